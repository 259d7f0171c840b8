/*
 * Room row in apothecary_favorites, one per itemId; savedAt defaults to construction time.
 */
package com.example.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "apothecary_favorites")
data class ApothecaryFavoriteEntity(
    @PrimaryKey val itemId: String,
    val savedAt: Long = System.currentTimeMillis()
)
