/*
 * Drives the card bag, bank-card and fuel-card binding screens, the real-name screens and the
 * fuel-card picker inside Robolectric against a local AppServer, checking what each screen shows,
 * which screen it opens next and what the server holds afterwards. Each test starts from a fresh
 * server and a signed-in token made in setUp and torn down in tearDown, so tests share no server
 * state. Server-side preconditions such as a pay password, real name or bound cards are put in
 * place through Jobs helpers before the screen opens. Server contents are then read back through
 * serverCard and bankCardOnServer to confirm the effect of a flow.
 */
package com.ralvodor.youfenqi;

import static com.ralvodor.youfenqi.WalletJobsTest.FUEL;
import static com.ralvodor.youfenqi.WalletJobsTest.PHONE;
import static com.ralvodor.youfenqi.WalletJobsTest.awaitText;
import static com.ralvodor.youfenqi.WalletJobsTest.dialog;
import static com.ralvodor.youfenqi.WalletJobsTest.dialogText;
import static com.ralvodor.youfenqi.WalletJobsTest.enterPayPassword;
import static com.ralvodor.youfenqi.WalletJobsTest.listening;
import static com.ralvodor.youfenqi.WalletJobsTest.listensOnlyWhileShown;
import static com.ralvodor.youfenqi.WalletJobsTest.networkChanges;
import static com.ralvodor.youfenqi.WalletJobsTest.offline;
import static com.ralvodor.youfenqi.WalletJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ralvodor.youfenqi.activity.MyBankCardActivity;
import com.ralvodor.youfenqi.activity.MyOilCardActivity;
import com.ralvodor.youfenqi.activity.MyOrderActivity;
import com.ralvodor.youfenqi.activity.MyOrderNoPayActivity;
import com.ralvodor.youfenqi.activity.MyZhanghuActivity;
import com.ralvodor.youfenqi.activity.OilCardActivity;
import com.ralvodor.youfenqi.activity.OilCardSelectActivity;
import com.ralvodor.youfenqi.activity.ShiMingAuthenActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.BoundBankCardActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.PayPassWordActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.SelectBankActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.ShiMingRenZhengActivity;
import com.ralvodor.youfenqi.activity.password.SetOrUpdatePassWordPhoneActivity;
import com.ralvodor.youfenqi.activity.wode.MyCardBaoActivity;
import com.ralvodor.youfenqi.activity.wode.ProductWebView;
import com.ralvodor.youfenqi.activity.wode.QueryShiMingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import youfenqi.server.AppServer;

/** Cards (bank and fuel) and real name (jobs.md §5, and OilCardSelectActivity): binding, seeing, unbinding. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {

	/**
	 * Set anew before every test, so each test sees only the cards it binds itself.
	 */
	private AppServer server;
	private String token;

	@Before
	public void setUp() throws Exception {
		// AppStart.host starts the server, points the app at its url, sends the connectivity
		// broadcast and sets the media stub; this must come before signing in or opening any
		// screen.
		server = AppStart.host();
		token = Jobs.signIn(server, PHONE);
	}

	@After
	public void tearDown() throws Exception {
		Jobs.stop(server);
	}

	/**
	 * Builds a GET on the app's service path with the current token as a query parameter; for
	 * example "getOilCardInfo.app" becomes /service/app/getOilCardInfo.app?token=… .
	 */
	private String serverCard(String path) throws Exception {
		return Jobs.get(server, "/service/app/" + path + "?token=" + token);
	}

	/**
	 * Returns "bankName cardnum" only when errorCode is "1", else "none", so tests can compare a
	 * bound card and its absence with one string.
	 */
	private String bankCardOnServer() throws Exception {
		JSONObject card = new JSONObject(serverCard("getTrueCardInfo.app"));
		return "1".equals(card.getString("errorCode")) ? card.getString("bankName") + " " + card.getString("cardnum") : "none";
	}

	/**
	 * Polls through Jobs.await until the view reaches the wanted visibility, since screens fill
	 * themselves after the server answers rather than during setup.
	 */
	private static void awaitShown(Activity screen, int id, int visibility) throws InterruptedException {
		Jobs.await(() -> screen.findViewById(id).getVisibility() == visibility);
	}

	@Test
	public void cardBagShowsBothCardsMasked() throws Exception {
		// Both cards are bound on the server first, so the card bag only has to load and mask
		// them; just the last four digits stay visible.
		Jobs.bankCard(server, token);
		Jobs.fuelCard(server, token, PHONE, FUEL);
		MyCardBaoActivity cards = Jobs.open(MyCardBaoActivity.class);
		awaitText(cards, R.id.bankcard_num, "**** **** **** 3446");
		assertEquals("中国工商银行", Jobs.text(cards, R.id.bank_name));
		awaitText(cards, R.id.oilcard_num, "**** **** **** 1234");
		assertEquals("中国石油", Jobs.text(cards, R.id.oilcard_name));
	}

	@Test
	public void cardBagWithoutNetworkStopsLoadingAndListensOnlyWhileShown() throws Exception {
		// With the network off, setup must leave no loading dialog open, and the receiver is
		// checked to be registered only while the screen is in front.
		offline();
		ActivityController<MyCardBaoActivity> cards = Robolectric.buildActivity(MyCardBaoActivity.class).setup();
		assertFalse(dialog().isShowing());
		listensOnlyWhileShown(cards, MyCardBaoActivity.NetReceiver.class);
		cards.pause().stop().destroy();
		// After a full pause, stop and destroy no NetReceiver may stay registered.
		assertEquals(0, listening(MyCardBaoActivity.NetReceiver.class));
	}

	@Test
	public void cardBagWithoutTheServerStopsLoadingAndSaysSo() throws Exception {
		// Here the network is up but the server is unreachable, so the screen must show its
		// failure toast and still close the loading dialog.
		Jobs.networkDown(server);
		Jobs.open(MyCardBaoActivity.class);
		Jobs.awaitToast("获取银行卡的数据失败,请检查网络");
		Jobs.await(() -> !dialog().isShowing());
	}

	@Test
	public void unbindBankCardWithPayPassword() throws Exception {
		// A pay password is set first, so confirming the unbind leads to the password screen
		// rather than to setting one.
		Jobs.payPassword(server, token, PHONE);
		Jobs.bankCard(server, token);
		MyCardBaoActivity cards = Jobs.open(MyCardBaoActivity.class);
		awaitText(cards, R.id.bankcard_num, "**** **** **** 3446");
		Jobs.tap(cards, R.id.bank_want_bangding);
		dialog().findViewById(R.id.bank_sure).performClick();
		Intent intent = Jobs.nextIntent();
		// The started intent must carry payIntentState 6, and the password screen is opened with
		// that same intent so it takes the unbind path.
		assertEquals(6, intent.getIntExtra("payIntentState", 0));
		PayPassWordActivity password = Jobs.open(PayPassWordActivity.class, intent);
		enterPayPassword(password.findViewById(R.id.password), "123456");
		Jobs.awaitToast("解绑成功");
		assertTrue(password.isFinishing());
		// The server must no longer report a card, and a freshly opened card bag hides the bank
		// card row.
		assertEquals("none", bankCardOnServer());
		MyCardBaoActivity after = Jobs.open(MyCardBaoActivity.class);
		awaitShown(after, R.id.select_bankcard, View.GONE);
	}

	@Test
	public void unbindWithoutPayPasswordSetsOneFirst() throws Exception {
		// No pay password is set here, so confirming the fuel card unbind must open the screen
		// that sets one and finish the card bag.
		Jobs.fuelCard(server, token, PHONE, FUEL);
		MyCardBaoActivity cards = Jobs.open(MyCardBaoActivity.class);
		awaitText(cards, R.id.oilcard_num, "**** **** **** 1234");
		Jobs.tap(cards, R.id.oilcard_want_bangding);
		dialog().findViewById(R.id.oilcard_sure).performClick();
		Jobs.expectNext(SetOrUpdatePassWordPhoneActivity.class);
		assertTrue(cards.isFinishing());
	}

	@Test
	public void bindDebitCardAfterRealName() throws Exception {
		MyCardBaoActivity cards = Jobs.open(MyCardBaoActivity.class);
		awaitShown(cards, R.id.select_bankcard, View.GONE);
		Jobs.tap(cards, R.id.add_bankcard_lin);
		// With no real name on file the add action passes hasRealizedState "0" to the real-name
		// screen.
		Intent realNameIntent = Jobs.nextIntent();
		assertEquals("0", realNameIntent.getStringExtra("hasRealizedState"));
		ShiMingRenZhengActivity realName = Jobs.open(ShiMingRenZhengActivity.class, realNameIntent);
		Jobs.type(realName, R.id.shiming_renzheng_et_name, Jobs.NAME);
		Jobs.type(realName, R.id.shiming_renzheng_et_card_num, Jobs.ID_CARD);
		Jobs.tap(realName, R.id.shiming_renzheng_bt_xiayibu);
		Activity bind = Jobs.next();
		assertTrue(bind instanceof BoundBankCardActivity);
		assertEquals("实名认证成功", toast());
		awaitText(bind, R.id.user_name, Jobs.NAME);
		Jobs.tap(bind, R.id.bound_bank_card_rel_select_bank);
		Intent pick = Jobs.nextIntent();
		SelectBankActivity banks = Jobs.open(SelectBankActivity.class, pick);
		ListView list = banks.findViewById(R.id.select_bank_listView1);
		list.performItemClick(null, 0, 0);
		assertTrue(banks.isFinishing());
		// Activities built on their own get no results automatically, so the picker's result code
		// and intent are handed back to the bind screen by hand.
		shadowOf(bind).receiveResult(pick, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
		assertEquals("中国工商银行", Jobs.text(bind, R.id.bound_bank_card_tv_select_bank));
		Jobs.type(bind, R.id.card_num, Jobs.BANK_CARD);
		Jobs.tap(bind, R.id.bound_bank_card_bt_xiayibu);
		Jobs.expectNext(SetOrUpdatePassWordPhoneActivity.class);
		// The flow ends on the pay-password setup screen because none exists, yet the card is
		// already stored on the server.
		assertEquals("中国工商银行 " + Jobs.BANK_CARD, bankCardOnServer());
	}

	@Test
	public void bindDebitCardRulesAndSuccessToast() throws Exception {
		Jobs.payPassword(server, token, PHONE);
		Jobs.realName(server, token);
		BoundBankCardActivity bind = Jobs.open(BoundBankCardActivity.class);
		awaitText(bind, R.id.user_name, Jobs.NAME);
		Jobs.tap(bind, R.id.bound_bank_card_rel_select_bank);
		// Feeds a hand-made picker result carrying bankName and bankCode instead of opening the
		// bank list.
		shadowOf(bind).receiveResult(Jobs.nextIntent(), Activity.RESULT_OK,
				new Intent().putExtra("bankName", "中国工商银行").putExtra("bankCode", "ICBC"));
		// This number differs from Jobs.BANK_CARD only in its last digit and must be refused with
		// a toast before the real card is accepted.
		Jobs.type(bind, R.id.card_num, "6222020200112233447");
		Jobs.tap(bind, R.id.bound_bank_card_bt_xiayibu);
		Jobs.awaitToast("银行卡号有误");
		Jobs.type(bind, R.id.card_num, Jobs.BANK_CARD);
		Jobs.tap(bind, R.id.bound_bank_card_bt_xiayibu);
		Jobs.awaitToast("添加成功");
		assertTrue(bind.isFinishing());
		// No log line may contain the ID number or the name typed in the flow.
		for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
			assertFalse(line.msg, line.msg.contains(Jobs.ID_CARD) || line.msg.contains(Jobs.NAME));
		}
	}

	@Test
	public void realNameRejectsWrongIdAndStopsAfterFiveTries() throws Exception {
		ShiMingRenZhengActivity realName = Jobs.open(ShiMingRenZhengActivity.class,
				new Intent().putExtra("hasRealizedState", "0"));
		Jobs.tap(realName, R.id.shiming_renzheng_bt_xiayibu);
		assertEquals("请输入姓名", toast());
		Jobs.type(realName, R.id.shiming_renzheng_et_name, Jobs.NAME);
		Jobs.type(realName, R.id.shiming_renzheng_et_card_num, "110105194912310021");
		// Each of the five wrong submissions waits for a new toast by comparing the shown count,
		// so a reply from the server is counted once and taps do not run ahead of it.
		for (int i = 0; i < 5; i++) {
			int shown = ShadowToast.shownToastCount();
			Jobs.tap(realName, R.id.shiming_renzheng_bt_xiayibu);
			Jobs.await(() -> ShadowToast.shownToastCount() > shown);
		}
		assertEquals("姓名与身份证号不匹配", toast());
		// The sixth tap is refused at once by the five-try limit, so toast() is read without
		// waiting.
		Jobs.tap(realName, R.id.shiming_renzheng_bt_xiayibu);
		assertEquals("对不起,实名认证最多提交5次哦!!!", toast());
	}

	@Test
	public void cardBagAddOpensTheRightStep() throws Exception {
		Jobs.realName(server, token);
		MyCardBaoActivity cards = Jobs.open(MyCardBaoActivity.class);
		// With real name done and no cards, each add row opens its binding screen directly.
		awaitShown(cards, R.id.select_bankcard, View.GONE);
		Jobs.tap(cards, R.id.add_bankcard_lin);
		Jobs.expectNext(BoundBankCardActivity.class);
		Jobs.tap(cards, R.id.add_oilcard_lin);
		Jobs.expectNext(OilCardActivity.class);
		Jobs.bankCard(server, token);
		Jobs.fuelCard(server, token, PHONE, FUEL);
		MyCardBaoActivity full = Jobs.open(MyCardBaoActivity.class);
		awaitText(full, R.id.bankcard_num, "**** **** **** 3446");
		awaitText(full, R.id.oilcard_num, "**** **** **** 1234");
		// Once both cards exist, the add rows show a dialog and start no screen, which the final
		// null check confirms.
		Jobs.tap(full, R.id.add_bankcard_lin);
		assertTrue(dialog().isShowing());
		Jobs.tap(full, R.id.add_oilcard_lin);
		assertTrue(dialogText(R.id.tv1).length() > 0);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void verifyRealNameThenSeeItMasked() throws Exception {
		// With hasRealizedState "1" a correct submission leads to the query screen, which shows
		// the ID in masked form.
		ShiMingRenZhengActivity realName = Jobs.open(ShiMingRenZhengActivity.class,
				new Intent().putExtra("hasRealizedState", "1"));
		Jobs.type(realName, R.id.shiming_renzheng_et_name, Jobs.NAME);
		Jobs.type(realName, R.id.shiming_renzheng_et_card_num, Jobs.ID_CARD);
		Jobs.tap(realName, R.id.shiming_renzheng_bt_xiayibu);
		Activity query = Jobs.next();
		assertTrue(query instanceof QueryShiMingActivity);
		awaitText(query, R.id.quert_shiming_tv_name, Jobs.NAME);
		assertEquals("1101*******31002X", Jobs.text(query, R.id.quert_shiming_tv_code));
	}

	@Test
	public void bindFuelCard() throws Exception {
		OilCardActivity bind = Jobs.open(OilCardActivity.class);
		assertEquals("138****0001", Jobs.text(bind, R.id.oil_card_phone));
		// Fifteen digits are refused at once on tap; the next two tries cover a mismatched
		// confirmation and a well-formed number the flow rejects only after a reply, hence
		// awaitToast.
		Jobs.type(bind, R.id.input_oil_card, "900012345678123");
		Jobs.tap(bind, R.id.sure);
		assertEquals("请输入正确加油卡卡号", toast());
		Jobs.type(bind, R.id.input_oil_card, FUEL);
		Jobs.type(bind, R.id.sure_oil_card, "9000123456781235");
		Jobs.tap(bind, R.id.sure);
		assertEquals("请输入一致的加油卡卡号", toast());
		Jobs.type(bind, R.id.input_oil_card, "8000123456781234");
		Jobs.type(bind, R.id.sure_oil_card, "8000123456781234");
		Jobs.tap(bind, R.id.sure);
		Jobs.awaitToast("加油卡号有误");
		Jobs.type(bind, R.id.input_oil_card, FUEL);
		Jobs.type(bind, R.id.sure_oil_card, FUEL);
		Jobs.tap(bind, R.id.sure);
		Jobs.awaitToast("添加成功");
		assertTrue(bind.isFinishing());
		// The bound number is read back from the server's fuel card record.
		assertEquals(FUEL, new JSONObject(serverCard("getOilCardInfo.app")).getString("cardnum"));
		OilCardActivity help = Jobs.open(OilCardActivity.class);
		// The help link opens ProductWebView with a url ending in the help page path.
		Jobs.tap(help, R.id.how_to_oilcard);
		Intent web = Jobs.nextIntent();
		assertEquals(ProductWebView.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith("/weixin/mainpage/help_09.html"));
	}

	@Test
	public void olderAccountMenuOpensItsLists() throws Exception {
		MyZhanghuActivity account = Jobs.open(MyZhanghuActivity.class);
		// rows and screens are parallel arrays: tapping rows[i] must start screens[i].
		int[] rows = { R.id.my_zhanghu_rel_dingdan, R.id.my_zhanghu_rel_youka, R.id.my_zhanghu_rel_yinhangka,
				R.id.my_zhanghu_rel_dingdan_nopay };
		Class<?>[] screens = { MyOrderActivity.class, MyOilCardActivity.class, MyBankCardActivity.class,
				MyOrderNoPayActivity.class };
		for (int i = 0; i < rows.length; i++) {
			Jobs.tap(account, rows[i]);
			Jobs.expectNext(screens[i]);
		}
	}

	@Test
	public void olderFuelCardListAddsAndDeletes() throws Exception {
		MyOilCardActivity cards = Jobs.open(MyOilCardActivity.class);
		// The add form shows because the account has no fuel cards, and it is prefilled with the
		// signed-in phone.
		awaitShown(cards, R.id.add_oidcard, View.VISIBLE);
		assertEquals(PHONE, Jobs.text(cards, R.id.oil_card_num));
		Jobs.type(cards, R.id.input_oil_card, FUEL);
		Jobs.type(cards, R.id.sure_oil_card, FUEL);
		Jobs.tap(cards, R.id.sure);
		ListView list = cards.findViewById(R.id.myoil_list);
		// The list adapter is set only after the server answers, so the wait checks for null
		// before the count.
		Jobs.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, cards.findViewById(R.id.all_oidcard_list).getVisibility());
		Jobs.tap(cards, R.id.my_oil_card_add_rel);
		String second = "1000123456789012345";
		Jobs.type(cards, R.id.input_oil_card, second);
		Jobs.type(cards, R.id.sure_oil_card, second);
		Jobs.tap(cards, R.id.sure);
		Jobs.await(() -> list.getAdapter().getCount() == 2);
		// A long press on row 0 opens a dialog whose first item deletes the card, bringing the
		// count from 2 back to 1.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Jobs.awaitToast("删除成功");
		Jobs.await(() -> list.getAdapter().getCount() == 1);
	}

	@Test
	public void olderBankCardFormVerifiesAndBinds() throws Exception {
		MyBankCardActivity cards = Jobs.open(MyBankCardActivity.class);
		awaitShown(cards, R.id.add_bankcard, View.VISIBLE);
		// Item 1 of the bank dialog picks the second bank in its list.
		Jobs.tap(cards, R.id.select_bankName);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("农业银行", Jobs.text(cards, R.id.select_bankName));
		Jobs.type(cards, R.id.my_bankcard, Jobs.BANK_CARD);
		// The confirmation has an extra 0 appended, so the mismatch is caught on tap without a
		// request.
		Jobs.type(cards, R.id.my_bankcard2, Jobs.BANK_CARD + "0");
		Jobs.tap(cards, R.id.sure);
		assertEquals("两次输入的卡号不一致", toast());
		Jobs.type(cards, R.id.my_bankcard2, Jobs.BANK_CARD);
		Jobs.type(cards, R.id.et_name, Jobs.NAME);
		Jobs.type(cards, R.id.et_idcard, Jobs.ID_CARD);
		Jobs.tap(cards, R.id.sure);
		Jobs.awaitToast("认证成功");
		assertTrue(cards.isFinishing());
		// No log line may contain the name, the ID number or the card number.
		for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
			assertFalse(log.msg, log.msg.contains(Jobs.NAME) || log.msg.contains(Jobs.ID_CARD)
					|| log.msg.contains(Jobs.BANK_CARD));
		}
		// The server then reports the full bank name for the bank picked in the short form.
		assertEquals("中国农业银行 " + Jobs.BANK_CARD, bankCardOnServer());
		MyBankCardActivity after = Jobs.open(MyBankCardActivity.class);
		awaitShown(after, R.id.all_bankcard_list, View.VISIBLE);
	}

	@Test
	public void olderRealNameFormChecksCardThenBinds() throws Exception {
		ShiMingAuthenActivity form = Jobs.open(ShiMingAuthenActivity.class);
		// A nine-digit card number is refused at once on tap.
		Jobs.type(form, R.id.my_bankcard, "622202020");
		Jobs.tap(form, R.id.sure);
		assertEquals("请输入正确银行卡号", toast());
		Jobs.type(form, R.id.my_bankcard, Jobs.BANK_CARD);
		Jobs.type(form, R.id.my_bankcard2, Jobs.BANK_CARD);
		Jobs.type(form, R.id.et_name, Jobs.NAME);
		// A 17-character ID reaches the server and comes back as a name and ID mismatch, hence
		// awaitToast.
		Jobs.type(form, R.id.et_idcard, "11010519491231002");
		Jobs.tap(form, R.id.sure);
		Jobs.awaitToast("姓名与身份证号不匹配");
		Jobs.type(form, R.id.et_idcard, Jobs.ID_CARD);
		Jobs.tap(form, R.id.sure);
		Jobs.awaitToast("认证成功");
		assertTrue(form.isFinishing());
		assertEquals("中国工商银行 " + Jobs.BANK_CARD, bankCardOnServer());
	}

	@Test
	public void fuelCardPickerReturnsTheCardOrAddsOne() throws Exception {
		OilCardSelectActivity empty = Jobs.open(OilCardSelectActivity.class);
		ListView emptyList = empty.findViewById(R.id.oilcard_listView);
		Jobs.await(() -> emptyList.getAdapter() != null);
		// With no fuel cards the picker still has two rows, and row 1 opens the binding screen.
		assertEquals(2, emptyList.getAdapter().getCount());
		emptyList.performItemClick(null, 1, 1);
		Jobs.expectNext(OilCardActivity.class);
		Jobs.fuelCard(server, token, PHONE, FUEL);
		String cardId = WalletJobsTest.cardId(server, token, "getOilCardInfo.app");
		OilCardSelectActivity picker = Jobs.open(OilCardSelectActivity.class);
		ListView list = picker.findViewById(R.id.oilcard_listView);
		Jobs.await(() -> list.getAdapter() != null);
		// After one card is bound the list has three rows: row 2 shows a dialog, while row 1
		// returns the card and finishes the picker.
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 2, 2);
		assertTrue(dialog().isShowing());
		list.performItemClick(null, 1, 1);
		assertTrue(picker.isFinishing());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("1", result.getStringExtra("cardType"));
		assertEquals(FUEL, result.getStringExtra("cardNum"));
		// The returned cardId must match the id the server gives for the bound card.
		assertEquals(cardId, result.getStringExtra("cardId"));
	}

	@Test
	public void aNetworkChangeAfterAddingACardReloadsThePickerWithoutAStuckSpinner() throws Exception {
		ActivityController<OilCardSelectActivity> controller = Robolectric.buildActivity(OilCardSelectActivity.class)
				.setup();
		ListView list = controller.get().findViewById(R.id.oilcard_listView);
		// Two rows mean the first load finished with no fuel card.
		Jobs.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// to OilCardActivity and back with a new card: the picker loads again
		Jobs.fuelCard(server, token, PHONE, FUEL);
		// Pausing and resuming makes the picker load again, so it picks up the card bound on the
		// server in between.
		controller.pause().resume();
		Jobs.await(() -> list.getAdapter().getCount() == 3);
		networkChanges();
		// After the network change, no dialog may be left showing.
		Jobs.await(() -> Jobs.noDialogShowing());
	}
}
