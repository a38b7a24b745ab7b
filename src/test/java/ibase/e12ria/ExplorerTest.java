/*
 * Drives the Explorer tree and the tab browser it feeds: options open tabs whose frame URL depends
 * on the option type, and pages inside frames can open tabs too. tabs() reads the tab strip as one
 * "Title|Title*" string, and waitForTabs polls until it matches exactly, so each check covers
 * order and selection together. shownFrame() reads the visible frame, whose EDITOR_ID tests later
 * match against server.shell.released to prove that closing a tab releases its instance. The tests
 * show that a new tab goes right after Dashboard, that reopening an option only reselects its tab,
 * and that twelve tabs is the limit.
 */
package ibase.e12ria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;

/** The Explorer tree, its options opening tabs by type, pages in frames opening things, closing tabs. */
public class ExplorerTest extends BrowserTestBase {

	/**
	 * Every test starts here; the first tree item appearing shows the Explorer has loaded.
	 */
	private void start() {
		open("?isTNCInitiated=N");
		waitFor(treeItem("Sales Home"));
	}

	private void choose(String option) {
		click(treeItem(option));
	}

	/** The titles of the tab browser's tabs, the selected one marked with '*'. */
	private String tabs() {
		// A tab counts as selected when "-selected" appears past the start of its class name,
		// which matches a suffix such as "gwt-TabLayoutPanelTab-selected".
		return (String) script("return [].map.call(document.querySelector('.gwt-TabLayoutPanelTabs').children, function(t) {"
				+ " return t.querySelector('.gwt-Label').textContent + (t.className.indexOf('-selected') > 0 ? '*' : ''); }).join('|');");
	}

	private void waitForTabs(String expected) {
		wait.until(d -> expected.equals(tabs()));
	}

	/** The src and width of the frame shown. */
	private String[] shownFrame() {
		// join() puts commas between frames, so the result splits into [src, width] only when
		// exactly one frame is visible, which each caller relies on.
		return ((String) script("return [].filter.call(document.querySelectorAll('iframe'), function(f) { return f.offsetWidth > 0; })"
				+ ".map(function(f) { return f.getAttribute('src') + '|' + f.style.width; }).join();")).split("\\|");
	}

	@Test
	public void explorerShowsNestedFoldersWithTheirOwnIcons() {
		start();
		openFolders("Sales", "Field Force", "Reports", "Archive");
		waitFor(treeItem("Closed Years"));
		openFolders("Masters");
		// The title keeps its "&" and "<" as literal text and is not read as markup.
		waitFor(treeItem("R&D <Sales>")); // a title is shown as its text
		List<String> icons = Arrays.asList("Explorer", "Sales Home", "Sales", "Sales Order", "Field Force", "Daily Call Report", "Reports",
				"Archive", "Sales Orders 2019", "Closed Years", "Masters");
		for (int i = 0; i < icons.size(); i++) {
			// Each title in the list is replaced with the style of its tree icon, so the list ends
			// up holding eleven styles.
			icons.set(i, driver.findElement(By.xpath(String.format(TREE_ITEM, quote(icons.get(i))) + "/img")).getAttribute("style"));
		}
		assertEquals("a first-level option shows the logo", icons.get(0), icons.get(1));
		// Of the 11 styles only the first two are equal (Explorer and Sales Home both show the
		// logo), which leaves 10 distinct values.
		assertEquals("every other folder and option shows its own icon", 10, new HashSet<String>(icons).size());
	}

	@Test
	public void optionsOpenClosableTabsByType() {
		start();
		choose("Sales Home");
		// A new tab goes in right after Dashboard and is selected, so older tabs move right.
		waitForTabs("Dashboard|Sales Home*");
		String[] home = shownFrame();
		assertEquals("/ibase/webitm/jsp/ITMHomePageEditor.jsp?OBJ_NAME=sales_dashboard&MENU_DESCR=Sales+Home", home[0]);
		openFolders("Masters", "Sales", "Field Force", "Reports");
		choose("Item Master");
		waitForTabs("Dashboard|Item Master*|Sales Home");
		assertEquals("/ibase/webitm/jsp/ITMProcessPageEditor.jsp?OBJ_NAME=item_master&MENU_DESCR=Item+Master", shownFrame()[0]);
		choose("Tour Plan");
		waitForTabs("Dashboard|Tour Plan*|Item Master|Sales Home");
		// EDITOR_ID is the user code followed by digits, and the digits vary from one opened
		// instance to the next.
		assertTrue(shownFrame()[0].matches("/ibase/webitm/jsp/TourPlan\\.jsp\\?SITE_CODE=S01&EDITOR_ID=ARJUNM\\d+"));
		choose("Stock Report");
		assertTrue(shownFrame()[0].matches("/ibase/webitm/jsp/StockReport\\.jsp\\?EDITOR_ID=ARJUNM\\d+"));
		choose("Sales Policy");
		// The second element compares widths, so this document frame gets the same width as the
		// home page frame.
		assertEquals(Arrays.asList("/ibase/webitm/docs/SalesPolicy.html", home[1]), Arrays.asList(shownFrame()));
		choose("Sales Order");
		waitForText("Search Scope");
		click("iBASE e12"); // a click outside closes the search options the home page opens with
		choose("Customer Wizard");
		choose("Daily Call Report");
		waitForTabs("Dashboard|Daily Call Report*|Customer Wizard|Sales Order|Sales Policy|Stock Report|Tour Plan|Item Master|Sales Home");
		// There are nine tabs but only eight close buttons, because Dashboard cannot be closed.
		assertEquals(8, driver.findElements(By.cssSelector(".gwt-TabLayoutPanelTab .defaultTabCloseBtn")).size());
	}

	@Test
	public void openOptionIsReselectedTwelveTabsAtMostAndUnknownTypeRefused() {
		start();
		openFolders("Sales", "Field Force");
		choose("Tour Plan");
		choose("Sales Home");
		choose("Tour Plan");
		// Choosing Tour Plan again only selects its tab. It stays where it was and is not moved up
		// behind Dashboard.
		waitForTabs("Dashboard|Sales Home|Tour Plan*");
		choose("Sales Home");
		waitForTabs("Dashboard|Sales Home*|Tour Plan");
		// The call goes through setTimeout so the script returns before the alert blocks the page;
		// otherwise script() would hang on the alert.
		script("setTimeout(function() { openTransaction('M_BAD', 'bad', 'Q', 'Bad'); });");
		assertEquals("Invalid object type", acceptAlert());
		// Ten more pages plus Sales Home and Tour Plan make twelve closable tabs, not counting
		// Dashboard, so the thirteenth is refused.
		script("for (var i = 3; i <= 12; i++) { openTransaction('M_P' + i, 'page' + i, 'G', 'Page ' + i); }");
		script("setTimeout(function() { openTransaction('M_P13', 'page13', 'G', 'Page 13'); });");
		assertEquals("Cannot Open More than 12 tabs, Close existing Tab to continue", acceptAlert());
		// At the limit, an option that is already open can still be reselected.
		choose("Tour Plan");
		assertTrue(tabs().startsWith("Dashboard|Page 12|"));
		assertTrue(tabs().endsWith("|Page 3|Sales Home|Tour Plan*"));
		choose("Customer Wizard");
		assertEquals("Cannot Open More than 12 tabs, Close existing Tab to continue", acceptAlert());
		clickTab("Page 3", "defaultTabCloseBtn");
		choose("Customer Wizard"); // a refused entry opens once a tab is closed
		wait.until(d -> tabs().startsWith("Dashboard|Customer Wizard*|Page 12|"));
	}

	@Test
	public void pageInAFrameOpensTransactionWorkflowAndBulletinBoard() {
		start();
		waitForPresent("Inbox");
		waitForPresent("All Staff");
		// Each link is clicked from the Dashboard frame. Switching back to the default content is
		// needed before the next clickTab, which works on the outer tab strip.
		for (String link : new String[] { "openTransaction", "openWorkflow", "openBulletinBoard" }) {
			clickTab("Dashboard", "gwt-Label");
			driver.switchTo().frame(waitFor(By.cssSelector("iframe[src$='dashboard_links.html']")));
			driver.findElement(By.id(link)).click();
			driver.switchTo().defaultContent();
		}
		// The three tabs come out in reverse order because each one is placed right after
		// Dashboard.
		waitForTabs("Dashboard|Bulletin Board*|Workflow|Sales Order");
		waitForText("Notices and news for everyone at Mehta Pharma");
		clickTab("Workflow", "gwt-Label");
		waitForText("Sales Order SO0001 of Asha Medicals");
	}

	@Test
	public void closingTabsReleasesTheirInstances() {
		start();
		openFolders("Sales", "Field Force", "Reports");
		choose("Tour Plan");
		// The text after EDITOR_ID is the instance id that the server records as released when its
		// tab closes.
		String tour = shownFrame()[0].replaceAll(".*EDITOR_ID=", "");
		choose("Stock Report");
		String stock = shownFrame()[0].replaceAll(".*EDITOR_ID=", "");
		clickTab("Tour Plan", "gwt-Label");
		clickTab("Stock Report", "defaultTabCloseBtn");
		waitForTabs("Dashboard|Tour Plan*");
		wait.until(d -> server.shell.released.size() == 1);
		// Closing a tab that is not selected releases that tab's instance only.
		assertEquals(stock, server.shell.released.get(0));
		choose("Stock Report");
		waitForTabs("Dashboard|Stock Report*|Tour Plan");
		String stockAgain = shownFrame()[0].replaceAll(".*EDITOR_ID=", "");
		click("Close Tabs");
		// Close Other closes Tour Plan and keeps the selected Stock Report.
		click("Close Other");
		waitForTabs("Dashboard|Stock Report*");
		wait.until(d -> server.shell.released.size() == 2);
		click("Close Tabs");
		click("Close All");
		waitForTabs("Dashboard*");
		wait.until(d -> server.shell.released.size() == 3);
		// Ids are released in closing order: the first Stock Report, then Tour Plan, then the
		// reopened Stock Report, which has a new EDITOR_ID.
		assertEquals(Arrays.asList(stock, tour, stockAgain), server.shell.released);
	}
}
