/*
 * Dialog for renaming a category node. showForNode stores the node and shows the dialog, and
 * onCreate wires the cancel and confirm buttons. Confirm posts the node's current id, the typed
 * text and the node's parent id to the category update endpoint. On success, the response handler
 * notifies the dialog's callback and closes the dialog. On failure, it shows the event message and
 * leaves the dialog open, so the text can be corrected and sent again.
 */
package com.mibelix.problem.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.mibelix.problem.R;
import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.bean.Node;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;

public final class UpdateCategoryDialog extends BaseDialog {

    EditText inputEdit;
    private RelativeLayout cancelButton;
    private RelativeLayout confirmButton;
    /**
     * Target node, set by showForNode before show and read when confirm is pressed.
     */
    Node node;


    final class CancelClickListener implements View.OnClickListener {


        final UpdateCategoryDialog dialog;

        @Override
        public final void onClick(View view) {
            dialog.dismiss();

        }

        CancelClickListener(UpdateCategoryDialog dialog) {
            super();
            this.dialog = dialog;
        }
    }


    final class ConfirmClickListener implements View.OnClickListener {


        final UpdateCategoryDialog dialog;

        @Override
        public final void onClick(View view) {

            // Empty text shows a toast and sends nothing; a null node is ignored without any
            // message.
            if (TextUtils.isEmpty(dialog.inputEdit.getText().toString())) {
                CommonUtils.showToast("请输入部门名称");
            } else {
                if(dialog.node!=null) {
                    // The dialog's context is cast to BaseActivity for the response handler, so
                    // this dialog must be created with a BaseActivity context or the cast throws.
                    HttpUtils.getInstance().post(true, dialog.context, "https://www.service.example/gs/biz/category/update", RequestJsonBuilder.getInstance(dialog.context).buildUpdateCategoryJson(dialog.node.getCurId(),dialog.inputEdit.getText().toString(),dialog.node.getParentId()),
                            new UpdateCategoryResponseHandler(this, new EmptyBaseBean(), (BaseActivity) dialog.context));
                }
            }

        }

        final class UpdateCategoryResponseHandler extends MyResponseHandler<EmptyBaseBean> {

            final ConfirmClickListener listener;

            @Override
            protected final void onEvent(Event loadEvent) {
                // The callback runs before dismiss, and only when one has been set.
                if (loadEvent.isSuccess()) {
                    CommonUtils.showToast("修改成功");
                    if(listener.dialog.callback!=null){
                        listener.dialog.callback.onConfirmed();
                    }
                    listener.dialog.dismiss();
                } else {
                    CommonUtils.showEventMessage(loadEvent);
                }
            }

            UpdateCategoryResponseHandler(ConfirmClickListener loadEvent, EmptyBaseBean targetBean, BaseActivity baseActivity) {
                super(targetBean, true, baseActivity);
                listener = loadEvent;
            }
        }

        ConfirmClickListener(UpdateCategoryDialog dialog) {
            super();
            this.dialog = dialog;
        }
    }


    public UpdateCategoryDialog(Context context) {
        super(context);
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Views are looked up only after setContentView, so these fields stay null until the first
        // show triggers onCreate.
        setContentView(R.layout.dialog_updatecategory);
        dismissOnContentClick();
        cancelButton = (RelativeLayout) findViewById(R.id.mrl_dialog_cancel);
        confirmButton = (RelativeLayout) findViewById(R.id.mrl_dialog_confirm);
        inputEdit = (EditText) findViewById(R.id.edt_update);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));

    }

    public final void showForNode( Node node) {
        this.node = node;
        show();
    }
}
