// Stand-in for B4A's cross-platform view (anywheresoftware.b4a.objects.B4XViewWrapper) with XUI, fonts and bitmaps.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class B4XViewWrapper extends ViewWrapper<View> {
	public static class XUI {
		public final int Color_White = 0xFFFFFFFF, Color_Black = 0xFF000000, Color_Red = 0xFFFF0000;

		public int Color_RGB(int r, int g, int b) {
			return Color_ARGB(255, r, g, b);
		}

		public int Color_ARGB(int alpha, int r, int g, int b) {
			return android.graphics.Color.argb(alpha, r, g, b);
		}

		public B4XViewWrapper CreatePanel(BA ba, String eventName) {
			PanelWrapper p = new PanelWrapper();
			p.Initialize(ba, eventName);
			return (B4XViewWrapper) ConvertToWrapper(new B4XViewWrapper(), p.getObject());
		}

		public B4XFont CreateDefaultBoldFont(float size) {
			return new B4XFont(android.graphics.Typeface.DEFAULT_BOLD, size);
		}
	}

	public static class B4XFont {
		final android.graphics.Typeface typeface;
		final float size;

		B4XFont(android.graphics.Typeface typeface, float size) {
			this.typeface = typeface;
			this.size = size;
		}
	}

	public static class B4XBitmapWrapper extends AbsObjectWrapper<Bitmap> {
	}

	public void setFont(B4XFont font) {
		setTypeface(font.typeface);
		setTextSize(font.size);
	}

	/** Vertical: TOP, CENTER or BOTTOM; horizontal: LEFT, CENTER or RIGHT. */
	public void SetTextAlignment(String vertical, String horizontal) {
		int v = vertical.equals("TOP") ? Gravity.TOP : vertical.equals("BOTTOM") ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
		int h = horizontal.equals("LEFT") ? Gravity.LEFT : horizontal.equals("RIGHT") ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
		((TextView) getObject()).setGravity(v | h);
	}

	public void SetColorAndBorder(int color, int borderWidth, int borderColor, int cornerRadius) {
		GradientDrawable g = new GradientDrawable();
		g.setColor(color);
		g.setStroke(borderWidth, borderColor);
		g.setCornerRadius(cornerRadius);
		getObject().setBackground(g);
	}

	public void SetBitmap(Bitmap bitmap) {
		((ImageView) getObject()).setImageBitmap(bitmap);
	}

	public B4XBitmapWrapper GetBitmap() {
		Drawable d = ((ImageView) getObject()).getDrawable();
		return (B4XBitmapWrapper) ConvertToWrapper(new B4XBitmapWrapper(), d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null);
	}
}
