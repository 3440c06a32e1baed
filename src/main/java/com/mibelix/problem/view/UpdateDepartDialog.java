/*
 * Dialog for editing a department node. showForNode stores the node and shows the dialog, and
 * onCreate wires the buttons and the radio button. Confirm sends the node's company id, the typed
 * name, the parent id, the current id and a flag taken from the radio button to the depart update
 * endpoint. On success, the handler shows a toast, notifies the callback and dismisses the dialog.
 * On failure, it shows the event message and keeps the dialog open for another attempt.
 */
package com.mibelix.problem.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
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

public final class UpdateDepartDialog extends BaseDialog {

    EditText inputEdit;
    /**
     * Radio button whose checked state decides the flag sent on confirm.
     */
    RadioButton inDepartment;
    private RelativeLayout cancelButton;
    private RelativeLayout confirmButton;
    Node node;


    final class CancelClickListener implements View.OnClickListener {


        final UpdateDepartDialog dialog;

        @Override
        public final void onClick(View view) {
            dialog.dismiss();

        }

        CancelClickListener(UpdateDepartDialog dialog) {
            super();
            this.dialog = dialog;
        }
    }


    final class ConfirmClickListener implements View.OnClickListener {


        final UpdateDepartDialog dialog;

        @Override
        public final void onClick(View view) {

            // Empty text only shows a toast. With text present but no node set, nothing is sent
            // and nothing is shown.
            if (TextUtils.isEmpty(dialog.inputEdit.getText().toString())) {
                CommonUtils.showToast("请输入部门名称");
            } else {
                if(dialog.node!=null) {
                    // The flag defaults to "2" and becomes "1" only when the radio button is
                    // checked. It is sent as a string.
                    String inDepart = "2";
                    if(dialog.inDepartment.isChecked()){
                        inDepart = "1";
                    }
                    // The argument order passed to buildUpdateDepartJson is company id, new name,
                    // parent id, current id, flag. The dialog's context must be a BaseActivity for
                    // the handler cast.
                    HttpUtils.getInstance().post(true, dialog.context, "https://www.service.example/gs/biz/company/updateDepart", RequestJsonBuilder.getInstance(dialog.context).buildUpdateDepartJson(dialog.node.getCompanyId(),dialog.inputEdit.getText().toString(),dialog.node.getParentId(),dialog.node.getCurId(),inDepart),
                            new UpdateDepartResponseHandler(this, new EmptyBaseBean(), (BaseActivity) dialog.context));
                }
            }

        }

        final class UpdateDepartResponseHandler extends MyResponseHandler<EmptyBaseBean> {

            final ConfirmClickListener listener;

            @Override
            protected final void onEvent(Event loadEvent) {
                // The callback is notified before the dialog is dismissed, and only when one is
                // set.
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

            UpdateDepartResponseHandler(ConfirmClickListener loadEvent, EmptyBaseBean targetBean, BaseActivity baseActivity) {
                super(targetBean, true, baseActivity);
                listener = loadEvent;
            }
        }

        ConfirmClickListener(UpdateDepartDialog dialog) {
            super();
            this.dialog = dialog;
        }
    }


    public UpdateDepartDialog(Context context) {
        super(context);
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_updatedepart);
        dismissOnContentClick();
        cancelButton = (RelativeLayout) findViewById(R.id.mrl_dialog_cancel);
        confirmButton = (RelativeLayout) findViewById(R.id.mrl_dialog_confirm);
        inputEdit = (EditText) findViewById(R.id.edt_update);
        // All lookups happen in onCreate, so these fields are null until the first show.
        inDepartment = (RadioButton) findViewById(R.id.in_department);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));

    }

    /**
     * The node must be stored before show so that a confirm during this showing uses it. A later
     * call replaces it.
     */
    public final void showForNode( Node node) {
        this.node = node;
        show();
    }

}
