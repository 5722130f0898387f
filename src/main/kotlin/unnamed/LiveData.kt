/*
 * Drives the keep-screen-on window flag from the settings DataStore. By their types, the pieces
 * chain as follows: StreamTransform maps a Preferences flow to a Boolean, StreamOperator
 * deduplicates it, FlowLiveData collects it, and BoundObserver and ObserverAdapter pass it to
 * MainActivityCallback. FlowLiveData collects only while it has active observers, and
 * BoundObserver attaches or detaches its observer as the owner starts, stops and is destroyed.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.WindowManager
import androidx.datastore.preferences.core.*
import androidx.lifecycle.*
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch

/** The Preferences DataStore named settings. */
class SettingsDataStore(@JvmField val file: File) {
    /**
     * PreferenceDataStoreFactory requires a file ending in .preferences_pb, which the path built
     * in DataStores.get has.
     */
    @JvmField val dataStore = PreferenceDataStoreFactory.create { file }
}

object DataStores {
    private var settings: SettingsDataStore? = null

    /** One store per settings file, as DataStore allows. */
    @JvmStatic
    @Synchronized
    fun get(context: Context): SettingsDataStore {
        // The path is built from applicationContext, so any activity or the application itself
        // yields the same path, and a second call returns the cached store.
        val file = File(context.applicationContext.filesDir, "datastore/settings.preferences_pb")
        settings?.let { if (it.file == file) return it }
        return SettingsDataStore(file).also { settings = it }
    }
}

/** Reads keep_screen_on, false when unset. */
class SettingsChangeBlock(activity: Activity, continuation: Any?) {
    fun keepScreenOn(preferences: Preferences) = preferences[booleanPreferencesKey("keep_screen_on")] ?: false
}

/**
 * The mapping runs for each upstream emission, so emissions true, true, false become true, true,
 * false here and then true, false after StreamOperator.
 */
class StreamTransform(upstream: Flow<Preferences>, block: SettingsChangeBlock, n: Int) : Flow<Boolean> by upstream.map({ block.keepScreenOn(it) })

/** Drops repeated values. */
class StreamOperator<T>(n: Int, upstream: Flow<T>) : Flow<T> by upstream.distinctUntilChanged()

/** Sets or clears FLAG_KEEP_SCREEN_ON on the activity's window. */
class MainActivityCallback(n: Int, private val activity: Activity) {
    operator fun invoke(keepScreenOn: Any?) {
        // Only a Boolean true sets the flag; false, null or any other value clears it.
        if (keepScreenOn == true) activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}

class ObserverAdapter(private val callback: MainActivityCallback) : Observer<Any?> {
    override fun onChanged(value: Any?) = callback(value)
}

class SourceMap : HashMap<Any, Any>()

/** flow.asLiveData(): while active, blockRunner collects the source into this LiveData. */
class FlowLiveData : MutableLiveData<Any?>() {
    @JvmField var sources: SourceMap? = null
    @JvmField var blockRunner: FlowBlockRunner? = null
    @JvmField val observers = HashMap<Observer<*>, ObserverEntry>()

    override fun onActive() {
        // Called when the first active observer arrives. maybeRun starts nothing while a
        // collection is already running, and nothing at all once RunnerCallback has cleared
        // blockRunner.
        blockRunner?.maybeRun()
    }

    override fun onInactive() {
        // With no active observers the collection is cancelled, and the next onActive collects the
        // flow afresh.
        blockRunner?.cancel()
    }
}

class LiveDataSourceBlock(private val source: Flow<*>, continuation: Any?, n: Int) {
    /**
     * setValue is called directly, so the runner's scope must dispatch on the main thread.
     */
    suspend fun run(liveData: FlowLiveData) = source.collect { liveData.value = it }
}

class RunnerCallback(n: Int, private val liveData: FlowLiveData) : () -> Unit {
    override fun invoke() {
        liveData.blockRunner = null
    }
}

class FlowBlockRunner(private val liveData: FlowLiveData, private val block: LiveDataSourceBlock, private val scope: CoroutineScope, private val onDone: RunnerCallback) {
    private var job: Job? = null

    fun maybeRun() {
        if (job == null) job = scope.launch {
            block.run(liveData)
            // Reached only when the flow completes normally; cancellation skips it and leaves the
            // runner in place for a restart.
            onDone()
        }
    }

    fun cancel() {
        job?.cancel()
        job = null
    }
}

abstract class ObserverEntry {
    abstract fun isAttachedTo(owner: LifecycleOwner): Boolean
}

/** Keeps the observer on the LiveData while the owner is at least STARTED; removes it at DESTROYED. */
class BoundObserver(private val liveData: FlowLiveData, private val owner: LifecycleOwner, private val observer: Observer<Any?>) :
    ObserverEntry(), LifecycleEventObserver {
    override fun isAttachedTo(owner: LifecycleOwner) = this.owner === owner

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Reads the current state instead of the event: ON_STOP leaves CREATED and removes the
        // observer, and ON_START reaches STARTED and adds it back.
        val state = owner.lifecycle.currentState
        if (state == Lifecycle.State.DESTROYED) {
            liveData.removeObserver(observer)
            liveData.observers.remove(observer)
            // Drops all three registrations so that neither the LiveData, its map nor the
            // lifecycle keeps the observer.
            owner.lifecycle.removeObserver(this)
        } else if (state.isAtLeast(Lifecycle.State.STARTED)) {
            // LiveData keeps one entry per observer, so repeated STARTED and RESUMED events add it
            // only once.
            liveData.observeForever(observer)
        } else {
            liveData.removeObserver(observer)
        }
    }
}

object MainThreadAssert {
    @JvmStatic
    fun check(method: String) {
        // Throws IllegalStateException naming method when called from any thread but the main
        // looper's.
        check(Looper.myLooper() == Looper.getMainLooper()) { "Cannot invoke $method on a background thread" }
    }
}

object Errors {
    @JvmStatic
    fun illegalArgument(message: String): Nothing = throw IllegalArgumentException(message)
}
