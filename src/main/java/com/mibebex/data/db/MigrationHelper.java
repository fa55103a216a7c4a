/*
 * Upgrades greenDAO tables without losing rows, one DAO class at a time in the order given.
 * migrate drives the steps, tableExists decides whether there are rows to keep, and columns reads
 * the old table's column names. The copy is limited to columns both schemas share. A table that
 * did not exist before is only created.
 */
package com.mibebex.data.db;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Arrays;
import java.util.List;

/**
 * Rebuilds each DAO's table to its current schema and keeps the rows: the old table is renamed to
 * a temp table, the new one is created, the columns both have are copied over, and the temp table
 * is dropped. A new column of a primitive type is filled with 0; other new columns stay NULL.
 */
public class MigrationHelper {

    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String table = config.tablename;
            String temp = table + "_TEMP";
            // Clears a temp table left by a run that stopped midway, so the rename below cannot
            // clash with it.
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
            boolean existed = tableExists(db, table);
            if (existed) {
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
            }
            try {
                // createTable is a static method on each generated DAO, called by reflection; true
                // adds IF NOT EXISTS. Any failure here ends the whole migration with the table's
                // name.
                daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, true);
            } catch (Exception e) {
                throw new RuntimeException("cannot create table " + table, e);
            }
            if (!existed) {
                continue;
            }
            List<String> oldColumns = columns(db, temp);
            StringBuilder into = new StringBuilder();
            StringBuilder select = new StringBuilder();
            for (Property property : config.properties) {
                String value;
                // Example: old columns PID only, new properties PID and long LAST_CLICK_TIME gives
                // INSERT INTO "PART_ENTITY" ("PID","LAST_CLICK_TIME") SELECT "PID",0 FROM
                // "PART_ENTITY_TEMP".
                if (oldColumns.contains(property.columnName)) {
                    value = "\"" + property.columnName + "\"";
                } else if (property.type.isPrimitive()) {
                    value = "0";
                } else {
                    // A new non-primitive column is left out of the insert, so it gets NULL; old
                    // columns with no matching property are never listed, so they are dropped.
                    continue;
                }
                if (into.length() > 0) {
                    into.append(',');
                    select.append(',');
                }
                into.append('"').append(property.columnName).append('"');
                select.append(value);
            }
            // With no shared column nothing is copied, and the old rows go when the temp table is
            // dropped.
            if (into.length() > 0) {
                db.execSQL("INSERT INTO \"" + table + "\" (" + into + ") SELECT " + select + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> columns(Database db, String table) {
        // LIMIT 0 returns no rows but the cursor still carries the table's column names.
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            return Arrays.asList(cursor.getColumnNames());
        } finally {
            cursor.close();
        }
    }
}
