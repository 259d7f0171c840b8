/*
 * Room row in agni_logs; an id of 0 lets Room generate the key, and timestamp defaults to
 * construction time.
 */
package com.example.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "agni_logs")
data class AgniLogEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val timestamp: Long = System.currentTimeMillis(),
    val dateKey: String,
    val mealWindow: String,
    val sensations: String,
    val sleepQuality: Int,
    val serenityLevel: Int,
    val dinnerHour: Float? = null,
    val notes: String = ""
)
