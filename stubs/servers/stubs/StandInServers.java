// Stand-in for the horoscope server and the appwall/store pages the app calls, served on this machine (HTTP on port 80, HTTPS on port 443) for the tests and the host start; the JVM's hosts file points www.daily-stars.example and appwall.example at 127.0.0.1.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServers {

	private static HttpServer http;
	private static HttpsServer https;

	public static synchronized void start() {
		if (http != null) {
			return;
		}
		try {
			char[] password = "changeit".toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(new FileInputStream(System.getProperty("tls.keystore")), password);
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), null, null);
			https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (Exception e) {
			throw new IllegalStateException("cannot start the stand-in servers", e);
		}
		for (HttpServer server : new HttpServer[] {http, https}) {
			server.createContext("/", StandInServers::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			https.stop(0);
			http = null;
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] keyValue = pair.split("=", 2);
			query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
		}
		String path = exchange.getRequestURI().getPath();
		String[] app = app(path.startsWith("/images/") ? path.substring(8).replace(".png", "") : query.get("id"));
		List<String> horoscopes = path.equals("/getdailynew") ? lines("/horoscope-" + query.get("lang") + ".txt") : null;
		if (horoscopes != null) {
			LocalDate date = LocalDate.of(Integer.parseInt(query.get("year")), Integer.parseInt(query.get("month")), Integer.parseInt(query.get("day")));
			send(exchange, "text/plain; charset=utf-8", horoscope(horoscopes, date).getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/appwall_1.json")) {
			List<String> items = new ArrayList<>();
			for (String line : lines("/apps.txt")) {
				items.add("{\"valor\":\"https://appwall.example/store/apps/details?id=" + line.split("\\|")[0] + "\"}");
			}
			send(exchange, "application/json", ("{\"menus\":[{\"atributos\":[" + String.join(",", items) + "]}]}").getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/store/apps/details") && app != null) {
			int language = "es".equals(query.get("hl")) ? 4 : 2;
			String html = "<html><body><div class=\"document-title\"><div>" + app[language] + "</div></div>"
					+ "<div class=\"cover-container\"><img src=\"https://appwall.example/images/" + app[0] + ".png?w=300-rw\"></div>"
					+ "<div class=\"id-app-orig-desc\">" + app[language + 1] + "</div></body></html>";
			send(exchange, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/images/") && app != null) {
			BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			Graphics graphics = image.getGraphics();
			graphics.setColor(Color.decode(app[1]));
			graphics.fillRect(0, 0, 48, 48);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			send(exchange, "image/png", png.toByteArray());
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
		exchange.close();
	}

	/**
	 * The day's entries split by §: the date, then each sign's three decanates split by ^, each a
	 * title and a text split by |, picked from the language's data by date, sign and decanate.
	 */
	private static String horoscope(List<String> data, LocalDate date) {
		List<String> titles = new ArrayList<>();
		List<String> texts = new ArrayList<>();
		for (String line : data) {
			(line.startsWith("title:") ? titles : texts).add(line.substring(line.indexOf(':') + 1).trim());
		}
		long day = date.toEpochDay();
		StringBuilder body = new StringBuilder(date.getDayOfMonth() + "/" + date.getMonthValue() + "/" + date.getYear());
		for (int sign = 0; sign < 12; sign++) {
			for (int decanate = 0; decanate < 3; decanate++) {
				int k = sign * 3 + decanate;
				int first = (int) ((day * 7 + k) % texts.size());
				int second = (first + 1 + (int) ((day + k) % (texts.size() - 1))) % texts.size();
				body.append(decanate == 0 ? "§" : "^").append(titles.get((int) ((day * 3 + k * 5) % titles.size())))
						.append('|').append(texts.get(first)).append(' ').append(texts.get(second));
			}
		}
		return body.toString();
	}

	private static String[] app(String id) throws IOException {
		for (String line : lines("/apps.txt")) {
			if (line.startsWith(id + "|")) {
				return line.split("\\|");
			}
		}
		return null;
	}

	/**
	 * The lines of a data file that are not empty and not # comments; null when there is no such file.
	 */
	private static List<String> lines(String name) throws IOException {
		InputStream in = StandInServers.class.getResourceAsStream(name);
		if (in == null) {
			return null;
		}
		List<String> lines = new ArrayList<>();
		Scanner scanner = new Scanner(in, "UTF-8");
		while (scanner.hasNextLine()) {
			String line = scanner.nextLine().trim();
			if (!line.isEmpty() && !line.startsWith("#")) {
				lines.add(line);
			}
		}
		scanner.close();
		return lines;
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
