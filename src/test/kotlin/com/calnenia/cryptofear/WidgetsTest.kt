package com.calnenia.cryptofear

import android.widget.ProgressBar
import com.calnenia.cryptofear.widget.WidgetReceiver
import io.appmetrica.analytics.AppMetrica
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    @Test
    fun updateRendersTheServedIndexInEachStyle() {
        Stub.up()
        val views = widgetKinds.map { appWidgets.getViewFor(placeWidget(it)) }
        assertEquals("Greed", views[0].text(R.id.widget_classification))
        assertEquals(61, views[2].findViewById<ProgressBar>(R.id.widget_bar).progress)
        assertEquals(61, views[3].findViewById<ProgressBar>(R.id.widget_ring).progress)
        assertEquals("-11", views[4].text(R.id.widget_change))
        assertEquals("Greed", views[5].text(R.id.widget_classification))
    }

    @Test
    fun enablingAndDisablingReportTheEventAndHasWidgets() {
        AppMetrica.REPORTS.clear()
        WidgetReceiver().onEnabled(RuntimeEnvironment.getApplication())
        WidgetReceiver().onDisabled(RuntimeEnvironment.getApplication())
        assertEquals(listOf("event widget_enabled", "profile {has_widgets=true}", "event widget_disabled", "profile {has_widgets=false}"),
            AppMetrica.REPORTS)
    }
}
