/*
 * A mutable holder of fourteen string properties for one entry, written through setters and read
 * through getters with no checks or conversion.
 */
package ibase.e12ria.client;

public class EntryWrapper {
	/**
	 * These five fields start null, so their getters return null until a setter runs.
	 */
	String id;
	String icon;
	String title;
	String objType;
	String comment;
	
	/**
	 * The remaining fields start as empty strings, so their getters return "" until they are set.
	 */
	String content = "";
	String signFor = "";
	String link = "";
	/**
	 * This field is separate from refSer and refId, and setting those two does not update it; only
	 * getRefSeriesRefId and setRefSeriesRefId reach it.
	 */
	String refSerrefId = "";
	String createDate = "";
	String lineNo = "";
	String objName = "";	
	String refId = "";
	String refSer = "";

	public String getId() {
		return id;
	}

	public String getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getObjType() {
		return objType;
	}

	public String getComment() {
		return comment;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
	
	public String getContent() {
		return content;
	}

	public String getSignFor() {
		return signFor;
	}

	public String getLink() {
		return link;
	}

	public String getRefSeriesRefId() {
		return refSerrefId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getObjName() {
		return objName;
	}

	public String getLineNo() {
		return lineNo;
	}

	public String getRefId() {
		return refId;
	}

	public String getRefSer() {
		return refSer;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSignFor(String signFor) {
		this.signFor = signFor;
	}

	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * Passing null here replaces the empty-string default, so a later getRefSeriesRefId returns
	 * null.
	 */
	public void setRefSeriesRefId(String refSerrefId) {
		this.refSerrefId = refSerrefId;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
	}
	
	public void setObjName(String objName) {
		this.objName = objName;
	}
	
	public void setRefId(String refId) {
		this.refId = refId;
	}
	
	public void setRefSer(String refSer) {
		this.refSer = refSer;
	}
	
}
