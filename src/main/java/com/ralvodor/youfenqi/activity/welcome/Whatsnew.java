/*
 * Shows the pages array one string at a time with a single button. index starts at 0, and each tap
 * moves it forward until the last page, where a tap opens MainActivity and finishes this screen.
 * Subclasses replace pages and lastPageButton in their constructors, which run before onCreate
 * reads them. The activity is added to ActivityStackControlUtil on create and removed on destroy.
 */
package com.ralvodor.youfenqi.activity.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;
import com.ralvodor.youfenqi.activity.MainActivity;
import com.ralvodor.youfenqi.util.ActivityStackControlUtil;

/**
 * 新功能介绍界面（首次进入时显示一次），逐页翻看，最后一页进入主界面
 */
public class Whatsnew extends Activity implements View.OnClickListener {

	/**
	 * Needs at least one entry, because onCreate calls showPage, which reads pages[0].
	 */
	protected String[] pages = { "加油卡分期充值", "我的钱包：余额、油金、体验金", "推广赚钱：分润收益、红包收益", "我的卡包：银行卡、加油卡" };
	protected String lastPageButton = "立即体验";
	private int index = 0;
	private TextView whatsnew_text;
	private Button whatsnew_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whatsnew);
		ActivityStackControlUtil.add(this);
		whatsnew_text = (TextView) findViewById(R.id.whatsnew_text);
		whatsnew_next = (Button) findViewById(R.id.whatsnew_next);
		whatsnew_next.setOnClickListener(this);
		showPage();
	}

	private void showPage() {
		whatsnew_text.setText(pages[index]);
		// The last page shows lastPageButton instead of the next-page label; with a single page it
		// shows that label from the start.
		whatsnew_next.setText(index == pages.length - 1 ? lastPageButton : "下一页");
	}

	@Override
	public void onClick(View v) {
		// index never passes pages.length - 1, so showPage always reads a valid entry.
		if (index < pages.length - 1) {
			index++;
			showPage();
		} else {
			Intent intent = new Intent(Whatsnew.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}
}
