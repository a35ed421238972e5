// Stand-in for B4A's message box helper (anywheresoftware.b4a.Msgbox): no dialog is ever open here.
package anywheresoftware.b4a;

public class Msgbox {
	public static boolean isDismissing;

	public static void dismiss(boolean onlyDialogs) {
	}
}
