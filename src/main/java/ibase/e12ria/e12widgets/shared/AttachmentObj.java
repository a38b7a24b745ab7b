package ibase.e12ria.e12widgets.shared;

/**
 * An attachment of a bulletin board post, and whether it has been downloaded to the device.
 */
public class AttachmentObj {
	private String fileType;
	private String fileUrl;
	private String fileName;
	private String fileId;
	private boolean download = false;

	public AttachmentObj(String fileType, String fileUrl, String fileName, String fileId) {
		this.fileType = fileType;
		this.fileUrl = fileUrl;
		this.fileName = fileName;
		this.fileId = fileId;
	}

	public String getFileType() {
		return fileType;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileId() {
		return fileId;
	}

	public boolean getDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}
}
