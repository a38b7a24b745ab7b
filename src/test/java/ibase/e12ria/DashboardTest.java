/*
 * Drives the dashboard in a browser against the test server from BrowserTestBase, covering how
 * tabs lay out their framed screens, how screen positions are reported and restored, the locality
 * screen, the welcome page when there are no tabs, and the full-window Dashboard login mode.
 * layout() flattens the rendered panels into one caption string that tests compare whole.
 * requests() picks the server's recorded requests by action, so tests can wait for what the page
 * sent. Some tests change server.shell before opening or refreshing, so the page has to read that
 * state again on each load.
 */
package ibase.e12ria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;

/** The dashboard tabs and screens from GETTABS, their saved positions, the locality screen, the Dashboard login mode. */
public class DashboardTest extends BrowserTestBase {

	/** The captions of every dashboard tab: columns split by " | ", screens of a column by ",", tabs by " / ". */
	private Object layout() {
		// Only top-level layout panels are kept, so a nested panel is not counted twice. Each
		// child of a panel is one column, and its captions are joined by commas; for example "A,B
		// | C / D" is a first tab with two columns and a second tab with one.
		return script("return Array.from(document.querySelectorAll('.mosaic-LayoutPanel')).filter(p => !p.parentElement.closest('.mosaic-LayoutPanel'))"
				+ ".map(p => Array.from(p.children).map(c => Array.from(c.querySelectorAll('.mosaic-Caption')).map(h => h.textContent).join(',')).join(' | ')).join(' / ');");
	}

	private List<String> requests(String action) {
		List<String> found = new ArrayList<String>();
		// The server thread can append to received while this loop runs, so the list is locked;
		// the matches go into a new list that callers use after the lock is released.
		synchronized (server.received) {
			for (String request : server.received) {
				if (request.contains("action=" + action)) {
					// Decoding turns the escaped XML payload back into plain text that contains()
					// can match.
					found.add(URLDecoder.decode(request, StandardCharsets.UTF_8));
				}
			}
		}
		return found;
	}

	@Test
	public void tabsShowTheirFramedScreensInColumnsAndRows() {
		open("?isTNCInitiated=N");
		waitForText("Quick Links");
		assertEquals("Quick Links,Pending Approvals | Sales Summary,My Locality / Monthly Sales,Collections | Stock Position | Targets", layout());
		assertEquals("/ibase/jsp/dashboard_links.html", script("return document.querySelector('.mosaic-CaptionLayoutPanel iframe').getAttribute('src');"));
		assertEquals(7L, script("return document.querySelectorAll('.mosaic-CaptionLayoutPanel iframe.customLayoutFrame').length;"));
		waitFor(By.xpath("//*[contains(@class,'gwt-TabLayoutPanelTab')]//*[text()='Reports']")).click();
		waitForText("Stock Position");
		// The frame's page shows its own SCREEN value, which proves the parameter reached the
		// framed page.
		driver.switchTo().frame(waitFor(By.cssSelector("iframe[src$='SCREEN=stock_position']")));
		waitForText("stock_position");
	}

	@Test
	public void positionsAreSavedAndComeBackWithTheDashboard() {
		open("?isTNCInitiated=N");
		waitForText("Quick Links");
		// The page reports positions without any user action after loading. In this report screen
		// 14 sits at column 1, row 1, and screen 12 at column 2, row 0.
		wait.until(d -> requests("UPDATEPOS").stream().anyMatch(r -> r.contains("<screen><screenId>14</screenId><columnNo>1</columnNo><rowNo>1</rowNo></screen>"
				+ "<screen><screenId>12</screenId><columnNo>2</columnNo><rowNo>0</rowNo></screen>")));
		server.shell.screens.get(11L).columnNo = 2;
		server.shell.screens.get(11L).rowNo = 5;
		driver.navigate().refresh();
		waitForText("Quick Links");
		assertEquals("Pending Approvals | Sales Summary,My Locality,Quick Links / Monthly Sales,Collections | Stock Position | Targets", layout());
		wait.until(d -> server.shell.screens.get(11L).rowNo == 2 && server.shell.screens.get(14L).rowNo == 0);
	}

	@Test
	public void localityScreenShowsTheNearestLocality() {
		setPosition(18.52, 73.85);
		open("?isTNCInitiated=N");
		waitForText("Shivajinagar, Pune (");
		// The pattern needs "&" or the end of the string right after 18.52, so a value such as
		// 18.521 would not match.
		assertTrue(requests("GETLOCALITY_DASHBOARD").get(0).matches(".*LATTITUDE=18\\.52(&.*|$)"));
	}

	@Test
	public void noDashboardPagesShowTheWelcome() {
		server.shell.tabs.clear();
		open("?isTNCInitiated=N");
		waitForText("Welcome to Base E12 Application platform.");
		waitFor(By.xpath("//*[contains(@class,'gwt-TabLayoutPanelTab')]//*[text()='Dashboard']"));
	}

	@Test
	public void dashboardLoginModeFillsTheWindowAlone() {
		open("?LoginMode=Dashboard");
		waitForText("Quick Links");
		// In this mode the usual root container is never built.
		assertEquals(0, driver.findElements(By.id("RootContainer")).size());
		String size = "var r = document.querySelector('.mosaic-DecoratedTabLayoutPanel').getBoundingClientRect();"
				+ "return Math.round(r.width) + 'x' + Math.round(r.height) + ' of ' + document.documentElement.clientWidth + 'x' + document.documentElement.clientHeight;";
		// The script returns "WxH of W'xH'", so splitting on " of " gives the panel size and the
		// viewport size, which must be equal.
		String[] before = ((String) script(size)).split(" of ");
		assertEquals(before[1], before[0]);
		driver.manage().window().setSize(new Dimension(1000, 700));
		// After the resize the panel must fill the new viewport and differ from its old size,
		// which shows that it follows the window and not just its first size.
		wait.until(d -> {
			String[] now = ((String) script(size)).split(" of ");
			return now[1].equals(now[0]) && !now[0].equals(before[0]);
		});
		// In this mode no Explorer request is sent.
		assertFalse(received("EXPLORER"));
	}
}
