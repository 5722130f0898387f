/*
 * Test helpers that put known index data where widgets and workers read it, and render widgets for
 * checking. Stub serves data over HTTP and loads it into AlternativeMeRepository; fake then
 * overwrites that value, so it needs Stub.up() or another fetch first. placeWidget runs a
 * receiver's update, and waitFor pumps the main looper and real threads until the result appears.
 */
package com.calnenia.cryptofear

import android.appwidget.*
import android.content.ComponentName
import android.os.Looper
import android.view.*
import android.widget.*
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.*
import com.calnenia.cryptofear.Gson.Models.AlternativeMe.Data
import com.calnenia.cryptofear.Gson.Models.AlternativeMe.Metadata
import com.calnenia.cryptofear.Repository.AlternativeMeRepository
import com.calnenia.cryptofear.widget.*
import java.time.Duration
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDateTime
import stubs.FngServer

/**
 * The stubs/ server on the port that the tests' alternativeme.url names; its data is stubs/fng-days.txt, newest 61
 * ("Greed") then 72. up() also fetches it into the repository, replacing what an earlier test left there.
 */
object Stub {
    /**
     * up() starts a server only while this is null, since binding port 18080 a second time would
     * fail.
     */
    private var server: FngServer? = null

    fun up() {
        if (server == null) server = FngServer.start(18080)
        // Blocking here makes the repository hold the served data before the test goes on.
        runBlocking { AlternativeMeRepository.update() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun down() {
        server?.stop()
        server = null
    }
}

/**
 * Runs the main looper, its clock and the background threads until the condition holds, then what they posted
 * (a LiveData whose posted value is dropped with the looper at a test's end takes no later postValue).
 */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!condition()) {
        // Throws IllegalStateException after 20 s of wall time.
        check(System.currentTimeMillis() < end) { "timed out" }
        // idleFor advances the paused looper's clock so delayed posts fire; the sleep lets real
        // background threads run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

val appWidgets get() = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))

/**
 * Counts up from 1, so each placement gets a new id.
 */
private var lastWidgetId = 0

/** Places a widget of the receiver's kind, as a launcher would, and waits for its first update's rendering. */
fun placeWidget(receiver: Class<out AppWidgetProvider>): Int {
    val app = RuntimeEnvironment.getApplication()
    val id = ++lastWidgetId
    appWidgets.addBoundWidget(id, AppWidgetProviderInfo().apply { provider = ComponentName(app, receiver) })
    // A fresh receiver gets onUpdate directly, as it would from the system's update broadcast.
    receiver.getDeclaredConstructor().newInstance().onUpdate(app, AppWidgetManager.getInstance(app), intArrayOf(id))
    waitFor { appWidgets.getViewFor(id) != null }
    return id
}

/** Puts other values (newest first) and a metadata error in the repository, as a fetch would. */
fun fake(vararg values: Byte, error: String? = null) {
    val fng = AlternativeMeRepository.fng.value!!.second
    // Each value is labelled "Extreme Fear" whatever its number; fake(7, 3) stores 7 as newest,
    // then 3, and fake() stores no data.
    AlternativeMeRepository.fng.value = LocalDateTime.now() to fng.copy(data = values.map { Data(it, "Extreme Fear", Date(), 3600) }, metadata = Metadata(error))
}

/**
 * assertWidgets reads views by index in this order.
 */
val widgetKinds = listOf(WidgetReceiver::class.java, BigNumberWidgetReceiver::class.java, GaugeWidgetReceiver::class.java,
    RingWidgetReceiver::class.java, GaugeDynamicsWidgetReceiver::class.java, IndexCoinsWidgetReceiver::class.java)

/** The texts that Compose content shows below the view. */
fun texts(view: View): List<String> = when (view) {
    is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(true).flatMap { node ->
        node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text }
    }
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Checks the widgets' views, in widgetKinds' order, for the value and what each kind adds to it. */
fun assertWidgets(views: List<View>, value: Int, classification: String, change: String) {
    views.forEach { assertEquals("$value", it.text(R.id.widget_value)) }
    assertEquals(classification, views[0].text(R.id.widget_classification))
    assertEquals(value, views[2].findViewById<ProgressBar>(R.id.widget_bar).progress)
    assertEquals(value, views[3].findViewById<ProgressBar>(R.id.widget_ring).progress)
    // For values 7 then 3 the change is "+4"; for the served 61 then 72 it is "-11".
    assertEquals(change, views[4].text(R.id.widget_change))
    assertEquals(classification, views[5].text(R.id.widget_classification))
}
