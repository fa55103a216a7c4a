/*
 * Creates the history table on first open and drops and recreates it on any version change, so
 * saved words are lost on upgrade. The protected constructor lets a subclass keep the same schema
 * under another file name.
 */
package com.mibebex.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens "search_history.db", which holds SearchHistoryDao's search words in "table_history".
 */
public class SearchDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "search_history.db";
    private static final int DB_VERSION = 1;

    public SearchDBHelper(Context context) {
        // Default file name; every file opened through this class shares the same DB_VERSION.
        this(context, DB_NAME);
    }

    protected SearchDBHelper(Context context, String name) {
        super(context, name, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT: the dao resets the table's counter through sqlite_sequence.
        db.execSQL("CREATE TABLE table_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS table_history");
        onCreate(db);
    }
}
