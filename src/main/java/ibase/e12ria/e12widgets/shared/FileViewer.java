package ibase.e12ria.e12widgets.shared;

import java.util.HashMap;

/**
 * Opens a file downloaded to the device with the application Android has for its content type
 * (the PhoneGap WebIntent plugin); without the plugin the file is opened in a new window.
 */
public class FileViewer {
	private static final HashMap<String, String> CONTENT_TYPES = new HashMap<String, String>();
	static {
		CONTENT_TYPES.put("pdf", "application/pdf");
		CONTENT_TYPES.put("doc", "application/msword");
		CONTENT_TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		CONTENT_TYPES.put("xls", "application/vnd.ms-excel");
		CONTENT_TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		CONTENT_TYPES.put("ppt", "application/vnd.ms-powerpoint");
		CONTENT_TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
		CONTENT_TYPES.put("txt", "text/plain");
		CONTENT_TYPES.put("htm", "text/html");
		CONTENT_TYPES.put("html", "text/html");
		CONTENT_TYPES.put("jpg", "image/jpeg");
		CONTENT_TYPES.put("jpeg", "image/jpeg");
		CONTENT_TYPES.put("png", "image/png");
		CONTENT_TYPES.put("gif", "image/gif");
		CONTENT_TYPES.put("mp3", "audio/mpeg");
		CONTENT_TYPES.put("mp4", "video/mp4");
		CONTENT_TYPES.put("3gp", "video/3gpp");
	}

	/** The extension of the file name in lower case, "" when it has none. */
	public String getFileType(String fileName) {
		int dotPos = fileName.lastIndexOf('.');
		return dotPos == -1 ? "" : fileName.substring(dotPos + 1).toLowerCase();
	}

	/** The content type of a file type, "" when it is not known. */
	public String getContentType(String fileType) {
		String contentType = CONTENT_TYPES.get(fileType.toLowerCase());
		return contentType == null ? "" : contentType;
	}

	public void showFile(String fileUrl, String contentType) {
		if (fileUrl.startsWith("/")) {
			fileUrl = "file://" + fileUrl;
		}
		openFile(fileUrl, contentType);
	}

	private native void openFile(String fileUrl, String contentType) /*-{
		var webintent = $wnd.plugins && $wnd.plugins.webintent;
		if (webintent) {
			webintent.startActivity({action: webintent.ACTION_VIEW, url: fileUrl, type: contentType},
				function() {},
				function() { $wnd.alert("No application can open " + fileUrl); });
		} else {
			$wnd.open(fileUrl, "_blank");
		}
	}-*/;
}
