package ibase.e12ria.e12table.client;

/**
 * One column of the home page grid: the logical (data element) name, the header text and the width in pixels.
 */
public class ColumnInfoBean {

	private String logicalNameOfCol;
	private String displayNameOfCol;
	private int width;

	public ColumnInfoBean(String logicalNameOfCol, String displayNameOfCol, int width) {
		this.logicalNameOfCol = logicalNameOfCol;
		this.displayNameOfCol = displayNameOfCol;
		this.width = width;
	}

	public String getLogicalNameOfCol() {
		return logicalNameOfCol;
	}

	public String getDisplayNameOfCol() {
		return displayNameOfCol;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
