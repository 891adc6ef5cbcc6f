/*
 * Drives the home tabs, message centre, personal hub and several standalone screens under
 * Robolectric against a running test server, using the server, token, PHONE and list helpers
 * inherited from SignedInJobs. Each test opens a screen with Jobs.open or an ActivityController,
 * waits with Jobs.await while the main looper and server replies run, then taps views and checks
 * the started intent, drawable, toast, dialog or saved preference. Started screens are read from
 * the application's shadow queue, so forgetStarts empties it before a tap whose result is checked.
 * Tests that close a screen offline also check that its network receiver is gone.
 */
package com.ralvodor.youfenqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.youfenqi.activity.DingZhiActivity;
import com.ralvodor.youfenqi.activity.MainActivity;
import com.ralvodor.youfenqi.activity.MessageCenter;
import com.ralvodor.youfenqi.activity.MyFriendActivity;
import com.ralvodor.youfenqi.activity.NotificationActivity;
import com.ralvodor.youfenqi.activity.ProductSelectActivity;
import com.ralvodor.youfenqi.activity.SelectCitysActivity;
import com.ralvodor.youfenqi.activity.WZQueryActivity;
import com.ralvodor.youfenqi.activity.WoDeActivity;
import com.ralvodor.youfenqi.activity.bankCardRefuel.ShiMingRenZhengActivity;
import com.ralvodor.youfenqi.activity.fuelCardRefuel.EventExplainActivity;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.activity.wode.MyCardBaoActivity;
import com.ralvodor.youfenqi.activity.wode.MyOrderNewActivity;
import com.ralvodor.youfenqi.activity.wode.MyQianBaoActivity;
import com.ralvodor.youfenqi.activity.wode.MyYouHuiQuanActivityTwo;
import com.ralvodor.youfenqi.activity.wode.ProductWebView;
import com.ralvodor.youfenqi.activity.wode.QueryShiMingActivity;
import com.ralvodor.youfenqi.activity.wode.SetActivity;
import com.ralvodor.youfenqi.activity.wode.TuiGuangEarnMoneyActivity;
import com.ralvodor.youfenqi.constant.OtherConstant;
import com.ralvodor.youfenqi.service.UpdateService;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the main tabs and home (jobs.md §2) and the unstarted screens of §10 that do something. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends SignedInJobs {

	// ---- helpers

	private static void forgetStarts() {
		// Jobs.nextIntent pops the oldest queued start, so without this it could answer the intent
		// of an earlier open or tap instead of the one under test.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** Taps and answers the screen the app asks for. */
	private static Intent tapFor(Activity screen, int id) throws Exception {
		// The order matters: clear the queue, tap (which idles the main looper), then wait up to
		// Jobs.WAIT_MS for a start; the test fails if none comes.
		forgetStarts();
		Jobs.tap(screen, id);
		return Jobs.nextIntent();
	}

	/**
	 * Only the target class name is compared, because the intent is read from the queue and no
	 * activity is created for it.
	 */
	private static void assertScreen(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/**
	 * ProductWebView intents carry the page title in the "baoxian" extra and the address in "url".
	 * Only the url's end is compared, since its host is the test server's, and the full url is the
	 * failure message.
	 */
	private static void assertWeb(String title, String urlEnd, Intent intent) {
		assertScreen(ProductWebView.class, intent);
		assertEquals(title, intent.getStringExtra("baoxian"));
		assertTrue(intent.getStringExtra("url"), intent.getStringExtra("url").endsWith(urlEnd));
	}

	/**
	 * Answers the resource id the image's drawable was created from, as recorded by Robolectric's
	 * shadow, or 0 when no drawable is set, so it can be compared with R.drawable ids.
	 */
	private static int shownImage(Activity screen, int id) {
		ImageView image = (ImageView) screen.findViewById(id);
		return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/**
	 * The shown tab is taken from the tabpager's current item, not from which icon is selected.
	 */
	private static int currentTab(Activity main) {
		return ((ViewPager) main.findViewById(R.id.tabpager)).getCurrentItem();
	}

	/** A new user's home once its messages came in (the bell marks them). */
	private MainActivity home() throws Exception {
		// The bell showing xiaoxi_2 is the sign that home's first server replies have been
		// handled, so later taps see a loaded screen.
		MainActivity main = Jobs.open(MainActivity.class);
		Jobs.await(() -> shownImage(main, R.id.discount_tixing_im) == R.drawable.xiaoxi_2);
		return main;
	}

	/** Nine paid purchases: with the two broadcasts, eleven push messages. */
	private void elevenMessages() throws Exception {
		// Eleven is one more than the first page of ten that the message centre test expects, so
		// scrolling to the end must fetch exactly one more row.
		for (int i = 0; i < 9; i++) {
			boughtTerm(token, PHONE, 100);
		}
	}

	// ---- MainActivity

	@Test
	public void tabsSwitchOnTap() throws Exception {
		// A plain open starts on tab 0.
		MainActivity main = Jobs.open(MainActivity.class);
		assertEquals(0, currentTab(main));
		// Tapping lin2, lin3, lin4, then lin1 walks the pager 1, 2, 3 and back to 0; (i + 1) % 4
		// gives that, e.g. i = 3 gives 0. Each tap must select its own icon, and the last check
		// shows the first tapped icon lost its selection.
		int[] tabs = { R.id.lin2, R.id.lin3, R.id.lin4, R.id.lin1 };
		int[] icons = { R.id.product_iv, R.id.hongbao_iv, R.id.youfenqi_iv, R.id.me_iv };
		for (int i = 0; i < tabs.length; i++) {
			Jobs.tap(main, tabs[i]);
			assertEquals((i + 1) % 4, currentTab(main));
			assertTrue(main.findViewById(icons[i]).isSelected());
		}
		assertFalse(main.findViewById(R.id.product_iv).isSelected());
	}

	@Test
	public void fragidOneOpensSavingsTab() {
		// The string "1" in fragid lands on pager item 2, with hongbao_iv selected.
		MainActivity main = Jobs.open(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragid", "1"));
		assertEquals(2, currentTab(main));
		assertTrue(main.findViewById(R.id.hongbao_iv).isSelected());
	}

	@Test
	public void olderVersionOffersUpdateAndDownloadsApk() throws Exception {
		// Setting the installed versionName to "0.9" in the shadow package manager makes the app's
		// check see the server's version as newer.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
		Jobs.open(MainActivity.class);
		// The dialog only appears after the version reply comes back, hence the wait.
		Jobs.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.home_check_title)).getText().toString());
		assertEquals("当前版本", ((TextView) dialog.findViewById(R.id.home_check_message)).getText().toString());

		// Confirming must close the dialog and start UpdateService; its intent is taken from the
		// application's started-service queue.
		dialog.findViewById(R.id.check_sure).performClick();
		assertFalse(dialog.isShowing());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		// The apk path is downloadDir plus app_name and ".apk"; deleting it first keeps a file
		// from an earlier run from satisfying the length wait.
		File apk = new File(OtherConstant.downloadDir,
				RuntimeEnvironment.getApplication().getString(R.string.app_name) + ".apk");
		apk.delete();
		// Robolectric does not run started services by itself, so the test builds UpdateService
		// with the captured intent and calls startCommand with flags 0 and startId 1.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		Jobs.await(() -> apk.length() > 0);
		assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("youfenqi 1.0"));
	}

	@Test
	public void networkChangesOfferTheUpdateOnceAndHomeLetsGoOfItsReceiverOffline() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
		// The controller is kept so the test can later drive the activity through pause, stop and
		// destroy.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Jobs.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog first = ShadowDialog.getLatestDialog();
		// A connectivity change must put up a new dialog (a different latest one) and leave the
		// first one closed, so only one update offer is ever showing.
		WalletJobsTest.networkChanges();
		Jobs.await(() -> ShadowDialog.getLatestDialog() != first);
		assertFalse(first.isShowing());

		// The receiver must be unregistered on destroy even while the network is off; the
		// listening count must then be 0.
		WalletJobsTest.offline();
		controller.pause().stop().destroy();
		assertEquals(0, WalletJobsTest.listening(MainActivity.NetReceiver.class));
	}

	@Test
	public void currentVersionShowsNoUpdateDialog() throws Exception {
		MainActivity main = Jobs.open(MainActivity.class);
		// The read defaults to true, so the wait ends only once the app has stored false after its
		// version check; by then no dialog may have been shown.
		Jobs.await(() -> Boolean.FALSE.equals(SharedPreferencesUtils.getParam(main, "IS_UPDATE_VERSION", true)));
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void doubleBackExits() {
		MainActivity main = Jobs.open(MainActivity.class);
		// Two back presses are sent back to back without advancing the clock: the first shows a
		// toast and keeps the activity, the second finishes it.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	// ---- YouFenQiMainFragment

	@Test
	public void noticeTapOpensTheShownNotice() throws Exception {
		MainActivity main = home();
		TextView notice = (TextView) main.findViewById(R.id.discount_oil_marquee);
		// The notice text arrives with a server reply, so the test waits for it before reading it.
		Jobs.await(() -> notice.getText().length() > 0);
		String shown = notice.getText().toString();
		Intent web = tapFor(main, R.id.discount_jiayou_upMarquee_tv);
		// The expected page depends on the notice being shown: text starting with the fuel-card
		// prefix maps to help_32.html, any other text to help_31.html. The tap goes to
		// discount_jiayou_upMarquee_tv, not to the marquee itself.
		assertWeb("小油头条", shown.startsWith("储油卡") ? "help_32.html" : "help_31.html", web);
	}

	@Test
	public void bannerTapOpensItsPage() throws Exception {
		MainActivity main = home();
		ViewPager gallery = (ViewPager) main.findViewById(R.id.discount_gallery);
		Jobs.await(() -> gallery.getChildCount() > 0);
		// The page in view is the child whose left edge equals the pager's scroll offset, because
		// the pager's child order need not follow its item order.
		View shown = null;
		for (int i = 0; i < gallery.getChildCount(); i++) {
			if (gallery.getChildAt(i).getLeft() == gallery.getScrollX()) {
				shown = gallery.getChildAt(i);
			}
		}
		forgetStarts();
		shown.performClick();
		// Banner pages open with an empty title; item 0 links to help_28.html and any other item
		// to help_30.html.
		assertWeb("", gallery.getCurrentItem() == 0 ? "help_28.html" : "help_30.html", Jobs.nextIntent());
	}

	@Test
	public void homeShortcuts() throws Exception {
		MainActivity main = home();
		assertScreen(WoDeActivity.class, tapFor(main, R.id.youfenqi_main_title_left));
		assertScreen(MessageCenter.class, tapFor(main, R.id.youfenqi_main_title_right));
		assertScreen(MyYouHuiQuanActivityTwo.class, tapFor(main, R.id.youfenqi_main_lin_kaquan));
		assertScreen(TuiGuangEarnMoneyActivity.class, tapFor(main, R.id.youfenqi_main_lin_yaoqing));
		assertWeb("我要加盟", "onlyagent.html", tapFor(main, R.id.youfenqi_main_lin_jiameng));
		assertWeb("品牌介绍", "help_31.html", tapFor(main, R.id.youfenqi_main_lin_pinpai));
		assertWeb("媒体报道", "help_28.html", tapFor(main, R.id.youfenqi_main_lin_meiti));
		assertWeb("创新模式", "help_32.html", tapFor(main, R.id.youfenqi_main_lin_moshi));
		assertWeb("使用帮助", "help_30.html", tapFor(main, R.id.youfenqi_main_lin_bangzhu));
		// These two shortcuts start nothing and only toast; the reset keeps an earlier toast from
		// satisfying the check.
		for (int id : new int[] { R.id.youfenqi_main_lin_jieyou, R.id.youfenqi_main_lin_baoxian }) {
			ShadowToast.reset();
			Jobs.tap(main, id);
			assertEquals("暂未开放,敬请期待!", ShadowToast.getTextOfLatestToast());
		}
		// These three shortcuts switch the pager to tabs 1, 2 and 3 rather than starting a screen.
		int[][] tabs = { { R.id.youfenqi_main_lin_chezhubang, 1 }, { R.id.youfenqi_main_lin_chuyouka, 2 },
				{ R.id.youfenqi_main_lin_jiayouka, 3 } };
		for (int[] tab : tabs) {
			Jobs.tap(main, tab[0]);
			assertEquals(tab[1], currentTab(main));
		}
	}

	@Test
	public void bellMarksNewMessagesUntilTheCentreIsOpened() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		Jobs.await(() -> shownImage(main, R.id.discount_tixing_im) == R.drawable.xiaoxi_2);
		// The user id is fetched from the server with the test's token and then awaited in the
		// app's preferences, so the app has loaded this user before the centre opens.
		String userId = new JSONObject(Jobs.get(server, "/service/app/getUser.app?token=" + token)).getJSONObject("user")
				.getString("id");
		Jobs.await(() -> userId.equals(SharedPreferencesUtils.getParam(main, "userId", "")));

		forgetStarts();
		Jobs.tap(main, R.id.youfenqi_main_title_right);
		// Jobs.next actually starts the requested screen, so the centre runs and loads its
		// messages.
		Activity centre = Jobs.next();
		// The centre writes pushTime once its messages have loaded; opening it alone does not
		// clear the bell.
		Jobs.await(() -> !"".equals(SharedPreferencesUtils.getParam(centre, "pushTime", "")));
		// Only the resume makes home check again, and the bell must then switch to xiaoxi_1.
		controller.pause().resume();
		Jobs.await(() -> shownImage(main, R.id.discount_tixing_im) == R.drawable.xiaoxi_1);
	}

	@Test
	public void unreachableServerOnResumeLogsOut() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		Jobs.await(() -> shownImage(main, R.id.discount_tixing_im) == R.drawable.xiaoxi_2);
		// networkDown points the app at a missing path, so the request made on resume fails at
		// once and must log out: LoginActivity is started, IS_LOGIN becomes false and home
		// finishes.
		Jobs.networkDown(server);
		forgetStarts();
		controller.pause().resume();
		assertScreen(LoginActivity.class, Jobs.nextIntent());
		assertEquals(false, SharedPreferencesUtils.getParam(main, "IS_LOGIN", true));
		assertTrue(main.isFinishing());
	}

	@Test
	public void leftHomeTurnsNoMoreNotices() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		TextView home = (TextView) main.findViewById(R.id.discount_oil_marquee);
		TextView term = (TextView) main.findViewById(R.id.marquee);
		// Both the home notice and the marquee on the other tab must have text before the screen
		// is left.
		Jobs.await(() -> home.getText().length() > 0 && term.getText().length() > 0);
		controller.pause().stop().destroy();
		// After destroy, a network change plus a 4.5 s wait and a looper idle would let any
		// leftover receiver or timer change the text; both texts must stay as they were.
		WalletJobsTest.networkChanges();
		String shown = home.getText() + "|" + term.getText();
		Thread.sleep(4500);
		ShadowLooper.idleMainLooper();
		assertEquals(shown, home.getText() + "|" + term.getText());
	}

	@Test
	public void homeLeftBeforeTheServerAnswersOpensNothing() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Jobs.await(() -> shownImage(controller.get(), R.id.discount_tixing_im) == R.drawable.xiaoxi_2);
		// The server is stopped first so the requests made on resume go to a stopped server;
		// Jobs.stop then waits for their failures to be handled.
		server.stop();
		forgetStarts();
		// The screen is destroyed before any reply, so these late failures must not start a screen
		// such as login.
		controller.pause().resume().pause().stop().destroy();
		Jobs.stop(server);// the requests' failures come in
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	// ---- MessageCenter

	@Test
	public void messageCentrePagesAndRefreshes() throws Exception {
		// The first page holds ten rows, and the newest row's date must equal the pushTime the
		// centre saves.
		elevenMessages();
		MessageCenter centre = Jobs.open(MessageCenter.class);
		ListView list = (ListView) centre.findViewById(R.id.message_lv);
		Jobs.await(() -> rowCount(list) == 10);
		String newest = ((TextView) rows(list).getView(0, null, list).findViewById(R.id.message_tv_date)).getText()
				.toString();
		assertEquals(newest, SharedPreferencesUtils.getParam(centre, "pushTime", ""));

		// Reaching the end loads the second page with the eleventh message.
		scrollToEnd(list);
		Jobs.await(() -> rowCount(list) == 11);

		// Pulling down reloads the first page only, going back to ten rows, and paging works again
		// afterwards.
		pullDown(list);
		Jobs.await(() -> rowCount(list) == 10);
		scrollToEnd(list);
		Jobs.await(() -> rowCount(list) == 11);

		// the network comes back twice: the first page once more, and no loading dialog left
		centre.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		centre.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Two reloads must leave the list at ten rows, not twenty, with every loading dialog
		// closed.
		Jobs.await(() -> rowCount(list) == 10 && Jobs.noDialogShowing());
	}

	@Test
	public void messageCentreLetsGoOfItsDialogWhenTheServerIsUnreachable() throws Exception {
		Jobs.networkDown(server);
		Jobs.open(MessageCenter.class);
		// The dialog shown on opening must be dismissed when the request fails.
		Jobs.await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** A finger pulls the list down from its top and lets go. */
	private static void pullDown(ListView list) {
		((AbsListView.OnScrollListener) list).onScroll(list, 0, 5, list.getCount());
		// The list is itself an OnScrollListener; telling it the first visible row is 0 lets the
		// pull engage. Then one gesture at a single timestamp moves from y 10 through 60 to 2000
		// and lifts, a long drag.
		long now = SystemClock.uptimeMillis();
		float[] ys = { 10, 60, 2000 };
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, ys[0], 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, ys[1], 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, ys[2], 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, ys[2], 0));
	}

	@Test
	public void expiredSessionLeadsToLogin() throws Exception {
		// A token the server never issued makes the centre's first request answer a session
		// timeout: login is started, a toast is shown and the centre finishes.
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "token", "expired");
		MessageCenter centre = Jobs.open(MessageCenter.class);
		assertScreen(LoginActivity.class, Jobs.nextIntent());
		assertEquals("登录超时，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(centre.isFinishing());
	}

	// ---- WoDeActivity

	@Test
	public void myHubListensOnceWhileShownAndLetsGoOfItsReceiverWhenClosedOffline() throws Exception {
		// Listening is checked while shown; closing the hub offline must still leave no receiver.
		ActivityController<WoDeActivity> me = Robolectric.buildActivity(WoDeActivity.class).setup();
		WalletJobsTest.listensOnlyWhileShown(me, WoDeActivity.NetReceiver.class);
		WalletJobsTest.offline();
		me.pause().stop().destroy();
		assertEquals(0, WalletJobsTest.listening(WoDeActivity.NetReceiver.class));
	}

	@Test
	public void myHubShowsPhoneBadgeAndOpensRows() throws Exception {
		WoDeActivity me = Jobs.open(WoDeActivity.class);
		// The phone number is shown in groups of 3, 4 and 4 digits.
		assertEquals("138 0000 0021", Jobs.text(me, R.id.user_phone));
		Jobs.await(() -> shownImage(me, R.id.shiming_image) == R.drawable.no_shiming);
		// bonusNum is written once the hub's reply has been handled, so the taps below see the
		// loaded screen.
		Jobs.await(() -> !"".equals(SharedPreferencesUtils.getParam(me, "bonusNum", "")));
		Intent realName = tapFor(me, R.id.shiming_panduan);
		assertScreen(ShiMingRenZhengActivity.class, realName);
		// An unverified user is sent to ShiMingRenZhengActivity with hasRealizedState "1".
		assertEquals("1", realName.getStringExtra("hasRealizedState"));

		assertScreen(TuiGuangEarnMoneyActivity.class, tapFor(me, R.id.my_tuigguang_earnmoney_lin));
		assertScreen(MyQianBaoActivity.class, tapFor(me, R.id.my_qianbao_lin));
		assertScreen(MyCardBaoActivity.class, tapFor(me, R.id.my_kabao_lin));
		assertScreen(MyOrderNewActivity.class, tapFor(me, R.id.my_order_lin));
		assertScreen(MyYouHuiQuanActivityTwo.class, tapFor(me, R.id.my_youhuiquan_lin));
		assertWeb("常见问题", "help_30.html", tapFor(me, R.id.my_wenti_lin));
		assertScreen(SetActivity.class, tapFor(me, R.id.my_set_lin));
	}

	@Test
	public void verifiedUserSeesBadgeAndHisRealName() throws Exception {
		// The user is verified through the server with a URL-encoded name and ID card, so the hub
		// shows have_shiming and the same tap opens QueryShiMingActivity instead.
		Jobs.get(server, "/service/ffpay/onlyRealize.app?token=" + token
				+ "&realName=%E5%BC%A0%E4%B8%89&idCard=11010519491231002X");
		WoDeActivity me = Jobs.open(WoDeActivity.class);
		Jobs.await(() -> shownImage(me, R.id.shiming_image) == R.drawable.have_shiming);
		assertScreen(QueryShiMingActivity.class, tapFor(me, R.id.shiming_panduan));
	}

	// ---- §10 screens with something to do

	@Test
	public void notificationShowsItsPage() {
		// The url_noti extra must be loaded unchanged in notifica_wb; the shadow WebView records
		// the last loaded url.
		String url = server.url() + "/weixin/mainpage/help_31.html";
		NotificationActivity page = Jobs.open(NotificationActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class).putExtra("url_noti", url));
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.notifica_wb)).getLastLoadedUrl());
	}

	@Test
	public void customProductRequestIsSent() throws Exception {
		DingZhiActivity request = Jobs.open(DingZhiActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DingZhiActivity.class).putExtra("state", "定制保险"));
		assertEquals("定制保险", Jobs.text(request, R.id.tv_title));
		// Submitting with empty text only toasts; after typing, the screen finishes once the
		// server has replied.
		Jobs.tap(request, R.id.activity_my_more_product_suggest_submit);
		assertEquals("请您输入内容", ShadowToast.getTextOfLatestToast());

		Jobs.type(request, R.id.activity_my_more_product_suggest_editText, "想要一份车险");
		Jobs.tap(request, R.id.activity_my_more_product_suggest_submit);
		Jobs.await(request::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void trafficViolationsOfAPickedCity() throws Exception {
		ProductSelectActivity query = Jobs.open(ProductSelectActivity.class);
		// The query button gets its listener only after the screen's first load, hence the wait.
		Jobs.await(() -> query.findViewById(R.id.query_btn).hasOnClickListeners());
		forgetStarts();
		Jobs.tap(query, R.id.select_citys_lin);
		Activity cities = Jobs.next();
		assertTrue(cities instanceof SelectCitysActivity);
		ListView list = (ListView) cities.findViewById(R.id.select_citys_listview);
		// Row 0 is clicked twice before the picker finishes.
		shadowOf(list).performItemClick(0);// 北京
		shadowOf(list).performItemClick(0);// 北京
		assertTrue(cities.isFinishing());
		// Robolectric does not hand results back, so the picker's result code and intent are
		// passed to the query screen by hand, setting city and plate prefix.
		shadowOf(query).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(),
				shadowOf(cities).getResultIntent());
		assertEquals("北京", Jobs.text(query, R.id.select_citys_tv));
		assertEquals("京", Jobs.text(query, R.id.select_car));

		Jobs.type(query, R.id.select_car_num, "A12345");
		Jobs.type(query, R.id.select_chejia_num, "123456");
		Jobs.type(query, R.id.select_engine_num, "654321");
		forgetStarts();
		// The query opens WZQueryActivity titled prefix plus plate, listing two violations.
		Jobs.tap(query, R.id.query_btn);
		Activity result = Jobs.next();
		assertTrue(result instanceof WZQueryActivity);
		assertEquals("京A12345", Jobs.text(result, R.id.ui_title_content));
		ListView violations = (ListView) result.findViewById(R.id.wzquery_listView);
		assertEquals(2, rowCount(violations));
		View first = rows(violations).getView(0, null, violations);
		assertEquals("北京市朝阳区建国路", ((TextView) first.findViewById(R.id.adapter_wz_query_area)).getText().toString());
		assertTrue(((TextView) first.findViewById(R.id.adapter_wz_query_money)).getText().toString().contains("200"));
	}

	@Test
	public void trafficQueryWithoutNetworkSaysSo() throws Exception {
		// With every request failing, opening the query screen alone shows the network failure
		// toast.
		Jobs.networkDown(server);
		Jobs.open(ProductSelectActivity.class);
		Jobs.awaitToast("查询失败，请检查网络");
	}

	@Test
	public void trafficQueryAnswersWithoutList() throws Exception {
		ProductSelectActivity query = Jobs.open(ProductSelectActivity.class);
		Jobs.await(() -> query.findViewById(R.id.query_btn).hasOnClickListeners());
		Jobs.tap(query, R.id.query_btn);
		assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());

		// The picker's request intent is answered by hand with RESULT_OK and the city_name,
		// city_code and abbr extras that the query screen reads.
		shadowOf(query).receiveResult(tapFor(query, R.id.select_citys_lin), Activity.RESULT_OK,
				new Intent().putExtra("city_name", "上海").putExtra("city_code", "SH").putExtra("abbr", "沪"));
		Jobs.type(query, R.id.select_car_num, "B88888");
		Jobs.type(query, R.id.select_chejia_num, "888888");
		Jobs.type(query, R.id.select_engine_num, "888888");
		// Reset so the earlier empty-plate toast cannot satisfy the wait.
		ShadowToast.reset();
		Jobs.tap(query, R.id.query_btn);
		Jobs.await(() -> "暂无违章数据".equals(ShadowToast.getTextOfLatestToast()));

		// Engine number 000000 brings the other error toast instead of an empty result.
		Jobs.type(query, R.id.select_engine_num, "000000");
		Jobs.tap(query, R.id.query_btn);
		Jobs.await(() -> "车架号或发动机号有误".equals(ShadowToast.getTextOfLatestToast()));
		forgetStarts();
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void friendPanelToggles() {
		// Each tap on spock_man_click toggles the panel between VISIBLE and INVISIBLE and swaps
		// the arrow between pay_top_high and pay_top.
		MyFriendActivity friends = Jobs.open(MyFriendActivity.class);
		View panel = friends.findViewById(R.id.myfriend_spockman);
		Jobs.tap(friends, R.id.spock_man_click);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(R.drawable.pay_top_high, shownImage(friends, R.id.my_friend_im_topOrbottom));
		Jobs.tap(friends, R.id.spock_man_click);
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertEquals(R.drawable.pay_top, shownImage(friends, R.id.my_friend_im_topOrbottom));
	}

	@Test
	public void campaignOpensItsPage() throws Exception {
		EventExplainActivity events = Jobs.open(EventExplainActivity.class);
		ListView list = (ListView) events.findViewById(R.id.event_explain_listView);
		// The server lists one campaign, and tapping it opens its page in ProductWebView under the
		// campaign's title.
		Jobs.await(() -> rowCount(list) == 1);
		forgetStarts();
		shadowOf(list).performItemClick(0);
		assertWeb("满百赠洗车券", "help_21.html", Jobs.nextIntent());
	}

	@Test
	public void campaignsLoadedAgainOnANetworkChangeAreListedOnce() throws Exception {
		EventExplainActivity events = Jobs.open(EventExplainActivity.class);
		// A reload caused by the network change must replace the rows, not append them, leaving
		// one row and no spinner.
		WalletJobsTest.networkChanges();
		ListView list = (ListView) events.findViewById(R.id.event_explain_listView);
		Jobs.await(() -> list.getAdapter() != null && Jobs.noDialogShowing());
		assertEquals(1, rowCount(list));
	}

	@Test
	public void campaignsThatCannotLoadSaySoAndStopWaiting() throws Exception {
		// A failed load must show the failure toast and dismiss the loading dialog.
		Jobs.networkDown(server);
		Jobs.open(EventExplainActivity.class);
		Jobs.awaitToast("获取活动说明的数据失败,请检查网络");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
