package com.melmeria.db.cls;

import com.melmeria.db.gens.DaoMaster;
import com.melmeria.db.gens.DaoSession;

/**
 * Read (R) and write (W) DAO access to one voice database. release() closes it.
 */
public interface GeenDaoMovieOpCls {
    DaoMaster getRDaoMaster();
    DaoSession getRDaoSession();
    DaoMaster getWDaoMaster();
    DaoSession getWDaoSession();

    void release();
}
