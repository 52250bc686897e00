/*
 * Draws a red-to-green gradient bar with three white dividers. When low, value and high are all
 * positive and high exceeds low, it also draws low and high as text and a small triangle marking
 * value's position. The public fields are read on each draw, so a change shows only after the view
 * is redrawn.
 */
package com.dorlatra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class WeakStrongView extends View {
	public float low = 10.00f;
	public float value = 15.00f;
	public float high = 20.00f;
	
	Paint p = null;
	
	public WeakStrongView(Context context) {
		super(context);
		
		p = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	public WeakStrongView(Context context,AttributeSet attrs) {
		super(context,attrs);
		
		p = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	public WeakStrongView(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		
		p = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		
		float density = getResources().getDisplayMetrics().density;
		
		float x = 0;
		// The right edge stops 5 dp short of the width and is truncated to a whole pixel; the
		// bar's top sits 5 dp down, leaving a strip for the marker.
		float x2 = (int)((x) + w - 5*density);
		float y = 5*density;
		float y2 = h;
		
		LinearGradient gradient = 
			new LinearGradient(x, 0, x2, 0, Color.parseColor("#c60e05"), Color.parseColor("#377905"), Shader.TileMode.CLAMP);
		
		 // set up the Paint object
	    Paint paint = new Paint();
	    paint.setShader(gradient);

	    // Draw a rectangle and set its coordinates, width,
	    // height, and its colors, which are specified in
	    // the paint object
	    canvas.drawRect(new RectF(x, y, x2, y2), paint);
	    
	    // Three white dividers at quarter points, e.g. x2 400 gives lines at 100, 200, 300.
	    int step = (int)(x2 / 4);
	    p.setColor(Color.WHITE);
	    for (int i=1;i<4;i++) {
	    	float x0 = x + i * step;
	    	canvas.drawLine(x0, y, x0, y2, p);
	    }
		
		// Zero or negative inputs skip the labels and the marker, but the bar and dividers are
		// already drawn.
		if (low < 0.0001f || high < 0.0001f || value < 0.0001f) {
			return;
		}
		
		if ((high - low) < 0.00001) {
			return;
		}
		
		// Marker x is value's fraction of the bar: low 10, value 15, high 20 and x2 400 give 400 *
		// 0.5 = 200. Values outside low to high land off the bar.
		float width = x2 * ((value - low) / (high - low));
		
		p.setColor(Color.WHITE);
		p.setTextSize(12*density);
		String text1 = String.format("%.2f", low);
		canvas.drawText(text1, x+4*density, y2-2*density, p);
		String text2 = String.format("%.2f", high);
		canvas.drawText(text2, x2-p.measureText(text2)-4*density, y2-2*density, p);
		
		//drawing the arrow pointer
		Path arrowPath = new Path();
		
		arrowPath.moveTo(width-3*density, 2*density);
		arrowPath.lineTo(width+3*density, 2*density);
		arrowPath.lineTo(width, 6 * density);
		arrowPath.close();
		
		canvas.drawPath(arrowPath, paint);
		
	}
}
