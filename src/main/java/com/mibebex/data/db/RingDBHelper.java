package com.mibebex.data.db;

import android.content.Context;

/**
 * Opens "ring_history.db", which holds RingHistoryDao's keyword history in the same
 * "table_history" as SearchDBHelper's.
 */
public class RingDBHelper extends SearchDBHelper {

    public RingDBHelper(Context context) {
        super(context, "ring_history.db");
    }
}
