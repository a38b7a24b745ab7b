package ibase.e12ria.client;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.core.client.Scheduler.ScheduledCommand;
import com.google.gwt.event.logical.shared.AttachEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.http.client.URL;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.user.datepicker.client.DateBox;
import com.google.gwt.xml.client.NamedNodeMap;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;

import ibase.e12ria.e12table.client.ColumnInfoBean;
import ibase.e12ria.e12table.client.DataGridTableRowModel;
import ibase.e12ria.e12table.client.E12CustomTextCell.CellData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers shared by the whole client: request parameters, XML and date handling, the user's
 * theme, and what the actions and links of an object's home page open.
 */
public class E12CommonUtils {

	/**
	 * setThemeClass removes every theme named here before adding the user's. A theme missing from
	 * this list would stay on the page once the user switches away from it.
	 */
	private static final String[] THEMES = { "blue", "gray", "green", "orange" };
	/** Pixels the pager and the grid's borders take below a grid. */
	private static final int TABLE_HEIGHT_FACTOR = 20;
	private static final String TRANS_EDITOR_URL = "/ibase/webitm/jsp/ITMTransactionEditor.jsp?";
	private static final String EDITOR_WINDOW_FEATURES = "toolbar=no,status=yes,resizable=yes,scrollbars=no,screenX=0,screenY=0,width=800,height=600,top=70,left=220";

	/**
	 * Created on first use. The links kept by setLinkActionInfo live only in this one instance, so
	 * callers go through getInstance.
	 */
	private static E12CommonUtils e12CommonUtils = null;

	/** The links of each object (its OBJ_DETAILS Link elements), by object name. */
	private HashMap<String, HashMap<String, LinkActionInfoBean>> linkActionInfoMaps = new HashMap<String, HashMap<String, LinkActionInfoBean>>();

	public static E12CommonUtils getInstance() {
		if (e12CommonUtils == null) {
			e12CommonUtils = new E12CommonUtils();
		}
		return e12CommonUtils;
	}

	/** The query string k1=v1&k2=v2 (keys and values URL-encoded, a null value sent empty), without the leading '?'. */
	public String getEncodedParamString(Map<String, String> paramMap) {
		StringBuilder paramString = new StringBuilder();
		for (Map.Entry<String, String> param : paramMap.entrySet()) {
			// '&' goes only between pairs, so an empty map gives "". {a=1, b=null} gives "a=1&b=".
			// The pairs follow the map's iteration order, which is not fixed for a HashMap such as
			// performAction passes.
			if (paramString.length() > 0) {
				paramString.append("&");
			}
			String value = param.getValue() == null ? "" : param.getValue();
			paramString.append(URL.encodeQueryString(param.getKey())).append("=").append(URL.encodeQueryString(value));
		}
		return paramString.toString();
	}

	public static String checkNull(String value) {
		return E12Global.checkNull(value);
	}

	public static native void printOnConsole(String message) /*-{
		if ($wnd.console) {
			$wnd.console.log(message);
		}
	}-*/;

	/** The value of an attribute of an element node, "" when the node has no such attribute or is no element. */
	public static String getAttribValue(Node node, String attribName) {
		if (node == null || node.getNodeType() != Node.ELEMENT_NODE) {
			return "";
		}
		// Callers such as getProperty and setMetadataInfoInMap call length() and equalsIgnoreCase
		// on this result directly.
		return checkNull(((com.google.gwt.xml.client.Element) node).getAttribute(attribName));
	}

	/** A date from one DateTimeFormat pattern to another; "" stays "", a text that does not parse comes back as it is. */
	public static String getConvertDateString(String dateStr, String fromPattern, String toPattern) {
		if (checkNull(dateStr).trim().length() == 0) {
			return "";
		}
		try {
			Date date = new Date();
			// parse fills the given Date and returns how many characters it consumed. Only a count
			// of 0 counts as failure, so a text that parses only partway still converts.
			if (DateTimeFormat.getFormat(fromPattern).parse(dateStr.trim(), 0, date) == 0) {
				return dateStr;
			}
			return DateTimeFormat.getFormat(toPattern).format(date);
		} catch (Exception e) {
			return dateStr;
		}
	}

	/** Whether the text is a date in the user's display pattern (dispDate). */
	public boolean isValidDate(String dateStr) {
		if (checkNull(dateStr).trim().length() == 0) {
			return false;
		}
		try {
			// parseStrict throws when text is left over or a field is out of range, so the whole
			// text must match dispDate.
			DateTimeFormat.getFormat(E12Constants.dispDate).parseStrict(dateStr.trim());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A Detail node as a map: "<node>.<attribute>" for the node's own attributes, and for each child
	 * element "<child>" to its text and "<child>.<attribute>" for the child's attributes.
	 */
	public HashMap<String, String> parseNode(Node node) {
		HashMap<String, String> nodeMap = new HashMap<String, String>();
		// The node's own attributes get the node's name as prefix: <Detail1 domID="3"> gives
		// "Detail1.domID"="3".
		putAttributes(nodeMap, node);
		NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node child = childNodes.item(i);
			// Only element children are kept, and a repeated child name keeps the last child's
			// text and attributes. Text lying directly under the node is not kept.
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				nodeMap.put(child.getNodeName(), getNodeText(child));
				putAttributes(nodeMap, child);
			}
		}
		return nodeMap;
	}

	private void putAttributes(HashMap<String, String> nodeMap, Node node) {
		NamedNodeMap attributes = node.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			nodeMap.put(node.getNodeName() + "." + attribute.getNodeName(), attribute.getNodeValue());
		}
	}

	/** The text of a node: its text and CDATA children, joined. */
	static String getNodeText(Node node) {
		StringBuilder text = new StringBuilder();
		NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node child = childNodes.item(i);
			// Nested elements are skipped, so their text is not part of the result.
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(child.getNodeValue());
			}
		}
		return text.toString();
	}

	/**
	 * A form's layout string ("ColumnObject^name=a^x=10~TextObject^...~table_column^name=a^key=yes")
	 * as lists of field maps by object kind; the ColumnObject, TextObject and table_column lists are
	 * always there, empty for "" or null.
	 */
	public HashMap<String, ArrayList> parseTokenizedString(String tokenizedStr) {
		HashMap<String, ArrayList> tokenizedMap = new HashMap<String, ArrayList>();
		// The three lists go in before the empty check, so callers such as storeLayout can read
		// "ColumnObject" without a null test.
		tokenizedMap.put("ColumnObject", new ArrayList<HashMap<String, String>>());
		tokenizedMap.put("TextObject", new ArrayList<HashMap<String, String>>());
		tokenizedMap.put("table_column", new ArrayList<HashMap<String, String>>());
		if (tokenizedStr == null || tokenizedStr.length() == 0) {
			return tokenizedMap;
		}
		// split drops trailing empty parts, and an empty segment ("a^x=1~~b") is skipped below.
		for (String objectStr : tokenizedStr.split("~")) {
			String[] fields = objectStr.split("\\^");
			if (fields[0].length() == 0) {
				continue;
			}
			HashMap<String, String> fieldMap = new HashMap<String, String>();
			for (int i = 1; i < fields.length; i++) {
				int eqIndex = fields[i].indexOf('=');
				// Only the first '=' splits, so "a=b=c" gives a -> "b=c". A field with no '=' or
				// with an empty key ("=x") is dropped.
				if (eqIndex > 0) {
					fieldMap.put(fields[i].substring(0, eqIndex), fields[i].substring(eqIndex + 1));
				}
			}
			ArrayList<HashMap<String, String>> objectList = tokenizedMap.get(fields[0]);
			// Any kind other than the three gets its own list the first time it appears.
			if (objectList == null) {
				objectList = new ArrayList<HashMap<String, String>>();
				tokenizedMap.put(fields[0], objectList);
			}
			objectList.add(fieldMap);
		}
		return tokenizedMap;
	}

	/**
	 * The home page grid's columns, keys 0..n-1 in the order of the ColumnObjects: the logical name is
	 * the column's name (spelt as in the matching COLINFO logicalName), the header the text of the
	 * TextObject "<name>_t" (else the COLINFO displayName), the width the column's width in pixels.
	 * Properties are read from attributes or child elements.
	 */
	public HashMap<Integer, ColumnInfoBean> setMetadataInfoInMap(NodeList textObjNodes, NodeList colObjNodes, NodeList colInfoNodes) {
		// A LinkedHashMap keeps the keys 0..n-1 in ColumnObject order when the grid iterates them.
		HashMap<Integer, ColumnInfoBean> metadataInfoMap = new LinkedHashMap<Integer, ColumnInfoBean>();
		for (int i = 0; i < colObjNodes.getLength(); i++) {
			Node colObj = colObjNodes.item(i);
			String logicalName = getProperty(colObj, "name");
			String displayName = logicalName;
			for (int j = 0; j < colInfoNodes.getLength(); j++) {
				// The first COLINFO to match, ignoring case, wins. Its spelling of the name
				// replaces the layout's spelling.
				if (logicalName.equalsIgnoreCase(getAttribValue(colInfoNodes.item(j), "logicalName"))) {
					logicalName = getAttribValue(colInfoNodes.item(j), "logicalName");
					displayName = getAttribValue(colInfoNodes.item(j), "displayName");
					break;
				}
			}
			for (int j = 0; j < textObjNodes.getLength(); j++) {
				// Matched against the name after the COLINFO spelling has been applied, ignoring
				// case: column "qty" looks for TextObject "qty_t".
				if ((logicalName + "_t").equalsIgnoreCase(getProperty(textObjNodes.item(j), "name"))) {
					displayName = getProperty(textObjNodes.item(j), "text");
					break;
				}
			}
			int width = 100;
			try {
				// A missing or non-numeric width keeps 100. Fractions are cut: "120.7" gives 120.
				width = (int) Double.parseDouble(getProperty(colObj, "width"));
			} catch (Exception e) {
			}
			metadataInfoMap.put(i, new ColumnInfoBean(logicalName, displayName, width));
		}
		return metadataInfoMap;
	}

	private static String getProperty(Node node, String name) {
		String value = getAttribValue(node, name);
		// An attribute that is present but empty falls through to the child elements. There the
		// first child whose name matches exactly (case-sensitive) is used.
		if (value.length() > 0) {
			return value;
		}
		NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			if (name.equals(childNodes.item(i).getNodeName())) {
				return getNodeText(childNodes.item(i));
			}
		}
		return "";
	}

	/**
	 * Keeps an object's links, read from the Link elements of its details (OBJ_DETAILS), attributes
	 * target_obj, form_no, title, link_uri, link_type, link_arg, link_form, update_flag, rights_char.
	 */
	public void setLinkActionInfo(String objName, NodeList linkNodes) {
		HashMap<String, LinkActionInfoBean> linkActionInfoMap = new LinkedHashMap<String, LinkActionInfoBean>();
		for (int i = 0; i < linkNodes.getLength(); i++) {
			Node link = linkNodes.item(i);
			LinkActionInfoBean linkActionInfoBean = new LinkActionInfoBean(getAttribValue(link, "target_obj"),
					getAttribValue(link, "form_no"), getAttribValue(link, "title"), getAttribValue(link, "link_uri"),
					getAttribValue(link, "link_type"), getAttribValue(link, "link_arg"), getAttribValue(link, "link_form"),
					getAttribValue(link, "update_flag"), getAttribValue(link, "rights_char"));
			// Key "<form_no>:<title>", e.g. "2:Orders". A later link with the same form and title
			// replaces the earlier one; otherwise document order is kept.
			linkActionInfoMap.put(linkActionInfoBean.getFormNo() + ":" + linkActionInfoBean.getTitle(), linkActionInfoBean);
		}
		// Replaces all links stored earlier for the object.
		linkActionInfoMaps.put(objName, linkActionInfoMap);
	}

	/** The links of an object (empty when it has none). */
	public HashMap<String, LinkActionInfoBean> getLinkActionInfoMap(String objName) {
		HashMap<String, LinkActionInfoBean> linkActionInfoMap = linkActionInfoMaps.get(objName);
		// The empty map returned on a miss is not stored, so adding to it registers nothing.
		return linkActionInfoMap != null ? linkActionInfoMap : new HashMap<String, LinkActionInfoBean>();
	}

	/**
	 * A home page action: opens the object's transaction editor, for "Add" in add mode (EDIT_FLAG A),
	 * for "Edit" in edit mode (E) and for any other action in view mode (V); every action but Add works
	 * on the selected row (DB_ID, the row's key values "v1:v2:"). A user-defined action (type U) names
	 * itself (ACTION_ID) and hands on the search's argument values and condition.
	 */
	public void performAction(HomePgActionInfoBean actionInfoBean, String objName, String objTitle, boolean isRowSelected,
			StringBuffer pkNames, StringBuffer pkValues, String argValues, String advQuery) {
		String title = checkNull(actionInfoBean.getTitle()).trim();
		boolean isAdd = "Add".equalsIgnoreCase(title);
		// Add is the only action allowed without a selected row. The title is compared trimmed and
		// ignoring case.
		if (!isAdd && !isRowSelected) {
			Window.alert(E12Constants.constants.setNoRowSelected());
			return;
		}
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("OBJ_TITLE", objTitle);
		paramMap.put("OBJ_NAME", objName);
		paramMap.put("OBJ_CONTEXT", checkNull(actionInfoBean.getObjContext()).trim());
		paramMap.put("EDIT_FLAG", isAdd ? "A" : ("Edit".equalsIgnoreCase(title) ? "E" : "V"));
		if (!isAdd) {
			paramMap.put("DB_ID", pkValues.toString());
			paramMap.put("PK_NAMES", pkNames.toString());
		}
		if ("U".equalsIgnoreCase(actionInfoBean.getActionType())) {
			paramMap.put("ACTION_ID", actionInfoBean.getId());
			paramMap.put("ARG_VALUES", argValues);
			paramMap.put("ADV_QRY", advQuery);
		}
		// The window is named after the object, so a second action on the same object loads into
		// the window already open.
		Window.open(TRANS_EDITOR_URL + getEncodedParamString(paramMap), objName, EDITOR_WINDOW_FEATURES);
	}

	/**
	 * A link of the selected row: opens its target object's transaction editor (form link_form, mode
	 * update_flag, V when empty) for the key DB_ID, or its link_uri with the same parameters when it
	 * has one. The key is the values of the row's columns named in link_arg ("col1:col2"), or the
	 * row's own key values when link_arg is empty.
	 */
	public void performLinkAction(LinkActionInfoBean linkActionInfoBean, StringBuffer pkValues, String objName,
			ArrayList<String> headerColNames, boolean isRowSelected, DataGridTableRowModel selectedRow) {
		if (!isRowSelected || selectedRow == null) {
			Window.alert(E12Constants.constants.setNoRowSelected());
			return;
		}
		String dbId = pkValues == null ? "" : pkValues.toString();
		String linkArg = checkNull(linkActionInfoBean.getLinkArg()).trim();
		if (linkArg.length() > 0) {
			StringBuilder argValues = new StringBuilder();
			// Each column's value is followed by ':', matching the row key format: link_arg "a:b"
			// with a=10, b=X gives "10:X:". A column the row lacks gives an empty segment.
			for (String argCol : linkArg.split(":")) {
				argValues.append(getCellValue(selectedRow, argCol.trim())).append(":");
			}
			dbId = argValues.toString();
		}
		String linkForm = checkNull(linkActionInfoBean.getLinkForm()).trim();
		String editFlag = checkNull(linkActionInfoBean.getLinkUpdtFlag()).trim();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("OBJ_TITLE", linkActionInfoBean.getTitle());
		paramMap.put("OBJ_NAME", linkActionInfoBean.getTargetObj());
		paramMap.put("OBJ_CONTEXT", linkForm.length() > 0 ? linkForm : "1");
		paramMap.put("EDIT_FLAG", editFlag.length() > 0 ? editFlag : "V");
		paramMap.put("DB_ID", dbId);
		String linkUri = checkNull(linkActionInfoBean.getLinkUri()).trim();
		// "/x.jsp" gets "?" and "/x.jsp?a=1" gets "&" before the parameters.
		String url = linkUri.length() > 0 ? linkUri + (linkUri.indexOf('?') == -1 ? "?" : "&") : TRANS_EDITOR_URL;
		Window.open(url + getEncodedParamString(paramMap), linkActionInfoBean.getTargetObj(), EDITOR_WINDOW_FEATURES);
	}

	private static String getCellValue(DataGridTableRowModel row, String colName) {
		if (row.getRowData() != null) {
			for (CellData cellData : row.getRowData().values()) {
				// The first cell whose name matches, ignoring case, is used.
				if (colName.equalsIgnoreCase(cellData.getName())) {
					return checkNull(cellData.getData());
				}
			}
		}
		return "";
	}

	/** Notes that a menu of the stack ("Explorer", "Workflow", "BulletinBoard") has loaded its tree. */
	public void loadingCompletedMenus(String menuName, boolean isLoaded) {
		printOnConsole("Menu " + menuName + (isLoaded ? " loaded" : " not loaded"));
	}

	/** Dims the shell (class translucent on the page) while a header popup is open. */
	public void setTranslucentClass(boolean isTranslucent) {
		if (isTranslucent) {
			RootPanel.getBodyElement().addClassName("translucent");
		} else {
			RootPanel.getBodyElement().removeClassName("translucent");
		}
	}

	/** Gives the page the user's theme (class theme-<colour>). */
	public static void applyUserTheme() {
		setThemeClass("theme-");
	}

	/** Gives the grids the user's current theme (class grid-theme-<colour> on the page). */
	public static void applyDatagridThemes() {
		setThemeClass("grid-theme-");
	}

	private static void setThemeClass(String prefix) {
		Element body = RootPanel.getBodyElement();
		for (String theme : THEMES) {
			body.removeClassName(prefix + theme);
		}
		body.addClassName(prefix + E12Constants.userTheme);
	}

	public static int getTableHeightFactor() {
		return TABLE_HEIGHT_FACTOR;
	}

	/** The version of Internet Explorer, -1 for any other browser. */
	public static int getBrowserVersion() {
		String userAgent = Window.Navigator.getUserAgent();
		int msieIndex = userAgent.indexOf("MSIE ");
		if (msieIndex != -1) {
			try {
				// "MSIE 9.0;" gives 9. With no ';' after the version, substring throws and the
				// result is -1.
				return (int) Double.parseDouble(userAgent.substring(msieIndex + 5, userAgent.indexOf(';', msieIndex)));
			} catch (Exception e) {
				return -1;
			}
		}
		// A Trident user agent without "MSIE " is reported as version 11.
		return userAgent.indexOf("Trident/") != -1 ? 11 : -1;
	}

	/** Puts the focus in the widget (a date box: in its text box) once the page is shown; false if it takes no focus. */
	public boolean isFocusable(Widget widget) {
		// DateBox is tested first so that the focus lands in its text box.
		final Focusable focusable = widget instanceof DateBox ? ((DateBox) widget).getTextBox()
				: (widget instanceof Focusable ? (Focusable) widget : null);
		if (focusable == null) {
			return false;
		}
		// Deferred so the focus is set after the current event has finished and the widget is on
		// the page.
		Scheduler.get().scheduleDeferred(new ScheduledCommand() {
			public void execute() {
				focusable.setFocus(true);
			}
		});
		return true;
	}

	/** Removes the handlers (of the window, of the header's menu toggle) when the widget leaves the page: its tab closed, its panel drawn again. */
	public static void removeOnDetach(Widget widget, final HandlerRegistration... registrations) {
		widget.addAttachHandler(new AttachEvent.Handler() {
			public void onAttachOrDetach(AttachEvent event) {
				// Acts only on detach. A widget attached again does not get the handlers back.
				if (!event.isAttached()) {
					for (HandlerRegistration registration : registrations) {
						registration.removeHandler();
					}
				}
			}
		});
	}
}
