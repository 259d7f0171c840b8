/*
 * Declares Room access to the agni_logs table. The insert overwrites conflicting rows and returns
 * the row id. Reads come newest first, as a live Flow or a one-shot list. Deletes remove one id or
 * every row.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.local.entity.AgniLogEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface AgniLogDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(log: AgniLogEntity): Long

    @Query("SELECT * FROM agni_logs ORDER BY timestamp DESC")
    fun observeAll(): Flow<List<AgniLogEntity>>

    @Query("SELECT * FROM agni_logs ORDER BY timestamp DESC")
    suspend fun getAllOnce(): List<AgniLogEntity>

    @Query("DELETE FROM agni_logs WHERE id = :id")
    suspend fun deleteById(id: Long)

    @Query("DELETE FROM agni_logs")
    suspend fun clearAll()
}
