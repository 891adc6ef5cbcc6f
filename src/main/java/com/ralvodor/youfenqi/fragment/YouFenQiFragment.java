/*
 * Shows a tab where the user picks a monthly recharge amount on a 50-step seek bar and one of four
 * plans, shows a price prompt for that pair, and on submit checks purchase status with the server
 * before opening the pay screen. The same screen loads a banner carousel and a rotating notice
 * ticker from the server, sending the token stored in shared preferences. The fields seekProgress
 * and comboState are the shared state: every selection path writes them and then calls count,
 * which looks up the matching row, rewrites the prompt and stores the four price strings through
 * intentPrice. setText then colors the numbers in that prompt, so it must run after count. The
 * submit handler sends those stored strings as intent extras.
 */
package com.ralvodor.youfenqi.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.ab.view.AbOnItemClickListener;
import com.ralvodor.youfenqi.ab.view.AbSlidingPlayView;
import com.ralvodor.youfenqi.activity.GuidePageActivity;
import com.ralvodor.youfenqi.activity.NotificationActivity;
import com.ralvodor.youfenqi.activity.wode.ProductWebView;
import com.ralvodor.youfenqi.activity.YouFenQiPayActivity;
import com.ralvodor.youfenqi.bean.BannerBean;
import com.ralvodor.youfenqi.bean.NotificationBean;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.NoDoubleClickListener;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.view.UpMarqueeTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优分期Tab
 *
 */
@SuppressLint("NewApi")
public class YouFenQiFragment extends Fragment implements View.OnClickListener,SeekBar.OnSeekBarChangeListener,AbOnItemClickListener {
	/**
	 * Starts empty and gets one page per banner entry once initViewPager runs after the banner
	 * response.
	 */
	private AbSlidingPlayView viewPager;//轮播图
	/**
	 * The four tiles select plans 1 to 4 in the order listed; the prompt holds the text that count
	 * writes and setText colors.
	 */
	private TextView youfenqi_tv_combo_9_9, youfenqi_tv_combo_9, youfenqi_tv_combo_8_8, youfenqi_tv_combo_8_6, youfenqi_tv_prompt;
	private Button youfenqi_btn_submit;
	/**
	 * These four strings keep their defaults only until count first matches a row; intentPrice
	 * then overwrites them, and the submit handler sends them unchanged as extras.
	 */
	private String grossAmount = "100";//总金额
	private String payAmount = "99";//实际支付金额
	private String monthRecharge = "100";//每月充值金额
	private String month = "1";//月数
	/**
	 * True means the trial plan (plan 1) can still be chosen; the server flag "1" maps to false in
	 * both purchase checks.
	 */
	private boolean isBuy;//是否可选体验套餐
	/**
	 * Text form of the monthly amount, (progress + 1) * 100 with "100" and "5000" at the two ends;
	 * the submit check compares it with "100" to spot a repeated trial purchase.
	 */
	private String selectedAmount = "100";//选择的金额
	private SeekBar seekBar;//seekBar
	/**
	 * Gates the submit request; initViews sets it to true.
	 */
	private boolean checkedSdate;
	/**
	 * Ranges over 0 to 49 while the bar's max is 49, and stays at 0 while plan 1 pins the max to
	 * 0; count uses it as the row key.
	 */
	private int seekProgress;//seekBar的进度
	/**
	 * Holds 1 to 4 for the four tiles; together with seekProgress it selects the row in count.
	 */
	private int comboState;//套餐状态
	private float seekTvWidth;
	private TextView tv_seekBar;
	/**
	 * Recreated on each banner load so the carousel gets a fresh list of pages.
	 */
	private ArrayList<View> allListView;//轮播图的视图
	/**
	 * Set up in initImageLoader, which onCreateView calls before the banner request so the
	 * request's callback can use it.
	 */
	private ImageLoader loader;
	private DisplayImageOptions options;
	private UpMarqueeTextView mMarqueeTextView;
	private LinearLayout youfenqi_upMarquee_tv;
	/**
	 * Notice items from the server; the handler and the marquee tap both read it at the shared
	 * index.
	 */
	private List<NotificationBean> noData = new ArrayList<NotificationBean>();
	/**
	 * Read once in onCreateView with an empty-string default and sent with every request on this
	 * screen.
	 */
	private String token;
	private Thread ticker;//公告轮播线程，视图销毁时中断
	/**
	 * Each pass sleeps 4000 ms and then posts what = 1 to the handler, so the notice changes every
	 * four seconds. An interrupt during the sleep lands in the catch, which returns and ends the
	 * loop; onDestroyView sends that interrupt.
	 */
	public class MyThread implements Runnable {  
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
	/**
	 * Kept in the same order as the carousel pages, so onClick(int position) can index it with the
	 * tapped page number.
	 */
	private List<BannerBean> bannerData = new ArrayList<BannerBean>();
	/**
	 * Shared between the ticker handler and the marquee tap, so a tap opens the notice currently
	 * on screen.
	 */
	private int index = 0;//记录下标  
	Handler handler = new Handler(){   //在主线程中创建,在主线程中执行
	    @Override  
	    public void handleMessage(Message msg) {  
	        // Moves to the next notice and wraps at the end: with three items the index goes 1, 2,
	        // 0, 1. The first tick shows item 1, and with a single item it wraps straight back to
	        // 0.
	        index++;  
	      if(index==noData.size()){  
	            index =0;  
	        }  
	        mMarqueeTextView.setText(noData.get(index).getTitle());
	        super.handleMessage(msg);  
	    }  
	};  
	private NotificationBean notific_datas = new NotificationBean();
	private List<BannerBean> bannerbeans = new ArrayList<BannerBean>();
	/**
	 * Builds the view and starts loading. The image loader is set up before the banner request
	 * that uses it, the views are looked up before showView touches them, and the listeners go on
	 * last, so the programmatic setProgress(9) in initViews never reaches onProgressChanged.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.youfenqi_frag, null);
		// The token is read before both requests below because each sends it.
		token = (String) SharedPreferencesUtils.getParam(getActivity(), "token", "");
		initImageLoader();
		initViews(view);
		initBannder();//获取图片
		initLaBa();//获取公告栏
		// initViews has already set the progress to 9, so this picks plan 2 at progress 9. count
		// then stores "4000.00", "3927.19", "1000.00" and "4".
		showView(2, false);//默认选中第二个套餐
		initListeners();
		return view;
	}
	
	/**
	 * 获取小喇叭的内容
	 */
	private void initLaBa() {
		// Sends a GET with the token and expects a JSON object with errorCode and an items array
		// of title/url pairs.
		RequestParams params = new RequestParams();
		params.put("token", token);
		HttpAssist.get("https://app.example/service/app/getNotification.app", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String response) {
				// The response can arrive after the fragment is detached; a null activity means
				// there is no context for views or toasts, so the callback returns.
				if (getActivity() == null) {
					return;
				}
				if (statusCode == 200 && !TextUtils.isEmpty(response)) {
					Log.i("msg", "获取到小喇叭的信息为==="+response);
					JSONObject jo;
					try {
						jo = new JSONObject(response);
						// An empty object is skipped. getString and getJSONArray throw
						// JSONException when a key is missing, and the catch below absorbs it.
						if (jo.length() != 0) {
							if (jo.getString("errorCode").equals("0")) {
								JSONArray arr = jo.getJSONArray("items");
								// Cleared before refilling so a second response replaces the items
								// instead of appending duplicates.
								noData.clear();
								for (int i = 0; i < arr.length(); i++) {
									JSONObject jo_two = arr.getJSONObject(i);
									String title = jo_two.getString("title");
									String url = jo_two.getString("url");
									NotificationBean bean = new NotificationBean();
									bean.setTitle(title);
									bean.setUrl(url);
									noData.add(bean);
									
									Log.i("msg", "msg====="+title);
									
								}
								//中间的公告栏
								if (arr.length() != 0) {
									// The ticker thread and the marquee tap listener are set only
									// when items exist, because both the handler and the tap call
									// noData.get(index).
									ticker = new Thread(new MyThread());
									ticker.start();
									youfenqi_upMarquee_tv.setOnClickListener(YouFenQiFragment.this);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// On failure a short toast is shown; the ticker is not started and the marquee tap
			// stays unregistered.
			public void onFailure(Throwable error, String content) {
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "获取广播信息失败", Toast.LENGTH_SHORT).show();
			};
		});
	}
	
	/**
	 * 初始化图片加载类
	 */
	private void initImageLoader() {
		// Gets the library singleton and initialises it with the default configuration for this
		// context before any displayImage call.
		loader = ImageLoader.getInstance();
		loader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		// The same drawable stands in while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk, EXIF orientation is honored, and RGB_565 uses 2 bytes per
		// pixel instead of 4.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.youfenqi_title_sliding) 
		.showImageForEmptyUri(R.drawable.youfenqi_title_sliding) 
		.showImageOnFail(R.drawable.youfenqi_title_sliding) 
		.cacheInMemory(true) //加载图片时会在内存中加载缓存
		.cacheOnDisk(true) 
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.build();
	}

	/**
	 * 获取图片
	 */
	private void initBannder() {
		// Sends a GET with the token; each item in the response gives a click target (bannerUrl)
		// and a picture (imageUrl).
		RequestParams params = new RequestParams();
		params.put("token", token);
		HttpAssist.get("https://app.example/service/app/getBanner.app", params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, String response) {
				if (getActivity() == null) {
					return;
				}
				if (statusCode == 200 && !TextUtils.isEmpty(response)) {
					Log.i("msg", "获取服务器端的内容为:"+response);
					try {
						JSONObject jo = new JSONObject(response);
						// getString throws JSONException when errorCode is absent, and the catch
						// below absorbs it.
						String errorCode = jo.getString("errorCode");
						if (0 == jo.length()) {
							// 成功没有数据
						} else {
							if (errorCode.equals("0")) {
								JSONArray arr = jo.getJSONArray("items");
								// Cleared first so pages and click positions match only this
								// response.
								bannerData.clear();
								for (int i = 0; i < arr.length(); i++) {
									JSONObject jos = arr.getJSONObject(i);
									// 解析
									String bannerUrl = jos.getString("bannerUrl");
									String imageUrl = jos.getString("imageUrl");
									BannerBean bean = new BannerBean();
									bean.setBannerUrl(bannerUrl);
									bean.setImageUrl(imageUrl);
									bannerData.add(bean);
								}
								
								// Taps on a page route to onClick(int), which reads bannerData at
								// the tapped position; initViewPager then builds one page per
								// entry.
								viewPager.setOnItemClickListener(YouFenQiFragment.this);//为图片设置点击事件
								initViewPager();

							} else {
								// 失败
								Log.i("msg", "获取滚动图片失败" + response);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};

			@Override
			public void onFailure(Throwable error, String content) {
				// A failed request is only logged, so the carousel gets no pages from this load.
				Log.i("msg", "获取滚动图片失败" + content);
			}

		});
	}
	
	/**
	 * Posts the token to the purchase-status endpoint. An empty body or "{}" resets to plan 2 with
	 * the trial unavailable and refreshes the views through showView. Otherwise the isBuy flag "1"
	 * selects plan 2 and anything else selects plan 1. That branch only updates the fields; the
	 * tiles and prompt change when showView or count next runs.
	 */
	private void initData() {
		RequestParams params = new RequestParams();
		params.put("token", token);
		HttpAssist.post("https://app.example/service/app/hasBuy.app", params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, String response) {
				if (statusCode == 200) {
					// 请求成功
					Log.i("aaa", "是否购买过体验套餐=" + response);
					if (response == null || "".equals(response) || "{}".equals(response)) {
						comboState = 2;
						isBuy = false;
						showView(comboState, isBuy);
					} else {
						try {
							JSONObject jo = new JSONObject(response);
							String isbuy = jo.getString("isBuy");//1:购买过
							if ("1".equals(isbuy)) {// 购买过体验套餐
								isBuy = false;
								comboState = 2;
							} else {
								isBuy = true;
								comboState = 1;// 没买过体验套餐，默认100元体验套餐
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

			public void onFailure(Throwable error, String content) {
				// A failed request shows a network toast and leaves the current selection as it
				// is.
				Toast.makeText(getActivity(), "请检查网络连接！", Toast.LENGTH_SHORT).show();
				Log.i("aaa", "是否购买过体验套餐失败");
			}
		});
	}

	/**
	 * 根据是否可选体验套餐显示选中的套餐
	 */
	protected void showView(int comboState, boolean isBuy) {
		// Stores both values and then styles only the first two tiles: the trial tile turns red
		// when isBuy is true, and the second tile turns red otherwise.
		this.comboState = comboState;
		this.isBuy = isBuy;
		if (isBuy) {// 默认选中体验套餐
			// A max of 0 pins the bar to 0, the only progress for which count has a plan 1 row.
			seekBar.setMax(0);
			youfenqi_tv_combo_9_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.youfenqi_rectangle_hollow_red));
			youfenqi_tv_combo_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.youfenqi_rectangle_hollow_gray));
			youfenqi_tv_combo_9_9.setTextColor(getResources().getColor(R.color.main_text_red));
			youfenqi_tv_combo_9.setTextColor(getResources().getColor(R.color.main_text_gray));
		} else {
			seekBar.setMax(49);
			youfenqi_tv_combo_9_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.youfenqi_rectangle_hollow_gray));
			youfenqi_tv_combo_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.youfenqi_rectangle_hollow_red));
			youfenqi_tv_combo_9_9.setTextColor(getResources().getColor(R.color.main_text_gray));
			youfenqi_tv_combo_9.setTextColor(getResources().getColor(R.color.main_text_red));
		}
		// count must run first: setText reads the prompt's current text to find where the numbers
		// sit.
		count();
		setText(youfenqi_tv_prompt);
	}

	// 初始化控件
	private void initViews(View view) {
		// Looks up the views, sets the bar to its default and draws the label and prompt for plan
		// 2 at 1000 per month.
		viewPager = (AbSlidingPlayView) view.findViewById(R.id.imgAd);
		youfenqi_tv_combo_9_9 = (TextView) view.findViewById(R.id.youfenqi_tv_combo_9_9);
		youfenqi_tv_combo_9 = (TextView) view.findViewById(R.id.youfenqi_tv_combo_9);
		youfenqi_tv_combo_8_8 = (TextView) view.findViewById(R.id.youfenqi_tv_combo_8_8);
		youfenqi_tv_combo_8_6 = (TextView) view.findViewById(R.id.youfenqi_tv_combo_8_6);
		youfenqi_tv_prompt = (TextView) view.findViewById(R.id.youfenqi_tv_prompt);
		youfenqi_btn_submit = (Button) view.findViewById(R.id.youfenqi_btn_submit);
		seekBar = (SeekBar) view.findViewById(R.id.seekBar1);
		tv_seekBar = (TextView) view.findViewById(R.id.youfenqi_tv_seekbar);
		// A max of 49 gives 50 positions, which map to 100 through 5000 in steps of 100.
		seekBar.setMax(49);
		mMarqueeTextView = (UpMarqueeTextView) view.findViewById(R.id.marquee);
		youfenqi_upMarquee_tv = (LinearLayout) view.findViewById(R.id.youfenqi_upMarquee_tv);
		viewPager.setPlayType(1);//设置播放方向
		viewPager.setSleepTime(2000);//设置播放时间间隔

		// 数据处理
		seekProgress = 0;
		checkedSdate = true;// 允许点击购买按钮
		// Progress 9 maps to (9 + 1) * 100 = 1000, the same value written to selectedAmount below.
		seekBar.setProgress(9);// 默认为一千元的套餐
		seekProgress = seekBar.getProgress();
		float seekBarWidth = seekBar.getWidth();
		float cursorX = seekBar.getX();
		// Places the label over the thumb. progress * width / 49 covers the bar's width across the
		// 50 positions, plus half the bar's x offset. Example: width 490, x 20, progress 9 gives 9
		// * 490 / 49 + 10 = 100.
		float seeTvX = seekProgress * seekBarWidth / 49 + cursorX / 2;
		comboState = 2;
		selectedAmount = "1000";// 得到选中套餐的金额

		tv_seekBar.setText(selectedAmount + "元");
		tv_seekBar.setX(seeTvX);
		tv_seekBar.invalidate();
		// Uses comboState 2 and progress 9, so the first prompt is the 4000.00 row.
		count();
		setText(youfenqi_tv_prompt);
	}

	/**
	 * Wires the tiles, the submit button and the seek bar. The bar listener goes last so earlier
	 * programmatic changes trigger no callbacks.
	 */
	private void initListeners() {
		youfenqi_tv_combo_9_9.setOnClickListener(this);
		youfenqi_tv_combo_9.setOnClickListener(this);
		youfenqi_tv_combo_8_8.setOnClickListener(this);
		youfenqi_tv_combo_8_6.setOnClickListener(this);
		youfenqi_btn_submit.setOnClickListener(this);
		// The submit path asks the server for the purchase status on every tap instead of relying
		// on the cached isBuy field.
		youfenqi_btn_submit.setOnClickListener(new NoDoubleClickListener() {

			@SuppressLint("NewApi") 
			@Override
			public void onNoDoubleClick(View v) {//防止误操作
				if (checkedSdate) {
					RequestParams params = new RequestParams();
					params.put("token", token);
					HttpAssist.post("https://app.example/service/app/hasBuy.app", params, new AsyncHttpResponseHandler() {
						public void onSuccess(int statusCode, String response) {
							if (statusCode == 200) {
								// 请求成功
								Log.i("aaa", "是否购买过体验套餐=" + response);
								// An empty body or "{}" gets the same handling as in initData:
								// reset to plan 2, trial unavailable, views refreshed; no screen
								// opens.
								if (response == null || "".equals(response) || "{}".equals(response)) {
									comboState = 2;
									isBuy = false;
									showView(comboState, isBuy);
								} else {
									try {
										JSONObject json=new JSONObject(response);
										String errorCode=json.getString("errorCode");
										// The code treats these two error codes as an expired
										// login, as its toast says: it logs out, opens the guide
										// page and finishes the host activity.
										if ("1011".equals(errorCode)||"1012".equals(errorCode)) {
											Toast.makeText(getActivity(), "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
											ActivityStackControlUtil.logOut();
											Intent intent = new Intent(getActivity(),GuidePageActivity.class);
											startActivity(intent);
											getActivity().finish();
										} else {
											String isbuy = json.getString("isBuy");//1:购买过
											if ("1".equals(isbuy)) {//购买过体验套餐
												// A buyer who already has the trial is blocked only
												// when plan 1 is selected at "100"; any other
												// selection goes on to the pay screen.
												if (comboState==1&&"100".equals(selectedAmount)) {
													Toast.makeText(getActivity(), "您已购买过体验套餐", Toast.LENGTH_SHORT).show();
												} else {
													// 点击悠分期购买按钮跳转页面
													Intent i = new Intent(getActivity(), YouFenQiPayActivity.class);
													// All extras are strings: the price fields come from
													// the last count match, comboState is turned into
													// text by concatenating it with "", gift is empty
													// and type is "0".
													i.putExtra("grossAmount", grossAmount);
													i.putExtra("payAmount", payAmount);
													i.putExtra("monthRecharge", monthRecharge);
													i.putExtra("month", month);
													i.putExtra("comboState", comboState + "");
													i.putExtra("gift", "");
													i.putExtra("type", "0");
													startActivity(i);
												}
											} else {//未购买过
												// 点击悠分期购买按钮跳转页面
												Intent i = new Intent(getActivity(), YouFenQiPayActivity.class);
												i.putExtra("grossAmount", grossAmount);
												i.putExtra("payAmount", payAmount);
												i.putExtra("monthRecharge", monthRecharge);
												i.putExtra("month", month);
												i.putExtra("comboState", comboState + "");
												i.putExtra("gift", "");
												i.putExtra("type", "0");
												startActivity(i);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									} 
								}
							}
						}

						// A failed check shows a network toast and opens nothing.
						public void onFailure(Throwable error, String content) {
							Toast.makeText(getActivity(), "请检查网络连接！", Toast.LENGTH_SHORT).show();
							Log.i("aaa", "是否购买过体验套餐失败");
						}
					});
				}
			}
		});
		// Attached after the initial progress of 9 is set, so only later changes reach
		// onProgressChanged.
		seekBar.setOnSeekBarChangeListener(this);
	}

	/**
	 * Dispatches taps from the marquee and the four plan tiles; the submit button has its own
	 * listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			// Opens the notice whose index the ticker last showed. The marquee listener is
			// registered only after items load, so noData is not empty here.
			case R.id.youfenqi_upMarquee_tv://跳转页面
				Intent i = new Intent(getActivity(), NotificationActivity.class);
				i.putExtra("title_noti", noData.get(index).getTitle());
				i.putExtra("url_noti", noData.get(index).getUrl());
				startActivity(i);
				break;
			// The tiles map to plans 1 to 4 in this order; rechargeOrCombo applies the guards and
			// the highlighting.
			case R.id.youfenqi_tv_combo_9_9:
				rechargeOrCombo(1);
				break;
			case R.id.youfenqi_tv_combo_9:
				rechargeOrCombo(2);
				break;
			case R.id.youfenqi_tv_combo_8_8:
				rechargeOrCombo(3);
				break;
			case R.id.youfenqi_tv_combo_8_6:
				rechargeOrCombo(4);
				break;
		}
	}
	/**
	 * 轮播图
	 */
	private void initViewPager() {
		// Drops the previous page list so a reload does not stack old pages into the new list.
		if(allListView!=null){
			allListView.clear();
			allListView=null;
		}
		allListView = new ArrayList<View>();
		for (int i = 0; i < bannerData.size(); i++) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.pic_item,null);
			ImageView iv = (ImageView) view.findViewById(R.id.pic_item);
				// Loads asynchronously into the page's ImageView; the placeholder from options
				// shows until the image arrives or fails.
				loader.displayImage(bannerData.get(i).getImageUrl(), iv,options);
			allListView.add(view);
		}	
		// Hands the pages over in bannerData order and starts the automatic paging set up in
		// initViews.
		viewPager.addViews(allListView);
		viewPager.startPlay();
	}
	@SuppressLint("NewApi")
	private void rechargeOrCombo(int i) {
		switch (i) {
		case 1:
			if (isBuy) {
					// Requires progress 0 because count prices plan 1 only there. Example: with
					// the bar at 1000 (progress 9), tapping the trial tile only shows the toast.
					if (seekProgress==0) {
						comboState=1;
						// Pins the bar to 0 so it cannot be dragged while plan 1 is active.
						seekBar.setMax(0);
						youfenqi_tv_combo_9_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.youfenqi_rectangle_hollow_red));
						youfenqi_tv_combo_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.youfenqi_rectangle_hollow_gray));
						youfenqi_tv_combo_8_8.setBackgroundDrawable(getResources().getDrawable(R.drawable.youfenqi_rectangle_hollow_gray));
						youfenqi_tv_combo_8_6.setBackgroundDrawable(getResources().getDrawable(R.drawable.youfenqi_rectangle_hollow_gray));
						youfenqi_tv_combo_9_9.setTextColor(getResources().getColor(R.color.main_text_red));
						youfenqi_tv_combo_9.setTextColor(getResources().getColor(R.color.main_text_gray));
						youfenqi_tv_combo_8_8.setTextColor(getResources().getColor(R.color.main_text_gray));
						youfenqi_tv_combo_8_6.setTextColor(getResources().getColor(R.color.main_text_gray));
						count();
						setText(youfenqi_tv_prompt);
					} else {
						Toast.makeText(getActivity(), "体验套餐只允许100元/月", Toast.LENGTH_SHORT).show();
					}
			} else {
				// isBuy false means the trial is no longer available, so the tile refuses with a
				// toast.
				Toast.makeText(getActivity(), "体验套餐只允许购买一次", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			comboState = 2;
			// Raising the max back to 49 does not move the thumb; after leaving plan 1 the amount
			// stays at 100 until the user drags.
			seekBar.setMax(49);
			youfenqi_tv_combo_9_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.youfenqi_rectangle_hollow_gray));
			youfenqi_tv_combo_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.youfenqi_rectangle_hollow_red));
			youfenqi_tv_combo_8_8.setBackgroundDrawable(getResources().getDrawable(R.drawable.youfenqi_rectangle_hollow_gray));
			youfenqi_tv_combo_8_6.setBackgroundDrawable(getResources().getDrawable(R.drawable.youfenqi_rectangle_hollow_gray));
			youfenqi_tv_combo_9_9.setTextColor(getResources().getColor(R.color.main_text_gray));
			youfenqi_tv_combo_9.setTextColor(getResources().getColor(R.color.main_text_red));
			youfenqi_tv_combo_8_8.setTextColor(getResources().getColor(R.color.main_text_gray));
			youfenqi_tv_combo_8_6.setTextColor(getResources().getColor(R.color.main_text_gray));
			count();
			setText(youfenqi_tv_prompt);
			break;
		case 3:
			comboState = 3;
			seekBar.setMax(49);
			youfenqi_tv_combo_9_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.youfenqi_rectangle_hollow_gray));
			youfenqi_tv_combo_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.youfenqi_rectangle_hollow_gray));
			youfenqi_tv_combo_8_8.setBackgroundDrawable(getResources().getDrawable(R.drawable.youfenqi_rectangle_hollow_red));
			youfenqi_tv_combo_8_6.setBackgroundDrawable(getResources().getDrawable(R.drawable.youfenqi_rectangle_hollow_gray));
			youfenqi_tv_combo_9_9.setTextColor(getResources().getColor(R.color.main_text_gray));
			youfenqi_tv_combo_9.setTextColor(getResources().getColor(R.color.main_text_gray));
			youfenqi_tv_combo_8_8.setTextColor(getResources().getColor(R.color.main_text_red));
			youfenqi_tv_combo_8_6.setTextColor(getResources().getColor(R.color.main_text_gray));
			count();
			setText(youfenqi_tv_prompt);
			break;
		case 4:
			comboState = 4;
			seekBar.setMax(49);
			youfenqi_tv_combo_9_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.youfenqi_rectangle_hollow_gray));
			youfenqi_tv_combo_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.youfenqi_rectangle_hollow_gray));
			youfenqi_tv_combo_8_8.setBackgroundDrawable(getResources().getDrawable(R.drawable.youfenqi_rectangle_hollow_gray));
			youfenqi_tv_combo_8_6.setBackgroundDrawable(getResources().getDrawable(R.drawable.youfenqi_rectangle_hollow_red));
			youfenqi_tv_combo_9_9.setTextColor(getResources().getColor(R.color.main_text_gray));
			youfenqi_tv_combo_9.setTextColor(getResources().getColor(R.color.main_text_gray));
			youfenqi_tv_combo_8_8.setTextColor(getResources().getColor(R.color.main_text_gray));
			youfenqi_tv_combo_8_6.setTextColor(getResources().getColor(R.color.main_text_red));
			count();
			setText(youfenqi_tv_prompt);
			break;
		}
	}

	/**
	 * Stores the four strings exactly as given, with no parsing or checks; the submit handler
	 * later sends them as extras.
	 */
	private void intentPrice(String grossAmount, String payAmount, String monthRecharge, String month) {
		this.grossAmount = grossAmount;
		this.payAmount = payAmount;
		this.monthRecharge = monthRecharge;
		this.month = month;
	}

	/**
	 * Colors three numbers red in the prompt by finding marker characters in its current text.
	 * Example: "原价400.00元 实际支付392.73元 节省7.27元 …" colors 400.00, 392.73 and 7.27.
	 */
	private void setText(TextView tv) {
		String tv_text = tv.getText().toString();
		// The first match of 原 starts the original price, the first 元 ends it, 际 and 节 bound the
		// paid amount, and 省 plus the last 元 bound the saving.
		int index_one = tv_text.indexOf("原");
		int index_two = tv_text.indexOf("元");
		int index_three = tv_text.indexOf("际");
		int index_four = tv_text.indexOf("节");
		int index_five = tv_text.indexOf("省");
		int index_six = tv_text.lastIndexOf("元");
		SpannableStringBuilder ssb = new SpannableStringBuilder(tv_text);
		// index_one + 2 skips the two characters 原价, so the span starts at the first digit and
		// ends just before the first 元.
		ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_text_red)), index_one+2, index_two, 16);
		// index_three + 3 skips 际支付 to the first digit; index_four - 2 is the 元 before the space,
		// and the end is exclusive, so only the number is colored.
		ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_text_red)), index_three+3, index_four-2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// The text after the saving has no 元, so lastIndexOf finds the one right after the saved
		// amount.
		ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_text_red)), index_five+1, index_six, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// Replaces the plain text with the styled copy; the next count call writes plain text
		// again.
		tv.setText(ssb);
	}

	/**
	 * Called from onProgressChanged: it stores the progress, recounts, restyles the prompt and
	 * moves the amount label to the computed x.
	 */
	protected void showView(String selectedAmount, int progress, float seeTvX) {
		this.seekProgress = progress;
		this.seekTvWidth = seeTvX;
		count();
		setText(youfenqi_tv_prompt);
		// Makes sure the label is visible.
		tv_seekBar.setVisibility(View.VISIBLE);
		tv_seekBar.setText(selectedAmount + "元");
		tv_seekBar.setX(seeTvX);
		tv_seekBar.invalidate();
	}

	/**
	 * Runs for user drags and for programmatic changes once the listener is attached. It reads the
	 * progress from the bar itself, maps it to an amount and redraws through showView.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		seekProgress = seekBar.getProgress();
		float seekBarWidth = seekBar.getWidth();
		float cursorX = seekBar.getX();
		// Same placement formula as in initViews. Example: width 490, x 20, progress 49 gives 49 *
		// 10 + 10 = 500.
		float seeTvX = seekProgress * seekBarWidth / 49 + cursorX / 2;
		// 0 maps to "100", 49 to "5000", and every other step to (progress + 1) * 100; for example
		// 24 maps to "2500".
		if (seekProgress == 0) {
			selectedAmount = "100";
			showView(selectedAmount, seekProgress, seeTvX);
		} else if (seekProgress == 49) {
			selectedAmount = "5000";
			showView(selectedAmount, seekProgress, seeTvX);
		} else {
			selectedAmount = (seekProgress + 1) * 100 + "";
			showView(selectedAmount, seekProgress, seeTvX);
		}
	}

	/**
	 * Only warns that plan 1 is fixed at 100; the max of 0 set for that plan already keeps the
	 * thumb at 0.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// 体验套餐不能调整金额
		if (1 == comboState)
			Toast.makeText(getActivity(), "体验套餐只能购买100元", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Recounts with the bar's final position when the drag ends, so the prompt and price fields
	 * match where the thumb settled.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		seekProgress = seekBar.getProgress();
		count();
		setText(youfenqi_tv_prompt);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Interrupting the ticker ends its loop; otherwise it would keep posting messages to a handler
	 * that updates a discarded view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (ticker != null) {
			ticker.interrupt();
		}
	}

	/**
	 * A lookup table keyed by (seekProgress, comboState). Each matching row sets the prompt and
	 * calls intentPrice with total, paid, monthly amount and months. The monthly amount is
	 * (progress + 1) * 100, and plans 2, 3 and 4 use 4, 8 and 16 months. Example: progress 9, plan
	 * 3 gives "8000.00", "7750.64", "1000.00", "8", since 1000 * 8 = 8000. Plan 1 has a row only
	 * at progress 0, so plan 1 at any other progress leaves the prompt and the fields unchanged.
	 */
	private void count() {
		// The trial row: 100.00 per month with the month field "1.00", which the submit handler
		// sends unchanged.
		if (seekProgress == 0 && comboState == 1) {
			youfenqi_tv_prompt.setText("原价100.00元 实际支付99.00元 节省1.00元 (国际会计准则复利计算方式)");
			intentPrice("100.00", "99.00", "100.00", "1.00");
		}
		// At progress 0 the monthly amount is 100.00, and the total is that amount times the
		// plan's months: 100 * 4 = 400.00.
		if (seekProgress == 0 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价400.00元 实际支付392.73元 节省7.27元 (国际会计准则复利计算方式)");
			intentPrice("400.00", "392.73", "100.00", "4");
		}
		if (seekProgress == 0 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价800.00元 实际支付775.12元 节省24.88元 (国际会计准则复利计算方式)");
			intentPrice("800.00", "775.12", "100.00", "8");
		}
		if (seekProgress == 0 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价1600.00元 实际支付1512.56元 节省87.44元 (国际会计准则复利计算方式)");
			intentPrice("1600.00", "1512.56", "100.00", "16");
		}
		// Progress 1 is 200 per month; plan 2 gives 200 * 4 = 800.00, and the saving 14.56 equals
		// 800.00 - 785.44.
		if (seekProgress == 1 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价800.00元 实际支付785.44元 节省14.56元 (国际会计准则复利计算方式)");
			intentPrice("800.00", "785.44", "200.00", "4");
		}
		if (seekProgress == 1 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价1600.00元 实际支付1550.13元 节省49.87 元 (国际会计准则复利计算方式)");
			intentPrice("1600.00", "1550.13", "200.00", "8");
		}
		if (seekProgress == 1 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价3200.00元 实际支付3025.12元 节省174.88元 (国际会计准则复利计算方式)");
			intentPrice("3200.00", "3025.12", "200.00", "16");
		}
		if (seekProgress == 2 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价1200.00元 实际支付1178.16元 节省21.84元 (国际会计准则复利计算方式)");
			intentPrice("1200.00", "1178.16", "300.00", "4");
		}
		if (seekProgress == 2 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价2400.00元 实际支付2325.20元 节省74.80元 (国际会计准则复利计算方式)");
			intentPrice("2400.00", "2325.20", "300.00", "8");
		}
		if (seekProgress == 2 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价4800.00元 实际支付4537.68元 节省262.32元 (国际会计准则复利计算方式)");
			intentPrice("4800.00", "4537.68", "300.00", "16");
		}
		if (seekProgress == 3 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价1600.00元 实际支付1570.88元 节省29.12元 (国际会计准则复利计算方式)");
			intentPrice("1600.00", "1570.88", "400.00", "4");
		}
		if (seekProgress == 3 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价3200.00元 实际支付3100.26元 节省99.74元 (国际会计准则复利计算方式)");
			intentPrice("3200.00", "3100.26", "400.00", "8");
		}
		if (seekProgress == 3 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价6400.00元 实际支付6050.24元 节省349.76元 (国际会计准则复利计算方式)");
			intentPrice("6400.00", "6050.24", "400.00", "16");
		}
		if (seekProgress == 4 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价2000.00元 实际支付1966.32元 节省33.68元 (国际会计准则复利计算方式)");
			intentPrice("2000.00", "1966.32", "500.00", "4");
		}
		if (seekProgress == 4 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价4000.00元 实际支付3877.46元 节省122.54元 (国际会计准则复利计算方式)");
			intentPrice("4000.00", "3877.46", "500.00", "8");
		}
		if (seekProgress == 4 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价8000.00元 实际支付7562.80元 节省437.20元 (国际会计准则复利计算方式)");
			intentPrice("8000.00", "7562.80", "500.00", "16");
		}
		if (seekProgress == 5 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价2400.00元 实际支付2356.31元 节省43.69元 (国际会计准则复利计算方式)");
			intentPrice("2400.00", "2356.31", "600.00", "4");
		}
		if (seekProgress == 5 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价4800.00元 实际支付4650.39元 节省149.61元 (国际会计准则复利计算方式)");
			intentPrice("4800.00", "4650.39", "600.00", "8");
		}
		if (seekProgress == 5 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价9600.00元 实际支付9075.36元 节省524.64元 (国际会计准则复利计算方式)");
			intentPrice("9600.00", "9075.36", "600.00", "16");
		}
		if (seekProgress == 6 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价2800.00元 实际支付2749.03元 节省50.97元 (国际会计准则复利计算方式)");
			intentPrice("2800.00", "2749.03", "700.00", "4");
		}
		if (seekProgress == 6 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价5600.00元 实际支付5425.45元 节省174.55元 (国际会计准则复利计算方式)");
			intentPrice("5600.00", "5425.45", "700.00", "8");
		}
		if (seekProgress == 6 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价11200.00元 实际支付10587.92元 节省612.08元 (国际会计准则复利计算方式)");
			intentPrice("11200.00", "10587.92", "700.00", "16");
		}
		if (seekProgress == 7 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价3200.00元 实际支付3141.75元 节省58.25元 (国际会计准则复利计算方式)");
			intentPrice("3200.00", "3141.75", "800.00", "4");
		}
		if (seekProgress == 7 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价6400.00元 实际支付6200.52元 节省199.48元 (国际会计准则复利计算方式)");
			intentPrice("6400.00", "6200.52", "800.00", "8");
		}
		if (seekProgress == 7 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价12800.00元 实际支付12100.48元 节省699.51元 (国际会计准则复利计算方式)");
			intentPrice("12800.00", "12100.48", "800.00", "16");
		}
		if (seekProgress == 8 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价3600.00元 实际支付3539.91元 节省60.09元 (国际会计准则复利计算方式)");
			intentPrice("3600.00", "3539.91", "900.00", "4");
		}
		if (seekProgress == 8 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价7200.00元 实际支付6979.81元 节省220.19元 (国际会计准则复利计算方式)");
			intentPrice("7200.00", "6979.81", "900.00", "8");
		}
		if (seekProgress == 8 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价14400.00元 实际支付13613.04元 节省786.96元 (国际会计准则复利计算方式)");
			intentPrice("14400.00", "13613.04", "900.00", "16");
		}
		// Progress 9 with plan 2 is the row shown on first open, from the setProgress(9) in
		// initViews and the showView(2, false) in onCreateView.
		if (seekProgress == 9 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价4000.00元 实际支付3927.19元 节省72.81元 (国际会计准则复利计算方式)");
			intentPrice("4000.00", "3927.19", "1000.00", "4");
		}
		if (seekProgress == 9 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价8000.00元 实际支付7750.64元 节省249.36元 (国际会计准则复利计算方式)");
			intentPrice("8000.00", "7750.64", "1000.00", "8");
		}
		if (seekProgress == 9 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价16000.00元 实际支付15125.60元 节省874.40元 (国际会计准则复利计算方式)");
			intentPrice("16000.00", "15125.60", "1000.00", "16");
		}
		if (seekProgress == 10 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价4400.00元 实际支付4319.90元 节省80.10元 (国际会计准则复利计算方式)");
			intentPrice("4400.00", "4319.90", "1100.00", "4");
		}
		if (seekProgress == 10 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价8800.00元 实际支付8525.71元 节省274.29元 (国际会计准则复利计算方式)");
			intentPrice("8800.00", "8525.71", "1100.00", "8");
		}
		if (seekProgress == 10 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价17600.00元 实际支付16638.16元 节省961.84元 (国际会计准则复利计算方式)");
			intentPrice("17600.00", "16638.16", "1100.00", "16");
		}
		if (seekProgress == 11 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价4800.00元 实际支付4712.62元 节省87.38元 (国际会计准则复利计算方式)");
			intentPrice("4800.00", "4712.62", "1200.00", "4");
		}
		if (seekProgress == 11 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价9600.00元 实际支付9300.77元 节省299.23元 (国际会计准则复利计算方式)");
			intentPrice("9600.00", "9300.77", "1200.00", "8");
		}
		if (seekProgress == 11 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价19200.00元 实际支付18150.72元 节省1049.28元 (国际会计准则复利计算方式)");
			intentPrice("19200.00", "18150.72", "1200.00", "16");
		}
		if (seekProgress == 12 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价5200.00元 实际支付5113.51元 节省86.49元 (国际会计准则复利计算方式)");
			intentPrice("5200.00", "5113.51", "1300.00", "4");
		}
		if (seekProgress == 12 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价10400.00元 实际支付10082.14元 节省317.86元 (国际会计准则复利计算方式)");
			intentPrice("10400.00", "10082.14", "1300.00", "8");
		}
		if (seekProgress == 12 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价20800.00元 实际支付19663.28元 节省1136.72元 (国际会计准则复利计算方式)");
			intentPrice("20800.00", "19663.28", "1300.00", "16");
		}
		if (seekProgress == 13 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价5600.00元 实际支付5498.06元 节省101.94元 (国际会计准则复利计算方式)");
			intentPrice("5600.00", "5498.06", "1400.00", "4");
		}
		if (seekProgress == 13 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价11200.00元 实际支付10850.90元 节省349.10元 (国际会计准则复利计算方式)");
			intentPrice("11200.00", "10850.90", "1400.00", "8");
		}
		if (seekProgress == 13 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价22400.00元 实际支付21175.84元 节省1224.16元 (国际会计准则复利计算方式)");
			intentPrice("22400.00", "21175.84", "1400.00", "16");
		}
		if (seekProgress == 14 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价6000.00元 实际支付5890.78元 节省109.22元 (国际会计准则复利计算方式)");
			intentPrice("6000.00", "5890.78", "1500.00", "4");
		}
		if (seekProgress == 14 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价12000.00元 实际支付11625.96元 节省374.04元 (国际会计准则复利计算方式)");
			intentPrice("12000.00", "11625.96", "1500.00", "8");
		}
		if (seekProgress == 14 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价24000.00元 实际支付22688.40元 节省1311.60元 (国际会计准则复利计算方式)");
			intentPrice("24000.00", "22688.40", "1500.00", "16");
		}
		if (seekProgress == 15 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价6400.00元 实际支付6283.50元 节省116.50元 (国际会计准则复利计算方式)");
			intentPrice("6400.00", "6283.50", "1600.00", "4");
		}
		if (seekProgress == 15 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价12800.00元 实际支付12401.03元 节省398.97元 (国际会计准则复利计算方式)");
			intentPrice("12800.00", "12401.03", "1600.00", "8");
		}
		if (seekProgress == 15 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价25600.00元 实际支付24200.96元 节省1399.04元 (国际会计准则复利计算方式)");
			intentPrice("25600.00", "24200.96", "1600.00", "16");
		}
		if (seekProgress == 16 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价6800.00元 实际支付6687.10元 节省112.90元 (国际会计准则复利计算方式)");
			intentPrice("6800.00", "6687.10", "1700.00", "4");
		}
		if (seekProgress == 16 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价13600.00元 实际支付13184.51元 节省415.49元 (国际会计准则复利计算方式)");
			intentPrice("13600.00", "13184.51", "1700.00", "8");
		}
		if (seekProgress == 16 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价27200.00元 实际支付25713.52元 节省1486.48元 (国际会计准则复利计算方式)");
			intentPrice("27200.00", "25713.52", "1700.00", "16");
		}
		if (seekProgress == 17 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价7200.00元 实际支付7068.93元 节省131.07元 (国际会计准则复利计算方式)");
			intentPrice("7200.00", "7068.93", "1800.00", "4");
		}
		if (seekProgress == 17 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价14400.00元 实际支付13951.16元 节省448.84元 (国际会计准则复利计算方式)");
			intentPrice("14400.00", "13951.16", "1800.00", "8");
		}
		if (seekProgress == 17 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价28800.00元 实际支付27226.08元 节省1573.92元 (国际会计准则复利计算方式)");
			intentPrice("28800.00", "27226.08", "1800.00", "16");
		}
		if (seekProgress == 18 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价7600.00元 实际支付7461.65元 节省138.35元 (国际会计准则复利计算方式)");
			intentPrice("7600.00", "7461.65", "1900.00", "4");
		}
		if (seekProgress == 18 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价15200.00元 实际支付14726.22元 节省473.78元 (国际会计准则复利计算方式)");
			intentPrice("15200.00", "14726.22", "1900.00", "8");
		}
		if (seekProgress == 18 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价30400.00元 实际支付28738.64元 节省1661.36元 (国际会计准则复利计算方式)");
			intentPrice("30400.00", "28738.64", "1900.00", "16");
		}
		if (seekProgress == 19 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价8000.00元 实际支付7854.37元 节省145.63元 (国际会计准则复利计算方式)");
			intentPrice("8000.00", "7854.37", "2000.00", "4");
		}
		if (seekProgress == 19 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价16000.00元 实际支付15501.28元 节省498.72元 (国际会计准则复利计算方式)");
			intentPrice("16000.00", "15501.28", "2000.00", "8");
		}
		if (seekProgress == 19 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价32000.00元 实际支付30251.20元 节省1748.80元 (国际会计准则复利计算方式)");
			intentPrice("32000.00", "30251.20", "2000.00", "16");
		}
		if (seekProgress == 20 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价8400.00元 实际支付8260.70元 节省139.30元 (国际会计准则复利计算方式)");
			intentPrice("8400.00", "8260.70", "2100.00", "4");
		}
		if (seekProgress == 20 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价16800.00元 实际支付16286.87元 节省513.13元 (国际会计准则复利计算方式)");
			intentPrice("16800.00", "16286.87", "2100.00", "8");
		}
		if (seekProgress == 20 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价33600.00元 实际支付31763.76元 节省1836.24元 (国际会计准则复利计算方式)");
			intentPrice("33600.00", "31763.76", "2100.00", "16");
		}
		if (seekProgress == 21 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价8800.00元 实际支付8639.80元 节省160.20元 (国际会计准则复利计算方式)");
			intentPrice("8800.00", "8639.80", "2200.00", "4");
		}
		if (seekProgress == 21 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价17600.00元 实际支付17051.41元 节省548.59元 (国际会计准则复利计算方式)");
			intentPrice("17600.00", "17051.41", "2200.00", "8");
		}
		if (seekProgress == 21 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价35200.00元 实际支付33276.32元 节省1923.68元 (国际会计准则复利计算方式)");
			intentPrice("35200.00", "33276.32", "2200.00", "16");
		}
		if (seekProgress == 22 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价9200.00元 实际支付9032.52元 节省167.48元 (国际会计准则复利计算方式)");
			intentPrice("9200.00", "9032.52", "2300.00", "4");
		}
		if (seekProgress == 22 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价18400.00元 实际支付17826.48元 节省573.52元 (国际会计准则复利计算方式)");
			intentPrice("18400.00", "17826.48", "2300.00", "8");
		}
		if (seekProgress == 22 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价36800.00元 实际支付34788.88元 节省2011.12元 (国际会计准则复利计算方式)");
			intentPrice("36800.00", "34788.88", "2300.00", "16");
		}
		if (seekProgress == 23 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价9600.00元 实际支付9425.24元 节省174.76元 (国际会计准则复利计算方式)");
			intentPrice("9600.00", "9425.24", "2400.00", "4");
		}
		if (seekProgress == 23 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价19200.00元 实际支付18601.54元 节省598.46元 (国际会计准则复利计算方式)");
			intentPrice("19200.00", "18601.54", "2400.00", "8");
		}
		if (seekProgress == 23 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价38400.00元 实际支付36301.44元 节省2098.56元 (国际会计准则复利计算方式)");
			intentPrice("38400.00", "36301.44", "2400.00", "16");
		}
		if (seekProgress == 24 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价10000.00元 实际支付9834.28元 节省165.72元 (国际会计准则复利计算方式)");
			intentPrice("10000.00", "9834.28", "2500.00", "4");
		}
		if (seekProgress == 24 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价20000.00元 实际支付19389.16元 节省610.84元 (国际会计准则复利计算方式)");
			intentPrice("20000.00", "19389.16", "2500.00", "8");
		}
		if (seekProgress == 24 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价40000.00元 实际支付37814.00元 节省2186.00元 (国际会计准则复利计算方式)");
			intentPrice("40000.00", "37814.00", "2500.00", "16");
		}
		if (seekProgress == 25 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价10400.00元 实际支付10210.68元 节省189.32元 (国际会计准则复利计算方式)");
			intentPrice("10400.00", "10210.68", "2600.00", "4");
		}
		if (seekProgress == 25 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价20800.00元 实际支付20151.67元 节省648.33元 (国际会计准则复利计算方式)");
			intentPrice("20800.00", "20151.67", "2600.00", "8");
		}
		if (seekProgress == 25 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价41600.00元 实际支付39326.56元 节省2273.44元 (国际会计准则复利计算方式)");
			intentPrice("41600.00", "39326.56", "2600.00", "16");
		}
		if (seekProgress == 26 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价10800.00元 实际支付10603.40元 节省196.60元 (国际会计准则复利计算方式)");
			intentPrice("10800.00", "10603.40", "2700.00", "4");
		}
		if (seekProgress == 26 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价21600.00元 实际支付20926.73元 节省673.27元 (国际会计准则复利计算方式)");
			intentPrice("21600.00", "20926.73", "2700.00", "8");
		}
		if (seekProgress == 26 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价43200.00元 实际支付40839.12元 节省2360.88元 (国际会计准则复利计算方式)");
			intentPrice("43200.00", "40839.12", "2700.00", "16");
		}
		if (seekProgress == 27 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价11200.00元 实际支付10996.11元 节省203.89元 (国际会计准则复利计算方式)");
			intentPrice("11200.00", "10996.11", "2800.00", "4");
		}
		if (seekProgress == 27 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价22400.00元 实际支付21701.80元 节省698.20元 (国际会计准则复利计算方式)");
			intentPrice("22400.00", "21701.80", "2800.00", "8");
		}
		if (seekProgress == 27 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价44800.00元 实际支付42351.68元 节省2448.32元 (国际会计准则复利计算方式)");
			intentPrice("44800.00", "42351.68", "2800.00", "16");
		}
		if (seekProgress == 28 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价11600.00元 实际支付11407.89元 节省192.11元 (国际会计准则复利计算方式)");
			intentPrice("11600.00", "11407.89", "2900.00", "4");
		}
		if (seekProgress == 28 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价23200.00元 实际支付22491.52元 节省708.48元 (国际会计准则复利计算方式)");
			intentPrice("23200.00", "22491.52", "2900.00", "8");
		}
		if (seekProgress == 28 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价46400.00元 实际支付43864.24元 节省2535.76元 (国际会计准则复利计算方式)");
			intentPrice("46400.00", "43864.24", "2900.00", "16");
		}
		if (seekProgress == 29 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价12000.00元 实际支付11781.55元 节省218.45元 (国际会计准则复利计算方式)");
			intentPrice("12000.00", "11781.55", "3000.00", "4");
		}
		if (seekProgress == 29 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价24000.00元 实际支付23251.92元 节省748.08元 (国际会计准则复利计算方式)");
			intentPrice("24000.00", "23251.92", "3000.00", "8");
		}
		if (seekProgress == 29 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价48000.00元 实际支付45376.80元 节省2623.20元 (国际会计准则复利计算方式)");
			intentPrice("48000.00", "45376.80", "3000.00", "16");
		}
		if (seekProgress == 30 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价12400.00元 实际支付12174.27元 节省225.73元 (国际会计准则复利计算方式)");
			intentPrice("12400.00", "12174.27", "3100.00", "4");
		}
		if (seekProgress == 30 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价24800.00元 实际支付24026.99元 节省773.01元 (国际会计准则复利计算方式)");
			intentPrice("24800.00", "24026.99", "3100.00", "8");
		}
		if (seekProgress == 30 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价49600.00元 实际支付46889.36元 节省2710.64元 (国际会计准则复利计算方式)");
			intentPrice("49600.00", "46889.36", "3100.00", "16");
		}
		if (seekProgress == 31 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价12800.00元 实际支付12566.99元 节省233.01元 (国际会计准则复利计算方式)");
			intentPrice("12800.00", "12566.99", "3200.00", "4");
		}
		if (seekProgress == 31 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价25600.00元 实际支付24802.05元 节省797.95元 (国际会计准则复利计算方式)");
			intentPrice("25600.00", "24802.05", "3200.00", "8");
		}
		if (seekProgress == 31 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价51200.00元 实际支付48401.92元 节省2798.08元 (国际会计准则复利计算方式)");
			intentPrice("51200.00", "48401.92", "3200.00", "16");
		}
		if (seekProgress == 32 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价13200.00元 实际支付12981.49元 节省218.51元 (国际会计准则复利计算方式)");
			intentPrice("13200.00", "12981.49", "3300.00", "4");
		}
		if (seekProgress == 32 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价26400.00元 实际支付25593.85元 节省806.15元 (国际会计准则复利计算方式)");
			intentPrice("26400.00", "25593.85", "3300.00", "8");
		}
		if (seekProgress == 32 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价52800.00元 实际支付49914.48元 节省2885.52元 (国际会计准则复利计算方式)");
			intentPrice("52800.00", "49914.48", "3300.00", "16");
		}
		if (seekProgress == 33 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价13600.00元 实际支付13352.42元 节省247.58元 (国际会计准则复利计算方式)");
			intentPrice("13600.00", "13352.42", "3400.00", "4");
		}
		if (seekProgress == 33 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价27200.00元 实际支付26352.18元 节省847.82元 (国际会计准则复利计算方式)");
			intentPrice("27200.00", "26352.18", "3400.00", "8");
		}
		if (seekProgress == 33 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价54400.00元 实际支付51427.04元 节省2972.96元 (国际会计准则复利计算方式)");
			intentPrice("54400.00", "51427.04", "3400.00", "16");
		}
		if (seekProgress == 34 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价14000.00元 实际支付13745.14元 节省254.86元 (国际会计准则复利计算方式)");
			intentPrice("14000.00", "13745.14", "3500.00", "4");
		}
		if (seekProgress == 34 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价28000.00元 实际支付27127.24元 节省872.76元 (国际会计准则复利计算方式)");
			intentPrice("28000.00", "27127.24", "3500.00", "8");
		}
		if (seekProgress == 34 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价56000.00元 实际支付52939.60元 节省3060.40元 (国际会计准则复利计算方式)");
			intentPrice("56000.00", "52939.60", "3500.00", "16");
		}
		if (seekProgress == 35 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价14400.00元 实际支付14137.86元 节省262.14元 (国际会计准则复利计算方式)");
			intentPrice("14400.00", "14137.86", "3600.00", "4");
		}
		if (seekProgress == 35 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价28800.00元 实际支付27902.31元 节省897.69元 (国际会计准则复利计算方式)");
			intentPrice("28800.00", "27902.31", "3600.00", "8");
		}
		if (seekProgress == 35 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价57600.00元 实际支付54452.16元 节省3147.84元 (国际会计准则复利计算方式)");
			intentPrice("57600.00", "54452.16", "3600.00", "16");
		}
		if (seekProgress == 36 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价14800.00元 实际支付14555.06元 节省244.94元 (国际会计准则复利计算方式)");
			intentPrice("14800.00", "14555.06", "3700.00", "4");
		}
		if (seekProgress == 36 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价29600.00元 实际支付28696.20元 节省903.80元 (国际会计准则复利计算方式)");
			intentPrice("29600.00", "28696.20", "3700.00", "8");
		}
		if (seekProgress == 36 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价59200.00元 实际支付55964.72元 节省3235.28元 (国际会计准则复利计算方式)");
			intentPrice("59200.00", "55964.72", "3700.00", "16");
		}
		if (seekProgress == 37 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价15200.00元 实际支付14923.30元 节省276.70元 (国际会计准则复利计算方式)");
			intentPrice("15200.00", "14923.30", "3800.00", "4");
		}
		if (seekProgress == 37 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价30400.00元 实际支付29452.44元 节省947.56元 (国际会计准则复利计算方式)");
			intentPrice("30400.00", "29452.44", "3800.00", "8");
		}
		if (seekProgress == 37 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价60800.00元 实际支付57477.28元 节省3322.72元 (国际会计准则复利计算方式)");
			intentPrice("60800.00", "57477.28", "3800.00", "16");
		}
		if (seekProgress == 38 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价15600.00元 实际支付15316.01元 节省283.99元 (国际会计准则复利计算方式)");
			intentPrice("15600.00", "15316.01", "3900.00", "4");
		}
		if (seekProgress == 38 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价31200.00元 实际支付30227.50元 节省972.50元 (国际会计准则复利计算方式)");
			intentPrice("31200.00", "30227.50", "3900.00", "8");
		}
		if (seekProgress == 38 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价62400.00元 实际支付58989.84元 节省3410.16元 (国际会计准则复利计算方式)");
			intentPrice("62400.00", "58989.84", "3900.00", "16");
		}
		if (seekProgress == 39 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价16000.00元 实际支付15708.73元 节省291.27元 (国际会计准则复利计算方式)");
			intentPrice("16000.00", "15708.73", "4000.00", "4");
		}
		if (seekProgress == 39 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价32000.00元 实际支付31002.56元 节省997.44元 (国际会计准则复利计算方式)");
			intentPrice("32000.00", "31002.56", "4000.00", "8");
		}
		if (seekProgress == 39 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价64000.00元 实际支付60502.40元 节省3497.60元 (国际会计准则复利计算方式)");
			intentPrice("64000.00", "60502.40", "4000.00", "16");
		}
		if (seekProgress == 40 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价16400.00元 实际支付16128.68元 节省271.32元 (国际会计准则复利计算方式)");
			intentPrice("16400.00", "16128.68", "4100.00", "4");
		}
		if (seekProgress == 40 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价32800.00元 实际支付31798.55元 节省1001.45元 (国际会计准则复利计算方式)");
			intentPrice("32800.00", "31798.55", "4100.00", "8");
		}
		if (seekProgress == 40 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价65600.00元 实际支付62014.96元 节省3585.04元 (国际会计准则复利计算方式)");
			intentPrice("65600.00", "62014.96", "4100.00", "16");
		}
		if (seekProgress == 41 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价16800.00元 实际支付16494.17元 节省305.83元 (国际会计准则复利计算方式)");
			intentPrice("16800.00", "16494.17", "4200.00", "4");
		}
		if (seekProgress == 41 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价33600.00元 实际支付32552.69元 节省1047.31元 (国际会计准则复利计算方式)");
			intentPrice("33600.00", "32552.69", "4200.00", "8");
		}
		if (seekProgress == 41 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价67200.00元 实际支付63527.52元 节省3672.48元 (国际会计准则复利计算方式)");
			intentPrice("67200.00", "63527.52", "4200.00", "16");
		}
		if (seekProgress == 42 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价17200.00元 实际支付16886.89元 节省313.11元 (国际会计准则复利计算方式)");
			intentPrice("17200.00", "16886.89", "4300.00", "4");
		}
		if (seekProgress == 42 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价34400.00元 实际支付33327.76元 节省1072.24元 (国际会计准则复利计算方式)");
			intentPrice("34400.00", "33327.76", "4300.00", "8");
		}
		if (seekProgress == 42 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价68800.00元 实际支付65040.08元 节省3759.92元 (国际会计准则复利计算方式)");
			intentPrice("68800.00", "65040.08", "4300.00", "16");
		}
		if (seekProgress == 43 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价17600.00元 实际支付17279.61元 节省320.39元 (国际会计准则复利计算方式)");
			intentPrice("17600.00", "17279.61", "4400.00", "4");
		}
		if (seekProgress == 43 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价35200.00元 实际支付34102.82元 节省1097.18元 (国际会计准则复利计算方式)");
			intentPrice("35200.00", "34102.82", "4400.00", "8");
		}
		if (seekProgress == 43 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价70400.00元 实际支付66552.64元 节省3847.36元 (国际会计准则复利计算方式)");
			intentPrice("70400.00", "66552.64", "4400.00", "16");
		}
		if (seekProgress == 44 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价18000.00元 实际支付17702.25元 节省297.75元 (国际会计准则复利计算方式)");
			intentPrice("18000.00", "17702.25", "4500.00", "4");
		}
		if (seekProgress == 44 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价36000.00元 实际支付34900.92元 节省1099.08元 (国际会计准则复利计算方式)");
			intentPrice("36000.00", "34900.92", "4500.00", "8");
		}
		if (seekProgress == 44 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价72000.00元 实际支付68065.20元 节省3934.80元 (国际会计准则复利计算方式)");
			intentPrice("72000.00", "68065.20", "4500.00", "16");
		}
		if (seekProgress == 45 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价18400.00元 实际支付18065.04元 节省334.96元 (国际会计准则复利计算方式)");
			intentPrice("18400.00", "18065.04", "4600.00", "4");
		}
		if (seekProgress == 45 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价36800.00元 实际支付35652.95元 节省1147.05元 (国际会计准则复利计算方式)");
			intentPrice("36800.00", "35652.95", "4600.00", "8");
		}
		if (seekProgress == 45 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价73600.00元 实际支付69577.76元 节省4022.24元 (国际会计准则复利计算方式)");
			intentPrice("73600.00", "69577.76", "4600.00", "16");
		}
		if (seekProgress == 46 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价18800.00元 实际支付18457.76元 节省342.24元 (国际会计准则复利计算方式)");
			intentPrice("18800.00", "18457.76", "4700.00", "4");
		}
		if (seekProgress == 46 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价37600.00元 实际支付36428.01元 节省1171.99元 (国际会计准则复利计算方式)");
			intentPrice("37600.00", "36428.01", "4700.00", "8");
		}
		if (seekProgress == 46 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价75200.00元 实际支付71090.32元 节省4109.68元 (国际会计准则复利计算方式)");
			intentPrice("75200.00", "71090.32", "4700.00", "16");
		}
		if (seekProgress == 47 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价19200.00元 实际支付18850.48元 节省349.52元 (国际会计准则复利计算方式)");
			intentPrice("19200.00", "18850.48", "4800.00", "4");
		}
		if (seekProgress == 47 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价38400.00元 实际支付37203.08元 节省1196.92元 (国际会计准则复利计算方式)");
			intentPrice("38400.00", "37203.08", "4800.00", "8");
		}
		if (seekProgress == 47 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价76800.00元 实际支付72602.88元 节省4197.12元 (国际会计准则复利计算方式)");
			intentPrice("76800.00", "72602.88", "4800.00", "16");
		}
		if (seekProgress == 48 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价19600.00元 实际支付19275.86元 节省324.14元 (国际会计准则复利计算方式)");
			intentPrice("19600.00", "19275.86", "4900.00", "4");
		}
		if (seekProgress == 48 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价39200.00元 实际支付38003.31元 节省1196.69元 (国际会计准则复利计算方式)");
			intentPrice("39200.00", "38003.31", "4900.00", "8");
		}
		if (seekProgress == 48 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价78400.00元 实际支付74115.44元 节省4284.56元 (国际会计准则复利计算方式)");
			intentPrice("78400.00", "74115.44", "4900.00", "16");
		}
		// Progress 49 is the top of the bar, 5000.00 per month, matching the "5000" label set in
		// onProgressChanged; plan 2 totals 5000 * 4 = 20000.00.
		if (seekProgress == 49 && comboState == 2) {
			youfenqi_tv_prompt.setText("原价20000.00元 实际支付19635.91元 节省364.09元 (国际会计准则复利计算方式)");
			intentPrice("20000.00", "19635.91", "5000.00", "4");
		}
		if (seekProgress == 49 && comboState == 3) {
			youfenqi_tv_prompt.setText("原价40000.00元 实际支付38753.20元 节省1246.80元 (国际会计准则复利计算方式)");
			intentPrice("40000.00", "38753.20", "5000.00", "8");
		}
		// The largest row: 5000 * 16 = 80000.00 total, with 75628.00 paid.
		if (seekProgress == 49 && comboState == 4) {
			youfenqi_tv_prompt.setText("原价80000.00元 实际支付75628.00元 节省4372.00元 (国际会计准则复利计算方式)");
			intentPrice("80000.00", "75628.00", "5000.00", "16");
		}

	}

	/**
	 * Handles a tap on carousel page position. An empty bannerUrl or the literal "{}" opens
	 * nothing; otherwise the web view screen opens with that url and an empty "baoxian" extra.
	 */
	@Override
	public void onClick(int position) {
		if (!TextUtils.isEmpty(bannerData.get(position).getBannerUrl())&&!"{}".equals(bannerData.get(position).getBannerUrl())) {
			Intent intent = new Intent(getActivity(), ProductWebView.class);
			intent.putExtra("url", bannerData.get(position).getBannerUrl());
			intent.putExtra("baoxian", "");
			startActivity(intent);
		}
		
	}
}
