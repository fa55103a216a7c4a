/*
 * Sets the rank-list row type for RingListView and changes nothing else, so its rows differ from
 * those of the detail and search lists.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.mibebex.holder.RingItemHolder;

/**
 * Ring list of one home category tab.
 */
public class RankRingListView extends RingListView {

    public RankRingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getRingItemType() {
        return RingItemHolder.TYPE_RANK_LIST;
    }
}
