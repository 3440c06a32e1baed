/*
 * Shows a back button and a list whose ResultAdapter is built with null data; tapping any row
 * opens AboutProcessStateActivity with no extras, and the back button closes this screen.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mibelix.adapter.ResultAdapter;
import com.mibelix.problem.R;

public class AboutProblemStateActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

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
	 * Must run after setContentView in onCreate, because each findViewById here looks up views in
	 * that layout; nothing in this class gives the adapter data later.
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
	 * The tapped position and id are ignored, so every row leads to the same screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this,AboutProcessStateActivity.class);
		startActivity(intent);
		
	}

}
