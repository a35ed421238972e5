/*
 * Checks that main's button opens the both chat for the typed phone, with the visible texts in
 * view-tree order, and that an empty phone makes the chat finish at once.
 */
package com.game.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void mainOpensThePlayersChatRoom() throws Exception {
		both chat = host.open("09121112233");
		assertFalse(chat.isFinishing());
		assertEquals("09121112233", both._targetuserphone);
		// The last entry is the message field's hint, listed because the field is empty.
		assertEquals(Arrays.asList("پشتیبانی", "بازگشت ➔", "🔄", "ارسال", "📎", " پیام..."), Host.screen(chat));
	}

	@Test
	public void anEmptyPhoneClosesTheChat() throws Exception {
		assertTrue(host.open("").isFinishing());
	}
}
