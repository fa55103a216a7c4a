/*
 * Stores saved ring entries in table_ring through DiyDBHelper, opening a fresh database handle in
 * each public method. insert writes one row from a SaveRingEntity, update rewrites the rows
 * matched by name, remove deletes one name or clears the table, and getList reads every row and
 * keeps those whose type matches. update and remove key rows by name, so entries that share a name
 * are changed or deleted together.
 */
package com.mibebex.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mibebex.data.entity.SaveRingEntity;

import java.util.ArrayList;
import java.util.List;

public class DiyDao {
    private String table = "table_ring";
    private int maxRowCount;

    private DiyDBHelper dbHelper;

    private static final int DEFAULT_MAX_ROW_COUNT = 50;

    public DiyDao(Context context) {
        dbHelper = new DiyDBHelper(context);
        this.maxRowCount = DEFAULT_MAX_ROW_COUNT;
    }
    /**
     * 添加
     *
     * @param saveRingEntity
     */
    public void insert(SaveRingEntity saveRingEntity) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // sharediyringid is left out here, so it is set only through update.
        values.put("name", saveRingEntity.getName());
        values.put("url", saveRingEntity.getUrl());
        values.put("time", saveRingEntity.getTime());
        values.put("type", saveRingEntity.getType());
        values.put("diyringid", saveRingEntity.getDiyringid());
        values.put("uploadurl", saveRingEntity.getUploadurl());
        values.put("shareurl", saveRingEntity.getShareUrl());
        values.put("mp3_url", saveRingEntity.getUrl_mp3());
        database.insert(table, null, values);
        database.close();
    }

    private void remove(String name, SQLiteDatabase database) {
        database.execSQL("delete from " + table + " where cut = ?", new Object[]{name});
    }

    /**
     * 更改
     *
     * @param saveRingEntity
     */
    public void update(SaveRingEntity saveRingEntity) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", saveRingEntity.getName());
        values.put("url", saveRingEntity.getUrl());
        values.put("time", saveRingEntity.getTime());
        values.put("type", saveRingEntity.getType());
        values.put("diyringid", saveRingEntity.getDiyringid());
        values.put("uploadurl", saveRingEntity.getUploadurl());
        values.put("shareurl", saveRingEntity.getShareUrl());
        values.put("sharediyringid", saveRingEntity.getSharediyringid());
        values.put("mp3_url", saveRingEntity.getUrl_mp3());
        // The entity's name is both a new value and the lookup key, so this method cannot rename
        // an entry. Every row with that name is overwritten.
        database.update(table, values, "name=?", new String[]{saveRingEntity.getName()});
    }

    /**
     * 删除
     *
     * @param name
     */
    public void remove(String name) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Deletes all rows with exactly this name. A name with no matching row is not an error.
        database.execSQL("delete from " + table + " where name = ?", new Object[]{name});
        database.close();
    }

    public void remove() {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.execSQL("delete from " + table);
        // Clearing the table's sqlite_sequence entry resets the AUTOINCREMENT counter, so ids of
        // later inserts start again from 1.
        database.execSQL("DELETE FROM sqlite_sequence WHERE name = '" + table + "'");

        database.close();
    }
    /**
     * 查询
     * @param type 传入的标识
     * @return
     */
    public List<SaveRingEntity> getList(String type) {
        // Reads every column of every row and filters by type in Java rather than in SQL.
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query(table, null, null, null, null, null, null);
        List<SaveRingEntity> dataset = null;
        // Returns null, not an empty list, when the table has no rows. When rows exist but none
        // has the given type, the result is an empty list.
        if (cursor != null && cursor.getCount() > 0) {
            dataset = new ArrayList<SaveRingEntity>();
            while (cursor.moveToNext()) {
                String types = cursor.getString(cursor
                        .getColumnIndex("type"));
                String name = cursor.getString(cursor
                        .getColumnIndex("name"));
                String url = cursor.getString(cursor
                        .getColumnIndex("url"));
                String time = cursor.getString(cursor
                        .getColumnIndex("time"));
                String uploadurl = cursor.getString(cursor.getColumnIndex("uploadurl"));
                String diyringid = cursor.getString(cursor.getColumnIndex("diyringid"));
                String shareurl = cursor.getString(cursor.getColumnIndex("shareurl"));
                String sharediyringid = cursor.getString(cursor.getColumnIndex("sharediyringid"));
                String mp3_url = cursor.getString(cursor.getColumnIndex("mp3_url"));
                // For example, with stored rows of type "1", "2", "1", getList("1") returns two
                // entities in cursor order.
                if (type.equals(types)) {
                    SaveRingEntity saveRingEntity = new SaveRingEntity(name, url, time, types, false, diyringid,
                            uploadurl, shareurl, sharediyringid, mp3_url);
                    dataset.add(saveRingEntity);
                }

            }
            cursor.close();
        }
        database.close();
        return dataset;
    }
}
