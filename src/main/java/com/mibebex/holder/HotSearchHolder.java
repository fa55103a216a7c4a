/*
 * Shows hot search keywords as tags. refreshView turns each RecommendEntity into its name, fills a
 * two-column RecyclerView through HotTagAdapter, and forwards a tapped tag's keyword to
 * OnTagClickListener along with a click log report. setDataToFlowView lays the same kind of
 * keyword list out as TextViews in a FlowLayout, with its own click handling.
 */
package com.mibebex.holder;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.adapter.HotTagAdapter;
import com.mibebex.data.entity.RecommendEntity;
import com.mibebex.manager.LogReportManager;
import com.mibebex.ui.widget.FlowLayout;
import com.mibebex.util.LogUtil;
import com.mibebex.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 热门搜索
 */

public class HotSearchHolder extends BaseHolder<List<RecommendEntity>> {


    private RecyclerView rl_hot_tag;
    private FlowLayout fl_hot_tag;

    private OnTagClickListener mOnTagClickListener;

    public interface OnTagClickListener {
        /**
         * 点击热搜标签
         *
         * @param keyword 关键字
         */
        void onTagClicked(String keyword);
    }


    public HotSearchHolder(View contentView, OnTagClickListener listener) {
        super(contentView);
        // Assigned after initView has run, so it is only read inside click callbacks.
        mOnTagClickListener = listener;
    }

    @Override
    protected void initView() {
        rl_hot_tag = getViewById(R.id.rl_hot_tag);
    }

    @Override
    protected void refreshView() {

        // Kept final so the click listener can index it; its order matches data, so adapter
        // position 2 maps to the third entity's name.
        final List<String> keywords = new ArrayList<>();
        for (RecommendEntity hotKey : data) {
            keywords.add(hotKey.getName());
        }

        LogUtil.e("data:" + data);
        LogUtil.e("keywords:" + keywords);
        // A new layout manager and adapter are created on every refresh, replacing the previous
        // ones rather than updating them.
        rl_hot_tag.setLayoutManager(new GridLayoutManager(getContext(),2));
        HotTagAdapter adapter = new HotTagAdapter(getContext(),keywords);
        rl_hot_tag.setAdapter(adapter);

        adapter.setOnItemClickLitener(new HotTagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Without a listener the tap neither searches nor reports.
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClicked(keywords.get(position));
                    LogReportManager.getInstance().reportLog(
                            "click_hot_search",
                            "搜索页",
                            keywords.get(position));
                }

            }
        });
    }

    private void setDataToFlowView(List<String> keywords, FlowLayout fl_hot_tag) {

        // Clearing first keeps repeated calls from stacking a second copy of every tag.
        if (fl_hot_tag.getChildCount() > 0) {
            fl_hot_tag.removeAllViews();
        }

        fl_hot_tag.setUsesSurplusSpacing(true);
        fl_hot_tag.setMinUsesSurplusSpacingCount(3);

        int i = 0;
        for (String keyword : keywords) {
            // 创建了一个TextView
            TextView tv = new TextView(contentView.getContext());
            tv.setText(keyword);
            // Padding is 6 dp left and right and 3 dp top and bottom, converted to pixels.
            tv.setPadding(UIUtils.dip2px(6), UIUtils.dip2px(3), UIUtils.dip2px(6), UIUtils.dip2px(3));
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(lp);
            // i counts tags in list order, so indices 0 to 2 get the highlighted shape with white
            // text, and from the fourth tag (i = 3) on they get the grey style.
            if (i < 3) {
                tv.setBackgroundResource(R.drawable.search_tag_top_three_shape);
                tv.setTextColor(Color.parseColor("#ffffff"));
            } else {
                tv.setBackgroundResource(R.drawable.search_tag_shape);
                tv.setTextColor(Color.parseColor("#818181"));
            }

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 执行搜索
                    String keyword = ((TextView) v).getText().toString();
                    if (TextUtils.isEmpty(keyword)) {
                        // 搜索关键字为空,直接返回
                        return;
                    }

                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClicked(keyword);
                        LogReportManager.getInstance().reportLog(
                                "click_hot_search",
                                "搜索页",
                                keyword);
                    }

                }
            });

            // Single line with an end ellipsis keeps a long keyword to one row, cut off at its
            // end.
            tv.setTextSize(14);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);

            tv.setGravity(Gravity.CENTER);
            fl_hot_tag.addView(tv);
            i++;
        }
    }
}
