/*
 * Reuses the Whatsnew paging flow with four tab names and its own last-button label.
 */
package com.ralvodor.youfenqi.activity;

import com.ralvodor.youfenqi.activity.welcome.Whatsnew;

/**
 * 登录/注册后的引导页：与新功能介绍一样逐页翻看，介绍主页面的四个标签，最后进入主页面
 */
public class GuidePageTwoActivity extends Whatsnew {

	public GuidePageTwoActivity() {
		pages = new String[] { "首页", "附近", "团加油", "油分期" };
		lastPageButton = "进入油分期";
	}
}
