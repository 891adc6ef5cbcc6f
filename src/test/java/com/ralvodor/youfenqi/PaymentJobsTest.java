/*
 * Drives the buying and payment screens under Robolectric against the test server, one flow per
 * test. Most flows run twice: the first payment comes back unpaid and the test checks that the
 * term principal or fuel money is still "0". The second sets the channel's next payment as paid
 * and calls server.markPaid on the order, and only then does the figure change. The private
 * helpers chain the screens: buyScreen then buy for terms, recharge for red-packet packages,
 * checkout with checkoutWithCard and pay for instalments, and rongBao for the three card-payment
 * steps. The lastPay field spaces out the taps made through pay within one test.
 */
package com.ralvodor.youfenqi;

import static com.ralvodor.youfenqi.Jobs.await;
import static com.ralvodor.youfenqi.Jobs.next;
import static com.ralvodor.youfenqi.Jobs.nextIntent;
import static com.ralvodor.youfenqi.Jobs.tap;
import static com.ralvodor.youfenqi.Jobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.ralvodor.youfenqi.activity.DuiHuanMaActivity;
import com.ralvodor.youfenqi.activity.JiaYouTaoCanActivity;
import com.ralvodor.youfenqi.activity.MainActivity;
import com.ralvodor.youfenqi.activity.MessageCenter;
import com.ralvodor.youfenqi.activity.PayServiceAgreement;
import com.ralvodor.youfenqi.activity.ShiMingAuthenActivity;
import com.ralvodor.youfenqi.activity.YouFenQiPayActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.PayPassWordActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.ZhuanRuActivity;
import com.ralvodor.youfenqi.activity.fuelCardRefuel.HongBaoOilCardXiangQingActivity;
import com.ralvodor.youfenqi.activity.password.PaySueecesActivity;
import com.ralvodor.youfenqi.activity.password.SetOrUpdatePassWordPhoneActivity;
import com.ralvodor.youfenqi.activity.wode.MyOrderNewActivity;
import com.ralvodor.youfenqi.activity.wode.MyYouHuiQuanActivity;
import com.ralvodor.youfenqi.activity.wode.MyYouHuiQuanActivityTwo;
import com.ralvodor.youfenqi.rbapi.BankActivity;
import com.ralvodor.youfenqi.rbapi.RongBaoPay1;
import com.ralvodor.youfenqi.rbapi.RongBaoPay2;
import com.ralvodor.youfenqi.rbapi.RongBaoPay3;
import com.ralvodor.youfenqi.rbapi.RongBaoPay4;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAppStandIn;
import com.torsazo.sdk.TorsazoWebview;
import com.yintong.pay.utils.MobileSecurePayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying and payments (jobs.md §7): terms, coupons, red-packet packages, instalments; each pay channel unpaid, then paid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest extends SignedInJobs {

	/**
	 * Phone number typed on the RongBaoPay2 form. The server's SMS code is looked up by it, and
	 * RongBaoPay3 shows it masked: the first three and last four digits are kept, so it reads
	 * 139****0001.
	 */
	private static final String BANK_PHONE = "13900000001";
	/**
	 * Time in milliseconds of the last tap made through pay(). JUnit builds a new instance for
	 * each test, so it starts at 0 and a test's first pay() does not wait.
	 */
	private long lastPay;

	/**
	 * Reads the "base" field of the bought-terms reply as a string. Tests expect "0" before a
	 * purchase is paid and the bought amount after, e.g. "200".
	 */
	String termPrincipal() throws Exception {
		return data("/service/app/getBoughtTerms.app", "base");
	}

	/**
	 * Reads "totalOilMoney" from the fuel-card money reply. After a paid 4-month, 400-yuan package
	 * it is "100", the first month's share.
	 */
	String oilMoney() throws Exception {
		return data("/service/app/oilCardMoney.app", "totalOilMoney");
	}

	/** ZhuanRuActivity as a tier button opens it, its term loaded. */
	private static ZhuanRuActivity buyScreen(String tier) throws Exception {
		// The "type" extra is the tier, as a tier button on the home fragment passes it. The wait
		// ends only when the term code reads 第18期, so the term has loaded before callers read the
		// balance or type an amount.
		ZhuanRuActivity screen = open(ZhuanRuActivity.class, intent(ZhuanRuActivity.class, "type", tier));
		await(() -> "第18期".equals(text(screen, R.id.suishi_oil_code)));
		return screen;
	}

	/** Types the amount, taps 确定 and taps the pay way in the dialog that comes. */
	private static void buy(ZhuanRuActivity screen, String amount, int payWay) {
		// The amount must lead to the pay-way dialog: more than the balance, or the balance option
		// unchecked. If the balance path is taken instead, the latest dialog is not the pay-way
		// one and findViewById(payWay) does not find the choice.
		type(screen, R.id.zhuanru_et_money, amount);
		tap(screen, R.id.zhuanru_bt_queding);
		ShadowDialog.getLatestDialog().findViewById(payWay).performClick();
	}

	/**
	 * Only the text is set on the first child of the password group, with no tap. The tests rely
	 * on that change alone to submit the password and bring a reply dialog.
	 */
	private static void enterPayPassword(Activity screen, String password) {
		((EditText) ((ViewGroup) screen.findViewById(R.id.password)).getChildAt(0)).setText(password);
	}

	/**
	 * Remembers the latest dialog and waits for a newer one before reading it. Without the wait,
	 * the previous error dialog would still be the latest and its old text would be returned. Only
	 * a dialog that appears after the call is seen.
	 */
	private static String newDialogText(int id) throws InterruptedException {
		Dialog before = ShadowDialog.getLatestDialog();
		await(() -> ShadowDialog.getLatestDialog() != before);
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
	}

	// ---- 储油卡 terms: TuanOilFragment → ZhuanRuActivity

	@Test
	public void tiersShowBuyersAndShareSoldAndATierOpensItsPurchase() throws Exception {
		get("/service/currentOrderPay/pay.app?price=3000&gift=0&termId=18&type=2");
		// The paid 3000-yuan purchase of term 18 is what makes the home page's buyers count read
		// "1".
		server.markPaid(server.lastOrderNo(PHONE));
		MainActivity home = open(MainActivity.class, intent(MainActivity.class, "fragid", "1"));
		// The view can be null until the fragment is built, so the wait checks for it before
		// reading its text.
		await(() -> home.findViewById(R.id.yishou2) != null && "1".equals(text(home, R.id.yishou2)));
		assertEquals("1", text(home, R.id.oil_money_fragment_tv2));
		assertEquals("100000", text(home, R.id.zuigao_count));
		// The third tier button opens the purchase with type "3"; the tier number is passed as a
		// string extra.
		tap(home, R.id.oil_money_frag_tv_fene3);
		Intent buy = Jobs.expectNext(ZhuanRuActivity.class);
		assertEquals("3", buy.getStringExtra("type"));
		tap(home, R.id.tixing);
		Jobs.expectNext(MessageCenter.class);
	}

	@Test
	public void buyingATermFromTheBalanceTakesThePayPassword() throws Exception {
		// A 500-yuan balance covers the 200-yuan buy. The balance option is on by default, so the
		// part left to pay shows "0元" and the pay-password screen opens in place of the pay-way
		// dialog.
		balance(500);
		ZhuanRuActivity screen = buyScreen("1");
		assertEquals("500元", text(screen, R.id.zhuanru_tv_yue));
		type(screen, R.id.zhuanru_et_money, "200");
		assertEquals("0元", text(screen, R.id.zhuanru_tv_shiji_money));
		tap(screen, R.id.zhuanru_bt_queding);
		Intent password = nextIntent();
		// payIntentState 2 is the value the term purchase passes to PayPassWordActivity.
		assertEquals(2, password.getIntExtra("payIntentState", 0));
		enterPayPassword(open(PayPassWordActivity.class, password), PAY_PASSWORD);
		Activity done = next();
		assertTrue(done instanceof PaySueecesActivity);
		assertEquals("支付成功", text(done, R.id.tv_pay_sueeces));
		assertEquals("储油赚钱", text(done, R.id.pay_tv_shangpin));
		assertEquals("余额支付", text(done, R.id.pay_tv_pay_fangshi));
		// The balance goes from 500 to 300 (500 − 200), checked on a freshly loaded buy screen.
		assertEquals("200", termPrincipal());
		assertEquals("300元", text(buyScreen("1"), R.id.zhuanru_tv_yue));
	}

	@Test
	public void aWrongPayPasswordTellsTheTriesLeftAndLocksAfterFive() throws Exception {
		balance(500);
		ZhuanRuActivity screen = buyScreen("1");
		type(screen, R.id.zhuanru_et_money, "200");
		tap(screen, R.id.zhuanru_bt_queding);
		PayPassWordActivity pay = open(PayPassWordActivity.class, nextIntent());
		for (int left = 4; left > 0; left--) {
			enterPayPassword(pay, "654321");
			assertEquals("支付密码不正确，你还可以输入" + left + "次", newDialogText(R.id.pay_password_error_dialog_tv_title));
			// Resumes input so the next wrong entry brings a new error dialog for newDialogText to
			// find.
			ShadowDialog.getLatestDialog().findViewById(R.id.pay_password_error_dialog_tv_resume_input).performClick();
		}
		enterPayPassword(pay, "654321");
		assertEquals("您的帐户因为输入错误已被锁定,可以选择忘记密码找回", newDialogText(R.id.tv1));
		enterPayPassword(pay, PAY_PASSWORD);
		assertEquals("您的帐户因为输入错误已被锁定,可以选择忘记密码找回", newDialogText(R.id.tv1));
		assertEquals("0", termPrincipal());
	}

	@Test
	public void theBuyAmountRulesAndTheBalanceGates() throws Exception {
		// a friend's paid purchase brings 1% to the balance (100 yuan); no pay password set
		boughtTerm(signUp("13800000022", PHONE), "13800000022", 10000);
		ZhuanRuActivity screen = buyScreen("1");
		assertEquals("100元", text(screen, R.id.zhuanru_tv_yue));
		// An empty amount gets the correct-amount toast, and 99 gets the 100-yuan minimum toast.
		// 100 is within the balance, but with no pay password set it leads to the pay-password
		// setup screen.
		tap(screen, R.id.zhuanru_bt_queding);
		assertEquals("请输入正确金额", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.zhuanru_et_money, "99");
		tap(screen, R.id.zhuanru_bt_queding);
		assertEquals("充值金额100元起", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.zhuanru_et_money, "100");
		tap(screen, R.id.zhuanru_bt_queding);
		Jobs.expectNext(SetOrUpdatePassWordPhoneActivity.class);
		// more than the balance, or the balance option off: the pay ways
		type(screen, R.id.zhuanru_et_money, "150");
		tap(screen, R.id.zhuanru_bt_queding);
		Dialog ways = ShadowDialog.getLatestDialog();
		assertTrue(ways.isShowing());
		ways.findViewById(R.id.pay_way_lin_back).performClick();
		((CheckBox) screen.findViewById(R.id.zhuanru_checkBox)).setChecked(false);
		type(screen, R.id.zhuanru_et_money, "100");
		assertEquals("100.0元", text(screen, R.id.zhuanru_tv_shiji_money));
		tap(screen, R.id.zhuanru_bt_queding);
		assertTrue(ShadowDialog.getLatestDialog() != ways && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aTermBoughtWithWeChatLandsOnlyWhenPaid() throws Exception {
		ZhuanRuActivity screen = buyScreen("1");
		buy(screen, "1000", R.id.dialog_pay_way_weixin_rel);
		// An unpaid answer makes WXPayEntryActivity finish at once, and no principal is added.
		Activity cancelled = next();
		assertTrue(cancelled instanceof WXPayEntryActivity && cancelled.isFinishing());
		assertEquals("0", termPrincipal());

		// Only the next payment is marked as paid, so the result screen stays open. Still, the
		// principal stays "0" until the server marks the order paid.
		WXAppStandIn.setNextPaymentPaid(true);
		buy(screen, "1000", R.id.dialog_pay_way_weixin_rel);
		Activity paid = next();
		assertFalse(paid.isFinishing());
		assertEquals("储油赚钱", text(paid, R.id.pay_tv_shangpin));
		server.markPaid(server.lastOrderNo(PHONE));
		assertEquals("1000", termPrincipal());
		// 查看订单 opens the order list and closes the result screen.
		tap(paid, R.id.pay_bt_chakan_dingdan);
		assertTrue(next() instanceof MyOrderNewActivity);
		assertTrue(paid.isFinishing());
	}

	@Test
	public void weChatAnsweringAnErrorClosesTheResult() throws Exception {
		// Sets the flag to "1" first, so that the "0" read afterwards shows the error response
		// wrote it.
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "hongbaoPayActivityFinish", "1");
		Activity failed = open(WXPayEntryActivity.class,
				intent(WXPayEntryActivity.class).putExtra("wxstandin.resp.type", 5).putExtra("wxstandin.resp.errCode", -1));
		assertTrue(failed.isFinishing());
		assertEquals("0", SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), "hongbaoPayActivityFinish", ""));
	}

	/** Card, holder and the bank's code through RongBaoPay1-3: answers Pay3 with the right code typed. */
	private RongBaoPay3 rongBao(Intent toPay1) throws Exception {
		// Steps: card number on Pay1, holder, ID number and BANK_PHONE on Pay2, then the SMS code
		// on Pay3. The order is not yet paid, so the submit ends with the bank-processing toast.
		// Pay3 is returned with the right code still typed, so a caller can mark the order paid
		// and submit again.
		RongBaoPay1 pay1 = open(RongBaoPay1.class, toPay1);
		type(pay1, R.id.rongbao_pay1_et_bankCard, Jobs.BANK_CARD);
		tap(pay1, R.id.rongbao_pay1_im_submit);
		RongBaoPay2 pay2 = open(RongBaoPay2.class, nextIntent());
		type(pay2, R.id.rongbao_pay2_et_name, Jobs.NAME);
		type(pay2, R.id.rongbao_pay2_et_shenfenzheng, Jobs.ID_CARD);
		type(pay2, R.id.rongbao_pay2_et_phoneNum, BANK_PHONE);
		tap(pay2, R.id.rongbao_pay2_tv_submit);
		RongBaoPay3 pay3 = open(RongBaoPay3.class, nextIntent());
		assertEquals("验证码已发送手机为139****0001", text(pay3, R.id.rongbao_pay3_tv_phone_code));
		type(pay3, R.id.rongbao_pay3_et_code, server.lastSmsCode(BANK_PHONE));
		tap(pay3, R.id.rongbao_pay3_tv_submit);
		Jobs.awaitToast("银行处理中，付款尚未成功");
		return pay3;
	}

	@Test
	public void aTermBoughtWithRongBaoIsConfirmedOnlyWhenPaid() throws Exception {
		// Tier "2" gives payType "2" on the intent to RongBaoPay1; red-packet packages pass "1".
		buy(buyScreen("2"), "1000", R.id.dialog_pay_way_rongbao_rel);
		Intent toPay1 = nextIntent();
		assertEquals("1000", toPay1.getStringExtra("money"));
		assertEquals("2", toPay1.getStringExtra("payType"));
		RongBaoPay3 pay3 = rongBao(toPay1);
		assertEquals("0", termPrincipal());
		String code = server.lastSmsCode(BANK_PHONE);
		// Swaps the first digit between '9' and '0' so the code always differs from the right one:
		// "123456" becomes "923456", and "987654" becomes "087654".
		type(pay3, R.id.rongbao_pay3_et_code, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
		tap(pay3, R.id.rongbao_pay3_tv_submit);
		Jobs.awaitToast("验证码错误");

		// Marks the order named in the Pay1 intent's orderNo extra, then retypes the right code.
		server.markPaid(toPay1.getStringExtra("orderNo"));
		type(pay3, R.id.rongbao_pay3_et_code, code);
		tap(pay3, R.id.rongbao_pay3_tv_submit);
		RongBaoPay4 done = open(RongBaoPay4.class, nextIntent());
		// Pay1 and Pay2 are reached through their static instans fields. All three earlier steps
		// are finishing once Pay4 opens, and Pay4 then finishes by itself.
		assertTrue(pay3.isFinishing() && RongBaoPay1.instans.isFinishing() && RongBaoPay2.instans.isFinishing());
		await(done::isFinishing);
		assertEquals("1000", termPrincipal());
	}

	/**
	 * Returns null while no alert dialog has shown yet, so the await lambdas can poll it without a
	 * NullPointerException.
	 */
	private static String alertMessage() {
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void aTermBoughtWithLianLianShowsThePayersAnswer() throws Exception {
		ZhuanRuActivity screen = buyScreen("1");
		buy(screen, "1000", R.id.dialog_pay_way_lianlian_rel);
		// The first attempt is answered with the cancelled message, and nothing is bought.
		await(() -> "用户中途取消支付".equals(alertMessage()));
		assertEquals("0", termPrincipal());

		// A 支付成功 answer alone is not enough: the principal is read only after server.markPaid.
		MobileSecurePayer.setNextPaymentPaid(true);
		buy(screen, "1000", R.id.dialog_pay_way_lianlian_rel);
		await(() -> "支付成功".equals(alertMessage()));
		server.markPaid(server.lastOrderNo(PHONE));
		assertEquals("1000", termPrincipal());
	}

	@Test
	public void aLianLianPurchaseTheServerRefusesSaysWhy() throws Exception {
		// others have bought all but 50000 of the term
		boughtTerm(Jobs.signUp(server, "13800000023"), "13800000023", 950000);
		ZhuanRuActivity screen = buyScreen("1");
		buy(screen, "60000", R.id.dialog_pay_way_lianlian_rel);
		Jobs.awaitToast("本期剩余额度不足");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void rongBaoListsTheBanksItSupports() throws Exception {
		// The order number "1" is only an extra; submitting with no card typed stops at the
		// card-number toast before any request.
		RongBaoPay1 pay1 = open(RongBaoPay1.class, intent(RongBaoPay1.class, "money", "1000", "orderNo", "1", "payType", "2"));
		tap(pay1, R.id.rongbao_pay1_im_submit);
		assertEquals("请输入您的卡号", ShadowToast.getTextOfLatestToast());
		tap(pay1, R.id.rongbao_pay1_tv_bankCards);
		ListView list = open(BankActivity.class, nextIntent()).findViewById(R.id.select_bank_listView1);
		// The bank list has 20 rows, the first being 中国工商银行.
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("中国工商银行", text(row(list, 0), R.id.bankName));
	}

	// ---- coupons, codes and red-packet packages

	/** What the coupon lists give the new user's 20-yuan red packet on the 400-yuan, 4-month offer. */
	private static Intent redPacketOffer() {
		// All extras are strings. The detail screen shows jinshou less the 20-yuan gift, 392.73 −
		// 20 = 372.73, and edu 100 is the monthly fuel money over the 4 months.
		return intent(HongBaoOilCardXiangQingActivity.class, "zhekou", "9.3", "mianzhi", "400", "edu", "100", "month", "4",
				"jinshou", "392.73", "payId", "2", "save", "27.27", "gift", "20", "type", "1");
	}

	@Test
	public void couponsListRedPacketsAndCarWashAndLeadOn() throws Exception {
		get("/service/app/exchangeCdKey.app?exchangeCdKey=YFQXICHE1");
		// The code redeemed just before adds the car-wash coupon, which is why the list is
		// expected to hold 6 rows.
		MyYouHuiQuanActivityTwo screen = Jobs.open(MyYouHuiQuanActivityTwo.class);
		((TabHost) screen.findViewById(R.id.tabhost)).setCurrentTab(1);
		ListView list = screen.findViewById(R.id.youhuiquan_lv_two);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
		View packet = row(list, 0);
		assertEquals("新人加油红包", text(packet, R.id.youhuiquan_name));
		assertEquals("20元", text(packet, R.id.youhuiquan_value));
		View carWash = row(list, 5);
		assertEquals("免费", text(carWash, R.id.youhuiquan_value));
		list.performItemClick(packet, 0, 0);
		Intent detail = nextIntent(), expected = redPacketOffer();
		// The detail intent must open the same screen as redPacketOffer. Every string extra of the
		// expected intent must match, but extra keys only the detail has are not checked.
		assertEquals(screenOf(expected), screenOf(detail));
		for (String key : expected.getExtras().keySet()) {
			assertEquals(key, expected.getStringExtra(key), detail.getStringExtra(key));
		}
		list.performItemClick(carWash, 5, 5);
		tap(screen, R.id.youhuiquan_duihuan_code);
		Jobs.expectNext(DuiHuanMaActivity.class);
		tap(screen, R.id.youhuiquan_hongbao_manbai_xichequan);
		// The full-hundred row leads home with fragid "1", the fragment the term tests open.
		Intent home = Jobs.expectNext(MainActivity.class);
		assertEquals("1", home.getStringExtra("fragid"));
	}

	/** Five red packets and the car-wash coupon, once each when the network changes; no load while away. */
	private static void couponsReloadOnlyWhileShown(Class<? extends Activity> screen, int listId) throws Exception {
		// A controller is used in place of open() so the test can pause, resume and destroy the
		// screen. The 6 rows are the five red packets and the car-wash coupon.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
		ListView list = controller.get().findViewById(listId);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
		Adapter shown = list.getAdapter();
		WalletJobsTest.networkChanges();
		// A reload is seen as a new adapter object. A count still of 6 after it shows the coupons
		// were not added twice.
		await(() -> list.getAdapter() != shown && list.getAdapter().getCount() == 6);
		// The number of dialogs shown so far stands for the number of loads. While paused, a
		// network change must not add one.
		int loads = ShadowDialog.getShownDialogs().size();
		controller.pause();
		WalletJobsTest.networkChanges();
		assertEquals("loads while away", loads, ShadowDialog.getShownDialogs().size());
		controller.resume();
		Dialog loading = ShadowDialog.getLatestDialog();
		WalletJobsTest.networkChanges();
		// After resuming, the wait ends only when both the loading dialog from before and the
		// latest one are closed, so no load is left running.
		await(() -> !loading.isShowing() && !ShadowDialog.getLatestDialog().isShowing());
		// Destroys the screen so it is torn down before the next list screen is built in the same
		// test.
		controller.pause().stop().destroy();
	}

	@Test
	public void couponListsReloadOnlyWhileShownAndListEachCouponOnce() throws Exception {
		get("/service/app/exchangeCdKey.app?exchangeCdKey=YFQXICHE1");
		// Both coupon screens are checked with the same redeemed code, one after the other.
		couponsReloadOnlyWhileShown(MyYouHuiQuanActivityTwo.class, R.id.youhuiquan_lv_two);
		couponsReloadOnlyWhileShown(MyYouHuiQuanActivity.class, R.id.youhuiquan_lv);
	}

	@Test
	public void couponListSaysWhenItCannotLoad() throws Exception {
		Jobs.networkDown(server);
		Jobs.open(MyYouHuiQuanActivityTwo.class);
		// The loading dialog shown on open must be closed once the failure toast appears.
		Dialog loading = ShadowDialog.getLatestDialog();
		Jobs.awaitToast("获取优惠券的数据失败,请检查网络");
		assertFalse(loading.isShowing());
	}

	@Test
	public void aCodeRedeemsItsRedPacketOnce() throws Exception {
		DuiHuanMaActivity screen = Jobs.open(DuiHuanMaActivity.class);
		// An empty code gets the enter-code toast. "YFQNOPE" is refused by the server, and
		// "YFQ50RED" opens the older coupon list and finishes the code screen.
		tap(screen, R.id.sure_huodong);
		assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.duihuan_et, "YFQNOPE");
		tap(screen, R.id.sure_huodong);
		Jobs.awaitToast("兑换码无效");
		type(screen, R.id.duihuan_et, "YFQ50RED");
		tap(screen, R.id.sure_huodong);
		Activity coupons = next();
		assertTrue(coupons instanceof MyYouHuiQuanActivity && screen.isFinishing());
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		// on the older coupon list: the 50-yuan packet on the offers it applies to (120, 270, 530), after the new user's
		ListView list = coupons.findViewById(R.id.youhuiquan_lv);
		await(() -> list.getAdapter() != null);
		// Row 5 is the 50-yuan packet. Tapping it opens the red-packet detail with gift "50" and
		// face value "1600".
		assertEquals(8, list.getAdapter().getCount());
		View packet = row(list, 5);
		assertEquals("加油红包50元", text(packet, R.id.youhuiquan_name));
		list.performItemClick(packet, 5, 5);
		Intent detail = Jobs.expectNext(HongBaoOilCardXiangQingActivity.class);
		assertEquals("50", detail.getStringExtra("gift"));
		assertEquals("1600", detail.getStringExtra("mianzhi"));

		// Redeeming the same code again on a new screen gets the already-used toast.
		DuiHuanMaActivity again = Jobs.open(DuiHuanMaActivity.class);
		type(again, R.id.duihuan_et, "YFQ50RED");
		tap(again, R.id.sure_huodong);
		Jobs.awaitToast("该兑换码已被使用");
	}

	private static void recharge(Activity screen, int payWay) {
		// Taps 确定 and picks payWay from the latest dialog; it is used on both the package detail
		// and the refuel screens.
		tap(screen, R.id.jishichongzhi_bt_queding);
		ShadowDialog.getLatestDialog().findViewById(payWay).performClick();
	}

	@Test
	public void aRedPacketPackageBoughtWithWeChatUsesThePacketOnlyWhenPaid() throws Exception {
		// A bound fuel card is needed, or the package stops at the bind-card toast.
		fuelCard();
		HongBaoOilCardXiangQingActivity screen = open(HongBaoOilCardXiangQingActivity.class, redPacketOffer());
		assertEquals("372.73", text(screen, R.id.jinshou_jin_e));
		assertEquals("抵用券抵现金额：20元", text(screen, R.id.jiayou_tv_diyongquan));
		ListView months = screen.findViewById(R.id.jiayou_card_xiangqing_list);
		assertEquals(4, months.getAdapter().getCount());
		assertEquals("（4/4）", text(row(months, 3), R.id.tv_monthNum));
		recharge(screen, R.id.dialog_pay_way_weixin_rel);
		// An unpaid answer finishes at once. The fuel money stays "0" and the new-user packet is
		// still listed.
		assertTrue(next().isFinishing());
		assertEquals("0", oilMoney());
		assertTrue(get("/service/app/hasNewRed.app").contains("新人加油红包"));

		WXAppStandIn.setNextPaymentPaid(true);
		recharge(screen, R.id.dialog_pay_way_weixin_rel);
		Activity paid = next();
		assertFalse(paid.isFinishing());
		assertEquals("加油卡加油", text(paid, R.id.pay_tv_shangpin));
		// On a paid answer the detail screen finishes. Once the server marks the order, 100 (one
		// month) appears and the packet is gone from hasNewRed.
		assertTrue(screen.isFinishing());
		server.markPaid(server.lastOrderNo(PHONE));
		assertEquals("100", oilMoney());
		assertFalse(get("/service/app/hasNewRed.app").contains("新人加油红包"));
		tap(paid, R.id.pay_bt_back_shouye);
		Jobs.expectNext(MainActivity.class);
		assertTrue(paid.isFinishing());
	}

	@Test
	public void aRedPacketPackageWithoutAFuelCardSaysSoAndStopsWaiting() throws Exception {
		// No fuelCard() call here, so both pay ways stop at the bind-card toast.
		HongBaoOilCardXiangQingActivity screen = open(HongBaoOilCardXiangQingActivity.class, redPacketOffer());
		recharge(screen, R.id.dialog_pay_way_weixin_rel);
		Jobs.awaitToast("请先绑定加油卡");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		recharge(screen, R.id.dialog_pay_way_rongbao_rel);
		// The second attempt is seen by the toast count reaching 2, as its text is the same as the
		// first.
		await(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("请先绑定加油卡", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRedPacketPackageBoughtWithRongBaoLandsWhenPaid() throws Exception {
		fuelCard();
		HongBaoOilCardXiangQingActivity screen = open(HongBaoOilCardXiangQingActivity.class, redPacketOffer());
		recharge(screen, R.id.dialog_pay_way_rongbao_rel);
		Intent toPay1 = nextIntent();
		// The money sent to the card payment is already less the red packet, 372.73, and the
		// detail screen finishes.
		assertEquals("372.73", toPay1.getStringExtra("money"));
		assertEquals("1", toPay1.getStringExtra("payType"));
		assertTrue(screen.isFinishing());
		RongBaoPay3 pay3 = rongBao(toPay1);
		assertEquals("0", oilMoney());
		server.markPaid(toPay1.getStringExtra("orderNo"));
		// Pay3 still holds the right code from rongBao, so after markPaid a second submit goes
		// through to Pay4.
		tap(pay3, R.id.rongbao_pay3_tv_submit);
		Jobs.expectNext(RongBaoPay4.class);
		assertEquals("100", oilMoney());
	}

	// ---- 悠分期 instalment checkout: YouFenQiPayActivity

	/** The intent MyOrderNoPayActivity's pay button builds for a 400-yuan, 4-month order paying 392.73. */
	private static Intent checkout() {
		// A 400-yuan, 4-month order paying 392.73 with 100.0 a month; gift "0" means no red packet
		// is used.
		return intent(YouFenQiPayActivity.class, "grossAmount", "400", "payAmount", "392.73", "month", "4",
				"monthRecharge", "100.0", "comboState", "2", "gift", "0", "type", "0");
	}

	private static YouFenQiPayActivity checkoutWithCard(Intent intent) throws Exception {
		// Waits until the bound FUEL_CARD is shown, so the card is loaded before pay() is tapped.
		YouFenQiPayActivity screen = open(YouFenQiPayActivity.class, intent);
		await(() -> FUEL_CARD.equals(text(screen, R.id.activity_youfenqi_pay_tv_oil_card_number)));
		return screen;
	}

	/** Taps 支付 a second after the last tap, as the button ignores quicker ones. */
	private void pay(Activity screen) throws InterruptedException {
		// Copies the field because the lambda needs an effectively final value. The wait is for
		// more than 1000 ms after the last pay tap; the first call in a test passes at once.
		long last = lastPay;
		await(() -> System.currentTimeMillis() - last > 1000);
		lastPay = System.currentTimeMillis();
		tap(screen, R.id.activity_youfenqi_pay_bt_pay);
	}

	@Test
	public void anInstalmentPaidWithWeChatBringsTheFirstMonthsFuelMoney() throws Exception {
		fuelCard();
		YouFenQiPayActivity screen = checkoutWithCard(checkout());
		assertEquals("392.73", text(screen, R.id.activity_youfenqi_pay_tv_practical_payAmount));
		pay(screen);
		// The default unpaid answer finishes the result screen and adds no fuel money.
		assertTrue(next().isFinishing());
		assertEquals("0", oilMoney());

		WXAppStandIn.setNextPaymentPaid(true);
		pay(screen);
		assertFalse(next().isFinishing());
		server.markPaid(server.lastOrderNo(PHONE));
		// The paid instalment adds one month's 100, not the whole 400.
		assertEquals("100", oilMoney());
	}

	@Test
	public void aRedPacketSpentOnAnEarlierOrderIsRefusedAtCheckout() throws Exception {
		fuelCard();
		get("/service/apppay/pay.app?payId=2&realPrice=392.73&originalPrice=400&gift=20&giftType=1");
		server.markPaid(server.lastOrderNo(PHONE));
		YouFenQiPayActivity screen = checkoutWithCard(checkout().putExtra("gift", "20").putExtra("type", "1"));
		pay(screen);
		Jobs.awaitToast("红包不可用");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anInstalmentPaidWithSumaPayOpensThePlatformsPageForThePickedCard() throws Exception {
		fuelCard();
		// A second fuel card and a bank card are bound. Item 1 in the card picker is the second
		// card, as the order's account field checks.
		String second = "1000123456789012345";
		Jobs.fuelCard(server, token, PHONE, second);
		bankCard();
		YouFenQiPayActivity screen = checkoutWithCard(checkout());
		tap(screen, R.id.activity_youfenqi_pay_tv_oil_card_number);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		tap(screen, R.id.youfenqi_pay_rel_fengfu_pay);
		pay(screen);
		Intent page = nextIntent();
		String orderNo = server.lastOrderNo(PHONE), url = page.getStringExtra("url");
		assertEquals(second, data("/service/app/orderDetail.app?orderId=" + orderNo, "account"));
		// The pay page URL starts at the server's page for the order, with requestId set to the
		// order number.
		assertTrue(url, url.startsWith(server.url() + "/sdkServer/page/pay.html?requestId=" + orderNo));
		TorsazoWebview web = open(TorsazoWebview.class, page);
		// The web view is taken as the first child of the content view, and the test waits until
		// it has loaded the page URL.
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		await(() -> url.equals(shadowOf(view).getLastLoadedUrl()));
		String path = url.substring(server.url().length());
		// The page is fetched by its path on the server. Its status reads unpaid until markPaid,
		// then paid, and the fuel money follows.
		assertTrue(Jobs.get(server, path).contains("状态：未支付"));
		assertEquals("0", oilMoney());
		server.markPaid(orderNo);
		assertTrue(Jobs.get(server, path).contains("状态：已支付"));
		assertEquals("100", oilMoney());
	}

	@Test
	public void checkoutRulesANewCardTheAgreementAndTheBankCardGate() throws Exception {
		// No fuel card is bound here, so the new-card form shows, waited for by its visibility.
		YouFenQiPayActivity screen = Jobs.open(YouFenQiPayActivity.class, checkout());
		View newCard = screen.findViewById(R.id.activity_youfenqi_pay_lin_oil_block_state);
		await(() -> newCard.getVisibility() == View.VISIBLE);
		tap(screen, R.id.youfenqi_tv_service_agreement);
		PayServiceAgreement agreement = open(PayServiceAgreement.class, nextIntent());
		// The agreement screen loads help page 18 from the server.
		assertTrue(shadowOf((WebView) agreement.findViewById(R.id.service_agreement)).getLastLoadedUrl()
				.endsWith("/weixin/mainpage/help_18.html"));

		((CheckBox) screen.findViewById(R.id.youfenqi_pay_CheckBox)).setChecked(false);
		pay(screen);
		assertEquals("请您同意服务协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) screen.findViewById(R.id.youfenqi_pay_CheckBox)).setChecked(true);
		type(screen, R.id.activity_youfenqi_pay_et_card_number, FUEL_CARD);
		type(screen, R.id.activity_youfenqi_pay_et_card_number2, "9100000000000002");
		pay(screen);
		assertEquals("两次输入的卡号不一致", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.activity_youfenqi_pay_et_card_number2, FUEL_CARD);
		// A seven-digit phone is refused. The checks run in order: agreement, matching card
		// numbers, then phone.
		type(screen, R.id.activity_youfenqi_pay_et_phone_number, "1380000");
		pay(screen);
		assertEquals("请输入正确电话号码", ShadowToast.getTextOfLatestToast());
		// 丰付 without a bank card: to the bank-card form; the new fuel card is bound on the way
		type(screen, R.id.activity_youfenqi_pay_et_phone_number, PHONE);
		tap(screen, R.id.youfenqi_pay_rel_fengfu_pay);
		// With the fengfu pay way and no bank card, pay opens ShiMingAuthenActivity with the
		// add-bank-card toast. The typed fuel card is already in the pay info.
		pay(screen);
		Jobs.expectNext(ShiMingAuthenActivity.class);
		assertEquals("请添加银行卡", ShadowToast.getTextOfLatestToast());
		assertTrue(get("/service/app/getPayInfo.app").contains(FUEL_CARD));
	}

	@Test
	public void theTrialComboPaysATenthOfAYuanForTenYuanOfFuel() throws Exception {
		fuelCard();
		JiaYouTaoCanActivity combos = Jobs.open(JiaYouTaoCanActivity.class);
		// The trial combo's view gets its click listener only once the combos have loaded, so the
		// test waits for it.
		await(() -> combos.findViewById(R.id.tv_9_9).hasOnClickListeners());
		tap(combos, R.id.tv_9_9);
		YouFenQiPayActivity screen = checkoutWithCard(nextIntent());
		// The trial pays 0.1 and, once marked paid, brings 10 of fuel money. has99 then answers
		// errorCode "0".
		assertEquals("0.1", text(screen, R.id.activity_youfenqi_pay_tv_practical_payAmount));
		WXAppStandIn.setNextPaymentPaid(true);
		pay(screen);
		assertFalse(next().isFinishing());
		server.markPaid(server.lastOrderNo(PHONE));
		assertEquals("10", oilMoney());
		assertEquals("0", new JSONObject(get("/service/app/has99.app")).getString("errorCode"));
		// the trial spent: no combo to pick, and the title's back still leads out
		JiaYouTaoCanActivity spent = Jobs.open(JiaYouTaoCanActivity.class);
		tap(spent, R.id.ui_back);
		assertTrue(spent.isFinishing());
	}
}
