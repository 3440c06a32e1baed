/*
 * Dialog for rating a task on a four-level scale with an optional text, sending the choice to the
 * server. showForTask stores the task id and shows the dialog, and onCreate wires the radio group
 * to the level field. The confirm button posts the task id, the level's type and the text, and
 * closes the dialog and notifies the inherited callback only on success.
 */
package com.mibelix.problem.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.mibelix.problem.R;
import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.bean.LevelType;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;

/**
 * 自评价
 *
 *
 */
public final class LevelEvaluationDialog extends BaseDialog {

    /**
     * Last level picked; it is not reset when the radio group is cleared, so on its own it does
     * not prove a current choice.
     */
    LevelType level;

    String taskId;

    RadioGroup levelGroup;

    EditText detailEdit;

    private RelativeLayout cancelButton;

    private RelativeLayout confirmButton;

    public LevelEvaluationDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pingjia);
        dismissOnContentClick();

        levelGroup = (RadioGroup) findViewById(R.id.rg_level);
        detailEdit = (EditText) findViewById(R.id.pingjia_detail);
        // Each of the four radio ids maps to one level; any other id, including the -1 that
        // clearCheck reports, leaves level unchanged.
        levelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_aa) {
                    level = LevelType.APLUS;
                } else if (checkedId == R.id.rb_a) {
                    level = LevelType.A;
                } else if (checkedId == R.id.rb_a_) {
                    level = LevelType.ADECENSE;
                } else if (checkedId == R.id.rb_b) {
                    level = LevelType.B;
                }
            }
        });

        cancelButton = (RelativeLayout) findViewById(R.id.mrl_dialog_cancel);
        confirmButton = (RelativeLayout) findViewById(R.id.mrl_dialog_confirm);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the selection means a reopened dialog starts with nothing checked.
                levelGroup.clearCheck();
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {

            // Submitting needs a checked button, because level keeps its old value after the group
            // is cleared, and also a non-null level, which is null until the first pick; otherwise
            // a toast asks for a level.
            @Override
            public void onClick(View v) {
                // -1 means no radio button is checked
                if (levelGroup.getCheckedRadioButtonId() != -1 && null != level) {
                    // The text is sent as typed and may be empty.
                    String detail = detailEdit.getText().toString();
                    HttpUtils.getInstance().post(false, context, "https://www.app-server.example/gs/biz/task/pingjia",
                                                 RequestJsonBuilder.getInstance(context).buildPingJiaTaskJson(taskId,
                                                                                                              level.getType(), detail),
                                                 new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, (BaseActivity) getOwnerActivity()) {

                                                     @Override
                                                     protected void onEvent(Event event) {
                                                         // On success the selection is cleared and the
                                                         // callback runs before dismissal; on failure the
                                                         // event's message is shown and the dialog stays open
                                                         // for another try.
                                                         if (event.isSuccess()) {
                                                             levelGroup.clearCheck();
                                                             if (null != callback) {
                                                                 callback.onConfirmed();
                                                             }
                                                             dismiss();
                                                         } else {
                                                             CommonUtils.showEventMessage(event);
                                                         }
                                                     }
                                                 });
                } else {
                    CommonUtils.showToast("请选择自评等级");
                }
            }
        });
    }

    /**
     * The id is stored before show and is read only when confirm is pressed, so it applies to that
     * submission.
     */
    public void showForTask(String taskId) {
        this.taskId = taskId;
        show();
    }
}
