/*
 * Stand-in for the iBASE server's workflow servlets: the sign-off tree and list (WebITMSignAjaxDataServlet TREE and
 * TABLE), the approval (WebITMRSUpdateSign) and the transaction flow of a document (TransLinkDataServlet), answered
 * from the workflow items, documents and links in data/workflow, with the items' statuses kept in memory for the run.
 */
package ibase.standin;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class WorkflowActions {

	/** The workflow items, each by the column names of data/workflow/items.tsv, in the order of the TABLE columns. */
	public final List<Map<String, String>> items;
	/** The documents by "REF_SER:REF_ID" and the links between them (from, to). */
	private final Map<String, Map<String, String>> documents = new LinkedHashMap<String, Map<String, String>>();
	private final List<Map<String, String>> links;
	private final StandInServer server;

	public WorkflowActions(StandInServer server) throws IOException {
		this.server = server;
		File dir = new File(server.dataDir, "workflow");
		items = StandInServer.readTsv(new File(dir, "items.tsv"));
		for (Map<String, String> document : StandInServer.readTsv(new File(dir, "documents.tsv"))) {
			documents.put(document.get("REF_SER") + ":" + document.get("REF_ID"), document);
		}
		links = StandInServer.readTsv(new File(dir, "links.tsv"));
		server.register("WebITMSignAjaxDataServlet", "TREE", call -> tree());
		server.register("WebITMSignAjaxDataServlet", "TABLE", call -> table(call.param("SIGNSTATUS"), call.param("CONTEXT1"), call.param("CONTEXT2"), call.param("CONTEXT3")));
		server.register("WebITMRSUpdateSign", null, call -> sign(call.param("REF_SER"), call.param("REF_ID"), call.param("LINE_NO"), call.param("ACTION_CODE")));
		server.register("TransLinkDataServlet", null, call -> flow(call.param("REFSER") + ":" + call.param("REFID")));
	}

	/** The item of a document line, or null. */
	public synchronized Map<String, String> item(String refSer, String refId, String lineNo) {
		for (Map<String, String> item : items) {
			if (item.get("REF_SER").equals(refSer) && item.get("REF_ID").equals(refId) && item.get("LINE_NO").equals(lineNo)) {
				return item;
			}
		}
		return null;
	}

	/** Inbox (U), Approved (S) and Rejected (R), each by context 1, 2 and 3. */
	synchronized String tree() {
		StringBuilder xml = new StringBuilder("<ROOT>");
		for (String status : new String[] { "U", "S", "R" }) {
			Map<String, Map<String, Set<String>>> contexts = new TreeMap<String, Map<String, Set<String>>>();
			for (Map<String, String> item : items) {
				if (item.get("SIGN_STATUS").equals(status)) {
					contexts.computeIfAbsent(item.get("CONTEXT1"), key -> new TreeMap<String, Set<String>>())
							.computeIfAbsent(item.get("CONTEXT2"), key -> new TreeSet<String>()).add(item.get("CONTEXT3"));
				}
			}
			for (Map.Entry<String, Map<String, Set<String>>> context1 : contexts.entrySet()) {
				xml.append("<CONTEXT1>").append(Xml.element("STATUS", status)).append(Xml.element("DESCR", context1.getKey()));
				for (Map.Entry<String, Set<String>> context2 : context1.getValue().entrySet()) {
					xml.append("<CONTEXT2>").append(Xml.element("DESCR", context2.getKey()));
					for (String context3 : context2.getValue()) {
						xml.append(Xml.element("CONTEXT3", context3.isEmpty() ? "null" : context3));
					}
					xml.append("</CONTEXT2>");
				}
				xml.append("</CONTEXT1>");
			}
		}
		return xml.append("</ROOT>").toString();
	}

	/** The items of a status and of the contexts given (an empty context matches all), one ROW each. */
	synchronized String table(String status, String context1, String context2, String context3) throws ParseException {
		StringBuilder xml = new StringBuilder("<ROOT>");
		for (Map<String, String> item : items) {
			if (item.get("SIGN_STATUS").equals(status) && (context1.isEmpty() || item.get("CONTEXT1").equals(context1))
					&& (context2.isEmpty() || item.get("CONTEXT2").equals(context2)) && (context3.isEmpty() || item.get("CONTEXT3").equals(context3))) {
				xml.append("<ROW>");
				for (Map.Entry<String, String> column : item.entrySet()) {
					String value = column.getValue();
					if (column.getKey().endsWith("_DATE") && !value.isEmpty()) {
						value = server.userDate("applDate", value);
					}
					xml.append(Xml.element(column.getKey(), value.isEmpty() ? "null" : value));
				}
				xml.append("</ROW>");
			}
		}
		return xml.append("</ROOT>").toString();
	}

	/** ACTION_CODE 1 approves an Inbox item (signer the user, date today); anything else is not done here. */
	synchronized String sign(String refSer, String refId, String lineNo, String actionCode) {
		Map<String, String> item = item(refSer, refId, lineNo);
		if (item == null || !item.get("SIGN_STATUS").equals("U") || !actionCode.equals("1")) {
			return "<Root><message>Failed</message><description>" + Xml.escape(refSer + " " + refId) + " was not approved</description></Root>";
		}
		item.put("SIGN_STATUS", "S");
		item.put("USER_ID_SIGN", server.user.getProperty("userID"));
		item.put("SIGN_DATE", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		return "<Root><message>Success</message><description>" + Xml.escape(refSer + " " + refId) + " approved</description></Root>";
	}

	/** The document and, below it, the documents made from it, seven levels at most. */
	String flow(String key) {
		StringBuilder xml = new StringBuilder("<FLOW id=\"").append(Xml.escape(key)).append("\">");
		return node(key, 1, xml).append("</FLOW>").toString();
	}

	private StringBuilder node(String key, int level, StringBuilder xml) {
		Map<String, String> document = documents.get(key);
		xml.append("<![CDATA[<b>").append(document == null ? key : document.get("TITLE") + " " + key).append("</b>");
		if (document != null) {
			xml.append("<ul><li>Date: ").append(document.get("TRAN_DATE")).append("</li><li>Party: ").append(document.get("PARTY"))
					.append("</li><li>Amount: ").append(document.get("AMOUNT")).append("</li><li>Status: ").append(document.get("STATUS")).append("</li></ul>");
		}
		xml.append("]]>");
		for (Map<String, String> link : links) {
			if (level < 7 && link.get("FROM").equals(key)) {
				xml.append("<Node id=\"").append(Xml.escape(link.get("TO"))).append("\">");
				node(link.get("TO"), level + 1, xml).append("</Node>");
			}
		}
		return xml;
	}
}
