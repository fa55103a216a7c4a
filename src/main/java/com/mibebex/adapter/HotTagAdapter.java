/*
 * Shows a numbered list of strings in a RecyclerView and reports taps to an optional
 * OnItemClickListener. Each item displays its text and its one-based rank. A click listener is
 * attached only during binding, so the listener must be set before items are bound, or rows
 * already on screen stay unclickable until they are rebound.
 */
package com.mibebex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibebex.R;

import java.util.List;

public class HotTagAdapter extends RecyclerView.Adapter<HotTagAdapter.ViewHodler> {

    private Context context;
    private List<String> list;

    public HotTagAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int i) {
        // Inflated with a null parent, so the layout's own root layout params are not applied.
        View root = View.inflate(context, R.layout.history_item, null);
        ViewHodler viewHodler = new ViewHodler(root);
        return viewHodler;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    /**
     * When null at bind time, no click listener is attached to the item.
     */
    public OnItemClickListener mListener;

    public void setOnItemClickLitener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onBindViewHolder(final ViewHodler viewHodler, int i) {
        //这里填充数据
        viewHodler.tv_history.setText(list.get(i));
        // Rank is one-based: index 0 shows "1".
        viewHodler.tv_position.setText((i+1)+"");
        viewHodler.tv_position.setVisibility(View.VISIBLE);
        viewHodler.ll_position.setVisibility(View.VISIBLE);
        if (mListener != null) {
            viewHodler.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the position at click time rather than using the bound index, so the
                    // reported position stays correct if items have moved since binding.
                    int pos = viewHodler.getLayoutPosition();
                    mListener.onItemClick(viewHodler.itemView, pos);

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHodler extends RecyclerView.ViewHolder {

        private TextView tv_history;
        private TextView tv_position;

        private LinearLayout ll_position;

        public ViewHodler(View itemView) {
            super(itemView);
            this.tv_history = (TextView) itemView.findViewById(R.id.tv_history);
            this.tv_position = (TextView) itemView.findViewById(R.id.tv_position);

            this.ll_position = (LinearLayout) itemView.findViewById(R.id.ll_position);
        }

    }

}
