// Stand-in for B4A's core keywords (anywheresoftware.b4a.keywords.Common).
package anywheresoftware.b4a.keywords;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.InputStream;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class Common {
	public static final boolean True = true, False = false;
	public static final Object Null = null;
	public static float Density = 1;
	public static final anywheresoftware.b4a.keywords.constants.KeyCodes KeyCodes = null;

	public static class Typeface {
		public static final android.graphics.Typeface DEFAULT = android.graphics.Typeface.DEFAULT;
		public static final android.graphics.Typeface DEFAULT_BOLD = android.graphics.Typeface.DEFAULT_BOLD;
	}

	public static class Gravity {
		public static final int CENTER = android.view.Gravity.CENTER, CENTER_VERTICAL = android.view.Gravity.CENTER_VERTICAL,
				LEFT = android.view.Gravity.LEFT, FILL = android.view.Gravity.FILL;
	}

	public static class Colors {
		public static final int White = android.graphics.Color.WHITE, Transparent = android.graphics.Color.TRANSPARENT;

		public static int ARGB(int alpha, int r, int g, int b) {
			return android.graphics.Color.argb(alpha, r, g, b);
		}
	}

	public static int DipToCurrent(int length) {
		return Math.round(length * Density);
	}

	public static int PerXToCurrent(float percentage, BA ba) {
		return (int) (ba.vg.getWidth() * percentage / 100);
	}

	public static int PerYToCurrent(float percentage, BA ba) {
		return (int) (ba.vg.getHeight() * percentage / 100);
	}

	public static double Max(double a, double b) {
		return Math.max(a, b);
	}

	public static double Min(double a, double b) {
		return Math.min(a, b);
	}

	public static boolean Not(boolean value) {
		return !value;
	}

	/** Resumes the sub after the given milliseconds, on the main thread; while the activity is paused, when it resumes. */
	public static void Sleep(BA ba, BA.ResumableSub rs, int milliseconds) {
		BA.handler.postDelayed(() -> ba.resumeWhenActive(rs), milliseconds);
	}

	/** The sub resumes when the event is raised by this sender (any sender when null). */
	public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object senderFilter) {
		ba.waitFor(event, rs, senderFilter);
	}

	public static void ToastMessageShow(CharSequence message, boolean longDuration) {
		Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void LogImpl(String line, String message, int color) {
		Log.i("B4A", message);
	}

	public static Object LastException(BA ba) {
		return ba.getLastException();
	}

	public static Object Sender(BA ba) {
		return ba.getSender();
	}

	/**
	 * Only an activity's class is accepted here, because the argument is cast to Class; B4A's own
	 * StartActivity also takes the activity's name as a string or an Intent, and either of those
	 * would fail that cast in this stub.
	 */
	public static void StartActivity(BA ba, Object activity) {
		ba.currentContext().startActivity(new Intent(ba.currentContext(), (Class<?>) activity));
	}

	/** Loads a picture scaled down to fit the given size; throws when the file is no picture. */
	public static CanvasWrapper.BitmapWrapper LoadBitmapSample(String dir, String fileName, int maxWidth, int maxHeight) throws Exception {
		InputStream in = dir.equals("ContentDir") ? BA.applicationContext.getContentResolver().openInputStream(Uri.parse(fileName))
				: new FileInputStream(new java.io.File(dir, fileName));
		CanvasWrapper.BitmapWrapper bw = new CanvasWrapper.BitmapWrapper();
		try {
			bw.Initialize2(in);
		} finally {
			in.close();
		}
		Bitmap b = bw.getObject();
		float scale = Math.min(1f, Math.min((float) maxWidth / b.getWidth(), (float) maxHeight / b.getHeight()));
		if (scale < 1)
			bw.setObject(Bitmap.createScaledBitmap(b, Math.max(1, (int) (b.getWidth() * scale)), Math.max(1, (int) (b.getHeight() * scale)), true));
		return bw;
	}
}
