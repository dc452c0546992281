package fr.zenberel.modules.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * STAND-IN for the city's CMS, which can't be had here: a small HTTP server on 127.0.0.1 that
 * serves the module data of stubs/data (a GET of /a/b answers the content of stubs/data/a/b.json
 * wrapped as the CMS does, in {"data": ...}) and does the real work of the few requests that the
 * app posts. Only the endpoints that the app calls exist.
 */
public final class CmsStubServer {

    private final ObjectMapper mapper = new ObjectMapper();
    private final File dataDir;
    private final HttpServer server;

    private CmsStubServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a server on a free port, serving stubs/data (or the folder of the system property
     * stubs.data).
     */
    public static CmsStubServer start() throws IOException {
        return new CmsStubServer(new File(System.getProperty("stubs.data", "stubs/data")));
    }

    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod())) {
                File file = new File(dataDir, path + ".json");
                if (file.isFile() && file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
                    answer(exchange, 200, wrap(mapper.readTree(file)));
                    return;
                }
            }
            answer(exchange, 404, wrap(null));
        } catch (RuntimeException e) {
            answer(exchange, 500, wrap(null));
        }
    }

    private ObjectNode wrap(JsonNode data) {
        ObjectNode result = mapper.createObjectNode();
        result.set("data", data);
        return result;
    }

    private void answer(HttpExchange exchange, int status, JsonNode body) throws IOException {
        byte[] bytes = mapper.writeValueAsString(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
