// Stand-in for B4A's Phone library (anywheresoftware.b4a.phone.Phone): SDK version and the content chooser.
package anywheresoftware.b4a.phone;

import android.app.Activity;
import android.content.Intent;

import anywheresoftware.b4a.BA;

public class Phone {
	public int getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public static class ContentChooser {
		private String eventName;

		public void Initialize(String eventName) {
			this.eventName = eventName.toLowerCase(BA.cul);
		}

		/** Opens the system's chooser; eventName_Result(success, "ContentDir", uri) follows. */
		public void Show(BA ba, String mimeType, String title) {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType).addCategory(Intent.CATEGORY_OPENABLE);
			ba.resultListener = (resultCode, data) -> {
				boolean ok = resultCode == Activity.RESULT_OK && data != null && data.getData() != null;
				ba.raiseEventFromUI(this, eventName + "_result", ok, ok ? "ContentDir" : "", ok ? data.getData().toString() : "");
			};
			((Activity) ba.currentContext()).startActivityForResult(Intent.createChooser(i, title), 1);
		}
	}
}
