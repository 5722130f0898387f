package com.calnenia.cryptofear

import android.app.Application
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class App: Application() {
    /**
     * Runs once per process before any activity starts, so activation precedes activity
     * auto-tracking.
     */
    override fun onCreate() {
        super.onCreate()
        // Creating the library configuration.
        val config = YandexMetricaConfig.newConfigBuilder(YANDEX_APP_METRIKA_API_KEY).build()


        // Initializing the AppMetrica SDK.
        YandexMetrica.activate(applicationContext, config)

        // Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(this)
    }
}
