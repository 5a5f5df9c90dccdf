/*
 * Attaches long-press handling to the live screen's image views. Only a long press on the view at
 * VacronViewerLive.currImageViewIdx switches to tab 1, becomes currImageView and sets bLongClick;
 * any other view sets bLongClick false. Also declares a surface view that draws itself but ignores
 * its holder callbacks.
 */
package com.gartalix.mirutoru;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;

class MyImageOnLongClickListener {
	
	Activity mActivity;
	Map<Integer, ImageView> mapImageView;
	int index =0;
	public MyImageOnLongClickListener(Map<Integer, ImageView> mapImageView, Activity activity){
		this.mapImageView =mapImageView;
		this.mActivity = activity;
	}
	 public void longClickListent(){
		// Keys must run from 1 to size with no gaps, or get returns null and the call throws.
		for (int i = 1; i <= mapImageView.size(); i++) {
			index = i;
	         mapImageView.get(i).setOnLongClickListener( new View.OnLongClickListener(){
	        	 	@Override
			        public boolean onLongClick(View v) {
	        	 			// Views are matched by id, so any view sharing the current one's id
	        	 			// counts as current. Returning true consumes the long press; false
	        	 			// leaves it unconsumed.
	        	 			if(mapImageView.get(VacronViewerLive.currImageViewIdx).getId() == (v.getId())){
		     	    			((VacronViewerActivity)(VacronViewerActivity.mainActivity)).switchTab(1);
		     	                VacronViewerLive.currImageView =  (ImageView) v;
		     	                ((VacronViewerLive)mActivity).bLongClick = true;
		     	                String s = String.valueOf(((VacronViewerLive)mActivity).bLongClick);
		                		Log.i("@長按監聽事件@",""+s);
	    	            		return true;
	    	             }else{
	    	            	 ((VacronViewerLive)mActivity).bLongClick = false;//全域 判斷是不是長按
	    	            	 
	    	            	 return false;
	    	             }
	                   }
	              }
	         );//mapImageView.get(i).setOnLongClickListener
		}//for
   }//longClickListent

	public class mySelfSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	    public mySelfSurfaceView(Context context, AttributeSet attrs) {
	   		super(context, attrs);
	   		// SurfaceView sets willNotDraw by default; clearing it lets this view's drawing
	   		// methods run.
	   		setWillNotDraw(false);//使View执行onDraw方法
	   		getHolder().addCallback(this);
	   	}

	   	@Override
	       public void draw(Canvas canvas) {
	   		Log.i("TAG","M001");
	   		super.draw(canvas);
	   	}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		} 
		
	}//public class mySelfSurfaceView extends SurfaceView implements SurfaceHolder.Callback{ 
	
}
