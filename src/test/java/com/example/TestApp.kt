package com.example

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.data.local.StaticContentRepository
import com.example.data.local.UkuxDatabase
import com.example.data.local.UserPreferencesRepository
import com.example.data.repository.UkuxRepository
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** Test helpers: one fresh database and empty preferences per test, and waiting on async work. */
object TestApp {
    fun resetDatabase() {
        val field = UkuxDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as UkuxDatabase?)?.close()
        field.set(null, null)
    }

    fun repository(): UkuxRepository {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val prefs = UserPreferencesRepository(context)
        runBlocking { prefs.resetAll() }
        return UkuxRepository(UkuxDatabase.getInstance(context), prefs, StaticContentRepository(context))
    }

    /** Runs the main looper until [value] gives non-null, for at most five seconds. */
    fun <T : Any> await(value: () -> T?): T {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("condition not reached")
    }
}

/** Resets the database singleton and the preferences before the activity of a test starts. */
class FreshAppRule : ExternalResource() {
    override fun before() {
        TestApp.resetDatabase()
        TestApp.repository()
    }
}
