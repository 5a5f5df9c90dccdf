package com.gartalix.mirutoru;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gartalix.mirutoru.util.Util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for picking a device, channel, record type, date and time range. It queries the device
 * for recordings, lists them, and opens playback for the chosen entry or for the alarm shown in
 * tip.
 */
public class playBackQuery extends Activity {

    private TextView tip;

    Button btnDate = null;
    Button btnTimeStart = null;
    Button btnTimeEnd = null;
    Spinner spnDeviceName = null;
    Spinner spnDeviceChannel = null;
    Spinner spnRecordType = null;

    //vehicle GK
    Spinner spnVehicleName = null;

    //win nvr
    Spinner spnWindowsChoice = null;
    Button btnPlay = null;
    ArrayAdapter<String> araDeviceChannel = null;
    ArrayAdapter<String> araRecordType = null;
    ArrayAdapter<String> araWindowsChoice = null;
    ArrayList<HashMap<String, String>> DeviceNameDatas = null;
    //vehicle GK
    ArrayList<Map<String, String>> VehicleDatas = null;

    List<String> listDeviceChannel = null;
    List<String> listRecordType = null;
    List<String> listWindowsChoice = null;
    /**
     * Starts at -1 so the first selection callback always differs from it and builds the channel
     * and record-type lists.
     */
    int DeviceNameChoice = -1;
    ProgressDialog progdialog = null;

    //vehicle GK
    LinearLayout llVehicle = null;
    //linear win nvr
    LinearLayout llWindowsChoice = null;
    LinearLayout llChannel = null;

    ListView listView = null;
    /**
     * Rows here line up with list view positions. The item click reads the row at the clicked
     * position.
     */
    private ArrayList<HashMap<String, Object>> playBackDataList = new ArrayList<HashMap<String, Object>>();

    /**
     * Raw index entries in list order. A vehicle item picks a contiguous slice of them by matching
     * its start and end entries.
     */
    private ArrayList<byte[]> playBackDataList3GNVR = new ArrayList<byte[]>();
    ArrayList<HashMap<String, String>> alarmDatas = new ArrayList<HashMap<String, String>>();

    private Handler Msg01Handler;

    //play back choice
    private int WindowsChoice;
    private String WindowsChoiceStartEnd;
    private int fourWindowBaseChannel;
    private String WinNVR_PlayBack_Port;
    boolean isWinNVR_Query;

    /**
     * Index into alarmDatas of the alarm shown in tip.
     */
    int currDisplayPos = -1;
    private DatePickerDialog.OnDateSetListener datePicDlgonDateSelis;
    private TimePickerDialog.OnTimeSetListener mTimeSetListenerStart;
    private TimePickerDialog.OnTimeSetListener mTimeSetListenerEnd;

    QueryNVRVideoDocThread loadNVRDocThread = null;
    QueryDXDVRVideoDocThread loadDVRDocThread = null;
    GetIPCamRecordListThread loadIPCamDocThread = null;
    String UID = "";
    boolean bIsP2P = false;

    //vehicle GK
    String selectVehicleID = "";
    String selectVehicleRecType = "";

    /**
     * Fills the windows spinner and wires every listener. The views and DeviceNameDatas must be
     * assigned before this runs, because every handler reads them without null checks.
     */
    private void buttonSetting() {
        listWindowsChoice = new ArrayList<String>();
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
                // Only a real change of device rebuilds the lists and restarts vehicle lookups.
                // Repeated callbacks for the same position do nothing.
                if (DeviceNameChoice != position) {
                    // Resets to single window, because the group labels of the previous device do
                    // not fit the new channel count.
                    spnWindowsChoice.setSelection(0);
                    DeviceNameChoice = position;

                    HashMap<String, String> tmp = DeviceNameDatas.get(position);
                    listDeviceChannel.clear();
                    listDeviceChannel = new ArrayList<String>();
                    // CHANNEL must be numeric text, or Integer.valueOf throws.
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
                    // TYPE 4, 10 and 13 get a sixth record type. TYPE 2, 11 and 3 get their own
                    // shorter lists. Any other type keeps the five defaults.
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
                        // The vehicle list is fetched only when both ports are non-empty. A null
                        // port here throws instead of being skipped.
                        if ((!httpport.equals("")) && (!pbport.equals(""))) {
                            // Mode 1 with an empty vehicle ID and date asks for the vehicle list.
                            // The play button later sends mode 2 with the chosen vehicle and date.
                            VehicleGKList vl = new VehicleGKList(tmpA.get("IPADDRESS"), httpport, tmpA.get("ACCOUNT"), tmpA.get("PASSWORD"), "", "", 1, Msg01Handler);
                            vl.start();
                        } else {
                            Log.i("TAG", "http port or pb port is empty");
                        }

                        spnVehicleName.setVisibility(View.VISIBLE);
                    } else if (Integer.valueOf(tmpA.get("TYPE")) == 11) {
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
                        // This vehicle lookup uses STREAMPORT rather than the HTTP port and has no
                        // port check.
                        VehicleList vl = new VehicleList(tmpA.get("IPADDRESS"), tmpA.get("STREAMPORT"), tmpA.get("ACCOUNT"), tmpA.get("PASSWORD"), Msg01Handler, 1);
                        vl.start();
                        spnVehicleName.setVisibility(View.VISIBLE);
                    } else if (Integer.valueOf(tmpA.get("TYPE")) == 13 ||
                            Integer.valueOf(tmpA.get("TYPE")) == 10 ||
                            Integer.valueOf(tmpA.get("TYPE")) == 4) {
                        llVehicle.setVisibility(View.GONE);
                        llChannel.setVisibility(View.VISIBLE);
                        spnWindowsChoice.setSelection(0);
                        // Only non-P2P devices offer the multi-window choice. ISP2P must be
                        // present, or equals throws.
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
                // Single window lists every channel one by one and offers all six record types.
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
                    // Integer division already truncates, so the floor changes nothing. With
                    // CHANNEL 10, cc is 2 and cc1 is 2, giving "CH1 ~ CH4", "CH5 ~ CH8" and a
                    // short last group "CH9 ~ CH10". A CHANNEL of 0 leaves the list empty, so no
                    // channel is selected.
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
                    // Multi-window queries offer one record type. Its position 0 maps to the code
                    // "AMRH".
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
                    // Same grouping in blocks of nine. With CHANNEL 16, cc is 1 and cc1 is 7,
                    // giving "CH1 ~ CH9" and "CH10 ~ CH16".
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
                // The position indexes VehicleDatas directly, so the spinner must be filled from
                // that same list in the same order.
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
                SimpleDateFormat sdf = new SimpleDateFormat();
                sdf.applyPattern("yyyy-MM-dd");
                Date dtS = null;

                try {
                    // The button text is expected as "yyyy-MM-dd". A parse failure is swallowed
                    // and leaves dtS null.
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
                // The hour is read from characters 0-1 and the minute from 3-4, so the button must
                // show "HH:mm". The last argument selects the 24-hour picker.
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

                // The "HH:mm" text becomes an HHmm number, so "09:30" becomes 930. Because of that
                // layout, comparing the numbers orders the times correctly. Both buttons must hold
                // two-digit hours and minutes with a separator at index 2.
                int starttime = Integer.parseInt(btnTimeStart.getText().toString().substring(0, 2) + btnTimeStart.getText().toString().substring(3, 5));
                int endtime = Integer.parseInt(btnTimeEnd.getText().toString().substring(0, 2) + btnTimeEnd.getText().toString().substring(3, 5));

                boolean isFourWindws = false;
                int FourWindwsStart = 1;
                int FourWindwsEnd = 4;
                // Cleared on every press, so a list click always follows the mode of the latest
                // query. Only the multi-window NVR path sets it again.
                WindowsChoice = -1;
                WindowsChoiceStartEnd = "";
                // An empty local IP is treated as having no network, and no query starts.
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
                    // The end must be strictly later than the start. Equal times are rejected with
                    // the same message as a reversed range.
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
                            // The channel sent is the spinner position, not the label text. In
                            // single-window mode it is the zero-based channel; in four or nine
                            // window mode it is the group index.
                            channel = String.valueOf(spnDeviceChannel.getSelectedItemPosition());
                            String account = tmp.get("ACCOUNT");

                            String passwd = tmp.get("PASSWORD");
                            String type = tmp.get("TYPE");

                            UID = tmp.get("UID");
                            // Any value other than "Y" counts as not P2P.
                            bIsP2P = tmp.get("ISP2P").equals("Y") ? true : false;
                            String httpport = "";
                            try {
                                httpport = tmp.get("HTTPPORT");
                            } catch (Exception e) {
                            }

                            // Codes are picked by position alone, not by the label shown. Any
                            // reordering of a record-type list changes which code is sent.
                            // Position 5 exists only in the six-entry lists.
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

                            // A device needs either a UID, or both an IP address and a stream
                            // port.
                            if ((UID.equals("") && (ipaddress.equals("") || streamport.equals(""))) || channel.equals("")) {
                                Toast t = Toast.makeText(playBackQuery.this, getResources().getString(R.string.PlayBackPlayProgressMsg01), Toast.LENGTH_LONG);
                                t.show();
                            } else {
                                // The dialog is shown before the type checks. A TYPE that matches
                                // no branch starts no query.
                                if (progdialog == null) {
                                    progdialog = new ProgressDialog(playBackQuery.this);
                                    progdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    progdialog.setMessage(getResources().getText(R.string.PlayBackPlayProgressMsg).toString());
                                    progdialog.setCanceledOnTouchOutside(false);
                                    progdialog.show();
                                }
                                if (Integer.parseInt(type) == 5 ||
                                        Integer.parseInt(type) == 9) {
                                    // The DVR gets full timestamps. The start is padded with ":00"
                                    // and the end with ":59", so the whole end minute is covered.
                                    // An empty or null account becomes "admin" and a null password
                                    // becomes empty.
                                    loadDVRDocThread = new QueryDXDVRVideoDocThread(strdate + " " + strstarttime + ":00", strdate + " " + strendtime + ":59", ipaddress, streamport, channel, recordtype, (account != null && !account.equals("") ? account : "admin"), (passwd == null ? "" : passwd), Msg01Handler);
                                    loadDVRDocThread.start();
                                    isWinNVR_Query = false;
                                }
                                if (Integer.parseInt(type) == 4 ||
                                        Integer.parseInt(type) == 10 ||
                                        Integer.parseInt(type) == 6 ||
                                        Integer.parseInt(type) == 13)
                                {
                                    // stop the previous query before starting a new one
                                    if (loadNVRDocThread != null) {
                                        try {
                                            loadNVRDocThread.setIsRunning(false);
                                            Thread.sleep(1000);
                                            loadNVRDocThread = null;
                                        } catch (Exception e) {
                                        }
                                    }
                                    // The date is rebuilt from characters 0-3, 5-6 and 8-9, so
                                    // whatever separators sit at indexes 4 and 7 become "-". The
                                    // button text must be at least ten characters long.
                                    String sDate = strdate.substring(0, 4) + "-" + strdate.substring(5, 7) + "-" + strdate.substring(8, 10);
                                    //WIN NVR
                                    if (spnWindowsChoice.getSelectedItemPosition() == 1 || spnWindowsChoice.getSelectedItemPosition() == 2) {
                                        WindowsChoice = spnWindowsChoice.getSelectedItemPosition();
                                        WindowsChoiceStartEnd = listDeviceChannel.get(spnDeviceChannel.getSelectedItemPosition());

                                        isFourWindws = true;
                                        // channel range text looks like "CH1 ~ CH4"
                                        String tmpA1 = listDeviceChannel.get(spnDeviceChannel.getSelectedItemPosition());
                                        String[] tmpA2 = tmpA1.split(" ~ ");
                                        // These labels must keep the exact "CHn ~ CHm" form built
                                        // by the windows spinner. The split on " ~ " and
                                        // substring(2) strip the "CH" prefix, so "CH5 ~ CH8" gives
                                        // a start of 5 and an end of 8. Any other label text makes
                                        // Integer.valueOf throw.
                                        FourWindwsStart = Integer.valueOf(tmpA2[0].trim().substring(2, tmpA2[0].trim().length()));
                                        FourWindwsEnd = Integer.valueOf(tmpA2[1].trim().substring(2, tmpA2[1].trim().length()));
                                    }
                                    // The last flag is false for this device NVR query. The group
                                    // bounds are used only when isFourWindws is true, and stay 1
                                    // and 4 otherwise.
                                    loadNVRDocThread = new QueryNVRVideoDocThread(sDate, strstarttime, strendtime, ipaddress, streamport, channel, recordtype, (account != null && !account.equals("") ? account : "admin"), (passwd == null ? "" : passwd), Msg01Handler, bIsP2P, UID, isFourWindws, FourWindwsStart, FourWindwsEnd, false);
                                    loadNVRDocThread.start();
                                    isWinNVR_Query = false;
                                }
                                if (Integer.parseInt(type) == 11) {
                                    // rec_index stays empty when no vehicle's DEVICEID matches
                                    // selectVehicleID, and the query is still started.
                                    selectVehicleRecType = "-1";
                                    String rec_index = "";
                                    // This is a linear search in which the first entry with a
                                    // matching DEVICEID wins.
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
                                    // This NVR query uses the vehicle's REC_INDEX in place of a
                                    // channel and WinNVR_PlayBack_Port in place of the device
                                    // stream port. Its last flag is true here, while the other NVR
                                    // query passes false.
                                    loadNVRDocThread = new QueryNVRVideoDocThread(sDate, strstarttime, strendtime, ipaddress, WinNVR_PlayBack_Port, rec_index, recordtype, (account != null && !account.equals("") ? account : "admin"), (passwd == null ? "" : passwd), Msg01Handler, false, "", false, 1, 1, true);
                                    loadNVRDocThread.start();
                                    isWinNVR_Query = true;
                                }
                                //vehicle GK pb
                                if (Integer.parseInt(type) == 2) {
                                    // httpport is null-checked here because the map may lack the
                                    // key.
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
                                    // This call joins date and time with "+" where the DVR call
                                    // uses a space. The logged line above uses "T" and is not what
                                    // gets sent.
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

                // DEVICETYPE "9" entries carry UTC bounds, a time zone and an ID that the player
                // needs.
                if (((String) tmpA1.get("DEVICETYPE")).equals("9")) {
                    playback.putExtra("START_UTC", (String) tmpA1.get("START_UTC"));
                    playback.putExtra("END_UTC", (String) tmpA1.get("END_UTC"));
                    playback.putExtra("TIMEZONE", (String) tmpA1.get("TIMEZONE"));
                    playback.putExtra("ID", (String) tmpA1.get("ID"));
                }

                // The default "N" survives only a ClassCastException. When the key is absent, get
                // returns null and that null is what gets passed on.
                String audio = "N";
                try {
                    audio = (String) tmpA1.get("ISAUDIO");
                } catch (Exception e) {
                }
                playback.putExtra("ISAUDIO", audio);
                Log.i("TAG", "ISAUDIO:" + audio);
                //WIN NVR
                if (WindowsChoice == 1) {
                    playback.putExtra("IsFourWindow", "Y");
                    playback.putExtra("IsNineWindow", "N");
                    String[] tmpA20 = WindowsChoiceStartEnd.split(" ~ ");
                    // This parses the label saved at query time and converts it to zero-based
                    // indexes, so "CH5 ~ CH8" is passed on as 4 and 7.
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
                // DEVICETYPE must be present on every row, or equals throws.
                if (dt.equals("6")) {
                    playback.putExtra("VehicleID", selectVehicleID);
                    playback.putExtra("VEHICLETYPE", (String) tmpA1.get("VEHICLETYPE"));

                    String vt = (String) tmpA1.get("VEHICLETYPE");
                    Log.i("TAG", "DEVICETYPE:" + dt + "," + selectVehicleID + "," + vt);
                    if (vt.equals("1")) {
                        // collect the index entries from the start entry up to the end entry
                        ArrayList<byte[]> Tmp3GNVRChoice = new ArrayList<byte[]>();
                        boolean isGetData = false;
                        // Collects the index entries from the one equal to S_MAIN_INDEX_T through
                        // the one equal to E_MAIN_INDEX_T, both included, comparing byte contents
                        // with Arrays.equals. If the start never matches, the result is empty. If
                        // the end never matches, the copy runs to the end of the list.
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
                        // For this vehicle type the Stream_Port extra set earlier is replaced by
                        // the playback port.
                        playback.putExtra("Stream_Port", WinNVR_PlayBack_Port);
                    }
                }
                if (dt.equals("16")) {
                    Log.i("TAG", "GK DEVICETYPE:" + dt + "," + selectVehicleID);
                    playback.putExtra("VehicleID", selectVehicleID);
                    // Playing a GK entry marks the state as a WinNVR query.
                    isWinNVR_Query = true;
                }
                // P2P entries without an address pass the UID in the IPAddress extra.
                if (tmpA1.get("IPADDRESS") == null || tmpA1.get("IPADDRESS").equals("")) {
                    playback.putExtra("IPAddress", UID);
                }

                // The player is started with request code 101.
                startActivityForResult(playback, 101);
            }
        });
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alarmDatas.size() > 0) {
                    // currDisplayPos must already point into alarmDatas. Its initial -1 is not a
                    // valid index.
                    HashMap<String, String> tmp = alarmDatas.get(currDisplayPos);
                    Util.updateIsReadField(playBackQuery.this,
                            tmp.get("ADDRESS"),
                            tmp.get("TIME"),
                            tmp.get("CHANNEL"),
                            tmp.get("STREAMPORT"),
                            tmp.get("DEVICE_ID"));

                    // Events that cannot be played back only show the tip text again.
                    if (Util.checkPushVideoPlayBack(tmp.get("DEVICE_TYPE"), tmp.get("EVENTNUM"))) {

                        SimpleDateFormat sdf = new SimpleDateFormat();
                        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date dtS = sdf.parse(tmp.get("TIME"));
                            Calendar calendarS = Calendar.getInstance();
                            calendarS.setTime(dtS);
                            // The alarm clip runs from 8 seconds before the event to 25 seconds
                            // after it. An event at 12:00:00 gives 11:59:52 to 12:00:25. A TIME
                            // that is not "yyyy-MM-dd HH:mm:ss" lands in the catch, and no
                            // playback starts.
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
}
