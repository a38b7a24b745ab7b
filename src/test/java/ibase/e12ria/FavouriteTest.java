package ibase.e12ria;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.openqa.selenium.By;

/** The Favourite stack lists the user's favourites from ME12FavouriteServlet; choosing one opens it as the Explorer does. */
public class FavouriteTest extends BrowserTestBase {

	/** The item of the favourite tree (the last stack; the Explorer holds the same titles in closed folders). */
	private static By favourite(String title) {
		// The last match is used because the Explorer's folders hold the same titles earlier in
		// the page.
		return By.xpath("(//*[text()=" + quote(title) + "])[last()]");
	}

	@Test
	public void favouriteStackListsAndOpensFavourites() {
		open("?isTNCInitiated=N");
		openStack("Favourite");
		waitFor(favourite("Sales Order"));
		waitFor(favourite("Daily Call Report"));
		waitFor(favourite("Stock Report")).click();
		waitFor(By.cssSelector("iframe[src^='/ibase/webitm/jsp/StockReport.jsp?EDITOR_ID=']"));
		waitFor(By.xpath("//*[contains(@class,'gwt-TabLayoutPanelTab')]//*[text()='Stock Report']"));
		// The list came from the favourite servlet's FAVOURITE action.
		assertTrue(received(r -> r.startsWith("GET /ibase/ME12FavouriteServlet?") && r.contains("ACTION=FAVOURITE")));
	}
}
