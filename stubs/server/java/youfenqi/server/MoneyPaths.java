package youfenqi.server;

import static youfenqi.server.AppServer.fault;
import static youfenqi.server.AppServer.map;
import static youfenqi.server.AppServer.money;
import static youfenqi.server.AppServer.reply;
import static youfenqi.server.AppServer.time;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import youfenqi.server.Tables.Card;
import youfenqi.server.Tables.Entry;
import youfenqi.server.Tables.User;

/** The ledger read back (wallet, balances and their movements) and the moves of money the pay password allows. */
final class MoneyPaths {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private final AppServer server;
	private final Tables tables;

	MoneyPaths(AppServer server) {
		this.server = server;
		this.tables = server.tables;
		server.route("/service/app/myWallet.app", this::myWallet);
		server.route("/service/app/myBalanceDetail.app", this::myBalanceDetail);
		server.route("/service/app/oilCardMoney.app", this::oilCardMoney);
		server.route("/service/app/experienceMoneyDetail.app", this::experienceMoneyDetail);
		server.route("/service/app/totalSave.app", this::totalSave);
		server.route("/service/app/getOpenRedList.app", this::getOpenRedList);
		server.route("/service/app/getTradeDetail.app", this::getTradeDetail);
		server.route("/service/app/balanceWithdraw.app", this::balanceWithdraw);
		server.route("/service/app/oilWithdraw.app", this::oilWithdraw);
		server.route("/service/app/redMoneyWithdraw.app", this::redMoneyWithdraw);
		server.route("/service/app/grabMoney.app", this::grabMoney);
		server.route("/service/app/hasGrab.app", c -> reply(today().equals(c.user().grabbedDay) ? "1" : "0"));
		server.route("/service/app/getSaqianInfo.app", this::getSaqianInfo);
		server.route("/service/app/getCurrentPayInfo.app", this::getCurrentPayInfo);
		server.route("/service/app/getBoughtTerms.app", this::getBoughtTerms);
		server.route("/service/app/termDetail.app", this::termDetail);
		server.route("/service/app/transferOut.app", this::transferOut);
		server.route("/service/appViwe/fundraising.app", this::fundraising);
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private Object myWallet(Call c) {
		User user = c.user();
		BigDecimal terms = BigDecimal.ZERO;
		for (String termId : termIds(user)) {
			terms = terms.add(tables.balance(user.id, Tables.TERM + termId));
		}
		BigDecimal balance = tables.balance(user.id, Tables.BALANCE);
		BigDecimal oil = tables.balance(user.id, Tables.OIL);
		BigDecimal red = tables.balance(user.id, Tables.RED);
		return reply("0", "data", map("totalSave", money(tables.balance(user.id, Tables.SAVE)),
				"totalMoney", money(balance.add(terms).add(oil).add(red)), "balance", money(balance),
				"totalOilmoney", money(terms.add(oil)), "currentMoney", money(terms), "currentOilmoney", money(oil),
				"experienceMoney", money(tables.balance(user.id, Tables.TRIAL))));
	}

	private Object myBalanceDetail(Call c) {
		User user = c.user();
		List<Object> list = new ArrayList<Object>();
		for (Entry entry : Tables.newestFirst(tables.entries(user.id, Tables.BALANCE))) {
			list.add(map("orderBalance", money(entry.balance), "addtime", time(entry.time),
					"operationType", entry.title, "money", money(entry.money)));
		}
		return reply("0", "data", map("currentBalance", money(tables.balance(user.id, Tables.BALANCE)), "list", list));
	}

	private Object oilCardMoney(Call c) {
		User user = c.user();
		List<Object> list = new ArrayList<Object>();
		for (Entry entry : Tables.newestFirst(tables.entries(user.id, Tables.OIL))) {
			list.add(map("balance", money(entry.balance), "time", time(entry.time), "money", money(entry.money),
					"type", entry.title));
		}
		return reply("0", "data", map("totalOilMoney", money(tables.balance(user.id, Tables.OIL)), "list", list));
	}

	private Object experienceMoneyDetail(Call c) {
		User user = c.user();
		List<Object> list = new ArrayList<Object>();
		for (Entry entry : Tables.newestFirst(tables.entries(user.id, Tables.TRIAL))) {
			list.add(map("totalmoney", money(entry.balance), "money", money(entry.money), "type", entry.title,
					"create", time(entry.time)));
		}
		return reply("0", "data", map("vailableMoney", money(tables.balance(user.id, Tables.TRIAL)), "list", list));
	}

	private Object totalSave(Call c) {
		User user = c.user();
		List<Object> list = new ArrayList<Object>();
		for (Entry entry : Tables.newestFirst(tables.entries(user.id, Tables.SAVE))) {
			list.add(map("time", time(entry.time), "money", money(entry.money), "type", entry.title));
		}
		return reply("0", "data", map("totalSave", money(tables.balance(user.id, Tables.SAVE)), "list", list));
	}

	private Object getOpenRedList(Call c) {
		User user = c.user();
		List<Object> items = new ArrayList<Object>();
		for (Entry entry : Tables.newestFirst(tables.entries(user.id, Tables.RED))) {
			items.add(map("balance", money(entry.balance), "addtime", time(entry.time),
					"operationType", entry.money.signum() < 0 ? "3" : "1", "money", money(entry.money)));
		}
		return reply("0", "totalMoney", money(tables.balance(user.id, Tables.RED)), "items", AppServer.page(items, c));
	}

	private Object getTradeDetail(Call c) {
		User user = c.user();
		long now = System.currentTimeMillis();
		String timeType = c.param("timeType");
		long since = "2".equals(timeType) ? now - 7 * DAY : "3".equals(timeType) ? now - 30 * DAY
				: "4".equals(timeType) ? now - 365 * DAY : 0;
		List<Object> items = new ArrayList<Object>();
		for (Entry entry : Tables.newestFirst(tables.entries(user.id, null))) {
			if (c.param("detailType").equals(entry.detailType) && entry.time >= since) {
				items.add(map("time", time(entry.time), "detailType", entry.detailType, "detailName", entry.title,
						"money", money(entry.money)));
			}
		}
		return reply("0", "items", AppServer.page(items, c));
	}

	// ---- money out, with the pay password

	/** Moves money out of an account onto one of the user's cards. */
	private Object withdraw(Call c, String account, String cardType, String title, String detailType) {
		User user = c.user();
		Card card = tables.card(user.id, c.param("cardId"));
		List<Card> bankCards = tables.cards(user.id, "6");
		if (card == null && c.param("cardId").isEmpty() && Tables.BALANCE.equals(account) && !bankCards.isEmpty()) {
			card = bankCards.get(0); // the older withdraw screen sends no cardId: the bank card getWithdrawInfo shows
		}
		if (card == null || cardType != null && !cardType.equals(card.type)) {
			throw fault("4", "6".equals(cardType) ? "请先绑定银行卡" : "1".equals(cardType) ? "请先绑定加油卡" : "请选择银行卡或加油卡");
		}
		BigDecimal amount = c.amount("money");
		c.checkPayPassword(user);
		if (amount.compareTo(tables.balance(user.id, account)) > 0) {
			throw fault("5", "可用金额不足");
		}
		String tail = card.number.substring(card.number.length() - 4);
		if (title == null) {
			title = "6".equals(card.type) ? "提现到银行卡" : "转入加油卡";
			detailType = "6".equals(card.type) ? null : Tables.FUEL_TOP_UP;
		}
		tables.post(user.id, account, amount.negate(), title + "(尾号" + tail + ")", detailType);
		tables.message(user.id, title + "(尾号" + tail + ")" + money(amount) + "元，已受理");
		return reply("0", "errorMessage", "6".equals(card.type) ? "提现申请成功，预计1-3个工作日到账" : "充值成功");
	}

	private Object balanceWithdraw(Call c) {
		return withdraw(c, Tables.BALANCE, null, null, null);
	}

	private Object oilWithdraw(Call c) {
		return withdraw(c, Tables.OIL, "1", "充值到加油卡", Tables.FUEL_TOP_UP);
	}

	private Object redMoneyWithdraw(Call c) {
		return withdraw(c, Tables.RED, "6", "红包提现", null);
	}

	/** Once a day: a red packet of data.json's grabMoney lands in the red-packet earnings. */
	private Object grabMoney(Call c) {
		User user = c.user();
		if (today().equals(user.grabbedDay)) {
			throw fault("2", "今天已经抢过红包了，明天再来吧");
		}
		user.grabbedDay = today();
		tables.post(user.id, Tables.RED, new BigDecimal(server.text("grabMoney")), "抢红包", null);
		return reply("0");
	}

	/** The trial-money rewards of the purchase tasks, each reported once after it is earned. */
	private Object getSaqianInfo(Call c) {
		User user = c.user();
		Map<String, Object> reply = map();
		for (String threshold : server.data("saqianTasks").keySet()) {
			boolean news = user.saqianDone.contains(threshold) && user.saqianShown.add(threshold);
			reply.put("saqian" + threshold, news ? "1" : "0");
		}
		return reply;
	}

	// ---- 储油卡 terms

	/** The terms the user has bought into, in order of first purchase. */
	private Set<String> termIds(User user) {
		Set<String> ids = new LinkedHashSet<String>();
		for (Entry entry : tables.entries(user.id, null)) {
			if (entry.account.startsWith(Tables.TERM)) {
				ids.add(entry.account.substring(Tables.TERM.length()));
			}
		}
		return ids;
	}

	/** Interest earned so far: each movement of principal at data.json's annualRate (%), by whole days held. */
	private BigDecimal interest(User user, String termId) {
		BigDecimal rate = new BigDecimal(server.text("annualRate")).divide(new BigDecimal(36500), 10, RoundingMode.HALF_UP);
		BigDecimal sum = BigDecimal.ZERO;
		long now = System.currentTimeMillis();
		for (Entry entry : tables.entries(user.id, Tables.TERM + termId)) {
			sum = sum.add(entry.money.multiply(rate).multiply(new BigDecimal((now - entry.time) / DAY)));
		}
		return sum.max(BigDecimal.ZERO);
	}

	/** When the user last moved money out of the term, or 0. */
	private long lastTransfer(User user, String termId) {
		long last = 0;
		for (Entry entry : tables.entries(user.id, Tables.TERM + termId)) {
			if (entry.money.signum() < 0) {
				last = entry.time;
			}
		}
		return last;
	}

	private static String month(long millis) {
		return new SimpleDateFormat("yyyy-MM").format(new Date(millis));
	}

	private Object getCurrentPayInfo(Call c) {
		User user = c.user();
		Map<String, Object> term = server.data("currentTerm");
		return reply("0", "currentEarnings", money(tables.balance(user.id, Tables.BALANCE)),
				"hasPayPassword", user.payPassword == null ? "0" : "1",
				"restMoney", money(server.pay.restMoney()), "termCode", term.get("termCode"), "termId", term.get("termId"));
	}

	private Object getBoughtTerms(Call c) {
		User user = c.user();
		long now = System.currentTimeMillis();
		BigDecimal allBase = BigDecimal.ZERO, allInterest = BigDecimal.ZERO;
		List<Object> terms = new ArrayList<Object>();
		for (String termId : termIds(user)) {
			BigDecimal base = tables.balance(user.id, Tables.TERM + termId);
			BigDecimal interest = interest(user, termId);
			long first = tables.entries(user.id, Tables.TERM + termId).get(0).time;
			long last = lastTransfer(user, termId);
			boolean thisMonth = last > 0 && month(last).equals(month(now));
			boolean within30 = last > 0 && now - last < 30 * DAY;
			terms.add(map("termName", "第" + server.pay.termCode(termId) + "期", "t", String.valueOf((now - first) / DAY),
					"termTime", time(first), "times", thisMonth ? "0" : "1", "timesDes", "本月已转出过，每月只能转出一次",
					"30times", within30 ? "0" : "1", "30timesDes", "距上次转出不足30天，暂不能转出",
					"interests", money(interest), "base", money(base), "termId", termId));
			allBase = allBase.add(base);
			allInterest = allInterest.add(interest);
		}
		return reply("0", "data", map("interests", money(allInterest), "base", money(allBase), "terms", terms));
	}

	private Object termDetail(Call c) {
		User user = c.user();
		String termId = c.param("termId");
		List<Entry> entries = tables.entries(user.id, Tables.TERM + termId);
		if (entries.isEmpty()) {
			throw fault("2", "未购买该期");
		}
		List<Object> list = new ArrayList<Object>();
		for (Entry entry : Tables.newestFirst(entries)) {
			list.add(map("title", entry.title, "money", money(entry.money), "time", time(entry.time)));
		}
		return reply("0", "data", map("termCode", server.pay.termCode(termId),
				"restMoney", money(tables.balance(user.id, Tables.TERM + termId)),
				"Interests", money(interest(user, termId)), "list", list));
	}

	/** Principal of a term back to the balance: once a calendar month. */
	private Object transferOut(Call c) {
		User user = c.user();
		String termId = c.param("orderId");
		BigDecimal amount = c.amount("base");
		if (tables.entries(user.id, Tables.TERM + termId).isEmpty()) {
			throw fault("3", "未购买该期");
		}
		c.checkPayPassword(user);
		long last = lastTransfer(user, termId);
		if (last > 0 && month(last).equals(month(System.currentTimeMillis()))) {
			throw fault("1501", "每月只能转出一次");
		}
		if (amount.compareTo(tables.balance(user.id, Tables.TERM + termId)) > 0) {
			throw fault("4", "转出金额不能大于可转出本金");
		}
		tables.post(user.id, Tables.TERM + termId, amount.negate(), "转出到余额", null);
		tables.post(user.id, Tables.BALANCE, amount, "储油卡第" + server.pay.termCode(termId) + "期转出", null);
		tables.message(user.id, "储油卡转出" + money(amount) + "元已到余额");
		return reply("0", "errorMessage", "转出成功");
	}

	/** The tiers of the current term: buyers and share of each tier's quota sold (%), from the paid purchases. */
	private Object fundraising(Call c) {
		Map<String, Object> fundraising = server.data("fundraising");
		Map<String, Object> reply = map("most", fundraising.get("most"), "bases", server.text("annualRate"));
		Map<String, Object> tiers = AppServer.object(fundraising.get("tiers"));
		for (String name : tiers.keySet()) {
			Map<String, Object> tier = AppServer.object(tiers.get(name));
			Set<String> buyers = new HashSet<String>();
			BigDecimal sold = BigDecimal.ZERO;
			for (Tables.Order order : tables.orders) {
				if (order.term && order.paid && order.tier.equals(tier.get("type"))) {
					buyers.add(order.uid);
					sold = sold.add(order.original);
				}
			}
			BigDecimal ratio = sold.multiply(new BigDecimal(100)).divide(new BigDecimal((String) tier.get("quota")), 2,
					RoundingMode.HALF_UP);
			reply.put(name, map("numberOf", String.valueOf(buyers.size()), "ratio", money(ratio)));
		}
		return reply;
	}
}
