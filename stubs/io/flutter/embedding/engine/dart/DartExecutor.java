// Stand-in: the engine's Dart executor. With no Dart VM here, it is the Dart side itself: it keeps every call
// and event the platform sends, and lets a caller invoke the platform's handlers as Dart code would.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, List<MethodCall>> received = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streams = new HashMap<>();

    /** getBinaryMessenger */
    public BinaryMessenger l() {
        return this;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public synchronized void send(String channel, MethodCall call) {
        List<MethodCall> calls = received.get(channel);
        if (calls == null) {
            calls = new ArrayList<>();
            received.put(channel, calls);
        }
        calls.add(call);
    }

    @Override
    public synchronized void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public synchronized void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        if (handler == null) {
            streams.remove(channel);
        } else {
            streams.put(channel, handler);
        }
    }

    /** What the Dart side has received on a channel, oldest first. */
    public synchronized List<MethodCall> received(String channel) {
        List<MethodCall> calls = received.get(channel);
        return calls == null ? new ArrayList<>() : new ArrayList<>(calls);
    }

    /** Dart invokes a platform method; the reply is what the handler answered. */
    public Reply invokeMethod(String channel, String method, Object arguments) {
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        Reply reply = new Reply();
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
        return reply;
    }

    /** Dart listens on an event channel; each event arrives as a "success" call on that channel. */
    public boolean listen(String channel, Object arguments) {
        EventChannel.StreamHandler handler;
        synchronized (this) {
            handler = streams.get(channel);
        }
        if (handler == null) {
            return false;
        }
        handler.onListen(arguments, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                send(channel, new MethodCall("success", event));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                send(channel, new MethodCall("error", errorCode));
            }

            @Override
            public void endOfStream() {
                send(channel, new MethodCall("endOfStream", null));
            }
        });
        return true;
    }

    public void cancel(String channel, Object arguments) {
        EventChannel.StreamHandler handler;
        synchronized (this) {
            handler = streams.get(channel);
        }
        if (handler != null) {
            handler.onCancel(arguments);
        }
    }

    /** A method's answer as the Dart side gets it. */
    public static final class Reply implements MethodChannel.Result {
        public boolean answered;
        public boolean implemented = true;
        public Object value;
        public String errorCode;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            answered = true;
            errorCode = code;
        }

        @Override
        public void notImplemented() {
            answered = true;
            implemented = false;
        }
    }
}
