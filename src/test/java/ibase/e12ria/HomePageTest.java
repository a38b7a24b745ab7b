package ibase.e12ria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Test;
import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.Select;

import ibase.standin.HomePageActions;

/** The home page of the object sales_order (type T), opened from the Explorer. */
public class HomePageTest extends BrowserTestBase {

	/** Search bar, search options (open at start), the object's action buttons of context 1. */
	@Test
	public void homePageOpensWithSearchBarOptionsAndActions() {
		openSalesOrder();
		for (By part : new By[] { By.cssSelector(".searchboxinput"), By.cssSelector(".searchButton"), By.cssSelector(".searchOptionButton"),
				button("Edit"), button("View"), button("Print") }) {
			waitFor(part);
		}
		// Confirm is not among the actions of context 1.
		assertTrue(driver.findElements(button("Confirm")).isEmpty());
		waitForText("Search Scope");
		assertTrue(received("ACTION=OBJ_DETAILS") && received("ACTION=OBJ_POPHELPINFO_ALL") && received("ACTION=METADATA"));
	}

	/** The rows in the grid 50 to a page, sorted by a header click, rows per page, a row selected by a click. */
	@Test
	public void searchShowsRowsPagedSortedAndSelectable() {
		openSalesOrder();
		click(By.cssSelector(".searchButton"));
		// The server counts the rows it answered with; the pager text is checked against that
		// count.
		wait.until(d -> server.homePage.lastRowCount > 0);
		waitForText("1-50 of " + server.homePage.lastRowCount);
		assertTrue(server.homePage.lastRowCount > 50 && received("ACTION=XML_DATA_HDR_LIST"));
		// Cell 8 holds the sales person.
		assertEquals("an order without a sales person", "", rowOf("SO0056").get(8));
		String first = keys().get(0);
		click("Order No");
		assertTrue(keys().get(0).compareTo(first) < 0);
		setRowsPerPage("20");
		waitForText("1-20 of " + server.homePage.lastRowCount);
		List<String> keys = keys();
		// The unselected row 2 keeps the background row 0 had before the click.
		String before = background(keys.get(0));
		click(keys.get(0));
		wait.until(d -> !background(keys.get(0)).equals(before));
		assertEquals(before, background(keys.get(2)));
	}

	/** An invalid rows-per-page value alerts; a search without rows asks to change it and opens the options. */
	@Test
	public void invalidRowsPerPageAndSearchWithoutRows() {
		openSalesOrder();
		click(button("Search"));
		waitForText("1-50 of");
		setRowsPerPage("abc");
		assertEquals("Please Enter The Valid No", acceptAlert().trim());
		// After an invalid value the range box shows "Error".
		assertEquals("Error", driver.findElement(By.cssSelector(".e12Pager-rangeBox")).getAttribute("value"));
		setRowsPerPage("500");
		// The upper bound is the number of rows found.
		assertEquals("Please Enter Value between 1 to " + server.homePage.lastRowCount, acceptAlert());
		waitFor(By.cssSelector(".searchboxinput")).sendKeys("no such order", Keys.ENTER);
		Alert confirm = wait.until(ExpectedConditions.alertIsPresent());
		assertTrue(confirm.getText().startsWith("No Data found"));
		// Dismissing the "No Data found" confirm reopens the search options, and no grid is shown.
		confirm.dismiss();
		waitForText("Search Scope");
		assertEquals(0, server.homePage.lastRowCount);
		assertTrue(driver.findElements(By.xpath("//*[text()='Order No']")).isEmpty());
	}

	/**
	 * Formal arguments with their defaults (a date pair after a text field), the Day/Week/Month/Year range, a value picked
	 * from the pop-help list by a click on its text or its box; Ok with the field's own row ticked keeps it; an empty list alerts.
	 */
	@Test
	public void searchOptionsWithDefaultsRangeAndPopHelp() {
		openSalesOrder();
		// Dates are shown in the user's dispDate pattern.
		DateTimeFormatter format = DateTimeFormatter.ofPattern(server.user.getProperty("dispDate"));
		LocalDate today = LocalDate.now();
		// The date pair defaults to the first and last day of the current month.
		assertEquals(today.withDayOfMonth(1).format(format), argument("From Date").getAttribute("value"));
		assertEquals(today.withDayOfMonth(today.lengthOfMonth()).format(format), argument("To Date").getAttribute("value"));
		assertEquals("S01", argument("Site Code").getAttribute("value"));
		assertEquals("%", argument("Status").getAttribute("value"));
		new Select(driver.findElement(By.cssSelector(".dayWeekMonthLstBox"))).selectByVisibleText("Year");
		click(button("<"));
		// Year and "<" step back one year, ending on 31 December of last year.
		assertEquals(LocalDate.of(today.getYear() - 1, 12, 31).format(format), argument("To Date").getAttribute("value"));
		new Select(driver.findElement(By.cssSelector(".dayWeekMonthLstBox"))).selectByVisibleText("Month");
		WebElement customer = argument("Customer Code");
		// Relative to the input: the pop-help button in the same table row.
		By popHelp = By.xpath("./ancestor::tr[1]//button");
		customer.findElement(popHelp).click();
		click("Golden Agencies");
		click(button("Ok"));
		assertEquals("C005", customer.getAttribute("value"));
		customer.findElement(popHelp).click();
		// Reopening the list shows the field's own value among the rows; Ok keeps it.
		waitFor(By.xpath("//td[text()='C005']"));
		click(button("Ok"));
		wait.until(ExpectedConditions.invisibilityOfElementLocated(button("Ok")));
		assertEquals("C005", customer.getAttribute("value"));
		customer.clear();
		customer.findElement(popHelp).click();
		// The checkbox sits in the first cell of the row for C004.
		waitFor(By.xpath("//td[text()='C004']/../td[1]//input")).click();
		click(button("Ok"));
		assertEquals("C004", customer.getAttribute("value"));
		click(button("Search"));
		waitForText("Deccan Drug House");
		assertTrue(received("ACTION=OBJ_POPHELP") && server.homePage.lastValues.contains("C004"));
		// Dates reach the server as SQL dates.
		assertTrue(server.homePage.lastValues.contains(java.sql.Date.valueOf(today.withDayOfMonth(1))));

		// An answer with no rows makes the pop-help alert.
		server.register("RIAWizardHandlerServlet", "OBJ_POPHELP", call -> "<Root></Root>");
		click(By.cssSelector(".searchOptionButton"));
		argument("Customer Code").findElement(popHelp).click();
		assertEquals("PopHelp cant be defined!!!", acceptAlert());
		wait.until(ExpectedConditions.invisibilityOfElementLocated(button("Ok")));
	}

	/** A condition of two rows (AND) with a prompt, saved as permanent, ticked for the search, back next time, removed. */
	@Test
	public void filterConditionAddedUsedSavedAndRemoved() {
		openSalesOrder();
		click(button("Configure"));
		waitFor(By.cssSelector(".filterNameTextArea")).sendKeys("Open above ");
		conditionRow(0, "Status", "=", "Open", "AND", false);
		// A prompted value is left empty and saved as "?".
		conditionRow(1, "Amount", ">", null, "", true);
		click("Add To Permanent Filter");
		click("Enable By Default");
		click(button("Finish"));
		// The typed name gets "?" appended because the filter has a prompt.
		wait.until(d -> filter("Open above ?") != null);
		assertTrue(filter("Open above ?").expr.matches(".*sorder.status = 'Open' +AND +sorder.tot_amt > '\\?'.*"));
		promptBox("Open above").sendKeys("15000");
		click(button("Search"));
		waitForText("1-");
		// The value typed into the prompt box replaces "?".
		assertTrue(server.homePage.lastWhere.matches(".*sorder.status = 'Open' +AND +sorder.tot_amt > '15000'.*"));

		openSalesOrder();
		// Enable By Default leaves the filter ticked on the next open.
		assertTrue(promptBox("Open above").findElement(By.xpath("./ancestor::tr[1]//input[@type='checkbox']")).isSelected());
		click(button("Remove"));
		wait.until(d -> filter("Open above ?") == null);
		assertTrue(received("ACTION=DELETE_FILTER"));
	}

	/** Rows need AND/OR between them; a prompt on a date column gets a date box; an unsaved condition is ticked. */
	@Test
	public void conditionRowsNeedAndOrAndDatePromptGetsDateBox() {
		openSalesOrder();
		click(button("Configure"));
		waitFor(By.cssSelector(".filterNameTextArea")).sendKeys("Due by day ");
		conditionRow(0, "Due Date", "<=", null, "", true);
		conditionRow(1, "Status", "=", "Open", "", false);
		click(button("Finish"));
		// The missing operand gives two alerts; the second is only dismissed.
		assertTrue(acceptAlert().contains("AND/OR"));
		acceptAlert();
		// With row 1's field reset to the first entry, Finish goes through without the AND/OR
		// alert.
		new Select(driver.findElements(By.cssSelector(".fieldNameListBoxes")).get(1)).selectByIndex(0);
		click(button("Finish"));
		WebElement prompt = promptBox("Due by day");
		prompt.click();
		waitFor(By.cssSelector(".datePickerDay"));
		LocalDate day = LocalDate.now().withDayOfMonth(15);
		prompt.sendKeys(day.format(DateTimeFormatter.ofPattern(server.user.getProperty("dispDate"))), Keys.TAB);
		click(button("Search"));
		waitForText("1-");
		// The date is typed in the display pattern but sent as yyyy-MM-dd.
		assertTrue(server.homePage.lastWhere.contains("sorder.due_date <= '" + day + "'"));
		// A filter not added as permanent never reaches the server's list.
		assertTrue(filter("Due by day ?") == null);
	}

	/**
	 * A quote in a value or a prompt stays a quote (doubled in the SQL); IN takes a list and BETWEEN a range, comma
	 * separated; a prompt ticked before the filter has a name alerts, with no script error.
	 */
	@Test
	public void conditionValuesWithQuotesListsAndRanges() {
		openSalesOrder();
		click(button("Configure"));
		// Records script errors of the E12RIA frame, so a failure there would show in the count at
		// the end.
		script("window.errors = []; document.getElementById('E12RIA').contentWindow.addEventListener('error', e => errors.push(e.message));");
		// Ticking the prompt before any name is typed alerts.
		waitFor(By.cssSelector(".fieldNameListBoxes")).findElement(By.xpath("./ancestor::tr[1]/td[5]//input")).click();
		assertEquals("FilterName Is Empty !", acceptAlert());
		driver.findElement(By.cssSelector(".filterNameTextArea")).sendKeys("Odd ones ");
		conditionRow(0, "Sales Person", "=", "D'Souza", "OR", false);
		conditionRow(1, "Status", "IN", "Closed, Cancelled", "AND", false);
		conditionRow(2, "Amount", "BETWEEN", "10000,10500", "OR", false);
		conditionRow(3, "Customer Name", "=", null, "", true);
		click(button("Finish"));
		promptBox("Odd ones").sendKeys("St. Mary's");
		click(button("Search"));
		waitForText("1-2 of 2");
		// Quotes are doubled, each IN item is quoted, and BETWEEN's two values are joined by AND.
		assertTrue(server.homePage.lastWhere, server.homePage.lastWhere.matches(".*sorder.sales_pers = 'D''Souza' +OR +sorder.status IN \\('Closed','Cancelled'\\)"
				+ " +AND +sorder.tot_amt BETWEEN '10000' AND '10500' +OR +customer.cust_name = 'St. Mary''s'.*"));
		assertEquals(0L, script("return errors.length"));
	}

	/** Action buttons, the right-click menu (View, Edit, links) and a double click open the editor for the row's key. */
	@Test
	public void actionsContextMenuAndDoubleClickOpenTheEditor() {
		openSalesOrder();
		click(button("Search"));
		waitForText("SO0050");
		click(button("Edit"));
		assertEquals("No Row Selected", acceptAlert());
		click("Add New");
		// Add New opens the editor with flag A and no DB_ID.
		waitForEditor("sales_order", "A", null);
		click("SO0050");
		click(button("Edit"));
		// DB_ID is the row's key followed by ":".
		waitForEditor("sales_order", "E", "SO0050:");
		new Actions(driver).contextClick(waitForText("SO0049")).perform();
		for (String item : new String[] { "View", "Edit", "Despatches of the Order" }) {
			waitFor(By.xpath("//td[contains(@class,'popupMenuItem')][text()='" + item + "']"));
		}
		click("Customer Details");
		// The linked customer editor is keyed by the row's cell 2.
		waitForEditor("customer", "V", rowOf("SO0049").get(2) + ":");
		new Actions(driver).doubleClick(waitForText("SO0048")).perform();
		waitForEditor("sales_order", "V", "SO0048:");
	}

	private void openSalesOrder() {
		open("?isTNCInitiated=N");
		openFolders("Sales");
		click(treeItem("Sales Order"));
		waitForText("Add New");
		waitForText("Search Scope");
	}

	private WebElement argument(String label) {
		// The input sits in the cell to the right of the label's cell.
		return waitFor(By.xpath("//div[starts-with(normalize-space(.)," + quote(label) + ")]/ancestor::td[1]/following-sibling::td[1]//input"));
	}

	/** Fills row i of the filter popup: field, operator, value (null for none), operand, and ticks the prompt. */
	private void conditionRow(int i, String field, String operator, String value, String operand, boolean prompt) {
		WebElement fieldBox = driver.findElements(By.cssSelector(".fieldNameListBoxes")).get(i);
		new Select(fieldBox).selectByVisibleText(field);
		new Select(driver.findElements(By.cssSelector(".operatorListBoxes")).get(i)).selectByVisibleText(operator);
		new Select(driver.findElements(By.cssSelector(".operandListBoxes")).get(i)).selectByVisibleText(operand);
		if (value != null) {
			// Value in the third cell, prompt checkbox in the fifth.
			fieldBox.findElement(By.xpath("./ancestor::tr[1]/td[3]//input")).sendKeys(value);
		}
		if (prompt) {
			fieldBox.findElement(By.xpath("./ancestor::tr[1]/td[5]//input")).click();
		}
	}

	private WebElement promptBox(String label) {
		return waitFor(By.xpath("//div[normalize-space(text())=" + quote(label) + "]/ancestor::td[1]/following-sibling::td[1]/input"));
	}

	private HomePageActions.Filter filter(String name) {
		// The server's filter list is locked while it is searched, as requests change it
		// meanwhile.
		synchronized (server.homePage.filters.get("sales_order")) {
			return server.homePage.filters.get("sales_order").stream().filter(f -> f.name.equals(name)).findFirst().orElse(null);
		}
	}

	private void setRowsPerPage(String value) {
		// Control-A first, so the new value replaces the old one.
		waitFor(By.cssSelector(".e12Pager-rangeBox")).sendKeys(Keys.chord(Keys.CONTROL, "a"), value, Keys.ENTER);
	}

	/** The keys (first cells) of the grid's rows as shown. */
	@SuppressWarnings("unchecked")
	private List<String> keys() {
		// Key cells are those reading SO followed by digits.
		return (List<String>) script("return [...document.querySelectorAll('td')].map(c => c.innerText.trim()).filter(t => /^SO\\d+$/.test(t))");
	}

	/** The cells of the first grid row whose key starts so. */
	@SuppressWarnings("unchecked")
	private List<String> rowOf(String order) {
		return (List<String>) script("return [...document.querySelectorAll('tr')].map(r => [...r.cells].map(c => c.innerText.trim()))"
				+ ".filter(c => /^SO\\d+$/.test(c[0]) && c[0].startsWith(arguments[0]))[0]", order);
	}

	private String background(String key) {
		return (String) script("return getComputedStyle([...document.querySelectorAll('td')].filter(c => c.innerText.trim() == arguments[0])[0].parentNode)"
				+ ".backgroundColor", key);
	}

	/** Waits for the editor page opened in another window with these values (dbId null: no DB_ID). */
	private void waitForEditor(String objName, String editFlag, String dbId) {
		String main = driver.getWindowHandle();
		wait.until(d -> {
			boolean found = false;
			for (String handle : d.getWindowHandles()) {
				// Every window but the main one is checked until one matches; focus always returns
				// to the main window.
				if (!found && !handle.equals(main)) {
					d.switchTo().window(handle);
					found = value("OBJ_NAME").equals(objName) && value("EDIT_FLAG").equals(editFlag)
							&& (dbId == null ? d.findElements(By.id("DB_ID")).isEmpty() : value("DB_ID").equals(dbId));
				}
			}
			d.switchTo().window(main);
			return found;
		});
	}

	private String value(String id) {
		List<WebElement> found = driver.findElements(By.id(id));
		// A missing element reads as "", so the comparison fails instead of throwing.
		return found.isEmpty() ? "" : found.get(0).getText();
	}
}
