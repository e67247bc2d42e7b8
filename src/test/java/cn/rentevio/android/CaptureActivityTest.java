package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/** The camera's part: a 320x240 NV21 preview frame showing the QR code of text (or nothing). */
	private static void showFrame(CaptureActivity scanner, String text) throws Exception {
		byte[] frame = new byte[320 * 240 * 3 / 2];
		BitMatrix qr = text == null ? null : new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 320, 240);
		for (int i = 0; i < frame.length; i++) {
			frame[i] = (byte) (i >= 320 * 240 ? 128 : qr != null && qr.get(i % 320, i / 320) ? 0 : 255);
		}
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(320, 240);
		camera.setParameters(parameters);
		scanner.onPreviewFrame(frame, camera);
	}

	@Test
	public void scannedCodeFillsTheCallersField() throws Exception {
		YuyueTianxieActivity form = Robolectric.buildActivity(YuyueTianxieActivity.class).setup().get();
		form.findViewById(R.id.btn_right).performClick();
		ShadowActivity.IntentForResult request = Shadows.shadowOf(form).getNextStartedActivityForResult();
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
		showFrame(scanner, null);
		assertFalse(scanner.isFinishing());
		showFrame(scanner, "LP20140501");
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(scanner).getResultCode());
		Shadows.shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, Shadows.shadowOf(scanner).getResultIntent());
		assertEquals("LP20140501", ((EditText) form.findViewById(R.id.codenumber)).getText().toString());
	}

	@Test
	public void scanWithoutCallerResultOpensTheCode() throws Exception {
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		showFrame(scanner, "LP20140501");
		Intent shown = Shadows.shadowOf(scanner).getNextStartedActivity();
		assertEquals(ScanResultActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("LP20140501", shown.getExtras().getString("result"));
	}
}
