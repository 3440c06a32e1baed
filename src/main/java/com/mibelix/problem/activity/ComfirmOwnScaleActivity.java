package com.mibelix.problem.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.ContactType;
import com.mibelix.problem.bean.NodeResource;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.bean.response.DepartBean;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.utils.AppConstants;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.mibelix.problem.view.MultiNodeTreeView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the department or departments an invited employee belongs to; the tree comes from the
 * cached AppConstants.nodeList, or is fetched once when that cache is empty.
 */
@ContentView(R.layout.activity_comfirmownscale)
public class ComfirmOwnScaleActivity extends BaseActivity {

	@ViewInject(R.id.tv_null)
	private TextView emptyView;

	@ViewInject(R.id.tv_confirm)
	private TextView confirmText;

	@ViewInject(R.id.rl_scale)
	RelativeLayout scaleLayout;

	MultiNodeTreeView selectView;
	LoginBean loginUser;

	/**
	 * Either aliases the shared AppConstants.nodeList or collects a subtree of it, depending on
	 * contactType.
	 */
	List<NodeResource> departNodes = new ArrayList<NodeResource>();
	String employeeId = "";
	String contactType = "";

	// lets the separate response handler reach the private tree walk
	static void addDepartChildrenOf(ComfirmOwnScaleActivity activity, String departid, List<NodeResource> allNodes) {
		activity.addDepartChildren(departid, allNodes);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		emptyView.setVisibility(View.GONE);
		initTitleBar();
		employeeId = getIntent().getStringExtra("key_ComfirmOwnScaleActivity_eid");
		contactType = getIntent().getStringExtra("key_ComfirmOwnScaleActivity_type");
		loginUser = PreferenceUtils.getObject(getApplicationContext(), "KEY_LOGIN_USER", LoginBean.class);

		// department tree not cached yet: load it before building the view
		if (AppConstants.nodeList.size() <= 0) {
			HttpUtils.getInstance().post(true, this, "https://api.example/gs/biz/company/viewDeparts",
					RequestJsonBuilder.getInstance(MibelixApplication.appContext).buildBaseJson(),
					new ComfirmOwnScaleActivity$3(this, new DepartBean(), this));
		} else {

			// The branch chain has no final else, so an unmatched contactType leaves selectView
			// null and setCallback below throws.
			if (contactType.equals(ContactType.Manager3.getType())
					|| contactType.equals(ContactType.Depart4.getType())) {
				// This is the shared list itself, not a copy.
				departNodes = AppConstants.nodeList;
				selectView = new MultiNodeTreeView(ComfirmOwnScaleActivity.this, true);
			} else if (contactType.equals(ContactType.Depart3.getType())) {
				// Only descendants are added, never the login user's own department, so a
				// department with no children gives an empty tree.
				addDepartChildren(loginUser.getDepartId(), AppConstants.nodeList);
				selectView = new MultiNodeTreeView(ComfirmOwnScaleActivity.this, true);
			} else if (contactType.equals(ContactType.Manager1.getType())) {
				departNodes = AppConstants.nodeList;
				selectView = new MultiNodeTreeView(ComfirmOwnScaleActivity.this, false);
			} else if (contactType.equals(ContactType.Depart2.getType())) {
				addDepartChildren(loginUser.getDepartId(), AppConstants.nodeList);
				selectView = new MultiNodeTreeView(ComfirmOwnScaleActivity.this, false);
			} else if (contactType.equals(ContactType.Manager2.getType())) {
				addDepartChildren(loginUser.getDepartId(), AppConstants.nodeList);
				selectView = new MultiNodeTreeView(ComfirmOwnScaleActivity.this, true);
			}
			selectView.setCallback(selectListener);
			selectView.loadNodes(ComfirmOwnScaleActivity.this, departNodes);
			scaleLayout.addView(selectView, layoutParams);
			// The empty hint is only updated on the cached path; the network path leaves it
			// hidden.
			if (departNodes != null && departNodes.size() > 0) {
				emptyView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}

		}
		titleText.setText("确定被邀请人所在部门");

		confirmText.setOnClickListener(new ComfirmOwnScaleActivity$2(this));
	}

	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.WRAP_CONTENT);
	/**
	 * Replaced wholesale by each tree selection; the confirm click requires it to be non-empty.
	 */
	List<String> selectedDepartIds = new ArrayList<String>();

	MultiNodeTreeView.MultiNodeCallback selectListener = new MultiNodeTreeView.MultiNodeCallback() {

		@Override
		public void onSelected(List<String> datas) {
			selectedDepartIds = datas;
		}
	};

	// collects every descendant of the given department, depth first
	private void addDepartChildren(String departid, List<NodeResource> allNodes) {
		for (NodeResource nodeResource : allNodes) {
			if (nodeResource.getParentId().equals(departid)) {
				departNodes.add(nodeResource);
				addDepartChildren(nodeResource.getCurId(), allNodes);
			}
		}
	}

}
