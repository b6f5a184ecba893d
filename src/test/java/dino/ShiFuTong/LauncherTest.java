/*
 * Checks that launching opens Main with the login controls shown and version v1.0.7; isShown also
 * needs every ancestor to be visible.
 */
package dino.ShiFuTong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Test
	public void launcherOpensLoginScreen() {
		Activity main = AppHost.launch();
		assertTrue(main instanceof Main);
		for (int id : new int[] { R.id.etAccount, R.id.etPsw, R.id.tvSavePassword, R.id.tvLogin, R.id.tvRegist }) {
			assertTrue(main.findViewById(id).isShown());
		}
		assertEquals("v1.0.7", ((TextView) main.findViewById(R.id.tvVersion)).getText().toString());
	}
}
