package com.gartalix.mirutoru;

import android.app.Activity;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class VacronViewerLive extends Activity implements
		Orientation.IRequestedOrientation {

	/**
	 * Tile views, 1 to 16. Index n belongs to tile n in every group below.
	 */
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
	ImageButton buttonSnapshot;
	ImageButton tbRec;
	Display display;

	/**
	 * Row containers. Rows 1 to 4 hold tiles 1-4, 5-8, 9-12 and 13-16.
	 */
	RelativeLayout layoutRowViews1;
	RelativeLayout layoutImageView1;
	RelativeLayout layoutRowViews2;
	RelativeLayout layoutImageView2;
	RelativeLayout layoutRowViews3;
	RelativeLayout layoutImageView3;
	RelativeLayout layoutRowViews4;
	RelativeLayout layoutImageView4;

	RelativeLayout layoutImageView5;
	RelativeLayout layoutImageView6;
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

	private RelativeLayout relativeLayoutStatus1;
	private RelativeLayout relativeLayoutStatus2;
	private RelativeLayout relativeLayoutStatus3;
	private RelativeLayout relativeLayoutStatus4;
	private RelativeLayout relativeLayoutStatus5;
	private RelativeLayout relativeLayoutStatus6;
	private RelativeLayout relativeLayoutStatus7;
	private RelativeLayout relativeLayoutStatus8;
	private RelativeLayout relativeLayoutStatus9;
	private RelativeLayout relativeLayoutStatus10;
	private RelativeLayout relativeLayoutStatus11;
	private RelativeLayout relativeLayoutStatus12;
	private RelativeLayout relativeLayoutStatus13;
	private RelativeLayout relativeLayoutStatus14;
	private RelativeLayout relativeLayoutStatus15;
	private RelativeLayout relativeLayoutStatus16;

	private TextView textStatus1_1;
	private TextView textStatus2_1;
	private TextView textStatus3_1;
	private TextView textStatus4_1;
	private TextView textStatus5_1;
	private TextView textStatus6_1;
	private TextView textStatus7_1;
	private TextView textStatus8_1;
	private TextView textStatus9_1;
	private TextView textStatus10_1;
	private TextView textStatus11_1;
	private TextView textStatus12_1;
	private TextView textStatus13_1;
	private TextView textStatus14_1;
	private TextView textStatus15_1;
	private TextView textStatus16_1;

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

	/**
	 * When true, the next 3x3 reset replaces each shown tile image with the blackicon drawable and
	 * then clears this flag.
	 */
	boolean isSetImageDrawableBlackicon = false;
	int viewLayoutHeight = 0;
	int viewLayoutWidth = 0;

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
	private int currFilpScreenNum;

	/**
	 * Despite its name, this sets the text size of the 16 status labels.
	 * TextView.setTextSize(float) reads the value as scaled pixels (sp). Every status label must
	 * already be bound, or this throws.
	 */
	void setStatusHight(int newHight) {
		textStatus1_1.setTextSize(newHight);
		textStatus2_1.setTextSize(newHight);
		textStatus3_1.setTextSize(newHight);
		textStatus4_1.setTextSize(newHight);
		textStatus5_1.setTextSize(newHight);
		textStatus6_1.setTextSize(newHight);
		textStatus7_1.setTextSize(newHight);
		textStatus8_1.setTextSize(newHight);
		textStatus9_1.setTextSize(newHight);
		textStatus10_1.setTextSize(newHight);
		textStatus11_1.setTextSize(newHight);
		textStatus12_1.setTextSize(newHight);
		textStatus13_1.setTextSize(newHight);
		textStatus14_1.setTextSize(newHight);
		textStatus15_1.setTextSize(newHight);
		textStatus16_1.setTextSize(newHight);
	}

	/**
	 * Status panels for the 3x3 grid. Column 4 (panels 4, 8, 12, 16) is hidden. The sizes, 25 and
	 * 10, are smaller than in the 2x2 (50, 18) and 1x1 (100, 25) layouts because each tile is
	 * smaller.
	 */
	void restStatusLayout_3x3() {
		setStatusHight(25);
		setStatusFontSize(10);
		relativeLayoutStatus1.setVisibility(View.VISIBLE);
		relativeLayoutStatus2.setVisibility(View.VISIBLE);
		relativeLayoutStatus3.setVisibility(View.VISIBLE);
		relativeLayoutStatus4.setVisibility(View.GONE);
		relativeLayoutStatus5.setVisibility(View.VISIBLE);
		relativeLayoutStatus6.setVisibility(View.VISIBLE);
		relativeLayoutStatus7.setVisibility(View.VISIBLE);
		relativeLayoutStatus8.setVisibility(View.GONE);
		relativeLayoutStatus9.setVisibility(View.VISIBLE);
		relativeLayoutStatus10.setVisibility(View.VISIBLE);
		relativeLayoutStatus11.setVisibility(View.VISIBLE);
		relativeLayoutStatus12.setVisibility(View.GONE);
		relativeLayoutStatus13.setVisibility(View.VISIBLE);
		relativeLayoutStatus14.setVisibility(View.VISIBLE);
		relativeLayoutStatus15.setVisibility(View.VISIBLE);
		relativeLayoutStatus16.setVisibility(View.GONE);
	}

	/**
	 * Status panels for the 2x2 grid: only the first two columns of the first two rows (1, 2, 5,
	 * 6) are shown.
	 */
	void restStatusLayout_2x2() {
		setStatusHight(50);
		setStatusFontSize(18);
		relativeLayoutStatus1.setVisibility(View.VISIBLE);
		relativeLayoutStatus2.setVisibility(View.VISIBLE);
		relativeLayoutStatus3.setVisibility(View.GONE);
		relativeLayoutStatus4.setVisibility(View.GONE);
		relativeLayoutStatus5.setVisibility(View.VISIBLE);
		relativeLayoutStatus6.setVisibility(View.VISIBLE);
		relativeLayoutStatus7.setVisibility(View.GONE);
		relativeLayoutStatus8.setVisibility(View.GONE);
		relativeLayoutStatus9.setVisibility(View.GONE);
		relativeLayoutStatus10.setVisibility(View.GONE);
		relativeLayoutStatus11.setVisibility(View.GONE);
		relativeLayoutStatus12.setVisibility(View.GONE);
		relativeLayoutStatus13.setVisibility(View.GONE);
		relativeLayoutStatus14.setVisibility(View.GONE);
		relativeLayoutStatus15.setVisibility(View.GONE);
		relativeLayoutStatus16.setVisibility(View.GONE);
	}

	/**
	 * Hides every status panel, then shows only the one for the 1-based tile index. An index
	 * outside 1 to 16, such as 0, leaves all panels hidden.
	 */
	public void restStatusLayout_1x1(int crrImageIndex) {
		setStatusHight(100);
		setStatusFontSize(25);
		relativeLayoutStatus1.setVisibility(View.GONE);
		relativeLayoutStatus2.setVisibility(View.GONE);
		relativeLayoutStatus3.setVisibility(View.GONE);
		relativeLayoutStatus4.setVisibility(View.GONE);
		relativeLayoutStatus5.setVisibility(View.GONE);
		relativeLayoutStatus6.setVisibility(View.GONE);
		relativeLayoutStatus7.setVisibility(View.GONE);
		relativeLayoutStatus8.setVisibility(View.GONE);
		relativeLayoutStatus9.setVisibility(View.GONE);
		relativeLayoutStatus10.setVisibility(View.GONE);
		relativeLayoutStatus11.setVisibility(View.GONE);
		relativeLayoutStatus12.setVisibility(View.GONE);
		relativeLayoutStatus13.setVisibility(View.GONE);
		relativeLayoutStatus14.setVisibility(View.GONE);
		relativeLayoutStatus15.setVisibility(View.GONE);
		relativeLayoutStatus16.setVisibility(View.GONE);
		switch (crrImageIndex) {

		case 1:
			relativeLayoutStatus1.setVisibility(View.VISIBLE);
			break;
		case 2:
			relativeLayoutStatus2.setVisibility(View.VISIBLE);
			break;
		case 3:
			relativeLayoutStatus3.setVisibility(View.VISIBLE);
			break;
		case 4:
			relativeLayoutStatus4.setVisibility(View.VISIBLE);
			break;
		case 5:
			relativeLayoutStatus5.setVisibility(View.VISIBLE);
			break;
		case 6:
			relativeLayoutStatus6.setVisibility(View.VISIBLE);
			break;
		case 7:
			relativeLayoutStatus7.setVisibility(View.VISIBLE);
			break;
		case 8:
			relativeLayoutStatus8.setVisibility(View.VISIBLE);
			break;
		case 9:
			relativeLayoutStatus9.setVisibility(View.VISIBLE);
			break;
		case 10:
			relativeLayoutStatus10.setVisibility(View.VISIBLE);
			break;
		case 11:
			relativeLayoutStatus11.setVisibility(View.VISIBLE);
			break;
		case 12:
			relativeLayoutStatus12.setVisibility(View.VISIBLE);
			break;
		case 13:
			relativeLayoutStatus13.setVisibility(View.VISIBLE);
			break;
		case 14:
			relativeLayoutStatus14.setVisibility(View.VISIBLE);
			break;
		case 15:
			relativeLayoutStatus15.setVisibility(View.VISIBLE);
			break;
		case 16:
			relativeLayoutStatus16.setVisibility(View.VISIBLE);
			break;
		default:
			break;

		}
	}

	/**
	 * Switches the live view to a 3x3 grid of image tiles and hides the other seven tiles.
	 */
	void resetLiveViewLayout_3x3() {
		// View changes must run on the UI thread, so the whole rearrangement is posted there;
		// callers may call this from any thread, and the work runs later if they are not on the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The snapshot button is shown in this grid and the recording button is hidden.
				buttonSnapshot.setVisibility(View.VISIBLE);
				tbRec.setVisibility(View.GONE);
				// Records the grid's side length; this method always sets it to 3.
				currFilpScreenNum = 3;
				// 設定每個view占據螢幕寬度的比重
				int width = getWidth(display) / 3;
				// Tile height is derived from the tile width, so every tile in the grid has the
				// same size.
				int height = getHeigth(width);
				// Kept in fields so the current tile size stays available after this method
				// returns; both stay 0 until a layout method has run.
				viewLayoutHeight = height;
				viewLayoutWidth = width;

				// Tiles are numbered row-major, four to a row, so 4, 8, 12 and 16 end each row.
				// The 3x3 grid shows columns 1 to 3 of rows 1 to 3 (1, 2, 3, 5, 6, 7, 9, 10, 11).
				layoutImageView1.setVisibility(View.VISIBLE);
				layoutImageView2.setVisibility(View.VISIBLE);
				layoutImageView3.setVisibility(View.VISIBLE);
				layoutImageView4.setVisibility(View.GONE);
				layoutImageView5.setVisibility(View.VISIBLE);
				layoutImageView6.setVisibility(View.VISIBLE);
				layoutImageView7.setVisibility(View.VISIBLE);
				layoutImageView8.setVisibility(View.GONE);
				layoutImageView9.setVisibility(View.VISIBLE);
				layoutImageView10.setVisibility(View.VISIBLE);
				layoutImageView11.setVisibility(View.VISIBLE);
				layoutImageView12.setVisibility(View.GONE);
				layoutImageView13.setVisibility(View.GONE);
				layoutImageView14.setVisibility(View.GONE);
				layoutImageView15.setVisibility(View.GONE);
				layoutImageView16.setVisibility(View.GONE);
				imageView1.getLayoutParams().width = width;
				imageView1.getLayoutParams().height = height;
				imageView2.getLayoutParams().width = width;
				imageView2.getLayoutParams().height = height;
				imageView3.getLayoutParams().width = width;
				imageView3.getLayoutParams().height = height;
				// Hidden tiles also get a size of 0 as well as GONE, so they keep no stale width
				// or height from an earlier, larger grid.
				imageView4.getLayoutParams().width = 0;
				imageView4.getLayoutParams().height = 0;
				imageView5.getLayoutParams().width = width;
				imageView5.getLayoutParams().height = height;
				imageView6.getLayoutParams().width = width;
				imageView6.getLayoutParams().height = height;
				imageView7.getLayoutParams().width = width;
				imageView7.getLayoutParams().height = height;
				imageView8.getLayoutParams().width = 0;
				imageView8.getLayoutParams().height = 0;
				imageView9.getLayoutParams().width = width;
				imageView9.getLayoutParams().height = height;
				imageView10.getLayoutParams().width = width;
				imageView10.getLayoutParams().height = height;
				imageView11.getLayoutParams().width = width;
				imageView11.getLayoutParams().height = height;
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
				scrollView1.getLayoutParams().width = width;
				scrollView1.getLayoutParams().height = height;
				scrollView2.getLayoutParams().width = width;
				scrollView2.getLayoutParams().height = height;
				scrollView3.getLayoutParams().width = width;
				scrollView3.getLayoutParams().height = height;
				scrollView4.getLayoutParams().width = 0;
				scrollView4.getLayoutParams().height = 0;
				scrollView5.getLayoutParams().width = width;
				scrollView5.getLayoutParams().height = height;
				scrollView6.getLayoutParams().width = width;
				scrollView6.getLayoutParams().height = height;
				scrollView7.getLayoutParams().width = width;
				scrollView7.getLayoutParams().height = height;
				scrollView8.getLayoutParams().width = 0;
				scrollView8.getLayoutParams().height = 0;
				scrollView9.getLayoutParams().width = width;
				scrollView9.getLayoutParams().height = height;
				scrollView10.getLayoutParams().width = width;
				scrollView10.getLayoutParams().height = height;
				scrollView11.getLayoutParams().width = width;
				scrollView11.getLayoutParams().height = height;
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
				// Blanks only the nine tiles this grid shows. The flag is cleared just after, so
				// one request causes one reset, and later calls leave the current images in place.
				if (isSetImageDrawableBlackicon) {
					imageView1.setImageDrawable(getResources().getDrawable(
							R.drawable.blackicon));
					imageView2.setImageDrawable(getResources().getDrawable(
							R.drawable.blackicon));
					imageView3.setImageDrawable(getResources().getDrawable(
							R.drawable.blackicon));
					imageView5.setImageDrawable(getResources().getDrawable(
							R.drawable.blackicon));
					imageView6.setImageDrawable(getResources().getDrawable(
							R.drawable.blackicon));
					imageView7.setImageDrawable(getResources().getDrawable(
							R.drawable.blackicon));
					imageView9.setImageDrawable(getResources().getDrawable(
							R.drawable.blackicon));
					imageView10.setImageDrawable(getResources().getDrawable(
							R.drawable.blackicon));
					imageView11.setImageDrawable(getResources().getDrawable(
							R.drawable.blackicon));
				}
				isSetImageDrawableBlackicon = false;
				// This grid uses the image views only, so every surface view is hidden, including
				// the nine shown tiles.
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
				// Sizes are set before the labels are hidden, so they are ready when a label is
				// shown again. Tiles outside the grid get a near-zero size.
				tvRec1.setTextSize(10);
				tvRec2.setTextSize(10);
				tvRec3.setTextSize(10);
				tvRec4.setTextSize((float) 0.01);
				tvRec5.setTextSize(10);
				tvRec6.setTextSize(10);
				tvRec7.setTextSize(10);
				tvRec8.setTextSize((float) 0.01);
				tvRec9.setTextSize(10);
				tvRec10.setTextSize((float) 10.01);
				tvRec11.setTextSize((float) 10.01);
				tvRec12.setTextSize((float) 0.01);
				tvRec13.setTextSize((float) 0.01);
				tvRec14.setTextSize((float) 0.01);
				tvRec15.setTextSize((float) 0.01);
				tvRec16.setTextSize((float) 0.01);

				// Every recording label starts hidden in this layout, whatever its size above.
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
				// Changing fields of the object returned by getLayoutParams() does not by itself
				// trigger a new layout pass, so each shown row is asked to re-measure and redraw
				// here; without this the new tile sizes may not appear until something else forces
				// a layout.
				layoutRowViews1.requestLayout();
				layoutRowViews1.invalidate();
				layoutRowViews2.requestLayout();
				layoutRowViews2.invalidate();
				layoutRowViews3.requestLayout();
				layoutRowViews3.invalidate();
				// Row 4 holds tiles 13 to 16, none of which are part of a 3x3 grid.
				layoutRowViews1.setVisibility(View.VISIBLE);
				layoutRowViews2.setVisibility(View.VISIBLE);
				layoutRowViews3.setVisibility(View.VISIBLE);
				layoutRowViews4.setVisibility(View.GONE);

				// Status panels are switched last, after the tile sizes are fixed.
				restStatusLayout_3x3();
			}
		});
	}

}
