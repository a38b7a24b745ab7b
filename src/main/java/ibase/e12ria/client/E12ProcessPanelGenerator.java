/*
 * Builds a panel that hosts a frame loading the process page editor for one transaction node, plus
 * a hidden text box holding the node id. The node's object name and title go into the frame URL as
 * encoded query parameters. The frame's size follows the browser window: its height is the client
 * height minus FRAME_HEIGHT, and its width is the client width minus 30 or 240, depending on the
 * header's menu toggle. Click and resize handlers keep the size current, and their registrations
 * are passed with the frame to E12CommonUtils.removeOnDetach.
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

import java.util.LinkedHashMap;

public class E12ProcessPanelGenerator {


	private final I18nConstants constants = GWT.create(I18nConstants.class);
	public String e12TabID = "";
	/**
	 * Vertical space taken off the window's client height, so an 800px window gives a 710px frame.
	 */
	private int FRAME_HEIGHT = 90;


	public E12ProcessPanelGenerator() {
		super();
	}

	public VerticalPanel createE12ProcessPanel(E12TransBrow e12TransBrow,
			E12TransInfoObj e12TransNodeObj) {

		final VerticalPanel vertPanel = new VerticalPanel();
		String id = e12TransNodeObj.getId();
		String hostUrl = "";
		// LinkedHashMap iterates in insertion order, so OBJ_NAME is handed to the encoder ahead of
		// MENU_DESCR.
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("OBJ_NAME", e12TransNodeObj.getObjName());
		paramMap.put("MENU_DESCR", e12TransNodeObj.getTitle());
		final Frame objFrame = new Frame(hostUrl
				+ "/ibase/webitm/jsp/ITMProcessPageEditor.jsp?"
				+ E12CommonUtils.getInstance().getEncodedParamString(paramMap));
		// Overwritten on every call, so it holds the id of the last panel this instance built.
		e12TabID = id;
		objFrame.setHeight((Window.getClientHeight() - FRAME_HEIGHT) + "px");
		HandlerRegistration menuRegistration = E12HeaderPanel.hideShowMenu.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// When the toggle is true, a 1280px window gives a 1250px frame; when it is false,
				// it gives 1040px.
				if (E12HeaderPanel.hideShowMenu.getValue()) {
					objFrame.setWidth((Window.getClientWidth() - 30) + "px");
				} else {
					objFrame.setWidth((Window.getClientWidth() - 240) + "px");
				}
			}
		});
		HandlerRegistration resizeRegistration = Window.addResizeHandler(new ResizeHandler() {
			public void onResize(ResizeEvent event) {
				// Uses the new height carried by the event rather than re-reading the window.
				int height = event.getHeight();
				objFrame.setHeight((height - FRAME_HEIGHT) + "px");
			}
		});
		E12CommonUtils.removeOnDetach(objFrame, menuRegistration, resizeRegistration);

		objFrame.setStylePrimaryName("frameStyle");
		// The handlers react only to later clicks and resizes, so the initial width is computed
		// here with the same 30/240 rule.
		objFrame.setWidth((Window.getClientWidth() - (E12HeaderPanel.hideShowMenu.getValue() ? 30 : 240)) + "px");
		vertPanel.add(objFrame);
		// Sets the iframe's frameBorder attribute to 0 so no border is drawn.
		DOM.setIntAttribute(objFrame.getElement(), "frameBorder", 0);
		// The hidden box keeps the node id among the panel's widgets.
		TextBox tbID = new TextBox();
		tbID.setText(id);
		tbID.setVisible(false);
		vertPanel.add(tbID);
		return vertPanel;
	}

}
