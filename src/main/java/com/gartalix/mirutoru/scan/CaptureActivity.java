package com.gartalix.mirutoru.scan;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * QR scanner for the device editor (DeviceInfo, request code 1). Shows the camera preview on a
 * SurfaceView made here (no layout) and decodes each preview frame with zxing. A QR code found
 * finishes with RESULT_OK and its text in the extra "QRCODE"; leaving with Back, or no camera,
 * gives RESULT_CANCELED (the default result).
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private SurfaceView surfaceView = null;
	private boolean hasSurface = false;
	private Camera camera = null;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		surfaceView = new SurfaceView(this);
		surfaceView.getHolder().addCallback(this);
		setContentView(surfaceView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The preview starts once the surface exists: now if it already does, else in surfaceCreated.
		if (hasSurface) {
			startPreview(surfaceView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			if (camera == null) {
				finish();
				return;
			}
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The first width*height bytes of a preview frame (NV21) are its luminance.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("QRCODE", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// no QR code in this frame: wait for the next
		}
	}
}
