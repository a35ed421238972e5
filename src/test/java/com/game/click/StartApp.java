/*
 * A manual runner that drives the app through Host from system properties and prints the visible
 * texts. Each step settles before the next, and a 3000 ms pass lets the replies arrive before
 * anything is viewed or printed.
 */
package com.game.click;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (not part of the test run): opens the chat for -Dphone, types and sends each
 * of -Dsay (separated by |), picks and sends each picture file of -Dpictures, lets support answer each of -Dreply
 * through the server, waits for the next poll, with -Dview=true taps the last picture shown, and prints what the
 * screen shows. -Dcustomers (phone=text, separated by |) are other players' messages; -Dadmin=true then turns the
 * chat into the admin side and goes back to the customers list, and -Drow=N opens the customer of row N.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Rule
	public final Host host = new Host();

	@Test
	public void start() throws Exception {
		String phone = System.getProperty("phone", "09120000000");
		// An entry without = is skipped. The text is everything after the first =, so it may
		// contain = itself.
		for (String customer : System.getProperty("customers", "").split("\\|"))
			if (customer.contains("="))
				host.send(customer.substring(0, customer.indexOf('=')), "user", "text", customer.substring(customer.indexOf('=') + 1));
		both chat = host.open(phone);
		for (String text : System.getProperty("say", "").split("\\|")) {
			// An unset property splits into one empty string, which is skipped, and nothing is
			// sent once the chat has finished.
			if (!chat.isFinishing() && !text.isEmpty()) {
				chat._txtmessage.setText(text);
				chat._btnsend.getObject().performClick();
				Host.settle();
			}
		}
		for (String file : System.getProperty("pictures", "").split("\\|"))
			if (!chat.isFinishing() && !file.isEmpty())
				Host.choose(chat, java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(file)));
		for (String text : System.getProperty("reply", "").split("\\|"))
			if (!text.isEmpty())
				host.send(phone, "admin", "text", text);
		Host.pass(3000);
		// Searches from the newest bubble backwards and opens only the first one that shows a
		// picture.
		for (int i = chat._clvchat._getsize() - 1; Boolean.getBoolean("view") && i >= 0; i--) {
			android.widget.ImageView picture = Host.image(chat, i);
			if (picture != null && picture.getDrawable() != null) {
				picture.performClick();
				Host.pass(400);
				break;
			}
		}
		if (Boolean.getBoolean("admin") && !chat.isFinishing()) {
			both._isadmin = true;
			both._lblback_click();
			Host.settle();
			// A missing or out-of-range row leaves the customers list shown.
			int row = Integer.getInteger("row", -1);
			if (row >= 0 && row < chat._clvusers._getsize()) {
				((android.view.View) chat._clvusers._getpanel(row).getObject().getParent()).performClick();
				Host.settle();
			}
		}
		// An empty phone makes the chat finish, so a note is printed instead of the screen.
		System.out.println(chat.isFinishing() ? "(the chat closed: no phone)" : String.join("\n", Host.screen(chat)));
	}
}
