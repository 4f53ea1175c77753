// Stand-in: the engine's platform channel. The handler lives in the private field "b", where ClipboardGuard
// reads it.
package io.flutter.embedding.engine.systemchannels;

public class PlatformChannel {
    private PlatformMessageHandler b;

    public void setPlatformMessageHandler(PlatformMessageHandler handler) {
        b = handler;
    }

    /** The Dart framework's Clipboard.hasStrings query. */
    public boolean clipboardHasStrings() {
        return b != null && b.clipboardHasStrings();
    }

    public interface PlatformMessageHandler {
        boolean clipboardHasStrings();
    }
}
