/*
 * Builds the client's main screen: it binds the layout, copies user settings from hidden host-page
 * elements, then requests the user's dashboard definition as XML, parses it into tab and screen
 * objects and shows it as a non-closable tab. Selections in the transaction, workflow,
 * collaboration and favourite trees, and three functions published on the browser window, open
 * content as new tabs inserted at index 1, while index 0 is left to the dashboard and every lookup
 * starts at 1. An open tab is found through the TextBox at widget index 1 of its VerticalPanel,
 * and the static tabsMap and tabObjNames tie each open transaction to the instance id and object
 * name sent to the server when its tab closes. getDashboardPanel is a second entry point that
 * renders only the dashboard into a panel of its own.
 */
package ibase.e12ria.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.RunAsyncCallback;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.http.client.URL;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.Frame;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ResizeComposite;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SplitLayoutPanel;
import com.google.gwt.user.client.ui.TabBar;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import ibase.e12ria.client.resources.Resources;
import ibase.e12ria.shared.ScreenDTO;
import ibase.e12ria.shared.TabDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Main application shell: header, menu trees and the tabbed transaction browser.
 */

public class BaseE12 extends ResizeComposite {
	TabBar tab = null;
	
	/**
	 * Static and null here, yet the constructor adds a selection handler to it, so it must hold a
	 * tree before any instance is built; openWorkflw(String, String, String) also reads its first
	 * item.
	 */
	public static Tree wrkflwTree = null;
	
	private static final Binder binder = GWT.create(Binder.class);

	/**
	 * Localized labels and alert texts; the workflow and bulletin board labels double as the ids
	 * stored in those tabs' TextBoxes.
	 */
	private final I18nConstants constants = (I18nConstants) GWT.create(I18nConstants.class);

	public VerticalPanel vertPanel;
	
	public static Frame wrkflwFrame;
	
	public static ArrayList tabArrayList = new ArrayList();
	
	public static LinkedHashMap tabHashMap = new LinkedHashMap();
	
	/**
	 * Reset to false at the start of each workflow open, then set to true when an existing
	 * workflow tab is found, which decides between inserting at index 1 and replacing in place.
	 */
	public static boolean isWrkflwWidgetPresent = false;

	/**
	 * Maps userID plus menu id to the instance id (userID plus a random number) of the open
	 * transaction, e.g. user "u1" with menu "M5" gives key "u1M5"; openTransaction adds entries
	 * and closeTab sends and removes them.
	 */
	static Map<String, String> tabsMap = new LinkedHashMap<String, String>();

	/** The object name of each open tab by user and menu id, as the tabs map keys it; sent when the tab's instance is removed. */
	static Map<String, String> tabObjNames = new HashMap<String, String>();

	protected ArrayList<String> favouriteNameLst = new ArrayList<String>();

	/**
	 * Set during openTransaction when a tab with the same menu id already exists, so no second tab
	 * is built.
	 */
	public boolean isWidgetPresent = false;
	
	/**
	 * Instance id made in the last openTransaction for types I, L, W and Z; handed to the wizard
	 * or panel generator that builds the tab.
	 */
	public String instanceIdStr;
	
	/**
	 * Read from the host page's callerInterface element and passed to E12Wizard.
	 */
	public static String callerInterface = "";

	/**
	 * Alert texts resolved once from the constants; moreThan12 is shown when a new tab would go
	 * past the limit of 12 content tabs.
	 */
	private final String errMsg = constants.setErrMsgAlt();
	private final String moreThan12 = constants.setMoreThan12Alt();
	private final String invalidObj = constants.setInvalidObjAlt();

	/**
	 * Bound by createAndBindUi; several fields are static, so every instance, including one made
	 * with the dummy constructor, sees the panels of the last bound instance.
	 */
	@UiField
	E12HeaderPanel e12HeaderPanel;
	static @UiField
	E12MenuPanel e12MenuPanel;

	static @UiField
	SplitLayoutPanel e12SplitLytPanel;
	static @UiField
	DockLayoutPanel e12Docklayout;
	static @UiField
	E12TransBrow e12TransBrow;

	static {
		// Runs at class load, before any constructor, so E12Constants.userID is set even on the
		// dummy path; setE12Constants reads the same element again.
		E12Constants.userID = DOM.getElementById("userID").getInnerText();
	}

	public BaseE12(boolean dummy) {
	}

	public BaseE12() {
		// Published first, so the window functions exist as soon as the page can call them; each
		// construction rebinds them to the newest instance.
		exportMethods(this);
		callerInterface = DOM.getElementById("callerInterface").getInnerText();
	    ((Resources.ThemeResources) GWT.create(Resources.ThemeResources.class)).defaultCSS().ensureInjected();

		// Must precede every use of the @UiField panels below, which are null until binding.
		final DockLayoutPanel outer = binder.createAndBindUi(this);
		// Loads userID, profileID, conApplNm and the theme, which updateStyles, the profile
		// request and both tree loads read next.
		setE12Constants();
		updateStyles();

		E12CommonUtils.applyUserTheme();

		// Removes the host page's loading placeholder once the shell is ready to show.
		DOM.removeChild(RootPanel.getBodyElement(), DOM.getElementById("loading"));
		
		Window.enableScrolling(false);
		Window.setMargin("0px");
		System.out.println("Before load.....");
		// Asynchronous: the dashboard tab is added only when the response arrives, after the
		// constructor has returned.
		loadProfileFromServlet(E12Constants.userID);

		e12MenuPanel.e12TransMenu.getTree(E12Constants.profileID,	E12Constants.conApplNm);

		// The workflow tree loads in a separate code split point; if that code cannot be fetched
		// the user gets an alert and the tree stays empty.
		GWT.runAsync(new RunAsyncCallback() {
			public void onSuccess() {
				e12MenuPanel.e12Workflow.getTree(E12Constants.profileID,E12Constants.conApplNm);
			}

			public void onFailure(Throwable reason) {
				Window.alert(errMsg + " :: " + reason.getMessage());
			}
		});

		e12MenuPanel.e12TransMenu.tree.addSelectionHandler(new SelectionHandler<TreeItem>() {
					public void onSelection(SelectionEvent<TreeItem> event) {
						try {
							TreeItem item = event.getSelectedItem();
							if (item != null) {
								// Only leaves open a transaction; a node with children just
								// expands, and its user object is expected to be an
								// E12TransInfoObj.
								if (item.getChildCount() == 0) {
									vertPanel = new VerticalPanel();
									E12TransInfoObj e12TransInfoObj = (E12TransInfoObj) item.getUserObject();
									openTransaction(e12TransInfoObj);
								}
							}
						} catch (Exception e) {
							Window.alert("Exception :: when select the Explorer tree [" + e.toString() + "]");
							e.printStackTrace();
						}
					}
				});

		// Same steps as openWorkflw(TreeItem): at most one workflow tab exists, identified by the
		// workflow label in its TextBox, and a new selection replaces its content in place.
		wrkflwTree.addSelectionHandler(new SelectionHandler<TreeItem>() {
			public void onSelection(SelectionEvent<TreeItem> event) {
				TreeItem item = event.getSelectedItem();
				if (item != null) {
					E12WrkflwInfoObj e12WrkflwInfoObj = (E12WrkflwInfoObj) item.getUserObject();
					if (e12WrkflwInfoObj != null) {
						String wrkflwMenuIdStr = constants.setWorkflowLbl();
						
						// For statuses U, S and R, a leaf with an empty context1 has no records to
						// show, so the user gets an alert and no tab opens.
						if (e12WrkflwInfoObj.getStatus().equalsIgnoreCase("U") || e12WrkflwInfoObj.getStatus().equalsIgnoreCase("S") || e12WrkflwInfoObj.getStatus().equalsIgnoreCase("R")) {
							if (item.getChildCount() == 0) {
								if (e12WrkflwInfoObj.getContext1().equals("")) {
									Window.alert(constants.setNoRecordAlt());
									return;
								}
							}
						}

						int e12TabCount = e12TransBrow.e12TabPanel.getWidgetCount();
						String wrkflwTabTitle = constants.setWorkflowLbl();
						isWrkflwWidgetPresent = false;
						// More than 12 widgets means the dashboard plus 12 content tabs; at that
						// point an existing workflow tab can only be reselected and no new one is
						// created.
						if (e12TabCount > 12) {
							boolean flag = false;
							for (int i = 1; i < e12TabCount; i++) {
								VerticalPanel e12PnlGenWidget = (VerticalPanel) e12TransBrow.e12TabPanel.getWidget(i);
								if (e12PnlGenWidget.getWidgetCount() > 0) {
									TextBox tbID = (TextBox) e12PnlGenWidget.getWidget(1);
									if (tbID.getText().equalsIgnoreCase(wrkflwMenuIdStr)) {
										e12TransBrow.e12TabPanel.selectTab(i);
										flag = true;
									}
								}
							}
							if (flag) {
								return;
							} else {
								Window.alert(moreThan12);
								return;
							}
						}

						int tabToReplace = -1;

						for (int i = 1; i < e12TabCount; i++) {
							VerticalPanel e12PnlGenWidget = (VerticalPanel) e12TransBrow.e12TabPanel.getWidget(i);
							if (e12PnlGenWidget.getWidgetCount() > 0) {
								TextBox tbID = (TextBox) e12PnlGenWidget.getWidget(1);
								if (tbID.getText().equalsIgnoreCase(wrkflwMenuIdStr)) {
									e12TransBrow.e12TabPanel.selectTab(i);
									tabToReplace = i;
									isWrkflwWidgetPresent = true;
								}
							}
						}

						if (!isWrkflwWidgetPresent) {
							E12PanelGenerator e12PanelGenerator = new E12PanelGenerator();
							VerticalPanel vPanel = e12PanelGenerator.createE12WorkflowPanel(item.getTitle(), e12WrkflwInfoObj);

							// A new workflow tab goes right after the dashboard at index 1 and is
							// selected.
							e12TransBrow.e12TabPanel.insert(vPanel, getTabWidget(vPanel, constants.setWorkflowLbl()), 1);
							e12TransBrow.e12TabPanel.selectTab(1);
						} else {
							E12PanelGenerator e12PanelGenerator = new E12PanelGenerator();
							VerticalPanel vPanel = e12PanelGenerator.createE12WorkflowPanel(item.getTitle(), e12WrkflwInfoObj);
							// Removing before inserting at the same index keeps the tab's
							// position, so the new panel takes the old tab's place.
							e12TransBrow.e12TabPanel.remove(tabToReplace);
							e12TransBrow.e12TabPanel.insert(vPanel, getTabWidget(vPanel,constants.setWorkflowLbl()), tabToReplace);
							e12TransBrow.e12TabPanel.selectTab(tabToReplace);
						}
					}
				}// if is not null
			}// Method onSlection
		});

		// Reloads the workflow tree on demand with the same profile and application name used at
		// start-up.
		e12MenuPanel.refreshBtn.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				e12MenuPanel.e12Workflow.getTree(E12Constants.profileID, E12Constants.conApplNm);
			}
		});

		Resources.INSTANCE.collabCss().ensureInjected();

		// Both trees are wired before initWidget, which hands the bound layout to this composite
		// as its widget.
		addColabTree();
		addFavouriteTree();
		
		initWidget(outer);

	}

	/**
	 * UiBinder contract: the template's root is a DockLayoutPanel, and the template binds its
	 * fields on BaseE12.
	 */
	interface Binder extends UiBinder<DockLayoutPanel, BaseE12> {

	}

	private int generateRandomNo() {
		// Math.random() lies in [0, 1), so the cast gives 0 to 999999999 and the result lies in 1
		// to 1000000000.
		return (int) (Math.random() * 1000000000) + 1;
	}

	/**
	 * Sends a GET with action GETTABS and the user id to ProfileServiceServlet; on a non-empty,
	 * error-free response the XML is parsed and handed to refreshDashboard, and otherwise an alert
	 * shows the status.
	 */
	protected void loadProfileFromServlet(String userId) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("action", "GETTABS");
		paramMap.put("userId", userId);
		String paramString = E12CommonUtils.getInstance().getEncodedParamString(paramMap);
		String objActionPath = E12Global.getHostUrl()+"/ibase/ProfileServiceServlet?"+ paramString;
		RequestBuilder reqBuilder = new RequestBuilder(RequestBuilder.GET, objActionPath);
		try {
			reqBuilder.sendRequest(null, new RequestCallback() {
				public void onError(Request request, Throwable exception) {
					Window.alert("Error :" + exception.getMessage());
				}
				public void onResponseReceived(Request request, Response response) {
					if (!response.getText().equals("")) {
						try {
							// checkErrorException decides whether the body is usable; only then is
							// it parsed, and any parse exception, such as a non-numeric columnNo,
							// ends in the alert below.
							if (E12Global.getInstance().checkErrorException(response, 1)) {
								List<TabDTO> tabs = getUnmarshalledTabs(response.getText());
								refreshDashboard(tabs);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Window.alert("Exception in loadProfileFromServlet:" + e.getMessage());
						}

					} else {
						Window.alert(request.toString() + " request:response "+ response.getStatusText() + " : "+ response.getText());
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when no dashboradPage element exists, which refreshDashboard treats like an
	 * empty list and answers with the welcome panel.
	 */
	private List<TabDTO> getUnmarshalledTabs(String tabXml) {
		List<TabDTO> tabs = null;
		Document document = XMLParser.parse(tabXml);
		NodeList actionInfoNodeLst = document.getElementsByTagName("dashboradPage");
		if (actionInfoNodeLst != null && actionInfoNodeLst.getLength() > 0) {
			tabs = new ArrayList<TabDTO>();
			TabDTO tab = null;
			ScreenDTO screen = null;
			for (int i = 0; i < actionInfoNodeLst.getLength(); i++) {
				// Each dashboradPage element becomes one TabDTO, and each dashboardComp child
				// becomes one ScreenDTO added to that tab in document order.
				Node t = actionInfoNodeLst.item(i);
				tab = new TabDTO();
				NodeList tabPropList = t.getChildNodes();
				for (int j = 0; j < tabPropList.getLength(); j++) {
					Node tp = tabPropList.item(j);
					// Child names not listed are ignored; an element with no text child has no
					// first child, so reading it throws and the whole response is rejected in the
					// caller's catch.
					if (tp.getNodeName().equals("dashboardComp")) {
						screen = new ScreenDTO();
						NodeList screenPropList = tp.getChildNodes();
						for (int k = 0; k < screenPropList.getLength(); k++) {
							Node sp = screenPropList.item(k);
							if (sp.getNodeName().equals("columnNo")) {
								screen.setColumnNo(new Integer(sp.getFirstChild().toString()));
							} else if (sp.getNodeName().equals("height")) {
								screen.setHeight(new Integer(sp.getFirstChild().toString()));
							} else if (sp.getNodeName().equals("rowNo")) {
								screen.setRowNo(new Integer(sp.getFirstChild().toString()));
							} else if (sp.getNodeName().equals("screenId")) {
								screen.setScreenId(new Long(sp.getFirstChild().toString()));
							} else if (sp.getNodeName().equals("tabId")) {
								screen.setTabId(new Long(sp.getFirstChild().toString()));
							} else if (sp.getNodeName().equals("title")) {
								screen.setTitle(sp.getFirstChild().toString());
							} else if (sp.getNodeName().equals("uri")) {
								// The screen uri alone is read with getNodeValue, the text node's
								// raw value, while the other fields use the node's toString form.
								screen.setUri(sp.getFirstChild().getNodeValue());
							} else if (sp.getNodeName().equals("userId")) {
								screen.setUserId(sp.getFirstChild().toString());
							} else if (sp.getNodeName().equals("width")) {
								screen.setWidth(new Integer(sp.getFirstChild().toString()));
							} else if (sp.getNodeName().equals("compName")) {
								screen.setCompName(sp.getFirstChild().toString());
							} else if (sp.getNodeName().equals("compType")) {
								screen.setCompType(sp.getFirstChild().toString());
							}
						}
						tab.addScreen(screen);
					} else if (tp.getNodeName().equals("imageUri")) {
						tab.setImageUri(tp.getFirstChild().toString());
					} else if (tp.getNodeName().equals("tabId")) {
						tab.setTabId(new Long(tp.getFirstChild().toString()));
					} else if (tp.getNodeName().equals("uri")) {
						tab.setUri(tp.getFirstChild().toString());
					} else if (tp.getNodeName().equals("userId")) {
						tab.setUserId(tp.getFirstChild().toString());
					} else if (tp.getNodeName().equals("title")) {
						tab.setTitle(tp.getFirstChild().toString());
					}
				}
				tabs.add(tab);
			}
		}
		return tabs;
	}

	/**
	 * Empty or null input gives a welcome HTML panel instead of the tab widget; isDashboardCaller
	 * picks the target, a non-closable tab in the tab panel or the standalone dashboardPanel.
	 */
	protected void refreshDashboard(List<TabDTO> tabs) {
		if (tabs != null && tabs.size() > 0) {
			System.out.println("Loading Client...");
			CustomTabLayoutWidget custTabLayoutWidget = new CustomTabLayoutWidget(tabs);
			if (!isDashboardCaller) {
				e12TransBrow.e12TabPanel.add(custTabLayoutWidget,getTabWidget(custTabLayoutWidget, constants.setDashboardLbl(),false));
			} else {
				try {
					// In standalone mode the widget is sized to the whole browser window, and the
					// resize handler in getDashboardPanel keeps it so.
					custTabLayoutWidget.setWidth(Window.getClientWidth() + "px");
					custTabLayoutWidget.setHeight(Window.getClientHeight() + "px");
					// The panel is cleared first so a repeated load leaves one dashboard widget at
					// index 0, where the cast on the next line looks for it.
					dashboardPanel.clear();
					dashboardPanel.add(custTabLayoutWidget);
					((CustomTabLayoutWidget) dashboardPanel.getWidget(0)).selectTab(0);
				} catch (Exception e) {
					
				}
			}
		} else {
			HTMLPanel htmlPanel = new HTMLPanel(constants.setWelcomeMsgLbl());
			if (!isDashboardCaller) {
				e12TransBrow.e12TabPanel.add(htmlPanel,getTabWidget(htmlPanel, constants.setDashboardLbl(),false));
			} else {
				dashboardPanel.add(htmlPanel);
			}
		}
		if (!isDashboardCaller) {
			// Selects tab 0, which is the dashboard when it is the first tab added.
			e12TransBrow.e12TabPanel.selectTab(0);
		}
	}

	public Widget getTabWidget(final Widget widget, String title) {
		// Default value to close button visibility is true
		return getTabWidget(widget, title, true);
	}

	/**
	 * Builds the tab header: the title label, a spacer and an "x" close label when closable, plus
	 * a hidden selectedtabtitle element that getTabTitle parses back out of the tab HTML.
	 */
	public Widget getTabWidget(final Widget widget, String title,boolean isClosable) {
		HorizontalPanel hPanel = new HorizontalPanel();
		final Label label = new Label(title);

		// Decorate label for searching
		HTML html = new HTML("<selectedtabtitle>" + SafeHtmlUtils.htmlEscape(title == null ? "" : title) + "</selectedtabtitle>");
		DOM.setStyleAttribute(html.getElement(), "visibility", "hidden");
		DOM.setStyleAttribute(html.getElement(), "display", "none");
		DOM.appendChild(hPanel.getElement(), html.getElement());

		DOM.setStyleAttribute(label.getElement(), "whiteSpace", "nowrap");
		DOM.setStyleAttribute(label.getElement(), "color", "white");
		final Label closeBtn = new Label("x");
		closeBtn.setStyleName("defaultTabCloseBtn");
		// Hover swaps between the two close-button styles; the mouse-out handler restores the
		// default.
		closeBtn.addMouseOverHandler(new MouseOverHandler() {
			public void onMouseOver(MouseOverEvent event) {
				closeBtn.removeStyleName("defaultTabCloseBtn");
				closeBtn.setStyleName("tabCloseBtn");
			}
		});
		closeBtn.addMouseOutHandler(new MouseOutHandler() {
			public void onMouseOut(MouseOutEvent event) {
				closeBtn.removeStyleName("tabCloseBtn");
				closeBtn.setStyleName("defaultTabCloseBtn");
			}
		});
		// Adding Click Handler for close the tab
		closeBtn.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// The index is looked up at click time because tabs shift as others are inserted
				// or removed; e.g. if this tab was opened at 1 and two more were opened since, it
				// now sits at 3.
				int widgetIndex = e12TransBrow.e12TabPanel.getWidgetIndex(widget);
				int widgetSelectedIndex =  e12TransBrow.e12TabPanel.getSelectedTab();
				// closeTab runs before remove because it reads the menu id from this tab's panel,
				// which is gone once removed.
				closeTab(widgetIndex);
				if (widgetIndex == widgetSelectedIndex) {
					// Closing the selected tab selects the one to its left, e.g. closing selected
					// tab 3 moves the selection to 2.
					e12TransBrow.e12TabPanel.selectTab(widgetIndex - 1);
				}
				e12TransBrow.e12TabPanel.remove(widgetIndex);
			}
		});
		if (isClosable) {
			hPanel.add(label);
			hPanel.add(new HTML("&nbsp;&nbsp;&nbsp;&nbsp;"));
			hPanel.add(closeBtn);
		} else {
			hPanel.add(label);
		}
		hPanel.setStyleName("gwt-TabLayoutPanelTab");
		return hPanel;
	}

	/**
	 * Tells the server to drop the transaction instance behind the tab at selectedTab; the tab
	 * panel's widget there must be a VerticalPanel with the menu-id TextBox at index 1.
	 */
	public void closeTab(int selectedTab) {
		try {
			VerticalPanel e12PnlGen = (VerticalPanel) e12TransBrow.e12TabPanel.getWidget(selectedTab);
			TextBox tbID = (TextBox) e12PnlGen.getWidget(1);
			// A tab whose HTML is exactly "Welcome" sends no request.
			if (e12TransBrow.e12TabPanel.getTabHTML(selectedTab).equalsIgnoreCase("Welcome")) {
				return;
			}
			// EDITOR_ID is the instance id from tabsMap and OBJ_NAME the encoded object name from
			// tabObjNames, both keyed by userID plus the trimmed menu id; dummyInt makes every URL
			// unique, so a cached response is not reused.
			String path = "/ibase/InstanceRemoveServlet?EDITOR_ID="+ tabsMap.get(E12Constants.userID+ tbID.getText().trim())+ "&OBJ_NAME="+ URL.encodeQueryString(E12Global.checkNull(tabObjNames.get(E12Constants.userID+ tbID.getText().trim())))+ "&dummyInt="+ Math.random();
			// The entry goes before the request is sent, so reopening the same menu at once
			// registers a fresh instance id whatever the server answers.
			tabsMap.remove(E12Constants.userID + tbID.getText().trim());
			// Instantiate the RequestBuilder
			RequestBuilder requestBuilder = new RequestBuilder(RequestBuilder.GET, path);
			try {
				requestBuilder.sendRequest(null, new RequestCallback() {
					public void onError(Request request, Throwable exception) {
						Window.alert(constants.setErrMsgAlt());
					}

					public void onResponseReceived(Request request,Response response) {
						if (E12Global.getInstance().checkErrorException(response, 1)) {
							GWT.runAsync(new RunAsyncCallback() {
								public void onSuccess() {
								}

								public void onFailure(Throwable reason) {
									Window.alert(constants.setErrMsgAlt() + " :: " + reason.getMessage());
								}
							});
						}

					}
				});
			} catch (RequestException ex) {
				// process the exception here
				Window.alert(constants.setExceptionAlt() + " " + ex.getMessage()+ "]");
				System.out.println(constants.setExceptionAlt() + " : "+ ex.getMessage());
			}
		} catch (Exception e1) {
		}
	}

	/**
	 * Loads the collaboration tree, makes its refresh button reload it, and opens the bulletin
	 * board for any selected item.
	 */
	public void addColabTree() {
		e12MenuPanel.e12CollabMenu.getTree();
		e12MenuPanel.refreshBtnCollab.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				e12MenuPanel.e12CollabMenu.getTree();
			}
		});
		e12MenuPanel.e12CollabMenu.collabTree.addCloseHandler(new CloseHandler<TreeItem>() {
			public void onClose(CloseEvent<TreeItem> event) {
			}
		});
		e12MenuPanel.e12CollabMenu.collabTree.addSelectionHandler(new SelectionHandler<TreeItem>() {
			public void onSelection(SelectionEvent<TreeItem> event) {
				TreeItem item = event.getSelectedItem();
				if (item != null) {
					E12CollabDataWrapper e12CollabDataWrapper = (E12CollabDataWrapper) item.getUserObject();
					openBulletinBoard(e12CollabDataWrapper);
				}
			}
		});

	}

	/**
	 * Favourites carry an EntryWrapper and open through the same String-based openTransaction used
	 * by the window function.
	 */
	public void addFavouriteTree() {
		e12MenuPanel.e12FavouriteMenu.getTree();
		e12MenuPanel.e12FavouriteMenu.favouriteTree.addSelectionHandler(new SelectionHandler<TreeItem>() {
			public void onSelection(SelectionEvent<TreeItem> event) {
				EntryWrapper entry = (EntryWrapper) event.getSelectedItem().getUserObject();
				if (entry != null) {
					openTransaction(entry.getId(), entry.getObjName(), entry.getObjType(), entry.getTitle());
				}
			}
		});
	}

	/**
	 * Recovers a tab's plain title from its header HTML by reading the hidden selectedtabtitle
	 * element that getTabWidget adds; returns an empty string when that element is absent.
	 */
	public String getTabTitle(int selectedTab) {
		String tabTitle = "";
		String tabHtmlTitle = "";
		try {
			tabHtmlTitle = e12TransBrow.e12TabPanel.getTabHTML(selectedTab);
			// The spacer's &nbsp; entities are stripped first because XML has no predefined nbsp
			// entity, so the parse would fail on them.
			tabHtmlTitle = tabHtmlTitle.replaceAll("&nbsp;&nbsp;&nbsp;&nbsp;", "");
			Document document = XMLParser.parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + tabHtmlTitle);
			Node elm = document.getElementsByTagName("selectedtabtitle").item(0);
			if (elm != null) {
				if(elm.hasChildNodes()){
					tabTitle = elm.getFirstChild().getNodeValue();
				}else{
					tabTitle = elm.getNodeValue();
				}
			}
		} catch (Exception e) {
			// Fallback when the HTML is not well-formed XML: takes the text between the two tags
			// by index, e.g. "<selectedtabtitle>Sales</selectedtabtitle>" gives "Sales".
			tabHtmlTitle = e12TransBrow.e12TabPanel.getTabHTML(selectedTab);
			tabHtmlTitle = tabHtmlTitle.replaceAll("&nbsp;&nbsp;&nbsp;&nbsp;","");
			int beginIndex = tabHtmlTitle.indexOf("<selectedtabtitle>" ) + "<selectedtabtitle>".length();
			int endIndex = tabHtmlTitle.indexOf("</selectedtabtitle>");
			tabTitle = tabHtmlTitle.substring(beginIndex, endIndex);
		}

		return tabTitle;
	}

	/**
	 * Copies user and session values from hidden host-page elements into E12Constants; each id
	 * must exist in the page, since a missing element makes getInnerText fail on null.
	 */
	private void setE12Constants() {
		E12Constants.userID = DOM.getElementById("userID").getInnerText();

		E12Constants.profileID = DOM.getElementById("profileID").getInnerText();
		E12Constants.welcomeMsg = DOM.getElementById("welcomeMsg").getInnerText();

		E12Constants.empDesignation = DOM.getElementById("empDesignation").getInnerText();
		E12Constants.empDivision = DOM.getElementById("empDivision").getInnerText();
		E12Constants.empHeadQuat = DOM.getElementById("empHeadQuat").getInnerText();
		E12Constants.empDOJ = DOM.getElementById("empDOJ").getInnerText();
		E12Constants.empName = DOM.getElementById("empName").getInnerText();
		E12Constants.empCode = DOM.getElementById("empCode").getInnerText();

		E12Constants.dispDate = DOM.getElementById("dispDate").getInnerText();

		E12Constants.applDate = DOM.getElementById("applDate").getInnerText();

		E12Constants.deptCode = DOM.getElementById("deptCode").getInnerText();
		E12Constants.siteCode = DOM.getElementById("siteCode").getInnerText();

		E12Constants.entityCode = DOM.getElementById("entityCode").getInnerText();
		E12Constants.itemSer = DOM.getElementById("itemSer").getInnerText();
		E12Constants.userLevel = DOM.getElementById("userLevel").getInnerText();
		E12Constants.conApplNm = DOM.getElementById("APPL_NAME").getInnerText();
		
		E12Constants.isTNCInitiated = DOM.getElementById("isTNCInitiated").getInnerText();
		
		E12Constants.userTheme = DOM.getElementById("userTheme").getInnerText();
		
		// "default" maps to "blue", so later style lookups always get a concrete theme name.
		if("default".equalsIgnoreCase(E12Constants.userTheme)) {
			E12Constants.userTheme = "blue";
		}

	}

	/**
	 * Replaces the literal "null" in the header image and settings style names with the theme,
	 * e.g. "img-null" with theme blue becomes "img-blue"; it needs setE12Constants to have run
	 * first.
	 */
	private void updateStyles() {
		String prevStyle = E12HeaderPanel.userImage.getStyleName();
		prevStyle = prevStyle.replace("null", E12Constants.userTheme);
		E12HeaderPanel.userImage.setStyleName(prevStyle);
		prevStyle = E12HeaderPanel.userSetting.getStyleName();
		prevStyle = prevStyle.replace("null", E12Constants.userTheme);
		E12HeaderPanel.userSetting.setStyleName(prevStyle);
	}
	
	/**
	 * Set only by getDashboardPanel; switches refreshDashboard from the tab panel to
	 * dashboardPanel.
	 */
	private boolean isDashboardCaller = false;

	private VerticalPanel dashboardPanel = new VerticalPanel();
			
	public Widget getDashboardPanel() {

		try {
			this.isDashboardCaller = true;
			this.callerInterface = DOM.getElementById("callerInterface").getInnerText();
		    ((Resources.ThemeResources) GWT.create(Resources.ThemeResources.class)).defaultCSS().ensureInjected();
			
			setE12Constants();
			dashboardPanel.setWidth(Window.getClientWidth() + "px");
			dashboardPanel.setHeight(Window.getClientHeight() + "px");
			dashboardPanel.getElement().getStyle().setOverflow(Style.Overflow.AUTO);
			
			DOM.getElementById("loading").removeFromParent();
			// The dashboard arrives asynchronously, so the returned panel is empty until the
			// response is handled.
			loadProfileFromServlet(E12Constants.userID);
			Window.addResizeHandler(new ResizeHandler() {
				public void onResize(ResizeEvent event) {
					dashboardPanel.setWidth(Window.getClientWidth() + "px");
					dashboardPanel.setHeight(Window.getClientHeight() + "px");
					// Only a CustomTabLayoutWidget is resized; the welcome HTMLPanel keeps its own
					// size, and tab 0 is reselected so the layout is redrawn at the new size.
					Widget w = dashboardPanel.getWidgetCount() > 0 ? dashboardPanel.getWidget(0) : null;
					if(w instanceof CustomTabLayoutWidget) {
						dashboardPanel.getWidget(0).setHeight(Window.getClientHeight() + "px");
						dashboardPanel.getWidget(0).setWidth(Window.getClientWidth() + "px");
						((CustomTabLayoutWidget) dashboardPanel.getWidget(0)).selectTab(0);
					}
				}
			});
		} catch (Exception e) {
			Window.alert("Error : [" + e.getMessage() + "]");
		}

		return this.dashboardPanel;
	}

	
	/**
	 * Opens or reselects a transaction tab keyed by its menu id; types G, T, P, W, I, L, F and Z
	 * are accepted and any other type gets the invalid-object alert.
	 */
	public void openTransaction(E12TransInfoObj e12TransInfoObj) {
		if (e12TransInfoObj != null) {
			
			String title = e12TransInfoObj.getTitle();

			String menuIdStr = e12TransInfoObj.getId().trim();
			// Shared static state: objName is stored in tabObjNames, and both values are passed to
			// E12HomePage for type T.
			E12Constants.objName = e12TransInfoObj.getObjName();
			E12Constants.objTitle = e12TransInfoObj.getTitle();
			// Only types I, L, W and Z get an instance id in tabsMap, so closeTab has an EDITOR_ID
			// to send for them.
			if (e12TransInfoObj.getObjType().equals("I") || e12TransInfoObj.getObjType().equals("L") || e12TransInfoObj.getObjType().equals("W") || e12TransInfoObj.getObjType().equals("Z")) {
				String mapId = E12Constants.userID+menuIdStr;
				String randomID =E12Constants.userID+generateRandomNo();
				instanceIdStr = randomID;
						
				// The menu is already registered, so its open tab is looked up and selected
				// instead of registering a second instance.
				if (tabsMap.containsKey(mapId)) {
					int e12TabCount = e12TransBrow.e12TabPanel.getWidgetCount();
					int tabToRemove = -1;
					for (int i = 1; i < e12TabCount; i++) {
						VerticalPanel e12PnlGenWidget = (VerticalPanel) e12TransBrow.e12TabPanel.getWidget(i);
						if (e12PnlGenWidget.getWidgetCount() > 0){
							TextBox tbID = (TextBox)e12PnlGenWidget.getWidget(1);
							if (menuIdStr.equalsIgnoreCase(tbID.getText())){
								tabToRemove = i;
								break;
							}
						}
					}
					e12TransBrow.e12TabPanel.selectTab(tabToRemove);
				} else {
					tabsMap.put(mapId, randomID);
				}
			}
			String objType = e12TransInfoObj.getObjType();
			isWidgetPresent = false;
			if (objType.equals("G") || objType.equals("T")|| objType.equals("P") || objType.equals("W") || objType.equals("I") || objType.equals("L") || objType.equals("F") || objType.equals("Z")) {
				int e12TabCount = e12TransBrow.e12TabPanel.getWidgetCount();
				// At the limit an existing tab is still selectable; for a new one the tabsMap
				// entry just added is removed again so the closed-tab bookkeeping stays
				// consistent, then the user is alerted.
				if (e12TabCount > 12) {
					boolean flag = false;
					for (int i = 1; i < e12TabCount; i++) {
						VerticalPanel e12PnlGenWidget = (VerticalPanel) e12TransBrow.e12TabPanel.getWidget(i);
						if (e12PnlGenWidget.getWidgetCount() > 0) {
							TextBox tbID = (TextBox) e12PnlGenWidget.getWidget(1);
							if (menuIdStr.equalsIgnoreCase(tbID.getText())) {
								e12TransBrow.e12TabPanel.selectTab(i);
								flag = true;
							}
						}
					}
					if (flag) {
						return;
					} else {
						tabsMap.remove(E12Constants.userID+menuIdStr);
						Window.alert(moreThan12);
						return;
					}
				}
				// Below the limit, a matching tab is selected and isWidgetPresent stops a
				// duplicate from being built.
				for (int i = 1; i < e12TabCount; i++) {
					VerticalPanel e12PnlGenWidget = (VerticalPanel) e12TransBrow.e12TabPanel.getWidget(i);
					if (e12PnlGenWidget.getWidgetCount() > 0) {
						TextBox tbID = (TextBox) e12PnlGenWidget.getWidget(1);
						if (menuIdStr.equalsIgnoreCase(tbID.getText())) {
							e12TransBrow.e12TabPanel.selectTab(i);
							isWidgetPresent = true;
						}
					}
				}
				if (!isWidgetPresent) {
					// Stored here so closeTab can send the object name when this tab is removed.
					tabObjNames.put(E12Constants.userID + menuIdStr, E12Constants.objName);
					// Types W and Z open as a wizard; the EntryWrapper copies the transaction's
					// fields and the wizard gets the instance id and callerInterface.
					if(objType.equals("W") || objType.equals("Z")){	
						
						EntryWrapper entry = new EntryWrapper();
						entry.setComment(e12TransInfoObj.getComment());
						entry.setIcon(e12TransInfoObj.getIcon());
						entry.setId(e12TransInfoObj.getId());
						entry.setObjName(e12TransInfoObj.getObjName());
						entry.setObjType(e12TransInfoObj.getObjType());
						entry.setTitle(e12TransInfoObj.getTitle());
						E12Wizard e12Wizard = new E12Wizard(entry, instanceIdStr,e12TransInfoObj.getId(), callerInterface);
						VerticalPanel vPanel = e12Wizard.getWizardPageRootPanel();
						e12TransBrow.e12TabPanel.insert(vPanel,getTabWidget(vPanel, title), 1);
						e12TransBrow.e12TabPanel.selectTab(1);						
						
					} else if (objType.equals("T")) {
						E12HomePage e12HomePage = new E12HomePage();
						VerticalPanel vPanel = e12HomePage
								.createE12HomePage(E12Constants.objName, E12Constants.objTitle ,menuIdStr);
						e12TransBrow.e12TabPanel.insert(vPanel,
								getTabWidget(vPanel, title), 1);
						e12TransBrow.e12TabPanel.selectTab(1);
					} else {
						// Types G, P, I, L and F all go through the panel generator, which also
						// receives the transaction browser and the instance id.
						E12PanelGenerator e12PanelGenerator = new E12PanelGenerator();
						VerticalPanel vPanel = e12PanelGenerator
								.createE12TransPanel(e12TransBrow,
										e12TransInfoObj, instanceIdStr);
						e12TransBrow.e12TabPanel.insert(vPanel,
								getTabWidget(vPanel, title), 1);
						e12TransBrow.e12TabPanel.selectTab(1);
					}
				}
			} else {
				Window.alert(invalidObj);
			}
		}
	}


	/**
	 * Keeps at most one bulletin board tab, identified by the bulletin board label in its TextBox:
	 * a found tab is replaced at its own index, otherwise the new one goes to index 1; a null
	 * wrapper does nothing.
	 */
	public void openBulletinBoard(E12CollabDataWrapper e12CollabDataWrapper) {
		boolean isCollabPresent = false;
		int tabToReplace = 1;
		String grpName = constants.setBulletinBoardLbl();
		if (e12CollabDataWrapper != null) {
			int e12TabCount = e12TransBrow.e12TabPanel.getWidgetCount();
			// At the limit only an existing board may be replaced; without one the user is alerted
			// and nothing opens.
			if (e12TabCount > 12) {
				for (int i = 1; i < e12TabCount; i++) {
					VerticalPanel vCollabPanel = (VerticalPanel) e12TransBrow.e12TabPanel.getWidget(i);
					if (vCollabPanel.getWidgetCount() > 0) {
						TextBox txtBox = (TextBox) vCollabPanel.getWidget(1);
						String groupName = txtBox.getText();
						if (grpName.equalsIgnoreCase(groupName)) {
							e12TransBrow.e12TabPanel.selectTab(i);
							tabToReplace = i;
							isCollabPresent = true;
							break;
						}
					}
				}

				if (!isCollabPresent) {
					Window.alert(moreThan12);
					return;
				}
			} else {
				for (int i = 1; i < e12TabCount; i++) {
					VerticalPanel vCollabPanel = (VerticalPanel) e12TransBrow.e12TabPanel.getWidget(i);
					if (vCollabPanel.getWidgetCount() > 0) {
						TextBox txtBox = (TextBox) vCollabPanel.getWidget(1);
						String groupName = txtBox.getText();
						if (grpName.equalsIgnoreCase(groupName)) {
							e12TransBrow.e12TabPanel.selectTab(i);
							tabToReplace = i;
							isCollabPresent = true;
							break;
						}
					}
				}
			}
			// Removing the old board first lets the insert below put the new one at the same
			// index, e.g. a board at index 3 is rebuilt at 3 and selected.
			if (e12TabCount > 1 & isCollabPresent) {
				e12TransBrow.e12TabPanel.remove(tabToReplace);
			}
			CollabFeedDetailPanel collabFeedDetailPanel = new CollabFeedDetailPanel();
			VerticalPanel vPanel = collabFeedDetailPanel.createCollabFeedDetailPanel(e12CollabDataWrapper, grpName);
			e12TransBrow.e12TabPanel.insert(vPanel, getTabWidget(vPanel, grpName), tabToReplace);
			e12TransBrow.e12TabPanel.selectTab(tabToReplace);
		}
	}

	/**
	 * Builds or replaces the single workflow tab for a tree item; the handler wired in the
	 * constructor does the same steps for tree selections.
	 */
	public void openWorkflw(TreeItem item) {
		if (item != null) {
			E12WrkflwInfoObj e12WrkflwInfoObj = (E12WrkflwInfoObj) item.getUserObject();
			if (e12WrkflwInfoObj != null) {
				String wrkflwMenuIdStr = constants.setWorkflowLbl();
				
				if (e12WrkflwInfoObj.getStatus().equalsIgnoreCase("U") || e12WrkflwInfoObj.getStatus().equalsIgnoreCase("S") || e12WrkflwInfoObj.getStatus().equalsIgnoreCase("R")) {
					if (item.getChildCount() == 0) {
						if (e12WrkflwInfoObj.getContext1().equals("")) {
							Window.alert(constants.setNoRecordAlt());
							return;
						}
					}
				}

				int e12TabCount = e12TransBrow.e12TabPanel.getWidgetCount();
				String wrkflwTabTitle = constants.setWorkflowLbl();
				isWrkflwWidgetPresent = false;
				if (e12TabCount > 12) {
					boolean flag = false;
					for (int i = 1; i < e12TabCount; i++) {
						VerticalPanel e12PnlGenWidget = (VerticalPanel) e12TransBrow.e12TabPanel.getWidget(i);
						if (e12PnlGenWidget.getWidgetCount() > 0) {
							TextBox tbID = (TextBox) e12PnlGenWidget.getWidget(1);
							if (tbID.getText().equalsIgnoreCase(wrkflwMenuIdStr)) {
								e12TransBrow.e12TabPanel.selectTab(i);
								flag = true;
							}
						}
					}
					if (flag) {
						return;
					} else {
						Window.alert(moreThan12);
						return;
					}
				}

				int tabToReplace = -1;

				for (int i = 1; i < e12TabCount; i++) {
					VerticalPanel e12PnlGenWidget = (VerticalPanel) e12TransBrow.e12TabPanel.getWidget(i);
					if (e12PnlGenWidget.getWidgetCount() > 0) {
						TextBox tbID = (TextBox) e12PnlGenWidget.getWidget(1);
						if (tbID.getText().equalsIgnoreCase(wrkflwMenuIdStr)) {
							e12TransBrow.e12TabPanel.selectTab(i);
							tabToReplace = i;
							isWrkflwWidgetPresent = true;
						}
					}
				}

				if (!isWrkflwWidgetPresent) {
					E12PanelGenerator e12PanelGenerator = new E12PanelGenerator();
					VerticalPanel vPanel = e12PanelGenerator.createE12WorkflowPanel(item.getTitle(), e12WrkflwInfoObj);

					e12TransBrow.e12TabPanel.insert(vPanel, getTabWidget(vPanel, constants.setWorkflowLbl()), 1);
					e12TransBrow.e12TabPanel.selectTab(1);
				} else {
					E12PanelGenerator e12PanelGenerator = new E12PanelGenerator();
					VerticalPanel vPanel = e12PanelGenerator.createE12WorkflowPanel(item.getTitle(), e12WrkflwInfoObj);
					e12TransBrow.e12TabPanel.remove(tabToReplace);
					e12TransBrow.e12TabPanel.insert(vPanel, getTabWidget(vPanel,constants.setWorkflowLbl()), tabToReplace);
					e12TransBrow.e12TabPanel.selectTab(tabToReplace);
				}
			}
		}// if is not null		
	}
		
	/**
	 * Looks up the collaboration group by id among the wrappers in E12CollabFeedGen.wraperColabHM,
	 * comparing trimmed keys case-insensitively; with no match a null wrapper is passed and no tab
	 * opens.
	 */
	public void openBulletinBoard(final String id, final String objName, final String objType, final String title) {
		String groupId = E12Global.checkNull(id);
		E12CommonUtils.printOnConsole("GroupId [" + groupId + "]");
		E12CollabDataWrapper e12CollabDataWrapper = null;
		Set<Map.Entry<String, E12CollabDataWrapper>> entrySet = E12CollabFeedGen.wraperColabHM.entrySet();
		Iterator<Map.Entry<String, E12CollabDataWrapper>> entryIt = entrySet.iterator();
		while(entryIt.hasNext()) {
			Map.Entry<String, E12CollabDataWrapper> entry = entryIt.next();
			String key  = entry.getKey().trim();
			if(groupId.equalsIgnoreCase(key)) {
				e12CollabDataWrapper = entry.getValue(); 
				break;
			}
		}
		openBulletinBoard(e12CollabDataWrapper);
	}

	public void openWorkflw(final String id, final String title, String wrkflwType) {
		// Needs the workflow tree to have a first item, and every child must carry an
		// E12WrkflwInfoObj.
		TreeItem wrkflwChldItm = wrkflwTree.getItem(0);
		int itmCount = wrkflwChldItm.getChildCount();
		E12CommonUtils.printOnConsole("itmCount [" + itmCount + "]");
		for(int i = 0; i < itmCount; i++) {
			TreeItem item = wrkflwChldItm.getChild(i);
			E12WrkflwInfoObj e12WrkflwInfoObj = (E12WrkflwInfoObj) item.getUserObject();
			String status = e12WrkflwInfoObj.getStatus();
			if ("U".equalsIgnoreCase(status)) {
				if ("I".equalsIgnoreCase(wrkflwType)) {
					openWorkflw(item);
					break;
				}
			} else if ("S".equalsIgnoreCase(status)) {
				if ("A".equalsIgnoreCase(wrkflwType)) {
					openWorkflw(item);
					break;
				}				
			} else if ("R".equalsIgnoreCase(status)) {
				if ("R".equalsIgnoreCase(wrkflwType)) {
					openWorkflw(item);
					break;
				}				
			}
		}
	}
	
	/**
	 * Entry for the window function and favourites: null arguments become checkNull values before
	 * the info object is built and opened like a tree selection.
	 */
	public void openTransaction(final String id, final String objName, final String objType, final String title) {
		E12TransInfoObj e12TransInfoObj = new E12TransInfoObj(E12Global.checkNull(id), "", E12Global.checkNull(title), E12Global.checkNull(objName), E12Global.checkNull(objType), "");
		openTransaction(e12TransInfoObj);
	}

	/**
	 * Publishes openTransaction, openBulletinBoard and openWorkflow on the browser window, each
	 * calling the matching Java method on this instance; the script name openWorkflow calls the
	 * Java method openWorkflw.
	 */
	public native void exportMethods(BaseE12 instance) /*-{

		$wnd.openTransaction = function(id, objName, objType, title) {
			instance.@ibase.e12ria.client.BaseE12::openTransaction(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)(id, objName, objType, title);

		};
		$wnd.openBulletinBoard = function(id, objName, objType, title) {
			instance.@ibase.e12ria.client.BaseE12::openBulletinBoard(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)(id, objName, objType, title);

		};
		$wnd.openWorkflow = function(id, title, wrkflwType) {
			instance.@ibase.e12ria.client.BaseE12::openWorkflw(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)(id, title, wrkflwType);
		};
	}-*/;	
}
