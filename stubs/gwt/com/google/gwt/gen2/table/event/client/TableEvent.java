/*
 * Stand-in for gwt-incubator's TableEvent, written from E12RIA's callers (E12WrkflwBrow): only its Row.
 */
package com.google.gwt.gen2.table.event.client;

public interface TableEvent {

	/** A row of a table, by its index. */
	public static class Row {
		/**
		 * Row has no equals, hashCode or compareTo here, unlike gwt-incubator's Row, so two Rows
		 * of one index count as different set members.
		 */
		private final int rowIndex;

		public Row(int rowIndex) {
			this.rowIndex = rowIndex;
		}

		public int getRowIndex() {
			return rowIndex;
		}
	}
}
