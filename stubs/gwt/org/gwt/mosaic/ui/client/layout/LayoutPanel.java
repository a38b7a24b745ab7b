/*
 * Stand-in for gwt-mosaic's LayoutPanel, written from E12RIA's callers (CustomTabLayoutWidget,
 * CustomScreenLayoutWidget, LayoutAnimationCallback). The children are laid out by the browser as a
 * flex box: side by side (ColumnLayout) or stacked (RowLayout), each sized by its flex share.
 */
package org.gwt.mosaic.ui.client.layout;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.core.client.Scheduler.ScheduledCommand;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Style;
import com.google.gwt.dom.client.Style.Overflow;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.user.client.ui.ComplexPanel;
import com.google.gwt.user.client.ui.ProvidesResize;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.user.client.ui.Widget;

public class LayoutPanel extends ComplexPanel implements RequiresResize, ProvidesResize {

	private boolean animationEnabled = false;
	private AnimationCallback animationCallback = null;
	private boolean layoutPending = false;

	public LayoutPanel(LayoutManager layout) {
		setElement(Document.get().createDivElement());
		Style style = getElement().getStyle();
		style.setProperty("display", "flex");
		style.setProperty("flexDirection", layout.getFlexDirection());
		style.setProperty("boxSizing", "border-box");
		setStyleName("mosaic-LayoutPanel");
	}

	/** Adds a child after the others; getWidget(i) gives the children in the order they were added. */
	public void add(Widget widget, LayoutData layoutData) {
		Style style = widget.getElement().getStyle();
		style.setProperty("flex", layoutData.flex + " 1 0px");
		style.setProperty("minWidth", "0px");
		style.setProperty("minHeight", "0px");
		if (layoutData.decorate) {
			style.setProperty("border", "1px solid #aab");
			style.setProperty("borderRadius", "4px");
			style.setOverflow(Overflow.HIDDEN);
		}
		add(widget, getElement());
	}

	/** Space in pixels between the panel's edge and its children. */
	public void setPadding(int padding) {
		getElement().getStyle().setPadding(padding, Unit.PX);
	}

	/** Space in pixels between two children. */
	public void setWidgetSpacing(int spacing) {
		getElement().getStyle().setProperty("gap", spacing + "px");
	}

	/** While enabled, the animation callback runs after each layout of the panel. */
	public void setAnimationEnabled(boolean enabled) {
		animationEnabled = enabled;
	}

	/**
	 * The callback runs (deferred, once per event loop) after the panel is laid out: when it is
	 * attached and when it is resized.
	 */
	public void setAnimationCallback(AnimationCallback callback) {
		animationCallback = callback;
	}

	/** Drag and drop of the screens stays off in E12RIA (the dashboard calls this with false). */
	public void enableDragAndDrop(boolean enabled) {
	}

	/** Drag and drop is off (see enableDragAndDrop): the widget stays where it was added. */
	public void makeDraggable(Widget widget, Widget dragHandle) {
	}

	/** Drag and drop is off (see enableDragAndDrop): no panel takes dropped widgets. */
	public void registerDropController(LayoutPanel dropTarget) {
	}

	/** Shows or hides the panel, keeping it a flex box when shown (the tab body hides and shows its contents). */
	@Override
	public void setVisible(boolean visible) {
		getElement().getStyle().setProperty("display", visible ? "flex" : "none");
	}

	public void onResize() {
		for (Widget child : getChildren()) {
			if (child instanceof RequiresResize) {
				((RequiresResize) child).onResize();
			}
		}
		layoutDone();
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		layoutDone();
	}

	private void layoutDone() {
		if (!animationEnabled || animationCallback == null || layoutPending) {
			return;
		}
		layoutPending = true;
		// The browser lays the flex box out; run the callback once it has
		Scheduler.get().scheduleDeferred(new ScheduledCommand() {
			public void execute() {
				layoutPending = false;
				if (isAttached()) {
					animationCallback.onAnimationComplete();
				}
			}
		});
	}
}
