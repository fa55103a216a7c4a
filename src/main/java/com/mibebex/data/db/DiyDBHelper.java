package com.mibebex.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens "diy.db", which holds DiyDao's saved DIY rings in "table_ring".
 */
public class DiyDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "diy.db";
    private static final int DB_VERSION = 1;

    public DiyDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT: the dao resets the table's counter through sqlite_sequence.
        db.execSQL("CREATE TABLE table_ring (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT, time TEXT, type TEXT, diyringid TEXT, uploadurl TEXT, shareurl TEXT, sharediyringid TEXT, mp3_url TEXT, cut TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS table_ring");
        onCreate(db);
    }
}
