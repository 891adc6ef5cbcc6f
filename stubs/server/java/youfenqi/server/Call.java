package youfenqi.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/** One request: its params (query and form body), the host the client reached, and the session's user. */
final class Call {

	static final int PAY_TRIES = 5;

	final AppServer server;
	final Tables tables;
	final String path;
	/** Host header as the client sent it, e.g. 127.0.0.1:40123 */
	final String host;
	final Map<String, String> params = new HashMap<String, String>();

	Call(AppServer server, HttpExchange exchange) throws IOException {
		this.server = server;
		this.tables = server.tables;
		this.path = exchange.getRequestURI().getPath();
		String host = exchange.getRequestHeaders().getFirst("Host");
		this.host = host != null ? host : server.url().substring("http://".length());
		parse(exchange.getRequestURI().getRawQuery());
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		parse(new String(body.toByteArray(), StandardCharsets.UTF_8));
	}

	private void parse(String encoded) {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String name = AppServer.decode(eq < 0 ? pair : pair.substring(0, eq));
			String value = eq < 0 ? "" : AppServer.decode(pair.substring(eq + 1));
			// businessCodes may come as repeated params; keep them comma-joined
			params.put(name, params.containsKey(name) ? params.get(name) + "," + value : value);
		}
	}

	/** The param's value, "" when absent. */
	String param(String name) {
		String value = params.get(name);
		return value == null ? "" : value.trim();
	}

	/** The param as a number, or null. */
	BigDecimal number(String name) {
		return AppServer.number(param(name));
	}

	/** A param the app URL-encodes itself before sending (so it arrives encoded once more). */
	String encodedParam(String name) {
		String value = param(name);
		return value.contains("%") ? AppServer.decode(value) : value;
	}

	/** An absolute URL on this server, as the client reached it. */
	String url(String path) {
		return "http://" + host + path;
	}

	/** The user of the token sent; an unknown token answers 1011. */
	Tables.User user() {
		String uid = tables.tokens.get(param("token"));
		if (uid == null) {
			throw AppServer.fault("1011", "登录超时，请重新登录");
		}
		Tables.User user = tables.users.get(uid);
		server.pay.settleMonths(user);
		return user;
	}

	/** Checks the payPassword param: 602 when none is set, 603 with the tries left when wrong. */
	void checkPayPassword(Tables.User user) {
		if (user.payPassword == null) {
			throw AppServer.fault("602", "请先设置交易密码");
		}
		if (user.payTries <= 0) {
			throw new AppServer.Fault(AppServer.reply("603", "times", "0", "errorMessage", "交易密码已锁定，请重置交易密码"));
		}
		if (!user.payPassword.equals(param("payPassword"))) {
			user.payTries--;
			throw new AppServer.Fault(AppServer.reply("603", "times", String.valueOf(user.payTries),
					"errorMessage", "交易密码错误"));
		}
		user.payTries = PAY_TRIES;
	}

	/** A positive amount param, else the given fault. */
	BigDecimal amount(String name) {
		BigDecimal amount = number(name);
		if (amount == null || amount.signum() <= 0) {
			throw AppServer.fault("2", "请输入正确金额");
		}
		return amount;
	}
}
