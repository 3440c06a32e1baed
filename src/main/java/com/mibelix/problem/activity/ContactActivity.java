/*
 * Displays the contact layout with a back button that closes it. initView binds only that button,
 * and onClick finishes the activity when it is tapped, returning to the previous screen.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mibelix.problem.R;

public class ContactActivity extends BaseActivity implements View.OnClickListener{

	private ImageView mBackBtn;
	private RelativeLayout nickBtn;
	private Button mProcessBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_contact);
		initView();
	}
	/**
	 * 初始化控件
	 */
	protected void initView(){
		mBackBtn=(ImageView)findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only mBackBtn gets this listener in initView, so the back branch is the one these taps
		// reach.
		if(view==mBackBtn){
			this.finish();
		}else if(view==mProcessBtn){
            this.startActivity(new Intent(this,ProcessActivity.class));
		}else if(view==nickBtn){
			this.startActivity(new Intent(this,InputActivity.class));
		}
	}
}
