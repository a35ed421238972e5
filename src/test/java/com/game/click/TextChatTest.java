/*
 * Robolectric tests of the chat screen. Each test seeds messages through the host rule, opens the
 * chat for one phone number and compares Host.bubbles, where a leading > marks the player's bubble
 * with its status and < marks a support bubble. Host.pass and Host.settle move time, so the tests
 * check what shows at once and what shows later.
 */
package com.game.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TextChatTest {
	private static final String PHONE = "09121112233";

	@Rule
	public final Host host = new Host();

	/**
	 * Reads the status label of the bubble at that index by its ticks_label tag, inside the panel
	 * that _clvchat keeps for that bubble.
	 */
	private static TextView ticks(both chat, int bubble) throws Exception {
		return (TextView) ((ViewGroup) chat._clvchat._getpanel(bubble).getObject()).findViewWithTag("ticks_label");
	}

	@Test
	public void openingShowsEachMessageOnceOnItsSide() throws Exception {
		host.send(PHONE, "user", "text", "salam");
		host.send(PHONE, "admin", "text", "dorood");
		both chat = host.open(PHONE);
		// The player's message shows ✓✓ here because a support reply follows it; on its own it has
		// one ✓, as the later tests show.
		assertEquals(Arrays.asList(">salam ✓✓", "<dorood"), Host.bubbles(chat));
		assertEquals(Color.rgb(52, 152, 219), ticks(chat, 0).getCurrentTextColor());
		int width = chat._pnlchatroom.getWidth();
		// The bound uses integer halving: with a width of 481 it is 239, so the player's bubble
		// must start at 240 or further right.
		assertTrue(chat._clvchat._getpanel(0).GetView(0).getLeft() > width / 2 - 1);
		assertEquals(chat._clvchat._getpanel(1).GetView(0).getLeft(), anywheresoftware.b4a.keywords.Common.DipToCurrent(10));
	}

	@Test
	public void sendShowsTheTextAtOnceThenItsStatus() throws Exception {
		both chat = host.open(PHONE);
		// A blank message is not sent; the bubble list afterwards holds only the second message.
		chat._txtmessage.setText("   ");
		chat._btnsend.getObject().performClick();
		chat._txtmessage.setText("hi there");
		chat._btnsend.getObject().performClick();
		assertEquals("", chat._txtmessage.getText());
		assertEquals(Arrays.asList(">hi there 🕒"), Host.bubbles(chat));
		Host.settle();
		assertEquals(Arrays.asList(">hi there ✓"), Host.bubbles(chat));
		Host.pass(3000);
		assertEquals(Arrays.asList(">hi there ✓"), Host.bubbles(chat));
		// With the server stopped, the send ends in ❌, and the earlier bubble keeps its ✓.
		host.server.stop();
		chat._txtmessage.setText("lost");
		chat._btnsend.getObject().performClick();
		Host.settle();
		assertEquals(Arrays.asList(">hi there ✓", ">lost ❌"), Host.bubbles(chat));
	}

	@Test
	public void supportRepliesArriveEveryThreeSecondsWhileTheChatShows() throws Exception {
		host.send(PHONE, "user", "text", "salam");
		both chat = host.open(PHONE);
		assertEquals(Arrays.asList(">salam ✓"), Host.bubbles(chat));
		host.send(PHONE, "admin", "text", "dorood");
		Host.pass(3000);
		assertEquals(Arrays.asList(">salam ✓✓", "<dorood"), Host.bubbles(chat));
		// While paused, the chat takes no replies, so after two polling periods only the two
		// earlier bubbles remain.
		host.controller.pause();
		host.send(PHONE, "admin", "text", "later");
		Host.pass(6000);
		assertEquals(2, chat._clvchat._getsize());
	}

	@Test
	public void refreshFetchesAtOnceButNotTwiceWithinThreeSeconds() throws Exception {
		both chat = host.open(PHONE);
		host.send(PHONE, "admin", "text", "one");
		chat._lblrefreshchat.getObject().performClick();
		assertEquals("در حال دریافت پیام\u200cهای جدید... ⏳", ShadowToast.getTextOfLatestToast());
		Host.settle();
		host.send(PHONE, "admin", "text", "two");
		// A second tap within three seconds shows the other toast and fetches nothing, so "two"
		// never appears.
		chat._lblrefreshchat.getObject().performClick();
		assertEquals("کمی صبر کن پهلوان! داری تند تند میزنی 😅", ShadowToast.getTextOfLatestToast());
		Host.settle();
		assertEquals(Arrays.asList("<one"), Host.bubbles(chat));
	}

	@Test
	public void backLabelOrBackKeyClosesThePlayersChatAndReopeningShowsWhatWasSent() throws Exception {
		both chat = host.open(PHONE);
		chat._txtmessage.setText("thanks");
		chat._btnsend.getObject().performClick();
		Host.settle();
		chat._pnlheader.GetView(1).getObject().performClick();
		assertTrue(chat.isFinishing());
		// Ends the finished activity, so the next open builds a new screen and the sent message
		// must be loaded again.
		host.controller.pause().stop().destroy();
		chat = host.open(PHONE);
		assertEquals(Arrays.asList(">thanks ✓"), Host.bubbles(chat));
		chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.settle();
		assertTrue(chat.isFinishing());
	}
}
