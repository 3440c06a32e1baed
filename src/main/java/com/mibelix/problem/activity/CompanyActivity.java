/*
 * Starts two requests on create: the signed-in user's employee record, which gives the company id
 * and current name, and the company's certification. The first runs only if a login bean is
 * stored; the second always runs. The title bar's right view becomes a save button that checks the
 * id and name, then posts only the new name and closes the screen on success. All requests go
 * through HttpUtils with MyResponseHandler callbacks that receive an Event.
 */
package com.mibelix.problem.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.IndentBean;
import com.mibelix.problem.bean.MyInfoBean;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.URLUtils;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 公司：shows the company's name and certification, and saves a new name.
 */
@ContentView(R.layout.activity_company)
public class CompanyActivity extends BaseActivity {

    /**
     * Filled by the injection in super.onCreate, so it exists before any request below replies.
     */
    @ViewInject(R.id.edt_company_name)
    EditText nameEdit;
    @ViewInject(R.id.tv_company_auth)
    TextView authText;

    /** The company id, known once the profile has loaded; saving waits for it. */
    String companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, and must come before rightView is used below, which it
        // binds.
        initTitle();
        titleText.setText("公司");

        // The stored login supplies the user id; with none stored, companyId stays empty and every
        // save stops at the first check.
        LoginBean loginBean = PreferenceUtils.getObject(getApplicationContext(), "KEY_LOGIN_USER", LoginBean.class);
        if (loginBean != null) {
            // Asks for the employee record with "1" and the user id; the reply gives both the
            // company id and the name shown in the field.
            HttpUtils.getInstance().post(true, getApplicationContext(), URLUtils.URL_VIEWEMPLOYEE,
                    RequestJsonBuilder.getInstance(getApplicationContext()).buildViewEmployeeJson("1", loginBean.getUserid()),
                    new MyResponseHandler<MyInfoBean>(new MyInfoBean(), false, this) {
                        @Override
                        protected final void onEvent(Event event) {
                            if (event.isSuccess()) {
                                MyInfoBean bean = (MyInfoBean) event.getReturnParamAtIndex(0);
                                // A success without a bean changes nothing, so companyId stays
                                // empty.
                                if (null != bean) {
                                    companyId = bean.getCompany_id();
                                    nameEdit.setText(bean.getCname());
                                }
                            } else {
                                CommonUtils.showEventMessage(event);
                            }
                        }
                    });
        }

        HttpUtils.getInstance().post(false, getApplicationContext(), URLUtils.URL_QRYAUTH,
                RequestJsonBuilder.getInstance(getApplicationContext()).buildBaseJson(),
                new MyResponseHandler<IndentBean>(new IndentBean(), false, this) {
                    @Override
                    protected final void onEvent(Event event) {
                        // A failed request and a success without a bean both show 未认证; no error
                        // message is shown for this request.
                        IndentBean bean = event.isSuccess() ? (IndentBean) event.getReturnParamAtIndex(0) : null;
                        authText.setText(null != bean ? "认证：" + bean.getAuthname() : "未认证");
                    }
                });

        rightView.setVisibility(View.VISIBLE);
        rightView.setText("保存");
        rightView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Refuses a save before the profile has loaded or after it failed, with a toast
                // instead of sending an empty id.
                if (TextUtils.isEmpty(companyId)) {
                    CommonUtils.showToast("公司信息有误");
                    return;
                }
                // An empty name is refused before any request is sent.
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    CommonUtils.showToast("请输入公司名称");
                    return;
                }
                // Only the name is edited here; the values not sent stay as they are.
                HttpUtils.getInstance().post(true, getApplicationContext(), URLUtils.URL_UPDATECOMPANY,
                        RequestJsonBuilder.getInstance(getApplicationContext())
                                .buildUpdateCompanyJson(companyId, nameEdit.getText().toString(), null, null, null, null),
                        new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, CompanyActivity.this) {
                            @Override
                            protected final void onEvent(Event event) {
                                // The screen closes only on success; on failure it stays open with
                                // the typed name, so the user can try again.
                                if (event.isSuccess()) {
                                    CommonUtils.showToast("修改成功");
                                    finish();
                                } else {
                                    CommonUtils.showEventMessage(event);
                                }
                            }
                        });
            }
        });
    }
}
