package ibase.e12ria.client;

import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Widget;

/**
 * This is a class for creating a wizard footer.
 */
public class E12WizardFooter {

	public enum FooterType {
		FOOTERTYPE_ONE, FOOTERTYPE_TWO, FOOTERTYPE_THREE
	};

	private FooterType footerType;
	private Grid navigationFooter;

	/**
	 * Create a wizard footer. Footer may be of three types FOOTERTYPE_ONE,
	 * FOOTERTYPE_TWO AND FOOTERTYPE_THREE.
	 *
	 * @param actionWrapper
	 *            contains rights of user; used to pick the footer type when
	 *            none is given
	 * @param footerType
	 *            Type of footer (FOOTERTYPE_ONE, FOOTERTYPE_TWO and
	 *            FOOTERTYPE_THREE)
	 * @return Footer grid for the chosen type of footer
	 */
	public Widget createFooter(E12ActionWrapper actionWrapper, FooterType footerType) {

		try {
			if (footerType == null) {
				int noOfActions = actionWrapper.getRightsCharList().size();
				if (noOfActions <= 0) {
					return navigationFooter;
				}
				
				if (noOfActions == 1) {
					this.footerType = FooterType.FOOTERTYPE_ONE;
					setNumberOfColumnForWidget();
				} else if (noOfActions == 2) {
					this.footerType = FooterType.FOOTERTYPE_TWO;
					setNumberOfColumnForWidget();
				} else if (noOfActions > 2) {
					this.footerType = FooterType.FOOTERTYPE_THREE;
					setNumberOfColumnForWidget();
				}
			}else{
				this.footerType = footerType;
				setNumberOfColumnForWidget();
			}
		} catch (Exception ee) {
			Window.alert("Exception createFooter :" + ee.toString());
		}

		return navigationFooter;
	}

	protected FooterType getFooterType() {
		return footerType;
	}

	/**
	 * Sets the number of columns in the footer according to the footer type.
	 */
	private void setNumberOfColumnForWidget() {
		try {
			if (footerType == FooterType.FOOTERTYPE_ONE) {
				navigationFooter = new Grid(1, 2);
				navigationFooter.setWidth("100%");
				navigationFooter.getCellFormatter().setHorizontalAlignment(0, 0, HasHorizontalAlignment.ALIGN_CENTER);
				navigationFooter.getCellFormatter().setHorizontalAlignment(0, 1, HasHorizontalAlignment.ALIGN_RIGHT);
				navigationFooter.getCellFormatter().setWidth(0, 0, "80%");
				navigationFooter.getCellFormatter().setWidth(0, 1, "20%");
			} else if (footerType == FooterType.FOOTERTYPE_TWO) {
				navigationFooter = new Grid(1, 3);
				navigationFooter.setWidth("100%");
				navigationFooter.getCellFormatter().setHorizontalAlignment(0, 0, HasHorizontalAlignment.ALIGN_LEFT);
				navigationFooter.getCellFormatter().setHorizontalAlignment(0, 1, HasHorizontalAlignment.ALIGN_CENTER);
				navigationFooter.getCellFormatter().setHorizontalAlignment(0, 2, HasHorizontalAlignment.ALIGN_RIGHT);
				navigationFooter.getCellFormatter().setWidth(0, 0, "20%");
				navigationFooter.getCellFormatter().setWidth(0, 1, "60%");
				navigationFooter.getCellFormatter().setWidth(0, 2, "20%");
			} else if (footerType == FooterType.FOOTERTYPE_THREE) {
				navigationFooter = new Grid(1, 5);
				navigationFooter.setStyleName("navigationFooter");
				navigationFooter.setWidth("100%");
				navigationFooter.getCellFormatter().setHorizontalAlignment(0, 0, HasHorizontalAlignment.ALIGN_LEFT);
				navigationFooter.getCellFormatter().setHorizontalAlignment(0, 4, HasHorizontalAlignment.ALIGN_RIGHT);
				navigationFooter.getCellFormatter().setWidth(0, 0, "20%");
				navigationFooter.getCellFormatter().setWidth(0, 1, "20%");
				navigationFooter.getCellFormatter().setWidth(0, 2, "20%");
				navigationFooter.getCellFormatter().setWidth(0, 3, "20%");
				navigationFooter.getCellFormatter().setWidth(0, 4, "20%");
			}
		} catch (Exception ee) {
			Window.alert("Exception setNumberOfColumnForWidget :" + ee.toString());
		}
	}

	/**
	 * Method to insert a widget in a footer.
	 *
	 * <p>
	 * <b>While adding a widget in footer check following positions:</b><br>
	 * <ul>
	 * <li>For FooterType_One valid values are 1 and 2.</li>
	 * <li>If position 1 widget is added to the right.</li>
	 * <li>If position 2 widget is added in center.</li>
	 * <li>For FooterType_Two valid values are 1,2 and3.</li>
	 * <li>If position 1 widget is added to the right.</li>
	 * <li>If position 2 widget is added to the left.</li>
	 * <li>If position 3 widget is added in center.</li>
	 * <li>For FooterType_Three valid values are 1,2,3,4 and5.</li>
	 * <li>If position 1 widget is added to the right (fifth column).</li>
	 * <li>If position 2 widget is added to the left (first column).</li>
	 * <li>If position 3 widget is added to the third column.</li>
	 * <li>If position 4 widget is added to the fourth column.</li>
	 * <li>If position 5 widget is added to the second column.</li>
	 * </ul>
	 *
	 * @param widget
	 *            Widget instance which was to be add .
	 * @param positionWidget
	 *            Position of widget to be inserted in footer.
	 */
	public void addWidgetInFooter(Widget widget, int positionWidget) {

		try {
			if (widget == null || navigationFooter == null) {
				return;
			}
			int row = 0;
			int column = getColumnPosition(positionWidget);
			if (column == -1) {
				Window.alert(getExceptionMessage());
				return;
			}
			navigationFooter.setWidget(row, column, widget);
		} catch (Exception ee) {
			Window.alert("Exception addWidgetInFooter :" + ee.toString());
		}
	}

	/**
	 * Internal method to get columns position of a widget to be added based on desired footer type and widget position.
	 *
	 * @return Number of column where the widget is to be placed, or -1 if the position is not valid.
	 */
	private int getColumnPosition(int positionWidget) {

		int returnValue = -1;

		try {
			switch (footerType) {

				case FOOTERTYPE_ONE :
					switch (positionWidget) {

						case 1 :
							returnValue = positionWidget;
							break;

						case 2 :
							returnValue = positionWidget - 2;
							break;
					}
					break;

				case FOOTERTYPE_TWO :
					switch (positionWidget) {

						case 1 :
							returnValue = positionWidget + 1;
							break;

						case 2 :
							returnValue = positionWidget - 2;
							break;

						case 3 :
							returnValue = positionWidget - 2;
							break;
					}
					break;

				case FOOTERTYPE_THREE :
					switch (positionWidget) {

						case 1 :
							returnValue = positionWidget + 3;
							break;

						case 2 :
							returnValue = positionWidget - 2;
							break;

						case 3 :
							returnValue = positionWidget - 1;
							break;
						
						case 4 :
							returnValue = positionWidget - 1;
							break;
						
						case 5 :
							returnValue = positionWidget - 4;
							break;
					}
					break;

				default :
					returnValue = -1;
					break;
			}

		} catch (Exception ee) {
			Window.alert("Exception getColumnPosition :" + ee.toString());

		}

		return returnValue;
	}

	/**
	 * Returns the message shown when a widget position is not valid for the footer type.
	 *
	 * @return Error message
	 */
	private String getExceptionMessage() {
		String returnString = "";
		switch (footerType) {
			case FOOTERTYPE_ONE :
				returnString = "Cannot insert more than two widget.";
				break;
			case FOOTERTYPE_TWO :
				returnString = "Cannot insert more than three widget.";
				break;
			case FOOTERTYPE_THREE :
				returnString = "Cannot insert more than five widget.";
				break;
		}

		return returnString;
	}
}
