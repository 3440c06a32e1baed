/*
 * Image view that remembers a center point and repositions itself in an AbsoluteLayout so that
 * point becomes its middle.
 */
package com.mibelix.view;

import android.content.Context;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class MyImgeView extends ImageView 
{
	private Context mContext;
	private CGPoint point;
	private CGPoint center;

	public MyImgeView(Context context)
	{
		super(context);
		this.mContext = context;
	}

	public CGPoint getPoint()
	{
		return point;
	}

	public void setPoint(CGPoint point)
	{
		this.point = point;
	}

	public CGPoint getCenter()
	{
		return center;
	}

	public void setCenter(CGPoint center)
	{
		this.center = center;
		// 以center为中心重新摆放控件
		AbsoluteLayout.LayoutParams params =  (AbsoluteLayout.LayoutParams) getLayoutParams();
		// Needs AbsoluteLayout.LayoutParams already set; the offsets use integer halves, e.g.
		// width 60 and center x 200 give x 170.
		setLayoutParams(new AbsoluteLayout.LayoutParams(params.width, params.height, 
				center.x - params.width/2, 
				center.y - params.height/2));
	}
}
