/*
 * Adds a pull-to-refresh header to a ScrollView. The header cannot be a list header here, so on
 * the first move it is inserted as the first child of the scroll view's only child. Pulling while
 * scrolled to the top grows it, and past 90 dp it enters refreshing, calls the listener and arms a
 * 30-second timeout. onCompleteRefreshing or that timeout returns to normal and closePullHeader
 * shrinks the header. Every touch event is still passed to ScrollView afterwards, and the stored
 * swipe controller is not consulted by the touch code.
 */
package com.dorlatra.stocktr;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.dorlatra.stocktracker.R;
import com.dorlatra.widget.SwipeController;

public class PullRefreshScrollView extends ScrollView {
	View header;
	DropView dview;
	int initH, initY = -1;
	static int NORMAL = 0, REFRESHING = 1;
	volatile int state = NORMAL;
	Handler handler;
	Runnable timeoutCallback;
	static final SoundPool soundPool;
	static int sound;
	float density = 1;
	View refreshingView;
	OnRefreshListener listener;

	static {
		sound = -1;
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullRefreshScrollView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshScrollView(Context context,
								 AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PullRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	SwipeController spc;
	boolean cancelTouchUp = false;
	int X0, Y0;
	public void setSwipeController(SwipeController s){
		spc = s;
	}
	
	public OnRefreshListener getListener() {
		return listener;
	}
	public void setListener(OnRefreshListener listener) {
		this.listener = listener;
	}
	/**
	 * Unlike the list variant, this only inflates the header; onMove attaches it on the first
	 * drag. The Activity cast requires an Activity context.
	 */
	protected void init(Context ctx){
		if(sound == -1)
			sound = soundPool.load(getContext(), R.raw.refreshtone, 1);
		LayoutInflater inflate = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(inflate != null){
			header = inflate.inflate(R.layout.pull_header, this, false);
			header.setFocusable(false);
			header.setEnabled(false);
			dview = (DropView)header.findViewById(R.id.dropview);
			refreshingView = header.findViewById(R.id.refresh_progress);
			
			initH = dview.getLayoutParams().width;
		}

		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	int y=(int)event.getY();
    	int x=(int)event.getX();
    	
    	// No swipe or delete handling here; each event goes on to ScrollView after the pull
    	// bookkeeping.
    	switch(event.getAction()){
    		case MotionEvent.ACTION_MOVE:
    			onMove(y);
    			break;
	    	
    		case MotionEvent.ACTION_UP:
    			initY = -1;
    			reset();
    			break;
	    	default:
	    		break;
		}
    	return super.onTouchEvent(event);
    }

    protected void reset(){
    	closePullHeader();
    }
    
    protected void onMove(int y){
    	if(refreshing() || getChildAt(0) == null)
    		return;
    	// A scroll view holds one child, so the header goes in first inside it; pulling applies
    	// only while the view is scrolled to the top.
    	if(header.getParent() == null)
    		((ViewGroup) getChildAt(0)).addView(header, 0);
    	// The scroll view's child must be a ViewGroup, both for the insert above and for this
    	// lookup.
    	View v = ((ViewGroup) getChildAt(0)).getChildAt(0);
    	if(v == header && getScrollY() == 0){
    		if(initY == -1){
    			initY = y;
    			dview.setVisibility(View.VISIBLE);
    		} else if(initY > 0){
    			// Header height is two thirds of the drag. With density 3, a 420 px drag gives 280
    			// px, which passes the 270 px threshold.
    			int p = y - initY;
    			p = (int) (p/1.5);
    			if(p > 0){
    				ViewGroup.LayoutParams param = header.getLayoutParams();
    				param.height = p;
    				header.setLayoutParams(param);
    				if(param.height > 90*density)
    					onRefreshing();
    			}
    		}
    	}
    }
    
    public boolean refreshing(){
    	return state == REFRESHING;
    }
    
    public void onRefreshing(){
    	if(!refreshing()){
	    	state = REFRESHING;
	    	initY = -1;
			refreshingView.setVisibility(View.VISIBLE);
			dview.setVisibility(View.GONE);
			if(listener != null)
				listener.onRefresh();
	    	
	    	// The 30 s timeout ends the refresh if onCompleteRefreshing is not called; reusing one
	    	// Runnable lets onCompleteRefreshing cancel it. Unlike the list variant, this does not
	    	// scroll back to the top.
	    	if(handler == null)
	    		handler = new Handler();
	    	if(timeoutCallback == null)
	    		timeoutCallback = new Runnable() {
	  				  public void run() {
	  				     onCompleteRefreshing();
	  				  }
	    		};
	    	handler.postDelayed(timeoutCallback, 30*1000);
    	}
    }
    
    public void onCompleteRefreshing(){
    	if(state == NORMAL)
    		return;
    	refreshingView.setVisibility(View.GONE);
    	state = NORMAL;
    	reset();
    	if(handler != null && timeoutCallback != null)
    		handler.removeCallbacks(timeoutCallback);
    }
    
    // shrinks the header step by step down to the target height
    public void closePullHeader(){
    	// From 100 px when not refreshing, the passes go 85 … 10, then -5, which is clamped to 0;
    	// 0 is not above the target, so the loop stops at 0.
    	final int toSize = (refreshing()) ? 60 : 0;
    	final Handler h = new Handler();
    	Runnable r = new Runnable() {
    		public void run() {
    			ViewGroup.LayoutParams p = header.getLayoutParams();
		      	int sz = 15;
		      	p.height = p.height-sz;
		      	if(p.height < 0)
		      		p.height = 0;
		      	
		      	header.setLayoutParams(p);
		      	if(toSize < p.height)
			      	h.postDelayed(this, 0);
		      	else{
		      		p.height = toSize;
			      	header.setLayoutParams(p);
		      	}
    		}
    	};
      	h.postDelayed(r, 0);
    }
}
