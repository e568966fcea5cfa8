/*
 * 代替平台的网关和上传服务器，只听本机回环地址。
 * 用法：java stubs/server/GatewayServer.java <端口> <设置文件> <上传目录>
 * 设置文件（properties）：serviceCode=应答JSON，如 alioth={"state":"1","outUrl":"http://127.0.0.1:8000/"}
 * POST /gateway（表单，serviceCode）→ 该服务的设置，未知时应答为空；POST /upload（multipart）→ 保存文件，应答 {"url": 文件位置}
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class GatewayServer {
    public static HttpServer start(int port, File settings, File uploadDir) throws IOException {
        final Properties props = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(settings), UTF_8)) {
            props.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/gateway", exchange -> {
            String code = "";
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && kv[0].equals("serviceCode")) {
                    code = URLDecoder.decode(kv[1], UTF_8);
                }
            }
            answer(exchange, props.getProperty(code, ""));
        });
        server.createContext("/upload", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String text = new String(body, ISO_8859_1);
            String boundary = text.substring(0, text.indexOf("\r\n"));
            int name = text.indexOf("filename=\"") + 10;
            String fileName = new File(text.substring(name, text.indexOf('"', name))).getName();
            int start = text.indexOf("\r\n\r\n", name) + 4;
            File file = new File(uploadDir, System.nanoTime() + "_" + fileName);
            Files.write(file.toPath(), Arrays.copyOfRange(body, start, text.indexOf("\r\n" + boundary, start)));
            answer(exchange, "{\"url\": \"" + file.toURI() + "\"}");
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        System.out.println("listening on 127.0.0.1:" + args[0]);
    }
}
