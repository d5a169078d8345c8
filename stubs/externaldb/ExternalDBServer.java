/*
 * Stand-in for the project's external database server (not available): a small HTTP server that
 * stores every form-encoded record POSTed to /<table> (in memory) and answers with the record's
 * id, counting up from 1. Start: java -cp target/classes externaldb.ExternalDBServer [port]
 */
package externaldb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExternalDBServer {
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private int lastId;
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new ExternalDBServer().start(port);
        System.out.println("External DB stand-in listening on http://127.0.0.1:" + port);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String table = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
                byte[] answer;
                int status = 200;
                if ("POST".equals(exchange.getRequestMethod()) && !table.isEmpty()) {
                    answer = String.valueOf(store(table, parseForm(readAll(exchange.getRequestBody())))).getBytes("UTF-8");
                } else {
                    status = 405;
                    answer = "POST a form-encoded record to /<table>".getBytes("UTF-8");
                }
                exchange.sendResponseHeaders(status, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The records stored in the given table, each with the "id" it was given. */
    public synchronized List<Map<String, String>> getRecords(String table) {
        List<Map<String, String>> records = tables.get(table);
        return records == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(records);
    }

    private synchronized int store(String table, Map<String, String> record) {
        record.put("id", String.valueOf(++lastId));
        if (!tables.containsKey(table)) {
            tables.put(table, new ArrayList<Map<String, String>>());
        }
        tables.get(table).add(record);
        System.out.println(table + " " + record);
        return lastId;
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                fields.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
