package com.mibebex.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.mibebex.holder.RingItemHolder;

/**
 * The user's liked rings; the collect button removes the like.
 */
public class UserLikeListView extends RingListView {

    public UserLikeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getRingItemType() {
        return RingItemHolder.TYPE_USER_LIKE_LIST;
    }
}
