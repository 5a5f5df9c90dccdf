/*
 * Process-wide static holder for a list of string-array maps, a flag and a string array; the
 * values are shared by all callers until initData resets all three.
 */
package com.gartalix.mirutoru.util;

import java.util.List;
import java.util.Map;

public class WinNVR_Data {
    static List<Map<String, String[]>> ID_List = null;
    static boolean isAdd_ALLDevicesWinNVR = false;   // 是否已增加『所有帳號下的裝置』
    static String[] sGetVehicleIDArray = null;
    
    public static void setID_List(List<Map<String, String[]>> setList){
    	// The previous list is cleared in place before it is replaced, so any code still holding
    	// that list sees it empty.
    	if(ID_List != null){
    		ID_List.clear();
    	}
    	ID_List = setList;
    }
    
    public static List<Map<String, String[]>> getID_List(){
    	return ID_List;
    }
    
    public static void addALLDevice_winnvr(boolean isSet) {
        isAdd_ALLDevicesWinNVR = isSet;
    }
    
    public static boolean isaddALLDevice_winnvr(){
        return isAdd_ALLDevicesWinNVR;
    }
    
    public static void setVehicleIDArray(String[] setID){
    	sGetVehicleIDArray = setID;
    }
    
    public static String[] GetVehicleIDArray(){
    	return sGetVehicleIDArray;
    }
    
    public static void initData(){
    	isAdd_ALLDevicesWinNVR = false;
    	ID_List = null;
    	sGetVehicleIDArray = null;
    }
    
}
