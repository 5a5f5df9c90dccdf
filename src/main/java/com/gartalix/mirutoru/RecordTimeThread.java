/*
 * Waits three minutes on its own thread, then posts a message with what 0 to the handler unless
 * closeRecord ran first.
 */
package com.gartalix.mirutoru;

import android.os.Handler;
import android.os.Message;

class RecordTimeThread extends Thread
{
    /**
     * Volatile, so a closeRecord call from another thread is seen after the sleep.
     */
    private volatile boolean isRecording = true;//是否錄製中
    private long maxVisibleTime = 180000;//最多只能看180秒
    Handler handler;
    public RecordTimeThread(Handler handler)
    {
        this.handler = handler;
    }

    public void closeRecord()
    {
        this.isRecording = false;
    }

    @Override
    public void run()
    {
        super.run();
        try
        {
            // If the sleep is interrupted, the exception is swallowed and no message is sent.
            Thread.sleep(maxVisibleTime);
            if (isRecording)
            {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }
        catch (Exception e)
        {
        }
    }
}
