/*
 * Builds a swipeable ad banner. creatAD turns each URLList row (image source, link, seconds shown,
 * play count) into an ImageView. The image is either filled later by AdvertisingThread through
 * mHandler or decoded from a local file, and the views go into the ViewPager inside layoutADRow.
 * ImageAdapter reports an endless page count when there are several views and maps each position
 * back onto the list by modulo. ImageHandler drives auto-advance, while the pager's page-change
 * and scroll-state callbacks keep its counter in step and pause or stop rotation. creatAD reads
 * vacronViewerLive and layoutADRow, so both must be assigned before it is called.
 */
package com.gartalix.mirutoru.util;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gartalix.mirutoru.R;
import com.gartalix.mirutoru.VacronViewerLive;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 廣告處理。
 */
public class Advertising {
	private static final String LOG_TAG = "AD";
	VacronViewerLive vacronViewerLive;
	private boolean isCreadAD = false;
	RelativeLayout layoutADRow;

	private ViewPager viewPager;
	ImageHandler handler;

	/**
	 * Runs on the thread that created this object. An AdvertisingThread message with what 0
	 * carries {ImageView, Bitmap} and shows the downloaded bitmap. A message with what 1 means the
	 * download failed; it is ignored and the view stays blank.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Object[] ResData = (Object[]) msg.obj;

			switch (msg.what) {
			case 0:
				((ImageView) ResData[0]).setImageBitmap((Bitmap) ResData[1]);
				break;
			}
		}
	};

	/**
	 * 建立廣告。
	 * 
	 * @param URLList
	 *            廣告來源 List
	 * @param isDowlong
	 *            是否下載圖片
	 * @param Advertising_Version
	 *            廣告版本
	 * @return 是否建立成功
	 */
	public boolean creatAD(ArrayList<String[]> URLList, boolean isDowlong,
			int Advertising_Version) {
		handler = new ImageHandler(new WeakReference<Advertising>(Advertising.this));
		Log.i("creatAD", "creatAD~~~~~~~~");
		LayoutInflater inflater = LayoutInflater.from(vacronViewerLive);
		ArrayList<ImageView> views = new ArrayList<ImageView>();

		// 語系
		String sLanguages = Util.getLanguages();
		try {
			boolean isSaveImage = true; // 判斷是否為儲存的圖片

			int listCount = URLList.size();
			// playCount is taken from the first row only and caps auto-advance at listCount *
			// playCount pages. An empty list throws here, so creatAD returns false.
			int playCount = Integer.valueOf(URLList.get(0)[3]);
			int iPlayTime[] = new int[listCount];
			int iPlayCount[] = new int[listCount];

			int iCount = 1;

			// With exactly two rows, each row gets two ImageViews, giving four pages A, B, A, B.
			// The second pass sets isSaveImage to false, so each image is written to disk only
			// once.
			if (listCount == 2) {
				iCount = 2;
			}
			for (int j = 0; j < iCount; j++) {
				if (j >= 1)
					isSaveImage = false;
				for (int i = 0; i < listCount; i++) {

					iPlayTime[i] = Integer.valueOf(URLList.get(i)[2]);
					iPlayCount[i] = Integer.valueOf(URLList.get(i)[3]);

					ImageView view = new ImageView(vacronViewerLive);

					if (isDowlong) {
						new AdvertisingThread(URLList.get(i), view, mHandler,
								i, sLanguages, isSaveImage).start();
					} else {
						// Without downloading, column 0 is a local file path. A row whose file
						// cannot be decoded is skipped, so no page and no click handler are added
						// for it.
						Bitmap bmp = BitmapFactory
								.decodeFile(URLList.get(i)[0]);
						if (bmp == null)
							continue;
						view.setImageBitmap(bmp);
					}

					final String sPage_Link = URLList.get(i)[1];
					view.setTag(i);// 點選事件
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try {
								// An empty link leaves the ad inert. If no app handles the URI,
								// the ActivityNotFoundException is caught and the tap does
								// nothing.
								if (sPage_Link != "" && !sPage_Link.equals("")) {
									Intent myIntent = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(sPage_Link));
									vacronViewerLive.startActivity(myIntent);
								}
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
						}
					});
					// 廣告加入view中
					views.add(view);
				}
			}
			if (viewPager == null)
				viewPager = (ViewPager) layoutADRow.findViewById(R.id.viewpager);
			viewPager.setAdapter(new ImageAdapter(views));
			// 設定一開始的位置
			viewPager.setCurrentItem(0);

			// Converts the first row's seconds to milliseconds, so 5 becomes 5000.
			handler.setMsg_Delay(iPlayTime[0] * 1000); // 毫秒*sec
			handler.setMsgDelayArray(iPlayTime);

			if(URLList.size() > 1)
			{
				// This listener is installed only when there is more than one row. A user drag
				// (state 1) sends MSG_KEEP_SILENT, which cancels the pending advance. Returning to
				// idle (state 0) posts the next advance until the page counter reaches listCount *
				// playCount. After that, isStopAD keeps rotation stopped for good.
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					boolean isStopAD = false;
					@Override
					public void onPageSelected(int arg0) {
						handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED,arg0, 0));
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}
					@Override
					public void onPageScrollStateChanged(int arg0) {
						switch (arg0) {
						case 1:// 手势滑动中
							handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
							break;
						case 0:// 空闲
							if(!isStopAD){
								// For example, 3 rows with playCount 2 allow advances until the
								// counter reaches 6.
								if(handler.getCurrentItem() < listCount * playCount){
									Log.i(LOG_TAG, "playCount = " + playCount+"總張數 ＝"+(listCount * playCount));
									handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE,ImageHandler.MSG_DELAY);
								}else {
									handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
									isStopAD = true;
								}
							}
							break;
						}
					}
				});
			}

			// Rotation starts only with several rows and a positive play count. Otherwise
			// MSG_KEEP_SILENT just clears any pending advance.
			if (listCount > 1 && playCount > 0) {
				handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE,ImageHandler.MSG_DELAY);
			} else {
				handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
			}
			// 顯示ViewPager
			layoutADRow.setVisibility(View.VISIBLE);
			// 更新廣告版本
			if (isDowlong) {
				Util.WriteStringToFile("Advertising_Version",
						String.valueOf(Advertising_Version));
			}
			isCreadAD = true;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private class ImageAdapter extends PagerAdapter {
		private ArrayList<ImageView> viewlist;

		public ImageAdapter(ArrayList<ImageView> list) {
			this.viewlist = list;
		}

		@Override
		public int getCount() {
			// One view or none gives a fixed pager. More views give Integer.MAX_VALUE pages, so
			// the user can swipe on indefinitely while instantiateItem wraps positions.
			return viewlist.size() <= 1 ? viewlist.size() : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// 視圖不在此移除，於 instantiateItem 中重新掛載
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = null;

			try {
				// Maps the virtual position onto the list, so position 7 with 3 views gives view
				// 1. The same ImageView can serve several positions, which is why it may still be
				// attached elsewhere.
				position %= viewlist.size();
				if (position < 0) {
					position = viewlist.size() + position;
				}
				view = viewlist.get(position);
				Log.i("", " position =  " + position);
				// 先從原父視圖移除
				ViewParent vp = view.getParent();
				if (vp != null) {
					ViewGroup parent = (ViewGroup) vp;
					parent.removeView(view);
				}

				container.addView(view);
			} catch (Exception e) {
				// Any failure, such as a division by zero when the list is empty, returns null to
				// the pager.
				Log.i(LOG_TAG + "_Err_ImageAdapter", e.getMessage());
				view = null;
			}
			return view;
		}
	}

	private static class ImageHandler extends Handler {
		protected static final int MSG_UPDATE_IMAGE = 1;
		protected static final int MSG_KEEP_SILENT = 2;
		protected static final int MSG_BREAK_SILENT = 3;
		protected static final int MSG_PAGE_CHANGED = 4;
		/**
		 * Static, so every ImageHandler shares it. setMsg_Delay overwrites it, and so does each
		 * MSG_UPDATE_IMAGE with the next page's delay.
		 */
		protected static long MSG_DELAY = 10000;
		private int currentItem = 0;
		private int[] iDelaTimeArray;
		private WeakReference<Advertising> weakReference;

		protected ImageHandler(WeakReference<Advertising> wk) {
			weakReference = wk;
		}

		public void setMsg_Delay(int delaTime) {
			this.MSG_DELAY = delaTime;
		}

		public void setMsgDelayArray(int[] delaTimeArray) {
			this.iDelaTimeArray = delaTimeArray;
		}

		public int getCurrentItem() {
			return this.currentItem;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(LOG_TAG, "receive message " + msg.what);
			// The Advertising object is held only weakly, so messages are dropped once it has been
			// collected.
			Advertising activity = weakReference.get();
			if (activity == null) {
				return;
			}
			// Every message first cancels the pending advance. With creatAD's listener installed,
			// the MSG_PAGE_CHANGED that follows each page change removes the advance posted below.
			// The idle scroll state then posts it again, and that is where the play-count limit is
			// applied.
			if (activity.handler.hasMessages(MSG_UPDATE_IMAGE)) {
				activity.handler.removeMessages(MSG_UPDATE_IMAGE);
			}
			switch (msg.what) {
			case MSG_UPDATE_IMAGE:
				currentItem++;
				activity.viewPager.setCurrentItem(currentItem);
				// 准备下次播放
				int index = currentItem % iDelaTimeArray.length;
				if (index < 0)
					index = iDelaTimeArray.length + index;
				MSG_DELAY = iDelaTimeArray[index] * 1000;
				activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,MSG_DELAY);
				break;

			case MSG_KEEP_SILENT:
				break;

			case MSG_BREAK_SILENT:
				activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,MSG_DELAY);
				break;
			case MSG_PAGE_CHANGED:
				// Adopts the page the user swiped to, so the next advance continues from there.
				currentItem = msg.arg1;
				break;

			}
		}
	}
}
