package com.gartalix.mirutoru;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ZoomControls;
import com.gartalix.mirutoru.util.SaveSetData;
import java.util.Map;
import java.util.Timer;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.Toast;
import com.gartalix.mirutoru.util.Util;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView.ScaleType;
import com.gartalix.mirutoru.util.ButtonDownUpUtil;
import com.gartalix.mirutoru.util.ViewZoom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.view.SurfaceHolder;
import com.googlecode.javacv.cpp.opencv_core;
import com.gartalix.mirutoru.util.WinNVR_Data;
import android.graphics.Canvas;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import java.io.File;
import java.io.FileOutputStream;
import android.widget.ScrollView;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;
import java.lang.reflect.Field;
import android.content.ActivityNotFoundException;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewParent;
import com.gartalix.mirutoru.lbs.MapRoute;
import com.gartalix.mirutoru.lbs.baiduMapRoute;
import com.gartalix.mirutoru.util.AdvertisingThread;
import java.lang.ref.WeakReference;

/**
 * Live-view screen for up to 16 video slots, shown as 1, 4 or 9 tiles, with PTZ control,
 * recording, snapshot and a tappable alarm-message line. Each slot n (1..16) has a matching
 * imageViewN, mSurfaceViewN, scrollViewN, hScrollViewN, status texts and tvRecN; keep these in
 * step when adding or renumbering slots.
 * Activity that maps a tapped view index and the current channel type to one of the numbered
 * SettingsInfo entries, then shows that entry's setting buttons and audio state.
 * Live viewer that maps saved device slots onto a 1x1, 4, 9 or 16 view grid selected by
 * m_strChannelType.
 * Live viewer activity. Starts the video and GPS threads for the viewer's image views
 * and clears those views.
 * Live view screen. onResume either rebuilds the saved window slots when bLongClick is set, or
 * reloads the channels on an ordinary resume.
 * Live view screen; it follows screen rotation itself, and runs a sliding alarm tip that cycles
 * through three states (currStatus 1 to 3).
 * Live viewer activity. The PTZ (pan, tilt, zoom, focus, iris and preset)
 * control handlers start the matching control threads for each camera and
 * recorder type.
 * Live viewer activity: PTZ and control thread dispatch, the channel-to-view
 * mapping, switching the live layout, and reading or sizing the status text.
 * Live view screen with a grid of up to sixteen cells, each with an image, a surface view, a
 * scroll view and a record label.
 * Live view screen with up to 16 camera cells laid out in four rows of four. Each cell N is made
 * of mSurfaceViewN, imageViewN, scrollViewN, tvRecN and layoutImageViewN.
 * Each of the 16 viewer cells is made of a RelativeLayout, a ScrollView, an ImageView and a tvRec
 * label with the same number. The four row layouts sit above the cells. Every field must be
 * assigned before resetLiveViewLayout runs, or it throws a NullPointerException.
 * Live view screen with up to 16 view slots. Each slot has its own video thread, timer, image
 * view, status text and show flag.
 * Live view with 16 display slots. Each slot has an ImageView, a SurfaceView, a video thread and a
 * timer, all numbered 1 to 16.
 * An activity holding the channel spinner and the per-channel settings. m_strChannelType selects
 * either a single channel (below 41) or one of the layouts 41–49, 92–94, 99 or 160.
 */
@SuppressLint({ "HandlerLeak", "UseValueOf" })
@SuppressWarnings("deprecation")
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation  {
	private static final String LOG_TAG = "AD";

	private final int CONTROL_MODE_PLAY = 0;
	private final int CONTROL_MODE_PTZ = 1;
	private final int CONTROL_MODE_CONTROL = 2;

	private final int PTZCONTROL_UP = 1;
	private final int PTZCONTROL_DOWN = 2;
	private final int PTZCONTROL_LEFT = 3;
	private final int PTZCONTROL_RIGHT = 4;
	private final int PTZCONTROL_IRIS_OPEN = 5;
	private final int PTZCONTROL_IRIS_CLOSE = 6;
	private final int PTZCONTROL_ZOOM_IN = 7;
	private final int PTZCONTROL_ZOOM_OUT = 8;
	private final int PTZCONTROL_FOCUS_NEAR = 9;
	private final int PTZCONTROL_FOCUS_FAR = 10;
	private final int PTZCONTROL_STOP = 11;
	private final int PTZCONTROL_PRESET = 12;
	private final int PTZCONTROL_CLEARPRESET = 13;
	private final int PTZCONTROL_CLEARALLPRESET = 14;
	private final int PTZACTION_CRUISE_START = 15;
	private final int PTZACTION_CRUISE_STOP = 16;
	private final int PTZACTION_GOTO_PRESET = 17;

	public final String PTZCONTROL_UP_DX = "DirectionUp";
	public final String PTZCONTROL_DOWN_DX = "DirectionDown";
	public final String PTZCONTROL_LEFT_DX = "DirectionLeft";
	public final String PTZCONTROL_RIGHT_DX = "DirectionRight";
	public final String PTZCONTROL_LEFTUP_DX = "DirectionLeftUp";

	/**
	 * Some names do not match their values, for example PTZCONTROL_IRIS_LEFTDOWN_DX holds
	 * "DirectionLeftDown"; go by the value.
	 */
	public final String PTZCONTROL_IRIS_LEFTDOWN_DX = "DirectionLeftDown";
	public final String PTZCONTROL_RIGHTUP_DX = "DirectionRightUp";
	public final String PTZCONTROL_RIGHTDOWN_DX = "DirectionRightDown";
	public final String PTZCONTROL_ZOOM_WIDE_DX = "ZoomWide";
	public final String PTZCONTROL_ZOOM_TILE_DX = "ZoomTile";
	public final String PTZCONTROL_FOCUS_NEAR_DX = "FocusNear";
	public final String PTZCONTROL_FOCUS_FAR_DX = "FocusFar";
	public final String PTZCONTROL_IRIS_LARGE_DX = "IRISLarge";
	public final String PTZCONTROL_IRIS_SMALL_DX = "IRISSmall";
	public final String PTZACTION_CRUISE_GOTO_PRESET_DX = "GotoPreset";
	public final String PTZACTION_CRUISE_SET_PRESET_DX = "SetPreset";
	public final String PTZACTION_CRUISE_CLEAR_PRESET_DX = "ClearPreset";
	public final String PTZACTION_CRUISE_START_DX = "StartTour";
	public final String PTZACTION_CRUISE_STOP_DX = "StopTour";
	public final String PTZACTION_CRUISE_CLEAR_DX = "ClearTour";
	public final String PTZCONTROL_ADD_TOUR_DX = "AddTour";
	public final String PTZCONTROL_DELETE_TOUR_DX = "DeleteTour";
	public final String PTZCONTROL_AUTOPAN_ON_DX = "AutoPanOn";
	public final String PTZCONTROL_AUTOPAN_ON_DX_OFF_DX = "AutoPanOff";
	public final String PTZCONTROL_SET_LIMITLEFT_DX = "SetLimitLeft";
	public final String PTZCONTROL_SET_LIMITRIGHT_DX = "SetLimitRight";
	public final String PTZCONTROL_AUTOSCAN_ON_DX = "AutoScanOn";
	public final String PTZCONTROL_AUTOSCAN_OFF_DX = "AutoScanOff";
	public final String PTZCONTROL_POSITION_DX = "Position";
	public final String PTZCONTROL_MENU_DX = "Menu";
	public final String PTZCONTROL_DEFAULT_DX = "Default";

	/**
	 * This numbering differs from the PTZCONTROL_ codes above: here LEFT is 1 and UP is 3, there
	 * UP is 1 and LEFT is 3, so values must not be passed from one set to the other.
	 */
	public final int NVR_PTZCONTROL_STOP = 0;

	// 云台控制
	public final int NVR_PTZCONTROL_UP = 3;
	public final int NVR_PTZCONTROL_DOWN = 4;
	public final int NVR_PTZCONTROL_LEFT = 1;
	public final int NVR_PTZCONTROL_RIGHT = 2;
	public final int NVR_PTZCONTROL_LEFT_UP = 21;
	public final int NVR_PTZCONTROL_LEFT_DOWN = 22;
	public final int NVR_PTZCONTROL_RIGHT_UP = 23;
	public final int NVR_PTZCONTROL_RIGHT_DOWN = 24;

	// 镜头控制
	public final int NVR_PTZCONTROL_ZOOM_OUT = 8;
	public final int NVR_PTZCONTROL_ZOOM_IN = 7;
	public final int NVR_PTZCONTROL_FOCUS_NEAR = 9;
	public final int NVR_PTZCONTROL_FOCUS_FAR = 10;
	public final int NVR_PTZCONTROL_IRIS_OPEN = 5;
	public final int NVR_PTZCONTROL_IRIS_CLOSE = 6;

	// 预置位定位
	public final int NVR_PTZCONTROL_LOCATE_PRESET = 17;

	// 自动聚焦
	public final int NVR_PTZCONTROL_AUTO_FOCUS = 46;

	///////
	static final int IMAXCHANNEL = 36;

	/**
	 * Channels are numbered from 1, so the valid range is 1 to 36 inclusive.
	 */
	static final int IMINCHANNEL = 1;	

	// 单屏切换
	static final int IMAGEVIEW1 = 1;
	static final int IMAGEVIEW2 = 2;
	static final int IMAGEVIEW3 = 3;
	static final int IMAGEVIEW4 = 4;
	static final int IMAGEVIEW5 = 5;
	static final int IMAGEVIEW6 = 6;
	static final int IMAGEVIEW7 = 7;
	static final int IMAGEVIEW8 = 8;
	static final int IMAGEVIEW9 = 9;
	static final int IMAGEVIEW10 = 10;
	static final int IMAGEVIEW11 = 11;
	static final int IMAGEVIEW12 = 12;
	static final int IMAGEVIEW13 = 13;
	static final int IMAGEVIEW14 = 14;
	static final int IMAGEVIEW15 = 15;
	static final int IMAGEVIEW16 = 16;
	static final int IMAGEVIEW17 = 17;
	static final int IMAGEVIEW18 = 18;
	static final int IMAGEVIEW19 = 19;
	static final int IMAGEVIEW20 = 20;
	static final int IMAGEVIEW21 = 21;
	static final int IMAGEVIEW22 = 22;
	static final int IMAGEVIEW23 = 23;
	static final int IMAGEVIEW24 = 24;
	static final int IMAGEVIEW25 = 25;	
	static final int IMAGEVIEW26 = 26;
	static final int IMAGEVIEW27 = 27;
	static final int IMAGEVIEW28 = 28;
	static final int IMAGEVIEW29 = 29;
	static final int IMAGEVIEW30 = 30;
	static final int IMAGEVIEW31 = 31;
	static final int IMAGEVIEW32 = 32;
	static final int IMAGEVIEW33 = 33;
	static final int IMAGEVIEW34 = 34;
	static final int IMAGEVIEW35 = 35;
	static final int IMAGEVIEW36 = 36;		

	// 多屏模式
	static final int IIMAGE41 = 41;
	static final int IIMAGE42 = 42;
	static final int IIMAGE43 = 43;
	static final int IIMAGE44 = 44;
	static final int IIMAGE45 = 45;
	static final int IIMAGE46 = 46;
	static final int IIMAGE47 = 47;
	static final int IIMAGE48 = 48;
	static final int IIMAGE49 = 49;

	/**
	 * This layout's code is 160, not 16, so it stays clear of IMAGEVIEW16 and the rest of the 1–36
	 * range.
	 */
	static final String SIMAGE16 = "160";	
	static final int IIMAGE16 = 160;

	/**
	 * These are the string forms of IMAXCHANNEL and IMINCHANNEL and must be changed together with
	 * them.
	 */
	static final String SMAXCHANNEL = "36";
	static final String SMINCHANNEL = "1";

	/**
	 * Each string must equal the IIMAGE value with the same suffix (for example "41" and 41). All
	 * of these codes lie above 36, outside the single-view range.
	 */
	static final String SIMAGE41 = "41";
	static final String SIMAGE42 = "42";
	static final String SIMAGE43 = "43";
	static final String SIMAGE44 = "44";
	static final String SIMAGE45 = "45";
	static final String SIMAGE46 = "46";
	static final String SIMAGE47 = "47";
	static final String SIMAGE48 = "48";
	static final String SIMAGE49 = "49";
	static final String SIMAGE91 = "91";
	static final String SIMAGE92 = "92";
	static final String SIMAGE93 = "93";
	static final String SIMAGE94 = "94";
	static final String SIMAGE99 = "99";

	/**
	 * These are the numeric twins of SIMAGE91 to SIMAGE99. Keep both forms in step when a value
	 * changes.
	 */
	static final int IIMAGE91 = 91;
	static final int IIMAGE92 = 92;
	static final int IIMAGE93 = 93;
	static final int IIMAGE94 = 94;
	static final int IIMAGE99 = 99;

	protected Object _image;

    // Layouts de las filas de cada columna
	/**
	 * Row containers. Rows 1 to 4 hold tiles 1-4, 5-8, 9-12 and 13-16.
     * Four rows; each row holds four cells in order, so row 1 holds cells 1 to 4 and row 2 holds
     * cells 5 to 8.
     * Row containers for the cells. Row 1 holds cells 1-4, row 2 cells 5-8, row 3 cells 9-12 and
     * row 4 cells 13-16.
	 */
	RelativeLayout layoutRowViews1;
	RelativeLayout layoutRowViews2;
	RelativeLayout layoutRowViews3;
	RelativeLayout layoutRowViews4;
	RelativeLayout layoutPTZControl;
	LinearLayout layoutPlayControl;

	ImageButton btnMAP;

	RelativeLayout layoutPTZControlTop;

    //show camera
	/**
	 * Tile views, 1 to 16. Index n belongs to tile n in every group below.
	 */
	ImageView addImage1, imageView1, imageView2, imageView3, imageView4,
			imageView5, imageView6, imageView7, imageView8, imageView9,
			imageView10, imageView11, imageView12, imageView13, imageView14,
			imageView15, imageView16;

	RelativeLayout layoutADRow;

    // View控件  视图组件
    // Layout de cada cuadro de resultados
    RelativeLayout layoutImageView1;       // 第一组第一个
    RelativeLayout layoutImageView2;       // 第一组第二个
    RelativeLayout layoutImageView3;
    RelativeLayout layoutImageView4;
    RelativeLayout layoutImageView5;       // 第二组第一个
    RelativeLayout layoutImageView6;       // 第二组第二个
    RelativeLayout layoutImageView7;
    RelativeLayout layoutImageView8;
    RelativeLayout layoutImageView9;
    RelativeLayout layoutImageView10;
    RelativeLayout layoutImageView11;
    RelativeLayout layoutImageView12;
    RelativeLayout layoutImageView13;
    RelativeLayout layoutImageView14;
    RelativeLayout layoutImageView15;
    RelativeLayout layoutImageView16;

    private RelativeLayout relativeLayoutStatus1;
    private RelativeLayout relativeLayoutStatus2;
    private RelativeLayout relativeLayoutStatus3;
    private RelativeLayout relativeLayoutStatus4;
    private RelativeLayout relativeLayoutStatus5;
    private RelativeLayout relativeLayoutStatus6;
    private RelativeLayout relativeLayoutStatus7;
    private RelativeLayout relativeLayoutStatus8;
    private RelativeLayout relativeLayoutStatus9;
    private RelativeLayout relativeLayoutStatus10;
    private RelativeLayout relativeLayoutStatus11;
    private RelativeLayout relativeLayoutStatus12;
    private RelativeLayout relativeLayoutStatus13;
    private RelativeLayout relativeLayoutStatus14;
    private RelativeLayout relativeLayoutStatus15;
    private RelativeLayout relativeLayoutStatus16;

	private TextView textStatus1_1;
	private TextView textStatus2_1;
	private TextView textStatus3_1;
	private TextView textStatus4_1;
	private TextView textStatus5_1;
	private TextView textStatus6_1;
	private TextView textStatus7_1;
	private TextView textStatus8_1;
	private TextView textStatus9_1;
	private TextView textStatus10_1;
	private TextView textStatus11_1;
	private TextView textStatus12_1;
	private TextView textStatus13_1;
	private TextView textStatus14_1;
	private TextView textStatus15_1;
	private TextView textStatus16_1;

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

	ImageButton buttonchangchannel;
	ImageButton buttonplaystop;	

	ImageButton btnView1;
	ImageButton btnView4;
	ImageButton btnView9;
	ImageButton btnView16;
	ImageButton btnViewFullScreen;

	private ImageButton ib_Control;

	/**
	 * These are consecutive codes from 0 to 16, with stop as 0.
	 */
	static final int VDVR_PTZCONTROL_STOP = 0;
	static final int VDVR_PTZCONTROL_TOP = 1;
	static final int VDVR_PTZCONTROL_BUTTOM = 2;
	static final int VDVR_PTZCONTROL_LEFT = 3;
	static final int VDVR_PTZCONTROL_RIGHT = 4;
	static final int VDVR_PTZCONTROL_LEFT_TOP = 5;
	static final int VDVR_PTZCONTROL_LEFT_BUTTOM = 6;
	static final int VDVR_PTZCONTROL_RIGHT_TOP = 7;
	static final int VDVR_PTZCONTROL_RIGHT_BUTTOM = 8;
	static final int VDVR_PTZCONTROL_ZOOMOUT = 9;
	static final int VDVR_PTZCONTROL_ZOOMIN = 10;
	static final int VDVR_PTZCONTROL_FOCUSFAR = 11;
	static final int VDVR_PTZCONTROL_FOCUSNEAR = 12;
	static final int VDVR_PTZCONTROL_IRISOPEN = 13;
	static final int VDVR_PTZCONTROL_IRISCLOSE = 14;
	static final int VDVR_PTZCONTROL_LIGHTOPEN = 15;
	static final int VDVR_PTZCONTROL_LIGHTCLOSE = 16;
	ZoomControls zcZoom,zcFocus,zcIris;

	//layout
	private LinearLayout llayoutControl;

	private ImageButton ib_Control_up;  
	private ImageButton ib_Control_stop;  
	private ImageButton ib_Control_down;  
	private ImageButton ib_Control_back;  	

	ImageButton GPSBtn1;

	// 显示录像
	TextView tvRec1;
	TextView tvRec2;
	TextView tvRec3;
	TextView tvRec4;
	TextView tvRec5;
	TextView tvRec6;
	TextView tvRec7;
	TextView tvRec8;
	TextView tvRec9;
	TextView tvRec10;
	TextView tvRec11;
	TextView tvRec12;
	TextView tvRec13;
	TextView tvRec14;
	TextView tvRec15;
	TextView tvRec16;
	Display display;		//螢幕, 用來求螢幕寬度
	int mScreenHeight;// 螢幕高

    /**
     * The width the single-view layout gives its one visible cell.
     */
	int mScreenWidth;// 螢幕寬

	//////////GPS thread//////////
	SaveSetData saveSetData;

	/**
	 * This is static, so the value is shared by every instance of this activity and survives its
	 * recreation within the process.
     * Static, so it outlives this instance. onResume clears it only after a restore completes
     * without an exception.
	 */
	static boolean bLongClick = false;
	private boolean isCreadAD = false;
    HorizontalScrollView hScrollView1;
    HorizontalScrollView hScrollView2;
    HorizontalScrollView hScrollView3;
    HorizontalScrollView hScrollView4;
    HorizontalScrollView hScrollView5;
    HorizontalScrollView hScrollView6;
    HorizontalScrollView hScrollView7;
    HorizontalScrollView hScrollView8;
    HorizontalScrollView hScrollView9;
    HorizontalScrollView hScrollView10;
    HorizontalScrollView hScrollView11;
    HorizontalScrollView hScrollView12;
    HorizontalScrollView hScrollView13;
    HorizontalScrollView hScrollView14;
    HorizontalScrollView hScrollView15;
    HorizontalScrollView hScrollView16;

	android.widget.ScrollView scrollView1;
	android.widget.ScrollView scrollView2;
	android.widget.ScrollView scrollView3;
	android.widget.ScrollView scrollView4;
	android.widget.ScrollView scrollView5;
	android.widget.ScrollView scrollView6;
	android.widget.ScrollView scrollView7;
	android.widget.ScrollView scrollView8;
	android.widget.ScrollView scrollView9;
	android.widget.ScrollView scrollView10;
	android.widget.ScrollView scrollView11;
	android.widget.ScrollView scrollView12;
	android.widget.ScrollView scrollView13;
	android.widget.ScrollView scrollView14;
	android.widget.ScrollView scrollView15;
	android.widget.ScrollView scrollView16;

	/**
	 * This and the index below are static and shared across instances, unlike pressedImageView.
	 */
	static ImageView currImageView = null;	//現在焦點上的imageview

  //////////Global Variables//////////
	/**
	 * It starts at 1, the IMAGEVIEW1 code.
     * The focused slot index is 1-based and static, so it is shared by all instances and outlives
     * a recreated activity. onCreate overwrites it with the saved view focus when one exists.
	 * Static, so the index is shared by every instance of this activity, not kept per screen.
	 * Static, so the selected tile index is shared by all instances and survives recreation of the
	 * activity. Tiles are numbered from 1.
     * Static view number, starting at 1. onResume accepts 1, 2, 5, 6 for four-window pages and 1
     * to 3, 5 to 7, 9 to 11 for nine-window pages.
	 * Static, so the focused view index is shared by every instance of this activity and survives
	 * recreation. onPause stores it through SettingsInfo.setViewFocus.
    * Static, so the selected view index is shared by every instance and stays set when the
    * activity is recreated.
	 * One-based index of the selected view; it is static, so all instances share it.
     * The index of the view shown in the single layout, from 1 to 16. Because it is static, it is
     * shared by every instance of this activity and keeps its value when the activity is recreated
     * in the same process.
	 * Static, so every instance of this activity in the process shares one selected index.
	 * playVideo9 reads it to decide which newly started task becomes currVideoThread.
     * This is static, so all instances share it, and it keeps its value across activity recreation
     * within one process. It starts at 1.
	 * Static, so the current image index is shared by all instances of this activity.
	 */
	static int currImageViewIdx = 1;		//現在焦點上的view id
	ImageView pressedImageView;

	ImageButton playbackBtn1, playbackBtn2, playbackBtn3, playbackBtn4,
			playbackBtn5, playbackBtn6, playbackBtn7, playbackBtn8,
			playbackBtn9, playbackBtn10, playbackBtn11, playbackBtn12,
			playbackBtn13, playbackBtn14, playbackBtn15, playbackBtn16;
	ImageButton restoreScreenBtn1, restoreScreenBtn2, restoreScreenBtn3,
			restoreScreenBtn4;

	/**
	 * When true, the next 3x3 reset replaces each shown tile image with the blackicon drawable and
	 * then clears this flag.
     * When true, the next 2x2 switch paints its visible cells with the black icon and then resets
     * this to false.
	 */
	boolean isSetImageDrawableBlackicon = false;

	/**
	 * Every mChOfView slot, 1 to 16, starts at -1.
	 * Zero-based channel shown in each view, or -1 when the view has no channel in the current
	 * layout.
	 */
	int mChOfView1 = -1;
	int mChOfView2 = -1;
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

    /**
     * True only while onResume runs. It is set before super.onResume and cleared as the last step.
     */
	boolean isReseumetShowBtn;

    /**
     * Description:高度
     * Both stay 0 until a layout method runs. After the single-view layout they hold mScreenWidth
     * and the height derived from it.
     */
	int viewLayoutHeight = 0;

    /**
     * Description:宽度
     */
	int viewLayoutWidth = 0;
	boolean m_bFrameMode = false; 

	/**
	 * This static array has five entries. Writes made through one instance are seen by every later
	 * one.
	 * The slots hold X, Y, device key, a value from the GPS map, and a "1"/"0" flag. These
	 * defaults match the reset in getGPSArray.
	 */
	static String[] XYGPSPosition = { "0000.0000", "0000.0000", "", "000.0",
			"0"};

	boolean bIsClickPlayBtn = false;

	/**
	 * Each flag gates one slot, and a false value makes playVideo9 skip that slot even when it is
	 * idle.
	 * When a slot's flag is false, playVideo16 skips that slot. All 16 start as true.
     * Show flags are keyed by on-screen view number, 1 to 16. They all start true.
	 */
	boolean isShowVideoView1=true;
	boolean isShowVideoView2=true;
	boolean isShowVideoView3=true;
	boolean isShowVideoView4=true;
	boolean isShowVideoView5=true;
	boolean isShowVideoView6=true;
	boolean isShowVideoView7=true;
	boolean isShowVideoView8=true;
	boolean isShowVideoView9=true;
	boolean isShowVideoView10=true;
	boolean isShowVideoView11=true;
	boolean isShowVideoView12=true;
	boolean isShowVideoView13=true;
	boolean isShowVideoView14=true;
	boolean isShowVideoView15=true;
	boolean isShowVideoView16=true;

	/**
	 * When false, no frames are drawn. It is checked both when a frame is posted and again when it
	 * is shown.
  	 * While false, incoming frames are not drawn. stopVideo clears it for one second after wiping
  	 * the views.
	 */
	boolean isSetBitmap = true;
	long pressedImageViewTime;

	/** GPS 开始 */
	String isVehicleGPS = "0";

	/* ---------------Orientation---------------- */
	/**
	 * This is static, so it outlives the activity instance that set it.
	 */
	private static boolean oriChanged = false; //是否已做過旋轉判斷

	boolean bGoToGPS = false;	

	/*	設定影像資訊	*/
	SettingsInfo settingsInfo = null;

    /**
     * Entries 1 to 36 are picked by a fixed table keyed on view index and channel type.
     * settingsInfoSpinner is used only for view index 1 when the channel type is not in that
     * table. A null entry means nothing is shown for that slot.
	 * Slots 1 to 36. Which slot a view reads depends on both the view index and m_strChannelType
	 * (see setPTSsettingsInfo).
	 * settingsInfoN belongs to channel N. playGPS always passes N together with it, and a null
	 * field means that channel is skipped.
     */
	SettingsInfo settingsInfo1 = null;
	SettingsInfo settingsInfo2 = null;
	SettingsInfo settingsInfo3 = null;
	SettingsInfo settingsInfo4 = null;
	SettingsInfo settingsInfo5 = null;
	SettingsInfo settingsInfo6 = null;
	SettingsInfo settingsInfo7 = null;
	SettingsInfo settingsInfo8 = null;
	SettingsInfo settingsInfo9 = null;
	SettingsInfo settingsInfo10 = null;
	SettingsInfo settingsInfo11 = null;
	SettingsInfo settingsInfo12 = null;
	SettingsInfo settingsInfo13 = null;
	SettingsInfo settingsInfo14 = null;
	SettingsInfo settingsInfo15 = null;
	SettingsInfo settingsInfo16 = null;
	SettingsInfo settingsInfo17 = null;
	SettingsInfo settingsInfo18 = null;
	SettingsInfo settingsInfo19 = null;
	SettingsInfo settingsInfo20 = null;
	SettingsInfo settingsInfo21 = null;
	SettingsInfo settingsInfo22 = null;
	SettingsInfo settingsInfo23 = null;
	SettingsInfo settingsInfo24 = null;
	SettingsInfo settingsInfo25 = null;
	SettingsInfo settingsInfo26 = null;
	SettingsInfo settingsInfo27 = null;
	SettingsInfo settingsInfo28 = null;
	SettingsInfo settingsInfo29 = null;
	SettingsInfo settingsInfo30 = null;
	SettingsInfo settingsInfo31 = null;
	SettingsInfo settingsInfo32 = null;
	SettingsInfo settingsInfo33 = null;
	SettingsInfo settingsInfo34 = null;
	SettingsInfo settingsInfo35 = null;
	SettingsInfo settingsInfo36 = null;

	/**
	 * This field is used only for types below 41, with the type itself passed as the channel
	 * number.
	 */
	SettingsInfo settingsInfoGPS;

	//////////Spinner play video thread//////////
	SettingsInfo settingsInfoSpinner;

    boolean bDestroy = false;

    /**
     * Maps slot number 1..16 to its ImageView. It is filled in onCreate in the same order the
     * click listeners are bound.
     */
	private Map<Integer, ImageView> mapImageView;

	public ImageHandler handler = null;

	/**
	 * It starts at -1, outside the 1–36 channel range.
	 */
	private int chennelId = -1;

	boolean channelSpinner = false;
	Spinner spinnerChannel;
	private ArrayAdapter<String> mAdapterChannel;

	/**
	 * Holds the tapped tile index. Slides reset it to 0, except single-channel steps, which set it
	 * to the new spinner position.
	 */
	int reSingleVireID = 0;

	TextView tvIris = null;
	TextView tvFocus = null;

	// 声音 开始
	/** 是否打开音频 TRUE:打开;FALSE:关闭 */
	public boolean m_bIsOpenAudio = false;

	/** 音频线程 */
    /**
     * Only one audio source is held at a time, and stopAudio() releases it.
     */
	private GetVideoThread currAudioThread = null;

	private Timer mAudioTimer = null;

	//分割畫面用video資料
    // 通道类型，以字符串保存
	/**
	 * This starts as "99", the same code as SIMAGE99.
     * Parsed with Integer.valueOf on every use, so it must always hold a decimal integer string.
     * Any other value throws NumberFormatException from showChBtn before a button is shown. The
     * default "99" selects the nine-entry mapping for settingsInfo1 to settingsInfo9.
	 * Every comparison in initShowView parses this string with Integer.valueOf, so it must always
	 * hold a decimal integer.
	 * "99" selects the nine-view layout in clearView until another type is stored.
	 * 通道類型
     * Parsed with Integer.valueOf in onResume, so it must stay a decimal number string. "99" maps
     * to the first nine-window page.
    * Parsed with Integer.valueOf wherever it is read, so it must always hold a decimal integer, or
    * those calls throw NumberFormatException.
	 * Layout code: "160" is 4x4, "99" and "92".."94" are 3x3 pages, "41".."49" are 2x2 pages, and
	 * any other numeric value is one one-based channel. The default "99" is the first 3x3 page.
     * This is parsed with Integer.valueOf wherever it is read. The default "99" selects the layout
     * 99 mapping in playSingleVideo.
     * Numeric code for the current layout page. The default "99" selects the first 9-window page.
	 */
	String m_strChannelType="99"; // 設定預設值 以防報錯

	/**
	 * This starts at the full 36 channels.
	 * Matches the 36 slots settingsInfo1 to settingsInfo36 that reShow can fill.
     * Total channel count. The 9-window pages (4 × 9) and the 4-window pages (9 × 4) both cover
     * exactly 36.
	 * This is the number of labels initSpinnerSelection1 builds. With the default of 36, the
	 * highest index any offset can reach, 35, is still a valid position.
	 */
	int m_channelAmt = IMAXCHANNEL; 

	// 有多畫面時，初始通道選單變換 Start ---------------------------------------
	/**
	 * This is parsed from SIMAGE99, so it starts at 99, equal to IIMAGE99 and to m_strChannelType.
	 * Starts at 99, the same code as m_strChannelType's default, so leaving single view before any
	 * switch returns to the nine-window layout.
	 */
	int prevMultiChannelType = Integer.valueOf(SIMAGE99);
	// 有多畫面時，初始通道選單變換 End ---------------------------------------

	/** Wifi的名称和DeviceID */
    /**
     * Only ever replaced by a non-null device name, so it is never null.
     */
	String m_strName = "";
	String m_strDeviceId = "";

	/************************** PTZ ***********/
	// current channel
	int currChannel = 0;				//目前取得影像的頻道	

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
	int PTZChannel;

	String PTZIP; // 轉向攝影機的IP
	String PTZPort; // 轉向攝影機的PORT
	String PTZAccount; // 轉向攝影機的帳號
	String PTZPassword; // 轉向攝影機的密碼
	ImageButton buttonGotoPTZ;
	Button buttonExitPTZ;
	TextView textViewHost;
	TextView textViewStatus;

	/**
	 * setAllPlay resets this button to unselected.
	 */
	ImageButton buttonReconnect;

    /**
     * Only one of these two buttons is visible at a time: the snapshot button in the image branch,
     * the record toggle in the surface branch.
     */
	ImageButton buttonSnapshot;
	Button buttonStopConnecting;
	int PTZDeviceType = 0;
	String DeviceID_win = "";	
	String DeviceID_VDVR = "";
	int currPtzMultiple_DX = 1;
	int currPtzPreset_DX = 0;

	/**
	 * This is zero-based here, but the DX tour handler sends it plus one.
	 */
	int currPtzTour_DX = 0;

	private int time;
	ToggleButton tbPtzAutoPan;

   /**
    * Picks which auto-pan command ptzAutoPan sends. It is cleared only in gotoPTZ and never
    * flipped by ptzAutoPan itself.
	 * Both auto-pan handlers read this to choose between stop and start. Neither of them changes
	 * it, so it must be updated elsewhere for the next press to switch.
    */
	boolean isAutoPanOpened = false;
	Spinner spinnerPtzGoto;
	private ArrayAdapter<String> mAdapterPtzGoto;

	Button buttonPtzUp;
	Button buttonPtzDown;
	Button buttonPtzLeft;
	Button buttonPtzRight;

	/** 当前视频线程 */
	//////////Timer thread控制影像呈現//////////
	/**
	 * Replaced only when the slot just started matches currImageViewIdx; otherwise it keeps its
	 * previous task.
	 */
	private GetVideoThread currVideoThread = null;

    //video channel thread
  	//video
	private GetVideoThread m_videoThread1 = null;
	private GetVideoThread m_videoThread2 = null;
	private GetVideoThread m_videoThread3 = null;
	private GetVideoThread m_videoThread4;
	private GetVideoThread m_videoThread5 = null;
	ImageButton tbRec; // 錄影按鈕

	private TextView currRecTextView = null;

    /**
     * channelBtn1 to channelBtn16 match the indexes 1 to 16 that DOFindAttributehandler receives
     * in msg.obj.
     * Sixteen channel buttons. showChBtn hides all of them on every call, so none stays visible
     * from the previous selection.
     */
    ImageButton channelBtn1;
    ImageButton channelBtn2;
    ImageButton channelBtn3;
    ImageButton channelBtn4;
    ImageButton channelBtn5;
    ImageButton channelBtn6;
    ImageButton channelBtn7;
    ImageButton channelBtn8;
    ImageButton channelBtn9;
    ImageButton channelBtn10;
    ImageButton channelBtn11;
    ImageButton channelBtn12;
    ImageButton channelBtn13;
    ImageButton channelBtn14;
    ImageButton channelBtn15;
    ImageButton channelBtn16;

    /**
     * At most one timer thread runs. The record handler closes and interrupts the old one before
     * starting a new one, so two timers never post to mHandlerRecord at once.
     */
	private RecordTimeThread recordTimeThread;

	private TextView tip;
	private ViewPager viewPager;
	private GetVideoThread m_videoThread6 = null;
	private GetVideoThread m_videoThread7 = null;
	private GetVideoThread m_videoThread8;

	private GetVideoThread m_videoThread9 = null;
	private GetVideoThread m_videoThread10 = null;
	private GetVideoThread m_videoThread11 = null;
	private GetVideoThread m_videoThread12;
	private GetVideoThread m_videoThread13;
	private GetVideoThread m_videoThread14;
	private GetVideoThread m_videoThread15;
	private GetVideoThread m_videoThread16;
	private GetVideoThread m_GetGPSThread = null;

	/**
	 * Every java.util.Timer owns one background thread that stays alive until cancel() is called.
	 * Each timer here has to be cancelled when the activity goes away, or its thread outlives the
	 * activity.
	 * Each slot owns one Timer and one GetVideoThread. GetVideoThread is handed to Timer.schedule,
	 * so it is a TimerTask. Index n in the names matches view index n in playVideo16.
	 */
	private Timer m_GetGPSTimer;

	/**
	 * Each slot owns one timer and one task. playVideo9 treats a slot as idle only when both are
	 * null, and it assigns both in the same step.
     * Each view owns one timer, and stopping that view cancels the timer and nulls it.
	 */
	private Timer m_videoTimer1 = null;
	private Timer m_videoTimer2 = null;
	private Timer m_videoTimer3 = null;
	private Timer m_videoTimer4;
	private Timer m_videoTimer5 = null;
	private Timer m_videoTimer6 = null;
	private Timer m_videoTimer7 = null;
	private Timer m_videoTimer8;

	private Timer m_videoTimer9 = null;
	private Timer m_videoTimer10 = null;
	private Timer m_videoTimer11 = null;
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
	private TimerTask mAutoReconnectTask = null;

	/**
	 * Armed by playVideo9 on its first successful pass and not replaced there while non-null.
	 */
	private Timer mAutoReconnectTimer = null;

	//計時器
	private TimerTask mShowRecTextTask;
	private Timer mShowRecTextTimer;
	private TimerTask mGetGPSReconnectTask = null;
	private Timer mGetGPSReconnectTimer = null;
	private TimerTask mPtzTask; // PTZ task.

	/**
	 * Every handler overwrites these two fields, so they hold only the most recently created Timer
	 * and task.
	 */
	private Timer mPtzTimer; // PTZ timer.

	/**
	 * final fixes only these references; the lists' contents can still change.
	 * This list is final and is refilled in place by initSpinnerSelection1 rather than reassigned.
	 */
	private final List<String> mChannelList;

	private final List<String> 
			mPtzGotoList, 
			mPtzGotoNVRList, 
			mPtzGotoIPCAMList;

	boolean isLandscapeMode;//true=橫螢幕，false=直螢幕

    /**
     * onResume clears isOnCreate at its end, so only the first resume after it is set skips
     * resetChannels.
     */
	boolean isOnCreate;
	boolean isFullScreen;

	/*螢幕轉向 */
	OrientationEventListener mOrientationEventListener;

	/**
	 * Changes only on a real portrait/landscape switch, so repeated sensor or configuration events
	 * for the same direction do no layout work.
	 */
	private boolean isPort;			//isPort是用來過濾重複收到同一個方向事件
	boolean firstResume;

	private int currStatus;		//跑馬燈狀態, 1~3 循環

    /*顯示告警訊息用*/
    /**
     * Must be assigned before the first onResume, which posts connServGetMenuCategroyData on it.
     */
	Handler mhandler01;
	ArrayList<HashMap<String, String>> alarmDatas;
	int currDisplayPos;		//目前顯示在第幾個
	boolean pushMsgIsRunning;	// 是否跑文章

	/**
	 * This is true only while the auto-reconnect task is inside reconnect(false).
	 */
	boolean iReconnectForThread = false;

    /**
     * Used only on the hardware-decoder DVR/NVR path. On the other path they are set to GONE.
     */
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

	private SurfaceView currmSurfaceView = null;

    /**
     * Read together with isDVR_NVR_Device. The surface views are used only when both are true.
     */
	private boolean HWDecoder;

    /**
     * Written by resetLiveViewLayout_1x1 before it posts its UI work, and read when that work
     * runs.
     */
	private boolean isDVR_NVR_Device;

    // 当前分屏数
    /**
     * The number of cells on screen. The single-view layout sets it to 1.
     */
	private int currFilpScreenNum;
	String language;
	boolean isReadyRecord;

    /**
     * Receives message 1 carrying a view index. It is posted from a worker thread in
     * showChannelBtn, so it must be assigned before index 12 is selected with channel type 160 or
     * 12. Otherwise the worker thread fails with a NullPointerException.
     */
	private Handler DOFindAttributehandler;

	/**
	 * Passed to the tasks of every type except 8.
	 * The same handler is passed to every GetVideoThread, for all 16 slots.
	 */
	private Handler Msg01Handler;
	private Runnable connServGetMenuCategroyData;
	private Handler mHandler;
	private Handler mHandlerRecord;

	/**
	 * Sets every per-view field before any lifecycle callback runs, and builds the handlers and
	 * the alarm runnable so they exist before anything posts to them.
	 */
	public VacronViewerLive() {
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

		pressedImageViewTime = 0;

		m_videoThread1 = null;
		m_videoThread2 = null;
		m_videoThread3 = null;
		m_videoThread4 = null;
		m_videoThread5 = null;
		m_videoThread6 = null;
		m_videoThread7 = null;
		m_videoThread8 = null;
		m_videoThread9 = null;
		m_videoThread10 = null;
		m_videoThread11 = null;
		m_videoThread12 = null;
		m_videoThread13 = null;
		m_videoThread14 = null;
		m_videoThread15 = null;
		m_videoThread16 = null;
		m_GetGPSThread = null;
		m_GetGPSTimer = null;
		
		isOnCreate=false;
		isFullScreen=false;
		
		m_videoTimer1 = null;
		m_videoTimer2 = null;
		m_videoTimer3 = null;
		m_videoTimer4 = null;
		m_videoTimer5 = null;
		m_videoTimer6 = null;
		m_videoTimer7 = null;
		m_videoTimer8 = null;
		m_videoTimer9 = null;
		m_videoTimer10 = null;
		m_videoTimer11 = null;
		m_videoTimer12 = null;
		m_videoTimer13 = null;
		m_videoTimer14 = null;
		m_videoTimer15 = null;
		m_videoTimer16 = null;
		
		mAutoReconnectTask = null;
		mAutoReconnectTimer = null;
		
		mGetGPSReconnectTask = null;
		mGetGPSReconnectTimer = null;
		
		mShowRecTextTask = null;
		mShowRecTextTimer = null;
		
		mPtzTask = null;
		mPtzTimer = null;
		
		mChannelList = new ArrayList<String>();	
		mPtzGotoList = new ArrayList<String>();	
		mPtzGotoNVRList = new ArrayList<String>();	
		mPtzGotoIPCAMList = new ArrayList<String>();	
		
		isLandscapeMode = false;
		mOrientationEventListener = null;  
		isPort = true;
		
		firstResume=true;
		
		currStatus=0;
		
		mhandler01 = new Handler();
		alarmDatas = new ArrayList<HashMap<String, String>>();
		currDisplayPos = -1;
		pushMsgIsRunning = false;
		
		iReconnectForThread = false;
		
		mSurfaceView1 = null;
		mSurfaceView2 = null;
		mSurfaceView3 = null;
		mSurfaceView4 = null;
		mSurfaceView5 = null;
		mSurfaceView6 = null;
		mSurfaceView7 = null;
		mSurfaceView8 = null;
		mSurfaceView9 = null;
		mSurfaceView10 = null;
		mSurfaceView11 = null;
		mSurfaceView12 = null;
		mSurfaceView13 = null;
		mSurfaceView14 = null;
		mSurfaceView15 = null;
		mSurfaceView16 = null;
		
		currmSurfaceView = null;
		HWDecoder = false;
		isDVR_NVR_Device = false;
		currFilpScreenNum = 1;
		
		language = "";
		
		isReadyRecord=true;

	    DOFindAttributehandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg)
	        {
	            super.handleMessage(msg);
	            
	            ImageButton channelBtn = null;
	            // msg.obj must be a non-null Integer, since unboxing a null throws
	            // NullPointerException and any other type throws ClassCastException. Values 1 to
	            // 16 pick channelBtn1 to channelBtn16; any other value does nothing.
	            int MsgIndex = (Integer) msg.obj;
	            
	            switch(MsgIndex) {
	            case 1: channelBtn = channelBtn1; break;
	            case 2: channelBtn = channelBtn2; break;
	            case 3: channelBtn = channelBtn3; break;
	            case 4: channelBtn = channelBtn4; break;
	            case 5: channelBtn = channelBtn5; break;
	            case 6: channelBtn = channelBtn6; break;
	            case 7: channelBtn = channelBtn7; break;
	            case 8: channelBtn = channelBtn8; break;
	            case 9: channelBtn = channelBtn9; break;
	            case 10: channelBtn = channelBtn10; break;
	            case 11: channelBtn = channelBtn11; break;
	            case 12: channelBtn = channelBtn12; break;
	            case 13: channelBtn = channelBtn13; break;
	            case 14: channelBtn = channelBtn14; break;
	            case 15: channelBtn = channelBtn15; break;
	            case 16: channelBtn = channelBtn16; break;
	            default: break;
	            }
	            
	            if (channelBtn != null) {
	                // The button is hidden 3 seconds later, without blocking this handler's thread,
	                // which is the thread that built the activity.
	                final ImageButton hiddenBtn = channelBtn;
	                postDelayed(new Runnable() {
	                    public void run() {
	                        hiddenBtn.setVisibility(View.GONE);
	                        hiddenBtn.setFocusable(true);
	                    }
	                }, 3000);
	            }
	        }
	    };

		Msg01Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) { 
				super.handleMessage(msg);
				
				switch(msg.what) {
				case 1: {
					// currmSurfaceView must be set before these messages arrive whenever HWDecoder
					// is true.
					if (HWDecoder)
						currmSurfaceView.setBackgroundDrawable(VacronViewerLive.this.getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
				}; break;
				case 2: {
					try {
						// The 300 ms sleep blocks the handler's thread before the normal highlight
						// is restored after case 1 set the black one.
						Thread.sleep (300);
					} catch(Exception ex) {}
					
					if (HWDecoder)
						currmSurfaceView.setBackgroundDrawable(VacronViewerLive.this.getResources().getDrawable(R.drawable.imageview_background_highlight_surface));
				}; break;
				default: break;
				}
			}
		};	

	    connServGetMenuCategroyData = new Runnable() {
	        public void run() {
	        	// While pushMsgIsRunning is true, the alarm list is not reloaded and no tip is
	        	// shown; the runnable still reschedules itself below every 2 seconds.
	        	if (!pushMsgIsRunning) {
		        	Util.initAlarmListData(VacronViewerLive.this, alarmDatas); //update data
		            if (alarmDatas.size() > 0) {
		                pushMsgIsRunning = true;
		                
		                if (currDisplayPos == -1)
		                	currDisplayPos = 0;
		                else {
		                	// Wrapping at the last index also covers a list that shrank since the
		                	// last pass, so get() stays in range. With 3 alarms the positions
		                	// shown are 0, 1, 2, 0, 1, ...
		                	if (currDisplayPos >= (alarmDatas.size()-1))
		                		currDisplayPos = 0;
		                	else
		                		currDisplayPos++;
		                }
		                
		                HashMap<String, String> tmp = alarmDatas.get(currDisplayPos);
		                
		                // DEVICE_TYPE, EVENTNUM and CHANNEL must be present in every map, since a
		                // missing key returns null and the equals call then throws.
		                if (tmp.get("DEVICE_TYPE").equals("16"))
		                {
		                	String reason = tmp.get("REASON");
		                	// Only for DEVICE_TYPE "16", events 191 and 192 get LOCATION appended
		                	// to the reason.
		                	if (tmp.get("EVENTNUM").equals("191") || tmp.get("EVENTNUM").equals("192"))
		                		reason = reason+" "+tmp.get("LOCATION");
		                	
		                	tip.setText(
		                			getResources().getString(R.string.host) + ": " + tmp.get("NAME") + ", " + 
		                			getResources().getString(R.string.PlayBackAlarmEventTimeTitle) +" "+ tmp.get("TIME") + "," +
		                			"CH " + (Integer.valueOf((tmp.get("CHANNEL").equals("")) ? "0" : tmp.get("CHANNEL")) + 1) + " \n" +
		                			getResources().getString(R.string.text_vehicle01) +tmp.get("DEVICE_ID") + "," + getResources().getString(R.string.PlayBackAlarmReasonTitle) +" "+ reason);                	}
		                else
		                	tip.setText(
			                			getResources().getString(R.string.host) + ": " + tmp.get("NAME") + ", " + 
			                			getResources().getString(R.string.PlayBackAlarmEventTimeTitle) +" "+ tmp.get("TIME") + "," +
			                			"CH " + (Integer.valueOf((tmp.get("CHANNEL").equals("")) ? "0" : tmp.get("CHANNEL")) + 1) + " \n" +
			                			getResources().getString(R.string.PlayBackAlarmReasonTitle) +" "+ tmp.get("REASON"));
		                
			            currStatus = 0;
			            time = 1000;
			            moveTip(0, 72, 0, 0);
		            }
	        	}
	            mhandler01.postDelayed(connServGetMenuCategroyData, 2 * 1000);
	            System.gc();
	        }
	    };
		
		// Handlers created in the constructor bind to the Looper of the thread running it, which
		// for an Activity is the main thread, so views may be updated in handleMessage.
		mHandler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// msg.obj must be an Object[] holding the target ImageView at index 0 and the
				// Bitmap at index 1.
				Object[] ResData = (Object[])msg.obj;

				switch (msg.what) {
				case 0: {
					((ImageView) ResData[0]).setImageBitmap((Bitmap) ResData[1]);
				}; break;
				default: break;
				}
			}
		};
		
		mHandlerRecord = new Handler() {
		      @Override
		      public void handleMessage(Message msg)
		      {
		          switch (msg.what)
		          {
		          case 0:
		              // Any exception is swallowed, including currRecTextView still being null;
		              // the toast is shown first, so it still appears.
		              try {	              	
		                  if (currVideoThread != null && currVideoThread.isRecording()) tbRec.performClick(); // time limit (RecordTimeThread): stop as the button does
		                  Toast.makeText(VacronViewerLive.this, VacronViewerLive.this.getResources().getString(R.string.record_msg2), Toast.LENGTH_SHORT).show();            	
		                  currRecTextView.setVisibility(View.GONE);
		              } catch (Exception e) {
		              }
		              break;
		          case 1:
		              try {
		            	  // Case 1 also clears the record button's selected state, and only when
		            	  // tbRec has been assigned.
		            	  if (tbRec != null)
		            		  tbRec.setSelected(false);
			              
		                  Toast.makeText(VacronViewerLive.this, VacronViewerLive.this.getResources().getString(R.string.record_msg1), Toast.LENGTH_LONG).show(); 
		                  currRecTextView.setVisibility(View.GONE);
		              } catch (Exception e) {
		              }
		              break;
		          default:
		              break;
		          }
		      }
		};
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Extras may be absent. In that case isLandscapeMode keeps its current value, and a bundle
		// without the key reads as false.
		Bundle bundle = this.getIntent().getExtras(); 
		// The screen is locked to portrait before any layout is inflated, so setContentView below
		// always inflates the portrait layout.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//固定竖屏
		// Marks that this pass comes from onCreate, not from a later lifecycle callback.
		isOnCreate = true;
		if(bundle != null)
		{ 
			isLandscapeMode = bundle.getBoolean("isLandscapeMode", false); 	 
			Log.i("!!bundle","bundle != null");
		} 
		 
		Log.i("!!", "VacronViewerLive onCreate");
		
		//确认下是否转换dvr的数据了
		saveSetData = new SaveSetData(this.getApplicationContext());
		// The device-data conversion runs only while no completion marker is stored. The marker is
		// written only after initDvrToDXDvrDeviceData returns normally. If it throws, the marker
		// stays unset and the conversion is tried again on the next launch.
		if(SettingsInfo.getIsInitChangData() == null)
		{
			try 
			{
				//只做一次转换即可	
				initDvrToDXDvrDeviceData(); 
				SettingsInfo.IsInitData("OK");
			}
			catch(Exception ee)
			{
				ee.printStackTrace();
			}
		}
		try
		{
			// Restores the last channel layout, focused slot and device name. Any null entry
			// leaves the current field value in place.
			String info = SettingsInfo.getUserChannel();
			if(info != null)
			{
				m_strChannelType = info;
			}
			info = SettingsInfo.getViewFocus();
			if(info != null)
			{
				// A stored focus that is not a number throws NumberFormatException here. That
				// jumps to the catch and also skips restoring the device name below.
				currImageViewIdx = Integer.parseInt(info);
			}
			info = SettingsInfo.getCurrDeviceName();
			if(info != null)
			{
				m_strName = (String)info;
			}
		}
		catch(Exception ex)
		{
			ex.getStackTrace();
		}
		// This runs before setContentView, so orientation-dependent state is set before views are
		// looked up.
		setIsPort();
		setContentView(R.layout.main);
	
		scrollView1 = (android.widget.ScrollView)findViewById(R.id.scrollView1);
		scrollView2 = (android.widget.ScrollView)findViewById(R.id.scrollView2);
		scrollView3 = (android.widget.ScrollView)findViewById(R.id.scrollView3);
		scrollView4 = (android.widget.ScrollView)findViewById(R.id.scrollView4);
		scrollView5 = (android.widget.ScrollView)findViewById(R.id.scrollView5);
		scrollView6 = (android.widget.ScrollView)findViewById(R.id.scrollView6);
		scrollView7 = (android.widget.ScrollView)findViewById(R.id.scrollView7);
		scrollView8 = (android.widget.ScrollView)findViewById(R.id.scrollView8);
		scrollView9 = (android.widget.ScrollView)findViewById(R.id.scrollView9);
		scrollView10 = (android.widget.ScrollView)findViewById(R.id.scrollView10);
		scrollView11 = (android.widget.ScrollView)findViewById(R.id.scrollView11);
		scrollView12 = (android.widget.ScrollView)findViewById(R.id.scrollView12);
		scrollView13 = (android.widget.ScrollView)findViewById(R.id.scrollView13);
		scrollView14 = (android.widget.ScrollView)findViewById(R.id.scrollView14);
		scrollView15 = (android.widget.ScrollView)findViewById(R.id.scrollView15);
		scrollView16 = (android.widget.ScrollView)findViewById(R.id.scrollView16);
		
		hScrollView1 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView1);
		hScrollView2 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView2);
		hScrollView3 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView3);
		hScrollView4 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView4);
		hScrollView5 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView5);
		hScrollView6 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView6);
		hScrollView7 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView7);
		hScrollView8 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView8);
		hScrollView9 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView9);
		hScrollView10 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView10);
		hScrollView11 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView11);
		hScrollView12 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView12);
		hScrollView13 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView13);
		hScrollView14 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView14);
		hScrollView15 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView15);
		hScrollView16 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView16);
		
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display dDisplay = windowManager.getDefaultDisplay();
		// Hardware decoding is turned on only from API 16 and only when both display sides are
		// over 485 px. For example, 480x800 stays off and 540x960 turns it on. Nothing here sets
		// it back to false.
		if (Build.VERSION.SDK_INT >= 16 && dDisplay.getWidth() > 485 && dDisplay.getHeight() > 485)
		{
			HWDecoder = true;
		}
	
		llayoutControl = (LinearLayout)findViewById(R.id.llayoutControl);
		
		layoutADRow = (RelativeLayout)findViewById(R.id.layoutADRow);
		
		viewPager = (ViewPager)this.findViewById(R.id.viewpager);
		// Page changes in the pager are forced to a fixed 500 ms scroll.
		setViewPagerFixedDuration(viewPager, 500);  
		
		mSurfaceView1 = (SurfaceView)findViewById(R.id.surfaceView1);
		mSurfaceView2 = (SurfaceView)findViewById(R.id.surfaceView2);
		mSurfaceView3 = (SurfaceView)findViewById(R.id.surfaceView3);
		mSurfaceView4 = (SurfaceView)findViewById(R.id.surfaceView4);
		mSurfaceView5 = (SurfaceView)findViewById(R.id.surfaceView5);
		mSurfaceView6 = (SurfaceView)findViewById(R.id.surfaceView6);
		// Slot 7 takes its surface from the view with id surfaceView22, and slot 11 below takes it
		// from surfaceView21. Keep this pairing if the layout ids are renamed.
		mSurfaceView7 = (SurfaceView)findViewById(R.id.surfaceView22);
		mSurfaceView8 = (SurfaceView)findViewById(R.id.surfaceView8);
		mSurfaceView9 = (SurfaceView)findViewById(R.id.surfaceView9);
		mSurfaceView10 = (SurfaceView)findViewById(R.id.surfaceView10);
		mSurfaceView11 = (SurfaceView)findViewById(R.id.surfaceView21);
		mSurfaceView12 = (SurfaceView)findViewById(R.id.surfaceView12);
		mSurfaceView13 = (SurfaceView)findViewById(R.id.surfaceView13);
		mSurfaceView14 = (SurfaceView)findViewById(R.id.surfaceView14);
		mSurfaceView15 = (SurfaceView)findViewById(R.id.surfaceView15);
		mSurfaceView16 = (SurfaceView)findViewById(R.id.surfaceView16);
		
        relativeLayoutStatus1 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus1);
        textStatus1_1 = (TextView)findViewById(R.id.textStatus1_1);
        textStatus1_2 = (TextView)findViewById(R.id.textStatus1_2);
        relativeLayoutStatus2 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus2);
        textStatus2_1 = (TextView)findViewById(R.id.textStatus2_1);
        textStatus2_2 = (TextView)findViewById(R.id.textStatus2_2);
        relativeLayoutStatus3 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus3);
        textStatus3_1 = (TextView)findViewById(R.id.textStatus3_1);
        textStatus3_2 = (TextView)findViewById(R.id.textStatus3_2);
        relativeLayoutStatus4 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus4);
        textStatus4_1 = (TextView)findViewById(R.id.textStatus4_1);
        textStatus4_2 = (TextView)findViewById(R.id.textStatus4_2);
        relativeLayoutStatus5 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus5);
        textStatus5_1 = (TextView)findViewById(R.id.textStatus5_1);
        textStatus5_2 = (TextView)findViewById(R.id.textStatus5_2);
        relativeLayoutStatus6 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus6);
        textStatus6_1 = (TextView)findViewById(R.id.textStatus6_1);
        textStatus6_2 = (TextView)findViewById(R.id.textStatus6_2);
        relativeLayoutStatus7 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus7);
        textStatus7_1 = (TextView)findViewById(R.id.textStatus7_1);
        textStatus7_2 = (TextView)findViewById(R.id.textStatus7_2);
        relativeLayoutStatus8 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus8);
        textStatus8_1 = (TextView)findViewById(R.id.textStatus8_1);
        textStatus8_2 = (TextView)findViewById(R.id.textStatus8_2);
        relativeLayoutStatus9 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus9);
        textStatus9_1 = (TextView)findViewById(R.id.textStatus9_1);
        textStatus9_2 = (TextView)findViewById(R.id.textStatus9_2);
        relativeLayoutStatus10 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus10);
        textStatus10_1 = (TextView)findViewById(R.id.textStatus10_1);
        textStatus10_2 = (TextView)findViewById(R.id.textStatus10_2);
        relativeLayoutStatus11 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus11);
        textStatus11_1 = (TextView)findViewById(R.id.textStatus11_1);
        textStatus11_2 = (TextView)findViewById(R.id.textStatus11_2);
        relativeLayoutStatus12 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus12);
        textStatus12_1 = (TextView)findViewById(R.id.textStatus12_1);
        textStatus12_2 = (TextView)findViewById(R.id.textStatus12_2);
        relativeLayoutStatus13 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus13);
        textStatus13_1 = (TextView)findViewById(R.id.textStatus13_1);
        textStatus13_2 = (TextView)findViewById(R.id.textStatus13_2);
        relativeLayoutStatus14 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus14);
        textStatus14_1 = (TextView)findViewById(R.id.textStatus14_1);
        textStatus14_2 = (TextView)findViewById(R.id.textStatus14_2);
        relativeLayoutStatus15 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus15);
        textStatus15_1 = (TextView)findViewById(R.id.textStatus15_1);
        textStatus15_2 = (TextView)findViewById(R.id.textStatus15_2);
        relativeLayoutStatus16 = (RelativeLayout)findViewById(R.id.relativeLayoutStatus16);
        textStatus16_1 = (TextView)findViewById(R.id.textStatus16_1);
        textStatus16_2 = (TextView)findViewById(R.id.textStatus16_2);

		// The screen width is read from the display field, not from the local dDisplay obtained
		// above.
		mScreenWidth = getWidth(display);
		mapImageView = new HashMap<Integer, ImageView>();
		
		textViewHost = (TextView)findViewById(R.id.textViewHost);
		// The host name line is shown only in portrait.
		if(!isPort)
		{
			textViewHost.setVisibility(View.GONE);
		}
		
		textViewStatus = (TextView)findViewById(R.id.textViewStatus);
		
		layoutRowViews1 = (RelativeLayout)findViewById(R.id.layoutRowViews1);
		layoutRowViews2 = (RelativeLayout)findViewById(R.id.layoutRowViews2);
		layoutRowViews3 = (RelativeLayout)findViewById(R.id.layoutRowViews3);
		layoutRowViews4 = (RelativeLayout)findViewById(R.id.layoutRowViews4);
		
		layoutPlayControl = (LinearLayout)findViewById(R.id.layoutPlayControl);
		layoutPTZControl = (RelativeLayout)findViewById(R.id.layoutPTZControl);
		
		buttonchangchannel = (ImageButton)findViewById(R.id.buttonchangchannel);
		buttonchangchannel.setOnClickListener(new ChangChannelBtnOnClick());
		
		// The control mode is reset to 0 before any buttons that depend on it are wired.
		setControlMode(0);
		
		channelBtn1 = (ImageButton)findViewById(R.id.channelBtn1);
		// Each channel button gets its own listener instance, built with this activity.
		channelBtn1.setOnClickListener(new MyChannelOnClick(this));
		channelBtn2 = (ImageButton)findViewById(R.id.channelBtn2);
		channelBtn2.setOnClickListener(new MyChannelOnClick(this));
		channelBtn3 = (ImageButton)findViewById(R.id.channelBtn3);
		channelBtn3.setOnClickListener(new MyChannelOnClick(this));
		channelBtn4 = (ImageButton)findViewById(R.id.channelBtn4);
		channelBtn4.setOnClickListener(new MyChannelOnClick(this));
		channelBtn5 = (ImageButton)findViewById(R.id.channelBtn5);
		channelBtn5.setOnClickListener(new MyChannelOnClick(this));
		channelBtn6 = (ImageButton)findViewById(R.id.channelBtn6);
		channelBtn6.setOnClickListener(new MyChannelOnClick(this));
		channelBtn7 = (ImageButton)findViewById(R.id.channelBtn7);
		channelBtn7.setOnClickListener(new MyChannelOnClick(this));
		channelBtn8 = (ImageButton)findViewById(R.id.channelBtn8);
		channelBtn8.setOnClickListener(new MyChannelOnClick(this));
		channelBtn9 = (ImageButton)findViewById(R.id.channelBtn9);
		channelBtn9.setOnClickListener(new MyChannelOnClick(this));
		channelBtn10 = (ImageButton)findViewById(R.id.channelBtn10);
		channelBtn10.setOnClickListener(new MyChannelOnClick(this));
		channelBtn11 = (ImageButton)findViewById(R.id.channelBtn11);
		channelBtn11.setOnClickListener(new MyChannelOnClick(this));
		channelBtn12 = (ImageButton)findViewById(R.id.channelBtn12);
		channelBtn12.setOnClickListener(new MyChannelOnClick(this));
		channelBtn13 = (ImageButton)findViewById(R.id.channelBtn13);
		channelBtn13.setOnClickListener(new MyChannelOnClick(this));
		channelBtn14 = (ImageButton)findViewById(R.id.channelBtn14);
		channelBtn14.setOnClickListener(new MyChannelOnClick(this));
		channelBtn15 = (ImageButton)findViewById(R.id.channelBtn15);
		channelBtn15.setOnClickListener(new MyChannelOnClick(this));
		channelBtn16 = (ImageButton)findViewById(R.id.channelBtn16);
		channelBtn16.setOnClickListener(new MyChannelOnClick(this));
		
		btnMAP = (ImageButton)findViewById(R.id.buttonMAP);
		ButtonDownUpUtil.setButtonStateChangeListener(btnMAP);
		btnMAP.setOnClickListener(new GetGPSPosOnClick());
		
		ib_Control = (ImageButton)findViewById(R.id.buttonControl);
		ib_Control.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				gotoControl();
			}
		});
		// Returning false lets the click listener still fire. The touch handler only swaps the
		// pressed and released image.
		ib_Control.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					ib_Control.setImageResource(R.drawable.control_down);
					break;
				case MotionEvent.ACTION_UP:
					ib_Control.setImageResource(R.drawable.control_up);
					break;
				}
				return false;
			}
		});
		
		ib_Control_back = (ImageButton)findViewById(R.id.ib_control_back);
		ib_Control_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				exitControl();
				
			}
		});
		ib_Control_back.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					ib_Control_back.setImageResource(R.drawable.control_back_down);
					break;
				case MotionEvent.ACTION_UP:
					ib_Control_back.setImageResource(R.drawable.control_back_up);
					break;
				}
				return false;
			}
		});
		
		ib_Control_up = (ImageButton)findViewById(R.id.ib_control_up);
		ib_Control_up.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				upForControl();	
			}
		});
		ib_Control_up.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					ib_Control_up.setImageResource(R.drawable.control_u_down);
					break;
				case MotionEvent.ACTION_UP:
					ib_Control_up.setImageResource(R.drawable.control_u_ip);
					break;
				}
				return false;
			}
		});
		
		ib_Control_stop = (ImageButton)findViewById(R.id.ib_control_stop);
		ib_Control_stop.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				stopForControl();
			}
		});
		ib_Control_stop.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					ib_Control_stop.setImageResource(R.drawable.control_s_down);
					break;
				case MotionEvent.ACTION_UP:
					ib_Control_stop.setImageResource(R.drawable.control_s_up);
					break;
				}
				return false;
			}
		});
		
		ib_Control_down = (ImageButton)findViewById(R.id.ib_control_down);
		ib_Control_down.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				downForControl();
			}
		});
		ib_Control_down.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					ib_Control_down.setImageResource(R.drawable.control_d_down);
					break;
				case MotionEvent.ACTION_UP:
					ib_Control_down.setImageResource(R.drawable.control_d_up);
					break;
				}
				return false;
			}		
		});
		
		btnViewFullScreen = (ImageButton)findViewById(R.id.btnViewFullScreen);
		ButtonDownUpUtil.setButtonStateChangeListener(btnViewFullScreen);
		btnViewFullScreen.setOnClickListener(new FullScreenOnClick());
		
		GPSBtn1 = (ImageButton)findViewById(R.id.gpsBtn1);
		GPSBtn1.setOnClickListener(new GetGPSPosOnClick());
		GPSBtn1.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					GPSBtn1.setImageResource(R.drawable.addlbsdow);
					break;
				case MotionEvent.ACTION_UP:
					GPSBtn1.setImageResource(R.drawable.addlbs);
					break;
				}
				return false;
			}
		});
		
		// All four restore buttons share the same restore behaviour, each through its own listener
		// instance.
		restoreScreenBtn1 = (ImageButton)findViewById(R.id.restoreScreenBtn1);
		restoreScreenBtn1.setOnClickListener(new RestoreScreenOnClick());
		restoreScreenBtn2 = (ImageButton)findViewById(R.id.restoreScreenBtn2);
		restoreScreenBtn2.setOnClickListener(new RestoreScreenOnClick());
		restoreScreenBtn3 = (ImageButton)findViewById(R.id.restoreScreenBtn3);
		restoreScreenBtn3.setOnClickListener(new RestoreScreenOnClick());
		restoreScreenBtn4 = (ImageButton)findViewById(R.id.restoreScreenBtn4);
		restoreScreenBtn4.setOnClickListener(new RestoreScreenOnClick());
		
		btnView1 = (ImageButton)findViewById(R.id.btnView1);
		ButtonDownUpUtil.setButtonStateChangeListener(btnView1);
		// Single view uses channel type "1" and keeps the current focus. prevMultiChannelType is
		// set to 1 only on this path.
		btnView1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				m_strChannelType = String.valueOf(1);
				setAllPlay();
				prevMultiChannelType = 1;
				initSpinnerSelection1();
				setCurrImageView(currImageViewIdx);
				channelSpinner = false;
			}		
		});
		btnView1.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					btnView1.setImageResource(R.drawable.image1dow);
					break;
				case MotionEvent.ACTION_UP:
					btnView1.setImageResource(R.drawable.image1);
					break;
				}
				return false;
			}
		});
		btnView4 = (ImageButton)findViewById(R.id.btnView4);
		ButtonDownUpUtil.setButtonStateChangeListener(btnView4);
		btnView4.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The 4-view layout uses type "41" and the 9-view layout uses type "99". Both move
				// the focus back to slot 1.
				m_strChannelType = "41";
				setAllPlay();
				initSpinnerSelection4();
				setCurrImageView(1);
				channelSpinner = false;
			}		
		});
		btnView4.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					btnView4.setImageResource(R.drawable.image4dow);
					break;
				case MotionEvent.ACTION_UP:
					btnView4.setImageResource(R.drawable.image4);
					break;
				}
				return false;
			}
		});
		btnView9 = (ImageButton)findViewById(R.id.btnView9);
		ButtonDownUpUtil.setButtonStateChangeListener(btnView9);
		btnView9.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				m_strChannelType = "99";
				setAllPlay();
				initSpinnerSelection9();
				setCurrImageView(1);
				channelSpinner = false;
			}		
		});
		btnView9.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					btnView9.setImageResource(R.drawable.image9dow);
					break;
				case MotionEvent.ACTION_UP:
					btnView9.setImageResource(R.drawable.image9);
					break;
				}
				return false;
			}
		});
		btnView16 = (ImageButton)findViewById(R.id.btnView16);
		ButtonDownUpUtil.setButtonStateChangeListener(btnView16);
		// The 16-view button is wired for its pressed image but does nothing on click.
		btnView16.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//不显示16画面	
			}		
		});

		buttonGotoPTZ = (ImageButton)findViewById(R.id.buttonPTZ);
		buttonGotoPTZ.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				gotoPTZ();
			}
			
		});
		buttonGotoPTZ.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					buttonGotoPTZ.setImageResource(R.drawable.btnptzdow);
					break;
				case MotionEvent.ACTION_UP:
					buttonGotoPTZ.setImageResource(R.drawable.btnptz);
					break;
				}
				return false;
			}
		});
		
		buttonplaystop = (ImageButton)findViewById(R.id.buttonplaystop);
		buttonplaystop.setOnClickListener(new PlayStopOnclick());
		imageView1 = (ImageView)findViewById(R.id.ivRight);
		imageView1.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(1, imageView1);
		// A second tap on the same image within 500 ms counts as a double tap. With a last tap at
		// t=1000, a tap at t=1400 passes because 1000 >= 900. A tap at t=1600 fails because 1000 <
		// 1100, and it only moves the focus.
		imageView1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					// Channel types below 41 mean single view, so a double tap leaves single view.
					// Types 41 and above ("41", "99") are multi-view, so a double tap enters
					// single view on this slot. A non-numeric channel type throws here.
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(1);
				}
				// The time and view are recorded after every tap, double or not. A third quick tap
				// therefore counts as another double tap against the second one.
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView2 = (ImageView)findViewById(R.id.iv02);
		imageView2.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(2, imageView2);
		imageView2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(2);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView3 = (ImageView)findViewById(R.id.iv03);
		imageView3.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(3, imageView3);
		imageView3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(3);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView4 = (ImageView)findViewById(R.id.iv04);
		imageView4.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(4, imageView4);
		imageView4.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(4);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView5 = (ImageView)findViewById(R.id.imageView5);
		imageView5.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(5, imageView5);
		imageView5.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(5);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView6 = (ImageView)findViewById(R.id.imageView6);
		imageView6.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(6, imageView6);
		imageView6.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(6);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView7 = (ImageView)findViewById(R.id.imageView7);
		imageView7.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(7, imageView7);
		imageView7.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(7);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView8 = (ImageView)findViewById(R.id.imageView8);
		imageView8.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(8, imageView8);
		imageView8.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(8);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView9 = (ImageView)findViewById(R.id.imageView9);
		imageView9.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(9, imageView9);
		imageView9.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(9);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView10 = (ImageView)findViewById(R.id.imageView10);
		imageView10.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(10, imageView10);
		imageView10.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(10);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView11 = (ImageView)findViewById(R.id.imageView11);
		imageView11.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(11, imageView11);
		imageView11.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(11);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView12 = (ImageView)findViewById(R.id.imageView12);
		imageView12.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(12, imageView12);
		imageView12.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(12);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView13 = (ImageView)findViewById(R.id.imageView13);
		imageView13.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(13, imageView13);
		imageView13.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(13);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView14 = (ImageView)findViewById(R.id.imageView14);
		imageView14.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(14, imageView14);
		imageView14.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(14);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView15 = (ImageView)findViewById(R.id.imageView15);
		imageView15.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(15, imageView15);
		imageView15.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(15);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		imageView16 = (ImageView)findViewById(R.id.imageView16);
		imageView16.setScaleType(ScaleType.FIT_XY);
		mapImageView.put(16, imageView16);
		imageView16.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long newTime = System.currentTimeMillis();
				if(pressedImageViewTime >= (newTime - 500) && (pressedImageView == (ImageView)v))
				{
					if (Integer.valueOf(m_strChannelType).intValue() < 41) {
						imageOutSingle();
					} else {
						imageIntoSingle();
					}
				}
				else
				{
					setCurrImageView(16);
				}
				pressedImageView = (ImageView)v;
				pressedImageViewTime = newTime;
			}
		});
		
		// Pinch and pan are handled on both the still image and the video surface of each slot.
		// Both use the same pair of scroll containers, so the zoom state follows the slot and not
		// the view type.
		imageView1.setOnTouchListener(new ViewZoom(this, imageView1, scrollView1, hScrollView1));
		imageView2.setOnTouchListener(new ViewZoom(this, imageView2, scrollView2, hScrollView2));
		imageView3.setOnTouchListener(new ViewZoom(this, imageView3, scrollView3, hScrollView3));
		imageView4.setOnTouchListener(new ViewZoom(this, imageView4, scrollView4, hScrollView4));
		imageView5.setOnTouchListener(new ViewZoom(this, imageView5, scrollView5, hScrollView5));
		imageView6.setOnTouchListener(new ViewZoom(this, imageView6, scrollView6, hScrollView6));
		imageView7.setOnTouchListener(new ViewZoom(this, imageView7, scrollView7, hScrollView7));
		imageView8.setOnTouchListener(new ViewZoom(this, imageView8, scrollView8, hScrollView8));
		imageView9.setOnTouchListener(new ViewZoom(this, imageView9, scrollView9, hScrollView9));
		imageView10.setOnTouchListener(new ViewZoom(this, imageView10, scrollView10, hScrollView10));
		imageView11.setOnTouchListener(new ViewZoom(this, imageView11, scrollView11, hScrollView11));
		imageView12.setOnTouchListener(new ViewZoom(this, imageView12, scrollView12, hScrollView12));
		imageView13.setOnTouchListener(new ViewZoom(this, imageView13, scrollView13, hScrollView13));
		imageView14.setOnTouchListener(new ViewZoom(this, imageView14, scrollView14, hScrollView14));
		imageView15.setOnTouchListener(new ViewZoom(this, imageView15, scrollView15, hScrollView15));
		imageView16.setOnTouchListener(new ViewZoom(this, imageView16, scrollView16, hScrollView16));
		mSurfaceView1.setOnTouchListener(new ViewZoom(this, mSurfaceView1, scrollView1, hScrollView1));
		mSurfaceView2.setOnTouchListener(new ViewZoom(this, mSurfaceView2, scrollView2, hScrollView2));
		mSurfaceView3.setOnTouchListener(new ViewZoom(this, mSurfaceView3, scrollView3, hScrollView3));
		mSurfaceView4.setOnTouchListener(new ViewZoom(this, mSurfaceView4, scrollView4, hScrollView4));
		mSurfaceView5.setOnTouchListener(new ViewZoom(this, mSurfaceView5, scrollView5, hScrollView5));
		mSurfaceView6.setOnTouchListener(new ViewZoom(this, mSurfaceView6, scrollView6, hScrollView6));
		mSurfaceView7.setOnTouchListener(new ViewZoom(this, mSurfaceView7, scrollView7, hScrollView7));
		mSurfaceView8.setOnTouchListener(new ViewZoom(this, mSurfaceView8, scrollView8, hScrollView8));
		mSurfaceView9.setOnTouchListener(new ViewZoom(this, mSurfaceView9, scrollView9, hScrollView9));
		mSurfaceView10.setOnTouchListener(new ViewZoom(this, mSurfaceView10, scrollView10, hScrollView10));
		mSurfaceView11.setOnTouchListener(new ViewZoom(this, mSurfaceView11, scrollView11, hScrollView11));
		mSurfaceView12.setOnTouchListener(new ViewZoom(this, mSurfaceView12, scrollView12, hScrollView12));
		mSurfaceView13.setOnTouchListener(new ViewZoom(this, mSurfaceView13, scrollView13, hScrollView13));
		mSurfaceView14.setOnTouchListener(new ViewZoom(this, mSurfaceView14, scrollView14, hScrollView14));
		mSurfaceView15.setOnTouchListener(new ViewZoom(this, mSurfaceView15, scrollView15, hScrollView15));
		mSurfaceView16.setOnTouchListener(new ViewZoom(this, mSurfaceView16, scrollView16, hScrollView16));
		tvRec1 = (TextView)findViewById(R.id.textRec1);
		tvRec2 = (TextView)findViewById(R.id.textRec2);
		tvRec3 = (TextView)findViewById(R.id.textRec3);
		tvRec4 = (TextView)findViewById(R.id.textRec4);
		tvRec5 = (TextView)findViewById(R.id.textRec5);
		tvRec6 = (TextView)findViewById(R.id.textRec6);
		tvRec7 = (TextView)findViewById(R.id.textRec7);
		tvRec8 = (TextView)findViewById(R.id.textRec8);
		tvRec9 = (TextView)findViewById(R.id.textRec9);
		tvRec10 = (TextView)findViewById(R.id.textRec10);
		tvRec11 = (TextView)findViewById(R.id.textRec11);
		tvRec12 = (TextView)findViewById(R.id.textRec12);
		tvRec13 = (TextView)findViewById(R.id.textRec13);
		tvRec14 = (TextView)findViewById(R.id.textRec14);
		tvRec15 = (TextView)findViewById(R.id.textRec15);
		tvRec16 = (TextView)findViewById(R.id.textRec16);
		
		layoutImageView1 = (RelativeLayout)findViewById(R.id.layoutImageView1);
		layoutImageView2 = (RelativeLayout)findViewById(R.id.layoutImageView2);
		layoutImageView3 = (RelativeLayout)findViewById(R.id.layoutImageView3);
		layoutImageView4 = (RelativeLayout)findViewById(R.id.layoutImageView4);
		layoutImageView5 = (RelativeLayout)findViewById(R.id.layoutImageView5);
		layoutImageView6 = (RelativeLayout)findViewById(R.id.layoutImageView6);
		layoutImageView7 = (RelativeLayout)findViewById(R.id.layoutImageView7);
		layoutImageView8 = (RelativeLayout)findViewById(R.id.layoutImageView8);
		layoutImageView9 = (RelativeLayout)findViewById(R.id.layoutImageView9);
		layoutImageView10 = (RelativeLayout)findViewById(R.id.layoutImageView10);
		layoutImageView11 = (RelativeLayout)findViewById(R.id.layoutImageView11);
		layoutImageView12 = (RelativeLayout)findViewById(R.id.layoutImageView12);
		layoutImageView13 = (RelativeLayout)findViewById(R.id.layoutImageView13);
		layoutImageView14 = (RelativeLayout)findViewById(R.id.layoutImageView14);
		layoutImageView15 = (RelativeLayout)findViewById(R.id.layoutImageView15);
		layoutImageView16 = (RelativeLayout)findViewById(R.id.layoutImageView16);

        // getting device current language
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        // The device language is kept for use elsewhere in the activity.
        language = conf.locale.getLanguage();
        
        spinnerChannel = (Spinner)findViewById(R.id.spinnerChannel);
        mAdapterChannel = new ArrayAdapter<String>(this, R.layout.myspinner);
        mAdapterChannel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerChannel.setAdapter(mAdapterChannel);
        spinnerChannel.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.gc();
				return true;
			}
        });
        spinnerChannel.setOnItemSelectedListener(new MyChannelOnItemSelectedListener(this));
        // This replaces the touch listener set just above, since a view holds one touch listener.
        // Each touch event turns isSetBitmap off and starts its own thread that turns it back on
        // after 1 s, including when that thread is interrupted. Returning false lets the spinner
        // still open.
        spinnerChannel.setOnTouchListener(new OnTouchListener() {
        	@Override
			public boolean onTouch(View v, MotionEvent event) {
				isSetBitmap = false;
				new Thread() {
					public void run() {
						try {

							sleep(1000);
							isSetBitmap = true;
						} catch (InterruptedException e) {
							e.printStackTrace();
							isSetBitmap = true;
						}
					}
				}.start();
				return false;
			}
        });
        tbRec = (ImageButton) findViewById(R.id.buttonRecord);
        tbRec.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The button's selected state tracks whether a recording is running. Unselected
				// means the click starts one.
				if(!v.isSelected())
				{		
					// A new recording starts only when the previous stop has finished its wait, a
					// video thread exists, and that thread is neither recording nor writing an
					// MP4. Otherwise a toast explains why nothing happened.
					if (isReadyRecord) 
					{
						if (null != currVideoThread
								&& !currVideoThread.isRecording() && !currVideoThread.getIsSaveToMP4())
						{
							startRecord();
							tbRec.setSelected(true);
	                        // Any leftover timer is closed and interrupted before a new one is
	                        // created for this recording.
	                        if (recordTimeThread != null) {              
	                            recordTimeThread.closeRecord();
	                            recordTimeThread.interrupt();
	                            recordTimeThread = null;
	                        }
	                        recordTimeThread = new RecordTimeThread(mHandlerRecord);
	                        recordTimeThread.start();
						}
	                    else
	                    {
	            			Toast.makeText(VacronViewerLive.this, getResources().getString(R.string.record_msg1),
	    							Toast.LENGTH_SHORT).show();
	                    }
					}
					else
					{
						Toast.makeText(VacronViewerLive.this, getResources().getString(R.string.pleasewait),
								Toast.LENGTH_SHORT).show();
					}
				}
				else
				{  
					if(recordTimeThread != null)
					{              
						recordTimeThread.closeRecord();
						recordTimeThread.interrupt();
						recordTimeThread = null;
                    }
					// New recordings are blocked until the background stop below has run and
					// waited 2 s. This spaces out stop and start requests to the video thread.
					isReadyRecord = false;
					tbRec.setSelected(false);				
					// stopRecord runs off the UI thread, so the click handler returns right away.
					new Thread(new Runnable(){

						@Override
						public void run() {
							try {
								stopRecord();
								Thread.sleep(2000);
								isReadyRecord = true;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}							
						}						
					}).start();		
				}
			}       	
        });        
        buttonReconnect = (ImageButton)findViewById(R.id.buttonReconnect);
        buttonReconnect.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The selected state decides the action. Selected restarts all slots, reconnects
				// and restores the focus. Unselected stops audio and video and clears the
				// play/stop and change-channel buttons.
				if(v.isSelected()){
					setAllPlay();
			        reconnect(true);
			        setCurrImageView(currImageViewIdx);
				}else{
					setAllStop();		
					stopAudio();
					stopVideo(true);
			        buttonplaystop.setSelected(false);
			        buttonchangchannel.setSelected(false);
				}				
			}        	
        });
        buttonSnapshot = (ImageButton)findViewById(R.id.buttonSnapshot);
        ButtonDownUpUtil.setButtonStateChangeListener(buttonSnapshot);
        buttonSnapshot.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				snapshot();
			}        	
        });
		buttonSnapshot.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					buttonSnapshot.setImageResource(R.drawable.snapshotdow);
					break;
				case MotionEvent.ACTION_UP:
					buttonSnapshot.setImageResource(R.drawable.snapshot);
					break;
				}
				return false;
			}
		});
        tvIris = (TextView)findViewById(R.id.textViewIris);
        tvFocus = (TextView)findViewById(R.id.textViewFocus);
        
        layoutPTZControlTop = (RelativeLayout)findViewById(R.id.layoutPTZControlZFIRow0);
        buttonExitPTZ = (Button)findViewById(R.id.buttonPtzBack);
        buttonExitPTZ.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				exitPTZ();
			}         	
        });
        
        buttonPtzUp = (Button)findViewById(R.id.buttonPtzUp);
        buttonPtzUp.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// PTZ commands are sent by device type: 1, 2, 3, 4, 5 and 11 each have their own
				// command set. Any other type makes the button do nothing. The zoom, focus and
				// iris controls below use the same mapping.
				switch(PTZDeviceType)
				{
				case 1:
					ptzUp();
					break;
				case 2:
					ptzUpForVDVR();
					break;
				case 3:
					ptzUpForIPCAM();
					break;
				case 4:
					ptzUpForNVR();
					break;
				case 5:
					ptzUpForDX();
					break;
				case 11:
					ptzUpForwinnvr();
					break;
				}				
			}         	
        });
        
        buttonPtzDown = (Button)findViewById(R.id.buttonPtzDown);
        buttonPtzDown.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(PTZDeviceType)
				{
				case 1:
			        ptzDown();
					break;
				case 2:
			        ptzDowForVDVR();
					break;
				case 3:
					ptzDownForIPCAM();
					break;
				case 4:
			        ptzDownForNVR();
					break;
				case 5:
			        ptzDownForDX();
					break;		
				case 11:
			        ptzDowForwinnvr();
					break;	
				}				
			}         	
        });
        
        buttonPtzLeft = (Button)findViewById(R.id.buttonPtzLeft);
        buttonPtzLeft.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(PTZDeviceType)
				{
				case 1:
					ptzLeft();
					break;
				case 2:
					ptzLeftForVDVR();
					break;
				case 3:
					ptzLeftForIPCAM();
					break;
				case 4:
					ptzLeftForNVR();
					break;
				case 5:
					ptzLeftForDX();
					break;
				case 11:
					ptzLeftForwinnvr();
					break;
				}				
			}         	
        });
        
        buttonPtzRight = (Button)findViewById(R.id.buttonPtzRight);
        buttonPtzRight.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(PTZDeviceType)
				{
				case 1:
					ptzRight();
					break;
				case 2:
					ptzRightForVDVR();
					break;
				case 3:
					ptzRightForIPCAM();
					break;
				case 4:
			        ptzRightForNVR();
					break;
				case 5:
			        ptzRightForDX();
					break;
				case 11:
					ptzRightForwinnvr();
					break;
				}				
			}         	
        });
        
        tbPtzAutoPan = (ToggleButton)findViewById(R.id.toggleButtonPtzAutoPan);
        tbPtzAutoPan.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Auto-pan has no case for types 2 and 4, so those types send nothing.
				// isAutoPanOpened still follows the toggle's checked state.
				switch(PTZDeviceType)
				{
				case 1:
					ptzAutoPan();
					break;
				case 3:
					ptzAutoPanForIPCAM();
					break;
				case 5:
					ptzAutoPanForDX();
					break;
				case 11:
					ptzAutoPanForwinnvr();
					break;
				}			
				isAutoPanOpened = tbPtzAutoPan.isChecked();
			}         	
        });
        
        spinnerPtzGoto = (Spinner)findViewById(R.id.spinnerPtzGotoPreset);
        mAdapterPtzGoto = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        mAdapterPtzGoto.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPtzGoto.setAdapter(mAdapterPtzGoto);
        spinnerPtzGoto.setOnItemSelectedListener(new MyPtzGotoOnItemSelectedListener(this));
        // This is called after the adapter and listener are attached, so the initial selection
        // goes through the preset adapter.
        initSpinnerPtzGotoSelection();
        
        zcZoom = (ZoomControls)findViewById(R.id.zoomControlsZoom);
        zcZoom.setOnZoomInClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(PTZDeviceType)
				{
				case 1:
					ptzZoom(true);
					break;
				case 2:
					ptzZoomInForVDVR();
					break;
				case 3:
					ptzZoomInForIPCAM();
					break;
				case 4:
					ptzZoomInForNVR();
					break;
				case 5:
					ptzZoomForDX(true);
					break;
				case 11:
					ptzZoomInForwinnvr();
					break;
				}				
			}         	
        });
        zcZoom.setOnZoomOutClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(PTZDeviceType)
				{
				case 1:
					ptzZoom(false);
					break;
				case 2:
					ptzZoomOutForVDVR();
					break;
				case 3:
					ptzZoomOutForIPCAM();
					break;
				case 4:
					ptzZoomOutForNVR();
					break;	
				case 5:
					ptzZoomForDX(false);
					break;
				case 11:
					ptzZoomOutForwinnvr();
					break;
				}				
			}         	
        });     
        
        zcFocus = (ZoomControls)findViewById(R.id.zoomControlsFocus);
        zcFocus.setOnZoomInClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(PTZDeviceType)
				{
				case 1:
					ptzFocus(true);
					break;
				case 2:
					ptzFocusNearForVDVR();
					break;
				case 3:
					ptzFocusNearForIPCAM();
					break;
				case 4:
					ptzFocusNearForNVR();
					break;
				case 5:
					ptzFocusForDX(true);
					break;
				case 11:
					ptzFocusNearForwinnvr();
					break;
				}				
			}         	
        });
        zcFocus.setOnZoomOutClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(PTZDeviceType)
				{
				case 1:
					ptzFocus(false);
					break;
				case 2:
					ptzFocusFarForVDVR();
					break;
				case 3:
					ptzFocusFarForIPCAM();
					break;
				case 4:
					ptzFocusFarForNVR();
					break;
				case 5:
					ptzFocusForDX(false);
					break;
				case 11:
					ptzFocusFarForwinnvr();
					break;
				}				
			}         	
        });     
        
        zcIris = (ZoomControls)findViewById(R.id.zoomControlsIris);
        zcIris.setOnZoomInClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(PTZDeviceType)
				{
				case 1:
					ptzIris(true);
					break;
				case 2:
					ptzIRISOpenForVDVR();
					break;
				case 3:
					ptzIRISOpenForIPCAM();
					break;
				case 4:
					ptzIRISOpenForNVR();
					break;
				case 5:
					ptzIrisForDX(true);
					break;
				case 11:
					ptzIRISOpenForwinnvr();
					break;
				}				
			}         	
        });
        zcIris.setOnZoomOutClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(PTZDeviceType)
				{
				case 1:
					ptzIris(false);
					break;
				case 2:
					 ptzIRISCloseForVDVR();
					break;
				case 3:
					 ptzIRISCloseForIPCAM();
					break;
				case 4:
					 ptzIRISCloseForNVR();
					break;
				case 5:
					ptzIrisForDX(false);
					break;
				case 11:
					 ptzIRISCloseForwinnvr();
					break;
				}				
			}         	
        });    
        
        // This runs after every view is bound, because the channel selection it sets can call into
        // play and focus code that uses them.
        reSetSelectInitSpinnerChannel();
        // 直播画面中的推送消息文字
        tip = (TextView) findViewById(R.id.tvLiveAlarmMsg);
        tip.setTextColor(Color.WHITE);
        tip.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens until at least one alarm is queued. currDisplayPos must be a
                // valid index into alarmDatas.
                if(alarmDatas.size() > 0)
                {
                    HashMap<String, String> tmp = alarmDatas.get(currDisplayPos);
                    // The alarm is marked read before choosing between playback and a toast, so it
                    // is marked read even if parsing fails below.
                    Util.updateIsReadField(VacronViewerLive.this, tmp.get("ADDRESS"),tmp.get("TIME"),tmp.get("CHANNEL"),tmp.get("STREAMPORT"),tmp.get("DEVICE_ID"));
                    // Only alarms that pass checkPushVideoPlayBack for their device type and event
                    // number open playback. All others just repeat the tip text as a long toast.
                    if (Util.checkPushVideoPlayBack(tmp.get("DEVICE_TYPE"),tmp.get("EVENTNUM"))) {
                        // applyPattern replaces the default locale pattern. Alarm TIME values must
                        // be in yyyy-MM-dd HH:mm:ss form, or parse throws and only a log line is
                        // written.
                        SimpleDateFormat sdf = new SimpleDateFormat();
                        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date dtS = sdf.parse(tmp.get("TIME"));
                            Calendar calendarS = Calendar.getInstance();
                            calendarS.setTime(dtS);
                            // The playback window opens 8 s before the alarm and closes 25 s after
                            // it. An alarm at 08:00:00 gives 07:59:52 to 08:00:25, and the
                            // calendar carries the change across minute, hour and day boundaries.
                            calendarS.add(Calendar.SECOND, -8);
                            Date tdtS = calendarS.getTime();
                            String startTime = new String(sdf.format(tdtS));
                            Date dt = sdf.parse(tmp.get("TIME"));
                            //Calendar主要是用来设置和获取日期的，这里用它来加上超时时间
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(dt);
                            // 结束时间加25S
                            calendar.add(Calendar.SECOND, 25);
                            //Calendar类的getTime()返回的是Date类型
                            Date tdt = calendar.getTime();
                            //将结束时间保存到字符串endTime中。
                            String endTime = new String(sdf.format(tdt));
                            //开始录像回放
                            Intent playback = new Intent(VacronViewerLive.this,
                                    VacronViewerPlayBack.class);
                            // The playback screen reads these extra keys by name, so they must
                            // match there exactly. Values come straight from the alarm record and
                            // may be null if a key is absent.
                            playback.putExtra("StartDatTime", startTime);
                            playback.putExtra("EndDatTime", endTime);
                            playback.putExtra("IPAddress",tmp.get("ADDRESS"));
                            playback.putExtra("Stream_Port", tmp.get("STREAMPORT"));
                            playback.putExtra("Account", tmp.get("ACCOUNT"));
                            playback.putExtra("Password", tmp.get("PASSWORD"));
                            playback.putExtra("Channel", tmp.get("CHANNEL"));
                            playback.putExtra("deviceName", tmp.get("NAME"));
                            playback.putExtra("deviceType",tmp.get("DEVICE_TYPE"));
                            playback.putExtra("UID", "-1".equals(tmp.get("STREAMPORT")) ? tmp.get("ADDRESS") : "");
                            playback.putExtra("ISP2P", "-1".equals(tmp.get("STREAMPORT")) ? "Y" : "N");
                            startActivity(playback);
                        }catch (Exception e) {
                        	Log.e("TAG", "playBackVideo:"+e.getMessage());
    					}
                    }else {
                      //在直播界面上，弹出该推送信息。
                        Toast.makeText(VacronViewerLive.this, tip.getText(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
	}

	public boolean checkSingleVideoAndAndroid41()
	{
		boolean rtnValue = false;
		if (HWDecoder == true) {
			// Throws NumberFormatException if m_strChannelType is not numeric. The default "99"
			// makes this false, so the result is true only with the hardware decoder on and a type
			// below 41.
			if (Integer.valueOf(m_strChannelType).intValue() < 41) {
				rtnValue = true;
			}
		}
		return rtnValue;
	}

	// Ids 1 to 16 map to the matching surface. Any other id returns null and also clears
	// currmSurfaceView.
	public SurfaceView initSingleHWMediaDecoder(int videoID) {
		SurfaceView mmSurfaceView = null;

		switch (videoID) {
		case 1:
			mmSurfaceView = mSurfaceView1;
			break;
		case 2:
			mmSurfaceView = mSurfaceView2;
			break;
		case 3:
			mmSurfaceView = mSurfaceView3;
			break;
		case 4:
			mmSurfaceView = mSurfaceView4;
			break;
		case 5:
			mmSurfaceView = mSurfaceView5;
			break;
		case 6:
			mmSurfaceView = mSurfaceView6;
			break;
		case 7:
			mmSurfaceView = mSurfaceView7;
			break;
		case 8:
			mmSurfaceView = mSurfaceView8;
			break;
		case 9:
			mmSurfaceView = mSurfaceView9;
			break;
		case 10:
			mmSurfaceView = mSurfaceView10;
			break;
		case 11:
			mmSurfaceView = mSurfaceView11;
			break;
		case 12:
			mmSurfaceView = mSurfaceView12;
			break;
		case 13:
			mmSurfaceView = mSurfaceView13;
			break;
		case 14:
			mmSurfaceView = mSurfaceView14;
			break;
		case 15:
			mmSurfaceView = mSurfaceView15;
			break;
		case 16:
			mmSurfaceView = mSurfaceView16;
			break;
		default:
			break;
		}
		currmSurfaceView = mmSurfaceView;
		return mmSurfaceView;
	}

	// True only for type 1. A null settings object, an unparseable type or any other exception
	// gives false.
	private boolean showPlayBackVideo(SettingsInfo _settingsInfo){
		boolean result = true;
		try
		{
			if(_settingsInfo != null) 
			{
				if(Integer.valueOf(_settingsInfo.getType()) == 1)
				{
										
				}
				else
				{
					result= false;
				}
				
			}
			else
			{
				result= false;
			}
		} catch(Exception e)
		{
			e.getStackTrace();	
			result=false;
		}
		return result;
	}

	// This only ever makes the button visible and never hides it. A null settings object ends up
	// as false through the catch.
	private boolean showPlayBackBtn(SettingsInfo _settingsInfo,ImageButton _imageButton){
		boolean result = true;
		try
		{
			if(Integer.valueOf(_settingsInfo.getType()) == 1)
			{
				_imageButton.setVisibility(View.VISIBLE);
								
			}
			else
			{
				result= false;
			}
		} catch(Exception e)
		{
			e.getStackTrace();	
			result=false;
		}
		return result;
	}

	private void closeSettingBtn(){
		buttonGotoPTZ.setVisibility(View.INVISIBLE);
		btnMAP.setVisibility(View.INVISIBLE);
		ib_Control.setVisibility(View.INVISIBLE);
	}

	private void isOpenAudio(SettingsInfo _settingsInfo,int imageVirwindex){
		try {
			// Runs before the type checks so that any earlier audio task is stopped even when this
			// call returns early.
			stopAudio();
			int iType;
			if (_settingsInfo.getType() == null || _settingsInfo.getType().equalsIgnoreCase("null") || _settingsInfo.getType().equalsIgnoreCase("")) {
				return;
			}
			iType = Integer.parseInt(_settingsInfo.getType());
			if (_settingsInfo.getIsClickAudio() == null || _settingsInfo.getIsClickAudio().equals("")) {
				// Writes the default back into the shared settings object, so later reads see
				// "stop".
				_settingsInfo.setIsClickAudio("stop");
			}
			if ((_settingsInfo.getIsClickAudio().equals("play") && iType == 5) || 
					(_settingsInfo.getIsClickAudio().equals("play") && iType == 4) || 
					(_settingsInfo.getIsClickAudio().equals("play") && iType == 10) ||
					(_settingsInfo.getIsClickAudio().equals("play") && iType == 6) ||
					(_settingsInfo.getIsClickAudio().equals("play") && iType == 2) || 
					(_settingsInfo.getIsClickAudio().equals("play") && iType == 13)) {
				m_bIsOpenAudio = true;
				Log.i("TAG", "audio on");
				
			} else {
				m_bIsOpenAudio = false;
			}
			if (m_bIsOpenAudio == true) {
				// currChannel is one-based, so the thread gets the zero-based channel. The task
				// starts about 100 ms after scheduling.
				currAudioThread = new GetVideoThread(currImageViewIdx, currChannel - 1, _settingsInfo, m_bIsOpenAudio);
				mAudioTimer = new Timer("mAudioTimer");
				mAudioTimer.schedule(currAudioThread, 100);

			}
			
		} catch (Exception e) {
			e.getStackTrace();
			
			Log.e("Audio Error", e.getMessage());
		}
		
	}

	// Does nothing and returns false while a reconnect is in progress. Otherwise all extra buttons
	// are hidden first and then re-shown by type. The result is false only when an exception is
	// caught.
	private boolean showSettingBtn(SettingsInfo _settingsInfo,int imageVirwindex){
		boolean result = false;
		if (iReconnectForThread == false) {
			closeSettingBtn();
			exitPTZ();
			Log.i("關閉按鈕", "關閉按鈕");
			SettingsInfo mSettingsInfo = _settingsInfo;
			String deviceName = mSettingsInfo.getName();
			if (deviceName != null) {
				m_strName = deviceName;
			}
			
			try{
				
				saveSetData.getFile(imageVirwindex);
				if (saveSetData.getFileName() == true) {

					textViewHost.setText(mSettingsInfo.getName() + "-" + "CH"
							+ (saveSetData.getShowChannel() + 1));
					// The stored channel is zero-based and shown one-based: a stored 0 is
					// displayed as "CH1".
					currChannel = saveSetData.getShowChannel() + 1;

					switch (Integer.valueOf(mSettingsInfo.getType() )){
					case 1:
						// RTSP 連線不顯示 PTZ 按鈕
						if(mSettingsInfo.getIsRtsp().equals("Y")==false)
							showPTZBtn(mSettingsInfo);
					break;
					case 2:
						saveSetData.getFile(imageVirwindex);
						if (saveSetData.getFileName() == true) {

							if (saveSetData.getDevice() != "") {
								m_strName = deviceName + "_"+ saveSetData.getDevice();
								currChannel = saveSetData.getShowChannel() + 1;
								textViewHost.setText(mSettingsInfo.getName() + "-"
										+ saveSetData.getDevice() + "-"+ "CH"+ (saveSetData.getShowChannel() + 1));
							}

							// Set on the SettingsInfo class rather than on mSettingsInfo, still
							// zero-based.
							SettingsInfo.setChannel(String.valueOf(saveSetData.getShowChannel()));
							mSettingsInfo.setVehicleID(String.valueOf(saveSetData.getVehicle()));
							mSettingsInfo.setDeviceID(String.valueOf(saveSetData.getDevice()));
							mSettingsInfo.getDeviceID();
							mSettingsInfo.getVehicleID();

							showMAPbtn(mSettingsInfo);
							showPTZBtn(mSettingsInfo);
						}
						
						

						break;
					case 3:
							showPTZBtn(mSettingsInfo);
							showControlBtn(mSettingsInfo);
						break;				
							
	
					case 4:
											
							// Type 4 shows PTZ only when NVRUIDSelect is "1".
							if (mSettingsInfo.getNVRUIDSelect().equals("1"))
								showPTZBtn(mSettingsInfo);
						break;		
						
					case 5:
							showPTZBtn(mSettingsInfo);
						break;					
					case 11:
						
							saveSetData.getFile(imageVirwindex);
							if (saveSetData.getFileName() == true) {
								if (saveSetData.getDevice() != ""){
									m_strName = deviceName + "_"+ saveSetData.getDevice();
									currChannel = saveSetData.getShowChannel() + 1;
									textViewHost.setText(mSettingsInfo.getName() + "-" + saveSetData.getDevice());

								}

							}
							showPTZBtn(mSettingsInfo);
						break;							
					default:
							// Unknown types keep every extra button hidden.
							closeSettingBtn();
						Log.i("default", "關閉按鈕");
						break;
					} 
				}
				result = true;
			} catch(Exception e) {
				e.getStackTrace();
				Log.i("Error", "顯示附加按鍵錯誤" + e.getMessage());
				Log.i("Error", "顯示附加按鍵錯誤showSettingBtn()");				
			}
			
		}
		return result;
	}

	// Leaves PTZ mode before hiding the button when the device has no name. Always returns true.
	private boolean showPTZBtn(SettingsInfo _settingsInfo){
		SettingsInfo mSettingsInfo = _settingsInfo;
		if (mSettingsInfo.getName() != null && mSettingsInfo.getName() != "") {
			buttonGotoPTZ.setVisibility(View.VISIBLE);
		} else{
			exitPTZ();
			buttonGotoPTZ.setVisibility(View.INVISIBLE);
		}									
		return true;
	}

	// Shows the button for a named device; without a name it leaves control mode and hides the
	// button. Always returns true.
	private boolean showControlBtn(SettingsInfo _settingsInfo){
		SettingsInfo mSettingsInfo = _settingsInfo;
		if (mSettingsInfo.getName() != null && mSettingsInfo.getName() != "") {
			ib_Control.setVisibility(View.VISIBLE);
		} else{
			exitControl();
			ib_Control.setVisibility(View.INVISIBLE);
		}									
		return true;
	}

	// Returns false only for a null settings object.
	private boolean showMAPbtn(SettingsInfo _settingsInfo){
		boolean result = false;
		SettingsInfo mSettingsInfo = _settingsInfo;
		if(mSettingsInfo != null){			
			if (mSettingsInfo.getName() != null && mSettingsInfo.getName() != "") {
				btnMAP.setVisibility(View.VISIBLE);
			} else{
				btnMAP.setVisibility(View.INVISIBLE);
			}
			result = true;
		}
		return result;		
	}

    // Hides all channel buttons, then shows the settings of the image view at the given index for the current channel type
    void showChBtn(int _currImageViewIdx){
        // Every button is hidden first. Only showSettingBtn or the handler message can make one
        // visible again, and only for an index and type pair that has a table entry.
        channelBtn1.setVisibility(View.GONE);
        channelBtn2.setVisibility(View.GONE);
        channelBtn3.setVisibility(View.GONE);
        channelBtn4.setVisibility(View.GONE);
        channelBtn5.setVisibility(View.GONE);
        channelBtn6.setVisibility(View.GONE);
        channelBtn7.setVisibility(View.GONE);
        channelBtn8.setVisibility(View.GONE);
        channelBtn9.setVisibility(View.GONE);
        channelBtn10.setVisibility(View.GONE);
        channelBtn11.setVisibility(View.GONE);
        channelBtn12.setVisibility(View.GONE);
        channelBtn13.setVisibility(View.GONE);
        channelBtn14.setVisibility(View.GONE);
        channelBtn15.setVisibility(View.GONE);
        channelBtn16.setVisibility(View.GONE);

        // For types 41 and above, the host text and setting buttons are reset before the lookup.
        // So an index with no entry for the type, or a null entry, leaves the view empty. For
        // smaller types there is no reset here, so an unmatched index keeps whatever was shown
        // before, except for index 1, whose default branch clears it.
        if(Integer.valueOf(m_strChannelType) >= 41){
            textViewHost.setText("");
            closeSettingBtn();
        }

        // The inner switches implement these mappings from view index to entry number. Type 160
        // maps index n to entry n for 1 to 16. Types 41 to 49 use only indices 1, 2, 5 and 6,
        // mapped to entries 4*(type-41)+1 onward. Type 99 and types 92 to 94 use indices 1, 2, 3,
        // 5, 6, 7, 9, 10 and 11 in that order. Type 99 starts at entry 1, and type 9x starts at
        // entry 9*(type-91)+1. A single type n from 4 to 16 shows only index n with entry n.
        switch (_currImageViewIdx) {
            case 1:
                switch (Integer.valueOf(m_strChannelType)){
                    // Index 1 is the first slot of three layouts: types 41, 99 and 160. All of
                    // them use entry 1.
                    case 41: case 99: case 160:
                        if(settingsInfo1!=null){
                            showSettingBtn(settingsInfo1, 1);
                            isOpenAudio(settingsInfo1, 1);
                        }
                        break;
                    // Example for type 42: the base is 4*(42-41)+1 = 5, so indices 1, 2, 5 and 6
                    // give entries 5, 6, 7 and 8.
                    case 42:
                        if(settingsInfo5!=null){
                            showSettingBtn(settingsInfo5, 5);
                            isOpenAudio(settingsInfo5, 5);
                        }
                        break;
                    case 43:
                        if(settingsInfo9!=null){
                            showSettingBtn(settingsInfo9, 9);
                            isOpenAudio(settingsInfo9, 9);
                        }
                        break;
                    case 44:
                        if(settingsInfo13!=null){
                            showSettingBtn(settingsInfo13, 13);
                            isOpenAudio(settingsInfo13, 13);
                        }
                        break;
                    case 45:
                        if(settingsInfo17!=null){
                            showSettingBtn(settingsInfo17, 17);
                            isOpenAudio(settingsInfo17, 17);
                        }
                        break;
                    case 46:
                        if(settingsInfo21!=null){
                            showSettingBtn(settingsInfo21, 21);
                            isOpenAudio(settingsInfo21, 21);
                        }
                        break;
                    case 47:
                        if(settingsInfo25!=null){
                            showSettingBtn(settingsInfo25, 25);
                            isOpenAudio(settingsInfo25, 25);
                        }
                        break;
                    case 48:
                        if(settingsInfo29!=null){
                            showSettingBtn(settingsInfo29, 29);
                            isOpenAudio(settingsInfo29, 29);
                        }
                        break;
                    case 49:
                        if(settingsInfo33!=null){
                            showSettingBtn(settingsInfo33, 33);
                            isOpenAudio(settingsInfo33, 33);
                        }
                        break;
                    // Example for type 92: the base is 9*(92-91)+1 = 10, so this index gives entry
                    // 10 and index 11 gives entry 18. Type 93 covers 19 to 27 and type 94 covers
                    // 28 to 36. Entries overlap with the 41 to 49 range; entry 10 is also index 2
                    // under type 43.
                    case 92:
                        if(settingsInfo10!=null){
                            showSettingBtn(settingsInfo10, 10);
                            isOpenAudio(settingsInfo10, 10);
                        }
                        break;
                    case 93:
                        if(settingsInfo19!=null){
                            showSettingBtn(settingsInfo19, 19);
                            isOpenAudio(settingsInfo19, 19);
                        }
                        break;
                    case 94:
                        if(settingsInfo28!=null){
                            showSettingBtn(settingsInfo28, 28);
                            isOpenAudio(settingsInfo28, 28);
                        }
                        break;
                    // Only index 1 has a fallback. Any type not listed above, such as a
                    // single-channel type, goes through settingsInfoSpinner, with the type itself
                    // passed as the entry number. If settingsInfoSpinner is null, the view is
                    // reset even for types below 41, which skipped the earlier reset.
                    default:
                        if(settingsInfoSpinner!=null){
                            showSettingBtn(settingsInfoSpinner, Integer.valueOf(m_strChannelType));
                            isOpenAudio(settingsInfoSpinner, Integer.valueOf(m_strChannelType));
                        }
                        else{
                            textViewHost.setText("");
                            closeSettingBtn();
                        }
                        break;
                }
                break;
            // There is no default branch here or for the other indices. An unlisted type shows
            // nothing for this index.
            case 2:
                switch (Integer.valueOf(m_strChannelType)){
                    case 41: case 99: case 160:
                        if(settingsInfo2!=null){
                            showSettingBtn(settingsInfo2, 2);
                            isOpenAudio(settingsInfo2, 2);
                        }
                        break;
                    case 42:
                        if(settingsInfo6!=null){
                            showSettingBtn(settingsInfo6, 6);
                            isOpenAudio(settingsInfo6, 6);
                        }
                        break;
                    case 43:
                        if(settingsInfo10!=null){
                            showSettingBtn(settingsInfo10, 10);
                            isOpenAudio(settingsInfo10, 10);
                        }
                        break;
                    case 44:
                        if(settingsInfo14!=null){
                            showSettingBtn(settingsInfo14, 14);
                            isOpenAudio(settingsInfo14, 14);
                        }
                        break;
                    case 45:
                        if(settingsInfo18!=null){
                            showSettingBtn(settingsInfo18, 18);
                            isOpenAudio(settingsInfo18, 18);
                        }
                        break;
                    case 46:
                        if(settingsInfo22!=null){
                            showSettingBtn(settingsInfo22, 22);
                            isOpenAudio(settingsInfo22, 22);
                        }
                        break;
                    case 47:
                        if(settingsInfo26!=null){
                            showSettingBtn(settingsInfo26, 26);
                            isOpenAudio(settingsInfo26, 26);
                        }
                        break;
                    case 48:
                        if(settingsInfo30!=null){
                            showSettingBtn(settingsInfo30, 30);
                            isOpenAudio(settingsInfo30, 30);
                        }
                        break;
                    case 49:
                        if(settingsInfo34!=null){
                            showSettingBtn(settingsInfo34, 34);
                            isOpenAudio(settingsInfo34, 34);
                        }
                        break;
                    case 92:
                        if(settingsInfo11!=null){
                            showSettingBtn(settingsInfo11, 11);
                            isOpenAudio(settingsInfo11, 11);
                        }
                        break;
                    case 93:
                        if(settingsInfo20!=null){
                            showSettingBtn(settingsInfo20, 20);
                            isOpenAudio(settingsInfo20, 20);
                        }
                        break;
                    case 94:
                        if(settingsInfo29!=null){
                            showSettingBtn(settingsInfo29, 29);
                            isOpenAudio(settingsInfo29, 29);
                        }
                        break;
                }
                break;
            // Types 41 to 49 have no case here because their layouts never use index 3.
            case 3:
                switch (Integer.valueOf(m_strChannelType)){
                    case 92:
                        if(settingsInfo12!=null){
                            showSettingBtn(settingsInfo12, 12);
                            isOpenAudio(settingsInfo12, 12);
                        }
                        break;
                    case 93:
                        if(settingsInfo21!=null){
                            showSettingBtn(settingsInfo21, 21);
                            isOpenAudio(settingsInfo21, 21);
                        }
                        break;
                    case 94:
                        if(settingsInfo30!=null){
                            showSettingBtn(settingsInfo30, 30);
                            isOpenAudio(settingsInfo30, 30);
                        }
                        break;
                    case 99: case 160:
                        if(settingsInfo3!=null){
                            showSettingBtn(settingsInfo3, 3);
                            isOpenAudio(settingsInfo3, 3);
                        }
                        break;
                }
                break;
            // Only type 160 or the single type 4 reaches entry 4 through index 4. Type 99 reaches
            // entry 4 through index 5 and skips index 4 entirely.
            case 4:
                if((Integer.valueOf(m_strChannelType)==160) || (Integer.valueOf(m_strChannelType)==4)){
                    if(settingsInfo4!=null){
                        showSettingBtn(settingsInfo4, 4);
                        isOpenAudio(settingsInfo4, 4);
                    }
                }
                break;
            // Index 5 is the third slot of the 41 to 49 layouts and the fourth slot of the type 99
            // layout. That is why the entry numbers here differ from the index.
            case 5:
                switch (Integer.valueOf(m_strChannelType)){
                    case 41:
                        if(settingsInfo3!=null){
                            showSettingBtn(settingsInfo3, 3);
                            isOpenAudio(settingsInfo3, 3);
                        }
                        break;
                    case 42:
                        if(settingsInfo7!=null){
                            showSettingBtn(settingsInfo7, 7);
                            isOpenAudio(settingsInfo7, 7);
                        }
                        break;
                    case 43:
                        if(settingsInfo11!=null){
                            showSettingBtn(settingsInfo11, 11);
                            isOpenAudio(settingsInfo11, 11);
                        }
                        break;
                    case 44:
                        if(settingsInfo15!=null){
                            showSettingBtn(settingsInfo15, 15);
                            isOpenAudio(settingsInfo15, 15);
                        }
                        break;
                    case 45:
                        if(settingsInfo19!=null){
                            // Only this branch sets the host text from the entry name before
                            // showing it. Every other branch leaves the host text as set by the
                            // reset or by earlier calls.
                            textViewHost.setText(settingsInfo19.getName());
                            showSettingBtn(settingsInfo19, 19);
                            isOpenAudio(settingsInfo19, 19);
                        }
                        break;
                    case 46:
                        if(settingsInfo23!=null){
                            showSettingBtn(settingsInfo23, 23);
                            isOpenAudio(settingsInfo23, 23);
                        }
                        break;
                    case 47:
                        if(settingsInfo27!=null){
                            showSettingBtn(settingsInfo27, 27);
                            isOpenAudio(settingsInfo27, 27);
                        }
                        break;
                    case 48:
                        if(settingsInfo31!=null){
                            showSettingBtn(settingsInfo31, 31);
                            isOpenAudio(settingsInfo31, 31);
                        }
                        break;
                    case 49:
                        if(settingsInfo35!=null){
                            showSettingBtn(settingsInfo35, 35);
                            isOpenAudio(settingsInfo35, 35);
                        }
                        break;
                    case 92:
                        if(settingsInfo13!=null){
                            showSettingBtn(settingsInfo13, 13);
                            isOpenAudio(settingsInfo13, 13);
                        }
                        break;
                    case 93:
                        if(settingsInfo22!=null){
                            showSettingBtn(settingsInfo22, 22);
                            isOpenAudio(settingsInfo22, 22);
                        }
                        break;
                    case 94:
                        if(settingsInfo31!=null){
                            showSettingBtn(settingsInfo31, 31);
                            isOpenAudio(settingsInfo31, 31);
                        }
                        break;
                    // Type 99 skips index 4, so index 5 holds the fourth entry.
                    case 99:
                        if(settingsInfo4!=null){
                            showSettingBtn(settingsInfo4, 4);
                            isOpenAudio(settingsInfo4, 4);
                        }
                        break;

                    // Type 160 keeps the index-to-entry identity, so index 5 gives entry 5.
                    case 160:
                        if(settingsInfo5!=null){
                            showSettingBtn(settingsInfo5, 5);
                            isOpenAudio(settingsInfo5, 5);
                        }
                        break;
                }
                break;
            // Index 6 is the last slot of the 41 to 49 layouts. For example, type 49 gives entry
            // 4*8+1+3 = 36.
            case 6:
                switch (Integer.valueOf(m_strChannelType)){
                    case 41:
                        if(settingsInfo4!=null){
                            showSettingBtn(settingsInfo4, 4);
                            isOpenAudio(settingsInfo4, 4);
                        }
                        break;
                    case 42:
                        if(settingsInfo8!=null){
                            showSettingBtn(settingsInfo8, 8);
                            isOpenAudio(settingsInfo8, 8);
                        }
                        break;
                    case 43:
                        if(settingsInfo12!=null){
                            showSettingBtn(settingsInfo12, 12);
                            isOpenAudio(settingsInfo12, 12);
                        }
                        break;
                    case 44:
                        if(settingsInfo16!=null){
                            showSettingBtn(settingsInfo16, 16);
                            isOpenAudio(settingsInfo16, 16);
                        }
                        break;
                    case 45:
                        if(settingsInfo20!=null){
                            showSettingBtn(settingsInfo20, 20);
                            isOpenAudio(settingsInfo20, 20);
                        }
                        break;
                    case 46:
                        if(settingsInfo24!=null){
                            showSettingBtn(settingsInfo24, 24);
                            isOpenAudio(settingsInfo24, 24);
                        }
                        break;
                    case 47:
                        if(settingsInfo28!=null){
                            showSettingBtn(settingsInfo28, 28);
                            isOpenAudio(settingsInfo28, 28);
                        }
                        break;
                    case 48:
                        if(settingsInfo32!=null){
                            showSettingBtn(settingsInfo32, 32);
                            isOpenAudio(settingsInfo32, 32);
                        }
                        break;
                    case 49:
                        if(settingsInfo36!=null){
                            showSettingBtn(settingsInfo36, 36);
                            isOpenAudio(settingsInfo36, 36);
                        }
                        break;
                    case 92:
                        if(settingsInfo14!=null){
                            showSettingBtn(settingsInfo14, 14);
                            isOpenAudio(settingsInfo14, 14);
                        }
                        break;
                    case 93:
                        if(settingsInfo23!=null){
                            showSettingBtn(settingsInfo23, 23);
                            isOpenAudio(settingsInfo23, 23);
                        }
                        break;
                    case 94:
                        if(settingsInfo32!=null){
                            showSettingBtn(settingsInfo32, 32);
                            isOpenAudio(settingsInfo32, 32);
                        }
                        break;
                    case 99:
                        if(settingsInfo5!=null){
                            showSettingBtn(settingsInfo5, 5);
                            isOpenAudio(settingsInfo5, 5);
                        }
                        break;

                    case 160:
                        if(settingsInfo6!=null){
                            showSettingBtn(settingsInfo6, 6);
                            isOpenAudio(settingsInfo6, 6);
                        }
                        break;
                }
                break;
            case 7:
                switch (Integer.valueOf(m_strChannelType)){
                    case 92:
                        if(settingsInfo15!=null){
                            showSettingBtn(settingsInfo15, 15);
                            isOpenAudio(settingsInfo15, 15);
                        }
                        break;
                    case 93:
                        if(settingsInfo24!=null){
                            showSettingBtn(settingsInfo24, 24);
                            isOpenAudio(settingsInfo24, 24);
                        }
                        break;
                    case 94:
                        if(settingsInfo33!=null){
                            showSettingBtn(settingsInfo33, 33);
                            isOpenAudio(settingsInfo33, 33);
                        }
                        break;
                    // The single type 7 shares the identity mapping of type 160 for this index.
                    case 7: case 160:
                        if(settingsInfo7!=null){
                            showSettingBtn(settingsInfo7, 7);
                            isOpenAudio(settingsInfo7, 7);
                        }
                        break;

                    // Type 99 skipped indices 4 and 8, so index 7 holds entry 6. Indices 9, 10 and
                    // 11 then hold entries 7, 8 and 9.
                    case 99:
                        if(settingsInfo6!=null){
                            showSettingBtn(settingsInfo6, 6);
                            isOpenAudio(settingsInfo6, 6);
                        }
                        break;
                }
                break;
            case 8:
                // Index 8 is never used by type 99 or types 92 to 94. Only type 160 or the single
                // type 8 shows entry 8 here.
                if((Integer.valueOf(m_strChannelType)==160) || (Integer.valueOf(m_strChannelType)==8)){
                    if(settingsInfo8!=null){
                        showSettingBtn(settingsInfo8, 8);
                        isOpenAudio(settingsInfo8, 8);
                    }
                }
                break;
            case 9:
                switch (Integer.valueOf(m_strChannelType)){
                    case 92:
                        if(settingsInfo16!=null){
                            showSettingBtn(settingsInfo16, 16);
                            isOpenAudio(settingsInfo16, 16);
                        }
                        break;
                    case 93:
                        if(settingsInfo25!=null){
                            showSettingBtn(settingsInfo25, 25);
                            isOpenAudio(settingsInfo25, 25);
                        }
                        break;
                    case 94:
                        if(settingsInfo34!=null){
                            showSettingBtn(settingsInfo34, 34);
                            isOpenAudio(settingsInfo34, 34);
                        }
                        break;
                    case 9: case 160:
                        if(settingsInfo9!=null){
                            showSettingBtn(settingsInfo9, 9);
                            isOpenAudio(settingsInfo9, 9);
                        }
                        break;

                    case 99:
                        if(settingsInfo7!=null){
                            showSettingBtn(settingsInfo7, 7);
                            isOpenAudio(settingsInfo7, 7);
                        }
                        break;
                }
                break;
            case 10:
                switch (Integer.valueOf(m_strChannelType)){
                    case 92:
                        if(settingsInfo17!=null){
                            showSettingBtn(settingsInfo17, 17);
                            isOpenAudio(settingsInfo17, 17);
                        }
                        break;
                    case 93:
                        if(settingsInfo26!=null){
                            showSettingBtn(settingsInfo26, 26);
                            isOpenAudio(settingsInfo26, 26);
                        }
                        break;
                    case 94:
                        if(settingsInfo35!=null){
                            showSettingBtn(settingsInfo35, 35);
                            isOpenAudio(settingsInfo35, 35);
                        }
                        break;
                    case 10: case 160:
                        if(settingsInfo10!=null){
                            showSettingBtn(settingsInfo10, 10);
                            isOpenAudio(settingsInfo10, 10);
                        }
                        break;

                    case 99:
                        if(settingsInfo8!=null){
                            showSettingBtn(settingsInfo8, 8);
                            isOpenAudio(settingsInfo8, 8);
                        }
                        break;
                }
                break;
            case 11:
                switch (Integer.valueOf(m_strChannelType)){
                    case 92:
                        if(settingsInfo18!=null){
                            showSettingBtn(settingsInfo18, 18);
                            isOpenAudio(settingsInfo18, 18);
                        }
                        break;
                    case 93:
                        if(settingsInfo27!=null){
                            showSettingBtn(settingsInfo27, 27);
                            isOpenAudio(settingsInfo27, 27);
                        }
                        break;
                    case 94:
                        if(settingsInfo36!=null){
                            showSettingBtn(settingsInfo36, 36);
                            isOpenAudio(settingsInfo36, 36);
                        }
                        break;
                    case 11: case 160:
                        if(settingsInfo11!=null){
                            showSettingBtn(settingsInfo11, 11);
                            isOpenAudio(settingsInfo11, 11);
                        }
                        break;

                    case 99:
                        if(settingsInfo9!=null){
                            showSettingBtn(settingsInfo9, 9);
                            isOpenAudio(settingsInfo9, 9);
                        }
                        break;
                }
                break;
            // Index 12 and above appear only in the type 160 layout and in their own single types.
            case 12:
                if((Integer.valueOf(m_strChannelType)==160) || (Integer.valueOf(m_strChannelType)==12)){
                    // Only index 12 also sends message 1 to the handler. This happens on a worker
                    // thread and is not ordered with the setting buttons shown next.
                    showChannelBtn(12);
                    if(settingsInfo12!=null){
                        showSettingBtn(settingsInfo12, 12);
                        isOpenAudio(settingsInfo12, 12);
                    }
                }
                break;
            case 13:
                if((Integer.valueOf(m_strChannelType)==160) || (Integer.valueOf(m_strChannelType)==13)){
                    if(settingsInfo13!=null){
                        showSettingBtn(settingsInfo13, 13);
                        isOpenAudio(settingsInfo13, 13);
                    }
                }
                break;
            case 14:
                if((Integer.valueOf(m_strChannelType)==160) || (Integer.valueOf(m_strChannelType)==14)){
                    if(settingsInfo14!=null){
                        showSettingBtn(settingsInfo14, 14);
                        isOpenAudio(settingsInfo14, 14);
                    }
                }
                break;
            case 15:
                if((Integer.valueOf(m_strChannelType)==160) || (Integer.valueOf(m_strChannelType)==15)){
                    if(settingsInfo15!=null){
                        showSettingBtn(settingsInfo15, 15);
                        isOpenAudio(settingsInfo15, 15);
                    }
                }
                break;
            case 16:
                if((Integer.valueOf(m_strChannelType)==160) || (Integer.valueOf(m_strChannelType)==16)){
                    if(settingsInfo16!=null){
                        showSettingBtn(settingsInfo16, 16);
                        isOpenAudio(settingsInfo16, 16);
                    }
                }
                break;
        }

    }

    // Posts message 1 with the view index to DOFindAttributehandler from a background thread
    private void showChannelBtn(final int index){
        // A new thread is started per call, and nothing waits for it. The message may arrive after
        // showChBtn has returned.
        new Thread(){
            @Override
            public void run() {
                // The index is boxed as the message object with what = 1. The receiving handler
                // has to unbox it as an Integer.
                Message msgChannel = DOFindAttributehandler.obtainMessage(1, Integer.valueOf(index));
                DOFindAttributehandler.sendMessage(msgChannel);
            }
        }.start();
    }

	/**
	 * Walks saved slots start to end inclusive. If start is greater than end, nothing happens.
	 * Each filled slot is loaded and either played in the single-view spinner or assigned to its
	 * grid slot. Each empty slot may be cleared.
	 */
	void initShowView(int start, int end) {

		for (int i = start; i <= end; i++) {

			// getFile must run before the getters below, which read back the record just loaded
			// for slot i.
			saveSetData.getFile(i);
			// The boolean returned here decides whether slot i is treated as filled or empty.
			if (saveSetData.getFileName()) {

				// The device name is set statically on SettingsInfo before the per-slot object is
				// built, and the last filled slot in the range wins.
				SettingsInfo.setCurrDeviceName(saveSetData.getNameMsg());
				// chennelId stays at -1 until a filled slot is found. After the loop it holds the
				// show channel of the last filled slot.
				chennelId = saveSetData.getShowChannel();

				// An exception in this block is not rethrown. The steps below still run with
				// whatever settingsInfo holds, which may be a partly filled object.
				try {
					settingsInfo = new SettingsInfo();
					settingsInfo.setShowChannel(String.valueOf(saveSetData
							.getShowChannel()));

					settingsInfo.setVehicleID(saveSetData.getVehicle());
					// A WinNVR slot's own camera count, which its video thread reads with the ID.
					if (Integer.valueOf(settingsInfo.getType()) == 11)
						settingsInfo.setSelectDeviceChCountWinNVR(String.valueOf(saveSetData.getChCountWinNVR()));

					String strDeviceID = settingsInfo.getVehicleID();

					// A null vehicle ID keeps the last non-null ID, so m_strDeviceId reflects the
					// most recent slot that had one.
					if (strDeviceID != null) {
						m_strDeviceId = strDeviceID;
					}

				} catch (Exception e) {

					e.getStackTrace();
				}

				// Audio opens here only when a play click is pending and the play/stop button is
				// in its selected state. It uses the shared view index rather than this slot.
				if ((bIsClickPlayBtn)) {
					if (buttonplaystop.isSelected()) {
						isOpenAudio(settingsInfo, currImageViewIdx);
					}
				}

				// The flag is cleared after the first filled slot. A single click therefore opens
				// audio at most once per scan, however many slots follow.
				bIsClickPlayBtn = false;

				// In spinner mode each filled slot replaces settingsInfoGPS, the layout and the
				// playback. With a range wider than one slot, the last filled slot is the one left
				// showing.
				if (channelSpinner) {

					settingsInfoGPS = settingsInfo;

					if(settingsInfo!=null && settingsInfo.getType()!=null){
						// Main-stream layout is requested only when the type is one of 2, 3, 4, 5,
						// 9, 10, 11, 13 or 14 and the main-stream flag is "Y" in any letter case.
						// Every other case, including a null type, gets the normal 1x1 layout.
						// Integer.valueOf runs outside the try block, so a non-numeric type throws
						// out of this method.
						if ((Integer.valueOf(settingsInfo.getType()) == 4 ||
								Integer.valueOf(settingsInfo.getType()) == 10||
								Integer.valueOf(settingsInfo.getType()) == 13||
								Integer.valueOf(settingsInfo.getType()) == 9||
								Integer.valueOf(settingsInfo.getType()) == 3||
								Integer.valueOf(settingsInfo.getType()) == 5||
								Integer.valueOf(settingsInfo.getType()) == 11||
								Integer.valueOf(settingsInfo.getType()) == 14||
								Integer.valueOf(settingsInfo.getType()) == 2)

								&& settingsInfo.getMainStream()!=null&&settingsInfo.getMainStream().equalsIgnoreCase("Y")){

								resetLiveViewLayout_1x1(true);
							}
							else{
						resetLiveViewLayout_1x1(false);
							}

					}
					else{
					resetLiveViewLayout_1x1(false);
					}

					// Playback goes to the shared view index, while the settings button and audio
					// use start. These match only when the caller passes the same value for both.
					playVideoSpinner(settingsInfo, currImageViewIdx);
					showSettingBtn(settingsInfo,start);
					isOpenAudio(settingsInfo,start);


				} else {

					// Dispatch uses the slot number stored in the saved record, not the loop index
					// i. A value outside 1 to 36 stores nothing and plays nothing. Each slot plays
					// only if m_strChannelType matches one of its three values, so a slot outside
					// the current grid is stored but not played.
					switch (saveSetData.getImageMsg()) {
					// Four-grid codes select blocks of four slots: 41 covers slots 1-4, 42 covers
					// 5-8, and so on up to 49 for 33-36. For slot 9 the code is 40 + (9 + 3) / 4 =
					// 43. Nine-grid codes select blocks of nine: 99 covers slots 1-9, 92 covers
					// 10-18, 93 covers 19-27 and 94 covers 28-36. 160 plays any slot in the
					// sixteen grid.
					case 1:
						// The numbered field holds the same object as settingsInfo, not a copy, so
						// it follows any later change to that object.
						settingsInfo1 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 41:
							playVideo4(settingsInfo1, saveSetData.getImageMsg());
							break;
						case 99:
							playVideo9(settingsInfo1, saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo1, saveSetData.getImageMsg());
							break;
						}
						break;
					case 2:
						settingsInfo2 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 41:
							playVideo4(settingsInfo2, saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo2,
									saveSetData.getImageMsg());
							break;
						case 99:
							playVideo9(settingsInfo2, saveSetData.getImageMsg());
							break;
						}

						break;
					case 3:
						settingsInfo3 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 41:
							playVideo4(settingsInfo3, saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo3,
									saveSetData.getImageMsg());
							break;
						case 99:
							playVideo9(settingsInfo3, saveSetData.getImageMsg());
							break;
						}

						break;
					case 4:
						settingsInfo4 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 41:
							playVideo4(settingsInfo4, saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo4,
									saveSetData.getImageMsg());
							break;
						case 99:
							playVideo9(settingsInfo4, saveSetData.getImageMsg());
							break;

						}
						break;
					case 5:
						settingsInfo5 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 42:
							playVideo4(settingsInfo5, saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo5,
									saveSetData.getImageMsg());
							break;
						case 99:
							playVideo9(settingsInfo5, saveSetData.getImageMsg());
							break;
						}
						break;
					case 6:
						settingsInfo6 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 42:
							playVideo4(settingsInfo6, saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo6,
									saveSetData.getImageMsg());
							break;
						case 99:
							playVideo9(settingsInfo6, saveSetData.getImageMsg());
							break;
						}
						break;
					case 7:
						settingsInfo7 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 42:
							playVideo4(settingsInfo7, saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo7,
									saveSetData.getImageMsg());
							break;
						case 99:
							playVideo9(settingsInfo7, saveSetData.getImageMsg());
							break;
						}
						break;
					case 8:
						settingsInfo8 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 42:
							playVideo4(settingsInfo8, saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo8,
									saveSetData.getImageMsg());
							break;
						case 99:
							playVideo9(settingsInfo8, saveSetData.getImageMsg());
							break;
						}
						break;
					case 9:
						settingsInfo9 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 43:
							playVideo4(settingsInfo9, saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo9,
									saveSetData.getImageMsg());
							break;
						case 99:
							playVideo9(settingsInfo9, saveSetData.getImageMsg());
							break;
						}
						break;
					// Same code table as the switch cases, written as an if chain. Slots 10-12 use
					// 160, 92 or 43; slots 13-16 use 160, 92 or 44.
					case 10:
						settingsInfo10 = settingsInfo;
						if (Integer.valueOf(m_strChannelType) == 160) {
							playVideo16(settingsInfo10,
									saveSetData.getImageMsg());
						} else if (Integer.valueOf(m_strChannelType) == 92) {
							playVideo9(settingsInfo10,
									saveSetData.getImageMsg());
						} else if (Integer.valueOf(m_strChannelType) == 43) {
							playVideo4(settingsInfo10,
									saveSetData.getImageMsg());
						}
						break;
					case 11:
						settingsInfo11 = settingsInfo;
						if (Integer.valueOf(m_strChannelType) == 160) {
							playVideo16(settingsInfo11,
									saveSetData.getImageMsg());
						} else if (Integer.valueOf(m_strChannelType) == 92) {
							playVideo9(settingsInfo11,
									saveSetData.getImageMsg());
						} else if (Integer.valueOf(m_strChannelType) == 43) {
							playVideo4(settingsInfo11,
									saveSetData.getImageMsg());
						}
						break;
					case 12:
						settingsInfo12 = settingsInfo;
						if (Integer.valueOf(m_strChannelType) == 160) {
							playVideo16(settingsInfo12,
									saveSetData.getImageMsg());
						} else if (Integer.valueOf(m_strChannelType) == 92) {
							playVideo9(settingsInfo12,
									saveSetData.getImageMsg());
						} else if (Integer.valueOf(m_strChannelType) == 43) {
							playVideo4(settingsInfo12,
									saveSetData.getImageMsg());
						}
						break;
					case 13:
						settingsInfo13 = settingsInfo;
						if (Integer.valueOf(m_strChannelType) == 160) {
							playVideo16(settingsInfo13,
									saveSetData.getImageMsg());
						} else if (Integer.valueOf(m_strChannelType) == 92) {
							playVideo9(settingsInfo13,
									saveSetData.getImageMsg());
						} else if (Integer.valueOf(m_strChannelType) == 44) {
							playVideo4(settingsInfo13,
									saveSetData.getImageMsg());
						}
						break;
					case 14:
						settingsInfo14 = settingsInfo;
						if (Integer.valueOf(m_strChannelType) == 160) {
							playVideo16(settingsInfo14,
									saveSetData.getImageMsg());
						} else if (Integer.valueOf(m_strChannelType) == 92) {
							playVideo9(settingsInfo14,
									saveSetData.getImageMsg());
						} else if (Integer.valueOf(m_strChannelType) == 44) {
							playVideo4(settingsInfo14,
									saveSetData.getImageMsg());
						}
						break;
					case 15:
						settingsInfo15 = settingsInfo;
						if (Integer.valueOf(m_strChannelType) == 160) {
							playVideo16(settingsInfo15,
									saveSetData.getImageMsg());
						} else if (Integer.valueOf(m_strChannelType) == 92) {
							playVideo9(settingsInfo15,
									saveSetData.getImageMsg());
						} else if (Integer.valueOf(m_strChannelType) == 44) {
							playVideo4(settingsInfo15,
									saveSetData.getImageMsg());
						}
						break;
					case 16:
						settingsInfo16 = settingsInfo;
						if (Integer.valueOf(m_strChannelType) == 160) {
							playVideo16(settingsInfo16,
									saveSetData.getImageMsg());
						} else if (Integer.valueOf(m_strChannelType) == 92) {
							playVideo9(settingsInfo16,
									saveSetData.getImageMsg());
						} else if (Integer.valueOf(m_strChannelType) == 44) {
							playVideo4(settingsInfo16,
									saveSetData.getImageMsg());
						}
						break;
					case 17:
						settingsInfo17 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 45:
							playVideo4(settingsInfo17,
									saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo17,
									saveSetData.getImageMsg());
							break;
						case 92:
							playVideo9(settingsInfo17,
									saveSetData.getImageMsg());
							break;
						}
						break;
					case 18:
						settingsInfo18 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 45:
							playVideo4(settingsInfo18,
									saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo18,
									saveSetData.getImageMsg());
							break;
						case 92:
							playVideo9(settingsInfo18,
									saveSetData.getImageMsg());
							break;
						}
						break;
					case 19:
						settingsInfo19 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 45:
							playVideo4(settingsInfo19,
									saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo19,
									saveSetData.getImageMsg());
							break;
						case 93:
							playVideo9(settingsInfo19,
									saveSetData.getImageMsg());
							break;
						}
						break;
					case 20:
						settingsInfo20 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 45:
							playVideo4(settingsInfo20,
									saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo20,
									saveSetData.getImageMsg());
							break;
						case 93:
							playVideo9(settingsInfo20,
									saveSetData.getImageMsg());
							break;
						}
						break;
					case 21:
						settingsInfo21 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 46:
							playVideo4(settingsInfo21,
									saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo21,
									saveSetData.getImageMsg());
							break;
						case 93:
							playVideo9(settingsInfo21,
									saveSetData.getImageMsg());
							break;
						}
						break;
					case 22:
						settingsInfo22 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 46:
							playVideo4(settingsInfo22,
									saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo22,
									saveSetData.getImageMsg());
							break;
						case 93:
							playVideo9(settingsInfo22,
									saveSetData.getImageMsg());
							break;
						}
						break;
					case 23:
						settingsInfo23 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 46:
							playVideo4(settingsInfo23,
									saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo23,
									saveSetData.getImageMsg());
							break;
						case 93:
							playVideo9(settingsInfo23,
									saveSetData.getImageMsg());
							break;
						}
						break;
					case 24:
						settingsInfo24 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 46:
							playVideo4(settingsInfo24,
									saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo24,
									saveSetData.getImageMsg());
							break;
						case 93:
							playVideo9(settingsInfo24,
									saveSetData.getImageMsg());
							break;
						}
						break;
					case 25:
						settingsInfo25 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 47:
							playVideo4(settingsInfo25,
									saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo25,
									saveSetData.getImageMsg());
							break;
						case 93:
							playVideo9(settingsInfo25,
									saveSetData.getImageMsg());
							break;
						}
						break;
					case 26:
						settingsInfo26 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 47:
							playVideo4(settingsInfo26,
									saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo26,
									saveSetData.getImageMsg());
							break;
						case 93:
							playVideo9(settingsInfo26,
									saveSetData.getImageMsg());
							break;
						}
						break;
					case 27:
						settingsInfo27 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 47:
							playVideo4(settingsInfo27,
									saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo27,
									saveSetData.getImageMsg());
							break;
						case 93:
							playVideo9(settingsInfo27,
									saveSetData.getImageMsg());
							break;
						}
						break;
					case 28:
						settingsInfo28 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 47:
							playVideo4(settingsInfo28,
									saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo28,
									saveSetData.getImageMsg());
							break;
						case 94:
							playVideo9(settingsInfo28,
									saveSetData.getImageMsg());
							break;
						}
						break;
					case 29:
						settingsInfo29 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 48:
							playVideo4(settingsInfo29,
									saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo29,
									saveSetData.getImageMsg());
							break;
						case 94:
							playVideo9(settingsInfo29,
									saveSetData.getImageMsg());
							break;
						}
						break;
					case 30:
						settingsInfo30 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 48:
							playVideo4(settingsInfo30,
									saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo30,
									saveSetData.getImageMsg());
							break;
						case 94:
							playVideo9(settingsInfo30,
									saveSetData.getImageMsg());
							break;
						}
						break;
					case 31:
						settingsInfo31 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 48:
							playVideo4(settingsInfo31,
									saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo31,
									saveSetData.getImageMsg());
							break;
						case 94:
							playVideo9(settingsInfo31,
									saveSetData.getImageMsg());
							break;
						}
						break;
					case 32:
						settingsInfo32 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 48:
							playVideo4(settingsInfo32,
									saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo32,
									saveSetData.getImageMsg());
							break;
						case 94:
							playVideo9(settingsInfo32,
									saveSetData.getImageMsg());
							break;
						}
						break;
					case 33:
						settingsInfo33 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 49:
							playVideo4(settingsInfo33,
									saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo33,
									saveSetData.getImageMsg());
							break;
						case 94:
							playVideo9(settingsInfo33,
									saveSetData.getImageMsg());
							break;
						}
						break;

					case 34:
						settingsInfo34 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 49:
							playVideo4(settingsInfo34,
									saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo34,
									saveSetData.getImageMsg());
							break;
						case 94:
							playVideo9(settingsInfo34,
									saveSetData.getImageMsg());
							break;
						}
						break;

					case 35:
						settingsInfo35 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 49:
							playVideo4(settingsInfo35,
									saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo35,
									saveSetData.getImageMsg());
							break;
						case 94:
							playVideo9(settingsInfo35,
									saveSetData.getImageMsg());
							break;
						}
						break;

					case 36:
						settingsInfo36 = settingsInfo;
						switch (Integer.valueOf(m_strChannelType)) {
						case 49:
							playVideo4(settingsInfo36,
									saveSetData.getImageMsg());
							break;
						case 160:
							playVideo16(settingsInfo36,
									saveSetData.getImageMsg());
							break;
						case 94:
							playVideo9(settingsInfo36,
									saveSetData.getImageMsg());
							break;
						}
						break;
					}
				}

			} else {

				// Empty slots are cleared only when isReseumetShowBtn is set. Otherwise the view
				// keeps what it last showed.
				if (isReseumetShowBtn) {
					Log.i("clearView", "clearView(" + i + ")");
					clearView(i);
				}

				// Every channel type this class tests is 41 or more (41 to 49, 92 to 94, 99, 160).
				// So this reset of host text, settings button, PTZ and spinner selection runs only
				// for a type below all of them. With the default "99" it never runs.
				if (Integer.valueOf(m_strChannelType) < 41) {
					textViewHost.setText("");
					closeSettingBtn();
					exitPTZ();
					settingsInfoSpinner = null;

				}

			}
		}
	}

	// Clears the image view that shows the given view index, depending on the channel layout type
	private void clearView( int imageCh ) {
		// The layout type is parsed from m_strChannelType on every call, so a non-numeric value
		// throws NumberFormatException here. Types 41-49 spread view indexes over four views and
		// types 92-94 and 99 over nine. Type 160 clears nothing, and any other type clears only
		// imageView1.
		switch ( Integer.valueOf(m_strChannelType) ) {
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
			// In the four-view layouts the view is picked by (imageCh - 1) % 4. For example, 1, 5
			// and 33 clear imageView1, and 7 clears imageView5. Indexes outside 1-36 clear
			// nothing.
			switch ( imageCh ) {
			case 1:
			case 5:
			case 9:
			case 13:
			case 17:
			case 21:
			case 25:
			case 29:
			case 33:
				// Each view must already hold a BitmapDrawable. The cast and the getBitmap call
				// run before the view is cleared.
				if(((BitmapDrawable) imageView1.getDrawable()).getBitmap()!=null){
					imageView1.setImageBitmap(null);
				}
				break;
			case 2:
			case 6:
			case 10:
			case 14:
			case 18:
			case 22:
			case 26:
			case 30:
			case 34:
				if(((BitmapDrawable) imageView2.getDrawable()).getBitmap()!=null){
					imageView2.setImageBitmap(null);
				}
				break;
			case 3:
			case 7:
			case 11:
			case 15:
			case 19:
			case 23:
			case 27:
			case 31:
			case 35:
				if(((BitmapDrawable) imageView5.getDrawable()).getBitmap()!=null){
					imageView5.setImageBitmap(null);
					Log.i("clearView", "setImageBitmap(null)   "+imageCh);
				}
				break;
			case 4:
			case 8:
			case 12:
			case 16:
			case 20:
			case 24:
			case 28:
			case 32:
			case 36:
				if(((BitmapDrawable) imageView6.getDrawable()).getBitmap()!=null){
					imageView6.setImageBitmap(null);
				}
				break;
			}
			break;
		case 92:
		case 93:
		case 94:
		case 99:
			// In the nine-view layouts the view is picked by (imageCh - 1) % 9. For example, 10
			// clears imageView1 and 36 clears imageView11.
			switch ( imageCh ) {
			case 1:
			case 10:
			case 19:
			case 28:
				if(((BitmapDrawable) imageView1.getDrawable()).getBitmap()!=null){
					imageView1.setImageBitmap(null);
				}
				break;
			case 2:
			case 11:
			case 20:
			case 29:
				if(((BitmapDrawable) imageView2.getDrawable()).getBitmap()!=null){
					imageView2.setImageBitmap(null);
				}
				break;
			case 3:
			case 12:
			case 21:
			case 30:
				if(((BitmapDrawable) imageView3.getDrawable()).getBitmap()!=null){
					imageView3.setImageBitmap(null);
				}
				break;
			case 4:
			case 13:
			case 22:
			case 31:
				if(((BitmapDrawable) imageView5.getDrawable()).getBitmap()!=null){
					imageView5.setImageBitmap(null);
				}
				break;
			case 5:
			case 14:
			case 23:
			case 32:
				if(((BitmapDrawable) imageView6.getDrawable()).getBitmap()!=null){
					imageView6.setImageBitmap(null);
				}
				break;
			case 6:
			case 15:
			case 24:
			case 33:
				if(((BitmapDrawable) imageView7.getDrawable()).getBitmap()!=null){
					imageView7.setImageBitmap(null);
				}
				break;
			case 7:
			case 16:
			case 25:
			case 34:
				if(((BitmapDrawable) imageView9.getDrawable()).getBitmap()!=null){
					imageView9.setImageBitmap(null);
				}
				break;
			case 8:
			case 17:
			case 26:
			case 35:
				if(((BitmapDrawable) imageView10.getDrawable()).getBitmap()!=null){
					imageView10.setImageBitmap(null);
				}
				break;
			case 9:
			case 18:
			case 27:
			case 36:
				if(((BitmapDrawable) imageView11.getDrawable()).getBitmap()!=null){
					imageView11.setImageBitmap(null);
				}
				break;
			}
			break;
		case 160:
			break;
		default:
			if(((BitmapDrawable) imageView1.getDrawable()).getBitmap()!=null){
				imageView1.setImageBitmap(null);
			}
			break;
		}
	}

	void playVideoSpinner(SettingsInfo _settingsInfo, int imageCh) {
		try {
			// When the info is incomplete this stays a fresh empty SettingsInfo. It holds the
			// argument only when a stream starts, and is null otherwise.
			settingsInfoSpinner = new SettingsInfo();
			// The name, IP and port check applies only when NVRUIDSelect is null or "1". Any other
			// NVRUIDSelect value skips it.
			if( (_settingsInfo.getNVRUIDSelect()==null && ( _settingsInfo.getName().length()==0 || _settingsInfo.getIP().length()==0 || _settingsInfo.getPort().length()==0 ) ) ||
					(_settingsInfo.getNVRUIDSelect()!=null && _settingsInfo.getNVRUIDSelect().equals("1") && ( _settingsInfo.getName().length()==0 || _settingsInfo.getIP().length()==0 || _settingsInfo.getPort().length()==0 ) ) )
				Toast.makeText( VacronViewerLive.this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT ).show();
			else if( m_videoThread1==null && m_videoTimer1==null && Integer.valueOf(_settingsInfo.getShowChannel())>=0 ) {
				settingsInfoSpinner=_settingsInfo;
				switch ( Integer.valueOf(_settingsInfo.getType()) ) {
					case 2:
					case 7:
					case 11:
						m_videoThread1 = new GetVideoThread(VacronViewerLive.this, imageCh, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
						break;
					case 8:
						m_videoThread1 = new GetVideoThread(VacronViewerLive.this, imageCh, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, 8);
						break;
					default:
						m_videoThread1 = new GetVideoThread(VacronViewerLive.this, imageCh, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, Msg01Handler, Integer.valueOf(m_strChannelType));
						m_videoThread1.isNumberChannel(false);
						break;
				}
				m_videoTimer1 = new Timer("VideoTimer1");
				Log.i("m_videoTimer1", "啟動");
				// type 8 runs repeatedly, the others once
				if(Integer.valueOf(_settingsInfo.getType())==8)
					m_videoTimer1.schedule(m_videoThread1, 0, 100);
				else
					m_videoTimer1.schedule(m_videoThread1, 100);
				// Auto reconnect sets iReconnectForThread, so a restart it triggers leaves the
				// status text unchanged.
				if( !iReconnectForThread )
					getStatusText(imageCh).setText(getResources().getString(R.string.Status_creat_connection));
				currVideoThread=m_videoThread1;
			}
			else settingsInfoSpinner = null;
			// The reconnect timer is created only while mAutoReconnectTimer is null. It fires
			// once, 60 s later, and later calls do not re-arm it while the field is still set.
			if(mAutoReconnectTimer==null){
				mAutoReconnectTask = new TimerTask() {
					@Override
					public void run() {
						// The flag is raised around reconnect(false) so the streams it restarts
						// skip the status update.
						runOnUiThread(new Runnable() {
							public void run() {
								iReconnectForThread = true;
								reconnect(false);
								iReconnectForThread = false;
							}
						});
					}
				};
				int TimerSec=1*60000; //60s
				mAutoReconnectTimer = new Timer("AutoReconnectTimer");
				mAutoReconnectTimer.schedule(mAutoReconnectTask, TimerSec);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void playGetGPS(SettingsInfo _settingsInfo, int imageCh) {
		// This keeps the caller's object. The vehicle and device IDs loaded from the saved file
		// are written into it.
		settingsInfoGPS=_settingsInfo;
		saveSetData.getFile(imageCh);
		if(saveSetData.getFileName()) {
			// setChannel is called on the class, not on settingsInfoGPS, so the saved channel
			// applies beyond this instance.
			SettingsInfo.setChannel(String.valueOf(saveSetData.getShowChannel()));
			settingsInfoGPS.setVehicleID(String.valueOf(saveSetData.getVehicle()));
			settingsInfoGPS.setDeviceID(String.valueOf(saveSetData.getDevice()));
		}
		try {
			if(settingsInfoGPS.getName().length()==0 || settingsInfoGPS.getIP().length()==0 || settingsInfoGPS.getPort().length()==0)
				Toast.makeText( VacronViewerLive.this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT ).show();
			else if( m_GetGPSThread ==null && m_GetGPSTimer ==null && Integer.valueOf(settingsInfoGPS.getShowChannel())>=0 ) {
				m_GetGPSThread = new GetVideoThread(VacronViewerLive.this, imageCh, Integer.valueOf(settingsInfoGPS.getShowChannel()), settingsInfoGPS, true);
				m_GetGPSTimer = new Timer("GetGPSTimer");
				m_GetGPSTimer.schedule(m_GetGPSThread, 100);
			}
			if(mGetGPSReconnectTimer==null){
				mGetGPSReconnectTask = new TimerTask() {
					@Override
					public void run() {
						// Polling does nothing until both the GPS thread and its timer exist.
						if( m_GetGPSThread !=null && m_GetGPSTimer !=null ) {
							getGPSArray(m_GetGPSThread, settingsInfoGPS.getVehicleID(), settingsInfoGPS.getDeviceID());
						}
					}
				};
				int TimerSec=3500;
				mGetGPSReconnectTimer = new Timer("GetGPSReconnectTimer");
				// GPS polling starts 1 s after setup and repeats every 3.5 s. It keeps reading the
				// vehicle and device IDs from settingsInfoGPS at each run.
				mGetGPSReconnectTimer.schedule(mGetGPSReconnectTask, 1000, TimerSec);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void playVideo4(SettingsInfo _settingsInfo, int _currImageViewIdx) {
		Log.i("TAG", "currImageViewIdx:"+currImageViewIdx+",_currImageViewIdx:"+_currImageViewIdx);
		try {
			// The completeness rule matches playVideoSpinner. Incomplete info shows a toast and
			// starts no slot, but the auto-reconnect timer below is still set up.
			if( (_settingsInfo.getNVRUIDSelect()==null && ( _settingsInfo.getName().length()==0 || _settingsInfo.getIP().length()==0 || _settingsInfo.getPort().length()==0 ) ) ||
					(_settingsInfo.getNVRUIDSelect()!=null && _settingsInfo.getNVRUIDSelect().equals("1") && ( _settingsInfo.getName().length()==0 || _settingsInfo.getIP().length()==0 || _settingsInfo.getPort().length()==0 ) ) )
				Toast.makeText( VacronViewerLive.this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT ).show();
			else {
				// View indexes are folded onto four slots by (idx - 1) % 4. The slots map to image
				// views 1, 2, 5 and 6 and to positions 1-4 in the default constructor. For
				// example, idx 7 goes to view 5, position 3. Indexes outside 1-36 start nothing.
				switch (_currImageViewIdx) {
					case 1:
					case 5:
					case 9:
					case 13:
					case 17:
					case 21:
					case 25:
					case 29:
					case 33:
						// A slot starts only if it is shown, has no running thread or timer, and
						// its show channel is 0 or more.
						if( isShowVideoView1 && m_videoThread1 ==null && m_videoTimer1 ==null && Integer.valueOf(_settingsInfo.getShowChannel())>=0 ) {
							switch ( Integer.valueOf(_settingsInfo.getType()) ) {
							case 2:
							case 7:
							case 11:
								m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
								break;
							case 8:
								m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, 8);
								break;
							default:
								m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, Msg01Handler, 1);
								break;
							}
							m_videoTimer1 = new Timer("VideoTimer1");
							// Type 8 runs repeatedly every 100 ms from the start. The other types
							// run once after 100 ms.
							if(Integer.valueOf(_settingsInfo.getType())==8)
								m_videoTimer1.schedule(m_videoThread1, 0,100);
							else
								m_videoTimer1.schedule(m_videoThread1, 100);
							if( !iReconnectForThread )
								getStatusText(1).setText(getResources().getString(R.string.Status_creat_connection));
							// currVideoThread follows the static currImageViewIdx. It changes only
							// when that index equals this slot's view number.
							if( currImageViewIdx== 1 )
								currVideoThread=m_videoThread1;
						}
						break;

					case 2:
					case 6:
					case 10:
					case 14:
					case 18:
					case 22:
					case 26:
					case 30:
					case 34:
						if( isShowVideoView2 && m_videoThread2 ==null && m_videoTimer2 ==null && Integer.valueOf(_settingsInfo.getShowChannel())>=0 ) {
							switch ( Integer.valueOf(_settingsInfo.getType()) ) {
							case 2:
							case 7:
							case 11:
								m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
								break;
							case 8:
								m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, 8);
								break;
							default:
								m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, Msg01Handler, 2);
								break;
							}
							m_videoTimer2 = new Timer("VideoTimer2");
							if(Integer.valueOf(_settingsInfo.getType())==8)
								m_videoTimer2.schedule(m_videoThread2, 0,100);
							else
								m_videoTimer2.schedule(m_videoThread2, 100);
							if( !iReconnectForThread )
								getStatusText(2).setText(getResources().getString(R.string.Status_creat_connection));
							if( currImageViewIdx== 2 )
								currVideoThread=m_videoThread2;
						}
						break;

					case 3:
					case 7:
					case 11:
					case 15:
					case 19:
					case 23:
					case 27:
					case 31:
					case 35:
						if( isShowVideoView5 && m_videoThread5 ==null && m_videoTimer5 ==null && Integer.valueOf(_settingsInfo.getShowChannel())>=0 ) {
							switch ( Integer.valueOf(_settingsInfo.getType()) ) {
							case 2:
							case 7:
							case 11:
								m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
								break;
							case 8:
								m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, 8);
								break;
							default:
								m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, Msg01Handler, 3);
								break;
							}
							m_videoTimer5 = new Timer("m_videoTimer5");
							if(Integer.valueOf(_settingsInfo.getType())==8)
								m_videoTimer5.schedule(m_videoThread5, 0,100);
							else
								m_videoTimer5.schedule(m_videoThread5, 100);
							if( !iReconnectForThread )
								getStatusText(5).setText(getResources().getString(R.string.Status_creat_connection));
							if( currImageViewIdx== 5 )
								currVideoThread=m_videoThread5;
						}
						break;

					case 4:
					case 8:
					case 12:
					case 16:
					case 20:
					case 24:
					case 28:
					case 32:
					case 36:
						if( isShowVideoView6 && m_videoThread6 ==null && m_videoTimer6 ==null && Integer.valueOf(_settingsInfo.getShowChannel())>=0 ) {
							switch ( Integer.valueOf(_settingsInfo.getType()) ) {
							case 2:
							case 7:
							case 11:
								m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
								break;
							case 8:
								m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, 8);
								break;
							default:
								m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, Msg01Handler, 4);
								break;
							}
							m_videoTimer6 = new Timer("m_videoTimer6");
							if(Integer.valueOf(_settingsInfo.getType())==8)
								m_videoTimer6.schedule(m_videoThread6, 0,100);
							else
								m_videoTimer6.schedule(m_videoThread6, 100);
							if( !iReconnectForThread )
								getStatusText(6).setText(getResources().getString(R.string.Status_creat_connection));
							if( currImageViewIdx== 6 )
								currVideoThread=m_videoThread6;
						}
						break;
				}
			}
			if(mAutoReconnectTimer==null){
				mAutoReconnectTask = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {
								iReconnectForThread = true;
								reconnect(false);
								iReconnectForThread = false;
							}
						});
					}
				};
				int TimerSec=1*60000; //60s
				mAutoReconnectTimer = new Timer("AutoReconnectTimer");
				mAutoReconnectTimer.schedule(mAutoReconnectTask, TimerSec);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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

    /**
     * Resets the live-connection state in Util and schedules the menu-data task. Then it either
     * restores the saved window slots or reloads the channels.
     */
    @Override
    public void onResume() {
        isReseumetShowBtn = true;
        super.onResume();
        Log.i("TAG", "onResume");
        // These resets run before the post below, so the posted task starts from cleared
        // connection data.
        Util.initTUTK_Run_Channel();
        Util.clearALL_alTUTK_Connect_Data();
        Util.bLiveIsRunningForTUTK = true;
        Util.clear_p2pDynamic_UID();
        // Runs on mhandler01 no sooner than 50 ms later, after the Util resets above.
        mhandler01.postDelayed(connServGetMenuCategroyData, 50L);
        stopGetGPS();

        // finish() does not end this method. After the redirect to VacronViewerActivity, the
        // restore and reset logic below still runs for this instance.
        if (isLandscapeMode && isPort) {
            Intent intent = new Intent();
            intent.setClass(VacronViewerLive.this, VacronViewerActivity.class);
            startActivity(intent);
            finish();
        }
        if (bLongClick) {
            // showVideoView runs for the current view before any slot is reloaded.
            showVideoView(currImageViewIdx);
            // A fresh SettingsInfo for each restore. The WinNVR loops overwrite its fields, and
            // every reShow call receives it.
            settingsInfo = new SettingsInfo();
            try {
                // first window slot to restore; stays 0 when the current view matches no known slot
                int imageIdx = 0;
                String info;
                // A null result keeps the previous value, so a missing user channel leaves "99" or
                // whatever the last resume stored.
                info = SettingsInfo.getUserChannel();//m_intChannelType
                if (info != null)
                    m_strChannelType = info;
                info = SettingsInfo.getCurrDeviceName();
                if (info != null)
                    m_strName = info;
                info = settingsInfo.getName();
                if (info != null){
                    // The name is stored only when present; a null leaves the saved name as it
                    // was.
                    saveSetData.setNameMsg(info);
                }
                // Parsed once here. Later assignments to m_strChannelType inside the switches do
                // not change which case runs. A non-numeric string throws NumberFormatException
                // and abandons the whole restore through the catch.
                int m_intChannelType = Integer.valueOf(m_strChannelType);
                // -2 restores every window, -1 fills consecutive slots from the current view, and
                // any other value reloads only the current view.
                switch (Integer.valueOf(settingsInfo.getShowChannel())) { //最大化畫面選擇的通道
                    case -2://多視窗還原
                        // Called with selectChannel + 1 before slots 1 to selectChannel are
                        // rewritten; with 4 selected channels this is removeFile(5).
                        saveSetData.removeFile(Integer.valueOf(settingsInfo.getSelectChannel()) + 1);
                        // getSelectChannel is parsed again on every check. A count of 0 or less
                        // skips the loop, so only setAllPlay and the layout reset below run.
                        for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++) {
                            // setImageMsg gets the 1-based slot i + 1 while reShow gets i itself,
                            // so with 4 selected channels the saved slots are 1 to 4 and reShow is
                            // called with 0 to 3.
                            saveSetData.setImageMsg(i + 1);
                            // reShow runs before this iteration's WinNVR values are written into
                            // settingsInfo. It therefore receives the device and vehicle left by
                            // the previous iteration, or the initial ones when i is 0.
                            reShow((i), settingsInfo);
                            // Type 11 takes its show channel and channel count from WinNVR data.
                            // Every other type uses the loop index as the channel.
                            if (Integer.valueOf(settingsInfo.getType()) == 11) {
                                //點選的是winnvr
                                if (WinNVR_Data.isaddALLDevice_winnvr()){
                                    String[] sGetVehicleIDArray = WinNVR_Data.GetVehicleIDArray();
                                    // Entry i + 2 of the vehicle ID array is the key for list item
                                    // i, so entries 0 and 1 are never used as keys; i = 0 reads
                                    // entry 2. An array with fewer than i + 3 entries throws and
                                    // ends the restore in the catch.
                                    String key = sGetVehicleIDArray[i+2].toString();//取得ID-校車名稱
                                    List<Map<String, String[]>> ID_List = WinNVR_Data.getID_List();
                                    // A key missing from map i yields null, and reading index 1 on
                                    // the next line then throws NullPointerException. Index 1
                                    // feeds the vehicle ID, 2 the channel count and 3 the show
                                    // channel.
                                    String[] winNVRDataArray = ID_List.get(i).get(key);//取得WinNVR裡所有資料
                                    settingsInfo.setDeviceID(key);
                                    settingsInfo.setVehicleID(winNVRDataArray[1]);
                                    settingsInfo.setSelectDeviceChCountWinNVR(winNVRDataArray[2]);
                                    settingsInfo.setShowChannelWinNVR(winNVRDataArray[3]);
                                    saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
                                    saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
                                }else {
                                    // Without the full WinNVR device list, the show channel and
                                    // count already held in settingsInfo are saved for every slot.
                                    saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
                                    saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
                                }
                            } else {
                                // Non-WinNVR slots get channel i, so slot i + 1 shows channel i:
                                // slot 1 shows channel 0.
                                saveSetData.setShowChannel(i);
                            }
                            // Vehicle and device are stored per slot. In the WinNVR path they come
                            // from the values set just above.
                            saveSetData.setVehicle(settingsInfo.getVehicleID());// vehicleID
                            saveSetData.setDevice(settingsInfo.getDeviceID());//deviceID
                            // Each slot is written before the next setImageMsg. If a later
                            // iteration throws, the slots already saved stay on disk.
                            saveSetData.saveFile();
                        }
                        // Runs once after every slot has been saved, not per slot.
                        setAllPlay();
                        // Switches on the value parsed before the loop. Types 41 to 49 collapse to
                        // "41", 92 to 94 and 99 to "99", and 160 keeps its value. Anything else
                        // becomes "1".
                        switch (m_intChannelType) {//開全部還原某通道
                            case 41://開四窗
                            case 42:
                            case 43:
                            case 44:
                            case 45:
                            case 46:
                            case 47:
                            case 48:
                            case 49:
                                m_strChannelType = "41";
                                initSpinnerSelection4();
                                // Four- and nine-window layouts restart at view 1; only the single
                                // layout keeps currImageViewIdx.
                                setCurrImageView(1);
                                break;
                            case 92://開九窗
                            case 93:
                            case 94:
                            case 99:
                                m_strChannelType = "99";
                                initSpinnerSelection9();
                                setCurrImageView(1);
                                break;
                            // Type 160 leaves the channel type, spinner and current view unchanged
                            // here.
                            case 160:
                                break;
                            default:
                                m_strChannelType = "1";
                                initSpinnerSelection1();
                                setCurrImageView(currImageViewIdx);
                                break;
                        }
                        channelSpinner = false;
                        break;
                    case -1://全部:
                        // Each case turns the current view into a starting slot, then fills
                        // selectChannel consecutive slots from there, never past slot 36. For
                        // four-window pages, type 40 + k covers slots 4k - 3 to 4k: views 1 and 2
                        // add 4(k - 1), views 5 and 6 add 4(k - 1) - 2.
                        switch (m_intChannelType) {
                            case 41:
                                // Page 41 maps views 1, 2, 5, 6 to slots 1, 2, 3, 4. Views 5 and 6
                                // move down by 2; every other view is used as its own slot.
                                if (currImageViewIdx == 5 || currImageViewIdx == 6) {
                                    imageIdx = currImageViewIdx - 2;
                                    // The 36 bound can stop the loop before selectChannel is
                                    // reached. Starting at slot 33 with 8 selected channels, only
                                    // slots 33 to 36 are filled.
                                    for (int i = 0; i <Integer.valueOf(settingsInfo.getSelectChannel()) && imageIdx + i<= 36; i++) {
                                        saveSetData.setImageMsg(imageIdx + i);
                                        reShow((imageIdx + i), settingsInfo);
                                        // This branch reads the WinNVR arrays without the
                                        // isaddALLDevice_winnvr check used in the -2 branch. List
                                        // item i pairs with slot imageIdx + i, not with slot i.
                                        if (Integer.valueOf(settingsInfo.getType()) == 11) {
                                            String[] sGetVehicleIDArray = WinNVR_Data.GetVehicleIDArray();
                                            String key = sGetVehicleIDArray[i+2].toString();//取得ID-校車名稱
                                            List<Map<String, String[]>> ID_List = WinNVR_Data.getID_List();
                                            String[] winNVRDataArray = ID_List.get(i).get(key);//取得WinNVR裡所有資料
                                            settingsInfo.setDeviceID(key);
                                            settingsInfo.setVehicleID(winNVRDataArray[1]);
                                            settingsInfo.setSelectDeviceChCountWinNVR(winNVRDataArray[2]);
                                            settingsInfo.setShowChannelWinNVR(winNVRDataArray[3]);
                                            saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
                                            saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
                                        } else {
                                            saveSetData.setShowChannel(i);
                                        }

                                        saveSetData.setVehicle(settingsInfo.getVehicleID());// vehicleID
                                        saveSetData.setDevice(settingsInfo.getDeviceID());//deviceID
                                        saveSetData.saveFile();
                                    }
                                } else {

                                    imageIdx = currImageViewIdx;
                                    for (int i = 0; i <Integer.valueOf(settingsInfo.getSelectChannel()) && imageIdx + i <= 36; i++) {
                                        saveSetData.setImageMsg(imageIdx + i);
                                        reShow((imageIdx + i), settingsInfo);
                                        if (Integer.valueOf(settingsInfo.getType()) == 11) {
                                            String[] sGetVehicleIDArray = WinNVR_Data.GetVehicleIDArray();
                                            String key = sGetVehicleIDArray[i+2].toString();//取得ID-校車名稱
                                            List<Map<String, String[]>> ID_List = WinNVR_Data.getID_List();
                                            String[] winNVRDataArray = ID_List.get(i).get(key);//取得WinNVR裡所有資料
                                            settingsInfo.setDeviceID(key);
                                            settingsInfo.setVehicleID(winNVRDataArray[1]);
                                            settingsInfo.setSelectDeviceChCountWinNVR(winNVRDataArray[2]);
                                            settingsInfo.setShowChannelWinNVR(winNVRDataArray[3]);
                                            saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
                                            saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
                                        } else {
                                            saveSetData.setShowChannel(i);
                                        }

                                        saveSetData.setVehicle(settingsInfo.getVehicleID());// vehicleID
                                        saveSetData.setDevice(settingsInfo.getDeviceID());//deviceID
                                        saveSetData.saveFile();
                                    }
                                }

                                break;
                            case 42:
                                // Page 42 covers slots 5 to 8. Views 1 and 2 add 4 and views 5 and
                                // 6 add 2, so view 6 gives slot 8.
                                if (currImageViewIdx == 5 || currImageViewIdx == 6) {
                                    imageIdx = currImageViewIdx+2;
                                    for (int i = 0; i <Integer.valueOf(settingsInfo.getSelectChannel()) && imageIdx + i<= 36; i++) {
                                        saveSetData.setImageMsg(imageIdx + i);
                                        reShow((imageIdx + i), settingsInfo);
                                        if (Integer.valueOf(settingsInfo.getType()) == 11) {
                                            String[] sGetVehicleIDArray = WinNVR_Data.GetVehicleIDArray();
                                            String key = sGetVehicleIDArray[i+2].toString();//取得ID-校車名稱
                                            List<Map<String, String[]>> ID_List = WinNVR_Data.getID_List();
                                            String[] winNVRDataArray = ID_List.get(i).get(key);//取得WinNVR裡所有資料
                                            settingsInfo.setDeviceID(key);
                                            settingsInfo.setVehicleID(winNVRDataArray[1]);
                                            settingsInfo.setSelectDeviceChCountWinNVR(winNVRDataArray[2]);
                                            settingsInfo.setShowChannelWinNVR(winNVRDataArray[3]);
                                            saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
                                            saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
                                        } else {
                                            saveSetData.setShowChannel(i);
                                        }

                                        saveSetData.setVehicle(settingsInfo.getVehicleID());// vehicleID
                                        saveSetData.setDevice(settingsInfo.getDeviceID());//deviceID
                                        saveSetData.saveFile();
                                    }

                                } else if (currImageViewIdx == 1 || currImageViewIdx == 2) {
                                    imageIdx = currImageViewIdx+4;
                                    for (int i = 0; i <Integer.valueOf(settingsInfo.getSelectChannel()) && imageIdx + i<= 36; i++) {
                                        saveSetData.setImageMsg(imageIdx + i);
                                        reShow((imageIdx + i), settingsInfo);
                                        if (Integer.valueOf(settingsInfo.getType()) == 11) {
                                            String[] sGetVehicleIDArray = WinNVR_Data.GetVehicleIDArray();
                                            String key = sGetVehicleIDArray[i+2].toString();//取得ID-校車名稱
                                            List<Map<String, String[]>> ID_List = WinNVR_Data.getID_List();
                                            String[] winNVRDataArray = ID_List.get(i).get(key);//取得WinNVR裡所有資料
                                            settingsInfo.setDeviceID(key);
                                            settingsInfo.setVehicleID(winNVRDataArray[1]);
                                            settingsInfo.setSelectDeviceChCountWinNVR(winNVRDataArray[2]);
                                            settingsInfo.setShowChannelWinNVR(winNVRDataArray[3]);
                                            saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
                                            saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
                                        } else {
                                            saveSetData.setShowChannel(i);
                                        }

                                        saveSetData.setVehicle(settingsInfo.getVehicleID());// vehicleID
                                        saveSetData.setDevice(settingsInfo.getDeviceID());//deviceID
                                        saveSetData.saveFile();
                                    }
                                }

                                break;
                            case 43:
                                // Page 43 covers slots 9 to 12. Views 1 and 2 add 8 and views 5
                                // and 6 add 6, so view 1 gives slot 9.
                                if (currImageViewIdx == 5 || currImageViewIdx == 6) {
                                    imageIdx = currImageViewIdx + 6;
                                    for (int i = 0; i <Integer.valueOf(settingsInfo.getSelectChannel()) && imageIdx + i<= 36; i++) {
                                        saveSetData.setImageMsg(imageIdx + i);
                                        reShow((imageIdx + i), settingsInfo);
                                        if (Integer.valueOf(settingsInfo.getType()) == 11) {
                                            String[] sGetVehicleIDArray = WinNVR_Data.GetVehicleIDArray();
                                            String key = sGetVehicleIDArray[i+2].toString();//取得ID-校車名稱
                                            List<Map<String, String[]>> ID_List = WinNVR_Data.getID_List();
                                            String[] winNVRDataArray = ID_List.get(i).get(key);//取得WinNVR裡所有資料
                                            settingsInfo.setDeviceID(key);
                                            settingsInfo.setVehicleID(winNVRDataArray[1]);
                                            settingsInfo.setSelectDeviceChCountWinNVR(winNVRDataArray[2]);
                                            settingsInfo.setShowChannelWinNVR(winNVRDataArray[3]);
                                            saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
                                            saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
                                        } else {
                                            saveSetData.setShowChannel(i);
                                        }

                                        saveSetData.setVehicle(settingsInfo.getVehicleID());// vehicleID
                                        saveSetData.setDevice(settingsInfo.getDeviceID());//deviceID
                                        saveSetData.saveFile();
                                    }

                                } else if (currImageViewIdx == 1 || currImageViewIdx ==2) {
                                    imageIdx = currImageViewIdx+8;
                                    for (int i = 0; i <Integer.valueOf(settingsInfo.getSelectChannel()) && imageIdx + i <= 36; i++) {
                                        saveSetData.setImageMsg(imageIdx + i);
                                        reShow((imageIdx + i), settingsInfo);

                                        if (Integer.valueOf(settingsInfo.getType()) == 11) {
                                            String[] sGetVehicleIDArray = WinNVR_Data.GetVehicleIDArray();
                                            String key = sGetVehicleIDArray[i+2].toString();//取得ID-校車名稱
                                            List<Map<String, String[]>> ID_List = WinNVR_Data.getID_List();
                                            String[] winNVRDataArray = ID_List.get(i).get(key);//取得WinNVR裡所有資料
                                            settingsInfo.setDeviceID(key);
                                            settingsInfo.setVehicleID(winNVRDataArray[1]);
                                            settingsInfo.setSelectDeviceChCountWinNVR(winNVRDataArray[2]);
                                            settingsInfo.setShowChannelWinNVR(winNVRDataArray[3]);
                                            saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
                                            saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
                                        } else {
                                            saveSetData.setShowChannel(i);
                                        }

                                        saveSetData.setVehicle(settingsInfo.getVehicleID());// vehicleID
                                        saveSetData.setDevice(settingsInfo.getDeviceID());//deviceID
                                        saveSetData.saveFile();
                                    }
                                }

                                break;
                            case 44:
                                // Page 44 covers slots 13 to 16. Views 1 and 2 add 12 and views 5
                                // and 6 add 10.
                                if (currImageViewIdx == 5 || currImageViewIdx == 6) {
                                    imageIdx = currImageViewIdx + 10;
                                    for (int i = 0; i <Integer.valueOf(settingsInfo.getSelectChannel()) && imageIdx + i <= 36; i++) {
                                        saveSetData.setImageMsg(imageIdx + i);
                                        reShow((imageIdx + i), settingsInfo);

                                        if (Integer.valueOf(settingsInfo.getType()) == 11) {
                                            String[] sGetVehicleIDArray = WinNVR_Data.GetVehicleIDArray();
                                            String key = sGetVehicleIDArray[i+2].toString();//取得ID-校車名稱
                                            List<Map<String, String[]>> ID_List = WinNVR_Data.getID_List();
                                            String[] winNVRDataArray = ID_List.get(i).get(key);//取得WinNVR裡所有資料
                                            settingsInfo.setDeviceID(key);
                                            settingsInfo.setVehicleID(winNVRDataArray[1]);
                                            settingsInfo.setSelectDeviceChCountWinNVR(winNVRDataArray[2]);
                                            settingsInfo.setShowChannelWinNVR(winNVRDataArray[3]);
                                            saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
                                            saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
                                        } else {
                                            saveSetData.setShowChannel(i);
                                        }

                                        saveSetData.setVehicle(settingsInfo.getVehicleID());// vehicleID
                                        saveSetData.setDevice(settingsInfo.getDeviceID());//deviceID
                                        saveSetData.saveFile();
                                    }
                                } else if (currImageViewIdx == 1 || currImageViewIdx ==2) {
                                    imageIdx = currImageViewIdx+12;
                                    for (int i = 0; i <Integer.valueOf(settingsInfo.getSelectChannel()) && imageIdx + i <= 36; i++) {
                                        Log.i("視窗", (imageIdx + i)+"");
                                        Log.i("視窗", i+"");
                                        saveSetData.setImageMsg(imageIdx + i);
                                        reShow((imageIdx + i), settingsInfo);

                                        if (Integer.valueOf(settingsInfo.getType()) == 11) {
                                            String[] sGetVehicleIDArray = WinNVR_Data.GetVehicleIDArray();
                                            String key = sGetVehicleIDArray[i+2].toString();//取得ID-校車名稱
                                            List<Map<String, String[]>> ID_List = WinNVR_Data.getID_List();
                                            String[] winNVRDataArray = ID_List.get(i).get(key);//取得WinNVR裡所有資料
                                            settingsInfo.setDeviceID(key);
                                            settingsInfo.setVehicleID(winNVRDataArray[1]);
                                            settingsInfo.setSelectDeviceChCountWinNVR(winNVRDataArray[2]);
                                            settingsInfo.setShowChannelWinNVR(winNVRDataArray[3]);
                                            saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
                                            saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
                                        } else {
                                            saveSetData.setShowChannel(i);
                                        }

                                        saveSetData.setVehicle(settingsInfo.getVehicleID());// vehicleID
                                        saveSetData.setDevice(settingsInfo.getDeviceID());//deviceID
                                        saveSetData.saveFile();
                                    }
                                }

                                break;
                            case 45:
                                // Page 45 covers slots 17 to 20. Views 1 and 2 add 16 and views 5
                                // and 6 add 14.
                                if (currImageViewIdx == 5 || currImageViewIdx == 6) {
                                    imageIdx = currImageViewIdx + 14;
                                    for (int i = 0; i <Integer.valueOf(settingsInfo.getSelectChannel()) && imageIdx + i <= 36; i++) {
                                        saveSetData.setImageMsg(imageIdx + i);
                                        reShow((imageIdx + i), settingsInfo);

                                        if (Integer.valueOf(settingsInfo.getType()) == 11) {
                                            String[] sGetVehicleIDArray = WinNVR_Data.GetVehicleIDArray();
                                            String key = sGetVehicleIDArray[i+2].toString();//取得ID-校車名稱
                                            List<Map<String, String[]>> ID_List = WinNVR_Data.getID_List();
                                            String[] winNVRDataArray = ID_List.get(i).get(key);//取得WinNVR裡所有資料
                                            settingsInfo.setDeviceID(key);
                                            settingsInfo.setVehicleID(winNVRDataArray[1]);
                                            settingsInfo.setSelectDeviceChCountWinNVR(winNVRDataArray[2]);
                                            settingsInfo.setShowChannelWinNVR(winNVRDataArray[3]);
                                            saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
                                            saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
                                        } else {
                                            saveSetData.setShowChannel(i);
                                        }

                                        saveSetData.setVehicle(settingsInfo.getVehicleID());// vehicleID
                                        saveSetData.setDevice(settingsInfo.getDeviceID());//deviceID
                                        saveSetData.saveFile();
                                    }
                                } else if (currImageViewIdx == 1 || currImageViewIdx ==2) {
                                    imageIdx = currImageViewIdx+16;
                                    for (int i = 0; i <Integer.valueOf(settingsInfo.getSelectChannel()) && imageIdx + i <= 36; i++) {
                                        Log.i("視窗", (imageIdx + i)+"");
                                        Log.i("視窗", i+"");
                                        saveSetData.setImageMsg(imageIdx + i);
                                        reShow((imageIdx + i), settingsInfo);

                                        if (Integer.valueOf(settingsInfo.getType()) == 11) {
                                            String[] sGetVehicleIDArray = WinNVR_Data.GetVehicleIDArray();
                                            String key = sGetVehicleIDArray[i+2].toString();//取得ID-校車名稱
                                            List<Map<String, String[]>> ID_List = WinNVR_Data.getID_List();
                                            String[] winNVRDataArray = ID_List.get(i).get(key);//取得WinNVR裡所有資料
                                            settingsInfo.setDeviceID(key);
                                            settingsInfo.setVehicleID(winNVRDataArray[1]);
                                            settingsInfo.setSelectDeviceChCountWinNVR(winNVRDataArray[2]);
                                            settingsInfo.setShowChannelWinNVR(winNVRDataArray[3]);
                                            saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
                                            saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
                                        } else {
                                            saveSetData.setShowChannel(i);
                                        }

                                        saveSetData.setVehicle(settingsInfo.getVehicleID());// vehicleID
                                        saveSetData.setDevice(settingsInfo.getDeviceID());//deviceID
                                        saveSetData.saveFile();
                                    }
                                }

                                break;
                            case 46:
                                // Page 46 covers slots 21 to 24. Views 1 and 2 add 20 and views 5
                                // and 6 add 18.
                                if (currImageViewIdx == 5 || currImageViewIdx == 6) {
                                    imageIdx = currImageViewIdx + 18;
                                    for (int i = 0; i <Integer.valueOf(settingsInfo.getSelectChannel()) && imageIdx + i <= 36; i++) {
                                        saveSetData.setImageMsg(imageIdx + i);
                                        reShow((imageIdx + i), settingsInfo);

                                        if (Integer.valueOf(settingsInfo.getType()) == 11) {
                                            String[] sGetVehicleIDArray = WinNVR_Data.GetVehicleIDArray();
                                            String key = sGetVehicleIDArray[i+2].toString();//取得ID-校車名稱
                                            List<Map<String, String[]>> ID_List = WinNVR_Data.getID_List();
                                            String[] winNVRDataArray = ID_List.get(i).get(key);//取得WinNVR裡所有資料
                                            settingsInfo.setDeviceID(key);
                                            settingsInfo.setVehicleID(winNVRDataArray[1]);
                                            settingsInfo.setSelectDeviceChCountWinNVR(winNVRDataArray[2]);
                                            settingsInfo.setShowChannelWinNVR(winNVRDataArray[3]);
                                            saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
                                            saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
                                        } else {
                                            saveSetData.setShowChannel(i);
                                        }

                                        saveSetData.setVehicle(settingsInfo.getVehicleID());// vehicleID
                                        saveSetData.setDevice(settingsInfo.getDeviceID());//deviceID
                                        saveSetData.saveFile();
                                    }
                                } else if (currImageViewIdx == 1 || currImageViewIdx ==2) {
                                    imageIdx = currImageViewIdx+20;
                                    for (int i = 0; i <Integer.valueOf(settingsInfo.getSelectChannel()) && imageIdx + i <= 36; i++) {
                                        Log.i("視窗", (imageIdx + i)+"");
                                        Log.i("視窗", i+"");
                                        saveSetData.setImageMsg(imageIdx + i);
                                        reShow((imageIdx + i), settingsInfo);

                                        if (Integer.valueOf(settingsInfo.getType()) == 11) {
                                            String[] sGetVehicleIDArray = WinNVR_Data.GetVehicleIDArray();
                                            String key = sGetVehicleIDArray[i+2].toString();//取得ID-校車名稱
                                            List<Map<String, String[]>> ID_List = WinNVR_Data.getID_List();
                                            String[] winNVRDataArray = ID_List.get(i).get(key);//取得WinNVR裡所有資料
                                            settingsInfo.setDeviceID(key);
                                            settingsInfo.setVehicleID(winNVRDataArray[1]);
                                            settingsInfo.setSelectDeviceChCountWinNVR(winNVRDataArray[2]);
                                            settingsInfo.setShowChannelWinNVR(winNVRDataArray[3]);
                                            saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
                                            saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
                                        } else {
                                            saveSetData.setShowChannel(i);
                                        }

                                        saveSetData.setVehicle(settingsInfo.getVehicleID());// vehicleID
                                        saveSetData.setDevice(settingsInfo.getDeviceID());//deviceID
                                        saveSetData.saveFile();
                                    }
                                }

                                break;
                            case 47:
                                // Page 47 covers slots 25 to 28. Views 1 and 2 add 24 and views 5
                                // and 6 add 22.
                                if (currImageViewIdx == 5 || currImageViewIdx == 6) {
                                    imageIdx = currImageViewIdx + 22;
                                    for (int i = 0; i <Integer.valueOf(settingsInfo.getSelectChannel()) && imageIdx + i <= 36; i++) {
                                        saveSetData.setImageMsg(imageIdx + i);
                                        reShow((imageIdx + i), settingsInfo);

                                        if (Integer.valueOf(settingsInfo.getType()) == 11) {
                                            String[] sGetVehicleIDArray = WinNVR_Data.GetVehicleIDArray();
                                            String key = sGetVehicleIDArray[i+2].toString();//取得ID-校車名稱
                                            List<Map<String, String[]>> ID_List = WinNVR_Data.getID_List();
                                            String[] winNVRDataArray = ID_List.get(i).get(key);//取得WinNVR裡所有資料
                                            settingsInfo.setDeviceID(key);
                                            settingsInfo.setVehicleID(winNVRDataArray[1]);
                                            settingsInfo.setSelectDeviceChCountWinNVR(winNVRDataArray[2]);
                                            settingsInfo.setShowChannelWinNVR(winNVRDataArray[3]);
                                            saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
                                            saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
                                        } else {
                                            saveSetData.setShowChannel(i);
                                        }

                                        saveSetData.setVehicle(settingsInfo.getVehicleID());// vehicleID
                                        saveSetData.setDevice(settingsInfo.getDeviceID());//deviceID
                                        saveSetData.saveFile();
                                    }
                                } else if (currImageViewIdx == 1 || currImageViewIdx ==2) {
                                    imageIdx = currImageViewIdx+24;
                                    for (int i = 0; i <Integer.valueOf(settingsInfo.getSelectChannel()) && imageIdx + i <= 36; i++) {
                                        Log.i("視窗", (imageIdx + i)+"");
                                        Log.i("視窗", i+"");
                                        saveSetData.setImageMsg(imageIdx + i);
                                        reShow((imageIdx + i), settingsInfo);

                                        if (Integer.valueOf(settingsInfo.getType()) == 11) {
                                            String[] sGetVehicleIDArray = WinNVR_Data.GetVehicleIDArray();
                                            String key = sGetVehicleIDArray[i+2].toString();//取得ID-校車名稱
                                            List<Map<String, String[]>> ID_List = WinNVR_Data.getID_List();
                                            String[] winNVRDataArray = ID_List.get(i).get(key);//取得WinNVR裡所有資料
                                            settingsInfo.setDeviceID(key);
                                            settingsInfo.setVehicleID(winNVRDataArray[1]);
                                            settingsInfo.setSelectDeviceChCountWinNVR(winNVRDataArray[2]);
                                            settingsInfo.setShowChannelWinNVR(winNVRDataArray[3]);
                                            saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
                                            saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
                                        } else {
                                            saveSetData.setShowChannel(i);
                                        }

                                        saveSetData.setVehicle(settingsInfo.getVehicleID());// vehicleID
                                        saveSetData.setDevice(settingsInfo.getDeviceID());//deviceID
                                        saveSetData.saveFile();
                                    }
                                }

                                break;
                            case 48:
                                // Page 48 covers slots 29 to 32. Views 1 and 2 add 28 and views 5
                                // and 6 add 26.
                                if (currImageViewIdx == 5 || currImageViewIdx == 6) {
                                    imageIdx = currImageViewIdx + 26;
                                    for (int i = 0; i <Integer.valueOf(settingsInfo.getSelectChannel()) && imageIdx + i <= 36; i++) {
                                        saveSetData.setImageMsg(imageIdx + i);
                                        reShow((imageIdx + i), settingsInfo);

                                        if (Integer.valueOf(settingsInfo.getType()) == 11) {
                                            String[] sGetVehicleIDArray = WinNVR_Data.GetVehicleIDArray();
                                            String key = sGetVehicleIDArray[i+2].toString();//取得ID-校車名稱
                                            List<Map<String, String[]>> ID_List = WinNVR_Data.getID_List();
                                            String[] winNVRDataArray = ID_List.get(i).get(key);//取得WinNVR裡所有資料
                                            settingsInfo.setDeviceID(key);
                                            settingsInfo.setVehicleID(winNVRDataArray[1]);
                                            settingsInfo.setSelectDeviceChCountWinNVR(winNVRDataArray[2]);
                                            settingsInfo.setShowChannelWinNVR(winNVRDataArray[3]);
                                            saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
                                            saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
                                        } else {
                                            saveSetData.setShowChannel(i);
                                        }

                                        saveSetData.setVehicle(settingsInfo.getVehicleID());// vehicleID
                                        saveSetData.setDevice(settingsInfo.getDeviceID());//deviceID
                                        saveSetData.saveFile();
                                    }
                                } else if (currImageViewIdx == 1 || currImageViewIdx ==2) {
                                    imageIdx = currImageViewIdx+28;
                                    for (int i = 0; i <Integer.valueOf(settingsInfo.getSelectChannel()) && imageIdx + i <= 36; i++) {
                                        Log.i("視窗", (imageIdx + i)+"");
                                        Log.i("視窗", i+"");
                                        saveSetData.setImageMsg(imageIdx + i);
                                        reShow((imageIdx + i), settingsInfo);

                                        if (Integer.valueOf(settingsInfo.getType()) == 11) {
                                            String[] sGetVehicleIDArray = WinNVR_Data.GetVehicleIDArray();
                                            String key = sGetVehicleIDArray[i+2].toString();//取得ID-校車名稱
                                            List<Map<String, String[]>> ID_List = WinNVR_Data.getID_List();
                                            String[] winNVRDataArray = ID_List.get(i).get(key);//取得WinNVR裡所有資料
                                            settingsInfo.setDeviceID(key);
                                            settingsInfo.setVehicleID(winNVRDataArray[1]);
                                            settingsInfo.setSelectDeviceChCountWinNVR(winNVRDataArray[2]);
                                            settingsInfo.setShowChannelWinNVR(winNVRDataArray[3]);
                                            saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
                                            saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
                                        } else {
                                            saveSetData.setShowChannel(i);
                                        }

                                        saveSetData.setVehicle(settingsInfo.getVehicleID());// vehicleID
                                        saveSetData.setDevice(settingsInfo.getDeviceID());//deviceID
                                        saveSetData.saveFile();
                                    }
                                }

                                break;
                            case 49:
                                // Page 49 covers slots 33 to 36. View 6 gives slot 36, so the 36
                                // bound lets only one channel through from there.
                                if (currImageViewIdx == 5 || currImageViewIdx == 6) {
                                    imageIdx = currImageViewIdx + 30;
                                    for (int i = 0; i <Integer.valueOf(settingsInfo.getSelectChannel()) && imageIdx + i <= 36; i++) {
                                        saveSetData.setImageMsg(imageIdx + i);
                                        reShow((imageIdx + i), settingsInfo);

                                        if (Integer.valueOf(settingsInfo.getType()) == 11) {
                                            String[] sGetVehicleIDArray = WinNVR_Data.GetVehicleIDArray();
                                            String key = sGetVehicleIDArray[i+2].toString();//取得ID-校車名稱
                                            List<Map<String, String[]>> ID_List = WinNVR_Data.getID_List();
                                            String[] winNVRDataArray = ID_List.get(i).get(key);//取得WinNVR裡所有資料
                                            settingsInfo.setDeviceID(key);
                                            settingsInfo.setVehicleID(winNVRDataArray[1]);
                                            settingsInfo.setSelectDeviceChCountWinNVR(winNVRDataArray[2]);
                                            settingsInfo.setShowChannelWinNVR(winNVRDataArray[3]);
                                            saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
                                            saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
                                        } else {
                                            saveSetData.setShowChannel(i);
                                        }

                                        saveSetData.setVehicle(settingsInfo.getVehicleID());// vehicleID
                                        saveSetData.setDevice(settingsInfo.getDeviceID());//deviceID
                                        saveSetData.saveFile();
                                    }
                                } else if (currImageViewIdx == 1 || currImageViewIdx ==2) {
                                    imageIdx = currImageViewIdx+32;
                                    for (int i = 0; i <Integer.valueOf(settingsInfo.getSelectChannel()) && imageIdx + i <= 36; i++) {
                                        Log.i("視窗", (imageIdx + i)+"");
                                        Log.i("視窗", i+"");
                                        saveSetData.setImageMsg(imageIdx + i);
                                        reShow((imageIdx + i), settingsInfo);

                                        if (Integer.valueOf(settingsInfo.getType()) == 11) {
                                            String[] sGetVehicleIDArray = WinNVR_Data.GetVehicleIDArray();
                                            String key = sGetVehicleIDArray[i+2].toString();//取得ID-校車名稱
                                            List<Map<String, String[]>> ID_List = WinNVR_Data.getID_List();
                                            String[] winNVRDataArray = ID_List.get(i).get(key);//取得WinNVR裡所有資料
                                            settingsInfo.setDeviceID(key);
                                            settingsInfo.setVehicleID(winNVRDataArray[1]);
                                            settingsInfo.setSelectDeviceChCountWinNVR(winNVRDataArray[2]);
                                            settingsInfo.setShowChannelWinNVR(winNVRDataArray[3]);
                                            saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
                                            saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
                                        } else {
                                            saveSetData.setShowChannel(i);
                                        }

                                        saveSetData.setVehicle(settingsInfo.getVehicleID());// vehicleID
                                        saveSetData.setDevice(settingsInfo.getDeviceID());//deviceID
                                        saveSetData.saveFile();
                                    }
                                }

                                break;

                            case 92:
                                // Nine-window page 92 covers slots 10 to 18. Row offsets 9, 8 and
                                // 7 turn views 1 to 3, 5 to 7 and 9 to 11 into slots 10 to 12, 13
                                // to 15 and 16 to 18.
                                if (currImageViewIdx == 1 || currImageViewIdx == 2 || currImageViewIdx == 3) {
                                    imageIdx = currImageViewIdx + 9;
                                } else if (currImageViewIdx == 5 || currImageViewIdx == 6 || currImageViewIdx == 7) {
                                    imageIdx = currImageViewIdx + 8;
                                } else if (currImageViewIdx == 9 || currImageViewIdx == 10 || currImageViewIdx == 11) {
                                    imageIdx = currImageViewIdx + 7;
                                }
                                // A view outside the nine listed leaves imageIdx at 0, so filling
                                // starts at slot 0.
                                for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()) && imageIdx + i <= 36; i++) {
                                    saveSetData.setImageMsg(imageIdx + i);
                                    reShow((imageIdx + i), settingsInfo);
                                    if (Integer.valueOf(settingsInfo.getType()) == 11) {
                                        String[] sGetVehicleIDArray = WinNVR_Data.GetVehicleIDArray();
                                        String key = sGetVehicleIDArray[i+2].toString();//取得ID-校車名稱
                                        List<Map<String, String[]>> ID_List = WinNVR_Data.getID_List();
                                        String[] winNVRDataArray = ID_List.get(i).get(key);//取得WinNVR裡所有資料
                                        settingsInfo.setDeviceID(key);
                                        settingsInfo.setVehicleID(winNVRDataArray[1]);
                                        settingsInfo.setSelectDeviceChCountWinNVR(winNVRDataArray[2]);
                                        settingsInfo.setShowChannelWinNVR(winNVRDataArray[3]);
                                        saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
                                        saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
                                    } else {
                                        saveSetData.setShowChannel(i);
                                    }

                                    saveSetData.setVehicle(settingsInfo.getVehicleID());// vehicleID
                                    saveSetData.setDevice(settingsInfo.getDeviceID());//deviceID
                                    saveSetData.saveFile();
                                }

                                break;
                            case 93:
                                // Page 93 covers slots 19 to 27. Row offsets 18, 17 and 16 give
                                // view 1 slot 19 and view 11 slot 27.
                                if (currImageViewIdx == 1 || currImageViewIdx == 2 || currImageViewIdx == 3) {
                                    imageIdx = currImageViewIdx + 18;
                                } else if (currImageViewIdx == 5 || currImageViewIdx == 6 || currImageViewIdx == 7) {
                                    imageIdx = currImageViewIdx + 17;
                                } else if (currImageViewIdx == 9 || currImageViewIdx == 10 || currImageViewIdx == 11) {
                                    imageIdx = currImageViewIdx + 16;
                                }
                                for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()) && imageIdx + i <= 36; i++) {
                                    saveSetData.setImageMsg(imageIdx + i);
                                    reShow((imageIdx + i), settingsInfo);
                                    if (Integer.valueOf(settingsInfo.getType()) == 11) {
                                        String[] sGetVehicleIDArray = WinNVR_Data.GetVehicleIDArray();
                                        String key = sGetVehicleIDArray[i+2].toString();//取得ID-校車名稱
                                        List<Map<String, String[]>> ID_List = WinNVR_Data.getID_List();
                                        String[] winNVRDataArray = ID_List.get(i).get(key);//取得WinNVR裡所有資料
                                        settingsInfo.setDeviceID(key);
                                        settingsInfo.setVehicleID(winNVRDataArray[1]);
                                        settingsInfo.setSelectDeviceChCountWinNVR(winNVRDataArray[2]);
                                        settingsInfo.setShowChannelWinNVR(winNVRDataArray[3]);
                                        saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
                                        saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
                                    } else {
                                        saveSetData.setShowChannel(i);
                                    }

                                    saveSetData.setVehicle(settingsInfo.getVehicleID());// vehicleID
                                    saveSetData.setDevice(settingsInfo.getDeviceID());//deviceID
                                    saveSetData.saveFile();
                                }

                                break;
                            case 94:
                                // Page 94 covers slots 28 to 36. Row offsets 27, 26 and 25 give
                                // view 11 slot 36, the last slot the loops allow.
                                if (currImageViewIdx == 1 || currImageViewIdx == 2 || currImageViewIdx == 3) {
                                    imageIdx = currImageViewIdx + 27;
                                } else if (currImageViewIdx == 5 || currImageViewIdx == 6 || currImageViewIdx == 7) {
                                    imageIdx = currImageViewIdx + 26;
                                } else if (currImageViewIdx == 9 || currImageViewIdx == 10 || currImageViewIdx == 11) {
                                    imageIdx = currImageViewIdx + 25;
                                }
                                for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()) && imageIdx + i <= 36; i++) {
                                    saveSetData.setImageMsg(imageIdx + i);
                                    reShow((imageIdx + i), settingsInfo);
                                    if (Integer.valueOf(settingsInfo.getType()) == 11) {
                                        String[] sGetVehicleIDArray = WinNVR_Data.GetVehicleIDArray();
                                        String key = sGetVehicleIDArray[i+2].toString();//取得ID-校車名稱
                                        List<Map<String, String[]>> ID_List = WinNVR_Data.getID_List();
                                        String[] winNVRDataArray = ID_List.get(i).get(key);//取得WinNVR裡所有資料
                                        settingsInfo.setDeviceID(key);
                                        settingsInfo.setVehicleID(winNVRDataArray[1]);
                                        settingsInfo.setSelectDeviceChCountWinNVR(winNVRDataArray[2]);
                                        settingsInfo.setShowChannelWinNVR(winNVRDataArray[3]);
                                        saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
                                        saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
                                    } else {
                                        saveSetData.setShowChannel(i);
                                    }
                                    saveSetData.setVehicle(settingsInfo.getVehicleID());// vehicleID
                                    saveSetData.setDevice(settingsInfo.getDeviceID());//deviceID
                                    saveSetData.saveFile();
                                }

                                break;
                            case 99:
                            case 160:
                                // Page 99, shared with 160 in this branch, covers slots 1 to 9.
                                // Views 5 to 7 subtract 1 and views 9 to 11 subtract 2. Views 1 to
                                // 3 and any other view are used unchanged.
                                if (currImageViewIdx == 5 || currImageViewIdx ==6 || currImageViewIdx == 7) {
                                    imageIdx = currImageViewIdx - 1;
                                } else if (currImageViewIdx == 9 || currImageViewIdx ==10 || currImageViewIdx == 11) {
                                    imageIdx = currImageViewIdx - 2;
                                } else {
                                    imageIdx = currImageViewIdx;
                                }
                                for (int i = 0; i <Integer.valueOf(settingsInfo.getSelectChannel()) && imageIdx + i<= 36; i++) {
                                    saveSetData.setImageMsg(imageIdx + i);
                                    reShow((imageIdx + i), settingsInfo);
                                    if (Integer.valueOf(settingsInfo.getType()) == 11) {
                                        String[] sGetVehicleIDArray = WinNVR_Data.GetVehicleIDArray();
                                        String key = sGetVehicleIDArray[i+2].toString();//取得ID-校車名稱
                                        List<Map<String, String[]>> ID_List = WinNVR_Data.getID_List();
                                        String[] winNVRDataArray = ID_List.get(i).get(key);//取得WinNVR裡所有資料
                                        settingsInfo.setDeviceID(key);
                                        settingsInfo.setVehicleID(winNVRDataArray[1]);
                                        settingsInfo.setSelectDeviceChCountWinNVR(winNVRDataArray[2]);
                                        settingsInfo.setShowChannelWinNVR(winNVRDataArray[3]);
                                        saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
                                        saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
                                    } else {
                                        saveSetData.setShowChannel(i);
                                    }
                                    saveSetData.setVehicle(settingsInfo.getVehicleID());// vehicleID
                                    saveSetData.setDevice(settingsInfo.getDeviceID());//deviceID
                                    saveSetData.saveFile();
                                }
                                break;
                            default:
                                // Any other type is itself the starting slot: type 7 with 3
                                // selected channels fills slots 7, 8 and 9. Types above 36 fill
                                // nothing.
                                for (int i = 0; i <Integer.valueOf(settingsInfo.getSelectChannel()) && m_intChannelType + i <= 36; i++) {
                                    saveSetData.setImageMsg(m_intChannelType + i);
                                    reShow((m_intChannelType + i), settingsInfo);
                                    if (Integer.valueOf(settingsInfo.getType()) == 11) {
                                        String[] sGetVehicleIDArray = WinNVR_Data.GetVehicleIDArray();
                                        String key = sGetVehicleIDArray[i+2].toString();//取得ID-校車名稱
                                        List<Map<String, String[]>> ID_List = WinNVR_Data.getID_List();
                                        String[] winNVRDataArray = ID_List.get(i).get(key);//取得WinNVR裡所有資料
                                        settingsInfo.setDeviceID(key);
                                        settingsInfo.setVehicleID(winNVRDataArray[1]);
                                        settingsInfo.setSelectDeviceChCountWinNVR(winNVRDataArray[2]);
                                        settingsInfo.setShowChannelWinNVR(winNVRDataArray[3]);
                                        saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
                                        saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
                                    } else {
                                        saveSetData.setShowChannel(i);
                                    }
                                    saveSetData.setVehicle(settingsInfo.getVehicleID());// vehicleID
                                    saveSetData.setDevice(settingsInfo.getDeviceID());//deviceID
                                    saveSetData.saveFile();
                                }
                                break;
                        }
                        // This branch ends with setAllPlay and resetChannels, while the -2 branch
                        // sets the spinner and current view itself.
                        setAllPlay();
                        resetChannels(true);
                        channelSpinner = false;
                        break;
                    default:// one view
                        // Reloads only the slot of the current view, using the same view-to-slot
                        // mappings as the -1 branch, with a single setImageMsg and reShow.
                        switch (m_intChannelType) {
                            case 41:
                                if (currImageViewIdx == 5 || currImageViewIdx == 6) {
                                    // Page 41: views 5 and 6 become slots 3 and 4; any other view
                                    // is its own slot.
                                    saveSetData.setImageMsg(currImageViewIdx - 2);
                                    reShow((currImageViewIdx - 2), settingsInfo);
                                } else {
                                    saveSetData.setImageMsg(currImageViewIdx);
                                    reShow((currImageViewIdx), settingsInfo);
                                }
                                break;
                            case 42:
                                if (currImageViewIdx == 5 || currImageViewIdx == 6) {
                                    // Page 42: view 1 gives slot 5 and view 6 gives slot 8. Any
                                    // view other than 1, 2, 5 or 6 leaves imageIdx at 0.
                                    imageIdx = currImageViewIdx + 2;
                                } else if (currImageViewIdx == 1 || currImageViewIdx == 2) {
                                    imageIdx = currImageViewIdx + 4;
                                }
                                saveSetData.setImageMsg(imageIdx);
                                reShow((imageIdx), settingsInfo);
                                break;
                            case 43:
                                if (currImageViewIdx == 5 || currImageViewIdx == 6) {
                                    imageIdx = currImageViewIdx + 6;
                                } else if (currImageViewIdx == 1 || currImageViewIdx == 2) {
                                    imageIdx = currImageViewIdx + 8;
                                }
                                saveSetData.setImageMsg(imageIdx);
                                reShow((imageIdx), settingsInfo);
                                break;
                            case 44:
                                if (currImageViewIdx == 5 || currImageViewIdx == 6) {
                                    imageIdx = currImageViewIdx + 10;
                                } else if (currImageViewIdx == 1 || currImageViewIdx == 2) {
                                    imageIdx = currImageViewIdx + 12;
                                }
                                saveSetData.setImageMsg(imageIdx);
                                reShow((imageIdx), settingsInfo);
                                break;
                            case 45:
                                if (currImageViewIdx == 5 || currImageViewIdx == 6) {
                                    imageIdx = currImageViewIdx + 14;
                                } else if (currImageViewIdx == 1 || currImageViewIdx == 2) {
                                    imageIdx = currImageViewIdx + 16;
                                }
                                saveSetData.setImageMsg(imageIdx);
                                reShow((imageIdx), settingsInfo);
                                break;
                            case 46:
                                if (currImageViewIdx == 5 || currImageViewIdx == 6) {
                                    imageIdx = currImageViewIdx + 18;
                                } else if (currImageViewIdx == 1 || currImageViewIdx == 2) {
                                    imageIdx = currImageViewIdx + 20;
                                }
                                saveSetData.setImageMsg(imageIdx);
                                reShow((imageIdx), settingsInfo);
                                break;
                            case 47:
                                if (currImageViewIdx == 5 || currImageViewIdx == 6) {
                                    imageIdx = currImageViewIdx + 22;
                                } else if (currImageViewIdx == 1 || currImageViewIdx == 2) {
                                    imageIdx = currImageViewIdx + 24;
                                }
                                saveSetData.setImageMsg(imageIdx);
                                reShow((imageIdx), settingsInfo);
                                break;
                            case 48:
                                if (currImageViewIdx == 5 || currImageViewIdx == 6) {
                                    imageIdx = currImageViewIdx + 26;
                                } else if (currImageViewIdx == 1 || currImageViewIdx == 2) {
                                    imageIdx = currImageViewIdx + 28;
                                }
                                saveSetData.setImageMsg(imageIdx);
                                reShow((imageIdx), settingsInfo);
                                break;
                            case 49:
                                if (currImageViewIdx == 5 || currImageViewIdx == 6) {
                                    imageIdx = currImageViewIdx + 30;
                                } else if (currImageViewIdx == 1 || currImageViewIdx == 2) {
                                    imageIdx = currImageViewIdx + 32;
                                }
                                saveSetData.setImageMsg(imageIdx);
                                reShow((imageIdx), settingsInfo);
                                break;
                            case 92:
                                // Page 92 uses the row offsets 9, 8 and 7, so view 7 gives slot
                                // 15. A view outside the nine listed leaves imageIdx at 0.
                                if (currImageViewIdx == 1 || currImageViewIdx == 2 || currImageViewIdx == 3) {
                                    imageIdx = currImageViewIdx + 9;
                                } else if (currImageViewIdx == 5 || currImageViewIdx == 6 || currImageViewIdx == 7) {
                                    imageIdx = currImageViewIdx + 8;
                                } else if (currImageViewIdx == 9 || currImageViewIdx == 10 || currImageViewIdx == 11) {
                                    imageIdx = currImageViewIdx + 7;
                                }
                                saveSetData.setImageMsg(imageIdx);
                                reShow((imageIdx), settingsInfo);
                                break;
                            case 93:
                                if (currImageViewIdx == 1 || currImageViewIdx == 2 || currImageViewIdx == 3) {
                                    imageIdx = currImageViewIdx + 18;
                                } else if (currImageViewIdx == 5 || currImageViewIdx == 6 || currImageViewIdx == 7) {
                                    imageIdx = currImageViewIdx + 17;
                                } else if (currImageViewIdx == 9 || currImageViewIdx == 10 || currImageViewIdx == 11) {
                                    imageIdx = currImageViewIdx + 16;
                                }
                                saveSetData.setImageMsg(imageIdx);
                                reShow((imageIdx), settingsInfo);
                                break;
                            case 94:
                                if (currImageViewIdx == 1 || currImageViewIdx == 2 || currImageViewIdx == 3) {
                                    imageIdx = currImageViewIdx + 27;
                                } else if (currImageViewIdx == 5 || currImageViewIdx == 6 || currImageViewIdx == 7) {
                                    imageIdx = currImageViewIdx + 26;
                                } else if (currImageViewIdx == 9 || currImageViewIdx == 10 || currImageViewIdx == 11) {
                                    imageIdx = currImageViewIdx + 25;
                                }
                                saveSetData.setImageMsg(imageIdx);
                                reShow((imageIdx), settingsInfo);
                                break;
                            case 99:
                                // Page 99 maps views 5 to 7 down by 1 and views 9 to 11 down by 2,
                                // so view 10 gives slot 8.
                                if (currImageViewIdx == 5 || currImageViewIdx == 6 || currImageViewIdx == 7) {
                                    imageIdx = currImageViewIdx - 1;
                                } else if (currImageViewIdx == 9 || currImageViewIdx == 10 || currImageViewIdx == 11) {
                                    imageIdx = currImageViewIdx - 2;
                                } else {
                                    imageIdx = currImageViewIdx;
                                }
                                saveSetData.setImageMsg(imageIdx);
                                reShow((imageIdx), settingsInfo);
                                break;
                            case 160:
                                // Type 160 uses the view number directly as the slot here, while
                                // the -1 branch maps it like page 99.
                                saveSetData.setImageMsg(currImageViewIdx);
                                reShow((currImageViewIdx), settingsInfo);
                                break;
                            default:
                                // Any other type names the slot directly.
                                saveSetData.setImageMsg(m_intChannelType);
                                reShow(m_intChannelType, settingsInfo);
                                break;
                        }
                        // Unlike the loops, the show channel saved here is the one selected in
                        // settingsInfo, not a slot index.
                        if (Integer.valueOf(settingsInfo.getType()) == 11) {

                            saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
                            saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
                        } else {
                            saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannel()));
                        }
                        saveSetData.setVehicle(settingsInfo.getVehicleID());// vehicleID
                        saveSetData.setDevice(settingsInfo.getDeviceID());//deviceID
                        saveSetData.saveFile();
                        // Both the single-view and -1 branches reload channels afterwards; the -2
                        // branch does not.
                        resetChannels(true);
                        channelSpinner = false;
                        break;
                }
                // Reached only when nothing above threw. After an exception bLongClick stays true
                // and tbRec keeps its state, so the next resume tries the same restore again.
                tbRec.setSelected(false);
                bLongClick = false;
            } catch (Exception e) {
                // getStackTrace only returns the trace array. Nothing is logged, and the exception
                // ends the restore without a trace.
                e.getStackTrace();
            }
        } else if (!isOnCreate) {
            // Ordinary resume without a pending restore. It is skipped while isOnCreate is still
            // true.
            Log.i("恢復", "resetChannels");
            tbRec.setSelected(false);
            resetChannels(true);
        }
        // From here on, every later resume without a restore takes the resetChannels path.
        isOnCreate = false;

        isReseumetShowBtn = false;
    }

	//將settingsInfo放回對應的位置
	private void reShow(int imageShowId, SettingsInfo _settingsInfo) {
		switch(imageShowId)
		{
		case 1:
			settingsInfo1= _settingsInfo;
			break;
		case 2:
			settingsInfo2= _settingsInfo;
			break;
		case 3:
			settingsInfo3= _settingsInfo;
			break;
		case 4:
			settingsInfo4= _settingsInfo;
			break;
		case 5:
			settingsInfo5= _settingsInfo;
			break;
		case 6:
			settingsInfo6= _settingsInfo;
			break;
		case 7:
			settingsInfo7= _settingsInfo;
			break;
		case 8:
			settingsInfo8= _settingsInfo;
			break;
		case 9:
			settingsInfo9= _settingsInfo;
			break;
		case 10:
			settingsInfo10= _settingsInfo;
			break;
		case 11:
			settingsInfo11= _settingsInfo;
			break;
		case 12:
			settingsInfo12= _settingsInfo;
			break;
		case 13:
			settingsInfo13= _settingsInfo;
			break;
		case 14:
			settingsInfo14= _settingsInfo;
			break;
		case 15:
			settingsInfo15= _settingsInfo;
			break;
		case 16:
			settingsInfo16= _settingsInfo;
			break;
		case 17:
			settingsInfo17= _settingsInfo;
			break;
		case 18:
			settingsInfo18= _settingsInfo;
			break;
		case 19:
			settingsInfo19= _settingsInfo;
			break;
		case 20:
			settingsInfo20= _settingsInfo;
			break;
		case 21:
			settingsInfo21= _settingsInfo;
			break;
		case 22:
			settingsInfo22= _settingsInfo;
			break;
		case 23:
			settingsInfo23= _settingsInfo;
			break;
		case 24:
			settingsInfo24= _settingsInfo;
			break;
		case 25:
			settingsInfo25= _settingsInfo;
			break;
		case 26:
			settingsInfo26= _settingsInfo;
			break;
		case 27:
			settingsInfo27= _settingsInfo;
			break;
		case 28:
			settingsInfo28= _settingsInfo;
			break;
		case 29:
			settingsInfo29= _settingsInfo;
			break;
		case 30:
			settingsInfo30= _settingsInfo;
			break;
		case 31:
			settingsInfo31= _settingsInfo;
			break;
		case 32:
			settingsInfo32= _settingsInfo;
			break;
		case 33:
			settingsInfo33= _settingsInfo;
			break;
		case 34:
			settingsInfo34= _settingsInfo;
			break;
		case 35:
			settingsInfo35= _settingsInfo;
			break;
		case 36:
			settingsInfo36= _settingsInfo;
			break;
		}
	}

	@Override
	public void onPause() {
		// Cancels any pending alarm-tip work before the shutdown below.
		mhandler01.removeCallbacks(connServGetMenuCategroyData);
		Util.bLiveIsRunningForTUTK = false;
		Util.clear_p2pDynamic_UID();
		
		super.onPause();
		// Any exception here is swallowed, so the TUTK state cleanup after the try block always
		// runs.
		try {
			settingsInfo = null;
			stopVideo(true);
			stopAudio();
			SettingsInfo.setViewFocus(Integer.valueOf(currImageViewIdx).toString());
			SettingsInfo.setChannelAmt(Integer.valueOf(m_channelAmt).toString());
			SettingsInfo.setChannel(m_strChannelType);
		} catch (Exception e) {
			e.getStackTrace();
		} 
		Util.initTUTK_Run_Channel();
		Util.clearALL_alTUTK_Connect_Data();
	}

	//更新目前狀態, 由本函式更新狀態
	private void updateCurrStatus()
	{
		// Cycles 1 -> 2 -> 3 -> 1.
		if( currStatus < 3 )
			currStatus++;
		else
			currStatus = 1;
	}

	//移動位址
	private void moveTip(int StartX, int StartY, int EndX, int EndY)
	{	
		TranslateAnimation translateAnimation = new TranslateAnimation(StartX, EndX, StartY, EndY);
		
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				tip.setBackgroundColor(Color.RED);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Each finished animation moves the tip one state on. States 1 and 2 start the
				// next animation; state 3 hides the tip and ends the chain.
				updateCurrStatus();
				switch(currStatus)
				{
				case 1:
					// time must be set before moveTip, because moveTip reads it in setDuration.
					// State 1 holds the tip still for 3000 ms.
					time = 3000;
					moveTip(0, 0, 0, 0);
					break;
				case 2:
					time = 1000;
					// State 2 slides the tip down 72 px over 1000 ms and marks the current alarm
					// as displayed.
					moveTip(0, 0, 0, 72);
					if( alarmDatas.size() > 0 )
					{
						HashMap<String, String> tmp = alarmDatas.get(currDisplayPos);
						Util.updateIsDisplayField(VacronViewerLive.this, tmp.get("ADDRESS"), tmp.get("TIME"), tmp.get("CHANNEL"), tmp.get("STREAMPORT"), tmp.get("DEVICE_ID"));
					}
					break;
				case 3:
					tip.setText("");
					tip.setBackgroundColor(Color.TRANSPARENT);
					pushMsgIsRunning = false;
					break;
				default:
					break;
				}	
			}
		});
		translateAnimation.setDuration(time);
		tip.startAnimation(translateAnimation);
	}

	@Override
	public void onStop() {
		// bGoToGPS keeps GPS running through one stop only. It is cleared right after, so the next
		// stop ends GPS.
		if (!bGoToGPS) {
			stopGetGPS();
		}
		bGoToGPS = false;

		//廣告板暫停用
		if (isCreadAD) {
			handler.sendEmptyMessage(2);
		}
		// 廣告板暫停用
		layoutADRow.setVisibility(View.INVISIBLE);

		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		bDestroy = false;

		stopVideo(true);
		stopAudio();
		stopPTZ();

		stopGetGPS();

		if (mOrientationEventListener != null) {
			mOrientationEventListener.disable();
			// oriChanged is static; resetting it keeps a rotation flag from carrying over into the
			// next instance.
			oriChanged = false;
		}
		finish();
	}

	//更新adapter的資料
	private void updateAdapter(ArrayAdapter<String> adapter, List<String> list)
	{
		// Clears first, so afterwards the adapter holds exactly the list's items in list order.
		adapter.clear();
		
		for( String string : list )
		{
			adapter.add(string);
		}
	};

	/*-------------autorotate----------------- */
	@Override
	public void setRequestedOrientation() {
	}

	 private void setIsPort(){
		display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		 // On a square display isPort keeps its previous value.
		 if( display.getWidth() > display.getHeight()){
			 isPort = false;
		 }else if( display.getWidth() < display.getHeight()){
			 isPort = true;
		 }
	 }

	public void configurationChanged(Configuration newConfig) {
		Log.i("LiveActivity-轉向","~~~~~~~~~~~~~~~~~~~~~~~~");
		Log.i("??更改屏幕方向","??更改屏幕方向");
		super.onConfigurationChanged(newConfig);

		display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		
	    // Acts only on an actual switch (isPort guard). Portrait shows the host label, tabs and
	    // title bar and sends handler message 1 after MSG_DELAY. Landscape hides them and sends
	    // message 2 at once.
	    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	    	if(!isPort){
				isPort = true;
				oriChanged = true;
				isLandscapeMode = false;
				mScreenWidth = getWidth(display);
				resetWH();
	    		textViewHost.setVisibility(View.VISIBLE);
	    		VacronViewerActivity.mTabHost.getTabWidget().setVisibility(View.VISIBLE);
	    		VacronViewerActivity.mainActivity.getActionBar().show();
	    		//廣告板暫停用
	    		if( isCreadAD ){
					handler.sendEmptyMessageDelayed(1, ImageHandler.MSG_DELAY);
	    		}
	    	}
	    } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	if(isPort){
				isPort = false;
				oriChanged = true;
				isLandscapeMode = true;
				mScreenWidth = getWidth(display);
				resetWH();
				textViewHost.setVisibility(View.GONE);
	    		VacronViewerActivity.mTabHost.getTabWidget().setVisibility(View.GONE);
	    		// the panes are sized from the whole display: the title bar takes none of it
	    		VacronViewerActivity.mainActivity.getActionBar().hide();
	    		
	    		//廣告板暫停用
	    		if( isCreadAD) {
					handler.sendEmptyMessage(2);
	    		}
				Log.i("2MobileView","PORT -> LAND");
	    	}
	    }
	    Log.i("!!","??更改屏幕方向");
	}

	/*========================方向回報處理======================= */
	//初始化方向回報處理
	private void initOrientationListener(){
		mOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
			@Override
			public void onOrientationChanged(int orientation) {
				
		    	display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
				// Orientation is in degrees, and -1 means unknown; unknown never changes the mode.
				// 60..120 or 245..295 exclusive switches to landscape, and below 40 or above 335
				// switches to portrait. Any other angle keeps the current mode, so the view does
				// not flip near the borders. For example, 270 gives landscape, 350 gives portrait,
				// and 200 leaves the mode unchanged.
				if((orientation>=40&&orientation<=335) || orientation==-1 ){
					if((orientation>245&&orientation<295) || (orientation>60&&orientation<120)){
						if( orientation != -1){
							if(isPort){
								isPort = false;
								oriChanged = true;
								isLandscapeMode = true;
								mScreenWidth = getWidth(display);
								textViewHost.setVisibility(View.GONE);
								resetWH();
							}
						}
					}			
				}else{
					if(!isPort){
						isPort = true;
						oriChanged = true;
						isLandscapeMode = false;
						mScreenWidth = getWidth(display);
						resetWH();
						textViewHost.setVisibility(View.VISIBLE);
					}
				}
			}
		};
	
		// enable Orientation listener
		if (mOrientationEventListener.canDetectOrientation()) {
			mOrientationEventListener.enable();
		} else {
			finish();
		}
	}

	//是否需要重新連線, 是由各頻道需要主碼流決定,
	void reconnect( boolean onlyRes ) {
		Log.i("TAG", "resetChannels 重新連線");
		boolean bNeedReconnect = true;
		//如果是同步主碼流
		if( settingsInfo != null && settingsInfo.getType() != null )
		{
			// With one screen shown (currFilpScreenNum == 1), main stream "Y" and one of these
			// device types, the existing connection is kept. Passing onlyRes still forces a
			// reconnect.
			if( ( Integer.valueOf(settingsInfo.getType()) == 4 ||  Integer.valueOf(settingsInfo.getType()) == 10 || Integer.valueOf(settingsInfo.getType()) == 13 || Integer.valueOf(settingsInfo.getType()) == 9 ||
				  Integer.valueOf(settingsInfo.getType()) == 3 || Integer.valueOf(settingsInfo.getType()) == 5 || Integer.valueOf(settingsInfo.getType()) == 14
				  || Integer.valueOf(settingsInfo.getType()) == 2 || Integer.valueOf(settingsInfo.getType()) == 11 ) && settingsInfo.getMainStream() != null && settingsInfo.getMainStream().equalsIgnoreCase("Y") && currFilpScreenNum == 1)
			{
				bNeedReconnect =false; 
			}
		}
		
		if( bNeedReconnect || onlyRes )
		{
			Log.i("TAG", "重新連線");
			resetChannels(onlyRes);
			
			this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// Waits 150 ms after resetChannels before focus is handed back to the
						// video thread.
						Thread.sleep(150);
						if( currVideoThread != null )
							currVideoThread.setIsFocusView(true);
					} catch (Exception  e) {
					}
	
				}
			});
		}else{
			Log.i("TAG", "不重新連線");
		}
		
	}

	//截圖
	void snapshot()
	{
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{
			Toast.makeText(this, "Please insert the SD card!", Toast.LENGTH_LONG).show();
			return;
		}
		
		FileOutputStream out = null;
		try {
			//saved path
			String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ミルトル/snapshots";
			File dir = new File(file_path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
			// Gives e.g. "<name>_yyyy-MM-dd_HH-mm-ss_ch3.png" for channel 3.
			String filename = String.format("%s_%s_ch%d.png", m_strName, sdf.format(cal.getTime()), currChannel);
			
			File file = new File(dir, filename);
	
			if( currVideoThread.isSingleHighResolution() ) {
				int wh[] = currVideoThread.getSingleHighResolution();
				// A zero or negative size jumps to the failure toast instead of creating a bitmap.
				if (wh[0] <= 0 || wh[1] <= 0) {
					throw new Exception("myself Exception");
				}
				out = new FileOutputStream(file);
				
				// In high-resolution single view the frame is on the SurfaceView, so it is drawn
				// into a bitmap of the stream's reported size. Otherwise the ImageView's bitmap is
				// saved.
				Bitmap b = Bitmap.createBitmap( wh[0], wh[1], Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(b);
				currmSurfaceView.draw(c);
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}else {
				out = new FileOutputStream(file);
				BitmapDrawable drawable = (BitmapDrawable) currImageView.getDrawable();
				Bitmap bitmap = drawable.getBitmap();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			out.close();
			// Nulled so the finally block does not close the stream a second time. The finally
			// block closes it only when an exception came first.
			out = null;
			
			Toast.makeText(this, getResources().getString(R.string.snapshot_saved_succeed), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, getResources().getString(R.string.snapshot_saved_failed), Toast.LENGTH_LONG).show();
		}finally
		{
			try {
				if( out != null )
				out.close();
			} catch (Exception e) {
			}
		}
	}

	//開始錄影
	void startRecord()
	{
		if( !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) )
		{
			Toast.makeText(this, getResources().getString(R.string.insert_sd), Toast.LENGTH_LONG).show();
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if( tbRec != null)
					{
						// Without storage the record button is still set to selected.
						tbRec.setSelected(true);
					}
				}
			});
			return;
		}
		if( currVideoThread != null )
		{
			if( !currVideoThread.isRecording())
			{
				currVideoThread.startRecordingToFile();
			}
		}
		
		//文字閃爍效果
        if( mShowRecTextTimer == null )
        {
        	mShowRecTextTask = new TimerTask() {
				
				@Override
				public void run() {
					if( currRecTextView != null )
					{
						// TimerTask runs on the timer thread, so the view change is posted to the
						// UI thread.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if(currRecTextView.isShown())
								{
									currRecTextView.setVisibility(View.INVISIBLE);
								}else
								{
									currRecTextView.setVisibility(View.VISIBLE);
								}
							}
						});
					}
				}
			};
			
			mShowRecTextTimer = new Timer("ShowRecTextTimer");
			// Toggles the REC label every 1000 ms, starting immediately.
			mShowRecTextTimer.schedule(mShowRecTextTask, 0, 1000);
        }
	}

    //結束錄影
	void stopRecord()
    {
        // Blinking stops before the recording is finalized.
        if(mShowRecTextTask != null)
        {
        	mShowRecTextTask.cancel();
        	mShowRecTextTask = null;
        }
        if(mShowRecTextTimer != null)
        {
        	mShowRecTextTimer.cancel();
        	mShowRecTextTimer = null;
        }

        
		if( currVideoThread != null )
		{
			if( currVideoThread.isRecording() )
			{
				Log.i("TAG", "is to MP4 start");
				// what=1 is sent before stopRecordingToFile and what=0 after it, so mHandlerRecord
				// sees both the start and the end of finalizing.
				Message msg = new Message();
				msg.what = 1;
				mHandlerRecord.sendMessage(msg);
				
	        	currVideoThread.stopRecordingToFile();
	        	
				Message msg1 = new Message();
				msg1.what = 0;
				mHandlerRecord.sendMessage(msg1);
	        	
	        	Log.i("TAG", "is to MP4 OK");
			}
		}

        //停止閃爍
        if( currRecTextView != null )
        {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						currRecTextView.setVisibility(View.GONE);
					}
				});
        }
	}

	// Picks the PTZ settings that belong to the given image view for the current channel type.
	private void setPTSsettingsInfo(int _currImageViewIdx){
		// Types from 41 up use per-view slots. Types 42 to 49 give views 1, 2, 5 and 6 four slots
		// starting at 4*(type-41)+1, e.g. type 43 gives 9, 10, 11, 12. Types 92, 93 and 94 give
		// views 1, 2, 3, 5, 6, 7, 9, 10, 11 nine slots starting at 10, 19 and 28. Type 160 maps
		// each view to the slot with the same number. A view and type pair with no case, or a null
		// slot, loads nothing and leaves the previous PTZ fields in place.
		if(Integer.valueOf(m_strChannelType) >= 41) {
			switch(_currImageViewIdx) {
			case 1:
				switch(Integer.valueOf(m_strChannelType)) {
				case 41: case 160: case 99:
                    if(settingsInfo1!=null)
                    setPTZData(settingsInfo1,1);
					break;
				case 49:
					if(settingsInfo33!=null)
                    setPTZData(settingsInfo33,33);
					break;
				case 48:
					if(settingsInfo29!=null)
                    setPTZData(settingsInfo29,29);
					break;
				case 47:
					if(settingsInfo25!=null)
                    setPTZData(settingsInfo25,25);
					break;
				case 46:
					if(settingsInfo21!=null)
                    setPTZData(settingsInfo21,21);
					break;
				case 45:
					if(settingsInfo17!=null)
                    setPTZData(settingsInfo17,17);
					break;
				case 44:
					if(settingsInfo13!=null)
                    setPTZData(settingsInfo13,13);
					break;
				case 43:
					if(settingsInfo9!=null)
                    setPTZData(settingsInfo9,9);
					break;
				case 42:
					if(settingsInfo5!=null)
                    setPTZData(settingsInfo5,5);
					break;
				case 92:
					if(settingsInfo10!=null)
                    setPTZData(settingsInfo10,10);
					break;
				case 93:
					if(settingsInfo19!=null)
                    setPTZData(settingsInfo19,19);
					break;
				case 94:
					if(settingsInfo28!=null)
                    setPTZData(settingsInfo28,28);
					break;
				}
				break;
			case 2:
				switch(Integer.valueOf(m_strChannelType)) {
				case 41: case 160: case 99:
					if(settingsInfo2!=null)
                    setPTZData(settingsInfo2,2);
					break;
				case 49:
					if(settingsInfo34!=null)
                    setPTZData(settingsInfo34,34);
					break;
				case 48:
					if(settingsInfo30!=null)
                    setPTZData(settingsInfo30,30);
					break;
				case 47:
					if(settingsInfo26!=null)
                    setPTZData(settingsInfo26,26);
					break;
				case 46:
					if(settingsInfo22!=null)
                    setPTZData(settingsInfo22,22);
					break;
				case 45:
					if(settingsInfo18!=null)
                    setPTZData(settingsInfo18,18);
					break;
				case 44:
					if(settingsInfo14!=null)
                    setPTZData(settingsInfo14,14);
					break;
				case 43:
					if(settingsInfo10!=null)
                    setPTZData(settingsInfo10,10);
					break;
				case 42:
					if(settingsInfo6!=null)
                    setPTZData(settingsInfo6,6);
					break;
				case 92:
					if(settingsInfo11!=null)
                    setPTZData(settingsInfo11,11);
					break;
				case 93:
					if(settingsInfo20!=null)
                    setPTZData(settingsInfo20,20);
					break;
				case 94:
					if(settingsInfo29!=null)
                    setPTZData(settingsInfo29,29);
					break;
				}
				break;
			case 3:
				switch(Integer.valueOf(m_strChannelType)) {
				case 99: case 160:
					if(settingsInfo3!=null)
                    setPTZData(settingsInfo3,3);
					break;
				case 94:
					if(settingsInfo30!=null)
                    setPTZData(settingsInfo30,30);
					break;
				case 93:
					if(settingsInfo21!=null)
                    setPTZData(settingsInfo21,21);
					break;
				case 92:
					if(settingsInfo12!=null)
                    setPTZData(settingsInfo12,12);
					break;
				}
				break;
			case 4:
				if(Integer.valueOf(m_strChannelType) == 160 || Integer.valueOf(m_strChannelType) == 4)
				if(settingsInfo4!=null)
                setPTZData(settingsInfo4,4);
				break;
			// Type 99 skips views 4 and 8, so views 5 to 11 read a slot one or two below their
			// index, e.g. view 9 reads slot 7.
			case 5:
				switch(Integer.valueOf(m_strChannelType)) {
				case 41:
					if(settingsInfo3!=null)
                    setPTZData(settingsInfo3,3);
					break;
				case 99:
					if(settingsInfo4!=null)
                    setPTZData(settingsInfo4,4);
					break;
				case 160:
					if(settingsInfo5!=null)
                    setPTZData(settingsInfo5,5);
					break;
				case 49:
					if(settingsInfo35!=null)
                    setPTZData(settingsInfo35,35);
					break;
				case 48:
					if(settingsInfo31!=null)
                    setPTZData(settingsInfo31,31);
					break;
				case 47:
					if(settingsInfo27!=null)
                    setPTZData(settingsInfo27,27);
					break;
				case 46:
					if(settingsInfo23!=null)
                    setPTZData(settingsInfo23,23);
					break;
				case 45:
					if(settingsInfo19!=null)
                    setPTZData(settingsInfo19,19);
					break;
				case 44:
					if(settingsInfo15!=null)
                    setPTZData(settingsInfo15,15);
					break;
				case 43:
					if(settingsInfo11!=null)
                    setPTZData(settingsInfo11,11);
					break;
				case 42:
					if(settingsInfo7!=null)
                    setPTZData(settingsInfo7,7);
					break;
				case 92:
					if(settingsInfo13!=null)
                    setPTZData(settingsInfo13,13);
					break;
				case 93:
					if(settingsInfo22!=null)
                    setPTZData(settingsInfo22,22);
					break;
				case 94:
					if(settingsInfo31!=null)
                    setPTZData(settingsInfo31,31);
					break;
				}
				break;
			case 6:
				switch(Integer.valueOf(m_strChannelType)) {
				case 41:
					if(settingsInfo4!=null)
                    setPTZData(settingsInfo4,4);
					break;
				case 99:
					if(settingsInfo5!=null)
                    setPTZData(settingsInfo5,5);
					break;
				case 160:
					if(settingsInfo6!=null)
                    setPTZData(settingsInfo6,6);
					break;
				case 49:
					if(settingsInfo36!=null)
                    setPTZData(settingsInfo36,36);
					break;
				case 48:
					if(settingsInfo32!=null)
                    setPTZData(settingsInfo32,32);
					break;
				case 47:
					if(settingsInfo28!=null)
                    setPTZData(settingsInfo28,28);
					break;
				case 46:
					if(settingsInfo24!=null)
                    setPTZData(settingsInfo24,24);
					break;
				case 45:
					if(settingsInfo20!=null)
                    setPTZData(settingsInfo20,20);
					break;
				case 44:
					if(settingsInfo16!=null)
                    setPTZData(settingsInfo16,16);
					break;
				case 43:
					if(settingsInfo12!=null)
                    setPTZData(settingsInfo12,12);
					break;
				case 42:
					if(settingsInfo8!=null)
                    setPTZData(settingsInfo8,8);
					break;
				case 92:
					if(settingsInfo14!=null)
                    setPTZData(settingsInfo14,14);
					break;
				case 93:
					if(settingsInfo23!=null)
                    setPTZData(settingsInfo23,23);
					break;
				case 94:
					if(settingsInfo32!=null)
                    setPTZData(settingsInfo32,32);
					break;
				}
				break;
			case 7:
				switch(Integer.valueOf(m_strChannelType)) {
				case 99:
					if(settingsInfo6!=null)
                    setPTZData(settingsInfo6,6);
					break;
				case 7: case 160:
					if(settingsInfo7!=null)
                    setPTZData(settingsInfo7,7);
					break;
				case 92:
					if(settingsInfo15!=null)
                    setPTZData(settingsInfo15,15);
					break;
				case 93:
					if(settingsInfo24!=null)
                    setPTZData(settingsInfo24,24);
					break;
				case 94:
					if(settingsInfo33!=null)
                    setPTZData(settingsInfo33,33);
					break;
				}
				break;
			case 8:
				if(Integer.valueOf(m_strChannelType) == 160 || Integer.valueOf(m_strChannelType) == 8)
				if(settingsInfo8!=null)
                setPTZData(settingsInfo8,8);
				break;
			case 9:
				switch(Integer.valueOf(m_strChannelType)) {
				case 99:
					if(settingsInfo7!=null)
                    setPTZData(settingsInfo7,7);
					break;
				case 9: case 160:
                    if(settingsInfo9!=null)
                    setPTZData(settingsInfo9,9);
					break;
				case 92:
					if(settingsInfo16!=null)
                    setPTZData(settingsInfo16,16);
					break;
				case 93:
					if(settingsInfo25!=null)
                    setPTZData(settingsInfo25,25);
					break;
				case 94:
					if(settingsInfo34!=null)
                    setPTZData(settingsInfo34,34);
					break;
				}
				break;
			case 10:
				switch(Integer.valueOf(m_strChannelType)) {
				case 99:
					if(settingsInfo8!=null)
                    setPTZData(settingsInfo8,8);
					break;
				case 10: case 160:
					if(settingsInfo10!=null)
                    setPTZData(settingsInfo10,10);
					break;
				case 92:
					if(settingsInfo17!=null)
                    setPTZData(settingsInfo17,17);
					break;
				case 93:
					if(settingsInfo26!=null)
                    setPTZData(settingsInfo26,26);
					break;
				case 94:
					if(settingsInfo35!=null)
                    setPTZData(settingsInfo35,35);
					break;
				}
				break;
			case 11:
				switch(Integer.valueOf(m_strChannelType)) {
				case 99:
					if(settingsInfo9!=null)
                    setPTZData(settingsInfo9,9);
					break;
				case 11: case 160:
					if(settingsInfo11!=null)
                    setPTZData(settingsInfo11,11);
					break;
				case 92:
					if(settingsInfo18!=null)
                    setPTZData(settingsInfo18,18);
					break;
				case 93:
					if(settingsInfo27!=null)
                    setPTZData(settingsInfo27,27);
					break;
				case 94:
					if(settingsInfo36!=null)
                    setPTZData(settingsInfo36,36);
					break;
				}
				break;
			case 12:
				// The only view that also calls showChannelBtn, and only for the types that match
				// it.
				if(Integer.valueOf(m_strChannelType) == 160 || Integer.valueOf(m_strChannelType) == 12) {
				showChannelBtn(12);
				if(settingsInfo12!=null)
                setPTZData(settingsInfo12,12);
				}
				break;
			case 13:
				if(Integer.valueOf(m_strChannelType) == 160 || Integer.valueOf(m_strChannelType) == 13)
				if(settingsInfo13!=null)
                setPTZData(settingsInfo13,13);
				break;
			case 14:
				if(Integer.valueOf(m_strChannelType) == 160 || Integer.valueOf(m_strChannelType) == 14)
				if(settingsInfo14!=null)
                setPTZData(settingsInfo14,14);
				break;
			case 15:
				if(Integer.valueOf(m_strChannelType) == 160 || Integer.valueOf(m_strChannelType) == 15)
				if(settingsInfo15!=null)
                setPTZData(settingsInfo15,15);
				break;
			case 16:
				if(Integer.valueOf(m_strChannelType) == 160 || Integer.valueOf(m_strChannelType) == 16)
				if(settingsInfo16!=null)
                setPTZData(settingsInfo16,16);
				break;
			}
		}
		else if(settingsInfo!=null){
			// Types below 41 use the single settingsInfo and pass the type itself as the image
			// channel.
			setPTZData(settingsInfo,Integer.valueOf(m_strChannelType));
		}
	}

	/**
	 * Copies connection data from the chosen slot into the fields every PTZ command reads.
	 */
	void setPTZData(SettingsInfo _settingsInfoPTZ,int imageCh) {
	    DeviceID_win = _settingsInfoPTZ.getVehicleID();
	    PTZAccount = _settingsInfoPTZ.getUserAccount();
	    PTZPassword =_settingsInfoPTZ.getUserPassword();
	    // Throws NumberFormatException if the stored type is not a decimal integer. gotoPTZ picks
	    // its layout from this value.
	    PTZDeviceType = Integer.valueOf(_settingsInfoPTZ.getType());
	    PTZIP = _settingsInfoPTZ.getIP();
	    PTZPort = _settingsInfoPTZ.getPort();

	    // PTZChannel changes only when getFileName returns true. Otherwise it keeps the channel
	    // from the last successful load.
	    saveSetData.getFile(imageCh);
	    if(saveSetData.getFileName()) {
	    	PTZChannel = saveSetData.getShowChannel();
	    }
	    
		switch (imageCh) {
			default:
				break;
		}
	}

	void gotoControl() {
		setControlMode(2);
    	
		// Must run before any command, so the commands use this view's IP, port and channel.
		setPTSsettingsInfo(currImageViewIdx);
		updateAdapter(mAdapterPtzGoto, mPtzGotoIPCAMList);
	}

    void gotoPTZ() {
    	setControlMode(1);
    	
		// Loads the settings first, because the layout below depends on the PTZDeviceType that
		// setPTZData writes. tbPtzAutoPan, the zoom controls, both labels, layoutPTZControlTop and
		// spinnerPtzGoto must be set by then.
		setPTSsettingsInfo(currImageViewIdx);
		// Resets the toggle and the flag together, so the first ptzAutoPan after entering PTZ
		// sends the start command (15).
		tbPtzAutoPan.setChecked(false);isAutoPanOpened = false;
		spinnerPtzGoto.setVisibility(View.VISIBLE);
	    if(PTZDeviceType == 4) { // NVR
			tbPtzAutoPan.setVisibility(View.GONE);zcFocus.setVisibility(View.GONE);zcIris.setVisibility(View.GONE);tvIris.setVisibility(View.GONE);tvFocus.setVisibility(View.GONE);
			// INVISIBLE keeps the top bar's space in the layout, while the other device types use
			// GONE and drop it.
			layoutPTZControlTop.setVisibility(View.INVISIBLE);
			updateAdapter(mAdapterPtzGoto, mPtzGotoNVRList);
	    }
	    else if(PTZDeviceType == 3) { // IPCAM
			tbPtzAutoPan.setVisibility(View.VISIBLE);zcFocus.setVisibility(View.VISIBLE);zcIris.setVisibility(View.VISIBLE);tvIris.setVisibility(View.VISIBLE);tvFocus.setVisibility(View.VISIBLE);
			layoutPTZControlTop.setVisibility(View.GONE);
			updateAdapter(mAdapterPtzGoto, mPtzGotoIPCAMList);
	    }
	    else if(PTZDeviceType == 2) {
			tbPtzAutoPan.setVisibility(View.GONE);zcFocus.setVisibility(View.VISIBLE);zcIris.setVisibility(View.VISIBLE);tvIris.setVisibility(View.VISIBLE);tvFocus.setVisibility(View.VISIBLE);
			layoutPTZControlTop.setVisibility(View.GONE);
			updateAdapter(mAdapterPtzGoto, mPtzGotoList);
			// Type 2 fills the adapter but hides the goto spinner, so it offers no preset choice.
			spinnerPtzGoto.setVisibility(View.GONE);
	    }
	    else {
			tbPtzAutoPan.setVisibility(View.VISIBLE);zcFocus.setVisibility(View.VISIBLE);zcIris.setVisibility(View.VISIBLE);tvIris.setVisibility(View.VISIBLE);tvFocus.setVisibility(View.VISIBLE);
			layoutPTZControlTop.setVisibility(View.GONE);
			updateAdapter(mAdapterPtzGoto, mPtzGotoList);
    	}
    }

    void exitPTZ() {
    	setControlMode(0);
    }

    void exitControl() {
    	setControlMode(0);
    }

    // Each move sends its start command at once and a stop command (11) after 200 ms.
    void ptzUp() {
    	// PTZControlThread is scheduled as a TimerTask. It takes the channel, point, speed, IP and
    	// port as they are now, so later changes to these fields do not alter a command already
    	// scheduled.
    	mPtzTask = new PTZControlThread(this,PTZChannel,1,currPtzPoint,currPtzSpeed,PTZIP,PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
        
        // Runs on its own Timer. The stop follows the start only because of the 200 ms delay.
        // mPtzTask and mPtzTimer end up holding this stop task, not the start task.
        mPtzTask = new PTZControlThread(this,PTZChannel,11,currPtzPoint,currPtzSpeed,PTZIP,PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread)mPtzTask, 200);
    }

    void ptzDown() {
    	mPtzTask = new PTZControlThread(this,PTZChannel,2,currPtzPoint,currPtzSpeed,PTZIP,PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
        
        mPtzTask = new PTZControlThread(this,PTZChannel,11,currPtzPoint,currPtzSpeed,PTZIP,PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread)mPtzTask, 200);
    }

    void ptzLeft() {
    	mPtzTask = new PTZControlThread(this,PTZChannel,3,currPtzPoint,currPtzSpeed,PTZIP,PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
        
        mPtzTask = new PTZControlThread(this,PTZChannel,11,currPtzPoint,currPtzSpeed,PTZIP,PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread)mPtzTask, 200);
    }

    void ptzRight() {
    	mPtzTask = new PTZControlThread(this,PTZChannel,4,currPtzPoint,currPtzSpeed,PTZIP,PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
        
        mPtzTask = new PTZControlThread(this,PTZChannel,11,currPtzPoint,currPtzSpeed,PTZIP,PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread)mPtzTask, 200);
    }

    /**
     * Sends 16 when auto-pan is marked open and 15 otherwise. It does not set isAutoPanOpened, so
     * the caller must keep that flag in step with the toggle, or the same command is sent again.
     */
    void ptzAutoPan() {
    	if(isAutoPanOpened) {
        	mPtzTask = new PTZControlThread(this,PTZChannel,16,currPtzPoint,currPtzSpeed,PTZIP,PTZPort);
        }
    	else {
    		mPtzTask = new PTZControlThread(this,PTZChannel,15,currPtzPoint,currPtzSpeed,PTZIP,PTZPort);
        }
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
    }

    /**
     * Sends the preset held in currPtzPoint. No stop command is scheduled after it, unlike the
     * directional moves.
     */
    void ptzGoto() {
    	mPtzTask = new PTZControlThread(this,PTZChannel,17,currPtzPoint,currPtzSpeed,PTZIP,PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule((PTZControlThread)mPtzTask, 0);
    }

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

	/**
	 * Despite its name, this sets the text size of the 16 status labels.
	 * TextView.setTextSize(float) reads the value as scaled pixels (sp). Every status label must
	 * already be bound, or this throws.
	 */
	void setStatusHight(int newHight) {
		textStatus1_1.setTextSize(newHight);
		textStatus2_1.setTextSize(newHight);
		textStatus3_1.setTextSize(newHight);
		textStatus4_1.setTextSize(newHight);
		textStatus5_1.setTextSize(newHight);
		textStatus6_1.setTextSize(newHight);
		textStatus7_1.setTextSize(newHight);
		textStatus8_1.setTextSize(newHight);
		textStatus9_1.setTextSize(newHight);
		textStatus10_1.setTextSize(newHight);
		textStatus11_1.setTextSize(newHight);
		textStatus12_1.setTextSize(newHight);
		textStatus13_1.setTextSize(newHight);
		textStatus14_1.setTextSize(newHight);
		textStatus15_1.setTextSize(newHight);
		textStatus16_1.setTextSize(newHight);
	}

	/**
	 * Status panels for the 3x3 grid. Column 4 (panels 4, 8, 12, 16) is hidden. The sizes, 25 and
	 * 10, are smaller than in the 2x2 (50, 18) and 1x1 (100, 25) layouts because each tile is
	 * smaller.
	 */
	void restStatusLayout_3x3() {
		setStatusHight(25);
		setStatusFontSize(10);
		relativeLayoutStatus1.setVisibility(View.VISIBLE);
		relativeLayoutStatus2.setVisibility(View.VISIBLE);
		relativeLayoutStatus3.setVisibility(View.VISIBLE);
		relativeLayoutStatus4.setVisibility(View.GONE);
		relativeLayoutStatus5.setVisibility(View.VISIBLE);
		relativeLayoutStatus6.setVisibility(View.VISIBLE);
		relativeLayoutStatus7.setVisibility(View.VISIBLE);
		relativeLayoutStatus8.setVisibility(View.GONE);
		relativeLayoutStatus9.setVisibility(View.VISIBLE);
		relativeLayoutStatus10.setVisibility(View.VISIBLE);
		relativeLayoutStatus11.setVisibility(View.VISIBLE);
		relativeLayoutStatus12.setVisibility(View.GONE);
		relativeLayoutStatus13.setVisibility(View.VISIBLE);
		relativeLayoutStatus14.setVisibility(View.VISIBLE);
		relativeLayoutStatus15.setVisibility(View.VISIBLE);
		relativeLayoutStatus16.setVisibility(View.GONE);
	}

	/**
	 * Status panels for the 2x2 grid: only the first two columns of the first two rows (1, 2, 5,
	 * 6) are shown.
	 */
	void restStatusLayout_2x2() {
		setStatusHight(50);
		setStatusFontSize(18);
		relativeLayoutStatus1.setVisibility(View.VISIBLE);
		relativeLayoutStatus2.setVisibility(View.VISIBLE);
		relativeLayoutStatus3.setVisibility(View.GONE);
		relativeLayoutStatus4.setVisibility(View.GONE);
		relativeLayoutStatus5.setVisibility(View.VISIBLE);
		relativeLayoutStatus6.setVisibility(View.VISIBLE);
		relativeLayoutStatus7.setVisibility(View.GONE);
		relativeLayoutStatus8.setVisibility(View.GONE);
		relativeLayoutStatus9.setVisibility(View.GONE);
		relativeLayoutStatus10.setVisibility(View.GONE);
		relativeLayoutStatus11.setVisibility(View.GONE);
		relativeLayoutStatus12.setVisibility(View.GONE);
		relativeLayoutStatus13.setVisibility(View.GONE);
		relativeLayoutStatus14.setVisibility(View.GONE);
		relativeLayoutStatus15.setVisibility(View.GONE);
		relativeLayoutStatus16.setVisibility(View.GONE);
	}

	/**
	 * Hides every status panel, then shows only the one for the 1-based tile index. An index
	 * outside 1 to 16, such as 0, leaves all panels hidden.
	 */
	public void restStatusLayout_1x1(int crrImageIndex) {
		setStatusHight(100);
		setStatusFontSize(25);
		relativeLayoutStatus1.setVisibility(View.GONE);
		relativeLayoutStatus2.setVisibility(View.GONE);
		relativeLayoutStatus3.setVisibility(View.GONE);
		relativeLayoutStatus4.setVisibility(View.GONE);
		relativeLayoutStatus5.setVisibility(View.GONE);
		relativeLayoutStatus6.setVisibility(View.GONE);
		relativeLayoutStatus7.setVisibility(View.GONE);
		relativeLayoutStatus8.setVisibility(View.GONE);
		relativeLayoutStatus9.setVisibility(View.GONE);
		relativeLayoutStatus10.setVisibility(View.GONE);
		relativeLayoutStatus11.setVisibility(View.GONE);
		relativeLayoutStatus12.setVisibility(View.GONE);
		relativeLayoutStatus13.setVisibility(View.GONE);
		relativeLayoutStatus14.setVisibility(View.GONE);
		relativeLayoutStatus15.setVisibility(View.GONE);
		relativeLayoutStatus16.setVisibility(View.GONE);
		switch (crrImageIndex) {

		case 1:
			relativeLayoutStatus1.setVisibility(View.VISIBLE);
			break;
		case 2:
			relativeLayoutStatus2.setVisibility(View.VISIBLE);
			break;
		case 3:
			relativeLayoutStatus3.setVisibility(View.VISIBLE);
			break;
		case 4:
			relativeLayoutStatus4.setVisibility(View.VISIBLE);
			break;
		case 5:
			relativeLayoutStatus5.setVisibility(View.VISIBLE);
			break;
		case 6:
			relativeLayoutStatus6.setVisibility(View.VISIBLE);
			break;
		case 7:
			relativeLayoutStatus7.setVisibility(View.VISIBLE);
			break;
		case 8:
			relativeLayoutStatus8.setVisibility(View.VISIBLE);
			break;
		case 9:
			relativeLayoutStatus9.setVisibility(View.VISIBLE);
			break;
		case 10:
			relativeLayoutStatus10.setVisibility(View.VISIBLE);
			break;
		case 11:
			relativeLayoutStatus11.setVisibility(View.VISIBLE);
			break;
		case 12:
			relativeLayoutStatus12.setVisibility(View.VISIBLE);
			break;
		case 13:
			relativeLayoutStatus13.setVisibility(View.VISIBLE);
			break;
		case 14:
			relativeLayoutStatus14.setVisibility(View.VISIBLE);
			break;
		case 15:
			relativeLayoutStatus15.setVisibility(View.VISIBLE);
			break;
		case 16:
			relativeLayoutStatus16.setVisibility(View.VISIBLE);
			break;
		default:
			break;

		}
	}

	/**
	 * Switches the live view to a 3x3 grid of image tiles and hides the other seven tiles.
	 */
	void resetLiveViewLayout_3x3() {
		// View changes must run on the UI thread, so the whole rearrangement is posted there;
		// callers may call this from any thread, and the work runs later if they are not on the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The snapshot button is shown in this grid and the recording button is hidden.
				buttonSnapshot.setVisibility(View.VISIBLE);
				tbRec.setVisibility(View.GONE);
				// Records the grid's side length; this method always sets it to 3.
				currFilpScreenNum = 3;
				// 設定每個view占據螢幕寬度的比重
				int width = getWidth(display) / 3;
				// Tile height is derived from the tile width, so every tile in the grid has the
				// same size.
				int height = getHeigth(width);
				// Kept in fields so the current tile size stays available after this method
				// returns; both stay 0 until a layout method has run.
				viewLayoutHeight = height;
				viewLayoutWidth = width;

				// Tiles are numbered row-major, four to a row, so 4, 8, 12 and 16 end each row.
				// The 3x3 grid shows columns 1 to 3 of rows 1 to 3 (1, 2, 3, 5, 6, 7, 9, 10, 11).
				layoutImageView1.setVisibility(View.VISIBLE);
				layoutImageView2.setVisibility(View.VISIBLE);
				layoutImageView3.setVisibility(View.VISIBLE);
				layoutImageView4.setVisibility(View.GONE);
				layoutImageView5.setVisibility(View.VISIBLE);
				layoutImageView6.setVisibility(View.VISIBLE);
				layoutImageView7.setVisibility(View.VISIBLE);
				layoutImageView8.setVisibility(View.GONE);
				layoutImageView9.setVisibility(View.VISIBLE);
				layoutImageView10.setVisibility(View.VISIBLE);
				layoutImageView11.setVisibility(View.VISIBLE);
				layoutImageView12.setVisibility(View.GONE);
				layoutImageView13.setVisibility(View.GONE);
				layoutImageView14.setVisibility(View.GONE);
				layoutImageView15.setVisibility(View.GONE);
				layoutImageView16.setVisibility(View.GONE);
				imageView1.getLayoutParams().width = width;
				imageView1.getLayoutParams().height = height;
				imageView2.getLayoutParams().width = width;
				imageView2.getLayoutParams().height = height;
				imageView3.getLayoutParams().width = width;
				imageView3.getLayoutParams().height = height;
				// Hidden tiles also get a size of 0 as well as GONE, so they keep no stale width
				// or height from an earlier, larger grid.
				imageView4.getLayoutParams().width = 0;
				imageView4.getLayoutParams().height = 0;
				imageView5.getLayoutParams().width = width;
				imageView5.getLayoutParams().height = height;
				imageView6.getLayoutParams().width = width;
				imageView6.getLayoutParams().height = height;
				imageView7.getLayoutParams().width = width;
				imageView7.getLayoutParams().height = height;
				imageView8.getLayoutParams().width = 0;
				imageView8.getLayoutParams().height = 0;
				imageView9.getLayoutParams().width = width;
				imageView9.getLayoutParams().height = height;
				imageView10.getLayoutParams().width = width;
				imageView10.getLayoutParams().height = height;
				imageView11.getLayoutParams().width = width;
				imageView11.getLayoutParams().height = height;
				imageView12.getLayoutParams().width = 0;
				imageView12.getLayoutParams().height = 0;
				imageView13.getLayoutParams().width = 0;
				imageView13.getLayoutParams().height = 0;
				imageView14.getLayoutParams().width = 0;
				imageView14.getLayoutParams().height = 0;
				imageView15.getLayoutParams().width = 0;
				imageView15.getLayoutParams().height = 0;
				imageView16.getLayoutParams().width = 0;
				imageView16.getLayoutParams().height = 0;
				scrollView1.getLayoutParams().width = width;
				scrollView1.getLayoutParams().height = height;
				scrollView2.getLayoutParams().width = width;
				scrollView2.getLayoutParams().height = height;
				scrollView3.getLayoutParams().width = width;
				scrollView3.getLayoutParams().height = height;
				scrollView4.getLayoutParams().width = 0;
				scrollView4.getLayoutParams().height = 0;
				scrollView5.getLayoutParams().width = width;
				scrollView5.getLayoutParams().height = height;
				scrollView6.getLayoutParams().width = width;
				scrollView6.getLayoutParams().height = height;
				scrollView7.getLayoutParams().width = width;
				scrollView7.getLayoutParams().height = height;
				scrollView8.getLayoutParams().width = 0;
				scrollView8.getLayoutParams().height = 0;
				scrollView9.getLayoutParams().width = width;
				scrollView9.getLayoutParams().height = height;
				scrollView10.getLayoutParams().width = width;
				scrollView10.getLayoutParams().height = height;
				scrollView11.getLayoutParams().width = width;
				scrollView11.getLayoutParams().height = height;
				scrollView12.getLayoutParams().width = 0;
				scrollView12.getLayoutParams().height = 0;
				scrollView13.getLayoutParams().width = 0;
				scrollView13.getLayoutParams().height = 0;
				scrollView14.getLayoutParams().width = 0;
				scrollView14.getLayoutParams().height = 0;
				scrollView15.getLayoutParams().width = 0;
				scrollView15.getLayoutParams().height = 0;
				scrollView16.getLayoutParams().width = 0;
				scrollView16.getLayoutParams().height = 0;
				// Blanks only the nine tiles this grid shows. The flag is cleared just after, so
				// one request causes one reset, and later calls leave the current images in place.
				if (isSetImageDrawableBlackicon) {
					imageView1.setImageDrawable(getResources().getDrawable(
							R.drawable.blackicon));
					imageView2.setImageDrawable(getResources().getDrawable(
							R.drawable.blackicon));
					imageView3.setImageDrawable(getResources().getDrawable(
							R.drawable.blackicon));
					imageView5.setImageDrawable(getResources().getDrawable(
							R.drawable.blackicon));
					imageView6.setImageDrawable(getResources().getDrawable(
							R.drawable.blackicon));
					imageView7.setImageDrawable(getResources().getDrawable(
							R.drawable.blackicon));
					imageView9.setImageDrawable(getResources().getDrawable(
							R.drawable.blackicon));
					imageView10.setImageDrawable(getResources().getDrawable(
							R.drawable.blackicon));
					imageView11.setImageDrawable(getResources().getDrawable(
							R.drawable.blackicon));
				}
				isSetImageDrawableBlackicon = false;
				// This grid uses the image views only, so every surface view is hidden, including
				// the nine shown tiles.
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
				// Sizes are set before the labels are hidden, so they are ready when a label is
				// shown again. Tiles outside the grid get a near-zero size.
				tvRec1.setTextSize(10);
				tvRec2.setTextSize(10);
				tvRec3.setTextSize(10);
				tvRec4.setTextSize((float) 0.01);
				tvRec5.setTextSize(10);
				tvRec6.setTextSize(10);
				tvRec7.setTextSize(10);
				tvRec8.setTextSize((float) 0.01);
				tvRec9.setTextSize(10);
				tvRec10.setTextSize((float) 10.01);
				tvRec11.setTextSize((float) 10.01);
				tvRec12.setTextSize((float) 0.01);
				tvRec13.setTextSize((float) 0.01);
				tvRec14.setTextSize((float) 0.01);
				tvRec15.setTextSize((float) 0.01);
				tvRec16.setTextSize((float) 0.01);

				// Every recording label starts hidden in this layout, whatever its size above.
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
				// Changing fields of the object returned by getLayoutParams() does not by itself
				// trigger a new layout pass, so each shown row is asked to re-measure and redraw
				// here; without this the new tile sizes may not appear until something else forces
				// a layout.
				layoutRowViews1.requestLayout();
				layoutRowViews1.invalidate();
				layoutRowViews2.requestLayout();
				layoutRowViews2.invalidate();
				layoutRowViews3.requestLayout();
				layoutRowViews3.invalidate();
				// Row 4 holds tiles 13 to 16, none of which are part of a 3x3 grid.
				layoutRowViews1.setVisibility(View.VISIBLE);
				layoutRowViews2.setVisibility(View.VISIBLE);
				layoutRowViews3.setVisibility(View.VISIBLE);
				layoutRowViews4.setVisibility(View.GONE);

				// Status panels are switched last, after the tile sizes are fixed.
				restStatusLayout_3x3();
			}
		});
	}

    /**
     * Title: getViewLayoutHeight
     * Description: 获取 layout 控件的高度
     * @return 控件高度
     */
    public int getViewLayoutHeight(){
        // Height of one visible cell as set by the last layout switch; 0 before any switch has
        // run.
        return viewLayoutHeight;
    }

    /**
     * Title: getViewLayoutWidth
     * Description: 获取控件Layout的宽度
     * @return 宽度
     */
    public int getViewLayoutWidth() {
        // Width of one visible cell as set by the last layout switch; 0 before any switch has run.
        return viewLayoutWidth;
    }

    // 切换为 2x2 布局
    void resetLiveViewLayout_2x2() {
        // View changes must run on the UI thread, so the whole switch is posted there and callers
        // on other threads may use this method; the work runs later, not before this method
        // returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // In this layout the snapshot button is shown and the record button is hidden.
                buttonSnapshot.setVisibility(View.VISIBLE);
                tbRec.setVisibility(View.GONE);

                // The 2x2 layout uses cells 1, 2, 5 and 6: the first two cells of each of the
                // first two rows.
                currFilpScreenNum = 2;

                // Each cell takes half the width returned by getWidth, e.g. 1080 gives 540 per
                // cell; the height is derived from that cell width.
                int iWidth = getWidth(display) / 2;
                int iHeight = getHeigth(iWidth);

                // Stored so that getViewLayoutWidth and getViewLayoutHeight report the size of one
                // visible cell in the current layout.
                viewLayoutHeight = iHeight;
                viewLayoutWidth = iWidth;

                layoutImageView1.setVisibility(View.VISIBLE);
                layoutImageView2.setVisibility(View.VISIBLE);
                layoutImageView3.setVisibility(View.GONE);
                layoutImageView4.setVisibility(View.GONE);
                layoutImageView5.setVisibility(View.VISIBLE);
                layoutImageView6.setVisibility(View.VISIBLE);
                layoutImageView7.setVisibility(View.GONE);
                layoutImageView8.setVisibility(View.GONE);
                layoutImageView9.setVisibility(View.GONE);
                layoutImageView10.setVisibility(View.GONE);
                layoutImageView11.setVisibility(View.GONE);
                layoutImageView12.setVisibility(View.GONE);
                layoutImageView13.setVisibility(View.GONE);
                layoutImageView14.setVisibility(View.GONE);
                layoutImageView15.setVisibility(View.GONE);
                layoutImageView16.setVisibility(View.GONE);

                imageView1.getLayoutParams().width = iWidth;
                imageView1.getLayoutParams().height = iHeight;
                imageView2.getLayoutParams().width = iWidth;
                imageView2.getLayoutParams().height = iHeight;
                // Hidden cells are also shrunk to 0x0, so they take no space even if their
                // visibility is changed elsewhere.
                imageView3.getLayoutParams().width = 0;
                imageView3.getLayoutParams().height = 0;
                imageView4.getLayoutParams().width = 0;
                imageView4.getLayoutParams().height = 0;

                imageView5.getLayoutParams().width = iWidth;
                imageView5.getLayoutParams().height = iHeight;
                imageView6.getLayoutParams().width = iWidth;
                imageView6.getLayoutParams().height = iHeight;
                imageView7.getLayoutParams().width = 0;
                imageView7.getLayoutParams().height = 0;
                imageView8.getLayoutParams().width = 0;
                imageView8.getLayoutParams().height = 0;

                imageView9.getLayoutParams().width = 0;
                imageView9.getLayoutParams().height = 0;
                imageView10.getLayoutParams().width = 0;
                imageView10.getLayoutParams().height = 0;
                imageView11.getLayoutParams().width = 0;
                imageView11.getLayoutParams().height = 0;
                imageView12.getLayoutParams().width = 0;
                imageView12.getLayoutParams().height = 0;

                imageView13.getLayoutParams().width = 0;
                imageView13.getLayoutParams().height = 0;
                imageView14.getLayoutParams().width = 0;
                imageView14.getLayoutParams().height = 0;
                imageView15.getLayoutParams().width = 0;
                imageView15.getLayoutParams().height = 0;
                imageView16.getLayoutParams().width = 0;
                imageView16.getLayoutParams().height = 0;

                // ScrollView
                scrollView1.getLayoutParams().width = iWidth;
                scrollView1.getLayoutParams().height = iHeight;
                scrollView2.getLayoutParams().width = iWidth;
                scrollView2.getLayoutParams().height = iHeight;
                scrollView3.getLayoutParams().width = 0;
                scrollView3.getLayoutParams().height = 0;
                scrollView4.getLayoutParams().width = 0;
                scrollView4.getLayoutParams().height = 0;

                scrollView5.getLayoutParams().width = iWidth;
                scrollView5.getLayoutParams().height = iHeight;
                scrollView6.getLayoutParams().width = iWidth;
                scrollView6.getLayoutParams().height = iHeight;
                scrollView7.getLayoutParams().width = 0;
                scrollView7.getLayoutParams().height = 0;
                scrollView8.getLayoutParams().width = 0;
                scrollView8.getLayoutParams().height = 0;

                scrollView9.getLayoutParams().width = 0;
                scrollView9.getLayoutParams().height = 0;
                scrollView10.getLayoutParams().width = 0;
                scrollView10.getLayoutParams().height = 0;
                scrollView11.getLayoutParams().width = 0;
                scrollView11.getLayoutParams().height = 0;
                scrollView12.getLayoutParams().width = 0;
                scrollView12.getLayoutParams().height = 0;

                scrollView13.getLayoutParams().width = 0;
                scrollView13.getLayoutParams().height = 0;
                scrollView14.getLayoutParams().width = 0;
                scrollView14.getLayoutParams().height = 0;
                scrollView15.getLayoutParams().width = 0;
                scrollView15.getLayoutParams().height = 0;
                scrollView16.getLayoutParams().width = 0;
                scrollView16.getLayoutParams().height = 0;

                // Black icons are painted only when the flag was set beforehand, and only on the
                // four visible cells; the flag is cleared either way, so one request covers just
                // the next 2x2 switch.
                if(isSetImageDrawableBlackicon) {
                    Log.i("resetLiveViewLayout_2x2", "isSetImageDrawableBlackicon = true");
                    // 把可见的窗口重置为黑色图标
                    imageView1.setImageDrawable(getResources().getDrawable(R.drawable.blackicon));
                    imageView2.setImageDrawable(getResources().getDrawable(R.drawable.blackicon));

                    imageView5.setImageDrawable(getResources().getDrawable(R.drawable.blackicon));
                    imageView6.setImageDrawable(getResources().getDrawable(R.drawable.blackicon));
                }
                isSetImageDrawableBlackicon = false;

                // No surface view is shown in this layout; every cell shows its image view
                // instead.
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

                // Labels of hidden cells get a near-zero text size, and all labels are hidden
                // anyway until shown again elsewhere.
                tvRec1.setTextSize(14); tvRec2.setTextSize(14); tvRec3.setTextSize(0.01f); tvRec4.setTextSize(0.01f);
                tvRec5.setTextSize(14); tvRec6.setTextSize(14); tvRec7.setTextSize(0.01f); tvRec8.setTextSize(0.01f);
                tvRec9.setTextSize(0.01f); tvRec10.setTextSize(0.01f); tvRec11.setTextSize(0.01f); tvRec12.setTextSize(0.01f);
                tvRec13.setTextSize(0.01f); tvRec14.setTextSize(0.01f); tvRec15.setTextSize(0.01f); tvRec16.setTextSize(0.01f);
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

                // 重新为layout的ViewGroup重新布局
                layoutRowViews1.requestLayout(); layoutRowViews1.invalidate();
                layoutRowViews2.requestLayout(); layoutRowViews2.invalidate();
                layoutRowViews3.requestLayout(); layoutRowViews3.invalidate();
                layoutRowViews4.requestLayout(); layoutRowViews4.invalidate();

                // Only the first two rows are shown; rows 3 and 4 hold no visible cell in this
                // layout.
                layoutRowViews1.setVisibility(View.VISIBLE);
                layoutRowViews2.setVisibility(View.VISIBLE);
                layoutRowViews3.setVisibility(View.GONE);
                layoutRowViews4.setVisibility(View.GONE);

                // Runs last, after sizes, visibility and row layout are set for 2x2.
                restStatusLayout_2x2();
            }
        });
    }

	/**
	 * Parses m_strChannelType as a decimal int; the initial 99 is always overwritten. A null or
	 * non-numeric string throws NumberFormatException here.
	 */
	public int getiChannelType() {
		int iRet = 99;
		
		iRet = Integer.valueOf(m_strChannelType).intValue();
		
		return iRet;
	}

    // Shows only the current camera view at full screen width, using the surface view
    // for hardware-decoded DVR/NVR streams and the image view otherwise.
    void resetLiveViewLayout_1x1(boolean isDVR_NVR){

        // The runnable reads this field, not the argument, when it runs on the UI thread. If
        // another call changes the field before this one runs, this layout uses the newer value.
        isDVR_NVR_Device = isDVR_NVR;
        // All view changes are posted to the UI thread, because views may only be touched there.
        // Called from the UI thread itself, the runnable runs at once. From any other thread it
        // runs later, so the fields set below are not yet updated when this method returns.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Set before resetLiveViewLayout() is called, so the one-view count is already in
                // place while that call runs.
                currFilpScreenNum = 1;
                resetLiveViewLayout();
                    // The single view always spans mScreenWidth. If that field has not been set
                    // yet it is 0, and the active view gets zero width.
                    int width = mScreenWidth;
                    // The height is not given directly. It is derived from the width by getHeigth,
                    // so the same screen width always yields the same height.
                    int height = getHeigth(width);
                    // Kept in fields so the size of the single view is still available after this
                    // runnable has finished.
                    viewLayoutHeight = height;
                    viewLayoutWidth = width;
                    // The surface branch needs both flags. If either is false, the image view
                    // branch below is used instead.
                    if(HWDecoder&&isDVR_NVR_Device){
                        // In the surface branch the snapshot button is removed and the record
                        // toggle is shown. The image branch does the reverse.
                        buttonSnapshot.setVisibility(View.GONE);
                        tbRec.setVisibility(View.VISIBLE);
                            // Only indexes 1 to 16 match a case. Any other value resizes and shows
                            // nothing, yet restStatusLayout_1x1 is still called with it below. The
                            // cells map to rows in groups of four: 1-4 row 1, 5-8 row 2, 9-12 row
                            // 3, 13-16 row 4. For example, index 7 gives (7 - 1) / 4 + 1 = 2, so
                            // layoutRowViews2.
                            switch (currImageViewIdx) {
                                case 1:
                                    mSurfaceView1.setVisibility(View.VISIBLE);
                                    mSurfaceView1.getLayoutParams().width = width;
                                    mSurfaceView1.getLayoutParams().height = height;
                                    // The image view is shrunk to 0 x 0, not hidden, so the
                                    // surface view alone fills the cell. Its visibility is left as
                                    // it was.
                                    imageView1.getLayoutParams().width = 0;
                                    imageView1.getLayoutParams().height = 0;
                                    // The scroll view of the active cell gets exactly the same
                                    // width and height as the view that draws the stream.
                                    scrollView1.getLayoutParams().width = width;
                                    scrollView1.getLayoutParams().height = height;
                                    // setTextSize(float) takes scaled pixels (sp), so this label
                                    // shows at 18 sp in the single layout.
                                    tvRec1.setTextSize(18.f);
                                    // Both the cell and the row that contains it must be visible.
                                    // A hidden row would also hide the cell inside it.
                                    layoutImageView1.setVisibility(View.VISIBLE);
                                    layoutRowViews1.setVisibility(View.VISIBLE);
                                    break;

                                case 2:
                                    mSurfaceView2.setVisibility(View.VISIBLE);
                                    mSurfaceView2.getLayoutParams().width = width;
                                    mSurfaceView2.getLayoutParams().height = height;

                                    imageView2.getLayoutParams().width = 0;
                                    imageView2.getLayoutParams().height = 0;
                                    scrollView2.getLayoutParams().width = width;
                                    scrollView2.getLayoutParams().height = height;
                                    tvRec2.setTextSize(18.f);
                                    layoutImageView2.setVisibility(View.VISIBLE);
                                    // Cells 1 to 4 all sit in row 1, so the same row is made
                                    // visible here as for cell 1.
                                    layoutRowViews1.setVisibility(View.VISIBLE);
                                    break;

                                case 3:
                                    mSurfaceView3.setVisibility(View.VISIBLE);
                                    mSurfaceView3.getLayoutParams().width = width;
                                    mSurfaceView3.getLayoutParams().height = height;
                                    imageView3.getLayoutParams().width = 0;
                                    imageView3.getLayoutParams().height = 0;
                                    scrollView3.getLayoutParams().width = width;
                                    scrollView3.getLayoutParams().height = height;
                                    tvRec3.setTextSize(18.f);
                                    layoutImageView3.setVisibility(View.VISIBLE);
                                    layoutRowViews1.setVisibility(View.VISIBLE);
                                    break;

                                case 4:
                                    mSurfaceView4.setVisibility(View.VISIBLE);
                                    mSurfaceView4.getLayoutParams().width = width;
                                    mSurfaceView4.getLayoutParams().height = height;
                                    imageView4.getLayoutParams().width = 0;
                                    imageView4.getLayoutParams().height = 0;
                                    scrollView4.getLayoutParams().width = width;
                                    scrollView4.getLayoutParams().height = height;
                                    tvRec4.setTextSize(18.f);
                                    layoutImageView4.setVisibility(View.VISIBLE);
                                    layoutRowViews1.setVisibility(View.VISIBLE);
                                    break;

                                case 5:
                                    mSurfaceView5.setVisibility(View.VISIBLE);
                                    mSurfaceView5.getLayoutParams().width = width;
                                    mSurfaceView5.getLayoutParams().height = height;
                                    imageView5.getLayoutParams().width = 0;
                                    imageView5.getLayoutParams().height = 0;
                                    scrollView5.getLayoutParams().width = width;
                                    scrollView5.getLayoutParams().height = height;
                                    tvRec5.setTextSize(18.f);
                                    layoutImageView5.setVisibility(View.VISIBLE);
                                    // Cells 5 to 8 sit in row 2.
                                    layoutRowViews2.setVisibility(View.VISIBLE);
                                    break;

                                case 6:
                                    mSurfaceView6.setVisibility(View.VISIBLE);
                                    mSurfaceView6.getLayoutParams().width = width;
                                    mSurfaceView6.getLayoutParams().height = height;
                                    imageView6.getLayoutParams().width = 0;
                                    imageView6.getLayoutParams().height = 0;
                                    scrollView6.getLayoutParams().width = width;
                                    scrollView6.getLayoutParams().height = height;
                                    tvRec6.setTextSize(18.f);
                                    layoutImageView6.setVisibility(View.VISIBLE);
                                    layoutRowViews2.setVisibility(View.VISIBLE);
                                    break;

                                case 7:
                                    mSurfaceView7.setVisibility(View.VISIBLE);
                                    mSurfaceView7.getLayoutParams().width = width;
                                    mSurfaceView7.getLayoutParams().height = height;
                                    imageView7.getLayoutParams().width = 0;
                                    imageView7.getLayoutParams().height = 0;
                                    scrollView7.getLayoutParams().width = width;
                                    scrollView7.getLayoutParams().height = height;
                                    tvRec7.setTextSize(18.f);
                                    layoutImageView7.setVisibility(View.VISIBLE);
                                    layoutRowViews2.setVisibility(View.VISIBLE);
                                    break;

                                case 8:
                                    mSurfaceView8.setVisibility(View.VISIBLE);
                                    mSurfaceView8.getLayoutParams().width = width;
                                    mSurfaceView8.getLayoutParams().height = height;
                                    imageView8.getLayoutParams().width = 0;
                                    imageView8.getLayoutParams().height = 0;
                                    scrollView8.getLayoutParams().width = width;
                                    scrollView8.getLayoutParams().height = height;
                                    tvRec8.setTextSize(18.f);
                                    layoutImageView8.setVisibility(View.VISIBLE);
                                    layoutRowViews2.setVisibility(View.VISIBLE);
                                    break;

                                case 9:
                                    mSurfaceView9.setVisibility(View.VISIBLE);
                                    mSurfaceView9.getLayoutParams().width = width;
                                    mSurfaceView9.getLayoutParams().height = height;
                                    imageView9.getLayoutParams().width = 0;
                                    imageView9.getLayoutParams().height = 0;
                                    scrollView9.getLayoutParams().width = width;
                                    scrollView9.getLayoutParams().height = height;
                                    tvRec9.setTextSize(18.f);
                                    layoutImageView9.setVisibility(View.VISIBLE);
                                    // Cells 9 to 12 sit in row 3.
                                    layoutRowViews3.setVisibility(View.VISIBLE);
                                    break;

                                case 10:
                                    mSurfaceView10.setVisibility(View.VISIBLE);
                                    mSurfaceView10.getLayoutParams().width = width;
                                    mSurfaceView10.getLayoutParams().height = height;
                                    imageView10.getLayoutParams().width = 0;
                                    imageView10.getLayoutParams().height = 0;
                                    scrollView10.getLayoutParams().width = width;
                                    scrollView10.getLayoutParams().height = height;
                                    tvRec10.setTextSize(18.f);
                                    layoutImageView10.setVisibility(View.VISIBLE);
                                    layoutRowViews3.setVisibility(View.VISIBLE);
                                    break;

                                case 11:
                                    mSurfaceView11.setVisibility(View.VISIBLE);
                                    mSurfaceView11.getLayoutParams().width = width;
                                    mSurfaceView11.getLayoutParams().height = height;
                                    imageView11.getLayoutParams().width = 0;
                                    imageView11.getLayoutParams().height = 0;
                                    scrollView11.getLayoutParams().width = width;
                                    scrollView11.getLayoutParams().height = height;
                                    tvRec11.setTextSize(18.f);
                                    layoutImageView11.setVisibility(View.VISIBLE);
                                    layoutRowViews3.setVisibility(View.VISIBLE);
                                    break;

                                case 12:
                                    mSurfaceView12.setVisibility(View.VISIBLE);
                                    mSurfaceView12.getLayoutParams().width = width;
                                    mSurfaceView12.getLayoutParams().height = height;
                                    imageView12.getLayoutParams().width = 0;
                                    imageView12.getLayoutParams().height = 0;
                                    scrollView12.getLayoutParams().width = width;
                                    scrollView12.getLayoutParams().height = height;
                                    tvRec12.setTextSize(18.f);
                                    layoutImageView12.setVisibility(View.VISIBLE);
                                    layoutRowViews3.setVisibility(View.VISIBLE);
                                    break;

                                case 13:
                                    mSurfaceView13.setVisibility(View.VISIBLE);
                                    mSurfaceView13.getLayoutParams().width = width;
                                    mSurfaceView13.getLayoutParams().height = height;
                                    imageView13.getLayoutParams().width = 0;
                                    imageView13.getLayoutParams().height = 0;
                                    scrollView13.getLayoutParams().width = width;
                                    scrollView13.getLayoutParams().height = height;
                                    tvRec13.setTextSize(18.f);
                                    layoutImageView13.setVisibility(View.VISIBLE);
                                    // Cells 13 to 16 sit in row 4.
                                    layoutRowViews4.setVisibility(View.VISIBLE);
                                    break;

                                case 14:
                                    mSurfaceView14.setVisibility(View.VISIBLE);
                                    mSurfaceView14.getLayoutParams().width = width;
                                    mSurfaceView14.getLayoutParams().height = height;
                                    imageView14.getLayoutParams().width = 0;
                                    imageView14.getLayoutParams().height = 0;
                                    scrollView14.getLayoutParams().width = width;
                                    scrollView14.getLayoutParams().height = height;
                                    tvRec14.setTextSize(18.f);
                                    layoutImageView14.setVisibility(View.VISIBLE);
                                    layoutRowViews4.setVisibility(View.VISIBLE);
                                    break;

                                case 15:
                                    mSurfaceView15.setVisibility(View.VISIBLE);
                                    mSurfaceView15.getLayoutParams().width = width;
                                    mSurfaceView15.getLayoutParams().height = height;
                                    imageView15.getLayoutParams().width = 0;
                                    imageView15.getLayoutParams().height = 0;
                                    scrollView15.getLayoutParams().width = width;
                                    scrollView15.getLayoutParams().height = height;
                                    tvRec15.setTextSize(18.f);
                                    layoutImageView15.setVisibility(View.VISIBLE);
                                    layoutRowViews4.setVisibility(View.VISIBLE);
                                    break;

                                case 16:
                                    mSurfaceView16.setVisibility(View.VISIBLE);
                                    mSurfaceView16.getLayoutParams().width = width;
                                    mSurfaceView16.getLayoutParams().height = height;
                                    imageView16.getLayoutParams().width = 0;
                                    imageView16.getLayoutParams().height = 0;
                                    scrollView16.getLayoutParams().width = width;
                                    scrollView16.getLayoutParams().height = height;
                                    tvRec16.setTextSize(18.f);
                                    layoutImageView16.setVisibility(View.VISIBLE);
                                    layoutRowViews4.setVisibility(View.VISIBLE);
                                    break;
                            }
                    }else{
                        // In the image branch the snapshot button is shown and the record toggle
                        // is removed, the opposite of the surface branch.
                        buttonSnapshot.setVisibility(View.VISIBLE);
                        tbRec.setVisibility(View.GONE);
                        // Same index-to-row mapping as the surface branch: cells 1-4, 5-8, 9-12
                        // and 13-16 go to rows 1 to 4. An index outside 1 to 16 changes no view
                        // here.
                        switch(currImageViewIdx){
                            case 1:
                                // The surface view is set to GONE so it takes no room, and the
                                // image view gets the full width and height. This undoes the 0 x 0
                                // size an earlier surface layout gave it.
                                mSurfaceView1.setVisibility(View.GONE);
                                imageView1.getLayoutParams().width = width;
                                imageView1.getLayoutParams().height = height;
                                tvRec1.setTextSize(18.f);
                                scrollView1.getLayoutParams().width = width;
                                scrollView1.getLayoutParams().height = height;
                                layoutImageView1.setVisibility(View.VISIBLE);
                                layoutRowViews1.setVisibility(View.VISIBLE);
                                break;

                            case 2:
                                mSurfaceView2.setVisibility(View.GONE);
                                imageView2.getLayoutParams().width = width;
                                imageView2.getLayoutParams().height = height;
                                tvRec2.setTextSize(18.f);
                                scrollView2.getLayoutParams().width = width;
                                scrollView2.getLayoutParams().height = height;
                                layoutImageView2.setVisibility(View.VISIBLE);
                                layoutRowViews1.setVisibility(View.VISIBLE);
                                break;

                            case 3:
                                mSurfaceView3.setVisibility(View.GONE);
                                imageView3.getLayoutParams().width = width;
                                imageView3.getLayoutParams().height = height;
                                scrollView3.getLayoutParams().width = width;
                                scrollView3.getLayoutParams().height = height;
                                tvRec3.setTextSize(18.f);
                                layoutImageView3.setVisibility(View.VISIBLE);
                                layoutRowViews1.setVisibility(View.VISIBLE);
                                break;

                            case 4:
                                mSurfaceView4.setVisibility(View.GONE);
                                imageView4.getLayoutParams().width = width;
                                imageView4.getLayoutParams().height = height;
                                scrollView4.getLayoutParams().width = width;
                                scrollView4.getLayoutParams().height = height;
                                tvRec4.setTextSize(18.f);
                                layoutImageView4.setVisibility(View.VISIBLE);
                                layoutRowViews1.setVisibility(View.VISIBLE);
                                break;

                            case 5:
                                mSurfaceView5.setVisibility(View.GONE);
                                imageView5.getLayoutParams().width = width;
                                imageView5.getLayoutParams().height = height;
                                scrollView5.getLayoutParams().width = width;
                                scrollView5.getLayoutParams().height = height;
                                tvRec5.setTextSize(18.f);
                                layoutImageView5.setVisibility(View.VISIBLE);
                                layoutRowViews2.setVisibility(View.VISIBLE);
                                break;

                            case 6:
                                mSurfaceView6.setVisibility(View.GONE);
                                imageView6.getLayoutParams().width = width;
                                imageView6.getLayoutParams().height = height;
                                scrollView6.getLayoutParams().width = width;
                                scrollView6.getLayoutParams().height = height;
                                tvRec6.setTextSize(18.f);
                                layoutImageView6.setVisibility(View.VISIBLE);
                                layoutRowViews2.setVisibility(View.VISIBLE);
                                break;

                            case 7:
                                mSurfaceView7.setVisibility(View.GONE);
                                imageView7.getLayoutParams().width = width;
                                imageView7.getLayoutParams().height = height;
                                scrollView7.getLayoutParams().width = width;
                                scrollView7.getLayoutParams().height = height;
                                tvRec7.setTextSize(18.f);
                                layoutImageView7.setVisibility(View.VISIBLE);
                                layoutRowViews2.setVisibility(View.VISIBLE);
                                break;

                            case 8:
                                mSurfaceView8.setVisibility(View.GONE);
                                imageView8.getLayoutParams().width = width;
                                imageView8.getLayoutParams().height = height;
                                scrollView8.getLayoutParams().width = width;
                                scrollView8.getLayoutParams().height = height;
                                tvRec8.setTextSize(18.f);
                                layoutImageView8.setVisibility(View.VISIBLE);
                                layoutRowViews2.setVisibility(View.VISIBLE);
                                break;

                            case 9:
                                mSurfaceView9.setVisibility(View.GONE);
                                imageView9.getLayoutParams().width = width;
                                imageView9.getLayoutParams().height = height;
                                scrollView9.getLayoutParams().width = width;
                                scrollView9.getLayoutParams().height = height;
                                tvRec9.setTextSize(18.f);
                                layoutImageView9.setVisibility(View.VISIBLE);
                                layoutRowViews3.setVisibility(View.VISIBLE);
                                break;

                            case 10:
                                mSurfaceView10.setVisibility(View.GONE);
                                imageView10.getLayoutParams().width = width;
                                imageView10.getLayoutParams().height = height;
                                scrollView10.getLayoutParams().width = width;
                                scrollView10.getLayoutParams().height = height;
                                tvRec10.setTextSize(18.f);
                                layoutImageView10.setVisibility(View.VISIBLE);
                                layoutRowViews3.setVisibility(View.VISIBLE);
                                break;

                            case 11:
                                mSurfaceView11.setVisibility(View.GONE);
                                imageView11.getLayoutParams().width = width;
                                imageView11.getLayoutParams().height = height;
                                scrollView11.getLayoutParams().width = width;
                                scrollView11.getLayoutParams().height = height;
                                tvRec11.setTextSize(18.f);
                                layoutImageView11.setVisibility(View.VISIBLE);
                                layoutRowViews3.setVisibility(View.VISIBLE);
                                break;

                            case 12:
                                mSurfaceView12.setVisibility(View.GONE);
                                imageView12.getLayoutParams().width = width;
                                imageView12.getLayoutParams().height = height;
                                scrollView12.getLayoutParams().width = width;
                                scrollView12.getLayoutParams().height = height;
                                tvRec12.setTextSize(18.f);
                                layoutImageView12.setVisibility(View.VISIBLE);
                                layoutRowViews3.setVisibility(View.VISIBLE);
                                break;

                            case 13:
                                mSurfaceView13.setVisibility(View.GONE);
                                imageView13.getLayoutParams().width = width;
                                imageView13.getLayoutParams().height = height;
                                scrollView13.getLayoutParams().width = width;
                                scrollView13.getLayoutParams().height = height;
                                tvRec13.setTextSize(18.f);
                                layoutImageView13.setVisibility(View.VISIBLE);
                                layoutRowViews4.setVisibility(View.VISIBLE);
                                break;

                            case 14:
                                mSurfaceView14.setVisibility(View.GONE);
                                imageView14.getLayoutParams().width = width;
                                imageView14.getLayoutParams().height = height;
                                scrollView14.getLayoutParams().width = width;
                                scrollView14.getLayoutParams().height = height;
                                tvRec14.setTextSize(18.f);
                                layoutImageView14.setVisibility(View.VISIBLE);
                                layoutRowViews4.setVisibility(View.VISIBLE);
                                break;

                            case 15:
                                mSurfaceView15.setVisibility(View.GONE);
                                imageView15.getLayoutParams().width = width;
                                imageView15.getLayoutParams().height = height;
                                scrollView15.getLayoutParams().width = width;
                                scrollView15.getLayoutParams().height = height;
                                tvRec15.setTextSize(18.f);
                                layoutImageView15.setVisibility(View.VISIBLE);
                                layoutRowViews4.setVisibility(View.VISIBLE);
                                break;

                            case 16:
                                mSurfaceView16.setVisibility(View.GONE);
                                imageView16.getLayoutParams().width = width;
                                imageView16.getLayoutParams().height = height;
                                scrollView16.getLayoutParams().width = width;
                                scrollView16.getLayoutParams().height = height;
                                tvRec16.setTextSize(18.f);
                                layoutImageView16.setVisibility(View.VISIBLE);
                                layoutRowViews4.setVisibility(View.VISIBLE);
                                break;
                        }
                        // Writing width and height straight into the existing LayoutParams does
                        // not by itself start a new layout pass. Each of the four rows is
                        // therefore asked to re-measure and redraw, not only the row that holds
                        // the active view.
                        layoutRowViews1.requestLayout();
                        layoutRowViews1.invalidate();
                        layoutRowViews2.requestLayout();
                        layoutRowViews2.invalidate();
                        layoutRowViews3.requestLayout();
                        layoutRowViews3.invalidate();
                        layoutRowViews4.requestLayout();
                        layoutRowViews4.invalidate();
                    }

                // Runs in both branches, after the sizes are set, using the same index that chose
                // the cell above.
                restStatusLayout_1x1(currImageViewIdx);
            }
        });

    }

    /**
     * Collapses all 16 cells and all 4 rows, so code that shows them again has to restore
     * visibility, sizes and text size itself. Every view must already have layout params, since
     * getLayoutParams() is dereferenced directly.
     */
    void resetLiveViewLayout()
    {
        // Volver a esconder todos los viewers
        layoutImageView1.setVisibility(View.GONE);
        layoutImageView2.setVisibility(View.GONE);
        layoutImageView3.setVisibility(View.GONE);
        layoutImageView4.setVisibility(View.GONE);
        layoutImageView5.setVisibility(View.GONE);
        layoutImageView6.setVisibility(View.GONE);
        layoutImageView7.setVisibility(View.GONE);
        layoutImageView8.setVisibility(View.GONE);
        layoutImageView9.setVisibility(View.GONE);
        layoutImageView10.setVisibility(View.GONE);
        layoutImageView11.setVisibility(View.GONE);
        layoutImageView12.setVisibility(View.GONE);
        layoutImageView13.setVisibility(View.GONE);
        layoutImageView14.setVisibility(View.GONE);
        layoutImageView15.setVisibility(View.GONE);
        layoutImageView16.setVisibility(View.GONE);
// Volver a 0 los tamaños de cada scrollview
        scrollView1.getLayoutParams().width = 0;
        scrollView1.getLayoutParams().height = 0;
        scrollView2.getLayoutParams().width = 0;
        scrollView2.getLayoutParams().height = 0;
        scrollView3.getLayoutParams().width = 0;
        scrollView3.getLayoutParams().height = 0;
        scrollView4.getLayoutParams().width = 0;
        scrollView4.getLayoutParams().height = 0;
        scrollView5.getLayoutParams().width = 0;
        scrollView5.getLayoutParams().height = 0;
        scrollView6.getLayoutParams().width = 0;
        scrollView6.getLayoutParams().height = 0;
        scrollView7.getLayoutParams().width = 0;
        scrollView7.getLayoutParams().height = 0;
        scrollView8.getLayoutParams().width = 0;
        scrollView8.getLayoutParams().height = 0;
        scrollView9.getLayoutParams().width = 0;
        scrollView9.getLayoutParams().height = 0;
        scrollView10.getLayoutParams().width = 0;
        scrollView10.getLayoutParams().height = 0;
        scrollView11.getLayoutParams().width = 0;
        scrollView11.getLayoutParams().height = 0;
        scrollView12.getLayoutParams().width = 0;
        scrollView12.getLayoutParams().height = 0;
        scrollView13.getLayoutParams().width = 0;
        scrollView13.getLayoutParams().height = 0;
        scrollView14.getLayoutParams().width = 0;
        scrollView14.getLayoutParams().height = 0;
        scrollView15.getLayoutParams().width = 0;
        scrollView15.getLayoutParams().height = 0;
        scrollView16.getLayoutParams().width = 0;
        scrollView16.getLayoutParams().height = 0;
// Volver a 0 los tamaños de cada imageview
        imageView1.getLayoutParams().width = 0;
        imageView1.getLayoutParams().height = 0;
        imageView2.getLayoutParams().width = 0;
        imageView2.getLayoutParams().height = 0;
        imageView3.getLayoutParams().width = 0;
        imageView3.getLayoutParams().height = 0;
        imageView4.getLayoutParams().width = 0;
        imageView4.getLayoutParams().height = 0;
        imageView5.getLayoutParams().width = 0;
        imageView5.getLayoutParams().height = 0;
        imageView6.getLayoutParams().width = 0;
        imageView6.getLayoutParams().height = 0;
        imageView7.getLayoutParams().width = 0;
        imageView7.getLayoutParams().height = 0;
        imageView8.getLayoutParams().width = 0;
        imageView8.getLayoutParams().height = 0;
        imageView9.getLayoutParams().width = 0;
        imageView9.getLayoutParams().height = 0;
        imageView10.getLayoutParams().width = 0;
        imageView10.getLayoutParams().height = 0;
        imageView11.getLayoutParams().width = 0;
        imageView11.getLayoutParams().height = 0;
        imageView12.getLayoutParams().width = 0;
        imageView12.getLayoutParams().height = 0;
        imageView13.getLayoutParams().width = 0;
        imageView13.getLayoutParams().height = 0;
        imageView14.getLayoutParams().width = 0;
        imageView14.getLayoutParams().height = 0;
        imageView15.getLayoutParams().width = 0;
        imageView15.getLayoutParams().height = 0;
        imageView16.getLayoutParams().width = 0;
        imageView16.getLayoutParams().height = 0;
// Pongo casi 0 en el tamaño de letra de cada uno
        tvRec1.setTextSize(0.01f);
        tvRec2.setTextSize(0.01f);
        tvRec3.setTextSize(0.01f);
        tvRec4.setTextSize(0.01f);
        tvRec5.setTextSize(0.01f);
        tvRec6.setTextSize(0.01f);
        tvRec7.setTextSize(0.01f);
        tvRec8.setTextSize(0.01f);
        tvRec9.setTextSize(0.01f);
        tvRec10.setTextSize(0.01f);
        tvRec11.setTextSize(0.01f);
        tvRec12.setTextSize(0.01f);
        tvRec13.setTextSize(0.01f);
        tvRec14.setTextSize(0.01f);
        tvRec15.setTextSize(0.01f);
        tvRec16.setTextSize(0.01f);
// Esconder las filas de views
        layoutRowViews1.setVisibility(View.GONE);
        layoutRowViews2.setVisibility(View.GONE);
        layoutRowViews3.setVisibility(View.GONE);
        layoutRowViews4.setVisibility(View.GONE);

    }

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
	    					runOnUiThread(new Runnable() {
	    						public void run() {
	    							iReconnectForThread = true;
	    							reconnect(false);
	    							iReconnectForThread = false;
	    						}
	    					});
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

	/**
	 * Starts the stream for one of the 16 view slots, numbered 1 to 16. Each case differs from the
	 * others only in which numbered fields it uses, so a change to one case must be copied to all
	 * 16.
	 */
	void playVideo16(SettingsInfo _settingsInfo,int _currImageViewIdx) {
		try {
			// The completeness check applies only when getNVRUIDSelect() is null or equals "1";
			// any other non-null value skips it, and then an empty name, IP or port does not stop
			// a stream from starting. When the check fails, only the toast is shown, and neither a
			// stream nor the reconnect timer is started.
			if ((_settingsInfo.getNVRUIDSelect() == null &&
					(_settingsInfo.getName().length() == 0 ||
					_settingsInfo.getIP().length() == 0 ||
					_settingsInfo.getPort().length() == 0))
					||
					((_settingsInfo.getNVRUIDSelect() != null &&
					_settingsInfo.getNVRUIDSelect().equals("1")) &&
					(_settingsInfo.getName().length() == 0 ||
					_settingsInfo.getIP().length() == 0 ||
					_settingsInfo.getPort().length() == 0))) {
				
				Toast.makeText(
						this,
						getResources()
								.getString(
										R.string.warning_device_info_not_complete),
						Toast.LENGTH_SHORT).show();
				
			} else {

				switch(_currImageViewIdx) {
				case 1:
					
					// A slot starts only while its view is shown and both its thread and timer
					// fields are null. A second call for a slot that is already running therefore
					// does nothing. Stopping a slot must null both fields, or it can never be
					// restarted.
					if (this.isShowVideoView1
							&& m_videoThread1 == null
							&& m_videoTimer1 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							// Types 2, 7 and 11 use the constructor that takes the vehicle ID.
							// Every other type uses the one that takes a trailing slot number,
							// which here always equals the view index.
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread1 = new GetVideoThread(
										this,
										1,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread1 = new GetVideoThread(
										this,
										1,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										1);
							}
							// Each slot gets its own Timer, and so its own background thread. The
							// GetVideoThread runs once, 100 ms after scheduling. A TimerTask
							// cannot be scheduled twice, so a restart needs a new GetVideoThread
							// instance.
							m_videoTimer1 = new Timer("videoTimer1");
							m_videoTimer1.schedule(m_videoThread1, 100);
						}
						
						
					}
					break;
				case 2:
					
					if (this.isShowVideoView2
							&& m_videoThread2 == null
							&& m_videoTimer2 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread2 = new GetVideoThread(
										this,
										2,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread2 = new GetVideoThread(
										this,
										2,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										2);
							}
							m_videoTimer2 = new Timer("videoTimer2");
							m_videoTimer2.schedule(m_videoThread2, 100);
						}
						
						
					}
					break;
				case 3:
					
					if (this.isShowVideoView3
							&& m_videoThread3 == null
							&& m_videoTimer3 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread3 = new GetVideoThread(
										this,
										3,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread3 = new GetVideoThread(
										this,
										3,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										3);
							}
							m_videoTimer3 = new Timer("videoTimer3");
							m_videoTimer3.schedule(m_videoThread3, 100);
						}
						
						
					}
					break;
				case 4:
					
					if (this.isShowVideoView4
							&& m_videoThread4 == null
							&& m_videoTimer4 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread4 = new GetVideoThread(
										this,
										4,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread4 = new GetVideoThread(
										this,
										4,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										4);
							}
							m_videoTimer4 = new Timer("videoTimer4");
							m_videoTimer4.schedule(m_videoThread4, 100);
						}
						
						
					}
					break;
				case 5:
					
					if (this.isShowVideoView5
							&& m_videoThread5 == null
							&& m_videoTimer5 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread5 = new GetVideoThread(
										this,
										5,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread5 = new GetVideoThread(
										this,
										5,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										5);
							}
							m_videoTimer5 = new Timer("videoTimer5");
							m_videoTimer5.schedule(m_videoThread5, 100);
						}
						
						
					}
					break;
				case 6:
					
					if (this.isShowVideoView6
							&& m_videoThread6 == null
							&& m_videoTimer6 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread6 = new GetVideoThread(
										this,
										6,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread6 = new GetVideoThread(
										this,
										6,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										6);
							}
							m_videoTimer6 = new Timer("videoTimer6");
							m_videoTimer6.schedule(m_videoThread6, 100);
						}
						
						
					}
					break;
				case 7:
					
					if (this.isShowVideoView7
							&& m_videoThread7 == null
							&& m_videoTimer7 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread7 = new GetVideoThread(
										this,
										7,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread7 = new GetVideoThread(
										this,
										7,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										7);
							}
							m_videoTimer7 = new Timer("videoTimer7");
							m_videoTimer7.schedule(m_videoThread7, 100);
						}
						
						
					}
					break;
				case 8:
					
					if (this.isShowVideoView8
							&& m_videoThread8 == null
							&& m_videoTimer8 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread8 = new GetVideoThread(
										this,
										8,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread8 = new GetVideoThread(
										this,
										8,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										8);
							}
							m_videoTimer8 = new Timer("videoTimer8");
							m_videoTimer8.schedule(m_videoThread8, 100);
						}
						
						
					}
					break;
				case 9:
					
					if (this.isShowVideoView9
							&& m_videoThread9 == null
							&& m_videoTimer9 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread9 = new GetVideoThread(
										this,
										9,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread9 = new GetVideoThread(
										this,
										9,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										9);
							}
							m_videoTimer9 = new Timer("videoTimer9");
							m_videoTimer9.schedule(m_videoThread9, 100);
						}
						
						
					}
					break;
				case 10:
					
					if (this.isShowVideoView10
							&& m_videoThread10 == null
							&& m_videoTimer10 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread10 = new GetVideoThread(
										this,
										10,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread10 = new GetVideoThread(
										this,
										10,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										10);
							}
							m_videoTimer10 = new Timer("videoTimer10");
							m_videoTimer10.schedule(m_videoThread10, 100);
						}
						
						
					}
					break;
				case 11:
					
					if (this.isShowVideoView11
							&& m_videoThread11 == null
							&& m_videoTimer11 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread11 = new GetVideoThread(
										this,
										11,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread11 = new GetVideoThread(
										this,
										11,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										11);
							}
							m_videoTimer11 = new Timer("videoTimer11");
							m_videoTimer11.schedule(m_videoThread11, 100);
						}
						
						
					}
					break;
				case 12:
					
					if (this.isShowVideoView12
							&& m_videoThread12 == null
							&& m_videoTimer12 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread12 = new GetVideoThread(
										this,
										12,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread12 = new GetVideoThread(
										this,
										12,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										12);
							}
							m_videoTimer12 = new Timer("videoTimer12");
							m_videoTimer12.schedule(m_videoThread12, 100);
						}
						
						
					}
					break;
				case 13:
					
					if (this.isShowVideoView13
							&& m_videoThread13 == null
							&& m_videoTimer13 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread13 = new GetVideoThread(
										this,
										13,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread13 = new GetVideoThread(
										this,
										13,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										13);
							}
							m_videoTimer13 = new Timer("videoTimer13");
							m_videoTimer13.schedule(m_videoThread13, 100);
						}
						
						
					}
					break;
				case 14:
					
					if (this.isShowVideoView14
							&& m_videoThread14 == null
							&& m_videoTimer14 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread14 = new GetVideoThread(
										this,
										14,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread14 = new GetVideoThread(
										this,
										14,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										14);
							}
							m_videoTimer14 = new Timer("videoTimer14");
							m_videoTimer14.schedule(m_videoThread14, 100);
						}
						
						
					}
					break;
				case 15:
					
					if (this.isShowVideoView15
							&& m_videoThread15 == null
							&& m_videoTimer15 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread15 = new GetVideoThread(
										this,
										15,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread15 = new GetVideoThread(
										this,
										15,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										15);
							}
							m_videoTimer15 = new Timer("videoTimer15");
							m_videoTimer15.schedule(m_videoThread15, 100);
						}
						
						
					}
					break;
				case 16:
					
					if (this.isShowVideoView16
							&& m_videoThread16 == null
							&& m_videoTimer16 == null) {
						//下單一串streaming
						if(Integer.valueOf(_settingsInfo.getShowChannel()) >=0)
						{
							if(Integer.valueOf(_settingsInfo.getType()) == 2 ||Integer.valueOf(_settingsInfo.getType()) == 7 ||Integer.valueOf(_settingsInfo.getType()) == 11)
							{
								m_videoThread16 = new GetVideoThread(
										this,
										16,//用來判別是哪一個view來share休眠判斷需要此參數
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										_settingsInfo.getVehicleID(),
										Msg01Handler);
							}else{
							
								m_videoThread16 = new GetVideoThread(
										this,
										16,
										Integer.valueOf(_settingsInfo.getShowChannel()), // player used
										_settingsInfo,
										Msg01Handler,
										16);
							}
							m_videoTimer16 = new Timer("videoTimer16");
							m_videoTimer16.schedule(m_videoThread16, 100);
						}
						
						
					}
					break;
				}
				
				
				// The reconnect task is armed only while mAutoReconnectTimer is null, and this
				// method never resets it. So however many slots are started, at most one pending
				// reconnect exists. The switch never throws for an index outside 1 to 16, so such
				// an index starts no stream but still arms this timer.
				if (mAutoReconnectTimer == null) {
					mAutoReconnectTask = new TimerTask() {
						
						@Override
						public void run() {
							// This runs on the AutoReconnectTimer thread, which hands the
							// reconnect to the UI thread, as it changes views. The flag is true
							// only for the duration of reconnect(false) as called from here.
							runOnUiThread(new Runnable() {
								public void run() {
									iReconnectForThread = true;
									reconnect(false);
									iReconnectForThread = false;
								}
							});
						}
					};
					// 1000 ms × 60 = 60000 ms, so the reconnect runs once, one minute after the
					// first successful call. It is not a repeating schedule.
					long delay = 1000L * 60;
					mAutoReconnectTimer = new Timer("AutoReconnectTimer");
					mAutoReconnectTimer.schedule(mAutoReconnectTask, delay);
				}
			
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The order matters. Cancelling the reconnect task and its timer first means no queued run
	 * fires after this point. Then the GPS task is told to stop, given time to notice, and only
	 * after that cancelled.
	 */
	void stopGetGPS() {
		
		if(mGetGPSReconnectTask != null)
		{
			mGetGPSReconnectTask.cancel();
			mGetGPSReconnectTask = null;
		}
		if(mGetGPSReconnectTimer != null)
		{
			mGetGPSReconnectTimer.cancel();
			mGetGPSReconnectTimer = null;
		}
		if (m_GetGPSThread != null) {
			// This flag asks the running loop to end. The 50 ms sleep gives it a chance to see the
			// flag before cancel(), which only prevents future runs and does not interrupt one
			// already running. The sleep blocks whichever thread calls this method.
			m_GetGPSThread.SetRunning(false);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			m_GetGPSThread.cancel();
			// The fields are nulled so that a later start creates fresh objects. A cancelled Timer
			// or TimerTask cannot be scheduled again.
			m_GetGPSThread = null;
		}
		if (m_GetGPSTimer != null) {
			m_GetGPSTimer.cancel();
			m_GetGPSTimer = null;
		}
	}

	/**
	 * This only marks every slot as shown again, so the next playVideo16 call for any slot passes
	 * its visibility check. It starts no stream itself. buttonReconnect must already be set, or
	 * the last line throws.
	 */
	void setAllPlay() {
		isShowVideoView1 = true;
		isShowVideoView2 = true;
		isShowVideoView3 = true;
		isShowVideoView4 = true;
		isShowVideoView5 = true;
		isShowVideoView6 = true;
		isShowVideoView7 = true;
		isShowVideoView8 = true;
		isShowVideoView9 = true;
		isShowVideoView10 = true;
		isShowVideoView11 = true;
		isShowVideoView12 = true;
		isShowVideoView13 = true;
		isShowVideoView14 = true;
		isShowVideoView15 = true;
		isShowVideoView16 = true;
		
		buttonReconnect.setSelected(false);
	}

    /**
     * Clears every show flag and marks the reconnect button selected. No thread or timer is
     * stopped here.
     */
    void setAllStop(){
        isShowVideoView1 = false;
        isShowVideoView2 = false;
        isShowVideoView3 = false;
        isShowVideoView4 = false;
        isShowVideoView5 = false;
        isShowVideoView6 = false;
        isShowVideoView7 = false;
        isShowVideoView8 = false;
        isShowVideoView9 = false;
        isShowVideoView10 = false;
        isShowVideoView11 = false;
        isShowVideoView12 = false;
        isShowVideoView13 = false;
        isShowVideoView14 = false;
        isShowVideoView15 = false;
        isShowVideoView16 = false;
        buttonReconnect.setSelected(true);
    }

    /**
     * Starts playback for one on-screen view, numbered 1 to 16. The view is first mapped to a
     * channel index using the layout code held in m_strChannelType.
     */
    void playSingleVideo(int _imageView) {
        bIsClickPlayBtn = true;
        int index = 0;
        // m_strChannelType must hold a decimal integer, or Integer.valueOf throws
        // NumberFormatException. By then bIsClickPlayBtn has already been set to true.
        int channelType = Integer.valueOf(m_strChannelType);
        // Map the clicked view to its channel index for the current layout
        switch (channelType) {
            case 41:
                if (_imageView == 5 || _imageView == 6) {
                    index = _imageView - 2;
                } else {
                    index = _imageView;
                }
                break;
            // Layouts 42 to 49 use only views 1, 2, 5 and 6, and each layout adds 4 more than the
            // one before. In 42, views 1, 2, 5 and 6 map to 5, 6, 7 and 8. In 49, view 1 maps to
            // 33 and view 6 maps to 36. Views 3 and 4 match no branch and leave index at 0.
            case 42:
                if (_imageView == 5 || _imageView == 6) {
                    index = _imageView + 2;
                } else if (_imageView == 1 || _imageView == 2) {
                    index = _imageView + 4;
                }
                break;
            case 43:
                if (_imageView == 5 || _imageView == 6) {
                    index = _imageView + 6;
                } else if (_imageView == 1 || _imageView == 2) {
                    index = _imageView + 8;
                }
                break;
            case 44:
                if (_imageView == 5 || _imageView == 6) {
                    index = _imageView + 10;
                } else if (_imageView == 1 || _imageView == 2) {
                    index = _imageView + 12;
                }
                break;
            case 45:
                if (_imageView == 5 || _imageView == 6) {
                    index = _imageView + 14;
                } else if (_imageView == 1 || _imageView == 2) {
                    index = _imageView + 16;
                }
                break;
            case 46:
                if (_imageView == 5 || _imageView == 6) {
                    index = _imageView + 18;
                } else if (_imageView == 1 || _imageView == 2) {
                    index = _imageView + 20;
                }
                break;
            case 47:
                if (_imageView == 5 || _imageView == 6) {
                    index = _imageView + 22;
                } else if (_imageView == 1 || _imageView == 2) {
                    index = _imageView + 24;
                }
                break;
            case 48:
                if (_imageView == 5 || _imageView == 6) {
                    index = _imageView + 26;
                } else if (_imageView == 1 || _imageView == 2) {
                    index = _imageView + 28;
                }
                break;
            case 49:
                if (_imageView == 5 || _imageView == 6) {
                    index = _imageView + 30;
                } else if (_imageView == 1 || _imageView == 2) {
                    index = _imageView + 32;
                }
                break;
            // Layout 99 maps views 5 to 7 onto 4 to 6 and views 9 to 11 onto 7 to 9. Every other
            // view, including 4 and 8, keeps its own number.
            case 99:
                if (_imageView == 5 || _imageView == 6 || _imageView == 7) {
                    index = _imageView - 1;
                } else if (_imageView == 9 || _imageView == 10 || _imageView == 11) {
                    index = _imageView - 2;
                } else {
                    index = _imageView;
                }
                break;
            // In layout 92, views 5 to 7 map to 13 to 15 and views 9 to 11 map to 16 to 18. Views
            // 4, 8 and 12 leave index at 0 here, and the same holds in 93 and 94.
            case 92:
                if (_imageView == 1 || _imageView == 2 || _imageView == 3) {
                    index = currImageViewIdx + 9;
                } else if (_imageView == 5 || _imageView == 6 || _imageView == 7) {
                    index = _imageView + 8;
                } else if (_imageView == 9 || _imageView == 10 || _imageView == 11) {
                    index = _imageView + 7;
                }
                break;
            // Layout 93 covers channels 19 to 27, for example view 1 to 19, view 7 to 24 and view
            // 11 to 27.
            case 93:
                if (_imageView == 1 || _imageView == 2 || _imageView == 3) {
                    index = _imageView + 18;
                } else if (_imageView == 5 || _imageView == 6 || _imageView == 7) {
                    index = _imageView + 17;
                } else if (_imageView == 9 || _imageView == 10 || _imageView == 11) {
                    index = _imageView + 16;
                }
                break;
            // Layout 94 covers channels 28 to 36, for example view 1 to 28, view 6 to 32 and view
            // 11 to 36.
            case 94:
                if (_imageView == 1 || _imageView == 2 || _imageView == 3) {
                    index = _imageView + 27;
                } else if (_imageView == 5 || _imageView == 6 || _imageView == 7) {
                    index = _imageView + 26;
                } else if (_imageView == 9 || _imageView == 10 || _imageView == 11) {
                    index = _imageView + 25;
                }
                break;
            // Any code without a case uses the view number unchanged, and that includes every
            // layout below 41.
            default:
                index = _imageView;
                break;
        }

        // Only layouts 41 and up start a single view. Below 41 the computed index is ignored, and
        // the whole set is stopped and reset instead.
        if (channelType >= 41) {
            // This gets the view number, not the mapped index, so the show flag follows the screen
            // slot rather than the channel.
            showVideoView(_imageView);
            buttonplaystop.setSelected(true);
            buttonchangchannel.setSelected(true);
            initShowView(index, index);
        } else {
            buttonplaystop.setSelected(true);
            buttonchangchannel.setSelected(true);
            stopVideo(true);
            resetChannels(true);
        }
    }

    /**
     * Sets the show flag for views 1 to 16, and any other number changes nothing.
     */
    void showVideoView(int _imageView) {
        Integer.valueOf(m_strChannelType).intValue();
        switch (_imageView) {
            case 1:
                isShowVideoView1 = true;
                break;
            case 2:
                isShowVideoView2 = true;
                break;
            case 3:
                isShowVideoView3 = true;
                break;
            case 4:
                isShowVideoView4 = true;
                break;
            case 5:
                isShowVideoView5 = true;
                break;
            case 6:
                isShowVideoView6 = true;
                break;
            case 7:
                isShowVideoView7 = true;
                break;
            case 8:
                isShowVideoView8 = true;
                break;
            case 9:
                isShowVideoView9 = true;
                break;
            case 10:
                isShowVideoView10 = true;
                break;
            case 11:
                isShowVideoView11 = true;
                break;
            case 12:
                isShowVideoView12 = true;
                break;
            case 13:
                isShowVideoView13 = true;
                break;
            case 14:
                isShowVideoView14 = true;
                break;
            case 15:
                isShowVideoView15 = true;
                break;
            case 16:
                isShowVideoView16 = true;
                break;
            default:
                break;
        }
    }

    // Clears the status text and shows the black icon after a short delay
    private void setBlackIcon(final ImageView _imageView, final TextView _textView) {
        final ImageView imageView = _imageView;
        final TextView statusTextView = _textView;
        new Thread() {
            public void run() {
                try {
                    // Each call starts its own thread, so overlapping calls for one view are not
                    // merged. The update goes through runOnUiThread because Android views may only
                    // be changed on the UI thread. If the sleep is interrupted, the text and icon
                    // stay as they were.
                    sleep(500);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            statusTextView.setText("");
                            imageView.setImageDrawable(getResources().getDrawable(R.drawable.blackicon));
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Audio is always stopped first, whichever view is passed. For layouts 41 and up, only this
     * view's thread and timer are torn down. Below 41, stopVideo(true) handles every view. In both
     * cases the play and channel buttons end up deselected, even for view numbers outside 1 to 16.
     */
    void stopSingleVideo(int _imageView) {
        stopAudio();
        if (Integer.valueOf(m_strChannelType).intValue() >= 41) {
            switch (_imageView) {
                case 1:
                    isShowVideoView1 = false;
                    // Thread and timer slots are indexed by view number, not by mapped channel.
                    // The running flag is cleared 50 ms before cancel(), and that sleep blocks the
                    // calling thread. Both references are nulled, so stopping the same view again
                    // skips straight to the black icon.
                    if (m_videoThread1 != null) {
                        m_videoThread1.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread1.cancel();
                        m_videoThread1 = null;
                    }
                    if (m_videoTimer1 != null) {
                        m_videoTimer1.cancel();
                        m_videoTimer1 = null;
                    }
                    // This returns at once, and the view turns black about 500 ms later.
                    setBlackIcon(imageView1, textStatus1_2);
                    break;
                case 2:
                    isShowVideoView2 = false;
                    if (m_videoThread2 != null) {
                        m_videoThread2.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread2.cancel();
                        m_videoThread2 = null;
                    }
                    if (m_videoTimer2 != null) {
                        m_videoTimer2.cancel();
                        m_videoTimer2 = null;
                    }
                    setBlackIcon(imageView2, textStatus2_2);
                    break;
                case 3:
                    isShowVideoView3 = false;
                    if (m_videoThread3 != null) {
                        m_videoThread3.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread3.cancel();
                        m_videoThread3 = null;
                    }
                    if (m_videoTimer3 != null) {
                        m_videoTimer3.cancel();
                        m_videoTimer3 = null;
                    }
                    setBlackIcon(imageView3, textStatus3_2);
                    break;
                case 4:
                    isShowVideoView4 = false;
                    if (m_videoThread4 != null) {
                        m_videoThread4.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread4.cancel();
                        m_videoThread4 = null;
                    }
                    if (m_videoTimer4 != null) {
                        m_videoTimer4.cancel();
                        m_videoTimer4 = null;
                    }
                    setBlackIcon(imageView4, textStatus4_2);
                    break;
                case 5:
                    isShowVideoView5 = false;
                    if (m_videoThread5 != null) {
                        m_videoThread5.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread5.cancel();
                        m_videoThread5 = null;
                    }
                    if (m_videoTimer5 != null) {
                        m_videoTimer5.cancel();
                        m_videoTimer5 = null;
                    }
                    setBlackIcon(imageView5, textStatus5_2);
                    break;
                case 6:
                    isShowVideoView6 = false;
                    if (m_videoThread6 != null) {
                        m_videoThread6.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread6.cancel();
                        m_videoThread6 = null;
                    }
                    if (m_videoTimer6 != null) {
                        m_videoTimer6.cancel();
                        m_videoTimer6 = null;
                    }
                    setBlackIcon(imageView6, textStatus6_2);
                    break;
                case 7:
                    isShowVideoView7 = false;
                    if (m_videoThread7 != null) {
                        m_videoThread7.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread7.cancel();
                        m_videoThread7 = null;
                    }
                    if (m_videoTimer7 != null) {
                        m_videoTimer7.cancel();
                        m_videoTimer7 = null;
                    }
                    setBlackIcon(imageView7, textStatus7_2);
                    break;
                case 8:
                    isShowVideoView8 = false;
                    if (m_videoThread8 != null) {
                        m_videoThread8.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread8.cancel();
                        m_videoThread8 = null;
                    }
                    if (m_videoTimer8 != null) {
                        m_videoTimer8.cancel();
                        m_videoTimer8 = null;
                    }
                    setBlackIcon(imageView8, textStatus8_2);
                    break;

                case 9:
                    isShowVideoView9 = false;
                    if (m_videoThread9 != null) {
                        m_videoThread9.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread9.cancel();
                        m_videoThread9 = null;
                    }
                    if (m_videoTimer9 != null) {
                        m_videoTimer9.cancel();
                        m_videoTimer9 = null;
                    }
                    setBlackIcon(imageView9, textStatus9_2);
                    break;

                case 10:
                    isShowVideoView10 = false;
                    if (m_videoThread10 != null) {
                        m_videoThread10.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread10.cancel();
                        m_videoThread10 = null;
                    }
                    if (m_videoTimer10 != null) {
                        m_videoTimer10.cancel();
                        m_videoTimer10 = null;
                    }
                    setBlackIcon(imageView10, textStatus10_2);
                    break;

                case 11:
                    isShowVideoView11 = false;
                    if (m_videoThread11 != null) {
                        m_videoThread11.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread11.cancel();
                        m_videoThread11 = null;
                    }
                    if (m_videoTimer11 != null) {
                        m_videoTimer11.cancel();
                        m_videoTimer11 = null;
                    }
                    setBlackIcon(imageView11, textStatus11_2);
                    break;
                case 12:
                    isShowVideoView12 = false;
                    if (m_videoThread12 != null) {
                        m_videoThread12.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread12.cancel();
                        m_videoThread12 = null;
                    }
                    if (m_videoTimer12 != null) {
                        m_videoTimer12.cancel();
                        m_videoTimer12 = null;
                    }
                    setBlackIcon(imageView12, textStatus12_2);
                    break;

                case 13:
                    isShowVideoView13 = false;
                    if (m_videoThread13 != null) {
                        m_videoThread13.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread13.cancel();
                        m_videoThread13 = null;
                    }
                    if (m_videoTimer13 != null) {
                        m_videoTimer13.cancel();
                        m_videoTimer13 = null;
                    }
                    setBlackIcon(imageView13, textStatus13_2);
                    break;

                case 14:
                    isShowVideoView14 = false;
                    if (m_videoThread14 != null) {
                        m_videoThread14.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread14.cancel();
                        m_videoThread14 = null;
                    }
                    if (m_videoTimer14 != null) {
                        m_videoTimer14.cancel();
                        m_videoTimer14 = null;
                    }
                    setBlackIcon(imageView14, textStatus14_2);
                    break;

                case 15:
                    isShowVideoView15 = false;
                    if (m_videoThread15 != null) {
                        m_videoThread15.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread15.cancel();
                        m_videoThread15 = null;
                    }
                    if (m_videoTimer15 != null) {
                        m_videoTimer15.cancel();
                        m_videoTimer15 = null;
                    }
                    setBlackIcon(imageView15, textStatus15_2);
                    break;

                case 16:
                    isShowVideoView16 = false;
                    if (m_videoThread16 != null) {
                        m_videoThread16.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread16.cancel();
                        m_videoThread16 = null;
                    }
                    if (m_videoTimer16 != null) {
                        m_videoTimer16.cancel();
                        m_videoTimer16 = null;
                    }
                    setBlackIcon(imageView16, textStatus16_2);
                    break;

                default:
                    break;
            }
        } else {
            stopVideo(true);
        }
        buttonplaystop.setSelected(false);
        buttonchangchannel.setSelected(false);
    }

    /**
     * Both fields are null-checked and then nulled, so calling this again does nothing. The 50 ms
     * sleep blocks the caller before the task is cancelled. TimerTask.cancel prevents further runs
     * of that task, and Timer.cancel then ends the timer thread and drops anything still scheduled
     * on it.
     */
    void stopPTZ() {
        if (mPtzTask != null) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mPtzTask.cancel();
            mPtzTask = null;
        }
        if (mPtzTimer != null) {
            mPtzTimer.cancel();
            mPtzTimer = null;
        }
    }

    /**
     * The thread is told to stop audio first and to stop running second, and cancel() follows 50
     * ms later on the calling thread. Both references are nulled, so a second call does nothing.
     * Because there is only one audio slot, stopping any view ends the audio even if it came from
     * another view.
     */
    void stopAudio() {
        if (currAudioThread != null) {
            currAudioThread.stopAudio();
            currAudioThread.SetRunning(false);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            currAudioThread.cancel();
            currAudioThread = null;
        }
        if (mAudioTimer != null) {
            mAudioTimer.cancel();
            mAudioTimer = null;
        }
    }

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

	/**
	 * Rebuilds the list with m_channelAmt labels and selects the label matching the current type.
	 * prevMultiChannelType must still hold the layout being left when this runs, because the
	 * offsets below read it.
	 */
	void initSpinnerSelection1() {

		// The list, adapter and spinner are view state, so the work is posted to the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// A count of zero or less leaves the list, adapter and current selection
				// untouched.
				if (m_channelAmt > 0) {
					mChannelList.clear();

					Integer intValue = 1;
					for (intValue = 1; intValue <= m_channelAmt; intValue++) {
						mChannelList.add(getResources().getString(
								R.string.window)
								+ " "
								+ intValue.toString());
					}

					updateAdapter(mAdapterChannel, mChannelList);

					int index = 0;
					int _iChannelType = Integer.valueOf(m_strChannelType);

					// A type outside 1–36, such as a layout number, starts at index 0 before any
					// offset. This range is fixed and does not follow m_channelAmt.
					if ((_iChannelType >= 1) && (_iChannelType <= 36)) {
						index = _iChannelType - 1;
					}

					// After creation, the selected type is read as a cell on the layout being
					// left, prevMultiChannelType, and shifted to the zero-based index of the
					// channel shown in that cell. These offsets must stay in step with the
					// cell-to-channel table in playGPS. Example: previous 43, cell 2 gives 1 + 8 =
					// 9, the tenth label, and playGPS plays channel 10 for cell 2 under 43. Types
					// with no case here, 160 among them, keep type − 1, since 160 shows channel N
					// in cell N.
					if (!isOnCreate) {

						// 依前一個多畫面類別修正選項位置
						switch (prevMultiChannelType) {

						// Types 41 to 49 show four consecutive channels, starting at 4 × (type −
						// 41) + 1, in cells 1, 2, 5 and 6. Cells 1 and 2 shift by 4 × (type − 41)
						// and cells 5 and 6 by two less. Example: 45, cell 6 gives 5 + 14 = 19,
						// the label for channel 20. For 41, cells 1 and 2 need no shift.
						case 41:
							if ((_iChannelType == 5) || (_iChannelType == 6)) {
								index = index - 2; // 構圖後，index-2
							}
							break;
						case 42:
							if ((_iChannelType == 5) || (_iChannelType == 6)) {
								index = index + 2; // 構圖後，index+2
							} else if ((_iChannelType == 1)
									|| (_iChannelType == 2)) {
								index = index + 4; // 構圖後，index+4
							}
							break;
						case 43:
							if ((_iChannelType == 5) || (_iChannelType == 6)) {
								index = index + 6; // 構圖後，index+6
							} else if ((_iChannelType == 1)
									|| (_iChannelType == 2)) {
								index = index + 8; // 構圖後，index+8
							}
							break;
						case 44:
							if ((_iChannelType == 5) || (_iChannelType == 6)) {
								index = index + 10; // 構圖後，index+10
							} else if ((_iChannelType == 1)
									|| (_iChannelType == 2)) {
								index = index + 12; // 構圖後，index+12
							}
							break;
						case 45:
							if ((_iChannelType == 5) || (_iChannelType == 6)) {
								index = index + 14; // 構圖後，index+14
							} else if ((_iChannelType == 1)
									|| (_iChannelType == 2)) {
								index = index + 16; // 構圖後，index+16
							}
							break;
						case 46:
							if ((_iChannelType == 5) || (_iChannelType == 6)) {
								index = index + 18; // 構圖後，index+18
							} else if ((_iChannelType == 1)
									|| (_iChannelType == 2)) {
								index = index + 20; // 構圖後，index+20
							}
							break;
						case 47:
							if ((_iChannelType == 5) || (_iChannelType == 6)) {
								index = index + 22; // 構圖後，index+22
							} else if ((_iChannelType == 1)
									|| (_iChannelType == 2)) {
								index = index + 24; // 構圖後，index+24
							}
							break;
						case 48:
							if ((_iChannelType == 5) || (_iChannelType == 6)) {
								index = index + 26; // 構圖後，index+26
							} else if ((_iChannelType == 1)
									|| (_iChannelType == 2)) {
								index = index + 28; // 構圖後，index+28
							}
							break;
						case 49:
							if ((_iChannelType == 5) || (_iChannelType == 6)) {
								index = index + 30; // 構圖後，index+30
							} else if ((_iChannelType == 1)
									|| (_iChannelType == 2)) {
								index = index + 32; // 構圖後，index+32
							}
							break;
						// Types 92 to 94 show nine channels starting at 9 × (type − 91) + 1, in
						// cells 1–3, 5–7 and 9–11. Each later row shifts by one less because the
						// skipped cells 4 and 8 already count toward the index. Example: 92, cell
						// 5 gives 4 + 8 = 12, the label for channel 13.
						case 92:
							if ((_iChannelType == 1)
									|| (_iChannelType == 2)
									|| (_iChannelType == 3)) {
								index = index + 9; // 構圖後，index+9
							} else if ((_iChannelType == 5)
									|| (_iChannelType == 6)
									|| (_iChannelType == 7)) {
								index = index + 8; // 構圖後，index+8
							} else if ((_iChannelType == 9)
									|| (_iChannelType == 10)
									|| (_iChannelType == 11)) {
								index = index + 7; // 構圖後，index+7
							}
							break;
						case 93:
							if ((_iChannelType == 1)
									|| (_iChannelType == 2)
									|| (_iChannelType == 3)) {
								index = index + 18; // 構圖後，index+18
							} else if ((_iChannelType == 5)
									|| (_iChannelType == 6)
									|| (_iChannelType == 7)) {
								index = index + 17; // 構圖後，index+17
							} else if ((_iChannelType == 9)
									|| (_iChannelType == 10)
									|| (_iChannelType == 11)) {
								index = index + 16; // 構圖後，index+16
							}
							break;
						case 94:
							if ((_iChannelType == 1)
									|| (_iChannelType == 2)
									|| (_iChannelType == 3)) {
								index = index + 27; // 構圖後，index+27
							} else if ((_iChannelType == 5)
									|| (_iChannelType == 6)
									|| (_iChannelType == 7)) {
								index = index + 26; // 構圖後，index+26
							} else if ((_iChannelType == 9)
									|| (_iChannelType == 10)
									|| (_iChannelType == 11)) {
								index = index + 25; // 構圖後，index+25
							}
							break;
						// Type 99 shows channels 1–9 in the same nine cells, so the first row
						// needs no shift. Example: cell 10 gives 9 − 2 = 7, the label for channel
						// 8.
						case 99:
							if ((_iChannelType == 5) || (_iChannelType == 6)
									|| (_iChannelType == 7)) {
								index = index - 1; // 構圖後，index-1
							} else if ((_iChannelType == 9)
									|| (_iChannelType == 10)
									|| (_iChannelType == 11)) {
								index = index - 2; // 構圖後，index-2
							}
							break;
						}
					}

					Log.i("按下1btn 或 初始下拉選單", "resetChannels");

					// 選項未變動時不會觸發選取事件，需手動重設
					if (spinnerChannel.getSelectedItemPosition() == index) {
						resetChannels(true);
					}
					// A changed position fires the spinner's selection listener. An unchanged
					// position was handled by the manual reset just above, so the reset has to
					// come first.
					spinnerChannel.setSelection(index, true);
				}
			}
		});

	}

	private void playGPS(int _currImageViewIdx) {

		// Types below 41 are single channels: the number itself is the channel, played through
		// settingsInfoGPS. From 41 up, _currImageViewIdx is a cell, and each layout maps its cells
		// to channel numbers. A cell the layout does not use matches no case and plays nothing. A
		// null settings field also plays nothing.
		if (Integer.valueOf(m_strChannelType) >= 41) {

			switch (_currImageViewIdx) {
			// -----------------------------------------------------------------
			case 1:
				switch (Integer.valueOf(m_strChannelType)) {
				case 41:
					if (settingsInfo1 != null) {
						playGetGPS(settingsInfo1, 1);
					}
					break;
				case 42:
					if (settingsInfo5 != null) {
						playGetGPS(settingsInfo5, 5);
					}
					break;
				case 43:
					if (settingsInfo9 != null) {
						playGetGPS(settingsInfo9, 9);
					}
					break;
				case 44:
					if (settingsInfo13 != null) {
						playGetGPS(settingsInfo13, 13);
					}
					break;
				case 45:
					if (settingsInfo17 != null) {
						playGetGPS(settingsInfo17, 17);
					}
					break;
				case 46:
					if (settingsInfo21 != null) {
						playGetGPS(settingsInfo21, 21);
					}
					break;
				case 47:
					if (settingsInfo25 != null) {
						playGetGPS(settingsInfo25, 25);
					}
					break;
				case 48:
					if (settingsInfo29 != null) {
						playGetGPS(settingsInfo29, 29);
					}
					break;
				case 49:
					if (settingsInfo33 != null) {
						playGetGPS(settingsInfo33, 33);
					}
					break;
				case 92:
					if (settingsInfo10 != null) {
						playGetGPS(settingsInfo10, 10);
					}
					break;
				case 93:
					if (settingsInfo19 != null) {
						playGetGPS(settingsInfo19, 19);
					}
					break;
				case 94:
					if (settingsInfo28 != null) {
						playGetGPS(settingsInfo28, 28);
					}
					break;
				case 99:
				// 99 and 160 agree for cells 1–3. From cell 5 on they differ, because 99 fills
				// cells 1–3, 5–7 and 9–11 with channels 1–9, while 160 shows channel N in cell N.
				case 160:
					if (settingsInfo1 != null) {
						playGetGPS(settingsInfo1, 1);
					}
					break;
				}
				break;
			// -----------------------------------------------------------------
			case 2:
				switch (Integer.valueOf(m_strChannelType)) {
				case 41:
					if (settingsInfo2 != null) {
						playGetGPS(settingsInfo2, 2);
					}
					break;
				case 42:
					if (settingsInfo6 != null) {
						playGetGPS(settingsInfo6, 6);
					}
					break;
				case 43:
					if (settingsInfo10 != null) {
						playGetGPS(settingsInfo10, 10);
					}
					break;
				case 44:
					if (settingsInfo14 != null) {
						playGetGPS(settingsInfo14, 14);
					}
					break;
				case 45:
					if (settingsInfo18 != null) {
						playGetGPS(settingsInfo18, 18);
					}
					break;
				case 46:
					if (settingsInfo22 != null) {
						playGetGPS(settingsInfo22, 22);
					}
					break;
				case 47:
					if (settingsInfo26 != null) {
						playGetGPS(settingsInfo26, 26);
					}
					break;
				case 48:
					if (settingsInfo30 != null) {
						playGetGPS(settingsInfo30, 30);
					}
					break;
				case 49:
					if (settingsInfo34 != null) {
						playGetGPS(settingsInfo34, 34);
					}
					break;
				case 92:
					if (settingsInfo11 != null) {
						playGetGPS(settingsInfo11, 11);
					}
					break;
				case 93:
					if (settingsInfo20 != null) {
						playGetGPS(settingsInfo20, 20);
					}
					break;
				case 94:
					if (settingsInfo29 != null) {
						playGetGPS(settingsInfo29, 29);
					}
					break;
				case 99:
				case 160:
					if (settingsInfo2 != null) {
						playGetGPS(settingsInfo2, 2);
					}
					break;
				}
				break;
			// -----------------------------------------------------------------
			case 3:
				switch (Integer.valueOf(m_strChannelType)) {
				case 92:
					if (settingsInfo12 != null) {
						playGetGPS(settingsInfo12, 12);
					}
					break;
				case 93:
					if (settingsInfo21 != null) {
						playGetGPS(settingsInfo21, 21);
					}
					break;
				case 94:
					if (settingsInfo30 != null) {
						playGetGPS(settingsInfo30, 30);
					}
					break;
				case 99:
				case 160:
					if (settingsInfo3 != null) {
						playGetGPS(settingsInfo3, 3);
					}
					break;
				}
				break;
			// -----------------------------------------------------------------
			case 4:
				// Among types from 41 up, only 160 uses cell 4. The same holds for cells 8 and
				// 12–16 below.
				if (Integer.valueOf(m_strChannelType) != 160
						&& Integer.valueOf(m_strChannelType) != 4) {
					break;
				} else {
					if (settingsInfo4 != null) {
						playGetGPS(settingsInfo4, 4);
					}
				}
				break;
			// -----------------------------------------------------------------
			case 5:
				switch (Integer.valueOf(m_strChannelType)) {
				case 41:
					if (settingsInfo3 != null) {
						playGetGPS(settingsInfo3, 3);
					}
					break;
				case 42:
					if (settingsInfo7 != null) {
						playGetGPS(settingsInfo7, 7);
					}
					break;
				case 43:
					if (settingsInfo11 != null) {
						playGetGPS(settingsInfo11, 11);
					}
					break;
				case 44:
					if (settingsInfo15 != null) {
						playGetGPS(settingsInfo15, 15);
					}
					break;
				case 45:
					if (settingsInfo19 != null) {
						playGetGPS(settingsInfo19, 19);
					}
					break;
				case 46:
					if (settingsInfo23 != null) {
						playGetGPS(settingsInfo23, 23);
					}
					break;
				case 47:
					if (settingsInfo27 != null) {
						playGetGPS(settingsInfo27, 27);
					}
					break;
				case 48:
					if (settingsInfo31 != null) {
						playGetGPS(settingsInfo31, 31);
					}
					break;
				case 49:
					if (settingsInfo35 != null) {
						playGetGPS(settingsInfo35, 35);
					}
					break;
				case 92:
					if (settingsInfo13 != null) {
						playGetGPS(settingsInfo13, 13);
					}
					break;
				case 93:
					if (settingsInfo22 != null) {
						playGetGPS(settingsInfo22, 22);
					}
					break;
				case 94:
					if (settingsInfo31 != null) {
						playGetGPS(settingsInfo31, 31);
					}
					break;
				case 99:
					if (settingsInfo4 != null) {
						playGetGPS(settingsInfo4, 4);
					}
					break;
				case 160:
					if (settingsInfo5 != null) {
						playGetGPS(settingsInfo5, 5);
					}
					break;
				}
				break;
			// -----------------------------------------------------------------
			case 6:
				switch (Integer.valueOf(m_strChannelType)) {
				case 41:
					if (settingsInfo4 != null) {
						playGetGPS(settingsInfo4, 4);
					}
					break;
				case 42:
					if (settingsInfo8 != null) {
						playGetGPS(settingsInfo8, 8);
					}
					break;
				case 43:
					if (settingsInfo12 != null) {
						playGetGPS(settingsInfo12, 12);
					}
					break;
				case 44:
					if (settingsInfo16 != null) {
						playGetGPS(settingsInfo16, 16);
					}
					break;
				case 45:
					if (settingsInfo20 != null) {
						playGetGPS(settingsInfo20, 20);
					}
					break;
				case 46:
					if (settingsInfo24 != null) {
						playGetGPS(settingsInfo24, 24);
					}
					break;
				case 47:
					if (settingsInfo28 != null) {
						playGetGPS(settingsInfo28, 28);
					}
					break;
				case 48:
					if (settingsInfo32 != null) {
						playGetGPS(settingsInfo32, 32);
					}
					break;
				case 49:
					if (settingsInfo36 != null) {
						playGetGPS(settingsInfo36, 36);
					}
					break;
				case 92:
					if (settingsInfo14 != null) {
						playGetGPS(settingsInfo14, 14);
					}
					break;
				case 93:
					if (settingsInfo23 != null) {
						playGetGPS(settingsInfo23, 23);
					}
					break;
				case 94:
					if (settingsInfo32 != null) {
						playGetGPS(settingsInfo32, 32);
					}
					break;
				case 99:
					if (settingsInfo5 != null) {
						playGetGPS(settingsInfo5, 5);
					}
					break;
				case 160:
					if (settingsInfo6 != null) {
						playGetGPS(settingsInfo6, 6);
					}
					break;
				}
				break;
			// -----------------------------------------------------------------
			case 7:
				switch (Integer.valueOf(m_strChannelType)) {
				case 7:
				case 160:
					if (settingsInfo7 != null) {
						playGetGPS(settingsInfo7, 7);
					}
					break;
				case 92:
					if (settingsInfo15 != null) {
						playGetGPS(settingsInfo15, 15);
					}
					break;
				case 93:
					if (settingsInfo24 != null) {
						playGetGPS(settingsInfo24, 24);
					}
					break;
				case 94:
					if (settingsInfo33 != null) {
						playGetGPS(settingsInfo33, 33);
					}
					break;
				case 99:
					if (settingsInfo6 != null) {
						playGetGPS(settingsInfo6, 6);
					}
					break;
				}
				break;
			// -----------------------------------------------------------------
			case 8:
				if (Integer.valueOf(m_strChannelType) != 160
						&& Integer.valueOf(m_strChannelType) != 8) {
					break;
				} else {
					if (settingsInfo8 != null) {
						playGetGPS(settingsInfo8, 8);
					}
				}
				break;
			// -----------------------------------------------------------------
			case 9:
				switch (Integer.valueOf(m_strChannelType)) {
				case 9:
				case 160:
					if (settingsInfo9 != null) {
						playGetGPS(settingsInfo9, 9);
					}
					break;
				case 92:
					if (settingsInfo16 != null) {
						playGetGPS(settingsInfo16, 16);
					}
					break;
				case 93:
					if (settingsInfo25 != null) {
						playGetGPS(settingsInfo25, 25);
					}
					break;
				case 94:
					if (settingsInfo34 != null) {
						playGetGPS(settingsInfo34, 34);
					}
					break;
				case 99:
					if (settingsInfo7 != null) {
						playGetGPS(settingsInfo7, 7);
					}
					break;
				}
				break;
			// -----------------------------------------------------------------
			case 10:
				switch (Integer.valueOf(m_strChannelType)) {
				case 10:
				case 160:
					if (settingsInfo10 != null) {
						playGetGPS(settingsInfo10, 10);
					}
					break;
				case 92:
					if (settingsInfo17 != null) {
						playGetGPS(settingsInfo17, 17);
					}
					break;
				case 93:
					if (settingsInfo26 != null) {
						playGetGPS(settingsInfo26, 26);
					}
					break;
				case 94:
					if (settingsInfo35 != null) {
						playGetGPS(settingsInfo35, 35);
					}
					break;
				case 99:
					if (settingsInfo8 != null) {
						playGetGPS(settingsInfo8, 8);
					}
					break;
				}
				break;
			// -----------------------------------------------------------------
			case 11:
				switch (Integer.valueOf(m_strChannelType)) {
				case 11:
				case 160:
					if (settingsInfo11 != null) {
						playGetGPS(settingsInfo11, 11);
					}
					break;
				case 92:
					if (settingsInfo18 != null) {
						playGetGPS(settingsInfo18, 18);
					}
					break;
				case 93:
					if (settingsInfo27 != null) {
						playGetGPS(settingsInfo27, 27);
					}
					break;
				case 94:
					if (settingsInfo36 != null) {
						playGetGPS(settingsInfo36, 36);
					}
					break;
				case 99:
					if (settingsInfo9 != null) {
						playGetGPS(settingsInfo9, 9);
					}
					break;
				}
				break;
			// -----------------------------------------------------------------
			case 12:
				if (Integer.valueOf(m_strChannelType) == 160
						|| Integer.valueOf(m_strChannelType) == 12) {
					showChannelBtn(12);
					
					if (settingsInfo12 != null) {
						playGetGPS(settingsInfo12, 12);
					}
				}
				break;
			// -----------------------------------------------------------------
			case 13:
				if (Integer.valueOf(m_strChannelType) != 160
						&& Integer.valueOf(m_strChannelType) != 13) {
					break;
				} else {
					if (settingsInfo13 != null) {
						playGetGPS(settingsInfo13, 13);
					}
				}
				break;
			// -----------------------------------------------------------------
			case 14:
				if (Integer.valueOf(m_strChannelType) != 160
						&& Integer.valueOf(m_strChannelType) != 14) {
					break;
				} else {
					if (settingsInfo14 != null) {
						playGetGPS(settingsInfo14, 14);
					}
				}
				break;
			// -----------------------------------------------------------------
			case 15:
				if (Integer.valueOf(m_strChannelType) != 160
						&& Integer.valueOf(m_strChannelType) != 15) {
					break;
				} else {
					if (settingsInfo15 != null) {
						playGetGPS(settingsInfo15, 15);
					}
				}
				break;
			// -----------------------------------------------------------------
			case 16:
				if (Integer.valueOf(m_strChannelType) != 160
						&& Integer.valueOf(m_strChannelType) != 16) {
					break;
				} else {
					if (settingsInfo16 != null) {
						playGetGPS(settingsInfo16, 16);
					}
				}
				break;
			// -----------------------------------------------------------------
			}
			// -----------------------------------------------------------------

		} else {

			if (settingsInfoGPS != null) {
				playGetGPS(settingsInfoGPS, Integer.valueOf(m_strChannelType));
			}

		}

	}

	// 依目前通道類別重新初始化通道下拉選單
	private void reSetSelectInitSpinnerChannel() {

		// A null or empty type falls back to 99 before parsing. Any other non-numeric text makes
		// Integer.valueOf throw NumberFormatException. The other methods parse without this guard,
		// so the field must always hold a numeric string.
		if (m_strChannelType == null || m_strChannelType.equals("")) {
			m_strChannelType = "99";
		}
		int _iChannelType = Integer.valueOf(m_strChannelType);

		switch (_iChannelType) {
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49: {
			initSpinnerSelection4();
		}
			break;
		case 92:
		case 93:
		case 94:
		case 99: {
			initSpinnerSelection9();
		}
			break;
		case 160:
			// 不改變選項
			break;
		// Every other value, including single channels 1–36, rebuilds the single-channel list.
		default: {
			initSpinnerSelection1();
		}
			break;

		}

	}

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

	/** Stops the recording once the maximum recording time has passed. */
	 /**
	  * Stops recording after 3 minutes (180000 ms) unless closeRecord was called first. An
	  * interrupted sleep is caught and skips the stop.
	  */
	class RecordTimeThread extends Thread{  
			
			private boolean isRecording;
			Handler handler;                       
			/**
			 * 3 * 60 * 1000 = 180000 ms, the delay between run starting and the one check of
			 * isRecording.
			 */
			private long maxVisibleTime = 3 * 60 * 1000; // 3 min
							
			public RecordTimeThread(Handler handler){                    
					this.handler = handler;           
			}                        
			
			/**
			 * This only cancels the stop if it is called after run has set isRecording to true. A
			 * call made before the thread starts running is overwritten.
			 */
			public void closeRecord(){                    
					this.isRecording = false;           
			}                        
			
			@Override                   
			public void run() {              
					// The thread was built without a Runnable, so Thread.run has no target to call
					// here.
					super.run();                     
					
					// This is set at the top of run, not in the constructor, so each run begins
					// armed regardless of earlier closeRecord calls.
					isRecording = true;                     
					try                         {                             
						// 時間過了強制停止
						Thread.sleep(maxVisibleTime);       
						// The flag is read once, after the sleep. Calling closeRecord and then
						// starting another recording within the same 3 minutes still lets this
						// thread stop it.
						if (isRecording) {
							// This runs on this background thread, not on the thread that started
							// the recording.
							stopRecord();
						}
					}catch (Exception e) {                             
					}          
			}  
      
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
			// The bitmap is cleared after use, so running this again does nothing. isSetBitmap
			// false suppresses the update entirely.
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
	 * Forces every scroll to take mDuration milliseconds (1000 by default), whatever duration the
	 * caller asks for.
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
}
