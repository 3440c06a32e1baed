/*
 * Confirms removal of an EmployeeBean without sending any network request. showEmployee stores the
 * bean and shows the dialog, and onCreate puts the employee's name in the prompt. Confirm hands
 * the bean to this class's own OnEmployeeDeleteListener before closing, so the caller performs the
 * actual deletion.
 */
package com.mibelix.problem.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.net.bean.response.EmployeeBean;

public final class DeleteEmployeeDialog extends BaseDialog {


    private RelativeLayout cancelLayout;
    private RelativeLayout confirmLayout;
    private TextView messageView;
    public DeleteEmployeeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_deleteyxry);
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
        // Reads the bean stored by showEmployee before show() ran onCreate.
        if(employee != null){
            messageView.setText("确认删除 "+employee.getEmployee_name());
        }
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is passed as stored, which is null if the dialog was shown without
                // showEmployee. The dialog dismisses either way.
                if(listener != null){
                    listener.onEmployeeDelete(employee);
                }
                dismiss();
            }
        });


    }

    EmployeeBean employee;
    public void showEmployee(EmployeeBean node){
        this.employee = node;
        show();
    }

    /**
     * Uses this class's own listener type rather than the inherited callback, so the bean can be
     * handed over.
     */
    public void setCallback(OnEmployeeDeleteListener listener){
        this.listener = listener;
    }

    OnEmployeeDeleteListener listener;

    public interface OnEmployeeDeleteListener{
        public void onEmployeeDelete(EmployeeBean employeeBean);
    }

}
