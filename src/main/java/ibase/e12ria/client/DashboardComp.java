/*
 * Supplies a dashboard widget: getComponent returns a fixed-text PanelLabel, and onClick has no
 * body.
 */
package ibase.e12ria.client;

import com.google.gwt.user.client.ui.Widget;

import ibase.e12ria.e12widgets.client.PanelLabel;

public class DashboardComp {

	protected void onClick() {
		 
	 }
	
	protected Widget getComponent () {
	 return new PanelLabel("test dashboard");
	} 
}
