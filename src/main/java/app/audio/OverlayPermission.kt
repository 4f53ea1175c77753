/*
 * Checks and requests the permission to draw over other apps, answering a Flutter method channel
 * call.
 */
package app.audio

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import io.flutter.plugin.common.MethodChannel

object OverlayPermission {
	fun canDrawOverlays(context: Context): Boolean =
		Settings.canDrawOverlays(context)

	/**
	 * If the permission is already granted, reports true at once; otherwise opens this package's
	 * settings screen and reports false without waiting for the user's choice.
	 */
	fun requestOverlayPermission(context: Context, result: MethodChannel.Result) {
		if (Settings.canDrawOverlays(context)) {
			result.success(true)
			return
		}
		val intent =
			Intent(
				Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
				Uri.parse("package:${context.packageName}")
			).apply {
				// NEW_TASK is needed because the context passed in may not be an Activity.
				addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			}
		context.startActivity(intent)
		result.success(false)
	}
}
