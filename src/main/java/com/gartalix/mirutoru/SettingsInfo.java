/*
 * Persists viewer settings as small text files in the app's private files directory, one value per
 * file. Per-device values live in files named "Dev_<Name>_<key>.dat", where Name is the instance's
 * device name, while the static methods read and write app-wide files such as the current device
 * name. All getters and setters go through the ReadStringFromFile and WriteStringToFile helpers,
 * which take a Context from VacronViewerActivity.mainActivity unless one is passed in, so that
 * activity must be set before the context-less methods can store anything. The no-argument
 * constructor reads the current device name and, on first use, moves legacy single-device files
 * into the DVR0 per-device files. Reads return null when a file is missing or unreadable, and each
 * write replaces the whole file.
 */
package com.gartalix.mirutoru;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;

/**
 * Each instance is bound to one device through Name. To address another device, either call
 * setName, which moves the files along, or build a new instance.
 */
public class SettingsInfo implements Serializable {

    /**
     * App-wide files shared by every device, read and written only by the static methods.
     */
    static String CHANNEL_FILE_NAME = "Channel.dat";
    static String CHANNEL_AMT_FILE_NAME = "ChannelAmt.dat";
    static String NAME_FILE_NAME = "Name.dat";
    static String AUTODETECTDISPLAY_FILE_NAME = "AutoDetectDisplay.dat";
    static String NAME_FILE_AUDIO = "_IsClickAudio.dat";
    /**
     * Same value as Context.MODE_PRIVATE. The files stay private to the app, and openFileOutput
     * truncates rather than appends, so each write replaces the stored value.
     */
    static int MODE_PRIVATE = 0;
    static String VIEW_FOCUS_FILE_NAME = "ViewFocus.dat";
    static String IS_CHANG_DATA_NAME = "ChangData.dat";
    static String UID_DATA_NAME = "UID.dat";
    static String NVR_UID_SELECT_NAME = "NVRUIDSelect.dat";
    static String NVR_MAC_ADDRESS ="NVRMACAddress.dat";

    /**
     * Legacy single-device file names. The getters ending in 0 read each of these files once and
     * then delete it.
     */
    String RtSP_FILE_NAME0="IsRtsp.dat";
    String IP_FILE_NAME0="IP.dat";
    String PORT_FILE_NAME0="Port.dat";
    String CMD_PORT_FILE_NAME0="CmdPort.dat";
    String ACCOUNT_FILE_NAME0="Account.dat";
    String PASSWORD_FILE_NAME0="Password.dat";
    String CHANNEL_SELECT_FILE_NMAE0="ChannelSelect.dat";
    String CHANNEL_SHOW_NAME0 = "ChannelShow.dat";

    /**
     * Device name embedded in every per-device file name. For example, "DVR0" gives
     * "Dev_DVR0_IP.dat".
     */
    String Name = "";
    String GCM = "PushCheck.dat";
    String MainStream = "MainStreamCheck.dat";

    /**
     * Integer device codes. setType stores them as decimal strings, so TYPE_DVR48 is kept as "1",
     * and a caller of getType must parse the string back into a number.
     */
    public static final class DeviceType {
        public static final int TYPE_DVR48 = 1;
        public static final int TYPE_DVR_VEHICLE = 2;
        public static final int TYPE_IPCAM_TI = 3;
        public static final int TYPE_NVR_TI = 4;
        public static final int TYPE_DX_DVR = 5;
        public static final int TYPE_PC200_TI = 6;
        public static final int TYPE_CLOUD = 7;
        public static final int TYPE_LEXCARD = 8;
        public static final int TYPE_NK100 = 9;
        public static final int TYPE_CCHDTV = 10;
        public static final int TYPE_WINNVR = 11;
        public static final int TYPE_1648 = 12;
        public static final int TYPE_DK_DVR = 13;
        public static final int TYPE_VACRON_4G = 14;
    }
    
    /**
     * Binds to the device recorded in Name.dat, creating that record and migrating legacy data on
     * the first run.
     */
    public SettingsInfo() {
    	// Null means Name.dat does not exist or could not be read, and the code treats this as a
    	// first run.
    	Name = getCurrDeviceName();  

    	if (Name == null) {
    		Name = "DVR0";  

			// Name is already "DVR0" at this point, so the migrated values land in the Dev_DVR0_
			// files.
			transferOutOfDateData();  
    		
    		// Writing Name.dat marks the first run as done, so later constructions find a name and
    		// skip this block.
    		setCurrDeviceName(Name);
    	}
    }	
    
    /**
     * Binds to an existing device's files without reading Name.dat or migrating anything; a null
     * name falls back to DVR0.
     */
    public SettingsInfo(String name) {
    	
    	Name = name;
    	  
    	if (Name == null)
			Name = "DVR0";
    } 
    
    // Moves settings from the old single-device files into the per-device files
    private void transferOutOfDateData() {
    	// A type of "1" (TYPE_DVR48) is written only when a legacy IP file existed. Each later
    	// field is copied independently, so a missing legacy file leaves the matching per-device
    	// file untouched.
    	String data = getIP0();  
    	if (data != null) {
    		setType(Integer.toString(DeviceType.TYPE_DVR48));  
    		setIP(data);
    	}
    	
    	data = getPort0();
    	if (data != null)  
    		setPort(data);  
    	
    	data = getCmdPort0();  
    	if (data != null)  
    		setCmdPort(data);  
    	
    	data = getUserAccount0();
    	if (data != null)   
    		setUserAccount(data);  
    	
    	data = getUserPassword0();  
    	if (data != null)   
    		setUserPassword(data);  
    
    }
    
    /**
     * Moves every per-device file from the current Name to the new one. For example, going from
     * "DVR0" to "Home" turns Dev_DVR0_IP.dat into Dev_Home_IP.dat. Missing files are skipped by
     * renameFile. This method does not write Name.dat, so making the renamed device current
     * requires a separate setCurrDeviceName call. Any per-device key added later needs its own
     * line here, or its file stays under the old name.
     */
    public boolean setName(String name) {
    	try {
    		renameFile("Dev_" + Name + "_Type.dat", "Dev_" + name + "_Type.dat");
    		renameFile("Dev_" + Name + "_IP.dat", "Dev_" + name + "_IP.dat");
    		renameFile("Dev_" + Name + "_Port.dat", "Dev_" + name + "_Port.dat");
    		renameFile("Dev_" + Name + "_CmdPort.dat", "Dev_" + name + "_CmdPort.dat");
    		renameFile("Dev_" + Name + "_Acc.dat", "Dev_" + name + "_Acc.dat");
    		renameFile("Dev_" + Name + "_Pwd.dat", "Dev_" + name + "_Pwd.dat");
    		renameFile("Dev_" + Name + "_VehicleID.dat", "Dev_" + name + "_VehicleID.dat");
    		renameFile("Dev_" + Name + "_ChannelSelect.dat", "Dev_" + name + "_ChannelSelect.dat");
    		renameFile("Dev_" + Name + "_ChannelShow.dat", "Dev_" + name + "_ChannelShow.dat");
    		renameFile("Dev_" + Name + "_IsClickVehicleID.dat", "Dev_" + name + "_IsClickVehicleID.dat");
    		renameFile("Dev_" + Name + "_DeviceID.dat", "Dev_" + name + "_DeviceID.dat");
    		renameFile("Dev_" + Name + "_PushCheck.dat", "Dev_" + name + "_PushCheck.dat");
    		renameFile("Dev_" + Name + "_IsClickAudio.dat", "Dev_" + name + "_IsClickAudio.dat");
    		renameFile("Dev_" + Name + "_ChannelShowWinNVR.dat", "Dev_" + name + "_ChannelShowWinNVR.dat");   
    		renameFile("Dev_" + Name + "_SelectDeviceChCountWinNVR.dat", "Dev_" + name + "_SelectDeviceChCountWinNVR.dat");
    		renameFile("Dev_" + Name + "_IsBaiduMap.dat", "Dev_" + name + "_IsBaiduMap.dat");
    		renameFile("Dev_" + Name + "_DXPushCheck.dat", "Dev_" + name + "_DXPushCheck.dat");
    		renameFile("Dev_" + Name + "_MainStreamCheck.dat", "Dev_" + name + "_MainStreamCheck.dat");
    		renameFile("Dev_" + Name + "_UID.dat", "Dev_" + name + "_UID.dat");
    		renameFile("Dev_" + Name + "_NVRUIDSelect.dat", "Dev_" + name + "_NVRUIDSelect.dat");
    		renameFile("Dev_" + Name + "_NVRMACAddress.dat", "Dev_" + name + "_NVRMACAddress.dat");
    		renameFile("Dev_" + Name + "_IsRtsp.dat", "Dev_" + name + "_IsRtsp.dat");
    		renameFile("Dev_" + Name + "_VehicleGKSelect.dat", "Dev_" + name + "_VehicleGKSelect.dat");
    		renameFile("Dev_" + Name + "_VehicleGKHttpPort.dat", "Dev_" + name + "_VehicleGKHttpPort.dat");
    		renameFile("Dev_" + Name + "_VehicleGKPBPort.dat", "Dev_" + name + "_VehicleGKPBPort.dat");
    		// Name changes only after all the rename calls, because each call above builds its
    		// source file name from the old Name.
    		Name = name;
			return true; 
    	}
    	catch (Exception e) {    
    		return false;
    	}
    	
    }
    
    /**
     * Like the other instance setters, this writes the string to a file keyed by the current Name
     * and replaces any previous content.
     */
    public boolean setSelectChannel(String channel) {    	
    	try {
    		WriteStringToFile("Dev_" + Name + "_ChannelSelect.dat", channel);
    		return true; 
    	}
    	catch (Exception e) {
    		return false;
    	}  
    }  
    
    public boolean setShowChannel(String channel) {    	
    	try {  
    		WriteStringToFile("Dev_" + Name + "_ChannelShow.dat", channel);
    		return true;
    	}
    	catch (Exception e) {
    		return false;
    	}
    }
    
    public boolean setShowChannelWinNVR(String channel) {    	
    	try {
    		WriteStringToFile("Dev_" + Name + "_ChannelShowWinNVR.dat", channel);
    		return true;
    	}
    	catch (Exception e) {    
    		return false;
    	}
    }
    
    public boolean setSelectDeviceChCountWinNVR(String count) {    	
    	try { 
    		WriteStringToFile("Dev_" + Name + "_SelectDeviceChCountWinNVR.dat", count);
    		return true;
    	}
    	catch (Exception e) {    
    		return false;
    	}  
    }  
    
    /**
     * Takes the decimal form of a DeviceType code, for example
     * Integer.toString(DeviceType.TYPE_DVR48).
     */
    public boolean setType(String type) {    	
    	try {
    		WriteStringToFile("Dev_" + Name + "_Type.dat", type);
    		return true;
    	}
    	catch (Exception e) {    
    		return false;
    	}
    }  
    
    public boolean setIP(String ip) {    	
    	try {
    		WriteStringToFile("Dev_" + Name + "_IP.dat", ip);
    		return true;
    	}
    	catch (Exception e) {    
    		return false;
    	}  
    }  
    
    public boolean setPort(String port) {    	
    	try {
    		WriteStringToFile("Dev_" + Name + "_Port.dat", port);
    		return true;
    	}
    	catch (Exception e) {    
    		return false;
    	}  
    }  
    
    public boolean setCmdPort(String port) {    	
    	try {
    		WriteStringToFile("Dev_" + Name + "_CmdPort.dat", port);
    		return true;
    	}
    	catch (Exception e) {    
    		return false;
    	}  
    }  
    
    public boolean setUserAccount(String acc) {    	
    	try {
    		WriteStringToFile("Dev_" + Name + "_Acc.dat", acc);
    		return true;
    	}
    	catch (Exception e) {    
    		return false;
    	}  
    }  
    
    public boolean setUserPassword(String pwd) {    	
    	try {
    		WriteStringToFile("Dev_" + Name + "_Pwd.dat", pwd);
    		return true;
    	}
    	catch (Exception e) {    
    		return false;
    	}  
    }  
    
    public boolean setVehicleID(String id) {
    	try {
    		WriteStringToFile("Dev_" + Name + "_VehicleID.dat", id);   
    		return true; 
    	}
    	catch (Exception e) {
    		return false;
    	}
    } 
    
    public boolean setDeviceID(String id) {
    	try {
    		WriteStringToFile("Dev_" + Name + "_DeviceID.dat", id);   
    		return true; 
    	}
    	catch (Exception e) {
    		return false;
    	}
    } 
    
    /**
     * Like the other instance getters, this returns the file's text. The result is null when the
     * file is absent, and "" when the file exists but is empty.
     */
    public String getUseBaiduMap() { 
    	return ReadStringFromFile("Dev_" + Name + "_IsBaiduMap.dat"); 
    } 
    
    public boolean setUseBaiduMap(String flag) {
    	try {
    		WriteStringToFile("Dev_" + Name + "_IsBaiduMap.dat", flag);    	
    		return true;
    	}
    	catch (Exception e) {
    		return false;
    	}
    } 
    
    public boolean setIsClickAudio(String isOnClick) {
    	try {
    		WriteStringToFile("Dev_" + Name + "_IsClickAudio.dat", isOnClick);    	
    		return true;
    	}
    	catch (Exception e) {
    		return false;
    	}
    } 
    
    public boolean setIsClickVehicleID(String isOnClick) {
    	try {
    		WriteStringToFile("Dev_" + Name + "_IsClickVehicleID.dat", isOnClick);    	
    		return true;
    	}
    	catch (Exception e) {
    		return false;
    	}
    } 
    
    public boolean setGcm(String chk) {
    	try {
    		WriteStringToFile("Dev_" + Name + "_PushCheck.dat", chk);    	
    		return true;
    	}
    	catch (Exception e) {
    		return false;
    	}
    } 
    
    public boolean setDXGcm(String chk) {  
        try {  
            WriteStringToFile("Dev_" + Name + "_DXPushCheck.dat", chk);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }
    
    public boolean setMainStream(String chk) {  
        try {  
            WriteStringToFile("Dev_" + Name + "_MainStreamCheck.dat", chk);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    } 
    
    /**
     * Records which device the no-argument constructor will bind to next time.
     */
    public static boolean setCurrDeviceName(String name) {
    	try {
    		WriteStringToFile(NAME_FILE_NAME, name);
			return true;
    	}
    	catch (Exception e) {	
    		return false; 
    	}  
    	
    }  
    
    public static boolean setChannel(String channel) {    	
    	try {
    		WriteStringToFile(CHANNEL_FILE_NAME, channel); 
    		return true;
    	}
    	catch (Exception e) {
    		return false;
    	}  
    }

    /**
     * Writes the given flag to ChangData.dat; getIsInitChangData reads it back.
     */
    public static boolean IsInitData(String data) {
    	try {
    		WriteStringToFile(IS_CHANG_DATA_NAME, data);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }
    
    public static boolean setViewFocus(String viewFocus) {    	
    	try {
    		WriteStringToFile(VIEW_FOCUS_FILE_NAME, viewFocus); 
    		return true;
    	}
    	catch (Exception e) {
    		return false;
    	}  
    }
    
    public static boolean setChannelAmt(String channelAmt) {    	
    	try {
    		WriteStringToFile(CHANNEL_AMT_FILE_NAME, channelAmt); 
    		return true;
    	}
    	catch (Exception e) { 
    		return false;
    	}
    }

    /**
     * Stores the flag as "1" for true or "0" for false.
     */
    public static boolean setIsAutoDetectDisplay(boolean bAutoDetectFlag) {
        try {
            String AutoDetectDisplay = "1";
            if(false == bAutoDetectFlag){
                AutoDetectDisplay = "0";
            }
            WriteStringToFile(AUTODETECTDISPLAY_FILE_NAME, AutoDetectDisplay);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }
    
    public String getName() { 
    	return Name; 
    }  

    public String getSelectChannel() { 
    	return ReadStringFromFile("Dev_" + Name + "_ChannelSelect.dat"); 
    } 
    
    public String getShowChannel() { 
    	return ReadStringFromFile("Dev_" + Name + "_ChannelShow.dat"); 
    }

    public String getShowChannelWinNVR() {  
    	return ReadStringFromFile("Dev_" + Name + "_ChannelShowWinNVR.dat"); 
    }
    
    public String getSelectDeviceChCountWinNVR() {  
    	return ReadStringFromFile("Dev_" + Name + "_SelectDeviceChCountWinNVR.dat"); 
    }  
    
    public String getType() {  
    	return ReadStringFromFile("Dev_" + Name + "_Type.dat"); 
    }
    
    public String getIP() { 
    	return ReadStringFromFile("Dev_" + Name + "_IP.dat"); 
    } 
    
    public String getPort() { 
    	return ReadStringFromFile("Dev_" + Name + "_Port.dat"); 
    } 
    
    public String getCmdPort() { 
    	return ReadStringFromFile("Dev_" + Name + "_CmdPort.dat"); 
    } 
    
    public String getUserAccount() { 
    	return ReadStringFromFile("Dev_" + Name + "_Acc.dat"); 
    } 
    
    public String getUserPassword() { 
    	return ReadStringFromFile("Dev_" + Name + "_Pwd.dat"); 
    } 
    
    public String getIsClickAudio() { 
    	return ReadStringFromFile("Dev_" + Name + "_IsClickAudio.dat"); 
    } 
    
    public String getGcm() { 
    	return ReadStringFromFile("Dev_" + Name + "_PushCheck.dat"); 
    } 
    
    public String getDXGcm() { 
        return ReadStringFromFile("Dev_" + Name + "_DXPushCheck.dat"); 
    }
    
    public String getMainStream() { 
        return ReadStringFromFile("Dev_" + Name + "_MainStreamCheck.dat"); 
    }

    public String getIsClickVehicleID() { 
    	return ReadStringFromFile("Dev_" + Name + "_IsClickVehicleID.dat"); 
    } 
    
    public String getVehicleID() { 
    	return ReadStringFromFile("Dev_" + Name + "_VehicleID.dat"); 
    }  
    
    public String getDeviceID() { 
    	return ReadStringFromFile("Dev_" + Name + "_DeviceID.dat"); 
    } 
     
    public static String getCurrDeviceName() { 
    	return ReadStringFromFile(NAME_FILE_NAME); 
    } 
    
    public static String getUserChannel() { 
    	return ReadStringFromFile(CHANNEL_FILE_NAME); 
    }  

    public static String getViewFocus() {
    	return ReadStringFromFile(VIEW_FOCUS_FILE_NAME);
    }

    public static String getIsInitChangData() {
        return ReadStringFromFile(IS_CHANG_DATA_NAME);
    }

    public static String getUserChannelAmt() {
    	return ReadStringFromFile(CHANNEL_AMT_FILE_NAME); 
    }   
    
    // Defaults to true unless "0" has been stored
    public static boolean getIsAutoDetectDisplay() { 
        // A missing or unreadable file gives null, and "0".equals(null) is false, so the method
        // falls through to true.
        String AutoDetectDisplaye = ReadStringFromFile(AUTODETECTDISPLAY_FILE_NAME);
        if("0".equals(AutoDetectDisplaye)){
            return false;
        }
        return true; 
    }  
    
    /**
     * Context-less writer used by every setter. It takes the application context from
     * VacronViewerActivity.mainActivity, and it prints and swallows every exception, including one
     * from a null mainActivity.
     */
    private static void WriteStringToFile(String fileName, String data) {
        try { 
        	Context context = VacronViewerActivity.mainActivity.getApplicationContext();
            FileOutputStream fOut = context.openFileOutput(fileName, MODE_PRIVATE); 
            OutputStreamWriter osw = new OutputStreamWriter(fOut); 
             
            // OutputStreamWriter uses the platform default charset, and the InputStreamReader in
            // both readers decodes with the same default.
            osw.write(data);
            osw.flush();
            osw.close(); 
            fOut.close();   
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public overload for callers that hold their own Context. Otherwise it behaves the same as
     * the private writer.
     */
    public static void WriteStringToFile(String fileName, String data, Context context) {
        try {
            FileOutputStream fOut = context.openFileOutput(fileName, MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);

            osw.write(data);
            osw.flush();
            osw.close();
            fOut.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public overload of the reader that takes a caller-supplied Context; it uses the same
     * algorithm as the private version.
     */
    public static String ReadStringFromFile(String fileName , Context context){
        String data = null; 
         
        try {   
            // A new char array is filled with zero chars, so after the first read any slot that
            // was not written stays zero.
            char []inputBuf = new char[50];
            int count = 0;
             
            File file = new File(context.getFilesDir(), fileName);
             
            if (file.exists()) {
                FileInputStream fIn = context.openFileInput(fileName);
                InputStreamReader isr = new InputStreamReader(fIn);
                 
                // Reads in chunks of 50 chars; the first chunk keeps only its non-null ones
                isr.read(inputBuf);
                // Counting non-zero chars gives the length of the first chunk. For "8080", the
                // first read fills 4 slots, the other 46 stay zero, and count becomes 4.
                for (int i = 0 ; i < inputBuf.length ; i++) {
                    if (inputBuf[i] != 0)
                        count = count + 1;
                }
                 
                StringBuilder sb = new StringBuilder(String.copyValueOf(inputBuf, 0, count));
                // The remaining chunks use read's return value instead, and the loop ends when
                // read returns -1 at end of stream. A 120-char value arrives as 50, 50 and then 20
                // chars when each read fills the buffer.
                while ((count = isr.read(inputBuf)) > 0)
                    sb.append(inputBuf, 0, count);
                // An existing empty file yields "" here, not null: the first read stores nothing,
                // count stays 0 and the loop exits at once.
                data = sb.toString();
                 
                isr.close();
                fIn.close();
                return data;
            }
        } 
        catch (Exception e) { 
            e.printStackTrace();
        }
         
        // Still null when the file does not exist or an exception interrupted reading.
        return data;
    }

    /**
     * Context-less reader behind every getter. It works like the public overload, but takes the
     * application context from VacronViewerActivity.mainActivity, so a null activity makes it
     * print the exception and return null.
     */
    private static String ReadStringFromFile(String fileName) { 
        String data = null; 
        
        try {
            Context context = VacronViewerActivity.mainActivity.getApplicationContext();
            
            char []inputBuf = new char[50];
            int count = 0;
            
            File file = new File(context.getFilesDir(), fileName);
            
            if (file.exists()) {
                FileInputStream fIn = context.openFileInput(fileName); 
                InputStreamReader isr = new InputStreamReader(fIn);
                
                // Reads in chunks of 50 chars; the first chunk keeps only its non-null ones
                isr.read(inputBuf);
                for (int i = 0 ; i < inputBuf.length ; i++) {
                    if (inputBuf[i] != 0)
                        count = count + 1;
                }
                
                StringBuilder sb = new StringBuilder(String.copyValueOf(inputBuf, 0, count));
                while ((count = isr.read(inputBuf)) > 0)
                    sb.append(inputBuf, 0, count);
                data = sb.toString();
                
                isr.close();
                fIn.close();
                return data;
            } 
        } 
        catch (Exception e) { 
            e.printStackTrace();
        } 
        
        return data;
    }  
    
    /**
     * Used only to remove a legacy file after it has been read. A missing file is skipped, and
     * exceptions are printed and swallowed.
     */
    private void deleteFile(String fileName) {
        try {   
            Context context = VacronViewerActivity.mainActivity.getApplicationContext();
         
            File file = new File(context.getFilesDir(), fileName); 
         
            if (file.exists()) {
                file.delete();
            }   
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    } 
    
    /**
     * Moves one file within the app's files directory. A missing source is skipped, so setName
     * works for devices that never stored some of their values.
     */
    private void renameFile(String fileName_from, String fileName_to) {  
        try {   
            Context context = VacronViewerActivity.mainActivity.getApplicationContext();
         
            File fileFrom = new File(context.getFilesDir(), fileName_from); 
            File fileTo = new File(context.getFilesDir(), fileName_to); 
         
            if (fileFrom.exists()) {
                fileFrom.renameTo(fileTo);
            }
        } 
        catch (Exception e) {
            e.printStackTrace(); 
        }
    }    
    
    /**
     * Read-once accessor for the legacy IP file. The file is deleted right after reading, so a
     * second call returns null.
     */
    public String getIP0() { 
        String data = ReadStringFromFile(IP_FILE_NAME0);
        deleteFile(IP_FILE_NAME0);     
        return data; 
    } 
    
    /**
     * Same read-then-delete pattern as getIP0, applied to the legacy port file.
     */
    public String getPort0() { 
        String data = ReadStringFromFile(PORT_FILE_NAME0);
        deleteFile(PORT_FILE_NAME0);   
        return data; 
    } 
    
    public String getCmdPort0() { 
        String data = ReadStringFromFile(CMD_PORT_FILE_NAME0);
        deleteFile(CMD_PORT_FILE_NAME0); 
        return data; 
    }  
    
    public String getUserAccount0() { 
        String data = ReadStringFromFile(ACCOUNT_FILE_NAME0);
        deleteFile(ACCOUNT_FILE_NAME0);    
        return data; 
    } 
    
    public String getUserPassword0() { 
        String data = ReadStringFromFile(PASSWORD_FILE_NAME0);
        deleteFile(PASSWORD_FILE_NAME0);   
        return data; 
    } 
    
    /**
     * Read-once accessor for the legacy channel selection file; after the first call the file is
     * gone and the result is null.
     */
    public String getChannelSelect() { 
        String data = ReadStringFromFile(CHANNEL_SELECT_FILE_NMAE0);
        deleteFile(CHANNEL_SELECT_FILE_NMAE0);    
        return data; 
    } 
    
    /**
     * Read-once accessor for the legacy channel display file, which is deleted after reading.
     */
    public String getChannelShow() { 
        String data = ReadStringFromFile(CHANNEL_SHOW_NAME0);
        deleteFile(CHANNEL_SHOW_NAME0);
        return data;
    }
    
    public String getUID() {
        return ReadStringFromFile("Dev_" + Name + "_UID.dat"); 
    }
    
    /**
     * Stored under the current Name; setName carries this file along with its UID rename.
     */
    public boolean setUID(String serialNum) {
        try {
            WriteStringToFile("Dev_" + Name + "_UID.dat", serialNum);
            return true;
        } 
        catch (Exception e) {
            return false;
        }
    }

    public String getNVRUIDSelect() {
        return ReadStringFromFile("Dev_" + Name + "_NVRUIDSelect.dat");

    }

    /**
     * Per-device value stored in Dev_<Name>_NVRUIDSelect.dat, which setName includes in its rename
     * list.
     */
    public boolean setNVRUIDSelect(String chk) {
        try {
            WriteStringToFile("Dev_" + Name + "_NVRUIDSelect.dat", chk);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    public String getNVRMACAddress() {
        return ReadStringFromFile("Dev_" + Name + "_NVRMACAddress.dat");

    }

    public boolean setNVRMACAddress(String chk) {
        try {
            WriteStringToFile("Dev_" + Name + "_NVRMACAddress.dat", chk);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Read-once accessor for the legacy RTSP flag; the getIsRtsp and setIsRtsp pair below handles
     * the per-device file instead.
     */
    public String getIsRtsp0() { 
        String data = ReadStringFromFile(RtSP_FILE_NAME0);
        deleteFile(RtSP_FILE_NAME0);   
        return data; 
    } 

    public String getIsRtsp() {
        return ReadStringFromFile("Dev_" + Name + "_IsRtsp.dat");

    }

    public boolean setIsRtsp(String isRtsp) {
        try {
            WriteStringToFile("Dev_" + Name + "_IsRtsp.dat", isRtsp);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * The three VehicleGK values below are per-device files, and each is in setName's rename list,
     * so renaming a device keeps them.
     */
    public String getVehicleGKSelect() {
        return ReadStringFromFile("Dev_" + Name + "_VehicleGKSelect.dat");

    }

    public boolean setVehicleGKSelect(String chk) {
        try {
            WriteStringToFile("Dev_" + Name + "_VehicleGKSelect.dat", chk);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    public String getVehicleGKHttpPort() {
        return ReadStringFromFile("Dev_" + Name + "_VehicleGKHttpPort.dat");

    }

    public boolean setVehicleGKHttpPort(String chk) {
        try {
            WriteStringToFile("Dev_" + Name + "_VehicleGKHttpPort.dat", chk);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    public String getVehicleGKPBPort() {
        return ReadStringFromFile("Dev_" + Name + "_VehicleGKPBPort.dat");

    }

    /**
     * Writes the per-device VehicleGK PB port. Like every setter, it replaces the file's previous
     * content instead of appending to it.
     */
    public boolean setVehicleGKPBPort(String chk) {
        try {
            WriteStringToFile("Dev_" + Name + "_VehicleGKPBPort.dat", chk);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }
}
