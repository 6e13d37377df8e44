// A stand-in of the AI platform and of its licence server, for running and testing the services here.
package aiplatform;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AiPlatformStub {

    private static final Map<String, String> LIST_QUERIES = Map.of("queryTdaPlan", "createTdaPlan",
            "queryTdaCompareTask", "createTdaTask", "queryIePlanModelList", "createIeMouldPlan",
            "queryIePlanExtractWay", "createIeMouldPlan");

    private final Map<String, JSONObject> records = new LinkedHashMap<>();
    private long lastId;

    public static void main(String[] args) throws Exception {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("AI platform stand-in at http://localhost:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new AiPlatformStub()::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        JSONObject body = new JSONObject();
        JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).forEach((key, value) -> {
            if (JSON.isValidObject(String.valueOf(value))) {
                body.putAll(JSON.parseObject(String.valueOf(value)));
            } else {
                body.put(key, value);
            }
        });
        int status = HttpURLConnection.HTTP_OK;
        Object answer;
        try {
            answer = answer(exchange.getRequestURI().getPath().substring(1), body);
        } catch (Exception e) {
            status = HttpURLConnection.HTTP_BAD_REQUEST;
            answer = Map.of("error", e.toString());
        }
        byte[] bytes = JSON.toJSONBytes(answer);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Object answer(String api, JSONObject body) throws Exception {
        List<String> ids = ids(body);
        if (api.startsWith("distinguish")) {
            Path file = Files.createTempFile("ocr", null);
            try (InputStream in = new URL(body.getString("fileUrl")).openStream()) {
                Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
                Process tesseract = new ProcessBuilder("tesseract", file.toString(), "stdout")
                        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
                String text = new String(tesseract.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                if (tesseract.waitFor() != 0) {
                    throw new IllegalStateException("tesseract failed");
                }
                return new JSONObject().fluentPut("fileName", body.get("fileName")).fluentPut("text", text);
            } finally {
                Files.delete(file);
            }
        }
        if (api.startsWith("check")) {
            return false;
        }
        if (api.equals("useCloudServiceProvider")) {
            return Boolean.getBoolean("cvp.cloud");
        }
        if (api.startsWith("create") || api.equals("complexDocExtract")) {
            String id = String.valueOf(++lastId);
            JSONObject record = new JSONObject().fluentPut("status", "running").fluentPutAll(body);
            records.put(id, record.fluentPut("id", id).fluentPut("api", api));
            return record;
        }
        if (LIST_QUERIES.containsKey(api) && ids.isEmpty()) {
            body.values().removeIf(value -> !(value instanceof String) || ((String) value).isBlank());
            return records.values().stream().filter(record -> record.get("api").equals(LIST_QUERIES.get(api))
                    && body.entrySet().stream().allMatch(e -> record.getOrDefault(e.getKey(), e.getValue()).equals(e.getValue())))
                    .collect(Collectors.toList());
        }
        if (api.startsWith("delete")) {
            ids.removeIf(id -> records.remove(id) == null);
            return Map.of("deleted", ids);
        }
        if (api.startsWith("query")) {
            List<JSONObject> found = ids.stream().map(this::stored).collect(Collectors.toList());
            return body.containsKey("taskIds") || body.containsKey("planIds") ? found : found.get(0);
        }
        if (api.startsWith("update")) {
            return records.computeIfAbsent(ids.get(0), id -> new JSONObject().fluentPut("id", id)).fluentPutAll(body);
        }
        if (api.startsWith("llm") || api.equals("complexTieCallBack")) {
            for (Object result : body.containsKey("finishRes") ? body.getJSONArray("finishRes") : List.of(body)) {
                for (String id : ids((JSONObject) result)) {
                    stored(id).fluentPutAll((JSONObject) result).put("status", "finished");
                }
            }
        }
        return body.fluentPut("api", api);
    }

    private static List<String> ids(JSONObject body) {
        return Stream.of("taskId", "guid", "planId", "iememid", "classifierId", "taskIds", "planIds").map(body::get)
                .flatMap(value -> value instanceof Collection ? ((Collection<?>) value).stream() : Stream.of(value))
                .filter(id -> id != null && !id.toString().isBlank()).map(Object::toString).collect(Collectors.toList());
    }

    private JSONObject stored(String id) {
        return Optional.ofNullable(records.get(id)).orElseThrow(() -> new IllegalArgumentException("no record " + id));
    }
}
