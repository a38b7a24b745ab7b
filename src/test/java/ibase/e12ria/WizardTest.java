/*
 * Tests drive the Customer Wizard in a browser through Selenium and check both what the page shows
 * and what the server object recorded. Each test opens the wizard from the Sales folder, then
 * works its fields, buttons and hot keys. Helpers find fields by their Detail1.1 title, read the
 * title of the visible wizard page, and read the visible grid through injected JavaScript. The
 * server object is shared state: its wizard keeps the open and finished records, and a test
 * registers a handler on it before the click whose reply it must change.
 */
package ibase.e12ria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;

import ibase.standin.WizardActions;

/** The Customer Wizard w_customer opened from the Explorer, and the wizard's server errors. */
public class WizardTest extends BrowserTestBase {

	/**
	 * Label of the wizard's tab; tests wait for it to disappear to know the wizard closed.
	 */
	private static final By WIZARD_TAB = By.xpath("//div[contains(@class,'gwt-TabLayoutPanelTab')]//div[.='Customer Wizard']");

	private void openWizard() {
		open("?isTNCInitiated=N");
		openFolders("Sales");
		click("Customer Wizard");
		// Waiting for the customer code field ensures the first form is drawn before any test step
		// touches it.
		waitFor(field("cust_code"));
	}

	private static By field(String column) {
		// For example field("city") matches [title='Detail1.1.city'].
		return By.cssSelector("[title='Detail1.1." + column + "']");
	}

	private String value(String column) {
		return driver.findElement(field(column)).getAttribute("value");
	}

	/** Types over the value of a field of the first form and leaves it for the City field. */
	private void enter(String column, String text) {
		// Ctrl+A makes the typed text replace the whole value; an empty text sends Delete so the
		// field ends up empty. Clicking City afterwards moves focus out of the field so its leave
		// checks run. City itself gets no click, since clicking it would not leave it.
		driver.findElement(field(column)).sendKeys(Keys.chord(Keys.CONTROL, "a"), text.isEmpty() ? Keys.DELETE.toString() : text);
		if (!"city".equals(column)) {
			driver.findElement(field("city")).click();
		}
	}

	private void enterCustomer() {
		enter("cust_code", "c002");
		// Leaving the code field with c002 makes the wizard fill the name, so this waits until
		// that name appears.
		wait.until(d -> "Bharat Chemists".equals(value("cust_name")));
	}

	private String page() {
		// Titles with zero width are skipped, so the result names only the page on screen; several
		// visible titles would be joined with commas.
		return (String) script("return [].filter.call(document.querySelectorAll('.wizardFormTitle'), function(t) { return t.offsetWidth > 0; })"
				+ ".map(function(t) { return t.textContent; }).join();");
	}

	private void waitForPage(String title) {
		wait.until(d -> title.equals(page()));
	}

	/** Clicks the grid's cell showing the text and returns its editor. */
	private WebElement editCell(String text) {
		waitFor(By.xpath("//span[contains(@class,'e12Cell')][.='" + text + "']")).click();
		return waitFor(By.cssSelector("input.e12CellInput"));
	}

	private void hotKey(Keys key) {
		new Actions(driver).sendKeys(key).perform();
	}

	private WizardActions.Record record() {
		// Takes the first open record; each test opens the wizard once, so there is only one.
		return server.wizard.open.values().iterator().next();
	}

	/**
	 * Picks the first visible scroll table and drops rows whose first cell is a TH, so header rows
	 * are not counted.
	 */
	private static final String GRID = "var grid = [].filter.call(document.querySelectorAll('.gwt-ScrollTable'), function(g) { return g.offsetWidth > 0; })[0];"
			+ "var rows = [].filter.call(grid.querySelectorAll('tr'), function(r) { return r.cells[0].tagName == 'TD'; });";

	/** The texts of a column of the table form's grid (1 line, 2 item, 3 description, 4 quantity, 6 amount) and its total. */
	private String column(int index) {
		// A cell in edit mode holds an input, so its value is read instead of its text. The result
		// is the row texts joined by commas, then '|' and the footer cell, for example
		// "10,4,20|34".
		return (String) script(GRID + "return rows.map(function(r) { var c = r.cells[" + index + "].querySelector('.e12Cell');"
				+ " return c.tagName == 'INPUT' ? c.value : c.textContent; }).join()"
				+ " + '|' + grid.querySelector('tfoot tr').cells[" + index + "].textContent;");
	}

	private String ticks() {
		return (String) script(GRID + "return rows.map(function(r) { return r.cells[0].querySelector('input').checked; }).join();");
	}

	@Test
	public void firstPageIsAFreeFormOfEveryFieldTypeFilledFromTheDetailAndItsTabReleasesTheInstance() {
		openWizard();
		waitForPage("Customer");
		assertEquals("Entry No|Customer Type|Customer|Name|City|Account Opened|Visit Time|Credit Limit|Active|Created By|Remarks|Store Audit",
				script("return [].map.call(document.querySelectorAll('.label1, .label2'), function(l) { return l.textContent; }).join('|');"));
		assertEquals("NEW|01/04/24|10:30 AM|50000|New account opened on the area visit|WEST|observation.xsl",
				String.join("|", value("tran_id"), value("open_date"), value("visit_time"), value("credit_limit"), value("remarks"),
						value("region_code"), value("xsl_filename")));
		assertEquals("Retail", driver.findElement(By.cssSelector("select[title='Detail1.1.cust_type'] option:checked")).getText());
		assertTrue(driver.findElement(By.cssSelector("[title='Detail1.1.active'] input")).isSelected());
		assertEquals("textarea|right|hidden", driver.findElement(field("remarks")).getTagName() + "|"
				+ driver.findElement(field("credit_limit")).getCssValue("text-align") + "|" + driver.findElement(field("region_code")).getAttribute("type"));
		assertFalse("protected by its layout", driver.findElement(field("tran_id")).isEnabled());
		assertFalse("protected by its Detail", driver.findElement(field("created_by")).isEnabled());
		assertTrue(driver.findElement(field("cust_name")).isEnabled());
		assertEquals("...", driver.findElement(By.xpath("//input[@title='Detail1.1.cust_code']/../following-sibling::td/div")).getText());

		// Read before the tab closes; closing must make the shell release exactly this editor id.
		String editorId = record().editorId;
		clickTab("Customer Wizard", "defaultTabCloseBtn");
		wait.until(ExpectedConditions.invisibilityOfElementLocated(WIZARD_TAB));
		wait.until(d -> server.shell.released.contains(editorId));
	}

	@Test
	public void nextPreviousAndFinishByButtonsAndHotKeysSendTheFieldsAndStoreTheRecord() {
		openWizard();
		enterCustomer();
		enter("city", "Pune East");
		click(button("Next"));
		waitForPage("Order Items");
		WizardActions.Record record = record();
		// The record keeps the code as C002 although c002 was typed.
		assertEquals("C002|Bharat Chemists|Pune East", String.join("|", record.row(1, "1").fields.get("cust_code"),
				record.row(1, "1").fields.get("cust_name"), record.row(1, "1").fields.get("city")));
		click(button("Previous"));
		waitForPage("Customer");
		assertEquals("Pune East", value("city"));
		// F2 acts as Next, F3 as Previous and F4 as Finish, as the pages reached show.
		hotKey(Keys.F2);
		waitForPage("Order Items");
		hotKey(Keys.F3);
		waitForPage("Customer");
		hotKey(Keys.F2);
		waitForPage("Order Items");
		hotKey(Keys.F4);
		wait.until(ExpectedConditions.invisibilityOfElementLocated(WIZARD_TAB));
		// Finish moves the record from open to finished.
		assertEquals(Arrays.asList(record), server.wizard.finished);
		assertTrue(server.wizard.open.isEmpty());
	}

	@Test
	public void fieldsRefuseLettersInANumberAnEmptyMandatoryValueAndMoreThanTheirLimit() {
		openWizard();
		WebElement limit = driver.findElement(field("credit_limit"));
		// Letters in a number bring an alert, empty the field and put focus back on it.
		enter("credit_limit", "12ab");
		assertEquals("Invalid value.\nOnly numeric values are allowed.", acceptAlert());
		assertEquals("", limit.getAttribute("value"));
		wait.until(d -> limit.equals(d.switchTo().activeElement()));
		driver.findElement(field("city")).click(); // left again, still empty
		assertEquals("This field is mandatory.\nPlease enter a value.", acceptAlert());
		wait.until(d -> limit.equals(d.switchTo().activeElement()));
		// Fourteen digits are cut to the field's nine.
		limit.sendKeys("12345678901234");
		assertEquals("123456789", limit.getAttribute("value"));
		driver.findElement(field("city")).click();
		enter("credit_limit", "");
		assertEquals("This field is mandatory.\nPlease enter a value.", acceptAlert());
		wait.until(d -> limit.equals(d.switchTo().activeElement()));
	}

	@Test
	public void serverErrorsStopProceedOrAskAndAnAcceptedWarningIsForcedThrough() {
		openWizard();
		enterCustomer();
		// 2000000 exceeds the server's 1000000 limit, so Next is stopped and the page stays.
		enter("credit_limit", "2000000");
		click(button("Next"));
		assertEquals("Message : The credit limit cannot exceed 1000000\nDescription: Customer, row 1: credit_limit = '2000000'", acceptAlert());
		enter("credit_limit", "200000");
		driver.findElement(field("remarks")).sendKeys(Keys.chord(Keys.CONTROL, "a"), Keys.DELETE);
		click(button("Next"));
		// Dismissing the first question cancels the move, so the page stays on Customer.
		wait.until(ExpectedConditions.alertIsPresent()).dismiss();
		assertEquals("Customer", page());
		click(button("Next"));
		// Accepting both warnings makes the client send the Next request again with
		// FORCESAVE=true, and the wizard moves on.
		assertEquals("Message : A credit limit above 100000 needs the approval of the regional manager\nDescription: Customer, row 1: credit_limit = '200000'",
				acceptAlert());
		assertEquals("Message : No remarks given: they can be added later\nDescription: Customer, row 1: remarks = ''", acceptAlert());
		waitForPage("Order Items");
		assertTrue(received(r -> r.contains("ACTION=next") && r.endsWith("&FORCESAVE=true")));

		// A type F error on finish refuses it: the wizard stays open and nothing reaches finished.
		server.register("RIAWizardHandlerServlet", "finish",
				call -> "<Root><Errors><error id=\"1\" type=\"F\"><message>Refused</message><description>Type F</description></error></Errors></Root>");
		click(button("Finish"));
		assertEquals("Message : Refused\nDescription: Type F", acceptAlert());
		click(button("Previous"));
		waitForPage("Customer");
		assertTrue(server.wizard.finished.isEmpty());
	}

	@Test
	public void tableFormEditsRowsWithItemChangePopHelpTotalsSelectionAndAdd() {
		openWizard();
		enterCustomer();
		click(button("Next"));
		waitForPage("Order Items");
		// The item column has no total, so nothing follows the '|'.
		assertEquals("PH001,PH003,PH006|", column(2));
		assertEquals("10,4,20|34", column(4));
		assertEquals("true,false,true", ticks());

		editCell("4").sendKeys(Keys.chord(Keys.CONTROL, "a"), "150", Keys.TAB);
		wait.until(d -> column(6).equals("255.00,8212.50,380.00|8847"));
		assertEquals("10,150,20|180", column(4));

		editCell("PH003").sendKeys(Keys.chord(Keys.CONTROL, "a"), "ph00");
		// Index 1 is the pop-help button of the second row, the row being edited.
		driver.findElements(By.cssSelector(".e12CellPophelp")).get(1).click();
		waitFor(By.xpath("//td[.='PH009']/preceding-sibling::td//input")).click();
		click(button("Ok"));
		wait.until(d -> column(3).contains("Digital Thermometer"));
		assertEquals("255.00,31500.00,380.00|32135", column(6));

		click(button("Select All"));
		assertEquals("true,true,true", ticks());
		click(button("Deselect All"));
		assertEquals("false,false,false", ticks());
		click(button("Add"));
		// Add appends a row with quantity 1: totals 181, line numbers 1 to 4, and four rows in the
		// record's form 2.
		wait.until(d -> column(4).equals("10,150,20,1|181"));
		assertEquals("1,2,3,4|", column(1));
		assertEquals(4, record().forms.get(2).size());

		shown(By.xpath("//th[normalize-space(.)='Quantity']")).click();
		// The expected order 1,10,150,20 is text order, not numeric order.
		wait.until(d -> column(4).equals("1,10,150,20|181"));
		click(button("Previous"));
		waitForPage("Customer");
		// Emptying form 2 in the server record and pressing Next again shows an empty grid, so the
		// grid is rebuilt from the server's rows.
		record().forms.get(2).clear();
		click(button("Next"));
		waitForPage("Order Items");
		wait.until(d -> column(2).equals("|"));
	}

	@Test
	public void uploaderSendsTheChosenFileKeptWithTheRecord() throws Exception {
		openWizard();
		// Holds CR LF, bytes above 127 and a zero byte, so the comparison shows the upload keeps
		// the raw bytes.
		byte[] content = { 'V', 'i', 's', 'i', 't', '\r', '\n', (byte) 0xe9, 0, (byte) 0xff };
		File file = tempFile("visit-notes", content);
		driver.findElement(By.cssSelector("input[type=file][name=fileUpload]")).sendKeys(file.getAbsolutePath());
		wait.until(d -> record().attachments.containsKey(file.getName()));
		assertTrue(Arrays.equals(content, record().attachments.get(file.getName())));

		// A plain-text reply is shown as an alert, after which the loading image must be hidden
		// again.
		server.register("RIAWizardHandlerServlet", "UPLOAD_DOCUMENT", call -> {
			call.contentType = "text/plain; charset=UTF-8";
			return "java.io.IOException: The file is larger than the 1 MB allowed";
		});
		driver.findElement(By.cssSelector("input[type=file][name=fileUpload]")).sendKeys(tempFile("visit-photo", content).getAbsolutePath());
		assertEquals("java.io.IOException: The file is larger than the 1 MB allowed", acceptAlert());
		wait.until(d -> d.findElements(By.cssSelector("img[src$='large-loading.gif']")).stream().noneMatch(WebElement::isDisplayed));
	}

	@Test
	public void xmlObservationFieldShowsAsHtml() {
		openWizard();
		waitFor(By.xpath("//div[@title='Detail1.1.observation']//table[@class='observation']//tr[td='Cold storage']/td[.='Available']"));
		// The observation XML reaches the page as an HTML table built on the server with the
		// detail's observation.xsl.
		assertTrue(received(r -> r.contains("ACTION=TRANSFORM_OBSERV_DATA") && r.contains("XSL_FileName=observation.xsl")));
	}
}
