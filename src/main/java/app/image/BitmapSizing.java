/*
 * Computes decode sample sizes and scale factors for fitting a source Size into a target Size
 * under CROP or FIT_INSIDE rules. calculateInSampleSize picks a factor and hands it to
 * adjustSampleSize, which raises it until the result fits maxBitmapSize. The static block sets
 * that limit once from the GL maximum texture size. resolveTargetSize caps a view's size by a
 * maximum.
 */
package app.image;

import android.opengl.GLES10;

import imageloader.Size;
import imageloader.ViewScaleType;
import imagetarget.ImageTarget;

public final class BitmapSizing {
    private static Size maxBitmapSize;

    /**
     * For 4000x3000 into 1000x1000 with power of 2, both modes end at 2. CROP doubles while both
     * halves exceed the target, FIT_INSIDE while either does. Otherwise CROP takes min(4,3)=3 and
     * FIT_INSIDE max(4,3)=4; other scale types keep 1.
     */
    public static int calculateInSampleSize(Size size, Size targetSize, ViewScaleType scaleType, boolean powerOf2Scale) {
        int width = size.getWidth();
        int height = size.getHeight();
        int targetWidth = targetSize.getWidth();
        int targetHeight = targetSize.getHeight();
        int scale = 1;
        switch (scaleType) {
            case CROP:
                if (powerOf2Scale) {
                    int halfWidth = width / 2;
                    int halfHeight = height / 2;
                    while (halfWidth / scale > targetWidth && halfHeight / scale > targetHeight) {
                        scale *= 2;
                    }
                } else {
                    // The target sides must be nonzero here, since integer division by zero
                    // throws.
                    scale = Math.min(width / targetWidth, height / targetHeight);
                }
                break;
            case FIT_INSIDE:
                if (powerOf2Scale) {
                    int halfWidth = width / 2;
                    int halfHeight = height / 2;
                    while (halfWidth / scale > targetWidth || halfHeight / scale > targetHeight) {
                        scale *= 2;
                    }
                } else {
                    scale = Math.max(width / targetWidth, height / targetHeight);
                }
                break;
        }
        // A target larger than the source gives 0 from the integer division, so the factor is
        // clamped to 1.
        if (scale < 1) {
            scale = 1;
        }
        return adjustSampleSize(width, height, scale, powerOf2Scale);
    }

    /**
     * Shrinks one target side to keep the source aspect, then returns target width over source
     * width. For 4000x3000 into 1000x1000, FIT_INSIDE sets the height to 750 and gives 0.25, while
     * CROP sets the width to 1333 and gives about 0.333. Without fromCurrentSize, 1 is returned
     * unless the source is larger on both sides.
     */
    public static float calculateScale(Size size, Size targetSize, ViewScaleType scaleType, boolean fromCurrentSize) {
        int width = size.getWidth();
        int height = size.getHeight();
        int targetWidth = targetSize.getWidth();
        int targetHeight = targetSize.getHeight();
        float scaleW = ((float) width) / ((float) targetWidth);
        float scaleH = ((float) height) / ((float) targetHeight);
        float resultScale = 1.0f;
        if ((scaleType != ViewScaleType.FIT_INSIDE || scaleW < scaleH) && (scaleType != ViewScaleType.CROP || scaleW >= scaleH)) {
            targetWidth = (int) (((float) width) / scaleH);
        } else {
            targetHeight = (int) (((float) height) / scaleW);
        }
        if ((!fromCurrentSize && targetWidth < width && targetHeight < height) || (fromCurrentSize && targetWidth != width && targetHeight != height)) {
            resultScale = ((float) targetWidth) / ((float) width);
        }
        return resultScale;
    }

    /**
     * Doubles or increments until both divided sides fit, which ends because the limit is at least
     * 2048.
     */
    private static int adjustSampleSize(int width, int height, int sampleSize, boolean powerOf2Scale) {
        int maxWidth = maxBitmapSize.getWidth();
        int maxHeight = maxBitmapSize.getHeight();
        while (true) {
            if (width / sampleSize <= maxWidth && height / sampleSize <= maxHeight) {
                break;
            }
            if (powerOf2Scale) {
                sampleSize *= 2;
            } else {
                sampleSize++;
            }
        }
        return sampleSize;
    }

    /**
     * A nonpositive side falls back to the maximum; otherwise the smaller value wins. Target 0x500
     * with max 1080x1920 gives 1080x500.
     */
    public static Size resolveTargetSize(ImageTarget target, Size maxSize) {
        int width = target.getWidth();
        if (width <= 0) {
            width = maxSize.getWidth();
        } else {
            width = Math.min(width, maxSize.getWidth());
        }
        int height = target.getHeight();
        if (height <= 0) {
            height = maxSize.getHeight();
        } else {
            height = Math.min(height, maxSize.getHeight());
        }
        return new Size(width, height);
    }

    static {
        int[] maxTextureSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        // A reported size under 2048, including 0, becomes 2048.
        int max = Math.max(maxTextureSize[0], 2048);
        maxBitmapSize = new Size(max, max);
    }
}
