/*
 * Turns a service interface into a dynamic proxy whose method calls become HTTP POSTs to the AI
 * platform. The invocation handler packs the arguments into a JSON object keyed by parameter name.
 * It posts that object to the base URL plus the method name, then turns the answer text back into
 * the method's return type. Failures reach callers as unchecked exceptions.
 */
package kd.ai.cvp.mservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Parameter;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务工厂：每次调用发送到AI平台（cvp.server.url），取回其结果
 */
public class CvpServiceFactory {

    /**
     * 获取服务接口的实现
     * @param serviceClass 服务接口，如OcrService
     * @return 调用AI平台的实现
     */
    public static <T> T getService(Class<T> serviceClass) {
        return serviceClass.cast(Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class<?>[]{serviceClass}, (proxy, method, args) -> {
            JSONObject body = new JSONObject();
            // Parameter.getName gives source names only when the interface was compiled with
            // parameter metadata; otherwise the keys are arg0, arg1 and so on. For a call without
            // parameters args is null, but the loop never reads it because parameters is empty.
            Parameter[] parameters = method.getParameters();
            for (int i = 0; i < parameters.length; i++) {
                body.put(parameters[i].getName(), args[i]);
            }
            // The base URL is read on every call, so setting cvp.server.url after getService still
            // takes effect; checkCVPLicense, for example, posts to the base plus /checkCVPLicense.
            String url = System.getProperty("cvp.server.url", "http://localhost:8090") + "/" + method.getName();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
                }
                int status = connection.getResponseCode();
                String answer;
                // For replies of 400 and above the body comes from the error stream, which may be
                // null, hence the empty-string fallback.
                try (InputStream in = status < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream()) {
                    answer = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    throw new IllegalStateException("AI platform at " + url + " answered " + status + ": " + answer);
                }
                Class<?> type = method.getReturnType();
                // A void method gives null and a String method gets the raw text unparsed; any
                // other type is parsed by fastjson into the full generic return type, so false
                // becomes a boolean and an object becomes a Map.
                return type == void.class ? null : type == String.class ? answer : JSON.parseObject(answer, method.getGenericReturnType());
            } catch (IOException e) {
                // Wraps the I/O failure so callers get an unchecked exception that names the URL.
                throw new UncheckedIOException("AI platform cannot be reached at " + url, e);
            }
        }));
    }
}
