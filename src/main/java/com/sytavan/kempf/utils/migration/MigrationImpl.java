/*
 * Lets migration steps form a chain, where each step can reach the one before it. prepareMigration
 * brings the database up to the version a step starts from by applying the step before it, which
 * in turn prepares itself the same way.
 */
package com.sytavan.kempf.utils.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the migration steps. Each step first brings the database up to the version it starts
 * from by applying the earlier steps it still lacks.
 */
public abstract class MigrationImpl implements MigrationInterface {

    /**
     * Applies the previous migration (and, through it, the ones before) when the database is
     * older than the version that migration leaves.
     */
    protected void prepareMigration(SQLiteDatabase db, int oldVersion) {
        MigrationInterface previous = getPreviousMigration();
        // A step is skipped when the database already has the version it produces; a null previous
        // ends the chain.
        if (previous != null && oldVersion < previous.getMigratedVersion()) {
            previous.applyMigration(db, oldVersion);
        }
    }
}
