/*
 * Robolectric tests that walk the account screens end to end against an AppServer obtained from
 * AppStart.host() in setUp and stopped in tearDown. Each test taps and types through Jobs, then
 * checks the outcome in three places: the toast or dialog shown, the next activity or intent, and
 * the state held by the server or in shared preferences. Server state is read back with GET
 * requests and their JSON errorCode. "0" marks an accepted login or token, and hasSetPayPassword
 * answers "1" once a pay password exists. Each test uses its own phone numbers.
 */
package com.ralvodor.youfenqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralvodor.youfenqi.activity.ForgetPwdActivity;
import com.ralvodor.youfenqi.activity.GuidePageActivity;
import com.ralvodor.youfenqi.activity.GuidePageTwoActivity;
import com.ralvodor.youfenqi.activity.MainActivity;
import com.ralvodor.youfenqi.activity.MyMorePersonSafeActivity;
import com.ralvodor.youfenqi.activity.MyMoreSafeCenterModifyLoginPwd;
import com.ralvodor.youfenqi.activity.MySettingPayPwdActivity;
import com.ralvodor.youfenqi.activity.RegisterActivity;
import com.ralvodor.youfenqi.activity.RegisterActivity2;
import com.ralvodor.youfenqi.activity.ShiMingAuthenActivity;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.activity.password.SetOrUpdatePassWordPhoneActivity;
import com.ralvodor.youfenqi.activity.password.SetPassWordActivity;
import com.ralvodor.youfenqi.activity.wode.SetActivity;
import com.ralvodor.youfenqi.activity.wode.UpdateLoginPassword;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import youfenqi.server.AppServer;

/** §1 Start and account: guide page, login, register, login and pay passwords, security centre. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private AppServer server;

	@Before
	public void setUp() {
		server = AppStart.host();
	}

	@After
	public void tearDown() throws Exception {
		Jobs.stop(server);
	}

	// ---- helpers

	private static Object pref(String key, Object orElse) {
		// Reads the stored value for key, with orElse as the default. Tests pass a default unlike
		// the expected value when they must prove a write happened.
		return SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), key, orElse);
	}

	/** The errorCode the server answers to a login with these credentials. */
	private String login(String phone, String password) throws Exception {
		// Calls the server directly, bypassing the login screen. Phone and password go into the
		// query unencoded, which suits the digit-and-letter passwords used here.
		return new JSONObject(Jobs.get(server, "/service/app/login.app?phone=" + phone + "&password=" + password))
				.getString("errorCode");
	}

	/**
	 * Same as login for any path and query; for example, getUser.app with a token checks that the
	 * stored token is still valid.
	 */
	private String serverCode(String pathAndQuery) throws Exception {
		return new JSONObject(Jobs.get(server, pathAndQuery)).getString("errorCode");
	}

	/** Taps the SMS-code button and waits for the code the server sent. */
	private String requestCode(Activity screen, int button, String phone) throws InterruptedException {
		// The previous code is kept so the wait ends only when a new code arrives, even if an
		// earlier code exists for this phone.
		String before = server.lastSmsCode(phone);
		Jobs.tap(screen, button);
		Jobs.await(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(before));
		return server.lastSmsCode(phone);
	}

	/** A 6-digit code that is not the one sent. */
	private static String wrong(String code) {
		// Flips the last digit between 0 and 1: 123456 becomes 123450, and 123450 becomes 123451.
		// The code must have at least six characters.
		return code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0');
	}

	/**
	 * The whole password goes into the grid's first child at once. Idling the main looper then
	 * runs whatever the screen posted in reaction, such as the prompt dialog.
	 */
	private static void typePayPassword(Activity screen, String digits) {
		ViewGroup grid = (ViewGroup) screen.findViewById(R.id.password);
		((TextView) grid.getChildAt(0)).setText(digits);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads a TextView by id from the most recent dialog Robolectric recorded.
	 */
	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	// ---- jobs

	@Test
	public void guidePagePlaysIntroVideoThenOffersLoginAndRegister() throws Exception {
		// The guide page must play its clip at once and reveal the login and register buttons only
		// after two seconds.
		GuidePageActivity guide = Jobs.open(GuidePageActivity.class);
		ShadowVideoView video = shadowOf((VideoView) guide.findViewById(R.id.activity_guidepage_videoview));
		// The video URI ends in a resource id; resolving it back to type and name checks which raw
		// clip is playing.
		int clip = Integer.parseInt(Uri.parse(video.getVideoURIString()).getLastPathSegment());
		assertEquals("raw/beatit", guide.getResources().getResourceTypeName(clip) + "/"
				+ guide.getResources().getResourceEntryName(clip));
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		View buttons = guide.findViewById(R.id.activity_guidepage_linearLayout);
		// The clock is advanced by hand, so the buttons stay hidden until two seconds of
		// main-looper time pass.
		assertFalse(buttons.isShown());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(buttons.isShown());
		Jobs.tap(guide, R.id.activity_guidepage_login);
		assertEquals(LoginActivity.class.getName(), Jobs.nextIntent().getComponent().getClassName());
		Jobs.tap(guide, R.id.activity_guidepage_register);
		assertEquals(RegisterActivity.class.getName(), Jobs.nextIntent().getComponent().getClassName());
	}

	/**
	 * Signs up on the server only, then logs in through the screen with 123456. Success must open
	 * GuidePageTwoActivity, finish the login screen, and store the flag, phone, password and a
	 * token the server accepts.
	 */
	@Test
	public void loginSavesSessionAndLeadsThroughGuideToHome() throws Exception {
		Jobs.signUp(server, "13800000011");
		LoginActivity screen = Jobs.open(LoginActivity.class);
		Jobs.type(screen, R.id.login_et_phone, "13800000011");
		Jobs.type(screen, R.id.login_et_pwd, "123456");
		Jobs.tap(screen, R.id.login_bt);
		Activity guide = Jobs.next();
		assertTrue(guide instanceof GuidePageTwoActivity);
		assertTrue(screen.isFinishing());
		assertEquals(true, pref("IS_LOGIN", false));
		assertEquals("13800000011", pref("userPhone", ""));
		assertEquals("123456", pref("userPassword", ""));
		assertEquals("0", serverCode("/service/app/getUser.app?token=" + pref("token", "")));
		// Four taps on whatsnew_next page through the post-login guide to the home screen.
		for (int page = 0; page < 4; page++) {
			Jobs.tap(guide, R.id.whatsnew_next);
		}
		assertEquals(MainActivity.class.getName(), Jobs.nextIntent().getComponent().getClassName());
	}

	/**
	 * Local checks run first: a 7-digit phone and a 5-character password each get their own toast.
	 * Only the well-formed but wrong password reaches the server, whose refusal arrives
	 * asynchronously, hence awaitToast.
	 */
	@Test
	public void loginChecksInputAndShowsServersRefusal() throws Exception {
		Jobs.signUp(server, "13800000012");
		LoginActivity screen = Jobs.open(LoginActivity.class);
		Jobs.type(screen, R.id.login_et_phone, "1380000");
		Jobs.type(screen, R.id.login_et_pwd, "123456");
		Jobs.tap(screen, R.id.login_bt);
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		Jobs.type(screen, R.id.login_et_phone, "13800000012");
		Jobs.type(screen, R.id.login_et_pwd, "12345");
		Jobs.tap(screen, R.id.login_bt);
		assertEquals("密码必须是6-16位数字或字母", ShadowToast.getTextOfLatestToast());
		Jobs.type(screen, R.id.login_et_pwd, "654321");
		Jobs.tap(screen, R.id.login_bt);
		Jobs.awaitToast("手机号或密码错误");
		assertFalse(screen.isFinishing());
		assertEquals(false, pref("IS_LOGIN", false));
		// None of the three attempts started an activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * After signIn, the login screen is expected to open prefilled with the phone and password.
	 * Its two links then lead to registration and to forgot-password, and the second link also
	 * finishes the screen.
	 */
	@Test
	public void loginLinksToRegisterAndForgotPasswordAndPrefillsKnownUser() throws Exception {
		Jobs.signIn(server, "13800000013");
		LoginActivity screen = Jobs.open(LoginActivity.class);
		assertEquals("13800000013", Jobs.text(screen, R.id.login_et_phone));
		assertEquals("123456", Jobs.text(screen, R.id.login_et_pwd));
		Jobs.tap(screen, R.id.login_register);
		assertEquals(RegisterActivity.class.getName(), Jobs.nextIntent().getComponent().getClassName());
		screen = Jobs.open(LoginActivity.class);
		Jobs.tap(screen, R.id.login_forget_pwd);
		assertEquals(ForgetPwdActivity.class.getName(), Jobs.nextIntent().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	/**
	 * Registers with a real invite code, the referrer's bonusNum read through getUser, and checks
	 * that the invite links the two accounts.
	 */
	@Test
	public void registerWithInviteCodeAndSmsCode() throws Exception {
		String referrerToken = Jobs.signUp(server, "13800000021");
		String invite = new JSONObject(Jobs.get(server, "/service/app/getUser.app?token=" + referrerToken))
				.getJSONObject("user").getString("bonusNum");
		RegisterActivity step1 = Jobs.open(RegisterActivity.class);
		Jobs.type(step1, R.id.et_phone, "13800000022");
		Jobs.type(step1, R.id.login_password, "abc123");
		Jobs.type(step1, R.id.refer_phonenum, invite);
		Jobs.tap(step1, R.id.register_btn);
		Activity step2 = Jobs.next();
		assertTrue(step2 instanceof RegisterActivity2);
		assertEquals("13800000022", Jobs.text(step2, R.id.tv_phone));
		// The test only waits here and never taps send, so step two is expected to request the SMS
		// code by itself.
		Jobs.await(() -> server.lastSmsCode("13800000022") != null);
		Jobs.type(step2, R.id.get_code_et, server.lastSmsCode("13800000022"));
		Jobs.tap(step2, R.id.register_btn);
		assertEquals(GuidePageTwoActivity.class.getName(), Jobs.nextIntent().getComponent().getClassName());
		assertEquals("13800000022", pref("userPhone", ""));
		assertEquals("0", serverCode("/service/app/getUser.app?token=" + pref("token", "")));
		assertEquals("0", login("13800000022", "abc123"));
		// The referrer's first-level count becoming 1 shows the new account was linked to the
		// invite.
		assertEquals("1", new JSONObject(Jobs.get(server, "/service/app/getGeneralizeInfo.app?token="
				+ referrerToken)).getString("levelOneNum"));
	}

	/**
	 * Three refusals in order. "YF001" has 5 characters, so it fails the local 9-character check
	 * before step two opens.
	 */
	@Test
	public void registerRefusesShortInviteCodeUnknownInviteCodeAndWrongSmsCode() throws Exception {
		RegisterActivity step1 = Jobs.open(RegisterActivity.class);
		Jobs.type(step1, R.id.et_phone, "13800000023");
		Jobs.type(step1, R.id.login_password, "abc123");
		Jobs.type(step1, R.id.refer_phonenum, "YF001");
		Jobs.tap(step1, R.id.register_btn);
		assertEquals("请输入9位邀请码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// "YF9999999" has 9 characters, so it passes locally and is refused by the server only
		// after the SMS code step.
		Jobs.type(step1, R.id.refer_phonenum, "YF9999999");
		Jobs.tap(step1, R.id.register_btn);
		Activity step2 = Jobs.next();
		Jobs.await(() -> server.lastSmsCode("13800000023") != null);
		String code = server.lastSmsCode("13800000023");
		Jobs.type(step2, R.id.get_code_et, code);
		Jobs.tap(step2, R.id.register_btn);
		Jobs.awaitToast("邀请码不存在");

		// Step one is still open behind step two. With the invite field empty, a new step two
		// sends a new code, and the wait ends only when it differs from the first.
		Jobs.type(step1, R.id.refer_phonenum, "");
		Jobs.tap(step1, R.id.register_btn);
		step2 = Jobs.next();
		Jobs.await(() -> !code.equals(server.lastSmsCode("13800000023")));
		// wrong() changes only the last digit, so the refusal is about the code's value, not its
		// format.
		Jobs.type(step2, R.id.get_code_et, wrong(server.lastSmsCode("13800000023")));
		Jobs.tap(step2, R.id.register_btn);
		Jobs.awaitToast("验证码错误");
		assertFalse(step2.isFinishing());
		// No account was created, so logging in is refused.
		assertEquals("1", login("13800000023", "abc123"));
	}

	/**
	 * Drives the second registration screen in the loginandregister package directly. The SMS code
	 * comes straight from captcha.app, and phone and code are passed as intent extras.
	 */
	@Test
	public void registerStepTwoSetsPasswordForPhoneAndCode() throws Exception {
		Jobs.get(server, "/service/app/captcha.app?phone=13800000024");
		Jobs.open(RegisterActivity.class);
		// Fully qualified because activity.RegisterActivity2 is imported under the same simple
		// name.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(),
				com.ralvodor.youfenqi.activity.loginandregister.RegisterActivity2.class);
		intent.putExtra("phone", "13800000024");
		intent.putExtra("code", server.lastSmsCode("13800000024"));
		Activity screen = Jobs.open(com.ralvodor.youfenqi.activity.loginandregister.RegisterActivity2.class, intent);
		// The space is rejected locally before any request.
		Jobs.type(screen, R.id.login_password, "abc 123");
		Jobs.tap(screen, R.id.register_btn);
		assertEquals("登录密码不能包含空格", ShadowToast.getTextOfLatestToast());
		Jobs.type(screen, R.id.login_password, "abc123");
		Jobs.tap(screen, R.id.register_btn);
		assertEquals(MainActivity.class.getName(), Jobs.nextIntent().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertEquals("0", serverCode("/service/app/getUser.app?token=" + pref("token", "")));
		assertEquals("0", login("13800000024", "abc123"));
	}

	/**
	 * Three outcomes on one screen: mismatched passwords are caught locally, a wrong code with
	 * matching passwords is refused by the server, and the right code succeeds.
	 */
	@Test
	public void forgotPasswordResetsLoginPasswordWithSmsCode() throws Exception {
		Jobs.signUp(server, "13800000031");
		ForgetPwdActivity screen = Jobs.open(ForgetPwdActivity.class);
		Jobs.type(screen, R.id.et_forget_phone, "13800000031");
		String code = requestCode(screen, R.id.get_code_forget_pwd, "13800000031");
		// The send button disables itself while its countdown runs.
		Jobs.await(() -> !screen.findViewById(R.id.get_code_forget_pwd).isEnabled());
		Jobs.type(screen, R.id.forget_pwd_et_code, code);
		Jobs.type(screen, R.id.forget_password, "newpw1");
		Jobs.type(screen, R.id.sure_forget_password, "newpw2");
		Jobs.tap(screen, R.id.sure_password);
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		// Swaps in a wrong code and fixes the confirmation at the same time, so only the code is
		// wrong on the next submit.
		Jobs.type(screen, R.id.forget_pwd_et_code, wrong(code));
		Jobs.type(screen, R.id.sure_forget_password, "newpw1");
		Jobs.tap(screen, R.id.sure_password);
		Jobs.awaitToast("验证码错误");
		assertFalse(screen.isFinishing());
		Jobs.type(screen, R.id.forget_pwd_et_code, code);
		Jobs.tap(screen, R.id.sure_password);
		Jobs.awaitToast("密码设置成功");
		assertTrue(screen.isFinishing());
		assertEquals("0", login("13800000031", "newpw1"));
		// 123456 was the sign-up password, and it must no longer work.
		assertEquals("1", login("13800000031", "123456"));
	}

	/**
	 * The settings row opens UpdateLoginPassword, which is submitted here with a single password
	 * field and no confirmation.
	 */
	@Test
	public void settingsChangeLoginPasswordBySmsCode() throws Exception {
		Jobs.signIn(server, "13800000032");
		Jobs.tap(Jobs.open(SetActivity.class), R.id.my_update_password_lin);
		Activity screen = Jobs.next();
		assertTrue(screen instanceof UpdateLoginPassword);
		Jobs.type(screen, R.id.et_forget_phone, "13800000032");
		String code = requestCode(screen, R.id.get_code_forget_pwd, "13800000032");
		Jobs.type(screen, R.id.forget_pwd_et_code, code);
		Jobs.type(screen, R.id.forget_password, "newpw1");
		Jobs.tap(screen, R.id.sure_password);
		Jobs.awaitToast("密码设置成功");
		assertTrue(screen.isFinishing());
		assertEquals("0", login("13800000032", "newpw1"));
	}

	/**
	 * Unlike forgot-password, no phone is typed here: the screen shows the stored phone and sends
	 * the code to it.
	 */
	@Test
	public void securityCentreChangesLoginPasswordAndReturnsToCentre() throws Exception {
		Jobs.signIn(server, "13800000041");
		MyMoreSafeCenterModifyLoginPwd screen = Jobs.open(MyMoreSafeCenterModifyLoginPwd.class);
		assertEquals("13800000041", Jobs.text(screen, R.id.one));
		String code = requestCode(screen, R.id.get_code, "13800000041");
		Jobs.type(screen, R.id.setting_pay_et_code, code);
		Jobs.type(screen, R.id.new_password, "newpw1");
		Jobs.type(screen, R.id.sure_new_password, "newpw1");
		Jobs.tap(screen, R.id.sure_modify_login_password);
		Jobs.awaitToast("修改密码成功");
		assertEquals(MyMorePersonSafeActivity.class.getName(), Jobs.nextIntent().getComponent().getClassName());
		assertEquals("0", login("13800000041", "newpw1"));
	}

	/**
	 * The phone screen verifies the SMS code and passes it on as the code extra. The password
	 * screen masks the middle four digits of the phone. The six digits are typed twice, with a
	 * prompt dialog between the two entries.
	 */
	@Test
	public void payPasswordSetWithSmsCodeAndSixDigitsTypedTwice() throws Exception {
		String token = Jobs.signIn(server, "13800000051");
		Jobs.tap(Jobs.open(SetActivity.class), R.id.set_pay_password_lin);
		Activity phone = Jobs.next();
		assertTrue(phone instanceof SetOrUpdatePassWordPhoneActivity);
		assertEquals("13800000051", Jobs.text(phone, R.id.set_or_update_password_phone_tv_phone));
		String code = requestCode(phone, R.id.set_or_update_password_phone_bt_get_code, "13800000051");
		Jobs.type(phone, R.id.set_or_update_password_phone_et_code, code);
		Jobs.tap(phone, R.id.set_or_update_password_phone_bt_confirm);
		Activity screen = Jobs.next();
		assertTrue(screen instanceof SetPassWordActivity);
		assertEquals(code, screen.getIntent().getStringExtra("code"));
		assertEquals("138****0051", Jobs.text(screen, R.id.set_password_tv_phone));
		typePayPassword(screen, "135790");
		// Tapping the dialog's resume-input view continues to the second entry.
		assertEquals("请再次填写以确认", dialogText(R.id.pay_password_toast_dialog_tv_title));
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_password_toast_dialog_tv_resume_input).performClick();
		typePayPassword(screen, "135790");
		Jobs.tap(screen, R.id.set_password_bt_queren);
		Jobs.awaitToast("修改支付密码成功");
		assertTrue(screen.isFinishing());
		// hasSetPayPassword answers "1" once a pay password exists; the next test shows "0"
		// before.
		assertEquals("1", serverCode("/service/app/hasSetPayPassword.app?token=" + token));
	}

	/**
	 * Opens SetPassWordActivity directly with a code extra and checks two refusals. Differing
	 * entries show a mismatch dialog, and confirm then does nothing. Matching entries with a wrong
	 * code are refused by the server.
	 */
	@Test
	public void payPasswordEntriesMustMatchAndSmsCodeMustBeRight() throws Exception {
		String token = Jobs.signIn(server, "13800000052");
		Jobs.get(server, "/service/app/captcha.app?phone=13800000052");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPassWordActivity.class);
		intent.putExtra("code", server.lastSmsCode("13800000052"));
		SetPassWordActivity screen = Jobs.open(SetPassWordActivity.class, intent);
		typePayPassword(screen, "135790");
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_password_toast_dialog_tv_resume_input).performClick();
		typePayPassword(screen, "135791");
		Dialog mismatch = ShadowDialog.getLatestDialog();
		assertEquals("两次密码输入不一致，请重新输入", dialogText(R.id.pay_password_toast_dialog_tv_title));
		Jobs.tap(screen, R.id.set_password_bt_queren);
		// The same dialog is still the latest, so the confirm tap opened nothing new.
		assertEquals(mismatch, ShadowDialog.getLatestDialog());
		assertFalse(screen.isFinishing());

		// The same intent is reused, with its code extra replaced by one whose last digit differs.
		intent.putExtra("code", wrong(server.lastSmsCode("13800000052")));
		SetPassWordActivity wrongCode = Jobs.open(SetPassWordActivity.class, intent);
		typePayPassword(wrongCode, "135790");
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_password_toast_dialog_tv_resume_input).performClick();
		typePayPassword(wrongCode, "135790");
		Jobs.tap(wrongCode, R.id.set_password_bt_queren);
		Jobs.awaitToast("验证码错误");
		assertFalse(wrongCode.isFinishing());
		// Neither attempt set a pay password on the server.
		assertEquals("0", serverCode("/service/app/hasSetPayPassword.app?token=" + token));
	}

	/**
	 * After each send, the code button counts down 60 seconds and then restores its label. A third
	 * request is refused with a busy toast, and the server records no new code.
	 */
	@Test
	public void smsCodeCountsDownAndIsSentAtMostTwice() throws Exception {
		Jobs.signIn(server, "13800000053");
		SetOrUpdatePassWordPhoneActivity screen = Jobs.open(SetOrUpdatePassWordPhoneActivity.class);
		Button button = (Button) screen.findViewById(R.id.set_or_update_password_phone_bt_get_code);
		for (int send = 0; send < 2; send++) {
			requestCode(screen, R.id.set_or_update_password_phone_bt_get_code, "13800000053");
			Jobs.await(() -> !button.isEnabled());
			// Advancing the main looper by 60 seconds ends the countdown without waiting in real
			// time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
			assertTrue(button.isEnabled());
			assertEquals("获取验证码", button.getText().toString());
		}
		String code = server.lastSmsCode("13800000053");
		Jobs.tap(screen, R.id.set_or_update_password_phone_bt_get_code);
		assertEquals("对不起，由于现在网络信号繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
		// The server's last code is unchanged, so no third SMS was sent.
		assertEquals(code, server.lastSmsCode("13800000053"));
	}

	/**
	 * The older screen uses two plain text fields and checks locally that they match before
	 * sending.
	 */
	@Test
	public void olderPayPasswordScreenSetsPasswordTypedTwice() throws Exception {
		String token = Jobs.signIn(server, "13800000054");
		MySettingPayPwdActivity screen = Jobs.open(MySettingPayPwdActivity.class);
		assertEquals("13800000054", Jobs.text(screen, R.id.setting_pay_pwd_phoneNum));
		String code = requestCode(screen, R.id.setting_pay_bt_get_code, "13800000054");
		Jobs.type(screen, R.id.setting_pay_et_code, code);
		Jobs.type(screen, R.id.setting_pay_et_pwd, "246810");
		Jobs.type(screen, R.id.sure_pay_new_password, "246811");
		Jobs.tap(screen, R.id.setting_pay_bt_confirm);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		Jobs.type(screen, R.id.sure_pay_new_password, "246810");
		Jobs.tap(screen, R.id.setting_pay_bt_confirm);
		Jobs.awaitToast("修改支付密码成功");
		assertTrue(screen.isFinishing());
		assertEquals("1", serverCode("/service/app/hasSetPayPassword.app?token=" + token));
	}

	/**
	 * A new account first shows unverified and no pay password, and its rows open the three
	 * matching screens. After real-name data and a pay password are set through the server, a
	 * fresh screen shows both as done, and the authentication row starts nothing.
	 */
	@Test
	public void securityCentreShowsStateAndOpensItsRows() throws Exception {
		String token = Jobs.signIn(server, "13800000061");
		MyMorePersonSafeActivity screen = Jobs.open(MyMorePersonSafeActivity.class);
		assertEquals("13800000061", Jobs.text(screen, R.id.my_more_person_safe_phoneNum));
		// Awaited because these labels change after the screen opens.
		Jobs.await(() -> Jobs.text(screen, R.id.my_more_person_safe_renzheng).equals("马上认证")
				&& Jobs.text(screen, R.id.my_more_person_safe_settings_pay_pwd).equals("现在设置"));
		Jobs.tap(screen, R.id.my_more_person_safe_authentication);
		assertEquals(ShiMingAuthenActivity.class.getName(), Jobs.nextIntent().getComponent().getClassName());
		Jobs.tap(screen, R.id.my_more_person_safe_settings_rel_pay_pwd);
		assertEquals(MySettingPayPwdActivity.class.getName(), Jobs.nextIntent().getComponent().getClassName());
		Jobs.tap(screen, R.id.my_more_person_safe_settings_login_pwd);
		assertEquals(MyMoreSafeCenterModifyLoginPwd.class.getName(),
				Jobs.nextIntent().getComponent().getClassName());

		// Sets real-name data through the server endpoint, outside the app's screens.
		Jobs.get(server, "/service/ffpay/onlyRealize.app?token=" + token
				+ "&realName=%E5%BC%A0%E4%B8%89&idCard=11010519491231002X");
		Jobs.get(server, "/service/app/captcha.app?phone=13800000061");
		Jobs.get(server, "/service/app/updatePayPassword.app?token=" + token + "&newPassword=135790&code="
				+ server.lastSmsCode("13800000061"));
		MyMorePersonSafeActivity later = Jobs.open(MyMorePersonSafeActivity.class);
		Jobs.await(() -> Jobs.text(later, R.id.my_more_person_safe_renzheng).equals("已认证")
				&& Jobs.text(later, R.id.my_more_person_safe_settings_pay_pwd).equals("修改支付密码"));
		Jobs.tap(later, R.id.my_more_person_safe_authentication);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * Confirming the logout dialog must clear the session, return to the guide page and finish the
	 * screen.
	 */
	@Test
	public void securityCentreLogsOut() throws Exception {
		Jobs.signIn(server, "13800000062");
		MyMorePersonSafeActivity screen = Jobs.open(MyMorePersonSafeActivity.class);
		Jobs.tap(screen, R.id.my_more_person_safe_exit_login);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出应用？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GuidePageActivity.class.getName(), Jobs.nextIntent().getComponent().getClassName());
		// The defaults here differ from the expected values, so these asserts prove the flag and
		// token were written, not merely absent.
		assertEquals(false, pref("IS_LOGIN", true));
		assertEquals("", pref("token", "x"));
		assertTrue(screen.isFinishing());
	}

	/**
	 * The stored token is replaced with "expired", and each of three screens must show the
	 * login-timeout toast on submit. The two security-centre screens send the user to
	 * GuidePageActivity, while SetPassWordActivity sends them to LoginActivity.
	 */
	@Test
	public void expiredSessionSendsUserToSignIn() throws Exception {
		Jobs.signIn(server, "13800000071");
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "token", "expired");

		MyMoreSafeCenterModifyLoginPwd login = Jobs.open(MyMoreSafeCenterModifyLoginPwd.class);
		// This code was never sent; the test expects the expired token to be reported.
		Jobs.type(login, R.id.setting_pay_et_code, "123456");
		Jobs.type(login, R.id.new_password, "newpw1");
		Jobs.type(login, R.id.sure_new_password, "newpw1");
		Jobs.tap(login, R.id.sure_modify_login_password);
		Jobs.awaitToast("登录超时，请重新登录");
		assertEquals(GuidePageActivity.class.getName(), Jobs.nextIntent().getComponent().getClassName());
		assertTrue(login.isFinishing());

		// Clearing toasts stops awaitToast from matching the previous screen's identical message.
		ShadowToast.reset();
		MySettingPayPwdActivity older = Jobs.open(MySettingPayPwdActivity.class);
		Jobs.type(older, R.id.setting_pay_et_code, "123456");
		Jobs.type(older, R.id.setting_pay_et_pwd, "246810");
		Jobs.type(older, R.id.sure_pay_new_password, "246810");
		Jobs.tap(older, R.id.setting_pay_bt_confirm);
		Jobs.awaitToast("登录超时，请重新登录");
		assertEquals(GuidePageActivity.class.getName(), Jobs.nextIntent().getComponent().getClassName());

		ShadowToast.reset();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPassWordActivity.class);
		intent.putExtra("code", "123456");
		SetPassWordActivity pay = Jobs.open(SetPassWordActivity.class, intent);
		typePayPassword(pay, "135790");
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_password_toast_dialog_tv_resume_input).performClick();
		typePayPassword(pay, "135790");
		Jobs.tap(pay, R.id.set_password_bt_queren);
		Jobs.awaitToast("登录超时，请重新登录");
		assertEquals(LoginActivity.class.getName(), Jobs.nextIntent().getComponent().getClassName());
		assertTrue(pay.isFinishing());
	}
}
