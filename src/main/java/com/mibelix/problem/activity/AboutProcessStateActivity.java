/*
 * Uses the same layout as the problem-state screen, with a back button and a list backed by a
 * ResultAdapter given null data. A row tap picks the next screen from mType: ToProcessActivity
 * when it equals CommonDefine.CARDING, SelectProcessActivity when it equals CommonDefine.APPROVAL,
 * and nothing for any other value.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mibelix.adapter.ResultAdapter;
import com.mibelix.define.CommonDefine;
import com.mibelix.problem.R;

public class AboutProcessStateActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private int mType;
	private ListView mListView;
	private ResultAdapter mAdapter;
	private ImageView mBackBtn;
	private ImageView mAddBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutprocessstate);
		
		
		initView();
	
	}


	/**
	 * Runs after setContentView so the lookups find views in the loaded layout; the adapter gets
	 * null as its data.
	 */
	protected void initView(){
		mBackBtn = (ImageView)findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		
		mListView = (ListView)findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		mAdapter = new ResultAdapter(this, null);
		mListView.setAdapter(mAdapter);
	}
	
	
	
	@Override
	public void onClick(View v) {
		if(v == mBackBtn){
			finish();
		}
		
	}


	/**
	 * Neither branch passes extras or uses the tapped position, so every row in a mode opens the
	 * same screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(mType == CommonDefine.CARDING){
			
			Intent intent = new Intent(this,ToProcessActivity.class);
			startActivity(intent);
		}else if(mType == CommonDefine.APPROVAL){
			Intent intent = new Intent(this,SelectProcessActivity.class);
			startActivity(intent);
		}
		
	}

}
