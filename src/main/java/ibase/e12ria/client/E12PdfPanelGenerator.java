/*
 * Builds a panel with a borderless frame that loads the node's object name as its URL, plus a
 * hidden text box holding the node id. The frame's width tracks the hideShowMenu toggle and its
 * height tracks window resizes. Both handler registrations are passed to
 * E12CommonUtils.removeOnDetach along with the frame.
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

public class E12PdfPanelGenerator {
	
	private final I18nConstants constants = GWT.create(I18nConstants.class);

	public String e12TabID = "";

	public VerticalPanel createE12PdfPanel(E12TransBrow e12TransBrow,E12TransInfoObj e12TransNodeObj) {

		VerticalPanel vertPanel = null;
		String id = e12TransNodeObj.getId();

			vertPanel = new VerticalPanel();
			// Holds the id of the most recently built panel.
			e12TabID=id;
			
			final Frame objFrame = new Frame(e12TransNodeObj.getObjName());
			objFrame.setHeight((Window.getClientHeight()-114)+"px");
			
			 HandlerRegistration menuRegistration = E12HeaderPanel.hideShowMenu.addClickHandler(new ClickHandler(){
				 public void onClick(ClickEvent event){
				    	if(E12HeaderPanel.hideShowMenu.getValue()){ 
				    		objFrame.setWidth((Window.getClientWidth()-30)+"px");
				    	}else{
				    		objFrame.setWidth((Window.getClientWidth()-240)+"px");
				    	}
					 }});
			
			HandlerRegistration resizeRegistration = Window.addResizeHandler(new ResizeHandler(){
				public void onResize(ResizeEvent event){
				   int height = event.getHeight();
				   objFrame.setHeight((height-114)+"px");
				}
			});
			E12CommonUtils.removeOnDetach(objFrame, menuRegistration, resizeRegistration);
			objFrame.setStylePrimaryName("frameStyle");
			// The initial width matches the click handler. A 1280 px window with the menu
			// unchecked gives 1280 - 240 = 1040 px.
			objFrame.setWidth((Window.getClientWidth()-(E12HeaderPanel.hideShowMenu.getValue() ? 30 : 240))+"px");
			vertPanel.add(objFrame);
			DOM.setIntAttribute(objFrame.getElement(),"frameBorder", 0);
			
				TextBox tbID =new TextBox();
				tbID.setText(id);
				tbID.setVisible(false);
			vertPanel.add(tbID);
		return vertPanel;
	}
}
