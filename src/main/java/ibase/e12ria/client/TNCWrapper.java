package ibase.e12ria.client;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.HashMap;

/**
 * One terms-and-conditions document of the user (a Detail1 of TNC_DEFAULT): its attributes by
 * element name (names are case-insensitive), whether the user has agreed, and the company name.
 */
public class TNCWrapper {

	private HashMap<String, String> tncAttribMap = new HashMap<String, String>();
	private boolean agreed = false;
	private String finentDescr = "";

	public TNCWrapper() {
	}

	public void setTNCAttrib(String name, String value) {
		tncAttribMap.put(name.toLowerCase(), value);
	}

	public String getTNCAttrib(String name) {
		return tncAttribMap.get(name.toLowerCase());
	}

	public boolean isAgreed() {
		return agreed;
	}

	public void setAgreed(boolean agreed) {
		this.agreed = agreed;
	}

	public void setFinentDescr(String finentDescr) {
		this.finentDescr = finentDescr;
	}

	public String checkNull(String value) {
		return value == null ? "" : value;
	}

	/** The address of the document shown in the viewer's frame (element tnc_url). */
	public String getTermsAndCondInfo() {
		return checkNull(getTNCAttrib("tnc_url"));
	}

	/** The statement shown under the document for the employee to agree to. */
	public String getCertificationInfo(String empName) {
		String tncDescr = checkNull(getTNCAttrib("tnc_descr"));
		return "I, <b>" + SafeHtmlUtils.htmlEscape(checkNull(empName)) + "</b>, have read the "
				+ SafeHtmlUtils.htmlEscape(tncDescr.length() > 0 ? tncDescr : checkNull(getTNCAttrib("tnc_code")))
				+ " of <b>" + SafeHtmlUtils.htmlEscape(checkNull(finentDescr)) + "</b> and agree to abide by it.";
	}
}
