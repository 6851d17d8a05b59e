/*
 * Stand-in for the vendor's HTTP services, which cannot be had: the resource server whose folder
 * listing CoreExecutor.getNativeEntityList parses and whose files getNativeEntity downloads, the
 * configuration and log server (GET /conf/..., PUT /sdk-log/...) and the pinyin service
 * (POST /v1/cnword2pinyin, /v2/cnword2pinyin). It serves one folder on 127.0.0.1 only.
 */
package stubs;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;

public class StubServer {

    /**
     * java stubs.StubServer port folder: serves the folder until the process is killed.
     */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("StubServer on http://127.0.0.1:" + server.getAddress().getPort() + "/ serving " + args[1]);
    }

    /**
     * Starts serving the folder on 127.0.0.1 (port 0: any free port, see getAddress().getPort());
     * stop it with stop(0).
     */
    public static HttpServer start(int port, File folder) throws IOException {
        final File root = folder.getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "StubServer");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", exchange -> {
            try {
                handle(root, exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain; charset=utf-8", (e + "\n").getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(File root, HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(method) && (path.equals("/v1/cnword2pinyin") || path.equals("/v2/cnword2pinyin"))) {
            pinyin(exchange, path.startsWith("/v2"));
            return;
        }
        File file = new File(root, path).getCanonicalFile();
        if (!file.equals(root) && !file.getPath().startsWith(root.getPath() + File.separator)) {
            send(exchange, 403, "text/plain; charset=utf-8", "Forbidden\n".getBytes(StandardCharsets.UTF_8));
        } else if ("GET".equals(method) && file.isDirectory()) {
            send(exchange, 200, "text/html; charset=utf-8", listing(path, file).getBytes(StandardCharsets.UTF_8));
        } else if ("GET".equals(method) && file.isFile()) {
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        } else if ("PUT".equals(method)) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), body);
            send(exchange, 201, "text/plain; charset=utf-8",
                    ("Created " + path + " (" + body.length + " bytes)\n").getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain; charset=utf-8", "Not Found\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * An Apache-style index: a header row and a rule row, one row per entry (link in the second
     * cell, size in the fourth), a closing rule row; no white space between rows or cells.
     */
    private static String listing(String path, File dir) {
        StringBuilder sb = new StringBuilder();
        String title = "Index of " + escape(path);
        sb.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">\n<html><head><title>").append(title)
                .append("</title></head><body><h1>").append(title).append("</h1><table>")
                .append("<tr><th></th><th>Name</th><th>Last modified</th><th>Size</th><th>Description</th></tr>")
                .append("<tr><th colspan=\"5\"><hr></th></tr>");
        File[] files = dir.listFiles();
        if (null != files) {
            Arrays.sort(files);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
            for (File f : files) {
                String name = escape(f.getName() + (f.isDirectory() ? "/" : ""));
                sb.append("<tr><td></td><td><a href=\"").append(name).append("\">").append(name).append("</a></td>")
                        .append("<td align=\"right\">").append(format.format(new Date(f.lastModified()))).append("</td>")
                        .append("<td align=\"right\">").append(f.isDirectory() ? "-" : size(f.length())).append("</td>")
                        .append("<td></td></tr>");
            }
        }
        sb.append("<tr><th colspan=\"5\"><hr></th></tr></table></body></html>\n");
        return sb.toString();
    }

    /** Bytes below 1K as they are, else one decimal with K, M or G (1024 based). */
    private static String size(long bytes) {
        String[] units = {"K", "M", "G"};
        double value = bytes;
        String unit = "";
        for (int i = 0; i < units.length && value >= 1024; i++) {
            value /= 1024;
            unit = units[i];
        }
        return unit.isEmpty() ? String.valueOf(bytes) : String.format(Locale.ROOT, "%.1f%s", value, unit);
    }

    /**
     * Body word=base64&encode=charset, form-encoded: a literal '+' is read as a space, as a form
     * reader does, so the base64 must come URL-encoded. v1 answers data.cn and data.pinyin; v2
     * answers data.origin, a JSON text holding chn_input and pinyin, one {character: syllable}
     * object per character.
     */
    private static void pinyin(HttpExchange exchange, boolean v2) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String word = null;
        Charset charset = StandardCharsets.UTF_8;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if ("word".equals(name)) {
                word = value;
            } else if ("encode".equals(name) && !value.isEmpty()) {
                charset = Charset.forName(value);
            }
        }
        String text;
        String pinyin;
        try {
            text = new String(Base64.getDecoder().decode(null == word ? "" : word.trim()), charset);
            pinyin = PinyinHelper.convertToPinyinString(text, " ", PinyinFormat.WITH_TONE_NUMBER);
        } catch (Exception e) {
            send(exchange, 400, "application/json; charset=utf-8",
                    ("{\"error\":{\"errno\":1,\"errmsg\":" + quote(String.valueOf(e.getMessage())) + "}}")
                            .getBytes(StandardCharsets.UTF_8));
            return;
        }
        String data;
        if (!v2) {
            data = "{\"cn\":" + quote(text) + ",\"pinyin\":" + quote(pinyin) + "}";
        } else {
            // jpinyin gives one token per character; if not, the whole text keeps the whole pinyin.
            String[] syllables = pinyin.isEmpty() ? new String[0] : pinyin.split(" ");
            StringBuilder array = new StringBuilder();
            if (syllables.length == text.length()) {
                for (int i = 0; i < syllables.length; i++) {
                    array.append(i > 0 ? "," : "").append("{").append(quote(text.substring(i, i + 1)))
                            .append(":").append(quote(syllables[i])).append("}");
                }
            } else if (!text.isEmpty()) {
                array.append("{").append(quote(text)).append(":").append(quote(pinyin)).append("}");
            }
            String origin = "{\"chn_input\":" + quote(text) + ",\"pinyin\":[" + array + "]}";
            data = "{\"origin\":" + quote(origin) + "}";
        }
        send(exchange, 200, "application/json; charset=utf-8",
                ("{\"error\":{\"errno\":0},\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON string; non-ASCII as \\uXXXX, so a reader in any ASCII-based charset gets it right. */
    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /** Text for the listing, which the SDK reads as XML after HtmlParser.repairHtml. */
    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
