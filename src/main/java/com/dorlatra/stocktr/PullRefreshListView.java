/*
 * A ListView with a pull-down header. Dragging down while the header is the first visible row
 * grows the header, and past 90 dp it enters the refreshing state, shows a progress view and calls
 * the OnRefreshListener. onCompleteRefreshing, or a 30-second timeout, returns the state to
 * normal, and closePullHeader shrinks the header to 60 px while refreshing or to 0 otherwise. When
 * a SwipeController is set, horizontal drags on a row trigger its delete swipe, and touches are
 * held back from the list while the delete control shows.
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
import android.widget.ListView;

import com.dorlatra.stocktracker.R;
import com.dorlatra.widget.SwipeController;

public class PullRefreshListView extends ListView{
	View header;
	DropView dview;
	/**
	 * initY is -1 until the first move of a drag records its start; ACTION_UP and onRefreshing set
	 * it back to -1. A drag starting at y 0 never grows the header, because growth needs initY
	 * above 0.
	 */
	int initH, initY=-1;
	static int NORMAL = 0, REFRESHING = 1;
	/**
	 * onRefreshing and onCompleteRefreshing each check this first, so repeated calls in the same
	 * state do nothing.
	 */
	volatile int state = NORMAL;
	Handler handler;
	Runnable timeoutCallback;
	/**
	 * Static, so the tone is loaded by the first instance only (sound stays -1 until then) and is
	 * shared by all.
	 */
	static final SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	static int sound = -1;
	float density = 1;
	View refreshingView;
	OnRefreshListener listener;

	public interface OnRefreshListener{
		public void onRefresh();
	}
	public PullRefreshListView(Context context) {
		super(context);
		init(context);
	}
	public PullRefreshListView(Context context,
                               AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public PullRefreshListView(Context context, AttributeSet attrs) {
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
	 * The cast to Activity means the view must be built with an Activity context to read the
	 * display density.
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
		// As a list header it sits at adapter position 0, which onMove relies on when it compares
		// the first child with header.
		this.addHeaderView(header);
		
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	boolean r = false;
    	int y=(int)event.getY();
    	int x=(int)event.getX();
    	
    	switch(event.getAction()){
	    	// If the delete control is showing, this touch only closes it, and cancelTouchUp makes
	    	// the matching ACTION_UP skip the list too; otherwise the start point is kept for
	    	// showDelete.
	    	case MotionEvent.ACTION_DOWN:
	    		if(spc != null){
	    			cancelTouchUp = false;
	    			if(spc.showingDelete()){
	    				spc.reset();
	    				cancelTouchUp = true;
	    				return r;
	    			}
	    			if(spc.isPrepared()){
	    				X0 = (int) event.getX();
	    				Y0 = (int) event.getY();
	    			}
	    		}
	    		break;
    		case MotionEvent.ACTION_MOVE:
    			// Moves are kept from ListView while the delete control shows or once the drag
    			// becomes a swipe, so the list does not scroll or pull at the same time.
    			if(spc != null && (spc.showingDelete() || showDelete(x, y)))
    				return r;
    			onMove(y);
    			break;
	    	
    		case MotionEvent.ACTION_UP:
    			initY = -1;
    			reset();
    			if(spc != null && (cancelTouchUp || spc.showingDelete()))
    				return r;
    			break;
	    	default:
	    		break;
    	}
    	r = super.onTouchEvent(event);
    	return r;
    }
    /**
     * Vertical movement is checked first, so a drag that leaves the row cancels the pending swipe.
     * With density 2, moving 41 px vertically resets it, while staying within 40 px and moving 101
     * px sideways calls swipeOnRow and returns true.
     */
    protected boolean showDelete(int x, int y){
    	boolean r = false;
    	if(spc != null && spc.isPrepared()){
    		if(Math.abs(y-Y0) > 20*density)
    			spc.reset();
    		else if(Math.abs(x-X0) > 50*density){
    			spc.swipeOnRow();
    			r = true;
    		}
    	}
    	
    	return r;
    }
    protected void reset(){
    	closePullHeader();
    }
    
    /**
     * The pull counts only while the header is the first child, that is, while the list is
     * scrolled to its top.
     */
    protected void onMove(int y){
    	if(refreshing() || getChildAt(0) == null)
    		return;
    	View v = getChildAt(0);
    	if(v == header){
    		if(initY == -1){
    			initY = y;
    			dview.setVisibility(View.VISIBLE);
    		} else if(initY > 0){
    			// Header height is two thirds of the drag. With density 2, a 300 px drag gives 200
    			// px, which passes the 180 px threshold and starts refreshing; a 270 px drag gives
    			// exactly 180, which does not.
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
	    	// Scrolls to the top so the header with its progress view is in view.
	    	this.setSelectionFromTop(0, 0);
	    	
	    	if(handler == null)
	    		handler = new Handler();
	    	if(timeoutCallback == null)
	    		timeoutCallback = new Runnable() {
	  				  public void run() {
	  				     onCompleteRefreshing();
	  				  }
	    		};
	    	// If nobody calls onCompleteRefreshing within 30 s, this ends the refresh. The same
	    	// Runnable is reused, so removeCallbacks in onCompleteRefreshing can cancel it.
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
    	// The target is fixed when the call starts. Each pass removes 15 px and reposts until the
    	// height is at or below the target, then sets the height to it exactly. From 200 px while
    	// refreshing, the passes go 185 … 65, then 50, which is then set to 60.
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
