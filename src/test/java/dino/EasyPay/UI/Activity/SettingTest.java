/*
 * Checks the Setting screen after a launch: its version text, the help and about pages found by
 * the text of the activity each click starts, and the toast from the update check.
 */
package dino.EasyPay.UI.Activity;

import static org.junit.Assert.*;

import android.app.Activity;

import dino.ShiFuTong.AppHost;
import dino.ShiFuTong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	@Test public void opensHelpAboutAndAnswersUpdate() {
		// launch() clears AppInfo and AccountManager and sets the device id before Setting is
		// built.
		AppHost.launch();
		Setting s = Robolectric.buildActivity(Setting.class).setup().get();
		assertEquals(s.getString(R.string.setting_version, "1.0.7"), AccountTest.text(s, R.id.tvVersion));
		s.findViewById(R.id.ilHelp).performClick();
		assertTrue(OrderTest.texts(page(s)).contains(s.getString(R.string.app_help)));
		s.findViewById(R.id.ilAbout).performClick();
		assertTrue(OrderTest.texts(page(s)).contains(s.getString(R.string.app_about)));
		s.findViewById(R.id.ilUpdate).performClick();
		assertEquals("当前版本为最新版本", ShadowToast.getTextOfLatestToast());
	}

	static android.view.View page(Activity from) {
		// The whole window of the started page is returned so texts() scans all its views.
		return AppHost.follow(from).getWindow().getDecorView();
	}
}
