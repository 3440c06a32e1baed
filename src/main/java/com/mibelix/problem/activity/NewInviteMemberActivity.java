/*
 * Shows an invite menu whose three clickable views share this activity as click listener; onClick
 * closes the screen or opens one of two invite screens. initView must run after setContentView,
 * because the view lookups search the inflated layout.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mibelix.problem.R;

public class NewInviteMemberActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mBackBtn;
	private Button mInViteLeadBtn;
	private Button mInViteMemberBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_invite);
		initView();
	}

	protected void initView() {
		mBackBtn = (ImageView) findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);

		mInViteLeadBtn = (Button) findViewById(R.id.InviteLeadBtn);
		mInViteLeadBtn.setOnClickListener(this);
		
		mInViteMemberBtn = (Button) findViewById(R.id.InviteMemberBtn);
		mInViteMemberBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity, so each field must hold the exact instance registered in
		// initView.
		if (v == mBackBtn) {
			finish();
		} else if (v == mInViteLeadBtn) {
			startActivity(new Intent(NewInviteMemberActivity.this, InviteActivity.class));
		} else if (v == mInViteMemberBtn) {
			startActivity(new Intent(NewInviteMemberActivity.this, InviteMemberActivity.class));
		}

	}

}
