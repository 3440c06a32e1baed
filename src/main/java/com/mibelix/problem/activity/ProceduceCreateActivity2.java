/*
 * Lets the user pick a process map from one of two sources and opens the chosen map in
 * UrlWebClientActivity. Tapping the name field opens processDialog with query type YUNYINGBANG,
 * and a pick there shows its name and starts the web viewer. The local chain runs in two steps.
 * Tapping the type field picks a category in liuChengDialog, which stores it in selectedLiuCheng.
 * Tapping the local name field then lists processes, filtered by that category's id once one is
 * chosen, and a pick there launches the same viewer.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.ProcessQuryType;
import com.mibelix.problem.net.bean.response.LiuChengBean;
import com.mibelix.problem.net.bean.response.ProcessBean;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.view.ProgressTypeDialog;
import com.mibelix.problem.view.ProcessSelectDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.activity_create_proceduce2)
public class ProceduceCreateActivity2 extends BaseActivity {

	
	@ViewInject(R.id.pro_type)
	private TextView proTypeText;
	
	@ViewInject(R.id.pro_name)
	TextView proNameText;
	
	@ViewInject(R.id.tv_local_type)
	TextView localTypeText;
	
	@ViewInject(R.id.tv_local_name)
	TextView localNameText;
	
	/**
	 * Dialog and last pick for the name field; the dialog is built once in onCreate and reused by
	 * every tap.
	 */
	ProcessSelectDialog processDialog;
	ProcessBean selectedProcess;
	
	/**
	 * Category dialog; its last pick, selectedLiuCheng, scopes the list shown by
	 * localProcessDialog.
	 */
	ProgressTypeDialog liuChengDialog;
	LiuChengBean selectedLiuCheng;
	
	/**
	 * A second, independent ProcessSelectDialog, so its callback fills localProcess and the local
	 * label without touching selectedProcess.
	 */
	ProcessSelectDialog localProcessDialog;
	ProcessBean localProcess;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        titleText.setText("创建流程图");
        
        // The text views only display choices and open dialogs on click; making them unfocusable
        // keeps them from being edited as input.
        proTypeText.setFocusable(false);
        proNameText.setFocusable(false);
        
        localTypeText.setFocusable(false);
        localNameText.setFocusable(false);
        
        processDialog = new ProcessSelectDialog(this);
        
        processDialog.setCallback(new ProcessSelectDialog.ProcessSelectListener() {
			
			@Override
			public void onProcessSelected(ProcessBean processBean) {
				selectedProcess = processBean;
				proNameText.setText(processBean.getProcessmap_name());
				
				Intent intent = new Intent(ProceduceCreateActivity2.this, UrlWebClientActivity.class);
		        // The web page receives the stored login uuid and the chosen processmap_id as query
		        // parameters, so each selection opens a fresh viewer for that map.
		        intent.putExtra("url","https://www.flowhub.example/gs/www/flow.html?uuid=" + PreferenceUtils.getUuid(getApplicationContext()) + "&processmap_id=" + selectedProcess.getProcessmap_id());
		        startActivity(intent);
				
			}
		});
        
        proNameText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The isShowing check keeps a repeated tap from calling show on a dialog that is
				// already open.
				if (processDialog != null && !processDialog.isShowing()) {
					// The query type is set again before every show, not once at construction.
					processDialog.setQueryType(ProcessQuryType.YUNYINGBANG);
					processDialog.show();
				}
			}
		});
        
        
        //本单位流程库
        liuChengDialog = new ProgressTypeDialog(this);
        liuChengDialog.setCallback(new ProgressTypeDialog.FlowSelectListener() {
			
			@Override
			public void onFlowSelected(LiuChengBean liuChengBean) {
				selectedLiuCheng = liuChengBean;
				localTypeText.setText(liuChengBean.getName());
				// A new category clears the earlier local pick and resets the label to its
				// placeholder, so a process from the previous category is not left on screen.
				localProcess = null;
				localNameText.setText("本单位流程库");
			}
		});
		
        localTypeText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (liuChengDialog != null && !liuChengDialog.isShowing()) {
					liuChengDialog.show();
				}
			}
		});
        
        localProcessDialog = new ProcessSelectDialog(this);
        
        localProcessDialog.setCallback(new ProcessSelectDialog.ProcessSelectListener() {
			
			@Override
			public void onProcessSelected(ProcessBean processBean) {
				localProcess = processBean;
				localNameText.setText(processBean.getProcessmap_name());
				
				Intent intent = new Intent(ProceduceCreateActivity2.this, UrlWebClientActivity.class);
		        // Same viewer address as the first chain, but the processmap_id comes from
		        // localProcess.
		        intent.putExtra("url","https://www.flowhub.example/gs/www/flow.html?uuid=" + PreferenceUtils.getUuid(getApplicationContext()) + "&processmap_id=" + localProcess.getProcessmap_id());
		        startActivity(intent);
				
			}

		});
		
		localNameText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (localProcessDialog != null && !localProcessDialog.isShowing()) {
					// Once a category is chosen, the list is limited to that category's id. Before
					// any category pick, the unfiltered show() is used.
					if (selectedLiuCheng != null) {
						localProcessDialog.showForCategory(selectedLiuCheng.getId());
					} else {
						localProcessDialog.show();
					}
					
				}
			}
		});
    }
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any Throwable from unregistering is swallowed, so onDestroy still completes.
		try {
			EventBus.getDefault().unregister(this);
		} catch(Throwable t){
			
		}
	}
	
}
