/*
 * Starts the server shared with CashTest, logs in through the login screen, and tests the order
 * list and detail screens. order() creates orders directly through PaymentApi and returns the
 * server's JSON for them, so a test can compare what a screen shows with what the server holds.
 * open() reaches a Home function item through its notice dialog. The static fields are shared
 * state: up must run before open(), and each PaymentApi call writes its encrypted reply into a
 * fresh sb, which call() then decrypts.
 */
package dino.EasyPay.UI.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import dino.EasyPay.Common.CryptoUtil;
import dino.EasyPay.api.PaymentApi;
import dino.EasyPay.model.OrderDetail;
import dino.EasyPay.model.PaymentOrder;
import dino.ShiFuTong.AppHost;
import dino.ShiFuTong.R;
import dino.standin.PayServerStandIn;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	/**
	 * One instance serves this class and CashTest, which imports it statically; each test starts
	 * it in up and stops it in down.
	 */
	static PayServerStandIn server = new PayServerStandIn();
	static Activity home;
	/**
	 * Reply buffer of the latest PaymentApi call; call() reads it, so it is replaced right before
	 * every call, as order() does.
	 */
	static StringBuffer sb;

	/** Starts the stand-in and logs in as its merchant. */
	@Before public void up() throws Exception {
		server.start();
		Activity main = AppHost.launch();
		((EditText) main.findViewById(R.id.etAccount)).setText("13800000000");
		((EditText) main.findViewById(R.id.etPsw)).setText("abc123");
		main.findViewById(R.id.tvLogin).performClick();
		// Waits 2500 ms of wall time so the login request's worker thread can finish and post its
		// result.
		AppHost.settle(2500);
		home = AppHost.follow(main);
	}
	@After public void down() { server.stop(); }

	/** Opens Home function item (2 orders, 3 cash) through its notice dialog. */
	static Activity open(int item) {
		shadowOf((GridView) home.findViewById(R.id.gvFunction)).performItemClick(item);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// With 0 ms, settle only idles the main looper once, running what the dialog click posted
		// so the start is recorded before follow.
		AppHost.settle(0);
		Activity screen = AppHost.follow(home);
		AppHost.settle(1000);
		return screen;
	}

	/** An order made through PaymentApi, paid with the SMS code the stand-in logged; as the server holds it. */
	static JSONObject order(String amount, boolean pay) throws Exception {
		PaymentOrder o = new PaymentOrder();
		o.shopId = "S1001"; o.orderInfo.amount = amount; o.userId = "U1001";
		JSONObject r = call(new PaymentApi().getOrderCode(o, "", sb = new StringBuffer()));
		o.payId = r.getString("orderid");
		if (pay) {
			// Paying needs checkOrderPay first, then payOrder with the SMS code the server logged
			// for this payId; without it the order stays unpaid, which tabsFilterByState counts as
			// the single tvNo row.
			call(new PaymentApi().checkOrderPay(o, "1", 1, sb = new StringBuffer()));
			call(new PaymentApi().payOrder(server.lastSmsCode(o.payId), o.payId, "S1001", sb = new StringBuffer()));
		}
		// The order is read back by the ordercode from getOrderCode, so tests get the fields as
		// the server stores them.
		return call(new PaymentApi().queryPayById(r.getString("ordercode"), "S1001", sb = new StringBuffer()));
	}
	static JSONObject call(int ret) throws Exception {
		JSONObject r = new JSONObject(CryptoUtil.decrypt(sb.toString(), "CHANGEME"));
		// A zero return defers to the reply's result field, which must be 200; any other return
		// code must itself equal 200; the reply text is the failure message.
		assertEquals(r.toString(), 200, ret == 0 ? r.getInt("result") : ret);
		return r;
	}

	static int rows(Activity a, int list) {
		return ((ListView) a.findViewById(list)).getAdapter().getCount();
	}
	static String texts(View v) {
		// A leaf TextView gives its text and "|"; for example a row holding "Amount" and "12.34"
		// gives "Amount|12.34|".
		if (v instanceof TextView) return ((TextView) v).getText() + "|";
		String s = "";
		// The instanceof check in the loop condition makes a view that is neither TextView nor
		// ViewGroup give the empty string.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}
	/**
	 * Clicks a filter tab, waits 800 ms for the reload, and returns the rows now in lvOrder.
	 */
	static int tab(Activity a, int tab) {
		a.findViewById(tab).performClick();
		AppHost.settle(800);
		return rows(a, R.id.lvOrder);
	}

	@Test public void paidOrderListedAndDetailShowsServerData() throws Exception {
		JSONObject paid = order("23.45", true);
		Activity list = open(2);
		assertEquals(1, rows(list, R.id.lvOrder));
		assertEquals(1, tab(list, R.id.tvPayed));
		assertEquals(0, tab(list, R.id.tvNo));
		assertEquals(1, tab(list, R.id.tvAll));
		shadowOf((ListView) list.findViewById(R.id.lvOrder)).performItemClick(0);
		Activity detail = AppHost.follow(list);
		AppHost.settle(1000);
		String shown = texts(detail.findViewById(R.id.llOrder));
		for (String key : new String[] {"ordercode", "amount", "statename", "statedate"})
			assertTrue(shown, shown.contains("|" + paid.getString(key) + "|"));
		assertEquals("支付成功", paid.getString("statename"));
	}

	@Test public void detailTotalIncludesFee() {
		OrderDetail o = new OrderDetail();
		o.orderno = "20990101"; o.amount = "10.00"; o.fee = "0.50"; o.total = "10.50"; o.statecode = "10A";
		// The detail is passed as JSON in the DEFAULT extra, as the list does.
		Activity detail = Robolectric.buildActivity(Order_detail.class, new Intent().putExtra("DEFAULT", o.toJson())).setup().get();
		AppHost.settle(1000); // the stand-in knows no such order: the rows keep what was passed
		String shown = texts(detail.findViewById(R.id.llOrder));
		// Amount 10.00 plus fee 0.50; the shown total must be the passed 10.50.
		assertTrue(shown, shown.contains("|10.50|"));
	}

	@Test public void tabsFilterByState() throws Exception {
		order("1.00", false);
		order("2.00", true);
		order("3.00", true);
		Activity list = open(2);
		assertEquals(3, rows(list, R.id.lvOrder));
		assertEquals(1, tab(list, R.id.tvNo));
		assertEquals(2, tab(list, R.id.tvPayed));
	}

	@Test public void emptyListShowsNoContent() {
		ListView lv = (ListView) open(2).findViewById(R.id.lvOrder);
		assertEquals(0, lv.getAdapter().getCount());
		// With no rows the list's empty view is visible and shows no_content.
		assertEquals(View.VISIBLE, lv.getEmptyView().getVisibility());
		assertEquals(home.getString(R.string.no_content), ((TextView) lv.getEmptyView()).getText().toString());
	}
}
