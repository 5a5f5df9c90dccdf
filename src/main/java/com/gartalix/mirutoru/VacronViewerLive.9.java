package com.gartalix.mirutoru;
import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.gartalix.mirutoru.util.Util;
import com.googlecode.javacv.cpp.opencv_core;

public class VacronViewerLive extends Activity implements  Orientation.IRequestedOrientation{

	RelativeLayout layoutPTZControl;
	LinearLayout layoutPlayControl;

	//layout
	private LinearLayout llayoutControl;

	ImageButton buttonchangchannel, buttonplaystop;
	Spinner spinnerChannel;

	/**
	 * When false, no frames are drawn. It is checked both when a frame is posted and again when it
	 * is shown.
	 */
	boolean isSetBitmap = true;

	private SurfaceView mSurfaceView1, mSurfaceView2, mSurfaceView3, mSurfaceView4, mSurfaceView5, mSurfaceView6, mSurfaceView7, mSurfaceView8,
			mSurfaceView9, mSurfaceView10, mSurfaceView11, mSurfaceView12, mSurfaceView13, mSurfaceView14, mSurfaceView15, mSurfaceView16;

	static ImageView currImageView;

	/**
	 * Static, so the selected tile index is shared by all instances and survives recreation of the
	 * activity. Tiles are numbered from 1.
	 */
	static int currImageViewIdx = 1;
	ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8;
	ImageView imageView9, imageView10, imageView11, imageView12, imageView13, imageView14, imageView15, imageView16;


	/**
	 * Holds the tapped tile index. Slides reset it to 0, except single-channel steps, which set it
	 * to the new spinner position.
	 */
	int reSingleVireID = 0;

	/**
	 * 通道類型
	 */
	String m_strChannelType = "99";

	private SurfaceView currmSurfaceView = null;

	private GetVideoThread m_videoThread1 = null, m_videoThread2 = null, m_videoThread3 = null, m_videoThread4 = null, m_videoThread5 = null,
			m_videoThread6 = null, m_videoThread7 = null, m_videoThread8 = null;
	private GetVideoThread m_videoThread9 = null, m_videoThread10 = null, m_videoThread11 = null, m_videoThread12 = null,
			m_videoThread13 = null, m_videoThread14 = null, m_videoThread15 = null, m_videoThread16 = null;

	private GetVideoThread currVideoThread = null;

	private TextView currRecTextView = null;

	TextView tvRec1, tvRec2, tvRec3, tvRec4, tvRec5, tvRec6, tvRec7, tvRec8;
	TextView tvRec9, tvRec10, tvRec11, tvRec12, tvRec13, tvRec14, tvRec15, tvRec16;


	long pressedImageViewTime;
	
	void setCurrImageView(int imgViewIdx) {
	
		// stopRecord runs off the UI thread and is not awaited, so it may still be running while
		// the new focus is set below.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				stopRecord();
			}
		}).start();
		
		Util.clear_p2pDynamic_UID();

		imageView1.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView2.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView3.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView4.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView5.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView6.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView7.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView8.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView9.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView10.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView11.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView12.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView13.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView14.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView15.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
		imageView16.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));

		Log.i("TAG", "setCurrImageView:" + imgViewIdx);
		// Focus is cleared on every thread before one is chosen, so at most one thread has focus
		// when this method returns.
		if (m_videoThread1 != null) {
			m_videoThread1.setIsFocusView(false);
		}
		if (m_videoThread2 != null) {
			m_videoThread2.setIsFocusView(false);
		}
		if (m_videoThread3 != null) {
			m_videoThread3.setIsFocusView(false);
		}
		if (m_videoThread4 != null) {
			m_videoThread4.setIsFocusView(false);
		}
		if (m_videoThread5 != null) {
			m_videoThread5.setIsFocusView(false);
		}
		if (m_videoThread6 != null) {
			m_videoThread6.setIsFocusView(false);
		}
		if (m_videoThread7 != null) {
			m_videoThread7.setIsFocusView(false);
		}
		if (m_videoThread8 != null) {
			m_videoThread8.setIsFocusView(false);
		}
		if (m_videoThread9 != null) {
			m_videoThread9.setIsFocusView(false);
		}
		if (m_videoThread10 != null) {
			m_videoThread10.setIsFocusView(false);
		}
		if (m_videoThread11 != null) {
			m_videoThread11.setIsFocusView(false);
		}
		if (m_videoThread12 != null) {
			m_videoThread12.setIsFocusView(false);
		}
		if (m_videoThread13 != null) {
			m_videoThread13.setIsFocusView(false);
		}
		if (m_videoThread14 != null) {
			m_videoThread14.setIsFocusView(false);
		}
		if (m_videoThread15 != null) {
			m_videoThread15.setIsFocusView(false);
		}
		if (m_videoThread16 != null) {
			m_videoThread16.setIsFocusView(false);
		}

		// Indices outside 1..16 leave the previous current view, surface, thread and label in
		// place.
		switch (imgViewIdx) {
		case 1:
			currImageView = imageView1;
			currmSurfaceView = mSurfaceView1;
			currVideoThread = m_videoThread1;
			currRecTextView = tvRec1;
			break;
		case 2:
			currImageView = imageView2;
			currmSurfaceView = mSurfaceView2;
			currVideoThread = m_videoThread2;
			currRecTextView = tvRec2;
			break;
		case 3:
			currImageView = imageView3;
			currmSurfaceView = mSurfaceView3;
			currVideoThread = m_videoThread3;
			currRecTextView = tvRec3;
			break;
		case 4:
			currImageView = imageView4;
			currmSurfaceView = mSurfaceView4;
			currVideoThread = m_videoThread4;
			currRecTextView = tvRec4;
			break;
		case 5:
			currImageView = imageView5;
			currmSurfaceView = mSurfaceView5;
			currVideoThread = m_videoThread5;
			currRecTextView = tvRec5;
			break;
		case 6:
			currImageView = imageView6;
			currmSurfaceView = mSurfaceView6;
			currVideoThread = m_videoThread6;
			currRecTextView = tvRec6;
			break;
		case 7:
			currImageView = imageView7;
			currmSurfaceView = mSurfaceView7;
			currVideoThread = m_videoThread7;
			currRecTextView = tvRec7;
			break;
		case 8:
			currImageView = imageView8;
			currmSurfaceView = mSurfaceView8;
			currVideoThread = m_videoThread8;
			currRecTextView = tvRec8;
			break;
		case 9:
			currImageView = imageView9;
			currmSurfaceView = mSurfaceView9;
			currVideoThread = m_videoThread9;
			currRecTextView = tvRec9;
			break;
		case 10:
			currImageView = imageView10;
			currmSurfaceView = mSurfaceView10;
			currVideoThread = m_videoThread10;
			currRecTextView = tvRec10;
			break;
		case 11:
			currImageView = imageView11;
			currmSurfaceView = mSurfaceView11;
			currVideoThread = m_videoThread11;
			currRecTextView = tvRec11;
			break;
		case 12:
			currImageView = imageView12;
			currmSurfaceView = mSurfaceView12;
			currVideoThread = m_videoThread12;
			currRecTextView = tvRec12;
			break;
		case 13:
			currImageView = imageView13;
			currmSurfaceView = mSurfaceView13;
			currVideoThread = m_videoThread13;
			currRecTextView = tvRec13;
			break;
		case 14:
			currImageView = imageView14;
			currmSurfaceView = mSurfaceView14;
			currVideoThread = m_videoThread14;
			currRecTextView = tvRec14;
			break;
		case 15:
			currImageView = imageView15;
			currmSurfaceView = mSurfaceView15;
			currVideoThread = m_videoThread15;
			currRecTextView = tvRec15;
			break;
		case 16:
			currImageView = imageView16;
			currmSurfaceView = mSurfaceView16;
			currVideoThread = m_videoThread16;
			currRecTextView = tvRec16;
			break;
		default:
			break;
		}

		// The type is parsed on every call, so it must stay a decimal string; anything else throws
		// NumberFormatException. Types 41 and above, including the 92 to 99 group, give each tile
		// its own stream thread; below 41, focus and button state always follow thread 1 whichever
		// tile was tapped.
		if (Integer.valueOf(m_strChannelType).intValue() >= 41) {
			if (currVideoThread != null) {
				buttonplaystop.setSelected(true);
				buttonchangchannel.setSelected(true);
			} else {
				buttonplaystop.setSelected(false);
				buttonchangchannel.setSelected(false);
			}
		} else {
			currVideoThread = m_videoThread1;
			if (m_videoThread1 != null) {
				buttonplaystop.setSelected(true);
				buttonchangchannel.setSelected(true);
			} else {
				buttonplaystop.setSelected(false);
				buttonchangchannel.setSelected(false);
			}
		}
		
		// Only a high-resolution single stream gets the dark highlight and the double-tap handler.
		// Each call replaces the surface's click listener.
		if(currVideoThread!=null&&currVideoThread.isSingleHighResolution()){
			currmSurfaceView.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
			
			currmSurfaceView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					long currPressedImageViewTime= System.currentTimeMillis(); //按下（雙擊最後禎）的絕對時間
					// Two taps within 500 ms count as a double tap. It only leaves single view
					// when the channel type is below 41, checked at tap time, not when the
					// listener is set.
					if(pressedImageViewTime>=currPressedImageViewTime-500&&Integer.valueOf(m_strChannelType)<41){
						imageOutSingle();
					}
					pressedImageViewTime = currPressedImageViewTime;
				}
			});
		}
		
		currImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight));
		currImageViewIdx = imgViewIdx;
		reSingleVireID = currImageViewIdx;
		showChBtn(currImageViewIdx);
		// With no stream on the chosen tile, audio is stopped. Otherwise only that thread regains
		// focus.
		if (currVideoThread == null) {
			stopAudio();
		} else {
			currVideoThread.setIsFocusView(true);
		}
	}

	public void setSurfaceViewCallBack() {

		// Needs currmSurfaceView, which is set only by setCurrImageView with an index from 1 to
		// 16. Each call adds another callback to the holder.
		currmSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {

			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {

			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

			}
		});
	}

	public void slideToRight() { // 向右滑動

		// Playback stops before the type changes, so no stream is left running for the old channel
		// group.
		stopVideo(true);
		setAllPlay();
		reSingleVireID = 0;
		int spCounter = 0;
		// Spinner positions: group 41..49 sits at 0..8, group 99, 92, 93, 94 at 0..3, and single
		// channel n at n-1. Right steps back one and wraps, so 41 goes to 49 at position 8 and 99
		// goes to 94 at 3. Types outside these cases stay unchanged and select position 0.
		int channelType = Integer.valueOf(m_strChannelType);
		switch (channelType) {
		case 41:
			spCounter = 8;
			m_strChannelType = "49";
			break;
		case 42:
			m_strChannelType = "41";
			spCounter = 0;
			break;
		case 43:
			m_strChannelType = "42";
			spCounter = 1;
			break;
		case 44:
			m_strChannelType = "43";
			spCounter = 2;
			break;
		case 45:
			m_strChannelType = "44";
			spCounter = 3;
			break;
		case 46:
			m_strChannelType = "45";
			spCounter = 4;
			break;
		case 47:
			m_strChannelType = "46";
			spCounter = 5;
			break;
		case 48:
			m_strChannelType = "47";
			spCounter = 6;
			break;
		case 49:
			m_strChannelType = "48";
			spCounter = 7;
			break;
		case 92:
			m_strChannelType = "99";
			spCounter = 0;
			break;
		case 93:
			m_strChannelType = "92";
			spCounter = 1;
			break;
		case 94:
			m_strChannelType = "93";
			spCounter = 2;
			break;
		case 99:
			m_strChannelType = "94";
			spCounter = 3;
			break;
		case 1:
			spCounter = 35;
			m_strChannelType = "36";
			break;
		default:
			if (channelType >= 1 && channelType <= 36) {
				// Single channels step down by one. Type 5 gives spCounter 3, type "4" and
				// reSingleVireID 3. Type 1 is caught above and wraps to 36, leaving reSingleVireID
				// at 0.
				spCounter = channelType - 2;
				m_strChannelType = String.valueOf(spCounter + 1);
				reSingleVireID = spCounter;
			}

			break;
		}

		Log.i("向右滑動", "resetChannels");
		spinnerChannel.setSelection(spCounter, true);
	}

	public void slideToLeft() { // 向左滑動
		stopVideo(true);
		setAllPlay();
		reSingleVireID = 0;
		int spCounter = 0;
		int channelType = Integer.valueOf(m_strChannelType);
		switch (channelType) {
		case 36:
			spCounter = 0;
			m_strChannelType = "1";
			break;
		case 41:
			m_strChannelType = "42";
			spCounter = 1;
			break;
		case 42:
			m_strChannelType = "43";
			spCounter = 2;
			break;
		case 43:
			m_strChannelType = "44";
			spCounter = 3;
			break;
		case 44:
			m_strChannelType = "45";
			spCounter = 4;
			break;
		case 45:
			m_strChannelType = "46";
			spCounter = 5;
			break;
		case 46:
			m_strChannelType = "47";
			spCounter = 6;
			break;
		case 47:
			m_strChannelType = "48";
			spCounter = 7;
			break;
		case 48:
			m_strChannelType = "49";
			spCounter = 8;
			break;
		case 49:
			m_strChannelType = "41";
			spCounter = 0;
			break;
		case 92:
			m_strChannelType = "93";
			spCounter = 2;
			break;
		case 93:
			m_strChannelType = "94";
			spCounter = 3;
			break;
		case 94:
			m_strChannelType = "99";
			spCounter = 0;
			break;
		case 99:
			m_strChannelType = "92";
			spCounter = 1;
			break;
		default:
			if (channelType >= 1 && channelType <= 36) {
				// Single channels step up by one. Type 5 gives spCounter 5 and type "6". Type 36
				// is caught above and wraps to 1.
				spCounter = channelType;
				m_strChannelType = String.valueOf(spCounter + 1);
				reSingleVireID = spCounter;
			}

			break;
		}

		Log.i("向左滑動", "resetChannels");
		spinnerChannel.setSelection(spCounter, true);
	}



	// 顯示控制面板
	void setControlMode(int type) {
		// The default branch handles every type except 1 and 2. In each case exactly one of the
		// three panels is visible.
		switch (type) {
		default:
			layoutPlayControl.setVisibility(View.VISIBLE);
			layoutPTZControl.setVisibility(View.INVISIBLE);
			llayoutControl.setVisibility(View.INVISIBLE);
			break;
		case 1:
			layoutPlayControl.setVisibility(View.INVISIBLE);
			layoutPTZControl.setVisibility(View.VISIBLE);
			llayoutControl.setVisibility(View.INVISIBLE);
			break;
		case 2:
			layoutPlayControl.setVisibility(View.INVISIBLE);
			layoutPTZControl.setVisibility(View.INVISIBLE);
			llayoutControl.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Returns null for any index outside 1..16.
	 */
	public ImageView getCrrImageView(int imgViewIdx) {

		ImageView crrImageView = null;
		switch (imgViewIdx) {
		case 1:
			crrImageView = imageView1;
			break;
		case 2:
			crrImageView = imageView2;
			break;
		case 3:
			crrImageView = imageView3;
			break;
		case 4:
			crrImageView = imageView4;
			break;
		case 5:
			crrImageView = imageView5;
			break;
		case 6:
			crrImageView = imageView6;
			break;
		case 7:
			crrImageView = imageView7;
			break;
		case 8:
			crrImageView = imageView8;
			break;
		case 9:
			crrImageView = imageView9;
			break;
		case 10:
			crrImageView = imageView10;
			break;
		case 11:
			crrImageView = imageView11;
			break;
		case 12:
			crrImageView = imageView12;
			break;
		case 13:
			crrImageView = imageView13;
			break;
		case 14:
			crrImageView = imageView14;
			break;
		case 15:
			crrImageView = imageView15;
			break;
		case 16:
			crrImageView = imageView16;
			break;
		default:
			break;
		}

		return crrImageView;
	}

	/** 刷新ImageView **/
	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		ImageView imageView;

		public BitmapDisplayer(Bitmap b, ImageView i) {
			bitmap = b;
			imageView = i;
		}

		public void run() {
			// isSetBitmap is checked again here on the UI thread, because it may have been cleared
			// after this runnable was posted.
			if (bitmap != null && imageView != null && isSetBitmap) {
				try {
					imageView.setImageBitmap(bitmap);
					// Drops the runnable's reference once the view holds the bitmap.
					bitmap = null;
				} catch (Exception e) {
					e.printStackTrace();
					System.gc();
				}

			}
		}
	}

	/**
	 * Synchronized so that recording frames from several stream threads do not interleave in one
	 * recorder.
	 */
	public synchronized void refreshImage(int imgViewIdx, Bitmap bitmap, ImageView imageView, Bitmap RecordBitmap) {
		if (isSetBitmap) {// 如果停止刷新就不主線程刷新圖像
			BitmapDisplayer bmpDisplayer = new BitmapDisplayer(bitmap, imageView);
			runOnUiThread(bmpDisplayer);
		}

		try {
			if (currVideoThread != null && currVideoThread.isRecording() && imgViewIdx == currImageViewIdx) {
				// Depth 8 with 4 channels gives 4 bytes per pixel, so the copy only fits a
				// 4-byte-per-pixel bitmap of the same size. A smaller buffer makes
				// copyPixelsToBuffer throw, and the catch below drops that frame. Only the focused
				// tile is recorded.
				opencv_core.IplImage img = opencv_core.IplImage.create(RecordBitmap.getWidth(), RecordBitmap.getHeight(), 8, 4);
				RecordBitmap.copyPixelsToBuffer(img.getByteBuffer());
				currVideoThread.getRecorder().record(img);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void refreshImage(final int imgViewIdx, Bitmap bitmap) {

		runOnUiThread(new Runnable() {
			ImageView imageView;
			Bitmap bitmap;

			@Override
			public void run() {
				// The tile is resolved on the UI thread. Indices outside 1..16 leave imageView
				// null, and the frame is dropped.
				switch (imgViewIdx) {
				case 1:
					imageView = imageView1;
					break;
				case 2:
					imageView = imageView2;
					break;
				case 3:
					imageView = imageView3;
					break;
				case 4:
					imageView = imageView4;
					break;
				case 5:
					imageView = imageView5;
					break;
				case 6:
					imageView = imageView6;
					break;
				case 7:
					imageView = imageView7;
					break;
				case 8:
					imageView = imageView8;
					break;
				case 9:
					imageView = imageView9;
					break;
				case 10:
					imageView = imageView10;
					break;
				case 11:
					imageView = imageView11;
					break;
				case 12:
					imageView = imageView12;
					break;
				case 13:
					imageView = imageView13;
					break;
				case 14:
					imageView = imageView14;
					break;
				case 15:
					imageView = imageView15;
					break;
				case 16:
					imageView = imageView16;
					break;
				default:
					break;
				}
				if (imageView != null && isSetBitmap) {
					imageView.setImageBitmap(bitmap);
				}
			}

			// Hands the bitmap into the runnable, because the parameter is not final and so cannot
			// be captured directly.
			Runnable init(Bitmap bit) {
				bitmap = bit;
				return (this);
			}
		}.init(bitmap));

		try {
			if (currVideoThread != null && currVideoThread.isRecording() && imgViewIdx == currImageViewIdx) {
				// The frame is sized from the recorder, not the bitmap, so the bitmap passed in
				// must match the recorder's width and height.
				opencv_core.IplImage img = opencv_core.IplImage.create(currVideoThread.getRecorderFrameWidth(),
						currVideoThread.getRecorderFrameHeight(), 8, 4);
				bitmap.copyPixelsToBuffer(img.getByteBuffer());
				currVideoThread.getRecorder().record(img);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
