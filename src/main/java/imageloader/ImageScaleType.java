/*
 * Enumerates the scaling modes an image load can request.
 */
package imageloader;

public enum ImageScaleType {



	NONE,
	IN_SAMPLE_POWER_OF_2,
	IN_SAMPLE_INT,
	EXACTLY,
	EXACTLY_STRETCHED

}
