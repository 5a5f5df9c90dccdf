/*
 * Handles touches on a live-view ImageView or SurfaceView that sits inside a vertical and a
 * horizontal scroll view. A two-finger pinch resizes the view's layout in 5% steps and scrolls
 * toward the pinch midpoint. A one-finger horizontal drag of at least a quarter of the screen
 * width asks the owning activity to stop video and slide left or right. Touch-down, move and up
 * share the move and isZoom flags, so a gesture that zoomed at any point never counts as a swipe.
 * The view's size is bounded below by the activity's view layout size and above by three times
 * that size.
 */
package com.gartalix.mirutoru.util;

import android.app.Activity;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.gartalix.mirutoru.VacronViewerLive;

public class ViewZoom implements View.OnTouchListener{
	
	ImageView imageView = null;
	SurfaceView surfaceView = null;
	private float currentDistance;
    /**
     * Baseline pinch distance; -1 means there is no baseline yet, so the next two-finger move
     * adopts its current spacing instead of zooming.
     */
    private float lastDistance = -1;
    /**
     * Pinch midpoint in the touched view's coordinates, set when a second finger goes down and
     * used to size the scroll after each zoom step.
     */
    PointF mid = new PointF();
    float oldDist = 1;
    /**
     * Set by any zooming move in the current gesture and cleared on finger up; while it is set,
     * finger up never triggers a slide.
     */
    boolean isZoom = false;
    /**
     * Cached view size, refreshed on every touch-down because the view may not be laid out yet at
     * construction and would report 0.
     */
    int view_Height = 0;
	int view_Width = 0;
	boolean isImageView = false;
	Activity	mActivity;
	float downX = -1;
	float upX = -1;
	/**
	 * Set when a move event is not handled as a zoom; a slide can only fire on finger up if this
	 * is set.
	 */
	boolean move = false;
	final int IIMAGETYPE_41 = 41;

	private ScrollView scView;
	private HorizontalScrollView hScrollView;
	
	public ViewZoom(Activity activity, SurfaceView sv, ScrollView scrollView, HorizontalScrollView hSView){
    	mActivity = activity;
    	surfaceView = sv;
    	scView = scrollView;
    	hScrollView = hSView;
    	view_Height =surfaceView.getHeight();
    	view_Width = surfaceView.getWidth();
    	isImageView = false;
    }
	
	public ViewZoom(Activity activity, ImageView iv, ScrollView scrollView, HorizontalScrollView hSView){
    	mActivity = activity;
    	imageView = iv;
    	scView = scrollView;
    	hScrollView = hSView;
    	view_Height =imageView.getHeight();
    	view_Width = imageView.getWidth();
    	isImageView = true;
    }
	
    public boolean onTouch(View v, MotionEvent event) {
    	
        // Masking drops the pointer-index bits so that secondary-finger events match
        // ACTION_POINTER_DOWN.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        // 主要按點
        case MotionEvent.ACTION_DOWN:
        	
			if(isImageView == true){
				view_Height =imageView.getHeight();
		    	view_Width = imageView.getWidth();
			}else{
				view_Height =surfaceView.getHeight();
		    	view_Width = surfaceView.getWidth();
			}
			// Only while the view is at its unzoomed layout size does a one-finger touch stop the
			// parent from intercepting; once the view is resized the parent may still intercept
			// and scroll.
			if(((VacronViewerLive)mActivity).getViewLayoutHeight() == view_Height && ((VacronViewerLive)mActivity).getViewLayoutWidth() == view_Width ){
				
				if (event.getPointerCount() == 1){
					v.getParent().requestDisallowInterceptTouchEvent(true); //使ScrollView不能滚动
				}
			}
			
    		// Raw screen X, compared on finger up with the raw X there to measure the drag.
    		downX = event.getRawX();
        	
            break;
            	
            
        // 手指離開
        case MotionEvent.ACTION_UP:
        	
			upX = event.getRawX();
			
			
			if(isZoom == false){
				// Example: with a screen width of 1080 the threshold is 270, so a drag from raw X
				// 100 to 400 (300 pixels right) stops video and slides right, while a drag of 200
				// does nothing.
				if(move == true && upX >= downX + ((VacronViewerLive)mActivity).getScreenWidth()/4){
					((VacronViewerLive)mActivity).stopVideo(true);
					((VacronViewerLive)mActivity).slideToRight();
            	}else if(move == true && upX <= downX - ((VacronViewerLive)mActivity).getScreenWidth()/4){
					((VacronViewerLive)mActivity).stopVideo(true);
					((VacronViewerLive)mActivity).slideToLeft();
            	}
			}
			// Both flags are reset on every finger up and the parent may intercept again, so the
			// next gesture starts fresh.
			move = false;
			isZoom = false;		
			v.getParent().requestDisallowInterceptTouchEvent(false); //可以滚动			
            		
            break;



        // 次要按點
        case MotionEvent.ACTION_POINTER_DOWN:
        	// A new finger drops the old baseline, so the next move measures from this pair's
        	// spacing instead of jumping by the difference.
        	oldDist = spacing(event);
        	lastDistance = -1;
        	// The midpoint is only refreshed when the fingers are more than 10 pixels apart;
        	// otherwise the previous midpoint stays.
        	if (oldDist > 10) {
        		midPoint(mid, event);
        	}
            break;


        case MotionEvent.ACTION_MOVE:
        	// Zooming needs at least two pointers and a channel type below 41; any other move is
        	// treated as a drag for swipe detection.
        	if (event.getPointerCount() >= 2 && ((VacronViewerLive)mActivity).getiChannelType() < 41){
    			
    			isZoom = true;
    			v.getParent().requestDisallowInterceptTouchEvent(true); //使ScrollView不能滚动
		        	    
	             float x = event.getX(0) - event.getX(1);//获取相对坐标x
	             float y = event.getY(0) - event.getY(1);//获取相对坐标y
	             currentDistance = (float)Math.sqrt(x * x + y * y);// 两点距离开平方
	             if (lastDistance < 0) lastDistance = currentDistance;//第一次记录
	 
	             // A step happens only after the spacing has changed by more than 10 pixels since
	             // the last step, because lastDistance is updated only when a step is taken. For
	             // example, from a baseline of 200, moves to 205 and then 212 give one zoom-in
	             // step at 212 and a new baseline of 212.
	             int limit = 10;
	             if (currentDistance - lastDistance > limit) {// 放大 
	             		if(isImageView == true){
		             		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		             		// The cast requires the view's parent to be a RelativeLayout; each
		             		// step grows the size by 5%, truncated to an int.
		             		layoutParams.width = (int) (imageView.getWidth() * 1.05);
		             		layoutParams.height = (int) (imageView.getHeight() * 1.05);
		             		
		             		// The step is kept only if both new dimensions stay within three times
		             		// the activity's layout size. For example, a layout width of 1000 caps
		             		// the view at 3000, so a width of 2900 would become 3045 and is
		             		// rejected, leaving the view at 2900.
		             		if(((VacronViewerLive)mActivity).getViewLayoutHeight() * 3 >= layoutParams.height && ((VacronViewerLive)mActivity).getViewLayoutWidth() * 3 >= layoutParams.width){
		             			imageView.setLayoutParams(layoutParams);
		             			// Both scroll views move by 8% of the midpoint, so a midpoint of
		             			// (500, 300) scrolls 40 right and 24 down.
		             			scView.scrollBy(0, (int)( mid.y * 0.08 ));
		                 		hScrollView.scrollBy((int)( mid.x * 0.08 ), 0);
		             		}else{
		             			// On rejection the params are set back to the current size before
		             			// being reapplied, so the oversized values never reach the layout.
		             			layoutParams.height = imageView.getHeight();
			                 	layoutParams.width = imageView.getWidth();
		                 		imageView.setLayoutParams(layoutParams);
		             		}
	             		
	             		}else{
	             			// Same steps as the ImageView branch, applied to the SurfaceView.
	             			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
	             			layoutParams.width = (int) (surfaceView.getWidth() * 1.05);
		             		layoutParams.height = (int) (surfaceView.getHeight() * 1.05);
		             		
		             		if(((VacronViewerLive)mActivity).getViewLayoutHeight() * 3 >= layoutParams.height && ((VacronViewerLive)mActivity).getViewLayoutWidth() * 3 >= layoutParams.width){
		             			surfaceView.setLayoutParams(layoutParams);
		             			scView.scrollBy(0, (int)( mid.y * 0.08 ));
		                 		hScrollView.scrollBy((int)( mid.x * 0.08 ), 0);
		             		}else{
		             			layoutParams.height = surfaceView.getHeight();
			                 	layoutParams.width = surfaceView.getWidth();
		                 		surfaceView.setLayoutParams(layoutParams);
		             		}
	             			
	             			
	                 	}
	                 	lastDistance = currentDistance;
	                 	
	             }
	             else if (lastDistance - currentDistance > limit) {// 缩小
	         		if(isImageView == true){
	         			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
	         			// Shrinks by 5% per step, so a width of 1050 becomes 997.
	         			layoutParams.width = (int) (imageView.getWidth() * 0.95);
	             		layoutParams.height = (int) (imageView.getHeight() * 0.95);
	             		
	             		// A shrink is kept only while both dimensions stay larger than the layout
	             		// size; otherwise the view snaps to exactly the layout size. For example,
	             		// 997 against a layout width of 1000 snaps both width and height back to
	             		// the layout size.
	             		if(((VacronViewerLive)mActivity).getViewLayoutHeight() < layoutParams.height && ((VacronViewerLive)mActivity).getViewLayoutWidth() < layoutParams.width){
	             			imageView.setLayoutParams(layoutParams);
	             			// Scrolls back by the same 8% of the midpoint that growing scrolled
	             			// forward.
	             			scView.scrollBy(0, - (int)( mid.y * 0.08 ));
	                 		hScrollView.scrollBy(- (int)( mid.x * 0.08 ), 0);
	             		}else{
	             			layoutParams.height = ((VacronViewerLive)mActivity).getViewLayoutHeight();
	                 		layoutParams.width = ((VacronViewerLive)mActivity).getViewLayoutWidth();
		                 	imageView.setLayoutParams(layoutParams);
	             		}

	        		}else{
	        			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
	        			layoutParams.width = (int) (surfaceView.getWidth() * 0.95);
	             		layoutParams.height = (int) (surfaceView.getHeight() * 0.95);
	             		
	             		if(((VacronViewerLive)mActivity).getViewLayoutHeight() < layoutParams.height && ((VacronViewerLive)mActivity).getViewLayoutWidth() < layoutParams.width){
	             			surfaceView.setLayoutParams(layoutParams);
	             			scView.scrollBy(0, - (int)( mid.y * 0.08 ));
	                 		hScrollView.scrollBy(- (int)( mid.x * 0.08 ), 0);
	             		}else{
	             			layoutParams.height = ((VacronViewerLive)mActivity).getViewLayoutHeight();
	                 		layoutParams.width = ((VacronViewerLive)mActivity).getViewLayoutWidth();
		                 	surfaceView.setLayoutParams(layoutParams);
	             		}
	             	}
	             	lastDistance = currentDistance;
	                 
	             }    		      		    
        	}
        	else{
        		// A move with one finger, or with two fingers on a channel type of 41 or above,
        		// marks the gesture as a drag for swipe detection.
        		move = true;
        	}

            break;

            
       }

        // Returning false means this listener never consumes the event.
        return false;
    }
	
	  /**
	   * Distance between the first two pointers; the event must carry at least two, which
	   * ACTION_POINTER_DOWN guarantees.
	   */
	  private float spacing(MotionEvent event) {
          float x = event.getX(0) - event.getX(1);
          float y = event.getY(0) - event.getY(1);
          return FloatMath.sqrt(x * x + y * y);
      }
		/**
		 * Writes the average position of the first two pointers into point in place.
		 */
		private void midPoint(PointF point, MotionEvent event) {
	       float x = event.getX(0) + event.getX(1);
	       float y = event.getY(0) + event.getY(1);
	        point.set(x / 2, y / 2);        
	    }
}
