package dino.ShiFuTong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import dino.EasyPay.AppInfo;
import dino.EasyPay.UI.Activity.Account;
import dino.EasyPay.UI.Activity.Cash;
import dino.EasyPay.UI.Activity.Order;
import dino.EasyPay.UI.Activity.Pay_Mobile;
import dino.EasyPay.UI.Activity.Regist;
import dino.EasyPay.UI.Activity.Setting;
import dino.standin.PayServerStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * JUnit makes a new instance for each test method, so every test gets a fresh server, and
	 * start() reloads the data file each time.
	 */
	private final PayServerStandIn server = new PayServerStandIn();
	private JSONObject data;

	@Before
	public void startServer() throws Exception {
		server.start();
		// Parsed again here so that the prompts and system message can be compared with whatever
		// the data file currently holds.
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin-data.json")), "UTF-8"));
	}

	@After
	public void stopServer() {
		// Stopping after each test frees ports 3250 and 80 so the next test's start() can bind
		// them again.
		server.stop();
	}

	@Test
	public void homeAfterLoginShowsFunctionsMessageAndNotices() throws Exception {
		// A refused login returns null, so the cast passes and the first findViewById then throws.
		Home home = (Home) LoginTest.login((Main) AppHost.launch(), "13800000000", "abc123");
		AppHost.settle(2500);
		assertEquals("13800000000", ((TextView) home.findViewById(R.id.tvAccount)).getText().toString());
		assertEquals(data.getString("systemMessage"), AppHost.lastPopupText());

		GridView grid = (GridView) home.findViewById(R.id.gvFunction);
		// Positions 0–3 are gated by notices, 4 opens Account and 5 opens Setting.
		assertEquals(6, grid.getAdapter().getCount());
		String[] names = home.getResources().getStringArray(R.array.functions);
		JSONArray prompts = data.getJSONArray("prompts");
		// Click i shows prompts[i] as an AlertDialog message, for example click 2 shows
		// prompts[2], which holds the third notice in file order. The dialog is dismissed before
		// the next click.
		for (int i = 0; i < 4; i++) {
			grid.performItemClick(null, i, i);
			AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(prompts.getString(i), shadowOf(notice).getMessage().toString());
			notice.dismiss();
		}
		assertEquals(names[0], grid.getAdapter().getItem(0));
		grid.performItemClick(null, 4, 4);
		// getNextStartedActivity takes the intent off the queue, so the next assertion sees only
		// Setting.
		assertEquals(Account.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		grid.performItemClick(null, 5, 5);
		assertEquals(Setting.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void functionsOpenWithoutNotices() throws Exception {
		Home home = (Home) LoginTest.login((Main) AppHost.launch(), "13800000000", "abc123");
		AppHost.settle(2500);
		AppInfo info = AppInfo.getInstance();
		// Covers both cleared forms: null for the two pay notices and "" for the order and cash
		// notices. With either, the click opens the screen directly.
		info.firstPayNotice = info.secondPayNotice = null;
		info.orderNotice = info.cashNotice = "";
		GridView grid = (GridView) home.findViewById(R.id.gvFunction);
		// Positions 0 and 1 both lead to Pay_Mobile.
		Class<?>[] opened = { Pay_Mobile.class, Pay_Mobile.class, Order.class, Cash.class };
		for (int i = 0; i < 4; i++) {
			grid.performItemClick(null, i, i);
			assertEquals(opened[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void promptFileFillsTheNoticesInOrder() throws Exception {
		// No login is needed, because launching alone fetches the prompt file that fills AppInfo.
		AppHost.launch();
		AppHost.settle(1500);
		JSONArray prompts = data.getJSONArray("prompts");
		AppInfo info = AppInfo.getInstance();
		String[] joined = { info.firstPayNotice, info.secondPayNotice, info.orderNotice, info.cashNotice, info.registInfo,
				info.registNotice, info.agentName, info.noteDefault, info.noteSpecial };
		for (int i = 0; i < joined.length; i++) {
			// Prompt i of the file maps to field i of this fixed order. The data file must hold at
			// least nine prompts, or getString throws.
			assertEquals(prompts.getString(i), joined[i]);
		}
	}

	@Test
	public void guestIsOfferedRegistration() {
		AppHost.launch();
		AppInfo.getInstance().setExiting(false);
		// Home is built directly, without logging in, so no account is set. The guest dialog is
		// read only after window focus has been delivered.
		Activity home = Robolectric.buildActivity(Home.class).setup().windowFocusChanged(true).get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(home.getString(R.string.home_guest_message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(0);
		Intent regist = shadowOf(home).getNextStartedActivity();
		assertEquals(Regist.class.getName(), regist.getComponent().getClassName());
		// The intent must carry a DEFAULT extra.
		assertTrue(regist.hasExtra("DEFAULT"));
	}
}
