// Stand-in for B4A's activity marker interface (anywheresoftware.b4a.B4AActivity).
package anywheresoftware.b4a;

public interface B4AActivity {
}
