/*
 * Reduces an ImageView scale type to two cases: FIT_INSIDE for the FIT_ modes and CENTER_INSIDE,
 * CROP for every other type.
 */
package imageloader;

import android.widget.ImageView;

public enum ViewScaleType {




	FIT_INSIDE,

	CROP;


	public static ViewScaleType fromImageView(ImageView imageView) {
		switch (imageView.getScaleType()) {
			case FIT_CENTER:
			case FIT_XY:
			case FIT_START:
			case FIT_END:
			case CENTER_INSIDE:
				return FIT_INSIDE;

			case MATRIX:
			case CENTER:
			case CENTER_CROP:
			default:
				return CROP;
		}
	}
}
