package ibase.e12ria.e12widgets.client;

import com.google.gwt.user.client.ui.HTMLPanel;

/**
 * Shows HTML, e.g. an XML observation field transformed by the server.
 */
public class E12HtmlPanel extends HTMLPanel {

	public E12HtmlPanel(String html) {
		super(html);
		setStyleName("e12HtmlPanel");
	}
}
