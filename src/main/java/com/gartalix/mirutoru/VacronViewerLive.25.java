package com.gartalix.mirutoru;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.gartalix.mirutoru.lbs.MapRoute;
import com.gartalix.mirutoru.lbs.baiduMapRoute;
import com.gartalix.mirutoru.util.AdvertisingThread;
import com.gartalix.mirutoru.util.Util;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {
	
	ImageButton							restoreScreenBtn1,restoreScreenBtn2,restoreScreenBtn3,restoreScreenBtn4;
	SettingsInfo						settingsInfo;
	Display 							display;
	boolean								isSetBitmap = true;
	static ImageView						currImageView;
	
	public ImageHandler handler;
	private int time;
	private ViewPager viewPager;	
	private boolean isCreadAD = false;
	String								isVehicleGPS = "0";
	boolean								bGoToGPS = false;
	static String[]						XYGPSPosition = {"0000.0000","0000.0000","", "000.0", "0"};
	static int							currImageViewIdx = 1;
	RelativeLayout 						layoutADRow;
	TextView							textViewHost;
	String 								m_strChannelType="99";

	
	private Handler mHandler;
	boolean								isFullScreen;
	
	
	 /**
	  * Builds the advert pager from URLList, where each entry holds the image file path [0], the
	  * click link [1], the seconds to show it [2] and the rotation count [3]. Returns true once
	  * the pager is set up and false if any step throws.
	  */
	 public  boolean creatAD(final ArrayList<String[]> URLList,boolean isDowlong,final int Advertising_Version){
		  handler = new ImageHandler(new WeakReference<VacronViewerLive>(VacronViewerLive.this));
  	    
          Log.i("creatAD","creatAD~~~~~~~~");
          LayoutInflater mInflater = LayoutInflater.from(VacronViewerLive.this);
          ArrayList<ImageView> advs = new ArrayList<ImageView>();
          String sLanguages = Util.getLanguages();
          
          
          try{
        	  
              boolean isSaveImage = true;
              int listCount = URLList.size();
              // The rotation count is read from the first entry only. Auto-rotation stops after
              // listCount*toatlCount items; for example, 3 adverts with a count of 5 stop at item
              // 15. A count of 99 or more never stops, and a count of 0 or less never starts.
              int toatlCount = Integer.valueOf(URLList.get(0)[3]);
              int countNum;
              final int iDelaTime[] = new int[listCount];
              final int iCanCount[] = new int[listCount];
              
              
              // With exactly two adverts every image is built twice, giving four views. The
              // adapter wraps positions onto this list, and neighbouring pages need distinct
              // ImageView instances, which two views alone cannot supply.
              if(listCount==2)
            	  countNum = 2;
              else
            	  countNum = 1;
              
              
              for(int k = 0 ; k <  countNum ;k++){
            	  
            	  // The second copy is built with isSaveImage false, so only the first pass passes
            	  // true to AdvertisingThread.
            	  if(k>=1)
            		  isSaveImage = false;
            	
	              for (int i = 0; i <  listCount ; i++) {
	            	  
	            	  iDelaTime[i] = Integer.valueOf(URLList.get(i)[2]);
	            	  iCanCount[i] = Integer.valueOf(URLList.get(i)[3]);

	                  final ImageView  imageView = new ImageView(VacronViewerLive.this);
	                  
	                  if(isDowlong)
	                	  new AdvertisingThread(URLList.get(i),imageView, mHandler,i,sLanguages,isSaveImage).start();
	                  else{
	                  		Bitmap bmp = BitmapFactory.decodeFile(URLList.get(i)[0]);
	                  		if (bmp == null) { 
	                  			// An undecodable file adds no view for this entry, and later
	                  			// entries move up one index in advs.
	                  			continue;
	                  		}//End if (bmp == null) {
	                  		imageView.setImageBitmap(bmp);
	                  }
	                  
	                  final String  sPage_Link = URLList.get(i)[1];
	                  // The tag keeps the index within URLList, so both copies of a duplicated
	                  // advert carry the same tag.
	                  imageView.setTag(i);
	                  
	                  imageView.setOnClickListener( new View.OnClickListener(){
	                	  
    					@Override
    					public void onClick(View v) {
	                	  try{
	                			// An empty link makes the image do nothing on click.
	                			// ActivityNotFoundException, thrown when no app can open the link,
	                			// is caught below.
	                			if(sPage_Link!="" && !sPage_Link.equals("")){
	                				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sPage_Link));
	                				startActivity(myIntent);
		                		}
	                	  }catch(ActivityNotFoundException e){
							    e.printStackTrace();
		                  }
    					}

	                  });
	                  
	                  advs.add(imageView);
	              }
              }
              
              viewPager.setAdapter(new ImageAdapter(advs));
              int showIndex = 0;
              handler.setMaxCurrentItem(listCount*toatlCount+showIndex);
              // Delays are given in seconds and the handler takes milliseconds: 8 becomes 8000.
              // MSG_DELAY is static, so the value is shared by every ImageHandler.
              handler.setMsg_Delay(iDelaTime[0]*1000);
              handler.setMsgDelayArray(iDelaTime);                  
              
              
              
              if (URLList.size() > 1) {
            	  
	              viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	        			private boolean isStopAD = false;
	
	        			public void onPageScrollStateChanged(int state) {
	        				switch (state) {
	        				case 1:// 手势滑动中
	        					// Any message cancels the queued MSG_UPDATE_IMAGE, so sending this
	        					// on drag stops rotation while the finger is down.
	        					handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
	        					if(toatlCount<99){
			        				isStopAD = true;
				        			handler.setKeepSilent(isStopAD);
	        					}
	        					break;
		
	        				case 2:// 界面切换中
	        					break;
		
	        				// With a finite count, a drag sets isStopAD, and from then on idle
	        				// never restarts rotation. Without a drag, rotation restarts until the
	        				// item limit is reached.
	        				case 0:// 空闲时
	        						if(toatlCount<99){
					    					if (!isStopAD) {		    
			        						if (handler.getCurrentItem() < listCount*toatlCount + showIndex ) {
			        							handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
			        						} else {
			        							handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);  // 停止广播
			        							isStopAD = true;
			        							handler.setKeepSilent(isStopAD);
			        							Log.i("AD"," KeepSilent ");
					    					}		    
	        						}
	        					}else
	        						handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE,ImageHandler.MSG_DELAY);
	        					break;
	        				}
	        			}
		
	        			@Override
	        			public void onPageScrolled(int arg0, float positionOffset,int positionOffsetPixels) {
	        			}
	
	        			@Override
	        			public void onPageSelected(int position) {
	        				 
	        				// Records the swiped-to position so the next timed step continues from
	        				// that page instead of the old counter.
	        				handler.sendMessage(Message.obtain(handler,ImageHandler.MSG_PAGE_CHANGED, position, 0)); 
	        				
	        				// Maps the page index to its advert's delay. With two adverts the view
	        				// order is 0,1,0,1, so position % 2 still lines up.
	        				int myposition =position % iDelaTime.length;
	        				if (myposition < 0)
	        					myposition = myposition + iDelaTime.length;  
	        				handler.setMsg_Delay(iDelaTime[myposition]*1000);
	        			}
	        		  });
	        		}
              		
              		viewPager.setCurrentItem(showIndex);//设置当前ViewPager在第N个页面
	      		    
             	    // Timed rotation runs only with more than one advert and a positive count.
             	    if( listCount >  1  && toatlCount  > 0 ){
	                    handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE,ImageHandler.MSG_DELAY);
             	    }else{
	             	 	handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);  // 停止广播
             	    }
             	   layoutADRow.setVisibility(View.VISIBLE);	
             	   // The version is written only after a download, not when the images came from
             	   // files already saved.
             	   if(isDowlong)//下載模式才寫入新版本編號
             		  Util.WriteStringToFile("Advertising_Version", String.valueOf(Advertising_Version));
             	  isCreadAD = true;
             	  return true;
          	  } catch (Exception e) {
                  	return false;
              }
          
   }
	
	  class BitmapDisplayer implements Runnable     
	    {  
	        Bitmap bitmap;  
	        ImageView imageView ;  
	        public BitmapDisplayer(Bitmap b, ImageView i){bitmap=b;imageView = i;}  
	        
	        @Override  
	        public void run()   
	        {  
	            // The bitmap is cleared after use, so running this again does nothing. isSetBitmap
	            // false suppresses the update entirely.
	            if(bitmap != null && imageView != null && isSetBitmap ){  
		          try {
		        	imageView.setImageBitmap(bitmap);
			    	bitmap = null;
			 	  } catch (Exception e) {
		        	e.printStackTrace();
		        	System.gc();
		          }
	          }  
	        }  
	    }  
	  
	  private static class ImageHandler extends Handler
	    {
	        /**
	         * 请求更新显示的View
	         */
	        protected static final int MSG_UPDATE_IMAGE  = 1;
	        /**
	         * 请求暂停轮播
	         */
	        protected static final int MSG_KEEP_SILENT   = 2;
	        /**
	         * 请求恢复轮播
	         */
	        protected static final int MSG_BREAK_SILENT  = 3;
	        /**
	         * 记录最新的页号，当用户手动滑动时需要记录新页号，否则会使轮播出错
	         */
	        protected static final int MSG_PAGE_CHANGED  = 4;
	        // 轮播间隔时间
	        protected static  long  MSG_DELAY  = 10 * 1000 ;
	        // 使用弱引用避免Handler泄露
		    private  int[] iDelaTimeArray;// 轮播不同时间
	        private  WeakReference<VacronViewerLive> weakReference;
	        private  int currentItem  = 0;
	        int maxcurrentItem   = 0;
	        boolean isKeepSilent = false;
	        protected ImageHandler(WeakReference<VacronViewerLive> wk){weakReference = wk;}
        
	        public void setMsg_Delay(int  _MSG_DELAY){  MSG_DELAY  =  _MSG_DELAY; }
	        public void setMsgDelayArray(int[]  delaTimeArray){iDelaTimeArray = delaTimeArray;}
	        public int getCurrentItem(){return currentItem;}
	        public void setCurrentItem(int _currentItem){  currentItem = _currentItem ; }
	        public void setMaxCurrentItem(int _maxCurrentItem){ maxcurrentItem  = _maxCurrentItem ;	}
	        public void setKeepSilent(boolean _isKeepSilent){  isKeepSilent  =   _isKeepSilent ; }
        
	        @Override
	        public void handleMessage(Message msg)
		   	        {
		          	super.handleMessage(msg);  
		          	VacronViewerLive activity = weakReference.get();  
		          	  
		          	// Once the activity has been collected, queued messages are dropped.
		          	if (activity != null)
		   	        {
		   	            // Every message first cancels any pending update, so at most one
		   	            // MSG_UPDATE_IMAGE is ever queued. MSG_KEEP_SILENT has no case because
		   	            // this cancellation is its whole effect.
		   	            if(activity.handler.hasMessages(MSG_UPDATE_IMAGE))
		   	            {
		   	            	activity.handler.removeMessages(MSG_UPDATE_IMAGE);
		   	            }
		   				
		   	        	switch (msg.what)
		   	        	{  
		   	        		case MSG_UPDATE_IMAGE :
				                    	// Advances from the last recorded page. MSG_PAGE_CHANGED
				                    	// keeps this counter in step with manual swipes.
				                    	currentItem++;
		   	        					activity.viewPager.setCurrentItem(currentItem) ; // 切换当前显示的图片
		   	        					activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,MSG_DELAY); //继续轮播间隔时间
		   	        						
		   	            			break;
		   	            	case MSG_BREAK_SILENT :	
		   	        			activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
		   	            		break; 
		   	            	case MSG_PAGE_CHANGED : 
			                    //记录当前的页号，避免轮播时在用户友手动滑动时导致的轮播位置错乱
			                    currentItem = msg.arg1;
			                    break;
		   	            }//switch (msg.what)
		          				
		          	}
	          }
        
	  }
	
	
	class ChangChannelBtnOnClick implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			((VacronViewerActivity)VacronViewerActivity.mainActivity).switchTab(1);			
			currImageView = (ImageView)v;
		}

	}//class ChangChannelBtnOnClick implements android.view.View.OnClickListener { 
	
	
	
	private class ImageAdapter extends PagerAdapter {
	    private ArrayList<ImageView>  viewlist ;
	
	    public ImageAdapter(ArrayList<ImageView> viewlist){
			this.viewlist = viewlist;	
	    }
		
		public int getCount() {
			
			// Zero or one view gives an exact count with no wrapping. More views give an
			// effectively endless pager so swiping can loop in both directions.
			if (viewlist.size() <= 1)
			    return viewlist.size();
			else
				return Integer.MAX_VALUE;
		}
	
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
	        }
	
        public void destroyItem (ViewGroup view, int position, Object arg2) {
    	}
                
     	@Override
    	public Object instantiateItem(ViewGroup container, int position) {
        	ImageView v = null;
        	
		   		try{
			   		// Wraps the large pager index onto the real views; for example, with 3 views
			   		// position 7 shows view 1. The sign check covers Java's negative remainder.
			   		position =position % viewlist.size();
			   		if (position < 0) 
			   			position = position + viewlist.size();  
		    		v = viewlist.get(position );
		         
			        // The same ImageView is reused for many positions, and a view can have only
			        // one parent. It is detached first because addView throws if the view already
			        // has a parent.
			        ViewParent vp = v.getParent(); 
			       
			        if (vp!=null){ 
			            ViewGroup parent = (ViewGroup)vp; 
			            parent.removeView(v); 
			       } 
			       container.addView(v);
			  }catch(Exception e){
				Log.i("AD_Err_ImageAdapter",e.getMessage());
				return null;
			  }
              return v;
       }
	}

	//直接影像全螢幕
	class FullScreenOnClick implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			
			VacronViewerActivity.mTabHost.getTabWidget().setVisibility(View.GONE);
			textViewHost.setVisibility(View.GONE);
			display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay(); //顯示本Activity的手機螢幕
			
		    isFullScreen = true;
			  
			//這些頻道類型只顯示第一個還原按鈕,其他依目前視窗編號顯示對應的還原按鈕
			 switch (Integer.valueOf(m_strChannelType)){
			    	case 41:
			    	case 42:
			    	case 43:
			    	case 44:
			    	case 160:
			    		restoreScreenBtn1.setVisibility(View.VISIBLE);
			    	break;
			    	
			    		default:
			    			// Window indexes 1–16 pick a restore button in groups of four. Any
			    			// other index shows none.
			    			switch (currImageViewIdx){
			    		    	case 1 :
			    		    	case 2 :
			    		    	case 3 :
			    		    	case 4 :
			    			   			restoreScreenBtn1.setVisibility(View.VISIBLE);
			    			   			break;
			    		    	case 5 :
			    		    	case 6 :
			    		    	case 7 :
			    		    	case 8 :
			    			   			restoreScreenBtn2.setVisibility(View.VISIBLE);
			    			   			break;
			    		    	case 9 :
			    		    	case 10 :
			    		    	case 11:
			    		    	case 12:
			    			   			restoreScreenBtn3.setVisibility(View.VISIBLE);
			    			   			break;
			    		    	case 13:
			    		    	case 14:
			    		    	case 15:
			    		    	case 16:
			    			   			restoreScreenBtn4.setVisibility(View.VISIBLE);
			    			   			break;
			    			 }
			  }//switch (Integer.valueOf(m_strChannelType)){
			  Log.i("全熒幕", "resetChannels");
			  resetChannels(true);
		
		}

		
	}
	//還原直撥影像螢幕原尺寸
	class RestoreScreenOnClick implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			restoreScreenBtn1.setVisibility(View.GONE);
			restoreScreenBtn2.setVisibility(View.GONE);
			restoreScreenBtn3.setVisibility(View.GONE);
			restoreScreenBtn4.setVisibility(View.GONE);
			VacronViewerActivity.mTabHost.getTabWidget().setVisibility(View.VISIBLE);
			textViewHost.setVisibility(View.VISIBLE);
			
			display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay(); //顯示本Activity的手機螢幕
			
		  isFullScreen = false;
		  Log.i("取消全熒幕", "resetChannels");
		  resetChannels(true);
		}

		

	}
	
	
	//影像撥放停止按鈕
	class PlayStopOnclick implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			
			// A selected button stops the current window's video, and an unselected one starts it.
			if (v.isSelected()) {

				try {
					stopSingleVideo(currImageViewIdx);
				} catch (Exception e) {
					e.getMessage();
					Log.i("Error", "單視窗停止錯誤");
				}

			} else {

				try {
					playSingleVideo(currImageViewIdx);
				} catch (Exception e) {
					e.getMessage();
					Log.i("Error", "單視窗播放錯誤");
				}
			}			
		}
	}

	/**
	 * Every scroll uses mDuration milliseconds (1000 by default), whatever duration the caller
	 * passes.
	 */
	public class FixedSpeedScroller extends Scroller {
		private int mDuration = 1000;

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@SuppressLint("NewApi")
		public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
			super(context, interpolator, flywheel);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		public void setFixedDuration(int time) {
			mDuration = time;
		}
	}//public class FixedSpeedScroller extends Scroller {

	
	
	//清除GPS位置坐標後開啟地圖畫面
	 class GetGPSPosOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// The stored position is reset before the map opens, with index 4 mirroring
			// isVehicleGPS.
			isVehicleGPS = "0";
			XYGPSPosition[0] = "0000.0000";
			XYGPSPosition[1] = "0000.0000";
			XYGPSPosition[2] = "";
			XYGPSPosition[3] = "000.0";			
			XYGPSPosition[4] = isVehicleGPS;	

			bGoToGPS = true;
			playGPS(currImageViewIdx);
			
			Intent intent = new Intent();
			String useBaiduMap=settingsInfo.getUseBaiduMap();
			// A missing setting, or anything other than "Y" in any case, opens MapRoute.
			if(useBaiduMap==null || !useBaiduMap.equalsIgnoreCase("Y")){
				intent.setClass(VacronViewerLive.this, MapRoute.class);
			}else{
				intent.setClass(VacronViewerLive.this, baiduMapRoute.class);
			}
			startActivity(intent);			
			
		}

	}// END: public class GetGPSPosOnClick implements android.view.View.OnClickListener {
	
	 /**
	  * Stops recording after 3 minutes (180000 ms) unless closeRecord was called first. An
	  * interrupted sleep is caught and skips the stop.
	  */
	 class RecordTimeThread extends Thread{
		 
		private long maxVisibleTime = 3*60*1000;
		private boolean isRecording; 
		Handler handler;

		public RecordTimeThread(Handler _handler){
			this.handler = _handler;
		}
		public void closeRecord(){
			  isRecording = false;
		  }
		  @Override
		  public void run() {
			    super.run( ); 
			    isRecording = true;
				
			    try {
			    	// 時間過了強制停止
					Thread.sleep(maxVisibleTime );
					
					if(isRecording)
						stopRecord();
		
				} catch (Exception e) {
					
				}
		  }
		  
	 }
		   
}
