package ibase.e12ria.e12widgets.client;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.TextBox;

import java.util.Date;

/**
 * A time field in the form "hh:mm a" (e.g. 09:30 AM). A value typed that does not read as a time
 * is refused and the last valid one comes back.
 */
public class E12TimeBox extends Composite {
	private static final DateTimeFormat TIME_FORMAT = DateTimeFormat.getFormat("hh:mm a");
	private final TextBox timeBox = new TextBox();
	private String time = "";

	public E12TimeBox(Date date) {
		initWidget(timeBox);
		setStyleName("e12TimeBox");
		setTime(TIME_FORMAT.format(date));
		timeBox.addBlurHandler(new BlurHandler() {
			public void onBlur(BlurEvent event) {
				String text = timeBox.getText().trim().toUpperCase();
				if (text.length() == 0) {
					time = "";
					return;
				}
				try {
					setTime(TIME_FORMAT.format(TIME_FORMAT.parse(text)));
				} catch (IllegalArgumentException e) {
					Window.alert("Enter the time as hh:mm AM or hh:mm PM");
					timeBox.setText(time);
				}
			}
		});
	}

	public void setTime(String time) {
		this.time = time;
		timeBox.setText(time);
	}

	public String getTime() {
		return time;
	}

	public void setEnabled(boolean enabled) {
		timeBox.setEnabled(enabled);
	}

	public void setReadOnly(boolean readOnly) {
		timeBox.setReadOnly(readOnly);
	}
}
