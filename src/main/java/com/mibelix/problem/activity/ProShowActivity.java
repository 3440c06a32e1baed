/*
 * Displays a flow-chart viewing screen that can be left only through the conformTitle button,
 * because the back key is overridden to do nothing.
 */
package com.mibelix.problem.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.activity_show_task)
public class ProShowActivity extends BaseActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        // Made visible so it can serve as the close control that clickMethod handles.
        TextView textView=(TextView) this.findViewById(R.id.conformTitle);
        textView.setVisibility(View.VISIBLE);
        titleText.setText("***流程图查看");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Failures from unregistering are ignored so that onDestroy completes.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable ex) {
            // ignored
        }
    }

    @OnClick({2131231242, 2131231236, 2131230848})
    public void clickMethod(View view) {
        switch (view.getId()) {
            // finish() is the only way out while the back key is disabled.
            case R.id.conformTitle:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
      // back key disabled; the title button closes this screen
    }
}
