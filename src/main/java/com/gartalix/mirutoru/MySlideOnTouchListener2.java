/*
 * Turns touches on a live video view, either a SurfaceView or an ImageView inside vertical and
 * horizontal scroll views, into page swipes and pinch zoom on the hosting VacronViewerLive
 * activity. A one-finger drag whose release lands at least a quarter of the screen width left or
 * right of the press stops the video and calls slideToRight or slideToLeft. Any two-finger move
 * marks the gesture as a zoom, so no swipe fires on release. Pinch steps resize the view by 10%,
 * kept between the activity's layout size and three times it, and nudge the scroll views toward
 * the fingers' midpoint. Gesture state lives in fields and is cleared on ACTION_UP.
 */
package com.gartalix.mirutoru;

import android.app.Activity;
import android.graphics.PointF;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class MySlideOnTouchListener2 implements View.OnTouchListener {

	/**
	 * 活動主體
	 */
	Activity mActivity;

	/**
	 * 用來呼叫上下捲動和左右捲動事件
	 */
	private android.widget.ScrollView scView;
	private HorizontalScrollView hScrollView;
	ImageView imageView = null;
	SurfaceView surfaceView = null;

	/**
	 * 手指兩點間的距離
	 */
	private float lastDistance  = -1f, currentDistance;
	/**
	 * Midpoint of the two fingers in view coordinates; it is set when the second finger goes down
	 * and sizes each zoom step's scroll.
	 */
	PointF mid = new PointF();
	float oldDist = 1f;
	boolean isZoom = false;
	int view_Height = 0;
	int view_Width = 0;
	boolean isImageView = false;
	/**
	 * Raw screen X at press and at release; their difference decides the swipe direction.
	 */
	float downX = -1f, upX = -1f;
	
	boolean move = false;
	
	public MySlideOnTouchListener2(Activity activity, SurfaceView v, android.widget.ScrollView scView,
			HorizontalScrollView hScrollView) {
		mActivity = activity;
		surfaceView = v;
		this.scView = scView;
		this.hScrollView = hScrollView;
		// Sizes read here may still be 0 if the view is not laid out yet, so ACTION_DOWN reads
		// them again.
		view_Height = surfaceView.getHeight();
		view_Width = surfaceView.getWidth();
		isImageView = false;
	}

	public MySlideOnTouchListener2(Activity activity, ImageView v, android.widget.ScrollView scView,
			HorizontalScrollView hScrollView) {
		mActivity = activity;
		imageView = v;
		this.scView = scView;
		this.hScrollView = hScrollView;
		view_Height = imageView.getHeight();
		view_Width = imageView.getWidth();
		isImageView = true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking strips the pointer index, so a second finger's press arrives as
		// ACTION_POINTER_DOWN.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (isImageView) {
				view_Height = imageView.getHeight();
				view_Width = imageView.getWidth();
			} else {
				view_Height = surfaceView.getHeight();
				view_Width = surfaceView.getWidth();
			}
			// Parent scroll views are barred from taking the gesture only when the view is at its
			// base layout size and one finger is down. An unzoomed drag then reaches this listener
			// as a swipe, while a zoomed view can still be panned.
			if (((VacronViewerLive) mActivity).getViewLayoutHeight() == view_Height
					&& ((VacronViewerLive) mActivity).getViewLayoutWidth() == view_Width
					&& event.getPointerCount() == 1) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
			}
			downX = event.getRawX();
			break;
		case MotionEvent.ACTION_UP:
			upX = event.getRawX();
			if (!isZoom) {

					// Example: with mScreenWidth 1080 the threshold is 270 px after integer
					// division. A press at 100 released at 370 or more slides right, and a press
					// at 500 released at 230 or less slides left.
					if (move && upX >= downX
							+ ((VacronViewerLive) mActivity).mScreenWidth / 4) {
						((VacronViewerLive) mActivity).stopVideo(true);
						((VacronViewerLive) mActivity).slideToRight();
					} else if (move && upX <= downX
							- ((VacronViewerLive) mActivity).mScreenWidth / 4) {
						((VacronViewerLive) mActivity).stopVideo(true);
						((VacronViewerLive) mActivity).slideToLeft();
					}


			}
			// Clears the swipe flag, the zoom flag and the distance baseline for the next gesture;
			// a lastDistance of -1 means no baseline yet.
			move = false;
			isZoom = false;
			lastDistance = -1f;
			v.getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			Log.i("ACTION_POINTER_DOWN", "ACTION_POINTER_DOWN");
			// Only a spread above 10 px updates mid; closer fingers leave the earlier midpoint in
			// place.
			oldDist = spacing(event);
			if (oldDist > 10f) {
				midPoint(mid, event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				isZoom = true;
				float Xs = event.getX(0) - event.getX(1);
				float Ys = event.getY(0) - event.getY(1);
				currentDistance = (float) Math.sqrt(Xs * Xs + Ys * Ys);
				// The first two-finger move only records the baseline. Later moves act once the
				// spread differs from it by more than 10 px, and the baseline moves only when a
				// step is applied, so slow small changes add up.
				if(lastDistance < 0){
					lastDistance = currentDistance;
				}else{
					if (currentDistance - lastDistance > 10) {
						if (isImageView) {
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
							// Example: a 1000x600 view becomes 1100x660. The new size is kept only
							// if both sides stay within three times the layout size; otherwise the
							// current size is written back.
							lp.width = (int) (imageView.getWidth() * 1.1);
							lp.height = (int) (imageView.getHeight() * 1.1);
							if (((VacronViewerLive) mActivity).getViewLayoutHeight() * 3 >= lp.height
									&& ((VacronViewerLive) mActivity).getViewLayoutWidth() * 3 >= lp.width) {
								imageView.setLayoutParams(lp);
								// Scrolls by a tenth of the midpoint: a midpoint at (400, 300)
								// scrolls 40 px right and 30 px down.
								scView.scrollBy(0, (int) (mid.y * 0.1));
								hScrollView.scrollBy((int) (mid.x * 0.1), 0);
							} else {
								lp.height = imageView.getHeight();
								lp.width = imageView.getWidth();
								imageView.setLayoutParams(lp);
							}
						} else {
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
							lp.width = (int) (surfaceView.getWidth() * 1.1);
							lp.height = (int) (surfaceView.getHeight() * 1.1);
							if (((VacronViewerLive) mActivity).getViewLayoutHeight() * 3 >= lp.height
									&& ((VacronViewerLive) mActivity).getViewLayoutWidth() * 3 >= lp.width) {
								surfaceView.setLayoutParams(lp);
								scView.scrollBy(0, (int) (mid.y * 0.1));
								hScrollView.scrollBy((int) (mid.x * 0.1), 0);
							} else {
								lp.height = surfaceView.getHeight();
								lp.width = surfaceView.getWidth();
								surfaceView.setLayoutParams(lp);
							}
						}
						lastDistance = currentDistance;
					} else if (lastDistance - currentDistance > 10) {

						if (isImageView) {
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
							lp.width = (int) (imageView.getWidth() * 0.9);
							lp.height = (int) (imageView.getHeight() * 0.9);
							// A 10% shrink applies only while both sides stay strictly above the
							// layout size. Otherwise the view snaps to exactly that size, which is
							// what ACTION_DOWN compares against before letting swipes through.
							if (((VacronViewerLive) mActivity).getViewLayoutHeight() < lp.height
									&& ((VacronViewerLive) mActivity).getViewLayoutWidth() < lp.width) {
								imageView.setLayoutParams(lp);
								// Scrolls back the other way, in the same tenth-of-midpoint
								// amounts used while growing.
								scView.scrollBy(0, -(int) (mid.y * 0.1));
								hScrollView.scrollBy(-(int) (mid.x * 0.1), 0);
							} else {
								lp.height = ((VacronViewerLive) mActivity).getViewLayoutHeight();
								lp.width = ((VacronViewerLive) mActivity).getViewLayoutWidth();
								imageView.setLayoutParams(lp);
							}
						} else {
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
							lp.width = (int) (surfaceView.getWidth() * 0.9);
							lp.height = (int) (surfaceView.getHeight() * 0.9);
							if (((VacronViewerLive) mActivity).getViewLayoutHeight() < lp.height
									&& ((VacronViewerLive) mActivity).getViewLayoutWidth() < lp.width) {
								surfaceView.setLayoutParams(lp);
								scView.scrollBy(0, -(int) (mid.y * 0.1));
								hScrollView.scrollBy(-(int) (mid.x * 0.1), 0);
							} else {
								lp.height = ((VacronViewerLive) mActivity).getViewLayoutHeight();
								lp.width = ((VacronViewerLive) mActivity).getViewLayoutWidth();
								surfaceView.setLayoutParams(lp);
							}
						}
						lastDistance = currentDistance;
					}
				}
			}else{
				// A one-finger move marks the gesture as a drag for the swipe check on release.
				move = true;
			}

			break;
		}

		// Returns false, so the event is not reported as consumed.
		return false;
	}

	/**
	 * 計算兩點間的距離
	 */
	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so at least two fingers must be down, as they are on
		// ACTION_POINTER_DOWN.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 計算兩點間的中點
	 */
	private void midPoint(PointF point, MotionEvent event) {
		// Averages the two pointers and writes into the given point instead of allocating a new
		// one.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

}
