// Replacement of the customer-service link server (which can't be had): loopback TCP, the link's frames, stores the records it receives, answers each request and pushes events.
package link;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LinkServer implements AutoCloseable {
    /** What a request carried, by service/command, as the server read it. */
    public final Map<String, Object[]> records = new ConcurrentHashMap<>();
    /** Messages the server holds (rows: 1 to, 2 from, 7 time ...); a history query (7/6) answers from them. */
    public final List<Map<Integer, String>> messages = new CopyOnWriteArrayList<>();
    private final ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    public LinkServer() throws IOException {
        this(0);
    }

    /** On this loopback port (0: any free one). */
    public LinkServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "link-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** The address setting that points the app at this server. */
    public String address() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                clients.add(socket);
                Thread reader = new Thread(() -> serve(socket), "link-server-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                ByteBuffer buffer = ByteBuffer.wrap(frame);
                byte service = buffer.get();
                byte command = buffer.get();
                short id = buffer.getShort();
                buffer.getShort();
                short code = 200;
                Body answer = new Body();
                try {
                    Object[] fields = read(service, command, buffer);
                    records.put(service + "/" + command, fields);
                    answer = answer(service, command, fields);
                } catch (RuntimeException e) {
                    code = 400;
                }
                send(socket, service, command, id, code, answer);
            }
        } catch (IOException e) {
            clients.remove(socket);
        }
    }

    /** Reads a request body in the layout its request class writes. */
    private static Object[] read(byte service, byte command, ByteBuffer in) {
        Object[] fields;
        if (service == 12 && command == 1) {
            fields = new Object[]{string(in), in.get(), string(in)};
        } else if (service == 12 && command == 2) {
            fields = new Object[]{string(in), row(in)};
        } else if ((service == 12 && command == 3) || (service == 14 && command == 1)) {
            fields = new Object[]{row(in)};
        } else if (service == 3 && command == 1) {
            fields = new Object[]{string(in), string(in), in.getInt(), in.remaining() > 0 && in.getInt(in.position()) > 0 ? row(in) : string(in)};
        } else if (service == 7 && command == 1) {
            fields = new Object[]{row(in)};
        } else if ((service == 7 && command == 2) || (service == 8 && command == 3)) {
            List<Long> ids = new java.util.ArrayList<>();
            for (int i = in.getInt(); i > 0; i--) {
                ids.add(Long.parseLong(string(in)));
            }
            fields = new Object[]{ids, in.getInt()};
        } else if (service == 7 && command == 17) {
            List<Long> ids = new java.util.ArrayList<>();
            for (int i = in.getInt(); i > 0; i--) {
                ids.add(Long.parseLong(string(in)));
            }
            fields = new Object[]{ids};
        } else if (service == 7 && command == 6) {
            fields = new Object[]{string(in), in.getInt(), Long.parseLong(string(in)), Long.parseLong(string(in)), in.getInt()};
        } else if (service == 7 && command == 11) {
            fields = new Object[]{string(in), Long.parseLong(string(in))};
        } else if (service == 3 && command == 15) {
            Map<Integer, String> team = row(in);
            if (!team.containsKey(0)) {
                throw new IllegalArgumentException("a team update names no team");
            }
            fields = new Object[]{team};
        } else {
            throw new IllegalArgumentException("unknown request " + service + "/" + command);
        }
        if (in.hasRemaining()) {
            throw new IllegalArgumentException("trailing bytes");
        }
        return fields;
    }

    /**
     * History (session, type, since, until, limit): the held messages to or from the session in
     * (since, until], oldest first. A read receipt (session, time): the time it was recorded at.
     * A message (row): its time. A team update (row): the time it was taken at.
     */
    @SuppressWarnings("unchecked")
    private Body answer(byte service, byte command, Object[] fields) {
        Body body = new Body();
        if (service == 7 && command == 6) {
            List<Map<Integer, String>> found = new java.util.ArrayList<>();
            for (Map<Integer, String> message : messages) {
                long time = Long.parseLong(message.get(7));
                if ((fields[0].equals(message.get(1)) || fields[0].equals(message.get(2)))
                        && time > (Long) fields[2] && time <= (Long) fields[3] && found.size() < (Integer) fields[4]) {
                    found.add(message);
                }
            }
            body.writeInt(found.size());
            for (Map<Integer, String> message : found) {
                body.writeInt(message.size());
                for (Map.Entry<Integer, String> e : message.entrySet()) {
                    body.writeInt(e.getKey()).writeString(e.getValue());
                }
            }
        } else if (service == 7 && command == 11) {
            body.writeRow(7, fields[1]);
        } else if (service == 7 && command == 1) {
            // A sent message: held with the time the server gives it, which the ack carries.
            Map<Integer, String> message = new TreeMap<>((Map<Integer, String>) fields[0]);
            long time = System.currentTimeMillis();
            message.put(7, String.valueOf(time));
            messages.add(message);
            answerSessionStart(message);
            body.writeRow(7, time, 12, time);
        } else if (service == 3 && command == 15) {
            body.writeLong(System.currentTimeMillis());
        }
        return body;
    }

    /** The last session id given; each session start gets the next. */
    private long lastSessionId;

    /**
     * A message whose body is a session start (cmd 1) is answered with a service message (cmd 2,
     * pushed as 7/2 to the session it came from) that names a new session, the group asked for and
     * its staff, the robot (stafftype 1).
     */
    private void answerSessionStart(Map<Integer, String> start) {
        try {
            org.json.JSONObject request = new org.json.JSONObject(String.valueOf(start.get(6)));
            if (request.optInt("cmd") != 1) {
                return;
            }
            org.json.JSONObject service = new org.json.JSONObject().put("cmd", 2).put("code", 200)
                    .put("sessionid", ++lastSessionId).put("groupid", request.optLong("groupid"))
                    .put("staffid", "robot").put("staffname", "robot").put("stafftype", 1);
            long time = System.currentTimeMillis();
            push(7, 2, 200, new Body().writeRow(0, start.get(0), 1, start.get(1), 2, "robot", 6, service,
                    7, time, 8, 100, 11, "session-" + lastSessionId, 12, time));
        } catch (org.json.JSONException | IOException e) {
            // not a session start, or the client is gone
        }
    }

    private static String string(ByteBuffer in) {
        byte[] bytes = new byte[in.getInt()];
        in.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static Map<Integer, String> row(ByteBuffer in) {
        Map<Integer, String> row = new TreeMap<>();
        for (int i = in.getInt(); i > 0; i--) {
            int tag = in.getInt();
            row.put(tag, string(in));
        }
        return row;
    }

    /** Sends an event the server starts itself (id 0) to every connected client. */
    public void push(int service, int command, int code, Body body) throws IOException {
        for (Socket socket : clients) {
            send(socket, (byte) service, (byte) command, (short) 0, (short) code, body);
        }
    }

    private static void send(Socket socket, byte service, byte command, short id, short code, Body body) throws IOException {
        byte[] bytes = body.bytes.toByteArray();
        synchronized (socket) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(6 + bytes.length);
            out.writeByte(service);
            out.writeByte(command);
            out.writeShort(id);
            out.writeShort(code);
            out.write(bytes);
            out.flush();
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (Socket socket : clients) {
            socket.close();
        }
    }

    /** An event body the server writes: numbers big-endian, strings and rows counted. */
    public static final class Body {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        private Body put(ByteBuffer value) {
            bytes.write(value.array(), 0, value.position());
            return this;
        }

        public Body writeLong(long value) {
            return put(ByteBuffer.allocate(8).putLong(value));
        }

        public Body writeInt(int value) {
            return put(ByteBuffer.allocate(4).putInt(value));
        }

        public Body writeByte(int value) {
            return put(ByteBuffer.allocate(1).put((byte) value));
        }

        public Body writeBoolean(boolean value) {
            return writeByte(value ? 1 : 0);
        }

        public Body writeString(String value) {
            byte[] b = value.getBytes(StandardCharsets.UTF_8);
            writeInt(b.length);
            bytes.write(b, 0, b.length);
            return this;
        }

        /** A row from tag/value pairs: tag, value, tag, value ... */
        public Body writeRow(Object... pairs) {
            writeInt(pairs.length / 2);
            for (int i = 0; i < pairs.length; i += 2) {
                writeInt((Integer) pairs[i]);
                writeString(String.valueOf(pairs[i + 1]));
            }
            return this;
        }
    }
}
