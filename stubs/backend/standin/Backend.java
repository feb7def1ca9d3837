/*
 * Stand-in for the app's backend server, which can't be had: a small working replacement on
 * 127.0.0.1 (Java's built-in com.sun.net.httpserver) for what the app's own code fetches and
 * parses: the app config and the title and bottom bars of pages (node=index), both from app.json
 * beside this file, the member calls on in-memory users and sessions, and the placeholder images
 * in img/. The pages that the app's WebViews show are the real server's business and are not
 * rebuilt here. "{base}" in app.json stands for this server's own address.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class Backend implements HttpHandler {
	private static final File DIR = new File("stubs/backend/standin");
	private static Backend running;
	private final String base;
	private final JSONObject data;
	/** username: {password, question_id, answer, id} */
	private final Map<String, String[]> users = new ConcurrentHashMap<>();
	/** session_id: username */
	private final Map<String, String> sessions = new ConcurrentHashMap<>();
	/** users who answered their security question and may reset their password once */
	private final Set<String> answered = ConcurrentHashMap.newKeySet();
	private final AtomicInteger ids = new AtomicInteger();

	private Backend(String base) throws IOException, JSONException {
		this.base = base;
		String text = new String(Files.readAllBytes(new File(DIR, "app.json").toPath()), StandardCharsets.UTF_8);
		data = new JSONObject(text.replace("{base}", base));
	}

	/** Starts the stand-in once, on the port given (0: a free one); returns its address, ending in "/". */
	public static synchronized String start(int port) throws IOException, JSONException {
		if (running == null) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			running = new Backend("http://127.0.0.1:" + server.getAddress().getPort() + "/");
			server.createContext("/", running);
			server.start();
		}
		return running.base;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> q = form(query);
		Object reply = null;
		String type = "application/json; charset=utf-8";
		try {
			if (path.startsWith("/img/") && new File(DIR, path).isFile()) {
				reply = Files.readAllBytes(new File(DIR, path).toPath());
				type = "image/png";
			} else if (q.containsKey("node")) {
				reply = data.getJSONObject("nodes").optJSONObject(page(query));
			} else if ("app".equals(q.get("m")) && data.getJSONObject("config").optString("id").equals(q.get("appid"))) {
				reply = data.getJSONObject("config");
			} else if ("member".equals(q.get("m"))) {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				reply = member(String.valueOf(q.get("a")), form(body));
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] bytes = reply instanceof byte[] ? (byte[]) reply
				: String.valueOf(reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private JSONObject member(String action, Map<String, String> p) throws JSONException {
		String name = p.get("username");
		String[] user = name == null ? null : users.get(name);
		switch (action) {
		case "register":
			if (empty(name) || empty(p.get("password")) || empty(p.get("answer"))) {
				return reply(0, "请填写完整信息");
			}
			String[] created = { p.get("password"), p.get("question_id"), p.get("answer"), "" + ids.incrementAndGet() };
			return users.putIfAbsent(name, created) == null ? reply(1, "注册成功") : reply(0, "该用户名已被注册");
		case "login":
			if (user == null) {
				return reply(0, "用户不存在");
			}
			if (!user[0].equals(p.get("password"))) {
				return reply(0, "密码错误");
			}
			String session = UUID.randomUUID().toString();
			sessions.put(session, name);
			return reply(1, new JSONObject().put("session_id", session).put("id", user[3]));
		case "logout":
			return sessions.remove(String.valueOf(p.get("session_id"))) != null ? reply(1, "退出成功") : reply(0, "未登录");
		case "modpassword":
			if (user == null || !user[0].equals(p.get("password"))) {
				return reply(0, user == null ? "用户不存在" : "原密码错误");
			}
			user[0] = p.get("npassword");
			return reply(1, "修改成功");
		case "isusername":
			if (user == null) {
				return reply(0, "用户不存在");
			}
			return reply(1, new JSONObject().put("username", name).put("question_id", Integer.parseInt(user[1])));
		case "ispwdquestion":
			if (user == null || !user[1].equals(p.get("question_id")) || !user[2].equals(p.get("answer"))) {
				return reply(0, "密保答案错误");
			}
			answered.add(name);
			return reply(1, "验证成功");
		case "resetpassword":
			if (user == null || empty(p.get("password")) || !answered.remove(name)) {
				return reply(0, "请先回答密保问题");
			}
			user[0] = p.get("password");
			return reply(1, "修改成功");
		default:
			return null;
		}
	}

	private static JSONObject reply(int flag, Object msg) throws JSONException {
		return new JSONObject().put("flag", flag).put("msg", msg);
	}

	private static boolean empty(String value) {
		return value == null || value.length() == 0;
	}

	/** The page a node=index request asks about: its query without node and session_id. */
	private static String page(String query) {
		StringBuilder key = new StringBuilder();
		for (String pair : query.split("&")) {
			if (!pair.startsWith("node=") && !pair.startsWith("session_id=")) {
				key.append(key.length() == 0 ? "" : "&").append(pair);
			}
		}
		return key.toString();
	}

	private static Map<String, String> form(String text) {
		Map<String, String> map = new HashMap<>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}
}
