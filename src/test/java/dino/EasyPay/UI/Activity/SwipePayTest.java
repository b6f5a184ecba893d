/*
 * Runs a swipe payment on channel 2 with the SwipeAudio shadow as the audio input. The first test
 * plugs the reader in, feeds a bit stream with one bit flipped and then the intact one, checks the
 * card fields and that Pay_Mobile5 starts, then replugs the headset while the microphone is held
 * elsewhere. The second holds the microphone before the screen opens and expects an error toast
 * and the screen to finish. Each test borrows a PayTest for login and cleanup and resets
 * microphoneHeld in finally.
 */
package dino.EasyPay.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;

import dino.EasyPay.AppInfo;
import dino.EasyPay.HeadSet.LeShua.SwipeAudio;
import dino.ShiFuTong.AppHost;
import dino.ShiFuTong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Swipe on the raw-head reader (channel 2: Pay_Mobile3_type3_v15), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SwipeAudio.class)
public class SwipePayTest {
	@Test
	public void swipeFillsCardThenNextStep() throws Exception {
		PayTest pay = new PayTest(); // logged in, on Home's first pay item
		pay.up();
		try {
			// Channel 2 makes the amount screen lead to Pay_Mobile3_type3_v15.
			AppInfo.getInstance().setChannelId(2);
			PayTest.fill(pay.pay, R.id.llInput, null, "12.34");
			Pay_Mobile3_type3_v15 screen = (Pay_Mobile3_type3_v15) PayTest.click(pay.pay, R.id.tvNext);
			SwipeAudio.plugIn(screen);
			AppHost.settle(1500);
			assertEquals(screen.getString(R.string.pay_mobile_step3_plugged), PayTest.text(screen, R.id.tvNote));

			// Bit string of a track 2 built from the known card and expiry 2512.
			String bits = SwipeAudio.bits(SwipeAudio.track2(PayTest.KNOWN_CARD, "2512"));
			// Picks the bit ten places after the first set bit to flip.
			int third = bits.indexOf('1') + 10;
			SwipeAudio.swipe(SwipeAudio.f2f(bits.substring(0, third) + (bits.charAt(third) == '1' ? '0' : '1')
					+ bits.substring(third + 1), 30)); // a damaged swipe: one bit flipped
			AppHost.settle(1500);
			assertEquals("刷卡不够平稳，请重新刷卡", PayTest.toast());
			// The damaged swipe leaves the card number empty and starts no screen.
			assertEquals("", screen.savedState.cardInfo.cardNo);
			assertNull(AppHost.follow(screen));

			SwipeAudio.swipe(SwipeAudio.f2f(bits, 30));
			AppHost.settle(2500);
			assertEquals(PayTest.KNOWN_CARD, screen.savedState.cardInfo.cardNo);
			assertEquals("2512", screen.savedState.cardInfo.effectDate);
			assertTrue(AppHost.follow(screen) instanceof Pay_Mobile5);

			// the reader is pulled out, and put back while another app holds the microphone
			screen.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
			AppHost.settle(1000);
			SwipeAudio.microphoneHeld = true;
			screen.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1));
			AppHost.settle(1500);
			assertEquals("系统严重错误，请重启程序", PayTest.toast());
			new Instrumentation().callActivityOnPause(screen); // stops the reader
		} finally {
			// The flag is static, so it is cleared here to keep it from reaching other tests.
			SwipeAudio.microphoneHeld = false;
			pay.down();
		}
	}

	@Test
	public void microphoneHeldElsewhereClosesScreen() throws Exception {
		PayTest pay = new PayTest();
		pay.up();
		try {
			AppInfo.getInstance().setChannelId(2);
			PayTest.fill(pay.pay, R.id.llInput, null, "12.34");
			SwipeAudio.microphoneHeld = true;
			Pay_Mobile3_type3_v15 screen = (Pay_Mobile3_type3_v15) PayTest.click(pay.pay, R.id.tvNext);
			AppHost.settle(1000);
			assertEquals("系统严重错误，请重启程序", PayTest.toast());
			// Failing to get the microphone makes the screen finish itself.
			assertTrue(screen.isFinishing());
			new Instrumentation().callActivityOnPause(screen);
		} finally {
			SwipeAudio.microphoneHeld = false;
			pay.down();
		}
	}
}
