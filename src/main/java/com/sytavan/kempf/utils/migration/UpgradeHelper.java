/*
 * Opens the database through DaoMaster.OpenHelper, which creates every table on a new database. On
 * an older database onUpgrade starts the newest migration, which applies any earlier steps the
 * database still lacks.
 */
package com.sytavan.kempf.utils.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.sytavan.kempf.DaoMaster;

/**
 * Opens the database; a new one gets all tables, an older one is migrated step by step.
 */
public class UpgradeHelper extends DaoMaster.OpenHelper {

    public UpgradeHelper(Context context, String name, CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The last step applies the earlier ones the database lacks.
        MigrationInterface migration = new MigrateV1ToV2();
        // A database already at or past the migrated version runs no migration.
        if (oldVersion < migration.getMigratedVersion()) {
            migration.applyMigration(db, oldVersion);
        }
    }
}
