/*
 * Builds a playback search screen. Saved device settings fill the device spinner, the user picks
 * channel, record type, date and hours, and btnPlay starts a worker thread chosen by the device's
 * TYPE value. Workers query the device over raw sockets, HTTP or a P2P client, then post a Message
 * to Msg01Handler, whose what code picks the parser that rebuilds playBackDataList and swaps the
 * form for the result list. Some workers pass results through shared activity fields instead of
 * msg.obj, so the handler reads lists written on another thread. Tapping a row opens the playback
 * activity, and a repeating Runnable slides unread alarms through tip.
 */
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
import android.graphics.Color;
import android.os.Bundle;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import java.util.Arrays;
import android.util.Base64;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.Comparator;
import org.json.JSONException;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Playback query screen. It collects date, time range, device, channel and record type, then turns
 * each device family's search result into one list of playback entries. Msg01Handler receives
 * those results keyed by msg.what.
 * Screen for picking a device, channel, record type, date and time range. It queries the device
 * for recordings, lists them, and opens playback for the chosen entry or for the alarm shown in
 * tip.
 * Runs playback file queries on worker threads. Results come back through a Handler.
 * Holds the playback list. Each entry is a map with "START" and "END" strings built from strDate
 * and the hour, and usually a "TYPE" letter.
 */
public class playBackQuery  extends Activity {
    /**
     * Shows one alarm at a time. connServGetMenuCategroyData sets its text, moveTip slides it, and
     * a tap marks that alarm read and may open its playback.
     */
    private TextView tip;
    /**
     * Duration in milliseconds for the next moveTip animation. Callers set it just before moveTip
     * because setDuration reads it at that moment: 1000 for the slides and 3000 for the still
     * phase.
     */
    private int time;

    /**
     * These buttons also hold the query values. The date text is yyyy-MM-dd and the times are
     * HH:mm. btnPlay and message 8 read them at fixed character positions such as substring(0, 2),
     * (3, 5), (5, 7) and (8, 10), so every listener must keep that zero-padded width.
     */
    Button btnDate = null;
    Button btnTimeStart = null;
    Button btnTimeEnd = null;

    /**
     * spnDeviceName's position indexes DeviceNameDatas. spnDeviceChannel's position is sent as the
     * 0-based channel in single-window mode, and indexes range labels in multi-window mode.
     */
    Spinner spnDeviceName = null;
    Spinner spnDeviceChannel = null;
    /**
     * Its position, not its label, decides the record-type letters in btnPlay and the filter in
     * message 9, so label lists built per device type are read through those position checks.
     */
    Spinner spnRecordType = null;
    //vehicle GK
    Spinner spnVehicleName = null;
    /**
     * Rebuilt from listVehicleName by messages 3 and 7 each time a vehicle list arrives.
     */
    ArrayAdapter<String> araVehicleName = null;

    /**
     * One map per entry of listDeviceName, in the same order, with IPADDRESS, STREAMPORT, CHANNEL,
     * ACCOUNT, PASSWORD, TYPE, UID, ISAUDIO and ISP2P. GK vehicle entries also carry HTTPPORT and
     * PBPORT. Only spinnerSetting replaces it.
     */
    ArrayList<HashMap<String, String>> DeviceNameDatas = null;
    //vehicle GK
    ArrayList<Map<String, String>> VehicleDatas = null;
    /**
     * Labels parallel to VehicleDatas: index i of the vehicle spinner is index i of VehicleDatas.
     * The vehicle listener and btnPlay rely on this when they read DEVICEID and REC_INDEX.
     */
    List<String> listVehicleName = null;


    /**
     * Single shared progress dialog. Every creation site checks for null first, and every handler
     * case dismisses it and sets it back to null. A reply from any worker therefore closes
     * whichever query opened it.
     */
    ProgressDialog progdialog = null;
    /**
     * llQuery1 holds the search form and llQuery2 the result list. The code switches between them
     * by giving one 0x0 layout params, which hides it, and the other full size.
     */
    LinearLayout llQuery1 = null;
    LinearLayout llQuery2 = null;

    ListView listView = null;
    /**
     * Rows of the result list. Each handler case clears and refills this same list object, and the
     * adapter keeps a reference to it, so row clicks read the rows currently shown.
     */
    private ArrayList<HashMap<String, Object>> playBackDataList = new ArrayList<HashMap<String, Object>>();
    ViewAdapter vadapter = null;


    /**
     * True while the result list is shown. The first back press uses it to return to the form
     * instead of leaving the screen.
     */
    boolean isListPic = false;

    /**
     * Step of the tip animation cycle: 0 when an alarm starts, then 1 (hold), 2 (slide out) and 3
     * (cleared), advanced by updateCurrStatus.
     */
    private int currStatus = 0;

    /**
     * Created on the main thread together with the activity, so the alarm Runnable posted to it
     * runs there and may touch views.
     */
    Handler mhandler01 = new Handler();
    /**
     * Alarm rows reloaded by Util.initAlarmListData. The maps carry keys read below such as NAME,
     * TIME, CHANNEL, REASON, DEVICE_TYPE, EVENTNUM, ADDRESS, STREAMPORT and DEVICE_ID.
     */
    ArrayList<HashMap<String, String>> alarmDatas = new ArrayList<HashMap<String, String>>();

    /**
     * -1 means no alarm has been shown yet. It otherwise indexes alarmDatas.
     * Index into alarmDatas of the alarm shown in tip.
     */
    int currDisplayPos = -1;
    /**
     * True from the moment an alarm starts sliding in until step 3 of the animation. While it is
     * true, the Runnable neither reloads alarms nor advances currDisplayPos.
     */
    boolean pushMsgIsRunning = false;

	//Play Back 
    ArrayList<HashMap<String, Object>> aryNVRPlayBackDataList = new ArrayList<HashMap<String, Object>>();
    /**
     * This list and aryNVRPlayBackDataList are written by worker threads and read by Msg01Handler:
     * this one by message 6, the other by message 2. The workers assign fresh lists before filling
     * them, so the handler reads the list from the latest run.
     */
    ArrayList<HashMap<String, Object>> ary3GNVRPlayBackDataList = new ArrayList<HashMap<String, Object>>();

    /**
     * References to running query threads so that onPause, onBackPressed and a new query can stop
     * them. Handler cases 1 and 2 clear them when the result arrives.
     */
    QueryNVRVideoDocThread loadNVRDocThread = null;
    QueryDXDVRVideoDocThread loadDVRDocThread = null;

    //vehicle GK
    String selectVehicleID = "";
    /**
     * Record-type filter for message 4 rows. "-1" keeps every rectype, and any other value must
     * match exactly. btnPlay sets it to "-1" for type 11 queries.
     */
    String selectVehicleRecType = "";

    final String P_19810 = "19810";

    //play back choice
    private int WindowsChoice = -1;
    /**
     * Range label such as "CH5 ~ CH8" picked for a four- or nine-window query. WindowsChoice is 1
     * or 2 in that mode and -1 otherwise. Every btnPlay press resets both, and row clicks and the
     * adapter read them later.
     */
    private String WindowsChoiceStartEnd = "";
    /**
     * 0-based channel that QueryNVRVideoDocThread ended on after probing a range. It is passed to
     * playback as the window base channel.
     */
    private int fourWindowBaseChannel = 0;
    /**
     * Playback port reported by the server in message 3. Type 11 queries connect to it, and
     * VEHICLETYPE 1 rows pass it as Stream_Port.
     */
    private String WinNVR_PlayBack_Port = "19810";

    /**
     * When true, the next onResume skips spinnerSetting, so the chosen device and vehicle survive
     * a trip to playback. onResume then sets it back to false, so it skips only once.
     */
    boolean isWinNVR_Query = false;

    /**
     * Message 7 preselects the first vehicle only while this is true. It turns false once a
     * non-empty list has loaded.
     */
    boolean isFristLoad = true;

    /**
     * monthOfYear is 0-based, hence the +1. Month and day get a leading zero, so month index 0 and
     * day 5 come out as "-01-05", keeping the fixed positions that later substring reads depend
     * on.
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
     * Pads hour and minute to two digits, so 9 and 5 become "09:05". btnPlay and message 8 read
     * the hour at characters 0-1 and the minute at 3-4.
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

    /**
     * Same padding as the start listener, written to btnTimeEnd.
     */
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
     * Runs every 2 seconds while the activity is resumed. When no alarm is on screen, it reloads
     * alarmDatas, picks the next alarm, sets tip's text and starts the slide-in.
     */
    private Runnable connServGetMenuCategroyData = new Runnable() {
        @Override
        public void run() {

            if (!pushMsgIsRunning) {
                Util.initAlarmListData(playBackQuery.this, alarmDatas);
                if (alarmDatas.size() > 0) {
                    pushMsgIsRunning = true;

                    // Rotates through the list: with three alarms the index goes 0, 1, 2, 0. If
                    // the list has shrunk so that the index is at or past its last entry, the
                    // index wraps to 0.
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

                    // Device type "16" alarms get an extra line with DEVICE_ID. For EVENTNUM 191
                    // or 192, the LOCATION text is appended to the reason. Other alarms show name,
                    // time, channel and reason only.
                    if (tmp.get("DEVICE_TYPE").equals("16")) {
                        String reason = tmp.get("REASON");
                        if (tmp.get("EVENTNUM").equals("191") || tmp.get("EVENTNUM").equals("192")) {
                            reason += " " + tmp.get("LOCATION");
                        }
                        // CHANNEL is stored 0-based and shown 1-based. An empty CHANNEL counts as
                        // 0, so it reads "CH 1".
                        tip.setText(getResources().getString(R.string.host) + ": " + tmp.get("NAME") + ", " + getResources().getString(R.string.PlayBackAlarmEventTimeTitle) + " " + tmp.get("TIME") + "," + "CH " + ((Integer.valueOf(tmp.get("CHANNEL").equals("") ? "0" : tmp.get("CHANNEL"))) + 1) + " " + "\n" + getResources().getString(R.string.text_vehicle01) + tmp.get("DEVICE_ID") + "," + getResources().getString(R.string.PlayBackAlarmReasonTitle) + " " + reason);
                    } else {
                        tip.setText(getResources().getString(R.string.host) + ": " + tmp.get("NAME") + ", " + getResources().getString(R.string.PlayBackAlarmEventTimeTitle) + " " + tmp.get("TIME") + "," + "CH " + ((Integer.valueOf(tmp.get("CHANNEL").equals("") ? "0" : tmp.get("CHANNEL"))) + 1) + " " + "\n" + getResources().getString(R.string.PlayBackAlarmReasonTitle) + " " + tmp.get("REASON"));
                    }


                    // Starts the cycle at step 0 and slides tip from 68 pixels below into place
                    // over 1000 ms. onAnimationEnd in moveTip chains the remaining steps.
                    currStatus = 0;
                    time = 1000;
                    moveTip(0, 68, 0, 0);
                }
            }

            // Reposted on every run, including runs that did no work, so polling continues until
            // onPause removes the callback.
            mhandler01.postDelayed(connServGetMenuCategroyData, 2000);
            System.gc();
        }
    };

    /**
     * Runs on the main thread, and every worker reports here with a what code. Each case dismisses
     * the progress dialog and parses its result into playBackDataList and shows the list. When
     * nothing matched, it shows a toast instead.
     */
    private Handler Msg01Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Result of QueryDXDVRVideoDocThread: obj is a map with LOGINFLAG ("Y" when login
                // succeeded) and DATA, the file list sorted by time of day.
                case 1: {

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
                            // Connection details for every row come from the device selected in
                            // the spinner at the moment the reply is handled.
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

                                // The record letter comes from a bracketed tag in the file name,
                                // checked in the order R, A, M, H. The first tag found wins, and a
                                // name with none gets an empty TYPE, which the adapter shows as
                                // "[]".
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

                                // DEVICETYPE is passed as the deviceType extra and steers the row
                                // click. "5" is used here, "4" or "11" for NVR rows, "6" for
                                // vehicle rows, "16" for GK rows and "9" for camera rows.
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

                            // -1 is MATCH_PARENT, so the form collapses to nothing and the result
                            // list fills the screen.
                            LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0, 0);
                            LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(-1, -1);

                            llQuery1.setLayoutParams(D1);
                            llQuery2.setLayoutParams(D2);

                            isListPic = true;

                            // A result of exactly 64 rows shows an extra notice
                            // (tab_playback_RecordMsg) after the list appears.
                            if(playBackDataList.size() == 64){
                                Toast.makeText(playBackQuery.this, getResources().getString(R.string.tab_playback_RecordMsg), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg02), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg01), Toast.LENGTH_LONG).show();
                    }
                    // The thread has finished, so its reference is dropped and ThreadClose will
                    // not touch it again.
                    loadDVRDocThread = null;

                    break;
                }
                // Result of a non-WinNVR QueryNVRVideoDocThread run. The message carries no obj:
                // the rows are in aryNVRPlayBackDataList, which the thread filled before sending.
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
                            // START and END arrive as yyyy-MM-dd+HH:mm:ss. Keeping characters 0-9
                            // and 11-18 with a space between them turns "yyyy-MM-dd+09:00:00" into
                            // "yyyy-MM-dd 09:00:00", the form the adapter cuts at character 11.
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
                            // A row that carries BSTART and BEND byte arrays keeps them and is
                            // marked DEVICETYPE "11" instead of "4". The casts sit in a try, so a
                            // value of another type skips the remaining puts and leaves the row at
                            // DEVICETYPE "4".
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
                    loadNVRDocThread = null;
                    break;
                }
                // Result of VehicleList. obj holds PLAYBACK_PORT, the port for later type 11
                // queries, and LIST, the vehicle maps read below.
                case 3: {
                    if (progdialog != null) {
                        progdialog.dismiss();
                        progdialog = null;
                    }

                    HashMap<String, Object> tt01 = (HashMap<String, Object>) msg.obj;


                    WinNVR_PlayBack_Port = (String) tt01.get("PLAYBACK_PORT");

                    VehicleDatas = (ArrayList<Map<String, String>>) tt01.get("LIST");

                    listVehicleName = new ArrayList<String>();

                    if (VehicleDatas != null) {
                        for (int i = 0; i < VehicleDatas.size(); i++) {
                            HashMap<String, String> datas = (HashMap<String, String>) VehicleDatas.get(i);

                            // Three-digit 1-based index prefix: i 0 gives "001", i 9 gives "010"
                            // and i 10 gives "011". From i 100 on, the prefix is left empty.
                            String nn = "";
                            if (i < 10) {
                                nn = "00" + String.valueOf(i + 1);
                            } else if (i < 100 && i >= 10) {
                                nn = "0" + String.valueOf(i + 1);
                            }

                            String n1 = "";

                            // The channel number is padded to two digits after trimming, so a
                            // label reads like "001:[name-03]".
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

                        // The first vehicle is selected, and its DEVICEID is stored directly in
                        // selectVehicleID for the next query.
                        if (listVehicleName.size() > 0) {
                            spnVehicleName.setSelection(0);

                            HashMap<String, String> datas = (HashMap<String, String>) VehicleDatas.get(0);
                            selectVehicleID = datas.get("DEVICEID");

                            Log.i("TAG", "001 selectVehicleID:" + selectVehicleID + ",REC_INDEX:" + datas.get("REC_INDEX"));
                        }
                    }


                    break;
                }
                // Result of VehiclePBItem with type 0. obj is JSON text with an items array of
                // begintime, endtime and rectype, and a count that is only logged.
                case 4: {
                    if (progdialog != null) {
                        progdialog.dismiss();
                        progdialog = null;
                    }

                    String pbList = (String) msg.obj;
                    // Null or empty text means the query returned nothing. The toast shows, and
                    // playBackDataList is left as it was.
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


                                // Rows are kept when the filter is "-1" or equals this item's
                                // rectype.
                                if (selectVehicleRecType.equalsIgnoreCase("-1") || selectVehicleRecType.equals(rectype)) {
                                    HashMap<String, Object> tmp = new HashMap<String, Object>();
                                    // DEVICETYPE "6" with VEHICLETYPE "0" marks these rows. The
                                    // row click passes VehicleID for them but builds no DATALIST,
                                    // which only VEHICLETYPE "1" rows get.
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
                // Result of WinNVR_socketConnect or of VehiclePBItem's socket path. Rows come from
                // ary3GNVRPlayBackDataList, one per run of index records.
                case 6: {
                    if (progdialog != null) {
                        progdialog.dismiss();
                        progdialog = null;
                    }

                    if (ary3GNVRPlayBackDataList.size() > 0) {
                        playBackDataList.clear();
                        HashMap<String, String> tmpB1 = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
                        String ipaddress = tmpB1.get("IPADDRESS");
                        // The stream port is fixed to "19810" here. The row click replaces
                        // Stream_Port with WinNVR_PlayBack_Port for these VEHICLETYPE "1" rows.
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
                            // The first and last raw index records of the run. The row click uses
                            // them to cut the matching slice out of playBackDataList3GNVR.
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
                // Result of VehicleGKList type 1. obj is JSON array text whose objects carry
                // deviceId and vehicleId, and the spinner shows deviceId.
                case 7: {
                    if (progdialog != null) {
                        progdialog.dismiss();
                        progdialog = null;
                    }

                    String deviceList = (String) msg.obj;

                    try {
                        JSONArray jsonAry = new JSONArray(deviceList);

                        // The catch below is empty. On a parse error, VehicleDatas keeps the
                        // entries added before the error, or its earlier value when the text is
                        // not a JSON array at all.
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


                        // Only the first successful load selects position 0. Later loads rebuild
                        // the adapter without calling setSelection.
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
                // Result of VehicleGKList type 2 for one vehicle and day. The JSON carries
                // deviceId, hasData and a data array of hours, each with hourIndex, hourLabel and
                // a raw array holding one value per minute. 0 means no recording; 1 becomes R and
                // any other nonzero value A.
                case 8: {
                    if (progdialog != null) {
                        progdialog.dismiss();
                        progdialog = null;
                    }

                    String devicePBList = (String) msg.obj;

                    try {
                        JSONObject json = new JSONObject(devicePBList);

                        String deviceid = json.getString("deviceId");
                        boolean bHasData = json.getBoolean("hasData");

                        playBackDataList.clear();
                        // A reply for a vehicle other than the one selected now, or with hasData
                        // false, ends in the no-data toast.
                        if (selectVehicleID.equalsIgnoreCase(deviceid) && bHasData) {
                            HashMap<String, String> tmpB1 = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
                            String ipaddress = tmpB1.get("IPADDRESS");
                            String pbport = tmpB1.get("PBPORT");
                            String account = tmpB1.get("ACCOUNT");
                            String passwd = tmpB1.get("PASSWORD");
                            String channel = String.valueOf(spnDeviceChannel.getSelectedItemPosition());

                            String strdate = btnDate.getText().toString();
                            // Rebuilt by position from the button text, which already has the
                            // yyyy-MM-dd form.
                            String sDate = strdate.substring(0, 4) + "-" + strdate.substring(5, 7) + "-" + strdate.substring(8, 10);

                            JSONArray ja = json.getJSONArray("data");

                            int startHH = Integer.parseInt(btnTimeStart.getText().toString().substring(0, 2));
                            int startMM = Integer.parseInt(btnTimeStart.getText().toString().substring(3, 5));
                            int endHH = Integer.parseInt(btnTimeEnd.getText().toString().substring(0, 2));
                            int endMM = Integer.parseInt(btnTimeEnd.getText().toString().substring(3, 5));

                            if (ja.length() > 0) {
                                // Run state while scanning minutes. isFrist is true when no run is
                                // open, startTime holds the open run's start, and tmpMin holds its
                                // minute value. jaHourIndex01 and iRaw remember the last in-range
                                // minute seen, which closes a run still open at the end.
                                int tmpMin = 0;
                                boolean isFrist = true;
                                String startTime = "";
                                int jaHourIndex01 = 0;
                                int iRaw = 0;
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject ja1 = (JSONObject) ja.get(i);
                                    int jaHourIndex = ja1.getInt("hourIndex");
                                    ja1.getInt("hourLabel");
                                    JSONArray jaRaw = ja1.getJSONArray("raw");

                                    // Hours outside the chosen start and end hours are skipped
                                    // whole. The minute check below trims the first and last hour.
                                    if (jaHourIndex >= startHH && jaHourIndex <= endHH) {
                                        jaHourIndex01 = ja1.getInt("hourIndex");
                                        for (int j = 0; j < jaRaw.length(); j++) {
                                            int min = (Integer) jaRaw.get(j);

                                            // Times compare as hour*100 + minute. With 09:30 to
                                            // 11:15 the range is 930 to 1115, so minute 45 of hour
                                            // 9 (945) counts and minute 20 of hour 9 (920) does
                                            // not.
                                            if ((jaHourIndex * 100) + j >= ((startHH * 100) + startMM) && (jaHourIndex * 100) + j <= ((endHH * 100) + endMM)) {
                                                iRaw = j;
                                                // A change of value closes the open run at the
                                                // previous minute's :59. Example: in hour 10,
                                                // minutes 0-4 hold 1 and minute 5 holds 2. At minute
                                                // 5 the run 10:00:00-10:04:59 is added as R, and a
                                                // new run opens at 10:05:00 with value 2.
                                                if (isFrist == false && min != tmpMin) {
                                                    int hh = jaHourIndex;
                                                    int mm = j;

                                                    // At minute 0 the previous minute lies in the prior
                                                    // hour, so a change at 10:00 closes the run at
                                                    // 09:59:59.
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
                                                    // After a change to 0, no run is open until the next
                                                    // nonzero minute reopens one through the check
                                                    // below. A change to another nonzero value opens the
                                                    // next run at this minute right away.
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

                                                // Opens a run at the first nonzero in-range minute,
                                                // either at the start of the scan or after a gap of
                                                // zeros.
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

                                // A run still open after the last hour ends at the last in-range
                                // minute seen, for example 11:15:59 when the range ends at 11:15
                                // and that minute was present.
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
                // Result of GetIPCamRecordListThread. obj is the list of record maps, empty when
                // the device gave no usable answer.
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
                                    // DEVICETYPE "9" rows also keep START_UTC, END_UTC, ID and
                                    // TIMEZONE, which the row click forwards.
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
                                    // keeps the event ones (TYPE "M" or "A", not "0"). Any other
                                    // position keeps none and ends in the no-data toast.
                                    if ((spnRecordType.getSelectedItemPosition() == 0) ||
                                            (spnRecordType.getSelectedItemPosition() == 1 && !t1.get("TYPE").equals("0"))) {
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
    //win nvr
	Spinner spnWindowsChoice = null;
	Button btnPlay=null;
	ArrayAdapter<String> araDeviceName = null;	
	ArrayAdapter<String> araDeviceChannel = null;
	ArrayAdapter<String> araRecordType = null;
	/**
	 * Channel labels: "CH 1" to "CH n" in single-window mode, or range labels like "CH1 ~ CH4" in
	 * multi-window mode. btnPlay and the row click split range labels on " ~ ".
	 */
	List<String> listDeviceName = null;
	List<String> listDeviceChannel = null;
	List<String> listRecordType = null;
	/**
	 * Last device position the device listener acted on. -1 forces the next selection to rebuild
	 * the channel and record-type spinners, and spinnerSetting sets it back to -1.
	 */
	int DeviceNameChoice = -1;
    //vehicle GK
	LinearLayout llVehicle=null;
	LinearLayout llVehicleType=null;
    //linear win nvr
	LinearLayout llWindowsChoice=null;
	/**
	 * Hidden for type 11 devices, whose channel comes from the vehicle's REC_INDEX instead of this
	 * spinner.
	 */
	LinearLayout llChannel=null;	
    ArrayAdapter<String> araWindowsChoice = null;
    /**
     * Three fixed choices whose positions mean single window (0), four windows (1) and nine
     * windows (2).
     */
    List<String> listWindowsChoice = null;

    /**
     * Raw 56-byte index records in arrival order, refilled by WinNVR_socketConnect or
     * VehiclePBItem. The row click copies out the span between a row's S_MAIN_INDEX_T and
     * E_MAIN_INDEX_T.
     */
    private ArrayList<byte[]> playBackDataList3GNVR = new ArrayList<byte[]>();
    GetIPCamRecordListThread loadIPCamDocThread = null;
    /**
     * UID and bIsP2P come from the device of the latest btnPlay press and are sent with every row
     * click.
     */
    String UID = "";
    boolean bIsP2P = false;

	/**
	 * Binds views, puts an empty list behind the adapter and fills the date and time buttons with
	 * defaults. The device spinners are filled later by spinnerSetting in onResume, after
	 * buttonSetting has attached their listeners.
	 */
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);				
		setContentView(R.layout.playbackquery);
		
		btnDate=(Button)findViewById(R.id.btnDate);
		btnTimeStart=(Button)findViewById(R.id.btnTimeStart);
		btnTimeEnd=(Button)findViewById(R.id.btnTimeEnd);
		btnPlay=(Button)findViewById(R.id.btnPlay);
		spnDeviceName = (Spinner)findViewById(R.id.spinDeviceName); 
		spnDeviceChannel = (Spinner)findViewById(R.id.spinChannel); 
		spnRecordType  = (Spinner)findViewById(R.id.spinRecordType); 
		spnVehicleName = (Spinner)findViewById(R.id.spinVehicleID); 
		spnWindowsChoice = (Spinner)findViewById(R.id.spinWindowsChoice);		
		llQuery1=(LinearLayout)findViewById(R.id.llPlayBackQuery1);
		llQuery2=(LinearLayout)findViewById(R.id.llPlayBackQuery2);
		llVehicle=(LinearLayout)findViewById(R.id.llVehicleID);
		llVehicleType=(LinearLayout)findViewById(R.id.llVehicleType);
		llWindowsChoice=(LinearLayout)findViewById(R.id.llWindowsChoice);
		llChannel=(LinearLayout)findViewById(R.id.llChannel);	
		listView=(ListView)findViewById(R.id.lvPlayBack);
		
		vadapter=new ViewAdapter(this);				
		vadapter.setTextList(playBackDataList);			
		listView.setAdapter(vadapter);
		
		SimpleDateFormat sdf = new SimpleDateFormat();             
        sdf.applyPattern("yyyy-MM-dd");
        // Today's date as yyyy-MM-dd, the same form the date listener writes.
        btnDate.setText(sdf.format(new Date()));        
                
        SimpleDateFormat sdf1 = new SimpleDateFormat();             
        sdf1.applyPattern("HH:mm");
        btnTimeEnd.setText(sdf1.format(new Date()));        
        // Start time defaults to the full hour three hours back, or midnight early in the day
        if(Integer.parseInt(btnTimeEnd.getText().toString().substring(0,2))>3)
        {
        	Calendar calendar = Calendar.getInstance();
        	calendar.setTime(new Date());
            // Goes three hours back and drops the minutes: at 14:27 the start shows 11:00. The
            // hour check above keeps this on the same day, since only hours 4 and later subtract.
            calendar.add(Calendar.HOUR, -3);
            Date tdt= calendar.getTime();
            String time=sdf1.format(tdt);
            btnTimeStart.setText(time.substring(0,2)+":00");
        }
        else
        {
        	btnTimeStart.setText("00:00");
        }	
        
        tip=(TextView)findViewById(R.id.tvDeviceListAlarmMsg);
        tip.setTextColor(Color.WHITE);
        
		buttonSetting();		
	}

	/**
	 * Stops queries and the alarm poll when leaving the screen, and resets the shared P2P state in
	 * Util.
	 */
	@Override
	protected void onPause()
	{
		if(loadNVRDocThread!=null)
		{
			try 
			{
				// Because this clears loadNVRDocThread, ThreadClose below closes only the DVR
				// thread's socket. The NVR thread stops at its next isRunning check.
				loadNVRDocThread.setIsRunning(false);
				loadNVRDocThread=null;
			} 
			catch (Exception e)
			{
			}
		}
		mhandler01.removeCallbacks(connServGetMenuCategroyData);
		ThreadClose();
		// Resets the Util flag and P2P connection data that onResume set up for this screen.
		Util.bLiveIsRunningForTUTK=false;
		Util.initTUTK_Run_Channel();
		Util.clearALL_alTUTK_Connect_Data();	
		Util.clear_p2pDynamic_UID();
		super.onPause();		
	}	

	@Override
	protected void onResume()
	{
		// Rebuilds the device spinners unless the last action was a type 11 query or a GK row. It
		// then restarts the alarm poll after 50 ms.
		super.onResume();
		Log.i("TAG","~~102~~");
    	if(!isWinNVR_Query)
    	{ 
    		spinnerSetting();
    	}
    	isWinNVR_Query=false;    	
    	Util.bLiveIsRunningForTUTK=true;
    	Util.initTUTK_Run_Channel();
    	Util.clear_p2pDynamic_UID();
    	
    	// An empty local address only warns here. btnPlay checks again and refuses to query.
    	if(Util.getMyIp().equals(""))
    	{
    		Toast.makeText(playBackQuery.this,getResources().getString(R.string.tab_playback_NetworkError),
					Toast.LENGTH_LONG).show();    		
    	}
    	mhandler01.postDelayed(connServGetMenuCategroyData,50);
	}	
	
	/**
	 * The first back press leaves the list for the form. Back again from the form stops the query
	 * threads and closes the screen.
	 */
	public void onBackPressed()
	{
		if(isListPic)
		{
			isListPic=false;
			LinearLayout.LayoutParams D1 = new LinearLayout.LayoutParams(0,0);
			LinearLayout.LayoutParams D2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
			// Weight 1 with FILL_PARENT restores the form to its full share of the parent.
			D2.weight=1;
			llQuery1.setLayoutParams(D2);
			llQuery2.setLayoutParams(D1);			
		}
		else
		{
			ThreadClose();
			super.onBackPressed();
		}
	}
	
	/**
	 * Closing each socket makes a read blocked on it fail with an exception, and interrupt ends
	 * any sleep in the thread. Errors are ignored because the threads may already be finished.
	 */
	private void ThreadClose()
	{
		try
		{
			if(loadNVRDocThread!=null)
			{
				loadNVRDocThread.closeConnect();
				loadNVRDocThread.interrupt();
				loadNVRDocThread=null;		
			}
			if(loadDVRDocThread!=null)
			{
				loadDVRDocThread.closeConnect();
				loadDVRDocThread.interrupt();
				loadDVRDocThread=null;		
			}
		}
		catch (Exception ex)
		{			
		}		
	}
	
	/**
	 * Reloads devices from saved settings: supported DVR and NVR types first, then GK vehicles, so
	 * spinner positions match DeviceNameDatas. The channel spinner follows the first device.
	 * Record types get the B label when that device's TYPE is 4, 10 or 13.
	 */
	private void spinnerSetting()
	{
		DeviceNameChoice=-1;
		listDeviceName = new ArrayList<String>();
		DeviceNameDatas = new ArrayList<HashMap<String, String>>();
		loadDVRList(listDeviceName,DeviceNameDatas);
		load_GK_Vehicle_List(listDeviceName,DeviceNameDatas);
		araDeviceName = new ArrayAdapter<String>(this,R.layout.small_spin_text_size,listDeviceName);        
		araDeviceName.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnDeviceName.setAdapter(araDeviceName);
			if(listDeviceName.size()>0)
			{
				spnDeviceName.setSelection(0);
			}
		
		listDeviceChannel = new ArrayList<String>(); 		
		if(listDeviceName.size()>0)
		{
			HashMap<String, String> tmp = DeviceNameDatas.get(0);        
			// CHANNEL is the saved channel count, so 4 gives CH 1 to CH 4.
			loadChannelList(listDeviceChannel,Integer.valueOf(tmp.get("CHANNEL")));			
		}		
        araDeviceChannel = new ArrayAdapter<String>(this,R.layout.small_spin_text_size,listDeviceChannel);        
        araDeviceChannel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnDeviceChannel.setAdapter(araDeviceChannel);
        	if(listDeviceChannel.size()>0)
        	{
        		spnDeviceChannel.setSelection(0);        		
        	}        				
		
        // Positions map to record letters in btnPlay: 0 AMRH, 1 H, 2 R, 3 M, 4 A and 5 B.
        listRecordType = new ArrayList<String>();
        listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType00));
        listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType01));
        listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType02));
        listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType03));
        listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType04));        
        
        if(DeviceNameDatas.size()>0)
        {
        	HashMap<String, String> hTmp01 = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
        	if(Integer.valueOf(hTmp01.get("TYPE"))==4 || 
        	   Integer.valueOf(hTmp01.get("TYPE"))==10 ||
        	   Integer.valueOf(hTmp01.get("TYPE"))==13)
        	{
	        	listRecordType.add(getResources().getString(R.string.PlayBackPlayRecordType05));
        	}
        }
        
        araRecordType = new ArrayAdapter<String>(this,R.layout.small_spin_text_size,listRecordType);        
        araRecordType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnRecordType.setAdapter(araRecordType);
        	spnRecordType.setSelection(0);
        
	}
	
	/**
	 * Adds one 1-based label per channel. A count of 0 leaves the list empty.
	 */
	private void loadChannelList(List<String> listdevicechannel,int channel)
	{
			for(int i=0;i<channel;i++)
			{
				listdevicechannel.add("CH " + (i+1));
			}
	}
	
	/**
	 * Scans the app's files directory for device settings files and keeps those whose TYPE is 5,
	 * 9, 4, 10, 6, 11, 3 or 13. Entries follow listFiles order. Any exception, such as a
	 * non-numeric TYPE, stops the scan and keeps the entries found so far.
	 */
	private void loadDVRList(List<String> listdevicename,ArrayList<HashMap<String, String>> devicenamedatas)
	{		
		HashMap<String, String> tmp=null;				
		try 
		{
			File f=null;
			String filename=null;
			File dir=this.getApplicationContext().getFilesDir();		
			for (File f1 : dir.listFiles()) 
			{
				f=f1;
				if(f.isFile())
				{
					filename=f.getName();
					// Device settings files are named "Dev_<name>_IP..."
					if((filename.contains("Dev_"))&&(filename.contains("_IP")))
					{
						// The name lies between the 4-character prefix and "_IP": a file named
						// "Dev_Lobby_IP" yields "Lobby", which SettingsInfo then loads.
						String name=filename.substring(4,filename.indexOf("_IP"));
						SettingsInfo settingsInfo=new SettingsInfo(name);
						if(settingsInfo.getType()!=null && !settingsInfo.getType().equals(""))
						{														
							if(Integer.valueOf(settingsInfo.getType())==5||
							   Integer.valueOf(settingsInfo.getType())==9||
							   Integer.valueOf(settingsInfo.getType())==4||
							   Integer.valueOf(settingsInfo.getType())==10||
							   Integer.valueOf(settingsInfo.getType())==6||
							   Integer.valueOf(settingsInfo.getType())==11||
							   Integer.valueOf(settingsInfo.getType())==3||
							   Integer.valueOf(settingsInfo.getType())==13)
							{
								tmp = new HashMap<String, String>(); 
								tmp.put("IPADDRESS",settingsInfo.getIP());
								tmp.put("STREAMPORT",settingsInfo.getPort());  
								tmp.put("CHANNEL",settingsInfo.getSelectChannel());
								tmp.put("ACCOUNT",settingsInfo.getUserAccount());  
								tmp.put("PASSWORD",settingsInfo.getUserPassword());
								tmp.put("TYPE",settingsInfo.getType());
								tmp.put("UID",settingsInfo.getUID()==null?"":settingsInfo.getUID());
								// ISAUDIO is "Y" only when the saved audio setting equals "play",
								// ignoring case. Null and any other value give "N".
								tmp.put("ISAUDIO",settingsInfo.getIsClickAudio()==null?"N":
												  settingsInfo.getIsClickAudio().equalsIgnoreCase("play")?"Y":"N");
								// ISP2P is "Y" when the NVR UID choice is "0". btnPlay passes this
								// to QueryNVRVideoDocThread to pick the P2P path.
								if(settingsInfo.getNVRUIDSelect()!=null && settingsInfo.getNVRUIDSelect().equals("0"))
								{
									tmp.put("ISP2P","Y");
								}
								else
								{
									tmp.put("ISP2P","N");
								}																
								
								listdevicename.add(name);
								devicenamedatas.add(tmp);
							}
						}
					}
				}
			}				
		}
		catch (Exception e) 
		{			
			Log.e("TAG",e.getMessage());
			e.getStackTrace();  
		}
		
	}
	
	/**
	 * Second pass over the same files, for GK vehicles: TYPE 2 with vehicle choice "G". These
	 * entries add HTTPPORT for the HTTP API and PBPORT, set to the saved port, which GK rows use
	 * as their playback port.
	 */
	private void load_GK_Vehicle_List(List<String> listdevicename,ArrayList<HashMap<String, String>> devicenamedatas)
	{
		HashMap<String, String> tmp=null;				
		try 
		{
			File f=null;
			String filename=null;
			File dir=this.getApplicationContext().getFilesDir();		
			for (File f1 : dir.listFiles()) 
			{
				f=f1;
				if(f.isFile())
				{
					filename=f.getName();
					if((filename.contains("Dev_"))&&(filename.contains("_IP")))
					{
						String name=filename.substring(4,filename.indexOf("_IP"));
						SettingsInfo settingsInfo=new SettingsInfo(name);
						if(settingsInfo.getType()!=null && !settingsInfo.getType().equals(""))
						{														
							if(Integer.valueOf(settingsInfo.getType())==2)
							{
								if(settingsInfo.getVehicleGKSelect()!=null && settingsInfo.getVehicleGKSelect().equals("G"))
								{
									tmp = new HashMap<String, String>(); 
									tmp.put("IPADDRESS",settingsInfo.getIP());
									tmp.put("STREAMPORT",settingsInfo.getPort());  
									tmp.put("CHANNEL",settingsInfo.getSelectChannel());
									tmp.put("ACCOUNT",settingsInfo.getUserAccount());  
									tmp.put("PASSWORD",settingsInfo.getUserPassword());
									tmp.put("TYPE",settingsInfo.getType());
									tmp.put("UID",settingsInfo.getUID()==null?"":settingsInfo.getUID());
									tmp.put("ISAUDIO",settingsInfo.getIsClickAudio()==null?"N":
													  settingsInfo.getIsClickAudio().equalsIgnoreCase("play")?"Y":"N");
									tmp.put("ISP2P","N");
									tmp.put("HTTPPORT",settingsInfo.getVehicleGKHttpPort());
									tmp.put("PBPORT",settingsInfo.getPort());
									
									listdevicename.add(name);
									devicenamedatas.add(tmp);
								}								
							}
						}
					}
				}
			}				
		}
		catch (Exception e) 
		{			
			Log.e("TAG",e.getMessage());
			e.getStackTrace();  
		}
	}

    private void buttonSetting() {
        listWindowsChoice = new ArrayList<String>();
        // Position order matters, because the windows listener treats 1 as four windows and 2 as
        // nine.
        listWindowsChoice.add(getResources().getString(R.string.pb_single_windows));
        listWindowsChoice.add(getResources().getString(R.string.pb_four_windows));
        listWindowsChoice.add(getResources().getString(R.string.pb_nine_windows));
        // 建立Adapter
        araWindowsChoice = new ArrayAdapter<String>(this, R.layout.small_spin_text_size,
                listWindowsChoice);

        // 設定下拉選單樣式
        araWindowsChoice.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnWindowsChoice.setAdapter(araWindowsChoice);
        spnWindowsChoice.setSelection(0);

        spnDeviceName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Acts only when the position changes, and spinnerSetting resets DeviceNameChoice
                // to -1 so a reloaded list is always handled. It resets the window choice,
                // rebuilds the channel list from CHANNEL, and picks record-type labels and visible
                // rows by TYPE.
                if (DeviceNameChoice != position) {
                    spnWindowsChoice.setSelection(0);
                    DeviceNameChoice = position;

                    HashMap<String, String> tmp = DeviceNameDatas.get(position);
                    listDeviceChannel.clear();
                    listDeviceChannel = new ArrayList<String>();
                    loadChannelList(listDeviceChannel, Integer.valueOf(tmp.get("CHANNEL")));
                    araDeviceChannel.clear();
                    araDeviceChannel = new ArrayAdapter<String>(playBackQuery.this,
                            R.layout.small_spin_text_size,
                            listDeviceChannel);
                    araDeviceChannel
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnDeviceChannel.setAdapter(araDeviceChannel);
                    if (listDeviceChannel.size() > 0)
                        spnDeviceChannel.setSelection(0);

                    listRecordType = new ArrayList<String>();
                    listRecordType.add(getResources()
                            .getString(R.string.PlayBackPlayRecordType00));
                    listRecordType.add(getResources()
                            .getString(R.string.PlayBackPlayRecordType01));
                    listRecordType.add(getResources()
                            .getString(R.string.PlayBackPlayRecordType02));
                    listRecordType.add(getResources()
                            .getString(R.string.PlayBackPlayRecordType03));
                    listRecordType.add(getResources()
                            .getString(R.string.PlayBackPlayRecordType04));
                    // Label sets by TYPE: 4, 10 and 13 add the B label; 2 gets four labels of its
                    // own; 11 only the all-types label; 3 the all-types label plus one more.
                    // btnPlay still maps positions through its own switch, so position 1 sends "H"
                    // for every type.
                    if (DeviceNameDatas.size() > 0) {
                        HashMap<String, String> tmps = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
                        if (Integer.valueOf(tmps.get("TYPE")) == 4 ||
                                Integer.valueOf(tmps.get("TYPE")) == 10 ||
                                Integer.valueOf(tmps.get("TYPE")) == 13)
                            listRecordType
                                    .add(getResources()
                                            .getString(R.string.PlayBackPlayRecordType05));
                        else if (Integer.valueOf(tmps.get("TYPE")) == 2) {
                            //vehicle GK
                            listRecordType = new ArrayList<String>();
                            listRecordType.add(getResources()
                                    .getString(R.string.PlayBackPlayRecordType00));
                            listRecordType.add(getResources()
                                    .getString(R.string.PlayBackPlayRecordType06));
                            listRecordType.add(getResources()
                                    .getString(R.string.PlayBackPlayRecordType07));
                            listRecordType.add(getResources()
                                    .getString(R.string.PlayBackPlayRecordType01));
                        } else if (Integer.valueOf(tmps.get("TYPE")) == 11) {
                            listRecordType = new ArrayList<String>();
                            listRecordType.add(getResources()
                                    .getString(R.string.PlayBackPlayRecordType00));
                        } else if (Integer.valueOf(tmps.get("TYPE")) == 3) {
                            listRecordType = new ArrayList<String>();
                            listRecordType.add(getResources()
                                    .getString(R.string.PlayBackPlayRecordType00));
                            listRecordType.add(getResources()
                                    .getString(R.string.PlayBackPlayRecordType09));
                        }
                    }

                    araRecordType = new ArrayAdapter<String>(playBackQuery.this,
                            R.layout.small_spin_text_size,
                            listRecordType);
                    araRecordType
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnRecordType.setAdapter(araRecordType);
                    spnRecordType.setSelection(0);

                    HashMap<String, String> tmpA = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
                    // GK vehicle devices show the vehicle and channel rows and hide the window
                    // choice. They fetch the vehicle list over HTTP: VehicleGKList type 1 answers
                    // with message 7, which fills the vehicle spinner and closes the dialog.
                    if (Integer.valueOf(tmpA.get("TYPE")) == 2) {
                        //vehicle GK
                        llVehicle.setVisibility(View.VISIBLE);
                        llWindowsChoice.setVisibility(View.GONE);
                        llChannel.setVisibility(View.VISIBLE);
                        //wait
                        if (progdialog == null) {
                            progdialog = new ProgressDialog(playBackQuery.this);
                            progdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progdialog.setMessage(getResources().getText(R.string.PlayBackPlayProgressMsg).toString());
                            progdialog.setCanceledOnTouchOutside(false);
                            progdialog.show();
                        }
                        String httpport = tmpA.get("HTTPPORT");
                        String pbport = tmpA.get("PBPORT");
                        // Both ports are needed. When either one is empty, no thread starts and
                        // only a log line is written.
                        if ((!httpport.equals("")) && (!pbport.equals(""))) {
                            VehicleGKList vl = new VehicleGKList(tmpA.get("IPADDRESS"), httpport, tmpA.get("ACCOUNT"), tmpA.get("PASSWORD"), "", "", 1, Msg01Handler);
                            vl.start();
                        } else {
                            Log.i("TAG", "http port or pb port is empty");
                        }

                        spnVehicleName.setVisibility(View.VISIBLE);
                    } else if (Integer.valueOf(tmpA.get("TYPE")) == 11) {
                        // For type 11, the vehicle list and playback port come from VehicleList
                        // through message 3. The channel row is hidden because the vehicle's
                        // REC_INDEX serves as the channel.
                        llVehicle.setVisibility(View.VISIBLE);
                        llWindowsChoice.setVisibility(View.GONE);
                        llChannel.setVisibility(View.GONE);
                        //wait
                        if (progdialog == null) {
                            progdialog = new ProgressDialog(playBackQuery.this);
                            progdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progdialog.setMessage(getResources().getText(R.string.PlayBackPlayProgressMsg).toString());
                            progdialog.setCanceledOnTouchOutside(false);
                            progdialog.show();
                        }
                        VehicleList vl = new VehicleList(tmpA.get("IPADDRESS"), tmpA.get("STREAMPORT"), tmpA.get("ACCOUNT"), tmpA.get("PASSWORD"), Msg01Handler, 1);
                        vl.start();
                        spnVehicleName.setVisibility(View.VISIBLE);
                    } else if (Integer.valueOf(tmpA.get("TYPE")) == 13 ||
                            Integer.valueOf(tmpA.get("TYPE")) == 10 ||
                            Integer.valueOf(tmpA.get("TYPE")) == 4) {
                        llVehicle.setVisibility(View.GONE);
                        llChannel.setVisibility(View.VISIBLE);
                        spnWindowsChoice.setSelection(0);
                        // For NVR types, the window choice is offered only when ISP2P is "N".
                        if (tmpA.get("ISP2P").equals("N")) {//online device
                            llWindowsChoice.setVisibility(View.VISIBLE);
                        } else {//p2p device
                            llWindowsChoice.setVisibility(View.GONE);
                        }

                    } else {
                        llVehicle.setVisibility(View.GONE);
                        llWindowsChoice.setVisibility(View.GONE);
                        llChannel.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //WIN NVR
        spnWindowsChoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Single window gives one label per channel and six record-type labels, including
                // B whatever the device type.
                if (position == 0) {
                    HashMap<String, String> tmp = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
                    listDeviceChannel.clear();
                    listDeviceChannel = new ArrayList<String>();
                    loadChannelList(listDeviceChannel, Integer.valueOf(tmp.get("CHANNEL")));
                    araDeviceChannel.clear();
                    araDeviceChannel = new ArrayAdapter<String>(playBackQuery.this,
                            R.layout.small_spin_text_size,
                            listDeviceChannel);
                    araDeviceChannel
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnDeviceChannel.setAdapter(araDeviceChannel);
                    if (listDeviceChannel.size() > 0)
                        spnDeviceChannel.setSelection(0);
                    listRecordType = new ArrayList<String>();
                    listRecordType.add(getResources()
                            .getString(R.string.PlayBackPlayRecordType00));
                    listRecordType.add(getResources()
                            .getString(R.string.PlayBackPlayRecordType01));
                    listRecordType.add(getResources()
                            .getString(R.string.PlayBackPlayRecordType02));
                    listRecordType.add(getResources()
                            .getString(R.string.PlayBackPlayRecordType03));
                    listRecordType.add(getResources()
                            .getString(R.string.PlayBackPlayRecordType04));
                    listRecordType.add(getResources()
                            .getString(R.string.PlayBackPlayRecordType05));
                    araRecordType = new ArrayAdapter<String>(playBackQuery.this,
                            R.layout.small_spin_text_size,
                            listRecordType);
                    araRecordType
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnRecordType.setAdapter(araRecordType);
                    spnRecordType.setSelection(0);
                } else if (position == 1) {
                    HashMap<String, String> tmp = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
                    listDeviceChannel.clear();
                    listDeviceChannel = new ArrayList<String>();
                    // Groups of four plus a remainder group. 10 channels give cc 2 and cc1 2, so
                    // the labels are "CH1 ~ CH4", "CH5 ~ CH8" and "CH9 ~ CH10". The int division
                    // already truncates before Math.floor.
                    int cc = (int) Math.floor(Integer.valueOf(tmp.get("CHANNEL")) / 4);
                    int cc1 = Integer.valueOf(tmp.get("CHANNEL")) % 4;
                    if (cc >= 1) {
                        for (int i = 0; i < cc; i++)
                            listDeviceChannel.add("CH" + (i * 4 + 1) + " ~ CH" + (i + 1) * 4);
                    }
                    if (cc1 > 0) {
                        listDeviceChannel.add("CH" + (cc * 4 + 1) + " ~ CH" + (cc * 4 + cc1));
                    }
                    araDeviceChannel.clear();
                    araDeviceChannel = new ArrayAdapter<String>(playBackQuery.this,
                            R.layout.small_spin_text_size,
                            listDeviceChannel);
                    araDeviceChannel
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnDeviceChannel.setAdapter(araDeviceChannel);
                    if (listDeviceChannel.size() > 0)
                        spnDeviceChannel.setSelection(0);
                    // Multi-window queries offer one label. Its position 0 maps to "AMRH" in
                    // btnPlay, and QueryNVRVideoDocThread then replaces the type with "RH" in
                    // either multi-window mode.
                    listRecordType = new ArrayList<String>();
                    listRecordType.add(getResources()
                            .getString(R.string.PlayBackPlayRecordType08));
                    araRecordType = new ArrayAdapter<String>(playBackQuery.this,
                            R.layout.small_spin_text_size,
                            listRecordType);
                    araRecordType
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnRecordType.setAdapter(araRecordType);
                    spnRecordType.setSelection(0);
                } else if (position == 2) {
                    HashMap<String, String> tmp = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
                    listDeviceChannel.clear();
                    listDeviceChannel = new ArrayList<String>();
                    // Same grouping by nine: 20 channels give "CH1 ~ CH9", "CH10 ~ CH18" and "CH19
                    // ~ CH20".
                    int cc = (int) Math.floor(Integer.valueOf(tmp.get("CHANNEL")) / 9);
                    int cc1 = Integer.valueOf(tmp.get("CHANNEL")) % 9;
                    if (cc >= 1) {
                        for (int i = 0; i < cc; i++)
                            listDeviceChannel.add("CH" + (i * 9 + 1) + " ~ CH" + (i + 1) * 9);
                    }
                    if (cc1 > 0) {
                        listDeviceChannel.add("CH" + (cc * 9 + 1) + " ~ CH" + (cc * 9 + cc1));
                    }
                    araDeviceChannel.clear();
                    araDeviceChannel = new ArrayAdapter<String>(playBackQuery.this,
                            R.layout.small_spin_text_size,
                            listDeviceChannel);
                    araDeviceChannel
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnDeviceChannel.setAdapter(araDeviceChannel);
                    if (listDeviceChannel.size() > 0)
                        spnDeviceChannel.setSelection(0);
                    listRecordType = new ArrayList<String>();
                    listRecordType.add(getResources()
                            .getString(R.string.PlayBackPlayRecordType08));
                    araRecordType = new ArrayAdapter<String>(playBackQuery.this,
                            R.layout.small_spin_text_size,
                            listRecordType);
                    araRecordType
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnRecordType.setAdapter(araRecordType);
                    spnRecordType.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //vehicle GK
        spnVehicleName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // VehicleDatas and the spinner labels are built in the same order, so the position
                // picks the matching map.
                HashMap<String, String> datas = (HashMap<String, String>) VehicleDatas.get(position);
                selectVehicleID = datas.get("DEVICEID");
                Log.i("TAG", "002 selectVehicleID:" + selectVehicleID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the date now shown on the button. Calendar.MONTH is 0-based
                // like the picker's month, so no adjustment is needed here.
                SimpleDateFormat sdf = new SimpleDateFormat();
                sdf.applyPattern("yyyy-MM-dd");
                Date dtS = null;

                try {
                    dtS = sdf.parse(btnDate.getText().toString());
                } catch (Exception e) {
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(dtS);
                DatePickerDialog datePicDlg = new DatePickerDialog(playBackQuery.this, datePicDlgonDateSelis, cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                datePicDlg.setTitle(getResources().getString(R.string.PlayBackPlayDatePickerTitle));
                datePicDlg.setMessage(null);
                datePicDlg.setIcon(android.R.drawable.ic_dialog_info);
                datePicDlg.setCancelable(false);
                datePicDlg.show();

            }
        });

        btnTimeStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tmp = btnTimeStart.getText().toString();
                // Opens on the current start time in 24-hour mode, parsed from the fixed HH:mm
                // positions.
                TimePickerDialog timePD = new TimePickerDialog(playBackQuery.this,
                        mTimeSetListenerStart,
                        Integer.valueOf(tmp.substring(0, 2)),
                        Integer.valueOf(tmp.substring(3, 5)), true);
                timePD.setTitle(getResources().getString(R.string.PlayBackPlayTimePickerStartTitle));
                timePD.setMessage(null);
                timePD.setIcon(android.R.drawable.ic_dialog_info);
                timePD.setCancelable(false);
                timePD.show();

            }
        });

        btnTimeEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tmp = btnTimeEnd.getText().toString();

                TimePickerDialog timePD = new TimePickerDialog(playBackQuery.this, mTimeSetListenerEnd,
                        Integer.valueOf(tmp.substring(0, 2)),
                        Integer.valueOf(tmp.substring(3, 5)), true);
                timePD.setTitle(getResources().getString(R.string.PlayBackPlayTimePickerEndTitle));
                timePD.setMessage(null);
                timePD.setIcon(android.R.drawable.ic_dialog_info);
                timePD.setCancelable(false);
                timePD.show();

            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Times compare as HHMM numbers, so "09:30" becomes 930. The start must be
                // strictly earlier than the end on the same day, otherwise the
                // PlayBackPlayProgressMsg03 toast shows.
                int starttime = Integer.parseInt(btnTimeStart.getText().toString().substring(0, 2) + btnTimeStart.getText().toString().substring(3, 5));
                int endtime = Integer.parseInt(btnTimeEnd.getText().toString().substring(0, 2) + btnTimeEnd.getText().toString().substring(3, 5));

                boolean isFourWindws = false;
                int FourWindwsStart = 1;
                int FourWindwsEnd = 4;
                // Multi-window state from the previous query is cleared, so row clicks and the
                // adapter see only this query's choice.
                WindowsChoice = -1;
                WindowsChoiceStartEnd = "";
                // With no local IP address, the query is refused with an alert.
                if (Util.getMyIp().equals("")) {
                    new AlertDialog.Builder(playBackQuery.this).setCancelable(false)
                            .setTitle(getResources().getString(R.string.PlayBackAlarmMsgTitleMsg))
                            .setMessage(getResources().getString(R.string.tab_playback_NetworkError))
                            .setPositiveButton(getResources().getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                        }
                                    })
                            .show();
                } else {
                    if (starttime < endtime) {
                        if (DeviceNameDatas.size() > 0) {
                            String strdate = btnDate.getText().toString();
                            String strstarttime = btnTimeStart.getText().toString();
                            String strendtime = btnTimeEnd.getText().toString();
                            String channel = "";
                            String recordtype = "AMRH";
                            HashMap<String, String> tmp = DeviceNameDatas.get(spnDeviceName.getSelectedItemPosition());
                            String ipaddress = tmp.get("IPADDRESS");
                            String streamport = tmp.get("STREAMPORT");
                            channel = String.valueOf(spnDeviceChannel.getSelectedItemPosition());
                            String account = tmp.get("ACCOUNT");

                            String passwd = tmp.get("PASSWORD");
                            String type = tmp.get("TYPE");

                            UID = tmp.get("UID");
                            // Every entry from loadDVRList and load_GK_Vehicle_List sets ISP2P, so
                            // this lookup always finds a value.
                            bIsP2P = tmp.get("ISP2P").equals("Y") ? true : false;
                            String httpport = "";
                            try {
                                // Only GK entries store HTTPPORT. For the rest this is null, and
                                // the type 2 branch tests for that.
                                httpport = tmp.get("HTTPPORT");
                            } catch (Exception e) {
                            }

                            // Position-to-letter map for the record type. A position past 5 keeps
                            // the "AMRH" default.
                            switch (spnRecordType.getSelectedItemPosition()) {
                                case 0:
                                    recordtype = "AMRH";
                                    break;
                                case 1:
                                    recordtype = "H";
                                    break;
                                case 2:
                                    recordtype = "R";
                                    break;
                                case 3:
                                    recordtype = "M";
                                    break;
                                case 4:
                                    recordtype = "A";
                                    break;
                                //WIN NVR
                                case 5:
                                    recordtype = "B";
                                    break;
                            }

                            // A device needs either a UID or both an address and a port.
                            if ((UID.equals("") && (ipaddress.equals("") || streamport.equals(""))) || channel.equals("")) {
                                Toast t = Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg01), Toast.LENGTH_LONG);
                                t.show();
                            } else {
                                if (progdialog == null) {
                                    progdialog = new ProgressDialog(playBackQuery.this);
                                    progdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    progdialog.setMessage(getResources().getText(R.string.PlayBackPlayProgressMsg).toString());
                                    progdialog.setCanceledOnTouchOutside(false);
                                    progdialog.show();
                                }
                                // Types 5 and 9 query files by full date-time strings, "yyyy-MM-dd
                                // HH:mm:00" to "yyyy-MM-dd HH:mm:59". An empty account becomes
                                // "admin" and a null password becomes empty.
                                if (Integer.parseInt(type) == 5 ||
                                        Integer.parseInt(type) == 9) {
                                    loadDVRDocThread = new QueryDXDVRVideoDocThread(strdate + " " + strstarttime + ":00", strdate + " " + strendtime + ":59", ipaddress, streamport, channel, recordtype, (account != null && !account.equals("") ? account : "admin"), (passwd == null ? "" : passwd), Msg01Handler);
                                    loadDVRDocThread.start();
                                    isWinNVR_Query = false;
                                }
                                // For NVR types, the query thread gets the date, the HH:mm start
                                // and end, and in multi-window mode the channel range.
                                if (Integer.parseInt(type) == 4 ||
                                        Integer.parseInt(type) == 10 ||
                                        Integer.parseInt(type) == 6 ||
                                        Integer.parseInt(type) == 13)
                                {
                                    // stop the previous query before starting a new one
                                    if (loadNVRDocThread != null) {
                                        // The stop flag and a one-second sleep on the main thread
                                        // give the old thread time to see the flag before its
                                        // reference is dropped.
                                        try {
                                            loadNVRDocThread.setIsRunning(false);
                                            Thread.sleep(1000);
                                            loadNVRDocThread = null;
                                        } catch (Exception e) {
                                        }
                                    }
                                    String sDate = strdate.substring(0, 4) + "-" + strdate.substring(5, 7) + "-" + strdate.substring(8, 10);
                                    //WIN NVR
                                    if (spnWindowsChoice.getSelectedItemPosition() == 1 || spnWindowsChoice.getSelectedItemPosition() == 2) {
                                        WindowsChoice = spnWindowsChoice.getSelectedItemPosition();
                                        WindowsChoiceStartEnd = listDeviceChannel.get(spnDeviceChannel.getSelectedItemPosition());

                                        isFourWindws = true;
                                        // channel range text looks like "CH1 ~ CH4"
                                        String tmpA1 = listDeviceChannel.get(spnDeviceChannel.getSelectedItemPosition());
                                        String[] tmpA2 = tmpA1.split(" ~ ");
                                        // The range label is split on " ~ " and the "CH" prefix
                                        // cut off, so "CH5 ~ CH8" gives 5 and 8, both 1-based.
                                        FourWindwsStart = Integer.valueOf(tmpA2[0].trim().substring(2, tmpA2[0].trim().length()));
                                        FourWindwsEnd = Integer.valueOf(tmpA2[1].trim().substring(2, tmpA2[1].trim().length()));
                                    }
                                    loadNVRDocThread = new QueryNVRVideoDocThread(sDate, strstarttime, strendtime, ipaddress, streamport, channel, recordtype, (account != null && !account.equals("") ? account : "admin"), (passwd == null ? "" : passwd), Msg01Handler, bIsP2P, UID, isFourWindws, FourWindwsStart, FourWindwsEnd, false);
                                    loadNVRDocThread.start();
                                    isWinNVR_Query = false;
                                }
                                // For type 11, the channel passed is the REC_INDEX of the selected
                                // vehicle and the port is the one from message 3. The WinNVR flag
                                // makes the thread answer with message 6.
                                if (Integer.parseInt(type) == 11) {
                                    selectVehicleRecType = "-1";
                                    String rec_index = "";
                                    for (int i = 0; i < VehicleDatas.size(); i++) {
                                        HashMap<String, String> datas = (HashMap<String, String>) VehicleDatas.get(i);
                                        if (datas.get("DEVICEID").equals(selectVehicleID)) {
                                            rec_index = datas.get("REC_INDEX");
                                            Log.i("TAG", "rec_index:" + rec_index);

                                            break;
                                        }
                                    }
                                    if (loadNVRDocThread != null) {
                                        try {
                                            loadNVRDocThread.setIsRunning(false);
                                            Thread.sleep(1000);
                                            loadNVRDocThread = null;
                                        } catch (Exception e) {
                                        }
                                    }
                                    String sDate = strdate.substring(0, 4) + "-" + strdate.substring(5, 7) + "-" + strdate.substring(8, 10);
                                    loadNVRDocThread = new QueryNVRVideoDocThread(sDate, strstarttime, strendtime, ipaddress, WinNVR_PlayBack_Port, rec_index, recordtype, (account != null && !account.equals("") ? account : "admin"), (passwd == null ? "" : passwd), Msg01Handler, false, "", false, 1, 1, true);
                                    loadNVRDocThread.start();
                                    // Set so that the onResume after playback keeps the vehicle
                                    // selection.
                                    isWinNVR_Query = true;
                                }
                                //vehicle GK pb
                                if (Integer.parseInt(type) == 2) {
                                    // GK vehicles: records for the selected vehicle and day come
                                    // from VehicleGKList type 2, answered as message 8. Without an
                                    // HTTP port, only a log line is written.
                                    if ((httpport != null) && (!httpport.equals(""))) {
                                        String sDate = strdate.substring(0, 4) + "-" + strdate.substring(5, 7) + "-" + strdate.substring(8, 10);
                                        VehicleGKList vl = new VehicleGKList(ipaddress, httpport, (account.equals("") ? "admin" : account), (passwd == null ? "" : passwd), selectVehicleID, sDate, 2, Msg01Handler);
                                        vl.start();
                                    } else {
                                        Log.i("TAG", "http port or pb port is empty");
                                    }
                                    isWinNVR_Query = false;
                                }
                                if (Integer.parseInt(type) == 3) {
                                    Log.i("TAG", strdate + "T" + strstarttime + ":00" + "," + strdate + "T" + strendtime + ":59");
                                    // Camera records: start and end are joined to the date with
                                    // "+", as in "yyyy-MM-dd+09:00:00". The thread converts that
                                    // form to UTC with the device time zone.
                                    loadIPCamDocThread = new GetIPCamRecordListThread(ipaddress, streamport, (account != null && !account.equals("") ? account : "admin"), (passwd == null ? "" : passwd), strdate + "+" + strstarttime + ":00", strdate + "+" + strendtime + ":59", Msg01Handler);
                                    loadIPCamDocThread.start();
                                    isWinNVR_Query = false;
                                }
                            }
                        } else {
                            Toast t = Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg02), Toast.LENGTH_LONG);
                            t.show();
                        }
                    } else {
                        Toast t = Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg03), Toast.LENGTH_LONG);
                        t.show();
                    }
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // Rows carry their own connection data, so playback uses the row's device even if
                // the spinner has changed since the query.
                HashMap<String, Object> tmpA1 = playBackDataList.get(position);
                Intent playback = new Intent(playBackQuery.this, VacronViewerPlayBack.class);
                playback.putExtra("StartDatTime", (String) tmpA1.get("STARTTIME"));
                playback.putExtra("EndDatTime", (String) tmpA1.get("ENDTIME"));
                playback.putExtra("IPAddress", (String) tmpA1.get("IPADDRESS"));
                playback.putExtra("Stream_Port", (String) tmpA1.get("STREAMPORT"));
                playback.putExtra("Account", (String) tmpA1.get("ACCOUNT"));
                playback.putExtra("Password", (String) tmpA1.get("PASSWORD"));
                playback.putExtra("Channel", (String) tmpA1.get("CHANNEL"));
                playback.putExtra("recordType", (String) tmpA1.get("TYPE"));
                playback.putExtra("PlayType", "DownloadStart");
                playback.putExtra("deviceType", (String) tmpA1.get("DEVICETYPE"));
                playback.putExtra("remotePlayBack", "Y");
                playback.putExtra("UID", UID);
                playback.putExtra("ISP2P", bIsP2P ? "Y" : "N");

                // Camera rows also pass their UTC span, record ID and time zone.
                if (((String) tmpA1.get("DEVICETYPE")).equals("9")) {
                    playback.putExtra("START_UTC", (String) tmpA1.get("START_UTC"));
                    playback.putExtra("END_UTC", (String) tmpA1.get("END_UTC"));
                    playback.putExtra("TIMEZONE", (String) tmpA1.get("TIMEZONE"));
                    playback.putExtra("ID", (String) tmpA1.get("ID"));
                }

                String audio = "N";
                try {
                    audio = (String) tmpA1.get("ISAUDIO");
                } catch (Exception e) {
                }
                playback.putExtra("ISAUDIO", audio);
                Log.i("TAG", "ISAUDIO:" + audio);
                //WIN NVR
                if (WindowsChoice == 1) {
                    // Multi-window playback gets the range 0-based: "CH5 ~ CH8" gives 4 and 7. The
                    // same base channel field is sent for four and nine windows.
                    playback.putExtra("IsFourWindow", "Y");
                    playback.putExtra("IsNineWindow", "N");
                    String[] tmpA20 = WindowsChoiceStartEnd.split(" ~ ");
                    int ss = Integer.valueOf(tmpA20[0].trim().substring(2, tmpA20[0].trim().length())) - 1;
                    int ee = Integer.valueOf(tmpA20[1].trim().substring(2, tmpA20[1].trim().length())) - 1;
                    playback.putExtra("FourWindowStart", String.valueOf(ss));
                    playback.putExtra("FourWindowEnd", String.valueOf(ee));
                    playback.putExtra("FourWindowBaseChannel", String.valueOf(fourWindowBaseChannel));

                } else if (WindowsChoice == 2) {
                    playback.putExtra("IsFourWindow", "N");
                    playback.putExtra("IsNineWindow", "Y");
                    String[] tmpA20 = WindowsChoiceStartEnd.split(" ~ ");
                    int ss = Integer.valueOf(tmpA20[0].trim().substring(2, tmpA20[0].trim().length())) - 1;
                    int ee = Integer.valueOf(tmpA20[1].trim().substring(2, tmpA20[1].trim().length())) - 1;
                    playback.putExtra("NineWindowStart", String.valueOf(ss));
                    playback.putExtra("NineWindowEnd", String.valueOf(ee));
                    playback.putExtra("NineWindowBaseChannel", String.valueOf(fourWindowBaseChannel));
                } else {
                    playback.putExtra("IsFourWindow", "N");
                    playback.putExtra("IsNineWindow", "N");
                }

                String dt = (String) tmpA1.get("DEVICETYPE");
                Log.i("TAG", "dt:" + dt);
                // Vehicle rows pass the selected vehicle. VEHICLETYPE "1" rows from message 6 also
                // pass the raw index records of their run.
                if (dt.equals("6")) {
                    playback.putExtra("VehicleID", selectVehicleID);
                    playback.putExtra("VEHICLETYPE", (String) tmpA1.get("VEHICLETYPE"));

                    String vt = (String) tmpA1.get("VEHICLETYPE");
                    Log.i("TAG", "DEVICETYPE:" + dt + "," + selectVehicleID + "," + vt);
                    if (vt.equals("1")) {
                        // collect the index entries from the start entry up to the end entry
                        ArrayList<byte[]> Tmp3GNVRChoice = new ArrayList<byte[]>();
                        boolean isGetData = false;
                        // Copies records from the first one equal in content to S_MAIN_INDEX_T
                        // through the first one equal to E_MAIN_INDEX_T. With records X, Y, Z and
                        // a row spanning Y to Z, DATALIST is [Y, Z]. If the end record comes
                        // before any start match, the loop stops with an empty list.
                        for (int p = 0; p < playBackDataList3GNVR.size(); p++) {
                            if (Arrays.equals((byte[]) tmpA1.get("S_MAIN_INDEX_T"), playBackDataList3GNVR.get(p))) {
                                isGetData = true;
                                Log.i("TAG", "isGetData = true");
                            }
                            if (isGetData) {
                                Tmp3GNVRChoice.add(playBackDataList3GNVR.get(p));
                            }
                            if (Arrays.equals((byte[]) tmpA1.get("E_MAIN_INDEX_T"), playBackDataList3GNVR.get(p))) {
                                Log.i("TAG", "isGetData = true, break");
                                break;
                            }
                        }
                        playback.putExtra("DATALIST", Tmp3GNVRChoice);
                        playback.putExtra("Stream_Port", WinNVR_PlayBack_Port);
                    }
                }
                // GK rows pass the vehicle and set isWinNVR_Query, so the onResume after playback
                // keeps the vehicle selection.
                if (dt.equals("16")) {
                    Log.i("TAG", "GK DEVICETYPE:" + dt + "," + selectVehicleID);
                    playback.putExtra("VehicleID", selectVehicleID);
                    isWinNVR_Query = true;
                }
                // P2P rows have no address, so the UID goes in its place.
                if (tmpA1.get("IPADDRESS") == null || tmpA1.get("IPADDRESS").equals("")) {
                    playback.putExtra("IPAddress", UID);
                }

                // Request code 101 is only logged in onActivityResult.
                startActivityForResult(playback, 101);
            }
        });
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alarmDatas.size() > 0) {
                    // currDisplayPos is the alarm now on tip, and the tap marks it read through
                    // Util.updateIsReadField.
                    HashMap<String, String> tmp = alarmDatas.get(currDisplayPos);
                    Util.updateIsReadField(playBackQuery.this,
                            tmp.get("ADDRESS"),
                            tmp.get("TIME"),
                            tmp.get("CHANNEL"),
                            tmp.get("STREAMPORT"),
                            tmp.get("DEVICE_ID"));

                    // When Util.checkPushVideoPlayBack accepts the device type and event, playback
                    // opens from 8 seconds before to 25 seconds after the alarm: TIME 10:00:00
                    // gives 09:59:52 to 10:00:25. Otherwise the tip text is repeated in a toast.
                    if (Util.checkPushVideoPlayBack(tmp.get("DEVICE_TYPE"), tmp.get("EVENTNUM"))) {

                        SimpleDateFormat sdf = new SimpleDateFormat();
                        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date dtS = sdf.parse(tmp.get("TIME"));
                            Calendar calendarS = Calendar.getInstance();
                            calendarS.setTime(dtS);
                            calendarS.add(Calendar.SECOND, -8);
                            Date tdtS = calendarS.getTime();
                            String startTime = new String(sdf.format(tdtS));

                            Date dt = sdf.parse(tmp.get("TIME"));
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(dt);
                            calendar.add(Calendar.SECOND, 25);
                            Date tdt = calendar.getTime();
                            String endTime = new String(sdf.format(tdt));

                            Intent playback = new Intent(playBackQuery.this, VacronViewerPlayBack.class);
                            playback.putExtra("StartDatTime", startTime);
                            playback.putExtra("EndDatTime", endTime);
                            playback.putExtra("IPAddress", tmp.get("ADDRESS"));
                            playback.putExtra("Stream_Port", tmp.get("STREAMPORT"));
                            playback.putExtra("Account", tmp.get("ACCOUNT"));
                            playback.putExtra("Password", tmp.get("PASSWORD"));
                            playback.putExtra("Channel", tmp.get("CHANNEL"));
                            playback.putExtra("deviceName", tmp.get("NAME"));
                            playback.putExtra("deviceType", tmp.get("DEVICE_TYPE"));
                            startActivity(playback);
                        } catch (Exception e) {
                            // An unparsable TIME is only logged, and no playback opens.
                            Log.e("TAG", "playBackQuery00:" + e.getMessage());
                        }
                    } else {
                        Toast t = Toast.makeText(playBackQuery.this, tip.getText(), Toast.LENGTH_LONG);
                        t.show();
                    }
                }
            }
        });
    }
	
	/**
	 * 切換狀態
	 */
	private void updateCurrStatus() {
		// Goes 0 to 1, 1 to 2, 2 to 3 and 3 back to 1. The Runnable sets it to 0 before each new
		// alarm, and step 3 starts no new animation, so each alarm passes through steps 1, 2 and 3
		// once.
		if (currStatus < 3) {
			currStatus++;
		} else {
			currStatus = 1;
		}
	}

	
	/**
	 * Animates the tip from (StartX, StartY) to (EndX, EndY) and advances the status when done.
	 */
	private void moveTip(int StartX, int StartY, int EndX,
			int EndY) {
		// TranslateAnimation takes fromX, toX, fromY, toY, so the parameters are passed in that
		// order. moveTip(0, 68, 0, 0) therefore slides tip up from 68 pixels below.
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(
				StartX, EndX, StartY, EndY);
		mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// The red background marks tip while it moves. Step 3 sets it back to transparent.
				tip.setBackgroundColor(Color.RED);

			}

			public void onAnimationRepeat(Animation animation) {

			}

			// Chains the cycle. After the slide-in, step 1 holds tip still for 3000 ms, and step 2
			// slides it down 68 pixels over 1000 ms and records the alarm as displayed. Step 3
			// clears tip and lets the Runnable show the next alarm.
			public void onAnimationEnd(Animation animation) {
				updateCurrStatus();
				switch (currStatus) {
				case 1:
					time = 3000;
					moveTip(0, 0, 0, 0);
					break;
				case 2:
					time = 1000;
					moveTip(0, 0, 0, 68);
					if(alarmDatas.size()>0){
						HashMap<String, String> tmp = alarmDatas.get(currDisplayPos);
						Util.updateIsDisplayField(playBackQuery.this, tmp.get("ADDRESS"), tmp.get("TIME"), tmp.get("CHANNEL"), tmp.get("STREAMPORT"), tmp.get("DEVICE_ID"));
					}
					break;
				case 3:
					tip.setText("");
					tip.setBackgroundColor(Color.TRANSPARENT);
					pushMsgIsRunning =false;
					break;
				}
			}
		});

		// Reads time when the animation is built, which is why callers set it first.
		mTranslateAnimation.setDuration(time);
		tip.startAnimation(mTranslateAnimation);
		
	}
	
	/**
	 * The playback activity's result is not used; request 101 is only logged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 101:
			Log.i("TAG","~~101~~");
			break;
		}
	}
    /**
     * Asks a camera for its time zone and then its record list, each over its own raw socket with
     * a hand-built HTTP request. It always posts message 9 with the list, which is empty on
     * failure.
     */
    public class GetIPCamRecordListThread extends Thread {

		/**
		 * Shared by getTimeZone and getRecordList, which run one after the other on this thread.
		 */
		private Socket    clientSocketQuery      = null;
		
		private String playBack_StartTime="",playBack_EndTime = "",playBack_IPAddress = "",Stream_Port="",Account="",Password="";
		private Handler handler = null;
		private ArrayList<HashMap<String, String>> aryPlayBackDataList = new ArrayList<HashMap<String, String>>();
		/**
		 * Text after the "=" in the time-zone reply. It stays empty when the reply lacks "OK", and
		 * is then handed empty to the Util date conversions.
		 */
		private String timezone = "";
		public GetIPCamRecordListThread(String IPAddress,String streamport,String account, String passwd,String playbackstarttime,String playbackendtime,Handler hand)
		{
			playBack_StartTime=playbackstarttime;
			playBack_EndTime = playbackendtime;
			Log.i("TAG", "playBack_StartTime :"+playBack_StartTime);
			Log.i("TAG", "playBack_EndTime :"+playBack_EndTime);
			playBack_IPAddress=IPAddress;
			Stream_Port=streamport;
			Account=account;
			Password=passwd;
			handler = hand;
		}

		@Override
		public void run() {
			String tz = getTimeZone();
			// The reply counts only when it contains "OK". split("=")[1] takes the text between
			// the first and second "=" signs.
			if(tz!= null && tz.indexOf("OK")>=0){
				this.timezone  = tz.split("=")[1];
				Log.i("TAG", "rtnValue:"+timezone);
			}
			getRecordList();
			
			// Posted even after a failure, so the handler always dismisses the progress dialog.
			Message msg = new Message();
			msg.what = 9;
			msg.obj = aryPlayBackDataList;
			handler.sendMessage(msg);
		}
		
		/**
		 * Sends the record-list request with Basic credentials and times converted to UTC, then
		 * skips two reply lines and waits 500 ms. It parses whatever one read returns as JSON with
		 * a recordlist array.
		 */
		private void getRecordList(){
			InputStream  is      = null;
			OutputStream os      = null;
			byte[]       lineData = new byte[8192];

			try {
				clientSocketQuery = new Socket();

				clientSocketQuery.connect(new InetSocketAddress(playBack_IPAddress, Integer.valueOf(Stream_Port).intValue()), 3000);

				is = clientSocketQuery.getInputStream();
				os = clientSocketQuery.getOutputStream();
				
				String base64DecodeSrc = Account + ":" + Password;
				// Base64 of "account:password" without line breaks, the form Basic authorization
				// uses.
				String base64DecodedStr = new String(Base64.encode(base64DecodeSrc.getBytes(),Base64.NO_WRAP ));
				// maxcount is 9999. Start and end go through Util.dateMinUTCDate with the device
				// time zone read earlier.
				byte[] cmd = InitRequest(playBack_IPAddress, base64DecodedStr,Util.dateMinUTCDate(playBack_StartTime, this.timezone),Util.dateMinUTCDate(playBack_EndTime, this.timezone), "9999");
				os.write(cmd);

				// Each SocketRecvLine consumes one line, and both lines must be non-empty before
				// the rest is read.
				if (SocketRecvLine(is,lineData, lineData.length) > 0)
				{
					if (SocketRecvLine(is,lineData, lineData.length) > 0)
					{
						int offset = 0;

						Thread.sleep(500);
						// A single read takes whatever arrived within the 500 ms pause, up to 8192
						// bytes. A return of -1 makes the array allocation below throw, and the
						// catch leaves the list empty.
						int total = is.read(lineData, offset, lineData.length );
						
						byte[] listData = new byte[total];
						
						System.arraycopy(lineData, 0, listData, 0, total);
						
						if (total > 0)
						{
							String str = new String(listData);
							String data = Util.replaceBlank(str);
							JSONObject jsnobject = new JSONObject(data); 
							//遍歷 jsonarray  
							JSONArray jsonArray = jsnobject.getJSONArray("recordlist");
							for(int i=0;i<jsonArray.length();i++){
								HashMap<String, String> hmTmp = null;
								JSONObject explrObject = jsonArray.getJSONObject(i);
								hmTmp = new HashMap<String, String>();
								
								String sDateTime_UTC = (String) explrObject.get("start");
								String dDateTime_UTC = (String) explrObject.get("end");
								// The UTC copies use "+" in place of "T" and drop "Z", the same
								// shape as the request times, and are forwarded to playback.
								hmTmp.put("START_UTC",sDateTime_UTC.replaceAll("T", "+").replaceAll("Z", ""));
								hmTmp.put("END_UTC", dDateTime_UTC.replaceAll("T", "+").replaceAll("Z", ""));
								
								// 對到Local Time
								hmTmp.put("START", Util.dateAddDate(sDateTime_UTC, this.timezone));
								hmTmp.put("END", Util.dateAddDate(dDateTime_UTC, this.timezone));
								
								hmTmp.put("ID", (String) explrObject.get("id"));
								
								// Map the record type code to its display type
								if(((String) explrObject.get("type")).equals("0")){
									hmTmp.put("TYPE", "0");
								}else if(((String) explrObject.get("type")).equals("1")){
									hmTmp.put("TYPE", "M");
								}else if(((String) explrObject.get("type")).equals("2")){
									hmTmp.put("TYPE", "A");
								}else if(((String) explrObject.get("type")).equals("4")){
									// Codes 2 and 4 both become "A", and any unlisted code is
									// stored as "0".
									hmTmp.put("TYPE", "A");
								}else{
									hmTmp.put("TYPE", "0");
								}
								hmTmp.put("TIMEZONE", this.timezone);
								aryPlayBackDataList.add(hmTmp);
							}
						}
					}
				}

				is.close();
				is = null;
				os.close();
				os = null;
				clientSocketQuery.close();
				clientSocketQuery = null;
			} catch (Exception ex) {
				Log.d("TAG",ex.getMessage());
			} finally {
				// Closes whatever an exception left open; the normal path has already set each of
				// them to null.
				try {
					if (is != null) { is.close(); is = null; }
					if (os != null) { os.close(); os = null; }
					if (clientSocketQuery != null) { clientSocketQuery.close(); clientSocketQuery = null; }
				} catch (Exception ex) {}
			}
			
		}
		
		
		/**
		 * Returns the cleaned reply text, or "0" when nothing was read. run checks the result for
		 * "OK".
		 */
		private String getTimeZone(){
			InputStream  is      = null;
			OutputStream os      = null;
			byte[]       lineData = new byte[8192];
			String rtnValue = "0";
			try {
				clientSocketQuery = new Socket();

				clientSocketQuery.connect(new InetSocketAddress(playBack_IPAddress, Integer.valueOf(Stream_Port).intValue()), 3000);

				is = clientSocketQuery.getInputStream();
				os = clientSocketQuery.getOutputStream();
				
				String base64DecodeSrc = Account + ":" + Password;
				String base64DecodedStr = new String(Base64.encode(base64DecodeSrc.getBytes(),Base64.NO_WRAP ));
				byte[] cmd = InitTimeZoneRequest(playBack_IPAddress, base64DecodedStr);
				os.write(cmd);

				if (SocketRecvLine(is,lineData, lineData.length) > 0)
				{
					if (SocketRecvLine(is,lineData, lineData.length) > 0)
					{
						int offset = 0;

						Thread.sleep(500);
						int total = is.read(lineData, offset, lineData.length );
						
						byte[] listData = new byte[total];
						
						System.arraycopy(lineData, 0, listData, 0, total);
						
						if (total > 0)
						{
							String str = new String(listData);
							String data = Util.replaceBlank(str);
							
							rtnValue =data;
						}
					}
				}

				is.close();
				is = null;
				os.close();
				os = null;
				clientSocketQuery.close();
				clientSocketQuery = null;
			} catch (Exception ex) {
				Log.d("TAG",ex.getMessage());
			} finally {
				try {
					if (is != null) { is.close(); is = null; }
					if (os != null) { os.close(); os = null; }
					if (clientSocketQuery != null) { clientSocketQuery.close(); clientSocketQuery = null; }
				} catch (Exception ex) {}
			}
			return rtnValue;
			
		}
		
		//處理SOCKET不會回傳長度的問題
		private int SocketRecvLine(InputStream is,byte[] buf,int size)
		{
			// Reads one byte at a time until a newline, skipping carriage returns, after zeroing
			// buf. It returns the bytes kept, or -1 at end of stream or on error. "HTTP/1.1 200
			// OK" followed by CR LF returns 15, and a bare CR LF returns 0. A line that fills size
			// stops at size.
			int len = 0;
			boolean error = false;

			for (int ii=0; ii<size; ii++){
				buf[ii] = 0;
			}

			while (len < size)
			{
				try
				{
					if (is.read(buf,len,1) <= 0){
						len   = -1;
						error = true;
						break;
					}else{
						// The newline is overwritten with 0 and not counted. A carriage return
						// does not advance len, so the next byte overwrites it.
						if (buf[len] == '\n')  {buf[len] = 0;break;}
						if (buf[len] == '\r')  {continue; }

						len++;
					}
				}
				catch(Exception ex){
					ex.printStackTrace();
					error = true;
					len   = -1;
					break;
				}
			}

			if (error == true) len = -1;
			return len;
		}
		
		/**
		 * Builds the GET request text and copies it into a zeroed 500-byte array that is sent
		 * whole, so zero bytes follow the blank line that ends the headers.
		 */
		private byte[] InitRequest(String host, String username_pwd_base64,String starttime,String endtime,String maxcount)
		{
			String request = "GET /recordlist.cgi?starttime="+starttime+"&endtime="+endtime+"&maxcount="+maxcount + 
									   " HTTP/1.1\r\nAccept: image/jpeg, application/x-ms-application, image/gif, application/xaml+xml, image/pjpeg, */*" + 
									   "\r\nUser-Agent: VacronViewer for Android\r\nAuthorization: Basic "+username_pwd_base64+"\r\nHost: " + host + "\r\nConnection: Keep-Alive\r\n\r\n";
			byte[] data = new byte[500];

			for (int i=0; i<500; i++) data[i] = 0;
			System.arraycopy(request.getBytes(),0,data,0,request.getBytes().length);
			return data;
		}
		/**
		 * Same 500-byte form as InitRequest, for the time-zone request.
		 */
		private byte[] InitTimeZoneRequest(String host, String username_pwd_base64)
		{
			String request ="GET /vb.htm?timezone HTTP/1.1\r\nAccept: image/jpeg, application/x-ms-application, image/gif, application/xaml+xml, image/pjpeg, */*" + 
										   "\r\nUser-Agent: VacronViewer for Android\r\nAuthorization: Basic "+username_pwd_base64+"\r\nHost: " + host + "\r\nConnection: Keep-Alive\r\n\r\n";
			byte[] data = new byte[500];

			for (int i=0; i<500; i++) data[i] = 0;
			System.arraycopy(request.getBytes(),0,data,0,request.getBytes().length);
			return data;
		}
	}
    /**
     * Logs in with XMLogin and asks up to three times for the file list of one channel and time
     * span. It keeps .h264 files sorted by time of day, closes the socket and posts message 1 with
     * the login flag and the sorted list.
     */
    public class QueryDXDVRVideoDocThread extends Thread {
    	String strStartDateTime = "";
    	String strEndDateTime = "";
    	String strIPAddress = "";
    	String strStreamPort = "";
    	String strChannel = "";
    	String strRecordType = "";
    	String strAccount = "";
    	String strPassword = "";
    	Handler Hand = null;
    	/**
    	 * Session ID from the login reply, which each file query includes.
    	 */
    	String XM_SessionID = "";
    	Socket clientSocket = null;
    	InputStream  is = null;
        OutputStream  os = null;
        
        byte[] cmd = null;
        int len = 0;
        /**
         * Reply buffer, 200 KB, allocated at the start of run.
         */
        byte[] playBacktempData = null;
        String data = "";
        /**
         * playbackdoc collects matches with a SORTID and sortData collects the keys. playbackdoc2
         * is the sorted copy without SORTID that gets posted.
         */
        ArrayList<HashMap<String,String>> playbackdoc = new ArrayList<HashMap<String,String>>();
        ArrayList<HashMap<String,String>> playbackdoc2 = new ArrayList<HashMap<String,String>>();
        ArrayList<String> sortData = new ArrayList<String>();
        Message msg = new Message();
        boolean XM_isShowVideo = false;
		public QueryDXDVRVideoDocThread(
				String startdatetime,
				String enddatetime,
				String ipaddress,
				String streamport,
				String channel,
				String recordtype,
				String account,
				String passwd,
				Handler hand) {
			this.strStartDateTime = startdatetime;
			this.strEndDateTime = enddatetime;
			this.strIPAddress = ipaddress;
			this.strStreamPort = streamport;
			this.strChannel = channel;
			this.strRecordType = recordtype;
			this.strAccount = account;
			this.strPassword = passwd;
			this.Hand = hand;
		}
		/**
		 * Called by run before posting, and by ThreadClose from the main thread, where closing the
		 * socket makes a blocked read fail.
		 */
		public void closeConnect() {
			try {
				if (this.is != null) {
					this.is.close();
					this.is = null;
				}
				if (this.os != null) {
					this.os.close();
					this.os = null;
				}
				if (this.clientSocket != null) {
					this.clientSocket.close();
					this.clientSocket = null;
				}
			} catch (Exception ex) {
			}
		}
		@Override
		public void run() {
			this.playBacktempData = new byte[1024*200];
			boolean loginFlag = false;
			
			// The socket opened by login is closed by closeConnect before the result is posted.
			if (XMLogin(this.strAccount,this.strPassword)==true) {
				loginFlag = true;
				int getDocCount = 0;
				// Up to three requests, 500 ms apart. The loop ends early once a non-empty list
				// has been sorted, or on any exception.
				while (getDocCount<3) {
					try {
						getDocCount = getDocCount + 1;
						this.cmd = Util.InitRequestXM_GetPlayBackDoc(this.XM_SessionID, this.strStartDateTime, this.strEndDateTime, this.strChannel, this.strRecordType);

						this.os.write(this.cmd);
						this.len = Util.readInputDataWithTimeout(this.is, this.playBacktempData,1000);
						if (this.len>0) {
							// reply body is JSON after a 20-byte header
							this.data = new String(this.playBacktempData, 20, this.len - 20);
							JSONObject jsonObj1 = new JSONObject(this.data);
							String Ret = jsonObj1.getString("Ret");
							// Ret "100" is the success code, the same one XMLogin checks.
							if (Ret.compareTo("100")==0) {
								JSONArray jsonArray = jsonObj1.getJSONArray("OPFileQuery");
								if (jsonArray.length()>0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										String tmpFileType = jsonArray.getJSONObject(i).getString("FileName");
										if (tmpFileType.contains(".h264")) {
											HashMap<String,String> tmp = new HashMap<String,String>();
											String beginTime = jsonArray.getJSONObject(i).getString("BeginTime");
											String endTime = jsonArray.getJSONObject(i).getString("EndTime");

											tmp.put("BeginTime", beginTime);
											tmp.put("DiskNo", jsonArray.getJSONObject(i).getString("DiskNo"));
											tmp.put("EndTime", endTime);
											tmp.put("FileLength", jsonArray.getJSONObject(i).getString("FileLength"));
											tmp.put("FileName", jsonArray.getJSONObject(i).getString("FileName"));

											// The key is the begin HHmmss followed by the end
											// HHmmss, so begin 09:05:00 and end 09:10:30 give
											// "090500091030". The date part is not included.
											String sortID = beginTime.substring(11, 13) + beginTime.substring(14, 16) + beginTime.substring(17, 19) + endTime.substring(11, 13) + endTime.substring(14, 16) + endTime.substring(17, 19);
											
											tmp.put("SORTID", sortID);

											this.playbackdoc.add(tmp);
											this.sortData.add(sortID);
										}
									}
									if (this.playbackdoc.size() > 0) {
										// The keys are fixed-width digit strings, so the numeric
										// comparator yields the same order as the plain sort
										// before it.
										Collections.sort(this.sortData);
										Collections.sort(this.sortData,
												new Comparator()
												{
													public int compare(Object o1,Object o2)
													{
														Double v1 = Double.parseDouble((String) o1);
														Double v2 = Double.parseDouble((String) o2);
														return v1.compareTo(v2);
													}
												});
										// Rebuilds the entries in key order by finding, for each
										// key, the first entry that has it.
										for (int i = 0; i < this.sortData.size(); i++) {
											for (int j = 0; j < this.playbackdoc.size(); j++) {
												HashMap<String, String> tmp = this.playbackdoc.get(j);
												String sortID = tmp.get("SORTID");
												if (sortID.equals(this.sortData.get(i))) {
													HashMap<String, String> tmp1 = new HashMap<String, String>();
													tmp1.put("BeginTime", tmp.get("BeginTime"));
													tmp1.put("DiskNo", tmp.get("DiskNo"));
													tmp1.put("EndTime", tmp.get("EndTime"));
													tmp1.put("FileLength", tmp.get("FileLength"));
													tmp1.put("FileName", tmp.get("FileName"));

													this.playbackdoc2.add(tmp1);
													break;
												}
											}
										}
										break;
									}
								}
								else {
									Log.i("TAG", "No Play Back Video Data!!");
								}
							}
							else {
								Log.i("TAG", "001");
							}
						}
						else {
							Log.i("TAG", "002");
						}
						
						Thread.sleep(500);
					}
					catch(Exception ex) {
						Log.e("TAG", "QueryDXDVRVideoDocThread:"+ex.getMessage());
						break;
					}
				}
			}
			
			// LOGINFLAG is "N" only when all three login attempts failed; DATA is then empty.
			closeConnect();
			HashMap<String, Object> tmp01 = new HashMap<String, Object>();
			tmp01.put("LOGINFLAG", (loginFlag==true ? "Y":"N"));

			tmp01.put("DATA", this.playbackdoc2);
			msg = new Message();
			msg.what = 1;
			msg.obj = tmp01;
			Hand.sendMessage(msg);

		}
		/**
		 * Up to three attempts, each on a fresh socket with a 5 s connect timeout, to the stream
		 * port or 34567 when none is set. The reply's JSON starts after a 20-byte header. Ret
		 * "100" stores SessionID and leaves the socket open for run. A failed attempt waits one
		 * second.
		 */
		private boolean XMLogin(String Account,String Password) {
			byte[] tempData = new byte[1024];
			boolean rtnValue = false;
			int connectCount=0;
			while (connectCount < 3) {
				connectCount=connectCount+1;
				try {
					if (this.clientSocket != null) {
						this.clientSocket.close();
						this.clientSocket = null;
					}
					if (this.is != null) {
						this.is.close();
						this.is = null;
					}
					if (this.os != null) {
						this.os.close();
						this.os = null;
					}

					this.clientSocket = new Socket();
					this.clientSocket
							.connect(
									new InetSocketAddress(
											this.strIPAddress,
											Integer.valueOf((this.strStreamPort
													.equals("") ? "34567"
													: this.strStreamPort))
													.intValue()), 5000);

					this.is = this.clientSocket.getInputStream();
					this.os = this.clientSocket.getOutputStream();

					byte[] cmd = Util.InitRequestXM_Login(Account,
							Password);
					this.os.write(cmd);

					int len = this.is.read(tempData, 0, tempData.length);
					if (len > 0) {
						// A reply of 20 bytes or less holds no JSON body, so the String
						// constructor or the parser throws and the attempt counts as failed.
						String data = new String(tempData, 20, len - 20);
						JSONObject jsonObj = new JSONObject(data);
						String s = jsonObj.getString("Ret");
						if (s.compareTo("100") == 0) {
							rtnValue = true;
							this.XM_SessionID = jsonObj.getString("SessionID");
							break;
						}
						Thread.sleep(1000);
					} else {
						Thread.sleep(1000);
					}
				} catch (Exception ex) {
					Log.i("TAG", "AA01");
					Log.e("TAG", ex.getMessage());
					try {
						Thread.sleep(1000);
					} catch (Exception ex1) {
					}

				}
			}
			return rtnValue;
		}
		/**
		 * Looks up the user ("admin" when empty) in Users and checks its AuthorityList text for
		 * "Replay_" plus the 1-based channel in two digits; channel 0 looks for "Replay_01".
		 * indexOf > 0 is enough because the array text starts with "[".
		 */
		private boolean isShowvideo(JSONObject mJsonObj,String userAccount,int channel) {
			boolean bShowVideo = false;
			try {
				JSONObject jsonObj = mJsonObj;
				String m_userAccount = "admin";
				if (!userAccount.equals("")) {
					m_userAccount = userAccount;
				}
				
            	JSONArray transitListArray;  
    			if (jsonObj.has("Users")) {   
    				transitListArray = jsonObj.getJSONArray("Users");  
    				for (int i = 0; i < transitListArray.length(); i++) {  
    					jsonObj = transitListArray.getJSONObject(i);
    					if (jsonObj.getString("Name").equals(m_userAccount)) {
    						transitListArray = jsonObj.getJSONArray("AuthorityList");  
        					String str = transitListArray.toString();  
        					int tmpCh = channel + 1;
        					String strTmpCh = (tmpCh < 10 ? "0" + String.valueOf(tmpCh) : String.valueOf(tmpCh));
        					if (str.indexOf("Replay_" + strTmpCh) > 0) {
        						bShowVideo = true;
        						break;
        					}
    					}
    				}   
    			}   
            } catch (JSONException e) {   
               e.getLocalizedMessage();   
            }
			
			return bShowVideo;
		}
    }
    /**
     * Looks up recordings for a channel by WinNVR, P2P or direct socket, then signals Hand when
     * done.
	 * Queries one channel's recording index hour by hour over a socket. It fills
	 * aryNVRPlayBackDataList with runs of minutes that share one recording type.
     */
    public class QueryNVRVideoDocThread extends Thread {
    	/**
    	 * Date as yyyy-MM-dd, joined with "+" and HH:mm:ss into the time strings sent to the
    	 * device.
    	 */
    	String strDate = "";
    	private final String STORAGE_QUERY_PACKET_TAG = "STOR";
        private final String STORAGE_QUERY_PACKET_VERSION = "V100";
        private final String STORAGE_QUERY_PACKET_VERSION_PC200 = "VP10";
        private final String STORAGE_QUERY_PACKET_VERSION_NK700 = "VN10";

        /**
         * Command numbers for the 32-byte storage header. The socket code passes the literals 3
         * and 10 to PB_GET_SEGMENTS rather than these names.
         */
        private final int QUERY_PB_GET_DISK_SIZE = 1;
        private final int QUERY_PB_ERASE_ALL = 2;
        private final int QUERY_PB_GET_SEGMENTS = 3;
        private final int QUERY_PB_GET_SEGMENT_START_END = 4;
        private final int QUERY_PB_GET_TIME2SERIAL_NEXT = 5;
        private final int QUERY_PB_GET_TIME2SERIAL_PREV = 6;
        private final int QUERY_PB_GET_MAIN_INDEX = 7;
        private final int QUERY_PB_GET_SUBINDEX_DATA = 8;

        private final int QUERY_PB_GET_RECORD_HOURS = 9;
        private final int QUERY_PB_GET_MAIN_INDEX_BY_TIME = 10;
        private final int QUERY_PB_GET_CHANNEL_START_END = 11;
        private final int QUERY_PB_A_GET_SEGMENT_START_END = 12;
        private final int QUERY_PB_A_GET_TIME2SERIAL_NEXT = 13;
        private final int QUERY_PB_A_GET_TIME2SERIAL_PREV = 14;
        private final int QUERY_PB_A_GET_MAIN_INDEX = 15;
        private final int QUERY_PB_A_GET_SUBINDEX_DATA = 16;
        private final int QUERY_PB_A_GET_RECORD_HOURS = 17;

        private final int QUERY_PB_A_GET_MAIN_INDEX_BY_TIME = 18;
        private final int QUERY_PB_A_GET_CHANNEL_START_END = 19;
        private final int QUERY_PB_CHECK_STORAGE_ON = 20;
        private final int QUERY_PB_GET_CHANNEL_SEGMENTS = 21;
        private final int QUERY_PB_A_GET_CHANNEL_SEGMENTS = 22;
        private final int QUERY_PB_GET_CHANNEL_SEGMENT_START_END = 23;
        private final int QUERY_PB_A_GET_CHANNEL_SEGMENT_START_END = 24;
        private final int QUERY_PB_GET_CHANNEL_SEGMENTS_DETAIL = 25;
        private final int QUERY_PB_A_GET_CHANNEL_SEGMENTS_DETAIL = 26;
        private final int QUERY_PB_GET_CHANNEL_SEGMENTS_RAW_DETAIL = 27;
        private final int QUERY_PB_A_GET_CHANNEL_SEGMENTS_RAW_DETAIL = 28;
        private final int QUERY_PB_GET_RAW_SEGMENTS = 29;
        private final int QUERY_PB_GET_RAW_RECORD_HOURS = 30;
        private final int QUERY_PB_A_GET_RAW_RECORD_HOURS = 31;

        private final int QUERY_SCH_GET_MAX_CONNECTION_LICENSED = 64;
        private final int QUERY_SCH_GET_MAX_CONNECTION_ENABLED = 65;
        private final int QUERY_SCH_SET_CHANNEL_DEVICE = 66;
        private final int QUERY_SCH_GET_CHANNEL_DEVICE = 67;
        private final int QUERY_SCH_SET_CHANNEL_AUDIO_DEVICE = 68;
        private final int QUERY_SCH_GET_CHANNEL_AUDIO_DEVICE = 69;
        private final int QUERY_SCH_SET_CHANNEL_GPS_DEVICE = 70;
        private final int QUERY_SCH_GET_CHANNEL_GPS_DEVICE = 71;
        private final int QUERY_SCH_SET_CHANNEL_SCHEDULE = 72;
        private final int QUERY_SCH_GET_CHANNEL_SCHEDULE = 73;
        private final int QUERY_SCH_SET_CHANNEL_EVENT = 74;
        private final int QUERY_GET_LAST_TIME = 125;

        /**
         * Reply codes. The checks below compare the 4-byte code at header offset 12 with 1.
         */
        private final int REPLY_CODE_NULL = 0;
        private final int REPLY_CODE_OK = 1;
        private final int REPLY_CODE_FAIL = 2;
        private final int REPLY_CODE_STORAGE_BAD = 3;
        private final int REPLY_CODE_SYS_NOT_INIT = 4;
        
        private final int cmdPort = 19810;
        private final int cmdPortNew = 80;
        
    	String strStartDateTime = "";
    	String strEndDateTime = "";
    	String strIPAddress = "";
    	String strStreamPort = "";
    	String strChannel = "";
    	String strRecordType = "";
    	String strAccount = "";
    	String strPassword = "";
    	Handler Hand = null;
    	String XM_SessionID = "";
		/**
		 * connectNew replaces this socket on every call, and is and os always belong to the latest
		 * one.
		 */
		Socket clientSocket = null; //此連線接收/傳送指令及資料
    	InputStream  is = null;
        OutputStream  os = null;
        
        byte[] cmd = null;
        int len = 0;
        byte[] playBacktempData = null;
        String data = "";
        ArrayList<HashMap<String,String>> playbackdoc = new ArrayList<HashMap<String,String>>();
        ArrayList<HashMap<String,String>> playbackdoc2 = new ArrayList<HashMap<String,String>>();
        ArrayList<String> sortData = new ArrayList<String>();
        Message msg = new Message();
        boolean bIsP2P = false;
        String sUID = "";
        /**
         * Cleared from the main thread through setIsRunning. The socket paths check it between
         * hours and between attempts.
         */
        boolean isRunning = true;
        /**
         * Milliseconds each reply read may wait.
         */
        int connectTimeOut = 2000;
        boolean isFourWindws = false;
        int FourWindwsStart = 1;
        int FourWindwsEnd = 4;
        boolean isWinNVR = false;
		/**
		 * In multi-window mode, the channel becomes the 0-based first channel of the range and the
		 * type becomes "RH", so range 5 to 8 gives channel "4".
		 */
		public QueryNVRVideoDocThread(
				String Da,
				String startdatetime,
				String enddatetime,
				String ipaddress,
				String streamport,
				String channel,
				String recordtype,
				String account,
				String passwd,
				Handler hand,
				boolean isP2P,
				String uid,
				boolean isfourwindws,
				int fourwindwsstart,
				int fourwindwsend,
				boolean winnvr
				
				) {
			this.strDate = Da;
			this.strStartDateTime = startdatetime;
			this.strEndDateTime = enddatetime;
			this.strIPAddress = ipaddress;
			this.strStreamPort = streamport;
			this.strChannel = channel;
			this.strRecordType = recordtype;
			this.strAccount = account;
			this.strPassword = passwd;
			this.Hand = hand;
			this.bIsP2P = isP2P;
			this.sUID = uid;
			this.isFourWindws = isfourwindws;
			this.FourWindwsStart = fourwindwsstart;
			this.FourWindwsEnd = fourwindwsend;
			this.isWinNVR = winnvr;
			if (this.isFourWindws) {
				this.strChannel = String.valueOf(fourwindwsstart - 1);
				this.strRecordType = "RH";
			}
			Log.i("TAG", "isFourWindws:"+this.isFourWindws+",Channel:"+this.strChannel+",strRecordType:"+this.strRecordType);

		}

		public void setIsRunning(boolean flag) {
			this.isRunning = flag;
		}
		
		public void closeConnect() {
			try {
				if (this.is != null) {
					this.is.close();
					this.is = null;
				}
				if (this.os != null) {
					this.os.close();
					this.os = null;
				}
				if (this.clientSocket != null) {
					this.clientSocket.close();
					this.clientSocket = null;
				}
			} catch (Exception ex) {
			}
		}
		@Override
		public void run() {
			// WinNVR queries take their own path and are not retried over a channel range.
			if (this.isWinNVR) {
				WinNVR_socketConnect();
			}
			else if (this.bIsP2P) {
				P2PConnect();
			}
			else {
				socketConnect();
			}
			
			// in four-window mode, try the following channels until one has recordings
			if (this.isFourWindws && aryNVRPlayBackDataList.size()==0) {
				int tmp1 = this.FourWindwsStart;
				// Tries the rest of the range one channel at a time. Range 5 to 8 started on
				// channel 4 (0-based), so this tries 5, 6 and 7 and stops at the first that yields
				// rows.
				for (int i=0;i<(this.FourWindwsEnd-this.FourWindwsStart);i++) {
					this.strChannel = String.valueOf(tmp1);
					if (this.bIsP2P) {
						P2PConnect();
					}
					else {
						socketConnect();
					}
					if (aryNVRPlayBackDataList.size()>0) {
						break;
					}
					else {
						tmp1 = tmp1 + 1;
					}
				}
			}
			// Parses strChannel. A non-numeric channel keeps the previous base channel, and the
			// message below is still sent.
			try {
				// fourWindowBaseChannel ends on the channel that produced rows, or else on the
				// last one tried.
				fourWindowBaseChannel = Integer.valueOf(strChannel);
			} catch (NumberFormatException e) {
			}
			Log.i("TAG", "fourWindow Base Channel:"+fourWindowBaseChannel);
			// The messages carry no obj. The handler reads the list this thread filled:
			// ary3GNVRPlayBackDataList for 6 and aryNVRPlayBackDataList for 2.
			if (this.isWinNVR) {
				this.msg = new Message();
				this.msg.what = 6;
				Hand.sendMessage(this.msg);
			}
			else {
				this.msg = new Message();
				this.msg.what = 2;
				Hand.sendMessage(this.msg);
			}
		}
		
		/**
		 * Two lowercase hex digits per byte, so {0x0A, 0xFF} gives "0aff". A null array throws
		 * inside the try and yields "".
		 */
		private String getHexString(byte[] b) {
		    try {
		        char[] c = new char[b.length*2];
		        int k = 0;
		        for (int i=0; i<b.length; i++){
		            int    j = b[i]&0xff;
		            c[k++] = Character.forDigit(j >>> 4, 16);
		            c[k++] = Character.forDigit(j & 0xf, 16);
		        }
		        return new String(c);
		    } catch (Exception e) {
		        try {
		        	e.getMessage();		        	
		        	return "";
		        } catch (Exception e1) {
		        	e = e1;		        	
		        	e.getMessage();
		        	return "";
		        }
		    }
		}
		
		// Queries the NVR's main index hour by hour and fills aryNVRPlayBackDataList with the matching segments
		private void P2PConnect(){
			// Each reply length is checked exactly: 64 bytes for segments, 96 for the channel
			// start and end, and 132 for each hour's main index. The 4-byte code at offset 12 must
			// be 1 in every one.
			boolean IsReplyCodeOK = false;
			byte [] bReplyCode = new byte[4];
			byte [] SegmentNumberCount = new byte[4];
			byte [] MinSegmentNumber = new byte[4];
			byte [] MaxSegmentNumber = new byte[4];			
			byte [] bTimeInterval = new byte[4];
			int iTimeInterval = 0;
			int iPosition = 0;
			// A fresh list per call, so each channel tried in a range starts empty.
			aryNVRPlayBackDataList = new ArrayList<HashMap<String, Object>>();
			
			if(sUID!=null&&!sUID.equals("")){
				
				TUTKClient client = new TUTKClient();
				
				byte [] bPB_GET_SEGMENTS_Data = client.NVR_PlayBack_PB_GET_SEGMENTS(sUID, Integer.parseInt(strChannel));
				Log.i("TAG", "010 bPB_GET_SEGMENTS_Data:" + getHexString(bPB_GET_SEGMENTS_Data));
				
				if(bPB_GET_SEGMENTS_Data!=null&&bPB_GET_SEGMENTS_Data.length==64){
					System.arraycopy(bPB_GET_SEGMENTS_Data, 12, bReplyCode, 0, 4);
					Log.i("TAG", "011 bReplyCode:" + Util.toInt2(bReplyCode));
					if(Util.toInt2(bReplyCode)==1){
						
						// The segment count at offset 32 is passed to the later requests; min and
						// max are only logged.
						System.arraycopy(bPB_GET_SEGMENTS_Data, 32, SegmentNumberCount, 0, 4);
						System.arraycopy(bPB_GET_SEGMENTS_Data, 36, MinSegmentNumber, 0, 4);
						System.arraycopy(bPB_GET_SEGMENTS_Data, 40, MaxSegmentNumber, 0, 4);
						Log.i("TAG", "0081 SegmentNumberCount:" + Util.toInt2(SegmentNumberCount));
						Log.i("TAG", "009 MinSegmentNumber:" + Util.toInt2(MinSegmentNumber));
						Log.i("TAG", "010 MaxSegmentNumber:" + Util.toInt2(MaxSegmentNumber));
						IsReplyCodeOK = true;
					}
					else{
						Log.i("TAG", "B002 client.NVR_PlayBack_PB_GET_SEGMENTS return value is not REPLY_CODE_OK!");
					}
					
					
					if(IsReplyCodeOK){
						
						byte[] bPB_GET_CHANNEL_START_TIME_END_Time_Data = client.NVR_PlayBack_PB_GET_CHANNEL_START_TIME_END_Time(Integer.parseInt(strChannel), SegmentNumberCount);
						
						Log.i("TAG", "011 bPB_GET_CHANNEL_START_TIME_END_Time_Data:" + getHexString(bPB_GET_CHANNEL_START_TIME_END_Time_Data));
						if(bPB_GET_CHANNEL_START_TIME_END_Time_Data!=null && bPB_GET_CHANNEL_START_TIME_END_Time_Data.length==96){
							System.arraycopy(bPB_GET_CHANNEL_START_TIME_END_Time_Data, 12, bReplyCode, 0, 4);
							if(Util.toInt2(bReplyCode)==1){								
							
								System.arraycopy(bPB_GET_CHANNEL_START_TIME_END_Time_Data, 32, bTimeInterval, 0, 4);
								
								Log.i("TAG", "012 bTimeInterval:" + getHexString(bTimeInterval));
								
								iTimeInterval = Util.toInt2(bTimeInterval);
								Log.i("TAG", "022 iTimeInterval:" + iTimeInterval);
								// With a time interval of zero, no further requests are made and
								// no rows are added.
								if(iTimeInterval>0){
									String strTmp01 = "";
									String strST = "00";

									// One request per hour from the start hour through the end
									// hour, so 09:30 to 11:15 gives three requests, for 09, 10 and
									// 11. Each starts at minute 00, and the last ends at the
									// chosen end time plus ":59".
									int iST = Integer.parseInt(strEndDateTime.substring(0, 2))-Integer.parseInt(strStartDateTime.substring(0, 2))+1;
									
									
									for(int i = 0; i < iST; i++){
										Log.i("TAG", "ABC001");
										boolean BHaveFristRecordStart = false;
										String strCurrHour = String.valueOf( Integer.parseInt(strStartDateTime.substring(0, 2)) + i );
										String strMainIndexStartTime;
										String strMainIndexEndTime;
										if(strCurrHour.length()==1){strCurrHour = "0" + strCurrHour;}
										strMainIndexStartTime = strDate + "+" + strCurrHour + ":00:00";										
										if(i+1==iST){
											strMainIndexEndTime = strDate + "+" + strEndDateTime + ":59";
										}
										else{
											strMainIndexEndTime = strDate + "+" + strCurrHour + ":59:59";
										}
										Log.i("TAG", "strStartDateTime:" + strMainIndexStartTime + ", strEndDateTime:" + strMainIndexEndTime);
										byte[] bPB_GET_MAIN_INDEX_Data = client.NVR_PlayBack_PB_GET_MAIN_INDEX(Integer.parseInt(strChannel), SegmentNumberCount, strMainIndexStartTime, strMainIndexEndTime);
										
										if(bPB_GET_MAIN_INDEX_Data!=null&&bPB_GET_MAIN_INDEX_Data.length==132){
											System.arraycopy(bPB_GET_MAIN_INDEX_Data, 12, bReplyCode, 0, 4);
											if(Util.toInt2(bReplyCode)==1){
												byte[] RECV_PB_GET_MAIN_INDEX_BODY2 = new byte[68];
												// Reply body from offset 64. Its first 60 bytes hold
												// one value per minute of the hour, each read as two
												// hex digits.
												System.arraycopy(bPB_GET_MAIN_INDEX_Data, 64, RECV_PB_GET_MAIN_INDEX_BODY2, 0, 68);
												String strHEXByte = "";
												iPosition = 0;
												
												while(iPosition < 60){
													strHEXByte = Util.bytesToHexString(RECV_PB_GET_MAIN_INDEX_BODY2[iPosition]);
													
													// For "AMRH", "RH" or "HR", any value other than
													// "30" opens a run, and any change of value closes
													// it with the type of the value that ended. Minutes
													// 0-9 "31" then "30" give a row from :00:00 to
													// :09:59 typed R. The other branches open a run only
													// on their own value.
													if(strRecordType.equals("AMRH") || strRecordType.equalsIgnoreCase("RH") || strRecordType.equalsIgnoreCase("HR"))
													{
														
														if((strTmp01.equals("")||strTmp01.equals(strHEXByte))){//已經是相同的紀錄內容,則略過	
														}
														else{//已經不是相同的紀錄內容,則塞入資料到arraylist內
															if(BHaveFristRecordStart){
																HashMap<String, Object> hmTmp = new HashMap<String, Object>();
																// substring(0, 14) keeps "yyyy-MM-dd+HH:", so rows
																// look like "yyyy-MM-dd+HH:05:00". Message 2 later
																// replaces the "+" with a space.
																hmTmp.put("START", strMainIndexStartTime.substring(0,14) + strST + ":00");
																hmTmp.put("END", strMainIndexStartTime.substring(0, 14) + ((((iPosition - 1)<10)?("0" + String.valueOf(iPosition - 1)) : String.valueOf(iPosition - 1))) + ":59");
																if(strTmp01.equals("31")){
																	hmTmp.put("TYPE", "R");
																}
																else if(strTmp01.equals("32")){
																	hmTmp.put("TYPE", "A");
																}
																else if(strTmp01.equals("33")){
																	hmTmp.put("TYPE", "M");
																}
																else if(strTmp01.equals("34")){
																	hmTmp.put("TYPE", "B");
																}
																else if(strTmp01.equals("35")){
																	hmTmp.put("TYPE", "H");
																}
																aryNVRPlayBackDataList.add(hmTmp);
																
																BHaveFristRecordStart = false;
															}
														}
														if(!strHEXByte.equals("30")&&!BHaveFristRecordStart){ //any type except 30						
															BHaveFristRecordStart = true;
															strST = (iPosition<10?("0" + String.valueOf(iPosition)):String.valueOf(iPosition));
														}
													}
													else if((strRecordType.equals("H") || (strRecordType.indexOf("H")>=0))){
														if((strTmp01.equals("")||strTmp01.equals(strHEXByte))){//已經是相同的紀錄內容,則略過	
														}
														else{//已經不是相同的紀錄內容,則塞入資料到arraylist內
															if(BHaveFristRecordStart){
																HashMap<String, Object> hmTmp = new HashMap<String, Object>();
																hmTmp.put("START", strMainIndexStartTime.substring(0,14) + strST + ":00");
																hmTmp.put("END", strMainIndexStartTime.substring(0, 14) + ((((iPosition - 1)<10)?("0" + String.valueOf(iPosition - 1)) : String.valueOf(iPosition - 1))) + ":59");							
																hmTmp.put("TYPE", "H");
																aryNVRPlayBackDataList.add(hmTmp);
																BHaveFristRecordStart = false;
															}
														}
														if(strHEXByte.equals("35")&&!BHaveFristRecordStart){	//H=35							
															BHaveFristRecordStart = true;
															strST = (iPosition<10?("0" + String.valueOf(iPosition)):String.valueOf(iPosition));
														}		
													}
													else if((strRecordType.equals("R") || (strRecordType.indexOf("R")>=0))){
														if((strTmp01.equals("")||strTmp01.equals(strHEXByte))){//已經是相同的紀錄內容,則略過	
														}
														else{//已經不是相同的紀錄內容,則塞入資料到arraylist內
															if(BHaveFristRecordStart){
																HashMap<String, Object> hmTmp = new HashMap<String, Object>();
																hmTmp.put("START", strMainIndexStartTime.substring(0,14) + strST + ":00");
																hmTmp.put("END", strMainIndexStartTime.substring(0, 14) + ((((iPosition - 1)<10)?("0" + String.valueOf(iPosition - 1)) : String.valueOf(iPosition - 1))) + ":59");
																hmTmp.put("TYPE", "R");
																aryNVRPlayBackDataList.add(hmTmp);
																BHaveFristRecordStart = false;
															}
														}
														if(strHEXByte.equals("31")&&!BHaveFristRecordStart){	//R=31							
															BHaveFristRecordStart = true;
															strST = (iPosition<10?("0" + String.valueOf(iPosition)):String.valueOf(iPosition));
														}
													}
													else if(strRecordType.equals("M")){
														if((strTmp01.equals("")||strTmp01.equals(strHEXByte))){//已經是相同的紀錄內容,則略過	
														}
														else{//已經不是相同的紀錄內容,則塞入資料到arraylist內
															if(BHaveFristRecordStart){
																HashMap<String, Object> hmTmp = new HashMap<String, Object>();
																hmTmp.put("START", strMainIndexStartTime.substring(0,14) + strST + ":00");
																hmTmp.put("END", strMainIndexStartTime.substring(0, 14) + ((((iPosition - 1)<10)?("0" + String.valueOf(iPosition - 1)) : String.valueOf(iPosition - 1))) + ":59");
																hmTmp.put("TYPE", "M");
																aryNVRPlayBackDataList.add(hmTmp);
																BHaveFristRecordStart = false;
															}
														}
														if(strHEXByte.equals("33")&&!BHaveFristRecordStart){	//M=33							
															BHaveFristRecordStart = true;
															strST = (iPosition<10?("0" + String.valueOf(iPosition)):String.valueOf(iPosition));
														}
													}
													else if(strRecordType.equals("B")){
														if((strTmp01.equals("")||strTmp01.equals(strHEXByte))){//已經是相同的紀錄內容,則略過	
														}
														else{//已經不是相同的紀錄內容,則塞入資料到arraylist內
															if(BHaveFristRecordStart){
																HashMap<String, Object> hmTmp = new HashMap<String, Object>();
																hmTmp.put("START", strMainIndexStartTime.substring(0,14) + strST + ":00");
																hmTmp.put("END", strMainIndexStartTime.substring(0, 14) + ((((iPosition - 1)<10)?("0" + String.valueOf(iPosition - 1)) : String.valueOf(iPosition - 1))) + ":59");
																hmTmp.put("TYPE", "B");
																aryNVRPlayBackDataList.add(hmTmp);
																BHaveFristRecordStart = false;
															}
														}
														if(strHEXByte.equals("34")&&!BHaveFristRecordStart){	//B=34							
															BHaveFristRecordStart = true;
															strST = (iPosition<10?("0" + String.valueOf(iPosition)):String.valueOf(iPosition));
														}
													}
													else if(strRecordType.equals("A")){
														if((strTmp01.equals("")||strTmp01.equals(strHEXByte))){//已經是相同的紀錄內容,則略過														
														}
														else{//已經不是相同的紀錄內容,則塞入資料到arraylist內
															if(BHaveFristRecordStart){
																HashMap<String, Object> hmTmp = new HashMap<String, Object>();
																hmTmp.put("START", strMainIndexStartTime.substring(0,14) + strST + ":00");
																hmTmp.put("END", strMainIndexStartTime.substring(0, 14) + ((((iPosition - 1)<10)?("0" + String.valueOf(iPosition - 1)) : String.valueOf(iPosition - 1))) + ":59");
																hmTmp.put("TYPE", "A");
																aryNVRPlayBackDataList.add(hmTmp);
																BHaveFristRecordStart = false;
															}
														}
														if(strHEXByte.equals("32")&&!BHaveFristRecordStart){			//A=32			
															BHaveFristRecordStart = true;
															strST = (iPosition<10?("0" + String.valueOf(iPosition)):String.valueOf(iPosition));
														}
													}
													strTmp01 = strHEXByte;
													
													iPosition++;
												}
												
												// A run still open at minute 59 ends at this hour's
												// end time, and is kept only when its last value
												// matches the requested type.
												if(BHaveFristRecordStart){//如果在結束時,還有未完成的records要記錄						
													Log.i("TAG", "ABC811 strRecordType:" + strRecordType + ",strTmp01:" + strTmp01);
													boolean bIsMatch = false;
													HashMap<String, Object> hmTmp = new HashMap<String, Object>();
													hmTmp.put("START", strMainIndexStartTime.substring(0,14) + strST + ":00");
													hmTmp.put("END", strMainIndexEndTime);
													if(strRecordType.equals("AMRH")){
														if(strTmp01.equals("31")){
															hmTmp.put("TYPE", "R");
															bIsMatch = true;
														}
														else if(strTmp01.equals("32")){
															hmTmp.put("TYPE", "A");
															bIsMatch = true;
														}
														else if(strTmp01.equals("33")){
															hmTmp.put("TYPE", "M");
															bIsMatch = true;
														}
														else if(strTmp01.equals("34")){
															hmTmp.put("TYPE", "B");
															bIsMatch = true;
														}
														else if(strTmp01.equals("35")){
															hmTmp.put("TYPE", "H");
															bIsMatch = true;
														}
													}
													else if((strRecordType.equals("H") || (strRecordType.indexOf("H")>=0))&&strTmp01.equals("35")){										
														hmTmp.put("TYPE", "H");
														bIsMatch = true;
													}
													else if((strRecordType.equals("R") || (strRecordType.indexOf("R")>=0))&&strTmp01.equals("31")){										
														hmTmp.put("TYPE", "R");
														bIsMatch = true;
													}
													else if(strRecordType.equals("M")&&strTmp01.equals("33")){										
														hmTmp.put("TYPE", "M");
														bIsMatch = true;
													}
													else if(strRecordType.equals("B")&&strTmp01.equals("34")){										
														hmTmp.put("TYPE", "B");
														bIsMatch = true;
													}
													else if(strRecordType.equals("A")&&strTmp01.equals("32")){										
														hmTmp.put("TYPE", "A");
														bIsMatch = true;
													}
													
													if(bIsMatch){
														aryNVRPlayBackDataList.add(hmTmp);
													}
												}
												Log.i("TAG", "ABC002 aryNVRPlayBackDataList.size():" + aryNVRPlayBackDataList.size());
											}
											else{
												Log.i("TAG", "ABC801");
											}
										}
										else{
											Log.i("TAG", "ABC802");
										}
									}
								}
								else{
									Log.i("TAG", "030");
								}
							}
							else{
								Log.i("TAG", "B003 client.NVR_PlayBack_PB_GET_CHANNEL_START_TIME_END_Time return value is not REPLY_CODE_OK!");
							}
						}
						else{
							Log.i("TAG", "B001 bPB_GET_CHANNEL_START_TIME_END_Time_Data Error!");
						}
					}
				}else{
					Log.i("TAG", "B001 bPB_GET_SEGMENTS_Data Error!");
				}

				// Clears Util's dynamic P2P UID once this channel's requests are done.
				Util.clear_p2pDynamic_UID();
			}
			else{
				Log.i("TAG", "B001 UID is Empty!");
			}	
		}
		
		/**
		 * Closes the previous streams and socket, then connects with keep-alive, TCP_NODELAY, a 3
		 * s connect timeout and a 10 s read timeout. With chkConnectionWork, it also sends the
		 * segment probe and fills SegmentNumberCount. Any exception returns false.
		 */
		private boolean connectNew(String IP, byte[] SegmentNumberCount, int port, String currVersion, boolean chkConnectionWork)
		{
			boolean bRtnValue = false;
			try
			{					            
				if( is != null ) { 
					is.close();
					is = null;
				}
				if( os != null ){
					os.close();
					os = null;				
				}
				if( clientSocket != null ){
					clientSocket.close();
					clientSocket = null;				
				}
							
					clientSocket = new Socket();
					clientSocket.setKeepAlive(true);
					clientSocket.setTcpNoDelay(true);
					clientSocket.setSoTimeout(10000);
					clientSocket.connect(new InetSocketAddress(IP, port), 3000); 
		            Log.i("TAG", "port 02:" + clientSocket.getPort());
		            
					if( clientSocket.isConnected() )
					{
						is = clientSocket.getInputStream();
						os = clientSocket.getOutputStream();
						if(chkConnectionWork)
						{
							if( checkConnectionWork(currVersion, SegmentNumberCount) )
							{
								bRtnValue = true;
							}
						}					
						else
						{
							bRtnValue = true;
						}
					}
			}//end of try
			catch( Exception e ){				
				e.printStackTrace();
			}//end of catch
			
			return bRtnValue;
		}
        
        /*checkConnectionWork */
        private boolean checkConnectionWork(String currVersion,byte[] bSegmentNumberCount) {
            // Sends command 3 and expects a 32-byte reply header with code 1 at offset 12. A
            // 32-byte body follows, whose first four bytes, the segment count, are copied into
            // bSegmentNumberCount for later requests. Min and max segment numbers go into locals
            // only.
            boolean isReplyCodeOK = false;
            byte[] REPLY_CODE_OK = new byte[4];
            byte[] REPLY_CODE_OK01 = new byte[32];
            byte[] min_segment_number = new byte[4];
            byte[] max_segment_number = new byte[4];
            try{
            	cmd = PB_GET_SEGMENTS(currVersion, 3);
            	os.write(cmd);
            	os.flush();
            	/* 收取封包*/
            	len = Util.readInputDataWithTimeoutPlayBack(is, REPLY_CODE_OK01,connectTimeOut);
            	if(len == REPLY_CODE_OK01.length) {
            		System.arraycopy(REPLY_CODE_OK01, 12, REPLY_CODE_OK, 0, 4);
            		if( Util.toInt2( REPLY_CODE_OK ) == 1 ){
                        /* 收取封包*/
                        len = Util.readInputDataWithTimeoutPlayBack(is, REPLY_CODE_OK01,connectTimeOut);
                        if(len == REPLY_CODE_OK01.length) {
                            /* 解析封包*/
                            System.arraycopy(REPLY_CODE_OK01, 0, bSegmentNumberCount, 0, 4);
                            System.arraycopy(REPLY_CODE_OK01, 4, min_segment_number, 0, 4);
                            System.arraycopy(REPLY_CODE_OK01, 8, max_segment_number, 0, 4);
            				isReplyCodeOK = true;
            				Log.i("TAG", "REPLY_CODE_OK");
                        } else {
                        	Log.i("TAG", "0071");
                        }
            		} else {
            			Log.i("TAG", "0072: bReplyCode <> REPLY_CODE_OK");
            		}
            	} else {
            		Log.i("TAG", "9071: len not match rtnValue.length");
            	}
            } catch (Exception e) {
                e.printStackTrace();
            }
        return isReplyCodeOK;
        }
        /**
         * Connects to the NVR, then for each hour of the span sends a main-index request and turns
         * the per-minute values into rows in aryNVRPlayBackDataList. It stops early when isRunning
         * turns false.
         */
        private void socketConnect() {
        	byte[] RECV_PB_GET_MAIN_INDEX_HEAD = null;
        	byte[] RECV_PB_GET_MAIN_INDEX_BODY1 = null;
        	byte[] RECV_PB_GET_MAIN_INDEX_BODY2 = null;
        	byte[] REPLY_CODE_OK = new byte[4];
        	boolean isConnect = false;
        	byte[] segment_number_count = new byte[4];
        	segment_number_count[3] = (byte)0xFF;
            byte[] bRXSize = new byte[4];
        	String strTmp01;
        	String strST;
        	int port01, port02, currPortFlag=1, usePort = -1;
        	String currVersion;
        	port01 = Integer.valueOf(strStreamPort);
            port02 = Integer.valueOf("19810");
            currVersion = "V100";
            // A fresh list per call, so a channel tried in a range starts empty.
            aryNVRPlayBackDataList = new ArrayList<HashMap<String,Object>>();
        	// 兩個埠輪流嘗試連線，最多 10 次
        	for(int i=0;i<10;i++) {
        		try{
        			// Odd attempts use the saved stream port and even ones use 19810. The first
        			// port that passes the probe is kept in usePort for every later reconnect.
        			if(currPortFlag==1) {
        				/* connect */
	        			currPortFlag = 2;
	        			isConnect = connectNew(strIPAddress,segment_number_count,port01,currVersion,true);
		        		if(!isConnect) {
		        			Thread.sleep(200);
		        			continue;
		        		} else {
		        			usePort = port01;
		        			break;
		        		}
        			} else {
        				/* connect */
	        			currPortFlag = 1;
	        			isConnect = connectNew(strIPAddress,segment_number_count,port02,currVersion,true);
		        		if(!isConnect) {
		        			Thread.sleep(200);
		        			continue;
		        		} else {
		        			usePort = port02;
		        			break;
		        		}
        			}
        		} catch (Exception e) {
        			/* 中斷 */
            		e.printStackTrace();
            		try {
            			if(os!=null) {
            				os.close();
            				os = null;
            			}
        				if(is!=null) {
        					is.close();
        					is = null;
        				}
        				if(clientSocket!=null){
        					clientSocket.close();
        					clientSocket = null;
        				}
        			} catch (Exception ee) {
        			}
        			break;
        		}
        	}
        	if(isConnect) {
        		try{
        			 Log.i("TAG", "bSegmentNumberCount:"+Util.bytesToHexString(segment_number_count));
        			// Hour count as in P2PConnect: end hour minus start hour plus one.
        			int iCount = Integer.parseInt(strEndDateTime.substring(0, 2)) - Integer.parseInt(strStartDateTime.substring(0, 2) ) + 1;
        			String strCurrHour;
        			String strMainIndexStartTime;
        			String strMainIndexEndTime;
        			for(int h=0;h<iCount;h++) {
        				if(!isRunning)
        					break;
        				strCurrHour = String.valueOf(Integer.parseInt(strStartDateTime.substring(0, 2))+h);
        				if(strCurrHour.length()==1)
        					strCurrHour = "0"+strCurrHour;
        				strMainIndexStartTime = strDate+"+"+strCurrHour+":00:00";
        				if((h+1)==iCount)
        					strMainIndexEndTime = strDate+"+"+strEndDateTime+":59";
        				else
        					strMainIndexEndTime = strDate+"+"+strCurrHour+":59:59";
        				// Up to 20 attempts per hour, each on a new connection without the probe.
        				// A parsed reply ends the attempts; failed attempts pause 600 ms.
        				for(int i01=0;i01<20;i01++) {
        					if(!isRunning)
        						break;
        					isConnect = connectNew(strIPAddress,segment_number_count,usePort,currVersion,false);/* connect */
        					try{
        						if(isConnect && clientSocket.isConnected()) {
        							// The 96-byte request is the command-10 header with byte 12
        							// set to 0x40, followed by the 64-byte body. Byte 80 is body
        							// offset 48, right after the two 20-byte time fields, and is
        							// set to 1.
        							byte[] tmp = new byte[96];
        							/* 建立連線完成，送出 GET MAIN INDEX 指令 ( Head+Body ) */
        			            	cmd = PB_GET_SEGMENTS(currVersion, 10);
        			            	 for(int j=0;j<32;j++) {
   			                			 tmp[j] = cmd[j];
   			                		 }
      			                	 tmp[12] = 0x40;
      			                	cmd = PB_GET_MAIN_INDEX_BODY(segment_number_count,Integer.parseInt(strChannel),strMainIndexStartTime,strMainIndexEndTime);
      			                	for(int j=0;j<64;j++) {
   			                			 tmp[j+32] = cmd[j];
   			                		 }
      			                	tmp[80] = 0x01;
        			            	os.write(tmp);
        			            	os.flush();
        			            	/* 收取封包*/
        			            	RECV_PB_GET_MAIN_INDEX_HEAD = new byte[32]; 
        			            	len = 0;
        			            	len = Util.readInputDataWithTimeoutPlayBack(is, RECV_PB_GET_MAIN_INDEX_HEAD,connectTimeOut);
        			            	// 沒有收到資料時再讀一次；各 break 皆結束此小時的重試迴圈
        			            	if(len <= 0) {
        			            		if(!isRunning)
        			            			break;
        			            		len = Util.readInputDataWithTimeoutPlayBack(is, RECV_PB_GET_MAIN_INDEX_HEAD,connectTimeOut);
            	                		if(len > 0) {
            	                			Log.i("TAG", "0232");
            	                		} else {
            	                			if(clientSocket.isClosed()) {
            	                				Log.i("TAG", "clientSocket closed !!");
            	                				break;
            	                			}
            	                		}
        			            		Log.i("TAG", "Wait..., len:"+len);
        			            	}

        			            	// Only a full 32-byte header with code 1 is parsed. Then a
        			            	// 32-byte block is read and skipped, and a 68-byte block is
        			            	// read whose first 60 bytes are the minute values.
        			            	if(len == RECV_PB_GET_MAIN_INDEX_HEAD.length) {

        			            		/* 解析封包*/
            			            	System.arraycopy(RECV_PB_GET_MAIN_INDEX_HEAD, 12, REPLY_CODE_OK, 0, 4);
        			        			System.arraycopy(RECV_PB_GET_MAIN_INDEX_HEAD, 28, bRXSize, 0, 4);

    				        			if( Util.toInt2( REPLY_CODE_OK ) == 1 ){
    				        				RECV_PB_GET_MAIN_INDEX_BODY1 = new byte[32];
    				        				RECV_PB_GET_MAIN_INDEX_BODY2 = new byte[68];
    				                         len = Util.readInputDataWithTimeoutPlayBack(is, RECV_PB_GET_MAIN_INDEX_BODY1,connectTimeOut);
    				                         len = Util.readInputDataWithTimeoutPlayBack(is, RECV_PB_GET_MAIN_INDEX_BODY2,connectTimeOut);

    				                         String strHex;
    				         	        	strTmp01 = "";
    				         	        	strST = "00";
    				         	        	boolean bHaveFristRecordStart = false;
    				         	        	// 每個位元組代表一分鐘的錄影類型，"30" 表示無錄影
    				         	        	for(int j=0;j<60;j++) {
    				         	        		strHex = Util.bytesToHexString(RECV_PB_GET_MAIN_INDEX_BODY2[j]);
    				         	        		// Same run rules as P2PConnect. Minutes 0-4 "33",
    				         	        		// 5-9 "32", then "30" give M from :00:00 to :04:59
    				         	        		// and A from :05:00 to :09:59.
    				         	        		if(strRecordType.equals("AMRH")) {
    					        	        		if(!strTmp01.equals("") && !strTmp01.equals(strHex) && bHaveFristRecordStart) {
					        	    					bHaveFristRecordStart = false;
					        	    					HashMap<String,Object> hmTmp = new HashMap<String,Object>();
					        	    					hmTmp.put("START", (strMainIndexStartTime.substring(0, 14)+strST+":00"));
					        	    					hmTmp.put("END", (strMainIndexStartTime.substring(0, 14)+((j-1)<10?"0"+String.valueOf(j-1):String.valueOf(j-1))+":59"));
					        	    					if(strTmp01.equals("31"))
					        	    						hmTmp.put("TYPE", "R");
					        	    					else if(strTmp01.equals("32"))
					        	    						hmTmp.put("TYPE", "A");
					        	    					else if(strTmp01.equals("33"))
					        	    						hmTmp.put("TYPE", "M");
					        	    					else if(strTmp01.equals("34"))
					        	    						hmTmp.put("TYPE", "B");
					        	    					else if(strTmp01.equals("35"))
					        	    						hmTmp.put("TYPE", "H");
					        	    					aryNVRPlayBackDataList.add(hmTmp);
					        	    				}
				        	    					if(!strHex.equals("30")&&!bHaveFristRecordStart) {
				        	    						//紀錄開始時間10進制(HEX)
				        	    						bHaveFristRecordStart = true;
				        	    						if(j<10) {
				        	    							strST = "0"+String.valueOf(j);
				        	    						} else {
				        	    							strST = String.valueOf(j);
				        	    						}
				        	    					}
    					        	        	} else if(strRecordType.equalsIgnoreCase("RH") ||strRecordType.equalsIgnoreCase("HR")) {
    					        	        		if(!strTmp01.equals("") && !strTmp01.equals(strHex) && bHaveFristRecordStart) {
    					        	    					bHaveFristRecordStart = false;
    					        	    					HashMap<String,Object> hmTmp = new HashMap<String,Object>();
    					        	    					hmTmp.put("START", (strMainIndexStartTime.substring(0, 14)+strST+":00"));
    					        	    					hmTmp.put("END", (strMainIndexStartTime.substring(0, 14)+((j-1)<10?"0"+String.valueOf(j-1):String.valueOf(j-1))+":59"));
    					        	    					if(strTmp01.equals("31"))
    					        	    						hmTmp.put("TYPE", "R");
    					        	    					else if(strTmp01.equals("35"))
    					        	    						hmTmp.put("TYPE", "H");
    					        	    					aryNVRPlayBackDataList.add(hmTmp);
    					        	    				}
    				        	    					// RH and HR open runs only on "31" or "35". A change
    				        	    					// between them closes one run, and the check here
    				        	    					// opens the other at that same minute.
    				        	    					if((strHex.equals("31")||strHex.equals("35"))&&!bHaveFristRecordStart) {
    				        	    						//紀錄開始時間10進制(HEX)
    				        	    						bHaveFristRecordStart = true;
    				        	    						if(j<10) {
    				        	    							strST = "0"+String.valueOf(j);
    				        	    						} else {
    				        	    							strST = String.valueOf(j);
    				        	    						}
    				        	    					}
    					        	        	} else if(strRecordType.equals("H")) {
    					        	        		if(!strTmp01.equals("") && !strTmp01.equals(strHex) && bHaveFristRecordStart) {
    					        	    					bHaveFristRecordStart = false;
    					        	    					HashMap<String,Object> hmTmp = new HashMap<String,Object>();
    					        	    					hmTmp.put("START", (strMainIndexStartTime.substring(0, 14)+strST+":00"));
    					        	    					hmTmp.put("END", (strMainIndexStartTime.substring(0, 14)+((j-1)<10?"0"+String.valueOf(j-1):String.valueOf(j-1))+":59"));
    					        	    					hmTmp.put("TYPE", "H");
    					        	    					aryNVRPlayBackDataList.add(hmTmp);
    					        	    				}
    				        	    					if(strHex.equals("35")&&!bHaveFristRecordStart) {
    				        	    						//紀錄開始時間10進制(HEX)
    				        	    						bHaveFristRecordStart = true;
    				        	    						if(j<10) {
    				        	    							strST = "0"+String.valueOf(j);
    				        	    						} else {
    				        	    							strST = String.valueOf(j);
    				        	    						}
    				        	    					}
    					        	        	} else if(strRecordType.equals("R")) {
    					        	        		if(!strTmp01.equals("") && !strTmp01.equals(strHex) && bHaveFristRecordStart) {
    					        	    					bHaveFristRecordStart = false;
    					        	    					HashMap<String,Object> hmTmp = new HashMap<String,Object>();
    					        	    					hmTmp.put("START", (strMainIndexStartTime.substring(0, 14)+strST+":00"));
    					        	    					hmTmp.put("END", (strMainIndexStartTime.substring(0, 14)+((j-1)<10?"0"+String.valueOf(j-1):String.valueOf(j-1))+":59"));
    					        	    					hmTmp.put("TYPE", "R");
    					        	    					aryNVRPlayBackDataList.add(hmTmp);
    					        	    				}
    				        	    					if(strHex.equals("31")&&!bHaveFristRecordStart) {
    				        	    						//紀錄開始時間10進制(HEX)
    				        	    						bHaveFristRecordStart = true;
    				        	    						if(j<10) {
    				        	    							strST = "0"+String.valueOf(j);
    				        	    						} else {
    				        	    							strST = String.valueOf(j);
    				        	    						}
    				        	    					}
    					        	        	} else if(strRecordType.equals("M")) {
    					        	        		if(!strTmp01.equals("") && !strTmp01.equals(strHex) && bHaveFristRecordStart) {
    					        	    					bHaveFristRecordStart = false;
    					        	    					HashMap<String,Object> hmTmp = new HashMap<String,Object>();
    					        	    					hmTmp.put("START", (strMainIndexStartTime.substring(0, 14)+strST+":00"));
    					        	    					hmTmp.put("END", (strMainIndexStartTime.substring(0, 14)+((j-1)<10?"0"+String.valueOf(j-1):String.valueOf(j-1))+":59"));
    					        	    					hmTmp.put("TYPE", "M");
    					        	    					aryNVRPlayBackDataList.add(hmTmp);
    					        	    				}
    				        	    					if(strHex.equals("33")&&!bHaveFristRecordStart) {
    				        	    						//紀錄開始時間10進制(HEX)
    				        	    						bHaveFristRecordStart = true;
    				        	    						if(j<10) {
    				        	    							strST = "0"+String.valueOf(j);
    				        	    						} else {
    				        	    							strST = String.valueOf(j);
    				        	    						}
    				        	    					}
    					        	        	} else if(strRecordType.equals("B")) {
    					        	        		if(!strTmp01.equals("") && !strTmp01.equals(strHex) && bHaveFristRecordStart) {
    					        	    					bHaveFristRecordStart = false;
    					        	    					HashMap<String,Object> hmTmp = new HashMap<String,Object>();
    					        	    					hmTmp.put("START", (strMainIndexStartTime.substring(0, 14)+strST+":00"));
    					        	    					hmTmp.put("END", (strMainIndexStartTime.substring(0, 14)+((j-1)<10?"0"+String.valueOf(j-1):String.valueOf(j-1))+":59"));
    					        	    					hmTmp.put("TYPE", "B");
    					        	    					aryNVRPlayBackDataList.add(hmTmp);
    					        	    				}
    				        	    					if(strHex.equals("34")&&!bHaveFristRecordStart) {
    				        	    						//紀錄開始時間10進制(HEX)
    				        	    						bHaveFristRecordStart = true;
    				        	    						if(j<10) {
    				        	    							strST = "0"+String.valueOf(j);
    				        	    						} else {
    				        	    							strST = String.valueOf(j);
    				        	    						}
    				        	    					}
    					        	        	} else if(strRecordType.equals("A")) {
    					        	        		if(!strTmp01.equals("") && !strTmp01.equals(strHex) && bHaveFristRecordStart) {
    					        	    					bHaveFristRecordStart = false;
    					        	    					HashMap<String,Object> hmTmp = new HashMap<String,Object>();
    					        	    					hmTmp.put("START", (strMainIndexStartTime.substring(0, 14)+strST+":00"));
    					        	    					hmTmp.put("END", (strMainIndexStartTime.substring(0, 14)+((j-1)<10?"0"+String.valueOf(j-1):String.valueOf(j-1))+":59"));
    					        	    					hmTmp.put("TYPE", "A");
    					        	    					aryNVRPlayBackDataList.add(hmTmp);
    					        	    				}
    				        	    					if(strHex.equals("32")&&!bHaveFristRecordStart) {
    				        	    						//紀錄開始時間10進制(HEX)
    				        	    						bHaveFristRecordStart = true;
    				        	    						if(j<10) {
    				        	    							strST = "0"+String.valueOf(j);
    				        	    						} else {
    				        	    							strST = String.valueOf(j);
    				        	    						}
    				        	    					}
    					        	        	}
    				         	        	strTmp01 = strHex;
    				         	        	}//end for
    				         	        // A run still open after minute 59 ends at the hour's end
    				         	        // time, and is kept only when its last value suits the
    				         	        // requested type.
    				         	        if(bHaveFristRecordStart) {
    				         	        	boolean bIsMatch = false;
					        	    			HashMap<String,Object> hmTmp = new HashMap<String,Object>();
				        	    				hmTmp.put("START", (strMainIndexStartTime.substring(0, 14)+strST+":00"));
					        	    			hmTmp.put("END", strMainIndexEndTime);
					        	    			if(strRecordType.equals("AMRH")) {
					        	    				if(strTmp01.equals("31")) {
					        	    					hmTmp.put("TYPE", "R");
					        	    					bIsMatch = true;
					        	    				} else if(strTmp01.equals("32")) {
					        	    					hmTmp.put("TYPE", "A");
					        	    					bIsMatch = true;
					        	    				} else if(strTmp01.equals("33")) {
					        	    					hmTmp.put("TYPE", "M");
					        	    					bIsMatch = true;
					        	    				} else if(strTmp01.equals("34")) {
					        	    					hmTmp.put("TYPE", "B");
					        	    					bIsMatch = true;
					        	    				} else if(strTmp01.equals("35")) {
					        	    					hmTmp.put("TYPE", "H");
					        	    					bIsMatch = true;
					        	    				}
					        	    			} else if(strRecordType.equalsIgnoreCase("RH") ||strRecordType.equalsIgnoreCase("HR")) {
					        	    				if(strTmp01.equals("31")) {
					        	    					hmTmp.put("TYPE", "R");
					        	    					bIsMatch = true;
					        	    				} else if(strTmp01.equals("35")) {
					        	    					hmTmp.put("TYPE", "H");
					        	    					bIsMatch = true;
					        	    				}
					        	    			} else if(strRecordType.equals("H")) {
					        	    				if(strTmp01.equals("35")) {
				        	    						hmTmp.put("TYPE", "H");
				        	    						bIsMatch = true;
				        	    					}
					        	    			} else if(strRecordType.equals("R")) {
					        	    				if(strTmp01.equals("31")) {
				        	    						hmTmp.put("TYPE", "R");
				        	    						bIsMatch = true;
				        	    					}
					        	    			} else if(strRecordType.equals("M")) {
					        	    				if(strTmp01.equals("33")) {
				        	    						hmTmp.put("TYPE", "M");
				        	    						bIsMatch = true;
				        	    					}
					        	    			} else if(strRecordType.equals("B")) {
					        	    				if(strTmp01.equals("34")) {
				        	    						hmTmp.put("TYPE", "B");
				        	    						bIsMatch = true;
				        	    					}
					        	    			} else if(strRecordType.equals("A")) {
					        	    				if(strTmp01.equals("32")) {
				        	    						hmTmp.put("TYPE", "A");
				        	    						bIsMatch = true;
				        	    					}
					        	    			}
					        	    		if(bIsMatch) {
					        	    			aryNVRPlayBackDataList.add(hmTmp);
					        	    		}
				         	        	}
    				         	        // One parsed reply ends this hour's attempts, even if it
    				         	        // held no runs.
    				         	        break;
    			            		}  else {
    				        			Log.i("TAG", "0282");
    				        		}
    			            	} else {
    			            		Log.i("TAG", "029 Len:"+len);
    			            	}
    		        		} else {
    		        			Log.i("TAG", "0291: connect Fail!");
    		        		}
        				} catch(Exception e) {
        					 Log.e("TAG", "099:"+e.getMessage());
        				}
    	        		Log.i("TAG", "ABC002");
    	        		Thread.sleep(600);
        			} // end for 20
        		}// end for 每小時
        	}catch (Exception e) {
        		e.printStackTrace();
        	} finally {
        		try {
        			if(os!=null) {
        				os.close();
        				os = null;
        			}
    				if(is!=null) {
    					is.close();
    					is = null;
    				}
    				if(clientSocket!=null){
    					clientSocket.close();
    					clientSocket = null;
    				}
    			} catch (Exception e) {
    			}
        	}//end try
        	} else {
        		// No connection was made, so leftovers are closed and the list stays empty, and
        		// message 2 shows the no-data toast.
        		try {
        			if(os!=null) {
        				os.close();
        				os = null;
        			}
    				if(is!=null) {
    					is.close();
    					is = null;
    				}
    				if(clientSocket!=null){
    					clientSocket.close();
    					clientSocket = null;
    				}
    			} catch (Exception e) {
    			}
        	}
        } // end socketConnect()

		/**
		 * WinNVR variant. It connects like socketConnect, then for each hour asks up to three
		 * times for index records by time. Each hour yields one R row spanning the first to the
		 * last record with a nonzero index time and record length. Every kept 56-byte record is
		 * also appended to playBackDataList3GNVR.
		 */
		private void WinNVR_socketConnect() {
			byte REPLY_CODE[] = new byte[4];
			byte CGI_NO_irrelevant[] = new byte[4];
			CGI_NO_irrelevant[3] = -1;
			byte RX_SIZE[] = new byte[4];
			String currVersion = "V100";
			int port01=Integer.valueOf(strStreamPort);
			int port02=Integer.valueOf("19810");
			int currPortFlag=1;
			int usePort=-1;
			boolean isConnect = false;
			SimpleDateFormat sdf = new SimpleDateFormat();
			sdf.applyPattern("yyyy-MM-dd HH:mm:ss");

			// Both lists are replaced per call, so message 6 and the row click see only this
			// query's records.
			playBackDataList3GNVR = new ArrayList<byte[]>();
			ary3GNVRPlayBackDataList = new ArrayList<HashMap<String, Object>>();

			// Port order matches socketConnect. An exception here ends the whole method through
			// the outer catch.
			try {
				// alternate between the stream port and the fallback port
				for (int i = 0; i < 10; i++) {
					if(currPortFlag==1){
						currPortFlag=2;
						isConnect = connectNew(strIPAddress, CGI_NO_irrelevant,
								port01,currVersion,true);
						if(!isConnect){
							Thread.sleep(200);
							continue;
						}
						usePort=port01;
					}else{
						currPortFlag=1;
						isConnect = connectNew(strIPAddress, CGI_NO_irrelevant,
								port02,currVersion,true);
						if(!isConnect){
							Thread.sleep(200);
							continue;
						}
						usePort=port02;
					}
					break;
				}

				if (isConnect) {
					Log.i("TAG","bSegmentNumberCount:"+Util.bytesToHexString(CGI_NO_irrelevant));
					int hourDiff = Integer.parseInt(strEndDateTime.substring(0, 2)) - Integer.parseInt(strStartDateTime.substring(0, 2)) + 1;
					for (int i = 0; (i < hourDiff)&&isRunning; i++) {
						String strCurrHour = String.valueOf(Integer.parseInt(strStartDateTime.substring(0, 2)) + i);
						if (strCurrHour.length() == 1) {
							strCurrHour = "0" + strCurrHour;
						}
						// Unlike socketConnect, the first hour starts at the chosen minute. 09:30
						// to 11:15 gives 09:30:00-09:59:59, 10:00:00-10:59:59 and
						// 11:00:00-11:15:59.
						String strMainIndexStartTime = i == 0 ? strDate + "+" + strStartDateTime + ":00" : strDate + "+" + strCurrHour + ":00:00";
						String strMainIndexEndTime = (i + 1) == hourDiff ? strDate + "+" + strEndDateTime + ":59" : strDate + "+" + strCurrHour + ":59:59";

						for (int i01 = 0; (i01 < 3)&&isRunning; i01++) {
							boolean connectNew = connectNew(strIPAddress, CGI_NO_irrelevant, usePort,currVersion,false);
							try {
								if (connectNew && clientSocket.isConnected()) {
									Log.i("TAG","strStartDateTime:"+strMainIndexStartTime+", strEndDateTime:"+strMainIndexEndTime+",strChannel:"+strChannel);
									cmd = PB_GET_SEGMENTS(currVersion, 10);
									// Same header patch as socketConnect, 0x40 at byte 12, but
									// header and body go out in two separate writes.
									cmd[12] = (byte) '@'; // 0x40
									os.write(cmd);
									os.flush();
									cmd = PB_GET_MAIN_INDEX_FOR_WINNVR_BODY(CGI_NO_irrelevant, Integer.parseInt(strChannel), strMainIndexStartTime, strMainIndexEndTime);
									os.write(cmd);
									os.flush();
									byte[] RECV_PB_GET_MAIN_INDEX_HEAD = new byte[32];
									len=0;
									len =Util.readInputDataWithTimeoutPlayBack(is,RECV_PB_GET_MAIN_INDEX_HEAD,connectTimeOut);
									if (len <= 0) {
										if (isRunning) {
											len =Util.readInputDataWithTimeoutPlayBack(is,RECV_PB_GET_MAIN_INDEX_HEAD,connectTimeOut);
											if (len > 0) {
												Log.i("TAG", "0232");
											} else {
												if (clientSocket.isClosed()) {
													Log.i("TAG", "clientSocket closed !!");
													break;
												} else {
													Log.i("TAG", "Wait..., len:"+len);
												}
											}
										} else {
											break;
										}
									}
									if (len == RECV_PB_GET_MAIN_INDEX_HEAD.length) {
										System.arraycopy(RECV_PB_GET_MAIN_INDEX_HEAD, 12, REPLY_CODE, 0, 4);
										System.arraycopy(RECV_PB_GET_MAIN_INDEX_HEAD, 28, RX_SIZE, 0, 4);

										if (Util.toInt2(REPLY_CODE) == 1) {
											byte[] bRECV_GET_MAIN_INDEX_BY_TIME_T = new byte[32];
											byte[] bIndexCount = new byte[4];
											byte[] bMAIN_INDEX_T = new byte[56];
											byte[] bTag = new byte[4];
											byte[] bEventFlag = new byte[4];
											byte[] bRecordSec = new byte[4];
											byte[] bIPts = new byte[4];
											byte[] bITime = new byte[4];

											// The first four bytes of this block give the record
											// count, little-endian.
											len = Util.readInputDataWithTimeoutPlayBack(is, bRECV_GET_MAIN_INDEX_BY_TIME_T, connectTimeOut);
											System.arraycopy(bRECV_GET_MAIN_INDEX_BY_TIME_T, 0, bIndexCount, 0, 4);
											int iIndexCount=Util.byteArrayToInt_little_endian(bIndexCount);

											boolean isFristRecord=false;

											String sFristITime="";
											String sLastITime="";
											byte[] bFristITime = new byte[56];
											byte[] bLastITime = new byte[56];
											// A short read skips that record, but the loop keeps
											// reading up to the full count.
											for(int j=0;j<iIndexCount;j++){
												len = Util.readInputDataWithTimeoutPlayBack(is, bMAIN_INDEX_T, connectTimeOut);
												if (len ==bMAIN_INDEX_T.length ) {
													System.arraycopy(bMAIN_INDEX_T, 0, bTag, 0, 4);
													System.arraycopy(bMAIN_INDEX_T, 4, bEventFlag, 0, 2);
													bEventFlag[2] = 0x00;
													bEventFlag[3] = 0x00;

													System.arraycopy(bMAIN_INDEX_T, 6, bRecordSec, 0, 2);
													bRecordSec[2] = 0x00;
													bRecordSec[3] = 0x00;

													System.arraycopy(bMAIN_INDEX_T, 24, bIPts, 0, 4);

													System.arraycopy(bMAIN_INDEX_T, 28, bITime, 0, 4);
													// Records with a zero index time or a zero record
													// length are left out of both the row and
													// playBackDataList3GNVR.
													if(Util.byteArrayToInt_little_endian(bITime)>0 && Util.byteArrayToInt_little_endian(bRecordSec)>0){
														Date dIPts = new Date(Util.byteArrayToInt_little_endian(bIPts)*1000L);
														// Index times are seconds since the epoch, formatted
														// in the phone's default time zone.
														Date dITime = new Date(Util.byteArrayToInt_little_endian(bITime)*1000L);

														if(isFristRecord==false){
															isFristRecord=true;
															sFristITime=sdf.format(dITime);
															System.arraycopy(bMAIN_INDEX_T, 0, bFristITime, 0, 56);
														}
														sLastITime=sdf.format(dITime);
														System.arraycopy(bMAIN_INDEX_T, 0, bLastITime, 0, 56);

														// Cloned because bMAIN_INDEX_T is reused for every
														// read.
														playBackDataList3GNVR.add((byte[]) bMAIN_INDEX_T.clone());
													}
												}
											}

											Log.i("TAG","~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
											Log.i("TAG","MAIN_INDEX_T sFristITime:"+sFristITime+",sLastITime:"+sLastITime);
											// One row per hour, from the first to the last kept
											// record, however large the gaps between them.
											if(isFristRecord){
												HashMap<String, Object> hmTmp = new HashMap<String, Object>();
												hmTmp.put("STIME", sFristITime);
												hmTmp.put("ETIME", sLastITime);
												hmTmp.put("S_MAIN_INDEX_T", bFristITime.clone());
												hmTmp.put("E_MAIN_INDEX_T", bLastITime.clone());
												hmTmp.put("TYPE", "R");
												hmTmp.put("CHANNEL", strChannel);
												ary3GNVRPlayBackDataList.add(hmTmp);
											}
											break;
										}else{
											Log.i("TAG","0282" );
										}
									} else {
										Log.i("TAG","029 Len:"+len);
									}
								} else {
									Log.i("TAG","0291: connect Fail!");
								}
							} catch (Exception e) {
								Log.e("TAG","099:"+e.getMessage());
							}
							Log.i("TAG","ABC002");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (os != null) {
						os.close();
						os = null;
					}
					if (is != null) {
						is.close();
						is = null;
					}
					if (clientSocket != null) {
						clientSocket.close();
						clientSocket = null;
					}

				} catch (Exception e) {
				}
			}
		}

		/**
		 * 32-byte header: "STOR" at 0-3, the version at 4-7, the command at 8-11 as
		 * Util.toByteArray2 writes it, and zeros after. Callers set byte 12 to 0x40 for command
		 * 10.
		 */
		private byte[] PB_GET_SEGMENTS(String VERSION, int QUERY_PB_GET_CMD) {
			byte[] data = new byte[32];
			int datapos = 0;
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) 0x00;
			}
			System.arraycopy("STOR".getBytes(), 0, data, datapos, "STOR".getBytes().length);
			datapos = datapos + "STOR".getBytes().length;
			System.arraycopy(VERSION.getBytes(), 0, data, datapos, VERSION.getBytes().length);
			datapos = datapos + VERSION.getBytes().length;
			System.arraycopy(Util.toByteArray2(QUERY_PB_GET_CMD), 0, data, datapos, 4);
			datapos = datapos + 4;
			return data;
		}

		/**
		 * 64-byte body: segment count at 0-3, channel at 4-7, start text at 8-27 and end text at
		 * 28-47. The yyyy-MM-dd+HH:mm:ss strings are 19 characters, so each field ends with one
		 * zero byte.
		 */
		private byte[] PB_GET_MAIN_INDEX_BODY(byte[] SegmentNumber, int channel, String startTime, String endTime) {
			byte[] data = new byte[64];
			int datapos = 0;
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) 0x00;
			}
			System.arraycopy(SegmentNumber, 0, data, datapos, 4);
			datapos = datapos + 4;
			System.arraycopy(Util.toByteArray2(channel), 0, data, datapos, 4);
			datapos = datapos + 4;
			System.arraycopy(startTime.getBytes(), 0, data, datapos, startTime.length());
			datapos = datapos + 20;
			System.arraycopy(endTime.getBytes(), 0, data, datapos, endTime.length());
			datapos = datapos + 20;
			return data;
		}


		/**
		 * 32-byte body with times as seconds: segment count at 0-3, channel at 4-7, start at 8-11
		 * and end at 12-15. Times parse as yyyy-MM-dd+HH:mm:ss in the phone's default time zone. A
		 * parse error leaves both time fields zero.
		 */
		private byte[] PB_GET_MAIN_INDEX_FOR_WINNVR_BODY(byte[] SegmentNumber,int channel,String startTime,String endTime) {
			SimpleDateFormat sdf = new SimpleDateFormat();
			sdf.applyPattern("yyyy-MM-dd+HH:mm:ss");
			byte[] data = new byte[32];
			int datapos = 0;
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) 0x00;
			}
			System.arraycopy(SegmentNumber, 0, data, datapos, 4);
			datapos = datapos + 4;
			System.arraycopy(Util.toByteArray2(channel), 0, data, datapos, 4);
			datapos = datapos + 4;
			try {
				Date ss = sdf.parse(startTime);
				Date ee = sdf.parse(endTime);
				int s1 = (int) (ss.getTime()/1000);
				int e1 = (int) (ee.getTime()/1000);
				Log.i("TAG","ss.getTime():"+ss.getTime()+",s1:"+s1);
				Log.i("TAG","ee.getTime():"+ee.getTime()+",e1:"+e1);
				System.arraycopy(Util.toByteArray2(s1), 0, data, datapos, 4);
				datapos = datapos + 4;
				System.arraycopy(Util.toByteArray2(e1), 0, data, datapos, 4);
			} catch (Exception e) {

			}
			return data;
		}

		/**
		 * 32-byte body: segment count at 0-3, channel at 4-7 and the value 1 at 8-11.
		 */
		private byte[] SEND_GET_CHANNEL_START_END_T(byte[] SegmentNumber,int channel) {
			byte[] data = new byte[32];
			int datapos = 0;
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) 0x00;
			}
			System.arraycopy(SegmentNumber, 0, data, datapos, 4);
			datapos = datapos + 4;
			System.arraycopy(Util.toByteArray2(channel), 0, data, datapos, 4);
			datapos = datapos + 4;
			System.arraycopy(Util.toByteArray2(1), 0, data, datapos, 4);
			datapos = datapos + 4;
			return data;
		}
    }

	/**
	 * Talks to a GK server over HTTP. It logs in by form POST and keeps the session cookies. It
	 * then fetches either the device status list (type 1, answered as message 7) or one device's
	 * records for a date (type 2, message 8).
	 */
	public class VehicleGKList extends Thread {
		private String IP = "";
		private String Port = "";
		private String Acc = "";
		private String Pwd = "";
		private String deviceID = "";
		private String pbDate = "";
		private int Type = 1;
		private Handler Hand = null;
		String cookie01 = "";
		String cookie02 = "";
		private CookieManager cookieManager = null;

		/**
		 * Type 1 asks for the status list and type 2 for records. id and date are used only in the
		 * type 2 URL.
		 */
		public VehicleGKList(String ip, String port, String acc, String pwd,
				String id, String date, int type, Handler ha) {
			IP = ip;
			Port = port;
			Acc = acc;
			Pwd = pwd;
			Hand = ha;
			deviceID = id;
			pbDate = date;
			Type = type;
		}

		public void run() {
			// Login, status and record URLs. The record URL embeds deviceID and pbDate, both empty
			// for type 1.
			String url = "http://" + IP + ":" + Port + "/loginAuth";
			String url01 = "http://" + IP + ":" + Port + "/api/device/status";
			String url02 = "http://" + IP + ":" + Port
					+ "/api/record/deviceId/" + deviceID + "/date/" + pbDate;
			String jsonData = "";
			sendPost(url, Acc, Pwd);
			// Without a session cookie no GET is made, and the message still goes out with empty
			// text.
			if (cookie01 != null && !cookie01.equals("")) {
				if (Type == 1) {
					jsonData = sendGet(url01);

				} else if (Type == 2) {
					jsonData = sendGet(url02);
				}
			}

			Message msg = new Message();
			if (Type == 1) {
				msg.what = 7;
			} else if (Type == 2) {
				msg.what = 8;
			}
			msg.obj = jsonData;
			Hand.sendMessage(msg);
		}

		private String sendPost(String url, String username, String password) {
			// login
			CookieSyncManager.createInstance(playBackQuery.this);
			removeAllCookie();
			HttpPost httpRequest = new HttpPost(url);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			String strResult = "";

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", password));
			httpRequest.addHeader("Accept",
					"application/json, text/javascript, */*; q=0.01");
			httpRequest.addHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			httpRequest.addHeader("Origin", "http://www.codefrom.com");
			httpRequest.addHeader("Referer", "http://www.codefrom.com/login");
			httpRequest.addHeader("X-Requested-With", "XMLHttpRequest");
			try {
				httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				// Only a 200 reply is read. The "session" and "session.sig" cookies become
				// cookie01 and cookie02.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					strResult = EntityUtils.toString(httpResponse.getEntity());
					CookieStore mCookieStore = httpclient.getCookieStore();
					List<Cookie> cookies = mCookieStore.getCookies();

					if (cookies.isEmpty()) {
						Log.i("TAG", "Cookies is empty");
					} else {
						for (int i = 0; i < cookies.size(); i++) {
							Cookie cookie = cookies.get(i);
							Log.i("TAG", "SSS:" + cookies.get(i).getName());
							if (cookies.get(i).getName()
									.equalsIgnoreCase("session")) {
								cookie01 = cookie.getValue();
								Log.i("TAG", "cookie01 received");
							} else if (cookies.get(i).getName()
									.equalsIgnoreCase("session.sig")) {
								cookie02 = cookie.getValue();
								Log.i("TAG", "cookie02 received");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Shuts the client down in every case, releasing its connections.
				httpclient.getConnectionManager().shutdown();
			}
			return strResult;
		}

		private void removeAllCookie() {
			cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();

		}

		/**
		 * Sends both cookies in one Cookie header and returns the body whatever the status code.
		 * An exception returns empty text.
		 */
		private String sendGet(String url) {
			String serverResponse = "";
			HttpClient client = new DefaultHttpClient();
			try {
				HttpGet get = new HttpGet(url);
				Log.i("TAG", "RRR: sending session cookies");
				get.setHeader("Cookie", "session=" + cookie01
						+ "; session.sig=" + cookie02);
				Log.d("TAG", "Try to open => " + url);
				HttpResponse httpResponse = client.execute(get);
				int connectionStatusCode = httpResponse.getStatusLine()
						.getStatusCode();
				Log.d("TAG", "Connection code: " + connectionStatusCode
						+ " for request: " + url);
				HttpEntity entity = httpResponse.getEntity();
				serverResponse = EntityUtils.toString(entity);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}
			return serverResponse;
		}

	}

	/**
	 * Queries a vehicle server through VEHICLE_Srv in a fixed order: two requests, the second
	 * returning the playback port, then a read of its device list. Both results are posted as
	 * message 3.
	 */
	public class VehicleList extends Thread {
		private String IP = "";
		private String Port = "";
		private String Acc = "";
		private String Pwd = "";
		private Handler Hand = null;
		private int Type = -1;

		public VehicleList(String ip, String port, String acc, String pwd,
				Handler ha, int t) {
			IP = ip;
			Port = port;
			Acc = acc;
			Pwd = pwd;
			Hand = ha;
			Type = t;
		}

		public void run() {
			VEHICLE_Srv vs = new VEHICLE_Srv(IP, Port, Acc, Pwd, "");
			vs.InitRequest_VDVR_getWinNVRInfoItemEx();
			int playback_port=vs.InitRequest_VDVR_APP_Client_QueryServerMainInfo();
			ArrayList<Map<String, String>> value = vs.getvDvrList();
			HashMap<String, Object> tt = new HashMap<String, Object>();
			tt.put("PLAYBACK_PORT", String.valueOf(playback_port));
			tt.put("LIST", value);

			Message msg = new Message();
			msg.what = 3;
			msg.obj = tt;
			Hand.sendMessage(msg);
		}
	}
    /**
     * Shows playBackDataList rows with type label, time span and channel. It holds the list object
     * passed to setTextList, so rows change when that list is refilled and notifyDataSetChanged is
     * called.
     */
    private class ViewAdapter extends BaseAdapter{
        private ArrayList<HashMap<String, Object>> textList = new ArrayList<HashMap<String, Object>>();
        private Context context = null;
        public ViewAdapter(Context context){
            this.context = context;
        }
         
        public void setTextList(ArrayList<HashMap<String, Object>> tmp){
            this.textList = tmp;
        }
         
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
            View v = convertView;
            ViewHolder holder;
            // A new row is inflated and its views are looked up once. The holder is attached with
            // setTag before returning, so a reused row finds it.
            if(v == null){
            	v = layoutInflater.inflate(R.layout.playbackquery_list_detail, null);  
				 
                holder = new ViewHolder(); 
                holder.Type = (TextView) v.findViewById(R.id.tvPlayBackQueryListType);
                holder.Time = (TextView) v.findViewById(R.id.tvPlayBackQueryListTime);
                holder.Channel = (TextView) v.findViewById(R.id.tvPlayBackQueryListChannel);
            } else{
            	holder = (ViewHolder) v.getTag();
            } 
			
			HashMap<String, Object> tmp = textList.get(position);
			 
			// Letter types are tested first. Numeric TYPE labels depend on DEVICETYPE: "6" maps 0,
			// 1 and 2 to their labels, "0" on any device shows label 06, and "9" with 1 or 2 shows
			// label 09. Anything else shows "[]".
			if (tmp.get("TYPE")!=null && tmp.get("TYPE").equals("A"))
				holder.Type.setText("["+getResources().getString(R.string.PlayBackPlayRecordType04)+"]");				
			else if (tmp.get("TYPE")!=null && tmp.get("TYPE").equals("R"))
				holder.Type.setText("["+getResources().getString(R.string.PlayBackPlayRecordType02)+"]");
			else if (tmp.get("TYPE")!=null && tmp.get("TYPE").equals("M"))
				holder.Type.setText("["+getResources().getString(R.string.PlayBackPlayRecordType03)+"]");
			else if (tmp.get("TYPE")!=null && tmp.get("TYPE").equals("H"))
				holder.Type.setText("["+getResources().getString(R.string.PlayBackPlayRecordType01)+"]");
			else if (tmp.get("TYPE")!=null && tmp.get("TYPE").equals("B"))
				holder.Type.setText("["+getResources().getString(R.string.PlayBackPlayRecordType05)+"]");
			else if (tmp.get("DEVICETYPE").equals("6") && tmp.get("TYPE")!=null && tmp.get("TYPE").equals("0")) {
				holder.Type.setText("["+getResources().getString(R.string.PlayBackPlayRecordType06)+"]");
			}
			else if (tmp.get("DEVICETYPE").equals("6") && tmp.get("TYPE")!=null && tmp.get("TYPE").equals("1")) {
				holder.Type.setText("["+getResources().getString(R.string.PlayBackPlayRecordType07)+"]");
			}
			else if (tmp.get("DEVICETYPE").equals("6") && tmp.get("TYPE")!=null && tmp.get("TYPE").equals("2")) {
				holder.Type.setText("["+getResources().getString(R.string.PlayBackPlayRecordType01)+"]");
			}
			else if (tmp.get("TYPE")!=null && tmp.get("TYPE").equals("0")) {
				holder.Type.setText("["+getResources().getString(R.string.PlayBackPlayRecordType06)+"]");
			}
			else if (tmp.get("DEVICETYPE").equals("9") && tmp.get("TYPE")!=null  && (tmp.get("TYPE").equals("1") || tmp.get("TYPE").equals("2")) ) {
				holder.Type.setText("["+getResources().getString(R.string.PlayBackPlayRecordType09)+"]");
			}
			else holder.Type.setText("[]");
			
			// show only the time part (after "yyyy-MM-dd ")
			holder.Time.setText(((String) tmp.get("STARTTIME")).substring(11,((String) tmp.get("STARTTIME")).length()) + " ~ " + ((String) tmp.get("ENDTIME")).substring(11,((String) tmp.get("ENDTIME")).length()));
			// In multi-window mode, every row shows the range without "CH", such as "5 ~ 8".
			// Otherwise it shows the stored 0-based channel plus one.
			if (WindowsChoice ==1 || WindowsChoice ==2) {
                holder.Channel.setText(WindowsChoiceStartEnd.replaceAll("CH", ""));
			}
			else {
				holder.Channel.setText("CH "+ (Integer.valueOf((String) tmp.get("CHANNEL"))+1) );
			}
			v.setTag(holder);
            
            return v;
        }
		
        @Override
        public Object getItem(int position) {
            return textList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {            
            return textList.size();
        }
    }

	/**
	 * Views of one list row, cached through the row's tag.
	 */
	static class ViewHolder { 
		   public TextView Channel; 
		   public TextView Time; 
		   public TextView Type; 
		}
	
	/**
	 * Vehicle record query. Type 0 fetches the item list through VEHICLE_Srv and posts it as
	 * message 4. Any other type reads index records by socket from port 19810 and posts message 6.
	 */
	public class VehiclePBItem extends Thread {
		private final String STORAGE_QUERY_PACKET_TAG = "STOR";
		private final String STORAGE_QUERY_PACKET_VERSION = "V100";
		private final int QUERY_PB_GET_SEGMENTS = 0x0003;
		private final int QUERY_PB_GET_MAIN_INDEX_BY_TIME= 0x000a;
		/**
		 * Reply code that checkConnectionWork expects at offset 12.
		 */
		private final int REPLY_CODE_OK = 0x00000001;
		private String IP = "";
		private String Port = "";
		private String Acc = "";
		private String Pwd = "";
		private String CH = "";
	    private String Start = "";
	    private String End = "";
	    private String vehicleID = "";
	    private Socket clientSocket = null;
	    private InputStream is = null;	
	    private OutputStream os = null;
	    private Handler Hand = null;
	    private boolean isRunning = true;
	    /**
	     * Milliseconds each reply read may wait.
	     */
	    private int connectTimeOut = 3000;
	    int len = 0;
	    byte[] cmd = null;  
	    Message msg = new Message();
	    private int Type=-1;
	    
		public VehiclePBItem(String ip, String port, String acc, String pwd, Handler ha, String v, String c, String s, String e, int t){
			IP = ip;
	    	Port = port;
	    	Acc = acc;
	    	Pwd = pwd;
	    	Hand = ha;
	    	vehicleID = v;
	    	CH = c;
	    	Start = s;
	    	End = e;
	    	Type = t;
		}
		
		@Override
		public void run(){
			// CH must be numeric text, since it is parsed here before either branch runs.
			VEHICLE_Srv vs = new VEHICLE_Srv(IP, Port, Acc, Pwd, Start, End, Integer.valueOf(CH), vehicleID);
			if(Type==0){
				Log.i("TAG","~~3G車機回放~~");
				String PBList = vs.runVDVR_GetPlaybackItems();
				Message msg = new Message();
                msg.what = 4;
                msg.obj = PBList;
                Hand.sendMessage(msg);
			}
			else{
				Log.i("TAG","~~3G NVR 回放~~, CH:"+CH);
				socketConnect();
			}
		}

		
		public void setIsRunning(boolean flag){
			isRunning = flag;
		}

		public void closeConnect() {
			try {
				if(is != null){
					is.close();
					is = null;
				}
				if(os != null){
					os.close();
					os = null;
				}
				if(clientSocket != null){
					clientSocket.close();
					clientSocket = null;
				}
			} catch (Exception e) {

			}
		}
		
		/**
		 * Opens one probe connection for the segment count, then a fresh connection for a single
		 * query over the whole Start to End span. Index records are split into rows wherever index
		 * times jump by more than 60 seconds. Message 6 is always posted at the end.
		 */
		private void socketConnect() {
        	byte[] bReplyCode = new byte[4];
	    	byte[] bSegmentNumberCount = new byte[4];
	    	         bSegmentNumberCount[3] = (byte)0xFF;
	    	byte[] bRXSize = new byte[4];
	    	String currVersion = "V100";
	    	int port02 = 19810;
	    	
	    	SimpleDateFormat sdf = new SimpleDateFormat();
	    	sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
	    	SimpleDateFormat sdf1 = new SimpleDateFormat();
	    	sdf1.applyPattern("yyyy-MM-dd HH:mm");
	    	ary3GNVRPlayBackDataList = new ArrayList<HashMap<String, Object>>();
	    	playBackDataList3GNVR = new ArrayList<byte[]>();
	    	
			try {						
				int intMainIndexStartTime = 0, intMainIndexEndTime = 0;    		    
				if(connectNew(IP, bSegmentNumberCount, port02, currVersion, true)){
					Log.i("TAG", "bSegmentNumberCount:"+ Util.bytesToHexString(bSegmentNumberCount));
					
					// Start and End use yyyy-MM-dd HH:mm:ss and become seconds since the epoch in
					// the phone's default time zone.
					intMainIndexStartTime = (int)(sdf.parse(Start).getTime()/1000);
					intMainIndexEndTime = (int)(sdf.parse(End).getTime()/1000);
										
					// The query goes out on a second connection opened without the probe.
					if (!connectNew(IP, bSegmentNumberCount, port02, currVersion, false)) {
						Log.i("TAG", "0291: connect Fail!"); 
					}
					else {
						if (!clientSocket.isConnected()) {
							Log.i("TAG", "0291: connect Fail!");
						}
						else {
							Log.i("TAG", "Start:"+Start+", End:"+End+",Channel:"+CH);
							Log.i("TAG", "intSart:"+intMainIndexStartTime+", intEnd:"+intMainIndexEndTime);
							
							//PB_GET_MAIN_INDEX_BY_TIME header
							cmd = PB_GET_SEGMENTS(currVersion, 10);
							os.write(cmd);
							os.flush();
								
							//PB_GET_MAIN_INDEX_BY_TIME body
							cmd = PB_GET_MAIN_INDEX_BODY(bSegmentNumberCount, Integer.parseInt(CH), intMainIndexStartTime, intMainIndexEndTime);
							os.write(cmd);
							os.flush();
							
							byte[] STORAGE_REPLY_T = new byte[32];
							len = 0;
							len = Util.readInputDataWithTimeoutPlayBack(is, STORAGE_REPLY_T, connectTimeOut);
							// One more read is tried when the first brings nothing.
							if (len <= 0) 
								len = Util.readInputDataWithTimeoutPlayBack(is, STORAGE_REPLY_T, connectTimeOut);

							if (len == STORAGE_REPLY_T.length) {
								System.arraycopy(STORAGE_REPLY_T, 12, bReplyCode, 0, 4);  
								System.arraycopy(STORAGE_REPLY_T, 28, bRXSize, 0, 4);  
								if(Util.toInt2(bReplyCode) == 1){// REPLY_CODE_OK=0x00000001
									byte[] RECV_GET_MAIN_INDEX_BY_TIME_T = new byte[32];
									byte[] MAIN_INDEX_T = new byte[56];
									int IndexCount, ss = 0, ee = 0;
									byte[] ssOffset = null;
									byte[] eeOffset = null;
									len = Util.readInputDataWithTimeoutPlayBack(is, RECV_GET_MAIN_INDEX_BY_TIME_T, connectTimeOut);
									byte[] tmp01 = new byte[4]; 
									for(int w = 0 ; w < 4 ; w++)
										tmp01[w] = RECV_GET_MAIN_INDEX_BY_TIME_T[w];										
									// Record count from the first four bytes, little-endian.
									IndexCount = Util.byteArrayToInt_little_endian(tmp01);
			
									Log.i("TAG","025 IndexCount:"+IndexCount);
									
									byte[] RecordSec = new byte[4];
									byte[] SubIndexOffset = new byte[4];
									byte[] ITime = new byte[4];
									byte[] Framerate = new byte[4];
									
									for(int w = 0 ; w < IndexCount ; w++){
										len = Util.readInputDataWithTimeoutPlayBack(is, MAIN_INDEX_T, connectTimeOut);
										if (len != MAIN_INDEX_T.length) {
											Log.i("TAG", "025 index read stopped at:" + w + ", Len:" + len);
											break;
										}
										
										// Fields copied from each record; only the index time at
										// bytes 28-31 decides the rows.
										RecordSec[0] = MAIN_INDEX_T[6];
										RecordSec[1] = MAIN_INDEX_T[7];
										RecordSec[2] = 0;
										RecordSec[3] = 0;
										
										SubIndexOffset[0] = MAIN_INDEX_T[8];
										SubIndexOffset[1] = MAIN_INDEX_T[9];
										SubIndexOffset[2] = MAIN_INDEX_T[10];
										SubIndexOffset[3] = MAIN_INDEX_T[11];
			
										ITime[0] = MAIN_INDEX_T[28];
										ITime[1] = MAIN_INDEX_T[29];
										ITime[2] = MAIN_INDEX_T[30];
										ITime[3] = MAIN_INDEX_T[31];
			
										Framerate[0] = MAIN_INDEX_T[43];
										Framerate[1] = 0;
										Framerate[2] = 0;
										Framerate[3] = 0;
									
									
										int itime = Util.byteArrayToInt_little_endian(ITime);
										// Every record read in full is kept for the row click,
										// whatever its field values.
										playBackDataList3GNVR.add(MAIN_INDEX_T.clone());
										if(w == 0){
											ss = itime;
											ssOffset = MAIN_INDEX_T.clone();
										}
										
										// a gap of more than 60 seconds closes the current segment
										if(w != 0 && !(((itime - 60) <= ee))){	
											HashMap<String, Object> hmTmp = new HashMap<String, Object>();
										    hmTmp.put("STIME", sdf.format(new Date((long)ss * 1000L)));
									        hmTmp.put("ETIME", sdf.format(new Date((long)ee * 1000L)));
									        hmTmp.put("S_MAIN_INDEX_T", ssOffset.clone());
									        hmTmp.put("E_MAIN_INDEX_T", eeOffset.clone());
									        hmTmp.put("TYPE", "R");
									        // Channel taken from the channel spinner's current
									        // position at the moment this runs.
									        hmTmp.put("CHANNEL", String.valueOf(spnDeviceChannel.getSelectedItemPosition()));
									        ary3GNVRPlayBackDataList.add(hmTmp);
									        
									        Log.i("TAG", "C001:"+sdf1.format(new Date((long)ss * 1000L))+" ~ "+sdf1.format(new Date((long)ee * 1000L)));
									        ss = itime;
									        ssOffset = MAIN_INDEX_T.clone();
										}	
										ee = itime;			
										eeOffset = MAIN_INDEX_T.clone();
									}
									
									// ssOffset is set by the first full record, so no row is added
									// when none was read.
									if(IndexCount > 0 && ssOffset != null){
										HashMap<String, Object> hmTmp = new HashMap<String, Object>();
										hmTmp.put("STIME", sdf.format(new Date((long)ss * 1000L)));
										hmTmp.put("ETIME", sdf.format(new Date((long)ee * 1000L)));
										hmTmp.put("S_MAIN_INDEX_T", ssOffset.clone());
									    hmTmp.put("E_MAIN_INDEX_T", eeOffset.clone());
									    hmTmp.put("TYPE", "R");
									    hmTmp.put("CHANNEL", String.valueOf(spnDeviceChannel.getSelectedItemPosition()));
									    ary3GNVRPlayBackDataList.add(hmTmp);
									    Log.i("TAG", "C002:"+sdf1.format(new Date((long)ss * 1000L))+" ~ "+sdf1.format(new Date((long)ee * 1000L)));
									}							
								}
								else{
									Log.i("TAG", "0282");
								}    								
							}
							else{
								Log.i("TAG", "029 Len:"+len);
							}	
						}
					}						
				}
			}catch (Exception e) {
				e.printStackTrace();
	            try {
					if(os != null){
						os.close();
						os = null;
					}
					if(is != null){
						is.close();
						is = null;
					}
					if(clientSocket != null){
						clientSocket.close();
						clientSocket = null;
					}
				} catch (Exception e1) {

				}
			}
	    	try {
				if(os != null){
					os.close();
					os = null;
				}
				if(is != null){
					is.close();
					is = null;
				}
				if(clientSocket != null){
					clientSocket.close();
					clientSocket = null;
				}
			} catch (Exception e) {

			}  
			// Posted after any outcome, so the handler closes the progress dialog.
			msg = new Message();
            msg.what = 6;
            Hand.sendMessage(msg);
        }
		
		
		/**
		 * Same 32-byte header layout as in QueryNVRVideoDocThread.
		 */
		private byte[] PB_GET_SEGMENTS(String VERSION, int QUERY_PB_GET_CMD){
			byte[] data = new byte[32]; 		
			for(int i = 0; i < 32 ; i++)
				data[i] = 0;
			int pos = 0;
			System.arraycopy(STORAGE_QUERY_PACKET_TAG.getBytes(), 0, data, pos, STORAGE_QUERY_PACKET_TAG.getBytes().length); //TAG
			pos = pos + STORAGE_QUERY_PACKET_TAG.getBytes().length;
			System.arraycopy(VERSION.getBytes(), 0, data, pos, VERSION.getBytes().length); //VERSION
			pos = pos + VERSION.getBytes().length;
			System.arraycopy(Util.toByteArray2(QUERY_PB_GET_CMD), 0, data, pos, 4); //CMD
			pos += 4;
						
			return data;
		}
		
		/**
		 * 32-byte body with numeric times: segment count at 0-3, channel at 4-7, start seconds at
		 * 8-11 and end seconds at 12-15.
		 */
		private byte[] PB_GET_MAIN_INDEX_BODY(byte[] SegmentNumber, int channel, int startTime, int endTime){
			byte[] data = new byte[32]; 
			for(int i = 0; i < data.length ; i++)
				data[i] = 0;
	        int pos = 0;
	        System.arraycopy(SegmentNumber, 0, data, pos, 4); //SegmentNumber
	        pos += 4;
	        System.arraycopy(Util.toByteArray2(channel), 0, data, pos, 4); //Channel
	        pos += 4;
	        System.arraycopy(Util.toByteArray2(startTime), 0, data, pos, 4);//Start
	        pos += 4;
	        System.arraycopy(Util.toByteArray2(endTime), 0, data, pos, 4); //End
	        pos += 4;
	        
			return data;		
		}
		
		@SuppressWarnings("unused")
		private byte[] PB_GET_CHANNEL_START_END_TIME_BODY(byte[] SegmentNumber, int channel){
			byte[] data = new byte[32];
			for(int i = 0; i < data.length ; i++)
				data[i] = 0;
	        int pos = 0;
	        System.arraycopy(SegmentNumber, 0, data, pos, 4); //SegmentNumber
	        pos += 4;
	        System.arraycopy(Util.toByteArray2(channel), 0, data, pos, 4); //Channel
	        pos += 4;
	        
			return data;
		}
		
		
		
		/**
		 * Same connect steps as QueryNVRVideoDocThread.connectNew: the previous socket is closed,
		 * timeouts are 3 s to connect and 10 s to read, and the probe is optional.
		 */
		private boolean connectNew(String IP, byte[] SegmentNumberCount, int port, String currVersion, boolean chkConnectionWork) {
			boolean bRtnValue = false;
			try {
				if(is != null){
					is.close();
					is = null;
				}
	    		if(os != null){
					os.close();
					os = null;
				}
	    		if(clientSocket != null){
					clientSocket.close();
					clientSocket = null;
				}
	    		
				clientSocket = new Socket();
				clientSocket.setKeepAlive(true);
				clientSocket.setTcpNoDelay(true);
				clientSocket.setSoTimeout(10000);
				clientSocket.connect(new InetSocketAddress(IP, port), 3000);
				if (clientSocket.isConnected()) {
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();	
					if (chkConnectionWork) {
						if (checkConnectionWork(currVersion, SegmentNumberCount)) 
							bRtnValue = true;
					}
					else bRtnValue = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return bRtnValue;
		}

		/**
		 * Same probe as QueryNVRVideoDocThread.checkConnectionWork, comparing the reply code with
		 * REPLY_CODE_OK.
		 */
		private boolean checkConnectionWork(String currVersion, byte[] bSegmentNumberCount) {
			byte[] rtnValue = new byte[32];
			boolean isReplyCodeOK = false;
			byte[] bReplyCode = new byte[4];
        	byte[] bMinSegmentNumber = new byte[4];
	    	byte[] bMaxSegmentNumber = new byte[4];    
			
			try {
				cmd = PB_GET_SEGMENTS(currVersion, 3);
				os.write(cmd);
				os.flush();
				len = Util.readInputDataWithTimeoutPlayBack(is, rtnValue, connectTimeOut);
				if (len == rtnValue.length) {
					System.arraycopy(rtnValue, 12, bReplyCode, 0, 4);
					if(Util.toInt2(bReplyCode) == REPLY_CODE_OK){
						len = Util.readInputDataWithTimeoutPlayBack(is, rtnValue, connectTimeOut);
						if (len == rtnValue.length) {
							System.arraycopy(rtnValue, 0, bSegmentNumberCount, 0, 4); //Segment Number Count							
							System.arraycopy(rtnValue, 4, bMinSegmentNumber, 0, 4); //Min Segment Number
							System.arraycopy(rtnValue, 8, bMaxSegmentNumber, 0, 4); //Max Segment Number
							isReplyCodeOK = true;
							Log.i("TAG", "REPLY_CODE_OK");
						}
						else Log.i("TAG", "0071");
					}
					else Log.i("TAG", "0072: bReplyCode <> REPLY_CODE_OK");
				}
				else Log.i("TAG", "9071: len not match rtnValue.length");
			} catch (Exception e) {				
				e.printStackTrace();
			}
			return isReplyCodeOK;
		}
	}
}
