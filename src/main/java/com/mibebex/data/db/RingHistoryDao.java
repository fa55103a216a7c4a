/*
 * Keeps a capped history of keyword strings in table_history through RingDBHelper, opening and
 * closing a database handle in each public call. insert moves a repeated keyword to the newest
 * position and evicts one row once 30 are stored. Both getAll variants read newest first by _id
 * and split the entries by length: longer strings are shortened to their last slash segment, and
 * short ones are returned as stored.
 */
package com.mibebex.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class RingHistoryDao {
    private String table = "table_history";
    private int maxRowCount;

    private RingDBHelper dbHelper;

    private static final int DEFAULT_MAX_ROW_COUNT = 30;

    public RingHistoryDao(Context context) {
        dbHelper = new RingDBHelper(context);
        this.maxRowCount = DEFAULT_MAX_ROW_COUNT;
    }


    public void insert(String keyword) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        // Deleting any existing copy first keeps a repeated keyword from being duplicated. The
        // re-inserted keyword gets a new, higher _id, which makes it the newest entry.
        remove(keyword, database);

        Cursor cursor = database.rawQuery(
                "select * from " + table, null);
        // This check runs after the dedupe delete, so the count excludes the keyword being added.
        // With 30 rows stored, the first row of this unordered select is deleted, leaving 29, and
        // the insert brings the count back to 30.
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
        database.execSQL("DELETE FROM sqlite_sequence WHERE name = '"+table+"'");

        database.close();
    }

    public List<String> getAll() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(
                "select * from " + table + " ORDER BY _id DESC ", null);
        // Stays null when the table is empty.
        List<String> dataset = null;
        if (cursor != null && cursor.getCount() > 0) {
            dataset = new ArrayList<String>();
            while (cursor.moveToNext()) {
                String string = cursor.getString(cursor
                        .getColumnIndex("keyword"));
                // Only entries longer than 20 characters are kept, cut down to the text after
                // their last slash. For example, a/b/very_long_entry_name.x gives
                // very_long_entry_name.x, and a string with no slash is returned whole.
                if (string.length() > 20) {
                    String[] array = string.split("/");
                    dataset.add(array[array.length - 1]);
                }
            }
            cursor.close();
        }
        database.close();
        return dataset;
    }

    public List<String> getAll(String cut) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(
                "select * from " + table + " ORDER BY _id DESC ", null);
        List<String> dataset = null;
        if (cursor != null && cursor.getCount() > 0) {
            dataset = new ArrayList<String>();
            while (cursor.moveToNext()) {
                // cut names the column to read. Only values shorter than 20 characters are kept,
                // so a value of exactly 20 characters is returned by neither getAll variant.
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
