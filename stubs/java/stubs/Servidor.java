// Stand-in for the update and download servers (updates.example, downloads.example):
// an HTTPS server on 127.0.0.1:443 that serves the real files under stubs/servidor/.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Servidor {
    private final HttpsServer server;

    private Servidor(HttpsServer server) {
        this.server = server;
    }

    /** Starts the server; files from -Dstubs.servidor (default stubs/servidor), key from -Dstubs.clave (default stubs/servidor.p12). */
    public static Servidor iniciar() {
        Path raiz = Paths.get(System.getProperty("stubs.servidor", "stubs/servidor")).toAbsolutePath().normalize();
        String clave = System.getProperty("stubs.clave", "stubs/servidor.p12");
        char[] pass = "aulastub".toCharArray();
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(clave)) {
                ks.load(in, pass);
            }
            // the JDK's own TLS (under Robolectric, Conscrypt is the first provider)
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            iniciarTlsDelJdk(ssl);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", ex -> servir(raiz, ex));
            s.start();
            return new Servidor(s);
        } catch (Exception e) {
            throw new IllegalStateException("No se pudo iniciar el servidor de prueba", e);
        }
    }

    /**
     * Under Robolectric, Conscrypt is the first security provider, and the JDK's TLS classes then fail
     * to initialise (Conscrypt's EC parameters refuse the binary curves the JDK lists). Initialise them
     * once with Conscrypt set aside, then put it back where it was.
     */
    private static void iniciarTlsDelJdk(SSLContext ssl) {
        Provider[] antes = Security.getProviders();
        List<Integer> quitados = new ArrayList<>();
        for (int i = 0; i < antes.length; i++) {
            if (antes[i].getClass().getName().startsWith("org.conscrypt.")) {
                Security.removeProvider(antes[i].getName());
                quitados.add(i);
            }
        }
        try {
            ssl.createSSLEngine();
        } finally {
            for (int i : quitados) {
                Security.insertProviderAt(antes[i], i + 1);
            }
        }
    }

    private static void servir(Path raiz, HttpExchange ex) throws IOException {
        try (ex) {
            Path f = raiz.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
            boolean get = "GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod());
            if (!get || !f.startsWith(raiz) || !Files.isRegularFile(f)) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            String n = f.getFileName().toString();
            ex.getResponseHeaders().set("Content-Type", n.endsWith(".json") ? "application/json; charset=utf-8"
                    : n.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
            if ("HEAD".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(200, -1);
                return;
            }
            ex.sendResponseHeaders(200, Files.size(f));
            try (OutputStream out = ex.getResponseBody()) {
                Files.copy(f, out);
            }
        }
    }

    /** Stops the server at once; the port is free afterwards. */
    public void cerrar() {
        server.stop(0);
    }
}
