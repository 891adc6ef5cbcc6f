/*
 * Shows the signed-in user's unpaid orders in a pull-to-refresh list, fetched one page at a time
 * from the getNoPayOrders endpoint with the stored token. onCreate loads page 1 through initNoPay.
 * A pull-down (onReflash) resets pageNum to 1, clears the list and fetches again. A pull-up
 * (onLoad) raises pageNum and appends the next page. All three requests parse the same item fields
 * into NoPayBean objects in the shared datas list and pass it to showView, which builds the
 * adapter on first use and updates it afterwards; error codes 1011 or 1012 log the user out and
 * open GuidePageActivity.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.adapter.NoPayAdapter;
import com.ralvodor.youfenqi.bean.NoPayBean;
import com.ralvodor.youfenqi.http.HttpAssist;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;
import com.ralvodor.youfenqi.util.SharedPreferencesUtils;
import com.ralvodor.youfenqi.view.MyRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单--未支付Activity
 */
public class MyOrderNoPayActivity extends Activity implements
    View.OnClickListener,MyRefreshListView.ILoadListener {

    /**
     * The one backing list shared by every load path: the first load and pull-up append to it, and
     * pull-down clears it first. The same list object is handed to the adapter.
     */
    private List<NoPayBean> datas=new ArrayList<NoPayBean>();
    private Context context=this;

    private NoPayAdapter adapter;
    private RelativeLayout back;
    private MyRefreshListView nopay_lv;

    /**
     * Read once in onCreate from SharedPreferences and reused by all three requests; an empty
     * string is sent when no token was saved.
     */
    private String token;
    /**
     * 1-based page index sent as the pageNum parameter. onLoad raises it before requesting, a
     * failed load lowers it again, and a pull-down resets it to 1; e.g. 1, then onLoad gives 2,
     * the request fails and it returns to 1, so the next onLoad asks for page 2 again.
     */
    private int pageNum=1;
    
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_nopay_list);
        
        // The token has to be read before initNoPay runs, because the first request sends it.
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");
        
        ActivityStackControlUtil.add(this);
        // Views are bound before the request because showView and the response handlers use
        // nopay_lv.
        initViews();
        initNoPay();
    }


    /**
     * 获取未支付订单
     */
    private void initNoPay() {
        
        // First load: requests the current pageNum (1 at start) and appends each item to datas
        // without clearing it. Unlike the refresh and load paths, it calls neither reflashComplete
        // nor loadComplete.
        RequestParams params=new RequestParams();
        params.put("token", token);
        params.put("pageNum", ""+pageNum);

        HttpAssist.get("https://app.installment.example/service/app/getNoPayOrders.app", params,new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, String responseString) {
                
                // Only HTTP 200 is handled; any other status reaching onSuccess does nothing.
                if(statusCode==200){
                    
                    Log.i("aaa", "未支付订单="+responseString);
                    
                    try {
                        JSONObject jso=new JSONObject(responseString);
                        // getString throws JSONException when errorCode is absent, and the catch
                        // below then drops the whole response.
                        String errorCode=jso.getString("errorCode");
                        
                        if("0".equals(errorCode)){
                            
                            JSONArray array=jso.getJSONArray("items");
                            
                            // An empty first page returns before showView, so no adapter is
                            // created, the list is not made visible here and setInterface is not
                            // called yet.
                            if(array.length()==0){
                                
                                return;
                                
                            }else{
                                
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject order=array.getJSONObject(i);
                                    // Every field is required: a missing key throws JSONException
                                    // and stops the loop, leaving the beans already parsed from
                                    // this page in datas but skipping showView.
                                    String payId=order.getString("payId");
                                    String cardNo=order.getString("cardNo");
                                    String cardId=order.getString("cardId");
                                    String total=order.getString("total");
                                    String id=order.getString("id");
                                    String gift=order.getString("gift");
                                    String originalPrice=order.getString("originalPrice");
                                    String payStatus=order.getString("payStatus");
                                    String orderStatus=order.getString("orderStatus");
                                    String realPrice=order.getString("realPrice");
                                    String giftType=order.getString("giftType");
                                    
                                    NoPayBean bean=new NoPayBean();
                                    bean.setTotal(total);
                                    bean.setId(id);
                                    bean.setCardId(cardId);
                                    bean.setCardNo(cardNo);
                                    bean.setGift(gift);
                                    bean.setOrderStatus(orderStatus);
                                    bean.setOriginalPrice(originalPrice);
                                    bean.setPayId(payId);
                                    bean.setPayStatus(payStatus);
                                    bean.setRealPrice(realPrice);
                                    bean.setGiftType(giftType);
                                    datas.add(bean);
                                }
                                
                                // showView runs once after the whole page is parsed, not per item.
                                showView(datas);
                            }
                        }else if("1011".equals(errorCode)||"1012".equals(errorCode)){
                            // Codes 1011 and 1012 are treated as an expired login: toast,
                            // ActivityStackControlUtil.logOut, open GuidePageActivity and close
                            // this screen. Any other non-zero code is ignored on this path.
                            Toast.makeText(MyOrderNoPayActivity.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                            ActivityStackControlUtil.logOut();
                            Intent intent = new Intent(MyOrderNoPayActivity.this,
                                    GuidePageActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
            }
            
            @Override
            public void onFailure(Throwable error, String content) {
                // A failed request only shows a toast; datas and the list stay as they were.
                Toast.makeText(context, "获取未支付订单失败"+content, Toast.LENGTH_SHORT).show();
            }
        });
    
    }
    
 
    /**
     * 下啦刷新数据
     */
    private void setRefreshData(){
        // Pull-down always restarts from page 1, so a later pull-up continues with page 2.
        pageNum=1;
        RequestParams params=new RequestParams();
        params.put("token", token);
        params.put("pageNum", ""+pageNum);
     
        HttpAssist.get("https://app.installment.example/service/app/getNoPayOrders.app", params,new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, String responseString) {
                
                if(statusCode==200){
                    
                    Log.i("aaa", "未支付订单="+responseString);
                    
                    // An empty body ends the refresh and keeps the rows already shown.
                    if(TextUtils.isEmpty(responseString)){
                        
                        nopay_lv.reflashComplete();
                        
                    }else{
                        
                        try {
                            
                            // Rows are cleared only once a non-empty body has arrived, and before
                            // parsing, so a JSON error or a non-zero code still leaves the list
                            // empty.
                            datas.clear();
                            // The refresh listener is set only in showView, which creates the
                            // adapter in the same call, so adapter is already set when this runs.
                            adapter.notifyDataSetChanged();
                            
                            JSONObject jso=new JSONObject(responseString);
                            String errorCode=jso.getString("errorCode");
                            
                            if("0".equals(errorCode)){
                                
                                JSONArray array=jso.getJSONArray("items");
                                
                                if(array.length()==0){
                                    
                                    // An empty page after clearing leaves the list empty; showView
                                    // is skipped, so the adapter keeps the cleared state from the
                                    // notify above.
                                    nopay_lv.reflashComplete();
                                    
                                }else{
                                    
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject order=array.getJSONObject(i);
                                        String payId=order.getString("payId");
                                        String cardNo=order.getString("cardNo");
                                        String cardId=order.getString("cardId");
                                        String total=order.getString("total");
                                        String id=order.getString("id");
                                        String gift=order.getString("gift");
                                        String originalPrice=order.getString("originalPrice");
                                        String payStatus=order.getString("payStatus");
                                        String orderStatus=order.getString("orderStatus");
                                        String realPrice=order.getString("realPrice");
                                        String giftType=order.getString("giftType");
                                        
                                        NoPayBean bean=new NoPayBean();
                                        bean.setTotal(total);
                                        bean.setId(id);
                                        bean.setCardId(cardId);
                                        bean.setCardNo(cardNo);
                                        bean.setGift(gift);
                                        bean.setOrderStatus(orderStatus);
                                        bean.setOriginalPrice(originalPrice);
                                        bean.setPayId(payId);
                                        bean.setPayStatus(payStatus);
                                        bean.setRealPrice(realPrice);
                                        bean.setGiftType(giftType);
                                        datas.add(bean);
                                    }
                                    // The refresh is ended only after the new rows have been
                                    // shown.
                                    showView(datas);
                                    nopay_lv.reflashComplete();
                                }
                            }else if("1011".equals(errorCode)||"1012".equals(errorCode)){
                                Toast.makeText(MyOrderNoPayActivity.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                                ActivityStackControlUtil.logOut();
                                Intent intent = new Intent(MyOrderNoPayActivity.this,
                                        GuidePageActivity.class);
                                startActivity(intent);
                                finish();
                            }else{
                                // Any other error code just ends the refresh, with the list
                                // already cleared.
                                nopay_lv.reflashComplete();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parsing failed after datas was cleared, so the adapter is told again
                            // and the refresh is ended.
                            adapter.notifyDataSetChanged();
                            nopay_lv.reflashComplete();
                        }
                    }
                }
                
            }
            
            @Override
            public void onFailure(Throwable error, String content) {
                // datas is untouched on failure, because clearing happens only inside onSuccess.
                nopay_lv.reflashComplete();
            }
        });
    }
    
    /**
     * 上啦刷新
     */
    private void getLoadData(){

        // Pull-up load: onLoad has already raised pageNum, and the results are appended to datas
        // without clearing.
        RequestParams params=new RequestParams();
        params.put("token", token);
        params.put("pageNum", ""+pageNum);
        Log.i("aaa", "pageNum="+pageNum);
        
        HttpAssist.get("https://app.installment.example/service/app/getNoPayOrders.app", params,new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, String responseString) {
                
                if(statusCode==200){
                    
                    Log.i("aaa", "未支付订单="+responseString);
                    
                    if(TextUtils.isEmpty(responseString)){
                        
                        nopay_lv.loadComplete();
                        
                    }else{
                        
                        try {
                            
                            JSONObject jso=new JSONObject(responseString);
                            String errorCode=jso.getString("errorCode");
                            
                            if("0".equals(errorCode)){
                                
                                JSONArray array=jso.getJSONArray("items");
                                
                                // An empty page ends loading but keeps pageNum at its raised
                                // value, so the next pull-up asks for the page after it; e.g. with
                                // 2 pages of data, pull-ups request 2, then 3 (empty), then 4.
                                if(array.length()==0){
                                    
                                    
                                    nopay_lv.loadComplete();
                                    
                                    
                                }else{
                                    
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject order=array.getJSONObject(i);
                                        String payId=order.getString("payId");
                                        String cardNo=order.getString("cardNo");
                                        String cardId=order.getString("cardId");
                                        String total=order.getString("total");
                                        String id=order.getString("id");
                                        String gift=order.getString("gift");
                                        String originalPrice=order.getString("originalPrice");
                                        String payStatus=order.getString("payStatus");
                                        String orderStatus=order.getString("orderStatus");
                                        String realPrice=order.getString("realPrice");
                                        String giftType=order.getString("giftType");
                                        
                                        NoPayBean bean=new NoPayBean();
                                        bean.setTotal(total);
                                        bean.setId(id);
                                        bean.setCardId(cardId);
                                        bean.setCardNo(cardNo);
                                        bean.setGift(gift);
                                        bean.setOrderStatus(orderStatus);
                                        bean.setOriginalPrice(originalPrice);
                                        bean.setPayId(payId);
                                        bean.setPayStatus(payStatus);
                                        bean.setRealPrice(realPrice);
                                        bean.setGiftType(giftType);
                                        // Rows are appended after those already shown, so the
                                        // order in datas follows the order of the requests.
                                        datas.add(bean);
                                    }
                                    showView(datas);
                                    nopay_lv.loadComplete();
                            }
                            }else if("1011".equals(errorCode)||"1012".equals(errorCode)){
                                Toast.makeText(MyOrderNoPayActivity.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                                ActivityStackControlUtil.logOut();
                                Intent intent = new Intent(MyOrderNoPayActivity.this,
                                        GuidePageActivity.class);
                                startActivity(intent);
                                finish();
                            }else{
                                nopay_lv.loadComplete();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // datas may already hold part of this page when a field was missing,
                            // so the adapter is refreshed before loading ends.
                            adapter.notifyDataSetChanged();
                            nopay_lv.loadComplete();
                        }
                    }
                }
                
            }
            
            @Override
            public void onFailure(Throwable error, String content) {
                // Undoes the increment from onLoad so the next pull-up requests the same page;
                // e.g. pageNum 3 fails and becomes 2, then the next onLoad makes it 3 again.
                pageNum--;
                nopay_lv.loadComplete();
     
            }
        });
    }
    
    
    /**
     * 加载数据
     * @param datas
     */
    protected void showView(List<NoPayBean> datas) {
        // The list is made visible only here, so it appears once a page with items has arrived.
        // The first call registers this activity as the refresh/load listener and creates the
        // adapter over the given list; later calls pass the list to MyNotifyDataSetChanged
        // instead. Every caller passes the datas field.
        nopay_lv.setVisibility(View.VISIBLE);
        if(adapter==null){
            nopay_lv.setInterface(this);
            adapter=new NoPayAdapter(datas,context);
            nopay_lv.setAdapter(adapter);
        }else{
            adapter.MyNotifyDataSetChanged(datas);
        }
    }

    
    private void initViews() {
        nopay_lv = (MyRefreshListView) findViewById(R.id.nopay_lvListView);
        back = (RelativeLayout) findViewById(R.id.btnCancle);
        back.setOnClickListener(this);
    }

    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with ActivityStackControlUtil.add in onCreate.
        ActivityStackControlUtil.remove(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnCancle:
            finish();
            break;

        default:
            break;
        }
    }


    @Override
    public void onLoad(String time) {
        // Raised before requesting: getLoadData sends the new value, and its onFailure lowers it
        // again.
        pageNum++;
        getLoadData();
    }


    @Override
    public void onReflash(String time) {
        // setRefreshData resets pageNum itself, so nothing changes here first.
        setRefreshData();
    }


}
