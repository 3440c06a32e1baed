/*
 * Lets a user name a new department, pick one of two department types, post it to the backend, and
 * then move on according to the mode passed in the launching intent. The mode extra, read once in
 * onCreate, sets both the button label and where a successful response leads. Manager mode opens
 * MyRightActivity. Department mode wraps the typed name and the id returned by the server in a
 * DepartMent list and passes it, with the user id, to SetDepartMentActivity. Both success paths
 * finish this screen, and going back is disabled, so only a successful submit leaves it.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.DepartMent;
import com.mibelix.problem.bean.RoleType;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.AddDepartBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

@ContentView(R.layout.activity_adddepartment)
public class AddDepartmentActivity extends BaseActivity {

	/**
	 * When checked, the department type sent is "1"; otherwise it is "2".
	 */
	@ViewInject(R.id.in_department) RadioButton inDepartmentRadio;
	@ViewInject(R.id.edt_department)EditText departmentEdit;
	@ViewInject(R.id.tv_next) private TextView nextButton;
	@ViewInject(R.id.button_back) ImageView backButton;

	private boolean departmentLoaded = false;
	private int departmentCount = 0;
	ArrayList<DepartMent> departments = new ArrayList<>();

	String mode;
	String companyId;
	String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		// The caller must supply all three extras; mode is compared with equals below, so it has
		// to be present.
		mode = getIntent().getStringExtra("key_adddepartmentactivity_mode");
		companyId = getIntent().getStringExtra("key_adddepartmentactivity_comId");
		userId =  getIntent().getStringExtra("key_adddepartmentactivity_userid");
		titleView.setText("添加部门");
		// The back arrow is hidden and onBackPressed is empty, so the user cannot step back out of
		// this screen.
		backButton.setVisibility(View.GONE);

		// A mode matching neither role type keeps the layout's button label, and after a
		// successful response neither branch runs, so the screen stays open.
		if(mode.equals(RoleType.Manager.getType())){
			nextButton.setText("确   定");
		}else if(mode.equals(RoleType.department.getType())){
			nextButton.setText("下一步");
		}

		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(TextUtils.isEmpty(departmentEdit.getText().toString())){
					CommonUtils.showToast("请输入部门名称");
					return;
				}
				// The list is cleared on every submit, so the list sent to SetDepartMentActivity
				// holds only the department created by this click.
				departments.clear();

				String departType = inDepartmentRadio.isChecked()?"1":"2";
				// The name is captured at click time, so the callback stores the name that was
				// sent even if the field is edited while the request runs.
				final  String name = departmentEdit.getText().toString();
				HttpUtils.getInstance()
					.post(true, context,"https://www.backend.example/gs/biz/company/addDepart",
							RequestJsonBuilder.getInstance(MibelixApplication.appContext).buildAddDepartmentJson(companyId, name, "0", departType),
							new MyResponseHandler<AddDepartBean>(new AddDepartBean(), true, AddDepartmentActivity.this) {
								
								@Override
								protected void onEvent(Event event) {
									if (event.isSuccess()) {
										AddDepartBean bean = (AddDepartBean) event.getReturnParamAtIndex(0);
										if(mode.equals(RoleType.Manager.getType())){
											//跳转到权限页面
											startActivity(new Intent(AddDepartmentActivity.this, MyRightActivity.class));
											finish();
										}else if(mode.equals(RoleType.department.getType())){
													DepartMent temp = new DepartMent();
													temp.setName(name);
													// The department id comes from the server response;
													// the name is taken from the local field.
													temp.setDid(bean.getDepart_id());
													departments.add(temp);
													Intent intent = new Intent(AddDepartmentActivity.this, SetDepartMentActivity.class);
													intent.putExtra("key_SetDepartMentActivity_data", departments);
													intent.putExtra("key_SetDepartMentActivity_userid", userId);
													startActivity(intent);
													finish();
										}
									}else {
										CommonUtils.showEventMessage(event);
									}
								}

							});
			}
		});
	}

	/**
	 * The empty body swallows the back key; combined with the hidden back arrow, this screen
	 * closes only through finish after a successful request.
	 */
	@Override
	public void onBackPressed() {
		
	}
	
}
