package com.gartalix.mirutoru;
import android.app.Activity;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import java.util.List;

/**
 * An activity holding the channel spinner and the per-channel settings. m_strChannelType selects
 * either a single channel (below 41) or one of the layouts 41–49, 92–94, 99 or 160.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {

	/**
	 * The channel type is kept as a numeric string and parsed at each use. prevMultiChannelType is
	 * initialised from it, so this field must stay declared and assigned before that one. It
	 * therefore starts at 99.
	 */
	String m_strChannelType = "99";
	/**
	 * This is the number of labels initSpinnerSelection1 builds. With the default of 36, the
	 * highest index any offset can reach, 35, is still a valid position.
	 */
	int m_channelAmt = 36;

	// 有多畫面時，初始通道選單變換 Start ---------------------------------------
	int prevMultiChannelType = Integer.valueOf(m_strChannelType);

	// 有多畫面時，初始通道選單變換 End ---------------------------------------
	boolean isOnCreate;

	/**
	 * This field is used only for types below 41, with the type itself passed as the channel
	 * number.
	 */
	SettingsInfo settingsInfoGPS;
	/**
	 * settingsInfoN belongs to channel N. playGPS always passes N together with it, and a null
	 * field means that channel is skipped.
	 */
	SettingsInfo settingsInfo1;
	SettingsInfo settingsInfo2;
	SettingsInfo settingsInfo3;
	SettingsInfo settingsInfo4;
	SettingsInfo settingsInfo5;
	SettingsInfo settingsInfo6;
	SettingsInfo settingsInfo7;
	SettingsInfo settingsInfo8;
	SettingsInfo settingsInfo9;
	SettingsInfo settingsInfo10;
	SettingsInfo settingsInfo11;
	SettingsInfo settingsInfo12;
	SettingsInfo settingsInfo13;
	SettingsInfo settingsInfo14;
	SettingsInfo settingsInfo15;
	SettingsInfo settingsInfo16;
	SettingsInfo settingsInfo17;
	SettingsInfo settingsInfo18;
	SettingsInfo settingsInfo19;
	SettingsInfo settingsInfo20;
	SettingsInfo settingsInfo21;
	SettingsInfo settingsInfo22;
	SettingsInfo settingsInfo23;
	SettingsInfo settingsInfo24;
	SettingsInfo settingsInfo25;
	SettingsInfo settingsInfo26;
	SettingsInfo settingsInfo27;
	SettingsInfo settingsInfo28;
	SettingsInfo settingsInfo29;
	SettingsInfo settingsInfo30;
	SettingsInfo settingsInfo31;
	SettingsInfo settingsInfo32;
	SettingsInfo settingsInfo33;
	SettingsInfo settingsInfo34;
	SettingsInfo settingsInfo35;
	SettingsInfo settingsInfo36;

	/**
	 * Rebuilds the list with m_channelAmt labels and selects the label matching the current type.
	 * prevMultiChannelType must still hold the layout being left when this runs, because the
	 * offsets below read it.
	 */
	void initSpinnerSelection1() {

		// The list, adapter and spinner are view state, so the work is posted to the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// A count of zero or less leaves the list, adapter and current selection
				// untouched.
				if (m_channelAmt > 0) {
					mChannelList.clear();

					Integer intValue = 1;
					for (intValue = 1; intValue <= m_channelAmt; intValue++) {
						mChannelList.add(getResources().getString(
								R.string.window)
								+ " "
								+ intValue.toString());
					}

					updateAdapter(mAdapterChannel, mChannelList);

					int index = 0;
					int _iChannelType = Integer.valueOf(m_strChannelType);

					// A type outside 1–36, such as a layout number, starts at index 0 before any
					// offset. This range is fixed and does not follow m_channelAmt.
					if ((_iChannelType >= 1) && (_iChannelType <= 36)) {
						index = _iChannelType - 1;
					}

					// After creation, the selected type is read as a cell on the layout being
					// left, prevMultiChannelType, and shifted to the zero-based index of the
					// channel shown in that cell. These offsets must stay in step with the
					// cell-to-channel table in playGPS. Example: previous 43, cell 2 gives 1 + 8 =
					// 9, the tenth label, and playGPS plays channel 10 for cell 2 under 43. Types
					// with no case here, 160 among them, keep type − 1, since 160 shows channel N
					// in cell N.
					if (!isOnCreate) {

						// 依前一個多畫面類別修正選項位置
						switch (prevMultiChannelType) {

						// Types 41 to 49 show four consecutive channels, starting at 4 × (type −
						// 41) + 1, in cells 1, 2, 5 and 6. Cells 1 and 2 shift by 4 × (type − 41)
						// and cells 5 and 6 by two less. Example: 45, cell 6 gives 5 + 14 = 19,
						// the label for channel 20. For 41, cells 1 and 2 need no shift.
						case 41:
							if ((_iChannelType == 5) || (_iChannelType == 6)) {
								index = index - 2; // 構圖後，index-2
							}
							break;
						case 42:
							if ((_iChannelType == 5) || (_iChannelType == 6)) {
								index = index + 2; // 構圖後，index+2
							} else if ((_iChannelType == 1)
									|| (_iChannelType == 2)) {
								index = index + 4; // 構圖後，index+4
							}
							break;
						case 43:
							if ((_iChannelType == 5) || (_iChannelType == 6)) {
								index = index + 6; // 構圖後，index+6
							} else if ((_iChannelType == 1)
									|| (_iChannelType == 2)) {
								index = index + 8; // 構圖後，index+8
							}
							break;
						case 44:
							if ((_iChannelType == 5) || (_iChannelType == 6)) {
								index = index + 10; // 構圖後，index+10
							} else if ((_iChannelType == 1)
									|| (_iChannelType == 2)) {
								index = index + 12; // 構圖後，index+12
							}
							break;
						case 45:
							if ((_iChannelType == 5) || (_iChannelType == 6)) {
								index = index + 14; // 構圖後，index+14
							} else if ((_iChannelType == 1)
									|| (_iChannelType == 2)) {
								index = index + 16; // 構圖後，index+16
							}
							break;
						case 46:
							if ((_iChannelType == 5) || (_iChannelType == 6)) {
								index = index + 18; // 構圖後，index+18
							} else if ((_iChannelType == 1)
									|| (_iChannelType == 2)) {
								index = index + 20; // 構圖後，index+20
							}
							break;
						case 47:
							if ((_iChannelType == 5) || (_iChannelType == 6)) {
								index = index + 22; // 構圖後，index+22
							} else if ((_iChannelType == 1)
									|| (_iChannelType == 2)) {
								index = index + 24; // 構圖後，index+24
							}
							break;
						case 48:
							if ((_iChannelType == 5) || (_iChannelType == 6)) {
								index = index + 26; // 構圖後，index+26
							} else if ((_iChannelType == 1)
									|| (_iChannelType == 2)) {
								index = index + 28; // 構圖後，index+28
							}
							break;
						case 49:
							if ((_iChannelType == 5) || (_iChannelType == 6)) {
								index = index + 30; // 構圖後，index+30
							} else if ((_iChannelType == 1)
									|| (_iChannelType == 2)) {
								index = index + 32; // 構圖後，index+32
							}
							break;
						// Types 92 to 94 show nine channels starting at 9 × (type − 91) + 1, in
						// cells 1–3, 5–7 and 9–11. Each later row shifts by one less because the
						// skipped cells 4 and 8 already count toward the index. Example: 92, cell
						// 5 gives 4 + 8 = 12, the label for channel 13.
						case 92:
							if ((_iChannelType == 1)
									|| (_iChannelType == 2)
									|| (_iChannelType == 3)) {
								index = index + 9; // 構圖後，index+9
							} else if ((_iChannelType == 5)
									|| (_iChannelType == 6)
									|| (_iChannelType == 7)) {
								index = index + 8; // 構圖後，index+8
							} else if ((_iChannelType == 9)
									|| (_iChannelType == 10)
									|| (_iChannelType == 11)) {
								index = index + 7; // 構圖後，index+7
							}
							break;
						case 93:
							if ((_iChannelType == 1)
									|| (_iChannelType == 2)
									|| (_iChannelType == 3)) {
								index = index + 18; // 構圖後，index+18
							} else if ((_iChannelType == 5)
									|| (_iChannelType == 6)
									|| (_iChannelType == 7)) {
								index = index + 17; // 構圖後，index+17
							} else if ((_iChannelType == 9)
									|| (_iChannelType == 10)
									|| (_iChannelType == 11)) {
								index = index + 16; // 構圖後，index+16
							}
							break;
						case 94:
							if ((_iChannelType == 1)
									|| (_iChannelType == 2)
									|| (_iChannelType == 3)) {
								index = index + 27; // 構圖後，index+27
							} else if ((_iChannelType == 5)
									|| (_iChannelType == 6)
									|| (_iChannelType == 7)) {
								index = index + 26; // 構圖後，index+26
							} else if ((_iChannelType == 9)
									|| (_iChannelType == 10)
									|| (_iChannelType == 11)) {
								index = index + 25; // 構圖後，index+25
							}
							break;
						// Type 99 shows channels 1–9 in the same nine cells, so the first row
						// needs no shift. Example: cell 10 gives 9 − 2 = 7, the label for channel
						// 8.
						case 99:
							if ((_iChannelType == 5) || (_iChannelType == 6)
									|| (_iChannelType == 7)) {
								index = index - 1; // 構圖後，index-1
							} else if ((_iChannelType == 9)
									|| (_iChannelType == 10)
									|| (_iChannelType == 11)) {
								index = index - 2; // 構圖後，index-2
							}
							break;
						}
					}

					Log.i("按下1btn 或 初始下拉選單", "resetChannels");

					// 選項未變動時不會觸發選取事件，需手動重設
					if (spinnerChannel.getSelectedItemPosition() == index) {
						resetChannels(true);
					}
					// A changed position fires the spinner's selection listener. An unchanged
					// position was handled by the manual reset just above, so the reset has to
					// come first.
					spinnerChannel.setSelection(index, true);
				}
			}
		});

	}

	/**
	 * This list is final and is refilled in place by initSpinnerSelection1 rather than reassigned.
	 */
	private final List<String> mChannelList;
	private ArrayAdapter<String> mAdapterChannel;
	Spinner spinnerChannel;

	private void playGPS(int _currImageViewIdx) {

		// Types below 41 are single channels: the number itself is the channel, played through
		// settingsInfoGPS. From 41 up, _currImageViewIdx is a cell, and each layout maps its cells
		// to channel numbers. A cell the layout does not use matches no case and plays nothing. A
		// null settings field also plays nothing.
		if (Integer.valueOf(m_strChannelType) >= 41) {

			switch (_currImageViewIdx) {
			// -----------------------------------------------------------------
			case 1:
				switch (Integer.valueOf(m_strChannelType)) {
				case 41:
					if (settingsInfo1 != null) {
						playGetGPS(settingsInfo1, 1);
					}
					break;
				case 42:
					if (settingsInfo5 != null) {
						playGetGPS(settingsInfo5, 5);
					}
					break;
				case 43:
					if (settingsInfo9 != null) {
						playGetGPS(settingsInfo9, 9);
					}
					break;
				case 44:
					if (settingsInfo13 != null) {
						playGetGPS(settingsInfo13, 13);
					}
					break;
				case 45:
					if (settingsInfo17 != null) {
						playGetGPS(settingsInfo17, 17);
					}
					break;
				case 46:
					if (settingsInfo21 != null) {
						playGetGPS(settingsInfo21, 21);
					}
					break;
				case 47:
					if (settingsInfo25 != null) {
						playGetGPS(settingsInfo25, 25);
					}
					break;
				case 48:
					if (settingsInfo29 != null) {
						playGetGPS(settingsInfo29, 29);
					}
					break;
				case 49:
					if (settingsInfo33 != null) {
						playGetGPS(settingsInfo33, 33);
					}
					break;
				case 92:
					if (settingsInfo10 != null) {
						playGetGPS(settingsInfo10, 10);
					}
					break;
				case 93:
					if (settingsInfo19 != null) {
						playGetGPS(settingsInfo19, 19);
					}
					break;
				case 94:
					if (settingsInfo28 != null) {
						playGetGPS(settingsInfo28, 28);
					}
					break;
				case 99:
				// 99 and 160 agree for cells 1–3. From cell 5 on they differ, because 99 fills
				// cells 1–3, 5–7 and 9–11 with channels 1–9, while 160 shows channel N in cell N.
				case 160:
					if (settingsInfo1 != null) {
						playGetGPS(settingsInfo1, 1);
					}
					break;
				}
				break;
			// -----------------------------------------------------------------
			case 2:
				switch (Integer.valueOf(m_strChannelType)) {
				case 41:
					if (settingsInfo2 != null) {
						playGetGPS(settingsInfo2, 2);
					}
					break;
				case 42:
					if (settingsInfo6 != null) {
						playGetGPS(settingsInfo6, 6);
					}
					break;
				case 43:
					if (settingsInfo10 != null) {
						playGetGPS(settingsInfo10, 10);
					}
					break;
				case 44:
					if (settingsInfo14 != null) {
						playGetGPS(settingsInfo14, 14);
					}
					break;
				case 45:
					if (settingsInfo18 != null) {
						playGetGPS(settingsInfo18, 18);
					}
					break;
				case 46:
					if (settingsInfo22 != null) {
						playGetGPS(settingsInfo22, 22);
					}
					break;
				case 47:
					if (settingsInfo26 != null) {
						playGetGPS(settingsInfo26, 26);
					}
					break;
				case 48:
					if (settingsInfo30 != null) {
						playGetGPS(settingsInfo30, 30);
					}
					break;
				case 49:
					if (settingsInfo34 != null) {
						playGetGPS(settingsInfo34, 34);
					}
					break;
				case 92:
					if (settingsInfo11 != null) {
						playGetGPS(settingsInfo11, 11);
					}
					break;
				case 93:
					if (settingsInfo20 != null) {
						playGetGPS(settingsInfo20, 20);
					}
					break;
				case 94:
					if (settingsInfo29 != null) {
						playGetGPS(settingsInfo29, 29);
					}
					break;
				case 99:
				case 160:
					if (settingsInfo2 != null) {
						playGetGPS(settingsInfo2, 2);
					}
					break;
				}
				break;
			// -----------------------------------------------------------------
			case 3:
				switch (Integer.valueOf(m_strChannelType)) {
				case 92:
					if (settingsInfo12 != null) {
						playGetGPS(settingsInfo12, 12);
					}
					break;
				case 93:
					if (settingsInfo21 != null) {
						playGetGPS(settingsInfo21, 21);
					}
					break;
				case 94:
					if (settingsInfo30 != null) {
						playGetGPS(settingsInfo30, 30);
					}
					break;
				case 99:
				case 160:
					if (settingsInfo3 != null) {
						playGetGPS(settingsInfo3, 3);
					}
					break;
				}
				break;
			// -----------------------------------------------------------------
			case 4:
				// Among types from 41 up, only 160 uses cell 4. The same holds for cells 8 and
				// 12–16 below.
				if (Integer.valueOf(m_strChannelType) != 160
						&& Integer.valueOf(m_strChannelType) != 4) {
					break;
				} else {
					if (settingsInfo4 != null) {
						playGetGPS(settingsInfo4, 4);
					}
				}
				break;
			// -----------------------------------------------------------------
			case 5:
				switch (Integer.valueOf(m_strChannelType)) {
				case 41:
					if (settingsInfo3 != null) {
						playGetGPS(settingsInfo3, 3);
					}
					break;
				case 42:
					if (settingsInfo7 != null) {
						playGetGPS(settingsInfo7, 7);
					}
					break;
				case 43:
					if (settingsInfo11 != null) {
						playGetGPS(settingsInfo11, 11);
					}
					break;
				case 44:
					if (settingsInfo15 != null) {
						playGetGPS(settingsInfo15, 15);
					}
					break;
				case 45:
					if (settingsInfo19 != null) {
						playGetGPS(settingsInfo19, 19);
					}
					break;
				case 46:
					if (settingsInfo23 != null) {
						playGetGPS(settingsInfo23, 23);
					}
					break;
				case 47:
					if (settingsInfo27 != null) {
						playGetGPS(settingsInfo27, 27);
					}
					break;
				case 48:
					if (settingsInfo31 != null) {
						playGetGPS(settingsInfo31, 31);
					}
					break;
				case 49:
					if (settingsInfo35 != null) {
						playGetGPS(settingsInfo35, 35);
					}
					break;
				case 92:
					if (settingsInfo13 != null) {
						playGetGPS(settingsInfo13, 13);
					}
					break;
				case 93:
					if (settingsInfo22 != null) {
						playGetGPS(settingsInfo22, 22);
					}
					break;
				case 94:
					if (settingsInfo31 != null) {
						playGetGPS(settingsInfo31, 31);
					}
					break;
				case 99:
					if (settingsInfo4 != null) {
						playGetGPS(settingsInfo4, 4);
					}
					break;
				case 160:
					if (settingsInfo5 != null) {
						playGetGPS(settingsInfo5, 5);
					}
					break;
				}
				break;
			// -----------------------------------------------------------------
			case 6:
				switch (Integer.valueOf(m_strChannelType)) {
				case 41:
					if (settingsInfo4 != null) {
						playGetGPS(settingsInfo4, 4);
					}
					break;
				case 42:
					if (settingsInfo8 != null) {
						playGetGPS(settingsInfo8, 8);
					}
					break;
				case 43:
					if (settingsInfo12 != null) {
						playGetGPS(settingsInfo12, 12);
					}
					break;
				case 44:
					if (settingsInfo16 != null) {
						playGetGPS(settingsInfo16, 16);
					}
					break;
				case 45:
					if (settingsInfo20 != null) {
						playGetGPS(settingsInfo20, 20);
					}
					break;
				case 46:
					if (settingsInfo24 != null) {
						playGetGPS(settingsInfo24, 24);
					}
					break;
				case 47:
					if (settingsInfo28 != null) {
						playGetGPS(settingsInfo28, 28);
					}
					break;
				case 48:
					if (settingsInfo32 != null) {
						playGetGPS(settingsInfo32, 32);
					}
					break;
				case 49:
					if (settingsInfo36 != null) {
						playGetGPS(settingsInfo36, 36);
					}
					break;
				case 92:
					if (settingsInfo14 != null) {
						playGetGPS(settingsInfo14, 14);
					}
					break;
				case 93:
					if (settingsInfo23 != null) {
						playGetGPS(settingsInfo23, 23);
					}
					break;
				case 94:
					if (settingsInfo32 != null) {
						playGetGPS(settingsInfo32, 32);
					}
					break;
				case 99:
					if (settingsInfo5 != null) {
						playGetGPS(settingsInfo5, 5);
					}
					break;
				case 160:
					if (settingsInfo6 != null) {
						playGetGPS(settingsInfo6, 6);
					}
					break;
				}
				break;
			// -----------------------------------------------------------------
			case 7:
				switch (Integer.valueOf(m_strChannelType)) {
				case 7:
				case 160:
					if (settingsInfo7 != null) {
						playGetGPS(settingsInfo7, 7);
					}
					break;
				case 92:
					if (settingsInfo15 != null) {
						playGetGPS(settingsInfo15, 15);
					}
					break;
				case 93:
					if (settingsInfo24 != null) {
						playGetGPS(settingsInfo24, 24);
					}
					break;
				case 94:
					if (settingsInfo33 != null) {
						playGetGPS(settingsInfo33, 33);
					}
					break;
				case 99:
					if (settingsInfo6 != null) {
						playGetGPS(settingsInfo6, 6);
					}
					break;
				}
				break;
			// -----------------------------------------------------------------
			case 8:
				if (Integer.valueOf(m_strChannelType) != 160
						&& Integer.valueOf(m_strChannelType) != 8) {
					break;
				} else {
					if (settingsInfo8 != null) {
						playGetGPS(settingsInfo8, 8);
					}
				}
				break;
			// -----------------------------------------------------------------
			case 9:
				switch (Integer.valueOf(m_strChannelType)) {
				case 9:
				case 160:
					if (settingsInfo9 != null) {
						playGetGPS(settingsInfo9, 9);
					}
					break;
				case 92:
					if (settingsInfo16 != null) {
						playGetGPS(settingsInfo16, 16);
					}
					break;
				case 93:
					if (settingsInfo25 != null) {
						playGetGPS(settingsInfo25, 25);
					}
					break;
				case 94:
					if (settingsInfo34 != null) {
						playGetGPS(settingsInfo34, 34);
					}
					break;
				case 99:
					if (settingsInfo7 != null) {
						playGetGPS(settingsInfo7, 7);
					}
					break;
				}
				break;
			// -----------------------------------------------------------------
			case 10:
				switch (Integer.valueOf(m_strChannelType)) {
				case 10:
				case 160:
					if (settingsInfo10 != null) {
						playGetGPS(settingsInfo10, 10);
					}
					break;
				case 92:
					if (settingsInfo17 != null) {
						playGetGPS(settingsInfo17, 17);
					}
					break;
				case 93:
					if (settingsInfo26 != null) {
						playGetGPS(settingsInfo26, 26);
					}
					break;
				case 94:
					if (settingsInfo35 != null) {
						playGetGPS(settingsInfo35, 35);
					}
					break;
				case 99:
					if (settingsInfo8 != null) {
						playGetGPS(settingsInfo8, 8);
					}
					break;
				}
				break;
			// -----------------------------------------------------------------
			case 11:
				switch (Integer.valueOf(m_strChannelType)) {
				case 11:
				case 160:
					if (settingsInfo11 != null) {
						playGetGPS(settingsInfo11, 11);
					}
					break;
				case 92:
					if (settingsInfo18 != null) {
						playGetGPS(settingsInfo18, 18);
					}
					break;
				case 93:
					if (settingsInfo27 != null) {
						playGetGPS(settingsInfo27, 27);
					}
					break;
				case 94:
					if (settingsInfo36 != null) {
						playGetGPS(settingsInfo36, 36);
					}
					break;
				case 99:
					if (settingsInfo9 != null) {
						playGetGPS(settingsInfo9, 9);
					}
					break;
				}
				break;
			// -----------------------------------------------------------------
			case 12:
				if (Integer.valueOf(m_strChannelType) == 160
						|| Integer.valueOf(m_strChannelType) == 12) {
					showChannelBtn(12);
					
					if (settingsInfo12 != null) {
						playGetGPS(settingsInfo12, 12);
					}
				}
				break;
			// -----------------------------------------------------------------
			case 13:
				if (Integer.valueOf(m_strChannelType) != 160
						&& Integer.valueOf(m_strChannelType) != 13) {
					break;
				} else {
					if (settingsInfo13 != null) {
						playGetGPS(settingsInfo13, 13);
					}
				}
				break;
			// -----------------------------------------------------------------
			case 14:
				if (Integer.valueOf(m_strChannelType) != 160
						&& Integer.valueOf(m_strChannelType) != 14) {
					break;
				} else {
					if (settingsInfo14 != null) {
						playGetGPS(settingsInfo14, 14);
					}
				}
				break;
			// -----------------------------------------------------------------
			case 15:
				if (Integer.valueOf(m_strChannelType) != 160
						&& Integer.valueOf(m_strChannelType) != 15) {
					break;
				} else {
					if (settingsInfo15 != null) {
						playGetGPS(settingsInfo15, 15);
					}
				}
				break;
			// -----------------------------------------------------------------
			case 16:
				if (Integer.valueOf(m_strChannelType) != 160
						&& Integer.valueOf(m_strChannelType) != 16) {
					break;
				} else {
					if (settingsInfo16 != null) {
						playGetGPS(settingsInfo16, 16);
					}
				}
				break;
			// -----------------------------------------------------------------
			}
			// -----------------------------------------------------------------

		} else {

			if (settingsInfoGPS != null) {
				playGetGPS(settingsInfoGPS, Integer.valueOf(m_strChannelType));
			}

		}

	}

	// 依目前通道類別重新初始化通道下拉選單
	private void reSetSelectInitSpinnerChannel() {

		// A null or empty type falls back to 99 before parsing. Any other non-numeric text makes
		// Integer.valueOf throw NumberFormatException. The other methods parse without this guard,
		// so the field must always hold a numeric string.
		if (m_strChannelType == null || m_strChannelType.equals("")) {
			m_strChannelType = "99";
		}
		int _iChannelType = Integer.valueOf(m_strChannelType);

		switch (_iChannelType) {
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49: {
			initSpinnerSelection4();
		}
			break;
		case 92:
		case 93:
		case 94:
		case 99: {
			initSpinnerSelection9();
		}
			break;
		case 160:
			// 不改變選項
			break;
		// Every other value, including single channels 1–36, rebuilds the single-channel list.
		default: {
			initSpinnerSelection1();
		}
			break;

		}

	}

}
