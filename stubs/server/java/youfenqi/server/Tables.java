package youfenqi.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The server's tables, in memory: users and sessions, cards, orders, the ledger, red packets, coupons, messages. */
final class Tables {

	// ledger accounts of a user
	static final String BALANCE = "balance"; // 余额
	static final String OIL = "oil"; // 加油卡金: the instalments' monthly recharges
	static final String TRIAL = "trial"; // 体验金
	static final String RED = "red"; // 红包收益
	static final String SAVE = "save"; // 已省油费 (a record, not money held)
	static final String GIFT = "gift"; // 红包抵现 (a record)
	static final String TERM = "term:"; // + termId: 储油卡 principal

	// trade-detail kinds (getTradeDetail detailType)
	static final String INVITE_INCOME = "1";
	static final String PURCHASE_INCOME = "2";
	static final String FUEL_TOP_UP = "3";
	static final String RED_OFFSET = "4";

	static final class User {
		String id, phone, password, nickname, cid, bonusNum, referrerId;
		String payPassword;
		int payTries = Call.PAY_TRIES;
		String realName, idCard;
		int realizeTries;
		String grabbedDay = "";
		final Set<String> saqianDone = new HashSet<String>(), saqianShown = new HashSet<String>();
		long created;
	}

	static final class Card {
		String id, uid, type /* "1" fuel, "6" bank */, number, phone, bankName, bankCode;
		long added;
	}

	static final class Order {
		String id, uid;
		boolean term; // a 储油卡 term purchase; else an instalment (悠分期) fuel order
		String channel; // 微信支付, 融宝支付, 连连支付, 丰付支付, 余额支付
		String payId = "", cardNo = "", cardKind = "", termId = "", tier = "", giftType = "", packetId;
		BigDecimal original, real, gift = BigDecimal.ZERO, charge;
		boolean paid;
		long created, paidAt;
		final List<Month> months = new ArrayList<Month>();
		String payCode; // bank quick pay: the SMS code sent to the signed phone
		Map<String, String> request; // SumaPay: the signed request ffPaySubmit issued
		String platformSession;
	}

	static final class Month {
		BigDecimal money;
		long due;
		boolean done;
	}

	static final class Entry {
		String uid, account, title, detailType;
		String fromUid; // the friend whose purchase earned a referral bonus
		BigDecimal money, balance;
		long time;
	}

	static final class Packet {
		String id, uid, name, type;
		BigDecimal value;
		boolean used;
	}

	static final class Coupon {
		String uid, cdkeyNum, status = "0";
	}

	static final class Message {
		String uid, content;
		long time;
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, String> tokens = new HashMap<String, String>();
	/** phone → the last SMS code sent to it */
	final Map<String, String> sms = new HashMap<String, String>();
	final List<Card> cards = new ArrayList<Card>();
	final List<Order> orders = new ArrayList<Order>();
	final List<Entry> ledger = new ArrayList<Entry>();
	final List<Packet> packets = new ArrayList<Packet>();
	final List<Coupon> coupons = new ArrayList<Coupon>();
	final List<Message> messages = new ArrayList<Message>();
	final List<String[]> advices = new ArrayList<String[]>();
	final Set<String> usedCodes = new HashSet<String>();
	private int sequence = 10000;

	String nextId() {
		return String.valueOf(++sequence);
	}

	User userByPhone(String phone) {
		for (User user : users.values()) {
			if (user.phone.equals(phone)) {
				return user;
			}
		}
		return null;
	}

	Order order(String id) {
		for (Order order : orders) {
			if (order.id.equals(id)) {
				return order;
			}
		}
		return null;
	}

	/** The user's cards of a type ("1", "6"), or all with type null. */
	List<Card> cards(String uid, String type) {
		List<Card> found = new ArrayList<Card>();
		for (Card card : cards) {
			if (card.uid.equals(uid) && (type == null || card.type.equals(type))) {
				found.add(card);
			}
		}
		return found;
	}

	Card card(String uid, String id) {
		for (Card card : cards(uid, null)) {
			if (card.id.equals(id)) {
				return card;
			}
		}
		return null;
	}

	Card addCard(User user, String type, String number, String phone, String bankName, String bankCode) {
		Card card = new Card();
		card.id = nextId();
		card.uid = user.id;
		card.type = type;
		card.number = number;
		card.phone = phone;
		card.bankName = bankName;
		card.bankCode = bankCode;
		card.added = System.currentTimeMillis();
		cards.add(card);
		return card;
	}

	/** Posts a movement to a user's account; its balance is the account's sum after it. */
	Entry post(String uid, String account, BigDecimal money, String title, String detailType) {
		Entry entry = new Entry();
		entry.uid = uid;
		entry.account = account;
		entry.money = money;
		entry.balance = balance(uid, account).add(money);
		entry.title = title;
		entry.detailType = detailType;
		entry.time = System.currentTimeMillis();
		ledger.add(entry);
		return entry;
	}

	BigDecimal balance(String uid, String account) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Entry entry : entries(uid, account)) {
			sum = sum.add(entry.money);
		}
		return sum;
	}

	/** The user's entries of an account (all with account null), oldest first. */
	List<Entry> entries(String uid, String account) {
		List<Entry> found = new ArrayList<Entry>();
		for (Entry entry : ledger) {
			if (entry.uid.equals(uid) && (account == null || entry.account.equals(account))) {
				found.add(entry);
			}
		}
		return found;
	}

	static <T> List<T> newestFirst(List<T> rows) {
		List<T> reversed = new ArrayList<T>(rows);
		Collections.reverse(reversed);
		return reversed;
	}

	void message(String uid, String content) {
		Message message = new Message();
		message.uid = uid;
		message.content = content;
		message.time = System.currentTimeMillis();
		messages.add(message);
	}
}
