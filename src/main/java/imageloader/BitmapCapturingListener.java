/*
 * Loading listener that keeps the bitmap from the last completed load for later reading; null
 * until a load completes.
 */
package imageloader;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapCapturingListener extends BaseImageLoadingListener {

	private Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		bitmap = loadedImage;
	}
}
