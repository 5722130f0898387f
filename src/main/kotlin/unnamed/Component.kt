/*
 * Hand-built dependency wiring around one AppComponent, whose fields are created eagerly in its
 * constructor and then shared by every activity, widget receiver and worker that asks for them.
 * EntryPointLookup and ActivityComponentHolder both reach the component through the application.
 * InjectionListener copies its fields into an activity once that activity's context becomes
 * available.
 */
package unnamed

import android.app.Activity
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.contextaware.OnContextAvailableListener
import androidx.work.*
import com.calnenia.cryptofear.ui.MainActivity
import com.calnenia.cryptofear.ui.WidgetConfigActivity
import com.calnenia.cryptofear.widget.WidgetReceiver
import com.calnenia.cryptofear.work_manager.IndexUpdateWork
import java.util.function.Supplier

/** The app's dependency container: App holds one and hands it out. */
interface GeneratedComponentOwner {
    fun getGeneratedComponent(): Any
}

class AppComponent(context: Context) : WidgetReceiver.WidgetEntryPoint {
    @JvmField val statTracker = StatTracker()
    @JvmField val indexUpdateWorkManager = IndexUpdateWorkManager(context)
    /**
     * Unlike the other fields, each get() builds a new ProfileUpdater.
     */
    @JvmField val profileUpdaterProvider = Supplier { ProfileUpdater() }
    @JvmField val syncUseCase = SyncUseCase(context)
    @JvmField val errorReporter = ErrorReporter

    /** Builds IndexUpdateWork with its dependencies; other workers fall back to WorkManager's default factory. */
    @JvmField val workerFactory = object : WorkerFactory() {
        // Every IndexUpdateWork receives the same syncUseCase and errorReporter instances held by
        // this component.
        override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? =
            if (workerClassName == IndexUpdateWork::class.java.name) IndexUpdateWork(appContext, workerParameters, syncUseCase, errorReporter) else null
    }
}

object EntryPointLookup {
    @JvmStatic
    fun <T> fromApplication(context: Context, entryPoint: Class<T>): T =
        entryPoint.cast((context.applicationContext as GeneratedComponentOwner).getGeneratedComponent())
}

class SavedStateHolder(@JvmField var extras: Any?)

class ActivityComponentHolder(private val activity: ComponentActivity) {
    @JvmField var savedStateHolder: SavedStateHolder? = null

    fun getGeneratedComponent(): Any = (activity.application as GeneratedComponentOwner).getGeneratedComponent()

    fun initSavedState() {
        savedStateHolder = SavedStateHolder(activity.defaultViewModelCreationExtras)
    }
}

/** Injects MainActivity (1) or WidgetConfigActivity (2) once, when its context becomes available. */
class InjectionListener(private val activity: Activity, private val kind: Int) : OnContextAvailableListener {
    override fun onContextAvailable(context: Context) {
        // Any kind other than 1 is treated as WidgetConfigActivity, and the cast fails for any
        // other activity.
        if (kind == 1) {
            val a = activity as MainActivity
            // The injected flag turns repeat notifications into no-ops, so fields that were set
            // once are not replaced.
            if (a.injected) return
            a.injected = true
            val component = a.getGeneratedComponent() as AppComponent
            a.statTracker = component.statTracker
            a.indexUpdateWorkManager = component.indexUpdateWorkManager
        } else {
            val a = activity as WidgetConfigActivity
            if (a.injected) return
            a.injected = true
            a.statTracker = (a.getGeneratedComponent() as AppComponent).statTracker
        }
    }
}
