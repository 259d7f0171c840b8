/*
 * Stores and reads hydration records in the hydration_records table through a Room database.
 * Writes use one shared insert adapter inside a write transaction, while getAllOnce and clearAll
 * are one-shot suspending calls. observeForDate returns a Flow that re-runs its query whenever the
 * table changes. Every read prepares the SQL, binds arguments, finds columns by name, maps rows
 * into HydrationRecordEntity and closes the statement in a finally block.
 */
package com.example.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.HydrationRecordEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class HydrationDao_Impl(
  private val __db: RoomDatabase,
) : HydrationDao {
  /**
   * Built once and reused by every insert; it owns the SQL text and the mapping from entity fields
   * to the ten placeholders.
   */
  private val __insertAdapterOfHydrationRecordEntity: EntityInsertAdapter<HydrationRecordEntity> =
      object : EntityInsertAdapter<HydrationRecordEntity>() {
        // nullif(?, 0) turns an id of 0 into NULL, so the database assigns a fresh key, and OR
        // REPLACE overwrites any row already holding a nonzero id. Example: id 0 might yield row
        // 7, and inserting again with id 7 replaces that row.
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `hydration_records` (`id`,`timestamp`,`dateKey`,`weightKg`,`climate`,`movementLevel`,`totalMl`,`warmWaterMl`,`infusionMl`,`glassesConsumed`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

        // Placeholder indices are 1-based and follow the column list in createQuery, so a column
        // change must update both together. Int fields are widened to Long here and narrowed back
        // with toInt when read.
        protected override fun bind(statement: SQLiteStatement, entity: HydrationRecordEntity) {
          statement.bindLong(1, entity.id)
          statement.bindLong(2, entity.timestamp)
          statement.bindText(3, entity.dateKey)
          statement.bindLong(4, entity.weightKg.toLong())
          statement.bindText(5, entity.climate)
          statement.bindText(6, entity.movementLevel)
          statement.bindLong(7, entity.totalMl.toLong())
          statement.bindLong(8, entity.warmWaterMl.toLong())
          statement.bindLong(9, entity.infusionMl.toLong())
          statement.bindLong(10, entity.glassesConsumed.toLong())
        }
      }

  /**
   * Runs in a writable transaction and returns the row id, which is the generated key when the
   * record's id was 0.
   */
  public override suspend fun insert(record: HydrationRecordEntity): Long = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfHydrationRecordEntity.insertAndReturnId(_connection, record)
  }

  /**
   * The Flow runs the query on collection and again after each write to hydration_records. It
   * emits the newest record for dateKey, or null when that date has no rows.
   */
  public override fun observeForDate(dateKey: String): Flow<HydrationRecordEntity?> {
    val _sql: String = "SELECT * FROM hydration_records WHERE dateKey = ? ORDER BY timestamp DESC LIMIT 1"
    // Only the listed tables trigger a re-run, so a query reading another table would have to list
    // it too.
    return createFlow(__db, false, arrayOf("hydration_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, dateKey)
        // Columns are looked up by name because SELECT * follows the table's column order; a
        // missing column throws rather than reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfDateKey: Int = getColumnIndexOrThrow(_stmt, "dateKey")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weightKg")
        val _columnIndexOfClimate: Int = getColumnIndexOrThrow(_stmt, "climate")
        val _columnIndexOfMovementLevel: Int = getColumnIndexOrThrow(_stmt, "movementLevel")
        val _columnIndexOfTotalMl: Int = getColumnIndexOrThrow(_stmt, "totalMl")
        val _columnIndexOfWarmWaterMl: Int = getColumnIndexOrThrow(_stmt, "warmWaterMl")
        val _columnIndexOfInfusionMl: Int = getColumnIndexOrThrow(_stmt, "infusionMl")
        val _columnIndexOfGlassesConsumed: Int = getColumnIndexOrThrow(_stmt, "glassesConsumed")
        val _result: HydrationRecordEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpDateKey: String
          _tmpDateKey = _stmt.getText(_columnIndexOfDateKey)
          val _tmpWeightKg: Int
          _tmpWeightKg = _stmt.getLong(_columnIndexOfWeightKg).toInt()
          val _tmpClimate: String
          _tmpClimate = _stmt.getText(_columnIndexOfClimate)
          val _tmpMovementLevel: String
          _tmpMovementLevel = _stmt.getText(_columnIndexOfMovementLevel)
          val _tmpTotalMl: Int
          _tmpTotalMl = _stmt.getLong(_columnIndexOfTotalMl).toInt()
          val _tmpWarmWaterMl: Int
          _tmpWarmWaterMl = _stmt.getLong(_columnIndexOfWarmWaterMl).toInt()
          val _tmpInfusionMl: Int
          _tmpInfusionMl = _stmt.getLong(_columnIndexOfInfusionMl).toInt()
          val _tmpGlassesConsumed: Int
          _tmpGlassesConsumed = _stmt.getLong(_columnIndexOfGlassesConsumed).toInt()
          _result = HydrationRecordEntity(_tmpId,_tmpTimestamp,_tmpDateKey,_tmpWeightKg,_tmpClimate,_tmpMovementLevel,_tmpTotalMl,_tmpWarmWaterMl,_tmpInfusionMl,_tmpGlassesConsumed)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even when binding, a lookup or row reading
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * Reads the whole table once, newest first, on a read-only connection outside a transaction, and
   * does not observe later changes. An empty table yields an empty list.
   */
  public override suspend fun getAllOnce(): List<HydrationRecordEntity> {
    val _sql: String = "SELECT * FROM hydration_records ORDER BY timestamp DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfDateKey: Int = getColumnIndexOrThrow(_stmt, "dateKey")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weightKg")
        val _columnIndexOfClimate: Int = getColumnIndexOrThrow(_stmt, "climate")
        val _columnIndexOfMovementLevel: Int = getColumnIndexOrThrow(_stmt, "movementLevel")
        val _columnIndexOfTotalMl: Int = getColumnIndexOrThrow(_stmt, "totalMl")
        val _columnIndexOfWarmWaterMl: Int = getColumnIndexOrThrow(_stmt, "warmWaterMl")
        val _columnIndexOfInfusionMl: Int = getColumnIndexOrThrow(_stmt, "infusionMl")
        val _columnIndexOfGlassesConsumed: Int = getColumnIndexOrThrow(_stmt, "glassesConsumed")
        val _result: MutableList<HydrationRecordEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: HydrationRecordEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpDateKey: String
          _tmpDateKey = _stmt.getText(_columnIndexOfDateKey)
          val _tmpWeightKg: Int
          _tmpWeightKg = _stmt.getLong(_columnIndexOfWeightKg).toInt()
          val _tmpClimate: String
          _tmpClimate = _stmt.getText(_columnIndexOfClimate)
          val _tmpMovementLevel: String
          _tmpMovementLevel = _stmt.getText(_columnIndexOfMovementLevel)
          val _tmpTotalMl: Int
          _tmpTotalMl = _stmt.getLong(_columnIndexOfTotalMl).toInt()
          val _tmpWarmWaterMl: Int
          _tmpWarmWaterMl = _stmt.getLong(_columnIndexOfWarmWaterMl).toInt()
          val _tmpInfusionMl: Int
          _tmpInfusionMl = _stmt.getLong(_columnIndexOfInfusionMl).toInt()
          val _tmpGlassesConsumed: Int
          _tmpGlassesConsumed = _stmt.getLong(_columnIndexOfGlassesConsumed).toInt()
          _item =
              HydrationRecordEntity(_tmpId,_tmpTimestamp,_tmpDateKey,_tmpWeightKg,_tmpClimate,_tmpMovementLevel,_tmpTotalMl,_tmpWarmWaterMl,_tmpInfusionMl,_tmpGlassesConsumed)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row in a write transaction; this write makes active observeForDate flows re-run
   * and emit null.
   */
  public override suspend fun clearAll() {
    val _sql: String = "DELETE FROM hydration_records"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // DELETE returns no rows, so a single step() runs it to completion.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column maps directly to Long, Int or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
