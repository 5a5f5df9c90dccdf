package com.gartalix.mirutoru;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.TextView;
import com.gartalix.mirutoru.util.SaveSetData;

/**
 * Live viewer that maps saved device slots onto a 1x1, 4, 9 or 16 view grid selected by
 * m_strChannelType.
 */
public class VacronViewerLive extends Activity implements
		Orientation.IRequestedOrientation {

	SaveSetData saveSetData;

	SettingsInfo settingsInfo, settingsInfoSpinner, settingsInfo1,
			settingsInfo2, settingsInfo3, settingsInfo4, settingsInfo5,
			settingsInfo6, settingsInfo7, settingsInfo8, settingsInfo9,
			settingsInfo10, settingsInfo11, settingsInfo12, settingsInfo13,
			settingsInfo14, settingsInfo15, settingsInfo16, settingsInfo17,
			settingsInfo18, settingsInfo19, settingsInfo20, settingsInfo21,
			settingsInfo22, settingsInfo23, settingsInfo24, settingsInfo25,
			settingsInfo26, settingsInfo27, settingsInfo28, settingsInfo29,
			settingsInfo30, settingsInfo31, settingsInfo32, settingsInfo33,
			settingsInfo34, settingsInfo35, settingsInfo36,
			settingsInfoGPS;

	boolean bIsClickPlayBtn = false;

	/**
	 * Static, so the index is shared by every instance of this activity, not kept per screen.
	 */
	static int currImageViewIdx = 1;

	ImageButton buttonplaystop;

	private int chennelId = -1;

	boolean isReseumetShowBtn, channelSpinner = false;

	TextView textViewHost;
	/**
	 * Every comparison in initShowView parses this string with Integer.valueOf, so it must always
	 * hold a decimal integer.
	 */
	String m_strChannelType="99"; // 設定預設值 以防報錯
	String m_strDeviceId = "";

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

}
