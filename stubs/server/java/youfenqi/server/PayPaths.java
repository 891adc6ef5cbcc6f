/*
 * Routes the app's order and payment paths. Each provider path builds an instalment or term order
 * through instalment or term, adds it to the shared order list with place, and answers with the
 * fields that provider's SDK takes, leaving the order unpaid. Within this file, only a balance
 * purchase calls paid. paid posts the ledger movements, builds an instalment order's monthly
 * schedule, pays referral bonuses up the referrer chain and settles any months that have come due.
 * The list paths read the same order list back per user, newest first.
 */
package youfenqi.server;

import static youfenqi.server.AppServer.fault;
import static youfenqi.server.AppServer.map;
import static youfenqi.server.AppServer.md5;
import static youfenqi.server.AppServer.money;
import static youfenqi.server.AppServer.reply;
import static youfenqi.server.AppServer.time;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import youfenqi.server.Tables.Month;
import youfenqi.server.Tables.Order;
import youfenqi.server.Tables.Packet;
import youfenqi.server.Tables.User;

/**
 * Orders: 悠分期 instalment fuel orders and 储油卡 term purchases, the payment providers' paths (WeChat prepay,
 * RongBao, LianLian, SumaPay and its platform under /sdkServer), which leave orders unpaid, and what paying does.
 */
final class PayPaths {

	/** The fields of a SumaPay request that its signature covers, in signing order. */
	private static final String[] SIGNED = { "requestType", "requestId", "totalBizType", "merchantCode", "totalPrice",
			"passThrough", "goodsDesc", "userIdIdentity", "rePayTimeOut", "noticeUrl", "encode", "successReturnUrl",
			"failReturnUrl", "productId", "productName", "fund", "merAcct", "bizType", "productNumber" };

	private final AppServer server;
	private final Tables tables;

	PayPaths(AppServer server) {
		this.server = server;
		this.tables = server.tables;
		server.route("/service/apppay/pay.app",
				c -> prepay(place(instalment(c, "微信支付", "realPrice", "originalPrice", "giftType"))));
		server.route("/service/currentOrderPay/pay.app", c -> c.params.containsKey("payPassword") ? balancePurchase(c)
				: prepay(place(term(c, "微信支付"))));
		server.route("/service/RBOilPay/pay.app",
				c -> bankPay(place(instalment(c, "融宝支付", "realPrice", "originalPrice", "giftType"))));
		server.route("/service/RBCurrentOrderPay/pay.app", c -> bankPay(place(term(c, "融宝支付"))));
		server.route("/service/RBOilPay/signBankCard.app", c -> signBankCard(c, false));
		server.route("/service/RBCurrentOrderPay/signBankCard.app", c -> signBankCard(c, true));
		server.route("/service/RBOilPay/confirmPay.app", c -> confirmPay(c, false));
		server.route("/service/RBCurrentOrderPay/confirmPay.app", c -> confirmPay(c, true));
		server.route("/service/LLCurrentOrderPay/pay.app", this::lianLianPay);
		server.route("/service/ffpay/ffPaySubmit.app", this::ffPaySubmit);
		server.route("/sdkServer/download.do", this::platformConfig);
		server.route("/sdkServer/payment.do", this::platformPayment);
		server.route("/sdkServer/page/pay.html", this::platformPage);
		server.route("/service/app/getNoPayOrders.app", this::getNoPayOrders);
		server.route("/service/app/getPayOrders.app", this::getPayOrders);
		server.route("/service/app/deleteOrder.app", this::deleteOrder);
		server.route("/service/app/getMyOrderDetailList.app", this::getMyOrderDetailList);
		server.route("/service/app/orderDetail.app", this::orderDetail);
		server.route("/service/app/hasBuy.app", c -> reply("0", "isBuy", boughtTrial(c.user()) ? "1" : "0"));
	}

	// ---- placing orders

	private Order newOrder(User user, boolean term, String channel) {
		Order order = new Order();
		order.id = tables.nextId();
		order.uid = user.id;
		order.term = term;
		order.channel = channel;
		order.created = System.currentTimeMillis();
		return order;
	}

	private Order place(Order order) {
		if (!tables.orders.contains(order)) {
			tables.orders.add(order);
		}
		return order;
	}

	/** Months of an instalment plan by payId: 1 → 1, 2 → 4, 3 → 8, others → 16. */
	static int months(String payId) {
		return "1".equals(payId) ? 1 : "2".equals(payId) ? 4 : "3".equals(payId) ? 8 : 16;
	}

	/**
	 * An instalment order from the pay params: the fuel of originalPrice comes monthly, the user pays realPrice
	 * less the red packet (gift of giftType) that the user holds. orderId names an unpaid order to pay again.
	 */
	private Order instalment(Call c, String channel, String real, String original, String giftType) {
		User user = c.user();
		Order order = tables.order(c.param("orderId"));
		if (order != null && order.uid.equals(user.id) && !order.paid && !order.term) {
			order.channel = channel;
			return order;
		}
		order = newOrder(user, false, channel);
		order.payId = c.param("payId");
		order.real = c.number(real);
		order.original = c.number(original);
		BigDecimal gift = c.number("gift");
		order.gift = gift == null ? BigDecimal.ZERO : gift;
		order.giftType = c.param(giftType);
		if (order.payId.isEmpty() || order.real == null || order.original == null || order.real.signum() <= 0
				|| order.real.compareTo(order.original) > 0 || order.gift.signum() < 0) {
			throw fault("2", "订单金额有误");
		}
		if (order.gift.signum() > 0) {
			for (Packet packet : tables.packets) {
				if (packet.uid.equals(user.id) && !packet.used && packet.type.equals(order.giftType)) {
					order.packetId = packet.id;
				}
			}
			if (order.packetId == null) {
				throw fault("3", "红包不可用");
			}
		}
		order.charge = order.real.subtract(order.gift);
		if (order.charge.signum() <= 0) {
			throw fault("2", "订单金额有误");
		}
		order.cardKind = c.param("cardId").isEmpty() ? "1" : c.param("cardId");
		order.cardNo = c.param("cardNo");
		if (order.cardNo.isEmpty()) {
			List<Tables.Card> fuelCards = tables.cards(user.id, "1");
			if (fuelCards.isEmpty()) {
				throw fault("4", "请先绑定加油卡");
			}
			order.cardNo = fuelCards.get(0).number;
		}
		return order;
	}

	String termCode(String termId) {
		Map<String, Object> term = server.data("currentTerm");
		return termId.equals(term.get("termId")) ? (String) term.get("termCode") : termId;
	}

	/** What is left of the current term's quota after the paid purchases. */
	BigDecimal restMoney() {
		Map<String, Object> term = server.data("currentTerm");
		BigDecimal rest = new BigDecimal((String) term.get("quota"));
		for (Order order : tables.orders) {
			if (order.term && order.paid && order.termId.equals(term.get("termId"))) {
				rest = rest.subtract(order.original);
			}
		}
		return rest;
	}

	/** A purchase of price in the current term (tier = type), gift of it from the balance. */
	private Order term(Call c, String channel) {
		User user = c.user();
		String termId = c.param("termId");
		if (!termId.equals(server.data("currentTerm").get("termId"))) {
			throw fault("2", "该期已结束认购");
		}
		BigDecimal price = c.amount("price");
		if (price.compareTo(restMoney()) > 0) {
			throw fault("3", "本期剩余额度不足");
		}
		BigDecimal gift = c.number("gift");
		Order order = newOrder(user, true, channel);
		order.termId = termId;
		order.tier = c.param("type");
		order.original = order.real = price;
		order.gift = (gift == null ? BigDecimal.ZERO : gift).max(BigDecimal.ZERO)
				.min(tables.balance(user.id, Tables.BALANCE)).min(price);
		order.charge = price.subtract(order.gift);
		if (order.charge.signum() == 0 && !"余额支付".equals(channel)) {
			throw fault("4", "余额足够，请使用余额支付");
		}
		return order;
	}

	/** A term purchase paid from the balance with the pay password. */
	private Object balancePurchase(Call c) {
		User user = c.user();
		c.checkPayPassword(user);
		Order order = term(c, "余额支付");
		if (order.charge.signum() > 0) {
			throw fault("5", "余额不足");
		}
		paid(place(order));
		return reply("0", "errorMessage", "购买成功");
	}

	// ---- providers: each creates its order unpaid and answers as the provider would

	/** WeChat: the prepay fields the wallet app takes, signed with the merchant key. */
	private Object prepay(Order order) {
		Map<String, Object> wechat = server.data("wechat");
		// The prepay id is made up here from the time and random digits, and no WeChat server is
		// asked, unlike WeChat Pay, where the prepay id comes back from its unified order call.
		String prepayId = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + AppServer.digits(10);
		String nonce = md5(prepayId + AppServer.RANDOM.nextLong());
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		String sign = md5("appid=" + wechat.get("appid") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
				+ wechat.get("partnerid") + "&prepayid=" + prepayId + "&timestamp=" + timestamp + "&key="
				+ wechat.get("key")).toUpperCase();
		return map("appid", wechat.get("appid"), "partnerid", wechat.get("partnerid"), "prepayid", prepayId,
				"package", "Sign=WXPay", "noncestr", nonce, "timestamp", timestamp, "sign", sign, "orderId", order.id);
	}

	/** RongBao: the amount to charge and the order number, for the card steps. */
	private Object bankPay(Order order) {
		return reply("0", "money", money(order.charge), "orderNo", order.id);
	}

	private Order ownOrder(Call c, String id, boolean term) {
		Order order = tables.order(id);
		if (order == null || !order.uid.equals(c.user().id) || order.term != term) {
			throw fault("3001", "订单不存在");
		}
		return order;
	}

	/** RongBao: binds the payer's card and identity to the order and texts a pay code to the phone. */
	private Object signBankCard(Call c, boolean term) {
		User user = c.user();
		Order order = ownOrder(c, c.param("paySn"), term);
		if (order.paid) {
			throw fault("3002", "订单已支付");
		}
		String cardNo = c.param("cardNo"), name = c.param("name"), idCard = c.param("idCard");
		if (!CardPaths.isBankCard(cardNo)) {
			throw fault("3067", "银行卡号有误");
		}
		if (name.isEmpty() || !UserPaths.isIdCard(idCard)) {
			throw fault("3068", "持卡人姓名或身份证号有误");
		}
		if (user.realName != null && !(user.realName.equals(name) && user.idCard.equalsIgnoreCase(idCard))) {
			throw fault("3068", "持卡人须与实名认证信息一致");
		}
		if (!UserPaths.isPhone(c.param("phone"))) {
			throw fault("3069", "银行预留手机号有误");
		}
		if (term && !c.param("type").isEmpty()) {
			order.tier = c.param("type");
		}
		if (term) {
			order.cardNo = cardNo;
		}
		order.payCode = UserPaths.sendSms(tables, c.param("phone"), "融宝支付 订单" + order.id + " 验证码");
		return reply("0000", "errorMessage", "验证码已发送");
	}

	/** RongBao: the code must match; the answer is "0000" only once the order is paid. */
	private Object confirmPay(Call c, boolean term) {
		// Confirming here never charges or pays the order, unlike RongBao's quick-pay confirm,
		// which submits the payment. It answers 0000 only for an order that paid has already
		// marked as paid.
		Order order = ownOrder(c, c.param("paySn"), term);
		if (order.payCode == null) {
			throw fault("3003", "请先验证银行卡");
		}
		if (!order.payCode.equals(c.param("checkCode"))) {
			throw fault("3004", "验证码错误");
		}
		if (!order.paid) {
			throw fault("3005", "银行处理中，付款尚未成功");
		}
		return reply("0000", "errorMessage", "支付成功");
	}

	/** LianLian: the signed order its SDK takes. */
	private Object lianLianPay(Call c) {
		Order order = place(term(c, "连连支付"));
		Map<String, Object> lianlian = server.data("lianlian");
		Map<String, Object> data = new TreeMap<String, Object>();
		data.put("oid_partner", lianlian.get("oid_partner"));
		data.put("busi_partner", "101001");
		data.put("no_order", order.id);
		data.put("dt_order", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(order.created)));
		data.put("name_goods", "储油卡第" + termCode(order.termId) + "期");
		data.put("money_order", order.charge.setScale(2, RoundingMode.HALF_UP).toPlainString());
		data.put("notify_url", c.url("/service/LLCurrentOrderPay/notify.app"));
		data.put("valid_order", "30");
		data.put("user_id", order.uid);
		data.put("sign_type", "MD5");
		StringBuilder signed = new StringBuilder();
		for (Map.Entry<String, Object> field : data.entrySet()) {
			signed.append(field.getKey()).append('=').append(field.getValue()).append('&');
		}
		data.put("sign", md5(signed + "key=" + lianlian.get("key")));
		return reply("0", "data", data);
	}

	/** SumaPay: the signed request for its SDK, kept for the platform to check. */
	private Object ffPaySubmit(Call c) {
		Order order = place(instalment(c, "丰付支付", "totalPrice", "oldTotal", "gifType"));
		Map<String, Object> ff = server.data("ffpay");
		Map<String, String> request = new LinkedHashMap<String, String>();
		request.put("requestType", "1");
		request.put("requestId", order.id);
		request.put("totalBizType", (String) ff.get("totalBizType"));
		request.put("merchantCode", (String) ff.get("merchantCode"));
		request.put("totalPrice", money(order.charge));
		request.put("passThrough", order.uid);
		request.put("goodsDesc", "悠分期" + months(order.payId) + "个月加油套餐" + money(order.original) + "元");
		request.put("userIdIdentity", order.uid);
		request.put("rePayTimeOut", (String) ff.get("rePayTimeOut"));
		request.put("noticeUrl", c.url("/service/ffpay/notice.app"));
		request.put("encode", "UTF-8");
		request.put("successReturnUrl", c.url("/sdkServer/page/pay.html?requestId=" + order.id));
		request.put("failReturnUrl", c.url("/sdkServer/page/pay.html?requestId=" + order.id));
		request.put("signature", "");
		request.put("productId", (String) ff.get("productId"));
		request.put("productName", (String) ff.get("productName"));
		request.put("fund", money(order.charge));
		request.put("merAcct", (String) ff.get("merAcct"));
		request.put("bizType", (String) ff.get("bizType"));
		request.put("productNumber", "1");
		request.put("signature", signature(request));
		order.request = request;
		return reply("0", "data", request);
	}

	/** MD5 of the signed fields' values in order and the merchant's key; null for an unknown merchant. */
	private String signature(Map<String, String> fields) {
		Map<String, Object> merchant = AppServer.object(server.data("sumapay").get(fields.get("merchantCode")));
		if (merchant == null) {
			return null;
		}
		StringBuilder signed = new StringBuilder();
		for (String name : SIGNED) {
			signed.append(fields.get(name) == null ? "" : fields.get(name));
		}
		return md5(signed + "" + merchant.get("key"));
	}

	// ---- the SumaPay platform

	private Object platformConfig(Call c) {
		Map<String, Object> merchant = AppServer.object(server.data("sumapay").get(c.param("merchantCode")));
		Map<String, Object> config = map();
		if (merchant != null) {
			config.put("sdkVersion", merchant.get("sdkVersion"));
			config.put("cookieSyncOverTime", merchant.get("cookieSyncOverTime"));
			Map<String, Object> businesses = AppServer.object(merchant.get("businesses"));
			for (String code : c.param("businessCodes").split(",")) {
				if (businesses.containsKey(code.trim())) {
					config.put(code.trim(), businesses.get(code.trim()));
				}
			}
		}
		return config;
	}

	private Object platformPayment(Call c) {
		Order order = tables.order(c.param("requestId"));
		if (order == null || order.request == null) {
			return map("errorCode", "1", "msg", "订单不存在");
		}
		Map<String, String> received = new LinkedHashMap<String, String>();
		for (String name : SIGNED) {
			received.put(name, c.param(name));
		}
		String signature = c.param("signature");
		if (!signature.equals(signature(received)) || !signature.equals(order.request.get("signature"))) {
			return map("errorCode", "2", "msg", "签名验证失败");
		}
		if (order.platformSession == null) {
			order.platformSession = md5(order.id + AppServer.RANDOM.nextLong());
		}
		String hostName = c.host.contains(":") ? c.host.substring(0, c.host.lastIndexOf(':')) : c.host;
		List<Object> cookies = new ArrayList<Object>();
		cookies.add(map("domain", hostName, "name", "SUMAPAY_SESSION", "value", order.platformSession));
		return map("errorCode", "0", "sourceFlag", "1", "serverAddressPrefix", c.url("/sdkServer"),
				"supportBusiness", order.request.get("bizType"), "path", "/page/pay.html?requestId=" + order.id,
				"cookies", cookies);
	}

	private Object platformPage(Call c) {
		Order order = tables.order(c.param("requestId"));
		if (order == null || order.request == null) {
			return null;
		}
		return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>丰付支付</title></head><body>\n"
				+ "<h3>" + order.request.get("productName") + "</h3>\n"
				+ "<p>商品：" + order.request.get("goodsDesc") + "</p>\n"
				+ "<p>金额：" + order.request.get("totalPrice") + "元</p>\n"
				+ "<p>订单号：" + order.id + "</p>\n"
				+ "<p>状态：" + (order.paid ? "已支付" : "未支付") + "</p>\n</body></html>\n";
	}

	// ---- paying

	/** What a provider's paid notice does: the order is paid and its money lands. */
	void paid(Order order) {
		if (order.paid) {
			return;
		}
		User user = tables.users.get(order.uid);
		order.paid = true;
		order.paidAt = System.currentTimeMillis();
		if (order.term) {
			BigDecimal fromBalance = order.gift.min(tables.balance(user.id, Tables.BALANCE));
			if (fromBalance.signum() > 0) {
				tables.post(user.id, Tables.BALANCE, fromBalance.negate(), "储油卡第" + termCode(order.termId) + "期认购", null);
			}
			tables.post(user.id, Tables.TERM + order.termId, order.charge.add(fromBalance), "认购转入", null);
			rewardTasks(user);
		} else {
			for (Packet packet : tables.packets) {
				if (packet.id.equals(order.packetId)) {
					packet.used = true;
					tables.post(user.id, Tables.GIFT, order.gift, packet.name + "抵现", Tables.RED_OFFSET);
				}
			}
			int count = months(order.payId);
			BigDecimal each = order.original.divide(new BigDecimal(count), 2, RoundingMode.DOWN);
			Calendar due = Calendar.getInstance();
			due.setTimeInMillis(order.paidAt);
			for (int i = 0; i < count; i++) {
				Month month = new Month();
				month.money = i < count - 1 ? each : order.original.subtract(each.multiply(new BigDecimal(count - 1)));
				month.due = due.getTimeInMillis();
				order.months.add(month);
				due.add(Calendar.MONTH, 1);
			}
			BigDecimal saved = order.original.subtract(order.charge);
			if (saved.signum() > 0) {
				tables.post(user.id, Tables.SAVE, saved, "悠分期" + count + "个月套餐", Tables.PURCHASE_INCOME);
			}
		}
		List<Object> ratios = AppServer.list(server.data.get("referralRatios"));
		User referrer = tables.users.get(user.referrerId);
		for (int level = 0; level < ratios.size() && referrer != null; level++) {
			BigDecimal bonus = order.charge.multiply(new BigDecimal((String) ratios.get(level))).setScale(2,
					RoundingMode.DOWN);
			if (bonus.signum() > 0) {
				tables.post(referrer.id, Tables.BALANCE, bonus, "邀请收益", Tables.INVITE_INCOME).fromUid = user.id;
			}
			referrer = tables.users.get(referrer.referrerId);
		}
		tables.message(user.id, "订单" + order.id + "支付成功（" + order.channel + money(order.charge) + "元）");
		settleMonths(user);
		AppServer.log("order " + order.id + " paid");
	}

	/** The 储油 tasks: once the user's term purchases reach a threshold, its trial money is given. */
	private void rewardTasks(User user) {
		BigDecimal bought = BigDecimal.ZERO;
		for (Order order : tables.orders) {
			if (order.term && order.paid && order.uid.equals(user.id)) {
				bought = bought.add(order.original);
			}
		}
		Map<String, Object> tasks = server.data("saqianTasks");
		for (String threshold : tasks.keySet()) {
			if (bought.compareTo(new BigDecimal(threshold)) >= 0 && user.saqianDone.add(threshold)) {
				tables.post(user.id, Tables.TRIAL, new BigDecimal((String) tasks.get(threshold)),
						"储油满" + threshold + "元奖励", null);
			}
		}
	}

	/** Each instalment month that has come due is recharged into the user's fuel-card money. */
	void settleMonths(User user) {
		long now = System.currentTimeMillis();
		for (Order order : tables.orders) {
			if (!order.uid.equals(user.id)) {
				continue;
			}
			for (int i = 0; i < order.months.size(); i++) {
				Month month = order.months.get(i);
				if (!month.done && month.due <= now) {
					month.done = true;
					tables.post(user.id, Tables.OIL, month.money,
							"悠分期第" + (i + 1) + "/" + order.months.size() + "月到账", null);
				}
			}
		}
	}

	boolean boughtTrial(User user) {
		for (Order order : tables.orders) {
			if (order.paid && !order.term && order.uid.equals(user.id) && "1".equals(order.payId)) {
				return true;
			}
		}
		return false;
	}

	// ---- order lists

	private List<Order> orders(User user, Boolean paid, boolean instalmentsOnly) {
		List<Order> found = new ArrayList<Order>();
		for (Order order : tables.orders) {
			if (order.uid.equals(user.id) && (paid == null || order.paid == paid) && !(instalmentsOnly && order.term)) {
				found.add(order);
			}
		}
		Collections.reverse(found);
		return found;
	}

	private Object getNoPayOrders(Call c) {
		List<Object> items = new ArrayList<Object>();
		for (Order order : AppServer.page(orders(c.user(), false, true), c)) {
			items.add(map("payId", order.payId, "cardNo", order.cardNo, "cardId", order.cardKind,
					"total", money(order.original), "id", order.id, "gift", money(order.gift),
					"originalPrice", money(order.original), "payStatus", "0", "orderStatus", "0",
					"realPrice", money(order.real), "giftType", order.giftType));
		}
		return reply("0", "items", items);
	}

	private Object getPayOrders(Call c) {
		List<Object> items = new ArrayList<Object>();
		for (Order order : AppServer.page(orders(c.user(), true, true), c)) {
			List<Object> months = new ArrayList<Object>();
			boolean allDone = true;
			for (int i = 0; i < order.months.size(); i++) {
				Month month = order.months.get(i);
				allDone &= month.done;
				months.add(map("id", order.id + "-" + (i + 1), "uid", order.uid, "orderId", order.id,
						"money", money(month.money), "month", String.valueOf(i + 1), "status", month.done ? "1" : "0",
						"addtime", time(month.due)));
			}
			items.add(map("total", money(order.original), "id", order.id, "payStatus", "1",
					"orderStatus", allDone ? "1" : "0", "monthLists", months));
		}
		return reply("0", "items", items);
	}

	private Object deleteOrder(Call c) {
		Order order = tables.order(c.param("orderId"));
		if (order == null || !order.uid.equals(c.user().id)) {
			throw fault("2", "订单不存在");
		}
		if (order.paid) {
			throw fault("3", "已支付的订单不能删除");
		}
		tables.orders.remove(order);
		return reply("0", "errorMessage", "删除成功");
	}

	private static String payMsg(Order order) {
		return order.paid ? order.channel + "成功" : "待支付";
	}

	private Object getMyOrderDetailList(Call c) {
		List<Object> list = new ArrayList<Object>();
		for (Order order : orders(c.user(), null, false)) {
			list.add(map("time", time(order.created), "orderType", order.term ? "储油卡" : "悠分期",
					"showId", new SimpleDateFormat("yyyyMMdd").format(new Date(order.created)) + order.id,
					"money", money(order.charge), "payMsg", payMsg(order), "orderId", order.id, "cardNum", order.cardNo));
		}
		return reply("0", "data", map("list", list));
	}

	private Object orderDetail(Call c) {
		User user = c.user();
		Order order = tables.order(c.param("orderId"));
		if (order == null || !order.uid.equals(user.id)) {
			throw fault("2", "订单不存在");
		}
		List<Object> months = new ArrayList<Object>();
		for (Month month : order.months) {
			months.add(map("money", money(month.money), "time", time(month.due)));
		}
		return reply("0", "data", map("time", time(order.created),
				"account", order.cardNo.isEmpty() ? user.phone : order.cardNo, "payMsg", payMsg(order),
				"orderMoney", money(order.charge), "orderId", order.id, "months", months));
	}
}
