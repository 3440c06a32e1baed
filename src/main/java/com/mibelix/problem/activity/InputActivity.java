/*
 * Edits one field of the logged-in user in memory only, chosen by the int "type" extra: 0
 * nickname, 1 position, 2 email, 3 mobile phone. Any other type saves nothing. No request is sent;
 * save writes to GlobalModel's User and closes the screen.
 */
package com.mibelix.problem.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mibelix.model.GlobalModel;
import com.mibelix.model.User;
import com.mibelix.problem.R;

/**
 * @Description (输入视图)
 * @File InputActivity.java
 */

public class InputActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView mBackBtn;
	private Button   mProcessBtn;
	private Button   mSaveBtn;
	private int      type;
	
	private EditText textEd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input);
		// The launching Intent must carry extras; a Bundle without "type" yields 0, which edits
		// the nickname.
		type = this.getIntent().getExtras().getInt("type");
		initView();
	}
	
	protected void initView(){
		textEd = (EditText)this.findViewById(R.id.textEd);
		
		mBackBtn = (ImageView)this.findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		mSaveBtn = (Button)this.findViewById(R.id.saveBtn);
		mSaveBtn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		
		if (view == mBackBtn) {
			finish();
		}else if (view == mSaveBtn) {
			save();
		}
	}
	
	private void save(){
		
		String content = textEd.getText().toString();
		// A logged-in user must exist here, since it is dereferenced without a check.
		User user = GlobalModel.getInstance().getUser();
		if (type == 0) {
			user.setNickname(content);
		}else if (type == 1) {
			user.setPosition(content);
		}else if (type == 2) {
			user.setEmail(content);
		}else if (type == 3) {
			user.setMobilephone(content);
		}
		
		// The screen closes even when type matched no field, so nothing is changed in that case.
		finish();
	}
}
