/*
 * Callbacks for the stages of one image load: start, failure with a reason, completion with the
 * bitmap, and cancellation, each given the URI and target view.
 */
package imageloader;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadingListener {


	void onLoadingStarted(String imageUri, View view);


	void onLoadingFailed(String imageUri, View view, LoadFailure failReason);

	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	void onLoadingCancelled(String imageUri, View view);

}
