/*
 * Stand-in for the caller-ID server (https://callerid.example/identify), which can't be had here.
 * It answers POST /identify (form parameters number, caller, state) from a data file with one
 * line a number: number;name;complement. Found: {"result":"ok","name":..,"complement":..,"pn":..};
 * else {"result":"error","errorcode":"404"} (unknown number) or "400" (no number).
 * Run: java stubs/callerid/CallerIdServer.java 8089 stubs/callerid/directory.txt
 */
package callerid;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class CallerIdServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Caller-ID stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/identify");
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port) with the numbers of the data file. */
    public static HttpServer start(int port, String directoryFile) throws IOException {
        Map<String, String[]> directory = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(directoryFile), StandardCharsets.UTF_8)) {
            String[] fields = line.split(";", 3);
            if (fields.length == 3) directory.put(normalize(fields[0]), fields);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/identify", exchange -> {
            Map<String, String> params = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            String number = params.get("number");
            String[] found = number == null ? null : directory.get(normalize(number));
            String answer;
            if (number == null || number.isEmpty()) answer = "{\"result\":\"error\",\"errorcode\":\"400\"}";
            else if (found == null) answer = "{\"result\":\"error\",\"errorcode\":\"404\"}";
            else answer = "{\"result\":\"ok\",\"name\":" + json(found[1]) + ",\"complement\":" + json(found[2])
                    + ",\"pn\":" + json(found[0]) + "}";
            String caller = params.get("caller") == null ? "" : new String(Base64.getMimeDecoder().decode(params.get("caller")), StandardCharsets.UTF_8);
            System.out.println(params.get("state") + " " + number + " (" + caller + ") -> " + answer);
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** The same number written nationally or internationally: +213 6.. and 00213 6.. are 06.. */
    static String normalize(String number) {
        return number.trim().replaceFirst("^(\\+|00)213", "0");
    }

    private static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
