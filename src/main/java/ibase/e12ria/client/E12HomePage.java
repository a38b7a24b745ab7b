/*
 * Builds and runs the home page for one object: a search bar, action buttons and a data grid of
 * rows fetched from the server. createE12HomePage returns the page panel at once and sends a
 * details request; its reply starts two more requests, one that fills the column metadata map and
 * one that loads popup-help fields and then builds the search bar and buttons into the shared
 * absolute panel. A search calls viewData, whose reply names a header-data XML file that
 * readXmlViewData fetches and createDataViewTable turns into a grid, replacing any earlier one.
 * Selecting a row records its key values, which the View item, double-click, actions and link
 * actions read; window and menu-toggle handlers keep all sizes in step with the browser window.
 */
package ibase.e12ria.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.DecoratedPopupPanel;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MenuItem;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.user.datepicker.client.DateBox;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.google.gwt.view.client.SingleSelectionModel;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import ibase.e12ria.client.resources.Resources;
import ibase.e12ria.e12table.client.ColumnInfoBean;
import ibase.e12ria.e12table.client.DataGridTableRowModel;
import ibase.e12ria.e12table.client.E12CustomTextCell;
import ibase.e12ria.e12widgets.client.E12CustomTabPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class E12HomePage {
	
	/**
	 * Root container that the search bar, action buttons and table view are added to as each
	 * asynchronous reply arrives; its size tracks the browser window.
	 */
	AbsolutePanel parentAbsPnl = new AbsolutePanel();
	/**
	 * Home-page actions keyed by id followed by title, e.g. id "A1" and title "Edit" give
	 * "A1Edit"; only actions whose obj_context is 1 are stored, and an equal key overwrites the
	 * earlier bean.
	 */
	HashMap<String, HomePgActionInfoBean> actionInfoHMap = new HashMap<String, HomePgActionInfoBean>();
	/**
	 * Column metadata keyed by an integer that createDataViewTable also uses as the column's
	 * position in its column list; the whole map is replaced when the METADATA reply arrives.
	 */
	HashMap<Integer,ColumnInfoBean> metadataInfoHMap = new HashMap<Integer, ColumnInfoBean>();
	/**
	 * Null until addActionBtns runs; populateContextMenu iterates it to build the link items.
	 */
	HashMap<String, LinkActionInfoBean> linkActionInfoMap;
	/**
	 * Created in the OBJ_DETAILS reply; viewData, performAction and setOpenSearchPanel dereference
	 * it, so they need that reply to have arrived first.
	 */
	E12AdvanceSearch e12AdvSearch=null;
	/**
	 * Set from createE12AdvSearch; the Add control built in addActionBtns is placed into it, which
	 * is why that method runs only after it is set.
	 */
	HorizontalPanel e12AdvSearchContainer=null;
	
	String objName=null;
	String objTitle=null;
	
	/**
	 * Whether the data view table is currently shown; when a new search
	 * succeeds the existing table is removed from the screen first.
	 */
	protected boolean isDataViewTableExist=false;
	protected boolean isAnyRowSelected=false;
	/**
	 * Colon-terminated list of the column keys of the key columns, e.g. "0:3:", written by
	 * findPkCol and read when a row is selected.
	 */
	protected String pkColIndexOfDataTable=null;
	final I18nConstants constants = (I18nConstants) GWT.create(I18nConstants.class);
	StringBuffer pkFieldValue=null; // key values of the selected row, passed to actions
	StringBuffer pkFieldNames=null; // key column names of the selected row
	String linkType="";
	private int nofocol;
	
	protected E12CustomTabPanel homePageTabPanel = new E12CustomTabPanel();
	/**
	 * Holds the grid; createDataViewTable replaces it with the panel createTableComponent returns,
	 * and the resize handlers read this field at event time, so they size the current one.
	 */
	protected FlexTable flextableTabView = new FlexTable();
	protected FlexTable flextableListView = new FlexTable();
	
	protected ArrayList<String> dataGridHeaderPhyColmnName;
	/**
	 * Logical names of the grid columns in metadata order; findPkCol requires every key name to be
	 * among them, and link actions receive the list.
	 */
	protected ArrayList<String> dataGridHeaderLogicalColName;
	protected E12LoadingInterface e12LoadImg = new E12LoadingInterface();
	/**
	 * First grid value; createDataViewTable builds a fresh grid with the same overrides for every
	 * result, and every handler that reads this field sees the newest grid.
	 */
	protected E12AdvDataGrid e12HomeDataGrdBrowTbl = new E12AdvDataGrid(50,Resources.DATAGRID_RES) {
		@Override
		public void createContextMenu() {
			populateContextMenu();
		}
		@Override
		public void performDoubleClick() {
			// open the selected row in view mode
			showView();
		}
	};
	
	/**
	 * Entries are only appended, never cleared, and this same list is handed to the search object.
	 */
	private ArrayList<String> popHelpFieldsList = new ArrayList<String>();	//will hold names of fields with pop help
	/**
	 * Auto-hiding, modal popup used by showIndicatorPanel; each data reply hides it.
	 */
	protected DecoratedPopupPanel popupIndicatingPnl = new DecoratedPopupPanel(true,true);
	protected Label indicationLabel=new Label();

	/**
	 * Returns the page panel immediately while its contents arrive asynchronously: the OBJ_DETAILS
	 * reply creates the search object and starts the popup-help and metadata requests. objId is
	 * kept in a hidden text box beside the panel.
	 */
	protected VerticalPanel createE12HomePage(String objName,String objTitle, String objId) {
		VerticalPanel homePageVPnl=null;
		this.objName=objName;
		this.objTitle = objTitle;
		parentAbsPnl.setStylePrimaryName("parentAbsPnl");
		String paramString=null;
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ACTION", "OBJ_DETAILS");
		paramMap.put("OBJ_NAME", objName);
		paramMap.put("PAGE_CTX", "1");
		// The random dummyInt makes every request URL differ, so a cached reply is not reused.
		paramMap.put("dummyInt", ""+Math.random());

		paramString=E12CommonUtils.getInstance().getEncodedParamString(paramMap);
		
		e12LoadImg.setLoading(true);
		
		String url="/ibase/WEBITMRIARequestHandlerServlet?"+paramString;
		
		RequestBuilder requestBuilder = new RequestBuilder(RequestBuilder.GET, url);
		try {
		requestBuilder.sendRequest(null, new RequestCallback(){
		public void onError(Request request, Throwable exception) {
		Window.alert("Error : " + exception.getMessage());
		e12LoadImg.setLoading(false);
		}
		public void onResponseReceived(Request request, Response response) {
			// When the shared error check rejects the reply, only the loading indicator is cleared
			// and nothing is built.
			if(!E12Global.getInstance().checkErrorException(response,1))
			{
		    		e12LoadImg.setLoading(false);
				return;
			}
		      Document document = XMLParser.parse(response.getText());
		      NodeList formalArgsNodeList = document.getElementsByTagName("FORMALARG");
		      NodeList filterNodeList = document.getElementsByTagName("filter");
		      NodeList colInfoNodeList = document.getElementsByTagName("COLINFO");
		      NodeList actionInfoNodeLst = document.getElementsByTagName("action");
			  NodeList linksInfoLst = document.getElementsByTagName("Link");
		      
		      // Created here, before the popup-help request whose reply builds the search bar from
		      // it.
		      e12AdvSearch = new E12AdvanceSearch(objName);
		      // alias names of the tables
		      String tableAliasNames="";
		      
		     // A missing TABLE_ALIAS_NAMES node throws here; the empty alias string is then used
		     // and processing continues.
		     try{ 
			      tableAliasNames=document.getElementsByTagName("TABLE_ALIAS_NAMES").item(0).getFirstChild().getNodeValue();
		      }catch(Exception e)
		      {
		    	  	e12LoadImg.setLoading(false);
		      }
		      
		      // Both requests are sent without waiting on each other, so either reply may come
		      // first; the grid needs metadataInfoHMap, which only the METADATA reply fills. The
		      // loading indicator is cleared once both are sent, not when they answer.
		      populatePopHelpFieldsList(formalArgsNodeList,filterNodeList,colInfoNodeList,tableAliasNames,actionInfoNodeLst,linksInfoLst);
		      getTransMetadata(colInfoNodeList);
		      e12LoadImg.setLoading(false);
		    }
		  });
		} catch (RequestException ex) {
		Window.alert("Error while getting object details: " + ex.getMessage());
		e12LoadImg.setLoading(false);
		}
		try
		{
			// Sizes are set from the window size at this moment, before any reply arrives; the
			// handlers below recompute them later.
			parentAbsPnl.setWidth((Window.getClientWidth()-240)+"px");
			parentAbsPnl.setHeight((Window.getClientHeight()-95)+"px");
			homePageTabPanel.getTableBackgroundDiv().setWidth((Window.getClientWidth()-251)+"px");
			homePageTabPanel.getTableBackgroundDiv().setHeight((Window.getClientHeight()-178)+"px");
			// The object id is carried in a hidden, zero-height text box added under the page
			// panel.
			TextBox tabIdTxtBx = new TextBox();
			tabIdTxtBx.setText(objId);
			tabIdTxtBx.setVisible(false);
			tabIdTxtBx.setHeight("0px");
			homePageVPnl = new VerticalPanel();
			homePageVPnl.add(parentAbsPnl);
			homePageVPnl.add(tabIdTxtBx);
			
	    	// resize the page when the navigation menu is hidden or shown
	    	HandlerRegistration menuToggleRegistration = E12HeaderPanel.hideShowMenu.addClickHandler(new ClickHandler() {
				 public void onClick(ClickEvent event) {
					 // A checked toggle sizes the page from the window width minus 45 px and an
					 // unchecked one minus 240 px; the background, table panel and grid keep their
					 // own offsets in each case, and both branches then resize the grid and
					 // BaseE12's tab panel.
					 if(E12HeaderPanel.hideShowMenu.getValue()) {
					 	parentAbsPnl.setWidth((Window.getClientWidth()-45)+"px");
					 	parentAbsPnl.setHeight((Window.getClientHeight()-95)+"px");
						homePageTabPanel.getTableBackgroundDiv().setWidth((Window.getClientWidth()-44)+"px");
						flextableTabView.setWidth((Window.getClientWidth()-70)+"px");
						e12HomeDataGrdBrowTbl.setWidth((Window.getClientWidth()-72)+"px");
						e12HomeDataGrdBrowTbl.onResize();
						BaseE12.e12TransBrow.e12TabPanel.onResize();
					} else { 						
						parentAbsPnl.setWidth((Window.getClientWidth()-240)+"px");
					 	parentAbsPnl.setHeight((Window.getClientHeight()-95)+"px");
						homePageTabPanel.getTableBackgroundDiv().setWidth((Window.getClientWidth()-253)+"px");
						flextableTabView.setWidth((Window.getClientWidth()-265)+"px");
						e12HomeDataGrdBrowTbl.setWidth((Window.getClientWidth()-267)+"px");						
						e12HomeDataGrdBrowTbl.onResize();
						BaseE12.e12TransBrow.e12TabPanel.onResize();						
					}
				 }
			});
	    	    	    	    	
	    	// Unlike the toggle handler this one also recomputes heights, then flushes and redraws
	    	// the grid so its rows lay out at the new size.
	    	HandlerRegistration resizeRegistration = Window.addResizeHandler(new ResizeHandler() {
				public void onResize(ResizeEvent event) {
					parentAbsPnl.setHeight((Window.getClientHeight()-95)+"px");
					// The grid height also subtracts E12CommonUtils.getTableHeightFactor(), e.g. a
					// window 900 px high with a factor of 0 gives 900-207 = 693 px.
					e12HomeDataGrdBrowTbl.setHeight((Window.getClientHeight()-207-E12CommonUtils.getTableHeightFactor())+"px");
					flextableTabView.setHeight((Window.getClientHeight()-195)+"px");
					homePageTabPanel.getTableBackgroundDiv().setHeight((Window.getClientHeight()-178)+"px");
					
					if(E12HeaderPanel.hideShowMenu.getValue()) {
						parentAbsPnl.setWidth((Window.getClientWidth()-45)+"px");
						homePageTabPanel.getTableBackgroundDiv().setWidth((Window.getClientWidth()-44)+"px");
						flextableTabView.setWidth((Window.getClientWidth()-70)+"px");
						e12HomeDataGrdBrowTbl.setWidth((Window.getClientWidth()-72)+"px");
					} else {
						parentAbsPnl.setWidth((Window.getClientWidth()-240)+"px");
						homePageTabPanel.getTableBackgroundDiv().setWidth((Window.getClientWidth()-253)+"px");
						flextableTabView.setWidth((Window.getClientWidth()-265)+"px");
						e12HomeDataGrdBrowTbl.setWidth((Window.getClientWidth()-267)+"px");
					}
					e12HomeDataGrdBrowTbl.onResize();
					e12HomeDataGrdBrowTbl.flush();
					e12HomeDataGrdBrowTbl.redraw();
					
					BaseE12.e12TransBrow.e12TabPanel.onResize();
				}
			});
	    	E12CommonUtils.removeOnDetach(homePageVPnl, menuToggleRegistration, resizeRegistration);
		}catch (Exception x) 
		{
		}
		return homePageVPnl;
	}
	/**
	 * 	Function for creating Basic Search Panel on the HomePage.
	 */
	public HorizontalPanel addBasicSearch() {
		HorizontalPanel basicSearchHPnl = new HorizontalPanel();
		try {
			basicSearchHPnl.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
			basicSearchHPnl.setSpacing(10);
			Label searchLbl = new Label(E12Constants.constants.setSearchLbl());
			
			TextBox searchTxtBx = new TextBox();
			Button goBtn = new Button(E12Constants.constants.setGoButtn());
			goBtn.setStylePrimaryName("button");
			basicSearchHPnl.add(searchLbl);
			basicSearchHPnl.add(searchTxtBx);
			basicSearchHPnl.add(goBtn);
			
			goBtn.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					Window.alert(E12Constants.constants.setGoButtonNotDone());
				}
			});
		}catch(Exception x) {
		}
		return basicSearchHPnl;
	}
	
	/**
	 * 	Function for creating Action Button Panel on the HomePage.
	 */
	private FlowPanel allActionBtnHPnl = new FlowPanel();
	/**
	 * Fills actionInfoHMap, then builds the action controls in the map's iteration order, which a
	 * HashMap does not define. An S action titled Add becomes a clickable icon and label in the
	 * search container; other S actions and all U actions become buttons in a new
	 * allActionBtnHPnl; any other type gets no control.
	 */
	public void addActionBtns(NodeList actionInfoNodeLst,NodeList linksInfoLst) {
		setActionInfoInHMap(actionInfoNodeLst);
		
		// A fresh panel on each call; the caller adds this new instance to the page, so a panel
		// added earlier is not updated.
		allActionBtnHPnl = new FlowPanel();
		allActionBtnHPnl.setStyleName("allActionBtnHPnl");
		
		Iterator<String> iterator = actionInfoHMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			final HomePgActionInfoBean actionInfoBean = actionInfoHMap.get(key);
			if(actionInfoBean.getActionType().equals("S")) {
				// Matched without regard to case, so "ADD" or "add" also goes to the search
				// container instead of the button row.
				if(actionInfoBean.getTitle().equalsIgnoreCase("Add")) {
					
					HorizontalPanel addNewPanel = new HorizontalPanel();
					addNewPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
					addNewPanel.setSpacing(5);
					final Label addNewLabel = new Label(E12Constants.constants.setAddNewLbl());
					addNewLabel.setStyleName("addNewLabel");
					addNewLabel.addClickHandler(new ClickHandler() {
						public void onClick(ClickEvent event) {
							performAction(actionInfoBean);
						}
					});
					Label addNewImg = new Label();
					addNewImg.setStyleName("addButton");
					addNewImg.addClickHandler(new ClickHandler() {
						public void onClick(ClickEvent event) {
							performAction(actionInfoBean);
						}
					});
					addNewPanel.add(addNewImg);
					addNewPanel.add(addNewLabel);
					// Needs e12AdvSearchContainer to be set, which populatePopHelpFieldsList does
					// before calling here.
					e12AdvSearchContainer.add(addNewPanel);
					
					e12AdvSearchContainer.setCellWidth(addNewPanel, "15%");
					e12AdvSearchContainer.setCellHorizontalAlignment(addNewPanel, HasHorizontalAlignment.ALIGN_CENTER);
					e12AdvSearchContainer.setCellVerticalAlignment(addNewPanel, HasVerticalAlignment.ALIGN_MIDDLE);
				}
				else {
					final Button actionBtn = new Button(actionInfoBean.getTitle());
					allActionBtnHPnl.add(actionBtn);
					actionBtn.setStyleName("button orange-Btn");
					actionBtn.addClickHandler(new ClickHandler() {
						public void onClick(ClickEvent event) {
							performAction(actionInfoBean);
						}
					});
				}
			}
			if(actionInfoBean.getActionType().equals("U")){
				final Button actionBtn = new Button(actionInfoBean.getTitle());
				allActionBtnHPnl.add(actionBtn);
				actionBtn.setStyleName("button orange-Btn");
				actionBtn.addClickHandler(new ClickHandler() {
					public void onClick(ClickEvent event) {
						performAction(actionInfoBean);
					}
				});
			}
		}
		
		// link actions shown in the context menu
		E12CommonUtils.getInstance().setLinkActionInfo(objName, linksInfoLst);
		// This is the map populateContextMenu reads; until this line runs it is null.
		linkActionInfoMap=E12CommonUtils.getInstance().getLinkActionInfoMap(objName);
	}
	/**
	 * 	Stores the HomePage actions of object context 1 in the HashMap.
	 */
	protected void setActionInfoInHMap(NodeList actionInfoNodeLst) {
		for(int i=0;i<actionInfoNodeLst.getLength();i++) {
			// Every action node must carry all nine attributes and a first child with cmpType,
			// cmpName, metName and argVal whose own first child holds the service code; a missing
			// one makes getNamedItem return null and the loop stops with an exception.
			String id=actionInfoNodeLst.item(i).getAttributes().getNamedItem("id").getNodeValue();
			String enabled=actionInfoNodeLst.item(i).getAttributes().getNamedItem("enabled").getNodeValue();
			String title=actionInfoNodeLst.item(i).getAttributes().getNamedItem("title").getNodeValue();
			String interactive=actionInfoNodeLst.item(i).getAttributes().getNamedItem("interactive").getNodeValue();
			String image=actionInfoNodeLst.item(i).getAttributes().getNamedItem("image").getNodeValue();
			String actionType=actionInfoNodeLst.item(i).getAttributes().getNamedItem("action_type").getNodeValue();
			String objContext=actionInfoNodeLst.item(i).getAttributes().getNamedItem("obj_context").getNodeValue();
			String serviceHandler=actionInfoNodeLst.item(i).getAttributes().getNamedItem("service_handler").getNodeValue();
			String placement=actionInfoNodeLst.item(i).getAttributes().getNamedItem("placement").getNodeValue();
			
			String cmpType=actionInfoNodeLst.item(i).getFirstChild().getAttributes().getNamedItem("cmpType").getNodeValue();
			String cmpName=actionInfoNodeLst.item(i).getFirstChild().getAttributes().getNamedItem("cmpName").getNodeValue();
			String metName=actionInfoNodeLst.item(i).getFirstChild().getAttributes().getNamedItem("metName").getNodeValue();
			String argVal=actionInfoNodeLst.item(i).getFirstChild().getAttributes().getNamedItem("argVal").getNodeValue();
			String serviceCodeCData=actionInfoNodeLst.item(i).getFirstChild().getFirstChild().getNodeValue();
			HomePgActionInfoBean bean=new HomePgActionInfoBean(id, enabled, title, interactive, image, actionType, objContext, serviceHandler, placement, cmpType, cmpName, metName, argVal, serviceCodeCData);
			
			// Actions of other contexts are read but dropped; the map is never cleared, so
			// repeated calls add to what is already there.
			if(objContext.trim().equalsIgnoreCase("1")) {
				actionInfoHMap.put(id+title, bean);
			}
		}
	}
	
	/**
	 * Sends the search (formal arguments, advanced query and search text) as an XML_DATA_HDR_LIST
	 * request; a Success reply names the file holding the result rows, which readXmlViewData
	 * loads. No request is sent when the first formal argument is empty.
	 */
	public void viewData() {
		
		String frmlArgValues=getFrmlArgValues();
		String frmlArgNames=getFrmlArgNames();
		String frmlArgTypes=getFrmlArgTypes();
		String adv_QryString=getAdvQuery();
		String searchParam=E12CommonUtils.checkNull(E12CommonUtils.checkNull(e12AdvSearch.searchTextField.getText()));

		String paramString=null;
		HashMap<String, String> paramMap = new HashMap<String, String>();	
		
		paramMap.put("ACTION", "XML_DATA_HDR_LIST");
		paramMap.put("OBJ_NAME", objName);
		paramMap.put("ADV_QRY", adv_QryString);
		paramMap.put("ARG_NAMES", frmlArgNames);
		paramMap.put("ARG_TYPES", frmlArgTypes);
		paramMap.put("ARG_VALUES", frmlArgValues);
		paramMap.put("SEARCH_PARAM", searchParam);
		paramMap.put("dummyInt", ""+Math.random());

		paramString=E12CommonUtils.getInstance().getEncodedParamString(paramMap);
		String url="/ibase/WEBITMRIARequestHandlerServlet?"+paramString;
		// Values are joined with a colon after each, so an empty first field makes the string
		// start with ':', e.g. fields "" and "X" give ":X:"; with no argument fields the string is
		// empty and the request goes ahead.
		if (frmlArgValues!=null && frmlArgValues.indexOf(':')==0){
			// Confirming runs the search object's alert command; either way the search panel is
			// opened and no request is sent.
			boolean isRowFound = Window.confirm(constants.setHomePageSearchErrorMsg());
			if(isRowFound){
				e12LoadImg.setLoading(false);
				e12AdvSearch.alertCmd.execute();
			}
			setOpenSearchPanel(true);
		    return;
		}
		e12LoadImg.setLoadingInfo("Requesting for data...");
		e12LoadImg.setLoading(true);
		RequestBuilder requestBuilder = new RequestBuilder(RequestBuilder.GET, url);  
		try {
		    requestBuilder.sendRequest(null, new RequestCallback(){  
		        public void onError(Request request, Throwable exception) {
		            Window.alert("Exception : HomePage.viewData().onError() : "+exception.getMessage());
		        }  
		        public void onResponseReceived(Request request, Response response) {  
		        	if(!E12Global.getInstance().checkErrorException(response,1))
					{
		        		e12LoadImg.setLoading(false);
						return;
					}
		        	String responseStr = response.getText();
		        	popupIndicatingPnl.hide();
		        	// Success is tested first, so a reply containing both words counts as success.
		        	if(responseStr.contains("Success")) {
		        		e12AdvSearch.isServletResponseExist = true;
		        		// The earlier table is detached and the selection flag reset before the
		        		// new one loads, so actions do not use a row from the old result.
		        		if(isDataViewTableExist) {
		        			isAnyRowSelected = false;
		        			flextableTabView.removeFromParent();
		        		}
		        		// The part after the first comma is a number or a URL; e.g. "Success,12.0"
		        		// becomes ../E12RIA/HeaderDataFiles/HDR_DATA(12).xml, while a part that
		        		// does not parse as a number is used as the URL itself.
		        		String[] responseParts = responseStr.split(",");
		        		String url = "";
		        		try {
		        			url = "../E12RIA/HeaderDataFiles/HDR_DATA("+((int)Double.parseDouble(responseParts[1]))+").xml";
		        		}catch(Exception e) {
		        			url = responseParts[1];
		        		}
		        		readXmlViewData(url);
		        		// The search panel closes once the rows are being fetched.
		        		setOpenSearchPanel(false);
		        	}
		        	else if(responseStr.contains("Failure")) {
		        		// On Failure the old table is removed and the flags on this page and on
		        		// the search object are cleared, so the next Success does not try to
		        		// remove it again.
		        		popupIndicatingPnl.hide();
		        		flextableTabView.removeFromParent();
		        		// the search alert command runs when the user confirms
			        	boolean isRowFound = Window.confirm(E12Constants.constants.setNoDataFound()+"\n"+E12Constants.constants.setchangeSearchParam());
			        	if(isRowFound){
			        		e12LoadImg.setLoading(false);
							e12AdvSearch.alertCmd.execute();
			        	}
			        	e12LoadImg.setLoading(false);
			        	e12AdvSearch.isServletResponseExist = false;
			        	isDataViewTableExist=false;
			        	e12AdvSearch.isDataViewTableExist = isDataViewTableExist;
            			setOpenSearchPanel(true);	//keeping the search panel open
            			
					}else{
						// Any other reply just reopens the search panel.
						setOpenSearchPanel(true);
					}
		        }  //onResponseReceived()
		    });//sendRequest()
		} catch (RequestException ex) {
			Window.alert("Exception : HomePage.viewData() : "+ex.getMessage());
		}

	}
	/**
	 * Joins the formal argument values with a colon after each: all date boxes first, read only
	 * when the type string contains "date", then all text boxes. For a date box holding "d" and a
	 * text box holding "t" the result is "d:t:"; with no fields it is "".
	 */
	private String getFrmlArgValues() {
		
		String frmlArgValues="";
		// checks for type and get value of respective arg field
		if(getFrmlArgTypes().contains("date")){
			for(int i=0;i<e12AdvSearch.frmlArgsDtBoxArrLst.size();i++){
				String dateValue=e12AdvSearch.frmlArgsDtBoxArrLst.get(i).getTextBox().getText();
				frmlArgValues+=dateValue+":";
			}
		}
		for(int i=0;i<e12AdvSearch.frmlArgsTxtBoxArrLst.size();i++){
			frmlArgValues+=e12AdvSearch.frmlArgsTxtBoxArrLst.get(i).getText()+":";
		}
		
		return frmlArgValues;
	}
	private String getFrmlArgNames() {
		
		return e12AdvSearch.frmlArgNames;
	}
	private String getFrmlArgTypes() {
		return e12AdvSearch.frmlArgTypes;
	}
	/* 
	 *	Builds the advanced query from the checked filter conditions, filling each
	 *	'?' of a filter expression with the value entered for it.
	 */
	private String getAdvQuery() {
		String fltrExpr = "";
		String advQuery = "";
		VerticalPanel searchOptionDisclzableVPnl = e12AdvSearch.getContent();
		// Relies on the search content's second widget being the disclosure panel of filter
		// conditions.
		DisclosurePanel mySearchCondDisclzrPnl = (DisclosurePanel) searchOptionDisclzableVPnl.getWidget(1);
		VerticalPanel mySearchCondVPnl = (VerticalPanel) mySearchCondDisclzrPnl.getContent();
		String qstMark = "?";
		String filterValue = "";
		String colName = "";
		HashSet<String> predicateSet=new HashSet<String>();
		int matchCount = 0;
		// any filter conditions present
		if(mySearchCondVPnl.getWidgetCount()>1) {
				for(int i = 0; i<mySearchCondVPnl.getWidgetCount()-1;i++) {
					Widget filterCondWidget = mySearchCondVPnl.getWidget(i);
					// A condition row is a horizontal panel starting with a check box; only
					// checked rows contribute.
					if(filterCondWidget instanceof HorizontalPanel && ((HorizontalPanel)filterCondWidget).getWidget(0) instanceof CheckBox) {
					    HorizontalPanel hPnl = (HorizontalPanel)filterCondWidget;
						if(((CheckBox)hPnl.getWidget(0)).isChecked()) {
							// collect the filter name and the values entered for its '?' marks
							String filterName = "";
							ArrayList<String> valLstAtTxtBxesForQuesMrks = new ArrayList<String>();
							// The filter name is rebuilt from the row: label text as it is and a
							// '?' for each text or date box, e.g. a label "Name like " then a box
							// give "Name like ?"; this must equal a key of
							// allFltrNameFltrExprHMap. The box values are kept in row order.
							for(int j=0;j<hPnl.getWidgetCount();j++) {
								Widget fltrCondWidget = hPnl.getWidget(j);
								if(fltrCondWidget instanceof Label){
									filterName += ((Label)fltrCondWidget).getText();
								}
								else if(fltrCondWidget instanceof TextBox) {
									filterName +=qstMark;
									valLstAtTxtBxesForQuesMrks.add(((TextBox)fltrCondWidget).getText().trim());
								}
								else if(fltrCondWidget instanceof DateBox) {
									filterName +=qstMark;
									valLstAtTxtBxesForQuesMrks.add(((DateBox)fltrCondWidget).getTextBox().getValue());
								}
							}
							fltrExpr = e12AdvSearch.allFltrNameFltrExprHMap.get(filterName);
							// Each checked condition is prefixed with "And "; the expression is
							// then copied character by character, each '?' taking the next
							// collected value in turn.
							advQuery+="And ";
							//--process fltrExpr to prepare Resolved Final Condition..
							int index = 0;
							// Example: expression NAME LIKE '%?%' with value "%O'B" gives "And
							// NAME LIKE '%O''B%'".
							for(int k=0;k<fltrExpr.length();k++) {
								if(fltrExpr.charAt(k) == '?') {
									// strip leading and trailing '%' for LIKE filters
									if (fltrExpr.indexOf(" LIKE ")!=-1){
										filterValue = valLstAtTxtBxesForQuesMrks.get(index++);
										if(filterValue!=null){
											for(int j=0, n=filterValue.length();j<n;j++) {
												char firstCharacter = filterValue.charAt(0);
												if (Character.toString(firstCharacter).matches("%")) filterValue =  filterValue.substring(1, filterValue.length());
											}
											for(int j=0, n=filterValue.length();j<n;j++) {
												char lastCharacter = filterValue.charAt(filterValue.length()-1);
												if (Character.toString(lastCharacter).matches("%")) filterValue =  filterValue.substring(0, filterValue.length()-1);
											}
										}
									}
									else filterValue =valLstAtTxtBxesForQuesMrks.get(index++);
									
									advQuery +=filterValue.replace("'", "''");	// a quote doubled, as in a quoted SQL value
								}
								else advQuery +=fltrExpr.charAt(k);
								}
						}
					}
					else if(filterCondWidget instanceof CheckBox){
						// A row that is itself a check box is a fixed filter: its text is the key
						// and its expression is appended unchanged.
						CheckBox filterCondChkBx = (CheckBox)filterCondWidget;
						if(filterCondChkBx.isChecked()) {
							advQuery+="And "+e12AdvSearch.allFltrNameFltrExprHMap.get(filterCondChkBx.getText());
						}
					}
				}
			return advQuery;
		}
		return "";
	}
	/**
	 * 		Reads the generated header data XML and builds the data view table from it.
	 */
	protected void readXmlViewData(String url)
	{
		e12LoadImg.setLoadingInfo("Loading response");
		e12LoadImg.setLoading(true);
		RequestBuilder requestBldr=new RequestBuilder(RequestBuilder.GET, url);
		try
		{
			requestBldr.sendRequest(null, new RequestCallback()
			{
				public void onResponseReceived(Request request, Response response)
				{
					// A rejected reply leaves the current table as it is.
					if(!E12Global.getInstance().checkErrorException(response,1))
					{
						return;
					}
					popupIndicatingPnl.hide();
					createDataViewTable(response.getText());
				}
				public void onError (Request request, Throwable exception)
				{
					Window.alert("Error : Reading HDR_DATA.XML file.\n\n" + exception.getMessage( ));
				}
			});
		}	catch(RequestException ex)
		{
			Window.alert("RequestException : Reading HDR_DATA.XML file.\n\n" + ex.getMessage( ));
		}
	}
	/**
	 * 		Builds the data grid of the home page from the header data XML.
	 * @param viewDataStr
	 */
	protected void createDataViewTable(String viewDataStr) {
		e12LoadImg.setLoadingInfo("Building view...");
    	e12LoadImg.setLoading(true);
    	// A new grid per result, with the same overrides as the field's first value, so the
    	// previous grid's selection model and handlers are not carried over.
    	e12HomeDataGrdBrowTbl = new E12AdvDataGrid(50,Resources.DATAGRID_RES) {
			@Override
			public void createContextMenu() {
				populateContextMenu();
			}
			
			@Override
			public void performDoubleClick() {
				// open the selected row in view mode
				showView();
			}
		};
		Document document = XMLParser.parse(viewDataStr);
		//getting Detail node list
		NodeList detailNodes = document.getElementsByTagName("Detail1");
		ArrayList<DataGridTableRowModel> dataGridTableRowList=	new ArrayList<DataGridTableRowModel>();
		ArrayList<ColumnInfoBean> dataGridTableColList= new ArrayList<ColumnInfoBean>();
		
		dataGridHeaderLogicalColName = new ArrayList<String>();
		// Columns come from metadataInfoHMap in its iteration order; below, get(key) treats each
		// key as the position of its bean in this list, so the keys must run 0 to n-1 in that
		// order.
		Iterator<Integer> iteratr = metadataInfoHMap.keySet().iterator();
		while(iteratr.hasNext()) {
			int key = iteratr.next();
			ColumnInfoBean bean=metadataInfoHMap.get(key);
			dataGridTableColList.add(bean);
			dataGridHeaderLogicalColName.add(bean.getLogicalNameOfCol());
		}
		// Rows are built only when every key column is among the grid columns; otherwise an alert
		// is shown and no table is added.
		if(findPkCol(detailNodes)) {
			for(int i=0;i<detailNodes.getLength();i++) {
				HashMap<Integer,E12CustomTextCell.CellData> modelObjHmap = new HashMap<Integer,E12CustomTextCell.CellData>();
				String logicalNameOfCol = "";
				int prevWidth;
				int width;
				NodeList detailNodeItems=detailNodes.item(i).getChildNodes();
				// Starting at 1 skips the child that holds pkNames.
				for(int j=1;j<detailNodeItems.getLength();j++) {
					// An empty element gives an empty string rather than null.
					String nodeValue = detailNodeItems.item(j).getFirstChild() != null ? detailNodeItems.item(j).getFirstChild().getNodeValue() : "";
					String nodeName = detailNodeItems.item(j).getNodeName();
					Iterator<Integer> iterator = metadataInfoHMap.keySet().iterator();
					while (iterator.hasNext()) {
						int key = iterator.next();
						ColumnInfoBean bean = metadataInfoHMap.get(key);
						logicalNameOfCol=bean.getLogicalNameOfCol();
						// Node names are matched without regard to case; a child matching no
						// column is dropped, and a column with no child is absent from the row's
						// map.
						if (nodeName.equalsIgnoreCase(logicalNameOfCol)) {
							//setting the width
							width = E12CommonUtils.checkNull(nodeValue).length()*9;
							
							prevWidth = dataGridTableColList.get(key).getWidth();
							dataGridTableColList.get(key).setWidth( prevWidth);
							
							// The cell keeps its column key and node name, which the selection
							// handler reads back as the key field name.
							E12CustomTextCell.CellData cellData = new E12CustomTextCell.CellData(key,nodeValue);
							cellData.setName(nodeName);
							modelObjHmap.put(key,cellData);
							break;
						}
					}
				}//sub-for
				dataGridTableRowList.add(new DataGridTableRowModel(modelObjHmap));
			}

	        final SingleSelectionModel<DataGridTableRowModel> selectionModel = new SingleSelectionModel<DataGridTableRowModel>();
		    selectionModel.addSelectionChangeHandler(new SelectionChangeEvent.Handler() {
	  			public void onSelectionChange(SelectionChangeEvent event) {
	  			DataGridTableRowModel selectedRow = selectionModel.getSelectedObject();
  				// Both buffers are rebuilt on every selection change: for keys "0:3:" they become
  				// the selected row's values and names joined with a colon after each, e.g.
  				// "v0:v3:". split drops the trailing empty part, and each key is parsed as a
  				// double then truncated to int.
  				pkFieldValue = new StringBuffer();
  				pkFieldNames = new StringBuffer();	
	  			if(pkColIndexOfDataTable != null)
				{
	  				String[] pkColIndexes = pkColIndexOfDataTable.split(":");
	  				for(int i=0; i<pkColIndexes.length;i++){
	  					int col = (int) Double.parseDouble(pkColIndexes[i]);
	  					pkFieldValue.append(selectedRow.getCellText(col)+":");
	  					pkFieldNames.append(selectedRow.getCellData(col).getName()+":");
	  				}
				}
	  			isAnyRowSelected=true;
  			}
	  		});
		    e12HomeDataGrdBrowTbl.setSelectionModel(selectionModel);
		    // A plain click selects the row under the pointer, so the selection handler runs
		    // before any action reads the key values.
		    e12HomeDataGrdBrowTbl.addCellPreviewHandler(new CellPreviewEvent.Handler<DataGridTableRowModel>() {	
			public void onCellPreview(CellPreviewEvent<DataGridTableRowModel> event) {
				NativeEvent nativeEvent = event.getNativeEvent();
				String type = nativeEvent.getType();
				if("click".equalsIgnoreCase(type)) {
					selectionModel.setSelected(event.getValue(), true);
				}
		}});
		    
		    // createTableComponent returns the panel to show, which replaces flextableTabView; its
		    // width follows the menu toggle like the resize handlers.
		    flextableTabView = e12HomeDataGrdBrowTbl.createTableComponent(dataGridTableRowList,dataGridTableColList, flextableTabView);
		    if(E12HeaderPanel.hideShowMenu.getValue()) {
		    	flextableTabView.setWidth((Window.getClientWidth()-70)+"px");
		    } else {
		    	flextableTabView.setWidth((Window.getClientWidth()-265)+"px");
		    }
		    
		    popupIndicatingPnl.hide();
		    homePageTabPanel.addToTableBackgroundDiv(flextableTabView);
		    homePageTabPanel.getTabTitleLabel().setText("Table View");
			// The tab title and background divs are added to the page each time a table is built.
			parentAbsPnl.add(homePageTabPanel.getTabTitleDiv());
			parentAbsPnl.add(homePageTabPanel.getTableBackgroundDiv());
			isDataViewTableExist = true;
			e12AdvSearch.isDataViewTableExist = isDataViewTableExist;
		} else {
			Window.alert(E12Constants.constants.setNotAllPrimaryFldsDisplay());
		}
		// The loading indicator is cleared on both branches.
		e12LoadImg.setLoading(false);
	}
	private void setPkColIndexOfDataTable(String pkColIndexOfDataTable) {
		this.pkColIndexOfDataTable=pkColIndexOfDataTable;
	}
	private String getPkColIndexOfDataTable() {
		return pkColIndexOfDataTable;
	}
	
	//finds the column(s) specified as PK in the received data and records their indexes
	protected Boolean findPkCol(NodeList detailNodes) {
		
		Boolean isAllPrimaryCol = false;
		// Needs at least one Detail1 node whose first child has a pkNames attribute; this read
		// sits outside the try block below.
		String pkColName = detailNodes.item(0).getChildNodes().item(0).getAttributes().getNamedItem("pkNames").getNodeValue().trim();
		String[] pkNameParts = null;
		try {
			// The key list must end with ':'; otherwise the result is false. For "EMP:" split
			// gives ["EMP"].
			if(pkColName != null && pkColName.endsWith(":")) {
				pkNameParts = pkColName.split(":");
				StringBuffer pkIndexBuff = new StringBuffer();
				for(int i=0;i<pkNameParts.length;i++) {
					isAllPrimaryCol = false;
					pkColName=pkNameParts[i];
					
					Iterator<Integer> iterator = metadataInfoHMap.keySet().iterator();
					while (iterator.hasNext()) {
						int key = iterator.next();
						ColumnInfoBean bean=	metadataInfoHMap.get(key);
						// A name counts only when it matches a metadata logical name without
						// regard to case and also appears exactly, case included, in
						// dataGridHeaderLogicalColName, which createDataViewTable fills before
						// calling here.
						if((pkColName).equalsIgnoreCase(bean.getLogicalNameOfCol()) && dataGridHeaderLogicalColName.contains(pkColName)) {
							pkIndexBuff.append(key+":");
							isAllPrimaryCol = true;
							// The stored index list grows as matches are found, e.g. matches at
							// keys 2 and 5 give "2:5:".
							setPkColIndexOfDataTable(pkIndexBuff.toString());
						}
					}
					// The first key name with no match ends the search with false.
					if(!isAllPrimaryCol) return isAllPrimaryCol;
				}
				return isAllPrimaryCol;
			} else return isAllPrimaryCol;
		}catch (Exception e) {
			// Any exception thrown inside the try block also gives false.
			return isAllPrimaryCol;
		}
	}
	
	/**
	 * Delegates to E12CommonUtils.performAction with the current formal argument values, the
	 * advanced query and the selection state; the key buffers are null until a row has been
	 * selected.
	 */
	protected void performAction(HomePgActionInfoBean actionInfoBean)
	{
		String frmlArgValues=getFrmlArgValues();
		String adv_QryString=getAdvQuery();
		E12CommonUtils.getInstance().performAction(actionInfoBean,objName,this.objTitle,isAnyRowSelected,pkFieldNames,pkFieldValue,frmlArgValues,adv_QryString);
	}	//performAction()
		
	/**
	 * Requests the object's METADATA and replaces metadataInfoHMap with the map E12CommonUtils
	 * builds from the reply's TextObject and ColumnObject nodes and the COLINFO nodes of the
	 * details reply; createDataViewTable depends on this map, so it needs this reply to have
	 * arrived.
	 */
	protected void getTransMetadata(NodeList colInfoNodeLst)
	{
		String paramString=null;
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ACTION", "METADATA");
		paramMap.put("OBJ_NAME", objName);
		paramMap.put("PAGE_CTX", "1");
		paramMap.put("OBJ_CTX", "1");
		paramMap.put("dummyInt", ""+Math.random());
		paramString=E12CommonUtils.getInstance().getEncodedParamString(paramMap);
		String url="/ibase/WEBITMRIARequestHandlerServlet?"+paramString;
		RequestBuilder requestBuilder = new RequestBuilder(RequestBuilder.GET, url);
		try {
			requestBuilder.sendRequest(null, new RequestCallback() {
				 public void onError(Request request, Throwable exception) {
					 Window.alert("Error : "+ exception.getMessage());
				 }
				 public void onResponseReceived(Request request, Response response) {
					if(!E12Global.getInstance().checkErrorException(response,1))
					{
						return;
					}
					String responseStr = response.getText();
					// When the reply starts with exactly this prologue and DOCTYPE, everything
					// before the root element is cut off so parsing starts at the root.
					if(responseStr.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE Sybase_eDataWindow>"))
						responseStr = responseStr.substring(responseStr.indexOf("<Sybase_eDataWindow>"));
					Document document = XMLParser.parse(responseStr);
					// Whitespace-only text nodes are removed before the element lists are read.
					XMLParser.removeWhitespace(document);
					NodeList textObjNodes = document.getElementsByTagName("TextObject");
					NodeList colObjNodes = document.getElementsByTagName("ColumnObject");
					metadataInfoHMap = E12CommonUtils.getInstance().setMetadataInfoInMap(textObjNodes,colObjNodes,colInfoNodeLst);
				 }
			});
		} catch (RequestException ex) {
			Window.alert("Error : "+ ex.getMessage());
		}
	}
	/**
	 * Opens the transaction editor page in view mode (EDIT_FLAG V) for the selected row, passing
	 * the colon-joined key values as DB_ID, e.g. "v0:v3:". The window is named after the object,
	 * so a second View for the same object reuses that window. With no row selected only an alert
	 * is shown.
	 */
	protected void showView()
	{
		if(isAnyRowSelected){
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("OBJ_TITLE", objTitle);
		paramMap.put("OBJ_NAME", objName);
		paramMap.put("OBJ_CONTEXT", "1");
		paramMap.put("EDIT_FLAG", "V");
		paramMap.put("DB_ID", pkFieldValue.toString());
		String editWidgetUrl = "/ibase/webitm/jsp/ITMTransactionEditor.jsp?"+E12CommonUtils.getInstance().getEncodedParamString(paramMap);
		Window.open(editWidgetUrl , objName, "toolbar=no,status=yes,resizable=yes,scrollbars=no,screenX=0,screenY=0,width=800," +"height=600,top="+70+",left="+220);
		}else{
			Window.alert(E12Constants.constants.setNoRowSelected());
		}
		
	}

	/**
	 * Builds the row context menu: a View item, an item for each action titled Edit, then one item
	 * per link action; each item hides the menu before acting. The link count and the count of
	 * link titles over 29 characters go to initContextMenu with the scroll panel. If
	 * linkActionInfoMap is still null, the exception is caught and no menu is set up.
	 */
	protected void populateContextMenu(){
		ScrollPanel scrllPnl = new ScrollPanel();
		int count=0;//for counting the number of commands having String length > 29
		MenuBar popupMenuBar = new MenuBar(true);
		try
		{
		//View Menu Item
		final MenuItem viewItem = new MenuItem("View", true, new Command(){
			public void execute() {
				e12HomeDataGrdBrowTbl.hideContextMenu();
				showView();
			}
		});
		popupMenuBar.addItem(viewItem);
		popupMenuBar.setStyleName("popupMenuBar");
		viewItem.setStyleName("popupMenuItem");
		
		//Action Menu Item
		Iterator<String> actnIterator = actionInfoHMap.keySet().iterator();
		while(actnIterator.hasNext())
		{
			String key = actnIterator.next();
			
			final HomePgActionInfoBean actionInfoBean = actionInfoHMap.get(key);
			 if(actionInfoBean.getTitle().equalsIgnoreCase("Edit"))
			 {
				MenuItem actionItem = new MenuItem(actionInfoBean.getTitle(), true, new Command(){
				public void execute() {
					e12HomeDataGrdBrowTbl.hideContextMenu();
					performAction(actionInfoBean);
					
				}});
			popupMenuBar.addItem(actionItem);
			actionItem.setStyleName("popupMenuItem");
			 }
		}
		Iterator<String> iterator = linkActionInfoMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			final LinkActionInfoBean linkActionInfoBean = linkActionInfoMap.get(key);
			// long titles are counted for the menu width
			int linklength=linkActionInfoBean.getTitle().length();
			if(linklength>29){
				++count;
			}
			// linkType ends up holding the type of the last link iterated.
			linkType=linkActionInfoBean.getLilnkType();
			MenuItem linkActionItem = new MenuItem(linkActionInfoBean.getTitle(), true, new Command() {
				public void execute() {
					e12HomeDataGrdBrowTbl.hideContextMenu();
					// The link action also receives the grid's selected row model, read at click
					// time from the current grid.
					E12CommonUtils.getInstance().performLinkAction(linkActionInfoBean,pkFieldValue,objName,dataGridHeaderLogicalColName,isAnyRowSelected,e12HomeDataGrdBrowTbl.getSeletedDataGridTRModel());
				}
			});
			popupMenuBar.addItem(linkActionItem);
			linkActionItem.setStyleName("popupMenuItem");
		}
		scrllPnl.add(popupMenuBar);
		scrllPnl.setStyleName("scrllPnlMenuBar");
		
		e12HomeDataGrdBrowTbl.initContextMenu(scrllPnl,linkActionInfoMap.size(),count);
		}catch(Exception x){
		}
	}
	
	//	gets the popup help fields from the server side, then builds the search panel and action buttons
	private void populatePopHelpFieldsList(NodeList formalArgsNodeList,NodeList filterNodeList,NodeList colInfoNodeList,final String tableAliasNames,NodeList actionInfoNodeLst,NodeList linksInfoLst) {
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("OBJ_NAME", objName);
		paramMap.put("ACTION", "OBJ_POPHELPINFO_ALL");
		paramMap.put("OBJ_TYPE", "");
		paramMap.put("dummyInt", ""+Math.random());
		
		String paramString = E12CommonUtils.getInstance().getEncodedParamString(paramMap);
		
		String popHelpPath = "/ibase/RIAWizardHandlerServlet?"+paramString;
		
		RequestBuilder popHelpRequestBuilder = new RequestBuilder(RequestBuilder.GET, popHelpPath);
		try {
			popHelpRequestBuilder.sendRequest(null, new RequestCallback() {
			 public void onError(Request request, Throwable exception) {
				 Window.alert("E12HomePage : populatePopHelpFieldsList :"+exception.getMessage());
			 }
			 public void onResponseReceived(Request request, Response response) {
				 if(!E12Global.getInstance().checkErrorException(response,1))
					{
						return;
					}
				String popHelpInfo = response.getText();
				// The reply is a comma-separated list of field names; each is trimmed and appended
				// to popHelpFieldsList.
				String[] popHelpArr = popHelpInfo.split(",");
				for(int popHelpInfoCtr=0;popHelpInfoCtr<popHelpArr.length;popHelpInfoCtr++){
					
					String popHelpItem = popHelpArr[popHelpInfoCtr];
					popHelpFieldsList.add(popHelpItem.trim());
				}
					e12AdvSearch.popHelpFieldsList = popHelpFieldsList;
					
					// The search panel runs viewData through this command.
					e12AdvSearch.viewCommand = new Command() {
						public void execute() {
							viewData();
						}
					};
										
					// Builds the search bar over the shared page panel and table panel from the
					// node lists of the details reply.
					e12AdvSearchContainer  = e12AdvSearch.createE12AdvSearch(parentAbsPnl,flextableTabView,formalArgsNodeList,filterNodeList,colInfoNodeList,tableAliasNames);
					if(e12AdvSearchContainer == null) {
						return;	// the search bar could not be built: its alert said why
					}
					e12AdvSearchContainer.setStyleName("e12AdvSearchPnl");
					// The search panel starts open when there is any formal argument box or
					// permanent filter.
					if(!e12AdvSearch.frmlArgsDtBoxArrLst.isEmpty()||!e12AdvSearch.frmlArgsTxtBoxArrLst.isEmpty()||!e12AdvSearch.permanentFltrNameList.isEmpty()) {
						setOpenSearchPanel(true);
					}
					// Order matters: the container is placed first, then addActionBtns puts the
					// Add control into it and replaces allActionBtnHPnl, which is only then added
					// to the page.
					parentAbsPnl.add(e12AdvSearchContainer,0,0);
					//now add action buttons
					addActionBtns(actionInfoNodeLst,linksInfoLst);
					
					parentAbsPnl.add(allActionBtnHPnl);
			 }
		});
	} catch (RequestException ex) {
		Window.alert("E12HomePage : populatePopHelpFieldsList :"+ex.getMessage());
	}
	}
	/**
	 * function used to create and display an indicator widget
	 * @param	msg: Message to be displayed while loading.
	 */
	public void showIndicatorPanel(String msg){
		HorizontalPanel hIndicatingPanel = new HorizontalPanel();
		hIndicatingPanel = new HorizontalPanel();
		hIndicatingPanel.setSpacing(4);
		hIndicatingPanel.add(new HTML(msg));
		popupIndicatingPnl.clear();
		popupIndicatingPnl.add(hIndicatingPanel);
		popupIndicatingPnl.center();
		popupIndicatingPnl.show();
	}
	
	/**
	 * Opens the search options (the popup of the search-options button) or closes them.
	 */
	protected void setOpenSearchPanel(boolean open){
		Widget searchOptions = e12AdvSearch.getContent();
		// Opening runs the search object's alert command only when the content is not on screen,
		// so an already open panel is left alone.
		if(open && !searchOptions.isAttached()) {
			e12AdvSearch.alertCmd.execute();
		} else if(!open && searchOptions.isAttached()) {
			// Closing walks up from the content to the enclosing PopupPanel and hides it; content
			// that is not attached is left as it is.
			while(!(searchOptions instanceof PopupPanel)) {
				searchOptions = searchOptions.getParent();
			}
			((PopupPanel) searchOptions).hide();
		}
	}
}
