package ibase.e12ria.e12widgets.client;

import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Hidden;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.TextBoxBase;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.XMLParser;

import ibase.e12ria.e12widgets.collections.FeedData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A scan box made from a form's scan metadata, e.g. {@code <SCAN label="Scan item" columns="item_code,quantity" separator="|"/>}:
 * a scanned code (ended by Enter) is cut at the separator and its pieces are the values of the columns, in order.
 * MAPPING picks the feed with these values (see setFeedsManager); INPUT writes them into the fields of the free form
 * the box sits in (widgets titled {@code Detail<form>.<domID>.<column>}) and into its row data. Afterwards the box
 * is emptied. Without {@code <SCAN} metadata the box is not visible.
 */
public class ScanInput extends Composite {

	public enum ScanMode { MAPPING, INPUT }

	private final ScanMode scanMode;
	private final Label displayLabel = new Label();
	private final TextBox inputTextBox = new TextBox();
	private final SimplePanel displayLabelContainer = new SimplePanel(displayLabel);
	private final SimplePanel inputTextBoxContainer = new SimplePanel(inputTextBox);
	private String[] columns = new String[0];
	private String separator = "";
	private FeedData feedData;
	private FeedsManager feedsManager;

	private ScanInput(ScanMode scanMode) {
		this.scanMode = scanMode;
		HorizontalPanel panel = new HorizontalPanel();
		panel.add(displayLabelContainer);
		panel.add(inputTextBoxContainer);
		initWidget(panel);
		setStyleName("scanInput");
		displayLabel.setStyleName("scanInput-label");
		inputTextBox.setStyleName("scanInput-box");
		inputTextBox.addKeyDownHandler(new KeyDownHandler() {
			public void onKeyDown(KeyDownEvent event) {
				if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER) {
					event.preventDefault();
					onScan(inputTextBox.getText().trim());
				}
			}
		});
	}

	/** Never null: without scan metadata the box is there but not visible. */
	public static ScanInput createScanInput(int formNo, ScanMode scanMode, String scanMetadata) {
		ScanInput scanInput = new ScanInput(scanMode);
		scanInput.setScanMetadata(scanMetadata);
		return scanInput;
	}

	public void setScanMetadata(String scanMetadata) {
		boolean hasMetadata = scanMetadata != null && scanMetadata.startsWith("<SCAN");
		setVisible(hasMetadata);
		if (!hasMetadata) {
			return;
		}
		Element scan = XMLParser.parse(scanMetadata).getDocumentElement();
		String label = attribute(scan, "label");
		displayLabel.setText(label.length() == 0 ? "Scan" : label);
		columns = split(attribute(scan, "columns"), ",");
		separator = attribute(scan, "separator");
	}

	public void setFeedData(FeedData feedData) {
		this.feedData = feedData;
	}

	/** MAPPING: the feeds a scan picks from. */
	public void setFeedsManager(FeedsManager feedsManager) {
		this.feedsManager = feedsManager;
	}

	public Widget getDisplayLabelContainer() {
		return displayLabelContainer;
	}

	public Widget getInputTextBoxContainer() {
		return inputTextBoxContainer;
	}

	public void setFocus(boolean focused) {
		inputTextBox.setFocus(focused);
	}

	/** The column values a scanned code stands for. */
	private HashMap<String, String> getScanValues(String code) {
		HashMap<String, String> values = new HashMap<String, String>();
		String[] pieces = separator.length() == 0 ? new String[] { code } : split(code, separator);
		for (int i = 0; i < columns.length && i < pieces.length; i++) {
			values.put(columns[i], pieces[i]);
		}
		return values;
	}

	private void onScan(String code) {
		inputTextBox.setText("");
		if (code.length() == 0) {
			return;
		}
		HashMap<String, String> values = getScanValues(code);
		if (scanMode == ScanMode.MAPPING) {
			if (feedsManager == null || feedsManager.selectFeed(values) == null) {
				Window.alert("No entry matches the scanned code " + code);
				setFocus(true);
				return;
			}
		} else {
			if (feedData != null) {
				feedData.putAll(values);
			}
			Widget form = getParent();
			while (form != null && !(form instanceof HTMLTable)) {
				form = form.getParent();
			}
			if (form != null) {
				fillFields((HasWidgets) form, values);
			}
		}
	}

	private void fillFields(HasWidgets container, HashMap<String, String> values) {
		for (Widget widget : container) {
			if (widget instanceof TextBoxBase || widget instanceof Hidden) {
				String title = widget.getTitle();
				String value = values.get(title.substring(title.lastIndexOf('.') + 1));
				if (value == null) {
					continue;
				}
				if (widget instanceof Hidden) {
					((Hidden) widget).setValue(value);
				} else {
					((TextBoxBase) widget).setValue(value, true);
				}
			} else if (widget instanceof HasWidgets) {
				fillFields((HasWidgets) widget, values);
			}
		}
	}

	private static String attribute(Element element, String name) {
		String value = element.getAttribute(name);
		return value == null ? "" : value;
	}

	/** Splits at a literal separator (String.split takes a regular expression); pieces are trimmed. */
	private static String[] split(String text, String separator) {
		if (text.length() == 0) {
			return new String[0];
		}
		ArrayList<String> pieces = new ArrayList<String>();
		int start = 0;
		int end;
		while ((end = text.indexOf(separator, start)) != -1) {
			pieces.add(text.substring(start, end).trim());
			start = end + separator.length();
		}
		pieces.add(text.substring(start).trim());
		return pieces.toArray(new String[pieces.size()]);
	}
}
