/*
 * Locates the device with the AMap location client, searches for points of interest matching a
 * fixed keyword around each successful fix, and draws them as markers on a MapView inside a
 * sliding-menu activity. onCreate sets up the menu, the views, the map and location in that order.
 * onLocationChanged stores the fix in shared fields and calls doSearchQuery; the asynchronous
 * result arrives in onPoiSearched and is drawn through the inner myPoiOverlay. Tapping a marker
 * opens a custom info window that shows the straight-line distance from the last fix and can start
 * BaseActivity with start and end coordinates. Three tab views swap which content block is
 * visible, and a touch dispatcher hides the soft keyboard when a tap lands outside the focused
 * EditText.
 */
package com.ralvodor.youfenqi.slidingmenu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.gaode.BaseActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for clicks, touches, marker events, the info-window adapter, POI search
 * results, location updates and menu open/close, so every callback shares the fields below.
 */
public class MainActivity2 extends SlidingFragmentActivity implements
		View.OnClickListener, View.OnTouchListener, AMap.OnMarkerClickListener,
		AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, PoiSearch.OnPoiSearchListener,
		LocationSource, AMapLocationListener, SlidingMenu.OnOpenListener, SlidingMenu.OnClosedListener {

	private Fragment mContent;
	private TextView info_window_oil_name, info_window_juli;
	private LinearLayout info_window_daohang;
	/**
	 * Set only on a successful location fix; until then it stays null, which stops doSearchQuery
	 * from searching and is the centre used for the own-position marker and circle.
	 */
	private LatLonPoint lp;// 用于主页改变搜索条件
	private ImageView im_top_head, im_top_head2, imageTemp;
	private SlidingMenu sm;
	private LeftFragment _LeftFragment;
	private SlidingMenu _SlidingMenu;
	private Button hezuo;
	private LinearLayout shouye, yijian, huiyuan;
	private LinearLayout shouye_lin_zhengti, huiyuan_lin_zhengti,
			yijian_lin_zhengti;
	private RelativeLayout shouye_rel_bottom_ditu, shouye_rel_bottom_liebiao;
	/**
	 * True while the map-mode bar is shown and false while the list-mode bar is shown;
	 * isShouyeBtState flips it together with the two layouts' visibility.
	 */
	private boolean shouyeBtState = false;// 首页下面的隐藏状态
	private EditText shouye_et_search;
	private LinearLayout shouye_lin_top;
	private int mScreenWidth = 0;
	private int mItemWidth = 0;
	private int currentPage = 0;// 第几页

	private RelativeLayout mPoiDetail;
	private TextView mPoiName, mPoiAddress;
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;
	private AMap mAMap;
	private MapView mapview;
	private Bitmap tempBitmap;
	/**
	 * 搜索
	 * **/
	private String keyWord = "加油站"; // 要输入的poi搜索关键字
	private PoiResult poiResult; // poi返回的结果
	/**
	 * Holds the most recent query so onPoiSearched can drop results that belong to an older
	 * search.
	 */
	private PoiSearch.Query query; // Poi查询条件类
	private PoiSearch poiSearch;
	private List<PoiItem> poiItems;// poi数据
	private Marker locationMarker;// 自己位置的图标
	/**
	 * Start point for info-window distances and the navigation intent; it keeps this default until
	 * a fix arrives and is reset to it when a fix fails.
	 */
	private double latitude = 39.9004; // 正常建议不设置初始值
	private double longitude = 116.467467; // 正常建议不设置初始值
	/**
	 * Passed as the search area of each query; overwritten with the city of every successful fix.
	 */
	private String city = "北京市"; // 建议通过定位获取
	/**
	 * Replaced on each drawn search result; the previous overlay's markers are removed first.
	 */
	private myPoiOverlay poiOverlay;// poi图层
	private ImageView poi_zuoxiajiao; // 移动至全部点
	private Marker detailMarker;
	private Marker mlastMarker;
	private PoiItem mPoi;
	/**
	 * 导航用
	 * **/
	private NaviLatLng mEndLatlng;
	private NaviLatLng mStartLatlng;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: initListeners uses sm, which is only assigned in initSlidingMenu, and it
		// also uses the views looked up in initViews, so it must run last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		initSlidingMenu(savedInstanceState);
		initViews();
		initShouYeDiTu(savedInstanceState);// 初始化首页地图
		initListeners();
	}

	private void initListeners() {
		shouye.setOnClickListener(this);
		yijian.setOnClickListener(this);
		huiyuan.setOnClickListener(this);
		im_top_head.setOnClickListener(this);
		im_top_head2.setOnClickListener(this);
		// A touch rather than a click listener, so onTouch can switch the bottom bar before the
		// EditText takes focus.
		shouye_et_search.setOnTouchListener(this);
		sm.setOnOpenListener(this);// 菜单打开
		sm.setOnClosedListener(this);// 菜单关闭
	}

	private void initViews() {
		shouye = (LinearLayout) findViewById(R.id.shouye);
		yijian = (LinearLayout) findViewById(R.id.yijian);
		huiyuan = (LinearLayout) findViewById(R.id.huiyuan);
		shouye_lin_zhengti = (LinearLayout) findViewById(R.id.shouye_lin_zhengti);
		shouye_lin_top = (LinearLayout) findViewById(R.id.shouye_lin_top);
		shouye_rel_bottom_ditu = (RelativeLayout) findViewById(R.id.shouye_rel_bottom_ditu);
		shouye_rel_bottom_liebiao = (RelativeLayout) findViewById(R.id.shouye_rel_bottom_liebiao);
		yijian_lin_zhengti = (LinearLayout) findViewById(R.id.yijian_lin_zhengti);
		huiyuan_lin_zhengti = (LinearLayout) findViewById(R.id.huiyuan_lin_zhengti);
		shouye_et_search = (EditText) findViewById(R.id.shouye_et_search);
		im_top_head = (ImageView) findViewById(R.id.im_top_head);
		im_top_head2 = (ImageView) findViewById(R.id.im_top_head2);
		imageTemp = (ImageView) findViewById(R.id.image_temp);
		// Because shouyeBtState starts false, this first call shows the map bar, hides the list
		// bar and leaves the flag true.
		isShouyeBtState();// 默认首页显示地图样式
	}

	/** 点击事件在这里xxx **/
	@Override
	public void onClick(View v) {
		// Each tab case sets its own background to the "_1" drawable and the other two to "_2",
		// then makes its content block the only visible one.
		switch (v.getId()) {
		case R.id.shouye:
			shouye.setBackgroundResource(R.drawable.shouye_1);
			yijian.setBackgroundResource(R.drawable.yijian_2);
			huiyuan.setBackgroundResource(R.drawable.huiyuan_2);
			shouye_lin_zhengti.setVisibility(View.VISIBLE);
			yijian_lin_zhengti.setVisibility(View.GONE);
			huiyuan_lin_zhengti.setVisibility(View.GONE);
			// This toggles rather than resets. If the map bar is showing (flag true), tapping the
			// home tab switches to the list bar; tapping it again switches back.
			isShouyeBtState();// 默认首页显示地图样式
			break;
		case R.id.yijian:
			yijian.setBackgroundResource(R.drawable.yijian_1);
			shouye.setBackgroundResource(R.drawable.shouye_2);
			huiyuan.setBackgroundResource(R.drawable.huiyuan_2);
			yijian_lin_zhengti.setVisibility(View.VISIBLE);
			huiyuan_lin_zhengti.setVisibility(View.GONE);
			shouye_lin_zhengti.setVisibility(View.GONE);
			break;
		case R.id.huiyuan:
			huiyuan.setBackgroundResource(R.drawable.huiyuan_1);
			yijian.setBackgroundResource(R.drawable.yijian_2);
			shouye.setBackgroundResource(R.drawable.shouye_2);
			huiyuan_lin_zhengti.setVisibility(View.VISIBLE);
			shouye_lin_zhengti.setVisibility(View.GONE);
			yijian_lin_zhengti.setVisibility(View.GONE);// 进入会员中心
			break;
		case R.id.im_top_head:
			toggle();
			break;
		// 下面的poi_marker图标设置
		case R.id.poi_zuoxiajiao:
			// The listener for this view is only registered in onPoiSearched, so this case is
			// reached only after a result has created poiOverlay.
			poiOverlay.zoomToSpan();// 缩放全部点至最合适位置
			break;
		// 会员中心左上角的人物头像
		case R.id.im_top_head2:
			toggle();// 点击头像打开菜单
			break;

		default:
			break;
		}
	}

	/** 点击切换列表模式或者地图模式 **/
	private void isShouyeBtState() {
		// Trace: with the flag true, the list bar is shown and the flag becomes false; with the
		// flag false, the map bar is shown and the flag becomes true.
		if (shouyeBtState) {
			shouye_rel_bottom_ditu.setVisibility(View.GONE);
			shouye_rel_bottom_liebiao.setVisibility(View.VISIBLE);
			shouyeBtState = false;
		} else {
			shouye_rel_bottom_ditu.setVisibility(View.VISIBLE);
			shouye_rel_bottom_liebiao.setVisibility(View.GONE);
			shouyeBtState = true;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only switches from map mode to list mode, so repeated touches on the search box do not
		// keep flipping the bar.
		if (shouyeBtState) {
			isShouyeBtState();
		}
		// Returning false leaves the event unconsumed, so the EditText still receives it and can
		// take focus and raise the keyboard.
		return false;
	}

	private void initSlidingMenu(Bundle savedInstanceState) {
		// set the Above View Fragment
		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		// Restores the fragment saved under the "mContent" key when the activity is recreated, and
		// otherwise creates a fresh LeftFragment.
		if (mContent == null)
			mContent = new LeftFragment();

		// 侧边栏内容显示的布局
		setBehindContentView(R.layout.left_menu_layout);
		// The behind view is inflated first so that R.id.leftMenu exists when the transaction puts
		// a LeftFragment into it.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.leftMenu, new LeftFragment()).commit();
		// 侧边栏设置
		sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(null);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		// With no swipe area above, the menu opens only through toggle(), which is called from the
		// two head images in onClick.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);// 不允许滑动打开侧边菜单，只能点击头像打开
		sm.setBehindScrollScale(0f);

	}

	/**** 展示搜索列表 ****/
	private void showSearchList() {

	}

	/**** 展示一键加油 ****/
	private void showYiJianJiaYou() {

	}

	private void showHuiYuanZheShangZhe() {

	}

	/**** 展示地图模式 ****/
	private void showDitu() {

	}

	/** 初始化主页的地图xxx **/
	private void initShouYeDiTu(Bundle savedInstanceState) {
		mapview = (MapView) findViewById(R.id.mapView);
		poi_zuoxiajiao = (ImageView) findViewById(R.id.poi_zuoxiajiao);
		// The MapView forwards lifecycle calls from this activity (see onResume, onPause,
		// onSaveInstanceState and onDestroy) starting here.
		mapview.onCreate(savedInstanceState);// 此方法必须调用
		mLocationClient = new AMapLocationClient(this.getApplicationContext());
		// The listener is attached before initLocation starts the client, so no fix is delivered
		// without a handler.
		mLocationClient.setLocationListener(this);
		// The map must exist before location starts, because onLocationChanged moves the camera of
		// mAMap.
		initMap();
		initLocation();
	}

	private void initMap() {
		// The guard keeps listeners from being attached twice if initMap runs again; setup still
		// runs every time.
		if (mAMap == null) {
			mAMap = mapview.getMap();
			mAMap.setOnMarkerClickListener(this);// 添加Marker点击事件监听

			mAMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow
			Log.i("msg", "已经执行到此处了...");
		}
		setup();
	}

	private void setup() {
		mPoiDetail = (RelativeLayout) findViewById(R.id.poi_detail);
		// An empty listener means taps on the detail panel are consumed there instead of reaching
		// views behind it.
		mPoiDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mPoiName = (TextView) findViewById(R.id.poi_name);
		mPoiAddress = (TextView) findViewById(R.id.poi_address);
	}

	private void initLocation() {
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置是否需要显示地址信息
		mLocationOption.setNeedAddress(true);
		// 设置是否单次定位
		mLocationOption.setOnceLocation(false);
		if (mLocationOption.isOnceLocation()) {
			mLocationOption.setOnceLocation(true);
		}
		// 是否开启WiFi扫描
		mLocationOption.setWifiActiveScan(true);
		// 设置是否使用模拟数据
		mLocationOption.setMockEnable(false);

		// 设置定时定位时间间隔
		mLocationOption.setInterval(200000);
		mLocationClient.setLocationOption(mLocationOption);
		// 启动定位
		mLocationClient.startLocation();
	}

	/** poi开始搜索xxx **/
	protected void doSearchQuery() {
		// Every search restarts from page 0 with up to 50 items, so later pages are never
		// requested here.
		currentPage = 0;
		query = new PoiSearch.Query(keyWord, "", city);
		// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，
		// 第三个参数表示POI搜索区域，可以是城市编码也可以是城市名称，空字符串代表在全国范围内进行搜索
		query.setPageSize(50);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页

		// lp is null until the first successful fix, so calls made before then do nothing.
		if (lp != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			// Circular bound of 10000 metres around lp; the third argument asks for results sorted
			// by distance from the centre.
			poiSearch.setBound(new PoiSearch.SearchBound(lp, 10000, true));// 设置搜索区域为圆形周边搜索区域
			poiSearch.searchPOIAsyn();// 异步查询
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mapview.onResume();
		// Called on every resume, after the map view has been resumed.
		whetherToShowDetailInfo(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		mapview.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapview.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapview.onDestroy();
		// Location is stopped and the client destroyed after the map, so no further callbacks
		// reach a torn-down activity.
		mLocationClient.stopLocation();
		mLocationClient.onDestroy();
	}

	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {

	}

	@Override
	public void onPoiSearched(PoiResult poiresult, int rCode) {
		// 1000 is the SDK's success code; for any other code the callback does nothing and no
		// message is shown.
		if (rCode == 1000) {
			if (poiresult != null && poiresult.getQuery() != null) {// 搜索poi的结果
				// A result whose query differs from the current field belongs to an older search
				// and is ignored without drawing or messages.
				if (poiresult.getQuery().equals(query)) { // 是否是同一条
					poiResult = poiresult;
					poiItems = poiResult.getPois();// 返回搜索的数据
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回推荐城市
					if (poiItems != null && poiItems.size() > 0) {

						Log.i("gaodeditu", "打印出来的PoiSearch的数据为===="
								+ poiresult.getQuery());

						// removeFromMap takes down the old POI markers, and clear then removes
						// everything else, including the previous own-position marker and circle,
						// before the new layer is drawn.
						if (poiOverlay != null) {
							poiOverlay.removeFromMap();
						}
						mAMap.clear();
						poiOverlay = new myPoiOverlay(mAMap, poiItems);
						poiOverlay.addToMap();// 添加元素添加至地图上进行展示

						// 缩放至最合适位置
						poiOverlay.zoomToSpan();
						// 图标的移至全部点
						poi_zuoxiajiao.setOnClickListener(this);

						Log.i("gaodeditu", "获取到的marker对象为===" + poiItems.toString());

						// 添加自身小红点
						mAMap.addMarker(new MarkerOptions()
								.anchor(0.5f, 0.5f)
								.icon(BitmapDescriptorFactory
										.fromBitmap(BitmapFactory
												.decodeResource(getResources(),
														R.drawable.point4)))
								.position(
										new LatLng(lp.getLatitude(), lp
												.getLongitude())));
						// 搜索中心周围
						mAMap.addCircle(new CircleOptions()
								.center(new LatLng(lp.getLatitude(), lp
										.getLongitude())).radius(2000)
								.strokeColor(Color.BLUE)
								.fillColor(Color.argb(50, 1, 1, 1))
								.strokeWidth(2));

					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						showSuggestCity(suggestionCities);
					} else {
						Toast.makeText(MainActivity2.this, "对不起，没有搜索到相关数据",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// Reached when the result or its query is null.
				Toast.makeText(MainActivity2.this, "对不起，没有搜索到相关数据",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// A new view is inflated for every marker, and the info_window fields are rebound to that
		// view each time.
		View v = getLayoutInflater().inflate(R.layout.poi_around_info_window,
				null);
		// /**** 计算两个经纬度之间的距离 ****/
		LatLng startLatlng = new LatLng(latitude, longitude);
		LatLng endLatlng = new LatLng(marker.getPosition().latitude, marker
				.getPosition().longitude);
		// Straight-line distance in metres from the last known position (the default one if no fix
		// has arrived) to the marker.
		float distance = AMapUtils.calculateLineDistance(startLatlng, endLatlng);
		Log.i("gaodetwo", "a为===" + distance);

		// /**** 位置名称显示 ****/
		info_window_oil_name = (TextView) v
				.findViewById(R.id.info_window_oil_name);
		// /**** 开始导航 ****/
		info_window_daohang = (LinearLayout) v
				.findViewById(R.id.info_window_daohang);
		info_window_juli = (TextView) v.findViewById(R.id.info_window_juli);
		// /**** 单位为米和千米的转换 ****/
		info_window_oil_name.setText(marker.getTitle());
		// Example: 63.2 m is shown as "63.2m"; 1534.7 m becomes 1.5347, is rounded half-up to two
		// decimals and shown as "1.53km".
		if (distance < 100) {
			info_window_juli.setText(distance + "m");
		} else {
			distance = distance / 1000;
			// 保留两位小数
			BigDecimal bd = new BigDecimal(distance);
			distance = (float) bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			info_window_juli.setText(distance + "km");
		}

		// 关于marker对象传值问题
		info_window_daohang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 直接跳转到导航界面
				Intent i = new Intent(MainActivity2.this, BaseActivity.class);

				// BaseActivity receives the start and end positions as four double extras under
				// these keys; the start is the position at the time of the click.
				i.putExtra("startlatitude", latitude);
				i.putExtra("startlongitude", longitude);
				i.putExtra("endlatitude", marker.getPosition().latitude);
				i.putExtra("endlongitude", marker.getPosition().longitude);

				Log.i("gaodetwo", "startlatitude===" + latitude);
				Log.i("gaodetwo", "startlongitude===" + longitude);
				Log.i("gaodetwo", "endlatitude==="
						+ marker.getPosition().latitude);
				Log.i("gaodetwo", "endlongitude==="
						+ marker.getPosition().longitude);

				startActivity(i);
				Toast.makeText(MainActivity2.this, "开始为您导航", Toast.LENGTH_SHORT).show();
			}
		});

		return v;
	}

	private void whetherToShowDetailInfo(boolean isToShow) {
	}

	/**
	 * poi没有搜索到数据，返回一些推荐城市的信息
	 */
	private void showSuggestCity(List<SuggestionCity> cities) {
		String infomation = "推荐城市\n";
		// Adds one line per suggested city, with its name, area code and code, after a header
		// line.
		for (int i = 0; i < cities.size(); i++) {
			infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
					+ cities.get(i).getCityCode() + "城市编码:"
					+ cities.get(i).getAdCode() + "\n";
		}

	}

	/**
	 * Inflates the custom marker layout, sets its text to title and picks one of three backgrounds
	 * for flag "1", "2" or "3"; any other flag keeps the layout's own background.
	 */
	protected View getMyView(String title, String flag) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.marker_zidingyi, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_map);
		RelativeLayout map_dingwei_layout = (RelativeLayout) view
				.findViewById(R.id.map_dingwei_layout);
		if (flag.equals("1")) {
			map_dingwei_layout.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.map_zhongshiyou));
		} else if (flag.equals("2")) {
			map_dingwei_layout.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.map_zhongshihua));
		} else if (flag.equals("3")) {
			map_dingwei_layout.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.map_putong));
		}
		tv.setText(title);
		return view;
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener arg0) {
	}

	@Override
	public void deactivate() {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Each fix, successful or not, is logged under the same tag before being handled.
		Log.i("大写SB", "走了定位");
		if (amapLocation != null) {
			// An error code of 0 means the fix succeeded.
			if (amapLocation.getErrorCode() == 0) {
				// 定位成功回调信息，设置相关消息
				amapLocation.getLocationType();// 获取当前定位结果来源，如网络定位结果，详见定位类型表
				amapLocation.getLatitude();// 获取纬度
				amapLocation.getLongitude();// 获取经度
				amapLocation.getAccuracy();// 获取精度信息
				amapLocation.getAddress(); // 地址，如果option中设置为不需要地址信息，则返回为空
				amapLocation.getCountry(); // 国家信息
				amapLocation.getProvince();// 省信息
				amapLocation.getCity(); // 城市信息
				amapLocation.getDistrict(); // 城区信息
				amapLocation.getStreet(); // 街道信息
				amapLocation.getStreetNum();// 街道门牌号信息
				amapLocation.getCityCode(); // 城市编码
				amapLocation.getAdCode(); // 地区编码
				amapLocation.getAoiName(); // 获取当前定位点的AOI信息

				Log.i("大写SB", "获取到经度是===" + amapLocation.getLatitude());
				Log.i("大写SB", "获取到纬度是===" + amapLocation.getLongitude());
				Log.i("大写SB", "获取到的城市是===" + amapLocation.getCity());

				Log.i("大写SB", "获取到的地址是getCountry==="
						+ amapLocation.getCountry());
				Log.i("大写SB", "获取到的地址是getProvince==="
						+ amapLocation.getProvince());
				Log.i("大写SB", "获取到的地址是===" + amapLocation.getAddress());
				Log.i("大写SB", "获取到的地址是getDistrict==="
						+ amapLocation.getDistrict());
				Log.i("大写SB",
						"获取到的地址是getStreet===" + amapLocation.getStreet());
				Log.i("大写SB", "获取到的地址是getStreetNum==="
						+ amapLocation.getStreetNum());
				Log.i("大写SB", "获取到的地址是getCityCode==="
						+ amapLocation.getCityCode());
				Log.i("大写SB",
						"获取到的地址是getAdCode===" + amapLocation.getAdCode());
				Log.i("大写SB",
						"获取到的地址是getAoiName===" + amapLocation.getAoiName());

				// 经度和纬度全局变量
				latitude = amapLocation.getLatitude();
				longitude = amapLocation.getLongitude();
				city = amapLocation.getCity();
				lp = new LatLonPoint(latitude, longitude);

				// Zoom level 14 centred on the fix, set before the search so the view is already
				// local when results arrive.
				mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						lp.getLatitude(), lp.getLongitude()), 14)); // 设置当前地图显示为当前位置

				// 搜索poi的关键字的方法
				doSearchQuery();
			} else {
				// 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
				Log.e("AmapError", "location Error, ErrCode:"
						+ amapLocation.getErrorCode() + ", errInfo:"
						+ amapLocation.getErrorInfo());
				// On failure the position falls back to the defaults, but lp keeps its last value,
				// so later searches still use the last good centre.
				latitude = 39.9004; // 正常建议不设置初始值
				longitude = 116.467467; // 正常建议不设置初始值
				city = "北京市";
			}
		}

	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		/** 两个坐标点之间距离 **/
		Log.i("gaode", "getPosition().latitude为===" + marker.getPosition().latitude);
		Log.i("gaode",
				"getPosition().longitude为===" + marker.getPosition().longitude);

		LatLng startLatlng = new LatLng(latitude, longitude);
		LatLng endLatlng = new LatLng(marker.getPosition().latitude, marker
				.getPosition().longitude);
		// The distance is only logged; the info window computes it again for display.
		float distance = AMapUtils.calculateLineDistance(startLatlng, endLatlng);
		Log.i("gaode", "a为===" + distance);

		// Returning false leaves the SDK's default handling in place, which shows this marker's
		// info window through getInfoWindow.
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Log.i("gaodetwo", "获取到的数值为=====" + marker.getTitle());
	}

	/**** Marker绘制类 ****/
	public class myPoiOverlay {

		private AMap mamap;
		private List<PoiItem> mPois;
		/**
		 * Filled by addToMap; removeFromMap removes every marker in it from the map.
		 */
		private ArrayList<Marker> mPoiMarks = new ArrayList<Marker>();

		public myPoiOverlay(AMap amap, List<PoiItem> pois) {
			mamap = amap;
			mPois = pois;
		}

		/**
		 * 添加Marker到地图中。
		 */
		public void addToMap() {
			for (int i = 0; i < mPois.size(); i++) {
				Marker marker = mamap.addMarker(getMarkerOptions(i));
				PoiItem item = mPois.get(i);
				// Attaches the PoiItem to its marker so a later handler can recover it through the
				// marker's object.
				marker.setObject(item);
				mPoiMarks.add(marker);

				Log.i("gaodetitle", "弹出来的高德的Title是===" + mPois.get(i).getTitle());
			}
		}

		/**
		 * 去掉PoiOverlay上所有的Marker。
		 */
		public void removeFromMap() {
			for (Marker mark : mPoiMarks) {
				mark.remove();
			}
		}

		/**
		 * 移动镜头到当前的视角。
		 */
		public void zoomToSpan() {
			// An empty or null list skips the camera move, since bounds built from no points are
			// not usable.
			if (mPois != null && mPois.size() > 0) {
				if (mamap == null)
					return;
				LatLngBounds bounds = getLatLngBounds();
				// 50 is the padding in pixels between the outermost markers and the map edge.
				mamap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
			}
		}

		private LatLngBounds getLatLngBounds() {
			// Widens the bounds to include each POI's coordinate, so the result is the smallest
			// box that covers them all.
			LatLngBounds.Builder b = LatLngBounds.builder();
			for (int i = 0; i < mPois.size(); i++) {
				b.include(new LatLng(mPois.get(i).getLatLonPoint()
						.getLatitude(), mPois.get(i).getLatLonPoint()
						.getLongitude()));
				Log.i("msg", "获取到的纬度第" + i
						+ mPois.get(i).getLatLonPoint().getLatitude());
				Log.i("msg", "获取到的经度第" + i
						+ mPois.get(i).getLatLonPoint().getLongitude());
			}
			return b.build();
		}

		private MarkerOptions getMarkerOptions(int index) {
			// Position, title and snippet come straight from the PoiItem at the same index; the
			// icon depends only on the index.
			return new MarkerOptions()
					.position(
							new LatLng(mPois.get(index).getLatLonPoint()
									.getLatitude(), mPois.get(index)
									.getLatLonPoint().getLongitude()))
					.title(getTitle(index)).snippet(getSnippet(index))
					.icon(getBitmapDescriptor(index));
		}

		protected String getTitle(int index) {
			return mPois.get(index).getTitle();
		}

		protected String getSnippet(int index) {
			return mPois.get(index).getSnippet();
		}

		protected BitmapDescriptor getBitmapDescriptor(int index) {
			BitmapDescriptor icon = null;
			// The first 15 results (indexes 0 to 14) get a custom view icon whose background
			// follows this fixed order of flags; from index 15 on, all share one bitmap. For
			// example, index 2 uses flag "2", and with page size 50 up to 35 markers use the
			// bitmap.
			if (index < 15) {

				if (index == 0) {
					icon = BitmapDescriptorFactory
							.fromView(getMyView("", "1"));
				} else if (index == 1) {
					icon = BitmapDescriptorFactory
							.fromView(getMyView("", "1"));
				} else if (index == 2) {
					icon = BitmapDescriptorFactory
							.fromView(getMyView("", "2"));
				} else if (index == 3) {
					icon = BitmapDescriptorFactory
							.fromView(getMyView("", "3"));
				} else if (index == 4) {
					icon = BitmapDescriptorFactory
							.fromView(getMyView("", "3"));
				} else if (index == 5) {
					icon = BitmapDescriptorFactory
							.fromView(getMyView("", "2"));
				} else if (index == 6) {
					icon = BitmapDescriptorFactory
							.fromView(getMyView("", "1"));
				} else if (index == 7) {
					icon = BitmapDescriptorFactory
							.fromView(getMyView("", "2"));
				} else if (index == 8) {
					icon = BitmapDescriptorFactory
							.fromView(getMyView("", "3"));
				} else if (index == 9) {
					icon = BitmapDescriptorFactory
							.fromView(getMyView("", "1"));
				} else if (index == 10) {
					icon = BitmapDescriptorFactory
							.fromView(getMyView("", "3"));
				} else if (index == 11) {
					icon = BitmapDescriptorFactory
							.fromView(getMyView("", "2"));
				} else if (index == 12) {
					icon = BitmapDescriptorFactory
							.fromView(getMyView("", "1"));
				} else if (index == 13) {
					icon = BitmapDescriptorFactory
							.fromView(getMyView("", "3"));
				} else if (index == 14) {
					icon = BitmapDescriptorFactory
							.fromView(getMyView("", "2"));
				} else if (index == 15) {
					icon = BitmapDescriptorFactory
							.fromView(getMyView("", "1"));
				}

			} else {
				icon = BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(getResources(),
								R.drawable.marker_other_highlight));// 背景图片
			}

			return icon;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checked only on ACTION_DOWN, so a gesture is judged once, where it starts.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}

		}

		// The event is always passed on, so hiding the keyboard never swallows the tap.
		return super.dispatchTouchEvent(ev);

	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏。
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		// Only a focused EditText is considered; with no focus or another focused view, the
		// keyboard is left alone.
		if (v != null && (v instanceof EditText)) {
			// 得到输入框在窗口中上下左右的位置
			int[] leftTop = { 0, 0 };
			// getLocationInWindow gives window coordinates, the same frame as the activity-level
			// event's x and y, so the two can be compared directly.
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The inequalities are strict, so a tap exactly on an edge counts as outside. Example:
			// a 600x80 box at (20,100) keeps the keyboard for a tap at (30,150) and hides it for
			// one at (30,190).
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}

		}

		return false;
	}

	/**
	 * 获取InputMethodManager，隐藏软键盘
	 *
	 */
	private void hideKeyboard(IBinder token) {
		// A view without a window token yields null, and the call is skipped.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS hides the keyboard unless it was forced open.
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onOpen() {
		// 打开菜单
		imageTemp.setVisibility(View.VISIBLE);
		// While the menu is open, the map view is hidden and imageTemp is shown in its place;
		// onClosed reverses both.
		mapview.setVisibility(View.GONE);
	}

	@Override
	public void onClosed() {
		// 菜单关闭
		imageTemp.setVisibility(View.GONE);
		mapview.setVisibility(View.VISIBLE);
	}
}
