/*
 * Glue for the main screen's activity. BaseComponentActivity exposes a LifecycleTracker and a
 * lazily read factory, ViewModelProducer picks what a ViewModelLazy needs, MainStartupBlock
 * refreshes the repository at start, and ContentSetter hands MainContent to Compose. MainViewModel
 * holds the repository's own fng object rather than a value of its own, so the screen and the
 * widgets read one source. Startup failures are logged under LOG_TAG and never rethrown.
 */
package unnamed

import android.app.Activity
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.contextaware.OnContextAvailableListener
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.*
import com.calnenia.cryptofear.LOG_TAG
import com.calnenia.cryptofear.Repository.AlternativeMeRepository
import com.calnenia.cryptofear.ui.MainActivity
import kotlinx.coroutines.CoroutineScope

open class BaseComponentActivity : ComponentActivity() {
    @JvmField val lifecycleRegistry = LifecycleTracker(this)
    /**
     * Reads defaultViewModelProviderFactory on first access rather than while the activity is
     * being constructed, and keeps that one factory afterwards.
     */
    @JvmField val defaultViewModelFactory: Lazy<ViewModelProvider.Factory> = lazy { defaultViewModelProviderFactory }

    fun addOnContextAvailable(listener: OnContextAvailableListener) = addOnContextAvailableListener(listener)
}

/** Follows the owner's real lifecycle in state; observers are handed on to it. */
class LifecycleTracker(private val owner: LifecycleOwner) : LifecycleEventObserver {
    @JvmField var state = Lifecycle.State.INITIALIZED

    /**
     * Registering here makes every later lifecycle event refresh state; until the first event
     * arrives, state stays INITIALIZED.
     */
    init {
        owner.lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Copies the owner's current state instead of deriving it from the event, so state matches
        // the lifecycle as it stands at each callback.
        state = source.lifecycle.currentState
    }

    fun addObserver(observer: LifecycleObserver) = owner.lifecycle.addObserver(observer)
}

/** Supplies the activity's factory (n % 3 == 0), ViewModelStore (1) or creation extras (2) to a ViewModelLazy. */
class ViewModelProducer(private val activity: MainActivity, private val n: Int) : () -> Any {
    /**
     * Kotlin's % keeps the sign of n, so n = 4 gives 1 (the store) and n = -1 gives -1, which
     * falls to the extras branch.
     */
    override fun invoke(): Any = when (n % 3) {
        0 -> activity.viewModelFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}

object SharedHelpers {
    @JvmStatic
    fun wrapViewModelFactory(activity: ComponentActivity, factory: ViewModelProvider.Factory): ViewModelProvider.Factory =
        object : ViewModelProvider.Factory by factory {}
}

/** The index data for the Compose content. */
class MainViewModel : ViewModel() {
    val fng = AlternativeMeRepository.fng
}

class StandViewModel : ViewModel()
class GaugeDynamicsViewModel : ViewModel()
class CoinDynamicsViewModel : ViewModel()

/** Loads the index when the main screen starts. */
class MainStartupBlock(private val activity: MainActivity, continuation: Any?, n: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            AlternativeMeRepository.update()
        } catch (e: Exception) {
            Log.e(LOG_TAG, e.toString())
        }
    }
}

class ComposableBody(key: Int, @JvmField val content: MainContent, tracked: Boolean)

object ContentSetter {
    @JvmStatic
    fun setContent(activity: ComponentActivity, body: ComposableBody) = activity.setContent { body.content.Show() }
}

open class SplashInstaller(n: Int, private val activity: Activity) {
    fun install() = activity.installSplashScreen()
}

class SplashInstaller31(activity: Activity) : SplashInstaller(31, activity)
