/*
 * Implements the rhythm_snapshots DAO on Room's SQLite driver API. A single insert adapter binds a
 * snapshot's nine fields to positional parameters. Insert and clearAll run as writable
 * transactions through performSuspending. observeLatest wraps the newest-first SELECT in a Flow
 * that re-queries when the table changes; getAllOnce reads once. Every prepared statement is
 * closed in a finally block.
 */
package com.example.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.RhythmSnapshotEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Every DAO call runs on the RoomDatabase passed in. The insert adapter is built once in init and
 * reused by each insert.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class RhythmDao_Impl(
  __db: RoomDatabase,
) : RhythmDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfRhythmSnapshotEntity: EntityInsertAdapter<RhythmSnapshotEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfRhythmSnapshotEntity = object : EntityInsertAdapter<RhythmSnapshotEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite picks the id for a new row. A nonzero
      // id is written as given, and OR REPLACE removes any existing row it clashes with on a
      // unique constraint before inserting.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `rhythm_snapshots` (`id`,`timestamp`,`wakeUpMinutes`,`activityLevel`,`season`,`lightWindow`,`agniPeakWindow`,`lightDinnerWindow`,`windDownWindow`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      // Parameter positions 1 to 9 follow the column list in createQuery, so adding, removing or
      // reordering a column means changing both together.
      protected override fun bind(statement: SQLiteStatement, entity: RhythmSnapshotEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.timestamp)
        // SQLite integers bind as Long, so the Int minutes are widened here and narrowed back with
        // toInt when read.
        statement.bindLong(3, entity.wakeUpMinutes.toLong())
        statement.bindText(4, entity.activityLevel)
        statement.bindText(5, entity.season)
        statement.bindText(6, entity.lightWindow)
        statement.bindText(7, entity.agniPeakWindow)
        statement.bindText(8, entity.lightDinnerWindow)
        statement.bindText(9, entity.windDownWindow)
      }
    }
  }

  /**
   * The flags ask for a writable connection inside a transaction. insertAndReturnId yields the row
   * id SQLite used, which for an id of 0 is the newly generated one.
   */
  public override suspend fun insert(snapshot: RhythmSnapshotEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfRhythmSnapshotEntity.insertAndReturnId(_connection, snapshot)
    _result
  }

  public override fun observeLatest(): Flow<RhythmSnapshotEntity?> {
    val _sql: String = "SELECT * FROM rhythm_snapshots ORDER BY timestamp DESC LIMIT 1"
    // The false flag runs the query outside a transaction. Listing rhythm_snapshots makes every
    // change to that table, including insert and clearAll, trigger a fresh query and a new
    // emission.
    return createFlow(__db, false, arrayOf("rhythm_snapshots")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are looked up by name rather than by position, so the column order of SELECT *
        // does not matter. A missing column throws instead of silently reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfWakeUpMinutes: Int = getColumnIndexOrThrow(_stmt, "wakeUpMinutes")
        val _columnIndexOfActivityLevel: Int = getColumnIndexOrThrow(_stmt, "activityLevel")
        val _columnIndexOfSeason: Int = getColumnIndexOrThrow(_stmt, "season")
        val _columnIndexOfLightWindow: Int = getColumnIndexOrThrow(_stmt, "lightWindow")
        val _columnIndexOfAgniPeakWindow: Int = getColumnIndexOrThrow(_stmt, "agniPeakWindow")
        val _columnIndexOfLightDinnerWindow: Int = getColumnIndexOrThrow(_stmt, "lightDinnerWindow")
        val _columnIndexOfWindDownWindow: Int = getColumnIndexOrThrow(_stmt, "windDownWindow")
        val _result: RhythmSnapshotEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpWakeUpMinutes: Int
          // toInt keeps only the low 32 bits, so a stored value outside the Int range would come
          // back altered.
          _tmpWakeUpMinutes = _stmt.getLong(_columnIndexOfWakeUpMinutes).toInt()
          val _tmpActivityLevel: String
          _tmpActivityLevel = _stmt.getText(_columnIndexOfActivityLevel)
          val _tmpSeason: String
          _tmpSeason = _stmt.getText(_columnIndexOfSeason)
          val _tmpLightWindow: String
          _tmpLightWindow = _stmt.getText(_columnIndexOfLightWindow)
          val _tmpAgniPeakWindow: String
          _tmpAgniPeakWindow = _stmt.getText(_columnIndexOfAgniPeakWindow)
          val _tmpLightDinnerWindow: String
          _tmpLightDinnerWindow = _stmt.getText(_columnIndexOfLightDinnerWindow)
          val _tmpWindDownWindow: String
          _tmpWindDownWindow = _stmt.getText(_columnIndexOfWindDownWindow)
          _result = RhythmSnapshotEntity(_tmpId,_tmpTimestamp,_tmpWakeUpMinutes,_tmpActivityLevel,_tmpSeason,_tmpLightWindow,_tmpAgniPeakWindow,_tmpLightDinnerWindow,_tmpWindDownWindow)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a read or the entity constructor
        // throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllOnce(): List<RhythmSnapshotEntity> {
    val _sql: String = "SELECT * FROM rhythm_snapshots ORDER BY timestamp DESC"
    // Unlike the write calls, the flags here ask for a read-only connection and no transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfWakeUpMinutes: Int = getColumnIndexOrThrow(_stmt, "wakeUpMinutes")
        val _columnIndexOfActivityLevel: Int = getColumnIndexOrThrow(_stmt, "activityLevel")
        val _columnIndexOfSeason: Int = getColumnIndexOrThrow(_stmt, "season")
        val _columnIndexOfLightWindow: Int = getColumnIndexOrThrow(_stmt, "lightWindow")
        val _columnIndexOfAgniPeakWindow: Int = getColumnIndexOrThrow(_stmt, "agniPeakWindow")
        val _columnIndexOfLightDinnerWindow: Int = getColumnIndexOrThrow(_stmt, "lightDinnerWindow")
        val _columnIndexOfWindDownWindow: Int = getColumnIndexOrThrow(_stmt, "windDownWindow")
        // An empty table returns an empty list, never null. Rows are added in the newest-first
        // order the query sorts them into.
        val _result: MutableList<RhythmSnapshotEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: RhythmSnapshotEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpWakeUpMinutes: Int
          _tmpWakeUpMinutes = _stmt.getLong(_columnIndexOfWakeUpMinutes).toInt()
          val _tmpActivityLevel: String
          _tmpActivityLevel = _stmt.getText(_columnIndexOfActivityLevel)
          val _tmpSeason: String
          _tmpSeason = _stmt.getText(_columnIndexOfSeason)
          val _tmpLightWindow: String
          _tmpLightWindow = _stmt.getText(_columnIndexOfLightWindow)
          val _tmpAgniPeakWindow: String
          _tmpAgniPeakWindow = _stmt.getText(_columnIndexOfAgniPeakWindow)
          val _tmpLightDinnerWindow: String
          _tmpLightDinnerWindow = _stmt.getText(_columnIndexOfLightDinnerWindow)
          val _tmpWindDownWindow: String
          _tmpWindDownWindow = _stmt.getText(_columnIndexOfWindDownWindow)
          _item = RhythmSnapshotEntity(_tmpId,_tmpTimestamp,_tmpWakeUpMinutes,_tmpActivityLevel,_tmpSeason,_tmpLightWindow,_tmpAgniPeakWindow,_tmpLightDinnerWindow,_tmpWindDownWindow)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * DELETE without WHERE removes every row inside a write transaction, after which observeLatest
   * collectors receive null.
   */
  public override suspend fun clearAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM rhythm_snapshots"
    _connection.prepare(_sql).apply {
      try {
        // A single step runs the DELETE; it produces no result rows to iterate over.
        step()
      } finally {
        close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every entity field is a Long, Int or String bound directly, with
     * no type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
