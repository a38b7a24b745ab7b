/*
 * Builds the content panel for a tab that shows a page in an iframe. The URL is the object's name
 * with an EDITOR_ID query parameter for the instance id. The frame's height follows window resizes
 * and its width follows the header's menu toggle, and both handler registrations are handed with
 * the frame to E12CommonUtils.removeOnDetach. A hidden text box holding the object's id becomes
 * the panel's second widget, where the header panel reads it to look up tabs.
 */
package ibase.e12ria.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Frame;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;

public class E12LinkPanelGenerator {

	private final I18nConstants constants = GWT.create(I18nConstants.class);

	public String e12TabID = "";
	/**
	 * Vertical pixels left out of the window height when sizing the frame.
	 */
	private int FRAME_HEIGHT = 90;

	public VerticalPanel createE12LinkPanel(final E12TransBrow e12TransBrow, E12TransInfoObj e12TransInfoObj,
			String instanceIdStr) {
		VerticalPanel e12LinkVerticalPanel=new VerticalPanel();
		String id = e12TransInfoObj.getId();
		e12TabID = id;
		String frameUrl = "";

		// Chooses the separator: "page.jsp" with id 42 gives "page.jsp?EDITOR_ID=42", while
		// "page.jsp?a=1" gives "page.jsp?a=1&EDITOR_ID=42".
		if(e12TransInfoObj.getObjName().indexOf("?") == -1){
			frameUrl = e12TransInfoObj.getObjName() + "?EDITOR_ID=" + instanceIdStr;
		}else{
			frameUrl = e12TransInfoObj.getObjName() + "&EDITOR_ID=" + instanceIdStr;
		}

		final Frame objFrame = new Frame(frameUrl);
		instanceIdStr = null;

		objFrame.setHeight((Window.getClientHeight() - FRAME_HEIGHT)+"px");
		// Width leaves 30px when the menu is hidden and 240px when shown, e.g. a 1280px window
		// gives 1250px or 1040px.
		HandlerRegistration menuRegistration = E12HeaderPanel.hideShowMenu.addClickHandler(new ClickHandler(){
			public void onClick(ClickEvent event) {
				if(E12HeaderPanel.hideShowMenu.getValue()){
					objFrame.setWidth((Window.getClientWidth() - 30) +"px");
				}else{
					objFrame.setWidth((Window.getClientWidth() - 240) +"px");
				}
			}
		});

		HandlerRegistration resizeRegistration = Window.addResizeHandler(new ResizeHandler(){
			public void onResize(ResizeEvent event) {
				int height = event.getHeight();
				objFrame.setHeight((height - FRAME_HEIGHT)+"px");
			}
		});
		E12CommonUtils.removeOnDetach(objFrame, menuRegistration, resizeRegistration);
		objFrame.setStylePrimaryName("frameStyle");

		// Sets the initial width by the same rule from the toggle's current value.
		objFrame.setWidth((Window.getClientWidth() - (E12HeaderPanel.hideShowMenu.getValue() ? 30 : 240)) +"px");
		e12LinkVerticalPanel.add(objFrame);
		DOM.setIntAttribute(objFrame.getElement(), "frameBorder", 0);

		//Add Id which will be stored in Map
		TextBox tbID = new TextBox();
		// Must stay at widget index 1, after the frame, because the header panel reads
		// getWidget(1) as a TextBox to find the tab's map key.
		tbID.setText(id);
		tbID.setVisible(false);
		e12LinkVerticalPanel.add(tbID);
		return e12LinkVerticalPanel;
	}
}
