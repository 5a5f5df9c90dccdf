/*
 * Downloads one ad image on its own thread and hands the result to the UI handler. The constructor
 * works out the local file name and the per-language directory and creates that directory. When
 * isSave is set, it also records a comma-joined line of file name, link, play time and play count
 * through Util.WriteToFile_AD. run fetches the bitmap, writes it as a PNG when isSave is set and
 * the download worked, and posts {ImageView, Bitmap} with what 0 on success or 1 on failure.
 */
package com.gartalix.mirutoru.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 廣告圖片更新執行緒。
 */
public class AdvertisingThread extends Thread {

	Handler Hand = null;

	/**
	 * This is the message payload that Advertising's handler reads: index 0 is the target
	 * ImageView, and index 1 is the bitmap or null.
	 */
	Object[] rtnValue = new Object[2];

	String fileName = "banner";

	private String sURL, sPageLink, sPlayTime, sPlayCount, sADdata, file_path,
			sLanguagesFileName;

	Bitmap urlBitmap = null;

	File dir;
	boolean isSave;

	public AdvertisingThread(String[] sURL, ImageView imageView, Handler h,
			int index, String sLanguages, boolean isSave) {
		Log.i("Advertising", "AdvertisingThread");
		this.sURL = sURL[0];
		this.sPageLink = sURL[1];
		this.sPlayTime = sURL[2];
		this.sPlayCount = sURL[3];

		this.Hand = h;
		rtnValue[0] = imageView;
		rtnValue[1] = null;

		// Sets a fallback name, such as banner2.png for index 2, used when getImageName cannot
		// take a name from the URL.
		this.fileName += index + ".png";
		sLanguagesFileName = sLanguages;

		this.isSave = isSave;
		file_path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/ミルトル/advertising/" + sLanguagesFileName;

		// Has to run after file_path is set, because getImageName checks the candidate name
		// against that directory.
		fileName = getImageName(this.sURL, fileName);

		sADdata = String.format("%s,%s,%s,%s", fileName, this.sPageLink,
				this.sPlayTime, this.sPlayCount);
		dir = new File(file_path);
		// 判断是否存在这个目录
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// 寫入廣告檔案資訊
		if (this.isSave)
			Util.WriteToFile_AD(file_path, sADdata);
	}

	public void run() {

		// 取得語系標籤
		Util.getURLFlag_AD(sLanguagesFileName);
		urlBitmap = getBitmapFromURL(sURL);
		if (isSave && urlBitmap != null) {
			// 儲存圖片
			setADImage(urlBitmap, fileName);
		}

		rtnValue[1] = urlBitmap;

		Message msg = new Message();
		if (rtnValue[1] != null) {
			msg.what = 0;
		} else {
			msg.what = 1;
		}
		msg.obj = rtnValue;
		// The handler delivers on its own looper thread, so the ImageView is updated there rather
		// than on this worker thread.
		Hand.sendMessage(msg);
	}

	// 透過URL取得Bitmap
	private Bitmap getBitmapFromURL(String imageUrl) {
		Bitmap bitmap = null;
		HttpURLConnection connection = null;
		InputStream input = null;
		try {
			URL url = new URL(imageUrl);
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			input = connection.getInputStream();
			// decodeStream returns null for data that is not an image, and an IOException also
			// leaves bitmap null. run reports both cases as what 1.
			bitmap = BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return bitmap;
	}

	// 儲存圖片
	void setADImage(Bitmap bitmap, String fileName) {
		FileOutputStream out = null;
		// The file is written only when external storage is mounted. PNG is lossless, so the
		// quality value of 100 has no effect.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) // 确定外部存储是否可用
		{
			try {
				// 定义文件名
				String filename = fileName;
				// 关联一个将要写入数据到文件
				File file = new File(dir, filename);
				out = new FileOutputStream(file);
				// 把位图输出到指定的文件中
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	// 廣告圖片名稱
	private String getImageName(String _sURL, String defaultName) {
		String name = defaultName;
		try {
			String breaks = "/advertising/";
			// Takes everything after "/advertising/" in the URL, so ".../advertising/en/a.png"
			// gives "en/a.png". If the marker is absent, idx is -1 and the substring starts at
			// index 12. In both cases the name is kept only if it resolves strictly inside
			// file_path; otherwise defaultName is returned.
			int idx = _sURL.indexOf(breaks);

			String img_name = _sURL.substring(idx + breaks.length());

			File base = new File(file_path).getCanonicalFile();
			File target = new File(base, img_name).getCanonicalFile();
			if (target.getPath().startsWith(base.getPath() + File.separator)) {
				name = img_name;
			}
		} catch (Exception e) {

		}

		return name;
	}
}
