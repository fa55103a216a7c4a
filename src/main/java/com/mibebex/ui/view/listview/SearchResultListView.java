/*
 * Sets the normal-list row type for RingListView and changes nothing else, so search rows look
 * like those of the detail lists.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.mibebex.holder.RingItemHolder;

/**
 * Ring list of the search results.
 */
public class SearchResultListView extends RingListView {

    public SearchResultListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getRingItemType() {
        return RingItemHolder.TYPE_NORMAL_LIST;
    }
}
