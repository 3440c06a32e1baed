/*
 * Offers two choices and writes the picked sex straight onto the User held by GlobalModel, then
 * closes; it sends no request itself.
 */
package com.mibelix.problem.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.mibelix.model.GlobalModel;
import com.mibelix.model.Problem;
import com.mibelix.model.Task;
import com.mibelix.model.User;
import com.mibelix.problem.R;

public class ChangeSexActivity extends Activity implements View.OnClickListener {

	private RelativeLayout mBtn1,mBtn2;
	
	private Problem problem;
	private com.mibelix.model.Process process; 
	private Task task;
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_changesex);
		initView();
	}
	/**
	 * 初始化控件
	 */
	private void initView(){
		mBtn1=(RelativeLayout)findViewById(R.id.btn1);
		mBtn2=(RelativeLayout)findViewById(R.id.btn2);
		
		mBtn1.setOnClickListener(this);
		mBtn2.setOnClickListener(this);
		mBtn1.setTag(0);
		mBtn2.setTag(6);
	}

	/**
	 * Any view other than mBtn1 sets 1, so mBtn1 gives 0 and mBtn2 gives 1; the values come from
	 * these branches, not from the view tags.
	 */
	@Override
	public void onClick(View view) {
		User user=GlobalModel.getInstance().getUser();
		if(view==mBtn1){
			user.setSex(0);
			finish();
		}else{
			user.setSex(1);
			finish();
		}
	}

}
