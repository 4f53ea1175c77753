/*
 * Pairs a failure category with the throwable that caused an image load to fail.
 */
package imageloader;

public class LoadFailure {


	public enum FailureType {

		IO_ERROR,  DECODING_ERROR, NETWORK_DENIED, OUT_OF_MEMORY, UNKNOWN
	}

	private final FailureType type;
	private final Throwable cause;

	public LoadFailure(FailureType type, Throwable cause) {
		this.type = type;
		this.cause = cause;
	}
}
