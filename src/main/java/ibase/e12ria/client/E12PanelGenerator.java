/*
 * Builds the client-side panels for the sign workflow screen. createE12TransPanel hands a
 * transaction to a generator chosen by its object type. createE12WorkflowPanel lays out a button
 * bar above a split panel: the sign list table sits in the north part and a frame fills the
 * centre. getWrkflwBrowTblData fills the table asynchronously, and the buttons act on rows
 * selected in the static E12WrkflwBrow table: approving sends one sign request per row through
 * multiApproveReject, while viewing and navigation add detail tabs to the main tab panel. Those
 * tabs are found again by a hidden TextBox kept as child 1 of each tab's VerticalPanel, whose text
 * names the tab kind. Static fields (split panel, frame, detail tab panels, workflow tab index)
 * are shared by all instances, and sizes follow both the window and the header's hide/show menu
 * toggle.
 */
package ibase.e12ria.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.RunAsyncCallback;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.gen2.table.client.SelectionGrid;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DecoratedTabPanel;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.Frame;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.SplitLayoutPanel;
import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class E12PanelGenerator {
	/**
	 * Every label and alert text used below comes from the GWT-generated I18nConstants
	 * implementation.
	 */
	private final I18nConstants constants = (I18nConstants) GWT
			.create(I18nConstants.class);

	/**
	 * Static, so all instances share one detail tab panel, and each viewDetails call replaces it.
	 */
	public static DecoratedTabPanel tbPnlViewDetail = null;
	public static VerticalPanel viewDtlVertPanel = null;
	public static DecoratedTabPanel tbPnlTransHeirarchy = null;
	/**
	 * Index of the tab that was selected when details or navigation were opened; the new tab goes
	 * at this index plus one.
	 */
	public static int wrkflwTabIdx = 0;
	/**
	 * Static radio buttons, recreated each time the options dialog opens and read by its Apply
	 * handler.
	 */
	static RadioButton appSingle = null, appMultiple = null;
	public String e12TabID = "";
	/**
	 * The Approve handler sets selectedCount before multiApproveReject runs; successCount and
	 * failCount grow as each row's outcome arrives, and both return to zero once their sum reaches
	 * selectedCount.
	 */
	public int selectedCount = 0, successCount = 0, failCount = 0;
	public boolean isViewDtlWidgetPresent = false;
	/**
	 * Static split panel, rebuilt by createE12WorkflowPanel and reshaped by the options dialog and
	 * the resize handlers.
	 */
	static SplitLayoutPanel splitPanel;
	static Frame wrkflwFrame;
	final Button optionBtn = new Button(constants.setOptionLbl());
	final Button approveBtn = new Button(constants.setApproveLbl());
	final Button selectBtn = new Button(constants.setSelectAllLbl());
	final Button deSelectBtn = new Button(constants.setDeselectAllLbl());
	final Button viewBtn = new Button(constants.setViewLbl());
	final Button transBtn = new Button(constants.setTransactionLbl());
	final Button navigationBtn = new Button(constants.setNavigationLbl());
	/**
	 * Set by getWrkflwBrowTblData; the view button handler resizes this field, not the local of
	 * the same name declared inside createE12WorkflowPanel.
	 */
	E12WrkflwPanel wrkflwBrow = null;
	E12WrkflwInfoObj e12WrkflwInfoObj = null;
	VerticalPanel e12WrkFlwAdvVertPanel = null;
	VerticalPanel forView = null;
	/**
	 * Holds the approved or rejected label of the row multiApproveReject prepared last; status
	 * lines read it at the moment they are appended.
	 */
	String resultStrg = "";
	String e12WrkFlwSelectedOpt = "";
	String xmlString = "";
	/**
	 * Resize handler registered by the last Apply in the options dialog, kept so the next Apply
	 * can remove it first.
	 */
	HandlerRegistration optionResizeRegistration = null;

	// This function creates a transaction panel.
	public VerticalPanel createE12TransPanel(E12TransBrow e12TransBrow,
			E12TransInfoObj e12TransInfoObj, String instanceIdStr) {
		String objType = e12TransInfoObj.getObjType();
		if (objType.equals("G")) {
			return new E12TransPanelGenerator().createE12TransPanel(
					e12TransBrow, e12TransInfoObj);
		} else if (objType.equals("P")) {
			return new E12ProcessPanelGenerator().createE12ProcessPanel(
					e12TransBrow, e12TransInfoObj);
		} else if (objType.equals("I") || objType.equals("L")) {
			return new E12LinkPanelGenerator().createE12LinkPanel(
					e12TransBrow, e12TransInfoObj, instanceIdStr);
		} else if (objType.equals("F")) {
			return new E12PdfPanelGenerator().createE12PdfPanel(e12TransBrow,
					e12TransInfoObj);
		}
		return null;
	}

	// This function creates the workflow panel
	public VerticalPanel createE12WorkflowPanel(String title,
			E12WrkflwInfoObj e12WrkflwInfoObj) {
		new E12WrkflwBrow().setE12WrkflwInfoObj(e12WrkflwInfoObj);
		// A null info object builds nothing and returns null.
		if (e12WrkflwInfoObj != null) {
			HorizontalPanel hortPanel = new HorizontalPanel();
			HorizontalPanel hortPanelOptn1 = new HorizontalPanel();
			VerticalPanel e12WrkflwVertPanel = new VerticalPanel();
			hortPanelOptn1.setWidth("175px");

			hortPanel.setSpacing(3);
			hortPanel.setStylePrimaryName("closeButton");

			hortPanel.add(navigationBtn);
			hortPanel.add(transBtn);
			hortPanel.add(viewBtn);
			hortPanel.add(approveBtn);
			hortPanel.add(selectBtn);
			hortPanel.add(deSelectBtn);
			hortPanel.add(optionBtn);

			optionBtn.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					setSignOptStatus(event);
				}
			});

			approveBtn.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					// The count is rebuilt from the current selection so multiApproveReject knows
					// how many answers to wait for; for example, three ticked rows give
					// selectedCount 3.
					selectedCount = 0;
					if (E12WrkflwBrow.isRowSelected) {
						for (final int wrkflwTblDataIdx : E12WrkflwBrow.dataTable
								.getSelectedRows()) {
							selectedCount++;
						}
						multiApproveReject("S");
					} else
						Window.alert(constants.setSelRowAlt());
				}
			});

			selectBtn.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					E12WrkflwBrow.dataTable.selectAllRows();
				}
			});

			deSelectBtn.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					E12WrkflwBrow.dataTable.deselectAllRows();
					E12WrkflwBrow.isRowSelected = false;
				}
			});

			viewBtn.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					// isRowSelected and urlSet are filled when rows are selected in the workflow
					// table; with no selection, or no URLs, only an alert appears.
					if (E12WrkflwBrow.isRowSelected
							&& !E12WrkflwBrow.urlSet.isEmpty()) {
						// Remembered so viewDetails inserts the detail tab right after the
						// workflow tab.
						int i = BaseE12.e12TransBrow.e12TabPanel.getSelectedTab();
						wrkflwTabIdx = i;
						// With the menu hidden, 44 px are taken off the window width; with it
						// shown, 255 px. For a 1280 px window with the menu shown, the table and
						// frame become 1025 px wide.
						if (E12HeaderPanel.hideShowMenu.getValue()) {
							viewDetails(E12WrkflwBrow.urlSet);
							wrkflwBrow
									.setWidth((Window.getClientWidth() - 44)
											+ "px");
							wrkflwFrame
									.setWidth((Window.getClientWidth() - 44)
											+ "px");
						} else {
							viewDetails(E12WrkflwBrow.urlSet);
							wrkflwBrow
									.setWidth((Window.getClientWidth() - 255)
											+ "px");
							wrkflwFrame
									.setWidth((Window.getClientWidth() - 255)
											+ "px");
						}
						// Selects the tab just after the workflow tab, where viewDetails inserts a
						// new detail tab.
						BaseE12.e12TransBrow.e12TabPanel.selectTab(i + 1);
					} else
						Window.alert(constants.setSelRowAlt());
				}
			});

			transBtn.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					if (E12WrkflwBrow.isRowSelected
							&& !E12WrkflwBrow.transurl.isEmpty()) {
						// Opens each transaction URL of the selected rows in its own browser
						// window.
						viewTrans(E12WrkflwBrow.transurl);
					} else
						Window.alert(constants.setSelRowAlt());
				}
			});

			navigationBtn.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					int i = BaseE12.e12TransBrow.e12TabPanel.getSelectedTab();
					wrkflwTabIdx = i;
					if (E12WrkflwBrow.isRowSelected
							&& !E12WrkflwBrow.transArrList.isEmpty()) {
						// Replaces any earlier navigation tab with a new one built from the
						// selected rows' transaction list.
						viewTransHeirarchyData(E12WrkflwBrow.transArrList);
						BaseE12.e12TransBrow.e12TabPanel
								.selectTab(wrkflwTabIdx + 1);
					} else
						Window.alert(constants.setSelRowAlt());
				}
			});

			// Only status U, in any case, enables approve, select, deselect and options. Any other
			// status disables those four, while view stays enabled; the transaction and navigation
			// buttons are not touched.
			if (!e12WrkflwInfoObj.getStatus().equalsIgnoreCase("U")) {
				approveBtn.setEnabled(false);
				selectBtn.setEnabled(false);
				deSelectBtn.setEnabled(false);
				optionBtn.setEnabled(false);
				viewBtn.setEnabled(true);
			} else {
				approveBtn.setEnabled(true);
				selectBtn.setEnabled(true);
				deSelectBtn.setEnabled(true);
				optionBtn.setEnabled(true);
				viewBtn.setEnabled(true);
			}
			e12WrkflwVertPanel.add(hortPanel);
			// Hidden marker at child 1 of the panel. viewDetails and viewTransHeirarchyData cast
			// child 1 of every tab after the first to TextBox, so it must stay the second child.
			TextBox tbID = new TextBox();
			tbID.setText(constants.setWorkflowLbl());
			tbID.setVisible(false);
			e12WrkflwVertPanel.add(tbID);
			// Width taken by the side menu: 30 px when the toggle is on, 240 px when off. A 1280
			// px window therefore gives panels 1250 px or 1040 px wide.
			int menuWidth = E12HeaderPanel.hideShowMenu.getValue() ? 30 : 240;

			// For status U, the table gets most of the height: the north part is the window height
			// minus 155 and the split panel the height minus 120, so an 800 px window gives 645 px
			// of table in a 680 px split.
			if (e12WrkflwInfoObj.getStatus().equalsIgnoreCase("U")) {
				// Earlier selections are dropped, so no URL from another list carries over to this
				// one.
				E12WrkflwBrow.urlSet.clear();
				E12WrkflwBrow.transurl.clear();
				splitPanel = new SplitLayoutPanel();
				splitPanel.setHeight((Window.getClientHeight() - 120) + "px");
				splitPanel.setStylePrimaryName("splitLayoutStyle");
				// add the browser table on north.
				E12WrkflwPanel wrkflwBrow = new E12WrkflwPanel();
				// Only sends the request; the table is filled later, when the response arrives.
				getWrkflwBrowTblData(wrkflwBrow, title, e12WrkflwInfoObj);
				splitPanel.addNorth(wrkflwBrow, Window.getClientHeight() - 155);
				wrkflwFrame = new Frame();
				wrkflwFrame.setHeight((Window.getClientHeight() - 400) + "px");
				splitPanel.add(wrkflwFrame);

				e12WrkflwVertPanel.add(splitPanel);
				// Child 1 of the split panel, counted after the north table and centre frame were
				// added, gets the vertical dragger style.
				splitPanel.getWidget(1).setStylePrimaryName(
						"gwt-SplitLayoutPanel-VDragger");
				wrkflwBrow.setWidth((Window.getClientWidth() - menuWidth) + "px");
				e12WrkflwVertPanel.setWidth((Window.getClientWidth() - menuWidth)
						+ "px");
				wrkflwFrame.setWidth((Window.getClientWidth() - menuWidth) + "px");
				splitPanel.setWidth((Window.getClientWidth() - menuWidth) + "px");
				// Re-applies all four widths whenever the menu toggle is clicked, then lets the
				// main tab panel lay itself out again.
				HandlerRegistration menuRegistration = E12HeaderPanel.hideShowMenu
						.addClickHandler(new ClickHandler() {
							public void onClick(ClickEvent event) {
								if (E12HeaderPanel.hideShowMenu.getValue()) {
									wrkflwBrow.setWidth((Window
											.getClientWidth() - 30)
											+ "px");
									e12WrkflwVertPanel
											.setWidth((Window.getClientWidth() - 30)
													+ "px");
									wrkflwFrame
											.setWidth((Window.getClientWidth() - 30)
													+ "px");
									splitPanel
											.setWidth((Window.getClientWidth() - 30)
													+ "px");
									BaseE12.e12TransBrow.e12TabPanel.onResize();
								} else {
									wrkflwBrow.setWidth((Window
											.getClientWidth() - 240)
											+ "px");
									e12WrkflwVertPanel
											.setWidth((Window.getClientWidth() - 240)
													+ "px");
									wrkflwFrame
											.setWidth((Window.getClientWidth() - 240)
													+ "px");
									splitPanel
											.setWidth((Window.getClientWidth() - 240)
													+ "px");
									BaseE12.e12TransBrow.e12TabPanel.onResize();
								}
							}
						});
				// On a window resize the north part is rebuilt with a height taken from the new
				// window height, since its size was fixed when it was added.
				HandlerRegistration resizeRegistration = Window.addResizeHandler(new ResizeHandler() {
					public void onResize(ResizeEvent event) {
						int height = event.getHeight();
						// Children are removed from index 1 down to 0, so each index still names
						// the intended child at the moment of removal.
						splitPanel.remove(1);
						splitPanel.remove(0);
						// Re-adds the static E12WrkflwPanel.e12WrkflwBrow instance, the same one
						// the table data is loaded into.
						splitPanel.addNorth(E12WrkflwPanel.e12WrkflwBrow,
								height - 155);
						splitPanel.add(wrkflwFrame);
						splitPanel.setHeight((height - 120) + "px");
						if (E12HeaderPanel.hideShowMenu.getValue()) {
							wrkflwBrow.setWidth((Window.getClientWidth() - 30)
									+ "px");
							e12WrkflwVertPanel
									.setWidth((Window.getClientWidth() - 30)
											+ "px");
							wrkflwFrame
									.setWidth((Window.getClientWidth() - 30)
											+ "px");
							splitPanel
									.setWidth((Window.getClientWidth() - 30)
											+ "px");
							BaseE12.e12TransBrow.e12TabPanel.onResize();
						} else {
							wrkflwBrow.setWidth((Window.getClientWidth() - 240)
									+ "px");
							e12WrkflwVertPanel
									.setWidth((Window.getClientWidth() - 240)
											+ "px");
							wrkflwFrame
									.setWidth((Window.getClientWidth() - 240)
											+ "px");
							splitPanel
									.setWidth((Window.getClientWidth() - 240)
											+ "px");
							BaseE12.e12TransBrow.e12TabPanel.onResize();
						}
					}
				});
				// Both handler registrations are handed to E12CommonUtils.removeOnDetach together
				// with the panel they resize.
				E12CommonUtils.removeOnDetach(e12WrkflwVertPanel, menuRegistration, resizeRegistration);
				// Both sets are empty when the panel is returned, so the view and transaction
				// buttons only alert until a row selection fills them.
				E12WrkflwBrow.urlSet.clear();
				E12WrkflwBrow.transurl.clear();
			} else {
				E12WrkflwBrow.urlSet.clear();
				E12WrkflwBrow.transurl.clear();
				splitPanel = new SplitLayoutPanel();
				splitPanel.setHeight((Window.getClientHeight() - 120) + "px");
				splitPanel.setStylePrimaryName("splitLayoutStyle");
				// add the browser table on north.
				E12WrkflwPanel wrkflwBrow = new E12WrkflwPanel();
				getWrkflwBrowTblData(wrkflwBrow, title, e12WrkflwInfoObj);
				wrkflwBrow.setHeight((Window.getClientHeight() - 450) + "px");
				splitPanel.addNorth(wrkflwBrow, 150);
				wrkflwFrame = new Frame();
				splitPanel.add(wrkflwFrame);

				e12WrkflwVertPanel.add(splitPanel);
				wrkflwBrow.setWidth((Window.getClientWidth() - menuWidth) + "px");
				e12WrkflwVertPanel.setWidth((Window.getClientWidth() - menuWidth)
						+ "px");
				wrkflwFrame.setWidth((Window.getClientWidth() - menuWidth) + "px");
				splitPanel.setWidth((Window.getClientWidth() - menuWidth) + "px");
				HandlerRegistration menuRegistration = E12HeaderPanel.hideShowMenu
						.addClickHandler(new ClickHandler() {
							public void onClick(ClickEvent event) {
								if (E12HeaderPanel.hideShowMenu.getValue()) {
									wrkflwBrow.setWidth((Window
											.getClientWidth() - 30)
											+ "px");
									e12WrkflwVertPanel
											.setWidth((Window.getClientWidth() - 30)
													+ "px");
									wrkflwFrame
											.setWidth((Window.getClientWidth() - 30)
													+ "px");
									splitPanel
											.setWidth((Window.getClientWidth() - 30)
													+ "px");
									BaseE12.e12TransBrow.e12TabPanel.onResize();
								} else {
									wrkflwBrow.setWidth((Window
											.getClientWidth() - 240)
											+ "px");
									e12WrkflwVertPanel
											.setWidth((Window.getClientWidth() - 240)
													+ "px");
									wrkflwFrame
											.setWidth((Window.getClientWidth() - 240)
													+ "px");
									splitPanel
											.setWidth((Window.getClientWidth() - 240)
													+ "px");
									BaseE12.e12TransBrow.e12TabPanel.onResize();
								}
							}
						});
				// In this layout a resize keeps the table and its scroll area at 150 px; only the
				// split panel's height follows the window.
				HandlerRegistration resizeRegistration = Window.addResizeHandler(new ResizeHandler() {
					public void onResize(ResizeEvent event) {
						int height = event.getHeight();
						splitPanel.remove(1);
						splitPanel.remove(0);
						splitPanel.addNorth(E12WrkflwPanel.e12WrkflwBrow, 150);
						splitPanel.add(wrkflwFrame);
						E12WrkflwBrow.scrollTable.setHeight("150px");
						wrkflwBrow.setHeight("150px");
						splitPanel.setHeight((height - 120) + "px");
						if (E12HeaderPanel.hideShowMenu.getValue()) {
							wrkflwBrow.setWidth((Window.getClientWidth() - 30)
									+ "px");
							e12WrkflwVertPanel
									.setWidth((Window.getClientWidth() - 30)
											+ "px");
							wrkflwFrame
									.setWidth((Window.getClientWidth() - 30)
											+ "px");
							splitPanel
									.setWidth((Window.getClientWidth() - 30)
											+ "px");
							BaseE12.e12TransBrow.e12TabPanel.onResize();
						} else {
							wrkflwBrow.setWidth((Window.getClientWidth() - 240)
									+ "px");
							e12WrkflwVertPanel
									.setWidth((Window.getClientWidth() - 240)
											+ "px");
							wrkflwFrame
									.setWidth((Window.getClientWidth() - 240)
											+ "px");
							splitPanel
									.setWidth((Window.getClientWidth() - 240)
											+ "px");
							BaseE12.e12TransBrow.e12TabPanel.onResize();
						}
					}
				});
				E12CommonUtils.removeOnDetach(e12WrkflwVertPanel, menuRegistration, resizeRegistration);
				E12WrkflwBrow.urlSet.clear();
				E12WrkflwBrow.transurl.clear();
			}

			return e12WrkflwVertPanel;
		}
		return null;
	}

	/**
	 * Sends one sign request per selected row. "S" maps to action code 1 and "R" to 2, and every
	 * row ends in exactly one success or failure count, so the summary alert appears once all rows
	 * are settled.
	 */
	public void multiApproveReject(String actionPerformed) {
		final StringBuffer statusBuffer = new StringBuffer();
		for (final int wrkflwTblDataIdx : E12WrkflwBrow.dataTable
				.getSelectedRows()) {
			// Columns 0, 9, 10, 11, 12 and 14 hold the sign-for text, reference id, reference
			// series, object name, line number and user-input flag of the row.
			final String signFor = E12WrkflwBrow.dataTable.getHTML(wrkflwTblDataIdx, 0);
			String refSeries = E12WrkflwBrow.dataTable.getHTML(wrkflwTblDataIdx, 10);
			final String refID = E12WrkflwBrow.dataTable.getHTML(wrkflwTblDataIdx, 9);
			String lineNo = E12WrkflwBrow.dataTable.getHTML(wrkflwTblDataIdx, 12);
			String signObjName = E12WrkflwBrow.dataTable.getHTML(wrkflwTblDataIdx, 11);
			String signUserInput = E12WrkflwBrow.dataTable.getHTML(wrkflwTblDataIdx, 14);
			int ACTION_PERFORMED = -1;
			// An "S" request is sent only when column 14 is not Y; an "R" request is sent for any
			// row.
			if ((actionPerformed.equalsIgnoreCase("S"))
					&& (!"Y".equalsIgnoreCase(signUserInput))) {
				resultStrg = constants.setApprovedLbl();
				ACTION_PERFORMED = 1;
			} else if (actionPerformed.equalsIgnoreCase("R")) {
				resultStrg = constants.setRejectedLbl();
				ACTION_PERFORMED = 2;
			}
			// No request goes out for such a row, but its failure still counts toward
			// selectedCount, so the summary can still complete.
			if (ACTION_PERFORMED == -1) {
				// a sign that needs the user's input is not done from the list: it is counted as failed
				resultStrg = constants.setApprovedLbl();
				countFailedSign(statusBuffer, signFor, refID);
				continue;
			}
			// The XML carries the row's keys and the status letter; user id, remarks and site code
			// are sent empty.
			String xmlString = "<Root><Detail><obj_name>" + signObjName
					+ "</obj_name><ref_ser>" + refSeries + "</ref_ser>"
					+ "<ref_id>" + refID + "</ref_id><line_no>" + lineNo
					+ "</line_no><user_id></user_id><Remarks></Remarks>"
					+ "<status>" + actionPerformed
					+ "</status><site_code></site_code></Detail></Root>";

			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("XML_STRING", xmlString);
			paramMap.put("TRANS_DOM", "");
			paramMap.put("ACTION_CODE", ACTION_PERFORMED + "");
			paramMap.put("OBJ_NAME", signObjName);
			paramMap.put("REF_SER", refSeries);
			paramMap.put("REF_ID", refID);
			paramMap.put("LINE_NO", lineNo);
			// A random value makes each GET URL unique, so a cached answer to an identical earlier
			// request is not reused.
			paramMap.put("dummyInt", Math.random() + "");
			String paramString = E12CommonUtils.getInstance()
					.getEncodedParamString(paramMap);
			String url = "/ibase/WebITMRSUpdateSign?" + paramString;
			try {
				RequestBuilder requestBuilder = new RequestBuilder(
						RequestBuilder.GET, url);
				// Requests run in parallel, and their callbacks may arrive in any order; only the
				// running counters decide when the summary appears.
				@SuppressWarnings("unused")
				Request request = requestBuilder.sendRequest(null,
						new RequestCallback() {
							public void onError(Request request,
									Throwable exception) {
								Window.alert(constants.setErrMsgAlt() + " :"
										+ exception.getMessage());
								countFailedSign(statusBuffer, signFor, refID);
							}

							public void onResponseReceived(Request request,
									Response response) {

								final String responseStr = response.getText();
								// When checkErrorException returns false, the row counts as
								// failed.
								if (E12Global.getInstance()
										.checkErrorException(response, 1)) {
									GWT.runAsync(new RunAsyncCallback() {
										public void onSuccess() {
											// Any response text containing "Success" counts as a
											// success; anything else, including null, counts as a
											// failure.
											if ((responseStr != null)
													&& (responseStr
															.indexOf("Success") != -1)) {
												successCount++;
												statusBuffer
														.append(resultStrg)
														.append(" ")
														.append(signFor)
														.append(constants
																.setSuccesRefIDAlt())
														.append(refID)
														.append("\n");
												// For example, with 3 selected rows, one failure and
												// then two successes reach 1 + 2 = 3, so the
												// collected lines are shown and both counters reset.
												if ((successCount + failCount) == selectedCount) {
													Window.alert(statusBuffer
															.toString());
													successCount = 0;
													failCount = 0;
												}
											} else {
												countFailedSign(statusBuffer, signFor, refID);
											}
										}

										public void onFailure(Throwable reason) {
											Window.alert(constants
													.setErrMsgAlt()
													+ " :: "
													+ reason.getMessage());
											countFailedSign(statusBuffer, signFor, refID);
										}
									});
								} else {
									countFailedSign(statusBuffer, signFor, refID);
								}
							}
						});
			} catch (RequestException ex) {
				// A request that cannot even be sent is alerted and counted as failed at once.
				Window.alert(constants.setExceptionAlt() + " : "
						+ ex.getMessage());
				countFailedSign(statusBuffer, signFor, refID);
			}
		}
	}

	// Counts a selected row whose sign was not done (not sent, refused or not answered) and shows the summary once every selected row is counted
	private void countFailedSign(StringBuffer statusBuffer, String signFor, String refID) {
		failCount++;
		statusBuffer.append(resultStrg).append(" ").append(signFor)
				.append(constants.setFailRefIDAlt()).append(refID).append("\n");
		// The same completion check as on success: the summary appears on whichever outcome
		// settles the last selected row.
		if ((successCount + failCount) == selectedCount) {
			Window.alert(statusBuffer.toString());
			failCount = 0;
			successCount = 0;
		}
	}

	/**
	 * Remembers the panel, title and info object in fields, then requests the sign list for the
	 * given status and contexts.
	 */
	public void getWrkflwBrowTblData(final E12WrkflwPanel wrkflwBrow,
			final String title, final E12WrkflwInfoObj wrkflwInfoObj) {
		this.wrkflwBrow = wrkflwBrow;
		e12WrkflwInfoObj = wrkflwInfoObj;
		e12WrkFlwSelectedOpt = title;
		String context3 = wrkflwInfoObj.getContext3();
		String context2 = wrkflwInfoObj.getContext2();
		String context1 = wrkflwInfoObj.getContext1();
		String signStatus = wrkflwInfoObj.getStatus();
		String path = "";
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ROLES", "");
		paramMap.put("ACTION", "TABLE");
		paramMap.put("SIGNSTATUS", signStatus);
		paramMap.put("dummyInt", Math.random() + "");
		// Sends the deepest non-blank context together with all contexts above it. For example,
		// context1 "A", context2 "" and context3 "C" send all three, including the empty CONTEXT2.
		if (!context3.trim().equals("")) {
			paramMap.put("CONTEXT1", context1);
			paramMap.put("CONTEXT2", context2);
			paramMap.put("CONTEXT3", context3);
			// Every branch uses the same servlet path; only the parameters differ.
			path = "/ibase/WebITMSignAjaxDataServlet?";
		} else if (!context2.trim().equals("")) {
			paramMap.put("CONTEXT1", context1);
			paramMap.put("CONTEXT2", context2);
			path = "/ibase/WebITMSignAjaxDataServlet?";
		} else if (!context1.trim().equals("")) {
			paramMap.put("CONTEXT1", context1);
			path = "/ibase/WebITMSignAjaxDataServlet?";
		} else {
			path = "/ibase/WebITMSignAjaxDataServlet?";
		}
		String paramString = E12CommonUtils.getInstance()
				.getEncodedParamString(paramMap);
		RequestBuilder requestBuilder = new RequestBuilder(RequestBuilder.GET,
				path + paramString);
		try {
			@SuppressWarnings("unused")
			Request request = requestBuilder.sendRequest(null,
					new RequestCallback() {
						public void onError(Request request, Throwable exception) {
							Window.alert(constants.setErrMsgAlt());
						}

						public void onResponseReceived(Request request,
								Response response) {
							final String xmlString = response.getText();
							if (E12Global.getInstance().checkErrorException(
									response, 1)) {
								GWT.runAsync(new RunAsyncCallback() {
									public void onSuccess() {
										// The rows are handed to the static
										// E12WrkflwPanel.e12WrkflwBrow, not to the wrkflwBrow
										// argument.
										E12WrkflwPanel.e12WrkflwBrow
												.initTable(xmlString, title,
														wrkflwInfoObj);
									}

									public void onFailure(Throwable reason) {
										Window.alert(constants.setErrMsgAlt()
												+ " :: " + reason.getMessage());
									}
								});
							}
						}
					});
		} catch (RequestException ex) {
			// A failure to send is only printed to standard output; the user sees no alert, and
			// the table stays unfilled.
			System.out.println(constants.setExceptionAlt() + " : "
					+ ex.getMessage());
		}
	}

	// Shows the options dialog for choosing single or multiple approval
	public void setSignOptStatus(ClickEvent event) {
		final TabPanel tabsInOp = new TabPanel();
		final HorizontalPanel hortPanelAdvTab = new HorizontalPanel();
		final HTML html = new HTML(constants.setOptViewDataLbl());
		final Button applyBtn = new Button(constants.setOptApplyLbl());
		final Button cancelBtn = new Button(constants.setOptCancelLbl());
		final VerticalPanel vertPanel = new VerticalPanel();
		final DialogBox optionsDialog = new DialogBox();
		forView = new VerticalPanel();
		e12WrkFlwAdvVertPanel = new VerticalPanel();
		// Both radio buttons share the group name "advOption", so checking one unchecks the other.
		appMultiple = new RadioButton("advOption", constants.setOptApprMulLbl());
		appSingle = new RadioButton("advOption", constants.setOptApprOneLbl());
		vertPanel.setStylePrimaryName("verticalPanelDialogBox");
		optionsDialog.setAnimationEnabled(true);
		e12WrkFlwAdvVertPanel.add(appMultiple);
		e12WrkFlwAdvVertPanel.add(appSingle);
		forView.add(html);
		tabsInOp.add(e12WrkFlwAdvVertPanel, constants.setOptAdvTabLbl());
		tabsInOp.add(forView, constants.setOptViewTabLbl());
		tabsInOp.selectTab(0);

		// The table's current selection policy decides which option starts checked and which
		// buttons are enabled.
		if (E12WrkflwBrow.dataTable.getSelectionPolicy().toString()
				.equalsIgnoreCase("RADIO")) {
			appSingle.setChecked(true);
			approveBtn.setEnabled(false);
			selectBtn.setEnabled(false);
			deSelectBtn.setEnabled(false);
			optionBtn.setEnabled(true);
			viewBtn.setEnabled(true);
		} else {
			appMultiple.setChecked(true);
			approveBtn.setEnabled(true);
			selectBtn.setEnabled(true);
			deSelectBtn.setEnabled(true);
			viewBtn.setEnabled(true);
		}

		applyBtn.addClickHandler(new ClickHandler() {
			public void onClick(final ClickEvent event) {
				optionsDialog.hide();
				// the resize handler of an earlier Apply gives way to this one
				if (optionResizeRegistration != null) {
					optionResizeRegistration.removeHandler();
				}
				// Multiple approval switches the table to checkbox selection and gives it the
				// window height minus 155; for example, 645 px in an 800 px window.
				if (appMultiple.isChecked()) {
					appMultiple.setChecked(true);
					approveBtn.setEnabled(true);
					selectBtn.setEnabled(true);
					deSelectBtn.setEnabled(true);
					optionBtn.setEnabled(true);
					viewBtn.setEnabled(true);
					E12WrkflwBrow.dataTable
							.setSelectionPolicy(SelectionGrid.SelectionPolicy.CHECKBOX);
					splitPanel.remove(1);
					splitPanel.remove(0);
					splitPanel.addNorth(E12WrkflwPanel.e12WrkflwBrow,
							Window.getClientHeight() - 155);
					E12WrkflwBrow.scrollTable.setHeight((Window
							.getClientHeight() - 155) + "px");
					splitPanel.add(wrkflwFrame);
					// Keeps the tall table layout in step with later window resizes until the next
					// Apply removes this handler.
					optionResizeRegistration = Window.addResizeHandler(new ResizeHandler() {
						public void onResize(ResizeEvent event) {
							int height = event.getHeight();
							splitPanel.remove(1);
							splitPanel.remove(0);
							splitPanel.addNorth(E12WrkflwPanel.e12WrkflwBrow,
									height - 155);
							splitPanel.add(wrkflwFrame);
							E12WrkflwBrow.scrollTable.setHeight((Window
									.getClientHeight() - 155) + "px");
							E12WrkflwPanel.e12WrkflwBrow
									.setHeight((Window.getClientHeight() - 155)
											+ "px");
						}
					});
				} else {
					// Single approval switches the table to radio selection in a 150 px north part
					// and disables the multi-row buttons.
					splitPanel.remove(1);
					splitPanel.remove(0);
					splitPanel.addNorth(E12WrkflwPanel.e12WrkflwBrow, 150);
					splitPanel.add(wrkflwFrame);
					E12WrkflwBrow.scrollTable.setHeight("150px");
					appMultiple.setChecked(true);
					approveBtn.setEnabled(false);
					selectBtn.setEnabled(false);
					deSelectBtn.setEnabled(false);
					viewBtn.setEnabled(true);
					E12WrkflwBrow.dataTable
							.setSelectionPolicy(SelectionGrid.SelectionPolicy.RADIO);
					optionResizeRegistration = Window.addResizeHandler(new ResizeHandler() {
						public void onResize(ResizeEvent event) {
							splitPanel.remove(1);
							splitPanel.remove(0);
							splitPanel.addNorth(E12WrkflwPanel.e12WrkflwBrow,
									150);
							splitPanel.add(wrkflwFrame);
							E12WrkflwBrow.scrollTable.setHeight("150px");
						}
					});
				}
				// Ties the new resize handler to the split panel's detach, as with the handlers
				// added in createE12WorkflowPanel.
				E12CommonUtils.removeOnDetach(splitPanel, optionResizeRegistration);
			}
		});
		hortPanelAdvTab.add(applyBtn);

		cancelBtn.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				optionsDialog.hide();
			}
		});
		hortPanelAdvTab.add(cancelBtn);
		vertPanel.add(tabsInOp);
		vertPanel.add(hortPanelAdvTab);
		optionsDialog.add(vertPanel);
		// The dialog is centred before being shown, with animation enabled above.
		optionsDialog.center();
		optionsDialog.show();
	}

	/**
	 * Wraps a URL in a frame sized to the window. Height is the window height minus 150; width
	 * subtracts 42 px with the menu hidden and 255 px with it shown.
	 */
	public VerticalPanel createE12ViewDtlWrkflwPnl(final String url) {
		final Frame objFrame = new Frame();
		VerticalPanel vertPanel = null;
		vertPanel = new VerticalPanel();
		vertPanel.setStylePrimaryName("verticalPanelDialogBox");

		objFrame.setUrl(url);
		objFrame.setHeight((Window.getClientHeight() - 150) + "px");
		if (E12HeaderPanel.hideShowMenu.getValue())
			objFrame.setWidth((Window.getClientWidth() - 42) + "px");
		else
			objFrame.setWidth((Window.getClientWidth() - 255) + "px");

		HandlerRegistration menuRegistration = E12HeaderPanel.hideShowMenu.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				if (E12HeaderPanel.hideShowMenu.getValue())
					objFrame.setWidth((Window.getClientWidth() - 42) + "px");
				else
					objFrame.setWidth((Window.getClientWidth() - 255) + "px");
			}
		});

		// Only the height follows window resizes; the width changes only when the menu toggle is
		// clicked.
		HandlerRegistration resizeRegistration = Window.addResizeHandler(new ResizeHandler() {
			public void onResize(ResizeEvent event) {
				int height = event.getHeight();
				objFrame.setHeight((height - 150) + "px");
			}
		});
		E12CommonUtils.removeOnDetach(objFrame, menuRegistration, resizeRegistration);
		objFrame.setStylePrimaryName("frameStyle");
		vertPanel.add(objFrame);
		return vertPanel;
	}

	/**
	 * Shows one sub-tab per selected record URL inside a single detail tab, replacing the earlier
	 * detail tab if one exists.
	 */
	public void viewDetails(final HashMap<String, String> selectedRecMap) {
		viewDtlVertPanel = new VerticalPanel();
		tbPnlViewDetail = new DecoratedTabPanel();
		viewDtlVertPanel.add(tbPnlViewDetail);
		int e12TabCount = BaseE12.e12TransBrow.e12TabPanel.getWidgetCount();
		int tabToReplace = -1;
		isViewDtlWidgetPresent = false;
		// Tab 0 is skipped; every other tab must be a VerticalPanel whose child 1 is a TextBox, or
		// the casts fail.
		for (int i = 1; i < e12TabCount; i++) {
			VerticalPanel e12PnlGenWidget = (VerticalPanel) BaseE12.e12TransBrow.e12TabPanel
					.getWidget(i);
			TextBox tbID = (TextBox) e12PnlGenWidget.getWidget(1);
			if (tbID.getText().equalsIgnoreCase("ViewSignDetail")) {
				// The existing marker is moved into the new panel, so the replacement still
				// carries the ViewSignDetail text.
				viewDtlVertPanel.add(tbID);
				BaseE12.e12TransBrow.e12TabPanel.selectTab(i);
				isViewDtlWidgetPresent = true;
				tabToReplace = i;
			}
		}
		if (!isViewDtlWidgetPresent) {
			TextBox tbID = new TextBox();
			tbID.setText("ViewSignDetail");
			tbID.setVisible(false);
			viewDtlVertPanel.add(tbID);
			BaseE12.e12TransBrow.e12TabPanel.insert(viewDtlVertPanel, new BaseE12(
					true).getTabWidget(viewDtlVertPanel,
					constants.setWorkflowDetailLbl()), wrkflwTabIdx + 1);
			BaseE12.e12TransBrow.e12TabPanel.selectTab(wrkflwTabIdx + 1);
		} else {
			// The old detail tab is removed and the new one inserted at the same index, keeping
			// its position in the tab bar.
			BaseE12.e12TransBrow.e12TabPanel.remove(tabToReplace);
			BaseE12.e12TransBrow.e12TabPanel.insert(viewDtlVertPanel, new BaseE12(true)
					.getTabWidget(viewDtlVertPanel,
							constants.setWorkflowDetailLbl()), tabToReplace);
			BaseE12.e12TransBrow.e12TabPanel.selectTab(tabToReplace);
		}
		// Each entry is inserted at position 0, so the last one iterated ends up first. HashMap
		// order is not defined, so the tab order is not fixed either; tab 0 is selected at the
		// end.
		for (final Iterator<String> currIter = selectedRecMap.keySet()
				.iterator(); currIter.hasNext();) {
			String transId = currIter.next();
			tbPnlViewDetail.insert(new E12PanelGenerator()
					.createE12ViewDtlWrkflwPnl(selectedRecMap.get(transId)),
					transId, 0);
		}
		tbPnlViewDetail.selectTab(0);
	}

	/**
	 * Drops every navigation tab already present, then inserts a new one after the selected tab
	 * and adds one flow sub-tab per transaction entry.
	 */
	public void viewTransHeirarchyData(final ArrayList<String> selectedArrLst) {
		int e12TabCount = BaseE12.e12TransBrow.e12TabPanel.getWidgetCount();
		tbPnlTransHeirarchy = new DecoratedTabPanel();
		tbPnlTransHeirarchy.clear();
		for (int i = 1; i < e12TabCount; i++) {
			VerticalPanel e12PnlGenWidget = (VerticalPanel) BaseE12.e12TransBrow.e12TabPanel
					.getWidget(i);
			TextBox tbID = (TextBox) e12PnlGenWidget.getWidget(1);
			if (tbID.getText().equalsIgnoreCase("ViewTransHrDetail")) {
				// The index and count both step back after a removal, so the tab that slides into
				// this index is checked too and every matching tab is removed.
				BaseE12.e12TransBrow.e12TabPanel.getWidget(i).removeFromParent();
				// the tab count shrinks after a removal
				e12TabCount--;
				i--;
			}
		}
		VerticalPanel vertTranHr = new VerticalPanel();
		vertTranHr.add(tbPnlTransHeirarchy);
		int i = BaseE12.e12TransBrow.e12TabPanel.getSelectedTab();
		wrkflwTabIdx = i;

		TextBox tbID = new TextBox();
		tbID.setText("ViewTransHrDetail");
		tbID.setVisible(false);
		vertTranHr.add(tbID);
		BaseE12.e12TransBrow.e12TabPanel.insert(vertTranHr,
				constants.setNavigationLbl(), wrkflwTabIdx + 1);
		// Entries are read from the static E12WrkflwBrow.transArrList, not from the selectedArrLst
		// argument.
		for (final Iterator<String> itr = E12WrkflwBrow.transArrList.iterator(); itr
				.hasNext();) {
			// Each entry must contain a colon. Without one, strArr[1] does not exist and the
			// access throws; "PO:12" gives the arguments PO and 12 and the title "PO:12".
			String[] strArr = itr.next().split(":");
			tbPnlTransHeirarchy.insert(new E12TransFlow()
					.viewTransHeirarchy(strArr[0], strArr[1]), strArr[0] + ":"
					+ strArr[1], tbPnlTransHeirarchy.getWidgetCount());
			// Each new sub-tab is appended and selected, so the last entry ends up visible.
			tbPnlTransHeirarchy.selectTab(tbPnlTransHeirarchy.getWidgetCount()-1);
		}
	}

	/*
	 * This method is to view the transactions that are associated with the
	 * record.
	 */
	public void viewTrans(final HashMap<String, String> selectedRecMap) {
		// Opens every URL in the map in a new window without toolbar, location bar, status bar or
		// scrollbars.
		for (final Iterator<String> currIter = selectedRecMap.keySet()
				.iterator(); currIter.hasNext();) {
			String transId = currIter.next();
			Window.open(selectedRecMap.get(transId), "_blank",
					"toolbar=no,location=no,directories=no,status=no,"
							+ "scrollbars=no,resizable=no,copyhistory=no");
		}
	}
}
