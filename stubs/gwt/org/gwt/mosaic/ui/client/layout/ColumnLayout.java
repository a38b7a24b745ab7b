/*
 * Stand-in for gwt-mosaic's ColumnLayout, written from E12RIA's callers (CustomTabLayoutWidget):
 * the children of the LayoutPanel stand side by side as columns.
 */
package org.gwt.mosaic.ui.client.layout;

public class ColumnLayout implements LayoutManager {

	public String getFlexDirection() {
		return "row";
	}
}
