/*
 * Bridges speech recognition in AsrUtil to Flutter over a method channel. registerWith creates the
 * channel, hands it to the new plugin and installs the plugin as its handler, so the same channel
 * both receives calls and carries events back. The four recognizer commands go to one lazily built
 * AsrUtil and are answered with null. Recognizer callbacks return to Dart as onVoiceInvoke calls
 * that carry a status code, the event name and optional content.
 */
package com.hello.weather.plugin.voice

import android.content.Intent
import com.alibaba.fastjson.JSON
import com.iflytek.cloud.SpeechError
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class VoicePlugin(registrar: PluginRegistry.Registrar, methodChannel: MethodChannel) : MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {


    companion object {

        fun registerWith(registrar: PluginRegistry.Registrar, name: String) {
            val channel = MethodChannel(registrar.messenger(), name)
            channel.setMethodCallHandler(VoicePlugin(registrar, channel))


        }
    }


    var registrar: PluginRegistry.Registrar? = null

    /**
     * Kept so sendMessage can push recognizer events to Dart after the original call has been
     * answered.
     */
    var channel: MethodChannel


    init {
        this.registrar = registrar
        channel = methodChannel

    }

    // Uses the registrar passed to the constructor, not the mutable property
    val asrUtil: AsrUtil by lazy {
        // Built on first use, so the first handled command creates the AsrUtil and every later
        // command reuses that instance.
        AsrUtil(registrar.activity())

    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        if (registrar == null) {
            return
        }

        when (call.method) {

            "startRecognize" -> {


                // Recognition emits several events, but a MethodChannel.Result can be answered
                // only once. Events therefore go back through channel.invokeMethod, and result is
                // answered at once with null, like the other calls.
                asrUtil.startRecognize(object : AsrUtil.RecognizerCallBack {
                    override fun onInfo(msg: String?) {

                        // Every event uses code 10001, so only the callback name in message tells
                        // the events apart.
                        sendMessage(result, "10001", "onInfo", msg)
                    }

                    override fun onBeginOfSpeech() {
                        sendMessage(result, "10001", "onBeginOfSpeech", null)
                    }

                    // Volume changes are not forwarded to Dart.
                    override fun onVolumeChanged(v: Int) {

                    }

                    override fun onEndOfSpeech() {
                        sendMessage(result, "10001", "onEndOfSpeech", null)

                    }

                    override fun onResult(resultJson: String?) {
                        println(resultJson)
                        sendMessage(result, "10001", "onResult", resultJson)
                    }

                    override fun onError(error: SpeechError?) {
                        // The SpeechError object is converted by fastjson like any other content.
                        sendMessage(result, "10001", "onError", error)

                    }
                })


            }
            "stopRecognize"->{

                asrUtil.stopRecognize()

            }
            "cancelRecognize"->{

                asrUtil.cancelRecognize()


            }
            "release"->{

                asrUtil.release()

            }
            else -> {
                result.notImplemented()
                return
            }

        }
        result.success(null)


    }

    /**
     * The result parameter is unused here, and the map goes out through invokeMethod instead. Null
     * fields are left out, so onBeginOfSpeech sends only statusCode and message.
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
                // JSON.toJSON keeps a String such as resultJson as it is and turns a bean into a
                // JSONObject.
                map["content"] = JSON.toJSON(content)
            }

            // The whole map is converted again before sending. Any failure here is only printed,
            // and that event is lost.
            channel.invokeMethod("onVoiceInvoke", JSON.toJSON(map))

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Returning false means this plugin claims no activity result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return false
    }

}
