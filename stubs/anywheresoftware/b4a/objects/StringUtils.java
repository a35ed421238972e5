// Stand-in for B4A's StringUtils (anywheresoftware.b4a.objects.StringUtils).
package anywheresoftware.b4a.objects;

import android.text.StaticLayout;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.Base64;

public class StringUtils {
	/** The height that the label needs to show the whole text at its width. */
	public int MeasureMultilineTextHeight(TextView label, CharSequence text) {
		int width = Math.max(1, label.getLayoutParams().width - label.getPaddingLeft() - label.getPaddingRight());
		return StaticLayout.Builder.obtain(text, 0, text.length(), label.getPaint(), width).build().getHeight();
	}

	public String EncodeUrl(String text, String charset) throws Exception {
		return URLEncoder.encode(text, charset.equals("UTF8") ? "UTF-8" : charset);
	}

	public String EncodeBase64(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public byte[] DecodeBase64(String data) {
		return Base64.getMimeDecoder().decode(data);
	}
}
