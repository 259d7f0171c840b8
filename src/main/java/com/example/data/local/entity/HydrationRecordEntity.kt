/*
 * Room entity that stores hydration records as rows of the hydration_records table.
 */
package com.example.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving id at 0 lets Room generate the key on insert, and timestamp defaults to the construction
 * time in epoch milliseconds.
 */
@Entity(tableName = "hydration_records")
data class HydrationRecordEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val timestamp: Long = System.currentTimeMillis(),
    val dateKey: String,
    val weightKg: Int,
    val climate: String,
    val movementLevel: String,
    val totalMl: Int,
    val warmWaterMl: Int,
    val infusionMl: Int,
    val glassesConsumed: Int = 0
)
