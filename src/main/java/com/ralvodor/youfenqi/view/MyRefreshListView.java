/*
 * A ListView with a pull-to-refresh header hidden above the first row and a load-more footer below
 * the last. onScroll records the visible range. onScrollStateChanged asks the ILoadListener for
 * more rows when the list comes to rest with its end in view. onTouchEvent and onMove move the
 * header through NONE, PULL, RELEASE and REFLASHING as the finger drags down from the top, and
 * reflashViewByState redraws the header for each state. The listener must call reflashComplete or
 * loadComplete when its work ends, because until then no new refresh or load can start.
 */
package com.ralvodor.youfenqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.youfenqi.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、滑到底部加载更多的 ListView。
 * 第一行是刷新用的头部，所以适配器的第 p 行在列表中的位置是 p+1。
 */
public class MyRefreshListView extends ListView implements AbsListView.OnScrollListener {

	// 头部的状态：正常、下拉中、可松开刷新、刷新中
	private static final int NONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFLASHING = 3;

	private View header;
	private View footerLoad;
	/**
	 * Natural height of the header, measured once in initView; a top padding of -headerHeight
	 * hides the header fully.
	 */
	private int headerHeight;
	private int firstVisibleItem;
	private int lastVisibleItem;
	private int totalItemCount;
	private boolean isRemark;// 按下时列表在顶部
	/**
	 * Finger Y at an ACTION_DOWN made while the list showed its top; onMove measures the drag
	 * distance from here.
	 */
	private int startY;
	private int state = NONE;
	/**
	 * True from onLoad until loadComplete, so repeated idle events at the end of the list don't
	 * call onLoad again.
	 */
	private boolean isLoading;
	private ILoadListener iLoadListener;

	public interface ILoadListener {
		// 下拉刷新
		void onReflash(String time);

		// 加载更多
		void onLoad(String time);
	}

	public MyRefreshListView(Context context) {
		super(context);
		initView(context);
	}

	public MyRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.header_layout, null);
		// Measuring with UNSPECIFIED gives the header's natural height before any layout pass,
		// which hiding it by padding depends on.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		topPadding(-headerHeight);
		addHeaderView(header);
		View footer = inflater.inflate(R.layout.footer_layout, null);
		footerLoad = footer.findViewById(R.id.load_layout);
		addFooterView(footer);
		setOnScrollListener(this);
	}

	public void setInterface(ILoadListener iLoadListener) {
		this.iLoadListener = iLoadListener;
	}

	private void topPadding(int topPadding) {
		header.setPadding(header.getPaddingLeft(), topPadding, header.getPaddingRight(), header.getPaddingBottom());
		header.invalidate();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		// This is one past the last visible position, counting header and footer. For example, 10
		// rows plus header and footer give totalItemCount 12; with first 5 and 7 visible this is
		// 12, so the footer is on screen.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在最后一行时加载更多
		if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem == totalItemCount && !isLoading
				&& iLoadListener != null) {
			isLoading = true;
			footerLoad.setVisibility(View.VISIBLE);
			iLoadListener.onLoad(getTime());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Position 0 is the header, so a pull is only armed when the list shows its top.
			if (firstVisibleItem == 0) {
				isRemark = true;
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			onMove(ev);
			break;
		case MotionEvent.ACTION_UP:
			if (state == RELEASE) {
				state = REFLASHING;
				reflashViewByState();
				if (iLoadListener != null) {
					iLoadListener.onReflash(getTime());
				}
			} else if (state == PULL) {
				state = NONE;
				isRemark = false;
				reflashViewByState();
			}
			break;
		}
		// The event still goes to ListView, so normal scrolling keeps working alongside the header
		// pull.
		return super.onTouchEvent(ev);
	}

	private void onMove(MotionEvent ev) {
		if (!isRemark || state == REFLASHING) {
			return;
		}
		int space = (int) ev.getY() - startY;
		switch (state) {
		case NONE:
			if (space > 0) {
				state = PULL;
				reflashViewByState();
			}
			break;
		case PULL:
			// The header follows the finger: with headerHeight 100 and space 60 the padding is
			// -40, so 40 pixels of header show.
			topPadding(space - headerHeight);
			// Past headerHeight + 30 (130 in that example), lifting the finger refreshes. At
			// exactly 130 both checks fail, so the current state stays.
			if (space > headerHeight + 30) {
				state = RELEASE;
				reflashViewByState();
			} else if (space <= 0) {
				state = NONE;
				isRemark = false;
				reflashViewByState();
			}
			break;
		case RELEASE:
			topPadding(space - headerHeight);
			if (space < headerHeight + 30) {
				state = PULL;
				reflashViewByState();
			}
			break;
		}
	}

	// 按状态更新头部
	private void reflashViewByState() {
		TextView tip = (TextView) header.findViewById(R.id.tip);
		View arrow = header.findViewById(R.id.arrow);
		View progress = header.findViewById(R.id.progress);
		switch (state) {
		case NONE:
			topPadding(-headerHeight);
			break;
		case PULL:
			arrow.setVisibility(View.VISIBLE);
			arrow.setRotation(0);
			progress.setVisibility(View.GONE);
			tip.setText("下拉可以刷新");
			break;
		case RELEASE:
			arrow.setVisibility(View.VISIBLE);
			arrow.setRotation(180);
			progress.setVisibility(View.GONE);
			tip.setText("松开可以刷新");
			break;
		case REFLASHING:
			// Padding 0 shows the whole header while the refresh runs.
			topPadding(0);
			arrow.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			tip.setText("正在刷新...");
			break;
		}
	}

	// 刷新完成
	public void reflashComplete() {
		state = NONE;
		isRemark = false;
		reflashViewByState();
		((TextView) header.findViewById(R.id.lastupdate_time)).setText(getTime());
	}

	// 加载更多完成
	public void loadComplete() {
		isLoading = false;
		footerLoad.setVisibility(View.GONE);
	}

	private String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
