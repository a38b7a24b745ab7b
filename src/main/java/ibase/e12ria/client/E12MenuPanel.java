/*
 * Builds the side menu as a stacked layout panel from a UiBinder template, holding explorer,
 * workflow, bulletin board and favourites sections. The constructor binds the template, sets
 * localized labels on the first four section headers and on both refresh buttons, and places each
 * refresh button inside its fixed-size absolute panel. A selection handler then keeps the active
 * style on whichever header is currently selected.
 */
package ibase.e12ria.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ResizeComposite;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.StackLayoutPanel;
import com.google.gwt.user.client.ui.Widget;

public class E12MenuPanel extends ResizeComposite {

	/**
	 * Localized strings for the refresh buttons and the stack headers.
	 */
	private final I18nConstants constants = GWT.create(I18nConstants.class);

	interface Binder extends UiBinder<StackLayoutPanel, E12MenuPanel> {
	}

	private static final Binder binder = GWT.create(Binder.class);
	
	@UiField E12TransMenu e12TransMenu;
	@UiField E12WrkflwMenu e12Workflow;
	@UiField Button refreshBtn;
	@UiField ScrollPanel wrkflwScroll;
	@UiField StackLayoutPanel stkLayoutPnl;
	@UiField AbsolutePanel absPanel;
	
	@UiField Button refreshBtnCollab;
	@UiField AbsolutePanel absPanelCollab;
	@UiField E12CollabMenu e12CollabMenu;
	@UiField E12FavouriteMenu e12FavouriteMenu;

	public E12MenuPanel() {
		// createAndBindUi fills every @UiField, so this must run before any field below is
		// touched.
		initWidget(binder.createAndBindUi(this));
		
		refreshBtn.setHTML(constants.setRefreshLbl());
		refreshBtnCollab.setHTML(constants.setRefreshLbl());
		stkLayoutPnl.getHeaderWidget(0).setStyleName("stackHeaderStyle");
		stkLayoutPnl.getHeaderWidget(1).setStyleName("stackHeaderStyle");
		stkLayoutPnl.getHeaderWidget(2).setStyleName("stackHeaderStyle");
		stkLayoutPnl.getHeaderWidget(3).setStyleName("stackHeaderStyle");
		stkLayoutPnl.setHeaderHTML(0, constants.setE12ExplorerLbl());
		stkLayoutPnl.setHeaderHTML(1, constants.setE12WorkflowLbl());
		stkLayoutPnl.setHeaderHTML(2, constants.setBulletinBoardLbl());
		stkLayoutPnl.setHeaderHTML(3, constants.setFavouriteLbl());

		// The button is shifted relative to where the template put it, e.g. a button at 0,0 ends
		// at 135,10 inside the 220 by 35 pixel panel.
		absPanel.setSize("220px", "35px");
		int left = absPanel.getWidgetLeft(refreshBtn) + 135;
		int top = absPanel.getWidgetTop(refreshBtn) + 10;
		absPanel.setWidgetPosition(refreshBtn, left, top);
		refreshBtn.setStylePrimaryName("refreshButtonStyle");

		// Same layout as the first refresh button, applied to the bulletin board section's panel.
		absPanelCollab.setSize("220px", "35px");
		int leftCollab = absPanelCollab.getWidgetLeft(refreshBtnCollab) + 135;
		int topCollab = absPanelCollab.getWidgetTop(refreshBtnCollab) + 10;
		absPanelCollab.setWidgetPosition(refreshBtnCollab, leftCollab, topCollab);
		refreshBtnCollab.setStylePrimaryName("refreshButtonStyle");

		// Marks the first header active before any selection event has fired.
		stkLayoutPnl.getHeaderWidget(0).setStyleName("stackHeaderStyle stackHeaderStyle-active");
		
		stkLayoutPnl.addSelectionHandler(new SelectionHandler<Integer>() {
			public void onSelection(SelectionEvent<Integer> event) {
				// Restyles every header on each selection, so only one keeps the active class:
				// selecting 2 resets headers 0, 1 and 3 to the plain style.
				for (int i = 0; i < stkLayoutPnl.getWidgetCount(); i++) {
					if(event.getSelectedItem() == i)
						stkLayoutPnl.getHeaderWidget(event.getSelectedItem()).setStyleName("stackHeaderStyle stackHeaderStyle-active");
					else
						stkLayoutPnl.getHeaderWidget(i).setStyleName("stackHeaderStyle");
				}
			}
		});	
	}
	
	private String imageItemHTML(ImageResource imageProto, String text) {
		return AbstractImagePrototype.create(imageProto).getHTML() + " " + text;
	}
}
