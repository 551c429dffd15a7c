/*
 * Supplies an open helper for the generated greenDAO schema whose upgrade step is empty. Opening a
 * file that has an older schema version therefore only raises the stored version number.
 */
package com.melmeria.db.cls;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melmeria.db.gens.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {
    private static final String TAG = DatabaseUpgradeHelper.class.getSimpleName();

    public DatabaseUpgradeHelper(Context context, String name) {
        // A null cursor factory lets SQLite use its default cursors.
        this(context, name, null);
    }

    public DatabaseUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // no migration steps; existing tables are kept as they are
    }
}
