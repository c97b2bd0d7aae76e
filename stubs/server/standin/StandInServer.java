/*
 * Answers every service host on one loopback socket and picks the service from the Host header and
 * the path. handle is synchronized, so requests run one at a time.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the servers the app talks to, which can't be had here: the TOP REST API (items,
 * favourites), TOP's sign-in container, the item image host, and the push server. It listens on
 * port 80 of the loopback interface; stubs/hosts points the app's host names at it. Items come
 * from stubs/catalogue.tsv; favourites, sessions, push registrations and notices live in memory.
 */
public class StandInServer {

	/** Must match the salt HttpPostData appends before hashing the action. */
	private static final String PUSH_SALT = "PUSH_SALT_PLACEHOLDER";
	private static final int DEFAULT_PAGE_SIZE = 40;

	private final HttpServer http;
	private final List<Map<String, String>> catalogue = new ArrayList<>();
	private final Map<String, String> sessions = new HashMap<>();
	private final Map<String, Set<String>> favourites = new HashMap<>();
	private final Map<String, Set<String>> devices = new HashMap<>();
	private final Map<String, JSONObject> notices = new HashMap<>();

	private StandInServer(Path catalogueFile) throws IOException {
		List<String> lines = Files.readAllLines(catalogueFile, StandardCharsets.UTF_8);
		String[] columns = lines.get(0).split("\t");
		for (String line : lines.subList(1, lines.size())) {
			String[] values = line.split("\t");
			Map<String, String> item = new LinkedHashMap<>();
			for (int i = 0; i < columns.length; i++) {
				item.put(columns[i], values[i]);
			}
			catalogue.add(item);
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		http.createContext("/", this::handle);
	}

	/** Starts the stand-in with the catalogue in stubs/. */
	public static StandInServer start() throws IOException {
		StandInServer server = new StandInServer(Path.of("stubs", "catalogue.tsv"));
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	/** Queues a notice for every device of a plugin: what AndroidNotice_getNotice hands out. */
	public synchronized void queueNotice(String pluginId, JSONObject notice) {
		notices.put(pluginId, notice);
	}

	/** The item ids a user has kept as favourites. */
	public synchronized Set<String> favouritesOf(String nick) {
		return new LinkedHashSet<>(favourites.getOrDefault(nick, Set.of()));
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			if ("POST".equals(exchange.getRequestMethod())) {
				params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			}
			String path = exchange.getRequestURI().getPath();
			if (host.startsWith("img.")) {
				// Every image path gets a generated 16 by 16 PNG of one colour, taken from the
				// path's hash, in place of the item's own picture.
				send(exchange, 200, "application/octet-stream", png(path.hashCode()));
			} else if (host.startsWith("container.") && path.equals("/container")) {
				signIn(exchange, params);
			} else if (host.startsWith("push.")) {
				send(exchange, 200, "text/html; charset=utf-8", push(params).toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/router/rest")) {
				send(exchange, 200, "application/json; charset=utf-8", rest(params).toString().getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject rest(Map<String, String> params) throws Exception {
		String method = params.getOrDefault("method", "");
		switch (method) {
		case "taobao.taobaoke.items.get":
			return itemsGet(params);
		case "taobao.items.list.get":
			JSONArray items = new JSONArray();
			for (Map<String, String> item : byIds(params.get("num_iids"))) {
				items.put(item(item).put("score", "5"));
			}
			return wrap("items_list_get_response", "items", "item", items);
		case "taobao.taobaoke.items.detail.get":
			JSONArray details = new JSONArray();
			for (Map<String, String> item : byIds(params.get("num_iids"))) {
				details.put(new JSONObject().put("click_url", clickUrl(item))
						.put("item", new JSONObject().put("num_iid", item.get("num_iid"))
								.put("detail_url", "http://item.example/detail/" + item.get("num_iid"))));
			}
			return wrap("taobaoke_items_detail_get_response", "taobaoke_item_details", "taobaoke_item_detail", details);
		case "taobao.favorite.add":
			return favouriteAdd(params);
		case "taobao.favorite.search":
			return favouriteSearch(params);
		default:
			return error(22, "Invalid method", null);
		}
	}

	private JSONObject itemsGet(Map<String, String> params) throws Exception {
		List<Map<String, String>> found = new ArrayList<>();
		String[] terms = params.getOrDefault("keyword", "").trim().split("[\\s,，]+");
		for (Map<String, String> item : catalogue) {
			boolean matches = !params.containsKey("cid") || item.get("cid").equals(params.get("cid"));
			for (String term : terms) {
				matches &= item.get("title").contains(term);
			}
			if (matches) {
				found.add(item);
			}
		}
		// Only commissionNum_desc is sorted on. Any other sort value, or none, keeps catalogue
		// order, whereas the real items API also sorts by other keys.
		if ("commissionNum_desc".equals(params.get("sort"))) {
			found.sort(Comparator.comparingInt((Map<String, String> item) ->
					Integer.parseInt(item.get("commission_num"))).reversed());
		}
		int size = Integer.parseInt(params.getOrDefault("page_size", "" + DEFAULT_PAGE_SIZE));
		int from = (Integer.parseInt(params.getOrDefault("page_no", "1")) - 1) * size;
		JSONObject response = new JSONObject().put("total_results", found.size());
		if (from < found.size()) {
			JSONArray items = new JSONArray();
			for (Map<String, String> item : found.subList(from, Math.min(found.size(), from + size))) {
				items.put(item(item).put("commission_num", item.get("commission_num")).put("click_url", clickUrl(item)));
			}
			response.put("taobaoke_items", new JSONObject().put("taobaoke_item", items));
		}
		return new JSONObject().put("taobaoke_items_get_response", response);
	}

	private JSONObject favouriteAdd(Map<String, String> params) throws Exception {
		String nick = sessions.get(params.get("session"));
		if (nick == null) {
			return error(27, "Invalid session", "invalid-sessionkey");
		}
		if (byIds(params.get("item_numid")).isEmpty()) {
			return error(15, "Remote service error", "isv.item-not-exist");
		}
		if (!favourites.computeIfAbsent(nick, n -> new LinkedHashSet<>()).add(params.get("item_numid"))) {
			return error(15, "Remote service error", "目标已经被用户收藏");
		}
		return new JSONObject().put("favorite_add_response", new JSONObject().put("result", "success"));
	}

	private JSONObject favouriteSearch(Map<String, String> params) throws Exception {
		String nick = sessions.get(params.get("session"));
		if (nick == null || !nick.equals(params.get("user_nick"))) {
			return error(27, "Invalid session", "invalid-sessionkey");
		}
		JSONArray collected = new JSONArray();
		for (Map<String, String> item : byIds(String.join(",", favouritesOf(nick)))) {
			collected.put(new JSONObject().put("item_numid", item.get("num_iid"))
					.put("item_owner_nick", item.get("nick")).put("title", item.get("title")));
		}
		return wrap("favorite_search_response", "collect_items", "collect_item", collected)
				.put("total_results", collected.length());
	}

	/**
	 * The sign-in container: in place of its sign-in form the caller names the nick to sign in
	 * as; it answers with the redirect to the app's callback, carrying a new session.
	 */
	private void signIn(HttpExchange exchange, Map<String, String> params) throws Exception {
		String nick = params.get("nick");
		if (nick == null || params.get("appkey") == null) {
			send(exchange, 400, "text/plain; charset=utf-8", "appkey and nick are needed".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String session = UUID.randomUUID().toString().replace("-", "");
		sessions.put(session, nick);
		String parameters = "visitor_nick=" + URLEncoder.encode(nick, "UTF-8") + "&visitor_id="
				+ Math.abs(nick.hashCode());
		String encoded = Base64.getEncoder().encodeToString(parameters.getBytes(StandardCharsets.UTF_8));
		String location = "http://container.api.taobao.com/callback?top_appkey=" + params.get("appkey")
				+ "&top_parameters=" + URLEncoder.encode(encoded, "UTF-8") + "&top_session=" + session
				+ "&top_sign=" + md5(params.get("appkey") + encoded + session);
		exchange.getResponseHeaders().set("Location", location);
		send(exchange, 302, "text/plain; charset=utf-8", new byte[0]);
	}

	private JSONObject push(Map<String, String> params) throws Exception {
		String action = params.getOrDefault("action", "");
		if (!md5(action + PUSH_SALT).equals(params.get("secretKey"))) {
			return new JSONObject().put("status", 0);
		}
		JSONObject data = new JSONObject(new String(Base64.getDecoder().decode(params.get("data")), StandardCharsets.UTF_8));
		String plugin = data.getString("pluginId");
		String device = data.getString("mobileid");
		if ("AndroidNotice_addPush".equals(action)) {
			devices.computeIfAbsent(plugin, p -> new LinkedHashSet<>()).add(device);
			return new JSONObject().put("status", 1);
		}
		if ("AndroidNotice_getNotice".equals(action) && devices.getOrDefault(plugin, Set.of()).contains(device)
				&& notices.containsKey(plugin)) {
			return new JSONObject().put("status", 1).put("content", notices.get(plugin).toString());
		}
		return new JSONObject().put("status", 0);
	}

	private List<Map<String, String>> byIds(String ids) {
		List<Map<String, String>> found = new ArrayList<>();
		for (String id : (ids == null ? "" : ids).split(",")) {
			for (Map<String, String> item : catalogue) {
				if (item.get("num_iid").equals(id.trim())) {
					found.add(item);
				}
			}
		}
		return found;
	}

	private static JSONObject item(Map<String, String> item) throws Exception {
		return new JSONObject().put("num_iid", item.get("num_iid")).put("title", item.get("title"))
				.put("nick", item.get("nick")).put("price", item.get("price"))
				.put("pic_url", "http://img.example/" + item.get("num_iid") + ".png");
	}

	private static String clickUrl(Map<String, String> item) {
		return "http://item.example/item.htm?id=" + item.get("num_iid");
	}

	private static JSONObject wrap(String response, String list, String element, JSONArray values) throws Exception {
		return new JSONObject().put(response, new JSONObject().put(list, new JSONObject().put(element, values)));
	}

	private static JSONObject error(int code, String msg, String subMsg) throws Exception {
		JSONObject error = new JSONObject().put("code", code).put("msg", msg);
		if (subMsg != null) {
			error.put("sub_msg", subMsg);
		}
		return new JSONObject().put("error_response", error);
	}

	private static Map<String, String> parse(String query) throws Exception {
		Map<String, String> params = new LinkedHashMap<>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				params.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/** A small PNG of one solid colour, the colour taken from the seed. */
	private static byte[] png(int seed) throws IOException {
		int size = 16;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0);
			for (int x = 0; x < size; x++) {
				raw.write(seed >> 16);
				raw.write(seed >> 8);
				raw.write(seed);
			}
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		try (DeflaterOutputStream deflate = new DeflaterOutputStream(idat)) {
			raw.writeTo(deflate);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", idat.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		png.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		png.write(type.getBytes(StandardCharsets.US_ASCII));
		png.write(data);
		png.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
