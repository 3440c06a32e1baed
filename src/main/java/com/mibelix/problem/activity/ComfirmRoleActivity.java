/*
 * Has the user choose between the manager and department-manager roles before going on. Tapping
 * either row shows only that row's check mark and records roleType. Next refuses to go on until a
 * role is chosen, then posts setPosition for userId with the matching position. On success the
 * handler updates the cached login user's position in preferences, opens AddDepartmentActivity
 * with the company id, role type and user id, and finishes this screen.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.PositionType;
import com.mibelix.problem.bean.RoleType;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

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
	 * Null until a row is tapped; then it holds the type string of RoleType.Manager or
	 * RoleType.department.
	 */
	String roleType ;
	String companyId;
	String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initTitleBar();
		
		// Both extras are only passed on to setPosition and AddDepartmentActivity.
		companyId = getIntent().getStringExtra("key_comfirmroleactivity_comid");
		userId = getIntent().getStringExtra("key_comfirmroleactivity_userid");
		
		titleText.setText("确认职位");
		// Together with the empty onBackPressed below, hiding the back button keeps the user from
		// leaving this screen by going back.
		backButton.setVisibility(View.GONE);
		// The manager check starts hidden; the initial state of departmentCheck comes from the
		// layout.
		managerCheck.setVisibility(View.GONE);
		
		managerLayout.setOnClickListener(new ManagerClickListener(this));
		
		departmentLayout.setOnClickListener(new DepartmentClickListener(this));
		
		
		nextButton.setOnClickListener(new NextClickListener(this));
	}
	
	// back navigation is disabled on this screen
	@Override
	public void onBackPressed() {
		
	}

	/**
	 * Works like a radio button: it shows this row's check mark, hides the other one and records
	 * the matching role, so only one role is chosen at a time.
	 */
	static final class ManagerClickListener implements View.OnClickListener {
		final ComfirmRoleActivity activity;
	
		ManagerClickListener(ComfirmRoleActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View v) {
			this.activity.managerCheck.setVisibility(View.VISIBLE);
			this.activity.departmentCheck.setVisibility(View.GONE);
			this.activity.roleType = RoleType.Manager.getType();
		}
	}

	static final class DepartmentClickListener implements View.OnClickListener {
		final ComfirmRoleActivity activity;
	
		DepartmentClickListener(ComfirmRoleActivity activity) {
		this.activity = activity;
		}

		@Override
		public final void onClick(View v) {
			this.activity.managerCheck.setVisibility(View.GONE);
			this.activity.departmentCheck.setVisibility(View.VISIBLE);
			this.activity.roleType = RoleType.department.getType();
		}
	}

	static final class NextClickListener implements View.OnClickListener {
		final ComfirmRoleActivity activity;

		NextClickListener(ComfirmRoleActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View v) {
			// With no role chosen the user gets a toast asking them to choose a position, and
			// nothing is sent.
			if (TextUtils.isEmpty(this.activity.roleType)) {
				CommonUtils.showToast("请选择职位");
			} else if(this.activity.roleType.equals(RoleType.Manager.getType())){
				// The manager role maps to PositionType.Manager; the department role maps to
				// PositionType.DepartMent below.
				HttpUtils.getInstance().post(
						true,
						this.activity.context,
						"https://api.example/gs/biz/employee/setPosition",
						RequestJsonBuilder.getInstance(MibelixApplication.appContext).buildSetPositionJson(this.activity.userId, PositionType.Manager.getType()),
						new SetManagerPositionHandler(this, new EmptyBaseBean(), this.activity));
			}else if (this.activity.roleType.equals(RoleType.department.getType())) {
				HttpUtils.getInstance().post(
						true,
						this.activity.context,
						"https://api.example/gs/biz/employee/setPosition",
						RequestJsonBuilder.getInstance(MibelixApplication.appContext).buildSetPositionJson(this.activity.userId, PositionType.DepartMent.getType()),
						new SetDepartmentPositionHandler(this, new EmptyBaseBean(), this.activity));
			}
		}
	}

	/**
	 * On success it rewrites the cached login user so its position matches what was just set, then
	 * starts AddDepartmentActivity with roleType as the mode and finishes this screen. On failure
	 * it shows the event's message and the user can choose again.
	 */
	static final class SetManagerPositionHandler extends MyResponseHandler<EmptyBaseBean> {
		final NextClickListener listener;

		SetManagerPositionHandler(NextClickListener listener, EmptyBaseBean bean, BaseActivity baseActivity) {
			super(bean, true, baseActivity);
			this.listener = listener;
		}

		@Override
		protected final void onEvent(Event event) {
			if (event.isSuccess()) {
			
				// Reads, changes and writes back the whole cached LoginBean under KEY_LOGIN_USER.
				LoginBean temp = PreferenceUtils.getObject(this.listener.activity.getApplicationContext(), "KEY_LOGIN_USER", LoginBean.class);
				temp.setPosition(PositionType.Manager.getType());
				PreferenceUtils.putObject(this.listener.activity.getApplicationContext(), "KEY_LOGIN_USER", temp);
				Intent intent = new Intent(this.listener.activity, AddDepartmentActivity.class);
				intent.putExtra("key_adddepartmentactivity_comId", this.listener.activity.companyId);
				intent.putExtra("key_adddepartmentactivity_mode", this.listener.activity.roleType);
				intent.putExtra("key_adddepartmentactivity_userid", this.listener.activity.userId);
				this.listener.activity.startActivity(intent);
				this.listener.activity.finish();
			}else {
				CommonUtils.showEventMessage(event);
			}
		
		}
	}

	/**
	 * Same flow as the manager handler, but it stores PositionType.DepartMent as the cached
	 * position.
	 */
	static final class SetDepartmentPositionHandler extends MyResponseHandler<EmptyBaseBean> {
		final NextClickListener listener;

		SetDepartmentPositionHandler(NextClickListener listener, EmptyBaseBean bean, BaseActivity baseActivity) {
			super(bean, true, baseActivity);
			this.listener = listener;
		}

		@Override
		protected final void onEvent(Event event) {
			if (event.isSuccess()) {
			
				LoginBean temp = PreferenceUtils.getObject(this.listener.activity.getApplicationContext(), "KEY_LOGIN_USER", LoginBean.class);
				temp.setPosition(PositionType.DepartMent.getType());
				PreferenceUtils.putObject(this.listener.activity.getApplicationContext(), "KEY_LOGIN_USER", temp);
				Intent intent = new Intent(this.listener.activity, AddDepartmentActivity.class);
				intent.putExtra("key_adddepartmentactivity_comId", this.listener.activity.companyId);
				intent.putExtra("key_adddepartmentactivity_mode", this.listener.activity.roleType);
				intent.putExtra("key_adddepartmentactivity_userid", this.listener.activity.userId);
				this.listener.activity.startActivity(intent);
				this.listener.activity.finish();
			}else {
				CommonUtils.showEventMessage(event);
			}
		
		}
	}
}
