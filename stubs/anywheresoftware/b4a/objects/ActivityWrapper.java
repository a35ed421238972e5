// Stand-in for B4A's Activity object (anywheresoftware.b4a.objects.ActivityWrapper): the activity's absolute layout.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ActivityWrapper extends ViewWrapper<BALayout> {
	private BA ba;

	public ActivityWrapper(BA ba, String eventName) {
		reinitializeForShell(ba, eventName);
	}

	public void reinitializeForShell(BA ba, String eventName) {
		this.ba = ba;
		setObject(ba.vg);
	}

	public void Finish() {
		ba.activity.finish();
	}
}
