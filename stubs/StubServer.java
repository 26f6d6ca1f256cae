// Stand-in for the charging-station server and its sign-in, which can't be had here: on localhost it
// answers charging_station/getPiles and user/login, under "/" and "/en/", from stubs/piles.txt and
// stubs/accounts.txt. Run from the project's folder: java stubs/StubServer.java [port]
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class StubServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		Path dir = Path.of("stubs");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath().replaceFirst("^/(en/)?", "");
			String raw = exchange.getRequestURI().getRawQuery();
			String value = raw == null ? "" : URLDecoder.decode(raw.substring(raw.indexOf('=') + 1), StandardCharsets.UTF_8);
			String reply = "{\"code\":\"404\"}";
			if (path.equals("charging_station/getPiles")) {
				reply = piles(dir, value);
			} else if (path.equals("user/login")) {
				reply = login(dir, value);
			}
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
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
