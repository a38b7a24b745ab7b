/*
 * Builds the application's header bar from a UiBinder template: a user picture, a settings icon, a
 * close-tabs button and a menu toggle checkbox. The toggle collapses or restores the first widget
 * of the shared split layout, and its static checkbox is also read by E12LinkPanelGenerator to
 * size frames. The close button opens a popup offering to close every tab or every tab but the
 * selected one. Both paths repeatedly take the tab at index 1, send a GET to the instance-remove
 * servlet with that tab's editor id, then drop the tab and its tabsMap entry until only tab 0
 * remains.
 */
package ibase.e12ria.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.RunAsyncCallback;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.ErrorEvent;
import com.google.gwt.event.dom.client.ErrorHandler;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DecoratedPopupPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.ResizeComposite;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import ibase.e12ria.client.resources.Resources;
import ibase.e12ria.e12widgets.client.E12CheckBox;

import java.util.HashMap;

public class E12HeaderPanel extends ResizeComposite {

	private final I18nConstants constants = GWT.create(I18nConstants.class);

	private static E12HeaderPanelUiBinder uiBinder = GWT.create(E12HeaderPanelUiBinder.class);

	private static final ImageResource HIDE_MENU_IMG   = Resources.INSTANCE.hideMenuImg();
	private static final ImageResource SHOW_MENU_IMG   = Resources.INSTANCE.showMenuImg();
	private static final ImageResource DEFAULT_USER_IMG= Resources.INSTANCE.userImage();
	private static final ImageResource USER_SETTING    = Resources.INSTANCE.userSettings();

	@UiField	Button closePanel;
	/**
	 * Static, so all instances share one reference, and each binding of a new panel overwrites it;
	 * the error handler and click handlers act on whichever widget was bound last.
	 */
	@UiField static	Image    userImage;
	@UiField static	Image    userSetting;

	/**
	 * Mirrors the toggle's last value so the settings popup can be told whether the menu is
	 * hidden.
	 */
	static boolean isFullScreen;
	/**
	 * Records which base style class the user picture currently carries: the default image's class
	 * or the loaded picture's class.
	 */
	static String userImageClass = "";
	/**
	 * Static so frame panels can attach click handlers to it and read its value when sizing their
	 * width.
	 */
	static E12CheckBox hideShowMenu;
	PopupPanel userPopupPnl;

	VerticalPanel vPnl;
	HorizontalPanel hPnl;
	E12UserInfo e12UserInfo;
	E12UserSetting e12UserSetting;

	interface E12HeaderPanelUiBinder extends UiBinder<Widget, E12HeaderPanel> { }

	public E12HeaderPanel() {

		hideShowMenu = new E12CheckBox(E12CheckBox.DeviceOS.Other);
		hideShowMenu.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				hideShowMenuClick();
			}
		});

		initWidget(uiBinder.createAndBindUi(this));

		hideShowMenu.setTitle(E12Constants.constants.setClickShowHide());

		hPnl = new HorizontalPanel();
		hPnl.setSpacing(5);
		// Reads the user id from the host page element with id userID; getElementById returns null
		// when no such element exists, so construction would fail there.
		E12Constants.userID = DOM.getElementById("userID").getInnerText();

		e12UserInfo    = new E12UserInfo();
		e12UserSetting = new E12UserSetting();
		userSetting.setResource(USER_SETTING);
		userSetting.setStyleName("header-userSetting theme-"+E12Constants.userTheme);

		userImage.setResource(DEFAULT_USER_IMG);
		userImage.setStyleName("header-defaultUserImage theme-"+E12Constants.userTheme);
		userImageClass = "header-defaultUserImage ";
		// On browsers whose app version does not mention IE 7 or 8, tries a per-user PNG named
		// after the user id from the host; on those IE versions the bundled default picture stays.
		if( !Window.Navigator.getAppVersion().contains("MSIE 7.0") && !Window.Navigator.getAppVersion().contains("MSIE 8.0")){		
			userImage.setUrl(E12Global.getHostUrl() + "/ibase/images/"+E12Constants.userID+".png");
			userImage.setTitle(E12Constants.constants.setClickToLogout());
			userImage.setStyleName("header-userImage theme-"+E12Constants.userTheme);
			userImageClass = "header-userImage ";
		}

		// The same IE versions get the close-tabs button disabled, so its popup cannot be opened
		// there.
		if( Window.Navigator.getAppVersion().contains("MSIE 7.0") || Window.Navigator.getAppVersion().contains("MSIE 8.0")){
			closePanel.setEnabled(false);
		}

		// If the per-user PNG fails to load, the default picture and its styles are put back so
		// the header still shows an image.
		userImage.addErrorHandler(new ErrorHandler() {
			public void onError(ErrorEvent event) {
				userImage.setResource(DEFAULT_USER_IMG);
				userImage.setTitle(E12Constants.constants.setClickToLogout());
				userImage.setStyleName("header-defaultUserImage theme-"+E12Constants.userTheme);
				userSetting.setStyleName("header-userSetting theme-"+E12Constants.userTheme);
				userImageClass = "header-defaultUserImage ";
			}
		});

		userImage.setTitle(E12Constants.constants.setClickToLogout());
		userSetting.setTitle(E12Constants.constants.setClickForSetting());
	}

	@UiHandler("userImage")
	void onUserImage(ClickEvent event) {
		// Passes the picture's left pixel offset so the user info popup can be placed relative to
		// it.
		e12UserInfo.clickOnUserImage(userImage.getAbsoluteLeft());
	}	

	@UiHandler("userSetting")
	void onUserSettings(ClickEvent event) {
		e12UserSetting.clickOnUserSettings(userSetting.getAbsoluteLeft(),isFullScreen);
	}

	@UiHandler("closePanel")
	void onClosePanel(ClickEvent event) {
		Widget sender = (Widget) event.getSource();
		// Places the popup 170px left of and 25px below the button's corner, e.g. a button at
		// (900, 10) gives a popup at (730, 35).
		int left = (sender.getAbsoluteLeft() - 170 );
		int top  = (sender.getAbsoluteTop() + 25);
		final DecoratedPopupPanel popupPnl = new DecoratedPopupPanel(true);
		popupPnl.setPopupPosition(left, top);
		Button closeAll = new Button(constants.setCloseAllLbl());
		closeAll.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				popupPnl.hide();
				// Tab 0 is never closed; with a count of 1 only it remains and there is nothing to
				// do.
				if(BaseE12.e12TransBrow.e12TabPanel.getWidgetCount() > 1){
					closeAllClick();
				}
			}
		});

		Button closeOth = new Button(constants.setCloseOtherLbl());
		closeOth.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				try{
					popupPnl.hide();
					if(BaseE12.e12TransBrow.e12TabPanel.getWidgetCount() > 1){
						int selectedTab = BaseE12.e12TransBrow.e12TabPanel.getSelectedTab();
						// When tab 0 is selected, "other" tabs means every closable tab, so the
						// close-all path is reused.
						if(selectedTab != 0){
							closeOtherClick(selectedTab);
						}else{
							closeAllClick();
						}
					}
				} catch (Exception me) {
					Window.alert("Exception in E12HeaderPanel onCloseOther ["+me.getMessage()+"]");
				}
			}
		});

		HorizontalPanel hp = new HorizontalPanel();
		hp.setSpacing(4);
		hp.add(closeAll);
		hp.add(closeOth);
		popupPnl.add(hp);
		popupPnl.show();
	}

	void hideShowMenuClick(){
		isFullScreen = hideShowMenu.getValue();// true || false
		// Widget 0 of the split layout is the menu: size 0 hides it, 210 restores it, and
		// forceLayout applies the change at once.
		Widget menuPanel = BaseE12.e12SplitLytPanel.getWidget(0);
		if(hideShowMenu.getValue()){
			BaseE12.e12SplitLytPanel.setWidgetSize(menuPanel, 0);
			BaseE12.e12SplitLytPanel.forceLayout();
		}else{
			BaseE12.e12SplitLytPanel.setWidgetSize(menuPanel, 210);
			BaseE12.e12SplitLytPanel.forceLayout();
		}
	}

	public Image getHideMenuImg() {
		return new Image(HIDE_MENU_IMG);
	}

	public Image getShowMenuImg() {
		return new Image(SHOW_MENU_IMG);
	}

	private void closeOtherClick(int selectedTab) {
		// Keeps the selected panel and its title before any removal so the panel can be reinserted
		// at index 1 once the others are gone.
		final VerticalPanel e12PnlGen = (VerticalPanel)BaseE12.e12TransBrow.e12TabPanel.getWidget(selectedTab);
		final String title = new BaseE12(true).getTabTitle(selectedTab);

		do{
			try{
				// To notify server on click of X
				TextBox tbID = (TextBox) e12PnlGen.getWidget(1);
				// The inner loop also removes the kept tab when it shifts to index 1, deleting its
				// map entry, so its editor id is saved here and put back after the loop.
				String selectRandID = BaseE12.tabsMap.get(E12Constants.userID + tbID.getText().trim());

				do{
					VerticalPanel e12PnlGen1 = (VerticalPanel)BaseE12.e12TransBrow.e12TabPanel.getWidget(1);
					TextBox tbID1 = (TextBox) e12PnlGen1.getWidget(1);
					HashMap<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("EDITOR_ID", BaseE12.tabsMap.get(E12Constants.userID + tbID1.getText().trim()));
					// A random value makes each request URL differ from earlier ones.
					paramMap.put("dummyInt", ""+Math.random());
					String paramString = E12CommonUtils.getInstance().getEncodedParamString(paramMap);
					String path = E12Global.getHostUrl()+ "/ibase/InstanceRemoveServlet?" + paramString;
					RequestBuilder requestBuilder =  new RequestBuilder(RequestBuilder.GET, path);
	
					// The server is notified only for tabs other than the kept one; the kept tab
					// is still removed below.
					if (e12PnlGen1 != e12PnlGen)
					try{
						requestBuilder.sendRequest(null, new RequestCallback() {
							@Override
							public void onError(Request request, Throwable exception) {
								Window.alert(constants.setErrMsgAlt());
							}
	
							@Override
							public void onResponseReceived(Request request, Response response) {
								// When the response passes checkErrorException, runAsync is called
								// with an empty onSuccess, so its only visible effect is an alert
								// if loading fails.
								if (E12Global.getInstance().checkErrorException(response, 1)) {
									GWT.runAsync(new RunAsyncCallback() {
										public void onSuccess(){
										}
	
										public void onFailure(Throwable reason) {
											Window.alert(constants.setErrMsgAlt()+" :: "+reason.getMessage());
										}
									});
								}
							}
						});
					} catch (RequestException ex) {
						Window.alert(constants.setExceptionAlt()+" "+ex.getMessage()+"]");
						System.out.println(constants.setExceptionAlt() + " : "+ex.getMessage());
					}
					// To notify server on click of X end
	
					e12PnlGen1 = null;
					// Always removing index 1 shifts the next tab into that slot; the loop ends
					// when only tab 0 is left.
					BaseE12.e12TransBrow.e12TabPanel.remove(1);
					BaseE12.tabsMap.remove(E12Constants.userID + tbID1.getText().trim());
					BaseE12.e12TransBrow.e12TabPanel.selectTab(0);
				} while(BaseE12.e12TransBrow.e12TabPanel.getWidgetCount() != 1);

				BaseE12.tabsMap.put(E12Constants.userID + tbID.getText().trim(), selectRandID);
			} catch (Exception ex) {
				// If any step throws, the tab at index 1 is still removed so the loop keeps
				// shrinking the tab count.
				BaseE12.e12TransBrow.e12TabPanel.remove(1);
				BaseE12.e12TransBrow.e12TabPanel.selectTab(0);
			}
		}while(BaseE12.e12TransBrow.e12TabPanel.getWidgetCount() != 1);

		// Reinserts the kept panel at index 1 with a freshly built tab widget and selects it.
		BaseE12.e12TransBrow.e12TabPanel.insert(e12PnlGen, new BaseE12(true).getTabWidget(e12PnlGen,title), 1);
		BaseE12.e12TransBrow.e12TabPanel.selectTab(1);
	}

	private void closeAllClick() {
		try {
			do{
				try{
					// To notify server on click of X	
					VerticalPanel e12PnlGen = (VerticalPanel)BaseE12.e12TransBrow.e12TabPanel.getWidget(1);
					TextBox tbID = (TextBox) e12PnlGen.getWidget(1);
	
					HashMap<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("EDITOR_ID", BaseE12.tabsMap.get(E12Constants.userID + tbID.getText().trim()));
					// Unlike the close-other path, this request also carries the object name
					// stored for the tab.
					paramMap.put("OBJ_NAME", BaseE12.tabObjNames.get(E12Constants.userID + tbID.getText().trim()));
					paramMap.put("dummyInt", ""+Math.random());
					String paramString = E12CommonUtils.getInstance().getEncodedParamString(paramMap);
					String path = E12Global.getHostUrl()+ "/ibase/InstanceRemoveServlet?" + paramString;
					RequestBuilder requestBuilder =  new RequestBuilder(RequestBuilder.GET, path);
	
					try{
						requestBuilder.sendRequest(null, new RequestCallback() {
							@Override
							public void onError(Request request, Throwable exception) {
								Window.alert(constants.setErrMsgAlt());
							}
	
							@Override
							public void onResponseReceived(Request request, Response response) {
								if (E12Global.getInstance().checkErrorException(response, 1)) {
									GWT.runAsync(new RunAsyncCallback() {
										public void onSuccess(){
										}
	
										public void onFailure(Throwable reason) {
											Window.alert(constants.setErrMsgAlt()+" :: "+reason.getMessage());
										}
									});
								}
							}
						});
					} catch (RequestException ex) {
						Window.alert(constants.setExceptionAlt()+" "+ex.getMessage()+"]");
						System.out.println(constants.setExceptionAlt() + " : "+ex.getMessage());
					}
					// To notify server on click of X end
	
					BaseE12.tabsMap.remove(E12Constants.userID + tbID.getText().trim());
					e12PnlGen = null;
					BaseE12.e12TransBrow.e12TabPanel.remove(1);
					BaseE12.e12TransBrow.e12TabPanel.selectTab(0);
				}catch(Exception ex){
					// As in close-other, a failing tab is still removed so the loop can finish.
					BaseE12.e12TransBrow.e12TabPanel.remove(1);
					BaseE12.e12TransBrow.e12TabPanel.selectTab(0);
				}
			}while (BaseE12.e12TransBrow.e12TabPanel.getWidgetCount() != 1);
		} catch (Exception me) {
			Window.alert("Exception in E12HeaderPanel onCloseAll ["+me.getMessage()+"]");
		}
	}


}
