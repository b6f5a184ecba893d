/*
 * Runs a swipe payment on channel 4 with the StandInReader shadow standing for the audio jack.
 * open() fills 12.34 and expects Pay_Mobile3_type2; waitForSwipe polls until the screen asks for a
 * swipe and shows the plugged note; swipeToCard swipes, waits for the card number, then checks the
 * expiry and that Pay_Mobile5 starts. The test borrows a PayTest instance for login, the pay
 * screen and cleanup.
 */
package dino.EasyPay.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvirix.api.StandInReader;

import dino.EasyPay.AppInfo;
import dino.ShiFuTong.AppHost;
import dino.ShiFuTong.R;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Swipe on the encrypting audio reader (channel 4: Pay_Mobile3_type2), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInReader.Jack.class)
public class ReaderPayTest {
	private static void until(BooleanSupplier done) {
		// Polls at most 100 times with 100 ms settles, about ten seconds, stopping early once done
		// holds; it never fails itself, so callers assert afterwards.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) AppHost.settle(100);
	}

	private static Pay_Mobile3_type2 open(android.app.Activity pay) {
		PayTest.fill(pay, R.id.llInput, null, "12.34");
		return (Pay_Mobile3_type2) PayTest.click(pay, R.id.tvNext);
	}

	private static void waitForSwipe(Pay_Mobile3_type2 screen) {
		String swipe = screen.getString(R.string.pay_mobile_step3_please_swipe);
		until(() -> swipe.equals(PayTest.text(screen, R.id.tvNext)));
		assertEquals(swipe, PayTest.text(screen, R.id.tvNext));
		assertEquals(screen.getString(R.string.pay_mobile_step3_plugged), PayTest.text(screen, R.id.tvNote));
	}

	private static void swipeToCard(Pay_Mobile3_type2 screen, StandInReader reader, String track) {
		reader.swipe(track, false);
		// Waits until the screen's saved card number is no longer empty.
		until(() -> !screen.savedState.cardInfo.cardNo.isEmpty());
		AppHost.settle(1500);
		assertEquals(PayTest.KNOWN_CARD, screen.savedState.cardInfo.cardNo);
		// Expiry 2512 comes from the four digits after "=" in the track.
		assertEquals("2512", screen.savedState.cardInfo.effectDate);
		assertTrue(AppHost.follow(screen) instanceof Pay_Mobile5);
	}

	@Test
	public void swipeFillsCardThenNextStep() throws Exception {
		PayTest pay = new PayTest();
		pay.up();
		try {
			// Channel 4 makes the amount screen lead to Pay_Mobile3_type2.
			AppInfo.getInstance().setChannelId(4);
			Pay_Mobile3_type2 screen = open(pay.pay);
			StandInReader reader = new StandInReader("0123456789ABCDEF", "1122334455667788");
			reader.plug(screen, true);
			waitForSwipe(screen);

			// Card number, "=", then 2512 as expiry followed by further digits.
			String track = PayTest.KNOWN_CARD + "=25121010000";
			String failed = screen.getString(R.string.err_swipe_fail);
			reader.swipe(track, true); // an answer with a bad checksum
			until(() -> failed.equals(PayTest.text(screen, R.id.tvNext)));
			assertEquals(failed, PayTest.text(screen, R.id.tvNext));
			// After a failed swipe no next screen starts.
			assertNull(AppHost.follow(screen));
			swipeToCard(screen, reader, track);

			// a second payment: the reader stayed in the jack, and the new screen sees it
			Pay_Mobile3_type2 second = open(pay.openPay());
			waitForSwipe(second);
			swipeToCard(second, reader, track);
			// Unplugging must change the note to pullout.
			reader.plug(second, false);
			AppHost.settle(500);
			assertEquals(second.getString(R.string.pay_mobile_step3_pullout), PayTest.text(second, R.id.tvNote));
		} finally {
			// Stops the server even when an assertion fails.
			pay.down();
		}
	}
}
