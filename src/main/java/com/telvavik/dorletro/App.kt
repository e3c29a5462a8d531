/*
 * Application entry point that wires process-wide services once per launch. onCreate stores the
 * singleton, installs MultiDex, plants a Timber tree, initializes Prefs and Cupboard, then starts
 * AppsFlyer, AppMetrica and Amplitude analytics. It also resets a few per-launch Prefs values and
 * installs the default font through ViewPump. Prefs is initialized before initAmplitude, which
 * reads the device and user ids from Prefs.
 */
package com.telvavik.dorletro

import android.app.Application
import androidx.multidex.MultiDex
import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.telvavik.dorletro.data.database.core.DatabaseHelper
import com.telvavik.dorletro.utils.Prefs
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import timber.log.Timber

class App : Application() {

    companion object {
        private var instance: App? = null

        /**
         * Returns null until onCreate has run and set the instance.
         */
        @JvmStatic
        fun instance(): App? {
            return instance
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first so that code running in the later init steps can already reach the
        // application through instance().
        instance = this

        MultiDex.install(this)

        initLogs()
        Prefs.init()
        DatabaseHelper.initCupboard()
        initAppsFlyer()
        initYandexMetrica()
        initAmplitude()
        // Clears per-session Prefs values: the closed-dialog flag is reset to false, order details
        // are set to null and USE_NEW_CARD is removed, so every process start begins without them.
        Prefs.put("CLOSED_DIALOG_SHOWN", false)
        Prefs.setOrderDetails(null)
        Prefs.remove("USE_NEW_CARD")
        configDefaultFont()
        setupStateMiddleware()
    }

    private fun initYandexMetrica() {
        val config = YandexMetricaConfig.newConfigBuilder(getString(R.string.yandex_app_metrica_key)).build()
        YandexMetrica.activate(applicationContext, config)
        YandexMetrica.enableActivityAutoTracking(this)
    }

    private fun initLogs() {
        Timber.plant(CrashReportingTree())
    }

    private fun configDefaultFont() {
        val fontPath = resources.getString(R.string.default_typeface)
        // If the default_typeface resource is empty, ViewPump is never initialized and no font
        // interceptor is installed.
        if (fontPath.isNotEmpty()) {
            ViewPump.init(ViewPump.builder()
                    .addInterceptor(CalligraphyInterceptor(CalligraphyConfig.Builder()
                            .setDefaultFontPath(fontPath)
                            .setFontAttrId(R.attr.fontPath)
                            .build()))
                    .build())
        }
    }

    private fun initAppsFlyer() {
        // Uninstall tracking is enabled with the push sender id before the SDK is initialized and
        // tracking is started.
        AppsFlyerLib.getInstance().enableUninstallTracking(getString(R.string.push_sender_id))

        val conversionDataListener = object : AppsFlyerConversionListener {
            override fun onInstallConversionDataLoaded(conversionData: MutableMap<String, String>) {
            }

            override fun onInstallConversionFailure(errorMessage: String) {
            }

            override fun onAppOpenAttribution(attributionData: MutableMap<String, String>) {
            }

            override fun onAttributionFailure(errorMessage: String) {
            }
        }
        AppsFlyerLib.getInstance().init(getString(R.string.appsflyer_sdk_key), conversionDataListener)
        AppsFlyerLib.getInstance().startTracking(this)
    }

    private fun initAmplitude() {
        // Device id comes from Prefs.getUuid and user id from Prefs.getAuid, so both stay the same
        // across launches that share Prefs.
        Amplitude.getInstance().initialize(this, getString(R.string.amplitude_api_key)).enableForegroundTracking(this).setDeviceId(Prefs.getUuid())
        Amplitude.getInstance().userId = Prefs.getAuid()
        // The build number is sent as a fixed user property, not read from build config.
        val identify = Identify().set("App Build Number", 183)
        Amplitude.getInstance().identify(identify)
    }

    private fun setupStateMiddleware() {
    }

    // Discards all log output.
    private inner class CrashReportingTree : Timber.Tree() {

        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        }
    }
}
