/*
 * Robolectric tests of the support side of both. With _isadmin set, going back from a chat shows a
 * customers list whose rows give an avatar, a name (the phone when the name is blank), the phone,
 * the last message, and an unread count with a red badge. The tests cover the rows, throttled
 * refreshes, opening a customer and replying, going back with the keyboard shown, and the input
 * bar rising with the keyboard. Everything runs against Host's server, and Host.settle waits for
 * the HTTP jobs.
 */
package com.game.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import anywheresoftware.b4a.keywords.Common;

@RunWith(RobolectricTestRunner.class)
public class AdminTest {
	/**
	 * Two distinct customer phones, so each customer gets its own row.
	 */
	private static final String ALI = "09120000001", BAHAR = "09120000002";

	@Rule
	public final Host host = new Host();

	/** Two customers: Ali with two unread messages, Bahar (no name) whose one message support has read. */
	private both adminList() throws Exception {
		// These two messages carry a user_name so that the row shows a name. Host.send always
		// sends a blank one.
		host.post("action=send&user_phone=" + ALI + "&sender=user&msg_type=text&user_name=Ali&message=m1");
		host.post("action=send&user_phone=" + ALI + "&sender=user&msg_type=text&user_name=Ali&message=m2");
		host.send(BAHAR, "user", "text", "hi");
		// Fetching as admin marks BAHAR's message read, so that row gets no badge.
		host.post("action=get&user_phone=" + BAHAR + "&last_id=0&reader=admin");
		// Any phone opens the chat. Admin mode is switched on afterwards through the static flag
		// and the back handler.
		both chat = host.open("09129999999");
		both._isadmin = true;
		both._lblback_click();
		Host.settle();
		return chat;
	}

	/** Each row of the customers list: its texts joined by |, and + when its last label is a red badge. */
	private static ArrayList<String> rows(both chat) throws Exception {
		ArrayList<String> out = new ArrayList<String>();
		for (int i = 0; i < chat._clvusers._getsize(); i++) {
			ViewGroup row = (ViewGroup) chat._clvusers._getpanel(i).getObject();
			StringBuilder b = new StringBuilder();
			for (int j = 0; j < row.getChildCount(); j++)
				b.append(j == 0 ? "" : "|").append(((TextView) row.getChildAt(j)).getText());
			// When present, the badge is the row's last label. Its red GradientDrawable fill tells
			// it apart from a plain label.
			View last = row.getChildAt(row.getChildCount() - 1);
			if (last.getBackground() instanceof GradientDrawable && ((GradientDrawable) last.getBackground()).getColor().getDefaultColor() == Color.RED)
				b.append("+");
			out.add(b.toString());
		}
		return out;
	}

	private static void tapRow(both chat, int index) throws Exception {
		((View) chat._clvusers._getpanel(index).getObject().getParent()).performClick();
		Host.settle();
	}

	@Test
	public void theCustomersListShowsEachCustomerAndRefreshes() throws Exception {
		both chat = adminList();
		assertTrue(chat._pnluserslist.getVisible());
		assertFalse(chat._pnlchatroom.getVisible());
		assertEquals(Color.rgb(33, 33, 33), chat.getWindow().getStatusBarColor());
		// ALI's row ends in 2+ for two unread messages and the badge. BAHAR's row shows the phone
		// twice because the name is blank.
		assertEquals(Arrays.asList("👤|" + BAHAR + "|" + BAHAR + "|hi", "👤|Ali|" + ALI + "|m2|2+"), rows(chat));
		host.send("09120000003", "user", "text", "new");
		chat._lblrefreshusers.getObject().performClick();
		// The first refresh shows one toast and reloads the list, so the third customer appears.
		assertEquals("در حال بروزرسانی لیست چت\u200cها... ⏳", ShadowToast.getTextOfLatestToast());
		Host.settle();
		assertEquals(3, chat._clvusers._getsize());
		host.send("09120000004", "user", "text", "newer");
		chat._lblrefreshusers.getObject().performClick();
		// A second tap soon after gets a different toast and no reload. The fourth customer
		// appears only after 3000 ms of main-thread time.
		assertEquals("کمی صبر کن! لیست به زودی آپدیت میشه ⏳", ShadowToast.getTextOfLatestToast());
		Host.settle();
		assertEquals(3, chat._clvusers._getsize());
		Host.pass(3000);
		assertEquals(4, chat._clvusers._getsize());
	}

	@Test
	public void openingACustomerShowsTheirChatReadAndTakesReplies() throws Exception {
		// This message belongs to another thread and must not appear among ALI's bubbles.
		host.send("09129999999", "admin", "text", "earlier");
		both chat = adminList();
		tapRow(chat, 1);
		assertTrue(chat._pnlchatroom.getVisible());
		assertEquals(Color.rgb(46, 125, 50), chat.getWindow().getStatusBarColor());
		assertEquals("چت با: Ali", ((TextView) chat._pnlheader.getObject().getChildAt(0)).getText().toString());
		// < marks the customer's own bubbles in the admin's view.
		assertEquals(Arrays.asList("<m1", "<m2"), Host.bubbles(chat));
		chat._txtmessage.setText("javab");
		chat._btnsend.getObject().performClick();
		Host.settle();
		JSONArray ali = new JSONObject(host.post("action=get&user_phone=" + ALI + "&last_id=0&reader=user")).getJSONArray("data");
		JSONObject reply = ali.getJSONObject(ali.length() - 1);
		// The reply is stored with sender admin under the key send.
		assertEquals("admin", reply.getString("send"));
		assertEquals("javab", reply.getString("message"));
		both._lblback_click();
		Host.settle();
		// After the reply, ALI's row is first, shows the reply as its last message, and has no
		// badge.
		assertEquals("👤|Ali|" + ALI + "|javab", rows(chat).get(0));
		tapRow(chat, 0);
		// A picture sent from the admin side is checked in the reopened chat below.
		Host.choose(chat, PictureTest.png(10, 10));
		both._lblback_click();
		Host.settle();
		tapRow(chat, 0);
		// Both own bubbles show ✓✓ after reopening, after the customer's two messages.
		assertEquals(Arrays.asList("<m1", "<m2", ">javab ✓✓", ">[picture] ✓✓"), Host.bubbles(chat));
	}

	@Test
	public void backFromACustomerHidesTheKeyboardAndRefreshesTheList() throws Exception {
		both chat = adminList();
		tapRow(chat, 0);
		InputMethodManager imm = (InputMethodManager) chat.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(chat._txtmessage.getObject(), 0);
		host.send(BAHAR, "user", "text", "again");
		// Back goes to the list instead of finishing the activity. It also hides the keyboard and
		// reloads, so BAHAR's new message shows with 1 and the badge.
		chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.settle();
		assertFalse(chat.isFinishing());
		assertTrue(chat._pnluserslist.getVisible());
		assertFalse(chat._pnlchatroom.getVisible());
		assertFalse(shadowOf(imm).isSoftInputVisible());
		assertEquals("👤|" + BAHAR + "|" + BAHAR + "|again|1+", rows(chat).get(0));
	}

	@Test
	public void theKeyboardMovesTheInputBarUpAndScrollsToTheLastBubble() throws Exception {
		// Twelve messages make the chat taller than its view, so the scroll position is
		// meaningful.
		for (int i = 0; i < 12; i++)
			host.send("09121112233", "admin", "text", "line " + i);
		both chat = host.open("09121112233");
		Host.pass(600);
		int height = chat.layout.getHeight();
		// Making the root layout 200 px shorter works as the keyboard taking space.
		chat.layout.getLayoutParams().height = height - 200;
		chat.layout.requestLayout();
		Host.pass(600);
		// The input bar is 65 dip tall at the bottom, and the list fills the space between the 55
		// dip header and the bar. At density 1 a 1000 px layout shrinks to 800, which puts the
		// bar's top at 735 and makes the list 680 tall.
		assertEquals(height - 200 - Common.DipToCurrent(65), chat._pnlbottom.getTop());
		assertEquals(chat._pnlbottom.getTop() - Common.DipToCurrent(55), chat._clvbase.getHeight());
		assertEquals(chat._clvbase.getHeight(), chat._clvchat._sv.getHeight());
		View sv = chat._clvchat._sv;
		// The chat is scrolled to its end: scrollY equals the content height minus the viewport
		// height.
		assertEquals(((ViewGroup) sv).getChildAt(0).getHeight() - sv.getHeight(), sv.getScrollY());
	}

	@Test
	public void thePlayersChatColoursTheSystemBars() throws Exception {
		both chat = host.open("09121112233");
		// The player side uses its own status-bar colour, distinct from the admin list's and the
		// admin chat's.
		assertEquals(Color.rgb(82, 136, 193), chat.getWindow().getStatusBarColor());
		assertEquals(Color.WHITE, chat.getWindow().getNavigationBarColor());
	}
}
