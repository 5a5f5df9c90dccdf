package com.gartalix.mirutoru;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageButton;
import com.gartalix.mirutoru.util.SaveSetData;
import com.gartalix.mirutoru.util.Util;
import com.gartalix.mirutoru.util.WinNVR_Data;
import java.util.List;
import java.util.Map;

/**
 * Live view screen. onResume either rebuilds the saved window slots when bLongClick is set, or
 * reloads the channels on an ordinary resume.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {
    /**
     * Static, so it outlives this instance. onResume clears it only after a restore completes
     * without an exception.
     */
    static boolean bLongClick = false;
    /**
     * Static view number, starting at 1. onResume accepts 1, 2, 5, 6 for four-window pages and 1
     * to 3, 5 to 7, 9 to 11 for nine-window pages.
     */
    static int currImageViewIdx = 1;
    /**
     * True only while onResume runs. It is set before super.onResume and cleared as the last step.
     */
    boolean isReseumetShowBtn;
    SaveSetData saveSetData;
    SettingsInfo settingsInfo;
    ImageButton tbRec;
    boolean channelSpinner = false;
    /**
     * Parsed with Integer.valueOf in onResume, so it must stay a decimal number string. "99" maps
     * to the first nine-window page.
     */
    String m_strChannelType= "99";
    /**
     * Only ever replaced by a non-null device name, so it is never null.
     */
    String m_strName = "";
    /**
     * onResume clears isOnCreate at its end, so only the first resume after it is set skips
     * resetChannels.
     */
    boolean isOnCreate, isLandscapeMode;
    private boolean isPort;
    /**
     * Must be assigned before the first onResume, which posts connServGetMenuCategroyData on it.
     */
    Handler mhandler01;
    private Runnable connServGetMenuCategroyData;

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

}
