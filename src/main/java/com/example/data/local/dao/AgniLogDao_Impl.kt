/*
 * Implements the agni_logs DAO on Room's SQLite driver API. A single insert adapter, built in
 * init, binds an entity's nine fields to positional parameters. Insert and both deletes run as
 * writable transactions through performSuspending. observeAll and getAllOnce run the same
 * newest-first SELECT and map each row to an entity by column name: the first wraps it in a Flow
 * that re-queries when the table changes, the second reads once. Every prepared statement is
 * closed in a finally block.
 */
package com.example.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.AgniLogEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class AgniLogDao_Impl(
  __db: RoomDatabase,
) : AgniLogDao {
  private val __db: RoomDatabase

  /**
   * Reused for every insert, so its SQL column list and its bind order must stay in step.
   */
  private val __insertAdapterOfAgniLogEntity: EntityInsertAdapter<AgniLogEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfAgniLogEntity = object : EntityInsertAdapter<AgniLogEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh row id; for example, id
      // 0 gets the next free id while id 7 is written as 7, and on a key clash OR REPLACE deletes
      // the old row before inserting.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `agni_logs` (`id`,`timestamp`,`dateKey`,`mealWindow`,`sensations`,`sleepQuality`,`serenityLevel`,`dinnerHour`,`notes`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AgniLogEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.timestamp)
        statement.bindText(3, entity.dateKey)
        statement.bindText(4, entity.mealWindow)
        statement.bindText(5, entity.sensations)
        statement.bindLong(6, entity.sleepQuality.toLong())
        statement.bindLong(7, entity.serenityLevel.toLong())
        // Copied to a local so it can be smart-cast after the null check; null writes SQL NULL,
        // otherwise the Float is widened, e.g. 19.5f binds as 19.5.
        val _tmpDinnerHour: Float? = entity.dinnerHour
        if (_tmpDinnerHour == null) {
          statement.bindNull(8)
        } else {
          statement.bindDouble(8, _tmpDinnerHour.toDouble())
        }
        statement.bindText(9, entity.notes)
      }
    }
  }

  /**
   * Runs in a writable transaction and returns the row id SQLite reports, which for an entity with
   * id 0 is the newly assigned one.
   */
  public override suspend fun insert(log: AgniLogEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfAgniLogEntity.insertAndReturnId(_connection, log)
    _result
  }

  public override fun observeAll(): Flow<List<AgniLogEntity>> {
    val _sql: String = "SELECT * FROM agni_logs ORDER BY timestamp DESC"
    // Room re-runs this block and emits a fresh list each time agni_logs is invalidated, so every
    // write to the table gives collectors a new snapshot.
    return createFlow(__db, false, arrayOf("agni_logs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name, so the mapping does not depend on their position; a missing
        // column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfDateKey: Int = getColumnIndexOrThrow(_stmt, "dateKey")
        val _columnIndexOfMealWindow: Int = getColumnIndexOrThrow(_stmt, "mealWindow")
        val _columnIndexOfSensations: Int = getColumnIndexOrThrow(_stmt, "sensations")
        val _columnIndexOfSleepQuality: Int = getColumnIndexOrThrow(_stmt, "sleepQuality")
        val _columnIndexOfSerenityLevel: Int = getColumnIndexOrThrow(_stmt, "serenityLevel")
        val _columnIndexOfDinnerHour: Int = getColumnIndexOrThrow(_stmt, "dinnerHour")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _result: MutableList<AgniLogEntity> = mutableListOf()
        // step() moves one row per call and returns false after the last, so an empty table yields
        // an empty list.
        while (_stmt.step()) {
          val _item: AgniLogEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpDateKey: String
          _tmpDateKey = _stmt.getText(_columnIndexOfDateKey)
          val _tmpMealWindow: String
          _tmpMealWindow = _stmt.getText(_columnIndexOfMealWindow)
          val _tmpSensations: String
          _tmpSensations = _stmt.getText(_columnIndexOfSensations)
          val _tmpSleepQuality: Int
          // Ints are read as Long and narrowed; Long.toInt keeps only the low 32 bits, so a stored
          // value outside Int range would wrap.
          _tmpSleepQuality = _stmt.getLong(_columnIndexOfSleepQuality).toInt()
          val _tmpSerenityLevel: Int
          _tmpSerenityLevel = _stmt.getLong(_columnIndexOfSerenityLevel).toInt()
          val _tmpDinnerHour: Float?
          if (_stmt.isNull(_columnIndexOfDinnerHour)) {
            _tmpDinnerHour = null
          } else {
            _tmpDinnerHour = _stmt.getDouble(_columnIndexOfDinnerHour).toFloat()
          }
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          _item = AgniLogEntity(_tmpId,_tmpTimestamp,_tmpDateKey,_tmpMealWindow,_tmpSensations,_tmpSleepQuality,_tmpSerenityLevel,_tmpDinnerHour,_tmpNotes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllOnce(): List<AgniLogEntity> {
    val _sql: String = "SELECT * FROM agni_logs ORDER BY timestamp DESC"
    // Read-only and outside a transaction: one snapshot of all rows, newest timestamp first, with
    // no re-query on later changes.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfDateKey: Int = getColumnIndexOrThrow(_stmt, "dateKey")
        val _columnIndexOfMealWindow: Int = getColumnIndexOrThrow(_stmt, "mealWindow")
        val _columnIndexOfSensations: Int = getColumnIndexOrThrow(_stmt, "sensations")
        val _columnIndexOfSleepQuality: Int = getColumnIndexOrThrow(_stmt, "sleepQuality")
        val _columnIndexOfSerenityLevel: Int = getColumnIndexOrThrow(_stmt, "serenityLevel")
        val _columnIndexOfDinnerHour: Int = getColumnIndexOrThrow(_stmt, "dinnerHour")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _result: MutableList<AgniLogEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AgniLogEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpDateKey: String
          _tmpDateKey = _stmt.getText(_columnIndexOfDateKey)
          val _tmpMealWindow: String
          _tmpMealWindow = _stmt.getText(_columnIndexOfMealWindow)
          val _tmpSensations: String
          _tmpSensations = _stmt.getText(_columnIndexOfSensations)
          val _tmpSleepQuality: Int
          _tmpSleepQuality = _stmt.getLong(_columnIndexOfSleepQuality).toInt()
          val _tmpSerenityLevel: Int
          _tmpSerenityLevel = _stmt.getLong(_columnIndexOfSerenityLevel).toInt()
          val _tmpDinnerHour: Float?
          if (_stmt.isNull(_columnIndexOfDinnerHour)) {
            _tmpDinnerHour = null
          } else {
            _tmpDinnerHour = _stmt.getDouble(_columnIndexOfDinnerHour).toFloat()
          }
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          _item = AgniLogEntity(_tmpId,_tmpTimestamp,_tmpDateKey,_tmpMealWindow,_tmpSensations,_tmpSleepQuality,_tmpSerenityLevel,_tmpDinnerHour,_tmpNotes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deleting an id that has no row completes without error and changes nothing.
   */
  public override suspend fun deleteById(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM agni_logs WHERE id = ?"
    _connection.prepare(_sql).apply {
      try {
        val _argIndex: Int = 1
        bindLong(_argIndex, id)
        step()
      } finally {
        close()
      }
    }
  }

  /**
   * Removes every row in one statement; observeAll collectors then receive an empty list.
   */
  public override suspend fun clearAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM agni_logs"
    _connection.prepare(_sql).apply {
      try {
        step()
      } finally {
        close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every field maps directly to an SQLite integer, real or text value.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
