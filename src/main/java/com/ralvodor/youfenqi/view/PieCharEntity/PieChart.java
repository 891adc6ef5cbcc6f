/*
 * Draws each entity as a wedge whose sweep is its share of the summed values. The circle is
 * centred in the padded area and sized to its shorter side, and the wedges start at 12 o'clock and
 * go clockwise.
 */
package com.ralvodor.youfenqi.view.PieCharEntity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * 饼图：每块的角度按数值占总和的比例，从顶部顺时针画。
 */
public class PieChart extends View implements IChart {

	private List<TitleValueColorEntity> data;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Keeps the caller's list; it is drawn on the next onDraw, which this setter doesn't request.
	 */
	public void setData(List<TitleValueColorEntity> data) {
		this.data = data;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null) {
			return;
		}
		float total = 0;
		for (TitleValueColorEntity entity : data) {
			total += entity.getValue();
		}
		// A null list, an empty list or a non-positive total draws nothing, so the division below
		// never uses zero.
		if (total <= 0) {
			return;
		}
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		// For example, a 400x300 view without padding gives size 300, left 50 and top 0.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		oval.set(left, top, left + size, top + size);
		// drawArc measures angles clockwise from 3 o'clock, so -90 is the top; values 1 and 3 then
		// sweep 90 and 270 degrees.
		float startAngle = -90;
		for (TitleValueColorEntity entity : data) {
			float sweepAngle = 360 * entity.getValue() / total;
			paint.setColor(entity.getColor());
			canvas.drawArc(oval, startAngle, sweepAngle, true, paint);
			startAngle += sweepAngle;
		}
	}
}
