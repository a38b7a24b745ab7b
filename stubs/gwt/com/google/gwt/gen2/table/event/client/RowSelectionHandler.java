/*
 * Stand-in for gwt-incubator's RowSelectionHandler, written from E12RIA's callers (E12WrkflwBrow).
 */
package com.google.gwt.gen2.table.event.client;

import com.google.gwt.event.shared.EventHandler;

public interface RowSelectionHandler extends EventHandler {

	void onRowSelection(RowSelectionEvent event);
}
