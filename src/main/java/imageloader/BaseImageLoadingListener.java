/*
 * Lets a caller subclass anonymously and override only, say, onLoadingComplete to receive the
 * Bitmap, while start, failure and cancellation fall through to these empty bodies.
 */
package imageloader;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Ignores every callback; subclasses override the ones they need.
 */
public class BaseImageLoadingListener implements ImageLoadingListener {

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, LoadFailure failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
