/*
 * Static help screen: fixed questions and answers are fed to MyAdapter and shown in an expandable
 * list. A custom group-click handler keeps at most one question open, using lastClick to remember
 * the previous tap. A phone link opens a dialog that shows a service number and can dial it. The
 * screen also reports page start and end to Umeng analytics.
 */
package com.ralvodor.youfenqi.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.adapter.MyAdapter;
import com.ralvodor.youfenqi.view.CustomExpandableListView;
import com.umeng.analytics.MobclickAgent;

public class FAQActivity extends Activity implements View.OnClickListener{
	private CustomExpandableListView listView;
	private MyAdapter adapter;
	private RelativeLayout back;
	private TextView ui_title_content,faq_tv_call_phone;
	/**
	 * Parallel to children: groups[i] is the question and children[i] holds its answers. There are
	 * nine of each, and each answer array has one entry.
	 */
	public String[] groups = { "油分期银行卡加油是什么",
			"银行卡加油如何实现每月免费1次随时提现", "银行卡加油余额怎么使用", "如何修改交易密码",
			"银行卡支付限额是怎样的", "如何修改银行卡支付限额",
			"银行卡开通条件是什么", "手机丢失怎么办","可预期年化收益是什么意思"};
	public String[][] children = {
			{ "银行卡加油，节省您的钱，专注为用户提供多元的加油选择和优质的加油服务。并且我们有8%优惠，逐月增加0.5%，13.5%优惠封顶。让您不再为油价操心。" },
			{ "随时存入随时取出，每个月第一次提现免手续费，第二次以上包含第二次每一次提现需要2元手续费" },
			{ "加油卡所获得的收益余额可以再购买的时候选中是否使用余额，如果使用例如：\n购买500元使用余额就是   500-余额=实际支付金额" },
			{ "点击右下方进入到我的页面\n在我的界面中点击右上角齿轮进入我的设置页面\n选择修改交易密码，输入原密码后再输入新密码\n修改成功" },
			{ "在银行卡首页中点击“详情”链接\n在“详情页面”中点击“查看详情信息”\n进入到详情信息最底部查看银行卡限额" },
			{ "交易限额由发卡行规定，如要调整交易限额，请联系银行客服" },
			{ "开通条件（注册手机号可与银行预留手机号不一致）\n开通条件（需要携带身份证，银行卡到银行柜台操作）\n例：农业银行（开通条件：办理银行卡时预留手机号 开通办法：到银行柜台告知柜台员修改手机号）" },{ "如果您的手机不慎丢失，我们将会有以下措施保护您对资金支付安全\n1，每笔交易都需要输入交易密码\n2，他人无法通过“忘记交易密码”找回原密码" },{"可预期年化收益是根据约出买入日期和相应预期年化收益率推算" }};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		listView = (CustomExpandableListView) findViewById(R.id.expandableListView);
		back=(RelativeLayout)findViewById(R.id.ui_back);
		ui_title_content=(TextView)findViewById(R.id.ui_title_content);
		ui_title_content.setText("常见问题");
		faq_tv_call_phone=(TextView)findViewById(R.id.faq_tv_call_phone);
		back.setOnClickListener(this);
		faq_tv_call_phone.setOnClickListener(this);
		// Passing null removes the default expand arrow from each group row.
		listView.setGroupIndicator(null);
		adapter = new MyAdapter(this, groups, children);
		listView.setAdapter(adapter);

		// Example: with lastClick at -1, tapping group 2 expands it. Tapping 5 then collapses 2
		// and expands 5. Tapping 5 again collapses it, and tapping it once more re-expands it.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				if (lastClick == -1) {
					listView.expandGroup(groupPosition);// 展开被选的group
				}

				if (lastClick != -1 && lastClick != groupPosition) {
					listView.collapseGroup(lastClick);// 收缩上次打开的group
					listView.expandGroup(groupPosition);// 展开被选的group
				}

				else if (lastClick == groupPosition) {
					if (listView.isGroupExpanded(groupPosition)) {
						listView.collapseGroup(groupPosition);
					} else if (!listView.isGroupExpanded(groupPosition)) {
						listView.expandGroup(groupPosition);// 展开被选的group
					}
				}

				lastClick = groupPosition;

				// Returning true consumes the click, so the list's built-in toggle does not also
				// run and undo the change.
				return true;
			}
		});
		
	}

	/**
	 * -1 means no group has been tapped yet. Field initializers run before onCreate, so the value
	 * is set before any click.
	 */
	private int lastClick = -1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.faq_tv_call_phone:
              showCustomerService(this);
			break;
		case R.id.ui_back:
		finish();
			break;
		default:
			break;
		}
		
	}
	/**
	 * The dialog uses the FullScreenDialog style, wraps its inflated content, and closes on a
	 * touch outside it.
	 */
	public void showCustomerService(Context context) {
	    final Dialog dialog = new android.app.Dialog(context,R.style.FullScreenDialog);

	     LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     View v = inflater.inflate(R.layout.dialog_customer_service, null);
	     ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	     //添加内容
	     dialog.addContentView(v, params);
	     //设置外部点击消失
	     dialog.setCanceledOnTouchOutside(true);
	     dialog.show();
	     Button sure = (Button) v.findViewById(R.id.alert_btn_sure);
	     Button cancel = (Button) v.findViewById(R.id.alert_btn_cancel);
	     TextView messages =(TextView) v.findViewById(R.id.tv_message);
	     // The shown number and the dialed number in the tel: URI are separate literals, so they
	     // must be changed together.
	     messages.setText("4001234567");
	     sure.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) {
	          // ACTION_CALL starts the call directly instead of opening the dialer, and Android
	          // requires the CALL_PHONE permission for it.
	          Intent phone = new Intent(android.content.Intent.ACTION_CALL,
	          Uri.parse("tel:4001234567"));
	          startActivity(phone);
	          dialog.dismiss();
	      }
	      });
	     cancel.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) {
	          dialog.dismiss();
	      }
	      });
	    dialog.show();
	}
	protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume so Umeng pairs the
        // two events.
        MobclickAgent.onPageEnd("常见问题");
        MobclickAgent.onPause(this);
   }

   protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("常见问题");
        MobclickAgent.onResume(this);
   }
}
