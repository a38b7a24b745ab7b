/*
 * Fetches the explorer menu XML for an application from the server and turns it into a GWT Tree of
 * folders and options under one root item. getTree posts the request and, when the response passes
 * the shared error check, loads getTreeStructure through a code split point. getTreeStructure
 * parses the XML and nests FOLDER and OPTION elements up to five folder levels deep. Each option
 * item carries an E12TransInfoObj with its id, icon, title, object name and object type as its
 * user object. Each icon name is mapped to one of twenty bundled images by its position in
 * allimages. Failures of the request or of the code load are reported with an alert.
 */
package ibase.e12ria.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.core.client.RunAsyncCallback;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import ibase.e12ria.client.resources.Resources;

import java.util.ArrayList;

/**
 *      E12TransMenu
 *      Explorer menu tree built from the server's menu XML.
 **/
public class E12TransMenu extends Composite {

	/**
	 * Callback contract for code that wants to be told which tree item the user picked.
	 */
	public interface Listener {
		void onTreeItemSelected(TreeItem item);
	}
	private final I18nConstants constants = (I18nConstants) GWT.create(I18nConstants.class);
	/**
	 * Icon names the XML may use. The position of a name here selects the image at the same
	 * position in imageRec, built in getTreeStructure, so both lists must keep the same order and
	 * length.
	 */
	public String [] allimages = { "image1", "image2", "image3", "image4", "image5", "image6", "image7", "image8",
			"image9", "image10", "image11", "image12", "image13", "image14", "image15", "image16", "image17",
			"image18", "image19", "image20"};
	/**
	 * The widget wrapped by this composite. Each getTreeStructure call appends one more root item
	 * to it rather than replacing what is there.
	 */
	public Tree tree = null;
	public static Resources.MenuImages images = (Resources.MenuImages) GWT.create(Resources.MenuImages.class);
	public E12TransMenu() {
		// The static bundle is created again here before it is handed to the Tree, which takes its
		// own open and closed images from it; the last instance built sets the value all instances
		// share.
		images = (Resources.MenuImages) GWT.create(Resources.MenuImages.class);
		tree = new Tree(images);
		initWidget(tree);
	}


	////////////////////////////////////
	//E12 Explorer
	////////////////////////////////////
	public void getTree(String profileID, String applName) {
		String path = "./tree_orginal.xml";		
		if (profileID != null) {
			if(profileID.trim().length() != 0) {
				
			}
		}
		// The request URL is always built here from the host URL and the upper-cased application
		// name. applName must not be null, or toUpperCase throws before any request is sent.
		path = E12Global.getHostUrl()+"/ibase/RIAWizardHandlerServlet?ACTION=EXPLORER&APPL_NAME="+applName.toUpperCase()+"&IS_MOBILE=false";
		// POST with a null body, so all inputs travel in the query string.
		RequestBuilder requestBuilder = new RequestBuilder(RequestBuilder.POST, path);
		try {
			requestBuilder.sendRequest(null, new RequestCallback() {
				@Override
				public void onError(Request request, Throwable exception) {
					// Network-level failure: only an alert is shown and the tree stays as it was.
					Window.alert(constants.setErrMsgAlt()+" :: "+exception.getMessage());
				}
				@Override
				public void onResponseReceived(Request request, Response response) {
					// The tree is built only when the shared error check returns true for this
					// response; otherwise nothing more happens here.
					if(E12Global.getInstance().checkErrorException(response, 1)){
						final String xmlString = response.getText();
						// getTreeStructure runs behind a split point, so its code can be fetched
						// on first use. The Explorer menu is marked as loaded only after the tree
						// has been built.
						GWT.runAsync(new RunAsyncCallback() {
							public void onSuccess() {
								getTreeStructure(xmlString);
								E12CommonUtils.getInstance().loadingCompletedMenus("Explorer",true);
							}
							public void onFailure(Throwable reason) {
								Window.alert(constants.setErrMsgAlt()+" :: "+reason.getMessage());
							}
						});
					}
				}
			});
		} catch (RequestException ex) {
			// sendRequest can throw before any callback runs, for example when the request cannot
			// be started; that case gets the same alert.
			Window.alert(constants.setErrMsgAlt()+" :: "+ex.getMessage());
		}
	}

	/**
	 * Generates HTML for an image followed by a caption
	 * 
	 * @param imageProto
	 *            image to use in this pair
	 * @param title
	 *            caption for this pair
	 * @return the HTML of the image and caption
	 */
	private String imageItemHTML(ImageResource imageProto, String title) {
		// The image markup comes from the resource and the title is HTML-escaped, so text from the
		// XML shows as plain text next to the icon.
		String imageItem = AbstractImagePrototype.create(imageProto).getHTML();
		return imageItem +" "+SafeHtmlUtils.htmlEscape(title);
	}
	/**
	 * Builds the whole tree from xmlString in one pass. Each FOLDER becomes a branch labelled with
	 * the text of its first child node and drawn with the image for its icon attribute. Each
	 * OPTION becomes a leaf whose first three child nodes give title, object name and object type.
	 * The XML must hold these children and the id and icon attributes, because a missing one makes
	 * a call on null fail and stops the build with an exception.
	 */
	public void getTreeStructure(String xmlString) {

		//Create root Tree Item
		TreeItem rootItem = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(images.e12_logo() ,constants.setE12ExplorerLbl())));
		// One holder per folder depth. Each is overwritten for every folder met at that depth and
		// is added to its parent only after its own children have been attached.
		TreeItem lvl1ItemFolder = null , lvl2ItemFolder = null , lvl3ItemFolder = null , lvl4ItemFolder = null , lvl5ItemFolder = null ;
		 
		// Name list used for the icon lookups; contains and indexOf run on it.
		ArrayList listimage = new ArrayList();
		for (int i = 0; i < allimages.length; i++)
		{
			listimage.add(allimages[i]);
		}
		// Images in the same order as allimages, so index n here matches allimages[n].
		ArrayList<ImageResource> imageRec = new ArrayList<ImageResource>();
		imageRec.add(images.image1());
		imageRec.add(images.image2());
		imageRec.add(images.image3());
		imageRec.add(images.image4());
		imageRec.add(images.image5());
		imageRec.add(images.image6());
		imageRec.add(images.image7());
		imageRec.add(images.image8());
		imageRec.add(images.image9());
		imageRec.add(images.image10());
		imageRec.add(images.image11());
		imageRec.add(images.image12());
		imageRec.add(images.image13());
		imageRec.add(images.image14());
		imageRec.add(images.image15());
		imageRec.add(images.image16());
		imageRec.add(images.image17());
		imageRec.add(images.image18());
		imageRec.add(images.image19());
		imageRec.add(images.image20());

		//Parse xml to document
		Document document = XMLParser.parse(xmlString);

		//Retrive First child and its child nodes
		NodeList lvl1 = document.getFirstChild().getChildNodes(); 
		// Top-level children of the document's first node; each one becomes an item directly under
		// the root.
		int lvl1Len   = lvl1.getLength();

		for(int i = 0; i < lvl1Len; i++){
			//Get lvl1			

			String lvl1nodeName = lvl1.item(i).getNodeName();

			// Node names are compared exactly, so case matters. Nodes with any other name, such as
			// text between elements, fall through both branches and are ignored.
			if(lvl1nodeName.equals("OPTION")){
				// Level-one options always show the logo; their icon attribute is kept only in the
				// user object.
				String lvl1nodeIDOption 				= lvl1.item(i).getAttributes().getNamedItem("id").getNodeValue();
				String lvl1nodeIconOption 				= lvl1.item(i).getAttributes().getNamedItem("icon").getNodeValue();
				String lvl1nodeTitleValueOption 		= lvl1.item(i).getChildNodes().item(0).getFirstChild().getNodeValue();
				String lvl1nodeObjNameValueOption		= lvl1.item(i).getChildNodes().item(1).getFirstChild().getNodeValue();							
				String lvl1nodeObjTypeValueOption 		= lvl1.item(i).getChildNodes().item(2).getFirstChild().getNodeValue();			
				
				TreeItem lvl1ItemOption = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(images.e12_logo() ,lvl1nodeTitleValueOption)));
				// The final constructor argument is left null for every option built in this
				// method.
				lvl1ItemOption.setUserObject(new E12TransInfoObj(lvl1nodeIDOption, lvl1nodeIconOption, 
						lvl1nodeTitleValueOption, lvl1nodeObjNameValueOption, lvl1nodeObjTypeValueOption,null));
				rootItem.addItem(lvl1ItemOption);
			}
			else if(lvl1nodeName.equals("FOLDER")){
				//Get lvl2 from lvl1 child
				NodeList lvl2 = lvl1.item(i).getChildNodes();
				int lvl2Len   = lvl2.getLength();

				
				// Folder icon lookup: icon "image3" is found at index 2 of listimage, so
				// imageRec.get(2), which is image3, is drawn. A name that is not in the list falls
				// back to the logo.
				String lvl1nodeIconFolder 				= lvl1.item(i).getAttributes().getNamedItem("icon").getNodeValue();
				String lvl1nodeTitleValueOption 		= lvl1.item(i).getChildNodes().item(0).getFirstChild().getNodeValue();
				
				
				if(listimage.contains(lvl1nodeIconFolder))
				{
					lvl1ItemFolder = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(imageRec.get((listimage.indexOf(lvl1nodeIconFolder))) ,lvl1nodeTitleValueOption)));
					
				}
				else
					lvl1ItemFolder = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(images.e12_logo() ,lvl1nodeTitleValueOption)));

				// The loop walks every child, including the first one already used as the folder
				// label. That child becomes an item only if it is itself named OPTION or FOLDER.
				for(int j = 0; j < lvl2Len; j++){
					//Get Lvl2				

					String lvl2nodeName = lvl2.item(j).getNodeName();

					if(lvl2nodeName.equals("OPTION")){
						// From level two on, options also pick their image from the icon
						// attribute, using the same lookup as folders.
						String lvl2nodeIDOption 				= lvl2.item(j).getAttributes().getNamedItem("id").getNodeValue();
						String lvl2nodeIconOption 				= lvl2.item(j).getAttributes().getNamedItem("icon").getNodeValue();
						String lvl2nodeTitleValueOption 		= lvl2.item(j).getChildNodes().item(0).getFirstChild().getNodeValue();
						String lvl2nodeObjNameValueOption		= lvl2.item(j).getChildNodes().item(1).getFirstChild().getNodeValue();							
						String lvl2nodeObjTypeValueOption 		= lvl2.item(j).getChildNodes().item(2).getFirstChild().getNodeValue();			
						
						TreeItem lvl2ItemOption = null;
						if(listimage.contains(lvl2nodeIconOption))
						{
							lvl2ItemOption = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(imageRec.get((listimage.indexOf(lvl2nodeIconOption))) ,lvl2nodeTitleValueOption)));
							
						}
						else
							lvl2ItemOption = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(images.e12_logo() ,lvl2nodeTitleValueOption)));

						
						lvl2ItemOption.setUserObject(new E12TransInfoObj(lvl2nodeIDOption, lvl2nodeIconOption, 
								lvl2nodeTitleValueOption, lvl2nodeObjNameValueOption, lvl2nodeObjTypeValueOption, null));
						lvl1ItemFolder.addItem(lvl2ItemOption);
					}


					else if(lvl2nodeName.equals("FOLDER")){
						//Get lvl3 from lvl2 child
						NodeList lvl3 = lvl2.item(j).getChildNodes();
						int lvl3Len   = lvl3.getLength();

						//Get lvl3's Folder Title Value
						String lvl3nodeTitleValueFolder 	   = lvl3.item(0).getFirstChild().getNodeValue();
						// The label comes from item 0 of the folder's own child list, the same
						// source used for level-one folders.
						String lvl2nodeIconFolder 				= lvl2.item(j).getAttributes().getNamedItem("icon").getNodeValue();
						
						if(listimage.contains(lvl2nodeIconFolder))
						{
							lvl2ItemFolder = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(imageRec.get((listimage.indexOf(lvl2nodeIconFolder))) ,lvl3nodeTitleValueFolder)));
							
						}
						else
							lvl2ItemFolder = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(images.e12_logo() ,lvl3nodeTitleValueFolder)));

						

						// Same OPTION and FOLDER split as the outer levels, one depth further
						// down.
						for(int k = 0; k < lvl3Len; k++){
							//Get lvl3						

							String lvl3nodeName = lvl3.item(k).getNodeName();

							if(lvl3nodeName.equals("OPTION")){
								String lvl3nodeIDOption 				= lvl3.item(k).getAttributes().getNamedItem("id").getNodeValue();
								String lvl3nodeIconOption 				= lvl3.item(k).getAttributes().getNamedItem("icon").getNodeValue();
								String lvl3nodeTitleValueOption 		= lvl3.item(k).getChildNodes().item(0).getFirstChild().getNodeValue();
								String lvl3nodeObjNameValueOption		= lvl3.item(k).getChildNodes().item(1).getFirstChild().getNodeValue();							
								String lvl3nodeObjTypeValueOption 		= lvl3.item(k).getChildNodes().item(2).getFirstChild().getNodeValue();							
								
								TreeItem lvl3ItemOption = null;
								if(listimage.contains(lvl3nodeIconOption))
								{
									lvl3ItemOption = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(imageRec.get((listimage.indexOf(lvl3nodeIconOption))) ,lvl3nodeTitleValueOption)));
									
								}
								else
									lvl3ItemOption = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(images.e12_logo() ,lvl3nodeTitleValueOption)));
								
								lvl3ItemOption.setUserObject(new E12TransInfoObj(lvl3nodeIDOption, lvl3nodeIconOption, 
										lvl3nodeTitleValueOption, lvl3nodeObjNameValueOption, lvl3nodeObjTypeValueOption, null));
								lvl2ItemFolder.addItem(lvl3ItemOption);
							}
							else if(lvl3nodeName.equals("FOLDER")){
								//Get lvl4 from lvl3 child
								NodeList lvl4 = lvl3.item(k).getChildNodes();
								int lvl4Len   = lvl4.getLength();

								//Get lvl4's Folder Title Value
								String lvl4nodeTitleValueFolder 	   = lvl4.item(0).getFirstChild().getNodeValue();
								String lvl3nodeIconFolder 				= lvl3.item(k).getAttributes().getNamedItem("icon").getNodeValue();
								
								if(listimage.contains(lvl3nodeIconFolder))
								{
									lvl3ItemFolder = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(imageRec.get((listimage.indexOf(lvl3nodeIconFolder))) ,lvl4nodeTitleValueFolder)));
									
								}
								else
									lvl3ItemFolder = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(images.e12_logo() ,lvl4nodeTitleValueFolder)));
							
								for(int l = 0; l < lvl4Len; l++){
									//Get lvl4						

									String lvl4nodeName = lvl4.item(l).getNodeName();

									if(lvl4nodeName.equals("OPTION")){
										String lvl4nodeIDOption 				= lvl4.item(l).getAttributes().getNamedItem("id").getNodeValue();
										String lvl4nodeIconOption 				= lvl4.item(l).getAttributes().getNamedItem("icon").getNodeValue();
										String lvl4nodeTitleValueOption 		= lvl4.item(l).getChildNodes().item(0).getFirstChild().getNodeValue();
										String lvl4nodeObjNameValueOption		= lvl4.item(l).getChildNodes().item(1).getFirstChild().getNodeValue();							
										String lvl4nodeObjTypeValueOption 		= lvl4.item(l).getChildNodes().item(2).getFirstChild().getNodeValue();			
										
										TreeItem lvl4ItemOption = null;
										if(listimage.contains(lvl4nodeIconOption))
										{
											lvl4ItemOption = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(imageRec.get((listimage.indexOf(lvl4nodeIconOption))) ,lvl4nodeTitleValueOption)));
											
										}
										else
											lvl4ItemOption = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(images.e12_logo() ,lvl4nodeTitleValueOption)));
										
										lvl4ItemOption.setUserObject(new E12TransInfoObj(lvl4nodeIDOption, lvl4nodeIconOption, 
												lvl4nodeTitleValueOption, lvl4nodeObjNameValueOption, lvl4nodeObjTypeValueOption, null));
										lvl3ItemFolder.addItem(lvl4ItemOption);
									}
									else if(lvl4nodeName.equals("FOLDER")){
										//Get lvl5 from lvl4 child
										NodeList lvl5 = lvl4.item(l).getChildNodes();
										int lvl5Len   = lvl5.getLength();

										//Get lvl5's Folder Title Value
										String lvl5nodeTitleValueFolder 	   = lvl5.item(0).getFirstChild().getNodeValue();
										String lvl4nodeIconFolder 				= lvl4.item(l).getAttributes().getNamedItem("icon").getNodeValue();
										
										if(listimage.contains(lvl4nodeIconFolder))
										{
											lvl4ItemFolder = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(imageRec.get((listimage.indexOf(lvl4nodeIconFolder))) ,lvl5nodeTitleValueFolder)));
											
										}
										else
											lvl4ItemFolder = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(images.e12_logo() ,lvl5nodeTitleValueFolder)));

										

										for(int m = 0; m < lvl5Len; m++){
											//Get lvl5						

											String lvl5nodeName = lvl5.item(m).getNodeName();

											if(lvl5nodeName.equals("OPTION")){
												String lvl5nodeIDOption 				= lvl5.item(m).getAttributes().getNamedItem("id").getNodeValue();
												String lvl5nodeIconOption 				= lvl5.item(m).getAttributes().getNamedItem("icon").getNodeValue();
												String lvl5nodeTitleValueOption 		= lvl5.item(m).getChildNodes().item(0).getFirstChild().getNodeValue();
												String lvl5nodeObjNameValueOption		= lvl5.item(m).getChildNodes().item(1).getFirstChild().getNodeValue();							
												String lvl5nodeObjTypeValueOption 		= lvl5.item(m).getChildNodes().item(2).getFirstChild().getNodeValue();			
												
												TreeItem lvl5ItemOption = null;
												if(listimage.contains(lvl5nodeIconOption))
												{
													lvl5ItemOption = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(imageRec.get((listimage.indexOf(lvl5nodeIconOption))) ,lvl5nodeTitleValueOption)));
													
												}
												else
													lvl5ItemOption = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(images.e12_logo() ,lvl5nodeTitleValueOption)));

												
												lvl5ItemOption.setUserObject(new E12TransInfoObj(lvl5nodeIDOption, lvl5nodeIconOption, 
														lvl5nodeTitleValueOption, lvl5nodeObjNameValueOption, lvl5nodeObjTypeValueOption, null));
												lvl4ItemFolder.addItem(lvl5ItemOption);
											}
											else if(lvl5nodeName.equals("FOLDER")){
												//Get lvl6 from lvl5 child
												NodeList lvl6 = lvl5.item(m).getChildNodes();
												

												//Get lvl6's Folder Title Value
												String lvl6nodeTitleValueFolder 	   = lvl6.item(0).getFirstChild().getNodeValue();
												// A folder at the fifth depth gets only its label
												// and icon. Its children are not walked, so it
												// appears as an empty branch.
												String lvl5nodeIconFolder 				= lvl5.item(m).getAttributes().getNamedItem("icon").getNodeValue();
												
												if(listimage.contains(lvl5nodeIconFolder))
												{
													lvl5ItemFolder = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(imageRec.get((listimage.indexOf(lvl5nodeIconFolder))) ,lvl6nodeTitleValueFolder)));
													
												}
												else
													lvl5ItemFolder = new TreeItem(SafeHtmlUtils.fromTrustedString(imageItemHTML(images.e12_logo() ,lvl6nodeTitleValueFolder)));

												// Added at once, since there is no inner loop to
												// finish first.
												lvl4ItemFolder.addItem(lvl5ItemFolder);
											}
										}
										lvl3ItemFolder.addItem(lvl4ItemFolder);
									}
								}
								lvl2ItemFolder.addItem(lvl3ItemFolder);
							}
						}
						lvl1ItemFolder.addItem(lvl2ItemFolder);
					}
				}
				// Each folder is attached to its parent only after its loop ends, so the parent
				// receives it already filled.
				rootItem.addItem(lvl1ItemFolder);
			}
		}
		// Opens the root so the first level shows without a click.
		rootItem.setState(true);
		tree.addItem(rootItem);
	}
}
