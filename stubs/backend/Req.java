/*
 * Stand-in for the app's own servers (backend stand-in, see BackendServer): one parsed HTTP
 * request. The app's callers send their fields in several ways (URL query, form body, JSON body,
 * multipart), so every field lands in one map, whatever way it came.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {

    /** One uploaded file of a multipart body. */
    static final class Part {
        final String name;
        final String fileName;
        final String contentType;
        final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    final HttpExchange ex;
    final String method;
    /** Path below the host prefix, e.g. "api/Partner/LoginAccount" (no leading slash). */
    final String path;
    final String fullPath;
    final Map<String, String> query = new LinkedHashMap<>();
    /** Body fields (form, JSON or multipart text parts). */
    final Map<String, String> body = new LinkedHashMap<>();
    final List<Part> files = new ArrayList<>();
    final byte[] raw;
    final String baseUrl;

    Req(HttpExchange ex, String path) throws IOException {
        this.ex = ex;
        this.method = ex.getRequestMethod();
        this.path = path;
        this.fullPath = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        this.baseUrl = "http://" + (host != null ? host : ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort());
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), query);
        this.raw = readAll(ex.getRequestBody());
        parseBody();
    }

    private void parseBody() {
        if (raw.length == 0) {
            return;
        }
        String ct = header("Content-Type");
        ct = ct == null ? "" : ct.toLowerCase();
        if (ct.startsWith("multipart/")) {
            parseMultipart(ct);
            return;
        }
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            try {
                JsonObject o = new JsonParser().parse(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    JsonElement v = e.getValue();
                    if (v == null || v.isJsonNull()) {
                        continue;
                    }
                    body.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
                return;
            } catch (RuntimeException ignored) {
                // not JSON after all: fall through to form parsing
            }
        }
        if (text.contains("=")) {
            parseUrlEncoded(text, body);
        }
    }

    private void parseMultipart(String ct) {
        String boundary = null;
        for (String p : header("Content-Type").split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) {
                break;
            }
            int next = indexOf(raw, delim, headerEnd + 4);
            if (next < 0) {
                break;
            }
            String headers = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - (headerEnd + 4))];
            System.arraycopy(raw, headerEnd + 4, data, 0, data.length);
            String name = null;
            String fileName = null;
            String type = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attr(line, "name");
                    fileName = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (fileName != null) {
                files.add(new Part(name, fileName, type, data));
            } else if (name != null) {
                body.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    /** Reads name=value or name="value" from a Content-Disposition line (quotes optional). */
    private static String attr(String line, String key) {
        for (String p : line.split(";")) {
            p = p.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = p.substring(eq + 1).trim();
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** A field from the body, else from the URL query; null when absent. */
    String param(String name) {
        String v = body.get(name);
        return v != null ? v : query.get(name);
    }

    String param(String name, String def) {
        String v = param(name);
        return v == null ? def : v;
    }

    int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Every token the request carries, in the order the callers use them: header, body, query. */
    List<String> tokens() {
        List<String> out = new ArrayList<>();
        for (String h : new String[]{"token", "Token"}) {
            String v = header(h);
            if (v != null && !v.isEmpty()) {
                out.add(v);
            }
        }
        for (String k : new String[]{"token", "Token"}) {
            String v = body.get(k);
            if (v != null && !v.isEmpty()) {
                out.add(v);
            }
            v = query.get(k);
            if (v != null && !v.isEmpty()) {
                out.add(v);
            }
        }
        return out;
    }

    /** The captcha id from the "JDH_TOKEN" cookie, or null. */
    String captchaCookie() {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String c : cookies) {
            for (String p : c.split(";")) {
                p = p.trim();
                if (p.startsWith("JDH_TOKEN=")) {
                    return p.substring("JDH_TOKEN=".length());
                }
            }
        }
        return null;
    }

    /** All fields as one map (query first, body over it), for logging and storing. */
    Map<String, String> all() {
        Map<String, String> m = new LinkedHashMap<>(query);
        m.putAll(body);
        return m;
    }
}
