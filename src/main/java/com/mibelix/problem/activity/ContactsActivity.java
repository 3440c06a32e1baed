/*
 * Shows a contacts screen that adapts to the stored login user's position and admin flag. On
 * creation it picks which shortcut row (manager or department) and which tab layout to show, loads
 * the department nodes from the shared cache or from the server, sorts them, and lists the
 * employees of the first node. Picking a node in the department popup, or deleting an employee,
 * re-queries the employee list for the current department. Every resume refetches the chat group
 * list and the registration status; the status can hide or re-enable the add row and the week and
 * year tabs. The tab buttons and the shortcut labels all go through one onClick switch, which
 * either swaps visible layouts or opens ContactInfoActivity with a contact type and the node list.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelix.problem.R;
import com.mibelix.problem.adapter.EmployeeAdapter;
import com.mibelix.problem.adapter.GroupAdapter;
import com.mibelix.problem.bean.ContactType;
import com.mibelix.problem.bean.LoginStatus;
import com.mibelix.problem.bean.Node;
import com.mibelix.problem.bean.NodeResource;
import com.mibelix.problem.bean.PositionType;
import com.mibelix.problem.im.ImLoginHelper;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.DepartBean;
import com.mibelix.problem.net.bean.response.EmployeeBean;
import com.mibelix.problem.net.bean.response.GroupBean;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.net.bean.response.LoginStatusBean;
import com.mibelix.problem.swipe.SwipeMenu;
import com.mibelix.problem.swipe.SwipeMenuCreator;
import com.mibelix.problem.swipe.SwipeMenuItem;
import com.mibelix.problem.swipe.SwipeMenuListView;
import com.mibelix.problem.utils.AppConstants;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.mibelix.problem.view.NodeTreeView2;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Layout comes from the ContentView annotation and the annotated fields are bound from ids, so
 * every view field below is usable once super.onCreate returns.
 */
@SuppressWarnings("deprecation")
@ContentView(R.layout.activity_contacts)
public class ContactsActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Shows the name of the selected department node; tapping it opens the department tree popup.
     */
    @ViewInject(R.id.company_select)
    TextView companySelect;

    /**
     * Typing here filters the chat group list by name; it does not touch the employee list.
     */
    @ViewInject(R.id.search_edit)
    private EditText searchEdit;

    /**
     * Lists the employees of the current department through employeeAdapter.
     */
    @ViewInject(R.id.list_view1)
    SwipeMenuListView employeeListView;

    /**
     * Chat groups; item clicks index into filteredGroups, so the adapter's rows must line up with
     * that list.
     */
    @ViewInject(R.id.lv_qun)
    ListView groupListView;

    /**
     * Holds the node last picked from the popup. Its departId stays null until the first pick,
     * which is how onDelete knows to fall back to the first node.
     */
    DepartBean departBean = new DepartBean();

    /**
     * A fresh window is built on each opening; this field lets the click handler skip opening a
     * second one while one is showing.
     */
    PopupWindow companyPopup;
    private EmployeeAdapter employeeAdapter;

    /**
     * Read from preferences in onCreate; null when nothing is stored, in which case every role
     * branch in onCreate is skipped and the defaults of canManage and canViewAll stay in force.
     */
    private LoginBean loginUser;
    /**
     * Initial list given to the adapter; loadEmployees changes rows through the adapter's own
     * methods, not through this list.
     */
    private List<EmployeeBean> employees = new ArrayList<>();
    /**
     * After loading, this is the same list object as AppConstants.nodeList, so the in-place sort
     * here also reorders the shared cache seen by other screens.
     */
    ArrayList<NodeResource> nodes = new ArrayList<>();

    /**
     * Shown on the week tab and, on first display, for users who cannot view all.
     */
    @ViewInject(R.id.layout1)
    LinearLayout restrictedLayout;
    /**
     * Area holding the manager or department shortcut rows; shown on the month tab.
     */
    @ViewInject(R.id.layout2)
    RelativeLayout tarLayout;
    /**
     * Shown only after the IM login on the year tab reports success.
     */
    @ViewInject(R.id.layout3)
    LinearLayout yearLayout;
    @ViewInject(R.id.creatBt)
    private TextView createButton;
    /**
     * Hidden when the status is UNADDPERSON; on a first visit with any other status its click
     * leads to MainActivity.
     */
    @ViewInject(R.id.addLayout)
    private TextView addLayout;

    @ViewInject(R.id.weekTar)
    Button weekButton;
    @ViewInject(R.id.mouthTar)
    Button monthButton;
    @ViewInject(R.id.yearTar)
    Button yearButton;

    /**
     * Set from the launching intent; on a first visit the week and year tabs start disabled and
     * back presses are ignored.
     */
    boolean firstTime = false;
    /**
     * At most one of managerLayout and departLayout is visible, chosen from the user's position.
     */
    @ViewInject(R.id.ll_manager)
    private LinearLayout managerLayout;
    @ViewInject(R.id.ll_depart)
    private LinearLayout departLayout;
    @ViewInject(R.id.tv_manager_1)
    private TextView manager1Label;
    @ViewInject(R.id.tv_manager_2)
    private TextView manager2Label;
    @ViewInject(R.id.tv_manager_3)
    private TextView manager3Label;

    /**
     * Opens CompanyPersonCreateActivity; visible only to admins and managers.
     */
    @ViewInject(R.id.person)
    private TextView personLabel;

    @ViewInject(R.id.tv_depart_1)
    private TextView depart1Label;
    @ViewInject(R.id.tv_depart_2)
    private TextView depart2Label;
    @ViewInject(R.id.tv_depart_3)
    private TextView depart3Label;
    @ViewInject(R.id.tv_depart_4)
    private TextView depart4Label;

    GroupAdapter groupAdapter;
    /**
     * groups holds the full server result; filteredGroups is the list the adapter was built on and
     * the one the search refills.
     */
    List<GroupBean> groups = new ArrayList<>();
    List<GroupBean> filteredGroups = new ArrayList<>();
    /**
     * canManage is true for admins and managers and is passed to the employee adapter. canViewAll
     * is true for admins, managers and department positions, and defaults to true when no user is
     * stored.
     */
    private boolean canManage = false;
    private boolean canViewAll = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before anything else, because both the tab setup below and onResume depend on it.
        firstTime = getIntent().getBooleanExtra("key_ContactsActivity_firsttime", false);
        loginUser = PreferenceUtils.getObject(
                getApplicationContext(), "KEY_LOGIN_USER",
                LoginBean.class);
        if (null != loginUser) {
            // First choice of shortcut row; the check after initViews repeats it for Manager and
            // DepartMent positions.
            if (PositionType.Manager.getType().equals(loginUser.getPosition())) {
                managerLayout.setVisibility(View.VISIBLE);
                departLayout.setVisibility(View.GONE);
            } else {
                managerLayout.setVisibility(View.GONE);
                departLayout.setVisibility(View.VISIBLE);
            }
            // A non-empty cache skips the network request entirely. Sorting first matters: element
            // 0 after sorting becomes the default department whose name is shown and whose
            // employees are loaded.
            if (AppConstants.nodeList != null && AppConstants.nodeList.size() > 0) {
                nodes = (ArrayList<NodeResource>) AppConstants.nodeList;
                Collections.sort(nodes);
                if (nodes.size() > 0) {
                    showCompanyName(nodes.get(0).getCurId(), nodes);
                    loadEmployees(nodes.get(0).getCurId());
                }
            } else {
                // No cached nodes, so fetch the departments; the converted nodes are stored in
                // AppConstants.nodeList for later screens and then handled like the cached case.
                HttpUtils.getInstance().post(
                        true,
                        ContactsActivity.this,
                        "https://server.example/gs/biz/company/viewDeparts",
                        RequestJsonBuilder
                                .getInstance(
                                        MibelixApplication.appContext)
                                .buildBaseJson(),
                        new MyResponseHandler<DepartBean>(new DepartBean(),
                                false, ContactsActivity.this) {
                            @Override
                            protected void onEvent(Event event) {
                                if (event.isSuccess()) {
                                    ArrayList data = (ArrayList) event
                                            .getReturnParamAtIndex(0);
                                    // With null data, nodes stays empty, so the popup tree and the
                                    // shortcut intents get an empty list and no employees are
                                    // loaded.
                                    if (data != null) {
                                        ArrayList<NodeResource> departNodes = CommonUtils
                                                .departToNodes(data);
                                        AppConstants.nodeList = departNodes;
                                        nodes = (ArrayList<NodeResource>) AppConstants.nodeList;
                                        Collections.sort(nodes);
                                        if (nodes.size() > 0) {
                                            showCompanyName(nodes.get(0).getCurId(), nodes);
                                            loadEmployees(nodes.get(0).getCurId());
                                        }
                                    }
                                } else {
                                    // Failure only shows the event's message; nodes stays as it
                                    // was.
                                    CommonUtils.showEventMessage(event);
                                }
                            }
                        });

            }
        }
        initViews();
        if (null != loginUser) {
            // Admin is a string flag compared to "true", so any other value, including null,
            // counts as not admin.
            if ("true".equals(loginUser.getAdmin())
                    || PositionType.Manager.getType().equals(loginUser.getPosition())) {
                canManage = true;
            } else {
                canManage = false;
            }
            if ("true".equals(loginUser.getAdmin())
                    || PositionType.Manager.getType().equals(loginUser.getPosition())
                    || PositionType.DepartMent.getType().equals(loginUser.getPosition())) {
                canViewAll = true;
            } else {
                canViewAll = false;
            }
        }
        titleView.setText("联系人");// 设置标题文字
        // Both branches below end with the month tab selected. On a first visit the add row is
        // hidden and the week and year tabs are disabled, but the status check in onResume can
        // show and enable them again.
        weekButton.setSelected(true);
        yearButton.setSelected(false);
        monthButton.setSelected(false);
        if (firstTime) {
            addLayout.setVisibility(View.GONE);
            weekButton.setEnabled(false);
            yearButton.setEnabled(false);
            weekButton.setSelected(true);
            yearButton.setSelected(false);
            monthButton.setSelected(true);
        } else {
            addLayout.setVisibility(View.VISIBLE);
            weekButton.setEnabled(true);
            yearButton.setEnabled(true);
            weekButton.setSelected(false);
            yearButton.setSelected(false);
            monthButton.setSelected(true);
        }
        // Users who cannot view all get the restricted layout and lose the month and week tabs,
        // leaving only the year tab.
        if (canViewAll) {
            monthButton.setVisibility(View.VISIBLE);
            weekButton.setVisibility(View.VISIBLE);
            tarLayout.setVisibility(View.VISIBLE);
            restrictedLayout.setVisibility(View.GONE);
        } else {
            monthButton.setVisibility(View.GONE);
            weekButton.setVisibility(View.GONE);
            tarLayout.setVisibility(View.GONE);
            restrictedLayout.setVisibility(View.VISIBLE);
        }
        // Only Manager and DepartMent positions change the rows here; any other position keeps the
        // choice made earlier in onCreate.
        if (null != loginUser && loginUser.getPosition().equals(PositionType.Manager.getType())) {
            managerLayout.setVisibility(View.VISIBLE);
            departLayout.setVisibility(View.GONE);
        } else if (null != loginUser && loginUser.getPosition().equals(PositionType.DepartMent.getType())) {
            managerLayout.setVisibility(View.GONE);
            departLayout.setVisibility(View.VISIBLE);
        }
        if (null != loginUser && ("true".equals(loginUser.getAdmin()) || PositionType.Manager.getType().equals(loginUser.getPosition()))) {
            personLabel.setVisibility(View.VISIBLE);
        } else {
            personLabel.setVisibility(View.GONE);
        }
        personLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ContactsActivity.this, CompanyPersonCreateActivity.class));
            }
        });
        companySelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Nothing happens while a popup is already showing. Otherwise a new tree view and
                // window are built from the current nodes, so a reload of nodes is reflected the
                // next time it opens.
                if (companyPopup == null || !companyPopup.isShowing()) {
                    View popupView = getLayoutInflater()
                            .inflate(R.layout.popwindow_company, null);
                    NodeTreeView2 treeView;
                    RelativeLayout content = (RelativeLayout) popupView
                            .findViewById(R.id.rl_content);
                    treeView = new NodeTreeView2(
                            ContactsActivity.this, nodes, 0);
                    treeView.setOnNodeClickListener(new NodeTreeView2.OnNodeClickListener() {
                        @Override
                        public void onNodeSelected(Node accountTreeNode) {
                            departBean.setCompanyId(accountTreeNode.getCompanyId());
                            departBean.setDepartId(accountTreeNode.getCurId());
                            departBean.setDepartName(accountTreeNode.getTitle());
                            departBean.setParentDepartId(accountTreeNode.getParentId());
                            companySelect.setText(accountTreeNode.getValue());
                            loadEmployees(accountTreeNode.getCurId());
                            if (companyPopup != null && companyPopup.isShowing()) {
                                companyPopup.dismiss();
                            }
                        }
                    });
                    content.addView(treeView);
                    companySelect.getMeasuredWidth();
                    // Size is fixed at 200 by 320 dp, converted to pixels so it is the same on
                    // every screen density; the last argument makes the window focusable.
                    companyPopup = new PopupWindow(popupView, CommonUtils.dpToPx(ContactsActivity.this, 200), CommonUtils.dpToPx(ContactsActivity.this, 320), true);
                    companyPopup.setFocusable(true);
                    companyPopup.setBackgroundDrawable(new BitmapDrawable());
                    companyPopup.setOutsideTouchable(false);
                    // Anchored under the company label with no offset.
                    companyPopup.showAsDropDown(companySelect, 0, 0);
                }
            }
        });

        employeeAdapter = new EmployeeAdapter(ContactsActivity.this, employees, canManage);
        // After a delete, reload the department picked in the popup; if none was picked, reload
        // the first node, and do nothing when there are no nodes.
        employeeAdapter.setDeleteListener(new EmployeeAdapter.OnDeleteListener() {
            @Override
            public void onDelete() {
                if (departBean.getDepartId() != null) {
                    loadEmployees(departBean.getDepartId());
                } else {
                    if (nodes.size() > 0) {
                        loadEmployees(nodes.get(0).getCurId());
                    }
                }
            }
        });
        employeeListView.setAdapter(employeeAdapter);

        employeeListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
        });

        // Shows the row position in a toast and returns false, so the long click is not marked as
        // consumed.
        employeeListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view,
                                                   int position, long id) {
                        Toast.makeText(ContactsActivity.this, position + " long click",
                                Toast.LENGTH_LONG).show();
                        return false;
                    }
                });

        groupAdapter = new GroupAdapter(this, filteredGroups);
        groupListView.setAdapter(groupAdapter);
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(ContactsActivity.this, ChatActivity.class);
                // Passes the tapped group's huanxin_id to ChatActivity under the key it reads.
                intent.putExtra("key_ChatActivity_id", filteredGroups.get(position).getHuanxin_id());
                startActivity(intent);
            }
        });
        createButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CreateQunActivity.class);
                startActivity(intent);
            }
        });
        // Only afterTextChanged acts. Matching is a case-sensitive substring test on the group
        // name: for example "dev" matches "devteam" but not "Dev". Because the filter reads
        // groups, which onResume fills, typing before that request returns finds nothing.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String search = s.toString();
                // Empty text hands the full list back to the adapter instead of filtering.
                if (TextUtils.isEmpty(search)) {
                    groupAdapter.setGroups(groups);
                } else {
                    // Refill the adapter's own list in place and notify, so the rows and the
                    // indexes used by item clicks stay in step.
                    filteredGroups.clear();
                    for (GroupBean groupBean : groups) {
                        if (groupBean.getGroup_name().contains(search)) {
                            filteredGroups.add(groupBean);
                        }
                    }
                    groupAdapter.notifyDataSetChanged();
                }
            }
        });

        // All tabs and shortcut labels share the activity's onClick switch.
        yearButton.setOnClickListener(this);
        monthButton.setOnClickListener(this);
        weekButton.setOnClickListener(this);

        manager1Label.setOnClickListener(this);
        manager2Label.setOnClickListener(this);
        manager3Label.setOnClickListener(this);

        depart1Label.setOnClickListener(this);
        depart2Label.setOnClickListener(this);
        depart3Label.setOnClickListener(this);
        depart4Label.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the group list is fetched again each time the user comes back
        // to this screen.
        HttpUtils.getInstance().post(false, getApplicationContext(), "https://server.example/gs/biz/group/query",
                RequestJsonBuilder.getInstance(ContactsActivity.this).buildBaseJson(),
                new MyResponseHandler<GroupBean>(new GroupBean(), false, ContactsActivity.this) {

                    @SuppressWarnings("unchecked")
                    @Override
                    protected void onEvent(Event event) {
                        if (event.isSuccess()) {
                            List<GroupBean> data1 = (List<GroupBean>) event
                                    .getReturnParamAtIndex(0);
                            if (data1 != null) {
                                // The full list is replaced rather than appended to, and the
                                // adapter gets the new data; the current search text is not
                                // applied to it here.
                                groups.clear();
                                groups.addAll(data1);
                                groupAdapter.setGroups(data1);
                            }
                        } else {
                            CommonUtils.showEventMessage(event);
                        }
                    }
                });

        // The registration status decides whether the add row shows and whether the week and year
        // tabs can be used.
        HttpUtils.getInstance().post(true, getApplicationContext(),
                "https://server.example/gs/biz/employee/qryRegisterStatus",
                RequestJsonBuilder.getInstance(getApplicationContext())
                        .buildBaseJson(),
                new MyResponseHandler<LoginStatusBean>(new LoginStatusBean(),
                        true, ContactsActivity.this) {

                    @Override
                    protected void onEvent(com.mibelix.problem.net.Event event) {
                        if (event.isSuccess()) {
                            LoginStatusBean result = (LoginStatusBean) event
                                    .getReturnParamAtIndex(0);
                            // An empty status leaves the views as onCreate set them.
                            if (!TextUtils.isEmpty(result.getStatus())) {
                                if (result.getStatus().equals(
                                        LoginStatus.UNADDPERSON.getStatus())) {
                                    // The UNADDPERSON status hides the add row, disables the week
                                    // and year tabs and forces the month tab selected.
                                    addLayout.setVisibility(View.GONE);
                                    weekButton.setEnabled(false);
                                    yearButton.setEnabled(false);
                                    monthButton.setSelected(true);
                                } else {
                                    addLayout.setVisibility(View.VISIBLE);
                                    weekButton.setEnabled(true);
                                    yearButton.setEnabled(true);
                                    // On a first visit, back presses are ignored, so this click is
                                    // the way forward: it opens MainActivity and finishes this
                                    // screen.
                                    if (firstTime) {
                                        addLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(ContactsActivity.this, MainActivity.class);
                                                startActivity(intent);
                                                ContactsActivity.this.finish();
                                            }
                                        });
                                    }
                                }
                            }
                        } else {
                            CommonUtils.showEventMessage(event);
                        }
                    }
                });

    }

    /**
     * Shows the value of the first node whose curId matches; when none matches, the label keeps
     * its current text.
     */
    private void showCompanyName(String curId, List<NodeResource> nodes) {
        for (NodeResource node : nodes) {
            if (curId.equals(node.getCurId())) {
                companySelect.setText(node.getValue());
                break;
            }
        }
    }

    /**
     * On a first visit back is swallowed on purpose, so this screen can only be left through the
     * navigation it offers.
     */
    @Override
    public void onBackPressed() {
        if (!firstTime) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any error from unregistering is swallowed, so teardown always finishes.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable t) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Week tab: only the restricted layout shows.
            case R.id.weekTar:
                restrictedLayout.setVisibility(View.VISIBLE);
                tarLayout.setVisibility(View.GONE);
                yearLayout.setVisibility(View.GONE);
                weekButton.setSelected(true);
                monthButton.setSelected(false);
                yearButton.setSelected(false);
                break;
            case R.id.mouthTar:
                // Month tab has three cases. Admin managers see the full manager row. Non-admin
                // managers, for example position Manager with admin "false", see it with the first
                // manager label hidden. Everyone else sees the department row. Nothing in this
                // class makes the first manager label visible again once hidden.
                if (PositionType.Manager.getType().equals(loginUser.getPosition())
                        && "true".equals(loginUser.getAdmin())) {
                    tarLayout.setVisibility(View.VISIBLE);
                    managerLayout.setVisibility(View.VISIBLE);
                    departLayout.setVisibility(View.GONE);
                } else if (PositionType.Manager.getType().equals(loginUser.getPosition())) {
                    tarLayout.setVisibility(View.VISIBLE);
                    managerLayout.setVisibility(View.VISIBLE);
                    departLayout.setVisibility(View.GONE);
                    manager1Label.setVisibility(View.GONE);
                } else {
                    tarLayout.setVisibility(View.VISIBLE);
                    departLayout.setVisibility(View.VISIBLE);
                    managerLayout.setVisibility(View.GONE);
                    manager1Label.setVisibility(View.GONE);
                }
                restrictedLayout.setVisibility(View.GONE);
                yearLayout.setVisibility(View.GONE);
                weekButton.setSelected(false);
                monthButton.setSelected(true);
                yearButton.setSelected(false);
                break;
            case R.id.yearTar:
                // The layout switch waits for the IM login callback, but the tab selection below
                // changes at once, so the year tab can show as selected while the old layout is
                // still visible.
                ImLoginHelper.getInstance(ContactsActivity.this, new ImLoginHelper.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        yearLayout.setVisibility(View.VISIBLE);
                        tarLayout.setVisibility(View.GONE);
                        restrictedLayout.setVisibility(View.GONE);
                    }
                }).login2();
                weekButton.setSelected(false);
                monthButton.setSelected(false);
                yearButton.setSelected(true);
                break;
            // Each shortcut opens ContactInfoActivity with its ContactType and the whole node
            // list, passed as a Serializable extra.
            case R.id.tv_manager_1: {
                Intent intent = new Intent(ContactsActivity.this, ContactInfoActivity.class);
                intent.putExtra("key_ContactInfoActivity_type", ContactType.Manager1.getType());
                intent.putExtra("key_ContactInfoActivity_data", nodes);
                startActivity(intent);
            }
            break;
            case R.id.tv_manager_2: {
                Intent intent = new Intent(ContactsActivity.this, ContactInfoActivity.class);
                intent.putExtra("key_ContactInfoActivity_type", ContactType.Manager2.getType());
                intent.putExtra("key_ContactInfoActivity_data", nodes);
                startActivity(intent);
            }
            break;
            case R.id.tv_manager_3: {
                Intent intent = new Intent(ContactsActivity.this, ContactInfoActivity.class);
                intent.putExtra("key_ContactInfoActivity_type", ContactType.Manager3.getType());
                intent.putExtra("key_ContactInfoActivity_data", nodes);
                startActivity(intent);
            }
            break;
            case R.id.tv_depart_1: {
                Intent intent = new Intent(ContactsActivity.this, ContactInfoActivity.class);
                intent.putExtra("key_ContactInfoActivity_type", ContactType.Depart1.getType());
                intent.putExtra("key_ContactInfoActivity_data", nodes);
                startActivity(intent);
            }
            break;
            case R.id.tv_depart_2: {
                Intent intent = new Intent(ContactsActivity.this, ContactInfoActivity.class);
                intent.putExtra("key_ContactInfoActivity_type", ContactType.Depart2.getType());
                intent.putExtra("key_ContactInfoActivity_data", nodes);
                startActivity(intent);
            }
            break;
            case R.id.tv_depart_3: {
                // Opens the third department view only if some node's parent id equals the user's
                // department id; otherwise a toast says there is no subordinate department.
                boolean hasChild = false;
                for (NodeResource nodeResource : nodes) {
                    if (loginUser.getDepartId().equals(nodeResource.getParentId())) {
                        hasChild = true;
                        break;
                    }
                }
                if (hasChild) {
                    Intent intent = new Intent(ContactsActivity.this, ContactInfoActivity.class);
                    intent.putExtra("key_ContactInfoActivity_type", ContactType.Depart3.getType());
                    intent.putExtra("key_ContactInfoActivity_data", nodes);
                    startActivity(intent);
                } else {
                    CommonUtils.showToast("没有下属部门");
                }
            }
            break;
            case R.id.tv_depart_4: {
                Intent intent = new Intent(ContactsActivity.this, ContactInfoActivity.class);
                intent.putExtra("key_ContactInfoActivity_type", ContactType.Depart4.getType());
                intent.putExtra("key_ContactInfoActivity_data", nodes);
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Queries the employees of one department, sending an empty string as the second request
     * argument.
     */
    void loadEmployees(String departId) {
        HttpUtils.getInstance().post(
                true,
                getApplicationContext(),
                "https://server.example/gs/biz/employee/viewEmployees", RequestJsonBuilder
                        .getInstance(
                                getApplicationContext()).buildViewDepartEmployeeJson(departId, ""),
                new MyResponseHandler<EmployeeBean>(new EmployeeBean(),
                        true, ContactsActivity.this) {
                    @Override
                    protected void onEvent(Event event) {
                        if (event.isSuccess()) {
                            List<EmployeeBean> data = (List<EmployeeBean>) event.getReturnParamAtIndex(0);
                            // On success the adapter is cleared first, so a null or empty result
                            // leaves an empty list. On failure the previous rows stay and only the
                            // message is shown.
                            employeeAdapter.clear();
                            if (data != null && data.size() > 0) {
                                employeeAdapter.setEmployees(data);
                            }
                        } else {
                            CommonUtils.showEventMessage(event);
                        }
                    }
                });
    }

    /**
     * Builds a single delete item on a red background.
     */
    SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(ContactsActivity.this);
            deleteItem.setBackground(new ColorDrawable(Color.rgb(253,
                    59, 45)));
            // set width of an item (px)
            deleteItem.setWidth((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 66, getResources()
                            .getDisplayMetrics()));
            deleteItem.setTitle("删除");// item title
            // 设置居中
            deleteItem.setCenter();
            //设置item宽度自适应内容
            deleteItem.setAutoWidth();
            menu.addMenuItem(deleteItem);
        }
    };
}
