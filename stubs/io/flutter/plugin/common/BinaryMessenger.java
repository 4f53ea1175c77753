// Stand-in: the Flutter embedding's messenger between the platform and Dart (the Flutter engine is a host
// runtime that can't be had here). Messages stay in this process; no codec is needed.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** The platform sends a method call to the Dart side of the channel. */
    void send(String channel, MethodCall call);

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void setStreamHandler(String channel, EventChannel.StreamHandler handler);
}
