/*
 * Room entity that stores rhythm snapshots as rows of rhythm_snapshots, with each window held as a
 * plain string.
 */
package com.example.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving id at 0 lets Room generate the key on insert, and timestamp defaults to the construction
 * time in epoch milliseconds.
 */
@Entity(tableName = "rhythm_snapshots")
data class RhythmSnapshotEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val timestamp: Long = System.currentTimeMillis(),
    val wakeUpMinutes: Int,
    val activityLevel: String,
    val season: String,
    val lightWindow: String,
    val agniPeakWindow: String,
    val lightDinnerWindow: String,
    val windDownWindow: String
)
