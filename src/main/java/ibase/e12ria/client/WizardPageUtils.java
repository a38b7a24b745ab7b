package ibase.e12ria.client;

import com.google.gwt.core.client.Callback;
import com.google.gwt.dom.client.Document;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.DomEvent;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.geolocation.client.Position;
import com.google.gwt.geolocation.client.PositionError;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.http.client.URL;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.DeckPanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.FocusWidget;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Hidden;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.TextBoxBase;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.user.datepicker.client.DateBox;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.NamedNodeMap;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import ibase.e12ria.e12table.client.DataGridTableRowModel;
import ibase.e12ria.e12table.client.E12CustomTextCell.CellData;
import ibase.e12ria.e12widgets.client.E12TimeBox;
import ibase.e12ria.e12widgets.client.Feed;
import ibase.e12ria.e12widgets.client.FeedsManager;
import ibase.e12ria.e12widgets.client.Geolocation;
import ibase.e12ria.e12widgets.client.PanelLabel;
import ibase.e12ria.e12widgets.client.ScanInput;
import ibase.e12ria.e12widgets.collections.FeedData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds and drives the pages of a wizard (E12Wizard): loads the object's forms, actions and layouts
 * (RIAWizardHandlerServlet ACTION=OBJ_DETAILS), lays out a page per form with its footer of buttons in
 * the wizard's root panel, keeps the rows of the forms, builds the request parameters of a form and
 * serves the look-ups, item changes, feeds and scans of the pages.
 */
public class WizardPageUtils {

	/**
	 * A row key "<column>~protect~" holds the protect attribute of that column. restrictKeys
	 * treats such keys as no fields, and getRowXml writes them as the field's protect attribute
	 * instead.
	 */
	private static final String PROTECT_KEY = "~protect~";
	/**
	 * addTableRow finds XML_FOOTER in the built string to insert a row before it, so the footer
	 * must stay the last text of the XML part.
	 */
	private static final String XML_HEADER = "<?xml version='1.0' encoding='UTF-8'?><DocumentRoot><description>Datawindow Root</description>"
			+ "<group0><description>Group0 description</description><Header0><description>Header0 members</description>";
	private static final String XML_FOOTER = "</Header0></group0></DocumentRoot>";

	private String objName;
	private E12Wizard e12Wizard;
	private EntryWrapper entry;
	private String callerInterface;

	/** One page per form, in form order. */
	private DeckPanel pagesDeck = new DeckPanel();
	/**
	 * Form number to its page, filled by addPage and read by showPage and the upload insertion.
	 */
	private HashMap<Integer, VerticalPanel> pageMap = new HashMap<Integer, VerticalPanel>();
	/** MOBILE: where a feed form's tiles (or the row opened from a tile) are shown. */
	private HashMap<Integer, SimplePanel> feedHolderMap = new HashMap<Integer, SimplePanel>();
	/**
	 * The actions of each form, grouped by their objContext.
	 */
	private HashMap<Integer, ArrayList<E12ActionWrapper>> formActionsMap = new HashMap<Integer, ArrayList<E12ActionWrapper>>();
	/** "form:column" to the keys of the form's ColumnObject. */
	private HashMap<String, HashMap<String, String>> columnMap = new HashMap<String, HashMap<String, String>>();
	/** The rows of each form by index. */
	private HashMap<Integer, TreeMap<Integer, FeedData>> rowDataMap = new HashMap<Integer, TreeMap<Integer, FeedData>>();
	/** "subForm_parentKeyValue" to the rows of a sub-form under a parent row. */
	private HashMap<String, ArrayList<FeedData>> subRowDataMap = new HashMap<String, ArrayList<FeedData>>();
	private HashMap<Integer, ScanInput> scanInputMap = new HashMap<Integer, ScanInput>();
	private FeedsManager filterFeeds;
	/**
	 * The filter of the feed pages: A all, S selected, U unselected, N none.
	 */
	private String feedView = "A";

	private HashMap<Integer, Widget> formsWidgetMap = new HashMap<Integer, Widget>();
	private HashMap<Integer, Widget> buttonPanelHMap = new HashMap<Integer, Widget>();
	private HashMap<Integer, FlowPanel> flowPnlMap = new HashMap<Integer, FlowPanel>();
	private HashMap<String, String> formsWidgetElementMap = new HashMap<String, String>();
	private HashMap<String, Integer> formsHiddenElementMap = new HashMap<String, Integer>();
	private HashMap<String, String> savedFormDataMap = new HashMap<String, String>();
	private HashMap<String, String> popHelpFieldsMap = new HashMap<String, String>();
	/**
	 * Inserted into their pages only once loadObjDetails has built every page.
	 */
	private HashMap<Integer, ME12FileUpload> uploadWidgetMap = new HashMap<Integer, ME12FileUpload>();
	/** Keys of a row map that are no fields of the row. */
	private ArrayList<String> restrictKeys = new ArrayList<String>(Arrays.asList("domID", "objContext", "objName", "dbID", "selected",
			"titleKey", "ATTRIBUTE_NODE")) {
		@Override
		public boolean contains(Object key) {
			// Every key must be a non-null String: the cast and endsWith run on each key not in
			// the list.
			return super.contains(key) || ((String) key).endsWith(PROTECT_KEY);
		}
	};

	public WizardPageUtils(String objName, E12Wizard e12Wizard, EntryWrapper entry, String callerInterface) {
		this.objName = objName;
		this.e12Wizard = e12Wizard;
		this.entry = entry;
		this.callerInterface = callerInterface;
	}

	/**
	 * Puts the pages and the tab id in the wizard's root panel, then loads the object's details: form
	 * descriptor, actions and layouts. When they arrive the pages are built and the first call is made.
	 */
	public void createWizardObjDetails() {
		e12Wizard.getWizardPageRootPanel().setWidth("100%");
		pagesDeck.setWidth("100%");
		e12Wizard.getWizardPageRootPanel().add(pagesDeck);
		e12Wizard.addTabID();

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ACTION", "OBJ_DETAILS");
		paramMap.put("OBJ_NAME", objName);
		// A new random value each call gives the GET a URL that no cache holds.
		paramMap.put("dummyInt", Math.random() + "");
		String path = "/ibase/RIAWizardHandlerServlet?" + E12CommonUtils.getInstance().getEncodedParamString(paramMap);

		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("REQUEST_DATA", null);
		requestDataMap.put("FORM_NO", "1");
		try {
			new E12RequestBuilder(RequestBuilder.GET, path).sendRequest(requestDataMap, new RequestCallback() {
				public void onError(Request request, Throwable exception) {
					Window.alert(E12Constants.constants.setErrMsgAlt());
				}

				public void onResponseReceived(Request request, Response response) {
					// A "false" answer leaves the wizard empty, with no pages and no navigation.
					if (!"false".equalsIgnoreCase(response.getText())) {
						loadObjDetails(response.getText());
					}
				}
			});
		} catch (RequestException e) {
			Window.alert("WizardPageUtils : createWizardObjDetails :" + e.getMessage());
		}
	}

	private void loadObjDetails(String responseStr) {
		try {
			com.google.gwt.xml.client.Document document = XMLParser.parse(responseStr);
			XMLParser.removeWhitespace(document);
			ObjDetails objDetails = ObjDetails.get(objName);
			Element details = (Element) document.getElementsByTagName("OBJ_DETAILS").item(0);
			objDetails.createObjFormDetails(objName, E12CommonUtils.getNodeText(details));
			objDetails.setStartForm(details.getAttribute("startForm"));

			NodeList actionNodes = document.getElementsByTagName("action");
			objDetails.createActionWrapper(actionNodes);
			for (int i = 0; i < actionNodes.getLength(); i++) {
				E12ActionWrapper action = new E12ActionWrapper(actionNodes.item(i).getAttributes());
				// objContext must be a whole number. Otherwise the catch below alerts and no page
				// is built.
				int formNo = Integer.parseInt(action.getObjContext());
				if (!formActionsMap.containsKey(formNo)) {
					formActionsMap.put(formNo, new ArrayList<E12ActionWrapper>());
				}
				formActionsMap.get(formNo).add(action);
			}

			NodeList layoutNodes = document.getElementsByTagName("LAYOUT");
			for (int i = 0; i < layoutNodes.getLength(); i++) {
				int formNo = Integer.parseInt(((Element) layoutNodes.item(i)).getAttribute("formNo"));
				// All layouts, with their columnMap and pophelp entries, are stored before the
				// first page is added.
				storeLayout(formNo, E12CommonUtils.getNodeText(layoutNodes.item(i)));
			}
			// Pages are numbered 1 to the number of LAYOUT elements. A LAYOUT whose formNo lies
			// outside that range is stored but gets no page.
			for (int formNo = 1; formNo <= layoutNodes.getLength(); formNo++) {
				addPage(formNo);
			}

			e12Wizard.addNavigationHandler(new NavigationHandler() {
				public void onNext(NavigationEvent event) {
					int formNo = e12Wizard.getCurrentFormNo();
					ObjDetails objDetails = ObjDetails.get(objName);
					/* MOBILE skips the sub-forms to the form after the multi-page group (drawFreeFormPage does not record it) */
					if ("MOBILE".equalsIgnoreCase(callerInterface) && objDetails.isSubForm(formNo)) {
						// The third ':'-separated part of the parent form's type is the form shown
						// next. A type with fewer than three parts throws here.
						String[] multiPage = objDetails.getObjFormDetails(objDetails.getParentFormNo(formNo)).getFormType().split(":");
						formNo = Integer.parseInt(multiPage[2]);
					}
					showPage(formNo);
				}

				public void onPrevious(NavigationEvent event) {
					int formNo = e12Wizard.getCurrentFormNo();
					/* MOBILE skips the sub-forms back to the form carrying the multi-page group */
					showPage("MOBILE".equalsIgnoreCase(callerInterface) ? ObjDetails.get(objName).getParentFormNo(formNo) : formNo);
				}

				public void onFinish(NavigationEvent event) {
					closeWizard();
				}

				public void onFirstCall(NavigationEvent event) {
				}

				public void onSelectAll(NavigationEvent event) {
				}

				public void onDeselectAll(NavigationEvent event) {
				}

				public void onAddClick(NavigationEvent event) {
				}
			});
			// The start page is shown before onFirstCall runs.
			showPage(objDetails.getStartForm());
			if (isPostPopup()) {
				E12Global.collabPanel.show();
			}
			e12Wizard.onFirstCall();
			for (Map.Entry<Integer, ME12FileUpload> uploader : uploadWidgetMap.entrySet()) {
				VerticalPanel page = pageMap.get(uploader.getKey());
				// The index of the last widget puts the upload just above the page's footer. Every
				// form in uploadWidgetMap must have a page.
				page.insert(uploader.getValue(), page.getWidgetCount() - 1);
			}
		} catch (Exception e) {
			Window.alert("WizardPageUtils : loadObjDetails :" + e.getMessage());
		}
	}

	/** Keeps the layout where the pages read it, and the look-up, item change and option keys of its columns. */
	@SuppressWarnings("unchecked")
	private void storeLayout(int formNo, String layout) {
		ObjDetails objDetails = ObjDetails.get(objName);
		/* the key drawFreeFormPage reads by: MOBILE lays out every form but a sub-form as a free form */
		String flag = "MOBILE".equalsIgnoreCase(callerInterface) && !objDetails.isSubForm(formNo) ? "F"
				: objDetails.getObjFormDetails(formNo).getScrFlag();
		E12Global.E12Storage.setItem(objName + "_" + formNo + "_" + flag, layout);
		ArrayList<HashMap<String, String>> colObjList = E12CommonUtils.getInstance().parseTokenizedString(layout).get("ColumnObject");
		for (HashMap<String, String> colObj : colObjList) {
			columnMap.put(formNo + ":" + colObj.get("name"), colObj);
			if ("yes".equalsIgnoreCase(colObj.get("pophelp"))) {
				// Names are upper-cased so isPopHelpField matches any case. They are not kept per
				// form: a pophelp column counts in every form that has a column of that name.
				popHelpFieldsMap.put(colObj.get("name").toUpperCase(), "");
			}
		}
	}

	/** A page: the form's title, its free form, table or feeds, and its footer of buttons. */
	private void addPage(int formNo) {
		ObjFormDetails formDetails = ObjDetails.get(objName).getObjFormDetails(formNo);
		VerticalPanel page = new VerticalPanel();
		page.setWidth("100%");
		Label title = new Label(formDetails.getTitle());
		title.setStyleName("wizardFormTitle");
		page.add(title);
		// A free form's FlexTable is what buildRequestParams reads fields from. BROWSER draws
		// other forms as a table; MOBILE gives them a holder that resetCommands fills with tiles.
		if ("F".equalsIgnoreCase(formDetails.getScrFlag())) {
			FlexTable flexTbl = new FlexTable();
			formsWidgetMap.put(formNo, flexTbl);
			page.add(flexTbl);
		} else if ("BROWSER".equalsIgnoreCase(callerInterface)) {
			ScrollPanel scrlPanel = new ScrollPanel();
			page.add(scrlPanel);
			e12Wizard.drawTableFormPage(formNo, scrlPanel);
		} else {
			SimplePanel feedHolder = new SimplePanel();
			feedHolderMap.put(formNo, feedHolder);
			page.add(feedHolder);
		}

		E12WizardFooter footer = new E12WizardFooter();
		Widget footerWidget = footer.createFooter(ObjDetails.get(objName).getActionWrapper(formNo), null);
		if (formActionsMap.containsKey(formNo)) {
			for (E12ActionWrapper action : formActionsMap.get(formNo)) {
				final String actionId = action.getId();
				Button button = new Button(action.getTitle(), new ClickHandler() {
					public void onClick(ClickEvent event) {
						performAction(actionId);
					}
				});
				button.setStyleName("button");
				// placement must be a whole number. Otherwise loading stops in the catch of
				// loadObjDetails.
				footer.addWidgetInFooter(button, Integer.parseInt(action.getPlacement()));
			}
		}
		// The hot keys look in this panel for the Next, Previous and Finish buttons.
		buttonPanelHMap.put(formNo, footerWidget == null ? new HorizontalPanel() : footerWidget);
		page.add(buttonPanelHMap.get(formNo));
		pageMap.put(formNo, page);
		pagesDeck.add(page);
	}

	/** The wizard move of an action id: N next, P previous, F finish, A add, S select all, D deselect all. */
	private void performAction(String actionId) {
		switch (actionId) {
			case "N" :
				e12Wizard.onNext();
				break;
			case "P" :
				e12Wizard.onPrevious();
				break;
			case "F" :
				e12Wizard.onFinish();
				break;
			case "A" :
				e12Wizard.onAddClick();
				break;
			case "S" :
				e12Wizard.onSelectAll();
				break;
			case "D" :
				e12Wizard.onDeselectAll();
				break;
			default :
				Window.alert(E12Constants.constants.setInvalidObjAlt() + " [" + actionId + "]");
		}
	}

	/** Shows the form's page; the navigation is free again and the page's buttons answer the hot keys. */
	private void showPage(final int formNo) {
		e12Wizard.setCurrentFormNo(formNo);
		// formNo must be a form that addPage built a page for.
		pagesDeck.showWidget(pagesDeck.getWidgetIndex(pageMap.get(formNo)));
		E12Global.serverNavResponse = null;
		if (formsWidgetMap.get(formNo) instanceof E12DataTable) {
			((E12DataTable) formsWidgetMap.get(formNo)).getDataTable().onResize();
		}
		// Feed pages set no hot key handler here.
		if (!feedHolderMap.containsKey(formNo)) {
			E12Global.getInstance().setFreeFormHotkeyHandler(new KeyDownHandler() {
				public void onKeyDown(KeyDownEvent event) {
					String keyCode = "" + event.getNativeKeyCode();
					// Reads the current form when the key is pressed, so one handler serves
					// whichever page is shown.
					Widget buttonPanel = buttonPanelHMap.get(e12Wizard.getCurrentFormNo());
					String label = keyCode.equals(E12Constants.HK_NEXT) ? E12Constants.constants.setNextLbl()
							: keyCode.equals(E12Constants.HK_PREV) ? E12Constants.constants.setPreviousLbl()
									: keyCode.equals(E12Constants.HK_FINISH) ? E12Constants.constants.setFinishLbl() : null;
					// findButton returns only an enabled button that is on screen, matched by its
					// label ignoring case. A disabled Next therefore ignores the key.
					Widget button = label == null ? null : findButton(label, buttonPanel);
					if (button != null) {
						// The default is prevented so the key does not also act in the focused
						// field.
						event.preventDefault();
						fireClickEvent(button);
					}
				}
			});
		}
	}

	/** BaseE12's exported window.openBulletinBoard: the group's tab, its posts read again. */
	private native void openBulletinBoard(String groupId) /*-{
		$wnd.openBulletinBoard(groupId, null, null, null);
	}-*/;

	private boolean isPostPopup() {
		return E12Global.collabPanel != null && e12Wizard.getWizardPageRootPanel().getParent() == E12Global.collabPanel;
	}

	/** After Finish: hides the bulletin-board post popup and shows its group's posts again, or closes the wizard's tab. */
	private void closeWizard() {
		if (isPostPopup()) {
			E12Global.collabPanel.hide();
			openBulletinBoard(E12Global.currentGroup.getGroupId());
			return;
		}
		int tabIndex = BaseE12.e12TransBrow.e12TabPanel.getWidgetIndex(e12Wizard.getWizardPageRootPanel());
		// The tab before the wizard's is selected before the wizard's own tab is removed.
		BaseE12.e12TransBrow.e12TabPanel.selectTab(tabIndex - 1);
		BaseE12.e12TransBrow.e12TabPanel.remove(tabIndex);
		// Must be the same key, userID plus the trimmed entry id, under which the tab was
		// registered.
		BaseE12.tabsMap.remove(E12Constants.userID + entry.getId().trim());
	}

	/** BROWSER: the free form drawn is shown. */
	public void initBrowserWizard(String objName) {
		showPage(e12Wizard.getCurrentFormNo());
	}

	/** MOBILE: the feed page drawn (filter and tiles) goes in the form's page, which is shown. */
	public void resetCommands(int formNo) {
		final ListBox filter = new ListBox();
		// The values are the codes that applyFeedView tests. A default view not among them leaves
		// the first item, All, selected.
		String[][] views = { { "All", "A" }, { "Selected", "S" }, { "Unselected", "U" }, { "None", "N" } };
		feedView = ObjDetails.get(objName).getObjFormDetails(formNo).getDefaultView();
		for (String[] view : views) {
			filter.addItem(view[0], view[1]);
			if (view[1].equalsIgnoreCase(feedView)) {
				filter.setSelectedIndex(filter.getItemCount() - 1);
			}
		}
		filter.setStyleName("listBoxStyle");
		filter.addChangeHandler(new ChangeHandler() {
			public void onChange(ChangeEvent event) {
				feedView = filter.getSelectedValue();
				applyFeedView();
			}
		});
		VerticalPanel feedPage = new VerticalPanel();
		feedPage.add(filter);
		// The form's flow panel of tiles must already be in flowPnlMap.
		feedPage.add(flowPnlMap.get(formNo));
		feedHolderMap.get(formNo).setWidget(feedPage);
		showPage(formNo);
	}

	private void applyFeedView() {
		// Any other value, A included, shows all tiles.
		if ("S".equals(feedView)) {
			filterFeeds.showSelectedFeeds();
		} else if ("U".equals(feedView)) {
			filterFeeds.showUnselectedFeeds();
		} else if ("N".equals(feedView)) {
			filterFeeds.hideAllFeeds();
		} else {
			filterFeeds.showAllFeeds();
		}
	}

	/**
	 * The request parameters of the form: "Detail{form}.{domID}.{column}=value&..." (URL-encoded) for the
	 * rows of the forms up to this one, then "~", then the same rows as the DocumentRoot XML. The fields on
	 * screen (free form or table) are read into the form's rows first.
	 */
	public StringBuilder buildRequestParams(int formNo) {
		Widget formWidget = formsWidgetMap.get(formNo);
		if ("F".equalsIgnoreCase(ObjDetails.get(objName).getObjFormDetails(formNo).getScrFlag()) && formWidget instanceof FlexTable) {
			// A free form has a single row at index 0. It is created with the FlexTable's title as
			// domID the first time.
			FeedData row = getRowDataMap(formNo, 0);
			if (row == null) {
				row = new FeedData();
				row.put("domID", formWidget.getTitle());
				getRows(formNo).put(0, row);
			}
			readFields((FlexTable) formWidget, row);
		} else if (formWidget instanceof E12DataTable) {
			// A table form's rows are rebuilt from the grid on every call, replacing what was
			// stored, indexed in grid order.
			TreeMap<Integer, FeedData> rows = new TreeMap<Integer, FeedData>();
			for (DataGridTableRowModel rowModel : ((E12DataTable) formWidget).getDataTable().getDataProvider().getList()) {
				FeedData row = new FeedData();
				row.put("domID", rowModel.getDomID());
				for (CellData cellData : rowModel.getRowData().values()) {
					row.put(cellData.getName(), E12Global.checkNull(cellData.getData()));
				}
				rows.put(rows.size(), row);
			}
			rowDataMap.put(formNo, rows);
		}

		StringBuilder reqParamStr = new StringBuilder();
		StringBuilder xmlStr = new StringBuilder();
		// Every form from 1 up to this one goes out, so earlier forms' rows travel with each
		// request.
		for (int ctr = 1; ctr <= formNo; ctr++) {
			for (FeedData row : getRows(ctr).values()) {
				String prefix = "Detail" + ctr + "." + row.get("domID") + ".";
				if (row.containsKey("selected")) {
					// Sent explicitly, since restrictKeys keeps "selected" out of the loop below.
					reqParamStr.append(URL.encodeQueryString(prefix + "selected")).append("=").append(URL.encodeQueryString(row.get("selected"))).append("&");
				}
				for (String key : row.keySet()) {
					if (!restrictKeys.contains(key)) {
						reqParamStr.append(URL.encodeQueryString(prefix + key)).append("=")
								.append(URL.encodeQueryString(E12Global.checkNull(row.get(key))).replace("~", "%7E")).append("&");
					}
				}
				xmlStr.append(getRowXml(ctr, row));
			}
		}
		// E.g. form 1, row domID 1, a=x gives "Detail1.1.a=x&~<?xml ...<Detail1 ... domID=\"1\"
		// ...><a>x</a></Detail1></Header0></group0></DocumentRoot>".
		return reqParamStr.append("~").append(XML_HEADER).append(xmlStr).append(XML_FOOTER);
	}

	/** A row as its Detail element (values escaped, '~' as a character reference). */
	private String getRowXml(int formNo, FeedData row) {
		StringBuilder xmlStr = new StringBuilder("<Detail").append(formNo).append(" objContext=\"").append(formNo).append("\" objName=\"")
				.append(objName).append("\" domID=\"").append(row.get("domID")).append("\" dbID=\"\" selected=\"")
				.append(row.containsKey("selected") ? row.get("selected") : "N").append("\">");
		for (String key : row.keySet()) {
			if (!restrictKeys.contains(key)) {
				String protect = row.get(key + PROTECT_KEY);
				xmlStr.append("<").append(key).append(protect == null ? "" : " protect=\"" + protect + "\"").append(">")
						.append(escapeXml(row.get(key))).append("</").append(key).append(">");
			}
		}
		return xmlStr.append("</Detail").append(formNo).append(">").toString();
	}

	private static String escapeXml(String value) {
		// '&' is replaced first, so the entities added after it are not escaped twice. '~' becomes
		// a reference so that the XML half holds no separator.
		return E12Global.checkNull(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("~", "&#126;");
	}

	/** The values of the fields (widgets titled Detail{form}.{domID}.{column}; an XML field keeps its value) into the row. */
	private void readFields(HasWidgets container, FeedData row) {
		for (Widget widget : container) {
			String title = widget.getTitle();
			// "Detail1.3.cust_code" gives "cust_code".
			String fldName = title.substring(title.lastIndexOf(".") + 1);
			// Only widgets not titled Detail... are searched inside. A Detail-titled container is
			// read as a field or skipped.
			if (!title.startsWith("Detail")) {
				if (widget instanceof HasWidgets) {
					readFields((HasWidgets) widget, row);
				}
			} else if (widget instanceof TextBoxBase) {
				row.put(fldName, ((TextBoxBase) widget).getText());
			} else if (widget instanceof DateBox) {
				DateBox dateBox = (DateBox) widget;
				// Written in dispDate, the same pattern setField parses back.
				row.put(fldName, dateBox.getValue() == null ? "" : DateTimeFormat.getFormat(E12Constants.dispDate).format(dateBox.getValue()));
			} else if (widget instanceof CheckBox) {
				row.put(fldName, ((CheckBox) widget).getValue() ? "Y" : "N");
			} else if (widget instanceof ListBox) {
				row.put(fldName, E12Global.checkNull(((ListBox) widget).getSelectedValue()));
			} else if (widget instanceof Hidden) {
				row.put(fldName, ((Hidden) widget).getValue());
			} else if (widget instanceof E12TimeBox) {
				row.put(fldName, ((E12TimeBox) widget).getTime());
			}
		}
	}

	/** The field of the form (a widget titled Detail{form}.{domID}.{column}) to the value. */
	private void setField(HasWidgets container, String fldName, String value, String protect) {
		for (Widget widget : container) {
			String title = widget.getTitle();
			if (!title.startsWith("Detail")) {
				if (widget instanceof HasWidgets) {
					setField((HasWidgets) widget, fldName, value, protect);
				}
			} else if (!title.substring(title.lastIndexOf(".") + 1).equals(fldName)) {
				continue;
			} else if (widget instanceof TextBoxBase) {
				((TextBoxBase) widget).setText(value);
			} else if (widget instanceof DateBox) {
				((DateBox) widget).setValue(value.length() == 0 ? null : DateTimeFormat.getFormat(E12Constants.dispDate).parse(value));
			} else if (widget instanceof CheckBox) {
				((CheckBox) widget).setValue("Y".equalsIgnoreCase(value));
			} else if (widget instanceof ListBox) {
				ListBox listBox = (ListBox) widget;
				for (int index = 0; index < listBox.getItemCount(); index++) {
					// The match ignores case. If several values match, the last one is selected;
					// with none, the selection stays as it was.
					if (listBox.getValue(index).equalsIgnoreCase(value)) {
						listBox.setSelectedIndex(index);
					}
				}
			} else if (widget instanceof Hidden) {
				((Hidden) widget).setValue(value);
			} else if (widget instanceof E12TimeBox) {
				((E12TimeBox) widget).setTime(value);
			}
			// Protect "1" disables, any other value enables, and null leaves the widget as it is.
			if (protect != null && widget instanceof FocusWidget) {
				((FocusWidget) widget).setEnabled(!"1".equals(protect));
			}
		}
	}

	/** The widget of the container (or inside it) with the title. */
	private static Widget findField(Widget container, String title) {
		if (title.equals(container.getTitle())) {
			return container;
		}
		if (container instanceof HasWidgets) {
			for (Widget child : (HasWidgets) container) {
				Widget field = findField(child, title);
				if (field != null) {
					return field;
				}
			}
		}
		return null;
	}

	/** Item change of a field: the server's answer for the row (post_item_change) refreshes the fields and the row. */
	public void performItemChange(String objICFieldName, final FeedData rowDataMap, final FlexTable flexTbl) {
		final int formNo = e12Wizard.getCurrentFormNo();
		String chgString = "<?xml version='1.0' encoding='utf-8'?><Root><header>"
				+ "<objName><![CDATA[" + objName + "]]></objName>"
				+ "<pageContext><![CDATA[1]]></pageContext>"
				+ "<objContext><![CDATA[" + formNo + "]]></objContext>"
				+ "<editFlag><![CDATA[A]]></editFlag>"
				+ "<focusedColumn><![CDATA[" + objICFieldName + "]]></focusedColumn>"
				+ "<elementName><![CDATA[]]></elementName>"
				+ "<keyValue><![CDATA[]]></keyValue>"
				+ "<taxKeyValue><![CDATA[]]></taxKeyValue>"
				+ "<saveLevel><![CDATA[0]]></saveLevel>"
				+ "<forcedSave><![CDATA[false]]></forcedSave>"
				+ "<taxInFocus><![CDATA[false]]></taxInFocus>"
				+ "</header></Root>";
		if (rowDataMap != null) {
			// The fields on screen go into the row before the request, so the server sees the
			// current values.
			readFields(flexTbl, rowDataMap);
		}
		// Part [1] is the DocumentRoot XML after the single '~'.
		String[] reqParamArr = buildRequestParams(formNo).toString().split("~");

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("OBJ_NAME", objName);
		paramMap.put("ACTION", "post_item_change");
		paramMap.put("TRANS_DOM", chgString);
		paramMap.put("DETAIL_DOM", reqParamArr[1]);
		paramMap.put("DOM_ID", rowDataMap != null ? rowDataMap.get("domID") : flexTbl.getTitle());
		String path = "/ibase/WebITMStatelessItemChangeServlet?" + E12CommonUtils.getInstance().getEncodedParamString(paramMap);

		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("REQUEST_DATA", null);
		requestDataMap.put("FORM_NO", "1");
		try {
			new E12RequestBuilder(RequestBuilder.GET, path).sendRequest(requestDataMap, new RequestCallback() {
				public void onError(Request request, Throwable exception) {
					Window.alert(E12Constants.constants.setErrMsgAlt());
				}

				public void onResponseReceived(Request request, Response response) {
					String responseStr = response.getText();
					// A "false" or empty answer changes nothing.
					if ("false".equalsIgnoreCase(responseStr) || "".equals(responseStr)) {
						return;
					}
					com.google.gwt.xml.client.Document document = XMLParser.parse(responseStr);
					XMLParser.removeWhitespace(document);
					// Only the first Detail element of the form is read. removeWhitespace above
					// leaves its children as elements, which the cast relies on.
					NodeList fields = document.getElementsByTagName("Detail" + formNo).item(0).getChildNodes();
					for (int i = 0; i < fields.getLength(); i++) {
						Element field = (Element) fields.item(i);
						String value = E12CommonUtils.getNodeText(field);
						String protect = field.hasAttribute("protect") ? field.getAttribute("protect") : null;
						if (rowDataMap != null) {
							// Every field the server returns goes into the row, including fields
							// not on screen.
							rowDataMap.put(field.getNodeName(), value);
						}
						setField(flexTbl, field.getNodeName(), value, protect);
					}
				}
			});
		} catch (RequestException e) {
			Window.alert("WizardPageUtils : performItemChange :" + e.getMessage());
		}
	}

	/** The look-up button of a field (MOBILE). */
	public Label getPopUpLabel(String popUpTitle, int formNo) {
		return createPopUpLabel(popUpTitle, formNo, null);
	}

	/** The look-up button of a field (BROWSER). */
	public Label getBrowPopUpLabel(String popUpTitle, int formNo, TextBox txtBox) {
		return createPopUpLabel(popUpTitle, formNo, txtBox);
	}

	/** A click opens the field's look-up list (OBJ_POPHELP); the value chosen goes in the field, whose blur then runs its item change. */
	private Label createPopUpLabel(final String popUpTitle, final int formNo, final TextBox txtBox) {
		final Label popUpLabel = new Label("...");
		popUpLabel.setStyleName("popHelpLabel");
		popUpLabel.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// MOBILE looks up the field by its full widget title among the label's parent's
				// widgets.
				TextBox fieldBox = txtBox != null ? txtBox : (TextBox) findField(popUpLabel.getParent(), popUpTitle);
				String reqParamXml = buildRequestParams(formNo).toString().split("~")[1];
				new E12PopUp().drawPopup(objName, formNo, popUpTitle, fieldBox.getText(), reqParamXml, fieldBox);
			}
		});
		return popUpLabel;
	}

	/** The row of a Detail node: its attributes, child name to text, child~protect~ to the protect attribute, titleKey. */
	private FeedData createRowMap(int formNo, Node detailNode) {
		FeedData row = new FeedData();
		row.putAll(processAttributes(detailNode, true));
		NodeList fields = detailNode.getChildNodes();
		for (int i = 0; i < fields.getLength(); i++) {
			if (fields.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element field = (Element) fields.item(i);
				row.put(field.getNodeName(), E12CommonUtils.getNodeText(field));
				if (field.hasAttribute(E12Constants.PROTECT)) {
					row.put(field.getNodeName() + PROTECT_KEY, field.getAttribute(E12Constants.PROTECT));
				}
			}
		}
		// E.g. form 2, domID 3 gives "2_3", the key under which openFeedRow saves the row.
		row.put("titleKey", formNo + "_" + row.get("domID"));
		return row;
	}

	public void createRowFormDataMap(int formNo, Node detailNode, int rowIdx) {
		getRows(formNo).put(rowIdx, createRowMap(formNo, detailNode));
	}

	/** The row of the form at the index, null past the last. */
	public FeedData getRowDataMap(int formNo, int rowIdx) {
		return getRows(formNo).get(rowIdx);
	}

	private TreeMap<Integer, FeedData> getRows(int formNo) {
		if (!rowDataMap.containsKey(formNo)) {
			rowDataMap.put(formNo, new TreeMap<Integer, FeedData>());
		}
		return rowDataMap.get(formNo);
	}

	/** Keeps the rows of the sub-form under the parent row whose parentKeyCol is the value. */
	public void createSubRowFormDataMap(NodeList subDetailNodes, int subFormNo, String parentKeyCol, String parentKeyVal) {
		ArrayList<FeedData> subRows = new ArrayList<FeedData>();
		for (int i = 0; i < subDetailNodes.getLength(); i++) {
			FeedData row = createRowMap(subFormNo, subDetailNodes.item(i));
			// parentKeyVal must not be null. Rows of other parents are skipped.
			if (parentKeyVal.equals(row.get(parentKeyCol))) {
				subRows.add(row);
				// The row index is domID - 1: "3" or "3.0" goes to index 2. A non-numeric domID
				// throws.
				getRows(subFormNo).put((int) Double.parseDouble(row.get("domID")) - 1, row);
			}
		}
		// E.g. sub-form 4 under parent value C001 gives "4_C001", the key addFeed builds from the
		// row's parentKeyCol value.
		subRowDataMap.put(subFormNo + "_" + parentKeyVal, subRows);
	}

	/**
	 * The attributes of a Detail node (domID, selected, ...) and, under ATTRIBUTE_NODE, the attributes as
	 * one text, the value of the free form's hidden ATTRIBUTE_NODE field (isAttribNode is not read).
	 */
	public HashMap<String, String> processAttributes(Node detailNode, boolean isAttribNode) {
		HashMap<String, String> attributeMap = new HashMap<String, String>();
		StringBuilder attributeNode = new StringBuilder();
		NamedNodeMap attributes = detailNode.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			attributeMap.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
			// E.g. 'domID="1" selected="N"'. The trailing space is trimmed below.
			attributeNode.append(attributes.item(i).getNodeName()).append("=\"").append(attributes.item(i).getNodeValue()).append("\" ");
		}
		attributeMap.put("ATTRIBUTE_NODE", attributeNode.toString().trim());
		return attributeMap;
	}

	/**
	 * The tile of a row (for a sub-form, of the parent row's sub-form rows), titled from the form's
	 * dispMetadata. MOBILE: a tap opens its row; BROWSER (a row added to a table form): it goes in the table.
	 */
	public PanelLabel addFeed(final int formNo, final FeedData rowDataMap, String parentKeyCol) {
		// null when no sub-rows were stored for the parent value: the tile then opens its own row.
		// An empty list makes a tap do nothing.
		final ArrayList<FeedData> subRows = subRowDataMap.get(formNo + "_" + rowDataMap.get(parentKeyCol));
		final PanelLabel feed = new PanelLabel(ObjDetails.get(objName).getFeedTitle(rowDataMap, subRows, ",", formNo));
		// Reads the row and sub-rows when run, so the title shows the values edited in the opened
		// row.
		final Command retitle = new Command() {
			public void execute() {
				feed.setText(ObjDetails.get(objName).getFeedTitle(rowDataMap, subRows, ",", formNo));
			}
		};
		feed.setCommand(new Command() {
			public void execute() {
				if (!"MOBILE".equalsIgnoreCase(callerInterface)) {
					addTableRow(formNo, rowDataMap);
				} else if (subRows == null) {
					openFeedRow(formNo, rowDataMap, retitle);
				} else if (!subRows.isEmpty()) {
					openFeedRow(formNo, subRows.get(0), retitle);
				}
			}
		});
		return feed;
	}

	/** MOBILE: the row of a tile in a free form laid out for it, with Back to the tiles; Back keeps the row's values. */
	private void openFeedRow(final int formNo, final FeedData row, final Command retitle) {
		// This is the holder of the form now shown, which for a sub-form's tile is the parent
		// form's page.
		final SimplePanel feedHolder = feedHolderMap.get(e12Wizard.getCurrentFormNo());
		final Widget tiles = feedHolder.getWidget();
		final FlexTable flexTbl = new FlexTable();
		e12Wizard.drawFreeFormPage(formNo, flexTbl, row);
		Button backButton = new Button(E12Constants.constants.setBackLbl(), new ClickHandler() {
			public void onClick(ClickEvent event) {
				// The fields are read before getRowXml, so the saved XML holds the edited values.
				// The title is refreshed before the tiles come back.
				readFields(flexTbl, row);
				row.put("selected", "Y");
				savedFormDataMap.put(row.get("titleKey"), "<Root>" + getRowXml(formNo, row) + "</Root>");
				retitle.execute();
				feedHolder.setWidget(tiles);
			}
		});
		backButton.setStyleName("button");
		VerticalPanel rowPage = new VerticalPanel();
		rowPage.add(flexTbl);
		rowPage.add(backButton);
		feedHolder.setWidget(rowPage);
	}

	/** BROWSER: the table form again with its rows and the row added. */
	private void addTableRow(int formNo, FeedData rowDataMap) {
		String xmlStr = buildRequestParams(formNo).toString();
		// The added row goes just before the footer, so it is the last Detail element.
		xmlStr = xmlStr.substring(xmlStr.indexOf("~") + 1).replace(XML_FOOTER, getRowXml(formNo, rowDataMap) + XML_FOOTER);
		((E12DataTable) formsWidgetMap.get(formNo)).createTableComponent(formNo, xmlStr);
	}

	/** The tile of a row added: shown with the form's tiles and filtered with them; selected, as it is opened like a tapped tile. */
	public void setNewAddedFeed(FeedData rowDataMap, PanelLabel feed) {
		FlowPanel flowPanel = flowPnlMap.get(e12Wizard.getCurrentFormNo());
		// With no flow panel for the current form, the tile is not added.
		if (flowPanel != null) {
			flowPanel.add(feed);
			Feed addedFeed = new Feed(rowDataMap, new PanelLabel[] { feed });
			filterFeeds.getFeeds().add(addedFeed);
			addedFeed.setSelected(true);
		}
	}

	/** The highest domID of the form's rows (and of its table's rows). */
	public int getLastDOMId(String formNo) {
		int lastDomId = 0;
		for (FeedData row : getRows(Integer.parseInt(formNo)).values()) {
			// domIDs must be numeric ("4.0" counts as 4). The result is 0 when the form has no
			// rows.
			lastDomId = Math.max(lastDomId, (int) Double.parseDouble(row.get("domID")));
		}
		Widget formWidget = formsWidgetMap.get(Integer.parseInt(formNo));
		if (formWidget instanceof E12DataTable) {
			for (DataGridTableRowModel rowModel : ((E12DataTable) formWidget).getDataTable().getDataProvider().getList()) {
				lastDomId = Math.max(lastDomId, (int) Double.parseDouble(rowModel.getDomID()));
			}
		}
		return lastDomId;
	}

	/** Picks the rows whose place is within its threshold of the browser's position (their tiles become selected). */
	public void createGPSFormData(final Geolocation.LocalityGPSInfo[] coordinates, final int formNo) {
		if (!com.google.gwt.geolocation.client.Geolocation.isSupported()) {
			return;
		}
		com.google.gwt.geolocation.client.Geolocation.getIfSupported().getCurrentPosition(new Callback<Position, PositionError>() {
			public void onSuccess(Position position) {
				double latitude = position.getCoordinates().getLatitude();
				double longitude = position.getCoordinates().getLongitude();
				for (int rowIdx = 0; rowIdx < coordinates.length; rowIdx++) {
					// coordinates are indexed like the form's rows. A null entry is skipped.
					if (coordinates[rowIdx] != null && coordinates[rowIdx].isWithin(latitude, longitude)) {
						for (Feed feed : filterFeeds.getFeeds()) {
							// An identity test: the feed must hold the very FeedData object that
							// is stored in the rows.
							if (feed.getFeedData() == getRowDataMap(formNo, rowIdx)) {
								feed.setSelected(true);
							}
						}
					}
				}
				// Applied again so that newly selected tiles show under the Selected view.
				applyFeedView();
			}

			public void onFailure(PositionError reason) {
				Window.alert("WizardPageUtils : createGPSFormData :" + reason.getMessage());
			}
		});
	}

	/** A scan picks the feed of the code. */
	public void configureScanMapping(int formNo, FeedsManager feedsManager, ScanInput scanInput) {
		scanInput.setFeedsManager(feedsManager);
		scanInputMap.put(formNo, scanInput);
	}

	/** A scan fills the fields of the free form (ScanInput in INPUT mode); kept to be re-armed. */
	public void configureScanInput(ScanInput scanInput, int formNo) {
		scanInputMap.put(formNo, scanInput);
	}

	/** After a move that failed, the form's scan box takes the next scan. */
	public void resetScan(int formNo) {
		if (scanInputMap.containsKey(formNo)) {
			scanInputMap.get(formNo).setFocus(true);
		}
	}

	public void setFilters(FeedsManager feedsManager) {
		filterFeeds = feedsManager;
	}

	public FeedsManager getFilterFeeds() {
		return filterFeeds;
	}

	/** The ddlb options of a column (display to value, in order), from the values key of its ColumnObject ("Display:value/..."). */
	public HashMap<String, String> getOptionMap(int formNo, String colName) {
		HashMap<String, String> column = columnMap.get(formNo + ":" + colName);
		if (column == null || column.get("values") == null) {
			return null;
		}
		LinkedHashMap<String, String> optionMap = new LinkedHashMap<String, String>();
		for (String option : column.get("values").split("/")) {
			// Every option must contain ':'; only the first one splits, so "Yes:Y/No:N" gives
			// {Yes=Y, No=N}. An option without ':' throws.
			optionMap.put(option.substring(0, option.indexOf(":")), option.substring(option.indexOf(":") + 1));
		}
		return optionMap;
	}

	public boolean isItemChangeField(int formNo, String colName) {
		HashMap<String, String> column = columnMap.get(formNo + ":" + colName);
		return column != null && "yes".equalsIgnoreCase(column.get("itemchange"));
	}

	public boolean isPopHelpField(String colName) {
		return colName != null && popHelpFieldsMap.containsKey(colName.toUpperCase());
	}

	/** The text in the column's case: upper, lower, or as it is. */
	public String changeTextCase(String data, String textCase) {
		if (data == null) {
			return null;
		}
		if ("upper".equalsIgnoreCase(textCase)) {
			return data.toUpperCase();
		}
		return "lower".equalsIgnoreCase(textCase) ? data.toLowerCase() : data;
	}

	/** The enabled button on screen in the container (or the container itself) with the text. */
	public static Widget findButton(String label, Widget container) {
		if (container instanceof Button && label.equalsIgnoreCase(((Button) container).getText()) && ((Button) container).isEnabled()
				&& container.getOffsetWidth() > 0) {
			return container;
		}
		if (container instanceof HasWidgets) {
			for (Widget child : (HasWidgets) container) {
				Widget button = findButton(label, child);
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}

	public static void fireClickEvent(Widget widget) {
		DomEvent.fireNativeEvent(Document.get().createClickEvent(0, 0, 0, 0, 0, false, false, false, false), widget);
	}

	/** The widget as wide as the window, and kept so when the window is resized while it is on the page. */
	public static void onWinResizeWidget(final Widget widget) {
		// The window width less a margin on each side: a 1280 px window with a margin of 10 gives
		// 1260px.
		widget.setWidth(Window.getClientWidth() - 2 * E12Global.MARGIN + "px");
		HandlerRegistration resizeRegistration = Window.addResizeHandler(new ResizeHandler() {
			public void onResize(ResizeEvent event) {
				widget.setWidth(Window.getClientWidth() - 2 * E12Global.MARGIN + "px");
			}
		});
		// Without this, the handler would keep resizing the widget after it has left the page.
		E12CommonUtils.removeOnDetach(widget, resizeRegistration);
	}

	public HashMap<String, LinkActionInfoBean> getLinkActionInfoMap() {
		return E12CommonUtils.getInstance().getLinkActionInfoMap(objName);
	}

	public ArrayList<String> getRestrictKeys() {
		return restrictKeys;
	}

	public E12Wizard getE12Wizard() {
		return e12Wizard;
	}

	public String getObjName() {
		return objName;
	}

	public HashMap<Integer, Widget> getFormsWidgetMap() {
		return formsWidgetMap;
	}

	public HashMap<Integer, Widget> getButtonPanelHMap() {
		return buttonPanelHMap;
	}

	public HashMap<Integer, FlowPanel> getFlowPnlMap() {
		return flowPnlMap;
	}

	public HashMap<String, String> getFormsWidgetElementMap() {
		return formsWidgetElementMap;
	}

	public HashMap<String, Integer> getFormsHiddenElementMap() {
		return formsHiddenElementMap;
	}

	public HashMap<String, String> getSavedFormDataMap() {
		return savedFormDataMap;
	}

	public HashMap<String, String> getPopHelpFieldsMap() {
		return popHelpFieldsMap;
	}

	public HashMap<Integer, ME12FileUpload> getUploadWidgetMap() {
		return uploadWidgetMap;
	}
}
