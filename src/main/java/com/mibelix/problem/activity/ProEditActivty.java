/*
 * Edits the name and category of an existing process passed in the intent, then posts the change
 * to the simpleUpdate endpoint. Tapping the category field fetches the category list, turns each
 * entry into a NodeResource and shows them as a tree in a drop-down PopupWindow. Picking a node
 * overwrites the shared category field. category starts as the process's current category, so
 * saving without picking keeps that category. Without the intent extra the fields stay empty and
 * saving does nothing.
 */
package com.mibelix.problem.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.Node;
import com.mibelix.problem.bean.NodeResource;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.net.bean.response.LiuChengBean;
import com.mibelix.problem.net.bean.response.ProcessBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.mibelix.problem.view.NodeTreeView2;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_pro_edit)
public class ProEditActivty extends BaseActivity {

    /**
     * Drop-down that holds the category tree; it is kept so that another tap while it is showing
     * does not open a second one.
     */
    PopupWindow popupWindow;

    @ViewInject(R.id.pro_type)
    TextView typeText;
    @ViewInject(R.id.edt_content)
    private EditText nameEdit;

    /**
     * Process being edited, read from "key_ProEditActivty_data"; null means there is nothing to
     * save.
     */
    private ProcessBean process;

    /**
     * Category sent on save: seeded from the process, then replaced by whatever node is picked in
     * the tree.
     */
    LiuChengBean category = new LiuChengBean();
    /**
     * Flat node list that is rebuilt on each successful category fetch and handed to the tree
     * view.
     */
    List<NodeResource> nodes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        process = (ProcessBean) getIntent().getSerializableExtra("key_ProEditActivty_data");
        if (process != null){
            category.setId(process.getCategory_id());
            category.setName(process.getCategory_name());
        }

        titleText.setText("修改流程名称和分类");
        typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the category field sends a fresh list request; the popup appears
                // only after a successful response.
                HttpUtils.getInstance().post(false, ProEditActivty.this, "https://www.service.example/gs/biz/category/list", RequestJsonBuilder.getInstance(ProEditActivty.this).buildBaseJson(), new MyResponseHandler<LiuChengBean>(new LiuChengBean(), false, ProEditActivty.this) {
                    @Override
                    protected void onEvent(Event event) {
                        if (event.isSuccess()){
                            // The first return parameter is cast to a list of categories; a null
                            // list ends handling without showing the popup.
                            List<LiuChengBean> liuChengBeans= (List<LiuChengBean>) event.getReturnParamAtIndex(0);
                            if (liuChengBeans==null) {
                                return;
                            }
                            // Cleared first so that repeated fetches do not duplicate entries in
                            // the tree.
                            nodes.clear();
                            for (LiuChengBean bean : liuChengBeans) {
                                NodeResource node=new NodeResource();
                                node.setParentId(bean.getParent_id());//父节点
                                node.setCurId(bean.getId());//当前节点id
                                node.setValue(bean.getName());
                                node.setTitle(bean.getName());//标题
                                node.setCompanyId(bean.getCompany_id());//公司id
                                nodes.add(node);
                            }
                            showPopup(typeText,nodes);
                        }

                    }
                });
            }
        });

        // Prefills the name field and the category label from the passed process.
        if (process!=null){
            nameEdit.setText(process.getProcessmap_name());
            typeText.setText(process.getCategory_name());
        }
    }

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

    @OnClick(2131231127)
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.registBt:
                // Without a process there is no id to update, so the tap is ignored.
                if (process==null){
                    return;
                }
                // The update carries the process id, the current text of the name field and
                // category.getId(), which stays the original id unless a tree node was picked. On
                // success it shows a toast and closes; otherwise it shows the event's message.
                HttpUtils.getInstance().post(true, getApplicationContext(), "https://www.service.example/gs/biz/process/simpleUpdate", RequestJsonBuilder.getInstance(getApplicationContext()).buildUpdateProcessJson(process.getProcessmap_id(),nameEdit.getText().toString(),category.getId()), new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), true, ProEditActivty.this) {
                    @Override
                    protected void onEvent(Event event) {
                        if(event.isSuccess()){
                            CommonUtils.showToast("更新成功");
                            finish();
                        }else{
                            CommonUtils.showEventMessage(event);
                        }
                    }
                });
                break;
        }
    }

    private void showPopup(TextView text, List<NodeResource> nodes) {
        // A new window is built only when none is showing, so repeated taps do not stack popups.
        if (popupWindow == null || !popupWindow.isShowing()) {
            View view = getLayoutInflater().inflate(R.layout.popwindow_company, null);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_content);
            NodeTreeView2 treeView = new NodeTreeView2(this, nodes, 0);
            treeView.setOnNodeClickListener(new NodeTreeView2.OnNodeClickListener() {
                @Override
                public void onNodeSelected(Node node) {
                    // Copies the picked node's company, id, title and parent into category so the
                    // next save uses them. It then shows the node's value in the field and closes
                    // the popup.
                    category.setCompany_id(node.getCompanyId());
                    category.setId(node.getCurId());
                    category.setName(node.getTitle());
                    category.setParent_id(node.getParentId());

                    typeText.setText(node.getValue());
                    if (popupWindow != null&&popupWindow.isShowing())
                        popupWindow.dismiss();
                }
            });
            layout.addView(treeView);

            int wInPx = text.getMeasuredWidth();
            // Fixed size of 200 by 250 dp, converted to pixels for the screen density; the final
            // true makes the window focusable.
            popupWindow = new PopupWindow(view, CommonUtils.dpToPx(getApplicationContext(), 200), CommonUtils.dpToPx(getApplicationContext(), 250), true);
            popupWindow.setFocusable(true);
            // A background drawable is set because PopupWindow on older Android versions needs one
            // before the back key or an outside touch can dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(false);
            // Anchors the popup directly below the category field with no offset.
            popupWindow.showAsDropDown(text, 0, 0);
        }
    }
}
