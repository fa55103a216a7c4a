/*
 * A RingListView that reports RingItemHolder.TYPE_USER_DIY as its item type and measures with the
 * largest AT_MOST height so it grows to show every row instead of scrolling.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.mibebex.holder.RingItemHolder;

public class DiyLiseView extends RingListView {

    public DiyLiseView(Context context) {
        super(context);
    }

    public DiyLiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected int getRingItemType() {
        return RingItemHolder.TYPE_USER_DIY;
    }

}
