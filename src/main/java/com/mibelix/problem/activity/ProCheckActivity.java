/*
 * Shows one of two flow-chart screens, chosen by the "index" intent extra, and sends the image
 * button to the matching viewer. index is read once in onCreate and reused by clickMethod, so the
 * title and the launched screen always follow the same value.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.activity_pro_check)
public class ProCheckActivity extends BaseActivity {

    /**
     * Selector from the "index" extra: 0 picks the first title and TaskShowActivity, and any other
     * value picks ProShowActivity.
     */
    private int index;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        // conformTitle is made visible so it can act as the close control that clickMethod
        // handles.
        TextView textView=(TextView) this.findViewById(R.id.conformTitle);
        textView.setVisibility(View.VISIBLE);

        // A missing extra defaults to 0, so launching without "index" behaves like the first
        // variant.
        index=getIntent().getIntExtra("index",0);
        if (index==0){
            titleText.setText("代用名流程图");
        }else{
            titleText.setText("确认模版流程图");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable ex) {
            // ignored
        }
    }

    @OnClick({2131230937, 2131231236, 2131230848})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.conformTitle:
                finish();
                break;
            case R.id.imgeBt:
                // With index 1, for example, the else branch starts ProShowActivity with no
                // extras; with 0, TaskShowActivity receives a "title" extra.
                if (index==0){
                    Intent intent=new Intent(ProCheckActivity.this,TaskShowActivity.class);
                    intent.putExtra("title","流程图查看");
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(ProCheckActivity.this,ProShowActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
}
