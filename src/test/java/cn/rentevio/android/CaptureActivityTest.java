/*
 * Robolectric tests for the scanning activity that drive the camera by hand. scanner() sets the
 * activity up and fires the preview surface's created callbacks so the camera opens and previews.
 * showFrame() feeds one synthetic preview frame through the shadow camera. One test checks that a
 * scan started for a result hands the code back to the form that asked for it. The other checks
 * that pausing releases the camera, resuming restarts the preview, and a scan with no caller opens
 * ScanResultActivity.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/** The scanner on screen: no camera until its preview surface exists, then the preview runs on that surface. */
	private static CaptureActivity scanner(ActivityController<CaptureActivity> c) {
		CaptureActivity scanner = c.setup().get();
		// The camera must stay closed after setup, because it may only open once its preview
		// surface exists.
		assertNull(ReflectionHelpers.getField(scanner, "camera"));
		SurfaceView view = (SurfaceView) scanner.findViewById(R.id.preview_view);
		// The fake holder never creates a surface by itself, so each registered callback is called
		// directly to stand in for that event.
		for (SurfaceHolder.Callback callback : Shadows.shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		assertTrue(Shadows.shadowOf(camera).isPreviewing());
		assertSame(view.getHolder(), Shadows.shadowOf(camera).getPreviewDisplay());
		return scanner;
	}

	/** The camera's part: a 320x240 NV21 preview frame showing the QR code of text (or nothing). */
	private static void showFrame(CaptureActivity scanner, String text) throws Exception {
		// NV21 stores a full-resolution luminance plane followed by a half-size chroma plane:
		// 76800 Y bytes plus 38400 chroma bytes, 115200 bytes in all.
		byte[] frame = new byte[320 * 240 * 3 / 2];
		// A null text leaves qr null, which yields an all-white frame with nothing to decode.
		BitMatrix qr = text == null ? null : new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 320, 240);
		for (int i = 0; i < frame.length; i++) {
			// Y bytes are 0 on a dark QR module and 255 elsewhere, laid out row by row, so byte i
			// maps to column i % 320 and row i / 320. Every chroma byte is 128, which carries no
			// colour.
			frame[i] = (byte) (i >= 320 * 240 ? 128 : qr != null && qr.get(i % 320, i / 320) ? 0 : 255);
		}
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		Camera.Parameters parameters = camera.getParameters();
		// The camera's preview size is set to match the frame, so the width and height the scanner
		// reads from the camera agree with the byte layout built above.
		parameters.setPreviewSize(320, 240);
		camera.setParameters(parameters);
		Shadows.shadowOf(camera).invokePreviewCallback(frame);
	}

	@Test
	public void scannedCodeFillsTheCallersField() throws Exception {
		YuyueTianxieActivity form = Robolectric.buildActivity(YuyueTianxieActivity.class).setup().get();
		// The form's right button starts the scanner for a result, and that intent is replayed to
		// build the scanner.
		form.findViewById(R.id.btn_right).performClick();
		ShadowActivity.IntentForResult request = Shadows.shadowOf(form).getNextStartedActivityForResult();
		CaptureActivity scanner = scanner(Robolectric.buildActivity(CaptureActivity.class, request.intent));
		// A frame with no code must leave the scanner open and waiting.
		showFrame(scanner, null);
		assertFalse(scanner.isFinishing());
		showFrame(scanner, "LP20140501");
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(scanner).getResultCode());
		// The form receives the scanner's result intent as though the scanner had just finished,
		// and that fills in the code field.
		Shadows.shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, Shadows.shadowOf(scanner).getResultIntent());
		assertEquals("LP20140501", ((EditText) form.findViewById(R.id.codenumber)).getText().toString());
	}

	@Test
	public void scanWithoutCallerResultOpensTheCode() throws Exception {
		ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class);
		CaptureActivity scanner = scanner(c);
		c.pause();
		assertNull(ReflectionHelpers.getField(scanner, "camera"));
		c.resume();
		assertTrue(Shadows.shadowOf((Camera) ReflectionHelpers.getField(scanner, "camera")).isPreviewing());
		showFrame(scanner, "LP20140501");
		Intent shown = Shadows.shadowOf(scanner).getNextStartedActivity();
		assertEquals(ScanResultActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("LP20140501", shown.getExtras().getString("result"));
	}
}
