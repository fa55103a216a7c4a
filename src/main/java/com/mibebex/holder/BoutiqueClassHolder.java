/*
 * Row that shows the boutique category grid from a list of PartEntity. refreshView sets a fixed
 * title and hands the list to ClassGridView; tapping a cell opens DetailActivity with that entity
 * and the boutique type marker, reports the click at once, and 800 ms later saves the click time
 * to the database and redraws the grid.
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
 * @Description: 精品推荐分类
 */

public class BoutiqueClassHolder extends BaseHolder<List<PartEntity>> {


    private TextView tv_boutique_title;
    private ClassGridView gv_class_recommend;

    public BoutiqueClassHolder(View contentView) {
        super(contentView);
    }

    @Override
    protected void initView() {
        tv_boutique_title = getViewById(R.id.tv_boutique_title);
        gv_class_recommend = getViewById(R.id.gv_class_recommend);

        gv_class_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // data is the list most recently passed to setData, and the grid position indexes
                // it directly, so grid cells and list entries share one order.
                final PartEntity item=data.get(position);
                // 点击条目跳转详情页(4精品推荐)
                Intent intent = new Intent(getContext(), DetailActivity.class);
                intent.putExtra("data", item);
                // TYPE_CLASSIFY_BOUTIQUE tells DetailActivity the item came from the boutique class
                // grid.
                intent.putExtra("type", DetailActivity.TYPE_CLASSIFY_BOUTIQUE);
                getContext().startActivity(intent);

                // The task changes the same PartEntity object held in data, writes it with
                // insertOrReplace so an existing row is overwritten rather than duplicated, then
                // calls notifyDataSetChanged on the grid.
                UIUtils.executeDelayedTask(new Runnable() {
                    @Override
                    public void run() {
                        // 记录点击时间
                        item.setLastClickTime(System.currentTimeMillis());
                        DBManager.getInstance().getDaoSession(false).getPartEntityDao().insertOrReplace(item);
                        gv_class_recommend.notifyDataSetChanged();
                    }
                }, 800);

                // Runs immediately during the click, before the delayed database write.
                LogReportManager.getInstance().reportLog(
                        "click_class_item",
                        "铃声库-分类页",
                        item.getName());

            }
        });

    }

    @Override
    protected void refreshView() {
        tv_boutique_title.setText("精品分类");
        // The grid receives the same list object the click handler reads from, which keeps cell
        // positions and data.get(position) aligned.
        gv_class_recommend.setAdapter(data, true);
    }
}
