package com.gartalix.mirutoru;

import android.app.Activity;
import android.util.Log;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live viewer activity. The PTZ (pan, tilt, zoom, focus, iris and preset)
 * control handlers start the matching control threads for each camera and
 * recorder type.
 */
public class VacronViewerLive extends Activity implements
		Orientation.IRequestedOrientation {
	
	/**
	 * Both auto-pan handlers read this to choose between stop and start. Neither of them changes
	 * it, so it must be updated elsewhere for the next press to switch.
	 */
	boolean isAutoPanOpened = false;
	String PTZIP;
	
	String PTZPort;
	int PTZChannel;
	String PTZAccount;
	String PTZPassword;
	String DeviceID_win = "";
	/**
	 * Every handler overwrites these two fields, so they hold only the most recently created Timer
	 * and task.
	 */
	private Timer mPtzTimer; // PTZ timer.
	private TimerTask mPtzTask; // PTZ task.
	/**
	 * Sent as the point argument with every PTZControlThread command, so changing it affects zoom,
	 * focus and iris alike.
	 */
	int currPtzPoint = 0;
	int currPtzSpeed = 5;
	/**
	 * Speed for the DX direction, preset and tour commands. The DX zoom and iris commands pass
	 * currPtzMultiple_DX in the same argument instead.
	 */
	int currPtzSpees_DX = 5;
	int currPtzMultiple_DX = 1;
	int currPtzPreset_DX = 0;
	/**
	 * This is zero-based here, but the DX tour handler sends it plus one.
	 */
	int currPtzTour_DX = 0;
	
	/**
	 * Starts a PTZ zoom control, followed by command 11 after 200 ms.
	 */
	void ptzZoom(boolean isTakeTele) {
		// Tele sends code 7 and wide sends code 8. The NVR, IPCAM and WINNVR zoom-in handlers send
		// 8.
		if (isTakeTele) {
			mPtzTask = new PTZControlThread(this, PTZChannel, 7, currPtzPoint,
					currPtzSpeed, PTZIP, PTZPort);
		} else {
			mPtzTask = new PTZControlThread(this, PTZChannel, 8, currPtzPoint,
					currPtzSpeed, PTZIP, PTZPort);
		}
		// Each schedule gets a new Timer, and with it a new thread. The code 7 or 8 task runs at
		// once.
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread) mPtzTask, 0);
		// After this method returns, mPtzTask and mPtzTimer refer to the code 11 task and its
		// Timer, not to the first task.
		mPtzTask = new PTZControlThread(this, PTZChannel, 11, currPtzPoint,
				currPtzSpeed, PTZIP, PTZPort);
		mPtzTimer = new Timer("PtzTimer");
		// The two tasks run on separate Timers, so the code 11 command comes after the first one
		// only because of the 200 ms delay, not because they share a queue.
		mPtzTimer.schedule((PTZControlThread) mPtzTask, 200);
	}

	/** Starts a PTZ focus control. */
	void ptzFocus(boolean isSetFar) {
		// Far sends code 9 and near sends code 10 here. The NVR focus handlers use 10 for far and
		// 9 for near.
		if (isSetFar) {
			mPtzTask = new PTZControlThread(this, PTZChannel, 9, currPtzPoint,
					currPtzSpeed, PTZIP, PTZPort);
		} else {
			mPtzTask = new PTZControlThread(this, PTZChannel, 10, currPtzPoint,
					currPtzSpeed, PTZIP, PTZPort);
		}
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread) mPtzTask, 0);
		mPtzTask = new PTZControlThread(this, PTZChannel, 11, currPtzPoint,
				currPtzSpeed, PTZIP, PTZPort);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread) mPtzTask, 200);
	}

	/** Starts a PTZ iris control. */
	void ptzIris(boolean isSetFront) {
		// Front sends code 5, the same code the NVR, IPCAM and WINNVR iris-open handlers use.
		if (isSetFront) {
			mPtzTask = new PTZControlThread(this, PTZChannel, 5, currPtzPoint,
					currPtzSpeed, PTZIP, PTZPort);
		} else {
			mPtzTask = new PTZControlThread(this, PTZChannel, 6, currPtzPoint,
					currPtzSpeed, PTZIP, PTZPort);
		}
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread) mPtzTask, 0);
		mPtzTask = new PTZControlThread(this, PTZChannel, 11, currPtzPoint,
				currPtzSpeed, PTZIP, PTZPort);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThread) mPtzTask, 200);
	}

	/**
	 * This passes false in the flag argument, as the tour commands do. The DX move, zoom, focus
	 * and iris commands pass true there.
	 */
	void ptzGotoForDX() {
		mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount,
				PTZPassword, PTZChannel, "GotoPreset", false, currPtzPreset_DX,
				currPtzSpees_DX, currPtzTour_DX);
		mPtzTimer = new Timer("PtzTimer");
		// A delay of 0 runs the task at once on a new Timer thread. The DX handlers schedule a
		// single task with no follow-up command.
		mPtzTimer.schedule((PTZControlThreadForDX) mPtzTask, 0);
	}

	void ptzUpForDX() {
		mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount,
				PTZPassword, PTZChannel, "DirectionUp", true, currPtzPreset_DX,
				currPtzSpees_DX, currPtzTour_DX);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThreadForDX) mPtzTask, 0);
	}

	void ptzDownForDX() {
		mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount,
				PTZPassword, PTZChannel, "DirectionDown", true,
				currPtzPreset_DX, currPtzSpees_DX, currPtzTour_DX);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThreadForDX) mPtzTask, 0);
	}

	void ptzLeftForDX() {
		mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount,
				PTZPassword, PTZChannel, "DirectionLeft", true,
				currPtzPreset_DX, currPtzSpees_DX, currPtzTour_DX);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThreadForDX) mPtzTask, 0);
	}

	void ptzRightForDX() {
		mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount,
				PTZPassword, PTZChannel, "DirectionRight", true,
				currPtzPreset_DX, currPtzSpees_DX, currPtzTour_DX);
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThreadForDX) mPtzTask, 0);
	}

	void ptzZoomForDX(boolean isZoomIn) {
		if (isZoomIn) {
			mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort,
					PTZAccount, PTZPassword, PTZChannel, "ZoomTile", true,
					currPtzPreset_DX, currPtzMultiple_DX, currPtzTour_DX);
		} else {
			mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort,
					PTZAccount, PTZPassword, PTZChannel, "ZoomWide", true,
					currPtzPreset_DX, currPtzMultiple_DX, currPtzTour_DX);
		}
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThreadForDX) mPtzTask, 0);
	}

	/**
	 * Focus passes 0L in the slot where the other DX commands pass a speed or a multiple.
	 */
	void ptzFocusForDX(boolean isFocusNear) {
		if (isFocusNear) {
			mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort,
					PTZAccount, PTZPassword, PTZChannel, "FocusNear", true,
					currPtzPreset_DX, 0L, currPtzTour_DX);
			mPtzTimer = new Timer("PtzTimer");
			mPtzTimer.schedule((PTZControlThreadForDX) mPtzTask, 0);
		} else {
			mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort,
					PTZAccount, PTZPassword, PTZChannel, "FocusFar", true,
					currPtzPreset_DX, 0L, currPtzTour_DX);
			mPtzTimer = new Timer("PtzTimer");
			mPtzTimer.schedule((PTZControlThreadForDX) mPtzTask, 0);
		}
	}

	void ptzIrisForDX(boolean isSetFront) {
		if (isSetFront) {
			mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort,
					PTZAccount, PTZPassword, PTZChannel, "IRISLarge", true,
					currPtzPreset_DX, currPtzMultiple_DX, currPtzTour_DX);
		} else {
			mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort,
					PTZAccount, PTZPassword, PTZChannel, "IRISSmall", true,
					currPtzPreset_DX, currPtzMultiple_DX, currPtzTour_DX);
		}
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThreadForDX) mPtzTask, 0);
	}

	void ptzAutoPanForDX() {
		if (isAutoPanOpened) {
			// The tour is sent one-based, so a currPtzTour_DX of 0 goes out as tour 1.
			mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort,
					PTZAccount, PTZPassword, PTZChannel, "StopTour", false,
					currPtzPreset_DX, currPtzSpees_DX, currPtzTour_DX + 1);
		} else {
			mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort,
					PTZAccount, PTZPassword, PTZChannel, "StartTour", false,
					currPtzPreset_DX, currPtzSpees_DX, currPtzTour_DX + 1);
		}
		mPtzTimer = new Timer("PtzTimer");
		mPtzTimer.schedule((PTZControlThreadForDX) mPtzTask, 0);
	}

	/**
	 * The NVR handlers start a plain Thread for each press, without a Timer. They always pass 0 as
	 * the last argument, except for preset moves.
	 */
	private void ptzZoomInForNVR() {
		Thread mPtzTaskNVR = new PTZControlThreadForNVR(this, PTZChannel, 8,
				PTZIP, PTZPort, 0);
		mPtzTaskNVR.start();
	}

	private void ptzZoomOutForNVR() {
		Thread mPtzTaskNVR = new PTZControlThreadForNVR(this, PTZChannel, 7,
				PTZIP, PTZPort, 0);
		mPtzTaskNVR.start();
	}

	private void ptzIRISOpenForNVR() {
		Thread mPtzTaskNVR = new PTZControlThreadForNVR(this, PTZChannel, 5,
				PTZIP, PTZPort, 0);
		mPtzTaskNVR.start();
	}

	private void ptzIRISCloseForNVR() {
		Thread mPtzTaskNVR = new PTZControlThreadForNVR(this, PTZChannel, 6,
				PTZIP, PTZPort, 0);
		mPtzTaskNVR.start();
	}

	private void ptzFocusFarForNVR() {
		Thread mPtzTaskNVR = new PTZControlThreadForNVR(this, PTZChannel, 10,
				PTZIP, PTZPort, 0);
		mPtzTaskNVR.start();
	}

	private void ptzFocusNearForNVR() {
		Thread mPtzTaskNVR = new PTZControlThreadForNVR(this, PTZChannel, 9,
				PTZIP, PTZPort, 0);
		mPtzTaskNVR.start();
	}

	private void ptzUpForNVR() {
		Thread mPtzTaskNVR = new PTZControlThreadForNVR(this, PTZChannel, 3,
				PTZIP, PTZPort, 0);
		mPtzTaskNVR.start();
	}

	private void ptzDownForNVR() {
		Thread mPtzTaskNVR = new PTZControlThreadForNVR(this, PTZChannel, 4,
				PTZIP, PTZPort, 0);
		mPtzTaskNVR.start();
	}

	private void ptzLeftForNVR() {
		Thread mPtzTaskNVR = new PTZControlThreadForNVR(this, PTZChannel, 1,
				PTZIP, PTZPort, 0);
		mPtzTaskNVR.start();
	}

	private void ptzRightForNVR() {
		Thread mPtzTaskNVR = new PTZControlThreadForNVR(this, PTZChannel, 2,
				PTZIP, PTZPort, 0);
		mPtzTaskNVR.start();
	}

	/**
	 * The diagonal codes 21 to 24 match those used by the IPCAM diagonal handlers.
	 */
	private void ptzLeftUpForNVR() {
		Thread mPtzTaskNVR = new PTZControlThreadForNVR(this, PTZChannel, 21,
				PTZIP, PTZPort, 0);
		mPtzTaskNVR.start();
	}

	private void ptzLeftDownForNVR() {
		Thread mPtzTaskNVR = new PTZControlThreadForNVR(this, PTZChannel, 22,
				PTZIP, PTZPort, 0);
		mPtzTaskNVR.start();
	}

	private void ptzRightUpForNVR() {
		Thread mPtzTaskNVR = new PTZControlThreadForNVR(this, PTZChannel, 23,
				PTZIP, PTZPort, 0);
		mPtzTaskNVR.start();
	}

	private void ptzRightDownForNVR() {
		Thread mPtzTaskNVR = new PTZControlThreadForNVR(this, PTZChannel, 24,
				PTZIP, PTZPort, 0);
		mPtzTaskNVR.start();
	}

	/**
	 * The position is passed with command 17 exactly as given; no range check is made here.
	 */
	public void ptzLocateToPresetForNVR(int position) {
		Thread mPtzTaskNVR = new PTZControlThreadForNVR(this, PTZChannel, 17,
				PTZIP, PTZPort, position);
		mPtzTaskNVR.start();
	}

	/**
	 * The IPCAM commands take no channel and pass -1 in the position argument.
	 */
	private void ptzZoomInForIPCAM() {
		Thread mPtzTaskIPCAM = new PTZControlThreadForIPCAM(this, 8, PTZIP,
				PTZPort, -1, PTZAccount, PTZPassword);
		mPtzTaskIPCAM.start();
	}

	private void ptzZoomOutForIPCAM() {
		Thread mPtzTaskIPCAM = new PTZControlThreadForIPCAM(this, 7, PTZIP,
				PTZPort, -1, PTZAccount, PTZPassword);
		mPtzTaskIPCAM.start();
	}

	private void ptzIRISOpenForIPCAM() {
		Thread mPtzTaskIPCAM = new PTZControlThreadForIPCAM(this, 5, PTZIP,
				PTZPort, -1, PTZAccount, PTZPassword);
		mPtzTaskIPCAM.start();
	}

	private void ptzIRISCloseForIPCAM() {
		Thread mPtzTaskIPCAM = new PTZControlThreadForIPCAM(this, 6, PTZIP,
				PTZPort, -1, PTZAccount, PTZPassword);
		mPtzTaskIPCAM.start();
	}

	private void ptzFocusFarForIPCAM() {
		Thread mPtzTaskIPCAM = new PTZControlThreadForIPCAM(this, 10, PTZIP,
				PTZPort, -1, PTZAccount, PTZPassword);
		mPtzTaskIPCAM.start();
	}

	private void ptzFocusNearForIPCAM() {
		Thread mPtzTaskIPCAM = new PTZControlThreadForIPCAM(this, 9, PTZIP,
				PTZPort, -1, PTZAccount, PTZPassword);
		mPtzTaskIPCAM.start();
	}

	/**
	 * VDVR uses its own numbering: directions 1 to 4, zoom 9 and 10, focus 11 and 12, iris 13 and
	 * 14, light 15 and 16. It is not given the Activity.
	 */
	private void ptzUpForVDVR() {
		Thread mPtzTaskVDVR = new PTZControlThreadForVDVR(PTZChannel, PTZIP,
				PTZPort, PTZAccount, PTZPassword, DeviceID_win, 1);
		mPtzTaskVDVR.start();
	}

	private void ptzDowForVDVR() {
		Thread mPtzTaskVDVR = new PTZControlThreadForVDVR(PTZChannel, PTZIP,
				PTZPort, PTZAccount, PTZPassword, DeviceID_win, 2);
		mPtzTaskVDVR.start();
	}

	private void ptzLeftForVDVR() {
		Thread mPtzTaskVDVR = new PTZControlThreadForVDVR(PTZChannel, PTZIP,
				PTZPort, PTZAccount, PTZPassword, DeviceID_win, 3);
		mPtzTaskVDVR.start();
	}

	private void ptzRightForVDVR() {
		Thread mPtzTaskVDVR = new PTZControlThreadForVDVR(PTZChannel, PTZIP,
				PTZPort, PTZAccount, PTZPassword, DeviceID_win, 4);
		mPtzTaskVDVR.start();
	}

	private void ptzZoomInForVDVR() {
		Thread mPtzTaskVDVR = new PTZControlThreadForVDVR(PTZChannel, PTZIP,
				PTZPort, PTZAccount, PTZPassword, DeviceID_win, 9);
		mPtzTaskVDVR.start();
	}

	private void ptzZoomOutForVDVR() {
		Thread mPtzTaskVDVR = new PTZControlThreadForVDVR(PTZChannel, PTZIP,
				PTZPort, PTZAccount, PTZPassword, DeviceID_win, 10);
		mPtzTaskVDVR.start();
	}

	private void ptzIRISOpenForVDVR() {
		Thread mPtzTaskVDVR = new PTZControlThreadForVDVR(PTZChannel, PTZIP,
				PTZPort, PTZAccount, PTZPassword, DeviceID_win, 13);
		mPtzTaskVDVR.start();
	}

	private void ptzIRISCloseForVDVR() {
		Thread mPtzTaskVDVR = new PTZControlThreadForVDVR(PTZChannel, PTZIP,
				PTZPort, PTZAccount, PTZPassword, DeviceID_win, 14);
		mPtzTaskVDVR.start();
	}

	private void ptzLightOpenForVDVR() {
		Thread mPtzTaskVDVR = new PTZControlThreadForVDVR(PTZChannel, PTZIP,
				PTZPort, PTZAccount, PTZPassword, DeviceID_win, 15);
		mPtzTaskVDVR.start();
	}

	private void ptzLightCloseForVDVR() {
		Thread mPtzTaskVDVR = new PTZControlThreadForVDVR(PTZChannel, PTZIP,
				PTZPort, PTZAccount, PTZPassword, DeviceID_win, 16);
		mPtzTaskVDVR.start();
	}

	private void ptzFocusFarForVDVR() {
		Thread mPtzTaskVDVR = new PTZControlThreadForVDVR(PTZChannel, PTZIP,
				PTZPort, PTZAccount, PTZPassword, DeviceID_win, 11);
		mPtzTaskVDVR.start();
	}

	private void ptzFocusNearForVDVR() {
		Thread mPtzTaskVDVR = new PTZControlThreadForVDVR(PTZChannel, PTZIP,
				PTZPort, PTZAccount, PTZPassword, DeviceID_win, 12);
		mPtzTaskVDVR.start();
	}

	/**
	 * WINNVR reuses the IPCAM command codes, but it also sends the channel and DeviceID_win.
	 */
	private void ptzUpForwinnvr() {
		Thread mPtzTaskIPCAM = new PTZControlThreadForWINNVR(this, PTZChannel,
				3, PTZIP, PTZPort, -1, PTZAccount, PTZPassword, DeviceID_win);
		mPtzTaskIPCAM.start();
	}

	private void ptzDowForwinnvr() {
		Thread mPtzTaskIPCAM = new PTZControlThreadForWINNVR(this, PTZChannel,
				4, PTZIP, PTZPort, -1, PTZAccount, PTZPassword, DeviceID_win);
		mPtzTaskIPCAM.start();
	}

	private void ptzLeftForwinnvr() {
		Thread mPtzTaskIPCAM = new PTZControlThreadForWINNVR(this, PTZChannel,
				1, PTZIP, PTZPort, -1, PTZAccount, PTZPassword, DeviceID_win);
		mPtzTaskIPCAM.start();
	}

	private void ptzRightForwinnvr() {
		Thread mPtzTaskIPCAM = new PTZControlThreadForWINNVR(this, PTZChannel,
				2, PTZIP, PTZPort, -1, PTZAccount, PTZPassword, DeviceID_win);
		mPtzTaskIPCAM.start();
	}

	private void ptzZoomInForwinnvr() {
		Thread mPtzTaskIPCAM = new PTZControlThreadForWINNVR(this, PTZChannel,
				8, PTZIP, PTZPort, -1, PTZAccount, PTZPassword, DeviceID_win);
		mPtzTaskIPCAM.start();
	}

	private void ptzZoomOutForwinnvr() {
		Thread mPtzTaskIPCAM = new PTZControlThreadForWINNVR(this, PTZChannel,
				7, PTZIP, PTZPort, -1, PTZAccount, PTZPassword, DeviceID_win);
		mPtzTaskIPCAM.start();
	}

	private void ptzIRISOpenForwinnvr() {
		Thread mPtzTaskIPCAM = new PTZControlThreadForWINNVR(this, PTZChannel,
				5, PTZIP, PTZPort, -1, PTZAccount, PTZPassword, DeviceID_win);
		mPtzTaskIPCAM.start();
	}

	private void ptzIRISCloseForwinnvr() {
		Thread mPtzTaskIPCAM = new PTZControlThreadForWINNVR(this, PTZChannel,
				6, PTZIP, PTZPort, -1, PTZAccount, PTZPassword, DeviceID_win);
		mPtzTaskIPCAM.start();
	}

	private void ptzFocusFarForwinnvr() {
		// Only construction and start are guarded here; an exception thrown inside the thread's
		// run is not caught. The other WINNVR handlers have no guard at all.
		try {
			Thread mPtzTaskIPCAM = new PTZControlThreadForWINNVR(this,
					PTZChannel, 10, PTZIP, PTZPort, -1, PTZAccount,
					PTZPassword, DeviceID_win);
			mPtzTaskIPCAM.start();
		} catch (Exception e) {
			Log.d("TAG", "ptzFocusFarForwinnvr err");
		}
	}

	private void ptzFocusNearForwinnvr() {
		Thread mPtzTaskIPCAM = new PTZControlThreadForWINNVR(this, PTZChannel,
				9, PTZIP, PTZPort, -1, PTZAccount, PTZPassword, DeviceID_win);
		mPtzTaskIPCAM.start();
	}

	/**
	 * nPos is passed straight through with command 17. Starting the auto-pan uses the same command
	 * with position 70.
	 */
	public void ptzLocateToPresetForwinnvr(int nPos) {
		Thread mPtzTaskIPCAM = new PTZControlThreadForWINNVR(this, PTZChannel,
				17, PTZIP, PTZPort, nPos, PTZAccount, PTZPassword, DeviceID_win);
		mPtzTaskIPCAM.start();
	}

	public void ptzAutoPanForwinnvr() {
		if (isAutoPanOpened) {
			// Stopping sends command 0 with position -1.
			Thread mPtzTaskIPCAM = new PTZControlThreadForWINNVR(this,
					PTZChannel, 0, PTZIP, PTZPort, -1, PTZAccount,
					PTZPassword, DeviceID_win);
			mPtzTaskIPCAM.start();
		} else {
			// Starting the tour goes to preset 70.
			Thread mPtzTaskIPCAM = new PTZControlThreadForWINNVR(this,
					PTZChannel, 17, PTZIP, PTZPort, 70, PTZAccount,
					PTZPassword, DeviceID_win);
			mPtzTaskIPCAM.start();
		}
	}

	private void ptzUpForIPCAM() {
		Thread mPtzTaskIPCAM = new PTZControlThreadForIPCAM(this, 3, PTZIP,
				PTZPort, -1, PTZAccount, PTZPassword);
		mPtzTaskIPCAM.start();
	}

	private void ptzDownForIPCAM() {
		Thread mPtzTaskIPCAM = new PTZControlThreadForIPCAM(this, 4, PTZIP,
				PTZPort, -1, PTZAccount, PTZPassword);
		mPtzTaskIPCAM.start();
	}

	private void ptzLeftForIPCAM() {
		Thread mPtzTaskIPCAM = new PTZControlThreadForIPCAM(this, 1, PTZIP,
				PTZPort, -1, PTZAccount, PTZPassword);
		mPtzTaskIPCAM.start();
	}

	private void ptzRightForIPCAM() {
		Thread mPtzTaskIPCAM = new PTZControlThreadForIPCAM(this, 2, PTZIP,
				PTZPort, -1, PTZAccount, PTZPassword);
		mPtzTaskIPCAM.start();
	}

	private void ptzLeftUpForIPCAM() {
		Thread mPtzTaskIPCAM = new PTZControlThreadForIPCAM(this, 21, PTZIP,
				PTZPort, -1, PTZAccount, PTZPassword);
		mPtzTaskIPCAM.start();
	}

	private void ptzLeftDownForIPCAM() {
		Thread mPtzTaskIPCAM = new PTZControlThreadForIPCAM(this, 22, PTZIP,
				PTZPort, -1, PTZAccount, PTZPassword);
		mPtzTaskIPCAM.start();
	}

	private void ptzRightUpForIPCAM() {
		Thread mPtzTaskIPCAM = new PTZControlThreadForIPCAM(this, 23, PTZIP,
				PTZPort, -1, PTZAccount, PTZPassword);
		mPtzTaskIPCAM.start();
	}

}
