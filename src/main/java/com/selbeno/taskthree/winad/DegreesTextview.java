/*
 * A TextView that rotates its canvas about the view's centre before drawing, using the integer
 * "rotate" attribute from XML, which defaults to 38.
 */
package com.selbeno.taskthree.winad;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

class DegreesTextview extends TextView {
	private int rotateAngle;

	/**
	 * Views created in code keep an angle of 0 and draw unrotated.
	 */
	public DegreesTextview(Context context) {
		super(context);
	}

	public DegreesTextview(Context context, AttributeSet attr) {
		super(context, attr);
		this.rotateAngle = attr.getAttributeIntValue(
				"http://www.ywlx.net/apk/res/easymobi", "rotate", 38);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.rotate(rotateAngle, this.getMeasuredWidth() / 2,
				this.getMeasuredHeight() / 2);
		super.onDraw(canvas);
	}
}
