package com.game.click;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import chat.ChatApiServer;

/** Runs the app as its user does, in a fresh process: the chat server stand-in on loopback, main, then both from main's intent. */
public class Host implements AutoCloseable {
	public final ChatApiServer server = new ChatApiServer();

	public Host() throws Exception {
		main.processBA = null;
		main.isFirst = true;
		main.processGlobalsRun = false;
		both.processBA = null;
		both.isFirst = true;
		main.initializeProcessGlobals();
		both._serverurl = server.url();
	}

	/** Types the phone into main's field, taps its button and opens the chat that it starts. */
	public both open(String phone) throws Exception {
		main launcher = Robolectric.buildActivity(main.class).setup().get();
		settle();
		launcher._txtphone.getObject().setText(phone);
		launcher._btnstart.getObject().performClick();
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		both chat = Robolectric.buildActivity(both.class, intent).setup().get();
		settle();
		return chat;
	}

	/** Runs the main thread until no HTTP job is running and nothing more is due. */
	public static void settle() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) httputils2service._pool;
		long end = System.currentTimeMillis() + 10000;
		do {
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the app did not settle");
		} while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !ShadowLooper.shadowMainLooper().isIdle());
		ShadowLooper.idleMainLooper();
	}

	/** Lets the given time pass on the main thread, then settles. */
	public static void pass(long ms) throws Exception {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
		settle();
	}

	/** The text of each visible view (the hint of an empty field), in the order of the view tree. */
	public static ArrayList<String> screen(Activity activity) {
		ArrayList<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, ArrayList<String> out) {
		if (!v.isShown())
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			if (t.getText().length() > 0)
				out.add(t.getText().toString());
			else if (v instanceof EditText && t.getHint() != null)
				out.add(t.getHint().toString());
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	@Override
	public void close() {
		server.stop();
	}
}
