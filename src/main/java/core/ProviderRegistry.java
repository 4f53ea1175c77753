package core;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.request.Request;
import app.session2.SessionBuilder;
import channel.ChannelFuture;
import channel.ChannelHandler;
import event.Event;
import handler.EventHandler;
import header.EventHeader;
import packet.PacketReader;
import request.PendingRequest;
import response.ResponseEvent;

/**
 * The link to the server: sends requests, keeps them pending by header id, and hands each
 * received packet to its event class and handler.
 */
public final class ProviderRegistry {
    private static final ProviderRegistry INSTANCE = new ProviderRegistry();

    private final SessionBuilder builder = new SessionBuilder();
    private final Map<Short, PendingRequest> pending = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger();
    private volatile ChannelHandler channel;

    public static ProviderRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the link to the server address setting, ServerConfig.linkServer ("host:port").
     */
    public final ChannelFuture connect(long timeoutMillis) {
        String linkServer = AppContext.getServerConfig().linkServer;
        int colon = linkServer.lastIndexOf(':');
        ChannelFuture future = builder.setTimeout(timeoutMillis)
                .setInterceptor(pipeline -> pipeline.addLast(new LinkHandler()))
                .openSession(linkServer.substring(0, colon), Integer.parseInt(linkServer.substring(colon + 1)));
        channel = future.getChannel();
        return future;
    }

    /** Closes the link; requests still waiting fail. */
    public final void disconnect() {
        ChannelHandler ch = channel;
        channel = null;
        if (ch != null) {
            ch.close();
        }
    }

    /**
     * The caller's onResponse runs on the event loop when the response has been handled; a request
     * that can't be written gets a ResponseEvent with code 0.
     */
    public final void send(PendingRequest request) {
        short id;
        do {
            id = (short) nextId.incrementAndGet();
        } while (id == 0);
        final short key = id;
        pending.put(key, request);
        ChannelHandler ch = channel;
        if (ch == null) {
            fail(key);
            return;
        }
        ch.write(encode(request.getRequest(), key)).addListener(f -> {
            if (!f.isSuccess()) {
                fail(key);
            }
        });
    }

    /**
     * A request whose answer nobody waits for.
     */
    public final void send(Request request, transport.RequestPriority priority) {
        send(new PendingRequest(request));
    }

    private void fail(short id) {
        PendingRequest p = pending.remove(id);
        if (p != null) {
            ResponseEvent event = new ResponseEvent();
            event.setHeader(new EventHeader(p.getRequest().getServiceId(), p.getRequest().getCommandId(), id, (short) 0));
            event.setRequest(p.getRequest());
            p.complete(event, event);
        }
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
        PendingRequest p = pending.get(event.getHeader().getId());
        return p == null ? null : p.getRequest();
    }

    /** The request the event answers, as its caller sent it; a push gives null. */
    public final Object query(Event event) {
        return event.getRequest();
    }

    /** What the caller attached to the request the event answers (Request.setPayload); a push gives null. */
    public final Object resolveResult(Event event) {
        return event.getPayload();
    }

    public final void respond(Event event, Object result) {
        PendingRequest p = event.isServerPush() ? null : pending.remove(event.getHeader().getId());
        if (p != null) {
            p.complete(event, result);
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
            respond(event, null);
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
            fail(id);
        }
    }
}
