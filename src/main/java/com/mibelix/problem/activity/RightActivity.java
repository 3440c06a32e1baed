/*
 * Shows the invited person's permission screen with a 完成 action in the title bar; tapping it only
 * shows a success toast and closes the screen, without sending anything.
 */
package com.mibelix.problem.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_right)
public class RightActivity extends BaseActivity {

    @ViewInject(R.id.textRight)
    private TextView rightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        titleText.setText("被邀请人操作权限");
        // The title bar's right-hand text is made visible and used as the finish button.
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("完成");
        rightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.showToast("您已成功邀请！");
                finish();
            }
        });

    }

}
