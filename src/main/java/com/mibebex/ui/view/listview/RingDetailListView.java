/*
 * Sets the normal-list row type for RingListView and changes nothing else; the detail and search
 * lists use the same type.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.mibebex.holder.RingItemHolder;

/**
 * Ring list of the ring box's latest-rings tab.
 */
public class RingDetailListView extends RingListView {

    public RingDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getRingItemType() {
        return RingItemHolder.TYPE_NORMAL_LIST;
    }
}
