package ibase.e12ria.client;

import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.http.client.Response;
import com.google.gwt.storage.client.Storage;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Frame;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.RootLayoutPanel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import java.util.HashMap;
import java.util.Stack;

//Singleton Global Variables

public class E12Global {

  public enum DeviceOS {
    iOS, Android
  }

  public enum DeviceType {
    Mobile, Tablet
  }

  public enum LoginMode {
    ME, BaseE12
  }

  public static E12CollabDataWrapper currentGroup = new E12CollabDataWrapper();

  /*
   * Editor identifiers by object name
   */
  protected HashMap<String, String> editorIDMap = new HashMap<String, String>();
  private PopupPanel loadingPnl = null;
  public static PopupPanel collabPanel = null;

  public static int CONTENT_PANEL_TOP_BOTTOM_MARGIN = 80;
  public static int LEFT_PANEL_WIDTH = 0;
  public static int MARGIN = 10;

  static E12Global e12GlobalValues = null;

  protected DeviceOS deviceOS; // this is for mobile widget should be set only one time
  protected DeviceType deviceType; // this is for mobile widget should be set only one time
  protected LoginMode loginMode; // this is for desktop front door should be set only one time

  protected HandlerRegistration feedFormHotkeyHandlerRegistration;
  protected KeyDownHandler feedFormHotkeyHandler;
  protected HandlerRegistration freeFormHotkeyHandlerRegistration;
  protected KeyDownHandler freeFormHotkeyHandler;
  protected HandlerRegistration mobilePopHelpHotkeyHandlerRegistration;
  protected KeyDownHandler mobilePopHelpHotkeyHandler;
  protected HandlerRegistration headerButtonHotkeyHandlerRegistration;
  protected KeyDownHandler headerButtonHotkeyHandler;
  protected Window.ScrollHandler scrollHandler = null;

  public String optionSelected;

  public void setDeviceOS(DeviceOS deviceOS) {
    this.deviceOS = deviceOS;
  }

  public DeviceOS getDeviceOS() {
    return deviceOS;
  }

  public void setDeviceType(DeviceType deviceType) {
    this.deviceType = deviceType;
  }

  public DeviceType getDeviceType() {
    return deviceType;
  }

  public void setLoginMode(LoginMode loginMode) {
    this.loginMode = loginMode;
  }

  public LoginMode getLoginMode() {
    return loginMode;
  }

  public static String serverNavResponse = null;
  private boolean isSessionExpired = false;
  private boolean isAuthenticated = false;
  private boolean isForcedSave = false;
  private boolean isFatalError = false;
  private boolean offline = false;

  protected Frame curFrameOFTNC = null;

  /**
   * This method is used to get the status of login.
   * 
   * @return boolean
   */
  public boolean isAuthenticated() {
    return isAuthenticated;
  }

  /**
   * This method is used to set the status of login.
   * 
   * @param isAuthenticated
   */
  public void setAuthenticated(boolean isAuthenticated) {
    this.isAuthenticated = isAuthenticated;
    // Re-fires the current history token so navigation handlers re-run with the new login state.
    // The layout values are reset only after that event is fired.
    History.fireCurrentHistoryState();

    LEFT_PANEL_WIDTH = 0;
    CONTENT_PANEL_TOP_BOTTOM_MARGIN = 80;

  }

  public boolean isSessionExpired() {
    return isSessionExpired;
  }

  public void setForcedSave(boolean isForcedSave) {
    this.isForcedSave = isForcedSave;
  }

  public boolean isForcedSave() {
    return isForcedSave;
  }

  /**
   * This method is used to set the Session Expired is false.
   * 
   *
   */
  public void resetSessionExpired() {
    this.isSessionExpired = false;
  }

  /**
   * This method is used to initialize the E12Global.
   * 
   * @return E12Global
   */
  public static E12Global getInstance() {
    try {
      if (e12GlobalValues == null) {
        e12GlobalValues = new E12Global();
      }
    } catch (Exception e) {
      Window.alert("Exception : E12Global getInstance " + e.getMessage());
      e.printStackTrace();
    }
    // Returns null if the constructor threw.
    return e12GlobalValues;
  }

  /**
   * This method is to save the navigation details of the form
   */
  public static void save() {}

  /**
   * This method is to assign the left panel width
   */
  public void setLeftPanelWidth() {
    // This is a quarter of the window width with integer division, so 1283 px gives 320.
    LEFT_PANEL_WIDTH = (Window.getClientWidth() * 25) / 100;
  }

  /**
   * This method is to reset
   */
  public void reset() {
    // Clears only the editor identifiers. Hotkeys, flags and the loading count are left as they
    // are.
    editorIDMap.clear();
  }

  /**
   * This method is to check weather the value is null or not and to send blank
   * 
   * @param value
   * @return
   */
  static String checkNull(String value) {
    if ((value == "undefined") || (value == null)) {
      value = "";
    }
    return value;
  }

  /**
   * This method is to execute phone gap if available
   * 
   * @param callback
   */
  public native void ifPhonegapAvailable(Command callback)/*-{
		if (!$wnd.phoneGapAvailable) {
			$wnd.phoneGapAvailable = false;
		}

		if ($wnd.phoneGapAvailable) {
			callback.@com.google.gwt.user.client.Command::execute()();

		} else {
			$doc
					.addEventListener(
							'deviceready',
							function() {

								$wnd.phoneGapAvailable = true;
								callback
										.@com.google.gwt.user.client.Command::execute()();
							}, false);
		}
  }-*/;

  /**
   * This method is to create Loading Panel
   * 
   * @return
   */
  public PopupPanel createLoadingPanel() {
    PopupPanel loadingPanel = new PopupPanel();
    loadingPanel.add(new Image("large-loading.gif"));
    loadingPanel.setAutoHideEnabled(false);
    loadingPanel.setModal(true);
    loadingPanel.setGlassEnabled(true);
    // center() shows the panel, so the returned panel is already on screen. Each call builds a
    // new, separate panel.
    loadingPanel.center();
    return loadingPanel;
  }

  /**
   * This method is to get Editor Identifier
   * 
   * @param objName
   * @return
   */
  public String getEditorID(String objName) {
    String editorID = "";
    Object editorObj = editorIDMap.get(objName);
    if (editorObj != null) {
      editorID = editorObj.toString();
    }
    return editorID;
  }

  /**
   * This method is to set Editor Identifier
   * 
   * @param objName
   * @param editorID
   */
  public void setEditorID(String objName, String editorID) {
    editorIDMap.put(objName, editorID);
  }

  /**
   * This method is used to set feed form hotKey handler
   * 
   * @param handler
   */
  public void setFeedFormHotkeyHandler(KeyDownHandler handler) {
    feedFormHotkeyHandler = handler;
    // Passing null removes the old registration, and then enableFeedFormHotkeys throws. The
    // hotkeys stay off.
    if (feedFormHotkeyHandlerRegistration != null) {
      feedFormHotkeyHandlerRegistration.removeHandler();
    }
    enableFeedFormHotkeys();
  }

  /**
   * This method is used to enable the feed form hotKeys
   * 
   * @param none
   */

  public void enableFeedFormHotkeys() {
    // Removing first prevents the same handler from being registered twice on the root panel.
    disableFeedFormHotkeys();
    if (feedFormHotkeyHandler == null)
      throw new NullPointerException("<feedFormHotkeyHandler> is null");
    feedFormHotkeyHandlerRegistration =
        RootPanel.get().addDomHandler(feedFormHotkeyHandler, KeyDownEvent.getType());
  }

  /**
   * This method is used to disable the feed form hotKeys handling
   * 
   * @param none
   */
  public void disableFeedFormHotkeys() {
    if (feedFormHotkeyHandlerRegistration != null) {
      feedFormHotkeyHandlerRegistration.removeHandler();
      feedFormHotkeyHandlerRegistration = null;
    }
  }

  /**
   * This method is used to set free form hotKey handler
   * 
   * @param handler
   */
  public void setFreeFormHotkeyHandler(KeyDownHandler handler) {
    freeFormHotkeyHandler = handler;
    if (freeFormHotkeyHandlerRegistration != null) {
      freeFormHotkeyHandlerRegistration.removeHandler();
    }
    enableFreeFormHotkeys();
  }

  /**
   * This method is used to enable the free form hotKeys
   * 
   * @param none
   */

  public void enableFreeFormHotkeys() {
    disableFreeFormHotkeys();
    if (freeFormHotkeyHandler == null)
      throw new NullPointerException("<freeFormHotkeyHandler> is null");
    freeFormHotkeyHandlerRegistration =
        RootPanel.get().addDomHandler(freeFormHotkeyHandler, KeyDownEvent.getType());
  }

  /**
   * This method is used to disable the free form hotKeys handling
   * 
   * @param none
   */
  public void disableFreeFormHotkeys() {
    if (freeFormHotkeyHandlerRegistration != null) {
      freeFormHotkeyHandlerRegistration.removeHandler();
      freeFormHotkeyHandlerRegistration = null;
    }
  }

  /**
   * This method is used to set the Mobile help HotKey handler
   * 
   * @param handler
   */
  public void setMobilePopHelpHotkeyHandler(KeyDownHandler handler) {
    mobilePopHelpHotkeyHandler = handler;
    if (mobilePopHelpHotkeyHandlerRegistration != null) {
      mobilePopHelpHotkeyHandlerRegistration.removeHandler();
    }
    enableMobilePopHelpHotKeys();
  }

  /**
   * This method is used to enable the Help-Hot keys
   * 
   * @param none
   */

  public void enableMobilePopHelpHotKeys() {
    disableMobilePopHelpHotkeys();
    if (mobilePopHelpHotkeyHandler == null)
      throw new NullPointerException("<freeFormHotkeyHandler> is null");
    mobilePopHelpHotkeyHandlerRegistration =
        RootPanel.get().addDomHandler(mobilePopHelpHotkeyHandler, KeyDownEvent.getType());
  }

  /**
   * This method is used to disable the help form hotKeys handling
   * 
   * @param none
   */
  public void disableMobilePopHelpHotkeys() {
    if (mobilePopHelpHotkeyHandlerRegistration != null) {
      mobilePopHelpHotkeyHandlerRegistration.removeHandler();
      mobilePopHelpHotkeyHandlerRegistration = null;
    }
  }

  /**
   * This method is used to set header buttons keyHandler
   * 
   * @param handler
   */

  public void setHeaderButtonsHotKeyHandler(KeyDownHandler handler) {
    headerButtonHotkeyHandler = handler;
    if (headerButtonHotkeyHandlerRegistration != null) {
      headerButtonHotkeyHandlerRegistration.removeHandler();
    }
    enableHeaderButtonHotKeys();
  }

  /**
   * This method is used to enable the header button hot keys
   * 
   * @param none
   */
  public void enableHeaderButtonHotKeys() {
    disableHeaderButtonHotkeys();
    if (headerButtonHotkeyHandler == null)
      throw new NullPointerException("<freeFormHotkeyHandler> is null");
    headerButtonHotkeyHandlerRegistration =
        RootPanel.get().addDomHandler(headerButtonHotkeyHandler, KeyDownEvent.getType());
  }

  /**
   * This method is used to disable the header buttons handling
   * 
   * @param none
   */
  public void disableHeaderButtonHotkeys() {
    if (headerButtonHotkeyHandlerRegistration != null) {
      headerButtonHotkeyHandlerRegistration.removeHandler();
      headerButtonHotkeyHandlerRegistration = null;
    }
  }

  /**
   * This method is used to keep track of the scroll position of the feed form
   */
  public void setScrollHandler() {
    if (scrollHandler == null) {
      scrollHandler = new Window.ScrollHandler() {
        public void onWindowScroll(Window.ScrollEvent event) {
          // The scroll position is recorded only while a feed form is active.
          if (E12Constants.IS_FEED_FORM) {
            E12Constants.SCROLL_TOP = event.getScrollTop();
          }
        }
      };
    }

    if (scrollHandler == null)
      throw new NullPointerException("<scrollHandler> is null");

    Window.addWindowScrollHandler(scrollHandler);
  }

  /**
   * This method is used to check the server response for session expiry, exceptions and errors
   * 
   * @param response,
   *          formNo
   * @return boolean
   */

  public boolean checkErrorException(Response response, int formNo) {
    // Cleared on every response check, so a forced save lasts only until the next server reply.
    isForcedSave = false;

    boolean isError = true;
    E12MessageHandler e12msgHandler = new E12MessageHandler();

    // response.getText() may return null
    String responseString = checkNull(response.getText());

    // A formNo of -100 makes an empty response return false silently. The Exception and Errors
    // branches below also return false for -100 without reporting.
    if ("".equalsIgnoreCase(responseString) && formNo == -100)
      return false;

    // after session-expired we do not parse any further until resetSessionExpired() has been
    // called and isSessionExpired has been turned off

    // check for explicit session expiration
    if (responseString.indexOf("SESSION_EXPIRED") != -1) {
      try {
        // Only the first expired response is parsed and reported. Later ones return false until
        // resetSessionExpired() clears the flag.
        if (!isSessionExpired) {
          Document document = XMLParser.parse(responseString);
          XMLParser.removeWhitespace(document);
          NodeList errorsRootList = document.getElementsByTagName("Errors");
          isError = e12msgHandler.getErrorInfo(errorsRootList, formNo, false, null, null);
          isSessionExpired = true;
        } else {
          isError = false;
        }

        // Session has expired

        // for Corporate desktops/laptops
        if (isSessionExpired && getInstance().getLoginMode() != LoginMode.ME) {
          // In ME mode nothing happens here. BaseE12 leaves the page for the login screen, and any
          // other mode, including none set, shows an alert.
          if (getInstance().getLoginMode() == LoginMode.BaseE12) {
            RootLayoutPanel.get().clear();
            Window.Location.assign("/ibase/jsp/login.html");
          } else {
            Window.alert(E12Constants.constants.setNoLoginModeSet());
          }
        }
        return isError;
      } catch (Throwable e) {
        // If parsing throws before getErrorInfo runs, the result stays true and isSessionExpired
        // stays false, so the next expired response is parsed again.
        return isError;
      }
    }else if (responseString.indexOf("Exception") != -1 && !isSessionExpired) {
      if (formNo == -100) {
        return false;
      }
      // Server Exception thrown
      if (responseString.indexOf("<Errors>") != -1) {
        // Keeps the text from the first <Errors> through the end of the last </Errors>, and
        // expects a closing tag after the opening one.
        responseString =
            "Return Error Message : "
                + responseString.substring(responseString.indexOf("<Errors>"),
                    responseString.lastIndexOf("</Errors>") + "</Errors>".length());
        E12MessageHandler.handleException(responseString);

      } else if (responseString.indexOf("</pre>") != -1) {
        // Strips the opening <pre ...> tag, whatever its attributes, and the last </pre>. For
        // example, "<pre class=x>trace</pre>" becomes "trace".
        responseString = responseString.substring(responseString.indexOf(">", responseString.indexOf("<pre")) + 1,
            responseString.lastIndexOf("</pre>"));
        Window.alert(responseString);
      }
      return false;

    } else if (responseString.indexOf("Errors") != -1 && !isSessionExpired) {
      if (formNo == -100)
        return false;

      // If text within Errors tags is not null
      int errorsLen = 0;
      try {
        Document document = XMLParser.parse(responseString);
        XMLParser.removeWhitespace(document);
        NodeList errorsRootList = document.getElementsByTagName("Errors");
        NodeList nList = document.getElementsByTagName("error");

        if (nList != null) {
          errorsLen = document.getElementsByTagName("error").getLength();
        }
        // Only lowercase <error> elements are counted. An <Errors> element with no <error>
        // children leaves the result as true without reporting anything.
        if (errorsLen > 0)
          isError = e12msgHandler.getErrorInfo(errorsRootList, formNo, false, null, null);
      } catch (Exception e) {

        Window.alert("Parsing error in checkErrorException [" + (responseString) + "]");
        // Text that is not valid XML but contains "Errors" is shown as a raw alert and counts as
        // no error.
        isError = false;
      }
    }
    return isError;
  }

  private Stack<Object> loadingStack = new Stack<Object>();

  /**
   * This method is used to show or hide the loading panel; nested calls are counted
   * 
   * @param flag
   */

  public void setLoading(boolean flag) {
    if (loadingPnl == null) {
      loadingPnl = new PopupPanel();
      loadingPnl.add(new Image("large-loading.gif"));
      loadingPnl.setModal(true);
      loadingPnl.setGlassEnabled(true);
      // center() also shows the popup, so the panel is visible from the moment it is created.
      loadingPnl.center();
    }
    if (flag) {
      loadingStack.push(new Object());
      loadingPnl.show();
    } else {
      // Every setLoading(false) must follow a setLoading(true). Popping an empty Stack throws
      // EmptyStackException.
      loadingStack.pop();
      // The panel hides only when the last nested show has been matched. For example, true, true,
      // false leaves it visible.
      if (loadingStack.isEmpty()) {
        loadingPnl.hide();
      }
    }
  }

  /**
   * This method is used to set the database mode to "ONLINE" or "OFFLINE"
   * 
   * @param offline
   */

  public void setOffline(boolean offline) {
    this.offline = offline;
  }

  /**
   * This method is used to get the current database mode
   * 
   * @param none
   * @return If database is working in "ONLINE" or "OFFLINE" Mode based on boolean
   */

  public boolean isOffline() {
    return offline;
  }


  static class E12Storage {
    // values are added to HashMap when Storage is not supported
    private static HashMap<String, String> e12Storage = new HashMap<String, String>();
    // When storage is supported e12LocalStorgare is set
    private static Storage e12LocalStorage = Storage.getLocalStorageIfSupported();

    static void setItem(String key, String value) {
      // Null, blank and "null" keys are ignored, so nothing is stored under them.
      if (key != null && !"".equals(key.trim()) && !"null".equals(key.trim())) {
        if (Storage.isLocalStorageSupported()) {
          e12LocalStorage.setItem(key, value);
        } else {
          e12Storage.put(key, value);
        }
      }
    }

    static String getItem(String key) {
      if (Storage.isLocalStorageSupported()) {
        return e12LocalStorage.getItem(key);
      } else {
        return e12Storage.get(key);
      }
    }


    public static int getLength() {
      if (Storage.isSupported()) {
        return e12LocalStorage.getLength();
      } else {
        return e12Storage.size();
      }
    }

    public static String key(int i) {
      if (Storage.isSupported()) {
        return e12LocalStorage.key(i);
      } else {
        // The fallback walks HashMap order, which can change as keys are added. It returns "" when
        // i is out of range.
        int j = 0;
        for (String key : e12Storage.keySet()) {
          if (i == j) {
            return key;
          }
          j++;
        }
      }
      return "";
    }
  }

  /**
   * Action commands by name
   * 
   */
  protected HashMap<String, Command> actionCommandMap = new HashMap<String, Command>();

  /**
   * This method is used to return the HashMap of action commands
   */
  public HashMap<String, Command> getActionCommandMap() {
    // Returns the map itself, so changes by callers are seen by every user of the singleton.
    return actionCommandMap;
  }

  protected HashMap<String, String> playFileMap = new HashMap<String, String>();

  /**
   * This method is used to return the playFile HashMap
   */
  public HashMap<String, String> getPlayfileMap() {
    // Returns the map itself, not a copy.
    return playFileMap;
  }

  /**
   * This method is for set the error when something will go wrong during server response
   * 
   */

  public void setFatalError(boolean isFatalError) {
    this.isFatalError = isFatalError;
  }

  public boolean isFatalError() {
    return isFatalError;
  }

  /**
   * This will be useful in dynamically changing the layout of the ria page based on the user's
   * device
   * 
   * @return
   */
  public boolean isMobileDevice() {
    boolean isMobileDevice = false;
    // iPhone counts as mobile. iPad and Android user agents without "Mobile" count as non-mobile,
    // and any other platform gives false.
    if (Window.Navigator.getPlatform().indexOf("iPhone") != -1) {
      isMobileDevice = true;
    } else if (Window.Navigator.getPlatform().indexOf("iPad") != -1) {
      isMobileDevice = false;
    } else if (Window.Navigator.getUserAgent().indexOf("Android") != -1) {
      if (Window.Navigator.getUserAgent().indexOf("Mobile") != -1) {
        isMobileDevice = true;
      } else {
        isMobileDevice = false;
      }
    }
    return isMobileDevice;
  }

  /**
   * This will return the value of the user connection constant
   */

  public static boolean isUserConnections() {
    return Boolean.valueOf(E12Constants.USER_CONNECTION);
  }

  /**
   * This will return the host URL, which is empty
   */

  public static String getHostUrl() {
    return "";
  }

  String deviceVersion = "1.0";

  public void setDeviceVersion(String deviceVersion) {
    this.deviceVersion = deviceVersion;
  }

  public Double getDeviceVersion() {
    // Double.parseDouble throws NumberFormatException for values like "4.4.2". The default "1.0"
    // gives 1.0.
    return Double.parseDouble(deviceVersion);
  }

  public Frame getCurFrameOFTNC() {
    return curFrameOFTNC;
  }

  public void setCurFrameOFTNC(Frame curFrameOFTNC) {
    this.curFrameOFTNC = curFrameOFTNC;
  }
}
