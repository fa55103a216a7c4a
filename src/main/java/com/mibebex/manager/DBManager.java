package com.mibebex.manager;

import com.mibebex.data.db.AppContext;
import com.mibebex.data.db.GreendaoOpenHelper;
import com.mibebex.data.db.dao.DaoMaster;
import com.mibebex.data.db.dao.DaoSession;

/**
 * Gives access to the greenDAO database "boxring_db", opened through GreendaoOpenHelper so that a
 * schema upgrade migrates the stored rows.
 */
public class DBManager {

    private static final String DB_NAME = "boxring_db";

    private static volatile DBManager instance;

    private GreendaoOpenHelper openHelper;

    private DBManager() {
        openHelper = new GreendaoOpenHelper(AppContext.getInstance(), DB_NAME);
    }

    public static DBManager getInstance() {
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null) {
                    instance = new DBManager();
                }
            }
        }
        return instance;
    }

    /**
     * A new session on each call, so an entity read here always reflects the latest write made
     * through another session.
     *
     * @param readable true for queries (readable database), false for writes (writable database)
     */
    public DaoSession getDaoSession(boolean readable) {
        return new DaoMaster(readable ? openHelper.getReadableDb() : openHelper.getWritableDb()).newSession();
    }
}
