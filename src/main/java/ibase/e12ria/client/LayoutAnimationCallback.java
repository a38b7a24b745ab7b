/*
 * After a layout animation, records the position of each custom screen and sends it to the server.
 * onAnimationComplete walks the column children of the panel given to the constructor. It numbers
 * each CustomScreenLayoutWidget by column and row and builds an XML string. The string goes with
 * the user id in a GET request to ProfileServiceServlet using action UPDATEPOS; the reply is only
 * logged.
 */
package ibase.e12ria.client;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.ui.Widget;

import java.util.HashMap;

import org.gwt.mosaic.ui.client.layout.AnimationCallback;
import org.gwt.mosaic.ui.client.layout.LayoutPanel;

public class LayoutAnimationCallback implements AnimationCallback
 {
  /**
   * Set once by the constructor and read on every animation completion.
   */
  private LayoutPanel layoutPanel = null;
 
  public LayoutAnimationCallback(LayoutPanel layoutPanel)
   {
    this.layoutPanel = layoutPanel;
   }
  
  public void onAnimationComplete()
   {
    
    System.out.println("onAnimationComplete......");
    
    StringBuffer screensBuf = null;
    // colNo counts every child of the outer panel, including those that are not LayoutPanels. A
    // screen in the third child therefore gets columnNo 3 even if the second child is not a
    // column.
    for(int colNo=0;colNo<layoutPanel.getWidgetCount();colNo++)
     {
      Widget w = layoutPanel.getWidget(colNo);
      if(w instanceof LayoutPanel)
       {
        int totw = ((LayoutPanel)w).getWidgetCount();
        // Rows restart at 0 for each column and count only screen widgets. For a column holding
        // [screen A, label, screen B], A gets row 0 and B gets row 1.
        int rowNo=0;
        for(int j=0;j<totw;j++)
         {
          Widget sw = ((LayoutPanel)w).getWidget(j);
          if(sw instanceof CustomScreenLayoutWidget)
           {
            // The buffer is created only when a first screen is found; if none is found it stays
            // null and nothing is sent.
            if(screensBuf==null) screensBuf = new StringBuffer("<root>");
            screensBuf.append("<screen>");
            screensBuf.append("<screenId>");
            screensBuf.append(((CustomScreenLayoutWidget)sw).getScreenId());
            screensBuf.append("</screenId>");
            screensBuf.append("<columnNo>");
            // Columns are written 1-based while rows stay 0-based.
            screensBuf.append(colNo+1);
            screensBuf.append("</columnNo>");
            screensBuf.append("<rowNo>");
            screensBuf.append(rowNo);
            screensBuf.append("</rowNo>");
            screensBuf.append("</screen>");
            rowNo++;
           }
         }
       }
     }
    if(screensBuf!=null)
     {
      screensBuf.append("</root>");
      System.out.println("screensBuf"+screensBuf.toString());
      HashMap<String,String> paramMap = new HashMap<String,String>();
      paramMap.put("action","UPDATEPOS");
      // The whole XML travels as one query parameter, encoded by getEncodedParamString.
      paramMap.put("positionXML",screensBuf.toString());
      paramMap.put("userId",E12Constants.userID);
   
      String paramString = E12CommonUtils.getInstance().getEncodedParamString(paramMap);
      String objActionPath = "/ibase/ProfileServiceServlet?" + paramString;
      RequestBuilder reqBuilder = new RequestBuilder(RequestBuilder.GET,objActionPath);
      
      try {
          reqBuilder.sendRequest(null, new RequestCallback() {

              @Override
              public void onError(Request request, Throwable exception) {
                  System.out.println("Exception : "+exception.getMessage());
              }

              
                  @Override
                  public void onResponseReceived(Request request,Response response) 
                  	{
                     if(E12Global.getInstance().checkErrorException(response,1)) 
                     {
                       // An empty reply body is ignored; any other reply is only printed.
                       if(!response.getText().equals("")) 
                       {
                   	   	try {
                   	   		System.out.println("Saving Positions..."+response.getText());
                   	   			
                   	   	}catch(Exception e) {
                   	   		e.printStackTrace();
                   	   		System.out.println("Exception : "+e.getMessage());
                   	   	}                 
                   	}
                   } 
                 }
          });
      }
      catch(Exception e) {
    	  // Catches any exception from sendRequest; it is printed, and no callback runs.
    	  e.printStackTrace();
      }
     } 
    else
     System.out.println("No Screen(s) Poistions to Save.");
   
   }
 }
