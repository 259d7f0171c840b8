/*
 * Declares Room access to hydration_records rows. The insert overwrites conflicting rows and
 * returns the row id. Other members give a live per-date read, a one-shot list sorted by timestamp
 * in descending order, and a full clear.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.local.entity.HydrationRecordEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface HydrationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(record: HydrationRecordEntity): Long

    /**
     * Emits null while no row has that dateKey, and LIMIT 1 keeps the newest row if several share
     * it.
     */
    @Query("SELECT * FROM hydration_records WHERE dateKey = :dateKey ORDER BY timestamp DESC LIMIT 1")
    fun observeForDate(dateKey: String): Flow<HydrationRecordEntity?>

    @Query("SELECT * FROM hydration_records ORDER BY timestamp DESC")
    suspend fun getAllOnce(): List<HydrationRecordEntity>

    @Query("DELETE FROM hydration_records")
    suspend fun clearAll()
}
