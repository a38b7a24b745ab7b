/*
 * Shows a modal pick list of rows sent by the server and writes the chosen row's value back into a
 * form field. getPopHelpXmlStr and drawPopup send a GET with ACTION=OBJ_POPHELP to the
 * RIAWizardHandlerServlet. The XML reply's DETAIL elements become table rows, with one column per
 * child element of the first DETAIL and a checkbox in column 0. Clicking a row ticks only that
 * row's checkbox, records its index in selectedItem and stores the row as a small root XML string,
 * which OK parses to deliver a value. selectedItem, popPanel, txtWidget and callback are instance
 * fields shared by all calls on one object, so the overloads that take a widget or callback set
 * them before delegating.
 */
package ibase.e12ria.client;

import com.google.gwt.core.client.Callback;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SourcesTableEvents;
import com.google.gwt.user.client.ui.TableListener;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import ibase.e12ria.e12widgets.client.E12PopupPanel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The suppression covers the old listener API used below: ClickListener, TableListener,
 * SourcesTableEvents and CheckBox.isChecked.
 */
@SuppressWarnings("deprecation")
public class E12PopUp
{
	/**
	 * Deferred binding supplies the localized alert and button texts used by every method.
	 */
	private final I18nConstants constants = (I18nConstants) GWT.create(I18nConstants.class);
	/**
	 * Index of the chosen DETAIL row, which is also the key into a popup's checkbox map and
	 * row-XML map; -1 matches no key, so selectChkBoxs then clears every box.
	 */
	private int selectedItem =-1;
	/**
	 * The panel most recently built by getPopUpXmlString or drawPopup; the OK, Cancel and response
	 * handlers hide whichever panel this holds when they run.
	 */
	private E12PopupPanel popPanel;


	/**
	 * Returns a hidden button that hides itself again whenever it loses focus, so the caller must
	 * make it visible for it to show.
	 */
	public Button addPopUpBtn()
	{
		final Button popUpBtn = new Button();
		popUpBtn.setVisible(false);

		popUpBtn.addBlurHandler(new BlurHandler()
		{
			@Override
			public void onBlur(BlurEvent event)
			{
				popUpBtn.setVisible(false);
			}
		});

		return popUpBtn;
	}

	public void getPopHelpXmlStr(String objName,int formNo,String fieldName)
	{
		// Splits a dotted name such as 'grid.3.CODE' into the prefix 'grid.3.', kept with its
		// trailing dot, and the bare name 'CODE'; getPopUpXmlString later parses the row number
		// from the prefix.
		String pophelpFldInfo = fieldName.substring(0,fieldName.lastIndexOf(".")+1);
		fieldName = fieldName.substring(fieldName.lastIndexOf(".")+1, fieldName.length());

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("OBJ_NAME", objName);
		paramMap.put("ACTION", "OBJ_POPHELP");
		paramMap.put("FORM_NO", ""+formNo);
		paramMap.put("FIELD_NAME", fieldName);
		// A random value makes each request URL distinct, so the browser cannot answer the GET
		// from a cached earlier reply.
		paramMap.put("dummyInt", ""+Math.random());
		String paramString=E12CommonUtils.getInstance().getEncodedParamString(paramMap);
		String path="/ibase/RIAWizardHandlerServlet?" + paramString;
		RequestBuilder requestBuilder = new RequestBuilder(RequestBuilder.GET,path);
		try
		{
			requestBuilder.sendRequest(null,new RequestCallback()
			{
				public void onError(Request request,Throwable exception)
				{
					Window.alert(constants.setErrMsgAlt());
				}

				public void onResponseReceived(Request request,Response response)
				{
					String popUpXmlString=response.getText();
					// The popup is built only when this check passes; otherwise the reply is
					// dropped here.
					if(E12Global.getInstance().checkErrorException(response, 1))
					{
						// Passes the prefix, not the bare field name, as the last argument.
						getPopUpXmlString(objName,formNo,popUpXmlString,pophelpFldInfo);
					}
				}
			});
		}
		catch(RequestException ex)
		{
			// Both alerts run: first the stack trace, then the message.
			Window.alert(constants.setExceptionAlt() +" "+ Arrays.toString(ex.getStackTrace()));
			Window.alert(constants.setExceptionAlt() + " "+ ex.getMessage() + "]");
		}
	}
	/**
	 * The last argument needs at least two dots with a number between the first and the last, or
	 * the substring below throws; 'grid.3.' gives popHelpFldInfo 'grid.3.', currRow 3 and an empty
	 * fieldName.
	 */
	public String getPopUpXmlString(final String objName,final int formNo,String popUpXmlString,String fieldName)
	{
		final String popHelpFldInfo = fieldName.substring(0, fieldName.lastIndexOf(".")+1);
		// The text between the first and last dot is parsed as a double and truncated, so a prefix
		// 'grid.3.0.' also yields row 3.
		int currRow = (int) Double.parseDouble(popHelpFldInfo.substring(popHelpFldInfo.indexOf(".") + 1, popHelpFldInfo.lastIndexOf(".")));
		fieldName=fieldName.substring(fieldName.lastIndexOf(".")+1, fieldName.length());


		final FlexTable popupFlexTbl = new FlexTable();
		ScrollPanel popscrollPanel=new ScrollPanel();
		// Both maps are keyed by DETAIL index, which is the table row minus one, and belong to
		// this popup's listeners only.
		final HashMap<Integer,CheckBox> popHelpChkBoxsMap=new HashMap<Integer,CheckBox>();
		final HashMap<Integer,String> popHelpflxXmlStrMap=new HashMap<Integer,String>();

		popupFlexTbl.setCellSpacing(0);
		popupFlexTbl.setBorderWidth(1);


		// Removing whitespace drops the text nodes between elements, so each DETAIL's child list
		// holds only its column elements and the header and cell loops line up.
		Document d=XMLParser.parse(popUpXmlString);
		XMLParser.removeWhitespace(d);
		final NodeList detailObj=d.getElementsByTagName("DETAIL");

		int length=detailObj.getLength();
		Label headText=new Label(" ");
		headText.setStylePrimaryName("headText");
		popupFlexTbl.setWidget(0,0,headText);
		// With no DETAIL rows the user is told no pop-help is defined, and no panel is built or
		// shown.
		if(detailObj==null || length==0)
		{
			Window.alert(constants.setPopHelpNotDefAlt());
			return null;
		}

		// Column headers come from the element names of the first DETAIL only, so later rows are
		// expected to list the same elements in the same order; header cell 0 stays blank above
		// the checkboxes.
		for (int i = 0; i < detailObj.item(0).getChildNodes().getLength(); i++)
		{
			headText=new Label(detailObj.item(0).getChildNodes().item(i).getNodeName());
			popupFlexTbl.setWidget(0, i+1, headText);
			headText.setStylePrimaryName("headText");
		}

		for (int rowNo = 0; rowNo < length; rowNo++)
		{
			NodeList childNodeList=detailObj.item(rowNo).getChildNodes();
			int childLength=childNodeList.getLength();

			CheckBox popupChkBox=new CheckBox();
			// The title carries the row index as text, which the click listener parses back into
			// selectedItem.
			popupChkBox.setTitle(rowNo+"");
			popHelpChkBoxsMap.put(rowNo, popupChkBox);
			popupFlexTbl.setWidget((rowNo+1), 0, popupChkBox);

			for (int colNo = 0; colNo < childLength; colNo++)
			{
				NodeList childnodeName=childNodeList.item(colNo).getChildNodes();
				String cellNode=childNodeList.item(colNo).getNodeName();
				// The cell text is the first child of each column element, so each column element
				// needs a text child.
				String nodeValue=childnodeName.item(0).getNodeValue();
				popupFlexTbl.setText((rowNo+1), (colNo+1), nodeValue);
			}
		}
		popscrollPanel.add(popupFlexTbl);
		// The scroll area takes half the browser's client width and height at build time.
		popscrollPanel.setSize((Window.getClientWidth() / 2) + "px", (Window.getClientHeight() / 2) + "px");
		popPanel =new E12PopupPanel(true);
		VerticalPanel popVert=new VerticalPanel();
		HorizontalPanel pophPanel=new HorizontalPanel();


		popVert.add(popscrollPanel);



		popupFlexTbl.addTableListener(new TableListener()
		{

			public void onCellClicked(SourcesTableEvents sender, int row, int cell)
			{
				if (row == 0)
					return;	// the header row
				// Each click rebuilds the row's XML from the table text, so the stored string
				// holds what is shown.
				StringBuffer flxXmlStr=new StringBuffer("<root>");

					CheckBox cBox=popHelpChkBoxsMap.get(row - 1);	// the row's checkbox, whichever of its cells is clicked
					selectedItem=(int) Double.parseDouble(cBox.getTitle());
					// Ticks only the clicked row's checkbox, so the isChecked test below passes
					// for that row.
					selectChkBoxs(popHelpChkBoxsMap);

					if(cBox.isChecked())
					{
						// Subtracting one from getCellCount skips the checkbox column; each header
						// becomes a lowercased tag and each value is trimmed and wrapped in CDATA,
						// so headers CODE and NAME give
						// <root><code><![CDATA[A1]]></code><name><![CDATA[Widget]]></name></root>.
						for (int cellCount=0; cellCount<popupFlexTbl.getCellCount(row)-1; cellCount++)
						{
							String cellNode=popupFlexTbl.getText(0, cellCount+1);
							String cellValue=popupFlexTbl.getText(row, cellCount+1);
							flxXmlStr.append("<"+cellNode.toLowerCase()+"><![CDATA["+cellValue.trim()+"]]></"+cellNode.toLowerCase()+">");
						}
					}
				flxXmlStr.append("</root>");
				// Replaces any earlier string for the same row, so only the latest click on a row
				// counts.
				popHelpflxXmlStrMap.put(selectedItem,flxXmlStr.toString());
			}
		});


		pophPanel.add(new Button(constants.setOkLbl(), new ClickListener()
		{
			public void onClick(Widget sender)
			{
				String flxXmlSelectedStr = popHelpflxXmlStrMap.get(selectedItem);
				if (flxXmlSelectedStr == null)
				{	// no row clicked: the field keeps its value, as on Cancel
					popPanel.hide();
					return;
				}
				Document d = XMLParser.parse(flxXmlSelectedStr);
				XMLParser.removeWhitespace(d);
				NodeList detailObj = d.getElementsByTagName("root");
				NodeList childNodeList = detailObj.item(0).getChildNodes();

				FlexTable frmlArgsFlxTbl = null;

				// The formula-argument table is looked up by object name; it stays null when the
				// shared map is empty or has no entry for objName.
				if(E12AdvanceSearch.objNameFrmlArgsFlxTblMap.size()>0)
					frmlArgsFlxTbl = E12AdvanceSearch.objNameFrmlArgsFlxTblMap.get(objName);
					
					int childLength = childNodeList.getLength();
					// Only the first column's value is written: it goes into the text box at
					// column 1 of currRow and the loop stops; if that cell holds no text box,
					// nothing is written.
					for (int i = 0; i < childLength; i++)
					{
						String cellNode = childNodeList.item(i).getNodeName();
						NodeList childnodeName = childNodeList.item(i).getChildNodes();
						String nodeValue = childnodeName.item(0).getNodeValue();
						 if(frmlArgsFlxTbl!=null && !"null".equals(frmlArgsFlxTbl) && frmlArgsFlxTbl.getWidget(currRow, 1) instanceof TextBox)
						{
							TextBox txtBox=(TextBox)frmlArgsFlxTbl.getWidget(currRow, 1);
							txtBox.setText(nodeValue);
							break;
						}
					}
				popPanel.hide();
			}
		}));

		pophPanel.add(new Button(constants.setOptCancelLbl(),new ClickListener()
		{
			public void onClick(Widget sender)
			{
				popPanel.hide();				
			}
		}));
		popVert.add(pophPanel);
		popPanel.setWidget(popVert);
		// Glass and modal mode keep the rest of the page from taking clicks while the list is
		// open.
		popPanel.setGlassEnabled(true);
		popPanel.setModal(true);
		popPanel.center();

		// The map is filled only by the click listener, which cannot have run yet, so this returns
		// null; the chosen value reaches the form through the OK button instead.
		return popHelpflxXmlStrMap.get(selectedItem);
	}

	/**
	 * Builds and centers the panel at once and fills its table when the server replies;
	 * detailFieldValue preselects a matching row, and reqParamXml goes to the server as PARAMXML.
	 */
	public String drawPopup(final String objName, final int formNo, final String detailFieldName, final String detailFieldValue,String reqParamXml)
	{
		String popHelpInfo;
		// For form 1 the cache prefix keeps the row, so 'grid.2.CODE' gives 'grid.2.'; other forms
		// keep only the part up to the first dot, 'grid.', so all rows share one entry in
		// popHelpMap.
		popHelpInfo = formNo == 1 ? detailFieldName.substring(0, detailFieldName
				.lastIndexOf(".") + 1) : detailFieldName.substring(0, detailFieldName.indexOf(".") + 1);
		String pophelpFldInfo = detailFieldName.substring(0,
				detailFieldName.lastIndexOf(".") + 1);
		// 'grid.2.CODE' gives currRow 2; a name with fewer than two dots makes substring throw.
		int currRow = (int) Double.parseDouble(pophelpFldInfo
				.substring(pophelpFldInfo.indexOf(".")+1, pophelpFldInfo
						.lastIndexOf(".")));

		final String fieldName = detailFieldName.substring(detailFieldName.lastIndexOf(".") + 1);

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("OBJ_NAME", objName);
		paramMap.put("ACTION", "OBJ_POPHELP");
		paramMap.put("FORM_NO", formNo + "");
		paramMap.put("FIELD_NAME", fieldName);
		paramMap.put("PARAMXML", reqParamXml);
		paramMap.put("dummyInt", Math.random() + "");
		String paramString = E12CommonUtils.getInstance().getEncodedParamString(
				paramMap);
		String path = "/ibase/RIAWizardHandlerServlet?" + paramString;
		RequestBuilder requestBuilder = new RequestBuilder(
				RequestBuilder.GET, path);

		// The table, scroll panel and both maps exist before the request, so the response handler
		// and the listeners below work on the same objects.
		final FlexTable popupFlexTbl = new FlexTable();
		popupFlexTbl.setCellSpacing(0);
		popupFlexTbl.setBorderWidth(1);
		final ScrollPanel popscrollPanel = new ScrollPanel();

		final HashMap<Integer, CheckBox> popHelpChkBoxsMap = new HashMap<Integer, CheckBox>();
		final HashMap<Integer, String> popHelpflxXmlStrMap = new HashMap<Integer, String>();

		try
		{
			requestBuilder.sendRequest(null,new RequestCallback()
			{
				public void onError(Request request,Throwable exception)
				{
					Window.alert(constants.setErrMsgAlt());
				}

				public void onResponseReceived(Request request, Response response)
				{
					String popUpXmlString = response.getText();
					
					// Here formNo goes to the error check, where getPopHelpXmlStr passes 1.
					if (E12Global.getInstance().checkErrorException(response,
							formNo))
					{
						if (E12AdvanceSearch.popHelpMap == null)
						{
							E12AdvanceSearch.popHelpMap = new HashMap<String, String>();
						}
						// Caches the raw reply under prefix plus field name, such as 'grid.2.CODE'
						// on form 1, replacing any earlier entry.
						E12AdvanceSearch.popHelpMap.put(popHelpInfo+fieldName, popUpXmlString);
						Document d = XMLParser.parse(popUpXmlString);
						XMLParser.removeWhitespace(d);
						NodeList detailObj = d.getElementsByTagName("DETAIL");
						int length = detailObj.getLength();
						E12CommonUtils.printOnConsole("popUpXmlString[" + popUpXmlString+ "]detailObj length["+length+"]");
						if (length == 0)
						{
							Window.alert(constants.setPopHelpNotDefAlt());
							// The reply arrives after drawPopup has returned, so popPanel here is
							// the panel already centered below and this closes it.
							popPanel.hide();
							return;
						}

						Label headText = new Label(" ");
						headText.setStylePrimaryName("tHeader tHeader-First");
						popupFlexTbl.setWidget(0, 0, headText);

						for (int i = 0; i < detailObj.item(0).getChildNodes().getLength(); i++)
						{
							// Underscores in element names show as spaces in the header; the click
							// listener turns them back into underscores when it builds the row
							// XML.
							String headTextStr=E12CommonUtils.checkNull(detailObj.item(0).getChildNodes().item(i).getNodeName()).replaceAll("_", " ");
							
								headText = new Label(headTextStr);
								
							popupFlexTbl.setWidget(0, i + 1, headText);
							headText.setStylePrimaryName("tHeader");
							// The first and last header cells get extra edge styles.
							if(i==(detailObj.item(0).getChildNodes().getLength())-1){
								headText.setStylePrimaryName("tHeader tHeader-Last");
							}
							
						}

						for (int rowNo = 0; rowNo < length; rowNo++)
						{
							NodeList childNodeList = detailObj.item(rowNo).getChildNodes();
							int childLength = childNodeList.getLength();

							CheckBox popupChkBox = new CheckBox();
							popupChkBox.setTitle(rowNo + "");
							popHelpChkBoxsMap.put(rowNo, popupChkBox);
							popupFlexTbl.setWidget((rowNo + 1), 0,popupChkBox);
							popupFlexTbl.getCellFormatter().setStyleName(rowNo + 1, 0,"flxTblStyle");

							for (int colNo = 0; colNo < childLength; colNo++)
							{
								NodeList childnodeName = childNodeList.item(colNo).getChildNodes();
								String cellNode = childNodeList.item(colNo).getNodeName();
								String nodeValue = childnodeName.item(0).getNodeValue();
								// Any column equal to detailFieldValue, ignoring case, preselects
								// its row; if several rows match, the last one wins.
								if (nodeValue != null && nodeValue.equalsIgnoreCase(detailFieldValue))
								{
									selectedItem = rowNo;
								}
								popupFlexTbl.setText((rowNo + 1),(colNo + 1), nodeValue);
								popupFlexTbl.getCellFormatter().setStyleName(rowNo + 1, colNo + 1,"flxTblStyle");
							}
						}
						HTMLTable.RowFormatter rf = popupFlexTbl.getRowFormatter();
						// Data rows start at 1, so the first data row is styled odd and rows then
						// alternate.
						for (int row=1; row<popupFlexTbl.getRowCount();row++)
						{
							if(row % 2 != 0){
							 rf.setStyleName(row, "flexOddRow");
							}
							else{
								 rf.setStyleName(row, "flexEvenRow");
							}

						}
						popupFlexTbl.setStyleName("popupFlexTbl");
						popscrollPanel.add(popupFlexTbl);
						// Ticks the preselected row, if any, once all checkboxes exist.
						selectChkBoxs(popHelpChkBoxsMap);
					}
				}
			});
		}
		catch (RequestException ex)
		{
			Window.alert(constants.setExceptionAlt() +" "+ Arrays.toString(ex.getStackTrace()));
			Window.alert(constants.setExceptionAlt() + " "+ ex.getMessage() + "]");
		}
		popscrollPanel.setStyleName("popscrollPanel");
		popPanel = new E12PopupPanel(true);
		VerticalPanel popVert = new VerticalPanel();
		HorizontalPanel pophPanel = new HorizontalPanel();
		pophPanel.setWidth("100%");
		popVert.add(popscrollPanel);
		Button okBtn = new Button(constants.setOkLbl());
		Button cancelBtn=new Button(constants.setOptCancelLbl());
		okBtn.setStylePrimaryName("button green-Btn");
		cancelBtn.setStylePrimaryName("button red-Btn");
		pophPanel.add(cancelBtn);
		pophPanel.setCellHorizontalAlignment(cancelBtn, HasHorizontalAlignment.ALIGN_LEFT);
		pophPanel.setCellVerticalAlignment(cancelBtn, HasVerticalAlignment.ALIGN_MIDDLE);
		pophPanel.add(okBtn);
		pophPanel.setCellHorizontalAlignment(okBtn, HasHorizontalAlignment.ALIGN_RIGHT);
		pophPanel.setCellVerticalAlignment(okBtn, HasVerticalAlignment.ALIGN_MIDDLE);
				

		popupFlexTbl.addTableListener(new TableListener()
		{
			public void onCellClicked(SourcesTableEvents sender, int row,int cell)
			{
				if (row == 0)
					return;	// the header row
				StringBuffer flxXmlStr = new StringBuffer("<root>");
				CheckBox cBox = popHelpChkBoxsMap.get(row - 1);	// the row's checkbox, whichever of its cells is clicked
				selectedItem = (int) Double.parseDouble(cBox.getTitle());
				selectChkBoxs(popHelpChkBoxsMap);
				if (cBox.isChecked())
				{
					for (int cellCount = 0; cellCount < popupFlexTbl.getCellCount(row)-1; cellCount++)
					{
						String cellNode = popupFlexTbl.getText(0,cellCount + 1);
						// Reverses the header's underscore-to-space change, so 'ITEM CODE' becomes
						// the tag item_code.
						cellNode=E12CommonUtils.checkNull(cellNode).replaceAll(" ","_");
						String cellValue = popupFlexTbl.getText(row,cellCount + 1);
						flxXmlStr.append("<" + cellNode.toLowerCase() + "><![CDATA["
								+ cellValue.trim() + "]]></"
								+ cellNode.toLowerCase() + ">");
					}
				}
				flxXmlStr.append("</root>");
				popHelpflxXmlStrMap.put(selectedItem, flxXmlStr.toString());
			}
		});

		okBtn.addClickListener(new ClickListener()
		{
			public void onClick(Widget sender)
			{
				String flxXmlSelectedStr = popHelpflxXmlStrMap
						.get(selectedItem);
				if (flxXmlSelectedStr == null)
				{	// no row clicked (the row of the field's value may be ticked): the field keeps its value, as on Cancel
					if(callback!=null){
						callback.onSuccess(detailFieldValue);
					}
					popPanel.hide();
					return;
				}
				Document d = XMLParser.parse(flxXmlSelectedStr);
				XMLParser.removeWhitespace(d);
				NodeList detailObj = d.getElementsByTagName("root");
				NodeList childNodeList = detailObj.item(0).getChildNodes();

				FlexTable frmlArgsFlxTbl = null;

				if (E12AdvanceSearch.objNameFrmlArgsFlxTblMap.size() > 0)
					frmlArgsFlxTbl = E12AdvanceSearch.objNameFrmlArgsFlxTblMap
							.get(objName);

				int childLength = childNodeList.getLength();
				// If a callback is set, only it is used; otherwise a TextBox in txtWidget is used;
				// each gets just the column whose tag matches fieldName. Only when neither applies
				// does the first column go to the text box at column 1 of currRow in the
				// formula-argument table.
				for (int i = 0; i < childLength; i++)
				{
					String cellNode = childNodeList.item(i).getNodeName();
					NodeList childnodeName = childNodeList.item(i)
							.getChildNodes();
					String nodeValue = childnodeName.item(0).getNodeValue();
					if(callback!=null){
						// Tags were lowercased when stored, hence the case-insensitive match
						// against fieldName.
						if(cellNode.equalsIgnoreCase(fieldName)){							
							callback.onSuccess(nodeValue);
							break;
						}
					}else if (txtWidget!=null && txtWidget instanceof TextBox)
					{
						if(cellNode.equalsIgnoreCase(fieldName)){	
						TextBox txtBox = (TextBox) txtWidget;
						txtBox.setValue(nodeValue);
						// Focusing and then blurring the element raises the box's blur event after
						// the new value is set, so blur handlers see it.
						txtBox.setFocus(true);
						txtBox.getElement().blur();
						break;
						}
					} else if (frmlArgsFlxTbl != null
							&& !"null".equals(frmlArgsFlxTbl)
							&& frmlArgsFlxTbl.getWidget(currRow, 1) instanceof TextBox)
					{
						TextBox txtBox = (TextBox) frmlArgsFlxTbl.getWidget(
								currRow, 1);
						txtBox.setText(nodeValue);
						break;
					}
				}
				popPanel.hide();
			}
		});

		// Cancel hands the callback the field's original value, so a callback caller gets the
		// unchanged value when the user backs out.
		cancelBtn.addClickListener(new ClickListener()
		{
			public void onClick(Widget sender)
			{
				if(callback!=null){
					callback.onSuccess(detailFieldValue);
				}
				popPanel.hide();
			}
		});
		popVert.add(pophPanel);
		popVert.setStyleName("popVert");
		popPanel.setWidget(popVert);
		// No glass overlay is enabled here, unlike getPopUpXmlString; modal mode alone makes the
		// popup ignore events outside it.
		popPanel.setModal(true);
		popPanel.center();

		// Returns before any reply or click, so the new map is still empty and the result is null;
		// chosen values leave through the OK handler.
		return popHelpflxXmlStrMap.get(selectedItem);
	}

	/**
	 * Unchecks every checkbox in the map except the one whose key equals selectedItem, so at most
	 * one row appears ticked; with selectedItem -1 all are cleared.
	 */
	private void selectChkBoxs(final HashMap<Integer, CheckBox> popHelpChkBoxsMap)
	{
		Iterator<Integer> checkBoxKey=popHelpChkBoxsMap.keySet().iterator();
		while(checkBoxKey.hasNext())
		{
			int nextKey=checkBoxKey.next();
			if(nextKey==selectedItem)
			{
				popHelpChkBoxsMap.get(nextKey).setValue(true);
			}
			else
			{
				popHelpChkBoxsMap.get(nextKey).setValue(false);
			}
		}
	}
	/**
	 * Target for the chosen value when no callback is set; only the widget overload below assigns
	 * it, and it keeps that value for later calls on this instance.
	 */
	Widget txtWidget=null;
	public String drawPopup(final String objName, final int formNo, final String detailFieldName, String detailFieldValue,String reqParamXml, Widget widget){
		txtWidget=widget;
		// Stores the widget first, because the OK handler reads this field rather than a
		// parameter.
		return drawPopup(objName, formNo, detailFieldName, detailFieldValue, reqParamXml);
	}
	/**
	 * When set, receives the chosen value on OK and the unchanged value on Cancel, and takes
	 * priority over txtWidget and the formula-argument table.
	 */
	Callback<String, Exception> callback =null;
	public void drawPopup(final String objName, final int formNo, final String detailFieldName, String detailFieldValue,String reqParamXml, Callback<String, Exception> callback){
		// Assigned before delegating; this overload discards the String that drawPopup returns.
		this.callback = callback;
		drawPopup(objName, formNo, detailFieldName, detailFieldValue, reqParamXml);
		
	}
}
