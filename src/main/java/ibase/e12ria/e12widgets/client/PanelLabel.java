package ibase.e12ria.e12widgets.client;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Label;

/**
 * A text tile. A tap first runs the tile's click handlers (e.g. the selection of a feed)
 * and then its command; a disabled tile ignores taps.
 */
public class PanelLabel extends Label {
	private Command command;
	private boolean enabled = true;

	public PanelLabel(String text) {
		super(text);
		setStyleName("panelLabel");
		sinkEvents(Event.ONCLICK);
	}

	public PanelLabel(String text, Command command) {
		this(text);
		this.command = command;
	}

	public Command getCommand() {
		return command;
	}

	public void setCommand(Command command) {
		this.command = command;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		setStyleName("panelLabel-disabled", !enabled);
	}

	@Override
	public void onBrowserEvent(Event event) {
		if (!enabled) {
			return;
		}
		super.onBrowserEvent(event);
		if (event.getTypeInt() == Event.ONCLICK && command != null) {
			command.execute();
		}
	}
}
