package com.gartalix.mirutoru;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Live view screen with up to 16 camera cells laid out in four rows of four. Each cell N is made
 * of mSurfaceViewN, imageViewN, scrollViewN, tvRecN and layoutImageViewN.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {

    /**
     * The width the single-view layout gives its one visible cell.
     */
    int mScreenWidth;
    /**
     * Read together with isDVR_NVR_Device. The surface views are used only when both are true.
     */
    private boolean HWDecoder;
    /**
     * Written by resetLiveViewLayout_1x1 before it posts its UI work, and read when that work
     * runs.
     */
    private boolean isDVR_NVR_Device;

    /**
     * The index of the view shown in the single layout, from 1 to 16. Because it is static, it is
     * shared by every instance of this activity and keeps its value when the activity is recreated
     * in the same process.
     */
    static int currImageViewIdx = 1;

    /**
     * Only one of these two buttons is visible at a time: the snapshot button in the image branch,
     * the record toggle in the surface branch.
     */
    ImageButton buttonSnapshot, tbRec;
    ScrollView scrollView1,scrollView2,scrollView3,scrollView4,scrollView5,scrollView6,scrollView7,scrollView8;
    ScrollView scrollView9,scrollView10,scrollView11,scrollView12,scrollView13,scrollView14,scrollView15,scrollView16;
    RelativeLayout layoutImageView1,layoutImageView2,layoutImageView3,layoutImageView4, layoutImageView5,layoutImageView6,layoutImageView7,layoutImageView8;
    RelativeLayout layoutImageView9,layoutImageView10,layoutImageView11,layoutImageView12, layoutImageView13,layoutImageView14,layoutImageView15,layoutImageView16;
    /**
     * Row containers for the cells. Row 1 holds cells 1-4, row 2 cells 5-8, row 3 cells 9-12 and
     * row 4 cells 13-16.
     */
    RelativeLayout layoutRowViews1,layoutRowViews2,layoutRowViews3,layoutRowViews4;
    ImageView imageView1,imageView2,imageView3,imageView4, imageView5,imageView6,imageView7,imageView8;
    ImageView imageView9,imageView10,imageView11,imageView12, imageView13,imageView14,imageView15,imageView16;
    TextView tvRec1,tvRec2,tvRec3,tvRec4, tvRec5,tvRec6,tvRec7,tvRec8, tvRec9,tvRec10,tvRec11,tvRec12, tvRec13,tvRec14,tvRec15,tvRec16;
    /**
     * Used only on the hardware-decoder DVR/NVR path. On the other path they are set to GONE.
     */
    private SurfaceView mSurfaceView1,mSurfaceView2,mSurfaceView3,mSurfaceView4,mSurfaceView5,mSurfaceView6,mSurfaceView7,mSurfaceView8;
    private SurfaceView mSurfaceView9,mSurfaceView10,mSurfaceView11,mSurfaceView12,mSurfaceView13,mSurfaceView14,mSurfaceView15,mSurfaceView16;

    /**
     * The number of cells on screen. The single-view layout sets it to 1.
     */
    private int currFilpScreenNum;

    /**
     * Both stay 0 until a layout method runs. After the single-view layout they hold mScreenWidth
     * and the height derived from it.
     */
    int viewLayoutHeight =0;
    int viewLayoutWidth = 0;

    // Shows only the current camera view at full screen width, using the surface view
    // for hardware-decoded DVR/NVR streams and the image view otherwise.
    void resetLiveViewLayout_1x1(boolean isDVR_NVR){

        // The runnable reads this field, not the argument, when it runs on the UI thread. If
        // another call changes the field before this one runs, this layout uses the newer value.
        isDVR_NVR_Device = isDVR_NVR;
        // All view changes are posted to the UI thread, because views may only be touched there.
        // Called from the UI thread itself, the runnable runs at once. From any other thread it
        // runs later, so the fields set below are not yet updated when this method returns.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Set before resetLiveViewLayout() is called, so the one-view count is already in
                // place while that call runs.
                currFilpScreenNum = 1;
                resetLiveViewLayout();
                    // The single view always spans mScreenWidth. If that field has not been set
                    // yet it is 0, and the active view gets zero width.
                    int width = mScreenWidth;
                    // The height is not given directly. It is derived from the width by getHeigth,
                    // so the same screen width always yields the same height.
                    int height = getHeigth(width);
                    // Kept in fields so the size of the single view is still available after this
                    // runnable has finished.
                    viewLayoutHeight = height;
                    viewLayoutWidth = width;
                    // The surface branch needs both flags. If either is false, the image view
                    // branch below is used instead.
                    if(HWDecoder&&isDVR_NVR_Device){
                        // In the surface branch the snapshot button is removed and the record
                        // toggle is shown. The image branch does the reverse.
                        buttonSnapshot.setVisibility(View.GONE);
                        tbRec.setVisibility(View.VISIBLE);
                            // Only indexes 1 to 16 match a case. Any other value resizes and shows
                            // nothing, yet restStatusLayout_1x1 is still called with it below. The
                            // cells map to rows in groups of four: 1-4 row 1, 5-8 row 2, 9-12 row
                            // 3, 13-16 row 4. For example, index 7 gives (7 - 1) / 4 + 1 = 2, so
                            // layoutRowViews2.
                            switch (currImageViewIdx) {
                                case 1:
                                    mSurfaceView1.setVisibility(View.VISIBLE);
                                    mSurfaceView1.getLayoutParams().width = width;
                                    mSurfaceView1.getLayoutParams().height = height;
                                    // The image view is shrunk to 0 x 0, not hidden, so the
                                    // surface view alone fills the cell. Its visibility is left as
                                    // it was.
                                    imageView1.getLayoutParams().width = 0;
                                    imageView1.getLayoutParams().height = 0;
                                    // The scroll view of the active cell gets exactly the same
                                    // width and height as the view that draws the stream.
                                    scrollView1.getLayoutParams().width = width;
                                    scrollView1.getLayoutParams().height = height;
                                    // setTextSize(float) takes scaled pixels (sp), so this label
                                    // shows at 18 sp in the single layout.
                                    tvRec1.setTextSize(18.f);
                                    // Both the cell and the row that contains it must be visible.
                                    // A hidden row would also hide the cell inside it.
                                    layoutImageView1.setVisibility(View.VISIBLE);
                                    layoutRowViews1.setVisibility(View.VISIBLE);
                                    break;

                                case 2:
                                    mSurfaceView2.setVisibility(View.VISIBLE);
                                    mSurfaceView2.getLayoutParams().width = width;
                                    mSurfaceView2.getLayoutParams().height = height;

                                    imageView2.getLayoutParams().width = 0;
                                    imageView2.getLayoutParams().height = 0;
                                    scrollView2.getLayoutParams().width = width;
                                    scrollView2.getLayoutParams().height = height;
                                    tvRec2.setTextSize(18.f);
                                    layoutImageView2.setVisibility(View.VISIBLE);
                                    // Cells 1 to 4 all sit in row 1, so the same row is made
                                    // visible here as for cell 1.
                                    layoutRowViews1.setVisibility(View.VISIBLE);
                                    break;

                                case 3:
                                    mSurfaceView3.setVisibility(View.VISIBLE);
                                    mSurfaceView3.getLayoutParams().width = width;
                                    mSurfaceView3.getLayoutParams().height = height;
                                    imageView3.getLayoutParams().width = 0;
                                    imageView3.getLayoutParams().height = 0;
                                    scrollView3.getLayoutParams().width = width;
                                    scrollView3.getLayoutParams().height = height;
                                    tvRec3.setTextSize(18.f);
                                    layoutImageView3.setVisibility(View.VISIBLE);
                                    layoutRowViews1.setVisibility(View.VISIBLE);
                                    break;

                                case 4:
                                    mSurfaceView4.setVisibility(View.VISIBLE);
                                    mSurfaceView4.getLayoutParams().width = width;
                                    mSurfaceView4.getLayoutParams().height = height;
                                    imageView4.getLayoutParams().width = 0;
                                    imageView4.getLayoutParams().height = 0;
                                    scrollView4.getLayoutParams().width = width;
                                    scrollView4.getLayoutParams().height = height;
                                    tvRec4.setTextSize(18.f);
                                    layoutImageView4.setVisibility(View.VISIBLE);
                                    layoutRowViews1.setVisibility(View.VISIBLE);
                                    break;

                                case 5:
                                    mSurfaceView5.setVisibility(View.VISIBLE);
                                    mSurfaceView5.getLayoutParams().width = width;
                                    mSurfaceView5.getLayoutParams().height = height;
                                    imageView5.getLayoutParams().width = 0;
                                    imageView5.getLayoutParams().height = 0;
                                    scrollView5.getLayoutParams().width = width;
                                    scrollView5.getLayoutParams().height = height;
                                    tvRec5.setTextSize(18.f);
                                    layoutImageView5.setVisibility(View.VISIBLE);
                                    // Cells 5 to 8 sit in row 2.
                                    layoutRowViews2.setVisibility(View.VISIBLE);
                                    break;

                                case 6:
                                    mSurfaceView6.setVisibility(View.VISIBLE);
                                    mSurfaceView6.getLayoutParams().width = width;
                                    mSurfaceView6.getLayoutParams().height = height;
                                    imageView6.getLayoutParams().width = 0;
                                    imageView6.getLayoutParams().height = 0;
                                    scrollView6.getLayoutParams().width = width;
                                    scrollView6.getLayoutParams().height = height;
                                    tvRec6.setTextSize(18.f);
                                    layoutImageView6.setVisibility(View.VISIBLE);
                                    layoutRowViews2.setVisibility(View.VISIBLE);
                                    break;

                                case 7:
                                    mSurfaceView7.setVisibility(View.VISIBLE);
                                    mSurfaceView7.getLayoutParams().width = width;
                                    mSurfaceView7.getLayoutParams().height = height;
                                    imageView7.getLayoutParams().width = 0;
                                    imageView7.getLayoutParams().height = 0;
                                    scrollView7.getLayoutParams().width = width;
                                    scrollView7.getLayoutParams().height = height;
                                    tvRec7.setTextSize(18.f);
                                    layoutImageView7.setVisibility(View.VISIBLE);
                                    layoutRowViews2.setVisibility(View.VISIBLE);
                                    break;

                                case 8:
                                    mSurfaceView8.setVisibility(View.VISIBLE);
                                    mSurfaceView8.getLayoutParams().width = width;
                                    mSurfaceView8.getLayoutParams().height = height;
                                    imageView8.getLayoutParams().width = 0;
                                    imageView8.getLayoutParams().height = 0;
                                    scrollView8.getLayoutParams().width = width;
                                    scrollView8.getLayoutParams().height = height;
                                    tvRec8.setTextSize(18.f);
                                    layoutImageView8.setVisibility(View.VISIBLE);
                                    layoutRowViews2.setVisibility(View.VISIBLE);
                                    break;

                                case 9:
                                    mSurfaceView9.setVisibility(View.VISIBLE);
                                    mSurfaceView9.getLayoutParams().width = width;
                                    mSurfaceView9.getLayoutParams().height = height;
                                    imageView9.getLayoutParams().width = 0;
                                    imageView9.getLayoutParams().height = 0;
                                    scrollView9.getLayoutParams().width = width;
                                    scrollView9.getLayoutParams().height = height;
                                    tvRec9.setTextSize(18.f);
                                    layoutImageView9.setVisibility(View.VISIBLE);
                                    // Cells 9 to 12 sit in row 3.
                                    layoutRowViews3.setVisibility(View.VISIBLE);
                                    break;

                                case 10:
                                    mSurfaceView10.setVisibility(View.VISIBLE);
                                    mSurfaceView10.getLayoutParams().width = width;
                                    mSurfaceView10.getLayoutParams().height = height;
                                    imageView10.getLayoutParams().width = 0;
                                    imageView10.getLayoutParams().height = 0;
                                    scrollView10.getLayoutParams().width = width;
                                    scrollView10.getLayoutParams().height = height;
                                    tvRec10.setTextSize(18.f);
                                    layoutImageView10.setVisibility(View.VISIBLE);
                                    layoutRowViews3.setVisibility(View.VISIBLE);
                                    break;

                                case 11:
                                    mSurfaceView11.setVisibility(View.VISIBLE);
                                    mSurfaceView11.getLayoutParams().width = width;
                                    mSurfaceView11.getLayoutParams().height = height;
                                    imageView11.getLayoutParams().width = 0;
                                    imageView11.getLayoutParams().height = 0;
                                    scrollView11.getLayoutParams().width = width;
                                    scrollView11.getLayoutParams().height = height;
                                    tvRec11.setTextSize(18.f);
                                    layoutImageView11.setVisibility(View.VISIBLE);
                                    layoutRowViews3.setVisibility(View.VISIBLE);
                                    break;

                                case 12:
                                    mSurfaceView12.setVisibility(View.VISIBLE);
                                    mSurfaceView12.getLayoutParams().width = width;
                                    mSurfaceView12.getLayoutParams().height = height;
                                    imageView12.getLayoutParams().width = 0;
                                    imageView12.getLayoutParams().height = 0;
                                    scrollView12.getLayoutParams().width = width;
                                    scrollView12.getLayoutParams().height = height;
                                    tvRec12.setTextSize(18.f);
                                    layoutImageView12.setVisibility(View.VISIBLE);
                                    layoutRowViews3.setVisibility(View.VISIBLE);
                                    break;

                                case 13:
                                    mSurfaceView13.setVisibility(View.VISIBLE);
                                    mSurfaceView13.getLayoutParams().width = width;
                                    mSurfaceView13.getLayoutParams().height = height;
                                    imageView13.getLayoutParams().width = 0;
                                    imageView13.getLayoutParams().height = 0;
                                    scrollView13.getLayoutParams().width = width;
                                    scrollView13.getLayoutParams().height = height;
                                    tvRec13.setTextSize(18.f);
                                    layoutImageView13.setVisibility(View.VISIBLE);
                                    // Cells 13 to 16 sit in row 4.
                                    layoutRowViews4.setVisibility(View.VISIBLE);
                                    break;

                                case 14:
                                    mSurfaceView14.setVisibility(View.VISIBLE);
                                    mSurfaceView14.getLayoutParams().width = width;
                                    mSurfaceView14.getLayoutParams().height = height;
                                    imageView14.getLayoutParams().width = 0;
                                    imageView14.getLayoutParams().height = 0;
                                    scrollView14.getLayoutParams().width = width;
                                    scrollView14.getLayoutParams().height = height;
                                    tvRec14.setTextSize(18.f);
                                    layoutImageView14.setVisibility(View.VISIBLE);
                                    layoutRowViews4.setVisibility(View.VISIBLE);
                                    break;

                                case 15:
                                    mSurfaceView15.setVisibility(View.VISIBLE);
                                    mSurfaceView15.getLayoutParams().width = width;
                                    mSurfaceView15.getLayoutParams().height = height;
                                    imageView15.getLayoutParams().width = 0;
                                    imageView15.getLayoutParams().height = 0;
                                    scrollView15.getLayoutParams().width = width;
                                    scrollView15.getLayoutParams().height = height;
                                    tvRec15.setTextSize(18.f);
                                    layoutImageView15.setVisibility(View.VISIBLE);
                                    layoutRowViews4.setVisibility(View.VISIBLE);
                                    break;

                                case 16:
                                    mSurfaceView16.setVisibility(View.VISIBLE);
                                    mSurfaceView16.getLayoutParams().width = width;
                                    mSurfaceView16.getLayoutParams().height = height;
                                    imageView16.getLayoutParams().width = 0;
                                    imageView16.getLayoutParams().height = 0;
                                    scrollView16.getLayoutParams().width = width;
                                    scrollView16.getLayoutParams().height = height;
                                    tvRec16.setTextSize(18.f);
                                    layoutImageView16.setVisibility(View.VISIBLE);
                                    layoutRowViews4.setVisibility(View.VISIBLE);
                                    break;
                            }
                    }else{
                        // In the image branch the snapshot button is shown and the record toggle
                        // is removed, the opposite of the surface branch.
                        buttonSnapshot.setVisibility(View.VISIBLE);
                        tbRec.setVisibility(View.GONE);
                        // Same index-to-row mapping as the surface branch: cells 1-4, 5-8, 9-12
                        // and 13-16 go to rows 1 to 4. An index outside 1 to 16 changes no view
                        // here.
                        switch(currImageViewIdx){
                            case 1:
                                // The surface view is set to GONE so it takes no room, and the
                                // image view gets the full width and height. This undoes the 0 x 0
                                // size an earlier surface layout gave it.
                                mSurfaceView1.setVisibility(View.GONE);
                                imageView1.getLayoutParams().width = width;
                                imageView1.getLayoutParams().height = height;
                                tvRec1.setTextSize(18.f);
                                scrollView1.getLayoutParams().width = width;
                                scrollView1.getLayoutParams().height = height;
                                layoutImageView1.setVisibility(View.VISIBLE);
                                layoutRowViews1.setVisibility(View.VISIBLE);
                                break;

                            case 2:
                                mSurfaceView2.setVisibility(View.GONE);
                                imageView2.getLayoutParams().width = width;
                                imageView2.getLayoutParams().height = height;
                                tvRec2.setTextSize(18.f);
                                scrollView2.getLayoutParams().width = width;
                                scrollView2.getLayoutParams().height = height;
                                layoutImageView2.setVisibility(View.VISIBLE);
                                layoutRowViews1.setVisibility(View.VISIBLE);
                                break;

                            case 3:
                                mSurfaceView3.setVisibility(View.GONE);
                                imageView3.getLayoutParams().width = width;
                                imageView3.getLayoutParams().height = height;
                                scrollView3.getLayoutParams().width = width;
                                scrollView3.getLayoutParams().height = height;
                                tvRec3.setTextSize(18.f);
                                layoutImageView3.setVisibility(View.VISIBLE);
                                layoutRowViews1.setVisibility(View.VISIBLE);
                                break;

                            case 4:
                                mSurfaceView4.setVisibility(View.GONE);
                                imageView4.getLayoutParams().width = width;
                                imageView4.getLayoutParams().height = height;
                                scrollView4.getLayoutParams().width = width;
                                scrollView4.getLayoutParams().height = height;
                                tvRec4.setTextSize(18.f);
                                layoutImageView4.setVisibility(View.VISIBLE);
                                layoutRowViews1.setVisibility(View.VISIBLE);
                                break;

                            case 5:
                                mSurfaceView5.setVisibility(View.GONE);
                                imageView5.getLayoutParams().width = width;
                                imageView5.getLayoutParams().height = height;
                                scrollView5.getLayoutParams().width = width;
                                scrollView5.getLayoutParams().height = height;
                                tvRec5.setTextSize(18.f);
                                layoutImageView5.setVisibility(View.VISIBLE);
                                layoutRowViews2.setVisibility(View.VISIBLE);
                                break;

                            case 6:
                                mSurfaceView6.setVisibility(View.GONE);
                                imageView6.getLayoutParams().width = width;
                                imageView6.getLayoutParams().height = height;
                                scrollView6.getLayoutParams().width = width;
                                scrollView6.getLayoutParams().height = height;
                                tvRec6.setTextSize(18.f);
                                layoutImageView6.setVisibility(View.VISIBLE);
                                layoutRowViews2.setVisibility(View.VISIBLE);
                                break;

                            case 7:
                                mSurfaceView7.setVisibility(View.GONE);
                                imageView7.getLayoutParams().width = width;
                                imageView7.getLayoutParams().height = height;
                                scrollView7.getLayoutParams().width = width;
                                scrollView7.getLayoutParams().height = height;
                                tvRec7.setTextSize(18.f);
                                layoutImageView7.setVisibility(View.VISIBLE);
                                layoutRowViews2.setVisibility(View.VISIBLE);
                                break;

                            case 8:
                                mSurfaceView8.setVisibility(View.GONE);
                                imageView8.getLayoutParams().width = width;
                                imageView8.getLayoutParams().height = height;
                                scrollView8.getLayoutParams().width = width;
                                scrollView8.getLayoutParams().height = height;
                                tvRec8.setTextSize(18.f);
                                layoutImageView8.setVisibility(View.VISIBLE);
                                layoutRowViews2.setVisibility(View.VISIBLE);
                                break;

                            case 9:
                                mSurfaceView9.setVisibility(View.GONE);
                                imageView9.getLayoutParams().width = width;
                                imageView9.getLayoutParams().height = height;
                                scrollView9.getLayoutParams().width = width;
                                scrollView9.getLayoutParams().height = height;
                                tvRec9.setTextSize(18.f);
                                layoutImageView9.setVisibility(View.VISIBLE);
                                layoutRowViews3.setVisibility(View.VISIBLE);
                                break;

                            case 10:
                                mSurfaceView10.setVisibility(View.GONE);
                                imageView10.getLayoutParams().width = width;
                                imageView10.getLayoutParams().height = height;
                                scrollView10.getLayoutParams().width = width;
                                scrollView10.getLayoutParams().height = height;
                                tvRec10.setTextSize(18.f);
                                layoutImageView10.setVisibility(View.VISIBLE);
                                layoutRowViews3.setVisibility(View.VISIBLE);
                                break;

                            case 11:
                                mSurfaceView11.setVisibility(View.GONE);
                                imageView11.getLayoutParams().width = width;
                                imageView11.getLayoutParams().height = height;
                                scrollView11.getLayoutParams().width = width;
                                scrollView11.getLayoutParams().height = height;
                                tvRec11.setTextSize(18.f);
                                layoutImageView11.setVisibility(View.VISIBLE);
                                layoutRowViews3.setVisibility(View.VISIBLE);
                                break;

                            case 12:
                                mSurfaceView12.setVisibility(View.GONE);
                                imageView12.getLayoutParams().width = width;
                                imageView12.getLayoutParams().height = height;
                                scrollView12.getLayoutParams().width = width;
                                scrollView12.getLayoutParams().height = height;
                                tvRec12.setTextSize(18.f);
                                layoutImageView12.setVisibility(View.VISIBLE);
                                layoutRowViews3.setVisibility(View.VISIBLE);
                                break;

                            case 13:
                                mSurfaceView13.setVisibility(View.GONE);
                                imageView13.getLayoutParams().width = width;
                                imageView13.getLayoutParams().height = height;
                                scrollView13.getLayoutParams().width = width;
                                scrollView13.getLayoutParams().height = height;
                                tvRec13.setTextSize(18.f);
                                layoutImageView13.setVisibility(View.VISIBLE);
                                layoutRowViews4.setVisibility(View.VISIBLE);
                                break;

                            case 14:
                                mSurfaceView14.setVisibility(View.GONE);
                                imageView14.getLayoutParams().width = width;
                                imageView14.getLayoutParams().height = height;
                                scrollView14.getLayoutParams().width = width;
                                scrollView14.getLayoutParams().height = height;
                                tvRec14.setTextSize(18.f);
                                layoutImageView14.setVisibility(View.VISIBLE);
                                layoutRowViews4.setVisibility(View.VISIBLE);
                                break;

                            case 15:
                                mSurfaceView15.setVisibility(View.GONE);
                                imageView15.getLayoutParams().width = width;
                                imageView15.getLayoutParams().height = height;
                                scrollView15.getLayoutParams().width = width;
                                scrollView15.getLayoutParams().height = height;
                                tvRec15.setTextSize(18.f);
                                layoutImageView15.setVisibility(View.VISIBLE);
                                layoutRowViews4.setVisibility(View.VISIBLE);
                                break;

                            case 16:
                                mSurfaceView16.setVisibility(View.GONE);
                                imageView16.getLayoutParams().width = width;
                                imageView16.getLayoutParams().height = height;
                                scrollView16.getLayoutParams().width = width;
                                scrollView16.getLayoutParams().height = height;
                                tvRec16.setTextSize(18.f);
                                layoutImageView16.setVisibility(View.VISIBLE);
                                layoutRowViews4.setVisibility(View.VISIBLE);
                                break;
                        }
                        // Writing width and height straight into the existing LayoutParams does
                        // not by itself start a new layout pass. Each of the four rows is
                        // therefore asked to re-measure and redraw, not only the row that holds
                        // the active view.
                        layoutRowViews1.requestLayout();
                        layoutRowViews1.invalidate();
                        layoutRowViews2.requestLayout();
                        layoutRowViews2.invalidate();
                        layoutRowViews3.requestLayout();
                        layoutRowViews3.invalidate();
                        layoutRowViews4.requestLayout();
                        layoutRowViews4.invalidate();
                    }

                // Runs in both branches, after the sizes are set, using the same index that chose
                // the cell above.
                restStatusLayout_1x1(currImageViewIdx);
            }
        });

    }
}
