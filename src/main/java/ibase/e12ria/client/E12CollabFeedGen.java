/*
 * Fetches the list of collaboration groups from a servlet as XML and turns each GROUP element into
 * an E12CollabDataWrapper, keyed by its id attribute. getTree clears the shared static map and
 * sends an asynchronous GET. If checkErrorException accepts the response, parsing is deferred
 * through GWT.runAsync, and getColabFeedGenData fills the map before the caller's callback runs.
 * The callback receives the static map object itself. A later getTree call therefore clears the
 * contents a previous callback was given.
 */
package ibase.e12ria.client;

import com.google.gwt.core.client.Callback;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.RunAsyncCallback;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.Window;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import java.util.HashMap;

public class E12CollabFeedGen {
	
	private final I18nConstants constants = GWT.create(I18nConstants.class);
	/**
	 * Static, so every instance and every getTree call read and write this one map.
	 */
	static HashMap<String,E12CollabDataWrapper> wraperColabHM = new HashMap<String, E12CollabDataWrapper>();
	
	public void getTree(Object callBackPanel,final Callback<HashMap<String,E12CollabDataWrapper>, Throwable> callBack)
	{
		try{
			
			wraperColabHM.clear();
			String path = "";
			String hostUrl = "";
			// hostUrl is empty, so the request path is relative and resolves against the host
			// page's origin.
			path = hostUrl + "/ibase/CollabGetGroupsServlet";
			
			RequestBuilder requestBuilder = new RequestBuilder(RequestBuilder.GET, path);
			try {
				requestBuilder.sendRequest(null, new RequestCallback() {

					public void onError(Request request, Throwable exception) {
						// A transport error only raises an alert; the callback is not invoked in
						// this branch.
						Window.alert(E12Constants.constants.setErrMsgAlt());	
					}

					public void onResponseReceived(Request request,final Response response) {
						// When checkErrorException returns false, nothing is parsed and the
						// callback is never called.
						if(E12Global.getInstance().checkErrorException(response,1))
						{
							final String xmlString = response.getText();
							// Parsing and the callback run inside a runAsync split point;
							// onFailure fires if that code fragment cannot be loaded, and it
							// reports to the callback before showing the alert.
							GWT.runAsync(new RunAsyncCallback() {
								public void onSuccess() {
									 getColabFeedGenData(xmlString);
									 if(callBack != null)
										 callBack.onSuccess(wraperColabHM);	
								}
								public void onFailure(Throwable reason) {
										 if(callBack != null)
											 callBack.onFailure(reason);
										 Window.alert("Error :: " + reason.getMessage());
								}	});
						}
					}
				});
			}catch(RequestException ex){
				Window.alert("RequestException" + ex.getMessage() + "]");
				System.out.println("RequestException : " + ex.getMessage());
			}
		}catch(Exception e){
			Window.alert("Exception:getTree" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Walks every GROUP element anywhere in the document and compares each direct child's node
	 * name case-insensitively against the known tags; unrecognised children are skipped. A
	 * repeated id overwrites the earlier entry. On a parse exception the map keeps whatever groups
	 * were stored before the failure, and an alert is shown.
	 */
	private void getColabFeedGenData(String xmlString) {
		try{
			Document document = XMLParser.parse(xmlString);
			NodeList  GroupNodeList  = document.getElementsByTagName("GROUP");
			
			if(GroupNodeList != null)
			{
				
				int len = GroupNodeList.getLength();
				int nLen = 0;
				int Cnter = 0;
				Node currNode = null;
				Node nNode = null;
				
				for(Cnter = 0; Cnter < len; Cnter++)//till root elem(s)
				{
					E12CollabDataWrapper e12ColabDataWrapper = new E12CollabDataWrapper();
					currNode = GroupNodeList.item(Cnter);
					
					NodeList childNodes = currNode.getChildNodes();
					nLen = childNodes.getLength();
					String groupId = E12CommonUtils.getAttribValue(currNode, "id");
					e12ColabDataWrapper.setGroupId(groupId);
					for(int mLen = 0; mLen < nLen; mLen++)//till child(s) of root elem(s)
					{
						nNode = childNodes.item(mLen);
						
						
						// Example: <GROUP id="7"><NAME>Sales</NAME></GROUP> produces the map entry
						// "7" whose wrapper has groupName "Sales" and every other field left
						// unset.
						if("NAME".equalsIgnoreCase(nNode.getNodeName()))
						{
							String groupName = E12CommonUtils.getNodeText(nNode);
							e12ColabDataWrapper.setGroupName(groupName);
						}
						else if("DESCR".equalsIgnoreCase(nNode.getNodeName()))
						{
							String groupDescr = E12CommonUtils.getNodeText(nNode);
							e12ColabDataWrapper.setGroupDescr(groupDescr);
						}
						else if("IMAGE".equalsIgnoreCase(nNode.getNodeName()))
						{
							String groupImage = E12CommonUtils.getNodeText(nNode);
							e12ColabDataWrapper.setGroupImage(groupImage);
						}
						
						else if("OWNER".equalsIgnoreCase(nNode.getNodeName()))
						{
							String groupOwner = E12CommonUtils.getNodeText(nNode);
							e12ColabDataWrapper.setGroupOwner(groupOwner);
						}
						else if("IS_AUTO_DOWNLOAD".equalsIgnoreCase(nNode.getNodeName()))
						{
							String isAutoDownload = E12CommonUtils.getNodeText(nNode);
							e12ColabDataWrapper.setIsAutoDownload(isAutoDownload);
						}
						else if("ATTACH_MANDATORY".equalsIgnoreCase(nNode.getNodeName()))
						{
							String isAttachMandatory = E12CommonUtils.getNodeText(nNode);
							e12ColabDataWrapper.setIsAttachMandatory(isAttachMandatory);
						}
						else if("POST_ALLOW_TO".equalsIgnoreCase(nNode.getNodeName()))
						{
							String postAllowTo = E12CommonUtils.getNodeText(nNode);
							e12ColabDataWrapper.setPostAllowTo(postAllowTo);
						}
						else if("MODERATOR".equalsIgnoreCase(nNode.getNodeName()))
						{
							String groupModerator = E12CommonUtils.getNodeText(nNode);
							e12ColabDataWrapper.setGroupModerator(groupModerator);
						}
						
					}
					wraperColabHM.put(groupId, e12ColabDataWrapper);
				}
			}
		}catch(Exception e){
			Window.alert("Exception : E12ColabFeedGen : getColabFeedGenData() :" + e.getMessage());		}
	}
		

}
