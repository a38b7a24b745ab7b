package ibase.e12ria.shared;

import java.io.Serializable;

/**
 * One screen of a dashboard tab (a <dashboardComp> of GETTABS): a framed URL or a GWT component,
 * placed in a column and a row of its tab. Screens sort by column, then row, then screen id.
 */
public class ScreenDTO implements Serializable, Comparable<ScreenDTO> {

	private int columnNo;
	private int rowNo;
	private int width;
	private int height;
	private long screenId;
	private long tabId;
	private String title;
	private String uri;
	private String userId;
	private String compName;
	private String compType;

	public ScreenDTO() {
	}

	public int compareTo(ScreenDTO other) {
		if (columnNo != other.columnNo) {
			return columnNo < other.columnNo ? -1 : 1;
		}
		if (rowNo != other.rowNo) {
			return rowNo < other.rowNo ? -1 : 1;
		}
		return screenId < other.screenId ? -1 : (screenId == other.screenId ? 0 : 1);
	}

	public int getColumnNo() {
		return columnNo;
	}

	public void setColumnNo(Integer columnNo) {
		this.columnNo = columnNo;
	}

	public int getRowNo() {
		return rowNo;
	}

	public void setRowNo(Integer rowNo) {
		this.rowNo = rowNo;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public long getScreenId() {
		return screenId;
	}

	public void setScreenId(Long screenId) {
		this.screenId = screenId;
	}

	public void setTabId(Long tabId) {
		this.tabId = tabId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCompName() {
		return compName;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public String getCompType() {
		return compType;
	}

	public void setCompType(String compType) {
		this.compType = compType;
	}
}
