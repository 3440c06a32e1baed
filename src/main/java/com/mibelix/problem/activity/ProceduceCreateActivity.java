/*
 * Creates a new process from a typed name and a category chosen from a tree. Tapping the category
 * field loads the category list, converts it into NodeResource items and shows them in a drop-down
 * PopupWindow; selecting a node fills the shared category field. The confirm button checks that
 * both a name and a category id are present before posting to the add endpoint, and it closes the
 * screen on success. Touching the content layout hides the soft keyboard.
 */
package com.mibelix.problem.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.mibelix.problem.view.NodeTreeView2;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_create_proceduce)
public class ProceduceCreateActivity extends BaseActivity {

    /**
     * Drop-down that holds the category tree; it is kept so that a tap while it is showing does
     * not open another.
     */
    PopupWindow popupWindow;

    @ViewInject(R.id.pro_type)
    TextView typeText;
    @ViewInject(R.id.pro_name)
    private EditText nameEdit;
    @ViewInject(R.id.ll_content)
    private LinearLayout contentLayout;


    /**
     * Holds the chosen category; its id stays empty until a node is picked, which blocks the
     * confirm step.
     */
    LiuChengBean category=new LiuChengBean();
    /**
     * Flat list of tree nodes, rebuilt from scratch on each successful fetch.
     */
    List<NodeResource> nodes=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();

        titleText.setText("添加新流程名");

        typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new list request; nothing is shown unless the request succeeds
                // with a non-null list.
                HttpUtils.getInstance().post(false,ProceduceCreateActivity.this, "https://www.service.example/gs/biz/category/list", RequestJsonBuilder.getInstance(ProceduceCreateActivity.this).buildBaseJson(), new MyResponseHandler<LiuChengBean>(new LiuChengBean(),false,ProceduceCreateActivity.this) {
                    @Override
                    protected void onEvent(Event event) {
                        if(event.isSuccess()){
                            List<LiuChengBean> liuChengBeans= (List<LiuChengBean>) event.getReturnParamAtIndex(0);
                            if (liuChengBeans==null) {

                                return;
                            }
                            // Cleared so that fetching again does not duplicate tree entries.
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
                            // The keyboard is first requested and then hidden through the field's
                            // window token, so it is down before the popup opens below the field.
                            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            manager.showSoftInput(typeText, InputMethodManager.SHOW_FORCED);
                            manager.hideSoftInputFromWindow(typeText.getWindowToken(), 0); //隐藏键盘

                            showPopup(typeText,nodes);
                        }

                    }
                });
            }
        });

//隐藏键盘
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            // Returning false leaves the touch unconsumed, so the layout's normal touch handling
            // still runs after the keyboard is hidden.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                return false;
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any unregister failure is swallowed so that teardown finishes.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable ex) {
            // ignored
        }
    }

    @OnClick({2131230847, 2131231108})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.conformBt:

                // TextUtils.isEmpty treats both null and "" as empty, so a blank name stops the
                // request and shows a prompt.
                if (TextUtils.isEmpty(nameEdit.getText().toString())){
                    CommonUtils.showToast("输入流程名称");
                    return;
                }
                // category.getId() stays empty until onNodeSelected runs. For example, typing a
                // name without picking a category shows the select prompt, and no request is sent.
                if (TextUtils.isEmpty(category.getId())){
                    CommonUtils.showToast("选择分类");
                    return;
                }

                // Sends the chosen category id together with the typed name. On success it shows a
                // toast and finishes; otherwise it shows the event's message and the screen stays
                // open.
                HttpUtils.getInstance().post(true, getApplicationContext(), "https://www.service.example/gs/biz/process/add", RequestJsonBuilder.getInstance(getApplicationContext()).buildAddProcessJson(category.getId(),nameEdit.getText().toString()), new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, ProceduceCreateActivity.this) {
                    @Override
                    protected void onEvent(Event event) {
                        if(event.isSuccess()){
                            CommonUtils.showToast("添加成功");
                            finish();
                        }else{
                            CommonUtils.showEventMessage(event);
                        }
                    }
                });

                break;
        }
    }

    private void showPopup(TextView text ,List<NodeResource> nodes){
        // A new popup is built only when none is showing, so taps made while it is displayed do
        // not stack windows.
        if (popupWindow==null||!popupWindow.isShowing()){
            View  view = getLayoutInflater().inflate(R.layout.popwindow_company,
                    null);
            RelativeLayout layout=(RelativeLayout) view.findViewById(R.id.rl_content);
            NodeTreeView2 treeView=new NodeTreeView2(this,nodes,0);
            treeView.setOnNodeClickListener(new NodeTreeView2.OnNodeClickListener() {
                @Override
                public void onNodeSelected(Node node) {

                    // Stores the picked node's company, id, title and parent into category, which
                    // the confirm check and request read. It then shows the node's value in the
                    // field and closes the popup.
                    category.setCompany_id(node.getCompanyId());
                    category.setId(node.getCurId());
                    category.setName(node.getTitle());
                    category.setParent_id(node.getParentId());

                    typeText.setText(node.getValue());
                    if (popupWindow!=null&&popupWindow.isShowing())
                        popupWindow.dismiss();
                }
            });
            layout.addView(treeView);

            int	wInPx	= text.getMeasuredWidth();
            // Fixed size of 200 by 250 dp, converted to pixels for the screen density; true makes
            // the window focusable.
            popupWindow = new PopupWindow(view, CommonUtils.dpToPx(getApplicationContext(),200),
                    CommonUtils.dpToPx(getApplicationContext(),250),true);
            popupWindow.setFocusable(true);
            // An empty background is set because PopupWindow on older Android versions needs one
            // to be dismissed by the back key.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(false);
            // Shown directly under the category field with zero offset.
            popupWindow.showAsDropDown(text,0,0);
        }
    }
}
