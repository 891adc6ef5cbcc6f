/*
 * Draws a square ring progress indicator with two captions inside it. onDraw fits a circle to the
 * view's shorter side and paints a grey full ring. Over it goes a progress arc, running
 * counterclockwise from the top, whose sweep is the ratio of progress to maximum and whose color
 * depends on a state string. It then centers a caller-supplied caption below the middle and a
 * fixed one-character label above it. setText and both progress setters request a redraw, while
 * setMaxProgress and setTextColorState only take effect on the next redraw.
 */
package com.ralvodor.youfenqi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcProgressbar extends View {

	private int mMaxProgress = 100;
	private final int mCircleLineStrokeWidth = 12;
	private final Paint mPaint;
	private final Paint mPaint2;
	private final RectF mRectF;
	private final Context mContext;
	private static final String TAG = "CircleProgressBar";
	private final int mTxtStrokeWidth = 2;
	private String mTxtHint1;
	private String mTxtHint2;
	/**
	 * With the default maximum of 100, this draws the ring 90 percent full before any setter is
	 * called.
	 */
	private float mProgress = 90;
	private String  state;
	private String text="";

	public ArcProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mRectF = new RectF();
		mPaint = new Paint();
		mPaint2 = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// Clamping to the shorter side keeps the arc circular; a 200 by 300 view draws in its
		// top-left 200 square rather than centered.
		if (width != height) {
			int min = Math.min(width, height);
			width = min;
			height = min;
		}

		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.rgb(240, 240, 241));

		mPaint2.setAntiAlias(true);
		mPaint2.setColor(Color.rgb(240, 240, 241));


		canvas.drawColor(Color.TRANSPARENT);

		mPaint.setStrokeWidth(mCircleLineStrokeWidth);
		mPaint.setStyle(Paint.Style.STROKE);

		mPaint2.setStrokeWidth(mCircleLineStrokeWidth);
		mPaint2.setStyle(Paint.Style.STROKE);

		// Insetting by half the 12-pixel stroke, which is 6, keeps the stroke's outer edge inside
		// the view.
		mRectF.left = mCircleLineStrokeWidth / 2; // 左上角x
		mRectF.top = mCircleLineStrokeWidth / 2; // 左上角y
		mRectF.right = width - mCircleLineStrokeWidth / 2; // 右下角x
		mRectF.bottom = height - mCircleLineStrokeWidth / 2; // 右下角y

		// 绘制圆圈，进度条背景
		canvas.drawArc(mRectF, -90, -360, false, mPaint);
		canvas.drawArc(mRectF, -90, -360, false, mPaint2);

		canvas.drawArc(mRectF, -90, -360, false, mPaint);
		canvas.drawArc(mRectF, -90, -360, false, mPaint2);

		if ("0".equals(state)) {
			mPaint.setColor(Color.rgb(253, 162, 172));
			mPaint2.setColor(Color.rgb(253, 162, 172));
		} else {
			mPaint.setColor(Color.rgb(240, 240, 241));
			mPaint2.setColor(Color.rgb(240, 240, 241));
		}
		// mProgress is a float, so the division is not truncated; 90/100 gives a sweep of -324
		// degrees, where negative means counterclockwise from the 12 o'clock start at -90.
		canvas.drawArc(mRectF, -90, -360 * (mProgress / mMaxProgress), false,
				mPaint);
		canvas.drawArc(mRectF, -90, -360 * (mProgress / mMaxProgress), false,
				mPaint2);

		mPaint.setStrokeWidth(mTxtStrokeWidth);
		mPaint2.setStrokeWidth(mTxtStrokeWidth);

		// 字体大小
		int singleWidth = height / 6;
		mPaint.setTextSize(singleWidth);

		mPaint2.setTextSize(45);

		// text must not be null, because length() is called on it here.
		int txtWidth = (int) mPaint.measureText(text, 0, text.length());

		String txt = "抢";

		int txtWidth2 = (int) mPaint2.measureText(txt, 0, txt.length());

		mPaint.setStyle(Paint.Style.FILL);
		mPaint2.setStyle(Paint.Style.FILL);
		canvas.drawText(text, width / 2 - txtWidth / 2, height / 2 + singleWidth, mPaint);

		canvas.drawText(txt, width / 2 - txtWidth2 / 2, height / 2 - singleWidth / 2, mPaint2);

	}

	public int getMaxProgress() {
		return mMaxProgress;
	}

	public void setMaxProgress(int mMaxProgress) {
		this.mMaxProgress = mMaxProgress;
	}

	public void setProgress(float progress) {
		mProgress = progress;
		invalidate();
	}
	
	/**
	 * postInvalidate allows calling this off the UI thread, whereas setProgress uses invalidate.
	 */
	public void setProgressNotInUiThread(int progress) {
		mProgress = progress;
		this.postInvalidate();
	} 

	public String getmTxtHint1() {
		return mTxtHint1;
	}

	public void setmTxtHint1(String mTxtHint1) {
		this.mTxtHint1 = mTxtHint1;
	}

	public String getmTxtHint2() {
		return mTxtHint2;
	}

	public void setmTxtHint2(String mTxtHint2) {
		this.mTxtHint2 = mTxtHint2;
	}
	public void setText(String text)
	{
		this.text = text;
		invalidate();
	}
	public void setTextColorState(String state)
	{
		this.state = state;
	}
}
