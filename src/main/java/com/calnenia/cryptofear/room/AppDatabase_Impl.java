/*
 * Concrete database that hands out its two DAOs through LazyValue holders, each built around a
 * DaoFactory that refers back to this instance. It also answers the setup questions the base class
 * asks: which open delegate to use, which tables the tracker watches, which type converter lists
 * belong to each DAO, and which auto-migrations exist (none). Each accessor casts whatever its
 * holder's getValue returns to the matching DAO type.
 */
package com.calnenia.cryptofear.room;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import unnamed.AlertDao;
import unnamed.AppDatabaseOpenDelegate;
import unnamed.DaoFactory;
import unnamed.DatabaseOpenDelegate;
import unnamed.EmptyTypeList;
import unnamed.HistoricalDataDao;
import unnamed.LazyValue;
import unnamed.TableTracker;

@SuppressWarnings({"all", "unchecked"})
public final class AppDatabase_Impl extends AppDatabase {
  
  // Both holders share this database instance, and the second DaoFactory argument is all that
  // tells them apart.
  public final LazyValue historicalDataDaoHolder = new LazyValue(new DaoFactory(this, 0));
  
  public final LazyValue alertDaoHolder = new LazyValue(new DaoFactory(this, 1));
  
  @Override
  public final DatabaseOpenDelegate createOpenDelegate() {
    return new AppDatabaseOpenDelegate(this);
  }

  @Override
  public final TableTracker createTableTracker() {
    LinkedHashMap<String, String> _shadowTablesMap = new LinkedHashMap<String, String>();
    LinkedHashMap<String, Set<String>> _viewTables = new LinkedHashMap<String, Set<String>>();
    // The shadow-table and view maps are left empty, so the tracker gets only the two named
    // tables, index_historical_data and alerts.
    return new TableTracker(this, _shadowTablesMap, _viewTables, "index_historical_data","alerts");
  }

  @Override
  public final LinkedHashMap getRequiredTypeConverters() {
    final LinkedHashMap<KClass, Object> _typeConvertersMap = new LinkedHashMap<KClass, Object>();
    // Each DAO class is keyed by its Kotlin class and maps to EmptyTypeList.INSTANCE rather than
    // to a list of converter classes.
    _typeConvertersMap.put(Reflection.getOrCreateKotlinClass(HistoricalDataDao.class), EmptyTypeList.INSTANCE);
    _typeConvertersMap.put(Reflection.getOrCreateKotlinClass(AlertDao.class), EmptyTypeList.INSTANCE);
    return _typeConvertersMap;
  }

  @Override
  public final List createAutoMigrations(final LinkedHashMap autoMigrationSpecs) {
    // Returns a fresh empty list on every call, and the autoMigrationSpecs argument is not read.
    return new ArrayList<>();
  }

  @Override
  public final Set getRequiredAutoMigrationSpecs() {
    // Empty as well, matching the empty auto-migration list above.
    return new LinkedHashSet<>();
  }

  @Override
  public final HistoricalDataDao historicalDataDao() {
    return (HistoricalDataDao) this.historicalDataDaoHolder.getValue();
  }

  @Override
  public final AlertDao alertDao() {
    return (AlertDao) this.alertDaoHolder.getValue();
  }
}
