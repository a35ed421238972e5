// Stand-in for B4A's Label (anywheresoftware.b4a.objects.LabelWrapper).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.TextView;

public class LabelWrapper extends ViewWrapper<TextView> {
	@Override
	protected TextView create(Context context) {
		return new TextView(context);
	}
}
