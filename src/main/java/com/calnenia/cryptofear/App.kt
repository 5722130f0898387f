/*
 * Application class that owns the app's single AppComponent and shares it in two ways: as the
 * generated component, and as the source of the worker factory that WorkManager uses to create
 * workers. At startup it also turns on AppMetrica reporting and automatic activity tracking.
 */
package com.calnenia.cryptofear

import android.app.Application
import androidx.work.Configuration
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import unnamed.AppComponent
import unnamed.GeneratedComponentOwner

class App: Application(), GeneratedComponentOwner, Configuration.Provider {
    /**
     * The component is built lazily on first access, whether that comes from getGeneratedComponent
     * or from WorkManager reading its configuration.
     */
    private val component by lazy { AppComponent(this) }

    override fun getGeneratedComponent(): Any = component

    /**
     * Because this is a custom getter, each read builds a new Configuration, though every one
     * wraps the same component's worker factory.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(component.workerFactory).build()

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
