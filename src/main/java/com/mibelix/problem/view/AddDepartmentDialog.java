/*
 * Dialog that adds a department under a given Node, with a name field and two radio buttons
 * choosing the department type. showForNode stores the node and shows the dialog. The confirm
 * button requires a non-empty name and then posts the node's company id, the name, node.getCurId()
 * and the type as JSON to the department add endpoint through HttpUtils. On success it toasts,
 * calls the callback and dismisses. On failure it shows the event's message and stays open.
 */
package com.mibelix.problem.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.bean.Node;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.AddDepartBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;

public final class AddDepartmentDialog extends BaseDialog {

    private RelativeLayout cancelButton;
    private RelativeLayout confirmButton;
    EditText nameInput;
    private boolean submitted = false;
    private int selectedType = 0;

    /**
     * Set by showForNode; while it is null, confirm sends nothing.
     */
    Node node;
    private RadioButton outDepartmentButton;
    /**
     * Only this button is read: its checked state decides the type sent.
     */
    RadioButton inDepartmentButton;

    private String title;
    private TextView titleView;

    /**
     * 添加部门对话框
     */
    public AddDepartmentDialog(Context context,String title) {
        super(context);
        this.title = title;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_adddepart);
        dismissOnContentClick();

        cancelButton = (RelativeLayout) findViewById(R.id.mrl_dialog_cancel);
        confirmButton = (RelativeLayout) findViewById(R.id.mrl_dialog_confirm);
        outDepartmentButton = (RadioButton) findViewById(R.id.out_department);
        inDepartmentButton = (RadioButton) findViewById(R.id.in_department);
        titleView = (TextView)findViewById(R.id.tv_title);
        // An empty or null title keeps whatever text the layout already gives tv_title.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        nameInput = (EditText) findViewById(R.id.edt_update);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if(TextUtils.isEmpty(nameInput.getText().toString())){
                    CommonUtils.showToast("请输入部门名称");
                    return;
                }
                // Without a node the click ends silently and the dialog stays open.
                if (node != null){
                    int type = 2;
                    // The type is 1 when in_department is checked and 2 otherwise, including when
                    // neither button is checked; for example, out_department checked sends "2".
                    if(inDepartmentButton.isChecked()){
                        type = 1;
                    }else {
                        type = 2;
                    }
                    // type+"" sends the type as the string "1" or "2". The context cast to
                    // BaseActivity requires a BaseActivity context.
                    HttpUtils.getInstance().post(true, context,
                            "https://service.example/gs/biz/company/addDepart", RequestJsonBuilder.getInstance(context).buildAddDepartJson(node.getCompanyId(),nameInput.getText().toString(),node.getCurId(),type+""),
                            new MyResponseHandler<AddDepartBean>(new AddDepartBean(),true, (BaseActivity) context) {
                                @Override
                                protected final void onEvent(Event<AddDepartBean> event) {
                                    if (event.isSuccess()) {
                                        CommonUtils.showToast("添加成功");
                                        // The callback is optional; the dialog still dismisses
                                        // without one.
                                        if (AddDepartmentDialog.this.callback != null) {
                                            AddDepartmentDialog.this.callback.onConfirmed();
                                        }
                                        AddDepartmentDialog.this.dismiss();
                                    }else {
                                        // On failure the dialog stays open so the input can be
                                        // corrected and resent.
                                        CommonUtils.showEventMessage(event);
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Stores the node before show() so the confirm handler sees it.
     */
    public final void showForNode(Node node) {
        this.node = node;
        show();
    }
}
