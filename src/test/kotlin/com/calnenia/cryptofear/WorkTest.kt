/*
 * Robolectric tests of the WorkManager workers: IndexUpdateWork refetches the index and reports
 * success, or retry plus the error when the server is down, and WidgetRefreshWorker re-renders
 * placed widgets. run() builds each worker through the app's own WorkerFactory and returns its
 * result with the analytics reports made meanwhile.
 */
package com.calnenia.cryptofear

import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.calnenia.cryptofear.Repository.AlternativeMeRepository
import com.calnenia.cryptofear.widget.*
import com.calnenia.cryptofear.work_manager.IndexUpdateWork
import io.appmetrica.analytics.AppMetrica
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import unnamed.AppComponent

@RunWith(RobolectricTestRunner::class)
class WorkTest {
    private val app = RuntimeEnvironment.getApplication() as App

    /** Runs the worker as WorkManager would, through the app's WorkerFactory. */
    private fun run(worker: Class<out ListenableWorker>): Pair<ListenableWorker.Result, List<String>> {
        AppMetrica.REPORTS.clear()
        // The tests expect this tag to show as trigger=heartbeat in the reports.
        val future = TestListenableWorkerBuilder.from(app, worker).setTags(listOf("WORK_HEARTBEAT"))
            .setWorkerFactory((app.getGeneratedComponent() as AppComponent).workerFactory).build().startWork()
        waitFor { future.isDone }
        return future.get() to AppMetrica.REPORTS.toList()
    }

    @Test
    fun indexUpdateFetchesTheIndexAndReportsSuccess() {
        Stub.up()
        // Faking 7 first shows that the 61 checked below came from the worker's fetch.
        fake(7)
        val (result, reports) = run(IndexUpdateWork::class.java)
        assertEquals(ListenableWorker.Result.success(), result)
        assertEquals(61.toByte(), AlternativeMeRepository.fng.value!!.second.data.first().value)
        assertTrue(reports.contains("event work_sync {result=success, trigger=heartbeat}"))
    }

    @Test
    fun indexUpdateRetriesAndReportsTheErrorWhenTheServerIsDown() {
        // With the server stopped, the connection is refused and the fetch fails with
        // ConnectException.
        Stub.down()
        val (result, reports) = run(IndexUpdateWork::class.java)
        assertEquals(ListenableWorker.Result.retry(), result)
        assertTrue(reports.contains("event work_sync {result=retry, trigger=heartbeat}"))
        assertTrue(reports.any { it.startsWith("error work_sync: java.net.ConnectException") })
    }

    @Test
    fun widgetRefreshReRendersPlacedWidgets() {
        Stub.up()
        val id = placeWidget(GaugeWidgetReceiver::class.java)
        // Faked after placing, so the test expects the refresh to render 7 instead of the served
        // 61.
        fake(7)
        assertEquals(ListenableWorker.Result.success(), run(WidgetRefreshWorker::class.java).first)
        assertEquals("7", appWidgets.getViewFor(id).text(R.id.widget_value))
    }
}
