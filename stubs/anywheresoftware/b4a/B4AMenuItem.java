// Stand-in for B4A's menu item (anywheresoftware.b4a.B4AMenuItem).
package anywheresoftware.b4a;

public class B4AMenuItem {
	public String title;
	public android.graphics.drawable.Drawable drawable;
	public boolean addToBar;
	public String eventName;
}
