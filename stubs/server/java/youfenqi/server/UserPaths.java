/*
 * Registers users, logs them in and manages them against the in-memory tables. SMS codes are kept
 * per phone and used up by checkCode, and tokens map to user ids. Referrals link each user to a
 * referrer, and the bonus and friend figures are read back from balance entries that carry a
 * fromUid.
 */
package youfenqi.server;

import static youfenqi.server.AppServer.fault;
import static youfenqi.server.AppServer.map;
import static youfenqi.server.AppServer.money;
import static youfenqi.server.AppServer.reply;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import youfenqi.server.Tables.Entry;
import youfenqi.server.Tables.User;

/** Accounts and sessions, passwords, real name, referrals, push messages and feedback. */
final class UserPaths {

	private final AppServer server;
	private final Tables tables;

	UserPaths(AppServer server) {
		this.server = server;
		this.tables = server.tables;
		server.route("/service/app/captcha.app", this::captcha);
		server.route("/service/app/register.app", this::register);
		server.route("/service/app/login.app", this::login);
		server.route("/service/app/getUser.app", this::getUser);
		server.route("/service/app/forgetPassword.app", this::forgetPassword);
		server.route("/service/app/updatePassword.app", this::updatePassword);
		server.route("/service/app/updatePayPassword.app", this::updatePayPassword);
		server.route("/service/app/hasSetPayPassword.app",
				c -> reply(c.user().payPassword == null ? "0" : "1"));
		server.route("/service/app/hasRealized.app", c -> reply(c.user().realName == null ? "0" : "1"));
		server.route("/service/ffpay/onlyRealize.app", this::onlyRealize);
		server.route("/service/ffpay/userRealize.app", this::userRealize);
		server.route("/service/ffpay/getUserRealizeInfo.app", this::getUserRealizeInfo);
		server.route("/service/app/addAdvice.app", this::addAdvice);
		server.route("/service/app/getFriendList.app", this::getFriendList);
		server.route("/service/app/getGeneralizeInfo.app", this::getGeneralizeInfo);
		server.route("/service/app/getShareInfo.app", this::getShareInfo);
		server.route("/service/app/getPushMsgLog.app", this::getPushMsgLog);
	}

	static boolean isPhone(String phone) {
		return phone.matches("1\\d{10}");
	}

	/** An 18-character resident ID number with a right check character. */
	static boolean isIdCard(String id) {
		if (!id.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	private Object captcha(Call c) {
		String phone = c.param("phone");
		if (!isPhone(phone)) {
			throw fault("2", "请输入正确手机号");
		}
		sendSms(tables, phone, "验证码");
		return reply("0", "errorMessage", "验证码已发送");
	}

	/** Sends a new 6-digit code to the phone: kept as its last code and written to the log. */
	static String sendSms(Tables tables, String phone, String what) {
		String code = AppServer.digits(6);
		tables.sms.put(phone, code);
		AppServer.log("SMS to " + phone + ": " + what + " " + code);
		return code;
	}

	/** Checks and uses up the SMS code sent to the phone. */
	private void checkCode(String phone, String code) {
		if (code.isEmpty() || !code.equals(tables.sms.get(phone))) {
			throw fault("3", "验证码错误");
		}
		tables.sms.remove(phone);
	}

	private static void checkPassword(String password) {
		if (password.length() < 6 || password.length() > 16) {
			throw fault("1", "密码必须是6-16位数字或字母");
		}
	}

	private Object register(Call c) {
		String phone = c.param("phone");
		String password = c.param("password");
		if (!isPhone(phone)) {
			throw fault("1", "请输入正确手机号");
		}
		checkPassword(password);
		if (tables.userByPhone(phone) != null) {
			throw fault("2", "该手机号已注册");
		}
		User referrer = null;
		String recommend = c.param("recommendPhone");
		if (!recommend.isEmpty()) {
			for (User user : tables.users.values()) {
				if (recommend.equalsIgnoreCase(user.bonusNum) || recommend.equals(user.phone)) {
					referrer = user;
				}
			}
			if (referrer == null) {
				throw fault("4", "邀请码不存在");
			}
		}
		checkCode(phone, c.param("code"));
		User user = new User();
		user.id = tables.nextId();
		user.phone = phone;
		user.password = password;
		user.cid = c.param("cid");
		user.nickname = "悠友" + phone.substring(7);
		user.bonusNum = String.format("YF%07d", Integer.parseInt(user.id));
		user.referrerId = referrer == null ? null : referrer.id;
		user.created = System.currentTimeMillis();
		tables.users.put(user.id, user);
		Map<String, Object> gifts = server.data("newUser");
		for (Object name : AppServer.list(gifts.get("packets"))) {
			ContentPaths.givePacket(server, user, (String) name);
		}
		tables.post(user.id, Tables.TRIAL, new BigDecimal((String) gifts.get("experienceMoney")), "注册赠送", null);
		return reply("0", "data", map("token", newToken(user)));
	}

	private String newToken(User user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tables.tokens.put(token, user.id);
		return token;
	}

	private Object login(Call c) {
		User user = tables.userByPhone(c.param("phone"));
		if (user == null || !user.password.equals(c.param("password"))) {
			throw fault("1", "手机号或密码错误");
		}
		user.cid = c.param("cid");
		return reply("0", "data", AppServer.json(map("token", newToken(user))));
	}

	private Object getUser(Call c) {
		User user = c.user();
		BigDecimal returned = BigDecimal.ZERO; // 累计返款: all that came into the balance
		for (Entry entry : tables.entries(user.id, Tables.BALANCE)) {
			if (entry.money.signum() > 0) {
				returned = returned.add(entry.money);
			}
		}
		BigDecimal recharged = BigDecimal.ZERO; // 累计充值: all paid through a provider
		for (Tables.Order order : tables.orders) {
			if (order.paid && order.uid.equals(user.id)) {
				recharged = recharged.add(order.charge);
			}
		}
		return reply("0", "canUsePoints", money(tables.balance(user.id, Tables.BALANCE)),
				"user", map("id", user.id, "phone", user.phone, "nickname", user.nickname,
						"totalGet", money(tables.balance(user.id, Tables.SAVE)), "totalMoney", money(recharged),
						"totalPoints", money(returned), "totalBonus", money(bonus(user, null)),
						"bonusNum", user.bonusNum));
	}

	private Object forgetPassword(Call c) {
		String phone = c.param("phone");
		User user = tables.userByPhone(phone);
		if (user == null) {
			throw fault("2", "该手机号未注册");
		}
		checkPassword(c.param("newPassword"));
		checkCode(phone, c.param("code"));
		user.password = c.param("newPassword");
		return reply("0", "errorMessage", "密码设置成功");
	}

	private Object updatePassword(Call c) {
		User user = c.user();
		checkPassword(c.param("newPassword"));
		checkCode(user.phone, c.param("code"));
		user.password = c.param("newPassword");
		return reply("0", "errorMessage", "修改登录密码成功");
	}

	private Object updatePayPassword(Call c) {
		User user = c.user();
		String password = c.param("newPassword");
		if (!password.matches("\\d{6}")) {
			throw fault("1", "交易密码必须是6位数字");
		}
		checkCode(user.phone, c.param("code"));
		user.payPassword = password;
		user.payTries = Call.PAY_TRIES;
		return reply("0", "errorMessage", "设置交易密码成功");
	}

	// ---- real name

	private Object onlyRealize(Call c) {
		User user = c.user();
		if (user.realName != null) {
			throw fault("2", "您已通过实名认证");
		}
		verify(user, c);
		return reply("0", "errorMessage", "实名认证成功");
	}

	/** Checks name and ID number (5 tries), then stores them as the user's real name. */
	private void verify(User user, Call c) {
		BigDecimal count = c.number("count");
		if (user.realizeTries >= 5 || count != null && count.intValue() >= 5) {
			throw fault("5", "认证次数已用完，请联系客服");
		}
		String name = c.encodedParam("realName");
		String idCard = c.param("idCard");
		// Only the name's characters and the ID number's format and check character are tested
		// here, unlike a real-name service, which matches the name against the ID number, so any
		// well-formed pair passes.
		if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}") || !isIdCard(idCard)) {
			user.realizeTries++;
			throw fault("4", "姓名与身份证号不匹配");
		}
		if (user.realName != null && !(user.realName.equals(name) && user.idCard.equalsIgnoreCase(idCard))) {
			throw fault("4", "与已认证的身份信息不一致");
		}
		user.realName = name;
		user.idCard = idCard.toUpperCase();
	}

	private Object userRealize(Call c) {
		User user = c.user();
		String bankCode = c.param("bankCode");
		String bankName = (String) server.data("banks").get(bankCode);
		String number = c.param("cardnum");
		if (bankName == null) {
			throw fault("6", "请选择银行");
		}
		if (!CardPaths.isBankCard(number)) {
			throw fault("7", "银行卡号有误");
		}
		if (CardPaths.bound(tables, number)) {
			throw fault("8", "该银行卡已绑定");
		}
		verify(user, c);
		tables.addCard(user, "6", number, user.phone, bankName, bankCode);
		return reply("0", "errorMessage", "认证成功");
	}

	private Object getUserRealizeInfo(Call c) {
		User user = c.user();
		if (user.realName == null) {
			throw fault("2", "尚未实名认证");
		}
		return reply("0", "data", map("idCard", user.idCard, "realName", user.realName));
	}

	private Object addAdvice(Call c) {
		User user = c.user();
		String content = c.param("content");
		if (content.isEmpty()) {
			throw fault("2", "请输入内容");
		}
		tables.advices.add(new String[] { user.id, AppServer.time(System.currentTimeMillis()), content });
		AppServer.log("advice from " + user.phone + ": " + content);
		return reply("0", "errorMessage", "提交成功");
	}

	// ---- referrals

	/** The users the user brought in at a level (1 = referred directly). */
	private List<User> friends(User user, int level) {
		List<User> found = new ArrayList<User>();
		if (level == 1) {
			for (User other : tables.users.values()) {
				if (user.id.equals(other.referrerId)) {
					found.add(other);
				}
			}
		} else if (level > 1) {
			for (User friend : friends(user, level - 1)) {
				found.addAll(friends(friend, 1));
			}
		}
		return found;
	}

	/** Referral bonus the user earned from a friend, or from all with null. */
	private BigDecimal bonus(User user, User from) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Entry entry : tables.entries(user.id, Tables.BALANCE)) {
			if (entry.fromUid != null && (from == null || from.id.equals(entry.fromUid))) {
				sum = sum.add(entry.money);
			}
		}
		return sum;
	}

	private BigDecimal bonusFrom(User user, List<User> friends) {
		BigDecimal sum = BigDecimal.ZERO;
		for (User friend : friends) {
			sum = sum.add(bonus(user, friend));
		}
		return sum;
	}

	private Object getFriendList(Call c) {
		User user = c.user();
		BigDecimal level = c.number("type");
		List<Object> items = new ArrayList<Object>();
		for (User friend : Tables.newestFirst(friends(user, level == null ? 1 : level.intValue()))) {
			items.add(map("time", AppServer.time(friend.created),
					"phone", friend.phone.substring(0, 3) + "****" + friend.phone.substring(7),
					"totalBonus", money(bonus(user, friend)), "nickname", friend.nickname));
		}
		return reply("0", "items", AppServer.page(items, c));
	}

	private Object getGeneralizeInfo(Call c) {
		User user = c.user();
		List<User> one = friends(user, 1), two = friends(user, 2), three = friends(user, 3);
		return reply("0", "totalBonus", money(bonus(user, null)),
				"levelOneBonus", money(bonusFrom(user, one)), "levelTwoBonus", money(bonusFrom(user, two)),
				"levelThreeBonus", money(bonusFrom(user, three)), "levelOneNum", String.valueOf(one.size()),
				"levelTwoNum", String.valueOf(two.size()), "levelThreeNum", String.valueOf(three.size()),
				"totalNum", String.valueOf(one.size() + two.size() + three.size()));
	}

	private Object getShareInfo(Call c) {
		c.user();
		Map<String, Object> share = server.data("share");
		return reply("0", "shareLinkUrl", c.url((String) share.get("shareLinkUrl")),
				"shareImgUrl", c.url((String) share.get("shareImgUrl")),
				"shareTitle", share.get("shareTitle"), "shareDescription", share.get("shareDescription"));
	}

	// ---- push messages: the staff's broadcasts and the user's own notices, newest first

	private Object getPushMsgLog(Call c) {
		User user = c.user();
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Object broadcast : AppServer.list(server.data.get("pushMessages"))) {
			items.add(AppServer.object(broadcast));
		}
		for (Tables.Message message : tables.messages) {
			if (message.uid.equals(user.id)) {
				items.add(map("msgContent", message.content, "pushTime", AppServer.time(message.time)));
			}
		}
		Collections.sort(items, (a, b) -> ((String) b.get("pushTime")).compareTo((String) a.get("pushTime")));
		return reply("0", "items", AppServer.page(items, c));
	}
}
