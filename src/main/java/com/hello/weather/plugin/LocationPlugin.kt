/*
 * Serves device location over a Flutter channel, using the location service held in
 * MyApplication.locationService. "getLocation" registers a single-use listener bound to that
 * call's Result, applies the service's default option, and starts the service. The listener then
 * answers asynchronously with a map: status 10001 with the converted location, or 20001 with
 * "error". After answering, the listener unregisters itself and stops the service. "stop" stops
 * the service only when it reports isStart.
 */
package com.hello.weather.plugin

import android.content.Intent

import com.alibaba.fastjson.JSON
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.hello.weather.MyApplication

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugin.common.PluginRegistry.Registrar

class LocationPlugin(registrar: Registrar) : MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {

    var registrar: Registrar? = null

    init {
        this.registrar = registrar
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return false
    }

    companion object {
        fun registerWith(registrar: Registrar, name: String) {
            var channel = MethodChannel(registrar.messenger(), name)
            channel.setMethodCallHandler(LocationPlugin(registrar))

        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            // A null registrar returns with no reply to the call.
            registrar ?: return
            when (call.method) {
                "getLocation" -> {
                    location(result)

                }
                "stop" -> {
                    // If the service is null, nothing is stopped, but the call still gets
                    // success(null).
                    val locationService = MyApplication.locationService
                    locationService?.run {
                        if (this.isStart)
                            // This re-reads the application field rather than using the receiver
                            // held by run.
                            MyApplication.locationService?.stop()
                    }
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        } catch (e: Exception) {
            // An exception is only logged here, so the call it came from gets no reply.
            e.printStackTrace()
        }


    }

    /**
     * If locationService is null, no listener is registered and the Result is never answered.
     */
    private fun location(result: MethodChannel.Result) {
        val locationService = MyApplication.locationService
        locationService?.run {
            // Each getLocation call registers its own listener, bound to that call's result, which
            // removes itself after its reply.
            this.registerListener(MyBdMapListener(result))
            this.setLocationOption(this.defaultLocationClientOption)
            // onMethodCall returns without replying; the answer arrives later from
            // onReceiveLocation.
            this.start()
        }
    }


    /**
     * Holds the Result of one getLocation call and answers it the first time a location callback
     * arrives.
     */
    private class MyBdMapListener(result: MethodChannel.Result) : BDAbstractLocationListener() {

        private var result: MethodChannel.Result


        init {
            this.result = result


        }

        override fun onReceiveLocation(location: BDLocation?) {
            try {
                // A null location, or a longitude of Double.MIN_VALUE (no fix), falls through to
                // the 20001 reply.
                if (location != null && location.longitude != Double.MIN_VALUE) {
                    val hashMapOf = HashMap<String, Any>()
                    hashMapOf["statusCode"] = "10001"
                    // fastjson converts the BDLocation bean into a JSON object structure, which is
                    // sent as the content value.
                    hashMapOf["content"] = JSON.toJSON(location)
                    hashMapOf["message"] = ""
                    result.success(hashMapOf)
                    // The listener is unregistered before the service is stopped. After that it
                    // receives no further callbacks.
                    MyApplication.locationService?.unregisterListener(this)
                    MyApplication.locationService?.stop()
                    return
                }
            }catch (e:Exception){
                // An exception while building the success map falls through to the 20001 reply
                // below.
                e.printStackTrace()
            }
            // The error map carries only statusCode and message, with no content key.
            val hashMapOf = HashMap<String, Any>()
            hashMapOf["statusCode"] = "20001"
            hashMapOf["message"] = "error"
            result.success(hashMapOf)
            MyApplication.locationService?.unregisterListener(this)
            MyApplication.locationService?.stop()


        }

    }
}
