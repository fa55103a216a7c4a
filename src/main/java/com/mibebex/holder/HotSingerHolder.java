/*
 * Row that shows a hot singer grid built from a list of PartEntity. refreshView sets the fixed
 * title and gives the list to ClassGridView; a tapped cell opens DetailActivity with the entity
 * and the singer type marker, logs the click right away, and after an 800 ms delay stores the
 * click time in the database and redraws the grid.
 */
package com.mibebex.holder;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.manager.DBManager;
import com.mibebex.manager.LogReportManager;
import com.mibebex.ui.activity.DetailActivity;
import com.mibebex.ui.view.gridview.ClassGridView;
import com.mibebex.util.UIUtils;

import java.util.List;

/**
 * @Description: 热门歌手
 */

public class HotSingerHolder extends BaseHolder<List<PartEntity>> {


    private TextView tv_boutique_title;
    private ClassGridView gv_class_recommend;

    public HotSingerHolder(View contentView) {
        super(contentView);
    }

    @Override
    protected void initView() {
        tv_boutique_title = getViewById(R.id.tv_boutique_title);
        gv_class_recommend = getViewById(R.id.gv_class_recommend);
        gv_class_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Captured as final so the delayed task updates this exact object even if data is
                // replaced before it runs.
                final PartEntity item = data.get(position);
                // 点击条目跳转详情页(5热门歌手)
                Intent intent = new Intent(getContext(), DetailActivity.class);
                intent.putExtra("data", item);
                // TYPE_CLASSIFY_SINGER tells DetailActivity the item came from the hot singer
                // grid.
                intent.putExtra("type", DetailActivity.TYPE_CLASSIFY_SINGER);
                getContext().startActivity(intent);

                UIUtils.executeDelayedTask(new Runnable() {
                    @Override
                    public void run() {
                        // 记录点击时间
                        item.setLastClickTime(System.currentTimeMillis());
                        // insertOrReplace overwrites any existing row for this entity instead of
                        // adding a second one.
                        DBManager.getInstance().getDaoSession(false).getPartEntityDao().insertOrReplace(item);
                        gv_class_recommend.notifyDataSetChanged();
                    }
                },800);

                LogReportManager.getInstance().reportLog(
                        "click_class_item",
                        "铃声库-分类页",
                        data.get(position).getName());
            }
        });
    }

    @Override
    protected void refreshView() {
        tv_boutique_title.setText("热门歌手");

        // Passing the same list the click handler indexes keeps grid positions and
        // data.get(position) aligned.
        gv_class_recommend.setAdapter(data, true);
    }
}
