/*
 * Lets a widget take NavigationHandler listeners and return a HandlerRegistration for later
 * removal.
 */
package ibase.e12ria.client;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.HasHandlers;

public interface HasNavigationHandlers extends HasHandlers  {
	public HandlerRegistration addNavigationHandler(NavigationHandler handler);
}
