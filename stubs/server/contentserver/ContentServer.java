/*
 * Stand-in for the publisher's content servers: a plain HTTP server on
 * 127.0.0.1 that answers proxy-style requests (GET http://host/path, reached through the JVM
 * settings http.proxyHost/http.proxyPort) with the file <folder>/host/path, or 404 when there is
 * no such file. It serves only what is in the folder.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public final class ContentServer {
    private static HttpServer server;

    private ContentServer() {
    }

    /** Starts serving the folder and returns the port. */
    public static synchronized int start(File folder) throws IOException {
        stop();
        File root = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> serve(root, exchange));
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void serve(File root, HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            if (host != null && host.contains(":")) {
                host = host.substring(0, host.indexOf(':'));
            }
            File file = host == null ? null : new File(new File(root, host), uri.getPath()).getCanonicalFile();
            if (file == null || !file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)
                    || !"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        } finally {
            exchange.close();
        }
    }
}
