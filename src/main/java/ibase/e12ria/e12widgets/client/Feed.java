package ibase.e12ria.e12widgets.client;

import ibase.e12ria.e12widgets.collections.FeedData;

/**
 * One feed row with its tiles (the row's tile and the tiles of its sub-forms).
 * The selected state is kept in the row data as "selected" = "Y" / "N", the form the
 * server sends it in.
 */
public class Feed {
	private final FeedData feedData;
	private final PanelLabel[] panelLabels;

	public Feed(FeedData feedData, PanelLabel[] panelLabels) {
		this.feedData = feedData;
		this.panelLabels = panelLabels;
		showSelected(isSelected());
	}

	public FeedData getFeedData() {
		return feedData;
	}

	public PanelLabel[] getPanelLabels() {
		return panelLabels;
	}

	public boolean isSelected() {
		return "Y".equalsIgnoreCase(feedData.get("selected"));
	}

	public void setSelected(boolean selected) {
		feedData.put("selected", selected ? "Y" : "N");
		showSelected(selected);
	}

	private void showSelected(boolean selected) {
		for (PanelLabel panelLabel : panelLabels) {
			panelLabel.setStyleName("panelLabel-selected", selected);
		}
	}

	void setVisible(boolean visible) {
		for (PanelLabel panelLabel : panelLabels) {
			panelLabel.setVisible(visible);
		}
	}

	void setEnabled(boolean enabled) {
		for (PanelLabel panelLabel : panelLabels) {
			panelLabel.setEnabled(enabled);
		}
	}
}
