/*
 * Upgrades the SQLite schema by adding three columns to the article table and creating the
 * ingredient table, then returns version 2 as the version reached.
 */
package com.sytavan.kempf.utils.migration;

import android.database.sqlite.SQLiteDatabase;

import com.sytavan.kempf.ArticleDao;
import com.sytavan.kempf.IngredientDao;

public class MigrateV1ToV2 extends MigrationImpl {

    @Override
    public int applyMigration(SQLiteDatabase db, int oldVersion) {
        prepareMigration(db, oldVersion);

        // The favorite flag gets a non-null default of 0 so existing rows stay valid, while the
        // mg-per-day column is left nullable.
        db.execSQL("ALTER TABLE " + ArticleDao.TABLENAME + " ADD " + ArticleDao.Properties.Favorite.columnName + " TINYINT(1) NOT NULL DEFAULT 0");

        db.execSQL("ALTER TABLE " + ArticleDao.TABLENAME + " ADD " + ArticleDao.Properties.MgPerDay.columnName + " REAL");
        db.execSQL("ALTER TABLE " + ArticleDao.TABLENAME + " ADD " + ArticleDao.Properties.IconString.columnName + " Text NOT NULL DEFAULT ''");

        IngredientDao.createTable(db, true);


        return getMigratedVersion();
    }

    @Override
    public int getTargetVersion() {
        // Paired with 2 from getMigratedVersion; since getPreviousMigration returns null, no step
        // comes before this one.
        return 1;
    }


    @Override
    public int getMigratedVersion() {
        return 2;
    }

    @Override
    public MigrationInterface getPreviousMigration() {
        return null;
    }
}
