package ibase.e12ria.e12widgets.client;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Command;

import java.util.List;
import java.util.Map;

/**
 * The feeds of a feed form page: a tapped (or scanned) feed becomes selected, and the
 * filter shows all, the selected, the unselected or no feeds.
 */
public class FeedsManager {
	private final List<Feed> feeds;
	/** The filter: A all, S selected, U unselected, N none (the form's defaultView values). */
	private char view = 'A';

	public FeedsManager(List<Feed> feeds) {
		this.feeds = feeds;
		for (final Feed feed : feeds) {
			for (PanelLabel panelLabel : feed.getPanelLabels()) {
				panelLabel.addClickHandler(new ClickHandler() {
					public void onClick(ClickEvent event) {
						feed.setSelected(true);
						applyFilter();
					}
				});
			}
		}
	}

	public List<Feed> getFeeds() {
		return feeds;
	}

	public void showAllFeeds() {
		view = 'A';
		applyFilter();
	}

	public void showSelectedFeeds() {
		view = 'S';
		applyFilter();
	}

	public void showUnselectedFeeds() {
		view = 'U';
		applyFilter();
	}

	public void hideAllFeeds() {
		view = 'N';
		applyFilter();
	}

	/** Tiles no longer react to taps; feeds can then only be picked by a scan. */
	public void disableFeeds() {
		for (Feed feed : feeds) {
			feed.setEnabled(false);
		}
	}

	/**
	 * Picks the first feed whose row has all the given column values (compared ignoring case):
	 * selects it and runs the command of its first tile, as a tap would.
	 * @return the feed, or null when none matches
	 */
	public Feed selectFeed(Map<String, String> columnValues) {
		for (Feed feed : feeds) {
			if (matches(feed, columnValues)) {
				feed.setSelected(true);
				applyFilter();
				Command command = feed.getPanelLabels()[0].getCommand();
				if (command != null) {
					command.execute();
				}
				return feed;
			}
		}
		return null;
	}

	private boolean matches(Feed feed, Map<String, String> columnValues) {
		if (columnValues.isEmpty()) {
			return false;
		}
		for (Map.Entry<String, String> entry : columnValues.entrySet()) {
			String value = feed.getFeedData().get(entry.getKey());
			if (value == null || !value.trim().equalsIgnoreCase(entry.getValue())) {
				return false;
			}
		}
		return true;
	}

	private void applyFilter() {
		for (Feed feed : feeds) {
			feed.setVisible(view == 'A' || (view == 'S' && feed.isSelected()) || (view == 'U' && !feed.isSelected()));
		}
	}
}
