package ibase.e12ria.e12table.client;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.core.client.Scheduler.ScheduledCommand;
import com.google.gwt.dom.client.BrowserEvents;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.dom.client.TableRowElement;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.client.Window;

/**
 * The text cell of the E12 grids. Read-only it shows the text. Editable (the wizard's table form) a click opens an
 * input on the cell unless it is protected; Enter or Tab commits and moves to the next editable cell, the arrow keys
 * commit and move up or down, Escape cancels, leaving the cell commits. A commit applies the case and the limit,
 * checks mandatory and number values, stores the value in the row's CellData through the column's FieldUpdater and
 * calls the column's ItemChanger for item-change cells. Pop-help cells carry a look-up mark that calls the column's
 * PophelpInvoker.
 */
public class E12CustomTextCell extends AbstractCell<String> {

	/** true while a failed check keeps the editor open (the grid does not sort meanwhile) */
	public static boolean isValidate = false;
	/** the cell (and its context) whose item change or pop-help is running; the grid resumes the editing from it */
	public static Element currentCellElement;
	public static Context currentContext;
	/** where to go once the item change is answered: 2 next cell, 1 down, -1 up, 0 stay */
	public static int incrFactor = 0;
	/** the open editor */
	public static InputElement editableField;
	/** the editor left while its item change runs */
	public static InputElement prvEditableField;

	private static final String POPHELP_STYLE = "e12CellPophelp";
	/** true from a failed check until its editor has the focus again (the alert's own blur is not a commit) */
	private static boolean refocusing = false;

	interface Template extends SafeHtmlTemplates {
		@Template("<div class=\"e12CellBox\" style=\"display:flex;align-items:center;\">{0}</div>")
		SafeHtml box(SafeHtml content);

		@Template("<input type=\"text\" class=\"{1}\" value=\"{0}\" maxlength=\"{2}\" tabindex=\"-1\" "
				+ "style=\"flex:1;min-width:0;width:100%;box-sizing:border-box;\"></input>")
		SafeHtml input(String value, String styleName, int maxLength);

		@Template("<span class=\"{1}\" style=\"flex:1;\">{0}</span>")
		SafeHtml text(String value, String styleName);

		@Template("<span class=\"e12CellPophelp\" title=\"Look up\" style=\"cursor:pointer;padding:0 4px;\">&#9660;</span>")
		SafeHtml pophelp();
	}

	private static Template template;

	private final boolean editable;
	private AbstractDataGrid<DataGridTableRowModel> parent;

	public E12CustomTextCell(boolean editable) {
		super(editable ? new String[] {BrowserEvents.CLICK, BrowserEvents.MOUSEDOWN, BrowserEvents.KEYDOWN,
				BrowserEvents.BLUR} : new String[0]);
		this.editable = editable;
		if (template == null)
			template = GWT.create(Template.class);
	}

	/**
	 * @param parent the grid the cell is shown in; an editable cell finds its CellData and its column through it
	 */
	public void setParent(AbstractDataGrid<DataGridTableRowModel> parent) {
		this.parent = parent;
	}

	@Override
	public void render(Context context, String value, SafeHtmlBuilder sb) {
		String text = value == null ? "" : value;
		CellData cellData = getCellData(context);
		if (cellData == null) {
			sb.append(SafeHtmlUtils.fromString(text));
			return;
		}
		String styleName = "e12Cell" + (cellData.isProtect() ? " e12Cell-protected" : "")
				+ (cellData.isMandatory() ? " e12Cell-mandatory" : "");
		SafeHtmlBuilder content = new SafeHtmlBuilder();
		if (cellData.isEditing())
			content.append(template.input(text, styleName + " e12CellInput",
					cellData.getLimit() > 0 ? cellData.getLimit() : 524288));
		else
			content.append(template.text(text, styleName));
		if (cellData.isPophelp() && !cellData.isProtect())
			content.append(template.pophelp());
		sb.append(template.box(content.toSafeHtml()));
	}

	@Override
	public boolean isEditing(Context context, Element parent, String value) {
		CellData cellData = getCellData(context);
		return cellData != null && cellData.isEditing();
	}

	@Override
	public boolean resetFocus(Context context, Element parent, String value) {
		InputElement input = isEditing(context, parent, value) ? getInput(parent) : null;
		if (input == null)
			return false;
		editableField = input;
		input.focus();
		return true;
	}

	@Override
	public void onBrowserEvent(Context context, Element parent, String value, NativeEvent event,
			ValueUpdater<String> valueUpdater) {
		CellData cellData = getCellData(context);
		if (cellData == null || !Element.is(event.getEventTarget()))
			return;
		String type = event.getType();
		Element target = Element.as(event.getEventTarget());

		if (target.hasClassName(POPHELP_STYLE)) {
			if (BrowserEvents.MOUSEDOWN.equals(type) && cellData.isEditing())
				event.preventDefault(); // the editor keeps the focus
			else if (BrowserEvents.CLICK.equals(type))
				invokePophelp(context, parent, cellData);
			return;
		}

		if (cellData.isEditing()) {
			if (BrowserEvents.BLUR.equals(type) && "input".equalsIgnoreCase(target.getTagName()) && !refocusing) {
				commit(context, parent, cellData, 0);
			} else if (BrowserEvents.KEYDOWN.equals(type)) {
				int keyCode = event.getKeyCode();
				if (keyCode == KeyCodes.KEY_ENTER || (keyCode == KeyCodes.KEY_TAB && !event.getShiftKey())) {
					event.preventDefault();
					commit(context, parent, cellData, 2);
				} else if (keyCode == KeyCodes.KEY_UP || keyCode == KeyCodes.KEY_DOWN) {
					event.preventDefault();
					commit(context, parent, cellData, keyCode == KeyCodes.KEY_UP ? -1 : 1);
				} else if (keyCode == KeyCodes.KEY_ESCAPE) {
					close(context, parent, cellData, checkNull(cellData.getData()));
				}
			}
		} else if (BrowserEvents.CLICK.equals(type) && !cellData.isProtect() && !isValidate) {
			edit(context, parent, cellData.getData(), cellData);
		}
	}

	/**
	 * Opens the editor on the cell with the value.
	 */
	public void edit(Context context, Element parent, String value, CellData cellData) {
		cellData.setEditing(true);
		prvEditableField = null;
		setValue(context, parent, value);
		InputElement input = getInput(parent);
		if (input == null)
			return;
		editableField = input;
		input.focus();
		input.select();
	}

	/**
	 * After an item change has refreshed the row: the values become the new base of the totals and the row is drawn
	 * again (an editor opened in it meanwhile gets the focus back).
	 */
	public void setItemChangeValues(Context context, Element parent) {
		prvEditableField = null;
		if (this.parent == null || !(context.getKey() instanceof DataGridTableRowModel))
			return;
		DataGridTableRowModel row = (DataGridTableRowModel) context.getKey();
		if (row.getRowData() != null) {
			for (CellData cellData : row.getRowData().values())
				cellData.setOriginalText(cellData.getData());
		}
		int rowIndex = context.getIndex() - this.parent.getPageStart();
		if (rowIndex < 0 || rowIndex >= this.parent.getVisibleItemCount() || this.parent.getVisibleItem(rowIndex) != row)
			return;
		this.parent.redrawRow(context.getIndex());
		for (int col = 0; col < this.parent.getColumnCount(); col++) {
			Column<DataGridTableRowModel, ?> column = this.parent.getColumn(col);
			Element cellParent = getCellParent(rowIndex, col);
			if (column instanceof E12CustomColumn && cellParent != null
					&& column.getCell().resetFocus(new Context(context.getIndex(), col, row), cellParent, null))
				return;
		}
	}

	/**
	 * Opens the editor on the next editable cell after the given one (same row, then the following rows of the page).
	 */
	public void editNext(Context context, Element parent) {
		if (this.parent == null)
			return;
		int rowIndex = context.getIndex() - this.parent.getPageStart();
		for (int row = rowIndex; row < this.parent.getVisibleItemCount(); row++) {
			for (int col = (row == rowIndex ? context.getColumn() + 1 : 0); col < this.parent.getColumnCount(); col++) {
				if (openEditor(row, col))
					return;
			}
		}
	}

	/**
	 * Opens the editor on the cell incrFactor rows below (above when negative) in the same column.
	 */
	public void editUpDown(Context context, Element parent, int incrFactor) {
		if (this.parent != null && incrFactor != 0)
			openEditor(context.getIndex() - this.parent.getPageStart() + incrFactor, context.getColumn());
	}

	private boolean openEditor(int rowIndex, int col) {
		if (rowIndex < 0 || rowIndex >= parent.getVisibleItemCount())
			return false;
		Column<DataGridTableRowModel, ?> column = parent.getColumn(col);
		if (!(column instanceof E12CustomColumn) || !((E12CustomTextCell) column.getCell()).editable)
			return false;
		DataGridTableRowModel row = parent.getVisibleItem(rowIndex);
		CellData cellData = row.getCellData(((E12CustomColumn) column).getIndex());
		Element cellParent = getCellParent(rowIndex, col);
		if (cellData == null || cellData.isProtect() || cellParent == null)
			return false;
		edit(new Context(parent.getPageStart() + rowIndex, col, row), cellParent, cellData.getData(), cellData);
		return true;
	}

	private void commit(Context context, Element parent, CellData cellData, int move) {
		InputElement input = getInput(parent);
		if (input == null)
			return;
		String value = input.getValue();
		if (!value.equals(checkNull(cellData.getData())))
			value = changeCase(value, cellData.getTextCase());
		if (cellData.getLimit() > 0 && value.length() > cellData.getLimit())
			value = value.substring(0, cellData.getLimit());

		String error = null;
		if (cellData.isMandatory() && value.trim().length() == 0) {
			error = "This field is mandatory.\nPlease enter a value.";
		} else if (cellData.isNumber() && value.trim().length() > 0) {
			try {
				Double.parseDouble(value.trim());
			} catch (NumberFormatException e) {
				error = "Invalid value.\nOnly numeric values are allowed.";
			}
		}
		if (error != null) {
			isValidate = true;
			refocusing = true;
			Window.alert(error);
			final InputElement field = input;
			Scheduler.get().scheduleDeferred(new ScheduledCommand() {
				public void execute() {
					refocusing = false;
					field.focus();
					field.select();
				}
			});
			return;
		}

		boolean changed = close(context, parent, cellData, value);
		E12CustomColumn column = getColumn(context);
		if (changed && cellData.isItemChanged() && column != null && column.getItemChanger() != null) {
			prvEditableField = input;
			currentContext = context;
			currentCellElement = parent;
			incrFactor = move;
			column.getItemChanger().itemChanged(context.getIndex(), (DataGridTableRowModel) context.getKey(), value);
		} else if (move == 2) {
			editNext(context, parent);
		} else {
			editUpDown(context, parent, move);
		}
	}

	private void invokePophelp(Context context, Element parent, CellData cellData) {
		E12CustomColumn column = getColumn(context);
		if (column == null || column.getPophelpInvoker() == null || cellData.isProtect() || isValidate)
			return;
		if (cellData.isEditing()) {
			// what was typed becomes the look-up's search value
			InputElement input = getInput(parent);
			close(context, parent, cellData,
					input == null ? checkNull(cellData.getData()) : changeCase(input.getValue(), cellData.getTextCase()));
		}
		currentContext = context;
		currentCellElement = parent;
		incrFactor = 0;
		column.getPophelpInvoker().invokePophelp(context.getIndex(), (DataGridTableRowModel) context.getKey(),
				cellData.getData());
	}

	/** closes the editor showing the value, stored first when it differs from the cell's data; true if it did */
	private boolean close(Context context, Element parent, CellData cellData, String value) {
		isValidate = false;
		cellData.setEditing(false);
		editableField = null;
		boolean changed = !value.equals(checkNull(cellData.getData()));
		if (changed)
			store(context, cellData, value);
		setValue(context, parent, value);
		return changed;
	}

	/** the column's FieldUpdater sees the old value as the original text, then the value becomes the cell's data */
	private void store(Context context, CellData cellData, String value) {
		E12CustomColumn column = getColumn(context);
		if (column != null && column.getFieldUpdater() != null)
			column.getFieldUpdater().update(context.getIndex(), (DataGridTableRowModel) context.getKey(), value);
		cellData.setData(value);
		cellData.setOriginalText(value);
	}

	private E12CustomColumn getColumn(Context context) {
		if (parent == null || context.getColumn() < 0 || context.getColumn() >= parent.getColumnCount())
			return null;
		Column<DataGridTableRowModel, ?> column = parent.getColumn(context.getColumn());
		return column instanceof E12CustomColumn ? (E12CustomColumn) column : null;
	}

	private CellData getCellData(Context context) {
		E12CustomColumn column = editable ? getColumn(context) : null;
		if (column == null || !(context.getKey() instanceof DataGridTableRowModel))
			return null;
		return ((DataGridTableRowModel) context.getKey()).getCellData(column.getIndex());
	}

	private Element getCellParent(int rowIndex, int col) {
		TableRowElement row = parent.getRowElement(rowIndex);
		if (row == null || col >= row.getCells().getLength())
			return null;
		return row.getCells().getItem(col).getFirstChildElement();
	}

	private static InputElement getInput(Element parent) {
		NodeList<Element> inputs = parent.getElementsByTagName("input");
		return inputs.getLength() == 0 ? null : InputElement.as(inputs.getItem(0));
	}

	private static String changeCase(String value, String textCase) {
		if ("upper".equalsIgnoreCase(textCase))
			return value.toUpperCase();
		if ("lower".equalsIgnoreCase(textCase))
			return value.toLowerCase();
		return value;
	}

	private static String checkNull(String value) {
		return value == null ? "" : value;
	}

	/**
	 * The data of one cell and how it may be edited.
	 */
	public static class CellData {

		private final int index;
		private String name;
		private String data;
		private String originalText;
		private boolean editing;
		private boolean protect;
		private boolean mandatory;
		private boolean number;
		private boolean pophelp;
		private boolean itemChanged;
		private int limit;
		private String width;
		private String textCase;

		public CellData(int index, String data) {
			this.index = index;
			this.data = data;
			this.originalText = data;
		}

		public int getIndex() {
			return index;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}

		/** the value already counted in the column total */
		public String getOriginalText() {
			return originalText;
		}

		public void setOriginalText(String originalText) {
			this.originalText = originalText;
		}

		public boolean isEditing() {
			return editing;
		}

		public void setEditing(boolean editing) {
			this.editing = editing;
		}

		public boolean isProtect() {
			return protect;
		}

		public void setProtect(boolean protect) {
			this.protect = protect;
		}

		public boolean isMandatory() {
			return mandatory;
		}

		public void setMandatory(boolean mandatory) {
			this.mandatory = mandatory;
		}

		public boolean isNumber() {
			return number;
		}

		public void setNumber(boolean number) {
			this.number = number;
		}

		public boolean isPophelp() {
			return pophelp;
		}

		public void setPophelp(boolean pophelp) {
			this.pophelp = pophelp;
		}

		public boolean isItemChanged() {
			return itemChanged;
		}

		public void setItemChanged(boolean itemChanged) {
			this.itemChanged = itemChanged;
		}

		public int getLimit() {
			return limit;
		}

		public void setLimit(int limit) {
			this.limit = limit;
		}

		public String getWidth() {
			return width;
		}

		public void setWidth(String width) {
			this.width = width;
		}

		public String getTextCase() {
			return textCase;
		}

		public void setTextCase(String textCase) {
			this.textCase = textCase;
		}
	}
}
