// Stand-in for B4A's DateTime keywords (anywheresoftware.b4a.keywords.DateTime).
package anywheresoftware.b4a.keywords;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTime {
	private static String timeFormat = "HH:mm:ss";

	public static void setTimeFormat(String format) {
		timeFormat = format;
	}

	public static String Time(long ticks) {
		return new SimpleDateFormat(timeFormat).format(new Date(ticks));
	}

	public static long getNow() {
		return System.currentTimeMillis();
	}
}
