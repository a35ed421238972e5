// Stand-in for B4A's EditText (anywheresoftware.b4a.objects.EditTextWrapper).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

public class EditTextWrapper extends ViewWrapper<EditText> {
	public final int INPUT_TYPE_TEXT = InputType.TYPE_CLASS_TEXT;

	@Override
	protected EditText create(Context context) {
		return new EditText(context);
	}

	public void setHint(String hint) { getObject().setHint(hint); }
	public void setHintColor(int color) { getObject().setHintTextColor(color); }
	public void setInputType(int type) { getObject().setInputType(type); }
}
