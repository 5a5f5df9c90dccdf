package com.gartalix.mirutoru;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Activity that maps a tapped view index and the current channel type to one of the numbered
 * SettingsInfo entries, then shows that entry's setting buttons and audio state.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation{

    /**
     * Sixteen channel buttons. showChBtn hides all of them on every call, so none stays visible
     * from the previous selection.
     */
    ImageButton channelBtn1, channelBtn2, channelBtn3, channelBtn4, channelBtn5, channelBtn6, channelBtn7, channelBtn8,
            channelBtn9, channelBtn10, channelBtn11, channelBtn12, channelBtn13, channelBtn14, channelBtn15, channelBtn16;

    /**
     * Parsed with Integer.valueOf on every use, so it must always hold a decimal integer string.
     * Any other value throws NumberFormatException from showChBtn before a button is shown. The
     * default "99" selects the nine-entry mapping for settingsInfo1 to settingsInfo9.
     */
    String m_strChannelType = "99";
    /**
     * Entries 1 to 36 are picked by a fixed table keyed on view index and channel type.
     * settingsInfoSpinner is used only for view index 1 when the channel type is not in that
     * table. A null entry means nothing is shown for that slot.
     */
    SettingsInfo settingsInfo1, settingsInfo2, settingsInfo3, settingsInfo4, settingsInfo5, settingsInfo6, settingsInfo7,
            settingsInfo8, settingsInfo9, settingsInfo10, settingsInfo11, settingsInfo12, settingsInfo13, settingsInfo14,
            settingsInfo15, settingsInfo16, settingsInfo17, settingsInfo18, settingsInfo19, settingsInfo20, settingsInfo21,
            settingsInfo22, settingsInfo23, settingsInfo24, settingsInfo25, settingsInfo26, settingsInfo27, settingsInfo28,
            settingsInfo29, settingsInfo30, settingsInfo31, settingsInfo32, settingsInfo33, settingsInfo34, settingsInfo35,
            settingsInfo36, settingsInfoSpinner;

    TextView textViewHost;

    /**
     * Receives message 1 carrying a view index. It is posted from a worker thread in
     * showChannelBtn, so it must be assigned before index 12 is selected with channel type 160 or
     * 12. Otherwise the worker thread fails with a NullPointerException.
     */
    private Handler DOFindAttributehandler;

    // Hides all channel buttons, then shows the settings of the image view at the given index for the current channel type
    void showChBtn(int _currImageViewIdx){
        // Every button is hidden first. Only showSettingBtn or the handler message can make one
        // visible again, and only for an index and type pair that has a table entry.
        channelBtn1.setVisibility(View.GONE);
        channelBtn2.setVisibility(View.GONE);
        channelBtn3.setVisibility(View.GONE);
        channelBtn4.setVisibility(View.GONE);
        channelBtn5.setVisibility(View.GONE);
        channelBtn6.setVisibility(View.GONE);
        channelBtn7.setVisibility(View.GONE);
        channelBtn8.setVisibility(View.GONE);
        channelBtn9.setVisibility(View.GONE);
        channelBtn10.setVisibility(View.GONE);
        channelBtn11.setVisibility(View.GONE);
        channelBtn12.setVisibility(View.GONE);
        channelBtn13.setVisibility(View.GONE);
        channelBtn14.setVisibility(View.GONE);
        channelBtn15.setVisibility(View.GONE);
        channelBtn16.setVisibility(View.GONE);

        // For types 41 and above, the host text and setting buttons are reset before the lookup.
        // So an index with no entry for the type, or a null entry, leaves the view empty. For
        // smaller types there is no reset here, so an unmatched index keeps whatever was shown
        // before, except for index 1, whose default branch clears it.
        if(Integer.valueOf(m_strChannelType) >= 41){
            textViewHost.setText("");
            closeSettingBtn();
        }

        // The inner switches implement these mappings from view index to entry number. Type 160
        // maps index n to entry n for 1 to 16. Types 41 to 49 use only indices 1, 2, 5 and 6,
        // mapped to entries 4*(type-41)+1 onward. Type 99 and types 92 to 94 use indices 1, 2, 3,
        // 5, 6, 7, 9, 10 and 11 in that order. Type 99 starts at entry 1, and type 9x starts at
        // entry 9*(type-91)+1. A single type n from 4 to 16 shows only index n with entry n.
        switch (_currImageViewIdx) {
            case 1:
                switch (Integer.valueOf(m_strChannelType)){
                    // Index 1 is the first slot of three layouts: types 41, 99 and 160. All of
                    // them use entry 1.
                    case 41: case 99: case 160:
                        if(settingsInfo1!=null){
                            showSettingBtn(settingsInfo1, 1);
                            isOpenAudio(settingsInfo1, 1);
                        }
                        break;
                    // Example for type 42: the base is 4*(42-41)+1 = 5, so indices 1, 2, 5 and 6
                    // give entries 5, 6, 7 and 8.
                    case 42:
                        if(settingsInfo5!=null){
                            showSettingBtn(settingsInfo5, 5);
                            isOpenAudio(settingsInfo5, 5);
                        }
                        break;
                    case 43:
                        if(settingsInfo9!=null){
                            showSettingBtn(settingsInfo9, 9);
                            isOpenAudio(settingsInfo9, 9);
                        }
                        break;
                    case 44:
                        if(settingsInfo13!=null){
                            showSettingBtn(settingsInfo13, 13);
                            isOpenAudio(settingsInfo13, 13);
                        }
                        break;
                    case 45:
                        if(settingsInfo17!=null){
                            showSettingBtn(settingsInfo17, 17);
                            isOpenAudio(settingsInfo17, 17);
                        }
                        break;
                    case 46:
                        if(settingsInfo21!=null){
                            showSettingBtn(settingsInfo21, 21);
                            isOpenAudio(settingsInfo21, 21);
                        }
                        break;
                    case 47:
                        if(settingsInfo25!=null){
                            showSettingBtn(settingsInfo25, 25);
                            isOpenAudio(settingsInfo25, 25);
                        }
                        break;
                    case 48:
                        if(settingsInfo29!=null){
                            showSettingBtn(settingsInfo29, 29);
                            isOpenAudio(settingsInfo29, 29);
                        }
                        break;
                    case 49:
                        if(settingsInfo33!=null){
                            showSettingBtn(settingsInfo33, 33);
                            isOpenAudio(settingsInfo33, 33);
                        }
                        break;
                    // Example for type 92: the base is 9*(92-91)+1 = 10, so this index gives entry
                    // 10 and index 11 gives entry 18. Type 93 covers 19 to 27 and type 94 covers
                    // 28 to 36. Entries overlap with the 41 to 49 range; entry 10 is also index 2
                    // under type 43.
                    case 92:
                        if(settingsInfo10!=null){
                            showSettingBtn(settingsInfo10, 10);
                            isOpenAudio(settingsInfo10, 10);
                        }
                        break;
                    case 93:
                        if(settingsInfo19!=null){
                            showSettingBtn(settingsInfo19, 19);
                            isOpenAudio(settingsInfo19, 19);
                        }
                        break;
                    case 94:
                        if(settingsInfo28!=null){
                            showSettingBtn(settingsInfo28, 28);
                            isOpenAudio(settingsInfo28, 28);
                        }
                        break;
                    // Only index 1 has a fallback. Any type not listed above, such as a
                    // single-channel type, goes through settingsInfoSpinner, with the type itself
                    // passed as the entry number. If settingsInfoSpinner is null, the view is
                    // reset even for types below 41, which skipped the earlier reset.
                    default:
                        if(settingsInfoSpinner!=null){
                            showSettingBtn(settingsInfoSpinner, Integer.valueOf(m_strChannelType));
                            isOpenAudio(settingsInfoSpinner, Integer.valueOf(m_strChannelType));
                        }
                        else{
                            textViewHost.setText("");
                            closeSettingBtn();
                        }
                        break;
                }
                break;
            // There is no default branch here or for the other indices. An unlisted type shows
            // nothing for this index.
            case 2:
                switch (Integer.valueOf(m_strChannelType)){
                    case 41: case 99: case 160:
                        if(settingsInfo2!=null){
                            showSettingBtn(settingsInfo2, 2);
                            isOpenAudio(settingsInfo2, 2);
                        }
                        break;
                    case 42:
                        if(settingsInfo6!=null){
                            showSettingBtn(settingsInfo6, 6);
                            isOpenAudio(settingsInfo6, 6);
                        }
                        break;
                    case 43:
                        if(settingsInfo10!=null){
                            showSettingBtn(settingsInfo10, 10);
                            isOpenAudio(settingsInfo10, 10);
                        }
                        break;
                    case 44:
                        if(settingsInfo14!=null){
                            showSettingBtn(settingsInfo14, 14);
                            isOpenAudio(settingsInfo14, 14);
                        }
                        break;
                    case 45:
                        if(settingsInfo18!=null){
                            showSettingBtn(settingsInfo18, 18);
                            isOpenAudio(settingsInfo18, 18);
                        }
                        break;
                    case 46:
                        if(settingsInfo22!=null){
                            showSettingBtn(settingsInfo22, 22);
                            isOpenAudio(settingsInfo22, 22);
                        }
                        break;
                    case 47:
                        if(settingsInfo26!=null){
                            showSettingBtn(settingsInfo26, 26);
                            isOpenAudio(settingsInfo26, 26);
                        }
                        break;
                    case 48:
                        if(settingsInfo30!=null){
                            showSettingBtn(settingsInfo30, 30);
                            isOpenAudio(settingsInfo30, 30);
                        }
                        break;
                    case 49:
                        if(settingsInfo34!=null){
                            showSettingBtn(settingsInfo34, 34);
                            isOpenAudio(settingsInfo34, 34);
                        }
                        break;
                    case 92:
                        if(settingsInfo11!=null){
                            showSettingBtn(settingsInfo11, 11);
                            isOpenAudio(settingsInfo11, 11);
                        }
                        break;
                    case 93:
                        if(settingsInfo20!=null){
                            showSettingBtn(settingsInfo20, 20);
                            isOpenAudio(settingsInfo20, 20);
                        }
                        break;
                    case 94:
                        if(settingsInfo29!=null){
                            showSettingBtn(settingsInfo29, 29);
                            isOpenAudio(settingsInfo29, 29);
                        }
                        break;
                }
                break;
            // Types 41 to 49 have no case here because their layouts never use index 3.
            case 3:
                switch (Integer.valueOf(m_strChannelType)){
                    case 92:
                        if(settingsInfo12!=null){
                            showSettingBtn(settingsInfo12, 12);
                            isOpenAudio(settingsInfo12, 12);
                        }
                        break;
                    case 93:
                        if(settingsInfo21!=null){
                            showSettingBtn(settingsInfo21, 21);
                            isOpenAudio(settingsInfo21, 21);
                        }
                        break;
                    case 94:
                        if(settingsInfo30!=null){
                            showSettingBtn(settingsInfo30, 30);
                            isOpenAudio(settingsInfo30, 30);
                        }
                        break;
                    case 99: case 160:
                        if(settingsInfo3!=null){
                            showSettingBtn(settingsInfo3, 3);
                            isOpenAudio(settingsInfo3, 3);
                        }
                        break;
                }
                break;
            // Only type 160 or the single type 4 reaches entry 4 through index 4. Type 99 reaches
            // entry 4 through index 5 and skips index 4 entirely.
            case 4:
                if((Integer.valueOf(m_strChannelType)==160) || (Integer.valueOf(m_strChannelType)==4)){
                    if(settingsInfo4!=null){
                        showSettingBtn(settingsInfo4, 4);
                        isOpenAudio(settingsInfo4, 4);
                    }
                }
                break;
            // Index 5 is the third slot of the 41 to 49 layouts and the fourth slot of the type 99
            // layout. That is why the entry numbers here differ from the index.
            case 5:
                switch (Integer.valueOf(m_strChannelType)){
                    case 41:
                        if(settingsInfo3!=null){
                            showSettingBtn(settingsInfo3, 3);
                            isOpenAudio(settingsInfo3, 3);
                        }
                        break;
                    case 42:
                        if(settingsInfo7!=null){
                            showSettingBtn(settingsInfo7, 7);
                            isOpenAudio(settingsInfo7, 7);
                        }
                        break;
                    case 43:
                        if(settingsInfo11!=null){
                            showSettingBtn(settingsInfo11, 11);
                            isOpenAudio(settingsInfo11, 11);
                        }
                        break;
                    case 44:
                        if(settingsInfo15!=null){
                            showSettingBtn(settingsInfo15, 15);
                            isOpenAudio(settingsInfo15, 15);
                        }
                        break;
                    case 45:
                        if(settingsInfo19!=null){
                            // Only this branch sets the host text from the entry name before
                            // showing it. Every other branch leaves the host text as set by the
                            // reset or by earlier calls.
                            textViewHost.setText(settingsInfo19.getName());
                            showSettingBtn(settingsInfo19, 19);
                            isOpenAudio(settingsInfo19, 19);
                        }
                        break;
                    case 46:
                        if(settingsInfo23!=null){
                            showSettingBtn(settingsInfo23, 23);
                            isOpenAudio(settingsInfo23, 23);
                        }
                        break;
                    case 47:
                        if(settingsInfo27!=null){
                            showSettingBtn(settingsInfo27, 27);
                            isOpenAudio(settingsInfo27, 27);
                        }
                        break;
                    case 48:
                        if(settingsInfo31!=null){
                            showSettingBtn(settingsInfo31, 31);
                            isOpenAudio(settingsInfo31, 31);
                        }
                        break;
                    case 49:
                        if(settingsInfo35!=null){
                            showSettingBtn(settingsInfo35, 35);
                            isOpenAudio(settingsInfo35, 35);
                        }
                        break;
                    case 92:
                        if(settingsInfo13!=null){
                            showSettingBtn(settingsInfo13, 13);
                            isOpenAudio(settingsInfo13, 13);
                        }
                        break;
                    case 93:
                        if(settingsInfo22!=null){
                            showSettingBtn(settingsInfo22, 22);
                            isOpenAudio(settingsInfo22, 22);
                        }
                        break;
                    case 94:
                        if(settingsInfo31!=null){
                            showSettingBtn(settingsInfo31, 31);
                            isOpenAudio(settingsInfo31, 31);
                        }
                        break;
                    // Type 99 skips index 4, so index 5 holds the fourth entry.
                    case 99:
                        if(settingsInfo4!=null){
                            showSettingBtn(settingsInfo4, 4);
                            isOpenAudio(settingsInfo4, 4);
                        }
                        break;

                    // Type 160 keeps the index-to-entry identity, so index 5 gives entry 5.
                    case 160:
                        if(settingsInfo5!=null){
                            showSettingBtn(settingsInfo5, 5);
                            isOpenAudio(settingsInfo5, 5);
                        }
                        break;
                }
                break;
            // Index 6 is the last slot of the 41 to 49 layouts. For example, type 49 gives entry
            // 4*8+1+3 = 36.
            case 6:
                switch (Integer.valueOf(m_strChannelType)){
                    case 41:
                        if(settingsInfo4!=null){
                            showSettingBtn(settingsInfo4, 4);
                            isOpenAudio(settingsInfo4, 4);
                        }
                        break;
                    case 42:
                        if(settingsInfo8!=null){
                            showSettingBtn(settingsInfo8, 8);
                            isOpenAudio(settingsInfo8, 8);
                        }
                        break;
                    case 43:
                        if(settingsInfo12!=null){
                            showSettingBtn(settingsInfo12, 12);
                            isOpenAudio(settingsInfo12, 12);
                        }
                        break;
                    case 44:
                        if(settingsInfo16!=null){
                            showSettingBtn(settingsInfo16, 16);
                            isOpenAudio(settingsInfo16, 16);
                        }
                        break;
                    case 45:
                        if(settingsInfo20!=null){
                            showSettingBtn(settingsInfo20, 20);
                            isOpenAudio(settingsInfo20, 20);
                        }
                        break;
                    case 46:
                        if(settingsInfo24!=null){
                            showSettingBtn(settingsInfo24, 24);
                            isOpenAudio(settingsInfo24, 24);
                        }
                        break;
                    case 47:
                        if(settingsInfo28!=null){
                            showSettingBtn(settingsInfo28, 28);
                            isOpenAudio(settingsInfo28, 28);
                        }
                        break;
                    case 48:
                        if(settingsInfo32!=null){
                            showSettingBtn(settingsInfo32, 32);
                            isOpenAudio(settingsInfo32, 32);
                        }
                        break;
                    case 49:
                        if(settingsInfo36!=null){
                            showSettingBtn(settingsInfo36, 36);
                            isOpenAudio(settingsInfo36, 36);
                        }
                        break;
                    case 92:
                        if(settingsInfo14!=null){
                            showSettingBtn(settingsInfo14, 14);
                            isOpenAudio(settingsInfo14, 14);
                        }
                        break;
                    case 93:
                        if(settingsInfo23!=null){
                            showSettingBtn(settingsInfo23, 23);
                            isOpenAudio(settingsInfo23, 23);
                        }
                        break;
                    case 94:
                        if(settingsInfo32!=null){
                            showSettingBtn(settingsInfo32, 32);
                            isOpenAudio(settingsInfo32, 32);
                        }
                        break;
                    case 99:
                        if(settingsInfo5!=null){
                            showSettingBtn(settingsInfo5, 5);
                            isOpenAudio(settingsInfo5, 5);
                        }
                        break;

                    case 160:
                        if(settingsInfo6!=null){
                            showSettingBtn(settingsInfo6, 6);
                            isOpenAudio(settingsInfo6, 6);
                        }
                        break;
                }
                break;
            case 7:
                switch (Integer.valueOf(m_strChannelType)){
                    case 92:
                        if(settingsInfo15!=null){
                            showSettingBtn(settingsInfo15, 15);
                            isOpenAudio(settingsInfo15, 15);
                        }
                        break;
                    case 93:
                        if(settingsInfo24!=null){
                            showSettingBtn(settingsInfo24, 24);
                            isOpenAudio(settingsInfo24, 24);
                        }
                        break;
                    case 94:
                        if(settingsInfo33!=null){
                            showSettingBtn(settingsInfo33, 33);
                            isOpenAudio(settingsInfo33, 33);
                        }
                        break;
                    // The single type 7 shares the identity mapping of type 160 for this index.
                    case 7: case 160:
                        if(settingsInfo7!=null){
                            showSettingBtn(settingsInfo7, 7);
                            isOpenAudio(settingsInfo7, 7);
                        }
                        break;

                    // Type 99 skipped indices 4 and 8, so index 7 holds entry 6. Indices 9, 10 and
                    // 11 then hold entries 7, 8 and 9.
                    case 99:
                        if(settingsInfo6!=null){
                            showSettingBtn(settingsInfo6, 6);
                            isOpenAudio(settingsInfo6, 6);
                        }
                        break;
                }
                break;
            case 8:
                // Index 8 is never used by type 99 or types 92 to 94. Only type 160 or the single
                // type 8 shows entry 8 here.
                if((Integer.valueOf(m_strChannelType)==160) || (Integer.valueOf(m_strChannelType)==8)){
                    if(settingsInfo8!=null){
                        showSettingBtn(settingsInfo8, 8);
                        isOpenAudio(settingsInfo8, 8);
                    }
                }
                break;
            case 9:
                switch (Integer.valueOf(m_strChannelType)){
                    case 92:
                        if(settingsInfo16!=null){
                            showSettingBtn(settingsInfo16, 16);
                            isOpenAudio(settingsInfo16, 16);
                        }
                        break;
                    case 93:
                        if(settingsInfo25!=null){
                            showSettingBtn(settingsInfo25, 25);
                            isOpenAudio(settingsInfo25, 25);
                        }
                        break;
                    case 94:
                        if(settingsInfo34!=null){
                            showSettingBtn(settingsInfo34, 34);
                            isOpenAudio(settingsInfo34, 34);
                        }
                        break;
                    case 9: case 160:
                        if(settingsInfo9!=null){
                            showSettingBtn(settingsInfo9, 9);
                            isOpenAudio(settingsInfo9, 9);
                        }
                        break;

                    case 99:
                        if(settingsInfo7!=null){
                            showSettingBtn(settingsInfo7, 7);
                            isOpenAudio(settingsInfo7, 7);
                        }
                        break;
                }
                break;
            case 10:
                switch (Integer.valueOf(m_strChannelType)){
                    case 92:
                        if(settingsInfo17!=null){
                            showSettingBtn(settingsInfo17, 17);
                            isOpenAudio(settingsInfo17, 17);
                        }
                        break;
                    case 93:
                        if(settingsInfo26!=null){
                            showSettingBtn(settingsInfo26, 26);
                            isOpenAudio(settingsInfo26, 26);
                        }
                        break;
                    case 94:
                        if(settingsInfo35!=null){
                            showSettingBtn(settingsInfo35, 35);
                            isOpenAudio(settingsInfo35, 35);
                        }
                        break;
                    case 10: case 160:
                        if(settingsInfo10!=null){
                            showSettingBtn(settingsInfo10, 10);
                            isOpenAudio(settingsInfo10, 10);
                        }
                        break;

                    case 99:
                        if(settingsInfo8!=null){
                            showSettingBtn(settingsInfo8, 8);
                            isOpenAudio(settingsInfo8, 8);
                        }
                        break;
                }
                break;
            case 11:
                switch (Integer.valueOf(m_strChannelType)){
                    case 92:
                        if(settingsInfo18!=null){
                            showSettingBtn(settingsInfo18, 18);
                            isOpenAudio(settingsInfo18, 18);
                        }
                        break;
                    case 93:
                        if(settingsInfo27!=null){
                            showSettingBtn(settingsInfo27, 27);
                            isOpenAudio(settingsInfo27, 27);
                        }
                        break;
                    case 94:
                        if(settingsInfo36!=null){
                            showSettingBtn(settingsInfo36, 36);
                            isOpenAudio(settingsInfo36, 36);
                        }
                        break;
                    case 11: case 160:
                        if(settingsInfo11!=null){
                            showSettingBtn(settingsInfo11, 11);
                            isOpenAudio(settingsInfo11, 11);
                        }
                        break;

                    case 99:
                        if(settingsInfo9!=null){
                            showSettingBtn(settingsInfo9, 9);
                            isOpenAudio(settingsInfo9, 9);
                        }
                        break;
                }
                break;
            // Index 12 and above appear only in the type 160 layout and in their own single types.
            case 12:
                if((Integer.valueOf(m_strChannelType)==160) || (Integer.valueOf(m_strChannelType)==12)){
                    // Only index 12 also sends message 1 to the handler. This happens on a worker
                    // thread and is not ordered with the setting buttons shown next.
                    showChannelBtn(12);
                    if(settingsInfo12!=null){
                        showSettingBtn(settingsInfo12, 12);
                        isOpenAudio(settingsInfo12, 12);
                    }
                }
                break;
            case 13:
                if((Integer.valueOf(m_strChannelType)==160) || (Integer.valueOf(m_strChannelType)==13)){
                    if(settingsInfo13!=null){
                        showSettingBtn(settingsInfo13, 13);
                        isOpenAudio(settingsInfo13, 13);
                    }
                }
                break;
            case 14:
                if((Integer.valueOf(m_strChannelType)==160) || (Integer.valueOf(m_strChannelType)==14)){
                    if(settingsInfo14!=null){
                        showSettingBtn(settingsInfo14, 14);
                        isOpenAudio(settingsInfo14, 14);
                    }
                }
                break;
            case 15:
                if((Integer.valueOf(m_strChannelType)==160) || (Integer.valueOf(m_strChannelType)==15)){
                    if(settingsInfo15!=null){
                        showSettingBtn(settingsInfo15, 15);
                        isOpenAudio(settingsInfo15, 15);
                    }
                }
                break;
            case 16:
                if((Integer.valueOf(m_strChannelType)==160) || (Integer.valueOf(m_strChannelType)==16)){
                    if(settingsInfo16!=null){
                        showSettingBtn(settingsInfo16, 16);
                        isOpenAudio(settingsInfo16, 16);
                    }
                }
                break;
        }

    }

    // Posts message 1 with the view index to DOFindAttributehandler from a background thread
    private void showChannelBtn(final int index){
        // A new thread is started per call, and nothing waits for it. The message may arrive after
        // showChBtn has returned.
        new Thread(){
            @Override
            public void run() {
                // The index is boxed as the message object with what = 1. The receiving handler
                // has to unbox it as an Integer.
                Message msgChannel = DOFindAttributehandler.obtainMessage(1, Integer.valueOf(index));
                DOFindAttributehandler.sendMessage(msgChannel);
            }
        }.start();
    }
}
