/*
 * Backs the UkuxDatabase abstract class with a Room schema of four tables: agni_logs,
 * rhythm_snapshots, hydration_records and apothecary_favorites. createOpenDelegate supplies the
 * SQL Room runs to create or drop those tables, writes the identity hash into room_master_table,
 * and checks on open that each existing table has the expected columns. The same four table names
 * are repeated in the DDL, the drop list, the validation block, the invalidation tracker and
 * clearAllTables, so adding or renaming a table means editing all of them together. DAO instances
 * are built lazily and handed out through the accessor methods at the end.
 */
package com.example.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import com.example.data.local.dao.AgniLogDao
import com.example.data.local.dao.AgniLogDao_Impl
import com.example.data.local.dao.ApothecaryFavoriteDao
import com.example.data.local.dao.ApothecaryFavoriteDao_Impl
import com.example.data.local.dao.HydrationDao
import com.example.data.local.dao.HydrationDao_Impl
import com.example.data.local.dao.RhythmDao
import com.example.data.local.dao.RhythmDao_Impl

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class UkuxDatabase_Impl : UkuxDatabase() {
  /**
   * Each DAO is created on the first call to its accessor and then reused; Kotlin's default lazy
   * is synchronized, so concurrent first calls still yield a single instance bound to this
   * database.
   */
  private val _agniLogDao: Lazy<AgniLogDao> = lazy {
    AgniLogDao_Impl(this)
  }

  private val _rhythmDao: Lazy<RhythmDao> = lazy {
    RhythmDao_Impl(this)
  }

  private val _hydrationDao: Lazy<HydrationDao> = lazy {
    HydrationDao_Impl(this)
  }

  private val _apothecaryFavoriteDao: Lazy<ApothecaryFavoriteDao> = lazy {
    ApothecaryFavoriteDao_Impl(this)
  }

  /**
   * Room uses the returned delegate while opening the database: table creation on a new file, the
   * pre- and post-migration hooks, schema validation and the onOpen hook.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 1 plus two hashes; the first is the identity hash that createAllTables also
    // writes into room_master_table, so those two literals must stay identical, while the second
    // is passed to the base delegate unchanged.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "625fecd43f99fb62f32e74f6126789c4", "e7f1afceb19cfe04966fa344fdf1e688") {
      // Every statement uses IF NOT EXISTS, so a table already present in the file is skipped
      // instead of failing the run; AUTOINCREMENT keeps SQLite from reusing the ids of deleted
      // rows.
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `agni_logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `dateKey` TEXT NOT NULL, `mealWindow` TEXT NOT NULL, `sensations` TEXT NOT NULL, `sleepQuality` INTEGER NOT NULL, `serenityLevel` INTEGER NOT NULL, `dinnerHour` REAL, `notes` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `rhythm_snapshots` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `wakeUpMinutes` INTEGER NOT NULL, `activityLevel` TEXT NOT NULL, `season` TEXT NOT NULL, `lightWindow` TEXT NOT NULL, `agniPeakWindow` TEXT NOT NULL, `lightDinnerWindow` TEXT NOT NULL, `windDownWindow` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `hydration_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `dateKey` TEXT NOT NULL, `weightKg` INTEGER NOT NULL, `climate` TEXT NOT NULL, `movementLevel` TEXT NOT NULL, `totalMl` INTEGER NOT NULL, `warmWaterMl` INTEGER NOT NULL, `infusionMl` INTEGER NOT NULL, `glassesConsumed` INTEGER NOT NULL)")
        // Favorites are keyed by their itemId text instead of a row counter, so each itemId can
        // appear in at most one row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `apothecary_favorites` (`itemId` TEXT NOT NULL, `savedAt` INTEGER NOT NULL, PRIMARY KEY(`itemId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Because the row id is fixed, INSERT OR REPLACE overwrites the stored hash on every run
        // instead of adding rows; the value must equal the first hash given to the delegate.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '625fecd43f99fb62f32e74f6126789c4')")
      }

      // Drops only the four entity tables; room_master_table stays and its hash row is overwritten
      // when createAllTables runs again.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `agni_logs`")
        connection.execSQL("DROP TABLE IF EXISTS `rhythm_snapshots`")
        connection.execSQL("DROP TABLE IF EXISTS `hydration_records`")
        connection.execSQL("DROP TABLE IF EXISTS `apothecary_favorites`")
      }

      // Connects the invalidation tracker to this connection so observers learn of writes to the
      // tracked tables.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Clears FTS sync triggers before migrations run; none of the four tables here is
      // FTS-backed, so only such triggers already left in the file are affected.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Left empty: migrations need no follow-up step for this schema.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected TableInfo for each table in turn, reads the live one from the file
      // with read, and compares them with equals; on the first mismatch it returns a failure
      // naming that table with both descriptions, and the tables after it are not checked.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsAgniLogs: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, type, notNull, primary-key position, default and origin;
        // position 1 marks id as the first and only key column, while 0 marks every other column
        // as outside the key.
        _columnsAgniLogs.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAgniLogs.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAgniLogs.put("dateKey", TableInfo.Column("dateKey", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAgniLogs.put("mealWindow", TableInfo.Column("mealWindow", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAgniLogs.put("sensations", TableInfo.Column("sensations", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAgniLogs.put("sleepQuality", TableInfo.Column("sleepQuality", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAgniLogs.put("serenityLevel", TableInfo.Column("serenityLevel", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // dinnerHour is the one nullable column (notNull false), matching the REAL column without
        // NOT NULL in the DDL; if the file held it as REAL NOT NULL, equals would fail and
        // validation would report agni_logs.
        _columnsAgniLogs.put("dinnerHour", TableInfo.Column("dinnerHour", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAgniLogs.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAgniLogs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAgniLogs: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAgniLogs: TableInfo = TableInfo("agni_logs", _columnsAgniLogs, _foreignKeysAgniLogs,
            _indicesAgniLogs)
        val _existingAgniLogs: TableInfo = read(connection, "agni_logs")
        if (!_infoAgniLogs.equals(_existingAgniLogs)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |agni_logs(com.example.data.local.entity.AgniLogEntity).
              | Expected:
              |""".trimMargin() + _infoAgniLogs + """
              |
              | Found:
              |""".trimMargin() + _existingAgniLogs)
        }
        val _columnsRhythmSnapshots: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRhythmSnapshots.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRhythmSnapshots.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRhythmSnapshots.put("wakeUpMinutes", TableInfo.Column("wakeUpMinutes", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRhythmSnapshots.put("activityLevel", TableInfo.Column("activityLevel", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRhythmSnapshots.put("season", TableInfo.Column("season", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRhythmSnapshots.put("lightWindow", TableInfo.Column("lightWindow", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRhythmSnapshots.put("agniPeakWindow", TableInfo.Column("agniPeakWindow", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRhythmSnapshots.put("lightDinnerWindow", TableInfo.Column("lightDinnerWindow",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRhythmSnapshots.put("windDownWindow", TableInfo.Column("windDownWindow", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRhythmSnapshots: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRhythmSnapshots: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRhythmSnapshots: TableInfo = TableInfo("rhythm_snapshots",
            _columnsRhythmSnapshots, _foreignKeysRhythmSnapshots, _indicesRhythmSnapshots)
        val _existingRhythmSnapshots: TableInfo = read(connection, "rhythm_snapshots")
        if (!_infoRhythmSnapshots.equals(_existingRhythmSnapshots)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |rhythm_snapshots(com.example.data.local.entity.RhythmSnapshotEntity).
              | Expected:
              |""".trimMargin() + _infoRhythmSnapshots + """
              |
              | Found:
              |""".trimMargin() + _existingRhythmSnapshots)
        }
        val _columnsHydrationRecords: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsHydrationRecords.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHydrationRecords.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHydrationRecords.put("dateKey", TableInfo.Column("dateKey", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHydrationRecords.put("weightKg", TableInfo.Column("weightKg", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHydrationRecords.put("climate", TableInfo.Column("climate", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHydrationRecords.put("movementLevel", TableInfo.Column("movementLevel", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHydrationRecords.put("totalMl", TableInfo.Column("totalMl", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHydrationRecords.put("warmWaterMl", TableInfo.Column("warmWaterMl", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHydrationRecords.put("infusionMl", TableInfo.Column("infusionMl", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHydrationRecords.put("glassesConsumed", TableInfo.Column("glassesConsumed",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysHydrationRecords: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesHydrationRecords: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoHydrationRecords: TableInfo = TableInfo("hydration_records",
            _columnsHydrationRecords, _foreignKeysHydrationRecords, _indicesHydrationRecords)
        val _existingHydrationRecords: TableInfo = read(connection, "hydration_records")
        if (!_infoHydrationRecords.equals(_existingHydrationRecords)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |hydration_records(com.example.data.local.entity.HydrationRecordEntity).
              | Expected:
              |""".trimMargin() + _infoHydrationRecords + """
              |
              | Found:
              |""".trimMargin() + _existingHydrationRecords)
        }
        val _columnsApothecaryFavorites: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // itemId is TEXT and primary-key position 1, matching PRIMARY KEY(`itemId`) in the DDL
        // rather than an autoincrement id like the other three tables.
        _columnsApothecaryFavorites.put("itemId", TableInfo.Column("itemId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsApothecaryFavorites.put("savedAt", TableInfo.Column("savedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysApothecaryFavorites: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesApothecaryFavorites: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoApothecaryFavorites: TableInfo = TableInfo("apothecary_favorites",
            _columnsApothecaryFavorites, _foreignKeysApothecaryFavorites,
            _indicesApothecaryFavorites)
        val _existingApothecaryFavorites: TableInfo = read(connection, "apothecary_favorites")
        if (!_infoApothecaryFavorites.equals(_existingApothecaryFavorites)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |apothecary_favorites(com.example.data.local.entity.ApothecaryFavoriteEntity).
              | Expected:
              |""".trimMargin() + _infoApothecaryFavorites + """
              |
              | Found:
              |""".trimMargin() + _existingApothecaryFavorites)
        }
        // Reached only when all four tables matched; the null message means there is no error to
        // report.
        return RoomOpenDelegate.ValidationResult(true, null)
      }

      // Nothing is seeded after the tables are created.
      public override fun onCreate(connection: SQLiteConnection) {
      }
    }
    return _openDelegate
  }

  /**
   * Observes the four tables; both maps stay empty because there are no FTS shadow tables or views
   * to map onto them.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "agni_logs", "rhythm_snapshots",
        "hydration_records", "apothecary_favorites")
  }

  /**
   * Deletes the rows of all four tables through the base class; false says no foreign keys are
   * involved, consistent with the empty foreign-key sets used in validation.
   */
  public override fun clearAllTables() {
    super.performClear(false, "agni_logs", "rhythm_snapshots", "hydration_records",
        "apothecary_favorites")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports, so Room can check
   * that those converters are available when the database is built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(AgniLogDao::class, AgniLogDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RhythmDao::class, RhythmDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(HydrationDao::class, HydrationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ApothecaryFavoriteDao::class,
        ApothecaryFavoriteDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs or auto-migrations exist here, so this method and the next return
   * empty collections and Room has nothing automatic to apply.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the lazily built DAO from the fields above, so repeated calls give the
   * same object.
   */
  public override fun agniLogDao(): AgniLogDao = _agniLogDao.value

  public override fun rhythmDao(): RhythmDao = _rhythmDao.value

  public override fun hydrationDao(): HydrationDao = _hydrationDao.value

  public override fun apothecaryFavoriteDao(): ApothecaryFavoriteDao = _apothecaryFavoriteDao.value
}
