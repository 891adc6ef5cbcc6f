package youfenqi.server;

import static youfenqi.server.AppServer.fault;
import static youfenqi.server.AppServer.map;
import static youfenqi.server.AppServer.reply;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import youfenqi.server.Tables.Card;
import youfenqi.server.Tables.User;

/** Bank cards ("6") and fuel cards ("1"): binding, lists, unbinding. */
final class CardPaths {

	private final AppServer server;
	private final Tables tables;

	CardPaths(AppServer server) {
		this.server = server;
		this.tables = server.tables;
		server.route("/service/app/addBankCard.app", this::addBankCard);
		server.route("/service/app/addOilCard.app", this::addOilCard);
		server.route("/service/app/addCard.app", this::addCard);
		server.route("/service/app/firstAddCard.app", this::firstAddCard);
		server.route("/service/app/getCards.app", this::getCards);
		server.route("/service/app/getPayInfo.app", this::getPayInfo);
		server.route("/service/app/getOilCardInfo.app", this::getOilCardInfo);
		server.route("/service/app/getTrueCardInfo.app", this::getTrueCardInfo);
		server.route("/service/app/delCard.app", this::delCard);
		server.route("/service/app/removeCardByCardId.app", this::removeCardByCardId);
		server.route("/service/app/getWithdrawInfo.app", this::getWithdrawInfo);
	}

	/** A debit card number: 16 to 19 digits with a right Luhn check digit. */
	static boolean isBankCard(String number) {
		if (!number.matches("\\d{16,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int digit = number.charAt(number.length() - 1 - i) - '0';
			sum += i % 2 == 0 ? digit : digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
		}
		return sum % 10 == 0;
	}

	/** The fuel company whose cards look like this number, or null. */
	String fuelCompany(String number) {
		for (Object rule : AppServer.list(server.data.get("fuelCards"))) {
			Map<String, Object> card = AppServer.object(rule);
			if (number.matches("\\d+") && number.startsWith((String) card.get("prefix"))
					&& String.valueOf(number.length()).equals(card.get("length"))) {
				return (String) card.get("company");
			}
		}
		return null;
	}

	static boolean bound(Tables tables, String number) {
		for (Card card : tables.cards) {
			if (card.number.equals(number)) {
				return true;
			}
		}
		return false;
	}

	private Card bindFuelCard(User user, String number, String phone) {
		String company = fuelCompany(number);
		if (company == null) {
			throw fault("2", "加油卡号有误");
		}
		if (!UserPaths.isPhone(phone)) {
			throw fault("3", "请输入正确手机号");
		}
		if (bound(tables, number)) {
			throw fault("4", "该加油卡已绑定");
		}
		return tables.addCard(user, "1", number, phone, company, "");
	}

	private Object addBankCard(Call c) {
		User user = c.user();
		String bankName = (String) server.data("banks").get(c.param("bankCode"));
		String number = c.param("cardnum");
		if (user.realName == null) {
			throw fault("2", "请先实名认证");
		}
		if (!user.realName.equals(c.param("realName"))) {
			throw fault("3", "持卡人须与实名认证信息一致");
		}
		if (bankName == null) {
			throw fault("4", "请选择银行");
		}
		if (!isBankCard(number)) {
			throw fault("5", "银行卡号有误");
		}
		if (bound(tables, number)) {
			throw fault("6", "该银行卡已绑定");
		}
		tables.addCard(user, "6", number, user.phone, bankName, c.param("bankCode"));
		return reply("1", "errorMessage", "添加成功");
	}

	private Object addOilCard(Call c) {
		User user = c.user();
		String phone = c.param("phone").contains("*") ? user.phone : c.param("phone");
		bindFuelCard(user, c.param("cardnum"), phone);
		return reply("1", "errorMessage", "添加成功");
	}

	private Object addCard(Call c) {
		User user = c.user();
		if (!"1".equals(c.param("cardType"))) {
			throw fault("5", "卡类型有误");
		}
		bindFuelCard(user, c.param("cardNo"), user.phone);
		return reply("0", "errorMessage", "添加成功");
	}

	/** The card the user enters on the pay screen, fuel ("1") or bank ("6"); kept if already bound to the user. */
	private Object firstAddCard(Call c) {
		User user = c.user();
		String number = c.param("cardNo");
		for (Card card : tables.cards(user.id, null)) {
			if (card.number.equals(number)) {
				return reply("0", "errorMessage", "添加成功");
			}
		}
		if ("6".equals(c.param("cardType"))) {
			if (!isBankCard(number)) {
				throw fault("5", "银行卡号有误");
			}
			if (bound(tables, number)) {
				throw fault("6", "该银行卡已绑定");
			}
			tables.addCard(user, "6", number, user.phone, "", "");
		} else {
			bindFuelCard(user, number, user.phone);
		}
		return reply("0", "errorMessage", "添加成功");
	}

	private Object getCards(Call c) {
		List<Object> cards = new ArrayList<Object>();
		for (Card card : tables.cards(c.user().id, null)) {
			cards.add(map("id", card.id, "uid", card.uid, "cardnum", card.number, "cardtype", card.type,
					"phone", card.phone, "addtime", AppServer.time(card.added), "bankName", card.bankName,
					"bankCode", card.bankCode, "isDell", "0"));
		}
		return reply("0", "cards", cards);
	}

	private Object getPayInfo(Call c) {
		List<Object> cards = new ArrayList<Object>();
		for (Card card : tables.cards(c.user().id, null)) {
			cards.add(map("uid", card.uid, "id", card.id, "cardtype", card.type, "phone", card.phone,
					"addtime", AppServer.time(card.added), "isDell", "0", "cardnum", card.number));
		}
		return reply("0", "cards", AppServer.json(cards));
	}

	private Object getOilCardInfo(Call c) {
		List<Card> cards = tables.cards(c.user().id, "1");
		if (cards.isEmpty()) {
			throw fault("2", "未绑定加油卡");
		}
		Card card = cards.get(0);
		return reply("1", "cardnum", card.number, "bankName", card.bankName, "cardId", card.id);
	}

	private Object getTrueCardInfo(Call c) {
		List<Card> cards = tables.cards(c.user().id, "6");
		if (cards.isEmpty()) {
			throw fault("3", "未绑定银行卡");
		}
		if (cards.size() > 1) {
			throw fault("2", "已绑定多张银行卡");
		}
		Card card = cards.get(0);
		return reply("1", "cardnum", card.number, "bankCode", card.bankCode, "bankName", card.bankName,
				"isDell", "0", "cardId", card.id);
	}

	private Object delCard(Call c) {
		User user = c.user();
		for (Card card : tables.cards(user.id, "1")) {
			if (card.number.equals(c.param("cardNum"))) {
				tables.cards.remove(card);
				return reply("0", "errorMessage", "删除成功");
			}
		}
		throw fault("2", "加油卡不存在");
	}

	private Object removeCardByCardId(Call c) {
		User user = c.user();
		Card card = tables.card(user.id, c.param("cardId"));
		if (card == null) {
			throw fault("2", "卡不存在");
		}
		c.checkPayPassword(user);
		tables.cards.remove(card);
		return reply("1", "errorMessage", "解绑成功");
	}

	private Object getWithdrawInfo(Call c) {
		User user = c.user();
		List<Card> cards = tables.cards(user.id, "6");
		Map<String, Object> reply = reply("0", "withdrawPoint", AppServer.money(tables.balance(user.id, Tables.BALANCE)),
				"hasPayPassword", user.payPassword == null ? "0" : "1", "hasBankCard", cards.isEmpty() ? "0" : "1");
		if (!cards.isEmpty()) {
			String number = cards.get(0).number;
			reply.putAll(map("bankCode", cards.get(0).bankCode, "bankName", cards.get(0).bankName,
					"cardnum", number.substring(number.length() - 4)));
		}
		return reply;
	}
}
