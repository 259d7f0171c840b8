/*
 * Declares Room access to hydration_tracking rows. The insert overwrites conflicting rows and
 * returns the row id. Other members give a live per-date read, a one-shot list sorted by dateKey
 * as text in descending order, and a full clear.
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
     * Emits null while no row has that dateKey, and LIMIT 1 keeps a single row if several share
     * it.
     */
    @Query("SELECT * FROM hydration_tracking WHERE dateKey = :dateKey LIMIT 1")
    fun observeForDate(dateKey: String): Flow<HydrationRecordEntity?>

    @Query("SELECT * FROM hydration_tracking ORDER BY dateKey DESC")
    suspend fun getAllOnce(): List<HydrationRecordEntity>

    @Query("DELETE FROM hydration_tracking")
    suspend fun clearAll()
}
