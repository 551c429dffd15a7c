package com.prinolix.db.cls;

import n6.DaoMaster;
import n6.DaoSession;

/**
 * Read (R) and write (W) DAO access to one database. release() closes it.
 */
public interface GeenDaoMovieOpCls {
    DaoMaster getRDaoMaster();
    DaoSession getRDaoSession();
    DaoMaster getWDaoMaster();
    DaoSession getWDaoSession();

    /**
     * 释放资源
     */
    void release();
}
