package io.trtc.tuikit.atomicxcore.impl.view.call

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Loads the call views' images (avatars, icons, the waiting animation) from a URL or a file path into an image view.
 * blurRadius asks for a blurred background; the image is loaded unblurred.
 */
class AvatarLoader(context: Context) {
    private val appContext = context.applicationContext

    fun loadImage(view: ImageView, url: String, blurRadius: Int = 0) {
        if (url.isNotEmpty()) {
            Glide.with(appContext).load(url).into(view)
        }
    }

    fun loadAvatar(view: ImageView, url: String, blurRadius: Int = 0) = loadImage(view, url, blurRadius)
}
