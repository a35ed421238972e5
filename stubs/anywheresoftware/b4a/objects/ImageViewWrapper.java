// Stand-in for B4A's ImageView (anywheresoftware.b4a.objects.ImageViewWrapper).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.ImageView;

public class ImageViewWrapper extends ViewWrapper<ImageView> {
	@Override
	protected ImageView create(Context context) {
		return new ImageView(context);
	}
}
