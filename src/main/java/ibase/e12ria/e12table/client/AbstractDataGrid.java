package ibase.e12ria.e12table.client;

import com.google.gwt.dom.client.BrowserEvents;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.client.Event;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.ProvidesKey;

/**
 * A DataGrid that hands a right click on a row to showContextMenu and a double click to performDoubleClick.
 */
public abstract class AbstractDataGrid<T> extends DataGrid<T> {

	/** number of entries and of long entries of the context menu, used to place it */
	protected int menuSize;
	protected int rowCount;

	public AbstractDataGrid(int pageSize) {
		super(pageSize);
		initMouseEvents();
	}

	public AbstractDataGrid(int pageSize, ProvidesKey<T> keyProvider) {
		super(pageSize, keyProvider);
		initMouseEvents();
	}

	public AbstractDataGrid(int pageSize, Resources resources) {
		super(pageSize, resources);
		initMouseEvents();
	}

	/**
	 * @param row index of the row on the visible page
	 * @param xPosition client x of the click
	 * @param yPosition client y of the click
	 */
	public abstract void showContextMenu(int row, int xPosition, int yPosition);

	public abstract void performDoubleClick();

	/** builds the context menu; called by showContextMenu */
	public abstract void createContextMenu();

	private void initMouseEvents() {
		sinkEvents(Event.ONCONTEXTMENU | Event.ONDBLCLICK);
		addCellPreviewHandler(new CellPreviewEvent.Handler<T>() {
			public void onCellPreview(CellPreviewEvent<T> event) {
				NativeEvent nativeEvent = event.getNativeEvent();
				String type = nativeEvent.getType();
				if (BrowserEvents.CONTEXTMENU.equals(type)) {
					nativeEvent.preventDefault();
					showContextMenu(event.getIndex() - getPageStart(), nativeEvent.getClientX(), nativeEvent.getClientY());
				} else if (BrowserEvents.DBLCLICK.equals(type)) {
					performDoubleClick();
				}
			}
		});
	}
}
