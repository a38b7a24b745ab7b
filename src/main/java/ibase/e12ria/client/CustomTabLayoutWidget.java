/*
 * Builds a tabbed panel from a list of TabDTOs, one tab per entry, titled by getTitle. Each tab
 * body is a column layout with getMaxColumnNo row-layout columns, at least one.
 * createDefaultColumns makes those columns first. initializeScreens then sorts the tab's screens
 * and appends each one, wrapped in a CustomScreenLayoutWidget, to the column given by its 1-based
 * column number.
 */
package ibase.e12ria.client;

import com.google.gwt.user.client.ui.ResizeComposite;
import com.google.gwt.user.client.ui.Widget;

import ibase.e12ria.shared.ScreenDTO;
import ibase.e12ria.shared.TabDTO;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.gwt.mosaic.ui.client.DecoratedTabLayoutPanel;
import org.gwt.mosaic.ui.client.layout.ColumnLayout;
import org.gwt.mosaic.ui.client.layout.ColumnLayoutData;
import org.gwt.mosaic.ui.client.layout.LayoutPanel;
import org.gwt.mosaic.ui.client.layout.RowLayout;
import org.gwt.mosaic.ui.client.layout.RowLayoutData;

public class CustomTabLayoutWidget extends ResizeComposite {

	DecoratedTabLayoutPanel tabPanel = new DecoratedTabLayoutPanel(true);

	public CustomTabLayoutWidget(List<TabDTO> tabs) {
		initWidget(initializeTabs(tabs));
	}

	private Widget initializeTabs(List<TabDTO> tabs) {
		tabPanel.setPadding(5);

		for (TabDTO t : tabs) {
			System.out.println("Initializing Tab :" + t.getTitle());
			tabPanel.add(initializeScreens(t), t.getTitle(), true);
		}

		return tabPanel.asWidget();

		
	}

	private Widget initializeScreens(TabDTO tab) {
		// Initialize the layout panel
		LayoutPanel layoutPanel = new LayoutPanel(new ColumnLayout());

		// Drag and drop stays disabled
		layoutPanel.enableDragAndDrop(false);

		// Setup some spacing and padding
		layoutPanel.setPadding(3);
		layoutPanel.setWidgetSpacing(8);

		// Animate layout changes and resize the widgets through the callback
		layoutPanel.setAnimationEnabled(true);
		layoutPanel.setAnimationCallback(new LayoutAnimationCallback(layoutPanel));

		int maxColNo = tab.getMaxColumnNo();

		System.out.println("Max Col No :"+tab.getMaxColumnNo());
		
		// A tab with a zero or negative column count still gets one column, so its screens have
		// somewhere to go.
		int createCols = maxColNo > 0 ? maxColNo : 1;
		
		createDefaultColumns(layoutPanel,createCols);
		int index = 0;
		
		Set<ScreenDTO> screens = tab.getScreens();
		
		if(screens == null){
			return layoutPanel;
		}
		
		// Sort screens by their natural order
		screens = new TreeSet<ScreenDTO>(screens);
		for(ScreenDTO s : screens){
			// Column numbers are 1-based: 3 maps to index 2, while 0 or a negative number falls
			// back to the first column.
			index = s.getColumnNo() > 0  ? s.getColumnNo() - 1:0;
			
			// The cast holds because createDefaultColumns adds only LayoutPanels to this panel.
			LayoutPanel col = (LayoutPanel) layoutPanel.getWidget(index);	
			if(col!=null){
				col.add(new CustomScreenLayoutWidget(layoutPanel, s), new RowLayoutData(1, true));
			}
			
		}
		
		return layoutPanel;

	}
		
	private void createDefaultColumns(LayoutPanel layoutPanel, int colNos){
		LayoutPanel col = null;
		
		System.out.println("Create Cols :" + colNos);
		
		for (int i = 0; i < colNos; i++) {
			col = new LayoutPanel(new RowLayout());

			// Setup some spacing and padding
			col.setPadding(0);
			col.setWidgetSpacing(8);

			layoutPanel.add(col, new ColumnLayoutData(1));
			layoutPanel.registerDropController(col);
		}		
	}
	
	public void selectTab(int index){
	  tabPanel.selectTab(index);
	}
}
