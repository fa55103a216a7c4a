/*
 * Application entry point that, on process start, records itself as the static instance and opens
 * the boxring_db database through greenDAO. It exposes one shared DaoSession in a static field for
 * other classes.
 */
package com.mibebex.data.db;

import android.app.Application;

import com.mibebex.data.db.dao.DaoMaster;
import com.mibebex.data.db.dao.DaoSession;

public class AppContext  extends Application{

    private static AppContext mInstance;
    public static  DaoSession session;

    public static AppContext getInstance() {
        return  mInstance;
    }



    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this,"boxring_db");
        session = new DaoMaster(helper.getWritableDb()).newSession();
    }
}
