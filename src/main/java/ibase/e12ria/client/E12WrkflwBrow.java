/*
 * Shows a workflow's signature entries in a scrollable grid and tracks which entries the user
 * selects. Before initTable, setE12WrkflwInfoObj must supply the workflow info, because its status
 * picks the selection mode and the table height. initTable builds the grid through
 * createScrollTable, fills one row per XML row element and adds the table to the bound panel. The
 * row selection handler then keeps the static urlSet, transurl and transArrList in step with the
 * selected rows, and in radio mode points the shared workflow frame at the selected entry's
 * signature detail page. Static fields hold the table and selection state, so every instance
 * shares them.
 */
package ibase.e12ria.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.gen2.table.client.AbstractScrollTable;
import com.google.gwt.gen2.table.client.FixedWidthFlexTable;
import com.google.gwt.gen2.table.client.FixedWidthGrid;
import com.google.gwt.gen2.table.client.ScrollTable;
import com.google.gwt.gen2.table.client.SelectionGrid;
import com.google.gwt.gen2.table.event.client.RowSelectionEvent;
import com.google.gwt.gen2.table.event.client.RowSelectionHandler;
import com.google.gwt.gen2.table.event.client.TableEvent;
import com.google.gwt.http.client.URL;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import java.util.ArrayList;
import java.util.HashMap;

public class E12WrkflwBrow extends Composite {
	/**
	 * Localized column and status labels, created through deferred binding.
	 */
	private final I18nConstants constants = (I18nConstants) GWT.create(I18nConstants.class);
	private static E12WrkflwBrowUiBinder uiBinder = (E12WrkflwBrowUiBinder) GWT.create(E12WrkflwBrowUiBinder.class);

	/**
	 * Callback for receiving a chosen E12TransInfoObj.
	 */
	static public interface Listener {
		void onItemSelected(E12TransInfoObj item);
	}

	/**
	 * CSS resource exposing the class name selectedRow.
	 */
	static interface SelectionStyle extends CssResource {
		String selectedRow();
	}

	/**
	 * Maps the key "refSeries[refID]" of each selected row to its SignatureDetail.jsp URL.
	 * createScrollTable does not reset it, so keys stay until their rows are deselected.
	 */
	public static HashMap<String, String> urlSet = new HashMap<String, String>();
	/**
	 * Same keys as urlSet, mapped to the ITMTransactionEditor.jsp URL of each selected row.
	 */
	public static HashMap<String, String> transurl = new HashMap<String, String>();
	/**
	 * Holds "refSeries:refID" for each selected row in selection order. createScrollTable replaces
	 * it with a new list.
	 */
	public static ArrayList<String> transArrList = null;

	public static ArrayList<E12WrkflwTblData> wrkflwTblDataList = null;
	/**
	 * The grid most recently made by createDataTable. The selection and resize handlers read its
	 * selection policy.
	 */
	public static FixedWidthGrid dataTable = null;

	public static String checkBoxUrl = "";
	public static String url = "";
	/**
	 * Reset to false when a table is created and set to true by the first selection event.
	 */
	public static boolean isRowSelected = false;

	String hostUrl = "";
	/**
	 * Per-instance map from column index to the width computed by setTableColumnwidth.
	 */
	private HashMap<Integer, Integer> scrollTableWidthMap = new HashMap<Integer, Integer>();

	/**
	 * Shared workflow info whose status ("U", "S" or "R") decides the selection mode and the
	 * height rules.
	 */
	static E12WrkflwInfoObj e12WrkflwInfoObj = null;
	/**
	 * Static, so getScrollTable and its getters return the table built by the latest initTable on
	 * any instance, and null before that.
	 */
	static AbstractScrollTable scrollTable = null;

	@UiField
	ScrollPanel wrkflwScrlPnl;

	interface E12WrkflwBrowUiBinder extends UiBinder<Widget, E12WrkflwBrow> {
	}

	/**
	 * Because this class has a default constructor, it can be used as a binder
	 * template. In other words, it can be used in other *.ui.xml files as
	 * follows: <ui:UiBinder
	 * xmlns:ui="urn:ui:com.google.gwt.uibinder"
	 * xmlns:g="urn:import:**user's package**">
	 * <g:**UserClassName**>Hello!</g:**UserClassName> </ui:UiBinder> Note that
	 * depending on the widget that is used, it may be necessary to implement
	 * HasHTML instead of HasText.
	 */
	public E12WrkflwBrow() {

		// Binds the template, which fills wrkflwScrlPnl; initTable adds to that panel later.
		initWidget(uiBinder.createAndBindUi(this));
	}

	/**
	 * Returns the table that contains the data.
	 * 
	 * @return the table that contains the data
	 */
	public FixedWidthGrid getDataTable() {
		// Fails with a null reference until initTable has created the scroll table.
		return getScrollTable().getDataTable();
	}

	/**
	 * Returns the table that contains the footer widget.
	 * 
	 * @return the table that contains the footer widget
	 */
	public FixedWidthFlexTable getFooterTable() {
		return getScrollTable().getFooterTable();
	}

	/**
	 * Returns the table that contains the header widget.
	 * 
	 * @return the table that contains the header widget
	 */
	public FixedWidthFlexTable getHeaderTable() {
		return getScrollTable().getHeaderTable();
	}

	/**
	 * Returns the AbstractScrollTable that is used.
	 * 
	 * @return the AbstractScrollTable that is used
	 */
	public AbstractScrollTable getScrollTable() {
		return scrollTable;
	}

	/**
	 * Precondition: e12WrkflwInfoObj is already set, since its status is read here and in
	 * createDataTable. Each XML row element must have at least 15 child nodes, each with a text
	 * child, or the lookups below fail.
	 */
	public void initTable(String xmlTblDataStr, String title, E12WrkflwInfoObj infoObj) {

		// Also sets the static dataTable and its selection policy through createDataTable.
		scrollTable = createScrollTable();

		if (e12WrkflwInfoObj.getStatus().equalsIgnoreCase("U")) {
			// For unsigned entries the table fills the window minus 155 pixels, and the resize
			// handler keeps it so while the grid is in checkbox mode.
			scrollTable.setHeight((Window.getClientHeight() - 155) + "px");

			HandlerRegistration resizeRegistration = Window.addResizeHandler(new ResizeHandler() {
				public void onResize(ResizeEvent event) {
					if (dataTable.getSelectionPolicy().toString().equalsIgnoreCase("CHECKBOX")) {
						scrollTable.setHeight((Window.getClientHeight() - 155) + "px");
					} else {
						scrollTable.setHeight("150px");
					}
				}
			});
			// the workflow tab's split panel: this table leaves it and comes back on each resize, the split panel stays
			E12CommonUtils.removeOnDetach(E12PanelGenerator.splitPanel, resizeRegistration);

		} else if (e12WrkflwInfoObj.getStatus().equalsIgnoreCase("S") || e12WrkflwInfoObj.getStatus().equalsIgnoreCase("R")) {
			// Signed ("S") and rejected ("R") lists keep a fixed 150-pixel height after every
			// resize. Any other status adds no resize handler and sets no height.
			scrollTable.setHeight("150px");

			HandlerRegistration resizeRegistration = Window.addResizeHandler(new ResizeHandler() {
				public void onResize(ResizeEvent event) {
					scrollTable.setHeight("150px");
				}
			});
			E12CommonUtils.removeOnDetach(E12PanelGenerator.splitPanel, resizeRegistration);
		}

		// Same grid as the static dataTable, taken from the scroll table just built.
		FixedWidthGrid dataTable = getDataTable();
		Document document = XMLParser.parse(xmlTblDataStr);

		// Each child of the document's root element becomes one table row.
		NodeList lvl1 = document.getFirstChild().getChildNodes();
		int lvl1Len = lvl1.getLength();

		String signFor = "";
		String context1 = "";
		String context2 = "";
		String context3 = "";
		String createDate = "";
		String roleCodeSign = "";
		String refSeries = "";
		String refID = "";
		String lineNo = "";
		String signStatus = "";
		String userIDSign = "";
		String signRemarks = "";
		String signDate = "";
		String signObjName = "";
		String signUserInput = "";

		// One row per row element and 15 columns, matching the 15 fields read below.
		dataTable.resizeRows(lvl1Len);
		dataTable.resizeColumns(15);
		dataTable.setBorderWidth(1);

		for (int i = 0; i < lvl1Len; i++) {
			ArrayList<String> columnValue = new ArrayList<String>();

			// Fields are read by child position 0 to 14, so the XML must keep this field order.
			signFor = lvl1.item(i).getChildNodes().item(0).getFirstChild().getNodeValue();
			context1 = lvl1.item(i).getChildNodes().item(1).getFirstChild().getNodeValue();
			context2 = lvl1.item(i).getChildNodes().item(2).getFirstChild().getNodeValue();
			context3 = lvl1.item(i).getChildNodes().item(3).getFirstChild().getNodeValue();
			createDate = lvl1.item(i).getChildNodes().item(4).getFirstChild().getNodeValue();
			roleCodeSign = lvl1.item(i).getChildNodes().item(5).getFirstChild().getNodeValue();
			refSeries = lvl1.item(i).getChildNodes().item(6).getFirstChild().getNodeValue();
			refID = lvl1.item(i).getChildNodes().item(7).getFirstChild().getNodeValue();
			lineNo = lvl1.item(i).getChildNodes().item(8).getFirstChild().getNodeValue();
			signStatus = lvl1.item(i).getChildNodes().item(9).getFirstChild().getNodeValue();
			userIDSign = lvl1.item(i).getChildNodes().item(10).getFirstChild().getNodeValue();
			signRemarks = lvl1.item(i).getChildNodes().item(11).getFirstChild().getNodeValue();
			signDate = lvl1.item(i).getChildNodes().item(12).getFirstChild().getNodeValue();
			signObjName = lvl1.item(i).getChildNodes().item(13).getFirstChild().getNodeValue();
			signUserInput = lvl1.item(i).getChildNodes().item(14).getFirstChild().getNodeValue();

			// A missing node value and the literal text "null" (any case) both become an empty
			// cell.
			signFor = signFor != null && !signFor.equalsIgnoreCase("null") ? signFor : "";
			context1 = context1 != null && !context1.equalsIgnoreCase("null") ? context1 : "";
			context2 = context2 != null && !context2.equalsIgnoreCase("null") ? context2 : "";
			context3 = context3 != null && !context3.equalsIgnoreCase("null") ? context3 : "";
			createDate = createDate != null && !createDate.equalsIgnoreCase("null") ? createDate : "";
			roleCodeSign = roleCodeSign != null && !roleCodeSign.equalsIgnoreCase("null") ? roleCodeSign : "";
			refSeries = refSeries != null && !refSeries.equalsIgnoreCase("null") ? refSeries : "";
			refID = refID != null && !refID.equalsIgnoreCase("null") ? refID : "";
			lineNo = lineNo != null && !lineNo.equalsIgnoreCase("null") ? lineNo : "";
			signStatus = signStatus != null && !signStatus.equalsIgnoreCase("null") ? signStatus : "";
			userIDSign = userIDSign != null && !userIDSign.equalsIgnoreCase("null") ? userIDSign : "";
			signRemarks = signRemarks != null && !signRemarks.equalsIgnoreCase("null") ? signRemarks : "";
			signDate = signDate != null && !signDate.equalsIgnoreCase("null") ? signDate : "";
			signObjName = signObjName != null && !signObjName.equalsIgnoreCase("null") ? signObjName : "";
			signUserInput = signUserInput != null && !signUserInput.equalsIgnoreCase("null") ? signUserInput : "";

			// Logs the raw status, sign date and user before translation.
			E12CommonUtils.printOnConsole("@WORKFLOW B4 signStatus[" + signStatus + "]signDate[" + signDate + "]userIDSign[" + userIDSign + "]dispDate[" + E12Constants.dispDate + "]" );

			// Codes U, S and R become localized labels; any other code is shown as it came.
			if (signStatus.equalsIgnoreCase("U")) {
				signStatus = constants.setUnsignedColLbl();
			} else if (signStatus.equalsIgnoreCase("S")) {
				signStatus = constants.setSignedColLbl();
			} else if (signStatus.equalsIgnoreCase("R")) {
				signStatus = constants.setRejectedColLbl();
			}

			// Converts the sign date from the application date format to the display format.
			signDate = E12CommonUtils.getConvertDateString(signDate, E12Constants.applDate, E12Constants.dispDate);
			// Logs the same fields after the status and date conversion.
			E12CommonUtils.printOnConsole("@WORKFLOW B4 signStatus[" + signStatus + "]signDate[" + signDate + "]userIDSign[" + userIDSign + "]dispDate[" + E12Constants.dispDate + "]" );
			// Same order as the setText calls below: column i of the grid gets element i of this
			// list.
			columnValue.add(signFor);
			columnValue.add(context1);
			columnValue.add(context2);
			columnValue.add(context3);
			columnValue.add(createDate);
			columnValue.add(signStatus);
			columnValue.add(userIDSign);
			columnValue.add(signDate);
			columnValue.add(signRemarks);
			columnValue.add(refID);
			columnValue.add(refSeries);
			columnValue.add(signObjName);
			columnValue.add(lineNo);
			columnValue.add(roleCodeSign);
			columnValue.add(signUserInput);

			setTableColumnwidth(columnValue);

			// The selection handler reads columns 4, 7, 9, 10, 11 and 12 by index, so these
			// positions must not move.
			dataTable.setText(i, 0, signFor);
			dataTable.setText(i, 1, context1);
			dataTable.setText(i, 2, context2);
			dataTable.setText(i, 3, context3);
			dataTable.setText(i, 4, createDate);
			dataTable.setText(i, 5, signStatus);
			dataTable.setText(i, 6, userIDSign);
			dataTable.setText(i, 7, signDate);
			dataTable.setText(i, 8, signRemarks);
			dataTable.setText(i, 9, refID);
			dataTable.setText(i, 10, refSeries);
			dataTable.setText(i, 11, signObjName);
			dataTable.setText(i, 12, lineNo);
			dataTable.setText(i, 13, roleCodeSign);
			dataTable.setText(i, 14, signUserInput);
		}

		// Fixed pixel widths per column; the sign-for and remarks columns are the widest at 450.
		scrollTable.setColumnWidth(0, 450); // sign for
		scrollTable.setColumnWidth(1, 90); // context1
		scrollTable.setColumnWidth(2, 90); //context2
		scrollTable.setColumnWidth(3, 90); // context3
		scrollTable.setColumnWidth(4, 120); // CREATE DATE
		scrollTable.setColumnWidth(5, 90); //SIGN STATUS
		scrollTable.setColumnWidth(6, 90); // USER ID
		scrollTable.setColumnWidth(7, 120); //SIGN DATE
		scrollTable.setColumnWidth(8, 450); //SIGN REMARKS
		scrollTable.setColumnWidth(9, 100); //REF ID
		scrollTable.setColumnWidth(10, 100); //REF SER
		scrollTable.setColumnWidth(11, 100); //OBJ NAME
		scrollTable.setColumnWidth(12, 80); //LINE_NO
		scrollTable.setColumnWidth(13, 100); //ROLE CODE
		scrollTable.setColumnWidth(14, 100); //USER INPUT

		// ScrollPanel holds a single child, so initTable is meant to run once per instance.
		wrkflwScrlPnl.add(scrollTable);
	}

	/**
	 * Creates the scroll table. Override this method if you wish to use your
	 * own {@link AbstractScrollTable}.
	 * 
	 * @return the scrollTable
	 */
	protected AbstractScrollTable createScrollTable() {
		// Create the sub-widgets
		final FixedWidthFlexTable headerTable = createHeaderTable();
		// Creates the grid, stores it in the static dataTable and sets CHECKBOX or RADIO from the
		// workflow status.
		final FixedWidthGrid dataTable = createDataTable();
		isRowSelected = false;
		dataTable.setBorderWidth(1);
		// Minimal starting height; the scroll table's own height is set later by initTable.
		dataTable.setHeight("5px");

		wrkflwTblDataList = new ArrayList<E12WrkflwTblData>();
		transArrList = new ArrayList<String>();

		// Handle row click events to detect selection events
		dataTable.addRowSelectionHandler(new RowSelectionHandler() {
			// Deselected rows are removed from the maps first, then newly selected rows are added.
			// When a selection moves from row A to row B in radio mode, A's keys go and B's are
			// added.
			public void onRowSelection(RowSelectionEvent event) {

				String refSeries = "";
				String refID = "";
				String createDate = "";
				String lineNo = "";
				String signDate = "";
				String signObjName = "";
				isRowSelected = true;

				// get and remove old url
				for (TableEvent.Row row : event.getOldValue()) {
					// Keys come from the grid text, so this depends on the column layout set in
					// initTable.
					refSeries = dataTable.getText(row.getRowIndex(), 10);
					refID = dataTable.getText(row.getRowIndex(), 9);

					createDate = dataTable.getText(row.getRowIndex(), 4);
					lineNo = dataTable.getText(row.getRowIndex(), 12);
					signDate = dataTable.getText(row.getRowIndex(), 7);
					signObjName = dataTable.getText(row.getRowIndex(), 11);

					// The key is "refSeries[refID]", for example "PO[1001]". Rows sharing both
					// values share one entry.
					if (urlSet.containsKey(refSeries + "[" + refID + "]")) {
						urlSet.remove(refSeries + "[" + refID + "]");
						transurl.remove(refSeries + "[" + refID + "]");
						transArrList.remove(refSeries + ":" + refID);
					}

				}

				// get and construct new url
				for (TableEvent.Row row : event.getNewValue()) {

					refSeries = dataTable.getText(row.getRowIndex(), 10);
					refID = dataTable.getText(row.getRowIndex(), 9);
					createDate = dataTable.getText(row.getRowIndex(), 4);
					lineNo = dataTable.getText(row.getRowIndex(), 12);
					signDate = dataTable.getText(row.getRowIndex(), 7);
					signObjName = dataTable.getText(row.getRowIndex(), 11);

					// Editor URL for the selected entry: the title is the object name in upper
					// case, the context is fixed at 1, and the database id is the ref id. Each
					// value is query-encoded.
					url = hostUrl + "/ibase/webitm/jsp/ITMTransactionEditor.jsp?OBJ_TITLE="
							+ URL.encodeQueryString(signObjName.toUpperCase()) + "&OBJ_NAME=" + URL.encodeQueryString(signObjName) + "&OBJ_CONTEXT="
							+ 1 + "&EDIT_FLAG=V&DB_ID=" + URL.encodeQueryString(refID);

					// Signature detail URL built from the row's series, id, line number, dates and
					// object name, with an empty role code.
					checkBoxUrl = hostUrl + "/ibase/webitm/jsp/SignatureDetail.jsp?REF_SER="
							+ URL.encodeQueryString(refSeries) + "&REF_ID=" + URL.encodeQueryString(refID) + "&LINE_NO=" + URL.encodeQueryString(lineNo)
							+ "&SIGN_DATE="
							+ URL.encodeQueryString(signDate) + "&CREATE_DATE=" + URL.encodeQueryString(createDate) + "&ROLE_CODE=&OBJ_NAME="
							+ URL.encodeQueryString(signObjName);
					
					// Only the first row with a given key is recorded, so transArrList holds each
					// key once.
					if (!urlSet.containsKey(refSeries + "[" + refID + "]")) {
						
						urlSet.put(refSeries + "[" + refID + "]", checkBoxUrl);
						transurl.put(refSeries + "[" + refID + "]", url);
						transArrList.add(refSeries + ":" + refID);
					}
				}

				// Only in radio mode does selection drive the frame. The URL uses the variables as
				// the loops left them, which is the last new row, or the last deselected row when
				// nothing new is selected.
				if (E12WrkflwBrow.dataTable.getSelectionPolicy().toString().equalsIgnoreCase("RADIO")) {

					String url = hostUrl + "/ibase/webitm/jsp/SignatureDetail.jsp?REF_SER="
							+ URL.encodeQueryString(refSeries) + "&REF_ID=" + URL.encodeQueryString(refID) + "&LINE_NO=" + URL.encodeQueryString(lineNo)
							+ "&SIGN_DATE="
							+ URL.encodeQueryString(signDate) + "&CREATE_DATE=" + URL.encodeQueryString(createDate) + "&ROLE_CODE=&OBJ_NAME="
							+ URL.encodeQueryString(signObjName);
					
					 E12PanelGenerator.wrkflwFrame.setUrl(url); 
					 
				} 
			}
		});

		// Pairs the data grid with the header table in a gen2 ScrollTable.
		return new ScrollTable(dataTable, headerTable);
	}

	/**
	 * Creates the table that will be used to display the data, with checkbox
	 * selection for unsigned entries and radio selection otherwise.
	 */
	public static FixedWidthGrid createDataTable() {
		dataTable = new FixedWidthGrid();
		e12WrkflwInfoObj = getE12WrkflwInfoObj();

		if (e12WrkflwInfoObj.getStatus().equalsIgnoreCase("U")) {
			// Unsigned lists allow several rows at once through checkboxes; the rest allow a
			// single row.
			dataTable.setSelectionPolicy(SelectionGrid.SelectionPolicy.CHECKBOX);
		} else {
			dataTable.setSelectionPolicy(SelectionGrid.SelectionPolicy.RADIO);
		}

		return dataTable;
	}

	/**
	 * Creates the table that will be used by the scroll table header.
	 */
	private FixedWidthFlexTable createHeaderTable() {
		// Create the sub-widgets
		final FixedWidthFlexTable headerTable = new FixedWidthFlexTable();

		// Header cell 0 stays empty, and the labels fill cells 1 through 15.
		headerTable.setHTML(0, 0, "");
		headerTable.setHTML(0, 1, constants.setSignForColLbl());
		headerTable.setHTML(0, 2, constants.setCntxt1ColLbl());
		headerTable.setHTML(0, 3, constants.setCntxt2ColLbl());
		headerTable.setHTML(0, 4, constants.setCntxt3ColLbl());
		headerTable.setHTML(0, 5, constants.setCreateDateColLbl());
		headerTable.setHTML(0, 6, constants.setSignStatusColLbl());
		headerTable.setHTML(0, 7, constants.setUserIdColLbl());
		headerTable.setHTML(0, 8, constants.setSignDateColLbl());
		headerTable.setHTML(0, 9, constants.setSignRemrksColLbl());
		headerTable.setHTML(0, 10, constants.setRefIDColLbl());
		headerTable.setHTML(0, 11, constants.setRefSerColLbl());
		headerTable.setHTML(0, 12, constants.setObjNameColLbl());
		headerTable.setHTML(0, 13, constants.setLineNoColLbl());
		headerTable.setHTML(0, 14, constants.setRoleCodeSignColLbl());
		headerTable.setHTML(0, 15, constants.setUserInputColLbl());
		
		return headerTable;
	}

	/**
	 * Package-private setter for the shared static field; it must run before initTable or
	 * createDataTable.
	 */
	void setE12WrkflwInfoObj(E12WrkflwInfoObj e12WrkflwInfoObj) {
		E12WrkflwBrow.e12WrkflwInfoObj = e12WrkflwInfoObj;
	}

	public static E12WrkflwInfoObj getE12WrkflwInfoObj() {
		return e12WrkflwInfoObj;
	}

	/**
	 * Width is 9 pixels per character. The first value seen for a column is stored as is. Later,
	 * if the stored width is under the floor (150 for column 0, 95 otherwise), the floor is
	 * stored; if not, the current value's width replaces it. For column 0 with rows "Approve PO"
	 * and then "X": the first row stores 90, the second stores 150, and a third row would store
	 * its own width.
	 */
	public void setTableColumnwidth(ArrayList<String> columnnValue) {
		for (int i = 0; i < columnnValue.size(); i++) {
			String colValue = columnnValue.get(i);
			int columnWidth = 0;
			// Null values count as width 0.
			if (colValue != null) {
				columnWidth = colValue.length() * 9;
			}

			if (scrollTableWidthMap.get(i) == null) {
				scrollTableWidthMap.put(i, columnWidth);
			} else {
				if (i == 0) {
					if (scrollTableWidthMap.get(i) < 150) {
						scrollTableWidthMap.put(i, 150);
					} else {
						scrollTableWidthMap.put(i, columnWidth);
					}
				} else {
					if (scrollTableWidthMap.get(i) < 95) {
						scrollTableWidthMap.put(i, 95);
					} else {
						scrollTableWidthMap.put(i, columnWidth);
					}
				}
			}
		}
	}
}
