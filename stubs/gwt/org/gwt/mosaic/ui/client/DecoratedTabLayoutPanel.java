/*
 * Stand-in for gwt-mosaic's DecoratedTabLayoutPanel, written from E12RIA's callers (E12TransBrow, BaseE12,
 * E12PanelGenerator, E12HeaderPanel, E12UserInfo, E12HomePage, E12FavriteMenu, CustomTabLayoutWidget).
 * It wraps GWT's TabLayoutPanel and offers mosaic's names for its members.
 */
package org.gwt.mosaic.ui.client;

import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ProvidesResize;
import com.google.gwt.user.client.ui.ResizeComposite;
import com.google.gwt.user.client.ui.TabLayoutPanel;
import com.google.gwt.user.client.ui.Widget;

public class DecoratedTabLayoutPanel extends ResizeComposite implements ProvidesResize {

	private static final double TAB_BAR_HEIGHT = 30;

	private final TabLayoutPanel tabPanel = new TabLayoutPanel(TAB_BAR_HEIGHT, Unit.PX);
	private int padding = 0;

	/** Used by UiBinder (E12TransBrow.ui.xml); like the Java initializer there, the body is decorated. */
	public DecoratedTabLayoutPanel() {
		this(true);
	}

	/**
	 * @param decorateBody true draws the frame around the tab bodies (CSS class
	 *        mosaic-DecoratedTabLayoutPanel-body on the panel)
	 */
	public DecoratedTabLayoutPanel(boolean decorateBody) {
		initWidget(tabPanel);
		addStyleName("mosaic-DecoratedTabLayoutPanel");
		if (decorateBody) {
			addStyleName("mosaic-DecoratedTabLayoutPanel-body");
		}
	}

	/** Adds a tab whose caption is a widget. */
	public void add(Widget widget, Widget tabWidget) {
		insert(widget, tabWidget, tabPanel.getWidgetCount());
	}

	/** Adds a tab whose caption is text, or HTML when asHtml is true. */
	public void add(Widget widget, String tabText, boolean asHtml) {
		tabPanel.add(widget, tabText, asHtml);
		applyPadding(widget);
	}

	/** Inserts a tab with a widget caption before the given index. */
	public void insert(Widget widget, Widget tabWidget, int beforeIndex) {
		tabPanel.insert(widget, tabWidget, beforeIndex);
		applyPadding(widget);
	}

	/** Inserts a tab with a text caption before the given index. */
	public void insert(Widget widget, String tabText, int beforeIndex) {
		tabPanel.insert(widget, tabText, beforeIndex);
		applyPadding(widget);
	}

	public boolean remove(int index) {
		return tabPanel.remove(index);
	}

	public void selectTab(int index) {
		tabPanel.selectTab(index);
	}

	/** Index of the selected tab, -1 when there is none. */
	public int getSelectedTab() {
		return tabPanel.getSelectedIndex();
	}

	/** The content widget of the tab at the index. */
	public Widget getWidget(int index) {
		return tabPanel.getWidget(index);
	}

	public int getWidgetCount() {
		return tabPanel.getWidgetCount();
	}

	public int getWidgetIndex(Widget widget) {
		return tabPanel.getWidgetIndex(widget);
	}

	/**
	 * The caption of a tab as HTML: the text of a text caption and the element's HTML (outerHTML) of a widget
	 * caption. Its one caller (BaseE12, on the tab browser) has no tab with an HTML caption.
	 */
	public String getTabHTML(int index) {
		Widget tab = tabPanel.getTabWidget(index);
		if (tab instanceof Label) {
			return SafeHtmlUtils.htmlEscape(((Label) tab).getText());
		}
		return tab.getElement().getString();
	}

	/** Space in pixels between the tab body and the content of the tabs added afterwards. */
	public void setPadding(int padding) {
		this.padding = padding;
	}

	private void applyPadding(Widget widget) {
		// The tab body pins each content to its edges (left/top/right/bottom 0, reset at each layout);
		// a margin moves the content's edges in.
		widget.getElement().getStyle().setMargin(padding, Unit.PX);
	}
}
