/*
 * Shows the user agreement layout under a title bar with the agreement's title, and does nothing
 * else.
 */
package com.mibelix.problem.activity;

import android.os.Bundle;

import com.mibelix.problem.R;
import com.lidroid.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_xieyi)
public class XieYiActivity extends BaseActivity{
	
	@Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        titleView.setText("示例应用用户协议");
    }
}
