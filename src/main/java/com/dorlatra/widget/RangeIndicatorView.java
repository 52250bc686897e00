/*
 * A horizontal layout that inflates a two-label row and draws a marker at value/total of its width
 * along the bottom edge. The labels are set through setLeftLabel and setRightLabel. setValueLabel
 * stores the position and invalidates, so dispatchDraw repaints the marker on top of the children.
 */
package com.dorlatra.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlatra.stocktracker.R;

public class RangeIndicatorView extends LinearLayout {
	String lblLeft;
	String lblRight;
	int value;
	int total;
	float density;
	TextView leftView;
	TextView rightView;
	
	Paint paint = new Paint();

	public RangeIndicatorView(Context context) {
		super(context);	
		
		init();
	}	
	
	public RangeIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}	
	
	public void init() {		
		setWillNotDraw(false);
		
		// The context must be an Activity, or the cast below throws; density converts the marker
		// sizes from dp to pixels.
		DisplayMetrics metrics = new DisplayMetrics();;
		((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		this.density = metrics.density;
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without attaching and then added explicitly, so the two labels are looked up
		// inside baseView.
		View baseView = 
			inflater.inflate(R.layout.range_indicator, this, false);
		
		leftView = (TextView)baseView.findViewById(R.id.lblLeft);
		rightView = (TextView)baseView.findViewById(R.id.lblRight);
		
		addView(baseView);
	}
	
	public void setLeftLabel(String str) {
		lblLeft = str;
		leftView.setText(str);
	}
	
	public void setRightLabel(String str) {
		lblRight = str;
		rightView.setText(str);
	}
	
	public void setValueLabel(int value,int total) {
		this.value = value;
		this.total = total;
		this.invalidate();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		// A zero total draws no marker and also avoids dividing by zero.
		if (total == 0) {
			return;
		}
		
		// The arithmetic is integer before the float conversion: width 300, value 2 and total 3
		// give 600 / 3 = 200. A value above total puts the marker past the right edge.
		float startX = this.getWidth() * value / total;
		float startY = this.getHeight();
		// The marker occupies the bottom 6 dp: a stroked triangle 6 dp wide at its base plus a
		// vertical stem.
		float y1 = startY - 6 * density;
		
		paint.setColor(Color.parseColor("#c309ca"));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * density);
		
		Path arrowPath = new Path();
		
		arrowPath.moveTo(startX, y1);		
		arrowPath.lineTo(startX - 3 * density, startY);
		arrowPath.lineTo(startX + 3 * density, startY);
		arrowPath.close();
		
		canvas.drawPath(arrowPath, paint);
		
		canvas.drawLine(startX, y1, startX, startY,paint);
		canvas.drawLine(startX - 3, y1, startX + 3, y1, paint);
		canvas.drawLine(startX - 3, startY - 3, startX + 0, startY - 3, paint);
		
	}
}
