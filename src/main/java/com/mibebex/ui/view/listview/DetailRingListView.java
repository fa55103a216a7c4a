package com.mibebex.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.mibebex.holder.RingItemHolder;

/**
 * Ring list of a detail page (rank, subject, category).
 */
public class DetailRingListView extends RingListView {

    public DetailRingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getRingItemType() {
        return RingItemHolder.TYPE_NORMAL_LIST;
    }
}
