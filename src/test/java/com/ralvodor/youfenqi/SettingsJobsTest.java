/*
 * Drives the settings, older "more", feedback, web-page and FAQ screens under Robolectric and
 * checks the screens they open, their toasts and the stored login state. Each test gets a fresh
 * server from AppStart.host() in setUp, stopped in tearDown. Tests that need a session sign in
 * with their own phone number. nextScreen reads which activity a tap started, and callsSupport
 * checks the call dialog and the dial intent it sends.
 */
package com.ralvodor.youfenqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralvodor.youfenqi.activity.FAQActivity;
import com.ralvodor.youfenqi.activity.GuidePageActivity;
import com.ralvodor.youfenqi.activity.MyMoreActivity;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.activity.password.SetOrUpdatePassWordPhoneActivity;
import com.ralvodor.youfenqi.activity.wode.MyOrderNewActivity;
import com.ralvodor.youfenqi.activity.wode.ProductWebView;
import com.ralvodor.youfenqi.activity.wode.SetActivity;
import com.ralvodor.youfenqi.activity.wode.UpdateLoginPassword;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import youfenqi.server.AppServer;

/** §9 Settings, help, web pages: settings rows, cache, log out, feedback, the web page, FAQ. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/**
	 * Set before each test and stopped after it, so no test sees another's server.
	 */
	private AppServer server;

	@Before
	public void setUp() {
		server = AppStart.host();
	}

	@After
	public void tearDown() throws Exception {
		Jobs.stop(server);
	}

	private static String nextScreen() throws InterruptedException {
		// Takes the class name from the next started intent's component, so the intent must name
		// its class.
		return Jobs.nextIntent().getComponent().getClassName();
	}

	/** The call dialog shows the number; 确定 dials it. */
	private static void callsSupport(Activity screen, int row, String number) throws InterruptedException {
		// Taps the row and checks the call dialog. 确定 must send ACTION_CALL with a "tel:" URI of
		// the same number and close the dialog.
		Jobs.tap(screen, row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(number, ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		dialog.findViewById(R.id.alert_btn_sure).performClick();
		Intent call = Jobs.nextIntent();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void settingsRowsOpenTheirScreens() throws Exception {
		// Each row is tapped in turn, and the started screen is read before the next tap so every
		// row is matched to its own screen.
		Jobs.signIn(server, "13800000081");
		SetActivity screen = Jobs.open(SetActivity.class);
		assertEquals("设置", Jobs.text(screen, R.id.ui_title_content));
		Jobs.tap(screen, R.id.set_pay_password_lin);
		assertEquals(SetOrUpdatePassWordPhoneActivity.class.getName(), nextScreen());
		Jobs.tap(screen, R.id.my_update_password_lin);
		assertEquals(UpdateLoginPassword.class.getName(), nextScreen());
		Jobs.tap(screen, R.id.my_question_fankui_lin);
		assertEquals(com.ralvodor.youfenqi.activity.wode.MyMoreProductSuggestActivity.class.getName(), nextScreen());
		Jobs.tap(screen, R.id.my_youfenqi_lin);
		Intent about = Jobs.nextIntent();
		assertEquals(ProductWebView.class.getName(), about.getComponent().getClassName());
		assertEquals("关于油分期", about.getStringExtra("baoxian"));
		// The about row opens ProductWebView with the title in its "baoxian" extra and a versions
		// page URL.
		assertTrue(about.getStringExtra("url").endsWith("/weixin/eventpage/appversions.html?versions=1.0"));
		callsSupport(screen, R.id.my_customer_lin, "4000000000");
	}

	@Test
	public void settingsClearCache() throws Exception {
		SetActivity screen = Jobs.open(SetActivity.class);
		// A file placed in the cache directory shows whether clearing deletes it. The file is gone
		// at once while the progress bar is still visible.
		File cached = new File(screen.getCacheDir(), "page.tmp");
		assertTrue(cached.createNewFile());
		View progress = screen.findViewById(R.id.my_more_progressBar1);
		Jobs.tap(screen, R.id.my_qingchu_lin);
		assertFalse(cached.exists());
		assertEquals(View.VISIBLE, progress.getVisibility());
		// Two seconds of main-looper time bring the success toast and hide the progress bar. A
		// second tap finds nothing to clear and leaves the bar hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, progress.getVisibility());
		Jobs.tap(screen, R.id.my_qingchu_lin);
		assertEquals("暂无要清除的数据", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, progress.getVisibility());
	}

	@Test
	public void settingsLogOutAfterConfirm() throws Exception {
		Jobs.signIn(server, "13800000082");
		SetActivity screen = Jobs.open(SetActivity.class);
		Jobs.tap(screen, R.id.exit);
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_cancel).performClick();
		// Each read uses a default opposite to the expected value (true/false, "x" for ""), so the
		// assertion fails if the key was never written.
		assertEquals(true, SharedPreferencesUtils.getParam(screen, "IS_LOGIN", false));
		assertFalse(screen.isFinishing());
		Jobs.tap(screen, R.id.exit);
		// Only 确定 in the exit dialog logs out: it opens LoginActivity, clears IS_LOGIN and token,
		// and finishes the screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
		assertEquals(LoginActivity.class.getName(), nextScreen());
		assertEquals(false, SharedPreferencesUtils.getParam(screen, "IS_LOGIN", true));
		assertEquals("", SharedPreferencesUtils.getParam(screen, "token", "x"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void feedbackFromSettingsIsSent() throws Exception {
		Jobs.signIn(server, "13800000083");
		Activity screen = Jobs.open(com.ralvodor.youfenqi.activity.wode.MyMoreProductSuggestActivity.class);
		Jobs.tap(screen, R.id.activity_my_more_product_suggest_submit);
		assertEquals("请您输入内容", ShadowToast.getTextOfLatestToast());
		// A space is refused locally. A lone newline gets past that check and is answered by the
		// 请输入内容 toast, after which the loading dialog is closed.
		Jobs.type(screen, R.id.activity_my_more_product_suggest_editText, "希望 多些油站");
		Jobs.tap(screen, R.id.activity_my_more_product_suggest_submit);
		assertEquals("不能包含空格哦~", ShadowToast.getTextOfLatestToast());
		Jobs.type(screen, R.id.activity_my_more_product_suggest_editText, "\n");
		Jobs.tap(screen, R.id.activity_my_more_product_suggest_submit);
		Jobs.awaitToast("请输入内容");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Jobs.type(screen, R.id.activity_my_more_product_suggest_editText, "希望多些油站");
		Jobs.tap(screen, R.id.activity_my_more_product_suggest_submit);
		Jobs.awaitToast("提交成功");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void olderMoreScreenRowsAndItsFeedback() throws Exception {
		Jobs.signIn(server, "13800000084");
		MyMoreActivity more = Jobs.open(MyMoreActivity.class);
		assertEquals("更多", Jobs.text(more, R.id.ui_title_content));
		Jobs.tap(more, R.id.about_youfenqi_click);
		Intent about = Jobs.nextIntent();
		assertEquals(ProductWebView.class.getName(), about.getComponent().getClassName());
		assertEquals("关于油分期", about.getStringExtra("baoxian"));
		callsSupport(more, R.id.customer_center, "4000000000");
		Jobs.tap(more, R.id.clear_cache);
		assertEquals("暂无要清除的数据", ShadowToast.getTextOfLatestToast());
		Jobs.tap(more, R.id.product_suggestion_click);
		Activity screen = Jobs.next();
		assertTrue(screen instanceof com.ralvodor.youfenqi.activity.MyMoreProductSuggestActivity);
		// The older feedback screen accepts the text with a space that the newer one refuses.
		Jobs.type(screen, R.id.activity_my_more_product_suggest_editText, "希望 多些油站");
		Jobs.tap(screen, R.id.activity_my_more_product_suggest_submit);
		Jobs.awaitToast("提交成功");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void feedbackWithExpiredSessionSendsUserToSignIn() throws Exception {
		Jobs.signIn(server, "13800000085");
		// Replacing the stored token makes the server treat the session as expired.
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "token", "expired");
		Activity screen = Jobs.open(com.ralvodor.youfenqi.activity.wode.MyMoreProductSuggestActivity.class);
		Jobs.type(screen, R.id.activity_my_more_product_suggest_editText, "希望多些油站");
		Jobs.tap(screen, R.id.activity_my_more_product_suggest_submit);
		Jobs.awaitToast("登录超时，请重新登录");
		assertEquals(LoginActivity.class.getName(), nextScreen());
		assertTrue(screen.isFinishing());

		// Resets toasts so the second awaitToast cannot match the first screen's timeout toast.
		// The older screen sends the user to GuidePageActivity, not to LoginActivity.
		ShadowToast.reset();
		Activity older = Jobs.open(com.ralvodor.youfenqi.activity.MyMoreProductSuggestActivity.class);
		Jobs.type(older, R.id.activity_my_more_product_suggest_editText, "希望多些油站");
		Jobs.tap(older, R.id.activity_my_more_product_suggest_submit);
		Jobs.awaitToast("登录超时，请重新登录");
		assertEquals(GuidePageActivity.class.getName(), nextScreen());
		assertTrue(older.isFinishing());
	}

	@Test
	public void webPageShowsTitleAndUrlAndOrderLinkOpensOrders() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductWebView.class);
		intent.putExtra("baoxian", "帮助中心");
		intent.putExtra("url", server.url() + "/weixin/eventpage/help_30.html");
		ProductWebView screen = Jobs.open(ProductWebView.class, intent);
		assertEquals("帮助中心", Jobs.text(screen, R.id.ui_title_content));
		WebView web = (WebView) screen.findViewById(R.id.product_webview);
		assertEquals(server.url() + "/weixin/eventpage/help_30.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// A help page on the server is loaded in place, and no activity is started.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/weixin/eventpage/help_31.html");
		assertEquals(server.url() + "/weixin/eventpage/help_31.html", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// A link off the server opens the order list and finishes the web screen.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://yxs.im/sJOrs4");
		assertEquals(MyOrderNewActivity.class.getName(), nextScreen());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void faqOpensOneAnswerAtATimeAndCallsSupport() throws Exception {
		FAQActivity screen = Jobs.open(FAQActivity.class);
		assertEquals("常见问题", Jobs.text(screen, R.id.ui_title_content));
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.expandableListView);
		// 9 questions, with group 3 being how to change the pay password. Expanding group 5
		// collapses group 3, and tapping 5 again collapses it.
		assertEquals(9, list.getExpandableListAdapter().getGroupCount());
		assertEquals("如何修改交易密码", list.getExpandableListAdapter().getGroup(3).toString());
		tapGroup(list, 3);
		assertTrue(list.isGroupExpanded(3));
		tapGroup(list, 5);
		assertFalse(list.isGroupExpanded(3));
		assertTrue(list.isGroupExpanded(5));
		tapGroup(list, 5);
		assertFalse(list.isGroupExpanded(5));
		callsSupport(screen, R.id.faq_tv_call_phone, "4001234567");
	}

	private static void tapGroup(ExpandableListView list, int group) {
		// Turns the group index into its flat list position through the packed position. The click
		// passes no view, and idling the main looper lets the expand or collapse settle before the
		// caller checks it.
		int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
