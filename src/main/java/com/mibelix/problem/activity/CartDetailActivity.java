/*
 * Shows a title and a detail text taken from the "title" and "detail" intent extras, with a back
 * image that finishes the screen. Views are looked up with findViewById after setContentView,
 * which is why the lookups must follow that call.
 */
package com.mibelix.problem.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelix.problem.R;

public class CartDetailActivity extends BaseActivity implements View.OnClickListener{

	private ImageView backButton;
	private TextView detailText;
	private TextView titleText;
	private String detail;
	private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartdetail);
		detail = this.getIntent().getStringExtra("detail");
		title = this.getIntent().getStringExtra("title");
		backButton = (ImageView) findViewById(R.id.backBtn);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.t1);
		detailText = (TextView) findViewById(R.id.detailTv);
		detailText.setText(detail);
		titleText.setText(title);
    }

	/**
	 * backBtn is the only view registered with this listener, so any click here closes the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backBtn:
				finish();
				break;
		}
	}
}
