// Stands in for the app maker's servers: every call the app makes, routed by path (and action= for
// /WPT-OpenAPI), each answered from the in-memory state and changing it where the call changes something.
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import static java.math.BigDecimal.ZERO;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Holds the whole server state as one JSON tree in st and answers each request through a handler
 * looked up in routes. A handler validates with need, which throws Fail; handle turns that into a
 * reply with success false and the message in m, so a handler only builds its success reply.
 * Handlers that list items return deep copies or views, while handlers that change things edit the
 * stored objects in st directly.
 */
final class Api {
	/**
	 * Base of every stored or held file's URL: store returns this plus the file name, supUpload
	 * and certificates cut it off again to keep bare names, and the supplier list replies send it
	 * without its final slash.
	 */
	static final String IMG = "http://img.shop.example/upload/";
	/**
	 * Year, month and day separated by any single non-digit; date uses find, so text around the
	 * match, such as a time, is ignored.
	 */
	private static final Pattern DATE = Pattern.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})");
	/**
	 * Shop order status codes and their display text. Only status 1 is open: openOrder accepts
	 * nothing else, deliver moves it to 2, cancel to 5, and income leaves status 5 out.
	 */
	private static final Map<String, String> ORDER_TEXT = Map.of("1", "待发货", "2", "配送中", "3", "已配送", "4", "已完成", "5", "已取消");
	/**
	 * Refund status codes and their display text; dealRefund moves a refund between these codes
	 * and refundView shows the text, falling back when a code is not listed.
	 */
	private static final Map<String, String> REFUND_TEXT = Map.of("0", "待处理", "1", "已拒绝", "3", "同意退货", "4", "退货完成", "6", "已退款");
	/**
	 * Certificate keys in an account's certs object: supUpload maps certificate type n (1 to 6) to
	 * index n - 1, and login reports the account as authenticated only when the first three are
	 * set.
	 */
	private static final String[] CERTS = {"BusinessIicenseImage", "OrganizationCodeCertificateImage", "TaxRegistrationCertificateImage",
			"OtherPassportOneImage", "OtherPassportTwoImage", "OtherPassportThreeImage"};
	/**
	 * The loaded data.json: each collection is an array of objects under a top-level key, beside
	 * defaults, version, lastIds and uploads. Route lambdas read this field when called, so a
	 * later load takes effect without rebuilding routes.
	 */
	JsonObject st;
	/**
	 * Uploaded bytes by generated file name; handle serves these ahead of files held beside
	 * data.json, and load empties it.
	 */
	final Map<String, byte[]> files = new HashMap<>();
	/**
	 * Keys are lower case and WPT-OpenAPI actions carry a wpt: prefix, so wpt:AddProduct
	 * (saveProduct) and the plain AddProduct path (supAdd) are different routes.
	 */
	private final Map<String, Function<Req, Object>> routes = new HashMap<>();
	/**
	 * Number in generated upload names; it only grows until load resets it, so names do not
	 * collide within one load.
	 */
	private int seq;

	/** A failure reply with this message. */
	static final class Fail extends RuntimeException {
		Fail(String m) {
			super(m, null, false, false);
		}
	}

	/**
	 * load runs first so st exists before any route is used; the handlers themselves only read
	 * state when a request arrives.
	 */
	Api() {
		load();
		route("wpt:Login", this::login);
		route("wpt:SignOut", this::signOut);
		route("wpt:MakeLCatQRCode", this::qrCode);
		route("wpt:Index", this::index);
		route("wpt:GetNoticeList", this::notices);
		route("wpt:SetShopInfo", this::setShopInfo);
		route("wpt:UpLoadAndUpdateShopLogo", this::shopLogo);
		route("wpt:GetOrdersBySupplierUser", this::orders);
		route("wpt:DeliverGoods", this::deliver);
		route("wpt:CancelOrder", this::cancel);
		route("wpt:DelaySendGoods", this::delay);
		route("wpt:GetRefundOrders", this::refunds);
		route("wpt:CalcaluteRefundAmount", this::refundAmount);
		route("wpt:DealtRefundOrder", this::dealRefund);
		route("wpt:GetCouponXList", this::coupons);
		route("wpt:AddCouponxpostrecord", this::addCoupon);
		route("wpt:EditCouponxpostrecord", this::editCoupon);
		route("wpt:ChangeActivedStatus", this::couponActive);
		route("wpt:GetCategoryAll", this::shopCategories);
		route("wpt:AddCategory", this::addCategory);
		route("wpt:EditCategory", this::editCategory);
		route("wpt:UpdataProductStock", this::stock);
		route("wpt:BatchCitePrd", this::citeProducts);
		route("wpt:ScoreInfo", this::scoreInfo);
		route("wpt:GetOrderAmount", this::orderAmount);
		route("wpt:Update", this::update);
		route("wpt:GetProductBaseByCode", this::productByCode);
		route("wpt:UpProductImg", this::productImages);
		route("wpt:AddProduct", this::saveProduct);
		route("GetProductList", this::products);
		route("GetProductByUserProductId", this::product);
		route("BatchProductByUserProductIds", r -> flagMany(r, "ispublic", "上架成功", "下架成功"));
		route("BatchCommendProductByUserProductIds", r -> flagMany(r, "ishot", "已推荐", "已取消推荐"));
		route("DeleteProductByUserProductId", this::deleteProduct);
		route("GetWareHouseProductList", this::library);
		route("BatchImportProduct", this::importProducts);
		route("GetCategory", r -> put(ok(""), "categories", st.get("platformCategories").deepCopy()));
		route("GetShopInfo", this::shopInfo);
		route("UpdateShopOpeningTime", this::openingTime);
		route("UpdateServerAmount", this::deliveryFee);
		route("GetCategoryInfo", this::supCategories);
		route("GetMerchantProduct", this::supProducts);
		route("ProcessMerchantProduct", this::supProcess);
		route("GetMeasurementUnitInfo", r -> put(ok(""), "MeasurementUnit", sorted("units", "EnumValue")));
		route("GetProductInfoByBarCode", this::supByBarcode);
		route("GetProductInfo", this::supProduct);
		route("AddProduct", this::supAdd);
		route("EditProduct", this::supEdit);
		route("UploadImage", this::supUpload);
		route("GetMemberIDImage", this::certificates);
		route("GetBrandList", this::brands);
		route("GetDeliveryList", this::supOrders);
		route("ProcessDeliverInfo", this::supDeliver);
		route("GetExpressInfo", this::express);
		route("GetTokenInfo", this::token);
		route("GetPayInfo", this::pay);
		route("GetBindCardList", this::cards);
		route("GetTradeDetail", this::trades);
	}

	/**
	 * Lower-casing here and in handle makes the lookup ignore case; a second route with the same
	 * key would replace the first.
	 */
	private void route(String key, Function<Req, Object> f) {
		routes.put(key.toLowerCase(), f);
	}

	/** (Re)loads data.json: {Dn} becomes today + n days, {IMG} the image base URL; defaults fill the items. */
	void load() {
		String text;
		// A missing resource gives a null stream, so readAllBytes throws and the catch reports the
		// file as unreadable.
		try (InputStream in = Api.class.getResourceAsStream("/stubserver/data.json")) {
			text = new String(in.readAllBytes(), UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException("cannot read /stubserver/data.json", e);
		}
		// Placeholders are replaced in the raw text before parsing, so they can sit inside any
		// string: {D-1} becomes yesterday's ISO date and {D0} today's. The replacement is a plain
		// date with no dollar sign or backslash, so appendReplacement needs no quoting.
		Matcher m = Pattern.compile("\\{D([+-]?\\d+)}").matcher(text.replace("{IMG}", IMG));
		StringBuilder sb = new StringBuilder();
		while (m.find())
			m.appendReplacement(sb, LocalDate.now().plusDays(Long.parseLong(m.group(1))).toString());
		m.appendTail(sb);
		st = JsonParser.parseString(sb.toString()).getAsJsonObject();
		// Defaults go in before products are completed and before order lines read product views,
		// since both rely on the filled fields; data.json must contain a defaults object or this
		// line throws.
		for (String c : st.getAsJsonObject("defaults").keySet())
			all(c).forEach(o -> defaults(c, o));
		all("products").forEach(this::completeProduct);
		// Each order line's p must name a product or load fails. The line copies the product's
		// name, main image and lowest spec price now, so later product edits do not change stored
		// orders.
		all("orders").forEach(o -> o.getAsJsonArray("products").forEach(e -> {
			JsonObject v = productView(need(find("products", "productid", s(e.getAsJsonObject(), "p")), "data.json: no product " + e));
			put(e.getAsJsonObject(), "productname", s(v, "productname"), "img", s(v, "mainimage"), "price", s(v, "minsaleprice"));
		}));
		all("supOrders").forEach(o -> o.getAsJsonArray("ProductInfo").forEach(l -> fillLine(l.getAsJsonObject())));
		// Uploads, stored files and the upload counter start empty after every load, so files
		// stored before a reload are no longer served.
		st.add("uploads", new JsonArray());
		files.clear();
		seq = 0;
	}

	/**
	 * Runs once per request and returns a JSON reply, raw bytes for a file, or null when no file
	 * or plain route matches.
	 */
	Object handle(Req r) {
		// Repeated slashes are folded first and only the last path segment picks the route: a path
		// ending in //WPT-OpenAPI with action=Login gives the key wpt:Login, looked up as
		// wpt:login.
		String path = r.path.replaceAll("/+", "/"), last = path.substring(path.lastIndexOf('/') + 1);
		// Names ending in an image or apk extension, in any case, are answered before any route:
		// an upload from this load first, else a file held beside data.json, else null.
		if (last.matches("(?i).+\\.(png|jpe?g|gif|bmp|webp|apk)"))
			return files.containsKey(last) ? files.get(last) : held(last);
		String key = last.equalsIgnoreCase("WPT-OpenAPI") ? "wpt:" + r.get("action") : last;
		Function<Req, Object> f = routes.get(key.toLowerCase());
		// An unknown WPT action, an empty one included, gets a failure reply naming path and
		// action; an unknown plain path gets null, like a missing file.
		if (f == null)
			return key.startsWith("wpt:") ? fail("接口不存在: " + path + " action=" + r.get("action")) : null;
		// Fail carries a message meant for the app; any other runtime exception, such as one from
		// a field data.json lacks, becomes a failure reply with the exception text instead of
		// escaping.
		try {
			return f.apply(r);
		} catch (Fail e) {
			return fail(e.getMessage());
		} catch (RuntimeException e) {
			return fail("服务器处理出错: " + e);
		}
	}

	// ---- helpers ----

	static JsonObject ok(String m) {
		// Every reply starts from ok or fail, which set success and the message m.
		return put(new JsonObject(), "success", true, "m", m);
	}

	static JsonObject fail(String m) {
		return put(new JsonObject(), "success", false, "m", m);
	}

	/**
	 * Takes key and value pairs: JSON elements are added as they are, numbers and booleans as JSON
	 * primitives, null as an empty string and anything else by toString. It returns o so calls can
	 * nest; a key without a following value throws ArrayIndexOutOfBoundsException.
	 */
	static JsonObject put(JsonObject o, Object... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			String k = (String) kv[i];
			Object v = kv[i + 1];
			if (v instanceof JsonElement)
				o.add(k, (JsonElement) v);
			else if (v instanceof Number)
				o.addProperty(k, (Number) v);
			else if (v instanceof Boolean)
				o.addProperty(k, (Boolean) v);
			else
				o.addProperty(k, v == null ? "" : v.toString());
		}
		return o;
	}

	/**
	 * Throws Fail with m when ok is false; every validation in the handlers goes through here.
	 */
	static void need(boolean ok, String m) {
		if (!ok)
			throw new Fail(m);
	}

	/**
	 * Returns v unchanged, or fails with m when it is null, so a lookup and its check fit in one
	 * expression.
	 */
	static <T> T need(T v, String m) {
		need(v != null, m);
		return v;
	}

	/**
	 * Never returns null: a null object, a missing key or JSON null gives an empty string,
	 * primitives give their text and objects or arrays their JSON text. So s(find(...), key) gives
	 * an empty string when nothing was found.
	 */
	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/**
	 * Trims before parsing; null, empty or non-integer text gives def, so " 7 " gives 7 while
	 * "7.5" gives def.
	 */
	static int num(String v, int def) {
		try {
			return Integer.parseInt(v.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * Null for null, empty or non-numeric text, so callers can tell a bad value from zero; dz
	 * turns that case into zero instead.
	 */
	static BigDecimal dec(String v) {
		try {
			return new BigDecimal(v.trim());
		} catch (Exception e) {
			return null;
		}
	}

	static BigDecimal dz(String v) {
		BigDecimal d = dec(v);
		return d == null ? ZERO : d;
	}

	/**
	 * Two decimals, rounding half up, never in exponent form: 2.345 becomes 2.35 and 3 becomes
	 * 3.00.
	 */
	static String money(BigDecimal d) {
		return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * Null when no date-like text is found or when the numbers form no real date, such as month
	 * 13, because LocalDate.of throws and the catch turns that into null.
	 */
	static LocalDate date(String v) {
		Matcher m = DATE.matcher(v == null ? "" : v);
		try {
			return m.find() ? LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))) : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Same layout as the stored times, which then sort correctly as text; the handlers that order
	 * by time compare these strings.
	 */
	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** True when kw is empty or one of the texts contains it (ignoring case). */
	static boolean like(String kw, String... texts) {
		for (String t : texts)
			if (t.toLowerCase().contains(kw.toLowerCase()))
				return true;
		return kw.isEmpty();
	}

	/**
	 * A missing collection gives an empty stream. The stream yields the stored objects, not
	 * copies, so changes made through them change st.
	 */
	Stream<JsonObject> all(String coll) {
		JsonArray a = st.getAsJsonArray(coll);
		return a == null ? Stream.empty() : StreamSupport.stream(a.spliterator(), false).map(JsonElement::getAsJsonObject);
	}

	/**
	 * A null or empty val always gives null, so an absent request parameter never matches an item
	 * whose key is empty too; otherwise it gives the first item whose key has exactly that text.
	 */
	JsonObject find(String coll, String key, String val) {
		return val == null || val.isEmpty() ? null : all(coll).filter(o -> val.equals(s(o, key))).findFirst().orElse(null);
	}

	/**
	 * Adds only keys the item lacks. A string default holding ${name} is filled from the item's
	 * own field of that name as it stands then, so a field set by an earlier default counts:
	 * x-${id} on an item with id 7 gives x-7. quoteReplacement keeps dollar signs and backslashes
	 * in values literal; other defaults are deep-copied so items never share one object.
	 */
	JsonObject defaults(String coll, JsonObject o) {
		JsonObject d = st.getAsJsonObject("defaults").getAsJsonObject(coll);
		if (d != null)
			d.entrySet().forEach(e -> {
				if (!o.has(e.getKey()))
					o.add(e.getKey(), e.getValue().isJsonPrimitive() && e.getValue().getAsString().contains("${")
							? new JsonPrimitive(Pattern.compile("\\$\\{(\\w+)}").matcher(e.getValue().getAsString()).replaceAll(m -> Matcher.quoteReplacement(s(o, m.group(1)))))
							: e.getValue().deepCopy());
			});
		return o;
	}

	/** Adds a new item (with the collection's defaults) and returns it. */
	JsonObject add(String coll, JsonObject o) {
		st.getAsJsonArray(coll).add(defaults(coll, o));
		return o;
	}

	/**
	 * JsonArray.remove drops the first element equal to o.
	 */
	void remove(String coll, JsonObject o) {
		st.getAsJsonArray(coll).remove(o);
	}

	/** The next id: prefix + (largest number ever used for the collection + 1), so deleted ids are not reused. */
	String nextId(String coll, String key, String prefix) {
		long max = all(coll).mapToLong(o -> {
			String d = s(o, key).replaceAll("\\D", "");
			return d.isEmpty() || d.length() > 17 ? 0 : Long.parseLong(d);
		}).max().orElse(0);
		if (!st.has("lastIds"))
			st.add("lastIds", new JsonObject());
		long next = Math.max(max, st.getAsJsonObject("lastIds").has(coll) ? st.getAsJsonObject("lastIds").get(coll).getAsLong() : 0) + 1;
		st.getAsJsonObject("lastIds").addProperty(coll, next);
		return prefix + next;
	}

	/**
	 * Deep copies ordered by the key read as an integer; non-numeric keys count as 0 and keep
	 * their stored order among themselves, since the sort is stable.
	 */
	JsonArray sorted(String coll, String key) {
		JsonArray a = new JsonArray();
		all(coll).sorted(Comparator.comparingInt(o -> num(s(o, key), 0))).forEach(o -> a.add(o.deepCopy()));
		return a;
	}

	/**
	 * The index is 1-based: 23 items at size 10 and index 3 give items 20 to 22, and index 4 or
	 * more gives an empty array. Elements are added as given, not copied.
	 */
	static JsonArray page(List<JsonObject> l, int index, int size) {
		JsonArray a = new JsonArray();
		for (int i = Math.max(0, (index - 1) * size); i < Math.min(l.size(), index * size); i++)
			a.add(l.get(i));
		return a;
	}

	/**
	 * Ceiling of n / size, at least 1: 0 items give 1 page and 21 items at size 10 give 3.
	 */
	static int pages(int n, int size) {
		return Math.max(1, (n + size - 1) / size);
	}

	/**
	 * Missing, non-numeric, zero or negative values fall back to def, so page and pages never see
	 * a size of 0.
	 */
	static int positive(Req r, String key, int def) {
		int v = num(r.get(key), def);
		return v > 0 ? v : def;
	}

	/** Puts list paging with the string totalpage the shop-side beans use. */
	static JsonObject paged(JsonObject reply, String listKey, List<JsonObject> l, Req r, String indexKey, String sizeKey, int size) {
		// The page size falls back to the caller's size, and the index is echoed back as a string.
		int idx = positive(r, indexKey, 1), n = positive(r, sizeKey, size);
		return put(reply, listKey, page(l, idx, n), "totalpage", String.valueOf(pages(l.size(), n)), "pageindex", String.valueOf(idx));
	}

	/**
	 * Finds the account whose username is the request's value under keys; an empty name and an
	 * unknown name fail with different messages.
	 */
	JsonObject acc(Req r, String... keys) {
		String n = r.get(keys);
		need(!n.isEmpty(), "缺少用户名");
		return need(find("accounts", "username", n), "用户不存在: " + n);
	}

	/**
	 * Only accounts holding a shopinfo object count as shops.
	 */
	JsonObject shop(Req r, String... keys) {
		JsonObject a = acc(r, keys);
		need(a.has("shopinfo"), "该账号没有店铺");
		return a;
	}

	/**
	 * Supplier accounts are the ones with usertype 5.
	 */
	JsonObject supplier(Req r, String... keys) {
		JsonObject a = acc(r, keys);
		need("5".equals(s(a, "usertype")), "该账号不是供应商账号");
		return a;
	}

	/** The stored file's URL; the file is the named part, or the first file when name is null. */
	String store(Req r, String name, String prefix) {
		String field = name != null ? name : r.files.keySet().stream().findFirst().orElse(null);
		byte[] data = field == null ? null : r.files.get(field);
		// A missing or empty part returns null, which callers turn into a failure with need.
		if (data == null || data.length == 0)
			return null;
		// The original name's extension is kept when it is a dot and three or four letters,
		// otherwise .png is used; the file is named prefix_seq, for example logo_3.jpg.
		String orig = r.fileNames.getOrDefault(field, ""), ext = orig.matches(".*\\.[A-Za-z]{3,4}") ? orig.substring(orig.lastIndexOf('.')) : ".png";
		String file = prefix + "_" + (++seq) + ext.toLowerCase();
		files.put(file, data);
		// Every stored file is also listed in st.uploads with its field, original name and size.
		st.getAsJsonArray("uploads").add(put(new JsonObject(), "name", file, "url", IMG + file, "field", field, "original", orig, "size", data.length));
		return IMG + file;
	}

	/**
	 * Encodes the image as PNG bytes; any encoding error becomes a Fail.
	 */
	private byte[] png(BufferedImage img) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new Fail("图片生成失败");
		}
	}

	/** A file held beside data.json (the update package the data advertises, images it names), or null. */
	private static byte[] held(String name) {
		// A name not held gives null, which handle returns like a missing file.
		try (InputStream in = Api.class.getResourceAsStream("/stubserver/" + name)) {
			return in == null ? null : in.readAllBytes();
		} catch (Exception e) {
			return null;
		}
	}

	// ---- accounts, home, messages (WPT-OpenAPI) ----

	/** Money of the account's own sales (shop), purchases (wholesale buyer) or deliveries (supplier) on the days given. */
	BigDecimal income(JsonObject a, Predicate<LocalDate> when) {
		String u = s(a, "username");
		Stream<String[]> rows;
		// The kind is chosen in order: usertype 5 first, then an account with a purchases array,
		// else shop orders where the account is supplieruser, leaving out status 5. Amounts come
		// from the views, TotalMoney and actualpay.
		if ("5".equals(s(a, "usertype")))
			rows = all("supOrders").filter(o -> u.equals(s(o, "MerchantId"))).map(o -> new String[]{s(o, "CreateTime"), s(supOrderView(o), "TotalMoney")});
		else if (a.has("purchases"))
			rows = StreamSupport.stream(a.getAsJsonArray("purchases").spliterator(), false).map(e -> new String[]{s(e.getAsJsonObject(), "time"), s(e.getAsJsonObject(), "amount")});
		else
			rows = all("orders").filter(o -> u.equals(s(o, "supplieruser")) && !"5".equals(s(o, "orderstatus")))
					.map(o -> new String[]{s(o, "createtime"), s(orderView(o), "actualpay")});
		// Rows whose time holds no date are skipped; the rest are summed exactly as decimals.
		return rows.filter(x -> date(x[0]) != null && when.test(date(x[0]))).map(x -> dz(x[1])).reduce(ZERO, BigDecimal::add);
	}

	/**
	 * totaldayamt and currenttodayincome are both today's income; totalmonamt covers every day of
	 * the current month, matched on year and month. Balance fields pass through as stored.
	 */
	JsonObject scoreinfo(JsonObject a) {
		LocalDate today = LocalDate.now();
		return put(new JsonObject(), "cashbalance", s(a, "cashbalance"), "totalincome", s(a, "totalincome"), "invitescore", s(a, "invitescore"),
				"totaldayamt", money(income(a, today::equals)), "currenttodayincome", money(income(a, today::equals)),
				"totalmonamt", money(income(a, d -> d.getYear() == today.getYear() && d.getMonth() == today.getMonth())));
	}

	/**
	 * A copy of shopinfo with the account's username and privatekey added, so the stored shopinfo
	 * holds neither.
	 */
	JsonObject shopinfo(JsonObject a) {
		return put(a.getAsJsonObject("shopinfo").deepCopy(), "username", s(a, "username"), "privatekey", s(a, "privatekey"));
	}

	/**
	 * An empty usertype in the request skips the identity check. A successful login marks the
	 * account online with identity and time. Shop and merchant blocks are added only when the
	 * account has them; a missing certs object reads as empty, so such an account is reported
	 * unauthenticated.
	 */
	Object login(Req r) {
		JsonObject a = need(find("accounts", "username", r.get("username")), "用户不存在");
		need(s(a, "password").equals(r.get("password")), "密码错误");
		String type = r.get("usertype");
		need(type.isEmpty() || type.equals(s(a, "usertype")), "登录身份不正确");
		put(a, "online", true, "identity", r.get("identity"), "logintime", now());
		JsonObject o = put(ok("登录成功"), "usertype", s(a, "usertype"), "islanmao", s(a, "islanmao"), "scoreinfo", scoreinfo(a));
		if (a.has("shopinfo"))
			o.add("shopinfo", shopinfo(a));
		if (a.has("merchantinfo")) {
			boolean certified = true;
			for (int i = 0; i < 3; i++)
				certified &= !s(a.getAsJsonObject("certs"), CERTS[i]).isEmpty();
			o.add("merchantinfo", put(a.getAsJsonObject("merchantinfo").deepCopy(), "username", s(a, "username"),
					"privatekey", s(a, "privatekey"), "isauthentication", certified ? "1" : "0"));
		}
		return o;
	}

	/**
	 * Fails for an unknown account like every acc call; nothing else about the session is checked.
	 */
	Object signOut(Req r) {
		put(acc(r, "username"), "online", false, "identity", "");
		return ok("退出成功");
	}

	/**
	 * Returns the PNG bytes themselves, not a JSON reply. The matrix is read as column x and row y
	 * on a 300 by 300 image, set modules black and the rest white.
	 */
	Object qrCode(Req r) {
		String data = r.get("data");
		need(!data.isEmpty(), "缺少二维码内容");
		try {
			BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, 300, 300);
			BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 300; x++)
				for (int y = 0; y < 300; y++)
					img.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
			return png(img);
		} catch (WriterException e) {
			throw new Fail("二维码生成失败");
		}
	}

	/**
	 * All counts cover orders where this shop is supplieruser. Yesterday's new users are mobiles
	 * whose earliest dated order was yesterday, so a mobile with orders yesterday and a week ago
	 * is not counted, its first order being the older one.
	 */
	Object index(Req r) {
		JsonObject a = shop(r, "Shopuser", "username");
		String u = s(a, "username");
		LocalDate today = LocalDate.now();
		List<JsonObject> mine = all("orders").filter(o -> u.equals(s(o, "supplieruser"))).collect(Collectors.toList());
		Map<String, LocalDate> first = new HashMap<>();
		mine.stream().filter(o -> date(s(o, "createtime")) != null).forEach(o -> first.merge(s(o, "mobile"), date(s(o, "createtime")), (x, y) -> x.isBefore(y) ? x : y));
		return put(ok(""), "shopname", s(a.getAsJsonObject("shopinfo"), "shopname"), "username", u, "cashbalance", s(a, "cashbalance"),
				"totalincome", s(a, "totalincome"), "shoplogo", s(a.getAsJsonObject("shopinfo"), "shoplogo"),
				"todayorderscount", String.valueOf(mine.stream().filter(o -> today.equals(date(s(o, "createtime")))).count()),
				"unfilledorderscount", String.valueOf(mine.stream().filter(o -> "1".equals(s(o, "orderstatus"))).count()),
				"yesterdaynewuserscount", String.valueOf(first.values().stream().filter(today.minusDays(1)::equals).count()));
	}

	/**
	 * An empty Noticetype or Keyword matches all, and notices come newest first by createtime
	 * text. Each is a copy without readby whose userread is 1 when the user's name is in that
	 * array; currentpage repeats pageindex.
	 */
	Object notices(Req r) {
		String u = r.get("Username", "username"), type = r.get("Noticetype"), kw = r.get("Keyword");
		List<JsonObject> l = all("notices").filter(n -> type.isEmpty() || type.equals(s(n, "noticetype")))
				.filter(n -> like(kw, s(n, "title"), s(n, "shotcontext"))).sorted(Comparator.comparing((JsonObject n) -> s(n, "createtime")).reversed())
				.map(n -> {
					JsonObject v = n.deepCopy();
					v.remove("readby");
					return put(v, "userread", n.getAsJsonArray("readby").contains(new JsonPrimitive(u)) ? "1" : "0");
				}).collect(Collectors.toList());
		JsonObject o = paged(ok(""), "notices", l, r, "Pageindex", "Pagesize", 20);
		return put(o, "currentpage", s(o, "pageindex"));
	}

	Object scoreInfo(Req r) {
		return put(ok(""), "scoreinfo", scoreinfo(acc(r, "Username", "username")));
	}

	Object orderAmount(Req r) {
		JsonObject si = scoreinfo(acc(r, "username", "Username"));
		return put(ok(""), "totaldayamt", s(si, "totaldayamt"), "totalmonamt", s(si, "totalmonamt"));
	}

	/**
	 * Compares dotted versions part by part as integers, missing or non-numeric parts as 0: the
	 * app's 1.2.9 against the server's 1.10 stops at 10 versus 2, so isnew is true, while 1.2
	 * against 1.2.0 is equal. An empty version skips the loop and gives isnew false.
	 */
	Object update(Req r) {
		JsonObject v = st.getAsJsonObject("version").deepCopy();
		String[] have = r.get("version").split("\\."), now = s(v, "version").split("\\.");
		int cmp = 0;
		for (int i = 0; i < Math.max(have.length, now.length) && cmp == 0 && !r.get("version").isEmpty(); i++)
			cmp = Integer.compare(i < now.length ? num(now[i], 0) : 0, i < have.length ? num(have[i], 0) : 0);
		put(v, "isnew", cmp > 0);
		return put(ok(""), "android", v);
	}

	// ---- shop ----

	Object setShopInfo(Req r) {
		JsonObject si = shop(r, "Username", "username").getAsJsonObject("shopinfo");
		String mobile = r.get("Mobile");
		need(mobile.isEmpty() || mobile.matches("1\\d{10}"), "请输入正确的手机号码");
		need(!r.has("Contact") || !r.get("Contact").isEmpty(), "联系人不能为空");
		String[][] map = {{"Shopname", "shopname"}, {"Mobile", "mobile"}, {"Contact", "contacter"}, {"Shopnote", "shopnote", ""}, {"Shortintroduce", "shortintroduce", ""}};
		for (String[] m : map)
			if (r.has(m[0]) && (!r.get(m[0]).isEmpty() || m.length > 2))
				si.addProperty(m[1], r.get(m[0]));
		return ok("保存成功");
	}

	/**
	 * Takes the part named pic, else the first file, and stores the new URL as the shop logo.
	 */
	Object shopLogo(Req r) {
		JsonObject a = shop(r, "Username", "username");
		String url = need(store(r, r.files.containsKey("pic") ? "pic" : null, "logo"), "请选择要上传的图片");
		a.getAsJsonObject("shopinfo").addProperty("shoplogo", url);
		return put(ok("上传成功"), "imgUrl", url);
	}

	/**
	 * The shopinfo copy itself is the reply, with success and m added to it.
	 */
	Object shopInfo(Req r) {
		JsonObject o = shopinfo(shop(r, "username", "shopuser"));
		o.add("success", new JsonPrimitive(true));
		o.addProperty("m", "");
		return o;
	}

	/**
	 * Both times must parse and the end must be later than the start on the same day, so hours
	 * past midnight are refused. They are saved through LocalTime.toString, so 8:30 becomes 08:30.
	 */
	Object openingTime(Req r) {
		JsonObject si = shop(r, "username", "shopuser").getAsJsonObject("shopinfo");
		LocalTime from = need(time(r.get("openingstart")), "上班时间不能为空"), to = need(time(r.get("openingend")), "下班时间不能为空");
		need(to.isAfter(from), "下班时间必须大于上班时间");
		put(si, "openingstart", from.toString(), "openingend", to.toString());
		return ok("保存成功");
	}

	/**
	 * Reads HH:mm at the start of the text, with one or two hour digits, and ignores anything
	 * after, such as seconds; hours must be below 24 and minutes below 60, else null.
	 */
	static LocalTime time(String v) {
		Matcher m = Pattern.compile("^(\\d{1,2}):(\\d{2})").matcher(v);
		return m.find() && num(m.group(1), 99) < 24 && num(m.group(2), 99) < 60 ? LocalTime.of(num(m.group(1), 0), num(m.group(2), 0)) : null;
	}

	/**
	 * All three amounts are checked before any is written, so one bad value leaves shopinfo
	 * unchanged. Each must be a decimal not below zero; it is stored as the request's text, and
	 * minsentamount goes under the key minSentamount.
	 */
	Object deliveryFee(Req r) {
		JsonObject si = shop(r, "username", "shopuser").getAsJsonObject("shopinfo");
		String[][] fields = {{"minsentamount", "minSentamount", "起送金额"}, {"serveramount", "serveramount", "配送费"}, {"maxsentamount", "maxsentamount", "免费配送金额"}};
		for (String[] f : fields) {
			BigDecimal d = dec(r.get(f[0]));
			need(d != null && d.signum() >= 0, f[2] + (r.get(f[0]).isEmpty() ? "不能为空" : "格式不正确"));
		}
		for (String[] f : fields)
			si.addProperty(f[1], r.get(f[0]));
		return ok("保存成功");
	}

	// ---- shop orders and refunds ----

	JsonObject orderView(JsonObject o) {
		BigDecimal goods = ZERO;
		int items = 0;
		JsonArray products = o.getAsJsonArray("products");
		for (JsonElement e : products) {
			int n = num(s(e.getAsJsonObject(), "numbuy"), 0);
			items += n;
			goods = goods.add(dz(s(e.getAsJsonObject(), "price")).multiply(BigDecimal.valueOf(n)));
		}
		BigDecimal total = goods.add(dz(s(o, "addservicefee")));
		String pay = money(total.subtract(dz(s(o, "youhui"))).subtract(dz(s(o, "couponpay"))).max(ZERO));
		String status = s(o, "orderstatus"), open = "1".equals(status) ? "1" : "0";
		return put(o.deepCopy(), "productsnum", String.valueOf(products.size()), "itemsnum", String.valueOf(items),
				"totalproductamount", money(goods), "totalmoney", money(total), "realorderamount", money(total), "actualpay", pay,
				"orderpayamount", pay, "realpayamount", pay, "orderstatustext", ORDER_TEXT.getOrDefault(status, "未知状态"),
				"isdisplayfahuobutton", open, "isdisplaycancelorderbutton", open, "isdisplaydelaysendgoodsbutton", open);
	}

	/**
	 * The keyword also matches the products array as JSON text, so a product name finds its
	 * orders. Newest first by createtime text, 10 per page by default.
	 */
	Object orders(Req r) {
		String u = s(shop(r, "Supplieruser", "Shopuser", "username"), "username"), status = r.get("Orderstatus"), kw = r.get("Keywords");
		List<JsonObject> l = all("orders").filter(o -> u.equals(s(o, "supplieruser")) && (status.isEmpty() || status.equals(s(o, "orderstatus"))))
				.filter(o -> like(kw, s(o, "orderno"), s(o, "linkman"), s(o, "mobile"), s(o, "address"), o.get("products").toString()))
				.sorted(Comparator.comparing((JsonObject o) -> s(o, "createtime")).reversed()).map(this::orderView).collect(Collectors.toList());
		return paged(ok(""), "orders", l, r, "Pageindex", "Pagesize", 10);
	}

	/** The order named by Orderno, in the state the action needs, owned by Shopuser when given. */
	JsonObject openOrder(Req r, String action) {
		JsonObject o = need(find("orders", "orderno", r.get("Orderno")), "订单不存在: " + r.get("Orderno"));
		String user = r.get("Shopuser");
		// An empty Shopuser skips the owner check.
		need(user.isEmpty() || user.equals(s(o, "supplieruser")), "无权操作该订单");
		need("1".equals(s(o, "orderstatus")), "该订单" + ORDER_TEXT.getOrDefault(s(o, "orderstatus"), "") + "，不能" + action);
		return o;
	}

	Object deliver(Req r) {
		put(openOrder(r, "发货"), "orderstatus", "2", "delivertime", now());
		return ok("发货成功");
	}

	Object cancel(Req r) {
		JsonObject o = openOrder(r, "取消");
		need(!r.get("remark").isEmpty(), "请填写取消订单的理由");
		put(o, "orderstatus", "5", "cancelremark", r.get("remark"), "canceltime", now());
		return ok("取消订单成功");
	}

	/**
	 * Records the send time and reason but keeps status 1, so the order stays open for delivery or
	 * cancelling.
	 */
	Object delay(Req r) {
		JsonObject o = openOrder(r, "延时发货");
		need(!r.get("Sendtime").isEmpty(), "请选择发货时间");
		need(!r.get("Remark").isEmpty(), "请填写延时发货的理由");
		put(o, "sendtime", r.get("Sendtime"), "sendtimerang", r.get("Sendtimerang"), "delayremark", r.get("Remark"));
		return ok("延迟发货成功");
	}

	/**
	 * The amount still refundable: the applied amount capped by the order's actualpay less its
	 * other refunds already in status 6, never below zero. With 30 applied, 50 paid and 25
	 * refunded before, it is 25. The refund itself is excluded by identity, so finishing it does
	 * not lower its own figure; without the order, the applied amount is returned.
	 */
	String maxRefund(JsonObject f) {
		BigDecimal apply = dz(s(f, "applyamount"));
		JsonObject o = find("orders", "orderno", s(f, "orderno"));
		if (o == null)
			return money(apply);
		BigDecimal done = all("refunds").filter(x -> x != f && s(x, "orderno").equals(s(f, "orderno")) && "6".equals(s(x, "status")))
				.map(x -> dz(s(x, "refundamount"))).reduce(ZERO, BigDecimal::add);
		return money(apply.min(dz(s(orderView(o), "actualpay")).subtract(done)).max(ZERO));
	}

	/**
	 * The local st holds the refund status and hides the field st within this method. Refuse and
	 * agree show for statuses 0, 3 and 4, processing for 0 and refund-complete for 3; buyer and
	 * products come from the order when it exists.
	 */
	JsonObject refundView(JsonObject f) {
		String st = s(f, "status");
		JsonObject v = put(f.deepCopy(), "orderstatusstr", REFUND_TEXT.getOrDefault(st, "未知状态"), "amount", s(f, "applyamount"),
				"maxrefundamount", maxRefund(f), "isDisplayrefusebutton", flag("034", st), "isDisplayagreebutton", flag("034", st),
				"isDisplayprocessingbutton", flag("0", st), "isDisplayrefundwanchengbutton", flag("3", st));
		JsonObject o = find("orders", "orderno", s(f, "orderno"));
		if (o != null)
			put(v, "linkman", s(o, "linkman"), "mobile", s(o, "mobile"), "products", o.get("products").deepCopy());
		return v;
	}

	/**
	 * The length test is needed because an empty status is contained in any allowed string; empty
	 * and multi-character statuses give 0.
	 */
	static String flag(String allowed, String status) {
		return status.length() == 1 && allowed.contains(status) ? "1" : "0";
	}

	/**
	 * Lists the shop's refunds, optionally of one status, newest first, under the reply key
	 * orders.
	 */
	Object refunds(Req r) {
		String u = s(shop(r, "Shopuser", "username"), "username"), status = r.get("Status");
		List<JsonObject> l = all("refunds").filter(f -> u.equals(s(f, "shopuser")) && (status.isEmpty() || status.equals(s(f, "status"))))
				.sorted(Comparator.comparing((JsonObject f) -> s(f, "createtime")).reversed()).map(this::refundView).collect(Collectors.toList());
		return paged(ok(""), "orders", l, r, "Pageindex", "Pagesize", 20);
	}

	/**
	 * Accepts the refund number as Refundorderno or Refundorder.
	 */
	Object refundAmount(Req r) {
		JsonObject f = need(find("refunds", "refundorderno", r.get("Refundorderno", "Refundorder")), "退款单不存在");
		return put(ok(""), "maxrefundamount", maxRefund(f));
	}

	/**
	 * Dealtstatus picks the move: 0 takes status 0 to 3; 1 refuses from 0, 3 or 4 to 1 with a
	 * required reason; 2 refunds from 0, 3 or 4 to 6 with an amount above zero and at most
	 * maxRefund; 3 takes 3 to 4. Other values fail. An empty Dealtuser skips the owner check, and
	 * each accepted move records user and time.
	 */
	Object dealRefund(Req r) {
		JsonObject f = need(find("refunds", "refundorderno", r.get("Refundorder", "Refundorderno")), "退款单不存在");
		String user = r.get("Dealtuser"), ds = r.get("Dealtstatus"), cur = s(f, "status");
		need(user.isEmpty() || user.equals(s(f, "shopuser")), "无权处理该退款单");
		String allowed = Map.of("0", "0", "1", "034", "2", "034", "3", "3").get(ds);
		need(allowed != null, "处理状态不正确");
		need(flag(allowed, cur).equals("1"), "该退款单" + REFUND_TEXT.getOrDefault(cur, "") + "，不能执行此操作");
		if (ds.equals("2")) {
			BigDecimal amount = dec(r.get("Refundamount")), max = dz(maxRefund(f));
			need(amount != null && amount.signum() > 0, "请输入正确的退款金额");
			need(amount.compareTo(max) <= 0, "退款金额不能超过" + money(max));
			put(f, "status", "6", "refundamount", money(amount));
		} else if (ds.equals("1")) {
			need(!r.get("Remark").isEmpty(), "请输入拒绝原因");
			put(f, "status", "1", "remark", r.get("Remark"));
		} else
			put(f, "status", ds.equals("0") ? "3" : "4");
		put(f, "dealtuser", user, "dealttime", now());
		return ok("处理成功");
	}

	// ---- coupons ----

	static String couponStatus(JsonObject c) {
		LocalDate today = LocalDate.now(), from = date(s(c, "startdate")), to = date(s(c, "expiredate"));
		if (!"1".equals(s(c, "actived")) || to != null && to.isBefore(today))
			return "4";
		return from != null && from.isAfter(today) ? "1" : "3";
	}

	/**
	 * The Status filter uses the computed status, which each copy also carries; newest id first,
	 * ids read as integers.
	 */
	Object coupons(Req r) {
		String u = s(shop(r, "Supplieruser", "Shopuser"), "username"), status = r.get("Status");
		List<JsonObject> l = all("coupons").filter(c -> u.equals(s(c, "supplieruser")) && (status.isEmpty() || status.equals(couponStatus(c))))
				.sorted(Comparator.comparing((JsonObject c) -> num(s(c, "couponxpostrecordid"), 0)).reversed())
				.map(c -> put(c.deepCopy(), "status", couponStatus(c))).collect(Collectors.toList());
		return paged(ok(""), "coupons", l, r, "Pageindex", "Pagesize", 10);
	}

	/**
	 * Checks run in order and the first failure is reported; nothing is written until all pass.
	 * The face value is stored under strc as the request text, and on edit the total cannot drop
	 * below hadreceived.
	 */
	void couponFields(Req r, JsonObject c) {
		need(!r.get("Title").isEmpty(), "请输入优惠券名称");
		BigDecimal amount = dec(r.get("Amount")), min = dec(r.get("Min"));
		need(amount != null && amount.signum() > 0, "请输入优惠券发放面值");
		int total = num(r.get("Numtotal"), 0);
		need(total > 0, "请输入优惠券发放总量");
		LocalDate from = need(date(r.get("Startdate")), "请选择优惠券生效时间"), to = need(date(r.get("Expiredate")), "请选择优惠券过期时间");
		need(!to.isBefore(from), "过期时间不能早于生效时间");
		need(min != null && min.signum() >= 0, "请设置优惠券满足使用的价格");
		need(total >= num(s(c, "hadreceived"), 0), "发放总量不能少于已领取数量");
		put(c, "title", r.get("Title"), "strc", r.get("Amount"), "min", r.get("Min"), "numtotal", String.valueOf(total),
				"startdate", from.toString(), "expiredate", to.toString());
	}

	/**
	 * The fields are checked before nextId, so a refused coupon uses up no id.
	 */
	Object addCoupon(Req r) {
		JsonObject c = put(new JsonObject(), "supplieruser", s(shop(r, "Supplieruser", "Shopuser"), "username"));
		couponFields(r, c);
		add("coupons", put(c, "couponxpostrecordid", nextId("coupons", "couponxpostrecordid", ""), "createtime", now()));
		return put(ok("添加优惠券成功"), "couponxpostrecordid", s(c, "couponxpostrecordid"));
	}

	/**
	 * Only a coupon whose computed status is not 4 can be edited, with the same checks as for
	 * adding.
	 */
	Object editCoupon(Req r) {
		JsonObject c = need(find("coupons", "couponxpostrecordid", r.get("Couponxpostrecordid")), "优惠券不存在");
		need(!"4".equals(couponStatus(c)), "优惠券已结束或已失效，不能编辑");
		couponFields(r, c);
		return ok("编辑优惠券成功");
	}

	/**
	 * Isactived 4 deactivates; any other value, none included, activates.
	 */
	Object couponActive(Req r) {
		JsonObject c = need(find("coupons", "couponxpostrecordid", r.get("Couponxpostrecordid")), "优惠券不存在");
		put(c, "actived", "4".equals(r.get("Isactived")) ? "0" : "1");
		return ok("4".equals(r.get("Isactived")) ? "优惠券已失效" : "优惠券已启用");
	}

	// ---- shop categories ----

	Object shopCategories(Req r) {
		String u = s(shop(r, "Shopuser", "username"), "username");
		List<JsonObject> mine = all("shopCategories").filter(c -> u.equals(s(c, "productuser")))
				.sorted(Comparator.comparingInt(c -> num(s(c, "sort"), 0))).collect(Collectors.toList());
		JsonArray out = new JsonArray();
		for (JsonObject top : mine)
			if (s(top, "parentcategoryid").isEmpty()) {
				JsonArray kids = new JsonArray();
				mine.stream().filter(c -> s(c, "parentcategoryid").equals(s(top, "categoryid"))).forEach(c -> kids.add(c.deepCopy()));
				out.add(put(top.deepCopy(), "childrencategory", kids));
			}
		return put(ok(""), "categories", out);
	}

	/** Checks and writes a shop category's fields; returns the owner. */
	void categoryFields(Req r, JsonObject c, String user) {
		// Parentcategoryid 0 means top-level. A parent must be the owner's top-level category and
		// not the category itself, and a category that has children cannot become a child; for a
		// new category the id is empty, so that check passes.
		String name = r.get("Name"), parent = r.get("Parentcategoryid").replaceAll("^0$", "");
		need(!name.isEmpty(), "分类名称不能为空");
		if (!parent.isEmpty()) {
			JsonObject p = need(find("shopCategories", "categoryid", parent), "上级分类不存在");
			need(user.equals(s(p, "productuser")) && s(p, "parentcategoryid").isEmpty() && !parent.equals(s(c, "categoryid")), "上级分类不正确");
			need(all("shopCategories").noneMatch(x -> s(x, "parentcategoryid").equals(s(c, "categoryid")) && !s(c, "categoryid").isEmpty()), "有子分类的分类不能设为子分类");
		}
		// Names must differ among the owner's categories under the same parent; Isactived 0 stores
		// 0 and anything else 1.
		need(all("shopCategories").noneMatch(x -> x != c && user.equals(s(x, "productuser")) && name.equals(s(x, "categoryname"))
				&& parent.equals(s(x, "parentcategoryid"))), "分类名称已存在");
		put(c, "categoryname", name, "parentcategoryid", parent, "sort", String.valueOf(num(r.get("Sort"), 0)),
				"isactived", "0".equals(r.get("Isactived")) ? "0" : "1", "productuser", user);
	}

	/**
	 * The fields are checked before nextId, so a refused category uses up no id.
	 */
	Object addCategory(Req r) {
		JsonObject c = new JsonObject();
		categoryFields(r, c, s(shop(r, "Productuser", "username"), "username"));
		add("shopCategories", put(c, "categoryid", nextId("shopCategories", "categoryid", "")));
		return ok("添加成功");
	}

	Object editCategory(Req r) {
		JsonObject c = need(find("shopCategories", "categoryid", r.get("Categoryid")), "分类不存在");
		// Keeps the stored owner, so an edit cannot move a category to another shop.
		categoryFields(r, c, s(c, "productuser"));
		return ok("修改成功");
	}

	// ---- shop products and the product library ----

	/** The platform category: {top-level id, name}, or null. */
	String[] platform(String id) {
		// A child id gives its parent's top-level id with the child's own name, so the library
		// filter can match a top-level category through its children.
		for (JsonObject top : all("platformCategories").collect(Collectors.toList())) {
			if (s(top, "categoryid").equals(id))
				return new String[]{id, s(top, "categoryname")};
			for (JsonElement e : top.getAsJsonArray("childrencategory"))
				if (s(e.getAsJsonObject(), "categoryid").equals(id))
					return new String[]{s(top, "categoryid"), s(e.getAsJsonObject(), "categoryname")};
		}
		return null;
	}

	/**
	 * Works on a copy: each spec without an image takes the product's, minsaleprice is the lowest
	 * spec price that parses (0.00 when none), imagelist defaults to the main image alone, and
	 * categoryname comes from the platform tree, else the shop categories, else is empty.
	 */
	JsonObject productView(JsonObject p) {
		JsonObject v = p.deepCopy();
		BigDecimal min = null;
		for (JsonElement e : v.getAsJsonArray("productspec")) {
			JsonObject sp = e.getAsJsonObject();
			if (s(sp, "mainimage").isEmpty())
				sp.addProperty("mainimage", s(p, "mainimage"));
			BigDecimal d = dec(s(sp, "saleprice"));
			// Keeps the smaller of min and d and skips prices that do not parse: 12, 9.5 and a
			// non-number give a minsaleprice of 9.50.
			min = d == null || min != null && min.compareTo(d) <= 0 ? min : d;
		}
		String[] cat = platform(s(p, "categoryid"));
		JsonArray images = new JsonArray();
		images.add(s(p, "mainimage"));
		String id = s(p, "productid");
		return put(v, "minsaleprice", money(min == null ? ZERO : min), "imagelist", p.has("imagelist") ? p.get("imagelist").deepCopy() : images, "folder", "",
				"categoryname", cat != null ? cat[1] : s(find("shopCategories", "categoryid", s(p, "categoryid")), "categoryname"),
				"url", "http://m.shop.example/Lcat/Product-" + id + "?appname=lanmao&plat=android",
				"desc_url", "http://m.shop.example/Lcat/ProductDesc-" + id + "?appname=lanmao&plat=android");
	}

	/**
	 * ispublic and ishot filter only when sent, and the keyword matches name, barcode or id; 10
	 * per page by default.
	 */
	Object products(Req r) {
		String u = s(shop(r, "username", "shopuser"), "username"), kw = r.get("searchkey");
		List<JsonObject> l = all("products").filter(p -> u.equals(s(p, "owner")))
				.filter(p -> r.get("ispublic").isEmpty() || r.get("ispublic").equals(s(p, "ispublic")))
				.filter(p -> r.get("ishot").isEmpty() || r.get("ishot").equals(s(p, "ishot")))
				.filter(p -> like(kw, s(p, "productname"), s(p, "barcode"), s(p, "productid"))).map(this::productView).collect(Collectors.toList());
		return paged(ok(""), "products", l, r, "pageindex", "pagesize", 10);
	}

	Object product(Req r) {
		// Accepts userproductid or productid and returns the view with success and m added.
		JsonObject p = need(find("products", "productid", r.get("userproductid", "productid")), "商品不存在");
		return put(productView(p), "success", true, "m", "");
	}

	/** The shop's products named in data.productids (B3, B4) or by one id. */
	List<JsonObject> ownProducts(Req r, List<String> ids) {
		// Every id must exist and, when a user is sent, belong to that user; one bad id fails the
		// request before the caller changes anything.
		String u = r.get("username", "shopuser");
		need(!ids.isEmpty(), "您未选中任何商品");
		List<JsonObject> l = new ArrayList<>();
		for (String id : ids) {
			JsonObject p = need(find("products", "productid", id), "商品不存在: " + id);
			need(u.isEmpty() || u.equals(s(p, "owner")), "无权操作该商品: " + id);
			l.add(p);
		}
		return l;
	}

	/**
	 * The request's data parameter must be a JSON object; anything else fails with a format
	 * message.
	 */
	static JsonObject data(Req r) {
		try {
			return JsonParser.parseString(r.get("data")).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new Fail("数据格式错误");
		}
	}

	/**
	 * The text of each element of the array at key; a missing key or a non-array value gives an
	 * empty list.
	 */
	static List<String> strings(JsonObject o, String key) {
		List<String> l = new ArrayList<>();
		if (o.get(key) instanceof JsonArray)
			o.getAsJsonArray(key).forEach(e -> l.add(e.isJsonPrimitive() ? e.getAsString() : e.toString()));
		return l;
	}

	/**
	 * The flag must be 0 or 1, and every product must pass ownProducts before any flag is written.
	 */
	Object flagMany(Req r, String field, String onText, String offText) {
		JsonObject d = data(r);
		String v = s(d, field);
		need(v.equals("0") || v.equals("1"), "缺少" + field);
		ownProducts(r, strings(d, "productids")).forEach(p -> p.addProperty(field, v));
		return ok(v.equals("1") ? onText : offText);
	}

	Object deleteProduct(Req r) {
		remove("products", ownProducts(r, List.of(r.get("productid"))).get(0));
		return ok("删除成功");
	}

	Object stock(Req r) {
		JsonObject p = ownProducts(r, List.of(r.get("id"))).get(0);
		// numtotalstock is a signed change, not a total: +5 adds five and -3 removes three, and
		// Integer.MIN_VALUE marks text that does not parse. With 2 in stock a change of -3 fails,
		// since stock cannot go below zero.
		int delta = num(r.get("numtotalstock").replace("+", ""), Integer.MIN_VALUE), now = num(s(p, "totalnumstock"), 0);
		need(delta != Integer.MIN_VALUE, "库存数量格式不正确");
		need(now + delta >= 0, "库存不足，当前库存" + now);
		p.addProperty("totalnumstock", String.valueOf(now + delta));
		return ok("修改库存成功");
	}

	/** Fills a shop product's missing name, spec, category and barcode from its library source, and a one-spec price list. */
	JsonObject completeProduct(JsonObject p) {
		JsonObject lib = find("library", "productid", s(p, "source"));
		// Pairs of product key and library key, so specname is taken from the library's property;
		// without a library source the copied values are empty.
		String[] from = {"productname", "productname", "specname", "property", "categoryid", "categoryid", "barcode", "barcode"};
		for (int i = 0; i < from.length && lib != null; i += 2)
			if (!p.has(from[i]))
				p.addProperty(from[i], s(lib, from[i + 1]));
		if (!p.has("productspec")) {
			// The one-spec list uses price when set, else the library's minsaleprice, with
			// marketprice defaulting to that sale price; defaults come last.
			String sale = p.has("price") ? s(p, "price") : s(lib, "minsaleprice");
			JsonArray spec = new JsonArray();
			spec.add(put(new JsonObject(), "specname", s(p, "specname"), "saleprice", sale, "marketprice", p.has("marketprice") ? s(p, "marketprice") : sale,
					"lcatprice", sale));
			p.add("productspec", spec);
		}
		return defaults("products", p);
	}

	/**
	 * Creates and stores a shop product sourced from lib under the next P id.
	 */
	JsonObject newProduct(JsonObject lib, String owner, String sale, String cost, String stock, String category) {
		return add("products", completeProduct(put(new JsonObject(), "productid", nextId("products", "productid", "P"), "owner", owner,
				"source", s(lib, "productid"), "categoryid", category, "price", sale, "totalnumstock", stock, "mincostprice", cost, "createtime", now())));
	}

	/** The library product with this barcode, as a product the add form can take over. */
	Object productByCode(Req r) {
		JsonObject lib = need(find("library", "barcode", r.get("barcode")), "商品库中没有该条码的商品");
		// The completed product is only viewed, never stored, and productid is blanked so the form
		// saves it as a new product.
		return put(productView(completeProduct(put(new JsonObject(), "source", s(lib, "productid")))), "productid", "", "success", true, "m", "");
	}

	/**
	 * Stores every non-empty file part and returns all their URLs; a request without one fails.
	 */
	Object productImages(Req r) {
		JsonArray urls = new JsonArray();
		for (String field : new ArrayList<>(r.files.keySet()))
			if (r.files.get(field).length > 0)
				urls.add(store(r, field, "pimg"));
		need(urls.size() > 0, "请选择图片");
		return put(ok("上传成功"), "imagelist", urls);
	}

	/** The add/edit form (IncreaseProductActivity): data = the product with its specs; userproductid set when editing. */
	Object saveProduct(Req r) {
		JsonObject d = data(r), owner = need(find("accounts", "username", s(d, "productuser")), "用户不存在");
		// Everything is checked before a new product is created, so a refused request stores
		// nothing. Sale prices must be above zero and are saved to two decimals, marketprice
		// defaulting to the sale price.
		need(!s(d, "productname").isEmpty(), "请输入商品名称");
		need(platform(s(d, "categoryid")) != null || find("shopCategories", "categoryid", s(d, "categoryid")) != null, "请选择商品分类");
		need(d.get("productspec") instanceof JsonArray && d.getAsJsonArray("productspec").size() > 0, "请填写规格");
		JsonArray specs = new JsonArray();
		for (JsonElement e : d.getAsJsonArray("productspec")) {
			JsonObject x = e.getAsJsonObject();
			BigDecimal sale = dec(s(x, "saleprice")), market = dec(s(x, "marketprice"));
			need(!s(x, "specname").isEmpty(), "请填写规格");
			need(sale != null && sale.signum() > 0, "请输入正确的销售价");
			specs.add(put(new JsonObject(), "specname", s(x, "specname"), "saleprice", money(sale), "marketprice", money(market == null ? sale : market),
					"lcatprice", money(sale), "mainimage", s(x, "mainimage")));
		}
		need(dec(s(d, "costprice")) != null || s(d, "costprice").isEmpty(), "请输入正确的成本价");
		need(num(s(d, "stock"), -1) >= 0, "请输入库存");
		JsonObject p = s(d, "userproductid").isEmpty() ? null : need(find("products", "productid", s(d, "userproductid")), "商品不存在");
		need(p == null || s(owner, "username").equals(s(p, "owner")), "无权修改该商品");
		if (p == null) {
			// A new product is linked to the library item with the same barcode, if there is one.
			JsonObject lib = find("library", "barcode", s(d, "barcode"));
			p = add("products", put(new JsonObject(), "productid", nextId("products", "productid", "P"), "owner", s(owner, "username"),
					"source", s(lib, "productid"), "createtime", now()));
		}
		// Replaces all these fields on add and edit alike: a blank costprice saves 0.00, ispublic
		// is 1 unless 0 is sent, and specname comes from the first spec.
		put(p, "productname", s(d, "productname"), "barcode", s(d, "barcode"), "categoryid", s(d, "categoryid"), "sdescription", s(d, "sdescription"),
				"property", s(d, "property"), "mainimage", s(d, "mainimage"), "imagelist", d.has("imagelist") ? d.get("imagelist") : new JsonArray(),
				"mincostprice", s(d, "costprice").isEmpty() ? "0.00" : money(dec(s(d, "costprice"))), "totalnumstock", String.valueOf(num(s(d, "stock"), 0)),
				"ispublic", "0".equals(s(d, "ispublic")) ? "0" : "1", "specname", s(specs.get(0).getAsJsonObject(), "specname"), "productspec", specs);
		return ok("保存成功");
	}

	Object library(Req r) {
		String u = r.get("username", "shopuser"), cat = r.get("categoryid"), kw = r.get("searchkey");
		// categoryid matches a library item's own category or its top-level one; items whose
		// category is not in the platform tree match only an empty filter. isimport is 1 when this
		// user already has a product sourced from the item.
		List<JsonObject> l = all("library").filter(p -> cat.isEmpty() || platform(s(p, "categoryid")) != null && (cat.equals(s(p, "categoryid"))
				|| cat.equals(platform(s(p, "categoryid"))[0]))).filter(p -> like(kw, s(p, "productname"), s(p, "barcode")))
				.map(p -> put(p.deepCopy(), "specname", s(p, "property"), "totalnumstock", s(p, "dftstock"),
						"categoryname", platform(s(p, "categoryid")) == null ? "" : platform(s(p, "categoryid"))[1],
						"isimport", all("products").anyMatch(x -> u.equals(s(x, "owner")) && s(p, "productid").equals(s(x, "source"))) ? "1" : "0"))
				.collect(Collectors.toList());
		// Without pageindex every item comes in one page.
		return r.has("pageindex") ? paged(ok(""), "products", l, r, "pageindex", "pagesize", 10)
				: put(ok(""), "products", page(l, 1, l.size()), "totalpage", "1");
	}

	/**
	 * Every id must exist in the library; ids the shop already imported are dropped and the
	 * request fails when none remain. New products take the library's price, default stock and
	 * category, with a cost of 0.00.
	 */
	Object importProducts(Req r) {
		String u = s(shop(r, "username", "shopuser"), "username");
		List<String> ids = strings(data(r), "productids");
		need(!ids.isEmpty(), "当前分类下没有商品");
		List<JsonObject> libs = new ArrayList<>();
		for (String id : ids)
			libs.add(need(find("library", "productid", id), "商品库中没有该商品: " + id));
		libs.removeIf(p -> all("products").anyMatch(x -> u.equals(s(x, "owner")) && s(p, "productid").equals(s(x, "source"))));
		need(!libs.isEmpty(), "所选商品已在店铺中");
		libs.forEach(p -> newProduct(p, u, s(p, "minsaleprice"), "0.00", s(p, "dftstock"), s(p, "categoryid")));
		return ok("导入成功");
	}

	/**
	 * All rows are checked before anything is written. An item the user already stocks is updated
	 * in place, cost, stock, category and every spec's sale price; the others become new products
	 * in the chosen category.
	 */
	Object citeProducts(Req r) {
		JsonObject d = data(r);
		String u = s(need(find("accounts", "username", s(d, "productuser")), "用户不存在"), "username"), cat = s(d, "catetypeid");
		need(platform(cat) != null || find("shopCategories", "categoryid", cat) != null, "请选择产品分类");
		need(d.get("prodinfo") instanceof JsonArray && d.getAsJsonArray("prodinfo").size() > 0, "商品列表为空");
		List<String[]> rows = new ArrayList<>();
		for (JsonElement e : d.getAsJsonArray("prodinfo")) {
			JsonObject x = e.getAsJsonObject();
			JsonObject lib = need(find("library", "productid", s(x, "prodid")), "商品库中没有该商品: " + s(x, "prodid"));
			BigDecimal sale = dec(s(x, "price")), cost = dec(s(x, "costprice"));
			need(sale != null && sale.signum() > 0, s(lib, "productname") + " 售价输入有误");
			need(cost != null && cost.signum() >= 0, s(lib, "productname") + " 成本价输入有误");
			need(num(s(x, "stock"), -1) >= 0, s(lib, "productname") + " 库存输入有误");
			rows.add(new String[]{s(x, "prodid"), money(sale), money(cost), String.valueOf(num(s(x, "stock"), 0))});
		}
		for (String[] x : rows) {
			JsonObject have = all("products").filter(p -> u.equals(s(p, "owner")) && x[0].equals(s(p, "source"))).findFirst().orElse(null);
			if (have == null)
				newProduct(find("library", "productid", x[0]), u, x[1], x[2], x[3], cat);
			else {
				put(have, "mincostprice", x[2], "totalnumstock", x[3], "categoryid", cat);
				have.getAsJsonArray("productspec").forEach(e -> e.getAsJsonObject().addProperty("saleprice", x[1]));
			}
		}
		return ok("添加成功");
	}

	// ---- supplier (merchant) ----

	JsonObject subCategory(String id) {
		for (JsonObject top : all("supCategories").collect(Collectors.toList()))
			for (JsonElement e : top.getAsJsonArray("SubcategoryInfo"))
				if (s(e.getAsJsonObject(), "CategoryID").equals(id))
					return e.getAsJsonObject();
		return null;
	}

	/**
	 * On sale means both published and approved; num reads numbers and strings alike, since s
	 * gives their text.
	 */
	static boolean onSale(JsonObject p) {
		return num(s(p, "IsPublic"), 0) == 1 && num(s(p, "VerifyStatus"), 0) == 1;
	}

	/**
	 * A copy with derived fields: the first image of the |-separated ImageList, ids built from
	 * ProductId, and the names of category, brand and unit, empty when not found.
	 */
	JsonObject supView(JsonObject p) {
		String id = s(p, "ProductId"), image = s(p, "ImageList").split("\\|")[0];
		JsonObject sub = subCategory(s(p, "CategoryID")), brand = find("brands", "Id", s(p, "BrandID")), unit = find("units", "EnumValue", s(p, "MeasurementUnit"));
		return put(p.deepCopy(), "MainImage", image, "SkuMainImage", image, "ProductGUID", "g" + id, "SkuGuId", "sku" + id, "SkuId", id,
				"ProductUser", s(p, "MerchantId"), "CategoryName", s(sub, "Name"), "BrandName", s(brand, "Name"), "MeasurementUnitName", s(unit, "EnumName"),
				"NumStock", s(p, "StockCount"), "PlatPrice", s(p, "SupplyPrice"), "Property", s(p, "Spec"), "ImagePath", IMG, "PictureFolderName", "upload",
				"ProductTypeName", "2".equals(s(p, "ProductType")) ? "虚拟商品" : "实物商品", "IsPublicName", onSale(p) ? "已上架" : "未上架", "IsDeleted", "0");
	}

	Object supCategories(Req r) {
		String id = r.get("categoryid");
		JsonArray a = new JsonArray();
		all("supCategories").filter(c -> id.isEmpty() || id.equals(s(c, "CategoryID"))).forEach(c -> a.add(c.deepCopy()));
		return put(ok(""), "CategoryInfo", a);
	}

	Object supProducts(Req r) {
		String u = s(supplier(r, "MerchantID"), "username"), mode = r.get("IsMerchantProduct"), status = r.get("ProductStatus");
		String code = r.get("productCode"), name = r.get("ProductName"), cat = r.get("ProductType");
		// With IsMerchantProduct 1, ProductStatus 1 lists products on sale, 0 the user's own
		// (ProductBelongto 1) not on sale, anything else all. Mode 2 lists unpublished
		// ProductBelongto 2 items. Any other mode searches: the code inside the barcode or equal
		// to the id, the name by like, and ProductType as the subcategory or its parent.
		Predicate<JsonObject> f = mode.equals("1") ? p -> status.equals("1") ? onSale(p) : status.equals("0") ? "1".equals(s(p, "ProductBelongto")) && !onSale(p) : true
				: mode.equals("2") ? p -> "2".equals(s(p, "ProductBelongto")) && num(s(p, "IsPublic"), 0) != 1
				: p -> (code.isEmpty() || s(p, "BarCode").contains(code) || code.equals(s(p, "ProductId"))) && like(name, s(p, "Name"))
				&& (cat.isEmpty() || cat.equals(s(p, "CategoryID")) || cat.equals(s(subCategory(s(p, "CategoryID")), "ParentCategoryID")));
		List<JsonObject> l = all("supProducts").filter(p -> u.equals(s(p, "MerchantId"))).filter(f)
				.sorted(Comparator.comparing((JsonObject p) -> s(p, "CreateTime")).reversed()).map(this::supView).collect(Collectors.toList());
		// PageIndex defaults to 1 and the page size to 15; TotalRecord counts all matches.
		int idx = positive(r, "PageIndex", 1);
		return put(ok(""), "ImageDirectory", IMG.substring(0, IMG.length() - 1), "TotalRecord", l.size(), "PageIndex", idx,
				"ProductInfo", page(l, idx, positive(r, "PageSize", 15)));
	}

	/**
	 * Ids come from ProductIds, else from SKuguids with supView's sku prefix stripped. All must
	 * exist and belong to the merchant before anything changes. ProcessType 1 deletes, 2 publishes
	 * only when every product is approved, 3 unpublishes, and other values fail.
	 */
	Object supProcess(Req r) {
		String u = s(supplier(r, "MerchantId"), "username"), type = r.get("ProcessType");
		List<JsonObject> l = new ArrayList<>();
		if (!r.get("ProductIds").isEmpty())
			for (String id : r.get("ProductIds").split(","))
				l.add(need(find("supProducts", "ProductId", id.trim()), "商品不存在: " + id));
		else
			for (String g : r.get("SKuguids").split(","))
				if (!g.trim().isEmpty())
					l.add(need(find("supProducts", "ProductId", g.trim().replaceFirst("^sku", "")), "商品不存在: " + g));
		need(!l.isEmpty(), "请选择商品");
		need(l.stream().allMatch(p -> u.equals(s(p, "MerchantId"))), "无权操作该商品");
		boolean on = type.equals("2");
		if (type.equals("1"))
			l.forEach(p -> remove("supProducts", p));
		else if (on) {
			need(l.stream().allMatch(p -> num(s(p, "VerifyStatus"), 0) == 1), "所选商品中含有审核失败或者正在审核的商品!");
			l.forEach(p -> p.addProperty("IsPublic", 1));
		} else if (type.equals("3"))
			l.forEach(p -> p.addProperty("IsPublic", 0));
		else
			throw new Fail("处理类型不正确");
		return ok(type.equals("1") ? "删除成功" : on ? "上架成功" : "下架成功");
	}

	Object supByBarcode(Req r) {
		String code = r.get("barCode"), u = r.get("productUser");
		need(!code.isEmpty(), "请输入商品条码");
		// Sorting on a boolean puts false first, so a match that is not this user's own
		// (ProductBelongto 1) product is taken when both exist; no match gives null info with its
		// own message.
		JsonObject p = all("supProducts").filter(x -> code.equals(s(x, "BarCode")))
				.sorted(Comparator.comparing((JsonObject x) -> u.equals(s(x, "MerchantId")) && "1".equals(s(x, "ProductBelongto")))).findFirst().orElse(null);
		return put(ok(p == null ? "新商品" : ""), "ProductAndProductSkusInfo", p == null ? JsonNull.INSTANCE : supView(p));
	}

	Object supProduct(Req r) {
		// Accepts productId or ProductId.
		return put(ok(""), "ProductAndProductSkusInfo", supView(need(find("supProducts", "ProductId", r.get("productId", "ProductId")), "商品不存在")));
	}

	/** Checks a supplier product's fields (keys as the add/edit forms send them) and writes them; then reviews it. */
	void supFields(JsonObject in, JsonObject p, JsonObject owner) {
		need(!s(in, "Name").isEmpty(), "请输入商品名称");
		need(subCategory(s(in, "CategoryId")) != null, "请选择分类");
		need(find("units", "EnumValue", s(in, "MeasurementUnit")) != null, "请选择计量单位");
		need(s(in, "BrandId").isEmpty() || find("brands", "Id", s(in, "BrandId")) != null, "品牌不存在");
		need(dec(s(in, "SupplyPrice")) != null, "供货价输入有误");
		// All checks come before any write. SalePrice may be empty only when the merchant's
		// DeliveryType is 1, and a barcode must be unique among the owner's own products other
		// than p.
		boolean saleOptional = "1".equals(s(owner.getAsJsonObject("merchantinfo"), "DeliveryType"));
		need(dec(s(in, "SalePrice")) != null || saleOptional && s(in, "SalePrice").isEmpty(), "销售价输入有误");
		need(num(s(in, "StockCount"), -1) >= 0, "库存输入有误");
		String code = s(in, "BarCode");
		need(code.isEmpty() || all("supProducts").noneMatch(x -> x != p && code.equals(s(x, "BarCode")) && s(owner, "username").equals(s(x, "MerchantId"))
				&& "1".equals(s(x, "ProductBelongto"))), "条码为" + code + "的商品已存在");
		String[] keys = {"ProductType", "Name", "Sort", "PlaceOfOrigin", "ImageList", "Volume", "Weight", "ShelfLife", "Spec", "MeasurementUnit",
				"BarCode", "Quantity", "MarketPrice", "SalePrice", "SupplyPrice", "StockCount", "MinBuyCount", "NumLimited", "SDescription"};
		// Listed keys are copied only when present; CostPrice mirrors SupplyPrice and IsPublic is
		// 1 only for 1.
		for (String k : keys)
			if (in.has(k))
				p.addProperty(k, s(in, k));
		put(p, "CategoryID", s(in, "CategoryId"), "BrandID", s(in, "BrandId"), "CostPrice", s(in, "SupplyPrice"), "ModifyTime", now(),
				"IsPublic", "1".equals(s(in, "IsPublic")) ? 1 : 0);
		// VerifyStatus is 1 when ImageList holds text besides separators, else 2 with a remark, so
		// a product without images is never on sale.
		boolean images = !s(p, "ImageList").replace("|", "").trim().isEmpty();
		put(p, "VerifyStatus", images ? 1 : 2, "VerifyRemark", images ? "" : "缺少商品图片");
	}

	Object supAdd(Req r) {
		JsonObject owner = supplier(r, "Publisher");
		JsonArray list;
		try {
			list = JsonParser.parseString(r.get("AndroidProductList")).getAsJsonArray();
		} catch (RuntimeException e) {
			throw new Fail("商品数据格式错误");
		}
		need(list.size() > 0, "商品数据为空");
		// Each element is checked and stored in turn with the request's IsPublic, so when one
		// fails the loop stops and the elements before it stay stored.
		for (JsonElement e : list) {
			JsonObject p = put(new JsonObject(), "MerchantId", s(owner, "username"), "ProductBelongto", "1", "CreateTime", now());
			supFields(put(e.getAsJsonObject().deepCopy(), "IsPublic", r.get("IsPublic")), p, owner);
			add("supProducts", put(p, "ProductId", nextId("supProducts", "ProductId", "")));
		}
		return ok("保存成功");
	}

	Object supEdit(Req r) {
		JsonObject owner = supplier(r, "Operator"), p = need(find("supProducts", "ProductId", r.get("ProductId")), "商品不存在");
		need(s(owner, "username").equals(s(p, "MerchantId")), "无权修改该商品");
		need("1".equals(s(p, "ProductBelongto")), "供货商的商品不能修改");
		JsonObject in = new JsonObject();
		// Every request parameter becomes an input field, so edits use the same keys as the add
		// list; only the merchant's own ProductBelongto 1 products get this far.
		r.p.forEach(in::addProperty);
		supFields(in, p, owner);
		return ok("保存成功");
	}

	Object supUpload(Req r) {
		// Type 2 stores one certificate image, the part File(n-1) for certificate type n or else
		// the first file, and keeps its bare name in certs.
		if (r.get("Type").equals("2")) {
			JsonObject a = supplier(r, "UserName");
			int type = num(r.get("SupplierCertificatesType"), 0);
			need(type >= 1 && type <= 6, "证件类型不正确");
			String url = need(store(r, r.files.containsKey("File" + (type - 1)) ? "File" + (type - 1) : null, "cert"), "请选择图片");
			a.getAsJsonObject("certs").addProperty(CERTS[type - 1], url.substring(IMG.length()));
			return ok("上传成功");
		}
		// Other types store every non-empty part and return the bare names joined by |, the format
		// ImageList holds.
		List<String> names = new ArrayList<>();
		for (String field : new ArrayList<>(r.files.keySet()))
			if (r.files.get(field).length > 0)
				names.add(store(r, field, "sp").substring(IMG.length()));
		need(!names.isEmpty(), "请选择图片");
		return put(ok("上传成功"), "PictureFolderName", "upload", "ImageName", String.join("|", names));
	}

	Object certificates(Req r) {
		JsonObject a = supplier(r, "UserName");
		// A copy of certs, holding bare names, with the username and image base added.
		return put(ok(""), "memberUserInfoIDIamge", put(a.getAsJsonObject("certs").deepCopy(), "username", s(a, "username"), "imagepathUrl", IMG, "Tag", "", "WorkUser__", ""));
	}

	Object brands(Req r) {
		JsonArray a = new JsonArray();
		all("brands").filter(b -> like(r.get("Keywords"), s(b, "Name"))).forEach(b -> a.add(b.deepCopy()));
		return put(ok(""), "List", a);
	}

	Object express(Req r) {
		JsonArray a = new JsonArray();
		// Matches the express code ignoring case; an empty code lists all.
		all("express").filter(e -> r.get("expresscode").isEmpty() || r.get("expresscode").equalsIgnoreCase(s(e, "EnumValue"))).forEach(e -> a.add(e.deepCopy()));
		return put(ok(""), "ExpressInfo", a);
	}

	/**
	 * Copies product details into an order line when its ProductId names a supplier product, and
	 * marks it unprinted unless it already says otherwise.
	 */
	void fillLine(JsonObject l) {
		JsonObject p = find("supProducts", "ProductId", s(l, "ProductId"));
		if (p != null)
			put(l, "ProductName", s(p, "Name"), "MainImage", s(p, "ImageList").split("\\|")[0], "SkuId", s(p, "ProductId"), "BarCode", s(p, "BarCode"),
					"CostPrice", s(p, "CostPrice"));
		if (!l.has("IsPrinted"))
			l.addProperty("IsPrinted", "0");
	}

	/**
	 * Sums Price times NumBuy as decimals over a copy, so 2.5 times 3 adds 7.50; each line is
	 * tagged with the order number.
	 */
	JsonObject supOrderView(JsonObject o) {
		JsonObject v = o.deepCopy();
		BigDecimal total = ZERO;
		for (JsonElement e : v.getAsJsonArray("ProductInfo")) {
			e.getAsJsonObject().addProperty("OrderNo", s(o, "OrderNo"));
			total = total.add(dz(s(e.getAsJsonObject(), "Price")).multiply(dz(s(e.getAsJsonObject(), "NumBuy"))));
		}
		return put(v, "TotalMoney", money(total));
	}

	/**
	 * Filters OrderStatus by DeliveryStatus, newest first, 15 per page by default.
	 */
	Object supOrders(Req r) {
		String u = s(supplier(r, "MerchantID"), "username"), status = r.get("DeliveryStatus");
		List<JsonObject> l = all("supOrders").filter(o -> u.equals(s(o, "MerchantId")) && (status.isEmpty() || status.equals(s(o, "OrderStatus"))))
				.sorted(Comparator.comparing((JsonObject o) -> s(o, "CreateTime")).reversed()).map(this::supOrderView).collect(Collectors.toList());
		int idx = positive(r, "PageIndex", 1), size = positive(r, "PageSize", 15);
		return put(ok(""), "ImageUrl", IMG.substring(0, IMG.length() - 1), "TotalRecord", l.size(), "PageIndex", idx, "PageCount", pages(l.size(), size),
				"DeliveryOrderList", page(l, idx, size));
	}

	/**
	 * processtype 1 ships an order in status 0 and needs a known express code and a delivery
	 * number; processtype 2 moves status 1 to 2. Other types fail, as does a step out of order.
	 */
	Object supDeliver(Req r) {
		String u = s(supplier(r, "merchantid"), "username"), type = r.get("processtype");
		JsonObject o = need(find("supOrders", "OrderNo", r.get("orderno")), "订单不存在: " + r.get("orderno"));
		need(u.equals(s(o, "MerchantId")), "无权操作该订单");
		int status = num(s(o, "OrderStatus"), 0);
		if (type.equals("1")) {
			need(status == 0, "该订单已发货");
			JsonObject ex = need(find("express", "EnumValue", r.get("ExpressCode")), "请选择物流公司");
			need(!r.get("deliveryno").isEmpty(), "请输入物流单号!");
			put(o, "OrderStatus", 1, "DeliveryNo", r.get("deliveryno"), "ExpressCode", s(ex, "EnumValue"), "ExpressCompany", s(ex, "EnumName"), "DeliveryTime", now());
			return ok("订单已配送!");
		}
		need(type.equals("2"), "处理类型不正确");
		need(status == 1, status == 0 ? "该订单还未发货" : "该订单已完成");
		put(o, "OrderStatus", 2, "FinishTime", now());
		return ok("订单配送完成!");
	}

	// ---- wallet / pay service ----

	Object token(Req r) {
		JsonObject a = acc(r, "UserID");
		a.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
		return put(ok(""), "Data", put(new JsonObject(), "Token", s(a, "token")));
	}

	Object cards(Req r) {
		String u = s(acc(r, "UserID"), "username");
		JsonArray a = new JsonArray();
		all("cards").filter(c -> u.equals(s(c, "UserID"))).forEach(c -> a.add(c.deepCopy()));
		return put(ok(""), "Data", put(new JsonObject(), "paycardInfo", a));
	}

	/** Prepay (Trans_Subtype 15) makes an unpaid payment; pay (16) answers paid only after markPaid. */
	Object pay(Req r) {
		// Both steps need the current token. Step 15 needs a card of this user and an amount above
		// zero, and stores an unpaid payment whose business_no BN n and trans_serial_no TS n share
		// the number n.
		JsonObject a = acc(r, "UserID");
		need(!r.get("Token").isEmpty() && r.get("Token").equals(s(a, "token")), "Token无效,请重新进入");
		if (r.get("Trans_Subtype").equals("15")) {
			JsonObject card = need(find("cards", "Bid_ID", r.get("bind_id")), "银行卡不存在");
			need(s(a, "username").equals(s(card, "UserID")), "银行卡不属于该用户");
			BigDecimal amount = dec(r.get("TransMoney"));
			need(amount != null && amount.signum() > 0, "充值金额不正确");
			JsonObject p = add("payments", put(new JsonObject(), "business_no", nextId("payments", "business_no", "BN"), "UserID", s(a, "username"),
					"bind_id", r.get("bind_id"), "TransMoney", money(amount), "status", "unpaid", "createtime", now()));
			p.addProperty("trans_serial_no", "TS" + s(p, "business_no").substring(2));
			return put(ok("验证码已发送"), "Data", put(new JsonObject(), "business_no", s(p, "business_no"), "trans_serial_no", s(p, "trans_serial_no"), "succ_amt", "0.00"));
		}
		// Step 16 needs the same user and any non-empty sms_code, stores the code, and fails while
		// the payment is still unpaid.
		need(r.get("Trans_Subtype").equals("16"), "交易类型不正确");
		JsonObject p = need(find("payments", "business_no", r.get("business_no")), "交易不存在");
		need(s(a, "username").equals(s(p, "UserID")), "交易不存在");
		need(!r.get("sms_code").isEmpty(), "请输入验证码");
		p.addProperty("sms_code", r.get("sms_code"));
		need(!"unpaid".equals(s(p, "status")), "支付未完成，银行尚未确认付款");
		return ok("充值成功，到账" + s(p, "TransMoney") + "元");
	}

	/**
	 * Credits an unpaid payment once: an unknown or already paid number gives false and changes
	 * nothing. The amount is added to cashbalance and a trade is recorded with the signed amount,
	 * the new balance and the card's bank name.
	 */
	boolean markPaid(String businessNo) {
		JsonObject p = find("payments", "business_no", businessNo);
		if (p == null || !"unpaid".equals(s(p, "status")))
			return false;
		JsonObject a = find("accounts", "username", s(p, "UserID")), card = find("cards", "Bid_ID", s(p, "bind_id"));
		String balance = money(dz(s(a, "cashbalance")).add(dz(s(p, "TransMoney")))), time = now();
		put(a, "cashbalance", balance);
		put(p, "status", "paid", "paidtime", time);
		add("trades", put(new JsonObject(), "UserName", s(a, "username"), "TransType", "1", "AccountType", 2, "TradeType", 1, "TradeTypeDec", "充值",
				"TransOrder", businessNo, "TransFlowNo", s(p, "trans_serial_no"), "TransMoney", "+" + s(p, "TransMoney"), "Balance", balance,
				"TransDate", time, "FinishDate", time, "PayType", card == null ? "银行卡" : s(card, "BankName")));
		return true;
	}

	/**
	 * DateS and DateE bound TransDate inclusively and are ignored when they do not parse; trades
	 * without a parseable date are left out. Newest first, 15 per page by default.
	 */
	Object trades(Req r) {
		String u = s(acc(r, "UserName", "UserID"), "username"), type = r.get("TransType"), sub = r.get("Trans_Subtype");
		LocalDate from = date(r.get("DateS")), to = date(r.get("DateE"));
		List<JsonObject> l = all("trades").filter(t -> u.equals(s(t, "UserName")) && (type.isEmpty() || type.equals(s(t, "TransType")))
				&& (sub.isEmpty() || sub.equals(s(t, "Trans_Subtype")))).filter(t -> {
					LocalDate d = date(s(t, "TransDate"));
					return d != null && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
				}).sorted(Comparator.comparing((JsonObject t) -> s(t, "TransDate")).reversed()).map(JsonObject::deepCopy).collect(Collectors.toList());
		int size = positive(r, "PageSize", 15);
		return put(ok(""), "Data", put(new JsonObject(), "TotalPage", pages(l.size(), size), "transInfo", page(l, positive(r, "PageIndex", 1), size)));
	}
}
