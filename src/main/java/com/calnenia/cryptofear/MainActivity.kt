/*
 * Shows the current index value and its classification, a list of past entries, and a countdown to
 * the next update, along with a banner ad and an update-check dialog. Both runUpdate and
 * pull-to-refresh set the loading block and call AlternativeMeRepository.update on a background
 * coroutine. Successful results arrive through the repository's fng LiveData, whose observer fills
 * the shared history list and headline views, restarts the countdown and shows either the data or
 * the error block. An exception thrown by update instead goes straight to the error block on the
 * UI thread.
 */
package com.calnenia.cryptofear

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.javiersantos.appupdater.AppUpdater
import com.github.javiersantos.appupdater.enums.Display
import com.github.javiersantos.appupdater.enums.UpdateFrom
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.calnenia.cryptofear.Gson.Models.AlternativeMe.Data
import com.calnenia.cryptofear.Repository.AlternativeMeRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

class MainActivity : AppCompatActivity() {
    /**
     * This is null until the first good result, and it is kept so that a newer result or onDestroy
     * can cancel the running countdown.
     */
    private var countDownTimer: CountDownTimer? = null
    private lateinit var appUpdater: AppUpdater
    /**
     * This is the same list instance the adapter holds. The observer clears and refills it in
     * place, so it must never be reassigned.
     */
    private val history: MutableList<Data> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        MobileAds.initialize(this) {}
        val adRequest = AdRequest.Builder().build()
        findViewById<AdView>(R.id.ads_bottom_banner).loadAd(adRequest)

        // Create AlertDialog for suggestion to update application version
        appUpdater =
            AppUpdater(this)
                .setDisplay(Display.DIALOG)
                .setUpdateFrom(UpdateFrom.JSON)
                .setUpdateJSON("https://updates.example/?app=com.calnenia.cryptofear&version=3")
                .setCancelable(false)

        // The dialog is non-cancelable, so when an update is offered the user must answer it.
        appUpdater.start()

        findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh).setColorSchemeColors(
            resources.getColor(android.R.color.holo_blue_bright),
            resources.getColor(android.R.color.holo_green_light),
            resources.getColor(android.R.color.holo_orange_light),
            resources.getColor(android.R.color.holo_red_light))
        // A pull runs the same path as the first load, and stopSwipeRefresh later clears the
        // spinner from either the observer or the catch block.
        findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh).setOnRefreshListener {
            runUpdate()
        }

        val layoutManager = LinearLayoutManager(this)
        val adapter = AlternativeMeHistoryAdapter(history)
        findViewById<RecyclerView>(R.id.history_rv).apply {
            this.layoutManager = layoutManager
            this.adapter = adapter
        }
        // The observer is tied to this activity's lifecycle, so LiveData delivers values only
        // while the activity is started and drops the observer on destroy.
        subscribeToData(adapter)
        runUpdate()
    }

    override fun onDestroy() {
        // Cancelling here stops later ticks from touching the views of a destroyed activity.
        countDownTimer?.cancel()
        appUpdater.stop()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.actionbar_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            R.id.actionbar_menu_Item_info -> {
                startActivity(Intent(this, InfoActivity::class.java))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun subscribeToData(adapter: AlternativeMeHistoryAdapter) {
        val data = AlternativeMeRepository.fng
        // The observer receives a (time, response) pair. The first data entry is shown as the
        // current value; a metadata error or an empty list shows the error block.
        data.observe(this, Observer { (date, fng) ->
            if (fng.metadata.error != null || fng.data.isEmpty()) {
                showError()
                // With an empty list and no error the message is null, which leaves the text view
                // empty.
                findViewById<TextView>(R.id.error_message).text = fng.metadata.error
                stopSwipeRefresh()
                return@Observer
            }
            // The list is refilled in place instead of replaced, because the adapter holds this
            // exact instance.
            history.clear()
            history.addAll(fng.data)
            findViewById<TextView>(R.id.index).text = fng.data.first().value.toString()
            findViewById<TextView>(R.id.classification).text = fng.data.first().valueClassification
            adapter.notifyDataSetChanged()
            // The countdown is measured from the time that came with the response and uses the
            // first entry's timeUntilUpdate.
            runTimer(date, fng.data.first())
            showData()
            stopSwipeRefresh()
        })
    }

    private fun runTimer(updatedAt: LocalDateTime, data: Data) {
        // A null timeUntilUpdate on the first entry throws here.
        val nextUpdateAt = updatedAt.plusSeconds(data.timeUntilUpdate!!)
        // Both ends use the same offset, so this equals timeUntilUpdate. For example, 12:00:00
        // plus 300 s gives a difference of 300.
        val secondsUntilUpdate = nextUpdateAt.toEpochSecond(ZoneOffset.UTC) - updatedAt.toEpochSecond(ZoneOffset.UTC)

        // Only one countdown may update the views, so the previous one is cancelled before
        // starting another.
        countDownTimer?.cancel()

        // The total is in milliseconds and ticks come once per second. For example, 300 s becomes
        // 300000 ms.
        countDownTimer = object : CountDownTimer(secondsUntilUpdate * 1000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // A new countdown may start after an earlier one finished, so each tick restores
                // the wait row and hides the done label.
                if (findViewById<LinearLayout>(R.id.next_update_wait_ll).visibility != View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.next_update_wait_ll).visibility = View.VISIBLE
                }
                if(findViewById<TextView>(R.id.next_update_done_tw).visibility == View.VISIBLE) {
                    findViewById<TextView>(R.id.next_update_done_tw).visibility = View.GONE
                }
                // Integer division truncates, so 299500 ms shows as 299.
                findViewById<TextView>(R.id.next_update).text = (millisUntilFinished / 1000).toString()
            }

            // When the countdown ends it only swaps the labels and does not start a refresh.
            override fun onFinish() {
                findViewById<LinearLayout>(R.id.next_update_wait_ll).visibility = View.GONE
                findViewById<TextView>(R.id.next_update_done_tw).visibility = View.VISIBLE
            }
        }.start()
    }

    private fun runUpdate() {
        showLoading()
        // GlobalScope.launch with no dispatcher runs on a background pool, so UI work in the catch
        // block must be posted back with runOnUiThread.
        GlobalScope.launch {
            try {
                AlternativeMeRepository.update()
            } catch (e: Exception) {
                Log.e(LOG_TAG, e.toString())
                runOnUiThread {
                    showError()
                    findViewById<TextView>(R.id.error_message).text = e.message
                    stopSwipeRefresh()
                }
            }
        }
    }

    private fun stopSwipeRefresh() {
        val layout = findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh)
        // When the load came from onCreate rather than a pull, no spinner is showing and nothing
        // changes.
        if(layout.isRefreshing) {
            layout.isRefreshing = false
        }
    }

    // show data block
    private fun showData() {
        // Each of the three show methods sets all three blocks, so after any call exactly one of
        // loading, data and error is visible.
        findViewById<ConstraintLayout>(R.id.loading_cl).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.data_cl).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.error_cl).visibility = View.GONE
    }

    // show error while loading
    private fun showError() {
        findViewById<ConstraintLayout>(R.id.loading_cl).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.data_cl).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.error_cl).visibility = View.VISIBLE
    }

    // show loading process
    private fun showLoading() {
        findViewById<ConstraintLayout>(R.id.loading_cl).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.data_cl).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.error_cl).visibility = View.GONE
    }
}
