/*
 * Handles a click on a channel image: it switches the main activity to tab 1, then stores the
 * clicked view, which must be an ImageView, as VacronViewerLive.currImageView.
 */
package com.gartalix.mirutoru;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

class MyChannelOnClick  implements  View.OnClickListener  {
  
	Activity mActivity;
	public MyChannelOnClick(Activity activity){
		mActivity = activity;
	}

	@Override
        public void onClick(View v) {
         ((VacronViewerActivity)(VacronViewerActivity.mainActivity)).switchTab(1);
         VacronViewerLive.currImageView =  (ImageView) v;
      }
}
