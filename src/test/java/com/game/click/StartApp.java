package com.game.click;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start under Robolectric (not part of the test run): opens the chat for -Dphone and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		try (Host host = new Host()) {
			both chat = host.open(System.getProperty("phone", "09120000000"));
			System.out.println(chat.isFinishing() ? "(the chat closed: no phone)" : String.join("\n", Host.screen(chat)));
		}
	}
}
