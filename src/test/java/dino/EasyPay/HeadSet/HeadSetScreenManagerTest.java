package dino.EasyPay.HeadSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.velvirix.api.CardReader;
import com.velvirix.api.StandInReader;

import dino.EasyPay.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInReader.Jack.class)
public class HeadSetScreenManagerTest {
	private final List<String> events = new ArrayList<>();

	/** Runs the main looper until an event starting with prefix comes (at most 20 s), and takes the events. */
	private String await(String prefix) throws InterruptedException {
		// The loop runs at most 400 rounds of 50 ms, which is 20 s.
		for (int i = 0; i < 400 && events.stream().noneMatch(e -> e.startsWith(prefix)); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// When nothing matches, the result carries every event seen, so the failed assertion shows
		// them.
		String e = events.stream().filter(x -> x.startsWith(prefix)).findFirst().orElse("none: " + events);
		// This clears all events, not only the one returned. Each await therefore starts from a
		// clean list.
		events.clear();
		return e;
	}

	@Test
	public void detectsThenReadsCardAndRefusesTrackWithoutSeparator() throws InterruptedException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView note = new TextView(activity), hint = new TextView(activity);
		HeadSetScreenManager manager = new HeadSetScreenManager(activity);
		manager.bindViews(note, hint);
		manager.setCallback(new HeadSetScreenManager.CardReaderCallback() {
			public void onCardRead(String cardNo, String extra) { events.add("card " + cardNo + " " + extra); }
			public void onPlugIn() { events.add("in"); }
			public void onPlugOut() { events.add("out"); }
			public void onCardError(String cause) { events.add("error " + cause); }
		});
		manager.resume();
		StandInReader reader = new StandInReader("0123456789ABCDEF", "1122334455667788");
		reader.plug(activity, true);
		assertEquals("in", await("in"));
		assertEquals(activity.getString(R.string.pay_mobile_step3_detect), hint.getText().toString());

		// This track has no '=' separator, so it must be refused.
		reader.swipe("62220212345678901234567890", false);
		assertEquals("error " + activity.getString(R.string.err_swipe_fail), await("error"));
		reader.swipe("622202123456789012345=25", false); // an expiry cut short
		assertEquals("error " + activity.getString(R.string.err_swipe_fail), await("error"));
		// The card number is what comes before '='. The extra is the first four digits after it.
		reader.swipe("6222021234567890123=25121010000", false);
		assertEquals("card 6222021234567890123 2512", await("card"));
		assertEquals(activity.getString(R.string.pay_mobile_step3_swipe_success), hint.getText().toString());
		reader.plug(activity, false);
		assertEquals("out", await("out"));
		manager.stop();
		manager.release();
	}

	@Test
	public void failedSwipeWhoseRekeyFailsGivesOneError() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HeadSetScreenManager view = new HeadSetScreenManager(activity);
		view.bindViews(new TextView(activity), new TextView(activity));
		view.setCallback(new HeadSetScreenManager.CardReaderCallback() {
			public void onCardRead(String cardNo, String extra) { events.add("card " + cardNo); }
			public void onPlugIn() { }
			public void onPlugOut() { }
			public void onCardError(String cause) { events.add("error " + cause); }
		});
		HeadSetManager manager = new HeadSetManager(activity);
		manager.setListener(view);
		manager.workingKey = "0123456789ABCDEF0123456789ABCDEF";
		// A reader that answers a swipe that is no card, then stops before the new random number.
		manager.cardReader = new CardReader() {
			@Override
			public String readFieldA(long timeout) { return "0000000000000000"; }
		};
		// run() is called on the test thread, so the whole read finishes before the looper is
		// idled.
		new CardReadThread(manager).run();
		// This delivers the callbacks the thread posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		// The failed rekey must replace the swipe error, not add a second one.
		assertEquals(Arrays.asList("error " + activity.getString(R.string.err_get_params)), events);
	}

	@Test
	public void destroyedManagerIsNotHandedOutAgain() {
		HeadSetManager first = HeadSetManager.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
		first.destroy();
		// After destroy, getInstance must build a new manager rather than return the old one.
		assertNotSame(first, HeadSetManager.getInstance(Robolectric.buildActivity(Activity.class).setup().get()));
	}
}
