/*
 * Screen whose title comes from the "title" intent extra. The confirm view is shown only when that
 * title is "流程图查看", and tapping it closes the screen.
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

/*
    任务确定界面
*/
@ContentView(R.layout.activity_show_task)
public class TaskShowActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");

        //初始化界面
        titleView.setText(title);
        // Putting the constant first keeps a missing extra (null title) from throwing; in that
        // case the confirm view simply stays hidden.
        if("流程图查看".equals(title)){
            ((TextView)findViewById(R.id.conformTitle)).setVisibility(View.VISIBLE);
        }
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

    @OnClick({R.id.task_time_b,R.id.conformTitle})
    public void clickMethod(View view){
        switch (view.getId()){
            case R.id.task_time_b:
                break;
            case R.id.conformTitle:
                // Closing returns to whichever screen started this one.
                finish();
                break;
        }
    }

}
