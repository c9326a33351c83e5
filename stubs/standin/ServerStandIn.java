/*
 * Stand-in for the app's servers (BASE_URL, urlBase, the ingredient server MOESCHLE_API_URL_BASE and
 * the market logos' host MARKET_LOGO_URL_BASE), which cannot be had. A small HTTP server on
 * localhost:18080 answering from the plain data files in stubs/data (articles, ingredients, markets,
 * postcodes, placeholder images and logos).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class ServerStandIn {

	public static final int PORT = 18080;

	/** Data folder; the working directory is the project's root unless -Dstandin.data says otherwise. */
	private static final File DATA = new File(System.getProperty("standin.data", "stubs/data"));

	private static HttpServer server;

	/**
	 * Starts the server once; later calls do nothing. Its threads are daemons, so it ends with the
	 * JVM. If the port is already taken (another stand-in on this machine), that one serves.
	 */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		} catch (BindException e) {
			server = null;
			return;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", ServerStandIn::handle);
		// The dispatcher thread takes its daemon state from the thread that starts it.
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String arg = path.substring(path.lastIndexOf('/') + 1);
		String json = null;
		if (path.startsWith("/images/")) {
			File f = new File(DATA, path.substring(1));
			byte[] png = f.isFile() && !path.contains("..") ? Files.readAllBytes(f.toPath()) : null;
			send(ex, png == null ? 404 : 200, "image/png", png);
			return;
		} else if (path.startsWith("/verify/")) {
			for (String[] a : rows("articles.txt")) {
				if (a[0].equals(arg)) {
					json = "{" + pair("title", a[1]) + "," + pair("ean", a[0]) + "," + pair("image", a[2]) + "}";
				}
			}
		} else if (path.startsWith("/branchDetails/")) {
			for (String[] m : rows("markets.txt")) {
				if (m[0].equals(arg)) {
					json = market(m, null);
				}
			}
		} else if (path.equals("/lookup") && ex.getRequestMethod().equals("POST")) {
			json = lookup(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		} else if (path.startsWith("/geoDataForPlz/")) {
			for (String[] p : rows("postcodes.txt")) {
				if (p[0].equals(arg)) {
					json = "{" + pair("geo_lat", p[1]) + "," + pair("geo_lon", p[2]) + "}";
				}
			}
		} else if (path.startsWith("/api/getIngredientsForEAN/")) {
			List<String> list = new ArrayList<String>();
			for (String[] i : rows("ingredients.txt")) {
				if (i[0].equals(arg)) {
					list.add("{" + pair("title", i[1]) + ",\"mgPerLiter\":" + i[2] + ",\"mgPerDay\":" + i[3] + "}");
				}
			}
			json = "[" + String.join(",", list) + "]";
		}
		send(ex, json == null ? 404 : 200, "application/json; charset=UTF-8",
				json == null ? null : json.getBytes(StandardCharsets.UTF_8));
	}

	/** Markets inside the box x1/y1 (top left lat/lon) to x2/y2 that carry the EAN, with their distance from its centre. */
	private static String lookup(Map<String, String> q) throws IOException {
		double lat1 = Double.parseDouble(q.get("x1")), lon1 = Double.parseDouble(q.get("y1"));
		double lat2 = Double.parseDouble(q.get("x2")), lon2 = Double.parseDouble(q.get("y2"));
		List<String> list = new ArrayList<String>();
		for (String[] m : rows("markets.txt")) {
			double lat = Double.parseDouble(m[10]), lon = Double.parseDouble(m[11]);
			if (lat >= Math.min(lat1, lat2) && lat <= Math.max(lat1, lat2) && lon >= Math.min(lon1, lon2)
					&& lon <= Math.max(lon1, lon2) && List.of(m[12].split(",")).contains(q.get("ean"))) {
				list.add(market(m, km(lat, lon, (lat1 + lat2) / 2, (lon1 + lon2) / 2)));
			}
		}
		return "[" + String.join(",", list) + "]";
	}

	private static String market(String[] m, Double distance) {
		String[] keys = {"iln", "name", "street", "postal_code", "town", "shop_times", "tel", "fax", "logo", "logo_klein"};
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < keys.length; i++) {
			sb.append(pair(keys[i], i == 5 ? m[i].replace(';', '\n') : m[i])).append(',');
		}
		sb.append("\"geo_lat\":").append(m[10]).append(",\"geo_lon\":").append(m[11]);
		if (distance != null) {
			sb.append(",\"distance\":").append(String.format(Locale.US, "%.3f", distance));
		}
		return sb.append('}').toString();
	}

	/** Great-circle distance in km. */
	private static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	private static String pair(String key, String value) {
		return "\"" + key + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}

	private static List<String[]> rows(String file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(DATA, file).toPath(), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\\|", -1));
			}
		}
		return rows;
	}

	private static Map<String, String> form(String body) {
		Map<String, String> q = new HashMap<String, String>();
		for (String p : body.split("&")) {
			int eq = p.indexOf('=');
			if (eq > 0) {
				q.put(URLDecoder.decode(p.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}
}
