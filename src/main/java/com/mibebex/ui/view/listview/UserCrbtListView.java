/*
 * Ring list whose rows use TYPE_USER_CRBT_LIST, so RingListView ignores taps, and which measures
 * to the full height of all its rows.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mibebex.holder.RingItemHolder;

public class UserCrbtListView extends RingListView {

    public UserCrbtListView(Context context) {
        super(context);
    }

    public UserCrbtListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getRingItemType() {
        return RingItemHolder.TYPE_USER_CRBT_LIST;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec holds beside its mode bits;
        // with AT_MOST the list lays out every row instead of scrolling.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
