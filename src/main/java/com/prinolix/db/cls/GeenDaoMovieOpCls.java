/*
 * Holds greenDAO read and write masters and sessions for one database, and closes them through
 * release().
 */
package com.prinolix.db.cls;

import com.models.vod.db.gens.DaoMaster;
import com.models.vod.db.gens.DaoSession;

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
