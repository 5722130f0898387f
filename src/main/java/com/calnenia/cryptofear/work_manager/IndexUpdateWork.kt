/*
 * Runs a background sync through SyncUseCase with notifications enabled, then reports the outcome
 * to AppMetrica, tagged with what triggered the work. Any throwable turns into a retry rather than
 * a failure, after it is logged and passed to ErrorReporter. The finally block logs the finish on
 * both paths.
 */
package com.calnenia.cryptofear.work_manager

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import io.appmetrica.analytics.AppMetrica
import unnamed.ErrorReporter
import unnamed.SyncUseCase
import unnamed.WorkTrigger

class IndexUpdateWork(
    context: Context,
    params: WorkerParameters,
    private val syncUseCase: SyncUseCase,
    private val errorReporter: ErrorReporter,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        Log.d("MYLOG", "Work $id started")
        // Work tagged WORK_HEARTBEAT counts as a heartbeat run; any other work, including untagged
        // work, counts as exact.
        val trigger = if (tags.contains("WORK_HEARTBEAT")) WorkTrigger.HEARTBEAT else WorkTrigger.EXACT
        return try {
            syncUseCase.sync(enableNotifications = true)
            AppMetrica.reportEvent("work_sync", mapOf("result" to "success", "trigger" to trigger.value))
            Result.success()
        } catch (e: Throwable) {
            Log.e("MYLOG", "Work throws:${e.message}", e)
            AppMetrica.reportEvent("work_sync", mapOf("result" to "retry", "trigger" to trigger.value))
            ErrorReporter.report("work_sync", e)
            Result.retry()

        } finally {
            Log.d("MYLOG", "Work $id finished")
        }
    }
}
