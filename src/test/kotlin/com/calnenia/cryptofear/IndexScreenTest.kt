/*
 * Robolectric checks of the index screen against stubbed data. They cover analytics activation at
 * start, the index, classification, history and countdown, the end of the countdown after a
 * simulated day, and error display for a failed fetch and for a down server. A last test checks
 * that the info menu opens InfoActivity.
 */
package com.calnenia.cryptofear

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yandex.metrica.YandexMetrica
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IndexScreenTest {
    @Test
    fun appStartActivatesAnalyticsWithActivityTracking() {
        // Passing this needs only the application to start, since Robolectric creates it before
        // each test.
        assertEquals(YANDEX_APP_METRIKA_API_KEY, YandexMetrica.activatedKey)
        assertTrue(YandexMetrica.autoTracking)
    }

    @Test
    fun showsServedIndexHistoryAndCountdownThenDoneRow() {
        Stub.up()
        fake(7)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        // waitFor polls until the asynchronous load has drawn the value.
        waitFor { root.text(R.id.index) == "61" }
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.data_cl).visibility)
        assertEquals("Greed", root.text(R.id.classification))
        assertEquals(30, root.findViewById<RecyclerView>(R.id.history_rv).adapter!!.itemCount)
        // The countdown text is read as a number between zero and 86400, one day in seconds.
        assertTrue(root.text(R.id.next_update).toLong() in 0..86400)
        assertEquals(View.GONE, root.findViewById<View>(R.id.loading_cl).visibility)

        // Advancing the main looper by a day lets the countdown run out, which swaps the waiting
        // row for the done row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1))
        assertEquals(View.GONE, root.findViewById<View>(R.id.next_update_wait_ll).visibility)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.next_update_done_tw).visibility)

        fake(error = "Limit out of range")
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.error_cl).visibility)
        assertEquals("Limit out of range", root.text(R.id.error_message))
    }

    @Test
    fun showsErrorBlockWithMessageWhenTheServerIsDown() {
        Stub.down()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        waitFor { root.findViewById<View>(R.id.error_cl).visibility == View.VISIBLE }
        assertEquals(View.GONE, root.findViewById<View>(R.id.data_cl).visibility)
        // 18080 is the port Start gives FngServer, so the message is expected to name that
        // unreachable port.
        assertTrue(root.text(R.id.error_message).contains("18080"))
    }

    @Test
    fun infoMenuItemOpensInfoActivity() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(shadowOf(activity).clickMenuItem(R.id.actionbar_menu_Item_info))
        assertEquals(InfoActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
