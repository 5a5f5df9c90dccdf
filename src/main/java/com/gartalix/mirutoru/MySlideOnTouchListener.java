/*
 * Turns a horizontal swipe into a page change. A drag ending at least a quarter of mScreenWidth
 * right of its start stops the video and slides right; one ending that far left stops it and
 * slides left.
 */
package com.gartalix.mirutoru;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

class MySlideOnTouchListener implements View.OnTouchListener{
	  Activity mActivity;   
	  float downX = -1;
	  float upX = -1;
	  boolean move = false;
	  
	  public MySlideOnTouchListener(Activity activity){
		  mActivity = activity;  
	  }
	  
		@Override  
	    public boolean onTouch(View view, MotionEvent event) { 
	     switch (event.getAction() & MotionEvent.ACTION_MASK) {    
	        case MotionEvent.ACTION_DOWN://按下動作 
	        	downX = event.getRawX();  
	            break; 
	   
	        case MotionEvent.ACTION_MOVE://移動   
	        	move = true; 
	            break;   

	        case MotionEvent.ACTION_UP: //放開   
	            upX = event.getRawX();        

	            // With a width of 1080 the threshold is 270, so down at 100 and up at 400 slides
	            // right. A move must have been seen, so a tap never slides.
	            if(move && upX >= downX + ((VacronViewerLive)mActivity).mScreenWidth/4)
	            {
	            	((VacronViewerLive) mActivity).stopVideo(true);//(ture)加快轉換速度
	            	((VacronViewerLive) mActivity).slideToRight();//頁面往右滑動
	            }
	            else if(move && upX <= downX - ((VacronViewerLive)mActivity).mScreenWidth/4)
	            {
	            	((VacronViewerLive) mActivity).stopVideo(true);//(ture)加快轉換速度
	            	((VacronViewerLive) mActivity).slideToLeft();//頁面往左滑動
	            }
	            move = false;
	            break;  

	    }  
		 // Returning false leaves events to the view, so MOVE and UP reach this listener only if
		 // the view itself consumes DOWN.
		 return false;
		}
}
