/*
 * Runs the Daily Call Report wizard in its mobile layout on a phone-sized window and steps through
 * its pages of tiles by pressing, scanning and filtering. openWizard() sets the window size before
 * loading, opens the wizard from the Explorer, and hides the menu through the full-screen setting.
 * Then shown() helpers act only on visible elements, and tiles() reads the visible tiles as one
 * string with selected tiles marked. Each test finishes the wizard and reads
 * server.wizard.finished, where a record's row(context, row) gives the selection flag and field
 * values of each tile.
 */
package ibase.e12ria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.Select;

import ibase.standin.WizardActions;

/** The Daily Call Report w_dcr in the mobile layout, on a phone-sized window with the menu hidden. */
public class MobileWizardTest extends BrowserTestBase {

	private void openWizard() {
		// The window is resized before open so the page lays itself out for a phone from the
		// start.
		driver.manage().window().setSize(new Dimension(420, 800));
		open("?isTNCInitiated=N&callerInterface=MOBILE");
		openFolders("Sales", "Field Force");
		click(treeItem("Daily Call Report"));
		driver.findElement(By.cssSelector("img.header-userSetting")).click();
		// Ticking the settings popup's full-screen box hides the menu, leaving the wizard the
		// whole width.
		waitFor(By.cssSelector(".poupPanel .e12CheckBox input")).click();
		driver.findElement(By.cssSelector(".poupPanel .close")).click();
		waitForText("Vashi, Navi Mumbai");
	}

	private void press(String label) {
		shown(button(label)).click();
	}

	private void scan(String code) {
		shown(By.cssSelector(".scanInput-box")).sendKeys(code, Keys.ENTER);
	}

	private WebElement field(String column) {
		// A field is found by a title that ends in ".column", so the column name alone picks it
		// whatever comes before it.
		return shown(By.cssSelector("[title$='." + column + "']"));
	}

	/** The tiles shown, a selected one marked with '*'. */
	private String tiles() {
		// Only tiles with a width are kept, so tiles on hidden pages or filtered out are left out.
		return (String) script("return [].filter.call(document.querySelectorAll('.panelLabel'), function(t) { return t.offsetWidth > 0; })"
				+ ".map(function(t) { return t.textContent + (t.className.indexOf('panelLabel-selected') >= 0 ? '*' : ''); }).join('|');");
	}

	private void waitForTiles(String expected) {
		wait.until(d -> expected.equals(tiles()));
	}

	private void filter(String view) {
		new Select(shown(By.cssSelector("select.listBoxStyle"))).selectByVisibleText(view);
	}

	@Test
	public void dailyCallReportWithPositionScansAndTiles() {
		setPosition(19.1140, 72.8700);
		openWizard();
		// With this position the first locality tile comes already selected.
		waitForTiles("Andheri East, Mumbai*|Bandra West, Mumbai|Thane West, Thane|Vashi, Navi Mumbai");
		click("Bandra West, Mumbai");
		assertEquals("Bandra West", field("locality_name").getAttribute("value"));
		press("Back");
		filter("Selected");
		waitForTiles("Andheri East, Mumbai*|Bandra West, Mumbai*");
		new Actions(driver).sendKeys(Keys.F2).perform(); // the Next hot key (hk_next): one page on, one request
		waitForText("Dr. Rao, Paediatrician");
		// received is locked while streaming because the server thread may append to it; exactly
		// one next request shows F2 moved one page.
		synchronized (server.received) {
			assertEquals(1, server.received.stream().filter(r -> r.contains("ACTION=next")).count());
		}
		// Scanning D02 selects the second doctor and opens its form; adding " K" makes the name
		// "Rao K", as the tiles then show.
		scan("D02");
		field("doctor_name").sendKeys(" K");
		press("Back");
		waitForTiles("Dr. Mehta, Cardiologist|Cardiopril 5, Atorva 10|Cardiopril strip x 2|Dr. Rao K, Paediatrician*|Kidvit Syrup*|Kidvit 100ml x 1*"
				+ "|Dr. Shah, General Physician|Click here for Products Detailed|Click here for Samples Given");
		press("Next");
		// A scanned "ORD-77|4500" is split at "|" into the order reference and the order value.
		scan("ORD-77|4500");
		assertEquals(Arrays.asList("ORD-77", "4500"), Arrays.asList(field("order_ref").getAttribute("value"), field("order_value").getAttribute("value")));
		press("Previous");
		waitForText("Dr. Rao K, Paediatrician");
		press("Next");
		// The values typed on this page must still be there after Previous and Next.
		wait.until(d -> "ORD-77".equals(field("order_ref").getAttribute("value")));
		field("call_remarks").sendKeys("Two doctors met");
		press("Finish");
		wait.until(d -> !server.wizard.finished.isEmpty());
		WizardActions.Record record = server.wizard.finished.get(0);
		// In context 1 the first two localities are selected and the third is not. In context 2,
		// row 2 carries the edited doctor name, and context 5 row 1 holds the final page's fields.
		assertEquals(Arrays.asList("Y", "Y", "N"), Arrays.asList(record.row(1, "1").selected, record.row(1, "2").selected, record.row(1, "3").selected));
		assertEquals(Arrays.asList("Y", "Rao K", "N"), Arrays.asList(record.row(2, "2").selected, record.row(2, "2").fields.get("doctor_name"),
				record.row(2, "1").selected));
		assertEquals(Arrays.asList("ORD-77", "4500", "Two doctors met"), Arrays.asList(record.row(5, "1").fields.get("order_ref"),
				record.row(5, "1").fields.get("order_value"), record.row(5, "1").fields.get("call_remarks")));
	}

	@Test
	public void enforcedScanAddedTileAndFilters() {
		setPosition(28.61, 77.21);
		openWizard();
		press("Next");
		// Here a click alone does not select the tile: this page requires a scan, as the unchanged
		// tiles after the failed scan show.
		waitForText("Dr. Mehta, Cardiologist").click();
		scan("D09");
		assertEquals("No entry matches the scanned code D09", acceptAlert());
		waitForTiles("Dr. Mehta, Cardiologist|Cardiopril 5, Atorva 10|Cardiopril strip x 2|Dr. Rao, Paediatrician|Kidvit Syrup|Kidvit 100ml x 1"
				+ "|Dr. Shah, General Physician|Click here for Products Detailed|Click here for Samples Given");
		// The lower-case code still matches D01, which selects that doctor along with its child
		// tiles.
		scan("d01");
		press("Back");
		press("Add");
		field("doctor_name").sendKeys("Joshi");
		press("Back");
		filter("Selected");
		waitForTiles("Dr. Mehta, Cardiologist*|Cardiopril 5, Atorva 10*|Cardiopril strip x 2*|Dr. Joshi*");
		filter("Unselected");
		waitForTiles("Dr. Rao, Paediatrician|Kidvit Syrup|Kidvit 100ml x 1|Dr. Shah, General Physician|Click here for Products Detailed"
				+ "|Click here for Samples Given");
		filter("None");
		waitForTiles("");
		press("Previous"); // an added tile is sent once after Previous and Next
		press("Next");
		waitForText("Click here for Doctors"); // Previous sends no tiles: the added one is blank again, as the server holds it
		press("Next");
		field("call_remarks").sendKeys("Met");
		press("Finish");
		wait.until(d -> !server.wizard.finished.isEmpty());
		// Splitting with limit -1 keeps empty trailing pieces, so pieces minus one counts
		// occurrences; the added tile's field must appear exactly once in the finish request.
		assertTrue(received(r -> r.contains("ACTION=finish") && r.split("Detail2\\.4\\.doctor_name", -1).length - 1 == 1));
	}

	@Test
	public void aFeedRowWithoutThresholdIsDrawnAndAFailedAddKeepsTheForm() {
		setPosition(28.61, 77.21);
		openWizard();
		press("Next");
		waitForText("Dr. Mehta, Cardiologist");
		// Clears the threshold of row 4, context 1, in the one wizard open on the server; Previous
		// must still draw all four locality tiles.
		server.wizard.open.values().iterator().next().row(1, "4").fields.put("threshold", "");
		press("Previous");
		waitForTiles("Andheri East, Mumbai|Bandra West, Mumbai|Thane West, Thane|Vashi, Navi Mumbai");

		press("Next");
		waitForText("Dr. Mehta, Cardiologist");
		// The answer to an Add holds a row with no fields but the code, so Add fails with an
		// alert.
		server.register("RIAWizardHandlerServlet", "BLANK_DOM_FOR_ADD", call -> "<Root><Detail2 objContext=\"2\"><doctor_code>NEW</doctor_code></Detail2></Root>");
		press("Add");
		assertTrue(acceptAlert().startsWith("Excption in onAddClick"));
		press("Next");
		// After the failed Add, Next still reaches the page with order_ref, which shows the form
		// is still usable.
		field("order_ref");
	}
}
