/*
 * Stand-in for gwt-mosaic's RowLayout, written from E12RIA's callers (CustomTabLayoutWidget):
 * the children of the LayoutPanel are stacked as rows.
 */
package org.gwt.mosaic.ui.client.layout;

public class RowLayout implements LayoutManager {

	public String getFlexDirection() {
		return "column";
	}
}
