/*
 * Stand-in for gwt-mosaic's ColumnLayoutData, written from E12RIA's callers (CustomTabLayoutWidget).
 */
package org.gwt.mosaic.ui.client.layout;

public class ColumnLayoutData extends LayoutData {

	/** @param flex share of the panel's width this column takes */
	public ColumnLayoutData(int flex) {
		super(flex, false);
	}
}
