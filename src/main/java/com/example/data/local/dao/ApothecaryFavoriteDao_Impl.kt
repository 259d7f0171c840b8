/*
 * Implements the favorites DAO on Room's SQLite driver API. Writes go through performSuspending as
 * writable transactions, using a reusable two-column insert adapter or raw DELETE statements.
 * observeFavoriteIds wraps a single-column SELECT in a Flow that re-runs whenever
 * apothecary_favorites changes. getAllOnce reads full rows once on a read-only connection. Both
 * order by savedAt, newest first.
 */
package com.example.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.ApothecaryFavoriteEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class ApothecaryFavoriteDao_Impl(
  __db: RoomDatabase,
) : ApothecaryFavoriteDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfApothecaryFavoriteEntity: EntityInsertAdapter<ApothecaryFavoriteEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfApothecaryFavoriteEntity = object : EntityInsertAdapter<ApothecaryFavoriteEntity>() {
      // With OR REPLACE, re-adding an item that clashes on a unique key deletes the old row first,
      // so the favorite takes the new savedAt and moves to the front of both newest-first reads.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `apothecary_favorites` (`itemId`,`savedAt`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ApothecaryFavoriteEntity) {
        statement.bindText(1, entity.itemId)
        statement.bindLong(2, entity.savedAt)
      }
    }
  }

  /**
   * Calls insert rather than insertAndReturnId because the contract returns nothing.
   */
  public override suspend fun addFavorite(entity: ApothecaryFavoriteEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfApothecaryFavoriteEntity.insert(_connection, entity)
  }

  public override fun observeFavoriteIds(): Flow<List<String>> {
    val _sql: String = "SELECT itemId FROM apothecary_favorites ORDER BY savedAt DESC"
    return createFlow(__db, false, arrayOf("apothecary_favorites")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // Index 0 is read directly because the query selects only itemId, so no name lookup is
          // needed.
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllOnce(): List<ApothecaryFavoriteEntity> {
    val _sql: String = "SELECT * FROM apothecary_favorites ORDER BY savedAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Looked up by name so the mapping does not depend on column order; a missing column
        // throws before any row is read.
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfSavedAt: Int = getColumnIndexOrThrow(_stmt, "savedAt")
        val _result: MutableList<ApothecaryFavoriteEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ApothecaryFavoriteEntity
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpSavedAt: Long
          _tmpSavedAt = _stmt.getLong(_columnIndexOfSavedAt)
          _item = ApothecaryFavoriteEntity(_tmpItemId,_tmpSavedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removing an itemId that is not saved deletes nothing and does not fail.
   */
  public override suspend fun removeFavorite(itemId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM apothecary_favorites WHERE itemId = ?"
    _connection.prepare(_sql).apply {
      try {
        val _argIndex: Int = 1
        bindText(_argIndex, itemId)
        step()
      } finally {
        close()
      }
    }
  }

  /**
   * Clears every favorite in one statement; observeFavoriteIds collectors then get an empty list.
   */
  public override suspend fun clearAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM apothecary_favorites"
    _connection.prepare(_sql).apply {
      try {
        step()
      } finally {
        close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
