package ibase.e12ria;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

import ibase.standin.StandInServer;

/** Starts the server stand-in on a free loopback port and drives the real page in headless chromium. */
public abstract class BrowserTestBase {

	/** A tree item (of the Explorer, the workflow tree, the bulletin board's groups) by its text, to format with a quoted title. */
	protected static final String TREE_ITEM = "//div[contains(@class,'gwt-TreeItem')][normalize-space(.)=%s]";

	protected StandInServer server;
	protected ChromeDriver driver;
	protected WebDriverWait wait;

	@Before
	public void startServerAndBrowser() throws Exception {
		server = new StandInServer(new File("."));
		// Port 0 lets the system pick a free port, so several test runs need not clash.
		server.start(0);
		ChromeOptions options = new ChromeOptions();
		options.setBinary("/usr/bin/chromium");
		options.addArguments("--headless=new", "--no-sandbox", "--disable-gpu", "--disable-dev-shm-usage", "--disable-quic",
				"--no-first-run", "--disable-background-networking", "--disable-component-update", "--disable-sync",
				"--window-size=1400,900");
		driver = new ChromeDriver(new ChromeDriverService.Builder().usingDriverExecutable(new File("/usr/bin/chromedriver")).build(), options);
		wait = new WebDriverWait(driver, Duration.ofSeconds(30));
		// No position until a test gives one (chromium would otherwise ask a network location service)
		driver.executeCdpCommand("Emulation.setGeolocationOverride", new HashMap<String, Object>());
	}

	@After
	public void stopServerAndBrowser() {
		// These checks are needed because @After also runs when startServerAndBrowser failed part
		// way, leaving one or both fields null. The browser is quit before the server it talks to
		// is stopped.
		if (driver != null) {
			driver.quit();
		}
		if (server != null) {
			server.stop();
		}
	}

	/** Opens the host page (with extra host-page values as request parameters, e.g. "?LoginMode=Dashboard"). */
	protected void open(String query) {
		driver.get(server.hostPageUrl() + query);
	}

	/** Gives the browser a position for GWT's Geolocation. */
	protected void setPosition(double latitude, double longitude) {
		Map<String, Object> grant = new HashMap<String, Object>();
		// Without the grant, the page's position request would wait on a permission prompt that
		// headless chromium never shows.
		grant.put("permissions", new String[] { "geolocation" });
		driver.executeCdpCommand("Browser.grantPermissions", grant);
		Map<String, Object> position = new HashMap<String, Object>();
		position.put("latitude", latitude);
		position.put("longitude", longitude);
		// The accuracy is in metres.
		position.put("accuracy", 1);
		driver.executeCdpCommand("Emulation.setGeolocationOverride", position);
	}

	protected WebElement waitFor(By by) {
		return wait.until(ExpectedConditions.visibilityOfElementLocated(by));
	}

	/** Waits for an element holding the text to be in the page, shown or not (e.g. in a closed stack). */
	protected WebElement waitForPresent(String text) {
		// Matching on text() finds the element whose own text node holds the text, not each
		// ancestor. Script elements are excluded because their source can hold the same words.
		return wait.until(ExpectedConditions.presenceOfElementLocated(By.xpath("//*[not(self::script)][text()[contains(., " + quote(text) + ")]]")));
	}

	/** Waits for a visible element holding the text. */
	protected WebElement waitForText(String text) {
		return waitFor(By.xpath("//*[not(self::script)][text()[contains(., " + quote(text) + ")]]"));
	}

	protected void click(String text) {
		waitForText(text).click();
	}

	protected void click(By by) {
		waitFor(by).click();
	}

	/** Waits for the first shown element the locator finds (of several, e.g. a page's buttons beside those of hidden pages). */
	protected WebElement shown(By by) {
		// Returning null makes the wait poll again. Stale elements are skipped because the page
		// can replace an element between findElements and isDisplayed.
		return wait.ignoring(StaleElementReferenceException.class).until(d -> d.findElements(by).stream().filter(WebElement::isDisplayed).findFirst().orElse(null));
	}

	protected static By button(String text) {
		return By.xpath("//button[normalize-space(.)=" + quote(text) + "]");
	}

	protected static By treeItem(String title) {
		return By.xpath(String.format(TREE_ITEM, quote(title)));
	}

	/** Opens folders of the Explorer with their "+". */
	protected void openFolders(String... titles) {
		for (String title : titles) {
			// The "+" image of an Explorer item sits in the table cell before the item's own cell.
			waitFor(By.xpath(String.format(TREE_ITEM, quote(title)) + "/../preceding-sibling::td/img")).click();
		}
	}

	/** Shows a stack of the menu (Explorer, Workflow, Bulletin Board, Favourite) by a click on its header. */
	protected void openStack(String title) {
		click(By.xpath("//*[contains(@class,'stackHeaderStyle')][normalize-space(.)=" + quote(title) + "]"));
	}

	/** Clicks a part of a tab of the tab browser: its title (gwt-Label) or its "x" (defaultTabCloseBtn). */
	protected void clickTab(String title, String part) {
		click(By.xpath("//div[contains(concat(' ', @class, ' '), ' gwt-TabLayoutPanelTab ')][.//div[@class='gwt-Label'][.=" + quote(title)
				+ "]]//div[@class='" + part + "']"));
	}

	/** Whether the stand-in received a request holding the part. */
	protected boolean received(String part) {
		return received(request -> request.contains(part));
	}

	/** Whether the stand-in received a request that matches (under the list's lock: the server's threads add to it). */
	protected boolean received(Predicate<String> match) {
		synchronized (server.received) {
			return server.received.stream().anyMatch(match);
		}
	}

	/** A temporary file (.txt) holding the data, deleted when the tests end. */
	protected static File tempFile(String prefix, byte[] data) throws IOException {
		File file = File.createTempFile(prefix, ".txt");
		// Files are deleted only when the JVM ends, so each one lasts for all tests of the run.
		file.deleteOnExit();
		Files.write(file.toPath(), data);
		return file;
	}

	/** Waits for an alert or confirm, accepts it and returns its text. */
	protected String acceptAlert() {
		Alert alert = wait.until(ExpectedConditions.alertIsPresent());
		String text = alert.getText();
		alert.accept();
		return text;
	}

	protected Object script(String js, Object... args) {
		return ((JavascriptExecutor) driver).executeScript(js, args);
	}

	protected static String quote(String text) {
		// XPath string literals have no escape, so a text holding ' is wrapped in double quotes
		// instead. For example, O'Neil becomes "O'Neil" and Sales becomes 'Sales'.
		return text.contains("'") ? "\"" + text + "\"" : "'" + text + "'";
	}
}
