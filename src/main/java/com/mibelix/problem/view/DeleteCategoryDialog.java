/*
 * Asks the user to confirm deleting a category Node and, on confirm, posts the node's curId to the
 * category delete endpoint through HttpUtils. showCategory stores the node before showing the
 * dialog, and onCreate reads it to build the prompt text. A successful response notifies the
 * inherited callback and closes the dialog. On failure the error is shown and the dialog stays
 * open.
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
 * 删除分类
 */
public final class DeleteCategoryDialog extends BaseDialog {

    private RelativeLayout cancelLayout;
    private RelativeLayout confirmLayout;
    private TextView messageView;
    public DeleteCategoryDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_deletecategory);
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
        // Reads the node set by showCategory. On the first show, onCreate runs inside show(),
        // which is after that assignment.
        if(category != null){
            messageView.setText("确认删除 "+category.getValue());
        }
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no node, confirm does nothing and the dialog stays open.
                if(category != null){
                    // 提交删除数据
                    deletCategory(category.getCurId());
                }

            }
        });


    }

    Node category;
    /**
     * Assigns the node before show() so that onCreate, which runs on the first show, can see it.
     */
    public void showCategory(Node node){
        this.category = node;
        show();
    }

    private void deletCategory(String curId){
        // The response handler casts context to BaseActivity, so this dialog must be created with
        // a BaseActivity context or the cast throws ClassCastException.
        HttpUtils.getInstance().post(true,context, "https://api.service.example/gs/biz/category/delete",
                RequestJsonBuilder.getInstance(context).buildDeleteCategoryJson(curId),new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(),true,(BaseActivity)context){

            @Override
            protected void onEvent(Event event) {
                // The dialog is dismissed only on success and after the callback, so a failed
                // delete leaves it open for another try.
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
