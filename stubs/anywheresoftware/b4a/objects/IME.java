// Stand-in for B4A's IME library (anywheresoftware.b4a.objects.IME): keyboard height changes and hiding the keyboard.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import anywheresoftware.b4a.BA;

public class IME {
	private String eventName;

	public void Initialize(String eventName) {
		this.eventName = eventName.toLowerCase(BA.cul);
	}

	/** Raises eventName_HeightChanged(new, old) whenever the activity's height changes. */
	public void AddHeightChangedEvent(BA ba) {
		ba.vg.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
			if (ob - ot > 0 && b - t != ob - ot)
				ba.raiseEvent(null, eventName + "_heightchanged", b - t, ob - ot);
		});
	}

	public void HideKeyboard(BA ba) {
		((InputMethodManager) ba.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(ba.vg.getWindowToken(), 0);
	}
}
