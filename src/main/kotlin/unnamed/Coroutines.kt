package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.*

class DefaultDispatcher : CoroutineContext by Dispatchers.Default

object AppDispatchers {
    @JvmField val DEFAULT = DefaultDispatcher()
}

class EmptyContext : CoroutineContext by EmptyCoroutineContext

object EmptyContexts {
    @JvmField val EMPTY = EmptyContext()
}

object JobKeys {
    @JvmField val JOB: CoroutineContext.Key<Job> = Job
}

interface JobHandle : Job

/** A SupervisorJob(parent) as a context element. */
class SupervisorHandle(parent: Job?) : CoroutineContext by SupervisorJob(parent)

class ImmediateDispatcher : CoroutineContext by Dispatchers.Main.immediate

class MainDispatchers {
    @JvmField val immediate = ImmediateDispatcher()

    companion object {
        @JvmField val MAIN = MainDispatchers()
    }
}

object ContextOps {
    @JvmStatic
    fun plus(a: CoroutineContext, b: CoroutineContext) = a + b
}

class ScopeHandle(override val coroutineContext: CoroutineContext) : CoroutineScope

object LifecycleScopes {
    @JvmStatic
    fun of(owner: LifecycleOwner): CoroutineScope = owner.lifecycleScope
}

object CoroutineBuilders {
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, start: CoroutineStart?, block: suspend CoroutineScope.() -> Unit, mask: Int) =
        scope.launch(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT, block)
}

object KotlinChecks {
    @JvmStatic
    fun throwUninitialized(name: String): Nothing = throw UninitializedPropertyAccessException("lateinit property $name has not been initialized")
}

object CollectionHelpers {
    @JvmStatic
    fun <T> toSet(items: Iterable<T>) = items.toSet()
}

object RangeHelpers {
    @JvmStatic
    fun coerceIn(value: Long, min: Long, max: Long) = value.coerceIn(min, max)
}
