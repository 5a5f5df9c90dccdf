package com.gartalix.mirutoru;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.gartalix.mirutoru.scan.CaptureActivity;
import com.gartalix.mirutoru.util.DxPushCheckThread;
import com.gartalix.mirutoru.util.GCMTask;
import com.gartalix.mirutoru.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;

public class DeviceInfo extends Activity {
	/**
	 * Request code passed to startActivityForResult when the scanner is opened; onActivityResult
	 * only checks the result code, so any returning activity with RESULT_OK and a "QRCODE" extra
	 * is treated as a scan.
	 */
	private final int ScanAcitvity = 1;
	Button btn_Back, btn_Save;
	EditText editTextIP, editTextDisplayPort, editTextCmdPort;
	EditText editTextAcc, editTextPwd,editTextAllChannel,editTextUID;
	EditText editTextDeviceId , editTextName;
	/**
	 * Each type button is set and cleared by hand next to rgTypes. switchType and saveData read
	 * only rgTypes.getCheckedRadioButtonId(), while the focus listeners and some onResume tests
	 * read isChecked() on single buttons, so both must agree for the form to behave.
	 */
	RadioButton rbTypeVehicle, rbTypeDVR48, rbTypeIPCam, rbTypeNVR, rbTypePC200,rbTypeDXDVR, rbTypeCloud,rbTypeLEXCard,rbTypeNK100,rbTypeccHDtv,rbTypeWinNVR,rbType1648,rbTypeDKDVR,rbTypeVacron4G;
	
	/**
	 * The 4G row container is hidden as soon as the layout is inflated in onCreate.
	 */
	LinearLayout lltType_4G = null;
	
	TextView tvDeviceId;
	TextView gcm, textAllChannel,textViewOpenAudio,textViewOpenDeviceId;
	ToggleButton gcmbtn,toggleButtonOpenAudio,toggleButtonOpenDeviceId;
	RadioGroup rgTypes,rgMapTypes;
	Spinner spinnerChannel;
	
	/**
	 * Holds "play" or "stop" once the audio toggle is clicked or a stored record is restored; it
	 * stays null until then, and saveData writes "stop" in place of null.
	 */
	String sIsOnClinkOpenAudio;//播放時是否打開聲音
	/**
	 * "1" while the device-id toggle is on and "0" while it is off; saved through
	 * setIsClickVehicleID for the vehicle type only.
	 */
	String sIsOnClinkOpenDeviceId =  "0";
	String IMEI;
	String Mac;
	/**
	 * Push-support flag compared case-insensitively with "Y" in switchType; onCreate sets it to
	 * "N" and MsgHandler's message 99 replaces it with the string carried in the message.
	 */
	String supportGCM;
	String regId ;
	
	String name = "";
	
	/**
	 * True for a new device. onCreate clears it when a non-empty "Name" extra arrives and sets it
	 * again when search extras carry a type. In switchType it decides whether default accounts and
	 * passwords overwrite the fields and whether the stored UID/IP choice is restored.
	 */
	boolean bAdd = true;
	
	/**
	 * The record being edited, built from the "Name" extra. switchType checks whether its stored
	 * name is empty to decide whether ports are replaced by defaults, and saveData writes every
	 * field back into it.
	 */
	SettingsInfo settingsInfo;
	
	String togChk = "N";
	
	/**
	 * Set by the MAC-query threads and by onResume from the stored gcm flag; the address, port and
	 * UID focus listeners clear it whenever the target device changes.
	 */
	boolean NVRPushFunc = false;
	boolean isGetMACData = false;
	
	/**
	 * Set from MsgHandler message 2 and from onResume for DX DVR records; the DX DVR focus and
	 * click handlers clear it before starting a new check.
	 */
	boolean DXPushFunc = false;
	
	TextView tvMainStream = null;
	ToggleButton tbMainStream = null;
	
	/**
	 * Decides the main-stream value that saveData stores ("Y" when true); the main-stream toggle
	 * itself is not saved.
	 */
	boolean canHWDecode = false;
	
	ProgressDialog pDGetDeviceList = null;
	AlertDialog.Builder builder = null;
	
	/**
	 * True when the screen was opened from search results. It stops onResume from resetting the
	 * type to IP camera, and lets the IP camera, WinNVR and 1648 cases fill the default password
	 * even though a name is present.
	 */
	boolean isIPSearchData = false;
	
	RadioButton rbUID = null;
	RadioButton rbServerIP = null;
	LinearLayout llUID = null;
	LinearLayout llUIDInput = null;
	LinearLayout llAddr = null;
	LinearLayout llPort = null;
	
	//GK and Vehicle choice
	LinearLayout llGKChoice = null;
	   LinearLayout llHttpPort = null;
	   LinearLayout llPBPort = null;
	   EditText etHttpPort = null;
	   EditText etPBPort = null;
	   RadioButton rbVehicleChoice = null;
	   RadioButton rbGKChoice = null;
	
	//QRCode
	Button btnScan = null;
	
	/**
	 * Last scanned code from onActivityResult. The switchType cases that show a UID field copy it
	 * into editTextUID and then empty it, so a scan is applied once.
	 */
	String QRCodeValue = "";
	
	/**
	 * Set when the scanner is launched. On return it makes onResume skip both its reset and its
	 * restore so typed values survive, and it makes the next switchType re-select the type and
	 * switch to UID mode. switchType clears it at its end.
	 */
	boolean bIsScanRtn = false;
	
	//檢查是否正在跑TUTK MAC Thread
    private boolean bIsGetTUTKMACData = false;
	
	/**
	 * One MAC string per entry returned by the device, with "" for blank or all-zero addresses. It
	 * is filled by the MAC-query threads or rebuilt in onResume from the stored "@@"-joined
	 * string, and joined again in saveData.
	 */
	private String[] sMACAddress = null;
	
	/**
	 * Makes the add-mode reset of the stored UID selection in onResume happen only on the first
	 * resume of this activity instance.
	 */
	boolean isFristLoad = true;
	
	//地圖
	LinearLayout llMap = null;
	RadioButton rbGoogleMap = null;
	RadioButton rbBaiduMap = null;
	
	/**
	 * Builds the form in a fixed order: read extras, bind views, set defaults, apply search
	 * extras, then register listeners and start the push-support check. The gcm views are bound
	 * only after the listeners that use them are registered; those listeners fire on later focus
	 * changes, when the fields are already set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//全螢幕
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.device_info);

		// Extras carry either "Name" to edit a stored device, or the DEVICE* and STREAMPORT keys
		// sent by a device search.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			name = bundle.getString("Name");
			// Only a non-null, non-empty name switches to edit mode; a missing or empty Name keeps
			// bAdd true.
			if (name != null && name.length() > 0) {
				bAdd = false;
			}
		}

		if (bAdd) {
			setTitle(this.getResources().getString(R.string.add));
		} else {
			setTitle(this.getResources().getString(R.string.edit));
		}

		lltType_4G = (LinearLayout)this.findViewById(R.id.lltType_4G);
		lltType_4G.setVisibility(View.GONE);
		
		
		btn_Back = (Button) findViewById(R.id.btnback);
		btn_Save = (Button) findViewById(R.id.btnsave);

		
		// Created before the listeners so every handler reads the same record; in add mode it is
		// opened with whatever name the extra held.
		settingsInfo = new SettingsInfo(name);
		editTextName = (EditText) findViewById(R.id.editTextName);
		editTextIP = (EditText) findViewById(R.id.editTextIP);
		editTextDisplayPort = (EditText) findViewById(R.id.editTextDisplayPort);
		editTextCmdPort = (EditText) findViewById(R.id.editTextCmdPort);
		editTextAcc = (EditText) findViewById(R.id.editTextAcc);
		editTextPwd = (EditText) findViewById(R.id.editTextPwd);
		editTextDeviceId = (EditText) findViewById(R.id.editTextDeviceId);
		tvDeviceId = (TextView) findViewById(R.id.textViewDeviceId);

		textAllChannel = (TextView) findViewById(R.id.textViewChl);
		editTextAllChannel = (EditText) findViewById(R.id.editTextChl);

		rgTypes = (RadioGroup) findViewById(R.id.radioGroupTypes);
		rbTypeDVR48 = (RadioButton) findViewById(R.id.radioButtonDVR48);
		rbTypeVehicle = (RadioButton) findViewById(R.id.radioButtonVehicle);
		rbTypeIPCam = (RadioButton) findViewById(R.id.radioButtonIPCamTI);
		rbTypeNVR = (RadioButton) findViewById(R.id.radioButtonNVRTI);
		rbTypePC200 = (RadioButton) findViewById(R.id.radioButtonPC200TI);
		rbTypeDXDVR = (RadioButton) findViewById(R.id.radioButtonDX_DVR);
		rbTypeCloud = (RadioButton) findViewById(R.id.radioButtonCloud);
		rbTypeLEXCard = (RadioButton) findViewById(R.id.radioButtonLEXCard);
		rbTypeNK100 = (RadioButton) findViewById(R.id.radioButtonNK100);
		
		rbTypeccHDtv = (RadioButton)findViewById(R.id.radioButtonccHDtv);
		rbTypeWinNVR = (RadioButton)findViewById(R.id.radioButtonWinNVR);
		
		rbType1648 = (RadioButton)findViewById(R.id.radioButton1648);
		rbTypeDKDVR = (RadioButton)findViewById(R.id.radioButtondkdvr);
		
		rbTypeVacron4G = (RadioButton)findViewById(R.id.radioButton4G);
		
		rbUID = (RadioButton) findViewById(R.id.rbUID);
		rbServerIP = (RadioButton) findViewById(R.id.rbServerIP);
		llUID = (LinearLayout) findViewById(R.id.llUID);
		llUIDInput = (LinearLayout) findViewById(R.id.llUIDInput);
		llAddr = (LinearLayout) findViewById(R.id.llAddr);
		llPort = (LinearLayout) findViewById(R.id.llPort);
		editTextUID = (EditText) findViewById(R.id.editTextUID);
		
		btnScan = (Button) findViewById(R.id.btnScan);

		//地圖
		llMap = (LinearLayout) findViewById(R.id.llMap);
		rbGoogleMap = (RadioButton) findViewById(R.id.rbGoogleMap);
		rbBaiduMap = (RadioButton) findViewById(R.id.rbBaiduMap);
		rgMapTypes = (RadioGroup) findViewById(R.id.radioGroupMap);
		
		
		   llGKChoice = (LinearLayout) findViewById(R.id.llGKChoice);
		   llHttpPort = (LinearLayout) findViewById(R.id.llHttpPort);
		   llPBPort = (LinearLayout) findViewById(R.id.llPBPort);
		   etHttpPort = (EditText) findViewById(R.id.etHttpPort);
		   etPBPort = (EditText) findViewById(R.id.etPBPort);
		   rbVehicleChoice = (RadioButton) findViewById(R.id.rbVehicleChoice);
		   rbGKChoice = (RadioButton) findViewById(R.id.rbGKChoice);
		   

		Mac = Util.getIMEI(DeviceInfo.this);

		Display dDisplay = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();//取得螢幕尺寸
		
		// Hardware decoding is allowed only on API 16 or later and when both display sides exceed
		// 485 pixels. For example, a 480x800 screen fails because 480 is not above 485, while
		// 720x1280 passes.
		if(  android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN ){
	           if(dDisplay.getWidth() > 485 &&  dDisplay.getHeight() > 485){
	                canHWDecode = true;
	           }
	    }
		// The starting state is server-IP mode with the vehicle (not GK) choice, and both GK ports
		// hold resource defaults until a stored record or the user changes them.
		rbUID.setChecked(false);
		rbServerIP.setChecked(true);
		rbGKChoice.setChecked(false);
	      rbVehicleChoice.setChecked(true);
	      etHttpPort.setText(this.getResources().getString(R.string.text_pb_port_80));
	      etPBPort.setText(this.getResources().getString(R.string.text_pb_port_8900));
		//由搜尋設備進來的動作
		if(bundle != null){
			String strDeviceName = bundle.getString("DEVICENAME");
			String strDeviceType = bundle.getString("DEVICETYPE");
			String strDeviceIP = bundle.getString("DEVICEIP");
			String strStreamPort = bundle.getString("STREAMPORT");
			// A non-empty search type forces add mode, even if a Name was also passed, and marks
			// the data as coming from a search. Codes "3" to "7" preselect a type; any other
			// non-empty code still fills name, address and port but selects no type here.
			if(strDeviceType != null && !strDeviceType.equals("")){
				
				bAdd = true;
				isIPSearchData = true;
				
				editTextName.setText(strDeviceName);
				editTextIP.setText(strDeviceIP);
				editTextDisplayPort.setText(strStreamPort);
				
				if(strDeviceType.equals("3")){//3 IPCAM
				    
					// clearCheck followed by check makes rgTypes report exactly this id, even
					// though other buttons in the group are also toggled individually.
					rgTypes.clearCheck();
					rgTypes.check(R.id.radioButtonIPCamTI);
					
					rbTypeDXDVR.setChecked(false);
					rbTypeDVR48.setChecked(false);
					rbTypeVehicle.setChecked(false);
				
					rbTypeIPCam.setChecked(true);
					rbTypeNVR.setChecked(false);
					rbTypePC200.setChecked(false);
					rbTypeCloud.setChecked(false);
					rbTypeLEXCard.setChecked(false);
					rbTypeNK100.setChecked(false);
					rbTypeWinNVR.setChecked(false);
					rbType1648.setChecked(false);					
					rbTypeDKDVR.setChecked(false);
					rbTypeccHDtv.setChecked(false);
					rbTypeVacron4G.setChecked(false);
					rbUID.setChecked(false);
					rbServerIP.setChecked(true);
					
					llUID.setVisibility(View.GONE);
					llUIDInput.setVisibility(View.GONE);
					llAddr.setVisibility(View.VISIBLE);
					llPort.setVisibility(View.VISIBLE);
					
				}else{
					// Search code "4" selects the NVR button, loads the NVR channel default and
					// keeps server-IP mode with the address and port rows shown.
					if(strDeviceType.equals("4")){//4 NVR
						
						rgTypes.clearCheck();
						rgTypes.check(R.id.radioButtonNVRTI);
						
						rbTypeDXDVR.setChecked(false);
						rbTypeDVR48.setChecked(false);
						rbTypeVehicle.setChecked(false);
						rbTypeIPCam.setChecked(false);
						rbTypeNVR.setChecked(true);
						rbTypePC200.setChecked(false);
						rbTypeCloud.setChecked(false);
						rbTypeLEXCard.setChecked(false);
						rbTypeNK100.setChecked(false);
						rbTypeWinNVR.setChecked(false);
						rbType1648.setChecked(false);						
						rbTypeDKDVR.setChecked(false);
						rbTypeccHDtv.setChecked(false);	
						rbTypeVacron4G.setChecked(false);
						
						// The channel count comes from a per-type string resource; nullAllChannel
						// uses the same resources when a saved count is empty or "0".
						editTextAllChannel.setText(this.getResources().getString(R.string.default_chlnvr));
						
						rbUID.setChecked(false);
						rbServerIP.setChecked(true);
						
						llUID.setVisibility(View.GONE);
						llUIDInput.setVisibility(View.GONE);
						llAddr.setVisibility(View.VISIBLE);
						llPort.setVisibility(View.VISIBLE);
						
						if(!editTextIP.getText().toString().equals("") && !editTextDisplayPort.getText().toString().equals("") && rbTypeNVR.isChecked()){
						}
					}else{
						if(strDeviceType.equals("5")){//5 DXDVR
							
							rgTypes.clearCheck();
							rgTypes.check(R.id.radioButtonDX_DVR);
							
							rbTypeDXDVR.setChecked(true);
							rbTypeDVR48.setChecked(false);
							rbTypeVehicle.setChecked(false);
							rbTypeIPCam.setChecked(false);
							rbTypeNVR.setChecked(false);
							rbTypePC200.setChecked(false);
							rbTypeCloud.setChecked(false);
							rbTypeLEXCard.setChecked(false);
							rbTypeNK100.setChecked(false);
							rbTypeWinNVR.setChecked(false);
							rbType1648.setChecked(false);							
							rbTypeDKDVR.setChecked(false);
							rbTypeccHDtv.setChecked(false);
							rbTypeVacron4G.setChecked(false);
							
							editTextAllChannel.setText(this.getResources().getString(R.string.default_chldxdvr));
							
						}else{
							if(strDeviceType.equals("6")){//6 PC200
								
								rgTypes.clearCheck();
								rgTypes.check(R.id.radioButtonPC200TI);
								
								rbTypeDXDVR.setChecked(false);
								rbTypeDVR48.setChecked(false);
								rbTypeVehicle.setChecked(false);
								rbTypeIPCam.setChecked(false);
								rbTypeNVR.setChecked(false);
								rbTypePC200.setChecked(true);
								rbTypeCloud.setChecked(false);
								rbTypeLEXCard.setChecked(false);
								rbTypeNK100.setChecked(false);
								rbTypeWinNVR.setChecked(false);
								rbType1648.setChecked(false);								
								rbTypeDKDVR.setChecked(false);
								rbTypeccHDtv.setChecked(false);
								rbTypeVacron4G.setChecked(false);
								
								editTextAllChannel.setText(this.getResources().getString(R.string.default_chlpc200));
							}else{
								if(strDeviceType.equals("7")){//7 NK100
									
									rgTypes.clearCheck();
									rgTypes.check(R.id.radioButtonNK100);
									
									rbTypeDXDVR.setChecked(false);
									rbTypeDVR48.setChecked(false);
									rbTypeVehicle.setChecked(false);
									rbTypeIPCam.setChecked(false);
									rbTypeNVR.setChecked(false);
									rbTypePC200.setChecked(false);
									rbTypeCloud.setChecked(false);
									rbTypeLEXCard.setChecked(false);
									rbTypeNK100.setChecked(true);
									rbTypeWinNVR.setChecked(false);
									rbType1648.setChecked(false);									
									rbTypeDKDVR.setChecked(false);
									rbTypeccHDtv.setChecked(false);
									rbTypeVacron4G.setChecked(false);
									
									editTextAllChannel.setText(this.getResources().getString(R.string.default_chlnk100));
								}
							}
						}
					}
				}
			}
		}
		
		// Back leaves without writing anything to settingsInfo.
		btn_Back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});

		btn_Save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Only a successful saveData sends the device list to the server and closes the
				// screen; on failure the save_ng toast is shown and the form stays open.
				if (saveData()) {
					
					//傳送至伺服器
					Util.sendDeviceDataToServer(DeviceInfo.this);					
					Toast.makeText(DeviceInfo.this,
							getResources().getString(R.string.save_ok),
							Toast.LENGTH_SHORT).show();
					finish();
				} else {					
					Toast.makeText(DeviceInfo.this,
							getResources().getString(R.string.save_ng),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		btnScan.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	// Disabled so a second tap cannot launch the scanner twice; onResume enables it
            	// again.
            	btnScan.setEnabled(false);

            	Intent intent = new Intent(DeviceInfo.this, CaptureActivity.class);
            	startActivityForResult(intent, ScanAcitvity);
            	// The flag is set right after launching the scanner so the onResume that follows
            	// the scan keeps the current form instead of resetting it.
            	bIsScanRtn = true;

            }
        });
		
		// On focus loss, the push state is reset only when both address and port are non-empty and
		// the address differs from the stored one (or none is stored). NVR and dkdvr types drop
		// their cached MACs and hide the push views; DX DVR hides them and starts a fresh check
		// with the trimmed values.
		editTextIP.setOnFocusChangeListener(new OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){										
					if(!editTextIP.getText().toString().equals("") && !editTextDisplayPort.getText().toString().equals("")){
						// The stored IP is compared with the untrimmed field text, so adding a
						// trailing space counts as a change.
						if(settingsInfo.getIP() == null || (settingsInfo.getIP() != null && !settingsInfo.getIP().equals(editTextIP.getText().toString())) ){
							if(rbTypeNVR.isChecked() || rbTypeDKDVR.isChecked()){
								NVRPushFunc = false;
								sMACAddress = null;
								gcm.setVisibility(View.GONE);
								gcmbtn.setVisibility(View.GONE);
							}else{
								if(rbTypeDXDVR.isChecked()){
									DXPushFunc = false;
									gcm.setVisibility(View.GONE);
									gcmbtn.setVisibility(View.GONE);
									checkDXPushFunc(editTextIP.getText().toString().trim(),editTextDisplayPort.getText().toString().trim());
								}
							}
						}						
					}															
				}				
			}
		});
		
		// Same reset as the address listener, triggered when the display port differs from the
		// stored port.
		editTextDisplayPort.setOnFocusChangeListener(new OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){										
					if(!editTextIP.getText().toString().equals("") && !editTextDisplayPort.getText().toString().equals("")){
						if(settingsInfo.getPort() == null || (settingsInfo.getPort() != null && !settingsInfo.getPort().equals(editTextDisplayPort.getText().toString())) ){
							if(rbTypeNVR.isChecked() || rbTypeDKDVR.isChecked()){
								NVRPushFunc = false;
								sMACAddress = null;
								gcm.setVisibility(View.GONE);
								gcmbtn.setVisibility(View.GONE);
							}else{
								if(rbTypeDXDVR.isChecked()){
									DXPushFunc = false;
									gcm.setVisibility(View.GONE);
									gcmbtn.setVisibility(View.GONE);
									checkDXPushFunc(editTextIP.getText().toString().trim(),editTextDisplayPort.getText().toString().trim());
								}
							}
						}						
					}															
				}				
			}
		});

		// Only NVR or dkdvr types in UID mode react. A UID that differs from the stored one clears
		// the push flag and cached MACs and hides the push views.
		editTextUID.setOnFocusChangeListener(new OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){										
					if(!editTextUID.getText().toString().equals("") && (rbTypeNVR.isChecked() || rbTypeDKDVR.isChecked()) && rbUID.isChecked()){
						if(settingsInfo.getUID() == null || (settingsInfo.getUID() != null && !settingsInfo.getUID().equals(editTextUID.getText().toString())) ){
							NVRPushFunc = false;
							sMACAddress = null;
							gcm.setVisibility(View.GONE);
							gcmbtn.setVisibility(View.GONE);
						}						
					}															
				}				
			}
		});
		gcm = (TextView) this.findViewById(R.id.gcm);
		gcmbtn = (ToggleButton) this.findViewById(R.id.gcmbtn);

		gcmbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});

		tvMainStream = (TextView)this.findViewById(R.id.tvMainStream);
		tbMainStream = (ToggleButton)this.findViewById(R.id.btnMainStream);
		tbMainStream.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		textViewOpenAudio = (TextView) this.findViewById(R.id.textViewAudio);
		toggleButtonOpenAudio = (ToggleButton) this.findViewById(R.id.toggleButtonOpenAudio);

		// Only the field changes here; saveData writes it for the types that store audio.
		toggleButtonOpenAudio.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(toggleButtonOpenAudio.isChecked())
					sIsOnClinkOpenAudio = "play";
				else
					sIsOnClinkOpenAudio = "stop";

			}
		});

		
		textViewOpenDeviceId = (TextView) this.findViewById(R.id.textViewOpenDeviceId);
		toggleButtonOpenDeviceId = (ToggleButton) this.findViewById(R.id.toggleButtonOpenDeviceId);

		// Enables the device-id field together with the flag, so saveData stores a vehicle id only
		// while the toggle is on.
		toggleButtonOpenDeviceId.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(toggleButtonOpenDeviceId.isChecked()){
					editTextDeviceId.setEnabled(true);
					sIsOnClinkOpenDeviceId = "1";
				}else{
					editTextDeviceId.setEnabled(false);
					sIsOnClinkOpenDeviceId = "0";
				}

			}
		});
		
		// UID mode hides the address and port rows and the audio and main-stream controls, and
		// unchecks main stream. runOnUiThread runs the body at once because onClick is already on
		// the main thread.
		rbUID.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
           	
            	runOnUiThread(new Runnable() {
					public void run() {
						rbUID.setChecked(true);
						rbServerIP.setChecked(false);
						llUIDInput.setVisibility(View.VISIBLE);
						llAddr.setVisibility(View.GONE);
						llPort.setVisibility(View.GONE);
						
						tvMainStream.setVisibility(View.GONE);
						tbMainStream.setVisibility(View.GONE);
						tbMainStream.setChecked(false);
						toggleButtonOpenAudio.setVisibility(View.GONE);
						textViewOpenAudio.setVisibility(View.GONE);
					}
				});
            }    
        });
			
		// Server-IP mode restores the address, port and audio rows; main stream stays hidden.
		rbServerIP.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	runOnUiThread(new Runnable() {
					public void run() {
						rbUID.setChecked(false);
						rbServerIP.setChecked(true);
						llUIDInput.setVisibility(View.GONE);
						llAddr.setVisibility(View.VISIBLE);
						llPort.setVisibility(View.VISIBLE);
						tvMainStream.setVisibility(View.GONE);
						tbMainStream.setVisibility(View.GONE);
						toggleButtonOpenAudio.setVisibility(View.VISIBLE);
						textViewOpenAudio.setVisibility(View.VISIBLE);
					}
				});
            
            }
        });
		
		 // GK mode shows the HTTP port row; the vehicle choice hides both port rows. saveData
		 // stores both ports only while GK is chosen.
		 rbGKChoice.setOnClickListener(new OnClickListener() {
	            public void onClick(View v) {
	           	 
	           	 runOnUiThread(new Runnable() {
	  					public void run() {
	  						
	  					         rbGKChoice.setChecked(true);
	  						   rbVehicleChoice.setChecked(false);
	  						   llHttpPort.setVisibility(View.VISIBLE);
	   						llPBPort.setVisibility(View.GONE);
	  						
	  						
	  					}
	  				});

	           }
	       });
			
			 rbVehicleChoice.setOnClickListener(new OnClickListener() {
	            public void onClick(View v) {
	           	 
	           	 runOnUiThread(new Runnable() {
	  					public void run() {
	  						
	  						    rbGKChoice.setChecked(false);
	  						   rbVehicleChoice.setChecked(true);
	  						   llHttpPort.setVisibility(View.GONE);
	  						llPBPort.setVisibility(View.GONE);
	  						
	  						
	  					}
	  				});

	           }
	       });
		
		// Each type listener checks its button through rgTypes, clears the other type buttons,
		// loads the type's channel default, unchecks the push toggle and calls switchType, which
		// lays out the form from the group's checked id.
		rbTypeDVR48.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {

						rgTypes.clearCheck();
						rgTypes.check(R.id.radioButtonDVR48);

						rbTypeDVR48.setChecked(true);
						rbTypeVehicle.setChecked(false);
						rbTypeIPCam.setChecked(false);
						rbTypeNVR.setChecked(false);
						rbTypePC200.setChecked(false);
						
						rbTypeDXDVR.setChecked(false);
						rbTypeCloud.setChecked(false);
						rbTypeLEXCard.setChecked(false);
						rbTypeNK100.setChecked(false);
						rbTypeccHDtv.setChecked(false);
						rbTypeWinNVR.setChecked(false);						
						rbType1648.setChecked(false);
						
						// The channel text is set before switchType, so the cases that keep the
						// channel field editable show this default.
						editTextAllChannel.setText(getResources().getString(R.string.default_chldvr));
						gcmbtn.setChecked(false);
						switchType();
					}
				});
			}
		});

		rbTypeVehicle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						rgTypes.clearCheck();
						rgTypes.check(R.id.radioButtonVehicle);

						rbTypeVehicle.setChecked(true);
						rbTypeDVR48.setChecked(false);
						rbTypeIPCam.setChecked(false);
						rbTypeNVR.setChecked(false);
						rbTypePC200.setChecked(false);
						rbTypeDXDVR.setChecked(false);
						rbTypeCloud.setChecked(false);
						rbTypeLEXCard.setChecked(false);
						rbTypeNK100.setChecked(false);
						rbTypeccHDtv.setChecked(false);
						rbTypeWinNVR.setChecked(false);						
						rbType1648.setChecked(false);
						
						editTextAllChannel.setText(getResources().getString(R.string.default_chlvehicle));
						gcmbtn.setChecked(false);
						switchType();
					}
				});
			}
		});

		rbTypeIPCam.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						rgTypes.clearCheck();
						rgTypes.check(R.id.radioButtonIPCamTI);

						rbTypeIPCam.setChecked(true);
						rbTypeDVR48.setChecked(false);
						rbTypeVehicle.setChecked(false);
						
						rbTypeNVR.setChecked(false);
						rbTypePC200.setChecked(false);
						rbTypeDXDVR.setChecked(false);
						rbTypeCloud.setChecked(false);
						rbTypeLEXCard.setChecked(false);
						rbTypeNK100.setChecked(false);
						rbTypeccHDtv.setChecked(false);
						rbTypeWinNVR.setChecked(false);						
						rbType1648.setChecked(false);
						gcmbtn.setChecked(false);
						switchType();
					}
				});

			}
		});

		// Unlike most type listeners, this one leaves the push toggle's checked state as it is.
		rbTypeNVR.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						rgTypes.clearCheck();
						rgTypes.check(R.id.radioButtonNVRTI);

						rbTypeNVR.setChecked(true);
						rbTypeDVR48.setChecked(false);
						rbTypeVehicle.setChecked(false);
						rbTypeIPCam.setChecked(false);
						rbTypePC200.setChecked(false);
						rbTypeDXDVR.setChecked(false);
						rbTypeCloud.setChecked(false);
						rbTypeLEXCard.setChecked(false);
						rbTypeNK100.setChecked(false);
						rbTypeccHDtv.setChecked(false);
						rbTypeWinNVR.setChecked(false);						
						rbType1648.setChecked(false);
						
						editTextAllChannel.setText(getResources().getString(R.string.default_chlnvr));
						switchType();
					}
				});
				if(!editTextIP.getText().toString().equals("") && !editTextDisplayPort.getText().toString().equals("") && rbTypeNVR.isChecked()){
				}
			}
		});

		rbTypePC200.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						rgTypes.clearCheck();
						rgTypes.check(R.id.radioButtonPC200TI);

						rbTypePC200.setChecked(true);
						rbTypeDVR48.setChecked(false);
						rbTypeVehicle.setChecked(false);
						rbTypeIPCam.setChecked(false);
						rbTypeNVR.setChecked(false);
						rbTypeDXDVR.setChecked(false);
						rbTypeCloud.setChecked(false);
						rbTypeLEXCard.setChecked(false);
						rbTypeNK100.setChecked(false);
						rbTypeccHDtv.setChecked(false);
						rbTypeWinNVR.setChecked(false);						
						rbType1648.setChecked(false);
						gcmbtn.setChecked(false);
						
						editTextAllChannel.setText(getResources().getString(R.string.default_chlpc200));
						
						switchType();
					}
				});

			}
		});

		rbTypeCloud.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						rgTypes.clearCheck();
						rgTypes.check(R.id.radioButtonCloud);

						rbTypeCloud.setChecked(true);
						rbTypeDVR48.setChecked(false);
						rbTypeVehicle.setChecked(false);
						rbTypeIPCam.setChecked(false);
						rbTypeNVR.setChecked(false);
						rbTypePC200.setChecked(false);
						rbTypeDXDVR.setChecked(false);
						rbTypeLEXCard.setChecked(false);
						rbTypeNK100.setChecked(false);
						rbTypeccHDtv.setChecked(false);
						rbTypeWinNVR.setChecked(false);						
						rbType1648.setChecked(false);
						gcmbtn.setChecked(false);
						switchType();
					}
				});

			}
		});

		// Besides the usual reset, a DX DVR with address and port already filled starts a push
		// check at once; the result comes back as MsgHandler message 2.
		rbTypeDXDVR.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						rgTypes.clearCheck();
						rgTypes.check(R.id.radioButtonDX_DVR);

						rbTypeDXDVR.setChecked(true);
						rbTypeDVR48.setChecked(false);
						rbTypeVehicle.setChecked(false);
						rbTypeIPCam.setChecked(false);
						rbTypeNVR.setChecked(false);
						rbTypePC200.setChecked(false);
						rbTypeCloud.setChecked(false);
						rbTypeLEXCard.setChecked(false);
						rbTypeNK100.setChecked(false);
						rbTypeccHDtv.setChecked(false);
						rbTypeWinNVR.setChecked(false);						
						rbType1648.setChecked(false);
						
						editTextAllChannel.setText(getResources().getString(R.string.default_chldxdvr));
						
						switchType();
						
						// The push views are hidden and DXPushFunc cleared first, so a stale
						// result from an earlier device does not show while the new check runs.
						if(!editTextIP.getText().toString().equals("") && !editTextDisplayPort.getText().toString().equals("")){	
							DXPushFunc = false;
							gcm.setVisibility(View.GONE);
							gcmbtn.setVisibility(View.GONE);
							checkDXPushFunc(editTextIP.getText().toString().trim(),editTextDisplayPort.getText().toString().trim());
						}
					}
				});

			}
		});

		rbTypeLEXCard.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						rgTypes.clearCheck();
						rgTypes.check(R.id.radioButtonLEXCard);

						rbTypeLEXCard.setChecked(true);
						rbTypeDVR48.setChecked(false);
						rbTypeVehicle.setChecked(false);
						rbTypeIPCam.setChecked(false);
						rbTypeNVR.setChecked(false);
						rbTypePC200.setChecked(false);
						rbTypeDXDVR.setChecked(false);
						rbTypeCloud.setChecked(false);
						rbTypeNK100.setChecked(false);
						rbTypeccHDtv.setChecked(false);
						rbTypeWinNVR.setChecked(false);						
						rbType1648.setChecked(false);
						gcmbtn.setChecked(false);
						switchType();
					}
				});

			}
		});
		
		rbTypeNK100.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						rgTypes.clearCheck();
						rgTypes.check(R.id.radioButtonNK100);

						rbTypeNK100.setChecked(true);
						rbTypeDVR48.setChecked(false);
						rbTypeVehicle.setChecked(false);
						rbTypeIPCam.setChecked(false);
						rbTypeNVR.setChecked(false);
						rbTypePC200.setChecked(false);
						rbTypeDXDVR.setChecked(false);
						rbTypeCloud.setChecked(false);
						rbTypeLEXCard.setChecked(false);
						rbTypeccHDtv.setChecked(false);
						rbTypeWinNVR.setChecked(false);
						rbType1648.setChecked(false);
						gcmbtn.setChecked(false);
						
						editTextAllChannel.setText(getResources().getString(R.string.default_chlnk100));
						
						switchType();
					}
				});

			}
		});
		
		
		rbTypeccHDtv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						rgTypes.clearCheck();
						rgTypes.check(R.id.radioButtonccHDtv);

						rbTypeccHDtv.setChecked(true);
						rbTypeNK100.setChecked(false);
						rbTypeDVR48.setChecked(false);
						rbTypeVehicle.setChecked(false);
						rbTypeIPCam.setChecked(false);
						rbTypeNVR.setChecked(false);
						rbTypePC200.setChecked(false);
						rbTypeDXDVR.setChecked(false);
						rbTypeCloud.setChecked(false);
						rbTypeLEXCard.setChecked(false);
						rbTypeWinNVR.setChecked(false);
						rbType1648.setChecked(false);
						gcmbtn.setChecked(false);
						
						editTextAllChannel.setText(getResources().getString(R.string.default_chlcchdtv));
						
						switchType();
					}
				});

			}
		});
		
		// Loads the WinNVR channel default; switchType then fixes and hides the channel field for
		// this type.
		rbTypeWinNVR.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						rgTypes.clearCheck();
						rgTypes.check(R.id.radioButtonWinNVR);

						rbTypeccHDtv.setChecked(true);
						rbTypeNK100.setChecked(false);
						rbTypeDVR48.setChecked(false);
						rbTypeVehicle.setChecked(false);
						rbTypeIPCam.setChecked(false);
						rbTypeNVR.setChecked(false);
						rbTypePC200.setChecked(false);
						rbTypeDXDVR.setChecked(false);
						rbTypeCloud.setChecked(false);
						rbTypeLEXCard.setChecked(false);
						rbTypeccHDtv.setChecked(false);
						rbType1648.setChecked(false);
						gcmbtn.setChecked(false);
						
						editTextAllChannel.setText(getResources().getString(R.string.default_chlwinnvr));
						
						switchType();
					}
				});

			}
		});
		
		rbType1648.setOnClickListener(new OnClickListener() {
	         public void onClick(View v) {
	       	 runOnUiThread(new Runnable() {
	       					public void run() {
	       						rgTypes.clearCheck();
	       	                    rgTypes.check(R.id.radioButton1648);
	       	                    
	       	                 rbTypeccHDtv.setChecked(false);
							   rbTypeNK100.setChecked(false);
							   rbTypeDVR48.setChecked(false);
							   rbTypeVehicle.setChecked(false);
							   rbTypeIPCam.setChecked(false);
							   rbTypeNVR.setChecked(false);
							   rbTypePC200.setChecked(false);
							   rbTypeDXDVR.setChecked(false);
							   rbTypeCloud.setChecked(false);
							   rbTypeLEXCard.setChecked(false);
							   rbTypeccHDtv.setChecked(false);
							   rbType1648.setChecked(true);
							   gcmbtn.setChecked(false);
							   
							   editTextAllChannel.setText(getResources().getString(R.string.default_chl1648));
							   
							   switchType();
							   
	       					}
	       				});

	       }
	   });
		
		// dkdvr reuses the NVR channel default and follows the NVR pattern in switchType.
		rbTypeDKDVR.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
           	 runOnUiThread(new Runnable() {
          					public void run() {
          						rgTypes.clearCheck();
          	                    rgTypes.check(R.id.radioButtondkdvr);
          	                    
          	                rbTypeccHDtv.setChecked(false);
						   rbTypeNK100.setChecked(false);
						   rbTypeDVR48.setChecked(false);
						   rbTypeVehicle.setChecked(false);
						   rbTypeIPCam.setChecked(false);
						   rbTypeNVR.setChecked(false);
						   rbTypePC200.setChecked(false);
						   rbTypeDXDVR.setChecked(false);
						   rbTypeCloud.setChecked(false);
						   rbTypeLEXCard.setChecked(false);
						   rbTypeccHDtv.setChecked(false);
						   rbType1648.setChecked(false);
						   rbTypeDKDVR.setChecked(true);
						   
						   editTextAllChannel.setText(getResources().getString(R.string.default_chlnvr));
						   
						   switchType();
						   
          					}
          				});
           	if(!editTextIP.getText().toString().equals("") && !editTextDisplayPort.getText().toString().equals("") && rbTypeDKDVR.isChecked()){
				}
           }
       });
		
		// No channel default is set here; switchType's 4G case loads the IP camera channel count
		// and forces UID mode.
		rbTypeVacron4G.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						rgTypes.clearCheck();
						rgTypes.check(R.id.radioButton4G);

						rbTypeVacron4G.setChecked(true);

						rbTypeccHDtv.setChecked(false);
						rbTypeNK100.setChecked(false);
						rbTypeDVR48.setChecked(false);
						rbTypeVehicle.setChecked(false);
						rbTypeIPCam.setChecked(false);
						rbTypeNVR.setChecked(false);
						rbTypePC200.setChecked(false);
						rbTypeDXDVR.setChecked(false);
						rbTypeCloud.setChecked(false);
						rbTypeLEXCard.setChecked(false);
						rbTypeccHDtv.setChecked(false);
						rbType1648.setChecked(false);
						rbTypeDKDVR.setChecked(false);
						switchType();
					}
				});

			}
		});
		
		//gcm
		supportGCM = new String("N");
		// Starts the push-support check with MsgHandler attached; message 99 on that handler is
		// what replaces supportGCM.
		GCMTask tmp = new GCMTask(DeviceInfo.this,supportGCM,MsgHandler,false);
		tmp.start();		
	}

	/**
	 * Runs on first show and after every return, including from the scanner. It either keeps the
	 * form (scan return), resets it to IP camera (new device), or restores the stored record
	 * (edit), and always ends with switchType.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Raises the shared live flag and clears stored connection data on every resume; onPause
		// lowers the flag again.
		Util.bLiveIsRunningForTUTK = true;
		Util.clearALL_alTUTK_Connect_Data();		
		btnScan.setEnabled(true);
		// Returning from the scanner skips both reset and restore. onActivityResult has already
		// stored the code, and the switchType at the end of this method applies it.
		if(bIsScanRtn){
			//不做動作
		}else{
			// Without search data the form starts as IP camera with its channel default; in edit
			// mode the stored type selected below replaces this.
			if(!isIPSearchData){
				editTextAllChannel.setText(this.getResources().getString(R.string.default_chlipcame));
						
				rgTypes.clearCheck();
				rgTypes.check(R.id.radioButtonIPCamTI);
				
				rbTypeDXDVR.setChecked(false);
				rbTypeDVR48.setChecked(false);
				rbTypeVehicle.setChecked(false);
			
				rbTypeIPCam.setChecked(true);
				rbTypeNVR.setChecked(false);
				
				rbTypePC200.setChecked(false);
				rbTypeCloud.setChecked(false);
				rbTypeLEXCard.setChecked(false);
				rbTypeNK100.setChecked(false);
				rbTypeWinNVR.setChecked(false);
				rbType1648.setChecked(false);
				rbTypeDKDVR.setChecked(false);
				rbTypeccHDtv.setChecked(false);
				rbTypeVacron4G.setChecked(false);
			}
						
			String gcm = "";
			// Stored type codes map back to buttons: 1 DVR48, 2 vehicle, 3 IP camera, 4 NVR, 5 DX
			// DVR, 6 PC200, 7 cloud, 8 LEXCard, 9 NK100, 10 ccHDtv, 11 WinNVR, 12 1648, 13 dkdvr,
			// 14 4G. Any other number selects DX DVR.
			if (!bAdd) {
				try {
					String info = settingsInfo.getType();
	
					if (info != null) {
						// A non-numeric stored type throws NumberFormatException here, which jumps
						// to the catch at the end of the restore.
						switch (Integer.valueOf(info)) {
						case 1:
							rgTypes.check(R.id.radioButtonDVR48);
							break;
	
						case 2:
							rgTypes.check(R.id.radioButtonVehicle);
							
							//地圖
							String map = settingsInfo.getUseBaiduMap();
							if(map != null && map.equalsIgnoreCase("Y")){
								rgMapTypes.check(R.id.rbBaiduMap);
							}else{
								rgMapTypes.check(R.id.rbGoogleMap);
							}
							info = settingsInfo.getIsClickVehicleID();
							if (info != null) {
								// "0" turns the device-id toggle and field off and "1" turns them
								// on and restores the stored id; any other number leaves them
								// unchanged.
								switch (Integer.valueOf(info)) {
								case 0:
									sIsOnClinkOpenDeviceId = "0";
									toggleButtonOpenDeviceId.setChecked(false);
									editTextDeviceId.setEnabled(false);
									break;
								case 1:
									sIsOnClinkOpenDeviceId = "1";
									toggleButtonOpenDeviceId.setChecked(true);
									editTextDeviceId.setEnabled(true);
									if (settingsInfo.getVehicleID() != null) {
										editTextDeviceId.setText(settingsInfo.getVehicleID());
									}
									break;
								}	
							}
															 
							// The same audio restore is repeated for types 2, 4, 5, 6, 10 and 13:
							// exactly "play" checks the toggle, while null or any other value
							// leaves it off and stores "stop".
							info = settingsInfo.getIsClickAudio();
	
							if (info != null) {
								if (info.equals("play")) {
									toggleButtonOpenAudio.setChecked(true);
									sIsOnClinkOpenAudio = "play";
								} else {
									toggleButtonOpenAudio.setChecked(false);
									sIsOnClinkOpenAudio = "stop";
								}
							} else {
								toggleButtonOpenAudio.setChecked(false);
								sIsOnClinkOpenAudio = "stop";
							}
	
							// Keeps the vehicle gcm value in the local gcm; the DX DVR case uses
							// the same local for getDXGcm, and the type-5 test further down reads
							// it.
							gcm = settingsInfo.getGcm();
							Log.i("TAG","gcm:"+gcm);
	
							if (gcm != null) {
								if (gcm.equals("Y")) {
									gcmbtn.setChecked(false);
								} else {
									gcmbtn.setChecked(false);
								}
							} else {
								gcmbtn.setChecked(false);
							}
							break;
	
						case 3:
							rgTypes.check(R.id.radioButtonIPCamTI);
							break;
	
						case 4:
							rgTypes.check(R.id.radioButtonNVRTI);
							info = settingsInfo.getIsClickAudio();
	
							if (info != null) {
								if (info.equals("play")) {
									toggleButtonOpenAudio.setChecked(true);
									sIsOnClinkOpenAudio = "play";
								} else {
									toggleButtonOpenAudio.setChecked(false);
									sIsOnClinkOpenAudio = "stop";
								}
							} else {
								toggleButtonOpenAudio.setChecked(false);
								sIsOnClinkOpenAudio = "stop";
							}
							break;
	
						case 5:
							
							String info1 = settingsInfo.getIsClickAudio();
	
							if (info1 != null) {
								if (info1.equals("play")) {
									toggleButtonOpenAudio.setChecked(true);
									sIsOnClinkOpenAudio = "play";
								} else {
									toggleButtonOpenAudio.setChecked(false);
									sIsOnClinkOpenAudio = "stop";
								}
							} else {
								toggleButtonOpenAudio.setChecked(false);
								sIsOnClinkOpenAudio = "stop";
							}
	
							// DX DVR keeps its push flag under getDXGcm, separate from the gcm
							// used by other types.
							gcm = settingsInfo.getDXGcm();
							Log.i("TAG","gcm:"+gcm);
	
							if (gcm != null) {
								if (gcm.equals("Y")) {
									gcmbtn.setChecked(false);
									rgTypes.check(R.id.radioButtonDX_DVR);
								} else {
									gcmbtn.setChecked(false);
									rgTypes.check(R.id.radioButtonDX_DVR);
								}
							} else {
								gcmbtn.setChecked(false);
								rgTypes.check(R.id.radioButtonDX_DVR);
							}
	
							break;
						
						case 6:
							rgTypes.check(R.id.radioButtonPC200TI);
							info = settingsInfo.getIsClickAudio();
	
							if (info != null) {
								if (info.equals("play")) {
									toggleButtonOpenAudio.setChecked(true);
									sIsOnClinkOpenAudio = "play";
								} else {
									toggleButtonOpenAudio.setChecked(false);
									sIsOnClinkOpenAudio = "stop";
								}
							} else {
								toggleButtonOpenAudio.setChecked(false);
								sIsOnClinkOpenAudio = "stop";
							}
							break;
						case 7:
							rgTypes.check(R.id.radioButtonCloud);
							break;
							
						case 8:
							rgTypes.check(R.id.radioButtonLEXCard);
							break;
						case 9:
							rgTypes.check(R.id.radioButtonNK100);
							break;
						case 10:
							rgTypes.check(R.id.radioButtonccHDtv);
							
							info = settingsInfo.getIsClickAudio();
	
							if (info != null) {
								if (info.equals("play")) {
									toggleButtonOpenAudio.setChecked(true);
									sIsOnClinkOpenAudio = "play";
								} else {
									toggleButtonOpenAudio.setChecked(false);
									sIsOnClinkOpenAudio = "stop";
								}
							} else {
								toggleButtonOpenAudio.setChecked(false);
								sIsOnClinkOpenAudio = "stop";
							}
							break;
						case 11:
							rgTypes.check(R.id.radioButtonWinNVR);
							break;
						case 12:
							rgTypes.check(R.id.radioButton1648);
							break;
							
						case 13:
							rgTypes.check(R.id.radioButtondkdvr);
							
							info = settingsInfo.getIsClickAudio();
	
							if (info != null) {
								if (info.equals("play")) {
									toggleButtonOpenAudio.setChecked(true);
									sIsOnClinkOpenAudio = "play";
								} else {
									toggleButtonOpenAudio.setChecked(false);
									sIsOnClinkOpenAudio = "stop";
								}
							} else {
								toggleButtonOpenAudio.setChecked(false);
								sIsOnClinkOpenAudio = "stop";
							}
							break;
						case 14:
							rgTypes.check(R.id.radioButton4G);
							break;
						default:
							rgTypes.check(R.id.radioButtonDX_DVR);
							break;
						}
	
					} else {
						rgTypes.check(R.id.radioButtonIPCamTI);
					}
	
					// Text fields are filled only when a stored value exists, so missing values
					// keep whatever onCreate or the search extras put there.
					info = settingsInfo.getName();
					if (info != null) {
						editTextName.setText(info);
					}
	
					info = settingsInfo.getIP();
					Log.i("IP",info);
					if (info != null) {
						editTextIP.setText(info);
					}
	
					info = settingsInfo.getPort();
					Log.i("Port",info);
					if (info != null) {
						editTextDisplayPort.setText(info);
					}
	
					info = settingsInfo.getCmdPort();
					Log.i("CmdPort",info);
					if (info != null) {
						editTextCmdPort.setText(info);
					}
	
					info = settingsInfo.getUserAccount();
					Log.i("UserAccount",info);
					if (info != null) {
						editTextAcc.setText(info);
					}
	
					info = settingsInfo.getUserPassword();
					if (info != null) {
						editTextPwd.setText(info);
					}
	
					// A missing channel value falls back to nullAllChannel, which fills the type's
					// default.
					info = settingsInfo.getSelectChannel();
					Log.i("SelectChannel",info);
					if (info != null) {
						editTextAllChannel.setText(info);
					} else {
						nullAllChannel();
					}
					
					info = settingsInfo.getType();
					
					// Types 4, 10 and 13 share the NVR push restore. A stored gcm of "Y" marks
					// push as available and rebuilds the MAC list; otherwise push is marked off
					// and UID mode is restored when the stored selection is "0".
					if (Integer.valueOf(info) == 4 || Integer.valueOf(info) == 10 || Integer.valueOf(info) == 13) {//NVR
						String gcmNVR = settingsInfo.getGcm();
						if(gcmNVR != null){
							if(gcmNVR.equals("Y")){
								gcmbtn.setChecked(false);
								NVRPushFunc = true;
								if(settingsInfo.getNVRMACAddress() != null){
									Log.i("TAG","Resume settingsInfo.getNVRMACAddress() is not null!!");
									// The stored MAC list is "@@"-joined; for example "aa@@bb"
									// splits into two entries, "aa" and "bb".
									String[] sTmp01 = settingsInfo.getNVRMACAddress().split("@@");
									sMACAddress = new String[sTmp01.length];
									for(int i1=0;i1<sTmp01.length;i1++){
										sMACAddress[i1] = sTmp01[i1];
										Log.i("TAG","Resume sMACAddress["+i1+"]:"+sMACAddress[i1]);
									}
								}else{
									Log.i("TAG","Resume settingsInfo.getNVRMACAddress() is null!!");
								}
							}else{
								
								gcmbtn.setChecked(false);
								NVRPushFunc = false;
								
								if(!editTextIP.getText().toString().equals("") && !editTextDisplayPort.getText().toString().equals("") && rbTypeNVR.isChecked()){
								}
								if(rbTypeDKDVR.isChecked()){
									
								}
								
								// "0" marks UID mode because saveData writes "0" when rbUID is
								// checked and "1" otherwise.
								if(settingsInfo.getNVRUIDSelect() != null && settingsInfo.getNVRUIDSelect().equals("0")){
									rbUID.setChecked(true);
									rbServerIP.setChecked(false);
									if (settingsInfo.getUID() != null || !settingsInfo.getUID().equals("")) {
										editTextUID.setText(settingsInfo.getUID());
									}
								}
							}
						}else{
							gcmbtn.setChecked(false);
							NVRPushFunc = false;
							
							if(!editTextIP.getText().toString().equals("") && !editTextDisplayPort.getText().toString().equals("") && rbTypeNVR.isChecked()){
							}
							
							if(rbTypeDKDVR.isChecked()){
								
							}							
							
							if(settingsInfo.getNVRUIDSelect() != null && settingsInfo.getNVRUIDSelect().equals("0")){
								rbUID.setChecked(true);
								rbServerIP.setChecked(false);
								if (settingsInfo.getUID() != null || !settingsInfo.getUID().equals("")) {
									editTextUID.setText(settingsInfo.getUID());
								}
							}
						}
					} else {
						// An IP camera record restores UID mode and its UID the same way as the
						// NVR-style types.
						if (Integer.valueOf(info) == 3) {//IPCam
							if(settingsInfo.getNVRUIDSelect() != null && settingsInfo.getNVRUIDSelect().equals("0")){
								rbUID.setChecked(true);
								rbServerIP.setChecked(false);
								
								if (settingsInfo.getUID() != null || !settingsInfo.getUID().equals("")) {
									editTextUID.setText(settingsInfo.getUID());
								}
							}
						} else {
							// A 4G record restores its UID; switchType forces UID mode for this
							// type.
							if (Integer.valueOf(info) == 14) {
								if (settingsInfo.getUID() != null || !settingsInfo.getUID().equals("")) {
									editTextUID.setText(settingsInfo.getUID());
								}
							} else {
								// For DX DVR, a DX gcm of "N" sets DXPushFunc without a network
								// call; null or any other value starts a new push check.
								if (Integer.valueOf(info) == 5) {//DXDVR
									if(gcm != null && gcm.equals("N")){
										DXPushFunc = true;
									}else{
										checkDXPushFunc(editTextIP.getText().toString().trim(),editTextDisplayPort.getText().toString().trim());
									}
									
								}
							}
						}
					}
					
					// The main-stream toggle is restored for types 2, 3, 4, 5, 9, 10, 11, 13 and
					// 14: exactly "Y" checks it, null or any other value unchecks it.
					info = settingsInfo.getType();
					if(Integer.valueOf(info) == 4 || Integer.valueOf(info) == 5 || Integer.valueOf(info) == 9
							|| Integer.valueOf(info) == 3 || Integer.valueOf(info) == 10 || Integer.valueOf(info) == 11
							|| Integer.valueOf(info) == 13 || Integer.valueOf(info) == 2 || Integer.valueOf(info) == 14){
						String ms = settingsInfo.getMainStream();
						if(ms != null){
							if(ms.equals("Y")){
								tbMainStream.setChecked(true);
							}else{
								tbMainStream.setChecked(false);
							}
						}else{
							tbMainStream.setChecked(false);
						}					
					}				
	
				} catch (Exception e) {
					// Any exception during the restore ends it here and keeps the fields set so
					// far; the switchType call after this block still runs.
					e.getStackTrace();
					Log.i("Error","DeviceInfo 設定初始值有誤:" + e.getMessage());
	
				}
			} else {
				// In add mode the push toggle starts unchecked.
				gcmbtn.setChecked(false);
				// On the first resume, a stored UID selection of "0" is blanked so a new device
				// does not pick up a previous UID choice.
				if(isFristLoad){
					if(settingsInfo.getNVRUIDSelect() != null && settingsInfo.getNVRUIDSelect().equals("0")){
						settingsInfo.setNVRUIDSelect("");
					}
					isFristLoad = false;
				}							
			}			
		}		
		// Lays out the form for whatever type ended up checked, on every resume path.
		switchType();
	}

	// QRCODE
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Called before onResume when the scanner returns, so QRCodeValue is set by the time
    	// onResume's switchType runs.
    	super.onActivityResult(requestCode, resultCode, data);
    	// -1 is Activity.RESULT_OK; a cancelled scan leaves the form unchanged. A non-empty code
    	// goes into the UID field now, and switchType copies it again and empties QRCodeValue.
    	if(resultCode == -1){
    		QRCodeValue = data.getExtras().getString("QRCODE");
        	if(QRCodeValue != null && !QRCodeValue.equals("")){
				editTextUID.setText(QRCodeValue);
			}
    	}
    }

	/**
	 * Central layout routine called by every type listener, by onResume and by MsgHandler. After a
	 * scan it first re-selects the type and switches to UID mode, then runs the case for the
	 * checked type: visibility of audio, device id, channel, push, main stream and map, default
	 * ports when the record has no stored name, account and password defaults, UID versus address
	 * rows, and GK rows.
	 */
	public void switchType() {

		// Field texts are read before any case changes them, so the "account is empty" tests below
		// see what the user had when the call started.
		String DisplayPort = editTextDisplayPort.getText().toString();
		String CmdPort = editTextCmdPort.getText().toString();
		String account = editTextAcc.getText().toString();
		String passWord = editTextPwd.getText().toString();
		String sDVR48DefDPort = this.getResources().getString(R.string.default_display_port_dvr48);
		String sDVR48DefCPort = this.getResources().getString(R.string.default_command_port_dvr48);
		String sVehicleDefDPort = this.getResources().getString(R.string.default_display_port_vehicle);
		String sVehicleDefCPort = this.getResources().getString(R.string.default_command_port_vehicle);
		String sIPCameDefDPort = this.getResources().getString(R.string.default_display_port_ipcam_ti);
		String sIPCameDefCPort = this.getResources().getString(R.string.default_command_port_ipcam_ti);
		String sNVRDefDPort = this.getResources().getString(R.string.default_display_port_nvr_ti);
		String sNVRDefCPort = this.getResources().getString(R.string.default_command_port_nvr_ti);
		String sCloudDefDPort = this.getResources().getString(R.string.default_display_port_cloud);
		String sCloudDefCPort = this.getResources().getString(R.string.default_command_port_cloud);
		String sDXDVRDefDPort = this.getResources().getString(R.string.default_display_port_newdvr);
		String sDXDVRDefCPort = this.getResources().getString(R.string.default_command_port_newdvr);
		String sPC200DefDPort = this.getResources().getString(R.string.default_display_port_pc200);
		String sPC200DefCPort = this.getResources().getString(R.string.default_command_port_pc200);
		String sIPCameDefAcc = this.getResources().getString(R.string.default_Account);
		String sIPCameDefPwd = this.getResources().getString(R.string.default_Password);

		String sNVRDefAcc = this.getResources().getString(R.string.default_Account);
		String sDXDVRDefAcc = this.getResources().getString(R.string.default_Account);
		String sPC200DefAcc = this.getResources().getString(R.string.default_Account);
		String sNXNVRDefAcc = this.getResources().getString(R.string.default_Account);
		String sNVRDefPwd = this.getResources().getString(R.string.default_Password);
		String sPC200DefPwd = this.getResources().getString(R.string.default_Password);

		String sLEXCardDefDPort = this.getResources().getString(R.string.default_display_port_lexcard);
		String sLEXCardDefCPort = this.getResources().getString(R.string.default_command_port_lexcard);
		String sLEXCardDefAcc = this.getResources().getString(R.string.default_Account);
		String sLEXCardDefPwd = this.getResources().getString(R.string.default_Password);
		
		String sWinNVRDefAcc = this.getResources().getString(R.string.default_Account);
        String sWinNVRDefPwd = this.getResources().getString(R.string.default_Password);
        
        
        String sWinNVRDefDPort = this.getResources().getString(R.string.default_display_port_winnvr);
        String sWinNVRDefCPort = this.getResources().getString(R.string.default_command_port_winnvr);
        
        String s1648DefDPort = this.getResources().getString(R.string.default_display_port_1648);
        String s1648DefCPort = this.getResources().getString(R.string.default_command_port_1648);
        
        String s1648DefAcc = this.getResources().getString(R.string.default_Account);
        String s1648DefPwd = this.getResources().getString(R.string.default_Password);
        
        //QRCODE
        if(bIsScanRtn){
        	// Only the IP camera, NVR, ccHDtv, dkdvr and 4G selections are turned into a code
        	// here; each is re-selected with its own channel default.
        	Log.i("TAG", "rgTypes.getCheckedRadioButtonId():"+rgTypes.getCheckedRadioButtonId());
        	String info = "";
			switch (rgTypes.getCheckedRadioButtonId()) {
			case R.id.radioButtonIPCamTI:
				info = String.valueOf(3);
				break;

			case R.id.radioButtonNVRTI:
				info = String.valueOf(4);
				break;
			case R.id.radioButtonccHDtv:
				info = String.valueOf(10);
				break;
				
			case R.id.radioButtondkdvr:
				info = String.valueOf(13);
				break;
            case R.id.radioButton4G:
				info = String.valueOf(14);
				break;
			default:
				break;
			}
			
			if(info != null){
				if(Integer.valueOf(info) == 4){//NVR
					
					rgTypes.check(R.id.radioButtonNVRTI);
					
					rbTypeDXDVR.setChecked(false);
					rbTypeDVR48.setChecked(false);
					rbTypeVehicle.setChecked(false);
					rbTypeIPCam.setChecked(false);
					rbTypeNVR.setChecked(true);
					rbTypePC200.setChecked(false);
					rbTypeCloud.setChecked(false);
					rbTypeLEXCard.setChecked(false);
					rbTypeNK100.setChecked(false);
					rbTypeWinNVR.setChecked(false);
					rbType1648.setChecked(false);
					rbTypeccHDtv.setChecked(false);
					rbTypeDKDVR.setChecked(false);
					rbTypeVacron4G.setChecked(false);
					editTextAllChannel.setText(this.getResources().getString(R.string.default_chlnvr));
					
				}else{
					if(Integer.valueOf(info) == 10){//ccHDtv
						
						rgTypes.check(R.id.radioButtonccHDtv);
						
						rbTypeDXDVR.setChecked(false);
						rbTypeDVR48.setChecked(false);
						rbTypeVehicle.setChecked(false);
						rbTypeIPCam.setChecked(false);
						rbTypeNVR.setChecked(false);
						rbTypePC200.setChecked(false);
						rbTypeCloud.setChecked(false);
						rbTypeLEXCard.setChecked(false);
						rbTypeNK100.setChecked(false);
						rbTypeccHDtv.setChecked(true);
						rbTypeWinNVR.setChecked(false);
						rbType1648.setChecked(false);
						rbTypeDKDVR.setChecked(false);
						rbTypeVacron4G.setChecked(false);
						editTextAllChannel.setText(this.getResources().getString(R.string.default_chlcchdtv));
						
					}else{
						if(Integer.valueOf(info) == 13){//rbTypeDKDVR
							
							rgTypes.check(R.id.radioButtondkdvr);
    						
    						rbTypeDXDVR.setChecked(false);
    						rbTypeDVR48.setChecked(false);
    						rbTypeVehicle.setChecked(false);
    						rbTypeIPCam.setChecked(false);
    						rbTypeNVR.setChecked(false);
    						rbTypePC200.setChecked(false);
    						rbTypeCloud.setChecked(false);
    						rbTypeLEXCard.setChecked(false);
    						rbTypeNK100.setChecked(false);
    						rbTypeccHDtv.setChecked(false);
    						rbTypeWinNVR.setChecked(false);
    						rbType1648.setChecked(false);
    						rbTypeDKDVR.setChecked(true);
    						rbTypeVacron4G.setChecked(false);
    						editTextAllChannel.setText(this.getResources().getString(R.string.default_chlnvr));
						}else{
							if(Integer.valueOf(info) == 14) {
								rgTypes.check(R.id.radioButton4G);
								rbTypeVacron4G.setChecked(true);

								rbTypeDXDVR.setChecked(false);
								rbTypeDVR48.setChecked(false);
								rbTypeVehicle.setChecked(false);
								rbTypeIPCam.setChecked(false);
								rbTypeNVR.setChecked(false);
								rbTypePC200.setChecked(false);
								rbTypeCloud.setChecked(false);
								rbTypeLEXCard.setChecked(false);
								rbTypeNK100.setChecked(false);
								rbTypeWinNVR.setChecked(false);
								rbTypeccHDtv.setChecked(false);
								rbType1648.setChecked(false);

								editTextAllChannel.setText(this.getResources().getString(R.string.default_chlipcame));
							}
							else {
								//IPCAM
								rgTypes.check(R.id.radioButtonIPCamTI);
								
								rbTypeDXDVR.setChecked(false);
								rbTypeDVR48.setChecked(false);
								rbTypeVehicle.setChecked(false);
								rbTypeIPCam.setChecked(true);
								rbTypeNVR.setChecked(false);
								rbTypePC200.setChecked(false);
								rbTypeCloud.setChecked(false);
								rbTypeLEXCard.setChecked(false);
								rbTypeNK100.setChecked(false);
								rbTypeWinNVR.setChecked(false);
								rbTypeccHDtv.setChecked(false);
								rbType1648.setChecked(false);
								rbTypeVacron4G.setChecked(false);
								editTextAllChannel.setText(this.getResources().getString(R.string.default_chlipcame));
							}
						}
						
					}
				}
			}
			
			// After a scan the form always lands in UID mode with the address and port rows
			// hidden, whichever type was re-selected.
			rbUID.setChecked(true);//選擇UID設定
			rbServerIP.setChecked(false);
			llUID.setVisibility(View.GONE);
			llUIDInput.setVisibility(View.VISIBLE);
			llAddr.setVisibility(View.GONE);
			llPort.setVisibility(View.GONE);
	           
        }
		// The case is picked by the id rgTypes reports; no checked button (-1), DX DVR and any id
		// without its own case fall to default.
		switch (rgTypes.getCheckedRadioButtonId()) {
		case R.id.radioButtonDVR48:
			tvDeviceId.setVisibility(View.GONE);
			editTextDeviceId.setVisibility(View.GONE);
			toggleButtonOpenAudio.setVisibility(View.GONE);
			textViewOpenAudio.setVisibility(View.GONE);
			toggleButtonOpenDeviceId.setVisibility(View.GONE);
			textViewOpenDeviceId.setVisibility(View.GONE);

			editTextAllChannel.setVisibility(View.VISIBLE);
			textAllChannel.setVisibility(View.VISIBLE);
			
			gcm.setVisibility(View.GONE);
			gcmbtn.setVisibility(View.GONE);
			
			tvMainStream.setVisibility(View.GONE);
			tbMainStream.setVisibility(View.GONE);
			
			llMap.setVisibility(View.GONE);

			editTextAllChannel.setEnabled(true);
			// Ports are overwritten with defaults only when the stored record has no name, so
			// editing keeps the user's ports. DVR48 uses the DX DVR default ports.
			if (settingsInfo.getName().equals(null)|| settingsInfo.getName().equals("")) {
				editTextDisplayPort.setText(sDXDVRDefDPort);
				editTextCmdPort.setText(sDXDVRDefCPort);
			}
			// With no stored account or password, the fields are emptied rather than given a
			// default for this type.
			if (settingsInfo.getUserAccount() == null || settingsInfo.getUserAccount().equals("")) {
				editTextAcc.setText("");
			}

			if (settingsInfo.getUserPassword() == null	|| settingsInfo.getUserPassword().equals("")) {
				editTextPwd.setText("");
			}
			llUID.setVisibility(View.GONE);
			llUIDInput.setVisibility(View.GONE);
			llAddr.setVisibility(View.VISIBLE);
			llPort.setVisibility(View.VISIBLE);
			llGKChoice.setVisibility(View.GONE);
			llHttpPort.setVisibility(View.GONE);
			llPBPort.setVisibility(View.GONE);
			
			break;
		// Vehicle shows audio, channel, map and the GK choice; the HTTP port row follows
		// rbGKChoice as it is checked at this point.
		case R.id.radioButtonVehicle:
			
			toggleButtonOpenAudio.setVisibility(View.VISIBLE);
			textViewOpenAudio.setVisibility(View.VISIBLE);
			
			editTextAllChannel.setVisibility(View.VISIBLE);
			textAllChannel.setVisibility(View.VISIBLE);
			
			llMap.setVisibility(View.VISIBLE);
			
			tvMainStream.setVisibility(View.GONE);
			tbMainStream.setVisibility(View.GONE);			

			editTextAllChannel.setEnabled(true);
			if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
				editTextDisplayPort.setText(sVehicleDefDPort);
				editTextCmdPort.setText(sVehicleDefCPort);
			}

			if (settingsInfo.getUserAccount() == null || settingsInfo.getUserAccount().equals("")) {
				editTextAcc.setText("");
			}

			if (settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")) {
				editTextPwd.setText("");
			}
			
			llUID.setVisibility(View.GONE);
			llUIDInput.setVisibility(View.GONE);
			llAddr.setVisibility(View.VISIBLE);
			llPort.setVisibility(View.VISIBLE);
			llGKChoice.setVisibility(View.VISIBLE);
			if(rbGKChoice.isChecked()){
			llHttpPort.setVisibility(View.VISIBLE);
			llPBPort.setVisibility(View.GONE);
			gcm.setVisibility(View.GONE);
			gcmbtn.setVisibility(View.GONE);
			}else{
			llHttpPort.setVisibility(View.GONE);
			llPBPort.setVisibility(View.GONE);
			gcm.setVisibility(View.GONE);
			gcmbtn.setVisibility(View.GONE);
			}
			// A stored GK choice that is null, empty or "V" in any case selects the vehicle
			// choice; any other value selects GK.
			String gk = settingsInfo.getVehicleGKSelect();
			if(gk == null || gk.equals("") || gk.equalsIgnoreCase("V")){
                  rbGKChoice.setChecked(false);
                  rbVehicleChoice.setChecked(true);
               }else{
                  rbGKChoice.setChecked(true);
                  rbVehicleChoice.setChecked(false);
               }
			// Stored GK ports replace the resource defaults only when non-empty, and are trimmed
			// first.
			String httport = settingsInfo.getVehicleGKHttpPort();
	           String pbport = settingsInfo.getVehicleGKPBPort();
	           if(httport != null && !httport.equals("")){
	              etHttpPort.setText(httport.trim());
	           }
	           if(pbport != null && !pbport.equals("")){
	              etPBPort.setText(pbport.trim());
	           }
			break;
		// IP camera fixes the channel count to its default and disables the field, hides audio,
		// push, map and main stream, and keeps the GK rows hidden.
		case R.id.radioButtonIPCamTI:
			
			toggleButtonOpenAudio.setVisibility(View.GONE);
			textViewOpenAudio.setVisibility(View.GONE);
			
			tvDeviceId.setVisibility(View.GONE);
			editTextDeviceId.setVisibility(View.GONE);
			toggleButtonOpenDeviceId.setVisibility(View.GONE);
			textViewOpenDeviceId.setVisibility(View.GONE);
			
			editTextAllChannel.setVisibility(View.VISIBLE);
			textAllChannel.setVisibility(View.VISIBLE);
			
			gcm.setVisibility(View.GONE);
			gcmbtn.setVisibility(View.GONE);
			
			llMap.setVisibility(View.GONE);
			
			tvMainStream.setVisibility(View.GONE);
			tbMainStream.setVisibility(View.GONE);

			editTextAllChannel.setText(this.getResources().getString(R.string.default_chlipcame));
			editTextAllChannel.setEnabled(false);
			if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
				editTextDisplayPort.setText(sIPCameDefDPort);
				editTextCmdPort.setText(sIPCameDefCPort);
			}
			// The default account is written only when the field was empty when switchType
			// started, so a typed account survives type switches.
			if(account.length() == 0){
			   editTextAcc.setText(sIPCameDefAcc);
			}
			// The default password is filled only when none is stored and the record is new or
			// came from a search.
			if (settingsInfo.getUserPassword() == null	|| settingsInfo.getUserPassword().equals("")) {
               if(settingsInfo.getName() == null || settingsInfo.getName().equals("") || isIPSearchData){
               editTextPwd.setText(sIPCameDefPwd);
               }
            }
			llUID.setVisibility(View.GONE);
			// In edit mode, outside a scan return, the stored selection decides UID or address
			// rows and restores the stored UID. In add mode the rows follow the current rbUID
			// state.
			if(!bAdd){
				if(!bIsScanRtn){
					if(settingsInfo.getNVRUIDSelect() != null && settingsInfo.getNVRUIDSelect().equals("0")){
						rbUID.setChecked(true);
						rbServerIP.setChecked(false);
						llUIDInput.setVisibility(View.VISIBLE);
						llAddr.setVisibility(View.GONE);
						llPort.setVisibility(View.GONE);
					}else{
						rbUID.setChecked(false);
						rbServerIP.setChecked(true);
						llUIDInput.setVisibility(View.GONE);
						llAddr.setVisibility(View.VISIBLE);
						llPort.setVisibility(View.VISIBLE);
					}
					if (settingsInfo.getUID() != null && !settingsInfo.getUID().equals("")) {
						editTextUID.setText(settingsInfo.getUID());
					}
				}
			}else{
				if(rbUID.isChecked()){
					llUIDInput.setVisibility(View.VISIBLE);
					llAddr.setVisibility(View.GONE);
					llPort.setVisibility(View.GONE);
				}else{
					llUIDInput.setVisibility(View.GONE);
					llAddr.setVisibility(View.VISIBLE);
					llPort.setVisibility(View.VISIBLE);
				}
			}
			// The scanned code is applied after the stored UID so the scan wins, then emptied so
			// later calls keep the user's edits.
			if(QRCodeValue != null && !QRCodeValue.equals("")){
				editTextUID.setText(QRCodeValue);
				QRCodeValue = "";
			}
			llGKChoice.setVisibility(View.GONE);
			llHttpPort.setVisibility(View.GONE);
			llPBPort.setVisibility(View.GONE);
			break;
		// NVR follows the IP camera pattern but keeps the channel editable, hides the push views
		// in every branch, and uses the NVR default ports and account.
		case R.id.radioButtonNVRTI:
			
			toggleButtonOpenAudio.setVisibility(View.GONE);
			textViewOpenAudio.setVisibility(View.GONE);
			
			tvDeviceId.setVisibility(View.GONE);
			editTextDeviceId.setVisibility(View.GONE);
			toggleButtonOpenDeviceId.setVisibility(View.GONE);
			textViewOpenDeviceId.setVisibility(View.GONE);
			
			editTextAllChannel.setVisibility(View.VISIBLE);
			textAllChannel.setVisibility(View.VISIBLE);
			
			llMap.setVisibility(View.GONE);
			
			
			String gcmData = settingsInfo.getGcm();
			if(gcmData != null && gcmData.equals("Y")){
				gcm.setVisibility(View.GONE);
				gcmbtn.setVisibility(View.GONE);			
			}else{
				if(NVRPushFunc && supportGCM.equalsIgnoreCase("Y")){
					gcm.setVisibility(View.GONE);
					gcmbtn.setVisibility(View.GONE);
				}else{
					gcm.setVisibility(View.GONE);
					gcmbtn.setVisibility(View.GONE);
				}
			}		
			tvMainStream.setVisibility(View.GONE);
			tbMainStream.setVisibility(View.GONE);

			editTextAllChannel.setEnabled(true);
			if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
				editTextDisplayPort.setText(sNVRDefDPort);
				editTextCmdPort.setText(sNVRDefCPort);
			}
			if(account.length() == 0){
			   editTextAcc.setText(sNVRDefAcc);
			}
			if(settingsInfo.getUserPassword() == null|| settingsInfo.getUserPassword().equals("")){
				editTextPwd.setText("");
			}
			// In add mode the NVR default account and password overwrite the fields, after the
			// emptiness checks above.
			if (bAdd == true) {
				editTextAcc.setText(sNVRDefAcc);
				editTextPwd.setText(sNVRDefPwd);
			}
			llUID.setVisibility(View.GONE);
			// A new NVR in server-IP mode shows the audio toggle; UID mode keeps it hidden.
			if(bAdd && !rbUID.isChecked()){
				toggleButtonOpenAudio.setVisibility(View.VISIBLE);
				textViewOpenAudio.setVisibility(View.VISIBLE);
			}
			// UID mode restored from the record also unchecks main stream and hides audio, the
			// same as clicking rbUID.
			if(!bAdd){
				if(!bIsScanRtn){
					if(settingsInfo.getNVRUIDSelect() != null && settingsInfo.getNVRUIDSelect().equals("0")){
						rbUID.setChecked(true);
						rbServerIP.setChecked(false);
						llUIDInput.setVisibility(View.VISIBLE);
						llAddr.setVisibility(View.GONE);
						llPort.setVisibility(View.GONE);
						tvMainStream.setVisibility(View.GONE);
						tbMainStream.setVisibility(View.GONE);
						tbMainStream.setChecked(false);
						toggleButtonOpenAudio.setVisibility(View.GONE);
						textViewOpenAudio.setVisibility(View.GONE);
					}else{
						rbUID.setChecked(false);
						rbServerIP.setChecked(true);
						llUIDInput.setVisibility(View.GONE);
						llAddr.setVisibility(View.VISIBLE);
						llPort.setVisibility(View.VISIBLE);
						tvMainStream.setVisibility(View.GONE);
						tbMainStream.setVisibility(View.GONE);
						toggleButtonOpenAudio.setVisibility(View.VISIBLE);
						textViewOpenAudio.setVisibility(View.VISIBLE);
					}
				}
			}else{
				if(rbUID.isChecked()){
					llUIDInput.setVisibility(View.VISIBLE);
					llAddr.setVisibility(View.GONE);
					llPort.setVisibility(View.GONE);
					
				}else{
					llUIDInput.setVisibility(View.GONE);
					llAddr.setVisibility(View.VISIBLE);
					llPort.setVisibility(View.VISIBLE);
				}
			}
			// The stored UID is written whenever one exists, in both add and edit modes, and a
			// pending scan then replaces it.
			if (settingsInfo.getUID() != null && !settingsInfo.getUID().equals("")) {
				editTextUID.setText(settingsInfo.getUID());
			}
			if(QRCodeValue != null && !QRCodeValue.equals("")){
				editTextUID.setText(QRCodeValue);
				QRCodeValue = "";
			}
			llGKChoice.setVisibility(View.GONE);
			llHttpPort.setVisibility(View.GONE);
			llPBPort.setVisibility(View.GONE);
			break;
		// PC200 shows audio and keeps the channel editable. In add mode its default account and
		// password overwrite the fields, and it always uses the address and port rows.
		case R.id.radioButtonPC200TI:
			
			toggleButtonOpenAudio.setVisibility(View.VISIBLE);
			textViewOpenAudio.setVisibility(View.VISIBLE);
		    
			tvDeviceId.setVisibility(View.GONE);
			editTextDeviceId.setVisibility(View.GONE);
			toggleButtonOpenDeviceId.setVisibility(View.GONE);
			textViewOpenDeviceId.setVisibility(View.GONE);
			
			editTextAllChannel.setVisibility(View.VISIBLE);
			textAllChannel.setVisibility(View.VISIBLE);
			
			gcm.setVisibility(View.GONE);
			gcmbtn.setVisibility(View.GONE);
			
			llMap.setVisibility(View.GONE);
			
			tvMainStream.setVisibility(View.GONE);
			tbMainStream.setVisibility(View.GONE);

			editTextAllChannel.setEnabled(true);
			if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
				editTextDisplayPort.setText(sPC200DefDPort);
				editTextCmdPort.setText(sPC200DefCPort);
			}
			if (settingsInfo.getUserAccount() == null || settingsInfo.getUserAccount().equals("")) {
				editTextAcc.setText("");
			}
			if (settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")) {
				editTextPwd.setText("");
			}
			if (bAdd == true) {
				editTextAcc.setText(sPC200DefAcc);
				editTextPwd.setText(sPC200DefPwd);
			}
			llUID.setVisibility(View.GONE);
			llUIDInput.setVisibility(View.GONE);
			llAddr.setVisibility(View.VISIBLE);
			llPort.setVisibility(View.VISIBLE);
			llGKChoice.setVisibility(View.GONE);
			llHttpPort.setVisibility(View.GONE);
			llPBPort.setVisibility(View.GONE);
			break;
		// LEXCard fixes the channel count and makes it INVISIBLE, which keeps its space in the
		// layout, unlike the GONE used for WinNVR and 1648.
		case R.id.radioButtonLEXCard:
			
			toggleButtonOpenAudio.setVisibility(View.GONE);
			textViewOpenAudio.setVisibility(View.GONE);
			tvDeviceId.setVisibility(View.GONE);
			editTextDeviceId.setVisibility(View.GONE);
			toggleButtonOpenDeviceId.setVisibility(View.GONE);
			textViewOpenDeviceId.setVisibility(View.GONE);
			
			editTextAllChannel.setText(this.getResources().getString(R.string.default_chllexcard));
			editTextAllChannel.setEnabled(false);
			editTextAllChannel.setVisibility(View.INVISIBLE);
			textAllChannel.setVisibility(View.INVISIBLE);
			
			gcm.setVisibility(View.GONE);
			gcmbtn.setVisibility(View.GONE);
			
			tvMainStream.setVisibility(View.GONE);
   			tbMainStream.setVisibility(View.GONE);
   			
   			llMap.setVisibility(View.GONE);

			if (settingsInfo.getName().equals(null)|| settingsInfo.getName().equals("")) {
				editTextDisplayPort.setText(sLEXCardDefDPort);
				editTextCmdPort.setText(sLEXCardDefCPort);
			}
			// Empty account or password fields get the LEXCard defaults, and add mode overwrites
			// both regardless.
			if(account.length() == 0){
      		   editTextAcc.setText(sLEXCardDefAcc);
      		}
            if(passWord.length() ==0){
               editTextPwd.setText(sLEXCardDefPwd);
            }
			if (bAdd == true) {
				editTextAcc.setText(sLEXCardDefAcc);
				editTextPwd.setText(sLEXCardDefPwd);
			}
			llUID.setVisibility(View.GONE);
			llUIDInput.setVisibility(View.GONE);
			llAddr.setVisibility(View.VISIBLE);
			llPort.setVisibility(View.VISIBLE);
			llGKChoice.setVisibility(View.GONE);
			break;
		// NK100 uses the DX DVR default ports. In add mode it gets the shared default account and
		// an empty password.
		case R.id.radioButtonNK100:
			toggleButtonOpenAudio.setVisibility(View.GONE);
			textViewOpenAudio.setVisibility(View.GONE);
			tvDeviceId.setVisibility(View.GONE);
			editTextDeviceId.setVisibility(View.GONE);
			toggleButtonOpenDeviceId.setVisibility(View.GONE);
			textViewOpenDeviceId.setVisibility(View.GONE);
			
			editTextAllChannel.setVisibility(View.VISIBLE);
			textAllChannel.setVisibility(View.VISIBLE);
			
			editTextAllChannel.setEnabled(true);
			
			llMap.setVisibility(View.GONE);
			
			gcm.setVisibility(View.GONE);
			gcmbtn.setVisibility(View.GONE);
			
			tvMainStream.setVisibility(View.GONE);
			tbMainStream.setVisibility(View.GONE);

			if (settingsInfo.getName().equals(null)|| settingsInfo.getName().equals("")) {
				editTextDisplayPort.setText(sDXDVRDefDPort);
				editTextCmdPort.setText(sDXDVRDefCPort);
			}
			if (settingsInfo.getUserAccount() == null || settingsInfo.getUserAccount().equals("")) {
				editTextAcc.setText("");
			}
			if (settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")) {
				editTextPwd.setText("");
			}
			if (bAdd == true) {
				editTextAcc.setText(sNXNVRDefAcc);
				editTextPwd.setText("");
			}
			llUID.setVisibility(View.GONE);
			llUIDInput.setVisibility(View.GONE);
			llAddr.setVisibility(View.VISIBLE);
			llPort.setVisibility(View.VISIBLE);
			llGKChoice.setVisibility(View.GONE);
			llHttpPort.setVisibility(View.GONE);
			llPBPort.setVisibility(View.GONE);
			break;
		// The cloud case reloads the channel default on every call, so a typed channel count is
		// replaced whenever switchType runs for this type.
		case R.id.radioButtonCloud:
			
			toggleButtonOpenAudio.setVisibility(View.GONE);
			textViewOpenAudio.setVisibility(View.GONE);
			
			tvDeviceId.setVisibility(View.GONE);
			editTextDeviceId.setVisibility(View.GONE);
			toggleButtonOpenDeviceId.setVisibility(View.GONE);
			textViewOpenDeviceId.setVisibility(View.GONE);
			
			editTextAllChannel.setText(this.getResources().getString(R.string.default_chlcloud));
			editTextAllChannel.setEnabled(true);
			editTextAllChannel.setVisibility(View.VISIBLE);
			textAllChannel.setVisibility(View.VISIBLE);
			
			gcm.setVisibility(View.GONE);
			gcmbtn.setVisibility(View.GONE);
			
			llMap.setVisibility(View.GONE);
			
			tvMainStream.setVisibility(View.GONE);
			tbMainStream.setVisibility(View.GONE);

			if (settingsInfo.getName().equals(null)|| settingsInfo.getName().equals("")) {
				editTextDisplayPort.setText(sCloudDefDPort);
				editTextCmdPort.setText(sCloudDefCPort);
			}
			llUID.setVisibility(View.GONE);
			llUIDInput.setVisibility(View.GONE);
			llAddr.setVisibility(View.VISIBLE);
			llPort.setVisibility(View.VISIBLE);
			llGKChoice.setVisibility(View.GONE);
			llHttpPort.setVisibility(View.GONE);
			llPBPort.setVisibility(View.GONE);
			break;
			
		// ccHDtv uses the NVR default ports, account and password and the same UID/address restore
		// as NVR; the push views stay hidden.
		case R.id.radioButtonccHDtv:
			
			toggleButtonOpenAudio.setVisibility(View.GONE);
			textViewOpenAudio.setVisibility(View.GONE);
			tvDeviceId.setVisibility(View.GONE);
			editTextDeviceId.setVisibility(View.GONE);
			toggleButtonOpenDeviceId.setVisibility(View.GONE);
			textViewOpenDeviceId.setVisibility(View.GONE);
			
			editTextAllChannel.setVisibility(View.VISIBLE);
			textAllChannel.setVisibility(View.VISIBLE);

			editTextAllChannel.setEnabled(true);
			
			llMap.setVisibility(View.GONE);
			
			gcm.setVisibility(View.GONE);
			gcmbtn.setVisibility(View.GONE);
			
			tvMainStream.setVisibility(View.GONE);
			tbMainStream.setVisibility(View.GONE);

			if (settingsInfo.getName() == null || settingsInfo.getName().equals("")) {
				editTextDisplayPort.setText(sNVRDefDPort);
				editTextCmdPort.setText(sNVRDefCPort);
			}
			if (settingsInfo.getUserAccount() == null || settingsInfo.getUserAccount().equals("")) {
				editTextAcc.setText("");
			}
			if (settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")) {
				editTextPwd.setText("");
			}
			if (bAdd == true) {
				editTextAcc.setText(sNVRDefAcc);
				editTextPwd.setText(sNVRDefPwd);
			}
			llUID.setVisibility(View.GONE);
			if(!bAdd){
				if(!bIsScanRtn){
					if(settingsInfo.getNVRUIDSelect() != null && settingsInfo.getNVRUIDSelect().equals("0")){
						rbUID.setChecked(true);
						rbServerIP.setChecked(false);
						llUIDInput.setVisibility(View.VISIBLE);
						llAddr.setVisibility(View.GONE);
						llPort.setVisibility(View.GONE);
						tvMainStream.setVisibility(View.GONE);
						tbMainStream.setVisibility(View.GONE);
						tbMainStream.setChecked(false);
						toggleButtonOpenAudio.setVisibility(View.GONE);
						textViewOpenAudio.setVisibility(View.GONE);
					}else{
						rbUID.setChecked(false);
						rbServerIP.setChecked(true);
						llUIDInput.setVisibility(View.GONE);
						llAddr.setVisibility(View.VISIBLE);
						llPort.setVisibility(View.VISIBLE);
						tvMainStream.setVisibility(View.GONE);
						tbMainStream.setVisibility(View.GONE);
						toggleButtonOpenAudio.setVisibility(View.VISIBLE);
						textViewOpenAudio.setVisibility(View.VISIBLE);
					}
				}
			}else{
				if(rbUID.isChecked()){
					llUIDInput.setVisibility(View.VISIBLE);
					llAddr.setVisibility(View.GONE);
					llPort.setVisibility(View.GONE);
				}else{
					llUIDInput.setVisibility(View.GONE);
					llAddr.setVisibility(View.VISIBLE);
					llPort.setVisibility(View.VISIBLE);
				}
			}
			if (settingsInfo.getUID() != null && !settingsInfo.getUID().equals("")) {
				editTextUID.setText(settingsInfo.getUID());
			}
			if(QRCodeValue != null && !QRCodeValue.equals("")){
				editTextUID.setText(QRCodeValue);
				QRCodeValue = "";
			}
			llGKChoice.setVisibility(View.GONE);
			llHttpPort.setVisibility(View.GONE);
			llPBPort.setVisibility(View.GONE);
			break;
		// WinNVR fixes the channel count to its default, disables it and hides both the label and
		// the field.
		case R.id.radioButtonWinNVR:
			toggleButtonOpenAudio.setVisibility(View.GONE);
			textViewOpenAudio.setVisibility(View.GONE);
			tvDeviceId.setVisibility(View.GONE);
			editTextDeviceId.setVisibility(View.GONE);
			toggleButtonOpenDeviceId.setVisibility(View.GONE);
			textViewOpenDeviceId.setVisibility(View.GONE);
			
			editTextAllChannel.setVisibility(View.VISIBLE);
			textAllChannel.setVisibility(View.VISIBLE);
			
			gcm.setVisibility(View.GONE);
			gcmbtn.setVisibility(View.GONE);
			
			llMap.setVisibility(View.GONE);
			
			tvMainStream.setVisibility(View.GONE);
			tbMainStream.setVisibility(View.GONE);

			editTextAllChannel.setText(this.getResources().getString(R.string.default_chlwinnvr));
			editTextAllChannel.setEnabled(false);
			editTextAllChannel.setVisibility(View.GONE);
			textAllChannel.setVisibility(View.GONE);
			if (settingsInfo.getName().equals(null)|| settingsInfo.getName().equals("")) {
				editTextDisplayPort.setText(sWinNVRDefDPort);
				editTextCmdPort.setText(sWinNVRDefCPort);
			}
			
			// The account default applies only to an empty field. The password default needs no
			// stored password plus a new record or search data, the same rule as IP camera.
			if (account.length() == 0) {
				editTextAcc.setText(sWinNVRDefAcc);
			}
			if (settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")) {			
				if(settingsInfo.getName() == null || settingsInfo.getName().equals("") || isIPSearchData){
					editTextPwd.setText(sWinNVRDefPwd);
				}
			}
			llUID.setVisibility(View.GONE);
			llUIDInput.setVisibility(View.GONE);
			llAddr.setVisibility(View.VISIBLE);
			llPort.setVisibility(View.VISIBLE);
			llGKChoice.setVisibility(View.GONE);
			llHttpPort.setVisibility(View.GONE);
			llPBPort.setVisibility(View.GONE);
			break;
		// 1648 mirrors WinNVR with its own channel count, ports and defaults.
		case R.id.radioButton1648:
			toggleButtonOpenAudio.setVisibility(View.GONE);
			textViewOpenAudio.setVisibility(View.GONE);
			tvDeviceId.setVisibility(View.GONE);
			editTextDeviceId.setVisibility(View.GONE);
			toggleButtonOpenDeviceId.setVisibility(View.GONE);
			textViewOpenDeviceId.setVisibility(View.GONE);
			
			editTextAllChannel.setVisibility(View.VISIBLE);
			textAllChannel.setVisibility(View.VISIBLE);
			
			gcm.setVisibility(View.GONE);
			gcmbtn.setVisibility(View.GONE);
			
			llMap.setVisibility(View.GONE);
			
			tvMainStream.setVisibility(View.GONE);
			tbMainStream.setVisibility(View.GONE);

			editTextAllChannel.setText(this.getResources().getString(R.string.default_chl1648));
			editTextAllChannel.setEnabled(false);
			editTextAllChannel.setVisibility(View.GONE);
			textAllChannel.setVisibility(View.GONE);
			if (settingsInfo.getName().equals(null)|| settingsInfo.getName().equals("")) {
				editTextDisplayPort.setText(s1648DefDPort);
				editTextCmdPort.setText(s1648DefCPort);
			}
			
			if (account.length() == 0) {
				editTextAcc.setText(s1648DefAcc);
			}
			if (settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")) {			
				if(settingsInfo.getName() == null || settingsInfo.getName().equals("") || isIPSearchData){
					editTextPwd.setText(s1648DefPwd);
				}
			}
			llUID.setVisibility(View.GONE);
			llUIDInput.setVisibility(View.GONE);
			llAddr.setVisibility(View.VISIBLE);
			llPort.setVisibility(View.VISIBLE);
			llGKChoice.setVisibility(View.GONE);
			llHttpPort.setVisibility(View.GONE);
			llPBPort.setVisibility(View.GONE);
			break;
			
		// dkdvr mirrors the NVR case, including NVR default ports and account and the UID/address
		// restore.
		case R.id.radioButtondkdvr:
			toggleButtonOpenAudio.setVisibility(View.GONE);
			textViewOpenAudio.setVisibility(View.GONE);
			tvDeviceId.setVisibility(View.GONE);
			editTextDeviceId.setVisibility(View.GONE);
			toggleButtonOpenDeviceId.setVisibility(View.GONE);
			textViewOpenDeviceId.setVisibility(View.GONE);
			
			editTextAllChannel.setVisibility(View.VISIBLE);			
			textAllChannel.setVisibility(View.VISIBLE);
			
			llMap.setVisibility(View.GONE);
			
			String gcmData01 = settingsInfo.getGcm();
			if(gcmData01 != null && gcmData01.equals("Y")){
				gcm.setVisibility(View.GONE);
				gcmbtn.setVisibility(View.GONE);			
			}else{
				if(NVRPushFunc && supportGCM.equalsIgnoreCase("Y")){
					gcm.setVisibility(View.GONE);
					gcmbtn.setVisibility(View.GONE);
				}else{
					gcm.setVisibility(View.GONE);
					gcmbtn.setVisibility(View.GONE);
				}
			}		
			tvMainStream.setVisibility(View.GONE);
			tbMainStream.setVisibility(View.GONE);

			editTextAllChannel.setEnabled(true);
			if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
				editTextDisplayPort.setText(sNVRDefDPort);
				editTextCmdPort.setText(sNVRDefCPort);
			}
			if(account.length() == 0){
			   editTextAcc.setText(sNVRDefAcc);
			}
			if(settingsInfo.getUserPassword() == null|| settingsInfo.getUserPassword().equals("")){
				editTextPwd.setText("");
			}
			if (bAdd == true) {
				editTextAcc.setText(sNVRDefAcc);
				editTextPwd.setText(sNVRDefPwd);
			}
			llUID.setVisibility(View.GONE);
			if(!bAdd){
				if(!bIsScanRtn){
					if(settingsInfo.getNVRUIDSelect() != null && settingsInfo.getNVRUIDSelect().equals("0")){
						rbUID.setChecked(true);
						rbServerIP.setChecked(false);
						llUIDInput.setVisibility(View.VISIBLE);
						llAddr.setVisibility(View.GONE);
						llPort.setVisibility(View.GONE);
						tvMainStream.setVisibility(View.GONE);
						tbMainStream.setVisibility(View.GONE);
						tbMainStream.setChecked(false);
						toggleButtonOpenAudio.setVisibility(View.GONE);
						textViewOpenAudio.setVisibility(View.GONE);
					}else{
						rbUID.setChecked(false);
						rbServerIP.setChecked(true);
						llUIDInput.setVisibility(View.GONE);
						llAddr.setVisibility(View.VISIBLE);
						llPort.setVisibility(View.VISIBLE);
						tvMainStream.setVisibility(View.GONE);
						tbMainStream.setVisibility(View.GONE);
						toggleButtonOpenAudio.setVisibility(View.VISIBLE);
						textViewOpenAudio.setVisibility(View.VISIBLE);
					}
				}
			}else{
				if(rbUID.isChecked()){
					llUIDInput.setVisibility(View.VISIBLE);
					llAddr.setVisibility(View.GONE);
					llPort.setVisibility(View.GONE);
					
				}else{
					llUIDInput.setVisibility(View.GONE);
					llAddr.setVisibility(View.VISIBLE);
					llPort.setVisibility(View.VISIBLE);
				}
			}
			if (settingsInfo.getUID() != null && !settingsInfo.getUID().equals("")) {
				editTextUID.setText(settingsInfo.getUID());
			}
			if(QRCodeValue != null && !QRCodeValue.equals("")){
				editTextUID.setText(QRCodeValue);
				QRCodeValue = "";
			}
			llGKChoice.setVisibility(View.GONE);
			llHttpPort.setVisibility(View.GONE);
			llPBPort.setVisibility(View.GONE);
			break;
		// 4G is always UID-only. It checks rbUID, shows the UID input, hides address and port, and
		// uses the IP camera channel count and ports.
		case R.id.radioButton4G:
			toggleButtonOpenAudio.setVisibility(View.GONE);
			textViewOpenAudio.setVisibility(View.GONE);

			tvDeviceId.setVisibility(View.GONE);
			editTextDeviceId.setVisibility(View.GONE);
			toggleButtonOpenDeviceId.setVisibility(View.GONE);
			textViewOpenDeviceId.setVisibility(View.GONE);

			editTextAllChannel.setVisibility(View.VISIBLE);
			textAllChannel.setVisibility(View.VISIBLE);
			gcm.setVisibility(View.GONE);
			gcmbtn.setVisibility(View.GONE);

			llMap.setVisibility(View.GONE);

			rbUID.setChecked(true);
			rbServerIP.setChecked(false);
			tvMainStream.setVisibility(View.GONE);
			tbMainStream.setVisibility(View.GONE);

			editTextAllChannel.setText(getResources().getString(R.string.default_chlipcame));
			editTextAllChannel.setEnabled(false);
			if (settingsInfo.getName().equals(null) || settingsInfo.getName().equals("")) {
				editTextDisplayPort.setText(sIPCameDefDPort);
				editTextCmdPort.setText(sIPCameDefCPort);
			}
			if (account.length() == 0) {
				editTextAcc.setText(sIPCameDefAcc);
			}
			// Unlike IP camera, the default password here needs a record with no stored name;
			// search data does not count.
			if (settingsInfo.getUserPassword() == null || settingsInfo.getUserPassword().equals("")) {
				if (settingsInfo.getName() == null || settingsInfo.getName().equals("")) {
					editTextPwd.setText(sIPCameDefPwd);
				}
			}
			if(QRCodeValue != null && !QRCodeValue.equals("")){
				editTextUID.setText(QRCodeValue);
				QRCodeValue = "";
			}

			llUID.setVisibility(View.GONE);
			llUIDInput.setVisibility(View.VISIBLE);
			llAddr.setVisibility(View.GONE);
			llPort.setVisibility(View.GONE);
			llGKChoice.setVisibility(View.GONE);
			llHttpPort.setVisibility(View.GONE);
			llPBPort.setVisibility(View.GONE);
			break;
		// DX DVR and any unmatched id show audio and an editable channel, use the DX DVR default
		// ports, and in add mode fill the shared default account with an empty password.
		default:
			toggleButtonOpenAudio.setVisibility(View.VISIBLE);
			textViewOpenAudio.setVisibility(View.VISIBLE);			
			
			tvDeviceId.setVisibility(View.GONE);
			editTextDeviceId.setVisibility(View.GONE);
			toggleButtonOpenDeviceId.setVisibility(View.GONE);
			textViewOpenDeviceId.setVisibility(View.GONE);
			
			editTextAllChannel.setVisibility(View.VISIBLE);
			textAllChannel.setVisibility(View.VISIBLE);

			editTextAllChannel.setEnabled(true);
			
			llMap.setVisibility(View.GONE);
			
			if(DXPushFunc && supportGCM.equalsIgnoreCase("Y")){
         		gcm.setVisibility(View.GONE);
         		gcmbtn.setVisibility(View.GONE);
         	}else{
         		gcm.setVisibility(View.GONE);
         		gcmbtn.setVisibility(View.GONE);
         	}
			
			tvMainStream.setVisibility(View.GONE);
   			tbMainStream.setVisibility(View.GONE);

			if (settingsInfo.getName().equals(null)	|| settingsInfo.getName().equals("")) {
				editTextDisplayPort.setText(sDXDVRDefDPort);
				editTextCmdPort.setText(sDXDVRDefCPort);
			}

			if (settingsInfo.getUserAccount() == null	|| settingsInfo.getUserAccount().equals("")) {
				editTextAcc.setText("");
			}
			if (settingsInfo.getUserPassword() == null	|| settingsInfo.getUserPassword().equals("")) {
				editTextPwd.setText("");
			}
			if (bAdd) {
				editTextAcc.setText(sDXDVRDefAcc);
				editTextPwd.setText("");
			}
			llUID.setVisibility(View.GONE);
			llUIDInput.setVisibility(View.GONE);
			llAddr.setVisibility(View.VISIBLE);
			llPort.setVisibility(View.VISIBLE);
			llGKChoice.setVisibility(View.GONE);
			llHttpPort.setVisibility(View.GONE);
			llPBPort.setVisibility(View.GONE);
			break;
		}
		// Cleared at the end so only the first switchType after a scan return takes the scan path.
		bIsScanRtn = false;
	}

	/**
	 * Copies the form into settingsInfo and returns true; any exception makes it return false,
	 * which the Save listener reports with the save_ng toast.
	 */
	private boolean saveData() {
		try {
			boolean save = true;
			// Starts at 5 so a form with no checked type button is saved as DX DVR.
			int type = 5;

			switch (rgTypes.getCheckedRadioButtonId()) {
			case R.id.radioButtonDVR48:
				type = 1;
				break;
			case R.id.radioButtonVehicle:
				type = 2;
				// Only types with an audio option write the audio flag, and a flag never set is
				// saved as "stop".
				if (sIsOnClinkOpenAudio == null) {
					sIsOnClinkOpenAudio = "stop";
				}
				settingsInfo.setIsClickAudio(sIsOnClinkOpenAudio);

				settingsInfo.setIsClickVehicleID(sIsOnClinkOpenDeviceId);
				if(toggleButtonOpenDeviceId.isChecked()){
					settingsInfo.setVehicleID(editTextDeviceId
							.getText().toString());
				}
				break;
			case R.id.radioButtonIPCamTI:
				type = 3;
				break;
			case R.id.radioButtonNVRTI:
				type = 4;
				if (sIsOnClinkOpenAudio == null) {
					sIsOnClinkOpenAudio = "stop";
				}
				
				// In UID mode, NVR, ccHDtv and dkdvr save audio as "stop" and uncheck the
				// main-stream toggle on screen.
				if(rbUID.isChecked()){
					tbMainStream.setChecked(false);
					sIsOnClinkOpenAudio = "stop";
				}
				settingsInfo.setIsClickAudio(sIsOnClinkOpenAudio);

				break;
			case R.id.radioButtonDX_DVR:
				type = 5;
				if (sIsOnClinkOpenAudio == null) {
					sIsOnClinkOpenAudio = "stop";
				}
				settingsInfo.setIsClickAudio(sIsOnClinkOpenAudio);
				Log.i("sIsOnClinkOpenAudio", sIsOnClinkOpenAudio);
				Log.i("sIsOnClinkOpenAudio settingsInfo",settingsInfo.getIsClickAudio());
				break;
			case R.id.radioButtonPC200TI:
				type = 6;
				if (sIsOnClinkOpenAudio == null) {
					sIsOnClinkOpenAudio = "stop";
				}
				settingsInfo.setIsClickAudio(sIsOnClinkOpenAudio);
				break;
			case R.id.radioButtonCloud:
				type = 7;
				break;
				
			case R.id.radioButtonLEXCard:
				type = 8;
				break;
			case R.id.radioButtonNK100:
				type = 9;
				break;
				
			case R.id.radioButtonccHDtv:
				type = 10;
				if (sIsOnClinkOpenAudio == null) {
					sIsOnClinkOpenAudio = "stop";
				}
				
				if(rbUID.isChecked()){
					tbMainStream.setChecked(false);
					sIsOnClinkOpenAudio = "stop";
				}
				settingsInfo.setIsClickAudio(sIsOnClinkOpenAudio);
				break;
			case R.id.radioButtonWinNVR:
				type = 11;
				break;
			case R.id.radioButton1648:
				type = 12;
				break;
			case R.id.radioButtondkdvr:
				type = 13;
				if (sIsOnClinkOpenAudio == null) {
					sIsOnClinkOpenAudio = "stop";
				}
				if(rbUID.isChecked()){
					tbMainStream.setChecked(false);
					sIsOnClinkOpenAudio = "stop";
				}
				settingsInfo.setIsClickAudio(sIsOnClinkOpenAudio);
				break;
			case R.id.radioButton4G:
				type = 14;
				break;
			}

			settingsInfo.setType(String.valueOf(type));
			// A name containing "IP" has every uppercase "P" changed to "p" before trimming; for
			// example "IPCam PTZ" becomes "IpCam pTZ".
			if(editTextName.getText().toString().indexOf("IP") >=0){
				String str = editTextName.getText().toString().replace("P","p");
				settingsInfo.setName(str.trim());
			}else{
				settingsInfo.setName(editTextName.getText().toString().trim());
			}
			// NVR, ccHDtv, dkdvr and 4G in UID mode store an empty IP; an IP camera in UID mode
			// keeps the typed address.
			if(rbUID.isChecked() && (rgTypes.getCheckedRadioButtonId() == R.id.radioButtonNVRTI || rgTypes.getCheckedRadioButtonId() == R.id.radioButtonccHDtv || rgTypes.getCheckedRadioButtonId() == R.id.radioButtondkdvr || rgTypes.getCheckedRadioButtonId() == R.id.radioButton4G))
			    settingsInfo.setIP("");
			else
			    settingsInfo.setIP(editTextIP.getText().toString().trim());
			settingsInfo.setPort(editTextDisplayPort.getText().toString().trim());
			// The command port is stored untrimmed, unlike the display port above.
			settingsInfo.setCmdPort(editTextCmdPort.getText()
					.toString());
			// An empty name saves an empty account and password whatever the fields hold.
			if(editTextName.getText().toString().equals("")){
				settingsInfo.setUserAccount("");
				settingsInfo.setUserPassword("");
			}else{
				settingsInfo.setUserAccount(editTextAcc.getText().toString().trim());
				settingsInfo.setUserPassword(editTextPwd.getText().toString());
			}
			// settingsInfo's type was set above, so nullAllChannel replaces an empty or "0"
			// channel with the default for the type being saved.
			nullAllChannel();
			settingsInfo.setSelectChannel(editTextAllChannel
					.getText().toString().trim());
			
			// DX DVR push: checked saves "Y"; unchecked and visible saves "N"; unchecked but
			// hidden also saves "Y".
			if(type==5){
				if (gcmbtn.isChecked()) {
					settingsInfo.setDXGcm("Y");
				} else {
					if(gcmbtn.getVisibility()==View.VISIBLE){
						settingsInfo.setDXGcm("N");
					}else{
						settingsInfo.setDXGcm("Y");
					}				
				}
			}else{
				// Other types save "Y" only when the push toggle is both checked and visible,
				// otherwise "N".
				if (gcmbtn.isChecked()) {
					if(gcmbtn.getVisibility()==View.VISIBLE){
						settingsInfo.setGcm("Y");
					}else{
						settingsInfo.setGcm("N");
					}					
				} else {
					settingsInfo.setGcm("N");
				}
			}
			// Non-empty MACs are joined with "@@"; for example {"", "aa", "bb"} becomes "aa@@bb".
			// An all-empty list leaves the stored value untouched.
			if(sMACAddress != null){
				String sTmp = "";				
				for(int i1=0;i1<sMACAddress.length;i1++){
					if(sTmp.equals("")){
						if(!sMACAddress[i1].equals("")){
							sTmp = sMACAddress[i1];
						}
					}else{
						if(!sMACAddress[i1].equals("")){
							sTmp = sTmp+"@@"+sMACAddress[i1];
						}
					}								
				}
				if(!sTmp.equals("")){
					settingsInfo.setNVRMACAddress(sTmp);
					Log.i("TAG","Pause sMACAddress:"+sTmp);
				}
			}
			// Main stream follows the display check from onCreate, not the toggle.
			if(canHWDecode){
				settingsInfo.setMainStream("Y");		
			}else{
				settingsInfo.setMainStream("N");
			}	
			//地圖
			if(rgMapTypes.getCheckedRadioButtonId() == R.id.rbBaiduMap){
				settingsInfo.setUseBaiduMap("Y");
			}else{
				settingsInfo.setUseBaiduMap("N");
			}
			
			// In UID mode the UID is trimmed and lower-cased, so " ABC1 " is stored as "abc1";
			// server-IP mode stores selection "1" and an empty UID.
			if(rbUID.isChecked()){
				settingsInfo.setNVRUIDSelect("0");
				settingsInfo.setUID(editTextUID.getText().toString().trim().toLowerCase());
			}else{
				settingsInfo.setNVRUIDSelect("1");
				settingsInfo.setUID("");
			}
			// For DVR48 the protocol probe runs on a new thread, and saveData does not wait for
			// it, so setIsRtsp on settingsInfo happens after this method returns. Every other type
			// stores "N" at once.
			if (type == 1) {
				Thread t = new Thread(new Runnable(){
					public void run() {
						// A device that answers the raw DVR48 handshake is marked "N" without the
						// HTTP probe.
						if(isDVR48()){
	        				Log.i("TAG"," DVR ~~~~");
	        				settingsInfo.setIsRtsp("N");
	        			}else{
	        				// Otherwise an HTTP capability request with the stored account and
	        				// password is tried; success stores "Y", failure stores an empty
	        				// value.
	        				if(ServerUtilities.AVTECHHttpAction("http://"+settingsInfo.getIP()+":"+settingsInfo.getPort()+"/cgi-bin/nobody/Capability.cgi", settingsInfo.getUserAccount(), settingsInfo.getUserPassword(), "action=get")){
	        					Log.i("TAG"," AVTECH ~~~~");        					
	        					settingsInfo.setIsRtsp("Y");
	        				}else{
	        					Log.i("TAG"," No DVR and AVTECH ~~~~");
	        					settingsInfo.setIsRtsp("");
	        				}
	        			}
				         
					}
				});
				t.start();
						
			}else{
				settingsInfo.setIsRtsp("N");
			}
			// The GK ports are written only for the GK choice; the vehicle choice keeps whatever
			// ports were stored before.
			if(rbVehicleChoice.isChecked()){
             settingsInfo.setVehicleGKSelect("V");			             
         }else{
             settingsInfo.setVehicleGKSelect("G");
             settingsInfo.setVehicleGKHttpPort(etHttpPort.getText().toString().trim());
             settingsInfo.setVehicleGKPBPort(etPBPort.getText().toString().trim());
         }
			return save;
		} catch (Exception e) {
			e.getStackTrace();
		}
		return false;
	}
	
	/**
	 * Opens a socket to the stored IP and port with a one-second connect timeout, sends the
	 * request built by GetVideoThread.InitRequest with the stored account and password, waits one
	 * second, then reads one byte if any has arrived. One byte means DVR48 and sets isRtsp to "N".
	 * A failed connect, a non-numeric port or any other exception returns false.
	 */
	private boolean isDVR48(){
		boolean isDVR48 = false;		
		byte[] oneByte = new byte[1];
		Socket clientSocket = new Socket();
    	try {
			clientSocket.connect(new InetSocketAddress(settingsInfo.getIP(), Integer.valueOf(settingsInfo.getPort())),1000);
			InputStream is = clientSocket.getInputStream();
    		OutputStream os = clientSocket.getOutputStream();
    		byte[] cmd = GetVideoThread.InitRequest(0, settingsInfo.getUserAccount(),settingsInfo.getUserPassword());
    		os.write(cmd);    		
    		try {
		    	Thread.sleep(1000);
		     } catch (InterruptedException e) {
			    e.printStackTrace();
		    }    		
    		// available() counts only bytes already received, so a reply arriving after the
    		// one-second sleep is treated as no reply.
    		if(is.available() > 0) {
    			int len = is.read(oneByte,0,1);
    			if(len == 1){
    				settingsInfo.setIsRtsp("N");
    				isDVR48 = true;
    			}
    		}
			// Input is shut down before close on the normal path; the catch below only closes the
			// socket.
			if(clientSocket != null){
				if(!clientSocket.isOutputShutdown() && !clientSocket.isInputShutdown()){
					clientSocket.shutdownInput();
				}
				if(!clientSocket.isClosed()){
					clientSocket.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try{
			if(clientSocket != null){
		  		   if(!clientSocket.isClosed()){
		  			   clientSocket.close();
		  		   }
		  	   }
		  }catch(Exception ee){
			   ee.printStackTrace();
		   }
		}
		return isDVR48;
	}

	/**
	 * Lowering bIsGetTUTKMACData makes the UID MAC thread's wait loops exit, and the shared live
	 * flag raised in onResume is cleared.
	 */
	@Override
	public void onPause() {
		bIsGetTUTKMACData = false;
		Util.bLiveIsRunningForTUTK = false;
		super.onPause();		
	}

	/**
	 * Fills the channel field with the default for settingsInfo's stored type when the field is
	 * empty or "0". Types 7, 12, 14 and any other code get "1". A non-numeric stored type throws
	 * NumberFormatException, which both callers catch.
	 */
	void nullAllChannel() {
		String sAllchannel = editTextAllChannel.getText().toString();
		if (sAllchannel.equals("") || sAllchannel.equals("0")) {
			switch (Integer.valueOf(settingsInfo.getType())) {
			case 1:
				editTextAllChannel
						.setText(this.getResources().getString(R.string.default_chldvr));
				break;
			case 2:
				editTextAllChannel.setText(this.getResources()
						.getString(R.string.default_chlvehicle));
				break;
			case 3:
				editTextAllChannel.setText(this.getResources()
						.getString(R.string.default_chlipcame));
			
				break;
			case 4:
				editTextAllChannel.setText(this.getResources().getString(R.string.default_chlnvr));
				break;
			case 5:
				editTextAllChannel.setText(this.getResources().getString(R.string.default_chldxdvr));
				break;
			case 6:
				editTextAllChannel.setText(this.getResources().getString(R.string.default_chlpc200));
				break;
			case 8:
				editTextAllChannel.setText(this.getResources().getString(R.string.default_chllexcard));
				break;
			case 9:
			    editTextAllChannel.setText(this.getResources().getString(R.string.default_chlnk100));
			    break;
			case 10:
				editTextAllChannel.setText(this.getResources().getString(R.string.default_chlcchdtv));
				break;
			case 11:
				editTextAllChannel.setText(this.getResources().getString(R.string.default_chlwinnvr));
				break;
			case 13:
				editTextAllChannel.setText(this.getResources().getString(R.string.default_chlnvr));
				break;
			default:
				editTextAllChannel.setText("1");
				break;
			}
		}
	}
	
	/**
	 * With server-IP mode or an empty UID, starts the MAC query over HTTP against the typed
	 * address, passing the display port separately.
	 */
	private void checkNVRPushFunc() {
		String URLAddress = "http://"+editTextIP.getText().toString().trim()+"/mac.cgi";
		if(rbUID != null && rbUID.isChecked() && editTextUID != null && !editTextUID.getText().toString().equals("")){
			if(!bIsGetTUTKMACData){
			}			
		}else{
			checkNVRPushFuncThread tt = new checkNVRPushFuncThread(URLAddress,editTextDisplayPort.getText().toString());
			tt.start();
		}         
	}
	
	/**
	 * Starts the DX push check only when both address and port are non-empty; DxPushCheckThread
	 * receives MsgHandler, whose message 2 handles a "Y" or other string result.
	 */
	private void checkDXPushFunc(String ip, String port) {
		if(ip != null && port != null && !ip.equals("") && !port.equals("") ){
			DxPushCheckThread tt = new DxPushCheckThread("http://cloudapi.example/cloudWeb/cloudAPIsAction.do",MsgHandler,ip,port);
			tt.start();
		}
	}
	
	/**
	 * Sends an HTTP/1.0 POST with an empty body over a plain socket and reads once, up to 512
	 * bytes. The returned text starts at the first '[', for example the JSON array after the
	 * headers of a small response. It returns "" when nothing arrives, no '[' appears or an
	 * exception is thrown.
	 */
	private String getNVRMACData(String URLData,String port){
		StringBuffer body  = new StringBuffer();
		try{
			String postdata = "";
			URL url = new URL(URLData);
			// The socket connects to the URL's host with the separate port argument, so any port
			// in the URL text is not used.
			Socket s = new Socket(url.getHost(),Integer.parseInt(port));
			// A read that gets no data within three seconds throws, and the method returns "".
			s.setSoTimeout(3000);		
			InputStream is = s.getInputStream();
			OutputStream os = s.getOutputStream();
			// The request headers are encoded as big5; the body is empty, so Content-Length is 0.
			os.write(("POST "+url.getPath()+" HTTP/1.0\r\n" +
	                   "Content-Type: application/x-www-form-urlencoded\r\n" +
	                   "Host: "+url.getHost()+"\r\n" +
	                   "Content-Length: "+postdata.length()+"\r\n" +
	                   "\r\n" +
	                   postdata)
	            .getBytes("big5"));//encoding
			os.flush();	
			byte[] buffer = new byte[512];
			// Only this one read is parsed; response bytes arriving later, or beyond 512, are not
			// read.
			int len = is.read(buffer);
			if(len > 0){
				byte[] tmp = new byte[512];
				boolean startCap = false;
				int jj = 0;
				// keep everything from the first '[' on
				for(int i=0;i<len;i++){
					if(buffer[i] == 0x5B){
						startCap = true;
					}
					if(startCap){
						tmp[jj] = buffer[i];
						jj++;
					}
				}
				// Copies exactly jj captured bytes so the UTF-8 decode sees no trailing zero bytes
				// from the 512-byte buffer.
				byte[] tmp01 = new byte[jj];
				for(int i=0;i<jj;i++){
					tmp01[i] = tmp[i];
				}
				body.append(new String(tmp01,"UTF-8"));		
			}						
		}catch(Exception e){
			e.printStackTrace();
			Log.e("TAG","Abc:"+e.getMessage());
		}
		return body.toString();
	}
	
	/**
	 * Runs the HTTP MAC query off the main thread. It parses the reply as a JSON array of objects
	 * with an "address" key, stores "" for blank or all-zero addresses, and treats any real
	 * address as push support. On success it sets NVRPushFunc and sends message 1 so switchType
	 * reruns on the main thread.
	 */
	private class checkNVRPushFuncThread extends Thread{
		String uu = "";
		String port = "";
		public checkNVRPushFuncThread(String u,String p){
			uu = u;
			port = p;
		}
		@Override
		public void run() {
			boolean NVRNewFW = false;
			String data = getNVRMACData(uu,port);
			try{
				// A reply that is not a JSON array, or an entry without "address", throws and
				// leaves NVRNewFW false.
				JSONArray mac = new JSONArray(data);
				sMACAddress = new String[mac.length()];
				for(int i=0;i<mac.length();i++){
					if(mac.getJSONObject(i).getString("address").equals("") || mac.getJSONObject(i).getString("address").equals("00:00:00:00:00:00")){
						sMACAddress[i] = "";
					}else{
						NVRNewFW = true;
						sMACAddress[i] = mac.getJSONObject(i).getString("address");
					}		
				}				
			}catch(Exception e){
				NVRNewFW = false;
			}
			
			if(NVRNewFW){
         		NVRPushFunc = true;
				Message msg = new Message();
				msg.what = 1;
				msg.obj = "";
				MsgHandler.sendMessage(msg);
         	}else{
         		NVRPushFunc = false;
         	}
		}		
	}
	
	/**
	 * Queries the MAC list through a TUTKClient started with the given UID instead of over HTTP.
	 * It waits for the client's video thread, requests the MAC data and parses it like the HTTP
	 * path. The finally block stops the client and lowers bIsGetTUTKMACData whether or not the
	 * query worked.
	 */
	private class checkTUTKUIDNVRPushFuncThread extends Thread{
		String uid = "";
		public checkTUTKUIDNVRPushFuncThread(String u){
			uid = u;
		}
		@Override
		public void run() {
			boolean NVRNewFW = false;
			TUTKClient client = new TUTKClient();
			client.setsGetMACData("S");
			// Start arguments are passed as they stand; only the UID comes from this thread.
			client.start(uid,0,false,"","","2",1,"",false,null,0,null);
			try{
				// Polls every 5 ms until the client's video thread runs; onPause ends the wait by
				// lowering bIsGetTUTKMACData.
				while(bIsGetTUTKMACData && !client.getIsRunVideoThread()){
					Thread.sleep(5);
				}
				// If the wait ended because the flag was lowered, no query is made and push
				// support stays false.
				if(bIsGetTUTKMACData){
					HashMap<String, Object> hDatas = getTUTKMACData(client);
					if(hDatas != null){
						byte[] bDd = (byte[])hDatas.get("DATA");
						// The returned bytes are decoded with the platform default charset and
						// trimmed before JSON parsing.
						String sDD = new String(bDd);
						JSONArray mac = new JSONArray(sDD.trim());
						sMACAddress = new String[mac.length()];
						for(int i=0;i<mac.length();i++){
							if(mac.getJSONObject(i).getString("address").equals("") || mac.getJSONObject(i).getString("address").equals("00:00:00:00:00:00")){
								sMACAddress[i] = "";
							}else{
								NVRNewFW = true;
								sMACAddress[i] = mac.getJSONObject(i).getString("address");
							}		
						}						
					}
				}else{
					Log.i("TAG","GCM 04");
				}
				
			}catch(Exception e){
				NVRNewFW = false;				
			}finally{
				// Runs on every exit, so a later query starts with the flag lowered and no client
				// left running.
				client.setThreadStop();
				bIsGetTUTKMACData = false;
			}
			if(NVRNewFW){
         		NVRPushFunc = true;         		
				Message msg = new Message();
				msg.what = 1;
				msg.obj = "";
				MsgHandler.sendMessage(msg);
         	}else{
         		NVRPushFunc = false;
         	}
		}		
		/**
		 * Sets the client's state to "S", then polls every 3 ms until it changes or the flag is
		 * lowered. Only state "F" returns the client's MAC data; any other outcome returns null,
		 * which the caller treats as no data.
		 */
		private HashMap<String, Object> getTUTKMACData(TUTKClient c){
			HashMap<String, Object> hDatas = null;			
			c.setsGetMACData("S");
			// wait until the client reports a result or the request is cancelled
			while(bIsGetTUTKMACData && c.getsGetMACData().equals("S")){
				try {
					Thread.sleep(3);
				} catch (Exception e) {
				}
			}
			if(c.getsGetMACData().equals("F")){
				hDatas = c.getMACData();
			}		
			return hDatas;
		}
	}
	
	/**
	 * Created as a field initializer while the activity is built on the main thread, so its
	 * messages run on the main thread and may touch views. Message 1 reruns switchType after a MAC
	 * query, 2 carries the DX push answer, 99 carries the push-support flag; any other what value
	 * is ignored.
	 */
	private Handler MsgHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				switchType();
				break;
			// A string equal to "Y" in any case marks DX push as available and checks the push
			// toggle before switchType lays out the form.
			case 2:
				String dxpush = (String)msg.obj;
				if(dxpush.equalsIgnoreCase("Y")){
					DXPushFunc = true;
				}else{
					DXPushFunc = false;
				}
				if(DXPushFunc ){
					gcmbtn.setChecked(true);
				}
				switchType();
				break;
			// Replaces supportGCM with the message's string, then rerenders so the NVR, dkdvr and
			// default cases see the new value.
			case 99:
				supportGCM = (String)msg.obj;
				switchType();
				break;
			}
			
		}
	};	

}
