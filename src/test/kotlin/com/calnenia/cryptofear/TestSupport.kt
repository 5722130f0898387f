package com.calnenia.cryptofear

import android.appwidget.AppWidgetProvider
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.FngServer
import java.time.Duration

/** The stubs/ server on the port that the tests' alternativeme.url names; its data is stubs/fng-days.txt, newest 61 ("Greed") then 72. */
object Stub {
    private var server: FngServer? = null

    fun up() {
        if (server == null) server = FngServer.start(18080)
    }

    fun down() {
        server?.stop()
        server = null
    }
}

/** Runs the main looper, its clock and the background threads until the condition holds. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

val appWidgets get() = shadowOf(android.appwidget.AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))

/** Places a widget of the receiver's kind and waits for its first rendering. */
fun placeWidget(receiver: Class<out AppWidgetProvider>): Int {
    val id = appWidgets.createWidget(receiver, R.layout.widget_big_number)
    waitFor { appWidgets.getViewFor(id).text(R.id.widget_value) == "61" }
    return id
}
