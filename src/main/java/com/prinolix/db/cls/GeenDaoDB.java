/*
 * Opens one named SQLite file through greenDAO's DevOpenHelper, using the app context from
 * AppMain.ctx(), and wraps it as a writable DaoMaster and a readable DaoMaster, each with its own
 * DaoSession. Callers reach the database only through the four getters. Once release() closes both
 * databases and nulls every reference, each getter returns null.
 */
package com.prinolix.db.cls;

import android.database.sqlite.SQLiteOpenHelper;

import com.utils.AppMain;

import com.models.vod.db.gens.DaoMaster;
import com.models.vod.db.gens.DaoSession;

public class GeenDaoDB implements GeenDaoMovieOpCls {
    private static final String TAG = "GeenDaoDB";
    /**
     * The write pair is built first. The first getWritableDatabase call on a SQLiteOpenHelper is
     * where the schema is created or upgraded.
     */
    private DaoMaster mWDaoMaster;
    private DaoSession mWDaoSession;

    private DaoMaster mRDaoMaster;
    private DaoSession mRDaoSession;
    private String dbName;

    /**
     * Passes false, and that flag plays no part in opening the file.
     */
    public GeenDaoDB(String dbName) {
        this(dbName, false);
    }

    @Override
    public void release() {

        if (null != mRDaoMaster) {
            mRDaoMaster.getDatabase().close();
        }

        if (null != mWDaoMaster) {
            mWDaoMaster.getDatabase().close();
        }

        mWDaoMaster = null;
        mRDaoMaster = null;

        // Both sessions are dropped together with their masters, so any cached entities go with
        // them.
        mRDaoSession = mWDaoSession = null;
    }


    public GeenDaoDB(String dbName, boolean needUpgrades) {
        this.dbName = dbName;
        SQLiteOpenHelper devOpenHelper = null;
        devOpenHelper = new DaoMaster.DevOpenHelper(AppMain.ctx(), dbName);
        mWDaoMaster = new DaoMaster(devOpenHelper.getWritableDatabase());
        mRDaoMaster = new DaoMaster(devOpenHelper.getReadableDatabase());
        mWDaoSession = mWDaoMaster.newSession();
        mRDaoSession = mRDaoMaster.newSession();
    }


    @Override
    public DaoMaster getRDaoMaster() {
        return mRDaoMaster;
    }

    @Override
    public DaoSession getRDaoSession() {
        return mRDaoSession;
    }

    @Override
    public DaoMaster getWDaoMaster() {
        return mWDaoMaster;
    }

    @Override
    public DaoSession getWDaoSession() {
        return mWDaoSession;
    }

    @Override
    public String toString() {
        return String.format("GeenDaoDB[%s]", dbName);
    }
}
