/*
 * Holds the string settings of one form as mutable protected fields. They are filled through
 * setters and read through getters, with no required order of calls. Only getAssistedMode changes
 * what it returns: it swaps a missing value for a fallback constant. Subclasses and same-package
 * code that read the assistedMode field directly skip that fallback.
 */
package ibase.e12ria.client;

public class ObjFormDetails {
	protected String objName;
	protected String title;
	protected String scrFlag;
	protected String formType;
	protected String dispMetadata;
	protected String parentKeyCol;
	protected String scanMetadata;
	protected String assistedMode;
	protected String storageKeyMetadata;
	protected String selectionMode;
    /**
     * selectionMode and defaultView have no default, so their getters return null until the
     * setters are called.
     */
    protected String defaultView;
	
	public void setAssistedMode(String assistedMode) {
		this.assistedMode = assistedMode;
	}
		
	public void setDispMetadata(String dispMetadata) {
		this.dispMetadata = dispMetadata;
	}

	public void setFormType(String formType) {
		this.formType = formType;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public void setParentKeyCol(String parentKeyCol) {
		this.parentKeyCol = parentKeyCol;
	}

	public void setScrFlag(String scrFlag) {
		this.scrFlag = scrFlag;
	}
	
	public void setScanMetadata(String scanMetadata) {
		this.scanMetadata = scanMetadata;
	}

	public void setStorageKeyMetadata(String storageKeyMetadata) {
		this.storageKeyMetadata = storageKeyMetadata;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * this method checks for null in assistedMode.
	 * if assistedMode is null, empty or "null" then returns NOT_APPLICABLE value.
	 * @return the assistedMode
	 */
	public String getAssistedMode() {
		// Only exact null, "" or text that trims to lowercase "null" falls back. For example, "
		// null " returns the fallback, but "NULL" and "  " are returned as is, because the empty
		// check does not trim and the "null" check is case-sensitive.
		if(assistedMode!=null && !"".equals(assistedMode) && !"null".equals(assistedMode.trim()))
			return assistedMode;
		else
			return ObjDetails.AssistedMode.NOT_APPLICABLE;
	}

	public String getDispMetadata() {
		return dispMetadata;
	}

	public String getFormType() {
		return formType;
	}

	public String getObjName() {
		return objName;
	}

	public String getScrFlag() {
		return scrFlag;
	}
	
	public String getParentKeyCol() {
		return parentKeyCol;
	}

	public String getScanMetadata() {
		return scanMetadata;
	}

	public String getStorageKeyMetadata() {
		return storageKeyMetadata;
	}

	public String getTitle() {
		return title;
	}
    public void setSelectionMode(String selectionMode) {
        this.selectionMode = selectionMode;
    }
    public String getSelectionMode() {
        return selectionMode;
    }

    public void setDefaultView(String defaultView) {
        this.defaultView = defaultView;
    }
    public String getDefaultView() {
        return defaultView;
    }
}
