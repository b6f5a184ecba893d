/*
 * STAND-IN, not part of the app: replaces the app's payment server (https://pay<HOST>.com:3250/, main and
 * backup host) and the vendor's web host www.app-host.example (port 80), which cannot be had.
 * Loopback only: payment API on 127.0.0.1:3250 (main) and 127.0.0.2:3250 (backup), static files on
 * 127.0.0.1:80; stubs/hosts maps the app's host names to these addresses (-Djdk.net.hosts.file). Another
 * loopback address may be chosen with -Dstandin.main/-Dstandin.backup/-Dstandin.web (with a matching hosts file).
 * The payment API speaks TLS with the self-signed key in stubs/standin-tls.p12 (password "standin", for both
 * host names), which the JVM is told to trust (-Djavax.net.ssl.trustStore, set in the pom).
 * It speaks the app's protocol (HttpHelper/LoadingTask): common query params, body encrypted with the key
 * string HttpHelper passes (plain for registPhoto), reply {"result":200,...} encrypted with LoadingTask's key,
 * 500 + resultmsg for a refused request (2002 + resultmsg for a refused SMS code, which the app handles itself). Starting data: stubs/standin-data.json (-Dstandin.data or the
 * first argument of main). It also stands in for the SMS gateway: codes it "sends" go to its log (stdout).
 */
package dino.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import dino.EasyPay.Common.CryptoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayServerStandIn {
	public static final int PAY_PORT = 3250, WEB_PORT = 80;
	static final String REQUEST_KEY = "<encryption-key>", REPLY_KEY = "CHANGEME";
	static final String[] COMMON = {"devid", "v1", "v2", "v3", "devfrom", "channel", "version"};
	static final String[] ORDER_KEYS = {"shopid", "orderid", "ordercode", "amount", "otheramount", "total",
			"state", "statename", "statedate", "orderdesc", "goodsname"};

	private final File dataFile;
	private JSONObject data;
	private final List<JSONObject> merchants = new ArrayList<>(), orders = new ArrayList<>(),
			withdrawals = new ArrayList<>();
	private final Map<String, JSONObject> cards = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private String lastSmsCode;
	private int seq = 1000;
	private final SecureRandom random = new SecureRandom();
	private HttpServer main, backup, web;

	/**
	 * A refused request: answered with a plain failure code and the message, which the app shows; 2002
	 * only where the app's task handles the refusal itself (the SMS-code check).
	 */
	static class Refused extends Exception {
		final int result;
		Refused(String msg) { this(500, msg); }
		Refused(int result, String msg) { super(msg); this.result = result; }
	}

	public PayServerStandIn() {
		this(new File(System.getProperty("standin.data", "stubs/standin-data.json")));
	}

	public PayServerStandIn(File dataFile) {
		this.dataFile = dataFile;
	}

	/** Loads the starting data afresh and opens the three listeners. */
	public synchronized void start() throws IOException {
		try {
			data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
			merchants.clear(); orders.clear(); withdrawals.clear(); cards.clear(); smsCodes.clear();
			JSONArray list = data.getJSONArray("merchants");
			for (int i = 0; i < list.length(); i++) merchants.add(list.getJSONObject(i));
			list = data.getJSONArray("cards");
			for (int i = 0; i < list.length(); i++) cards.put(list.getJSONObject(i).getString("cardno"), list.getJSONObject(i));
		} catch (org.json.JSONException e) {
			throw new IOException("bad data file " + dataFile, e);
		}
		try {
			main = listen(System.getProperty("standin.main", "127.0.0.1"), PAY_PORT, this::api);
			backup = listen(System.getProperty("standin.backup", "127.0.0.2"), PAY_PORT, this::api);
			web = listen(System.getProperty("standin.web", "127.0.0.1"), WEB_PORT, this::web);
		} catch (IOException e) {
			stop();
			throw e;
		}
		log("listening: pay " + main.getAddress() + " (main), " + backup.getAddress() + " (backup), web " + web.getAddress());
	}

	/** Not synchronized: HttpServer.stop waits for its dispatcher, whose request handler may be waiting for this. */
	public void stop() {
		stopMain();
		if (backup != null) backup.stop(0);
		if (web != null) web.stop(0);
		backup = web = null;
	}

	/** Stops the main payment listener only (the backup host keeps answering). */
	public void stopMain() {
		if (main != null) main.stop(0);
		main = null;
	}

	/** The last SMS code sent for an order id, or null. */
	public synchronized String lastSmsCode(String orderId) {
		return smsCodes.get(orderId);
	}

	public synchronized String lastSmsCode() {
		return lastSmsCode;
	}

	/** The merchant record held for an account (copy), or null. */
	public synchronized JSONObject merchant(String account) throws Exception {
		JSONObject m = find(merchants, "account", account);
		return m == null ? null : new JSONObject(m.toString());
	}

	public static void main(String[] args) throws Exception {
		PayServerStandIn server = args.length > 0 ? new PayServerStandIn(new File(args[0])) : new PayServerStandIn();
		server.start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
	}

	// ------------------------------------------------------------ transport

	private static HttpServer listen(String ip, int port, HttpHandler handler) throws IOException {
		InetSocketAddress address = new InetSocketAddress(ip, port);
		HttpServer server = port == PAY_PORT ? tls(HttpsServer.create(address, 0)) : HttpServer.create(address, 0);
		server.createContext("/", handler);
		server.start();
		return server;
	}

	private static HttpsServer tls(HttpsServer server) throws IOException {
		char[] password = "standin".toCharArray();
		try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "stubs/standin-tls.p12"))) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, password);
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			server.setHttpsConfigurator(new HttpsConfigurator(context));
			return server;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private void api(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		JSONObject reply;
		try {
			synchronized (this) {
				reply = handle(path, ex);
			}
		} catch (Refused e) {
			reply = new JSONObject();
			try { reply.put("result", e.result).put("resultmsg", e.getMessage()); } catch (Exception ignored) { }
		} catch (Exception e) {
			log(path + " failed: " + e);
			send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (reply == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		log(ex.getLocalAddress().getAddress().getHostAddress() + " /" + path + " -> " + reply.optInt("result")
				+ (reply.has("resultmsg") ? " " + reply.optString("resultmsg") : ""));
		try {
			send(ex, 200, "text/plain", CryptoUtil.encrypt(reply.toString(), REPLY_KEY).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private void web(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals("/7/download/promptinfo.xml")) {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<promptinfo>\n");
			JSONArray prompts = data.optJSONArray("prompts");
			for (int i = 0; prompts != null && i < prompts.length(); i++) {
				String text = prompts.optString(i).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
				xml.append("<item><desc>").append(text).append("</desc></item>\n");
			}
			// no charset in the type, as a plain static host answers (the app re-decodes the text as UTF-8)
			send(ex, 200, "text/xml", xml.append("</promptinfo>\n").toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/update/andriod/7/shifutong.png")) {
			send(ex, 200, "image/png", Files.readAllBytes(new File(dataFile.getAbsoluteFile().getParentFile(), "shifutong.png").toPath()));
		} else {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
		log("web " + path + " -> " + ex.getResponseCode());
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Checks the common params and the body, then runs the call; null for an unknown path. */
	private JSONObject handle(String path, HttpExchange ex) throws Exception {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) q.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		for (String name : COMMON) {
			if (!q.containsKey(name)) throw new Refused("缺少参数" + name);
		}
		try {
			if (!CryptoUtil.decrypt(q.get("v3"), REQUEST_KEY).equals(q.get("v1"))
					|| !CryptoUtil.decrypt(q.get("v1"), REQUEST_KEY).equals(q.get("v2"))) throw new Refused("校验失败");
		} catch (Refused e) {
			throw e;
		} catch (Exception e) {
			throw new Refused("校验失败");
		}
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JSONObject r;
		try {
			r = new JSONObject(path.contains("registPhoto") ? body : CryptoUtil.decrypt(body, REQUEST_KEY));
		} catch (Exception e) {
			throw new Refused("请求数据错误");
		}
		if (!r.optString("devid").equals(q.get("devid"))) throw new Refused("设备号不符");
		switch (path) {
		case "login": return login(r);
		case "logout": merchantById(r).put("online", false); return ok();
		case "modifyPassword": return modifyPassword(r);
		case "systemInfo": return ok().put("msgContent", data.optString("systemMessage"));
		case "registAccount": return registAccount(r);
		case "registPhoto": return registPhoto(r);
		case "registShop": return registShop(r);
		case "orderCode": return orderCode(r);
		case "checkCard": return checkCard(r);
		case "checkUser": return checkUser(r);
		case "checkOrderPay": return sendCode(r);
		case "payOrder": case "payOrderSecond": return pay(r);
		case "queryPay": return ok().put("data", list(orders, r));
		case "queryPayById": return queryPayById(r);
		case "balance": return ok().put("amount", balance(merchantById(r).getString("shopid")).toPlainString())
				.put("resultmsg", data.optString("cashNote"));
		case "withdraw": return withdraw(r);
		case "queryWithdraw": return ok().put("data", list(withdrawals, r));
		case "cancelWithdraw": return cancelWithdraw(r);
		default: return null;
		}
	}

	// ------------------------------------------------------------ merchants

	private JSONObject login(JSONObject r) throws Exception {
		JSONObject m = find(merchants, "account", r.optString("username"));
		if (m == null || !m.getString("password").equals(r.optString("password"))) throw new Refused("账号或密码错误");
		m.put("online", true);
		return ok().put("username", m.getString("account")).put("shopid", m.getString("shopid"))
				.put("regphone", m.optString("regphone")).put("shopcode", m.getString("shopcode"))
				.put("shortname", m.optString("shortname")).put("state", m.getString("state"));
	}

	private JSONObject modifyPassword(JSONObject r) throws Exception {
		JSONObject m = find(merchants, "account", r.optString("username"));
		if (m == null) throw new Refused("账号不存在");
		if (!m.getString("password").equals(r.optString("oldpassword"))) throw new Refused("原密码错误");
		if (!r.optString("newpassword").matches("[A-Za-z0-9]{6,12}")) throw new Refused("新密码格式错误");
		m.put("password", r.getString("newpassword"));
		return ok();
	}

	private JSONObject registAccount(JSONObject r) throws Exception {
		String account = r.optString("username");
		if (!account.matches("1[0-9]{10}")) throw new Refused("手机号错误");
		if (find(merchants, "account", account) != null) throw new Refused("该手机号已注册");
		if (!r.optString("password").matches("[A-Za-z0-9]{6,12}")) throw new Refused("密码格式错误");
		if (!r.optString("idcard").matches("[0-9]{15}|[0-9]{17}[0-9xX]")) throw new Refused("身份证号错误");
		int n = ++seq;
		while (find(merchants, "shopid", "S" + n) != null) n = ++seq;
		JSONObject m = new JSONObject().put("account", account).put("password", r.getString("password"))
				.put("shopid", "S" + n).put("shopcode", "88" + String.format("%04d", n)).put("shortname", "")
				.put("state", "10S").put("regphone", r.optString("phone")).put("idcard", r.getString("idcard"));
		merchants.add(m);
		return ok().put("shopid", m.getString("shopid"));
	}

	private JSONObject registPhoto(JSONObject r) throws Exception {
		JSONObject m = merchantById(r);
		JSONArray photos = r.optJSONArray("photos");
		if (photos == null || photos.length() == 0) throw new Refused("请上传照片");
		File dir = new File(System.getProperty("java.io.tmpdir"), "pay-standin/" + m.getString("shopid"));
		dir.mkdirs();
		JSONArray saved = m.optJSONArray("photos") == null ? new JSONArray() : m.getJSONArray("photos");
		for (int i = 0; i < photos.length(); i++) {
			JSONObject p = photos.getJSONObject(i);
			File file = new File(dir, "photo" + p.getInt("index") + ".jpg");
			Files.write(file.toPath(), Base64.getDecoder().decode(p.getString("data")));
			saved.put(file.getPath());
		}
		m.put("photos", saved);
		return ok();
	}

	private JSONObject registShop(JSONObject r) throws Exception {
		JSONObject m = merchantById(r);
		JSONObject shop = new JSONObject();
		for (String k : new String[] {"shopname", "bankname", "accountno", "accountname", "shopkey"}) {
			if (r.optString(k).trim().isEmpty()) throw new Refused("商户资料不完整");
			shop.put(k, r.getString(k));
		}
		m.put("shop", shop).put("shortname", r.getString("shopname"));
		return ok().put("resultmsg", "");
	}

	// ------------------------------------------------------------ orders and payments

	private JSONObject orderCode(JSONObject r) throws Exception {
		JSONObject m = merchantById(r);
		BigDecimal amount = money(r.optString("amount"));
		String code = r.optString("orderno").trim();
		for (JSONObject o : orders) {
			if (o.getString("shopid").equals(m.getString("shopid")) && o.getString("ordercode").equals(code)) throw new Refused("订单号重复");
		}
		int n = ++seq;
		if (code.isEmpty()) code = new SimpleDateFormat("yyyyMMdd").format(new Date()) + n;
		JSONObject o = new JSONObject().put("shopid", m.getString("shopid")).put("orderid", "P" + n)
				.put("ordercode", code).put("amount", amount.toPlainString()).put("otheramount", "0.00")
				.put("total", amount.toPlainString()).put("orderdesc", r.optString("remark"))
				.put("goodsname", "移动订单支付");
		orders.add(setState(o, "10A"));
		return ok().put("ordercode", code).put("orderid", o.getString("orderid"));
	}

	private JSONObject checkCard(JSONObject r) throws Exception {
		merchantById(r);
		JSONObject card = cards.get(cardNo(r));
		JSONObject reply = ok().put("userid", card == null ? "" : card.getString("userid"));
		if (card != null) {
			reply.put("cardbank", card.getString("bank")).put("cardnbr", card.getString("cardno")).put("cardtype", card.getString("type"));
		}
		return reply;
	}

	private JSONObject checkUser(JSONObject r) throws Exception {
		merchantById(r);
		String no = cardNo(r);
		if (r.optString("username").trim().isEmpty() || !r.optString("phone").matches("1[0-9]{10}")
				|| !r.optString("idcard").matches("[0-9]{15}|[0-9]{17}[0-9xX]")) throw new Refused("持卡人信息不完整");
		if (!r.optString("password").matches("[0-9]{6}")
				&& !(r.optString("effectdate").matches("[0-9]{4}") && r.optString("cvv").matches("[0-9]{3}"))) throw new Refused("卡片验证信息错误");
		JSONObject old = cards.get(no);
		JSONObject card = new JSONObject().put("cardno", no).put("bank", r.optString("bankname")).put("type", r.optString("typename"))
				.put("owner", r.getString("username")).put("idcard", r.getString("idcard")).put("phone", r.getString("phone"))
				.put("userid", old != null ? old.getString("userid") : "U" + ++seq);
		cards.put(no, card);
		return ok().put("userid", card.getString("userid"));
	}

	/** SMS gateway stand-in: makes a code for the order and writes it to the log. */
	private JSONObject sendCode(JSONObject r) throws Exception {
		JSONObject o = order(r);
		JSONObject card = null;
		for (JSONObject c : cards.values()) {
			if (c.getString("userid").equals(r.optString("userid")) && !r.optString("userid").isEmpty()) card = c;
		}
		if (card == null) card = cards.get(r.optString("cardno"));
		if (card == null) throw new Refused("请先验证持卡人信息");
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(o.getString("orderid"), code);
		lastSmsCode = code;
		o.put("cardno", card.getString("cardno"));
		log("SMS to " + card.getString("phone") + ": verification code " + code + " for order " + o.getString("orderid")
				+ " (" + o.getString("amount") + ")");
		return ok().put("resultmsg", "");
	}

	private JSONObject pay(JSONObject r) throws Exception {
		JSONObject o = order(r);
		String code = smsCodes.get(o.getString("orderid"));
		if (code == null) throw new Refused(2002, "请先获取验证码");
		if (!code.equals(r.optString("code"))) throw new Refused(2002, "验证码错误");
		smsCodes.remove(o.getString("orderid"));
		setState(o, "10F");
		return ok().put("resultmsg", "支付成功，金额" + o.getString("amount") + "元");
	}

	private JSONObject queryPayById(JSONObject r) throws Exception {
		String no = r.optString("orderno"), shop = r.optString("shopid");
		for (JSONObject o : orders) {
			if (o.getString("shopid").equals(shop) && (o.getString("ordercode").equals(no) || o.getString("orderid").equals(no))) {
				JSONObject reply = new JSONObject(o, ORDER_KEYS);
				return reply.put("result", 200);
			}
		}
		throw new Refused("订单不存在");
	}

	// ------------------------------------------------------------ withdrawals

	private BigDecimal balance(String shopId) throws Exception {
		BigDecimal sum = BigDecimal.ZERO;
		for (JSONObject o : orders) {
			if (o.getString("shopid").equals(shopId) && o.getString("state").equals("10F")) sum = sum.add(new BigDecimal(o.getString("amount")));
		}
		for (JSONObject w : withdrawals) {
			if (w.getString("shopid").equals(shopId) && !w.getString("state").equals("10C")) sum = sum.subtract(new BigDecimal(w.getString("amount")));
		}
		return sum.setScale(2, RoundingMode.HALF_UP);
	}

	private JSONObject withdraw(JSONObject r) throws Exception {
		String shopId = merchantById(r).getString("shopid");
		BigDecimal amount = money(r.optString("amount"));
		if (amount.compareTo(balance(shopId)) > 0) throw new Refused("提现金额超过可提现余额");
		String id = "W" + ++seq;
		JSONObject w = new JSONObject().put("shopid", shopId).put("orderid", id).put("ordercode", id)
				.put("amount", amount.toPlainString()).put("otheramount", "0.00").put("total", amount.toPlainString())
				.put("orderdesc", "提现").put("goodsname", "提现");
		withdrawals.add(setState(w, "10H"));
		return ok().put("orderid", id).put("resultmsg", "提现申请已提交");
	}

	private JSONObject cancelWithdraw(JSONObject r) throws Exception {
		JSONObject w = find(withdrawals, "orderid", r.optString("orderid"));
		if (w == null) throw new Refused("提现记录不存在");
		if (!w.getString("state").equals("10H")) throw new Refused("该提现不能取消");
		setState(w, "10C");
		return ok().put("resultmsg", "提现已取消");
	}

	// ------------------------------------------------------------ helpers

	/** Records of the shop within [startdate, enddate]; keyword is a state code or text in the code/remark. */
	private JSONArray list(List<JSONObject> records, JSONObject r) throws Exception {
		String shop = merchantById(r).getString("shopid"), key = r.optString("keyword").trim();
		String from = day(r.optString("startdate")), to = day(r.optString("enddate"));
		boolean byState = data.getJSONObject("stateNames").has(key);
		JSONArray out = new JSONArray();
		for (JSONObject o : records) {
			String d = o.getString("statedate").substring(0, 10);
			if (!o.getString("shopid").equals(shop) || (from != null && d.compareTo(from) < 0) || (to != null && d.compareTo(to) > 0)) continue;
			if (byState ? !o.getString("state").equals(key)
					: !key.isEmpty() && !o.getString("ordercode").contains(key) && !o.getString("orderdesc").contains(key)) continue;
			out.put(new JSONObject(o, ORDER_KEYS));
		}
		return out;
	}

	private static String day(String date) throws Refused {
		if (date.trim().isEmpty()) return null;
		String[] p = date.trim().split("-");
		try {
			return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
		} catch (RuntimeException e) {
			throw new Refused("日期错误");
		}
	}

	private JSONObject setState(JSONObject o, String state) throws Exception {
		return o.put("state", state).put("statename", data.getJSONObject("stateNames").optString(state, state))
				.put("statedate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}

	private JSONObject order(JSONObject r) throws Exception {
		JSONObject o = find(orders, "orderid", r.optString("orderid"));
		if (o == null || !o.getString("shopid").equals(r.optString("shopid"))) throw new Refused("订单不存在");
		if (!o.getString("state").equals("10A")) throw new Refused("订单状态为" + o.getString("statename") + "，不能支付");
		return o;
	}

	private JSONObject merchantById(JSONObject r) throws Exception {
		JSONObject m = find(merchants, "shopid", r.optString("shopid"));
		if (m == null) throw new Refused("商户不存在");
		return m;
	}

	private static String cardNo(JSONObject r) throws Refused {
		String no = r.optString("cardno");
		if (!no.matches("[0-9]{12,19}")) throw new Refused("卡号错误");
		return no;
	}

	private static BigDecimal money(String text) throws Refused {
		try {
			BigDecimal amount = new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
			if (amount.signum() > 0) return amount;
		} catch (NumberFormatException e) {
			// refused below
		}
		throw new Refused("金额错误");
	}

	private static JSONObject find(List<JSONObject> list, String key, String value) {
		for (JSONObject o : list) {
			if (o.optString(key).equals(value)) return o;
		}
		return null;
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("result", 200);
	}

	private static void log(String msg) {
		System.out.println("[pay-standin] " + msg);
	}
}
