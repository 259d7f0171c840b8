/*
 * Defines the Room database over four entity tables and exposes one process-wide instance, built
 * lazily from the application context so no shorter-lived context is retained. Callers reach the
 * four DAOs through getInstance. The onCreate callback runs only when the database file is first
 * created. Sample rows are therefore inserted once per fresh file, not on every launch.
 */
package com.example.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.example.data.local.dao.AgniLogDao
import com.example.data.local.dao.ApothecaryFavoriteDao
import com.example.data.local.dao.HydrationDao
import com.example.data.local.dao.RhythmDao
import com.example.data.local.entity.AgniLogEntity
import com.example.data.local.entity.ApothecaryFavoriteEntity
import com.example.data.local.entity.HydrationRecordEntity
import com.example.data.local.entity.RhythmSnapshotEntity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@Database(
    entities = [AgniLogEntity::class, ApothecaryFavoriteEntity::class, HydrationRecordEntity::class, RhythmSnapshotEntity::class],
    version = 2,
    exportSchema = false
)
abstract class UkuxDatabase : RoomDatabase() {
    abstract fun agniLogDao(): AgniLogDao
    abstract fun apothecaryFavoriteDao(): ApothecaryFavoriteDao
    abstract fun hydrationDao(): HydrationDao
    abstract fun rhythmDao(): RhythmDao

    companion object {
        @Volatile
        private var INSTANCE: UkuxDatabase? = null

        fun getInstance(context: Context): UkuxDatabase {
            // Double-checked locking: the volatile read is the fast path. The second check inside
            // synchronized stops two threads that race on the first call from building two
            // instances.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(context.applicationContext).also { INSTANCE = it }
            }
        }

        private fun buildDatabase(context: Context): UkuxDatabase {
            return Room.databaseBuilder(
                context,
                UkuxDatabase::class.java,
                "ukux_ulew_local.db"
            ).addCallback(object : RoomDatabase.Callback() {
                override fun onCreate(db: SupportSQLiteDatabase) {
                    super.onCreate(db)
                    // Seed DB initial samples using SQL statements
                    seedInitialEditorialSamples(db)
                }
            }).build()
        }

        private fun seedInitialEditorialSamples(db: SupportSQLiteDatabase) {
            // Locale.US keeps the date key in ASCII digits whatever the device locale is.
            // SimpleDateFormat still uses the device's default time zone.
            val dateKeyFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            
            // Helper function returning the timestamp and date key of a day in the past
            fun getBaseDateOffset(daysAgo: Int): Pair<Long, String> {
                val cal = Calendar.getInstance()
                cal.add(Calendar.DAY_OF_YEAR, -daysAgo)
                return cal.timeInMillis to dateKeyFormat.format(cal.time)
            }

            // The samples fall 1, 2, 4 and 5 days back, so no seeded log exists for today or for
            // three days ago.
            val (t1, dKey1) = getBaseDateOffset(1)
            val (t2, dKey2) = getBaseDateOffset(2)
            val (t3, dKey3) = getBaseDateOffset(4)
            val (t4, dKey4) = getBaseDateOffset(5)

            // Sample Agni Logs using raw execSQL
            db.execSQL("""
                INSERT INTO agni_logs (timestamp, dateKey, mealWindow, sensations, sleepQuality, serenityLevel, dinnerHour, notes)
                VALUES
                ($t1, '$dKey1', 'Cena', 'Ligereza,Calma', 5, 4, 19.5, 'Crema tibia de calabaza con semillas de hinojo e infusión de manzanilla.'),
                ($t2, '$dKey2', 'Comida principal', 'Buena energía,Ligereza', 4, 4, 19.25, 'Lentejas suaves con comino y un toque de jengibre fresco al mediodía.'),
                ($t3, '$dKey3', 'Cena', 'Pesadez,Inflamación', 3, 3, 21.5, 'Cena más tarde y fría por trabajo; noté el descanso más liviano.'),
                ($t4, '$dKey4', 'Comida principal', 'Calma,Ligereza', 5, 5, 19.0, 'Verduras de estación al vapor con ghee artesanal y caminata breve tras comer.')
            """.trimIndent())

            // Sample Preparation Favorites
            db.execSQL("""
                INSERT INTO apothecary_favorites (itemId, savedAt)
                VALUES ('jengibre', $t1), ('hinojo', $t2), ('manzanilla', $t3)
            """.trimIndent())
        }
    }
}
