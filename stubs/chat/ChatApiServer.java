// Stand-in for the game's chat server (chat_api.php): an in-memory HTTP server on loopback with the actions send, get and get_users.
package chat;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChatApiServer {
	private static class Message {
		int id;
		String phone, sender, type, text, userName;
		boolean read;
	}

	private final ArrayList<Message> messages = new ArrayList<Message>();
	private final HttpServer server;

	/** Starts on a free loopback port. */
	public ChatApiServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/game/chat_api.php";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws java.io.IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		byte[] body;
		try {
			body = new JSONObject().put("status", "success").put("data", answer(form)).toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			body = ("{\"status\":\"error\",\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}").getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized Object answer(Map<String, String> form) throws Exception {
		String action = String.valueOf(form.get("action"));
		String phone = form.getOrDefault("user_phone", "");
		if (action.equals("send")) {
			if (phone.isEmpty() || !form.containsKey("message"))
				throw new IllegalArgumentException("user_phone and message are needed");
			Message m = new Message();
			m.id = messages.size() + 1;
			m.phone = phone;
			m.sender = form.getOrDefault("sender", "user");
			m.type = form.getOrDefault("msg_type", "text");
			m.text = form.get("message");
			m.userName = form.getOrDefault("user_name", "");
			messages.add(m);
			return m.id;
		}
		if (action.equals("get")) {
			int lastId = Integer.parseInt(form.getOrDefault("last_id", "0"));
			String reader = form.getOrDefault("reader", "user");
			JSONArray rows = new JSONArray();
			for (Message m : messages) {
				if (!m.phone.equals(phone))
					continue;
				if (m.id > lastId)
					rows.put(new JSONObject().put("id", m.id).put("send", m.sender).put("message", m.text).put("msg_type", m.type).put("is_read", m.read ? 1 : 0));
				if (!m.sender.equals(reader))
					m.read = true;
			}
			return rows;
		}
		if (action.equals("get_users")) {
			Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
			for (int i = messages.size() - 1; i >= 0; i--) {
				Message m = messages.get(i);
				JSONObject u = users.get(m.phone);
				if (u == null)
					users.put(m.phone, u = new JSONObject().put("phone", m.phone).put("user_name", "").put("unread_count", 0).put("last_message", m.text));
				if (m.sender.equals("user") && !m.read)
					u.put("unread_count", u.getInt("unread_count") + 1);
				if (m.sender.equals("user") && u.getString("user_name").isEmpty() && m.userName != null)
					u.put("user_name", m.userName);
			}
			return new JSONArray(users.values());
		}
		throw new IllegalArgumentException("unknown action: " + action);
	}
}
