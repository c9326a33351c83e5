/*
 * Contract for one schema step: apply it, report its version numbers, and link to an earlier step
 * or null.
 */
package com.sytavan.kempf.utils.migration;

import android.database.sqlite.SQLiteDatabase;

import com.flurry.org.apache.avro.reflect.Nullable;

public interface MigrationInterface {

    int applyMigration(SQLiteDatabase db, int oldVersion);

    int getTargetVersion();

    int getMigratedVersion();

    @Nullable
    MigrationInterface getPreviousMigration();
}
