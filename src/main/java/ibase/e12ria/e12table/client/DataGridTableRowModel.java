package ibase.e12ria.e12table.client;

import ibase.e12ria.e12table.client.E12CustomTextCell.CellData;

import java.util.HashMap;

/**
 * One row of an E12 grid: its cells by column index and, for wizard rows, the domID of its Detail node.
 */
public class DataGridTableRowModel {

	private String domID;
	private HashMap<Integer, CellData> rowData;

	public DataGridTableRowModel(HashMap<Integer, CellData> rowData) {
		this(null, rowData);
	}

	public DataGridTableRowModel(String domID, HashMap<Integer, CellData> rowData) {
		this.domID = domID;
		this.rowData = rowData;
	}

	public String getDomID() {
		return domID;
	}

	public HashMap<Integer, CellData> getRowData() {
		return rowData;
	}

	public CellData getCellData(int index) {
		return rowData.get(index);
	}

	public void setCellData(int index, CellData cellData) {
		rowData.put(index, cellData);
	}

	/**
	 * @return the text of the cell, "" when the row has no such cell (the comparators call compareTo on it)
	 */
	public String getCellText(int index) {
		CellData cellData = getCellData(index);
		if (cellData == null || cellData.getData() == null)
			return "";
		return cellData.getData();
	}
}
