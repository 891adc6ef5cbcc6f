/*
 * A ViewPager banner. start builds one ImageView and one dot per URL, loads each image
 * asynchronously through HttpAssist and installs an adapter over the image list plus a page
 * listener that moves the focused dot. It then schedules the next runnable, which advances one
 * page every intervalMs and reposts itself. Attaching to a window restarts that timer once start
 * has filled the list, and detaching stops it.
 */
package com.ralvodor.youfenqi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralvodor.youfenqi.http.HttpAssist;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的网络图片 Banner：每隔 intervalMs 换下一张，下方圆点指示当前图片，点击回调图片下标。
 */
public class MyPagerGalleryView extends ViewPager {

	private final List<ImageView> images = new ArrayList<ImageView>();
	private final List<ImageView> dotViews = new ArrayList<ImageView>();
	private int focusedDotRes;
	private int normalDotRes;
	private int intervalMs;
	private MyOnItemClickListener myOnItemClickListener;
	private final Handler handler = new Handler();

	public interface MyOnItemClickListener {
		void onItemClick(int curIndex);
	}

	public MyPagerGalleryView(Context context) {
		super(context);
	}

	public MyPagerGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
		this.myOnItemClickListener = myOnItemClickListener;
	}

	/**
	 * 开始轮播。titles 可为 null，否则作为各图片的描述。
	 */
	public void start(Context context, List<String> imageUrls, String[] titles, int intervalMs, LinearLayout dots,
			int focusedDotRes, int normalDotRes) {
		// Cancelling any queued advance first lets start be called again without two timers
		// running; the lists and the dot container are then rebuilt from scratch.
		handler.removeCallbacks(next);
		this.intervalMs = intervalMs;
		this.focusedDotRes = focusedDotRes;
		this.normalDotRes = normalDotRes;
		images.clear();
		dotViews.clear();
		dots.removeAllViews();
		for (int i = 0; i < imageUrls.size(); i++) {
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// A null titles array, or fewer titles than URLs, leaves those images without a
			// description.
			if (titles != null && i < titles.length) {
				iv.setContentDescription(titles[i]);
			}
			final int index = i;
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (myOnItemClickListener != null) {
						myOnItemClickListener.onItemClick(index);
					}
				}
			});
			loadImage(imageUrls.get(i), iv);
			images.add(iv);

			ImageView dot = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, not dp.
			lp.setMargins(5, 0, 5, 0);
			dots.addView(dot, lp);
			dotViews.add(dot);
		}
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same ImageView instance is added each time its page is created, and
				// destroyItem takes it out of the container again.
				container.addView(images.get(position));
				return images.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		// Focuses the first dot to match page 0.
		selectDot(0);
		handler.postDelayed(next, intervalMs);
	}

	private void selectDot(int position) {
		for (int i = 0; i < dotViews.size(); i++) {
			dotViews.get(i).setImageResource(i == position ? focusedDotRes : normalDotRes);
		}
	}

	// 换下一张，最后一张之后回到第一张
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (images.size() > 1) {
				// With 3 images the pages go 0, 1, 2, then (2 + 1) % 3 = 0 back to the first; with
				// one image or none nothing moves, but the runnable keeps reposting.
				setCurrentItem((getCurrentItem() + 1) % images.size());
			}
			handler.postDelayed(this, intervalMs);
		}
	};

	private void loadImage(String url, final ImageView iv) {
		HttpAssist.get(url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Only success is handled: a failed request, or bytes that BitmapFactory cannot
				// decode so it returns null, leaves the image empty.
				if (responseBody != null) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
					if (bitmap != null) {
						iv.setImageBitmap(bitmap);
					}
				}
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Skipped until start has built the images; removing first avoids a second queued advance
		// when start already posted one.
		if (!images.isEmpty()) {
			handler.removeCallbacks(next);
			handler.postDelayed(next, intervalMs);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the repeating advance while the view is off the window; otherwise the Handler
		// would keep posting it.
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
