/*
 * Holds one lazily created, process-wide instance that keeps voice VOD items in its own database
 * file in the app's default database folder. It finds items by substring match on the name column
 * or the actor/director column. init must run before any other method. release closes the database
 * and clears the shared instance, so the next Ins call builds a new one that needs init again.
 */
package com.melmeria.db.cls;

import android.content.Context;

import com.melmeria.db.gens.VoiceItemDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

import voice.parser.VoiceVodItem;

public class VoiceQueryDBMgr
{
	private final static String TAG = "VoiceDBMgr";
	
	private GeenDaoMovieOpCls dataDB;

	public static VoiceQueryDBMgr Ins()
    {
        if (ins == null)
        {
            // The lock is taken only while no instance exists. The second check stops two threads
            // that passed the first check together from each creating an instance.
            synchronized (VoiceQueryDBMgr.class)
            {
                if (ins == null)
                {
                    ins = new VoiceQueryDBMgr();
                }
            }
        }
		return ins;
	}

	private VoiceQueryDBMgr(){}

	public static VoiceQueryDBMgr ins;

    public void init(Context context)
    {
        dataDB = new GeenDaoDB(context, "voice_tmp_datas.db");
    }

	public void clearVoiceVodItemsDatas(){
		dataDB.getWDaoSession().getVoiceItemDao().deleteAll();
		clearVoiceVodItemsCache();
	}

	public void insertVoiceVodItems(List<VoiceVodItem> voiceItems)
	{
		dataDB.getWDaoSession().getVoiceItemDao().insertInTx(voiceItems);
		clearVoiceVodItemsCache();
	}

	public List<VoiceVodItem> queryVoiceItems(String text)
	{
		QueryBuilder<VoiceVodItem> qBuilder = dataDB.getWDaoSession().getVoiceItemDao().queryBuilder();
		qBuilder.whereOr(VoiceItemDao.Properties.QueryName.like("%"+text+"%")
				, VoiceItemDao.Properties.QueryActorDirector.like("%"+text+"%"));
		List<VoiceVodItem> list = qBuilder.list();
		return list;
	}


	public void release()
	{
		if (dataDB != null)
		{
			dataDB.release();
			dataDB = null;
		}
        ins = null;
	}

	public void clearVoiceVodItemsCache()
	{
		dataDB.getWDaoSession().getVoiceItemDao().detachAll();
	}
}
