/*
 * Produces a location-based dashboard widget. getComponent returns a PanelLabel at once, first
 * showing the current latitude, and sends an asynchronous GET to ProfileServiceServlet carrying
 * the coordinates and the user id. When the reply arrives and passes E12Global's error check, the
 * label text is replaced by the response body, which is also kept in responseStr.
 */
package ibase.e12ria.client;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Widget;

import ibase.e12ria.e12widgets.client.PanelLabel;

import java.util.HashMap;

public class DCREntry {
	private String responseStr;

	 public Widget getComponent () {
	    double longitude = E12RIA.currentCoordinate.getLongitude();
	    double lattitude = E12RIA.currentCoordinate.getLatitude();
	   final PanelLabel dataPanel = new PanelLabel(E12RIA.currentCoordinate.getLatitude()+"");
	   String userId = E12Constants.userID;
	   HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("action", "GETLOCALITY_DASHBOARD");
		paramMap.put("LONGITUDE", longitude+"");
		paramMap.put("LATTITUDE", lattitude+"");
		paramMap.put("userId", userId);
		 E12CommonUtils commonUtils = E12CommonUtils.getInstance();
		String paramString = commonUtils.getEncodedParamString(paramMap);		
		// An empty host makes the path relative to the page's own origin.
		final String hostUrl ="";
		String path = hostUrl + "/ibase/ProfileServiceServlet?" + paramString; 
		RequestBuilder requestBuilder = new RequestBuilder(RequestBuilder.GET, path);
		try {
			requestBuilder.sendRequest(null, new RequestCallback() {
						
			@Override
			public void onResponseReceived(Request request, Response response) {
				// A false result from the error check leaves the label showing the latitude.
				if(E12Global.getInstance().checkErrorException(response, 1) == false)
				{
					return;
				}else {
					responseStr = response.getText();
					dataPanel.setText(responseStr);
				}
				
				}
				
			@Override
			public void onError(Request request, Throwable exception) {
				Window.alert(E12Constants.constants.setExceptionAlt());

			}
		});
		} catch (RequestException e) {
			// A failure to send is only printed; the caller still gets the label showing the
			// latitude.
			e.printStackTrace();
		}

	
		return dataPanel;
	  } 

	 protected void onClick() {
		 
	 }
}
