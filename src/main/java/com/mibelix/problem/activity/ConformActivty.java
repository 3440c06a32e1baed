/*
 * Shows a role-confirmation screen. onCreate builds a fixed, grouped list of permissions and binds
 * it to a ListView. The first button hides the radio group, shows that list, swaps itself for the
 * second button and changes the title. The second button opens MainActivity. The list is filled
 * once and never changed afterwards.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.adapter.TestDataAdapter;
import com.mibelix.problem.bean.TestDataBean;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_conform)
public class ConformActivty extends BaseActivity {
	@ViewInject(R.id.list_view)
	ListView listView;
	@ViewInject(R.id.radio_group)
	RadioGroup radioGroup;
	@ViewInject(R.id.registBt)
	TextView registButton;
	@ViewInject(R.id.registBt1)
	TextView registButton1;
	private TestDataAdapter adapter;
	/**
	 * Two row kinds share this list: type 0 rows are module headings that carry a name, and type 1
	 * rows are permission lines that carry a value. Insertion order is display order, so each
	 * heading must be added directly before its own lines.
	 */
	private List<TestDataBean> items = new ArrayList<TestDataBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		titleView.setText("职位确认");
			// Goal-management module: a heading followed by two permission lines.
			TestDataBean testDataBean = new TestDataBean();
			testDataBean.setType(0);
			testDataBean.setName("目标管理模块：");
			
			TestDataBean testDataBean2 = new TestDataBean();
			testDataBean2.setType(1);
			testDataBean2.setValue("查看直接下级的目标");
			
			TestDataBean testDataBean3 = new TestDataBean();
			testDataBean3.setType(1);
			testDataBean3.setValue("编辑自己所负责组织的目标");
			
			// All three rows are added only after they are built, in heading-then-lines order;
			// each module below follows the same pattern.
			items.add(testDataBean);
			items.add(testDataBean2);
			items.add(testDataBean3);
			
			// Execution module: heading plus three lines (view subordinates' task details, create
			// tasks, join subordinates' task chat rooms).
			TestDataBean testDataBean10 = new TestDataBean();
			testDataBean10.setType(0);
			testDataBean10.setName("执行管理模块：");
			
			TestDataBean testDataBean11 = new TestDataBean();
			testDataBean11.setType(1);
			testDataBean11.setValue("查看直接下级的任务详情");
			
			TestDataBean testDataBean12 = new TestDataBean();
			testDataBean12.setType(1);
			testDataBean12.setValue("创建新任务");
			
			TestDataBean testDataBean13 = new TestDataBean();
			testDataBean13.setType(1);
			testDataBean13.setValue("参与直接下级任务聊天室聊天");
			
			items.add(testDataBean10);
			items.add(testDataBean11);
			items.add(testDataBean12);
			items.add(testDataBean13);
			
			// Process module: heading plus four lines, the largest group except the settings
			// module.
			TestDataBean testDataBean20 = new TestDataBean();
			testDataBean20.setType(0);
			testDataBean20.setName("流程管理模块：");
			
			TestDataBean testDataBean21 = new TestDataBean();
			testDataBean21.setType(1);
			testDataBean21.setValue("选择流程模板库");
			
			TestDataBean testDataBean22= new TestDataBean();
			testDataBean22.setType(1);
			testDataBean22.setValue("选择模板流程");
			
			TestDataBean testDataBean23 = new TestDataBean();
			testDataBean23.setType(1);
			testDataBean23.setValue("编辑流程图");
			
			TestDataBean testDataBean24 = new TestDataBean();
			testDataBean24.setType(1);
			testDataBean24.setValue("评价查看的流程");
			
			items.add(testDataBean20);
			items.add(testDataBean21);
			items.add(testDataBean22);
			items.add(testDataBean23);
			items.add(testDataBean24);
			
			// Evaluation module: heading plus three lines.
			TestDataBean testDataBean30 = new TestDataBean();
			testDataBean30.setType(0);
			testDataBean30.setName("评价管理模块：");
			
			TestDataBean testDataBean31 = new TestDataBean();
			testDataBean31.setType(1);
			testDataBean31.setValue("查看上级的评价");
			
			TestDataBean testDataBean32= new TestDataBean();
			testDataBean32.setType(1);
			testDataBean32.setValue("评价直接下级");
			
			TestDataBean testDataBean33 = new TestDataBean();
			testDataBean33.setType(1);
			testDataBean33.setValue("编辑自我评价（年月周）");
			
			items.add(testDataBean30);
			items.add(testDataBean31);
			items.add(testDataBean32);
			items.add(testDataBean33);
			
			// Check-in module: heading plus two lines.
			TestDataBean testDataBean40 = new TestDataBean();
			testDataBean40.setType(0);
			testDataBean40.setName("签到模块：");
			
			TestDataBean testDataBean41 = new TestDataBean();
			testDataBean41.setType(1);
			testDataBean41.setValue("自己签到");
			
			TestDataBean testDataBean42= new TestDataBean();
			testDataBean42.setType(1);
			testDataBean42.setValue("查看直接下属的签到");
			
			items.add(testDataBean40);
			items.add(testDataBean41);
			items.add(testDataBean42);
			
			// Message module: heading plus two lines.
			TestDataBean testDataBean50 = new TestDataBean();
			testDataBean50.setType(0);
			testDataBean50.setName("消息模块：");
			
			TestDataBean testDataBean51 = new TestDataBean();
			testDataBean51.setType(1);
			testDataBean51.setValue("查看与自己相关的所有推送消息");
			
			TestDataBean testDataBean52= new TestDataBean();
			testDataBean52.setType(1);
			testDataBean52.setValue("查看公共消息");
			
			items.add(testDataBean50);
			items.add(testDataBean51);
			items.add(testDataBean52);
			
			// Settings module: heading plus five lines, the largest group. The list ends here with
			// 7 headings and 21 permission lines, 28 rows in all.
			TestDataBean testDataBean60 = new TestDataBean();
			testDataBean60.setType(0);
			testDataBean60.setName("设置模块：");
			
			TestDataBean testDataBean61 = new TestDataBean();
			testDataBean61.setType(1);
			testDataBean61.setValue("总经理可邀请副总经理、下属部门负责人、部门员工,部门负责人可邀请总经理、本部门副职、下属部门负责人、本部门员工");
			
			TestDataBean testDataBean62= new TestDataBean();
			testDataBean62.setType(1);
			testDataBean62.setValue("总经理或管理员有删除企业员工的权限");
			
			TestDataBean testDataBean63= new TestDataBean();
			testDataBean63.setType(1);
			testDataBean63.setValue("创建协同主题聊天室");
			
			TestDataBean testDataBean64= new TestDataBean();
			testDataBean64.setType(1);
			testDataBean64.setValue("参与与自己相关的协同主题聊天");
			
			TestDataBean testDataBean65= new TestDataBean();
			testDataBean65.setType(1);
			testDataBean65.setValue("总经理或管理员均有编辑“企业资料、企业认证”的权限");
			
			items.add(testDataBean60);
			items.add(testDataBean61);
			items.add(testDataBean62);
			items.add(testDataBean63);
			items.add(testDataBean64);
			items.add(testDataBean65);
			
			// The adapter receives the finished list in one step, so no change notification is
			// needed later.
			adapter = new TestDataAdapter(this, items);
			listView.setAdapter(adapter);
	}

	/**
	 * These lifecycle overrides only call the superclass.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Both button ids route to this single handler, which branches on the id of the clicked view.
	 */
	@OnClick({ R.id.registBt, R.id.registBt1})
	public void clickMethod(View v) {
		switch (v.getId()) {
		// registBt is hidden once pressed, so this switch to the permission view happens only
		// once.
		case R.id.registBt:
			radioGroup.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			registButton.setVisibility(View.GONE);
			registButton1.setVisibility(View.VISIBLE);
			titleView.setText("我的权限查看");
			break;
		case R.id.registBt1:
			// This activity is not finished, so pressing back from MainActivity returns to this
			// screen.
			startActivity(new Intent(this, MainActivity.class));
		break;

		default:
			break;
		}
	}
}
