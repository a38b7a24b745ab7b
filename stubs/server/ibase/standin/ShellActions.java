/*
 * Stand-in for the iBASE server's shell services (not part of E12RIA): the dashboard profile, the locality of the
 * dashboard, the Explorer menu, terms and conditions, the user's theme, instance release, favourites, the user's
 * picture and logout, each answered from stubs/server/data with its state kept in memory for the run.
 */
package ibase.standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShellActions {

	/** A dashboard screen; its column and row are the ones UPDATEPOS stored last. */
	public static class Screen {
		public final long screenId;
		public final long tabId;
		public int columnNo;
		public int rowNo;
		final String[] row;

		Screen(String[] row) {
			this.row = row;
			screenId = Long.parseLong(row[1]);
			tabId = Long.parseLong(row[2]);
			columnNo = Integer.parseInt(row[3]);
			rowNo = Integer.parseInt(row[4]);
		}
	}

	/** A FOLDER or OPTION line of the menu data with the lines nested below it. */
	static class MenuNode {
		final String[] row;
		final List<MenuNode> children = new ArrayList<MenuNode>();

		MenuNode(String[] row) {
			this.row = row;
		}
	}

	private static final List<String> THEMES = Arrays.asList("blue", "gray", "green", "orange");

	private final StandInServer server;
	/** Dashboard tabs (tab id → title) and screens by id, in the order of the data. */
	public final Map<Long, String> tabs = new LinkedHashMap<Long, String>();
	public final Map<Long, Screen> screens = new LinkedHashMap<Long, Screen>();
	/** Terms and conditions by code (code, description, company, document URL) and their acceptance dates by code. */
	private final Map<String, String[]> tncDocs = new LinkedHashMap<String, String[]>();
	public final Map<String, String> tncAccepted = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	/** Every EDITOR_ID InstanceRemoveServlet was told to release, in order. */
	public final List<String> released = Collections.synchronizedList(new ArrayList<String>());

	public ShellActions(StandInServer server) throws IOException {
		this.server = server;
		for (String[] row : rows("dashboard.txt")) {
			if (row[0].equals("TAB")) {
				tabs.put(Long.valueOf(row[1]), row[2]);
			} else {
				Screen screen = new Screen(row);
				screens.put(screen.screenId, screen);
			}
		}
		for (String[] row : rows("tnc.txt")) {
			tncDocs.put(row[0], row);
			if (row.length > 4 && !row[4].isEmpty()) {
				tncAccepted.put(row[0], row[4]);
			}
		}
		server.register("ProfileServiceServlet", "GETTABS", call -> dashboard());
		server.register("ProfileServiceServlet", "UPDATEPOS", call -> updatePositions(call.param("positionXML")));
		server.register("ProfileServiceServlet", "GETLOCALITY_DASHBOARD", call -> locality(call));
		server.register("RIAWizardHandlerServlet", "EXPLORER", call -> explorer(call.param("APPL_NAME")));
		server.register("RIAWizardHandlerServlet", "TNC_DEFAULT", call -> termsAndConditions());
		server.register("RIAWizardHandlerServlet", "TNC_AGREE", call -> agree(call));
		server.register("WEBITMRIARequestHandlerServlet", "SET_USER_THEME", call -> setTheme(call.param("USER_THEME")));
		server.register("InstanceRemoveServlet", null, call -> {
			released.add(call.param("EDITOR_ID"));
			return "<Root><message>Success</message></Root>";
		});
		server.register("ME12FavouriteServlet", "FAVOURITE", call -> favourites(call.param("APPL_NAME")));
		server.register("images/*", null, call -> picture(call));
		server.register("jsp/logout.jsp", null, call -> {
			server.endSession(call);
			call.contentType = "text/html; charset=UTF-8";
			return "<html><body><h3 id=\"page\">logout.jsp</h3><p>" + Xml.escape(server.user.getProperty("empName"))
					+ ", you have been logged out.</p><a href=\"E12RIA.html\">Login again</a></body></html>";
		});
	}

	/** The rows of a data file split at '|' (none for a missing file); leading spaces stay in the first field. */
	private List<String[]> rows(String file) throws IOException {
		File data = new File(server.dataDir, file);
		return data.isFile() ? StandInServer.rows(data, "\\|") : Collections.<String[]>emptyList();
	}

	private String dashboard() {
		String userId = server.user.getProperty("userID");
		StringBuilder xml = new StringBuilder("<dashboard>");
		for (Map.Entry<Long, String> tab : tabs.entrySet()) {
			xml.append("<dashboradPage>").append(Xml.element("tabId", "" + tab.getKey())).append(Xml.element("title", tab.getValue()))
					.append("<uri>none</uri>").append(Xml.element("userId", userId)).append("<imageUri>none</imageUri>");
			for (Screen screen : screens.values()) {
				if (screen.tabId == tab.getKey()) {
					String[] row = screen.row;
					xml.append("<dashboardComp>").append(Xml.element("screenId", "" + screen.screenId))
							.append(Xml.element("tabId", "" + screen.tabId)).append(Xml.element("title", row[9]))
							.append(Xml.element("uri", row[10])).append(Xml.element("columnNo", "" + screen.columnNo))
							.append(Xml.element("rowNo", "" + screen.rowNo)).append(Xml.element("width", row[5]))
							.append(Xml.element("height", row[6])).append(Xml.element("userId", userId))
							.append(Xml.element("compName", row[8])).append(Xml.element("compType", row[7])).append("</dashboardComp>");
				}
			}
			xml.append("</dashboradPage>");
		}
		return xml.append("</dashboard>").toString();
	}

	private String updatePositions(String positionXml) {
		Matcher screen = Pattern.compile("<screenId>(\\d+)</screenId><columnNo>(\\d+)</columnNo><rowNo>(\\d+)</rowNo>").matcher(positionXml);
		int saved = 0;
		while (screen.find()) {
			Screen stored = screens.get(Long.valueOf(screen.group(1)));
			if (stored != null) {
				stored.columnNo = Integer.parseInt(screen.group(2));
				stored.rowNo = Integer.parseInt(screen.group(3));
				saved++;
			}
		}
		return "<Root><message>" + saved + " screen positions saved</message></Root>";
	}

	/** The locality of the data nearest to the position (great-circle distance). */
	private String locality(StandInServer.Call call) throws IOException {
		call.contentType = "text/plain; charset=UTF-8";
		double lat = Math.toRadians(Double.parseDouble(call.param("LATTITUDE")));
		double lon = Math.toRadians(Double.parseDouble(call.param("LONGITUDE")));
		String nearest = null;
		double best = Double.MAX_VALUE;
		for (String[] row : rows("localities.txt")) {
			double lat2 = Math.toRadians(Double.parseDouble(row[1]));
			double lon2 = Math.toRadians(Double.parseDouble(row[2]));
			double a = Math.pow(Math.sin((lat2 - lat) / 2), 2) + Math.cos(lat) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon) / 2), 2);
			double km = 12742 * Math.asin(Math.sqrt(a));
			if (km < best) {
				best = km;
				nearest = row[0];
			}
		}
		return nearest + " (" + Math.round(best * 10) / 10.0 + " km)";
	}

	/** The Explorer menu of an application: its data lines nested by two leading spaces a level. */
	private List<MenuNode> menu(String applName) throws IOException {
		List<MenuNode> top = new ArrayList<MenuNode>();
		List<MenuNode> path = new ArrayList<MenuNode>();
		for (String[] row : rows("menu_" + applName.toUpperCase() + ".txt")) {
			int level = (row[0].length() - row[0].trim().length()) / 2;
			row[0] = row[0].trim();
			MenuNode node = new MenuNode(row);
			(level == 0 ? top : path.get(level - 1).children).add(node);
			path.subList(level, path.size()).clear();
			path.add(node);
		}
		return top;
	}

	private String explorer(String applName) throws IOException {
		StringBuilder xml = new StringBuilder("<ROOT>");
		appendMenu(xml, menu(applName));
		return xml.append("</ROOT>").toString();
	}

	private void appendMenu(StringBuilder xml, List<MenuNode> nodes) {
		for (MenuNode node : nodes) {
			String[] row = node.row;
			if (row[0].equals("FOLDER")) {
				xml.append("<FOLDER icon=\"").append(Xml.escape(row[1])).append("\">").append(Xml.element("TITLE", row[2]));
				appendMenu(xml, node.children);
				xml.append("</FOLDER>");
			} else {
				appendOption(xml, row, null);
			}
		}
	}

	/** An OPTION: id and icon attributes, then title, object name and type (and the comment of a favourite) by position. */
	private static void appendOption(StringBuilder xml, String[] row, String comment) {
		xml.append("<OPTION id=\"").append(Xml.escape(row[1])).append("\" icon=\"").append(Xml.escape(row[2])).append("\">")
				.append(Xml.element("TITLE", row[5])).append(Xml.element("OBJ_NAME", row[4])).append(Xml.element("OBJ_TYPE", row[3]));
		if (comment != null) {
			xml.append(Xml.element("COMMENT", comment.isEmpty() ? "null" : comment));
		}
		xml.append("</OPTION>");
	}

	private static void findOptions(List<MenuNode> nodes, Map<String, String[]> options) {
		for (MenuNode node : nodes) {
			if (node.row[0].equals("OPTION")) {
				options.put(node.row[1], node.row);
			}
			findOptions(node.children, options);
		}
	}

	/** The user's favourites that are options of the application's menu, each as its menu option with the comment. */
	private String favourites(String applName) throws IOException {
		Map<String, String[]> options = new LinkedHashMap<String, String[]>();
		findOptions(menu(applName), options);
		StringBuilder xml = new StringBuilder("<ROOT>");
		for (String[] favourite : rows("favourites.txt")) {
			String[] option = options.get(favourite[0]);
			if (option != null) {
				appendOption(xml, option, favourite.length > 1 ? favourite[1] : "");
			}
		}
		return xml.append("</ROOT>").toString();
	}

	private static String cdata(String tag, String text) {
		return "<" + tag + ">" + Xml.cdata(text) + "</" + tag + ">";
	}

	private String termsAndConditions() {
		StringBuilder xml = new StringBuilder("<Root>");
		for (String[] doc : tncDocs.values()) {
			String accepted = tncAccepted.get(doc[0]);
			xml.append("<Detail1>").append(cdata("tnc_code", doc[0])).append(cdata("tnc_descr", doc[1]))
					.append(cdata("FINENT_DESCR", doc[2])).append(cdata("tnc_url", doc[3]))
					.append(cdata("IS_AGREE", "" + (accepted != null))).append(cdata("date_accept", accepted == null ? "" : accepted))
					.append("</Detail1>");
		}
		return xml.append("</Root>").toString();
	}

	private String agree(StandInServer.Call call) {
		Matcher code = Pattern.compile("<tnc_code><!\\[CDATA\\[(.*?)\\]\\]></tnc_code>").matcher(call.param("TNC_XML"));
		String[] doc = code.find() ? tncDocs.get(code.group(1)) : null;
		if (doc == null) {
			return Xml.error("E", "Terms and conditions not found", "The accepted document is not one of the user's documents");
		}
		tncAccepted.put(doc[0], call.param("DATE_ACCEPT"));
		return "Thank you, " + server.user.getProperty("empName") + ". Your acceptance of the " + doc[1] + " on "
				+ call.param("DATE_ACCEPT") + " is recorded.";
	}

	private String setTheme(String theme) {
		if (!THEMES.contains(theme)) {
			return Xml.error("E", "Unknown theme " + theme, "Choose one of " + THEMES);
		}
		server.user.setProperty("userTheme", theme);
		return "<Root><message>Theme " + theme + " saved</message></Root>";
	}

	/** /ibase/images/<userID>.png is the user's picture; other pictures are not there (the client falls back). */
	private String picture(StandInServer.Call call) throws IOException {
		if (call.path.equals("/ibase/images/" + server.user.getProperty("userID") + ".png")) {
			server.sendFile(call.exchange, new File(server.dataDir, "user.png"));
		} else {
			StandInServer.send(call.exchange, 404, "text/plain", ("Not found: " + call.path).getBytes(StandardCharsets.UTF_8));
		}
		return null;
	}
}
