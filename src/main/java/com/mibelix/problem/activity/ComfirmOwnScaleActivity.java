/*
 * Lets the user pick the department or departments for an invited employee from a department tree,
 * then saves the choice through a chain of server calls. onCreate reads the employee id and
 * contact type from the intent and the logged-in user from preferences. It builds the tree from
 * the cached AppConstants.nodeList, or fetches the departments first when that cache is empty. The
 * contact type decides whether the tree holds every node or only the descendants of the user's own
 * department. The confirm button posts setDepart, each success handler posts the next request, and
 * the last one shows a toast and finishes the activity.
 */
package com.mibelix.problem.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.ContactType;
import com.mibelix.problem.bean.NodeResource;
import com.mibelix.problem.bean.PositionType;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.DepartBean;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.utils.AppConstants;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.mibelix.problem.view.MultiNodeTreeView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_comfirmownscale)
public class ComfirmOwnScaleActivity extends BaseActivity {

	@ViewInject(R.id.tv_null)
	private TextView emptyView;

	@ViewInject(R.id.tv_confirm)
	private TextView confirmText;

	@ViewInject(R.id.rl_scale)
	RelativeLayout scaleLayout;

	/**
	 * Built in onCreate or in ViewDepartsHandler once the node list is known; which boolean its
	 * constructor gets depends on contactType.
	 */
	MultiNodeTreeView selectView;
	LoginBean loginUser;

	/**
	 * Nodes shown in the tree. Full-tree types replace it with the shared AppConstants.nodeList
	 * itself; subtree types keep this list and addDepartChildren appends to it.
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
		// Both extras are read without defaults; contactType has equals called on it below, so
		// whoever starts this activity must supply it.
		employeeId = getIntent().getStringExtra("key_ComfirmOwnScaleActivity_eid");
		contactType = getIntent().getStringExtra("key_ComfirmOwnScaleActivity_type");
		// The cached user's department id is the root of the subtree for the Depart3, Depart2 and
		// Manager2 types.
		loginUser = PreferenceUtils.getObject(getApplicationContext(), "KEY_LOGIN_USER", LoginBean.class);

		// department tree not cached yet: load it before building the view
		if (AppConstants.nodeList.size() <= 0) {
			// In this branch the tree view is created and added later by ViewDepartsHandler, not
			// by onCreate.
			HttpUtils.getInstance().post(true, this, "https://api.example/gs/biz/company/viewDeparts",
					RequestJsonBuilder.getInstance(MibelixApplication.appContext).buildBaseJson(),
					new ViewDepartsHandler(this, new DepartBean(), this));
		} else {

			// Manager3 and Depart4 get the whole tree with true; Depart3 and Manager2 get the
			// subtree with true; Manager1 gets the whole tree with false; Depart2 gets the subtree
			// with false.
			if (contactType.equals(ContactType.Manager3.getType())
					|| contactType.equals(ContactType.Depart4.getType())) {
				departNodes = AppConstants.nodeList;
				selectView = new MultiNodeTreeView(ComfirmOwnScaleActivity.this, true);
			} else if (contactType.equals(ContactType.Depart3.getType())) {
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
			// The empty view shows when the chosen list has no nodes, for example a subtree type
			// whose own department has no child departments.
			if (departNodes != null && departNodes.size() > 0) {
				emptyView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}

		}
		// Title text asks the user to confirm the invitee's department.
		titleText.setText("确定被邀请人所在部门");

		confirmText.setOnClickListener(new ConfirmClickListener(this));
	}

	/**
	 * Field initializers run while the activity is constructed, before onCreate, so layoutParams
	 * and selectListener already exist when onCreate uses them. Width fills the parent and height
	 * wraps the tree.
	 */
	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.WRAP_CONTENT);
	/**
	 * Ids last reported by the tree; it stays empty until the first selection, and the confirm
	 * button rejects an empty list.
	 */
	List<String> selectedDepartIds = new ArrayList<String>();

	MultiNodeTreeView.MultiNodeCallback selectListener = new MultiNodeTreeView.MultiNodeCallback() {

		@Override
		public void onSelected(List<String> datas) {
			// Replaces the whole list with the one the tree passes in instead of merging.
			selectedDepartIds = datas;
		}
	};

	// collects every descendant of the given department, depth first
	private void addDepartChildren(String departid, List<NodeResource> allNodes) {
		// Pre-order walk: each matching child is appended, then its own descendants, before the
		// next sibling. The starting department itself is not added. Example: allNodes is [B, C,
		// D], where B and D have parent A and C has parent B; a call for A yields B, C, D.
		for (NodeResource nodeResource : allNodes) {
			if (nodeResource.getParentId().equals(departid)) {
				departNodes.add(nodeResource);
				addDepartChildren(nodeResource.getCurId(), allNodes);
			}
		}
	}

	/**
	 * Validates the input and then starts one of two request chains. The two sets of contact types
	 * do not overlap, so at most one chain starts, and a type in neither set posts nothing.
	 */
	static final class ConfirmClickListener implements View.OnClickListener {
		final ComfirmOwnScaleActivity activity;
	
		ConfirmClickListener(ComfirmOwnScaleActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View v) {
			System.out.println(this.activity.employeeId);
			System.out.println(this.activity.selectedDepartIds.size());
			// A missing employee id or an empty selection ends here with a "data is wrong" toast.
			if (TextUtils.isEmpty(this.activity.employeeId) || this.activity.selectedDepartIds.size() <= 0) {
				CommonUtils.showToast("数据有误");
			} else {
				// For these types only the first selected id becomes the employee's department,
				// and any further selections are not sent.
				if (this.activity.contactType.equals(ContactType.Manager3.getType())
						|| this.activity.contactType.equals(ContactType.Manager2.getType())
						|| this.activity.contactType.equals(ContactType.Depart3.getType())
						|| this.activity.contactType.equals(ContactType.Depart4.getType())) {
					HttpUtils.getInstance().post(
							true,
							this.activity.context,
							"https://api.example/gs/biz/employee/setDepart",
							RequestJsonBuilder.getInstance(MibelixApplication.appContext).buildSetDepartJson(this.activity.employeeId,
									this.activity.selectedDepartIds.get(0)),
							new SetDepartHandler(this, new EmptyBaseBean(), this.activity));
				} 
				// For Manager1 and Depart2 the employee is placed in the inviter's own department;
				// the selected ids are sent afterwards as related departments by
				// SetOwnDepartHandler.
				if (this.activity.contactType.equals(ContactType.Manager1.getType()) 
						|| this.activity.contactType.equals(ContactType.Depart2.getType())) {
				
					HttpUtils.getInstance().post(
							true,
							activity.getApplicationContext(),
							"https://api.example/gs/biz/employee/setDepart",
							RequestJsonBuilder.getInstance(activity.getApplicationContext()).buildSetDepartJson(activity.employeeId,
									activity.loginUser.getDepartId()),
							new SetOwnDepartHandler(this, new EmptyBaseBean(), activity));
				} 
			}
		}
	}

	/**
	 * After setDepart succeeds, assigns a position: Employee for Manager3 and Depart4, DepartMent
	 * for Manager2 and Depart3. On failure it shows the event's message and the chain stops, so
	 * the screen stays open.
	 */
	static final class SetDepartHandler extends MyResponseHandler<EmptyBaseBean> {
		final ConfirmClickListener listener;

		SetDepartHandler(ConfirmClickListener listener, EmptyBaseBean bean, BaseActivity baseActivity) {
			super(bean, true, baseActivity);
			this.listener = listener;
		}

		@Override
		protected final void onEvent(Event event) {
			if (event.isSuccess()) {
				if (this.listener.activity.contactType.equals(ContactType.Manager3.getType())
						|| this.listener.activity.contactType.equals(ContactType.Depart4.getType())) {
					HttpUtils.getInstance().post(true, this.listener.activity.context, "https://api.example/gs/biz/employee/setPosition",
							RequestJsonBuilder.getInstance(MibelixApplication.appContext).buildSetPositionJson(this.listener.activity.employeeId, PositionType.Employee.getType()),
							new SetEmployeePositionHandler(this, new EmptyBaseBean(), this.listener.activity));
				} 
				if (this.listener.activity.contactType.equals(ContactType.Manager2.getType())
						|| this.listener.activity.contactType.equals(ContactType.Depart3.getType())) {
					HttpUtils.getInstance().post(true, this.listener.activity.context, "https://api.example/gs/biz/employee/setPosition",
							RequestJsonBuilder.getInstance(MibelixApplication.appContext).buildSetPositionJson(this.listener.activity.employeeId, PositionType.DepartMent.getType()),
							new SetDepartmentPositionHandler(this, new EmptyBaseBean(), this.listener.activity));
				}															
			} else {
				CommonUtils.showEventMessage(event);
			}
		
		}
	}

	/**
	 * Last step of the Employee-position chain: on success it toasts that the invitation succeeded
	 * and closes the screen.
	 */
	static final class SetEmployeePositionHandler extends MyResponseHandler<EmptyBaseBean> {
		final SetDepartHandler departHandler;

		SetEmployeePositionHandler(SetDepartHandler departHandler, EmptyBaseBean bean, BaseActivity baseActivity) {
			super(bean, true, baseActivity);
			this.departHandler = departHandler;
		}

		@Override
		protected final void onEvent(Event event) {
			if (event.isSuccess()) {
				CommonUtils.showToast("邀请成功");
				departHandler.listener.activity.finish();
			} else {
				CommonUtils.showEventMessage(event);
			}
		
		}
	}

	/**
	 * Last step of the department-position chain, with the same success and failure handling as
	 * the Employee one.
	 */
	static final class SetDepartmentPositionHandler extends MyResponseHandler<EmptyBaseBean> {
		final SetDepartHandler departHandler;

		SetDepartmentPositionHandler(SetDepartHandler departHandler, EmptyBaseBean bean, BaseActivity baseActivity) {
			super(bean, true, baseActivity);
			this.departHandler = departHandler;
		}

		@Override
		protected final void onEvent(Event event) {
			if (event.isSuccess()) {
				CommonUtils.showToast("邀请成功");
				departHandler.listener.activity.finish();
			} else {
				CommonUtils.showEventMessage(event);
			}
		
		}
	}

	/**
	 * Runs after the employee is placed in the inviter's own department and sends the selected
	 * departments as related ones.
	 */
	static final class SetOwnDepartHandler extends MyResponseHandler<EmptyBaseBean> {
		final ConfirmClickListener listener;
	
		SetOwnDepartHandler(ConfirmClickListener listener, EmptyBaseBean bean, BaseActivity baseActivity) {
			super(bean, true, baseActivity);
			this.listener = listener;
		}

		@Override
		protected final void onEvent(Event event) {
			if (event.isSuccess()) {
				// selected department ids joined with '|'
				String departids = "";
				for (String string : this.listener.activity.selectedDepartIds) {
					departids += string + "|";
				}
				// The length check only guards the trim; the confirm button has already required
				// at least one id.
				if (departids.length()>1) {
					departids = departids.substring(0, departids.length()-1);
				}

				HttpUtils.getInstance().post(true, this.listener.activity.getApplicationContext(), "https://api.example/gs/biz/employee/setRelatedDapart",
						RequestJsonBuilder.getInstance(this.listener.activity.getApplicationContext()).buildRelateEmployeeJson(this.listener.activity.employeeId, departids),
						new SetRelatedDepartsHandler(this, new EmptyBaseBean(), this.listener.activity));
			} else {
				CommonUtils.showEventMessage(event);
			}
		}
	}

	/**
	 * Final step of the own-department chain: on success it shows the success toast and finishes
	 * the activity.
	 */
	static final class SetRelatedDepartsHandler extends MyResponseHandler<EmptyBaseBean> {
		final SetOwnDepartHandler departHandler;
	
		SetRelatedDepartsHandler(SetOwnDepartHandler departHandler, EmptyBaseBean emptyBaseBean, BaseActivity baseActivity) {
			super(emptyBaseBean, true, baseActivity);
			this.departHandler = departHandler;
		}

		@Override
		protected final void onEvent(Event event) {
			if (event.isSuccess()) {
				CommonUtils.showToast("邀请成功");
				departHandler.listener.activity.finish();
			} else {
				CommonUtils.showEventMessage(event);
			}
		}
	}

	/**
	 * Converts the fetched departments into nodes and stores them in AppConstants.nodeList, so
	 * later openings skip the fetch. It then picks the nodes and the tree flag with the same type
	 * rules as onCreate. It does not change emptyView, which onCreate left hidden.
	 */
	static final class ViewDepartsHandler extends MyResponseHandler<DepartBean> {
		final ComfirmOwnScaleActivity activity;

		ViewDepartsHandler(ComfirmOwnScaleActivity activity, DepartBean bean, BaseActivity baseActivity) {
			super(bean, false, baseActivity);
			this.activity = activity;
		}

		@Override
		protected final void onEvent(Event event) {
			if (event.isSuccess()) {
				ArrayList departList = (ArrayList) event.getReturnParamAtIndex(0);
				// A null list leaves the cache empty, and no tree is added.
				if (departList != null) {
					AppConstants.nodeList = CommonUtils.departToNodes(departList);

					// As in onCreate, Manager3 and Depart4 get the full tree, and Manager2 and Depart3
					// get the subtree.
					if (this.activity.contactType.equals(ContactType.Manager3.getType())
							|| this.activity.contactType.equals(ContactType.Depart4.getType())) {
						this.activity.departNodes = AppConstants.nodeList;
						this.activity.selectView = new MultiNodeTreeView(this.activity, true);
					} else if (this.activity.contactType.equals(ContactType.Manager2.getType())
							|| this.activity.contactType.equals(ContactType.Depart3.getType())) {
						// Appends the user's department subtree to activity.departNodes through
						// the static bridge.
						ComfirmOwnScaleActivity.addDepartChildrenOf(this.activity, this.activity.loginUser.getDepartId(), AppConstants.nodeList);
						this.activity.selectView = new MultiNodeTreeView(this.activity, true);
					} else if (this.activity.contactType.equals(ContactType.Manager1.getType())) {
						this.activity.departNodes = AppConstants.nodeList;
						this.activity.selectView = new MultiNodeTreeView(this.activity, false);
					} else if (this.activity.contactType.equals(ContactType.Depart2.getType())) {
						ComfirmOwnScaleActivity.addDepartChildrenOf(this.activity, this.activity.loginUser.getDepartId(), AppConstants.nodeList);
						this.activity.selectView = new MultiNodeTreeView(this.activity, false);
					}
					this.activity.selectView.setCallback(this.activity.selectListener);
					this.activity.selectView.loadNodes(this.activity, this.activity.departNodes);
					this.activity.scaleLayout.addView(this.activity.selectView, this.activity.layoutParams);
				}
			} else {
				CommonUtils.showEventMessage(event);
			}
		}
	}
}
