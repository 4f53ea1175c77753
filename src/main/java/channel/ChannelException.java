/*
 * Unchecked exception the pipeline uses to fail connect futures, optionally wrapping a cause.
 */
package channel;

public final class ChannelException extends RuntimeException {
  public ChannelException(String message, Throwable cause){
    super(message, cause);
  }
  public ChannelException(String message) {
    super(message);
  }
}
