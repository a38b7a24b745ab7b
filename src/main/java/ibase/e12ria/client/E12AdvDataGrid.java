/*
 * Wraps a GWT DataGrid whose rows come from one ListDataProvider and places it, with a pager, in a
 * FlexTable. There are two build paths. One builds plain sortable columns from a ColumnInfoBean
 * list. The other builds an editable grid from a TreeMap of column metadata, with a checkbox
 * selection column, running footer totals, and item-change and pop-help hooks. Item change and
 * pop-help serialize the edited row, plus the rows of earlier wizard forms, through
 * buildRequestParams. The server reply is merged back into the row by refreshRow, and
 * resetFocusTextField then resumes editing at the cell recorded in E12CustomTextCell's static
 * fields. The row chosen in showContextMenu is stored in selDataGridTRModel, and the selection
 * handler reads it to fill the primary-key buffers.
 */
package ibase.e12ria.client;

import com.google.gwt.cell.client.CheckboxCell;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.cell.client.TextCell;
import com.google.gwt.core.client.Callback;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.http.client.URL;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.ColumnSortEvent;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.cellview.client.E12SimplePager;
import com.google.gwt.user.cellview.client.Header;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.view.client.DefaultSelectionEventManager;
import com.google.gwt.view.client.ListDataProvider;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.gwt.view.client.ProvidesKey;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.XMLParser;

import ibase.e12ria.e12table.client.AbstractDataGrid;
import ibase.e12ria.e12table.client.ColumnInfoBean;
import ibase.e12ria.e12table.client.DataGridTableRowModel;
import ibase.e12ria.e12table.client.E12CustomColumn;
import ibase.e12ria.e12table.client.E12CustomTextCell;
import ibase.e12ria.e12table.client.E12CustomTextCell.CellData;
import ibase.e12ria.e12table.client.ItemChanger;
import ibase.e12ria.e12table.client.PophelpInvoker;
import ibase.e12ria.e12table.client.ResizableHeader;
import ibase.e12ria.e12widgets.collections.FeedData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * The DataGrid class is the advanced DataGrid wrapper.It provides basic functionalities for DataGrid. 
 */
public class E12AdvDataGrid extends AbstractDataGrid<DataGridTableRowModel> {
	
	/**
	 * Auto-hiding popup that holds the context menu; initContextMenu replaces its content with a
	 * caller-supplied scroll panel.
	 */
	private PopupPanel contextMenuPanel = new PopupPanel(true);
	private ScrollPanel scrollPanel = new ScrollPanel();
	
	/**
	 * Needed by the item-change, pop-help and request-building paths; the editable build only
	 * attaches those hooks when this is non-null.
	 */
	private WizardPageUtils wizPageUtils;
	
	/**
	 * Single provider for both build paths; a second editable build only swaps its list and
	 * refreshes, because this grid is already registered as a display.
	 */
	ListDataProvider<DataGridTableRowModel> dataProvider = new ListDataProvider<DataGridTableRowModel>();
	
	/**
	 * Last accepted page size, kept as text so that each new pager created by a build starts with
	 * it.
	 */
	private String rangeText = "50";
	/**
	 * Row last picked through showContextMenu; the selection handler reads primary-key values from
	 * this row, not from the selection set.
	 */
	private DataGridTableRowModel selDataGridTRModel = null;
	private StringBuffer pkFieldValue = new StringBuffer();
	private StringBuffer pkFieldNames = new StringBuffer();
	/**
	 * Colon-terminated cell indices of the primary-key columns, e.g. "2:4:", appended while the
	 * editable columns are built.
	 */
	private StringBuffer pkColumnIndices = new StringBuffer();

	/**
	 * Colon-separated primary-key column names; setPKColumnNames converts "~" separators to ":".
	 */
	private String pkColumnNames = null;
	private String allColumnNames = null;

	/**
	 * @param pageSize
	 */
	public E12AdvDataGrid(int pageSize) {
		super(pageSize);
	}

	/**
	 * @param pageSize
	 * @param keyProvider
	 */
	public E12AdvDataGrid(int pageSize, ProvidesKey<DataGridTableRowModel> keyProvider) {
		super(pageSize, keyProvider);
	}

	/**
	 * @param pageSize
	 * @param resources
	 */
	public E12AdvDataGrid(int pageSize, DataGrid.Resources resources) {
		super(pageSize, resources);
	}
	
	/**
	 * @param wizPageUtils 
	 */
	public void setWizPageUtils(WizardPageUtils wizPageUtils) {
		this.wizPageUtils = wizPageUtils;
	}

	/**
	 * @param selectedRow
	 * @param xPosition 
	 * @param yPosition 
	 */
	public void showContextMenu(int selectedRow, int xPosition, int yPosition) {
		// Both coordinates are in window pixels; the popup is later placed relative to them, 190px
		// wide.
		int x = xPosition, y = yPosition;
		
		// Selects the clicked visible row and records it, so a later selection change builds the
		// primary-key buffers from this row.
		DataGridTableRowModel obj = getVisibleItem(selectedRow);
		getSelectionModel().setSelected(obj, true);
		selDataGridTRModel = obj;
		
		createContextMenu();
		contextMenuPanel.setWidth("190px");

		// Estimates the menu height from the menuSize and rowCount stored by initContextMenu: 27px
		// per plain entry and 40px per taller row. For example, menuSize 5 and rowCount 1 give
		// 27*6+40 = 202px.
		int yHeight = (27*(menuSize+2-rowCount))+(40*rowCount);
		
		// Near the right edge, the popup opens to the left of the click by its 190px width so it
		// stays on screen.
		if (x > (Window.getClientWidth() - 200)) {
			if (y > (Window.getClientHeight() - yHeight)) {
				// Opening upward by yHeight would pass the top of the window, so the scroll panel
				// is fixed at 200x200 and the popup is raised by only 200px.
				if (yHeight > y) {
					scrollPanel.setSize("200px", "200px");
					contextMenuPanel.setPopupPosition(x-190, y-200);
				}
				else
					contextMenuPanel.setPopupPosition(x-190, y-yHeight);
			}
			else
				contextMenuPanel.setPopupPosition(x-190, y);
		}
		else {
			// Same vertical rule as the right-edge branch, but the popup keeps the click's x.
			if (y > (Window.getClientHeight() - yHeight)) {
				if (yHeight > y) {
					scrollPanel.setSize("200px", "200px");	
					contextMenuPanel.setPopupPosition(x, y-200);
				}
				else
					contextMenuPanel.setPopupPosition(x, y-yHeight);
			}
			else
				contextMenuPanel.setPopupPosition(x, y);
		}
		contextMenuPanel.setAutoHideEnabled(true);
		contextMenuPanel.show();
	}
	
	public void performDoubleClick() {

    }

	/**
	 * showContextMenu sizes the popup from the menuSize and rowCount stored here, so call this
	 * first; it also replaces any previous popup content with sPanel.
	 */
	public void initContextMenu(ScrollPanel sPanel, int menuSize, int rowCount) {
		this.menuSize = menuSize;
		this.rowCount = rowCount;
		this.scrollPanel = sPanel;
		contextMenuPanel.clear();
		contextMenuPanel.add(scrollPanel);		
	}
	
	
	public void createContextMenu() {
		
	}
	
	public StringBuffer getPKFieldValue() {
		return pkFieldValue;
	}
	
	public StringBuffer getPKFieldNames() {
		return pkFieldNames;
	}
	
	/**
	 * @return PK
	 */
	public ArrayList<String> getPKColumnNames() {
		// Splits the stored names on ":", e.g. "A:B" gives [A, B]. When no names were set, the
		// null string throws, the alert is shown and an empty list is returned.
		ArrayList<String> list = new ArrayList<String>();

		try {
			List<String> array = Arrays.asList(pkColumnNames.split(":"));
			list.addAll(array);
		} catch (Exception e) {
			Window.alert(E12Constants.constants.setNoPrimaryKeyDefined());
		}
		return list;
	}
	
	/**
	 * @param pkColumnNames
	 */
	public void setPKColumnNames(String pkColumnNames) {
		// A null argument is ignored and keeps the earlier value; "~" separators become ":", so
		// "A~B" is stored as "A:B".
		if(pkColumnNames != null)
			this.pkColumnNames = pkColumnNames.replaceAll("~", ":");
	}
	
	
	public DataGridTableRowModel getSeletedDataGridTRModel() {
		return this.selDataGridTRModel;
	}

	/**
	 * @param dataGridTableRowList
	 * @param dataGridTableColList
	 * @return
	 */
	public FlexTable createTableComponent(
			final ArrayList<DataGridTableRowModel> dataGridTableRowList,
			ArrayList<ColumnInfoBean> dataGridTableColList, final FlexTable flexTable) {

		// Fixed at build time; the page-size command later rejects any size above this count.
		final int noOfRows = dataGridTableRowList.size();
		final int noOfColumns = dataGridTableColList.size();


		// Hands the caller's list to the provider; the sort handler below sorts that same backing
		// list in place.
		dataProvider.setList(dataGridTableRowList);
		E12CustomColumn customColumn = null;

		try { 
			// Clears the static edit state shared by all E12CustomTextCell instances, so no
			// editing context from a previous grid leaks into this one.
			E12CustomTextCell.isValidate = false;
			E12CustomTextCell.currentCellElement = null;
			E12CustomTextCell.currentContext = null;
			E12CustomTextCell.incrFactor = 0;
			E12CustomTextCell.editableField = null;
			E12CustomTextCell.prvEditableField = null;
			
			// After the default in-place sort, the refresh pushes the reordered list to the
			// display.
			ColumnSortEvent.ListHandler<DataGridTableRowModel> sortHandler = new ColumnSortEvent.ListHandler<DataGridTableRowModel>(dataProvider.getList()) {
				@Override
				public void onColumnSort(final ColumnSortEvent event) {
					// SORTING THE TABLE
					super.onColumnSort(event);
					dataProvider.refresh();
				}
			};
			addColumnSortHandler(sortHandler);
			
			int width = 0;
			for (int i = 0; i < noOfColumns; i++) {
				
				final int index = i;
				ColumnInfoBean colInfo = dataGridTableColList.get(i);
				final String colName = colInfo.getDisplayNameOfCol();
				width = colInfo.getWidth();
				
				final E12CustomColumn column = new E12CustomColumn(i, false);
				column.setSortable(true);
				
				// The first column is remembered so it can become the initial sort column after
				// all columns are added.
				if (i == 0)
					customColumn = column;
				
				sortHandler.setComparator(column, new Comparator<DataGridTableRowModel>() {
					public int compare(DataGridTableRowModel o1, DataGridTableRowModel o2) {
						
						// Cells are compared as dates (dispDate format) only when both texts pass
						// isValidDate. Otherwise a plain String compareTo is used, so "10" sorts
						// before "9".
						if (E12CommonUtils.getInstance().isValidDate(o1.getCellText(index)) && 
								E12CommonUtils.getInstance().isValidDate(o2.getCellText(index))) {
							
							Date date1 = DateTimeFormat.getFormat(E12Constants.dispDate).parse(o1.getCellText(index));
							Date date2 = DateTimeFormat.getFormat(E12Constants.dispDate).parse(o2.getCellText(index));
							
							return date1.compareTo(date2);
						} 
						
						return o1.getCellText(index).compareTo((o2.getCellText(index)));
						}
				});
				
				setColumnWidth(column, width + "px");
		        
		        // The header shows the display name captured for this column; ResizableHeader is
		        // given the grid and the column.
		        ResizableHeader<DataGridTableRowModel> header = 
				new ResizableHeader<DataGridTableRowModel>(colName, this, column) {
					public String getValue() {
						return colName;
					};
				};

		        // Empty footer text, so every column in this build gets a blank footer row.
		        Header<String> footer = new Header<String>(new TextCell()) {
					@Override
					public String getValue() {
						return ""; 
					}
				}; 
		        
				addColumn(column, header, footer);
			}
			
			// Registering the display only after all columns exist makes the first render include
			// every column.
			dataProvider.addDataDisplay(this);
			dataProvider.refresh();

			// Pushing the same column twice makes GWT's ColumnSortList reverse it from ascending
			// to descending. Firing the event then sorts the first column in descending order.
			getColumnSortList().clear();
			getColumnSortList().push(customColumn);
			getColumnSortList().push(customColumn);
			ColumnSortEvent.fire(this, getColumnSortList());
			
		} catch (Exception e) {
			Window.alert("Exception in table " + e.getMessage());
		}

        E12CommonUtils.applyDatagridThemes();

		// A new pager is created on every call, bound to this grid and preset with the last
		// accepted range text.
		E12SimplePager.Resources pagerResources =  GWT.create(E12SimplePager.Resources.class);
		final E12SimplePager pager = new E12SimplePager(E12SimplePager.TextLocation.CENTER, pagerResources, false, 0, true);
		pager.setDisplay(this);
		pager.setRangeText(rangeText);

		Command setRowCmd = new Command() {
			@Override
			public void execute() 
			{
				try {
					// The range text is parsed as a double and truncated, so "25.7" becomes 25. It
					// is accepted only in 1..noOfRows; otherwise, or on unparseable text, an alert
					// is shown and the field reads "Error".
					int rowNo = (int) Double.parseDouble(pager.getRangeText().trim());

					if (rowNo > 0 && rowNo <= noOfRows) {
						// The new page size takes effect from the first page. rangeText is saved
						// so later builds reuse it.
						setPageSize(rowNo);
						pager.firstPage();
						dataProvider.refresh();
						rangeText = pager.getRangeText();
						pager.setRangeText(pager.getRangeText());
					} else {
						Window.alert(E12Constants.constants.setEnterValue()+noOfRows);
						pager.setRangeText("Error");
					}
				} catch (Exception e) {
					Window.alert(E12Constants.constants.setEnterValidNo());
					pager.setRangeText("Error");
				}
			}
		};
		
		pager.setRangeCommand(setRowCmd);

		// The grid goes in row 0 and the pager in row 1 of the caller's table. Heights are derived
		// from the current window height, so they are not updated on resize.
		flexTable.setWidget(0, 0, this);
		flexTable.setWidget(1, 0, pager);
		flexTable.setHeight(Window.getClientHeight() - 195  + "px");
		this.setHeight(Window.getClientHeight() - 207 - E12CommonUtils.getTableHeightFactor() + "px");

		flexTable.getCellFormatter().setStyleName(0, 0, "gwt-ScrollTable");
		// A getBrowserVersion result of -1 selects the plain pager style; any other value selects
		// the "-forIE" variant.
		if(  E12CommonUtils.getBrowserVersion() == -1)
			flexTable.getCellFormatter().setStyleName(1, 0, "e12Pager");
		else
			flexTable.getCellFormatter().setStyleName(1, 0, "e12Pager-forIE");
		this.addStyleName("e12AdvDataGrid-SideBars");
		return flexTable;
	}

	/**
	 * @param dataGridTableRowList
	 * @param dataGridTableColumnMap
	 * @return
	 */
	public FlexTable createTableComponent(ArrayList<DataGridTableRowModel> dataGridTableRowList,
			TreeMap<Integer, Object> dataGridTableColumnMap) {

		// Captured per call, so the page-size limit follows the latest row list even when the
		// columns are not rebuilt.
		final int noOfRows = dataGridTableRowList.size();
		
		dataProvider.setList(dataGridTableRowList);
		
		// When this grid is already a display of the provider, the columns and handlers from the
		// first build stay in place and only the data is refreshed. The pager and FlexTable below
		// are still rebuilt on every call.
		if (dataProvider.getDataDisplays().contains(this)) {
			dataProvider.refresh();
		}
		else {
		
			try {   
				E12CustomTextCell.isValidate = false;
				E12CustomTextCell.currentCellElement = null;
				E12CustomTextCell.currentContext = null;
				E12CustomTextCell.incrFactor = 0;
				E12CustomTextCell.editableField = null;
				E12CustomTextCell.prvEditableField = null;
	
				// The checkbox manager on column 0 lets clicks in the check column toggle row
				// selection.
				final MultiSelectionModel<DataGridTableRowModel> multiSelectionModel = 
					new MultiSelectionModel<DataGridTableRowModel>();
	
				setSelectionModel(multiSelectionModel, 
						DefaultSelectionEventManager.<DataGridTableRowModel>createCheckboxManager(0));
				multiSelectionModel.addSelectionChangeHandler(
						new SelectionChangeEvent.Handler() {
							public void onSelectionChange(SelectionChangeEvent event) {
	
								// New buffers are created on every selection change, so any
								// earlier getPKFieldValue result keeps its old content.
								pkFieldValue = new StringBuffer();
								pkFieldNames = new StringBuffer();
	
								if (pkColumnIndices != null && selDataGridTRModel != null) {
									// Each primary-key index reads its cell from the context-menu
									// row. Values and names are colon-terminated, e.g. "1001:A:"
									// for two key columns.
									String[] pkColIndexes = pkColumnIndices.toString().split(":");
									for (int i = 0; i < pkColIndexes.length; i++) {
										int col = (int)Double.parseDouble(pkColIndexes[i]);
										pkFieldValue.append(selDataGridTRModel.getCellText(col)+":");
										pkFieldNames.append(selDataGridTRModel.getCellData(col).getName()+":");
									}
								}
	
							}
				});
	
				ColumnSortEvent.ListHandler<DataGridTableRowModel> sortHandler = new ColumnSortEvent.ListHandler<DataGridTableRowModel>(
						dataProvider.getList()) 
				{
					@Override
					public void onColumnSort(final ColumnSortEvent event) 
					{
						try {
							// SORTING THE TABLE
							if (E12CustomTextCell.isValidate)
								return;
							// An active or previous edit field is blurred instead of sorting, so
							// that click only ends the edit and another click is needed to sort.
							if (E12CustomTextCell.editableField != null)
								E12CustomTextCell.editableField.blur();
							else if (E12CustomTextCell.prvEditableField != null)
								E12CustomTextCell.prvEditableField.blur();
							else {
								setList(dataProvider.getList());	// the rows of the last build, not those of the first
								super.onColumnSort(event);
								dataProvider.refresh();
							}
						} catch (Exception e) {
						}
					}
				};
				addColumnSortHandler(sortHandler);
	
				// Shown as checked when the row is selected, or when its first cell holds "Y" or
				// "true" (any case), so server-side flags appear as selected.
				Column<DataGridTableRowModel, Boolean> checkColumn = new Column<DataGridTableRowModel, Boolean>(
						new CheckboxCell(false, false)) {
					@Override
					public Boolean getValue(DataGridTableRowModel dataGridTRModel) {
						boolean isSelected = multiSelectionModel.isSelected(dataGridTRModel);
						
						if ("Y".equalsIgnoreCase(dataGridTRModel.getCellText(0)) || 
								"true".equalsIgnoreCase(dataGridTRModel.getCellText(0))) 
						{
							isSelected = true;
						}
						return isSelected;
					}
				};
	
				// Writes "true" or "false" into cell 0, then syncs the selection model, so the
				// flag and the selection stay in step.
				checkColumn.setFieldUpdater(new FieldUpdater<DataGridTableRowModel, Boolean>() 
				{
					@Override
					public void update(int idx, DataGridTableRowModel dataGridTRModel, Boolean value) 
					{
						try {
							CellData cellData = dataGridTRModel.getCellData(0);
							cellData.setData(String.valueOf(value));
							dataGridTRModel.setCellData(0, cellData);
							multiSelectionModel.setSelected(dataGridTRModel, value);
						} catch (Exception e) {
							Window.alert("Exception in checkColumn.setFieldUpdater : " + e.getMessage());
						}
					}
				});
	
				// Add the columns.
				addColumn(checkColumn, SafeHtmlUtils.fromSafeConstant("<br/>"));
				// The check column occupies grid column 0, so data columns follow after it in the
				// grid. Cell data, however, is addressed by the map key index.
				setColumnWidth(checkColumn, 40, com.google.gwt.dom.client.Style.Unit.PX);
	
				// Keys are iterated in ascending TreeMap order, and only columns whose visible
				// flag is "1" are added.
				for (int i : dataGridTableColumnMap.keySet()) {
					final int index = i;
	
					final MetaDataNodeObj colObj = (MetaDataNodeObj) dataGridTableColumnMap.get(index);
	
					final String colName = colObj.getName();
					final String colValue = colObj.getText();
					
					if ("1".equalsIgnoreCase(colObj.getVisible())) {
						final E12CustomColumn column = new E12CustomColumn(index, true, this);
						
						// Wrapping both strings in ":" makes the match whole-name only. With
						// pkColumnNames "A:B", colName "B" matches ":A:B:", but "AB" would not.
						if (pkColumnNames != null && (":" + pkColumnNames + ":").indexOf(":" + colName + ":") != -1)
							pkColumnIndices.append(index+":");
	
						column.setFieldUpdater(new FieldUpdater<DataGridTableRowModel, String>() 
						{
							@Override
							public void update(int idx, DataGridTableRowModel object, String value) 
							{
								// Only right-aligned ("1") columns keep a running total. For
								// example, with total 100, original cell 30 and new value 45, the
								// total becomes 115. Non-numeric text leaves the total unchanged.
								if ("1".equalsIgnoreCase(colObj.getAlignment())) {
									try {
										int totalValue = column.getTotalValue();
										int currValue = (int) Double.parseDouble(object.getCellData(index).getOriginalText());
										int intValue = (int) Double.parseDouble(value);
										totalValue += (intValue-currValue);
										column.setTotalValue(totalValue);
										redrawFooters();
									} catch (NumberFormatException e) {
									}
								}
							}
						});
	
						// Form number 0 is used when no wizard helper is set; in that case neither
						// hook is attached anyway.
						int formNo = wizPageUtils != null ? wizPageUtils.getE12Wizard().getCurrentFormNo() : 0;
						if (wizPageUtils != null && wizPageUtils.isItemChangeField(formNo, colName)) {
							// The item changer sends the row to the server through
							// performItemChange when this column's value changes.
							column.setItemChanger(new ItemChanger<DataGridTableRowModel, String>() 
							{
								@Override
								public void itemChanged(int rowIndex, DataGridTableRowModel rowModel, String value) 
								{
									performItemChange(rowIndex, colName, rowModel);
								}
							});
						}
						if (wizPageUtils != null && wizPageUtils.isPopHelpField(colName)) {
							// Pop-help is offered only for fields the wizard marks as pop-help
							// fields; it opens a lookup popup for this cell.
							column.setPophelpInvoker(new PophelpInvoker<DataGridTableRowModel, String>() 
							{
								@Override
								public void invokePophelp(int rowIndex, DataGridTableRowModel rowModel, String value) 
								{
									showPophelp(column, index, colName, rowModel);
								}
							});
						}
	
						column.setSortable(true);
	
						// SETING ALIGNMENT OF COLUMNS
						HasHorizontalAlignment.HorizontalAlignmentConstant align = "1".equalsIgnoreCase(colObj.getAlignment()) 
								? HasHorizontalAlignment.ALIGN_RIGHT : HasHorizontalAlignment.ALIGN_LEFT;  
	
						column.setHorizontalAlignment(align);
						column.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
	
						// Same rule as the simple build: date comparison only when both cells are
						// valid dates, otherwise String order.
						sortHandler.setComparator(column, new Comparator<DataGridTableRowModel>() {
							public int compare(DataGridTableRowModel o1,DataGridTableRowModel o2) {
	
								if (E12CommonUtils.getInstance().isValidDate(o1.getCellText(index)) && 
										E12CommonUtils.getInstance().isValidDate(o2.getCellText(index))) {
	
									Date date1 = DateTimeFormat.getFormat(E12Constants.dispDate).parse(o1.getCellText(index));
									Date date2 = DateTimeFormat.getFormat(E12Constants.dispDate).parse(o2.getCellText(index));
									return date1.compareTo(date2);
								}
	
								return o1.getCellText(index).compareTo((o2.getCellText(index)));
							}
						});
	
						setColumnWidth(column, colObj.getWidth() + "px");
	
						ResizableHeader<DataGridTableRowModel> header = 
								new ResizableHeader<DataGridTableRowModel>(colValue, this, column) {
							public String getValue() {
								return colValue;
							};
						};
	
						Header<String> footer = new Header<String>(new TextCell()) {
							@Override
							public String getValue() {
								// Shows the column's running total for "[number]" format or
								// right-aligned columns; every other column gets an empty footer.
								if("[number]".equalsIgnoreCase(colObj.getFormat()) || "1".equalsIgnoreCase(colObj.getAlignment())) {
									return String.valueOf(column.getTotalValue());
								}
	
								return "";
							}
						}; 
	
						addColumn(column, header, footer);						
					}
				}// for column
				
				// The grid is registered last, which is also what makes later calls take the
				// refresh-only path.
				dataProvider.addDataDisplay(this);
				dataProvider.refresh();
				
			} catch (Exception e) {
				Window.alert("Exception in table " + e.getMessage());
			}
		}

        E12CommonUtils.applyDatagridThemes();

		E12SimplePager.Resources pagerResources =  GWT.create(E12SimplePager.Resources.class);
		final E12SimplePager pager = new E12SimplePager(E12SimplePager.TextLocation.CENTER, pagerResources, false, 0, true);
		pager.setDisplay(this);
		pager.setRangeText(rangeText);

		Command setRowCmd = new Command() {
			@Override
			public void execute() 
			{
				try {
					int rowNo = (int) Double.parseDouble(pager.getRangeText().trim());

					if (rowNo > 0 && rowNo <= noOfRows) {
						setPageSize(rowNo);
						pager.firstPage();
						dataProvider.refresh();
						rangeText = pager.getRangeText();
						pager.setRangeText(pager.getRangeText());
					} else {
						Window.alert(E12Constants.constants.setEnterValue()+noOfRows);
						pager.setRangeText("Error");
					}
				} catch (Exception e) {
					Window.alert(E12Constants.constants.setEnterValidNo());
					pager.setRangeText("Error");
				}
			}
		};
		
		pager.setRangeCommand(setRowCmd);

		// Unlike the other overload, this one creates its own FlexTable, sized to the full width.
		FlexTable flexTable = new FlexTable();
		flexTable.setWidget(0, 0, this);
		flexTable.setWidget(1, 0, pager);
		flexTable.setHeight(Window.getClientHeight() - 195  + "px");
		flexTable.setWidth("100%");
		this.setHeight(Window.getClientHeight() - 207 - E12CommonUtils.getTableHeightFactor() + "px");

		flexTable.getCellFormatter().setStyleName(0, 0, "gwt-ScrollTable");
		if(  E12CommonUtils.getBrowserVersion() == -1)
			flexTable.getCellFormatter().setStyleName(1, 0, "e12Pager-DataTable");
		else
			flexTable.getCellFormatter().setStyleName(1, 0, "e12Pager-forIE-DataTable");
		this.addStyleName("e12AdvDataGrid-SideBars-DataTable");
		return flexTable;
	}
	
	/**
	 * @param rowIndex
	 * @param objICFieldName
	 * @param rowModel
	 */
	private void performItemChange(final int rowIndex, final String objICFieldName, 
			final DataGridTableRowModel rowModel) {
		
		// Builds the transaction header XML with the object name, the current form as context,
		// edit flag "A" and the changed field as focusedColumn.
		String wizObjName = wizPageUtils.getObjName();
		int formNo = wizPageUtils.getE12Wizard().getCurrentFormNo();
		String chgString = "<?xml version='1.0' encoding='utf-8'?><Root>"+
					"<header>"+
					"<objName><![CDATA[" + wizObjName +"]]></objName>"+
					"<pageContext><![CDATA[1]]></pageContext>"+
					"<objContext><![CDATA["+ formNo +"]]></objContext>"+
					"<editFlag><![CDATA[A]]></editFlag>"+
					"<focusedColumn><![CDATA["+ objICFieldName +"]]></focusedColumn>"+
					"<elementName><![CDATA[]]></elementName>"+	
					"<keyValue><![CDATA[]]></keyValue>"+	
					"<taxKeyValue><![CDATA[]]></taxKeyValue>"+
					"<saveLevel><![CDATA[0]]></saveLevel>"+	
					"<forcedSave><![CDATA[false]]></forcedSave>"+
					"<taxInFocus><![CDATA[false]]></taxInFocus>"+
					"</header>"+
					"</Root>";

		String dataString = "";
		// The part after "~" is the detail XML. A null result (row without cell data) cancels the
		// item change.
		StringBuilder reqParamStr1 = buildRequestParams(formNo, rowModel);
		
		if (reqParamStr1 == null)
			return;
		
		String[] reqParamArr = reqParamStr1.toString().split("~");
		if (reqParamArr.length > 1) {
			dataString = reqParamArr[1];
		}
		
		String local_dom_id = "";
		// Rows without a DOM id are sent as id 1; the id is parsed as a double and then truncated
		// to an int.
		if (rowModel.getDomID() != null)
			local_dom_id = rowModel.getDomID();
		else
			local_dom_id = "1";

		// Identifies this item-change action for this object and its editor; it is passed with the
		// request data map.
		String e12StorageKey = "ACTION=ITEM_CHANGE&OBJ_NAME=" + wizObjName + 
				"&EDITOR_ID=" + E12Global.getInstance().getEditorID(wizObjName);
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("REQUEST_DATA", null);
		requestDataMap.put("LOCAL_STORAGE_KEY", e12StorageKey);
		requestDataMap.put("METHOD_NAME", null);
		requestDataMap.put("FORM_NO", "1");
		requestDataMap.put("STORAGE_ID", null);
		requestDataMap.put("DETAIL_XML", null);

		final int dom_id = (int) Double.parseDouble(local_dom_id);

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("OBJ_NAME", wizObjName);
		paramMap.put("ACTION", "post_item_change");
		paramMap.put("TRANS_DOM", chgString);
		paramMap.put("DETAIL_DOM", dataString);
		paramMap.put("DOM_ID", dom_id + "");

		// All detail and header XML travels URL-encoded in the GET query string to the stateless
		// item-change servlet.
		String paramString = E12CommonUtils.getInstance().getEncodedParamString(paramMap);

		String hostUrl = "";

		String path = hostUrl + "/ibase/" + "WebITMStatelessItemChangeServlet" + "?" + paramString;

		E12RequestBuilder itemChangeRequestBuilder = new E12RequestBuilder(E12RequestBuilder.GET, path);

		try {
			itemChangeRequestBuilder.sendRequest(requestDataMap, new RequestCallback() {
				public void onError(Request request, Throwable exception) {
					Window.alert("WizardPageUtils : performItemChange :" + exception.getMessage());
				}

				public void onResponseReceived(Request request, Response response) {
					String responseStr = response.getText();
					// A reply of "false" or an empty string means there is nothing to merge, and
					// the row is left unchanged.
					if ("false".equalsIgnoreCase(responseStr) || "".equalsIgnoreCase(responseStr))
						return;
					// Any other reply is treated as XML with a Detail element for the current form
					// and merged into the row.
					refreshRow(formNo, responseStr, rowModel);
				}
			});

		} catch (RequestException ex) {
			Window.alert("WizardPageUtils : performItemChange :" + ex.getMessage());
		}
	}

	/**
	 * @param column
	 * @param colIndex
	 * @param colName
	 * @param rowModel
	 */
	private void showPophelp(final E12CustomColumn column, final int colIndex, final String colName, 
			final DataGridTableRowModel rowModel) {

		// The current cell value seeds the lookup, and the title follows the
		// "Detail{form}.{domID}.{column}" pattern used for request keys.
		String pophelpValue = rowModel.getCellData(colIndex).getData();
		String reqParamXml = "";

		int formNo = wizPageUtils.getE12Wizard().getCurrentFormNo();

		String pophelpTitle = "Detail" + formNo + "." +  rowModel.getDomID() + "." + colName;
		
		// Only the XML part after "~" is passed to the popup; the URL-style key/value part is not
		// used here.
		StringBuilder reqParamStr1 = buildRequestParams(formNo, rowModel);
		String[] reqParamArr = reqParamStr1.toString().split("~");
		if (reqParamArr.length > 1)
			reqParamXml = reqParamArr[1];
		
		Callback<String, Exception> callback = new Callback<String, Exception>() {
			@Override
			public void onSuccess(String result) {
				// Setting the original text as well makes later total adjustments start from the
				// picked value.
				CellData cellData = rowModel.getCellData(colIndex);
				cellData.setData(result);
				cellData.setOriginalText(result);
				
				// A column with an item changer sends the picked value to the server; otherwise
				// the editor is reopened on the recorded cell with the result.
				if (column.getItemChanger() != null) {
					performItemChange(colIndex, colName, rowModel);
				}
				else {
					try {
						if (E12CustomTextCell.currentContext != null && E12CustomTextCell.currentCellElement != null) {
							cellData.setEditing(true);
							E12CustomTextCell textCell = new E12CustomTextCell(true);
							textCell.setParent(E12AdvDataGrid.this);
							textCell.edit(E12CustomTextCell.currentContext, 
								E12CustomTextCell.currentCellElement, result, cellData);
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailure(Exception reason) {
			}
		};

		E12CommonUtils.printOnConsole("E12AdvDataGrid : objName["+wizPageUtils.getObjName()+"]\n "+
				"pophelpTitle["+pophelpTitle+"]\n pophelpValue["+pophelpValue+"]\n reqParamXml["+reqParamXml+"]");
		new E12PopUp().drawPopup(wizPageUtils.getObjName(), formNo, pophelpTitle, pophelpValue, reqParamXml, 
				callback);
	}
	
	/**
	 * @param formNo
	 * @param rowModel
	 * @return
	 */
	private StringBuilder buildRequestParams(int formNo, DataGridTableRowModel rowModel) {
		
		// Produces "key=value&...~<xml>". Keys are URL-encoded "Detail{form}.{domID}.{field}"
		// names; callers split on "~" to take the XML part.
		StringBuilder reqParamStr = new StringBuilder("");

		try {
			HashMap<Integer, CellData> rowData = rowModel.getRowData();
			if (rowData == null)
				return null;
			
			CellData cellData;
			String nodeName, nodeValue, nodeTitle; 

			String currDomID = rowModel.getDomID();

			StringBuilder xmlStrgToServ = new StringBuilder("");
			StringBuffer xmlStringBufHeader = new StringBuffer(
					"<?xml version='1.0' encoding='UTF-8'?>" +
			"<DocumentRoot><description>Datawindow Root</description><group0><description>Group0 description</description>" +
			"<Header0><description>Header0 members</description>");

			StringBuffer xmlStringBufFooter = new StringBuffer("</Header0>");
			xmlStringBufFooter.append("</group0>").append("</DocumentRoot>");

			try {
				// Adds every stored row of each earlier form (1..formNo-1), reading rows by
				// counter until getRowDataMap returns null, and skips the wizard's restricted
				// keys.
				for (int ctr=1; ctr < formNo; ctr++) {
					int counter = 0;
					FeedData rowDataMap = wizPageUtils.getRowDataMap(ctr, counter);
					while(rowDataMap != null) {
						String domID = rowDataMap.get("domID");
						xmlStrgToServ.append("<Detail" + ctr + " objContext=\"" + ctr + "\" objName=\"" + wizPageUtils.getObjName() + 
								"\" domID=\"" + domID + "\" dbID=\"\" selected=\"Y\" >");
						for (String key : rowDataMap.keySet()) {
							if (wizPageUtils.getRestrictKeys().contains(key))
								continue;
							nodeName = key;
							nodeTitle = "Detail" + ctr + "." + domID + "." + nodeName;
							nodeValue = E12Global.checkNull(rowDataMap.get(key));
							xmlStrgToServ.append("<" + nodeName + ">");
							xmlStrgToServ.append("<![CDATA[" + nodeValue + "]]>");
							xmlStrgToServ.append("</" + nodeName + ">");
							reqParamStr.append(URL.encodeComponent(nodeTitle) + 
									"=" + URL.encodeComponent(nodeValue)).append("&");
						}
						counter++;
						rowDataMap = wizPageUtils.getRowDataMap(ctr, counter);
						// Each earlier row's Detail element is closed after its fields; a failure
						// inside this loop is swallowed, so the current row is still serialized.
						xmlStrgToServ.append("</Detail" + ctr + ">");
					}
				}
			} catch (Exception e) {
			}
			
			// The current row is written last, with null names or values turned into text by
			// checkNull.
			xmlStrgToServ.append("<Detail" + formNo + " objContext=\"" + formNo + "\" objName=\"" + 
					wizPageUtils.getObjName() + "\" domID=\"" + currDomID + "\" dbID=\"\" selected=\"Y\" >");

			for (int index : rowData.keySet()) {
				cellData = rowModel.getCellData(index);
				nodeName = E12Global.checkNull(cellData.getName());
				nodeValue = E12Global.checkNull(cellData.getData());
				nodeTitle = "Detail" + formNo + "." + currDomID + "." + nodeName;

				xmlStrgToServ.append("<" + nodeName + ">");
				xmlStrgToServ.append("<![CDATA[" + nodeValue + "]]>");
				xmlStrgToServ.append("</" + nodeName + ">");
				reqParamStr.append(URL.encodeComponent(nodeTitle) + 
						"=" + URL.encodeComponent(nodeValue)).append("&");
			}

			xmlStrgToServ.append("</Detail" + formNo + ">");

			// A failure above leaves whatever was built so far, without the "~" section; callers
			// then find no XML part.
			reqParamStr.append("~" + xmlStringBufHeader.toString() + xmlStrgToServ.toString() + xmlStringBufFooter.toString());

		} catch (Exception e) {
			Window.alert("buildRequestParams >> "+e.getMessage());
		}
		
		return reqParamStr;
	}

	/**
	 * @param formNo
	 * @param responseStr
	 */
	public void refreshRow(int formNo, String responseStr, DataGridTableRowModel rowModel) {

		try {
			// A row without cell data gets an empty map, so only the selection cell below is
			// updated.
			HashMap<Integer, CellData> rowData = rowModel.getRowData();
			if (rowData == null)
				rowData = new HashMap<Integer, CellData>();
			
			CellData cellData;
			String nodeName, nodeValue; 
			Document document = XMLParser.parse(responseStr);
			XMLParser.removeWhitespace(document);
			// Only the first Detail element for the current form is read. parseNode yields plain
			// keys for field values and dotted keys for attributes, e.g. "qty.protect".
			Node detailNode = document.getElementsByTagName("Detail" + formNo).item(0);
			HashMap<String, String> detailMap = E12CommonUtils.getInstance().parseNode(detailNode);
			
			// Cell 0 is always replaced with a "selected" cell, defaulting to "false" unless the
			// reply carries a form-specific or generic selected attribute.
			CellData cellDataSel = new CellData(0, "false");
			cellDataSel.setName("selected");
			int index;
			
			if (detailMap.containsKey("Detail" + formNo + ".selected")) {
				cellDataSel.setData(E12Global.checkNull(detailMap.get("Detail" + formNo + ".selected")));
			} else if (detailMap.containsKey("attribute.selected")) {
				cellDataSel.setData(E12Global.checkNull(detailMap.get("attribute.selected")));
			}
			rowModel.setCellData(0, cellDataSel);

			for (String key : detailMap.keySet()) {
				// Dotted keys are attributes; they are read only together with their field.
				if (key.indexOf(".") != -1)
					continue;
				
				for (Iterator<Integer> iter = rowData.keySet().iterator(); iter.hasNext();) {
					index = iter.next();
					cellData = rowData.get(index);
					nodeName = cellData.getName();

					// Fields are matched to cells by name, ignoring case, and the first matching
					// cell wins.
					if (key.equalsIgnoreCase(nodeName)) {

						nodeValue = detailMap.get(key);
						cellData.setData(nodeValue);

						//protect
						String protectVal = E12CommonUtils.checkNull(detailMap.get(key+"."+"protect"));
						// protect and mandatory change only when the reply includes them; "1" sets
						// true and any other non-empty value sets false.
						if (!"".equalsIgnoreCase(protectVal))
							cellData.setProtect("1".equals(protectVal));

						//mandatory
						String mandatoryVal = E12CommonUtils.checkNull(detailMap.get(key+"."+"mandatory"));
						if (!"".equalsIgnoreCase(mandatoryVal))
							cellData.setMandatory("1".equals(mandatoryVal));

						// For numeric cells the column total moves by the new value minus the
						// original text, e.g. 30 to 45 adds 15. Parse errors leave the total as it
						// was.
						if (cellData.isNumber()) {
							try {
								final E12CustomColumn column = (E12CustomColumn) getColumn(cellData.getIndex());
								int totalValue = column.getTotalValue();
								int currValue = (int) Double.parseDouble(cellData.getOriginalText());
								int intValue = (int) Double.parseDouble(cellData.getData());
								totalValue += (intValue-currValue);
								column.setTotalValue(totalValue);
								redrawFooters();
		                    } catch (Exception e) {
		                    }
						}	

						rowModel.setCellData(index, cellData);
						break;
					}
				}
			}

			// Returns focus to the cell the user was editing when the item change started.
			resetFocusTextField();
			
		} catch (Exception e) {
			Window.alert("E12AdvDataGrid Exception:"+e.getMessage());
		}
	}
	
	private void resetFocusTextField() {
		
		try {
			// Runs only when a cell context was recorded. An incrFactor of 2 moves to the next
			// cell; any other value is passed to editUpDown.
			if (E12CustomTextCell.currentContext != null && E12CustomTextCell.currentCellElement != null) {
				E12CustomTextCell textCell = new E12CustomTextCell(true);
				textCell.setParent(this);
				textCell.setItemChangeValues(E12CustomTextCell.currentContext, E12CustomTextCell.currentCellElement);
	
				if (E12CustomTextCell.incrFactor == 2)
					textCell.editNext(E12CustomTextCell.currentContext, E12CustomTextCell.currentCellElement);
				else
					textCell.editUpDown(E12CustomTextCell.currentContext, 
						E12CustomTextCell.currentCellElement, E12CustomTextCell.incrFactor);
	
				// Clearing the recorded context makes the refocus happen once per item change.
				E12CustomTextCell.incrFactor = 0;
				E12CustomTextCell.currentContext = null;
				E12CustomTextCell.currentCellElement = null;
			}
		} catch (Exception e) {
		}
	}

	public void hideContextMenu() {
		if(contextMenuPanel != null)
			contextMenuPanel.hide();		
	}

	public void refresh() {
		dataProvider.refresh();
	}
	
	public ArrayList<String> getHeaderColNames() {
		ArrayList<String> list = new ArrayList<String>();

		try {
			// Same pattern as getPKColumnNames: colon-split names, or the alert and an empty list
			// when none were set.
			List<String> array = Arrays.asList(allColumnNames.split(":"));
			list.addAll(array);
		} catch (Exception e) {
			Window.alert(E12Constants.constants.setNoPrimaryKeyDefined());
		}
		return list;
	}
	
	public void setHeaderColNames(String allColumnNames) {
		// Null is ignored; "~" separators are stored as ":".
		if(allColumnNames != null)
			this.allColumnNames = allColumnNames.replaceAll("~", ":");
	}
	
	public ListDataProvider<DataGridTableRowModel> getDataProvider() {
		return dataProvider;
	}
}
