/*
 * Shows the activity_create_pro_type2 layout under a title bar headed 添加分类, "add category".
 * ProceduceTpyeCreateActivity opens this screen from its confirm button. On destroy it unregisters
 * from the default EventBus and swallows any Throwable from that call.
 */
package com.mibelix.problem.activity;

import android.os.Bundle;
import android.view.View;

import com.mibelix.problem.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.activity_create_pro_type2)
public class ProceduceTpyeCreateActivity2 extends BaseActivity {

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        titleText.setText("添加分类");
        
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			EventBus.getDefault().unregister(this);
		} catch(Throwable t){
			
		}
	}
	
	@OnClick({R.id.conformBt, R.id.button_back})
	public void clickMethod(View view){
		int id =view.getId();
		
	}
	
}
