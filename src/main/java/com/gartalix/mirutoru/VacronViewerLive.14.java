package com.gartalix.mirutoru;

import android.app.Activity;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Live viewer activity: PTZ and control thread dispatch, the channel-to-view
 * mapping, switching the live layout, and reading or sizing the status text.
 */
public class VacronViewerLive extends Activity implements
		Orientation.IRequestedOrientation {
	/**
	 * One-based index of the selected view; it is static, so all instances share it.
	 */
	static int currImageViewIdx = 1;
	RelativeLayout layoutRowViews1;
	RelativeLayout layoutRowViews2;
	RelativeLayout layoutRowViews3;
	RelativeLayout layoutRowViews4;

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

	boolean isReseumetShowBtn;

	SettingsInfo settingsInfo;
	ImageButton buttonSnapshot;
	ImageButton tbRec; // 錄影按鈕

	TextView tvRec1, tvRec2, tvRec3, tvRec4;
	TextView tvRec5, tvRec6, tvRec7, tvRec8;
	TextView tvRec9, tvRec10, tvRec11, tvRec12;
	TextView tvRec13, tvRec14, tvRec15, tvRec16;

	Display display;

	boolean isSetImageDrawableBlackicon = false;
	boolean channelSpinner = false;

	/**
	 * Layout code: "160" is 4x4, "99" and "92".."94" are 3x3 pages, "41".."49" are 2x2 pages, and
	 * any other numeric value is one one-based channel. The default "99" is the first 3x3 page.
	 */
	String m_strChannelType = "99";

	String PTZIP; // 轉向攝影機的IP
	String PTZPort; // 轉向攝影機的PORT
	String PTZAccount; // 轉向攝影機的帳號
	String PTZPassword; // 轉向攝影機的密碼

	boolean isAutoPanOpened = false;

	/**
	 * Zero-based channel shown in each view, or -1 when the view has no channel in the current
	 * layout.
	 */
	int mChOfView1;
	int mChOfView2;
	int mChOfView3;
	int mChOfView4;
	int mChOfView5;
	int mChOfView6;
	int mChOfView7;
	int mChOfView8;
	int mChOfView9;
	int mChOfView10;
	int mChOfView11;
	int mChOfView12;
	int mChOfView13;
	int mChOfView14;
	int mChOfView15;
	int mChOfView16;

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

	private int currFilpScreenNum;

	private void ptzRightDownForIPCAM() {
		final int PTZ_RIGHT_DOWM = 24;
		// Continuous moves pass -1 as the count, while preset calls pass the preset number.
		int tmpCount = -1;

		// Each PTZ or control call starts a new thread, so nothing here orders two quick calls,
		// such as a move and a following stop.
		Thread mPtzTaskIPCAM = new PTZControlThreadForIPCAM(this, PTZ_RIGHT_DOWM,
				PTZIP, PTZPort, tmpCount, PTZAccount, PTZPassword);
		mPtzTaskIPCAM.start();
	}

	public void ptzLocateToPresetForIPCAM(int pos) {
		final int LOCATE_TO_PRESET = 17;
		int tmpCount = pos;

		Thread mPtzTaskIPCAM = new PTZControlThreadForIPCAM(this,
				LOCATE_TO_PRESET, PTZIP, PTZPort, tmpCount, PTZAccount,
				PTZPassword);
		mPtzTaskIPCAM.start();
	}

	public void ptzAutoPanForIPCAM() {
		// This method does not change isAutoPanOpened. When it is set, the method sends command 0
		// with count -1; otherwise it locates to preset 70.
		if (isAutoPanOpened) {
			final int NONE = 0;
			Thread mPtzTaskIPCAM = new PTZControlThreadForIPCAM(this, NONE,
					PTZIP, PTZPort, -1, PTZAccount, PTZPassword);
			mPtzTaskIPCAM.start();
		} else {
			final int LOCATE_TO_PRESET = 17;
			int tmpPosition = 70;
			int tmpCount = tmpPosition;

			Thread mPtzTaskIPCAM = new PTZControlThreadForIPCAM(this,
					LOCATE_TO_PRESET, PTZIP, PTZPort, tmpCount, PTZAccount,
					PTZPassword);
			mPtzTaskIPCAM.start();
		}
	}

	private void upForControl() {
		final int PTZ_UP = 3;
		int tmpCount = -1;
		Thread mTaskControl = new ControlThread(this, PTZ_UP, PTZIP, PTZPort,
				tmpCount, PTZAccount, PTZPassword);
		mTaskControl.start();
	}

	private void stopForControl() {
		final int PTZ_STOP = 1;
		int tmpCount = -1;
		Thread mTaskControl = new ControlThread(this, PTZ_STOP, PTZIP, PTZPort,
				tmpCount, PTZAccount, PTZPassword);
		mTaskControl.start();
	}

	private void downForControl() {
		final int PTZ_DOWN = 4;
		int tmpCount = -1;
		Thread mTaskControl = new ControlThread(this, PTZ_DOWN, PTZIP, PTZPort,
				tmpCount, PTZAccount, PTZPassword);
		mTaskControl.start();
	}

	void resetWH() {
		// The layout is chosen from the channel code: 3x3 and 2x2 page codes get their grid, and
		// anything else gets 1x1.
		if (m_strChannelType.equals("99") || m_strChannelType.equals("92")
				|| m_strChannelType.equals("93")
				|| m_strChannelType.equals("94")) {
			resetLiveViewLayout_3x3();
		} else if (m_strChannelType.equals("41")
				|| m_strChannelType.equals("42")
				|| m_strChannelType.equals("43")
				|| m_strChannelType.equals("44")
				|| m_strChannelType.equals("45")
				|| m_strChannelType.equals("46")
				|| m_strChannelType.equals("47")
				|| m_strChannelType.equals("48")
				|| m_strChannelType.equals("49")) {
			resetLiveViewLayout_2x2();
		} else if (settingsInfo != null && settingsInfo.getType() != null
				&& (Integer.valueOf(settingsInfo.getType()) == 4
						|| Integer.valueOf(settingsInfo.getType()) == 10
						|| Integer.valueOf(settingsInfo.getType()) == 13
						|| Integer.valueOf(settingsInfo.getType()) == 9
						|| Integer.valueOf(settingsInfo.getType()) == 3 || Integer.valueOf(settingsInfo.getType()) == 5
						|| Integer.valueOf(settingsInfo.getType()) == 11
						|| Integer.valueOf(settingsInfo.getType()) == 14
						|| Integer.valueOf(settingsInfo.getType()) == 2)
				&& settingsInfo.getMainStream() != null
				&& settingsInfo.getMainStream().equalsIgnoreCase("Y")) {
			resetLiveViewLayout_1x1(true);
		} else {
			resetLiveViewLayout_1x1(false);
		}
	}

	void resetChannels(boolean screenClear) {
		isSetImageDrawableBlackicon = screenClear;
		// Playback is stopped before the view-to-channel map is rewritten. Every view then starts
		// at -1, and only the views the chosen layout uses get a channel.
		stopVideo(screenClear);
		Log.i("resetChannels()", "重置");
		Log.i("resetChannels()", "停止");

		/* 為了記錄當前所選View 所對應之Channel */
		mChOfView1 = -1;
		mChOfView2 = -1;
		mChOfView3 = -1;
		mChOfView4 = -1;
		mChOfView5 = -1;
		mChOfView6 = -1;
		mChOfView7 = -1;
		mChOfView8 = -1;
		mChOfView9 = -1;
		mChOfView10 = -1;
		mChOfView11 = -1;
		mChOfView12 = -1;
		mChOfView13 = -1;
		mChOfView14 = -1;
		mChOfView15 = -1;
		mChOfView16 = -1;

		if (m_strChannelType.equals("160")) {
			// All sixteen views map straight to channels 0..15.
			mChOfView1 = 0;
			mChOfView2 = 1;
			mChOfView3 = 2;
			mChOfView4 = 3;
			mChOfView5 = 4;
			mChOfView6 = 5;
			mChOfView7 = 6;
			mChOfView8 = 7;
			mChOfView9 = 8;
			mChOfView10 = 9;
			mChOfView11 = 10;
			mChOfView12 = 11;
			mChOfView13 = 12;
			mChOfView14 = 13;
			mChOfView15 = 14;
			mChOfView16 = 15;
			initShowView(1, 16);
			resetLiveViewLayout_4x4();
		} else if (m_strChannelType.equals("99")) {
			resetLiveViewLayout_3x3();
			mChOfView1 = 0;
			mChOfView2 = 1;
			mChOfView3 = 2;
			// The 3x3 pages fill views 1-3, 5-7 and 9-11 and leave views 4, 8 and 12 at -1,
			// because the views are numbered as on a four-wide grid.
			mChOfView5 = 3;
			mChOfView6 = 4;
			mChOfView7 = 5;
			mChOfView9 = 6;
			mChOfView10 = 7;
			mChOfView11 = 8;
			initShowView(1, 9);
		} else if (m_strChannelType.equals("92")) {
			resetLiveViewLayout_3x3();
			// Each 3x3 page holds nine zero-based channels, but initShowView takes one-based
			// numbers. Page "92" shows channels 9..17 and passes 10..18.
			mChOfView1 = 9;
			mChOfView2 = 10;
			mChOfView3 = 11;
			mChOfView5 = 12;
			mChOfView6 = 13;
			mChOfView7 = 14;
			mChOfView9 = 15;
			mChOfView10 = 16;
			mChOfView11 = 17;
			initShowView(10, 18);
		} else if (m_strChannelType.equals("93")) {
			resetLiveViewLayout_3x3();
			mChOfView1 = 18;
			mChOfView2 = 19;
			mChOfView3 = 20;
			mChOfView5 = 21;
			mChOfView6 = 22;
			mChOfView7 = 23;
			mChOfView9 = 24;
			mChOfView10 = 25;
			mChOfView11 = 26;
			initShowView(19, 27);
		} else if (m_strChannelType.equals("94")) {
			resetLiveViewLayout_3x3();
			mChOfView1 = 27;
			mChOfView2 = 28;
			mChOfView3 = 29;
			mChOfView5 = 30;
			mChOfView6 = 31;
			mChOfView7 = 32;
			mChOfView9 = 33;
			mChOfView10 = 34;
			mChOfView11 = 35;
			initShowView(28, 36);
		} else if (m_strChannelType.equals("41")) {
			resetLiveViewLayout_2x2();
			mChOfView1 = 0;
			mChOfView2 = 1;
			// 2x2 pages use views 1, 2, 5 and 6 with four channels each. "42" shows channels 4..7
			// and passes 5..8 to initShowView.
			mChOfView5 = 2;
			mChOfView6 = 3;
			initShowView(1, 4);
		} else if (m_strChannelType.equals("42")) {
			resetLiveViewLayout_2x2();
			mChOfView1 = 4;
			mChOfView2 = 5;
			mChOfView5 = 6;
			mChOfView6 = 7;
			initShowView(5, 8);
		} else if (m_strChannelType.equals("43")) {
			resetLiveViewLayout_2x2();
			mChOfView1 = 8;
			mChOfView2 = 9;
			mChOfView5 = 10;
			mChOfView6 = 11;
			initShowView(9, 12);
		} else if (m_strChannelType.equals("44")) {
			resetLiveViewLayout_2x2();
			mChOfView1 = 12;
			mChOfView2 = 13;
			mChOfView5 = 14;
			mChOfView6 = 15;
			initShowView(13, 16);
		} else if (m_strChannelType.equals("45")) {
			resetLiveViewLayout_2x2();
			mChOfView1 = 16;
			mChOfView2 = 17;
			mChOfView5 = 18;
			mChOfView6 = 19;
			initShowView(17, 20);
		} else if (m_strChannelType.equals("46")) {
			resetLiveViewLayout_2x2();
			mChOfView1 = 20;
			mChOfView2 = 21;
			mChOfView5 = 22;
			mChOfView6 = 23;
			initShowView(21, 24);
		} else if (m_strChannelType.equals("47")) {
			resetLiveViewLayout_2x2();
			mChOfView1 = 24;
			mChOfView2 = 25;
			mChOfView5 = 26;
			mChOfView6 = 27;
			initShowView(25, 28);
		} else if (m_strChannelType.equals("48")) {
			resetLiveViewLayout_2x2();
			mChOfView1 = 28;
			mChOfView2 = 29;
			mChOfView5 = 30;
			mChOfView6 = 31;
			initShowView(29, 32);
		} else if (m_strChannelType.equals("49")) {
			resetLiveViewLayout_2x2();
			mChOfView1 = 32;
			mChOfView2 = 33;
			mChOfView5 = 34;
			mChOfView6 = 35;
			initShowView(33, 36);
		} else {
			// Any other code is one one-based channel number, so "5" maps channel 4 to view 1 and
			// calls initShowView(5, 5). Integer.valueOf throws NumberFormatException if the code
			// is not numeric.
			mChOfView1 = Integer.valueOf(m_strChannelType) - 1;
			if (settingsInfo != null && settingsInfo.getType() != null
					&& (Integer.valueOf(settingsInfo.getType()) == 4
							|| Integer.valueOf(settingsInfo.getType()) == 10
							|| Integer.valueOf(settingsInfo.getType()) == 13
							|| Integer.valueOf(settingsInfo.getType()) == 9
							|| Integer.valueOf(settingsInfo.getType()) == 3 || Integer.valueOf(settingsInfo.getType()) == 5
							|| Integer.valueOf(settingsInfo.getType()) == 11
							|| Integer.valueOf(settingsInfo.getType()) == 14
							|| Integer.valueOf(settingsInfo.getType()) == 2)
					&& settingsInfo.getMainStream() != null
					&& settingsInfo.getMainStream().equalsIgnoreCase("Y")) {
				resetLiveViewLayout_1x1(true);
			} else {
				resetLiveViewLayout_1x1(false);
			}
			// channelSpinner is true only while this single-channel initShowView runs, and it is
			// cleared right after.
			channelSpinner = true;
			initShowView(Integer.valueOf(m_strChannelType),
					Integer.valueOf(m_strChannelType));
			channelSpinner = false;
		}
		// currImageViewIdx is static, so the selected view carries over between instances. It is
		// reapplied only when the screen was cleared or isReseumetShowBtn is set.
		if (screenClear || isReseumetShowBtn) {
			setCurrImageView(currImageViewIdx);
		}
	}

	void resetLiveViewLayout_4x4() { // 4分割
		// The body runs on the UI thread and is posted when called from another thread. The new
		// sizes and currFilpScreenNum may not be in place yet when resetChannels returns.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				buttonSnapshot.setVisibility(Button.VISIBLE);
				tbRec.setVisibility(Button.GONE);
				currFilpScreenNum = 4;
				// Each cell is a quarter of the display width; for example, 1080 px gives 270 px.
				// getHeigth derives the height from that width.
				int iW = getWidth(display) / 4;
				int iH = getHeigth(iW);
				imageView1.getLayoutParams().width = iW;
				imageView1.getLayoutParams().height = iH;
				imageView2.getLayoutParams().width = iW;
				imageView2.getLayoutParams().height = iH;
				imageView3.getLayoutParams().width = iW;
				imageView3.getLayoutParams().height = iH;
				imageView4.getLayoutParams().width = iW;
				imageView4.getLayoutParams().height = iH;
				imageView5.getLayoutParams().width = iW;
				imageView5.getLayoutParams().height = iH;
				imageView6.getLayoutParams().width = iW;
				imageView6.getLayoutParams().height = iH;
				imageView7.getLayoutParams().width = iW;
				imageView7.getLayoutParams().height = iH;
				imageView8.getLayoutParams().width = iW;
				imageView8.getLayoutParams().height = iH;
				imageView9.getLayoutParams().width = iW;
				imageView9.getLayoutParams().height = iH;
				imageView10.getLayoutParams().width = iW;
				imageView10.getLayoutParams().height = iH;
				imageView11.getLayoutParams().width = iW;
				imageView11.getLayoutParams().height = iH;
				imageView12.getLayoutParams().width = iW;
				imageView12.getLayoutParams().height = iH;
				imageView13.getLayoutParams().width = iW;
				imageView13.getLayoutParams().height = iH;
				imageView14.getLayoutParams().width = iW;
				imageView14.getLayoutParams().height = iH;
				imageView15.getLayoutParams().width = iW;
				imageView15.getLayoutParams().height = iH;
				imageView16.getLayoutParams().width = iW;
				imageView16.getLayoutParams().height = iH;

				// The 4x4 grid uses only the image views, so all surface views are hidden.
				mSurfaceView1.setVisibility(View.GONE);
				mSurfaceView2.setVisibility(View.GONE);
				mSurfaceView3.setVisibility(View.GONE);
				mSurfaceView4.setVisibility(View.GONE);
				mSurfaceView5.setVisibility(View.GONE);
				mSurfaceView6.setVisibility(View.GONE);
				mSurfaceView7.setVisibility(View.GONE);
				mSurfaceView8.setVisibility(View.GONE);
				mSurfaceView9.setVisibility(View.GONE);
				mSurfaceView10.setVisibility(View.GONE);
				mSurfaceView11.setVisibility(View.GONE);
				mSurfaceView12.setVisibility(View.GONE);
				mSurfaceView13.setVisibility(View.GONE);
				mSurfaceView14.setVisibility(View.GONE);
				mSurfaceView15.setVisibility(View.GONE);
				mSurfaceView16.setVisibility(View.GONE);

				// Record labels are shrunk to 10 and hidden in the 4x4 grid, along with the record
				// button.
				tvRec1.setTextSize(10);
				tvRec2.setTextSize(10);
				tvRec3.setTextSize(10);
				tvRec4.setTextSize(10);
				tvRec5.setTextSize(10);
				tvRec6.setTextSize(10);
				tvRec7.setTextSize(10);
				tvRec8.setTextSize(10);
				tvRec9.setTextSize(10);
				tvRec10.setTextSize(10);
				tvRec11.setTextSize(10);
				tvRec12.setTextSize(10);
				tvRec13.setTextSize(10);
				tvRec14.setTextSize(10);
				tvRec15.setTextSize(10);
				tvRec16.setTextSize(10);

				tvRec1.setVisibility(View.GONE);
				tvRec2.setVisibility(View.GONE);
				tvRec3.setVisibility(View.GONE);
				tvRec4.setVisibility(View.GONE);
				tvRec5.setVisibility(View.GONE);
				tvRec6.setVisibility(View.GONE);
				tvRec7.setVisibility(View.GONE);
				tvRec8.setVisibility(View.GONE);
				tvRec9.setVisibility(View.GONE);
				tvRec10.setVisibility(View.GONE);
				tvRec11.setVisibility(View.GONE);
				tvRec12.setVisibility(View.GONE);
				tvRec13.setVisibility(View.GONE);
				tvRec14.setVisibility(View.GONE);
				tvRec15.setVisibility(View.GONE);
				tvRec16.setVisibility(View.GONE);

				// Editing the LayoutParams fields in place does not by itself trigger a new
				// layout, so every row needs an explicit requestLayout.
				layoutRowViews1.requestLayout();
				layoutRowViews1.invalidate();
				layoutRowViews2.requestLayout();
				layoutRowViews2.invalidate();
				layoutRowViews3.requestLayout();
				layoutRowViews3.invalidate();
				layoutRowViews4.requestLayout();
				layoutRowViews4.invalidate();

				layoutRowViews1.setVisibility(Button.VISIBLE);
				layoutRowViews2.setVisibility(Button.VISIBLE);
				layoutRowViews3.setVisibility(Button.VISIBLE);
				layoutRowViews4.setVisibility(Button.VISIBLE);
			}
		});
	}

	/**
	 * Returns the raw code, not a channel, so "92" gives 92. Throws NumberFormatException on a
	 * non-numeric code.
	 */
	public int getChannelType() {
		return Integer.valueOf(m_strChannelType);
	}

	private TextView textStatus1_2;
	private TextView textStatus2_2;
	private TextView textStatus3_2;
	private TextView textStatus4_2;
	private TextView textStatus5_2;
	private TextView textStatus6_2;
	private TextView textStatus7_2;
	private TextView textStatus8_2;
	private TextView textStatus9_2;
	private TextView textStatus10_2;
	private TextView textStatus11_2;
	private TextView textStatus12_2;
	private TextView textStatus13_2;
	private TextView textStatus14_2;
	private TextView textStatus15_2;
	private TextView textStatus16_2;

	/**
	 * Views are numbered 1..16, and any other index returns null.
	 */
	public TextView getStatusText(int _viewIdx) {

		TextView statusTextView = null;
		switch (_viewIdx) {
		case 1:
			statusTextView = textStatus1_2;
			break;
		case 2:
			statusTextView = textStatus2_2;
			break;
		case 3:
			statusTextView = textStatus3_2;
			break;
		case 4:
			statusTextView = textStatus4_2;
			break;
		case 5:
			statusTextView = textStatus5_2;
			break;
		case 6:
			statusTextView = textStatus6_2;
			break;
		case 7:
			statusTextView = textStatus7_2;
			break;
		case 8:
			statusTextView = textStatus8_2;
			break;
		case 9:
			statusTextView = textStatus9_2;
			break;
		case 10:
			statusTextView = textStatus10_2;
			break;
		case 11:
			statusTextView = textStatus11_2;
			break;
		case 12:
			statusTextView = textStatus12_2;
			break;
		case 13:
			statusTextView = textStatus13_2;
			break;
		case 14:
			statusTextView = textStatus14_2;
			break;
		case 15:
			statusTextView = textStatus15_2;
			break;
		case 16:
			statusTextView = textStatus16_2;
			break;
		default:
			break;
		}
		return statusTextView;
	}

	/**
	 * Sizes all sixteen status labels, whether visible or not, so every label field must be
	 * assigned first.
	 */
	void setStatusFontSize(int fontSize) {
		textStatus1_2.setTextSize(fontSize);
		textStatus2_2.setTextSize(fontSize);
		textStatus3_2.setTextSize(fontSize);
		textStatus4_2.setTextSize(fontSize);
		textStatus5_2.setTextSize(fontSize);
		textStatus6_2.setTextSize(fontSize);
		textStatus7_2.setTextSize(fontSize);
		textStatus8_2.setTextSize(fontSize);
		textStatus9_2.setTextSize(fontSize);
		textStatus10_2.setTextSize(fontSize);
		textStatus11_2.setTextSize(fontSize);
		textStatus12_2.setTextSize(fontSize);
		textStatus13_2.setTextSize(fontSize);
		textStatus14_2.setTextSize(fontSize);
		textStatus15_2.setTextSize(fontSize);
		textStatus16_2.setTextSize(fontSize);
	}
}
