/*
 * Shows the activity_create_task layout under a title bar headed 添加流程分类, "add process category".
 * On destroy it unregisters from the default EventBus, and it swallows any Throwable from that
 * call so teardown still finishes.
 */
package com.mibelix.problem.activity;

import android.os.Bundle;
import android.view.View;

import com.mibelix.problem.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.activity_create_task)
public class ProceduceTpyeActivity extends BaseActivity {

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        titleText.setText("添加流程分类");
        
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			EventBus.getDefault().unregister(this);
		} catch(Throwable t){
			
		}
	}
	
	@OnClick({2131231242, 2131231236})
	public void clickMethod(View view){
		int id =view.getId();
		
	}
	
}
