/*
 * Bridges a Flutter method channel to native ad display. registerWith creates the channel on the
 * registrar's messenger and installs a handler instance that keeps both. "loadSplashAd" opens
 * SpalshActivity with a slot id taken from the call's map. "loadIntertitialAd" shows an
 * APIncentivized video if one is ready; if not, it sets the shared companion flag
 * needIncentivized. Both handled methods answer success(null) after their work, unknown methods
 * answer notImplemented, and a thrown exception answers an error with code 20001.
 */
package com.hello.weather.plugin

import android.content.Intent

import com.ap.android.trunk.sdk.ad.video.APIncentivized
import com.hello.weather.SpalshActivity

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugin.common.PluginRegistry.Registrar

class AdPlugin(registrar: Registrar, methodChannel: MethodChannel) : MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {


    /**
     * When this is null, onMethodCall returns before answering, so the Flutter call gets no reply.
     */
    var registrar: Registrar? = null
    var channel: MethodChannel

    init {
        this.registrar = registrar
        this.channel = methodChannel
    }

    companion object {

        /**
         * Lives in the companion, so all AdPlugin instances share it. It becomes true when a
         * loadIntertitialAd call finds no ready video, and false when one is shown.
         */
        var needIncentivized = false
        val APP_INFO_ID = "YOUR_APP_INFO_ID"
        val SPLASH_BROADCAST_ACTION = "com.hello.weather.plugin.splash"
        /**
         * Returns the channel so the caller can keep it.
         */
        fun registerWith(registrar: Registrar, name: String): MethodChannel {
            val channel = MethodChannel(registrar.messenger(), name)
            channel.setMethodCallHandler(AdPlugin(registrar, channel))
            return channel
        }


    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            val registrar = registrar ?: return
            when (call.method) {
                "loadSplashAd" -> {

                    // A non-map or null argument throws here, and the catch below logs it and
                    // answers with an error.
                    val map = call.arguments as Map<*, *>
                    val intent = Intent(registrar.activity(), SpalshActivity::class.java)
                    // The map key read is "slotID" while the extra is named "slotId". A missing
                    // key yields a null extra, and a non-string value throws a ClassCastException
                    // that the catch handles.
                    intent.putExtra("slotId", map["slotID"] as String?)

                    registrar.activity().startActivity(intent)
                }
                "loadIntertitialAd" -> {
                    // Both branches reach success(null), so the Dart side cannot tell whether the
                    // video was shown.
                    if (APIncentivized.isReady()) {
                        APIncentivized.showVideoAD(registrar.activity())
                        needIncentivized = false
                    } else
                        needIncentivized = true

                }
                else -> {
                    // The return skips the success(null) below, so the call is answered only once.
                    result.notImplemented()
                    return
                }
            }
            result.success(null)

        } catch (e: Exception) {
            e.printStackTrace()
            // e.message may be null, in which case the error carries no message.
            result.error("20001", e.message, null)
        }

    }


    /**
     * Always returns false, so no activity result is consumed here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return false
    }


}
