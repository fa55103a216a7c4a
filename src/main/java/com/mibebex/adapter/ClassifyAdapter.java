/*
 * Binds a list of PartEntity to cells of the category grid. Each cell shows the entity's name and
 * picture and hides the time label. A click opens DetailActivity with the tapped entity and
 * TYPE_CLASSIFY_BOUTIQUE, then reports the click with the entity's name. The list is kept by
 * reference, so the caller must notify the adapter after changing it.
 */
package com.mibebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.manager.LogReportManager;
import com.mibebex.ui.activity.DetailActivity;
import com.mibebex.util.ImageLoader;

import java.util.List;

/**
 * Category grid cells; a tap opens that category's rings in DetailActivity.
 */
public class ClassifyAdapter extends RecyclerView.Adapter<ClassifyAdapter.ViewHolder> {

    private Context context;
    private List<PartEntity> list;

    public ClassifyAdapter(Context context, List<PartEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root layout params from the item XML are not applied
        // against the RecyclerView.
        return new ViewHolder(View.inflate(context, R.layout.n_class_recommend_item_view, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        PartEntity partEntity = list.get(position);
        holder.tv_title.setText(partEntity.getName());
        // The shared item layout has a time label that this grid does not use.
        holder.tv_time.setVisibility(View.GONE);
        ImageLoader.getInstance().loadClassifyImage(null, partEntity.getPicpath(), holder.iv_img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, so a cell
                // still opens its own entity after items above it move.
                PartEntity item = list.get(holder.getAdapterPosition());
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("data", item);
                intent.putExtra("type", DetailActivity.TYPE_CLASSIFY_BOUTIQUE);
                context.startActivity(intent);
                // The report is sent after the screen is started, with the category name as the
                // last value.
                LogReportManager.getInstance().reportLog("click_class_item", "铃声库-分类页", item.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the three views once per cell, so binding does not search the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_time;
        private ImageView iv_img;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_class_recommend_item_title);
            tv_time = (TextView) itemView.findViewById(R.id.iv_u_time);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_class_item_img);
        }
    }
}
