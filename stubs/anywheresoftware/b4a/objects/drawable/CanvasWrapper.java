// Stand-in for B4A's Canvas (anywheresoftware.b4a.objects.drawable.CanvasWrapper): text measuring and bitmaps.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import java.io.InputStream;
import java.io.OutputStream;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.keywords.Common;

public class CanvasWrapper {
	public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
		/** Reads a picture; throws when the data is no picture. */
		public void Initialize2(InputStream in) {
			Bitmap b = BitmapFactory.decodeStream(in);
			if (b == null)
				throw new IllegalArgumentException("Error loading bitmap.");
			setObject(b);
		}

		public void WriteToStream(OutputStream out, int quality, Bitmap.CompressFormat format) {
			getObject().compress(format, quality, out);
		}
	}

	/**
	 * Empty in this stub; B4A's Canvas sets up a bitmap here for drawing on the target view.
	 */
	public void Initialize(View target) {
	}

	/** The width of the text in pixels at the given size in points. */
	public float MeasureStringWidth(String text, Typeface typeface, float size) {
		Paint p = new Paint();
		p.setTypeface(typeface);
		p.setTextSize(size * Common.Density);
		return p.measureText(text);
	}
}
