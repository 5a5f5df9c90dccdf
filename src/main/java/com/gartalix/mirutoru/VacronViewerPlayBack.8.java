package com.gartalix.mirutoru;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Activity with nine ImageViews and nine GetNVRPlayBackThread slots. Double taps switch between
 * the full grid and one enlarged view, and set each running thread's pass flag to match.
 */
public class VacronViewerPlayBack extends Activity {
    //variables for getting thread
    private GetNVRPlayBackThread[] m_NVRvideoThreadNineWindow = new GetNVRPlayBackThread[9];
    //nine window
    private LinearLayout llWNine91 = null,llWNine92 = null,llWNine93 = null;
    /**
     * Set only in portrait: weight 1.2 with the full grid, 2 while one view is enlarged.
     */
    private LinearLayout llWNine81 = null,llWNine82 = null;
    /**
     * The suffixes 21 to 29 are what setCurrImageView receives. The matching display numbers run 0
     * to 8 in the same order.
     */
    private ImageView iv21 = null,iv22 = null,iv23 = null,iv24 = null,iv25 = null,iv26 = null,iv27 = null,iv28 = null,iv29 = null;
    //double click event to make image view larger
    private ImageView currImageView = null;
    /**
     * Time in ms of the latest tap on any of the nine views, whether it completed a double tap or
     * not.
     */
    private long pressedImageViewTime = 0L;
    /**
     * True while one view is enlarged. Every listener reads and writes this same flag.
     */
    private boolean isSingle = false;
    private String singleIV = "";
	
	// A double tap on one of the nine views toggles between showing it alone and showing the whole grid.
	private void setNineImageViewOnClick() {
    	// The nine listeners below differ only in the view they resize, the rows they collapse or
    	// restore, the display number matched and the value stored in singleIV.
    	this.iv21.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	//點擊事件
            	long newTime = System.currentTimeMillis();
            	// A tap counts as the second half of a double tap only when it lands on the same
            	// view as the previous tap and no more than 500 ms after it. A slower tap, or a
            	// tap on another view, falls to the else branch and only selects that view.
            	// pressedImageViewTime starts at 0 and currImageView at null, so the very first
            	// tap on the screen always falls through.
            	if(pressedImageViewTime >= newTime-500 && currImageView== (ImageView)v){
            		// The orientation is read on each double tap, not remembered from the enlarge.
            		// A view enlarged in one orientation and restored after rotating goes through
            		// the restore branch of the current orientation. Only the portrait branches
            		// set llWNine81 and llWNine82.
            		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){	
                		// isSingle is one flag shared by all nine listeners. A double tap on any
                		// view while one is enlarged therefore takes this restore branch. The
                		// restore resets only the two rows that this view's own enlarge branch
                		// collapses. It lines up with the earlier enlarge only when the
                		// double-tapped view belongs to the same group (iv21-iv23, iv24-iv26 or
                		// iv27-iv29) as the enlarged one.
                		if(isSingle){
                			singleTonineWindowNormal();
                			// One LayoutParams instance is handed to both rows. Changing its
                			// fields in place later would change both rows at once.
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
                			llWNine92.setLayoutParams(D1);
                			llWNine93.setLayoutParams(D1);
                			for(int i=0;i<9;i++){
    		        			// Leaving single mode clears the pass flag on every running
    		        			// thread, whichever view had been enlarged.
    		        			if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    		        				m_NVRvideoThreadNineWindow[i].setPass(false);
    		        			}
    		        		}
                			isSingle=false;
                		}else{
                			singleTonineWindowHidden();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
            		        // A 0x0 size with weight 0 gives the row no height of its own and no
            		        // share of the leftover space, so it takes up nothing in its parent.
            		        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
            		                0,0);
            		        D2.weight = (float) 0;
            		        // The tapped view gets FILL_PARENT with weight 1, so it takes whatever
            		        // space its parent gives it. For iv21 to iv23 the rows collapsed are
            		        // llWNine92 and llWNine93, leaving llWNine91.
            		        iv21.setLayoutParams(D1);
                			llWNine92.setLayoutParams(D2);
                			llWNine93.setLayoutParams(D2);
                			
                			isSingle = true;
                			// singleIV records the enlarged view as a one-based string. No restore
                			// branch here resets it, so after a restore it still names the last
                			// view enlarged, and it stays "" only if nothing was ever enlarged.
                			singleIV="1";
                			for(int i=0;i<9;i++){
        		        		// Slots are tied to views through getDispNum(), not through the
        		        		// index i, so slot 0 need not feed iv21. Null slots, and threads
        		        		// whose getRunning() is false, are skipped and keep whatever pass
        		        		// flag they had before.
        		        		if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
        		        			// getDispNum() is zero-based, while the view suffix and
        		        			// singleIV are not: iv21 matches display 0 and singleIV "1",
        		        			// and iv29 matches display 8 and "9". The running thread
        		        			// showing the enlarged view gets setPass(false). Every other
        		        			// running thread gets setPass(true).
        		        			if(m_NVRvideoThreadNineWindow[i].getDispNum()==0){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
        		        		}
        		        	}
                		}
                	}else{
                		// The portrait restore resets the same two rows as the landscape one. It
                		// also puts llWNine81 and llWNine82 back to 1.2.
                		if(isSingle){
        					singleTonineWindowNormal();
        					LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D1.weight = (float) 1;
                	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        // In portrait, llWNine81 and llWNine82 return to weight 1.2, while the
                	        // rows get 1. Weight shares out only the leftover space among children
                	        // of one LinearLayout. For example, children weighing 1 and 1.2 split
                	        // it 1 : 1.2, about 45% and 55%.
                	        D2.weight = (float) 1.2;
                	        
                	        llWNine92.setLayoutParams(D1);
                			llWNine93.setLayoutParams(D1);
                			llWNine81.setLayoutParams(D2);
                			llWNine82.setLayoutParams(D2);
                			
                			for(int i=0;i<9;i++){
            		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
            		        		m_NVRvideoThreadNineWindow[i].setPass(false);
            		        	}
            		        }
                			isSingle=false;
        				}else{
        					// Portrait enlarge collapses the same rows as landscape, and
        					// additionally raises llWNine81 and llWNine82 to weight 2. The
        					// landscape branches never touch those two.
        					singleTonineWindowHidden();
        					
        					LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D1.weight = (float) 1;
                	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                	                0,0);
                	        D2.weight = (float) 0;
                	        LinearLayout.LayoutParams D3 = new LinearLayout.LayoutParams(
                	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        // Enlarging in portrait raises llWNine81 and llWNine82 from 1.2 to 2,
                	        // while the two collapsed rows drop to 0. For example, a child of
                	        // weight 2 beside one of weight 1 takes two thirds of the leftover
                	        // space instead of about 55%.
                	        D3.weight = (float) 2;
                	        
                	        iv21.setLayoutParams(D1);
                			llWNine92.setLayoutParams(D2);
                			llWNine93.setLayoutParams(D2);
                			llWNine81.setLayoutParams(D3);
                			llWNine82.setLayoutParams(D3);
                			
        					isSingle = true;
        					singleIV="1";
        					for(int i=0;i<9;i++){
        		        		if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
        		        			if(m_NVRvideoThreadNineWindow[i].getDispNum()==0){
        		        				// As in landscape, only the running thread on display 0
        		        				// keeps its pass flag false.
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
        		        		}
        		        	}
        				}
                	}
            	}else{
            		// A single tap changes no layout and no thread. It only remembers this view as
            		// the candidate for a double tap.
            		currImageView = (ImageView) v;
            		// setCurrImageView receives the view's own suffix, 21 to 29. This is a third
            		// numbering beside the display numbers 0 to 8 and singleIV "1" to "9".
            		setCurrImageView(21);
            	}
            	// The time is stored after every tap, including one that just toggled the layout.
            	// A third tap within 500 ms of the second therefore toggles again, back to where
            	// the first double tap started.
            	pressedImageViewTime = newTime;
            	
            }
        });
    	// Same handling as iv21, for display 1 and singleIV "2". It collapses llWNine92 and
    	// llWNine93, as iv21 does.
    	this.iv22.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	long newTime = System.currentTimeMillis();
            	if(pressedImageViewTime >= newTime-500 && currImageView== (ImageView)v){
            		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){	
            			if(isSingle){
                			singleTonineWindowNormal();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
                			llWNine92.setLayoutParams(D1);
                			llWNine93.setLayoutParams(D1);
                			
                			for(int i=0;i<9;i++){
    		        			if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    		        				m_NVRvideoThreadNineWindow[i].setPass(false);
    		        			}
    		        		}
                			isSingle=false;
                		}else{
                			singleTonineWindowHidden();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
            		        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
            		                0,0);
            		        D2.weight = (float) 0;
            		        iv22.setLayoutParams(D1);
                			llWNine92.setLayoutParams(D2);
                			llWNine93.setLayoutParams(D2);
                			isSingle = true;
                			singleIV="2";
                			for(int i=0;i<9;i++){
        		        		if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
        		        			if(m_NVRvideoThreadNineWindow[i].getDispNum()==1){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
        		        		}
        		        	}
                		}
                	}else{
                		if(isSingle){
    	        			singleTonineWindowNormal();
    	        			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
    	        	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D1.weight = (float) 1;
    	        	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
    	        	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D2.weight = (float) 1.2;
    	        	        
    	        	        llWNine92.setLayoutParams(D1);
    	        			llWNine93.setLayoutParams(D1);
    	        			llWNine81.setLayoutParams(D2);
    	        			llWNine82.setLayoutParams(D2);
    	        			
    	        			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		m_NVRvideoThreadNineWindow[i].setPass(false);
    	    		        	}
    	    		        }
    	        			isSingle=false;
    	    			}else{
    	    				singleTonineWindowHidden();
    	    				LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D1.weight = (float) 1;
                	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                	                0,0);
                	        D2.weight = (float) 0;
                	        LinearLayout.LayoutParams D3 = new LinearLayout.LayoutParams(
                	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D3.weight = (float) 2;
                	        
                	        iv22.setLayoutParams(D1);
                			llWNine92.setLayoutParams(D2);
                			llWNine93.setLayoutParams(D2);
                			llWNine81.setLayoutParams(D3);
                			llWNine82.setLayoutParams(D3);
                			
    	        			isSingle = true;
    	        			singleIV="2";
    	        			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		// Display 1 is the one left with its pass flag false while
    	    		        		// iv22 is enlarged.
    	    		        		if(m_NVRvideoThreadNineWindow[i].getDispNum()==1){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
    	    		        	}
    	    		        }
    	    			}
                	}
            	}else{
            		currImageView = (ImageView) v;
            		setCurrImageView(22);
            	}
            	pressedImageViewTime = newTime;
            	
            }
        });
    	// Same handling as iv21, for display 2 and singleIV "3". It collapses llWNine92 and
    	// llWNine93.
    	this.iv23.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	long newTime = System.currentTimeMillis();
            	if(pressedImageViewTime >= newTime-500 && currImageView== (ImageView)v){
            		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){	
            			if(isSingle){
                			singleTonineWindowNormal();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
                			llWNine92.setLayoutParams(D1);
                			llWNine93.setLayoutParams(D1);
                			
                			for(int i=0;i<9;i++){
    		        			if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    		        				m_NVRvideoThreadNineWindow[i].setPass(false);
    		        			}
    		        		}
                			isSingle=false;
                		}else{
                			singleTonineWindowHidden();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
            		        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
            		                0,0);
            		        D2.weight = (float) 0;
            		        iv23.setLayoutParams(D1);
                			llWNine92.setLayoutParams(D2);
                			llWNine93.setLayoutParams(D2);
                			
                			isSingle = true;
                			singleIV="3";
                			for(int i=0;i<9;i++){
        		        		if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
        		        			if(m_NVRvideoThreadNineWindow[i].getDispNum()==2){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
        		        		}
        		        	}
                		}
                	}else{
                		if(isSingle){
    	        			singleTonineWindowNormal();
    	        			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
    	        	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D1.weight = (float) 1;
    	        	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
    	        	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D2.weight = (float) 1.2;
    	        	        
    	        	        llWNine92.setLayoutParams(D1);
    	        			llWNine93.setLayoutParams(D1);
    	        			llWNine81.setLayoutParams(D2);
    	        			llWNine82.setLayoutParams(D2);
    	        			// isSingle is cleared before the loop here, after it in the other
    	        			// listeners. The loop does not read isSingle, so the order makes no
    	        			// difference.
    	        			isSingle=false;
    	        			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		m_NVRvideoThreadNineWindow[i].setPass(false);
    	    		        	}
    	    		        }
    	        			
    	    			}else{
    	    				singleTonineWindowHidden();
    	    				LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D1.weight = (float) 1;
                	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                	                0,0);
                	        D2.weight = (float) 0;
                	        LinearLayout.LayoutParams D3 = new LinearLayout.LayoutParams(
                	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D3.weight = (float) 2;
                	        
                	        iv23.setLayoutParams(D1);
                			llWNine92.setLayoutParams(D2);
                			llWNine93.setLayoutParams(D2);
                			llWNine81.setLayoutParams(D3);
                			llWNine82.setLayoutParams(D3);
    	        			isSingle = true;
    	        			singleIV="3";
    	        			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		// Display 2 is the one left with its pass flag false while
    	    		        		// iv23 is enlarged.
    	    		        		if(m_NVRvideoThreadNineWindow[i].getDispNum()==2){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
    	    		        	}
    	    		        }
    	    			}
                	}
            	}else{
            		currImageView = (ImageView) v;
            		setCurrImageView(23);
            	}
            	pressedImageViewTime = newTime;
            	
            }
        });
    	// Same handling as iv21, for display 3 and singleIV "4". It collapses llWNine91 and
    	// llWNine93 instead, leaving llWNine92.
    	this.iv24.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	long newTime = System.currentTimeMillis();
            	if(pressedImageViewTime >= newTime-500 && currImageView== (ImageView)v){
            		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){	
            			if(isSingle){
                			singleTonineWindowNormal();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
                			// Restoring from iv24, iv25 or iv26 resets llWNine91 and llWNine93,
                			// the two rows their enlarge branch collapses.
                			llWNine91.setLayoutParams(D1);
                			llWNine93.setLayoutParams(D1);
                			for(int i=0;i<9;i++){
    		        			if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    		        				m_NVRvideoThreadNineWindow[i].setPass(false);
    		        			}
    		        		}
                			isSingle=false;
                		}else{
                			singleTonineWindowHidden();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
            		        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
            		                0,0);
            		        D2.weight = (float) 0;
            		        iv24.setLayoutParams(D1);
                			llWNine91.setLayoutParams(D2);
                			llWNine93.setLayoutParams(D2);
                			isSingle = true;
                			singleIV="4";
                			for(int i=0;i<9;i++){
        		        		if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
        		        			if(m_NVRvideoThreadNineWindow[i].getDispNum()==3){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
        		        		}
        		        	}
                		}
                	}else{
                		if(isSingle){
    	        			singleTonineWindowNormal();
    	        			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
    	        	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D1.weight = (float) 1;
    	        	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
    	        	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D2.weight = (float) 1.2;
    	        	        
    	        	        llWNine91.setLayoutParams(D1);
    	        			llWNine93.setLayoutParams(D1);
    	        			llWNine81.setLayoutParams(D2);
    	        			llWNine82.setLayoutParams(D2);
    	        			isSingle=false;
    	        			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		m_NVRvideoThreadNineWindow[i].setPass(false);
    	    		        	}
    	    		        }
    	    			}else{
    	    				singleTonineWindowHidden();
    	    				LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D1.weight = (float) 1;
                	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                	                0,0);
                	        D2.weight = (float) 0;
                	        LinearLayout.LayoutParams D3 = new LinearLayout.LayoutParams(
                	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D3.weight = (float) 2;
                	        
                	        iv24.setLayoutParams(D1);
                			llWNine91.setLayoutParams(D2);
                			llWNine93.setLayoutParams(D2);
                			llWNine81.setLayoutParams(D3);
                			llWNine82.setLayoutParams(D3);
    	        			isSingle = true;
    	        			singleIV="4";
    	        			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		// Display 3 is the one left with its pass flag false while
    	    		        		// iv24 is enlarged.
    	    		        		if(m_NVRvideoThreadNineWindow[i].getDispNum()==3){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
    	    		        	}
    	    		        }
    	    			}
                	}
            	}else{
            		currImageView = (ImageView) v;
            		setCurrImageView(24);
            	}
            	pressedImageViewTime = newTime;
            	
            }
        });
    	// Same handling as iv24, for display 4 and singleIV "5". It collapses llWNine91 and
    	// llWNine93.
    	this.iv25.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	long newTime = System.currentTimeMillis();
            	if(pressedImageViewTime >= newTime-500 && currImageView== (ImageView)v){
            		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){	
            			if(isSingle){
                			singleTonineWindowNormal();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
                			llWNine91.setLayoutParams(D1);
                			llWNine93.setLayoutParams(D1);
                			for(int i=0;i<9;i++){
    		        			if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    		        				m_NVRvideoThreadNineWindow[i].setPass(false);
    		        			}
    		        		}
                			isSingle=false;
                		}else{
                			singleTonineWindowHidden();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
            		        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
            		                0,0);
            		        D2.weight = (float) 0;
            		        iv25.setLayoutParams(D1);
                			llWNine91.setLayoutParams(D2);
                			llWNine93.setLayoutParams(D2);
                			isSingle = true;
                			singleIV="5";
                			for(int i=0;i<9;i++){
        		        		if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
        		        			if(m_NVRvideoThreadNineWindow[i].getDispNum()==4){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
        		        		}
        		        	}
                		}
                	}else{
                		if(isSingle){
    	        			singleTonineWindowNormal();
    	        			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
    	        	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D1.weight = (float) 1;
    	        	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
    	        	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D2.weight = (float) 1.2;
    	        	        
    	        	        llWNine91.setLayoutParams(D1);
    	        			llWNine93.setLayoutParams(D1);
    	        			llWNine81.setLayoutParams(D2);
    	        			llWNine82.setLayoutParams(D2);
    	        			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		m_NVRvideoThreadNineWindow[i].setPass(false);
    	    		        	}
    	    		        }
    	        			isSingle=false;
    	    			}else{
    	    				singleTonineWindowHidden();
    	    				LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D1.weight = (float) 1;
                	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                	                0,0);
                	        D2.weight = (float) 0;
                	        LinearLayout.LayoutParams D3 = new LinearLayout.LayoutParams(
                	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D3.weight = (float) 2;
                	        
                	        iv25.setLayoutParams(D1);
                			llWNine91.setLayoutParams(D2);
                			llWNine93.setLayoutParams(D2);
                			llWNine81.setLayoutParams(D3);
                			llWNine82.setLayoutParams(D3);
    	        			isSingle = true;
    	        			singleIV="5";
    	        			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		// Display 4 is the one left with its pass flag false while
    	    		        		// iv25 is enlarged.
    	    		        		if(m_NVRvideoThreadNineWindow[i].getDispNum()==4){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
    	    		        	}
    	    		        }
    	    			}
                	}
            	}else{
            		currImageView = (ImageView) v;
            		setCurrImageView(25);
            	}
            	pressedImageViewTime = newTime;
            	
            }
        });
    	// Same handling as iv24, for display 5 and singleIV "6". It collapses llWNine91 and
    	// llWNine93.
    	this.iv26.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	long newTime = System.currentTimeMillis();
            	if(pressedImageViewTime >= newTime-500 && currImageView== (ImageView)v){
            		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){	
            			if(isSingle){
                			singleTonineWindowNormal();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
                			llWNine91.setLayoutParams(D1);
                			llWNine93.setLayoutParams(D1);
                			for(int i=0;i<9;i++){
    		        			if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    		        				m_NVRvideoThreadNineWindow[i].setPass(false);
    		        			}
    		        		}
                			isSingle=false;
                		}else{
                			singleTonineWindowHidden();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
            		        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
            		                0,0);
            		        D2.weight = (float) 0;
            		        iv26.setLayoutParams(D1);
                			llWNine91.setLayoutParams(D2);
                			llWNine93.setLayoutParams(D2);
                			
                			isSingle = true;
                			singleIV="6";
                			for(int i=0;i<9;i++){
        		        		if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
        		        			if(m_NVRvideoThreadNineWindow[i].getDispNum()==5){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
        		        		}
        		        	}
                		}
                	}else{
                		if(isSingle){
    	        			singleTonineWindowNormal();
    	        			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
    	        	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D1.weight = (float) 1;
    	        	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
    	        	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D2.weight = (float) 1.2;
    	        	        
    	        	        llWNine91.setLayoutParams(D1);
    	        			llWNine93.setLayoutParams(D1);
    	        			llWNine81.setLayoutParams(D2);
    	        			llWNine82.setLayoutParams(D2);
    	        			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		m_NVRvideoThreadNineWindow[i].setPass(false);
    	    		        	}
    	    		        }
    	        			isSingle=false;
    	    			}else{
    	    				singleTonineWindowHidden();
    	    				LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D1.weight = (float) 1;
                	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                	                0,0);
                	        D2.weight = (float) 0;
                	        LinearLayout.LayoutParams D3 = new LinearLayout.LayoutParams(
                	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D3.weight = (float) 2;
                	        
                	        iv26.setLayoutParams(D1);
                			llWNine91.setLayoutParams(D2);
                			llWNine93.setLayoutParams(D2);
                			llWNine81.setLayoutParams(D3);
                			llWNine82.setLayoutParams(D3);
    	        			isSingle = true;
    	        			singleIV="6";
    	        			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		// Display 5 is the one left with its pass flag false while
    	    		        		// iv26 is enlarged.
    	    		        		if(m_NVRvideoThreadNineWindow[i].getDispNum()==5){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
    	    		        	}
    	    		        }
    	    			}
                	}
            	}else{
            		currImageView = (ImageView) v;
            		setCurrImageView(26);
            	}
            	pressedImageViewTime = newTime;
            	
            }
        });
    	// Same handling as iv21, for display 6 and singleIV "7". It collapses llWNine91 and
    	// llWNine92 instead, leaving llWNine93.
    	this.iv27.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	long newTime = System.currentTimeMillis();
            	if(pressedImageViewTime >= newTime-500 && currImageView== (ImageView)v){
            		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){	
            			if(isSingle){
                			singleTonineWindowNormal();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
                			// Restoring from iv27, iv28 or iv29 resets llWNine91 and llWNine92,
                			// the two rows their enlarge branch collapses.
                			llWNine91.setLayoutParams(D1);
                			llWNine92.setLayoutParams(D1);
                			for(int i=0;i<9;i++){
    		        			if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    		        				m_NVRvideoThreadNineWindow[i].setPass(false);
    		        			}
    		        		}
                			isSingle=false;
                		}else{
                			singleTonineWindowHidden();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
            		        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
            		                0,0);
            		        D2.weight = (float) 0;
            		        iv27.setLayoutParams(D1);
                			llWNine91.setLayoutParams(D2);
                			llWNine92.setLayoutParams(D2);
                			isSingle = true;
                			singleIV="7";
                			for(int i=0;i<9;i++){
        		        		if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
        		        			if(m_NVRvideoThreadNineWindow[i].getDispNum()==6){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
        		        		}
        		        	}
                		}
                	}else{
                		if(isSingle){
    	        			singleTonineWindowNormal();
    	        			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
    	        	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D1.weight = (float) 1;
    	        	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
    	        	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D2.weight = (float) 1.2;
    	        	        
    	        	        llWNine91.setLayoutParams(D1);
    	        			llWNine92.setLayoutParams(D1);
    	        			llWNine81.setLayoutParams(D2);
    	        			llWNine82.setLayoutParams(D2);
    	        			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		m_NVRvideoThreadNineWindow[i].setPass(false);
    	    		        	}
    	    		        }
    	        			isSingle=false;
    	    			}else{
    	    				singleTonineWindowHidden();
    	    				LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D1.weight = (float) 1;
                	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                	                0,0);
                	        D2.weight = (float) 0;
                	        LinearLayout.LayoutParams D3 = new LinearLayout.LayoutParams(
                	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D3.weight = (float) 2;
                	        
                	        iv27.setLayoutParams(D1);
                			llWNine91.setLayoutParams(D2);
                			llWNine92.setLayoutParams(D2);
                			llWNine81.setLayoutParams(D3);
                			llWNine82.setLayoutParams(D3);
                			isSingle = true;
                			singleIV="7";
                			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		// Display 6 is the one left with its pass flag false while
    	    		        		// iv27 is enlarged.
    	    		        		if(m_NVRvideoThreadNineWindow[i].getDispNum()==6){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
    	    		        	}
    	    		        }
    	    			}
                	}
            	}else{
            		currImageView = (ImageView) v;
            		setCurrImageView(27);
            	}
            	pressedImageViewTime = newTime;
            	
            }
        });
    	// Same handling as iv27, for display 7 and singleIV "8". It collapses llWNine91 and
    	// llWNine92.
    	this.iv28.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	long newTime = System.currentTimeMillis();
            	if(pressedImageViewTime >= newTime-500 && currImageView== (ImageView)v){
            		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){	
            			if(isSingle){
                			singleTonineWindowNormal();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
                			llWNine91.setLayoutParams(D1);
                			llWNine92.setLayoutParams(D1);
                			for(int i=0;i<9;i++){
    		        			if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    		        				m_NVRvideoThreadNineWindow[i].setPass(false);
    		        			}
    		        		}
                			isSingle=false;
                		}else{
                			singleTonineWindowHidden();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
            		        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
            		                0,0);
            		        D2.weight = (float) 0;
            		        iv28.setLayoutParams(D1);
                			llWNine91.setLayoutParams(D2);
                			llWNine92.setLayoutParams(D2);
                			isSingle = true;
                			singleIV="8";
                			for(int i=0;i<9;i++){
        		        		if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
        		        			if(m_NVRvideoThreadNineWindow[i].getDispNum()==7){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
        		        		}
        		        	}
                		}
                	}else{
                		if(isSingle){
    	        			singleTonineWindowNormal();
    	        			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
    	        	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D1.weight = (float) 1;
    	        	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
    	        	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D2.weight = (float) 1.2;
    	        	        
    	        	        llWNine91.setLayoutParams(D1);
    	        			llWNine92.setLayoutParams(D1);
    	        			llWNine81.setLayoutParams(D2);
    	        			llWNine82.setLayoutParams(D2);
    	        			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		m_NVRvideoThreadNineWindow[i].setPass(false);
    	    		        	}
    	    		        }
    	        			isSingle=false;
    	    			}else{
    	    				singleTonineWindowHidden();
    	    				LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D1.weight = (float) 1;
                	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                	                0,0);
                	        D2.weight = (float) 0;
                	        LinearLayout.LayoutParams D3 = new LinearLayout.LayoutParams(
                	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D3.weight = (float) 2;
                	        
                	        iv28.setLayoutParams(D1);
                			llWNine91.setLayoutParams(D2);
                			llWNine92.setLayoutParams(D2);
                			llWNine81.setLayoutParams(D3);
                			llWNine82.setLayoutParams(D3);
                			isSingle = true;
                			singleIV="8";
                			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		// Display 7 is the one left with its pass flag false while
    	    		        		// iv28 is enlarged.
    	    		        		if(m_NVRvideoThreadNineWindow[i].getDispNum()==7){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
    	    		        	}
    	    		        }
    	    			}
                	}
            	}else{
            		currImageView = (ImageView) v;
            		setCurrImageView(28);
            	}
            	pressedImageViewTime = newTime;
            	
            }
        });
    	// Same handling as iv27, for display 8 and singleIV "9". It collapses llWNine91 and
    	// llWNine92.
    	this.iv29.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	long newTime = System.currentTimeMillis();
            	if(pressedImageViewTime >= newTime-500 && currImageView== (ImageView)v){
            		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){	
            			if(isSingle){
                			singleTonineWindowNormal();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
                			llWNine91.setLayoutParams(D1);
                			llWNine92.setLayoutParams(D1);
                			for(int i=0;i<9;i++){
    		        			if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    		        				m_NVRvideoThreadNineWindow[i].setPass(false);
    		        			}
    		        		}
                			isSingle=false;
                		}else{
                			singleTonineWindowHidden();
                			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
            		                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            		        D1.weight = (float) 1;
            		        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
            		                0,0);
            		        D2.weight = (float) 0;
            		        iv29.setLayoutParams(D1);
                			llWNine91.setLayoutParams(D2);
                			llWNine92.setLayoutParams(D2);
                			isSingle = true;
                			singleIV="9";
                			for(int i=0;i<9;i++){
        		        		if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
        		        			if(m_NVRvideoThreadNineWindow[i].getDispNum()==8){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
        		        		}
        		        	}
                		}
                	}else{
                		if(isSingle){
    	        			singleTonineWindowNormal();
    	        			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
    	        	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D1.weight = (float) 1;
    	        	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
    	        	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	        	        D2.weight = (float) 1.2;
    	        	        
    	        	        llWNine91.setLayoutParams(D1);
    	        			llWNine92.setLayoutParams(D1);
    	        			llWNine81.setLayoutParams(D2);
    	        			llWNine82.setLayoutParams(D2);
    	        			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		m_NVRvideoThreadNineWindow[i].setPass(false);
    	    		        	}
    	    		        }
    	        			isSingle=false;
    	    			}else{
    	    				singleTonineWindowHidden();
    	    				LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(
                	                LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D1.weight = (float) 1;
                	        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(
                	                0,0);
                	        D2.weight = (float) 0;
                	        LinearLayout.LayoutParams D3 = new LinearLayout.LayoutParams(
                	        		LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                	        D3.weight = (float) 2;
                	        
                	        iv29.setLayoutParams(D1);
                			llWNine91.setLayoutParams(D2);
                			llWNine92.setLayoutParams(D2);
                			llWNine81.setLayoutParams(D3);
                			llWNine82.setLayoutParams(D3);
                			isSingle = true;
                			singleIV="9";
                			for(int i=0;i<9;i++){
    	    		        	if(m_NVRvideoThreadNineWindow[i]!=null && m_NVRvideoThreadNineWindow[i].getRunning()){
    	    		        		// Display 8 is the one left with its pass flag false while
    	    		        		// iv29 is enlarged.
    	    		        		if(m_NVRvideoThreadNineWindow[i].getDispNum()==8){
        		        				m_NVRvideoThreadNineWindow[i].setPass(false);
        		        			}else{
        		        				m_NVRvideoThreadNineWindow[i].setPass(true);
        		        			}
    	    		        	}
    	    		        }
    	    			}
                	}
            	}else{
            		currImageView = (ImageView) v;
            		setCurrImageView(29);
            	}
            	pressedImageViewTime = newTime;
            	
            }
        });
    }
}
