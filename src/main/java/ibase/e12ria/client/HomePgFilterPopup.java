/*
 * Builds a popup of five condition rows (field, operator, value, AND/OR operand, prompt box) from
 * column metadata, and turns the filled rows into an SQL-like filter expression when Finish is
 * clicked. openFilterPopuP fills the column maps and alias map first, then
 * setDefaultValuesToAllDropDowns reads them to fill the row widgets. Finish runs createFilterExpr,
 * which builds the text row by row and hands it to addFilterCond to validate it and add a checkbox
 * entry at the top of the search panel. When the permanent option is ticked,
 * saveFltrNameAndExpInDB also sends the filter to the server. Prompt rows put "?" in both the
 * filter name and the expression, and the two counts must match.
 */
package ibase.e12ria.client;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.datepicker.client.DateBox;
import com.google.gwt.xml.client.NodeList;

import ibase.e12ria.e12widgets.client.E12PopupPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HomePgFilterPopup {
	/**
	 * These five lists hold one widget per row, and index i in each list is the same popup row;
	 * rows are added in openFilterPopuP before any other method reads them.
	 */
	private ArrayList<ListBox> fieldNameListBoxesArrLst = new ArrayList<ListBox>();
	private ArrayList<ListBox> operatorListBoxesArrLst = new ArrayList<ListBox>();
	private ArrayList<TextBox> valueTextBoxesArrLst = new ArrayList<TextBox>();
	private ArrayList<ListBox> operandListBoxesArrLst  = new ArrayList<ListBox>();
	private ArrayList<CheckBox> promptCheckBoxesArrLst  = new ArrayList<CheckBox>();
	/**
	 * Logical column name to physical column name; the field list boxes store the logical name as
	 * their value, so every lookup starts from it.
	 */
	protected HashMap<String, String> physicalNameMap = new HashMap<String, String>();
	protected HashMap<String, String> displayNameMap = new HashMap<String, String>();
	
	/**
	 * Separates the column parts inside a compute string; each part gets its own condition in the
	 * expression.
	 */
	private final String COMP_COL_SEP = "~COLSEP~";
	private final String ALIAS_TAB_SEP  = ",";
	
	/**
	 * Physical column name (or compute part) to its "type" attribute, read to decide whether a
	 * prompt needs a date box.
	 */
	private HashMap<String,String>colPhyNameColTypeHMap=new HashMap<String,String>();
	
	/**
	 * Prompt number, counted from 1 in the order prompts enter the expression, to "DateType" or
	 * "NotDateType"; addFilterCond reads it back in the same order.
	 */
	private HashMap<Integer, String> dtTypeQuesMrkIndexInFltrCondHMap = new HashMap<Integer, String>();
	
	/**
	 * The filter name; prompt checkboxes append or remove "?" here, and its final text becomes the
	 * map key and the label of the new entry.
	 */
	private TextArea filterNameTextArea = new TextArea();
	/**
	 * Sent to the server as OBJ_NAME and passed to E12AdvanceSearch for the date format.
	 */
	String objName =null;
	/**
	 * Logical name to compute string; replaceComputeCol uses a non-blank entry instead of the
	 * physical name.
	 */
	private HashMap<String, String> computeColumnHMap = new HashMap<String, String>();
	// table name -> its aliases, separated by ", "
	private HashMap<String, String> aliasTableListHM = new HashMap<String, String>();
	protected void openFilterPopuP(String objName, final VerticalPanel mySearchCondVPnl,final VerticalPanel searchOptnDisclzableVPnl,AbsolutePanel parentAbsPnl,FlexTable flexTable,NodeList colInfoNodeLst,final HashMap<String, String> allFltrNameFltrExprHMap,final ArrayList<String> permanentFltrNameList, boolean isDataViewTableExist, boolean isResponseStringExist, String tableAliasNames ) {
		// Kept in the field because saveFltrNameAndExpInDB and addFilterCond run later from click
		// handlers and need it.
		this.objName = objName;
		filterNameTextArea.setStylePrimaryName("filterNameTextArea");
		
		FlexTable fltrCreatingCompntsFlxTbl =  new FlexTable();		
		
		// Row 0 spans the columns so the name label and text area sit above the four-column header
		// row.
		fltrCreatingCompntsFlxTbl.getFlexCellFormatter().setColSpan(0, 0, 4);
		HorizontalPanel fltrNameCompntsHPnl = new HorizontalPanel();
		fltrNameCompntsHPnl.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		fltrNameCompntsHPnl.setSpacing(5);			
		fltrNameCompntsHPnl.add(new Label(E12Constants.constants.setFilterNameLbl()));			
		
		
		fltrNameCompntsHPnl.add( filterNameTextArea);
		fltrCreatingCompntsFlxTbl.setWidget(0, 0, fltrNameCompntsHPnl);
		
		fltrCreatingCompntsFlxTbl.setWidget(1, 0,  new Label(E12Constants.constants.setFieldNameLbl()));
		fltrCreatingCompntsFlxTbl.setWidget(1, 1,  new Label(E12Constants.constants.setOperatorLbl()));
		fltrCreatingCompntsFlxTbl.setWidget(1, 2,  new Label(E12Constants.constants.setValueLbl()));
		fltrCreatingCompntsFlxTbl.setWidget(1, 3,  new Label(E12Constants.constants.setOperandLbl()));
		fltrCreatingCompntsFlxTbl.setWidget(1, 4,  new Label(E12Constants.constants.setPromptLbl()));
		
		// The lists must hold their five widgets before setDefaultValuesToAllDropDowns places and
		// fills them.
		for (int i = 0; i < 5; i++) {		
			fieldNameListBoxesArrLst.add(i, new ListBox());
			operatorListBoxesArrLst.add(i, new ListBox());
			valueTextBoxesArrLst.add(i, new TextBox());
			operandListBoxesArrLst.add(i, new ListBox());	
			promptCheckBoxesArrLst.add(i, new CheckBox());
		}
		
//  get All Physical Name & All Display Name 			
		for (int i = 0; i < colInfoNodeLst.getLength(); i++) {
			
			// Every column node must carry all five attributes; the text maps are keyed by logical
			// name and the type by physical name, because createFilterExpr looks types up from
			// physical names or compute parts.
			String 	phyName = colInfoNodeLst.item(i).getAttributes().getNamedItem("physicalName").getNodeValue();
			String 	displayName = colInfoNodeLst.item(i).getAttributes().getNamedItem("displayName").getNodeValue();	
			String 	logicalName = colInfoNodeLst.item(i).getAttributes().getNamedItem("logicalName").getNodeValue();
			String 	computeString = colInfoNodeLst.item(i).getAttributes().getNamedItem("computeString").getNodeValue();
			String 	type = colInfoNodeLst.item(i).getAttributes().getNamedItem("type").getNodeValue();
			
			physicalNameMap.put(logicalName, phyName);
			displayNameMap.put(logicalName, displayName);
			computeColumnHMap.put(logicalName, computeString);
			
			
			colPhyNameColTypeHMap.put(phyName,type);
			}			
		
//  collect the aliases of each table
		String tableKey ="";
		// For example "EMP e, DEPT d, EMP x" gives the entries EMP to "e, x" and DEPT to "d".
		String[] aliasTableList =	tableAliasNames.split(", ");
		for (String string : aliasTableList) {
			String[] strArr=string.split("\\s");
			tableKey=strArr[0];
			String tableValue=strArr[1];
			// Two spaces between table and alias make the second split part empty, so the alias is
			// read from the third part.
			if("".equalsIgnoreCase(tableValue)){
				tableValue =strArr[2];
			}
			// A repeated table keeps its aliases in order, with the first one being the alias
			// replaceWithAlias uses.
			if(aliasTableListHM.containsKey(tableKey)){
				tableValue=aliasTableListHM.get(tableKey)+", "+tableValue;
				aliasTableListHM.put(tableKey, tableValue);
			}else{
				aliasTableListHM.put(tableKey, tableValue);
			}
		}
		
		// Must follow the metadata loop, since the field list boxes are filled from
		// displayNameMap.
		setDefaultValuesToAllDropDowns(fltrCreatingCompntsFlxTbl);
		
//	add filter panel		
		final VerticalPanel homePgFltrPopupVPnl=new VerticalPanel();
		homePgFltrPopupVPnl.setStylePrimaryName("homePgFltrPopupVPnl");
		homePgFltrPopupVPnl.add(fltrCreatingCompntsFlxTbl);
		
//		add Permanent Filter Condition CheckBox
		final CheckBox permntFltrCondChkBox = new CheckBox(E12Constants.constants.setAddPerFilterCheck());	
		final CheckBox dfltEnabldChkBox = new CheckBox(E12Constants.constants.setEnableDefCheck());
		
		homePgFltrPopupVPnl.add(permntFltrCondChkBox);
		homePgFltrPopupVPnl.add(dfltEnabldChkBox);		
		// The default option starts disabled and only becomes usable while the permanent box is
		// ticked; addFilterCond reads this enabled state.
		dfltEnabldChkBox.setEnabled(false);
		permntFltrCondChkBox.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				if(permntFltrCondChkBox.isChecked()){
					dfltEnabldChkBox.setEnabled(true);
				}
				else{
					dfltEnabldChkBox.setEnabled(false);
				}				
			}
		});
		
//		add cancel & finish buttons
		final Button cancelBtn = new Button(E12Constants.constants.setOptCancelLbl());
		final Button finishBtn = new Button(E12Constants.constants.setFinishLbl());
		cancelBtn.setStylePrimaryName("button red-Btn");  
		finishBtn.setStylePrimaryName("button green-Btn");
		
		HorizontalPanel finishCancelBtnsHPnl = new HorizontalPanel();
		finishCancelBtnsHPnl.setWidth("100%");
		
		finishCancelBtnsHPnl.add(cancelBtn);
		finishCancelBtnsHPnl.setCellHorizontalAlignment(cancelBtn, HasHorizontalAlignment.ALIGN_LEFT);
		finishCancelBtnsHPnl.setCellVerticalAlignment(cancelBtn, HasVerticalAlignment.ALIGN_MIDDLE);
		
		finishCancelBtnsHPnl.add(finishBtn);
		finishCancelBtnsHPnl.setCellHorizontalAlignment(finishBtn, HasHorizontalAlignment.ALIGN_RIGHT);
		finishCancelBtnsHPnl.setCellVerticalAlignment(finishBtn, HasVerticalAlignment.ALIGN_MIDDLE);
		homePgFltrPopupVPnl.add(finishCancelBtnsHPnl);
		// The popup is centred right away; only the two button handlers hide it.
		final E12PopupPanel homePgFltrPopupPnl= new E12PopupPanel(true);
		homePgFltrPopupPnl.add(homePgFltrPopupVPnl);
		homePgFltrPopupPnl.center();

		finishBtn.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
			boolean isFltrExpCreated=createFilterExpr(mySearchCondVPnl,allFltrNameFltrExprHMap,permanentFltrNameList,permntFltrCondChkBox,dfltEnabldChkBox,tableAliasNames);
		        
				
				// The popup stays open on any validation failure so the user can fix the rows or
				// cancel.
				if(isFltrExpCreated){
					try{
					homePgFltrPopupPnl.hide();
					}catch (Exception e) {
					
				}
				}
				else{					
					Window.alert(E12Constants.constants.setContinueOrCancelToClose());
				}
			}
		});
		
		cancelBtn.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				homePgFltrPopupPnl.hide();
			}
		});
	}
//Method to Set Default widget for all filterPop-up widgets for all 5 rows
	
	protected void setDefaultValuesToAllDropDowns(FlexTable fltrCreatingCompntsFlxTbl) {
		for (int i = 0; i < 5; i++) {				
			fieldNameListBoxesArrLst.get(i).setStylePrimaryName("fieldNameListBoxes");
			// Rows start at 2 because row 0 holds the filter name and row 1 the column headings.
			fltrCreatingCompntsFlxTbl.setWidget(2+i, 0, fieldNameListBoxesArrLst.get(i));
			// The blank first item (index 0) means "no field"; createFilterExpr stops at the first
			// row left on it.
			fieldNameListBoxesArrLst.get(i).addItem("");
			
			Iterator<String> iterator = displayNameMap.keySet().iterator();					
				
					 while (iterator.hasNext()) {						
							String logicalName = iterator.next();	
							String displayName = displayNameMap.get(logicalName);
							// The shown text is the display name and the stored value the logical
							// name; the order follows the HashMap's iteration.
							fieldNameListBoxesArrLst.get(i).addItem(displayName, logicalName);
					}
					
			fltrCreatingCompntsFlxTbl.setWidget(2+i, 1, operatorListBoxesArrLst.get(i));
			operatorListBoxesArrLst.get(i).setStylePrimaryName("operatorListBoxes");
			// Index 0 is blank, which createFilterExpr rejects with an alert; the three LIKE
			// labels are turned into patterns there.
			operatorListBoxesArrLst.get(i).addItem("");	
			operatorListBoxesArrLst.get(i).addItem("=");
			operatorListBoxesArrLst.get(i).addItem(">");
			operatorListBoxesArrLst.get(i).addItem("<");
			operatorListBoxesArrLst.get(i).addItem(">=");
			operatorListBoxesArrLst.get(i).addItem("<=");
			operatorListBoxesArrLst.get(i).addItem("!=");
			operatorListBoxesArrLst.get(i).addItem("LIKE ENDS WITH");
			operatorListBoxesArrLst.get(i).addItem("LIKE STARTS WITH");
			operatorListBoxesArrLst.get(i).addItem("LIKE CONTAINS");
			operatorListBoxesArrLst.get(i).addItem("IN");
			operatorListBoxesArrLst.get(i).addItem("BETWEEN");
			
			
			
			fltrCreatingCompntsFlxTbl.setWidget(2+i, 2, valueTextBoxesArrLst.get(i));
			
			
			
			fltrCreatingCompntsFlxTbl.setWidget(2+i, 3, operandListBoxesArrLst.get(i));
			operandListBoxesArrLst.get(i).setStylePrimaryName("operandListBoxes");
			// A blank operand marks the row as the last condition; a chosen one requires a
			// following row.
			operandListBoxesArrLst.get(i).addItem("");
			operandListBoxesArrLst.get(i).addItem("AND");
			operandListBoxesArrLst.get(i).addItem("OR");
			
			final CheckBox promptChkBox =promptCheckBoxesArrLst.get(i);
			// A per-row copy of the index so each handler works on its own row.
			final int rowNo = i;
			fltrCreatingCompntsFlxTbl.setWidget(2+i, 4, promptChkBox);			
			promptChkBox.addClickHandler(new ClickHandler() {
				
				@Override
				public void onClick(ClickEvent event) {		
					setQuesMrkForSelctdPrompt(promptChkBox, rowNo);
					
				}
			});
		}
		
	}
	
//	method to append a question mark to the filter name for a checked promptCheckBox, or remove it when unchecked
	
	protected void setQuesMrkForSelctdPrompt(final CheckBox promptChkBox,final int rowNo) {
		
		int index,cnt=0;
		String logicalName;
		String phyName;
		// Adds one "?" per column part when a prompt box is ticked and removes the same number
		// when it is unticked, setting the row's value box to a read-only "?" or back to empty and
		// editable.
		String filterName = filterNameTextArea.getText();
		// With an empty name the box is unticked again, so control falls through to the unticked
		// branch below.
		if (filterName.length() <= 0) {
			Window.alert(E12Constants.constants.setFilterNameEmpty());
			promptChkBox.setChecked(false);
		}
		if (promptChkBox.isChecked()&&filterName.length()>0) {
			try {
				// With no field chosen, the lookups give null and the resulting exception is shown
				// by the alert in the catch below.
				index = fieldNameListBoxesArrLst.get(rowNo).getSelectedIndex();
				logicalName = fieldNameListBoxesArrLst.get(rowNo).getValue(index);
				phyName = physicalNameMap.get(logicalName);
				phyName = replaceComputeCol(phyName,logicalName);
				// A compute column appends one "?" per part, because createFilterExpr writes one
				// condition with a '?' literal per part; for "A~COLSEP~B" the name "Sales" becomes
				// "Sales??".
				if(phyName.indexOf(COMP_COL_SEP)!=-1){
					String[] valArr = phyName.split(COMP_COL_SEP);
					for (String phyNamevalue : valArr) {
					cnt ++;
					if (filterName.indexOf("?") == -1) {
						filterName += "?";
						filterNameTextArea.setValue(filterName);
						valueTextBoxesArrLst.get(rowNo).setValue("?");
						valueTextBoxesArrLst.get(rowNo).setReadOnly(true);
					} else {						
						filterName += "?";
						filterNameTextArea.setValue(filterName);
						valueTextBoxesArrLst.get(rowNo).setValue("?");
						valueTextBoxesArrLst.get(rowNo).setReadOnly(true);
					}
			}
				}
					
				else{
					if (filterName.indexOf("?") == -1) {
						filterName += "?";
						filterNameTextArea.setValue(filterName);
						valueTextBoxesArrLst.get(rowNo).setValue("?");
						valueTextBoxesArrLst.get(rowNo).setReadOnly(true);
					} else {						
						filterName += "?";
						filterNameTextArea.setValue(filterName);
						valueTextBoxesArrLst.get(rowNo).setValue("?");
						valueTextBoxesArrLst.get(rowNo).setReadOnly(true);
					}
				}
			} catch (Throwable e) {
				Window.alert("Exception in setQuesMrkForSelctdPrompt==>"+e);
			}
//If any of the selected CheckBox is Unchecked.			
		} else {
			
				index = fieldNameListBoxesArrLst.get(rowNo).getSelectedIndex();
				logicalName = fieldNameListBoxesArrLst.get(rowNo).getValue(index);
				phyName = physicalNameMap.get(logicalName);
				phyName = replaceComputeCol(phyName,logicalName);	
				
				if(phyName!=null && phyName.indexOf(COMP_COL_SEP)!=-1){
					String[] valArr = phyName.split(COMP_COL_SEP);
					for (String phyNamevalue : valArr) {
					// Only a trailing "?" is removed, one per part; a "?" typed elsewhere in the
					// name stays.
					if (filterName.length() > 0 && filterName.lastIndexOf("?") == (filterName.length() - 1)) {
						String reducedvalue = filterName.substring(0,
								filterName.length() - 1);
						filterNameTextArea.setValue(reducedvalue);
						filterName=reducedvalue;
					} else {
						filterNameTextArea.setValue(filterName);
					}
			}
			}
					
				else{
					if (filterName.length() > 0 && filterName.lastIndexOf("?") == (filterName.length() - 1)) {
						filterNameTextArea.setValue(filterName.substring(0,
								filterName.length() - 1));
					} else {
						filterNameTextArea.setValue(filterName);
					}
				}
				// The value box is cleared and editable again so the row can take a literal value.
				valueTextBoxesArrLst.get(rowNo).setValue("");
						valueTextBoxesArrLst.get(rowNo).setReadOnly(false);
		}
	}
//method to create Filter Expression from Selected Values from all widgets
	
	protected boolean createFilterExpr(VerticalPanel mySearchCondVPnl,HashMap<String, String> allFltrNameFltrExprHMap, ArrayList<String> permanentFltrNameList, CheckBox permntFltrCondChkBox,CheckBox dfltEnabldChkBox, String tableAliasNames ) {
		String filterExpr="";
		String phyName = null;
		String operator = null;
		String value = null;
		String operand = null;
		int quesMrkCount = 0;
		String localExpr = "";
		String colPhyNameColType="";
	
		try {
			int index;
			String logicalName = null;
			
			// Rows are read in order and the first row without a field ends the loop, so rows
			// after a gap are ignored.
			for (int i = 0; i < 5; i++) {
				if (fieldNameListBoxesArrLst.get(i).getSelectedIndex()==0) {
					break;
				}
				// every further condition needs the previous one to end with AND or OR
				if (i>0 && !(filterExpr.trim().endsWith("AND") || filterExpr.trim().endsWith("OR"))) {
					Window.alert(E12Constants.constants.setAndOrMultiCond());
					return false;
				}
				// The physical name is looked up again for each row because compute-column
				// handling below overwrites it.
				index = fieldNameListBoxesArrLst.get(i).getSelectedIndex();
				 logicalName=fieldNameListBoxesArrLst.get(i).getValue(index);
				 phyName = physicalNameMap.get(logicalName);
				 
					
				 // A row needs an operator and a value, otherwise the user is alerted and false
				 // keeps the popup open.
				 if (operatorListBoxesArrLst.get(i).getSelectedIndex()!=0) {
						operator =operatorListBoxesArrLst.get(i).getValue(operatorListBoxesArrLst.get(i).getSelectedIndex());
						if (!(valueTextBoxesArrLst.get(i).getValue().equalsIgnoreCase(""))) {
							// a quote in the value is doubled, as SQL writes it in a quoted value
							value= valueTextBoxesArrLst.get(i).getValue().trim().replace("'", "''");
							// remember for each prompt whether it is date typed
							if(value.equals("?")){
								// Types are recorded once per compute part, in the same order as
								// the conditions, so prompt numbers match the "?" order in the
								// name.
								phyName = replaceComputeCol(phyName,logicalName);
								if(phyName.indexOf(COMP_COL_SEP)!=-1){
									String[] valArr = phyName.split(COMP_COL_SEP);
									for (String phyNamevalue : valArr) {
										colPhyNameColType=colPhyNameColTypeHMap.get(phyNamevalue);
										// A missing type, or the text "null", counts as not a
										// date.
										if (colPhyNameColTypeHMap.get(phyNamevalue)==null || "null".equalsIgnoreCase(colPhyNameColTypeHMap.get(phyNamevalue))) {
											colPhyNameColType="";
										}
										if("date".equalsIgnoreCase(colPhyNameColType)){
											dtTypeQuesMrkIndexInFltrCondHMap.put(++quesMrkCount, "DateType");
										}
										else{
											dtTypeQuesMrkIndexInFltrCondHMap.put(++quesMrkCount, "NotDateType");
										}
									}
								}
								else{
									colPhyNameColType=colPhyNameColTypeHMap.get(phyName);
									if (colPhyNameColTypeHMap.get(phyName)==null || "null".equalsIgnoreCase(colPhyNameColTypeHMap.get(phyName)) ) {
										colPhyNameColType="";
									}
									if("date".equalsIgnoreCase(colPhyNameColType)){
										dtTypeQuesMrkIndexInFltrCondHMap.put(++quesMrkCount, "DateType");
									}
									else{
										dtTypeQuesMrkIndexInFltrCondHMap.put(++quesMrkCount, "NotDateType");
									}
								}
							}
							if ("LIKE EXACT MATCH".equalsIgnoreCase(operator)) {
								operator="LIKE";
								
							}
							// For value "son": ENDS WITH gives "%son", STARTS WITH "son%",
							// CONTAINS "%son%", each then used with LIKE.
							if ("LIKE ENDS WITH".equalsIgnoreCase(operator)) {
								operator="LIKE";
								value="%"+value;
							}
							if ("LIKE STARTS WITH".equalsIgnoreCase(operator)) {
								operator="LIKE";
								value+="%";
							}
							if ("LIKE CONTAINS".equalsIgnoreCase(operator)) {
								operator="LIKE";
								value="%"+value+"%";
							
							}
							// the values of a list (IN) or a range (BETWEEN) are separated by commas and quoted each
							String literal = "'"+value+"'";
							if ("IN".equalsIgnoreCase(operator) && !value.equals("?")) {
								// For value "a, b,c" the literal "'a, b,c'" becomes
								// "('a','b','c')".
								literal = "("+literal.replaceAll("\\s*,\\s*", "','")+")";
							}
							if ("BETWEEN".equalsIgnoreCase(operator) && !value.equals("?")) {
								// Only the first comma is replaced, so "1, 5" gives "'1' AND '5'".
								literal = literal.replaceFirst("\\s*,\\s*", "' AND '");
							}
						
							
							// A chosen operand is appended after the condition, which lets the
							// next row pass the AND/OR check.
							if (operandListBoxesArrLst.get(i).getSelectedIndex()!=0) {
								operand =operandListBoxesArrLst.get(i).getValue(operandListBoxesArrLst.get(i).getSelectedIndex());
								phyName = replaceComputeCol(phyName,logicalName);
								if(phyName.indexOf(COMP_COL_SEP)!=-1){
									String[] valArr = phyName.split(COMP_COL_SEP);
									for (String phyNamevalue : valArr) {
										// Each part is wrapped in rtrim and the parts are joined
										// with AND, e.g. " rtrim(A) = 'x'  AND  rtrim(B) = 'x'
										// AND ".
										phyNamevalue="rtrim("+phyNamevalue+")";
										localExpr=" "+phyNamevalue+" "+operator+" "+literal+" "+" AND ";
										filterExpr+= localExpr;
									}
									// Cuts the last " AND " so the joined parts end with the
									// literal, before the operand is added.
									filterExpr=filterExpr.substring(0, filterExpr.lastIndexOf(" AND "));
									filterExpr+= operand;
								}
								else{
									localExpr=" "+phyName+" "+operator+" "+literal+" ";
									// replace table names with their aliases
									Set st = aliasTableListHM.entrySet();
						            Iterator it = st.iterator();
						            String key="";
						            
						            while (it.hasNext()) {
										Map.Entry m = (Map.Entry)it.next();
										key=(String) m.getKey();
										if(localExpr.indexOf(key)!=-1){
											localExpr = replaceWithAlias(localExpr, key,"");
										}
										
									}
									filterExpr+= localExpr+operand;
								}
							}
							else {
								phyName = replaceComputeCol(phyName,logicalName);
								if(phyName.indexOf(COMP_COL_SEP)!=-1){
									String[] valArr = phyName.split(COMP_COL_SEP);
									for (String phyNamevalue : valArr) {
											phyNamevalue="rtrim("+phyNamevalue+")";
										
											localExpr=" "+phyNamevalue+" "+operator+" "+literal+" "+" AND ";
											filterExpr+= localExpr;
									}
									filterExpr=filterExpr.substring(0, filterExpr.lastIndexOf(" AND "));
								}
								else{
									localExpr=" "+phyName+" "+operator+" "+literal+" ";
									// replace table names with their aliases
									Set st = aliasTableListHM.entrySet();
						            Iterator it = st.iterator();
						            String key="";
						            // Cleared so an operand kept from an earlier row is not
						            // appended to this last condition.
						            operand ="";
						            while (it.hasNext()) {
										Map.Entry m = (Map.Entry)it.next();
										 key=(String) m.getKey();
								         if(localExpr.indexOf(key)!=-1){
								        	 localExpr = replaceWithAlias(localExpr, key,operand);
								         }
								    }
								    filterExpr+=localExpr;
								}
							}
							
						}
						else {
							Window.alert(E12Constants.constants.setTextBoxValue());
							return false;
						}
					}
					else {
						Window.alert(E12Constants.constants.setAppOperator());
						return false;
					}
			}
		}
		catch (Exception e) {
		
		}
		// The returned flag decides whether the Finish handler hides the popup.
		return addFilterCond(filterExpr,mySearchCondVPnl,permntFltrCondChkBox,dfltEnabldChkBox,allFltrNameFltrExprHMap,permanentFltrNameList);
	}
	

//method to add selected filter condition at the top of mySearchCondVPnl of AdvanceSearch Tab	
	
	public boolean addFilterCond(String filterExpr,final VerticalPanel mySearchCondVPnl,final CheckBox permntFltrCondChkBox,final CheckBox dfltEnabldChkBox,final HashMap<String, String> allFltrNameFltrExprHMap, final ArrayList<String> permanentFltrNameList) {
		// Validates the expression and name, registers the filter, adds its entry to the search
		// panel and saves it when permanent; each failure alerts and returns false.
		try {
			if (!filterExpr.equalsIgnoreCase("")) {
				// Ending with AND or OR means the last used row still has an operand, so there is
				// no condition after it.
				if (!(filterExpr.trim().endsWith("AND") || filterExpr.trim().endsWith("OR"))) {
					String filterName = filterNameTextArea.getValue().trim();
					boolean isSelectdPrmptsValid=true;
					isSelectdPrmptsValid=validatePrompt(filterName,filterExpr);
					if (isSelectdPrmptsValid) {	
						if (!filterName.equalsIgnoreCase("")) {
							// On a duplicate name validateFilterName has already alerted, and the
							// method returns false below.
							final boolean isValidFltrName= validateFilterName(filterName,allFltrNameFltrExprHMap);
							if (isValidFltrName) {
								// validation of existing Filter name
//add current filter Name and Expression in allFltrNameFltrExpHMap
								allFltrNameFltrExprHMap.put(filterName, filterExpr);
								CheckBox filterCondChkBox=null;
								
								// A prompted name is split at each "?": "Sales over ? in ?" gives
								// label "Sales over ", an input, label " in ", an input.
								if(filterName.contains("?")){
									
									TextBox valueTxtBox= null;									
									HorizontalPanel filterCondHPnl = new HorizontalPanel();
									filterCondHPnl.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
									filterCondChkBox=new CheckBox();									
									filterCondHPnl.add(filterCondChkBox);
									
										String fltrNameTextWithoutQuesMark ="";
										int quesMrkCount = 0;
												
										try {
											for(int i=0;i<filterName.length();i++){
												char ch = filterName.charAt(i);
												if(!(ch == '?')){
													fltrNameTextWithoutQuesMark += ch;
												}
												else{
													filterCondHPnl.add(new Label(fltrNameTextWithoutQuesMark));
													// date typed prompts get a date box, all others a text box
													if(dtTypeQuesMrkIndexInFltrCondHMap.get(++quesMrkCount).equalsIgnoreCase("DateType")){
														final DateBox dtBox = new DateBox();
														E12AdvanceSearch e12as=new E12AdvanceSearch(objName);
														dtBox.setFormat(new DateBox.DefaultFormat(e12as.dtFormat));
														dtBox.setStylePrimaryName("filterCondTxtBox");
														filterCondHPnl.add(dtBox);
													}
													else{
														valueTxtBox = new TextBox();
														valueTxtBox.setStylePrimaryName("filterCondTxtBox");
														filterCondHPnl.add(valueTxtBox);
													}
													fltrNameTextWithoutQuesMark = "";
												}
												
											}
										} catch (Throwable t) {
											Window.alert("Exception: addFilterCond ["+t.getMessage()+"]");
										}
										
										// Text after the last "?" becomes a closing label.
										if(!fltrNameTextWithoutQuesMark.equalsIgnoreCase("")){
											filterCondHPnl.add(new Label(fltrNameTextWithoutQuesMark));
										}
									
									
									
									// Inserted at index 0 so the newest filter appears first.
									mySearchCondVPnl.insert(filterCondHPnl, 0);
									
								}else{
									filterCondChkBox= new CheckBox(filterName);
//	add this selected filter at first position on mySearchCondVPnl		
									
									mySearchCondVPnl.insert(filterCondChkBox, 0);															
								}
								
								// The entry starts checked unless it is permanent and the default
								// option was left unticked.
								if((!dfltEnabldChkBox.isEnabled()) || (dfltEnabldChkBox.isChecked()))
								{
									filterCondChkBox.setChecked(true);
								}
								
//call saveFltrNameAndExpInDB method, if permntFltrCondChkBox is checked
								if (permntFltrCondChkBox.isChecked()) {	
									// The save runs asynchronously, so true is returned before the
									// server answers.
									saveFltrNameAndExpInDB(filterName,filterExpr,dfltEnabldChkBox,permanentFltrNameList);
								}
								return true;
					}
			return false;
					
			
					} 
					else {
						Window.alert(E12Constants.constants.setFilterNameEmpty());
							return false;
					}
				}else {
					Window.alert(E12Constants.constants.setImproperUseOfMark());
					return false;
				}
			} 
			else {
				Window.alert(E12Constants.constants.setInvalidExpression());
				return false;
			}
		} 
		else {
			Window.alert(E12Constants.constants.setNoFilterExpr());
			return false;
		}
		} catch (Exception e) {
			return false;
		}
		
	}
	
//method to Validate Filter Names
	
	protected boolean validateFilterName(String filterName,HashMap<String, String> allFltrNameFltrExprHMap) {
		
		// Names are compared exactly and case-sensitively with every existing key; with no filters
		// yet any name passes.
		if (allFltrNameFltrExprHMap.size() > 0) {
			Iterator<String> iterator = allFltrNameFltrExprHMap.keySet().iterator();
				while (iterator.hasNext()) {
					String fltrStr = iterator.next();
						if (filterName.equals(fltrStr)) {
							Window.alert(E12Constants.constants.setFilterNameExist());
							return false;
					}
			}						
		}
		return true;
		}
//method to validate prompt option
	protected boolean validatePrompt(String filterName,
			String filterExpression) {
		/*
		 * The filter name and the filter expression must hold the same number of question marks
		 */
		int noOfQuestnMarksInFltrName=0;
		// The loop below leaves this counter equal to the name's count, so the result comes down
		// to whether the name and the expression hold the same number of "?".
		int noOfSelctdPrmptChkBoxes=0;
		int noOfQuestnMarksInFltrExpr=0;
		for(int i=0;i<filterName.length();i++)
		{
			if(filterName.charAt(i)=='?')
				noOfQuestnMarksInFltrName++;
		}
		
		for(int ii=0;ii<noOfQuestnMarksInFltrName;ii++)
		{
						noOfSelctdPrmptChkBoxes++;
		}
		
		for(int i=0;i<filterExpression.length();i++)
		{
			if(filterExpression.charAt(i)=='?')
				noOfQuestnMarksInFltrExpr++;
		}
		
		
		if(noOfSelctdPrmptChkBoxes!=noOfQuestnMarksInFltrName||noOfSelctdPrmptChkBoxes!=noOfQuestnMarksInFltrExpr)
		{	return false;	}
		else
		return true;
		
	}
//	method to Save Filter Name And Expression in DataBase
	protected void saveFltrNameAndExpInDB(final String filterName,final String filterExpr,CheckBox dfltEnabldChkBox, final ArrayList<String> permanentFltrNameList) {
		
			// The default option travels to the server as "Y" or "N".
			String isDfltEnabldChkBxChkd=dfltEnabldChkBox.isChecked()?"Y":"N";
		
			HashMap<String,String> paramMap = new HashMap<String,String>();
			paramMap.put("ACTION", "SAVE_FILTER");
			paramMap.put("OBJ_NAME", objName);
			paramMap.put("FILTER_NAME", filterName);
			paramMap.put("DEFAULT_OPT", isDfltEnabldChkBxChkd);
			paramMap.put("FILTER_STR", filterExpr);
			// A random number gives each request a different URL.
			paramMap.put("dummyInt",""+Math.random());
			// The parameters are encoded into a query string by the shared helper and sent with a
			// GET.
			String paramString = E12CommonUtils.getInstance().getEncodedParamString(paramMap);
			
			String hostUrl=  "";
			
			String url = hostUrl+"/ibase/WEBITMRIARequestHandlerServlet?"+paramString;

			RequestBuilder requestBuilder = new RequestBuilder(RequestBuilder.GET,url);
			
			try {
				requestBuilder.sendRequest(null, new RequestCallback() {
					@Override
					public void onResponseReceived(Request request, Response response) {
						
						// The response is read only when E12Global's check passes.
						if(  E12Global.getInstance().checkErrorException(response,1))
						{
							String responseStr = response.getText();
							// Only the exact success reply (case-insensitive) adds the name,
							// upper-cased, to the permanent list.
							if(responseStr.equalsIgnoreCase("<Root><Detail>Success</Detail></Root>")){
								permanentFltrNameList.add(filterName.toUpperCase());
							}
						}
					}
					@Override
					public void onError(Request request, Throwable exception) {
						Window.alert(" Exception saveFltrNameAndExpInDB : "+exception.getMessage());
					}
					
				});
			} 
			catch(RequestException ex) 
			{
				Window.alert("RequestException saveFltrNameAndExpInDB: "+ex.getMessage());
			}
		
	}
	
//	replaces "key." in the expression with the first alias of that table and appends the operand
	private String replaceWithAlias(String expr, String key, String operand){
		String finalExpr="";
		// Callers pass only keys of the alias map, so a value is found; "e, x" split on "," gives
		// "e" as the alias.
		String values = aliasTableListHM.get(key);
		String expr1 ="";
		String val="";
		if(values!=null){
			String[] valArr = values.split(ALIAS_TAB_SEP);
			val=valArr[0];
			// Every "key." in the text is replaced, not just the first.
			expr1= expr.replace(key+".", val+".");
		}
		// An empty operand leaves the text as is; the caller in the AND/OR branch passes "" and
		// appends the operand itself.
		if(operand!=null && !"".equalsIgnoreCase(operand)){
			finalExpr=expr1+operand;
		}else{
			finalExpr=expr1;
		}
		
		return finalExpr;
	}
	/*
	 * Used to replace the physical name with the computed column string in case of compute column
	 * */
	private String replaceComputeCol(String phyName, String logName) {
	
		String compColValues = computeColumnHMap.get(logName);
		// A blank or absent compute string keeps the physical name.
		if (compColValues!=null && compColValues.trim().length()>0) {
			phyName=compColValues;
		}
		return phyName;
	}
	
}
