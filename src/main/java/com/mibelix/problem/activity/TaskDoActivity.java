/*
 * Task board screen that sets its title and opens other screens from its buttons. The right button
 * opens TaskShowActivity with a title passed as an extra, and the chat button opens TalkActivty.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mibelix.problem.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.activity_task_do)
public class TaskDoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        titleView.setText("任务执行看板");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any Throwable from unregister is ignored, so destruction does not depend on the activity
        // having been registered.
        try {
            EventBus.getDefault().unregister(this);
        }catch (Throwable e){}
    }

    @OnClick({R.id.task_time_b, R.id.task_pro_right, R.id.talk_bt})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.task_pro_right:
                Intent intent = new Intent(TaskDoActivity.this, TaskShowActivity.class);
                // TaskShowActivity shows its confirm view only for the title "流程图查看", so with this
                // title that view stays hidden.
                intent.putExtra("title","流程看板");
                startActivity(intent);
                break;
            case R.id.talk_bt:
                Intent chatIntent = new Intent(TaskDoActivity.this, TalkActivty.class);
                startActivity(chatIntent);
                break;
        }
    }
}
