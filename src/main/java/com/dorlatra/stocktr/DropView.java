/*
 * Draws a gray drop: a large circle at the top and a smaller one at the bottom joined by curved
 * sides, with a white open ring and a small arrowhead drawn inside the top circle. Sizes come from
 * the view's width and height, and strokes and insets are scaled by display density.
 */
package com.dorlatra.stocktr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.FillType;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class DropView extends View {

	float density=1;
	public DropView(Context context) {
		super(context);
		init(context);
	}

	public DropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DropView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The context must be an Activity, or the cast throws.
	 */
	void init(Context ctx) {
		final DisplayMetrics metrics = new DisplayMetrics();
		((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		int height = getHeight();
		int width = getWidth();

		// Height is kept at least equal to width, so the bottom circle's radius never exceeds the
		// top one's.
		if(height<width) height=width;

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.GRAY);
		p.setStyle(Paint.Style.FILL);

		float x = width/2;
		float y = width/2;
		float r0 = width/2;
		// The bottom radius is width²/(2·height); a 100×200 view gives r0 50, r1 25 and a bottom
		// circle centred at y 175.
		float ratio = width*r0/height;
		float r1 = ratio;
		float y1 = height-ratio;

		RectF rect = new RectF(x-r0,y-r0,x+r0,y+r0);
		canvas.drawArc(rect, 0, 360, true, p);

		rect = new RectF(x-r1,y1-r1,x+r1,y1+r1);
		canvas.drawArc(rect, 0, 360, true, p);

        // join the two filled circles with the two curved sides of the drop
		Path dp = new Path();
		dp.setFillType(FillType.EVEN_ODD);
		dp.moveTo(x -r0,y );

		dp.quadTo(x - r1 + (r0 - r1) / 2.0f, y + 2 * (y1 - y) / 3.0f,
				x - r1, y1);
		dp.lineTo(x, y1); //bottom 

		dp.lineTo(x, y);
		dp.close();
		canvas.drawPath(dp, p);

		dp.moveTo(x+r0,y);
		dp.quadTo(x+r1-(r0-r1)/2.0f, y + 2 * (y1 - y) / 3.0f, x+r1, y1);
		dp.lineTo(x, y1); //bottom

		dp.lineTo(x, y);
		dp.close();

		canvas.drawPath(dp, p);

		p.setColor(Color.WHITE);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(3*density);

		
		// The ring is inset 8 dp and spans 270° clockwise from the right, ending at the top where
		// the arrowhead goes.
		r0-=8*density;
		rect = new RectF(x-r0,y-r0,x+r0,y+r0);
		canvas.drawArc(rect, 0, 270, false, p);
		dp.setFillType(FillType.EVEN_ODD);
		
		p.setColor(Color.WHITE);
		p.setStyle(Paint.Style.FILL);
		p.setStrokeWidth(3*density);
		// Moves to the ring's top point; the triangle is 10 dp tall and points 8 dp to the right.
		y-=r0;
		dp = new Path();
		dp.moveTo(x,y-5*density);
		dp.lineTo(x,y+5*density);
		dp.lineTo(x+8*density,y);
		dp.close();
		canvas.drawPath(dp, p);
	}
}
