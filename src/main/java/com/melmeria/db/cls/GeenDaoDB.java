/*
 * Opens one greenDAO database file and keeps two masters and two sessions over it: one pair is
 * built on the writable handle and the other on the readable handle. The interface getters hand
 * these out. The helper chosen at construction decides how schema upgrades behave. release closes
 * both handles and clears all four references, after which each getter returns null.
 */
package com.melmeria.db.cls;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.melmeria.db.gens.DaoMaster;
import com.melmeria.db.gens.DaoSession;

public class GeenDaoDB implements GeenDaoMovieOpCls {
    private static final String TAG = "GeenDaoDB";
    private DaoMaster mWDaoMaster;
    private DaoMaster mRDaoMaster;
    private DaoSession mWDaoSession;
    private DaoSession mRDaoSession;

    private String dbName;

    public GeenDaoDB(Context context, String dbFileName) {
        this(context, dbFileName, false);
    }

    public GeenDaoDB(Context context, String dbFileName, boolean customed) {
        dbName = dbFileName;
        SQLiteOpenHelper helper;
        // customed selects the helper whose upgrade does nothing; otherwise the generated
        // development helper is used.
        if (customed) {
            helper = new DatabaseUpgradeHelper(context, dbFileName);
        } else {
            helper = new DaoMaster.DevOpenHelper(context, dbFileName, null);        }
        // Both handles are opened in the constructor, so database creation or upgrade runs here
        // and any failure to open is thrown from the constructor.
        mWDaoMaster = new DaoMaster(helper.getWritableDatabase());
        mRDaoMaster = new DaoMaster(helper.getReadableDatabase());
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

    @Override
    public void release() {
        if (mRDaoMaster != null) {
            mRDaoMaster.getDatabase().close();
        }
        if (mWDaoMaster != null) {
            mWDaoMaster.getDatabase().close();
        }
        mWDaoMaster = null;
        mRDaoMaster = null;

        mWDaoSession = null;
        mRDaoSession = null;
    }
}
