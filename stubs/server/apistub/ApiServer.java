/*
 * Stand-in for the app's school API server, which can't be had: a small HTTP server (the JDK's
 * com.sun.net.httpserver and Gson) on 127.0.0.1 and a free port. Endpoints live under
 * baseUrl()+"api/<name>" and are answered by Api from an in-memory Store seeded from /seed.json.
 * Files are served under baseUrl(): uploads from a temp folder as "upload/<name>", and every media
 * path the seed names as a generated placeholder (a solid PNG per image, silent WAV audio, an
 * empty MP4 header for video). The SMS gateway is outside too: codes go to System.out and to
 * lastSmsCode(phone).
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Construction does all the setup and is only reachable through start(): it reads the seed,
 * collects every media-looking path in its text with MEDIA, builds the Api with the real port's
 * base URL, and starts serving. Each request goes to handle, which closes the exchange in every
 * case. For "/api/" paths it gathers the token header, the query string and the body (parsed as
 * multipart, a JSON object or a form, into one map) and asks Api.call; a null reply gives a 404
 * JSON error and any RuntimeException gives a 500 one. Other paths are served from the uploads
 * folder or as generated media, each of which is built once and then cached.
 */
public final class ApiServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern MEDIA = Pattern.compile("[\\w/-]+\\.(?:png|jpg|jpeg|gif|wav|mp3|mp4)");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Path uploads;
    private final Api api;
    private final Set<String> media = new HashSet<>(Api.DEFAULT_MEDIA);
    private final Map<String, byte[]> made = new ConcurrentHashMap<>();

    private ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        uploads = Files.createTempDirectory("apistub-uploads");
        String seed;
        try (InputStream in = ApiServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IOException("/seed.json is not on the class path");
            seed = new String(in.readAllBytes(), UTF_8);
        }
        Matcher m = MEDIA.matcher(seed);
        while (m.find()) media.add(m.group());
        api = new Api(Store.load(seed), uploads, baseUrl());
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on a free loopback port with a freshly seeded store. */
    public static ApiServer start() {
        try {
            return new ApiServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT/": the app's net.ImgUrl; its Http base URL is this plus "api/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Stops serving and deletes the uploads. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try (var files = Files.list(uploads)) {
            files.forEach(f -> f.toFile().delete());
            Files.delete(uploads);
        } catch (IOException e) {
            System.err.println("apistub: uploads left in " + uploads);
        }
    }

    /** The last code "sent" by SMS to the phone, or null. */
    public String lastSmsCode(String phone) {
        return api.lastSmsCode(phone);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/api/")) api(ex, URLDecoder.decode(path.substring(5), UTF_8));
            else file(ex, URLDecoder.decode(path.substring(1), UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", GSON.toJson(Api.m("code", 500, "msg", "服务器内部错误")).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name) throws IOException {
        Api.Req r = new Api.Req();
        r.token = ex.getRequestHeaders().getFirst("token");
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, UTF_8).trim();
        if (type.startsWith("multipart/")) multipart(body, type, r);
        else if (text.startsWith("{")) json(text, r.p);
        else form(text, r.p);
        Map<String, Object> reply = api.call(name, r);
        if (reply == null) send(ex, 404, "application/json;charset=UTF-8", GSON.toJson(Api.m("code", 404, "msg", "接口不存在")).getBytes(UTF_8));
        else send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(UTF_8));
    }

    private static void form(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) return;
        for (String kv : text.split("&")) {
            String[] a = kv.split("=", 2);
            if (!a[0].isEmpty()) p.put(URLDecoder.decode(a[0], UTF_8), a.length > 1 ? URLDecoder.decode(a[1], UTF_8) : "");
        }
    }

    /** Top-level fields as text; numbers without a trailing ".0" (8, not 8.0). */
    private static void json(String text, Map<String, String> p) {
        JsonElement e;
        try {
            e = JsonParser.parseString(text);
        } catch (RuntimeException bad) {
            return;
        }
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
            JsonElement v = f.getValue();
            if (v.isJsonNull()) continue;
            JsonPrimitive pv = v.isJsonPrimitive() ? v.getAsJsonPrimitive() : null;
            p.put(f.getKey(), pv == null ? v.toString()
                    : pv.isNumber() ? new BigDecimal(pv.getAsString()).stripTrailingZeros().toPlainString() : pv.getAsString());
        }
    }

    private static void multipart(byte[] b, String type, Api.Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(ISO_8859_1), blank = "\r\n\r\n".getBytes(ISO_8859_1);
        int i = indexOf(b, delim, 0);
        while (i >= 0) {
            int start = i + delim.length + 2, next = indexOf(b, delim, start);
            if (next < 0 || b[i + delim.length] == '-') break;
            int headEnd = indexOf(b, blank, start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(b, start, headEnd - start, UTF_8);
            byte[] content = Arrays.copyOfRange(b, headEnd + 4, next - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file != null) r.files.add(new AbstractMap.SimpleEntry<>(file, content));
            else if (name != null) r.p.put(name, new String(content, UTF_8));
            i = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile(";\\s*" + key + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] x, int from) {
        outer:
        for (int i = from; i <= b.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) if (b[i + j] != x[j]) continue outer;
            return i;
        }
        return -1;
    }

    private void file(HttpExchange ex, String rel) throws IOException {
        byte[] b = null;
        String type = "image/png";
        if (rel.startsWith("upload/") && rel.indexOf('/', 7) < 0 && !rel.contains("..")) {
            Path f = uploads.resolve(rel.substring(7));
            if (Files.isRegularFile(f)) b = Files.readAllBytes(f);
            type = Files.probeContentType(f);
        } else if (media.contains(rel)) {
            b = made.computeIfAbsent(rel, ApiServer::placeholder);
            type = rel.endsWith(".wav") || rel.endsWith(".mp3") ? "audio/wav" : rel.endsWith(".mp4") ? "video/mp4" : "image/png";
        }
        if (b == null) send(ex, 404, "text/plain", "Not Found".getBytes(UTF_8));
        else send(ex, 200, type == null ? "application/octet-stream" : type, b);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    // ---- generated media ----

    private static byte[] placeholder(String rel) {
        if (rel.endsWith(".wav") || rel.endsWith(".mp3")) return wav();
        if (rel.endsWith(".mp4")) return new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        return png(0x303030 | (rel.hashCode() & 0xafafaf));
    }

    /** A 96x96 PNG of one colour. */
    private static byte[] png(int rgb) {
        int size = 96;
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) raw.writeBytes(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
        }
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(ISO_8859_1));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** One second of 8 kHz 8-bit mono silence. */
    private static byte[] wav() {
        int n = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(ISO_8859_1)).putInt(36 + n).put("WAVEfmt ".getBytes(ISO_8859_1)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes(ISO_8859_1)).putInt(n);
        while (b.hasRemaining()) b.put((byte) 128);
        return b.array();
    }
}
