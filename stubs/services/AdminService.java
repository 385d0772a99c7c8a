/*
 * Stand-in for the remote admin service "torraro-admin": its notice bus publish call
 * POST /hadm/v1/notice/publish?topic=&originHost=&originPort=&originServiceName= (body: the notice JSON).
 * For each notice it makes a batch number, marks the batch SENDING in Redis (db 4, keys hadm:notice:<batch>:*),
 * calls each receiver back on POST /inner/bus/notice/receive?batchNumber=, confirms the ones that answered
 * in the call set, then marks the batch SUCCESS once every receiver is in the success set, or FAIL when a
 * receiver failed (or set FAIL itself) and waits for their callbacks.
 * Receivers: the publishing service itself.
 * Run: java stubs/services/AdminService.java <port>   (Redis from REDIS_HOST/REDIS_PORT, default 127.0.0.1:6379)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class AdminService {

    static final int REDIS_DB = 4;
    static final String PREFIX = "hadm:notice:";
    static final long TIMEOUT_MILLIS = 60_000;
    static final AtomicLong SEQUENCE = new AtomicLong();
    static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
    static Redis redis;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        redis = new Redis(System.getenv().getOrDefault("REDIS_HOST", "127.0.0.1"),
                Integer.parseInt(System.getenv().getOrDefault("REDIS_PORT", "6379")));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/hadm/v1/notice/publish", AdminService::publish);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("AdminService stand-in on " + port);
    }

    static void publish(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String notice = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!"POST".equals(exchange.getRequestMethod()) || query.get("topic") == null) {
            reply(exchange, 400, "{\"failed\":true,\"message\":\"POST with topic expected\"}");
            return;
        }
        String batchNumber = System.currentTimeMillis() + "-" + SEQUENCE.incrementAndGet();
        List<String[]> receivers = new ArrayList<>();
        receivers.add(new String[]{query.get("originServiceName"), query.get("originHost"), query.get("originPort")});
        redis.call("SET", PREFIX + batchNumber + ":status", "SENDING");
        reply(exchange, 200, "");
        new Thread(() -> dispatch(batchNumber, notice, receivers)).start();
    }

    static void dispatch(String batchNumber, String notice, List<String[]> receivers) {
        String statusKey = PREFIX + batchNumber + ":status";
        List<String> answered = new ArrayList<>();
        boolean failed = false;
        for (String[] receiver : receivers) {
            String name = receiver[0] + " -> " + receiver[1] + ":" + receiver[2];
            try {
                HttpResponse<String> response = HTTP.send(HttpRequest.newBuilder(URI.create("http://" + receiver[1] + ":" + receiver[2]
                                + "/inner/bus/notice/receive?batchNumber=" + batchNumber))
                        .header("Content-Type", "application/json")
                        .timeout(Duration.ofSeconds(10))
                        .POST(HttpRequest.BodyPublishers.ofString(notice)).build(), HttpResponse.BodyHandlers.ofString());
                if (response.statusCode() / 100 == 2) {
                    answered.add(name);
                } else {
                    failed = true;
                }
            } catch (Exception e) {
                failed = true;
            }
        }
        for (String name : answered) {
            redis.call("SADD", PREFIX + batchNumber + ":call", name);
        }
        if (failed) {
            redis.call("SET", statusKey, "FAIL");
        }
        long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < deadline) {
            String status = (String) redis.call("GET", statusKey);
            if ("FAIL".equals(status)) {
                // the receivers run their callbacks (or skip); then the batch stays FAIL until it expires
                if (allIn(batchNumber, answered, ":callback", ":skip")) {
                    redis.call("EXPIRE", statusKey, "1800");
                    return;
                }
            } else if (allIn(batchNumber, answered, ":success")) {
                // receivers poll until the status key disappears
                redis.call("SET", statusKey, "SUCCESS", "EX", "3");
                return;
            }
            sleep(200);
        }
        redis.call("SET", statusKey, "FAIL", "EX", "1800");
    }

    static boolean allIn(String batchNumber, List<String> names, String... suffixes) {
        for (String name : names) {
            boolean found = false;
            for (String suffix : suffixes) {
                found |= Long.valueOf(1).equals(redis.call("SISMEMBER", PREFIX + batchNumber + suffix, name));
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> result = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                result.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return result;
    }

    static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Minimal RESP client on one connection, working in REDIS_DB.
     */
    static class Redis {
        private final String host;
        private final int port;
        private Socket socket;
        private InputStream in;

        Redis(String host, int port) {
            this.host = host;
            this.port = port;
        }

        synchronized Object call(String... command) {
            try {
                if (socket == null || socket.isClosed()) {
                    socket = new Socket(host, port);
                    in = new BufferedInputStream(socket.getInputStream());
                    send("SELECT", String.valueOf(REDIS_DB));
                    read();
                }
                send(command);
                return read();
            } catch (IOException e) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // reconnect on the next call
                }
                throw new IllegalStateException("redis: " + e.getMessage(), e);
            }
        }

        private void send(String... command) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(("*" + command.length + "\r\n").getBytes(StandardCharsets.UTF_8));
            for (String part : command) {
                byte[] bytes = part.getBytes(StandardCharsets.UTF_8);
                out.write(("$" + bytes.length + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(bytes);
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            socket.getOutputStream().write(out.toByteArray());
        }

        private Object read() throws IOException {
            int type = in.read();
            String line = line();
            switch (type) {
                case '+':
                    return line;
                case '-':
                    throw new IOException(line);
                case ':':
                    return Long.parseLong(line);
                case '$': {
                    int length = Integer.parseInt(line);
                    if (length < 0) {
                        return null;
                    }
                    byte[] bytes = in.readNBytes(length + 2);
                    return new String(bytes, 0, length, StandardCharsets.UTF_8);
                }
                case '*': {
                    int count = Integer.parseInt(line);
                    List<Object> items = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        items.add(read());
                    }
                    return items;
                }
                default:
                    throw new IOException("unexpected reply " + (char) type);
            }
        }

        private String line() throws IOException {
            StringBuilder builder = new StringBuilder();
            int c;
            while ((c = in.read()) != '\r') {
                if (c < 0) {
                    throw new IOException("connection closed");
                }
                builder.append((char) c);
            }
            in.read();
            return builder.toString();
        }
    }
}
