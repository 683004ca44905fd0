package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the device tally server, which can't be had here. It accepts
 * POST /sjtyApi/app/deviceTally/add with a JSON body naming a device by "ssid" and "macAddress",
 * counts the posts for each device, and answers with that device's count as JSON.
 * Run: java stubs/TallyServer.java [PORT]   (18089 by default, on 127.0.0.1)
 */
public class TallyServer {
    private final HttpServer mServer;
    private final Map<String, Integer> mCounts = new ConcurrentHashMap<>();

    public TallyServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/sjtyApi/app/deviceTally/add", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String ssid = field(body, "ssid");
            String mac = field(body, "macAddress");
            int status = 200;
            String answer;
            if (!"POST".equals(exchange.getRequestMethod()) || ssid == null || mac == null) {
                status = 400;
                answer = "{\"error\":\"POST a JSON body with ssid and macAddress\"}";
            } else {
                int count = mCounts.merge(ssid + " " + mac, 1, Integer::sum);
                answer = "{\"ssid\":\"" + ssid + "\",\"macAddress\":\"" + mac + "\",\"count\":" + count + "}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        mServer.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        new TallyServer(port);
        System.out.println("Tally server on http://127.0.0.1:" + port + "/; Ctrl-C ends it");
    }

    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : null;
    }

    public int count(String ssid, String macAddress) {
        return mCounts.getOrDefault(ssid + " " + macAddress, 0);
    }

    public void stop() {
        mServer.stop(0);
    }
}
