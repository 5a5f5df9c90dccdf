package com.gartalix.mirutoru;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live view screen with up to 16 view slots. Each slot has its own video thread, timer, image
 * view, status text and show flag.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {
    /**
     * This is static, so all instances share it, and it keeps its value across activity recreation
     * within one process. It starts at 1.
     */
    static int currImageViewIdx = 1;

    boolean bIsClickPlayBtn = false;
    /**
     * Show flags are keyed by on-screen view number, 1 to 16. They all start true.
     */
    boolean isShowVideoView1 = true;
    boolean isShowVideoView2 = true;
    boolean isShowVideoView3 = true;
    boolean isShowVideoView4 = true;
    boolean isShowVideoView5 = true;
    boolean isShowVideoView6 = true;
    boolean isShowVideoView7 = true;
    boolean isShowVideoView8 = true;
    boolean isShowVideoView9 = true;
    boolean isShowVideoView10 = true;
    boolean isShowVideoView11 = true;
    boolean isShowVideoView12 = true;
    boolean isShowVideoView13 = true;
    boolean isShowVideoView14 = true;
    boolean isShowVideoView15 = true;
    boolean isShowVideoView16 = true;
    //video channel thread
    private GetVideoThread m_videoThread1;
    private GetVideoThread m_videoThread2;
    private GetVideoThread m_videoThread3;
    private GetVideoThread m_videoThread4;
    private GetVideoThread m_videoThread5;
    private GetVideoThread m_videoThread6;
    private GetVideoThread m_videoThread7;
    private GetVideoThread m_videoThread8;
    private GetVideoThread m_videoThread9;
    private GetVideoThread m_videoThread10;
    private GetVideoThread m_videoThread11;
    private GetVideoThread m_videoThread12;
    private GetVideoThread m_videoThread13;
    private GetVideoThread m_videoThread14;
    private GetVideoThread m_videoThread15;
    private GetVideoThread m_videoThread16;
    /**
     * Only one audio source is held at a time, and stopAudio() releases it.
     */
    private GetVideoThread currAudioThread = null;
    private Timer mAudioTimer = null;
    private TimerTask mPtzTask;
    private Timer mPtzTimer;
    /**
     * Each view owns one timer, and stopping that view cancels the timer and nulls it.
     */
    private Timer m_videoTimer1;
    private Timer m_videoTimer2;
    private Timer m_videoTimer3;
    private Timer m_videoTimer4;
    private Timer m_videoTimer5;
    private Timer m_videoTimer6;
    private Timer m_videoTimer7;
    private Timer m_videoTimer8;
    private Timer m_videoTimer9;
    private Timer m_videoTimer10;
    private Timer m_videoTimer11;
    private Timer m_videoTimer12;
    private Timer m_videoTimer13;
    private Timer m_videoTimer14;
    private Timer m_videoTimer15;
    private Timer m_videoTimer16;
    /**
     * This is parsed with Integer.valueOf wherever it is read. The default "99" selects the layout
     * 99 mapping in playSingleVideo.
     */
    String m_strChannelType = "99";
    //show camera
    ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8;
    ImageView imageView9, imageView10, imageView11, imageView12, imageView13, imageView14, imageView15, imageView16;

    private TextView textStatus1_2, textStatus2_2, textStatus3_2, textStatus4_2, textStatus5_2, textStatus6_2, textStatus7_2, textStatus8_2;
    private TextView textStatus9_2, textStatus10_2, textStatus11_2, textStatus12_2, textStatus13_2, textStatus14_2, textStatus15_2, textStatus16_2;

    ImageButton buttonplaystop, buttonReconnect, buttonchangchannel;

    /**
     * Clears every show flag and marks the reconnect button selected. No thread or timer is
     * stopped here.
     */
    void setAllStop(){
        isShowVideoView1 = false;
        isShowVideoView2 = false;
        isShowVideoView3 = false;
        isShowVideoView4 = false;
        isShowVideoView5 = false;
        isShowVideoView6 = false;
        isShowVideoView7 = false;
        isShowVideoView8 = false;
        isShowVideoView9 = false;
        isShowVideoView10 = false;
        isShowVideoView11 = false;
        isShowVideoView12 = false;
        isShowVideoView13 = false;
        isShowVideoView14 = false;
        isShowVideoView15 = false;
        isShowVideoView16 = false;
        buttonReconnect.setSelected(true);
    }

    /**
     * Starts playback for one on-screen view, numbered 1 to 16. The view is first mapped to a
     * channel index using the layout code held in m_strChannelType.
     */
    void playSingleVideo(int _imageView) {
        bIsClickPlayBtn = true;
        int index = 0;
        // m_strChannelType must hold a decimal integer, or Integer.valueOf throws
        // NumberFormatException. By then bIsClickPlayBtn has already been set to true.
        int channelType = Integer.valueOf(m_strChannelType);
        // Map the clicked view to its channel index for the current layout
        switch (channelType) {
            case 41:
                if (_imageView == 5 || _imageView == 6) {
                    index = _imageView - 2;
                } else {
                    index = _imageView;
                }
                break;
            // Layouts 42 to 49 use only views 1, 2, 5 and 6, and each layout adds 4 more than the
            // one before. In 42, views 1, 2, 5 and 6 map to 5, 6, 7 and 8. In 49, view 1 maps to
            // 33 and view 6 maps to 36. Views 3 and 4 match no branch and leave index at 0.
            case 42:
                if (_imageView == 5 || _imageView == 6) {
                    index = _imageView + 2;
                } else if (_imageView == 1 || _imageView == 2) {
                    index = _imageView + 4;
                }
                break;
            case 43:
                if (_imageView == 5 || _imageView == 6) {
                    index = _imageView + 6;
                } else if (_imageView == 1 || _imageView == 2) {
                    index = _imageView + 8;
                }
                break;
            case 44:
                if (_imageView == 5 || _imageView == 6) {
                    index = _imageView + 10;
                } else if (_imageView == 1 || _imageView == 2) {
                    index = _imageView + 12;
                }
                break;
            case 45:
                if (_imageView == 5 || _imageView == 6) {
                    index = _imageView + 14;
                } else if (_imageView == 1 || _imageView == 2) {
                    index = _imageView + 16;
                }
                break;
            case 46:
                if (_imageView == 5 || _imageView == 6) {
                    index = _imageView + 18;
                } else if (_imageView == 1 || _imageView == 2) {
                    index = _imageView + 20;
                }
                break;
            case 47:
                if (_imageView == 5 || _imageView == 6) {
                    index = _imageView + 22;
                } else if (_imageView == 1 || _imageView == 2) {
                    index = _imageView + 24;
                }
                break;
            case 48:
                if (_imageView == 5 || _imageView == 6) {
                    index = _imageView + 26;
                } else if (_imageView == 1 || _imageView == 2) {
                    index = _imageView + 28;
                }
                break;
            case 49:
                if (_imageView == 5 || _imageView == 6) {
                    index = _imageView + 30;
                } else if (_imageView == 1 || _imageView == 2) {
                    index = _imageView + 32;
                }
                break;
            // Layout 99 maps views 5 to 7 onto 4 to 6 and views 9 to 11 onto 7 to 9. Every other
            // view, including 4 and 8, keeps its own number.
            case 99:
                if (_imageView == 5 || _imageView == 6 || _imageView == 7) {
                    index = _imageView - 1;
                } else if (_imageView == 9 || _imageView == 10 || _imageView == 11) {
                    index = _imageView - 2;
                } else {
                    index = _imageView;
                }
                break;
            // In layout 92, views 5 to 7 map to 13 to 15 and views 9 to 11 map to 16 to 18. Views
            // 4, 8 and 12 leave index at 0 here, and the same holds in 93 and 94.
            case 92:
                if (_imageView == 1 || _imageView == 2 || _imageView == 3) {
                    index = currImageViewIdx + 9;
                } else if (_imageView == 5 || _imageView == 6 || _imageView == 7) {
                    index = _imageView + 8;
                } else if (_imageView == 9 || _imageView == 10 || _imageView == 11) {
                    index = _imageView + 7;
                }
                break;
            // Layout 93 covers channels 19 to 27, for example view 1 to 19, view 7 to 24 and view
            // 11 to 27.
            case 93:
                if (_imageView == 1 || _imageView == 2 || _imageView == 3) {
                    index = _imageView + 18;
                } else if (_imageView == 5 || _imageView == 6 || _imageView == 7) {
                    index = _imageView + 17;
                } else if (_imageView == 9 || _imageView == 10 || _imageView == 11) {
                    index = _imageView + 16;
                }
                break;
            // Layout 94 covers channels 28 to 36, for example view 1 to 28, view 6 to 32 and view
            // 11 to 36.
            case 94:
                if (_imageView == 1 || _imageView == 2 || _imageView == 3) {
                    index = _imageView + 27;
                } else if (_imageView == 5 || _imageView == 6 || _imageView == 7) {
                    index = _imageView + 26;
                } else if (_imageView == 9 || _imageView == 10 || _imageView == 11) {
                    index = _imageView + 25;
                }
                break;
            // Any code without a case uses the view number unchanged, and that includes every
            // layout below 41.
            default:
                index = _imageView;
                break;
        }

        // Only layouts 41 and up start a single view. Below 41 the computed index is ignored, and
        // the whole set is stopped and reset instead.
        if (channelType >= 41) {
            // This gets the view number, not the mapped index, so the show flag follows the screen
            // slot rather than the channel.
            showVideoView(_imageView);
            buttonplaystop.setSelected(true);
            buttonchangchannel.setSelected(true);
            initShowView(index, index);
        } else {
            buttonplaystop.setSelected(true);
            buttonchangchannel.setSelected(true);
            stopVideo(true);
            resetChannels(true);
        }
    }

    /**
     * Sets the show flag for views 1 to 16, and any other number changes nothing.
     */
    void showVideoView(int _imageView) {
        Integer.valueOf(m_strChannelType).intValue();
        switch (_imageView) {
            case 1:
                isShowVideoView1 = true;
                break;
            case 2:
                isShowVideoView2 = true;
                break;
            case 3:
                isShowVideoView3 = true;
                break;
            case 4:
                isShowVideoView4 = true;
                break;
            case 5:
                isShowVideoView5 = true;
                break;
            case 6:
                isShowVideoView6 = true;
                break;
            case 7:
                isShowVideoView7 = true;
                break;
            case 8:
                isShowVideoView8 = true;
                break;
            case 9:
                isShowVideoView9 = true;
                break;
            case 10:
                isShowVideoView10 = true;
                break;
            case 11:
                isShowVideoView11 = true;
                break;
            case 12:
                isShowVideoView12 = true;
                break;
            case 13:
                isShowVideoView13 = true;
                break;
            case 14:
                isShowVideoView14 = true;
                break;
            case 15:
                isShowVideoView15 = true;
                break;
            case 16:
                isShowVideoView16 = true;
                break;
            default:
                break;
        }
    }

    // Clears the status text and shows the black icon after a short delay
    private void setBlackIcon(final ImageView _imageView, final TextView _textView) {
        final ImageView imageView = _imageView;
        final TextView statusTextView = _textView;
        new Thread() {
            public void run() {
                try {
                    // Each call starts its own thread, so overlapping calls for one view are not
                    // merged. The update goes through runOnUiThread because Android views may only
                    // be changed on the UI thread. If the sleep is interrupted, the text and icon
                    // stay as they were.
                    sleep(500);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            statusTextView.setText("");
                            imageView.setImageDrawable(getResources().getDrawable(R.drawable.blackicon));
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Audio is always stopped first, whichever view is passed. For layouts 41 and up, only this
     * view's thread and timer are torn down. Below 41, stopVideo(true) handles every view. In both
     * cases the play and channel buttons end up deselected, even for view numbers outside 1 to 16.
     */
    void stopSingleVideo(int _imageView) {
        stopAudio();
        if (Integer.valueOf(m_strChannelType).intValue() >= 41) {
            switch (_imageView) {
                case 1:
                    isShowVideoView1 = false;
                    // Thread and timer slots are indexed by view number, not by mapped channel.
                    // The running flag is cleared 50 ms before cancel(), and that sleep blocks the
                    // calling thread. Both references are nulled, so stopping the same view again
                    // skips straight to the black icon.
                    if (m_videoThread1 != null) {
                        m_videoThread1.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread1.cancel();
                        m_videoThread1 = null;
                    }
                    if (m_videoTimer1 != null) {
                        m_videoTimer1.cancel();
                        m_videoTimer1 = null;
                    }
                    // This returns at once, and the view turns black about 500 ms later.
                    setBlackIcon(imageView1, textStatus1_2);
                    break;
                case 2:
                    isShowVideoView2 = false;
                    if (m_videoThread2 != null) {
                        m_videoThread2.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread2.cancel();
                        m_videoThread2 = null;
                    }
                    if (m_videoTimer2 != null) {
                        m_videoTimer2.cancel();
                        m_videoTimer2 = null;
                    }
                    setBlackIcon(imageView2, textStatus2_2);
                    break;
                case 3:
                    isShowVideoView3 = false;
                    if (m_videoThread3 != null) {
                        m_videoThread3.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread3.cancel();
                        m_videoThread3 = null;
                    }
                    if (m_videoTimer3 != null) {
                        m_videoTimer3.cancel();
                        m_videoTimer3 = null;
                    }
                    setBlackIcon(imageView3, textStatus3_2);
                    break;
                case 4:
                    isShowVideoView4 = false;
                    if (m_videoThread4 != null) {
                        m_videoThread4.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread4.cancel();
                        m_videoThread4 = null;
                    }
                    if (m_videoTimer4 != null) {
                        m_videoTimer4.cancel();
                        m_videoTimer4 = null;
                    }
                    setBlackIcon(imageView4, textStatus4_2);
                    break;
                case 5:
                    isShowVideoView5 = false;
                    if (m_videoThread5 != null) {
                        m_videoThread5.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread5.cancel();
                        m_videoThread5 = null;
                    }
                    if (m_videoTimer5 != null) {
                        m_videoTimer5.cancel();
                        m_videoTimer5 = null;
                    }
                    setBlackIcon(imageView5, textStatus5_2);
                    break;
                case 6:
                    isShowVideoView6 = false;
                    if (m_videoThread6 != null) {
                        m_videoThread6.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread6.cancel();
                        m_videoThread6 = null;
                    }
                    if (m_videoTimer6 != null) {
                        m_videoTimer6.cancel();
                        m_videoTimer6 = null;
                    }
                    setBlackIcon(imageView6, textStatus6_2);
                    break;
                case 7:
                    isShowVideoView7 = false;
                    if (m_videoThread7 != null) {
                        m_videoThread7.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread7.cancel();
                        m_videoThread7 = null;
                    }
                    if (m_videoTimer7 != null) {
                        m_videoTimer7.cancel();
                        m_videoTimer7 = null;
                    }
                    setBlackIcon(imageView7, textStatus7_2);
                    break;
                case 8:
                    isShowVideoView8 = false;
                    if (m_videoThread8 != null) {
                        m_videoThread8.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread8.cancel();
                        m_videoThread8 = null;
                    }
                    if (m_videoTimer8 != null) {
                        m_videoTimer8.cancel();
                        m_videoTimer8 = null;
                    }
                    setBlackIcon(imageView8, textStatus8_2);
                    break;

                case 9:
                    isShowVideoView9 = false;
                    if (m_videoThread9 != null) {
                        m_videoThread9.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread9.cancel();
                        m_videoThread9 = null;
                    }
                    if (m_videoTimer9 != null) {
                        m_videoTimer9.cancel();
                        m_videoTimer9 = null;
                    }
                    setBlackIcon(imageView9, textStatus9_2);
                    break;

                case 10:
                    isShowVideoView10 = false;
                    if (m_videoThread10 != null) {
                        m_videoThread10.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread10.cancel();
                        m_videoThread10 = null;
                    }
                    if (m_videoTimer10 != null) {
                        m_videoTimer10.cancel();
                        m_videoTimer10 = null;
                    }
                    setBlackIcon(imageView10, textStatus10_2);
                    break;

                case 11:
                    isShowVideoView11 = false;
                    if (m_videoThread11 != null) {
                        m_videoThread11.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread11.cancel();
                        m_videoThread11 = null;
                    }
                    if (m_videoTimer11 != null) {
                        m_videoTimer11.cancel();
                        m_videoTimer11 = null;
                    }
                    setBlackIcon(imageView11, textStatus11_2);
                    break;
                case 12:
                    isShowVideoView12 = false;
                    if (m_videoThread12 != null) {
                        m_videoThread12.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread12.cancel();
                        m_videoThread12 = null;
                    }
                    if (m_videoTimer12 != null) {
                        m_videoTimer12.cancel();
                        m_videoTimer12 = null;
                    }
                    setBlackIcon(imageView12, textStatus12_2);
                    break;

                case 13:
                    isShowVideoView13 = false;
                    if (m_videoThread13 != null) {
                        m_videoThread13.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread13.cancel();
                        m_videoThread13 = null;
                    }
                    if (m_videoTimer13 != null) {
                        m_videoTimer13.cancel();
                        m_videoTimer13 = null;
                    }
                    setBlackIcon(imageView13, textStatus13_2);
                    break;

                case 14:
                    isShowVideoView14 = false;
                    if (m_videoThread14 != null) {
                        m_videoThread14.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread14.cancel();
                        m_videoThread14 = null;
                    }
                    if (m_videoTimer14 != null) {
                        m_videoTimer14.cancel();
                        m_videoTimer14 = null;
                    }
                    setBlackIcon(imageView14, textStatus14_2);
                    break;

                case 15:
                    isShowVideoView15 = false;
                    if (m_videoThread15 != null) {
                        m_videoThread15.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread15.cancel();
                        m_videoThread15 = null;
                    }
                    if (m_videoTimer15 != null) {
                        m_videoTimer15.cancel();
                        m_videoTimer15 = null;
                    }
                    setBlackIcon(imageView15, textStatus15_2);
                    break;

                case 16:
                    isShowVideoView16 = false;
                    if (m_videoThread16 != null) {
                        m_videoThread16.SetRunning(false);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        m_videoThread16.cancel();
                        m_videoThread16 = null;
                    }
                    if (m_videoTimer16 != null) {
                        m_videoTimer16.cancel();
                        m_videoTimer16 = null;
                    }
                    setBlackIcon(imageView16, textStatus16_2);
                    break;

                default:
                    break;
            }
        } else {
            stopVideo(true);
        }
        buttonplaystop.setSelected(false);
        buttonchangchannel.setSelected(false);
    }

    /**
     * Both fields are null-checked and then nulled, so calling this again does nothing. The 50 ms
     * sleep blocks the caller before the task is cancelled. TimerTask.cancel prevents further runs
     * of that task, and Timer.cancel then ends the timer thread and drops anything still scheduled
     * on it.
     */
    void stopPTZ() {
        if (mPtzTask != null) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mPtzTask.cancel();
            mPtzTask = null;
        }
        if (mPtzTimer != null) {
            mPtzTimer.cancel();
            mPtzTimer = null;
        }
    }

    /**
     * The thread is told to stop audio first and to stop running second, and cancel() follows 50
     * ms later on the calling thread. Both references are nulled, so a second call does nothing.
     * Because there is only one audio slot, stopping any view ends the audio even if it came from
     * another view.
     */
    void stopAudio() {
        if (currAudioThread != null) {
            currAudioThread.stopAudio();
            currAudioThread.SetRunning(false);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            currAudioThread.cancel();
            currAudioThread = null;
        }
        if (mAudioTimer != null) {
            mAudioTimer.cancel();
            mAudioTimer = null;
        }
    }
}
