/*
 * Holds the nine string values that describe one link action, all set once through the constructor
 * and then only read through getters. No value is checked, converted or defaulted on the way in or
 * out. toString lays out every field on its own labelled line for logging or debugging.
 */
package ibase.e12ria.client;

public class LinkActionInfoBean {

	/**
	 * There are no setters, so an instance keeps exactly the values it was built with, and null is
	 * stored as given.
	 */
	private String targetObj,formNo,title,linkUri,lilnkType,linkArg,linkForm,linkUpdtFlag,linkRightChar;
	
	/**
	 * Arguments are stored in parameter order with no trimming or checks. Because every parameter
	 * is a String, swapping two arguments at a call site still compiles and silently puts values
	 * in the wrong fields.
	 */
	public LinkActionInfoBean(String targetObj, String formNo, String title,
			String linkUri, String lilnkType, String linkArg, String linkForm,String linkUpdtFlag,String linkRightChar) {
		super();
		this.targetObj = targetObj;
		this.formNo = formNo;
		this.title = title;
		this.linkUri = linkUri;
		this.lilnkType = lilnkType;
		this.linkArg = linkArg;
		this.linkForm = linkForm;
		this.linkUpdtFlag=linkUpdtFlag;
		this.linkRightChar=linkRightChar;
	}

	public String getTargetObj() {
		return targetObj;
	}

	public String getFormNo() {
		return formNo;
	}

	public String getLilnkType() {
		return lilnkType;
	}

	public String getLinkUri() {
		return linkUri;
	}

	public String getTitle() {
		return title;
	}
	public String getLinkArg() {
		return linkArg;
	}

	public String getLinkForm() {
		return linkForm;
	}

	public String getLinkRightChar() {
		return linkRightChar;
	}

	public String getLinkUpdtFlag() {
		return linkUpdtFlag;
	}

	@Override
	public String toString() {
		// Each field is printed as name[value], with a newline after every entry but the last and
		// a leading space on every line after the first. A null field prints as, for example,
		// formNo[null].
		return new StringBuilder("targetObj[").append(targetObj).append("]\n").
				append(" formNo[").append(formNo).append("]\n").
				append(" title[").append(title).append("]\n").
				append(" linkUri[").append(linkUri).append("]\n").
				append(" lilnkType[").append(lilnkType).append("]\n").
				append(" linkArg[").append(linkArg).append("]\n").
				append(" linkForm[").append(linkForm).append("]\n").
				append(" linkUpdtFlag[").append(linkUpdtFlag).append("]\n").
				append(" linkRightChar[").append(linkRightChar).append("]").toString();
	}

}
