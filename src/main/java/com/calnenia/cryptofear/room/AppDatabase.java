/*
 * Declares the database's DAO accessors as abstract methods and holds its schema migrations as
 * shared static constants, covering version steps 1 to 2, 4 to 5, 5 to 6 and 6 to 7.
 */
package com.calnenia.cryptofear.room;

import unnamed.AlertDao;
import unnamed.DatabaseBase;
import unnamed.HistoricalDataDao;
import unnamed.IndexedMigration;
import unnamed.VersionMigration;

public abstract class AppDatabase extends DatabaseBase {

    public abstract HistoricalDataDao historicalDataDao();

    public abstract AlertDao alertDao();

    public static final IndexedMigration MIGRATION_1_2 = new IndexedMigration(1, 2, 10);

    public static final IndexedMigration MIGRATION_4_5 = new IndexedMigration(4, 5, 11);

    public static final VersionMigration MIGRATION_5_6 = new VersionMigration(5, 6);

    public static final IndexedMigration MIGRATION_6_7 = new IndexedMigration(6, 7, 12);
}
