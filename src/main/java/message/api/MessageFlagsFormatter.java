/*
 * Builds a summary string from which kinds of content are present.
 */
package message.api;

public interface MessageFlagsFormatter {
    String buildSummary(boolean hasText, boolean hasAudio, boolean hasImage, boolean hasFile);
}
