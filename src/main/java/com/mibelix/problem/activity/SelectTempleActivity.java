/*
 * Takes a process map id from the launching intent and offers three ways forward. The standard
 * button opens ProcessActivity as a new, editable process. The two search fields each send the
 * typed name and the id to a list screen: ProcessListActivity for the first field and
 * ProcessListCompanyActivity for the second. Empty input only shows a message.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mibelix.model.GlobalModel;
import com.mibelix.problem.R;
import com.mibelix.util.StringUtils;
import com.mibelix.util.ToastUtil;

public class SelectTempleActivity extends BaseActivity implements View.OnClickListener{
	private ImageView mBackBtn;
	private Button mProcessBtn;
	private Button btnSearch;
	private Button mSearchCompany;
	private EditText mInputEd;
	private EditText mInputEdCompany;
	private String processmapid;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this instance with GlobalModel through setLastActivity2 before the layout is
		// set.
		GlobalModel.getInstance().setLastActivity2(this);
		setContentView(R.layout.activity_selecttemple);
		// The caller must supply extras, because getExtras() is dereferenced directly; a missing
		// key leaves processmapid null.
		processmapid=getIntent().getExtras().getString("processmapid");
		initView();
	}
	
	protected void initView(){
		mBackBtn=(ImageView)findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		mProcessBtn=(Button)findViewById(R.id.standardBtn);
		mProcessBtn.setOnClickListener(this);
		mInputEd=(EditText)findViewById(R.id.inputEd);
		btnSearch = (Button) findViewById(R.id.searchBtn);
		btnSearch.setOnClickListener(this);
		mInputEdCompany=(EditText)findViewById(R.id.inputEd2);
		mSearchCompany=(Button)findViewById(R.id.searchBtn2);
		mSearchCompany.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view==mBackBtn) {
			finish();
		}else if(view==mProcessBtn){
			Bundle bundle=new Bundle();
			// isNew and isenable are both true here, and the id is sent under "processmapid".
			bundle.putBoolean("isNew", true);
			bundle.putString("processmapid", processmapid);
			Intent intent=new Intent(this,ProcessActivity.class);
			bundle.putBoolean("isenable", true);
			intent.putExtras(bundle);
			startActivity(intent);
		}else if (view==btnSearch) {
			// Both search branches follow the same steps; they differ only in the field they read
			// and the screen they open. The id is sent under "processId", not "processmapid".
			String input=mInputEd.getText().toString();
			if (StringUtils.isEmpty(input)) {
				ToastUtil.show("名称不能为空", this);
			}else {
				Bundle bundle=new Bundle();
				bundle.putString("processId", processmapid);
				bundle.putString("processname", input);
				Intent intent=new Intent(this,ProcessListActivity.class);
				intent.putExtras(bundle);
				// The field is cleared before the launch, so it is empty when the user comes back.
				mInputEd.setText("");
				startActivity(intent);				
			}
		}else if (view==mSearchCompany) {
			String input=mInputEdCompany.getText().toString();
			if (StringUtils.isEmpty(input)) {
				ToastUtil.show("名称不能为空", this);
			}else {
				Bundle bundle=new Bundle();
				bundle.putString("processId", processmapid);
				bundle.putString("processname", input);
				Intent intent=new Intent(this,ProcessListCompanyActivity.class);
				intent.putExtras(bundle);
				mInputEdCompany.setText("");
				startActivity(intent);				
			}
		}
	}
}
