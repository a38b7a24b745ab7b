package ibase.e12ria.client;

import com.google.gwt.user.client.ui.IsWidget;

/**
 * Marker interface for each menu.
 * 
 */
public interface MenuComponent extends IsWidget {
}
