/*
 * Stores and searches voice VOD items in a file named datas.db. The file sits in a directory the
 * caller gives, through the custom context, or in the default database folder when that directory
 * is unusable. Each write goes through the writable session and is followed by detaching the DAO's
 * cached entities, so later queries load rows again rather than reusing earlier objects. Searches
 * are LIKE substring matches, ORed over one or two columns and optionally a pinyin spelling. After
 * release, every method other than release throws a NullPointerException.
 */
package com.melmeria.db.cls;

import android.content.Context;
import android.util.Log;

import com.melmeria.db.gens.VoiceItemDao;

import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

import voice.parser.VoiceVodItem;

public class VoiceDBMgr
{
	private final static String TAG = "VoiceDBMgr";
	
	public static final String DB_NAME 		= "datas.db";
	private GeenDaoMovieOpCls dataDB;
	
	public VoiceDBMgr(Context context, String dbPath) 
	{
		dataDB = new GeenDaoDB(new VoiceDBContext(context, dbPath), DB_NAME);
	}
	
	public void clearVoiceVodItemsDatas(){
		dataDB.getWDaoSession().getVoiceItemDao().deleteAll();
		clearVoiceVodItemsCache();
	}

	public void insertVoiceVodItems(List<VoiceVodItem> voiceItems)
	{
		// insertInTx stores the whole list in one transaction, so a failure part way through
		// leaves none of the items stored.
		dataDB.getWDaoSession().getVoiceItemDao().insertInTx(voiceItems);
		clearVoiceVodItemsCache();
	}

	public List<VoiceVodItem> queryVoiceItemsFieldText(Property filed, String name)
	{
		Log.d(TAG, "queryVoiceItemsFieldTextPinYin "+filed+" text="+name);
		QueryBuilder<VoiceVodItem> qBuilder = dataDB.getWDaoSession().getVoiceItemDao().queryBuilder();
		// The search text is placed between % wildcards as it is, so any % or _ inside it also
		// acts as a wildcard. For example, name "ab" matches a stored value such as "cabin".
		qBuilder.where(filed.like("%"+name+"%"), new WhereCondition[0]);
		List<VoiceVodItem> list = qBuilder.list();
		return list;
	}
	
	public List<VoiceVodItem> queryVoiceItemsFieldTextPinYin(Property filed, String text, String pinYin)
	{
		Log.d(TAG, "queryVoiceItemsFieldTextPinYin "+filed+" text="+text+" pinYin="+pinYin);
		QueryBuilder<VoiceVodItem> qBuilder = dataDB.getWDaoSession().getVoiceItemDao().queryBuilder();
		qBuilder.whereOr(filed.like("%"+text+"%"), filed.like("%"+pinYin+"%"));
		List<VoiceVodItem> list = qBuilder.list();
		return list;
	}

	public List<VoiceVodItem> queryVoiceItemsFromText(String text)
	{
		Log.d(TAG, "queryVoiceItemsFromText " + text);
		QueryBuilder<VoiceVodItem> qBuilder = dataDB.getWDaoSession().getVoiceItemDao().queryBuilder();
		qBuilder.whereOr(VoiceItemDao.Properties.QueryName.like("%"+text+"%")
				, VoiceItemDao.Properties.QueryActorDirector.like("%"+text+"%"));
		List<VoiceVodItem> list = qBuilder.list();
		return list;
	}
	
	public List<VoiceVodItem> queryVoiceItemsFromTextPinYin(String text, String pinYin)
	{
		Log.d(TAG, "queryVoiceItemsFromTextPinYin text="+text+" pinYin="+pinYin);
		QueryBuilder<VoiceVodItem> qBuilder = dataDB.getWDaoSession().getVoiceItemDao().queryBuilder();
		qBuilder.whereOr(VoiceItemDao.Properties.QueryName.like("%"+text+"%"), VoiceItemDao.Properties.QueryName.like("%"+pinYin+"%"),
				VoiceItemDao.Properties.QueryActorDirector.like("%"+text+"%"), VoiceItemDao.Properties.QueryActorDirector.like("%"+pinYin+"%"));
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
	}

	public void clearVoiceVodItemsCache()
	{
		dataDB.getWDaoSession().getVoiceItemDao().detachAll();
	}
}
