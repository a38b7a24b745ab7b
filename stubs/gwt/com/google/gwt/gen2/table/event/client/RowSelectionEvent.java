/*
 * Stand-in for gwt-incubator's RowSelectionEvent, written from E12RIA's callers (E12WrkflwBrow): fired when
 * the selected rows of a SelectionGrid change, with all rows selected before and all rows selected after.
 */
package com.google.gwt.gen2.table.event.client;

import com.google.gwt.event.shared.GwtEvent;

import java.util.Set;

public class RowSelectionEvent extends GwtEvent<RowSelectionHandler> {

	public static final Type<RowSelectionHandler> TYPE = new Type<RowSelectionHandler>();

	private final Set<TableEvent.Row> oldValue;
	private final Set<TableEvent.Row> newValue;

	public RowSelectionEvent(Set<TableEvent.Row> oldValue, Set<TableEvent.Row> newValue) {
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	/** The rows selected before the change, in row order. */
	public Set<TableEvent.Row> getOldValue() {
		return oldValue;
	}

	/** The rows selected after the change, in row order. */
	public Set<TableEvent.Row> getNewValue() {
		return newValue;
	}

	@Override
	public Type<RowSelectionHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(RowSelectionHandler handler) {
		handler.onRowSelection(this);
	}
}
