/*
 * One pie slice's title, value and color, set only in the constructor; PieChart reads value and
 * color.
 */
package com.ralvodor.youfenqi.view.PieCharEntity;

/**
 * 饼图的一块：标题、数值、颜色
 */
public class TitleValueColorEntity {

	private String title;
	private float value;
	private int color;

	public TitleValueColorEntity(String title, float value, int color) {
		this.title = title;
		this.value = value;
		this.color = color;
	}

	public float getValue() {
		return value;
	}

	public int getColor() {
		return color;
	}
}
