package com.calnenia.cryptofear.widget

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import unnamed.WidgetUpdater

/**
 * Hard-refresh of all home-screen widgets. Failures of the update are ignored
 * and the work always reports success.
 */
class WidgetRefreshWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // runCatching swallows every exception, cancellation included, so a failed update never
        // triggers a WorkManager retry.
        runCatching { WidgetUpdater.update(applicationContext) }
        return Result.success()
    }
}
