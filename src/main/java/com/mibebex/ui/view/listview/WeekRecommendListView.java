/*
 * Ring list with tap-to-play kept on that measures all of its rows rather than scrolling within a
 * fixed height.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.mibebex.holder.RingItemHolder;

public class WeekRecommendListView extends RingListView implements AdapterView.OnItemClickListener {
    public WeekRecommendListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getRingItemType() {
        // TYPE_NORMAL_LIST keeps tap-to-play enabled in RingListView.
        return RingItemHolder.TYPE_NORMAL_LIST;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec holds beside its two mode bits;
        // with AT_MOST the list grows to the height of every row.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
