/*
 * Lets the user choose participant employees across departments and returns the choice to the
 * caller. Selection starts from the list passed in the intent. Employees of the logged-in user's
 * department load first, and a department tree comes from the static AppConstants.nodeList cache
 * or, when that is empty, from a departments request that fills the cache. Tapping the company
 * label opens a popup tree, and picking a node reloads the employee list for that department.
 * Checking a row toggles it in selectedEmployees, which loadEmployees also reads to pre-check
 * rows, so choices survive switching departments. Confirm returns the list with RESULT_OK.
 */
package com.mibelix.problem.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.adapter.CanEmployeeAdapter;
import com.mibelix.problem.bean.CanEmployeeBean;
import com.mibelix.problem.bean.Node;
import com.mibelix.problem.bean.NodeResource;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.DepartBean;
import com.mibelix.problem.net.bean.response.EmployeeBean;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.utils.AppConstants;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.mibelix.problem.view.NodeTreeView2;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@ContentView(R.layout.activity_canyuperson)
public class CanYuPersonActivity extends BaseActivity {

	@ViewInject(R.id.list_view1) private ListView listView;
	@ViewInject(R.id.confirm) private TextView confirmButton;
	@ViewInject(R.id.company_select) TextView companySelect;
    /**
     * The stored login user, read from preferences under KEY_LOGIN_USER, supplies the starting
     * department id and the department type used for pruning.
     */
    LoginBean loginUser;
	private CanEmployeeAdapter personAdapter;
	PopupWindow popupWindow;
	/**
	 * Replaced in onCreate by the caller's list; it is shared by the toggle callback,
	 * loadEmployees and the confirm button, and the same object is returned as the result.
	 */
	ArrayList<EmployeeBean> selectedEmployees = new ArrayList<>();
	/**
	 * Holds references to the same NodeResource objects as AppConstants.nodeList. Removing entries
	 * here leaves the cache's size intact, but setIsShow in selectDepart changes the shared
	 * objects.
	 */
	List<NodeResource> nodeResources = new ArrayList<>();
	/**
	 * Filled with the ids and title of the node tapped in the popup tree.
	 */
	DepartBean selectedDepart = new DepartBean();
	private List<CanEmployeeBean> employees = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// The caller's list becomes the working selection, so employees chosen earlier start
		// checked.
		selectedEmployees = (ArrayList<EmployeeBean>) getIntent().getSerializableExtra("key_CanYuPersonActivity_data");
		loginUser = PreferenceUtils.getObject(getApplicationContext(), "KEY_LOGIN_USER", LoginBean.class);
		if (loginUser != null) {
			String departId = loginUser.getDepartId();
			if(!TextUtils.isEmpty(departId)){
				loadEmployees(departId);
			}
		}
		//load the companys
		if(AppConstants.nodeList !=null && AppConstants.nodeList.size()>0){
			nodeResources.addAll(AppConstants.nodeList);
			selectDepart(loginUser.getDepartId(), nodeResources);
		}else {
		    HttpUtils.getInstance().post(true,CanYuPersonActivity.this,"https://www.backend.example/gs/biz/company/viewDeparts",
                        RequestJsonBuilder.getInstance(MibelixApplication.appContext).buildBaseJson(), new MyResponseHandler<DepartBean>(new DepartBean(), false, CanYuPersonActivity.this) {
                            @Override
                            protected void onEvent(Event event) {
                                if (event.isSuccess()) {
                                    ArrayList<DepartBean> persons = (ArrayList<DepartBean>) event.getReturnParamAtIndex(0);
                                    if(persons!=null){
										// The server's departments are converted to tree nodes and
										// cached statically before this screen's copy is pruned.
										AppConstants.nodeList = CommonUtils.departToNodes(persons);
										nodeResources.addAll(AppConstants.nodeList);
										selectDepart(loginUser.getDepartId(), nodeResources);
                                    }
                                } else {
                                    CommonUtils.showEventMessage(event);
                                }
                            }
                        });
        }
		titleView.setText("参与人");
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The same ArrayList that was toggled is put as the result extra.
				intent.putExtra("key_CanYuPersonActivity_result", selectedEmployees);
				System.out.println("******************"+selectedEmployees.size());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		companySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup, with a fresh tree built from the current nodeResources, is built
                // only when none is showing.
                if (popupWindow == null || !popupWindow.isShowing()) {
                    View v = getLayoutInflater().inflate(R.layout.popwindow_company, null);
                    RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rl_content);
                    NodeTreeView2 nodeTreeView = new NodeTreeView2(CanYuPersonActivity.this,nodeResources,0);
                    nodeTreeView.setOnNodeClickListener(new NodeTreeView2.OnNodeClickListener() {
                        @Override
                        public void onNodeSelected(Node node) {
                            selectedDepart.setCompanyId(node.getCompanyId());
                            selectedDepart.setDepartId(node.getCurId());
                            selectedDepart.setDepartName(node.getTitle());
                            selectedDepart.setParentDepartId(node.getParentId());
                            // The label shows the tapped node's value, and the employee list is
                            // reloaded for that department, with checked states taken from
                            // selectedEmployees.
                            companySelect.setText(node.getValue());
                            loadEmployees(node.getCurId());

                            if (popupWindow!=null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }

                    });
                    rl.addView(nodeTreeView);
                    int selfWidth = companySelect.getMeasuredWidth();
                    // The popup is a fixed 200 × 320 dp window dropped directly below the company
                    // label.
                    popupWindow = new PopupWindow(v, CommonUtils.dpToPx(CanYuPersonActivity.this, 200.0F), CommonUtils.dpToPx(CanYuPersonActivity.this, 320.0F),true);
                    popupWindow.setFocusable(true);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.showAsDropDown(companySelect, 0, 0);
                }
            }
        });


		personAdapter = new CanEmployeeAdapter(this, employees);
		personAdapter.setListener(new CanEmployeeAdapter.OnItemCheckListener() {
			@Override
			public void onItemClick(CanEmployeeBean data) {
				// Toggles by employee id with a linear search: a match is removed, otherwise the
				// bean is appended. With a selection of [A, B], tapping B leaves [A], and tapping
				// C gives [A, B, C]. A null row only shows a toast.
				if(null != data){
					boolean isExist = false;
					int index = 0;
					for(int i = 0; i < selectedEmployees.size(); i++){
						String id = selectedEmployees.get(i).getEmployee_id();
						if(data.getBean().getEmployee_id().equals(id)){
							index = i;
							isExist = true;
							break;
						}
					}
					if(isExist){
						selectedEmployees.remove(index);
						return;
					}
					selectedEmployees.add(data.getBean());
				}else{
					CommonUtils.showToast("无效数据");
				}
			}
		});
		
		listView.setAdapter(personAdapter);
	}

	/**
	 * Sets the label to the node whose id matches departId and remembers its parent. Only users of
	 * department type "2" whose node has a parent get the tree pruned. Among type-"2" nodes, the
	 * parent is hidden if its level is "1", siblings at level "2" other than the user's own are
	 * hidden, and all other type-"2" nodes are hidden. The user's ancestors and direct children
	 * are then re-shown, and hidden nodes are removed from the list. Nodes of other department
	 * types are never touched.
	 */
	private void selectDepart(String departId, List<NodeResource> nodeResources) {
		String parentAd = "";
		for (NodeResource node : nodeResources) {
			if (departId.equals(node.getCurId())) {
				companySelect.setText(node.getValue());
				parentAd = node.getParentId();
				break;
			}
		}
		if ("2".equals(loginUser.getDepartType()) && !TextUtils.isEmpty(parentAd)) {
			String departD = loginUser.getDepartId();
			for (NodeResource node : nodeResources) {
				if ("2".equals(node.getDepartType())) {
					if (parentAd.equals(node.getCurId())){
						if ("1".equals(node.getLevel()) && !node.getCurId().equals(departD)) {
							node.setIsShow(false);
						}
					}else if(parentAd.equals(node.getParentId())){
						if("2".equals(node.getLevel()) && !departD.equals(node.getCurId())){
							node.setIsShow(false);
						}
					}else {
						node.setIsShow(false);
					}
				}
			}
			showAncestors(nodeResources, parentAd); //show ancestors
			showChildren(nodeResources, departD);//show children
			Iterator it = nodeResources.iterator();
			while (it.hasNext()) {
				NodeResource nodeR = (NodeResource) it.next();
				if (!nodeR.getIsShow()) {
					it.remove();
				}
			}
		}

	}

	/**
	 * Walks up the parent chain from parentId until the id is null or "0", marking each matching
	 * type-"2" node visible and recursing to that node's parent.
	 */
	private void showAncestors(List<NodeResource> nodeResources, String parentId) {
		if (parentId != null && !"0".equals(parentId)) {
			for (NodeResource node : nodeResources) {
				if ("2".equals(node.getDepartType()) &&
						parentId.equals(node.getCurId())) {
					if ("1".equals(node.getDepartType())) {
						break;
					} else {
						node.setIsShow(true);
						showAncestors(nodeResources, node.getParentId());
					}
				}
			}
		}
	}

	/**
	 * Marks the direct type-"2" children of departId visible. Because each child's parent is
	 * departId, each call to showAncestors also re-shows departId and its ancestors; with no
	 * children, nothing changes.
	 */
	private void showChildren(List<NodeResource> nodeResources, String departId) {
		boolean flag = false;
		for (NodeResource node : nodeResources) {
			if ("2".equals(node.getDepartType()) &&
					departId.equals(node.getParentId())) {
				flag = true;
				node.setIsShow(true);
				showAncestors(nodeResources, node.getParentId());
			}
		}
		if (!flag) {
			return;
		}
	}

	/**
	 * Posts the department id with an empty second argument. On success, the rows are rebuilt, and
	 * each employee is checked when its id appears in selectedEmployees, which is a nested scan of
	 * the result against the selection.
	 */
	final void loadEmployees(String departId) {
		HttpUtils.getInstance().post(true,getApplicationContext(),"https://www.backend.example/gs/biz/employee/viewEmployees",
				RequestJsonBuilder.getInstance(getApplicationContext()).buildViewDepartEmployeeJson(departId, ""),
				new MyResponseHandler<EmployeeBean>(new EmployeeBean(),true, CanYuPersonActivity.this) {
					@Override
					protected void onEvent(Event event) {
						if (event.isSuccess()) {
							List<EmployeeBean> persons = (List<EmployeeBean>) event.getReturnParamAtIndex(0);
							// The adapter is cleared before the null and empty check, so a
							// department with no employees shows an empty list rather than the
							// previous department's rows.
							personAdapter.clearData();
							if (persons != null && persons.size() > 0) {
								List<CanEmployeeBean> employees1 = new ArrayList<>();
								for (EmployeeBean emp : persons) {
									Iterator iterator = selectedEmployees.iterator();
									boolean isChecked = false;
									while (iterator.hasNext()) {
										EmployeeBean bean = (EmployeeBean) iterator.next();
										if (emp.getEmployee_id().equals(bean.getEmployee_id())) {
											isChecked = true;
											break;
										}
									}
									CanEmployeeBean employee = new CanEmployeeBean();
									employee.setBean(emp);
									employee.setChecked(isChecked);
									employees1.add(employee);
								}
								personAdapter.addData(employees1);
							}
						} else {
							CommonUtils.showEventMessage(event);
						}
					}
				});
	}
}
