/*
 * Browser tests of the bulletin board, run against the server the base class starts, whose groups
 * and posts (server.collab) a test may change before opening the page or before a refresh. Each
 * test opens the board with openBoard, picks a group with choose and counts posts with
 * waitForPosts, where each post is one .collabFeedInfoTable element. Assertions check both what
 * the page shows and which requests the server recorded, through received.
 */
package ibase.e12ria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;

import ibase.standin.CollabActions;

/** The bulletin board's groups, a group's posts with the pager and attachments, a new post through the post wizard. */
public class BulletinBoardTest extends BrowserTestBase {

	private void openBoard(String query) {
		// Extra parameters must start with "&", since they follow the fixed first one: "&userID=X"
		// gives "?isTNCInitiated=N&userID=X".
		open("?isTNCInitiated=N" + query);
		openStack("Bulletin Board");
	}

	/** Chooses a group in the tree; waits for its tab's header. */
	private void choose(String name) {
		click(treeItem(name));
		// The click returns before the group's tab is drawn; waiting for its header makes later
		// lookups see the chosen group and not the one shown before.
		waitFor(By.xpath("//*[@class='collabGroupName'][text()=" + quote(name) + "]"));
	}

	private void waitForPosts(int posts) {
		// Waits for exactly this count, so a page still showing another count keeps the test
		// waiting instead of passing early.
		wait.until(ExpectedConditions.numberOfElementsToBe(By.cssSelector(".collabFeedInfoTable"), posts));
	}

	private void waitForPage(String page, int posts) {
		waitForText(page);
		waitForPosts(posts);
	}

	@Test
	public void groupsTreeListsGroupsAndRefreshRebuildsIt() {
		openBoard("");
		waitFor(treeItem("All Staff"));
		waitFor(treeItem("Sales Team"));
		waitFor(treeItem("HR Desk"));
		// Takes the third group out and adds a copy of its fields under a new id and name; after
		// the refresh the tree must show the new name and no longer the old one.
		Map<String, String> plant = new LinkedHashMap<String, String>(server.collab.groups.remove(2));
		plant.put("ID", "G4");
		plant.put("NAME", "Plant Notices");
		server.collab.groups.add(plant);
		// The second Refresh button in document order.
		waitFor(By.xpath("(//button[text()='Refresh'])[2]")).click();
		waitFor(treeItem("Plant Notices"));
		assertEquals(0, driver.findElements(treeItem("HR Desk")).size());
	}

	@Test
	public void groupShowsPostsFourToAPageWithPostersAndAttachments() {
		openBoard("");
		choose("All Staff");
		waitForText("Notices and news for everyone at Mehta Pharma");
		waitFor(By.cssSelector("img[src='/ibase/collaborate/images/groups/G1.png']"));
		// Six posts at four to a page give "Page 1 of 2" with 4 posts and, after ">", page 2 with
		// the remaining 2.
		waitForPage("Page 1 of 2", 4);
		assertTrue(driver.findElement(By.cssSelector(".collabFeedInfoTable")).getText().contains("Reminder: submit your expense claims"));
		waitForText("06-05-24 08:45 AM");
		waitFor(By.cssSelector("img[src='/ibase/collaborate/images/users/PRIYAS.png']"));
		waitFor(By.cssSelector("img[src='/ibase/collaborate/images/users/default.png']"));
		// a picture inline, enlarged on a click, Esc closes it
		waitFor(By.cssSelector("img[src='/ibase/collaborate/attachments/D5.png']")).click();
		waitFor(By.cssSelector(".imagePopupPanel img[src='/ibase/collaborate/attachments/D5.png']"));
		new Actions(driver).sendKeys(Keys.ESCAPE).perform();
		wait.until(ExpectedConditions.numberOfElementsToBe(By.cssSelector(".imagePopupPanel"), 0));
		// a document: its icon and a link opening the stored file
		waitFor(By.xpath("//*[@class='pdfImage']/../following-sibling::td/a[text()='price_list.pdf']")).click();
		// The link opens a second window; the wait also needs the server to have received the
		// document request for D6 as a pdf.
		wait.until(d -> d.getWindowHandles().size() == 2
				&& received(r -> r.startsWith("GET /ibase/WebITMDocumentHandlerServlet?USER=ARJUNM&") && r.endsWith("&ACTION=GET_DOCUMENT&DOC_ID=D6&DOC_TYPE=pdf")));
		assertFalse("no password in a document's address", received("PASSWORD"));
		waitFor(By.xpath("//*[@class='mswordImage']/../following-sibling::td/a[text()='review_minutes.docx']"));
		// the pager
		click(button(">"));
		waitForPage("Page 2 of 2", 2);
		waitForText("Welcome to the");
		// On the last page the ">>" button is disabled.
		assertEquals(false, driver.findElement(button(">>")).isEnabled());
		click(button("<<"));
		waitForPage("Page 1 of 2", 4);
	}

	@Test
	public void namesAndPostsAreShownAsTheirText() {
		// Markup characters in names, descriptions, posts and file names must show as literal
		// text, which the exact text() matches below prove.
		server.collab.groups.get(1).put("NAME", "Trade & <Retail>");
		server.collab.groups.get(1).put("DESCR", "Trials & <pilot> batches");
		// This group has two posts, so the added one makes the three awaited below.
		server.collab.addPost("G2", "JOHND", "Samples of <Vitamax> reach Nashik on Monday.", "Rates <May> & June.pdf", new byte[] { 1 });
		openBoard("");
		choose("Trade & <Retail>");
		waitForText("Trials & <pilot> batches");
		waitForPosts(3);
		assertTrue(driver.findElement(By.cssSelector(".collabFeedInfoTable")).getText().contains("Samples of <Vitamax> reach Nashik on Monday."));
		waitFor(By.xpath("//a[text()='Rates <May> & June.pdf']"));
	}

	/** On Android a document is fetched with the web view's FileTransfer, here one that keeps each download unfinished. */
	@Test
	public void androidDownloadStartsOnceAndIsTakenAgainAfterItFails() {
		Map<String, Object> agent = new HashMap<String, Object>();
		agent.put("userAgent", "Mozilla/5.0 (Linux; Android 13; SM-X700) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36");
		// An Android user agent makes the page fetch documents with FileTransfer.
		driver.executeCdpCommand("Emulation.setUserAgentOverride", agent);
		openBoard("");
		choose("All Staff");
		// The replacement FileTransfer records each download and never calls back, so a download
		// stays unfinished until the test calls its done.
		script("window.downloads = []; window.FileTransfer = function() {};"
				+ " FileTransfer.prototype.download = function(url, target, done, failed) { downloads.push({ url: url, done: done }); };");
		WebElement document = waitFor(By.xpath("//a[text()='price_list.pdf']"));
		document.click();
		document.click();
		// Two taps while the first download runs start only one.
		assertEquals("a second tap while it downloads", 1L, script("return downloads.length"));
		assertFalse("no password in a document's address", ((String) script("return downloads[0].url")).contains("PASSWORD"));
		// Done is called from a timer so that the alert it raises opens after this script call has
		// returned; a result with isFile false counts as a failure.
		script("setTimeout(function() { downloads[0].done({ isFile: false }); }, 0);");
		assertTrue(acceptAlert().contains("Failed to download"));
		document.click();
		// After the failure a tap starts a new download, making two.
		assertEquals("a tap after the failure", 2L, script("return downloads.length"));
	}

	@Test
	public void newAppearsWhereTheGroupLetsTheUserPost() {
		openBoard("");
		choose("All Staff");
		// The messages name each group's posting rule; reopening the board with userID changes the
		// user and so which groups offer New.
		assertEquals("A: everyone", 1, driver.findElements(By.cssSelector(".addNewLabel")).size());
		choose("HR Desk");
		assertEquals("M: not the moderator", 0, driver.findElements(By.cssSelector(".addNewLabel")).size());
		openBoard("&userID=RAVIK");
		choose("HR Desk");
		assertEquals("M: the moderator", 1, driver.findElements(By.cssSelector(".addNewLabel")).size());
		choose("Sales Team");
		assertEquals("O: not the owner", 0, driver.findElements(By.cssSelector(".addNewLabel")).size());
	}

	@Test
	public void newPostWithItsAttachmentIsFirstInItsGroup() throws Exception {
		// A zero byte, 0xff and CR LF must reach the server unchanged, as the last assertion
		// checks.
		byte[] data = { 'a', 0, (byte) 0xff, '\r', '\n' };
		File file = tempFile("visit", data);
		openBoard("");
		choose("Sales Team");
		waitForPosts(2);
		assertEquals("two posts: no pager", 0, driver.findElements(button(">")).size());
		waitFor(By.cssSelector(".addNewLabel")).click();
		waitFor(By.cssSelector("textarea[title='Detail1.1.post_text']")).sendKeys("Orders from Nashik are in.");
		click(button("Finish"));
		// Finish without a file is refused with an alert, since this group requires an attachment.
		assertTrue("the group's attachment is mandatory", acceptAlert().contains("Attach a file"));
		driver.findElement(By.cssSelector("input[type=file]")).sendKeys(file.getAbsolutePath());
		wait.until(d -> received("ACTION=UPLOAD_DOCUMENT"));
		// Finish is pressed again only after the upload request was sent and its loading image is
		// gone.
		wait.until(ExpectedConditions.invisibilityOfElementLocated(By.cssSelector(".gwt-PopupPanel img[src$='large-loading.gif']")));
		click(button("Finish"));
		waitForPosts(3);
		wait.until(ExpectedConditions.invisibilityOfElementLocated(By.cssSelector("textarea[title='Detail1.1.post_text']")));
		assertTrue(driver.findElement(By.cssSelector(".collabFeedInfoTable")).getText().contains("Orders from Nashik are in."));
		// The .txt file is listed with the default icon, not the pdf or Word one.
		waitFor(By.xpath("//*[@class='defaultImage']/../following-sibling::td/a[text()=" + quote(file.getName()) + "]"));
		// The newest post is first in its group.
		CollabActions.Post post = server.collab.posts("G2").get(0);
		assertEquals("ARJUNM", post.ownerId);
		assertArrayEquals(data, post.attachments.get(0).data);
	}
}
