/*
 * Holds an integer point and converts it to and from a "{x,y}" string, passing each coordinate
 * through L in both directions; the int constructor stores doubled values.
 */
package com.mibelix.view;

import android.content.Context;

import com.mibelix.util.L;

public class CGPoint {
	public int x;
	public int y;

	CGPoint(Context context) {

	}

	CGPoint(int x, int y, Context context) {
		this.x = x * 2;
		this.y = y * 2;
	}

	CGPoint(String pointString, Context context) {
		// "{12, 34}" becomes "12" and "34"; fewer than two parts throws
		// ArrayIndexOutOfBoundsException.
		String[] tmp = pointString.replace("{", "").replace("}", "")
				.replace(" ", "").split(",");
		this.x = L.Button_d2p(context, Float.valueOf(tmp[0]));
		this.y = L.d2p(context, Float.valueOf(tmp[1]));
	}

	public String toPointString(Context context) {
		return "{" + L.Button_p2d(context, this.x) + ","
				+ L.pixToDip(context, this.y) + "}";
	}
}
