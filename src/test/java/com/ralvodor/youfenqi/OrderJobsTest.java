/*
 * Runs the order screens and the referral screens under Robolectric, on top of SignedInJobs, which
 * supplies the signed-in server, builders such as fuelCard and instalmentOrder, and helpers for
 * rows and texts. Tests create orders, payments or referred friends on the server, open a screen,
 * wait until its list loads, then check row texts, the intents that taps start and the toasts
 * shown. Network listening is checked with WalletJobsTest helpers, paging by scrolling to the list
 * end, and refreshing by a synthetic pull-down. Failure cases turn the server off with
 * Jobs.networkDown or expire the token, then check that loading dialogs close or sign-in is asked
 * for.
 */
package com.ralvodor.youfenqi;

import static com.ralvodor.youfenqi.Jobs.await;
import static com.ralvodor.youfenqi.Jobs.next;
import static com.ralvodor.youfenqi.Jobs.nextIntent;
import static com.ralvodor.youfenqi.Jobs.tap;
import static com.ralvodor.youfenqi.Jobs.type;
import static com.ralvodor.youfenqi.WalletJobsTest.listening;
import static com.ralvodor.youfenqi.WalletJobsTest.listensOnlyWhileShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralvodor.youfenqi.activity.GuidePageActivity;
import com.ralvodor.youfenqi.activity.MyOderMonthActivity;
import com.ralvodor.youfenqi.activity.MyOrderActivity;
import com.ralvodor.youfenqi.activity.MyOrderNoPayActivity;
import com.ralvodor.youfenqi.activity.MyTuiguangActivity;
import com.ralvodor.youfenqi.activity.YouFenQiPayActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.BoundBankCardActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.ShiMingRenZhengActivity;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.activity.wode.HongBaoShouYiActivity;
import com.ralvodor.youfenqi.activity.wode.HongBaoTiXianActivity;
import com.ralvodor.youfenqi.activity.wode.MyFenRunActivity;
import com.ralvodor.youfenqi.activity.wode.MyOrderNewActivity;
import com.ralvodor.youfenqi.activity.wode.OrderXiangQingActivity;
import com.ralvodor.youfenqi.activity.wode.TuiGuangEarnMoneyActivity;
import com.ralvodor.youfenqi.bean.NoPayBean;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.wxapi.WXEntryActivity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Orders (jobs.md §6 and wode.OrderXiangQingActivity): the order lists, an order's detail and months, unpaid orders;
 * referral and sharing (§8): earnings by level, friends, the WeChat share, red-packet income.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends SignedInJobs {

	@Test
	public void myOrdersShowEachOrderAndARowOpensItsDetail() throws Exception {
		// This list shows its first order at position 0, while the MyOrderActivity and
		// MyOrderNoPayActivity lists show theirs at position 1 with rowCount 1.
		fuelCard();
		String orderId = instalmentOrder();
		ListView list = Jobs.open(MyOrderNewActivity.class).findViewById(R.id.my_order_list);
		await(() -> list.getAdapter() != null);
		View row = row(list, 0);
		// One instalment order is 400 in total over four months at 100 each, and 392.73 of it is
		// due now, as the pay intent below also shows.
		assertEquals("悠分期", text(row, R.id.order_leixing));
		assertEquals("392.73元", text(row, R.id.order_money));
		assertEquals("待支付", text(row, R.id.order_paymsg));
		assertEquals("卡号：" + FUEL_CARD, text(row, R.id.order_card));
		row.performClick();
		Intent detail = Jobs.expectNext(OrderXiangQingActivity.class);
		assertEquals(orderId, detail.getStringExtra("orderid"));
	}

	@Test
	public void anOrdersDetailShowsItsMonthlyTopUpsAndCallsSupport() throws Exception {
		fuelCard();
		String orderId = instalmentOrder();
		// Marked paid on the server so that the detail reports a successful payment and lists its
		// months.
		server.markPaid(orderId);
		OrderXiangQingActivity screen = open(OrderXiangQingActivity.class,
				intent(OrderXiangQingActivity.class, "orderid", orderId));
		await(() -> text(screen, R.id.order).length() > 0);
		assertEquals("微信支付成功", text(screen, R.id.order));
		assertEquals(orderId, text(screen, R.id.order_bianhao));
		assertEquals("392.73", text(screen, R.id.order_jine));
		assertEquals(FUEL_CARD, text(screen, R.id.chongzhi_account));
		ListView months = screen.findViewById(R.id.dingdan_xiangqing_list);
		// Four rows of 100 each add up to the order's total of 400 over four months.
		assertEquals(4, months.getAdapter().getCount());
		assertEquals("100元", text(row(months, 0), R.id.xiangqing_money));

		tap(screen, R.id.phone_customer);
		// Confirming the call dialog starts ACTION_CALL with a tel: URI for the same number shown
		// in its message.
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("4000000000", text(call.getWindow().getDecorView(), R.id.tv_message));
		call.findViewById(R.id.alert_btn_sure).performClick();
		Intent dial = nextIntent();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void anOrdersDetailSaysWhenItCannotBeShown() throws Exception {
		// An unknown id: the loading dialog captured right after opening must be closed once the
		// not-found toast shows.
		open(OrderXiangQingActivity.class, intent(OrderXiangQingActivity.class, "orderid", "99999"));
		Dialog loading = ShadowDialog.getLatestDialog();
		Jobs.awaitToast("订单不存在");
		assertFalse(loading.isShowing());
		// With the server unreachable the same id gives the network-failure toast instead, and
		// that load's own dialog must also close.
		Jobs.networkDown(server);
		open(OrderXiangQingActivity.class, intent(OrderXiangQingActivity.class, "orderid", "99999"));
		Dialog again = ShadowDialog.getLatestDialog();
		Jobs.awaitToast("获取到订单详情的数据失败,请检查网络");
		assertFalse(again.isShowing());
	}

	@Test
	public void paidOrdersOpenTheirMonths() throws Exception {
		fuelCard();
		server.markPaid(instalmentOrder());
		ListView list = Jobs.open(MyOrderActivity.class).findViewById(R.id.lvListView);
		await(() -> rowCount(list) == 1);
		// This list's single paid order sits at position 1 and shows the 400 total and the 4
		// months.
		View row = row(list, 1);
		assertEquals("400元共", text(row, R.id.pay_money));
		assertEquals("4个月", text(row, R.id.pay_item_month));
		// Clicking position 1 with id 1 opens the months screen for that order.
		list.performItemClick(row, 1, 1);
		Activity months = next();
		assertTrue(months instanceof MyOderMonthActivity);
		ListView monthList = months.findViewById(R.id.my_order_month_listview);
		assertEquals(4, monthList.getAdapter().getCount());
		// Right after payment only the first month counts as topped up, and the rest are still
		// open.
		assertEquals("已充值", text(row(monthList, 0), R.id.month_state));
		assertEquals("未充值", text(row(monthList, 1), R.id.month_state));
	}

	@Test
	public void unpaidOrdersPayOpensCheckoutAndDeleteRemovesTheOrder() throws Exception {
		fuelCard();
		String orderId = instalmentOrder();
		ListView list = Jobs.open(MyOrderNoPayActivity.class).findViewById(R.id.nopay_lvListView);
		await(() -> rowCount(list) == 1);
		View row = row(list, 1);
		assertEquals("400", text(row, R.id.nopay_item_total));
		assertEquals("(4个月)", text(row, R.id.nopay_item_month_tv));
		// The pay button hands the whole order to checkout as string extras, with the 400 total,
		// 392.73 due, 4 months and state 2.
		row.findViewById(R.id.already_pay_money).performClick();
		Intent pay = Jobs.expectNext(YouFenQiPayActivity.class);
		assertEquals("400", pay.getStringExtra("grossAmount"));
		assertEquals("392.73", pay.getStringExtra("payAmount"));
		assertEquals("4", pay.getStringExtra("month"));
		// monthRecharge arrives as "100.0", the text of a double, while the other amounts are
		// plain integers or decimals.
		assertEquals("100.0", pay.getStringExtra("monthRecharge"));
		assertEquals("2", pay.getStringExtra("comboState"));

		// A delete must remove the row locally and the order on the server, which is checked
		// through the unpaid-orders endpoint.
		row.findViewById(R.id.delete_order).performClick();
		Jobs.awaitToast("删除订单成功");
		assertEquals(0, rowCount(list));
		assertFalse(get("/service/app/getNoPayOrders.app").contains(orderId));
	}

	@Test
	public void anOrderPaidWhileListedIsNotShownAsDeleted() throws Exception {
		fuelCard();
		String orderId = instalmentOrder();
		ListView list = Jobs.open(MyOrderNoPayActivity.class).findViewById(R.id.nopay_lvListView);
		await(() -> rowCount(list) == 1);
		// Paid after the list loaded, so the screen still shows it as unpaid. The server must
		// refuse the delete, and the row stays.
		server.markPaid(orderId);
		row(list, 1).findViewById(R.id.delete_order).performClick();
		Jobs.awaitToast("已支付的订单不能删除");
		assertEquals(1, rowCount(list));
	}

	@Test
	public void deleteTappedTwiceRemovesOnlyItsOrder() throws Exception {
		fuelCard();
		instalmentOrder();
		instalmentOrder();
		ListView list = Jobs.open(MyOrderNoPayActivity.class).findViewById(R.id.nopay_lvListView);
		await(() -> rowCount(list) == 2);
		// kept is read from data item 1, while the button belongs to view row 1, which holds the
		// other order.
		String kept = ((NoPayBean) rows(list).getItem(1)).getId();
		View delete = row(list, 1).findViewById(R.id.delete_order);
		// Two quick taps give two toasts, yet only the tapped order goes, and the kept id moves to
		// data index 0.
		delete.performClick();
		delete.performClick();
		await(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(1, rowCount(list));
		assertEquals(kept, ((NoPayBean) rows(list).getItem(0)).getId());
	}

	@Test
	public void thePaidOrderListLoadsTheNextPageAtItsEnd() throws Exception {
		fuelCard();
		// Eleven paid orders: the first page holds 10, and reaching the end loads the eleventh.
		for (int i = 0; i < 11; i++) {
			server.markPaid(instalmentOrder());
		}
		ListView list = Jobs.open(MyOrderActivity.class).findViewById(R.id.lvListView);
		await(() -> rowCount(list) == 10);
		scrollToEnd(list);
		await(() -> rowCount(list) == 11);
	}

	/** No dialog (a loading one) is left showing. */
	@Test
	public void myOrdersLeaveNoSpinnerWhenTheNetworkChangesTwiceWhileLoading() throws Exception {
		Jobs.open(MyOrderNewActivity.class);
		await(Jobs::noDialogShowing);
		// Sent back to back without waiting, so the reloads they start overlap. Whatever loading
		// dialogs they open must all be closed in the end.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await(Jobs::noDialogShowing);
	}

	@Test
	public void orderAndReferralScreensListenForTheNetworkOnlyWhileShown() throws Exception {
		// Receiver classes and screens are paired by index. Each screen must listen only while
		// resumed, and after destroy no instance of its receiver may remain registered.
		Class<?>[] receivers = { MyOrderNewActivity.NetReceiver.class, MyFenRunActivity.NetReceiver.class,
				HongBaoShouYiActivity.NetReceiver.class };
		List<ActivityController<? extends Activity>> screens = Arrays.asList(
				Robolectric.buildActivity(MyOrderNewActivity.class).setup(),
				Robolectric.buildActivity(MyFenRunActivity.class).setup(),
				Robolectric.buildActivity(HongBaoShouYiActivity.class).setup());
		for (int i = 0; i < receivers.length; i++) {
			listensOnlyWhileShown(screens.get(i), receivers[i]);
			screens.get(i).pause().stop().destroy();
			assertEquals(0, listening(receivers[i]));
		}
	}

	@Test
	public void anExpiredSessionSendsTheOrderListsToSignIn() throws Exception {
		// An expired token sends MyOrderNewActivity to LoginActivity.
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "token", "expired");
		Jobs.open(MyOrderNewActivity.class);
		Jobs.expectNext(LoginActivity.class);
		// MyOrderActivity reacts differently: it goes to GuidePageActivity and shows the
		// session-timeout toast.
		Jobs.open(MyOrderActivity.class);
		Jobs.expectNext(GuidePageActivity.class);
		assertEquals("登录超时，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	// ---- referral and sharing

	/** A friend (level 1) and the friend's friend (level 2), each with a paid 10000-yuan term purchase. */
	private void friendsWhoBought() throws Exception {
		// The first friend signs up with the signed-in user's PHONE as referrer, and the second
		// with the first friend.
		boughtTerm(signUp("13800000031", PHONE), "13800000031", 10000);
		boughtTerm(signUp("13800000032", "13800000031"), "13800000032", 10000);
	}

	@Test
	public void theReferralMenuLeadsToBothEarnings() throws Exception {
		TuiGuangEarnMoneyActivity menu = Jobs.open(TuiGuangEarnMoneyActivity.class);
		tap(menu, R.id.fenrun_shouyi_lin);
		Jobs.expectNext(MyFenRunActivity.class);
		tap(menu, R.id.hongbao_lin);
		Jobs.expectNext(HongBaoShouYiActivity.class);
	}

	@Test
	public void referralEarningsShowTotalsAndTheFriendsOfEachLevel() throws Exception {
		friendsWhoBought();
		MyFenRunActivity screen = Jobs.open(MyFenRunActivity.class);
		ListView list = screen.findViewById(R.id.tuiguang_list);
		// A 10000 purchase earns 100 at level 1 (1%) and 50 at level 2 (0.5%), for 150 from two
		// people. The list first shows level 1 with a single row.
		await(() -> "150元".equals(text(screen, R.id.my_tuiguang_tv_zong_money)) && rowCount(list) == 1);
		assertEquals("2人", text(screen, R.id.my_tuiguang_tv_person_num));
		assertEquals("100元", text(screen, R.id.my_tuiguang_tv_1_ji_money));
		assertEquals("50元", text(screen, R.id.my_tuiguang_tv_2_ji_money));
		assertEquals("1人", text(screen, R.id.my_tuiguang_tv_2_ji_person));
		assertEquals("0人", text(screen, R.id.my_tuiguang_tv_3_ji_person));
		// Phone numbers are shown with their middle digits masked.
		assertEquals("138****0031", text(row(list, 1), R.id.phone_tv));
		assertEquals("100元", text(row(list, 1), R.id.leiji_earn_tv));
		// The level-2 tab reloads the same list with the friend's friend and that friend's
		// earnings.
		tap(screen, R.id.my_tuiguang_lin_2_ji);
		await(() -> "138****0032".equals(text(row(list, 1), R.id.phone_tv)));
		assertEquals("50元", text(row(list, 1), R.id.leiji_earn_tv));
	}

	@Test
	public void referralScreensWithoutTheServerStopLoading() throws Exception {
		// Both screens start a load that fails, and each must close its loading dialog.
		Jobs.networkDown(server);
		Jobs.open(MyFenRunActivity.class);
		Jobs.open(HongBaoShouYiActivity.class);
		await(Jobs::noDialogShowing);
	}

	@Test
	public void theFriendListAsksForAPageAgainWhenItFailedToCome() throws Exception {
		// Twenty-one friends fill one page of 20 with one left for the second page.
		for (int i = 0; i < 21; i++) {
			signUp("1390000" + (1000 + i), PHONE);
		}
		ListView list = Jobs.open(MyFenRunActivity.class).findViewById(R.id.tuiguang_list);
		await(() -> rowCount(list) == 20);
		// the network drops while the next page is asked for, and comes back
		Jobs.networkDown(server);
		scrollToEnd(list);
		Jobs.awaitToast("请检查网络");
		// Pointing the youfenqi.server property back at the server's url makes it reachable again.
		// The next scroll must ask for the failed page once more.
		System.setProperty("youfenqi.server", server.url());
		scrollToEnd(list);
		await(() -> rowCount(list) == 21);
	}

	@Test
	public void theFriendListPagesAndShowsPageOneAgainOnReturn() throws Exception {
		for (int i = 0; i < 21; i++) {
			signUp("1390000" + (1000 + i), PHONE);
		}
		ActivityController<MyFenRunActivity> controller = Robolectric.buildActivity(MyFenRunActivity.class).setup();
		MyFenRunActivity screen = controller.get();
		ListView list = screen.findViewById(R.id.tuiguang_list);
		await(() -> rowCount(list) == 20 && "21人".equals(text(screen, R.id.my_tuiguang_tv_person_num)));
		scrollToEnd(list);
		await(() -> rowCount(list) == 21);
		// back from another screen (e.g. WeChat after sharing): the list starts again from its first page
		controller.pause().resume();
		// Resuming drops the list back to 20 rows, and paging from there still reaches the 21st.
		await(() -> rowCount(list) == 20);
		scrollToEnd(list);
		await(() -> rowCount(list) == 21);
	}

	@Test
	public void sharingTheInviteLinkGoesToWeChatAndBack() throws Exception {
		MyFenRunActivity screen = Jobs.open(MyFenRunActivity.class);
		tap(screen, R.id.tuiguang_fenxiang);
		// The share dialog's button leads to WXEntryActivity, which shows the success toast and
		// finishes itself.
		ShadowDialog.getLatestDialog().findViewById(R.id.weixin_tiaozhuan).performClick();
		Activity back = next();
		assertTrue(back instanceof WXEntryActivity && back.isFinishing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	/** The intent WeChat answers a share with. */
	private static Intent shareAnswer(int errCode) {
		// Only errCode changes between calls: -3 and -6 below lead to different toasts and sign-in
		// states.
		return intent(WXEntryActivity.class).putExtra("wxstandin.resp.type", 2)
				.putExtra("wxstandin.resp.errCode", errCode);
	}

	@Test
	public void weChatAnswersAreToldAndAnUnknownOneSignsOut() throws Exception {
		// IS_LOGIN is set first so that the test can see whether an answer clears it.
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "IS_LOGIN", true);
		Jobs.open(WXEntryActivity.class, shareAnswer(-3));
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		assertTrue((Boolean) SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), "IS_LOGIN", false));
		// -6 is not a known answer, so the screen shows its return toast and signs out. Each
		// getParam default is the opposite of the expected value, so a missing key fails too.
		Jobs.open(WXEntryActivity.class, shareAnswer(-6));
		assertEquals("分享返回", ShadowToast.getTextOfLatestToast());
		assertFalse((Boolean) SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), "IS_LOGIN", true));
	}

	@Test
	public void redPacketIncomeShowsItsLogAndWithdrawalPassesTheGates() throws Exception {
		get("/service/app/grabMoney.app");
		// One red packet grabbed earlier gives the 1.88 income and the single log row checked
		// here.
		HongBaoShouYiActivity screen = Jobs.open(HongBaoShouYiActivity.class);
		ListView list = screen.findViewById(R.id.hongbao_shouyi_list);
		await(() -> rowCount(list) == 1);
		assertEquals("1.88", text(screen, R.id.hongbao_zong_shouyi_tv));
		assertEquals("红包收益", text(row(list, 1), R.id.yu_e_taocan));
		assertEquals("1.88", text(row(list, 1), R.id.hongbao_yu_e_money));

		tap(screen, R.id.hongbao_tixian);
		// Withdrawal checks its requirements in order: without real-name verification it opens the
		// verification screen with state "0".
		Intent realName = Jobs.expectNext(ShiMingRenZhengActivity.class);
		assertEquals("0", realName.getStringExtra("hasRealizedState"));
		// Once the user is verified on the server, the same tap moves on to card binding, and with
		// a card bound it opens the withdrawal screen.
		Jobs.realName(server, token);
		tap(screen, R.id.hongbao_tixian);
		Jobs.expectNext(BoundBankCardActivity.class);
		bankCard();
		tap(screen, R.id.hongbao_tixian);
		Jobs.expectNext(HongBaoTiXianActivity.class);
	}

	/** A finger pulls the list down from its top and lets go. */
	private static void pullDown(ListView list) {
		((AbsListView.OnScrollListener) list).onScroll(list, 0, 5, list.getCount());
		// The scroll callback first tells the list it sits at its top. The drag then runs from y
		// 10 to 60 to 2000 before the finger lifts, all with one timestamp.
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 60, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 2000, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 2000, 0));
	}

	@Test
	public void theRedPacketLogPagesOnAfterARefresh() throws Exception {
		get("/service/app/grabMoney.app");
		payPassword();
		bankCard();
		// Each call withdraws 0.1 to the bound card, checked against the pay password set above.
		String withdraw = "/service/app/redMoneyWithdraw.app?money=0.1&payPassword=" + PAY_PASSWORD + "&cardId="
				+ new JSONObject(get("/service/app/getTrueCardInfo.app")).getString("cardId");
		// Ten withdrawals plus the grab make 11 log entries, one more than the first page of 10
		// shows.
		for (int i = 0; i < 10; i++) {
			get(withdraw);
		}
		ListView list = Jobs.open(HongBaoShouYiActivity.class).findViewById(R.id.hongbao_shouyi_list);
		// The newest entry, a withdrawal, leads the list.
		await(() -> rowCount(list) == 10);
		assertEquals("红包提现", text(row(list, 1), R.id.yu_e_taocan));
		get(withdraw);
		// The eleventh withdrawal is made after the list loaded, so only a refresh can show it.
		pullDown(list);
		// 1.88 minus eleven withdrawals of 0.1 leaves 0.78, so this balance proves the refreshed
		// first page includes the latest withdrawal.
		await(() -> "0.78".equals(text(row(list, 1), R.id.hongbao_yu_e)));
		scrollToEnd(list);
		// Twelve rows are eleven withdrawals plus the grab, so paging after the refresh reaches
		// the last entry.
		await(() -> rowCount(list) == 12);
	}

	@Test
	public void theOlderReferralScreenShowsTheSameEarnings() throws Exception {
		friendsWhoBought();
		MyTuiguangActivity screen = Jobs.open(MyTuiguangActivity.class);
		ListView list = screen.findViewById(R.id.tuiguang_list);
		// The older screen must reach the same 150 total and one-row level-1 list as
		// MyFenRunActivity.
		await(() -> "150元".equals(text(screen, R.id.my_tuiguang_tv_zong_money)) && rowCount(list) == 1);
		assertEquals("1人", text(screen, R.id.my_tuiguang_tv_1_ji_person));
		// Here a row shows a nickname made from the friend's last four digits instead of the
		// masked phone.
		assertEquals("悠友0031", text(row(list, 1), R.id.nicheng_tv));
	}
}
