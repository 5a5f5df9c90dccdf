/*
 * Speaks a fixed-layout binary request/reply protocol over short-lived TCP connections. It lists
 * devices and their GPS positions, looks up a relay address, searches and selects playback
 * recordings, and reads server and recording-index records. Each public query method opens the one
 * shared socket (clientSocket with is and os) only when it is null. It writes a request built by
 * one of the builder methods, parses a reply that starts with the packet tag and version, and
 * closes through CloseConnection so the next attempt or call reconnects and resends. Results come
 * back as return values or in shared fields read through getters: vDvrList, the static relayHost
 * and relayPort, and bGetDeviceListEnd. Every method uses the same socket, streams and state
 * field, so calls on one instance must run one after another.
 */
package com.gartalix.mirutoru;

import android.util.Log;

import com.gartalix.mirutoru.util.Util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VEHICLE_Srv
{
    /**
     * Every request starts with these four bytes followed by a four-byte version; the two
     * byte-scanning reply parsers look for the tag plus a version string as an 8-byte header.
     */
    static final String APP_PACKET_TAG = "3GAP";
    static final String APP_PACKET_VERSION = "V105";
    static final String APP_PACKET_VERSION1 = "V105";
    /**
     * Fixed slot widths for text fields in requests and replies. A string is copied at the start
     * of its slot and the write position always advances by the full width, leaving the remainder
     * zero.
     */
    static final int APP_LARGE_TXTSIZ = 64;
    static final int APP_SMALL_TXTSIZ = 32;
    /**
     * Command and packet-type codes are written with Util.toByteArray2 or compared against the
     * packet type read from a reply. APP_Server_ReplyResult is the only packet type the header
     * scanners accept.
     */
    static final int APP_Start_VideoStream = 0x00000001;
    static final int APP_Server_ReplyResult = 0x00008001;
    static final int APP_Client_QueryAllDeviceInfo = 131;
    static final int APP_Client_QueryDeviceInfo     = 129;
    static final int APP_Client_QueryOnlineDeviceInfo = 130;
    static final int APP_Client_ControlDevice   = 134;
    static final int APP_DevInfoInte = 284;
    static final int APP_Client_QueryAllRecInfoEx = 83;
    static final int APP_Client_QueryServerMainInfo = 112;

    /**
     * Filled only in the mFlag branch of runVDVR_GetDeviceList, keyed by device id, with the five
     * GPS fields built there; it is cleared at each data phase.
     */
    private Map<String, String[]> vGpsMAp = null;
    private Map<String, String[]> vGetGPS = null;
    /**
     * The outer loops of runVDVR_GetRelaySrvAddr and runVDVR_GetDeviceList, and the wait loops
     * inside them, continue only while this holds.
     */
    private boolean m_running = true;
    /**
     * One connection is shared by all query methods, and null means disconnected. Each method
     * connects and sends its request only when it finds null, so CloseConnection must null it for
     * a retry to resend.
     */
    private Socket clientSocket = null;
    private InputStream is = null;
    private OutputStream os = null;

    /**
     * Holds the result of the device-list style queries. Each method that fills it first replaces
     * it with a new list, so getvDvrList returns whatever the last such query produced, or null
     * before any has run.
     */
    private ArrayList<Map<String, String>> vDvrList = null;
    /**
     * The begin time must match yyyy-MM-dd HH:mm:ss and is parsed in the default time zone to
     * epoch milliseconds. A parse failure is swallowed and leaves iBeginTime at 0, and iEndTime
     * stays 0. The field initializers further down run before this body, so these assignments win.
     */
    public VEHICLE_Srv(String ip, String portText, String acc, String pass, String begtime, int ch,String deviceid){

        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");

        ipaddress = ip;
        port = portText;
        account = acc;
        password = pass;
        iChannel = ch;
        sDevice_ID = deviceid;
        try {
            Date b = sdf.parse(begtime);
            iBeginTime = b.getTime();
        } catch (Exception e) {
        }
    }

    /**
     * Like the constructor above, plus an end time; an empty end time means 0. A bad begin time
     * throws before the end time is parsed, so both then stay 0, and a null end time is caught the
     * same way.
     */
    public VEHICLE_Srv(String ip, String portText, String acc, String pass, String begtime, String endtime, int ch,String deviceid){

        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");

        ipaddress = ip;
        port = portText;
        account = acc;
        password = pass;
        iChannel = ch;
        sDevice_ID = deviceid;
        try {
            Date b = sdf.parse(begtime);
            iBeginTime = b.getTime();


            if (endtime.equals(""))
                iEndTime =0;
            else {
                Date e = sdf.parse(endtime);
                iEndTime = e.getTime();
            }

        } catch (Exception e) {
        }
    }
    /**
     * For queries that need no time range or channel; iChannel, iBeginTime and iEndTime keep their
     * default of 0.
     */
    public VEHICLE_Srv(String ip, String portText, String acc, String pass,String deviceid){
        ipaddress = ip;
        port = portText;
        account = acc;
        password = pass;
        sDevice_ID = deviceid;
    }
    /**
     * Searches recordings (request type 1) for iChannel and sDevice_ID between iBeginTime and
     * iEndTime. It returns JSON such as
     * {"count":"2","items":[{"begintime":...,"endtime":...,"rectype":"..."}]}. Each attempt
     * connects, sends, reads and then closes.
     */
    public String runVDVR_GetPlaybackItems() {
        byte[] bReplayHeaderData = new byte[124];
        byte[] bReplayHeaderReplyCount = new byte[4];
        byte[] bAPP_SearchReplyRecItem=new byte[28];
        byte[] begT=new byte[4];
        byte[] endT=new byte[4];
        byte[] recType = new byte[4];
        byte[] timeZone=new byte[4];
        byte[] cmd;
        int iBT;
        int iET;
        int iRT;

        int iRecordCount = 0;
        String rtnValue = "";
        ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();

        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");


        // Makes two attempts, and setting i to 100 ends the loop after a reply with records. An
        // empty reply sleeps 500 ms and an exception sleeps 1 s before the next attempt. The
        // socket is closed at the end of every pass, so the next pass reconnects and resends.
        for (int i = 0; i < 2;i++) {
            try {

                if (clientSocket == null) {
                    state = FIND_HEADER;
                    clientSocket = new Socket();
                    // Uses a 7 s read timeout and a 3 s connect timeout; a read that times out
                    // throws, and the catch below turns that into a retry.
                    clientSocket.setSoTimeout(7000);
                    clientSocket.connect(new InetSocketAddress(ipaddress, Integer.valueOf(port)), 3000);

                    is = clientSocket.getInputStream();
                    os = clientSocket.getOutputStream();

                    // Millisecond times are sent as whole seconds cast to int, e.g. 1500000 ms
                    // becomes 1500.
                    cmd = InitRequest_VDVR_SearchPlaybackItem(iChannel, account, password,sDevice_ID,(int) (iBeginTime/1000), (int) (iEndTime/1000), 1, true);


                    os.write(cmd);
                    os.flush();

                }

                int nLength = 0;
                // A read may return fewer bytes than asked for, so this loops until the 124-byte
                // reply header is complete or the stream ends with -1.
                while (nLength < bReplayHeaderData.length) {
                    int nRead = is.read(bReplayHeaderData, nLength, bReplayHeaderData.length - nLength);
                    if (nRead < 0) break;
                    nLength += nRead;
                }
                Log.i("TAG","APP_ReplyHead length:"+nLength);
                // A header cut short by end of stream skips parsing; the pass then closes and the
                // next attempt starts over.
                if (nLength == bReplayHeaderData.length) {
                    int j = 0;
                    // The record count sits in header bytes 120-123.
                    for (int k = 120; k < 124; k++) {
                        bReplayHeaderReplyCount[j] = bReplayHeaderData[k];
                        j++;
                    }
                    iRecordCount = Util.byteArrayToInt_little_endian(bReplayHeaderReplyCount);


                    // Each record is 28 bytes: begin seconds at 8-11, end seconds at 12-15, record
                    // type at 16-19 and a time-zone value at 20-23, each decoded by
                    // Util.byteArrayToInt_little_endian. A record cut short by end of stream is
                    // skipped, so items can hold fewer entries than count.
                    for (int k = 0; k < iRecordCount; k++) {
                        HashMap<String, Object> tmp = new HashMap<String, Object>();
                        nLength = 0;
                        while (nLength < bAPP_SearchReplyRecItem.length) {
                            int nRead = is.read(bAPP_SearchReplyRecItem, nLength, bAPP_SearchReplyRecItem.length - nLength);
                            if (nRead < 0) break;
                            nLength += nRead;
                        }
                        if (nLength == bAPP_SearchReplyRecItem.length)
                        {
                            begT[0] = bAPP_SearchReplyRecItem[8];
                            begT[1] = bAPP_SearchReplyRecItem[9];
                            begT[2] = bAPP_SearchReplyRecItem[10];
                            begT[3] = bAPP_SearchReplyRecItem[11];
                            iBT =  Util.byteArrayToInt_little_endian(begT);

                            endT[0] = bAPP_SearchReplyRecItem[12];
                            endT[1] = bAPP_SearchReplyRecItem[13];
                            endT[2] = bAPP_SearchReplyRecItem[14];
                            endT[3] = bAPP_SearchReplyRecItem[15];
                            iET =  Util.byteArrayToInt_little_endian(endT);

                            recType[0] = bAPP_SearchReplyRecItem[16];
                            recType[1] = bAPP_SearchReplyRecItem[17];
                            recType[2] = bAPP_SearchReplyRecItem[18];
                            recType[3] = bAPP_SearchReplyRecItem[19];
                            iRT = Util.byteArrayToInt_little_endian(recType);

                            timeZone[0] = bAPP_SearchReplyRecItem[20];
                            timeZone[1] = bAPP_SearchReplyRecItem[21];
                            timeZone[2] = bAPP_SearchReplyRecItem[22];
                            timeZone[3] = bAPP_SearchReplyRecItem[23];
                            int itimeZone = Util.byteArrayToInt_little_endian(timeZone);

                            // The seconds are widened to long before multiplying by 1000, because
                            // in int, 3,000,000 s × 1000 = 3,000,000,000 would pass 2,147,483,647
                            // and wrap.
                            long b = iBT;
                            b *= 1000l;
                            long e = iET;
                            e *= 1000l;


                            // The times are formatted with the pattern above in the device's
                            // default time zone, not with the time-zone value read from the
                            // record.
                            tmp.put("begintime",(sdf.format(b)));
                            tmp.put("endtime",(sdf.format(e)));
                            tmp.put("rectype", String.valueOf(iRT));


                            datas.add(tmp);

                        }




                    }
                    if (iRecordCount > 0) {

                        i = 100;
                    }

                    else {
                        Thread.sleep(500);
                    }
                }


            }
            catch (Exception e) {
                e.printStackTrace();
                CloseConnection();
                try {
                    Thread.sleep(1000);
                }
                catch (Exception ex) {
                }

            }

            CloseConnection();

        }
        // Set on the way out whatever the outcome; this class only ever assigns true to the flag,
        // so a caller polling isGetDeviceListEnd sees any finished call.
        bGetDeviceListEnd=true;
        HashMap<String, Object> tmp01 = new HashMap<String, Object>();

        // count is the record count from the last header read, not datas.size(). org.json turns
        // the list of maps into a JSON array of objects.
        tmp01.put("count",String.valueOf(iRecordCount));
        tmp01.put("items",datas);
        JSONObject json = new JSONObject(tmp01);
        rtnValue = json.toString();


        return rtnValue;
    }


    /**
     * Sends request type 2 for the configured channel, device and time range and returns true once
     * a reply header carries reply code 0. With isBeginTimeZero the begin field is sent as 0
     * instead of iBeginTime. It makes two attempts with 5 s timeouts and follows the same
     * close-and-retry pattern as runVDVR_GetPlaybackItems.
     */
    public  boolean  runVDVR_SetPlaybackItem(boolean isBeginTimeZero){
        byte[] bReplayHeaderData = new byte[124];
        byte[] bReplyCode = new byte[4];
        byte[] bReplyCount = new byte[4];
        byte[] bPacketType = new byte[4];
        byte[] cmd;
        boolean rtnValue =  false;

        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");


        for (int i = 0; i < 2; i++) {
            try {

                if (clientSocket == null) {
                    state = FIND_HEADER;
                    clientSocket = new Socket();
                    clientSocket.setSoTimeout(5000);
                    clientSocket.connect(new InetSocketAddress(ipaddress, Integer.valueOf(port)), 5000);

                    is = clientSocket.getInputStream();
                    os = clientSocket.getOutputStream();


                    cmd = InitRequest_VDVR_SearchPlaybackItem(iChannel, account, password, sDevice_ID, isBeginTimeZero ? 0 : (int) (iBeginTime / 1000), (int) (iEndTime / 1000), 2, true);



                    os.write(cmd);
                    os.flush();

                }
                int nLength = 0;
                // The header is parsed only when this single read returns all 124 bytes; any
                // shorter result falls through to close and retry.
                nLength = is.read(bReplayHeaderData, 0, bReplayHeaderData.length);

                if (nLength == bReplayHeaderData.length) {
                    int j = 0;
                    // Bytes 12-15 hold the packet type, which is only logged as hex. Bytes 116-119
                    // hold the reply code, and 120-123 the reply count, which is logged but does
                    // not affect the result.
                    for (int k = 12; k < 16; k++) {
                        bPacketType[j] = bReplayHeaderData[k];
                        j++;
                    }
                    Log.i("TAG","runVDVR_SetPlaybackItem PacketType:"+Util.bytesToHexString(bPacketType));

                    j = 0;
                    for (int k = 116; k < 120; k++) {
                        bReplyCode[j] = bReplayHeaderData[k];
                        j++;
                    }

                    j = 0;
                    for (int k = 120; k < 124; k++) {
                        bReplyCount[j] = bReplayHeaderData[k];
                        j++;
                    }

                    int iReplyCode = Util.byteArrayToInt_little_endian(bReplyCode);
                    int iReplyCount = Util.byteArrayToInt_little_endian(bReplyCount);
                    Log.i("TAG","runVDVR_SetPlaybackItem iReplyCount:"+iReplyCount);

                    // Zero means success: the result is set and i = 100 ends the loop. A non-zero
                    // code waits 500 ms, and the next attempt resends.
                    if (iReplyCode == 0) {
                        Log.i("TAG","runVDVR_SetPlaybackItem playback APP_Reply_OK");
                        rtnValue =  true;
                        i = 100;
                    }
                    else {
                        Log.i("TAG","runVDVR_SetPlaybackItem playback APP_Reply Fail");
                        Thread.sleep(500);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                CloseConnection();
                try {
                    Thread.sleep(500);
                } catch (Exception ex) {
                }
            }

            CloseConnection();
        }
        bGetDeviceListEnd=true;

        return rtnValue;
    }

    /**
     * Sends request type 3 with both times 0; isPB makes byte 204 of the request 5 instead of 0.
     * It returns true on reply code 0 and otherwise retries once, the same way as
     * runVDVR_SetPlaybackItem.
     */
    public boolean runVDVR_SetEnterPlaybackMode(boolean isPB){
        byte[] bReplayHeaderData = new byte[124];
        byte[] bReplyCode = new byte[4];
        byte[] bReplyCount = new byte[4];
        byte[] bPacketType = new byte[4];
        byte[] cmd;

        boolean rtnValue = false;

        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");


        for (int i = 0; i < 2; i++) {
            try {

                if (clientSocket == null) {
                    state = FIND_HEADER;
                    clientSocket = new Socket();
                    clientSocket.setSoTimeout(5000);
                    clientSocket.connect(new InetSocketAddress(ipaddress, Integer.valueOf(port)), 5000);

                    is = clientSocket.getInputStream();
                    os = clientSocket.getOutputStream();

                    cmd = InitRequest_VDVR_SearchPlaybackItem(iChannel, account, password, sDevice_ID, 0, 0, 3, isPB);

                    os.write(cmd);
                    os.flush();

                }

                int nLength = is.read(bReplayHeaderData, 0, bReplayHeaderData.length);

                if (nLength == bReplayHeaderData.length) {
                    int j = 0;
                    for (int k = 12; k < 16; k++) {
                        bPacketType[j] = bReplayHeaderData[k];
                        j++;
                    }
                    Log.i("TAG","runVDVR_SetEnterPlaybackMode PacketType:"+Util.bytesToHexString(bPacketType));

                    j = 0;
                    for (int k = 116; k < 120; k++) {
                        bReplyCode[j] = bReplayHeaderData[k];
                        j++;
                    }

                    j = 0;
                    for (int k = 120; k < 124; k++) {
                        bReplyCount[j] = bReplayHeaderData[k];
                        j++;
                    }

                    int iReplyCode = Util.byteArrayToInt_little_endian(bReplyCode);
                    int iReplyCount = Util.byteArrayToInt_little_endian(bReplyCount);
                    Log.i("TAG","runVDVR_SetEnterPlaybackMode iReplyCount:"+iReplyCount);

                    if (iReplyCode == 0) {
                        Log.i("TAG","runVDVR_SetEnterPlaybackMode playback APP_Reply_OK");
                        rtnValue =  true;
                        i = 100;
                    }
                    else {
                        Log.i("TAG","runVDVR_SetEnterPlaybackMode playback APP_Reply Fail");
                        Thread.sleep(500);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                CloseConnection();
                try {
                    Thread.sleep(500);
                } catch (Exception ex) {
                }
            }

            CloseConnection();
        }
        bGetDeviceListEnd=true;

        return rtnValue;
    }
    /**
     * Returns the shared list itself, or null if no list query has run. Entries are one-key maps
     * from vehicle id to device id, or the five-key maps built by
     * InitRequest_VDVR_getWinNVRInfoItemEx.
     */
    public ArrayList<Map<String,String>> getvDvrList(){
        Log.i("TAG","BB999:"+ (vDvrList != null ? vDvrList.size() : 0));
        return vDvrList;
    }

    /**
     * Builds the device-list request in a zeroed 500-byte buffer and returns all 500 bytes.
     * Layout: tag at 0, version at 4, APP_Start_VideoStream at 8, the query code at 12
     * (online-only or all devices), APP_DevInfoInte at 16, user name at 20, password at 52,
     * timestamp at 84 and a zero at 116. Each string must encode to at most 32 bytes to stay in
     * its slot.
     */
    private static byte[] InitRequest_VDVR_GetDeviceList(String username, String pwd, String timestamp, boolean getOnLine) {

        int pos = 0;

        byte[] data = new byte[500];

        for (int i = 0; i < 500; i++)
        {
            data[i] = 0;
        }



        // getBytes uses the platform default charset; the tag and version text give four bytes
        // each.
        System.arraycopy(APP_PACKET_TAG.getBytes(), 0, data, pos, APP_PACKET_TAG.getBytes().length);
        pos += APP_PACKET_TAG.getBytes().length;

        System.arraycopy(APP_PACKET_VERSION.getBytes(), 0, data, pos, APP_PACKET_VERSION.getBytes().length);
        pos += APP_PACKET_VERSION.getBytes().length;

        // Integers go through Util.toByteArray2, and exactly four of its bytes are copied into
        // each field.
        System.arraycopy(Util.toByteArray2(APP_Start_VideoStream), 0, data, pos, 4);
        pos += 4;

        if (getOnLine) {
            System.arraycopy(Util.toByteArray2(APP_Client_QueryOnlineDeviceInfo), 0, data, pos, 4);
        } else {
            System.arraycopy(Util.toByteArray2(APP_Client_QueryAllDeviceInfo), 0, data, pos, 4);
        }
        pos += 4;

        System.arraycopy(Util.toByteArray2(APP_DevInfoInte), 0, data, pos, 4);
        pos += 4;

        System.arraycopy(username.getBytes(), 0, data, pos, username.getBytes().length);
        pos += APP_SMALL_TXTSIZ;

        System.arraycopy(pwd.getBytes(), 0, data, pos, pwd.getBytes().length);
        pos += APP_SMALL_TXTSIZ;



        // The timestamp is the account-plus-seconds text built in runVDVR_GetDeviceList. With the
        // dash and the 8-digit suffix it fits the 32-byte slot only for an account of at most 23
        // bytes.
        System.arraycopy(timestamp.getBytes(), 0, data, pos, timestamp.getBytes().length);
        pos += APP_SMALL_TXTSIZ;

        System.arraycopy(Util.toByteArray2(0x00), 0, data, pos, 4);



        return data;
    }

    /**
     * Closes the input, the output and the socket in that order and sets each to null, which is
     * what makes the next query method or retry reconnect and resend. Exceptions are printed, not
     * thrown, so the method can be called from catch blocks and after loops.
     */
    private void CloseConnection() {
        try {
            if (is != null) {
                is.close();
                is = null;
            }

            if (os != null) {
                os.close();
                os = null;
            }

            if (clientSocket != null) {
                if (!clientSocket.isClosed()) clientSocket.close();
                clientSocket = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True once any method that sets bGetDeviceListEnd has finished; nothing in this class resets
     * it, so it stays true for the life of the instance.
     */
    public boolean isGetDeviceListEnd()
    {
        return bGetDeviceListEnd;
    }
    /**
     * Asks the server for the relay address of VehicleID on channel mCH and stores it in the
     * static relayHost and relayPort. The state field drives it: FIND_HEADER scans bytes for a
     * reply header, FIND_DATA reads the address, and any other state closes, waits 200 ms and
     * reconnects. Returns true once an address is read and false on the sixth connection.
     */
    public boolean runVDVR_GetRelaySrvAddr(String VehicleID,int mCH) {
        byte[] cmd;
        byte[] headerData = new byte[8];
        byte[] oneByte = new byte[1];
        byte[] fourBytes = new byte[4];
        byte[] tempBytes = new byte[200];
        int dataLength = 0;
        int loop_count = 0;

        boolean rtnValue = false;

        while (m_running)
        {
            try {
                if (clientSocket == null) {
                    state = FIND_HEADER;
                    clientSocket = new Socket();
                    // Uses a 30 s read timeout and a 10 s connect timeout.
                    clientSocket.setSoTimeout(30000);
                    clientSocket.connect(new InetSocketAddress(ipaddress, Integer.valueOf(port)), 10000);

                    is = clientSocket.getInputStream();
                    os = clientSocket.getOutputStream();
                    // Epoch seconds are cut to their last 8 digits and prefixed with the account
                    // and a dash, e.g. 1234567890 s with account ab becomes ab-34567890.
                    String timestamp = String.valueOf((System.currentTimeMillis()) / 1000);

                    if (timestamp.length() > 8) {
                        timestamp = timestamp.substring(timestamp.length() - 8);
                    }


                    timestamp = account + "-" + timestamp;


                    cmd = InitRequest_VDVR_GetRelaySrvAddr(mCH,account, password, VehicleID, timestamp);


                    os.write(cmd);
                    // Counts connections, not replies; the sixth connection writes its request and
                    // then closes and returns false.
                    loop_count++;

                    if (loop_count > 5)
                    {
                        CloseConnection();
                        return rtnValue;
                    }

                }

                // Declared inside the loop, so a header match lasts only for the pass that found
                // it. headerData, declared outside the loop, keeps the last 8 bytes across passes.
                boolean bIsV104 = false;
                boolean bIsV105 = false;


                switch (state) {
                    case FIND_HEADER:

                        // Reads one byte per pass; a read timeout throws into the catch, which
                        // closes, waits 200 ms and reconnects.
                        int nLength = is.read(oneByte, 0, 1);

                        if (nLength == 1)
                        {

                            // slide the 8-byte window until it matches a packet header
                            for (int i = 0; i < headerData.length - 1; i++)
                            {
                                headerData[i] = headerData[i + 1];
                            }
                            headerData[headerData.length - 1] = oneByte[0];



                            // Only V104 and V105 headers are accepted here, and the window must
                            // equal all 8 bytes, e.g. 3GAPV105.
                            if (Arrays.equals(headerData, (APP_PACKET_TAG + "V104").getBytes()))
                            {
                                bIsV104 = true;
                            }
                            else if (Arrays.equals(headerData, (APP_PACKET_TAG + "V105").getBytes()))
                            {
                                bIsV105 = true;
                            }

                            if (bIsV104 || bIsV105)
                            {
                                // Packet bytes 8-11 are skipped, 12-15 hold the packet type and
                                // 16-19 a data length, each decoded with Util.toInt2. Any read
                                // returning fewer than 4 bytes sets RECONNECT. The break
                                // statements in this branch leave the switch, not the while loop.
                                nLength = is.read(tempBytes, 0, 4);

                                if (nLength < 4)
                                {
                                    state = RECONNECT;
                                }
                                else
                                {
                                    nLength = is.read(fourBytes, 0, 4);
                                    if (nLength < 4) {
                                        state = RECONNECT;
                                        break;
                                    }
                                    int packetType = Util.toInt2(fourBytes);

                                    if (packetType == APP_Server_ReplyResult) {

                                        nLength = is.read(fourBytes, 0, 4);
                                        if (nLength < 4) {
                                            state = RECONNECT;
                                            break;
                                        }

                                        dataLength = Util.toInt2(fourBytes);

                                        // FIND_DATA skips dataLength - 8 bytes into tempBytes, so
                                        // dataLength must be at least 8 and dataLength - 8 must
                                        // not exceed 200. For example, 48 passes, and FIND_DATA
                                        // then skips 40 bytes.
                                        if (dataLength < 8 || dataLength - 8 > tempBytes.length) {
                                            state = RECONNECT;
                                        } else {

                                            // Skips 104 bytes; with the 20 already read, that
                                            // consumes 124 bytes, the same header size the other
                                            // reply parsers in this class read.
                                            nLength = is.read(tempBytes, 0, 104);
                                            if (nLength < 104) {
                                                state = RECONNECT;
                                            } else {
                                                state = FIND_DATA;
                                            }
                                        }
                                    }
                                    else {
                                        state = RECONNECT;
                                    }
                                }
                            }
                        }
                        else if (nLength < 0)
                        {
                            state = RECONNECT;
                        }
                        break;

                    case FIND_DATA:
                        // Resets these before parsing, so a failure in this phase leaves the
                        // static fields at their defaults rather than at a previous lookup's
                        // values.
                        relayHost ="";
                        relayPort =8900;
                        nLength = is.read(tempBytes, 0, dataLength - 8);
                        if (nLength < dataLength - 8) {
                            state = RECONNECT;
                        } else {
                            int[] temp = new int[4];
                            boolean getip = true;

                            // The address comes as four single bytes; & 0xff makes each one
                            // unsigned, so a byte read as -1 appears as 255 in the dotted text.
                            for (int x = 0; x < 4; x++) {
                                nLength = is.read(oneByte, 0, 1);
                                if (nLength < 1) {
                                    getip = false;
                                    state = RECONNECT;
                                    break;
                                }
                                temp[x] = oneByte[0] & 0xff;
                            }


                            if (!getip) {
                                state = RECONNECT;
                                break;
                            }

                            relayHost= String.format("%d.%d.%d.%d", temp[0], temp[1], temp[2], temp[3]);

                            nLength = is.read(fourBytes, 0, 4);
                            if (nLength < 0) {
                                state = RECONNECT;
                                break;
                            }
                            // The port's four bytes are decoded with Util.toInt2; only an
                            // end-of-stream read of -1 is rejected here.
                            relayPort = Util.toInt2(fourBytes);

                            // On success the connection is closed before returning. relayHost and
                            // relayPort are static, so every instance's getters now return this
                            // result.
                            CloseConnection();
                            return true;
                        }
                        break;
                    // Reached for RECONNECT: it closes and waits 200 ms, and the next pass finds a
                    // null socket, reconnects and resends, which counts toward the limit of five.
                    default:
                        CloseConnection();
                        try {
                            Thread.sleep(200);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CloseConnection();
                try {
                    Thread.sleep(200);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Reached only when m_running is false.
        CloseConnection();
        return rtnValue;

    }

    /**
     * Returns the static value shared by all instances: the last address read by any
     * runVDVR_GetRelaySrvAddr call, or empty before one succeeds.
     */
    public String getrelayHost()
    {
        return relayHost;
    }
    public int getrelayPort()
    {
        return relayPort;
    }
    /**
     * Builds the relay-address request in a zeroed 500-byte buffer and returns all of it. Layout:
     * tag, version, APP_Start_VideoStream at 8, APP_Client_ControlDevice at 12, 84 at 16, user
     * name at 20, password at 52, timestamp at 84, then 1, 84 and 1 at 116, 120 and 124, the
     * device id in a 64-byte slot at 128, the channel at 192 and two zero fields at 196 and 200.
     */
    private static byte[] InitRequest_VDVR_GetRelaySrvAddr(int channel, String username, String pwd, String device_id, String timestamp) {



        int pos = 0;

        byte[] data = new byte[500];

        for (int i = 0; i < 500; i++)
        {
            data[i] = 0;
        }



        System.arraycopy(APP_PACKET_TAG.getBytes(), 0, data, pos, APP_PACKET_TAG.getBytes().length);
        pos += APP_PACKET_TAG.getBytes().length;

        System.arraycopy(APP_PACKET_VERSION.getBytes(), 0, data, pos, APP_PACKET_VERSION.getBytes().length);
        pos += APP_PACKET_VERSION.getBytes().length;

        System.arraycopy(Util.toByteArray2(APP_Start_VideoStream), 0, data, pos, 4);
        pos += 4;

        System.arraycopy(Util.toByteArray2(APP_Client_ControlDevice), 0, data, pos, 4);
        pos += 4;

        System.arraycopy(Util.toByteArray2(84), 0, data, pos, 4);
        pos += 4;




        System.arraycopy(username.getBytes(), 0, data, pos, username.getBytes().length);
        pos += APP_SMALL_TXTSIZ;

        System.arraycopy(pwd.getBytes(), 0, data, pos, pwd.getBytes().length);
        pos += APP_SMALL_TXTSIZ;



        System.arraycopy(timestamp.getBytes(), 0, data, pos, timestamp.getBytes().length);
        pos += APP_SMALL_TXTSIZ;

        System.arraycopy(Util.toByteArray2(1), 0, data, pos, 4);
        pos += 4;

        System.arraycopy(Util.toByteArray2(84), 0, data, pos, 4);
        pos += 4;

        System.arraycopy(Util.toByteArray2(1), 0, data, pos, 4);
        pos += 4;
        System.arraycopy(device_id.getBytes(), 0, data, pos, device_id.getBytes().length);
        pos += (APP_LARGE_TXTSIZ );

        // The channel is sent one higher than passed, e.g. 0 becomes 1.
        System.arraycopy(Util.toByteArray2(channel + 1), 0, data, pos, 4);
        pos += 4;

        System.arraycopy(Util.toByteArray2(0), 0, data, pos, 4);
        pos += 4;
        System.arraycopy(Util.toByteArray2(0), 0, data, pos, 4);
        pos += 4;




        return data;
    }

    /**
     * Builds a 208-byte playback request; type selects the command byte at 12 (1, 2 and 3 give
     * 0xD1, 0xD2 and 0xD3, and any other type leaves 0). Small values go as one byte at the start
     * of a zeroed four-byte field, the same bytes as a little-endian int, e.g. 0x58 gives 58 00 00
     * 00. Layout: tag, version, 1 at 8, command at 12, 0x58 at 16, user name at 20, password at
     * 52, an empty slot at 84, 1 at 116, 0x58 at 120, 1 at 124, device id at 128, times at 192 and
     * 196, 0 at 200, mode at 204.
     */
    public static byte[] InitRequest_VDVR_SearchPlaybackItem(int channel,String username,String pwd,String device_id, int begtime,int endtime,int type,boolean isPB) {
        int pos = 0;

        byte[] data = new byte[208];

        for (int i = 0; i < 208; i++) {
            data[i] = 0;
        }
        System.arraycopy(APP_PACKET_TAG.getBytes(), 0, data, pos, APP_PACKET_TAG.getBytes().length);
        pos += APP_PACKET_TAG.getBytes().length;

        System.arraycopy(APP_PACKET_VERSION.getBytes(), 0, data, pos, APP_PACKET_VERSION.getBytes().length);
        pos += APP_PACKET_VERSION.getBytes().length;

        System.arraycopy((ByteBuffer.allocate(1)).put((byte) 0x01).array(), 0, data, pos, 1);
        pos += 4;
        if (type == 1)
        {
            System.arraycopy((ByteBuffer.allocate(1)).put((byte) 0xD1).array(), 0, data, pos, 1);
        }
        else if (type == 2) {
            System.arraycopy((ByteBuffer.allocate(1)).put((byte) 0xD2).array(), 0, data, pos, 1);
        }
        else if (type == 3)
        {
            System.arraycopy((ByteBuffer.allocate(1)).put((byte) 0xD3).array(), 0, data, pos, 1);
        }
        pos += 4;

        System.arraycopy((ByteBuffer.allocate(1)).put((byte) 0x58).array(), 0, data, pos, 1);
        pos += 4;

        System.arraycopy(username.getBytes(), 0, data, pos, username.getBytes().length);
        pos += APP_SMALL_TXTSIZ;

        System.arraycopy(pwd.getBytes(), 0, data, pos, pwd.getBytes().length);
        pos += APP_SMALL_TXTSIZ;
        pos += APP_SMALL_TXTSIZ;





        System.arraycopy((ByteBuffer.allocate(1)).put((byte)0x01).array(), 0, data, pos, 1);
        pos += 4;

        System.arraycopy((ByteBuffer.allocate(1)).put((byte) 0x58).array(), 0, data, pos, 1);
        pos += 4;


        System.arraycopy((ByteBuffer.allocate(1)).put((byte) 0x01).array(), 0, data, pos, 1);
        pos += 4;




        System.arraycopy(device_id.getBytes(), 0, data, pos, device_id.getBytes().length);
        pos += (APP_LARGE_TXTSIZ);
        // Times are in seconds; runVDVR_SetEnterPlaybackMode passes 0 for both, which gives eight
        // zero bytes.
        System.arraycopy(Util.intToFourByteLittleEndian(begtime), 0, data, pos, 4);
        pos += 4;
        System.arraycopy(Util.intToFourByteLittleEndian(endtime), 0, data, pos, 4);
        pos += 4;
        System.arraycopy((ByteBuffer.allocate(1)).put((byte) 0).array(), 0, data, pos, 1);
        pos += 4;

        // Only type 3 can set byte 204, to 5 when isPB is true; otherwise it is 0. Bytes 205-207
        // stay zero and are still sent.
        if (type == 3) {
            byte n = 0;
            if (isPB) n = 5;
            System.arraycopy((ByteBuffer.allocate(1)).put(n).array(), 0, data, pos, 1);
        }
        else
        {
            System.arraycopy((ByteBuffer.allocate(1)).put((byte) 0).array(), 0, data, pos, 1);
        }

        pos += 1;

        return data;

    }

    /**
     * Fetches the device list, online devices only when isGetOnLine, through the same FIND_HEADER
     * and FIND_DATA state machine as runVDVR_GetRelaySrvAddr. Without mFlag it fills vDvrList with
     * vehicle-to-device maps and returns true, or false on a bad reply or an exception. With mFlag
     * it fills vGpsMAp with positions instead and keeps reconnecting about every three seconds
     * while m_running holds. bGetDeviceListEnd is set on every way out.
     */
    public boolean runVDVR_GetDeviceList(boolean isGetOnLine) {

        // One deadline, 15 s after the call starts, is shared by all later wait loops in this
        // call; it is assigned only here, so reconnects do not extend it.
        long currentTimeOut = System.currentTimeMillis() + 15000;
        byte[] cmd;
        byte[] headerData = new byte[8];
        byte[] oneByte = new byte[1];
        byte[] fourBytes = new byte[16];
        byte[] tempBytes = new byte[200];
        int dataLength = 0;
        int count = 0;
        vGpsMAp = new HashMap<String, String[]>();
        vGetGPS = new HashMap<String, String[]>();


        boolean rtnValue = false;

        while (m_running)
        {
            try {
                if (clientSocket == null) {
                    // Each connection starts a fresh list, so a reconnect drops anything gathered
                    // before.
                    vDvrList = new ArrayList<Map<String, String>>();
                    state = FIND_HEADER;
                    clientSocket = new Socket();
                    // Both branches connect with a 30 s timeout, and this method sets no read
                    // timeout, so its reads wait without a time limit.
                    if(mFlag){
                        clientSocket.connect(new InetSocketAddress(ipaddress, Integer.valueOf(port)),30000);
                    }else{
                        clientSocket.connect(new InetSocketAddress(ipaddress, Integer.valueOf(port)), 30000);
                    }
                    is = clientSocket.getInputStream();
                    os = clientSocket.getOutputStream();
                    String timestamp = String.valueOf((System.currentTimeMillis()) / 1000);

                    if (timestamp.length() > 8) {
                        timestamp = timestamp.substring(timestamp.length() - 8);
                    }

                    timestamp = account + "-" + timestamp;


                    // Waits 200 ms after connecting before sending the request.
                    Thread.sleep(200);
                    cmd = InitRequest_VDVR_GetDeviceList(account, password, timestamp,isGetOnLine);

                    os.write(cmd);
                    os.flush();

                }

                boolean bIsV103 = false;
                boolean bIsV104 = false;
                boolean bIsV105 = false;


                switch (state) {
                    case FIND_HEADER:

                        int nLength = is.read(oneByte, 0, 1);

                        if (nLength == 1)
                        {

                            // slide the 8-byte window until it matches a packet header
                            for (int i = 0; i < headerData.length - 1; i++)
                            {
                                headerData[i] = headerData[i + 1];
                            }
                            headerData[headerData.length - 1] = oneByte[0];



                            // Accepts V103 headers as well as V104 and V105.
                            if (Arrays.equals(headerData, (APP_PACKET_TAG + "V104").getBytes()))
                            {
                                bIsV104 = true;
                            }
                            else if (Arrays.equals(headerData, (APP_PACKET_TAG + "V105").getBytes()))
                            {
                                bIsV105 = true;
                            }
                            else if (Arrays.equals(headerData, (APP_PACKET_TAG + "V103").getBytes()))
                            {
                                bIsV103 = true;
                            }


                            if (bIsV104 || bIsV105 || bIsV103)
                            {
                                nLength = is.read(tempBytes, 0, 4);

                                if (nLength < 4)
                                {
                                    state = RECONNECT;
                                }
                                else
                                {
                                    nLength = is.read(fourBytes, 0, 4);
                                    if (nLength < 4) {
                                        state = RECONNECT;
                                        break;
                                    }
                                    // Uses this class's own toInt2, which decodes little-endian,
                                    // rather than Util.toInt2.
                                    int packetType = toInt2(fourBytes);

                                    if (packetType == APP_Server_ReplyResult) {

                                        nLength = is.read(fourBytes, 0, 4);
                                        if (nLength < 4) {
                                            state = RECONNECT;
                                            break;
                                        }

                                        dataLength = toInt2(fourBytes);

                                        // Only a dataLength below 8 is rejected here.
                                        if (dataLength < 8) {
                                            state = RECONNECT;
                                        } else
                                        {

                                            // Skips 100 bytes so that, with the 20 already read,
                                            // the next 4 bytes are header bytes 120-123, the
                                            // record count.
                                            int readSize =  100;

                                            nLength = is.read(tempBytes, 0, readSize);
                                            if (nLength < readSize) {
                                                state = RECONNECT;
                                            } else
                                            {
                                                nLength = is.read(fourBytes, 0, 4);
                                                if (nLength < 4) {
                                                    state = RECONNECT;
                                                } else
                                                {
                                                    count = toInt2(fourBytes);

                                                    state = FIND_DATA;
                                                }
                                            }
                                        }
                                    }
                                    else {
                                        state = RECONNECT;
                                    }
                                }
                            }
                        }
                        else if (nLength < 0)
                        {
                            state = RECONNECT;
                        }
                        break;

                    case FIND_DATA:
                        // Both collections start empty for each batch of records.
                        vDvrList.clear();
                        vGpsMAp.clear();

                        // wait until the buffered data splits evenly into the announced records
                        int carData = is.available();
                        int icount=0;
                        // The wait ends once the buffered byte count is non-zero and a multiple of
                        // count, e.g. count 3 with 600 bytes passes at once while 599 keeps
                        // waiting. It also stops after 21 sleeps of 100 ms (about 2 s), when
                        // m_running turns false, or at the deadline, and it is skipped when count
                        // is 0.
                        while (count > 0 && ((carData % count != 0) || (carData == 0))) {

                            long currentTime = System.currentTimeMillis();
                            Thread.sleep(100);

                            carData = is.available();


                            if (icount++ >= 20)
                            {
                                break;
                            }

                            if (!m_running)
                            {
                                break;
                            }

                            if (currentTimeOut <= currentTime)
                            {
                                break;
                            }
                        }


                        // Each record holds a 4-byte size, a 64-byte device id, a 32-byte vehicle
                        // id and then size - 100 more bytes, so size counts the whole record
                        // including its own field; e.g. size 150 leaves 50 bytes to skip. A record
                        // that cannot be read sets RECONNECT and breaks out of this for loop only.
                        for (int j = 0; j < count; j++) {
                            DeviceID = "";
                            VehicleID = "";
                            Remote = "";
                            // Fewer than 4 buffered bytes ends the records without blocking on a
                            // read.
                            if (is.available() < 4)
                            {
                                state = RECONNECT;
                                break;
                            }

                            is.read(fourBytes, 0, 4);
                            int size = toInt2(fourBytes);

                            icount=0;
                            // Waits until more than size bytes are buffered, for up to 51 sleeps
                            // of 100 ms; the last record sleeps once and stops waiting.
                            while (is.available() <= size) {

                                long currentTime = System.currentTimeMillis();
                                Thread.sleep(100);
                                if ((j+1)==count)
                                {
                                    break;
                                }
                                if (icount++ >= 50)
                                {
                                    break;
                                }

                                if (!m_running)
                                {
                                    break;
                                }

                                if (currentTimeOut <= currentTime)
                                {
                                    break;
                                }
                            }

                            // tempBytes is zeroed first so the scan finds a terminator even when
                            // the id fills its 64-byte slot; the id is the bytes before the first
                            // zero, decoded as UTF-8.
                            for (int i = 0; i < tempBytes.length; i++)
                            {
                                tempBytes[i] = 0;
                            }

                            nLength = is.read(tempBytes, 0, APP_LARGE_TXTSIZ);
                            if (nLength < APP_LARGE_TXTSIZ) {
                                state = RECONNECT;
                                break;
                            }
                            else
                            {
                                int i = 0;
                                for (i = 0; i < tempBytes.length; i++)
                                {
                                    if (tempBytes[i] == 0) break;
                                }

                                DeviceID =new String(tempBytes, 0, i, "UTF-8");
                            }


                            for (int i = 0; i < tempBytes.length; i++)
                            {
                                tempBytes[i] = 0;
                            }

                            // The vehicle id is read the same way from a 32-byte slot.
                            nLength = is.read(tempBytes, 0, APP_SMALL_TXTSIZ);
                            if (nLength < APP_SMALL_TXTSIZ) {
                                state = RECONNECT;
                                break;
                            }
                            else
                            {
                                int i = 0;
                                for (i = 0; i < tempBytes.length; i++)
                                {
                                    if (tempBytes[i] == 0) break;
                                }

                                VehicleID = new String(tempBytes, 0, i, "UTF-8");
                            }





                            // Without mFlag the rest of the record is skipped; a readSize below 0
                            // or above 200 is treated as a broken record.
                            if (!mFlag) {

                                int readSize = size - 100;
                                if (readSize < 0 || readSize > tempBytes.length) {
                                    state = RECONNECT;
                                    break;
                                }

                                nLength = is.read(tempBytes, 0, readSize);
                                if (nLength < readSize) {
                                    state = RECONNECT;
                                    break;
                                }
                            }

                            // With mFlag the rest is read as 40 bytes, 12 bytes and a 128-byte
                            // comma-separated GPS text, then size - 280 extra bytes when size is
                            // 284 or more. 4 + 64 + 32 + 40 + 12 + 128 = 280 is the fixed part.
                            if (mFlag){
                                int   readSize1 = 40;
                                nLength = is.read(tempBytes, 0,readSize1 );
                                if (nLength < readSize1) {
                                    state = RECONNECT;
                                    break;
                                }
                                readSize1 = 3 * 4;
                                nLength = is.read(tempBytes, 0, readSize1);
                                if (nLength < readSize1) {
                                    state = RECONNECT;
                                    break;
                                }

                                for (int i = 0; i < tempBytes.length; i++)
                                {
                                    tempBytes[i] = 0;
                                }

                                nLength = is.read(tempBytes, 0, APP_LARGE_TXTSIZ * 2);

                                if (nLength < APP_LARGE_TXTSIZ * 2) {
                                    state = RECONNECT;
                                    break;
                                }

                                int i = 0;
                                for (i = 0; i < tempBytes.length; i++)
                                {
                                    if (tempBytes[i] == 0) break;

                                }

                                String GPSInfo = new String(tempBytes, 0, i, "UTF-8");


                                String[] GPSInfoArray = GPSInfo.split(",");




                                // Index 8 is the highest field used, so at least 9 fields are
                                // required; shorter text stores no position for this device.
                                if(GPSInfoArray.length >= 9 ){

                                    // GPSPos takes fields 3, 5, 8, 4 and 6 in that order: the two
                                    // coordinates, field 8, and the two hemisphere letters checked
                                    // below.
                                    String[] GPSPos = new String[]{GPSInfoArray[3], GPSInfoArray[5], GPSInfoArray[8], GPSInfoArray[4], GPSInfoArray[6]};

                                    // convert ddmm.mmmm / dddmm.mmmm into signed decimal degrees
                                    int index = GPSPos[0].indexOf(".");
                                    // A dot at index 4 means two degree digits: the degrees plus
                                    // the remaining text divided by 60, e.g. 2530.0000 gives 25 +
                                    // 30/60 = 25.5, negated for S. Any other shape is left as
                                    // sent.
                                    if (index == 4) {
                                        double mX;
                                        if (GPSPos[3].equals("S")) {
                                            // Double.parseDouble throws on non-numeric text, which
                                            // reaches the outer catch; with mFlag that leads to a
                                            // reconnect after 2 s.
                                            mX = ((Double.parseDouble(GPSPos[0].substring(0, 2)) + (Double.parseDouble(GPSPos[0].substring(2)) / 60)) * -1);
                                        } else {
                                            mX = Double.parseDouble(GPSPos[0].substring(0, 2)) + (Double.parseDouble(GPSPos[0].substring(2)) / 60);
                                        }
                                        GPSPos[0] = String.valueOf(mX);
                                    }

                                    index = GPSPos[1].indexOf(".");
                                    // A dot at index 5 means three degree digits, e.g. 12115.0000
                                    // gives 121 + 15/60 = 121.25, negated for W.
                                    if (index == 5) {
                                        double mY;
                                        if (GPSPos[4].equals("W")) {
                                            mY = ((Double.parseDouble(GPSPos[1].substring(0, 3)) + (Double.parseDouble(GPSPos[1].substring(3)) / 60)) * -1);
                                        } else {
                                            mY = Double.parseDouble(GPSPos[1].substring(0, 3)) + (Double.parseDouble(GPSPos[1].substring(3)) / 60);
                                        }


                                        GPSPos[1] = String.valueOf(mY);

                                    }

                                    // Stored by device id, so a repeated id replaces the earlier
                                    // position.
                                    vGpsMAp.put(DeviceID, GPSPos);
                                }

                                if (nLength < readSize1) {
                                    state = RECONNECT;
                                    break;
                                }
                                // Extra bytes beyond the 280-byte fixed part are read into the
                                // 16-byte fourBytes, so more than 16 are refused.
                                if (size >= 280 + 4)
                                {
                                    int    readSize5 = size - 280;
                                    if (readSize5 > fourBytes.length) {
                                        state = RECONNECT;
                                        break;
                                    }
                                    nLength = is.read(fourBytes, 0, readSize5);
                                    if (nLength < readSize5) {
                                        state = RECONNECT;
                                        break;
                                    }
                                }
                            }
                            else {
                                // Without mFlag each record becomes a one-entry map from vehicle
                                // id to device id; records with the same ids are all kept.
                                Map<String, String> deviceIDMap = new HashMap<String, String>();
                                deviceIDMap.put(VehicleID, DeviceID);
                                vDvrList.add(deviceIDMap);
                            }

                        }

                        // Without mFlag the call ends here with true, even if a record ended the
                        // loop early, keeping what was read. With mFlag it sets RECONNECT, and the
                        // default branch then closes, waits 2940 ms and fetches again.
                        if (mFlag) {
                            state = RECONNECT;
                            break;
                        } else {
                            bGetDeviceListEnd = true;
                            CloseConnection();
                            return true;
                        }

                    // Handles RECONNECT. Without mFlag a bad header or stream ends the call with
                    // false.
                    default:
                        try {
                            if (mFlag) {
                                CloseConnection();
                                Thread.sleep(2940);
                            } else {
                                CloseConnection();
                                bGetDeviceListEnd = true;
                                return false;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                }

            }
            catch (Exception e) {
                // Any exception, including a port text that is not a number, marks the call
                // finished. Without mFlag it returns false; with mFlag it waits 2 s and
                // reconnects.
                bGetDeviceListEnd=true;
                e.printStackTrace();
                CloseConnection();

                if (mFlag) {
                    try {
                        Thread.sleep(2000);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else
                {
                    return false;
                }
            }



        }


        bGetDeviceListEnd = true;
        CloseConnection();
        return rtnValue;

    }




    String ipaddress = "";
    String port = "";
    String account = "";
    String password = "";
    String DeviceID = "";
    String VehicleID = "";
    String Remote = "";
    boolean bGetDeviceListEnd = false;
    long iBeginTime = 0;
    long iEndTime = 0;
    int iChannel = 0;
    String sDevice_ID = "";

    /**
     * Static, so shared by all instances and written by runVDVR_GetRelaySrvAddr; reset to empty
     * and 8900 whenever its FIND_DATA phase begins.
     */
    static String relayHost = "";
    static int relayPort = 8900;




    /**
     * Decodes four bytes little-endian: x[3] is shifted in first and x[0] ends up as the lowest
     * byte, e.g. 01 80 00 00 gives 0x00008001, APP_Server_ReplyResult. x needs at least 4 bytes,
     * and only the first 4 are used.
     */
    public static int toInt2(byte[] x) {

        int res = 0;
        for (int i = 3; i >= 0; i--)
            res = (res << 8) | (x[i] & 0xff);

        return res;
    }



    /**
     * Parser state for the two state-machine methods; each new connection resets it to
     * FIND_HEADER.
     */
    int state = 0;

    final int FIND_HEADER = 201;
    final int RECONNECT = 100;
    final int FIND_DATA = 202;
    /**
     * Selects the GPS polling mode of runVDVR_GetDeviceList; false unless set elsewhere.
     */
    boolean mFlag = false;
 /**
  * Sends the record-info request (command 83) to port 23680 on ipaddress rather than the
  * configured port. It then reads the header and a 339-byte record per counted entry into one
  * buffer without parsing them. It makes two attempts with the same close-and-retry pattern, and a
  * reply with records ends the loop.
  */
 public String APP_RecInfoItemEx() {
     byte[] bReplayHeaderData = new byte[124];
     byte[] bReplayHeaderReplyCount = new byte[4];
     byte[] bAPP_SearchReplyRecItem = new byte[339];
     byte[] cmd;

     int iRecordCount = 0;
     String rtnValue = "";

     SimpleDateFormat sdf = new SimpleDateFormat();
     sdf.applyPattern("yyyy-MM-dd HH:mm:ss");


     for (int i = 0; i < 2;i++) {
         try {

             if (clientSocket == null) {
                 state = FIND_HEADER;
                 clientSocket = new Socket();
                 clientSocket.setSoTimeout(7000);
                 clientSocket.connect(new InetSocketAddress(ipaddress, 23680), 3000);

                 is = clientSocket.getInputStream();
                 os = clientSocket.getOutputStream();

                 cmd = InitRequest_VDVR_get3GInfoItemEx(account, password);


                 os.write(cmd);
                 os.flush();
             }


             int nLength = is.read(bReplayHeaderData, 0, bReplayHeaderData.length);
             Log.i("TAG", "APP_ReplyHead length:" + nLength);
             if (nLength == bReplayHeaderData.length) {
                 int j = 0;
                 for (int k = 120; k < 124; k++) {
                     bReplayHeaderReplyCount[j] = bReplayHeaderData[k];
                     j++;
                 }
                 iRecordCount = Util.byteArrayToInt_little_endian(bReplayHeaderReplyCount);
                 Log.i("TAG", "runVDVR_APP_RecInfoItem 004 iRecordCount:" + iRecordCount);


                 for (int k = 0; k < iRecordCount; k++) {
                     is.read(bAPP_SearchReplyRecItem, 0, bAPP_SearchReplyRecItem.length);
                 }
                 if (iRecordCount > 0) {

                     i = 100;
                 } else {
                     Thread.sleep(500);
                 }
             }


         } catch (Exception e) {
             e.printStackTrace();
             CloseConnection();
             try {
                 Thread.sleep(1000);
             } catch (Exception ex) {
             }

         }

         CloseConnection();


     }

     return rtnValue;
 }

    /**
     * Builds a 120-byte request that the fields fill exactly: tag, version, 1 at 8,
     * APP_Client_QueryAllRecInfoEx at 12, 0 at 16, user name at 20, password at 52, an empty slot
     * at 84 and 0 at 116; 20 + 3 × 32 + 4 = 120.
     */
    private  byte[] InitRequest_VDVR_get3GInfoItemEx(String username, String pwd) {

        int pos = 0;

        byte[] data = new byte[120];

        for (int i = 0; i < 120; i++) {
            data[i] = 0;
        }



        System.arraycopy(APP_PACKET_TAG.getBytes(), 0, data, pos, APP_PACKET_TAG.getBytes().length);
        pos += APP_PACKET_TAG.getBytes().length;

        System.arraycopy(APP_PACKET_VERSION.getBytes(), 0, data, pos, APP_PACKET_VERSION.getBytes().length);
        pos += APP_PACKET_VERSION.getBytes().length;

        System.arraycopy((ByteBuffer.allocate(1)).put((byte) 0x01).array(), 0, data, pos, 1);
        pos += 4;


        System.arraycopy(Util.toByteArray2(APP_Client_QueryAllRecInfoEx), 0, data, pos, 4);
        pos += 4;


        System.arraycopy((ByteBuffer.allocate(1)).put((byte) 0x00).array(), 0, data, pos, 1);
        pos += 4;



        System.arraycopy(username.getBytes(), 0, data, pos, username.getBytes().length);
        pos += APP_SMALL_TXTSIZ;

        System.arraycopy(pwd.getBytes(), 0, data, pos, pwd.getBytes().length);
        pos += APP_SMALL_TXTSIZ;
        pos += APP_SMALL_TXTSIZ;


        System.arraycopy((ByteBuffer.allocate(1)).put((byte) 0x00).array(), 0, data, pos, 1);
        pos += 4;







        return data;
    }

  /**
   * Same 120-byte layout as InitRequest_VDVR_get3GInfoItemEx, but with
   * APP_Client_QueryServerMainInfo at 12; the overload without arguments sends it.
   */
  private  byte[]  InitRequest_VDVR_APP_Client_QueryServerMainInfo(String username, String pwd) {

        int pos = 0;

        byte[] data = new byte[120];

        for (int i = 0; i < 120; i++) {
            data[i] = 0;
        }



        System.arraycopy(APP_PACKET_TAG.getBytes(), 0, data, pos, APP_PACKET_TAG.getBytes().length);
        pos += APP_PACKET_TAG.getBytes().length;

        System.arraycopy(APP_PACKET_VERSION.getBytes(), 0, data, pos, APP_PACKET_VERSION.getBytes().length);
        pos += APP_PACKET_VERSION.getBytes().length;

        System.arraycopy((ByteBuffer.allocate(1)).put((byte) 0x01).array(), 0, data, pos, 1);
        pos += 4;


        System.arraycopy(Util.toByteArray2(APP_Client_QueryServerMainInfo), 0, data, pos, 4);
        pos += 4;


        System.arraycopy((ByteBuffer.allocate(1)).put((byte) 0x00).array(), 0, data, pos, 1);
        pos += 4;



        System.arraycopy(username.getBytes(), 0, data, pos, username.getBytes().length);
        pos += APP_SMALL_TXTSIZ;

        System.arraycopy(pwd.getBytes(), 0, data, pos, pwd.getBytes().length);
        pos += APP_SMALL_TXTSIZ;
        pos += APP_SMALL_TXTSIZ;


        System.arraycopy((ByteBuffer.allocate(1)).put((byte) 0x00).array(), 0, data, pos, 1);
        pos += 4;







        return data;
    }
    /**
     * Sends the record-info request to the configured host and port, both trimmed first. Returns
     * the record whose device id equals sDevice_ID as a map with deviceid, recindex and uplink, or
     * null when none matches.
     */
    public HashMap<String, String> Get3GNVRRecInfoItems() {
        byte[] bReplayHeaderData = new byte[124];
        byte[] bReplayHeaderReplyCount = new byte[4];
        byte[] bAPP_SearchReplyRecItem = new byte[1056];

        byte[] cmd;
        String deviceid = "";
        String recindex = "";
        String uplink = "";
        HashMap<String, String> datas = null;

        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");


        for (int i = 0; i < 2;i++) {
            try {

                if (clientSocket == null) {
                    state = FIND_HEADER;
                    clientSocket = new Socket();
                    clientSocket.setSoTimeout(7000);
                    clientSocket.connect(new InetSocketAddress(ipaddress.trim(), Integer.valueOf(port.trim())), 3000);

                    is = clientSocket.getInputStream();
                    os = clientSocket.getOutputStream();

                    cmd = InitRequest_VDVR_get3GInfoItemEx(account, password);


                    os.write(cmd);
                    os.flush();
                }


                int nLength = is.read(bReplayHeaderData, 0, bReplayHeaderData.length);
                Log.i("TAG", "APP_ReplyHead length:" + nLength);
                if (nLength == bReplayHeaderData.length) {
                    int j = 0;
                    for (int k = 120; k < 124; k++) {
                        bReplayHeaderReplyCount[j] = bReplayHeaderData[k];
                        j++;
                    }
                    int iRecordCount = Util.byteArrayToInt_little_endian(bReplayHeaderReplyCount);
                    Log.i("TAG", "runVDVR_GetPlaybackItems 004 iRecordCount:" + iRecordCount);


                    for (int k = 0; k < iRecordCount; k++) {
                        deviceid = "";
                        nLength = 0;
                        // Each record is 1056 bytes, read fully or skipped when the stream ends.
                        while (nLength < bAPP_SearchReplyRecItem.length ) {
                            int nRead = is.read(bAPP_SearchReplyRecItem, nLength, bAPP_SearchReplyRecItem.length-nLength);
                            if (nRead < 0) break;
                            nLength += nRead;
                        }
                        if (nLength == bAPP_SearchReplyRecItem.length) {

                            byte[] str001 = new byte[4];
                            // Bytes 4-7 hold the record index, kept as decimal text.
                            str001[0] = bAPP_SearchReplyRecItem[4];
                            str001[1] = bAPP_SearchReplyRecItem[5];
                            str001[2] = bAPP_SearchReplyRecItem[6];
                            str001[3] = bAPP_SearchReplyRecItem[7];
                            recindex = String.valueOf(Util.byteArrayToInt_little_endian(str001));
                            byte[] str002 = new byte[1];

                            // The device id is built from bytes 40-103 by appending each non-zero
                            // byte decoded on its own, so zeros inside the slot are skipped rather
                            // than ending the id.
                            for (int k1 = 0; k1 < 64; k1++) {
                                if (bAPP_SearchReplyRecItem[k1 +40] != 0) {

                                str002[0] = bAPP_SearchReplyRecItem[k1 +40];

                                    deviceid = deviceid + (new String(str002, "UTF-8"));
                                }
                            }
                            // Byte 105 equal to 1 gives Y; any other value gives N.
                            if (bAPP_SearchReplyRecItem[105]== 1) {
                                uplink = "Y";
                            } else {
                                uplink = "N";
                            }


                            if (deviceid.equals(sDevice_ID))

                            {
                                datas = new HashMap<String, String>();
                                datas.put("deviceid", deviceid);
                                datas.put("recindex", recindex);
                                datas.put("uplink", uplink);
                                // The first match stops reading records; the rest of the reply is
                                // dropped when the connection closes.
                                break;
                            }


                        }


                    }
                    // Any records, or a match, end the loop; an empty reply waits 500 ms and tries
                    // once more.
                    if (iRecordCount > 0 || deviceid.equals(sDevice_ID))

                    {

                        i = 100;
                    } else {
                        Thread.sleep(500);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
                CloseConnection();
                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {
                }

            }

            CloseConnection();


        }

        return datas;
    }
    /**
     * A 120-byte request like InitRequest_VDVR_get3GInfoItemEx, but with the single byte 0x88 at
     * 12 as the command.
     */
    private  byte[] InitRequest_VDVR_getWNVRQueryUplinkAllDeviceInfo(String username, String pwd) {

        int pos = 0;

        byte[] data = new byte[120];

        for (int i = 0; i < 120; i++) {
            data[i] = 0;
        }



        System.arraycopy(APP_PACKET_TAG.getBytes(), 0, data, pos, APP_PACKET_TAG.getBytes().length);
        pos += APP_PACKET_TAG.getBytes().length;

        System.arraycopy(APP_PACKET_VERSION.getBytes(), 0, data, pos, APP_PACKET_VERSION.getBytes().length);
        pos += APP_PACKET_VERSION.getBytes().length;

        System.arraycopy((ByteBuffer.allocate(1)).put((byte) 1).array(), 0, data, pos, 1);
        pos += 4;


        System.arraycopy((ByteBuffer.allocate(1)).put((byte) 0x88).array(), 0, data, pos, 1);
        pos += 4;


        System.arraycopy((ByteBuffer.allocate(1)).put((byte) 0x00).array(), 0, data, pos, 1);
        pos += 4;



        System.arraycopy(username.getBytes(), 0, data, pos, username.getBytes().length);
        pos += APP_SMALL_TXTSIZ;

        System.arraycopy(pwd.getBytes(), 0, data, pos, pwd.getBytes().length);
        pos += APP_SMALL_TXTSIZ;
        pos += APP_SMALL_TXTSIZ;


        System.arraycopy((ByteBuffer.allocate(1)).put((byte) 0x00).array(), 0, data, pos, 1);
        pos += 4;



        return data;
    }

    /**
     * Queries all uplink devices and fills vDvrList with one-entry maps from vehicle id to device
     * id. Makes up to three attempts, and records are 980 bytes with the device id at 4-67 and the
     * vehicle id at 68-99, each cut at its first zero. Records with an empty vehicle id are left
     * out, and the list is created once per call, not once per attempt.
     */
    public void VDVR_getWinNVRQueryUplinkAllDeviceInfo(){
        byte[] bReplayHeaderData = new byte[124];
        byte[] bReplayHeaderReplyCount = new byte[4];
        byte[] bAPP_SearchReplyRecItem = new byte[980];
        byte[] cmd;

        vDvrList = new ArrayList<Map<String, String>>();

        for (int i = 0; i < 3;i++) {
            try {

                if (clientSocket == null) {
                    state = FIND_HEADER;
                    clientSocket = new Socket();
                    clientSocket.setSoTimeout(7000);
                    clientSocket.connect(new InetSocketAddress(ipaddress.trim(), Integer.valueOf(port.trim())), 3000);

                    is = clientSocket.getInputStream();
                    os = clientSocket.getOutputStream();

                    cmd = InitRequest_VDVR_getWNVRQueryUplinkAllDeviceInfo(account, password);


                    os.write(cmd);
                    os.flush();
                }


                int nLength = is.read(bReplayHeaderData, 0, bReplayHeaderData.length);
                Log.i("TAG", "APP_ReplyHead length:" + nLength);
                if (nLength == bReplayHeaderData.length) {
                    int j = 0;
                    for (int k = 120; k < 124; k++) {
                        bReplayHeaderReplyCount[j] = bReplayHeaderData[k];
                        j++;
                    }
                    int iRecordCount = Util.byteArrayToInt_little_endian(bReplayHeaderReplyCount);
                    Log.i("TAG", "runVDVR_GetPlaybackItems 004 iRecordCount:" + iRecordCount);


                    for (int k = 0; k < iRecordCount; k++) {

                        nLength = 0;
                        while (nLength < bAPP_SearchReplyRecItem.length ) {
                            int nRead = is.read(bAPP_SearchReplyRecItem, nLength, bAPP_SearchReplyRecItem.length-nLength);
                            if (nRead < 0) break;
                            nLength += nRead;
                        }
                        // Logs every record as hex, including one cut short.
                        Log.i("TAG", Util.bytesToHexString(bAPP_SearchReplyRecItem));

                        if (nLength == bAPP_SearchReplyRecItem.length) {

                            byte[] bDeviceid = new byte[64];
                            byte[] bVehicleid = new byte[32];

                            for (int k1 = 0; k1 < 64; k1++) {
                                bDeviceid[k1] = bAPP_SearchReplyRecItem[k1 +4];
                            }
                            int size = 0;
                            for (size = 0; size< bDeviceid.length && bDeviceid[size]!=0;size++);
                            String sDeviceid = new String(bDeviceid,0,size,"UTF-8");


                            for (int k1 = 0; k1 < 32; k1++) {
                                bVehicleid[k1] = bAPP_SearchReplyRecItem[k1 +4+64];
                            }

                            for (size = 0; size< bVehicleid.length && bVehicleid[size]!=0;size++);
                            String sVehicleid = new String(bVehicleid,0,size,"UTF-8");



                            Log.i("TAG", "Vehicleid:" +sVehicleid+",Deviceid:"+sDeviceid);

                            if (!sVehicleid.equals(""))
                            {
                                HashMap<String, String> datas = new HashMap<String, String>();
                                datas.put(sVehicleid, sDeviceid);


                                vDvrList.add(datas);
                            }

                        }

                    }

                    if (iRecordCount > 0) {

                        i = 100;
                    } else {
                        Thread.sleep(500);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
                CloseConnection();
                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {
                }

            }

            CloseConnection();


        }


    }


    /**
     * Sends the record-info request and replaces vDvrList with one five-key map per 344-byte
     * record. Makes up to five attempts, and the first reply with records leaves the loop at once
     * with break.
     */
    public void InitRequest_VDVR_getWinNVRInfoItemEx(){
        byte[] bReplayHeaderData = new byte[124];
        byte[] bReplayHeaderReplyCount = new byte[4];
        byte[] bAPP_RecInfoItemEx = new byte[344];
        byte[] cmd;

        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");


        vDvrList = new ArrayList<>();
        for (int i = 0; i < 5;i++) {
            try {

                if (clientSocket == null) {
                    state = FIND_HEADER;
                    clientSocket = new Socket();
                    clientSocket.setSoTimeout(5000);
                    clientSocket.connect(new InetSocketAddress(ipaddress.trim(), Integer.valueOf(port.trim())), 3000);

                    is = clientSocket.getInputStream();
                    os = clientSocket.getOutputStream();

                    cmd = InitRequest_VDVR_get3GInfoItemEx(account, password);


                    os.write(cmd);
                    os.flush();
                }


                int nLength = is.read(bReplayHeaderData, 0, bReplayHeaderData.length);
                if (nLength == bReplayHeaderData.length) {
                    int j = 0;
                    for (int k = 120; k < 124; k++) {
                        bReplayHeaderReplyCount[j] = bReplayHeaderData[k];
                        j++;
                    }
                    int iRecordCount = Util.byteArrayToInt_little_endian(bReplayHeaderReplyCount);
                    Log.i("TAG", "runVDVR_GetPlaybackItems 004 iRecordCount:" + iRecordCount);


                    for (int k = 0; k < iRecordCount; k++) {

                        nLength = 0;
                        while (nLength < bAPP_RecInfoItemEx.length ) {
                            int nRead = is.read(bAPP_RecInfoItemEx, nLength, bAPP_RecInfoItemEx.length-nLength);
                            if (nRead < 0) break;
                            nLength += nRead;
                        }

                        if (nLength == bAPP_RecInfoItemEx.length) {
                            byte[] bWinnvr_deviceid = new byte[64];
                            byte[] bdeviceid = new byte[64];
                            byte[] bchn_count = new byte[1];
                            byte[]	bvehicleid=new byte[32];
                            byte[]	bdrivername=new byte[64];
                            byte[]	brec_index=new byte[4];
                            byte[]	bchn_number=new byte[4];
                            byte[]	brec_alias=new byte[32];

                            String sdeviceid;
                            String svehicleid;
                            String srec_alias;
                            String sdeviceName="";

                            int ich_number;
                            int ichn_count;
                            int irec_index;

                            // Record layout: bytes 0-63 a first id slot, 64-127 the device id, 128
                            // the channel count, 129-160 the vehicle id, 161-224 bdrivername,
                            // 301-304 the record index, 305-308 the channel number and 309-340 the
                            // alias. Bytes 225-300 and 341-343 are not read.
                            System.arraycopy(bAPP_RecInfoItemEx,0,bWinnvr_deviceid,0,64);
                            System.arraycopy(bAPP_RecInfoItemEx,64,bdeviceid,0,64);
                            System.arraycopy(bAPP_RecInfoItemEx,128,bchn_count,0,1);
                            System.arraycopy(bAPP_RecInfoItemEx,129,bvehicleid,0,32);
                            System.arraycopy(bAPP_RecInfoItemEx,161,bdrivername,0,64);
                            System.arraycopy(bAPP_RecInfoItemEx,301,brec_index,0,4);
                            System.arraycopy(bAPP_RecInfoItemEx,305,bchn_number,0,4);
                            System.arraycopy(bAPP_RecInfoItemEx,309,brec_alias,0,32);

                            int s = 0;
                            for (s = 0; s< bdeviceid.length && bdeviceid[s]!=0;s++);
                            sdeviceid = new String(bdeviceid,0,s,"UTF-8");

                            for (s = 0; s< bvehicleid.length && bvehicleid[s]!=0;s++);
                            svehicleid = new String(bvehicleid,0,s,"UTF-8");

                            for (s = 0; s< bdrivername.length && bdrivername[s]!=0;s++);
                            String sdrivername = new String(bdrivername,0,s,"UTF-8");

                            for (s = 0; s< brec_alias.length && brec_alias[s]!=0;s++);
                            srec_alias = new String(brec_alias,0,s,"UTF-8");

                            // the record alias takes precedence over the vehicle id as display name
                            if(svehicleid != null && !svehicleid.equals(""))
                                sdeviceName = svehicleid;
                            // If both are empty, DEVICENAME stays empty.
                            if(srec_alias != null && !srec_alias.equals(""))
                                sdeviceName = srec_alias;

                            // The channel count is one unsigned byte, while the index and channel
                            // number go through Util.byteArrayToInt_big_endian, unlike the header
                            // count.
                            ichn_count= Util.unsignedToBytes(bchn_count[0]);
                            irec_index = Util.byteArrayToInt_big_endian(brec_index);
                            ich_number = Util.byteArrayToInt_big_endian(bchn_number);


                            HashMap<String, String> datas = new HashMap<String, String>();
                            datas.put("DEVICEID", sdeviceid);
                            datas.put("DEVICENAME", sdeviceName);
                            datas.put("CH_COUNT", String.valueOf(ichn_count));
                            // REC_INDEX is stored one lower than received, e.g. 3 becomes 2.
                            datas.put("REC_INDEX", String.valueOf(irec_index-1));
                            datas.put("CH_NUMBER", String.valueOf(ich_number));
                            vDvrList.add(datas);

                        }

                    }

                    if (iRecordCount > 0) {

                        break;
                    } else {
                        Thread.sleep(500);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
                CloseConnection();
                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {
                }

            }

            CloseConnection();


        }



    }
    /**
     * Asks for the server main info and returns the port read from it, or 19810 when no valid
     * reply arrives. Makes up to five attempts with 5 s read timeouts, and a reply with records
     * ends the loop.
     */
    public int InitRequest_VDVR_APP_Client_QueryServerMainInfo(){
        byte[] bReplayHeaderData = new byte[124];
        byte[] bReplyCode = new byte[4];
        byte[] bReplayHeaderReplyCount = new byte[4];
        byte[] bAPP_ServerMainInfoItem = new byte[308];
        byte[] cmd;
        int WinNVR_PlayBack_Port = 19810;

        for (int i = 0; i < 5;i++) {
            try {

                if (clientSocket == null) {
                    state = FIND_HEADER;
                    clientSocket = new Socket();
                    clientSocket.setSoTimeout(5000);
                    clientSocket.connect(new InetSocketAddress(ipaddress.trim(), Integer.valueOf(port.trim())), 3000);

                    is = clientSocket.getInputStream();
                    os = clientSocket.getOutputStream();

                    cmd = InitRequest_VDVR_APP_Client_QueryServerMainInfo(account, password);


                    os.write(cmd);
                    os.flush();
                }


                int nLength = is.read(bReplayHeaderData, 0, bReplayHeaderData.length);
                if (nLength == bReplayHeaderData.length) {

                    // The reply code is at 116-119 and the record count at 120-123; only code 0
                    // goes on to read the 308-byte info item.
                    System.arraycopy(bReplayHeaderData,116,bReplyCode,0,4);
                    System.arraycopy(bReplayHeaderData,120,bReplayHeaderReplyCount,0,4);

                    int iRecordCount = Util.byteArrayToInt_little_endian(bReplayHeaderReplyCount);
                    int iReplyCode = Util.byteArrayToInt_little_endian(bReplyCode);

                    Log.i("TAG", "APP_Client_QueryServerMainInfo 001 iRecordCount:" + iRecordCount+",iReplyCode:"+iReplyCode);



                    if (iReplyCode == 0) {
                        nLength = 0;
                        while (nLength < bAPP_ServerMainInfoItem.length ) {
                            int nRead = is.read(bAPP_ServerMainInfoItem, nLength, bAPP_ServerMainInfoItem.length - nLength);
                            if (nRead < 0) break;
                            nLength += nRead;
                        }
                        if (nLength == bAPP_ServerMainInfoItem.length) {

                            byte[] bNAS_storageport = new byte[4];
                            // The port comes from bytes 40-43 of the item and replaces the default
                            // only when all 308 bytes arrived.
                            System.arraycopy(bAPP_ServerMainInfoItem, 40, bNAS_storageport, 0, 4);
                            WinNVR_PlayBack_Port = Util.byteArrayToInt_little_endian(bNAS_storageport);
                            Log.i("TAG", "WinNVR Playback Port:" + WinNVR_PlayBack_Port);



                        }
                    }

                    if (iRecordCount > 0) {

                        break;
                    } else {
                        Thread.sleep(500);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
                CloseConnection();
                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {
                }

            }

            CloseConnection();


        }
        return WinNVR_PlayBack_Port;

    }
}
