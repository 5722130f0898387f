package unnamed

import android.content.Context
import androidx.work.*
import com.calnenia.cryptofear.Repository.AlternativeMeRepository
import java.util.concurrent.TimeUnit

class IndexUpdateWorkManager(@JvmField val context: Context)

class NetworkRequestHolder(request: Any?) {
    companion object {
        @JvmField val DEFAULT = NetworkRequestHolder(null)
    }
}

enum class NetworkKind { NOT_REQUIRED, CONNECTED, UNMETERED, NOT_ROAMING, METERED }

class WorkConstraints(
    networkRequest: NetworkRequestHolder?,
    private val networkKind: NetworkKind,
    private val requiresCharging: Boolean,
    private val requiresDeviceIdle: Boolean,
    private val requiresBatteryNotLow: Boolean,
    private val requiresStorageNotLow: Boolean,
    contentTriggerUpdateDelay: Long,
    contentTriggerMaxDelay: Long,
    contentTriggers: Set<*>,
) {
    fun toConstraints() = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.valueOf(networkKind.name))
        .setRequiresCharging(requiresCharging)
        .setRequiresDeviceIdle(requiresDeviceIdle)
        .setRequiresBatteryNotLow(requiresBatteryNotLow)
        .setRequiresStorageNotLow(requiresStorageNotLow)
        .build()

    companion object {
        @JvmField val NONE = WorkConstraints(null, NetworkKind.NOT_REQUIRED, false, false, false, false, -1L, -1L, emptySet<Any>())
    }
}

class SpecMapper

/** The request's settings, collected before build(). */
class WorkSpecData(@JvmField val workerClass: Class<out ListenableWorker>) {
    @JvmField var intervalDuration = 0L
    @JvmField var flexDuration = 0L
    @JvmField var constraints = WorkConstraints.NONE

    companion object {
        @JvmField val ID_MAPPER = SpecMapper()
    }
}

abstract class WorkRequestBuilder(workerClass: Class<out ListenableWorker>) {
    @JvmField val workSpec = WorkSpecData(workerClass)
    @JvmField val tags = LinkedHashSet<String>()

    abstract fun build(): Any
}

class PeriodicWorkRequestData(@JvmField val request: PeriodicWorkRequest)

class PeriodicWorkBuilder(workerClass: Class<out ListenableWorker>) : WorkRequestBuilder(workerClass) {
    override fun build(): PeriodicWorkRequestData {
        val builder = PeriodicWorkRequest.Builder(workSpec.workerClass, workSpec.intervalDuration, TimeUnit.MILLISECONDS, workSpec.flexDuration, TimeUnit.MILLISECONDS)
            .setConstraints(workSpec.constraints.toConstraints())
        tags.forEach { builder.addTag(it) }
        return PeriodicWorkRequestData(builder.build())
    }
}

class WorkManagerImplementation(@JvmField val workManager: WorkManager) {
    companion object {
        @JvmStatic
        fun getInstance(context: Context) = WorkManagerImplementation(WorkManager.getInstance(context))
    }
}

enum class ExistingWorkPolicyKind { REPLACE, KEEP, UPDATE, CANCEL_AND_REENQUEUE }

class WorkChain(
    private val workManager: WorkManagerImplementation,
    private val name: String,
    private val policy: ExistingWorkPolicyKind,
    private val requests: List<PeriodicWorkRequestData>,
    n: Int,
) {
    fun enqueue() = workManager.workManager.enqueueUniquePeriodicWork(name, ExistingPeriodicWorkPolicy.valueOf(policy.name), requests.single().request)
}

enum class WorkTrigger(val value: String) { HEARTBEAT("heartbeat"), EXACT("exact") }

class SyncUseCase(private val context: Context) {
    /** Refreshes the index, then the widgets. The alert notifications that enableNotifications allows read alerts that this build does not keep, so none is sent. */
    suspend fun sync(enableNotifications: Boolean) {
        AlternativeMeRepository.update()
        WidgetUpdater.update(context)
    }
}
