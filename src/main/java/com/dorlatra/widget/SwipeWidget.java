/*
 * A row layout whose child eleBody is dragged sideways by changing its RelativeLayout margins.
 * When the drag passes a quarter of the screen width, the row opens a button panel:
 * showRightButtons for a rightward drag, showLeftButtons for a leftward one. Static fields share
 * state across all rows: instance is the row last touched, showInstance the row with a panel open,
 * SHOWING_BUTTON whether any panel is open, and MOVING whether the current drag has passed MIN
 * pixels. A down while a panel is open first closes that row. Up or cancel either opens a panel or
 * animates back to zero margins, and move shifts the body and notifies the delegate.
 */
package com.dorlatra.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlatra.stocktracker.R;

public class SwipeWidget extends LinearLayout {
	/**
	 * Touch coordinates in view pixels; downX is the anchor that every move and up measures from.
	 */
	private float downX;
	private float downY;
	private float upX;
	private float upY;
	private int _xDelta;
	private int _yDelta;
	SwipeDelegate delegate = null;
	/**
	 * Found lazily by the id eleBody; its parent must be a RelativeLayout, since every method
	 * casts the body's layout params to that type.
	 */
	LinearLayout body = null;	
	private int index;		
	
	/**
	 * Drag distance in pixels beyond which MOVING turns on and the delegate's swipe callbacks
	 * start.
	 */
	static int MIN = 10;
	/**
	 * Open threshold in pixels; onTouchEvent overwrites it on every event, so the 150 starting
	 * value only matters to code that reads it before any touch.
	 */
	static int MINA = 150;
	public static boolean MOVING = false;
	public static SwipeWidget instance;
	/**
	 * Set after a panel opens from a drag and cleared by hideButtons; a down on any row checks it
	 * to close the open row first.
	 */
	public static boolean SHOWING_BUTTON = false;
	/**
	 * Row whose panel was last opened, cleared by hideButtons; a down relies on it being non-null
	 * whenever SHOWING_BUTTON is true.
	 */
	static SwipeWidget showInstance;
	
	
	public void setIndex(int index) {
		this.index = index;
	}
	public int getIndex() {
		return index;
	}
	public void setDelegate(SwipeDelegate delegate) {
		this.delegate = delegate;
	}	
		
	public SwipeWidget(Context context) {
		super(context);
	}
	public SwipeWidget(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	SwipeWidget(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
	}
	
    
	
	/**
	 * Only records the down position and makes this row the instance; other actions are ignored,
	 * and it returns true for all of them. The context must be an Activity for the metrics cast.
	 */
	public boolean recordTouchDown(MotionEvent event) {
		if (body == null) {
			body = (LinearLayout)findViewById(R.id.eleBody);
		}
		
		DisplayMetrics metrics = new DisplayMetrics();;
		((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density = metrics.density;
		
		float y = event.getY();
		float x = event.getX();
		
		

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				instance = this;
				
				downX = event.getX();
				downY = event.getY();
				break;
		}		
		
		return true;
	}
	
	

	
	/**
	 * Animates eleBody over 200 ms from its current margins to leftMargin equal to the panel width
	 * and rightMargin equal to minus that width, shifting the body right. Start margins are
	 * captured when the call is made, so the body opens from wherever a drag left it: from left
	 * 270 toward a 200-wide panel, the halfway frame gives 270 + (200 - 270) * 0.5 = 235.
	 * SHOWING_BUTTON is not set here; onTouchEvent sets it.
	 */
	public void showRightButtons() {
		if (body == null) {
			body = (LinearLayout)findViewById(R.id.eleBody);
		}	
		
		SwipeWidget.showInstance = this;
		LinearLayout buttons = (LinearLayout)findViewById(R.id.rightButtons);
				
		RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) body.getLayoutParams();
		
		
		final int rightMargin = lparams.rightMargin;
		final int leftMargin = lparams.leftMargin;

		final int targetL = buttons.getWidth();
		final int targetR = -buttons.getWidth();
		
		// Each frame rereads the live params and interpolates linearly between the captured start
		// margins and the targets; setLayoutParams then relays out the body.
		Animation anim = new Animation()
		{
		    @Override
		    protected void applyTransformation(float interpolatedTime, Transformation t) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) body.getLayoutParams();
		    	params.leftMargin = leftMargin + (int) ((targetL - leftMargin) * interpolatedTime);
		    	params.rightMargin = rightMargin + (int) ((targetR - rightMargin) * interpolatedTime);
				body.setLayoutParams(params);
		     
		    }
		};

		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
				
				
			}

		});			
		
		anim.setDuration(200);		//animation duration in milliseconds
		body.startAnimation(anim);		
	}
	
	/**
	 * Mirror of showRightButtons using the leftButtons panel: leftMargin goes to minus the panel
	 * width and rightMargin to plus it, shifting the body left.
	 */
	public void showLeftButtons() {
		if (body == null) {
			body = (LinearLayout)findViewById(R.id.eleBody);
		}	
		
		SwipeWidget.showInstance = this;
		LinearLayout buttons = (LinearLayout)findViewById(R.id.leftButtons);
				
		RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) body.getLayoutParams();
		
		
		final int rightMargin = lparams.rightMargin;
		final int leftMargin = lparams.leftMargin;

		final int targetL = -buttons.getWidth();
		final int targetR = buttons.getWidth();
		
		Animation anim = new Animation()
		{
		    @Override
		    protected void applyTransformation(float interpolatedTime, Transformation t) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) body.getLayoutParams();
		    	params.leftMargin = leftMargin + (int) ((targetL - leftMargin) * interpolatedTime);
		    	params.rightMargin = rightMargin + (int) ((targetR - rightMargin) * interpolatedTime);
				body.setLayoutParams(params);
		     
		    }
		};

		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
				
				
			}

		});			
		
		anim.setDuration(200);		//animation duration in milliseconds
		body.startAnimation(anim);		
	}
	
	/**
	 * Clears the shared open state at once, before the animation runs, then animates both margins
	 * back to 0 over 200 ms from wherever they currently are.
	 */
	public void hideButtons() {
		
		SwipeWidget.SHOWING_BUTTON = false;
		if (body == null) {
			body = (LinearLayout)findViewById(R.id.eleBody);
		}	
		
		SwipeWidget.showInstance = null;
		LinearLayout buttons = (LinearLayout)findViewById(R.id.leftButtons);
				
		RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) body.getLayoutParams();
		
		
		final int rightMargin = lparams.rightMargin;
		final int leftMargin = lparams.leftMargin;

		final int targetL = 0;
		final int targetR = 0;
		
		Animation anim = new Animation()
		{
		    @Override
		    protected void applyTransformation(float interpolatedTime, Transformation t) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) body.getLayoutParams();
		    	params.leftMargin = leftMargin + (int) ((targetL - leftMargin) * interpolatedTime);
		    	params.rightMargin = rightMargin + (int) ((targetR - rightMargin) * interpolatedTime);
				body.setLayoutParams(params);
		     
		    }
		};

		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
				
				
			}

		});			
		
		anim.setDuration(200);		//animation duration in milliseconds
		body.startAnimation(anim);		
	}	
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (body == null) {
			body = (LinearLayout)findViewById(R.id.eleBody);
		}
		
		DisplayMetrics metrics = new DisplayMetrics();;
		((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density = metrics.density;
		// A quarter of the display width, for example 1080 px gives 270 px.
		MINA = (int)(metrics.widthPixels / 4.0f);
		
		
		float y = event.getY();
		float x = event.getX();
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// While any panel is open, a down only closes that row and hands the event to the
				// superclass, without recording a new anchor.
				if (SwipeWidget.SHOWING_BUTTON) {
					SwipeWidget.showInstance.hideButtons();
					return super.onTouchEvent(event);
				}
			
				instance = this;
				
				downX = event.getX();
				downY = event.getY();
				// Returning true claims the gesture, so this view receives the move and up events
				// that follow.
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A cancelled drag (e.g. a parent list took the gesture) only snaps back.
				upX = event.getAction() == MotionEvent.ACTION_CANCEL ? downX : event.getX();
				upY = event.getY();
				
				
	
				// Only horizontal travel counts: down at 100 and up at 450 gives 350, which opens
				// a panel when MINA is 270, while a travel of 200 snaps back.
				float deltaX = upX - downX;
				
				RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) body.getLayoutParams();
				
				MOVING = false;
				
				int dir = 0;
				boolean anim = false;
				if (Math.abs(deltaX) > MINA) {
					anim = true;
				}
				if (anim && deltaX > 0) {
					try {
						if (null != this.delegate) {
							
						}
					} catch (Exception ex) {
					
					}
				}
				
				
	
				RelativeLayout.LayoutParams lparams2 = (RelativeLayout.LayoutParams) body.getLayoutParams();
				
				
				// Past the threshold, the body animates open from its dragged margins and the
				// shared flag is set; the snap-back below is skipped.
				if (anim && deltaX > 0) {
					showRightButtons();
					SwipeWidget.SHOWING_BUTTON = true;
					return super.onTouchEvent(event);
				}
				if (anim && deltaX < 0) {					
					showLeftButtons();
					SwipeWidget.SHOWING_BUTTON = true;
					return super.onTouchEvent(event);
				}
				
				
				
				
		        // Below the threshold, the body animates from its dragged margins back to 0 over
		        // 200 ms.
		        final int rightMargin = lparams2.rightMargin;
				final int leftMargin = lparams2.leftMargin;

				final int targetL = 0;
				final int targetR = 0;
				final SwipeWidget widget = this;
				
				Animation anim2 = new Animation()
				{
				    @Override
				    protected void applyTransformation(float interpolatedTime, Transformation t) {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) body.getLayoutParams();
				    	params.leftMargin = leftMargin + (int) ((targetL - leftMargin) * interpolatedTime);
				    	params.rightMargin = rightMargin + (int) ((targetR - rightMargin) * interpolatedTime);
						body.setLayoutParams(params);
				     
				    }
				};

				anim2.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation arg0) {
						// Pins both margins to exactly 0 once the animation ends, whatever the
						// last frame left.
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) body.getLayoutParams();
						params.rightMargin = 0;
						params.leftMargin = 0;
						body.setLayoutParams(params);
						
						// Delegate exceptions are caught and printed, so they do not escape the
						// animation callback.
						try{
							if (dir == 1 && widget.delegate != null) {
								widget.delegate.didSwipeRight(widget);
							} else if (dir == -1 && widget.delegate != null) {
								widget.delegate.didSwipeLeft(widget);
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
						
					}
		
					@Override
					public void onAnimationRepeat(Animation arg0) {
					}
		
					@Override
					public void onAnimationStart(Animation arg0) {
						
						
					}
		
				});			
				anim2.setDuration(200);		//animation duration in milliseconds
				body.startAnimation(anim2);
				
				// The break leads to the superclass result at the end of the method.
				break;
			case MotionEvent.ACTION_MOVE:
				//update the view here (indicate where the user is pressing the finger)
				upX = event.getX();
				upY = event.getY();
				
				
	
				// Each move sets the margins straight from the finger offset, so the body follows
				// the finger from the first pixel: an offset of -40 gives left -40 and right 40.
				RelativeLayout.LayoutParams moveParams = (RelativeLayout.LayoutParams) body.getLayoutParams();
				
				float move = upX - downX;
				// MOVING stays true once set until the next up or cancel event clears it.
				if (move > MIN || move < -MIN) {
					MOVING = true;
				}
				// Once MOVING is on, each further move repeats onSwipeRight or onSwipeLeft
				// according to the current sign of the offset, not just once per gesture.
				if (MOVING && move > 0 && delegate != null) {
					delegate.onSwipeRight(this);
				} else if (MOVING && move < 0) {
					if (delegate != null) {
						delegate.onSwipeLeft(this);
					}
				}
								
				moveParams.leftMargin = (int) move;
				moveParams.rightMargin = (int) -move;
				body.setLayoutParams(moveParams);		
				return false;
		}
		return super.onTouchEvent(event);
	}
}
