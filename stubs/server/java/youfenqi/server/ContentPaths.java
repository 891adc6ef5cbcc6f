package youfenqi.server;

import static youfenqi.server.AppServer.fault;
import static youfenqi.server.AppServer.json;
import static youfenqi.server.AppServer.map;
import static youfenqi.server.AppServer.money;
import static youfenqi.server.AppServer.reply;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import youfenqi.server.Tables.Packet;
import youfenqi.server.Tables.User;

/** The staff's content from data.json (banners, notices, version, cities, violations), red packets and coupons. */
final class ContentPaths {

	private final AppServer server;
	private final Tables tables;

	ContentPaths(AppServer server) {
		this.server = server;
		this.tables = server.tables;
		server.route("/service/app/getBanner.app", c -> reply("0", "items", content(c, "banners", "bannerUrl", "imageUrl")));
		server.route("/service/app/getNotification.app", c -> reply("0", "items", content(c, "notifications", "url")));
		server.route("/service/app/getActivityNotice.app",
				c -> reply("0", "items", content(c, "activityNotices", "imgUrl", "activityUrl")));
		server.route("/service/app/getOilBuyInfo.app", this::getOilBuyInfo, "notificationsSwitch", "0");
		server.route("/service/app/appVersionComparison.app", this::appVersionComparison);
		server.route("/service/thiirdpart/cityRequest.app", c -> map("result", server.data.get("cities")));
		server.route("/service/thiirdpart/wzRequest.app", this::wzRequest);
		server.route("/service/app/has99.app", this::has99);
		server.route("/service/app/hasRed.app", c -> redPackets(c, false));
		server.route("/service/app/hasNewRed.app", c -> redPackets(c, true));
		server.route("/service/app/exchangeCdKey.app", this::exchangeCdKey);
		server.route("/service/app/getyixichePoints.app", this::getyixichePoints);
		server.route("/images/*", c -> image());
		server.route("/download/*", this::download);
	}

	/** A list of data.json with its URL fields made absolute on this server. */
	private List<Object> content(Call c, String key, String... urlFields) {
		List<Object> items = new ArrayList<Object>();
		for (Object item : AppServer.list(server.data.get(key))) {
			Map<String, Object> copy = new LinkedHashMap<String, Object>(AppServer.object(item));
			for (String field : urlFields) {
				copy.put(field, c.url((String) copy.get(field)));
			}
			items.add(copy);
		}
		return items;
	}

	private Object getOilBuyInfo(Call c) {
		c.user();
		List<Object> notifications = content(c, "notifications", "url");
		return reply("0", "notificationsSwitch", notifications.isEmpty() ? "0" : "1",
				"banners", content(c, "banners", "bannerUrl", "imageUrl"), "notifications", notifications);
	}

	/** "1001" with the download when data.json's version is newer than the app's. */
	private Object appVersionComparison(Call c) {
		Map<String, Object> version = server.data("appVersion");
		if (version.get("appType").equals(c.param("appType"))
				&& compareVersions((String) version.get("versionName"), c.param("currentVersion")) > 0) {
			return reply("1001", "data", map("versionId", version.get("versionId"),
					"url", c.url((String) version.get("url")), "msg", version.get("msg")));
		}
		return reply("0", "errorMessage", "已是最新版本");
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			BigDecimal p = i < x.length ? AppServer.number(x[i]) : BigDecimal.ZERO;
			BigDecimal q = i < y.length ? AppServer.number(y[i]) : BigDecimal.ZERO;
			int order = (p == null ? BigDecimal.ZERO : p).compareTo(q == null ? BigDecimal.ZERO : q);
			if (order != 0) {
				return order;
			}
		}
		return 0;
	}

	private Object download(Call c) {
		Map<String, Object> version = server.data("appVersion");
		if (!c.path.equals(version.get("url"))) {
			return null;
		}
		return ("youfenqi " + version.get("versionName") + "\n").getBytes(StandardCharsets.UTF_8);
	}

	/** The images the content names: a plain placeholder picture. */
	private static byte[] image() {
		BufferedImage image = new BufferedImage(240, 120, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		graphics.setColor(new Color(0xCFD8DC));
		graphics.fillRect(0, 0, 240, 120);
		graphics.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", png);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return png.toByteArray();
	}

	/** Traffic violations of a plate, when frame and engine numbers match the vehicle's. */
	private Object wzRequest(Call c) {
		String plate = c.param("hphm");
		if (plate.length() < 3) {
			return map("resultcode", "201", "reason", "车牌号有误");
		}
		for (Object item : AppServer.list(server.data.get("vehicles"))) {
			Map<String, Object> vehicle = AppServer.object(item);
			if (plate.equalsIgnoreCase((String) vehicle.get("hphm"))) {
				if (!c.param("classno").equalsIgnoreCase((String) vehicle.get("classno"))
						|| !c.param("engineno").equalsIgnoreCase((String) vehicle.get("engineno"))) {
					return map("resultcode", "203", "reason", "车架号或发动机号有误");
				}
				return map("resultcode", "200", "result", map("lists", vehicle.get("lists")));
			}
		}
		return map("resultcode", "200", "result", map("lists", new ArrayList<Object>()));
	}

	// ---- red packets and coupons

	static void givePacket(AppServer server, User user, String name) {
		Map<String, Object> kind = AppServer.object(server.data("packets").get(name));
		Packet packet = new Packet();
		packet.id = server.tables.nextId();
		packet.uid = user.id;
		packet.name = name;
		packet.type = (String) kind.get("type");
		packet.value = new BigDecimal((String) kind.get("value"));
		server.tables.packets.add(packet);
	}

	/** The 9.9 trial: open while the user holds the trial packet and has not bought the trial plan. */
	private Object has99(Call c) {
		User user = c.user();
		for (Packet packet : tables.packets) {
			if (packet.uid.equals(user.id) && !packet.used && packet.type.equals(server.text("trialType"))
					&& !server.pay.boughtTrial(user)) {
				return reply("1", "data", map("value", money(packet.value), "type", packet.type));
			}
		}
		return reply("0", "errorMessage", "暂无体验资格");
	}

	/**
	 * The user's unused red packets, each against every offer of data.json: {name: {offer: "<json>"}}, the
	 * inner errorCode "1" where the packet applies, with the price it comes to.
	 */
	private Object redPackets(Call c, boolean details) {
		User user = c.user();
		Map<String, Object> offers = server.data("offers");
		Map<String, Object> reply = map();
		for (Packet packet : tables.packets) {
			List<Object> applies = AppServer.list(AppServer.object(server.data("packets").get(packet.name)).get("offers"));
			if (!packet.uid.equals(user.id) || packet.used || applies.isEmpty()) {
				continue;
			}
			Map<String, Object> byOffer = map();
			for (String key : offers.keySet()) {
				if (!applies.contains(key)) {
					byOffer.put(key, json(map("errorCode", "0")));
					continue;
				}
				Map<String, Object> offer = AppServer.object(offers.get(key));
				BigDecimal original = new BigDecimal((String) offer.get("originalMoney"));
				BigDecimal real = new BigDecimal((String) offer.get("realMoney"));
				BigDecimal pay = real.subtract(packet.value);
				int months = PayPaths.months((String) offer.get("payId"));
				Map<String, Object> data = map("payId", offer.get("payId"), "saveMoney", money(packet.value),
						"monthMoney", money(original.divide(new BigDecimal(months), 2, RoundingMode.DOWN)),
						"originalMoney", money(original), "realMoney", money(real), "value", money(packet.value),
						"type", packet.type);
				if (details) {
					data.putAll(map("meishengsave", money(original.subtract(pay)), "month", String.valueOf(months),
							"zhekou", money(pay.multiply(BigDecimal.TEN).divide(original, 1, RoundingMode.HALF_UP))));
				}
				byOffer.put(key, json(map("errorCode", "1", "data", data)));
			}
			String name = packet.name;
			for (int n = 2; reply.containsKey(name); n++) {
				name = packet.name + "(" + n + ")";
			}
			reply.put(name, byOffer);
		}
		return reply;
	}

	private Object exchangeCdKey(Call c) {
		User user = c.user();
		String code = c.param("exchangeCdKey").toUpperCase();
		Map<String, Object> gift = AppServer.object(server.data("exchangeCodes").get(code));
		if (gift == null) {
			throw fault("2", "兑换码无效");
		}
		if (!tables.usedCodes.add(code)) {
			throw fault("3", "该兑换码已被使用");
		}
		if (gift.containsKey("packet")) {
			givePacket(server, user, (String) gift.get("packet"));
		} else {
			Tables.Coupon coupon = new Tables.Coupon();
			coupon.uid = user.id;
			coupon.cdkeyNum = AppServer.digits(12);
			tables.coupons.add(coupon);
		}
		return reply("0", "errorMessage", "兑换成功");
	}

	private Object getyixichePoints(Call c) {
		User user = c.user();
		List<Object> items = new ArrayList<Object>();
		for (Tables.Coupon coupon : tables.coupons) {
			if (coupon.uid.equals(user.id)) {
				items.add(map("status", coupon.status, "cdkeyNum", coupon.cdkeyNum));
			}
		}
		return reply("0", "items", items);
	}
}
