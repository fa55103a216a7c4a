/*
 * Keeps the 10 most recent search keywords in table_history through SearchDBHelper, opening and
 * closing a handle in each public call. insert first deletes any copy of the keyword, then evicts
 * one row if 10 remain, then appends, so a repeated search moves to the newest position. getAll
 * returns entries newest first.
 */
package com.mibebex.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {
    private String table = "table_history";
    private int maxRowCount;

    private SearchDBHelper dbHelper;

    private static final int DEFAULT_MAX_ROW_COUNT = 10;

    public SearchHistoryDao(Context context) {
        dbHelper = new SearchDBHelper(context);
        this.maxRowCount = DEFAULT_MAX_ROW_COUNT;
    }


    public void insert(String keyword) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        remove(keyword, database);

        Cursor cursor = database.rawQuery(
                "select * from " + table, null);
        // Example: with keywords k1 to k10 stored and a new k11, the count is 10. The first row
        // this select returns is deleted before k11 is added.
        if (cursor != null && cursor.getCount() >= maxRowCount) {
            cursor.moveToFirst();
            String first = cursor.getString(cursor.getColumnIndex("keyword"));
            remove(first, database);
        }
        if (cursor != null) {
            cursor.close();
        }

        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        database.insert(table, null, values);
        database.close();
    }

    private void remove(String keyword, SQLiteDatabase database) {
        database.execSQL("delete from " + table + " where keyword = ?",
                new Object[]{keyword});
    }

    public void remove(String keyword) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.execSQL("delete from " + table + " where keyword = ?",
                new Object[]{keyword});
        database.close();
    }

    public void remove() {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.execSQL("delete from " + table);
        // Resetting sqlite_sequence restarts the AUTOINCREMENT ids, so ordering by _id after a
        // clear still follows insert order.
        database.execSQL("DELETE FROM sqlite_sequence WHERE name = '"+table+"'");

        database.close();
    }

    public List<String> getAll(String cut) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(
                "select * from " + table + " ORDER BY _id DESC ", null);
        // Null is returned for an empty table. Otherwise, values of the named column under 20
        // characters are collected newest first, and longer ones are skipped.
        List<String> dataset = null;
        if (cursor != null && cursor.getCount() > 0) {
            dataset = new ArrayList<String>();
            while (cursor.moveToNext()) {
                String string = cursor.getString(cursor
                        .getColumnIndex(cut));
                if (string.length() < 20) {
                    dataset.add(string);
                }
            }
            cursor.close();
        }
        database.close();
        return dataset;
    }
}
