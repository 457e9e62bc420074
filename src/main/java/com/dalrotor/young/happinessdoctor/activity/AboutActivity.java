/*
 * Shows an about screen with an embedded progress web view that stays hidden until the website
 * menu item loads a page into it and reveals it. The back key first steps back through the web
 * view's history, then hides the view, and finishes the activity only once the view is already
 * hidden.
 */
package com.dalrotor.young.happinessdoctor.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.base.BaseActivity;
import com.dalrotor.young.happinessdoctor.base.view.ProgressWebView;

public class AboutActivity extends BaseActivity {
	ProgressWebView webView;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		//获取ActionBar的引用
		ActionBar actionBar = getSupportActionBar();
		//设置状态，启用返回箭头
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		webView = (ProgressWebView) findViewById(R.id.webView);
	}

	@Override public void onBackPressed() {
		if (webView.getVisibility() == View.VISIBLE) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				webView.setVisibility(View.GONE);
			}
		} else {
			finish();
		}
	}

	/**
	 * 创建菜单
	 */
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_website, menu);
		return true;
	}

	/**
	 * 菜单项的单击响应事件处理方法
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_website) {
			// JavaScript is switched on only when the website is first requested from the menu.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl("http://www.company.example/");
			// Made visible after loadUrl so that onBackPressed starts treating back presses as web
			// navigation.
			webView.setVisibility(View.VISIBLE);
		}
		return super.onOptionsItemSelected(item);
	}
}
