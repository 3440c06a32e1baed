/*
 * Shows the company's department tree and lets the user add top-level departments. On create it
 * reuses the department list cached in AppConstants.nodeList when that list is non-empty;
 * otherwise it fetches the list from the server. The fetch handler converts the result to nodes,
 * stores them in that shared cache and rebuilds the tree view. The tree's change callback and the
 * add dialog's confirm callback both start the same fetch, so every edit reloads and redraws the
 * whole tree.
 */
package com.mibelix.problem.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.Node;
import com.mibelix.problem.bean.NodeResource;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.DepartBean;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.utils.AppConstants;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.mibelix.problem.view.AddDepartmentDialog;
import com.mibelix.problem.view.BaseDialog;
import com.mibelix.problem.view.NodeTreeView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改公司组织架构
 */
@ContentView(R.layout.activity_company_edit)
public class CompanyPersonCreateActivity extends BaseActivity {
	
	/**
	 * Created on the first tap of the add button and reused afterwards, so its confirm callback is
	 * attached only once.
	 */
	AddDepartmentDialog addDepartmentDialog;

	@ViewInject(R.id.button_back)
	private ImageView backButton;

	@ViewInject(R.id.rl_department)
	private RelativeLayout departmentLayout;

	private NodeTreeView departmentView;

	@ViewInject(R.id.add_pro)
	private ImageView addProButton;

	/**
	 * Not copied: each load points this at the same list object as AppConstants.nodeList, so the
	 * field and the shared cache stay one list.
	 */
	private List<NodeResource> nodes = new ArrayList<NodeResource>();

	LoginBean loginUser;
		
	/**
	 * One params object serves every rebuilt tree view: full width, height wrapping its content.
	 */
	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// Stays null when nothing is stored under this key; the add button then does nothing.
		loginUser = PreferenceUtils.getObject(
				getApplicationContext(), "KEY_LOGIN_USER", LoginBean.class);

		// A null or empty cache falls through to a network load, so an empty department list is
		// always refetched on open.
		if (AppConstants.nodeList != null && AppConstants.nodeList.size() > 0) {
			nodes = AppConstants.nodeList;
			renderDepartments();
		} else {
			loadDepartments();
		}

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		addProButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (addDepartmentDialog == null) {
					addDepartmentDialog = new AddDepartmentDialog(CompanyPersonCreateActivity.this,"添加一级部门");
					addDepartmentDialog.setCallback(new BaseDialog.CategoryCallback() {
						
						@Override
						public void onConfirmed() {
							loadDepartments();
						}
					});
				}
				// The isShowing check stops a second tap from reopening a visible dialog.
				if (addDepartmentDialog!=null && !addDepartmentDialog.isShowing() && loginUser!=null){
					Node parentNode = new Node();
					parentNode.setCompanyId(loginUser.getCompanyId());
					// Parent id "0" plus the user's company makes the new department a first-level
					// one, matching the dialog title.
					parentNode.setCurId("0");
					addDepartmentDialog.showForNode(parentNode);
				}
			}
		});
	}

	/**
	 * A new tree view is built on each render; removeAllViews clears the previous one first, so
	 * only one tree is ever shown.
	 */
	private void renderDepartments() {
		departmentView = new NodeTreeView(this);
		departmentView.setCallback(departmentListener);
		departmentView.loadNodes(this, nodes);
		departmentLayout.removeAllViews();
		departmentLayout.addView(departmentView, layoutParams);
	}

	/**
	 * Any change reported by the tree triggers a full reload instead of a local update.
	 */
	private NodeTreeView.NodeTreeCallback departmentListener = new NodeTreeView.NodeTreeCallback() {

		@Override
		public void onChanged() {
			loadDepartments();
		}
	};

	/**
	 * 得到公司组织架构
	 */
	@SuppressWarnings("unchecked")
	final void loadDepartments() {

		HttpUtils.getInstance().post(
				true,
				CompanyPersonCreateActivity.this,
				"https://api.app.example/gs/biz/company/viewDeparts",
				RequestJsonBuilder.getInstance(MibelixApplication.instance)
						.buildBaseJson(),
				new MyResponseHandler<DepartBean>(new DepartBean(), false, this) {

					@Override
					protected void onEvent(Event event) {
						if (event.isSuccess()) {
							ArrayList departList = (ArrayList) event
									.getReturnParamAtIndex(0);
							// A null result leaves the current tree as it is. An empty list still
							// replaces the cache and renders an empty tree.
							if (departList != null) {
								AppConstants.nodeList = CommonUtils.departToNodes(departList);
								nodes = AppConstants.nodeList;
								renderDepartments();
							}
						} else {
							// On failure only a message is shown; the cache and the displayed tree
							// keep their previous contents.
							CommonUtils.showEventMessage(event);
						}
					}
				});
	}

}
