/*
 * Drives the wallet, balance and withdrawal screens under Robolectric against an AppServer started
 * for each test, with PHONE signed in by setUp and the server stopped by tearDown. Each test first
 * builds its fixtures through server calls: pay password, bank or fuel card, paid terms and
 * transfers. It then opens screens through Jobs and checks texts, toasts, dialogs and the next
 * activity started. Static helpers read list rows by calling the adapter's getView directly. They
 * also count network-change receivers through the shadow application, and send connectivity
 * broadcasts and then idle the main looper, so receivers have run before a test asserts.
 */
package com.ralvodor.youfenqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvodor.youfenqi.activity.MainActivity;
import com.ralvodor.youfenqi.activity.MySettingPayPwdActivity;
import com.ralvodor.youfenqi.activity.MyTiXianActivity;
import com.ralvodor.youfenqi.activity.MyTiXianListActivity;
import com.ralvodor.youfenqi.activity.MyTradeDetailActivity;
import com.ralvodor.youfenqi.activity.OilCardActivity;
import com.ralvodor.youfenqi.activity.ShiMingAuthenActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.BankCardOilMoneyActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.BankCardOilMoneyBenQiMingXiActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.BoundBankCardActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.FuelCardOilMoneyToFuelCardActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.PayPassWordActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.ShiMingRenZhengActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.TianXianActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.TiXianToBankCardActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.YuEToFuelCardActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.ZhuanchuOrYueActivity;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.activity.password.PaySueecesActivity;
import com.ralvodor.youfenqi.activity.password.SetOrUpdatePassWordPhoneActivity;
import com.ralvodor.youfenqi.activity.wode.AlreadySaveOilActivity;
import com.ralvodor.youfenqi.activity.wode.HongBaoTiXianActivity;
import com.ralvodor.youfenqi.activity.wode.JiaYouCardJinActivity;
import com.ralvodor.youfenqi.activity.wode.MyQianBaoActivity;
import com.ralvodor.youfenqi.activity.wode.MyTiYanJinActivity;
import com.ralvodor.youfenqi.activity.wode.MyYuEActivity;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.view.MyRefreshListView;
import com.ralvodor.youfenqi.view.PieCharEntity.PieChart;
import com.ralvodor.youfenqi.view.PieCharEntity.TitleValueColorEntity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import youfenqi.server.AppServer;

/** Wallet, balances and withdrawals (jobs.md §4, and TianXianActivity): money moved through the pay password. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

	/**
	 * balance and oilMoney find the new order by this phone, so they only work with the token that
	 * setUp signs in.
	 */
	static final String PHONE = "13800000001";
	/**
	 * The screens show this card by its last four digits, so tests expect "尾号1234".
	 */
	static final String FUEL = "9000123456781234";

	private AppServer server;
	private String token;

	@Before
	public void setUp() throws Exception {
		server = AppStart.host();
		token = Jobs.signIn(server, PHONE);
	}

	@After
	public void tearDown() throws Exception {
		Jobs.stop(server);
	}

	// ---- fixtures through the server's own paths

	/** A paid 1000-yuan 储油卡 term (18), of which amount goes out to the balance; needs the pay password. */
	static void balance(AppServer server, String token, String amount) throws Exception {
		// A term-18 purchase at 1000 creates an unpaid order, and markPaid on PHONE's last order
		// makes it count. transferOut then moves amount from term 18 to the balance with pay
		// password 123456, so every caller sets that password first. With "300", the term keeps
		// 700, which walletShowsTotals... checks as 300 + 700 = 1000.
		Jobs.get(server, "/service/currentOrderPay/pay.app?token=" + token + "&price=1000&termId=18&type=1&gift=0");
		server.markPaid(server.lastOrderNo(PHONE));
		Jobs.get(server, "/service/app/transferOut.app?token=" + token + "&orderId=18&base=" + amount + "&payPassword=123456");
	}

	/** A paid one-month instalment: its fuel money lands at once; needs a fuel card. */
	static void oilMoney(AppServer server, String token, String original, String real, String gift) throws Exception {
		// realPrice is what is paid, and gift is added on top. alreadySavedShowsTotalAndSavings
		// passes 400, 390 and 20 and expects 30 saved, that is 400 − 390 + 20.
		Jobs.get(server, "/service/apppay/pay.app?token=" + token + "&payId=1&originalPrice=" + original + "&realPrice=" + real
				+ "&gift=" + gift + "&giftType=1");
		// Without markPaid the order stays unpaid, and no fuel money lands.
		server.markPaid(server.lastOrderNo(PHONE));
	}

	// ---- what the user does and sees

	static void enterPayPassword(View grid, String password) {
		((EditText) ((ViewGroup) grid).getChildAt(0)).setText(password);
	}

	/**
	 * Reads only the latest toast, so tests that loop call ShadowToast.reset first; otherwise a
	 * matching toast from an earlier screen would pass.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Returns the latest dialog shown, or null if none has been shown, so tests call this only
	 * after a dialog is expected.
	 */
	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Throws if the latest dialog has no such view, which is why the awaits below check
	 * findViewById for null before comparing text.
	 */
	static String dialogText(int id) {
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}

	static String cardId(AppServer server, String token, String path) throws Exception {
		// The card id is read at the top level of the reply, not under "data". getTrueCardInfo.app
		// gives the bank card and getOilCardInfo.app the fuel card.
		return new JSONObject(Jobs.get(server, "/service/app/" + path + "?token=" + token)).getString("cardId");
	}

	/** The texts of a list row, as its adapter binds them. */
	static String row(ListView list, int position) {
		StringBuilder text = new StringBuilder();
		// With a null convertView, getView builds and binds a fresh row, so rows need no layout
		// and can be read even when off screen. Positions are those of list.getAdapter(), so on
		// the trade list, whose count runs 2 past its rows, the first entry is position 1.
		collect(list.getAdapter().getView(position, null, list), text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		// Depth first in child order. Each TextView, EditTexts included, adds its text and a '|',
		// and other leaf views add nothing. A trial row therefore reads "注册赠送|1000元|...".
		if (view instanceof TextView) {
			text.append(((TextView) view).getText()).append('|');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** How often receivers of this class listen for network changes (a screen's, only while it is shown). */
	static long listening(Class<?> receiver) {
		// The shadow application lists the receivers registered for CONNECTIVITY_ACTION, so an
		// unregistered receiver drops out and the count falls to 0.
		return shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).stream()
				.filter(receiver::isInstance).count();
	}

	/** Paused, the screen's receiver stops listening for network changes; resumed, it listens once again. */
	static void listensOnlyWhileShown(ActivityController<? extends Activity> screen, Class<?> receiver) {
		screen.pause();
		assertEquals(0, listening(receiver));
		screen.resume();
		// Exactly 1 is required, so a screen that registered twice on resume would fail here.
		assertEquals(1, listening(receiver));
	}

	/** The phone loses its network and says so. */
	static void offline() {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network makes the connectivity manager report no connection, and the
		// broadcast then lets receivers see it.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		networkChanges();
	}

	static void awaitText(Activity screen, int id, String text) throws InterruptedException {
		// Screens fill in their texts when the server's reply arrives, so tests poll instead of
		// reading once.
		Jobs.await(() -> text.equals(Jobs.text(screen, id)));
	}

	/** Taps once the screen has its data (MyTiXian answers "check the network" until then). */
	private static void tapOnceLoaded(Activity screen, int id) throws InterruptedException {
		// Each poll records the toast count, taps, and stops once the tap adds no toast or shows a
		// toast other than the network message. That message is what the screen answers until its
		// data has loaded, so the test later reads the toast or intent of the loaded screen.
		Jobs.await(() -> {
			int shown = ShadowToast.shownToastCount();
			Jobs.tap(screen, id);
			return ShadowToast.shownToastCount() == shown || !"请检查网络，暂时不可提现".equals(toast());
		});
	}

	static void networkChanges() {
		// sendBroadcast only queues the intent; idling the main looper delivers it to the
		// registered receivers before this returns.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
	}

	/** The network changes while the user is away (no load), and again while the list loads on the way back. */
	private static void reloadsOnlyWhileShown(Class<? extends Activity> screen, int listId)
			throws Exception {
		// setup() creates, starts and resumes the screen, so its receiver is registered and its
		// first load has begun.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
		ListView list = controller.get().findViewById(listId);
		Jobs.await(() -> list.getAdapter() != null);
		// The count of shown dialogs grows by one for each dialog shown, so it stays equal if no
		// load runs while the screen is paused.
		int rows = list.getAdapter().getCount(), loads = ShadowDialog.getShownDialogs().size();
		controller.pause();
		networkChanges();
		assertEquals("loads while away", loads, ShadowDialog.getShownDialogs().size());
		controller.resume();
		// Taken right after resume, this is the loading dialog of the reload, if any, so the await
		// below can wait for it to close as well as any later one.
		Dialog loading = dialog();
		networkChanges();
		// An unchanged row count shows the reload replaced the rows instead of appending to them.
		Jobs.await(() -> !loading.isShowing() && !dialog().isShowing() && list.getAdapter().getCount() == rows);
		// Destroying the screen unregisters its receiver, so the next screen's broadcasts and
		// dialog counts are not affected.
		controller.pause().stop().destroy();
	}

	private String balanceShown() throws Exception {
		// A new balance screen is opened, so the amount is read fresh from the server, not from a
		// screen opened earlier.
		MyYuEActivity balance = Jobs.open(MyYuEActivity.class);
		// The "元" suffix marks that the loaded amount has replaced the initial text.
		Jobs.await(() -> Jobs.text(balance, R.id.wode_shengyu_jin).endsWith("元"));
		return Jobs.text(balance, R.id.wode_shengyu_jin);
	}

	// ---- one test a job

	@Test
	public void walletShowsTotalsPieAndOpensItsRows() throws Exception {
		Jobs.payPassword(server, token, PHONE);
		balance(server, token, "300");
		MyQianBaoActivity wallet = Jobs.open(MyQianBaoActivity.class);
		// The total is the balance plus the money left in term 18 (300 + 700); the trial money of
		// 2100 is not part of it.
		awaitText(wallet, R.id.zong_zichan, "1000");
		assertEquals("300", Jobs.text(wallet, R.id.yu_jin));
		assertEquals("700", Jobs.text(wallet, R.id.oil_jin));
		assertEquals("2100", Jobs.text(wallet, R.id.tiyan_jin));
		assertEquals("700元", Jobs.text(wallet, R.id.bankcard_oiljin));
		// The pie keeps its slices in the private field "data", read here by reflection.
		Field slices = PieChart.class.getDeclaredField("data");
		slices.setAccessible(true);
		String pie = "";
		for (Object slice : (List<?>) slices.get(wallet.findViewById(R.id.piechart))) {
			pie += ((TitleValueColorEntity) slice).getValue() + " ";
		}
		// Slice values are floats, hence "300.0", in the order balance, term money, trial money.
		assertEquals("300.0 700.0 2100.0 ", pie);
		int[] rows = { R.id.tiyanjin, R.id.yu_e, R.id.yisheng_oil, R.id.bank_oil_jin, R.id.jiaoil_jin };
		Class<?>[] screens = { MyTiYanJinActivity.class, MyYuEActivity.class, AlreadySaveOilActivity.class,
				BankCardOilMoneyActivity.class, JiaYouCardJinActivity.class };
		// rows and screens are parallel arrays. The wallet stays open after each tap, so every row
		// is tapped on the same screen.
		for (int i = 0; i < rows.length; i++) {
			Jobs.tap(wallet, rows[i]);
			Jobs.expectNext(screens[i]);
		}
	}

	@Test
	public void walletWithAnExpiredSessionSendsToSignIn() throws Exception {
		// The stored token is unknown to the server, and the wallet's failed request leads to
		// sign-in.
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "token", "expired");
		Jobs.open(MyQianBaoActivity.class);
		Jobs.expectNext(LoginActivity.class);
	}

	@Test
	public void walletWithoutTheServerStopsLoadingAndSaysSo() throws Exception {
		Jobs.networkDown(server);
		Jobs.open(MyQianBaoActivity.class);
		Jobs.awaitToast("获取我的钱包的数据失败,请检查网络");
		// The loading dialog must be closed once the failure toast is shown.
		assertFalse(dialog().isShowing());
	}

	@Test
	public void walletScreensListenForTheNetworkOnlyWhileShown() throws Exception {
		Class<?>[] receivers = { MyQianBaoActivity.NetReceiver.class, JiaYouCardJinActivity.NetReceiver.class,
				AlreadySaveOilActivity.NetReceiver.class };
		List<ActivityController<? extends Activity>> screens = Arrays.asList(
				Robolectric.buildActivity(MyQianBaoActivity.class).setup(),
				Robolectric.buildActivity(JiaYouCardJinActivity.class).setup(),
				Robolectric.buildActivity(AlreadySaveOilActivity.class).setup());
		// receivers[i] belongs to screens.get(i); each screen is checked once through pause and
		// resume.
		for (int i = 0; i < receivers.length; i++) {
			listensOnlyWhileShown(screens.get(i), receivers[i]);
		}
		// left without a network, then closed
		offline();
		// The network is gone before the screens close, so destroy must unregister even after a
		// no-network broadcast.
		for (int i = 0; i < receivers.length; i++) {
			screens.get(i).pause().stop().destroy();
			assertEquals(0, listening(receivers[i]));
		}
	}

	@Test
	public void trialMoneyShowsAvailableAndHistory() throws Exception {
		MyTiYanJinActivity trial = Jobs.open(MyTiYanJinActivity.class);
		// A new user's trial money already shows 1000, with no fixture needed.
		awaitText(trial, R.id.save_zonge, "1000");
		ListView list = trial.findViewById(R.id.my_tiyanjin_list);
		Jobs.await(() -> list.getAdapter() != null);
		assertTrue(row(list, 0), row(list, 0).startsWith("注册赠送|1000元|"));
	}

	@Test
	public void trialAndBalanceReloadOnlyWhileShownAndCloseEveryLoading() throws Exception {
		Jobs.payPassword(server, token, PHONE);
		// A transfer makes sure the balance list has a row, so its row count can be compared after
		// reloading.
		balance(server, token, "300");
		reloadsOnlyWhileShown(MyTiYanJinActivity.class, R.id.my_tiyanjin_list);
		reloadsOnlyWhileShown(MyYuEActivity.class, R.id.yu_e_list);
	}

	@Test
	public void alreadySavedShowsTotalAndSavings() throws Exception {
		Jobs.fuelCard(server, token, PHONE, FUEL);
		oilMoney(server, token, "400", "390", "20");
		AlreadySaveOilActivity saved = Jobs.open(AlreadySaveOilActivity.class);
		// 30 = 400 − 390 + 20, from the oilMoney call above.
		awaitText(saved, R.id.save_zonge, "30");
		ListView list = saved.findViewById(R.id.save_money_list);
		assertTrue(row(list, 0), row(list, 0).startsWith("悠分期1个月套餐|30元|"));
	}

	@Test
	public void balanceShowsAmountAndHistory() throws Exception {
		Jobs.payPassword(server, token, PHONE);
		balance(server, token, "300");
		MyYuEActivity balance = Jobs.open(MyYuEActivity.class);
		awaitText(balance, R.id.wode_shengyu_jin, "300元");
		ListView list = balance.findViewById(R.id.yu_e_list);
		// The row is matched by a regex, so '|' is escaped. The middle .* accepts any text between
		// the amount and the running balance.
		assertTrue(row(list, 0), row(list, 0).matches("储油卡第18期转出\\|300元\\|.*\\|余额300元\\|"));
	}

	@Test
	public void withdrawBalanceToBankCard() throws Exception {
		Jobs.payPassword(server, token, PHONE);
		Jobs.bankCard(server, token);
		balance(server, token, "300");
		MyYuEActivity balance = Jobs.open(MyYuEActivity.class);
		awaitText(balance, R.id.wode_shengyu_jin, "300元");
		Jobs.tap(balance, R.id.want_tixian);
		// Confirming without picking a card goes to the bank-card withdrawal.
		dialog().findViewById(R.id.btn_queren).performClick();
		Activity withdraw = Jobs.next();
		assertTrue(withdraw instanceof TiXianToBankCardActivity);
		// The bank card bound by Jobs.bankCard ends in 3446.
		awaitText(withdraw, R.id.my_tixian_bankcard_tv_bankNum, "尾号3446  储蓄卡");
		Jobs.type(withdraw, R.id.my_tixian_bankcard_et_money, "120");
		Jobs.tap(withdraw, R.id.my_tixian_bankcard_bt_submit);
		Activity password = Jobs.next();
		// State 3 is the bank withdrawal, as in the intents other tests build by hand with money
		// and cardId.
		assertEquals(3, password.getIntent().getIntExtra("payIntentState", 0));
		enterPayPassword(password.findViewById(R.id.password), "123456");
		Activity done = Jobs.next();
		assertTrue(done instanceof PaySueecesActivity);
		assertEquals("提现成功", Jobs.text(done, R.id.tv_pay_sueeces));
		// 300 − 120 = 180 after the withdrawal.
		assertEquals("180元", balanceShown());
	}

	@Test
	public void bankWithdrawalGatesRealNameThenCard() throws Exception {
		MyYuEActivity balance = Jobs.open(MyYuEActivity.class);
		Jobs.tap(balance, R.id.want_tixian);
		dialog().findViewById(R.id.btn_queren).performClick();
		Intent realName = Jobs.nextIntent();
		assertEquals(ShiMingRenZhengActivity.class.getName(), realName.getComponent().getClassName());
		// A user who has not verified their real name is sent there with hasRealizedState "0".
		assertEquals("0", realName.getStringExtra("hasRealizedState"));
		Jobs.realName(server, token);
		Jobs.tap(balance, R.id.want_tixian);
		dialog().findViewById(R.id.btn_queren).performClick();
		// With the real name verified but no bank card, the same tap leads to binding a card.
		Jobs.expectNext(BoundBankCardActivity.class);
		// the fuel card picked, the chooser closed: it opens again on the bank card, and goes there
		Jobs.tap(balance, R.id.want_tixian);
		dialog().findViewById(R.id.jiayouka).performClick();
		// Cancelling instead of confirming means the fuel-card pick must not carry over to the
		// next opening.
		dialog().cancel();
		Jobs.tap(balance, R.id.want_tixian);
		dialog().findViewById(R.id.btn_queren).performClick();
		Jobs.expectNext(BoundBankCardActivity.class);
	}

	@Test
	public void bankWithdrawalAmountRulesAndPayPasswordGate() throws Exception {
		Jobs.bankCard(server, token);
		// The currentBalance extra sets the limit, with no balance needed on the server.
		Intent intent = new Intent().putExtra("currentBalance", "50");
		TiXianToBankCardActivity withdraw = Jobs.open(TiXianToBankCardActivity.class, intent);
		Jobs.type(withdraw, R.id.my_tixian_bankcard_et_money, "2");
		Jobs.tap(withdraw, R.id.my_tixian_bankcard_bt_submit);
		// 2 is refused even though it is within the limit, since the rule refuses amounts at or
		// below 2.
		assertEquals("输入的金额不能小于或等于2元", toast());
		Jobs.type(withdraw, R.id.my_tixian_bankcard_et_money, "50.01");
		Jobs.tap(withdraw, R.id.my_tixian_bankcard_bt_submit);
		assertEquals("输入金额大于可提现金额", toast());
		Jobs.type(withdraw, R.id.my_tixian_bankcard_et_money, "50");
		Jobs.tap(withdraw, R.id.my_tixian_bankcard_bt_submit);
		// 50 equals the limit and is accepted, and with no pay password set the screen sends the
		// user to set one.
		Jobs.expectNext(SetOrUpdatePassWordPhoneActivity.class);
	}

	@Test
	public void anAmountThatIsNoNumberIsRefused() throws Exception {
		Intent intent = new Intent().putExtra("currentBalance", "500");
		Activity[] withdrawals = { Jobs.open(TiXianToBankCardActivity.class, intent),
				Jobs.open(YuEToFuelCardActivity.class, intent), Jobs.open(FuelCardOilMoneyToFuelCardActivity.class, intent) };
		int[] amounts = { R.id.my_tixian_bankcard_et_money, R.id.oil_money_to_fuel_card_et_money, R.id.oil_money_to_fuel_card_et_money };
		int[] submits = { R.id.my_tixian_bankcard_bt_submit, R.id.oil_money_to_fuel_card_bt_submit, R.id.oil_money_to_fuel_card_bt_submit };
		Jobs.await(Jobs::noDialogShowing); // their card replies first, so that none toasts after a tap
		for (int i = 0; i < withdrawals.length; i++) {
			// Reset so that toast() reads only this tap's toast; all three screens share the same
			// message.
			ShadowToast.reset();
			// "." is accepted as text by the field but is no number.
			Jobs.type(withdrawals[i], amounts[i], ".");
			Jobs.tap(withdrawals[i], submits[i]);
			assertEquals("请输入正确提现金额", toast());
		}
		// the term transfer takes digits: more than an int holds
		ZhuanchuOrYueActivity transfer = Jobs.open(ZhuanchuOrYueActivity.class,
				new Intent().putExtra("termId", "18").putExtra("kezhuanchushouyi", "1000.0").putExtra("t", "0"));
		// 3000000000 is more than Integer.MAX_VALUE (2147483647). The expected toast is the
		// over-limit one, not a format error, so the amount must be compared as a larger number.
		Jobs.type(transfer, R.id.kezhuanchu_edittext, "3000000000");
		Jobs.tap(transfer, R.id.zhuanchu_or_yue_bt_queren);
		assertEquals("输入金额不能大于可转出收益", toast());
	}

	@Test
	public void withdrawBalanceToFuelCard() throws Exception {
		Jobs.payPassword(server, token, PHONE);
		Jobs.fuelCard(server, token, PHONE, FUEL);
		balance(server, token, "300");
		MyYuEActivity balance = Jobs.open(MyYuEActivity.class);
		awaitText(balance, R.id.wode_shengyu_jin, "300元");
		Jobs.tap(balance, R.id.want_tixian);
		dialog().findViewById(R.id.jiayouka).performClick();
		dialog().findViewById(R.id.btn_queren).performClick();
		Activity withdraw = Jobs.next();
		awaitText(withdraw, R.id.oil_money_to_fuel_card_tv_fuelNum, "尾号1234  加油卡");
		Jobs.type(withdraw, R.id.oil_money_to_fuel_card_et_money, "99");
		Jobs.tap(withdraw, R.id.oil_money_to_fuel_card_bt_submit);
		// 99 is below the fuel card's minimum of 100.
		assertEquals("转出到加油卡的金额≥100", toast());
		Jobs.type(withdraw, R.id.oil_money_to_fuel_card_et_money, "301");
		Jobs.tap(withdraw, R.id.oil_money_to_fuel_card_bt_submit);
		assertEquals("输入金额大于可提现金额", toast());
		Jobs.type(withdraw, R.id.oil_money_to_fuel_card_et_money, "100");
		Jobs.tap(withdraw, R.id.oil_money_to_fuel_card_bt_submit);
		Activity password = Jobs.next();
		// State 4 is the balance-to-fuel-card withdrawal.
		assertEquals(4, password.getIntent().getIntExtra("payIntentState", 0));
		enterPayPassword(password.findViewById(R.id.password), "123456");
		Activity done = Jobs.next();
		assertEquals("提现成功", Jobs.text(done, R.id.tv_pay_sueeces));
		// 300 − 100 = 200.
		assertEquals("200元", balanceShown());
	}

	@Test
	public void fuelWithdrawalsWithoutFuelCardBindOne() throws Exception {
		MyYuEActivity balance = Jobs.open(MyYuEActivity.class);
		Jobs.tap(balance, R.id.want_tixian);
		dialog().findViewById(R.id.jiayouka).performClick();
		dialog().findViewById(R.id.btn_queren).performClick();
		// With no fuel card bound, both the balance chooser and the fuel money screen lead to
		// binding one.
		Jobs.expectNext(OilCardActivity.class);
		JiaYouCardJinActivity oil = Jobs.open(JiaYouCardJinActivity.class);
		Jobs.tap(oil, R.id.zhuanchu_jiayou);
		Jobs.expectNext(OilCardActivity.class);
	}

	@Test
	public void moveFuelCardOilMoneyOntoTheCard() throws Exception {
		Jobs.payPassword(server, token, PHONE);
		Jobs.fuelCard(server, token, PHONE, FUEL);
		// With a gift of 0, the oil money shown is the original price of 400.
		oilMoney(server, token, "400", "390", "0");
		JiaYouCardJinActivity oil = Jobs.open(JiaYouCardJinActivity.class);
		awaitText(oil, R.id.ke_zhuanchu_oiljin, "400");
		Jobs.tap(oil, R.id.zhuanchu_jiayou);
		Activity move = Jobs.next();
		assertEquals("400", move.getIntent().getStringExtra("currentBalance"));
		awaitText(move, R.id.oil_money_to_fuel_card_tv_fuelNum, "尾号1234  加油卡");
		Jobs.type(move, R.id.oil_money_to_fuel_card_et_money, "150");
		Jobs.tap(move, R.id.oil_money_to_fuel_card_bt_submit);
		Activity password = Jobs.next();
		// State 5 moves fuel money onto the card, unlike state 4, which moves balance money.
		assertEquals(5, password.getIntent().getIntExtra("payIntentState", 0));
		enterPayPassword(password.findViewById(R.id.password), "123456");
		assertTrue(Jobs.next() instanceof PaySueecesActivity);
		JiaYouCardJinActivity after = Jobs.open(JiaYouCardJinActivity.class);
		// 400 − 150 = 250 left to move.
		awaitText(after, R.id.ke_zhuanchu_oiljin, "250");
	}

	@Test
	public void boughtTermsShowTotalsAndAgainBuyOpensTheTermTab() throws Exception {
		Jobs.payPassword(server, token, PHONE);
		balance(server, token, "300");
		MyQianBaoActivity wallet = Jobs.open(MyQianBaoActivity.class);
		Jobs.tap(wallet, R.id.bank_oil_jin);
		Activity terms = Jobs.next();
		// After 300 of the 1000 moved out, the terms hold 700, with no interest yet.
		awaitText(terms, R.id.tv_qishu_zongji_youjin, "700元");
		assertEquals("0元", Jobs.text(terms, R.id.tv_qishu_zongji_shouyi));
		ListView list = terms.findViewById(R.id.buy_qishu_list);
		assertTrue(row(list, 0), row(list, 0).startsWith("第18期|"));
		Jobs.tap(terms, R.id.again_buy);
		Intent main = Jobs.nextIntent();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// fragid "1" selects the term tab on the main screen; both wallet screens are finished on
		// the way.
		assertEquals("1", main.getStringExtra("fragid"));
		assertTrue(wallet.isFinishing() && terms.isFinishing());
	}

	@Test
	public void termDetailShowsRestInterestAndMovements() throws Exception {
		Jobs.payPassword(server, token, PHONE);
		balance(server, token, "300");
		BankCardOilMoneyBenQiMingXiActivity detail = Jobs.open(BankCardOilMoneyBenQiMingXiActivity.class,
				new Intent().putExtra("termId", "18"));
		awaitText(detail, R.id.benqi_mingxi_tv_shengyu_youjin, "700元");
		assertEquals("第18期", Jobs.text(detail, R.id.benqi_mingxi_tv_qishu));
		assertEquals("0元", Jobs.text(detail, R.id.benqi_mingxi_tv_zongji_shouyi));
		ListView list = detail.findViewById(R.id.benqi_mingxi_listView1);
		// Two movements are listed, the first being the 300 moved out of the term.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(row(list, 0), row(list, 0).startsWith("转出到余额|-300元|"));
	}

	@Test
	public void termPagesLeftAndResumedLoadOnceForANetworkChange() throws Exception {
		Jobs.payPassword(server, token, PHONE);
		balance(server, token, "300");
		Class<?>[] screens = { BankCardOilMoneyActivity.class, BankCardOilMoneyBenQiMingXiActivity.class };
		for (Class<?> screen : screens) {
			ActivityController<? extends Activity> page = Robolectric
					.buildActivity(screen.asSubclass(Activity.class), new Intent().putExtra("termId", "18")).setup();
			// Each page's first load must close its dialog before the pause and resume, and the
			// network change must also close any dialog it shows.
			Jobs.await(Jobs::noDialogShowing);
			page.pause().resume();
			Jobs.await(Jobs::noDialogShowing);
			networkChanges();
			Jobs.await(Jobs::noDialogShowing);
		}
	}

	@Test
	public void transferTermPrincipalToBalanceOnceAMonth() throws Exception {
		Jobs.payPassword(server, token, PHONE);
		// The term is bought but nothing is moved out, so all 1000 can be transferred.
		Jobs.get(server, "/service/currentOrderPay/pay.app?token=" + token + "&price=1000&termId=18&type=1&gift=0");
		server.markPaid(server.lastOrderNo(PHONE));
		BankCardOilMoneyActivity terms = Jobs.open(BankCardOilMoneyActivity.class);
		ListView list = terms.findViewById(R.id.buy_qishu_list);
		Jobs.await(() -> list.getAdapter() != null);
		// The row is built by getView, so clicking its button runs the adapter's handler without
		// laying out the list.
		list.getAdapter().getView(0, null, list).findViewById(R.id.zhuanchu_btn).performClick();
		Intent intent = Jobs.nextIntent();
		assertEquals("1000.0", intent.getStringExtra("kezhuanchushouyi"));
		ZhuanchuOrYueActivity transfer = Jobs.open(ZhuanchuOrYueActivity.class, intent);
		Jobs.type(transfer, R.id.kezhuanchu_edittext, "1001");
		Jobs.tap(transfer, R.id.zhuanchu_or_yue_bt_queren);
		assertEquals("输入金额不能大于可转出收益", toast());
		Jobs.type(transfer, R.id.kezhuanchu_edittext, "100");
		// Typing updates these two figures at once, without a tap; 0.67 and 10.75 are what the
		// screen computes for 100.
		assertEquals("0.67元", Jobs.text(transfer, R.id.kezhuanchu_tv_yue_shaozhuan));
		assertEquals("10.75元", Jobs.text(transfer, R.id.kezhuanchu_tv_nian_shaozhuan));
		Jobs.tap(transfer, R.id.zhuanchu_or_yue_bt_queren);
		Activity password = Jobs.next();
		// The amount reaches the password screen as the text of a double.
		assertEquals("100.0", password.getIntent().getStringExtra("base"));
		enterPayPassword(password.findViewById(R.id.password), "123456");
		Activity balance = Jobs.next();
		assertTrue(balance instanceof MyYuEActivity);
		awaitText(balance, R.id.wode_shengyu_jin, "100元");
		// On success the balance screen opens with the 100 moved, and the transfer screen is
		// finished.
		assertTrue(transfer.isFinishing());
		// the same month again: the server refuses, and the list's button says why
		Activity again = Jobs.open(PayPassWordActivity.class, password.getIntent());
		enterPayPassword(again.findViewById(R.id.password), "123456");
		Jobs.awaitToast("一个月只能提现一次");
		BankCardOilMoneyActivity after = Jobs.open(BankCardOilMoneyActivity.class);
		ListView afterList = after.findViewById(R.id.buy_qishu_list);
		Jobs.await(() -> afterList.getAdapter() != null);
		// The row's button now refuses on its own, before any screen opens.
		afterList.getAdapter().getView(0, null, afterList).findViewById(R.id.zhuanchu_btn).performClick();
		assertEquals("距上次转出不足30天，暂不能转出", toast());
	}

	@Test
	public void withdrawRedPacketMoneyToBankCard() throws Exception {
		Jobs.payPassword(server, token, PHONE);
		Jobs.bankCard(server, token);
		// grabMoney gives the user 1.88 of red-packet money, as the hint below shows.
		Jobs.get(server, "/service/app/grabMoney.app?token=" + token);
		HongBaoTiXianActivity red = Jobs.open(HongBaoTiXianActivity.class);
		Jobs.await(() -> "本次可转出:1.88元".equals(((EditText) red.findViewById(R.id.hongbao_tixian_et_money)).getHint()));
		awaitText(red, R.id.hongbao_tixian_tv_bankNum, "尾号3446  储蓄卡");
		Jobs.type(red, R.id.hongbao_tixian_et_money, "2");
		Jobs.tap(red, R.id.hongbao_sure_zhuanchu);
		// 2 is refused as too small and 3 as over the 1.88 available.
		assertEquals("输入的金额不能小于2元", toast());
		Jobs.type(red, R.id.hongbao_tixian_et_money, "3");
		Jobs.tap(red, R.id.hongbao_sure_zhuanchu);
		assertEquals("输入的金额大于可提现的金额", toast());
		Jobs.type(red, R.id.hongbao_tixian_et_money, ".");
		Jobs.tap(red, R.id.hongbao_sure_zhuanchu);
		assertEquals("请输入正确的红包转出金额", toast());
		// red-packet money comes 1.88 a day: the screen's PPW(7) intent, built here for all of it
		Intent intent = new Intent().putExtra("payIntentState", 7).putExtra("money", "1.88")
				.putExtra("cardId", cardId(server, token, "getTrueCardInfo.app")).putExtra("title", "输入交易密码");
		PayPassWordActivity password = Jobs.open(PayPassWordActivity.class, intent);
		enterPayPassword(password.findViewById(R.id.password), "123456");
		assertTrue(Jobs.next() instanceof PaySueecesActivity);
		HongBaoTiXianActivity after = Jobs.open(HongBaoTiXianActivity.class);
		// After withdrawing 1.88, the hint shows 0 available.
		Jobs.await(() -> "本次可转出:0元".equals(((EditText) after.findViewById(R.id.hongbao_tixian_et_money)).getHint()));
	}

	@Test
	public void wrongPayPasswordCountsDownThenLocks() throws Exception {
		Jobs.payPassword(server, token, PHONE);
		Jobs.bankCard(server, token);
		balance(server, token, "300");
		Intent intent = new Intent().putExtra("payIntentState", 3).putExtra("money", "100")
				.putExtra("cardId", cardId(server, token, "getTrueCardInfo.app")).putExtra("title", "输入交易密码");
		PayPassWordActivity password = Jobs.open(PayPassWordActivity.class, intent);
		View grid = password.findViewById(R.id.password);
		// Each wrong entry lowers the remaining count shown, from 4 down to 1.
		for (int left = 4; left >= 1; left--) {
			enterPayPassword(grid, "111111");
			String shown = "支付密码不正确，你还可以输入" + left + "次";
			int title = R.id.pay_password_error_dialog_tv_title;
			Jobs.await(() -> dialog().findViewById(title) != null && shown.equals(dialogText(title)));
			// Choosing to enter the password again closes the dialog and must clear the grid, as
			// the next line asserts.
			dialog().findViewById(R.id.pay_password_error_dialog_tv_resume_input).performClick();
			assertEquals("", ((EditText) ((ViewGroup) grid).getChildAt(0)).getText().toString());
		}
		enterPayPassword(grid, "111111");
		// The fifth wrong entry shows the lock dialog instead of a countdown.
		Jobs.await(() -> dialog().findViewById(R.id.tv1) != null);
		assertEquals("您的帐户因为输入错误已被锁定,可以选择忘记密码找回", dialogText(R.id.tv1));
		Dialog locked = dialog();
		locked.dismiss();
		enterPayPassword(grid, "123456");
		// Even the right password now only brings a new lock dialog, and the balance stays 300.
		Jobs.await(() -> dialog() != locked && dialog().findViewById(R.id.tv1) != null);
		assertEquals("300元", balanceShown());
	}

	@Test
	public void aPaymentTheServerRefusesSaysWhyAndClosesTheSpinner() throws Exception {
		Jobs.payPassword(server, token, PHONE);
		Jobs.bankCard(server, token);
		Jobs.fuelCard(server, token, PHONE, FUEL);
		// No balance, oil money or red packets exist, so each payment below must be refused.
		String bank = cardId(server, token, "getTrueCardInfo.app"), fuel = cardId(server, token, "getOilCardInfo.app");
		// nothing in the balance, the oil money or the red packets: buying from the balance and each withdrawal
		Intent[] refused = { new Intent().putExtra("payIntentState", 2).putExtra("yuanJiaMoney", "200")
				.putExtra("yueMoney", "200").putExtra("termId", "18").putExtra("type", "1"),
				new Intent().putExtra("payIntentState", 3).putExtra("money", "100").putExtra("cardId", bank),
				new Intent().putExtra("payIntentState", 4).putExtra("money", "100").putExtra("cardId", fuel),
				new Intent().putExtra("payIntentState", 5).putExtra("money", "100").putExtra("cardId", fuel),
				new Intent().putExtra("payIntentState", 7).putExtra("money", "1.88").putExtra("cardId", bank) };
		for (Intent intent : refused) {
			ShadowToast.reset();
			PayPassWordActivity password = Jobs.open(PayPassWordActivity.class, intent.putExtra("title", "输入交易密码"));
			enterPayPassword(password.findViewById(R.id.password), "123456");
			// State 2 is a purchase from the balance and gets its own message; the withdrawal
			// states share one.
			Jobs.awaitToast(intent.getIntExtra("payIntentState", 0) == 2 ? "余额不足" : "可用金额不足");
			// After each refusal the spinner must be closed.
			assertFalse(dialog().isShowing());
		}
	}

	@Test
	public void forgotPayPasswordLeadsToReset() throws Exception {
		Jobs.payPassword(server, token, PHONE);
		Jobs.fuelCard(server, token, PHONE, FUEL);
		String cardId = cardId(server, token, "getOilCardInfo.app");
		PayPassWordActivity password = Jobs.open(PayPassWordActivity.class,
				new Intent().putExtra("payIntentState", 6).putExtra("cardId", cardId).putExtra("title", "输入交易密码"));
		// A wrong password on the state-6 screen opens the error dialog, which offers a reset.
		enterPayPassword(password.findViewById(R.id.password), "111111");
		Jobs.await(() -> dialog().findViewById(R.id.pay_password_error_dialog_tv_forget_password) != null);
		dialog().findViewById(R.id.pay_password_error_dialog_tv_forget_password).performClick();
		Jobs.expectNext(SetOrUpdatePassWordPhoneActivity.class);
		// The password screen finishes as the reset screen opens.
		assertTrue(password.isFinishing());
	}

	@Test
	public void paySuccessBackToHomeClosesStackedScreens() throws Exception {
		MyQianBaoActivity wallet = Jobs.open(MyQianBaoActivity.class);
		PaySueecesActivity done = Jobs.open(PaySueecesActivity.class);
		assertEquals("支付成功", Jobs.text(done, R.id.tv_pay_sueeces));
		Jobs.tap(done, R.id.pay_bt_back_shouye);
		Jobs.expectNext(MainActivity.class);
		// Going back home must finish the wallet stacked below as well as the success screen.
		assertTrue(wallet.isFinishing() && done.isFinishing());
	}

	@Test
	public void olderWithdrawGatesThenWithdrawsWithPayPasswordDialog() throws Exception {
		// With no pay password set, the first gate refuses and opens pay-password setting.
		tapOnceLoaded(Jobs.open(MyTiXianActivity.class), R.id.tixian_zhuanchu_linear);
		assertEquals("请您先设置支付密码", toast());
		Jobs.expectNext(MySettingPayPwdActivity.class);
		Jobs.payPassword(server, token, PHONE);
		tapOnceLoaded(Jobs.open(MyTiXianActivity.class), R.id.tixian_zhuanchu_linear);
		assertEquals("请您添加银行卡", toast());
		// With a password but no bank card, the user is sent to real-name verification.
		Jobs.expectNext(ShiMingAuthenActivity.class);
		Jobs.bankCard(server, token);
		balance(server, token, "300");
		tapOnceLoaded(Jobs.open(MyTiXianActivity.class), R.id.tixian_zhuanchu_linear);
		Intent started = Jobs.nextIntent();
		// The whole balance of 300 is passed as the withdrawable amount.
		assertEquals("300", started.getStringExtra("withdrawPoint"));
		MyTiXianListActivity list = Jobs.open(MyTiXianListActivity.class, started);
		assertEquals("尾号3446", Jobs.text(list, R.id.my_tixian_tv_bankNum));
		Jobs.type(list, R.id.my_tixian_et_money, ".");
		Jobs.tap(list, R.id.my_tixian_bt_submit);
		assertEquals("请输入正确提现金额", toast());
		Jobs.type(list, R.id.my_tixian_et_money, "301");
		Jobs.tap(list, R.id.my_tixian_bt_submit);
		assertEquals("您输入的金额大于可提现金额", toast());
		Jobs.type(list, R.id.my_tixian_et_money, "2");
		Jobs.tap(list, R.id.my_tixian_bt_submit);
		// 2 is refused as too small on this older screen.
		assertEquals("您输入的提现金额较少", toast());
		Jobs.type(list, R.id.my_tixian_et_money, "100");
		Jobs.tap(list, R.id.my_tixian_bt_submit);
		Dialog pay = dialog();
		assertEquals("提现金额：100元", ((TextView) pay.findViewById(R.id.pay_pwd_money)).getText().toString());
		// The password is typed in the dialog's own grid, not on a separate screen.
		enterPayPassword(pay.findViewById(R.id.pay_pwd_password), "123456");
		Jobs.await(list::isFinishing);
		assertEquals("提现申请成功，预计1-3个工作日到账", toast());
		// 300 − 100 = 200.
		assertEquals("200元", balanceShown());
	}

	@Test
	public void tradeDetailFiltersByTypeAndLoadsMore() throws Exception {
		Jobs.payPassword(server, token, PHONE);
		Jobs.fuelCard(server, token, PHONE, FUEL);
		oilMoney(server, token, "2100", "2100", "0");
		String cardId = cardId(server, token, "getOilCardInfo.app");
		// 21 withdrawals of 100 use up the 2100 of oil money, which makes one more than a first
		// page.
		for (int i = 0; i < 21; i++) {
			Jobs.get(server, "/service/app/oilWithdraw.app?token=" + token + "&money=100&payPassword=123456&cardId=" + cardId);
		}
		MyTradeDetailActivity trades = Jobs.open(MyTradeDetailActivity.class);
		MyRefreshListView list = trades.findViewById(R.id.lv_list);
		Jobs.await(() -> list.getAdapter() != null);
		ViewGroup menu = trades.findViewById(R.id.menu);
		menu.getChildAt(0).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView types = (ListView) ((ViewGroup) popup.getContentView()).getChildAt(0);
		// Position 2 of the popup's type list filters for fuel-card top-ups.
		types.performItemClick(null, 2, 2);
		// The first page holds 20 rows; the adapter count runs 2 beyond the rows.
		Jobs.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20 + 2);
		assertEquals("加油充值", ((TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(0)).getText().toString());
		assertTrue(row(list, 1), row(list, 1).startsWith("充值到加油卡(尾号1234)|"));
		// the next page fails on the way (no network) and comes on the next try
		Jobs.networkDown(server);
		// A last visible row at 22 of 22 and then the idle state (0) make the list ask for its
		// next page.
		list.onScroll(list, 0, 22, 22);
		list.onScrollStateChanged(list, 0);
		Jobs.awaitToast("请检查网络连接！");
		// Setting the youfenqi.server property back to the server's URL lets the retry reach it.
		System.setProperty("youfenqi.server", server.url());
		list.onScroll(list, 0, 22, 22);
		list.onScrollStateChanged(list, 0);
		// The second page adds the 21st withdrawal.
		Jobs.await(() -> list.getAdapter().getCount() == 21 + 2);
	}

	@Test
	public void olderTermTransferChecksAmountThenAsksPayPassword() throws Exception {
		Intent intent = new Intent().putExtra("termId", "18").putExtra("kezhuanchushouyi", "500");
		TianXianActivity transfer = Jobs.open(TianXianActivity.class, intent);
		Jobs.type(transfer, R.id.kezhuanchu_edittext, "501");
		Jobs.tap(transfer, R.id.zhuanchu_or_yue_bt_queren);
		// 501 is over the 500 the intent allows.
		assertEquals("输入金额不能大于可转出收益", toast());
		Jobs.type(transfer, R.id.kezhuanchu_edittext, "500");
		Jobs.tap(transfer, R.id.zhuanchu_or_yue_bt_queren);
		Intent password = Jobs.nextIntent();
		assertEquals(PayPassWordActivity.class.getName(), password.getComponent().getClassName());
		// State 1 transfers term money; the term id and the amount as a double text are passed
		// along.
		assertEquals(1, password.getIntExtra("payIntentState", 0));
		assertEquals("18", password.getStringExtra("termId"));
		assertEquals("500.0", password.getStringExtra("base"));
	}
}
