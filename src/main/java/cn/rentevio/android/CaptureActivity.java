/*
 * Scans QR codes from camera preview frames and either returns the decoded text to the caller or
 * passes it on to ScanResultActivity. The camera is opened only once the preview surface exists:
 * surfaceCreated opens it the first time, onResume reopens it when the surface outlived a pause,
 * and onPause releases it through closeCamera. onPreviewFrame tries to decode each frame. The
 * first success sets done, releases the camera and finishes the activity.
 */
package cn.rentevio.android;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫一扫: decodes a QR code from the camera's preview frames. Started with "needresult" it returns
 * the text as "result"; otherwise it opens ScanResultActivity with it.
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener, Camera.PreviewCallback,
		SurfaceHolder.Callback {

	private Camera camera;
	private SurfaceView preview;
	private boolean needresult;
	/**
	 * Set on the first successful decode so frames already in flight do not decode again or launch
	 * a second result.
	 */
	private boolean done = false;
	/**
	 * Tracks whether the preview surface exists. On a first start the surface arrives after
	 * onResume, so surfaceCreated must do the opening then.
	 */
	private boolean hasSurface = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((TextView) findViewById(R.id.tv_title)).setText("扫一扫");
		findViewById(R.id.btn_left).setOnClickListener(this);
		preview = (SurfaceView) findViewById(R.id.preview_view);
		preview.getHolder().addCallback(this);
		needresult = getIntent().getBooleanExtra("needresult", false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface) {
			openCamera();
		}
	}

	// Camera.setPreviewDisplay needs a holder that already has its surface.
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		// Skips opening when onResume already opened the camera, so the device is not opened
		// twice.
		if (camera == null) {
			openCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void openCamera() {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(preview.getHolder());
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			// Releases whatever was set up and resets camera to null, so onPause has nothing left
			// to close.
			closeCamera();
			showToast("无法打开摄像头");
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before stopping and releasing, so no frame reaches
			// onPreviewFrame with a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	// An NV21 preview frame: its first width*height bytes are the luminance plane.
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (done) {
			return;
		}
		Camera.Size size = cam.getParameters().getPreviewSize();
		// The crop rectangle is the whole frame and the image is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		String text;
		try {
			text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return;
		}
		done = true;
		closeCamera();
		// A caller that asked for a result gets the text back; any other start forwards the text
		// to the result screen.
		if (needresult) {
			Intent intent = new Intent();
			intent.putExtra("result", text);
			setResult(RESULT_OK, intent);
		} else {
			Intent intent = new Intent(this, ScanResultActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("result", text);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		}
	}
}
