/*
 * Shows pages in a ViewPager that turns on a timer, with one dot per page laid over the bottom
 * centre. addViews appends pages and dots together, so page i and dot i share an index, and both
 * addViews and the pager's page listener call selectDot to focus the dot of the shown page.
 * startPlay posts the play runnable on the handler, and play reposts itself every sleepTime ms.
 * Detaching removes the callback, and attaching restarts it if startPlay was called before. A tap
 * on a page reports that page's index to the click listener.
 */
package com.ralvodor.youfenqi.ab.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvodor.youfenqi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动播放的轮播图：每隔 sleepTime 毫秒换一页，底部圆点指示当前页，点击回调页的下标。
 */
public class AbSlidingPlayView extends FrameLayout {

	// 播放方向：1 向后（下一页），其他 向前（上一页）；到头后接着从另一头播
	private int playType = 1;
	/**
	 * Delay in milliseconds before the first turn after startPlay and between later turns; it is
	 * read at each post, so a change applies from the next scheduled turn.
	 */
	private int sleepTime = 3000;
	private AbOnItemClickListener onItemClickListener;
	private final List<View> pages = new ArrayList<View>();
	private final ViewPager viewPager;
	private final LinearLayout dots;
	private final Handler handler = new Handler();
	/**
	 * Set by startPlay and never cleared here, so onAttachedToWindow can restart the loop after
	 * the view is detached and attached again.
	 */
	private boolean playing;

	public AbSlidingPlayView(Context context) {
		this(context, null);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		// The adapter field is initialized before this constructor body runs, even though it is
		// declared further down, so it is not null here.
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		dots.setPadding(0, 0, 0, 10);
		addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}

	public void setOnItemClickListener(AbOnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	// 添加轮播的页
	public void addViews(ArrayList<View> views) {
		for (View view : views) {
			// Read before the view is added, so it equals the index the view gets in pages; after
			// two earlier pages, the next view gets 2.
			final int position = pages.size();
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onClick(position);
					}
				}
			});
			pages.add(view);
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 5, 0);
			dots.addView(dot, lp);
		}
		// Tells the pager the page count changed; the new dots have no image until selectDot gives
		// each one a drawable on the next line.
		adapter.notifyDataSetChanged();
		selectDot(viewPager.getCurrentItem());
	}

	public void startPlay() {
		playing = true;
		// Removing any pending post first keeps a second startPlay call from running two loops at
		// once.
		handler.removeCallbacks(play);
		handler.postDelayed(play, sleepTime);
	}

	private void selectDot(int position) {
		// Exactly one dot gets the focused drawable, the one at position; a position with no
		// matching dot leaves every dot normal.
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(i == position ? R.drawable.dot_focused
					: R.drawable.dot_normal);
		}
	}

	private final Runnable play = new Runnable() {
		@Override
		public void run() {
			int count = pages.size();
			// With zero or one page nothing turns, but the runnable still reposts itself, so pages
			// added later start turning.
			if (count > 1) {
				int step = playType == 1 ? 1 : -1;
				// Adding count before the modulo keeps the index from going negative when stepping
				// back. With 4 pages, going back from 0 gives (0 - 1 + 4) % 4 = 3, and going
				// forward from 3 gives (3 + 1 + 4) % 4 = 0.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + step + count) % count);
			}
			handler.postDelayed(this, sleepTime);
		}
	};

	private final PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so comparing by identity
			// matches each key to its view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (playing) {
			startPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop so the handler does not keep turning pages while the view is off the
		// window; playing stays true so that attaching again restarts it.
		handler.removeCallbacks(play);
		super.onDetachedFromWindow();
	}
}
