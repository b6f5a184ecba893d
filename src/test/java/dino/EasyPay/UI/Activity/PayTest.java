/*
 * Setup starts its own server, logs in and opens Home item 0, the pay screen. The helpers click
 * and then follow the started activity after a fixed wait, fill Item_input rows by index, and read
 * or pick from the latest popup window. A payment goes from the amount form to the typed-card
 * screen, then to Pay_Mobile4 for a new card's details or Pay_Mobile5 for the known card, which
 * sends the SMS code and leads to Pay_MobileFinish, where server.lastSmsCode() completes it.
 * ReaderPayTest and SwipePayTest reuse up, openPay, fill, click and text.
 */
package dino.EasyPay.UI.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import dino.EasyPay.UI.CustomWidget.Item_input;
import dino.ShiFuTong.AppHost;
import dino.ShiFuTong.R;
import dino.standin.PayServerStandIn;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Pay by card (Home item 0, channel 7: typed card number) and the payment records, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * The server recognises this number, so toCard with it leads to Pay_Mobile5; the reader tests
	 * expect it back from a swipe.
	 */
	static final String KNOWN_CARD = "6222020200112233445"; // in stubs/standin-data.json
	/**
	 * A fresh server per instance, unlike OrderTest; other classes create a PayTest and call up
	 * and down themselves.
	 */
	PayServerStandIn server = new PayServerStandIn();
	Activity pay, home;
	/** Logs in through Main as the stand-in's merchant and opens Home's first pay item. */
	@Before public void up() throws Exception {
		server.start();
		Activity main = AppHost.launch();
		((EditText) main.findViewById(R.id.etAccount)).setText("13800000000");
		((EditText) main.findViewById(R.id.etPsw)).setText("abc123");
		// click waits 1200 ms for the login reply, then follows to Home.
		home = click(main, R.id.tvLogin);
		pay = openPay();
	}
	Activity openPay() {
		shadowOf((GridView) home.findViewById(R.id.gvFunction)).performItemClick(0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(200);
		return AppHost.follow(home);
	}
	@After public void down() { server.stop(); }

	static Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		AppHost.settle(1200);
		// Gives null when nothing was started, which tests assert to show a step was refused.
		return AppHost.follow(a);
	}
	/** Sets the Item_input rows of a form in order; null leaves a row as it is. */
	static void fill(Activity a, int form, String... values) {
		for (int i = 0; i < values.length; i++)
			if (values[i] != null) row(a, form, i).setValue(values[i]);
	}
	static Item_input row(Activity a, int form, int i) { return (Item_input) ((ViewGroup) a.findViewById(form)).getChildAt(i); }
	/**
	 * The application's latest popup; toast() and pick() both read it, so they see whichever popup
	 * came last.
	 */
	static PopupWindow popup() { return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(); }
	static String toast() { return ((TextView) popup().getContentView()).getText().toString(); }
	static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
	/**
	 * Clicks a row of the list inside the latest popup, as the bank and card-type pickers show.
	 */
	static void pick(int row) { shadowOf((ListView) popup().getContentView().findViewById(R.id.lvData)).performItemClick(row); }

	/** Order of 0.5 (shown as 0.50), card number typed on the channel's pay screen: Pay_Mobile4 or Pay_Mobile5 comes next. */
	Activity toCard(String cardNo) {
		// Row 0 keeps the order number the screen filled; row 1 gets the amount.
		fill(pay, R.id.llInput, null, "0.5");
		Activity screen = click(pay, R.id.tvNext);
		// With the default channel the amount screen leads to the typed-card screen.
		assertTrue(screen instanceof Pay_Mobile3_type3_v14);
		((EditText) screen.findViewById(R.id.etInput)).setText(cardNo);
		return click(screen, R.id.tvNext);
	}
	/** Pay_Mobile5 sends the code as it opens and goes on to the code entry. */
	static Pay_MobileFinish toCode(Activity p5) {
		assertTrue(p5 instanceof Pay_Mobile5);
		// Gives Pay_Mobile5 time to send the code and start the code entry.
		AppHost.settle(1200);
		return (Pay_MobileFinish) AppHost.follow(p5);
	}
	void enter(Pay_MobileFinish fin, String code) {
		((EditText) fin.findViewById(R.id.etMsg)).setText(code);
		click(fin, R.id.tvNext);
	}

	@Test public void payWithTypedNewCardToResult() {
		Pay_Mobile4 p4 = (Pay_Mobile4) toCard("6225881234567890");
		assertEquals("6225881234567890", row(p4, R.id.llInput1, 0).getValue());
		p4.bankInput.getFunctionView().performClick();
		// Picker row 4 sets the bank value checked next.
		pick(4);
		assertEquals("工商银行", p4.bankInput.getValue());
		// Rows 0 to 3 stay as they are; rows 4 to 8 get expiry, "123", owner, ID number and phone.
		fill(p4, R.id.llInput1, null, null, null, null, "1228", "123", "李四", "110101199001011234", "13912345678");
		Pay_MobileFinish fin = toCode(click(p4, R.id.tvNext));
		enter(fin, server.lastSmsCode());
		assertTrue(fin.findViewById(R.id.tvResult).isShown());
		// The 0.5 typed on the amount form is reported as 0.50.
		assertEquals("支付成功，金额0.50元", text(fin, R.id.tvResult));
	}

	@Test public void confirmScreenAddsFeeAndGoesOn() {
		fill(pay, R.id.llInput, null, "0.6");
		Pay_Mobile p = (Pay_Mobile) pay;
		// Sets the order number and starts Pay_Mobile2 directly, since tvNext on the amount form
		// goes to the card screen instead.
		p.savedState.orderNo = row(pay, R.id.llInput, 0).getValue();
		p.startPage(Pay_Mobile2.class, p.savedState);
		Activity confirm = AppHost.follow(pay);
		// Seven rows: row 0 the order type, row 1 the order number from the amount form.
		assertEquals(7, ((ViewGroup) confirm.findViewById(R.id.llInput)).getChildCount());
		assertEquals("移动订单支付", row(confirm, R.id.llInput, 0).getValue());
		assertEquals(row(pay, R.id.llInput, 0).getValue(), row(confirm, R.id.llInput, 1).getValue());
		// With amount 0.6, setting row 3 to 0.3 must make row 4 read 0.9, the sum recomputed on
		// change.
		row(confirm, R.id.llInput, 3).setValue("0.3");
		assertEquals("0.9", row(confirm, R.id.llInput, 4).getValue());
		assertTrue(click(confirm, R.id.tvNext) instanceof Pay_Mobile3_type3_v14);
	}

	@Test public void recordsSearchShowsTodaysPayment() {
		Pay_MobileFinish fin = toCode(toCard(KNOWN_CARD));
		enter(fin, server.lastSmsCode());
		pay.findViewById(R.id.tvRecord).performClick();
		assertTrue(pay.findViewById(R.id.lvRecord).isShown());
		click(pay, R.id.tvSearch);
		ListView list = (ListView) pay.findViewById(R.id.lvRecord);
		assertEquals(1, list.getAdapter().getCount());
		// One paid order of 0.50 gives a count of 1 and a total of 0.50 in the summary.
		assertEquals("共1笔，合计0.50元", text(pay, R.id.tvSummary));
		// getView builds row 0 so its state label can be read.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("支付成功", ((TextView) row.findViewById(R.id.tvState)).getText().toString());
		shadowOf(list).performItemClick(0);
		assertTrue(AppHost.follow(pay) instanceof Order_detail);
	}

	@Test public void amountAndCardChecks() {
		EditorInfo keyboard = new EditorInfo(); // what the keyboard is told: digits and a decimal point
		row(pay, R.id.llInput, 1).getValueEdit().onCreateInputConnection(keyboard);
		// The amount field must ask for a number class with the decimal flag.
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, keyboard.inputType);
		for (String amount : new String[] {"", "abc"}) {
			fill(pay, R.id.llInput, null, amount);
			// A refused amount starts no screen, so click returns null and the popup holds
			// err_amount.
			assertNull(click(pay, R.id.tvNext));
			assertEquals(pay.getString(R.string.err_amount), toast());
		}
		Pay_Mobile4 p4 = (Pay_Mobile4) toCard("6225881234567890");
		// The string resource id is kept as text and parsed back when compared, so each case row
		// stays a plain String array.
		String[][] cases = { // owner, id, phone, expiry -> message
				{"Li", "110101199001011234", "13912345678", "1228", "" + R.string.err_user_info_account},
				{"李四", "1101", "13912345678", "1228", "" + R.string.err_regist_id},
				{"李四", "110101199001011234", "2391234567", "1228", "" + R.string.err_regist_phone},
				{"李四", "110101199001011234", "13912345678", "1228", "" + R.string.err_check_bank}};
		for (String[] c : cases) {
			fill(p4, R.id.llInput1, null, null, null, null, c[3], "123", c[0], c[1], c[2]);
			assertNull(click(p4, R.id.tvNext));
			// Each case is refused with its own message and starts no screen.
			assertEquals(p4.getString(Integer.parseInt(c[4])), toast());
		}
		p4.typeInput.getFunctionView().performClick(); // the card-type picker: a debit card asks for its password
		pick(1);
		assertEquals("借记卡", p4.typeInput.getValue());
		// Picking the debit row clears isCreditCard.
		assertFalse(p4.isCreditCard);
		// Rows 2 and 3 are set, row 3 to the two characters "12"; the step is then refused with
		// err_check_psw.
		fill(p4, R.id.llInput1, null, null, "中国银行", "12");
		assertNull(click(p4, R.id.tvNext));
		assertEquals(p4.getString(R.string.err_check_psw), toast());
	}

	@Test public void confirmScreenWithUnreadableOrderSendsNothing() {
		Pay_Mobile5 p5 = (Pay_Mobile5) toCard(KNOWN_CARD);
		toCode(p5);
		String sent = server.lastSmsCode();
		// Renaming the cardinfo key in the DEFAULT JSON leaves the rebuilt Pay_Mobile5 without a
		// card it can read.
		String bad = p5.getIntent().getStringExtra("DEFAULT").replace("\"cardinfo\"", "\"card\"");
		Activity again = Robolectric.buildActivity(Pay_Mobile5.class, new Intent().putExtra("DEFAULT", bad)).setup().get();
		AppHost.settle(1200);
		// The screen finishes, starts nothing, and the last SMS code is unchanged, so no new code
		// was sent.
		assertTrue(again.isFinishing());
		assertNull(AppHost.follow(again));
		assertEquals(sent, server.lastSmsCode());
	}

	@Test public void recordDateKeepsMonthWhileDayIsTyped() {
		pay.findViewById(R.id.tvRecord).performClick();
		TextView start = (TextView) pay.findViewById(R.id.tvStart);
		start.performClick();
		View picker = popup().getContentView();
		((EditText) picker.findViewById(R.id.etMonth)).setText("6");
		EditText day = (EditText) picker.findViewById(R.id.etDay);
		day.setText("0");
		// The day is typed as "0" then "5", giving "05", while the month "6" must stay and show as
		// 06.
		day.append("5");
		picker.findViewById(R.id.btOK).performClick();
		// substring(4) skips a four-digit year, leaving "-06-05".
		assertEquals("-06-05", start.getText().toString().substring(4));
	}

	@Test public void wrongCodeRefusedThenResendAndSecondPay() {
		Pay_MobileFinish fin = toCode(toCard(KNOWN_CARD));
		// Empty and non-digit codes are refused with err_mobile_checkcode.
		for (String bad : new String[] {"", "12a"}) {
			enter(fin, bad);
			assertEquals(fin.getString(R.string.err_mobile_checkcode), toast());
		}
		String first = server.lastSmsCode();
		// An extra digit makes a code the server refuses; the title then changes to
		// pay_mobile_recheck.
		enter(fin, first + "9");
		assertEquals("验证码错误", toast());
		assertEquals(fin.getString(R.string.pay_mobile_recheck), text(fin, R.id.tvTitle));
		fin.findViewById(R.id.tvResend).performClick(); // still counting down: nothing is sent
		AppHost.settle(500);
		assertEquals(first, server.lastSmsCode());
		fin.countdown = 1; // the last second of the 180 s countdown
		// After about 1.5 s from 1 the countdown should have ended, enabling resend.
		AppHost.settle(1500);
		assertTrue(fin.resendEnabled);
		click(fin, R.id.tvResend);
		assertNotEquals(first, server.lastSmsCode());
		// Above 170 shows the countdown restarted with the new code.
		assertTrue(fin.countdown > 170);
		enter(fin, server.lastSmsCode());
		assertTrue(fin.findViewById(R.id.tvResult).isShown());
	}
}
