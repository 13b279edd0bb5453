package com.hello.weather

import android.os.Bundle
import com.ap.android.trunk.sdk.ad.listener.APIncentivizedADListener
import com.ap.android.trunk.sdk.ad.video.APIncentivized
import com.hello.weather.plugin.AdPlugin
import com.hello.weather.plugin.KeyBoardPlugin
import com.hello.weather.plugin.LocationPlugin
import com.hello.weather.plugin.device.DevicePlugin
import com.hello.weather.plugin.notifycation.NotifyPlugin
import com.hello.weather.plugin.voice.VoicePlugin
import com.hello.weather.widget.ad.AdWidgetViewPlugin
import io.flutter.app.FlutterActivity
import io.flutter.plugin.common.MethodChannel

/**
 * The Flutter host: registers every plugin on its channel and the ad view factory, and serves an
 * incentivized video that Dart asked for before one was ready.
 */
class MainActivity : FlutterActivity() {

    companion object {
        /** The ad channel; SpalshActivity sends its events to Dart through it. */
        var adPluginChannel: MethodChannel? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adPluginChannel = AdPlugin.registerWith(registrarFor(AdPlugin::class.java.name), "com.hello.weather.plugin/ad")
        KeyBoardPlugin.registerWith(registrarFor(KeyBoardPlugin::class.java.name), "com.hello.weather.plugin/keyboard")
        LocationPlugin.registerWith(registrarFor(LocationPlugin::class.java.name), "com.hello.weather.plugin/location")
        VoicePlugin.registerWith(registrarFor(VoicePlugin::class.java.name), "com.hello.weather.plugin/voice")
        DevicePlugin.registerWith(registrarFor(DevicePlugin::class.java.name), "com.hello.weather.plugin/device")
        NotifyPlugin.registerWith(registrarFor(NotifyPlugin::class.java.name), "com.hello.weather.plugin/notify")
        AdWidgetViewPlugin.registerWith(this)
        initIncentivized()
    }

    /**
     * A successful load shows the video only when Dart asked for one while none was ready; every
     * other outcome clears the wish, so a later load never starts a video nobody asked for.
     */
    private fun initIncentivized() {
        APIncentivized.setActivity(this)
        APIncentivized.setListener(object : APIncentivizedADListener {
            override fun loadSuccess() {
                if (AdPlugin.needIncentivized) {
                    APIncentivized.showVideoAD(this@MainActivity)
                    AdPlugin.needIncentivized = false
                }
            }

            override fun loadFailed(slotId: String?) {
                AdPlugin.needIncentivized = false
            }

            override fun showComplete() {
                AdPlugin.needIncentivized = false
            }

            override fun showFailed(slotId: String?) {
                AdPlugin.needIncentivized = false
            }

            override fun showSkip() {
                AdPlugin.needIncentivized = false
            }

            override fun clicked() {
                AdPlugin.needIncentivized = false
            }
        })
    }
}
