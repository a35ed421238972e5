// Stand-in for B4A's runtime core (anywheresoftware.b4a.BA): event dispatch to a module's subs by name, Wait For and the main thread's handler.
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BA {
	public static final Handler handler = new Handler(Looper.getMainLooper());
	public static Application applicationContext;
	public static final Locale cul = Locale.US;
	public final Context context;
	public final BALayout vg;
	public final Activity activity;
	public final SharedProcessBA sharedProcessBA;
	private final BA processBA;
	private HashMap<String, Method> htSubs;
	private boolean paused;
	private Object sender;
	private final ArrayList<Object[]> waiting = new ArrayList<Object[]>();
	private final ArrayList<ResumableSub> afterPause = new ArrayList<ResumableSub>();
	private Exception lastException;
	/** Receives the answer of the activity that a library started for a result. */
	public IOnActivityResult resultListener;

	public interface IOnActivityResult {
		void ResultArrived(int resultCode, Intent data);
	}

	public static class SharedProcessBA {
		public WeakReference<BA> activityBA;
	}

	public static abstract class ResumableSub {
		public int state;
		public int catchState;

		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	public BA(Context context, BALayout vg, BA processBA, String packageName, String className) {
		this.context = context;
		this.vg = vg;
		this.processBA = processBA;
		this.activity = context instanceof Activity ? (Activity) context : null;
		this.sharedProcessBA = processBA == null ? new SharedProcessBA() : processBA.sharedProcessBA;
		applicationContext = (Application) context.getApplicationContext();
	}

	private BA process() {
		return processBA == null ? this : processBA;
	}

	/** The current activity when there is one, else this BA's context. */
	public Context currentContext() {
		BA a = sharedProcessBA.activityBA == null ? null : sharedProcessBA.activityBA.get();
		return a != null ? a.context : context;
	}

	public void loadHtSubs(Class<?> cls) {
		htSubs = new HashMap<String, Method>();
		for (Method m : cls.getDeclaredMethods())
			if (m.getName().startsWith("_"))
				htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
	}

	public boolean subExists(String sub) {
		return process().htSubs.containsKey(sub.toLowerCase(cul));
	}

	public boolean runHook(String hook, Object target, Object[] args) {
		return false;
	}

	public void setActivityPaused(boolean value) {
		BA p = process();
		p.paused = value;
		if (!value) {
			for (ResumableSub rs : p.afterPause)
				handler.post(() -> resumeSub(p, rs, null));
			p.afterPause.clear();
		}
	}

	/** Resumes the sub now, or when the activity resumes if it is paused. */
	public void resumeWhenActive(ResumableSub rs) {
		BA p = process();
		if (p.paused)
			p.afterPause.add(rs);
		else
			resumeSub(this, rs, null);
	}

	public static boolean isShellModeRuntimeCheck(BA ba) {
		return false;
	}

	public Object getSender() {
		return process().sender;
	}

	public void waitFor(String event, ResumableSub rs, Object senderFilter) {
		process().waiting.add(new Object[] {event.toLowerCase(cul), senderFilter, rs});
	}

	public static void resumeSub(BA ba, ResumableSub rs, Object[] result) {
		try {
			rs.resume(ba, result);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	/** Resumes a Wait For that waits on this event and sender, else runs the sub; a sub is dropped while the activity is paused unless allowed. */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing, Object... params) {
		BA p = process();
		String name = event.toLowerCase(cul);
		for (Object[] w : p.waiting) {
			if (w[0].equals(name) && (w[1] == null || w[1] == sender)) {
				p.waiting.remove(w);
				resumeSub(p, (ResumableSub) w[2], params);
				return null;
			}
		}
		Method m = p.htSubs.get(name);
		if (m == null) {
			if (throwErrorIfMissing)
				throw new RuntimeException("Sub " + name + " was not found.");
			return null;
		}
		if (p.paused && !allowDuringPause) {
			LogInfo("ignoring event: " + name);
			return null;
		}
		Object old = p.sender;
		p.sender = sender;
		try {
			return m.invoke(null, params == null ? new Object[0] : params);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			p.sender = old;
		}
	}

	public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
		handler.post(() -> raiseEvent2(sender, true, event, false, params));
	}

	public void raiseEventFromDifferentThread(Object sender, Object container, int taskId, String event, boolean throwErrorIfMissing, Object[] params) {
		handler.post(() -> raiseEvent2(sender, false, event, throwErrorIfMissing, params));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		IOnActivityResult r = process().resultListener;
		process().resultListener = null;
		if (r != null)
			r.ResultArrived(resultCode, data);
	}

	public void setLastException(Exception e) {
		process().lastException = e;
	}

	public Exception getLastException() {
		return process().lastException;
	}

	public static void LogInfo(String msg) {
		Log.i("B4A", msg);
	}

	public static CharSequence ObjectToCharSequence(Object o) {
		return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
	}

	public static String ObjectToString(Object o) {
		return String.valueOf(o);
	}

	public static double ObjectToNumber(Object o) {
		return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
	}

	public static String NumberToString(double d) {
		return d == (long) d ? Long.toString((long) d) : Double.toString(d);
	}

	public static <T extends Enum<T>> T getEnumFromString(Class<T> cls, String name) {
		return Enum.valueOf(cls, name);
	}
}
