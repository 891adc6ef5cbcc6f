package youfenqi.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's own server, and under /sdkServer for the SumaPay payment platform: an in-memory
 * HTTP server on 127.0.0.1 that answers every path the app calls from the tables it keeps (Tables) and the
 * staff's content in data.json. Payment providers answer unpaid; only a test's call to {@link #markPaid}
 * pays an order.
 */
public final class AppServer {

	final Tables tables = new Tables();
	/** The content a real server's staff would publish (data.json). */
	final Map<String, Object> data;
	final PayPaths pay;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, Object[]> errorExtras = new HashMap<String, Object[]>();
	private final HttpServer http;
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final SecureRandom RANDOM = new SecureRandom();

	/** One path's handler: answers a JSON object or list (Map/List), an HTML page (String) or bytes. */
	interface Route {
		Object answer(Call call);
	}

	/** An error reply, thrown from anywhere in a handler. */
	static final class Fault extends RuntimeException {
		final Map<String, Object> reply;

		Fault(Map<String, Object> reply) {
			super(String.valueOf(reply.get("errorCode")), null, false, false);
			this.reply = reply;
		}
	}

	@SuppressWarnings("unchecked")
	private AppServer() throws IOException {
		InputStream in = AppServer.class.getResourceAsStream("data.json");
		try {
			data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
		} finally {
			in.close();
		}
		new UserPaths(this);
		new CardPaths(this);
		new MoneyPaths(this);
		pay = new PayPaths(this);
		new ContentPaths(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a new server with empty tables on a free port of 127.0.0.1. */
	public static AppServer start() {
		try {
			AppServer server = new AppServer();
			log("listening on " + server.url());
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The address to give the app as youfenqi.server, e.g. http://127.0.0.1:40123 */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Test hook: the last SMS code sent to this phone (captcha, or a bank's pay code), or null. */
	public String lastSmsCode(String phone) {
		synchronized (tables) {
			return tables.sms.get(phone);
		}
	}

	/** Test hook: the number of the newest order of the user with this phone, or null. */
	public String lastOrderNo(String phone) {
		synchronized (tables) {
			Tables.User user = tables.userByPhone(phone);
			String last = null;
			for (Tables.Order order : tables.orders) {
				if (user != null && order.uid.equals(user.id)) {
					last = order.id;
				}
			}
			return last;
		}
	}

	/** Test hook: what a provider's paid notice does; the order becomes paid and its money lands. */
	public void markPaid(String orderNo) {
		synchronized (tables) {
			Tables.Order order = tables.order(orderNo);
			if (order == null) {
				throw new IllegalArgumentException("no order " + orderNo);
			}
			pay.paid(order);
		}
	}

	/** Serves a path ("/dir/*" for all in a directory); errorPairs: keys its caller reads even on an error reply. */
	void route(String path, Route route, Object... errorPairs) {
		routes.put(path, route);
		errorExtras.put(path, errorPairs);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String key = routes.containsKey(path) ? path : path.substring(0, path.lastIndexOf('/') + 1) + "*";
			Route route = routes.get(key);
			Object answer = null;
			if (route != null) {
				Call call = new Call(this, exchange);
				synchronized (tables) {
					try {
						if (call.params.containsKey("token")) {
							call.user();
						}
						answer = route.answer(call);
					} catch (Fault fault) {
						answer = fault.reply;
						fault.reply.putAll(map(errorExtras.get(key)));
					}
				}
			}
			byte[] body;
			String type;
			if (answer instanceof byte[]) {
				body = (byte[]) answer;
				type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
			} else if (answer instanceof String) {
				body = ((String) answer).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=UTF-8";
			} else {
				body = answer == null ? new byte[0] : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=UTF-8";
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (RuntimeException e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	static void log(String line) {
		System.out.println("[AppServer] " + line);
	}

	// ---- replies

	/** A reply: errorCode first, then the given key/value pairs. */
	static Map<String, Object> reply(String errorCode, Object... pairs) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("errorCode", errorCode);
		reply.putAll(map(pairs));
		return reply;
	}

	static Fault fault(String errorCode, String message) {
		return new Fault(reply(errorCode, "errorMessage", message));
	}

	static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	/** JSON text, for the replies the app reads as a string and parses again. */
	static String json(Object value) {
		return GSON.toJson(value);
	}

	/** A plain numeric string: "100", "392.73", "0". */
	static String money(BigDecimal amount) {
		BigDecimal plain = amount.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
		return plain.signum() == 0 ? "0" : plain.toPlainString();
	}

	/** A number sent by the app, or null when it is not one. */
	static BigDecimal number(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	static String digits(int count) {
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < count; i++) {
			digits.append(RANDOM.nextInt(10));
		}
		return digits.toString();
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Page pageNum (1-based) of pageSize rows, pageSize defaulting to 10. */
	static <T> List<T> page(List<T> rows, Call call) {
		BigDecimal num = number(call.param("pageNum"));
		BigDecimal size = number(call.param("pageSize"));
		int pageSize = size == null || size.intValue() < 1 ? 10 : size.intValue();
		int from = ((num == null || num.intValue() < 1 ? 1 : num.intValue()) - 1) * pageSize;
		return new ArrayList<T>(rows.subList(Math.min(from, rows.size()), Math.min(from + pageSize, rows.size())));
	}

	// ---- content of data.json

	@SuppressWarnings("unchecked")
	static Map<String, Object> object(Object value) {
		return (Map<String, Object>) value;
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object value) {
		return (List<Object>) value;
	}

	Map<String, Object> data(String key) {
		return object(data.get(key));
	}

	String text(String key) {
		return (String) data.get(key);
	}

	static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (IOException | IllegalArgumentException e) {
			return text;
		}
	}
}
