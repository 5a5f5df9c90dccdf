package com.gartalix.mirutoru;

import android.app.Activity;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Live view screen with a grid of up to sixteen cells, each with an image, a surface view, a
 * scroll view and a record label.
 */
public class VacronViewerLive
 extends Activity
 implements Orientation.IRequestedOrientation
{
    // View控件  视图组件
    RelativeLayout layoutImageView1;       // 第一组第一个
    RelativeLayout layoutImageView2;       // 第一组第二个
    RelativeLayout layoutImageView3;
    RelativeLayout layoutImageView4;
    RelativeLayout layoutImageView5;       // 第二组第一个
    RelativeLayout layoutImageView6;       // 第二组第二个
    RelativeLayout layoutImageView7;
    RelativeLayout layoutImageView8;
    RelativeLayout layoutImageView9;
    RelativeLayout layoutImageView10;
    RelativeLayout layoutImageView11;
    RelativeLayout layoutImageView12;
    RelativeLayout layoutImageView13;
    RelativeLayout layoutImageView14;
    RelativeLayout layoutImageView15;
    RelativeLayout layoutImageView16;
    android.widget.ScrollView scrollView1;
    android.widget.ScrollView scrollView2;
    android.widget.ScrollView scrollView3;
    android.widget.ScrollView scrollView4;
    android.widget.ScrollView scrollView5;
    android.widget.ScrollView scrollView6;
    android.widget.ScrollView scrollView7;
    android.widget.ScrollView scrollView8;
    android.widget.ScrollView scrollView9;
    android.widget.ScrollView scrollView10;
    android.widget.ScrollView scrollView11;
    android.widget.ScrollView scrollView12;
    android.widget.ScrollView scrollView13;
    android.widget.ScrollView scrollView14;
    android.widget.ScrollView scrollView15;
    android.widget.ScrollView scrollView16;
    ImageView imageView1;
    ImageView imageView2;
    ImageView imageView3;
    ImageView imageView4;
    ImageView imageView5;
    ImageView imageView6;
    ImageView imageView7;
    ImageView imageView8;
    ImageView imageView9;
    ImageView imageView10;
    ImageView imageView11;
    ImageView imageView12;
    ImageView imageView13;
    ImageView imageView14;
    ImageView imageView15;
    ImageView imageView16;
    TextView tvRec1;
    TextView tvRec2;
    TextView tvRec3;
    TextView tvRec4;
    TextView tvRec5;
    TextView tvRec6;
    TextView tvRec7;
    TextView tvRec8;
    TextView tvRec9;
    TextView tvRec10;
    TextView tvRec11;
    TextView tvRec12;
    TextView tvRec13;
    TextView tvRec14;
    TextView tvRec15;
    TextView tvRec16;
    ImageButton buttonSnapshot;

    ImageButton tbRec;                  // 控制板 record button
	private SurfaceView mSurfaceView1;
	private SurfaceView mSurfaceView2;
	private SurfaceView mSurfaceView3;
	private SurfaceView mSurfaceView4;
	private SurfaceView mSurfaceView5;
	private SurfaceView mSurfaceView6;
	private SurfaceView mSurfaceView7;
	private SurfaceView mSurfaceView8;
	private SurfaceView mSurfaceView9;
	private SurfaceView mSurfaceView10;
	private SurfaceView mSurfaceView11;
	private SurfaceView mSurfaceView12;
	private SurfaceView mSurfaceView13;
	private SurfaceView mSurfaceView14;
	private SurfaceView mSurfaceView15;
	private SurfaceView mSurfaceView16;
    /**
     * Four rows; each row holds four cells in order, so row 1 holds cells 1 to 4 and row 2 holds
     * cells 5 to 8.
     */
    RelativeLayout layoutRowViews1;
    RelativeLayout layoutRowViews2;
    RelativeLayout layoutRowViews3;
    RelativeLayout layoutRowViews4;

    Display display;

    // 当前分屏数
    private int currFilpScreenNum;

    /**
     * When true, the next 2x2 switch paints its visible cells with the black icon and then resets
     * this to false.
     */
    boolean isSetImageDrawableBlackicon = false;

    /**
     * Description:高度
     */
    int viewLayoutHeight = 0;
    /**
     * Description:宽度
     */
    int viewLayoutWidth = 0;

    // 通道类型，以字符串保存
	String m_strChannelType = "99";

    /**
     * Title: getViewLayoutHeight
     * Description: 获取 layout 控件的高度
     * @return 控件高度
     */
    public int getViewLayoutHeight(){
        // Height of one visible cell as set by the last layout switch; 0 before any switch has
        // run.
        return viewLayoutHeight;
    }

    /**
     * Title: getViewLayoutWidth
     * Description: 获取控件Layout的宽度
     * @return 宽度
     */
    public int getViewLayoutWidth() {
        // Width of one visible cell as set by the last layout switch; 0 before any switch has run.
        return viewLayoutWidth;
    }

    // 切换为 2x2 布局
    void resetLiveViewLayout_2x2() {
        // View changes must run on the UI thread, so the whole switch is posted there and callers
        // on other threads may use this method; the work runs later, not before this method
        // returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // In this layout the snapshot button is shown and the record button is hidden.
                buttonSnapshot.setVisibility(View.VISIBLE);
                tbRec.setVisibility(View.GONE);

                // The 2x2 layout uses cells 1, 2, 5 and 6: the first two cells of each of the
                // first two rows.
                currFilpScreenNum = 2;

                // Each cell takes half the width returned by getWidth, e.g. 1080 gives 540 per
                // cell; the height is derived from that cell width.
                int iWidth = getWidth(display) / 2;
                int iHeight = getHeigth(iWidth);

                // Stored so that getViewLayoutWidth and getViewLayoutHeight report the size of one
                // visible cell in the current layout.
                viewLayoutHeight = iHeight;
                viewLayoutWidth = iWidth;

                layoutImageView1.setVisibility(View.VISIBLE);
                layoutImageView2.setVisibility(View.VISIBLE);
                layoutImageView3.setVisibility(View.GONE);
                layoutImageView4.setVisibility(View.GONE);
                layoutImageView5.setVisibility(View.VISIBLE);
                layoutImageView6.setVisibility(View.VISIBLE);
                layoutImageView7.setVisibility(View.GONE);
                layoutImageView8.setVisibility(View.GONE);
                layoutImageView9.setVisibility(View.GONE);
                layoutImageView10.setVisibility(View.GONE);
                layoutImageView11.setVisibility(View.GONE);
                layoutImageView12.setVisibility(View.GONE);
                layoutImageView13.setVisibility(View.GONE);
                layoutImageView14.setVisibility(View.GONE);
                layoutImageView15.setVisibility(View.GONE);
                layoutImageView16.setVisibility(View.GONE);

                imageView1.getLayoutParams().width = iWidth;
                imageView1.getLayoutParams().height = iHeight;
                imageView2.getLayoutParams().width = iWidth;
                imageView2.getLayoutParams().height = iHeight;
                // Hidden cells are also shrunk to 0x0, so they take no space even if their
                // visibility is changed elsewhere.
                imageView3.getLayoutParams().width = 0;
                imageView3.getLayoutParams().height = 0;
                imageView4.getLayoutParams().width = 0;
                imageView4.getLayoutParams().height = 0;

                imageView5.getLayoutParams().width = iWidth;
                imageView5.getLayoutParams().height = iHeight;
                imageView6.getLayoutParams().width = iWidth;
                imageView6.getLayoutParams().height = iHeight;
                imageView7.getLayoutParams().width = 0;
                imageView7.getLayoutParams().height = 0;
                imageView8.getLayoutParams().width = 0;
                imageView8.getLayoutParams().height = 0;

                imageView9.getLayoutParams().width = 0;
                imageView9.getLayoutParams().height = 0;
                imageView10.getLayoutParams().width = 0;
                imageView10.getLayoutParams().height = 0;
                imageView11.getLayoutParams().width = 0;
                imageView11.getLayoutParams().height = 0;
                imageView12.getLayoutParams().width = 0;
                imageView12.getLayoutParams().height = 0;

                imageView13.getLayoutParams().width = 0;
                imageView13.getLayoutParams().height = 0;
                imageView14.getLayoutParams().width = 0;
                imageView14.getLayoutParams().height = 0;
                imageView15.getLayoutParams().width = 0;
                imageView15.getLayoutParams().height = 0;
                imageView16.getLayoutParams().width = 0;
                imageView16.getLayoutParams().height = 0;

                // ScrollView
                scrollView1.getLayoutParams().width = iWidth;
                scrollView1.getLayoutParams().height = iHeight;
                scrollView2.getLayoutParams().width = iWidth;
                scrollView2.getLayoutParams().height = iHeight;
                scrollView3.getLayoutParams().width = 0;
                scrollView3.getLayoutParams().height = 0;
                scrollView4.getLayoutParams().width = 0;
                scrollView4.getLayoutParams().height = 0;

                scrollView5.getLayoutParams().width = iWidth;
                scrollView5.getLayoutParams().height = iHeight;
                scrollView6.getLayoutParams().width = iWidth;
                scrollView6.getLayoutParams().height = iHeight;
                scrollView7.getLayoutParams().width = 0;
                scrollView7.getLayoutParams().height = 0;
                scrollView8.getLayoutParams().width = 0;
                scrollView8.getLayoutParams().height = 0;

                scrollView9.getLayoutParams().width = 0;
                scrollView9.getLayoutParams().height = 0;
                scrollView10.getLayoutParams().width = 0;
                scrollView10.getLayoutParams().height = 0;
                scrollView11.getLayoutParams().width = 0;
                scrollView11.getLayoutParams().height = 0;
                scrollView12.getLayoutParams().width = 0;
                scrollView12.getLayoutParams().height = 0;

                scrollView13.getLayoutParams().width = 0;
                scrollView13.getLayoutParams().height = 0;
                scrollView14.getLayoutParams().width = 0;
                scrollView14.getLayoutParams().height = 0;
                scrollView15.getLayoutParams().width = 0;
                scrollView15.getLayoutParams().height = 0;
                scrollView16.getLayoutParams().width = 0;
                scrollView16.getLayoutParams().height = 0;

                // Black icons are painted only when the flag was set beforehand, and only on the
                // four visible cells; the flag is cleared either way, so one request covers just
                // the next 2x2 switch.
                if(isSetImageDrawableBlackicon) {
                    Log.i("resetLiveViewLayout_2x2", "isSetImageDrawableBlackicon = true");
                    // 把可见的窗口重置为黑色图标
                    imageView1.setImageDrawable(getResources().getDrawable(R.drawable.blackicon));
                    imageView2.setImageDrawable(getResources().getDrawable(R.drawable.blackicon));

                    imageView5.setImageDrawable(getResources().getDrawable(R.drawable.blackicon));
                    imageView6.setImageDrawable(getResources().getDrawable(R.drawable.blackicon));
                }
                isSetImageDrawableBlackicon = false;

                // No surface view is shown in this layout; every cell shows its image view
                // instead.
                mSurfaceView1.setVisibility(View.GONE);
                mSurfaceView2.setVisibility(View.GONE);
                mSurfaceView3.setVisibility(View.GONE);
                mSurfaceView4.setVisibility(View.GONE);
                mSurfaceView5.setVisibility(View.GONE);
                mSurfaceView6.setVisibility(View.GONE);
                mSurfaceView7.setVisibility(View.GONE);
                mSurfaceView8.setVisibility(View.GONE);
                mSurfaceView9.setVisibility(View.GONE);
                mSurfaceView10.setVisibility(View.GONE);
                mSurfaceView11.setVisibility(View.GONE);
                mSurfaceView12.setVisibility(View.GONE);
                mSurfaceView13.setVisibility(View.GONE);
                mSurfaceView14.setVisibility(View.GONE);
                mSurfaceView15.setVisibility(View.GONE);
                mSurfaceView16.setVisibility(View.GONE);

                // Labels of hidden cells get a near-zero text size, and all labels are hidden
                // anyway until shown again elsewhere.
                tvRec1.setTextSize(14); tvRec2.setTextSize(14); tvRec3.setTextSize(0.01f); tvRec4.setTextSize(0.01f);
                tvRec5.setTextSize(14); tvRec6.setTextSize(14); tvRec7.setTextSize(0.01f); tvRec8.setTextSize(0.01f);
                tvRec9.setTextSize(0.01f); tvRec10.setTextSize(0.01f); tvRec11.setTextSize(0.01f); tvRec12.setTextSize(0.01f);
                tvRec13.setTextSize(0.01f); tvRec14.setTextSize(0.01f); tvRec15.setTextSize(0.01f); tvRec16.setTextSize(0.01f);
                tvRec1.setVisibility(View.GONE);
                tvRec2.setVisibility(View.GONE);
                tvRec3.setVisibility(View.GONE);
                tvRec4.setVisibility(View.GONE);
                tvRec5.setVisibility(View.GONE);
                tvRec6.setVisibility(View.GONE);
                tvRec7.setVisibility(View.GONE);
                tvRec8.setVisibility(View.GONE);
                tvRec9.setVisibility(View.GONE);
                tvRec10.setVisibility(View.GONE);
                tvRec11.setVisibility(View.GONE);
                tvRec12.setVisibility(View.GONE);
                tvRec13.setVisibility(View.GONE);
                tvRec14.setVisibility(View.GONE);
                tvRec15.setVisibility(View.GONE);
                tvRec16.setVisibility(View.GONE);

                // 重新为layout的ViewGroup重新布局
                layoutRowViews1.requestLayout(); layoutRowViews1.invalidate();
                layoutRowViews2.requestLayout(); layoutRowViews2.invalidate();
                layoutRowViews3.requestLayout(); layoutRowViews3.invalidate();
                layoutRowViews4.requestLayout(); layoutRowViews4.invalidate();

                // Only the first two rows are shown; rows 3 and 4 hold no visible cell in this
                // layout.
                layoutRowViews1.setVisibility(View.VISIBLE);
                layoutRowViews2.setVisibility(View.VISIBLE);
                layoutRowViews3.setVisibility(View.GONE);
                layoutRowViews4.setVisibility(View.GONE);

                // Runs last, after sizes, visibility and row layout are set for 2x2.
                restStatusLayout_2x2();
            }
        });
    }

	/**
	 * Parses m_strChannelType as a decimal int; the initial 99 is always overwritten. A null or
	 * non-numeric string throws NumberFormatException here.
	 */
	public int getiChannelType() {
		int iRet = 99;
		
		iRet = Integer.valueOf(m_strChannelType).intValue();
		
		return iRet;
	}
}
