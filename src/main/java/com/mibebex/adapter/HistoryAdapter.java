package com.mibebex.adapter;

import android.content.Context;

import java.util.List;

/**
 * Rows of the search history dropdown; the same numbered rows as the hot tags.
 */
public class HistoryAdapter extends HotTagAdapter {

    public HistoryAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
