package core;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.request.Request;
import app.session2.SessionBuilder;
import channel.ChannelException;
import channel.ChannelFuture;
import channel.ChannelHandler;
import event.Event;
import handler.EventHandler;
import header.EventHeader;
import packet.PacketReader;

/**
 * The link to the server: sends requests, keeps them pending by header id, and hands each
 * received packet to its event class and handler.
 */
public final class ProviderRegistry {
    private static final ProviderRegistry INSTANCE = new ProviderRegistry();

    private final SessionBuilder builder = new SessionBuilder();
    private final Map<Short, Pending> pending = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger();
    private volatile ChannelHandler channel;

    public static ProviderRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the link to the server address setting, "host:port".
     */
    public final ChannelFuture connect(String linkServer, long timeoutMillis) {
        int colon = linkServer.lastIndexOf(':');
        ChannelFuture future = builder.setTimeout(timeoutMillis)
                .setInterceptor(pipeline -> pipeline.addLast(new LinkHandler()))
                .openSession(linkServer.substring(0, colon), Integer.parseInt(linkServer.substring(colon + 1)));
        channel = future.getChannel();
        return future;
    }

    /**
     * Completes with what the handler of the response gives, or with the response event itself
     * when no handler is registered for it.
     */
    public final CompletableFuture<Object> send(Request request) {
        CompletableFuture<Object> result = new CompletableFuture<>();
        ChannelHandler ch = channel;
        if (ch == null) {
            result.completeExceptionally(new ChannelException("link not open"));
            return result;
        }
        short id;
        do {
            id = (short) nextId.incrementAndGet();
        } while (id == 0);
        final short key = id;
        pending.put(key, new Pending(request, result));
        ch.write(encode(request, key)).addListener(f -> {
            if (!f.isSuccess() && pending.remove(key) != null) {
                result.completeExceptionally(f.getCause());
            }
        });
        return result;
    }

    /**
     * A frame is an int length, then service, command, id and code, then the body.
     */
    static ByteBuffer encode(Request request, short id) {
        byte[] body = request.getHandler().toBytes();
        ByteBuffer buffer = ByteBuffer.allocate(10 + body.length);
        buffer.putInt(6 + body.length).put(request.getServiceId()).put(request.getCommandId())
                .putShort(id).putShort((short) request.getCode()).put(body);
        buffer.flip();
        return buffer;
    }

    public final Request findRequest(Event event) {
        Pending p = pending.get(event.getHeader().getId());
        return p == null ? null : p.request;
    }

    public final void respond(Event event, Object result) {
        Pending p = event.isServerPush() ? null : pending.remove(event.getHeader().getId());
        if (p != null) {
            p.result.complete(result);
        }
    }

    final void onPacket(EventHeader header, ByteBuffer body) {
        Event event = EventRegistry.create(header);
        event.setHeader(header);
        event.setRequest(findRequest(event));
        try {
            event.read(new PacketReader(body));
        } catch (Exception e) {
            Log.e("ProviderRegistry", "failed to decode " + header, e);
            Pending p = event.isServerPush() ? null : pending.remove(header.getId());
            if (p != null) {
                p.result.completeExceptionally(e);
            }
            return;
        }
        EventHandler handler = EventRegistry.handlerFor(event);
        if (handler != null) {
            handler.handleResponse(event);
        } else {
            respond(event, event);
        }
    }

    /**
     * Requests still waiting when the link closes fail.
     */
    final void onClosed() {
        for (Short id : pending.keySet()) {
            Pending p = pending.remove(id);
            if (p != null) {
                p.result.completeExceptionally(new ChannelException("link closed"));
            }
        }
    }

    private static final class Pending {
        final Request request;
        final CompletableFuture<Object> result;

        Pending(Request request, CompletableFuture<Object> result) {
            this.request = request;
            this.result = result;
        }
    }
}
