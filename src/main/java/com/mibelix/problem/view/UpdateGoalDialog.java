/*
 * Dialog for editing a goal's detail text. showForGoal stores the goal, fills the input with the
 * goal's current detail and shows the dialog. Confirm posts the goal's id, the edited text (passed
 * for two of the builder's arguments), and the goal's type, time type and start value to the goal
 * update endpoint. This dialog uses the owner activity rather than the context. Its response
 * handler dismisses the dialog before looking at the result, so a failure closes it as well as
 * showing the event message.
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
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.net.bean.response.GoalBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;

public final class UpdateGoalDialog extends BaseDialog {

    EditText inputEdit;
    private RelativeLayout cancelButton;
    private RelativeLayout confirmButton;
    /**
     * The goal being edited. It can be set before onCreate runs, which is why onCreate also fills
     * the input from it.
     */
    GoalBean goal;


    final class CancelClickListener implements View.OnClickListener {


        final UpdateGoalDialog dialog;

        @Override
        public final void onClick(View view) {
            dialog.dismiss();

        }

        CancelClickListener(UpdateGoalDialog dialog) {
            super();
            this.dialog = dialog;
        }
    }


    final class ConfirmClickListener implements View.OnClickListener {


        final UpdateGoalDialog dialog;

        @Override
        public final void onClick(View view) {

            // Empty text shows a toast and sends nothing; a null goal sends nothing.
            if (TextUtils.isEmpty(dialog.inputEdit.getText().toString())) {
                CommonUtils.showToast("请输入修改内容");
            } else {
                if(dialog.goal!=null) {
                    // getOwnerActivity() serves as the request context and is cast for the
                    // handler, so it must resolve to a BaseActivity when confirm is pressed.
                    HttpUtils.getInstance().post(true, dialog.getOwnerActivity(), "https://www.service.example/gs/biz/goal/update", RequestJsonBuilder.getInstance(dialog.getOwnerActivity()).buildUpdateGoalJson(dialog.goal.getObj_id(),dialog.inputEdit.getText().toString(),dialog.inputEdit.getText().toString(),dialog.goal.getObj_cs_type(),dialog.goal.getObj_time_type(),dialog.goal.getObj_duration_start()),
                            new UpdateGoalResponseHandler(this, new EmptyBaseBean(), (BaseActivity) dialog.getOwnerActivity()));
                }
            }

        }

        final class UpdateGoalResponseHandler extends MyResponseHandler<EmptyBaseBean> {

            final ConfirmClickListener listener;

            @Override
            protected final void onEvent(Event loadEvent) {
                // Dismissal happens first, on both outcomes. On success the callback, if set, is
                // notified, and no toast is shown.
                listener.dialog.dismiss();
                if (loadEvent.isSuccess()) {
                    if(listener.dialog.callback!=null){
                        listener.dialog.inputEdit.getText();
                        listener.dialog.callback.onConfirmed();
                    }
                } else {
                    CommonUtils.showEventMessage(loadEvent);
                }
            }

            UpdateGoalResponseHandler(ConfirmClickListener loadEvent, EmptyBaseBean targetBean, BaseActivity baseActivity) {
                super(targetBean, true, baseActivity);
                listener = loadEvent;
            }
        }

        ConfirmClickListener(UpdateGoalDialog dialog) {
            super();
            this.dialog = dialog;
        }
    }


    public UpdateGoalDialog(Context context) {
        super(context);
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_updategoal);
        dismissOnContentClick();
        cancelButton = (RelativeLayout) findViewById(R.id.mrl_dialog_cancel);
        confirmButton = (RelativeLayout) findViewById(R.id.mrl_dialog_confirm);
        inputEdit = (EditText) findViewById(R.id.edt_update);
        // On the first show, showForGoal runs while inputEdit is still null, before onCreate. The
        // goal text is copied here instead.
        if(goal!=null){
            inputEdit.setText(goal.getObj_detail());
        }
        cancelButton.setOnClickListener(new CancelClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));

    }

    public final void showForGoal( GoalBean goalBean) {
        this.goal = goalBean;
        // inputEdit exists only after onCreate has run. On later showings the text is refreshed
        // here, because onCreate does not run again.
        if(inputEdit!=null) {
            inputEdit.setText(goalBean.getObj_detail());
        }
        show();
    }

}
