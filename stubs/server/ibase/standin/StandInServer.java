/*
 * Stand-in for the iBASE e12 ERP server (not part of E12RIA): a small HTTP server on loopback that serves the
 * host page, the compiled GWT module and the /ibase/ servlets the client calls, answering from its own data
 * (stubs/server/data) with state kept in memory for the run. Sign-in and the server's own form pages are not
 * rebuilt: the host page is served for the user of the data, and the JSP pages are plain pages naming
 * themselves and their parameters.
 */
package ibase.standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {

	/** What a servlet action answers; the text is sent as the body. */
	public interface Action {
		String answer(Call call) throws Exception;
	}

	/** One request: its parameters (query and url-encoded body together), body and session. */
	public static class Call {
		public final String method;
		public final String path;
		public final Map<String, String> params;
		public final String body;
		public final HttpExchange exchange;
		public String contentType = "text/xml; charset=UTF-8";

		Call(String method, String path, Map<String, String> params, String body, HttpExchange exchange) {
			this.method = method;
			this.path = path;
			this.params = params;
			this.body = body;
			this.exchange = exchange;
		}

		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	public static final String SESSION_EXPIRED = "<Root><Errors><error id=\"SESSION_EXPIRED\" type=\"E\"><message>Session expired</message><description>Please login again</description></error></Errors></Root>";

	public final File baseDir;
	public final File dataDir;
	public final Properties user = new Properties();
	/** Every servlet request received, as "METHOD /ibase/Servlet?query [body]". */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	/** The servlets' answers and state, each group registering its actions in its constructor. */
	public final ShellActions shell;
	public final WorkflowActions workflow;
	public final CollabActions collab;
	public final HomePageActions homePage;
	public final WizardActions wizard;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final Set<String> sessions = Collections.synchronizedSet(new HashSet<String>());
	private HttpServer http;
	private ExecutorService executor;

	public StandInServer(File baseDir) throws IOException {
		this.baseDir = baseDir;
		this.dataDir = new File(baseDir, "stubs/server/data");
		try (InputStream in = Files.newInputStream(new File(dataDir, "user.properties").toPath())) {
			user.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
		}
		shell = new ShellActions(this);
		workflow = new WorkflowActions(this);
		collab = new CollabActions(this);
		homePage = new HomePageActions(this);
		wizard = new WizardActions(this);
	}

	/**
	 * Registers the answer of a servlet (the path after /ibase/, or "dir/*" for every file below a folder), for one
	 * ACTION (or action) value, or for all with a null action. An answer of null means the action sent the reply itself.
	 */
	public void register(String servlet, String action, Action answer) {
		actions.put(action == null ? servlet : servlet + ":" + action, answer);
	}

	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newFixedThreadPool(8);
		http.setExecutor(executor);
		http.createContext("/", this::handle);
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public String hostPageUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/ibase/jsp/E12RIA.html";
	}

	/** Begins a session, as the real server does on sign-in; its id goes in the JSESSIONID cookie. */
	public String beginSession() {
		String id = UUID.randomUUID().toString();
		sessions.add(id);
		return id;
	}

	public void endSession(Call call) {
		sessions.remove(sessionId(call.exchange));
	}

	private static String sessionId(HttpExchange exchange) {
		List<String> cookies = exchange.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String cookie : header.split(";")) {
					String[] pair = cookie.trim().split("=", 2);
					if (pair.length == 2 && pair[0].equals("JSESSIONID")) {
						return pair[1];
					}
				}
			}
		}
		return null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			byte[] raw = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			boolean multipart = type != null && type.startsWith("multipart/");
			// a multipart body is kept byte for byte (ISO-8859-1), so that uploaded files stay whole
			String body = new String(raw, multipart ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
			Map<String, String> params = new LinkedHashMap<String, String>();
			parseParams(query, params);
			if (!multipart) {
				parseParams(body, params);
			}
			Call call = new Call(exchange.getRequestMethod(), path, params, body, exchange);
			if (path.equals("/ibase/jsp/E12RIA.html")) {
				exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + beginSession() + "; Path=/ibase");
				send(exchange, 200, "text/html; charset=UTF-8", hostPage(params).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.startsWith("/ibase/E12RIA/")) {
				sendFile(exchange, new File(baseDir, "target/war" + path.substring("/ibase".length())));
				return;
			}
			String servlet = path.startsWith("/ibase/") ? path.substring("/ibase/".length()) : path;
			Action action = actions.get(servlet + ":" + params.get("ACTION"));
			if (action == null) {
				action = actions.get(servlet + ":" + params.get("action"));
			}
			if (action == null) {
				action = actions.get(servlet);
			}
			if (action == null && servlet.indexOf('/') > 0) {
				action = actions.get(servlet.substring(0, servlet.indexOf('/')) + "/*");
			}
			if (action != null) {
				received.add(call.method + " " + path + (query == null ? "" : "?" + query) + (raw.length == 0 || multipart ? "" : " " + body));
				String answer = sessions.contains(sessionId(exchange)) ? action.answer(call) : SESSION_EXPIRED;
				if (answer != null) {
					send(exchange, 200, call.contentType, answer.getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			File file = new File(new File(baseDir, "src/main/webapp"), path.substring(path.lastIndexOf('/') + 1));
			if (path.startsWith("/ibase/jsp/") && file.isFile()) {
				sendFile(exchange, file);
			} else if (path.endsWith(".jsp") || path.endsWith(".html")) {
				send(exchange, 200, "text/html; charset=UTF-8", plainPage(path, params).getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", "Stand-in failure".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The host page with the user's values, as the server's JSP fills them; a request parameter overrides a value. */
	private String hostPage(Map<String, String> params) throws IOException {
		String page = new String(Files.readAllBytes(new File(baseDir, "src/main/webapp/E12RIA.html").toPath()), StandardCharsets.UTF_8);
		for (String name : user.stringPropertyNames()) {
			String value = params.containsKey(name) ? params.get(name) : user.getProperty(name);
			page = page.replace("${" + name + "}", Xml.escape(value));
		}
		return page;
	}

	/** A server page of the ERP (form engine, sign-in): names itself and shows the parameters it was given. */
	private static String plainPage(String path, Map<String, String> params) {
		StringBuilder page = new StringBuilder("<html><body><h3 id=\"page\">").append(Xml.escape(path.substring(path.lastIndexOf('/') + 1))).append("</h3><dl>");
		for (Map.Entry<String, String> param : params.entrySet()) {
			page.append("<dt>").append(Xml.escape(param.getKey())).append("</dt><dd id=\"").append(Xml.escape(param.getKey())).append("\">").append(Xml.escape(param.getValue())).append("</dd>");
		}
		return page.append("</dl></body></html>").toString();
	}

	public static void parseParams(String text, Map<String, String> params) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			try {
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (IllegalArgumentException | IOException e) {
				params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
			}
		}
	}

	public void sendFile(HttpExchange exchange, File file) throws IOException {
		if (!file.isFile()) {
			send(exchange, 404, "text/plain", ("Not found: " + file.getName()).getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
	}

	/** The content type of a file by its extension (any case). */
	public static String contentType(String fileName) {
		String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
		switch (extension) {
		case "js":
			return "application/javascript";
		case "html":
			return "text/html; charset=UTF-8";
		case "css":
			return "text/css";
		case "xml":
			return "text/xml";
		case "png":
		case "gif":
			return "image/" + extension;
		case "jpg":
		case "jpeg":
			return "image/jpeg";
		case "pdf":
			return "application/pdf";
		case "doc":
			return "application/msword";
		case "docx":
			return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		default:
			return extension.startsWith("xls") ? "application/vnd.ms-excel" : "application/octet-stream";
		}
	}

	public static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.getResponseHeaders().set("Cache-Control", "no-cache");
		exchange.sendResponseHeaders(status, data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	/** The lines of a data file split at the separator (a regular expression), without comments (#) and blank lines. */
	public static List<String[]> rows(File file, String separator) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				rows.add(line.split(separator, -1));
			}
		}
		return rows;
	}

	/** The rows of a tab-separated data file by the names of its first row. */
	public static List<Map<String, String>> readTsv(File file) throws IOException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		String[] names = null;
		for (String[] cells : rows(file, "\t")) {
			if (names == null) {
				names = cells;
				continue;
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < names.length; i++) {
				row.put(names[i], i < cells.length ? cells[i] : "");
			}
			rows.add(row);
		}
		return rows;
	}

	/** A date of the data (yyyy-MM-dd) in the user's pattern of the property (applDate, dispDate). */
	public String userDate(String property, String date) throws ParseException {
		return new SimpleDateFormat(user.getProperty(property, "yyyy-MM-dd")).format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer(new File("."));
		server.start(Integer.parseInt(System.getProperty("standin.port", "8080")));
		System.out.println("E12RIA (iBASE server stand-in) running: open " + server.hostPageUrl());
	}
}
