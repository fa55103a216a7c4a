/*
 * Converts PartEntity to and from rows. bindValues writes pid to slot 1 and lastClickTime to slot
 * 2, and both readEntity forms read them back in the same column order from a cursor offset. The
 * key is the pid string itself, so an insert takes no row id and an entity without a pid has no
 * key.
 */
package com.mibebex.data.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mibebex.data.entity.PartEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO that maps PartEntity to the PART_ENTITY table, keyed by the pid string. Only pid and
 * lastClickTime are stored.
 */
public class PartEntityDao extends AbstractDao<PartEntity, String> {

    public static final String TABLENAME = "PART_ENTITY";

    /**
     * Properties of entity PartEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals are the column order readEntity relies on (0 pid, 1 last click time); the
         * last value is the column name used in queries.
         */
        public final static Property Pid = new Property(0, String.class, "pid", true, "PID");
        public final static Property LastClickTime = new Property(1, long.class, "lastClickTime", false, "LAST_CLICK_TIME");
    }


    public PartEntityDao(DaoConfig config) {
        super(config);
    }

    public PartEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "PART_ENTITY"
        // (...).
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PART_ENTITY\" (" + //
                "\"PID\" TEXT PRIMARY KEY NOT NULL ," + // 0: pid
                "\"LAST_CLICK_TIME\" INTEGER NOT NULL );"); // 1: lastClickTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PART_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PartEntity entity) {
        // Clearing first keeps a reused statement from carrying the previous entity's pid; a null
        // pid then leaves slot 1 NULL, which the NOT NULL key column rejects.
        stmt.clearBindings();
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(1, pid);
        }
        stmt.bindLong(2, entity.getLastClickTime());
    }

    /**
     * Same binding for the platform statement type; the two overloads must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PartEntity entity) {
        stmt.clearBindings();
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(1, pid);
        }
        stmt.bindLong(2, entity.getLastClickTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, and the key is its first
        // column.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public PartEntity readEntity(Cursor cursor, int offset) {
        PartEntity entity = new PartEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // pid
            cursor.getLong(offset + 1) // lastClickTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PartEntity entity, int offset) {
        // Fills an existing object in place, in the same column order as the constructor form
        // above.
        entity.setPid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLastClickTime(cursor.getLong(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(PartEntity entity, long rowId) {
        // rowId is not used: the string pid is the key, not SQLite's rowid.
        return entity.getPid();
    }
    
    @Override
    public String getKey(PartEntity entity) {
        if(entity != null) {
            return entity.getPid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PartEntity entity) {
        // An entity without a pid counts as not having a key yet.
        return entity.getPid() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows update() to rewrite an existing row found by its pid.
        return true;
    }
    
}
