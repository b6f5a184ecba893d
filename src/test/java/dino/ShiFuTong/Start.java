package dino.ShiFuTong;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dino.standin.PayServerStandIn;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start (not a test): starts the server stand-in, launches the app in its host as a phone
 * does (with -Dlogin=account:password it logs in and follows to the next screen), writes target/start.png of the screen it opens and prints that screen's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		PayServerStandIn server = new PayServerStandIn();
		server.start();
		try {
			Activity screen = AppHost.launch();
			AppHost.settle(1500);
			String login = System.getProperty("login");
			if (login != null) {
				// Limit 2 lets the password contain ':' ("a:b:c" gives password "b:c"). Without
				// any ':', parts[1] throws.
				String[] parts = login.split(":", 2);
				Activity next = LoginTest.login((Main) screen, parts[0], parts[1]);
				// A refused login keeps the login screen for the picture.
				screen = next == null ? screen : next;
				AppHost.settle(2500);
			}
			View root = screen.getWindow().getDecorView();
			// createBitmap throws if the decor view has zero width or height.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The target folder must exist, or this throws FileNotFoundException.
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen: " + screen.getClass().getName());
			printTexts(root);
		} finally {
			server.stop();
		}
	}

	private static void printTexts(View view) {
		// Hidden views are skipped with all their children.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Empty text shows the hint in parentheses; with neither, nothing is printed.
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() == null ? null : "(" + text.getHint() + ")";
			if (shown != null) {
				System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
