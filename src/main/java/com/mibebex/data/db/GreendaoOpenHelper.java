/*
 * greenDAO open helper whose upgrade step runs on any schema version change, whatever the old and
 * new numbers are. It hands the database to MigrationHelper first for the RingEntityDao tables and
 * then for the PartEntityDao tables.
 */
package com.mibebex.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mibebex.data.db.dao.DaoMaster;
import com.mibebex.data.db.dao.PartEntityDao;
import com.mibebex.data.db.dao.RingEntityDao;

import org.greenrobot.greendao.database.Database;

public class GreendaoOpenHelper extends DaoMaster.OpenHelper {

    public GreendaoOpenHelper(Context context, String name) {
        super(context, name);
    }

    public GreendaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        MigrationHelper.migrate(db, RingEntityDao.class);
        MigrationHelper.migrate(db, PartEntityDao.class);
    }
}
