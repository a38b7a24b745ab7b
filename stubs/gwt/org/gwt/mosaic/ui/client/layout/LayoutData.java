/*
 * Stand-in for gwt-mosaic's LayoutData, written from E12RIA's callers (CustomTabLayoutWidget): the common
 * type of ColumnLayoutData and RowLayoutData given with a child to LayoutPanel.add.
 */
package org.gwt.mosaic.ui.client.layout;

public abstract class LayoutData {

	/** Share of the free space the child takes (relative to its siblings' flex). */
	final int flex;
	/** Draw a frame around the child. */
	final boolean decorate;

	LayoutData(int flex, boolean decorate) {
		this.flex = flex;
		this.decorate = decorate;
	}
}
