package ibase.e12ria.e12widgets.client;

import com.google.gwt.dom.client.InputElement;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.FocusWidget;

/**
 * A theme swatch: a radio input with the DOM id "radio-theme-<colour>"; all swatches are one group.
 */
public class E12ColorfulRadio extends FocusWidget {

	public E12ColorfulRadio(String colour) {
		super(DOM.createInputRadio("e12-theme"));
		getElement().setId("radio-theme-" + colour);
		setStyleName("colorfulRadio colorfulRadio-" + colour);
	}

	public void setValue(boolean checked) {
		InputElement.as(getElement()).setChecked(checked);
	}
}
