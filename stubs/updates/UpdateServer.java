/*
 * Stand-in for the app's update server (https://updates.example), which can't be had here: serves
 * the files of one folder over HTTPS on 127.0.0.1:443. GET of a path answers that file's bytes, or
 * 404 when there is none. updates.p12 beside it holds the self-signed certificate for
 * updates.example, and hosts maps that name to 127.0.0.1 (the tests' argLine sets both).
 * By hand, from the project's root, as root: java stubs/updates/UpdateServer.java FOLDER
 */
package updates;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class UpdateServer {

    private static final String KEYSTORE = "stubs/updates/updates.p12";
    private static final char[] PASSWORD = "updates".toCharArray();

    private UpdateServer() {}

    /** Starts serving root; stop the returned server when done. */
    public static HttpsServer start(final File root) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) { ks.load(in, PASSWORD); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        final String base = root.getCanonicalPath() + File.separator;
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ex -> {
            File f = new File(root, ex.getRequestURI().getPath());
            if (!f.isFile() || !f.getCanonicalPath().startsWith(base)) {
                ex.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(f.toPath());
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream out = ex.getResponseBody()) { out.write(body); }
            }
            ex.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(new File(args[0]));
        System.out.println("serving " + args[0] + " as https://updates.example on 127.0.0.1:443");
    }
}
