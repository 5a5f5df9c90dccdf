package com.gartalix.mirutoru;

import android.app.Activity;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live view with 16 display slots. Each slot has an ImageView, a SurfaceView, a video thread and a
 * timer, all numbered 1 to 16.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation{
	
	ImageView imageView1;
	ImageView imageView2;
	ImageView imageView3;
	ImageView imageView4;
	ImageView imageView5;
	ImageView imageView6;
	ImageView imageView7;
	ImageView imageView8;
	ImageView imageView9;
	ImageView imageView10;
	ImageView imageView11;
	ImageView imageView12;
	ImageView imageView13;
	ImageView imageView14;
	ImageView imageView15;
	ImageView imageView16;
	
	private SurfaceView mSurfaceView1;
	private SurfaceView mSurfaceView2;
	private SurfaceView mSurfaceView3;
	private SurfaceView mSurfaceView4;
	private SurfaceView mSurfaceView5;
	private SurfaceView mSurfaceView6;
	private SurfaceView mSurfaceView7;
	private SurfaceView mSurfaceView8;
	private SurfaceView mSurfaceView9;
	private SurfaceView mSurfaceView10;
	private SurfaceView mSurfaceView11;
	private SurfaceView mSurfaceView12;
	private SurfaceView mSurfaceView13;
	private SurfaceView mSurfaceView14;
	private SurfaceView mSurfaceView15;
	private SurfaceView mSurfaceView16;
	
  	/**
  	 * While false, incoming frames are not drawn. stopVideo clears it for one second after wiping
  	 * the views.
  	 */
  	boolean isSetBitmap = true;
  	
  	//video
  	private GetVideoThread m_videoThread1;
	private GetVideoThread m_videoThread2;
	private GetVideoThread m_videoThread3;
	private GetVideoThread m_videoThread4;
	private GetVideoThread m_videoThread5;
	private GetVideoThread m_videoThread6;
	private GetVideoThread m_videoThread7;
	private GetVideoThread m_videoThread8;
	private GetVideoThread m_videoThread9;
	private GetVideoThread m_videoThread10;
	private GetVideoThread m_videoThread11;
	private GetVideoThread m_videoThread12;
	private GetVideoThread m_videoThread13;
	private GetVideoThread m_videoThread14;
	private GetVideoThread m_videoThread15;
	private GetVideoThread m_videoThread16;
	
	private Timer m_videoTimer1;
	private Timer m_videoTimer2;
	private Timer m_videoTimer3;
	private Timer m_videoTimer4;
	private Timer m_videoTimer5;
	private Timer m_videoTimer6;
	private Timer m_videoTimer7;
	private Timer m_videoTimer8;
	private Timer m_videoTimer9;
	private Timer m_videoTimer10;
	private Timer m_videoTimer11;
	private Timer m_videoTimer12;
	private Timer m_videoTimer13;
	private Timer m_videoTimer14;
	private Timer m_videoTimer15;
	private Timer m_videoTimer16;
	
	private Timer mAutoReconnectTimer;
	private TimerTask mAutoReconnectTask;
	
    /**
     * Numeric code for the current layout page. The default "99" selects the first 9-window page.
     */
    String m_strChannelType = "99";
    /**
     * Total channel count. The 9-window pages (4 × 9) and the 4-window pages (9 × 4) both cover
     * exactly 36.
     */
    int m_channelAmt = 36;
  	
	ImageButton tbRec;
	
	Spinner spinnerChannel;
    private ArrayAdapter<String> mAdapterChannel;
    private final List<String> mChannelList;
    
    private boolean HWDecoder;
  	
    /**
     * Stops recording, auto-reconnect and the per-channel video threads. When screenClear is true
     * every channel is stopped and all slots are blanked; when false only channels without a P2P
     * connection are stopped.
     */
    public void stopVideo(boolean screenClear)
    {
    	if(screenClear){
    		// Status labels are numbered 1 to 16, matching the slot fields.
    		for(int i = 1; i <= 16; i++){
				getStatusText(i).setText("");
			}
    		
    		Log.i("clear", "clear image !");
    		// suppress bitmap updates for a second while the views are cleared
    		isSetBitmap = false;
    		new Thread(){
    			@Override
    			public void run(){
    				try{
    					sleep(1000);
    					isSetBitmap = true;
    				}catch(InterruptedException e){
    					e.printStackTrace();
    					isSetBitmap = true;
    				}
    			}
    		}.start();
    	}
    	
    	try{    		
    		// The record button is a view, so its state is changed on the UI thread.
    		runOnUiThread(new Runnable() {
    			public void run(){
    				if(tbRec!=null)
    		    		tbRec.setSelected(false);
    			}
    		});
    		
    		// stopRecord runs on its own thread so the shutdown below does not wait for it.
    		new Thread(new Runnable() {
    	         @Override
    	         public void run() {
    	        	 stopRecord();
    	         }
    	     }).start();
    		
    		// Auto-reconnect is cancelled before the channels are stopped, so it cannot restart a
    		// channel that is being torn down.
    		if(mAutoReconnectTimer != null){
				mAutoReconnectTimer.cancel();
				mAutoReconnectTimer = null;
			}
    		
            //videoThread 1~16
    		if (m_videoThread1 != null){
    			// A channel's thread is stopped only when the screen is being cleared or it has no
    			// P2P connection; otherwise it and its timer are left running.
    			if(screenClear || !m_videoThread1.isP2PConnect()){
    				// The running flag is cleared first and the loop gets 50 ms to see it before
    				// cancel() is called. With all 16 channels stopped this adds up to 800 ms of
    				// sleeping on the calling thread.
    				m_videoThread1.SetRunning(false);
    				    				
    				try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
    				m_videoThread1.cancel();
    				m_videoThread1 = null;
    			}
    		}
    		// The timer is cancelled only once its thread is gone, whether just stopped or never
    		// started, so a kept P2P thread keeps its timer. The same pair of checks repeats for
    		// channels 2 to 16.
    		if (m_videoTimer1 != null && m_videoThread1 == null)
			{
				m_videoTimer1.cancel();
				m_videoTimer1 = null;
			}
    		
    		if (m_videoThread2 != null){
    			if(screenClear || !m_videoThread2.isP2PConnect()){
    				m_videoThread2.SetRunning(false);
    				try {
    					Thread.sleep(50);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
    				m_videoThread2.cancel();
    				m_videoThread2 = null;
    			}
    			
    		}
    		if (m_videoTimer2 != null && m_videoThread2 == null)
			{
				m_videoTimer2.cancel();
				m_videoTimer2 = null;
			}
    		
    		if (m_videoThread3 != null){
    			if(screenClear || !m_videoThread3.isP2PConnect()){
    				m_videoThread3.SetRunning(false);
    				try {
    					Thread.sleep(50);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
    				m_videoThread3.cancel();
    				m_videoThread3 = null;
    			}
    			
    		}
    		if (m_videoTimer3 != null && m_videoThread3 == null)
			{
				m_videoTimer3.cancel();
				m_videoTimer3 = null;
			}
    		
    		if (m_videoThread4 != null){
    			if(screenClear || !m_videoThread4.isP2PConnect()){
    				m_videoThread4.SetRunning(false);
    				try {
    					Thread.sleep(50);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
    				m_videoThread4.cancel();
    				m_videoThread4 = null;
    			}
    			
    		}
    		if (m_videoTimer4 != null && m_videoThread4 == null)
			{
				m_videoTimer4.cancel();
				m_videoTimer4 = null;
			}
    		
    		if (m_videoThread5 != null){
    			if(screenClear || !m_videoThread5.isP2PConnect()){
    				m_videoThread5.SetRunning(false);
    				try {
    					Thread.sleep(50);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
    				m_videoThread5.cancel();
    				m_videoThread5 = null;
    			}
    			
    		}
    		
    		if (m_videoTimer5 != null && m_videoThread5 == null)
			{
				m_videoTimer5.cancel();
				m_videoTimer5 = null;
			}
    		
    		if (m_videoThread6 != null){
    			if(screenClear || !m_videoThread6.isP2PConnect()){
    				m_videoThread6.SetRunning(false);
    				try {
    					Thread.sleep(50);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
    				m_videoThread6.cancel();
    				m_videoThread6 = null;
    			}
    			
    		}
    		if (m_videoTimer6 != null && m_videoThread6 == null)
			{
				m_videoTimer6.cancel();
				m_videoTimer6 = null;
			}
    		
    		if (m_videoThread7 != null){
    			if(screenClear || !m_videoThread7.isP2PConnect()){
    				m_videoThread7.SetRunning(false);
    				try {
    					Thread.sleep(50);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
    				m_videoThread7.cancel();
    				m_videoThread7 = null;
    			}
    			
    		}
    		if (m_videoTimer7 != null && m_videoThread7 == null)
			{
				m_videoTimer7.cancel();
				m_videoTimer7 = null;
			}
    		
    		if (m_videoThread8 != null){
    			if(screenClear || !m_videoThread8.isP2PConnect()){
    				m_videoThread8.SetRunning(false);
    				try {
    					Thread.sleep(50);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
    				m_videoThread8.cancel();
    				m_videoThread8 = null;
    			}
    			
    		}
    		if (m_videoTimer8 != null && m_videoThread8 == null)
			{
				m_videoTimer8.cancel();
				m_videoTimer8 = null;
			}
    		
    		if (m_videoThread9 != null){
    			if(screenClear || !m_videoThread9.isP2PConnect()){
    				m_videoThread9.SetRunning(false);
    				try {
    					Thread.sleep(50);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
    				m_videoThread9.cancel();
    				m_videoThread9 = null;
    			}
    		}
    		if (m_videoTimer9 != null && m_videoThread9 == null)
			{
				m_videoTimer9.cancel();
				m_videoTimer9 = null;
			}
    		
    		// The pending reconnect task is dropped as well. Cancelling the timer alone leaves
    		// this field set.
    		if(mAutoReconnectTask != null){
    			mAutoReconnectTask.cancel();
    			mAutoReconnectTask = null;
    		}
    		
    		if (m_videoThread10 != null){
    			if(screenClear || !m_videoThread10.isP2PConnect()){
    				m_videoThread10.SetRunning(false);
    				try {
    					Thread.sleep(50);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
    				m_videoThread10.cancel();
    				m_videoThread10 = null;
    			}
    			
    		}
    		if (m_videoTimer10 != null && m_videoThread10 == null)
			{
				m_videoTimer10.cancel();
				m_videoTimer10 = null;
			}
    		
    		if (m_videoThread11 != null){
    			if(screenClear || !m_videoThread11.isP2PConnect()){
    				m_videoThread11.SetRunning(false);
    				try {
    					Thread.sleep(50);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
    				m_videoThread11.cancel();
    				m_videoThread11 = null;
    			}
    			
    		}
    		if (m_videoTimer11 != null && m_videoThread11 == null)
			{
				m_videoTimer11.cancel();
				m_videoTimer11 = null;
			}
    		
    		if (m_videoThread12 != null){
    			if(screenClear || !m_videoThread12.isP2PConnect()){
    				m_videoThread12.SetRunning(false);
    				try {
    					Thread.sleep(50);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
    				m_videoThread12.cancel();
    				m_videoThread12 = null;
    			}
    			
    		}
    		if (m_videoTimer12 != null && m_videoThread12 == null)
			{
				m_videoTimer12.cancel();
				m_videoTimer12 = null;
			}
    		
    		if (m_videoThread13 != null){
    			if(screenClear || !m_videoThread13.isP2PConnect()){
    				m_videoThread13.SetRunning(false);
    				try {
    					Thread.sleep(50);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
    				m_videoThread13.cancel();
    				m_videoThread13 = null;
    			}
    			
    		}
    		
    		if (m_videoTimer13 != null && m_videoThread13 == null)
			{
				m_videoTimer13.cancel();
				m_videoTimer13 = null;
			}
    		
    		if (m_videoThread14 != null){
    			if(screenClear || !m_videoThread14.isP2PConnect()){
    				m_videoThread14.SetRunning(false);
    				try {
    					Thread.sleep(50);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
    				m_videoThread14.cancel();
    				m_videoThread14 = null;
    			}
    			
    		}
    		if (m_videoTimer14 != null && m_videoThread14 == null)
			{
				m_videoTimer14.cancel();
				m_videoTimer14 = null;
			}
    		
    		if (m_videoThread15 != null){
    			if(screenClear || !m_videoThread15.isP2PConnect()){
    				m_videoThread15.SetRunning(false);
    				try {
    					Thread.sleep(50);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
    				m_videoThread15.cancel();
    				m_videoThread15 = null;
    			}
    			
    		}
    		if (m_videoTimer15 != null && m_videoThread15 == null)
			{
				m_videoTimer15.cancel();
				m_videoTimer15 = null;
			}
    		
    		if (m_videoThread16 != null){
    			if(screenClear || !m_videoThread16.isP2PConnect()){
    				m_videoThread16.SetRunning(false);
    				try {
    					Thread.sleep(50);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
    				m_videoThread16.cancel();
    				m_videoThread16 = null;
    			}
    			
    		}
    		if (m_videoTimer16 != null && m_videoThread16 == null)
			{
				m_videoTimer16.cancel();
				m_videoTimer16 = null;
			}   
    		
    		if(screenClear){
	    		imageView1.setImageBitmap(null);	    	
	    		imageView2.setImageBitmap(null);	    	
	    		imageView3.setImageBitmap(null);	    	
	    		imageView4.setImageBitmap(null);	    	
	    		imageView5.setImageBitmap(null);	    	
	    		imageView6.setImageBitmap(null);	    	
	    		imageView7.setImageBitmap(null);	    	
	    		imageView8.setImageBitmap(null);	    	
	    		imageView9.setImageBitmap(null);	    	
	    		imageView10.setImageBitmap(null);	    	
	    		imageView11.setImageBitmap(null);	    	
	    		imageView12.setImageBitmap(null);	    	
	    		imageView13.setImageBitmap(null);	    	
	    		imageView14.setImageBitmap(null);	    	
	    		imageView15.setImageBitmap(null);	    	
	    		imageView16.setImageBitmap(null);
	    		
	    		// Under hardware decoding the surface views are also reset to the black highlight
	    		// background.
	    		if(HWDecoder)
	    		{
	    			mSurfaceView1.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
	    			mSurfaceView2.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
	    			mSurfaceView3.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
	    			mSurfaceView4.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
	    			mSurfaceView5.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
	    			mSurfaceView6.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));	
	    			mSurfaceView7.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
	    			mSurfaceView8.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
	    			mSurfaceView9.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
	    			mSurfaceView10.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
	    			mSurfaceView11.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
	    			mSurfaceView12.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
	    			mSurfaceView13.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
	    			mSurfaceView14.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
	    			mSurfaceView15.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
	    			mSurfaceView16.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
	    		}
    		}    		
    		
    		// Final 200 ms pause before returning to the caller.
    		try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    	}catch(Exception e){
    		Log.i("stopVideo", "重新連線錯誤"+e.getMessage());
    	}
    }
    
    /**
     * Blocks the calling thread for 10 seconds, then blanks all 16 image views. If the sleep is
     * interrupted, nothing is cleared.
     */
    void clearImageBitmap() {
		try {
			Thread.sleep(10000);
			imageView1.setImageBitmap(null);
			imageView2.setImageBitmap(null);
			imageView3.setImageBitmap(null);
			imageView4.setImageBitmap(null);
			imageView5.setImageBitmap(null);
			imageView6.setImageBitmap(null);
			imageView7.setImageBitmap(null);
			imageView8.setImageBitmap(null);
			imageView9.setImageBitmap(null);
			imageView10.setImageBitmap(null);
			imageView11.setImageBitmap(null);
			imageView12.setImageBitmap(null);
			imageView13.setImageBitmap(null);
			imageView14.setImageBitmap(null);
			imageView15.setImageBitmap(null);
			imageView16.setImageBitmap(null);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Rebuilds the spinner as a single 16-window page and selects it. Always work on the UI thread
     * because it touches adapter and spinner state.
     */
    void initSpinnerSelection16() {
		
        runOnUiThread(new Runnable(){

			@Override
			public void run() {
				// With no channels the list and the spinner are left untouched, and no reset
				// happens.
				if(m_channelAmt > 0){
	            	// The list is cleared and refilled before the adapter update, so stale pages
	            	// from another layout never remain.
	            	mChannelList.clear();
	                mChannelList.add(getResources().getString(R.string.window)+" 01 ~ 16");
	                updateAdapter(mAdapterChannel, mChannelList);
	                int spinnerSelectionInt = 0;
	                
                    // Integer.valueOf throws NumberFormatException for a non-numeric type. That
                    // happens inside the UI runnable, with no catch here.
                    int intCh = Integer.valueOf(m_strChannelType);
                    switch(intCh){
                    // 160 is the only code handled. Any other value also lands on page 0, which is
                    // the only entry in this list.
                    case 160: 
                    	spinnerSelectionInt = 0;
                    	break;
                    }
                    Log.i("按下16btn", "resetChannels");
                    // Selecting the position that is already selected raises no selection change,
                    // so the channels are reset here directly in that case.
                    if(spinnerChannel.getSelectedItemPosition()==0){
	                	resetChannels(true);
                    }
                    
                    spinnerChannel.setSelection(spinnerSelectionInt, true);
	            }
			}
            
        });		
		
	}
    
    /**
     * Rebuilds the spinner as four 9-window pages over 36 channels and selects the page that
     * matches m_strChannelType.
     */
    void initSpinnerSelection9() {
        runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if(m_channelAmt > 0){
	            	mChannelList.clear();
	            	mChannelList.add(getResources().getString(R.string.window)+" 01 ~ 09");
	                mChannelList.add(getResources().getString(R.string.window)+" 10 ~ 18");
	                mChannelList.add(getResources().getString(R.string.window)+" 19 ~ 27");
	                mChannelList.add(getResources().getString(R.string.window)+" 28 ~ 36");
	                updateAdapter(mAdapterChannel, mChannelList);
	                int spinnerSelectionInt = 0;
	                
                    int intCh = Integer.valueOf(m_strChannelType);
                    // Channel types 99, 92, 93 and 94 map to pages 0 to 3. Any other code falls
                    // through to page 0.
                    switch(intCh){
                    case 99: 
                    	spinnerSelectionInt = 0;
                    	break;    
                    case 92: 
                    	spinnerSelectionInt = 1;
                    	break;
                    case 93: 
                    	spinnerSelectionInt = 2;
                    	break;
                    case 94: 
                    	spinnerSelectionInt = 3;
                    	break;
                    }
                    Log.i("按下9btn", "resetChannels");
                    // Same reasoning as the 16-window case, but compared against the computed
                    // page, since this list has four entries.
                    if(spinnerChannel.getSelectedItemPosition()==spinnerSelectionInt){
	                	resetChannels(true);
                    }
                    
                    spinnerChannel.setSelection(spinnerSelectionInt, true);
	            }
			}
            
        });		
	}
    
    /**
     * Rebuilds the spinner as nine 4-window pages over 36 channels and selects the page that
     * matches m_strChannelType.
     */
    void initSpinnerSelection4() {
		
        runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if(m_channelAmt > 0){
	            	mChannelList.clear();
	            	mChannelList.add(getResources().getString(R.string.window)+" 01 ~ 04");
	                mChannelList.add(getResources().getString(R.string.window)+" 05 ~ 08");
	                mChannelList.add(getResources().getString(R.string.window)+" 09 ~ 12");
	                mChannelList.add(getResources().getString(R.string.window)+" 13 ~ 16");
	                mChannelList.add(getResources().getString(R.string.window)+" 17 ~ 20");
	                mChannelList.add(getResources().getString(R.string.window)+" 21 ~ 24");
	                mChannelList.add(getResources().getString(R.string.window)+" 25 ~ 28");
	                mChannelList.add(getResources().getString(R.string.window)+" 29 ~ 32");
	                mChannelList.add(getResources().getString(R.string.window)+" 33 ~ 36");
	                updateAdapter(mAdapterChannel, mChannelList);
	                int spinnerSelectionInt = 0;
	                
                    int intCh = Integer.valueOf(m_strChannelType);
                    // Codes 41 to 49 map to pages 0 to 8, which is the code minus 41. For example,
                    // 45 gives page 4, windows 17 ~ 20.
                    switch(intCh){
                    case 41: 
                    	spinnerSelectionInt = 0;
                    	break;
                    case 42: 
                    	spinnerSelectionInt = 1;
                    	break;
                    case 43: 
                    	spinnerSelectionInt = 2;
                    	break;
                    case 44: 
                    	spinnerSelectionInt = 3;
                    	break;
                    case 45: 
                    	spinnerSelectionInt = 4;
                    	break;
                    case 46: 
                    	spinnerSelectionInt = 5;
                    	break;
                    case 47: 
                    	spinnerSelectionInt = 6;
                    	break;
                    case 48: 
                    	spinnerSelectionInt = 7;
                    	break;
                    case 49: 
                    	spinnerSelectionInt = 8;
                    	break;
                    }
                    Log.i("按下4btn", "resetChannels");
                    if(spinnerChannel.getSelectedItemPosition()==spinnerSelectionInt){
	                	resetChannels(true);
                    }
                    
                    spinnerChannel.setSelection(spinnerSelectionInt, true);
	            }
			}
            
        });		
	}
}
