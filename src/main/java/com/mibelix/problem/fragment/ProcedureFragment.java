/*
 * Lists processes fetched from a server and lets the user narrow that list by picking a category
 * from a tree shown in a popup. On every resume the fragment reloads either the full list or the
 * list for the category stored in selectedCategory, which the popup's node-click handler fills in.
 * Both loaders refill the one processes list the adapter was built on and then notify the adapter.
 * Users who fail the manage check see only processes with a non-empty chart XML, and the two add
 * buttons are hidden for them.
 */
package com.mibelix.problem.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.activity.ProceduceCreateActivity;
import com.mibelix.problem.activity.ProceduceTpyeCreateActivity;
import com.mibelix.problem.adapter.ProcessListAdapter;
import com.mibelix.problem.bean.Node;
import com.mibelix.problem.bean.NodeResource;
import com.mibelix.problem.bean.PositionType;
import com.mibelix.problem.bean.ProcessQuryType;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.LiuChengBean;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.net.bean.response.ProcessBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.mibelix.problem.view.NodeTreeView2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ProcedureFragment extends BaseFragment{
    @ViewInject(R.id.list_view)
    ListView listView;
    @ViewInject(R.id.pro_select)
    TextView selectCompanyView;
    @ViewInject(R.id.pro_add)
    private TextView addProcessTypeButton;
    @ViewInject(R.id.add_pro)
    private ImageView addProcessButton;
    ProcessListAdapter adapter;
    /**
     * The adapter holds this same list instance, so the loaders clear and refill it in place.
     * Assigning a new list here would leave the adapter showing stale rows.
     */
    List<ProcessBean> processes = new ArrayList<>();
    /**
     * Rebuilt from each category response and handed to the tree view in the popup.
     */
    List<NodeResource> nodeResources = new ArrayList<>();
    /**
     * While this has an empty id, onResume takes the unfiltered path. Once a tree node is picked,
     * its fields are copied in here, so later resumes keep reloading that category.
     */
    LiuChengBean selectedCategory = new LiuChengBean();
    /**
     * Kept so showCompanyPopup can skip opening a second popup while one is showing, and so a node
     * click can dismiss it.
     */
    PopupWindow popupWindow;
    /**
     * Computed once in onCreateView from the stored user. It decides both button visibility and
     * whether chartless processes are listed.
     */
    boolean canManage;
    private LoginBean loginUser;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_proceduce, container, false);
        ViewUtils.inject(this, view);
        // When nothing is stored under this key and the result is null, the null check below makes
        // canManage false.
        loginUser = PreferenceUtils.getObject(getActivity().getApplicationContext(), "KEY_LOGIN_USER", LoginBean.class);
        // Admins and managers may add processes and also see processes without a chart
        canManage = loginUser != null && ("true".equals(loginUser.getAdmin()) ||
                PositionType.Manager.getType().equals(loginUser.getPosition()) ||
                PositionType.DepartMent.getType().equals(loginUser.getPosition()) ||
                PositionType.ManagerCopy.getType().equals(loginUser.getPosition()) ||
                PositionType.DepartMentCopy.getType().equals(loginUser.getPosition())
        );
        // The adapter gets canManage along with the shared list, so it can render rows differently
        // for managers.
        adapter = new ProcessListAdapter(getActivity(), processes, canManage);
        listView.setAdapter(adapter);

        // Every tap fetches the categories again before the popup opens. Nothing is cached between
        // taps.
        selectCompanyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories();
            }
        });
        addProcessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProceduceCreateActivity.class);
                startActivity(intent);
            }
        });
        addProcessTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProceduceTpyeCreateActivity.class);
                startActivity(intent);
            }
        });

        if (canManage) {
            addProcessButton.setVisibility(View.VISIBLE);
            addProcessTypeButton.setVisibility(View.VISIBLE);
        } else {
            addProcessButton.setVisibility(View.GONE);
            addProcessTypeButton.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Loads all processes with no category filter. Runs on onResume when no category is selected,
     * so the list refreshes after returning from a create screen.
     */
    private void loadProcesses() {
        // The last argument is the category id; passing an empty string requests processes from
        // every category. The other query arguments match loadSelectedProcesses exactly.
        HttpUtils.getInstance().post(false, getActivity().getApplicationContext(),
                "https://service.example/gs/biz/process/list", RequestJsonBuilder.getInstance(getActivity().getApplicationContext()).buildListProcessJson(ProcessQuryType.COMPANY.getType(), "", "1", ""), new MyResponseHandler<ProcessBean>(new ProcessBean(), false, (BaseActivity) getActivity()) {
            @Override
            protected void onEvent(Event event) {
                if (event.isSuccess()) {
                    List<ProcessBean> processes = (List<ProcessBean>) event.getReturnParamAtIndex(0);
                    // A null list on success leaves the previous rows on screen, because the clear
                    // is inside this check.
                    if (processes != null) {
                        ProcedureFragment.this.processes.clear();
                        for (ProcessBean process : processes) {
                            // Non-managers only get processes whose chart XML is non-empty.
                            // Managers get every process returned.
                            if (!canManage) {
                                if (!TextUtils.isEmpty(process.getChart_xml())) {
                                    ProcedureFragment.this.processes.add(process);
                                }
                            } else {
                                ProcedureFragment.this.processes.add(process);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    CommonUtils.showEventMessage(event);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on first display and again after returning from either create screen, so a
        // newly created item shows up under the current filter.
        if (TextUtils.isEmpty(selectedCategory.getId())) {
            loadProcesses();
        } else {
            loadSelectedProcesses();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Turns each category into a tree node carrying its own id, its parent id and its company id,
     * with the name used as both value and title. On failure, or when the list is null, no popup
     * opens and no message is shown.
     */
    private void loadCategories() {
        HttpUtils.getInstance().post(false, getActivity().getApplicationContext(),
                "https://service.example/gs/biz/category/list", RequestJsonBuilder.getInstance(getActivity().getApplicationContext()).buildBaseJson(), new MyResponseHandler<LiuChengBean>(new LiuChengBean(), false, (BaseActivity) getActivity()) {
            @Override
            protected void onEvent(Event event) {
                if (event.isSuccess()) {
                    List<LiuChengBean> liuchengs = (List<LiuChengBean>) event.getReturnParamAtIndex(0);
                    if (liuchengs != null) {
                        nodeResources.clear();
                        for (LiuChengBean liucheng : liuchengs) {
                            NodeResource source = new NodeResource();
                            source.setParentId(liucheng.getParent_id());
                            source.setCurId(liucheng.getId());
                            source.setValue(liucheng.getName());
                            source.setTitle(liucheng.getName());
                            source.setCompanyId(liucheng.getCompany_id());
                            nodeResources.add(source);
                        }
                        // Anchors the popup to the category label; it opens only after a
                        // successful response.
                        showCompanyPopup(selectCompanyView, nodeResources);
                    }
                }
            }
        });
    }

    private void loadSelectedProcesses() {
        // Updates the label from the stored name before the request goes out, so the label is
        // correct even when this runs from onResume.
        if (!TextUtils.isEmpty(selectedCategory.getName())) {
            selectCompanyView.setText(selectedCategory.getName());
        }
        // If the id is empty, the ternary sends an empty string, which makes this request
        // identical to the one in loadProcesses.
        HttpUtils.getInstance().post(false, getActivity().getApplicationContext(),
                "https://service.example/gs/biz/process/list", RequestJsonBuilder.getInstance(getActivity().getApplicationContext()).buildListProcessJson(ProcessQuryType.COMPANY.getType(), "", "1", TextUtils.isEmpty(selectedCategory.getId())?"":selectedCategory.getId()), new MyResponseHandler<ProcessBean>(new ProcessBean(), false, (BaseActivity) getActivity()) {
            @Override
            protected void onEvent(Event event) {
                if (event.isSuccess()) {
                    List<ProcessBean> processes = (List<ProcessBean>) event.getReturnParamAtIndex(0);
                    // Unlike loadProcesses, the list is cleared before the null check, so a
                    // successful response with a null list empties the view.
                    ProcedureFragment.this.processes.clear();
                    if (processes != null) {
                        for (ProcessBean process : processes) {
                            if (!canManage) {
                                if (!TextUtils.isEmpty(process.getChart_xml())) {
                                    ProcedureFragment.this.processes.add(process);
                                }
                            } else {
                                ProcedureFragment.this.processes.add(process);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    CommonUtils.showEventMessage(event);
                }
            }
        });
    }


    private void showCompanyPopup(TextView textView, List<NodeResource> nodeResources) {
        // If a popup from an earlier tap is still showing, this call does nothing, so two popups
        // never stack.
        if (popupWindow == null || !popupWindow.isShowing()) {
            View popupView = getActivity().getLayoutInflater().inflate(R.layout.popwindow_company, null);
            RelativeLayout contentView = (RelativeLayout) popupView.findViewById(R.id.rl_content);

            // The tree is built from the node resources just loaded, so it reflects the latest
            // category response.
            NodeTreeView2 nodeTreeView = new NodeTreeView2(getActivity(), nodeResources, 0);
            nodeTreeView.setOnNodeClickListener(new NodeTreeView2.OnNodeClickListener() {
                @Override
                public void onNodeSelected(Node node) {
                    // Copying the node into selectedCategory is what makes onResume keep this
                    // filter afterwards.
                    selectedCategory.setCompany_id(node.getCompanyId());
                    selectedCategory.setId(node.getCurId());
                    selectedCategory.setName(node.getTitle());
                    selectedCategory.setParent_id(node.getParentId());
                    // The label text comes from the node's value, while loadSelectedProcesses uses
                    // the title. Both were set from the same category name in loadCategories, so
                    // they match.
                    selectCompanyView.setText(node.getValue());
                    // The filtered reload starts before the popup is dismissed; the response
                    // arrives asynchronously through the handler.
                    loadSelectedProcesses();
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });

            contentView.addView(nodeTreeView);
            textView.getMeasuredWidth();
            // Fixed size of 200 by 320 dp, converted to pixels for this device. Passing true makes
            // the popup take focus, so the node click handler receives input first.
            popupWindow = new PopupWindow(
                    popupView,
                    CommonUtils.dpToPx(getActivity(), 200.0F),
                    CommonUtils.dpToPx(getActivity(), 320.0F),
                    true);
            popupWindow.setFocusable(true);
            // An empty BitmapDrawable background lets a focusable popup be dismissed with the back
            // key on older Android versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Touches outside the popup are not delivered to it. With focus held, it closes on
            // back or after a node is selected.
            popupWindow.setOutsideTouchable(false);
            // Shown directly below the category label with no offset.
            popupWindow.showAsDropDown(textView, 0, 0);
        }
    }
}
