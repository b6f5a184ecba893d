/*
 * Drives the cash-withdrawal screen through its UI against the server that OrderTest starts. Setup
 * logs in, creates one paid 12.34 order so the balance reads 12.34, and opens Home item 3. The
 * helpers read the balance row texts, submit a withdrawal through its confirmation dialog, search
 * the record list and open the first record's detail. Each test combines these to check balance
 * changes, cancellation, and refusal of bad or too large amounts.
 */
package dino.EasyPay.UI.Activity;

import static dino.EasyPay.UI.Activity.OrderTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.*;

import dino.ShiFuTong.AppHost;
import dino.ShiFuTong.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CashTest {
	Cash cash;
	@Before public void up() throws Exception {
		// OrderTest.up starts the shared static server and sets the static home that open() uses,
		// so it must run before order() and open(3).
		new OrderTest().up();
		order("12.34", true);
		cash = (Cash) open(3);
	}
	@After public void down() { server.stop(); }

	/**
	 * texts() ends each TextView with "|", so an amount is matched as "|12.34|", which also needs
	 * a label before it and keeps 112.34 from matching.
	 */
	String balance() { return texts(cash.findViewById(R.id.llInput)); }
	void withdraw(String amount) {
		cash.findViewById(R.id.tvPay).performClick();
		cash.withdrawInput.setValue(amount);
		cash.findViewById(R.id.tvNext).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(1500);
	}
	int search() {
		cash.findViewById(R.id.tvRecord).performClick();
		cash.findViewById(R.id.tvSearch).performClick();
		AppHost.settle(1000);
		return rows(cash, R.id.lvRecord);
	}
	TextView detailButton() {
		search();
		shadowOf((ListView) cash.findViewById(R.id.lvRecord)).performItemClick(0);
		return (TextView) AppHost.follow(cash).findViewById(R.id.tvNext);
	}

	@Test public void withdrawListedAndCancelled() {
		assertTrue(balance(), balance().contains("|12.34|"));
		withdraw("5");
		assertTrue(balance(), balance().contains("|7.34|"));
		assertEquals(1, search());
		TextView cancel = detailButton();
		assertEquals(cash.getString(R.string.cash_cancel), cancel.getText().toString());
		cancel.performClick();
		AppHost.settle(1000);
		// The screen is rebuilt so its balance is read again after the cancel.
		cash = Robolectric.buildActivity(Cash.class).setup().get();
		AppHost.settle(1000);
		assertTrue(balance(), balance().contains("|12.34|"));
	}

	@Test public void invalidAmountsSendNothing() {
		// Each of empty, non-numeric and zero must raise err_amount, and the final search finding
		// 0 rows shows none reached the server.
		for (String bad : new String[] {"", "abc", "0"}) {
			withdraw(bad);
			assertEquals(cash.getString(R.string.err_amount), AppHost.lastPopupText());
		}
		assertEquals(0, search());
	}

	@Test public void overBalanceRefused() {
		withdraw("12.35");
		assertEquals("提现金额超过可提现余额", AppHost.lastPopupText());
		assertEquals(0, search());
		withdraw("12.34");
		assertTrue(balance(), balance().contains("|0.00|"));
	}

	@Test public void cancelledWithdrawalOffersNoCancel() {
		withdraw("5");
		detailButton().performClick();
		AppHost.settle(1000);
		assertEquals(1, search());
		assertEquals("已取消", cash.records.get(0).stateName);
		// A record already cancelled shows no cancel button.
		assertEquals(View.GONE, detailButton().getVisibility());
	}
}
