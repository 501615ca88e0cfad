// Stand-in for the horoscope server and the appwall/store pages the app calls, served on this machine (HTTP on port 80, HTTPS on port 443) for the tests and the host start; the JVM's hosts file points www.daily-stars.example and appwall.example at 127.0.0.1.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServers {
	private static final String IMAGES = "https://appwall.example/images/";
	private static final String STORE = "https://appwall.example/store/apps/details?id=";

	private static HttpServer http;
	private static HttpsServer https;
	private static ExecutorService pool;

	private StandInServers() {
	}

	public static synchronized void start() {
		if (http != null) {
			return;
		}
		HttpServer h = null;
		try {
			SSLContext tls = tls();
			h = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			s.setHttpsConfigurator(new HttpsConfigurator(tls));
			ExecutorService p = Executors.newCachedThreadPool();
			for (HttpServer server : new HttpServer[] {h, s}) {
				server.createContext("/", StandInServers::handle);
				server.setExecutor(p);
				server.start();
			}
			http = h;
			https = s;
			pool = p;
		} catch (Exception e) {
			if (h != null) {
				h.stop(0);
			}
			throw new IllegalStateException("cannot start the stand-in servers", e);
		}
	}

	public static synchronized void stop() {
		if (http == null) {
			return;
		}
		http.stop(0);
		https.stop(0);
		pool.shutdownNow();
		http = null;
		https = null;
		pool = null;
	}

	private static SSLContext tls() throws Exception {
		String file = System.getProperty("tls.keystore");
		if (file == null) {
			throw new IllegalStateException("system property tls.keystore is not set");
		}
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = query(ex.getRequestURI().getRawQuery());
			if (!"GET".equals(ex.getRequestMethod())) {
				notFound(ex);
			} else if (path.equals("/getdailynew")) {
				horoscope(ex, query);
			} else if (path.equals("/appwall_1.json")) {
				appwall(ex);
			} else if (path.equals("/store/apps/details")) {
				storePage(ex, query.get("id"), query.get("hl"));
			} else if (path.startsWith("/images/") && path.endsWith(".png")) {
				image(ex, path.substring("/images/".length(), path.length() - ".png".length()));
			} else {
				notFound(ex);
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain; charset=utf-8", ("stand-in server error: " + e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void horoscope(HttpExchange ex, Map<String, String> query) throws IOException {
		String lang = query.get("lang");
		List<String> data = lang != null && lang.matches("[a-z]+") ? lines("/horoscope-" + lang + ".txt") : null;
		LocalDate date;
		try {
			date = LocalDate.of(Integer.parseInt(query.get("year")), Integer.parseInt(query.get("month")), Integer.parseInt(query.get("day")));
		} catch (NumberFormatException | DateTimeException e) {
			date = null;
		}
		if (data == null || date == null) {
			notFound(ex);
			return;
		}
		List<String> titles = new ArrayList<>();
		List<String> texts = new ArrayList<>();
		for (String line : data) {
			if (line.startsWith("title:")) {
				titles.add(line.substring("title:".length()).trim());
			} else if (line.startsWith("text:")) {
				texts.add(line.substring("text:".length()).trim());
			}
		}
		long seed = mix(date.toEpochDay());
		StringBuilder body = new StringBuilder(date.getDayOfMonth() + "/" + date.getMonthValue() + "/" + date.getYear());
		for (int sign = 0; sign < 12; sign++) {
			body.append('§');
			for (int decanate = 0; decanate < 3; decanate++) {
				// k runs over the 36 decanates of the day; stepping by 37 (no common factor with 90 pairs of 10 texts) gives each its own pair of sentences.
				int k = sign * 3 + decanate;
				int n = texts.size();
				int pair = (int) Math.floorMod(seed + 37L * k, (long) n * (n - 1));
				int first = pair / (n - 1);
				int second = (first + 1 + pair % (n - 1)) % n;
				String title = titles.get((int) Math.floorMod((seed >>> 32) + k, (long) titles.size()));
				body.append(decanate == 0 ? "" : "^").append(title).append('|').append(texts.get(first)).append(' ').append(texts.get(second));
			}
		}
		send(ex, 200, "text/plain; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static long mix(long x) {
		x += 0x9E3779B97F4A7C15L;
		x = (x ^ (x >>> 30)) * 0xBF58476D1CE4E5B9L;
		x = (x ^ (x >>> 27)) * 0x94D049BB133111EBL;
		return x ^ (x >>> 31);
	}

	private static void appwall(HttpExchange ex) throws IOException {
		List<String> items = new ArrayList<>();
		for (String[] app : apps()) {
			items.add("{\"valor\":\"" + STORE + app[0] + "\"}");
		}
		String json = "{\"menus\":[{\"atributos\":[" + String.join(",", items) + "]}]}";
		send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void storePage(HttpExchange ex, String pkg, String lang) throws IOException {
		String[] app = app(pkg);
		if (app == null) {
			notFound(ex);
			return;
		}
		boolean es = "es".equals(lang);
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(app[es ? 4 : 2]) + "</title></head><body>"
				+ "<div class=\"document-title\"><div>" + escape(app[es ? 4 : 2]) + "</div></div>"
				+ "<div class=\"cover-container\"><img src=\"" + escape(IMAGES + app[0] + ".png?w=300-rw") + "\"></div>"
				+ "<div class=\"id-app-orig-desc\">" + escape(app[es ? 5 : 3]) + "</div>"
				+ "</body></html>";
		send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static void image(HttpExchange ex, String pkg) throws IOException {
		String[] app = app(pkg);
		if (app == null) {
			notFound(ex);
			return;
		}
		int[] pixels = new int[48 * 48];
		Arrays.fill(pixels, Integer.parseInt(app[1].replace("#", ""), 16));
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, 48, 48, pixels, 0, 48);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		send(ex, 200, "image/png", png.toByteArray());
	}

	/** Apps of apps.txt: package, colour, English name, English description, Spanish name, Spanish description. */
	private static List<String[]> apps() throws IOException {
		List<String[]> apps = new ArrayList<>();
		for (String line : lines("/apps.txt")) {
			apps.add(line.split("\\|", -1));
		}
		return apps;
	}

	private static String[] app(String pkg) throws IOException {
		for (String[] app : apps()) {
			if (app[0].equals(pkg)) {
				return app;
			}
		}
		return null;
	}

	/** Non-empty lines of a classpath resource, without # comments; null when there is no such resource. */
	private static List<String> lines(String name) throws IOException {
		InputStream in = StandInServers.class.getResourceAsStream(name);
		if (in == null) {
			return null;
		}
		List<String> lines = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("#")) {
					lines.add(line);
				}
			}
		}
		return lines;
	}

	private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<>();
		if (raw != null) {
			for (String part : raw.split("&")) {
				String[] kv = part.split("=", 2);
				params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return params;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	private static void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
