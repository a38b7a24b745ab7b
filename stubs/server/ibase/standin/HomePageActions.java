/*
 * Stand-in for the iBASE server's home-page services (not part of E12RIA): the definition of a home-page object
 * (OBJ_DETAILS, OBJ_POPHELPINFO_ALL, METADATA), its search (XML_DATA_HDR_LIST and the result file HDR_DATA(N).xml),
 * its permanent filters (SAVE_FILTER, DELETE_FILTER) and the look-up lists (OBJ_POPHELP), from stubs/server/data/homepage.
 * The object's rows are held in a private in-memory H2 database; a search hands the argument values and the conditions
 * received to it, after checking that the conditions name only the object's own columns.
 */
package ibase.standin;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HomePageActions {

	/** A permanent filter: its name ('?' marks a prompt), "Y" when ticked at start, its condition. */
	public static class Filter {
		public final String name;
		public final String defaultOpt;
		public final String expr;

		Filter(String name, String defaultOpt, String expr) {
			this.name = name;
			this.defaultOpt = defaultOpt;
			this.expr = expr;
		}
	}

	private static final String SUCCESS = "<Root><Detail>Success</Detail></Root>";
	private static final String SERVLET = "WEBITMRIARequestHandlerServlet";
	private static final Pattern TOKEN = Pattern.compile("\\s+|'(?:[^']|'')*'|[A-Za-z_]\\w*(?:\\.[A-Za-z_]\\w*)?|\\d+(?:\\.\\d+)?|<>|!=|<=|>=|[=<>(),]");
	private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList("AND", "OR", "NOT", "LIKE", "IN", "BETWEEN", "IS",
			"NULL", "RTRIM", "LTRIM", "TRIM", "UPPER", "LOWER"));

	/** The permanent filters of each object, as the next OBJ_DETAILS sends them. */
	public final Map<String, List<Filter>> filters = new ConcurrentHashMap<String, List<Filter>>();
	/** The last search: its WHERE clause as handed to H2 (? for each value), the values, the number of rows found. */
	public volatile String lastWhere;
	public volatile List<Object> lastValues;
	public volatile int lastRowCount = -1;

	private final StandInServer server;
	private final Map<String, Element> objects = new HashMap<String, Element>();
	/** "alias.column" of every table column, lower case, per object. */
	private final Map<String, Set<String>> columns = new HashMap<String, Set<String>>();
	/** Look-up lists by field name: the header, then the rows. */
	final Map<String, List<String[]>> lookups = new HashMap<String, List<String[]>>();
	private final Map<Integer, String> resultFiles = new ConcurrentHashMap<Integer, String>();
	private final AtomicInteger resultNo = new AtomicInteger();
	private final Connection db;

	public HomePageActions(StandInServer server) throws IOException {
		this.server = server;
		File dir = new File(server.dataDir, "homepage");
		for (File file : new File(dir, "lookup").listFiles()) {
			lookups.put(file.getName().replace(".tsv", ""), StandInServer.rows(file, "\t"));
		}
		try {
			db = DriverManager.getConnection("jdbc:h2:mem:;IGNORECASE=TRUE");
			for (File file : dir.listFiles()) {
				if (file.getName().endsWith(".xml")) {
					loadObject(dir, Xml.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getDocumentElement());
				}
			}
		} catch (SQLException e) {
			throw new IOException(e);
		}
		server.register(SERVLET, "OBJ_DETAILS", this::objectDetails);
		server.register("RIAWizardHandlerServlet", "OBJ_POPHELPINFO_ALL", this::popHelpFields);
		server.register(SERVLET, "METADATA", this::metadata);
		server.register(SERVLET, "XML_DATA_HDR_LIST", this::search);
		server.register("HeaderDataFiles/*", null, this::resultFile);
		server.register(SERVLET, "SAVE_FILTER", this::saveFilter);
		server.register(SERVLET, "DELETE_FILTER", this::deleteFilter);
		server.register("RIAWizardHandlerServlet", "OBJ_POPHELP", this::popHelp);
	}

	/** Keeps the definition, fills its tables with their rows (dates relative to this month) and takes its filters. */
	private void loadObject(File dir, Element object) throws IOException, SQLException {
		String name = object.getAttribute("name");
		objects.put(name, object);
		Set<String> known = new HashSet<String>();
		List<Filter> initial = new ArrayList<Filter>();
		for (Element filter : Xml.children(object, "filter")) {
			initial.add(new Filter(filter.getAttribute("name"), filter.getAttribute("default_opt"), filter.getTextContent()));
		}
		filters.put(name, Collections.synchronizedList(initial));
		for (Element table : Xml.children(object, "table")) {
			List<String[]> rows = StandInServer.rows(new File(dir, table.getAttribute("rows")), "\t");
			String[] header = rows.get(0);
			String[] types = new String[header.length];
			StringBuilder create = new StringBuilder("CREATE TABLE " + table.getAttribute("name") + " (");
			for (int i = 0; i < header.length; i++) {
				known.add((table.getAttribute("alias") + "." + header[i]).toLowerCase());
				types[i] = columnType(object, table.getAttribute("name"), header[i]);
				create.append(i == 0 ? "" : ", ").append(header[i])
						.append(types[i].equals("date") ? " DATE" : types[i].equals("number") ? " DECIMAL(14,2)" : " VARCHAR(200)");
			}
			try (Statement statement = db.createStatement()) {
				statement.execute(create.append(")").toString());
			}
			String marks = String.join(",", Collections.nCopies(header.length, "?"));
			try (PreparedStatement insert = db.prepareStatement("INSERT INTO " + table.getAttribute("name") + " VALUES (" + marks + ")")) {
				for (String[] row : rows.subList(1, rows.size())) {
					for (int i = 0; i < header.length; i++) {
						insert.setObject(i + 1, types[i].equals("date") ? java.sql.Date.valueOf(relativeDate(row[i])) : row[i]);
					}
					insert.executeUpdate();
				}
			}
		}
		columns.put(name, known);
	}

	private String objectDetails(StandInServer.Call call) {
		Element object = objects.get(call.param("OBJ_NAME"));
		if (object == null) {
			return Xml.error("E", "Unknown object", "No home page is defined for " + call.param("OBJ_NAME"));
		}
		StringBuilder xml = new StringBuilder("<Root><TABLE_ALIAS_NAMES>");
		xml.append(Xml.escape(String.join(", ", tables(object)))).append("</TABLE_ALIAS_NAMES><FORMALARGS>");
		for (Element arg : Xml.children(object, "argument")) {
			xml.append("<FORMALARG field_name=\"").append(arg.getAttribute("field_name")).append("\" javatype=\"").append(arg.getAttribute("javatype"))
					.append("\" name=\"").append(arg.getAttribute("name")).append("\">").append(Xml.element("value", arg.getAttribute("value")))
					.append("<protect>").append(arg.hasAttribute("protect") ? arg.getAttribute("protect") : "0").append("</protect></FORMALARG>");
		}
		xml.append("</FORMALARGS><COLINFOS>");
		for (Element column : Xml.children(object, "column")) {
			xml.append("<COLINFO physicalName=\"").append(column.getAttribute("table")).append('.').append(column.getAttribute("name"))
					.append("\" displayName=\"").append(Xml.escape(column.getAttribute("title"))).append("\" logicalName=\"")
					.append(column.getAttribute("name")).append("\" computeString=\"\" type=\"").append(column.getAttribute("type")).append("\"/>");
		}
		xml.append("</COLINFOS><filters>");
		synchronized (filters.get(object.getAttribute("name"))) {
			for (Filter filter : filters.get(object.getAttribute("name"))) {
				xml.append("<filter default_opt=\"").append(Xml.escape(filter.defaultOpt)).append("\"><name>").append(Xml.cdata(filter.name))
						.append("</name><expr>").append(Xml.cdata(filter.expr)).append("</expr></filter>");
			}
		}
		xml.append("</filters><actions>");
		for (Element action : Xml.children(object, "action")) {
			Element method = Xml.children(action, "method").get(0);
			xml.append("<action").append(attributes(action)).append("><method").append(attributes(method)).append('>')
					.append(Xml.cdata(method.getTextContent())).append("</method></action>");
		}
		xml.append("</actions><Links>");
		for (Element link : Xml.children(object, "Link")) {
			xml.append("<Link").append(attributes(link)).append("/>");
		}
		return xml.append("</Links></Root>").toString();
	}

	/** The fields with pop-help, upper case, comma separated (empty for an object with none). */
	private String popHelpFields(StandInServer.Call call) {
		call.contentType = "text/plain; charset=UTF-8";
		Element object = objects.get(call.param("OBJ_NAME"));
		List<String> fields = new ArrayList<String>();
		for (Element arg : object == null ? Collections.<Element>emptyList() : Xml.children(object, "argument")) {
			if (arg.hasAttribute("lookup")) {
				fields.add(arg.getAttribute("field_name").toUpperCase());
			}
		}
		return String.join(",", fields);
	}

	/** The grid's DataWindow: a header TextObject ("name_t") and a detail ColumnObject per column, in grid order. */
	private String metadata(StandInServer.Call call) {
		Element object = objects.get(call.param("OBJ_NAME"));
		if (object == null) {
			return Xml.error("E", "Unknown object", "No home page is defined for " + call.param("OBJ_NAME"));
		}
		StringBuilder text = new StringBuilder(), cols = new StringBuilder();
		int x = 5;
		for (Element column : Xml.children(object, "column")) {
			String name = column.getAttribute("name"), type = column.getAttribute("type"), width = column.getAttribute("width");
			String place = "<x>" + x + "</x><y>4</y><height>16</height><width>" + width + "</width>";
			text.append("<TextObject><name>").append(name).append("_t</name>").append(Xml.element("text", column.getAttribute("title")))
					.append("<alignment>2</alignment>").append(place).append("<visible>1</visible></TextObject>");
			cols.append("<ColumnObject><name>").append(name).append("</name><alignment>").append(type.equals("number") ? 1 : 0)
					.append("</alignment><tabsequence>32766</tabsequence>").append(place.replace("<y>4</y>", "<y>24</y>"))
					.append("<format>").append(type.equals("date") ? "[shortdate]" : type.equals("number") ? "#,##0.00" : "[general]")
					.append("</format><visible>1</visible><EditStyle style=\"edit\"><limit>0</limit><case>any</case><required>no</required></EditStyle></ColumnObject>");
			x += Integer.parseInt(width) + 5;
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE Sybase_eDataWindow><Sybase_eDataWindow>" + text + cols + "</Sybase_eDataWindow>";
	}

	/**
	 * Selects the rows matching the argument values (ARG_VALUES holds the dates first, then the others), the search text
	 * and the conditions of ADV_QRY; keeps them as the result file and answers "Success,<its URL>", or "Failure" for none.
	 */
	private synchronized String search(StandInServer.Call call) {
		call.contentType = "text/plain; charset=UTF-8";
		Element object = objects.get(call.param("OBJ_NAME"));
		if (object == null) {
			return Xml.error("E", "Unknown object", "No home page is defined for " + call.param("OBJ_NAME"));
		}
		List<Element> cols = Xml.children(object, "column");
		StringBuilder where = new StringBuilder("(" + object.getAttribute("where") + ")");
		List<Object> values = new ArrayList<Object>();
		String[] names = call.param("ARG_NAMES").split(":");
		List<String> types = Arrays.asList(call.param("ARG_TYPES").split(":"));
		String[] argValues = call.param("ARG_VALUES").split(":", -1);
		int date = 0, other = Collections.frequency(types, "date");
		for (int i = 0; i < names.length && i < types.size(); i++) {
			boolean isDate = types.get(i).equals("date");
			int at = isDate ? date++ : other++;
			String value = at < argValues.length ? argValues[at].trim() : "";
			Element arg = null;
			for (Element each : Xml.children(object, "argument")) {
				arg = each.getAttribute("field_name").equals(names[i]) ? each : arg;
			}
			if (arg == null || value.isEmpty()) {
				continue;
			}
			Date day = isDate ? parseDate(value) : null;
			if (isDate && day == null) {
				return Xml.error("E", "Invalid date", "'" + value + "' is not a date like " + server.user.getProperty("dispDate"));
			}
			where.append(" AND ").append(arg.getAttribute("where"));
			values.add(isDate ? new java.sql.Date(day.getTime()) : value);
		}
		String text = call.param("SEARCH_PARAM").trim();
		if (!text.isEmpty()) {
			List<String> likes = new ArrayList<String>();
			for (Element column : cols) {
				if (column.getAttribute("type").equals("string")) {
					likes.add(alias(object, column) + "." + column.getAttribute("name") + " LIKE ?");
					values.add("%" + text + "%");
				}
			}
			where.append(" AND (").append(String.join(" OR ", likes)).append(')');
		}
		String conditions = conditions(object, call.param("ADV_QRY"));
		if (conditions == null) {
			return Xml.error("E", "Invalid search condition", "A condition may only name the columns of " + object.getAttribute("title") + ": " + call.param("ADV_QRY"));
		}
		if (!conditions.trim().isEmpty()) {
			where.append(" AND (1=1 ").append(conditions).append(')');
		}
		List<String> selected = new ArrayList<String>();
		for (Element column : cols) {
			selected.add(alias(object, column) + "." + column.getAttribute("name"));
		}
		lastWhere = where.toString();
		lastValues = values;
		String key = object.getAttribute("key");
		StringBuilder xml = new StringBuilder("<Root>");
		int count = 0;
		try (PreparedStatement query = db.prepareStatement("SELECT " + String.join(", ", selected) + " FROM " + String.join(", ", tables(object))
				+ " WHERE " + where + " ORDER BY " + key)) {
			for (int i = 0; i < values.size(); i++) {
				query.setObject(i + 1, values.get(i));
			}
			try (ResultSet rows = query.executeQuery()) {
				SimpleDateFormat format = new SimpleDateFormat(server.user.getProperty("dispDate"));
				while (rows.next()) {
					count++;
					xml.append("<Detail1><attribute pkNames=\"").append(key).append(":\"/>");
					for (int i = 0; i < selected.size(); i++) {
						Object value = rows.getObject(i + 1);
						String shown = value instanceof java.sql.Date ? format.format((Date) value)
								: value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : String.valueOf(value);
						xml.append(Xml.element(cols.get(i).getAttribute("name"), shown));
					}
					xml.append("</Detail1>");
				}
			}
		} catch (SQLException e) {
			return Xml.error("E", "Invalid search condition", e.getMessage().split("; SQL statement")[0]);
		}
		lastRowCount = count;
		if (count == 0) {
			return "Failure";
		}
		int number = resultNo.incrementAndGet();
		resultFiles.put(number, xml.append("</Root>").toString());
		return "Success,/ibase/HeaderDataFiles/HDR_DATA(" + number + ").xml";
	}

	private String resultFile(StandInServer.Call call) {
		Matcher number = Pattern.compile("HDR_DATA\\((\\d+)\\)\\.xml$").matcher(call.path);
		String file = number.find() ? resultFiles.get(Integer.valueOf(number.group(1))) : null;
		return file != null ? file : Xml.error("E", "No such result", call.path);
	}

	/**
	 * The conditions of ADV_QRY as H2 runs them, or null when they name anything but the object's columns and the
	 * few keywords of a condition: dates typed in the user's pattern become ISO dates, IN 'a,b' becomes IN ('a','b').
	 */
	private String conditions(Element object, String advQuery) {
		StringBuilder sql = new StringBuilder();
		Matcher token = TOKEN.matcher(advQuery);
		String previous = "";
		for (int at = 0; at < advQuery.length(); at = token.end()) {
			token.region(at, advQuery.length());
			if (!token.lookingAt()) {
				return null;
			}
			String part = token.group();
			if (part.startsWith("'")) {
				String value = part.substring(1, part.length() - 1).replace("''", "'");
				Date day = parseDate(value);
				if (previous.equals("IN")) {
					List<String> items = new ArrayList<String>();
					for (String item : value.split(",")) {
						items.add("'" + item.trim().replace("'", "''") + "'");
					}
					part = "(" + String.join(",", items) + ")";
				} else if (day != null) {
					part = "'" + new java.sql.Date(day.getTime()) + "'";
				}
			} else if (Character.isLetter(part.charAt(0)) || part.charAt(0) == '_') {
				if (part.contains(".") ? !columns.get(object.getAttribute("name")).contains(part.toLowerCase())
						: !KEYWORDS.contains(part.toUpperCase())) {
					return null;
				}
			}
			if (!part.trim().isEmpty()) {
				previous = part.toUpperCase();
			}
			sql.append(part);
		}
		return sql.toString();
	}

	private String saveFilter(StandInServer.Call call) {
		List<Filter> list = filters.computeIfAbsent(call.param("OBJ_NAME"), name -> Collections.synchronizedList(new ArrayList<Filter>()));
		synchronized (list) {
			list.removeIf(filter -> filter.name.equalsIgnoreCase(call.param("FILTER_NAME")));
			list.add(new Filter(call.param("FILTER_NAME"), call.param("DEFAULT_OPT"), call.param("FILTER_STR")));
		}
		return SUCCESS;
	}

	/** FILTER_STR: {@code <ROOT><filter_name><![CDATA[name]]></filter_name>...</ROOT>}. */
	private String deleteFilter(StandInServer.Call call) throws Exception {
		List<Filter> list = filters.get(call.param("OBJ_NAME"));
		NodeList names = Xml.parse(call.param("FILTER_STR")).getElementsByTagName("filter_name");
		for (int i = 0; list != null && i < names.getLength(); i++) {
			String name = names.item(i).getTextContent();
			list.removeIf(filter -> filter.name.equalsIgnoreCase(name));
		}
		return SUCCESS;
	}

	/**
	 * The look-up list of FIELD_NAME, narrowed to the rows holding what the user typed in the field: the field's
	 * value in the row PARAMXML sends as Detail{FORM_NO} ('%' ignored).
	 */
	private String popHelp(StandInServer.Call call) throws Exception {
		String field = call.param("FIELD_NAME");
		List<String[]> list = lookups.get(field.toLowerCase());
		if (list == null) {
			return Xml.error("E", "No pop-help", "There is no look-up list for " + field);
		}
		String typed = "";
		if (!call.param("PARAMXML").isEmpty()) {
			NodeList rows = Xml.parse(call.param("PARAMXML")).getElementsByTagName("Detail" + call.param("FORM_NO"));
			Node row = rows.item(rows.getLength() - 1);
			for (Node child = row == null ? null : row.getFirstChild(); child != null; child = child.getNextSibling()) {
				typed = child.getNodeName().equalsIgnoreCase(field) ? child.getTextContent().replace("%", "").trim().toLowerCase() : typed;
			}
		}
		StringBuilder xml = new StringBuilder("<Root>");
		String[] header = list.get(0);
		for (String[] row : list.subList(1, list.size())) {
			if (String.join("\t", row).toLowerCase().contains(typed)) {
				xml.append("<DETAIL>");
				for (int i = 0; i < header.length; i++) {
					xml.append('<').append(header[i]).append('>').append(Xml.cdata(row[i])).append("</").append(header[i]).append('>');
				}
				xml.append("</DETAIL>");
			}
		}
		if (!xml.toString().contains("<DETAIL>")) {
			return Xml.error("E", "Nothing found", "No entry of the " + field + " list holds '" + typed + "'");
		}
		return xml.append("</Root>").toString();
	}

	/** The object's tables as "name alias". */
	private static List<String> tables(Element object) {
		List<String> tables = new ArrayList<String>();
		for (Element table : Xml.children(object, "table")) {
			tables.add(table.getAttribute("name") + " " + table.getAttribute("alias"));
		}
		return tables;
	}

	private static String alias(Element object, Element column) {
		for (Element table : Xml.children(object, "table")) {
			if (table.getAttribute("name").equals(column.getAttribute("table"))) {
				return table.getAttribute("alias");
			}
		}
		return column.getAttribute("table");
	}

	private static String columnType(Element object, String table, String name) {
		for (Element column : Xml.children(object, "column")) {
			if (column.getAttribute("table").equals(table) && column.getAttribute("name").equals(name)) {
				return column.getAttribute("type");
			}
		}
		return "string";
	}

	/** A date of the rows data, "months from this month/day" (a day past the month's end is its last day). */
	private static LocalDate relativeDate(String value) {
		String[] parts = value.split("/");
		LocalDate month = LocalDate.now().withDayOfMonth(1).plusMonths(Integer.parseInt(parts[0]));
		return month.withDayOfMonth(Math.min(Integer.parseInt(parts[1]), month.lengthOfMonth()));
	}

	/** The value as a date in the user's pattern (dispDate), or null. */
	private Date parseDate(String value) {
		SimpleDateFormat format = new SimpleDateFormat(server.user.getProperty("dispDate"));
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date day = format.parse(value, position);
		return position.getIndex() == value.length() ? day : null;
	}

	private static String attributes(Element element) {
		StringBuilder text = new StringBuilder();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			text.append(' ').append(attributes.item(i).getNodeName()).append("=\"").append(Xml.escape(attributes.item(i).getNodeValue())).append('"');
		}
		return text.toString();
	}
}
