package com.gartalix.mirutoru;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.gartalix.mirutoru.util.Util;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Playback query screen. It collects date, time range, device, channel and record type, then turns
 * each device family's search result into one list of playback entries. Msg01Handler receives
 * those results keyed by msg.what.
 */
public class playBackQuery  extends Activity {
    private TextView tip;
    private int time;

    Button btnDate = null;
    Button btnTimeStart = null;
    Button btnTimeEnd = null;

    Spinner spnDeviceName = null;
    Spinner spnDeviceChannel = null;
    Spinner spnRecordType = null;
    Spinner spnVehicleName = null;
    ArrayAdapter<String> araVehicleName = null;

    ArrayList<HashMap<String, String>> DeviceNameDatas = null;
    ArrayList<Map<String, String>> VehicleDatas = null;
    List<String> listVehicleName = null;


    ProgressDialog progdialog = null;
    LinearLayout llQuery1 = null;
    LinearLayout llQuery2 = null;

    ListView listView = null;
    private ArrayList<HashMap<String, Object>> playBackDataList = new ArrayList<HashMap<String, Object>>();
    ViewAdapter vadapter = null;


    boolean isListPic = false;

    /**
     * Set to 0 before each alarm is shown.
     */
    private int currStatus = 0;

    Handler mhandler01 = new Handler();
    ArrayList<HashMap<String, String>> alarmDatas = new ArrayList<HashMap<String, String>>();

    /**
     * -1 means no alarm has been shown yet. It otherwise indexes alarmDatas.
     */
    int currDisplayPos = -1;
    boolean pushMsgIsRunning = false;

    ArrayList<HashMap<String, Object>> aryNVRPlayBackDataList = new ArrayList<HashMap<String, Object>>();
    ArrayList<HashMap<String, Object>> ary3GNVRPlayBackDataList = new ArrayList<HashMap<String, Object>>();

    QueryNVRVideoDocThread loadNVRDocThread = null;
    QueryDXDVRVideoDocThread loadDVRDocThread = null;

    String selectVehicleID = "";
    /**
     * "-1" selects every record type in case 4.
     */
    String selectVehicleRecType = "";

    final String P_19810 = "19810";

    private int WindowsChoice = -1;
    private String WindowsChoiceStartEnd = "";
    private int fourWindowBaseChannel = 0;
    /**
     * Overwritten by the PLAYBACK_PORT value received in case 3.
     */
    private String WinNVR_PlayBack_Port = "19810";

    boolean isWinNVR_Query = false;

    /**
     * Cleared after the first device list fills the spinner in case 7.
     */
    boolean isFristLoad = true;

    /**
     * monthOfYear is zero-based, so 1 is added. Month and day are padded to two digits, e.g. month
     * index 0 becomes "01" and day 5 becomes "05". The fixed substring offsets in case 8 rely on
     * this.
     */
    private DatePickerDialog.OnDateSetListener datePicDlgonDateSelis = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String Year = String.valueOf(year);
            String month = String.valueOf(monthOfYear + 1);
            String day = String.valueOf(dayOfMonth);
            if (month.length() == 1) month = "0" + month;
            if (day.length() == 1) day = "0" + day;

            btnDate.setText(Year + "-" + month + "-" + day);
        }
    };

    /**
     * Hour and minute are padded to two digits, e.g. 7:5 becomes "07:05". Case 8 slices this text
     * at fixed offsets.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListenerStart = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String Hour = String.valueOf(hourOfDay);
            String Min = String.valueOf(minute);
            if (Hour.length() == 1) Hour = "0" + Hour;
            if (Min.length() == 1) Min = "0" + Min;
            btnTimeStart.setText(Hour + ":" + Min);
        }
    };

    private TimePickerDialog.OnTimeSetListener mTimeSetListenerEnd = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String Hour = String.valueOf(hourOfDay);
            String Min = String.valueOf(minute);
            if (Hour.length() == 1) Hour = "0" + Hour;
            if (Min.length() == 1) Min = "0" + Min;
            btnTimeEnd.setText(Hour + ":" + Min);
        }
    };

    /**
     * Alarm ticker that reposts itself every 2000 ms whatever happens in the body. Only while
     * pushMsgIsRunning is false does it reload alarms and show the next one.
     */
    private Runnable connServGetMenuCategroyData = new Runnable() {
        @Override
        public void run() {

            if (!pushMsgIsRunning) {
                Util.initAlarmListData(playBackQuery.this, alarmDatas);
                if (alarmDatas.size() > 0) {
                    pushMsgIsRunning = true;

                    // Round robin over the alarms, where -1 means nothing shown yet. The ">=" also
                    // wraps to 0 when a reload shrank the list below the old position.
                    if (currDisplayPos == -1) {
                        currDisplayPos = 0;
                    } else {
                        if (currDisplayPos >= (alarmDatas.size() - 1)) {
                            currDisplayPos = 0;
                        } else {
                            currDisplayPos++;
                        }
                    }

                    HashMap<String, String> tmp = alarmDatas.get(currDisplayPos);

                    // For DEVICE_TYPE "16" the vehicle id is added to the text. For EVENTNUM 191
                    // or 192 the location is also appended to the reason.
                    if (tmp.get("DEVICE_TYPE").equals("16")) {
                        String reason = tmp.get("REASON");
                        if (tmp.get("EVENTNUM").equals("191") || tmp.get("EVENTNUM").equals("192")) {
                            reason += " " + tmp.get("LOCATION");
                        }
                        // An empty CHANNEL counts as 0 and is shown one-based, so "2" displays as
                        // "CH 3". A non-numeric value throws NumberFormatException.
                        tip.setText(getResources().getString(R.string.host) + ": " + tmp.get("NAME") + ", " + getResources().getString(R.string.PlayBackAlarmEventTimeTitle) + " " + tmp.get("TIME") + "," + "CH " + ((Integer.valueOf(tmp.get("CHANNEL").equals("") ? "0" : tmp.get("CHANNEL"))) + 1) + " " + "\n" + getResources().getString(R.string.text_vehicle01) + tmp.get("DEVICE_ID") + "," + getResources().getString(R.string.PlayBackAlarmReasonTitle) + " " + reason);
                    } else {
                        tip.setText(getResources().getString(R.string.host) + ": " + tmp.get("NAME") + ", " + getResources().getString(R.string.PlayBackAlarmEventTimeTitle) + " " + tmp.get("TIME") + "," + "CH " + ((Integer.valueOf(tmp.get("CHANNEL").equals("") ? "0" : tmp.get("CHANNEL"))) + 1) + " " + "\n" + getResources().getString(R.string.PlayBackAlarmReasonTitle) + " " + tmp.get("REASON"));
                    }


                    // currStatus and time are set before moveTip is called.
                    currStatus = 0;
                    time = 1000;
                    moveTip(0, 68, 0, 0);
                }
            }

            mhandler01.postDelayed(connServGetMenuCategroyData, 2000);
            System.gc();
        }
    };

    /**
     * Created without a Looper argument, so it runs on the thread that built the activity. The UI
     * updates in each case rely on that.
     */
    private Handler Msg01Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1: {

                    // Each result dismisses and nulls the progress dialog first. A later message
                    // then finds null and does not dismiss it twice.
                    if (progdialog != null) {
                        progdialog.dismiss();
                        progdialog = null;
                    }

                    HashMap<String, ?> tmp01 = (HashMap<String, ?>) msg.obj;
                    if (tmp01.get("LOGINFLAG").equals("Y"))
                    {
                        ArrayList<HashMap<String, String>> playBackDoc = (ArrayList<HashMap<String, String>>) tmp01.get("DATA");

                        if (playBackDoc.size() > 0) {
                            playBackDataList.clear();
                            // Connection details come from DeviceNameDatas at the selected spinner
                            // position, so that position must index the list. Every row gets its
                            // own copy of the details.
                            HashMap<String, String> tmpB1 = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
                            String ipaddress = tmpB1.get("IPADDRESS");
                            String streamport = tmpB1.get("STREAMPORT");
                            String account = tmpB1.get("ACCOUNT");
                            String passwd = tmpB1.get("PASSWORD");
                            String isAudio = tmpB1.get("ISAUDIO");

                            for (int i = 0; i < playBackDoc.size(); i++) {
                                HashMap<String, String> docs = playBackDoc.get(i);
                                HashMap<String, Object> tmp = new HashMap<String, Object>();

                                String tmpFileName = docs.get("FileName");

                                // The record type comes from a marker in the file name. The first
                                // match in the order R, A, M, H wins, and a name with no marker
                                // gets "".
                                if (tmpFileName.contains("[R]")) {
                                    tmp.put("TYPE", "R");
                                } else if (tmpFileName.contains("[A]")) {
                                    tmp.put("TYPE", "A");
                                } else if (tmpFileName.contains("[M]")) {
                                    tmp.put("TYPE", "M");
                                } else if (tmpFileName.contains("[H]")) {
                                    tmp.put("TYPE", "H");
                                } else {
                                    tmp.put("TYPE", "");
                                }

                                tmp.put("DEVICETYPE", "5");
                                tmp.put("STARTTIME", docs.get("BeginTime"));
                                tmp.put("ENDTIME", docs.get("EndTime"));
                                tmp.put("CHANNEL", String.valueOf(spnDeviceChannel.getSelectedItemPosition()));
                                tmp.put("BeginTime", docs.get("BeginTime"));
                                tmp.put("EndTime", docs.get("EndTime"));
                                tmp.put("FileLength", docs.get("FileLength"));
                                tmp.put("FileName", docs.get("FileName"));
                                tmp.put("IPADDRESS", ipaddress);
                                tmp.put("STREAMPORT", streamport);
                                tmp.put("ACCOUNT", account);
                                tmp.put("PASSWORD", passwd);
                                tmp.put("ISAUDIO", isAudio);
                                playBackDataList.add(tmp);
                            }


                            vadapter.setTextList(playBackDataList);
                            listView.setAdapter(vadapter);
                            vadapter.notifyDataSetChanged();

                            // The query form shrinks to 0x0 and the result list fills the parent
                            // (-1 is MATCH_PARENT). isListPic marks that the list is now showing.
                            LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);
                            LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(-1, -1);

                            llQuery1.setLayoutParams(D1);
                            llQuery2.setLayoutParams(D2);

                            isListPic = true;

                            // A result of exactly 64 entries adds the tab_playback_RecordMsg toast
                            // on top of the list.
                            if(playBackDataList.size() == 64){
                                Toast.makeText(playBackQuery.this, getResources().getString(R.string.tab_playback_RecordMsg), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg02), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg01), Toast.LENGTH_LONG).show();
                    }
                    // Cleared after the result arrives so another DVR query thread can be started.
                    loadDVRDocThread = null;

                    break;
                }
                case 2: {
                    if (progdialog != null) {
                        progdialog.dismiss();
                        progdialog = null;
                    }

                    if (aryNVRPlayBackDataList.size() > 0) {
                        playBackDataList.clear();
                        HashMap<String, String> tmpB1 = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
                        String ipaddress = tmpB1.get("IPADDRESS");
                        String streamport = tmpB1.get("STREAMPORT");
                        String account = tmpB1.get("ACCOUNT");
                        String passwd = tmpB1.get("PASSWORD");
                        String isAudio = tmpB1.get("ISAUDIO");

                        for (int i = 0; i < aryNVRPlayBackDataList.size(); i++) {
                            HashMap<String, Object> docs = aryNVRPlayBackDataList.get(i);
                            HashMap<String, Object> tmp = new HashMap<String, Object>();

                            tmp.put("DEVICETYPE", "4");
                            tmp.put("TYPE", (String) docs.get("TYPE"));
                            String strTmp01 = (String) docs.get("START");
                            // Keeps "YYYY-MM-DD" and "HH:MM:SS" and drops the character at index
                            // 10. START and END must have at least 19 characters, or substring
                            // throws.
                            strTmp01 = strTmp01.substring(0, 10) + " " + strTmp01.substring(11, 19);
                            String strTmp02 = (String) docs.get("END");
                            strTmp02 = strTmp02.substring(0, 10) + " " + strTmp02.substring(11, 19);

                            tmp.put("STARTTIME", strTmp01);
                            tmp.put("ENDTIME", strTmp02);

                            tmp.put("CHANNEL", String.valueOf(spnDeviceChannel.getSelectedItemPosition()));
                            tmp.put("BeginTime", strTmp01);
                            tmp.put("EndTime", strTmp02);

                            tmp.put("IPADDRESS", ipaddress);
                            tmp.put("STREAMPORT", streamport);
                            tmp.put("ACCOUNT", account);
                            tmp.put("PASSWORD", passwd);
                            tmp.put("ISAUDIO", isAudio);
                            // An entry whose "BSTART" byte array is present is retagged from "4"
                            // to "11". A failed cast is swallowed and the entry is still added.
                            try {
                                tmp.put("BSTARTTIME", (byte[]) docs.get("BSTART"));
                                tmp.put("BENDTIME", (byte[]) docs.get("BEND"));

                                if (docs.get("BSTART") != null) {
                                    tmp.put("DEVICETYPE", "11");
                                }
                            } catch (Exception ee) {
                            }
                            playBackDataList.add(tmp);
                        }
                        vadapter.setTextList(playBackDataList);
                        listView.setAdapter(vadapter);
                        vadapter.notifyDataSetChanged();

                        LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);
                        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(-1, -1);

                        llQuery1.setLayoutParams(D1);
                        llQuery2.setLayoutParams(D2);

                        isListPic = true;
                    } else {
                        Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg02), Toast.LENGTH_LONG).show();
                    }
                    // Cleared so another NVR query thread can be started.
                    loadNVRDocThread = null;
                    break;
                }
                case 3: {
                    if (progdialog != null) {
                        progdialog.dismiss();
                        progdialog = null;
                    }

                    HashMap<String, Object> tt01 = (HashMap<String, Object>) msg.obj;


                    // Replaces the default port with the one the result reports.
                    WinNVR_PlayBack_Port = (String) tt01.get("PLAYBACK_PORT");

                    VehicleDatas = (ArrayList<Map<String, String>>) tt01.get("LIST");

                    listVehicleName = new ArrayList<String>();

                    // With no LIST the spinner keeps its old adapter, while listVehicleName is
                    // already empty.
                    if (VehicleDatas != null) {
                        for (int i = 0; i < VehicleDatas.size(); i++) {
                            HashMap<String, String> datas = (HashMap<String, String>) VehicleDatas.get(i);

                            // Prefix from the zero-based index: 0 gives "001" and 10 gives "011".
                            // From index 100 on the prefix is empty.
                            String nn = "";
                            if (i < 10) {
                                nn = "00" + String.valueOf(i + 1);
                            } else if (i < 100 && i >= 10) {
                                nn = "0" + String.valueOf(i + 1);
                            }

                            String n1 = "";

                            // A one-digit channel number is padded, so "3" becomes "03". The label
                            // then reads like "001:[name-03]".
                            if (datas.get("CH_NUMBER").trim().length() == 1) {
                                n1 = "0" + datas.get("CH_NUMBER").trim();
                            } else {
                                n1 = datas.get("CH_NUMBER").trim();
                            }
                            listVehicleName.add(nn + ":" + "[" + datas.get("DEVICENAME") + "-" + n1 + "]");
                        }

                        araVehicleName = new ArrayAdapter<String>(playBackQuery.this, R.layout.small_spin_text_size, listVehicleName);
                        araVehicleName.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spnVehicleName.setAdapter(araVehicleName);

                        // The first vehicle is selected and its DEVICEID is stored for later
                        // queries and the case 8 id check.
                        if (listVehicleName.size() > 0) {
                            spnVehicleName.setSelection(0);

                            HashMap<String, String> datas = (HashMap<String, String>) VehicleDatas.get(0);
                            selectVehicleID = datas.get("DEVICEID");

                            Log.i("TAG", "001 selectVehicleID:" + selectVehicleID + ",REC_INDEX:" + datas.get("REC_INDEX"));
                        }
                    }


                    break;
                }
                case 4: {
                    if (progdialog != null) {
                        progdialog.dismiss();
                        progdialog = null;
                    }

                    String pbList = (String) msg.obj;
                    // A null or empty reply exits before playBackDataList is cleared, so the
                    // earlier list stays.
                    if (pbList == null || pbList.equals("")) {
                        Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg02), Toast.LENGTH_LONG).show();
                        break;
                    }

                    try {
                        playBackDataList.clear();

                        JSONObject jsonObj = new JSONObject(pbList);
                        JSONArray ary = jsonObj.getJSONArray("items");
                        String count = jsonObj.getString("count");

                        Log.i("TAG", "count:" + count);


                        if (ary.length() > 0) {
                            HashMap<String, String> tmpB1 = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
                            String ipaddress = tmpB1.get("IPADDRESS");
                            String streamport = tmpB1.get("STREAMPORT");
                            String account = tmpB1.get("ACCOUNT");
                            String passwd = tmpB1.get("PASSWORD");
                            String isAudio = tmpB1.get("ISAUDIO");

                            for (int i = 0; i < ary.length(); i++) {
                                JSONObject j1 = (JSONObject) ary.get(i);
                                String begintime = j1.getString("begintime");
                                String endtime = j1.getString("endtime");
                                String rectype = j1.getString("rectype");


                                // selectVehicleRecType "-1" keeps every record. Any other value
                                // keeps only records whose rectype matches it exactly.
                                if (selectVehicleRecType.equalsIgnoreCase("-1") || selectVehicleRecType.equals(rectype)) {
                                    HashMap<String, Object> tmp = new HashMap<String, Object>();
                                    tmp.put("DEVICETYPE", "6");
                                    tmp.put("TYPE", rectype);
                                    tmp.put("VEHICLETYPE", "0");
                                    tmp.put("STARTTIME", begintime);
                                    tmp.put("ENDTIME", endtime);
                                    tmp.put("CHANNEL", String.valueOf(spnDeviceChannel.getSelectedItemPosition()));
                                    tmp.put("BeginTime", begintime);
                                    tmp.put("EndTime", endtime);
                                    tmp.put("IPADDRESS", ipaddress);
                                    tmp.put("STREAMPORT", streamport);
                                    tmp.put("ACCOUNT", account);
                                    tmp.put("PASSWORD", passwd);
                                    tmp.put("ISAUDIO", isAudio);
                                    playBackDataList.add(tmp);
                                }
                            }

                            if (playBackDataList.size() > 0) {
                                vadapter.setTextList(playBackDataList);
                                listView.setAdapter(vadapter);
                                vadapter.notifyDataSetChanged();

                                LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);
                                LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(-1, -1);

                                llQuery1.setLayoutParams(D1);
                                llQuery2.setLayoutParams(D2);

                                isListPic = true;
                            } else {
                                Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg02), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg02), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 6: {
                    if (progdialog != null) {
                        progdialog.dismiss();
                        progdialog = null;
                    }

                    if (ary3GNVRPlayBackDataList.size() > 0) {
                        playBackDataList.clear();
                        HashMap<String, String> tmpB1 = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
                        String ipaddress = tmpB1.get("IPADDRESS");
                        // The 3G NVR path always uses port "19810" and channel "0". It ignores the
                        // device's STREAMPORT and the channel spinner.
                        String streamport = "19810";
                        String account = tmpB1.get("ACCOUNT");
                        String passwd = tmpB1.get("PASSWORD");
                        String isAudio = tmpB1.get("ISAUDIO");

                        for (int i = 0; i < ary3GNVRPlayBackDataList.size(); i++) {
                            HashMap<String, Object> docs = ary3GNVRPlayBackDataList.get(i);
                            HashMap<String, Object> tmp = new HashMap<String, Object>();

                            tmp.put("DEVICETYPE", "6");
                            tmp.put("TYPE", (String) docs.get("TYPE"));
                            tmp.put("VEHICLETYPE", "1");

                            tmp.put("STARTTIME", (String) docs.get("STIME"));
                            tmp.put("ENDTIME", (String) docs.get("ETIME"));
                            tmp.put("CHANNEL", "0");

                            tmp.put("BeginTime", (String) docs.get("STIME"));
                            tmp.put("EndTime", (String) docs.get("ETIME"));
                            tmp.put("S_MAIN_INDEX_T", (byte[]) docs.get("S_MAIN_INDEX_T"));
                            tmp.put("E_MAIN_INDEX_T", (byte[]) docs.get("E_MAIN_INDEX_T"));
                            tmp.put("IPADDRESS", ipaddress);
                            tmp.put("STREAMPORT", streamport);
                            tmp.put("ACCOUNT", account);
                            tmp.put("PASSWORD", passwd);
                            tmp.put("ISAUDIO", isAudio);
                            playBackDataList.add(tmp);
                        }

                        Log.i("TAG", "playBackDataList.size():" + playBackDataList.size());
                        vadapter.setTextList(playBackDataList);
                        listView.setAdapter(vadapter);
                        vadapter.notifyDataSetChanged();

                        LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);
                        LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(-1, -1);

                        llQuery1.setLayoutParams(D1);
                        llQuery2.setLayoutParams(D2);

                        isListPic = true;
                    } else {
                        Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg02), Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                case 7: {
                    if (progdialog != null) {
                        progdialog.dismiss();
                        progdialog = null;
                    }

                    String deviceList = (String) msg.obj;

                    // An exception partway through the array is swallowed. The entries parsed
                    // before it stay in VehicleDatas and listVehicleName.
                    try {
                        JSONArray jsonAry = new JSONArray(deviceList);

                        VehicleDatas = new ArrayList<Map<String, String>>();
                        listVehicleName = new ArrayList<String>();
                        Log.i("TAG", "SSS223:" + jsonAry.length());
                        for (int i = 0; i < jsonAry.length(); i++) {
                            JSONObject j1 = (JSONObject) jsonAry.get(i);

                            HashMap<String, String> tmp = new HashMap<String, String>();
                            tmp.put("DEVICEID", j1.getString("deviceId"));
                            tmp.put("VEHICLEID", j1.getString("vehicleId"));
                            VehicleDatas.add(tmp);

                            listVehicleName.add(j1.getString("deviceId"));
                        }
                    } catch (Exception ex) {
                    }

                    if (VehicleDatas != null && VehicleDatas.size() > 0) {
                        araVehicleName = new ArrayAdapter<String>(playBackQuery.this, R.layout.small_spin_text_size, listVehicleName);
                        araVehicleName.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spnVehicleName.setAdapter(araVehicleName);


                        // The spinner is reset to the first device only on the first load. Later
                        // lists keep whatever position the new adapter gives.
                        if (isFristLoad) {
                            if (listVehicleName.size() > 0) {
                                spnVehicleName.setSelection(0);
                                String selectVehicleID = listVehicleName.get(0);

                                Log.i("TAG", "001 selectVehicleID:" + selectVehicleID);

                                isFristLoad = false;
                            }
                        }
                    }

                    break;
                }
                case 8: {
                    if (progdialog != null) {
                        progdialog.dismiss();
                        progdialog = null;
                    }

                    String devicePBList = (String) msg.obj;

                    // A parse error here is only printed. playBackDataList may already be cleared,
                    // while the query view stays visible.
                    try {
                        JSONObject json = new JSONObject(devicePBList);

                        String deviceid = json.getString("deviceId");
                        boolean bHasData = json.getBoolean("hasData");

                        playBackDataList.clear();
                        // The reply is used only when it belongs to the vehicle currently selected
                        // and reports data. Otherwise the list stays cleared and the no-data toast
                        // is shown.
                        if (selectVehicleID.equalsIgnoreCase(deviceid) && bHasData) {
                            HashMap<String, String> tmpB1 = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
                            String ipaddress = tmpB1.get("IPADDRESS");
                            String pbport = tmpB1.get("PBPORT");
                            String account = tmpB1.get("ACCOUNT");
                            String passwd = tmpB1.get("PASSWORD");
                            String channel = String.valueOf(spnDeviceChannel.getSelectedItemPosition());

                            // These substring offsets need the zero-padded "YYYY-MM-DD" text
                            // written by datePicDlgonDateSelis.
                            String strdate = btnDate.getText().toString();
                            String sDate = strdate.substring(0, 4) + "-" + strdate.substring(5, 7) + "-" + strdate.substring(8, 10);

                            JSONArray ja = json.getJSONArray("data");

                            // These offsets need the zero-padded "HH:MM" text written by the time
                            // listeners. Unpadded text would shift the slices or throw.
                            int startHH = Integer.parseInt(btnTimeStart.getText().toString().substring(0, 2));
                            int startMM = Integer.parseInt(btnTimeStart.getText().toString().substring(3, 5));
                            int endHH = Integer.parseInt(btnTimeEnd.getText().toString().substring(0, 2));
                            int endMM = Integer.parseInt(btnTimeEnd.getText().toString().substring(3, 5));

                            if (ja.length() > 0) {
                                int tmpMin = 0;
                                boolean isFrist = true;
                                String startTime = "";
                                int jaHourIndex01 = 0;
                                int iRaw = 0;
                                // Collapses the per-minute "raw" values into playback segments. A
                                // segment is a run of equal non-zero values; a zero ends a run
                                // without starting a new one. Example: range 08:00–08:05 and hour
                                // 8 raw [0,1,1,2,2,0,...]. Minute 1 opens 08:01:00. Minute 3
                                // closes 08:02:59 as type R and opens 08:03:00. Minute 5 closes
                                // 08:04:59 as type A. Minute 6 is out of range, so nothing is left
                                // open.
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject ja1 = (JSONObject) ja.get(i);
                                    int jaHourIndex = ja1.getInt("hourIndex");
                                    // The value is unused. getInt still throws when "hourLabel" is
                                    // missing or not numeric, which sends the whole parse to the
                                    // catch below.
                                    ja1.getInt("hourLabel");
                                    JSONArray jaRaw = ja1.getJSONArray("raw");

                                    if (jaHourIndex >= startHH && jaHourIndex <= endHH) {
                                        jaHourIndex01 = ja1.getInt("hourIndex");
                                        for (int j = 0; j < jaRaw.length(); j++) {
                                            int min = (Integer) jaRaw.get(j);

                                            // Times are encoded as hour*100+minute so one integer
                                            // comparison checks the window, e.g. 08:05 becomes
                                            // 805. The hour test above only skips whole hours;
                                            // this test trims minutes at both ends.
                                            if ((jaHourIndex * 100) + j >= ((startHH * 100) + startMM) && (jaHourIndex * 100) + j <= ((endHH * 100) + endMM)) {
                                                // Remembers the last in-range minute visited.
                                                // Together with jaHourIndex01 it gives the end of a
                                                // segment still open after the loop.
                                                iRaw = j;
                                                // A changed value closes the open segment at the
                                                // minute before the current one. A segment always
                                                // ends at second :59 and starts at second :00.
                                                if (isFrist == false && min != tmpMin) {
                                                    int hh = jaHourIndex;
                                                    int mm = j;

                                                    // At minute 0 the previous minute lies in the prior
                                                    // hour, so 09:00 closes the segment at 08:59:59.
                                                    if (j == 0) {
                                                        hh = hh - 1;
                                                        mm = 59;
                                                    } else {
                                                        mm = mm - 1;
                                                    }

                                                    String endTime = sDate + " " +
                                                            (hh < 10 ? "0" + String.valueOf(hh) : String.valueOf(hh)) + ":" +
                                                            (mm < 10 ? "0" + String.valueOf(mm) : String.valueOf(mm)) + ":59";

                                                    HashMap<String, Object> tmp = new HashMap<String, Object>();
                                                    tmp.put("DEVICETYPE", "16");
                                                    // Only value 1 maps to R. Every other non-zero value
                                                    // (2, 3, ...) is labelled A.
                                                    tmp.put("TYPE", (tmpMin == 1) ? "R" : "A");
                                                    tmp.put("STARTTIME", startTime);
                                                    tmp.put("ENDTIME", endTime);
                                                    tmp.put("CHANNEL", channel);
                                                    tmp.put("IPADDRESS", ipaddress);
                                                    tmp.put("STREAMPORT", pbport);
                                                    tmp.put("ACCOUNT", account);
                                                    tmp.put("PASSWORD", passwd);
                                                    playBackDataList.add(tmp);

                                                    startTime = "";
                                                    // A new non-zero value starts the next segment right
                                                    // away, so two touching runs leave no gap. A zero
                                                    // sets isFrist so the next non-zero minute opens a
                                                    // fresh segment below.
                                                    if (min != 0) {
                                                        hh = jaHourIndex;
                                                        mm = j;
                                                        startTime = sDate + " " +
                                                                (hh < 10 ? "0" + String.valueOf(hh) : String.valueOf(hh)) + ":" +
                                                                (mm < 10 ? "0" + String.valueOf(mm) : String.valueOf(mm)) + ":00";
                                                    } else {
                                                        isFrist = true;
                                                    }

                                                    tmpMin = min;
                                                }

                                                // Opens a segment at the first non-zero minute after
                                                // the start or after a gap. It does nothing while a
                                                // segment is already open, because isFrist is false
                                                // then.
                                                if (min != 0 && isFrist) {
                                                    startTime = sDate + " " +
                                                            (jaHourIndex < 10 ? "0" + String.valueOf(jaHourIndex) : String.valueOf(jaHourIndex)) + ":" +
                                                            (j < 10 ? "0" + String.valueOf(j) : String.valueOf(j)) + ":00";
                                                    tmpMin = min;
                                                    isFrist = false;
                                                }
                                            }
                                        }
                                    }
                                }

                                // A run still open when the data or the window ends is closed at
                                // the last in-range minute, e.g. 08:05:59.
                                if(!startTime.equals("")){
                                    String endTime = sDate + " " +
                                            (jaHourIndex01 < 10 ? "0" + String.valueOf(jaHourIndex01) : String.valueOf(jaHourIndex01)) + ":" +
                                            (iRaw < 10 ? "0" + String.valueOf(iRaw) : String.valueOf(iRaw)) + ":59";


                                    HashMap<String, Object> tmp = new HashMap<String, Object>();
                                    tmp.put("DEVICETYPE", "16");
                                    tmp.put("TYPE", (tmpMin == 1) ? "R" : "A");
                                    tmp.put("STARTTIME", startTime);
                                    tmp.put("ENDTIME", endTime);
                                    tmp.put("CHANNEL", channel);
                                    tmp.put("IPADDRESS", ipaddress);
                                    tmp.put("STREAMPORT", pbport);
                                    tmp.put("ACCOUNT", account);
                                    tmp.put("PASSWORD", passwd);
                                    playBackDataList.add(tmp);
                                }

                                Log.i("TAG", "GK playBackDataList.size():" + playBackDataList.size());
                                vadapter.setTextList(playBackDataList);
                                listView.setAdapter(vadapter);
                                vadapter.notifyDataSetChanged();

                                LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);
                                LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(-1, -1);

                                llQuery1.setLayoutParams(D1);
                                llQuery2.setLayoutParams(D2);

                                isListPic = true;
                            } else {
                                Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg02), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg02), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                }
                case 9: {
                    if (progdialog != null) {
                        progdialog.dismiss();
                        progdialog = null;
                    }

                    ArrayList<HashMap<String, String>> ipcamList = (ArrayList<HashMap<String, String>>) msg.obj;

                    if (ipcamList != null && ipcamList.size() > 0) {
                        try {
                            playBackDataList.clear();

                            if (ipcamList.size() > 0) {
                                HashMap<String, String> tmpB1 = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
                                String ipaddress = tmpB1.get("IPADDRESS");
                                String streamport = tmpB1.get("STREAMPORT");
                                String account = tmpB1.get("ACCOUNT");
                                String passwd = tmpB1.get("PASSWORD");
                                String isAudio = tmpB1.get("ISAUDIO");

                                for (int i = 0; i < ipcamList.size(); i++) {
                                    HashMap<String, String> t1 = ipcamList.get(i);

                                    HashMap<String, Object> tmp = new HashMap<String, Object>();
                                    tmp.put("DEVICETYPE", "9");
                                    tmp.put("TYPE", t1.get("TYPE"));


                                    tmp.put("STARTTIME", t1.get("START"));
                                    tmp.put("ENDTIME", t1.get("END"));
                                    tmp.put("START_UTC", t1.get("START_UTC"));
                                    tmp.put("END_UTC", t1.get("END_UTC"));

                                    tmp.put("ID", t1.get("ID"));
                                    tmp.put("TIMEZONE", t1.get("TIMEZONE"));

                                    tmp.put("IPADDRESS", ipaddress);
                                    tmp.put("STREAMPORT", streamport);
                                    tmp.put("ACCOUNT", account);
                                    tmp.put("PASSWORD", passwd);
                                    tmp.put("ISAUDIO", isAudio);
                                    tmp.put("CHANNEL", "0");

                                    // Record-type position 0 keeps all entries and position 1
                                    // keeps only TYPE "1". Any other position keeps none and ends
                                    // in the no-data toast.
                                    if ((spnRecordType.getSelectedItemPosition() == 0) ||
                                            (spnRecordType.getSelectedItemPosition() == 1 && t1.get("TYPE").equals("1"))) {
                                        playBackDataList.add(tmp);
                                    }
                                }

                                if (playBackDataList.size() > 0) {
                                    vadapter.setTextList(playBackDataList);
                                    listView.setAdapter(vadapter);
                                    vadapter.notifyDataSetChanged();

                                    LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);
                                    LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(-1, -1);

                                    llQuery1.setLayoutParams(D1);
                                    llQuery2.setLayoutParams(D2);

                                    isListPic = true;
                                } else {
                                    Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg02), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg02), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg02), Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
