/*
 * Builds a search bar and a collapsible search-options panel for one object, driven by XML node
 * lists of formal arguments, saved filters and column info. createE12AdvSearch first calls
 * addFormalArgs to lay out one input per argument, then setPermntFilters to render saved filters
 * as checkbox rows, then setAddRemoveBtns to append the add/remove row below them. When a second
 * date argument appears, a Day/Week/Month/Year selector is added; its handlers rewrite the first
 * two date boxes from helpers that compute period bounds. Removing checked filters updates the
 * shared name/expression map and name list and sends a DELETE_FILTER request. A pop-help button
 * reads argument values back through a static map from object name to argument table.
 */
package ibase.e12ria.client;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.logical.shared.OpenEvent;
import com.google.gwt.event.logical.shared.OpenHandler;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.i18n.client.LocaleInfo;
import com.google.gwt.i18n.client.constants.DateTimeConstants;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.user.datepicker.client.DateBox;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.NamedNodeMap;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import ibase.e12ria.e12table.client.DataGridTableRowModel;
import ibase.e12ria.e12widgets.client.E12PopupPanel;
import ibase.e12ria.e12widgets.client.E12TextBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * Each instance is tied to the object name given to its constructor. That name keys the static
 * argument-table map, names the help page and is sent with server requests.
 */
public class E12AdvanceSearch {
	/**
	 * Set once by the constructor and read by the click handlers, buildRequestParams and
	 * removePermntFilterFromDB.
	 */
	String objName = null;

	/**
	 * Both formats and parses, so every date string the period helpers return must already be in
	 * the E12Constants.dispDate pattern before it is parsed here.
	 */
	final DateTimeFormat dtFormat = DateTimeFormat.getFormat(E12Constants.dispDate);
	/**
	 * Filled by setPermntFilters and handed to HomePgFilterPopup by the add button. An entry is
	 * dropped when its filter row is removed, with the key rebuilt from the row's labels.
	 */
	protected HashMap<String, String> allFltrNameFltrExprHMap = new HashMap<String, String>();
	/**
	 * Names of saved filters. removeSelctdFltrConditns matches these without regard to case when
	 * it decides which names to send for deletion.
	 */
	protected ArrayList<String> permanentFltrNameList = new ArrayList<String>();
	/**
	 * Date boxes in the order their arguments appear. The first two form the range pair that the
	 * period selector and its arrows overwrite.
	 */
	protected ArrayList<DateBox> frmlArgsDtBoxArrLst = new ArrayList<DateBox>();
	protected ArrayList<TextBox> frmlArgsTxtBoxArrLst = new ArrayList<TextBox>();
	/**
	 * Each argument's field name followed by ':', appended before any colon is added to the name
	 * itself; for example, arguments a and b give "a:b:".
	 */
	protected String frmlArgNames = "";
	/**
	 * Each argument's javatype followed by ':', in the same order as frmlArgNames.
	 */
	protected String frmlArgTypes = "";
	/**
	 * Both flags must be true before adjustTablePosition touches the table. That method then
	 * expects a DataGrid in cell (0,0) of the flex table.
	 */
	protected boolean isDataViewTableExist = false;
	protected boolean isServletResponseExist = false;
	/**
	 * Compared with the upper-cased argument name, so entries must be upper case to give an
	 * argument a pop-help button.
	 */
	protected ArrayList<String> popHelpFieldsList = new ArrayList<String>();
	/**
	 * Static, so it is shared by all instances. A later addFormalArgs call for the same object
	 * name replaces the earlier table.
	 */
	public static HashMap<String, FlexTable> objNameFrmlArgsFlxTblMap = new HashMap<String, FlexTable>();
	public static HashMap<String, String> popHelpMap = new HashMap<String, String>();

	/**
	 * Assigned outside this class. Enter in the search box and the search button run it only when
	 * it is non-null.
	 */
	protected Command viewCommand;
	/**
	 * Built in createE12AdvSearch. It opens the same options popup as the options button but
	 * computes its own position.
	 */
	protected Command alertCmd;
	protected E12TextBox searchTextField;
	/**
	 * Holds the argument table and the "my search condition" disclosure panel. It is created by
	 * createE12AdvSearch, or left empty by getContent if asked for first.
	 */
	private VerticalPanel searchOptnDisclzableVPnl;

	/**
	 * Only stores the name; no widgets exist until createE12AdvSearch runs.
	 */
	public E12AdvanceSearch(String objName) {
		this.objName = objName;
	}

	/**
	 * Returns the search bar row, or null if an exception is raised before that row is created.
	 * Any exception is reported in an alert rather than thrown. The order addFormalArgs,
	 * setPermntFilters, setAddRemoveBtns matters: the add/remove row has to be the last widget in
	 * mySearchCondVPnl, because removeSelctdFltrConditns skips that last widget when counting
	 * conditions.
	 */
	protected HorizontalPanel createE12AdvSearch(final AbsolutePanel parentAbsPnl, final FlexTable flexTable,
			NodeList formalArgsNodeLst, NodeList filterNodeLst, NodeList colInfoNodeLst, String tableAliasNames) {

		HorizontalPanel searchOptionContainer = null;

		try {
			// Used for disclosure panel open and close
			searchOptnDisclzableVPnl = new VerticalPanel();
			searchOptnDisclzableVPnl.setStylePrimaryName("searchOptnDisclzableVPnl");

			// Used for formal args field creation
			FlexTable frmlArgsFlxTbl = new FlexTable();
			frmlArgsFlxTbl.setCellSpacing(5);
			frmlArgsFlxTbl.setCellPadding(2);
			frmlArgsFlxTbl.setStylePrimaryName("frmlArgsFlxTbl");

			addFormalArgs(formalArgsNodeLst, frmlArgsFlxTbl, searchOptnDisclzableVPnl); // Method called for creating form args fields

			// Used for my search condition panel open and close
			VerticalPanel mySearchCondVPnl = new VerticalPanel();
			mySearchCondVPnl.setSpacing(5);

			flexTable.setCellSpacing(5);
			flexTable.setCellPadding(2);

			// The panel's header text comes from the localized constants; its body is the vertical
			// list of saved conditions followed by the add/remove row.
			final DisclosurePanel mySearchCondDisclzrPnl = new DisclosurePanel(E12Constants.constants.setMySearchConditionLbl());
			mySearchCondDisclzrPnl.add(mySearchCondVPnl);
			searchOptnDisclzableVPnl.add(mySearchCondDisclzrPnl);
			// Saved filters are rendered only when the node list's string form is non-empty;
			// otherwise the panel holds just the add/remove row.
			if (!filterNodeLst.toString().equalsIgnoreCase("")) {
				setPermntFilters(filterNodeLst, colInfoNodeLst, mySearchCondVPnl);
			}

			// Must come after the filters so the button row lands below them as the panel's last
			// widget.
			setAddRemoveBtns(mySearchCondVPnl, searchOptnDisclzableVPnl, parentAbsPnl, flexTable, colInfoNodeLst, tableAliasNames); // setting add and remove btn

			searchOptionContainer = new HorizontalPanel();
			HorizontalPanel searchOptionPnl = new HorizontalPanel();
			final Label searchLabel = new Label("Search ");
			searchLabel.setStyleName("searchTitle");
			searchOptionPnl.add(searchLabel);
			searchOptionPnl.setCellVerticalAlignment(searchLabel, HasVerticalAlignment.ALIGN_MIDDLE);
			searchOptionPnl.setCellHorizontalAlignment(searchLabel, HasHorizontalAlignment.ALIGN_LEFT);

			searchTextField = new E12TextBox();

			// Enter in the text box does the same thing as clicking the search button.
			searchTextField.addKeyUpHandler(new KeyUpHandler() {
				@Override
				public void onKeyUp(KeyUpEvent event) {
					int keyCode = event.getNativeKeyCode();
					if (keyCode == KeyCodes.KEY_ENTER) {
						if (viewCommand != null) {
							viewCommand.execute();
						}
					}
				}
			});

			searchTextField.setStyleName("searchboxinput");
			searchOptionPnl.add(searchTextField);
			searchOptionPnl.setCellVerticalAlignment(searchTextField, HasVerticalAlignment.ALIGN_MIDDLE);
			searchOptionPnl.setCellHorizontalAlignment(searchTextField, HasHorizontalAlignment.ALIGN_LEFT);

			final Button searchButton = new Button();
			searchButton.addClickHandler(new ClickHandler() {

				@Override
				public void onClick(ClickEvent event) {

					if (viewCommand != null) {
						viewCommand.execute();
					}

				}
			});
			searchButton.setStyleName("searchButton");
			searchButton.setTitle("Click here to Search.");
			searchOptionPnl.add(searchButton);
			searchOptionPnl.setCellVerticalAlignment(searchButton, HasVerticalAlignment.ALIGN_MIDDLE);
			searchOptionPnl.setCellHorizontalAlignment(searchButton, HasHorizontalAlignment.ALIGN_LEFT);

			final Button searchOptButton = new Button();

			searchOptButton.setStyleName("searchOptionButton");
			searchOptButton.setTitle("Click here for Search Option.");
			// Each click builds a new 475px popup around the shared options panel. Its left edge
			// is the button's absolute left minus the popup width plus 50, and its top is fixed at
			// 115. For example, a button at 900 with a popup 475 wide gives left 475.
			searchOptButton.addClickHandler(new ClickHandler() {

				@Override
				public void onClick(ClickEvent event) {
					// getSerachOptionPanel places the same searchOptnDisclzableVPnl in every new
					// popup, so the values typed into it carry over from one opening to the next.
					final E12PopupPanel e12SerachOptionPanel = new E12PopupPanel(true, true,
							"top");
					e12SerachOptionPanel.setWidth("475px");
					e12SerachOptionPanel.add(getSerachOptionPanel(e12SerachOptionPanel, searchButton));
					e12SerachOptionPanel.setPopupPositionAndShow(new PopupPanel.PositionCallback() {

						@Override
						public void setPosition(int offsetWidth, int offsetHeight) {

							int left = searchOptButton.getAbsoluteLeft() - offsetWidth + 50;

							e12SerachOptionPanel.setPopupPosition(left, 115);
						}
					});
				}
			});

			// Opens the options popup the same way as the options button. Its left edge is a newly
			// created Button's absolute left minus the popup width plus 725, and its top is 115.
			alertCmd = new Command() {
				@Override
				public void execute() {
					final E12PopupPanel e12SerachOptionPanel = new E12PopupPanel(true, true,
							"top");
					e12SerachOptionPanel.setWidth("475px");
					e12SerachOptionPanel.add(getSerachOptionPanel(e12SerachOptionPanel, searchButton));
					e12SerachOptionPanel.setPopupPositionAndShow(new PopupPanel.PositionCallback() {

						@Override
						public void setPosition(int offsetWidth, int offsetHeight) {
							Button searchOptButton = new Button();
							int left = searchOptButton.getAbsoluteLeft() - offsetWidth + 725;
							e12SerachOptionPanel.setPopupPosition(left, 115);
						}
					});
				}
			};

			searchOptionPnl.add(searchOptButton);
			searchOptionPnl.setCellVerticalAlignment(searchOptButton, HasVerticalAlignment.ALIGN_MIDDLE);
			searchOptionPnl.setCellHorizontalAlignment(searchOptButton, HasHorizontalAlignment.ALIGN_CENTER);

			final Button helpOption = new Button();

			helpOption.setStyleName("helpOptButton");
			helpOption.setTitle("Click here for Help Option.");
			helpOption.addClickHandler(new ClickHandler() {

				@Override
				public void onClick(ClickEvent event) {

				}
			});

			helpOption.setVisible(false);
			searchOptionPnl.add(helpOption);
			searchOptionPnl.setCellVerticalAlignment(helpOption, HasVerticalAlignment.ALIGN_MIDDLE);
			searchOptionPnl.setCellHorizontalAlignment(helpOption, HasHorizontalAlignment.ALIGN_CENTER);

			// Opens a help page named after objName in an 800x600 window. The window name is also
			// objName, so repeated clicks reuse the same browser window.
			final Button docHelp = new Button();
			docHelp.setStyleName("docHelpButton");
			docHelp.addClickHandler(new ClickHandler() {

				@Override
				public void onClick(ClickEvent event) {

					String url = "/ibase/webitm/help/" + objName + ".html";
					Window.open(url, objName,
							"toolbar=no,status=yes,resizable=yes,scrollbars=no,screenX=0,screenY=0,width=800,height=600,top=70,left=220");
				}
			});

			// Created hidden; the help button above is hidden as well.
			docHelp.setVisible(false);
			searchOptionPnl.add(docHelp);
			searchOptionPnl.setCellVerticalAlignment(docHelp, HasVerticalAlignment.ALIGN_MIDDLE);
			searchOptionPnl.setCellHorizontalAlignment(docHelp, HasHorizontalAlignment.ALIGN_CENTER);

			searchOptionContainer.add(searchOptionPnl);
			// The search controls take 85% of the container's width.
			searchOptionContainer.setCellWidth(searchOptionPnl, "85%");
			searchOptionContainer.setCellVerticalAlignment(searchOptionPnl, HasVerticalAlignment.ALIGN_MIDDLE);

			// A count above 1 means at least one saved condition sits above the add/remove row, so
			// the conditions are shown expanded.
			if (mySearchCondVPnl.getWidgetCount() > 1) {
				mySearchCondDisclzrPnl.setOpen(true);
			}

			mySearchCondDisclzrPnl.addOpenHandler(new OpenHandler<DisclosurePanel>() {

				public void onOpen(OpenEvent<DisclosurePanel> event) {
				}
			});

			mySearchCondDisclzrPnl.addCloseHandler(new CloseHandler<DisclosurePanel>() {

				public void onClose(CloseEvent<DisclosurePanel> event) {
				}
			});

		} catch (Exception e) {
			Window.alert("E12AdvanceSearch : createE12AdvSearch :" + e.getMessage());
		}
		return searchOptionContainer;
	}

	/**
	 * Adjusts the position and height of the table depending on the search option and search condition panels being
	 * opened or closed. "action" tells which of these events happened.
	 * 
	 * */
	protected void adjustTablePosition(final int searchOptnPnlHeight, final AbsolutePanel parentAbsPnl, final FlexTable flexTable,
			String action) {
		// The grid is fetched only when the table flag is set. Every branch below also requires
		// that flag, so the grid is never used while it is null.
		DataGrid<DataGridTableRowModel> e12HomeDataGrdBrowTbl = null;
		if (isDataViewTableExist) {
			e12HomeDataGrdBrowTbl = (DataGrid<DataGridTableRowModel>) flexTable.getWidget(0, 0);
		}

		// For an open action, the table is moved down by the options panel's height. Its top is
		// height+65, the flex table gets the client height minus (height+195), and the grid gets
		// 12px less. For example, a client height of 800 and a panel height of 200 give top 265, a
		// 405px table and a 393px grid.
		if (isServletResponseExist && isDataViewTableExist
				&& (action.equalsIgnoreCase("SEARCH_OPTION_OPEN") || action.equalsIgnoreCase("MY SEARCH CONDITION OPEN") || action
						.equalsIgnoreCase("MY SEARCH CONDITION CLOSE"))) {
			flexTable.removeFromParent();
			parentAbsPnl.add(flexTable, 15, searchOptnPnlHeight + 65);
			flexTable.setHeight((Window.getClientHeight() - (searchOptnPnlHeight + 195)) + "px");
			e12HomeDataGrdBrowTbl.setHeight((Window.getClientHeight() - (searchOptnPnlHeight + 207)) + "px");
			e12HomeDataGrdBrowTbl.onResize();

		} else if (isServletResponseExist && isDataViewTableExist && action.equalsIgnoreCase("SEARCH_OPTION_CLOSE")) {
			flexTable.removeFromParent();
			parentAbsPnl.add(flexTable, 15, 65);
			flexTable.setHeight((Window.getClientHeight() - 195) + "px");
			e12HomeDataGrdBrowTbl.setHeight((Window.getClientHeight() - 207) + "px");
			e12HomeDataGrdBrowTbl.onResize();

		} else if (isServletResponseExist && isDataViewTableExist && action.equalsIgnoreCase("SEARCH_OPTION_OPEN")) {
			flexTable.removeFromParent();
			parentAbsPnl.add(flexTable, 15, searchOptnPnlHeight + 65);
			flexTable.setHeight((Window.getClientHeight() - (searchOptnPnlHeight + 195)) + "px");
			e12HomeDataGrdBrowTbl.setHeight((Window.getClientHeight() - (searchOptnPnlHeight + 207)) + "px");
			e12HomeDataGrdBrowTbl.onResize();

		} else if (isServletResponseExist && isDataViewTableExist && action.equalsIgnoreCase("SEARCH_OPTION_CLOSE")) {
			flexTable.removeFromParent();
			parentAbsPnl.add(flexTable, 15, 65);
			flexTable.setHeight((Window.getClientHeight() - 195) + "px");
			e12HomeDataGrdBrowTbl.setHeight((Window.getClientHeight() - 207) + "px");
			e12HomeDataGrdBrowTbl.onResize();
		}

	}

	/**
	 * Method to add formal args in the panel of searchOptnDisclzableVPnl
	 * 
	 * @param formalArgsNodeLst
	 * @param frmlArgsFlxTbl
	 * @param searchOptnDisclzableVPnl
	 */
	protected void addFormalArgs(NodeList formalArgsNodeLst, FlexTable frmlArgsFlxTbl, VerticalPanel searchOptnDisclzableVPnl) {

		// Argument i goes to table row i+2. Row 0 holds the scope label and the period selector
		// once a second date box exists.
		int rowNo = 0;
		boolean flag = false;

		// Names here and in the to-date list are matched exactly, including case, against the raw
		// field_name attribute.
		ArrayList arrayFromDate = new ArrayList();
		// ArrayList for from date
		String fromDateFieldNameArray[] = { "fromdate", "from_date", "asfromdate", "asFromDate", "asfrom_date", "as_from_date","frmdate", 
			    "frdt", "fdt","fdate","fr_date","frdate","mrefdt1","date_from","FROM_DATE"};
		arrayFromDate.addAll(Arrays.asList(fromDateFieldNameArray));

		ArrayList arrayToDate = new ArrayList();
		// ArrayList for to date
		String toDateFieldNameArray[] = { "todate", "to_date", "astodate", "asToDate", "asto_date", "as_to_date","todt",
			    "tdt","tdate","mrefdt2","date_to","TO_DATE"};
		arrayToDate.addAll(Arrays.asList(toDateFieldNameArray));

		int frmlArgNodeLstlen = formalArgsNodeLst.getLength();

		for (rowNo = 0; rowNo < formalArgsNodeLst.getLength(); rowNo++) {
			Boolean isPopHelpArg = false;
			NamedNodeMap nodeMap = formalArgsNodeLst.item(rowNo).getAttributes();
			// Every argument node must carry field_name, javatype and name attributes. A missing
			// one throws, and the alert in createE12AdvSearch reports it.
			String frmlArgName = nodeMap.getNamedItem("field_name").getNodeValue().trim();
			final String frmlArgType = nodeMap.getNamedItem("javatype").getNodeValue().trim();

			String fieldDisplayName = nodeMap.getNamedItem("name").getNodeValue().trim();

			String frmlArgValue = null;
			String protectValue = null;

			// The first child element holds the default value and an optional second child holds
			// the protect flag; the first child must exist.
			if (formalArgsNodeLst.item(rowNo).getChildNodes() != null) {
				NodeList frmlArgValueNode = formalArgsNodeLst.item(rowNo).getChildNodes();
				frmlArgValue = frmlArgValueNode.item(0).getFirstChild() != null ? frmlArgValueNode.item(0).getFirstChild()
						.getNodeValue() : null;
				if (frmlArgValueNode.item(1) != null)
					protectValue = frmlArgValueNode.item(1).getFirstChild() != null ? frmlArgValueNode.item(1).getFirstChild()
							.getNodeValue() : null;
			}

			// Recorded before a colon is appended below, so the stored names keep their original
			// spelling.
			frmlArgNames = frmlArgNames + frmlArgName + ":";

			// Pop-help membership is tested on the upper-cased name.
			if (popHelpFieldsList.contains(frmlArgName.toUpperCase())) {
				isPopHelpArg = true;
			}

			Label fieldLbl1;

			// Recognised from/to date names get fixed localized labels. Other names get their
			// display name with underscores turned into spaces; for example, "Site_Code" becomes
			// the label "Site Code:".
			if (arrayFromDate.contains(frmlArgName)) {
				fieldLbl1 = new Label(E12Constants.constants.setFromDateLbl());
			} else if (arrayToDate.contains(frmlArgName)) {
				fieldLbl1 = new Label(E12Constants.constants.setToDateLbl());
			} else {
				// The trailing colon lets the code-name lists below, whose entries all end in ':',
				// match the name. It also lets the title code cut the name at the colon; for
				// example, "emp_code" becomes "emp_code:".
				frmlArgName = (frmlArgName.indexOf(":") == -1 ? frmlArgName + ":" : frmlArgName);

				if (fieldDisplayName.indexOf("_") != -1) {
					fieldDisplayName = fieldDisplayName.replace('_', ' ');
				}

				fieldLbl1 = new Label(fieldDisplayName + ":");
			}

			fieldLbl1.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
			frmlArgsFlxTbl.setWidget(rowNo + 2, 0, fieldLbl1);

			frmlArgTypes = frmlArgTypes + frmlArgType + ":"; // adding field type in frmlArgTypes variable
			// Any javatype equal to "date", ignoring case, gets a DateBox in the display format;
			// every other type gets a TextBox.
			if (frmlArgType.equalsIgnoreCase("date")) {
				DateBox dtBox = new DateBox();
				dtBox.setFormat(new DateBox.DefaultFormat(dtFormat));
				dtBox.setStylePrimaryName("formalArgsTxtBxs");
				frmlArgsDtBoxArrLst.add(dtBox); // adding the dates in array list

				frmlArgsFlxTbl.setWidget(rowNo + 2, 1, dtBox);
				// Only the second date box adds the selector. Later date boxes are plain, and
				// addFrmlArgsValCntrlCompnts fills the first two immediately.
				if (frmlArgsDtBoxArrLst.size() == 2) { // the second date box: the range selector sets the pair
					Label currScopeLbl = new Label(E12Constants.constants.setCurrentScopeLbl());
					currScopeLbl.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
					frmlArgsFlxTbl.setWidget(0, 0, currScopeLbl);

					addFrmlArgsValCntrlCompnts(rowNo, frmlArgsFlxTbl, frmlArgsDtBoxArrLst);
				}

			} else {
				final TextBox textBx = new TextBox();
				// The title has the form "Detail1.<row>.<NAME>". For example, the argument at
				// index 1 named "site_code:" gets "Detail1.3.SITE_CODE". buildRequestParams uses
				// the part after the last dot as the XML tag name.
				textBx.setTitle("Detail1." + (rowNo + 2) + "." + frmlArgName.substring(0, (frmlArgName.indexOf(":"))).toUpperCase());

				// These lists match the colon-terminated name exactly, including case.
				ArrayList<String> empCodeColName = new ArrayList<String>();
				String empCodeColNamesArray[] = { "emp_code:", "empCode:", "EmpCode:", "empcode:", "Employee Code:","EmployeeCode:"};
				empCodeColName.addAll(Arrays.asList(empCodeColNamesArray));

				ArrayList<String> deptCodeColName = new ArrayList<String>();
				String deptCodeColNamesArray[] = { "dept_code:", "deptCode:", "DeptCode:", "deptcode:", "Department Code:","DepartmentCode:",
					    "Dept_code:"};
				deptCodeColName.addAll(Arrays.asList(deptCodeColNamesArray));

				ArrayList<String> siteCodeColName = new ArrayList<String>();
				String siteCodeColNamesArray[] = { "site_code:", "siteCode:", "SiteCode:", "sitecode:", "Site Code:","SiteCode:","Site_code:"};
				siteCodeColName.addAll(Arrays.asList(siteCodeColNamesArray));

				ArrayList<String> entityCodeColName = new ArrayList<String>();
				String entityCodeColNamesArray[] = { "entity_code:", "entityCode:", "EntityCode:", "entitycode:", "Entity Code:","EntityCode:",
					    "Entity_code:" };
				entityCodeColName.addAll(Arrays.asList(entityCodeColNamesArray));

				ArrayList<String> itemSerColName = new ArrayList<String>();
				String itemSerColNamesArray[] = { "itemSer:", "itmSer:", "Item Ser:", "item_series:", "Item Series:" };
				itemSerColName.addAll(Arrays.asList(itemSerColNamesArray));

				// Values from E12Constants take precedence over the XML default. The XML default
				// applies only when the name is in none of the lists.
				if (empCodeColName.contains(frmlArgName)) {
					textBx.setText(E12Constants.userID);

				} else if (deptCodeColName.contains(frmlArgName)) {
					textBx.setText(E12Constants.deptCode);

				} else if (siteCodeColName.contains(frmlArgName)) {
					textBx.setText(E12Constants.siteCode);

				} else if (entityCodeColName.contains(frmlArgName)) {
					textBx.setText(E12Constants.entityCode);

				} else if (itemSerColName.contains(frmlArgName)) {
					textBx.setText(E12Constants.itemSer);

				} else if (frmlArgValue != null) {
					// A protect value of "1", ignoring case, shows the default disabled and
					// read-only; any other protect value leaves it editable.
					if (protectValue != null && protectValue.equalsIgnoreCase("1")) {
						textBx.setValue(frmlArgValue);
						textBx.setEnabled(false);
						textBx.setReadOnly(true);

					} else
						textBx.setValue(frmlArgValue);
				} else
					textBx.setText("");

				textBx.setStylePrimaryName("formalArgsTxtBxs");
				frmlArgsTxtBoxArrLst.add(textBx);

				if (isPopHelpArg) { // if the argument requires help
					final Button popUpBtn = new Button();
					// The button shares the text box's title, which E12PopUp receives as the field
					// identifier.
					popUpBtn.setTitle("Detail1." + (rowNo + 2) + "."
							+ frmlArgName.substring(0, (frmlArgName.indexOf(":"))).toUpperCase());

					popUpBtn.setVisible(true);
					popUpBtn.setStyleName("pophelpImg");

					popUpBtn.addClickHandler(new ClickHandler() {
						String popUpResStr = "";

						public void onClick(ClickEvent event) {

							// Reads every argument text box at click time, so the popup sees the
							// values as currently typed.
							StringBuilder reqParamStr1 = buildRequestParams(1);

							E12CommonUtils.printOnConsole("E12AdvanceSearch : objName[" + objName + "]" + "\n popUpBtn.getTitle()["
									+ popUpBtn.getTitle() + "]" + "\n textBx.getValue()[" + textBx.getValue() + "]"
									+ "\n reqParamStr1.toString()[" + reqParamStr1.toString() + "]");

							popUpResStr = new E12PopUp().drawPopup(objName, 1, popUpBtn.getTitle(),
									textBx.getValue(), reqParamStr1.toString());
						}
					});
					// The help button sits in column 2, next to the text box in column 1.
					frmlArgsFlxTbl.setWidget(rowNo + 2, 2, popUpBtn);
				}
				frmlArgsFlxTbl.setWidget(rowNo + 2, 1, textBx);
			}
		}
		// Registered under objName so that buildRequestParams, which only has the object name, can
		// find the table again.
		objNameFrmlArgsFlxTblMap.put(objName, frmlArgsFlxTbl);
		searchOptnDisclzableVPnl.add(frmlArgsFlxTbl); // adding the form args table in the vertical panel
	}

	/**
	 * This method is for setting Permanent Filters(adding new filters/adding filters from database).
	 */
	protected void setPermntFilters(NodeList filterNodeLst, NodeList colInfoNodeLst, VerticalPanel mySearchCondVPnl) {
		// Exceptions are swallowed silently; filters handled before the failing node stay added to
		// the panel and the map.
		try {
			// To get the list of physical columns for which the column type="date".
			String defaultOpt = "";
			String filterName = "";
			String filterExpr = "";
			ArrayList<String> dtTypePysNameList = new ArrayList<String>();
			// Each column node must have a type attribute. Date columns must also have
			// physicalName, which is collected to classify '?' placeholders.
			for (int i = 0; i < colInfoNodeLst.getLength(); i++) {
				String type = colInfoNodeLst.item(i).getAttributes().getNamedItem("type").getNodeValue();
				if (type.equalsIgnoreCase("date")) {
					String phyName = colInfoNodeLst.item(i).getAttributes().getNamedItem("physicalName").getNodeValue();
					dtTypePysNameList.add(phyName);
				}
			}

			// first parsing the xml for putting permanent filters to their list, map and for adding them in the panel of
			// mySearchCondVPnl.
			for (int i = 0; i < filterNodeLst.getLength(); i++) {
				// The default_opt attribute decides whether the checkbox starts checked. The first
				// child is the filter name and the second is the expression.
				defaultOpt = filterNodeLst.item(i).getAttributes().getNamedItem("default_opt").getNodeValue().trim();
				filterName = filterNodeLst.item(i).getChildNodes().item(0).getFirstChild().getNodeValue();
				filterExpr = filterNodeLst.item(i).getChildNodes().item(1).getFirstChild().getNodeValue();

				permanentFltrNameList.add(filterName);
				allFltrNameFltrExprHMap.put(filterName, filterExpr); // Adding the filter name and filter expr in hashmap
																		// "allFltrNameFltrExprHMap".

				// This map used for storing the question mark no and their corresponding type(date/not date).For example if
				// the filter is of the form, (loc_code=?) and(emp_code=?) then a map will generated of the form <1,"NotDateType">
				// because the first questionmark is corresponding to not date type,similarly for next question mark the map is
				// <2,"NotDateType">,now the filter expression is of the form (emp_dob=?) and then (emp_code=?) so in this case
				// the map will generated as <1,"DateType"> and <2,"NotDateType"> with the help of dateTypePhyNameList.
				HashMap<Integer, String> quesMrkNoAndTypeHMap = new HashMap<Integer, String>();
				// Splitting on single quotes means a '?' counts only when it stands alone between
				// quotes. It is marked DateType when the preceding piece contains a date column
				// name. For example, with emp_dob a date column, "emp_dob = '?' and emp_code =
				// '?'" gives {1:DateType, 2:NotDateType}.
				if (filterExpr.contains("?")) {
					String[] strArr = filterExpr.split("'");
					int quesMrkCnt = 0;
					for (int j = 0; j < strArr.length; j++) {
						if (strArr[j].equals("?")) {
							boolean isDtTypeQuesMrk = false;
							for (int k = 0; k < dtTypePysNameList.size(); k++) {
								if (strArr[j - 1].contains(dtTypePysNameList.get(k))) {
									quesMrkCnt = quesMrkCnt + 1;
									quesMrkNoAndTypeHMap.put(quesMrkCnt, "DateType");
									isDtTypeQuesMrk = true;
									break;
								}
							}
							if (!isDtTypeQuesMrk) {
								quesMrkCnt = quesMrkCnt + 1;
								quesMrkNoAndTypeHMap.put(quesMrkCnt, "NotDateType");
							}
						}
					}
				}
				// The map is numbered by placeholder order in the expression, but addPermntFltr
				// applies it by '?' order in the filter name.
				addPermntFltr(defaultOpt, filterName, quesMrkNoAndTypeHMap, mySearchCondVPnl); // adding permanent filters
																								// into mySearchCondVPnl.
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the remove (left) and add (right) button row and appends it as the last widget of
	 * mySearchCondVPnl. The add button hands the shared map and list to HomePgFilterPopup,
	 * together with the two flags' values at click time.
	 */
	protected void setAddRemoveBtns(final VerticalPanel mySearchCondVPnl, final VerticalPanel searchOptnDisclzableVPnl,
			final AbsolutePanel parentAbsPnl, final FlexTable flexTable, final NodeList colInfoNodeLst, final String tableAliasNames) {

		Button filterAddBtn = new Button(E12Constants.constants.setAddLbl());
		filterAddBtn.setTitle(E12Constants.constants.setAddFilter());
		filterAddBtn.setStylePrimaryName("button green-Btn");

		Button filterRemoveBtn = new Button(E12Constants.constants.setRemoveButn());
		filterRemoveBtn.setTitle(E12Constants.constants.setRemoveFilter());
		filterRemoveBtn.setStylePrimaryName("button red-Btn");

		HorizontalPanel addRmvBtnsHPnl = new HorizontalPanel();
		addRmvBtnsHPnl.setWidth("100%");
		addRmvBtnsHPnl.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);

		addRmvBtnsHPnl.add(filterRemoveBtn);
		addRmvBtnsHPnl.setCellHorizontalAlignment(filterRemoveBtn, HasHorizontalAlignment.ALIGN_LEFT);

		addRmvBtnsHPnl.add(filterAddBtn);
		addRmvBtnsHPnl.setCellHorizontalAlignment(filterAddBtn, HasHorizontalAlignment.ALIGN_RIGHT);

		mySearchCondVPnl.add(addRmvBtnsHPnl);

		filterAddBtn.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {

				HomePgFilterPopup filter = new HomePgFilterPopup();
				filter.openFilterPopuP(objName, mySearchCondVPnl, searchOptnDisclzableVPnl, parentAbsPnl, flexTable, colInfoNodeLst,
						allFltrNameFltrExprHMap, permanentFltrNameList, isDataViewTableExist, isServletResponseExist,
						tableAliasNames);

			}
		});

		filterRemoveBtn.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Removes every checked condition row and reports the removed saved filters to the
				// server.
				removeSelctdFltrConditns(mySearchCondVPnl);
				if (isDataViewTableExist) {
				}
			}
		});
	}

	/**
	 * Installs the period selector in row 0, starts it on Month, and fills the first two date
	 * boxes with the current month's bounds. It needs at least two entries in dtBoxArrLst, which
	 * holds because it is called only once the second date box is added.
	 */
	protected void addFrmlArgsValCntrlCompnts(final int rowNo, FlexTable frmlArgsFlxTbl, final ArrayList<DateBox> dtBoxArrLst) {

		Date toDayDate = new Date();

		// The handlers branch on the indexes 0 Day, 1 Week, 2 Month and 3 Year, so the item order
		// must stay the same.
		final ListBox dayWeekMonthLstBox = new ListBox();
		dayWeekMonthLstBox.setStylePrimaryName("dayWeekMonthLstBox");
		dayWeekMonthLstBox.addItem("Day");
		dayWeekMonthLstBox.addItem("Week");
		dayWeekMonthLstBox.addItem("Month");
		dayWeekMonthLstBox.addItem("Year");
		dayWeekMonthLstBox.setSelectedIndex(2);

		final TextBox dayWeekMnthValShownTxtBx = new TextBox();
		// Ten characters allows the day form, which updateFrmlArgsVal reads up to character index
		// 10.
		dayWeekMnthValShownTxtBx.setMaxLength(10);
		dayWeekMnthValShownTxtBx.setStylePrimaryName("dayWeekMnthValShownTxtBx");

		DateTimeFormat yrFrmt = DateTimeFormat.getFormat("yyyy");
		DateTimeFormat mnthNoFrmt = DateTimeFormat.getFormat("MM");

		String year = yrFrmt.format(toDayDate);
		String month = mnthNoFrmt.format(toDayDate);

		// The Month form is yyyyMM, so March of any year ends in "03".
		dayWeekMnthValShownTxtBx.setValue(year + month);

		ArrayList<String> firstAndLastDateArrLst = getFirstAndLastDateOfMonth(month, year);
		dtBoxArrLst.get(0).setValue(dtFormat.parse(firstAndLastDateArrLst.get(0)));
		dtBoxArrLst.get(1).setValue(dtFormat.parse(firstAndLastDateArrLst.get(1)));

		Button prevBtn = new Button();
		prevBtn.setTitle(E12Constants.constants.setPreviousLbl());
		prevBtn.setText("<");

		Button nxtBtn = new Button();
		nxtBtn.setTitle(E12Constants.constants.setNextLbl());
		nxtBtn.setText(">");

		// Creating horizontal panel for adding dayWeekMonthLstBox, dayWeekMnthValShownTxtBx, prevBtn and nxtBtn on which
		// will again be added to the flex table(at 0,1).
		HorizontalPanel hPnl1 = new HorizontalPanel();
		hPnl1.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		hPnl1.setSpacing(5);
		hPnl1.add(dayWeekMonthLstBox);
		hPnl1.add(prevBtn);
		hPnl1.add(dayWeekMnthValShownTxtBx);
		hPnl1.add(nxtBtn);
		// Row 0, column 1, next to the scope label that addFormalArgs put in column 0.
		frmlArgsFlxTbl.setWidget(0, 1, hPnl1);

		// dayWeekMonthLstBox change handler for set date according to selection type.
		dayWeekMonthLstBox.addChangeHandler(new ChangeHandler() {
			public void onChange(ChangeEvent event) {
				setDateAsPerSelectionType(dayWeekMonthLstBox, dayWeekMnthValShownTxtBx, dtBoxArrLst);
			}
		});

		// prevBtn click handler for setting the prev date according to selection type.
		prevBtn.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				setPrevDate(dtBoxArrLst, dayWeekMonthLstBox, dayWeekMnthValShownTxtBx);
			}
		});

		// nxtBtn click handler for setting the next date according to the selection type.
		nxtBtn.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				setNextDate(dtBoxArrLst, dayWeekMonthLstBox, dayWeekMnthValShownTxtBx);
			}
		});

		// textbox change handler for changing the formal arguements value according to text in the TextBox(only for day,
		// month and year).
		dayWeekMnthValShownTxtBx.addChangeHandler(new ChangeHandler() {
			public void onChange(ChangeEvent event) {
				updateFrmlArgsVal(dayWeekMonthLstBox, dayWeekMnthValShownTxtBx, dtBoxArrLst);
			}
		});
	}

	/**
	 * Resets the range to the period containing today. Day sets both boxes to today and shows the
	 * date in display format. Week hides the text box, because updateFrmlArgsVal does nothing for
	 * weeks. Month shows yyyyMM and Year shows yyyy.
	 */
	protected void setDateAsPerSelectionType(ListBox dayWeekMonthLstBox, TextBox dayWeekMnthValShownTxtBx,
			ArrayList<DateBox> dtBoxArrLst) {
		Date toDayDate = new Date();
		if (dayWeekMonthLstBox.getSelectedIndex() == 0) { // For day
			dtBoxArrLst.get(0).setValue(toDayDate);
			dtBoxArrLst.get(1).setValue(toDayDate);
			dayWeekMnthValShownTxtBx.setValue(dtFormat.format(toDayDate));
			dayWeekMnthValShownTxtBx.setVisible(true);
		}
		if (dayWeekMonthLstBox.getSelectedIndex() == 1) { // For Week
			try {
				ArrayList<String> firstAndLastDateArrLst = getFirstAndLastDateOfWeek();
				dtBoxArrLst.get(0).setValue(dtFormat.parse(firstAndLastDateArrLst.get(0)));
				dtBoxArrLst.get(1).setValue(dtFormat.parse(firstAndLastDateArrLst.get(1)));
				dayWeekMnthValShownTxtBx.setVisible(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (dayWeekMonthLstBox.getSelectedIndex() == 2) { // For month
			DateTimeFormat yrFrmt = DateTimeFormat.getFormat("yyyy");
			DateTimeFormat mnthNoFrmt = DateTimeFormat.getFormat("MM");
			String year = yrFrmt.format(toDayDate);
			String month = mnthNoFrmt.format(toDayDate);
			dayWeekMnthValShownTxtBx.setValue(year + month);

			ArrayList<String> firstAndLastDateArrLst = getFirstAndLastDateOfMonth(month, year);
			dtBoxArrLst.get(0).setValue(dtFormat.parse(firstAndLastDateArrLst.get(0)));
			dtBoxArrLst.get(1).setValue(dtFormat.parse(firstAndLastDateArrLst.get(1)));
			dayWeekMnthValShownTxtBx.setVisible(true);
		}
		if (dayWeekMonthLstBox.getSelectedIndex() == 3) { // For year
			DateTimeFormat yrFrmt = DateTimeFormat.getFormat("yyyy");
			String year = yrFrmt.format(toDayDate);
			dayWeekMnthValShownTxtBx.setValue(year);

			ArrayList<String> firstAndLastDateArrLst = getFirstAndLastDateOfYear(year);
			dtBoxArrLst.get(0).setValue(dtFormat.parse(firstAndLastDateArrLst.get(0)));
			dtBoxArrLst.get(1).setValue(dtFormat.parse(firstAndLastDateArrLst.get(1)));
			dayWeekMnthValShownTxtBx.setVisible(true);
		}
	}

	/**
	 * Shifts the range back one period, starting from the text box value (Day, Month, Year) or the
	 * current box values (Week). The Day case parses the text with dtFormat, so the text must be
	 * in display format.
	 */
	protected void setPrevDate(ArrayList<DateBox> dtBoxArrLst, ListBox dayWeekMonthLstBox, TextBox dayWeekMnthValShownTxtBx) {
		if (dayWeekMonthLstBox.getSelectedIndex() == 0) { // For Day
			Date txtBxDate = dtFormat.parse(dayWeekMnthValShownTxtBx.getValue());
			txtBxDate.setDate(txtBxDate.getDate() - 1); // the calendar day before, also across a daylight-saving change
			long prevDateInMs = txtBxDate.getTime();
			Date prevDate = new Date(prevDateInMs);
			dayWeekMnthValShownTxtBx.setValue(dtFormat.format(new Date(prevDateInMs)));
			dtBoxArrLst.get(0).setValue(prevDate);
			dtBoxArrLst.get(1).setValue(prevDate);
		} else if (dayWeekMonthLstBox.getSelectedIndex() == 1) { // For week
			// Both bounds move back 7 days. Each is rebuilt as "day/month/year" with getMonth()+1,
			// because Date months start at 0, and then converted to display format.
			try {

				DateBox currentSDate = dtBoxArrLst.get(0);
				DateBox currentLDate = dtBoxArrLst.get(1);

				Date currentSDate1 = currentSDate.getValue();
				Date currentSDate2 = currentLDate.getValue();

				currentSDate1.setDate(currentSDate1.getDate() - 7);
				currentSDate2.setDate(currentSDate2.getDate() - 7);

				DateTimeFormat yrFrmt = DateTimeFormat.getFormat("yyyy");

				String fDYear = yrFrmt.format(currentSDate1);
				ArrayList<String> firstAndLastDateArrLst = new ArrayList<String>();
				String fDay = currentSDate1.getDate() + "/" + (currentSDate1.getMonth() + 1) + "/" + fDYear;
				firstAndLastDateArrLst.add(getValidDateString(fDay, "dd/MM/yyyy", E12Constants.dispDate));
				dtBoxArrLst.get(0).setValue(dtFormat.parse(firstAndLastDateArrLst.get(0)));

				String lDYear = yrFrmt.format(currentSDate2);
				String lDay = currentSDate2.getDate() + "/" + (currentSDate2.getMonth() + 1) + "/" + lDYear;
				firstAndLastDateArrLst.add(getValidDateString(lDay, "dd/MM/yyyy", E12Constants.dispDate));
				dtBoxArrLst.get(1).setValue(dtFormat.parse(firstAndLastDateArrLst.get(1)));

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (dayWeekMonthLstBox.getSelectedIndex() == 2) { // For month
			String dateBoxYear = dayWeekMnthValShownTxtBx.getValue().trim().substring(0, 4);
			String dateBoxMonth = dayWeekMnthValShownTxtBx.getValue().trim().substring(4);

			// Parsing through double and casting to int accepts the leading zero, so "03" becomes
			// 3.
			if ((int) Double.parseDouble(dateBoxMonth) == 1) {
				dateBoxYear = Integer.toString(((int) Double.parseDouble(dateBoxYear)) - 1);
				dateBoxMonth = Integer.toString(12);
			} else {
				dateBoxMonth = Integer.toString(((int) Double.parseDouble(dateBoxMonth)) - 1);
			}

			ArrayList<String> firstAndLastDate = getFirstAndLastDateOfMonth(dateBoxMonth, dateBoxYear);
			dtBoxArrLst.get(0).setValue(dtFormat.parse(firstAndLastDate.get(0)));
			dtBoxArrLst.get(1).setValue(dtFormat.parse(firstAndLastDate.get(1)));

			int dtBxMonthNo = (int) Double.parseDouble(dateBoxMonth);
			// Months 1–9 get a "0" prefix (0 + "5" becomes "05"), keeping the yyyyMM form that the
			// next click splits after four characters.
			if (dtBxMonthNo != 10 && dtBxMonthNo != 11 && dtBxMonthNo != 12) {
				dateBoxMonth = 0 + dateBoxMonth;
			}
			dayWeekMnthValShownTxtBx.setValue(dateBoxYear + dateBoxMonth);

		} else if (dayWeekMonthLstBox.getSelectedIndex() == 3) { // For Year
			// Only the first four characters are read, so the text must start with a four-digit
			// year.
			String dateBoxYear = dayWeekMnthValShownTxtBx.getValue().trim().substring(0, 4);
			dateBoxYear = Integer.toString(((int) Double.parseDouble(dateBoxYear)) - 1);

			dayWeekMnthValShownTxtBx.setValue(dateBoxYear);

			ArrayList<String> firstAndLastDateArrLst = getFirstAndLastDateOfYear(dateBoxYear);
			dtBoxArrLst.get(0).setValue(dtFormat.parse(firstAndLastDateArrLst.get(0)));
			dtBoxArrLst.get(1).setValue(dtFormat.parse(firstAndLastDateArrLst.get(1)));
		}
	}

	/**
	 * Mirrors setPrevDate in the forward direction. Day and Week add one and seven days, Month
	 * moves forward one month and Year adds one.
	 */
	protected void setNextDate(ArrayList<DateBox> dtBoxArrLst, ListBox dayWeekMonthLstBox, TextBox dayWeekMnthValShownTxtBx) {
		if (dayWeekMonthLstBox.getSelectedIndex() == 0) { // For Day
			Date txtBxDate = dtFormat.parse(dayWeekMnthValShownTxtBx.getValue());
			txtBxDate.setDate(txtBxDate.getDate() + 1); // the calendar day after, also across a daylight-saving change
			long nextDateInMs = txtBxDate.getTime();
			Date nextDate = new Date(nextDateInMs);
			dayWeekMnthValShownTxtBx.setValue(dtFormat.format(new Date(nextDateInMs)));
			dtBoxArrLst.get(0).setValue(nextDate);
			dtBoxArrLst.get(1).setValue(nextDate);
		} else if (dayWeekMonthLstBox.getSelectedIndex() == 1) { // For week
			try {

				DateBox currentSDate = dtBoxArrLst.get(0);
				DateBox currentLDate = dtBoxArrLst.get(1);

				Date currentSDate1 = currentSDate.getValue();
				Date currentSDate2 = currentLDate.getValue();

				currentSDate1.setDate(currentSDate1.getDate() + 7);
				currentSDate2.setDate(currentSDate2.getDate() + 7);

				DateTimeFormat yrFrmt = DateTimeFormat.getFormat("yyyy");

				String fDYear = yrFrmt.format(currentSDate1);
				ArrayList<String> firstAndLastDateArrLst = new ArrayList<String>();
				String fDay = currentSDate1.getDate() + "/" + (currentSDate1.getMonth() + 1) + "/" + fDYear;
				firstAndLastDateArrLst.add(getValidDateString(fDay, "dd/MM/yyyy", E12Constants.dispDate));
				dtBoxArrLst.get(0).setValue(dtFormat.parse(firstAndLastDateArrLst.get(0)));

				String lDYear = yrFrmt.format(currentSDate2);
				String lDay = currentSDate2.getDate() + "/" + (currentSDate2.getMonth() + 1) + "/" + lDYear;
				firstAndLastDateArrLst.add(getValidDateString(lDay, "dd/MM/yyyy", E12Constants.dispDate));
				dtBoxArrLst.get(1).setValue(dtFormat.parse(firstAndLastDateArrLst.get(1)));

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (dayWeekMonthLstBox.getSelectedIndex() == 2) { // For month
			String dateBoxYear = dayWeekMnthValShownTxtBx.getValue().trim().substring(0, 4);
			String dateBoxMonth = dayWeekMnthValShownTxtBx.getValue().trim().substring(4);

			// December wraps to January of the following year; a value ending in "12" gives month
			// 1 and year plus one.
			if ((int) Double.parseDouble(dateBoxMonth) == 12) {
				dateBoxYear = Integer.toString(((int) Double.parseDouble(dateBoxYear)) + 1);
				dateBoxMonth = Integer.toString(1);
			} else {
				dateBoxMonth = Integer.toString(((int) Double.parseDouble(dateBoxMonth)) + 1);
			}

			ArrayList<String> firstAndLastDate = getFirstAndLastDateOfMonth(dateBoxMonth, dateBoxYear);
			dtBoxArrLst.get(0).setValue(dtFormat.parse(firstAndLastDate.get(0)));
			dtBoxArrLst.get(1).setValue(dtFormat.parse(firstAndLastDate.get(1)));

			int dtBxMonthNo = (int) Double.parseDouble(dateBoxMonth);
			if (dtBxMonthNo != 10 && dtBxMonthNo != 11 && dtBxMonthNo != 12) {
				dateBoxMonth = 0 + dateBoxMonth;
			}
			dayWeekMnthValShownTxtBx.setValue(dateBoxYear + dateBoxMonth);
		} else if (dayWeekMonthLstBox.getSelectedIndex() == 3) { // For Year
			String dateBoxYear = dayWeekMnthValShownTxtBx.getValue().trim().substring(0, 4);
			dateBoxYear = Integer.toString(((int) Double.parseDouble(dateBoxYear)) + 1);
			dayWeekMnthValShownTxtBx.setValue(dateBoxYear);
			ArrayList<String> firstAndLastDateArrLst = getFirstAndLastDateOfYear(dateBoxYear);
			dtBoxArrLst.get(0).setValue(dtFormat.parse(firstAndLastDateArrLst.get(0)));
			dtBoxArrLst.get(1).setValue(dtFormat.parse(firstAndLastDateArrLst.get(1)));
		}
	}

	/**
	 * Runs when the user edits the period text and applies it to the two date boxes. Invalid input
	 * only raises an alert and leaves the boxes unchanged.
	 */
	protected void updateFrmlArgsVal(ListBox dayWeekMonthLstBox, TextBox dayWeekMnthValShownTxtBx, ArrayList<DateBox> dtBoxArrLst) {
		if (dayWeekMonthLstBox.getSelectedIndex() == 0) { // For Day
			String textBoxNewVal = dayWeekMnthValShownTxtBx.getValue();

			if (textBoxNewVal.trim().length() < 10) // Please re-enter date
			{
				Window.alert(E12Constants.constants.setCheckDateReEntr());
			} else {
				try {
					// The day is read from characters 0–1 and the year from characters 6–9, so the
					// display format must start with a two-digit day and put a four-digit year at
					// index 6.
					int dayNo = (int) Double.parseDouble(textBoxNewVal.substring(0, 2));
					int yr = (int) Double.parseDouble(textBoxNewVal.substring(6, 10));

					if (dayNo < 1 || dayNo > 31 || yr < 1900) // Please enter date and Year in correct Range.
					{
						Window.alert(E12Constants.constants.setCheckDateYearMonth());
					} else {
						Date textBoxNewDate = dtFormat.parse(textBoxNewVal);

						dtBoxArrLst.get(0).setValue(textBoxNewDate);
						dtBoxArrLst.get(1).setValue(textBoxNewDate);
						dayWeekMnthValShownTxtBx.setValue(dtFormat.format(textBoxNewDate));
					}
				} catch (Exception ex) {
					Window.alert(E12Constants.constants.setEnterDateYearInDigits());
				}
			}
		} else if (dayWeekMonthLstBox.getSelectedIndex() == 1) { // For Week
		} else if (dayWeekMonthLstBox.getSelectedIndex() == 2) { // For Month
			String txtBoxNewValue = dayWeekMnthValShownTxtBx.getValue();

			// Exactly six characters: the first four are the year and the last two the month. The
			// year must be at least 1900 and the month 1–12. Unlike the arrows, this branch does
			// not rewrite the text.
			if (txtBoxNewValue.length() == 6) {
				try {
					String yearNewVal = txtBoxNewValue.substring(0, 4);
					String monthNewVal = txtBoxNewValue.substring(4);

					int yearVal = (int) Double.parseDouble(yearNewVal);
					int monthVal = (int) Double.parseDouble(monthNewVal);

					if (yearVal < 1900 || monthVal < 1 || monthVal > 12) {
						Window.alert(E12Constants.constants.setCheckDateYearMonthBetween());
					} else {
						ArrayList<String> firstAndLastDateArrLst = getFirstAndLastDateOfMonth(monthNewVal, yearNewVal);
						dtBoxArrLst.get(0).setValue(dtFormat.parse(firstAndLastDateArrLst.get(0)));
						dtBoxArrLst.get(1).setValue(dtFormat.parse(firstAndLastDateArrLst.get(1)));
					}

				} catch (Exception ex) {
					Window.alert(E12Constants.constants.setEnterDateYearInDigits());
				}
			} else {
				Window.alert(E12Constants.constants.setEnterDateYearInFourDigitFrmt());
			}
		} else if (dayWeekMonthLstBox.getSelectedIndex() == 3) { // For Year
			String txtBoxNewValue = dayWeekMnthValShownTxtBx.getValue();

			// Exactly four digits, at least 1900; both date boxes are then set to 1 Jan and 31 Dec
			// of that year.
			if (txtBoxNewValue.length() == 4) {
				try {
					String yearNewVal = txtBoxNewValue.substring(0, 4);

					int yearVal = (int) Double.parseDouble(yearNewVal);

					if (yearVal < 1900) {
						Window.alert(E12Constants.constants.setCheckYear());
					} else {
						ArrayList<String> firstAndLastDateArrLst = getFirstAndLastDateOfYear(yearNewVal);
						dtBoxArrLst.get(0).setValue(dtFormat.parse(firstAndLastDateArrLst.get(0)));
						dtBoxArrLst.get(1).setValue(dtFormat.parse(firstAndLastDateArrLst.get(1)));
					}
				} catch (Exception ex) {
					Window.alert(E12Constants.constants.setEnterDateYearInDigits());
				}
			} else {
				Window.alert(E12Constants.constants.setEnterYearInFourDigit());
			}
		}
	}

	public ArrayList<String> getFirstAndLastDateOfMonth(String month, String year) { // For example if month = '04' then
																						// FD=01/Apr/year,
																						// LD=30/Apr/Year

			ArrayList<String> firstAndLastDateArrLst = new ArrayList<String>();
			String startDate = "";
			String endDate = "";

			// A month outside 1–12 matches no case, leaves startDate empty and returns an empty
			// list.
			switch ((int) Double.parseDouble(month)) {
				case 1:
					startDate = "01/Jan/" + year;
					endDate = "31/Jan/" + year;
					break;
				case 2:
					int yr = (int) Double.parseDouble(year);
					startDate = "01/Feb/" + year;
					// A leap year is divisible by 4 but not by 100, or divisible by 400. So 1900
					// gets 28 days, while a multiple of 400 gets 29.
					if (yr % 4 == 0 && yr % 100 != 0)
						endDate = "29/Feb/" + year;
					else if (yr % 400 == 0)
						endDate = "29/Feb/" + year;
					else
						endDate = "28/Feb/" + year;
					break;
				case 3:
					startDate = "01/Mar/" + year;
					endDate = "31/Mar/" + year;
					break;
				case 4:
					startDate = "01/Apr/" + year;
					endDate = "30/Apr/" + year;
					break;
				case 5:
					startDate = "01/May/" + year;
					endDate = "31/May/" + year;
					break;
				case 6:
					startDate = "01/Jun/" + year;
					endDate = "30/Jun/" + year;
					break;
				case 7:
					startDate = "01/Jul/" + year;
					endDate = "31/Jul/" + year;
					break;
				case 8:
					startDate = "01/Aug/" + year;
					endDate = "31/Aug/" + year;
					break;
				case 9:
					startDate = "01/Sep/" + year;
					endDate = "30/Sep/" + year;
					break;
				case 10:
					startDate = "01/Oct/" + year;
					endDate = "31/Oct/" + year;
					break;
				case 11:
					startDate = "01/Nov/" + year;
					endDate = "30/Nov/" + year;
					break;
				case 12:
					startDate = "01/Dec/" + year;
					endDate = "31/Dec/" + year;
					break;
			}
			// Both bounds are converted from dd/MMM/yyyy to display format. If a conversion fails,
			// an alert is shown and the list may hold fewer than two entries.
			if (startDate.length() > 0) {
				try {
					firstAndLastDateArrLst.add(getValidDateString(startDate, "dd/MMM/yyyy", E12Constants.dispDate));
					firstAndLastDateArrLst.add(getValidDateString(endDate, "dd/MMM/yyyy", E12Constants.dispDate));
				} catch (Exception e) {
					Window.alert("Exception while converting to " + E12Constants.dispDate + " format");
				}
			}
		return firstAndLastDateArrLst;
	}

	/**
	 * Returns 1 Jan and 31 Dec of the given year in display format. A conversion failure is only
	 * printed, leaving the list short.
	 */
	public ArrayList<String> getFirstAndLastDateOfYear(String year) {
		ArrayList<String> firstAndLastDateArrLst = new ArrayList<String>();
		String startDate = "01/Jan/" + year;
		String endDate = "31/Dec/" + year;
		try {
			firstAndLastDateArrLst.add(getValidDateString(startDate, "dd/MMM/yyyy", E12Constants.dispDate));
			firstAndLastDateArrLst.add(getValidDateString(endDate, "dd/MMM/yyyy", E12Constants.dispDate));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return firstAndLastDateArrLst;
	}

	/**
	 * Returns today's week under the current locale's first weekday: the start date and the date
	 * six days later, both in display format.
	 */
	public ArrayList<String> getFirstAndLastDateOfWeek() {
		ArrayList<String> firstAndLastDateArrLst = new ArrayList<String>();

		try {
			Date date = new Date();
			DateTimeFormat yrFrmt = DateTimeFormat.getFormat("yyyy");

			DateTimeConstants constants = LocaleInfo.getCurrentLocale().getDateTimeConstants();

			// GWT numbers the locale's first weekday from 1 for Sunday; subtracting 1 lines it up
			// with Date.getDay(), where Sunday is 0.
			int firstDay = (int) Double.parseDouble(constants.firstDayOfTheWeek()) - 1;

			// With Monday first (1) and today a Wednesday (3), the offset is −2. With today a
			// Sunday (0), the offset 1 becomes −6, stepping back to the previous Monday.
			int offset = firstDay - (date.getDay());
			if (offset > 0) { // a day before the locale's first weekday belongs to the week begun the week before
				offset -= 7;
			}

			// setDate with a value outside the month rolls into the neighbouring month or year, so
			// the arithmetic can cross month ends.
			date.setDate(date.getDate() + offset);

			String fDYear = yrFrmt.format(date);

			String fDay = date.getDate() + "/" + (date.getMonth() + 1) + "/" + fDYear;
			firstAndLastDateArrLst.add(getValidDateString(fDay, "dd/MM/yyyy", E12Constants.dispDate));

			// Moving forward six days from the week's first day gives its last day.
			date.setDate(date.getDate() + 6);

			String lDYear = yrFrmt.format(date);

			String lDay = date.getDate() + "/" + (date.getMonth() + 1) + "/" + lDYear;
			firstAndLastDateArrLst.add(getValidDateString(lDay, "dd/MM/yyyy", E12Constants.dispDate));

		} catch (Exception e) {
			e.printStackTrace();
			Window.alert("Exception " + e.getMessage());
		}

		return firstAndLastDateArrLst;
	}

	/**
	 * Renders one saved filter in mySearchCondVPnl: a checkbox, then a label for each text run and
	 * an input for each '?'. For example, "emp_code<>? and dob=?" with {1:NotDateType, 2:DateType}
	 * gives [CheckBox, "emp_code<>", TextBox, " and dob=", DateBox]. A null name adds nothing, and
	 * exceptions are swallowed.
	 */
	protected void addPermntFltr(String defaultOpt, String filterName, HashMap<Integer, String> quesMrkNoAndTypeHMap,
			VerticalPanel mySearchCondVPnl) {
		try {
			if (!(filterName == null)) {
				CheckBox filterCondChkBox = null;
				// adding ? in the text .For example if filter expn is- emp_code<>?, then in the mySearchConditionVertical
				// panel the filter name will be displayed as "emp_code<>" and next to it a textbox will be displayed so user
				// can fill the filter value.
				if (filterName.contains("?")) {
					HorizontalPanel fltrCondHPnl = new HorizontalPanel();
					fltrCondHPnl.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);

					filterCondChkBox = new CheckBox();
					fltrCondHPnl.add(filterCondChkBox);

					String fltrNameTextWithoutQuesMark = "";
					int quesMrkCnt = 0;
					for (int i = 0; i < filterName.length(); i++) {
						char ch = filterName.charAt(i);
						if (ch != '?') {
							fltrNameTextWithoutQuesMark = fltrNameTextWithoutQuesMark + ch;
						} else {
							fltrCondHPnl.add(new Label(fltrNameTextWithoutQuesMark));
							quesMrkCnt = quesMrkCnt + 1;
							// getting the question mark type in quesMrkNoAndTypeHMap.
							String questionMark = quesMrkNoAndTypeHMap.get(quesMrkCnt);

							// A placeholder with no entry in the map, or one marked NotDateType,
							// gets a plain TextBox.
							if (questionMark != null) {
								if (questionMark.equalsIgnoreCase("DateType")) {
									DateBox dtBox = new DateBox();
									dtBox.setFormat(new DateBox.DefaultFormat(dtFormat));
									dtBox.setStylePrimaryName("filterCondTxtBox");
									fltrCondHPnl.add(dtBox);
								} else {
									TextBox txtBox = new TextBox();
									txtBox.setStylePrimaryName("filterCondTxtBox");
									fltrCondHPnl.add(txtBox);
								}
							} else {
								TextBox txtBox = new TextBox();
								txtBox.setStylePrimaryName("filterCondTxtBox");
								fltrCondHPnl.add(txtBox);
							}
							fltrNameTextWithoutQuesMark = "";
						}
					}
					if (!fltrNameTextWithoutQuesMark.equalsIgnoreCase("")) {
						fltrCondHPnl.add(new Label(fltrNameTextWithoutQuesMark));
					}
					mySearchCondVPnl.add(fltrCondHPnl);
				} else {
					filterCondChkBox = new CheckBox(filterName);
					mySearchCondVPnl.add(filterCondChkBox);
				}

				// Only "Y", ignoring case, starts the filter checked.
				if (defaultOpt.equalsIgnoreCase("Y")) {
					filterCondChkBox.setChecked(true);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Removes every checked condition and collects the removed saved-filter names into a ROOT XML
	 * string for the server. The last widget, the add/remove row, is never inspected.
	 */
	protected void removeSelctdFltrConditns(VerticalPanel mySearchCondVPnl) {
		String permntFltrStr = "<?xml version='1.0' encoding='utf-8'?><ROOT>";
		int noOfUnChkdCond = 0;

		// The first pass counts unchecked conditions, so the second loop knows when only those
		// rows and the button row remain.
		for (int i = 0; i < mySearchCondVPnl.getWidgetCount() - 1; i++) {
			Widget widget = mySearchCondVPnl.getWidget(i);
			if (widget instanceof HorizontalPanel && ((HorizontalPanel) widget).getWidget(0) instanceof CheckBox) {
				CheckBox filterCondChkBox = (CheckBox) ((HorizontalPanel) widget).getWidget(0);
				if (!filterCondChkBox.isChecked()) {
					++noOfUnChkdCond;
				}
			} else if (widget instanceof CheckBox) {
				if (!((CheckBox) widget).isChecked()) {
					++noOfUnChkdCond;
				}
			}
		}
		int position = 0;

		// Calculating and preparing filter stuff for all checked filters to send it to server
		while (mySearchCondVPnl.getWidgetCount() > noOfUnChkdCond + 1) {

			Widget widget = mySearchCondVPnl.getWidget(position);
			if (widget instanceof HorizontalPanel && ((HorizontalPanel) widget).getWidget(0) instanceof CheckBox) {
				HorizontalPanel fltrCondHPnl = (HorizontalPanel) widget;
				CheckBox filterCondChkBox = (CheckBox) fltrCondHPnl.getWidget(0);
				if (filterCondChkBox.isChecked()) {
					String filterName = "";
					// Rebuilds the original filter name by joining label text and a '?' per input.
					// For example, [box, "emp_code<>", TextBox] gives "emp_code<>?", the key used
					// in the map and list.
					for (int i = 0; i < fltrCondHPnl.getWidgetCount(); i++) {
						Widget fltrCondWidget = fltrCondHPnl.getWidget(i);
						if (fltrCondWidget instanceof Label) {
							filterName = filterName + ((Label) fltrCondWidget).getText();
						} else if (fltrCondWidget instanceof TextBox || fltrCondWidget instanceof DateBox) {
							filterName = filterName + "?";
						}
					}
					fltrCondHPnl.removeFromParent();
					allFltrNameFltrExprHMap.remove(filterName); // removing filter name and filter expr after deleting the
																// filter from panel.

					for (int i = 0; i < permanentFltrNameList.size(); i++) {
						if (permanentFltrNameList.get(i).equalsIgnoreCase(filterName)) {
							permanentFltrNameList.remove(i);
							// Only names found in the saved list are reported for deletion; the
							// CDATA wrapper keeps characters such as '<' in names intact.
							permntFltrStr = permntFltrStr + "<filter_name><![CDATA[" + filterName + "]]></filter_name>";
						}
					}
				} else {
					position++;
				}
			} else if (widget instanceof CheckBox) {
				CheckBox filterCondChkBox = (CheckBox) widget;
				if (filterCondChkBox.isChecked()) {
					filterCondChkBox.removeFromParent();
					allFltrNameFltrExprHMap.remove(filterCondChkBox.getText()); // removing filter name and filter expr after
																				// deleting the filter from panel.
					for (int i = 0; i < permanentFltrNameList.size(); i++) {
						if (permanentFltrNameList.get(i).equalsIgnoreCase(filterCondChkBox.getText())) {
							permanentFltrNameList.remove(i);
							permntFltrStr = permntFltrStr + "<filter_name><![CDATA[" + filterCondChkBox.getText()
									+ "]]></filter_name>";
						}
					}
				} else {
					position++;
				}
			}
		}
		permntFltrStr = permntFltrStr + "</ROOT>";
		removePermntFilterFromDB(permntFltrStr);
	}

	/**
	 * Sends the deletion only when the parsed ROOT has at least one child, that is, when at least
	 * one saved filter was removed. The request is an asynchronous GET to a path relative to the
	 * page's origin.
	 */
	protected void removePermntFilterFromDB(String permntFltrStr) {
		Document doc = XMLParser.parse(permntFltrStr);
		NodeList rootNode = doc.getElementsByTagName("ROOT");
		if (rootNode.item(0).getFirstChild() != null) {
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("ACTION", "DELETE_FILTER");
			paramMap.put("OBJ_NAME", objName);
			paramMap.put("FILTER_STR", permntFltrStr);
			// A random value makes each request URL distinct, so a cached response cannot be
			// reused for a later deletion.
			paramMap.put("dummyInt", Math.random() + "");

			String paramString = E12CommonUtils.getInstance().getEncodedParamString(paramMap);

			String hostUrl = "";

			String url = hostUrl + "/ibase/WEBITMRIARequestHandlerServlet?" + paramString;
			RequestBuilder requestBuilder = new RequestBuilder(RequestBuilder.GET, url);

			try {
				requestBuilder.sendRequest(null, new RequestCallback() {
					public void onResponseReceived(Request request, Response response) {
						// Responses are first checked by E12Global.checkErrorException; transport
						// failures and send failures raise alerts.
						if (E12Global.getInstance().checkErrorException(response, 1)) {
							String responseStr = response.getText();
							if (responseStr.equalsIgnoreCase("<Root><Detail>Success</Detail></Root>")) {

							}
						}
					}

					@Override
					public void onError(Request request, Throwable exception) {
						Window.alert(" Exception : " + exception.getMessage());
					}
				});
			} catch (RequestException ex) {
				Window.alert("Error : " + ex.getMessage());
			}
		}
	}

	/**
	 * This method returns the specified valid string date format.
	 *
	 * @param dateStr
	 * @param sourceDateFormat
	 * @param targetDateFormat
	 * @return
	 */

	private String getValidDateString(String dateStr, String sourceDateFormat, String targetDateFormat) throws Exception {
		String retDateStr = "";
		try {
			DateTimeFormat dtfFrom = DateTimeFormat.getFormat(sourceDateFormat);
			Date currStartDate = dtfFrom.parse(dateStr);

			DateTimeFormat dtfTo = DateTimeFormat.getFormat(targetDateFormat);
			retDateStr = dtfTo.format(currStartDate);

		} catch (Exception e) {
			Window.alert("E12AdvanceSearch : getValidDateString :==>" + e.getMessage());
			throw new Exception(e);
		}

		return retDateStr;
	}

	/**
	 * Builds the XML sent with a pop-help request. A DocumentRoot/group0/Header0 wrapper holds a
	 * Detail<formNo> element with objContext, objName, domID 1 and selected Y. Inside it is one
	 * element per argument TextBox, named after the text after the last dot in its title, with the
	 * value in CDATA.
	 */
	private StringBuilder buildRequestParams(int formNo) {

		StringBuilder reqParamStr = new StringBuilder("");

		// The table is looked up by objName, so addFormalArgs must have registered it first.
		FlexTable frmlArgsFlxTbl = objNameFrmlArgsFlxTblMap.get(objName);
		int count = frmlArgsFlxTbl.getRowCount();

		StringBuilder xmlStrgToServ = new StringBuilder("");

		StringBuffer xmlStringBufHeader = new StringBuffer("<?xml version='1.0' encoding='UTF-8'?>");
		xmlStringBufHeader.append("<DocumentRoot><description>Datawindow Root</description>");

		xmlStringBufHeader
				.append("<group0><description>Group0 description</description><Header0><description>Header0 members</description>");

		StringBuffer xmlStringBufFooter = new StringBuffer("</Header0>");
		xmlStringBufFooter.append("</group0>").append("</DocumentRoot>");

		xmlStrgToServ.append("<Detail" + formNo + " objContext=\"" + formNo + "\"" + " objName=\"" + objName + "\"" + " domID=\""
				+ 1 + "\"" + " dbID=\"\" selected=\"Y\" >");

		xmlStrgToServ.append("<attribute selected=\"Y\" updateFlag=\"A\" status=\"N\" pkNames=\"\"/>");

		for (int rowCtr = 0; rowCtr < count - 2; rowCtr++) {
			int cellCountForARow = frmlArgsFlxTbl.getCellCount(rowCtr);

			// Only text boxes in column 1 are sent; date arguments and the help buttons in column
			// 2 are left out.
			if (frmlArgsFlxTbl.getWidget(rowCtr + 2, 1) instanceof TextBox) { // Check for textbox
				TextBox txtBox = (TextBox) frmlArgsFlxTbl.getWidget(rowCtr + 2, 1);

				// For example, a box titled "Detail1.3.SITE_CODE" holding X adds
				// <SITE_CODE><![CDATA[X]]></SITE_CODE>.
				xmlStrgToServ
						.append("<" + txtBox.getTitle().substring(txtBox.getTitle().lastIndexOf(".") + 1) + ">");
				xmlStrgToServ.append("<![CDATA[");
				xmlStrgToServ.append(txtBox.getText());
				xmlStrgToServ.append("]]>");
				xmlStrgToServ.append("</" + txtBox.getTitle().substring(txtBox.getTitle().lastIndexOf(".") + 1) + ">");

			}

		}
		xmlStrgToServ.append("</Detail" + formNo + ">");

		reqParamStr.append(xmlStringBufHeader).append(xmlStrgToServ).append(xmlStringBufFooter);

		return reqParamStr;
	}

	/**
	 * Creates an empty panel if createE12AdvSearch has not run yet. That method later replaces the
	 * field, so a panel obtained early stays empty.
	 */
	public VerticalPanel getContent() {
		if (searchOptnDisclzableVPnl == null) {
			searchOptnDisclzableVPnl = new VerticalPanel();
		}
		return searchOptnDisclzableVPnl;
	}

	/**
	 * Wraps the shared options panel in a header and a footer for the popup. Adding a GWT widget
	 * detaches it from its previous parent, so each new popup takes the panel away from the last
	 * one. Search runs viewCommand and closes the popup; Apply only closes it and keeps the typed
	 * values for the next search.
	 */
	private VerticalPanel getSerachOptionPanel(final E12PopupPanel e12SerachOptionPanel, Button searchDataButton) {
		Label searchScopeLabel = new Label("Search Scope");
		searchScopeLabel.setStyleName("searchTitle searchScopeTitle");

		HorizontalPanel headerPanel = new HorizontalPanel();
		headerPanel.add(searchScopeLabel);

		Button searchButton = new Button("Search", new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				viewCommand.execute();
				e12SerachOptionPanel.hide();

			}
		});
		searchButton.setStyleName("button green-Btn e12SearchOption-footer-btns");

		Button applyBtn = new Button("Apply", new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {

				e12SerachOptionPanel.hide();

			}
		});
		applyBtn.setStyleName("button green-Btn e12SearchOption-footer-btns");

		FlowPanel footerPanel = new FlowPanel();
		footerPanel.setWidth("100%");
		footerPanel.add(searchButton);
		footerPanel.add(applyBtn);

		VerticalPanel mainPanel = new VerticalPanel();

		mainPanel.add(headerPanel);
		mainPanel.add(searchOptnDisclzableVPnl);
		mainPanel.add(footerPanel);

		mainPanel.setWidth("100%");
		return mainPanel;

	}

}
