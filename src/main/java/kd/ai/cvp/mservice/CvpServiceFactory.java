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
 * 服务工厂：返回服务接口的实现，每次调用以JSON发送到AI平台（系统属性cvp.server.url），并取回平台的结果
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
            Parameter[] parameters = method.getParameters();
            for (int i = 0; i < parameters.length; i++) {
                body.put(parameters[i].getName(), args[i]);
            }
            String url = System.getProperty("cvp.server.url", "http://localhost:8090") + "/" + method.getName();
            String answer;
            int status;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
                }
                status = connection.getResponseCode();
                try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    answer = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                throw new UncheckedIOException("AI platform cannot be reached at " + url, e);
            }
            if (status >= 400) {
                throw new IllegalStateException("AI platform at " + url + " answered " + status + ": " + answer);
            }
            if (method.getReturnType() == void.class) {
                return null;
            }
            return method.getReturnType() == String.class ? answer : JSON.parseObject(answer, method.getGenericReturnType());
        }));
    }
}
