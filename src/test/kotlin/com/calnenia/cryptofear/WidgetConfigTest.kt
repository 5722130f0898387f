/*
 * Robolectric tests of WidgetConfigActivity's result: a placed widget id gives RESULT_OK with that
 * id in the result intent, while a missing or unplaced id gives RESULT_CANCELED.
 */
package com.calnenia.cryptofear

import android.app.Activity
import android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID
import android.content.Intent
import com.calnenia.cryptofear.ui.WidgetConfigActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetConfigTest {
    private fun configure(intent: Intent): Activity {
        val activity = Robolectric.buildActivity(WidgetConfigActivity::class.java, intent).setup().get()
        // Results are read only after the activity has called finish.
        waitFor { activity.isFinishing }
        return activity
    }

    @Test
    fun eachKindIsRenderedInItsStyleAndReturnsOkWithTheId() {
        Stub.up()
        val ids = widgetKinds.map { placeWidget(it) }
        fake(7, 3)
        for (id in ids) {
            val activity = configure(Intent().putExtra(EXTRA_APPWIDGET_ID, id))
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            assertEquals(id, shadowOf(activity).resultIntent.getIntExtra(EXTRA_APPWIDGET_ID, 0))
        }
        // The 7 and 3 from fake give value 7, change "+4" and fake's "Extreme Fear".
        assertWidgets(ids.map { appWidgets.getViewFor(it) }, 7, "Extreme Fear", "+4")
        // Empty data still configures successfully.
        fake()
        assertEquals(Activity.RESULT_OK, shadowOf(configure(Intent().putExtra(EXTRA_APPWIDGET_ID, ids[0]))).resultCode)
    }

    @Test
    fun missingOrUnknownIdCancels() {
        assertEquals(Activity.RESULT_CANCELED, shadowOf(configure(Intent())).resultCode)
        // No widget is placed in this test, so 999 is unknown.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(configure(Intent().putExtra(EXTRA_APPWIDGET_ID, 999))).resultCode)
    }
}
