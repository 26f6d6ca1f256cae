// Stand-in for the charging-station server and its sign-in, which can't be had here: a small working
// replacement on localhost. It answers charging_station/getPiles?charging_station=CODE and
// user/login?userName=NAME, under "/" and "/en/" alike, from piles.txt and accounts.txt in the folder
// given as the second argument (default: stubs). Run: java stubs/StubServer.java [port] [folder]
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class StubServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path dir = Path.of(args.length > 1 ? args[1] : "stubs");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/(en/)?", "");
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String reply = "{\"code\":\"404\"}";
            if (path.equals("charging_station/getPiles")) {
                reply = piles(dir, query.get("charging_station"));
            } else if (path.equals("user/login")) {
                reply = login(dir, query.get("userName"));
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("stub server on http://localhost:" + port + "/");
    }

    /** The piles of a station: lines "STATION SN ID IN_USE" of piles.txt; "400" for a station with none. */
    static String piles(Path dir, String station) throws IOException {
        StringJoiner records = new StringJoiner(",");
        for (String[] f : rows(dir.resolve("piles.txt"))) {
            if (f[0].equals(station)) {
                records.add("{\"sn\":\"" + f[1] + "\",\"id\":" + f[2] + ",\"is_in_use\":" + f[3] + "}");
            }
        }
        return records.length() == 0 ? "{\"code\":\"400\"}" : "{\"code\":\"200\",\"data\":{\"records\":[" + records + "]}}";
    }

    /** An account: lines "NAME STATE VEHICLE_ADDED" of accounts.txt; "400" for an unknown name. */
    static String login(Path dir, String name) throws IOException {
        for (String[] f : rows(dir.resolve("accounts.txt"))) {
            if (f[0].equals(name)) {
                return "{\"code\":\"200\",\"data\":{\"userName\":\"" + f[0] + "\",\"user_state\":\"" + f[1] + "\",\"carIsAdd\":" + f[2] + "}}";
            }
        }
        return "{\"code\":\"400\"}";
    }

    static List<String[]> rows(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.trim().split("\\s+"));
            }
        }
        return rows;
    }
}
