/*
 * Stand-in for gwt-mosaic's CaptionLayoutPanel, written from E12RIA's callers (CustomScreenLayoutWidget):
 * a caption bar above a body that the added widgets fill.
 */
package org.gwt.mosaic.ui.client;

import com.google.gwt.dom.client.Style;
import com.google.gwt.dom.client.Style.Display;
import com.google.gwt.dom.client.Style.Overflow;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

public class CaptionLayoutPanel extends Composite {

	private final Label header;
	private final FlowPanel body = new FlowPanel();

	public CaptionLayoutPanel(String caption) {
		FlowPanel panel = new FlowPanel();
		header = new Label(caption);
		header.setStyleName("mosaic-Caption");
		body.setStyleName("mosaic-CaptionLayoutPanel-body");
		panel.add(header);
		panel.add(body);
		initWidget(panel);
		setStyleName("mosaic-CaptionLayoutPanel");

		// Caption on top, the body takes the rest of the height
		Style style = panel.getElement().getStyle();
		style.setProperty("display", "flex");
		style.setProperty("flexDirection", "column");
		header.getElement().getStyle().setProperty("flex", "none");
		Style bodyStyle = body.getElement().getStyle();
		bodyStyle.setProperty("flex", "1 1 0px");
		bodyStyle.setProperty("minHeight", "0px");
		bodyStyle.setOverflow(Overflow.AUTO);
	}

	/** The caption bar (the drag handle in mosaic). */
	public Widget getHeader() {
		return header;
	}

	/** Adds a widget to the body, sized to fill it. */
	public void add(Widget widget) {
		widget.setSize("100%", "100%");
		Style style = widget.getElement().getStyle();
		style.setProperty("boxSizing", "border-box");
		style.setDisplay(Display.BLOCK);
		style.setMargin(0, Unit.PX);
		body.add(widget);
	}
}
