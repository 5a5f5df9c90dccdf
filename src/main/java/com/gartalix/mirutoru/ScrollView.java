/*
 * Lays the children side by side, each as wide as this view, and shows one at a time by scrolling.
 * A drag scrolls with the finger; lifting it snaps to the nearest screen through a Scroller
 * animation that computeScroll advances frame by frame. mCurScreen holds the screen being shown or
 * animated to, and the listener hears of every change.
 */
package com.gartalix.mirutoru;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pager: each child is one screen as wide as this view; a swipe moves to the next or previous
 * screen.
 */
public class ScrollView extends ViewGroup {

	public interface OnScreenChangeListener {
		void onScreenChange(int currentIndex);
	}

	private Scroller mScroller;
	private OnScreenChangeListener mListener;
	private int mCurScreen = 0;
	private float mLastX;

	public ScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		mListener = listener;
	}

	public int getCurScreenNum() {
		return mCurScreen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child gets exactly this view's width and keeps the parent's height spec, so screen
		// i starts at i times the width.
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(i * width, 0, (i + 1) * width, getChildAt(i).getMeasuredHeight());
		// While a snap is animating, computeScroll owns the scroll position; otherwise the
		// position is realigned to the current screen, for example after the width changes.
		if (mScroller.isFinished())
			scrollTo(mCurScreen * width, 0);
	}

	/**
	 * Jumps to the screen without moving.
	 */
	public void setToScreen(int whichScreen) {
		// With no children, min gives -1 and max lifts it to 0.
		mCurScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		scrollTo(mCurScreen * getWidth(), 0);
		if (mListener != null)
			mListener.onScreenChange(mCurScreen);
	}

	private void snapToScreen(int whichScreen) {
		mCurScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// The scroll runs over 300 ms from the current offset to the target screen's left edge.
		mScroller.startScroll(getScrollX(), 0, mCurScreen * getWidth() - getScrollX(), 0, 300);
		invalidate();
		if (mListener != null)
			mListener.onScreenChange(mCurScreen);
	}

	@Override
	public void computeScroll() {
		// True while the animation runs; postInvalidate triggers another draw, which calls back
		// here until it finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a running snap, so the drag continues from where the animation stopped.
			mScroller.abortAnimation();
			mLastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Nothing bounds the drag, so it can pass the first or last screen until release.
			scrollBy((int) (mLastX - event.getX()), 0);
			mLastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Rounds to the nearest screen: with width 480, scrollX 700 gives (700+240)/480 = 1,
			// and scrollX 730 gives 2. A zero width keeps the current screen and avoids dividing
			// by zero.
			snapToScreen(getWidth() == 0 ? mCurScreen : (getScrollX() + getWidth() / 2) / getWidth());
			break;
		}
		return true;
	}
}
