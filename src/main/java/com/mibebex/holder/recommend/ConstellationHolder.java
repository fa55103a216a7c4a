/*
 * Shows a grid of ConstellationDataEntity items. refreshView binds the current list, and tapping
 * an item opens DetailActivity in constellation mode and logs the tap.
 */
package com.mibebex.holder.recommend;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.ConstellationDataEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.manager.LogReportManager;
import com.mibebex.ui.activity.DetailActivity;
import com.mibebex.ui.view.gridview.ConstellationGridView;

import java.util.List;

public class ConstellationHolder extends BaseHolder<List<ConstellationDataEntity>> {

    private TextView tv_constellation_title;
    private ConstellationGridView gv_constellation;

    public ConstellationHolder(View contentView) {
        super(contentView);
    }

    @Override
    protected void initView() {
        tv_constellation_title = getViewById(R.id.tv_constellation_title);
        gv_constellation = getViewById(R.id.gv_constellation);

        // position indexes straight into data, so the grid's order must match the list last passed
        // to setAdapter.
        gv_constellation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), DetailActivity.class);
                intent.putExtra("type", DetailActivity.TYPE_CONSTELLATION);
                // Only the tapped item's name is passed, under "key"; the entity itself is not put
                // in the intent.
                intent.putExtra("key", data.get(position).getName());
                getContext().startActivity(intent);
                LogReportManager.getInstance().reportLog("click_constellation_item","铃声库-推荐页", data.get(position).getName());
            }
        });
    }

    @Override
    protected void refreshView() {
        gv_constellation.setAdapter(data);
    }

}
