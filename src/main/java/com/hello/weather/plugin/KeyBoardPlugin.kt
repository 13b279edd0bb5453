/*
 * Exposes a single method, "hideSoftInput", over a Flutter channel. registerWith creates the
 * channel on the registrar's messenger and installs a handler that holds the registrar but does
 * not return the channel. The handler hides the soft keyboard in the registrar's current activity,
 * then answers success(null). Any other method name gets notImplemented.
 */
package com.hello.weather.plugin

import android.content.Intent

import com.hello.weather.util.KeyboardUtils

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugin.common.PluginRegistry.Registrar

class KeyBoardPlugin(registrar: Registrar) : MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {

    var registrar: Registrar? = null

    init {
        this.registrar = registrar
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return false
    }

    companion object {
        fun registerWith(registrar: Registrar,name:String){
            var channel = MethodChannel(registrar.messenger(), name)
            channel.setMethodCallHandler( KeyBoardPlugin(registrar))

        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // A null registrar returns without any reply to the call.
        registrar?:return
        when(call.method){
            "hideSoftInput"->{
                // The null check above is what lets !! pass here.
                val activity = registrar!!.activity()
                KeyboardUtils.hideSoftInput(activity)
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }


}
