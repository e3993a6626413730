// 替身：应用的服务器，在本机运行。login 发 token；upload 凭 token 存文件，答其地址
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

public class AppServer {
    private final HttpServer server;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public AppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/login", this::login);
        server.createContext("/upload", this::upload);
        server.createContext("/files/", exchange -> send(exchange, files.getOrDefault(exchange.getRequestURI().getPath(), new byte[0])));
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void login(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1);
        Matcher phone = Pattern.compile("^phone=([^&]+)&password=.").matcher(form);
        if (!phone.find()) {
            answer(exchange, "1", "手机号和密码不能为空", null);
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        answer(exchange, "0", "登录成功", Map.of("phone", URLDecoder.decode(phone.group(1), "UTF-8"), "token", token));
    }

    private void upload(HttpExchange exchange) throws IOException {
        //按 ISO-8859-1 读，字节原样保留；每段以 "\r\n--分隔符" 结束
        String body = new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1);
        String end = Pattern.quote("\r\n" + body.substring(0, Math.max(0, body.indexOf("\r\n"))));
        Matcher token = Pattern.compile("name=\"token\".*?\r\n\r\n(.*?)" + end, Pattern.DOTALL).matcher(body);
        Matcher file = Pattern.compile("name=\"file\"; filename=\"(.*?)\".*?\r\n\r\n(.*?)" + end, Pattern.DOTALL).matcher(body);
        boolean login = token.find() && tokens.contains(token.group(1));
        if (!login || !file.find()) {
            answer(exchange, "401", login ? "没有文件" : "登录已失效，请重新登录", null);
        } else {
            String path = "files/" + UUID.randomUUID() + "-" + file.group(1);
            files.put("/" + path, file.group(2).getBytes(ISO_8859_1));
            answer(exchange, "0", "上传成功", List.of(getUrl() + path));
        }
    }

    private void answer(HttpExchange exchange, String code, String message, Object data) throws IOException {
        String result = "{\"code\":\"" + code + "\",\"message\":\"" + message + "\",\"data\":" + new Gson().toJson(data) + "}";
        send(exchange, result.getBytes("UTF-8"));
    }

    //没有内容时答 404
    private void send(HttpExchange exchange, byte[] data) throws IOException {
        exchange.sendResponseHeaders(data.length == 0 ? 404 : 200, data.length == 0 ? -1 : data.length);
        exchange.getResponseBody().write(data);
        exchange.close();
    }
}
