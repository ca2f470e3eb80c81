// Stand-in for the app's ASP.NET back end, for tests and the start command. JDK only: serves every
// path on HTTP (port 80) and HTTPS (port 443) from one handler; the data lives in Store, seeded from
// stubs/seed.txt. Resolve the app's hosts with -Djdk.net.hosts.file=stubs/hosts.
package kartelastub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class KartelaServer {
    private static final String PASS = "kartelastub", STARTED = "kartelastub.started", RESET = "/kartelastub/reset";
    private static KartelaServer running;

    private final Store store; // null when another class loader of this JVM runs the server
    private final byte[] staffPng;
    private HttpServer http;
    private HttpsServer https;

    private KartelaServer(Path stubs) throws IOException {
        store = stubs == null ? null : new Store(stubs.resolve("seed.txt"));
        staffPng = stubs == null ? null : Files.readAllBytes(stubs.resolve("img/personel.png"));
    }

    /**
     * Starts HTTP on port 80 and HTTPS on 443 (or -Dkartelastub.http / -Dkartelastub.https) once per
     * JVM; later calls return the running server. Makes this JVM trust the self-signed certificate by
     * setting javax.net.ssl.trustStore* -- effective only if nothing in this JVM initialised SSL
     * before, so call start() first -- and, as a fallback, HttpsURLConnection's default socket
     * factory. Server threads are daemon threads. If another class loader (e.g. a second Robolectric
     * sandbox) already started it in this JVM, this returns a handle whose reset() goes over HTTP.
     */
    public static synchronized KartelaServer start() {
        if (running != null) return running;
        try {
            if (System.getProperty(STARTED) != null) return running = new KartelaServer(null);
            KartelaServer s = new KartelaServer(stubsDir());
            s.open();
            System.setProperty(STARTED, String.valueOf(s.http.getAddress().getPort()));
            return running = s;
        } catch (Exception e) {
            throw new IllegalStateException("kartelastub server could not start: " + e, e);
        }
    }

    /** Reloads the seed and empties cards, firms, colours, fabrics, movements, selections, pictures, appointments and members. */
    public static void reset() {
        KartelaServer s = start();
        try {
            if (s.store != null) s.store.reload();
            else try (InputStream in = new URL("http://127.0.0.1:" + System.getProperty(STARTED) + RESET).openStream()) {
                in.readAllBytes();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] a) throws InterruptedException {
        start();
        System.out.println("kartelastub: listening on http :" + running.http.getAddress().getPort()
                + " and https :" + running.https.getAddress().getPort() + " (truststore " + trustStorePath() + ")");
        new CountDownLatch(1).await();
    }

    /** The truststore (PKCS12, password "kartelastub") holding the server certificate, created if absent. */
    public static synchronized Path trustStorePath() {
        try { return tlsDir().resolve("trust.p12"); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    private void open() throws Exception {
        Path tls = tlsDir();
        System.setProperty("javax.net.ssl.trustStore", tls.resolve("trust.p12").toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(KeyStore.getInstance(tls.resolve("server.p12").toFile(), PASS.toCharArray()), PASS.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(KeyStore.getInstance(tls.resolve("trust.p12").toFile(), PASS.toCharArray()));
        SSLContext server = SSLContext.getInstance("TLS"), client = SSLContext.getInstance("TLS");
        server.init(kmf.getKeyManagers(), null, null);
        client.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());

        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "kartelastub");
            t.setDaemon(true);
            return t;
        });
        try {
            http = HttpServer.create(new InetSocketAddress(Integer.getInteger("kartelastub.http", 80)), 64);
            https = HttpsServer.create(new InetSocketAddress(Integer.getInteger("kartelastub.https", 443)), 64);
        } catch (IOException e) {
            if (http != null) http.stop(0);
            throw e;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(server));
        for (HttpServer s : List.of(http, https)) {
            s.createContext("/", this::handle);
            s.setExecutor(pool);
        }
        // The dispatcher threads inherit the daemon flag of the thread that starts them.
        Thread t = new Thread(() -> { http.start(); https.start(); });
        t.setDaemon(true);
        t.start();
        t.join();
    }

    private void handle(HttpExchange x) throws IOException {
        try (x) {
            String path = x.getRequestURI().getPath();
            int code = 200;
            String type = "application/json; charset=utf-8";
            byte[] out;
            try {
                if (path.equals(RESET)) { // cross-class-loader reset(), see start()
                    store.reload();
                    out = "{}".getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/images/")) {
                    out = image(path);
                    type = "image/png";
                } else {
                    Map<String, String> q = query(x.getRequestURI().getRawQuery());
                    if (x.getRequestMethod().equalsIgnoreCase("POST")) {
                        byte[] body = x.getRequestBody().readAllBytes();
                        q.putAll(body(new String(body, StandardCharsets.UTF_8)));
                    }
                    String json = store.answer(path, q);
                    out = json == null ? null : json.getBytes(StandardCharsets.UTF_8);
                }
                if (out == null) { code = 404; out = ("Not found: " + path).getBytes(StandardCharsets.UTF_8); }
            } catch (IllegalArgumentException e) {
                code = 400;
                out = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
            } catch (RuntimeException e) {
                code = 500;
                out = e.toString().getBytes(StandardCharsets.UTF_8);
                e.printStackTrace();
            }
            if (code != 200) type = "text/plain; charset=utf-8";
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            x.getResponseBody().write(out);
        }
    }

    /** /images/kartela/NAME.png: an uploaded picture; /images/kullanicilar/RESIM.png: the staff placeholder. */
    private byte[] image(String path) {
        if (!path.endsWith(".png")) return null;
        String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
        if (path.equals("/images/kartela/" + name + ".png")) return store.picture(name);
        if (path.equals("/images/kullanicilar/" + name + ".png") && store.isStaffPicture(name)) return staffPng;
        return null;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int i = part.indexOf('=');
            String k = i < 0 ? part : part.substring(0, i), v = i < 0 ? "" : part.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** A POST body: a flat JSON object (or else a form). */
    private static Map<String, String> body(String s) {
        s = s.trim();
        return s.startsWith("{") ? Store.Json.parseFlat(s) : query(s);
    }

    /** Finds the stubs folder (holding seed.txt): -Dkartelastub.dir, or upwards from the working directory or the class location. */
    private static Path stubsDir() throws IOException {
        String prop = System.getProperty("kartelastub.dir");
        if (prop != null) return Path.of(prop).toAbsolutePath();
        List<Path> starts = new ArrayList<>(List.of(Path.of("").toAbsolutePath()));
        try {
            starts.add(Path.of(KartelaServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) { }
        for (Path p : starts)
            for (Path d = p; d != null; d = d.getParent()) {
                if (Files.isRegularFile(d.resolve("stubs/seed.txt"))) return d.resolve("stubs");
                if (d.getFileName() != null && d.getFileName().toString().equals("stubs") && Files.isRegularFile(d.resolve("seed.txt"))) return d;
            }
        throw new IOException("stubs/seed.txt not found; set -Dkartelastub.dir");
    }

    /** target/kartelastub-tls (or under java.io.tmpdir without target/): server.p12 and trust.p12, generated once with keytool. */
    private static Path tlsDir() throws IOException {
        Path base = Files.isDirectory(Path.of("target")) ? Path.of("target") : Path.of(System.getProperty("java.io.tmpdir"));
        Path dir = base.resolve("kartelastub-tls").toAbsolutePath();
        if (Files.isRegularFile(dir.resolve("server.p12")) && Files.isRegularFile(dir.resolve("trust.p12"))) return dir;
        Path tmp = Files.createTempDirectory(base, "kartelastub-tls-");
        keytool(tmp, "-genkeypair", "-keystore", "server.p12", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=app.example, O=kartelastub",
                "-ext", "SAN=dns:app.example,dns:server.example,dns:randevu.example,dns:localhost,ip:127.0.0.1");
        keytool(tmp, "-exportcert", "-keystore", "server.p12", "-rfc", "-file", "server.crt");
        keytool(tmp, "-importcert", "-keystore", "trust.p12", "-noprompt", "-file", "server.crt");
        if (Files.exists(dir) && !Files.isRegularFile(dir.resolve("trust.p12"))) delete(dir); // left half-made
        try {
            Files.move(tmp, dir, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) { // another JVM got there first: use its pair
            delete(tmp);
        }
        return dir;
    }

    private static void keytool(Path dir, String... args) throws IOException {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        cmd.addAll(List.of(args));
        cmd.addAll(List.of("-alias", "kartelastub", "-storetype", "PKCS12", "-storepass", PASS));
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (p.waitFor() != 0) throw new IOException("keytool " + args[0] + " failed: " + out);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    private static void delete(Path dir) throws IOException {
        try (var files = Files.walk(dir)) {
            for (Path f : files.sorted(Comparator.reverseOrder()).toList()) Files.deleteIfExists(f);
        }
    }
}
