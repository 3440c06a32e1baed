/*
 * Shows a screen titled with purchase-route text whose only handled tap opens TalkActivty. The
 * title bar comes from BaseActivity through initTitleBar, which must run before titleText is used.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mibelix.problem.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.activity_pay)
public class PayActivity extends BaseActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();

        titleText.setText("套餐购买途径");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any failure from unregistering on the shared EventBus is swallowed so that teardown
        // still finishes.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable ex) {
            // ignored
        }
    }

    @OnClick({2131231242, 2131231236, 2131231228})
    public void clickMethod(View view) {
        // Taps on the other annotated views fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.talk_bt:
                Intent intent=new Intent(PayActivity.this,TalkActivty.class);
                startActivity(intent);
                break;
        }
    }



}
