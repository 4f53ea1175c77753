package attachment;

/**
 * A message attachment that serializes itself to JSON.
 */
public interface Attachment {
    String toJson(boolean send);
}
