// Stand-in for the seller API of the takeaway shop app (http://seller-api.example/api.php?r=/...),
// for local runs and tests: a small working server on 127.0.0.1 that keeps tokens, the seller account
// and its orders in memory, seeded from JSON (stubs/seller-api-data.json), and changes them as requests come.
// The app reaches it through the JVM's http.proxyHost/http.proxyPort, so requests arrive in proxy
// (absolute URI) form; origin form works too.
package sellerapi;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.stream.Collectors;

public class SellerApiServer {
	public static final String APPCODE = "YOUR_APPCODE";
	public static final int PERPAGE = 10;
	/** Zone of the "yyyy-MM-dd HH:mm" times in the status history (the seed's zone too). */
	public static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");
	static final Map<String, String> STATUS_NAMES = Map.of("1", "待接单", "7", "待配货", "4", "已完成");
	static final Map<String, String> TABS = Map.of("no", "1", "yes", "7");
	static final List<String> SELLER_ROUTES = Arrays.asList("/member/info", "/member/updatepassword",
			"/order/manage_seller", "/order/orders", "/order/pickok", "/order/info_seller", "/order/status");

	public static class Seller {
		public String username, password, id, name, sellername, phone;
		public String today_grab, all_grab, all_income, all_billing, min_billing, check_status;
	}

	public static class Release {
		public long build;
		public String vstring, changelog, url;
	}

	public static class Food {
		public String name, price, num;
	}

	public static class Cut {
		public String cut, desc;
	}

	public static class Step {
		public String name, time;
		public Step() {}
		public Step(String name, String time) { this.name = name; this.time = time; }
	}

	/** An order of the seller; deliver_fee, remark and cuts may be null. Times are unix seconds. */
	public static class Order {
		public String orderid, status, buytime, paytime, paytype, u_name, u_sex, u_phone, u_address, deliver_fee, remark;
		public List<Food> attrs = new ArrayList<>();
		public Cut cuts;
		public List<Step> history = new ArrayList<>();
	}

	private static class Seed {
		Seller seller;
		String company_phone;
		Release release;
		List<Order> orders;
	}

	// The state; tests may read or change it (under the server's lock if it is running).
	public Seller seller;
	public String companyPhone;
	public Release release;
	public List<Order> orders;
	/** token -> username bound to it, or null while no seller is bound. */
	private final Map<String, String> tokens = new HashMap<>();
	private final Gson gson = new Gson();
	private HttpServer server;

	public SellerApiServer(Reader seedJson) {
		Seed seed = gson.fromJson(seedJson, Seed.class);
		seller = seed.seller;
		companyPhone = seed.company_phone;
		release = seed.release;
		orders = seed.orders != null ? seed.orders : new ArrayList<>();
	}

	/** Binds 127.0.0.1:port (0 = any free port) and returns the bound port. */
	public int start(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	public synchronized Order order(String orderid) {
		for (Order o : orders) if (o.orderid.equals(orderid)) return o;
		return null;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, Object> reply;
		try {
			reply = route(query(ex.getRequestURI()));
		} catch (RuntimeException e) {
			reply = fail("服务器错误：" + e);
		}
		byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The query of an absolute or origin-form request URI, values percent-decoded ('+' kept as is). */
	static Map<String, String> query(URI uri) {
		Map<String, String> q = new HashMap<>();
		if (uri.getRawQuery() == null) return q;
		for (String part : uri.getRawQuery().split("&")) {
			int eq = part.indexOf('=');
			q.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
		}
		return q;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private Map<String, Object> route(Map<String, String> q) {
		String r = q.getOrDefault("r", "");
		if (!APPCODE.equals(q.get("appcode"))) return fail("应用代码无效");
		if (r.equals("/token/get")) {
			String time = q.get("time"), sign = q.get("sign");
			if (time == null || time.isEmpty() || !md5(APPCODE + time).equals(sign)) return fail("签名错误");
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, null);
			return ok("", "token", token);
		}
		String token = q.get("token");
		if (token == null || !tokens.containsKey(token)) return fail("令牌无效");
		switch (r) {
		case "/account/seller":
			if (!seller.username.equals(q.get("username")) || !seller.password.equals(q.get("password")))
				return fail("账号或密码错误");
			tokens.put(token, seller.username);
			return ok("登录成功");
		case "/account/logout":
			tokens.put(token, null);
			return ok("已退出登录");
		case "/contact/info":
			return ok("", "data", obj("phone", companyPhone));
		case "/version/query":
			long build;
			try {
				build = Long.parseLong(q.getOrDefault("build", ""));
			} catch (NumberFormatException e) {
				return fail("版本号无效");
			}
			return ok("", "data", obj("newest", build >= release.build, "release",
					obj("vstring", release.vstring, "changelog", release.changelog, "url", release.url)));
		}
		if (!SELLER_ROUTES.contains(r)) return fail("接口不存在");
		if (!seller.username.equals(tokens.get(token))) return fail("请先登录");
		switch (r) {
		case "/member/info":
			return ok("", "data", obj("id", seller.id, "name", seller.name, "sellername", seller.sellername,
					"phone", seller.phone, "today_grab", seller.today_grab, "all_grab", seller.all_grab,
					"all_income", seller.all_income, "all_billing", seller.all_billing,
					"min_billing", seller.min_billing, "check_status", seller.check_status));
		case "/member/updatepassword":
			String fresh = q.getOrDefault("fresh_password", "");
			if (!seller.password.equals(q.get("scrap_password"))) return fail("原密码错误");
			if (fresh.isEmpty()) return fail("新密码不能为空");
			if (!fresh.equals(q.get("confi_password"))) return fail("两次输入的新密码不一致");
			seller.password = fresh;
			return ok("密码修改成功");
		case "/order/manage_seller":
			return orderList(q.getOrDefault("status", ""), q.getOrDefault("page", "1"));
		case "/order/orders":
			return advance(q.get("order"), "1", "7", "商家已接单", "接单成功", "订单状态已改变，无法接单");
		case "/order/pickok":
			return advance(q.get("order"), "7", "4", "商家已交付配送", "配货完成", "订单状态已改变，无法配货");
		case "/order/info_seller": {
			Order o = order(q.get("order"));
			if (o == null) return fail("订单不存在");
			BigDecimal[] money = money(o);
			return ok("", "data", obj("status", o.status, "orderid", o.orderid, "buytime", o.buytime,
					"paytype", o.paytype, "uname", o.u_name, "sex", o.u_sex, "phone", o.u_phone, "address", o.u_address,
					"totalprice", fmt(money[0]), "paymoney", fmt(money[1]), "deliver_fee", o.deliver_fee,
					"remark", o.remark, "attrs", o.attrs, "cuts", o.cuts));
		}
		default: { // "/order/status"
			Order o = order(q.get("orderid"));
			if (o == null) return fail("订单不存在");
			int n = o.history.size();
			return ok("", "data", obj("count", count(n, Math.max(n, 1), 1), "list", o.history));
		}
		}
	}

	/** One tab of the seller's orders: no = new, yes = to hand over, all; newest paytime first. */
	private Map<String, Object> orderList(String tab, String pageText) {
		String wanted = TABS.get(tab);
		if (wanted == null && !tab.equals("all")) return fail("订单状态参数错误");
		int page;
		try {
			page = Math.max(1, Integer.parseInt(pageText));
		} catch (NumberFormatException e) {
			return fail("页码无效");
		}
		List<Order> hits = orders.stream().filter(o -> wanted == null || wanted.equals(o.status))
				.sorted(Comparator.comparingLong((Order o) -> Long.parseLong(o.paytime)).reversed())
				.collect(Collectors.toList());
		int n = hits.size(), from = Math.min(n, (page - 1) * PERPAGE), to = Math.min(n, page * PERPAGE);
		List<Object> list = new ArrayList<>();
		for (Order o : hits.subList(from, to)) {
			BigDecimal[] money = money(o);
			list.add(obj("orderid", o.orderid, "status", o.status, "status_name", STATUS_NAMES.get(o.status),
					"paytime", o.paytime, "u_name", o.u_name, "u_sex", o.u_sex, "u_phone", o.u_phone,
					"u_address", o.u_address, "total_price", fmt(money[0]), "paymoney", fmt(money[1]),
					"deliver_fee", o.deliver_fee, "remark", o.remark, "attrs", o.attrs, "cuts", o.cuts));
		}
		return ok("", "data", obj("count", count(n, PERPAGE, page), "list", list));
	}

	/** Moves one of the seller's orders from status `from` to `to`, recording the step with the current time. */
	private Map<String, Object> advance(String orderid, String from, String to, String step, String okMsg, String failMsg) {
		Order o = order(orderid);
		if (o == null) return fail("订单不存在");
		if (!from.equals(o.status)) return fail(failMsg);
		o.status = to;
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		f.setTimeZone(ZONE);
		o.history.add(new Step(step, f.format(new Date())));
		return ok(okMsg);
	}

	private static Map<String, Object> count(int total, int perpage, int page) {
		int pageall = (total + perpage - 1) / perpage;
		return obj("total", total, "perpage", perpage, "pagenow", page, "pageall", pageall, "last", page >= pageall);
	}

	/** {total price (foods + delivery fee), paid money (total - cut)}. */
	private static BigDecimal[] money(Order o) {
		BigDecimal total = dec(o.deliver_fee);
		for (Food f : o.attrs) total = total.add(dec(f.price).multiply(dec(f.num)));
		return new BigDecimal[] { total, total.subtract(dec(o.cuts == null ? null : o.cuts.cut)) };
	}

	private static BigDecimal dec(String s) {
		return s == null || s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
	}

	private static String fmt(BigDecimal d) {
		return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	public static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02X", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A JSON object from key, value pairs; null values are left out of the reply. */
	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, Object> ok(String message, Object... kv) {
		Map<String, Object> m = obj("status", 1, "message", message);
		m.putAll(obj(kv));
		return m;
	}

	private static Map<String, Object> fail(String message) {
		return obj("status", 0, "message", message);
	}

	/** Args: port (0 = any free one), optional seed file (default stubs/seller-api-data.json). */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		String file = args.length > 1 ? args[1] : "stubs/seller-api-data.json";
		SellerApiServer api;
		try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
			api = new SellerApiServer(in);
		}
		System.out.println(api.start(port));
	}
}
