/*
 * Dialog with a name field that adds a category under a given Node. Callers set the node through
 * showForNode, which also shows the dialog. The confirm button requires a non-empty name, then
 * posts the name and node.getCurId() as JSON to the category add endpoint through HttpUtils. On
 * success it toasts, calls the callback set with setCallback, and dismisses. On failure it shows
 * the event's message and stays open.
 */
package com.mibelix.problem.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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

public final class AddCategoryDialog extends BaseDialog {

    private RelativeLayout cancelButton;
    private RelativeLayout confirmButton;
    EditText nameInput;

    private TextView titleView;
    private String title;
    /**
     * Set by showForNode; while it is null, confirm does nothing after the name check.
     */
    Node node;
    /**
     * 添加分类对话框
     */
    public AddCategoryDialog(Context context, String title) {
        super(context);
        this.title = title;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before dismissOnContentClick, which looks up dialog_content in
        // it.
        setContentView(R.layout.dialog_addcategory);
        dismissOnContentClick();

        cancelButton = (RelativeLayout) findViewById(R.id.mrl_dialog_cancel);
        confirmButton = (RelativeLayout) findViewById(R.id.mrl_dialog_confirm);
        nameInput = (EditText) findViewById(R.id.edt_update);
        titleView = (TextView)findViewById(R.id.title);
        // The title is applied as given; a null title leaves the view empty.
        titleView.setText(title);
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
                    CommonUtils.showToast("请输入分类名称");
                    return;
                }
                // Without a node no request is made and the dialog stays open with no message.
                if (node != null){
                    // context is cast to BaseActivity for the response handler, so this dialog
                    // must be created with a BaseActivity context or the click throws
                    // ClassCastException.
                    HttpUtils.getInstance().post(true, context,
                            "https://service.example/gs/biz/category/add", RequestJsonBuilder.getInstance(context).buildAddCategoryJson(nameInput.getText().toString(),node.getCurId()),
                            new MyResponseHandler<AddDepartBean>(new AddDepartBean(),true, (BaseActivity) context) {
                                @Override
                                protected final void onEvent(Event<AddDepartBean> event) {
                                    if (event.isSuccess()) {
                                        CommonUtils.showToast("添加成功");
                                        // The callback is optional; the dialog still dismisses
                                        // without one.
                                        if (AddCategoryDialog.this.callback != null) {
                                            AddCategoryDialog.this.callback.onConfirmed();
                                        }
                                        AddCategoryDialog.this.dismiss();
                                    }else {
                                        // A failed add keeps the dialog open so the user can
                                        // retry.
                                        CommonUtils.showEventMessage(event);
                                    }
                                }
                            });
                }
            }
        });
    }
    /**
     * The node is stored before show(), so it is already set when onCreate wires the buttons and
     * when confirm is pressed.
     */
    public final void showForNode(Node node) {
        this.node = node;
        show();
    }

}
