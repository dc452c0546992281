package fr.zenberel.modules.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * STAND-IN for the city's CMS, which can't be had here: a small HTTP server on 127.0.0.1 that
 * serves the module data of stubs/data (a GET of /a/b answers the content of stubs/data/a/b.json
 * wrapped as the CMS does, in {"data": ...}) and does the real work of the few requests that the
 * app posts. Only the endpoints that the app calls exist.
 */
public final class CmsStubServer {

    private final ObjectMapper mapper = new ObjectMapper();
    private final File dataDir = new File("stubs/data");
    private final HttpServer server;
    private final File imagesDir;
    private final List<ObjectNode> reports = Collections.synchronizedList(new ArrayList<>());

    private CmsStubServer() throws IOException {
        imagesDir = Files.createTempDirectory("cms-images").toFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a server on a free port, serving stubs/data.
     */
    public static CmsStubServer start() throws IOException {
        return new CmsStubServer();
    }

    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        File[] images = imagesDir.listFiles();
        if (images != null) {
            for (File image : images) {
                image.delete();
            }
        }
        imagesDir.delete();
    }

    /**
     * The reports posted so far, oldest first: the fields of their issue part, with "images" (the
     * URLs of their photos), "status" and "creationDate".
     */
    public List<ObjectNode> getReports() {
        return reports;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(exchange.getRequestMethod()) && path.matches("/moduleinform/\\d+/inform")) {
                storeReport(exchange, path.split("/")[2]);
                answer(exchange, 200, wrap(null));
                return;
            }
            if ("POST".equals(exchange.getRequestMethod()) && path.equals("/signalements")) {
                answer(exchange, 200, wrap(reportsOf(mapper.readTree(exchange.getRequestBody()).path("email").asText())));
                return;
            }
            if ("GET".equals(exchange.getRequestMethod()) && path.matches("/images/[\\w-]+\\.jpg")) {
                byte[] image = Files.readAllBytes(new File(imagesDir, path.substring("/images/".length())).toPath());
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                exchange.sendResponseHeaders(200, image.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(image);
                }
                return;
            }
            if ("GET".equals(exchange.getRequestMethod())) {
                File file = new File(dataDir, path + ".json");
                if (file.isFile()) {
                    answer(exchange, 200, wrap(mapper.readTree(file)));
                    return;
                }
            }
            answer(exchange, 404, wrap(null));
        } catch (RuntimeException e) {
            answer(exchange, 500, wrap(null));
        }
    }

    /**
     * Stores a report posted as multipart/form-data: the JSON of its "issue" part, and its "images"
     * parts saved and served back by /images/name. It gets a creation date and the first status of
     * the source's configuration.
     */
    private void storeReport(HttpExchange exchange, String sourceId) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        // ISO-8859-1 turns each byte into one char and back, so binary parts survive the split.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        ObjectNode report = mapper.createObjectNode();
        ArrayNode images = mapper.createArrayNode();
        for (String part : body.split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            // The content ends with the CRLF that precedes the next boundary.
            byte[] content = part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"issue\"")) {
                report.setAll((ObjectNode) mapper.readTree(content));
            } else if (headers.contains("name=\"images\"")) {
                String name = UUID.randomUUID() + ".jpg";
                Files.write(new File(imagesDir, name).toPath(), content);
                images.add(getRootUrl() + "/images/" + name);
            }
        }
        report.set("images", images);
        JsonNode configuration = mapper.readTree(new File(dataDir, "moduleinform/" + sourceId + ".json"));
        report.put("status", configuration.path("statusList").path(0).path("status").asText());
        report.put("creationDate", Instant.now().toString());
        reports.add(report);
    }

    /**
     * The reports posted with this e-mail, newest first.
     */
    private ArrayNode reportsOf(String email) {
        ArrayNode result = mapper.createArrayNode();
        synchronized (reports) {
            for (ObjectNode report : reports) {
                if (email.equals(report.path("email").asText())) {
                    result.insert(0, report);
                }
            }
        }
        return result;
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
