/*
 * Assembles and enqueues the periodic index refresh. Settings collect in a WorkSpecData,
 * PeriodicWorkBuilder turns them into a PeriodicWorkRequest with its constraints and tags, and
 * WorkChain enqueues that single request as unique periodic work under a name. SyncUseCase is the
 * refresh itself: the repository update first, the widgets second.
 */
package unnamed

import android.content.Context
import androidx.work.*
import androidx.work.impl.WorkManagerImpl
import com.calnenia.cryptofear.Repository.AlternativeMeRepository
import java.util.concurrent.TimeUnit

class IndexUpdateWorkManager(@JvmField val context: Context)

class NetworkRequestHolder(request: Any?)

class WorkConstraints(
    networkRequest: NetworkRequestHolder?,
    private val networkType: NetworkType,
    private val requiresCharging: Boolean,
    private val requiresDeviceIdle: Boolean,
    private val requiresBatteryNotLow: Boolean,
    private val requiresStorageNotLow: Boolean,
    contentTriggerUpdateDelay: Long,
    contentTriggerMaxDelay: Long,
    contentTriggers: Set<*>,
) {
    fun toConstraints() = Constraints.Builder()
        .setRequiredNetworkType(networkType)
        .setRequiresCharging(requiresCharging)
        .setRequiresDeviceIdle(requiresDeviceIdle)
        .setRequiresBatteryNotLow(requiresBatteryNotLow)
        .setRequiresStorageNotLow(requiresStorageNotLow)
        .build()

    companion object {
        // No network and no device condition is required.
        @JvmField val NONE = WorkConstraints(null, NetworkType.NOT_REQUIRED, false, false, false, false, -1L, -1L, emptySet<Any>())
    }
}

/** The request's settings, collected before build(). */
class WorkSpecData(@JvmField val workerClass: Class<out ListenableWorker>) {
    /**
     * Durations are in milliseconds, since build passes TimeUnit.MILLISECONDS; 21_600_000 is six
     * hours. WorkManager raises any interval below its 15-minute minimum to that minimum.
     */
    @JvmField var intervalDuration = 0L
    @JvmField var flexDuration = 0L
    @JvmField var constraints = WorkConstraints.NONE
}

abstract class WorkRequestBuilder(workerClass: Class<out ListenableWorker>) {
    @JvmField val workSpec = WorkSpecData(workerClass)
    @JvmField val tags = LinkedHashSet<String>()

    abstract fun build(): Any
}

class PeriodicWorkBuilder(workerClass: Class<out ListenableWorker>) : WorkRequestBuilder(workerClass) {
    override fun build(): PeriodicWorkRequest {
        val builder = PeriodicWorkRequest.Builder(workSpec.workerClass, workSpec.intervalDuration, TimeUnit.MILLISECONDS, workSpec.flexDuration, TimeUnit.MILLISECONDS)
            .setConstraints(workSpec.constraints.toConstraints())
        // Tags are added in insertion order, and the set has already dropped duplicates.
        tags.forEach { builder.addTag(it) }
        return builder.build()
    }
}

class WorkChain(
    private val workManager: WorkManagerImpl,
    private val name: String,
    private val policy: ExistingWorkPolicy,
    private val requests: List<PeriodicWorkRequest>,
    n: Int,
) {
    /**
     * Maps the policy by name, so KEEP and REPLACE carry over, but a name that
     * ExistingPeriodicWorkPolicy lacks, such as APPEND, throws IllegalArgumentException. single()
     * also throws unless exactly one request was given.
     */
    fun enqueue() = workManager.enqueueUniquePeriodicWork(name, ExistingPeriodicWorkPolicy.valueOf(policy.name), requests.single())
}

enum class WorkTrigger(val value: String) { HEARTBEAT("heartbeat"), EXACT("exact") }

class SyncUseCase(private val context: Context) {
    /** Refreshes the index, then the widgets. The alert notifications that enableNotifications allows read alerts that this build does not keep, so none is sent. */
    suspend fun sync(enableNotifications: Boolean) {
        // Update runs first so the widget render finds fresh data and skips its own fetch. If
        // update throws, the widgets are not touched and the exception reaches the caller.
        AlternativeMeRepository.update()
        WidgetUpdater.update(context)
    }
}
