package dino.ShiFuTong;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import dino.EasyPay.AppInfo;
import dino.EasyPay.support.AccountManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The host's part of a phone for the tests and the start: a device id, and following started activities. */
public class AppHost {
	public static final String DEVICE_ID = "860000000000001";

	/** Starts the launcher as a phone does and returns the activity it opens. */
	public static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		// Granted before the app reads the device id, which needs READ_PHONE_STATE.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		// Both singletons are cleared so each launch starts as a fresh process would.
		// AccountManager's field is set by reflection.
		AppInfo.setInstance(null);
		ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
		Activity launcher = Robolectric.buildActivity(ShiFuTong.class).setup().get();
		return follow(launcher);
	}

	/** Builds and shows the activity that the given one started last. */
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			// A start made from the application context is recorded on the application, not on the
			// activity.
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// Some screens act only once their window has focus, so focus is given here.
		return next == null ? null : (Activity) Robolectric.buildActivity(classOf(next), next).setup().windowFocusChanged(true).get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// Only explicit intents work; one without a component throws NullPointerException.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text of the last ToastPopup (or other popup window) shown. */
	public static String lastPopupText() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup == null) {
			// No popup has been shown yet.
			return null;
		}
		View content = popup.getContentView();
		// A ToastPopup's content is either the TextView itself or a layout holding tvMessage.
		TextView text = content instanceof TextView ? (TextView) content : (TextView) content.findViewById(R.id.tvMessage);
		return text.getText().toString();
	}

	/** Lets worker threads finish, then runs what they posted to the main looper. */
	public static void settle(long millis) {
		// Idles the main looper every 50 ms until the time is up, then once more. settle(0) idles
		// just once.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
