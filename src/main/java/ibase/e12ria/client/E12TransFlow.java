/*
 * Builds the transaction hierarchy view: a split panel with a tree of linked records in its main
 * area and an HTML detail pane on the east side. viewTransHeirarchy lays out the panel and fetches
 * XML for one REFSER/REFID pair. On a good reply it turns that XML into tree items through
 * getTreeStructure. Selecting an item shows that item's stored CDATA text, sanitized, in the
 * detail pane. The public transTree field ties the two methods together: viewTransHeirarchy
 * creates it and getTreeStructure adds to it, so getTreeStructure needs a prior viewTransHeirarchy
 * call or it fails on a null tree.
 */
package ibase.e12ria.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.Response;
import com.google.gwt.safehtml.shared.SimpleHtmlSanitizer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SplitLayoutPanel;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import java.util.HashMap;

public class E12TransFlow {

	private final I18nConstants constants = GWT.create(I18nConstants.class);
	/**
	 * Replaced by each viewTransHeirarchy call, and null until the first one.
	 */
	public Tree transTree = null;

	public VerticalPanel viewTransHeirarchy(String refSer, String refID)
	{
		final VerticalPanel vertPanel = new VerticalPanel();
		final SplitLayoutPanel tranSplitPnl = new SplitLayoutPanel();
		final VerticalPanel tranDataVertPnl = new VerticalPanel();
		transTree = new Tree();
		transTree.setStyleName("transTree");
		
		// Keeps the split panel 140 px shorter than the window on every resize, matching the
		// starting height set below; only the height follows the window.
		HandlerRegistration resizeRegistration = Window.addResizeHandler(new ResizeHandler() {
			@Override
			public void onResize(ResizeEvent event) {
				int height = event.getHeight();
				tranSplitPnl.setHeight(height - 140 + "px");
			}
		});
		E12CommonUtils.removeOnDetach(tranSplitPnl, resizeRegistration);
		
		// With the menu toggle checked, the panel takes the window width less 60 px and a 700 px
		// detail pane; otherwise it takes less 270 px and a 500 px pane. For example, a 1366 px
		// window with the toggle checked gives a 1306 px panel, leaving about 600 px for the tree
		// beside the 700 px pane.
		if(E12HeaderPanel.hideShowMenu.getValue()) {
			tranSplitPnl.setSize((Window.getClientWidth() - 60 ) + "px", (Window.getClientHeight() - 140) + "px");
			tranSplitPnl.insert(new ScrollPanel(tranDataVertPnl), DockLayoutPanel.Direction.EAST, 700, null);
		} else {
			tranSplitPnl.setSize((Window.getClientWidth() - 270 ) + "px", (Window.getClientHeight() - 140) + "px");
			tranSplitPnl.insert(new ScrollPanel(tranDataVertPnl), DockLayoutPanel.Direction.EAST, 500, null);
		}
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("REFSER", refSer);
		paramMap.put("REFID", refID);
		// A random value makes each GET URL distinct, so a cached reply is not reused for a repeat
		// lookup.
		paramMap.put("dummyInt", ""+Math.random());
		String paramString = E12CommonUtils.getInstance().getEncodedParamString(paramMap);
		// An empty host makes the path relative to the page's own origin.
		String hostUrl = "";
		String path = hostUrl + "/ibase/TransLinkDataServlet?" + paramString;
		RequestBuilder requestBuilder = new RequestBuilder(RequestBuilder.GET, path);
		try {

			// The request is asynchronous, so the tree is added only when the reply arrives, after
			// this method has already returned the panel.
			requestBuilder.sendRequest(null, new RequestCallback() {
				public void onResponseReceived(Request request, Response response) {
					// The tree is built only when checkErrorException accepts the response;
					// otherwise the main area stays empty.
					if(E12Global.getInstance().checkErrorException(response, 1)){

						String strData = response.getText();
						ScrollPanel scrlPanel = new ScrollPanel();
						scrlPanel.setStyleName("scrlPanel");
						scrlPanel.add(getTreeStructure(strData));
						// On a SplitLayoutPanel, add places the widget in the center, filling
						// whatever space the east pane leaves.
						tranSplitPnl.add(scrlPanel);
					}		
				}
				public void onError(Request request, Throwable exception){
					Window.alert(constants.setErrMsgAlt());
				}
			});
		}
		catch(Exception e) {
			Window.alert(constants.setExceptionAlt() + " " + e.getMessage());
		}

		// Take Effect of CSS Here In Vertical Split Panel
		tranSplitPnl.getWidget(1).setStyleName("tranSplitPnl");
		
		// Registered on the tree made by this call. Selecting the root item, which has no user
		// object, changes nothing.
		transTree.addSelectionHandler(new SelectionHandler<TreeItem>() {
                                public void onSelection(SelectionEvent<TreeItem> event) {

                                	TreeItem item = event.getSelectedItem();
					if (item != null) 
					{
						E12TransNodeData nodeObj = (E12TransNodeData) item.getUserObject();

						if (nodeObj != null) 
						{
							String data = nodeObj.getData().trim();
							// The stored text is trimmed and run through SimpleHtmlSanitizer,
							// which keeps only simple markup and escapes the rest. The result
							// replaces whatever the pane showed before.
							HTMLPanel htmlDataPnl = new HTMLPanel(SimpleHtmlSanitizer.sanitizeHtml(data));
							tranDataVertPnl.clear();
							tranDataVertPnl.add(htmlDataPnl);
						}

			    		}

				}
		});

		vertPanel.add(tranSplitPnl);

		return vertPanel;
	}

	/**
	 * Parses the XML and adds a root item labelled "Transaction Flow" to transTree, returning that
	 * same tree. Each CDATA child of an element becomes an item labelled with that element's id
	 * attribute and carries the CDATA text. Child elements named Node, in any case, are walked one
	 * level deeper, up to seven levels of items. Parse errors are not caught here and pass to the
	 * caller.
	 */
	public Tree getTreeStructure(String xmlString)
	{
		TreeItem rootItem 	=	new TreeItem(SafeHtmlUtils.fromString("Transaction Flow"));
		
		TreeItem lvl1Item 	=	null;
		TreeItem lvl2Item 	=	null;
		TreeItem lvl3Item 	=	null;
		TreeItem lvl4Item 	=	null;
		TreeItem lvl5Item 	=	null;
		TreeItem lvl6Item 	=	null;
		TreeItem lvl7Item 	=	null;
	
		Document document = XMLParser.parse(xmlString);

        // Level 1 reads the children of the document's first child, the root element. Its CDATA
        // children become the top-level items under "Transaction Flow".
        NodeList lvl1 = document.getFirstChild().getChildNodes();

            int lvl1Len = lvl1.getLength();

            for(int i=0; i<lvl1Len; i++) 
            {
		             // The label comes from the CDATA's parent element, so a CDATA-bearing element
		             // without an id attribute throws when getNamedItem returns null.
		             if(lvl1.item(i).getNodeType()==Node.CDATA_SECTION_NODE) 
		             {
		            	  String id = lvl1.item(i).getParentNode().getAttributes().getNamedItem("id").getNodeValue();

					lvl1Item = new TreeItem(SafeHtmlUtils.fromString(id));
					// Every item starts expanded, and each deeper level does the same.
					lvl1Item.setState(true);
					lvl1Item.setUserObject(new E12TransNodeData(lvl1.item(i).getNodeValue()));
					rootItem.addItem(lvl1Item);
		             }

		             String lvl1nodeName = lvl1.item(i).getNodeName();

		             // Only children named Node are walked; other elements at any level add
		             // nothing.
		             if(lvl1nodeName.equalsIgnoreCase("Node")) 
		             {
		            	
		            		NodeList lvl2 = lvl1.item(i).getChildNodes();
		
						int lvl2Len = lvl2.getLength();
						
						for(int lvl2Ctr=0 ; lvl2Ctr<lvl2Len; lvl2Ctr++) 
						{
							if(lvl2.item(lvl2Ctr).getNodeType()==Node.CDATA_SECTION_NODE) 
							{
								String id = lvl2.item(lvl2Ctr).getParentNode().getAttributes().getNamedItem("id").getNodeValue();

								lvl2Item = new TreeItem(SafeHtmlUtils.fromString(id));
								lvl2Item.setState(true);
								lvl2Item.setUserObject(new E12TransNodeData(lvl2.item(lvl2Ctr).getNodeValue()));
								// Each item attaches to the most recent item of the level above,
								// so an element's CDATA must come before its Node children. For
								// example, <R id="A"><![CDATA[x]]><Node
								// id="B"><![CDATA[y]]></Node></R> gives Transaction Flow > A > B.
								// A Node before any CDATA of its parent finds the upper item still
								// null, and addItem throws.
								lvl1Item.addItem(lvl2Item);
							}
							
							String lvl2nodeName = lvl2.item(lvl2Ctr).getNodeName();

				                     if(lvl2nodeName.equalsIgnoreCase("Node")) 
				                     {
								NodeList lvl3 = lvl2.item(lvl2Ctr).getChildNodes();
								
								int lvl3Len = lvl3.getLength();
								
								for(int lvl3Ctr = 0; lvl3Ctr<lvl3Len; lvl3Ctr++) 
								{
									if(lvl3.item(lvl3Ctr).getNodeType()==Node.CDATA_SECTION_NODE) 
									{
										String id = lvl3.item(lvl3Ctr).getParentNode().getAttributes().getNamedItem("id").getNodeValue();

										lvl3Item = new TreeItem(SafeHtmlUtils.fromString(id));
										lvl3Item.setState(true);
										lvl3Item.setUserObject(new E12TransNodeData(lvl3.item(lvl3Ctr).getNodeValue()));
										// Levels 3 to 7 repeat the level-2 pattern, each with its
										// own counter and lvlN item variables.
										lvl2Item.addItem(lvl3Item);
									}
									
									String lvl3nodeName = lvl3.item(lvl3Ctr).getNodeName();

						                     if(lvl3nodeName.equalsIgnoreCase("Node")) 
						                     {
										NodeList lvl4 = lvl3.item(lvl3Ctr).getChildNodes();

										int lvl4Len = lvl4.getLength();

										for(int lvl4Ctr = 0; lvl4Ctr<lvl4Len; lvl4Ctr++) 
										{

											if(lvl4.item(lvl4Ctr).getNodeType()==Node.CDATA_SECTION_NODE) 
											{
												String id = lvl4.item(lvl4Ctr).getParentNode().getAttributes().getNamedItem("id").getNodeValue();

												lvl4Item = new TreeItem(SafeHtmlUtils.fromString(id));
												lvl4Item.setState(true);
												lvl4Item.setUserObject(new E12TransNodeData(lvl4.item(lvl4Ctr).getNodeValue()));
												lvl3Item.addItem(lvl4Item);
											}
		
											String lvl4nodeName = lvl4.item(lvl4Ctr).getNodeName();

								                     if(lvl4nodeName.equalsIgnoreCase("Node")) 
								                     {

												NodeList lvl5 = lvl4.item(lvl4Ctr).getChildNodes();

												int lvl5Len = lvl5.getLength();

												for(int lvl5Ctr = 0; lvl5Ctr<lvl5Len; lvl5Ctr++) 
												{
													if(lvl5.item(lvl5Ctr).getNodeType()==Node.CDATA_SECTION_NODE) 
													{
														String id = lvl5.item(lvl5Ctr).getParentNode().getAttributes().getNamedItem("id").getNodeValue();

														lvl5Item = new TreeItem(SafeHtmlUtils.fromString(id));
														lvl5Item.setState(true);
														lvl5Item.setUserObject(new E12TransNodeData(lvl5.item(lvl5Ctr).getNodeValue()));
														// Only the last level-5 item survives each pass, so
														// later Node siblings at this depth attach their
														// items under whichever level-5 item came before
														// them.
														lvl4Item.addItem(lvl5Item);
													}
				
													String lvl5nodeName = lvl5.item(lvl5Ctr).getNodeName();

										                     if(lvl5nodeName.equalsIgnoreCase("Node")) 
										                     {
														NodeList lvl6 = lvl5.item(lvl5Ctr).getChildNodes();

														int lvl6Len = lvl6.getLength();
														
														for(int lvl6Ctr = 0; lvl6Ctr<lvl6Len; lvl6Ctr++) 
														{
															if(lvl6.item(lvl6Ctr).getNodeType()==Node.CDATA_SECTION_NODE) 
															{
																String id = lvl6.item(lvl6Ctr).getParentNode().getAttributes().getNamedItem("id").getNodeValue();

																lvl6Item = new TreeItem(SafeHtmlUtils.fromString(id));
																lvl6Item.setState(true);
																lvl6Item.setUserObject(new E12TransNodeData(lvl6.item(lvl6Ctr).getNodeValue()));
																lvl5Item.addItem(lvl6Item);
															}

															String lvl6nodeName = lvl6.item(lvl6Ctr).getNodeName();

												                     if(lvl6nodeName.equalsIgnoreCase("Node")) 
												                     {									
																NodeList lvl7 = lvl6.item(lvl6Ctr).getChildNodes();

																int lvl7Len = lvl7.getLength();

																for(int lvl7Ctr = 0; lvl7Ctr<lvl7Len; lvl7Ctr++) 
																{
																	if(lvl7.item(lvl7Ctr).getNodeType()==Node.CDATA_SECTION_NODE) 
																	{
																		String id = lvl7.item(lvl7Ctr).getParentNode().getAttributes().getNamedItem("id").getNodeValue();

																		lvl7Item = new TreeItem(SafeHtmlUtils.fromString(id));
																		lvl7Item.setState(true);
																		lvl7Item.setUserObject(new E12TransNodeData(lvl7.item(lvl7Ctr).getNodeValue()));
																		lvl6Item.addItem(lvl7Item);
																	}

																	String lvl7nodeName = lvl7.item(lvl7Ctr).getNodeName();

																	// At the deepest handled level a Node is read but
																	// not walked, so CDATA nested beyond the seventh
																	// item level produces no items.
																	if(lvl7nodeName.equalsIgnoreCase("Node")) 
																	{
																		lvl7.item(lvl7Ctr).getChildNodes();
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
		// Expands the root and appends it to transTree, so calling this again on the same tree
		// adds a second root.
		rootItem.setState(true);
		transTree.addItem(rootItem);
		return transTree;
	}
}
