/*
 * Password change form: the submit button checks that both fields are filled and identical, then
 * posts the new password. On success the screen closes; otherwise the server's message is shown.
 */
package com.mibelix.problem.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_password)
public class PasswordActivity extends BaseActivity {

    @ViewInject(R.id.loginButton)
    private TextView submitButton;
    @ViewInject(R.id.edt_pwd)
    EditText pwdEdit;
    @ViewInject(R.id.edt_repwd)
    EditText repwdEdit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        titleText.setText("修改密码");

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both fields must be non-empty; otherwise only the "fill everything in" toast
                // appears and no request is sent.
                if (!TextUtils.isEmpty(pwdEdit.getText().toString()) && !TextUtils.isEmpty(repwdEdit.getText().toString())) {

                    // The two entries are compared exactly, as given, with no trimming; a mismatch
                    // returns before any request.
                    if (!pwdEdit.getText().toString().equals(repwdEdit.getText().toString())) {
                        CommonUtils.showToast("两次输入不一致");
                        return;
                    }

                    // Only the first field's text is sent; the retyped field serves just the match
                    // check above. A failure shows the event message and keeps what was typed.
                    HttpUtils.getInstance()
                            .post(false, getApplicationContext(), "https://app.example/gs/biz/employee/updatePassword",
                                    RequestJsonBuilder.getInstance(getApplicationContext()).buildUpdatePwdJson(pwdEdit.getText().toString()),
                                    new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), true, PasswordActivity.this) {

                                        @Override
                                        protected final void onEvent(Event event) {

                                            if (event.isSuccess()) {
                                                CommonUtils.showToast("修改成功");
                                                finish();
                                            } else {
                                                CommonUtils.showEventMessage(event);
                                            }
                                        }
                                    });

                } else {
                    CommonUtils.showToast("请输入完整");
                }
            }
        });

    }
}
