/*
 * Tests drive the workflow browser: the Inbox tree grouped by contexts, the list a node shows, the
 * Transaction, Navigation and View buttons, and Approve. The items in server.workflow decide what
 * the tree and lists show, and tests change them before opening the page or before a Refresh.
 * Helpers count or pick requests from server.received while holding that list's own lock, and
 * count the ticked inputs that are visible.
 */
package ibase.e12ria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/** The workflow tree, a node's list, View / Transaction / Navigation, and Approve. */
public class WorkflowTest extends BrowserTestBase {

	/** Opens the page with the Workflow stack shown. */
	private void openWorkflowMenu() {
		open("?isTNCInitiated=N");
		// Waiting for Inbox means the tree is loaded before the Workflow stack is opened.
		waitForPresent("Inbox");
		openStack("Workflow");
	}

	private void clickTreeNode(String label) {
		shown(treeItem(label)).click();
	}

	/** Opens the tree item of the label with its plus sign. */
	private void expand(String label) {
		// The first image in the item's enclosing table is its plus sign.
		shown(treeItem(label)).findElement(By.xpath("(./ancestor::table[1]//img)[1]")).click();
	}

	private void refresh() {
		// Several Refresh buttons can exist; only the visible ones are clicked.
		for (WebElement button : driver.findElements(button("Refresh"))) {
			if (button.isDisplayed()) {
				button.click();
			}
		}
	}

	/** The number of ticked check boxes or radio buttons in the list shown. */
	private int tickedRows() {
		int count = 0;
		for (WebElement input : driver.findElements(By.cssSelector(".dataTable input"))) {
			// Hidden inputs of other lists are left out of the count.
			count += input.isDisplayed() && input.isSelected() ? 1 : 0;
		}
		return count;
	}

	private String lastTableRequest() {
		String last = null;
		synchronized (server.received) {
			for (String request : server.received) {
				// Keeps the latest matching request; null if there is none.
				last = request.contains("ACTION=TABLE") ? request : last;
			}
		}
		return last;
	}

	private int requests(String part) {
		int count = 0;
		synchronized (server.received) {
			for (String request : server.received) {
				count += request.contains(part) ? 1 : 0;
			}
		}
		return count;
	}

	@Test
	public void treeByContextsEmptyNodeAndRefresh() {
		// Turning every S item into R leaves the Approved node empty, so clicking it alerts "No
		// Record Found".
		for (Map<String, String> item : server.workflow.items) {
			if (item.get("SIGN_STATUS").equals("S")) {
				item.put("SIGN_STATUS", "R");
			}
		}
		openWorkflowMenu();
		expand("Inbox");
		expand("Sales Order");
		expand("S01");
		shown(treeItem("EXP"));
		shown(treeItem("SAL"));
		clickTreeNode("Approved");
		assertEquals("No Record Found", acceptAlert());

		server.workflow.item("S-ORD", "SO0003", "1").put("SIGN_STATUS", "S");
		refresh();
		// Refresh must fetch the tree a second time before the node shows the item set back to S.
		wait.until(d -> requests("ACTION=TREE") == 2);
		clickTreeNode("Approved");
		waitForText("Sales Order SO0003 of City Pharma");
		assertTrue(lastTableRequest().contains("SIGNSTATUS=S"));
	}

	@Test
	public void listOfNodeSelectAllAndOption() {
		openWorkflowMenu();
		expand("Inbox");
		expand("Sales Order");
		expand("S01");
		clickTreeNode("EXP");
		waitForText("Sales Order SO0003 of City Pharma");
		String table = lastTableRequest();
		// Each level of the tree path becomes a CONTEXT parameter, with the space form-encoded as
		// '+'.
		assertTrue(table, table.contains("CONTEXT1=Sales+Order") && table.contains("CONTEXT2=S01") && table.contains("CONTEXT3=EXP"));
		assertEquals(1, driver.findElements(By.cssSelector(".dataTable tr")).size());

		clickTreeNode("Inbox");
		waitForText("Expense Claim EC0002 of John Dsouza");
		click(button("Select All"));
		assertEquals(8, tickedRows());
		click(button("Deselect All"));
		assertEquals(0, tickedRows());
		click(button("Approve"));
		assertEquals("Please select a row", acceptAlert());

		click(button("Option"));
		click("Approve one transaction");
		click(button("Apply"));
		// The one-transaction option disables Approve and lets one row be ticked: after two clicks
		// only the last row stays ticked, and the detail frame follows it.
		assertFalse(waitFor(button("Approve")).isEnabled());
		click("City Pharma");
		click("Bharat Chemists");
		assertEquals(1, tickedRows());
		wait.until(d -> d.findElement(By.cssSelector(".splitLayoutStyle iframe")).getAttribute("src").contains("REF_ID=SO0002"));

		clickTreeNode("Approved");
		waitForText("24/04/24");
		// The Approved list uses radio buttons.
		assertEquals("radio", driver.findElement(By.cssSelector(".dataTable input")).getAttribute("type"));
		click("Golden Agencies");
		String src = driver.findElement(By.cssSelector(".splitLayoutStyle iframe")).getAttribute("src");
		// The sign date 24/04/24 is URL-encoded in the frame's address.
		assertTrue(src, src.contains("SignatureDetail.jsp?REF_SER=S-ORD&REF_ID=SO0005&LINE_NO=1&SIGN_DATE=24%2F04%2F24"));
	}

	@Test
	public void viewTransactionAndNavigation() {
		openWorkflowMenu();
		clickTreeNode("Inbox");
		click("Asha Medicals");
		click("Meera Nair");
		click(button("Transaction"));
		// One window opens for each of the two ticked rows, three with the page itself.
		wait.until(d -> d.getWindowHandles().size() == 3);
		String page = driver.getWindowHandle();
		List<String> urls = new ArrayList<String>();
		for (String window : driver.getWindowHandles()) {
			urls.add(driver.switchTo().window(window).getCurrentUrl());
		}
		// Switching back makes later steps act on the page and not on the last window visited.
		driver.switchTo().window(page);
		assertTrue(urls.toString(), urls.toString().contains("/ibase/webitm/jsp/ITMTransactionEditor.jsp?OBJ_TITLE=EXP_CLAIM&OBJ_NAME=exp_claim&OBJ_CONTEXT=1&EDIT_FLAG=V&DB_ID=EC0001"));

		click(button("Navigation"));
		click("S-ORD:SO0001");
		clickTreeNode("S-ORD:SO0001");
		waitForText("Party: Asha Medicals");
		expand("S-ORD:SO0001");
		clickTreeNode("D-SPT:DS0001");
		waitForText("Amount: 8,000.00");

		clickTab("Workflow", "gwt-Label");
		click(button("View"));
		waitForText("Workflow Detail");
		click("E-CLM[EC0001]");
		String src = waitFor(By.xpath("//iframe[contains(@src,'REF_ID=EC0001')]")).getAttribute("src");
		assertTrue(src, src.contains("SignatureDetail.jsp?REF_SER=E-CLM&REF_ID=EC0001&LINE_NO=1&SIGN_DATE=&CREATE_DATE=2024-05-07"));
		assertEquals(1, driver.findElements(By.xpath("//iframe[contains(@src,'REF_ID=SO0001')]")).size());
	}

	@Test
	public void approveTickedItemsWithSummary() {
		openWorkflowMenu();
		clickTreeNode("Inbox");
		click("Asha Medicals");
		click("Fine Packaging");
		click("John Dsouza");
		click(button("Approve"));
		String summary = acceptAlert();
		assertTrue(summary, summary.contains("Approved Sales Order SO0001 of Asha Medicalssuccessfully for Ref Id:SO0001\n")
				&& summary.contains("Approved Purchase Order PO0002 to Fine Packaging (rates to be entered)Failed for Ref Id:PO0002\n")
				&& summary.contains("Approved Expense Claim EC0002 of John Dsouzasuccessfully for Ref Id:EC0002\n"));
		// Three rows are ticked but only two update requests are sent; PO0002 stays U and is
		// reported Failed.
		assertEquals(2, requests("/ibase/WebITMRSUpdateSign?"));
		assertEquals(0, requests("ACTION_CODE=-1"));
		assertEquals("S", server.workflow.item("S-ORD", "SO0001", "1").get("SIGN_STATUS"));
		assertEquals("ARJUNM", server.workflow.item("E-CLM", "EC0002", "1").get("USER_ID_SIGN"));
		assertEquals("U", server.workflow.item("P-ORD", "PO0002", "1").get("SIGN_STATUS"));

		refresh();
		wait.until(d -> requests("ACTION=TREE") == 2);
		clickTreeNode("Approved");
		waitForText("Expense Claim EC0002 of John Dsouza");
		waitForText("Sales Order SO0001 of Asha Medicals");
	}

	@Test
	public void approveSummaryCountsAnItemTheServerRefuses() {
		// The handler refuses SO0001 with an error and accepts every other id.
		server.register("WebITMRSUpdateSign", null, call -> call.param("REF_ID").equals("SO0001")
				? "<Root><Errors><error id=\"1\" type=\"E\"><message>SO0001 is locked</message><description>It is being edited</description></error></Errors></Root>"
				: "<Root><message>Success</message></Root>");
		openWorkflowMenu();
		clickTreeNode("Inbox");
		click("Asha Medicals");
		click("John Dsouza");
		click(button("Approve"));
		// The server's error comes as its own alert before the summary.
		assertEquals("Message : SO0001 is locked\nDescription: It is being edited", acceptAlert());
		String summary = acceptAlert();
		assertTrue(summary, summary.contains("Approved Sales Order SO0001 of Asha MedicalsFailed for Ref Id:SO0001\n")
				&& summary.contains("Approved Expense Claim EC0002 of John Dsouzasuccessfully for Ref Id:EC0002\n"));

		// Clearing the ticks first means only Meera Nair's row is approved next.
		click(button("Deselect All"));
		click("Meera Nair");
		click(button("Approve"));
		assertEquals("Approved Expense Claim EC0001 of Meera Nairsuccessfully for Ref Id:EC0001\n", acceptAlert());
	}
}
