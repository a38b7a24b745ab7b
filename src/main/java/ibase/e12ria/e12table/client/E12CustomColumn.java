package ibase.e12ria.e12table.client;

import com.google.gwt.user.cellview.client.Column;

/**
 * A grid column showing cell <code>index</code> of each row in an E12CustomTextCell (editable on the wizard's table
 * form), with the item-change and pop-help hooks of its cells and the running total its footer shows.
 */
public class E12CustomColumn extends Column<DataGridTableRowModel, String> {

	private final int index;
	private final AbstractDataGrid<DataGridTableRowModel> grid;
	private ItemChanger<DataGridTableRowModel, String> itemChanger;
	private PophelpInvoker<DataGridTableRowModel, String> pophelpInvoker;
	private int totalValue;
	/** the number of rows the total was summed over; when the rows shown change (a row added) it is summed again */
	private int countedRows;

	public E12CustomColumn(int index, boolean editable) {
		this(index, editable, null);
	}

	public E12CustomColumn(int index, boolean editable, AbstractDataGrid<DataGridTableRowModel> grid) {
		super(new E12CustomTextCell(editable));
		this.index = index;
		this.grid = grid;
		((E12CustomTextCell) getCell()).setParent(grid);
	}

	@Override
	public String getValue(DataGridTableRowModel row) {
		return row.getCellText(index);
	}

	int getIndex() {
		return index;
	}

	public ItemChanger<DataGridTableRowModel, String> getItemChanger() {
		return itemChanger;
	}

	public void setItemChanger(ItemChanger<DataGridTableRowModel, String> itemChanger) {
		this.itemChanger = itemChanger;
	}

	PophelpInvoker<DataGridTableRowModel, String> getPophelpInvoker() {
		return pophelpInvoker;
	}

	public void setPophelpInvoker(PophelpInvoker<DataGridTableRowModel, String> pophelpInvoker) {
		this.pophelpInvoker = pophelpInvoker;
	}

	/**
	 * @return the column total: the sum of the numeric values of the rows the grid shows, kept by setTotalValue as they are edited
	 */
	public int getTotalValue() {
		if (grid != null && grid.getVisibleItemCount() != countedRows) {
			int total = 0;
			for (DataGridTableRowModel row : grid.getVisibleItems()) {
				try {
					total += (int) Double.parseDouble(row.getCellText(index).trim());
				} catch (NumberFormatException e) {
				}
			}
			totalValue = total;
			countedRows = grid.getVisibleItemCount();
		}
		return totalValue;
	}

	public void setTotalValue(int totalValue) {
		this.totalValue = totalValue;
	}
}
