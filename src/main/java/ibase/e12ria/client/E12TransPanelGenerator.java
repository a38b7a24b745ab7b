/*
 * Builds the panel for one menu object: an iframe that loads the home-page editor JSP for the
 * object, plus a hidden text box holding the object's id. The frame's height follows the browser
 * window. Its width follows the header's hide/show menu toggle, so two listeners are registered
 * and handed to removeOnDetach together with the frame.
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

/**
 *      E12TransPanelGenerator.java
 *      Purpose:        To Create E12TransPanel
 */
public class E12TransPanelGenerator {
	private final I18nConstants constants = (I18nConstants) GWT.create(I18nConstants.class);
	public String e12TabID="";
	/**
	 * Pixels kept free below the frame; an 800px window gives a 710px frame.
	 */
	private int FRAME_HEIGHT = 90;
	public VerticalPanel createE12TransPanel(E12TransBrow e12TransBrow, final E12TransInfoObj e12TransInfoObj) {	    
		VerticalPanel e12TransVertPanel = new VerticalPanel();
		String hostUrl = "";
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("OBJ_NAME", e12TransInfoObj.getObjName());
		paramMap.put("MENU_DESCR", e12TransInfoObj.getTitle());
		// OBJ_NAME and MENU_DESCR go into the query string in insertion order, which the
		// LinkedHashMap keeps.
		final Frame objFrame = new Frame(hostUrl+"/ibase/webitm/jsp/ITMHomePageEditor.jsp?"+E12CommonUtils.getInstance().getEncodedParamString(paramMap));
		final String id = e12TransInfoObj.getId();
		// Overwritten on each call, so it holds the id of the most recently built panel.
		e12TabID = id;
		//Frame properties
		objFrame.setHeight((Window.getClientHeight() - FRAME_HEIGHT)+"px");
		HandlerRegistration menuRegistration = E12HeaderPanel.hideShowMenu.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Toggle set leaves 30px for other content, otherwise 240px; in a 1280px window
				// that gives 1250px or 1040px.
				if(E12HeaderPanel.hideShowMenu.getValue())
				{
					objFrame.setWidth((Window.getClientWidth() - 30)+"px");
				}
				else
				{
					objFrame.setWidth((Window.getClientWidth() - 240)+"px");
				}
			}
		});
		HandlerRegistration resizeRegistration = Window.addResizeHandler(new ResizeHandler() {
	    	@Override
	        public void onResize(ResizeEvent event) {
	            int height = event.getHeight();
	            objFrame.setHeight((height - FRAME_HEIGHT)+"px");
	            
	        }
	    });
		E12CommonUtils.removeOnDetach(objFrame, menuRegistration, resizeRegistration);
		objFrame.setStylePrimaryName("frameStyle");
		// Applies the toggle rule once at build time, so the frame is sized before any click.
		objFrame.setWidth((Window.getClientWidth() - (E12HeaderPanel.hideShowMenu.getValue() ? 30 : 240))+"px");
		e12TransVertPanel.add(objFrame);
		DOM.setIntAttribute(objFrame.getElement(), "frameBorder", 0);
		
		// Hidden field that keeps the object id inside the panel's widget tree.
		final TextBox tbID = new TextBox();
		tbID.setText(id);
		tbID.setVisible(false);
		e12TransVertPanel.add(tbID);
		
		return e12TransVertPanel;
	
	}
}
