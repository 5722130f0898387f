/*
 * Draws the index from AlternativeMeRepository into home-screen widgets. Each receiver supplies a
 * WidgetDelegate whose bind chain fills a fresh RemoteViews: the base sets the value, and
 * subclasses add the classification, progress or daily change after calling super. All rendering
 * goes through AbstractWidgetReceiver.render, which fetches only when no data is loaded, so
 * receivers, WidgetUpdater and WidgetConfigBlock share one data source and one rule for empty
 * data.
 */
package unnamed

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.*
import android.util.Log
import android.widget.RemoteViews
import com.calnenia.cryptofear.Gson.Models.AlternativeMe.Data
import com.calnenia.cryptofear.LOG_TAG
import com.calnenia.cryptofear.R
import com.calnenia.cryptofear.Repository.AlternativeMeRepository
import com.calnenia.cryptofear.widget.*
import kotlinx.coroutines.*

/** Renders the latest index (data[0] newest) into a widget's RemoteViews. */
abstract class WidgetDelegate(private val layout: Int) {
    // Builds a new RemoteViews on every call. data must have at least one entry, since bind reads
    // data.first().
    fun views(context: Context, data: List<Data>) = RemoteViews(context.packageName, layout).also { bind(it, data) }

    protected open fun bind(views: RemoteViews, data: List<Data>) {
        views.setTextViewText(R.id.widget_value, data.first().value.toString())
    }
}

open class DefaultWidgetDelegate(layout: Int = R.layout.widget_compact) : WidgetDelegate(layout) {
    override fun bind(views: RemoteViews, data: List<Data>) {
        super.bind(views, data)
        // The override calls super first, so the value is set before the classification.
        views.setTextViewText(R.id.widget_classification, data.first().valueClassification)
    }
}

class BigNumberWidgetDelegate : WidgetDelegate(R.layout.widget_big_number)

open class GaugeWidgetDelegate(layout: Int = R.layout.widget_gauge) : WidgetDelegate(layout) {
    override fun bind(views: RemoteViews, data: List<Data>) {
        super.bind(views, data)
        // Max is fixed at 100, so a value of 61 draws the bar 61/100 full.
        views.setProgressBar(R.id.widget_bar, 100, data.first().value.toInt(), false)
    }
}

class RingWidgetDelegate : WidgetDelegate(R.layout.widget_ring) {
    override fun bind(views: RemoteViews, data: List<Data>) {
        super.bind(views, data)
        views.setProgressBar(R.id.widget_ring, 100, data.first().value.toInt(), false)
    }
}

/** The gauge plus the change from the day before. */
class GaugeDynamicsWidgetDelegate : GaugeWidgetDelegate(R.layout.widget_gauge_dynamics) {
    override fun bind(views: RemoteViews, data: List<Data>) {
        super.bind(views, data)
        // For example, 61 today and 55 the day before gives +6, the reverse gives -6 with its own
        // sign, and a single entry shows 0.
        val change = if (data.size > 1) data[0].value - data[1].value else 0
        views.setTextViewText(R.id.widget_change, if (change > 0) "+$change" else "$change")
    }
}

/** Value and classification: the coin prices came from an API this build leaves out. */
class IndexCoinsWidgetDelegate : DefaultWidgetDelegate(R.layout.widget_index_coins)

abstract class AbstractWidgetReceiver : AppWidgetProvider() {
    abstract fun delegate(): WidgetDelegate

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // goAsync keeps the broadcast alive past onUpdate's return until finish is called. The
        // finally block calls it even when rendering fails.
        val pending = goAsync()
        // MainScope runs on the main thread, and render itself moves the fetch to Dispatchers.IO.
        MainScope().launch {
            try {
                render(context, appWidgetIds, delegate())
            } catch (e: Exception) {
                Log.e(LOG_TAG, e.toString())
            } finally {
                pending?.finish()
            }
        }
    }

    companion object {
        /** Renders the ids from the repository's latest data, fetching it first when there is none; an empty list leaves them. */
        suspend fun render(context: Context, ids: IntArray, delegate: WidgetDelegate) = withContext(Dispatchers.Main) {
            // If fng is still null after update, the !! on the next line throws, and onUpdate
            // catches and logs it.
            if (AlternativeMeRepository.fng.value == null) withContext(Dispatchers.IO) { AlternativeMeRepository.update() }
            val data = AlternativeMeRepository.fng.value!!.second.data.ifEmpty { return@withContext }
            AppWidgetManager.getInstance(context).updateAppWidget(ids, delegate.views(context, data))
        }
    }
}

/** Picks the delegate of each kind of widget. */
enum class WidgetType(val receiver: Class<out AbstractWidgetReceiver>) {
    GAUGE(GaugeWidgetReceiver::class.java),
    BIG_NUMBER(BigNumberWidgetReceiver::class.java),
    RING(RingWidgetReceiver::class.java),
    GAUGE_DYNAMICS(GaugeDynamicsWidgetReceiver::class.java),
    INDEX_COINS(IndexCoinsWidgetReceiver::class.java),
    COMPACT(WidgetReceiver::class.java);

    /**
     * Instantiates the receiver by reflection through its no-argument constructor only to ask for
     * its delegate, so each call gets a new receiver and a new delegate.
     */
    fun delegate() = receiver.getDeclaredConstructor().newInstance().delegate()
}

object WidgetUpdater {
    /** Re-renders every placed widget of the six receivers. */
    suspend fun update(context: Context) {
        val manager = AppWidgetManager.getInstance(context)
        WidgetType.values().forEach {
            // Types with no placed widgets are skipped. The first render that finds no data
            // fetches it, and later ones reuse it.
            val ids = manager.getAppWidgetIds(ComponentName(context, it.receiver))
            if (ids.isNotEmpty()) AbstractWidgetReceiver.render(context, ids, it.delegate())
        }
    }
}

class WidgetId(@JvmField val id: Int)

class FailureResult(@JvmField val error: Throwable)

class WidgetManagerWrapper(context: Context) {
    @JvmField val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
}

/** Renders the configured widget and returns RESULT_OK with its id; finishes (cancelled) when the id is unknown. */
class WidgetConfigBlock(private val resolvedId: WidgetId?, private val activity: Activity, private val type: WidgetType, private val id: Int, continuation: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (resolvedId != null) {
            // Renders only the resolved id, while the result intent carries id as it was passed
            // in.
            AbstractWidgetReceiver.render(activity, intArrayOf(resolvedId.id), type.delegate())
            activity.setResult(Activity.RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        }
        activity.finish()
    }
}
