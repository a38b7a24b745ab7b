/*
 * Loads terms-and-conditions records from the server, keeps them in a per-code map on one shared
 * instance, and shows them in popups where the user can accept them. initTermsNConditions posts a
 * TNC_DEFAULT request, and its XML reply goes to populateTermsNConditions. That method fills
 * tncWrapperMap and then opens a popup for the first record not yet agreed. Accepting in that
 * popup posts a TNC_AGREE request and, on success, marks the record agreed in the same map.
 * getListOfTNC offers links that reopen a stored record by code, so it lists only what an earlier
 * populate call has loaded.
 */
package ibase.e12ria.client;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import ibase.e12ria.e12widgets.client.E12PopupPanel;

import com.google.gwt.i18n.client.DateTimeFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class E12TermsNCondition {
	/**
	 * Created lazily by getInstance and shared by every caller, so the map below keeps its records
	 * between calls.
	 */
	private static E12TermsNCondition e12TermsNCondition=null;
	/**
	 * Records keyed by the text of each record's tnc_code child, and a later record with the same
	 * code replaces the earlier one. HashMap order is unspecified, so neither the first unagreed
	 * record shown nor the link order in getListOfTNC is fixed.
	 */
	private HashMap<String, TNCWrapper> tncWrapperMap = new HashMap<String, TNCWrapper>();

	public static E12TermsNCondition getInstance() {
		try{
			if(e12TermsNCondition == null){
				e12TermsNCondition = new E12TermsNCondition();
			}
		}
		catch(Exception e){
			Window.alert("Exception : E12TermsNCondition getInstance " + e.getMessage());
			e.printStackTrace();
		}
		return e12TermsNCondition;
	}

	public void initTermsNConditions() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ACTION" , "TNC_DEFAULT");
		String paramString = E12CommonUtils.getInstance().getEncodedParamString(paramMap);
		String url = E12Global.getHostUrl() + "/ibase/RIAWizardHandlerServlet?" + paramString;
		HashMap<String , String> requestDataMap = new HashMap<String, String>();
		E12RequestBuilder requestBuilder = new E12RequestBuilder(RequestBuilder.POST, url);
		try{
			// The call returns at once and the reply is handled later in this callback, so the map
			// is still unfilled when initTermsNConditions returns.
			requestBuilder.sendRequest(requestDataMap,new RequestCallback(){
				public void onResponseReceived(Request request,
						com.google.gwt.http.client.Response response)
				{
					String cocDetailXML = response.getText();
					// A null body or the literal "false" in any case means no data, and nothing is
					// parsed or shown.
					if(cocDetailXML != null && (!"false".equalsIgnoreCase(cocDetailXML))){
						populateTermsNConditions(cocDetailXML);
					}
				}
				public void onError(Request request, Throwable exception) {
					Window.alert("ERROR: Error on E12TermsNConditions: " + exception.toString());
				}
			});
		} catch (Exception e) {
			// Alerts first and then rethrows unchecked, so the caller also sees the failure.
			Window.alert("ERROR: Error while calling servlet [" + url + "]: " + e.toString());
			throw new RuntimeException(e);
		} finally{
			paramString = null;
			url = null;
		}
	}

	/**
	 * Turns the server XML into TNCWrapper records in tncWrapperMap, then shows the first unagreed
	 * one. Any parse or lookup exception is caught and alerted, so a bad reply shows no popup.
	 */
	public void populateTermsNConditions(String tncDetailXML)
	{
		try {
			Document tncDoc=XMLParser.parse(tncDetailXML);
			XMLParser.removeWhitespace(tncDoc);
			// Each Detail1 element is one record, and its child elements become attributes named
			// by element name.
			NodeList detailNodeList=tncDoc.getElementsByTagName("Detail1");
			int len=detailNodeList.getLength();
			for(int cntr=0;cntr<len;cntr++)
			{
				Node node=detailNodeList.item(cntr);
				if(node!=null && node.getChildNodes()!=null)
				{
					TNCWrapper wrapper=new TNCWrapper();
					NodeList childNodeList=node.getChildNodes();
					int childLen=childNodeList.getLength();
					for(int index=0;index<childLen;index++)
					{
						Node currNode=childNodeList.item(index);
						String nodeName=currNode.getNodeName();
						String nodeValue="";
						// Only a CDATA first child gives a value, while plain text or an empty
						// element gives "". So <IS_AGREE><![CDATA[true]]></IS_AGREE> marks the
						// record agreed, but <IS_AGREE>true</IS_AGREE> leaves it unagreed.
						if(currNode.getFirstChild()!=null && currNode.getFirstChild().getNodeType()==Node.CDATA_SECTION_NODE)
						{
							nodeValue=currNode.getFirstChild().getNodeValue();
						}
						wrapper.setTNCAttrib(nodeName , nodeValue);
						if("IS_AGREE".equalsIgnoreCase(nodeName))
						{
							wrapper.setAgreed(Boolean.parseBoolean(nodeValue));
						}
						if("FINENT_DESCR".equalsIgnoreCase(nodeName))
						{
							wrapper.setFinentDescr(nodeValue);
						}
					}
					// Keeps the record's whole serialized element, so acceptance can send it back
					// as TNC_XML.
					wrapper.setTNCAttrib("TNC_SAVE_XML" , node.toString());
					tncWrapperMap.put(wrapper.getTNCAttrib("tnc_code"), wrapper);
				}
			}
			// Runs only after every record is stored, so the choice of popup sees the full set.
			showTermsNCondition();
		} catch (Exception e) {
			Window.alert("Exception while populating Terms and Conditions[" + e.getMessage() + "]");
		} 
	}

	/**
	 * Opens at most one popup, for the first unagreed record the iterator reaches. If every record
	 * is agreed, or the map is empty, nothing is shown.
	 */
	private void showTermsNCondition()
	{
		try {
			Iterator<String> HMKeySet = tncWrapperMap.keySet().iterator();
			String tncCode;
			TNCWrapper wrapper ;
			while(HMKeySet.hasNext()){
				tncCode = HMKeySet.next();
				wrapper = tncWrapperMap.get(tncCode);
				if(wrapper != null && !wrapper.isAgreed())
				{
					showTermsNCondition(tncCode);
					break;
				}
			}
		} catch (Exception e) {
			Window.alert("Exception while showing Terms and Conditions[" + e.getMessage() + "]");
		}
	}

	public void showTermsNCondition(String tncCode)
	{
		try{
			final TNCWrapper wrapper = tncWrapperMap.get(tncCode);
			if(wrapper != null){
				final E12PopupPanel e12PopupPanel = new E12PopupPanel(true, true, "", true);
				int clientWidth				= com.google.gwt.user.client.Window.getClientWidth();
				int clientHeight			= com.google.gwt.user.client.Window.getClientHeight();
				// Fills the window less 50 px each way at offset (25,20); a 1280x800 window gives
				// a 1230x750 popup.
				e12PopupPanel.setPopupPosition(25, 20);
				e12PopupPanel.setWidth((clientWidth - 50) + "px");
				e12PopupPanel.setHeight((clientHeight - 50) + "px");
				// The command handed to the viewer sends the acceptance for this record and then
				// closes the popup.
				E12TNCViewer e12TNCViewer = new E12TNCViewer(wrapper , new Command() {
					public void execute() {
						String dateAccept = wrapper.getTNCAttrib("date_accept");
						// An existing date_accept is reused, and only an empty one, as judged by
						// checkNull, is replaced by today's date in E12Constants.dispDate format.
						if(wrapper.checkNull(dateAccept).length() == 0){
							Date currentDate = new Date(System.currentTimeMillis());
							DateTimeFormat sdf = DateTimeFormat.getFormat(E12Constants.dispDate);
							dateAccept = sdf.format(currentDate);
						}
						HashMap<String, String> paramMap = new HashMap<String, String>();
						paramMap.put("ACTION" , "TNC_AGREE");
						paramMap.put("OBJ_NAME" , "tncaccept");
						paramMap.put("DATE_ACCEPT" , dateAccept);
						paramMap.put("TNC_XML" , wrapper.getTNCAttrib("TNC_SAVE_XML"));
						String paramString = E12CommonUtils.getInstance().getEncodedParamString(paramMap);
						String url = E12Global.getHostUrl() + "/ibase/RIAWizardHandlerServlet?" + paramString;
						HashMap<String , String> requestDataMap = new HashMap<String, String>();
						E12RequestBuilder requestBuilder = new E12RequestBuilder(RequestBuilder.POST, url);
						try{
							requestBuilder.sendRequest(requestDataMap,new RequestCallback(){
								public void onResponseReceived(Request request,Response response)
								{
									String respStr = response.getText();
									// A non-200 status only alerts, and a 200 reply of "false" is
									// silent; both leave the record unagreed.
									if(response.getStatusCode() != Response.SC_OK){
										Window.alert("ERROR: Error on E12TermsNCondition: " + response.getStatusCode() + " " + response.getStatusText());
									}else if(!"false".equalsIgnoreCase(respStr)){
										Window.alert(respStr);
										// Once the record is marked agreed, the no-argument
										// showTermsNCondition skips it.
										wrapper.setAgreed(true);
										tncWrapperMap.put(tncCode , wrapper);											
									}
								}
								public void onError(Request request, Throwable exception) {
									Window.alert("ERROR: Error on E12TermsNCondition: " + exception.toString());
								}
							});
						} catch (Exception e) {
							Window.alert("ERROR: Error while calling servlet [" + url + "]: " + e.toString());
							throw new RuntimeException(e);
						} finally{
							paramString = null;
							url = null;
						}
						// Runs right after the request is sent rather than after the reply, so the
						// popup closes even if acceptance later fails.
						e12PopupPanel.hide();
					}
				});
				e12PopupPanel.setWidget(e12TNCViewer);
				e12PopupPanel.show();
			}
		}
		catch(Exception e){
			Window.alert("Exception while showing Terms and Conditions["+tncCode+"]\n[" + e.getMessage() + "]");
		}
	}

	/**
	 * Builds one link per stored code. Each link's element id holds its code, so the shared click
	 * handler reads the code back from the event source.
	 */
	public VerticalPanel getListOfTNC(final Widget parent)
	{
		VerticalPanel listOfCode = new VerticalPanel();
		listOfCode.setSpacing(10);
		Iterator<String> HMKeySet=tncWrapperMap.keySet().iterator();
		while(HMKeySet.hasNext())
		{
			String cocCode=HMKeySet.next();
			Anchor anchor=new Anchor(cocCode);
			anchor.getElement().setId(cocCode);
			anchor.addClickHandler(new ClickHandler()
			{
				public void onClick(ClickEvent event)
				{
					Anchor anchor = (Anchor) event.getSource();
					E12CommonUtils.getInstance().setTranslucentClass(false);
					// Closes a hosting popup first, so the list and the terms popup are not open
					// together.
					if(parent instanceof PopupPanel)
						((PopupPanel)parent).hide();
					showTermsNCondition(anchor.getElement().getId());
				}
			});
			anchor.addStyleName("button");
			anchor.addStyleName("cocPanel-Btn");
			anchor.getElement().setAttribute("style", "color:white;");
			listOfCode.add(anchor);
		}
		return listOfCode;
	}
}
