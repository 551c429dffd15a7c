/*
 * Wraps a Context so that database files go into a directory the caller chooses instead of the
 * app's default database folder. The constructor keeps the path only if that directory exists or
 * can be created, and is readable and writable. Without a kept path, and after release,
 * getDatabasePath defers to the wrapped context. Both openOrCreateDatabase overrides go through
 * getDatabasePath, so databases opened through this context land in the same place.
 */
package com.melmeria.db.cls;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class VoiceDBContext extends ContextWrapper{
	private static final String TAG = "VoiceDBContext";

	private String dbPath;

	public VoiceDBContext(Context base, String dbPath) {
		super(base);
		if (!TextUtils.isEmpty(dbPath))
		{
			// use the custom path only if the directory exists (created if needed) and is readable and writable
			File dir = new File(dbPath);
			Log.d("Utils", "checkFileExists file=" + dir + " autoCreate=true");
			if (!dir.exists())
			{
				dir.mkdirs();
			}
			boolean b = dir.exists() && dir.canRead() && dir.canWrite();
			if (b)
            {
                this.dbPath = dbPath;
            }
		}
	}

	@Override
	public File getDatabasePath(String name) {
		if (TextUtils.isEmpty(dbPath))
		{
			return super.getDatabasePath(name);
		}

		File res = null;
		File dirs = new File(dbPath);
		if (!dirs.exists())
        {
            dirs.mkdirs();
        }
		// The file is created empty ahead of time. If it neither exists nor can be created, for
		// example because the directory has become read-only, the wrapped context's default path
		// is returned instead.
		File file = new File(dbPath, name);
		boolean isFileExists = file.exists();
		if(!isFileExists)
        {
            try {
                isFileExists = file.createNewFile();
            } catch (IOException e) {
                // falls back to the default database path below
            }
        }
		if(!isFileExists)
        {
			res = super.getDatabasePath(name);
		}else
        {
			res = file;
		}
		return res;
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
		// Passing a null error handler routes this overload into the four-argument version below.
		return openOrCreateDatabase(name, mode, factory, null);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name,
											   int mode, SQLiteDatabase.CursorFactory factory,
											   DatabaseErrorHandler errorHandler)
	{
        File file = getDatabasePath(name);
        return SQLiteDatabase.openOrCreateDatabase(file, factory);
    }
	
	public void release()
	{
		dbPath = null;
	}
}
