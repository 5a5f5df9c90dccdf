/*
 * Locks an activity to portrait unless the auto-detect display setting is on, in which case the
 * system picks the orientation.
 */
package com.gartalix.mirutoru;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class Orientation {
	public interface IRequestedOrientation {
		public void setRequestedOrientation();
	}
	
	public static class RequestedOrientation implements IRequestedOrientation {
		Activity mActivity = null;
		
		public RequestedOrientation(Activity activity) {
			mActivity = activity;
		}
		
		@Override
		public void setRequestedOrientation() {
			// Reads the setting on every call, so a change takes effect the next time this runs.
			if(!SettingsInfo.getIsAutoDetectDisplay()) {
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		}	
	}
}
