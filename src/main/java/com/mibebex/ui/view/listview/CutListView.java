package com.mibebex.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.mibebex.holder.RingItemHolder;

/**
 * Rings to pick from for cutting; each row shows the select button.
 */
public class CutListView extends RingListView {

    public CutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getRingItemType() {
        return RingItemHolder.TYPE_SELECT_LIST;
    }
}
