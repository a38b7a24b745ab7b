/*
 * Holds one table row as thirteen string fields that only the constructor sets and the getters
 * read back. With no setters, a row changes after construction only if code in this package writes
 * the package-private fields directly.
 */
package ibase.e12ria.client;

public class E12WrkflwTblData {

	/**
	 * The constructor overwrites these empty-string defaults with its arguments as given, so a
	 * null argument leaves the field null rather than "".
	 */
	String signFor = "";
	String refSeries = "";
	String refID = "";
	String context1 = "";
	String context2 = "";
	String context3 = "";
	String createDate = "";
	String lineNo = "";
	String signStatus = "";
	String userIDSign = "";
	String signRemarks = "";
	String signDate = "";
	String signObjName = "";
		
/**
 * Arguments map to fields in declaration order, and all of them are String, so swapping two
 * arguments still compiles and puts data in the wrong field.
 */
public E12WrkflwTblData(String signFor,String refSeries,String refID,String context1,String context2,String context3,String createDate,String lineNo,String signStatus,String userIDSign,String signRemarks,String signDate,String signObjName)  {

	this.signFor = signFor;
	this.refSeries = refSeries;
	this.refID = refID;
	this.context1 = context1;
	this.context2 = context2;	
	this.context3 = context3;
	this.createDate = createDate;
	this.lineNo = lineNo;
	this.signStatus = signStatus;
	this.userIDSign = userIDSign;
	this.signRemarks = signRemarks;
	this.signDate = signDate;
	this.signObjName = signObjName;
	
}

	public String getSignFor() { return signFor; }
	public String getRefSeries() { return refSeries; }
	public String getRefID() { return refID; }
	public String getContext1() { return context1; }
	public String getContext2() { return context2; }
	public String getContext3() { return context3; }
	public String getCreateDate() { return createDate; }	
	public String getLineNo() { return lineNo; }
	public String getSignStatus() { return signStatus; }
	public String getUserIDSign() { return userIDSign; }	
	public String getSignRemarks() { return signRemarks; }
	public String getSignDate() { return signDate; }
	public String getSignObjName() { return signObjName; }

}
