/*
 * Lets a new user create a company account and a personal account in one form. Scale and industry
 * are picked from two drop-down popups that write the choice back into text views, and the scale
 * popup also records a key in scaleKey. The code button checks the phone, requests a code and,
 * once a response arrives, runs a one-second countdown through handler, countdownRunnable and
 * updateCountdown, which share counting and countdownSeconds. The register button validates every
 * field in turn and posts the form. On success it stores the account, password and a LoginBean in
 * preferences and opens role confirmation.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.DownListBean;
import com.mibelix.problem.bean.GuiMoType;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.net.bean.response.RegisterBean;
import com.mibelix.problem.utils.AppConstants;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.mibelix.problem.view.DownListPopup;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册页面
 */
@ContentView(R.layout.activity_register)
public class RegisterActivty extends BaseActivity {
    @ViewInject(R.id.passWordConf)
    private EditText confirmPasswordEdit;

    @ViewInject(R.id.regist_name)
    private EditText companyNameEdit;

    @ViewInject(R.id.realName)
    private EditText realNameEdit;

    @ViewInject(R.id.code)
    private EditText verifyCodeEdit;

    @ViewInject(R.id.passWord)
    private EditText passwordEdit;

    @ViewInject(R.id.registerAgreementButton)
    private TextView agreementText;
    @ViewInject(R.id.button_back)
    ImageView backButton;
    @ViewInject(R.id.agreeImageR)
    ImageView agreeImage;
    @ViewInject(R.id.regist_phone)
    EditText phoneEdit;
    @ViewInject(R.id.regist_compy_num)
    TextView companyScaleText;
    @ViewInject(R.id.regist_compy_hy)
    TextView industryText;
    @ViewInject(R.id.codeBt)
    Button codeButton;

    /**
     * Popup for company scale; its listener updates both the shown text and scaleKey, so scaleKey
     * always matches the last scale picked.
     */
    DownListPopup scalePopup;
    /**
     * Popup for industry; unlike the scale popup it only sets the shown text, and that display
     * text is what gets sent at registration.
     */
    DownListPopup industryPopup;
    /**
     * Key of the chosen scale that is sent to the server; it starts at "0" until the user picks an
     * entry, and registration is refused while it equals the default type's key.
     */
    String scaleKey = "0";
    // 验证码时间倒计时
    int countdownSeconds = 60;

    /**
     * 验证码倒计时
     */
    boolean counting = false;
    /**
     * 处理验证码倒计时更新界面操作
     */
    Handler handler = new Handler();
    /**
     * updateCountdown posts this back onto handler every 1000 ms, and each run calls
     * updateCountdown again, so the countdown is a chain of single delayed posts rather than a
     * repeating timer.
     */
    Runnable countdownRunnable = new Runnable() {
        public void run() {
            updateCountdown();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        titleText.setText("创建企业及个人账户");
        // The back arrow is hidden and onBackPressed does nothing, so this screen is only finished
        // after a successful registration.
        backButton.setVisibility(View.GONE);
        scalePopup = new DownListPopup(this);
        scalePopup.setListener(new DownListPopup.DownListSelectListener() {
            @Override
            public void onItemSelected(DownListBean bean) {
                companyScaleText.setText(bean.getValue());
                scaleKey = bean.getKey();
            }
        });
        companyScaleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sizing the popup to the anchor's width lines the list up with the field; the
                // width is read on each click, after layout has run.
                scalePopup.setWidth(companyScaleText.getWidth());
                scalePopup.showAt(companyScaleText, AppConstants.guiMoTypeList);
            }
        });
        industryPopup = new DownListPopup(this);
        industryPopup.setListener(new DownListPopup.DownListSelectListener() {
            @Override
            public void onItemSelected(DownListBean bean) {
                industryText.setText(bean.getValue());
            }
        });
        industryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                industryPopup.setWidth(industryText.getWidth());
                industryPopup.showAt(industryText,
                        AppConstants.industryList);
            }
        });
        // The button starts enabled; it is disabled while a request or countdown runs and enabled
        // again by resetCodeButton or when the countdown reaches 0.
        codeButton.setEnabled(true);
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    CommonUtils.showToast("请输入手机号");
                    return;
                } else {
                    // matches() must cover the whole string: a leading 1, one character from the
                    // class, then nine digits, so 11 characters in all; e.g. 13912345678 passes
                    // and 1391234567 (10 characters) fails.
                    if (!phone.matches("1[3|4|5|6|7|8|9][0-9]{9}")) {
                        CommonUtils.showToast("手机号码格式不正确");
                        return;
                    }
                }
                // The countdown is reset and marked running before the request, so a second tap
                // cannot fire another request; counting must be true here or updateCountdown does
                // nothing when the response arrives.
                countdownSeconds = 60;
                counting = true;
                codeButton.setEnabled(false);
                String url = "https://www.app-server.example/gs/common/verifycode?phonenum=".concat(String.valueOf(phone));
                HttpUtils.getInstance().get(false,
                        RegisterActivty.this, url, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                    JSONObject response) {
                                super.onSuccess(statusCode, headers, response);
                                // The countdown starts only on a non-null body, and the server's
                                // desc text is shown as a toast if present; a null body puts the
                                // button back into the retry state.
                                if (response != null) {
                                    updateCountdown();
                                    if (response.has("desc")) {
                                        try {
                                            CommonUtils.showToast(response
                                                    .getString("desc"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    resetCodeButton();
                                }

                            }

                            // All three failure variants (object, array or plain-text error body)
                            // end the same way: the countdown never starts and the button is
                            // re-enabled with the retry text.
                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                    Throwable throwable, JSONObject errorResponse) {
                                super.onFailure(statusCode, headers, throwable, errorResponse);
                                resetCodeButton();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                    Throwable throwable, JSONArray errorResponse) {
                                super.onFailure(statusCode, headers, throwable, errorResponse);
                                resetCodeButton();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                    String responseString, Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                                resetCodeButton();
                            }

                        });
            }
        });
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivty.this,
                        XieYiActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 注册及同意服务协议
     */
    @OnClick({ R.id.registerButton, R.id.rl_agree })
    public void clickMethod(View view) {
        // Dispatches on the clicked view id: the register button runs the checks below and posts
        // the form, and the agreement row toggles the tick image.
        switch (view.getId()) {
            case R.id.codeBt:
                String phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    CommonUtils.showToast("请输入手机号");
                    return;
                }
                break;


            case R.id.registerButton:
                // Checks run in a fixed order and stop at the first failure, so each tap shows at
                // most one toast.
                if (TextUtils.isEmpty(companyNameEdit.getText().toString())) {
                    CommonUtils.showToast("请输入企业名称");
                    return;
                }
                // Scale is rejected when the text is empty, still shows the default type's label,
                // or scaleKey is still the default type's key, which holds until the popup has
                // been used.
                if (TextUtils.isEmpty(companyScaleText.getText().toString())
                        || companyScaleText.getText().toString()
                                .equals(GuiMoType.MOREN.getValue())
                        || scaleKey.equals(GuiMoType.MOREN.getType())) {
                    CommonUtils.showToast("请选择企业规模");
                    return;
                }
                // The first entry of industryList serves as the unselected label; showing it, or
                // nothing, counts as no industry chosen.
                if (TextUtils.isEmpty(industryText.getText()
                        .toString())
                        || industryText.getText()
                                .toString()
                                .equals(AppConstants.industryList
                                        .get(0).getValue())) {
                    CommonUtils.showToast("请选择企业行业");
                    return;
                }
                if (TextUtils.isEmpty(realNameEdit.getText().toString())) {
                    CommonUtils.showToast("请输入真实名称");
                    return;
                }
                if (TextUtils.isEmpty(verifyCodeEdit.getText().toString())) {
                    CommonUtils.showToast("验证码不能为空");
                    return;
                }

                // This is the same 11-character pattern as the code button, checked again because
                // the phone may have been edited after the code was requested.
                if (!phoneEdit.getText().toString().matches("1[3|4|5|6|7|8|9][0-9]{9}")) {
                    CommonUtils.showToast("手机号码格式不正确");
                    return;
                }
                if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    CommonUtils.showToast("请输入密码");
                    return;
                }
                // The password must be 8 to 20 ASCII letters or digits; e.g. abc12345 passes,
                // while abc1234 (7 characters) and abc 12345 (contains a space) fail.
                if (!passwordEdit.getText().toString()
                        .matches("[0-9a-zA-Z]{8,20}")) {
                    CommonUtils.showToast("密码格式输入不正确");
                    return;
                }
                // Both sides are trimmed before comparing, so trailing spaces in the confirmation
                // field are ignored; an empty confirmation always fails.
                if (TextUtils.isEmpty(confirmPasswordEdit.getText())
                        || !passwordEdit.getText().toString().trim().equals(confirmPasswordEdit.getText().toString().trim())) {
                    CommonUtils.showToast("密码输入不一致");
                    return;
                }
                // The tick image doubles as the agreement state: GONE means the user has not
                // agreed.
                if (View.GONE == agreeImage.getVisibility()) {
                    CommonUtils.showToast("请阅读服务协议");
                    return;
                }

                // The body is built from the raw field texts plus scaleKey; the industry is sent
                // as its display text, not as a key.
                HttpUtils.getInstance().post(true, context, "https://www.app-server.example/gs/biz/company/register",
                        RequestJsonBuilder.getInstance(
                                MibelixApplication.instance)
                                .buildRegisterJson(phoneEdit.getText().toString(),
                                        verifyCodeEdit.getText().toString(),
                                        realNameEdit.getText().toString(),
                                        passwordEdit.getText().toString(),
                                        companyNameEdit.getText().toString(),
                                        industryText.getText()
                                                .toString(), scaleKey),
                        new MyResponseHandler<RegisterBean>(
                                new RegisterBean(), true, this) {
                            @Override
                            protected void onEvent(Event event) {
                                if (event.isSuccess()) {
                                    CommonUtils.showToast("恭喜！您的示例平台账号已经注册成功！");
                                    // The parsed response is the event's first return parameter;
                                    // if it is null, the success toast still appears but the user
                                    // stays on this page.
                                    final RegisterBean registerBean = (RegisterBean) event
                                            .getReturnParamAtIndex(0);
                                    if (registerBean != null) {
                                        // 保存账号和密码
                                        PreferenceUtils.putObject(
                                                getApplicationContext(),
                                                "KEY_LOGIN_ACCOUNT",
                                                phoneEdit.getText()
                                                        .toString());
                                        PreferenceUtils.putObject(
                                                getApplicationContext(),
                                                "KEY_LOGIN_PWD",
                                                passwordEdit.getText()
                                                        .toString());
                                        // Only the identity fields the response carries are copied
                                        // into a LoginBean; SettingActivity reads this object back
                                        // under KEY_LOGIN_USER.
                                        LoginBean user = new LoginBean();
                                        user.setAdmin(registerBean.getAdmin());
                                        user.setCompanyId(registerBean
                                                .getCompanyId());
                                        user.setDepartId(registerBean
                                                .getDepartId());
                                        user.setPosition(registerBean
                                                .getPosition());
                                        user.setUserid(registerBean.getUserid());
                                        user.setUuid(registerBean.getUuid());
                                        // 保存用户信息到本地
                                        PreferenceUtils.putObject(
                                                getApplicationContext(),
                                                "KEY_LOGIN_USER", user);
                                        // Role confirmation receives the new company id and user
                                        // id; finish() removes the registration form from the back
                                        // stack.
                                        Intent intent = new Intent(
                                                RegisterActivty.this,
                                                ComfirmRoleActivity.class);
                                        intent.putExtra(
                                                "key_comfirmroleactivity_comid",
                                                registerBean.getCompanyId());
                                        intent.putExtra(
                                                "key_comfirmroleactivity_userid",
                                                registerBean.getUserid());

                                        startActivity(intent);
                                        finish();
                                    }
                                } else {
                                    CommonUtils.showEventMessage(event);
                                }
                            }
                        });
                break;
            case R.id.rl_agree:
                // 8 is the value of View.GONE, so each tap flips the tick between hidden and
                // shown.
                if (8 == agreeImage.getVisibility()) {
                    agreeImage.setVisibility(View.VISIBLE);
                } else {
                    agreeImage.setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back is swallowed so the user cannot leave the form with the back key.
        return;
    }

    /**
     * Ends the countdown early after a failed code request; countdownSeconds is left as it is
     * because the next tap sets it back to 60.
     */
    private void resetCodeButton() {
        counting = false;
        codeButton.setEnabled(true);
        codeButton.setText("重新获取");
        codeButton.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.shape_btn_small));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 处理验证码计时操作
        if (handler != null && countdownRunnable != null) {
            // Drops any pending countdown post so updateCountdown does not run against the views
            // of a destroyed activity.
            handler.removeCallbacks(countdownRunnable);
        }
    }

    /**
     * 更新验证码时间显示
     */
    void updateCountdown() {
        // 验证码计时中，显示验证码剩余计数
        if (counting) {
            codeButton.setEnabled(false);
            // Each call lowers the count by one, shows it and schedules the next call one second
            // later; from 60 the first call shows 59. The call that lowers 1 to 0 still posts once
            // more, but the block below then clears counting, so that extra run does nothing.
            if (countdownSeconds <= 60 && countdownSeconds > 0) {
                countdownSeconds--;
                codeButton.setText(countdownSeconds + "");
                codeButton.setBackgroundDrawable(getResources()
                        .getDrawable(
                                R.drawable.shape_btn_gray));
                codeButton.setEnabled(false);
                counting = true;
                handler.postDelayed(countdownRunnable, 1000);
            }
            // This is reached in the same call that produced 0: the button gets its retry text and
            // style back and counting is cleared, which ends the chain.
            if (countdownSeconds == 0) {
                codeButton.setText("重新获取");
                codeButton.setBackgroundDrawable(getResources()
                        .getDrawable(
                                R.drawable.shape_btn_small));
                codeButton.setEnabled(true);
                counting = false;
            }
        }
    }

}
