package com.gartalix.mirutoru;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ArrayAdapter;
import android.widget.Scroller;
import android.widget.Spinner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {

	SettingsInfo settingsInfo;
	SettingsInfo settingsInfo1;
	SettingsInfo settingsInfo2;
	SettingsInfo settingsInfo3;
	SettingsInfo settingsInfo4;
	SettingsInfo settingsInfo5;
	SettingsInfo settingsInfo6;
	SettingsInfo settingsInfo7;
	SettingsInfo settingsInfo8;
	SettingsInfo settingsInfo9;
	SettingsInfo settingsInfo10;
	SettingsInfo settingsInfo11;
	SettingsInfo settingsInfo12;
	SettingsInfo settingsInfo13;
	SettingsInfo settingsInfo14;
	SettingsInfo settingsInfo15;
	SettingsInfo settingsInfo16;

	int mScreenWidth;// 螢幕寬
	int mScreenHeight;// 螢幕高

	boolean isSetBitmap = true;

	boolean channelSpinner = false;
	int m_channelAmt = 36;
	/**
	 * Starts at 99, the same code as m_strChannelType's default, so leaving single view before any
	 * switch returns to the nine-window layout.
	 */
	int prevMultiChannelType = Integer.valueOf("99");
	String m_strChannelType = "99";
	String isVehicleGPS="0";
	/**
	 * The slots hold X, Y, device key, a value from the GPS map, and a "1"/"0" flag. These
	 * defaults match the reset in getGPSArray.
	 */
	static String[] XYGPSPosition = {"0000.0000","0000.0000","","000.0","0"};
	Spinner spinnerChannel;
	private ArrayAdapter<String> mAdapterChannel;
	private final List<String> mChannelList = new ArrayList<String>();
	private final List<String> mPtzGotoList = new ArrayList<String>();
	private ArrayAdapter<String> mAdapterPtzGoto;
	private final List<String> mPtzGotoNVRList = new ArrayList<String>();
	private final List<String> mPtzGotoIPCAMList = new ArrayList<String>();

	/**
	 * Static, so the current image index is shared by all instances of this activity.
	 */
	static int currImageViewIdx = 1;

	Display display;// 用來計算螢幕橫向縱向張靠的工具
	private boolean isPort = false;

	/********************************* Channel List ************************************/

	void initSpinnerChannelSelection16() {
		// Adapter and spinner changes must happen on the UI thread. When called from another
		// thread, this runs later, not before the method returns.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// With no channels, the list and selection are left as they were.
				if (m_channelAmt > 0) {
					mChannelList.clear();
					mChannelList.add(getResources().getString(R.string.window) +" 01 ~ 16");
					mChannelList.add(getResources().getString(R.string.window) +" 01 ~ 09");
					mChannelList.add(getResources().getString(R.string.window) +" 10 ~ 16");
					mChannelList.add(getResources().getString(R.string.window) +" 01 ~ 04");
					mChannelList.add(getResources().getString(R.string.window) +" 05 ~ 08");
					mChannelList.add(getResources().getString(R.string.window) +" 09 ~ 12");
					mChannelList.add(getResources().getString(R.string.window) +" 13 ~ 16");
					// Adds one row per channel up to m_channelAmt, but the selection below only
					// reaches single channels 1 to 16.
					for (Integer i = 1; i <= m_channelAmt; i++) {
						mChannelList.add(getResources().getString(R.string.window) +" "
								+ i.toString());
					}

					updateAdapter(mAdapterChannel, mChannelList);
					// Maps the layout code to a spinner row. Rows 0 to 6 are the seven group
					// entries added above, so single channel n sits at row n + 6; for example,
					// type 5 selects row 11. Types 99 and 91 both select the "01 ~ 09" row. Any
					// other code falls back to row 0. Integer.valueOf throws if the code is not
					// numeric.
					int intChannelType = Integer.valueOf(m_strChannelType), selIdx = 0;
					if (intChannelType == 160) {
						selIdx = 0;
					} else if (intChannelType == 99) {
						selIdx = 1;
					} else if (intChannelType == 91) {
						selIdx = 1;
					} else if (intChannelType == 92) {
						selIdx = 2;
					} else if (intChannelType == 41) {
						selIdx = 3;
					} else if (intChannelType == 42) {
						selIdx = 4;
					} else if (intChannelType == 43) {
						selIdx = 5;
					} else if (intChannelType == 44) {
						selIdx = 6;
					} else if (intChannelType >= 1 && intChannelType <= 16) {
						selIdx = intChannelType + 6;
					}
					Log.i("初始化下拉選單16", "resetChannels");
					// The second argument animates the spinner's change to the new row.
					spinnerChannel.setSelection(selIdx, true);
				}
			}

		});
	}

	/**
	 * The lists are not cleared first, so every call appends another 16, 10 and 16 entries.
	 */
	void initSpinnerPtzGotoSelection() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Integer i;
				for (i = 1; i <= 16; i++) {
					mPtzGotoList.add(getResources().getString(R.string.ptz_goto) + i.toString());
				}
				updateAdapter(mAdapterPtzGoto, mPtzGotoList);
				for (i = 1; i <= 10; i++) {
					mPtzGotoNVRList.add(getResources().getString(R.string.ptz_goto) + i.toString());
				}
				for (i = 1; i <= 16; i++) {
					mPtzGotoIPCAMList.add(getResources().getString(R.string.ptz_goto) + i.toString());
				}
			}
		});
	}

	/************************************** getter method **********************************/
	private int getHeigth(int scrnWidth) {

		int scrnHeight = 0;
		if (isPort) {
			// Portrait keeps a 352:288 frame ratio using integer division; for example, a width of
			// 720 gives 720 * 288 / 352 = 589.
			scrnHeight = (scrnWidth * 288 / 352);
		} else {

			// In landscape the height is divided by the grid's row count: 160 uses a quarter, the
			// 4x codes use half, and 92/93/94/99 use a third. Any other code, including
			// single-channel codes, gets the full display height.
			switch (Integer.valueOf(m_strChannelType)) {

				case 160:
					scrnHeight = display.getHeight() / 4;

					break;
				case 41:
				case 42:
				case 43:
				case 44:
				case 45:
				case 46:
				case 47:
				case 48:
				case 49:
					scrnHeight = display.getHeight() / 2;
					break;
				case 92:
				case 93:
				case 94:
				case 99:
					scrnHeight = display.getHeight() / 3;
					break;
				default:
					scrnHeight = display.getHeight();
					break;
			}
		}
		return scrnHeight;
	}

	// Getter method
	private int getWidth(Display d) {

		int scrnWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();// 获得屏幕宽
		return scrnWidth;
	}

	/**************************************************************************************/

	private void imageIntoSingle() {
		setAllPlay();
		// The multi-view code must be saved before m_strChannelType is overwritten, because
		// imageOutSingle restores the layout from prevMultiChannelType.
		prevMultiChannelType = Integer.valueOf(m_strChannelType);
		m_strChannelType = String.valueOf(currImageViewIdx);
		initSpinnerSelection1();
		Log.i("跳到單一畫面", "resetChannels");
		channelSpinner = false;

	}

	private void imageOutSingle() {
		setAllPlay();

		// Any saved code not listed here, including single-channel codes, returns to the "99"
		// nine-window layout.
		switch (prevMultiChannelType) {
			case 41:
				m_strChannelType = "41";
				initSpinnerSelection4();
				channelSpinner = false;
				break;
			case 42:
				m_strChannelType = "42";
				initSpinnerSelection4();
				channelSpinner = false;
				break;
			case 43:
				m_strChannelType = "43";
				initSpinnerSelection4();
				channelSpinner = false;
				break;
			case 44:
				m_strChannelType = "44";
				initSpinnerSelection4();
				channelSpinner = false;
				break;
			case 45:
				m_strChannelType = "45";
				initSpinnerSelection4();
				channelSpinner = false;
				break;
			case 46:
				m_strChannelType = "46";
				initSpinnerSelection4();
				channelSpinner = false;
				break;
			case 47:
				m_strChannelType = "47";
				initSpinnerSelection4();
				channelSpinner = false;
				break;
			case 48:
				m_strChannelType = "48";
				initSpinnerSelection4();
				channelSpinner = false;
				break;
			case 49:
				m_strChannelType = "49";
				initSpinnerSelection4();
				channelSpinner = false;
				break;
			case 92:
				m_strChannelType = "92";
				initSpinnerSelection9();
				channelSpinner = false;
				break;
			case 93:
				m_strChannelType = "93";
				initSpinnerSelection9();
				channelSpinner = false;
				break;
			case 94:
				m_strChannelType = "94";
				initSpinnerSelection9();
				channelSpinner = false;
				break;
			case 99:
				m_strChannelType = "99";
				initSpinnerSelection9();
				channelSpinner = false;
				break;
			default:
				m_strChannelType = "99";
				initSpinnerSelection9();
				channelSpinner = false;

		}

	}

	/******************************PlayBackSetSpinner*******************************/
	private void playBackSet(int playbackSpinnerPosition) {

		// Accepts either a playback button id or a 1-based position; both lead to the same branch.
		// Inside a branch, m_strChannelType decides which channel that slot maps to. For example,
		// slot 1 in layout 42 opens channel 5, and in layout 92 it opens channel 10. The inner
		// switches for slots 3, 7, 9, 10 and 11 have no default, so any layout not listed there
		// does nothing.
		switch (playbackSpinnerPosition) {
			case R.id.playbackBtn1:
			case 1:
				switch (Integer.valueOf(m_strChannelType)) {
					case 41:
						initShowView(1, 1);
						showPlayBackVideo(settingsInfo1);
						break;
					case 91:
						initShowView(1, 1);
						showPlayBackVideo(settingsInfo1);
						break;
					case 42:
						initShowView(5, 5);
						showPlayBackVideo(settingsInfo5);
						break;
					case 43:
						initShowView(9, 9);
						showPlayBackVideo(settingsInfo9);
						break;
					case 44:
						initShowView(13, 13);
						showPlayBackVideo(settingsInfo13);
						break;
					case 92:
						initShowView(10, 10);
						showPlayBackVideo(settingsInfo10);
						break;
					default:
						initShowView(1, 1);
						showPlayBackVideo(settingsInfo1);
				}
				break;
			case R.id.playbackBtn2:
			case 2:
				switch (Integer.valueOf(m_strChannelType)) {
					case 41:
						initShowView(2, 2);
						showPlayBackVideo(settingsInfo2);
						break;
					case 91:
						initShowView(2, 2);
						showPlayBackVideo(settingsInfo2);
						break;
					case 42:
						initShowView(6, 6);
						showPlayBackVideo(settingsInfo6);
						break;
					case 43:
						initShowView(10, 10);
						showPlayBackVideo(settingsInfo10);
						break;
					case 44:
						initShowView(14, 14);
						showPlayBackVideo(settingsInfo14);
						break;
					case 92:
						initShowView(11, 11);
						showPlayBackVideo(settingsInfo11);
						break;
					default:
						initShowView(2, 2);
						showPlayBackVideo(settingsInfo2);
				}
				break;
			case R.id.playbackBtn3:
			case 3:
				switch (Integer.valueOf(m_strChannelType)) {
					case 3:
					case 99:
					case 160:
						initShowView(3, 3);
						showPlayBackVideo(settingsInfo3);
						break;
					case 92:
						initShowView(12, 12);
						showPlayBackVideo(settingsInfo12);
						break;
				}
				break;
			case R.id.playbackBtn4:
			case 4:
				initShowView(4, 4);
				showPlayBackVideo(settingsInfo4);
				break;
			case R.id.playbackBtn5:
			case 5:
				switch (Integer.valueOf(m_strChannelType)) {
					case 5:
						initShowView(5, 5);
						showPlayBackVideo(settingsInfo5);
						break;
					case 41:
						initShowView(3, 3);
						showPlayBackVideo(settingsInfo3);
						break;
					case 91:
						initShowView(4, 4);
						showPlayBackVideo(settingsInfo4);
						break;
					case 42:
						initShowView(7, 7);
						showPlayBackVideo(settingsInfo7);
						break;
					case 43:
						initShowView(11, 11);
						showPlayBackVideo(settingsInfo11);
						break;
					case 44:
						initShowView(15, 15);
						showPlayBackVideo(settingsInfo15);
						break;
					case 92:
						initShowView(13, 13);
						showPlayBackVideo(settingsInfo13);
						break;
					default:
						initShowView(5, 5);
						showPlayBackVideo(settingsInfo5);
				}
				break;
			case R.id.playbackBtn6:
			case 6:
				switch (Integer.valueOf(m_strChannelType)) {
					case 6:
						initShowView(6, 6);
						showPlayBackVideo(settingsInfo6);
						break;
					case 99:
						initShowView(6, 6);
						showPlayBackVideo(settingsInfo6);
						break;
					case 41:
						initShowView(4, 4);
						showPlayBackVideo(settingsInfo4);
						break;
					case 91:
						initShowView(5, 5);
						showPlayBackVideo(settingsInfo5);
						break;
					case 42:
						initShowView(8, 8);
						showPlayBackVideo(settingsInfo8);
						break;
					case 43:
						initShowView(12, 12);
						showPlayBackVideo(settingsInfo12);
						break;
					case 44:
						initShowView(16, 16);
						showPlayBackVideo(settingsInfo16);
						break;
					case 92:
						initShowView(14, 14);
						showPlayBackVideo(settingsInfo14);
						break;
					default:
						initShowView(6, 6);
						showPlayBackVideo(settingsInfo6);
				}
				break;
			case R.id.playbackBtn7:
			case 7:
				switch (Integer.valueOf(m_strChannelType)) {
					case 7:
						initShowView(7, 7);
						showPlayBackVideo(settingsInfo7);
						break;
					case 99:
						initShowView(6, 6);
						showPlayBackVideo(settingsInfo6);
						break;
					case 160:
						initShowView(7, 7);
						showPlayBackVideo(settingsInfo7);
						break;
					case 92:
						initShowView(15, 15);
						showPlayBackVideo(settingsInfo15);
						break;
				}
				break;
			case R.id.playbackBtn8:
			case 8:
				initShowView(8, 8);
				showPlayBackVideo(settingsInfo8);
				break;
			case R.id.playbackBtn9:
			case 9:
				switch (Integer.valueOf(m_strChannelType)) {
					case 9:
						initShowView(9, 9);
						showPlayBackVideo(settingsInfo9);
						break;
					case 99:
						initShowView(7, 7);
						showPlayBackVideo(settingsInfo7);
						break;
					case 160:
						initShowView(9, 9);
						showPlayBackVideo(settingsInfo9);
						break;
					case 92:
						initShowView(16, 16);
						showPlayBackVideo(settingsInfo16);
						break;
				}
				break;
			case R.id.playbackBtn10:
			case 10:
				switch (Integer.valueOf(m_strChannelType)) {
					case 99:
						initShowView(8, 8);
						showPlayBackVideo(settingsInfo8);
						break;
					case 160:
						initShowView(10, 10);
						showPlayBackVideo(settingsInfo10);
						break;
					case 10:
						initShowView(10, 10);
						showPlayBackVideo(settingsInfo10);
						break;
				}
				break;
			case R.id.playbackBtn11:
			case 11:
				switch (Integer.valueOf(m_strChannelType)) {
					case 99:
						initShowView(9, 9);
						showPlayBackVideo(settingsInfo9);
						break;
					case 160:
						initShowView(11, 11);
						showPlayBackVideo(settingsInfo11);
						break;
					case 11:
						initShowView(11, 11);
						showPlayBackVideo(settingsInfo11);
						break;
				}
				break;
			case R.id.playbackBtn12:
			case 12:
				initShowView(12, 12);
				showPlayBackVideo(settingsInfo12);
				break;
			case R.id.playbackBtn13:
			case 13:
				initShowView(13, 13);
				showPlayBackVideo(settingsInfo13);
				break;
			case R.id.playbackBtn14:
			case 14:
				initShowView(14, 14);
				showPlayBackVideo(settingsInfo14);
				break;
			case R.id.playbackBtn15:
			case 15:
				initShowView(15, 15);
				showPlayBackVideo(settingsInfo15);
				break;
			case R.id.playbackBtn16:
			case 16:
				initShowView(16, 16);
				showPlayBackVideo(settingsInfo16);
				break;
		}

	}

	/***********************************************************************************/
	// Devices stored as type 1 on port 34567 are switched to type 5
	private void initDvrToDXDvrDeviceData() {
		File filesDir = getApplicationContext().getFilesDir();

		for (File devFile : filesDir.listFiles()) {
			if (devFile.isFile()) {
				String fileName = devFile.getName();
				// Device files are named "Dev_<name>_IP..."; the name is the text between the
				// prefix and the first "_IP". For example, "Dev_Front_IP1" gives "Front".
				if (fileName.contains("Dev_") && fileName.contains("_IP")) {
					int ipIdx = fileName.indexOf("_IP");
					String devName = fileName.substring("Dev_".length(), ipIdx);
					settingsInfo = new SettingsInfo(devName);
					// A missing type counts as 5, so that device is left unchanged.
					int devType = 5;
					String typeStr = settingsInfo.getType();
					if (typeStr != null) {
						devType = Integer.valueOf(typeStr);
					}
					if (devType == 1) {
						String portStr = settingsInfo.getPort();
						if (portStr != null) {
							// parseInt throws NumberFormatException on a non-numeric port, which
							// ends the whole scan.
							int port = Integer.parseInt(settingsInfo.getPort());
							if (port == 34567) {
								settingsInfo.setType(String
										.valueOf(5));

								typeStr = settingsInfo.getType();
								if (typeStr != null) {
									Integer.valueOf(typeStr);
								}
							}
						}
					}
				}
			}
		}
	}


	public int getScreenWidth() {
		return mScreenWidth;
	}

	public int getScreenHeigh() {
		return mScreenHeight;
	}

	/**
	 * Every call overwrites the same static array and returns it, so a reference held by an
	 * earlier caller sees later values. Entries 0 and 1 come from the map, 2 is devKey, 3 is the
	 * map's third value, and 4 is the "1"/"0" flag.
	 */
	public String[] getGPSArray(GetVideoThread vt, String IDx, String devKey) {
		// gps

		if(vt.getGpsMap().get(IDx) != null){
			isVehicleGPS = "1";
			XYGPSPosition[0] = vt.getGpsMap().get(IDx)[0];
			XYGPSPosition[1] = vt.getGpsMap().get(IDx)[1];
			XYGPSPosition[2] = devKey;
			// An empty third value leaves entry 3 at whatever the previous call stored.
			if(!vt.getGpsMap().get(IDx)[2].equals("")){
				XYGPSPosition[3] = vt.getGpsMap().get(IDx)[2];
			}
			XYGPSPosition[4] = isVehicleGPS;
		}else{
			isVehicleGPS = "0";
			XYGPSPosition[0] = "0000.0000";
			XYGPSPosition[1] = "0000.0000";
			XYGPSPosition[2] = "";
			XYGPSPosition[3] = "000.0";
			XYGPSPosition[4] = isVehicleGPS;
		}
		return XYGPSPosition;
	}

	public static String[] getGPSXY(){
		return XYGPSPosition;
	}
	
	public boolean isStopGetBitemap() {
		return isSetBitmap;
	}

	/**
	 * Forces every scroll to take mDuration milliseconds (1000 by default), whatever duration the
	 * caller asks for.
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
		public FixedSpeedScroller(Context context, Interpolator interpolator,
								  boolean flywheel) {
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

	}

	// change viewpager run speed
	private void setViewPagerFixedDuration(ViewPager mViewPager, int time) {
		// Replaces ViewPager's private mScroller through reflection, so the field name must match
		// the support library's own field. If lookup or assignment fails, the exception is
		// swallowed and the pager keeps its default scroller.
		Field mScroller = null;
		try {
			Interpolator sInterpolator = new AccelerateInterpolator();
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller mFixedSpeedScroller = new FixedSpeedScroller(
					mViewPager.getContext(), sInterpolator);
			mFixedSpeedScroller.setFixedDuration(time); // 设置滚动时间
			mScroller.set(mViewPager, mFixedSpeedScroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

}
