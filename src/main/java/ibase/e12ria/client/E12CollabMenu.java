/*
 * Shows collaboration groups as a one-level tree under a bulletin board root, filled
 * asynchronously by E12CollabFeedGen. The constructor builds the empty tree; each successful
 * getTree call rebuilds it and then reports the BulletinBoard menu as loaded to E12CommonUtils.
 */
package ibase.e12ria.client;

import com.google.gwt.core.client.Callback;
import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;

import ibase.e12ria.client.resources.Resources;

import java.util.HashMap;
import java.util.Iterator;

public class E12CollabMenu extends Composite{
	protected Tree collabTree;
	Resources.MenuImages images = null;
	E12CollabFeedGen e12CollabFeedGen = new E12CollabFeedGen();
	
	public E12CollabMenu() {
		images =  GWT.create(Resources.MenuImages.class);
		// The tree takes its node icons from the generated menu image bundle, so the images must
		// be created before the tree.
		collabTree = new Tree(images);
		initWidget(collabTree);
	}
	public void getTree() {
		
		try{
			e12CollabFeedGen.getTree(null,
					new Callback<HashMap<String,E12CollabDataWrapper>, Throwable>() {
						
						@Override
						public void onSuccess(HashMap<String,E12CollabDataWrapper> result) {
							TreeItem rootItem = null;
							E12CollabDataWrapper e12ColabDataWrapper = null;
							TreeItem treeItm = null;
							rootItem = new TreeItem(SafeHtmlUtils.fromString(E12Constants.constants.setBulletinBoardLbl()));
							if(result.size() != 0) 
							{
								Iterator<String> itr = result.keySet().iterator();
								while(itr.hasNext()) {
									String name= itr.next();
									e12ColabDataWrapper= E12CollabFeedGen.wraperColabHM.get(name);
									 // Each child shows the group name and keeps its wrapper as
									 // the user object, so code holding the item can read the
									 // wrapper back.
									 treeItm = new TreeItem(SafeHtmlUtils.fromString(e12ColabDataWrapper.getGroupName()));
									 treeItm.setUserObject(e12ColabDataWrapper);
									 rootItem.addItem(treeItm);
								}
							}
							// Clearing first makes repeated calls replace the root instead of
							// stacking duplicate bulletin board roots.
							collabTree.removeItems();
							rootItem.setState(true);
							collabTree.addItem(rootItem);
							
							E12CommonUtils.getInstance().loadingCompletedMenus("BulletinBoard",true);
						}
						
						@Override
						public void onFailure(Throwable reason) {
						}
					});
		}catch(Exception e){
			Window.alert(" the items are not shown "+e.getLocalizedMessage());
		}
		
	}
	
}
