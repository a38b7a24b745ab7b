package ibase.e12ria.e12widgets.client;

import com.google.gwt.user.client.ui.PopupPanel;

/**
 * A popup; with an arrow side (e.g. "top") it is drawn as a bubble pointing that way.
 */
public class E12PopupPanel extends PopupPanel {

	public E12PopupPanel(boolean autoHide) {
		super(autoHide);
	}

	public E12PopupPanel(boolean autoHide, boolean modal, String arrowSide) {
		super(autoHide, modal);
		if (arrowSide.length() > 0) {
			addStyleName("bubblebox");
			addStyleName(arrowSide);
		}
	}

	public E12PopupPanel(boolean autoHide, boolean modal, String arrowSide, boolean glassEnabled) {
		this(autoHide, modal, arrowSide);
		setGlassEnabled(glassEnabled);
	}
}
