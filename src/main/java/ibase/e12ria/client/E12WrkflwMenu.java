/*
 * Builds the workflow navigation tree and fills it from XML sent by the server. The constructor
 * creates the Tree and stores it in the static BaseE12.wrkflwTree, so other code reaches this same
 * widget. getTree sends a GET request to a servlet. When the response passes E12Global's error
 * check, it loads code through GWT.runAsync, rebuilds the tree with getTreeStructure, and then
 * reports the "Workflow" menu as loaded. getTreeStructure places each CONTEXT1 entry under one of
 * three fixed branches, chosen by its status code U, S or R, and attaches an E12WrkflwInfoObj to
 * every item.
 */
package ibase.e12ria.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.RunAsyncCallback;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import ibase.e12ria.client.resources.Resources;

import java.util.HashMap;

public class E12WrkflwMenu extends Composite {
	 private final I18nConstants constants = (I18nConstants) GWT.create(I18nConstants.class);
	 /**
	  * Stays null until the constructor runs; getTreeStructure reads its e12_logo image for every
	  * tree item.
	  */
	 Resources.MenuImages images = null;
   
	 /**
	  * Must run before getTree or getTreeStructure, because both work on the shared tree created
	  * here.
	  */
	 public E12WrkflwMenu() {
		 images = (Resources.MenuImages) GWT.create(Resources.MenuImages.class);
		 BaseE12.wrkflwTree = new Tree(images);
		 initWidget(BaseE12.wrkflwTree);
	 }
	 
	    public void getTree(String profileID, String applName) {
	    	 HashMap<String,String> paramMap = new HashMap<String,String>();
		     paramMap.put("ROLES","");
		     paramMap.put("ACTION","TREE");
		     paramMap.put("ENTITYCOND","true");
		     paramMap.put("ROLECOND","");
		     // The random value makes each request URL different, so a cached GET response is not
		     // reused.
		     paramMap.put("dummyInt",Math.random()+"");

		       String paramString = E12CommonUtils.getInstance().getEncodedParamString(paramMap);
		       String hostUrl = "";
		       // With hostUrl empty, the path is relative to the host that served the page.
		       String path = hostUrl+"/ibase/WebITMSignAjaxDataServlet?"+paramString;
		       RequestBuilder xmlData = new RequestBuilder(RequestBuilder.GET,path);
		       
		    try {
		    	xmlData.sendRequest(null, new RequestCallback() {

		    		 @Override
		    		 public void onError(Request request, Throwable exception) {
		    			 Window.alert(constants.setErrMsgAlt());
		    		 }

		    		 @Override
		    		 public void onResponseReceived(Request request,	Response response) 
		    		 {
		    			 // The body is used only when this check returns true; otherwise nothing
		    			 // happens here.
		    			 if(E12Global.getInstance().checkErrorException(response,1)) {
		    				final String xmlString = response.getText();
		    				 // The tree is built inside a GWT code-split callback, so that code
		    				 // can load on demand; if it fails to load, the user sees an alert
		    				 // with the reason.
		    				 GWT.runAsync(new RunAsyncCallback() {
		    					 public void onSuccess() {
		    						 getTreeStructure(xmlString);
		    						 E12CommonUtils.getInstance().loadingCompletedMenus("Workflow",true);
		    					 }
		    					 public void onFailure(Throwable reason) {
		    						 Window.alert(constants.setErrMsgAlt()+" :: "+reason.getMessage());
		    					 }
		    				 });
		    			 }	
		    		 }
		    	});
		    }catch(  RequestException ex) {
		    	  // sendRequest throws this when the request cannot be sent, so neither callback
		    	  // will run.
		    	  Window.alert(constants.setExceptionAlt()+" "+ex.getMessage()+"]");
		    	  System.out.println(constants.setExceptionAlt()+" : "+ex.getMessage());
		    }
	    }
	   
		/**
		 * Returns the image's HTML, a space, then the HTML-escaped title, with a null title
		 * treated as empty; for example "A&B" becomes "A&amp;B". Callers wrap the result in
		 * fromTrustedString.
		 */
		private String imageItemHTML(ImageResource imageProto, String title) {
			return AbstractImagePrototype.create(imageProto).getHTML() + " " + SafeHtmlUtils.htmlEscape(title == null ? "" : title);
		}	    
		
	 /**
	  * Expects a root element whose CONTEXT1 children each hold a status text in child 0 and a
	  * header text in child 1. Each CONTEXT2 holds a sub-header text in child 0, and each CONTEXT3
	  * holds a text leaf.
	  */
	 public void getTreeStructure(String xmlString) {
 		    
 		    // Clears the tree first, so calling this again replaces the tree instead of adding a
 		    // second root.
 		    BaseE12.wrkflwTree.removeItems();
 		    
	 	  TreeItem m_TreeRoot = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(images.e12_logo(),constants.setE12WorkflowLbl()))); 
            TreeItem inboxTree = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(images.e12_logo(),constants.setInboxLbl())));
            TreeItem approvedTree = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(images.e12_logo(),constants.setApprovedLbl())));
            TreeItem rejectedTree = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(images.e12_logo(),constants.setRejectedLbl())));
            m_TreeRoot.addItem(inboxTree);
            // Each branch item is tagged with its status code and empty context fields; nodes
            // nested under it get the same code.
            inboxTree.setUserObject(new E12WrkflwInfoObj("U","","",""));
            m_TreeRoot.addItem(approvedTree);
            approvedTree.setUserObject(new E12WrkflwInfoObj("S","","",""));
            m_TreeRoot.addItem(rejectedTree);
            rejectedTree.setUserObject(new E12WrkflwInfoObj("R","","",""));

        // When the text equals this literal, ignoring case, parsing is skipped and only the root
        // with its three empty branches is shown.
        if(!xmlString.equalsIgnoreCase("<ROOT></CONTEXT2></CONTEXT1></ROOT>")) {	
            Document messageDom = XMLParser.parse(xmlString);
			NodeList lvl1 = messageDom.getFirstChild().getChildNodes();    
			int lvl1Len = lvl1.getLength();
			for(int i=0; i< lvl1Len;i++) 
			{
				String lvl1nodeName = lvl1.item(i).getNodeName();								
				if(lvl1nodeName.equals("CONTEXT1")) 
				{
					NodeList lvl2 = lvl1.item(i).getChildNodes();					
					// The status is the text of the first child of CONTEXT1; a code other than R,
					// S or U leaves the entry out of the tree.
					String status = lvl2.item(0).getFirstChild().getNodeValue();					
					
				    if(status.equals("R")) 
				    {
				    	// Child 1 of CONTEXT1 gives the label for the header item; only children
				    	// named CONTEXT2 are walked below it.
				    	String header = lvl2.item(1).getFirstChild().getNodeValue();
				    	TreeItem headerTree = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(images.e12_logo(),header)));
						int lvl2Len = lvl2.getLength();
						for(int j=0; j< lvl2Len; j++) 
						{
							String lvl2nodeName = lvl2.item(j).getNodeName();
							
							if(lvl2nodeName.equals("CONTEXT2")) {
								NodeList lvl3 = lvl2.item(j).getChildNodes();
								// Child 0 of each CONTEXT2 gives the sub-header; only children
								// named CONTEXT3 become leaves under it.
								String sheader = lvl3.item(0).getFirstChild().getNodeValue();
								TreeItem sheaderTree = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(images.e12_logo(),sheader)));								
								int lvl3Len = lvl3.getLength();
								for(int k=0; k<lvl3Len; k++) 
								{
									String lvl3nodeName = lvl3.item(k).getNodeName();
									
									if(lvl3nodeName.equals("CONTEXT3")) 
									{
										String context3 = lvl3.item(k).getFirstChild().getNodeValue();
										
										// A missing text value or the literal text "null" becomes
										// an empty label, so <CONTEXT3>null</CONTEXT3> shows as a
										// blank leaf.
										if(context3==null || context3.equalsIgnoreCase("null") ) context3 = "";
										TreeItem context3Tree = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(images.e12_logo(),context3)));
										sheaderTree.addItem(context3Tree);
										// A leaf carries its full path, for example ("R", header,
										// sheader, context3); items higher up leave the deeper
										// fields empty.
										context3Tree.setUserObject(new E12WrkflwInfoObj("R",header,sheader,context3));
									}
								}
								 headerTree.addItem(sheaderTree);
								sheaderTree.setUserObject(new E12WrkflwInfoObj("R",header,sheader,""));
							}
						}
						rejectedTree.addItem(headerTree);
						headerTree.setUserObject(new E12WrkflwInfoObj("R",header,"",""));
						
				    }else if(status.equals("S")) 
				    {
				    	// Same walk as the R case, but every item is tagged S and hangs under
				    	// approvedTree.
				    	String header = lvl2.item(1).getFirstChild().getNodeValue();
				    	TreeItem headerTree = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(images.e12_logo(),header)));
						int lvl2Len = lvl2.getLength();
						for(int j=0; j< lvl2Len; j++) 
						{
							String lvl2nodeName = lvl2.item(j).getNodeName();
							
							if(lvl2nodeName.equals("CONTEXT2")) {
								NodeList lvl3 = lvl2.item(j).getChildNodes();
								String sheader = lvl3.item(0).getFirstChild().getNodeValue();
								TreeItem sheaderTree = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(images.e12_logo(),sheader)));								
								int lvl3Len = lvl3.getLength();
								for(int k=0; k<lvl3Len; k++) 
								{
									String lvl3nodeName = lvl3.item(k).getNodeName();
									
									if(lvl3nodeName.equals("CONTEXT3")) 
									{
										String context3 = lvl3.item(k).getFirstChild().getNodeValue();										 
										if(context3==null || context3.equalsIgnoreCase("null") ) context3 = "";
										TreeItem context3Tree = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(images.e12_logo(),context3)));
										sheaderTree.addItem(context3Tree);
										context3Tree.setUserObject(new E12WrkflwInfoObj("S",header,sheader,context3));
									}
								}
								 headerTree.addItem(sheaderTree);
								sheaderTree.setUserObject(new E12WrkflwInfoObj("S",header,sheader,""));
							}
						}
						approvedTree.addItem(headerTree);
						headerTree.setUserObject(new E12WrkflwInfoObj("S",header,"",""));
						
				    }else if(status.equals("U")) 
				    {
				    	// Same walk again, with every item tagged U and hung under inboxTree.
				    	String header = lvl2.item(1).getFirstChild().getNodeValue();
				    	TreeItem headerTree = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(images.e12_logo(),header)));
						int lvl2Len = lvl2.getLength();
						for(int j=0; j< lvl2Len; j++) 
						{
							String lvl2nodeName = lvl2.item(j).getNodeName();
							
							if(lvl2nodeName.equals("CONTEXT2")) {
								NodeList lvl3 = lvl2.item(j).getChildNodes();
								String sheader = lvl3.item(0).getFirstChild().getNodeValue();
								TreeItem sheaderTree = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(images.e12_logo(),sheader)));								
								int lvl3Len = lvl3.getLength();
								for(int k=0; k<lvl3Len; k++) 
								{
									String lvl3nodeName = lvl3.item(k).getNodeName();
									
									if(lvl3nodeName.equals("CONTEXT3")) 
									{
										String context3 = lvl3.item(k).getFirstChild().getNodeValue();										 
										if(context3==null || context3.equalsIgnoreCase("null") ) context3 = "";
										TreeItem context3Tree = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(images.e12_logo(),context3)));
										sheaderTree.addItem(context3Tree);
										context3Tree.setUserObject(new E12WrkflwInfoObj("U",header,sheader,context3));
									}
								}
								 headerTree.addItem(sheaderTree);
								sheaderTree.setUserObject(new E12WrkflwInfoObj("U",header,sheader,""));
							}
						}
						inboxTree.addItem(headerTree);
						headerTree.setUserObject(new E12WrkflwInfoObj("U",header,"",""));
				    }								
				}
			}
			BaseE12.wrkflwTree.addItem(m_TreeRoot);
        }else {
        	BaseE12.wrkflwTree.addItem(m_TreeRoot);
        }                
			// Opens the root so its three branches are visible at once.
			m_TreeRoot.setState(true);
		
	}
	 
}
