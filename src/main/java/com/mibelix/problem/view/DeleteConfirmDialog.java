/*
 * A generic yes/no delete prompt. It shows the message passed to the constructor and, on confirm,
 * calls the inherited callback and closes; it sends no request itself.
 */
package com.mibelix.problem.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelix.problem.R;

/**
 * 删除确认
 */
public final class DeleteConfirmDialog extends BaseDialog {

    private RelativeLayout cancelLayout;
    private RelativeLayout confirmLayout;
    private TextView messageView;
    private String message;

    public DeleteConfirmDialog(Context context,String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_deleteconform);
        dismissOnContentClick();
        cancelLayout = (RelativeLayout) findViewById(R.id.mrl_dialog_cancel);
        confirmLayout = (RelativeLayout) findViewById(R.id.mrl_dialog_confirm);
        messageView = (TextView) findViewById(R.id.tv_delete);
        // A null or empty message keeps the text from the layout.
        if(!TextUtils.isEmpty(message)){
            messageView.setText(message);
        }
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses whether or not a callback is set. Cancel dismisses without calling it.
                if(callback != null){
                    callback.onConfirmed();
                }
                dismiss();
            }
        });
    }

}
