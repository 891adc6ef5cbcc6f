/*
 * Shows a fixed list of eight discount fuel stations under a bar of three filter tabs. Tapping the
 * first tab opens a full-screen popup listing fuel grades; picking one writes the grade into that
 * tab's label and shows it in a toast. The other two tabs only recolour the tab labels. The field
 * menuIndex links the two click handlers: the tab click sets it, and the popup's item click reads
 * it. Tapping any station opens ProductWebView with a fixed title and URL, and logs an analytics
 * event.
 */
package com.ralvodor.youfenqi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.wode.ProductWebView;
import com.ralvodor.youfenqi.adapter.AroundJiaYouZhanAdapter;
import com.ralvodor.youfenqi.bean.AroundBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠加油站列表界面
 */
public class YouHuiOilStationListActivity extends Activity implements OnClickListener,OnItemClickListener {

    private RelativeLayout back;
    /**
     * These are the three filter tabs; product is also the anchor the popup drops down from.
     */
    private LinearLayout product, sort, activity;
    /**
     * youhaoTv is the label inside the product tab and receives the chosen fuel grade.
     */
    private TextView sortTv, activityTv, productTv, youhaoTv;
    private PopupWindow popMenu;
    private ListView popListView;
    private ListView listView;
    //菜单数据
    private List<Map<String, String>> menuData1, menuData2, menuData3;
    //菜单适配器
    private SimpleAdapter menuAdapter1, menuAdapter2, menuAdapter3;
    //选择的菜单项的索引
    private int menuIndex = 0;
    private int green, grey;
    /**
     * currentSort holds the fuel grade last picked from the popup.
     */
    private String  currentProduct, currentSort, currentActivity;

    private ProgressBar progressBar;
    private AroundJiaYouZhanAdapter adapter;
    /**
     * This list is filled once in showViews, and the same list object is handed to the station
     * adapter.
     */
    private List<AroundBean> datas =  new ArrayList<>();
    private TextView ui_title_content;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liandong_activity_supplier_list);
        // Must run before initPopMenu, because the popup's dismiss listener and item handler use
        // sortTv, activityTv and youhaoTv, which are assigned here.
        findView();
        showViews();
        // initPopMenu calls this again, and each call replaces both lists with new ones. The
        // adapter built in initPopMenu therefore binds the lists from the second call.
        initMenuData();
        initPopMenu();
    }

    /**
     * 查找控件
     */
    protected void findView() {
        back = (RelativeLayout) findViewById(R.id.ui_back);
        product = (LinearLayout) findViewById(R.id.supplier_list_product);
        sort = (LinearLayout) findViewById(R.id.supplier_list_sort);
        activity = (LinearLayout) findViewById(R.id.supplier_list_activity);
        sortTv = (TextView) findViewById(R.id.supplier_list_sort_tv);
        activityTv = (TextView) findViewById(R.id.supplier_list_activity_tv);
        youhaoTv = (TextView) findViewById(R.id.supplier_list_youhao_tv);

        product.setOnClickListener(this);
        sort.setOnClickListener(this);
        activity.setOnClickListener(this);
        back.setOnClickListener(this);
    }
    /**
     * 初始化控件
     */
    private void showViews() {
        ui_title_content = (TextView) findViewById(R.id.ui_title_content);
        ui_title_content.setText("优惠加油站");
        listView = (ListView) findViewById(R.id.supplier_list_lv);

        // These are static rows shown in the order they are added, not sorted by their distance
        // text.
        datas.add(new AroundBean("1", "中国石化鹿苑加油站", "大兴区  S50南五环", "线上折扣***元，线下折扣***元    折后￥ ***/升", "12.0km"));
        datas.add(new AroundBean("2", "中国石油广开源加油站", "朝阳区   北四环东路", "线上折扣***元，线下折扣***元    折后￥ ***/升", "3.3km"));
        datas.add(new AroundBean("3", "腾远加油站", "朝阳区    北四环东路", "线上折扣***元，线下折扣***元    折后￥ ***/升", "7.2km"));
        datas.add(new AroundBean("3", "壳牌农大加油站", "地铁6号线   圆明园西路", "线上折扣***元，线下折扣***元    折后￥ ***/升", "35.0km"));
        datas.add(new AroundBean("2", "中国石化上地加油站", "北京市海淀区  上地西路", "线上折扣***元，线下折扣***元    折后￥ ***/升", "46.0km"));
        datas.add(new AroundBean("1", "北京体育学校加油站", "北京信息路路边    体育大学旁边", "线上折扣***元，线下折扣***元    折后￥ ***/升", "38.0km"));
        datas.add(new AroundBean("2", "中国石化加油站(盛秋加油站)", "朝阳区     西大望路24号", "线上折扣***元，线下折扣***元    折后￥ ***/升", "49.0km"));
        datas.add(new AroundBean("3", "百子湾加油加气站", "朝阳区   双井近西大望路", "线上折扣***元，线下折扣***元    折后￥ ***/升", "57.0km"));

        // The adapter is built after all rows are added, so the first layout already shows all
        // eight stations.
        adapter = new AroundJiaYouZhanAdapter(datas, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    /**
     * Builds one-key maps under "name", the key the SimpleAdapter binds to the popup row's text
     * view. menuData2 gets three fuel grades and menuData3 gets four station names.
     */
    private void initMenuData() {
        menuData2 = new ArrayList<Map<String, String>>();
        String[] menuStr2 = {"92#", "95#", "0#"};
        for (int i = 0, len = menuStr2.length; i < len; i++) {
            Map<String, String> map2 = new HashMap<String, String>();
            map2.put("name", menuStr2[i]);
            menuData2.add(map2);
        }

        menuData3 = new ArrayList<Map<String, String>>();
        String[] menuStr3 = {"东营加油站", "西单加油站", "白庙加油站", "双井加油站"};
        for (int i = 0, len = menuStr3.length; i < len; i++) {
            Map<String, String> map3 = new HashMap<String, String>();
            map3.put("name", menuStr3[i]);
            menuData3.add(map3);
        }
    }

    /**
     * 菜单、菜单适配器
     */
    private void initPopMenu() {
        // Rebuilds the menu lists just before the adapter below is created from menuData2.
        initMenuData();
        View contentView = LayoutInflater.from(this).inflate(R.layout.liandong_popwin_supplier_list, null);
        // The popup fills the screen, so taps that miss the list land on the layout's bottom view,
        // which closes it.
        popMenu = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        popMenu.setOutsideTouchable(true);
        // A background drawable is set because outside touches and the back key only dismiss a
        // PopupWindow when one is present on older platform versions.
        popMenu.setBackgroundDrawable(new BitmapDrawable());
        popMenu.setFocusable(true);
        popMenu.setAnimationStyle(R.style.popwin_anim_style);
        // On close, the sort and activity labels are reset to grey, while youhaoTv keeps its
        // highlight colour.
        popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sortTv.setTextColor(Color.parseColor("#999999"));
                activityTv.setTextColor(Color.parseColor("#999999"));
            }
        });

        popListView = (ListView) contentView.findViewById(R.id.popwin_supplier_list_lv);
        contentView.findViewById(R.id.popwin_supplier_list_bottom).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popMenu.dismiss();
            }
        });

        //提前创建菜单适配器
        menuAdapter2 = new SimpleAdapter(this, menuData2, R.layout.liandong_item_listview_popwin, new String[]{"name"}, new int[]{R.id.listview_popwind_tv});

        // pos indexes menuData2, because menuAdapter2 is the only adapter the product tab
        // installs. For example, pos 1 gives "95#", which becomes the tab label.
        popListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                popMenu.dismiss();

                // Only the product tab sets menuIndex to 1, so a selection is applied only when
                // the popup was opened from that tab.
                if (menuIndex == 1) {
                    currentSort = menuData2.get(pos).get("name");
                    youhaoTv.setText(currentSort);
                    Toast.makeText(YouHuiOilStationListActivity.this, currentSort, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each tab highlights its own label in the accent colour and greys the other two.
        switch (v.getId()) {
            case R.id.ui_back://返回
                finish();
                break;

            case R.id.supplier_list_product:
                youhaoTv.setTextColor(Color.parseColor("#ff7c8a"));
                sortTv.setTextColor(Color.parseColor("#999999"));
                activityTv.setTextColor(Color.parseColor("#999999"));
                // The adapter is reattached on every open, so the popup always shows the
                // fuel-grade list.
                popListView.setAdapter(menuAdapter2);
                popMenu.showAsDropDown(product, 1, 2);// 这里设置显示PopuWindow时相对于AnchorView的偏移量
                // menuIndex is set here, and the popup's item handler reads it later when a row is
                // chosen.
                menuIndex = 1;
                break;

            // The sort and activity tabs only change label colours and do not open the popup.
            case R.id.supplier_list_sort:
                sortTv.setTextColor(Color.parseColor("#ff7c8a"));
                youhaoTv.setTextColor(Color.parseColor("#999999"));
                activityTv.setTextColor(Color.parseColor("#999999"));
                break;

            case R.id.supplier_list_activity:
                activityTv.setTextColor(Color.parseColor("#ff7c8a"));
                sortTv.setTextColor(Color.parseColor("#999999"));
                youhaoTv.setTextColor(Color.parseColor("#999999"));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is ignored, so every station row opens the same page.
        Intent intentTwo = new Intent(this, ProductWebView.class);
        intentTwo.putExtra("baoxian", "全国加油站招募计划");
        intentTwo.putExtra("url", "http://test.example/weixin/map/index.html");
        startActivity(intentTwo);
        MobclickAgent.onEvent(this, "定时_高德地图");
    }
}
