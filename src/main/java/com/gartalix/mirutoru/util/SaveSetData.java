/*
 * Holds one view slot's settings in fields and writes them to a SharedPreferences file for each
 * slot, numbered 1 to 36. The settings are a name, an image index, a shown channel, a vehicle, a
 * device and a channel count. The image field doubles as the slot number: saveFile writes to the
 * file of the current image value, and getFile(n) loads slot n into the fields. Callers set fields
 * before saveFile and read them after getFile, checking getFileName to see whether that slot held
 * data. removeFile clears slots either by their stored name or from an index upward.
 */
package com.gartalix.mirutoru.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SaveSetData {
	private static final String PREF_FILENAME = "showImageData";
	private static final String NAME_MSG = "Name_Msg";
	/**
	 * These key strings already exist in saved preference files, so changing any of them would
	 * hide values stored earlier.
	 */
	private static final String IMAGE_MSG = "Nmage_Msg";
	private static final String SHOWCHANNEL_MSG = "ShowChannel_Msg";
	private static final String VEHICLE_MSG = "Vehicle_Msg";
	private static final String DEVICE_MSG = "device_Msg";
	private static String DEVICE_WINNVR_CH_COUNT_MSG = "devicecount_winnvr_Msg";
	private String name = "";
	/**
	 * Defaults until a setter or getFile changes them; when a loaded file lacks this key, getFile
	 * sets 0 rather than -1.
	 */
	private int showChannel = -1;
	private int image = 0;
	private String vehicle = "";
	private String device = "";
	private int chCountWinNVR = -1;
	/**
	 * Static, so it is shared by every instance: getFileName reflects the last saveFile or getFile
	 * call on any instance.
	 */
	private static String fileName;
	private Context context;

	/**
	 * Slot numbers accepted by getSaveFileName and swept by both removeFile methods.
	 */
	private static final int IMAGESHOW1 = 1;
	private static final int IMAGESHOW2 = 2;
	private static final int IMAGESHOW3 = 3;
	private static final int IMAGESHOW4 = 4;
	private static final int IMAGESHOW5 = 5;
	private static final int IMAGESHOW6 = 6;
	private static final int IMAGESHOW7 = 7;
	private static final int IMAGESHOW8 = 8;
	private static final int IMAGESHOW9 = 9;
	private static final int IMAGESHOW10 = 10;
	private static final int IMAGESHOW11 = 11;
	private static final int IMAGESHOW12 = 12;
	private static final int IMAGESHOW13 = 13;
	private static final int IMAGESHOW14 = 14;
	private static final int IMAGESHOW15 = 15;
	private static final int IMAGESHOW16 = 16;
	private static final int IMAGESHOW17 = 17;
	private static final int IMAGESHOW18 = 18;
	private static final int IMAGESHOW19 = 19;
	private static final int IMAGESHOW20 = 20;
	private static final int IMAGESHOW21 = 21;
	private static final int IMAGESHOW22 = 22;
	private static final int IMAGESHOW23 = 23;
	private static final int IMAGESHOW24 = 24;
	private static final int IMAGESHOW25 = 25;
	private static final int IMAGESHOW26 = 26;
	private static final int IMAGESHOW27 = 27;
	private static final int IMAGESHOW28 = 28;
	private static final int IMAGESHOW29 = 29;
	private static final int IMAGESHOW30 = 30;
	private static final int IMAGESHOW31 = 31;
	private static final int IMAGESHOW32 = 32;
	private static final int IMAGESHOW33 = 33;
	private static final int IMAGESHOW34 = 34;
	private static final int IMAGESHOW35 = 35;
	private static final int IMAGESHOW36 = 36;

	public SaveSetData(Context context) 
	{
		this.context = context;
	}

	/**
	 * Maps 1 to 36 onto PREF_FILENAME plus the number, e.g. 7 gives "showImageData7". Any other
	 * value, including 0, falls through the switch and leaves the initial "" literal.
	 */
	private String getSaveFileName(int imageViewIndex) 
	{
		String _fileName = "";
		switch (imageViewIndex) 
		{
			case IMAGESHOW1:
				_fileName = PREF_FILENAME + "1";
				break;
			case IMAGESHOW2:
				_fileName = PREF_FILENAME + "2";
				break;
			case IMAGESHOW3:
				_fileName = PREF_FILENAME + "3";
				break;
			case IMAGESHOW4:
				_fileName = PREF_FILENAME + "4";
				break;
			case IMAGESHOW5:
				_fileName = PREF_FILENAME + "5";
				break;
			case IMAGESHOW6:
				_fileName = PREF_FILENAME + "6";
				break;
			case IMAGESHOW7:
				_fileName = PREF_FILENAME + "7";
				break;
			case IMAGESHOW8:
				_fileName = PREF_FILENAME + "8";
				break;
			case IMAGESHOW9:
				_fileName = PREF_FILENAME + "9";
				break;
			case IMAGESHOW10:
				_fileName = PREF_FILENAME + "10";
				break;
			case IMAGESHOW11:
				_fileName = PREF_FILENAME + "11";
				break;
			case IMAGESHOW12:
				_fileName = PREF_FILENAME + "12";
				break;
			case IMAGESHOW13:
				_fileName = PREF_FILENAME + "13";
				break;
			case IMAGESHOW14:
				_fileName = PREF_FILENAME + "14";
				break;
			case IMAGESHOW15:
				_fileName = PREF_FILENAME + "15";
				break;
			case IMAGESHOW16:
				_fileName = PREF_FILENAME + "16";
				break;
			case IMAGESHOW17:
				_fileName = PREF_FILENAME + "17";
				break;
			case IMAGESHOW18:
				_fileName = PREF_FILENAME + "18";
				break;
			case IMAGESHOW19:
				_fileName = PREF_FILENAME + "19";
				break;
			case IMAGESHOW20:
				_fileName = PREF_FILENAME + "20";
				break;
			case IMAGESHOW21:
				_fileName = PREF_FILENAME + "21";
				break;
			case IMAGESHOW22:
				_fileName = PREF_FILENAME + "22";
				break;
			case IMAGESHOW23:
				_fileName = PREF_FILENAME + "23";
				break;
			case IMAGESHOW24:
				_fileName = PREF_FILENAME + "24";
				break;
			case IMAGESHOW25:
				_fileName = PREF_FILENAME + "25";
				break;
			case IMAGESHOW26:
				_fileName = PREF_FILENAME + "26";
				break;
			case IMAGESHOW27:
				_fileName = PREF_FILENAME + "27";
				break;
			case IMAGESHOW28:
				_fileName = PREF_FILENAME + "28";
				break;
			case IMAGESHOW29:
				_fileName = PREF_FILENAME + "29";
				break;
			case IMAGESHOW30:
				_fileName = PREF_FILENAME + "30";
				break;
			case IMAGESHOW31:
				_fileName = PREF_FILENAME + "31";
				break;
			case IMAGESHOW32:
				_fileName = PREF_FILENAME + "32";
				break;
			case IMAGESHOW33:
				_fileName = PREF_FILENAME + "33";
				break;
			case IMAGESHOW34:
				_fileName = PREF_FILENAME + "34";
				break;
			case IMAGESHOW35:
				_fileName = PREF_FILENAME + "35";
				break;
			case IMAGESHOW36:
				_fileName = PREF_FILENAME + "36";
				break;
			}
		return _fileName;
	}

	public void saveFile() {
		fileName = "";
		fileName = getSaveFileName(image);
		// image starts at 0, which has no file, so nothing is written until setImageMsg gives a
		// value from 1 to 36.
		if (fileName != "") {
			SharedPreferences setting = context.getSharedPreferences(fileName,
					0);
			// All six values go into one editor and are committed together, so a reader never sees
			// half of a save.
			setting.edit().putString(NAME_MSG, name).putInt(IMAGE_MSG, image)
					.putInt(SHOWCHANNEL_MSG, showChannel)
					.putString(VEHICLE_MSG, vehicle).putString(DEVICE_MSG, device)
					.putInt(DEVICE_WINNVR_CH_COUNT_MSG, chCountWinNVR)
					.commit();
		}
	}

	public void getFile(int _imageViewId) {
		fileName = "";
		fileName = getSaveFileName(_imageViewId);

		SharedPreferences setting = context.getSharedPreferences(fileName, 0);

		// Loads only if one of these five keys exists; a file holding only the channel-count key
		// counts as empty. Keys missing from a loaded file get their defaults, 0 for the channel
		// and the count.
		if (setting.contains(NAME_MSG) || setting.contains(IMAGE_MSG)
				|| setting.contains(SHOWCHANNEL_MSG)
				|| setting.contains(VEHICLE_MSG) || setting.contains(DEVICE_MSG)) 
		{
			name = setting.getString(NAME_MSG, "");
			image = setting.getInt(IMAGE_MSG, 0);
			showChannel = setting.getInt(SHOWCHANNEL_MSG, 0);
			vehicle = setting.getString(VEHICLE_MSG, "");
			device = setting.getString(DEVICE_MSG, "");
			chCountWinNVR = setting.getInt(DEVICE_WINNVR_CH_COUNT_MSG, 0);
		} 
		else
		{
			// Marks the slot as empty so getFileName returns false; the fields keep their earlier
			// values and are not reset.
			fileName = "";
		}
	}

	public boolean removeFile(String _fileName) 
	{
		boolean result = false;
		try 
		{
			// Checks all 36 slots and clears every slot whose stored name matches, so duplicate
			// names are all removed. The result is true even when nothing matched. A null argument
			// throws at the first slot that has a name, and the catch turns that into false.
			for (int i = IMAGESHOW1; i <= IMAGESHOW36; i++) 
			{
				SharedPreferences setting = context.getSharedPreferences(
						getSaveFileName(i), 0);
				if (setting.contains(NAME_MSG)) 
				{
					// This local variable hides the field, so the instance's own name is not
					// touched.
					String name = setting.getString(NAME_MSG, "");
					if (_fileName.equals(name)) 
					{
						setting.edit().clear().commit();
					}
				}
			}
			result = true;
		} 
		catch (Exception e)
		{
			Log.i("SaveSetData", "removeFile Error");
		}
		return result;
	}

	public boolean removeFile(int beginIndex) 
	{
		boolean result = false;
		try 
		{
			// Clears every slot from beginIndex to 36, e.g. removeFile(5) empties slots 5 to 36; a
			// beginIndex above 36 clears nothing and still returns true.
			for (int i = beginIndex; i <= IMAGESHOW36; i++) 
			{
				SharedPreferences setting = context.getSharedPreferences(
						getSaveFileName(i), 0);
				setting.edit().clear().commit();
			}
			result = true;
		} 
		catch (Exception e)
		{
			Log.i("SaveSetData", "removeFile Error");
		}
		return result;
	}

	public boolean getFileName()
	{
		// True when the last saveFile or getFile, on any instance, found a slot file; after a
		// getFile it also means that the file held data.
		return (fileName != "");
	}

	public void setNameMsg(String nameMsg) 
	{
		name = nameMsg;
	}

	public void setImageMsg(int imageMsg) 
	{
		image = imageMsg;
	}

	public void setVehicle(String vehicle) 
	{
		this.vehicle = vehicle;
	}

	public void setShowChannel(int showChannelMsg) 
	{
		showChannel = showChannelMsg;
	}
	
	public void setDevice(String device) 
	{
		this.device = device;
	}

	public void setChCountWinNVR(int count)
	{
		chCountWinNVR = count;
	}
	
	public String getNameMsg() 
	{
		return name;
	}

	public int getImageMsg() 
	{
		return image;
	}

	public String getVehicle() 
	{
		return vehicle;
	}

	public int getShowChannel() 
	{
		return showChannel;
	}
	
	public String getDevice() 
	{
		return device;
	}

	public int getChCountWinNVR()
	{
		return chCountWinNVR;
	}
}
