/*
 * Stand-in for the app's backend (a WordPress-style /wp-admin/admin-ajax.php that the app reaches under several
 * *.example host names). The real server cannot be had, so this small JDK server answers the app's actions from
 * real in-memory state (see Store). HTTPS on 127.0.0.1:443 with the self-signed key in stubs/server/server.p12,
 * plain HTTP on 127.0.0.1:80; the JVM that runs the app maps the host names with -Djdk.net.hosts.file and trusts
 * the key with -Djavax.net.ssl.trustStore (see README).
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    static final String PATH = "/wp-admin/admin-ajax.php";
    /** Where the profile picture of a user who has not uploaded one is served: a plain grey square. */
    static final String AVATAR_PATH = "/wp-content/uploads/avatar.png";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final Store store = new Store();
    private final HttpServer http;
    private final HttpsServer https;

    private BackendServer(HttpServer http, HttpsServer https) {
        this.http = http;
        this.https = https;
    }

    /** Starts both listeners; keyStore is the server's PKCS12 key (stubs/server/server.p12). */
    public static BackendServer start(Path keyStore, int httpsPort, int httpPort) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        BackendServer server = new BackendServer(http, https);
        for (HttpServer listener : new HttpServer[] {http, https}) {
            listener.createContext(PATH, server::handle);
            // A URL with "//wp-admin/..." (RateCard's) is read here as authority "wp-admin" and path
            // "/admin-ajax.php"; like a web server, the stand-in takes the repeated slash as one.
            listener.createContext(PATH.substring(PATH.lastIndexOf('/')), exchange -> {
                if ("wp-admin".equals(exchange.getRequestURI().getRawAuthority())) {
                    server.handle(exchange);
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                }
            });
            listener.createContext(AVATAR_PATH, BackendServer::sendAvatar);
            listener.createContext(Store.UPLOADS, server::sendUpload);
            listener.setExecutor(Executors.newCachedThreadPool());
            listener.start();
        }
        log("listening on https://127.0.0.1:" + httpsPort + PATH + " and http://127.0.0.1:" + httpPort + PATH);
        return server;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        Object answer = store.answer(params);
        if (answer instanceof Store.Raw) {
            send(exchange, (Store.Raw) answer);
        } else {
            send(exchange, new Store.Raw("application/json; charset=UTF-8",
                    answer.toString().getBytes(StandardCharsets.UTF_8)));
        }
    }

    /** Serves a file that the app sent or the stand-in made, under /wp-content/uploads/. */
    private void sendUpload(HttpExchange exchange) throws IOException {
        Store.Raw file = store.upload(exchange.getRequestURI().getPath().substring(Store.UPLOADS.length()));
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        } else {
            send(exchange, file);
        }
    }

    private static void send(HttpExchange exchange, Store.Raw file) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", file.contentType);
        exchange.sendResponseHeaders(200, file.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file.bytes);
        }
    }

    private static void sendAvatar(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x90A4AE));
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    /** Runs the stand-in alone: java -cp target/server stub.server.BackendServer [stubs/server/server.p12]. */
    public static void main(String[] args) throws Exception {
        start(Paths.get(args.length > 0 ? args[0] : "stubs/server/server.p12"), 443, 80);
    }
}
