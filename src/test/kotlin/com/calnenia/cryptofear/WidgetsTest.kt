/*
 * Robolectric tests that every widget kind renders the served index, and that enabling and
 * disabling report to analytics in order.
 */
package com.calnenia.cryptofear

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
        // The stub serves 61, then 72: label "Greed", change 61 − 72 = "-11".
        assertWidgets(widgetKinds.map { appWidgets.getViewFor(placeWidget(it)) }, 61, "Greed", "-11")
    }

    @Test
    fun enablingAndDisablingReportTheEventAndHasWidgets() {
        // REPORTS is static, so earlier tests' reports are cleared first.
        AppMetrica.REPORTS.clear()
        WidgetReceiver().onEnabled(RuntimeEnvironment.getApplication())
        WidgetReceiver().onDisabled(RuntimeEnvironment.getApplication())
        assertEquals(listOf("event widget_enabled", "profile {has_widgets=true}", "event widget_disabled", "profile {has_widgets=false}"),
            AppMetrica.REPORTS)
    }
}
