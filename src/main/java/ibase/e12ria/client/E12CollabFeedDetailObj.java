/*
 * Holds one post in a collaboration group feed: the group it belongs to, its text, owner and
 * poster name, its date as a string and its attachments. Values are stored exactly as passed, with
 * no checks or defaults.
 */
package ibase.e12ria.client;

import ibase.e12ria.e12widgets.shared.AttachmentObj;

import java.util.ArrayList;

public class E12CollabFeedDetailObj {
	private String userGroupId= null;
	private String userFeedDescription= null;
	private String postOwner= null;
	private String postDate = null;
	/**
	 * Stored by reference in both the constructor and the setter, so later changes to the caller's
	 * list show up here.
	 */
	private ArrayList<AttachmentObj> attachmentList = null;
		
	private String posterName = null;
	
	public E12CollabFeedDetailObj(String userGroupId, String userFeedDescription,
			String postOwner, String postDate,
			ArrayList<AttachmentObj> attachmentList, String posterName) {
		super();
		this.userGroupId = userGroupId;
		this.posterName = posterName;
		this.userFeedDescription = userFeedDescription;
		this.postOwner = postOwner;
		this.postDate = postDate;
		this.attachmentList = attachmentList;
	}
	public String getPosterName() {
		return posterName;
	}
	public void setPosterName(String posterName) {
		this.posterName = posterName;
	}
	public String getPostDate() {
		return postDate;
	}
	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}
	public String getPostOwner() {
		return postOwner;
	}
	public void setPostOwner(String postOwner) {
		this.postOwner = postOwner;
	}
	public String getUserGroupId() {
		return userGroupId;
	}
	public void setUserGroupId(String userGroupId) {
		this.userGroupId = userGroupId;
	}
	public String getUserFeedDescription() {
		return userFeedDescription;
	}
	public void setUserFeedDescription(String userFeedDescription) {
		this.userFeedDescription = userFeedDescription;
	}
		public ArrayList<AttachmentObj> getAttachmentList() {
		return attachmentList;
	}
	public void setAttachmentList(ArrayList<AttachmentObj> attachmentList) {
		this.attachmentList = attachmentList;
	}
		@Override
	public String toString() {
		// Labels run straight into their values with no separators, and posterName is omitted; a
		// null attachment list prints as null.
		String infoStr = "UserGroupId :" + this.userGroupId
		+ "UserFeedDescription" + this.userFeedDescription
		+ "PostOwner" + this.postOwner
		+ "PostDate" + this.postDate
		+ "AttachmentList" +this.attachmentList;
	   return infoStr;
	}

}
