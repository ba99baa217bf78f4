package com.ixtenix.talkingfriends;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

/** Serves the pages that a test puts, on this machine alone; gzipped when asked; 404 otherwise. */
final class LoopbackServer implements AutoCloseable {
    /**
     * Keyed by path only: getPath drops the query, so "/news/index.html?lang=en" looks up
     * "/news/index.html".
     */
    final Map<String, byte[]> pages = new ConcurrentHashMap<>();
    /** Bytes that a page's stated length claims beyond its body, to break the transfer off. */
    volatile int missingBytes;
    private final HttpServer server;

    LoopbackServer() throws IOException {
        // Port 0 lets the system pick a free port. url() reads the port back from the bound
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = pages.get(exchange.getRequestURI().getPath());
            // Only the exact header value "gzip" triggers compression, so "gzip, deflate" gets the
            // plain body.
            if (body != null && "gzip".equals(exchange.getRequestHeaders().getFirst("Accept-Encoding"))) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (OutputStream out = new GZIPOutputStream(zipped)) {
                    out.write(body);
                }
                body = zipped.toByteArray();
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            // A length of -1 means no body. With a 17-byte body and missingBytes 1, the header
            // claims 18 bytes, so the client sees the stream end one byte short.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length + missingBytes);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
