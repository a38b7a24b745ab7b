/*
 * Shares one static map of GWT widgets by string key. getMap returns the live map, which callers
 * can change directly.
 */
package ibase.e12ria.client;

import com.google.gwt.user.client.ui.Widget;

import java.util.HashMap;
import java.util.Map;

public class WidgetRegistry {

    static Map<String, Widget> dashBoardBrandHM = new HashMap<String, Widget>();
    
    public static Map<String, Widget> getMap(){
        return dashBoardBrandHM;
    }
    
}
