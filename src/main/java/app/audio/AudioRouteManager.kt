/*
 * Reports the device's audio output routes as maps with typeId, name and icon keys, watches for
 * route changes by polling, and switches routes through the AudioManager speakerphone and
 * Bluetooth SCO flags. listRoutes starts with speaker and earpiece entries and then adds connected
 * supported outputs. currentRouteInfo picks the first connected type from a fixed priority list.
 * startMonitoring polls on the main looper and calls back only when the set of supported output
 * types changes. The poll reschedules itself, so stopMonitoring must be called to end it.
 */
package app.audio

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Handler
import android.os.Looper


class AudioRouteManager(context: Context) {
	companion object {
		/**
		 * Delay between polls of the output device list while monitoring.
		 */
		private const val POLL_INTERVAL_MS = 500L
	}

	private val audioManager: AudioManager =
		context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

	private var handler: Handler? = null
	private var pollRunnable: Runnable? = null
	/**
	 * Last seen poll key, in the form built by joinDeviceTypes; each poll compares against it to
	 * detect a change.
	 */
	private var routeKey: String = ""

	fun listRoutes(): List<Map<String, Any>> {
		val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
		val routes = mutableListOf<Map<String, Any>>()
		routes.add(buildRouteMap(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, "扬声器", "speaker"))
		routes.add(buildRouteMap(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, "听筒", "earpiece"))
		// Deduplication is by display name, not by type id, so A2DP and SCO share one Bluetooth
		// entry and only the first one found is added; seeding speaker and earpiece stops
		// connected built-in devices from being listed twice.
		val added = mutableSetOf("扬声器", "听筒")
		for (device in devices.filter { isSupportedType(it.type) }) {
			val name = nameForType(device.type)
			if (added.add(name)) {
				routes.add(buildRouteMap(device.type, name, iconForType(device.type)))
			}
		}
		return routes
	}

	fun currentRouteInfo(): Map<String, Any> {
		val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
		// The order decides the current route when several outputs are connected. For example,
		// Bluetooth A2DP plus the built-in speaker yields Bluetooth. Earpiece is not in the list,
		// so a device with no listed type falls back to the speaker map.
		val priority =
			listOf(
				AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
				AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
				AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
				AudioDeviceInfo.TYPE_WIRED_HEADSET,
				AudioDeviceInfo.TYPE_USB_DEVICE,
				AudioDeviceInfo.TYPE_USB_HEADSET,
				AudioDeviceInfo.TYPE_BUILTIN_SPEAKER,
			)
		for (type in priority) {
			val match = devices.firstOrNull { it.type == type }
			if (match != null) {
				return mapOf("typeId" to match.type, "name" to nameForType(match.type), "icon" to iconForType(match.type))
			}
		}
		return defaultSpeakerInfo()
	}

	fun startMonitoring(onRouteChanged: (Map<String, Any>) -> Unit) {
		// Cancels any earlier poll so that repeated calls do not stack runnables.
		stopMonitoring()
		handler = Handler(Looper.getMainLooper())
		// The key is seeded before the first poll, so the callback fires only for changes after
		// start and not for the initial route.
		routeKey = joinDeviceTypes()
		pollRunnable = object : Runnable {
			override fun run() {
				val nextKey = joinDeviceTypes()
				if (nextKey != routeKey) {
					routeKey = nextKey
					// The callback is posted rather than called inline, so it runs on the main
					// looper after this poll step finishes.
					handler?.post { onRouteChanged(currentRouteInfo()) }
				}
				// Reschedules itself until stopMonitoring removes the handler's pending callbacks.
				handler?.postDelayed(this, POLL_INTERVAL_MS)
			}
		}
		handler?.post(pollRunnable ?: return)
	}

	fun stopMonitoring() {
		// A null token removes every pending runnable and message on this handler, including
		// queued route-change callbacks.
		handler?.removeCallbacksAndMessages(null)
		handler = null
		pollRunnable = null
	}

	/**
	 * Returns true for every typeId. Types not listed, such as wired headsets, change no flags,
	 * and A2DP is handled the same way as SCO by starting SCO.
	 */
	fun selectRoute(typeId: Int): Boolean {
		when (typeId) {
			AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> {
				audioManager.isBluetoothScoOn = false
				audioManager.stopBluetoothSco()
				audioManager.isSpeakerphoneOn = true
			}
			AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> {
				audioManager.isSpeakerphoneOn = false
				audioManager.isBluetoothScoOn = false
				audioManager.stopBluetoothSco()
			}
			AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
			AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> {
				audioManager.isSpeakerphoneOn = false
				audioManager.isBluetoothScoOn = true
				audioManager.startBluetoothSco()
			}
			AudioDeviceInfo.TYPE_USB_HEADSET,
			AudioDeviceInfo.TYPE_USB_DEVICE -> {
				audioManager.isSpeakerphoneOn = false
				audioManager.isBluetoothScoOn = false
				audioManager.stopBluetoothSco()
			}
		}
		return true
	}

	private fun buildRouteMap(typeId: Int, name: String, icon: String): Map<String, Any> =
		mapOf("typeId" to typeId, "name" to name, "icon" to icon)

	private fun iconForType(typeId: Int): String =
		when (typeId) {
			AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
			AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> "bluetooth"
			AudioDeviceInfo.TYPE_USB_DEVICE,
			AudioDeviceInfo.TYPE_USB_HEADSET -> "usb"
			AudioDeviceInfo.TYPE_WIRED_HEADSET,
			AudioDeviceInfo.TYPE_WIRED_HEADPHONES -> "headphones"
			AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> "speaker"
			AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> "earpiece"
			else -> "unknown"
		}

	private fun nameForType(typeId: Int): String =
		when (typeId) {
			AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> "扬声器"
			AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> "听筒"
			AudioDeviceInfo.TYPE_WIRED_HEADSET -> "有线耳机(带麦)"
			AudioDeviceInfo.TYPE_WIRED_HEADPHONES -> "有线耳机"
			AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
			AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> "蓝牙"
			AudioDeviceInfo.TYPE_USB_HEADSET -> "USB 耳机"
			AudioDeviceInfo.TYPE_USB_DEVICE -> "USB 音频"
			else -> "未知设备"
		}

	/**
	 * Filters both listRoutes and the monitoring key, so other types neither appear in the list
	 * nor trigger a change callback.
	 */
	private fun isSupportedType(typeId: Int): Boolean =
		when (typeId) {
			AudioDeviceInfo.TYPE_BUILTIN_EARPIECE,
			AudioDeviceInfo.TYPE_BUILTIN_SPEAKER,
			AudioDeviceInfo.TYPE_WIRED_HEADSET,
			AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
			AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
			AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
			AudioDeviceInfo.TYPE_USB_HEADSET,
			AudioDeviceInfo.TYPE_USB_DEVICE -> true
			else -> false
		}

	/**
	 * Sorting makes the key independent of the order getDevices returns. For example, speaker plus
	 * wired headphones always gives their two ids in ascending order, joined by a comma.
	 */
	private fun joinDeviceTypes(): String =
		audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
			.filter { isSupportedType(it.type) }
			.map { it.type }
			.sorted().joinToString(separator = ",")

	/**
	 * Fallback used by currentRouteInfo when no prioritized type is connected.
	 */
	private fun defaultSpeakerInfo(): Map<String, Any> =
		mapOf("typeId" to AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, "name" to "扬声器", "icon" to "speaker")
}
