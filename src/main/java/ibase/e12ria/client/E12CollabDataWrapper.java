/*
 * Carries a collaboration group's identity, display data and posting settings, all held as strings
 * that start out empty.
 */
package ibase.e12ria.client;

public class E12CollabDataWrapper {
	
	/**
	 * These fields are package-private, so code in this package can read and set them directly
	 * without going through the setters.
	 */
	String groupId = "";
	String groupName = "";
	String groupOwner = "";
	String isAutoDownload = "";
	String isAttachMandatory = "";
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getGroupDescr() {
		return groupDescr;
	}
	public void setGroupDescr(String groupDescr) {
		this.groupDescr = groupDescr;
	}
	public String getGroupImage() {
		return groupImage;
	}
	public void setGroupImage(String groupImage) {
		this.groupImage = groupImage;
	}
	String groupDescr = "";
	String groupImage = "";
	
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupOwner() {
		return groupOwner;
	}
	public void setGroupOwner(String groupOwner) {
		this.groupOwner = groupOwner;
	}
	/**
	 * Returns the stored string as is rather than a boolean; callers compare the text themselves.
	 */
	public String isAutoDownload() {
		return isAutoDownload;
	}
	public void setIsAutoDownload(String isAutoDownload) {
		this.isAutoDownload = isAutoDownload;
	}
	public String getIsAttachMandatory() {
		return isAttachMandatory;
	}
	public void setIsAttachMandatory(String isAttachMandatory) {
		this.isAttachMandatory = isAttachMandatory;
	}
	private String postAllowTo= "";
	private String groupModerator= "";
	
	/**
	 * Unlike the other setters, this one and setGroupModerator turn null into an empty string, so
	 * their getters never return null.
	 */
	public void setPostAllowTo(String postAllowTo) {
		if(postAllowTo==null) {
			postAllowTo="";
		}
		this.postAllowTo = postAllowTo;
	}
	public String getPostAllowTo() {
		return postAllowTo;
	}
	public void setGroupModerator(String groupModerator) {
		if(groupModerator==null) {
			groupModerator="";
		}
		this.groupModerator = groupModerator;
	}
	public String getGroupModerator() {
		return groupModerator;
	}

}
