/*
 * Turns server error XML into user prompts and decides whether the caller may go on. getErrorInfo
 * walks each Errors group and its error nodes, shows an alert or confirm for each type code, and
 * updates the forced-save and fatal flags held by E12Global. It then tries to focus the FlexTable
 * input whose title matches the last processed error's form, domId and column. The static helpers
 * screen an HTTP Response for a non-200 status or error markup, or parse an error document and
 * show a confirm dialog for each X-type entry.
 */
package ibase.e12ria.client;

import com.google.gwt.gen2.table.client.FixedWidthGrid;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.user.datepicker.client.DateBox;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

public class E12MessageHandler {
	int rowNoClicked=-1;
    int colNoClicked=-1;

    /**
     * Passes a null widget, so errors are reported but no input gets focus.
     */
    public boolean getErrorInfo(NodeList errorsList, int formNo, boolean isFeedForm, TabPanel formTabPanel, TextBox e12txtBox) {
    	return getErrorInfo(errorsList, formNo, isFeedForm, formTabPanel, e12txtBox,null);
    }
    /**
     * The result is true only when the last P or W error processed set it true and no E or X error
     * came before that error. A later E, X or F error sets it back to false, and an F error also
     * stops all processing.
     */
    public boolean getErrorInfo(NodeList errorsList, int formNo, boolean isFeedForm, TabPanel formTabPanel, TextBox e12txtBox, Widget widget) {

		boolean retErrorType = false;
    	boolean isErrorNodeFound = false;
    	
    	if(e12txtBox != null){
			e12txtBox.setVisible(true);
		}

    	int errorsLen = errorsList.getLength();
		String errorColName = "";
		String errorDomId = "";

    	// The label lets an F error leave both the group loop and the inner error loop at once.
    	errorGroups:
    	for(int errorCtr = 0;errorCtr < errorsLen; errorCtr++){
    		NodeList subErrorList = errorsList.item(errorCtr).getChildNodes();
    		int subErrorLen = subErrorList.getLength();
    		
    		for(int subErrorCtr = 0; subErrorCtr < subErrorLen; subErrorCtr++){
    			Node errorItem = subErrorList.item(subErrorCtr);
        		NodeList errorChilds = errorItem.getChildNodes();
        		String errorId = E12CommonUtils.getAttribValue(errorItem, "id");
        		String errorType = E12CommonUtils.getAttribValue(errorItem, "type");
        		// These are overwritten for each error node. After the loops they hold the values
        		// of the last error processed, and the focus search below uses them.
        		errorColName = E12CommonUtils.getAttribValue(errorItem, "column_name");
        		errorDomId = E12CommonUtils.getAttribValue(errorItem,"domId");
        		// A missing or empty domId falls back to "1". Form 2 with column AMOUNT then looks
        		// for a field titled "Detail2.1.AMOUNT".
        		if("".equalsIgnoreCase(errorDomId)){
        			errorDomId = "1";
        		}

        		// The first child element must hold the message and the second the description,
        		// each with a text child. Otherwise this throws.
        		String errorMsg = errorChilds.item(0).getFirstChild().getNodeValue();
        		String errorDesc = errorChilds.item(1).getFirstChild().getNodeValue();
        		
        		// A fatal error clears forced save, raises the fatal flag and stops reading the
        		// remaining errors.
        		if("F".equalsIgnoreCase(errorType)) {
    				Window.alert("Message : "+errorMsg+"\nDescription: "+errorDesc);
					E12Global.getInstance().setForcedSave(false);
					E12Global.getInstance().setFatalError(true);
    				retErrorType = false;
    				
    				break errorGroups;//Come out the loops
    			}else if("E".equalsIgnoreCase(errorType)||"X".equalsIgnoreCase(errorType)) {
    				Window.alert("Message : "+errorMsg+"\nDescription: "+errorDesc);
					E12Global.getInstance().setForcedSave(false);
					isErrorNodeFound = true;
					retErrorType = false;
    			}else if("P".equalsIgnoreCase(errorType)){
    				Window.alert("Message : "+errorMsg+"\nDescription: "+errorDesc);
					// Tab 1 is selected only for non-feed forms that supplied a tab panel.
					if(!isFeedForm && formTabPanel != null)
						formTabPanel.selectTab(1);
    				E12Global.getInstance().setForcedSave(false);
    				retErrorType = true;
    				
    				if(isErrorNodeFound){
    					E12Global.getInstance().setForcedSave(false);
            			retErrorType = false;
        			}
    			}else if("W".equalsIgnoreCase(errorType)){
    				// The user's answer becomes both the result and the forced-save flag, unless
    				// an E or X error was already seen. In that case both end up false.
    				retErrorType = Window.confirm("Message : "+errorMsg+"\nDescription: "+errorDesc);
    				if(retErrorType && !isFeedForm && formTabPanel != null)
    					formTabPanel.selectTab(1);

        			if(isErrorNodeFound){
        				E12Global.getInstance().setForcedSave(false);
            			retErrorType = false;
        			}else
        				E12Global.getInstance().setForcedSave(retErrorType);
    			}

        	}
    	}
	    	
			if(widget == null) //No widget passed, nothing to focus
				return retErrorType;
			
			// Only a FlexTable is searched. For other widgets the method just returns the result.
			if(widget instanceof FlexTable){//To tackle the case, if widget is a flexTable
				try{
					FlexTable flexTbl = (FlexTable)widget;
					int noOfRows = flexTbl.getRowCount();
					
					for(int noOfRowsCtr=0;noOfRowsCtr<noOfRows;noOfRowsCtr++){//Loop for All Rows
		    			int noOfCols = flexTbl.getCellCount(noOfRowsCtr);
		    			
		    			for(int noOfColsCtr = 0;noOfColsCtr<noOfCols;noOfColsCtr++){/////Loop for All Column
		    				
							// Only cells holding a HorizontalPanel whose first child is a TextBox
							// or DateBox can receive focus. Every matching cell is focused in
							// turn.
							if(flexTbl.getWidget(noOfRowsCtr, noOfColsCtr) instanceof HorizontalPanel ){ //Checking the instance of element in flexTable at "noOfRowsCtr", "noofColsCtr"
								HorizontalPanel hpPanel = (HorizontalPanel)flexTbl.getWidget(noOfRowsCtr, noOfColsCtr);
								if(hpPanel.getWidgetCount() >= 1) {
						          	if(hpPanel.getWidget(0) instanceof TextBox){
						        		TextBox txtBox = (TextBox)hpPanel.getWidget(0);
										if(txtBox.getTitle().equals("Detail"+formNo+"."+errorDomId+"."+errorColName)){
											txtBox.setFocus(true);
											// Selecting the whole text lets the user type over the
											// bad value.
											if(txtBox.getText().length()>0)
												txtBox.setSelectionRange(0, txtBox.getText().length());
										}			        			
						          	}else if(hpPanel.getWidget(0) instanceof DateBox){
						        		DateBox dateBox = (DateBox)hpPanel.getWidget(0);
										if(dateBox.getTitle().equals("Detail"+formNo+"."+errorDomId+"."+errorColName)){
											dateBox.setFocus(true);
											dateBox.showDatePicker();
										}
						          	}
								}
				    		}
							
						}
					}
					
				}catch(Exception ex){
					
				}
			}else{
				boolean isFixedWidthGrid = widget instanceof FixedWidthGrid;
			}
			

	return retErrorType;
	}

    /**
     * Same checks as below, with no follow-up command to run.
     */
    public static void handleExceptionIfPresent(Response response) {
    	handleExceptionIfPresent(response, null);
    }
    
    public static void handleExceptionIfPresent(Response response, Command exceptionCommand) {        
        // A non-200 status alerts, runs the optional command and returns before the body is
        // checked.
        if(response.getStatusCode() != Response.SC_OK) {
        	Window.alert(E12Constants.constants.setCheckServerUrl());//Please check server URL.
        	if(exceptionCommand != null)
        		exceptionCommand.execute();
        	return;
        }
        
        // This is a plain substring test. It matches only when an Error or error element with
        // attributes directly follows the opening Errors tag, so whitespace between them is not
        // detected.
        if(!(response.getText().indexOf("<Errors><Error ") == -1))//Error Tag Capital format
         {
        	Window.alert(E12Constants.constants.setDataAppError());//Application Error!
        	if(exceptionCommand != null)
        		exceptionCommand.execute();
        	return;
        }
        else if(!(response.getText().indexOf("<Errors><error ") == -1)) {//Error tag small format
          	Window.alert(E12Constants.constants.setDataAppError());//Application Error!
          	if(exceptionCommand != null)
          		exceptionCommand.execute();
          	return;
          }
        
    }
    
    /**
     * Reads id and type through getNamedItem, so an error node missing either attribute throws.
     * Only X-type errors are shown, and the confirm answer is ignored.
     */
    public static void handleException(String responseStr) {
        try{
        	Document document = XMLParser.parse(responseStr);
			XMLParser.removeWhitespace(document);
        	NodeList exceptionList = document.getElementsByTagName("Errors");
			int errorsLen = exceptionList.getLength();    
			
			for(int errorCtr = 0; errorCtr < errorsLen; errorCtr++){
        		NodeList subErrorList = exceptionList.item(errorCtr).getChildNodes();//error
				int subErrorLen = subErrorList.getLength();
				
				for(int subErrorCtr = 0; subErrorCtr < subErrorLen; subErrorCtr++){
					NodeList errorChilds = subErrorList.item(subErrorCtr).getChildNodes();
						
					String errorId = subErrorList.item(subErrorCtr).getAttributes().getNamedItem("id").getNodeValue();
		    		String errorType = subErrorList.item(subErrorCtr).getAttributes().getNamedItem("type").getNodeValue();
		    		String errorMsg = errorChilds.item(0).getFirstChild().getNodeValue();
		    		String errorDesc = errorChilds.item(1).getFirstChild().getNodeValue();
		    		
		    		if(errorType.equalsIgnoreCase("X")) {
		    				Window.confirm("Message : "+errorMsg+"\nDescription: "+errorDesc);
		    		}
				}
        	
			}
        
        }catch(Exception e){
        	// Any failure, including unparseable XML, shows the raw response text instead.
        	Window.alert(responseStr);
    	}  	
    }
    
}
