package ibase.e12ria;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;
import org.openqa.selenium.By;

/** The start in LoginMode BaseE12 builds the header, the menu stack and the Dashboard tab, and fills the trees. */
public class ShellTest extends BrowserTestBase {

	@Test
	public void startShowsHeaderDashboardAndFilledTrees() {
		// a browser without geolocation starts as well
		driver.executeCdpCommand("Page.addScriptToEvaluateOnNewDocument", Collections.<String, Object>singletonMap("source", "delete Navigator.prototype.geolocation;"));
		open("?isTNCInitiated=N");
		waitFor(By.cssSelector("img.header-userImage[src$='/ibase/images/ARJUNM.png']"));
		// Index 2 means the split container must come third among RootContainer's children, after
		// the header and the menu stack.
		assertEquals("splitContainer", driver.findElement(By.id("RootContainer")).findElements(By.xpath("./*")).get(2).getAttribute("id"));
		waitForText("Dashboard");
		waitForText("Quick Links");
		waitForText("Sales Home");
		waitForPresent("Inbox");
		waitForPresent("All Staff");
	}
}
