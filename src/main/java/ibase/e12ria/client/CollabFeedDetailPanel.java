/*
 * Builds the detail view for one collaboration group: it requests the group's posts from a servlet
 * as XML, turns each POST element into a feed object with its attachments, and renders the posts
 * as a paged table under a header showing the group image, name and description.
 * createCollabFeedDetailPanel must run first because it stores the entry and the mobile flag that
 * later steps read. The request callback then drives viewUserPost, setMetadataForFeed and
 * createFeedTable in that order. On Android user agents, attachments are downloaded through
 * AndroidDownloader and opened from local storage; other browsers open them in a new window. Two
 * static maps keyed by file id, shared by all instances, track in-flight downloads and the widgets
 * of each attachment.
 */
package ibase.e12ria.client;

import com.google.gwt.core.client.Callback;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.ErrorEvent;
import com.google.gwt.event.dom.client.ErrorHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.LoadEvent;
import com.google.gwt.event.dom.client.LoadHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.Response;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import ibase.e12ria.e12widgets.client.AndroidDownloader;
import ibase.e12ria.e12widgets.shared.AttachmentObj;
import ibase.e12ria.e12widgets.shared.FileViewer;

import com.google.gwt.i18n.client.DateTimeFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One instance serves one group view and is reused by its own pager clicks, so currentStartPos,
 * the header and the pager buttons persist between page redraws.
 */
public class CollabFeedDetailPanel {
	/**
	 * Returned to callers at once and filled only later, when the posts response arrives and
	 * createFeedTable adds the table to it.
	 */
	protected FlowPanel userFeedContainer = new FlowPanel();
	/**
	 * Maps a trimmed attachment type to the CSS style of its icon. The lookup is case-sensitive,
	 * so "PDF" is not found and gets "defaultImage" in addAttachmentPanel.
	 */
	final static HashMap<String, String> fileTypeImageMap = new HashMap<String, String>();
	static {
		fileTypeImageMap.put("word", "mswordImage");
		fileTypeImageMap.put("excel", "excelImage");
		fileTypeImageMap.put("pdf", "pdfImage");
	}
	// Download state of documents fetched on Android
	protected static HashMap<String, DownloadStatusBean> fileDownloadStatusBean = new HashMap<String, DownloadStatusBean>();
	/**
	 * True while a download for that file id is in flight. It is set before the downloader starts
	 * and reset in both downloader callbacks, so a click during a download does not start another.
	 * Entries start at false when the attachment is first rendered.
	 */
	protected static HashMap<String, Boolean> fileDownloadStatusMap = new HashMap<String, Boolean>();
	/**
	 * Chooses between createCollabPostFeeds and createFeedTable in setMetadataForFeed, and decides
	 * whether the download progress label is added beside each attachment.
	 */
	protected Boolean isMobileOS;
	/**
	 * Group data read when the header is built and again by the post button's click handlers.
	 */
	protected E12CollabDataWrapper entry;
	/**
	 * Reused on every page; getFeedTableData clears feedTableDataPanel and adds this header back
	 * at the top each time.
	 */
	protected FlexTable header = new FlexTable();
	/**
	 * Pixel height of the feed scroll panel, recomputed by updateSize as the window height minus
	 * 155, e.g. 855 for a 1010px window.
	 */
	protected int height = 500;
	/**
	 * Index of the first post on the shown page. The First, Prev, Next and Last handlers only set
	 * it to 0, clamp it at 0, or add or subtract displayFeedLength, so it stays a multiple of the
	 * page size.
	 */
	private int currentStartPos = 0;	
	private Button feedDataNextButton = new Button(">");
	private Button feedDataLastButton = new Button(">>");
	private Label feedDataLabel = new Label(E12Constants.constants.setNoDataLbl());
	private Button feedDataPreButton = new Button("<");
	private Button feedDataFirstButton = new Button("<<");
	/**
	 * Posts per page; with 4 and 10 posts there are 3 pages starting at indexes 0, 4 and 8.
	 */
	int displayFeedLength = 4;
	VerticalPanel feedTableDataPanel = new VerticalPanel();
	/**
	 * When this equals "Y" on an Android user agent, attachments start downloading as soon as they
	 * are rendered.
	 */
	String isAutoDownload = "";
	/**
	 * Builds the non-mobile form (isMobileOs false) and puts an invisible, zero-height TextBox
	 * holding grpName next to it in the returned panel.
	 */
	public VerticalPanel createCollabFeedDetailPanel(
			E12CollabDataWrapper entry, String grpName) {
			TextBox tabIdTxtBx = new TextBox();		
			tabIdTxtBx.setText(grpName);
			tabIdTxtBx.setVisible(false);
			tabIdTxtBx.setHeight("0px");			
			VerticalPanel colabVPnl=new VerticalPanel();
			colabVPnl.add(createCollabFeedDetailPanel(entry, false));
			colabVPnl.add(tabIdTxtBx);
		return colabVPnl;
	}

	/**
	 * Returns userFeedContainer before the GET completes; it stays empty until the response
	 * callback passes the XML to viewUserPost. The loading indicator turned on here is turned off
	 * in both request callbacks.
	 */
	public FlowPanel createCollabFeedDetailPanel(E12CollabDataWrapper entry,
			boolean isMobileOs) {
		try {
			String url = "";
			E12Global.getInstance().setLoading(true);
			userFeedContainer.setStyleName("collab-userFeedContainer");
			isMobileOS = isMobileOs;
			this.entry = entry;
			isAutoDownload = entry.isAutoDownload();
			HashMap<String, String> paramMap = new HashMap<String, String>();
			// The group id is the only query parameter, encoded by E12CommonUtils before it is
			// appended to the servlet path.
			paramMap.put("GROUP_ID", entry.getGroupId());
			String paramString = E12CommonUtils.getInstance()
					.getEncodedParamString(paramMap);
			url = "/ibase/CollabGetGroupPostsServlet?" + paramString;		
				RequestBuilder requestBldr = new RequestBuilder(
						RequestBuilder.GET, url);
				try {
					requestBldr.sendRequest(null, new RequestCallback() {
						@Override
						public void onResponseReceived(Request request,
								Response response) {
							// Loading is cleared before the response check, so an error response
							// does not leave the indicator on.
							E12Global.getInstance().setLoading(false);
							// Only a response accepted by checkErrorException is parsed; otherwise
							// nothing is added to the container.
							if (E12Global.getInstance().checkErrorException(response, 1)) {
								String responseStr = response.getText();
								viewUserPost(responseStr);
							}
						}

						@Override
						public void onError(Request request, Throwable exception) {
							E12Global.getInstance().setLoading(false);
							Window.alert(" onError of CollabGetGroupPostsServlet:  "
									+ exception.getMessage());
						}
					});
				} catch (Exception e) {
					// sendRequest can throw synchronously, for example when the request cannot be
					// started; that case is only reported with an alert.
					Window.alert(" Exception in createE12ColabFeedDetailPanel requestBuilder: "
									+ e.getMessage());
				}
			
		} catch (Exception e) {
			Window.alert("Exception in createE12ColabFeedDetailPanel constructor: "
							+ e.getMessage());
			e.printStackTrace();
		}
		return userFeedContainer;
	}

	public void viewUserPost(String responseStr) {
		try {
			// Whitespace text nodes are stripped because setMetadataForFeed reads each post's
			// children by position; a stray text node would shift owner, description, date,
			// attachments and poster name.
			Document dom = XMLParser.parse(responseStr);
			XMLParser.removeWhitespace(dom);
			// Each POST element becomes one feed entry, in document order.
			NodeList userFeedInfoNode = dom.getElementsByTagName("POST");

			setMetadataForFeed(userFeedInfoNode);
		} catch (Exception e) {
			Window.alert(" Exception in  view User post " + e.getMessage());
		}
	}

	public void setMetadataForFeed(NodeList userFeedInfoNode) {
		try {
			// The header is built first so getFeedTableData can put it above the posts of every
			// page.
			createHeaderPanel();
			String userGroupId;
			String userFeedDescription;
			ArrayList<AttachmentObj> attachmentList = null;
			String fileType;
			String fileUrl;
			String fileName;
			String postOwner;
			NodeList postAttachmentnode;
			String postDate;
			String posterName;
			ArrayList<E12CollabFeedDetailObj> feedDataList = new ArrayList<E12CollabFeedDetailObj>();
			int feedCount = userFeedInfoNode.getLength();
			// Each POST needs an id attribute and children in fixed order: 0 owner id, 1
			// description, 2 date, 3 attachment list, 4 poster name. A missing child or empty text
			// throws, the catch below shows an alert, and no posts are rendered.
			for (int ctr = 0; ctr < feedCount; ctr++) {
				userGroupId = userFeedInfoNode.item(ctr).getAttributes()
						.getNamedItem("id").getNodeValue();
				postOwner = userFeedInfoNode.item(ctr).getChildNodes().item(0)
						.getFirstChild().getNodeValue();
				userFeedDescription = userFeedInfoNode.item(ctr)
						.getChildNodes().item(1).getFirstChild().getNodeValue();
				postDate = userFeedInfoNode.item(ctr).getChildNodes().item(2)
						.getFirstChild().getNodeValue();
				postAttachmentnode = userFeedInfoNode.item(ctr).getChildNodes()
						.item(3).getChildNodes();
				posterName = userFeedInfoNode.item(ctr).getChildNodes()
						.item(4).getFirstChild().getNodeValue();
				int length = postAttachmentnode.getLength();
				attachmentList = new ArrayList<AttachmentObj>();
				String fileId;
				// Each attachment element carries type, url and id attributes, with the file name
				// as its text.
				for (int i = 0; i < length; i++) {
					fileType = postAttachmentnode.item(i).getAttributes()
							.getNamedItem("type").getNodeValue();
					fileUrl = postAttachmentnode.item(i).getAttributes()
							.getNamedItem("url").getNodeValue();
					fileId = postAttachmentnode.item(i).getAttributes()
							.getNamedItem("id").getNodeValue();
					fileName = postAttachmentnode.item(i).getFirstChild()
							.getNodeValue();
					// The text from ".swf" onward is replaced by ".base", e.g. "intro.swf" becomes
					// "intro.base" and "clip.swf.bak" becomes "clip.base". viewFile later sends
					// ".base" names to playVideo.
					if(fileName.indexOf(".swf") != -1){
						fileName = fileName.substring(0,fileName.indexOf(".swf"))+".base";
					}
					// When the url attribute is empty, a document handler servlet URL is built
					// from the user id, document id and type instead.
					if ("".equalsIgnoreCase(fileUrl)) {
						String winHostUrl = "";
						fileUrl = winHostUrl
								+ "/ibase/WebITMDocumentHandlerServlet?USER="
								+ E12Constants.userID
								+ "&ACTION=GET_DOCUMENT&DOC_ID=" + fileId
								+ "&DOC_TYPE=" + fileType;
					}
					AttachmentObj attchmentObj = new AttachmentObj(fileType,
							fileUrl, fileName, fileId);
					attachmentList.add(attchmentObj);
				}
				E12CollabFeedDetailObj feedDetailObj = new E12CollabFeedDetailObj(
						userGroupId, userFeedDescription, postOwner, postDate,
						attachmentList, posterName);
				feedDataList.add(feedDetailObj);
				
			}
			// Mobile callers go to createCollabPostFeeds; desktop callers get the paged table.
			if (isMobileOS) {
				createCollabPostFeeds(feedDataList);
			} else {				
				createFeedTable(feedDataList);
			}
		} catch (Exception e) {
			Window.alert("Exception " + e.getMessage());
		}
	}
	
	public void createFeedTable(final ArrayList<E12CollabFeedDetailObj> feedDataList) {
		try{
			
		final ScrollPanel scrPanel = new ScrollPanel();		
		final VerticalPanel vPanel1;
		// Renders the first page; currentStartPos is 0 on first load.
		feedTableDataPanel.add(getFeedTableData(feedDataList, currentStartPos, displayFeedLength));
		feedTableDataPanel.setWidth("100%");
		scrPanel.add(feedTableDataPanel);
		vPanel1 = new VerticalPanel();
		vPanel1.add(scrPanel);		
		// The pager is added only when the posts exceed one page, e.g. 5 posts with a page size of
		// 4.
		if(feedDataList.size() - displayFeedLength > 0){		
		HorizontalPanel hPanel = getPostPagerPanel(feedDataList);
		vPanel1.add(hPanel);
		vPanel1.setCellHorizontalAlignment(hPanel, HasHorizontalAlignment.ALIGN_CENTER);
		}
		// Height is recomputed before it is applied, so the scroll panel fits the current window.
		updateSize();
		scrPanel.setHeight(height + "px");
		scrPanel.setWidth("100%");
		// On every window resize the height is recomputed and reapplied; the registration is
		// passed to removeOnDetach together with the scroll panel.
		HandlerRegistration resizeRegistration = Window.addResizeHandler(new ResizeHandler() {
			public void onResize(ResizeEvent event) {
				updateSize();				
				feedTableDataPanel.setWidth("100%");
				scrPanel.setWidth("100%");
				scrPanel.setHeight(height + "px");
			}
		});
		E12CommonUtils.removeOnDetach(scrPanel, resizeRegistration);
		vPanel1.setWidth("100%");
		userFeedContainer.add(vPanel1);
		} catch (Exception e) {
			Window.alert("Exception in createFeedTable: " + e.getMessage());
		}
	}
	public void createHeaderPanel() {
		try {

			// Appending "" turns a null name into the text "null" instead of throwing; fromString
			// escapes any markup in the name.
			HTML nameHtml = new HTML(SafeHtmlUtils.fromString(entry.getGroupName() + ""));
			nameHtml.setStyleName("collabGroupName");
			HTML discriptionHtml = new HTML(SafeHtmlUtils.fromString(entry.getGroupDescr() + ""));
			discriptionHtml.setStyleName("collabGroupDiscription");
			HorizontalPanel hPanel = new HorizontalPanel();
			hPanel.setStyleName(entry.getGroupImage() + "");
			// The image is loaded by the trimmed group id; if it fails to load, the error handler
			// switches it to default.png.
			final Image groupImage = new Image(
					"/ibase/collaborate/images/groups/" + entry.getGroupId()
							.trim() + ".png");
			groupImage.addErrorHandler(new ErrorHandler() {
				@Override
				public void onError(ErrorEvent event) {
					groupImage
							.setUrl("/ibase/collaborate/images/groups/default.png");

				}
			});
			groupImage.setSize("32px", "32px");
			hPanel.add(groupImage);
			String groupOwner = entry.getGroupOwner().trim();
			String groupModerator = entry.getGroupModerator().trim();
			String postAllowTo = entry.getPostAllowTo().trim();
			// Posting rules, with case-insensitive codes: "A" lets anyone post, "O" only the
			// owner, and "M" only the moderator. User ids are trimmed before comparing, so an
			// owner id of "u1 " still matches "u1".
			boolean isAllowPost = false;
			if (postAllowTo.equalsIgnoreCase("A")) {
				isAllowPost = true;
			}
			if (isAllowPost == false) {
				if (postAllowTo.equalsIgnoreCase("O")
						&& groupOwner.equals(E12Constants.userID.trim())) {
					isAllowPost = true;
				}
			}
			if (isAllowPost == false) {
				if (postAllowTo.equalsIgnoreCase("M")
						&& groupModerator.equals(E12Constants.userID.trim())) {
					isAllowPost = true;
				}
			}
			// The post button is added only for the "BROWSER" caller interface and only when
			// posting is allowed.
			if (E12RIA.callertInterface.equalsIgnoreCase("BROWSER")
					&& isAllowPost) {
				addPostButton();
			}
			// The image cell spans two rows, so the description set at (1,0) appears to the right
			// of the image, under the name at (0,1). addPostButton has already filled (0,2) when
			// it runs.
			header.setWidget(0, 0, hPanel);
			header.getFlexCellFormatter().setRowSpan(0, 0, 2);
			header.getFlexCellFormatter().setHeight(0, 0, "32px");
			header.getFlexCellFormatter().setWidth(0, 0, "32px");
			header.setWidget(0, 1, nameHtml);
			header.setWidget(1, 0, discriptionHtml);
			header.setStyleName("collabHeaderPanel");

		} catch (Exception e) {
			Window.alert("Exception in createHeaderPanel() :{" + e.getMessage()
					+ " }");
			e.printStackTrace();
		}
	}

	/**
	 * Builds the avatar column of a post: the owner's image with a default fallback, plus a hover
	 * popup showing the poster name. Only the image is added to the returned panel.
	 */
	public VerticalPanel addPostUserImagePanel(
			final E12CollabFeedDetailObj feedDetailObj) {
		VerticalPanel postDiscriptionPanel = new VerticalPanel();
		String postOwnerStr = feedDetailObj.getPostOwner();
		String posterName = feedDetailObj.getPosterName();

		HTML postNameHtml = new HTML(SafeHtmlUtils.fromString(posterName));

		final Image postImageUrl = new Image(
				"/ibase/collaborate/images/users/" + postOwnerStr.trim()
						+ ".png");
		postImageUrl.addErrorHandler(new ErrorHandler() {
			@Override
			public void onError(ErrorEvent event) {
				postImageUrl
						.setUrl("/ibase/collaborate/images/users/default.png");
			}
		});
		postImageUrl.setSize("48px", "48px");

		// One popup per post, reused on every hover; setPosterDescrPanel adds a fresh name on
		// mouse over and clears it on mouse out, so names do not pile up.
		final PopupPanel posterDescrPanel = new PopupPanel();
		posterDescrPanel.setStyleName("posterDescrPanel");
		postImageUrl.addMouseOverHandler(new MouseOverHandler() {
			@Override
			public void onMouseOver(MouseOverEvent event) {
				setPosterDescrPanel(feedDetailObj, posterDescrPanel, false);
				// The popup is placed 5px right of and below the pointer.
				posterDescrPanel.setPopupPosition(event.getClientX() + 5,
						event.getClientY() + 5);
			}
		});
		postImageUrl.addMouseOutHandler(new MouseOutHandler() {
			@Override
			public void onMouseOut(MouseOutEvent event) {
				setPosterDescrPanel(feedDetailObj, posterDescrPanel, true);
				posterDescrPanel.setPopupPosition(event.getClientX() + 5,
						event.getClientY() + 5);
			}
		});
		postNameHtml.setStyleName("collabPostName");
		String postDateStr = feedDetailObj.getPostDate();
		HTML postDateHtml = new HTML(postDateStr);
		postDateHtml.setStyleName("collabPostDate");
		postDiscriptionPanel
				.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		postDiscriptionPanel.add(postImageUrl);
		postDiscriptionPanel.setStyleName("collabPostDiscriptionPanel");
		return postDiscriptionPanel;
	}

	/**
	 * The description is escaped, and appending "" turns null into "null".
	 */
	public SimplePanel addDiscriptionPanel(E12CollabFeedDetailObj feedDetailObj) {
		SimplePanel discriptionPanel = new SimplePanel();

		HTML postDiscriptionFeedHtml = new HTML(SafeHtmlUtils.fromString(feedDetailObj
				.getUserFeedDescription() + ""));
		postDiscriptionFeedHtml.setStyleName("collabPostDiscription");
		discriptionPanel.add(postDiscriptionFeedHtml);
		discriptionPanel.setStyleName("collabDiscriptionPanel");
		return discriptionPanel;

	}

	/**
	 * For each attachment, registers its download state, shows either an icon with a name link or
	 * an image thumbnail, and wires clicks according to the user agent.
	 */
	public HorizontalPanel addAttachmentPanel(
			E12CollabFeedDetailObj feedDetailObj) {
		HorizontalPanel hAttachmentPanel = new HorizontalPanel();
		hAttachmentPanel.setSpacing(3);
		final HorizontalPanel attchmentInfoPanel = new HorizontalPanel();
		hAttachmentPanel.setWidth("100%");
		hAttachmentPanel.add(attchmentInfoPanel);
		attchmentInfoPanel.setStyleName("collabAttchmentInfoPanel");
		ArrayList<AttachmentObj> attachmentList = feedDetailObj
				.getAttachmentList();
		final String userGroupId = feedDetailObj.getUserGroupId();
		for (final AttachmentObj attachmentObj : attachmentList) {
			final String fileType = attachmentObj.getFileType().trim();
			final String fileName = attachmentObj.getFileName();
			final String fileId = attachmentObj.getFileId();
			// Only absent ids are set to false, so a download still running from an earlier render
			// stays marked as in flight.
			if(!fileDownloadStatusMap.containsKey(fileId)){
				fileDownloadStatusMap.put(fileId, false);
			}
			final HorizontalPanel hImagePanel = new HorizontalPanel();
			hImagePanel.setSpacing(2);
			hImagePanel.setWidth("100%");
			Label imageLabel = new Label();
			final Anchor attachmentFileName = new Anchor();
			attachmentFileName.setStyleName("collabAttachmentFileName");
			attachmentFileName.setEnabled(true);
			final Label indicatingLabel = new Label("downloading...");
			indicatingLabel.setStyleName("collabIndicatingLable");
			
			final DownloadStatusBean statusBean = new DownloadStatusBean(
					indicatingLabel, attachmentFileName, attachmentObj); 
			// Overwritten on every render of this file id, so download callbacks update the label
			// and anchor built most recently.
			fileDownloadStatusBean.put(fileId, statusBean);
			
			if(fileTypeImageMap.containsKey(fileType)){
				imageLabel.setStyleName(fileTypeImageMap.get(fileType));
			}else{ 
				imageLabel.setStyleName("defaultImage");
			}

			attachmentFileName.setText(fileName);
			attachmentFileName.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					// Non-Android browsers open the URL in a new 800x600 window; a null or empty
					// URL shows an alert instead.
					if(Window.Navigator.getUserAgent().indexOf("Android") == -1){
						String url = attachmentObj.getFileUrl();
						if (url != null && !url.equalsIgnoreCase("")) {
							Window.open(
									url,
									"_blank",
									"toolbar=no,status=yes,resizable=yes,"
											+ "scrollbars=no,screenX=0,screenY=0,width=800,height=600,top=70,left=220");
						} else {
							Window.alert(E12Constants.constants.setNoUrl() );
						}
					}else{
						// On Android the first click starts a download unless one is done or in
						// flight. Because the download is asynchronous, the file opens only on a
						// later click, after setDownload(true) has run.
						if(!attachmentObj.getDownload()){
							if(!(fileDownloadStatusMap.get(fileId).booleanValue())){
								downloadFile(fileId, userGroupId, fileName, fileType, attachmentObj, attachmentFileName);
							}							
							}
						if(attachmentObj.getDownload())
							viewFile(attachmentObj.getFileName());
										
					}
				}
			});
			// Auto-download starts only on Android, with isAutoDownload "Y", and when no download
			// is in flight; otherwise the progress label is hidden and emptied.
			if(!fileDownloadStatusMap.get(fileId).booleanValue() && ("Y").equals(isAutoDownload) 
					&& Window.Navigator.getUserAgent().indexOf("Android") != -1){
				downloadFile(fileId, userGroupId, fileName, fileType, attachmentObj, attachmentFileName);
			}
			else{
				indicatingLabel.setVisible(false);
				indicatingLabel.setText("");
			}

			// The types jpg, png, gif and jpeg, in any case, render as an inline thumbnail; every
			// other type renders as an icon plus a name link.
			if (!(fileType.equalsIgnoreCase("jpg")
					|| fileType.equalsIgnoreCase("png")
					|| fileType.equalsIgnoreCase("gif") || fileType
					.equalsIgnoreCase("jpeg"))) {
				hImagePanel.add(imageLabel);
				hImagePanel.add(attachmentFileName);
			} else {
				// Once loaded, a thumbnail wider than the feed panel's client width minus 200 is
				// set to 100% width; with a 900px panel, a 1000px image exceeds the 700 limit and
				// is scaled.
				final Image attachImage = new Image(attachmentObj.getFileUrl());
				attachImage.addLoadHandler(new LoadHandler() {
					@Override
					public void onLoad(LoadEvent event) {
						// Limit the image to the width of the feed panel
						if (attachImage.getWidth() > feedTableDataPanel.getElement()
								.getClientWidth() - 200)
							attachImage.setWidth("100%");
					}
				});

				// Escape hides the popup; returning true lets the key event continue.
				final PopupPanel imagePanel = new PopupPanel() {
					public boolean onKeyDownPreview(char key, int modifiers) {
						switch (key) {
						case KeyCodes.KEY_ESCAPE:
							hide(); // esc
							break;
						}
						return true; // let event continue
					}

				};
				attachImage.addClickHandler(new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						String url = attachmentObj.getFileUrl();
						if (url != null && !url.equalsIgnoreCase("")) {
							// Content is cleared only while the popup is hidden, so each new
							// opening starts empty.
							if (!imagePanel.isShowing())
								imagePanel.clear();

							final Image image = new Image(url);
							// Clicking the enlarged image hides and empties the popup.
							image.addClickHandler(new ClickHandler() {

								@Override
								public void onClick(ClickEvent event) {
									imagePanel.hide();
									imagePanel.clear();
								}
							});
							final ScrollPanel scrPanel = new ScrollPanel();

							image.addLoadHandler(new LoadHandler() {
								@Override
								public void onLoad(LoadEvent event) {
									// Sizing happens once the image dimensions are known. For a
									// window 800px high, a 1000px-high image gets a 720px scroll
									// area, an 80px image is stretched to 100px, and a 400px image
									// gets a 420px area. Width follows the same rules, and the
									// popup is then re-centred.
									int imageHeight = image.getHeight();
									int imageWidth = image.getWidth();
									if (imageHeight >= Window.getClientHeight() * 0.9) {
										scrPanel.setHeight(Window
												.getClientHeight() * 0.9
												+ "px");
									}

									else if (imageHeight <= 100) {
										image.setHeight("100px");
									} else {
										scrPanel.setHeight(imageHeight + 20
												+ "px");
									}

									if (imageWidth >= Window.getClientWidth() * 0.9) {
										scrPanel.setWidth(Window
												.getClientWidth() * 0.9
												+ "px");
									} else if (imageWidth <= 100) {
										image.setWidth("100px");
									} else {
										scrPanel.setWidth(imageWidth + 20
												+ "px");
									}

									imagePanel.center();
								}
							});

							scrPanel.add(image);
							imagePanel.add(scrPanel);
							imagePanel.addStyleName("imagePopupPanel");
							// Auto-hide closes the popup on an outside click, and the glass layer
							// covers the page behind it.
							imagePanel.setAutoHideEnabled(true);

							imagePanel.setGlassEnabled(true);
							imagePanel.setGlassStyleName("imagePanelGlassStyle");

							imagePanel.setAnimationEnabled(true);

							// The popup is shown and centred right away; the load handler centres
							// it again once the image size changes the layout.
							imagePanel.show();

							imagePanel.center();
							// On Android, viewing an image also starts a download to the device if
							// it is neither downloaded nor in flight.
							if(!attachmentObj.getDownload()){
								if(!(fileDownloadStatusMap.get(fileId).booleanValue())
										&& Window.Navigator.getUserAgent().indexOf("Android") != -1){
									downloadFile(fileId, userGroupId, fileName, fileType, attachmentObj, attachmentFileName);
								}							
								}
						} else {
							Window.alert(E12Constants.constants.setNoUrl());
						}
					}
				});

				hImagePanel.add(attachImage);
			}
			hImagePanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);

			// The progress label is only placed in the mobile layout.
			if (isMobileOS) {
				hImagePanel.add(indicatingLabel);
			}

			attchmentInfoPanel.add(hImagePanel);
		}
		return hAttachmentPanel;
	}
	
	/**
	 * Links a file id to its progress label, name anchor and attachment, so asynchronous download
	 * callbacks can find them through fileDownloadStatusBean.
	 */
	private class DownloadStatusBean{
		private Label indicatingLabel;
		private Anchor attachmentFileName;
		private AttachmentObj attachmentObj;
		private boolean isDownload = false;
		
		
		public DownloadStatusBean(Label indicatingLabel,
				Anchor attachmentFileName, AttachmentObj attachmentObj) {
			super();
			this.indicatingLabel = indicatingLabel;
			this.attachmentFileName = attachmentFileName;
			this.attachmentObj = attachmentObj;
		}
		public Label getIndicatingLabel() {
			return indicatingLabel;
		}
		
		
		public boolean isDownload() {
			return isDownload;
		}
		public void setDownload(boolean isDownload) {
			this.isDownload = isDownload;
		}
		public Anchor getAttachmentFileName() {
			return attachmentFileName;
		}
		public AttachmentObj getAttachmentObj() {
			return attachmentObj;
		}
		
		
	}
	
	/**
	 * Builds the document handler URL for the file and asks AndroidDownloader to store it under
	 * /mnt/sdcard/base/ using the display name, so ".base" renames carry over. A true result
	 * status marks the attachment as downloaded and calls callback.onSuccess. A false status or a
	 * downloader error calls callback.onFailure. Both paths clear the in-flight flag first.
	 */
	public void downloadFile(final String fileId, final String userGroupId, final String fileName, String fileType, final AttachmentObj attachmentObj, final Anchor attachmentFileName, final Callback<AndroidDownloader.Result, Exception> callback){
			try{
				String winHostUrl = "";
				AndroidDownloader downloader = new AndroidDownloader();
				AndroidDownloader.Params params = new AndroidDownloader.Params();
				params.setDirName("/mnt/sdcard/base/");
				params.setFileName(fileName);
				String url = winHostUrl
						+ "/ibase/WebITMDocumentHandlerServlet?USER="
						+ E12Constants.userID
						+ "&ACTION=GET_DOCUMENT&DOC_ID=" + fileId + "&DOC_TYPE="
						+ fileType;
				// The flag is set before the downloader starts, so repeated clicks while waiting
				// do not start duplicate downloads.
				fileDownloadStatusMap.put(fileId, true);
				downloader.downloadFile(url, params,
						new AndroidDownloader.Callback() {
							public void onSuccess(AndroidDownloader.Result result) {
								fileDownloadStatusMap.put(fileId, false);
								try {
									if (result.getStatus()) {
										// The attachment marked is the one registered in the bean
										// for this id, which viewFile-on-click checks through
										// getDownload.
										fileDownloadStatusBean.get(fileId).getAttachmentObj().setDownload(true);
										callback.onSuccess(result);									
									} else {
										callback.onFailure(new Exception("The file is not on the device"));
									}
								} catch (Exception e) {
									Window.alert("Exception occurred! "+e.getLocalizedMessage());
								}
							}
	
							public void onError(Exception e) {
								fileDownloadStatusMap.put(fileId, false);
								callback.onFailure(e);	
							}
						});
			}catch (Exception e){
				Window.alert(" Exception "+e.getMessage());
			}
	}
	
	// Downloads the file and hides the progress label once done or failed
	private void downloadFile (final String fileId,
			String userGroupId, String fileName, String fileType, AttachmentObj attachmentObj,
			Anchor attachmentFileName){
		// The label is captured before the download starts. The anchor is looked up again on
		// success, so it comes from the latest render of this id. Failure also shows a
		// failed-download alert.
		final Label indicatingLabel = fileDownloadStatusBean.get(fileId).getIndicatingLabel();
		downloadFile(fileId, userGroupId, fileName, fileType, attachmentObj, attachmentFileName,
				new Callback<AndroidDownloader.Result, Exception>() {
					@Override
					public void onFailure(Exception reason) {
						Window.alert(E12Constants.constants.setFailedDownload());
						indicatingLabel.setVisible(false);
						indicatingLabel.setText("");
					}

					@Override
					public void onSuccess(AndroidDownloader.Result result) {
						Anchor attFileName = fileDownloadStatusBean.get(fileId).getAttachmentFileName();
						indicatingLabel.setVisible(false);
						indicatingLabel.setText("");
						attFileName.setEnabled(true);
					}
				});
	}
	
	/**
	 * Opens a downloaded file from the same directory downloadFile writes to. Names containing
	 * ".base" go to playVideo. Other names are shown with the content type FileViewer derives from
	 * the name, or an alert appears when that type is empty. Any exception produces a check-format
	 * alert.
	 */
	public void viewFile(String fileName){		
		FileViewer fileViewer = new FileViewer();
		String fileContentType = fileViewer.getContentType(fileViewer.getFileType(fileName));
		String fileUrl = "/mnt/sdcard/base/"+fileName;
		try{
			if(fileName.indexOf(".base") != -1){
				playVideo(fileUrl);
			}
			else if(!fileUrl.equalsIgnoreCase("") && !fileContentType.equalsIgnoreCase("")){
				fileViewer.showFile(fileUrl, fileContentType);
			} else{
				Window.alert(E12Constants.constants.setFileNotShow());
			}
		}catch (Exception e) {
			Window.alert(E12Constants.constants.setCheckFileFormat());
		}
	}
	
	public void playVideo(String fileUrl){
		String path = "";
		if (!fileUrl.contains("file://") && fileUrl.startsWith("/mnt")) {
			path = "file://" + fileUrl;
		} else {
			path = fileUrl;
		}		
	}

	/**
	 * Places an icon and a "new" label at header cell (0,2), spanning both rows. Clicking either
	 * one stores this group in E12Global.currentGroup and opens the post wizard. On tablets the
	 * icon is hidden and only the label stays clickable.
	 */
	protected void addPostButton() {
		try {
			final Label postButton = new Label();

			postButton.setStyleName("addButton");
			HorizontalPanel hPanel = new HorizontalPanel();
			hPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
			hPanel.setSpacing(5);
			hPanel.add(postButton);
			final Label addNewLabel = new Label(E12Constants.constants.setNewLbl());
			addNewLabel.setStyleName("addNewLabel");
			hPanel.add(addNewLabel);
			header.setWidget(0, 2, hPanel);
			header.getFlexCellFormatter().setRowSpan(0, 2, 2);
			addNewLabel.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					E12Global.currentGroup = entry;
					drawCollabPost();
				}
			});
			addNewLabel.addMouseOverHandler(new MouseOverHandler() {
				@Override
				public void onMouseOver(MouseOverEvent event) {
					// The pointer cursor is set on hover because a Label shows the text cursor by
					// default.
					addNewLabel.getElement().getStyle()
							.setCursor(Style.Cursor.POINTER);

				}
			});

			postButton.addMouseOverHandler(new MouseOverHandler() {
				@Override
				public void onMouseOver(MouseOverEvent event) {
					postButton.getElement().getStyle()
							.setCursor(Style.Cursor.POINTER);

				}
			});

			postButton.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					E12Global.currentGroup = entry;
					drawCollabPost();
				}
			});
			if (E12Global.getInstance().getDeviceType() == E12Global.DeviceType.Tablet) {
				postButton.setVisible(false);

			}
		} catch (Exception e) {
			Window.alert("Exception in addPostButton: " + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * The wizard gets an id made from the user id plus a random number; the entry id is that value
	 * prefixed with "ID001~".
	 */
	public void drawCollabPost() {
		try {
			EntryWrapper entry = new EntryWrapper();
			entry.setTitle(" Collaborate Post ");
			entry.setObjName("colab_post_gwt");
			entry.setObjType("W");
			String randomID = E12Constants.userID + generateRandomNo();
			entry.setId("ID001~" + randomID);
			E12Wizard e12Wizard = new E12Wizard(entry, randomID,
					entry.getId(), BaseE12.callerInterface);
			e12Wizard.showWizardPanelDialog();
		} catch (Exception e) {
			Window.alert("E12ColabFeedDetailPanel :: drawCollabPost :"
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Math.random is in [0,1), so scaling by 1e9 and truncating gives 0 to 999,999,999; adding 1
	 * yields 1 to 1,000,000,000, which fits in an int.
	 */
	private int generateRandomNo() {
		int randNo = -1;
		randNo = (int) (Math.random() * 1000000000) + 1;
		return randNo;
	}

	public void updateSize() {
		// 155px of the window height is left for the content around the scroll panel.
		height = Window.getClientHeight() - 155;
	}

	public void createCollabPostFeeds(
			final ArrayList<E12CollabFeedDetailObj> feedDataList) {

	}

	public VerticalPanel addUserImagePanel(E12CollabFeedDetailObj feedDetailObj) {
		VerticalPanel userImagePanel = new VerticalPanel();
		return userImagePanel;
	}
	
	/**
	 * Clears feedTableDataPanel and adds the header back; the caller then adds the returned page,
	 * so the header always sits above the posts. It also refreshes the pager button states and the
	 * page label.
	 */
	private VerticalPanel getFeedTableData(ArrayList<E12CollabFeedDetailObj> feedDataList, int currentStartPos, int displayFeedLength) {
		feedTableDataPanel.clear();
		feedTableDataPanel.add(header);
		VerticalPanel vPanel = new VerticalPanel();
		vPanel.setWidth("100%");
		// The loop stops at whichever comes first, the page size or the list end; with 10 posts
		// and a start of 8, it shows posts 8 and 9.
		for(int i  = currentStartPos; i < feedDataList.size() && i < currentStartPos + displayFeedLength; i++){
			E12CollabFeedDetailObj feedDetailObj = feedDataList.get(i);		
			FlexTable feedInfoTable = new FlexTable();
			feedInfoTable.setStyleName("collabFeedInfoTable");	
			// Avatar at (0,0) and date at (0,2) span two rows, so the attachments set at (1,0)
			// appear under the description at (0,1).
			feedInfoTable.setWidget(0, 0, addPostUserImagePanel(feedDetailObj));
			feedInfoTable.getFlexCellFormatter().setVerticalAlignment(0, 0, HasVerticalAlignment.ALIGN_TOP);
			feedInfoTable.getFlexCellFormatter().setVerticalAlignment(0, 2, HasVerticalAlignment.ALIGN_TOP);
			feedInfoTable.getFlexCellFormatter().addStyleName(0, 0,
					"collabPostDicriptionVPanel");	
			feedInfoTable.getFlexCellFormatter().addStyleName(0, 2,
					"collabPostDicriptionVPanel");
			feedInfoTable.getFlexCellFormatter().setRowSpan(0, 0, 2);
			feedInfoTable.getFlexCellFormatter().setRowSpan(0, 2, 2);
			feedInfoTable.setWidget(0, 1, addDiscriptionPanel(feedDetailObj));
			feedInfoTable.setWidget(1, 0, addAttachmentPanel(feedDetailObj));
			feedInfoTable.setWidget(0, 2, addPosterDateLabel(feedDetailObj));	
			vPanel.add(feedInfoTable);			
		}
		// First and Prev are disabled only on the first page.
		if(currentStartPos == 0){
			feedDataFirstButton.setEnabled(false);
			feedDataPreButton.setEnabled(false);
		}else {
			feedDataFirstButton.setEnabled(true);
			feedDataPreButton.setEnabled(true);
		}
		
		// Next and Last are disabled when this page reaches the end, e.g. 8 + 4 >= 10.
		if(currentStartPos + displayFeedLength >= feedDataList.size()){
			feedDataLastButton.setEnabled(false);
			feedDataNextButton.setEnabled(false);
		}else {
			feedDataLastButton.setEnabled(true);
			feedDataNextButton.setEnabled(true);
		}
		// Ceiling division: 10 posts / 4 gives 2 remainder 2, so 3 pages.
		int totalPage = feedDataList.size() / this.displayFeedLength;
		if(feedDataList.size() % this.displayFeedLength != 0){
			totalPage++;
		}		
		// The label reads the field, not the parameter; every caller passes the field, so the two
		// agree, e.g. start 8 shows "Page 3 of 3".
		feedDataLabel.setText("Page " + (this.currentStartPos / this.displayFeedLength +1)+ " of " + totalPage);
		feedDataLabel.setTitle("Page " + (this.currentStartPos / this.displayFeedLength +1) + " of " + totalPage);
		
		
		
		return vPanel;
	}
	
	/**
	 * The handlers are attached to the shared button fields; each one updates currentStartPos and
	 * then redraws through getFeedTableData. The page count is fixed when the pager is built.
	 */
	private HorizontalPanel getPostPagerPanel(final ArrayList<E12CollabFeedDetailObj> feedDataList) {
		HorizontalPanel hPanel = new HorizontalPanel();
		int totalPage = feedDataList.size() /displayFeedLength;
		if(feedDataList.size() % displayFeedLength != 0){
			totalPage++;
		}		
		final int countTotalPages = totalPage;
		feedDataFirstButton.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				currentStartPos = 0;
				feedTableDataPanel.add(getFeedTableData(feedDataList, currentStartPos, displayFeedLength));
				
			}
		});
		feedDataLastButton.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// The last page starts at (pages - 1) * page size, e.g. 3 pages of 4 start at 8.
				currentStartPos = (countTotalPages -1) * displayFeedLength;
				feedTableDataPanel.add(getFeedTableData(feedDataList, currentStartPos, displayFeedLength));	
				
			}
		});
		feedDataNextButton.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// Next has no bound of its own; it relies on being disabled on the last page by
				// getFeedTableData.
				currentStartPos = currentStartPos  + displayFeedLength;
				feedTableDataPanel.add(getFeedTableData(feedDataList, currentStartPos, displayFeedLength));			
				
			}
		});
		feedDataPreButton.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				currentStartPos = currentStartPos  - displayFeedLength;
				// Clamped so Prev never goes below the first post.
				if(currentStartPos < 0){
					currentStartPos = 0;
				}
				feedTableDataPanel.add(getFeedTableData(feedDataList, currentStartPos, displayFeedLength));			
			
				
			}
		});
		hPanel.add(feedDataFirstButton);
		hPanel.add(feedDataPreButton);		
		hPanel.add(feedDataLabel);
		hPanel.setCellVerticalAlignment(feedDataLabel, HasVerticalAlignment.ALIGN_MIDDLE);
		hPanel.add(feedDataNextButton);
		hPanel.add(feedDataLastButton);
		hPanel.setSpacing(10);
		return hPanel;
	}
	
	/**
	 * With isVisible false, adds the poster name and shows the popup; with true, hides and clears
	 * it. A PopupPanel holds one widget, so clearing on mouse out keeps the next add possible.
	 */
	private void setPosterDescrPanel(E12CollabFeedDetailObj feedDetailObj, PopupPanel posterDescrPanel, boolean isVisible) {
		String posterName = feedDetailObj.getPosterName();
		HTML postNameHtml = new HTML(SafeHtmlUtils.fromString(posterName));
		postNameHtml.setStyleName("collabPostName");
		if(!isVisible){
			posterDescrPanel.add(postNameHtml);
			posterDescrPanel.show();
		}else {
			posterDescrPanel.hide();
			posterDescrPanel.clear();
		}
		
	}
	
	/**
	 * Parses the stored "yyyy-MM-dd HH:mm:ss.S" form and shows "dd-MM-yy hh:mm a", so a time of
	 * 14:05 appears as 02:05 PM. If parsing fails, the label keeps the raw string.
	 */
	public Label addPosterDateLabel(E12CollabFeedDetailObj feedDetailObj) {
		String postDateStr = feedDetailObj.getPostDate();
		String currFormat = "yyyy-MM-dd HH:mm:ss.S";
		String reqFormat = "dd-MM-yy hh:mm a";
		DateTimeFormat format1 = DateTimeFormat.getFormat(currFormat);
		DateTimeFormat format2 = DateTimeFormat.getFormat(reqFormat);
		Label dateLabel = new Label(postDateStr);		
		try {
			dateLabel.setText(format2.format(format1.parse(postDateStr)
					));
		} catch (Exception e) {
		}
		// The inline style replaces any style attribute the label had and sets black text.
		dateLabel.getElement().setAttribute("style", "color:black;");
		return dateLabel;
	}
}
