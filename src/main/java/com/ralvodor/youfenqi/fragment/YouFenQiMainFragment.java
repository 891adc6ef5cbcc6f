/*
 * Drives the app's home tab. On view creation it reads the saved token, routes every tile and
 * title button to one click handler, and fetches banners and notices in a single request. Banner
 * image URLs feed the gallery. Notice titles rotate in the marquee: a background thread posts to a
 * main-thread handler every four seconds. A connectivity receiver rebuilds the gallery when the
 * network comes back. On each resume the fragment checks push messages to choose the bell icon and
 * refreshes the stored user id and bonus count; onDestroyView releases the thread and the
 * receiver.
 */
package com.ralvodor.youfenqi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.MainActivity;
import com.ralvodor.youfenqi.activity.MessageCenter;
import com.ralvodor.youfenqi.activity.WoDeActivity;
import com.ralvodor.youfenqi.activity.loginandregister.LoginActivity;
import com.ralvodor.youfenqi.activity.wode.MyYouHuiQuanActivityTwo;
import com.ralvodor.youfenqi.activity.wode.ProductWebView;
import com.ralvodor.youfenqi.activity.wode.TuiGuangEarnMoneyActivity;
import com.ralvodor.youfenqi.bean.BannerBean;
import com.ralvodor.youfenqi.bean.MessageCenterBean;
import com.ralvodor.youfenqi.bean.NotificationBean;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.NetUtils;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.view.MyPagerGalleryView;
import com.ralvodor.youfenqi.view.UpMarqueeTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打折加油主界面
 */
public class YouFenQiMainFragment extends Fragment implements View.OnClickListener{

	private RelativeLayout youfenqi_main_title_left;
	private RelativeLayout youfenqi_main_title_right;
	private MyPagerGalleryView gallery;
	private LinearLayout discount_Layout1;
	private UpMarqueeTextView mMarqueeTextView;
	//轮播图数据
	private List<BannerBean> bannerData= new ArrayList<BannerBean>();
	//公告
	private List<NotificationBean> noData = new ArrayList<>();
	/**
	 * Read once in onCreateView and sent with every request below; onResume does not read it
	 * again, so a token saved later is seen only after the view is recreated.
	 */
	private String token;
	private List<MessageCenterBean> messages= new ArrayList<MessageCenterBean>();
	//上下滚动的textview
	private LinearLayout youfenqi_upMarquee_tv;
	/**
	 * Position of the notice shown in the marquee. Only the handler advances it, and the marquee
	 * click reads it, so a tap opens the notice currently on screen.
	 */
	private int index = 0;
	private LinearLayout  youfenqi_main_lin_jiayouka;//加油卡
	private LinearLayout  youfenqi_main_lin_chuyouka;//储油卡
	private LinearLayout  youfenqi_main_lin_jieyou;//借油
	private LinearLayout  youfenqi_main_lin_kaquan;//卡券
	private LinearLayout  youfenqi_main_lin_baoxian;//保险
	private LinearLayout  youfenqi_main_lin_chezhubang;//车主帮
	private LinearLayout  youfenqi_main_lin_yaoqing;//邀请有奖
	private LinearLayout  youfenqi_main_lin_jiameng;//我要加盟
	private LinearLayout  youfenqi_main_lin_pinpai;//品牌介绍
	private LinearLayout  youfenqi_main_lin_meiti;//媒体报道
	private LinearLayout  youfenqi_main_lin_moshi;//创新模式
	private LinearLayout  youfenqi_main_lin_bangzhu;//帮助中心
	/**
	 * Starts empty; the connectivity action is added when the banner gallery is first started.
	 */
	private IntentFilter filter = new IntentFilter();
	//判断网络连接
	private NetReceiver receiver = new NetReceiver();
	// 消息通知
	private ImageView discount_tixing_im;
	/**
	 * Push messages from the latest initMessage response; element 0 is taken as the newest.
	 */
	private List<MessageCenterBean> datas =new ArrayList<MessageCenterBean>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated without a parent, so root layout attributes that depend on a parent are not
		// applied; the fragment manager attaches the returned view itself.
		View v = inflater.inflate(R.layout.youfenqi_main_fragment, null);
		// Yields an empty string when no token was saved, and requests then carry an empty token.
		token =   (String) SharedPreferencesUtils.getParam(getActivity(), "token", "");
		//添加需要管理的Activity
		ActivityStackControlUtil.add(getActivity());
		// Views must be found before listeners are set and before the request is sent, because the
		// response callbacks write into these fields.
		initViews(v);
		initListeners();
		initDatas();
		
		return v;
	}


	/**
	 * 监听事件
	 */
	private void initListeners() {
		youfenqi_main_title_left.setOnClickListener(this);
		youfenqi_main_title_right.setOnClickListener(this);
		youfenqi_main_lin_jiayouka.setOnClickListener(this);
		youfenqi_main_lin_chuyouka.setOnClickListener(this);
		youfenqi_main_lin_jieyou.setOnClickListener(this);
		youfenqi_main_lin_kaquan.setOnClickListener(this);
		youfenqi_main_lin_baoxian.setOnClickListener(this);
		youfenqi_main_lin_chezhubang.setOnClickListener(this);
		youfenqi_main_lin_yaoqing.setOnClickListener(this);
		youfenqi_main_lin_jiameng.setOnClickListener(this);
		youfenqi_main_lin_pinpai.setOnClickListener(this);
		youfenqi_main_lin_meiti.setOnClickListener(this);
		youfenqi_main_lin_moshi.setOnClickListener(this);
		youfenqi_main_lin_bangzhu.setOnClickListener(this);
		// Registered here and again once notices arrive; while noData is empty the click handler
		// does nothing for this view.
		youfenqi_upMarquee_tv.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 * @param v
	 */
	private void initViews(View v) {
		youfenqi_main_title_left = (RelativeLayout) v.findViewById(R.id.youfenqi_main_title_left);
		youfenqi_main_title_right = (RelativeLayout) v.findViewById(R.id.youfenqi_main_title_right);

		gallery = (MyPagerGalleryView) v.findViewById(R.id.discount_gallery);
		discount_Layout1 = (LinearLayout) v.findViewById(R.id.discount_Layout1);

		mMarqueeTextView = (UpMarqueeTextView) v.findViewById(R.id.discount_oil_marquee);
		youfenqi_upMarquee_tv = (LinearLayout) v.findViewById(R.id.discount_jiayou_upMarquee_tv);
		
		youfenqi_main_lin_jiayouka = (LinearLayout) v.findViewById(R.id.youfenqi_main_lin_jiayouka);
		youfenqi_main_lin_chuyouka = (LinearLayout) v.findViewById(R.id.youfenqi_main_lin_chuyouka);
		youfenqi_main_lin_jieyou = (LinearLayout) v.findViewById(R.id.youfenqi_main_lin_jieyou);
		youfenqi_main_lin_kaquan = (LinearLayout) v.findViewById(R.id.youfenqi_main_lin_kaquan);
		youfenqi_main_lin_baoxian = (LinearLayout) v.findViewById(R.id.youfenqi_main_lin_baoxian);
		youfenqi_main_lin_chezhubang = (LinearLayout) v.findViewById(R.id.youfenqi_main_lin_chezhubang);
		youfenqi_main_lin_yaoqing = (LinearLayout) v.findViewById(R.id.youfenqi_main_lin_yaoqing);
		youfenqi_main_lin_jiameng = (LinearLayout) v.findViewById(R.id.youfenqi_main_lin_jiameng);
		youfenqi_main_lin_pinpai = (LinearLayout) v.findViewById(R.id.youfenqi_main_lin_pinpai);
		youfenqi_main_lin_meiti = (LinearLayout) v.findViewById(R.id.youfenqi_main_lin_meiti);
		youfenqi_main_lin_moshi = (LinearLayout) v.findViewById(R.id.youfenqi_main_lin_moshi);
		youfenqi_main_lin_bangzhu = (LinearLayout) v.findViewById(R.id.youfenqi_main_lin_bangzhu);
		 // 消息通知
		discount_tixing_im = (ImageView) v.findViewById(R.id.discount_tixing_im);
	}
	
	@Override
	public void onClick(View v) {
		// One handler for every clickable view, dispatched by view id; any other id falls through
		// to default.
		switch (v.getId()) {
		case R.id.discount_jiayou_upMarquee_tv://公告
			// Opens the notice now in the marquee, only when notices exist and its URL is not the
			// literal text {}, not null and not empty.
			if(!noData.isEmpty()&&!"{}".equals(noData.get(index).getUrl())&&!"".equals(noData.get(index).getUrl())&&noData.get(index).getUrl()!=null&&!TextUtils.isEmpty(noData.get(index).getUrl())){
				Intent i = new Intent(getActivity(),ProductWebView.class);
				i.putExtra("baoxian", "小油头条");
				i.putExtra("url", noData.get(index).getUrl());
				startActivity(i);
				MobclickAgent.onEvent(getActivity(), "打折加油_喇叭广播");
			}
			break;
		case R.id.youfenqi_main_title_left://个人设置
			Intent left = new Intent(getActivity(), WoDeActivity.class);
			startActivity(left);
			break;
		case R.id.youfenqi_main_title_right://消息
			Intent tixing = new Intent(getActivity(), MessageCenter.class);
			startActivity(tixing);
			MobclickAgent.onEvent(getActivity(), "打折加油_消息中心");
			break;
		case R.id.youfenqi_main_lin_jiayouka://加油卡
			// Section tiles switch tabs instead of starting activities. The host must be
			// MainActivity; the same index goes to its changedSelected and to the pager with id
			// tabpager, 3 here.
			MainActivity activity = (MainActivity) getActivity();
			activity.changedSelected(3);
			NoScrollViewPager mTabPager3 = (NoScrollViewPager) activity.findViewById(R.id.tabpager);
			mTabPager3.setCurrentItem(3);
			
			break;
		case R.id.youfenqi_main_lin_chuyouka://储油卡
			// Same tab switch as above with index 2.
			MainActivity activity2 = (MainActivity) getActivity();
			activity2.changedSelected(2);
			NoScrollViewPager mTabPager2 = (NoScrollViewPager) activity2.findViewById(R.id.tabpager);
			mTabPager2.setCurrentItem(2);
			
			break;
		case R.id.youfenqi_main_lin_jieyou://借油
			// This section is not open yet, so only a short toast is shown.
			Toast.makeText(getActivity(), "暂未开放,敬请期待!", Toast.LENGTH_SHORT).show();
			break;
		case R.id.youfenqi_main_lin_kaquan://卡券
			Intent youhuiquan = new Intent(getActivity(), MyYouHuiQuanActivityTwo.class);
			startActivity(youhuiquan);
			MobclickAgent.onEvent(getActivity(), "我的_优惠券");
			break;
		case R.id.youfenqi_main_lin_baoxian:
			Toast.makeText(getActivity(), "暂未开放,敬请期待!", Toast.LENGTH_SHORT).show();
			break;
		case R.id.youfenqi_main_lin_chezhubang://车主帮
			MainActivity activity5 = (MainActivity) getActivity();
			// Same tab switch with index 1.
			activity5.changedSelected(1);
			NoScrollViewPager mTabPager5 = (NoScrollViewPager) activity5.findViewById(R.id.tabpager);
			mTabPager5.setCurrentItem(1);
			
			break;
		case R.id.youfenqi_main_lin_yaoqing://邀请有奖
			Intent i = new Intent(getActivity(),TuiGuangEarnMoneyActivity.class);
			startActivity(i);
			MobclickAgent.onEvent(getActivity(), "我的_分润收益");
			break;
		case R.id.youfenqi_main_lin_jiameng://我要加盟
			// Static pages open in the shared web view activity, with a page title in the baoxian
			// extra and a fixed address in url.
			Intent inten = new Intent(getActivity(),ProductWebView.class);
			inten.putExtra("baoxian", "我要加盟");
			inten.putExtra("url", "http://agent.partnersite.example/weixin/daili/onlyagent.html");
			startActivity(inten);
			MobclickAgent.onEvent(getActivity(), "打折加油_加盟");
			break;
		case R.id.youfenqi_main_lin_pinpai://品牌介绍
			Intent intent1 = new Intent(getActivity(),ProductWebView.class);
			intent1.putExtra("baoxian", "品牌介绍");
			intent1.putExtra("url", "http://app.oilshop.example/weixin/mainpage/help_31.html");
			startActivity(intent1);
			break;
		case R.id.youfenqi_main_lin_meiti://媒体报道
			Intent intent3 = new Intent(getActivity(),ProductWebView.class);
			intent3.putExtra("baoxian", "媒体报道");
			intent3.putExtra("url", "http://app.oilshop.example/weixin/mainpage/help_28.html");
			startActivity(intent3);
			break;
		case R.id.youfenqi_main_lin_moshi://创新模式
			Intent intent2 = new Intent(getActivity(),ProductWebView.class);
			intent2.putExtra("baoxian", "创新模式");
			intent2.putExtra("url", "http://app.oilshop.example/weixin/mainpage/help_32.html");
			startActivity(intent2);
			break;
		case R.id.youfenqi_main_lin_bangzhu://帮助中心
			Intent intent = new Intent(getActivity(),ProductWebView.class);
			intent.putExtra("baoxian", "使用帮助");
			intent.putExtra("url", "http://app.oilshop.example/weixin/mainpage/help_30.html");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/*
	 * 获取网络数据轮播图
	 */
	
	private void initDatas() {
		// One request returns both the banner list and the notices. The loopj handler is created
		// on the main thread and calls back there, so views can be changed directly.
		RequestParams params = new RequestParams();
		params.put("token", token);
		HttpAssist.get("https://app.oilshop.example/service/app/getOilBuyInfo.app",params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, String response) {
				// The response may arrive after the fragment is detached; getActivity() is then
				// null, and every step below needs it.
				if (getActivity() == null) {
					return;
				}
				Log.i("zzz", "DiscountOilFragment");
				if(statusCode==200&&!TextUtils.isEmpty(response)){
					Log.i("msg", "获取打折加油服务器端的内容为:"+response);
					try {
						JSONObject jo = new JSONObject(response);
						// An empty object is ignored. If errorCode or notificationsSwitch is
						// missing, getString throws JSONException and the rest is skipped.
						if(jo.length()!=0){
							String errorCode = jo.getString("errorCode");
							String notificationsSwitch = jo.getString("notificationsSwitch");
							if(errorCode.equals("0")){
								// Both lists are cleared before refilling, so a repeated response
								// does not duplicate entries.
								bannerData.clear();
								noData.clear();
								JSONArray  array = jo.getJSONArray("banners");
								// The gallery and the connectivity receiver are set up only when
								// at least one banner arrives.
								if(array.length()!=0){
									for (int i = 0; i < array.length(); i++) {
										JSONObject jo_two = array.getJSONObject(i);
										String bannerUrl = jo_two.getString("bannerUrl");
										String imageUrl  = jo_two.getString("imageUrl");
										BannerBean bean  = new BannerBean();
										bean.setBannerUrl(bannerUrl);
										bean.setImageUrl(imageUrl);
										bannerData.add(bean);
										
									}
									initNetWorkViewPager();
								}
								JSONArray array_two = jo.getJSONArray("notifications");
								if(array_two.length()!=0){
									for (int i = 0; i < array_two.length(); i++) {
										JSONObject jo_two = array_two.getJSONObject(i);
										String title = jo_two.getString("title");
										String url  = jo_two.getString("url");
										NotificationBean bean  = new NotificationBean();
										bean.setTitle(title);
										bean.setUrl(url);
										noData.add(bean);
									}
									
									// The ticker starts only when notices exist, because the
									// handler reads noData by index; onDestroyView interrupts it.
									ticker = new Thread(new MyThread());
									ticker.start();
									youfenqi_upMarquee_tv.setOnClickListener(YouFenQiMainFragment.this);
								}
								
							}else if("1011".equals(errorCode)||"1012".equals(errorCode)){
				        		// Either of these error codes logs out the managed activities and
				        		// opens the login screen.
				        		ActivityStackControlUtil.logOut();
								Intent intent = new Intent(getActivity(),LoginActivity.class);
		                        startActivity(intent);
			        		}
						}
						
					} catch (JSONException e) {
						// Malformed JSON is only printed; the lists may be left cleared or only
						// partly filled.
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Log.i("msg", "获取喇叭信息失败"+content);
				
			}
		});
		
	}
	
	/**
	 * 从服务器获取数据之后展示图片
	 */
	private void initNetWorkViewPager() {
		// The gallery gets only image URLs, in banner order, so a clicked position curIndex maps
		// straight back to the matching bannerData entry and its link.
		List<String> url = new ArrayList<String>();
		for (int i = 0; i < bannerData.size(); i++) {
			url.add(bannerData.get(i).getImageUrl());
			
		}
		gallery.start(getActivity(), url,null, 3000, discount_Layout1,R.drawable.dot_focused,R.drawable.dot_normal);
		gallery.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {
			
			@Override
			public void onItemClick(int curIndex) {
				
				Toast.makeText(getActivity(), "您选择的图片的坐标为:"+curIndex, Toast.LENGTH_SHORT).show();
				// Only a non-empty link that is not the literal text {} opens the web view; the
				// baoxian extra is sent empty.
				if(!TextUtils.isEmpty(bannerData.get(curIndex).getBannerUrl())&&!"{}".equals(bannerData.get(curIndex).getBannerUrl())){
					Intent intent = new Intent(getActivity(),ProductWebView.class);
					intent.putExtra("url", bannerData.get(curIndex).getBannerUrl());
					intent.putExtra("baoxian", "");
					startActivity(intent);
					MobclickAgent.onEvent(getActivity(), "首页_Banner点击");
				}
				
			}
		});
		//注册广播的过滤器
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		//注册广播接收者
		getActivity().registerReceiver(receiver, filter); 
		// The flag lets onDestroyView unregister only a receiver that was registered.
		// Unregistering an unknown receiver throws IllegalArgumentException.
		receiverRegistered = true;
	}
	// 注册网络状态，如果网络状态发生变化，就监听，然后改变下面图片中的状态
	private boolean isConnected = true;
	/**
	 * True from registration in initNetWorkViewPager until unregistration in onDestroyView.
	 */
	private boolean receiverRegistered;
	/**
	 * Reacts to connectivity changes. When connected, it rebuilds the gallery from the banners
	 * already held, without fetching again. Because this broadcast is sticky, registering it
	 * delivers the current state at once, so an online device rebuilds the gallery right after its
	 * first start.
	 */
	public class NetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				isConnected = NetUtils.isNetworkConnected(context);
				if (isConnected) {
					// 当网络状态发生变化时为它重新赋值也就是重新加载布局文件
					DiscountBannerViewPager();
				}else{
					isConnected=false;
				}
			}
		}
	}
	
	/**
	 * Repeats the gallery setup from initNetWorkViewPager without registering the receiver or
	 * showing the position toast, and logs when a banner has no usable link.
	 */
	private void DiscountBannerViewPager() {
		List<String> url = new ArrayList<String>();

		for (int i = 0; i < bannerData.size(); i++) {
			url.add(bannerData.get(i).getImageUrl());
		}
		gallery.start(getActivity(), url,null, 3000, discount_Layout1,R.drawable.dot_focused,R.drawable.dot_normal);

		gallery.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {
			@Override
			public void onItemClick(int curIndex) {
				if(!TextUtils.isEmpty(bannerData.get(curIndex).getBannerUrl())&&!"{}".equals(bannerData.get(curIndex).getBannerUrl())){
					Intent intent = new Intent(getActivity(),ProductWebView.class);
					intent.putExtra("url", bannerData.get(curIndex).getBannerUrl());
					intent.putExtra("baoxian", "");
					startActivity(intent);
					MobclickAgent.onEvent(getActivity(), "首页_Banner点击");
				}else{
					Log.i("msg","广播中的Banner的连接为空,或者含有花括号");
				}
			}
		});
	}

	
	// 轮流显示公告标题
	Handler handler = new Handler() {
		// With one notice the same title is set again; with more, index advances and wraps, so
		// with 3 notices it goes 1, 2, 0, 1. The marquee is first set on the first tick, four
		// seconds after the notices load.
		public void handleMessage(android.os.Message msg) {
			if(noData.size()==1){
				mMarqueeTextView.setText(noData.get(index).getTitle());
			}else{
				if (++index == noData.size()) {
					index = 0;
				}
				mMarqueeTextView.setText(noData.get(index).getTitle());
			}
			super.handleMessage(msg);
		};
	};
	// 每隔4秒通知handler切换公告，直到页面销毁时被中断
	private Thread ticker;
	/**
	 * Posts message 1 every 4000 ms. It runs until the interrupt from onDestroyView makes sleep
	 * throw InterruptedException, which ends the loop.
	 */
	public class MyThread implements Runnable {
		@Override
		public void run() {
			while (true) {
				try {
					Thread.sleep(4000);
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
	/*
	 * 看是否有新消息
	 */
	private void initMessage() {
		// Asks for page 1 of the push log. Only the first item's pushTime is used, to choose the
		// bell icon.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("pageNum", "1");
		HttpAssist.get("https://app.oilshop.example/service/app/getPushMsgLog.app",params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, String response) {
				if (getActivity() == null) {
					return;
				}
				if(statusCode==200){
					// Cleared on every 200 response, even one that later fails to parse.
					datas.clear();
					Log.i("msg", "获取到initMessage的数据为==="+response);
					if(!TextUtils.isEmpty(response)){
						try {
							JSONObject  jo = new JSONObject(response);
							if(jo.length()!=0){
								String errorCode = jo.getString("errorCode");
								if(errorCode.equals("0")){
									JSONArray arr = jo.getJSONArray("items");
									if(arr.length()!=0){
										for (int i = 0; i < arr.length(); i++) {
											JSONObject jo_two = arr.getJSONObject(i);
											String content = jo_two.getString("msgContent");
											String time = jo_two.getString("pushTime");
											MessageCenterBean data = new MessageCenterBean();
											data.setMessage(content);
											data.setTime(time);
											datas.add(data);
										}
										// The first item's time is compared with the saved time;
										// other items are stored but not used here.
										showMessage(datas.get(0).getTime());//获取到服务器的时间，然后进行比较
									}
								}else if("1011".equals(errorCode)||"1012".equals(errorCode)){
					        		// Unlike the other two requests, this one also shows a timeout
					        		// toast and finishes the host activity after opening login.
					        		Toast.makeText(getActivity(), "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					        		ActivityStackControlUtil.logOut();
									Intent intent = new Intent(getActivity(),LoginActivity.class);
			                        startActivity(intent);
			                        getActivity().finish();
				        		}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
			}
			@Override
			public void onFailure(Throwable error, String content) {
				
			}
		});
		
	}

	
	/**
	 * If time equals the saved pushTime, the newest push counts as seen and xiaoxi_1 is used. Any
	 * other value, including an empty saved time, gives xiaoxi_2. This class only reads pushTime.
	 */
	protected void showMessage(String time) {
		// 读取保存在sharedPreferences中的推送时间
		String pushTime =(String) SharedPreferencesUtils.getParam(getActivity(), "pushTime", "");
		Log.i("测试", "储油赚钱 pushTime="+pushTime);
		Log.i("测试", "储油赚钱 str="+time);
		if(time.equals(pushTime)){//和保存的推送时间做比较
			discount_tixing_im.setImageDrawable(getResources().getDrawable(R.drawable.xiaoxi_1));
		}else{
			discount_tixing_im.setImageDrawable(getResources().getDrawable(R.drawable.xiaoxi_2));
		}
		
	}


	@Override
	public void onResume() {
		super.onResume();
		// Both checks run on every resume, including the first one after onCreateView, so the bell
		// and the stored user data follow changes made in other screens.
		initMessage();
		getUser();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the ticker so it no longer posts titles for a view that has been destroyed.
		if (ticker != null) {
			ticker.interrupt();
		}
		if (receiverRegistered) {
			// The activity is still attached in onDestroyView, so getActivity() is usable here.
			getActivity().unregisterReceiver(receiver);
			receiverRegistered = false;
		}
	}

	/**
	 * On success, stores the user's id and bonusNum in preferences for other screens to read.
	 */
	protected void getUser() {
		RequestParams params = new RequestParams();
		params.put("token", token);
		HttpAssist.get("https://app.oilshop.example/service/app/getUser.app",params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String response) {
				if (getActivity() == null) {
					return;
				}
				if(statusCode==200){
					Log.i("aaa", "是否登录="+response);
					if(!TextUtils.isEmpty(response)){
						try {
							JSONObject json = new JSONObject(response);
							String errorCode = json.getString("errorCode");
							if("0".equals(errorCode)){
								JSONObject user = json.getJSONObject("user");
								String id = user.getString("id");
								String bonusNum = user.getString("bonusNum");
								SharedPreferencesUtils.setParam(getActivity(), "userId", id);
								SharedPreferencesUtils.setParam(getActivity(), "bonusNum", bonusNum);
							}else if("1011".equals(errorCode)||"1012".equals(errorCode)){
				        		// Here the login screen opens before logging out, the reverse of
				        		// the order used in initDatas.
				        		Intent intent = new Intent(getActivity(),LoginActivity.class);
		                        startActivity(intent);
		                        ActivityStackControlUtil.logOut();
				        	}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				if (getActivity() == null) {
					return;
				}
				Log.i("aaa", "登录返回值失败");
				// Any network failure is treated as logged out: IS_LOGIN is set to false and the
				// login screen opens.
				SharedPreferencesUtils.setParam(getActivity(), "IS_LOGIN", false);
				ActivityStackControlUtil.logOut();	
				Intent intent = new Intent(getActivity(),LoginActivity.class);
                startActivity(intent);
                ActivityStackControlUtil.logOut();
			}
		});
	}

}
