/*
 * Draws labels as circular bitmap buttons on a ring that grows out from the view's centre, and
 * reports quick taps on them. initialize stores the labels and listener and sets a flag. The next
 * onDraw turns that flag into button size and ring radius and starts the update runnable, which
 * grows temp_radius and redraws each frame. onTouchEvent hit-tests the same positions that onDraw
 * draws.
 */
package com.mibelix.problem.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mibelix.problem.R;

public class MenuList extends View{
	double angle;
	Bitmap menu_bg, menu_bg_selected;
	int diameter, radius, size, width, height, cx, cy, temp_radius;
	float font_size, scale;
	String[] menus;
	Matrix matrix;
	Paint paint;
	/**
	 * Index of the pressed button, or -1; onDraw draws that index with the selected bitmap.
	 */
	int select = -1;
	Handler handler;
	boolean initialize = false;
	long start_time;
	OnSelectListener onSelectListener;
	int fps = 30, time =1000;
	public MenuList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * handler must exist before the next onDraw, which posts update to it when the flag is set;
	 * menus must be set before any touch arrives.
	 */
	public void initialize(String[] menus, OnSelectListener onSelectListener){
		this.menus = menus;
		this.onSelectListener = onSelectListener;
		initialize = true;
		postInvalidate();
		if(handler == null) handler = new Handler();
	}
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		// menu_bg doubles as a first-draw marker, so view size, centre and bitmaps are read only
		// once.
		if(menu_bg == null){
			width = getWidth();
			height = getHeight();
			size = Math.min(width, height);
			cx = width/2;
			cy = height/2;
			paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Align.CENTER);
			matrix = new Matrix();
			menu_bg = BitmapFactory.decodeResource(getResources(), R.drawable.menu_bg);
			menu_bg_selected = BitmapFactory.decodeResource(getResources(), R.drawable.menu_bg_selected);
		}
		if(initialize){
			// Example: 4 labels in a 600-pixel square give angle π/2, diameter
			// (int)(600·0.707/1.6) = 265, font 48.2 and radius 300 - 132 = 168.
			angle = 2*Math.PI/menus.length;
			diameter = (int)(size*Math.sin(angle/2)/1.6);
			font_size = diameter/5.5f;
			paint.setTextSize(font_size);
			scale = diameter*1.0f/menu_bg.getWidth();
			radius = size/2 - diameter/2;
			initialize = false;
			temp_radius = 0;
			handler.postDelayed(update, 1000/fps);
		}
		if(menus != null && menus.length > 0)	
			for(int i=0; i<menus.length; i++){
				matrix.setScale(scale, scale);
				// Button i sits i·angle from the top, stepping anticlockwise on screen; the bitmap
				// is scaled to diameter and shifted so that its centre lands on that point.
				matrix.postTranslate(cx - (int)(temp_radius*Math.sin(i*angle)) - diameter/2, cy - (int)(temp_radius*Math.cos(i*angle)) - diameter/2);
				if(i == select) canvas.drawBitmap(menu_bg_selected, matrix, paint);
				else canvas.drawBitmap(menu_bg, matrix, paint);
				// With centred alignment, a baseline font_size/2 below the centre keeps the label
				// roughly vertically centred.
				canvas.drawText(menus[i], cx - (int)(temp_radius*Math.sin(i*angle)), (cy - (int)(temp_radius*Math.cos(i*angle)) + font_size/2.0f), paint);
			}
	}
	Runnable update = new Runnable() {
		public void run() {
			// Grows the ring radius in equal integer steps: with fps 30 and time 1000, each tick
			// adds radius*1000/30000, so a radius of 300 grows by 10 per frame and reaches full
			// size in about 30 frames (one second). A radius under 30 still grows by at least 1
			// per frame.
			temp_radius += Math.max(1, (radius*1000)/(fps*time));
			if(temp_radius>=radius){
				temp_radius = radius;
			}else handler.postDelayed(update, 1000/fps);
			postInvalidate();
		}
	};
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(select != -1){
				select = -1;
			}
			float px = event.getX(), py = event.getY();
			float rx, ry;
			for(int i=0; i<menus.length; i++){
				rx = cx - (int)(temp_radius*Math.sin(i*angle));
				ry = cy - (int)(temp_radius*Math.cos(i*angle));
				// Inside the button's circle means the squared distance is below diameter²/4, e.g.
				// 17556 for diameter 265; positions use temp_radius, so hit areas follow the
				// animation.
				if((px - rx)*(px - rx)+(py - ry)*(py - ry) < diameter*diameter/4){
					select = i;
					break;
				}
			}
			if(select != -1){
				start_time = System.currentTimeMillis();
			}
		}else{
			if(event.getAction() == MotionEvent.ACTION_UP){
				if(select != -1){
					// A tap counts only if it is released within 500 ms and still inside the same
					// button; the selection is cleared either way.
					if((System.currentTimeMillis() - start_time) < 500){
						float px = event.getX(), py = event.getY();
						float rx, ry;
						rx = cx - (int)(temp_radius*Math.sin(select*angle));
						ry = cy - (int)(temp_radius*Math.cos(select*angle));
						if((px - rx)*(px - rx)+(py - ry)*(py - ry) < diameter*diameter/4){
							if(onSelectListener != null) onSelectListener.onSelect(select);
						}
					}
					select = -1;
				}
			}else{
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
					if(select != -1){
						select = -1;
					}
				}
			}
		}
		postInvalidate();
		// Consuming every event keeps ACTION_UP coming to this view after ACTION_DOWN.
		return true;
	}
	public interface OnSelectListener{
		public void onSelect(int i);
	}
}
