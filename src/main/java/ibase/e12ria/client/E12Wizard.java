package ibase.e12ria.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.RunAsyncCallback;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.Hidden;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.TextBoxBase;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.user.datepicker.client.DateBox;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import ibase.e12ria.e12widgets.client.E12HtmlPanel;
import ibase.e12ria.e12widgets.client.E12TextBox;
import ibase.e12ria.e12widgets.client.E12TimeBox;
import ibase.e12ria.e12widgets.client.Feed;
import ibase.e12ria.e12widgets.client.FeedsManager;
import ibase.e12ria.e12widgets.client.Geolocation;
import ibase.e12ria.e12widgets.client.PanelLabel;
import ibase.e12ria.e12widgets.client.ScanInput;
import ibase.e12ria.e12widgets.collections.FeedData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * This class is responsible for handling the functionality related 
 * to Wizard like creating wizard pages, rows and columns and
 * firing navigation events.
 */
public class E12Wizard extends Widget implements IsWizard, HasNavigationHandlers {
	/**
	 * Number of the form on screen, starting at 1. Every request sends it as FORM_NO. The
	 * asynchronous callbacks read it only when the response arrives, so a change made between
	 * sending and receiving affects which form gets drawn.
	 */
	private int currentFormNo = 1;
	private String wizObjName;
	/**
	 * Compared case-insensitively against "MOBILE" and "BROWSER" throughout. Any other value skips
	 * most of the layout branches that move the row and column counters.
	 */
	public String callerInterface;
	/**
	 * Shared per-form state holder: row data maps, the cached FlexTable or E12DataTable per form,
	 * flow panels, button panels and element position maps. All draw and fill methods read and
	 * write it.
	 */
	private WizardPageUtils wizPageUtils;
	/**
	 * Root of the wizard's widgets. Every window resize handler registered in drawFeedFormPage is
	 * tied to this panel's detach through removeOnDetach, so those handlers live only as long as
	 * the panel is attached.
	 */
	private VerticalPanel wizardPageRootPanel;
	private String e12TabID;
	
	private FeedsManager feedsManager;
	
	/** This variable stores the temporary form Data Map. 
	 * It is used for item change*/
	private FeedData tempFormDataMap = null;
	
	/**
	 * Constructor for the class E12Wizard	
	 */
	public E12Wizard(EntryWrapper entry, String editorID, String tabID, String callerInterface) {
		E12Global.serverNavResponse = null;
		e12TabID = tabID;
		wizObjName = entry.getObjName();
		this.callerInterface = callerInterface;
		wizardPageRootPanel = new VerticalPanel();
		wizPageUtils = new WizardPageUtils(wizObjName, this, entry,callerInterface);
		E12Global.getInstance().setEditorID(wizObjName, editorID);
		wizPageUtils.createWizardObjDetails();
	}

	public WizardPageUtils getWizPageUtils(){
		return wizPageUtils;
	}
	
	/**
	 * Get the detail XML return from the server and format the detail<br>
	 * Each details or lines in the detail is represented by a row panel
	 * and all the row panels are grouped in one flowPanel
	 * @param responseStr The detail XML response String get from server
	 * @param formNo Indicate the current transaction (form) details are proceesing for
	 * @param action Will be "next" or "previous" which are the navigation buttons  
	 */
	synchronized public void drawFeedFormPage(String responseStr, int formNo, String action){
		// The whole page build runs inside one try block. Any exception shows a single alert and
		// stops the build, but panels and maps already stored in wizPageUtils stay in place.
		try{
			// Resets the scroll position and marks feed mode in the static flags. drawFreeFormPage
			// sets IS_FEED_FORM back to false, so the flag always reflects the kind of page drawn
			// last.
			E12Constants.SCROLL_TOP = 0;
			E12Constants.IS_FEED_FORM = true;
			E12Global.getInstance().setScrollHandler();
			setCurrentFormNo(formNo);
			// Left panel width. It is subtracted from the window width for tablet row panels and
			// for every side-by-side sub-feed cell.
			int minusValue = E12Global.LEFT_PANEL_WIDTH;
			FlowPanel flowPanelForFeed = new FlowPanel();
			flowPanelForFeed.setStylePrimaryName("feedVertPnl");
			action = formNo == 1 ? "next" : action;
			// The scan input is built in MAPPING mode from the form's scan metadata. The extra
			// padding style is applied only when that metadata starts with the "<SCAN" tag.
			String scanMetaData = ObjDetails.get(wizObjName).getObjFormDetails(formNo).getScanMetadata();
			ScanInput scanInput = ScanInput.createScanInput(formNo, ScanInput.ScanMode.MAPPING, scanMetaData);
			
			if(scanMetaData.startsWith("<SCAN")){
				scanInput.getDisplayLabelContainer().addStyleName("scanInputPadding-Detail");
				scanInput.getInputTextBoxContainer().addStyleName("scanInputPadding-Detail");
			}
			
			HorizontalPanel optionsPanel = new HorizontalPanel();
			optionsPanel.addStyleName("ME12Feeds-optionsPanel");
			
			// The scan input is shown unless the form's assisted mode is exactly "N". The options
			// panel is added to the flow panel before any row, so the scan input always sits above
			// the feeds.
			if(!"N".equals(ObjDetails.get(wizObjName).getObjFormDetails(formNo).getAssistedMode()) && 
					scanInput!=null) {
				try{
					flowPanelForFeed.add(optionsPanel);
				    optionsPanel.add(scanInput);
			    }catch(Exception e){
					Window.alert("Exception : add scanInput >"+e.getMessage());
					e.printStackTrace();
				}
			}
			
			// Collects one Feed per detail row: the row's data map plus its main panel and all of
			// its sub-feed panels. The list is handed to a FeedsManager after the loop.
			final List<Feed> feedList= new ArrayList<Feed>();
			
			// An empty or missing parent key column is replaced by the "No_Parent_Key" marker. The
			// sub-page code below checks for that marker and skips building child rows when it is
			// present.
			String parentKeyCol = E12Global.checkNull(ObjDetails.get(wizObjName).getObjFormDetails(formNo).getParentKeyCol());
			if(parentKeyCol==null || (parentKeyCol!=null&&parentKeyCol.length()==0))
				parentKeyCol="No_Parent_Key";
			
			Document document = XMLParser.parse(responseStr);
			XMLParser.removeWhitespace(document);

			/*** Check for Trans Detail ****/
			if(!"".equalsIgnoreCase(ObjDetails.get(wizObjName).getObjFormDetails(formNo).getFormType())){
				
				// Detail rows for this form are the XML elements named "Detail" followed by the
				// form number, for example "Detail3" for form 3.
				String tagName="Detail"+formNo;
				NodeList detailObjNodeList=document.getElementsByTagName(tagName);
				int detailObjNodeListLen=detailObjNodeList.getLength();

				// With no matching rows, only a "no data" label is added; the FeedsManager is
				// still built, from an empty list.
				if(detailObjNodeListLen==0)
					flowPanelForFeed.add(new PanelLabel(E12Constants.constants.setNoDataAlt()));

				if(responseStr.indexOf(tagName)!=-1)
					for(int detailObjNodeListCtr=0 ;detailObjNodeListCtr <detailObjNodeListLen; detailObjNodeListCtr++){

						Node detObjChildNode = detailObjNodeList.item(detailObjNodeListCtr);

						/*** For the current row block get all the data
						 * And store it in dataMap **/
						wizPageUtils.createRowFormDataMap(formNo, detObjChildNode, detailObjNodeListCtr);

						FeedData rowDataMap = wizPageUtils.getRowDataMap(formNo, detailObjNodeListCtr);
						
						final PanelLabel feed = wizPageUtils.addFeed(formNo, rowDataMap, parentKeyCol);
						flowPanelForFeed.add(feed);
						final HorizontalPanel subFeedPanel1 = new HorizontalPanel();
						// Row width follows the window. It is the client width minus 15 px on
						// non-tablet devices and minus the left panel width on tablets. A resize
						// handler keeps it in step until the root panel is detached.
						if(E12Global.getInstance().getDeviceType() != E12Global.DeviceType.Tablet){
							subFeedPanel1.setWidth(Window.getClientWidth() - 15 + "px");
							HandlerRegistration resizeRegistration = Window.addResizeHandler(new ResizeHandler(){
								public void onResize(ResizeEvent event) {
									subFeedPanel1.setWidth(Window.getClientWidth() - 15 + "px");
								}
							});
							E12CommonUtils.removeOnDetach(wizardPageRootPanel, resizeRegistration);
						}else{
							subFeedPanel1.setWidth(Window.getClientWidth() - minusValue + "px");
							HandlerRegistration resizeRegistration = Window.addResizeHandler(new ResizeHandler(){
								public void onResize(ResizeEvent event) {
									subFeedPanel1.setWidth(Window.getClientWidth() - minusValue + "px");
								}
							});
							E12CommonUtils.removeOnDetach(wizardPageRootPanel, resizeRegistration);
						}
						ArrayList<PanelLabel> pnlArray = new ArrayList<PanelLabel>();
						
						pnlArray.add(feed);
						// Sub-page range, worked through for a form type whose first and third
						// fields are 3 and 7: mulPgStartNo is 4 and mulPgEndNo is 6. The loop then
						// runs for startNo 4 and 5, drawing forms 5 and 6. nSubFeeds is 2, and it
						// is forced up to at least 1 so the width division below can never divide
						// by zero.
						final int nSubFeeds;
						
						String multiFormStr = ObjDetails.get(wizObjName).getObjFormDetails(formNo).getFormType();
						String[] multiFormArr = multiFormStr.split(":"); 
						int mulPgStartNo = (int)Double.parseDouble(multiFormArr[0]) +  1;  
						int mulPgEndNo  = (int)Double.parseDouble(multiFormArr[2]) - 1;
						int nSubFeed = mulPgEndNo - mulPgStartNo;
						nSubFeeds = nSubFeed > 0 ? nSubFeed : 1;
						for(int startNo = mulPgStartNo; startNo < mulPgEndNo; startNo++)
						{
							try
							{
							
								/*** Multipage / Subfeed * */
								if("SP".equalsIgnoreCase(ObjDetails.get(wizObjName).getObjFormDetails(startNo+1).getFormType())){
									
									/** tagName gives the Sub Page Detail Tag name **/
									tagName = "Detail" + (startNo+1);
									if(!"No_Parent_Key".equalsIgnoreCase(parentKeyCol) && rowDataMap.get(parentKeyCol)!=null){
										NodeList subDetailObjNodeList =	document.getElementsByTagName(tagName);
										
										/** create and store the Sub Page rowDataMaps **/
										wizPageUtils.createSubRowFormDataMap(subDetailObjNodeList, (startNo+1), parentKeyCol, rowDataMap.get(parentKeyCol));
									}
									
									/** Adding subfeedPanel to flowPanelForFeed **/
									if(subFeedPanel1.getWidgetCount() == 0)
										flowPanelForFeed.add(subFeedPanel1);
									
									final PanelLabel subFeed = wizPageUtils.addFeed((startNo+1), rowDataMap, parentKeyCol);
									
									/*** add the sub feed to subFeedPanel and set the cell width **/
									subFeedPanel1.add(subFeed);
									// Each side-by-side cell gets an equal share of the usable
									// width. For example, a 1024 px window, a 200 px left panel
									// and 2 sub-feeds give "412px". A resize handler recomputes
									// the share with the same nSubFeeds.
									String width = String.valueOf((Window.getClientWidth()-minusValue) /nSubFeeds)+ "px";
									subFeedPanel1.setCellWidth(subFeed, width);
									HandlerRegistration resizeRegistration = Window.addResizeHandler(new ResizeHandler(){
										public void onResize(ResizeEvent event){
											String width = String.valueOf((Window.getClientWidth()-minusValue) /nSubFeeds)+ "px";
											subFeedPanel1.setCellWidth(subFeed, width);
										}
									});
									E12CommonUtils.removeOnDetach(wizardPageRootPanel, resizeRegistration);
									pnlArray.add(subFeed);
								}else{
									tagName = "Detail" + (startNo+1);
									
									if(!"No_Parent_Key".equalsIgnoreCase(parentKeyCol) && rowDataMap.get(parentKeyCol)!=null){
										NodeList subDetailObjNodeList =	document.getElementsByTagName(tagName);
										
										/** create and store the Sub Page rowDataMaps **/
										wizPageUtils.createSubRowFormDataMap(subDetailObjNodeList, (startNo+1), parentKeyCol, rowDataMap.get(parentKeyCol));
									}
									
									final PanelLabel subFeed = wizPageUtils.addFeed((startNo+1), rowDataMap, parentKeyCol);
									flowPanelForFeed.add(subFeed);
									pnlArray.add(subFeed);
								}
							}catch(Exception e){
								Window.alert("Exception:"+e.getLocalizedMessage());
							}
						}
						// The main row panel is always first in the Feed's panel array, followed
						// by its sub-feeds in form order.
						feedList.add(new Feed(rowDataMap, pnlArray.toArray(new PanelLabel[pnlArray.size()])));
					}
			}else{

				String tagName="Detail"+formNo;
				NodeList detailObjNodeList=document.getElementsByTagName(tagName);
				int detailObjNodeListLen=detailObjNodeList.getLength();

				if(detailObjNodeListLen==0)
					flowPanelForFeed.add(new PanelLabel(E12Constants.constants.setNoDataAlt()));

				if(responseStr.indexOf(tagName)!=-1){
		
					boolean isGPS = false;  
					int detailObjNodeListCtr = 0;
					
					// The array has one slot per row, indexed like the node list. Rows without
					// coordinates keep a null slot, so positions still line up with the rows.
					Geolocation.LocalityGPSInfo[] coordinateArray = new Geolocation.LocalityGPSInfo[detailObjNodeListLen];
					for(; detailObjNodeListCtr <detailObjNodeListLen; detailObjNodeListCtr++){
						Node detObjChildNode = detailObjNodeList.item(detailObjNodeListCtr);

						/*** For the current row block get all the data And store it in dataMap **/
						wizPageUtils.createRowFormDataMap(formNo, detObjChildNode, detailObjNodeListCtr);

						FeedData rowDataMap = wizPageUtils.getRowDataMap(formNo, detailObjNodeListCtr);
						
						final PanelLabel feed = wizPageUtils.addFeed(formNo, rowDataMap, parentKeyCol);
						flowPanelForFeed.add(feed);
						feedList.add(new Feed(rowDataMap, new PanelLabel[]{ feed }));

						if(rowDataMap.get("lattitude") != null ){
							isGPS = true;
							String lattitudeValue = E12Global.checkNull(rowDataMap.get("lattitude"));
							String longitudeValue = E12Global.checkNull(rowDataMap.get("longitude"));
							String thresholdValue = E12Global.checkNull(rowDataMap.get("threshold"));
							
							// Empty coordinate strings become "0" before parsing. A latitude or
							// longitude of exactly 0 then stores a null slot, the same as a
							// missing coordinate. A non-numeric value throws
							// NumberFormatException, which ends the page build through the outer
							// catch.
							if(lattitudeValue.equalsIgnoreCase("") )
								lattitudeValue = "0";
							if(longitudeValue.equalsIgnoreCase("") )
								longitudeValue = "0";
							if(thresholdValue.equalsIgnoreCase("") )
								thresholdValue = "0";
							
							double latitude = Double.parseDouble(lattitudeValue);
							double longitude = Double.parseDouble(longitudeValue);
							double threshold = Double.parseDouble(thresholdValue);
							
							
							if(latitude != 0 && longitude != 0){
								Geolocation.LocalityGPSInfo coordinate = new Geolocation.LocalityGPSInfo(latitude,longitude,threshold);
								coordinateArray[detailObjNodeListCtr] = coordinate;
							}else
									coordinateArray[detailObjNodeListCtr] = null;
						}
					}
					// createGPSFormData runs only when at least one row had the latitude key, even
					// if every slot ended up null.
					if(isGPS)
						wizPageUtils.createGPSFormData(coordinateArray, formNo);
				}
			}

			// The FeedsManager is a local built from this page's feeds. Scan mapping, the
			// assisted-mode setting and the filters are all wired to it.
			FeedsManager feedsManager = new FeedsManager(feedList);

			if(scanInput!=null){
				wizPageUtils.configureScanMapping(formNo, feedsManager, scanInput);
			}

			if("E"==ObjDetails.get(wizObjName).getObjFormDetails(formNo).getAssistedMode()){
				feedsManager.disableFeeds();
			}
			
			wizPageUtils.setFilters(feedsManager);

			// The flow panel is cached under the form number before the commands are reset for the
			// current form, which setCurrentFormNo set at the start of this method.
			wizPageUtils.getFlowPnlMap().put(formNo, flowPanelForFeed);
			wizPageUtils.resetCommands(currentFormNo);

			// A final copy of the form number for the hotkey handler, which looks up that form's
			// button panel each time a key is pressed.
			final int paramFormNo = formNo;
			
			// Key codes are compared as strings against the configured next, previous and finish
			// hotkeys. A match clicks the button found by its label in the form's button panel; a
			// missing button does nothing. Any other key moves focus to the scan input when it is
			// visible.
			E12Global.getInstance().setFeedFormHotkeyHandler(new KeyDownHandler() {
				public void onKeyDown(KeyDownEvent event) {
					int nativeKeyCode = event.getNativeKeyCode();
					Widget widget = wizPageUtils.getButtonPanelHMap().get(paramFormNo);

					if (E12Constants.HK_NEXT.equalsIgnoreCase(""+nativeKeyCode)){
						Widget nextButton = WizardPageUtils.findButton(E12Constants.constants.setNextLbl(), widget);
						if (nextButton != null)
							WizardPageUtils.fireClickEvent(nextButton);
					}else if (E12Constants.HK_PREV.equalsIgnoreCase(""+nativeKeyCode)){
						Widget previousButton = WizardPageUtils.findButton(E12Constants.constants.setPreviousLbl(), widget);
						if (previousButton != null)
							WizardPageUtils.fireClickEvent(previousButton);
					}else if (E12Constants.HK_FINISH.equalsIgnoreCase(""+nativeKeyCode)){
						Widget finishButton = WizardPageUtils.findButton(E12Constants.constants.setFinishLbl(), widget);
						if (finishButton != null)
							WizardPageUtils.fireClickEvent(finishButton);
					}else if(scanInput.isVisible()){
						scanInput.setFocus(true);
					}
				}
			});

			// A fixed history token marks the feed view, so every feed form pushes the same token.
			History.newItem("E12Feeds");
			// Default view codes: "A" shows all feeds, "S" selected, "U" unselected and "N" hides
			// all. Any other code leaves the filter state as setFilters left it.
			String defaultView = ObjDetails.get(wizObjName).getObjFormDetails(formNo).getDefaultView();
			if("A".equalsIgnoreCase(defaultView)){
				wizPageUtils.getFilterFeeds().showAllFeeds();
			}else if("S".equalsIgnoreCase(defaultView)){
				wizPageUtils.getFilterFeeds().showSelectedFeeds();
			}else if("U".equalsIgnoreCase(defaultView)){
				wizPageUtils.getFilterFeeds().showUnselectedFeeds();
			}else if("N".equalsIgnoreCase(defaultView)){
				wizPageUtils.getFilterFeeds().hideAllFeeds();
			}
		}catch(Exception e){
			Window.alert("E12Wizard : drawFeedFormPage :"+e.getMessage());
		}
	}

	/**
	 * Draw the FlexTable that holds the components and set the data
	 * from the detail XML to these components. If the detail XML has no
	 * data for the form, the page is drawn for Add, else for Edit.
	 * @param formNo The current transaction (form) details are proceesing for
	 * @param responseStr This is the detail XML response string get from server
	 */
	synchronized public void drawFreeFormPage(int formNo, String responseStr){
		// Reuses the FlexTable cached for this form, so a revisited form is refilled in place. A
		// new table is created only on the first visit.
		FlexTable flexTbl = (FlexTable) wizPageUtils.getFormsWidgetMap().get(formNo);
		if(flexTbl == null){
			flexTbl = new FlexTable();
		}

		String tagName="Detail"+formNo;
		// Only the first "Detail<formNo>" element is used as the row being edited. When the tag
		// does not occur in the response at all, the page is drawn with a null data map, which is
		// the add case.
		if(responseStr.indexOf(tagName)!=-1){
			Document document = XMLParser.parse(responseStr);
			XMLParser.removeWhitespace(document);
			NodeList detailObjNodeList=document.getElementsByTagName(tagName);
			//This means that it is editing of the data else it is for Add.
			Node detObjChildNode = detailObjNodeList.item(0);
			wizPageUtils.createRowFormDataMap(formNo, detObjChildNode, 0);
			FeedData rowDataMap = wizPageUtils.getRowDataMap(formNo, 0);
			drawFreeFormPage(formNo,flexTbl,rowDataMap);
		}else{
			drawFreeFormPage(formNo,flexTbl,null);
		}
		// Browser-only setup runs after the page is drawn. Every call pushes a history token
		// naming the form, for example "formNo[2]".
		if(!("MOBILE".equalsIgnoreCase(callerInterface))){
			wizPageUtils.initBrowserWizard(wizObjName);
		}
		History.newItem("formNo["+formNo+"]");
	}

	/**
	 * This is the actual method which creates component for the 
	 * wizard and set it the data from the formDataMap
	 * which is a HashMap that holds the data to set to fields 
	 * @param formNo The current transaction (form) details are proceesing for
	 * @param flexTbl The FlexTable that holds the components
	 * @param formDataMap The hashmap that holds the data to set to fields
	 */
	public void drawFreeFormPage(int formNo, FlexTable flexTbl, FeedData formDataMap){
		// Any exception while reading the layout or building widgets shows one alert and abandons
		// the rest of the page.
		String tokenizedStrKey = "";
		String tokenizedStr = "";

		tempFormDataMap = formDataMap;

		try {				
			E12Constants.IS_FEED_FORM = false;

			/** in mobile, forms other than subforms use the free form layout **/
			String tabType = ("MOBILE".equalsIgnoreCase(callerInterface) && 
					!ObjDetails.get(wizObjName).isSubForm(formNo)) ? 
							"F" : ObjDetails.get(wizObjName).getObjFormDetails(formNo).getScrFlag();

					tokenizedStrKey = "";
					tokenizedStr = "";
					// The layout is read from local storage under "<object>_<formNo>_<flag>", for
					// example "X_2_F" for object X, form 2, flag F. When isUserConnections is true
					// this key is not built.
					if(!E12Global.isUserConnections())
					{
						tokenizedStrKey = wizObjName + "_" + formNo +"_"+ tabType;
					}
					tokenizedStr =  E12Global.checkNull(E12Global.E12Storage.getItem(tokenizedStrKey));
					//Structure of the tokenized string is stored in the local storage.
					//Structure of the Tokenized Map --- [ ColumnObject=[{alignment=1, x=129, y=22,
					//height=1.770, width=68, visible=1, name=ITEM_ID}],
					//TextObject=[{alignment=0, text=Item Id, x=21, y=22, height=1.770, width=65, name=ITEM_ID}]
					// ]
					HashMap<String,ArrayList> tokenizedMap = E12CommonUtils.getInstance().parseTokenizedString(tokenizedStr);
					ArrayList<HashMap<String,String>> colObjList = tokenizedMap.get("ColumnObject");
					ArrayList<HashMap<String,String>> txtObjList = tokenizedMap.get("TextObject");
					// Every widget title is built as "Detail<formNo>.<domId>.<name>".
					// setFreeFormPage recovers the field name as the text after the last dot.
					// domId is "1" unless a data map supplies one.
					String domId = "1";
					if(formDataMap!=null && "undefined"!=formDataMap.get("domID")){
						domId = formDataMap.get("domID");
					}
					flexTbl.setTitle(domId);

					// yMetadataMap maps y to a map of x to node. Both levels are TreeMaps, so
					// iteration runs top to bottom and then left to right. Text objects are stored
					// first, so a column object at the same integer x and y replaces the label
					// there.
					TreeMap<Integer,TreeMap> yMetadataMap = new TreeMap<Integer,TreeMap>();
					TreeMap<Integer,MetaDataNodeObj> yTextMap = new TreeMap<Integer,MetaDataNodeObj>();
					TreeMap<Integer,MetaDataNodeObj> ycolMap;

					/** Storing the all <TextObject> to yMetadataMap's yTextMap variable based on Y Coordinate value. **/
					for(int textObjCtr = 0;textObjCtr<txtObjList.size();textObjCtr++){
						HashMap<String, String> txtObjMap = txtObjList.get(textObjCtr);
						/* Retrieving the <TextObject> values from the TextObjectMap */
						String alignmentTxtObj = txtObjMap.get("alignment");
						String textTxtObj = txtObjMap.get("text");
						String xCordinateTxtObj = txtObjMap.get("x");
						String yCordinateTxtObj = txtObjMap.get("y");
						String heightTxtObj = txtObjMap.get("height");
						String widthTxtObj = txtObjMap.get("width");
						String nameTxtObj = txtObjMap.get("name");
						String visibleTxtObj = txtObjMap.get("visible");

						/* Creating a MetaDataNodeObj Object of type Text with required attributes */
						MetaDataNodeObj beanTextObj = new MetaDataNodeObj(textTxtObj, alignmentTxtObj, xCordinateTxtObj, yCordinateTxtObj, heightTxtObj, 
								widthTxtObj, visibleTxtObj, "Text", null, nameTxtObj, null, null, 
								null, null,null,null);
						/* Adding the MetaDataNodeObj to yTextMap based on its Y Coordinate value */
						int x = (int)Double.parseDouble(xCordinateTxtObj);
						int y = (int)Double.parseDouble(yCordinateTxtObj);						
						if(yMetadataMap.get(y) != null){
							yTextMap = yMetadataMap.get(y);
							yTextMap.put(x, beanTextObj);
						}else{
							yMetadataMap.put(y, new TreeMap<Integer,MetaDataNodeObj>() );
							yMetadataMap.get(y).put(x, beanTextObj);
						}
					}
							
					/** Storing The <ColumnObject> to yMetadataMap Y value based on Y Coordinate */
					for(int colObjCtr = 0;colObjCtr<colObjList.size();colObjCtr++){
						ycolMap = new TreeMap<Integer,MetaDataNodeObj>();						
						HashMap<String,String> colObjMap = colObjList.get(colObjCtr);
						/* Retrieving the <ColumnObject> values from the ColObjectMap */
						String alignmentColObj = colObjMap.get("alignment");
						String tabSeqColObj = colObjMap.get("tabsequence");
						String xCordinateColObj = colObjMap.get("x");
						String yCordinateColObj = colObjMap.get("y");
						String heightColObj = colObjMap.get("height");
						String widthColObj = colObjMap.get("width");
						String formatColObj = colObjMap.get("format");
						String nameColObj = colObjMap.get("name");
						String visibleColObj = colObjMap.get("visible");
						String editStyleColObj = colObjMap.get("EditStyle");
						String limitColObj = colObjMap.get("limit");
						String requiredColObj = colObjMap.get("required");
						String popHelpColObj = "";
						String textCaseColObj = colObjMap.get("case");

						// A field marks itself for pop-up help only when wizPageUtils lists its
						// name. It is later wrapped with a help label in the text box branch.
						if(wizPageUtils.isPopHelpField(nameColObj)){ popHelpColObj = "true";}

						MetaDataNodeObj beanColObj = new MetaDataNodeObj(nameColObj, alignmentColObj, xCordinateColObj, yCordinateColObj, heightColObj, 
								widthColObj, visibleColObj, "Col", tabSeqColObj, nameColObj, 
								formatColObj, popHelpColObj, editStyleColObj, limitColObj, requiredColObj,textCaseColObj);
						
						int x = (int)Double.parseDouble(xCordinateColObj);
						int y = (int)Double.parseDouble(yCordinateColObj);						
						if(yMetadataMap.get(y) != null){
							ycolMap = yMetadataMap.get(y);
							ycolMap.put(x, beanColObj);
						}else{
							yMetadataMap.put(y, new TreeMap<Integer,MetaDataNodeObj>() );
							yMetadataMap.get(y).put(x, beanColObj);
						}
					}
					/** HorizontalPanel which holds the Hidden Widget values */
					HorizontalPanel hiddenHrztlPnl = new HorizontalPanel();
					
					/** Rows whose Y Coordinates are less than 10 below the first Y of a row are merged into that row **/
					TreeMap<Integer,TreeMap> sortMetadataMap = new TreeMap<Integer,TreeMap>();
					TreeMap<Integer,MetaDataNodeObj> yColMap = new TreeMap<Integer,MetaDataNodeObj>();
					
					// Starting prevSortY at -10 makes the first non-negative y always open a new
					// row. Each later y is compared with the first y of the current row, not the
					// last one merged. For example, y values 22, 28 and 31 all merge into row 22
					// (differences 6 and 9), while 40 opens a new row. Merging puts the x entries
					// into the inner map that yMetadataMap holds for the row's first y.
					Integer currentY1 ;int prevSortY = -10;
					Iterator itY1 = yMetadataMap.keySet().iterator();
					Iterator itX1;
					while(itY1.hasNext()){
						
						currentY1 = (Integer) itY1.next();
						if((currentY1 - prevSortY) < 10){
							yColMap = yMetadataMap.get(prevSortY);
							Integer currentX1 ;
							TreeMap MapX1 = yMetadataMap.get(currentY1);
							itX1 = MapX1.keySet().iterator();
							while(itX1.hasNext()){
								currentX1 = (Integer) itX1.next();
								yColMap.put(currentX1, (MetaDataNodeObj)MapX1.get(currentX1));
							}
							sortMetadataMap.put(prevSortY, yColMap);
						}
						else{
							sortMetadataMap.put(currentY1,  yMetadataMap.get(currentY1));
							prevSortY = currentY1;
						}
					}
					
					Integer currentY;
					Integer currentX ;
					TreeMap MapX;
					Iterator itX;
					Iterator itY = sortMetadataMap.keySet().iterator();
					// Next FlexTable row to fill. If a scan panel is placed at row 0, the form
					// rows start at row 1.
					int rowCounter = 0;
					HorizontalPanel panel = new HorizontalPanel();
					ScanInput scanInput = null;
					
					// A scan input in INPUT mode is added at row 0 only when assisted mode is not
					// "N" and the scan metadata starts with "<SCAN". It is given this form's data
					// map and wrapped in a full-width panel.
					if(flexTbl.getRowCount() == 0 ||
						(flexTbl.getRowCount() > 0 && !(flexTbl.getWidget(0, 0) instanceof ScanInput))){
						String assistedMode = ObjDetails.get(wizObjName).getObjFormDetails(formNo).getAssistedMode();
						if(!"N".equals(assistedMode)){
							String scanMetadata = ObjDetails.get(wizObjName).getObjFormDetails(formNo).getScanMetadata();
							if(scanMetadata.startsWith("<SCAN")){
								scanInput = ScanInput.createScanInput(formNo, ScanInput.ScanMode.INPUT, scanMetadata);
								scanInput.setScanMetadata(scanMetadata);
								scanInput.setFeedData(formDataMap);
								
								scanInput.getDisplayLabelContainer().addStyleName("scanInputPadding-Detail");
								scanInput.getInputTextBoxContainer().addStyleName("scanInputPadding-Detail");
								
								wizPageUtils.configureScanInput(scanInput, formNo);
								panel.add(scanInput);
								panel.setWidth("100%");
								flexTbl.setWidget(0, 0, panel);
								rowCounter++;
							}
						}
					}
					// Makes sure exactly one ATTRIBUTE_NODE hidden field is added, after the first
					// column object is processed. Text objects skip that step because of the
					// continue below.
					boolean isAttribNodeAdded = true;
					while(itY.hasNext()){
						int colCounter = 0;
						currentY = (Integer) itY.next();
						MapX = sortMetadataMap.get(currentY);
						itX = MapX.keySet().iterator();
						while(itX.hasNext()){
							currentX = (Integer) itX.next();
							MetaDataNodeObj metaDataNodeObj = (MetaDataNodeObj)MapX.get(currentX);
							// Column span from pixel width, browser only. Up to 125 px gives 1, up
							// to 250 gives 2, up to 350 gives 3, up to 500 gives 4, and anything
							// wider gives 5; for example 200 px spans 2 columns and 600 px spans
							// 5. On mobile the span stays 1.
							int colMap = 1;
							String nodeName = metaDataNodeObj.getName();
							/** Widget Type **/
							String widgetType = "";
							/** Width of the Widget **/
							int currentWidth = (int)Double.parseDouble(metaDataNodeObj.getWidth());
							/** 'width' : defines the number of columns required **/
							if("BROWSER".equalsIgnoreCase(this.callerInterface)){
								if(currentWidth<=125){ colMap=1; }
								else if((currentWidth > 125) && (currentWidth <= 250)){ colMap=2; }
								else if((currentWidth > 250) && (currentWidth <= 350)){ colMap=3; }
								else if((currentWidth > 350) && (currentWidth <= 500)){ colMap=4; }
								else{ colMap=5; }
							}
							/** A visible MetaDataNodeObj of type Text is converted into a Label and 
							 *  added to the FlexTable at the current row and column */							
							if(metaDataNodeObj.getType()=="Text"){
								// Text that opens a row becomes a "label1" label; later text on
								// the row becomes "label2". In the browser each label takes the
								// next column. On mobile each label takes its own row, so fields
								// stack vertically. Invisible text is not placed.
								if(colCounter == 0){
									if("0".equalsIgnoreCase(metaDataNodeObj.getVisible()) || (metaDataNodeObj.getVisible()=="0")){
										//No Operation
									}else{
										Label label = new Label(metaDataNodeObj.getText());
										flexTbl.setWidget(rowCounter, colCounter, label);
										if("BROWSER".equalsIgnoreCase(this.callerInterface)){
											label.setStyleName("label1");											
											colCounter++;
										}else if("MOBILE".equalsIgnoreCase(this.callerInterface)){
											WizardPageUtils.onWinResizeWidget(label);
											label.setStylePrimaryName("label1");
											rowCounter++;
										}
									}
								}else if(("1".equalsIgnoreCase(metaDataNodeObj.getVisible()))||(metaDataNodeObj.getVisible()=="1")){
									Label label = new Label(metaDataNodeObj.getText());
									label.setStyleName("label2");
									flexTbl.setWidget(rowCounter, colCounter, label);
									if("BROWSER".equalsIgnoreCase(this.callerInterface)){											
										colCounter++;
									}else if("MOBILE".equalsIgnoreCase(this.callerInterface)){
										WizardPageUtils.onWinResizeWidget(label);
										rowCounter++;
									}
								}
								// Skips the rest of the loop body, so the attribute hidden field
								// is never added after a text object.
								continue;
							}else if(metaDataNodeObj.getType()=="Col"){
								/** In the browser the first column is left free and the column is incremented **/
								if(colCounter == 0){
									if("BROWSER".equalsIgnoreCase(this.callerInterface)){
										colCounter++;												
									}
								} 
								if(("1".equalsIgnoreCase(metaDataNodeObj.getVisible()))||(metaDataNodeObj.getVisible()=="1")){
									// The widget is chosen by the first matching rule: edit style
									// "ddlb" gives a ListBox, a date format gives a DateBox, edit
									// style "checkbox" gives a CheckBox, then "[number]", "[time]"
									// and "[xmltype]" formats, and anything else gives a text box
									// or text area.
									if(metaDataNodeObj.getEditStyle().equalsIgnoreCase("ddlb")){
										HashMap<String,String> optionMap = new HashMap<String, String>();
										widgetType = "ListBox";
										final ListBox listBox = new ListBox();
										if("MOBILE".equalsIgnoreCase(this.callerInterface)){
											listBox.setStylePrimaryName("listBoxStyle");
										}
										listBox.setTitle("Detail"+formNo+"."+domId+"."+metaDataNodeObj.getText());
										// Options come from wizPageUtils as display text mapped to
										// item value. They are added in the HashMap's iteration
										// order, and a null map leaves the list empty.
										optionMap = wizPageUtils.getOptionMap(formNo,metaDataNodeObj.getName());
										if(optionMap != null){
											Iterator<String> optionIterator = optionMap.keySet().iterator();
											while(optionIterator.hasNext()){
												String item = optionIterator.next();
												String value = optionMap.get(item);
												listBox.addItem(item,value );

											}
										}
										HorizontalPanel hortTextPanel = new HorizontalPanel();
										hortTextPanel.add(listBox);
										flexTbl.getFlexCellFormatter().setColSpan(rowCounter, colCounter, colMap);
										flexTbl.setWidget(rowCounter,colCounter, hortTextPanel);
										if("BROWSER".equalsIgnoreCase(this.callerInterface)){
											listBox.setWidth(currentWidth+"px");
											colCounter++;
										}else if("MOBILE".equalsIgnoreCase(this.callerInterface)){
											WizardPageUtils.onWinResizeWidget(hortTextPanel);
											rowCounter++;
										}
										listBox.addChangeHandler(new ChangeHandler() {
											public void onChange(ChangeEvent event) {
											}
										});
									}else if(("[shortdate] [time]".equalsIgnoreCase(metaDataNodeObj.getFormat()))||("dd/mm/yy".equalsIgnoreCase(metaDataNodeObj.getFormat()))){
										widgetType = "DateBox";
										DateBox dateBox = new DateBox();
										dateBox.setTitle("Detail"+formNo+"."+domId+"."+metaDataNodeObj.getText());
										DateTimeFormat dateFormat = DateTimeFormat.getFormat(E12Constants.dispDate);
										
										if("BROWSER".equalsIgnoreCase(this.callerInterface)){
											dateBox.setWidth(currentWidth+"px");
											dateBox.setStyleName("dateBox");
										}
										if("MOBILE".equalsIgnoreCase(this.callerInterface)){
											// A tab sequence of "32766" marks a field as not
											// editable. Each widget branch disables it and adds
											// the "disabled-field" style.
											if(metaDataNodeObj.getTab()=="32766"){												
												dateBox.setStylePrimaryName("widgetStyleDisable");
												dateBox.addStyleName("disabled-field");
											}else{
												dateBox.setStylePrimaryName("dateBoxStyle");
											}
											WizardPageUtils.onWinResizeWidget(dateBox);
										}
										if(metaDataNodeObj.getTab()=="32766"){
											dateBox.setEnabled(false);
											dateBox.addStyleName("disabled-field");
										}
										dateBox.setFormat(new DateBox.DefaultFormat(dateFormat));
										HorizontalPanel hortTextPanel = new HorizontalPanel();
										hortTextPanel.add(dateBox);
										flexTbl.getFlexCellFormatter().setColSpan(rowCounter, colCounter, colMap);
										flexTbl.setWidget(rowCounter,colCounter, hortTextPanel);
										if("BROWSER".equalsIgnoreCase(this.callerInterface)){											
											dateBox.setWidth(currentWidth+"px");
											colCounter++;
										}else if("MOBILE".equalsIgnoreCase(this.callerInterface)){
											rowCounter++;
											WizardPageUtils.onWinResizeWidget(dateBox);
										}										
									}else if(metaDataNodeObj.getEditStyle().equalsIgnoreCase("checkbox")){
										widgetType = "CheckBox";
										CheckBox chkBox = new CheckBox(); 
										if("MOBILE".equalsIgnoreCase(this.callerInterface)){
											chkBox.setStylePrimaryName("checkBoxStyle");
										}
										chkBox.setTitle("Detail"+formNo+"."+domId+"."+metaDataNodeObj.getText());
										HorizontalPanel hortTextPanel = new HorizontalPanel();
										hortTextPanel.add(chkBox);
										flexTbl.getFlexCellFormatter().setColSpan(rowCounter,colCounter, colMap);
										flexTbl.setWidget(rowCounter,colCounter, hortTextPanel);
										if("BROWSER".equalsIgnoreCase(this.callerInterface)){
											colCounter++;
										}else if("MOBILE".equalsIgnoreCase(this.callerInterface)){
											WizardPageUtils.onWinResizeWidget(hortTextPanel);
											rowCounter++;
										}
										chkBox.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
											public void onValueChange(ValueChangeEvent<Boolean> event) {
											}
										});
									}else if("[number]".equalsIgnoreCase(metaDataNodeObj.getFormat())){
										final E12TextBox numTxtBox = new E12TextBox("number");
										E12Validator.addValidations(numTxtBox, metaDataNodeObj);
										widgetType = "NumberTextBox";
										if("MOBILE".equalsIgnoreCase(this.callerInterface)){
											WizardPageUtils.onWinResizeWidget(numTxtBox);
										}
										if(metaDataNodeObj.getAlignment()=="1"){
											numTxtBox.setTextAlignment(TextBoxBase.ALIGN_RIGHT);
										}
										if(metaDataNodeObj.getTab()=="32766"){
											numTxtBox.setEnabled(false);
											numTxtBox.setReadOnly(true);
											numTxtBox.addStyleName("disabled-field");
										}
										numTxtBox.setTitle("Detail"+formNo+"."+domId+"."+metaDataNodeObj.getText());
										int limit = 0;
										try{
											limit = (int)Double.parseDouble(metaDataNodeObj.getLimit());
											if(limit > 0){
												numTxtBox.setMaxLength(limit);
											}
										}catch(Exception e){
											//No Operation
										}
										HorizontalPanel hortTextPanel = new HorizontalPanel();
										hortTextPanel.add(numTxtBox);
										hortTextPanel.setSpacing(3);
										flexTbl.getFlexCellFormatter().setColSpan(rowCounter, colCounter, colMap);
										flexTbl.setWidget(rowCounter,colCounter, hortTextPanel);
										if("BROWSER".equalsIgnoreCase(this.callerInterface)){
											numTxtBox.setWidth(currentWidth+"px");
											colCounter++;
										}else if("MOBILE".equalsIgnoreCase(this.callerInterface)){
											WizardPageUtils.onWinResizeWidget(hortTextPanel);
											rowCounter++;
										}
									}else if("[time]".equalsIgnoreCase(metaDataNodeObj.getFormat())){
										// The time box starts at the current time formatted "hh:mm
										// a". When setFreeFormPage fills the page, it overwrites
										// this with the stored value, or with an empty one.
										E12TimeBox timeTxtBox = new E12TimeBox(new Date());
										DateTimeFormat fmt = DateTimeFormat.getFormat("hh:mm a");
										String currDate = fmt.format(new Date());
										timeTxtBox.setTime(currDate);
										widgetType = "TimeTextBox";
										if("MOBILE".equalsIgnoreCase(this.callerInterface)){
											WizardPageUtils.onWinResizeWidget(timeTxtBox);
										}
										if(metaDataNodeObj.getTab()=="32766"){
											timeTxtBox.setEnabled(false);
											timeTxtBox.setReadOnly(true);
											timeTxtBox.addStyleName("disabled-field");
										}
										timeTxtBox.setTitle("Detail"+formNo+"."+domId+"."+metaDataNodeObj.getText());
										HorizontalPanel hortTextPanel = new HorizontalPanel();
										hortTextPanel.add(timeTxtBox);
										hortTextPanel.setSpacing(3);
										flexTbl.getFlexCellFormatter().setColSpan(rowCounter, colCounter, colMap);
										flexTbl.setWidget(rowCounter, colCounter, hortTextPanel);
										if("BROWSER".equalsIgnoreCase(this.callerInterface)){
											timeTxtBox.setWidth(currentWidth+"px");
											colCounter++;
										}else if("MOBILE".equalsIgnoreCase(this.callerInterface)){
											WizardPageUtils.onWinResizeWidget(hortTextPanel);
											rowCounter++;
										}
									}else if("[xmltype]".equalsIgnoreCase(metaDataNodeObj.getFormat())){
										// The HTML panel starts empty. setFreeFormPage fills it
										// asynchronously with the server's transformed view of the
										// field value.
										final E12HtmlPanel e12HtmlPanel = new E12HtmlPanel("");
										e12HtmlPanel.setTitle("Detail"+formNo+"."+domId+"."+metaDataNodeObj.getText());
										HorizontalPanel horizFramePanel = new HorizontalPanel();										
										horizFramePanel.add(e12HtmlPanel);
										flexTbl.getFlexCellFormatter().setColSpan(rowCounter, colCounter, colMap);
										flexTbl.setWidget(rowCounter,colCounter, horizFramePanel);
										if("BROWSER".equalsIgnoreCase(this.callerInterface)){
											e12HtmlPanel.setWidth(currentWidth+"px");
											colCounter++;
										}else if("MOBILE".equalsIgnoreCase(this.callerInterface)){
											WizardPageUtils.onWinResizeWidget(e12HtmlPanel);
											rowCounter++;
										}
									}else{
										HorizontalPanel hortTextPanel = new HorizontalPanel();
										TextBox txtBox = new TextBox();
										TextArea txtArea = new TextArea();
										String  heightStr = E12Global.checkNull(metaDataNodeObj.getHeight());
										// A height above 30 gives a multi-line TextArea, otherwise
										// a single-line TextBox; both are created but only one is
										// added. For example, a height of "1.770" gives a TextBox
										// and "60" gives a 60 px TextArea. An empty height counts
										// as 0.
										double  heightD = (!"".equalsIgnoreCase(heightStr)) ? Double.parseDouble(heightStr): 0.0;
										if(heightD>30){
											txtArea.setHeight(heightStr+"px");
											widgetType = "TextArea";
											if("MOBILE".equalsIgnoreCase(this.callerInterface)){
												WizardPageUtils.onWinResizeWidget(txtArea);
											}
											if(metaDataNodeObj.getAlignment()=="1"){
												txtArea.setTextAlignment(TextBoxBase.ALIGN_RIGHT);
											}
											if(metaDataNodeObj.getTab()=="32766"){
												txtArea.setEnabled(false);
												txtArea.setReadOnly(true);												
												txtArea.setStyleName("textReadOnly"+colMap);
												txtArea.addStyleName("disabled-field");
											}else{
												txtArea.setStyleName("textBox"+colMap);											
											}
											txtArea.setTitle("Detail"+formNo+"."+domId+"."+metaDataNodeObj.getText());
											hortTextPanel.add(txtArea);
											hortTextPanel.setSpacing(3);
										}else{
										String txtBoxStyleName = "e12-TextBox";
										String txtBoxROStyleName = "e12-TextBox-readonly";
										widgetType = "TextBox";
										if("MOBILE".equalsIgnoreCase(this.callerInterface)){
											WizardPageUtils.onWinResizeWidget(txtBox);
											txtBoxStyleName = "textBox"+colMap;
											txtBoxROStyleName = "textReadOnly"+colMap;
										}
										
										if(metaDataNodeObj.getAlignment()=="1"){
											txtBox.setTextAlignment(TextBoxBase.ALIGN_RIGHT);
										}
										if(metaDataNodeObj.getTab()=="32766"){
											txtBox.setEnabled(false);
											txtBox.setReadOnly(true);
											txtBox.setStylePrimaryName(txtBoxROStyleName);
											txtBox.addStyleName("disabled-field");
										}else{
											txtBox.setStylePrimaryName(txtBoxStyleName);											
										}
										txtBox.setTitle("Detail"+formNo+"."+domId+"."+metaDataNodeObj.getText());
										int limit = 0;
										try{
											limit = (int)Double.parseDouble(metaDataNodeObj.getLimit());
											if(limit > 0){
												txtBox.setMaxLength(limit);
											}
										}catch(Exception e){
											//No Operation
										}
										hortTextPanel.add(txtBox);
										}
										if("true".equalsIgnoreCase(metaDataNodeObj.getPopHelp())){
											if("MOBILE".equalsIgnoreCase(this.callerInterface)){
												String popUpTitle = "Detail"+formNo+"."+domId+"."+metaDataNodeObj.getText();
												Label popUpLabel = wizPageUtils.getPopUpLabel(popUpTitle,formNo);
												hortTextPanel.add(popUpLabel);
												WizardPageUtils.onWinResizeWidget(hortTextPanel);
											}else if("BROWSER".equalsIgnoreCase(this.callerInterface)){
												String popUpTitle = "Detail"+formNo+"."+domId+"."+metaDataNodeObj.getText();
												Label popUpLabel = wizPageUtils.getBrowPopUpLabel(popUpTitle,formNo, txtBox);
												hortTextPanel.add(popUpLabel);
												// In the browser the help label's rendered width is
												// taken off the text box width. For example, 200 px
												// minus a 20 px label leaves 180 px, which is
												// applied below.
												currentWidth -= popUpLabel.getElement().getClientWidth();
											}
										}
										// On blur, an item-change field with text triggers
										// performItemChange with the latest row map and this
										// table; an empty one takes focus back. The case
										// conversion then runs for every field, whether or not it
										// is an item-change field.
										txtBox.addBlurHandler(new BlurHandler() {
											public void onBlur(BlurEvent event) {
												if(wizPageUtils.isItemChangeField(formNo,metaDataNodeObj.getText())){
													if(((E12Global.checkNull(txtBox.getText())).length()>0)){
														wizPageUtils.performItemChange(metaDataNodeObj.getName(), tempFormDataMap, flexTbl);
													}else{
														txtBox.setFocus(true);
													}
												}
												/** Case Conversion **/
												String data = txtBox.getText();
												data = wizPageUtils.changeTextCase(data, metaDataNodeObj.getTextCase());
												txtBox.setText(data);
											}
										});
										
										flexTbl.getFlexCellFormatter().setColSpan(rowCounter, colCounter, colMap);
										flexTbl.setWidget(rowCounter, colCounter, hortTextPanel);
										if("BROWSER".equalsIgnoreCase(this.callerInterface)){
											txtBox.setWidth(currentWidth+"px");
											colCounter++;
										}else if("MOBILE".equalsIgnoreCase(this.callerInterface)){
											txtBox.setStyleName("textBoxStyle");
											rowCounter++;
										}
									}
									// Records the position under "formNo:name" as
									// "col:row-1:type", using counters that have already moved. On
									// mobile this is the widget's own cell. In the browser the
									// column has already advanced and the row has not, so a text
									// box placed at row 2, column 1 is recorded as "2:1:TextBox".
									wizPageUtils.getFormsWidgetElementMap().put(formNo+":"+nodeName, colCounter +":"+ (rowCounter-1)+":"+widgetType);
								}else if(("0".equalsIgnoreCase(metaDataNodeObj.getVisible()))||(metaDataNodeObj.getVisible()=="0")){
									// An invisible field becomes a Hidden widget in one shared
									// panel. Its index in that panel is recorded under
									// "formNo:name" so values can be set by position later. In the
									// browser the span is still set so the columns stay aligned.
									wizPageUtils.getFormsHiddenElementMap().put(formNo+":"+nodeName, hiddenHrztlPnl.getWidgetCount());/**Hidden field : required for set Function**/
									Hidden hiddenBox = new Hidden();
									hiddenBox.setTitle("Detail"+formNo+"."+domId+"."+metaDataNodeObj.getText());
									hiddenHrztlPnl.add(hiddenBox);
									/** set the column span of the Non-Editable field's cell **/
									if("BROWSER".equalsIgnoreCase(this.callerInterface)){
										flexTbl.getFlexCellFormatter().setColSpan(rowCounter, colCounter, colMap);
									}
								}
							}
							if(isAttribNodeAdded){
								Hidden attribHiddenBox = new Hidden();
								attribHiddenBox.setTitle("Detail"+formNo+"."+domId+".ATTRIBUTE_NODE");
								hiddenHrztlPnl.add(attribHiddenBox);
								isAttribNodeAdded=false;
							}
						}
						//currentY iteration complete!!
						if("BROWSER".equalsIgnoreCase(this.callerInterface)){
							rowCounter++;
						}
						// After the last y group, the shared hidden panel is placed at the final
						// row and column and its position is recorded under "HiddenWidget". With
						// no layout rows at all, it is never placed.
						if(!itY.hasNext()){
							/**Hidden field : required for set Function**/
							flexTbl.setWidget(rowCounter, colCounter, hiddenHrztlPnl);
							wizPageUtils.getFormsWidgetElementMap().put(formNo+":"+"HiddenWidget", colCounter+":"+rowCounter+":Hidden");/**Hidden field**/
						}
					}//while Loop End...
					// The table is cached before it is filled, and again afterwards. Data is
					// applied only when a row map exists. Since the map is non-null here, the key
					// is its "titleKey". A saved detail XML under that key takes precedence over
					// the row map.
					wizPageUtils.getFormsWidgetMap().put(formNo, flexTbl);
					if(formDataMap!=null){
						String key = (formDataMap != null? formDataMap.get("titleKey") : formNo+"_1");
						if(key != null && wizPageUtils.getSavedFormDataMap().get(key) != null){
							setFreeFormPage(flexTbl, wizPageUtils.getSavedFormDataMap().get(key),formNo,formDataMap);
						}else{
							setFreeFormPage(flexTbl, null,formNo,formDataMap);
						}
					}
					wizPageUtils.getFormsWidgetMap().put(formNo, flexTbl);
		}catch (Exception e) {
				Window.alert("E12Wizard : Unable to get metadata value is: ["+e.getMessage()+"]");
		}
	}

	/**
	 * Draw the DataTable and set the data from the detail XML to 
	 * these DataTable
	 * @param formNo The current transaction (form) details are processing for
	 * @param scrlPanel The ScrollPanel which will contain the e12DataTable.
	 */
	synchronized public void drawTableFormPage(int formNo, ScrollPanel scrlPanel){  
		// Builds a new E12DataTable for the form and lets it place itself into the given scroll
		// panel; any failure becomes an alert.
		try{
			/****************  Creating E12DataTable  *****************/
			E12DataTable dataTable = new E12DataTable(50,wizPageUtils);
			dataTable.initWidget(formNo, scrlPanel);
		}catch(Exception e){
			Window.alert("E12WizardPage : drawTableFormPage :"+e.getMessage());
		}
	}

	/**
	 * Set the XML detail String to the Tabular (Table) Form. 
	 * @param responseStr of type String and holds the detail XML
	 * @param formNo The current transaction (form) details are processing for
	 * @param action Request from the required form. Like of type "next" or "previous"
	 */
	private void setTableFormPage(String responseStr, int formNo, String action){
		// Makes the form current, then fills its cached E12DataTable from the response only for
		// "next". Form 1 is always treated as "next". With "previous" the table keeps its current
		// contents. If no E12DataTable is cached for the form, the method returns without drawing.
		try{
			currentFormNo = formNo;
			action = formNo == 1 ? "next" : action;
			E12DataTable e12DataTable = null;
			Widget widget = wizPageUtils.getFormsWidgetMap().get(formNo);
			if(widget instanceof E12DataTable)
				e12DataTable= (E12DataTable)widget;

			if(e12DataTable == null)
				return;

			if("next".equalsIgnoreCase(action)){
				e12DataTable.createTableComponent(formNo, responseStr);
			}
		}catch(Exception e){
			Window.alert("E12WizardPage : setTableFormPage :"+e.getMessage());
		}
	}

	/**
	 * This is the method which set the widgets with the 
	 * values related to it.
	 * @param flexTbl the FlexTable containing all the components
	 * @param responseStr detail XML sent by server
	 * @param formNo The current transaction (form) details are proceesing for
	 * @param freeFormDataMap the Map holding the data for the widget
	 */
	public void setFreeFormPage(FlexTable flexTbl, String responseStr, int formNo, HashMap<String,String> freeFormDataMap){
		int detailObjNodeListCtr;
		StringBuilder xmlStrgToServ  = new StringBuilder("<?xml version=\"1.0\"?>");

		try{

			String tagName="Detail"+formNo;
			// A non-empty response replaces the passed map with one built from the XML. Each
			// "Detail<formNo>" element rebuilds the map, so the last one wins. Each child element
			// contributes its text, or "" when it is empty. A "protect" attribute is stored under
			// "<name>~protect~", and "titleKey" is set to "<formNo>_<domID>".
			if(responseStr!=null && responseStr.length()!=0){
				
				freeFormDataMap = new HashMap<String, String>();

				Document document = XMLParser.parse(responseStr);
				/**
				 * Remove the white space from XML
				 */
				XMLParser.removeWhitespace(document);
				NodeList detailObjNodeList=document.getElementsByTagName(tagName);
				int detailObjNodeListLen=detailObjNodeList.getLength();
				for(detailObjNodeListCtr=0 ; detailObjNodeListCtr <detailObjNodeListLen; detailObjNodeListCtr++){
					Node detObjNode = detailObjNodeList.item(detailObjNodeListCtr);
					
					freeFormDataMap = wizPageUtils.processAttributes(detObjNode,true);
					String domId = freeFormDataMap.get("domID");
					freeFormDataMap.put("titleKey", formNo+"_"+domId);
					NodeList detailObjChildNodeList = detObjNode.getChildNodes();
					int detailObjChildLen = detailObjChildNodeList.getLength();
					for(int detailObjChildCtr=0;detailObjChildCtr<detailObjChildLen;detailObjChildCtr++){
						String nodeName = detailObjChildNodeList.item(detailObjChildCtr).getNodeName();
						if(detailObjChildNodeList!=null){
							Node currNode = detailObjChildNodeList.item(detailObjChildCtr);
							/*** For getting the Protect attribute **********/
							if(currNode != null &&
									currNode.getAttributes().getNamedItem("protect")!=null){
								String protectValue = currNode.getAttributes().getNamedItem("protect").getNodeValue();
								freeFormDataMap.put(nodeName+"~protect~",protectValue );
							}
							/**** Handling NULL fields ********************************/
							if(currNode != null && currNode.getFirstChild()!= null
									&& currNode.getFirstChild().getNodeValue() != null){ 
								String nodeValue = currNode.getFirstChild().getNodeValue();
								freeFormDataMap.put(nodeName, nodeValue);
							}else{
								freeFormDataMap.put(nodeName, "");
							}
							/************************************************************/
						}

					}
				}
			}
			// Walks every cell in row-major order, but only cells that hold a HorizontalPanel are
			// read. Each widget in that panel is filled by type, and its value is appended to an
			// XML string.
			int noOfRows = flexTbl.getRowCount();
			/** We will iterate through the flexTbl & get each of the widget and set the data
			 * associated with them. This data is also collected in an xml string **/
			xmlStrgToServ.append("\n");
			xmlStrgToServ.append("<Detail>");	

			Widget firstEditable = null;
			for(int noOfRowsCtr=0; noOfRowsCtr < noOfRows; noOfRowsCtr++){
				int noOfCols = flexTbl.getCellCount(noOfRowsCtr);
				for(int noOfColsCtr=0; noOfColsCtr < noOfCols; noOfColsCtr++){				
					if(flexTbl.getWidget(noOfRowsCtr, noOfColsCtr) instanceof HorizontalPanel){
						HorizontalPanel horiPnl = (HorizontalPanel)flexTbl.getWidget(noOfRowsCtr, noOfColsCtr);
						try{
							for(int cnt=0;cnt<horiPnl.getWidgetCount();cnt++){
							if(horiPnl.getWidget(cnt) instanceof TextBox){
								String txtBoxStyleName = "e12-TextBox";
								String txtBoxROStyleName = "e12-TextBox-readonly";
								if("MOBILE".equalsIgnoreCase(this.callerInterface)){
									txtBoxStyleName = "textBox1";
									txtBoxROStyleName = "textReadOnly1";
								}	
								final TextBox txtBox = (TextBox)horiPnl.getWidget(cnt);
								// selectAll runs from a 1 ms timer, which lets the browser finish
								// its own focus handling before the text is selected. Each fill
								// adds one more focus handler to the same box.
								txtBox.addFocusHandler(new FocusHandler() {
									public void onFocus(FocusEvent event) 
									{
										new Timer() {
											@Override
											public void run() 
											{
												txtBox.selectAll();
											}
										}.schedule(1);
									}
								});
								// The field name is the text after the last dot in the title; for
								// example, "Detail2.1.ITEM_ID" gives "ITEM_ID".
								int lastDotPos = (txtBox.getTitle().lastIndexOf("."))+1;
								String fldName = txtBox.getTitle().substring(lastDotPos);
								String fldValue = E12Global.checkNull(freeFormDataMap.get(fldName));
								xmlStrgToServ.append("<").append(fldName) .append(">") .append(fldValue);
								xmlStrgToServ.append("</") .append(fldName) .append(">");
								txtBox.setText(fldValue);
								/**** Protect Attribute handling **********************************/
								String readOnly =  E12Global.checkNull(freeFormDataMap.get(fldName + "~protect~"));
								// Protect "1" makes the field read-only and disabled with the
								// read-only style. "0" makes it editable again with the normal
								// style. Any other value, or none, leaves the state set when the
								// page was drawn.
								if("1".equals(readOnly)){
									txtBox.setReadOnly(true);
									txtBox.setEnabled(false);
									txtBox.setStylePrimaryName(txtBoxROStyleName);
									txtBox.addStyleName("disabled-field");
									readOnly = null;
								}else if("0".equals(readOnly)){
									txtBox.setReadOnly(false);
									txtBox.setEnabled(true);
									txtBox.setStylePrimaryName(txtBoxStyleName);
									readOnly = null;
								}
								/*****************************************************************/
								if(wizPageUtils.getPopHelpFieldsMap().containsKey(fldName.toUpperCase())){
									wizPageUtils.getPopHelpFieldsMap().put(fldName.toUpperCase(), fldValue);
								}
								// Remembers the first enabled field in row-major order. On mobile,
								// forms without scan metadata hand it to isFocusable after the
								// walk.
								if(txtBox.isEnabled() && firstEditable == null){
									firstEditable = txtBox;
								}
							}else if(horiPnl.getWidget(cnt) instanceof DateBox){
								DateBox dateBox = (DateBox)horiPnl.getWidget(cnt);
								int lastDotPos = (dateBox.getTitle().lastIndexOf("."))+1;
								String fldName = dateBox.getTitle().substring(lastDotPos);
								String fldValue = freeFormDataMap.get(fldName);
								/****** Check for 'NULL' Condition **/
								xmlStrgToServ.append("<").append(fldName) .append(">");
								// A non-empty value is parsed with the display date pattern. A
								// missing or empty value clears the box. A value that does not
								// match the pattern throws, which ends this panel through the
								// empty catch below.
								if((fldValue!= "undefined") && 
										(fldValue!=null)&&(fldValue!="")){
									DateTimeFormat formatter = DateTimeFormat.getFormat(E12Constants.dispDate);
									if("BROWSER".equalsIgnoreCase(this.callerInterface)){
										dateBox.setStylePrimaryName("dateBox");
										dateBox.setFormat(new DateBox.DefaultFormat(formatter));
									}else if("MOBILE".equalsIgnoreCase(this.callerInterface)){
										dateBox.setFormat(new DateBox.DefaultFormat(formatter));										
									}
									Date date = formatter.parse(fldValue);
									/** set date time in parsed format **/
									dateBox.setValue(date);
								}else{
									dateBox.setValue(null);
								}
								
								xmlStrgToServ.append(dateBox.getValue());
								xmlStrgToServ.append("</") .append(fldName) .append(">");

								/**** Protect Attribute handling **********************************/
								String readOnly =  E12Global.checkNull(freeFormDataMap.get(fldName + "~protect~"));
								if("1".equals(readOnly)){
									dateBox.setEnabled(false);
									dateBox.addStyleName("disabled-field");
									readOnly = null;
								}else if("0".equals(readOnly)){
									dateBox.setEnabled(true);
									readOnly = null;
								}
								/**************************************************************/
								if(dateBox.isVisible() && dateBox.getTextBox().isEnabled() && firstEditable == null){
									firstEditable = dateBox;
								}
							}else if(horiPnl.getWidget(cnt) instanceof CheckBox){
								CheckBox chkBox = (CheckBox)horiPnl.getWidget(cnt);
								int lastDotPos = (chkBox.getTitle().lastIndexOf("."))+1;
								String fldName = chkBox.getTitle().substring(lastDotPos);
								String fldValue = freeFormDataMap.get(fldName);
								/****** Check for 'NULL' Condition **/
								xmlStrgToServ.append("<").append(fldName).append(">");
								if((fldValue!= "undefined") && 
										(fldValue!=null)&&(fldValue!="")){
									// "Y", in any case, checks the box and any other non-empty
									// value unchecks it. An empty or missing value leaves the box
									// as it was.
									chkBox.setValue(fldValue.equalsIgnoreCase("Y") ? true : false);
								}
								xmlStrgToServ.append(fldValue);
								xmlStrgToServ.append("</") .append(fldName) .append(">");

								/**** Protect Attribute handling **********************************/
								String readOnly =  E12Global.checkNull(freeFormDataMap.get(fldName + "~protect~"));
								if("1".equals(readOnly)){
									chkBox.setEnabled(false);
									chkBox.addStyleName("disabled-field");
									readOnly = null;
								}else if("0".equals(readOnly)){
									chkBox.setEnabled(true);
									readOnly = null;
								}
								/**************************************************************/								
								if(chkBox.isVisible() && chkBox.isEnabled() && firstEditable == null){
									firstEditable = chkBox;
								}
							}else if(horiPnl.getWidget(cnt) instanceof ListBox){
								ListBox listBox = (ListBox)horiPnl.getWidget(cnt);
								int lastDotPos = (listBox.getTitle().lastIndexOf("."))+1;
								String fldName = listBox.getTitle().substring(lastDotPos);
								String fldValue = freeFormDataMap.get(fldName);
								/****** Check for 'NULL' Condition **/
								xmlStrgToServ.append("<").append(fldName) .append(">");
								
								if((fldValue!= "undefined") && 
										(fldValue!=null)&&(fldValue!=""))
								for (int index = 0; index < listBox.getItemCount(); index++) {
								    String value = listBox.getValue(index);
								    if (fldValue.equalsIgnoreCase(value)){
								        listBox.setSelectedIndex(index);
								        break;
								    }
								}

								xmlStrgToServ.append(fldValue);
								xmlStrgToServ.append("</") .append(fldName) .append(">");

								/**** Protect Attribute handling **********************************/
								String readOnly =  E12Global.checkNull(freeFormDataMap.get(fldName + "~protect~"));
								if("1".equals(readOnly)){
									listBox.setEnabled(false);
									listBox.addStyleName("disabled-field");
									readOnly = null;
								}else if("0".equals(readOnly)){
									listBox.setEnabled(true);
									readOnly = null;
								}
								/**************************************************************/								
								if(listBox.isVisible() && listBox.isEnabled() && firstEditable == null){
									firstEditable = listBox;
								}
							}else if(horiPnl.getWidget(cnt) instanceof Hidden){
								Hidden hiddenBx = (Hidden)horiPnl.getWidget(cnt);
								int lastDotPos = (hiddenBx.getTitle().lastIndexOf("."))+1;
								String fldName = hiddenBx.getTitle().substring(lastDotPos);
								String fldValue = E12Global.checkNull(freeFormDataMap.get(fldName));
								hiddenBx.setValue(fldValue);
								xmlStrgToServ.append("<").append(fldName) .append(">");
								xmlStrgToServ.append(fldValue);
								xmlStrgToServ.append("</") .append(fldName) .append(">");
							}else if(horiPnl.getWidget(cnt) instanceof ScanInput){
								ScanInput scanInput = (ScanInput)horiPnl.getWidget(cnt);
								// The scan input sits in the panel at row 0. Focus is turned off
								// and then on again, so the field is focused afresh each time the
								// page is filled.
								scanInput.setFocus(false);
								scanInput.setFocus(true);
							}else if(horiPnl.getWidget(cnt) instanceof TextArea){
								TextArea txtArea = (TextArea)horiPnl.getWidget(cnt);
								int lastDotPos = (txtArea.getTitle().lastIndexOf("."))+1;
								String fldName = txtArea.getTitle().substring(lastDotPos);
								String fldValue = E12Global.checkNull(freeFormDataMap.get(fldName));
								xmlStrgToServ.append("<").append(fldName) .append(">") .append(fldValue);
								xmlStrgToServ.append("</") .append(fldName) .append(">");
								txtArea.setText(fldValue);
								/**** Protect Attribute handling **********************************/
								String readOnly =  E12Global.checkNull(freeFormDataMap.get(fldName + "~protect~"));
								if("1".equals(readOnly)){
									txtArea.setReadOnly(true);
									txtArea.setEnabled(false);
									txtArea.addStyleName("disabled-field");
									readOnly = null;
								}else if("0".equals(readOnly)){
									txtArea.setReadOnly(false);
									txtArea.setEnabled(true);
									readOnly = null;
								}
								/*****************************************************************/
								if(wizPageUtils.getPopHelpFieldsMap().containsKey(fldName.toUpperCase())){
									wizPageUtils.getPopHelpFieldsMap().put(fldName.toUpperCase(), fldValue);
								}
								if(txtArea.isVisible() && txtArea.isEnabled() && firstEditable == null){
									firstEditable = txtArea;
								}
							}else if(horiPnl.getWidget(cnt) instanceof E12TimeBox){
								E12TimeBox e12TimeBox = (E12TimeBox)horiPnl.getWidget(cnt);
								int lastDotPos = (e12TimeBox.getTitle().lastIndexOf("."))+1;
								String fldName = e12TimeBox.getTitle().substring(lastDotPos);
								String fldValue = E12Global.checkNull(freeFormDataMap.get(fldName));

								xmlStrgToServ.append("<").append(fldName) .append(">") .append(fldValue);
								xmlStrgToServ.append("</") .append(fldName) .append(">");

								e12TimeBox.setTime(fldValue);
								/**** Protect Attribute handling **********************************/
								String readOnly =  E12Global.checkNull(freeFormDataMap.get(fldName + "~protect~"));
								if("1".equals(readOnly)){
									e12TimeBox.setReadOnly(true);
									e12TimeBox.setEnabled(false);
									e12TimeBox.addStyleName("disabled-field");
									readOnly = null;
								}else if("0".equals(readOnly)){
									e12TimeBox.setReadOnly(false);
									e12TimeBox.setEnabled(true);
									readOnly = null;
								}
								/*****************************************************************/
							}else if(horiPnl.getWidget(cnt) instanceof E12TextBox){
								final E12TextBox numTxtB = (E12TextBox)horiPnl.getWidget(cnt);
								numTxtB.addFocusHandler(new FocusHandler() {
									public void onFocus(FocusEvent event) 
									{
										new Timer() {
											@Override
											public void run() 
											{
												numTxtB.selectAll();
											}
										}.schedule(1);
									}
								});
								int lastDotPos = (numTxtB.getTitle().lastIndexOf("."))+1;
								String fldName = numTxtB.getTitle().substring(lastDotPos);
								String fldValue = E12Global.checkNull(freeFormDataMap.get(fldName));
								xmlStrgToServ.append("<").append(fldName) .append(">") .append(fldValue);
								xmlStrgToServ.append("</") .append(fldName) .append(">");
								numTxtB.setValue(fldValue);								
								/**** Protect Attribute handling **********************************/
								String readOnly =  E12Global.checkNull(freeFormDataMap.get(fldName + "~protect~"));
								if("1".equals(readOnly)){
									numTxtB.setReadOnly(true);
									numTxtB.setEnabled(false);
									numTxtB.setStyleName("textReadOnly1");
									numTxtB.addStyleName("disabled-field");
									readOnly = null;
								}else if("0".equals(readOnly)){
									numTxtB.setReadOnly(false);
									numTxtB.setEnabled(true);
									readOnly = null;
								}
								/*****************************************************************/
								if(numTxtB.isVisible() && numTxtB.isEnabled() && firstEditable == null){
									firstEditable = numTxtB;
								}
							}else if(horiPnl.getWidget(cnt) instanceof E12HtmlPanel){
								final E12HtmlPanel e12HtmlPanel = (E12HtmlPanel)horiPnl.getWidget(cnt);
								int lastDotPos = (e12HtmlPanel.getTitle().lastIndexOf("."))+1;
								String fldName = e12HtmlPanel.getTitle().substring(lastDotPos);
								String fldValue = E12Global.checkNull(freeFormDataMap.get(fldName));
								// The field value and the row's "xsl_filename" are posted with
								// ACTION TRANSFORM_OBSERV_DATA. A random dummyInt makes each URL
								// different. The response text becomes the panel's inner HTML
								// inside a runAsync split point, so the panel fills only after
								// this method has returned.
								String xslFileName = E12Global.checkNull(freeFormDataMap.get("xsl_filename"));
								HashMap<String,String> paramMap = new HashMap<String,String>();
								paramMap.put("ACTION", "TRANSFORM_OBSERV_DATA");
								paramMap.put("OBSERV_DATA", fldValue);
								paramMap.put("XSL_FileName", xslFileName);
								paramMap.put("dummyInt", ""+Math.random());

								String paramString = 
									E12CommonUtils.getInstance().getEncodedParamString(paramMap);


									String uri = "/ibase/RIAWizardHandlerServlet?"+paramString;
									RequestBuilder requestBuilder = new RequestBuilder(RequestBuilder.POST,uri);
									try{
										requestBuilder.sendRequest(null,new RequestCallback(){
											public void onResponseReceived(Request request, final Response response){
												final String xslStr = 	response.getText();						
												GWT.runAsync(new RunAsyncCallback()
												{
													@Override
													public void onSuccess() 
													{
														e12HtmlPanel.getElement().setInnerHTML(xslStr);							
													}

													@Override
													public void onFailure(Throwable reason) 
													{
														Window.alert(E12Constants.constants.setAsynFailure());
													}
												});
											}
											public void onError(Request request,Throwable exception){
												Window.alert(E12Constants.constants.setErrMsgAlt());
											}
										});
									}catch(RequestException ex){
										Window.alert("RequestException" + ex.getMessage()+"]");
										System.out.println("RequestException : "+ex.getMessage());
									}
									xmlStrgToServ.append("<").append(fldName) .append(">") .append(fldValue);
									xmlStrgToServ.append("</") .append(fldName) .append(">");
								}
							}
						}catch(Exception e){
						}
					}
				}
			}
			// On mobile, forms without "<SCAN" metadata focus the first editable field. Scan forms
			// keep focus on the scan input.
			String scanMetadata = ObjDetails.get(wizObjName).getObjFormDetails(formNo).getScanMetadata();
			
			if("MOBILE".equalsIgnoreCase(this.callerInterface) && !scanMetadata.startsWith("<SCAN")){
				E12CommonUtils.getInstance().isFocusable(firstEditable);
			}
		}catch(Exception e){
			Window.alert("E12Wizard : setFreeFormPage :"+e.getMessage());
		}
		xmlStrgToServ.append("</Detail>");
	}

	/** 
	 * Method to handle navigation for the application 
	 * @param handler Class implementing the <b>NavigateEventHandler<b/> interface
	 */
	@Override
	public HandlerRegistration addNavigationHandler(NavigationHandler handler) {
		// Null handlers are ignored, and there is no duplicate check, so the same handler can be
		// added more than once.
		if (handler != null) {
			handlers.add(handler);
		}
		return null;
	}

	protected List<NavigationHandler> handlers = new ArrayList<NavigationHandler>();

	/**
	 * Maps each navigation state to the matching event constant and fires it to every registered
	 * handler. Any other state fires nothing.
	 */
	protected void fireNavigationEvent(NavigationEvent.NavigateState newState) {
		switch(newState){
			case NEXT:
				NavigationEvent.fire(handlers, NavigationEvent.NEXT);
				break;
			case PREVIOUS:
				NavigationEvent.fire(handlers, NavigationEvent.PREVIOUS);
				break;
			case FINISH:
				NavigationEvent.fire(handlers, NavigationEvent.FINISH);
				break;
			default:
				break;
		}
	}

	/**
	 * This method handles the initializing of the wizard on loading.
	 * <br> It calls for the form1 (which determine the object name selected) 
	 * and then it holds the data returned from the server in localStorage variable
	 */
	@Override
	public void onFirstCall() {
		try{ 
			HashMap<String,String> paramMap = new HashMap<String,String>();
			// The start form becomes current before the request is built. It is sent as STARTFORM,
			// while FORM_NO is always sent as "1".
			int startForm = ObjDetails.get(wizObjName).getStartForm();
			setCurrentFormNo(startForm);
			final String editorID = E12Global.getInstance().getEditorID(wizObjName);

			paramMap.put("STARTFORM", currentFormNo+"");
			// Attachment objects also send the current group's ID, under the fixed parameter name
			// the first form uses for it.
			if(ObjDetails.get(wizObjName).isAttachment()){
				paramMap.put("Detail1.1.group_id__collab", E12Global.currentGroup.getGroupId());
			}
			
			String e12StorageKey = null;

			paramMap.put("OBJ_NAME", wizObjName);
			paramMap.put("FORM_NO", "1");
			paramMap.put("EDITOR_ID", editorID);
			paramMap.put("ACTION", "FIRSTCALL");
			// A random number makes each GET URL different, so every first call reaches the
			// server.
			paramMap.put("dummyInt", Math.random()+"");

			/** This code will send the Ajax request to Servlet to open 
			 * the first form of the selected object **/
			String paramString =  E12CommonUtils.getInstance().getEncodedParamString(paramMap);
			
			String pathFrm1 = "/ibase/RIAWizardHandlerServlet?"+paramString;
			try {
				// Describes the request for E12RequestBuilder: there is no request body,
				// METHOD_NAME is "setRequestDom_FirstCall", and the form number is the start form.
				HashMap<String,String> requestDataMap = new HashMap<String,String>();
				requestDataMap.put("REQUEST_DATA", null);
				requestDataMap.put("LOCAL_STORAGE_KEY", e12StorageKey);
				requestDataMap.put("METHOD_NAME",  "setRequestDom_FirstCall");
				requestDataMap.put("FORM_NO", currentFormNo+"");
				requestDataMap.put("STORAGE_ID", null);
				requestDataMap.put("DETAIL_XML", null);

				E12RequestBuilder requestBuilder = new E12RequestBuilder(RequestBuilder.GET, pathFrm1);
				requestBuilder.sendRequest(requestDataMap,new RequestCallback() {
					public void onError(Request request, Throwable exception) {
						Window.alert(E12Constants.constants.setErrMsgAlt());
					} // End of onError Mehod

					public void onResponseReceived(Request request, Response response) {
						String respString = response.getText();	
						// A "false" response ends the first call silently, with nothing drawn.
						if("false".equalsIgnoreCase(respString)){
							return;
						}
						/***** Case when selected = 'Y' present in the first call
						 * response. This will be replaced with selected = 'N' before
						 * caching it.**********/
						String responseToCache = respString;
						// When online, the copy kept in local storage has every "selected = 'Y'"
						// changed to "selected = 'N'". The page itself is drawn from the unchanged
						// response.
						if(!E12Global.getInstance().isOffline()){
							responseToCache = responseToCache.replaceAll("selected = 'Y'", "selected = 'N'");
							if(!E12Global.isUserConnections()){
								E12Global.E12Storage.setItem(e12StorageKey, responseToCache);
							}
						}
						onFirstCallResponseReceived(currentFormNo, response);
					} // onResponseReceived ends here
				}); //sendRequest ends here
			} catch (RequestException ex) {
				Window.alert(E12Constants.constants.setExceptionAlt()+" "+ex.getStackTrace());
			}
			// For attachment objects, an uploader is registered under the current form number. On
			// submit complete it always hides its image and clears the loading state, and it
			// resets only when checkErrorException returns false.
			if(ObjDetails.get(wizObjName).isAttachment()){
				final ME12FileUpload uploader = new ME12FileUpload(wizObjName);
				uploader.addSubmitCompleteHandler(new FormPanel.SubmitCompleteHandler(){
					public void onSubmitComplete(FormPanel.SubmitCompleteEvent event) {
						String uploadResult = event.getResults();
						if(E12Global.getInstance().checkErrorException(new DummyResponse(uploadResult), currentFormNo)){
							uploader.showImage(false);
							E12Global.getInstance().setLoading(false);
						}else{
							uploader.showImage(false);
							E12Global.getInstance().setLoading(false);
							uploader.reset();
						}
					}
				});
				wizPageUtils.getUploadWidgetMap().put(currentFormNo, uploader);
			}
		}catch (Exception e) {
			Window.alert("Exception in onFirstCall ..."+e.toString());
		}
	}//onFirstCall Method ends here

	/**
	 * Draws the start form from the first-call response. "F" gives a free form; "T" gives a table
	 * in the browser and a feed list elsewhere. Any other flag draws nothing.
	 */
	private void onFirstCallResponseReceived(int formNo, Response response){
		try{ 
			String scrType = ObjDetails.get(wizObjName).getObjFormDetails(formNo).getScrFlag();
			String responseStr = response.getText();
			if("F".equalsIgnoreCase(scrType)) {
				drawFreeFormPage(formNo,responseStr);
			}else if("T".equalsIgnoreCase(scrType)) {
				String action = "next";
				if("BROWSER".equalsIgnoreCase(callerInterface)){
					setTableFormPage(responseStr,formNo,action);
				}else{
					drawFeedFormPage(responseStr, formNo, action);
				}
			}
		}catch(Exception e){
			Window.alert("onFirstCallResponseReceived : "+e.getMessage());
		}
	}

	/**
	 * The request parameter for the current form is build using the WizardPageUtils class and 
	 * sent to the server to end the transaction.
	 * When the server accepts it, the hotkeys are disabled and the finish navigation event is fired.
	 */
	@Override
	public void onFinish(){
		try{		
			/** Getting the screen type of the current form **/
			String scrTypeCurrForm = ObjDetails.get(wizObjName).getObjFormDetails(currentFormNo).getScrFlag();
			// Returns at once while a navigation response is held in the shared guard.
			if(E12Global.serverNavResponse != null){
				return;
			}
			
			String reqParamStr = "";
			// buildRequestParams returns request parameters and form XML joined by "~". Only the
			// part before the first "~" is sent. Table forms on mobile send no form parameters, so
			// the body then starts with "&".
			if("T".equalsIgnoreCase(scrTypeCurrForm)){ /** For scrType 'T' **/
				if("BROWSER".equalsIgnoreCase(callerInterface)){
					StringBuilder reqParamStrNXml = wizPageUtils.buildRequestParams(currentFormNo);
					String[] reqParamStrNXmlArr = reqParamStrNXml.toString().split("~");
					reqParamStr = reqParamStrNXmlArr[0];
				}
			}else if("F".equalsIgnoreCase(scrTypeCurrForm)){
				/**For scrType 'F' **/
				StringBuilder reqParamStrNXml = wizPageUtils.buildRequestParams(currentFormNo);
				String[] reqParamStrNXmlArr = reqParamStrNXml.toString().split("~");
				reqParamStr = reqParamStrNXmlArr[0];
				String xmlStrgToServ = reqParamStrNXmlArr[1];
			}

			HashMap<String,String> paramMap = new HashMap<String,String>();

			// The finish request also carries the current group's attachment-mandatory flag, next
			// to the object, form, form type and editor.
			String isAttachMandatory = E12Global.currentGroup.getIsAttachMandatory();
			
			paramMap.put("OBJ_NAME", wizObjName);
			paramMap.put("FORM_NO", currentFormNo+"");
			paramMap.put("ACTION", "finish");
			paramMap.put("FORM_TYPE", ObjDetails.get(wizObjName).getObjFormDetails(currentFormNo).getFormType());
			paramMap.put("EDITOR_ID", E12Global.checkNull(E12Global.getInstance().getEditorID(wizObjName)));
			paramMap.put("isAttachMandatory", isAttachMandatory);

			String paramString =  E12CommonUtils.getInstance().getEncodedParamString(paramMap);

			StringBuilder reqParamForServ = new StringBuilder();
			reqParamForServ.append(reqParamStr);
			reqParamForServ.append("&");
			reqParamForServ.append(paramString);

			String path = "/ibase/RIAWizardHandlerServlet";
			HashMap<String,String> requestDataMap = new HashMap<String,String>();
			requestDataMap.put("REQUEST_DATA", reqParamForServ.toString());
			requestDataMap.put("LOCAL_STORAGE_KEY", null);
			requestDataMap.put("METHOD_NAME", "endTransaction");
			requestDataMap.put("FORM_NO", currentFormNo+"");
			requestDataMap.put("STORAGE_ID", null);
			requestDataMap.put("DETAIL_XML", null);

			E12RequestBuilder requestBuilder = new E12RequestBuilder(RequestBuilder.POST, path);
			requestBuilder.setHeader("Content-Type","application/x-www-form-urlencoded");
			requestBuilder.sendRequest(requestDataMap, new RequestCallback() {
				public void onError(Request request, Throwable exception) {
					Window.alert(E12Constants.constants.setErrMsgAlt());
				}
				public void onResponseReceived(Request request,	Response response) {
					String responseString = response.getText();
					// A null or "false" reply resets the scan input and keeps the wizard on this
					// form. Otherwise the hotkeys of both form kinds are disabled before FINISH is
					// fired.
					if(responseString == null || "false".equalsIgnoreCase(responseString)){
						wizPageUtils.resetScan(currentFormNo);
						return;
					}
					E12Global.getInstance().disableFeedFormHotkeys();
					E12Global.getInstance().disableFreeFormHotkeys();
					fireNavigationEvent(NavigationEvent.NavigateState.FINISH);
				}});
		}catch(RequestException e){
				Window.alert("Excption in onFinish : "+e.getMessage());
		}
	}

	/**
	 * The request parameter for the current form is build and the data is is send to server
	 * using the java xmlHttpRequest object.
	 * After getting the response from server the page is redrawn for the next transaction
	 * according to its scrType. 
	 */
	@Override
	public void onNext(){
		try{		
			/** Getting the screen type of the current form **/
			String scrTypeCurrForm = ObjDetails.get(wizObjName).getObjFormDetails(currentFormNo).getScrFlag();
			
			// Returns at once while a navigation response is held in the shared guard, so a second
			// Next cannot start while the guard is set.
			if(E12Global.serverNavResponse != null){
				return;
			}
			
			String reqParamStr = "";
			if("T".equalsIgnoreCase(scrTypeCurrForm)){ /** For scrType 'T' **/
				if("BROWSER".equalsIgnoreCase(callerInterface)){
					StringBuilder reqParamStrNXml = wizPageUtils.buildRequestParams(currentFormNo);
					String[] reqParamStrNXmlArr = reqParamStrNXml.toString().split("~");
					reqParamStr = reqParamStrNXmlArr[0];
				}
			}else if("F".equalsIgnoreCase(scrTypeCurrForm)){
				/**For scrType 'F' **/
				StringBuilder reqParamStrNXml = wizPageUtils.buildRequestParams(currentFormNo);
				String[] reqParamStrNXmlArr = reqParamStrNXml.toString().split("~");
				reqParamStr = reqParamStrNXmlArr[0];
				String xmlStrgToServ = reqParamStrNXmlArr[1];
			}

			HashMap<String,String> paramMap = new HashMap<String,String>();
			paramMap.put("OBJ_NAME", wizObjName);
			paramMap.put("FORM_NO", currentFormNo+"");
			paramMap.put("ACTION", "next");
			paramMap.put("FORM_TYPE", ObjDetails.get(wizObjName).getObjFormDetails(currentFormNo).getFormType());
			paramMap.put("EDITOR_ID", E12Global.checkNull(E12Global.getInstance().getEditorID(wizObjName)));

			// The encoded parameters are appended after the form's own parameters with "&", using
			// the same body layout as onFinish and onPrevious.
			String paramString =  E12CommonUtils.getInstance().getEncodedParamString(paramMap);

			StringBuilder reqParamForServ = new StringBuilder();
			reqParamForServ.append(reqParamStr);
			reqParamForServ.append("&");
			reqParamForServ.append(paramString);

			String path = "/ibase/RIAWizardHandlerServlet";

			String e12StorageKey = null;


			HashMap<String,String> requestDataMap = new HashMap<String,String>();
			requestDataMap.put("REQUEST_DATA", reqParamForServ.toString());
			requestDataMap.put("LOCAL_STORAGE_KEY", e12StorageKey);
			requestDataMap.put("METHOD_NAME", null);
			requestDataMap.put("FORM_NO", currentFormNo+"");
			requestDataMap.put("STORAGE_ID", null);
			requestDataMap.put("DETAIL_XML", null);


			E12RequestBuilder requestBuilder = new E12RequestBuilder(RequestBuilder.POST, path);
			requestBuilder.setHeader("Content-Type","application/x-www-form-urlencoded");
			
			
			requestBuilder.sendRequest(requestDataMap,new RequestCallback() {
				public void onError(Request request, Throwable exception) {
					Window.alert(E12Constants.constants.setErrMsgAlt());
				}
				public void onResponseReceived(Request request,	Response response) {
					
					try{
						
						
						// The response is stored in the shared guard before any check. A null or
						// "false" reply clears the guard again and resets the scan input, so the
						// user can retry.
						E12Global.serverNavResponse = response.getText();
						if(E12Global.serverNavResponse == null || 
								"false".equalsIgnoreCase(E12Global.serverNavResponse)){
							wizPageUtils.resetScan(currentFormNo);
							E12Global.serverNavResponse = null;
							return;
						}
						
						E12Global.getInstance().disableFeedFormHotkeys();
						E12Global.getInstance().disableFreeFormHotkeys();
						
						if(!E12Global.getInstance().isOffline()){
							String responseToCache = response.getText();
							responseToCache = responseToCache.replaceAll("selected = 'Y'", "selected = 'N'");

							// Before caching, the stored copy is cut just before the element two
							// forms ahead and closed with "</Root>". currentFormNo has not
							// advanced yet, so on form 3 the cut falls before "<Detail5".
							int indexOfNextDetailElement = 
								responseToCache.indexOf("<Detail"+(currentFormNo+2));
							if(indexOfNextDetailElement != -1){
								responseToCache = responseToCache.substring(0, indexOfNextDetailElement);
								responseToCache = responseToCache+"</Root>";
							}
							if(!E12Global.isUserConnections()){
								E12Global.E12Storage.setItem(e12StorageKey, responseToCache);
							}
						}				
						/************************************************************************************/
						setCurrentFormNo(currentFormNo+1);

						String scrTypeNextForm = ObjDetails.get(wizObjName).getObjFormDetails(currentFormNo).getScrFlag();
						// On mobile, landing on a sub form skips ahead by the width of the
						// parent's sub-page range. For parent type fields 3 and 7, incrBy is (7 -
						// 1) - (3 + 1) = 2, so arriving at form 4 draws form 6. currentFormNo
						// stays 4 unless drawFeedFormPage sets it while drawing.
						if("MOBILE".equalsIgnoreCase(callerInterface) && 
								(ObjDetails.get(wizObjName).isSubForm(currentFormNo))){
							int parentFormNo = ObjDetails.get(wizObjName).getParentFormNo(currentFormNo);
							String formTypeStr = ObjDetails.get(wizObjName).getObjFormDetails(parentFormNo).getFormType();
							String[] formTypeArr = formTypeStr.split(":");
							int mulPgStartNo = (int)Double.parseDouble(formTypeArr[0]);
							int mulPgEndNo = (int)Double.parseDouble(formTypeArr[2]);
							int incrBy = (mulPgEndNo - 1) - (mulPgStartNo + 1);
							String iScrTypeNextForm = ObjDetails.get(wizObjName).getObjFormDetails(currentFormNo+incrBy).getScrFlag();
							if(iScrTypeNextForm.equalsIgnoreCase("F")){
								drawFreeFormPage(currentFormNo+incrBy, E12Global.serverNavResponse);
							}else if(iScrTypeNextForm.equalsIgnoreCase("T")){
								if("BROWSER".equalsIgnoreCase(callerInterface)){
									setTableFormPage(E12Global.serverNavResponse, currentFormNo+incrBy, "next");
								}else{
									drawFeedFormPage(E12Global.serverNavResponse, currentFormNo+incrBy, "next");
								}
							}
						}else{
							if(scrTypeNextForm.equalsIgnoreCase("F")){
								drawFreeFormPage(currentFormNo,E12Global.serverNavResponse);
							}else if(scrTypeNextForm.equalsIgnoreCase("T")){
								if("BROWSER".equalsIgnoreCase(callerInterface)){
								setTableFormPage(E12Global.serverNavResponse, currentFormNo, "next");
								}else{
									drawFeedFormPage(E12Global.serverNavResponse, currentFormNo, "next");
								}
							}
						}
						// NEXT is fired only after the new form has been drawn without an
						// exception.
						fireNavigationEvent(NavigationEvent.NavigateState.NEXT);
					}catch(Exception e){
						// Any failure while handling the response decrements currentFormNo to undo
						// the advance, and no NEXT event is fired.
						e.printStackTrace();
						setCurrentFormNo(currentFormNo-1);
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
			Window.alert("Excption in onNext : "+e.getMessage());
		}
	}

	/**
	 * The request parameter for the current form is build and then the data is 
	 * send to server using the java xmlHttpRequest object.
	 * After getting the response from server the page is redrawn for the previous transaction
	 * according to its scrType. 
	 */
	@Override
	public void onPrevious(){		
		try{		
			String scrTypeCurrForm = ObjDetails.get(wizObjName).getObjFormDetails(currentFormNo).getScrFlag();			
			// Returns at once while a navigation response is held in the shared guard.
			if(E12Global.serverNavResponse != null){
				return;
			}
			
			String reqParamStr = "";
			if("T".equalsIgnoreCase(scrTypeCurrForm)){ /** For scrType 'T' **/
				if("BROWSER".equalsIgnoreCase(callerInterface)){
					StringBuilder reqParamStrNXml = wizPageUtils.buildRequestParams(currentFormNo);
					String[] reqParamStrNXmlArr = reqParamStrNXml.toString().split("~");
					reqParamStr = reqParamStrNXmlArr[0];
				}
			}else if("F".equalsIgnoreCase(scrTypeCurrForm)){
				/**For scrType 'F' **/
				StringBuilder reqParamStrNXml = wizPageUtils.buildRequestParams(currentFormNo);
				String[] reqParamStrNXmlArr = reqParamStrNXml.toString().split("~");
				reqParamStr = reqParamStrNXmlArr[0];
				String xmlStrgToServ = reqParamStrNXmlArr[1];
			}

			HashMap<String,String> paramMap = new HashMap<String,String>();
			
			paramMap.put("OBJ_NAME", wizObjName);
			paramMap.put("FORM_NO", currentFormNo+"");
			paramMap.put("ACTION", "previous");
			paramMap.put("FORM_TYPE", ObjDetails.get(wizObjName).getObjFormDetails(currentFormNo).getFormType());
			paramMap.put("EDITOR_ID", E12Global.checkNull(E12Global.getInstance().getEditorID(wizObjName)));

			String paramString =  E12CommonUtils.getInstance().getEncodedParamString(paramMap);

			StringBuilder reqParamForServ = new StringBuilder();
			reqParamForServ.append(reqParamStr);
			reqParamForServ.append("&");
			reqParamForServ.append(paramString);

			String e12StorageKey = null;


			HashMap<String,String> requestDataMap = new HashMap<String,String>();
			requestDataMap.put("REQUEST_DATA", reqParamForServ.toString());
			requestDataMap.put("LOCAL_STORAGE_KEY", e12StorageKey);
			requestDataMap.put("METHOD_NAME", null);
			requestDataMap.put("FORM_NO", currentFormNo+"");
			requestDataMap.put("STORAGE_ID", null);
			requestDataMap.put("DETAIL_XML", null);

			String path = "/ibase/RIAWizardHandlerServlet";

			E12RequestBuilder requestBuilder = new E12RequestBuilder(RequestBuilder.POST, path);
			requestBuilder.setHeader("Content-Type","application/x-www-form-urlencoded");			
			
			requestBuilder.sendRequest(requestDataMap,new RequestCallback() {
				public void onError(Request request, Throwable exception) {
					Window.alert(E12Constants.constants.setErrMsgAlt());
				}
				public void onResponseReceived(Request request,	Response response) {
					try{
						
						// As in onNext, the response is held in the shared guard. A null or
						// "false" reply clears it, resets the scan input and returns before any
						// event is fired.
						E12Global.serverNavResponse = response.getText();
						if(E12Global.serverNavResponse == null || 
								"false".equalsIgnoreCase(E12Global.serverNavResponse)){
							wizPageUtils.resetScan(currentFormNo);
							E12Global.serverNavResponse = null;
							return;
						}
						
						E12Global.getInstance().disableFeedFormHotkeys();
						E12Global.getInstance().disableFreeFormHotkeys();
						
						if(!E12Global.getInstance().isOffline()){
							String responseToCache = response.getText();
							responseToCache = responseToCache.replaceAll("selected = 'Y'", "selected = 'N'");
							// The cached copy also has the double-quoted selected="Y" form
							// rewritten, which onNext does not do. Unlike onNext, the copy is not
							// truncated.
							responseToCache = responseToCache.replaceAll("selected=\"Y\"", "selected = 'N'");
							if(!E12Global.isUserConnections()){
								E12Global.E12Storage.setItem(e12StorageKey, responseToCache);
							}
						}
						
						// Steps back one form. On mobile a sub form steps back by the parent's
						// range width instead; for parent type fields 3 and 7 that is 2, so
						// arriving at form 6 draws form 4.
						setCurrentFormNo(currentFormNo-1);
						String scrTypePrevForm = ObjDetails.get(wizObjName).getObjFormDetails(currentFormNo).getScrFlag();
						
						if("MOBILE".equalsIgnoreCase(callerInterface) &&
								(ObjDetails.get(wizObjName).isSubForm(currentFormNo))){
							int parentFormNo = ObjDetails.get(wizObjName).getParentFormNo(currentFormNo);
							String formTypeStr = ObjDetails.get(wizObjName).getObjFormDetails(parentFormNo).getFormType();
							String[] formTypeArr = formTypeStr.split(":");
							int mulPgStartNo = (int)Double.parseDouble(formTypeArr[0]);
							int mulPgEndNo = (int)Double.parseDouble(formTypeArr[2]);
							int decrBy = (mulPgEndNo - 1) - (mulPgStartNo + 1);
							String iScrTypeNextForm = ObjDetails.get(wizObjName).getObjFormDetails(currentFormNo - decrBy).getScrFlag();
							if(iScrTypeNextForm.equalsIgnoreCase("F")){
								drawFreeFormPage(currentFormNo - decrBy, E12Global.serverNavResponse);
							}else if(iScrTypeNextForm.equalsIgnoreCase("T")){
								if("BROWSER".equalsIgnoreCase(callerInterface)){
									setTableFormPage(E12Global.serverNavResponse, currentFormNo - decrBy, "previous");
								}else{
									drawFeedFormPage(E12Global.serverNavResponse, currentFormNo - decrBy, "previous");
								}
							}
						}else{
							if(scrTypePrevForm.equalsIgnoreCase("F")){
								drawFreeFormPage(currentFormNo,E12Global.serverNavResponse);
							}else if(scrTypePrevForm.equalsIgnoreCase("T")){
								if("BROWSER".equalsIgnoreCase(callerInterface)){
									setTableFormPage(E12Global.serverNavResponse, currentFormNo, "previous");
								}else{
									drawFeedFormPage(E12Global.serverNavResponse, currentFormNo, "previous");
								}
							}
						}
					}catch(Exception e){
						e.printStackTrace();
						// A failure while drawing adds one back to currentFormNo.
						setCurrentFormNo(currentFormNo+1);
					}
					// PREVIOUS is fired whenever the reply was not null or "false", even after a
					// drawing failure was caught above.
					fireNavigationEvent(NavigationEvent.NavigateState.PREVIOUS);
				}
			});
		}catch(Exception e){
			e.printStackTrace();
			Window.alert("Excption in onPrevious : "+e.getMessage());
		}
	}

	/**
	 * The DOM for add (with blank data) is fetched from the server 
	 * and shown as a new feed for the current form.
	 */
	@Override
	public void onAddClick() {
		// The highest DOM ID used so far on this form is sent, so the server can return a blank
		// row for a new record. Transport errors are ignored silently, and a "false" reply does
		// nothing.
		int lastDomId = wizPageUtils.getLastDOMId(currentFormNo+"");
		HashMap<String,String> paramMap = new HashMap<String,String>();
		paramMap.put("OBJ_NAME", wizObjName);
		paramMap.put("FORM_NO", currentFormNo+"");
		paramMap.put("ACTION", "BLANK_DOM_FOR_ADD");
		paramMap.put("FORM_TYPE", ObjDetails.get(wizObjName).getObjFormDetails(currentFormNo).getFormType());
		paramMap.put("LAST_DOM_ID", lastDomId+"");
		paramMap.put("EDITOR_ID", E12Global.checkNull(E12Global.getInstance().getEditorID(wizObjName)));
		String paramString =  E12CommonUtils.getInstance().getEncodedParamString(paramMap);

		StringBuilder reqParamForServ = new StringBuilder();
		reqParamForServ.append(paramString);

		String e12StorageKey = null;

		HashMap<String,String> requestDataMap = new HashMap<String,String>();
		requestDataMap.put("REQUEST_DATA", reqParamForServ.toString());
		requestDataMap.put("LOCAL_STORAGE_KEY", e12StorageKey);
		requestDataMap.put("METHOD_NAME", null);
		requestDataMap.put("FORM_NO", currentFormNo+"");
		requestDataMap.put("STORAGE_ID", null);
		requestDataMap.put("DETAIL_XML", null);
		
		String path = "/ibase/RIAWizardHandlerServlet";
		E12RequestBuilder requestBuilder = new E12RequestBuilder(RequestBuilder.POST, path);
		requestBuilder.setHeader("Content-Type","application/x-www-form-urlencoded");
		try{
			requestBuilder.sendRequest(requestDataMap, new RequestCallback() {							
				public void onError(Request request, Throwable exception) {}
				public void onResponseReceived(Request request,	Response response) {
					try{
					String responseStr = response.getText();
					if("false".equalsIgnoreCase(responseStr)){ 
						return; 
					}
					/** DOM NODE Obj **/
					Document document = XMLParser.parse(responseStr);
					XMLParser.removeWhitespace(document);
					String parentKeyCol = E12Global.checkNull(ObjDetails.get(wizObjName).getObjFormDetails(currentFormNo).getParentKeyCol());
					if( (parentKeyCol == null) || (parentKeyCol != null && parentKeyCol.length() == 0)){
						parentKeyCol="No_Parent_Key";
					}
					String tagName="Detail"+currentFormNo;
					NodeList detailObjNodeList=document.getElementsByTagName(tagName);
					if(responseStr.indexOf(tagName)!=-1){
						Node detObjChildNode = detailObjNodeList.item(0);
						/** Gets the domID **/
						String domID = detObjChildNode.getAttributes().getNamedItem("domID").getNodeValue();
						// The new row is stored at index domID - 1, so a blank row with domID "4"
						// is stored at index 3, after rows 0 to 2. A missing or empty domID stores
						// it at 0.
						int detailObjNodeListCtr = domID!=null&&!"".equalsIgnoreCase(domID) ? (int)Double.parseDouble(domID) - 1 : 0; 
						/*** For the current row block get all the data And store it in **/
						wizPageUtils.createRowFormDataMap(currentFormNo, detObjChildNode, detailObjNodeListCtr);
						FeedData rowDataMap = wizPageUtils.getRowDataMap(currentFormNo, detailObjNodeListCtr);
						final PanelLabel feed = wizPageUtils.addFeed(currentFormNo, rowDataMap, parentKeyCol);
						// The new feed is registered with wizPageUtils before its command is
						// executed.
						wizPageUtils.setNewAddedFeed(rowDataMap, feed);
						feed.getCommand().execute();
						}
					}catch(Exception e){
						Window.alert("Excption in onAddClick when response get : "+e.getMessage());
						e.printStackTrace();
					}
				}
			});
		}catch (RequestException e) {
			Window.alert("Excption in onAddClick : "+e.getMessage());
			e.printStackTrace();
		}		
	}

	/**
	 * Only valid when the current form is cached as an E12DataTable. Another widget type throws
	 * ClassCastException, and no cached widget throws NullPointerException.
	 */
	@Override
	public void onSelectAll() {
		((E12DataTable) wizPageUtils.getFormsWidgetMap().get(currentFormNo)).setCheckBoxes(true);
	}

	/**
	 * Same rules as onSelectAll: clears every row checkbox of the current form's E12DataTable.
	 */
	@Override
	public void onDeselectAll() {
		((E12DataTable) wizPageUtils.getFormsWidgetMap().get(currentFormNo)).setCheckBoxes(false);
	}

	/**
	 * Sets the form number that requests and callbacks read. It does not redraw anything.
	 */
	public void setCurrentFormNo(int currentFormNo) {
		this.currentFormNo = currentFormNo;
	}

	public int getCurrentFormNo() {
		return currentFormNo;
	}

	public VerticalPanel getWizardPageRootPanel() {
		return wizardPageRootPanel;
	}
	
	/**
	 * Appends an invisible TextBox holding the tab ID to the root panel. Each call appends another
	 * one.
	 */
	public void addTabID(){
		TextBox tbID = new TextBox();
		tbID.setText(e12TabID);
		tbID.setVisible(false);
		wizardPageRootPanel.add(tbID);
	}
	
	/**
	 * Builds a glass, animated popup at a fixed 225, 130 position, 480 px wide, around the root
	 * panel. It does not show the popup; the popup is only stored in E12Global.collabPanel.
	 */
	public synchronized void showWizardPanelDialog(){
		final PopupPanel collabPanel = new PopupPanel();
	    collabPanel.setGlassEnabled(true);
	    collabPanel.setAnimationEnabled(true);
	    collabPanel.add(wizardPageRootPanel);
	    collabPanel.setPopupPosition(225, 130);
	    collabPanel.setWidth("480px");
	    collabPanel.setHeight("auto");
	    collabPanel.getElement().setAttribute("style", "background: white !important;");
	    E12Global.collabPanel = collabPanel;
	}
	
}
