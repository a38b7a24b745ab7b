package com.google.gwt.user.cellview.client;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBox;

/**
 * The pager under the E12 grids: GWT's SimplePager (first, previous, "1-50 of 200", next, last; its nested Resources
 * and TextLocation are used as E12SimplePager.Resources and E12SimplePager.TextLocation) followed by a rows-per-page
 * box. Enter or a change in the box runs the range command, which reads the box with getRangeText().
 */
public class E12SimplePager extends SimplePager {

	private final TextBox rangeBox = new TextBox();
	private Command rangeCommand;
	private String committedText = "";

	public E12SimplePager(TextLocation location, Resources resources, boolean showFastForwardButton,
			int fastForwardRows, boolean showLastPageButton) {
		super(location, resources, showFastForwardButton, fastForwardRows, showLastPageButton);

		Label rangeLabel = new Label("Rows per page");
		rangeLabel.setStyleName("e12Pager-rangeLabel");
		rangeBox.setStyleName("e12Pager-rangeBox");
		rangeBox.setVisibleLength(4);
		HorizontalPanel layout = (HorizontalPanel) getWidget();
		layout.add(rangeLabel);
		layout.add(rangeBox);

		rangeBox.addKeyDownHandler(new KeyDownHandler() {
			public void onKeyDown(KeyDownEvent event) {
				if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER)
					commitRange();
			}
		});
		rangeBox.addChangeHandler(new ChangeHandler() {
			public void onChange(ChangeEvent event) {
				commitRange();
			}
		});
	}

	/** runs the range command once for each new value of the box (Enter and the change that follows it count once) */
	private void commitRange() {
		if (rangeCommand == null || rangeBox.getText().equals(committedText))
			return;
		committedText = rangeBox.getText();
		rangeCommand.execute();
	}

	public String getRangeText() {
		return rangeBox.getText();
	}

	public void setRangeText(String rangeText) {
		rangeBox.setText(rangeText);
		committedText = rangeText;
	}

	public void setRangeCommand(Command rangeCommand) {
		this.rangeCommand = rangeCommand;
	}
}
