/*
 * Builds the database schema on first open and upgrades it one version step at a time. onCreate
 * passes the initial script name to executeSchema, which runs built-in create statements for that
 * name; onUpgrade passes one asset script name per version step, and executeSchema reads and runs
 * those files instead.
 */
package com.mibebex.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 数据库工具类 <br>
 */
public class DBUtil extends SQLiteOpenHelper {

    /**
     * Used only as a marker: executeSchema compares against it to run the inline SQL rather than
     * open a file.
     */
    private final static String sql = "schema.sql";// 初始建表脚本名

    /**
     * Kept so upgrade scripts can be opened from the app's assets.
     */
    private Context mContext;

    public DBUtil(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.e("==DBUtil onCreate==");
        executeSchema(db, sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.e("==DBUtil onUpgrade==" + oldVersion + " newVersion=" + newVersion);
        // Downgrades and same-version calls do nothing.
        if (newVersion <= oldVersion) {
            return;
        }
        // One script runs per version step, in order; e.g. going from 2 to 4 runs update3_0.sql,
        // then update4_0.sql.
        int calculateDbVersion = newVersion - oldVersion;
        for (int i = 0; i < calculateDbVersion; i++) {
            String upgradeName = "update" + (oldVersion + i + 1) + "_0.sql";
            executeSchema(db, upgradeName);
        }
    }

    private void executeSchema(SQLiteDatabase db, String schemaName) {
        LogUtil.e("==executeSchema schemaName=" + schemaName);
        if (schemaName.equals(sql)) {
            // The unique constraint on (contactid, kind) rejects a second contact row with the
            // same id and kind.
            db.execSQL("CREATE TABLE [contact] ([contactid] INT64, [nick_name] TEXT, [kind] INTEGER, [_id] INTEGER PRIMARY KEY AUTOINCREMENT, CONSTRAINT pk UNIQUE(contactid,kind));");
            db.execSQL("CREATE TABLE [personality_recording] ([name] TEXT UNIQUE, [synopsis] TEXT, [art_name] TEXT, [pic_path] TEXT, [rec_path] TEXT, [duration] TEXT, [size] TEXT,"
                    + "[date] INT64,[type] INTEGER, [upload_state] INTEGER, [record_time] TEXT,[ring_id] INTEGER,"
                    + " [column_type] INTEGER, [activity_id] TEXT, [activity_name] TEXT, [_id] INTEGER PRIMARY KEY AUTOINCREMENT);");

            //logo信息表
            db.execSQL("CREATE TABLE [logoinfo] ([content] TEXT,[picPath] TEXT,[_id] INTEGER PRIMARY KEY AUTOINCREMENT);");
            // 初始化默认主联系人
            db.execSQL("INSERT INTO contact (kind, _id) values(1, 7);");

        } else {
            // 升级脚本位于assets/schema目录，按以分号结尾的行拆分执行
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(
                        mContext.getAssets().open("schema/" + schemaName)));
                String line = "";
                // Lines are joined with no separator until one ends with ";", so a statement split
                // across lines needs its own spacing at line ends; text after the last semicolon
                // is never run.
                String createDataBase = "";
                while ((line = br.readLine()) != null) {
                    createDataBase += line;
                    if (line.trim().endsWith(";")) {
                        db.execSQL(createDataBase);
                        createDataBase = "";
                    }
                }
            } catch (IOException e) {
                // Throwing out of onUpgrade makes SQLiteOpenHelper roll back its upgrade
                // transaction, so the database stays at the old version.
                throw new SQLiteException("upgrade script " + schemaName, e);
            } finally {
                // Close failures are ignored so they cannot mask the result of the upgrade.
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                }
            }

        }
    }

}
