// Stand-in for B4A's service helper (anywheresoftware.b4a.objects.ServiceHelper): the starter service has nothing to run first here.
package anywheresoftware.b4a.objects;

import android.app.Activity;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
	public static class StarterHelper {
		/** True: the activity goes on to its layout at once. */
		public static boolean startFromActivity(Activity activity, BA processBA, Runnable waitForLayout, boolean isService) {
			return true;
		}
	}
}
