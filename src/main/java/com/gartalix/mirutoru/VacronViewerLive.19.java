package com.gartalix.mirutoru;
import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that runs up to nine video slots, numbered 1, 2, 3, 5, 6, 7, 9, 10 and 11. Each slot
 * pairs a show flag, a timer and a GetVideoThread task; there are no fields for 4 or 8.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation
{
	/**
	 * Each flag gates one slot, and a false value makes playVideo9 skip that slot even when it is
	 * idle.
	 */
	boolean isShowVideoView1 = true;
	boolean isShowVideoView2 = true;
	boolean isShowVideoView3 = true;
	boolean isShowVideoView5 = true;
	boolean isShowVideoView6 = true;
	boolean isShowVideoView7 = true;
	boolean isShowVideoView9 = true;
	boolean isShowVideoView10 = true;
	boolean isShowVideoView11 = true;

	/**
	 * Each slot owns one timer and one task. playVideo9 treats a slot as idle only when both are
	 * null, and it assigns both in the same step.
	 */
	private Timer m_videoTimer1 = null;
	private Timer m_videoTimer2 = null;
	private Timer m_videoTimer3 = null;
	private Timer m_videoTimer5 = null;
	private Timer m_videoTimer6 = null;
	private Timer m_videoTimer7 = null;

	private GetVideoThread m_videoThread1 = null;
	private GetVideoThread m_videoThread2 = null;
	private GetVideoThread m_videoThread3 = null;
	private GetVideoThread m_videoThread5 = null;
	private GetVideoThread m_videoThread6 = null;
	private GetVideoThread m_videoThread7 = null;

	private Timer m_videoTimer9 = null;
	private Timer m_videoTimer10 = null;
	private Timer m_videoTimer11 = null;

	private GetVideoThread m_videoThread9 = null;
	private GetVideoThread m_videoThread10 = null;
	private GetVideoThread m_videoThread11 = null;

	/**
	 * Passed to the tasks of every type except 8.
	 */
	private Handler Msg01Handler;

	/**
	 * Armed by playVideo9 on its first successful pass and not replaced there while non-null.
	 */
	private Timer mAutoReconnectTimer;
	private TimerTask mAutoReconnectTask;

	/**
	 * Static, so every instance of this activity in the process shares one selected index.
	 * playVideo9 reads it to decide which newly started task becomes currVideoThread.
	 */
	static int currImageViewIdx = 1;
	/**
	 * Replaced only when the slot just started matches currImageViewIdx; otherwise it keeps its
	 * previous task.
	 */
	private GetVideoThread currVideoThread = null;
	boolean iReconnectForThread = false;
	
	/**
	 * Checks the device details, then starts the task for the slot mapped from _currImageViewIdx
	 * if that slot is enabled and idle. Finally it arms the one-shot auto-reconnect timer if none
	 * exists yet.
	 */
	void playVideo9(SettingsInfo _settingsInfo, int _currImageViewIdx) 
	{
		Log.i("TAG", "currImageViewIdx:" + currImageViewIdx + ",_currImageViewIdx:" + _currImageViewIdx);

		try {
			// Name, IP and port must all be non-empty when getNVRUIDSelect() is null or equals
			// "1". For any other selection value they are not checked. A null name, IP or port
			// throws NullPointerException, which the catch below absorbs.
			if ((_settingsInfo.getNVRUIDSelect() == null && (_settingsInfo.getName().length() == 0 || _settingsInfo.getIP().length() == 0 || _settingsInfo.getPort().length() == 0)) ||
				(_settingsInfo.getNVRUIDSelect() != null && _settingsInfo.getNVRUIDSelect().equals("1") && (_settingsInfo.getName().length() == 0 || _settingsInfo.getIP().length() == 0 || _settingsInfo.getPort().length() == 0))) {
				// Incomplete details only show a toast: no slot starts and the auto-reconnect
				// timer is not armed.
				Toast.makeText(this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT).show();
			} 
			else {
				{
					// Maps the requested index to a slot, and several indices share one slot. For
					// example 4, 22, 31 and 13 all start slot 5, and 8, 17, 26 and 35 all start
					// slot 10. An index not listed here starts nothing, but the auto-reconnect
					// timer below is still armed.
					switch(_currImageViewIdx)
					{
						case 1:
						case 19:
						case 28:
							// The slot starts only when both its task and its timer are null, so a
							// running slot is left alone. A TimerTask can be scheduled only once,
							// and scheduling it again makes Timer.schedule throw
							// IllegalStateException. A negative show channel skips the slot. A
							// non-numeric one throws NumberFormatException, which the outer catch
							// swallows.
							if(isShowVideoView1 == true && m_videoThread1 == null && m_videoTimer1 == null && Integer.valueOf(_settingsInfo.getShowChannel()).intValue() >= 0) 
							{
								switch(Integer.valueOf(_settingsInfo.getType()))
								{
									case 2:
									case 7:
									case 11:
										// Types 2, 7 and 11 pass the vehicle ID along with
										// Msg01Handler; every other type except 8 takes the
										// default path.
										m_videoThread1 = new GetVideoThread(this, 1, Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
										break;	
									case 8:
										// Type 8 gets neither the vehicle ID nor Msg01Handler.
										m_videoThread1 = new GetVideoThread(this, 1, Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, 8);
										break;
									default:
										// The last argument is the case group's number, not the
										// slot number: here it is 1 for indices 1, 19 and 28
										// alike. Slot 5 below passes 4, and index 10 passes 10
										// while still starting slot 1.
										m_videoThread1 = new GetVideoThread(this, 1, Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, Msg01Handler, 1);
										break;
								}
								// The string is only the timer thread's name. Slots started
								// through indices 10 to 16 use names such as "m_videoTimer1" for
								// the same slot.
								m_videoTimer1 = new Timer("VideoTimer1");
								if(Integer.valueOf(_settingsInfo.getType()).intValue() == 8) {
									// Type 8 runs the task again and again, starting at once, with
									// a fixed 100 ms delay between runs. All other types run it
									// once after 100 ms. The type string is parsed again here,
									// giving the same value the switch above used.
									m_videoTimer1.schedule(m_videoThread1, 0, 100);
								}
								else {
									m_videoTimer1.schedule(m_videoThread1, 100);
								}

								// The auto-reconnect task sets this flag around reconnect(false).
								// While it is set, the status label keeps its current text and
								// does not show the connecting message again.
								if(iReconnectForThread == false) {
									getStatusText(1).setText(getResources().getString(R.string.Status_creat_connection));
								}
								// currImageViewIdx is compared with the slot number, not with the
								// requested index. A request for index 4 makes slot 5 current only
								// when currImageViewIdx is 5.
								if(currImageViewIdx == 1) {
									currVideoThread = m_videoThread1;
								}
							}
							break;

						case 2:
						case 20:
						case 29:
							if(isShowVideoView2 == true && m_videoThread2 == null && m_videoTimer2 == null && Integer.valueOf(_settingsInfo.getShowChannel()).intValue() >= 0) 
							{
								switch(Integer.valueOf(_settingsInfo.getType()))
								{
									case 2:
									case 7:
									case 11:
										m_videoThread2 = new GetVideoThread(this, 2,
												Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
										break;
									case 8:
										m_videoThread2 = new GetVideoThread(this, 2,
												Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, 8);
										break;
									default:
										m_videoThread2 = new GetVideoThread(this, 2,
												Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, Msg01Handler, 2);
										break;
								}
								m_videoTimer2 = new Timer("VideoTimer2");
								if(Integer.valueOf(_settingsInfo.getType()).intValue() == 8) {
									m_videoTimer2.schedule(m_videoThread2, 0, 100);
								}
								else {
									m_videoTimer2.schedule(m_videoThread2, 100);
								}

								if(iReconnectForThread == false) {
									getStatusText(2).setText(getResources().getString(R.string.Status_creat_connection));
								}
								if(currImageViewIdx == 2) {
									currVideoThread = m_videoThread2;
								}
							}
							break;

						case 3:
						case 21:
						case 30:
							if(isShowVideoView3 == true && m_videoThread3 == null && m_videoTimer3 == null && Integer.valueOf(_settingsInfo.getShowChannel()).intValue() >= 0) 
							{
								switch(Integer.valueOf(_settingsInfo.getType()))
								{
									case 2:
									case 7:
									case 11:
										m_videoThread3 = new GetVideoThread(this, 3,
												Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
										break;
									case 8:
										m_videoThread3 = new GetVideoThread(this, 3,
												Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, 8);
										break;
									default:
										m_videoThread3 = new GetVideoThread(this, 3, 
												Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, Msg01Handler, 3);
										break;
								}
								m_videoTimer3 = new Timer("m_videoTimer3");
								if(Integer.valueOf(_settingsInfo.getType()).intValue() == 8) {
									m_videoTimer3.schedule(m_videoThread3, 0, 100);
								}
								else {
									m_videoTimer3.schedule(m_videoThread3, 100);
								}

								if(iReconnectForThread == false) {
									getStatusText(3).setText(getResources().getString(R.string.Status_creat_connection));
								}
								if(currImageViewIdx == 3) {
									currVideoThread = m_videoThread3;
								}
							}
							break;

						case 4:
						case 22:
						case 31:
							// Indices 4, 22 and 31 drive slot 5, so the fields, status label and
							// current-slot test below all use 5.
							if(isShowVideoView5 == true && m_videoThread5 == null && m_videoTimer5 == null && Integer.valueOf(_settingsInfo.getShowChannel()).intValue() >= 0) 
							{
								switch(Integer.valueOf(_settingsInfo.getType()))
								{
									case 2:
									case 7:
									case 11:
										m_videoThread5 = new GetVideoThread(this, 5,
												Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
										break;
									case 8:
										m_videoThread5 = new GetVideoThread(this, 5,
												Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, 8);
										break;
									default:
										m_videoThread5 = new GetVideoThread(this, 5,
												Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, Msg01Handler, 4);
										break;
								}
								m_videoTimer5 = new Timer("m_videoTimer5");
								if(Integer.valueOf(_settingsInfo.getType()).intValue() == 8) {
									m_videoTimer5.schedule(m_videoThread5, 0, 100);
								}
								else {
									m_videoTimer5.schedule(m_videoThread5, 100);
								}

								if(iReconnectForThread == false) {
									getStatusText(5).setText(getResources().getString(R.string.Status_creat_connection));
								}
								if(currImageViewIdx == 5) {
									currVideoThread = m_videoThread5;
								}
							}
							break;

						case 5:
						case 23:
						case 32:
							if(isShowVideoView6 == true && m_videoThread6 == null && m_videoTimer6 == null && Integer.valueOf(_settingsInfo.getShowChannel()).intValue() >= 0) 
							{
								switch(Integer.valueOf(_settingsInfo.getType()))
								{
									case 2:
									case 7:
									case 11:
										m_videoThread6 = new GetVideoThread(this, 6,
												Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
										break;
									case 8:
										m_videoThread6 = new GetVideoThread(this, 6,
												Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, 8);
										break;
									default:
										m_videoThread6 = new GetVideoThread(this, 6, 
												Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, Msg01Handler, 5);
										break;
								}
								m_videoTimer6 = new Timer("m_videoTimer6");
								if(Integer.valueOf(_settingsInfo.getType()).intValue() == 8) {
									m_videoTimer6.schedule(m_videoThread6, 0, 100);
								}
								else {
									m_videoTimer6.schedule(m_videoThread6, 100);
								}

								if(iReconnectForThread == false) {
									getStatusText(6).setText(getResources().getString(R.string.Status_creat_connection));
								}
								if(currImageViewIdx == 6) {
									currVideoThread = m_videoThread6;
								}
							}
							break;

						case 6:
						case 24:
						case 33:
							if(isShowVideoView7 == true && m_videoThread7 == null && m_videoTimer7 == null && Integer.valueOf(_settingsInfo.getShowChannel()).intValue() >= 0) 
							{
								switch(Integer.valueOf(_settingsInfo.getType()))
								{
									case 2:
									case 7:
									case 11:
										m_videoThread7 = new GetVideoThread(this, 7,
												Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
										break;
									case 8:
										m_videoThread7 = new GetVideoThread(this, 7,
												Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, 8);
										break;
									default:
										m_videoThread7 = new GetVideoThread(this, 7,
												Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, Msg01Handler, 6);
										break;
								}
								m_videoTimer7 = new Timer("m_videoTimer7");
								if(Integer.valueOf(_settingsInfo.getType()).intValue() == 8) {
									m_videoTimer7.schedule(m_videoThread7, 0, 100);
								}
								else {
									m_videoTimer7.schedule(m_videoThread7, 100);
								}

								if(iReconnectForThread == false) {
									getStatusText(7).setText(getResources().getString(R.string.Status_creat_connection));
								}
								if(currImageViewIdx == 7) {
									currVideoThread = m_videoThread7;
								}
							}
							break;

						case 7:
						case 25:
						case 34:
							// Indices 7, 25 and 34 drive slot 9, so the fields, status label and
							// current-slot test below all use 9.
							if(isShowVideoView9 == true && m_videoThread9 == null && m_videoTimer9 == null && Integer.valueOf(_settingsInfo.getShowChannel()).intValue() >= 0) 
							{
								switch(Integer.valueOf(_settingsInfo.getType()))
								{
									case 2:
									case 7:
									case 11:
										m_videoThread9 = new GetVideoThread(this, 9,
												Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
										break;
									case 8:
										m_videoThread9 = new GetVideoThread(this, 9,
												Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, 8);
										break;
									default:
										m_videoThread9 = new GetVideoThread(this, 9,
												Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, Msg01Handler, 7);
										break;
								}
								m_videoTimer9 = new Timer("m_videoTimer9");
								if(Integer.valueOf(_settingsInfo.getType()).intValue() == 8) {
									m_videoTimer9.schedule(m_videoThread9, 0, 100);
								}
								else {
									m_videoTimer9.schedule(m_videoThread9, 100);
								}

								if(iReconnectForThread == false) {
									getStatusText(9).setText(getResources().getString(R.string.Status_creat_connection));
								}
								if(currImageViewIdx == 9) {
									currVideoThread = m_videoThread9;
								}
							}
							break;

						case 8:
						case 17:
						case 26:
						case 35:
							// Index 17 joins 8, 26 and 35 on slot 10, which has no shorter index
							// of its own.
							if(isShowVideoView10 == true && m_videoThread10 == null && m_videoTimer10 == null && Integer.valueOf(_settingsInfo.getShowChannel()).intValue() >= 0) 
							{
								switch(Integer.valueOf(_settingsInfo.getType()))
								{
									case 2:
									case 7:
									case 11:
										m_videoThread10 = new GetVideoThread(this, 10,
												Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
										break;
									case 8:
										m_videoThread10 = new GetVideoThread(this, 10,
												Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, 8);
										break;
									default:
										m_videoThread10 = new GetVideoThread(this, 10,
												Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, Msg01Handler, 8);
										break;
								}
								m_videoTimer10 = new Timer("m_videoTimer10");
								if(Integer.valueOf(_settingsInfo.getType()).intValue() == 8) {
									m_videoTimer10.schedule(m_videoThread10, 0, 100);
								}
								else {
									m_videoTimer10.schedule(m_videoThread10, 100);
								}

								if(iReconnectForThread == false) {
									getStatusText(10).setText(getResources().getString(R.string.Status_creat_connection));
								}
								if(currImageViewIdx == 10) {
									currVideoThread = m_videoThread10;
								}
							}
							break;

						case 9:
						case 18:
						case 27:
						case 36:
							// Index 18 joins 9, 27 and 36 on slot 11, which has no shorter index
							// of its own.
							if(isShowVideoView11 == true && m_videoThread11 == null && m_videoTimer11 == null && Integer.valueOf(_settingsInfo.getShowChannel()).intValue() >= 0) 
							{
								switch(Integer.valueOf(_settingsInfo.getType()))
								{
									case 2:
									case 7:
									case 11:
										m_videoThread11 = new GetVideoThread(this, 11,
												Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
										break;
									case 8:
										m_videoThread11 = new GetVideoThread(this, 11,
												Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, 8);
										break;
									default:
										m_videoThread11 = new GetVideoThread(this, 11,
												Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, Msg01Handler, 9);
										break;
								}
								m_videoTimer11 = new Timer("m_videoTimer11");
								if(Integer.valueOf(_settingsInfo.getType()).intValue() == 8) {
									m_videoTimer11.schedule(m_videoThread11, 0, 100);
								}
								else {
									m_videoTimer11.schedule(m_videoThread11, 100);
								}

								if(iReconnectForThread == false) {
									getStatusText(11).setText(getResources().getString(R.string.Status_creat_connection));
								}
								if(currImageViewIdx == 11) {
									currVideoThread = m_videoThread11;
								}
							}
							break;

						case 10:
							// Index 10 starts slot 1 just as index 1 does, and shares slot 1's
							// idle check and current-slot test.
							if(isShowVideoView1 == true && m_videoThread1 == null && m_videoTimer1 == null && Integer.valueOf(_settingsInfo.getShowChannel()).intValue() >= 0) 
							{
								switch(Integer.valueOf(_settingsInfo.getType()))
									{
										case 2:
										case 7:
										case 11:
											m_videoThread1 = new GetVideoThread(this, 1, Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
											break;
										case 8:
											m_videoThread1 = new GetVideoThread(this, 1, Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, 8);
											break;
										default:
											m_videoThread1 = new GetVideoThread(this, 1, Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, Msg01Handler, 10);
											break;
									}
								m_videoTimer1 = new Timer("m_videoTimer1");
								if(Integer.valueOf(_settingsInfo.getType()).intValue() == 8) {
									m_videoTimer1.schedule(m_videoThread1, 0, 100);
								}
								else {
									m_videoTimer1.schedule(m_videoThread1, 100);
								}

								if(iReconnectForThread == false) {
									getStatusText(1).setText(getResources().getString(R.string.Status_creat_connection));
								}
								if(currImageViewIdx == 1) {
									currVideoThread = m_videoThread1;
								}
							}
							break;
						// Index 11 starts slot 2 and passes 11 as the last argument on the default
						// path.
						case 11:
							if(isShowVideoView2 == true && m_videoThread2 == null && m_videoTimer2 == null && Integer.valueOf(_settingsInfo.getShowChannel()).intValue() >= 0) 
							{
								switch(Integer.valueOf(_settingsInfo.getType()))
									{
										case 2:
										case 7:
										case 11:
											m_videoThread2 = new GetVideoThread(this, 2, 
													Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
											break;
										case 8:
											m_videoThread2 = new GetVideoThread(this, 2,
													Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, 8);
											break;
										default:
											m_videoThread2 = new GetVideoThread(this, 2, Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, Msg01Handler, 11);
											break;
									}
								m_videoTimer2 = new Timer("m_videoTimer2");
								if(Integer.valueOf(_settingsInfo.getType()).intValue() == 8) {
									m_videoTimer2.schedule(m_videoThread2, 0, 100);
								}
								else {
									m_videoTimer2.schedule(m_videoThread2, 100);
								}

								if(iReconnectForThread == false) {
									getStatusText(2).setText(getResources().getString(R.string.Status_creat_connection));
								}
								if(currImageViewIdx == 2) {
									currVideoThread = m_videoThread2;
								}
							}
							break;
						// Index 12 starts slot 3 and passes 12 as the last argument on the default
						// path.
						case 12:
							if(isShowVideoView3 == true && m_videoThread3 == null && m_videoTimer3 == null && Integer.valueOf(_settingsInfo.getShowChannel()).intValue() >= 0) 
							{
								switch(Integer.valueOf(_settingsInfo.getType()))
									{
										case 2:
										case 7:
										case 11:
											m_videoThread3 = new GetVideoThread(this, 3, Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
											break;
										case 8:
											m_videoThread3 = new GetVideoThread(this, 3, Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, 8);
											break;
										default:
											m_videoThread3 = new GetVideoThread(this, 3, Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, Msg01Handler, 12);
											break;
									}
								m_videoTimer3 = new Timer("m_videoTimer3");
								if(Integer.valueOf(_settingsInfo.getType()).intValue() == 8) {
									m_videoTimer3.schedule(m_videoThread3, 0, 100);
								}
								else {
									m_videoTimer3.schedule(m_videoThread3, 100);
								}

								if(iReconnectForThread == false) {
									getStatusText(3).setText(getResources().getString(R.string.Status_creat_connection));
								}
								if(currImageViewIdx == 3) {
									currVideoThread = m_videoThread3;
								}
							}
							break;

						// Index 13 starts slot 5, the same slot as index 4, and passes 13 on the
						// default path.
						case 13:
							if(isShowVideoView5 == true && m_videoThread5 == null && m_videoTimer5 == null && Integer.valueOf(_settingsInfo.getShowChannel()).intValue() >= 0) 
							{
								switch(Integer.valueOf(_settingsInfo.getType()))
									{
										case 2:
										case 7:
										case 11:
											m_videoThread5 = new GetVideoThread(this, 5, Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
											break;
										case 8:
											m_videoThread5 = new GetVideoThread(this, 5,
													Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, 8);
											break;
										default:
											m_videoThread5 = new GetVideoThread(this, 5, Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, Msg01Handler, 13);
											break;
									}
								m_videoTimer5 = new Timer("m_videoTimer5");
								if(Integer.valueOf(_settingsInfo.getType()).intValue() == 8) {
									m_videoTimer5.schedule(m_videoThread5, 0, 100);
								}
								else {
									m_videoTimer5.schedule(m_videoThread5, 100);
								}

								if(iReconnectForThread == false) {
									getStatusText(5).setText(getResources().getString(R.string.Status_creat_connection));
								}
								if(currImageViewIdx == 5) {
									currVideoThread = m_videoThread5;
								}
							}
							break;
						// Index 14 starts slot 6, the same slot as index 5, and passes 14 on the
						// default path.
						case 14:
							if(isShowVideoView6 == true && m_videoThread6 == null && m_videoTimer6 == null && Integer.valueOf(_settingsInfo.getShowChannel()).intValue() >= 0) 
							{
								switch(Integer.valueOf(_settingsInfo.getType()))
									{
										case 2:
										case 7:
										case 11:
											m_videoThread6 = new GetVideoThread(this, 6, Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
											break;
										case 8:
											m_videoThread6 = new GetVideoThread(this, 6,	Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, 8);
											break;
										default:
											m_videoThread6 = new GetVideoThread(this, 6, Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, Msg01Handler, 14);
											break;
									}
								m_videoTimer6 = new Timer("m_videoTimer6");
								if(Integer.valueOf(_settingsInfo.getType()).intValue() == 8) {
									m_videoTimer6.schedule(m_videoThread6, 0, 100);
								}
								else {
									m_videoTimer6.schedule(m_videoThread6, 100);
								}

								if(iReconnectForThread == false) {
									getStatusText(6).setText(getResources().getString(R.string.Status_creat_connection));
								}
								if(currImageViewIdx == 6) {
									currVideoThread = m_videoThread6;
								}
							}
							break;
						// Index 15 starts slot 7, the same slot as index 6, and passes 15 on the
						// default path.
						case 15:
							if(isShowVideoView7 == true && m_videoThread7 == null && m_videoTimer7 == null && Integer.valueOf(_settingsInfo.getShowChannel()).intValue() >= 0)
							{
								if(m_videoThread7 == null && m_videoTimer7 == null && Integer.valueOf(_settingsInfo.getShowChannel()).intValue() >= 0) 
								{
									switch(Integer.valueOf(_settingsInfo.getType()))
										{
											case 2:
											case 7:
											case 11:
												m_videoThread7 = new GetVideoThread(this, 7, 
														Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
												break;
											case 8:
												m_videoThread7 = new GetVideoThread(this, 7,
														Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, 8);
												break;
											default:
												m_videoThread7 = new GetVideoThread(this, 7,
														Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, Msg01Handler, 15);
												break;
										}
									m_videoTimer7 = new Timer("m_videoTimer7");
									if(Integer.valueOf(_settingsInfo.getType()).intValue() == 8) {
										m_videoTimer7.schedule(m_videoThread7, 0, 100);
									}
									else {
										m_videoTimer7.schedule(m_videoThread7, 100);
									}

									if(iReconnectForThread == false) {
										getStatusText(7).setText(getResources().getString(R.string.Status_creat_connection));
									}
									if(currImageViewIdx == 7) {
										currVideoThread = m_videoThread7;
									}
								}
							}
							break;
						// Index 16 starts slot 9, the same slot as index 7, and passes 16 on the
						// default path.
						case 16:
							if(isShowVideoView9 == true && m_videoThread9 == null && m_videoTimer9 == null && Integer.valueOf(_settingsInfo.getShowChannel()).intValue() >= 0)
							{
								if(m_videoThread9 == null && m_videoTimer9 == null && Integer.valueOf(_settingsInfo.getShowChannel()).intValue() >= 0) 
								{
									switch(Integer.valueOf(_settingsInfo.getType()))
										{
											case 2:
											case 7:
											case 11:
												m_videoThread9 = new GetVideoThread(this, 9, 
														Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
												break;
											case 8:
												m_videoThread9 = new GetVideoThread(this, 9,
														Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, 8);
												break;
											default:
												m_videoThread9 = new GetVideoThread(this, 9,
														Integer.valueOf(_settingsInfo.getShowChannel()).intValue(), _settingsInfo, Msg01Handler, 16);
												break;
										}
									m_videoTimer9 = new Timer("m_videoTimer9");
									if(Integer.valueOf(_settingsInfo.getType()).intValue() == 8) {
										m_videoTimer9.schedule(m_videoThread9, 0, 100);
									}
									else {
										m_videoTimer9.schedule(m_videoThread9, 100);
									}

									if(iReconnectForThread == false) {
										getStatusText(9).setText(getResources().getString(R.string.Status_creat_connection));
									}
									if(currImageViewIdx == 9) {
										currVideoThread = m_videoThread9;
									}
								}
							}
							break;
					}
				}

			    // The reconnect task and its timer are created only while no timer exists, so
			    // repeated calls never stack a second timer on top of the first.
			    if(mAutoReconnectTimer == null)
			    {
			        mAutoReconnectTask = new TimerTask() {
			    		@Override
			    		public void run() {
	    					// Raised only for the length of reconnect(false), so that any status
	    					// update during it is skipped.
	    					iReconnectForThread = true;
			    			reconnect(false);
	    					iReconnectForThread = false;
			    		}
		        	};

			        // Set the auto reconnect timer interval to be 60 seconds
			        long delay = 1000 * 60;

			    	mAutoReconnectTimer = new Timer("AutoReconnectTimer");
			    	// This schedule has no period, so the task fires once, 60,000 ms (1000 * 60)
			    	// after this call, not every minute.
			    	mAutoReconnectTimer.schedule(mAutoReconnectTask, delay);
			    }
			}
		} catch (Exception e) {
			// Any exception, including a parse failure of the channel or type strings, is only
			// printed. When it is thrown before the block above, the auto-reconnect timer is not
			// armed on this call.
			e.printStackTrace();
		}
	}
}
