/*
 * Runs one scenario chosen by -Dstart and dumps what it produced: the index or info screen, the
 * Compose main screen with its heartbeat work, or the widgets after a config run, a worker run or
 * placement alone. Every scenario waits for its asynchronous step with waitFor, then calls show,
 * which prints the visible text and may save a bitmap.
 */
package com.calnenia.cryptofear

import android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID
import android.content.Intent
import android.graphics.*
import android.view.*
import android.widget.*
import androidx.compose.ui.platform.ViewRootForTest
import androidx.work.*
import com.calnenia.cryptofear.ui.MainActivity as NewMainActivity
import com.calnenia.cryptofear.ui.WidgetConfigActivity
import com.calnenia.cryptofear.widget.*
import com.calnenia.cryptofear.work_manager.IndexUpdateWork
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubs.FngServer

/**
 * The README's start, not a test (surefire runs it only by name): the app under Robolectric against the stubs/
 * server (-Dserver=off leaves it down); -Dstart picks what runs. Prints the texts on the screen and the analytics log,
 * and on x86 (graphicsMode NATIVE) writes target/start-<what>.png.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    private val app = RuntimeEnvironment.getApplication()
    private val what = System.getProperty("start", "index")

    /**
     * Walks the visible tree depth first and skips hidden subtrees entirely. The Compose root is
     * tested ahead of ViewGroup so its texts come from texts(). A determinate bar at 61 of 100
     * prints as [61/100].
     */
    private fun lines(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewRootForTest -> texts(view)
        view is TextView -> listOf(view.text.toString())
        view is ProgressBar && !view.isIndeterminate -> listOf("[${view.progress}/${view.max}]")
        view is ViewGroup -> (0 until view.childCount).flatMap { lines(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun show(title: String, view: View) {
        println("== $title\n" + lines(view).joinToString("\n"))
        // Without native graphics or a laid-out width nothing is drawn, since a zero-width bitmap
        // cannot be created.
        if (System.getProperty("robolectric.graphicsMode") != "NATIVE" || view.width == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The file name depends only on the scenario, so in widget runs each later widget
        // overwrites the earlier image.
        File("target/start-$what.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun runWork(worker: Class<out ListenableWorker>) {
        val request = OneTimeWorkRequest.Builder(worker).addTag("WORK_HEARTBEAT").build()
        WorkManager.getInstance(app).enqueue(request)
        val info = { WorkManager.getInstance(app).getWorkInfoById(request.id).get()!! }
        // Also stops when the work is back in ENQUEUED after an attempt, so a worker that asks for
        // a retry does not stall the wait.
        waitFor { info().let { it.state.isFinished || it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount > 0 } }
        println("== ${worker.simpleName}: ${info().state}, attempts ${info().runAttemptCount}")
    }

    @Test
    fun start() {
        ShadowLog.stream = System.out
        // With no server, both the widget placement and the widget dump below are skipped.
        val server = if (System.getProperty("server") == "off") null else FngServer.start(18080)
        when (what) {
            "index", "info" -> {
                val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
                waitFor { activity.findViewById<View>(R.id.loading_cl).visibility == View.GONE }
                if (what == "index") show("MainActivity", activity.window.decorView) else {
                    shadowOf(activity).clickMenuItem(R.id.actionbar_menu_Item_info)
                    // The InfoActivity is built from the intent that the menu click started.
                    val info = Robolectric.buildActivity(InfoActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
                    show("InfoActivity", info.window.decorView)
                }
            }
            "main" -> {
                // Any value of -Dalert, even an empty one, sets from_alert to true.
                val intent = Intent(app, NewMainActivity::class.java).putExtra("from_alert", System.getProperty("alert") != null)
                val activity = Robolectric.buildActivity(NewMainActivity::class.java, intent).setup().get()
                waitFor { texts(activity.window.decorView).size > 2 }
                show("ui.MainActivity", activity.window.decorView)
                println("== index_update_heartbeat: " + WorkManager.getInstance(app).getWorkInfosForUniqueWork("index_update_heartbeat").get())
            }
            else -> {
                // onEnabled runs before any widget is placed, and onDisabled runs after the dump.
                WidgetReceiver().onEnabled(app)
                if (server != null) widgetKinds.forEach { placeWidget(it) }
                when (what) {
                    "config" -> {
                        val id = System.getProperty("id")?.toInt()
                        // Without -Did the intent carries no widget id extra.
                        val intent = if (id == null) Intent() else Intent().putExtra(EXTRA_APPWIDGET_ID, id)
                        val activity = Robolectric.buildActivity(WidgetConfigActivity::class.java, intent).setup().get()
                        waitFor { activity.isFinishing }
                        // Prints 0 when the result intent lacks the id, and null when there is no
                        // result intent at all.
                        println("== WidgetConfigActivity result ${shadowOf(activity).resultCode}, id ${shadowOf(activity).resultIntent?.getIntExtra(EXTRA_APPWIDGET_ID, 0)}")
                    }
                    "work" -> runWork(IndexUpdateWork::class.java)
                    "refresh" -> runWork(WidgetRefreshWorker::class.java)
                }
                // Pairs the i-th kind in widgetKinds with widget id i + 1, the order in which they
                // were placed.
                if (server != null) widgetKinds.forEachIndexed { i, it -> show(it.simpleName, appWidgets.getViewFor(i + 1)) }
                WidgetReceiver().onDisabled(app)
            }
        }
        server?.stop()
    }
}
