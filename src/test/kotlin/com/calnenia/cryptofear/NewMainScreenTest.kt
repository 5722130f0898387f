/*
 * Robolectric checks of the Compose main activity: analytics for an alert launch, the heartbeat
 * work schedule, the keep_screen_on preference reaching the window, and the served index drawn in
 * Compose.
 */
package com.calnenia.cryptofear

import android.content.Intent
import android.view.WindowManager
import androidx.datastore.preferences.core.*
import androidx.work.*
import androidx.work.testing.WorkManagerTestInitHelper
import com.calnenia.cryptofear.ui.MainActivity
import io.appmetrica.analytics.AppMetrica
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.*
import unnamed.DataStores

@RunWith(RobolectricTestRunner::class)
class NewMainScreenTest {
    private val app = RuntimeEnvironment.getApplication() as App

    @Before
    fun workManager() = WorkManagerTestInitHelper.initializeTestWorkManager(app, app.workManagerConfiguration)

    private fun start(intent: Intent = Intent()) =
        Robolectric.buildActivity(MainActivity::class.java, intent.setClass(app, MainActivity::class.java)).setup().get()

    @Test
    fun fromAlertReportsTheOpenAndTheNotificationsProfile() {
        AppMetrica.REPORTS.clear()
        start(Intent().putExtra("from_alert", true))
        // Order matters: the open event must come before the profile update.
        assertEquals(listOf("event notification_open {source=alert}", "profile {notifications_enabled=true}"), AppMetrica.REPORTS.take(2))
    }

    @Test
    fun heartbeatIsEnqueuedOnceEverySixHoursOnANetworkAndKept() {
        start()
        val first = WorkManager.getInstance(app).getWorkInfosForUniqueWork("index_update_heartbeat").get().single()
        start()
        // A second start must leave the first work in place, so the two ids match.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("index_update_heartbeat").get().single()
        assertEquals(first.id, work.id)
        assertTrue("WORK_HEARTBEAT" in work.tags)
        // 21_600_000 ms is six hours.
        assertEquals(21_600_000L, work.periodicityInfo!!.repeatIntervalMillis)
        assertEquals(NetworkType.CONNECTED, work.constraints.requiredNetworkType)
    }

    @Test
    fun storedKeepScreenOnSetsTheWindowFlag() {
        // Written before the activity starts, so the first preference emission already carries
        // true.
        runBlocking { DataStores.get(app).dataStore.edit { it[booleanPreferencesKey("keep_screen_on")] = true } }
        val activity = start()
        waitFor { activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0 }
    }

    @Test
    fun contentShowsTheServedIndexAndHistory() {
        Stub.up()
        fake(7)
        val activity = start()
        // Checks the current value, its classification and a history value in the Compose text
        // tree.
        waitFor { texts(activity.window.decorView).containsAll(listOf("61", "Greed", "72")) }
    }
}
