/*
 * Answers the Flutter method call getDeviceInfo on a channel whose name the caller picks.
 * registerWith binds a new instance to that channel. Each call sets up AppInfo from the current
 * activity, then replies with a map that holds a status code and the AppInfo singleton converted
 * to JSON. Any other method is answered as not implemented.
 */
package com.hello.weather.plugin.device

import android.content.Intent
import com.alibaba.fastjson.JSON
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

@Suppress("DEPRECATION")
class DevicePlugin(registrar: PluginRegistry.Registrar) : MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {


    /**
     * Set once in init from the constructor argument. onMethodCall copies it to a local so the
     * null check holds for the whole call.
     */
    var registrar: PluginRegistry.Registrar? = null

    init {
        this.registrar = registrar
    }

    companion object {

        fun registerWith(registrar: PluginRegistry.Registrar, name: String) {
            val channel = MethodChannel(registrar.messenger(), name)
            channel.setMethodCallHandler(DevicePlugin(registrar))


        }
    }


    /**
     * Returning false means this plugin claims no activity result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return false
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        val _registrar = this.registrar
        if (_registrar != null) {
            when (call.method) {

                "getDeviceInfo" -> {
                    // Runs before getInstance on every request, so each reply is built after
                    // AppInfo was set up with the current activity.
                    AppInfo.initPropertyInfo(_registrar.activity())

                    sendMessage(result, "10001", content = AppInfo.getInstance())

                }
                else -> result.notImplemented()


            }


        }
    }


    /**
     * Puts only the non-null values into the map, so code "10001" with an AppInfo gives keys
     * statusCode and content and no message. Content that is not an AppInfo makes the cast throw,
     * and the exception is only printed.
     */
    private fun sendMessage(result: MethodChannel.Result, code: String?, message: String? = null, content: Any? = null) {
        try {
            val map = hashMapOf<String, Any?>()
            if (code != null) {
                map["statusCode"] = code
            }
            if (message != null) {
                map["message"] = message
            }
            if (content != null) {
                map["content"] = JSON.toJSON(content as AppInfo)
            }
            result.success(map)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
