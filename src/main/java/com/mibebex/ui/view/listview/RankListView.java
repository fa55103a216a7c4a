/*
 * Ranking list of PartEntity rows. A tap opens DetailActivity with the tapped entity under "data"
 * and DetailActivity.TYPE_RANK under "type", then reports a click_rank_item log with the entity's
 * name.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mibebex.R;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.holder.RankItemHolder;
import com.mibebex.manager.LogReportManager;
import com.mibebex.ui.activity.DetailActivity;

import java.util.List;

/**
 * 排行listView
 *
 */
public class RankListView extends BaseListView<PartEntity> {

    /**
     * Only this Context constructor exists, so the view is created in code; layout inflation needs
     * a constructor taking an AttributeSet.
     */
    public RankListView(Context context) {
        super(context);
    }


    @Override
    protected void onItemClick(View view, int position, List<PartEntity> data) {
        Intent intent = new Intent(getContext(), DetailActivity.class);
        intent.putExtra("data", data.get(position));
        intent.putExtra("type", DetailActivity.TYPE_RANK);
        getContext().startActivity(intent);
        LogReportManager.getInstance().reportLog("click_rank_item", "铃声库-排行页", data.get(position).getName());
    }

    @Override
    protected BaseHolder<PartEntity> getItemViewHolder() {
        return new RankItemHolder(inflate(getContext(), R.layout.rank_holder_view, null));
    }



}
