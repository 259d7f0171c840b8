/*
 * Declares Room access to the apothecary_favorites table, addressed by itemId. An add overwrites
 * on conflict, and a remove drops one item or all. Reads come newest-saved first, as a live Flow
 * of ids or a one-shot list of full rows.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.local.entity.ApothecaryFavoriteEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ApothecaryFavoriteDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addFavorite(entity: ApothecaryFavoriteEntity)

    @Query("DELETE FROM apothecary_favorites WHERE itemId = :itemId")
    suspend fun removeFavorite(itemId: String)

    @Query("SELECT itemId FROM apothecary_favorites ORDER BY savedAt DESC")
    fun observeFavoriteIds(): Flow<List<String>>

    @Query("SELECT * FROM apothecary_favorites ORDER BY savedAt DESC")
    suspend fun getAllOnce(): List<ApothecaryFavoriteEntity>

    @Query("DELETE FROM apothecary_favorites")
    suspend fun clearAll()
}
