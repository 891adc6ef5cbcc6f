/*
 * A horizontal filter bar of equal-width column heads, each opening a popup list of choices.
 * Setters only store options; setmMenuItems then builds mMenuCount heads from the values set so
 * far, so it must come after them, while colors, list settings and the listener are read again
 * whenever a popup opens or a head changes state. Clicking a head opens its column's list, or
 * closes it if it is already open; picking a row records it in checked, puts its text in the head
 * title and notifies the listener. Only one popup exists at a time, tracked by popupWindow and
 * openColumn.
 */
package com.ralvodor.youfenqi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * 下拉筛选栏：一排标题，点开某一列弹出它的选项列表，选中后标题换成选中项，
 * 并回调 OnMenuSelectedListener.onSelected(列表, 行, 列)。
 */
public class DropDownMenu extends LinearLayout {

	private static final String TAG = "DropDownMenu";

	/**
	 * Number of columns built; mMenuItems must hold at least this many arrays before any head is
	 * clicked, or get(column) throws.
	 */
	private int mMenuCount = 2;
	/**
	 * Most rows shown before the list scrolls.
	 */
	private int mShowCount = 4;
	private boolean showCheck;
	private boolean showDivider = true;
	private int mMenuTitleTextSize = 16;
	private int mMenuTitleTextColor = Color.GRAY;
	private int mMenuListTextSize = 16;
	private int mMenuListTextColor = Color.BLACK;
	private int mMenuBackColor = Color.WHITE;
	private int mMenuPressedBackColor = Color.LTGRAY;
	private int mMenuPressedTitleTextColor = Color.BLACK;
	private int mMenuListBackColor = Color.WHITE;
	/**
	 * The resource ids here and below use 0 for unset, and each use is skipped when the id is 0.
	 */
	private int mMenuListSelectorRes;
	private int mCheckIcon;
	private int mUpArrow;
	private int mDownArrow;
	private int mArrowMarginTitle;
	private boolean isDebug;
	private String[] defaultMenuTitle;
	private List<String[]> mMenuItems;
	private OnMenuSelectedListener mMenuSelectedListener;

	private TextView[] titles;
	private ImageView[] arrows;
	private LinearLayout[] heads;
	private int[] checked;// 每列选中的行
	private PopupWindow popupWindow;
	/**
	 * Column whose popup is showing, or -1 when none is.
	 */
	private int openColumn = -1;

	public DropDownMenu(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public DropDownMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setmMenuCount(int mMenuCount) {
		this.mMenuCount = mMenuCount;
	}

	public void setmShowCount(int mShowCount) {
		this.mShowCount = mShowCount;
	}

	public void setShowCheck(boolean showCheck) {
		this.showCheck = showCheck;
	}

	public void setmMenuTitleTextSize(int mMenuTitleTextSize) {
		this.mMenuTitleTextSize = mMenuTitleTextSize;
	}

	public void setmMenuTitleTextColor(int mMenuTitleTextColor) {
		this.mMenuTitleTextColor = mMenuTitleTextColor;
	}

	public void setmMenuListTextSize(int mMenuListTextSize) {
		this.mMenuListTextSize = mMenuListTextSize;
	}

	public void setmMenuListTextColor(int mMenuListTextColor) {
		this.mMenuListTextColor = mMenuListTextColor;
	}

	public void setmMenuBackColor(int mMenuBackColor) {
		this.mMenuBackColor = mMenuBackColor;
	}

	public void setmMenuPressedBackColor(int mMenuPressedBackColor) {
		this.mMenuPressedBackColor = mMenuPressedBackColor;
	}

	public void setmMenuPressedTitleTextColor(int mMenuPressedTitleTextColor) {
		this.mMenuPressedTitleTextColor = mMenuPressedTitleTextColor;
	}

	public void setmCheckIcon(int mCheckIcon) {
		this.mCheckIcon = mCheckIcon;
	}

	public void setmUpArrow(int mUpArrow) {
		this.mUpArrow = mUpArrow;
	}

	public void setmDownArrow(int mDownArrow) {
		this.mDownArrow = mDownArrow;
	}

	public void setDefaultMenuTitle(String[] defaultMenuTitle) {
		this.defaultMenuTitle = defaultMenuTitle;
	}

	public void setShowDivider(boolean showDivider) {
		this.showDivider = showDivider;
	}

	public void setmMenuListBackColor(int mMenuListBackColor) {
		this.mMenuListBackColor = mMenuListBackColor;
	}

	public void setmMenuListSelectorRes(int mMenuListSelectorRes) {
		this.mMenuListSelectorRes = mMenuListSelectorRes;
	}

	public void setmArrowMarginTitle(int mArrowMarginTitle) {
		this.mArrowMarginTitle = mArrowMarginTitle;
	}

	public void setMenuSelectedListener(OnMenuSelectedListener mMenuSelectedListener) {
		this.mMenuSelectedListener = mMenuSelectedListener;
	}

	public void setIsDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	// 设置各列的选项，并按前面的设置建好标题栏
	public void setmMenuItems(List<String[]> mMenuItems) {
		this.mMenuItems = mMenuItems;
		// Rebuilding clears the old heads and resets every column's checked row to 0, so calling
		// this again drops earlier selections; titles start from defaultMenuTitle.
		removeAllViews();
		titles = new TextView[mMenuCount];
		arrows = new ImageView[mMenuCount];
		heads = new LinearLayout[mMenuCount];
		checked = new int[mMenuCount];
		for (int i = 0; i < mMenuCount; i++) {
			// A 1-pixel divider goes before every column except the first.
			if (i > 0 && showDivider) {
				View divider = new View(getContext());
				divider.setBackgroundColor(Color.parseColor("#dddddd"));
				addView(divider, new LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			LinearLayout head = new LinearLayout(getContext());
			head.setGravity(Gravity.CENTER);
			head.setPadding(0, dp(10), 0, dp(10));
			TextView title = new TextView(getContext());
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mMenuTitleTextSize);
			if (defaultMenuTitle != null && i < defaultMenuTitle.length) {
				title.setText(defaultMenuTitle[i]);
			}
			head.addView(title);
			ImageView arrow = new ImageView(getContext());
			LayoutParams arrowParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			arrowParams.leftMargin = mArrowMarginTitle;
			head.addView(arrow, arrowParams);
			final int column = i;
			head.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A second click on the open column closes it; the dismiss listener then
					// resets the head and openColumn.
					if (openColumn == column) {
						popupWindow.dismiss();
					} else {
						showList(column);
					}
				}
			});
			// Width 0 with weight 1 shares the bar equally between the columns.
			addView(head, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			titles[i] = title;
			arrows[i] = arrow;
			heads[i] = head;
			// Applies the closed look now, so colors and the down arrow set before this call take
			// effect.
			setHeadState(i, false);
		}
	}

	private void setHeadState(int column, boolean open) {
		heads[column].setBackgroundColor(open ? mMenuPressedBackColor : mMenuBackColor);
		titles[column].setTextColor(open ? mMenuPressedTitleTextColor : mMenuTitleTextColor);
		int arrow = open ? mUpArrow : mDownArrow;
		// With no arrow resource the image keeps whatever it showed before.
		if (arrow != 0) {
			arrows[column].setImageResource(arrow);
		}
	}

	// 弹出第 column 列的选项
	private void showList(final int column) {
		// Dismissing the previous popup runs its listener, which restores that column's head and
		// sets openColumn to -1 before the new column is recorded below.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		final String[] items = mMenuItems.get(column);
		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(VERTICAL);
		final ListView listView = new ListView(getContext());
		listView.setBackgroundColor(mMenuListBackColor);
		if (mMenuListSelectorRes != 0) {
			listView.setSelector(mMenuListSelectorRes);
		}
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return items.length;
			}

			@Override
			public Object getItem(int position) {
				return items[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout row = new LinearLayout(getContext());
				row.setGravity(Gravity.CENTER_VERTICAL);
				// Rows are at least 44dp tall, matching the 44dp per row used for the list height:
				// 6 items with mShowCount 4 give a 176dp list that scrolls, and 2 items give an
				// 88dp one.
				row.setMinimumHeight(dp(44));
				row.setPadding(dp(15), 0, dp(15), 0);
				TextView text = new TextView(getContext());
				text.setText(items[position]);
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, mMenuListTextSize);
				text.setTextColor(mMenuListTextColor);
				row.addView(text, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				// checked starts at 0, so with showCheck on, the first row carries the check mark
				// until another row is picked.
				if (showCheck && mCheckIcon != 0 && checked[column] == position) {
					ImageView check = new ImageView(getContext());
					check.setImageResource(mCheckIcon);
					row.addView(check);
				}
				return row;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Order matters here: checked and the title change before dismiss, whose listener
				// restores the head colors, and the listener is called last with the ListView, row
				// and column.
				checked[column] = position;
				titles[column].setText(items[position]);
				popupWindow.dismiss();
				if (isDebug) {
					Log.i(TAG, "select " + column + " column and " + position + " row");
				}
				if (mMenuSelectedListener != null) {
					mMenuSelectedListener.onSelected(listView, position, column);
				}
			}
		});
		// 最多显示 mShowCount 行，多的滚动
		content.addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				dp(44) * Math.min(items.length, mShowCount)));
		// 列表下面的半透明遮罩，点一下收起
		View shadow = new View(getContext());
		shadow.setBackgroundColor(Color.parseColor("#66000000"));
		shadow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Zero height with weight 1 gives the shadow all the height left below the list.
		content.addView(shadow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		// The popup fills the screen and takes focus.
		popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A non-null background lets the back key and outside touches dismiss the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setHeadState(column, false);
				openColumn = -1;
			}
		});
		openColumn = column;
		setHeadState(column, true);
		// showAsDropDown anchors the popup's top to the bottom edge of this bar.
		popupWindow.showAsDropDown(this);
	}

	private int dp(int dp) {
		// Adding 0.5 rounds to the nearest pixel: at density 1.5, dp(15) is 22.5 + 0.5, which
		// gives 23.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
