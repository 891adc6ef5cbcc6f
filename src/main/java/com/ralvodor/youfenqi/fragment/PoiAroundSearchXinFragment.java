/*
 * Shows places found by two fixed-keyword AMap POI searches as markers around the device's
 * location or the camera centre, and opens navigation to a tapped marker. A location fix moves the
 * camera, clears the list and runs both searches within 5000 m; after that, each camera stop above
 * zoom 11 queues the same pair of searches around the new centre, two seconds later. Both result
 * callbacks append to the shared poiItems list and tag each item "1" or "2" by query. The inner
 * overlay draws every item as a marker whose icon follows that tag. Clicking a marker redraws the
 * set with that one highlighted, and its info window starts BaseActivity with start and end
 * coordinates.
 */
package com.ralvodor.youfenqi.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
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
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMapTouchListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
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
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.gaode.BaseActivity;
import com.ralvodor.youfenqi.activity.wode.ProductWebView;

import java.util.ArrayList;
import java.util.List;

public class PoiAroundSearchXinFragment extends Fragment implements
		OnMarkerClickListener, OnInfoWindowClickListener,
		InfoWindowAdapter, OnPoiSearchListener, OnClickListener,
		LocationSource, AMapLocationListener, OnMapClickListener, OnCameraChangeListener, OnMapTouchListener {

	/**
	 * Set once in init from the map view; every listener callback and overlay draws onto it.
	 */
	private AMap mAMap;
	private MapView mapview;
    /**
     * The location marker and its circle, which showLocationImg replaces as a pair; onMarkerClick
     * consumes the click when markercurrent is the marker clicked.
     */
    Circle circlecurrent;
    Marker markercurrent;
	private RelativeLayout mPoiDetail;
	private TextView mPoiName,mPoiAddress;
	private Marker mlastMarker;
	private PoiItem mPoi;
	/**
	 * Selection flags for the three rows of the dialog in initShowWeiKaiTongOilStation; true means
	 * the row is not selected, and the click handlers keep at most one of them false.
	 */
	private boolean one_weikaitong=true,two_weikaitong=true,three_weikaitong=true;
	private ImageView poi_zuoxiajiao;
	private Button hezuo;
	private Dialog dialog;
	/**
	 * markerClickState false makes the next onCameraChangeFinish only reset it and queue no
	 * search; onMarkerClick sets it false. searchState true makes the next search result clear
	 * poiItems and the drawn markers before appending.
	 */
	private boolean markerClickState=true,searchState=false;
	private LinearLayout info_window_daohang;
	private ImageView info_window_im_oil;
	private TextView info_window_oil_name;
	/**
	 * The last camera zoom and centre recorded by onCameraChangeFinish.
	 */
	private float zoom;
    private LatLng target;
 
	// 终点
    private NaviLatLng mEndLatlng ;
    // 起点
    private NaviLatLng mStartLatlng;
	
	
	
	/**
	 * Replaced rather than updated whenever the set or the highlight changes, always after
	 * removing the old overlay's markers.
	 */
	private myPoiOverlay poiOverlay;// poi图层
	/**
	 * Both search callbacks append to this list and every overlay draws from it; it is cleared on
	 * each successful location fix and by the first result after a camera-driven search.
	 */
	private List<PoiItem> poiItems=new ArrayList<PoiItem>();// poi数据
	private PoiResult poiResult; // poi返回的结果
	/**
	 * Reset to 0 by each search, so only the first page is fetched, at most 60 items per query.
	 */
	private int currentPage = 1;
	/**
	 * Kept so onPoiSearched can tell, by equals, which query a result belongs to.
	 */
	private Query queryZSH;
    private Query queryZSY;
    
	// 声明AMapLocationClient类对象
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;
    private String keyWord = "";// 要输入的poi搜索关键字
	/**
	 * Overwritten by each search call; each PoiSearch has its own listener set, so both requests
	 * still report back.
	 */
	private PoiSearch poiSearch;
	private Marker locationMarker,currentMarker ,detailMarker;
	private TextView mSearchText; 
	/**
	 * Default coordinates used until the first fix and restored after a failed one; they are the
	 * navigation start and the position onMarkerClick treats as the location marker.
	 */
	private double latitude=39.9004;
	private double longitude=116.467467;
	/**
	 * The search centre: first the location fix, then the camera centre at each qualifying camera
	 * stop. It stays null until one of these sets it, and the search methods send nothing while it
	 * is null.
	 */
	private LatLonPoint lp;
	/**
	 * The city from the last fix; only the fix-driven searches pass it.
	 */
	private String city="北京市";
	/**
	 * Index of the item last highlighted by addToMap2.
	 */
	private int check=0;
	/**
	 * Runs the delayed re-search posted by onCameraChangeFinish. Setting searchState first makes
	 * whichever of the two results arrives first clear the old list, so the second one appends to
	 * it. The search has no city, so only the 5000 m circle around lp limits it. Messages are
	 * removed only when the view goes, so each camera stop above zoom 11 queues its own search.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Set before both requests, so whichever result arrives first clears the previous set.
			searchState=true;
			doSearchQueryZhongShiHua("", lp, 5000);
			doSearchQueryZhongShiYou("", lp, 5000);
			// Only the first queued search also moves the camera, to zoom 12 around lp.
			if (state) {
				mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lp.getLatitude(), lp.getLongitude()) , 12));
				state=false;
			}
			// Closes any open bubble, since its marker is about to be redrawn.
			if (currentMarker!=null && currentMarker.isInfoWindowShown()) {
				currentMarker.hideInfoWindow();
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * True until the first delayed search has run.
	 */
	private boolean state=true;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.poiaroundsearch_activity, null);
		mapview = (MapView) v.findViewById(R.id.mapView);
		poi_zuoxiajiao = (ImageView) v.findViewById(R.id.poi_zuoxiajiao);
		hezuo = (Button) v.findViewById(R.id.hezuo_youzhan);
		// The MapView must receive onCreate before init calls getMap, and it needs the matching
		// resume, pause, save and destroy calls below.
		mapview.onCreate(savedInstanceState);// 此方法必须重写
		init(v);

		hezuo.setOnClickListener(this);
		poi_zuoxiajiao.setOnClickListener(this);

		// Created after init because the location callback uses mAMap and mSearchText; the client
		// is given the application context rather than the activity.
		mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
		mLocationClient.setLocationListener(this);
		// 设置定位参数
		initLocation();

		return v;
	}

	/**
	 * Configures repeated high-accuracy fixes with address data and no mock locations, at an
	 * interval of 1000000 ms (about 16.7 minutes), then starts the client; each fix arrives in
	 * onLocationChanged.
	 */
	private void initLocation() {
		mLocationOption = new AMapLocationClientOption();
		
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		
		mLocationOption.setNeedAddress(true);
		mLocationOption.setOnceLocation(false);
		
		if (mLocationOption.isOnceLocation()) {
			mLocationOption.setOnceLocation(true);
		}

		mLocationOption.setWifiActiveScan(true);

		mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(1000000);
		
		mLocationClient.setLocationOption(mLocationOption);
		
		mLocationClient.startLocation();
	}

	/**
	 * 初始化AMap对象
	 */
	private void init(View v) {
		// The guard means a second call keeps the existing map and listeners, while setup still
		// binds the new view's widgets.
		if (mAMap == null) {
			mAMap = mapview.getMap();
			mAMap.setOnMarkerClickListener(this);
			mAMap.setOnMapClickListener(this);
			mAMap.setOnCameraChangeListener(this);
			mAMap.setOnMapTouchListener(this);			
			mAMap.setInfoWindowAdapter(this);
			Log.i("msg", "已经执行到此处了...");
			markerClickState=true;
		}
		setup(v);
	}
	
	private void setup(View v) {
		mPoiDetail = (RelativeLayout) v.findViewById(R.id.poi_detail);
		// The empty listener makes the detail panel take taps itself, so they do not reach the map
		// beneath it.
		mPoiDetail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		mPoiName = (TextView) v.findViewById(R.id.poi_name);
		mPoiAddress = (TextView) v.findViewById(R.id.poi_address);
		// Both search methods read this view, so it must be bound before the first location fix
		// arrives.
		mSearchText = (TextView) v.findViewById(R.id.input_edittext);
	}
	
	
	
	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQueryZhongShiHua(String city,LatLonPoint lp,int fanwei) { 
		// Paging is reset, and queryZSH must be replaced before the request so that onPoiSearched
		// can match the result to it.
		keyWord = mSearchText.getText().toString().trim();
		currentPage = 0;
		queryZSH = new PoiSearch.Query("中国石化", "", city);// 第一个参数表示查询关键字，第二个参数表示poi搜索类型,第三个参数表示城市区号或者城市名
		queryZSH.setPageSize(60);// 设置每页最多返回多少条poiitem
		queryZSH.setPageNum(currentPage);// 设置查第一页
		// Without a centre no request is sent, although queryZSH has already been replaced.
		if (lp!=null) {
			poiSearch = new PoiSearch(getActivity(), queryZSH);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.setBound(new PoiSearch.SearchBound(lp, fanwei,true));// 设置搜索区域为以lp点为圆心，其周围fanwei米范围
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}
	
	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQueryZhongShiYou(String city,LatLonPoint lp,int fanwei) { 
		// Works like doSearchQueryZhongShiHua but with the other keyword; the result is matched
		// through queryZSY and its items are tagged "2".
		keyWord = mSearchText.getText().toString().trim();
		currentPage = 0;
		queryZSY = new PoiSearch.Query("中国石油", "", city);// 第一个参数表示查询关键字，第二个参数表示poi搜索类型,第三个参数表示城市区号或者城市名
		queryZSY.setPageSize(60);// 设置每页最多返回多少条poiitem
		queryZSY.setPageNum(currentPage);// 设置查第一页
		if (lp!=null) {
			poiSearch = new PoiSearch(getActivity(), queryZSY);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.setBound(new PoiSearch.SearchBound(lp, fanwei,true));// 设置搜索区域为以lp点为圆心，其周围fanwei米范围
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapview.onResume();
		whetherToShowDetailInfo(false);
		// Redraws all of poiItems with plain icons, which drops any highlight left from before the
		// pause.
		if (poiOverlay != null) {
			poiOverlay.removeFromMap();
		}
		poiOverlay = new myPoiOverlay(mAMap, poiItems);
		poiOverlay.addToMap();
		
	} 
 
	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapview.onPause();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapview.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops queued delayed searches so none runs after the view is gone, then stops and
		// releases the location client.
		handler.removeCallbacksAndMessages(null);
		mLocationClient.stopLocation();
		mLocationClient.onDestroy();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the map view's resources; no map call should follow this.
		mapview.onDestroy();
	}

	/**
	 *##################################################POI的查询监听参数###########################################
	 */
	
	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {
	}

	/**
	 * Only rcode 1000 is processed; any other code is dropped without notice. Example: after a
	 * camera stop, the first result clears the old list, adds its 20 items and draws 20 markers;
	 * the second adds 15 more, and all 35 are redrawn.
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		if (rcode == 1000) {
			if (result != null && result.getQuery() != null) {
				// Only the first result after a handler-queued search clears the list; the second
				// result then appends to it.
				if (searchState) {
					poiItems.clear();
					if (poiOverlay != null) {
						poiOverlay.removeFromMap();
					}
					searchState=false;
				}
			
				
				
			
				// A result whose query equals neither stored query is ignored.
				if (result.getQuery().equals(queryZSH)) {// 是否是同一条
					Log.i("大写SB", "搜索--中国石化加油站");
					poiResult = result;
					ArrayList<PoiItem> pois = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					for (int i = 0; i < pois.size(); i++) {
						PoiItem poi = pois.get(i);
						// The email field carries a tag, "1" here, which the marker icons and the
						// info window read to pick their drawables.
						poi.setEmail("1");
						poiItems.add(poi);
					}
					Log.i("大写SB", "搜索--中国石化加油站 poiItems.size()="+poiItems.size());
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
					// Checks the whole list, not only this page, so the suggestion branch runs
					// only while poiItems is still empty.
					if (poiItems!=null&&poiItems.size()>0) {
						Log.i("大写SB", "打印出来的PoiSearch的数据为===="+result.getQuery());
						//清除POI信息显示
						if (poiOverlay != null) {
		                      // Old markers must be removed before the new overlay adds one marker
		                      // per item, or each redraw would duplicate them.
		                      poiOverlay.removeFromMap();
		                  }
						// 将poiitems取出，用poiOverlay显示
		                  poiOverlay = new myPoiOverlay(mAMap, poiItems);
		                  poiOverlay.addToMap();
		                  Log.i("大写SB", "获取到的marker对象为==="+poiItems.toString());
					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						showSuggestCity(suggestionCities);
					}
				}else if (result.getQuery().equals(queryZSY)) {// 是否是同一条
					Log.i("大写SB", "搜索--中国石油加油站");
					poiResult = result;
					ArrayList<PoiItem> pois = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					for (int i = 0; i < pois.size(); i++) {
						PoiItem poi = pois.get(i);
						// Tag "2" selects the other set of drawables.
						poi.setEmail("2");
						poiItems.add(poi);
					}
                   
					Log.i("大写SB", "搜索--中国石油加油站 poiItems.size()="+poiItems.size());
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
					if (poiItems!=null&&poiItems.size()>0) {
						Log.i("大写SB", "打印出来的PoiSearch的数据为===="+result.getQuery());
						//清除POI信息显示
						if (poiOverlay != null) {
		                      poiOverlay.removeFromMap();
		                  }
						// 将poiitems取出，用poiOverlay显示
		                  poiOverlay = new myPoiOverlay(mAMap, poiItems);
		                  poiOverlay.addToMap();
		                  Log.i("大写SB", "获取到的marker对象为==="+poiItems.toString());
					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						showSuggestCity(suggestionCities);
					}
				}
			} else{
				// Reached when the code is 1000 but the result or its query is null.
				Toast.makeText(getActivity(), "对不起，没有搜索到相关数据", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	//自定义点击之后弹出的Marker
	@Override
	public View getInfoWindow(final Marker marker) {
		// Builds the bubble the map shows for a clicked marker: the name comes from the marker
		// title, the icon from the item tag, and three views all start navigation. The cast object
		// is the PoiItem attached in showMarkerBackground; the location marker never gets here
		// because its click is consumed.
		View v=getActivity().getLayoutInflater().inflate(R.layout.poi_around_info_window, null);
		LatLng latlng_one=new LatLng(latitude, longitude);
		LatLng latlng_two=new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
		info_window_im_oil=(ImageView) v.findViewById(R.id.info_window_im_oil);
		info_window_oil_name=(TextView) v.findViewById(R.id.info_window_oil_name);
		info_window_daohang=(LinearLayout) v.findViewById(R.id.info_window_daohang);
    	info_window_oil_name.setText(marker.getTitle());
		PoiItem gas=(PoiItem)marker.getObject();
		// Tag "1" gets one icon; "2" or any other value gets the other.
		if ("1".equals(gas.getEmail())) {
			info_window_im_oil.setImageResource(R.drawable.dingwei_shihua);
		}else {
			info_window_im_oil.setImageResource(R.drawable.dingwei_shiyou);
		}
		info_window_im_oil.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				daohang(marker);
			}
		});
		info_window_oil_name.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				daohang(marker);		
			}
		});
		info_window_daohang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				daohang(marker);			
			}
		});
		return v;
	}

	/** 
	 * 启动导航方法
	 * @param marker 
	 */
	protected void daohang(Marker marker) {
		// Passes the last fix, or the default coordinates, as the start and the marker position as
		// the end.
		Intent i=new Intent(getActivity(),BaseActivity.class);
    	i.putExtra("startlatitude", latitude);
    	i.putExtra("startlongitude", longitude);
    	i.putExtra("endlatitude", marker.getPosition().latitude);
    	i.putExtra("endlongitude", marker.getPosition().longitude);
		Log.i("gaodetwo", "startlatitude==="+latitude);
		Log.i("gaodetwo", "startlongitude==="+longitude);
		Log.i("gaodetwo", "endlatitude==="+marker.getPosition().latitude);
		Log.i("gaodetwo", "endlongitude==="+marker.getPosition().longitude);
    	startActivity(i);
    	
    	Toast.makeText(getActivity(), "开始为您导航", Toast.LENGTH_SHORT).show();
		
	}

	private void whetherToShowDetailInfo(boolean isToShow) {
	}

	

	/**
	 * Builds one line per suggested city, giving its name, city code and ad code.
	 */
	private void showSuggestCity(List<SuggestionCity> cities) {
		String infomation = "推荐城市\n";
		for (int i = 0; i < cities.size(); i++) {
			infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
					+ cities.get(i).getCityCode() + "城市编码:"
					+ cities.get(i).getAdCode() + "\n";
		}
	}
	
	/**
	 * 自定义Marker的图文视图
	 */
	 protected View getMyView(String title,String flag) {
		 // Inflates a fresh marker view on each call, for BitmapDescriptorFactory to render into
		 // an icon. Flags "2" and "1" pick the two backgrounds; any other flag keeps the layout's
		 // own background.
		 View view = getLayoutInflater(getArguments()).inflate(R.layout.marker_zidingyi, null);
		 TextView tv = (TextView) view.findViewById(R.id.tv_map);
		 RelativeLayout map_dingwei_layout=(RelativeLayout) view.findViewById(R.id.map_dingwei_layout);
		 if (flag.equals("2")) {
				map_dingwei_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.map_zhongshiyou));
			}else if (flag.equals("1")) {
				map_dingwei_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.map_zhongshihua));
			}
		 tv.setText(title);
		 return view;
	}
	 protected View getMyViewTwo(String title,String flag) {
		 // Same as getMyView but with the alternate drawables that addToMap2 uses for the clicked
		 // marker.
		 View view = getLayoutInflater(getArguments()).inflate(R.layout.marker_zidingyi, null);
		 TextView tv = (TextView) view.findViewById(R.id.tv_map);
		 RelativeLayout map_dingwei_layout=(RelativeLayout) view.findViewById(R.id.map_dingwei_layout);
		 if (flag.equals("2")) {
				map_dingwei_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.map_zhongshiyou2));
			}else if (flag.equals("1")) {
				map_dingwei_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.map_zhongshihua2));
			}
		 tv.setText(title);
		 return view;
	}
	 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.poi_zuoxiajiao:
			// Needs poiOverlay to exist, which onResume ensures once the fragment has resumed.
			poiOverlay.zoomToSpan();
			break;
		case R.id.hezuo_youzhan:
			initShowWeiKaiTongOilStation(getActivity());
			break;
		default:
			break;
		}

	}

	@Override
	public void activate(OnLocationChangedListener arg0) {
		
	}

	@Override
	public void deactivate() {
		
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		Log.i("大写SB", "走了定位");
		// A null fix is ignored and leaves the coordinates as they were.
		if (amapLocation!=null) {
			if (amapLocation.getErrorCode()==0) {
				//定位成功回调信息，设置相关消息
				amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
				amapLocation.getLatitude();//获取纬度
				amapLocation.getLongitude();//获取经度
				amapLocation.getAccuracy();//获取精度信息
				amapLocation.getAddress();//地址
				amapLocation.getCountry();//国家信息
                amapLocation.getProvince();//省信息
                amapLocation.getCity();//城市信息
                amapLocation.getDistrict();//城区信息
                amapLocation.getStreet();//街道信息
                amapLocation.getStreetNum();//街道门牌号信息
                amapLocation.getCityCode();//城市编码
                amapLocation.getAdCode();//地区编码
                amapLocation.getAoiName();//获取当前定位点的AOI信息
                Log.i("大写SB", "获取到经度是==="+amapLocation.getLatitude());
                Log.i("大写SB", "获取到纬度是==="+amapLocation.getLongitude());
                Log.i("大写SB", "获取到的城市是==="+amapLocation.getCity());
                Log.i("大写SB", "获取到的地址是getCountry==="+amapLocation.getCountry());
                Log.i("大写SB", "获取到的地址是getProvince==="+amapLocation.getProvince());
                Log.i("大写SB", "获取到的地址是==="+amapLocation.getAddress());
                Log.i("大写SB", "获取到的地址是getDistrict==="+amapLocation.getDistrict());
                Log.i("大写SB", "获取到的地址是getStreet==="+amapLocation.getStreet());
                Log.i("大写SB", "获取到的地址是getStreetNum==="+amapLocation.getStreetNum());
                Log.i("大写SB", "获取到的地址是getCityCode==="+amapLocation.getCityCode());
                Log.i("大写SB", "获取到的地址是getAdCode==="+amapLocation.getAdCode());
                Log.i("大写SB", "获取到的地址是getAoiName==="+amapLocation.getAoiName());
                
    		   // Stores the fix for navigation and for the marker check, moves to zoom 14, clears
    		   // the list, runs both searches restricted to the city, then redraws the location
    		   // marker.
    		   this.latitude=amapLocation.getLatitude();
    	       this.longitude=amapLocation.getLongitude();
    	       this.city=amapLocation.getCity();
    	       lp=new LatLonPoint(latitude, longitude);
    	       // This move can end in onCameraChangeFinish, and at zoom 14 (above 11) that would
    	       // queue a further search around the camera centre two seconds later.
    	       mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lp.getLatitude(), lp.getLongitude()) , 14));
    	       // Cleared here because these searches do not set searchState, so their results only
    	       // append.
    	       poiItems.clear();
    	       doSearchQueryZhongShiHua(city, lp, 5000);
    	       doSearchQueryZhongShiYou(city, lp, 5000);
    	       showLocationImg();
    	       
			}else {
				//显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
				Log.e("AmapError","location Error, ErrCode:"
					+ amapLocation.getErrorCode() + ", errInfo:"
					+ amapLocation.getErrorInfo());
				// On failure the defaults come back, but lp, the camera and the list are left as
				// they were.
				this.latitude=39.9004;
	  	       this.longitude=116.467467;
	  	       this.city="北京市";
			}
		}
		
	}

	/**
	 * 大头针点击事件的实现方法，显示子气泡
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Any marker not exactly at the stored location coordinates is treated as a station, and
		// the overlay is rebuilt with it highlighted. The comparison is exact on doubles, so a
		// station at identical coordinates is handled like the location marker.
		if ((latitude!=marker.getPosition().latitude)||(longitude!=marker.getPosition().longitude)) {
	        if (poiOverlay != null) {
             poiOverlay.removeFromMap();
         }
        poiOverlay=null;
        poiOverlay = new myPoiOverlay(mAMap, poiItems);
        
        poiOverlay.addToMap2(marker);
        currentMarker=marker;
        // If the click moves the camera, this flag makes the following camera stop skip its
        // re-search, so the highlighted set is not cleared.
        markerClickState=false;
		}

		// Returning false leaves the map's own click handling in place (it opens the info window);
		// the location marker carries no station, so its click is consumed.
		return marker == markercurrent;
	}
	/**
	 * 点击气泡的实现方法，暂时用不到
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		Log.i("gaodetwo", "获取到的数值为====="+marker.getTitle());
		
	}

	/**
	 * 提示你先加盟
	 * @param context
	 */
	private void initShowWeiKaiTongOilStation(Context context) {
		// A full-screen dialog that outside taps do not cancel; it has two action views and three
		// rows that act as a single choice.
		this.dialog=new Dialog(context, R.style.FullScreenDialog);
		final View v=((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wei_kaitong_oilstation, null);
		LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dialog.addContentView(v, params);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		LinearLayout one_linear=(LinearLayout) v.findViewById(R.id.one_linear);
		final ImageView yigenei_iv=(ImageView) v.findViewById(R.id.yigenei_iv);
		LinearLayout two_linear=(LinearLayout) v.findViewById(R.id.two_linear);
		final ImageView lianggeyue_iv=(ImageView) v.findViewById(R.id.lianggeyue_iv);
		LinearLayout three_linear=(LinearLayout) v.findViewById(R.id.three_linear);
		final ImageView sangeyue_iv=(ImageView) v.findViewById(R.id.sangeyue_iv);
		ImageView shi_kaitong=(ImageView) v.findViewById(R.id.shi_kaitong); 
		ImageView fou_kaitong=(ImageView) v.findViewById(R.id.no_kaitong); 
		shi_kaitong.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens ProductWebView with a title extra and a page address.
				Intent daili =new Intent(getActivity(), ProductWebView.class);
				daili.putExtra("baoxian", "我要加盟");
				daili.putExtra("url", "http://www.agent-portal.example/weixin/daili/onlyagent.html");
				startActivity(daili);	
			}
		});
		fou_kaitong.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		one_linear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping an unselected row selects it and resets the other two flags; tapping the
				// selected row clears all three images. Example: tap row one, then row two; row
				// two shows as selected and row one's flag is true again.
				if (one_weikaitong) {
					yigenei_iv.setImageResource(R.drawable.xuanze);
					lianggeyue_iv.setImageResource(R.drawable.buxuanze);
					sangeyue_iv.setImageResource(R.drawable.buxuanze);
					one_weikaitong=false;
					two_weikaitong=true;
					three_weikaitong=true;
				}else{
					yigenei_iv.setImageResource(R.drawable.buxuanze);
					lianggeyue_iv.setImageResource(R.drawable.buxuanze);
					sangeyue_iv.setImageResource(R.drawable.buxuanze);
					one_weikaitong=true;
				}
			}
		});
		two_linear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (two_weikaitong) {
					yigenei_iv.setImageResource(R.drawable.buxuanze);
					lianggeyue_iv.setImageResource(R.drawable.xuanze);
					sangeyue_iv.setImageResource(R.drawable.buxuanze);
					two_weikaitong=false;
					one_weikaitong=true;
					three_weikaitong=true;
				}else{
					yigenei_iv.setImageResource(R.drawable.buxuanze);
					lianggeyue_iv.setImageResource(R.drawable.buxuanze);
					sangeyue_iv.setImageResource(R.drawable.buxuanze);
					two_weikaitong=true;
				}
			}
		});
		three_linear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (three_weikaitong) {
					yigenei_iv.setImageResource(R.drawable.buxuanze);
					lianggeyue_iv.setImageResource(R.drawable.buxuanze);
					sangeyue_iv.setImageResource(R.drawable.xuanze);
					three_weikaitong=false;
					two_weikaitong=true;
					one_weikaitong=true;
				}else{
					yigenei_iv.setImageResource(R.drawable.buxuanze);
					lianggeyue_iv.setImageResource(R.drawable.buxuanze);
					sangeyue_iv.setImageResource(R.drawable.buxuanze);
					three_weikaitong=true;
				}
			}
		});
		dialog.show();
	}

	/**
	 * 点击地图时隐藏气泡并重新显示所有Marker
	 */
	@Override
	public void onMapClick(LatLng arg0) {
		// A tap on empty map closes the open bubble and redraws every item with plain icons, which
		// removes the highlight set by onMarkerClick.
		if (currentMarker!=null && currentMarker.isInfoWindowShown()) {
			currentMarker.hideInfoWindow();
		}
		if (poiOverlay != null) {
         poiOverlay.removeFromMap();
     }
    poiOverlay = new myPoiOverlay(mAMap, poiItems);               
    poiOverlay.addToMap();
		
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		
	}

	/**
	 * 缩放等级 大于11就做下面的代码
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		Log.i("地图", "onCameraChangeFinish:" + cameraPosition.toString());
		// Records the camera state on every stop, even when no search follows.
		zoom=cameraPosition.zoom;
		target=cameraPosition.target;
		// A stop that follows a marker click is consumed here once, and normal behaviour is
		// restored.
		if (!markerClickState) {
			markerClickState=true;
		}else if(cameraPosition.zoom>11){
			lp=new LatLonPoint(target.latitude, target.longitude);
			Message msg = new Message();
			// Delayed by 2000 ms; earlier messages are not cancelled.
			handler.sendMessageDelayed(msg, 2000);
		}
	}
	
	/**
	 * Draws one marker per item of a list it shares with the fragment, and remembers the markers
	 * it added so they can be removed together.
	 */
	private class myPoiOverlay {
		private AMap mamap;
		private List<PoiItem> mPois;
		private ArrayList<Marker> mPoiMarks = new ArrayList<Marker>();

		
		public myPoiOverlay(AMap amap,List<com.amap.api.services.core.PoiItem> pois) {
			mamap = amap;
			// Keeps the list reference, not a copy, so items appended to poiItems later appear in
			// this overlay's next draw.
			mPois = pois;
		}
		
		/**
		 * 添加Marker到地图中。
		 */
		public void addToMap() {
			// Draws every item with the plain icon.
			for (int i = 0; i < mPois.size(); i++) {
				Marker marker = null;
				PoiItem item = mPois.get(i);
				showMarkerBackground(mamap,mPoiMarks,marker,mPois,i,true);
				Log.i("gaodetitle", "弹出来的高德的Title是==="+item.getTitle());
				
			}
		}
		
		public void addToMap2(Marker clickedMarker) {
			// Starts a fresh marker list, because the caller has already removed the previous
			// overlay's markers.
			mPoiMarks.clear();
			for (int i = 0; i < mPois.size(); i++) {
				
				Log.i("高德地图点击气泡", "获取的gasId为===="+mPois.get(i).getSnippet());
				Log.i("高德地图点击气泡", "获取的getSnippet为===="+clickedMarker.getSnippet());
				// The marker snippet holds the poi id set through getSnippet, so this finds the
				// clicked item; a match is drawn with the alternate icon and its index is stored
				// in check.
				if (clickedMarker.getSnippet().equals(mPois.get(i).getPoiId())) {
					check=i;
					showMarkerBackground(mamap,mPoiMarks,clickedMarker,mPois,i,false);
				}
				else{
					showMarkerBackground(mamap,mPoiMarks,clickedMarker, mPois,i,true);
				}
			}
		}
		
		/**
		 * Marker改变背景的方法
		 */
		public void showMarkerBackground(AMap mamap2,
				ArrayList<Marker> mPoiMarks, Marker marker, List<PoiItem> mPois2,int i,boolean b) {
			// Reads the tag from the overlay's own list; the PoiItem attached as the marker's
			// object is what getInfoWindow reads back.
			String oilStationState=mPois.get(i).getEmail();
			Marker marker1 = mamap.addMarker(getMarkerOptions(i,oilStationState,b));
			PoiItem item = mPois.get(i);
			marker1.setObject(item);
			
			mPoiMarks.add(marker1);
		}
		
		/**
		 * 从地图上删除Marker
		 */
		public void removeFromMap() {
			// Removes the markers from the map but leaves them in mPoiMarks; callers discard the
			// overlay after this.
			for (Marker mark : mPoiMarks) {
				mark.remove();
			}
		}
		
		/**
		 * 移动镜头到当前的视角。
		 */
		public void zoomToSpan() {
			// Does nothing for an empty list or a missing map; otherwise it fits every item on
			// screen with 50 px padding.
			if (mPois != null && mPois.size() > 0) {
				if (mamap == null)
					return;
				LatLngBounds bounds = getLatLngBounds();
				mamap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
			}
		}

		private LatLngBounds getLatLngBounds() {
			// Includes each item's point, so the bounds form the smallest box around all items.
			LatLngBounds.Builder b = LatLngBounds.builder();
			for (int i = 0; i < mPois.size(); i++) {
				//地图遍历
				b.include(new LatLng(mPois.get(i).getLatLonPoint().getLatitude(),
						mPois.get(i).getLatLonPoint().getLongitude()));
				Log.i("msg", "获取到的纬度第"+i+mPois.get(i).getLatLonPoint().getLatitude());
				Log.i("msg", "获取到的经度第"+i+mPois.get(i).getLatLonPoint().getLongitude());
			}	
			return b.build();
		}

		/**
		 * The title is the item name and the snippet is the poi id; addToMap2 relies on that
		 * snippet.
		 */
		private MarkerOptions getMarkerOptions(int index,String oilStationState,boolean b) {
			return new MarkerOptions()
					.position(
							new LatLng(mPois.get(index).getLatLonPoint()
									.getLatitude(), mPois.get(index)
									.getLatLonPoint().getLongitude()))
					.title(getTitle(index)).snippet(getSnippet(index))
					.icon(getBitmapDescriptor(index,oilStationState,b));
		}

		protected String getTitle(int index) {
			return mPois.get(index).getTitle();
		}

		protected String getSnippet(int index) {
			return mPois.get(index).getPoiId();
		}

		/**
		 * Tag "1" maps to flag "1"; any other tag, including null, maps to "2". b true gives the
		 * plain icon and false the highlighted one. Example: tag "2" with b false gives
		 * getMyViewTwo("", "2"); the empty title leaves the icon without text.
		 */
		protected BitmapDescriptor getBitmapDescriptor(int index,String oilStationState,boolean b) {
			BitmapDescriptor icon;
			if ("1".equals(oilStationState)) {
				if (b) {
					icon=BitmapDescriptorFactory.fromView(getMyView("", "1"));
				}else{
					icon=BitmapDescriptorFactory.fromView(getMyViewTwo("", "1"));
				}
				
			}else{
				if (b) {
					icon=BitmapDescriptorFactory.fromView(getMyView("", "2"));
				}else{
					icon=BitmapDescriptorFactory.fromView(getMyViewTwo("", "2"));
				}
			}
			
			return icon;
		}


	}
	@Override
	public void onTouch(MotionEvent event) {
		// Touches pass through; ACTION_DOWN is matched but changes nothing.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		}
	}
	/**
	 * 在当前定位点显示标记和范围圆
	 */
	public void showLocationImg() {
		 // Removes the previous location marker and circle first, so only one pair is ever on the
		 // map.
		 if (markercurrent != null) {
	         markercurrent.remove();
	     }
	     if (circlecurrent != null) {
	         circlecurrent.remove();
	     }
		 // The centred anchor puts the middle of the icon on the fix.
		 markercurrent = mAMap
					.addMarker(new MarkerOptions()
							.anchor(0.5f, 0.5f)
							.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
									.decodeResource(getResources(),
											R.drawable.dingwei_point)))
							.position(new LatLng(latitude, longitude)));
		 
	     // A 100 m circle at lp with no visible stroke and a near-black fill at alpha 50 of 255,
	     // about 20 percent. lp is set just before this call in onLocationChanged, so it is not
	     // null here.
	     circlecurrent=mAMap.addCircle(new CircleOptions()
	     							.center(new LatLng(lp.getLatitude(), lp.getLongitude()))
	     							.radius(100)
	     							.strokeColor(Color.TRANSPARENT)
	     							.fillColor(Color.argb(50, 1, 1, 1))
	     							.strokeWidth(2));

		
	}
	
}
