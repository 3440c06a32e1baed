/*
 * Shows a list through a CardingAdapter created with no data, and opens SubmitProcessActivity for
 * any tapped row.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.mibelix.adapter.CardingAdapter;
import com.mibelix.problem.R;

public class SelectProcessActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ImageView mBackBtn;
	private ImageView mSettingBtn;
	private ImageView mAddBtn;
	private Button mLoginBtn;
	private ListView mListView;
	private CardingAdapter mAdapter;
	
	private int mType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seleceprocess);
		initView();
	}
	
	protected void initView(){
		mBackBtn=(ImageView)findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		mListView=(ListView)findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		// Both data arguments are null, so the list starts without rows.
		mAdapter= new CardingAdapter(this, null,null, false);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View view) {
		if (view==mBackBtn) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// No extras are sent, but SubmitProcessActivity reads a "process" extra in onCreate.
		startActivity(new Intent(this,SubmitProcessActivity.class));
	}
	
}
