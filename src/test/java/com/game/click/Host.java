/*
 * A JUnit rule that gives each test a fresh app process. before resets the statics of main and
 * both, reruns the process globals, points both at a new ChatApiServer, and replaces
 * httputils2service's pool with one that counts running jobs. open drives main's field and button,
 * then builds both from the intent that main started. settle and pass run the main looper until
 * jobs and due messages are done. post and send talk to the server directly, while bubbles, screen
 * and image read back what the chat shows.
 */
package com.game.click;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import chat.ChatApiServer;

/** Runs the app as its user does, in a fresh process: the chat server stand-in on loopback, main, then both from main's intent. */
public class Host extends ExternalResource {
	public ChatApiServer server;
	public ActivityController<both> controller;
	/** HTTP jobs that have not yet handed their result to the main thread. */
	private static final AtomicInteger running = new AtomicInteger();

	@Override
	protected void before() throws Exception {
		server = new ChatApiServer();
		// Statics outlive a test in the same JVM. Clearing them makes main and both behave as on a
		// first launch.
		main.processBA = null;
		main.isFirst = true;
		main.processGlobalsRun = false;
		both.processBA = null;
		both.isFirst = true;
		// This must come before the pool is replaced, because httputils2service._process_globals
		// creates its own pool. Afterwards processGlobalsRun stops main from running it again.
		main.initializeProcessGlobals();
		both._serverurl = server.url();
		// This pool is shaped like a cached pool: no core threads, direct hand-off and a 60 s idle
		// timeout. It also counts each job from submission until its run returns.
		httputils2service._pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>()) {
			@Override
			public void execute(Runnable job) {
				// The count goes up before hand-off, so settle never sees zero while a job waits.
				// The job posts its completion before its count drops, so the looper check covers
				// it from there.
				running.incrementAndGet();
				super.execute(() -> {
					try {
						job.run();
					} finally {
						running.decrementAndGet();
					}
				});
			}
		};
	}

	/** Types the phone into main's field, taps its button and opens the chat that it starts. */
	public both open(String phone) throws Exception {
		// setup runs create, start and resume. settle then lets WaitForLayout build the views.
		main launcher = Robolectric.buildActivity(main.class).setup().get();
		settle();
		launcher._txtphone.getObject().setText(phone);
		launcher._btnstart.getObject().performClick();
		// Robolectric records started activities instead of launching them, so both is built here
		// from the recorded intent.
		Intent intent = shadowOf(launcher).getNextStartedActivityForResult().intent;
		controller = Robolectric.buildActivity(both.class, intent).setup();
		settle();
		return controller.get();
	}

	/** Posts a form to the server and returns its answer. */
	public String post(String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		try (java.io.InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Posts a message to the server as that side's app does. */
	public void send(String phone, String sender, String type, String message) throws Exception {
		// Only the message is URL-encoded. The phone and sender go in as they are, so they must
		// already be form-safe.
		post("action=send&user_phone=" + phone + "&sender=" + sender + "&msg_type=" + type + "&user_name=&message=" + URLEncoder.encode(message, "UTF-8"));
	}

	/** Each bubble of the chat: &gt; own or &lt; the other side's, its text or [picture] or [no picture], its status. */
	public static ArrayList<String> bubbles(both chat) throws Exception {
		ArrayList<String> out = new ArrayList<String>();
		for (int i = 0; i < chat._clvchat._getsize(); i++) {
			// Each bubble panel's first child is the coloured background. Its first child is the
			// body, and it also holds the label tagged ticks_label.
			ViewGroup bg = (ViewGroup) ((ViewGroup) chat._clvchat._getpanel(i).getObject()).getChildAt(0);
			View body = bg.getChildAt(0);
			String text = body instanceof TextView ? ((TextView) body).getText().toString()
					: ((ImageView) body).getDrawable() == null ? "[no picture]" : "[picture]";
			String status = ((TextView) bg.findViewWithTag("ticks_label")).getText().toString();
			// Own bubbles are told apart by their fill colour, rgb(238, 255, 222).
			boolean own = ((android.graphics.drawable.GradientDrawable) bg.getBackground()).getColor().getDefaultColor() == android.graphics.Color.rgb(238, 255, 222);
			out.add((own ? ">" : "<") + text + (status.isEmpty() ? "" : " " + status));
		}
		return out;
	}

	/** Taps 📎 and answers the chooser with the given bytes, or cancels it when they are null; null when no chooser opened. */
	public static Intent choose(both chat, byte[] file) throws Exception {
		chat._btnattach.getObject().performClick();
		// This is null when the app started nothing for a result, as PictureTest checks with an
		// empty target phone.
		ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
		if (asked == null)
			return null;
		// uptimeMillis makes each URI new, so a stream registered by an earlier call is not picked
		// up.
		Uri uri = Uri.parse("content://media/picked/" + SystemClock.uptimeMillis());
		// With null bytes nothing is registered, and the result below is RESULT_CANCELED.
		if (file != null)
			shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(file));
		shadowOf(chat).receiveResult(asked.intent, file == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().setData(uri));
		settle();
		return asked.intent;
	}

	/** The picture view of a picture bubble, null for a text bubble. */
	public static ImageView image(both chat, int bubble) throws Exception {
		View v = ((ViewGroup) chat._clvchat._getpanel(bubble).GetView(0).getObject()).getChildAt(0);
		return v instanceof ImageView ? (ImageView) v : null;
	}

	/** Runs the main thread until no HTTP job is running and nothing more is due. */
	public static void settle() throws Exception {
		// A ten-second limit turns a hang into a failed assertion.
		long end = System.currentTimeMillis() + 10000;
		do {
			ShadowLooper.idleMainLooper();
			// The short sleep lets worker threads finish and post their results.
			Thread.sleep(5);
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the app did not settle");
		} while (running.get() > 0 || !ShadowLooper.shadowMainLooper().isIdle());
		ShadowLooper.idleMainLooper();
	}

	/** Lets the given time pass on the main thread, then settles. */
	public static void pass(long ms) throws Exception {
		// Advances the looper clock, running the delayed messages that fall due within ms, such as
		// timed refreshes, before settling.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
		settle();
	}

	/** The text of each visible view (the hint of an empty field, [picture] for a picture shown), in the order of the view tree. */
	public static ArrayList<String> screen(Activity activity) {
		ArrayList<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, ArrayList<String> out) {
		// isShown is false when the view or any ancestor is hidden, so the texts of hidden panels
		// are left out.
		if (!v.isShown())
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// An empty field contributes its hint instead, as the user would see it.
			if (t.getText().length() > 0)
				out.add(t.getText().toString());
			else if (v instanceof EditText && t.getHint() != null)
				out.add(t.getHint().toString());
		}
		if (v instanceof ImageView && ((ImageView) v).getDrawable() != null)
			out.add("[picture]");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	@Override
	protected void after() {
		// Frees the server's port. The statics are reset by the next test's before.
		server.stop();
	}
}
