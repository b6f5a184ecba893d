package dino.EasyPay.UI.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.*;

import dino.EasyPay.Common.CryptoUtil;
import dino.EasyPay.UI.CustomWidget.Item_input;
import dino.EasyPay.api.PaymentApi;
import dino.EasyPay.support.PrefStore;
import dino.ShiFuTong.AppHost;
import dino.ShiFuTong.R;
import dino.standin.PayServerStandIn;

import java.nio.file.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	static final String USER = "13800000000";
	PayServerStandIn server = new PayServerStandIn();
	@Before public void up() throws Exception { server.start(); }
	@After public void down() { server.stop(); }

	/** Logs in (password remembered) and opens the account page from Home. */
	Account account() {
		Activity main = AppHost.launch();
		((EditText) main.findViewById(R.id.etAccount)).setText(USER);
		((EditText) main.findViewById(R.id.etPsw)).setText("abc123");
		// Remember-password is turned on so that PrefStore keeps the password. passwordChanged
		// checks it there.
		main.findViewById(R.id.tvSavePassword).performClick();
		main.findViewById(R.id.tvLogin).performClick();
		AppHost.settle(2500);
		Activity home = AppHost.follow(main);
		// Home grid item 4 is the account page.
		shadowOf((GridView) home.findViewById(R.id.gvFunction)).performItemClick(4);
		return (Account) AppHost.follow(home);
	}
	static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
	Activity open(int row) { return open(account(), row); }
	static Activity open(Account a, int row) {
		a.findViewById(row).performClick();
		Activity next = AppHost.follow(a);
		AppHost.settle(1500);
		return next;
	}
	static void fill(Activity m, String... v) {
		int[] ids = { R.id.iiOld, R.id.iiNew, R.id.iiRepeat };
		for (int i = 0; i < 3; i++) ((Item_input) m.findViewById(ids[i])).setValue(v[i]);
	}
	static int login(String psw) throws Exception {
		StringBuffer b = new StringBuffer();
		// A 0 return only means the call went through. Whether the login was accepted is the
		// result field of the decrypted reply.
		assertEquals(0, new PaymentApi().login(USER, psw, b));
		return new JSONObject(CryptoUtil.decrypt(b.toString(), "CHANGEME")).getInt("result");
	}

	@Test public void showsAccountAndLogsOut() throws Exception {
		Account a = account();
		assertEquals(a.getString(R.string.account_current_account, USER), text(a, R.id.tvAccount));
		assertTrue(server.merchant(USER).getBoolean("online"));
		a.findViewById(R.id.ilExit).performClick();
		AppHost.settle(1500);
		assertFalse(server.merchant(USER).getBoolean("online"));
		assertFalse(a.session.isLoggedIn());
		assertTrue(a.isFinishing());
	}

	@Test public void systemMessageShown() throws Exception {
		String msg = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin-data.json")), "UTF-8"))
				.getString("systemMessage");
		Account a = account();
		assertEquals(msg, text(open(a, R.id.ilSystem), R.id.tvMessage));
		// With the server down, the page must show the fetch error instead of stale text.
		server.stop();
		Activity m = open(a, R.id.ilSystem);
		assertEquals(m.getString(R.string.err_get_systeminfo), text(m, R.id.tvMessage));
	}

	@Test public void passwordChanged() throws Exception {
		Account_ModifyPassword m = (Account_ModifyPassword) open(R.id.ilModify);
		fill(m, "abc123", "new456", "new456");
		m.findViewById(R.id.tvConfirm).performClick();
		AppHost.settle(1500);
		assertEquals(m.getString(R.string.account_modify_success), ShadowToast.getTextOfLatestToast());
		assertTrue(m.isFinishing());
		// The old password must stop working, not only the new one start.
		assertNotEquals(200, login("abc123"));
		assertEquals(200, login("new456"));
		assertEquals("new456", new PrefStore(m).getString(PrefStore.KEY_PASSWORD));
	}

	@Test public void passwordRules() throws Exception {
		Account_ModifyPassword m = (Account_ModifyPassword) open(R.id.ilModify);
		// These are an empty old password, a 4-character new one, one with a symbol, and a
		// mismatched repeat. Each must fail local validation.
		String[][] bad = { { "", "new456", "new456" }, { "abc123", "ab12", "ab12" },
				{ "abc123", "new45!", "new45!" }, { "abc123", "new456", "new457" } };
		for (String[] v : bad) {
			fill(m, v);
			assertFalse(v[1], m.validateInput());
		}
		// A wrong old password passes local checks. The server refuses it, so the page stays open
		// and the password is unchanged.
		fill(m, "wrong1", "new456", "new456");
		m.findViewById(R.id.tvConfirm).performClick();
		AppHost.settle(1500);
		assertFalse(m.isFinishing());
		assertEquals(200, login("abc123"));
	}
}
