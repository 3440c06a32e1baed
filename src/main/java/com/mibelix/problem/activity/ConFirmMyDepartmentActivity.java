/*
 * Sets the "confirm my department" title and reads the eid string extra from the launching intent
 * into a field.
 */
package com.mibelix.problem.activity;

import android.os.Bundle;

import com.mibelix.problem.R;
import com.lidroid.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_confirmmydepartment)
public class ConFirmMyDepartmentActivity	 extends BaseActivity{
	
	private String eid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		eid = getIntent().getStringExtra("key_ConFirmMyDepartmentActivity_eid");
		titleView.setText("确认我的部门\t");
	}
}
