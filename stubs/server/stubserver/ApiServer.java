/*
 * Stand-in for the app's remote HTTP/JSON API: a test/start helper, not the real service.
 * It answers for every host (tests route requests here with http.proxyHost/http.proxyPort)
 * and computes all answers from a JSON data file (stubs/server/data.json).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
	private final JSONObject data;
	private final HttpServer server;
	private final Map<Integer, List<String>> giftCodes = new HashMap<>(); // gift id -> codes left
	private final Map<Integer, Map<Integer, String>> claimed = new HashMap<>(); // uid -> gift id -> code

	private ApiServer(JSONObject data) throws IOException, JSONException {
		this.data = data;
		JSONArray gifts = data.getJSONArray("gifts");
		for (int i = 0; i < gifts.length(); i++) {
			JSONArray codes = gifts.getJSONObject(i).getJSONArray("codes");
			List<String> list = new ArrayList<>();
			for (int j = 0; j < codes.length(); j++) list.add(codes.getString(j));
			giftCodes.put(gifts.getJSONObject(i).getInt("id"), list);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-api");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this::handle);
	}

	public static ApiServer start(File dataFile) throws IOException {
		String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
		try {
			ApiServer s = new ApiServer(new JSONObject(text));
			s.server.start();
			return s;
		} catch (JSONException e) {
			throw new IOException("bad data file " + dataFile, e);
		}
	}

	public int port() { return server.getAddress().getPort(); }

	public void stop() { server.stop(0); }

	/** Routes all plain-HTTP traffic of this JVM through this server. */
	public void setAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	public static void main(String[] args) throws Exception {
		ApiServer s = start(new File(args.length > 0 ? args[0] : "stubs/server/data.json"));
		System.out.println(s.port());
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().toLowerCase(), body;
		if (path.endsWith(".png") || path.endsWith(".jpg")) {
			send(ex, 200, "image/png", png());
			return;
		}
		int status = 200;
		try {
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			JSONObject answer = route(q.getOrDefault("m", "") + "/" + q.getOrDefault("a", ""), q);
			if (answer == null) status = 404;
			body = answer == null ? "{\"msg\":\"not found\"}" : answer.toString();
		} catch (RuntimeException | JSONException e) {
			status = 500;
			body = "{\"msg\":\"error\"}";
		}
		send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private JSONObject route(String route, Map<String, String> q) throws JSONException {
		JSONArray articles = data.getJSONArray("articles");
		switch (route) {
		case "Article/lists": {
			int typeid = num(q.get("typeid"), -1), page = num(q.get("page"), 1), size = num(q.get("pageSize"), 20);
			String keyword = q.getOrDefault("keyword", ""), flag = q.getOrDefault("flag", "");
			JSONArray list = new JSONArray();
			int skip = (page - 1) * size, matched = 0;
			for (int i = 0; i < articles.length(); i++) {
				JSONObject a = articles.getJSONObject(i);
				if (a.getInt("typeid") != typeid || !a.getString("title").contains(keyword)) continue;
				if (!flag.isEmpty() && !sharesFlag(flag, a.optString("flag", ""))) continue;
				if (matched++ < skip || list.length() >= size) continue;
				JSONObject item = new JSONObject();
				for (String k : new String[] {"aid", "typeid", "title", "shorttitle", "litpic", "flag"}) item.put(k, a.has(k) ? a.get(k) : "");
				list.put(item);
			}
			return new JSONObject().put("next", matched > skip + size).put("data", list);
		}
		case "Article/show":
			for (int i = 0; i < articles.length(); i++) {
				JSONObject a = articles.getJSONObject(i);
				if (a.getInt("aid") == num(q.get("aid"), -1))
					return new JSONObject().put("aid", a.getInt("aid")).put("title", a.getString("title"))
							.put("litpic", a.getString("litpic")).put("body", a.getString("body"));
			}
			return null;
		case "Update/check":
			return data.getJSONObject("update");
		case "User/login": {
			JSONArray users = data.getJSONArray("users");
			for (int i = 0; i < users.length(); i++) {
				JSONObject u = users.getJSONObject(i);
				if (u.getString("username").equals(q.get("username")) && u.getString("password").equals(q.get("password")))
					return new JSONObject().put("status", 1).put("uid", u.getInt("uid")).put("userName", u.getString("username"));
			}
			return new JSONObject().put("status", 0).put("msg", "用户名或密码错误");
		}
		case "Gift/lists":
		case "Gift/my":
			return gifts(route.endsWith("my") ? num(q.get("uid"), -1) : null);
		case "Gift/get":
			return claim(num(q.get("id"), -1), num(q.get("uid"), -1));
		default:
			return null;
		}
	}

	/** All gifts with their remaining count, or (uid != null) the gifts this uid has claimed with its code. */
	private synchronized JSONObject gifts(Integer uid) throws JSONException {
		JSONArray gifts = data.getJSONArray("gifts"), list = new JSONArray();
		Map<Integer, String> mine = uid == null ? null : claimed.getOrDefault(uid, new HashMap<Integer, String>());
		for (int i = 0; i < gifts.length(); i++) {
			int id = gifts.getJSONObject(i).getInt("id");
			JSONObject item = new JSONObject().put("id", id).put("title", gifts.getJSONObject(i).getString("title"));
			if (mine == null) list.put(item.put("remain", giftCodes.get(id).size()));
			else if (mine.containsKey(id)) list.put(item.put("code", mine.get(id)));
		}
		return new JSONObject().put("data", list);
	}

	private synchronized JSONObject claim(int id, int uid) throws JSONException {
		List<String> codes = giftCodes.get(id);
		if (codes == null) return new JSONObject().put("status", 0).put("msg", "礼包不存在");
		Map<Integer, String> mine = claimed.computeIfAbsent(uid, k -> new HashMap<>());
		if (!mine.containsKey(id)) {
			if (codes.isEmpty()) return new JSONObject().put("status", 0).put("msg", "礼包已领完");
			mine.put(id, codes.remove(0));
		}
		return new JSONObject().put("status", 1).put("code", mine.get(id));
	}

	private static boolean sharesFlag(String wanted, String own) {
		for (String f : wanted.split(","))
			if (!f.trim().isEmpty() && ("," + own.replace(" ", "") + ",").contains("," + f.trim() + ",")) return true;
		return false;
	}

	private static int num(String s, int def) {
		try { return s == null || s.isEmpty() ? def : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return def; }
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8"));
		}
		return q;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) { out.write(body); }
	}

	/** An 8x8 single-colour RGB PNG, built by hand (IHDR, IDAT, IEND). */
	private static byte[] png() throws IOException {
		byte[] raw = new byte[8 * 25], idat = new byte[512];
		for (int i = 0; i < raw.length; i++) raw[i] = (byte) (i % 25 == 0 ? 0 : new int[] {0x33, 0x99, 0xcc}[(i % 25 - 1) % 3]);
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		idat = Arrays.copyOf(idat, deflater.deflate(idat));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[] {0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", idat);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		d.writeInt(body.length);
		d.write(t);
		d.write(body);
		d.writeInt((int) crc.getValue());
	}
}
