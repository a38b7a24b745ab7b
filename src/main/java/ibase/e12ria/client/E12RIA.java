/*
 * GWT entry point that reads startup settings from page elements by id and copies them into static
 * fields of E12Constants. It then asks once for the browser position and mounts the UI according
 * to the login mode. "BaseE12" mounts the full BaseE12 widget and may start the
 * terms-and-conditions flow, "Dashboard" mounts only its dashboard panel, and any other value
 * mounts nothing. The current history state is then fired. Any exception is shown in an alert and
 * rethrown wrapped in a RuntimeException.
 */
package ibase.e12ria.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.event.logical.shared.AttachEvent;
import com.google.gwt.core.client.Callback;
import com.google.gwt.geolocation.client.Geolocation;
import com.google.gwt.geolocation.client.Position;
import com.google.gwt.geolocation.client.PositionError;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.RootLayoutPanel;
import com.google.gwt.user.client.ui.RootPanel;

public class E12RIA implements EntryPoint {

	private String loginMode;
	public static String callertInterface;
	/**
	 * Stays null until a geolocation success, and remains null if geolocation is unsupported or
	 * fails.
	 */
	static Position.Coordinates currentCoordinate = null;

	public void onModuleLoad() {
		// Read outside the try block and without the getIDValue fallback, so the page must contain
		// a callerInterface element.
		callertInterface = DOM.getElementById("callerInterface").getInnerText();
		try {
			
			loginMode = getIDValue("LoginMode");

			E12Constants.HK_CANCEL = getIDValue("hk_cancel");
			E12Constants.HK_DESELECT = getIDValue("hk_deselect");
			E12Constants.HK_DONE = getIDValue("hk_done");
			E12Constants.HK_PREV = getIDValue("hk_prev");
			E12Constants.HK_NEXT = getIDValue("hk_next");
			E12Constants.HK_FINISH = getIDValue("hk_finish");
			E12Constants.HK_HEADERBUTTON = getIDValue("hk_headerButton");


			E12Constants.CMD_CANCEL = getIDValue("cmd_cancel");
			E12Constants.CMD_DESELECT = getIDValue("cmd_deselect");
			E12Constants.CMD_DONE = getIDValue("cmd_done");
			E12Constants.CMD_PREV = getIDValue("cmd_prev");
			E12Constants.CMD_NEXT = getIDValue("cmd_next");
			E12Constants.CMD_FINISH = getIDValue("cmd_finish");
			
			// The label text followed by " : ".
			E12Constants.BUILD_VERSION = E12Constants.constants.setUsingLbl()+" : ";

			E12Constants.USER_CONNECTION = getIDValue("user_connections");
			
			E12Constants.conApplNm = getIDValue("APPL_NAME");
			

			RootPanel.get().clear();
			if (Geolocation.isSupported()) {
				// Asynchronous; onFailure ignores the error, so the coordinate is simply left as
				// it was.
				Geolocation.getIfSupported().getCurrentPosition(new Callback<Position, PositionError>() {
					public void onSuccess(Position position) {
						currentCoordinate = position.getCoordinates();
					}
					public void onFailure(PositionError error) {
					}
				});
			}

			if ("BaseE12".equalsIgnoreCase(loginMode)) {
				E12Global.getInstance().resetSessionExpired();
				E12Global.getInstance().setLoginMode(
						E12Global.LoginMode.BaseE12);
				BaseE12 baseE12 = new BaseE12();
				baseE12.addAttachHandler(new AttachEvent.Handler() {
					@Override
					public void onAttachOrDetach(AttachEvent event) {
						// Runs only on attach, once the widget's DOM exists; it tags the root
						// element's child at index 2 (the third) with the id "splitContainer".
						if (event.isAttached()) {
							BaseE12 baseE12 = (BaseE12) event.getSource();
							Element rootElmnt = baseE12.getElement();

							Element childElmnt = rootElmnt.getChild(2).cast();
							if (childElmnt != null)
								childElmnt.setId("splitContainer");
						}
					}
				});
				baseE12.getElement().setId("RootContainer");
				RootLayoutPanel.get().add(baseE12);
				// Exact, case-sensitive match against "Y".
				if("Y".equals(E12Constants.isTNCInitiated)){
					E12TermsNCondition.getInstance().initTermsNConditions();
				}
			} else if ("Dashboard".equalsIgnoreCase(loginMode)) {
				E12Global.getInstance().resetSessionExpired();
				// Dashboard mode still records the BaseE12 login mode, and it builds BaseE12 with
				// false to obtain only its dashboard panel.
				E12Global.getInstance().setLoginMode(
						E12Global.LoginMode.BaseE12);
				RootLayoutPanel.get().add(new BaseE12(false).getDashboardPanel());
			}


			// Fires a value-change event for the current token so history handlers act on the
			// page's starting URL fragment.
			History.fireCurrentHistoryState();

		} catch (Exception e) {
			String msg = "ERROR: Error while starting application: " + e;
			Window.alert(msg);
			throw new RuntimeException(msg, e);
		}
	}

	/**
	 * Returns the element's inner text, or the literal "NO_VALUE" when no element has that id; for
	 * example, a missing LoginMode element matches neither mode branch.
	 */
	private String getIDValue(String divId) {

		if (DOM.getElementById(divId) != null) {
			return DOM.getElementById(divId).getInnerText();
		}
		return "NO_VALUE";
	}
}
