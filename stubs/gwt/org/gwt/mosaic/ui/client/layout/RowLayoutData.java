/*
 * Stand-in for gwt-mosaic's RowLayoutData, written from E12RIA's callers (CustomTabLayoutWidget).
 */
package org.gwt.mosaic.ui.client.layout;

public class RowLayoutData extends LayoutData {

	/**
	 * @param flex share of the panel's height this row takes
	 * @param decorate true draws a frame around the row's widget
	 */
	public RowLayoutData(int flex, boolean decorate) {
		super(flex, decorate);
	}
}
