// Stand-in for the courier service's server (api.courier.example, the app's shareApi), which can't
// be had. The app reaches it through the JVM's HTTP proxy setting (http.proxyHost/http.proxyPort),
// so ConfigInfo's URLs stay as they are. Its state is seeded from data.txt beside this file; the
// SMS gateway's part is a line on the console. Run from the repository root:
//     java stubs/api/ApiServer.java [port]
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.function.Predicate;

public class ApiServer {
	static final String HOST = "http://api.courier.example/";
	static final String PRIVATE_KEY = "password";
	/** Fields the app reads with getInt: written as JSON numbers. */
	static final Set<String> INTS = Set.of("car_type", "driver_status", "order_type", "order_status", "order_pay", "is_cold");
	/** Fields every request carries beside its own, kept out of stored records. */
	static final Set<String> COMMON = Set.of("phone", "token", "sign", "clienttype", "ver", "usertype", "time");
	static final String DRIVER_FIELDS = "driver_name driver_city car_color driver_plate driver_licence_img driver_run_img"
			+ " driver_car_img driver_id_img driver_idpeople_img";
	static final String ORDER_FIELDS = "user_phone driver_phone driver_name order_plate start_people start_phone start_address"
			+ " start_remark start_lat start_lng end_people end_phone end_address end_remark end_lat end_lng order_time"
			+ " haulage_time delivery_time rest_thing order_remark cargo order_people order_phone label";
	/** Order type by creating call; upOrder also sends its own order_type. */
	static final Map<String, String> ORDER_CALLS = Map.of("upload/updispatchorder", "1", "upload/upcarpoolorder", "2",
			"upload/upspacketmsg", "3", "upload/upinexpressmsg", "4");

	private final Path dir;
	private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, String> inbox = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Random random = new Random();
	private double radius;
	private int seq = 100000;

	public ApiServer(Path dir) throws IOException {
		this.dir = dir;
		for (String line : Files.readAllLines(dir.resolve("data.txt"), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] parts = line.split("\\|");
			Map<String, String> r = new LinkedHashMap<>();
			for (int i = 1; i < parts.length; i++) {
				int eq = parts[i].indexOf('=');
				r.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
			}
			String table = parts[0].trim();
			if (table.equals("order")) {
				addOrder(r);
			} else {
				rows(table).add(table.equals("driver") ? driverDefaults(r) : r);
			}
		}
		radius = Double.parseDouble(rows("setting").get(0).get("near_radius"));
	}

	public static void main(String[] args) throws IOException {
		int port = new ApiServer(Path.of("stubs", "api")).start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("API stand-in on 127.0.0.1:" + port + " (use it as the HTTP proxy)");
	}

	/** Starts serving on the loopback port (0 = a free one) and returns the port. */
	public int start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
		return http.getAddress().getPort();
	}

	/** The last SMS code sent to the phone (login or withdrawal), as the driver would read it. */
	public synchronized String smsCode(String phone) {
		return inbox.get(phone);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			// Proxy requests come in absolute form; only the path counts, without regard to case.
			String path = exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT);
			byte[] body = exchange.getRequestBody().readAllBytes();
			int at = path.indexOf("/shareapi/");
			if (exchange.getRequestMethod().equals("POST") && at >= 0) {
				String answer;
				synchronized (this) {
					try {
						answer = call(path.substring(at + 10), body);
					} catch (RuntimeException e) {
						answer = fail("请求格式错误");
					}
				}
				send(exchange, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
				return;
			}
			String name = path.substring(path.lastIndexOf('/') + 1);
			byte[] data = null;
			if (path.startsWith("/upload/")) {
				synchronized (this) {
					data = uploads.get(name);
				}
			} else if (path.startsWith("/data/")) {
				data = read(dir.resolve("data").resolve(name));
			} else if (at >= 0) {
				name += ".html";
				data = read(dir.resolve(name));
			}
			if (data == null) {
				send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, HttpURLConnection.HTTP_OK, type(name), data);
			}
		} finally {
			exchange.close();
		}
	}

	private static byte[] read(Path f) throws IOException {
		return Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
	}

	private static String type(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1);
		return Map.of("html", "text/html; charset=utf-8", "png", "image/png", "jpg", "image/jpeg",
				"apk", "application/vnd.android.package-archive").getOrDefault(ext, "application/octet-stream");
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length);
		exchange.getResponseBody().write(data);
	}

	private String call(String call, byte[] raw) {
		if (call.equals("person/upimg")) {
			// Raw image bytes, unsigned, as submitUserHeadData sends them.
			if (raw.length == 0) {
				return fail("图片为空");
			}
			String name = (++seq) + (raw.length > 3 && raw[1] == 'P' && raw[2] == 'N' ? ".png" : ".jpg");
			uploads.put(name, raw);
			return ok("上传成功", rec("user_img", HOST + "upload/" + name));
		}
		Map<String, String> params = parse(new String(raw, StandardCharsets.UTF_8));
		String phone = params.get("phone");
		if (call.equals("person/sendmsg")) {
			if (!signed(params, "phone=" + phone)) {
				return fail("签名错误");
			}
			if (phone == null || phone.isEmpty()) {
				return fail("手机号不能为空");
			}
			sms("login", phone);
			return ok("验证码已发送", null);
		}
		if (call.equals("person/login")) {
			if (!signed(params, "phone=" + phone + "login_type=" + params.get("login_type") + "note=" + params.get("note"))) {
				return fail("签名错误");
			}
			String code = codes.get("login " + phone);
			if (code == null || !code.equals(params.get("note"))) {
				return fail("验证码错误");
			}
			codes.remove("login " + phone);
			if (driver(phone) == null) {
				rows("driver").add(driverDefaults(rec("phone", phone)));
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(phone, token);
			return ok("登录成功", rec("token", token, "phone", phone));
		}
		// Every other call: a sign over time and token, and the token login issued for the phone.
		if (!signed(params, ",token=" + params.get("token"))) {
			return fail("签名错误");
		}
		if (tokens.get(phone) == null || !tokens.get(phone).equals(params.get("token"))) {
			return fail("登录已失效,请重新登录");
		}
		return session(call, params, phone, driver(phone));
	}

	private String session(String call, Map<String, String> params, String me, Map<String, String> myDriver) {
		Predicate<Map<String, String>> mine = r -> me.equals(r.get("phone"));
		switch (call) {
		case "person/getinfo":
			return ok("获取成功", rec("balance", myDriver.get("driver_balance"), "integral", myDriver.get("integral"), "grade", myDriver.get("grade")));
		case "person/getad":
			return ok("获取成功", rows("ad"));
		case "person/getcoupon":
			return ok("获取成功", select("coupon", mine));
		case "action/getprice":
			return ok("获取成功", select("price", r -> r.get("city_name").equals(params.get("city_name"))));
		case "action/getinvitemsg":
			return ok("获取成功", select("invite", mine));
		case "action/getmsglist":
			return ok("获取成功", select("message", mine));
		case "action/getdriverlist": {
			List<Map<String, String>> list = new ArrayList<>();
			for (Map<String, String> r : page(select("driver", r -> true), params.get("pindex"))) {
				list.add(rec("driver_phone", r.get("phone"), "driver_name", r.get("driver_name"), "car_type", r.get("car_type"),
						"driver_plate", r.get("driver_plate"), "driver_city", r.get("driver_city"), "grade", r.get("grade")));
			}
			return ok("获取成功", list);
		}
		case "action/drivercollect":
		case "driver/drivercollect": {
			// 1 saves the driver, any other value drops it; answers the saved drivers.
			String other = params.get("driver_phone");
			Map<String, String> o = driver(other);
			if (o == null) {
				return fail("司机不存在");
			}
			rows("collect").removeIf(r -> mine.test(r) && r.get("driver_phone").equals(other));
			if ("1".equals(params.containsKey("action") ? params.get("action") : params.get("type"))) {
				rows("collect").add(rec("phone", me, "driver_phone", other, "driver_name", o.get("driver_name"),
						"remark", params.getOrDefault("remark", ""), "time", now()));
			}
			return ok("操作成功", select("collect", mine));
		}
		case "scrappy/advice":
			rows("advice").add(rec("phone", me, "content", params.get("content"), "time", now()));
			return ok("感谢您的反馈", null);
		case "scrappy/getadvicelist":
			return ok("获取成功", select("advice", mine));
		case "action/upinvoice":
			return ok("提交成功", store("invoice", "bill_id", params, me));
		case "action/getinvoice":
			return ok("获取成功", page(select("invoice", mine), params.get("pindex")));
		case "action/upbanckinfo":
			return ok("添加成功", store("card", "bank_id", params, me));
		case "action/getbanckinfo":
			return ok("获取成功", select("card", mine));
		case "action/getdrawver":
			sms("draw", me);
			return ok("验证码已发送", null);
		case "action/driverdraw":
			return draw(params, me, myDriver);
		case "action/dtake":
			return ok("获取成功", select("draw", mine));
		case "driver/getdrivermes": {
			// getDriverInfo sends the phone asked for as "pindex".
			String who = params.getOrDefault("pindex", "");
			Map<String, String> r = driver(who.isEmpty() ? me : who);
			return r == null ? fail("司机不存在") : ok("获取成功", r);
		}
		case "driver/setdrivermes":
		case "driver/setdriverbase":
			params.keySet().removeAll(COMMON);
			params.keySet().removeAll(Set.of("driver_balance", "integral", "grade"));
			myDriver.putAll(params);
			// A driver without a name takes the one verification sends.
			myDriver.replace("driver_name", "", myDriver.getOrDefault("driver_idname", ""));
			return ok("提交成功", myDriver);
		case "upload/getorderlist": {
			boolean grab = "1".equals(params.get("order_class"));
			List<Map<String, String>> found = page(select("order", grab
					? r -> r.get("order_status").equals(params.get("order_status")) && r.get("order_type").equals(params.get("order_type"))
							&& near(r, params, "start") && near(r, params, "end")
					: r -> me.equals(r.get("driver_phone")) && tab(Integer.parseInt(r.get("order_status")), params.get("order_status"))),
					params.get("pindex"));
			// A grab search that finds nothing at all is refused with the reason the app shows.
			return grab && found.isEmpty() && "0".equals(params.get("pindex")) ? fail("附近暂无可抢的订单") : ok("获取成功", found);
		}
		case "upload/getorderdetail": {
			Map<String, String> o = order(params.get("order_num"));
			return o == null ? fail("订单不存在") : ok("获取成功", o);
		}
		case "driver/orderfinish":
			return move(params, me, myDriver);
		}
		if (ORDER_CALLS.containsKey(call)) {
			params.keySet().removeAll(COMMON);
			params.putIfAbsent("order_type", ORDER_CALLS.get(call));
			params.put("user_phone", me);
			return ok("下单成功", addOrder(params));
		}
		return fail("接口不存在");
	}

	/** Order status moves a driver makes: 2 grabs an open order, 3 confirms shipping, 1 gives it back. */
	private String move(Map<String, String> params, String me, Map<String, String> myDriver) {
		Map<String, String> o = order(params.get("order_num"));
		if (o == null) {
			return fail("订单不存在");
		}
		String from = o.get("order_status");
		String to = params.get("status");
		boolean held = from.equals("2") && me.equals(o.get("driver_phone"));
		if ("2".equals(to) && from.equals("1")) {
			o.put("driver_phone", me);
			o.put("driver_name", myDriver.get("driver_name"));
			o.put("order_plate", myDriver.get("driver_plate"));
		} else if ("1".equals(to) && held) {
			o.put("driver_phone", "");
			o.put("driver_name", "");
			o.put("order_plate", "");
		} else if (!("3".equals(to) && held)) {
			return fail(from.equals("1") || held ? "不允许的订单状态变更" : "订单已被其他司机接单或已结束");
		}
		o.put("order_status", to);
		return ok("操作成功", o);
	}

	/** A withdrawal: the code sent by GetDrawVer, one of the driver's cards, and no more than the balance. */
	private String draw(Map<String, String> params, String me, Map<String, String> myDriver) {
		String code = codes.get("draw " + me);
		if (code == null || !code.equals(params.get("note"))) {
			return fail("验证码错误或已失效");
		}
		String bankNo = params.get("bank_no");
		if (select("card", r -> me.equals(r.get("phone")) && r.get("bank_no").equals(bankNo)).isEmpty()) {
			return fail("银行卡不存在");
		}
		BigDecimal money;
		try {
			money = new BigDecimal(params.get("money")).setScale(2, RoundingMode.DOWN);
		} catch (RuntimeException e) {
			return fail("提现金额错误");
		}
		BigDecimal balance = new BigDecimal(myDriver.get("driver_balance"));
		if (money.signum() <= 0 || money.compareTo(balance) > 0) {
			return fail("提现金额超出余额");
		}
		codes.remove("draw " + me);
		myDriver.put("driver_balance", balance.subtract(money).setScale(2, RoundingMode.DOWN).toPlainString());
		Map<String, String> r = rec("phone", me, "money", money.toPlainString(), "bank_no", bankNo, "time", now());
		rows("draw").add(r);
		return ok("提现申请已提交", r);
	}

	/** The tab codes OrderFragment sends: 2 accepted or in delivery, 4 delivered or done, -1 cancelled, -2 all. */
	private static boolean tab(int status, String code) {
		switch (code) {
		case "2":
			return status == 2 || status == 3;
		case "4":
			return status >= 4;
		case "-1":
			return status < 0;
		case "-2":
			return true;
		default:
			return code.equals(String.valueOf(status));
		}
	}

	/** True when the request gives no point for this end, or the order's point lies within the radius. */
	private boolean near(Map<String, String> o, Map<String, String> params, String end) {
		double[] p = point(params, end);
		double[] r = point(o, end);
		if (p == null) {
			return true;
		}
		if (r == null) {
			return false;
		}
		double la1 = Math.toRadians(p[0]), la2 = Math.toRadians(r[0]);
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(r[1] - p[1]) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h)) <= radius;
	}

	private static double[] point(Map<String, String> m, String end) {
		try {
			return new double[] { Double.parseDouble(m.get(end + "_lat")), Double.parseDouble(m.get(end + "_lng")) };
		} catch (RuntimeException e) {
			return null;
		}
	}

	private void sms(String purpose, String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(purpose + " " + phone, code);
		inbox.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
	}

	/** MD5 of the string DataHelper.getSign builds, with the request's own time, client and version. */
	private static boolean signed(Map<String, String> params, String fields) {
		String time = params.get("time");
		String appId = md5(time + "_" + params.get("clienttype") + "_" + params.get("ver") + "_" + PRIVATE_KEY);
		return md5("app_id=" + appId + ",time=" + time + fields + ",private_key=" + PRIVATE_KEY).equals(params.get("sign"));
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private List<Map<String, String>> rows(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The table's records that match, newest first. */
	private List<Map<String, String>> select(String table, Predicate<Map<String, String>> p) {
		List<Map<String, String>> all = rows(table), out = new ArrayList<>();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (p.test(all.get(i))) {
				out.add(all.get(i));
			}
		}
		return out;
	}

	/** Page pindex (from 0) of 10 records. */
	private static List<Map<String, String>> page(List<Map<String, String>> list, String pindex) {
		int from = Math.min(list.size(), 10 * Math.max(0, Integer.parseInt(pindex)));
		return list.subList(from, Math.min(list.size(), from + 10));
	}

	private Map<String, String> driver(String phone) {
		List<Map<String, String>> found = select("driver", r -> r.get("phone").equals(phone));
		return found.isEmpty() ? null : found.get(0);
	}

	private Map<String, String> order(String num) {
		List<Map<String, String>> found = select("order", r -> r.get("order_num").equals(num));
		return found.isEmpty() ? null : found.get(0);
	}

	private static Map<String, String> driverDefaults(Map<String, String> r) {
		for (String k : DRIVER_FIELDS.split(" ")) {
			r.putIfAbsent(k, "");
		}
		rec("car_type", "0", "driver_status", "0", "driver_balance", "0.00", "integral", "0", "grade", "1").forEach(r::putIfAbsent);
		return r;
	}

	/** Adds a new open order (status 1, awaiting a driver) with every field the screens read. */
	private Map<String, String> addOrder(Map<String, String> r) {
		Map<String, String> o = new LinkedHashMap<>();
		o.put("order_num", String.valueOf(++seq));
		for (String k : ORDER_FIELDS.split(" ")) {
			o.put(k, "");
		}
		o.putAll(rec("order_type", "1", "order_status", "1", "order_pay", "0", "is_cold", "0", "order_time", now(),
				"reality_money", "0.00", "order_money", "0.00", "order_ourney", "0"));
		o.putAll(r);
		rows("order").add(o);
		return o;
	}

	private Map<String, String> store(String table, String idKey, Map<String, String> params, String me) {
		params.keySet().removeAll(COMMON);
		Map<String, String> r = rec(idKey, String.valueOf(++seq), "phone", me, "time", now());
		r.putAll(params);
		rows(table).add(r);
		return r;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, String> rec(String... kv) {
		Map<String, String> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			r.put(kv[i], kv[i + 1]);
		}
		return r;
	}

	/** Reads the flat JSON object of string values that DataHelper.getInfo builds. */
	static Map<String, String> parse(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		int i = s.indexOf('{') + 1;
		while ((i = s.indexOf('"', i)) >= 0) {
			StringBuilder key = new StringBuilder(), value = new StringBuilder();
			i = string(s, i + 1, key);
			i = s.indexOf(':', i) + 1;
			while (Character.isWhitespace(s.charAt(i))) {
				i++;
			}
			if (s.charAt(i) == '"') {
				i = string(s, i + 1, value);
			} else {
				int end = i;
				while (",}".indexOf(s.charAt(end)) < 0) {
					end++;
				}
				value.append(s, i, end);
				i = end;
			}
			m.put(key.toString(), value.toString().trim());
		}
		return m;
	}

	private static int string(String s, int i, StringBuilder out) {
		for (char c; (c = s.charAt(i++)) != '"';) {
			if (c == '\\') {
				c = s.charAt(i++);
				if (c == 'u') {
					c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
					i += 4;
				} else {
					int k = "bfnrt".indexOf(c);
					c = k >= 0 ? "\b\f\n\r\t".charAt(k) : c;
				}
			}
			out.append(c);
		}
		return i;
	}

	private static String ok(String reason, Object data) {
		return "{\"code\":\"200\",\"status\":1,\"reason\":" + quote(reason) + ",\"data\":" + json(data) + "}";
	}

	private static String fail(String reason) {
		return "{\"code\":\"400\",\"status\":0,\"reason\":" + quote(reason) + ",\"data\":{}}";
	}

	@SuppressWarnings("unchecked")
	private static String json(Object v) {
		if (v == null) {
			return "{}";
		}
		if (v instanceof List) {
			StringJoiner j = new StringJoiner(",", "[", "]");
			for (Object o : (List<Object>) v) {
				j.add(json(o));
			}
			return j.toString();
		}
		StringJoiner j = new StringJoiner(",", "{", "}");
		for (Map.Entry<String, String> e : ((Map<String, String>) v).entrySet()) {
			String s = e.getValue() == null ? "" : e.getValue();
			j.add(quote(e.getKey()) + ":" + (INTS.contains(e.getKey()) && s.matches("-?\\d+") ? s : quote(s)));
		}
		return j.toString();
	}

	/** JSON string with every non-ASCII character escaped, as the app decodes replies with its default charset. */
	private static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				b.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		return b.append('"').toString();
	}
}
