package com.ralvodor.youfenqi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import youfenqi.server.AppServer;

/** What the home, order, payment and referral job tests share: a signed-in user, fixtures through the server's paths, rows. */
abstract class SignedInJobs {

	/**
	 * Every job test signs in as this one user; lastOrderNo(PHONE) finds only this user's orders.
	 */
	static final String PHONE = "13800000021";
	static final String FUEL_CARD = "9100000000000001";
	/**
	 * The same pay password Jobs sets, so balance() transfers with the password that payPassword()
	 * stored.
	 */
	static final String PAY_PASSWORD = Jobs.PAY_PASSWORD;

	AppServer server;
	String token;

	@Before
	public void setUp() throws Exception {
		server = AppStart.host();
		// Signing in before each test supplies the token that get() appends.
		token = Jobs.signIn(server, PHONE);
	}

	@After
	public void tearDown() throws Exception {
		Jobs.stop(server);
	}

	/** A call of the user's on the server (path and query; the token is added). */
	String get(String path) throws Exception {
		// Appends the token with '&' when the path already has a query, else with '?':
		// "/a.app?x=1" becomes "/a.app?x=1&token=T", "/a.app" becomes "/a.app?token=T".
		return Jobs.get(server, path + (path.contains("?") ? "&" : "?") + "token=" + token);
	}

	String data(String path, String key) throws Exception {
		// Throws a JSONException when the reply has no "data" object or no such key.
		return new JSONObject(get(path)).getJSONObject("data").getString(key);
	}

	/** A new user invited by inviter's phone; answers the token. */
	String signUp(String phone, String inviter) throws Exception {
		// Asking for a captcha first gives the server an SMS code for the phone, which the sign-up
		// below sends back.
		Jobs.get(server, "/service/app/captcha.app?phone=" + phone);
		return new JSONObject(Jobs.get(server, "/service/app/register.app?phone=" + phone + "&password=123456&code="
				+ server.lastSmsCode(phone) + "&cid=&os=android&recommendPhone=" + inviter)).getJSONObject("data")
				.getString("token");
	}

	void fuelCard() throws Exception {
		Jobs.fuelCard(server, token, PHONE, FUEL_CARD);
	}

	void payPassword() throws Exception {
		Jobs.payPassword(server, token, PHONE);
	}

	void bankCard() throws Exception {
		Jobs.bankCard(server, token);
	}

	/** An unpaid 400-yuan, 4-month instalment order paying 392.73 (WeChat prepay); answers its number. */
	String instalmentOrder() throws Exception {
		get("/service/apppay/pay.app?payId=2&realPrice=392.73&originalPrice=400&gift=0&giftType=0");
		// The newest order of PHONE, so no other order for this user may come between.
		return server.lastOrderNo(PHONE);
	}

	/** A paid purchase of the current term (tier 1) by the user of the token. */
	void boughtTerm(String buyer, String phone, int price) throws Exception {
		// buyer must be the token of phone's user: the order is looked up by phone.
		Jobs.get(server, "/service/currentOrderPay/pay.app?token=" + buyer + "&price=" + price + "&gift=0&termId=18&type=1");
		server.markPaid(server.lastOrderNo(phone));
	}

	/** Money in the balance (a term bought and moved out); sets the pay password. */
	void balance(int amount) throws Exception {
		boughtTerm(token, PHONE, amount);
		// The transfer below sends the pay password, so it must be set first.
		payPassword();
		get("/service/app/transferOut.app?orderId=18&base=" + amount + "&payPassword=" + PAY_PASSWORD);
	}

	/** The row a list shows at a position, laid out as on a phone. */
	static View row(ListView list, int position) {
		// An exact 1080 by 6000 layout makes the list create its rows; a row that falls below 6000
		// pixels is not created, and the answer is null.
		list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(6000, MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 6000);
		// Children hold only the visible rows, so the position is made relative to the first
		// visible one.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return Jobs.text(screen, id);
	}

	/** The rows a list's own adapter holds (without pull-to-refresh header and footer). */
	static Adapter rows(ListView list) {
		Adapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
				: adapter;
	}

	static int rowCount(ListView list) {
		// 0 while the list has no adapter yet.
		return rows(list) == null ? 0 : rows(list).getCount();
	}

	/** The list reaches its last row and stops, as after a fling. */
	static void scrollToEnd(ListView list) {
		// The list itself is the listener, so only lists that implement OnScrollListener work
		// here; others throw a ClassCastException.
		AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) list;
		// Visible count equals total count, so the last row is in view.
		listener.onScroll(list, 0, list.getCount(), list.getCount());
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static String screenOf(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** The intent of a screen with string extras (name, value, ...). */
	static Intent intent(Class<?> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Extras come in name, value pairs; an odd count throws an ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	/** Starts the screen an intent names, as the system would. */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Fails when the intent names another screen, before starting anything.
		assertEquals(screen.getName(), screenOf(intent));
		return Jobs.open(screen, intent);
	}
}
