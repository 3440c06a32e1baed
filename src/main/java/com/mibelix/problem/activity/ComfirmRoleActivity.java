package com.mibelix.problem.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Forced step where the user picks their own role and saves it as a position before moving on to
 * add departments.
 */
@ContentView(R.layout.activity_confirmrole)
public class ComfirmRoleActivity extends BaseActivity {
	
	@ViewInject(R.id.button_back)
	ImageView backButton;
	
	@ViewInject(R.id.iv_check)
	ImageView managerCheck;
	
	@ViewInject(R.id.iv_departmentcheck)
	ImageView departmentCheck;

	@ViewInject(R.id.ll_manager)
	private LinearLayout managerLayout;
	
	@ViewInject(R.id.ll_departmentmanager)
	private LinearLayout departmentLayout;
	
	@ViewInject(R.id.tv_next)
	private TextView nextButton;
	
	/**
	 * Stays null until a row is tapped; the next button checks for this.
	 */
	String roleType ;
	String companyId;
	String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initTitleBar();
		
		companyId = getIntent().getStringExtra("key_comfirmroleactivity_comid");
		userId = getIntent().getStringExtra("key_comfirmroleactivity_userid");
		
		titleText.setText("确认职位");
		// Back is hidden, and onBackPressed is overridden, so leaving the screen goes only through
		// the next button.
		backButton.setVisibility(View.GONE);
		// No role is preselected, so both check marks start hidden. The department check is
		// assumed hidden by the layout.
		managerCheck.setVisibility(View.GONE);
		
		managerLayout.setOnClickListener(new ComfirmRoleActivity$1(this));
		
		departmentLayout.setOnClickListener(new ComfirmRoleActivity$2(this));
		
		
		nextButton.setOnClickListener(new ComfirmRoleActivity$3(this));
	}
	
	// back navigation is disabled on this screen
	@Override
	public void onBackPressed() {
		
	}

}
