package dino.ShiFuTong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import dino.EasyPay.support.PrefStore;
import dino.standin.PayServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private final PayServerStandIn server = new PayServerStandIn();

	@Before
	public void startServer() throws Exception {
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Fills both fields, taps login, settles for 2500 and returns the activity that follows Main.
	 * In these tests a refused login returns null.
	 */
	static Activity login(Main main, String account, String password) {
		((EditText) main.findViewById(R.id.etAccount)).setText(account);
		((EditText) main.findViewById(R.id.etPsw)).setText(password);
		main.findViewById(R.id.tvLogin).performClick();
		AppHost.settle(2500);
		return AppHost.follow(main);
	}

	@Test
	public void rememberedLoginOpensHomeAndRefillsNextStart() {
		Main main = (Main) AppHost.launch();
		// Tapping save-password before login is what makes the next launch refill both fields.
		main.findViewById(R.id.tvSavePassword).performClick();
		Activity home = login(main, "13800000000", "abc123");
		assertTrue(home instanceof Home);
		assertEquals("13800000000", ((TextView) home.findViewById(R.id.tvAccount)).getText().toString());

		// A second launch in the same test reads what the first one stored.
		Main next = (Main) AppHost.launch();
		assertEquals("13800000000", ((EditText) next.findViewById(R.id.etAccount)).getText().toString());
		assertEquals("abc123", ((EditText) next.findViewById(R.id.etPsw)).getText().toString());
	}

	@Test
	public void passwordNotStoredWhenNotRemembered() {
		AppHost.launch();
		// Main is built directly, and save-password is never tapped.
		ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
		((EditText) c.get().findViewById(R.id.etAccount)).setText("13800000000");
		((EditText) c.get().findViewById(R.id.etPsw)).setText("abc123");
		// pause().stop() runs Main's lifecycle callbacks. The stored MAIN_PSW must then still be
		// "".
		c.pause().stop();
		assertEquals("", new PrefStore(c.get()).getString("MAIN_PSW"));
	}

	@Test
	public void emptyFieldAndWrongPasswordAreRefused() {
		Main main = (Main) AppHost.launch();
		// An empty password yields the app's own err_login_name text, not a server message.
		assertEquals(null, login(main, "13800000000", ""));
		assertEquals(main.getString(R.string.err_login_name), AppHost.lastPopupText());
		assertEquals(null, login(main, "13800000000", "wrong1"));
		assertEquals("账号或密码错误", AppHost.lastPopupText());
	}

	@Test
	public void unreachableServerShowsNetworkError() {
		// Stopping before launch leaves nothing listening, so the connection is refused.
		server.stop();
		Main main = (Main) AppHost.launch();
		assertEquals(null, login(main, "13800000000", "abc123"));
		String text = AppHost.lastPopupText();
		assertTrue(text.startsWith(main.getString(R.string.err_socket) + "\n"));
		// The cause follows, with its digits masked.
		assertTrue(text.endsWith("refused") && !text.matches("(?s).*\\d.*"));
	}

	@Test
	public void backupHostIsTriedWhenTheMainOneFails() {
		server.stopMain();
		Main main = (Main) AppHost.launch();
		assertTrue(login(main, "13800000000", "abc123") instanceof Home);
	}
}
