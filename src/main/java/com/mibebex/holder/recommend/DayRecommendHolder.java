/*
 * Shows the daily recommendation card. refreshView loads the entity's picture into the image and
 * its frame, and builds the title from today's date. A click anywhere on the card opens
 * DayRecommendOneActivity with the whole entity and logs the click.
 */
package com.mibebex.holder.recommend;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.manager.LogReportManager;
import com.mibebex.ui.activity.DayRecommendOneActivity;
import com.mibebex.util.ImageLoader;

import java.util.Calendar;

public class DayRecommendHolder extends BaseHolder<DayRecommendDataEntity> {

    private TextView tv_day_recommend_title;
    private ImageView iv_day_recommend;
    private FrameLayout ll_day_recommend;

    public DayRecommendHolder(final View contentView) {
        super(contentView);
        // data is read when the click happens, so the entity sent is the one bound last; it is
        // cast to Parcelable for the intent extra.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(contentView.getContext(), DayRecommendOneActivity.class);
                intent.putExtra("data", (Parcelable) data);
                contentView.getContext().startActivity(intent);
                LogReportManager.getInstance().reportLog("click_recommend_one","铃声库-推荐页");
            }
        });
    }

    @Override
    protected void initView() {
        tv_day_recommend_title = getViewById(R.id.tv_day_recommend_title);
        iv_day_recommend = getViewById(R.id.iv_day_recommend);
        ll_day_recommend = getViewById(R.id.ll_day_recommend);
    }

    @Override
    protected void refreshView() {
        ImageLoader.getInstance().loadDayRecommendListImage(data.getOnepicpath(), iv_day_recommend, ll_day_recommend);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1: on 7 March MONTH is 2 and the title starts
        // with 3月7日. The date comes from the device clock at each refresh, not from data.
        tv_day_recommend_title.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日·每日铃声推荐");
    }

}
