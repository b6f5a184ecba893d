/*
 * Tests merchant registration on the Regist screen in three steps: phone, password and ID, then
 * four photos on llPhoto, then shop and bank account on llShop. Setup starts a server, reports
 * external storage as mounted and answers the "media" authority with MediaStoreStandIn before
 * launch. Each photo request is answered by writing a bitmap where the screen asked for it and
 * delivering the result, and the server's merchant record is read back to check state, photo count
 * and shop fields. Further tests cover a photo taken across screen recreation and the validation
 * rules of each step.
 */
package dino.EasyPay.UI.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import dino.EasyPay.UI.CustomWidget.Item_input;
import dino.EasyPay.image.BitmapUtil;
import dino.EasyPay.support.MediaStoreStandIn;
import dino.ShiFuTong.AppHost;
import dino.ShiFuTong.R;
import dino.standin.PayServerStandIn;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistTest {
	private final PayServerStandIn server = new PayServerStandIn();
	private Activity main;

	@Before
	public void setUp() throws Exception {
		server.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Album picks return Uris under "media", which this provider resolves to the files added
		// in the test.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		main = AppHost.launch();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void newMerchantRegistersFromLoginScreen() throws Exception {
		Regist r = openRegist();
		fill(r, R.id.iiPhone, "13912345678", R.id.iiPassword, "abc123", R.id.iiRepeat, "abc123",
				R.id.iiID, "11010519491231002x");
		r.findViewById(R.id.tvNext1).performClick();
		AppHost.settle(1500);
		assertTrue(r.findViewById(R.id.llPhoto).isShown());

		int[] frames = { R.id.tvIDFace, R.id.tvIDBack, R.id.tvCardFace, R.id.tvCardBack };
		for (int i = 0; i < 4; i++) {
			// For the fourth frame, item 1 of the tvSelect dialog switches to picking from the
			// album; earlier frames use the camera.
			if (i == 3) { // the last one from the album
				r.findViewById(R.id.tvSelect).performClick();
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			}
			r.findViewById(frames[i]).performClick();
			Intent asked = shadowOf(r).getNextStartedActivityForResult().intent;
			Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// A camera request carries EXTRA_OUTPUT and gets a null result Intent; an album
			// request has none, so the bitmap goes to the cache and its media Uri is sent back as
			// the result data.
			File photo = out != null ? new File(out.getPath()) : new File(r.getCacheDir(), "album.jpg");
			BitmapUtil.saveBitmap(photo.getPath(), Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888));
			shadowOf(r).receiveResult(asked, Activity.RESULT_OK,
					out != null ? null : new Intent().setData(MediaStoreStandIn.add(photo)));
		}
		r.findViewById(R.id.tvNext2).performClick();
		AppHost.settle(1500);
		JSONObject m = server.merchant("13912345678");
		// State and photo count are joined into one string so a failure shows both: "10S" and 4
		// photos.
		assertEquals("10S 4", m.getString("state") + " " + m.getJSONArray("photos").length());
		assertTrue(r.findViewById(R.id.llShop).isShown());

		((Item_input) r.findViewById(R.id.iiBank)).getFunctionView().performClick();
		// Item 2 of the bank dialog sets the bank name the server then stores.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		fill(r, R.id.iiShopName, "长沙实付商店", R.id.iiAccount, "6222000011112222",
				R.id.iiAccountName, "张三", R.id.iiKey, "A1B2C3D4E5");
		r.findViewById(R.id.tvSubmit).performClick();
		// Submit first asks for confirmation; the positive button sends the shop data.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(1500);
		JSONObject shop = server.merchant("13912345678").getJSONObject("shop");
		assertEquals("建设银行", shop.getString("bankname"));
		assertEquals("A1B2C3D4E5", shop.getString("shopkey"));
		// After the long settle the screen has started Pay_Result with flag "1".
		AppHost.settle(8000);
		assertEquals("1", ((Pay_Result) AppHost.follow(r)).getIntent().getStringExtra("flag"));

		((EditText) main.findViewById(R.id.etAccount)).setText("13912345678");
		((EditText) main.findViewById(R.id.etPsw)).setText("abc123");
		main.findViewById(R.id.tvLogin).performClick();
		AppHost.settle(1500);
		AppHost.follow(main);
		AppHost.settle(1500);
		// Logging in with the new account ends in the wait_for_auth popup.
		assertEquals(main.getString(R.string.wait_for_auth), AppHost.lastPopupText());
	}

	@Test
	public void photoTakenWhileScreenIsRecreatedLandsInItsFrame() throws Exception {
		ActivityController<Regist> c = Robolectric.buildActivity(Regist.class).setup();
		Regist r = c.get();
		fill(r, R.id.iiPhone, "13912345678", R.id.iiPassword, "abc123", R.id.iiRepeat, "abc123",
				R.id.iiID, "11010519491231002x");
		r.findViewById(R.id.tvNext1).performClick();
		AppHost.settle(1500);
		r.findViewById(R.id.tvIDBack).performClick();
		Uri out = shadowOf(r).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		BitmapUtil.saveBitmap(out.getPath(), Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888));
		Bundle state = new Bundle(); // the system reclaims the screen while the camera is open
		c.saveInstanceState(state);
		Regist again = Robolectric.buildActivity(Regist.class, r.getIntent()).setup(state).get();
		// The new instance gets the camera result with a null Intent, so it has only its restored
		// state; one photo reaching the server shows the picture found its frame.
		again.onActivityResult(100, Activity.RESULT_OK, null);
		assertTrue(again.findViewById(R.id.llPhoto).isShown());
		again.findViewById(R.id.tvNext2).performClick();
		AppHost.settle(1500);
		assertEquals(1, server.merchant("13912345678").getJSONArray("photos").length());
	}

	@Test
	public void validationRules() {
		Regist r = openRegist();
		// Each assertStep1 below fixes the previous fault: empty phone, then mismatched repeat,
		// then the agreement.
		fill(r, R.id.iiPhone, "", R.id.iiPassword, "abc123", R.id.iiRepeat, "abc124", R.id.iiID, "110105194912310021");
		assertStep1(r, R.string.err_regist_phone);
		fill(r, R.id.iiPhone, "13912345678");
		assertStep1(r, R.string.err_regist_repeat);
		fill(r, R.id.iiRepeat, "abc123");
		r.findViewById(R.id.tvAccept).performClick();
		// After tvAccept is clicked, step one is refused with err_regist_read.
		assertStep1(r, R.string.err_regist_read);

		// Submitting the shop step with empty fields is refused with err_regist_shopname.
		r.findViewById(R.id.tvSubmit).performClick();
		assertEquals(r.getString(R.string.err_regist_shopname), AppHost.lastPopupText());
		// A Regist started with DEFAULT "S1" is used for the shop fields.
		Regist resumed = Robolectric.buildActivity(Regist.class, new Intent().putExtra("DEFAULT", "S1")).setup().get();
		fill(resumed, R.id.iiShopName, "长沙实付商店", R.id.iiAccount, "6222", R.id.iiAccountName, "张三",
				R.id.iiKey, "A1B2C3D4E");
		// A nine-character key shows err_regist_key in tvRemain; the ten-character one below
		// passes.
		assertEquals(r.getString(R.string.err_regist_key), ((TextView) resumed.findViewById(R.id.tvRemain)).getText().toString());
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		resumed.findViewById(R.id.tvSubmit).performClick();
		// The latest dialog is unchanged, so no confirmation was shown.
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		fill(resumed, R.id.iiKey, "A1B2C3D4E5");
		resumed.findViewById(R.id.tvSubmit).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	private Regist openRegist() {
		main.findViewById(R.id.tvRegist).performClick();
		return (Regist) AppHost.follow(main);
	}

	private static void fill(Activity a, Object... idsAndValues) {
		// Takes id and value pairs; an odd count throws at i + 1.
		for (int i = 0; i < idsAndValues.length; i += 2) {
			((Item_input) a.findViewById((Integer) idsAndValues[i])).setValue((String) idsAndValues[i + 1]);
		}
	}

	private static void assertStep1(Regist r, int message) {
		r.findViewById(R.id.tvNext1).performClick();
		assertEquals(r.getString(message), AppHost.lastPopupText());
	}
}
