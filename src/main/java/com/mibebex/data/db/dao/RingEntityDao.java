/*
 * Maps RingEntity objects to and from the RING_ENTITY SQLite table for greenDAO's AbstractDao,
 * with the text column RINGID as the key. The Properties class gives each field a column ordinal.
 * createTable lays the columns out in that same order, bindValues writes them to 1-based statement
 * slots (ordinal plus one), and both readEntity methods and readKey read them back from a cursor
 * at offset plus ordinal. These orderings must stay in step, so moving or adding a column means
 * editing Properties, the CREATE statement, both bindValues overloads and both readEntity methods
 * together. The key methods return the ringid string, so the key never comes from the SQLite row
 * id.
 */
package com.mibebex.data.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mibebex.data.entity.RingEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The generic arguments make RingEntity the entity type and String the key type, matching the
 * ringid property, which is the only one flagged as primary key.
 */
public class RingEntityDao extends AbstractDao<RingEntity, String> {

    /**
     * This must match the quoted table name that createTable and dropTable build into their SQL.
     */
    public static final String TABLENAME = "RING_ENTITY";

    /**
     * Properties of entity RingEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's ordinal. It is the cursor index used in
         * readEntity and one less than the bind index, so Name is read at offset + 0 and bound at
         * slot 1.
         */
        public final static Property Name = new Property(0, String.class, "name", false, "NAME");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Picpath = new Property(2, String.class, "picpath", false, "PICPATH");
        /**
         * Ringid has ordinal 3 and is flagged true as the primary key, which is why readKey reads
         * offset + 3 and bindValues binds ringid at slot 4.
         */
        public final static Property Ringid = new Property(3, String.class, "ringid", true, "RINGID");
        public final static Property Springid = new Property(4, String.class, "springid", false, "SPRINGID");
        public final static Property Iscrbt = new Property(5, int.class, "iscrbt", false, "ISCRBT");
        public final static Property Isnew = new Property(6, int.class, "isnew", false, "ISNEW");
        public final static Property Songer = new Property(7, String.class, "songer", false, "SONGER");
        public final static Property Playtime = new Property(8, int.class, "playtime", false, "PLAYTIME");
        public final static Property Ishot = new Property(9, int.class, "ishot", false, "ISHOT");
        /**
         * Rtime is the only long-typed property. Both readEntity methods read it with getLong and
         * bindValues binds it without narrowing, so values beyond the int range survive a round
         * trip.
         */
        public final static Property Rtime = new Property(10, long.class, "rtime", false, "RTIME");
        public final static Property Isringing = new Property(11, int.class, "isringing", false, "ISRINGING");
        public final static Property Isbell = new Property(12, int.class, "isbell", false, "ISBELL");
        public final static Property Issearch = new Property(13, int.class, "issearch", false, "ISSEARCH");
        public final static Property Isdiy = new Property(14, int.class, "isdiy", false, "ISDIY");
        public final static Property Ringtype = new Property(15, int.class, "ringtype", false, "RINGTYPE");
        public final static Property Diystate = new Property(16, int.class, "diystate", false, "DIYSTATE");
        public final static Property Islike = new Property(17, int.class, "islike", false, "ISLIKE");
        /**
         * The column name PLAY_URL has an underscore that no other column has, so queries should
         * reference this Property rather than spelling the column name by hand.
         */
        public final static Property PlayUrl = new Property(18, String.class, "playUrl", false, "PLAY_URL");
        public final static Property Sourceid = new Property(19, String.class, "sourceid", false, "SOURCEID");
        public final static Property Introduction = new Property(20, String.class, "introduction", false, "INTRODUCTION");
        public final static Property Caller = new Property(21, String.class, "caller", false, "CALLER");
        public final static Property Sourcetype = new Property(22, int.class, "sourcetype", false, "SOURCETYPE");
        public final static Property Source = new Property(23, int.class, "source", false, "SOURCE");
        public final static Property Wavplaytime = new Property(24, int.class, "wavplaytime", false, "WAVPLAYTIME");
        public final static Property Sptype = new Property(25, int.class, "sptype", false, "SPTYPE");
        public final static Property Cptype = new Property(26, String.class, "cptype", false, "CPTYPE");
        public final static Property Shareurl = new Property(27, String.class, "shareurl", false, "SHAREURL");
    }


    public RingEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This form hands the session to AbstractDao along with the config. The other constructor
     * passes only the config.
     */
    public RingEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement can run on every start without failing on an
        // existing table. With false, SQLite reports an error if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // String fields become nullable TEXT columns, while int and long fields become INTEGER NOT
        // NULL, which is why bindValues binds every primitive unconditionally. RINGID is declared
        // NOT NULL, so SQLite rejects a row whose ringid was left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"RING_ENTITY\" (" + //
                "\"NAME\" TEXT," + // 0: name
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"PICPATH\" TEXT," + // 2: picpath
                "\"RINGID\" TEXT PRIMARY KEY NOT NULL ," + // 3: ringid
                "\"SPRINGID\" TEXT," + // 4: springid
                "\"ISCRBT\" INTEGER NOT NULL ," + // 5: iscrbt
                "\"ISNEW\" INTEGER NOT NULL ," + // 6: isnew
                "\"SONGER\" TEXT," + // 7: songer
                "\"PLAYTIME\" INTEGER NOT NULL ," + // 8: playtime
                "\"ISHOT\" INTEGER NOT NULL ," + // 9: ishot
                "\"RTIME\" INTEGER NOT NULL ," + // 10: rtime
                "\"ISRINGING\" INTEGER NOT NULL ," + // 11: isringing
                "\"ISBELL\" INTEGER NOT NULL ," + // 12: isbell
                "\"ISSEARCH\" INTEGER NOT NULL ," + // 13: issearch
                "\"ISDIY\" INTEGER NOT NULL ," + // 14: isdiy
                "\"RINGTYPE\" INTEGER NOT NULL ," + // 15: ringtype
                "\"DIYSTATE\" INTEGER NOT NULL ," + // 16: diystate
                "\"ISLIKE\" INTEGER NOT NULL ," + // 17: islike
                "\"PLAY_URL\" TEXT," + // 18: playUrl
                "\"SOURCEID\" TEXT," + // 19: sourceid
                "\"INTRODUCTION\" TEXT," + // 20: introduction
                "\"CALLER\" TEXT," + // 21: caller
                "\"SOURCETYPE\" INTEGER NOT NULL ," + // 22: sourcetype
                "\"SOURCE\" INTEGER NOT NULL ," + // 23: source
                "\"WAVPLAYTIME\" INTEGER NOT NULL ," + // 24: wavplaytime
                "\"SPTYPE\" INTEGER NOT NULL ," + // 25: sptype
                "\"CPTYPE\" TEXT," + // 26: cptype
                "\"SHAREURL\" TEXT);"); // 27: shareurl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table is a no-op. With false, SQLite raises an
        // error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RING_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RingEntity entity) {
        // Clearing first resets every slot to NULL, and that matters because null strings are
        // skipped below rather than bound. Without it, a reused statement would keep the previous
        // entity's values: insert A with name "x", then B with name null, and B would be stored
        // with "x".
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            // Slot 1 is ordinal 0 plus one, and every bind index below follows the same rule.
            stmt.bindString(1, name);
        }
        // Primitive getters cannot return null, so each of them is bound directly, satisfying the
        // NOT NULL INTEGER columns.
        stmt.bindLong(2, entity.getType());
 
        String picpath = entity.getPicpath();
        if (picpath != null) {
            stmt.bindString(3, picpath);
        }
 
        // A null ringid leaves slot 4 as NULL, which the NOT NULL primary key column rejects when
        // the statement runs.
        String ringid = entity.getRingid();
        if (ringid != null) {
            stmt.bindString(4, ringid);
        }
 
        String springid = entity.getSpringid();
        if (springid != null) {
            stmt.bindString(5, springid);
        }
        stmt.bindLong(6, entity.getIscrbt());
        stmt.bindLong(7, entity.getIsnew());
 
        String songer = entity.getSonger();
        if (songer != null) {
            stmt.bindString(8, songer);
        }
        stmt.bindLong(9, entity.getPlaytime());
        stmt.bindLong(10, entity.getIshot());
        // getRtime is bound with bindLong at full width, matching the long read back by getLong.
        stmt.bindLong(11, entity.getRtime());
        stmt.bindLong(12, entity.getIsringing());
        stmt.bindLong(13, entity.getIsbell());
        stmt.bindLong(14, entity.getIssearch());
        stmt.bindLong(15, entity.getIsdiy());
        stmt.bindLong(16, entity.getRingtype());
        stmt.bindLong(17, entity.getDiystate());
        stmt.bindLong(18, entity.getIslike());
 
        String playUrl = entity.getPlayUrl();
        if (playUrl != null) {
            stmt.bindString(19, playUrl);
        }
 
        String sourceid = entity.getSourceid();
        if (sourceid != null) {
            stmt.bindString(20, sourceid);
        }
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(21, introduction);
        }
 
        String caller = entity.getCaller();
        if (caller != null) {
            stmt.bindString(22, caller);
        }
        stmt.bindLong(23, entity.getSourcetype());
        stmt.bindLong(24, entity.getSource());
        stmt.bindLong(25, entity.getWavplaytime());
        stmt.bindLong(26, entity.getSptype());
 
        String cptype = entity.getCptype();
        if (cptype != null) {
            stmt.bindString(27, cptype);
        }
 
        // Slot 28 is the last one, matching the 28 columns (ordinals 0 to 27) in createTable.
        String shareurl = entity.getShareurl();
        if (shareurl != null) {
            stmt.bindString(28, shareurl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RingEntity entity) {
        // This overload does the same work for Android's SQLiteStatement as the DatabaseStatement
        // one above. Both must list the same slots in the same order, or the two statement paths
        // would write different layouts.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
        stmt.bindLong(2, entity.getType());
 
        String picpath = entity.getPicpath();
        if (picpath != null) {
            stmt.bindString(3, picpath);
        }
 
        String ringid = entity.getRingid();
        if (ringid != null) {
            stmt.bindString(4, ringid);
        }
 
        String springid = entity.getSpringid();
        if (springid != null) {
            stmt.bindString(5, springid);
        }
        stmt.bindLong(6, entity.getIscrbt());
        stmt.bindLong(7, entity.getIsnew());
 
        String songer = entity.getSonger();
        if (songer != null) {
            stmt.bindString(8, songer);
        }
        stmt.bindLong(9, entity.getPlaytime());
        stmt.bindLong(10, entity.getIshot());
        stmt.bindLong(11, entity.getRtime());
        stmt.bindLong(12, entity.getIsringing());
        stmt.bindLong(13, entity.getIsbell());
        stmt.bindLong(14, entity.getIssearch());
        stmt.bindLong(15, entity.getIsdiy());
        stmt.bindLong(16, entity.getRingtype());
        stmt.bindLong(17, entity.getDiystate());
        stmt.bindLong(18, entity.getIslike());
 
        String playUrl = entity.getPlayUrl();
        if (playUrl != null) {
            stmt.bindString(19, playUrl);
        }
 
        String sourceid = entity.getSourceid();
        if (sourceid != null) {
            stmt.bindString(20, sourceid);
        }
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(21, introduction);
        }
 
        String caller = entity.getCaller();
        if (caller != null) {
            stmt.bindString(22, caller);
        }
        stmt.bindLong(23, entity.getSourcetype());
        stmt.bindLong(24, entity.getSource());
        stmt.bindLong(25, entity.getWavplaytime());
        stmt.bindLong(26, entity.getSptype());
 
        String cptype = entity.getCptype();
        if (cptype != null) {
            stmt.bindString(27, cptype);
        }
 
        String shareurl = entity.getShareurl();
        if (shareurl != null) {
            stmt.bindString(28, shareurl);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Column 3 holds RINGID. The offset shifts all indices when the entity's columns do not
        // start the result row, so with offset 5 the key is read from cursor column 8.
        return cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }    

    /** @inheritdoc */
    @Override
    public RingEntity readEntity(Cursor cursor, int offset) {
        // Arguments are passed in column order 0 to 27. Text columns are checked with isNull so
        // SQL NULL becomes a Java null, while integer columns are read directly because the schema
        // declares them NOT NULL.
        RingEntity entity = new RingEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // picpath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ringid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // springid
            cursor.getInt(offset + 5), // iscrbt
            cursor.getInt(offset + 6), // isnew
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // songer
            cursor.getInt(offset + 8), // playtime
            cursor.getInt(offset + 9), // ishot
            cursor.getLong(offset + 10), // rtime
            cursor.getInt(offset + 11), // isringing
            cursor.getInt(offset + 12), // isbell
            cursor.getInt(offset + 13), // issearch
            cursor.getInt(offset + 14), // isdiy
            cursor.getInt(offset + 15), // ringtype
            cursor.getInt(offset + 16), // diystate
            cursor.getInt(offset + 17), // islike
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // playUrl
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // sourceid
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // introduction
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // caller
            cursor.getInt(offset + 22), // sourcetype
            cursor.getInt(offset + 23), // source
            cursor.getInt(offset + 24), // wavplaytime
            cursor.getInt(offset + 25), // sptype
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // cptype
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27) // shareurl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RingEntity entity, int offset) {
        // This variant overwrites every field of an existing entity in place, the key included,
        // using the same offset-plus-ordinal layout as the constructor-based readEntity above.
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setPicpath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRingid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSpringid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIscrbt(cursor.getInt(offset + 5));
        entity.setIsnew(cursor.getInt(offset + 6));
        entity.setSonger(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPlaytime(cursor.getInt(offset + 8));
        entity.setIshot(cursor.getInt(offset + 9));
        entity.setRtime(cursor.getLong(offset + 10));
        entity.setIsringing(cursor.getInt(offset + 11));
        entity.setIsbell(cursor.getInt(offset + 12));
        entity.setIssearch(cursor.getInt(offset + 13));
        entity.setIsdiy(cursor.getInt(offset + 14));
        entity.setRingtype(cursor.getInt(offset + 15));
        entity.setDiystate(cursor.getInt(offset + 16));
        entity.setIslike(cursor.getInt(offset + 17));
        entity.setPlayUrl(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSourceid(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setIntroduction(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCaller(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setSourcetype(cursor.getInt(offset + 22));
        entity.setSource(cursor.getInt(offset + 23));
        entity.setWavplaytime(cursor.getInt(offset + 24));
        entity.setSptype(cursor.getInt(offset + 25));
        entity.setCptype(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setShareurl(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(RingEntity entity, long rowId) {
        // The SQLite rowId is ignored because the key is the caller-supplied ringid text, so the
        // key after insert is the one the entity already carries.
        return entity.getRingid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(RingEntity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getRingid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RingEntity entity) {
        // This reports a key as present whenever ringid has been assigned. It reads the field
        // directly, so it needs a non-null entity.
        return entity.getRingid() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that rows of this entity may be updated and refreshed
        // through this DAO.
        return true;
    }
    
}
