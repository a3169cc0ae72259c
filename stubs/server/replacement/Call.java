package replacement;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * One request: its parameters (query and form, UTF-8), multipart files, the session user, and the answer.
 */
class Call {
    private static final Gson GSON = new Gson();
    final HttpExchange exchange;
    final Map<String, String> params = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final AppServer.User user;

    Call(HttpExchange exchange, AppServer server) throws IOException {
        this.exchange = exchange;
        parse(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.ISO_8859_1));
        } else if (type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9));
        }
        String id = null;
        for (String cookies : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : cookies.split(";")) {
                if (cookie.trim().startsWith("sessionid=")) {
                    id = cookie.trim().substring(10);
                }
            }
        }
        user = server.userOf(id);
    }

    String param(String name) {
        return params.getOrDefault(name, "");
    }

    /** A field of the X-Client header ("version", "imei" ...). */
    String client(String name) {
        String header = String.valueOf(exchange.getRequestHeaders().getFirst("X-Client"));
        for (String field : header.split(";")) {
            if (field.startsWith(name + "=")) {
                return field.substring(name.length() + 1);
            }
        }
        return "";
    }

    void startSession(String id) {
        exchange.getResponseHeaders().add("Set-Cookie", "sessionid=" + id + "; Path=/");
    }

    /** An /api4/ answer: status and message beside the model's fields. */
    void api(int status, String message, Object fields) throws IOException {
        JsonObject object = fields == null ? new JsonObject() : GSON.toJsonTree(fields).getAsJsonObject();
        object.addProperty("status", status);
        object.addProperty("message", message);
        send(200, "application/json; charset=utf-8", object.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A /ci/ answer, as the Retrofit client and the bean calls read it: code, message, data. */
    void ci(int code, String message, Object data) throws IOException {
        JsonObject object = new JsonObject();
        object.addProperty("code", code);
        object.addProperty("message", message);
        object.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        send(200, "application/json; charset=utf-8", object.toString().getBytes(StandardCharsets.UTF_8));
    }

    void html(String page) throws IOException {
        send(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A file, from the offset that "Range: bytes=N-" asks for (206), or whole (200). */
    void file(byte[] data, String type) throws IOException {
        file(data, type, false);
    }

    /** Paced, a file goes out in ten parts a little apart, as a big file over a network, so its progress shows. */
    void file(byte[] data, String type, boolean paced) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null || !range.startsWith("bytes=") ? 0
                : Integer.parseInt(range.substring(6, range.indexOf('-')));
        if (from >= data.length && from > 0) {
            exchange.getResponseHeaders().add("Content-Range", "bytes */" + data.length);
            send(416, type, new byte[0]);
        } else {
            if (from > 0) {
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            }
            byte[] body = Arrays.copyOfRange(data, from, data.length);
            if (!paced) {
                send(from > 0 ? 206 : 200, type, body);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int part = 0; part < 10; part++) {
                    out.write(body, body.length * part / 10, body.length * (part + 1) / 10 - body.length * part / 10);
                    out.flush();
                    Thread.sleep(60);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    void send(int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void parse(String query) {
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int index = pair.indexOf('=');
                String name = index < 0 ? pair : pair.substring(0, index);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        index < 0 ? "" : URLDecoder.decode(pair.substring(index + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Each part's file name (or field name) and bytes. */
    private void multipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary.replace("\"", "")))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            int name = head.indexOf("name=\"");
            String key = name < 0 ? "" : head.substring(name + 6, head.indexOf('"', name + 6));
            files.put(key, part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
    }
}
