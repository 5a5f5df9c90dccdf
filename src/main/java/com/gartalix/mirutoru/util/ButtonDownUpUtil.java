package com.gartalix.mirutoru.util;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * 按鈕按下與放開的顯示。
 */
public class ButtonDownUpUtil {

	/**
	 * Darkens the button while it is pressed. The listener returns false, so the click still
	 * fires.
	 */
	public static void setButtonStateChangeListener(ImageButton button) {
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((ImageButton) v).setColorFilter(Color.argb(100, 0, 0, 0));
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					((ImageButton) v).clearColorFilter();
					break;
				}
				return false;
			}
		});
	}
}
