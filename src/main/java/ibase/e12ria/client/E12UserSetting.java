/*
 * Builds a reusable settings popup with a full-screen toggle and four theme radio buttons, and
 * saves a chosen theme to the server. The constructor creates the widgets once; each
 * clickOnUserSettings call wraps them in a new popup and stores that popup's close action in
 * closeCmd. A radio click goes through applySelectedTheme, which updates the radios, posts the
 * theme and closes the popup through closeCmd, so the popup must have been shown before a theme is
 * picked. On a successful reply the header styles and E12Constants.userTheme switch to the new
 * theme.
 */
package ibase.e12ria.client;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

import ibase.e12ria.e12widgets.client.E12ColorfulRadio;

import java.util.HashMap;

public class E12UserSetting {

	Label themeLabel; 
	Label fullScreenLabel;
	HorizontalPanel themePanel;
	HorizontalPanel fullScreenPanel;
	/**
	 * Set on the first theme pick; once true, later openings stop forcing the stored theme's radio
	 * to checked.
	 */
	boolean isThemeChanged = false;
	String selectedTheme;
	/**
	 * Maps each theme name to its radio; applySelectedTheme looks up both the current and the
	 * picked theme here, so E12Constants.userTheme must be blue, gray, green or orange, or the
	 * lookup yields null.
	 */
	HashMap<String, E12ColorfulRadio> themeMap = new HashMap<String, E12ColorfulRadio>();
	/**
	 * Replaced on every opening, so it always hides the most recent popup.
	 */
	com.google.gwt.user.client.Command closeCmd;

	public E12UserSetting() {
		isThemeChanged = false;
		initE12UserSetting();
	}
	
	/**
	 * this method initialize user setting
	 */
	public void initE12UserSetting() {
		themeLabel = new Label("Theme");
		themePanel = new HorizontalPanel();
		fullScreenLabel = new Label("FullScreen");
		fullScreenPanel = new HorizontalPanel();
		
		// Each radio handler only records its theme name before applying it; the panel shows the
		// radios in the order blue, gray, orange, green.
		E12ColorfulRadio blueButton = new E12ColorfulRadio("blue");
		blueButton.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				selectedTheme = "blue";
				applySelectedTheme();
			}
		});
		
		E12ColorfulRadio grayButton = new E12ColorfulRadio("gray");
		grayButton.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				selectedTheme = "gray";
				applySelectedTheme();
			}
		});
		
		E12ColorfulRadio greenButton = new E12ColorfulRadio("green");
		greenButton.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				selectedTheme = "green";
				applySelectedTheme();
			}
		});

		E12ColorfulRadio orangeButton = new E12ColorfulRadio("orange");
		orangeButton.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				selectedTheme = "orange";
				applySelectedTheme();
			}
		});
		
		
		themePanel.add(blueButton);
		themeMap.put("blue", blueButton);
		themePanel.add(grayButton);
		themeMap.put("gray", grayButton);
		themePanel.add(orangeButton);
		themeMap.put("orange", orangeButton);
		themePanel.add(greenButton);
		themeMap.put("green", greenButton);
		
		fullScreenPanel.add(fullScreenLabel);
		// hideShowMenu is a static widget of E12HeaderPanel, and adding it here moves it into this
		// panel.
		fullScreenPanel.add(E12HeaderPanel.hideShowMenu);

	}

	/**
	 * this method shows user settings like select mentu
	 * 
	 * @param xPosOfUserSetting
	 */
	public void clickOnUserSettings(final int xPosOfUserSetting, boolean isFullscreen) {
		
		E12CommonUtils.getInstance().setTranslucentClass(true);
		// Sets the shared toggle to the caller's full-screen state before the popup is shown.
		E12HeaderPanel.hideShowMenu.setValue(isFullscreen);
		
		final PopupPanel settingPopupPanel = new PopupPanel();
		settingPopupPanel.setStyleName("poupPanel");
		settingPopupPanel.getElement().getFirstChildElement().getStyle().setPaddingLeft(13, Style.Unit.PX);
		settingPopupPanel.setWidth("190px");
		settingPopupPanel.setAnimationEnabled(false);
		settingPopupPanel.setGlassEnabled(true);
		//style for transparent glass instead of default one
		settingPopupPanel.setGlassStyleName("bgGlass");
		
		Label closeLbl = new Label("x");
		closeLbl.setStyleName("close");
		
		closeCmd = new Command() {

			@Override
			public void execute() {
				E12CommonUtils.getInstance().setTranslucentClass(false);
				settingPopupPanel.hide();
			}
		};

		// closeCmd also clears the translucent style, so this first call repeats that step.
		closeLbl.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				E12CommonUtils.getInstance().setTranslucentClass(false);
				closeCmd.execute();
			}
		});
		
		VerticalPanel welcomeVertPanel = new VerticalPanel();
		welcomeVertPanel.addStyleName("bubblebox");
		welcomeVertPanel.addStyleName("top");
		welcomeVertPanel.setSpacing(6);
		welcomeVertPanel.add(fullScreenPanel);
		welcomeVertPanel.add(themeLabel);
		welcomeVertPanel.add(themePanel);
		welcomeVertPanel.add(closeLbl);
		settingPopupPanel.add(welcomeVertPanel);
		
		settingPopupPanel.setPopupPositionAndShow(new PopupPanel.PositionCallback() {
			
			@Override
			public void setPosition(int offsetWidth, int offsetHeight) {
				 // Same placement as the user-info popup: left = x - width + 52, so x 900 with a
				 // 190px offset width gives 762. Top is fixed at 38.
				 int left = (xPosOfUserSetting - offsetWidth) +27+25;			
				 settingPopupPanel.setPopupPosition(left,38);
				E12CommonUtils.printOnConsole("E12Constants.userTheme in UserSettings : "+E12Constants.userTheme);
				//set theme of user as selected in selection button
				try {
					// Checks the stored theme's radio by its element id radio-theme-<theme>; if no
					// such element exists, the exception is caught and only logged.
					if(!isThemeChanged){
						com.google.gwt.user.client.Element element = DOM.getElementById("radio-theme-"+E12Constants.userTheme);
						element.setAttribute("checked", "true");
					}
				} catch (Throwable e) {
					E12CommonUtils.printOnConsole("Execption in UserSettings : "+e);	
				}
			}
		});
	}
	
	/**
	 * this method changes theme according to selected theme like blue, gray etc,
	 */
	private void applySelectedTheme(){
		
		// Marked changed before the request, so the next opening does not re-check the old theme
		// even if saving fails.
		isThemeChanged = true;
		themeMap.get(E12Constants.userTheme).setValue(false);
		themeMap.get(selectedTheme).setValue(true);
		Window.alert(selectedTheme+" theme selected. Some of the component may take impact of theme in next login.");
		// Parameters go in the query string of a POST with an empty body; dummyInt keeps each URL
		// distinct.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ACTION", "SET_USER_THEME");
		paramMap.put("USER_ID",E12Constants.userID);
		paramMap.put("USER_THEME",selectedTheme);
		paramMap.put("dummyInt", Math.random()+"");
		String paramString = E12CommonUtils.getInstance().getEncodedParamString(paramMap);

		String url = "/ibase/WEBITMRIARequestHandlerServlet?"+paramString;
			RequestBuilder requestBuilder = new RequestBuilder
						(RequestBuilder.POST, url);
		try {
				requestBuilder.sendRequest(null, new RequestCallback() {
					
					@Override
					public void onResponseReceived(Request request, Response response) {
						// Any status other than 200 leaves E12Constants.userTheme at the old
						// value, even though the radios already show the new pick.
						if(response.getStatusCode() != Response.SC_OK){
							Window.alert("Error while setting User Theme : " + response.getStatusCode() + " " + response.getStatusText());
							return;
						}
						isThemeChanged = true;
						
						// The header icons get the theme-<name> class, and setStyleName replaces
						// their previous classes.
						E12HeaderPanel.userImage.setStyleName(E12HeaderPanel.userImageClass + " theme-" +selectedTheme);
						E12HeaderPanel.userSetting.setStyleName("header-userSetting" + " theme-" +selectedTheme);
							
						E12Constants.userTheme = selectedTheme; 
						E12CommonUtils.printOnConsole(" Set Theme :"+E12Constants.userTheme);
					
					}
										
					@Override
					public void onError(Request request, Throwable exception) {
						Window.alert("onError - Error while setting User Theme : "+exception.getMessage());
						
					}
				});
			} catch(RequestException ex){
				Window.alert("RequestException - Error while setting User Theme: " + ex.getMessage() );
		}
		
		// The popup closes right after sending, without waiting for the reply, which arrives later
		// in the callback.
		closeCmd.execute();
	}
	
}
