/*
 * Carries fourteen string attributes of one action entry. The constructor sets them all once,
 * getters expose them, and toString lists every one in a single string.
 */
package ibase.e12ria.client;

public class HomePgActionInfoBean {

	/**
	 * Fields default to null rather than "", and even enabled and interactive are kept as text, so
	 * callers must compare strings and allow for null.
	 */
	String id = null;
	String enabled = null;
	String title = null;
	String interactive = null;
	String image = null;
	String actionType = null;
	String objContext = null;
	String serviceHandler = null;
	String placement = null;
    String cmpType = null;
	String cmpName = null;
    String metName = null;
    String argVal = null;
    String serviceCodeCData = null;
	
	/**
	 * Parameters are assigned in order to the same-named fields, and all fourteen are String, so
	 * the compiler cannot catch arguments passed in the wrong order.
	 */
	public HomePgActionInfoBean(String id,String enabled,String title,String interactive,String image,String actionType,String objContext,String serviceHandler,String placement,String cmpType,String cmpName,String metName,String argVal,String serviceCodeCData) {
		
		this.id = id;
		this.enabled = enabled;
		this.title = title;
		this.interactive = interactive;
		this.image = image;
		this.actionType = actionType;
		this.objContext = objContext;
		this.serviceHandler = serviceHandler;
		this.placement = placement;
		this.cmpType = cmpType;
		this.cmpName = cmpName;
		this.metName = metName;
		this.argVal = argVal;
		this.serviceCodeCData = serviceCodeCData;
	}
	
	@Override
	public String toString() {
		
		// Builds one "name : value" line per field, opened by "[ " and closed by " ]"; a null
		// field prints as the text null, so an all-null bean starts "[ id : null" and then
		// "enabled : null" on the next line.
		String prtStr = "[ id : "+id+
		"\n"+"enabled : "+enabled+
		"\n"+"title : "+title+
		"\n"+"interactive : "+interactive+
		"\n"+"image : "+image+
		"\n"+"actionType : "+actionType+
		"\n"+"objContext : "+objContext+
		"\n"+"serviceHandler : "+serviceHandler+
		"\n"+"placement : "+placement+
		"\n"+"cmpType : "+cmpType+
		"\n"+"cmpName : "+cmpName+
		"\n"+"metName : "+metName+
		"\n"+"argVal : "+argVal+
		"\n"+"serviceCodeCData : "+serviceCodeCData+" ]";
		return prtStr;
	}

	public String getId() {
		return id;
	}

	/**
	 * Returns the raw text, with no conversion to boolean here.
	 */
	public String getEnabled() {
		return enabled;
	}

	public String getTitle() {
		return title;
	}

	public String getInteractive() {
		return interactive;
	}

	public String getImage() {
		return image;
	}

	public String getActionType() {
		return actionType;
	}

	public String getObjContext() {
		return objContext;
	}

	public String getServiceHandler() {
		return serviceHandler;
	}

	public String getPlacement() {
		return placement;
	}

	public String getCmpType() {
		return cmpType;
	}

	public String getCmpName() {
		return cmpName;
	}

	public String getMetName() {
		return metName;
	}

	public String getArgVal() {
		return argVal;
	}

	public String getServiceCodeCData() {
		return serviceCodeCData;
	}
}
