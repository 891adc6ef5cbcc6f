/*
 * Drives the map station screens under Robolectric against a server from AppStart.host(), reading
 * the AMap object's private markers list, click listener and info-window adapter by reflection,
 * since nothing draws the map. setUp signs a user in and sets a location fix through the
 * youfenqi.location system property, and tearDown clears that property and stops the server. Tests
 * open a map screen, wait until markers with given titles appear, then tap markers through the
 * stored listener and adapter. They click the navigate button and check the start and end
 * coordinates in the route intent. Idling the main looper stands in for time passing, so camera
 * moves and repeating location work run in a fixed order.
 */
package com.ralvodor.youfenqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.ralvodor.youfenqi.activity.MainActivity;
import com.ralvodor.youfenqi.activity.gaode.BaseActivity;
import com.ralvodor.youfenqi.activity.wode.ProductWebView;
import com.ralvodor.youfenqi.fragment.YouHuiOilStationListActivity;
import com.ralvodor.youfenqi.slidingmenu.MainActivity2;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import youfenqi.server.AppServer;

/** Jobs of the nearby-stations map and navigation (jobs.md §3) and the old map home (§10). */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

	/** The default start point of the map screens, also a spot in Beijing with stations around. */
	private static final double LAT = 39.9004, LON = 116.467467;
	/**
	 * Started fresh for each test in setUp and stopped in tearDown, so orders, stations and
	 * sign-ins never carry over between tests.
	 */
	private AppServer server;

	@Before
	public void setUp() throws Exception {
		server = AppStart.host();
		Jobs.signIn(server, "13800000031");
		// Written as "lat,lon". The test that clears it sees no stations until the camera moves,
		// so the screens take their own position from this value.
		System.setProperty("youfenqi.location", LAT + "," + LON);
	}

	@After
	public void tearDown() throws Exception {
		// Cleared before the server stops so that a point set inside a test, such as the one
		// leftMapNeitherSearchesNorLocatesAnyMore switches to, cannot reach the next test.
		System.clearProperty("youfenqi.location");
		Jobs.stop(server);
	}

	// ---- the map as its SDK would show it (no renderer here)

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) {
		try {
			// getDeclaredField looks only at the runtime class itself and not its superclasses. A
			// name that is absent or cannot be read becomes an IllegalStateException wrapping the
			// reflective error.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The cast passes null through, so a screen whose layout has no mapView fails here with a
	 * NullPointerException from getMap.
	 */
	private static AMap map(Activity screen) {
		return ((MapView) screen.findViewById(R.id.mapView)).getMap();
	}

	private static List<Marker> markers(AMap map) {
		// Copies the map's private list so callers get a snapshot that later searches on the map
		// cannot change while they iterate.
		return new ArrayList<Marker>(MapJobsTest.<List<Marker>> field(map, "markers"));
	}

	/** The titles of the station markers on the map. */
	private static List<String> stations(AMap map) {
		List<String> titles = new ArrayList<String>();
		for (Marker marker : markers(map)) {
			// The own-position marker has no title, so skipping null titles leaves only stations.
			if (marker.getTitle() != null) {
				titles.add(marker.getTitle());
			}
		}
		return titles;
	}

	private static boolean has(AMap map, String title) {
		return stations(map).contains(title);
	}

	/**
	 * Returns the first match, and equals is called on title, so title must not be null. A missing
	 * station fails the test with an AssertionError naming it.
	 */
	private static Marker station(AMap map, String title) {
		for (Marker marker : markers(map)) {
			if (title.equals(marker.getTitle())) {
				return marker;
			}
		}
		throw new AssertionError("no marker " + title);
	}

	/** A tap on a marker: the map tells its listener, then shows the adapter's info window. */
	private static View tapMarker(AMap map, Marker marker) {
		// Unlike tapAsMap, this requires that the listener does not take the tap and then always
		// builds the info window, so it suits station markers only.
		AMap.OnMarkerClickListener listener = field(map, "markerClickListener");
		assertFalse(listener.onMarkerClick(marker));
		AMap.InfoWindowAdapter adapter = field(map, "infoWindowAdapter");
		return adapter.getInfoWindow(marker);
	}

	/** A tap as the map handles it: its listener first, then, unless that took the tap, the info window. */
	private static View tapAsMap(AMap map, Marker marker) {
		AMap.OnMarkerClickListener listener = field(map, "markerClickListener");
		AMap.InfoWindowAdapter adapter = field(map, "infoWindowAdapter");
		// A true return means the listener took the tap, so no window is built and null comes
		// back, which tapOnOwnPositionOpensNoStation expects for untitled markers.
		return listener.onMarkerClick(marker) ? null : adapter.getInfoWindow(marker);
	}

	private static void wait(int seconds) {
		// Advances the paused main looper by the given time and runs every task that falls due, so
		// a task repeating each second runs about that many times.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Time passes at once, as while the phone lies unused: what fell due in it runs (repeating work once). */
	private static void later(int seconds) {
		// seconds is multiplied by 1000L, so the product is a long. A call of later(1000) adds
		// 1,000,000 ms without int overflow before the single idle.
		SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + seconds * 1000L);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MainActivity mapTab() {
		// The map lives behind the lin2 tab of MainActivity, and its mapView is then found on the
		// main activity itself.
		MainActivity main = Jobs.open(MainActivity.class);
		Jobs.tap(main, R.id.lin2);
		return main;
	}

	private static Intent navigate(View infoWindow) throws Exception {
		// Cleared first so that nextIntent returns the activity started by this click and not one
		// queued while the screens opened.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		infoWindow.findViewById(R.id.info_window_daohang).performClick();
		Intent intent = Jobs.nextIntent();
		assertEquals(BaseActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("开始为您导航", ShadowToast.getTextOfLatestToast());
		return intent;
	}

	private static void assertRoute(Intent route, double startLat, double startLon, LatLng end) {
		// A missing extra reads as 0 and fails against the expected coordinate. The 1e-9 tolerance
		// allows only floating rounding.
		assertEquals(startLat, route.getDoubleExtra("startlatitude", 0), 1e-9);
		assertEquals(startLon, route.getDoubleExtra("startlongitude", 0), 1e-9);
		assertEquals(end.latitude, route.getDoubleExtra("endlatitude", 0), 1e-9);
		assertEquals(end.longitude, route.getDoubleExtra("endlongitude", 0), 1e-9);
	}

	// ---- PoiAroundSearchXinFragment

	@Test
	public void ownPositionAndStationsOfTwoBrandsWithin5km() throws Exception {
		AMap map = map(mapTab());
		// Both brands must be present before the check. After that every titled marker must begin
		// with one of the two brand prefixes, so no third brand is shown.
		Jobs.await(() -> has(map, "中国石化加油站(建国路站)") && has(map, "中国石油加油站(东三环站)"));
		List<String> shown = stations(map);
		for (String title : shown) {
			assertTrue(title, title.startsWith("中国石化") || title.startsWith("中国石油"));
		}
		// The trailing distances bound the search radius: a station 4 km away is shown and one 5.2
		// km away is not, so the 5 km cut-off lies between them.
		assertFalse(shown.contains("中国石化加油站(东直门站)"));// 5.2 km
		assertTrue(shown.contains("中国石油加油站(工体站)"));// 4 km
		// The own-position marker is untitled and sits exactly at LAT, LON. Exact double equality
		// holds because the same values were written into the location property.
		boolean ownPosition = false;
		for (Marker marker : markers(map)) {
			ownPosition |= marker.getTitle() == null && marker.getPosition().latitude == LAT
					&& marker.getPosition().longitude == LON;
		}
		assertTrue(ownPosition);
	}

	@Test
	public void panAndZoomSearchAgainAroundTheCentre() throws Exception {
		AMap map = map(mapTab());
		Jobs.await(() -> has(map, "中国石化加油站(建国路站)"));
		// The first search is allowed to settle first. Zooming out to level 10 over another city
		// then keeps the old markers, which shows that this zoom level starts no search.
		wait(5);
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.229, 121.485), 10));
		wait(3);
		assertTrue(has(map, "中国石化加油站(建国路站)"));// zoomed out to 10: no new search

		// At zoom 14 the new centre is searched, and its stations replace the ones found around
		// the first position.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.229, 121.485), 14));
		wait(3);
		Jobs.await(() -> has(map, "中国石化加油站(延安东路站)"));
		assertFalse(has(map, "中国石化加油站(建国路站)"));
	}

	@Test
	public void stationInfoWindowNavigatesFromOwnPosition() throws Exception {
		AMap map = map(mapTab());
		Jobs.await(() -> has(map, "中国石化加油站(建国路站)"));
		Marker station = station(map, "中国石化加油站(建国路站)");
		View window = tapMarker(map, station);
		assertEquals("中国石化加油站(建国路站)",
				((TextView) window.findViewById(R.id.info_window_oil_name)).getText().toString());
		ImageView brand = (ImageView) window.findViewById(R.id.info_window_im_oil);
		// The brand icon is identified by the drawable resource it was created from.
		assertEquals(R.drawable.dingwei_shihua, shadowOf(brand.getDrawable()).getCreatedFromResId());

		Intent route = navigate(window);
		// The route starts at the fixed own position and ends at the tapped marker's position.
		assertRoute(route, LAT, LON, station.getPosition());
		Activity navigation = Jobs.open(BaseActivity.class, route);
		// The navigation screen prints the end point to three decimals and the distance from own
		// position to station as 1.xx km.
		assertEquals("终点：39.908, 116.475", Jobs.text(navigation, R.id.basic_navi_tv_end));
		assertTrue(Jobs.text(navigation, R.id.basic_navi_tv_juli).matches("距离：1\\.\\d\\dkm"));
	}

	@Test
	public void withoutFixTheCameraCentreIsSearchedAndRoutesStartAtTheDefault() throws Exception {
		// Without a fix no own position exists. Nothing is searched until the camera moves, and
		// routes still start at the default LAT, LON.
		System.clearProperty("youfenqi.location");
		AMap map = map(mapTab());
		wait(3);
		assertTrue(stations(map).isEmpty());

		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.229, 121.485), 14));
		wait(3);
		Jobs.await(() -> has(map, "中国石油加油站(西藏中路站)"));
		Marker station = station(map, "中国石油加油站(西藏中路站)");
		View window = tapMarker(map, station);
		assertEquals(R.drawable.dingwei_shiyou, shadowOf(((ImageView) window.findViewById(R.id.info_window_im_oil))
				.getDrawable()).getCreatedFromResId());
		assertRoute(navigate(window), LAT, LON, station.getPosition());
	}

	@Test
	public void tapOnOwnPositionOpensNoStation() throws Exception {
		AMap map = map(mapTab());
		Jobs.await(() -> has(map, "中国石化加油站(建国路站)"));
		for (Marker marker : markers(map)) {
			if (marker.getTitle() == null) {
				// Untitled markers must be taken by the listener so that no info window opens for
				// the own position.
				assertEquals(null, tapAsMap(map, marker));
			}
		}
	}

	@Test
	public void leftMapNeitherSearchesNorLocatesAnyMore() throws Exception {
		// Built through a controller instead of Jobs.open so that the test itself can pause, stop
		// and destroy the screen.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Jobs.tap(controller.get(), R.id.lin2);
		AMap map = map(controller.get());
		Jobs.await(() -> has(map, "中国石化加油站(建国路站)"));
		wait(5);
		// The move comes one second before the screen is destroyed. A search it would start later
		// must not add markers once the screen is gone.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.229, 121.485), 14));
		wait(1);
		controller.pause().stop().destroy();
		wait(3);
		assertFalse(has(map, "中国石化加油站(延安东路站)"));

		// A far-away fix and a 1000-second jump check that no location update still reaches the
		// destroyed screen.
		System.setProperty("youfenqi.location", "31.229,121.485");
		later(1000);
		assertFalse(has(map, "中国石化加油站(延安东路站)"));
	}

	@Test
	public void partnerStationDialogLeadsToJoinPage() throws Exception {
		MainActivity main = mapTab();
		Jobs.tap(main, R.id.hezuo_youzhan);
		// getLatestDialog yields the most recently created dialog, here the one opened by the
		// partner-station button.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		dialog.findViewById(R.id.shi_kaitong).performClick();
		Intent web = Jobs.nextIntent();
		assertEquals(ProductWebView.class.getName(), web.getComponent().getClassName());
		// The web page gets its title in the baoxian extra and its page in url. Only the path
		// suffix is checked, so the host can differ.
		assertEquals("我要加盟", web.getStringExtra("baoxian"));
		assertTrue(web.getStringExtra("url").endsWith("/weixin/daili/onlyagent.html"));

		dialog.findViewById(R.id.no_kaitong).performClick();
		assertFalse(dialog.isShowing());
	}

	// ---- §10 orphans

	@Test
	public void discountStationsFilterByGradeAndOpenRecruitment() throws Exception {
		YouHuiOilStationListActivity list = Jobs.open(YouHuiOilStationListActivity.class);
		ListView stations = (ListView) list.findViewById(R.id.supplier_list_lv);
		// The list starts with eight stations before any grade is picked.
		assertEquals(8, stations.getAdapter().getCount());

		Jobs.tap(list, R.id.supplier_list_product);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		// Picking the popup's entry at position 1 must close the popup and put that grade into the
		// grade label.
		shadowOf((ListView) menu.getContentView().findViewById(R.id.popwin_supplier_list_lv)).performItemClick(1);
		assertFalse(menu.isShowing());
		assertEquals("95#", Jobs.text(list, R.id.supplier_list_youhao_tv));

		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// The row at position 3 opens the recruitment page in ProductWebView.
		shadowOf(stations).performItemClick(3);
		Intent web = Jobs.nextIntent();
		assertEquals(ProductWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("全国加油站招募计划", web.getStringExtra("baoxian"));
	}

	@Test
	public void oldHomeMapTabsMenuAndNavigation() throws Exception {
		MainActivity2 home = Jobs.open(MainActivity2.class);
		AMap map = map(home);
		Jobs.await(() -> has(map, "壳牌加油站(双井站)"));
		// A station 12 km away is still outside what the old home searches.
		assertFalse(has(map, "中国石化加油站(亦庄站)"));// 12 km

		// Each tab shows its own panel and hides the one shown before, so only one panel is
		// visible at a time.
		Jobs.tap(home, R.id.yijian);
		assertEquals(View.VISIBLE, home.findViewById(R.id.yijian_lin_zhengti).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.shouye_lin_zhengti).getVisibility());
		Jobs.tap(home, R.id.huiyuan);
		assertEquals(View.VISIBLE, home.findViewById(R.id.huiyuan_lin_zhengti).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.yijian_lin_zhengti).getVisibility());

		// While the side menu is open, a placeholder image covers the spot and mapView is GONE.
		// Toggling the menu shut makes the map visible again.
		Jobs.tap(home, R.id.im_top_head2);
		wait(1);
		assertTrue(((ViewGroup) home.findViewById(R.id.leftMenu)).getChildCount() > 0);
		assertEquals(View.VISIBLE, home.findViewById(R.id.image_temp).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.mapView).getVisibility());
		home.toggle();
		wait(1);
		assertEquals(View.VISIBLE, home.findViewById(R.id.mapView).getVisibility());

		Marker station = station(map, "中国石油加油站(东三环站)");
		View window = tapMarker(map, station);
		// The old home's info window also shows the distance in km, in addition to the name shown
		// on the newer map.
		assertTrue(((TextView) window.findViewById(R.id.info_window_juli)).getText().toString().endsWith("km"));
		assertRoute(navigate(window), LAT, LON, station.getPosition());
	}

	@Test
	public void closedOldHomeLocatesNoMore() throws Exception {
		// Same check as for the map tab: after destroy, a new fix and a time jump must not bring
		// in stations near the new point.
		ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
		AMap map = map(controller.get());
		Jobs.await(() -> has(map, "壳牌加油站(双井站)"));
		controller.pause().stop().destroy();
		System.setProperty("youfenqi.location", "31.229,121.485");
		later(200);
		assertFalse(has(map, "中国石化加油站(延安东路站)"));
	}
}
