/*
 * Builds and shows the user-information popup, and runs logout. clickOnUserImage assembles a
 * glass-backed popup from the global employee fields, an optional code-of-conduct panel,
 * change-password and logout buttons and a hidden change-password frame, then places it relative
 * to the clicked image. Pressing logout in that popup hides it and calls logoutUser. logoutUser
 * closes every editor tab except the first and asks the server to drop each tab's instance. It
 * opens the logout page when the last of those requests is answered, or at once if none was sent.
 */
package ibase.e12ria.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.RunAsyncCallback;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.ErrorEvent;
import com.google.gwt.event.dom.client.ErrorHandler;
import com.google.gwt.event.logical.shared.AttachEvent;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.Frame;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.RootLayoutPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import ibase.e12ria.client.resources.Resources;

import java.util.HashMap;

public class E12UserInfo {
	
	/**
	 * Bundled default picture, shown until the per-user image loads and put back if that image
	 * fails.
	 */
	private static final ImageResource USER_IMG = Resources.INSTANCE.userImage();
	private final I18nConstants constants = GWT.create(I18nConstants.class);
	public E12UserInfo() {
		
	}
	
	/**
	 * This method shows user information details in popup on clicking image of user.
	 * 
	 * @param xPosOfUserImg
	 */
	public void clickOnUserImage(final int xPosOfUserImg){	
	
		// Turns the translucent page style on; only the close label turns it off again, while the
		// logout path leaves it on because the browser then navigates away.
		E12CommonUtils.getInstance().setTranslucentClass(true);
		
		final VerticalPanel welcomeVertPanel = new VerticalPanel();
		// A new popup and panel are built on every click, so nothing carries over between
		// openings; the glass uses the bgGlass style to cover the page behind the popup.
		final PopupPanel welcomepopupPnl = new PopupPanel();
		
		welcomepopupPnl.setStyleName("poupPanel");
		welcomepopupPnl.getElement().getFirstChildElement().getStyle().setPaddingLeft(13, Style.Unit.PX);
		welcomepopupPnl.setWidth("280px");
		welcomeVertPanel.addStyleName("bubblebox");
		welcomeVertPanel.addStyleName("top");
		welcomepopupPnl.setAnimationEnabled(false);
		welcomepopupPnl.setGlassEnabled(true);
		welcomepopupPnl.setGlassStyleName("bgGlass");
		
		String chgPassFrameUrl = E12Global.getHostUrl()+ "/ibase/jsp/E12ChangePassword.jsp";

		// Hidden until the change-password button is pressed; the info rows are then removed and
		// this frame takes their place inside the same popup.
		final Frame changePasswordFrame = new Frame(chgPassFrameUrl);
		changePasswordFrame.setVisible(false);
		changePasswordFrame.setHeight("230px");
		changePasswordFrame.setWidth("200px");
		changePasswordFrame.getElement().getStyle().setBorderWidth(2, Style.Unit.PX);
		
	
		HTML buildVersion = new HTML("<div style='opacity:0.5'>&nbsp;"+E12Constants.BUILD_VERSION+"\u200b</div>");
		buildVersion.setStyleName("buildVersion");
		final HTML htmlData = new HTML();
		final HTML space = new HTML("<div style='height:10px'/>");
		final HTML space1 = new HTML("<div style='height:10px'/>");
		final HTML space2 = new HTML("<div style='height:10px'/>");
		
	
		final Label closeLbl = new Label("x");
		closeLbl.setStyleName("close");
		
		HorizontalPanel userInforHeaderHPnl = new HorizontalPanel();
		userInforHeaderHPnl.setStyleName("changePasswordHeader");
		userInforHeaderHPnl.setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP);
		userInforHeaderHPnl.add(closeLbl);
		
		final Label changePasswordLbl = new Label(E12Constants.constants.setChangePasswordLbl());
		changePasswordLbl.addStyleName("button");
		changePasswordLbl.addStyleName("green-Btn");
		
		final Label logoutLbl = new Label(E12Constants.constants.setLogoutLbl());
		logoutLbl.addStyleName("button");
		logoutLbl.addStyleName("red-Btn");
		
		
		welcomeVertPanel.setSpacing(6);
		
		// Values are concatenated into the markup as they are: name(code), designation, division,
		// headquarters and date of joining, one table row each.
		htmlData.setHTML("<html> <body> <table ><tr><td > <div class='userHtmlData'> "
				+ E12Constants.empName
				+ "("
				+ E12Constants.empCode
				+")"
				+ " </div></td></tr><tr><td><div class='userHtmlData'>"
				+ E12Constants.empDesignation
				+"</div></td></tr><tr><td><div class='userHtmlData'>"
				+ E12Constants.empDivision
				+ "</div></td></tr><tr><td><div class='userHtmlData'>"+E12Constants.constants.setHeadQuarterLbl()+" : "
				+ E12Constants.empHeadQuat
				+ "</div></td></tr><tr><td><div class='userHtmlData'> "+E12Constants.constants.setDOJLbl()+" : "
				+ E12Constants.empDOJ
				+ "</div></td></tr></table> </body> </html>");
		
		
		closeLbl.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				E12CommonUtils.getInstance().setTranslucentClass(false);
				welcomepopupPnl.hide();
			}
		});
		// Hides the popup first; logoutUser then clears the root panel and navigates away.
		logoutLbl.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				welcomepopupPnl.hide();
				logoutUser();
			}
		});
		final Image userImage = new Image();
		// The resource is set first so the default picture shows at once; on browsers other than
		// IE 8 it is then replaced by <host>/ibase/images/<userID>.png, and the error handler
		// restores the default if that file cannot be loaded.
		userImage.setResource(USER_IMG);
		if (!Window.Navigator.getAppVersion().contains("MSIE 8.0") ) {
			userImage.setUrl(E12Global.getHostUrl()+"/ibase/images/"+E12Constants.userID+".png");
			userImage.addErrorHandler(new ErrorHandler() {	
				@Override
				public void onError(ErrorEvent event) {
					userImage.setResource(USER_IMG);	
				}
			});
		}
		
			
		userImage.setHeight("60px");
		welcomeVertPanel.add(userImage);
		welcomeVertPanel.add(htmlData);
		
		//COC & TNC [Start]
		
		final DisclosurePanel disclosurePnl = new DisclosurePanel(E12Constants.constants.setCodeOfConduct());
		
		//check whether codeOfConduct is enabled or not
		if("Y".equals(E12Constants.isTNCInitiated)){
			
			// The code-of-conduct panel is built and added only when isTNCInitiated is exactly
			// "Y"; the terms list receives this popup.
			final VerticalPanel listOfCode = E12TermsNCondition.getInstance().getListOfTNC(welcomepopupPnl);
			disclosurePnl.add(listOfCode);
			welcomeVertPanel.add(disclosurePnl);
			disclosurePnl.addStyleName("button");
			disclosurePnl.addStyleName("blue-Btn");
			disclosurePnl.addStyleName("cocPanel");
			// The header is restyled on attach, once it is in the document. The code takes the
			// header element's first child as a table body and then the last cell of its last row.
			// It sets an inline white 14px Arial style on that cell, replacing any inline style it
			// had.
			disclosurePnl.addAttachHandler(new AttachEvent.Handler() {
				
				@Override
				public void onAttachOrDetach(AttachEvent event) {
					if(event.isAttached()){
						Widget header = disclosurePnl.getHeader();
						Element tbody = (Element) header.getElement().getChild(0);
						Element td = (Element) tbody.getLastChild().getLastChild();
						
						String atrbLst = "font-family: Arial, Helvetica, sans-serif; font-size: 14px; color:#FFFFFF;";
						td.setAttribute("style", atrbLst);
					}
				}
		    });
		}
		
		//[End]
		
		welcomeVertPanel.add(changePasswordLbl);
		welcomeVertPanel.add(logoutLbl);
		welcomeVertPanel.setCellHorizontalAlignment(changePasswordLbl, HasHorizontalAlignment.ALIGN_LEFT);
		welcomeVertPanel.setCellHorizontalAlignment(logoutLbl, HasHorizontalAlignment.ALIGN_LEFT);
		welcomeVertPanel.add(space1);
		welcomeVertPanel.add(buildVersion);
		welcomeVertPanel.setCellHorizontalAlignment(userImage, HasHorizontalAlignment.ALIGN_RIGHT);
		welcomeVertPanel.add(changePasswordFrame);
		// A GWT widget has one parent, so this add detaches the label from userInforHeaderHPnl and
		// the close mark shows at the bottom of the popup.
		welcomeVertPanel.add(closeLbl);
		welcomepopupPnl.add(welcomeVertPanel);
		
		// Runs after the popup is measured. left = xPos - width + 52, so with xPos 1000 and a
		// 300px-wide popup left is 752 and the right edge sits 52px past the click point. On
		// tablets left is xPos/4 instead, so 1000 gives 250. Top is 38px in both cases.
		welcomepopupPnl.setPopupPositionAndShow(new PopupPanel.PositionCallback() {
			public void setPosition(int offsetWidth, int offsetHeight) {
			  int left = (xPosOfUserImg - offsetWidth) +27+25 ;

			  if(E12Global.getInstance().getDeviceType() == E12Global.DeviceType.Tablet) {
				  welcomepopupPnl.setPopupPosition(xPosOfUserImg/4,38);
			  }else {
				  welcomepopupPnl.setPopupPosition(left,38);
			  }
				  
			  
			}
		  });
		
		// Swaps the popup content to the password frame by removing the info rows and buttons;
		// removing a widget that is not in the panel, such as the disclosure panel when terms are
		// off, has no effect.
		changePasswordLbl.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				welcomeVertPanel.remove(htmlData);
				welcomeVertPanel.remove(space1);
				welcomeVertPanel.remove(buildVersion);
				welcomeVertPanel.remove(changePasswordLbl);
				welcomeVertPanel.remove(logoutLbl);
				welcomeVertPanel.remove(space);
				welcomeVertPanel.remove(disclosurePnl);
				changePasswordFrame.setVisible(true);
			}
		});
	}
	
	/**
	 * pendingRemovals is a one-element array so the anonymous callbacks can change the count; it
	 * holds the number of removal requests sent but not yet answered.
	 */
	public void logoutUser(){
		//remove open editor tabs and their instances from server; the logout page is opened once each removal is answered
		final int[] pendingRemovals = { 0 };
		// Tab 0 is kept; each pass removes the tab at index 1, so the loop runs once per extra
		// tab, for example three passes for three open editors.
		if(BaseE12.e12TransBrow.e12TabPanel.getWidgetCount() > 1) {
			do {
				try{
					VerticalPanel e12PnlGen = (VerticalPanel) BaseE12.e12TransBrow.e12TabPanel.getWidget(1);
					// The tab panel is expected to hold its ID TextBox at index 1; the key for
					// tabsMap and tabObjNames is userID followed by the trimmed ID text.
					TextBox tbID = (TextBox) e12PnlGen.getWidget(1);
					
					HashMap<String,String> paramMap = new HashMap<String,String>();
					paramMap.put("EDITOR_ID", BaseE12.tabsMap.get(E12Constants.userID+tbID.getText().trim()));
					paramMap.put("OBJ_NAME", BaseE12.tabObjNames.get(E12Constants.userID+tbID.getText().trim()));
					// The random value makes each GET URL distinct so a cached response cannot be
					// reused.
					paramMap.put("dummyInt", Math.random()+"");
					String paramString = E12CommonUtils.getInstance().getEncodedParamString(paramMap);

					String path = "/ibase/InstanceRemoveServlet?"+paramString; 
					RequestBuilder requestBuilder = new RequestBuilder
							(RequestBuilder.GET,path);

					try {
						requestBuilder.sendRequest(null,new RequestCallback() {						
							@Override
							public void onResponseReceived(Request request, Response response) {
								if(E12Global.getInstance().checkErrorException(response,1)){	
									GWT.runAsync(new RunAsyncCallback() {
										public void onFailure(Throwable caught)
										{
										}
										public void onSuccess()
										{ 

										}
									});							
								}
								// Every answer, successful or not, decrements the count; the
								// answer that brings it to zero opens the logout page.
								if(--pendingRemovals[0] == 0)
									Window.Location.assign("/ibase/jsp/logout.jsp");
							}						
							@Override
							public void onError(Request request, Throwable exception) {
								Window.alert(constants.setErrMsgAlt());
								if(--pendingRemovals[0] == 0)
									Window.Location.assign("/ibase/jsp/logout.jsp");
							}
						});
						// The count goes up only after sendRequest returns without throwing.
						// Callbacks run asynchronously on the single browser thread, so none can
						// decrement before this increment or before the final check. For example,
						// three tabs with one RequestException leave the count at 2.
						pendingRemovals[0]++;
					} catch(RequestException ex){
						Window.alert(constants.setExceptionAlt()+" "+ex.getMessage()+"]");
						System.out.println(constants.setExceptionAlt()+" : "+ex.getMessage());
					}
					//Remove the edtor ID of the selected tab from map.
					BaseE12.tabsMap.remove(E12Constants.userID+tbID.getText().trim()); 
					e12PnlGen = null;
					// The tab is removed even when its request could not be sent, so the loop
					// always moves toward one tab.
					BaseE12.e12TransBrow.e12TabPanel.remove(1);
					BaseE12.e12TransBrow.e12TabPanel.selectTab(0);
				}catch (Exception e) {
					// Any exception, such as a tab panel without the expected layout, still
					// removes the tab, so the do-while cannot repeat on the same tab forever.
					BaseE12.e12TransBrow.e12TabPanel.remove(1);
					BaseE12.e12TransBrow.e12TabPanel.selectTab(0);
				}
			}while(BaseE12.e12TransBrow.e12TabPanel.getWidgetCount()!=1);
		}

		//when User click on logout Button root layout panel is cleared
		RootLayoutPanel.get().clear();
		
		// The count is zero here when there was no tab beyond the first or no request could be
		// sent; otherwise the last callback navigates instead.
		if(pendingRemovals[0] == 0)
			Window.Location.assign("/ibase/jsp/logout.jsp");
	}
	
	
	
}
