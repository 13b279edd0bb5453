/*
 * Lets Flutter start and stop two Android services, NotifyService and LockScreenService, over a
 * method channel. registerWith binds a new instance to the named channel. Each start call copies
 * the argument map into a NotifyBean, passes it as the weatherBean extra and starts the service.
 * Each close call stops that service. Handled calls answer success with null once the service call
 * returns, unknown ones answer notImplemented, and exceptions answer error code 20001.
 */
package com.hello.weather.plugin.notifycation

import android.content.Intent
import com.hello.weather.plugin.notifycation.lockscreen.LockScreenService
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class NotifyPlugin(registrar: PluginRegistry.Registrar) : MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {

    /**
     * Set once in init from the constructor argument. The branches below read it with !!, which
     * rests on the null check in onMethodCall.
     */
    var registrar: PluginRegistry.Registrar? = null

    init {

        this.registrar = registrar
    }

    companion object {


        fun registerWith(registrar: PluginRegistry.Registrar, name: String) {
            val channel = MethodChannel(registrar.messenger(), name)
            channel.setMethodCallHandler(NotifyPlugin(registrar))

        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {

        return false
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        // Every failure in these branches, including bad casts, is caught, printed and answered
        // with an error.
        try {
            if (registrar != null) {
                when (call.method) {

                    "startNotify" -> {
                        // The activity serves as the Context for both the Intent and startService.
                        val intent = Intent(registrar!!.activity(), NotifyService::class.java)
                        val clickBean = NotifyBean()
                        // Arguments must be a map. Null or any other type throws
                        // ClassCastException, which the catch below answers, so nothing starts.
                        val clickmap = call.arguments as Map<String, Any>
                        // Each field is read with a nullable cast, so a missing key gives null and
                        // a non-String value throws into the catch below.
                        clickBean.dampnessDesc = clickmap["dampnessDesc"] as String?
                        clickBean.desc = clickmap["desc"] as String?
                        clickBean.gradeDesc = clickmap["gradeDesc"] as String?
                        clickBean.qualityDesc = clickmap["qualityDesc"] as String?
                        clickBean.qualityDescColor = clickmap["qualityDescColor"] as String?
                        clickBean.weatherImgPath = clickmap["weatherImgPath"] as String?
                        clickBean.notifyLogo = clickmap["notifyLogo"] as String?
                        intent.putExtra("weatherBean", clickBean)
                        // If NotifyService already runs, startService hands this intent to the
                        // running instance through onStartCommand instead of creating a second
                        // one.
                        registrar!!.activity().startService(intent)
                    }
                    "closeNotify" -> {
                        // stopService with an Intent naming the same class stops the service
                        // started by startNotify. If it is not running, the call has no effect.
                        registrar!!.activity().stopService(Intent(registrar!!.activity(), NotifyService::class.java))
                    }

                    "startLock" -> {
                        val intent = Intent(registrar!!.activity(), LockScreenService::class.java)

                        // Unlike the notify branch, this bean gets imgDesc and, optionally,
                        // loadPercent instead of notifyLogo.
                        val clickBean = NotifyBean()
                        val clickmap = call.arguments as Map<String, Any>
                        clickBean.dampnessDesc = clickmap["dampnessDesc"] as String?
                        clickBean.desc = clickmap["desc"] as String?
                        clickBean.gradeDesc = clickmap["gradeDesc"] as String?
                        clickBean.qualityDesc = clickmap["qualityDesc"] as String?
                        clickBean.qualityDescColor = clickmap["qualityDescColor"] as String?
                        clickBean.weatherImgPath = clickmap["weatherImgPath"] as String?
                        clickBean.imgDesc = clickmap["imgDesc"] as String?

                        if (clickmap.containsKey("loadPercent")) {

                            // loadPercent is set only when the key is present. The value must
                            // arrive as an Int, otherwise the cast throws, no service is started
                            // and the caller gets an error.
                            clickBean.loadPercent = clickmap["loadPercent"] as Int
                        }
                        // Both start branches use the same extra key, weatherBean.
                        intent.putExtra("weatherBean", clickBean)
                        registrar!!.activity().startService(intent)

                    }
                    "closeLock" -> {
                        registrar!!.activity().stopService(Intent(registrar!!.activity(), LockScreenService::class.java))


                    }
                    else -> {
                        result.notImplemented()
                        // Returns so the success below is not sent after notImplemented, because a
                        // Result may be answered only once.
                        return
                    }
                }
                // Reached only by the four handled methods, after their start or stop call has
                // returned without throwing.
                result.success(null)


            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The error carries code 20001 and the exception message, with null details.
            result.error("20001", e.message, null)
        }

    }


}
