// Stand-in for B4A's Panel (anywheresoftware.b4a.objects.PanelWrapper): an absolute layout.
package anywheresoftware.b4a.objects;

import android.content.Context;

import anywheresoftware.b4a.BALayout;

public class PanelWrapper extends ViewWrapper<BALayout> {
	@Override
	protected BALayout create(Context context) {
		return new BALayout(context);
	}
}
