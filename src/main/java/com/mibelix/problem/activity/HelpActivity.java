/*
 * Shows the welcome layout. Its start button opens the login screen and finishes this one, so
 * pressing back from the login does not return here.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.mibelix.problem.R;

/**
 * The welcome page a user without a saved login sees first; its button leads to the login.
 */
public class HelpActivity extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		findViewById(R.id.help_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
