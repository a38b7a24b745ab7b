/*
 * Loads the user's favourites list, either from the ME12FavouriteServlet endpoint or, when
 * offline, from browser local storage. Each OPTION element becomes an EntryWrapper, keyed by its
 * position in a static map that all instances share. Online responses that pass the error check
 * are cached under a key built from the user ID and the servlet path, and offline mode reads that
 * key back. Parsing runs inside GWT.runAsync, and the callback receives the shared map itself,
 * which the next parse clears.
 */
package ibase.e12ria.client;

import com.google.code.gwt.storage.client.Storage;
import com.google.gwt.core.client.Callback;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.RunAsyncCallback;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import java.util.HashMap;

public class E12MobFvrtGridGen extends Composite {

	static HashMap<Integer, EntryWrapper> wraperFHM = new HashMap<Integer, EntryWrapper>();
	
	String localStorageKey = "";
	
	public void getTree(final Callback<HashMap<Integer, EntryWrapper>, Throwable> callBack) {
		String path = "";

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ACTION", "FAVOURITE");
		// A fresh random value makes each GET URL unique, so the browser does not serve a cached
		// response.
		paramMap.put("dummyInt", ""+Math.random());
		paramMap.put("APPL_NAME", E12Constants.conApplNm);
		paramMap.put("LOGIN_MODE",""+E12Global.getInstance().getLoginMode());		
		String paramString = E12CommonUtils.getInstance().getEncodedParamString(paramMap);
	
	String hostUrl = E12Global.getHostUrl();
	path = hostUrl+"/ibase/ME12FavouriteServlet?"+paramString;		
	// The key leaves out the random and other parameters, so it stays the same between calls and
	// offline lookups find what online calls stored.
	localStorageKey= E12Constants.userID+"_"+"/ibase/ME12FavouriteServlet?ACTION=FAVOURITE";
	
	if(E12Global.getInstance().isOffline()) {
				String serverResponse = null;
				if(Storage.isSupported()) {
					serverResponse = Storage.getLocalStorage().getItem(localStorageKey);
				}
					
				// With nothing cached, the user is alerted and the callback is never called.
				if(serverResponse == null) {
					Window.alert(E12Constants.constants.setNoOfflineData());//There is no offline data for this form.	
					
					return;
				} else {
					// Wrapping the cached text as a response lets offline data follow the same
					// parsing path as a live reply.
					getTreeOnResponseReceived(callBack, new DummyResponse(serverResponse));					
				}			
	}else {			
			RequestBuilder requestBuilder = new RequestBuilder(RequestBuilder.GET, path);
			try {
				requestBuilder.sendRequest(null, new RequestCallback() {
					@Override
					public void onError(Request request, Throwable exception) {
						com.google.gwt.user.client.Window.alert(E12Constants.constants.setErrMsgAlt());
						if(callBack != null)
							callBack.onFailure(exception);
					}
	
					@Override
					public void onResponseReceived(Request request, Response response) {
						// Only responses that pass checkErrorException are cached and parsed. For
						// any other response the callback gets neither success nor failure.
						if(E12Global.getInstance().checkErrorException(response, 1)){
						String xmlString = response.getText();
						if(E12Global.getInstance().checkErrorException(response, 1)) {
							if(Storage.isSupported())
								Storage.getLocalStorage().setItem(localStorageKey, xmlString);
							
							getTreeOnResponseReceived(callBack, response);
						}
					}	
					}
				});
			} catch (RequestException ex) {
			 System.out.println("RequestException : "+ex.getMessage());
			 if(callBack != null)
				 callBack.onFailure(ex);
		}
		}
	}
		
	protected void getTreeOnResponseReceived(
			final Callback<HashMap<Integer, EntryWrapper>, Throwable> callBack, final Response response) {

		final String xmlString = response.getText();	

		// runAsync makes parsing a code-split point. If that code fails to load, the reason goes
		// to the callback's onFailure.
		GWT.runAsync(new RunAsyncCallback() {
			public void onSuccess() {
				getWrapperList(xmlString);
				if(callBack != null) {
					callBack.onSuccess(wraperFHM);					
				}				
			}
			public void onFailure(Throwable reason) {
				if(callBack != null) {
					callBack.onFailure(reason);
				}
			}
		});
	}
	
	public void getWrapperList(String xmlData) {
		
		Document document = XMLParser.parse(xmlData);
		NodeList nodeList = document.getElementsByTagName("OPTION");
		int nodeLength = nodeList.getLength();
		
		// Clearing first keeps entries from an earlier load from surviving. Keys run from 0 to n-1
		// in document order.
		wraperFHM.clear();
		for(int i = 0;i<nodeLength;i++){
			EntryWrapper ew = new EntryWrapper();
			// Each OPTION needs id and icon attributes and four child elements, in order title,
			// object name, object type and comment, each with a text child. Otherwise this throws.
			String fvtID = nodeList.item(i).getAttributes().getNamedItem("id").getNodeValue();
			String fvtNodeIcon = nodeList.item(i).getAttributes().getNamedItem("icon").getNodeValue();
			String fvtTitle =nodeList.item(i).getChildNodes().item(0).getFirstChild().getNodeValue();
			String fvtObjName = nodeList.item(i).getChildNodes().item(1).getFirstChild().getNodeValue(); 
			String fvtObjType = nodeList.item(i).getChildNodes().item(2).getFirstChild().getNodeValue();
			String fvtComment =nodeList.item(i).getChildNodes().item(3).getFirstChild().getNodeValue();			
			String link = "";
			
			E12TransInfoObj nodeObj = new E12TransInfoObj(fvtID, fvtNodeIcon, fvtTitle, fvtObjName, fvtObjType, fvtComment);
			
				// Every entry's link is set to an empty string.
				ew.setLink(link);
	
			ew.setId(fvtID);
			ew.setIcon(nodeObj.getIcon());
			ew.setTitle(nodeObj.getTitle());
			ew.setObjName(nodeObj.getObjName());
			ew.setObjType(nodeObj.getObjType());
			ew.setComment(nodeObj.getComment());
			
			wraperFHM.put(i,ew);
		}
	}
}
