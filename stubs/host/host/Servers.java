/*
 * Stand-ins for the two servers the code names, for runs and tests only, on this machine:
 * the mediation file host (Const.getMediationUrl, HTTPS on 443) serves the run's JSON file, and
 * the log host (LogSender, HTTP on 80) stores each uploaded log body. target/hosts (a JVM hosts
 * file, -Djdk.net.hosts.file) points both host names at this checkout's loopback address, where
 * both listen; the certificate is made at
 * build time (build/resources.sh) and trusted by the test JVM.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Servers {
    /** The file the mediation host serves; a run or test may point it elsewhere. */
    public static volatile File mediationFile = new File("stubs/data/mediation.json");
    /** Each log body uploaded to the log host, with its request path (which carries the tag). */
    public static final List<String> uploads = new CopyOnWriteArrayList<>();
    public static volatile int mediationRequests;
    /** The status the log host answers (a run or test may make it fail); each request is kept either way. */
    public static volatile int logStatus = 200;
    private static boolean started;

    private Servers() {
    }

    public static synchronized void start() throws Exception {
        if (started) return;
        String target = new File(System.getProperty("jdk.net.hosts.file")).getParent();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(new File(target, "stubs.jks"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer files = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("drive.google.com"), 443), 0);
        files.setHttpsConfigurator(new HttpsConfigurator(ssl));
        files.createContext("/", ex -> {
            mediationRequests++;
            answer(ex, 200, Files.readAllBytes(mediationFile.toPath()));
        });
        files.start();
        File logDir = new File(target, "uploaded-logs");
        logDir.mkdirs();
        HttpServer logs = HttpServer.create(new InetSocketAddress(InetAddress.getByName("logs-01.loggly.com"), 80), 0);
        logs.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String upload = ex.getRequestURI().getPath() + "\n" + body;
            uploads.add(upload);
            Files.write(new File(logDir, uploads.size() + ".txt").toPath(), upload.getBytes(StandardCharsets.UTF_8));
            answer(ex, logStatus, "{\"response\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
        });
        logs.start();
        started = true;
    }

    private static void answer(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
