/*
 * Asks the user to confirm deleting a department Node and, on confirm, posts the node's curId to
 * the department delete endpoint through HttpUtils. showDepartment stores the node before showing
 * the dialog, and onCreate reads it to build the prompt text. A successful response notifies the
 * inherited callback and closes the dialog. On failure the error message is shown and the dialog
 * stays open.
 */
package com.mibelix.problem.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.bean.Node;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;

/**
 * 删除部门
 */
public final class DeleteDepartmentDialog extends BaseDialog {

    private RelativeLayout cancelLayout;
    private RelativeLayout confirmLayout;
    private TextView messageView;
    public DeleteDepartmentDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete);
        dismissOnContentClick();
        cancelLayout = (RelativeLayout) findViewById(R.id.mrl_dialog_cancel);
        confirmLayout = (RelativeLayout) findViewById(R.id.mrl_dialog_confirm);
        messageView = (TextView) findViewById(R.id.tv_delete);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Uses the node set by showDepartment, which is assigned before show() triggers onCreate.
        if(department != null){
            messageView.setText("确认删除 "+department.getValue());
        }
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no department set, confirm does nothing and the dialog stays open.
                if(department != null){
                    // 提交删除数据
                    deleteCompany(department.getCurId());
                }

            }
        });


    }

    Node department;
    /**
     * Assigns the node before show() so that onCreate can read it on the first show.
     */
    public void showDepartment(Node node){
        this.department = node;
        show();
    }

    private void deleteCompany(String curId){
        // The request body comes from buildDeleteDepartJson. The handler casts context to
        // BaseActivity, so the dialog needs a BaseActivity context.
        HttpUtils.getInstance().post(true,context, "https://api.service.example/gs/biz/company/deleteDepart",
                RequestJsonBuilder.getInstance(context).buildDeleteDepartJson(curId),new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(),true,(BaseActivity)context){

            @Override
            protected void onEvent(Event event) {
                // Only a successful response triggers the callback and the dismiss. A failure
                // keeps the dialog open and shows the event message.
                if (event.isSuccess()) {
                    CommonUtils.showToast("删除成功");
                    // 页面刷新
                    if(callback != null){
                        callback.onConfirmed();
                    }
                    dismiss();
                } else {
                    CommonUtils.showEventMessage(event);
                }
            }
        });
    }
}
