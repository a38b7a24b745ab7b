/*
 * Stand-in for gwt-incubator's SelectionGrid, written from E12RIA's callers (E12WrkflwBrow, E12PanelGenerator).
 * A GWT Grid whose first column holds the selection inputs (check boxes or radio buttons); the data
 * columns are numbered from 0 after it, as in the incubator.
 */
package com.google.gwt.gen2.table.client;

import com.google.gwt.dom.client.InputElement;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.gen2.table.event.client.RowSelectionEvent;
import com.google.gwt.gen2.table.event.client.RowSelectionHandler;
import com.google.gwt.gen2.table.event.client.TableEvent;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTMLTable.Cell;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

public class SelectionGrid extends Composite {

	public enum SelectionPolicy {
		/** Several rows; a click on a row or its check box toggles that row. */
		CHECKBOX,
		/** One row; a click on a row or its radio button selects that row alone. */
		RADIO
	}

	/** The table; DOM column 0 is the input column, data column c is DOM column c + 1. */
	final Grid grid = new Grid(0, 1);
	private final String radioGroup = DOM.createUniqueId();
	private final TreeSet<Integer> selectedRows = new TreeSet<Integer>();
	private SelectionPolicy selectionPolicy = SelectionPolicy.CHECKBOX;

	public SelectionGrid() {
		initWidget(grid);
		grid.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				Cell cell = grid.getCellForEvent(event);
				if (cell != null) {
					onRowClicked(cell.getRowIndex());
				}
			}
		});
	}

	public HandlerRegistration addRowSelectionHandler(RowSelectionHandler handler) {
		return addHandler(handler, RowSelectionEvent.TYPE);
	}

	public SelectionPolicy getSelectionPolicy() {
		return selectionPolicy;
	}

	/** Changes the policy; the rows selected so far are deselected (with an event if there were any). */
	public void setSelectionPolicy(SelectionPolicy selectionPolicy) {
		if (this.selectionPolicy == selectionPolicy) {
			return;
		}
		TreeSet<Integer> oldRows = new TreeSet<Integer>(selectedRows);
		selectedRows.clear();
		this.selectionPolicy = selectionPolicy;
		selectionChanged(oldRows);
		refreshRows();
	}

	/** The indices of the selected rows, ascending. */
	public Set<Integer> getSelectedRows() {
		return new TreeSet<Integer>(selectedRows);
	}

	public void selectAllRows() {
		TreeSet<Integer> oldRows = new TreeSet<Integer>(selectedRows);
		for (int row = 0; row < grid.getRowCount(); row++) {
			selectedRows.add(row);
		}
		selectionChanged(oldRows);
	}

	public void deselectAllRows() {
		TreeSet<Integer> oldRows = new TreeSet<Integer>(selectedRows);
		selectedRows.clear();
		selectionChanged(oldRows);
	}

	/** Sets the number of rows; rows that go away are no longer selected. */
	public void resizeRows(int rows) {
		grid.resizeRows(rows);
		selectedRows.tailSet(rows).clear();
		refreshRows();
	}

	/** Sets the number of data columns (the input column comes on top). */
	public void resizeColumns(int columns) {
		grid.resizeColumns(columns + 1);
	}

	public void setText(int row, int column, String text) {
		grid.setText(row, column + 1, text);
	}

	public String getText(int row, int column) {
		return grid.getText(row, column + 1);
	}

	public String getHTML(int row, int column) {
		return grid.getHTML(row, column + 1);
	}

	public void setBorderWidth(int width) {
		grid.setBorderWidth(width);
	}

	private void onRowClicked(int row) {
		TreeSet<Integer> oldRows = new TreeSet<Integer>(selectedRows);
		if (selectionPolicy == SelectionPolicy.CHECKBOX) {
			if (!selectedRows.remove(row)) {
				selectedRows.add(row);
			}
		} else {
			selectedRows.clear();
			selectedRows.add(row);
		}
		selectionChanged(oldRows);
	}

	/** Shows the selection and fires a RowSelectionEvent when it differs from oldRows. */
	private void selectionChanged(TreeSet<Integer> oldRows) {
		if (oldRows.equals(selectedRows)) {
			return;
		}
		refreshRows();
		fireEvent(new RowSelectionEvent(toRows(oldRows), toRows(selectedRows)));
	}

	/** Draws the input of every row and marks the selected rows (row style "selected"). */
	private void refreshRows() {
		String input = selectionPolicy == SelectionPolicy.CHECKBOX ? "<input type='checkbox' tabindex='-1'>"
				: "<input type='radio' tabindex='-1' name='" + radioGroup + "'>";
		for (int row = 0; row < grid.getRowCount(); row++) {
			boolean selected = selectedRows.contains(row);
			grid.setHTML(row, 0, input);
			InputElement.as(grid.getCellFormatter().getElement(row, 0).getFirstChildElement()).setChecked(selected);
			if (selected) {
				grid.getRowFormatter().addStyleName(row, "selected");
			} else {
				grid.getRowFormatter().removeStyleName(row, "selected");
			}
		}
	}

	private static Set<TableEvent.Row> toRows(Set<Integer> rows) {
		Set<TableEvent.Row> result = new LinkedHashSet<TableEvent.Row>();
		for (int row : rows) {
			result.add(new TableEvent.Row(row));
		}
		return result;
	}
}
