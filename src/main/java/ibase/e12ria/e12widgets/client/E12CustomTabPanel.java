/*
 * Builds a home page tab as two separate parts: a styled title area holding a label, and a styled
 * body panel. The owner takes each part through its getter and places it where it wants. Content
 * goes into the body through addToTableBackgroundDiv, and the title text through the label.
 */
package ibase.e12ria.e12widgets.client;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

/**
 * The home page's tab: a title tab and the body under it. The owner places both.
 */
public class E12CustomTabPanel {
	private final Label tabTitleLabel = new Label();
	private final FlowPanel tabTitleDiv = new FlowPanel();
	private final FlowPanel tableBackgroundDiv = new FlowPanel();

	public E12CustomTabPanel() {
		tabTitleDiv.setStyleName("e12CustomTabPanel-title");
		tabTitleDiv.add(tabTitleLabel);
		tableBackgroundDiv.setStyleName("e12CustomTabPanel-body");
	}

	public Label getTabTitleLabel() {
		return tabTitleLabel;
	}

	public Widget getTabTitleDiv() {
		return tabTitleDiv;
	}

	public Widget getTableBackgroundDiv() {
		return tableBackgroundDiv;
	}

	public void addToTableBackgroundDiv(Widget widget) {
		tableBackgroundDiv.add(widget);
	}
}
