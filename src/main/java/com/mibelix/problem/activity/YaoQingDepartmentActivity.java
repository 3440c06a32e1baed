/*
 * Department picker screen whose mode comes from the intent type. Depart2 allows several
 * departments and saves them as related departments. Depart3 and Depart4 save one as the
 * employee's department, with Depart4 going through the invite chain. A CategoryListView built
 * from the passed node data reports each selection change into selectedNodes. The confirm listener
 * then reads selectedNodes along with eid, which is why both are package fields.
 */
package com.mibelix.problem.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.ContactType;
import com.mibelix.problem.bean.Node;
import com.mibelix.problem.bean.NodeResource;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.view.CategoryListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_yaoqingdepartment)
public class YaoQingDepartmentActivity extends BaseActivity{

	@ViewInject(R.id.rl_department)	private RelativeLayout departmentLayout;
	@ViewInject(R.id.conformBt) private TextView confirmButton;
	
	private ArrayList<NodeResource> nodeResources = new ArrayList<NodeResource>();
	private LoginBean loginUser;
	
	private CategoryListView departmentView;
	/**
	 * Makes the list view fill the width and wrap its height when it is added to departmentLayout.
	 */
	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	/**
	 * Null until the first selection change; each click listener checks it before posting.
	 */
	List<Node> selectedNodes;
	String eid;
	private String type;
	@Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        loginUser = PreferenceUtils.getObject(getApplicationContext(), "KEY_LOGIN_USER", LoginBean.class);
        nodeResources = (ArrayList<NodeResource>) getIntent().getSerializableExtra("key_YaoQingDepartmentActivity_data");
        eid = getIntent().getStringExtra("key_YaoQingDepartmentActivity_eid");
        type = getIntent().getStringExtra("key_YaoQingDepartmentActivity_type");
        departmentView = new CategoryListView(this);
        departmentView.setOnNodesChangedListener(selectListener);
        // The flag passed to bindNodes is true only in this mode, which matches its listener
        // sending every selected id; the other two modes send only the first.
        if (ContactType.Depart2.getType().equals(type)) {
        	titleView.setText("确定管辖范围");
            departmentView.bindNodes(this,nodeResources,true);
            confirmButton.setOnClickListener(new SetRelatedDepartClickListener(YaoQingDepartmentActivity.this));
		}else if (ContactType.Depart3.getType().equals(type)) {
			titleView.setText("所在部门");
			departmentView.bindNodes(this,nodeResources,false);
			confirmButton.setOnClickListener(new SetDepartClickListener(YaoQingDepartmentActivity.this));
		}else if (ContactType.Depart4.getType().equals(type)) {
			titleView.setText("所在部门");
			departmentView.bindNodes(this,nodeResources,false);
			confirmButton.setOnClickListener(new InviteClickListener(YaoQingDepartmentActivity.this));
		}
        // Clears anything the layout held before the list view is added, so only one list is
        // shown. An unknown type still adds the list but leaves the title unset and the confirm
        // button without a listener.
        departmentLayout.removeAllViews();
        departmentLayout.addView(departmentView,layoutParams);
    }
	private CategoryListView.OnNodesChangedListener selectListener = new CategoryListView.OnNodesChangedListener() {
		@Override public void onNodesChanged(List<Node> selects) {
			// Stores the reference the view passes in, which the click listeners read at confirm
			// time.
			selectedNodes = selects;
		}
	};
}
