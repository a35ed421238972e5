/*
 * Robolectric tests of pictures in both. They cover picking through the chooser, the JPEG that
 * reaches the server, error toasts, pictures received as Base64 or as a link, and the zoom viewer
 * with pinch, close and back. png builds images in memory, touch builds multi-pointer events, and
 * a second HttpServer on loopback serves a linked picture and counts how often it is fetched.
 */
package com.game.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PictureTest {
	private static final String PHONE = "09121112233";

	@Rule
	public final Host host = new Host();

	/**
	 * Builds a solid-colour PNG of the given size. For example, png(1600, 1000) is large enough to
	 * be scaled down by the app.
	 */
	static byte[] png(int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void aChosenPictureIsSentAsJpegOfAtMost800() throws Exception {
		both chat = host.open(PHONE);
		Intent chooser = Host.choose(chat, png(1600, 1000));
		// The app starts a chooser, and the actual request is inside its EXTRA_INTENT.
		Intent asked = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
		assertEquals("image/*", asked.getType());
		assertEquals(Arrays.asList(">[picture] ✓"), Host.bubbles(chat));
		JSONObject sent = new JSONObject(host.post("action=get&user_phone=" + PHONE + "&last_id=0&reader=admin")).getJSONArray("data").getJSONObject(0);
		assertEquals("image", sent.getString("msg_type"));
		byte[] jpeg = Base64.getDecoder().decode(sent.getString("message"));
		// A JPEG starts with the bytes FF D8. Read low byte first, that gives 0xD8FF.
		assertEquals(0xD8FF, (jpeg[0] & 0xFF) | (jpeg[1] & 0xFF) << 8);
		Bitmap b = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// 1600x1000 fitted to 800 keeps the 16:10 ratio, giving 800x500.
		assertEquals(800, b.getWidth());
		assertEquals(500, b.getHeight());
		// Support fetched the picture above, yet a poll alone leaves the bubble at ✓. Only the
		// reopened chat at the end shows ✓✓ for it.
		Host.pass(3000);
		assertEquals(Arrays.asList(">[picture] ✓"), Host.bubbles(chat));
		Host.choose(chat, png(10, 10));
		chat._pnlheader.GetView(1).getObject().performClick();
		// The activity is torn down, so the next open builds a new one that reloads the history
		// from the server.
		host.controller.pause().stop().destroy();
		// The second picture, never fetched by support, stays at ✓.
		assertEquals(Arrays.asList(">[picture] ✓✓", ">[picture] ✓"), Host.bubbles(host.open(PHONE)));
	}

	@Test
	public void aPictureThatCantBeReadOrSentToastsAndNoPhoneOrCancelChangesNothing() throws Exception {
		both chat = host.open(PHONE);
		// A cancelled chooser adds no bubble.
		Host.choose(chat, null);
		assertEquals(0, chat._clvchat._getsize());
		// Bytes that do not decode as an image give the processing-error toast and add no bubble.
		Host.choose(chat, "no picture".getBytes());
		assertEquals("خطا در پردازش عکس!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, chat._clvchat._getsize());
		// With the server stopped, the send fails: a different toast appears, the bubble shows ❌,
		// and the pending-image count is back to 0.
		host.server.stop();
		Host.choose(chat, png(10, 10));
		assertEquals("خطا در ارسال عکس!", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(">[picture] ❌"), Host.bubbles(chat));
		assertEquals(0, both._pendingimagescount);
		// With no target phone, the attach button starts no chooser.
		both._targetuserphone = "";
		assertNull(Host.choose(chat, png(10, 10)));
	}

	@Test
	public void receivedPicturesShowFromBase64OrTheirLinkFetchedOnce() throws Exception {
		AtomicInteger fetched = new AtomicInteger();
		byte[] picture = png(40, 30);
		// Port 0 lets the system pick a free port. fetched counts each request served.
		HttpServer pictures = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		pictures.createContext("/", ex -> {
			fetched.incrementAndGet();
			ex.sendResponseHeaders(200, picture.length);
			ex.getResponseBody().write(picture);
			ex.close();
		});
		pictures.start();
		String link = "http://127.0.0.1:" + pictures.getAddress().getPort() + "/p.png";
		// Three messages: inline Base64, a link sent with msg_type sticker, and AAAA. The first
		// two render, and AAAA gives [no picture] and logs the display error.
		host.send(PHONE, "admin", "image", Base64.getEncoder().encodeToString(picture));
		host.send(PHONE, "admin", "sticker", link);
		host.send(PHONE, "admin", "image", "AAAA");
		both chat = host.open(PHONE);
		assertEquals(Arrays.asList("<[picture]", "<[picture]", "<[no picture]"), Host.bubbles(chat));
		assertTrue(ShadowLog.getLogsForTag("B4A").stream().anyMatch(l -> l.msg.equals("خطا در نمایش عکس")));
		// The same link arrives again and is picked up by a poll, yet fetched stays 1, so the
		// picture is not requested a second time.
		host.send(PHONE, "admin", "image", link);
		Host.pass(3000);
		assertEquals("<[picture]", Host.bubbles(chat).get(3));
		assertEquals(1, fetched.get());
		pictures.stop(0);
	}

	/**
	 * Builds an event with one pointer per x, all at y = 200, with pointer ids 0 to n-1.
	 */
	private static MotionEvent touch(int action, float... xs) {
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = xs[i];
			c[i].y = 200;
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, xs.length, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void tappingAPictureOpensTheZoomViewerUntilCloseOrBack() throws Exception {
		host.send(PHONE, "admin", "image", Base64.getEncoder().encodeToString(png(40, 30)));
		host.send(PHONE, "admin", "image", "AAAA");
		both chat = host.open(PHONE);
		// Bubble 1 has no picture, so tapping it opens nothing.
		Host.image(chat, 1).performClick();
		assertFalse(chat._pnlviewer.getVisible());
		Host.image(chat, 0).performClick();
		assertTrue(chat._pnlviewer.getVisible());
		// The viewer starts just below the chat room and slides up to top 0 within 400 ms.
		assertEquals(chat._pnlchatroom.getHeight(), chat._pnlviewer.getTop());
		Host.pass(400);
		assertEquals(0, chat._pnlviewer.getTop());
		ImageView shown = chat._ziv._iv.getObject();
		assertNotNull(shown.getDrawable());
		assertEquals(ImageView.ScaleType.FIT_CENTER, shown.getScaleType());
		ViewGroup base = (ViewGroup) shown.getParent();
		base.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
		// A second pointer goes down at index 1, 40 px from the first.
		base.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 140));
		// Spreading the fingers from 50 to 400 px apart gives scale factors above 1, so _zoom
		// grows past 1.
		for (int x = 150; x <= 500; x += 50)
			base.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, x));
		assertTrue(chat._ziv._zoom > 1);
		chat._btncloseviewer.getObject().performClick();
		Host.pass(400);
		assertFalse(chat._pnlviewer.getVisible());
		// Closing the viewer clears its picture.
		assertNull(shown.getDrawable());
		Host.image(chat, 0).performClick();
		Host.pass(400);
		// Back closes the viewer instead of finishing the activity.
		chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.pass(400);
		assertFalse(chat._pnlviewer.getVisible());
		assertFalse(chat.isFinishing());
	}
}
