/** Stand-in for the app's content server under /jiakao, serving JSON-lines files from a data folder. */
package jiakaostub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class JiakaoServer implements HttpHandler {
	private static final String JSON = "application/json; charset=UTF-8";

	private final File dataDir;
	/** Device id to jid, and jid to the advisor record assigned at registration. */
	private final Map<String, String> jids = new HashMap<String, String>();
	private final Map<String, String> guwen = new HashMap<String, String>();

	private JiakaoServer(File dataDir) {
		this.dataDir = dataDir;
	}

	/** Usage: java stubs/server/JiakaoServer.java PORT [DATA_DIR] */
	public static void main(String[] args) throws IOException {
		File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
		HttpServer server = start(Integer.parseInt(args[0]), dataDir);
		System.out.println("JiakaoServer on http://127.0.0.1:" + server.getAddress().getPort() + "/jiakao, data " + dataDir);
	}

	/** Binds 127.0.0.1 on the port (0 = any free port), starts the server and returns it. */
	public static HttpServer start(int port, File dataDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/jiakao", new JiakaoServer(dataDir));
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (!"GET".equals(ex.getRequestMethod())) {
				send(ex, 405, null, null);
			} else if (path.equals("/jiakao") || path.equals("/jiakao/")) {
				sendFile(ex, new File(dataDir, "index.html"), "text/html; charset=UTF-8");
			} else if (path.equals("/jiakao/unlogin/baikelist")) {
				sendPage(ex, "baike", q.get("bkid"), q);
			} else if (path.equals("/jiakao/unlogin/pindaoclist")) {
				sendPage(ex, "content", q.get("pdid"), q);
			} else if (path.startsWith("/jiakao/upload/baike/")) {
				sendFile(ex, inFolder("upload/baike", path.substring("/jiakao/upload/baike/".length())), "image/png");
			} else if (path.equals("/jiakao/unlogin/download")) {
				sendFile(ex, inFolder("download", q.get("file")), "application/octet-stream");
			} else if (path.equals("/jiakao/unlogin/jhApp") && q.get("idinfo") != null) {
				send(ex, 200, JSON, "{\"data\":\"" + register(q.get("idinfo")) + "\"}");
			} else if (path.equals("/jiakao/unlogin/getGuwen")) {
				send(ex, 200, JSON, advisor(q.get("jid")));
			} else {
				send(ex, 404, null, null);
			}
		} finally {
			ex.close();
		}
	}

	/** Same device id, same jid; a new one gets the next number k and advisor line (k - 1) mod count. */
	private synchronized String register(String idinfo) throws IOException {
		String jid = jids.get(idinfo);
		if (jid == null) {
			int k = jids.size() + 1;
			jid = String.valueOf(k);
			jids.put(idinfo, jid);
			List<String> advisors = lines(new File(dataDir, "guwen.jsonl"));
			if (!advisors.isEmpty()) {
				guwen.put(jid, advisors.get((k - 1) % advisors.size()));
			}
		}
		return jid;
	}

	/** The advisor record of a registered jid, or "" (an empty body) for an unknown one. */
	private synchronized String advisor(String jid) {
		return guwen.containsKey(jid) ? guwen.get(jid) : "";
	}

	/** Page (1-based) of the lines of FOLDER/ID.jsonl as a JSON array; no items (or no such file) is an empty body. */
	private void sendPage(HttpExchange ex, String folder, String id, Map<String, String> q) throws IOException {
		File file = inFolder(folder, id == null ? null : id + ".jsonl");
		List<String> all = file == null ? null : lines(file);
		int size = number(q.get("psize"), 7);
		long from = (number(q.get("page"), 1) - 1L) * size;
		if (all == null) {
			send(ex, 404, null, null);
		} else if (size <= 0 || from < 0 || from >= all.size()) {
			send(ex, 200, JSON, "");
		} else {
			List<String> items = all.subList((int) from, (int) Math.min(all.size(), from + size));
			send(ex, 200, JSON, "[" + String.join(",", items) + "]");
		}
	}

	/** The named file in the data sub-folder, or null when the name is missing or would leave it. */
	private File inFolder(String folder, String name) {
		if (name == null || name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..")) {
			return null;
		}
		return new File(new File(dataDir, folder), name);
	}

	private static void sendFile(HttpExchange ex, File file, String type) throws IOException {
		boolean found = file != null && file.isFile();
		sendBytes(ex, found ? 200 : 404, found ? type : null, found ? Files.readAllBytes(file.toPath()) : null);
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		sendBytes(ex, code, type, body == null ? null : body.getBytes(StandardCharsets.UTF_8));
	}

	/** Sends status, type and body with its real Content-Length (0 for a null or empty body). */
	private static void sendBytes(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		boolean empty = body == null || body.length == 0;
		ex.sendResponseHeaders(code, empty ? -1 : body.length);
		if (!empty) {
			ex.getResponseBody().write(body); // the exchange is closed by handle()
		}
	}

	/** Trimmed non-blank lines of a UTF-8 file, none when the file is absent. */
	private static List<String> lines(File file) throws IOException {
		if (!file.isFile()) {
			return new ArrayList<String>();
		}
		return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).stream().map(String::trim)
				.filter(line -> !line.isEmpty()).collect(Collectors.toList());
	}

	/** URL-decoded (UTF-8) query parameters; the first value of a repeated key wins. */
	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			if (!q.containsKey(key)) {
				q.put(key, URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}

	private static int number(String s, int fallback) {
		try {
			return s == null ? fallback : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
