package ibase.e12ria.e12widgets.client;

import com.google.gwt.user.client.ui.TextBox;

/**
 * A text box; in "number" mode it asks a touch keyboard for digits (the wizard's validator checks the value).
 */
public class E12TextBox extends TextBox {

	public E12TextBox() {
	}

	public E12TextBox(String mode) {
		if ("number".equals(mode)) {
			getElement().setAttribute("inputmode", "decimal");
		}
	}
}
