/*
 * Title bar that reads its background, title text, size and color from XML attributes and shows
 * the title centred in a RelativeLayout. The title view is created only by the attribute
 * constructor, so setTitleText and getTitleView need an instance inflated from XML.
 */
package com.mibelix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelix.problem.R;

public class NavigationBar extends RelativeLayout {

	private Context mContext;
	private TextView mTitleView;
	private ImageButton mLeftButton;
	private ImageButton mRghtButton;
	private String mTitleText;

	public NavigationBar(Context context) {
		super(context);
		mContext = context;
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// ViewGroups skip their own drawing by default; this turns it back on.
		setWillNotDraw(false);

		mTitleView = new TextView(context);
		mLeftButton = new ImageButton(context);
		mRghtButton = new ImageButton(context);

		// Attributes are read through the generated R.styleable.NavigationBar_* indices.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.NavigationBar);

		// 背景
		Drawable background = ta
				.getDrawable(R.styleable.NavigationBar_titlebackground);
		setBackgroundDrawable(background);

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);

		// 标题文字
		this.mTitleText = ta.getString(R.styleable.NavigationBar_title);
		mTitleView.setText(mTitleText);

		// titlesize 设置了mTitle的大小。
		float titleSize = ta.getDimension(
				R.styleable.NavigationBar_titleSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
						context.getResources().getDisplayMetrics()));
			mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

		// 标题颜色
		int textColor = ta.getColor(R.styleable.NavigationBar_titleColor,
				Color.BLACK);
		mTitleView.setTextColor(textColor);

		addView(mTitleView, lp);
		// Recycled only after the last attribute read, since the TypedArray must not be used
		// afterwards.
		ta.recycle();

	}

	public void setTitleText(String text) {
			this.mTitleText = text;
			mTitleView.setText(mTitleText);
	}

	public TextView getTitleView() {
		return mTitleView;
	}

}
