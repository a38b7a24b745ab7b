/*
 * Stand-in for the iBASE server's wizard handling: RIAWizardHandlerServlet OBJ_DETAILS (a wizard object's form
 * descriptor, actions and form layouts), FIRSTCALL, next, previous, finish, BLANK_DOM_FOR_ADD, TRANSFORM_OBSERV_DATA and
 * UPLOAD_DOCUMENT, and WebITMStatelessItemChangeServlet post_item_change. It answers from the wizard objects in
 * stubs/server/data/wizard, keeps each open wizard's record by EDITOR_ID and stores it on Finish.
 */
package ibase.standin;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class WizardActions {

	/** One row of a form: its domID, selected flag ("Y"/"N") and field values in order, with the protect flags. */
	public static class Row {
		public final String domID;
		public String selected;
		public final Map<String, String> fields = new LinkedHashMap<String, String>();
		public final Map<String, String> protect = new LinkedHashMap<String, String>();

		Row(String domID, String selected) {
			this.domID = domID;
			this.selected = selected;
		}
	}

	/** An open or finished wizard: its object, the rows of every form, the bulletin-board group and the attached files. */
	public static class Record {
		public final String objName;
		public final String editorId;
		public String groupId = "";
		public final Map<Integer, List<Row>> forms = new TreeMap<Integer, List<Row>>();
		public final Map<String, byte[]> attachments = new LinkedHashMap<String, byte[]>();

		Record(String objName, String editorId) {
			this.objName = objName;
			this.editorId = editorId;
		}

		public Row row(int formNo, String domID) {
			for (Row row : forms.get(formNo)) {
				if (row.domID.equals(domID)) {
					return row;
				}
			}
			return null;
		}
	}

	private static final Pattern DETAIL_PARAM = Pattern.compile("Detail(\\d+)\\.([^.]+)\\.(.+)");
	/** The keys a layout object of the data may leave out, with their values. */
	private static final Map<String, String> TEXT_DEFAULTS = new LinkedHashMap<String, String>();
	private static final Map<String, String> COLUMN_DEFAULTS = new LinkedHashMap<String, String>();
	static {
		String[] defaults = { "alignment", "0", "height", "20", "width", "100", "visible", "1", "tabsequence", "10", "format", "[general]",
				"EditStyle", "edit", "limit", "0", "required", "no", "case", "any" };
		for (int i = 0; i < defaults.length; i += 2) {
			(i < 8 ? TEXT_DEFAULTS : COLUMN_DEFAULTS).put(defaults[i], defaults[i + 1]);
		}
		COLUMN_DEFAULTS.putAll(TEXT_DEFAULTS);
	}

	private final StandInServer server;
	private final File wizardDir;
	private final Map<String, Element> objects = new LinkedHashMap<String, Element>();
	/** Open wizards by EDITOR_ID. */
	public final Map<String, Record> open = new ConcurrentHashMap<String, Record>();
	/** Wizards finished, in order. */
	public final List<Record> finished = Collections.synchronizedList(new ArrayList<Record>());

	public WizardActions(StandInServer server) throws IOException {
		this.server = server;
		this.wizardDir = new File(server.dataDir, "wizard");
		for (File file : wizardDir.listFiles()) {
			if (file.getName().endsWith(".xml")) {
				try {
					Element wizard = Xml.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getDocumentElement();
					objects.put(wizard.getAttribute("name"), wizard);
				} catch (IOException e) {
					throw new IOException(file.getName(), e);
				}
			}
		}
		String wizard = "RIAWizardHandlerServlet";
		server.register(wizard, "OBJ_DETAILS", this::objDetails);
		server.register(wizard, "FIRSTCALL", this::firstCall);
		server.register(wizard, "next", call -> move(call, false));
		server.register(wizard, "previous", call -> move(call, true));
		server.register(wizard, "finish", this::finish);
		server.register(wizard, "BLANK_DOM_FOR_ADD", this::blankRow);
		server.register(wizard, "TRANSFORM_OBSERV_DATA", this::transform);
		server.register(wizard, "UPLOAD_DOCUMENT", this::upload);
		server.register("WebITMStatelessItemChangeServlet", "post_item_change", this::itemChange);
	}

	/** The form descriptor (title#scrFlag#formType#dispMetadata#parentKeyCol#scanMetadata#assistedMode#storageKeyMetadata#selectionMode#defaultView, ~, attachment flag last), the actions and each form's layout string. */
	private String objDetails(StandInServer.Call call) throws Exception {
		Element wizard = objects.get(call.param("OBJ_NAME"));
		if (wizard == null) {
			return Xml.error("E", "Unknown object", "There is no wizard " + call.param("OBJ_NAME"));
		}
		StringBuilder descriptor = new StringBuilder();
		StringBuilder layouts = new StringBuilder();
		List<Element> forms = Xml.children(wizard, "form");
		for (int formNo = 1; formNo <= forms.size(); formNo++) {
			Element form = forms.get(formNo - 1);
			Element scan = Xml.child(form, "SCAN");
			descriptor.append(form.getAttribute("title")).append('#').append(form.getAttribute("scrFlag")).append('#')
					.append(form.getAttribute("formType")).append('#').append(form.getAttribute("dispMetadata")).append('#')
					.append(form.getAttribute("parentKeyCol")).append('#').append(scan == null ? "" : serialize(scan)).append('#')
					.append(form.getAttribute("assistedMode")).append("###").append(form.getAttribute("defaultView")).append('~');
			layouts.append("<LAYOUT formNo=\"").append(formNo).append("\"><![CDATA[").append(layout(form)).append("]]></LAYOUT>");
		}
		descriptor.append(wizard.getAttribute("attachment"));
		StringBuilder answer = new StringBuilder("<Root><OBJ_DETAILS startForm=\"").append(wizard.getAttribute("startForm"))
				.append("\"><![CDATA[").append(descriptor).append("]]></OBJ_DETAILS>");
		for (Element action : Xml.children(wizard, "action")) {
			answer.append(serialize(action));
		}
		return answer.append(layouts).append("</Root>").toString();
	}

	/** A form's layout string: objects joined by ~, each its list name and its key=value pairs joined by ^. */
	private String layout(Element form) {
		StringBuilder layout = new StringBuilder();
		for (Element object : Xml.children(Xml.child(form, "layout"), null)) {
			Map<String, String> keys = new LinkedHashMap<String, String>();
			if ("TextObject".equals(object.getTagName())) {
				keys.putAll(TEXT_DEFAULTS);
			} else if ("ColumnObject".equals(object.getTagName())) {
				keys.putAll(COLUMN_DEFAULTS);
				if (changeOf(form, object.getAttribute("name")) != null) {
					keys.put("itemchange", "yes");
				}
			}
			NamedNodeMap attributes = object.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				keys.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
			}
			layout.append(layout.length() == 0 ? "" : "~").append(object.getTagName());
			for (Map.Entry<String, String> key : keys.entrySet()) {
				layout.append('^').append(key.getKey()).append('=').append(key.getValue());
			}
		}
		return layout.toString();
	}

	/** Opens the wizard's record from the object's starting rows and answers the start form (with its sub-forms). */
	private String firstCall(StandInServer.Call call) throws Exception {
		Element wizard = objects.get(call.param("OBJ_NAME"));
		if (wizard == null) {
			return Xml.error("E", "Unknown object", "There is no wizard " + call.param("OBJ_NAME"));
		}
		Record record = new Record(call.param("OBJ_NAME"), call.param("EDITOR_ID"));
		record.groupId = call.param("Detail1.1.group_id__collab");
		List<Element> forms = Xml.children(wizard, "form");
		for (int formNo = 1; formNo <= forms.size(); formNo++) {
			List<Row> rows = new ArrayList<Row>();
			for (Element data : Xml.children(forms.get(formNo - 1), "row")) {
				rows.add(row(forms.get(formNo - 1), data, data.getAttribute("domID"), data.getAttribute("selected")));
			}
			record.forms.put(formNo, rows);
		}
		setFields(record, call);
		open.put(record.editorId, record);
		int startForm = Integer.parseInt(call.param("STARTFORM"));
		return details(record, withSubForms(wizard, Collections.singletonList(startForm)), "");
	}

	/** A row from the data: values as they are, dates in the user's dispDate. */
	private Row row(Element form, Element data, String domID, String selected) throws Exception {
		Row row = new Row(domID, selected);
		for (Element field : Xml.children(data, null)) {
			String value = field.getTextContent().trim().replace("{domID}", domID);
			if (isDate(form, field.getTagName()) && value.length() > 0) {
				value = server.userDate("dispDate", value);
			}
			row.fields.put(field.getTagName(), value);
			if (field.hasAttribute("protect")) {
				row.protect.put(field.getTagName(), field.getAttribute("protect"));
			}
		}
		return row;
	}

	private boolean isDate(Element form, String column) {
		for (Element object : Xml.children(Xml.child(form, "layout"), "ColumnObject")) {
			if (object.getAttribute("name").equals(column)) {
				String format = object.getAttribute("format");
				return "[shortdate] [time]".equalsIgnoreCase(format) || "dd/mm/yy".equalsIgnoreCase(format);
			}
		}
		return false;
	}

	/** next / previous: keeps the fields sent; next first checks the form's rules. */
	private String move(StandInServer.Call call, boolean back) throws Exception {
		Record record = open.get(call.param("EDITOR_ID"));
		if (record == null) {
			return Xml.error("E", "The wizard is not open", "Open the wizard again");
		}
		Element wizard = objects.get(record.objName);
		int formNo = Integer.parseInt(call.param("FORM_NO"));
		setFields(record, call);
		String errors = back ? "" : check(record, formNo, "true".equals(call.param("FORCESAVE")));
		if (errors.startsWith("<Root>")) {
			return errors;
		}
		List<Integer> forms = new ArrayList<Integer>();
		if (back) {
			int parent = parentForm(wizard, formNo - 1);
			for (int form = parent; form <= formNo - 1; form++) {
				forms.add(form);
			}
		} else {
			String[] multiPage = formType(wizard, formNo).split(":");
			int last = multiPage.length == 3 ? Integer.parseInt(multiPage[2]) : formNo + 1;
			for (int form = formNo + 1; form <= Math.min(last, record.forms.size()); form++) {
				forms.add(form);
			}
		}
		return details(record, withSubForms(wizard, forms), errors);
	}

	/** finish: checks the form's rules (and a mandatory attachment), then stores the record; a post goes to its group. */
	private String finish(StandInServer.Call call) throws Exception {
		Record record = open.get(call.param("EDITOR_ID"));
		if (record == null) {
			return Xml.error("E", "The wizard is not open", "Open the wizard again");
		}
		setFields(record, call);
		String errors = check(record, Integer.parseInt(call.param("FORM_NO")), "true".equals(call.param("FORCESAVE")));
		if (errors.startsWith("<Root>")) {
			return errors;
		}
		if ("Y".equals(call.param("isAttachMandatory")) && record.attachments.isEmpty()) {
			return Xml.error("E", "An attachment is mandatory", "Attach a file before you finish");
		}
		open.remove(record.editorId);
		finished.add(record);
		if ("colab_post_gwt".equals(record.objName)) {
			Map.Entry<String, byte[]> file = record.attachments.isEmpty() ? null : record.attachments.entrySet().iterator().next();
			server.collab.addPost(record.groupId, server.user.getProperty("userID"), record.row(1, "1").fields.get("post_text"),
					file == null ? null : file.getKey(), file == null ? null : file.getValue());
		}
		return "<Root><Header><editFlag>A</editFlag><tranId>" + finished.size() + "</tranId></Header>" + errors + "</Root>";
	}

	/** Add: a blank row after the last domID, kept in the record. */
	private String blankRow(StandInServer.Call call) throws Exception {
		Record record = open.get(call.param("EDITOR_ID"));
		if (record == null) {
			return Xml.error("E", "The wizard is not open", "Open the wizard again");
		}
		int formNo = Integer.parseInt(call.param("FORM_NO"));
		int domID = Integer.parseInt(call.param("LAST_DOM_ID"));
		for (Row row : record.forms.get(formNo)) {
			domID = Math.max(domID, Integer.parseInt(row.domID));
		}
		Element form = Xml.children(objects.get(record.objName), "form").get(formNo - 1);
		Element blank = Xml.child(form, "blank");
		Row row;
		if (blank != null) {
			row = row(form, blank, String.valueOf(domID + 1), "N");
		} else {
			row = new Row(String.valueOf(domID + 1), "N");
			for (Element object : Xml.children(Xml.child(form, "layout"), "ColumnObject")) {
				row.fields.put(object.getAttribute("name"), "");
			}
		}
		record.forms.get(formNo).add(row);
		return "<Root>" + detail(record.objName, formNo, row) + "</Root>";
	}

	/** Item change: the row sent, changed by the form's item change of the focused column. */
	private String itemChange(StandInServer.Call call) throws Exception {
		Element wizard = objects.get(call.param("OBJ_NAME"));
		Element header = Xml.parse(call.param("TRANS_DOM")).getDocumentElement();
		int formNo = Integer.parseInt(Xml.child(Xml.child(header, "header"), "objContext").getTextContent().trim());
		String column = Xml.child(Xml.child(header, "header"), "focusedColumn").getTextContent().trim();
		Element form = Xml.children(wizard, "form").get(formNo - 1);
		NodeList details = Xml.parse(call.param("DETAIL_DOM")).getElementsByTagName("Detail" + formNo);
		Row row = null;
		for (int i = 0; i < details.getLength(); i++) {
			Element detail = (Element) details.item(i);
			if (row == null || detail.getAttribute("domID").equals(call.param("DOM_ID"))) {
				row = new Row(detail.getAttribute("domID"), detail.getAttribute("selected"));
				for (Element field : Xml.children(detail, null)) {
					row.fields.put(field.getTagName(), field.getTextContent());
				}
			}
		}
		Element change = changeOf(form, column);
		String value = row.fields.containsKey(column) ? row.fields.get(column).trim() : "";
		if (change != null && change.hasAttribute("lookup") && value.length() > 0) {
			Map<String, String> entry = lookup(change.getAttribute("lookup"), value);
			if (entry == null) {
				return Xml.error("E", "Not in the list: " + value, "The value of " + column + " is not in its look-up list");
			}
			for (Map.Entry<String, String> field : entry.entrySet()) {
				if (row.fields.containsKey(field.getKey())) {
					row.fields.put(field.getKey(), field.getValue());
				}
			}
		}
		for (Element compute : Xml.children(form, "compute")) {
			double product = 1;
			try {
				for (String factor : compute.getAttribute("multiply").split(",")) {
					product *= Double.parseDouble(row.fields.get(factor).trim());
				}
				row.fields.put(compute.getAttribute("field"), String.format(Locale.ROOT, "%.2f", product));
			} catch (NumberFormatException | NullPointerException e) {
				row.fields.put(compute.getAttribute("field"), "0.00");
			}
		}
		return "<Root>" + detail(wizard.getAttribute("name"), formNo, row) + "</Root>";
	}

	/** An entry of a field's look-up list, as the home page holds it (data/homepage/lookup: the columns, then the rows). */
	private Map<String, String> lookup(String field, String value) {
		List<String[]> list = server.homePage.lookups.get(field);
		String[] columns = list.get(0);
		for (String[] values : list.subList(1, list.size())) {
			if (values[0].trim().equalsIgnoreCase(value)) {
				Map<String, String> entry = new LinkedHashMap<String, String>();
				for (int i = 0; i < columns.length && i < values.length; i++) {
					entry.put(columns[i].trim(), values[i].trim());
				}
				return entry;
			}
		}
		return null;
	}

	/** The observation XML through the row's stylesheet, as HTML. */
	private String transform(StandInServer.Call call) throws Exception {
		call.contentType = "text/html; charset=UTF-8";
		File xsl = new File(wizardDir, new File(call.param("XSL_FileName")).getName());
		if (!xsl.isFile() || call.param("OBSERV_DATA").trim().length() == 0) {
			return "";
		}
		StringWriter html = new StringWriter();
		Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xsl));
		transformer.transform(new StreamSource(new StringReader(call.param("OBSERV_DATA"))), new StreamResult(html));
		return html.toString();
	}

	/** The file of the multipart part fileUpload, kept with the record of EDITOR_ID. */
	private String upload(StandInServer.Call call) {
		call.contentType = "text/html; charset=UTF-8";
		Record record = open.get(call.param("EDITOR_ID"));
		if (record == null) {
			return Xml.error("E", "The wizard is not open", "Open the wizard again");
		}
		String type = call.exchange.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
		for (String part : call.body.split(Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"fileUpload\"; filename=\"([^\"]*)\"").matcher(part);
			if (headerEnd > 0 && name.find() && name.start() < headerEnd) {
				String fileName = name.group(1).substring(Math.max(name.group(1).lastIndexOf('/'), name.group(1).lastIndexOf('\\')) + 1);
				String content = part.substring(headerEnd + 4, part.length() - 2);
				record.attachments.put(fileName, content.getBytes(StandardCharsets.ISO_8859_1));
				return "Attached " + Xml.escape(fileName);
			}
		}
		return Xml.error("E", "No file received", "Choose a file to attach");
	}

	/** Keeps the fields sent (Detail{form}.{domID}.{column}=value) in the rows of the record. */
	private void setFields(Record record, StandInServer.Call call) {
		for (Map.Entry<String, String> param : call.params.entrySet()) {
			Matcher field = DETAIL_PARAM.matcher(param.getKey());
			if (!field.matches() || !record.forms.containsKey(Integer.parseInt(field.group(1)))) {
				continue;
			}
			Row row = record.row(Integer.parseInt(field.group(1)), field.group(2));
			if (row == null) {
				continue;
			}
			if ("selected".equals(field.group(3))) {
				row.selected = "Y".equalsIgnoreCase(param.getValue()) || "true".equalsIgnoreCase(param.getValue()) ? "Y" : "N";
			} else if (row.fields.containsKey(field.group(3))) {
				row.fields.put(field.group(3), param.getValue());
			}
		}
	}

	/**
	 * The form's rules on its rows: the error envelope of the failed rules of type E, X or F, else of those of type W
	 * (unless forced); else the errors of type P to send with the data, or "".
	 */
	private String check(Record record, int formNo, boolean forced) {
		Map<String, StringBuilder> errors = new LinkedHashMap<String, StringBuilder>();
		for (String kind : new String[] { "stop", "W", "P" }) {
			errors.put(kind, new StringBuilder());
		}
		Element form = Xml.children(objects.get(record.objName), "form").get(formNo - 1);
		for (Element rule : Xml.children(form, "rule")) {
			String type = rule.getAttribute("type");
			String field = rule.getAttribute("field");
			for (Row row : record.forms.get(formNo)) {
				String value = row.fields.containsKey(field) ? row.fields.get(field).trim() : "";
				if (("W".equals(type) && forced) || !fails(rule.getAttribute("check"), rule.getAttribute("value"), value)) {
					continue;
				}
				errors.get("W".equals(type) || "P".equals(type) ? type : "stop").append("<error id=\"").append(formNo).append('.')
						.append(row.domID).append('.').append(field).append("\" type=\"").append(type).append("\" column_name=\"")
						.append(field).append("\" domId=\"").append(row.domID).append("\"><message>")
						.append(Xml.escape(rule.getAttribute("message"))).append("</message><description>")
						.append(Xml.escape(form.getAttribute("title") + ", row " + row.domID + ": " + field + " = '" + value + "'"))
						.append("</description></error>");
			}
		}
		for (String kind : new String[] { "stop", "W" }) {
			if (errors.get(kind).length() > 0) {
				return "<Root><Errors>" + errors.get(kind) + "</Errors></Root>";
			}
		}
		return errors.get("P").length() == 0 ? "" : "<Errors>" + errors.get("P") + "</Errors>";
	}

	private static boolean fails(String check, String limit, String value) {
		if ("mandatory".equals(check)) {
			return value.length() == 0;
		}
		if (value.length() == 0) {
			return false;
		}
		try {
			double number = Double.parseDouble(value);
			return "max".equals(check) ? number > Double.parseDouble(limit) : number < Double.parseDouble(limit);
		} catch (NumberFormatException e) {
			return true;
		}
	}

	/** The Detail XML of the given forms' rows, with the errors of type P if any. */
	private String details(Record record, List<Integer> forms, String errors) {
		StringBuilder answer = new StringBuilder("<?xml version=\"1.0\"?><Root><Header><editFlag>E</editFlag></Header>").append(errors);
		for (int formNo : forms) {
			for (Row row : record.forms.get(formNo)) {
				answer.append(detail(record.objName, formNo, row));
			}
		}
		return answer.append("</Root>").toString();
	}

	private static String detail(String objName, int formNo, Row row) {
		StringBuilder detail = new StringBuilder("<Detail").append(formNo).append(" domID=\"").append(row.domID)
				.append("\" objContext=\"").append(formNo).append("\" objName=\"").append(objName).append("\" dbID=\"\" selected=\"")
				.append(row.selected).append("\">");
		for (Map.Entry<String, String> field : row.fields.entrySet()) {
			String protect = row.protect.get(field.getKey());
			detail.append('<').append(field.getKey()).append(protect == null ? "" : " protect=\"" + protect + "\"").append('>')
					.append(Xml.escape(field.getValue())).append("</").append(field.getKey()).append('>');
		}
		return detail.append("</Detail").append(formNo).append('>').toString();
	}

	/** The forms with the sub-forms of those carrying a multi-page formType A:B:C (sub-forms A+2 .. C-1). */
	private List<Integer> withSubForms(Element wizard, List<Integer> forms) {
		List<Integer> all = new ArrayList<Integer>();
		for (int formNo : forms) {
			all.add(formNo);
			String[] multiPage = formType(wizard, formNo).split(":");
			if (multiPage.length == 3) {
				for (int sub = Integer.parseInt(multiPage[0]) + 2; sub < Integer.parseInt(multiPage[2]); sub++) {
					if (!all.contains(sub) && !forms.contains(sub)) {
						all.add(sub);
					}
				}
			}
		}
		return all;
	}

	/** The form itself, or for a sub-form the form carrying its multi-page group. */
	private int parentForm(Element wizard, int formNo) {
		for (int parent = 1; parent < formNo; parent++) {
			String[] multiPage = formType(wizard, parent).split(":");
			if (multiPage.length == 3 && formNo >= Integer.parseInt(multiPage[0]) + 2 && formNo < Integer.parseInt(multiPage[2])) {
				return parent;
			}
		}
		return formNo;
	}

	private String formType(Element wizard, int formNo) {
		List<Element> forms = Xml.children(wizard, "form");
		return formNo <= forms.size() ? forms.get(formNo - 1).getAttribute("formType") : "";
	}

	private static Element changeOf(Element form, String column) {
		for (Element change : Xml.children(form, "itemchange")) {
			if (change.getAttribute("field").equals(column)) {
				return change;
			}
		}
		return null;
	}

	private static String serialize(Element element) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty("omit-xml-declaration", "yes");
		StringWriter xml = new StringWriter();
		transformer.transform(new DOMSource(element), new StreamResult(xml));
		return xml.toString();
	}
}
