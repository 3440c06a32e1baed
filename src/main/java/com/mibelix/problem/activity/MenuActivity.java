/*
 * Shows a fixed menu of seven labels through MenuList; its select handler does nothing for any
 * position.
 */
package com.mibelix.problem.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import com.mibelix.problem.R;
import com.mibelix.problem.widget.MenuList;

public class MenuActivity extends Activity {

	private MenuList menuList;
	private Handler handler;

	private Button btn_menu;

	String[] menus = { "登录注册", "梳理问题", "邀请领导", "审批流程", "邀请成员", "发布任务", "执行结果" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_menu);

		initView();

	}

	private void initView() {
		menuList = (MenuList) findViewById(R.id.menu_list);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on each resume rather than once in onCreate, so returning to the screen rebuilds
		// the menu from the menus array.
		menuList.initialize(menus, new MenuList.OnSelectListener() {
			@Override
			public void onSelect(int position) {
				switch (position) {
				default:
					break;
				}

			}
		});
	}

}
