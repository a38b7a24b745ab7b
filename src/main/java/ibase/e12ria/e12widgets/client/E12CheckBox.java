package ibase.e12ria.e12widgets.client;

import com.google.gwt.user.client.ui.CheckBox;

/**
 * A toggle drawn for the device's OS. Its value is already switched when the click handlers run.
 */
public class E12CheckBox extends CheckBox {

	public enum DeviceOS { Android, IOS, Other }

	public E12CheckBox(DeviceOS deviceOS) {
		setStyleName("e12CheckBox");
		addStyleName("e12CheckBox-" + deviceOS.name().toLowerCase());
	}
}
