/*
 * Wraps an E12AdvDataGrid as a form table: column metadata comes from a stored layout, and row
 * data comes from XML responses. Callers must run initWidget before createTableComponent.
 * initWidget reads the tokenized layout from E12Global.E12Storage and builds the header and column
 * maps. It also sets the scroll panel and registers the table in the wizard's form widget map.
 * createTableComponent turns each Detail<formNo> element into a row model and replaces the panel's
 * content with a freshly built grid. Column index 0 always holds the row-selection value, and data
 * columns use the header's 1-based position.
 */
package ibase.e12ria.client;

import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.HasKeyboardSelectionPolicy;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MenuItem;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import ibase.e12ria.client.resources.Resources;
import ibase.e12ria.e12table.client.DataGridTableRowModel;
import ibase.e12ria.e12table.client.E12CustomTextCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class E12DataTable extends Widget {

	protected boolean isAnyRowSelected = false;
	private int formNo;
	private String objName;
	private WizardPageUtils wizPageUtils;
	private E12AdvDataGrid e12AdvDataGrid;
	private ScrollPanel scrlPanel;
	
	/**
	 * Keys are the 1-based positions of TextObject entries. The column map reuses the matching
	 * header's key, so columns follow header order rather than ColumnObject order.
	 */
	private TreeMap<Integer,MetaDataNodeObj> dataGridTableHeaderMap = new TreeMap<Integer, MetaDataNodeObj>();
	private TreeMap<Integer,Object> dataGridTableColumnMap = new TreeMap<Integer, Object>();
	
	
	public E12DataTable(int pageSize,WizardPageUtils wizPageUtils) {
		this.wizPageUtils = wizPageUtils;
		this.objName = wizPageUtils.getObjName();
		// The anonymous subclass sends context-menu creation to populateContextMenu, and
		// double-click is a no-op.
		this.e12AdvDataGrid = new E12AdvDataGrid(pageSize,Resources.DATAGRID_RES) {
			
			@Override
			public void createContextMenu() {
				populateContextMenu();
			}

			@Override
			public void performDoubleClick() {
			}

		};
		
		this.e12AdvDataGrid.setKeyboardSelectionPolicy(HasKeyboardSelectionPolicy.KeyboardSelectionPolicy.DISABLED);
		this.e12AdvDataGrid.setWizPageUtils(wizPageUtils);
	}
	
	public void initWidget(int formNo,ScrollPanel scrlPanel){
		try{
			this.formNo = formNo;
			this.scrlPanel = scrlPanel;
			String tabType = ObjDetails.get(objName).getObjFormDetails(formNo).getScrFlag();

			// Storage key example: objName "PO", formNo 2 and tab type "M" give "PO_2_M".
			String tokenizedStr = E12Global.E12Storage.getItem(objName+"_"+formNo+"_"+tabType);
			HashMap<String, ArrayList> tokenizedMap = E12CommonUtils.getInstance().parseTokenizedString(tokenizedStr);

			// If any of these lists is absent, the first size() call on it throws; the catch below
			// alerts, and the maps stay partly built.
			ArrayList<HashMap<String, String>> colObjList = tokenizedMap.get("ColumnObject");
			ArrayList<HashMap<String, String>> txtObjList = tokenizedMap.get("TextObject");
			ArrayList<HashMap<String, String>> tableColObjList = tokenizedMap.get("table_column");
			
			
			String pkFelds = "";
			String allFelds = "";
			/**
			 * Get the tableColObjList ArrayList, to identify the PK fields name
			 */
			for(int tableColObjCtr = 0 ; tableColObjCtr < tableColObjList.size() ; tableColObjCtr++){
				HashMap<String, String> tableObjNodValMap = tableColObjList.get(tableColObjCtr);
				String keyVal =  tableObjNodValMap.get("key");
				String colName =  tableObjNodValMap.get("name");
				
				// Key columns are matched case-insensitively on "yes". Example: columns
				// a(key=yes), b, c(key=YES) give pkFelds "a~c" and allFelds "a~b~c".
				if(keyVal != null && !"".equalsIgnoreCase(keyVal) && keyVal.equalsIgnoreCase("yes")){
					if(pkFelds != null && pkFelds.length() > 0){
						pkFelds += "~"+colName;
					}else{
						pkFelds = colName;
					}
				}
				if(allFelds != null && allFelds.length() > 0){
					allFelds += "~"+colName;
				}else{
					allFelds = colName;
				}
			}
			
			e12AdvDataGrid.setPKColumnNames(pkFelds);
			e12AdvDataGrid.setHeaderColNames(allFelds);
			/**
			 * Get the txtObjList Array List and populate the header map
			 */
			for(int textObjCtr = 0; textObjCtr < txtObjList.size(); textObjCtr++){
				HashMap<String,String> txtObjNodValMap = txtObjList.get(textObjCtr);
				
				String alignmentTxtObj = txtObjNodValMap.get("alignment");
				String textTxtObj = txtObjNodValMap.get("text");
				String xCordinateTxtObj = txtObjNodValMap.get("x");
				String yCordinateTxtObj = txtObjNodValMap.get("y");
				String heightTxtObj = txtObjNodValMap.get("height");
				String widthTxtObj = txtObjNodValMap.get("width");
				String nameTxtObj = E12Global.checkNull(txtObjNodValMap.get("name"));
				
				// Removes a trailing "_t" so that a header named "qty_t" matches the column named
				// "qty". Only the last occurrence is removed, so "a_t_t" becomes "a_t".
				if(nameTxtObj.endsWith("_t"))
					nameTxtObj = nameTxtObj.substring(0, nameTxtObj.lastIndexOf("_t"));
				
				String visibleTxtObj = txtObjNodValMap.get("visible");
				
				MetaDataNodeObj txtBeanObj = new MetaDataNodeObj(textTxtObj,
						alignmentTxtObj, xCordinateTxtObj, yCordinateTxtObj,
						heightTxtObj, widthTxtObj, visibleTxtObj, "Txt", null,
						nameTxtObj, null, null, null, null, null, null);
				
				dataGridTableHeaderMap.put(textObjCtr+1, txtBeanObj);
			}
			
			/**
			 * Get the colObjList Array List and populate the column map
			 */
			for(int colObjCtr = 0; colObjCtr < colObjList.size(); colObjCtr++){
				HashMap<String,String> colObjNodValMap = colObjList.get(colObjCtr);
				
				String alignmentColObj = colObjNodValMap.get("alignment");
				String tabSeqColObj = colObjNodValMap.get("tabsequence");
				String xCordinateColObj = colObjNodValMap.get("x");
				String yCordinateColObj = colObjNodValMap.get("y");
				String heightColObj = colObjNodValMap.get("height");
				String widthColObj = colObjNodValMap.get("width");
				String formatColObj = colObjNodValMap.get("format");
				String nameColObj = colObjNodValMap.get("name");
				String visibleColObj = colObjNodValMap.get("visible");
				String editStyleColObj = colObjNodValMap.get("EditStyle");
				String limitColObj = colObjNodValMap.get("limit");
				String requiredColObj = colObjNodValMap.get("required");
				String popHelpColObj = "";
				String textCaseColObj = colObjNodValMap.get("case");

				// popHelp is the string "true" or stays empty; createTableComponent later compares
				// it against "true".
				if(wizPageUtils.isPopHelpField(nameColObj)){
					popHelpColObj = "true";
				}
				
				// The first header whose name matches wins. A ColumnObject with no matching header
				// never enters the column map and is never rendered.
				for (int index : dataGridTableHeaderMap.keySet()) {
					MetaDataNodeObj txtBeanObj = dataGridTableHeaderMap.get(index);
					MetaDataNodeObj colBeanObj = null;
					if(nameColObj.equalsIgnoreCase(txtBeanObj.getName())){
						colBeanObj = new MetaDataNodeObj(txtBeanObj.getText(), alignmentColObj, xCordinateColObj, yCordinateColObj, heightColObj, widthColObj, visibleColObj, "Col", tabSeqColObj, nameColObj, formatColObj, popHelpColObj, editStyleColObj, limitColObj, requiredColObj,textCaseColObj);
						dataGridTableColumnMap.put(index, colBeanObj);
						break;
					}
				}
			}
			// Registers this table under its form number in the wizard's shared form widget map.
			wizPageUtils.getFormsWidgetMap().put(formNo, this);
		}catch(Exception e){
			Window.alert("E12DataTable : initWidget :"+e.getMessage());
		}
	}
	
	/**
	 * Lazily creates a panel when initWidget was not given one, so callers always get a non-null
	 * container.
	 */
	public ScrollPanel getContainer(){
		if(scrlPanel == null){
			scrlPanel = new ScrollPanel();
		}
		return scrlPanel;
	}
	
	public void createTableComponent(int formNo,String responseStr){
		try{
			ArrayList<DataGridTableRowModel> dataGridTableRowList = new ArrayList<DataGridTableRowModel>();			
			HashMap<String, String> detailMap;
			
			Document doc = XMLParser.parse(responseStr);
			// Stripping whitespace-only text nodes keeps them out of the map that parseNode builds
			// for each row.
			XMLParser.removeWhitespace(doc);
			
			NodeList detailNodeList = doc.getElementsByTagName("Detail"+formNo);
			
			int len = 0;
			
			if( detailNodeList != null ) {
				len = detailNodeList.getLength();
			}
			String domID;
			for( int cntr=0; cntr < len; cntr++ ) {
				// Reset for every row: a row without a Detail<formNo>.domID key gets the id "1".
				domID = "1";
				
				HashMap<Integer, E12CustomTextCell.CellData> rowData = new HashMap<Integer,E12CustomTextCell.CellData>();
				
				Node detailNode = detailNodeList.item(cntr);
				detailMap = E12CommonUtils.getInstance().parseNode(detailNode);
				
				
				if(detailMap.containsKey(("Detail"+formNo+".domID"))) {
					domID = E12Global.checkNull(detailMap.get("Detail"+formNo+".domID"));
				}
				
				/*
				 * Set check box values for that particular row
				 */
				E12CustomTextCell.CellData cellDataSel = new E12CustomTextCell.CellData(0,
						"false");
						cellDataSel.setName("selected");
				
				
				// The selection value defaults to "false". The form-specific key takes precedence
				// over attribute.selected.
				if(detailMap.containsKey("Detail"+formNo+".selected")){
					cellDataSel.setData(E12Global.checkNull(detailMap
							.get(("Detail"+formNo+".selected"))));
				 }else if(detailMap.containsKey("attribute.selected")){
						cellDataSel.setData(E12Global.checkNull(detailMap
								.get("attribute.selected")));
				 }

				rowData.put(0,cellDataSel);
				
				String nodeName;
				for (Iterator iterator = detailMap.keySet().iterator(); iterator
						.hasNext();) {
					nodeName =  (String)iterator.next();
					// Keys without a dot are field values; dotted keys are per-field attributes,
					// such as the protect flag read below as name + "." + E12Constants.PROTECT.
					if(nodeName.indexOf(".") == -1){
						// A field that matches no column is not added to the row, so that cell
						// index has no entry in rowData.
						for(int index : dataGridTableColumnMap.keySet()){
							MetaDataNodeObj colBeanObj = (MetaDataNodeObj) dataGridTableColumnMap.get(index);
							if(nodeName.equalsIgnoreCase(colBeanObj.getName())){
								String data = detailMap.get(nodeName);
								data = wizPageUtils.changeTextCase(data, colBeanObj.getTextCase());
								E12CustomTextCell.CellData cellData = new E12CustomTextCell.CellData(index,data);
								cellData.setName(nodeName);
								// A cell is read-only when its protect attribute is "1" or when
								// the column's tab sequence equals "32766".
								cellData.setProtect("1".equals(detailMap.get(nodeName+"."+E12Constants.PROTECT))
										|| "32766".equalsIgnoreCase(colBeanObj.getTab()));
								int limit = 0;
								try{
									// Parsing through Double accepts values like "40.0", giving
									// 40. A missing or non-numeric limit leaves 0.
									limit = (int)Double.parseDouble(colBeanObj.getLimit().trim());
								}catch(Exception e){
									
								}
								cellData.setLimit(limit);
								cellData.setMandatory("yes".equals(colBeanObj.getRequired()));
								cellData.setPophelp("true".equals(colBeanObj.getPopHelp()));
								// An alignment of "1" marks the cell as numeric.
								cellData.setNumber("1".equals(colBeanObj.getAlignment()));
								cellData.setWidth(colBeanObj.getWidth());
								cellData.setItemChanged(wizPageUtils.isItemChangeField(formNo, nodeName));
								cellData.setTextCase(colBeanObj.getTextCase());
								
								rowData.put(index, cellData);
								break;
							}
						}
						
					}
					
					
				}
				dataGridTableRowList.add(new DataGridTableRowModel(domID, rowData));
			}
		
			
			// Throws if scrlPanel is still null, that is, if neither initWidget nor getContainer
			// has run; the catch then shows the alert. Each call replaces the whole grid.
			scrlPanel.clear();
			scrlPanel.add(e12AdvDataGrid.createTableComponent(dataGridTableRowList, dataGridTableColumnMap));
			
			scrlPanel.setWidth("100%");
			
		}catch(Exception e){
			Window.alert("E12DataTable Exception:"+e.getMessage());
		}
	}
	
	/**
	 * Builds the popup from every link action whose form number matches this table. Each action
	 * adds one item and one separator, and menuSize counts the items. count tallies titles longer
	 * than 29 characters, and both numbers go to initContextMenu. HashMap iteration fixes no
	 * order, so the menu order is unspecified.
	 */
	protected void populateContextMenu() {
		int menuSize = 0;
		int count = 0;
		ScrollPanel scrllPnl = new ScrollPanel();
		MenuBar popupMenuBar = new MenuBar(true);
		
		HashMap<String, LinkActionInfoBean> linkActionInfoMap = wizPageUtils.getLinkActionInfoMap();
		if(linkActionInfoMap != null){
			Iterator iterator = linkActionInfoMap.keySet().iterator();
			while(iterator.hasNext()){
				String key = (String) iterator.next();
				final LinkActionInfoBean linkActionInfoBean = linkActionInfoMap.get(key);
				String formNoStr =linkActionInfoBean.getFormNo();
				if(formNoStr.equalsIgnoreCase(String.valueOf(formNo))){
					int linklength = linkActionInfoBean.getTitle().length();
					if(linklength > 29){
						count =  count +1;
						}
					MenuItem linkActionItem = new MenuItem(linkActionInfoBean.getTitle(), true,
							new Command() {
								public void execute() {
									e12AdvDataGrid.hideContextMenu();
									
									// PK value, header names and selected row model are read from
									// the grid when the item is clicked, not when the menu is
									// built.
									E12CommonUtils.getInstance().performLinkAction(linkActionInfoBean,e12AdvDataGrid.getPKFieldValue(),objName,e12AdvDataGrid.getHeaderColNames(),true,e12AdvDataGrid.getSeletedDataGridTRModel());
									
								}
							});
					popupMenuBar.addItem(linkActionItem);
					popupMenuBar.addSeparator();
					menuSize++;
				}
				
			}
		}
		
		scrllPnl.add(popupMenuBar);
		e12AdvDataGrid.initContextMenu(scrllPnl,menuSize,count);
	}
	
	/**
	 * Runs column 0's field updater for every row in the provider list, then refreshes so the grid
	 * redraws. This requires column 0 to be a Boolean column with a field updater. When there is
	 * no data provider, nothing happens.
	 */
	protected void setCheckBoxes(boolean value) {
		try{
			if(e12AdvDataGrid.getDataProvider() != null){
				Column<DataGridTableRowModel, Boolean> chkBoxColumn = (Column<DataGridTableRowModel, Boolean>) e12AdvDataGrid.getColumn(0);
				List<DataGridTableRowModel> rowDataList = e12AdvDataGrid.getDataProvider().getList();
			
				DataGridTableRowModel rowData;
				int itemsLen = rowDataList.size();
				for(int rowsCtr=0 ; rowsCtr<itemsLen ; rowsCtr++){
					rowData = rowDataList.get(rowsCtr);
					chkBoxColumn.getFieldUpdater().update(rowsCtr, rowData, value);
				}
				e12AdvDataGrid.getDataProvider().refresh();
			}
		}catch(Exception e){
			Window.alert("Exception in setCheckBoxes : "+e.getMessage());
		}
	}
	
	public E12AdvDataGrid getDataTable(){
		return e12AdvDataGrid;
	}	
}
