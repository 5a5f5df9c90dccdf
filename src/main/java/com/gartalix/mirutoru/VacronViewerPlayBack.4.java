package com.gartalix.mirutoru;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.Toast;
import java.util.ArrayList;

/**
 * Playback screen for several recorder kinds. playBack picks the thread class by exact match on
 * deviceType and shows either one view or a four- or nine-window grid. Frames are drawn either by
 * a MediaDecoder on a SurfaceView, when canHWDecode is true, or as Bitmaps passed to refreshImage.
 */
public class VacronViewerPlayBack extends Activity
{
	private GetDXDVRPlayBackThread m_videoThread = null;
    private GetNVRPlayBackThread m_NVRvideoThread = null;
    private GetGKPlayBackThread m_GKvideoThread = null;
    private GetIPCamPlayBackThread m_IPCamvideoThread = null;
    /**
     * The array lengths cap the grid. A channel range with more than 4 (or 9) entries overruns
     * these arrays in playBack.
     */
    private GetNVRPlayBackThread[] m_NVRvideoThreadFourWindow = new GetNVRPlayBackThread[4];  
    private GetNVRPlayBackThread[] m_NVRvideoThreadNineWindow = new GetNVRPlayBackThread[9];  
    private Get3GPlayBackThread m_3GvideoThread=null;
    private GetWINNVRPlayBackThread mWINNVRvideoThread=null;
    
    private SurfaceView mSurfaceView = null;
    private SurfaceView mSurfaceView2 = null;
    private SurfaceView mSurfaceView3 = null;
    private SurfaceView mSurfaceView4 = null;
    private SurfaceView mSurfaceView5 = null;
    
    private SurfaceView mSurfaceView21 = null;
    private SurfaceView mSurfaceView22 = null;
    private SurfaceView mSurfaceView23 = null;
    private SurfaceView mSurfaceView24 = null;
    private SurfaceView mSurfaceView25 = null;
    private SurfaceView mSurfaceView26 = null;
    private SurfaceView mSurfaceView27 = null;
    private SurfaceView mSurfaceView28 = null;
    private SurfaceView mSurfaceView29 = null;
    
    private ImageView imageView1 = null;
    
    private ImageView iv01=null;
    private ImageView iv02=null;
    private ImageView iv03=null;
    private ImageView iv04=null;
    
    private ImageView iv21=null;
    private ImageView iv22=null;
    private ImageView iv23=null;
    private ImageView iv24=null;
    private ImageView iv25=null;
    private ImageView iv26=null;
    private ImageView iv27=null;
    private ImageView iv28=null;
    private ImageView iv29=null;
    
    private String playBack_StartTime = "";
    private String playBack_EndTime = "";
    private String playBack_Channel = "";
    private String playBack_IPAddress = "";
    private String Stream_Port= "";
    private String Account = "";
    private String Password = "";
    private String recordType = "";
    private String deviceType= "";
    /**
     * Forwarded unchanged to the playback threads. "Start" is what they get unless something else
     * sets it.
     */
    private String playType = "Start";
    private String selectVehicleID = "";
    private String currPlayTime = "";
    private boolean canHWDecode = false;
    private MediaDecoder mDecoder = null;
    private MediaDecoder mDecoder1 = null;
    private MediaDecoder mDecoder2 = null;
    private MediaDecoder mDecoder3 = null;
    private MediaDecoder mDecoder4 = null;
    private MediaDecoder mDecoder5 = null;
    private MediaDecoder mDecoder6 = null;
    private MediaDecoder mDecoder7 = null;
    private MediaDecoder mDecoder8 = null;
    private MediaDecoder mDecoder9 = null;
	
  	private String sUID="";
    private boolean bIsP2P=false;
    private boolean is3GPlayBack = false;
    private String VehicleType="";
    /**
     * This same list instance is handed to every GetWINNVRPlayBackThread created here.
     */
    private ArrayList<byte[]> playBackDataList3GNVR = new ArrayList<byte[]>();
    
	/**
	 * "Y"/"N" text flags. refreshImage compares against "Y" exactly, while playBack ignores case.
	 * When both flags are "Y", four-window handling takes precedence everywhere except decoder
	 * creation, which builds both sets.
	 */
	private String IsFourWindow="N";
	private String IsNineWindow="N";
	private String FourWindowStart="";
	private String FourWindowEnd="";
	private String FourWindowBaseChannel="";
	private String NineWindowStart="";
	private String NineWindowEnd="";
	private String NineWindowBaseChannel="";
	private String isAudio="N";
    
    private String TZ="";
    private String ID="";
    
    private boolean isSingle=false;
	/**
	 * One-based slot number as text, read only when isSingle is true. For example, "3" selects
	 * grid slot 2.
	 */
	private String singleIV="";
	
    /**
     * Stops every playback thread that exists and clears its field, then releases the hardware
     * decoders. Any exception, including an interrupt during a sleep, skips all remaining steps
     * without reporting it, leaving later fields non-null.
     */
    private void stopVideo(String isProgressAction)
    {
        try
        {
            if (m_videoThread != null)
            {
                // Order per thread: clear the running flag, wait 200 ms so the loop can see it,
                // interrupt anything still blocked, then drop the reference. isProgressAction
                // reaches only this thread type.
                m_videoThread.setRunning(false,isProgressAction);
                Thread.sleep(200);
                m_videoThread.interrupt();
                m_videoThread = null;
            }

            if (m_NVRvideoThread != null)
            { 
                m_NVRvideoThread.setRunning(false); 
                Thread.sleep(200);
                m_NVRvideoThread.interrupt();
                m_NVRvideoThread = null;
            }
            
            if (m_3GvideoThread != null)
            { 
                m_3GvideoThread.setRunning(false); 
                // Reset for both the 3G and the WINNVR thread.
                is3GPlayBack=false;
                Thread.sleep(200);
                m_3GvideoThread.interrupt();
                m_3GvideoThread = null;
            }
            
            if (mWINNVRvideoThread != null)
            { 
                mWINNVRvideoThread.setRunning(false); 
                is3GPlayBack=false;
                Thread.sleep(200);
                mWINNVRvideoThread.interrupt();
                mWINNVRvideoThread = null;
            }
            
            if (m_GKvideoThread != null)
            { 
                m_GKvideoThread.setRunning(false); 
                Thread.sleep(200);
                m_GKvideoThread.interrupt();
                m_GKvideoThread = null;
            }
            
            if (m_IPCamvideoThread != null)
            { 
                m_IPCamvideoThread.setRunning(false); 
                Thread.sleep(200);
                m_IPCamvideoThread.interrupt();
                m_IPCamvideoThread = null;
            }

            
            // Grid threads are signalled and interrupted with no 200 ms wait. Each slot has its
            // own try so a failure in one slot still lets the others be cleared.
            for(int i=0;i<4;i++)
            {
            	if(m_NVRvideoThreadFourWindow[i]!=null)
            	{
		            try
		            { 
		            	
		            	m_NVRvideoThreadFourWindow[i].setRunning(false); 
		            	m_NVRvideoThreadFourWindow[i].interrupt();
		            	m_NVRvideoThreadFourWindow[i] = null;
		            }catch(Exception e){}
	            }
            }
            
            for(int i=0;i<9;i++)
            {
            	if(m_NVRvideoThreadNineWindow[i]!=null)
            	{
		            try 
		            {
		            	m_NVRvideoThreadNineWindow[i].setRunning(false); 
		            	m_NVRvideoThreadNineWindow[i].interrupt();
		            	m_NVRvideoThreadNineWindow[i] = null;
		            	
		            }catch(Exception e){}
	            }
            }

            // Runs after every thread has been told to stop, so decoders are released last. If
            // canHWDecode is false, any decoder still held is not released here.
            if (canHWDecode)
            {
             	if (mDecoder!=null)
             	{
                 	mDecoder.release();
                    mDecoder = null;
                }
             	
             	if (mDecoder1!=null)
             	{
                 	mDecoder1.release();
                    mDecoder1 = null;
                }
             	
             	if (mDecoder2!=null)
             	{
                 	mDecoder2.release();
                    mDecoder2 = null;
                }
             	
             	if (mDecoder3!=null)
             	{
                 	mDecoder3.release();
                    mDecoder3 = null;
                }
             	
             	if (mDecoder4!=null)
             	{
                 	mDecoder4.release();
                    mDecoder4 = null;
                }
             	
             	if (mDecoder5!=null)
             	{
                 	mDecoder5.release();
                    mDecoder5 = null;
                }
             	
             	if (mDecoder6!=null)
             	{
                 	mDecoder6.release();
                    mDecoder6 = null;
                }
             	
             	if (mDecoder7!=null)
             	{
                 	mDecoder7.release();
                    mDecoder7 = null;
                }
             	if (mDecoder8!=null)
             	{
                 	mDecoder8.release();
                    mDecoder8 = null;
                }
             	if (mDecoder9!=null)
             	{
                 	mDecoder9.release();
                    mDecoder9 = null;
                }
            }
        } catch (Exception e1) { };
    }
    
    /**
     * Posts the bitmap to the ImageView for slot num, because views may only be changed on the UI
     * thread. The window mode is read when this is called, not when the Runnable runs. A num
     * outside 0..3 (four windows) or 0..8 (nine windows) draws nothing. isfourwindow is not read.
     */
    public void refreshImage(Bitmap viewbitmap,boolean isfourwindow,int num)
    {
    	// Copied into final locals so the anonymous Runnable can capture them.
    	final Bitmap bitmap = viewbitmap;
    	
    	final int Num = num;
    	
    	if(IsFourWindow.equals("Y"))
    	{
    		runOnUiThread(new Runnable()
    		{
    			@Override
    			public void run()
    			{
    				if(Num==0)
    				{
    					iv01.setImageBitmap(bitmap);
    				}
    				else
    					if(Num==1)
    					{
    						iv02.setImageBitmap(bitmap);
    					}
    					else
    						if(Num==2)
    						{
        						iv03.setImageBitmap(bitmap);
        					}
    						else
    							if(Num==3)
        						{
            						iv04.setImageBitmap(bitmap);
            					}
    			}
    		});	
    	}else
    		if(IsNineWindow.equals("Y"))
    		{
    			runOnUiThread(new Runnable()
    			{
    				@Override
    				public void run()
    				{
    					if(Num==0)
    					{
    						iv21.setImageBitmap(bitmap);
    					}
    					else
    						if(Num==1)
    						{
    							iv22.setImageBitmap(bitmap);
    						}
    						else
    							if(Num==2)
    							{
        							iv23.setImageBitmap(bitmap);
        						}
    							else
    								if(Num==3)
        							{
        								iv24.setImageBitmap(bitmap);
        							}
    								else
    									if(Num==4)
        								{
        									iv25.setImageBitmap(bitmap);
        								}
    									else
    										if(Num==5)
        									{
        										iv26.setImageBitmap(bitmap);
        									}
    										else
    											if(Num==6)
        										{
        									
        											iv27.setImageBitmap(bitmap);
        										}
    											else
    												if(Num==7)
        											{
        												iv28.setImageBitmap(bitmap);
        											}
    												else
    													if(Num==8)
        												{
        													iv29.setImageBitmap(bitmap);
        												}
    				}
    		});	
    	}
    	else
    	{
    		runOnUiThread(new Runnable()
    		{
    			@Override
    			public void run()
    			{
    				imageView1.setImageBitmap(bitmap);
    			}
    		});	
    	}
    }
        
    /**
     * Starts playback for the current settings. An existing thread is kept rather than restarted,
     * except in the grid and WINNVR paths. Every Integer.valueOf below needs numeric text;
     * otherwise NumberFormatException leaves this method.
     */
    private void playBack()
    {
		try
		{
			// Blocks the calling thread for 200 ms before anything is created. An interrupt only
			// ends the wait early.
			Thread.sleep(200);
		}
		catch (InterruptedException e) {}
    	
    	// Decoders are created only when null, so they are reused across calls until stopVideo
    	// releases them. Their size is the surface size at this moment, which is 0 if the view has
    	// not been laid out yet.
    	if(canHWDecode)
    	{
	    	if(IsFourWindow.equalsIgnoreCase("N")&&IsNineWindow.equalsIgnoreCase("N"))
	    	{
		    	if (mDecoder==null)
		    	{
		        	mDecoder = new MediaDecoder(	mSurfaceView.getHolder(),
		        	                                this,
		        	                        		mSurfaceView.getWidth(),
		        	            			        mSurfaceView.getHeight());
		    	}
	    	}
	    	else
	    	{
	    		// The four-window grid uses mDecoder2..mDecoder5 on mSurfaceView2..5. mDecoder and
	    		// mDecoder1 are not created for it.
	    		if(IsFourWindow.equalsIgnoreCase("Y"))
	    		{
			    	if (mDecoder2==null)
			    	{
			        	mDecoder2 = new MediaDecoder(	mSurfaceView2.getHolder(),
			        	                                this,
			        	                        		mSurfaceView2.getWidth(),
			        	            			        mSurfaceView2.getHeight());
			    	}
	
			    	if (mDecoder3==null)
			    	{
			        	mDecoder3 = new MediaDecoder(	mSurfaceView3.getHolder(),
			        	                                this,
			        	                        		mSurfaceView3.getWidth(),
			        	            			        mSurfaceView3.getHeight());
			    	}
	
			    	if (mDecoder4==null)
			    	{
			        	mDecoder4 = new MediaDecoder(	mSurfaceView4.getHolder(),
			        	                                this,
			        	                        		mSurfaceView4.getWidth(),
			        	            			        mSurfaceView4.getHeight());
			    	}
	
			    	if (mDecoder5==null)
			    	{
			        	mDecoder5 = new MediaDecoder(	mSurfaceView5.getHolder(),
			        	                                this,
			        	                        		mSurfaceView5.getWidth(),
			        	            			        mSurfaceView5.getHeight());
			    	}
	    		}
    		
	    		
	    		// The nine-window grid uses mDecoderN on mSurfaceView2N for N = 1..9.
	    		if(IsNineWindow.equalsIgnoreCase("Y"))
	    		{
			    	if (mDecoder1==null)
			    	{
			        	mDecoder1= new MediaDecoder(	mSurfaceView21.getHolder(),
			        	                                this,
			        	                        		mSurfaceView21.getWidth(),
			        	            			        mSurfaceView21.getHeight());
			    	}
			    	if (mDecoder2==null)
			    	{
			        	mDecoder2 = new MediaDecoder(	mSurfaceView22.getHolder(),
			        	                                this,
			        	                        		mSurfaceView22.getWidth(),
			        	            			        mSurfaceView22.getHeight());
			    	}
			    	if (mDecoder3==null)
			    	{
			        	mDecoder3 = new MediaDecoder(	mSurfaceView23.getHolder(),
			        	                                this,
			        	                        		mSurfaceView23.getWidth(),
			        	            			        mSurfaceView23.getHeight());
			    	}
			    	if (mDecoder4==null)
			    	{
			        	mDecoder4 = new MediaDecoder(	mSurfaceView24.getHolder(),
			        	                                this,
			        	                        		mSurfaceView24.getWidth(),
			        	            			        mSurfaceView24.getHeight());
			    	}
			    	if (mDecoder5==null)
			    	{
			        	mDecoder5 = new MediaDecoder(	mSurfaceView25.getHolder(),
			        	                                this,
			        	                        		mSurfaceView25.getWidth(),
			        	            			        mSurfaceView25.getHeight());
			    	}
			    	if (mDecoder6==null)
			    	{
			        	mDecoder6 = new MediaDecoder(	mSurfaceView26.getHolder(),
			        	                                this,
			        	                        		mSurfaceView26.getWidth(),
			        	            			        mSurfaceView26.getHeight());
			    	}
			    	
			    	
			    	
			    	if (mDecoder7==null)
			    	{
			        	mDecoder7 = new MediaDecoder(	mSurfaceView27.getHolder(),
			        	                                this,
			        	                        		mSurfaceView27.getWidth(),
			        	            			        mSurfaceView27.getHeight());
			    	}
			    	if (mDecoder8==null)
			    	{
			        	mDecoder8 = new MediaDecoder(	mSurfaceView28.getHolder(),
			        	                                this,
			        	                        		mSurfaceView28.getWidth(),
			        	            			        mSurfaceView28.getHeight());
			    	}
			    	if (mDecoder9==null)
			    	{
			        	mDecoder9 = new MediaDecoder(	mSurfaceView29.getHolder(),
			        	                                this,
			        	                        		mSurfaceView29.getWidth(),
			        	            			        mSurfaceView29.getHeight());
			    	}
	    		}
	    	}
    	}
    	
		// The deviceType tests are separate ifs, but since the values differ, at most one branch
		// runs.
		if(deviceType.equals("5"))
		{	
    		if(playBack_IPAddress.length() != 0 && playBack_IPAddress.length() != 0)
    		{
    			// A negative channel skips starting without any message. A thread that already
    			// exists is left running.
    			if( m_videoThread == null&&Integer.valueOf(playBack_Channel)>=0)
    			{
   					// Threads below share this argument pattern. An empty or null Account becomes
   					// "admin" and a null Password becomes "". A non-empty currPlayTime replaces
   					// the requested start position, while playBack_StartTime is still passed
   					// separately.
   					m_videoThread = new GetDXDVRPlayBackThread( this,
        	            								            playBack_IPAddress,
        	            								            Stream_Port,
               													(Account == null || Account.equals("")) ? "admin" : Account,
                                            					(Password == null) ? "" : Password,
               													playBack_Channel,
               													currPlayTime.equals("")?playBack_StartTime:currPlayTime,
        	                                                    playBack_EndTime,
        	                                                    Msg01Handler,
        	                                                    playBack_StartTime,
        	                                                    recordType,
        	                                                    playType,
        	                                                    canHWDecode,
        	                                                    mDecoder,
        	                                                    (isAudio==null)?false:(isAudio.equals("Y")));
   					m_videoThread.start();
    			}
    		}
    		else
    		{
    			Toast.makeText(this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT).show();
    		}
    	}
		
    	if(deviceType.equals("4"))
    	{	
    		if(playBack_IPAddress.length() != 0 && playBack_IPAddress.length() != 0)
    		{
    			if(IsFourWindow.equalsIgnoreCase("Y"))
        		{
    				// Slot i plays channel ss+i, so slots run from 0 to ee-ss. For example, start
    				// "5" and end "8" give slots 0..3 on channels 5..8.
    				int ss=Integer.valueOf(FourWindowStart);
    				int ee=Integer.valueOf(FourWindowEnd);
    				
    				for(int i=0;i<=(ee-ss);i++)
            		{
    					// A thread left in this slot from an earlier call is only told to stop. It
    					// is not interrupted or waited for before being replaced.
    					if(m_NVRvideoThreadFourWindow[i]!= null)
    					{
    						m_NVRvideoThreadFourWindow[i].setRunning(false);
    						m_NVRvideoThreadFourWindow[i] = null;
    					}
	                	
    					if(canHWDecode)
	                	{
    						// Slot i uses mDecoder(i+2), matching the surfaces set up for the
    						// four-window grid in the code above.
    						m_NVRvideoThreadFourWindow[i] = new GetNVRPlayBackThread(   this,
                                    																		playBack_IPAddress,
                                    																		Stream_Port,
	                    																					(Account == null || Account.equals(""))? "admin":Account,
	                    																					(Password == null)? "" : Password,
	                    																					String.valueOf(ss+i),
	                    																					currPlayTime.equals("")?playBack_StartTime:currPlayTime,
	                    																					playBack_EndTime,
	                    																					Msg01Handler,
	                    																					playBack_StartTime,
	                    																					recordType,
	                    																					playType,
	                    																					canHWDecode,
	                    																					(i==0)?mDecoder2:(i==1)?mDecoder3:(i==2)?mDecoder4:mDecoder5,
	                    																					bIsP2P,
	                    																					sUID,
	                    																					true,
	                    																					(i==(Integer.valueOf(FourWindowBaseChannel)+1-ss)),
	                    																					i,
	                    																					false);
	                	}
                    	else
                    	{
                    		m_NVRvideoThreadFourWindow[i] = new GetNVRPlayBackThread(   this,
                                																		playBack_IPAddress,
                                																		Stream_Port,
	                	   																				(Account == null || Account.equals(""))? "admin":Account,
	                	   																				(Password == null)? "" : Password,
	                	   																				String.valueOf(ss+i),
	                	   																				currPlayTime.equals("")?playBack_StartTime:currPlayTime,
																		                            playBack_EndTime,
																		                            Msg01Handler,
																		                            playBack_StartTime,
																		                            recordType,
																		                            playType,
																		                            canHWDecode,
																		                            mDecoder,
																		                            bIsP2P,
																		                            sUID,
																		                            true,
																		                            (i==(Integer.valueOf(FourWindowBaseChannel)+1-ss)),
																		                            i,
																		                            false);
                    	}
	                	// Each grid slot runs its own thread, and all of them get the lowest
	                	// scheduling priority.
	                	m_NVRvideoThreadFourWindow[i].setPriority(Thread.MIN_PRIORITY);
	                	m_NVRvideoThreadFourWindow[i].start();
	                	
	                	// Called after start. Only the slot at singleIV-1 gets setPass(false), and
	                	// every other slot gets setPass(true). With singleIV "2", slot 1 gets
	                	// false.
	                	if(isSingle)
	                	{
		                	if((Integer.valueOf(singleIV)-1)==i)
		                	{
		                		m_NVRvideoThreadFourWindow[i].setPass(false);
		                	}
		                	else
		                	{
		                		m_NVRvideoThreadFourWindow[i].setPass(true);
		                	}
	                	}
            		} 
        		}
        		else
        			if(IsNineWindow.equalsIgnoreCase("Y"))
            		{
    	    			// Same slot-to-channel rule as the four-window grid. NineWindowEnd minus
    	    			// NineWindowStart must be at most 8.
    	    			int ss=Integer.valueOf(NineWindowStart);
        				int ee=Integer.valueOf(NineWindowEnd);
    	        		
        				for(int i=0;i<=(ee-ss);i++)
	            		{
        					if(m_NVRvideoThreadNineWindow[i]!=null)
        					{
	    	        			m_NVRvideoThreadNineWindow[i].setRunning(false);
	    	            		m_NVRvideoThreadNineWindow[i] = null;	
        					}
    	            		
	    	                if(canHWDecode)
		                	{	
		                	    // Slot i uses mDecoder(i+1), matching mSurfaceView2(i+1).
		                	    m_NVRvideoThreadNineWindow[i] = new GetNVRPlayBackThread(   this,
		                	                                                                playBack_IPAddress,
		                	                                                                Stream_Port,
		                																	(Account == null || Account.equals(""))? "admin":Account,
		                																	(Password == null)? "" : Password,
		                																	String.valueOf(ss+i),
		                																	currPlayTime.equals("")?playBack_StartTime:currPlayTime,
		                																	playBack_EndTime,
																	                        Msg01Handler,
																	                        playBack_StartTime,
																	                        recordType,
																	                        playType,
																	                        canHWDecode,
																	                        (i==0)?mDecoder1:(i==1)?mDecoder2:(i==2)?mDecoder3:
																	                        	(i==3)?mDecoder4:(i==4)?mDecoder5:(i==5)?mDecoder6:
																	                        		(i==6)?mDecoder7:(i==7)?mDecoder8:mDecoder9,
																	                        bIsP2P,
																	                        sUID,
																	                        true,
																	                        (i==(Integer.valueOf(NineWindowBaseChannel)+1-ss)),
																	                        i,
																	                        false);
		                	}
    	                	else
                        	{
	                    		// Without hardware decoding, mDecoder is passed here. This class
	                    		// only creates mDecoder when canHWDecode is true.
	                    		m_NVRvideoThreadNineWindow[i] = new GetNVRPlayBackThread(   this,
                        		                                                            playBack_IPAddress,
                        		                                                            Stream_Port,
                	                                                    					(Account == null || Account.equals(""))? "admin":Account,
                	                                                    					(Password == null)? "" : Password,
                	                                                    					String.valueOf(ss+i),
                	                                                    					currPlayTime.equals("")?playBack_StartTime:currPlayTime,
																			                playBack_EndTime,
																			                Msg01Handler,
																			                playBack_StartTime,
																			                recordType,
																			                playType,
																			                canHWDecode,
																			                mDecoder,
																			                bIsP2P,
																			                sUID,
																			                true,
																			                (i==(Integer.valueOf(NineWindowBaseChannel)+1-ss)),
																			                i,
																			                false);
                        	}
		                	m_NVRvideoThreadNineWindow[i].setPriority(Thread.MIN_PRIORITY);
		                	m_NVRvideoThreadNineWindow[i].start();
		                	
		                	if(isSingle)
		                	{
			                	if((Integer.valueOf(singleIV)-1)==i)
			                	{
			                		m_NVRvideoThreadNineWindow[i].setPass(false);
			                	}
			                	else
			                	{
			                		m_NVRvideoThreadNineWindow[i].setPass(true);
			                	}
		                	}
	            		} 
        			}
    		
	        		else
	        		{
						Log.i("TAG","playBack_Channel:"+playBack_Channel);
						
		        		if( m_NVRvideoThread == null&&Integer.valueOf(playBack_Channel)>=0)
		        		{
		    				
		   					// Here the arguments after sUID are false, true, 0 and the isAudio
		   					// flag. The grid calls instead pass true, the base-channel test, the
		   					// slot index and a fixed false in that last position.
		   					m_NVRvideoThread = new GetNVRPlayBackThread(   this,
		        	                                                       playBack_IPAddress,
							                                                   Stream_Port,
							                                                   (Account == null || Account.equals("")) ? "admin" : Account,
							                                                   (Password == null) ? "" : Password,
							                                                   playBack_Channel,
							                                                   currPlayTime.equals("")? playBack_StartTime:currPlayTime,
							                                                   playBack_EndTime, 
							                                                   Msg01Handler,
							                                                   playBack_StartTime,
							                                                   recordType,
							                                                   playType,
							                                                   canHWDecode,
							                                                   mDecoder,
							                                                   bIsP2P,
							                                                   sUID,false,true,0,isAudio.equals("Y"));
							
		   					m_NVRvideoThread.start();
		        			
		        		}
	        		}
        		}
    		else
    		{
    			Toast.makeText(this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT).show();
    		}
    	}
    	
    	if(deviceType.equals("6"))
     	{
    		if(playBack_IPAddress.length() != 0 && playBack_IPAddress.length() != 0)
    		{
    			// Exactly "0" picks the 3G thread, which takes the channel as an int plus
    			// selectVehicleID. Any other value picks the WINNVR thread.
    			if(VehicleType.equals("0"))
    			{
	    			if( m_3GvideoThread == null&&Integer.valueOf(playBack_Channel)>=0)
					{
	   					m_3GvideoThread = new Get3GPlayBackThread(this,
																	playBack_IPAddress,
	        													Stream_Port,
	            	                                            (Account == null || Account.equals(""))?  "admin":Account,
											                    (Password == null)?  "" : Password,
	            	                                            selectVehicleID,
	            	                                            Integer.valueOf(playBack_Channel),
	            	                                            playBack_StartTime,
	            	                                            playBack_EndTime,
						                                        canHWDecode,
					                                            mDecoder,
				                        						Msg01Handler,
				                        						currPlayTime.equals("")?playBack_StartTime:currPlayTime);
	            	
	   					m_3GvideoThread.start();
	    			}
    			}
    			else
    			{
    				// Created on every call, with no null or channel check. It takes no
    				// credentials or channel, only the address, port, decoder, handler, shared
    				// list and time range.
    				mWINNVRvideoThread = new GetWINNVRPlayBackThread ( this,
	        	                                           				playBack_IPAddress,
	        	                                           				Stream_Port,
	        	                                           				canHWDecode,
				                                                        mDecoder,
				                                                        Msg01Handler,
				                                                        playBackDataList3GNVR,
				                                                        playBack_StartTime,
				                                                        playBack_EndTime);
	   				mWINNVRvideoThread.start();
    			}
    		}
    		else
    		{
    			Toast.makeText(this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT).show();
    		}
	    }
        if(deviceType.equals("16"))
         	{	
        		if(playBack_IPAddress.length() != 0 && playBack_IPAddress.length() != 0)
        		{
        			// Same guard as the other single-thread branches. selectVehicleID is passed,
        			// and recordType and playType are not.
        			if( m_GKvideoThread == null&&Integer.valueOf(playBack_Channel)>=0)
        			{
       					m_GKvideoThread = new GetGKPlayBackThread( this,
            	            								            playBack_IPAddress,
            	            								            Stream_Port,
             													(Account == null || Account.equals("")) ? "admin" : Account,
                                            					(Password == null) ? "" : Password,
                                            					playBack_Channel,
                                            					currPlayTime.equals("")?playBack_StartTime:currPlayTime,
            	                                                playBack_EndTime,
            	                                                Msg01Handler,
            	                                                playBack_StartTime,
            	                                                canHWDecode,
            	                                                mDecoder,
            	                                                selectVehicleID,
            	                                                isAudio.equals("Y"));
       					m_GKvideoThread.start();
        			}
        		}
        		else
    			{
    				Toast.makeText(this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT).show();
    			}
        	}
   
        if(deviceType.equals("9"))
     	{	
    		if(playBack_IPAddress.length() != 0 && playBack_IPAddress.length() != 0)
    		{
    			Log.i("TAG","Q001 "+currPlayTime+","+playBack_StartTime+","+playBack_EndTime);
    			// TZ must also be numeric text, because it is parsed when the thread is built.
    			if( m_IPCamvideoThread == null&&Integer.valueOf(playBack_Channel)>=0)
    			{
   					m_IPCamvideoThread = new GetIPCamPlayBackThread( this,
   																	playBack_IPAddress,
																	Stream_Port,
																	(Account == null || Account.equals(""))? "admin":Account,
																	(Password == null)? "" : Password,
																	playBack_Channel,
																	currPlayTime.equals("")?playBack_StartTime:currPlayTime,
																	playBack_EndTime,
																	Msg01Handler,
																	playBack_StartTime,
																	recordType,
																	playType,
																	canHWDecode,
																	mDecoder,
																	bIsP2P,
																	sUID,true,0,isAudio.equals("Y"),
																	ID,Integer.valueOf(TZ));
    					m_IPCamvideoThread.start();
    			}
    		}
    		else
    		{
    			Toast.makeText(this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT).show();
    		}
    	}
    }
}
