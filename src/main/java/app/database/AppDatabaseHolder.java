/*
 * Lazily opens one greenDAO session over the live_datas.db file and shares it across the process.
 * saveEpgList swaps in each channel's programmes by first deleting that channel's stored rows and
 * then inserting the new list.
 */
package app.database;

import app.model.EpgItem;

import com.utils.AppMain;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The live-TV database: the channel table (session.channelListDao) and the programme table that
 * saveEpgList fills.
 */
public final class AppDatabaseHolder {
    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built holder.
     */
    private static volatile AppDatabaseHolder instance;
    public final DaoSession session;

    private AppDatabaseHolder() {
        session = new DaoMaster(new DaoMaster.DevOpenHelper(AppMain.ctx(), "live_datas.db").getWritableDb()).newSession();
    }

    public static AppDatabaseHolder getInstance() {
        if (null == instance) {
            synchronized (AppDatabaseHolder.class) {
                if (null == instance) {
                    instance = new AppDatabaseHolder();
                }
            }
        }
        return instance;
    }

    /** Replaces the stored programmes of each channel in the list with the list's. */
    public void saveEpgList(List<EpgItem> list) {
        // Distinct ids in first-seen order; items for channels A, A, B cause two deletes.
        Set<String> channels = new LinkedHashSet<>();
        for (EpgItem item : list) {
            channels.add(item.channelId);
        }
        EpgItemDao dao = session.getEpgItemDao();
        for (String channel : channels) {
            // A null id needs isNull, because SQL equality never matches NULL.
            dao.queryBuilder().where(null == channel ? EpgItemDao.Properties.ChannelId.isNull()
                    : EpgItemDao.Properties.ChannelId.eq(channel)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
        // The bulk delete bypasses the entity cache, so the cache is cleared before inserting.
        dao.detachAll();
        // Inserts in one transaction; an empty list deletes and inserts nothing.
        dao.insertInTx(list);
    }
}
