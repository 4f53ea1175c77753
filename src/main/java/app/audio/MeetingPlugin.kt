/*
 * Bridges a Flutter app to Android audio routing through one method channel and one event channel.
 * Incoming method calls are dispatched by name to an AudioRouteManager or an overlay-permission
 * helper, and each answer goes back through its result object. While Dart listens on the event
 * channel, route changes reported to a RouteListener are forwarded through the stored sink.
 * onAttachedToEngine must run first, because it sets the lateinit fields that the other methods
 * use.
 */
package app.audio

import android.content.Context
import android.os.Build
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class MeetingPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
  private lateinit var channel: MethodChannel
  private lateinit var eventChannel: EventChannel
  private var eventSink: EventChannel.EventSink? = null
  private lateinit var audioManager: AudioRouteManager
  private lateinit var appContext: Context
  private var streamSink: EventChannel.EventSink? = null

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    appContext = binding.applicationContext
    audioManager = AudioRouteManager(appContext)
    channel =
      MethodChannel(
        binding.binaryMessenger,
        "trtc_meeting_plugin",
      )
    channel.setMethodCallHandler(this)
    eventChannel =
      EventChannel(
        binding.binaryMessenger,
        "trtc_meeting_plugin/route_events",
      )
    eventChannel.setStreamHandler(
      object : EventChannel.StreamHandler {
        override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
          eventSink = events
          // Monitoring starts only after the sink is stored, so the first reported route already
          // has somewhere to go.
          audioManager.startMonitoring(RouteListener(this@MeetingPlugin))
        }

        override fun onCancel(arguments: Any?) {
          audioManager.stopMonitoring()
          eventSink = null
        }
      },
    )
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    eventChannel.setStreamHandler(null)
    audioManager.stopMonitoring()
    streamSink = null
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
      "getCurrentRoute" -> result.success(audioManager.currentRouteInfo())
      "switchToDevice" -> {
        // A missing typeId becomes -1 and is still passed to selectRoute, whose return value is
        // sent back unchanged.
        val typeId = call.argument<Int>("typeId") ?: -1
        result.success(audioManager.selectRoute(typeId))
      }
      "getAvailableDevices" -> result.success(audioManager.listRoutes())
      "requestOverlayPermission" ->
        OverlayPermission.requestOverlayPermission(appContext, result)
      "checkOverlayPermission" -> result.success(
        OverlayPermission.canDrawOverlays(appContext),
      )
      "getAppStatus" -> result.success(buildAppStatus())
      "getPlatformVersion" -> result.success("Android ${android.os.Build.VERSION.RELEASE}")
      else -> result.notImplemented()
    }
  }

  private class RouteListener(
    private val plugin: MeetingPlugin,
  ) : (Map<String, Any?>) -> Unit {
    /**
     * Once onCancel has cleared the sink, incoming route maps are silently dropped.
     */
    override fun invoke(route: Map<String, Any?>) {
      plugin.eventSink?.success(route)
    }
  }

  /**
   * Builds the JSON text by hand, giving status "active" plus the app's package name.
   */
  private fun buildAppStatus(): String {
    val packageName = appContext.packageName
    return "{\"status\":\"active\",\"packageName\":\"$packageName\"}"
  }
}
