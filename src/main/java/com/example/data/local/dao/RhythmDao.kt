/*
 * Declares Room queries on rhythm_snapshots, and Room generates their implementation. Inserts
 * replace a row whose key already exists, and reads order rows newest timestamp first.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.local.entity.RhythmSnapshotEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface RhythmDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(snapshot: RhythmSnapshotEntity): Long

    /**
     * Re-emits after each table change and emits null while the table is empty.
     */
    @Query("SELECT * FROM rhythm_snapshots ORDER BY timestamp DESC LIMIT 1")
    fun observeLatest(): Flow<RhythmSnapshotEntity?>

    @Query("SELECT * FROM rhythm_snapshots ORDER BY timestamp DESC")
    suspend fun getAllOnce(): List<RhythmSnapshotEntity>

    @Query("DELETE FROM rhythm_snapshots")
    suspend fun clearAll()
}
