/*
 * Gives every screen one place to bind the shared title bar and to show a single, lazily made
 * loading dialog. onCreate sets context and activity to this and runs the xUtils injection, so
 * subclasses must call super.onCreate before using either or any injected field. The many init,
 * show and hide methods all end in initTitleBar, showLoading or hideLoading, so a screen may call
 * whichever name it uses.
 */
package com.mibelix.problem.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.mibelix.problem.R;
import com.mibelix.problem.utils.OnRefreshListener;

/**
 * Base of every screen: runs the view injection, binds the shared title bar (layout title_bar),
 * and holds the loading and message members the screens call.
 */
public class BaseActivity extends FragmentActivity {

	protected Context context;
	protected Activity activity;

	/**
	 * All three name the same title TextView, and like rightView they stay null until one of the
	 * init methods runs.
	 */
	public TextView titleText;
	public TextView titleView;
	public TextView headerTitle;
	public TextView rightView;
	public WorkTaskModuleView mTaskModuleView;

	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		// After super, so a subclass's @ContentView layout and @ViewInject fields are set once its
		// super.onCreate returns.
		ViewUtils.inject(this);
	}

	/** Binds the title bar; its back button does what the back key does on the screen. */
	protected void initTitleBar() {
		titleText = (TextView) findViewById(R.id.title_bar_text);
		titleView = titleText;
		headerTitle = titleText;
		rightView = (TextView) findViewById(R.id.title_bar_right);
		View back = findViewById(R.id.title_bar_back);
		// A layout without the back view is allowed; then no listener is set.
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	protected void initViews() {
		initTitleBar();
	}

	protected void initTitle() {
		initTitleBar();
	}

	protected void initView() {
		initTitleBar();
	}

	protected void initBaseViews() {
		initTitleBar();
	}

	protected void initActivity() {
		initTitleBar();
	}

	public void showLoading() {
		// One dialog per screen, made on first use and reused by later calls.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("加载中...");
		}
		// Skipped while the screen is finishing, since showing a dialog then can fail with a
		// window error.
		if (!isFinishing()) {
			loadingDialog.show();
		}
	}

	public void hideLoading() {
		// Does nothing if the dialog was never made or is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void dismissLoadingDialog() {
		hideLoading();
	}

	public void showProgress() {
		showLoading();
	}

	public void dismissProgress() {
		hideLoading();
	}

	public void showLoingView() {
		showLoading();
	}

	public void hidenLoadingView() {
		hideLoading();
	}

	public void showMessage(String message) {
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", null).show();
	}

	/** The account was signed in elsewhere: tell the user and go back to the login screen. */
	public void showOfflineMessage(String message) {
		new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(BaseActivity.this, LoginActivty.class);
						// If a login screen is already in the task, the screens above it are
						// closed.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						// This screen closes in any case, also when the login screen was started
						// fresh.
						finish();
					}
				}).show();
	}

	/** Asks to copy the previous period's data; on OK the screen (an OnRefreshListener) loads it. */
	public void copyData(String message, final Context context) {
		// The context argument, not this screen's field, is cast on OK, so it must be an
		// OnRefreshListener or a ClassCastException follows; cancel does nothing.
		new AlertDialog.Builder(this).setMessage(message).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((OnRefreshListener) context).onRefresh();
					}
				}).show();
	}

	/**
	 * Does nothing here; subclasses may override it.
	 */
	public void updateLoadData() {
	}
}
