package com.gartalix.mirutoru;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

@SuppressWarnings("deprecation")
public class VacronViewerPlayBack extends Activity {

    private SurfaceView mSurfaceView 		= null;
    private LinearLayout ll01				= null;
    private ImageView imageView1 			= null;

    private ImageView iv01	= null;
    private ImageView iv02	= null;
    private ImageView iv03	= null;
    private ImageView iv04	= null;

    private ImageView iv21	= null;
    private ImageView iv22	= null;
    private ImageView iv23	= null;
    private ImageView iv24	= null;
    private ImageView iv25	= null;
    private ImageView iv26	= null;
    private ImageView iv27	= null;
    private ImageView iv28	= null;
    private ImageView iv29	= null;
    private boolean canHWDecode	= false;	///< Indicator for feature of HW decoder available.
    private boolean is3GPlayBack	= false;	///< Indicator for currently in 3G playback mode.

    private ImageView currImageView	= null;		///< The currently selected image view
    private int currImageViewIdx 	= 0;		///< The current selected 4/9-window number



    public void setPlayBackFlag(boolean isplayback)
    {
        this.is3GPlayBack = isplayback;
    }// setPlayBackFlag

    public boolean getPlayBackFlag()
    {
        return this.is3GPlayBack;
    }// getPlayBackFlag

    /**
     * Check OS can support HW decode or not, if support, draw Surface view and set OS flag for display mode
     */
    private void checkOSCanHWDecode()
    {
        //------------------------------------------------------------------------
        //Check decode function
        //------------------------------------------------------------------------
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // getWidth and getHeight on Display, setBackgroundDrawable and FILL_PARENT are deprecated
        // APIs, which the class-level SuppressWarnings covers.
        Display D		= wm.getDefaultDisplay();
        Log.i("TAG", "Screen width:" + D.getWidth());
        Log.i("TAG", "Screen height:" + D.getHeight());
        Log.i("TAG", "SDK:"+android.os.Build.VERSION.SDK_INT);

        // Hardware decoding needs both API level 16 or higher and a display wider and taller than
        // 485 pixels. If either fails, the flag is cleared and no surface view or layout change is
        // made here.
        if ((android.os.Build.VERSION.SDK_INT >= 16) &&
                (D.getWidth() > 485) && (D.getHeight() > 485)){
            canHWDecode	= true;

            //------------------------------------------------------------------------
            //SurfaceView to display decoder image
            //------------------------------------------------------------------------
            mSurfaceView = (SurfaceView)findViewById(R.id.surfaceView1);   ///< Preview image interface
            mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback()
            {
                @Override
                public void surfaceDestroyed(SurfaceHolder arg0) {
                    ///Do Nothing
                }
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    ///Do Nothing
                }
                @Override
                public void surfaceChanged(SurfaceHolder holder, int format,
                                           int width, int height) {
                    ///Do Nothing
                }
            });

            LinearLayout.LayoutParams D1	= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            LinearLayout.LayoutParams D2	= new LinearLayout.LayoutParams(0, 0);

            // Weight 1.2 against weight 0 with a 0x0 size collapses imageView1, so ll01 takes the
            // space.
            D1.weight		= (float) 1.2;
            D2.weight		= (float) 0.0;
            ll01.setLayoutParams(D1);
            imageView1.setLayoutParams(D2);
        }
        else
        {
            canHWDecode = false;
        }
    }// end of checkOSCanHWDecode

    /**
     * Set current 4/9-grip image view
     * @param idx - New index of image view, indicates that user press which grid.
     */

    private void setCurrImageView(int idx)
    {
        // 4 Grid
        if (idx < 10)
        {
            iv01.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
            iv02.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
            iv03.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
            iv04.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
        }
        // 9 Grid
        else
        {
            iv21.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
            iv22.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
            iv23.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
            iv24.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
            iv25.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
            iv26.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
            iv27.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
            iv28.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
            iv29.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
        }

        // The highlight goes on after the resets, because doing it first would let a reset
        // overwrite it. currImageView is not derived from idx here, so the caller must point it at
        // the newly selected view first.
        currImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight));
        currImageViewIdx = idx;
    }// end of setCurrImageView

    /**
     * Show 4-image layout (Single -> 4-image)
     */


    private void singleTofourWindowNormal()
    {
        LinearLayout.LayoutParams D2	= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        // Equal weights of 1.0 give the four views equal shares of their parent's space.
        D2.weight		= (float) 1.0;
        iv01.setLayoutParams(D2);
        iv02.setLayoutParams(D2);
        iv03.setLayoutParams(D2);
        iv04.setLayoutParams(D2);
    }

    /**
     * Hide the 4-grid image views (4-image -> Single).
     */

    private void singleTofourWindowHidden()
    {
        // A 0x0 size with weight 0 collapses the views without changing their visibility.
        // singleTofourWindowNormal restores them.
        LinearLayout.LayoutParams D2	= new LinearLayout.LayoutParams(0, 0);
        D2.weight		= (float) 0.0;
        iv01.setLayoutParams(D2);
        iv02.setLayoutParams(D2);
        iv03.setLayoutParams(D2);
        iv04.setLayoutParams(D2);
    }

    /**
     * Show 9-image layout (Single -> 9-image)
     */

    private void singleTonineWindowNormal()
    {
        LinearLayout.LayoutParams D2	= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        D2.weight		= (float) 1.0;
        iv21.setLayoutParams(D2);
        iv22.setLayoutParams(D2);
        iv23.setLayoutParams(D2);
        iv24.setLayoutParams(D2);
        iv25.setLayoutParams(D2);
        iv26.setLayoutParams(D2);
        iv27.setLayoutParams(D2);
        iv28.setLayoutParams(D2);
        iv29.setLayoutParams(D2);
    }

    /**
     * Hide the 9-grid image views (9-image -> Single).
     */

    private void singleTonineWindowHidden()
    {
        // This is the 9-grid counterpart of singleTofourWindowHidden, and singleTonineWindowNormal
        // restores these views.
        LinearLayout.LayoutParams D2	= new LinearLayout.LayoutParams(0, 0);
        D2.weight		= (float) 0.0;
        iv21.setLayoutParams(D2);
        iv22.setLayoutParams(D2);
        iv23.setLayoutParams(D2);
        iv24.setLayoutParams(D2);
        iv25.setLayoutParams(D2);
        iv26.setLayoutParams(D2);
        iv27.setLayoutParams(D2);
        iv28.setLayoutParams(D2);
        iv29.setLayoutParams(D2);
    }

}
