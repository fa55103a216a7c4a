/*
 * Shows a grid of PartEntity categories with a more icon. Tapping an item stamps it with the
 * current time in milliseconds, saves it through PartEntityDao, opens DetailActivity for that
 * entity and logs the tap. Tapping the more icon logs the click and sends a ShowClassifyPageEvent
 * on RxBus. refreshView rebinds the grid to the current list, so positions in the click handler
 * index that same list.
 */
package com.mibebex.holder.recommend;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.event.RxBus;
import com.mibebex.event.ShowClassifyPageEvent;
import com.mibebex.holder.BaseHolder;
import com.mibebex.manager.DBManager;
import com.mibebex.manager.LogReportManager;
import com.mibebex.ui.activity.DetailActivity;
import com.mibebex.ui.view.gridview.ClassGridView;

import java.util.List;

public class ClassRecommendHolder extends BaseHolder<List<PartEntity>> {

    private TextView tv_class_recommend_title;
    private ImageView iv_class_more;
    private ClassGridView gv_class_recommend;

    public ClassRecommendHolder(View contentView) {
        super(contentView);
    }

    @Override
    protected void initView() {
        tv_class_recommend_title = getViewById(R.id.tv_class_recommend_title);
        iv_class_more = getViewById(R.id.iv_class_more);
        gv_class_recommend = getViewById(R.id.gv_class_recommend);

        gv_class_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PartEntity partEntity = data.get(position);
                partEntity.setLastClickTime(System.currentTimeMillis());
                // The entity is saved before DetailActivity is started, so its new click time is
                // already stored when the detail page opens.
                DBManager.getInstance().getDaoSession(false).getPartEntityDao().insertOrReplace(partEntity);

                Intent intent = new Intent(getContext(), DetailActivity.class);
                intent.putExtra("data", partEntity);
                intent.putExtra("type", DetailActivity.TYPE_CLASSIFY_BOUTIQUE);
                getContext().startActivity(intent);
                // data.get(position) returns the same object as partEntity above, so the logged
                // name matches the opened entity.
                LogReportManager.getInstance().reportLog("click_class_item","铃声库-推荐页", data.get(position).getName());
            }
        });
        iv_class_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportManager.getInstance().reportLog("click_more_class","铃声库-推荐页");
                RxBus.getInstance().send(new ShowClassifyPageEvent());
            }
        });
    }

    @Override
    protected void refreshView() {
        gv_class_recommend.setAdapter(data, false);
    }

}
