/*
 * Drives the header's user menu and settings, the terms and conditions flow, and how the page
 * answers a session-less request or a terms reply that carries errors. Tests either open with
 * isTNCInitiated=N to skip the terms or with an empty query to show them. They check results
 * through server state (server.shell.released, tncAccepted, server.user) and through browser
 * alerts. openTourPlan() opens a tab and returns its EDITOR_ID so logout can be shown to release
 * it. errorTypesOfTheTermsAtStart swaps the server's answer through a registered handler and shows
 * how each error type changes what the page does.
 */
package ibase.e12ria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;

/** The header's user info, terms and conditions, settings, and the answers to a request without a session or with errors. */
public class HeaderTest extends BrowserTestBase {

	private static final By USER_IMAGE = By.cssSelector("img.header-userImage");
	private static final By I_AGREE = By.xpath("//*[text()='I Agree']");

	private String openTourPlan() {
		waitForText("Sales Home");
		script("openTransaction('M_TOUR', '/ibase/webitm/jsp/TourPlan.jsp?SITE_CODE=S01', 'L', 'Tour Plan')");
		// The returned id is the text after EDITOR_ID in the frame's src, which is what the server
		// records in released.
		return waitFor(By.cssSelector("iframe[src*='TourPlan.jsp']")).getAttribute("src").replaceAll(".*EDITOR_ID=", "");
	}

	@Test
	public void userInfoChangePasswordAndLogout() {
		open("?isTNCInitiated=N");
		String editorId = openTourPlan();
		clickTab("Dashboard", "gwt-Label"); // logout releases the open tabs whichever is selected
		driver.findElement(USER_IMAGE).click();
		assertTrue(waitFor(By.cssSelector(".poupPanel")).getText()
				.startsWith("Arjun Mehta(E1042)\nArea Sales Manager\nPharma Sales\nHead Quarter : Mumbai\nDate of Join : 01/04/15\n"));
		click("Change Password");
		driver.switchTo().frame(waitFor(By.cssSelector(".poupPanel iframe[src='/ibase/jsp/E12ChangePassword.jsp']")));
		waitForText("E12ChangePassword.jsp");
		driver.switchTo().defaultContent();
		driver.findElement(By.cssSelector(".poupPanel .close")).click();
		driver.findElement(USER_IMAGE).click();
		click("Logout");
		waitForText("Arjun Mehta, you have been logged out.");
		// Only the Tour Plan instance was open besides Dashboard, so logout releases exactly that
		// one id.
		assertEquals("[" + editorId + "]", server.shell.released.toString());
	}

	@Test
	public void termsShownAtStartAgreedAndReadAgainFromCodeOfConduct() {
		// Without isTNCInitiated=N the page asks the server for pending terms and shows them
		// first.
		open("");
		waitForText("have read the IT Usage Policy of");
		waitFor(By.cssSelector("iframe[src='/ibase/webitm/tnc/ITUsagePolicy.html']"));
		click("I Agree");
		assertTrue(acceptAlert().contains("Your acceptance of the IT Usage Policy on"));
		// The acceptance is stored on the server under the terms code ITPOL.
		assertTrue(server.shell.tncAccepted.containsKey("ITPOL"));

		// On the second open the terms are already accepted, so the page goes straight to the
		// header.
		open("");
		waitFor(USER_IMAGE).click();
		click("Code Of Conduct");
		waitForText("ITPOL");
		// Terms read again from Code Of Conduct are shown without an I Agree button.
		assertTrue(driver.findElements(I_AGREE).isEmpty());
		click("COC");
		waitForText("have read the Code Of Conduct of");
		assertFalse(driver.findElement(I_AGREE).isDisplayed());
		// A click outside the popup closes it and must also take the translucent class off the
		// body.
		new Actions(driver).moveToLocation(5, 400).click().perform();
		wait.until(ExpectedConditions.invisibilityOfElementLocated(I_AGREE));
		assertFalse(driver.findElement(By.tagName("body")).getAttribute("class").contains("translucent"));
	}

	@Test
	public void settingsFullScreenAndTheme() {
		open("?isTNCInitiated=N");
		waitFor(By.cssSelector("img.header-userImage.theme-blue"));
		openTourPlan();
		WebElement frame = driver.findElement(By.cssSelector("iframe[src*='TourPlan.jsp']"));
		int width = frame.getSize().getWidth();
		driver.findElement(By.cssSelector("img.header-userSetting")).click();
		WebElement fullScreen = waitFor(By.cssSelector(".poupPanel .e12CheckBox input"));
		WebElement salesHome = waitForText("Sales Home");
		fullScreen.click();
		wait.until(d -> !salesHome.isDisplayed());
		// Hiding the menu in full screen must widen the frame by more than 150 pixels, and turning
		// it off restores the exact earlier width.
		assertTrue(frame.getSize().getWidth() > width + 150);
		fullScreen.click();
		wait.until(d -> salesHome.isDisplayed());
		assertEquals(width, frame.getSize().getWidth());

		driver.findElement(By.id("radio-theme-green")).click();
		assertTrue(acceptAlert().startsWith("green theme selected."));
		waitFor(By.cssSelector("img.header-userImage.theme-green"));
		waitFor(By.cssSelector("img.header-userSetting.theme-green"));
		// The chosen theme is saved on the server's user, so the next open starts with it.
		assertEquals("green", server.user.getProperty("userTheme"));
		open("?isTNCInitiated=N");
		waitFor(By.cssSelector("body.theme-green img.header-userSetting.theme-green"));
	}

	@Test
	public void requestWithoutSessionShowsTheMessageAndGoesToLogin() {
		open("");
		waitForText("I Agree");
		// Removing the session cookie just before I Agree makes that request arrive without a
		// session.
		driver.manage().deleteCookieNamed("JSESSIONID");
		click("I Agree");
		assertEquals("Message : Session expired\nDescription: Please login again", acceptAlert());
		wait.until(ExpectedConditions.urlContains("/ibase/jsp/login.html"));
		waitForText("login.html");
		// The acceptance must not be stored when the session has expired.
		assertFalse(server.shell.tncAccepted.containsKey("ITPOL"));
	}

	@Test
	public void errorTypesOfTheTermsAtStart() {
		// A one-element array lets the handler lambda read the type as each part of the test
		// changes it.
		String[] type = { "E" };
		server.register("RIAWizardHandlerServlet", "TNC_DEFAULT", call -> "<Root><Errors><error id=\"1\" type=\"" + type[0]
				+ "\"><message>Terms revised</message><description>Read them again</description></error></Errors><Detail1><tnc_code><![CDATA[ITPOL]]></tnc_code>"
				+ "<tnc_descr><![CDATA[IT Usage Policy]]></tnc_descr><IS_AGREE><![CDATA[false]]></IS_AGREE></Detail1></Root>");
		open("");
		// Type E shows the error and then skips the terms.
		assertEquals("Message : Terms revised\nDescription: Read them again", acceptAlert());
		waitForText("Sales Home");
		assertTrue(driver.findElements(I_AGREE).isEmpty());

		type[0] = "W";
		open("");
		// Type W also skips the terms after its dialog, here dismissed.
		wait.until(ExpectedConditions.alertIsPresent()).dismiss();
		waitForText("Sales Home");
		assertTrue(driver.findElements(I_AGREE).isEmpty());

		type[0] = "P";
		open("");
		// Type P shows the error and still shows the terms.
		assertEquals("Message : Terms revised\nDescription: Read them again", acceptAlert());
		waitForText("have read the IT Usage Policy of");
	}
}
