/*
 * Stand-in for gwt-mosaic's LayoutManager, written from E12RIA's callers (CustomTabLayoutWidget): the
 * common type of ColumnLayout and RowLayout given to a LayoutPanel.
 */
package org.gwt.mosaic.ui.client.layout;

public interface LayoutManager {

	/** The CSS flex-direction of the panel: "row" puts the children side by side, "column" stacks them. */
	String getFlexDirection();
}
