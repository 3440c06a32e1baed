/*
 * Builds five tabs in a fixed order, each pairing a fragment with a text button in the tab bar. It
 * then shows the first tab and starts an update check. Every tab switch goes through showTab,
 * which swaps the fragment in the content container and marks only the matching button as
 * selected. A pending-tab name from the launching intent is held for other code to read and clear;
 * this class never acts on it itself.
 */
package com.mibelix.problem.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.fragment.GoalTargetFragment;
import com.mibelix.problem.fragment.MessageFragment;
import com.mibelix.problem.fragment.NoteListFragment;
import com.mibelix.problem.fragment.ProcedureFragment;
import com.mibelix.problem.fragment.ReportFragment;
import com.mibelix.problem.support.UpdateChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * The hub every login route ends on: one tab per fragment, switched by the tab bar.
 */
public class MainActivity extends BaseActivity {

	/**
	 * tabs and tabButtons grow together in addTab, so index i in both lists refers to the same
	 * tab.
	 */
	private final List<Fragment> tabs = new ArrayList<Fragment>();
	private final List<TextView> tabButtons = new ArrayList<TextView>();
	private LinearLayout tabBar;
	private String pendingTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabBar = (LinearLayout) findViewById(R.id.main_tabs);
		// This is null when the intent carries no such extra.
		pendingTab = getIntent().getStringExtra("key_MainActivity_pendingTab");
		addTab("目标", new GoalTargetFragment());
		addTab("报告", new ReportFragment());
		addTab("便签", new NoteListFragment());
		addTab("流程", new ProcedureFragment());
		addTab("消息", new MessageFragment());
		// Index 0 is the first tab added above, so reordering the addTab calls changes which
		// screen opens first.
		showTab(0);
		new UpdateChecker(this).checkUpdate();
	}

	private void addTab(String title, Fragment fragment) {
		// The index is taken before the add, so the first tab gets 0, and the click listener keeps
		// this value.
		final int index = tabs.size();
		tabs.add(fragment);
		TextView button = new TextView(this);
		button.setText(title);
		button.setGravity(Gravity.CENTER);
		button.setPadding(0, 24, 0, 24);
		button.setBackgroundResource(R.drawable.main_tab_bg);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(index);
			}
		});
		// Zero width with weight 1 splits the bar evenly; for example, five tabs each get a fifth
		// of the width.
		tabBar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		tabButtons.add(button);
	}

	public void showTab(int index) {
		// replace drops whatever fragment was in the container. An index past the last tab throws.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, tabs.get(index)).commit();
		for (int i = 0; i < tabButtons.size(); i++) {
			tabButtons.get(i).setSelected(i == index);
		}
	}

	public String getPendingTab() {
		return pendingTab;
	}

	public void clearPendingTab() {
		pendingTab = null;
	}
}
