/*
 * Holds session-wide settings as public static fields shared across the client: user and employee
 * profile values, hotkey and command strings, connection details and UI state. The non-final
 * String fields start null and are filled by other client code, while the final fields are fixed
 * markers and values.
 */
package ibase.e12ria.client;

import com.google.gwt.core.client.GWT;

public class E12Constants {
/**
 * Created through GWT deferred binding when the class first loads; labels such as the bulletin
 * board title are read from it.
 */
public static I18nConstants constants = GWT.create(I18nConstants.class);
	
	public static String userID;
	public static String passwordSha256;
	public static String profileID;
	public static String empDesignation;
	public static String empDivision;
	public static String empHeadQuat;
	public static String empDOJ;
	public static String dispDate;
	public static String authenticateStatus;
	public static String welcomeMsg;
	public static String objName;
	public static String objTitle;
	public static String deptCode;
	public static String siteCode;
	public static String entityCode;
	public static String itemSer;
	public static String userLevel;
	public static String siteDescr;
	public static String deptDescr;
	public static String emailIdOff;
	public static String empCode;
	public static String empName;
	public static String reportTo;
	public static String stanCode;
	public static String userCountry;
	public static String userLanguage;
	
	//HotKeys
	public static String HK_CANCEL;
	public static String HK_DESELECT;
	public static String HK_DONE;
	public static String HK_PREV;
	public static String HK_NEXT;
	public static String HK_FINISH;
	public static String HK_HEADERBUTTON;
	
	public static String CMD_CANCEL;
	public static String CMD_DESELECT;
	public static String CMD_DONE;
	public static String CMD_PREV;
	public static String CMD_NEXT;
	public static String CMD_FINISH;
	
	
	public static String BUILD_VERSION;
	public static String conApplNm;
	
	public static final String MANDATORY = "mandatory";
	public static final String PROTECT = "protect";
	
	public static String USER_CONNECTION;
	public static String hostUrl;
	
	public static final int LOCAL_FORM_NO=0;
	public static final String ANDROID_VERSION="3.1";
	/**
	 * IS_FEED_FORM and SCROLL_TOP are mutable UI state, starting at false and 0, that any client
	 * code can change.
	 */
	public static boolean IS_FEED_FORM=false;
	public static int SCROLL_TOP=0;
	
	public static String isTNCInitiated;
	public static String applDate;
	public static String userTheme = null;
}
