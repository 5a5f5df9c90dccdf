package com.gartalix.mirutoru;
import android.app.Activity;
import android.os.Handler;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {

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

	private GetVideoThread m_GetGPSThread;

	/**
	 * Every java.util.Timer owns one background thread that stays alive until cancel() is called.
	 * Each timer here has to be cancelled when the activity goes away, or its thread outlives the
	 * activity.
	 */
	private Timer m_GetGPSTimer;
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

	/**
	 * A TimerTask can be scheduled only once, and a cancelled Timer accepts no new tasks; either
	 * attempt throws IllegalStateException, so rescheduling needs a fresh task and timer pair.
	 * Timer tasks run off the main thread, so view changes from them must be posted to a Handler.
	 */
	private TimerTask mAutoReconnectTask;
	private Timer mAutoReconnectTimer;

	private TimerTask mShowRecTextTask;
	private Timer mShowRecTextTimer;

	private TimerTask mGetGPSReconnectTask;
	private Timer mGetGPSReconnectTimer;

	private TimerTask mPtzTask;
	private Timer mPtzTimer;

	/**
	 * final fixes only these references; the lists' contents can still change.
	 */
	private final List<String> mChannelList;
	private final List<String> mPtzGotoList;
	private final List<String> mPtzGotoNVRList;
	private final List<String> mPtzGotoIPCAMList;

	boolean isLandscapeMode;

	boolean isOnCreate;
	boolean isFullScreen;

	OrientationEventListener mOrientationEventListener;
	private boolean isPort;
	boolean firstResume;

	private int currStatus;

	Handler mhandler01;
	ArrayList<HashMap<String, String>> alarmDatas;
	int currDisplayPos;
	boolean pushMsgIsRunning;
	boolean iReconnectForThread;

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
	private SurfaceView currmSurfaceView;

	private boolean HWDecoder;
	private boolean isDVR_NVR_Device;
	private int currFilpScreenNum;
	String language;
	boolean isReadyRecord;

	private Handler DOFindAttributehandler;
	private Handler Msg01Handler;
	private Runnable connServGetMenuCategroyData;
	private Handler mHandler;
	private Handler mHandlerRecord;
}
