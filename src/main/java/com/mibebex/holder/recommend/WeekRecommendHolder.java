/*
 * Shows a short list of weekly recommended rings with a title and a more icon. refreshView shows
 * at most the first five entries of the entity's list and sets the title from getTentitle. The
 * more icon opens DetailActivity in day-recommend mode with the whole entity and logs the click.
 */
package com.mibebex.holder.recommend;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.manager.LogReportManager;
import com.mibebex.ui.activity.DetailActivity;
import com.mibebex.ui.view.listview.WeekRecommendListView;

import java.util.ArrayList;
import java.util.List;

public class WeekRecommendHolder extends BaseHolder<DayRecommendDataEntity> {

    private ImageView iv_recommend_more;
    private TextView tv_week_recommend_titile;
    private WeekRecommendListView lv_week_recommend_content;

    public WeekRecommendHolder(View contentView) {
        super(contentView);
    }

    @Override
    protected void initView() {
        iv_recommend_more = getViewById(R.id.iv_recommend_more);
        tv_week_recommend_titile = getViewById(R.id.tv_week_recommend_titile);
        lv_week_recommend_content = getViewById(R.id.lv_week_recommend_content);

        lv_week_recommend_content.setPageName("铃声库-推荐页");
        iv_recommend_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DetailActivity.class);
                intent.putExtra("type", DetailActivity.TYPE_DAY_RECOMMEND);
                // data is read at click time, so the entity sent is the latest bound one, still
                // holding the items that refreshView left out of the short list.
                intent.putExtra("data", (Parcelable) data);
                getContext().startActivity(intent);
                LogReportManager.getInstance().reportLog("click_recommend_ten","铃声库-推荐页");
            }
        });
    }

    @Override
    protected void refreshView() {
        List<RingEntity> lists = data.getList();
        // A list longer than five is cut to its first five items in a new list; for example, 8
        // items give items 0 to 4. A list of five or fewer, or null, is passed on as it is.
        if (lists != null && lists.size() > 5) {
            List<RingEntity> tmpList = new ArrayList<>();
            int index = 0;
            for (RingEntity item : lists) {
                // index counts the items already copied, so the loop stops once tmpList holds
                // five.
                if (index >= 5)
                    break;
                tmpList.add(item);
                index++;
            }
            lv_week_recommend_content.setData(tmpList);
        } else {
            lv_week_recommend_content.setData(lists);
        }
        tv_week_recommend_titile.setText(data.getTentitle());
    }
}
