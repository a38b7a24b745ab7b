/*
 * Lets the user resize a table column by dragging the handle on the right edge of its header. A
 * mousedown on the handle starts a drag that widens or narrows the column as the pointer moves and
 * stops on mouseup. The resized flag is shared by the drag handler and the sort check. It stops
 * the click that follows a drag from also sorting the column.
 */
package ibase.e12ria.e12table.client;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell.Context;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.BrowserEvents;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.AbstractCellTable;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.Header;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Event.NativePreviewEvent;
import com.google.gwt.user.client.Event.NativePreviewHandler;

/**
 * A column header with a drag handle at its right edge: dragging it sets the column width. A click elsewhere on the
 * header sorts the column as usual; the click that ends a drag does not. Subclasses give the text with getValue();
 * it is also the header's tooltip.
 */
public abstract class ResizableHeader<T> extends Header<String> {

	private static final String HANDLE_STYLE = "e12ResizableHeader-handle";
	/**
	 * Narrowest width a drag can set: with a start width of 100 px and the mousedown at x 500,
	 * moving to x 400 gives 100 + 400 - 500 = 0, which is raised to 20 px.
	 */
	private static final int MIN_WIDTH = 20;

	interface Template extends SafeHtmlTemplates {
		@Template("<div class=\"e12ResizableHeader\" title=\"{1}\" style=\"position:relative;padding-right:8px;\">{0}"
				+ "<div class=\"e12ResizableHeader-handle\" "
				+ "style=\"position:absolute;top:0;right:-4px;bottom:0;width:8px;cursor:col-resize;\"></div></div>")
		SafeHtml header(String text, String title);
	}

	private static Template template;

	private final AbstractCellTable<T> table;
	private final Column<T, ?> column;
	private HandlerRegistration dragRegistration;
	private boolean resized;

	/** @param title not used: the callers pass the text getValue() returns, which is also the tooltip */
	public ResizableHeader(String title, AbstractCellTable<T> table, Column<T, ?> column) {
		// The inner cell draws nothing, because render() below writes the markup; it is there to
		// consume mousedown so the table forwards that event to onBrowserEvent.
		super(new AbstractCell<String>(BrowserEvents.MOUSEDOWN) {
			@Override
			public void render(Context context, String value, SafeHtmlBuilder sb) {
			}
		});
		this.table = table;
		this.column = column;
		// One template instance is shared by all headers and created on first use.
		if (template == null)
			template = GWT.create(Template.class);
	}

	@Override
	public void render(Context context, SafeHtmlBuilder sb) {
		String text = getValue();
		if (text == null)
			text = "";
		sb.append(template.header(text, text));
	}

	@Override
	public void onBrowserEvent(Context context, Element elem, NativeEvent event) {
		if (!BrowserEvents.MOUSEDOWN.equals(event.getType()))
			return;
		// Cleared on every mousedown so a flag left over from an earlier drag cannot block the
		// sort of a later plain click.
		resized = false;
		if (isOnHandle(event)) {
			// Stops the browser from starting a text selection while the pointer drags.
			event.preventDefault();
			startDrag(elem, event.getClientX());
		}
	}

	@Override
	public boolean onPreviewColumnSortEvent(Context context, Element elem, NativeEvent event) {
		// The flag is read once and reset, so it suppresses only the one sort that follows the
		// drag.
		boolean sort = !resized && !isOnHandle(event);
		resized = false;
		return sort;
	}

	private boolean isOnHandle(NativeEvent event) {
		return Element.is(event.getEventTarget()) && Element.as(event.getEventTarget()).hasClassName(HANDLE_STYLE);
	}

	private void startDrag(Element elem, final int startX) {
		Element cell = elem;
		// elem is the header's inner element, so walk up to the enclosing th for the real column
		// width; if there is none, elem's own width is used.
		while (cell.getParentElement() != null && !"th".equalsIgnoreCase(cell.getTagName()))
			cell = cell.getParentElement();
		final int startWidth = ("th".equalsIgnoreCase(cell.getTagName()) ? cell : elem).getOffsetWidth();

		// Drops any handler left from a drag that never saw its mouseup, so two handlers never
		// resize at once.
		if (dragRegistration != null)
			dragRegistration.removeHandler();
		// A native preview handler sees mouse events anywhere in the window, so the drag keeps
		// working after the pointer leaves the header.
		dragRegistration = Event.addNativePreviewHandler(new NativePreviewHandler() {
			public void onPreviewNativeEvent(NativePreviewEvent preview) {
				NativeEvent event = preview.getNativeEvent();
				if (BrowserEvents.MOUSEMOVE.equals(event.getType())) {
					event.preventDefault();
					resized = true;
					// Measured from the start width and start x rather than from the last move, so
					// the width always follows the pointer exactly.
					table.setColumnWidth(column, Math.max(MIN_WIDTH, startWidth + event.getClientX() - startX), Unit.PX);
				} else if (BrowserEvents.MOUSEUP.equals(event.getType())) {
					// Ends the drag; resized stays set until onPreviewColumnSortEvent consumes it.
					dragRegistration.removeHandler();
					dragRegistration = null;
				}
			}
		});
	}
}
