/*
 * Title bar laid out from XML attributes. The attribute constructor reads the NavigationBar
 * styleable for the background, title text, title size and title color, and adds a TextView
 * centered both ways. The context-only constructor creates no child views, so that bar stays
 * empty.
 */
package com.mibelix.problem.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelix.problem.R;

/**
 * 自定义导航条
 */
public class NavigationBar extends RelativeLayout {

	private Context context;

	/**
	 * 中间标题
	 */
	private TextView titleView;

	/**
	 * 标题文字
	 */
	private String title;

	/**
	 * 左按钮
	 */
	private ImageButton leftButton;
	/**
	 * 右按钮
	 */
	private ImageButton rightButton;

	public NavigationBar(Context context) {
		super(context);
		// Builds no title view; titleView stays null on this path.
		this.context = context;
	}

	public NavigationBar(Context context ,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;

		// 允许重绘此视图
		setWillNotDraw(false);

		// 初始化子元素
		titleView = new TextView(context);

		leftButton = new ImageButton(context);
		rightButton = new ImageButton(context);

		//获取自定义属性
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavigationBar);
		//设置背景（属性索引0）
		setBackgroundDrawable(typedArray.getDrawable(0));

		//添加标题
		RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Both rules center the title in the bar whatever its text width.
		titleLP.addRule(CENTER_HORIZONTAL);
		titleLP.addRule(CENTER_VERTICAL);

		//标题文字（属性索引3）
		title = typedArray.getString(3);

		//设置标题文字
		titleView.setText(title);

		//设置标题大小（属性索引2）
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(R.styleable.NavigationBar_titleSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics())));
		//设置标题字体颜色（属性索引1）
		titleView.setTextColor(typedArray.getColor(R.styleable.NavigationBar_titleColor,
				Color.BLACK));

		// Size and color are read by their styleable names. The default is 20sp converted to
		// pixels, because the size is set in px units, and the default color is black.
		addView(titleView, titleLP);

		// Recycled after the last read; the array must not be read after this.
		typedArray.recycle();
	}
}
