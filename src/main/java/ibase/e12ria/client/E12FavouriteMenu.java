/*
 * Shows favourite entries as a tree widget that is filled asynchronously. The constructor wraps an
 * empty tree, and getTree asks E12MobFvrtGridGen for the entries, adding them when the callback
 * succeeds. Each successful call adds another root item without removing earlier ones.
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

public class E12FavouriteMenu extends Composite {
  
  
  protected Tree                 favouriteTree;
  protected E12MobFvrtGridGen    e12MobFvrtGridGen  = new E12MobFvrtGridGen();
  Resources.MenuImages           images             = null;

  public E12FavouriteMenu() {
    images = (Resources.MenuImages) GWT.create(Resources.MenuImages.class);
    favouriteTree = new Tree(images);
    initWidget(favouriteTree);
  }

  public void getTree() {
    e12MobFvrtGridGen.getTree(new Callback<HashMap<Integer, EntryWrapper>, Throwable>() {

      // On failure only an alert is shown and the tree is left unchanged.
      public void onFailure(Throwable reason) {
        Window.alert(" Exception : E12FavouriteMenu : getTree() " + reason.getMessage());
      }

      public void onSuccess(HashMap<Integer, EntryWrapper> result) {
        TreeItem rootItm = new TreeItem(SafeHtmlUtils.fromString(E12Constants.constants.setFavouriteLbl()));
        if (result.size() != 0) {
          // HashMap iteration does not follow key order, so children may appear in an order other
          // than by index.
          for (Iterator<Integer> iterator = result.keySet().iterator(); iterator.hasNext();) {
            Integer index = iterator.next();
            EntryWrapper entryWrapper = result.get(index);
            TreeItem itm = new TreeItem(SafeHtmlUtils.fromString(entryWrapper.getTitle()));
            // Keeps the entry with its tree item so code holding the item can read it back.
            itm.setUserObject(entryWrapper);
            rootItm.addItem(itm);
          }
        }

        // Expands the root so children show at once; with an empty result the root appears alone.
        rootItm.setState(true);
        favouriteTree.addItem(rootItm);
      }
    });
  }

}
