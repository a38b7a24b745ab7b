/*
 * Holds the client's user-facing text: button and menu labels, grid column headings, alert and
 * validation messages, and one device-choice map. Each method has an explicit lookup key and an
 * English default, and GWT generates the implementation when the interface is passed to
 * GWT.create. The generated class returns the translated value from the locale's properties file
 * when that file has the key, and otherwise returns the default shown here. Values are fixed when
 * each locale permutation is compiled, so new or changed text only takes effect after a recompile.
 */
package ibase.e12ria.client;

import com.google.gwt.i18n.client.Constants;

import java.util.Map;

/**
 * Extending Constants rather than Messages means no method takes arguments or formats values.
 * Where a text needs an id, a count or a bound, the caller joins the pieces itself, which is why
 * several defaults below start or end with a space or a colon.
 */
public interface I18nConstants extends Constants
{
	/**
	 * Returns the interface's own name as plain text. Because it is an ordinary constant like the
	 * others, a locale file that defines the ClassName key replaces it too.
	 */
	@DefaultStringValue("I18nConstants")
    @Key("ClassName")
    String ClassName();
    
	@DefaultStringValue("Logout")
    @Key("setLogoutLbl")
    String setLogoutLbl();

	/**
	 * This entry and the next are a pair of opposite texts for one control, which presumably
	 * switches between them as the menu's visibility changes.
	 */
	@DefaultStringValue("HideMenu")
    @Key("setHideMenuLbl")
    String setHideMenuLbl();

	@DefaultStringValue("ShowMenu")
    @Key("setShowMenuLbl")
    String setShowMenuLbl();	
   /*  Change Password */
	@DefaultStringValue("Change Password")
    @Key("setChangePasswordLbl")
    String setChangePasswordLbl();	
	
    /**
     * Close, Close All and Close Other are separate keys even though they share a word. A
     * translator can phrase each action differently without the other two changing.
     */
    @DefaultStringValue("Close")
    @Key("setCloseLbl")
    String setCloseLbl();
    
    
    @DefaultStringValue("Dashboard")
    @Key("setDashboardLbl")
    String setDashboardLbl();
    
    
    @DefaultStringValue("Welcome")
    @Key("setWelcomeLbl")
    String setWelcomeLbl();
    
    
    @DefaultStringValue("Explorer")
    @Key("setE12ExplorerLbl")
    String setE12ExplorerLbl();
    
    /**
     * The default duplicates the one at setWorkflowLbl, but the two keys are independent. Editing
     * one default or translation does not affect the other.
     */
    @DefaultStringValue("Workflow")
    @Key("setE12WorkflowLbl")
    String setE12WorkflowLbl();
    
    @DefaultStringValue("Refresh")
    @Key("setRefreshLbl")
    String setRefreshLbl();
    
    @DefaultStringValue("Inbox")
    @Key("setInboxLbl")
    String setInboxLbl();
    
    
    @DefaultStringValue("Approved")
    @Key("setApprovedLbl")
    String setApprovedLbl();
    
    
    @DefaultStringValue("Rejected")
    @Key("setRejectedLbl")
    String setRejectedLbl();

    /**
     * The default is a full sentence rather than a label. A locale file that leaves this key out
     * shows the English welcome text even when the rest of the screen is translated.
     */
    @DefaultStringValue("Welcome to Base E12 Application platform. You can select you function from explorer on the left side of screen")
    @Key("setWelcomeMsgLbl")
    String setWelcomeMsgLbl();
    
    
    @DefaultStringValue("Close All")
    @Key("setCloseAllLbl")
    String setCloseAllLbl();
    
    @DefaultStringValue("Close Other")
    @Key("setCloseOtherLbl")
    String setCloseOtherLbl();
    
    @DefaultStringValue("Option")
    @Key("setOptionLbl")
    String setOptionLbl();
    
    @DefaultStringValue("Approve")
    @Key("setApproveLbl")
    String setApproveLbl();
    
    @DefaultStringValue("Reject")
    @Key("setRejectLbl")
    String setRejectLbl();
    
    @DefaultStringValue("Select All")
    @Key("setSelectAllLbl")
    String setSelectAllLbl();
    
    @DefaultStringValue("Deselect All")
    @Key("setDeselectAllLbl")
    String setDeselectAllLbl();
    
    @DefaultStringValue("View")
    @Key("setViewLbl")
    String setViewLbl();
    
    @DefaultStringValue("Transaction")
    @Key("setTransactionLbl")
    String setTransactionLbl();  
   
    @DefaultStringValue("Navigation")
    @Key("setNavigationLbl")
    String setNavigationLbl();

    @DefaultStringValue("Workflow Detail")
    @Key("setWorkflowDetailLbl")
    String setWorkflowDetailLbl();    
    
    @DefaultStringValue("Workflow")
    @Key("setWorkflowLbl")
    String setWorkflowLbl();
    
    /**
     * Apply and Cancel are the option panel's buttons. Keeping them apart from setOkLbl and the
     * filter pop-up texts lets each dialog be worded on its own.
     */
    @DefaultStringValue("Apply")
    @Key("setOptApplyLbl")
    String setOptApplyLbl();
    @DefaultStringValue("Cancel")
    @Key("setOptCancelLbl")
    String setOptCancelLbl();
    
    @DefaultStringValue("Advaced")
    @Key("setOptAdvTabLbl")
    String setOptAdvTabLbl();
    
    @DefaultStringValue("View")
    @Key("setOptViewTabLbl")
    String setOptViewTabLbl();
    
    @DefaultStringValue("Approve multipe transactions")
    @Key("setOptApprMulLbl")
    String setOptApprMulLbl();
    @DefaultStringValue("Approve one transaction")
    @Key("setOptApprOneLbl")
    String setOptApprOneLbl();
    /**
     * The returned text is unrelated to what the key name suggests. Callers get this placeholder
     * wording until the default or a locale file supplies other text.
     */
    @DefaultStringValue("Under Construction")
    @Key("setOptViewDataLbl")
    String setOptViewDataLbl();
    
    /**
     * The entries from here through setLineNoColLbl, plus setRoleCodeSignColLbl and
     * setUserInputColLbl further down, are column headings. Long translations widen or wrap the
     * matching grid columns.
     */
    @DefaultStringValue("Sign For")
    @Key("setSignForColLbl")
    String setSignForColLbl();
    
    @DefaultStringValue("Context 1")
    @Key("setCntxt1ColLbl")
    String setCntxt1ColLbl();
    
    @DefaultStringValue("Context 2")
    @Key("setCntxt2ColLbl")
    String setCntxt2ColLbl();
    
    @DefaultStringValue("Context 3")
    @Key("setCntxt3ColLbl")
    String setCntxt3ColLbl();
    
    @DefaultStringValue("Create Date")
    @Key("setCreateDateColLbl")
    String setCreateDateColLbl();

    /**
     * The semicolon sits on the next line, which Java accepts. It ends this method declaration
     * just as it does on the other lines.
     */
    @DefaultStringValue("Sign Status")
    @Key("setSignStatusColLbl")
    String setSignStatusColLbl()
    ;
    @DefaultStringValue("User ID Sign")
    @Key("setUserIdColLbl")
    String setUserIdColLbl();
    
    @DefaultStringValue("Sign Date")
    @Key("setSignDateColLbl")
    String setSignDateColLbl();

    @DefaultStringValue("Sign Remarks")
    @Key("setSignRemrksColLbl")
    String setSignRemrksColLbl();
    
    @DefaultStringValue("Ref ID")
    @Key("setRefIDColLbl")
    String setRefIDColLbl();
    
    @DefaultStringValue("Ref Series")
    @Key("setRefSerColLbl")
    String setRefSerColLbl();
    
    @DefaultStringValue("Obj Name")
    @Key("setObjNameColLbl")
    String setObjNameColLbl();

    @DefaultStringValue("Line No")
    @Key("setLineNoColLbl")
    String setLineNoColLbl();
  
    /**
     * The default begins in lower case and ends with a colon, so it reads as the middle of a
     * sentence. The caller supplies the words before it and the reference id after it, and a
     * translation must keep that order working.
     */
    @DefaultStringValue("successfully for Ref Id:")
    @Key("setSuccesRefIDAlt")
    String setSuccesRefIDAlt();
    
    /**
     * This is the failure counterpart of setSuccesRefIDAlt. It ends with a colon so the reference
     * id can be appended directly after it.
     */
    @DefaultStringValue("Failed for Ref Id:")
    @Key("setFailRefIDAlt")
    String setFailRefIDAlt();
    
    @DefaultStringValue("Error")
    @Key("setErrMsgAlt")
    String setErrMsgAlt();
    
    /**
     * The number 12 is part of the text only. It does not read any tab limit held in code, so
     * changing such a limit leaves this message stating the old figure until the default and every
     * locale file are edited.
     */
    @DefaultStringValue("Cannot Open More than 12 tabs, Close existing Tab to continue")
    @Key("setMoreThan12Alt")
    String setMoreThan12Alt();

    @DefaultStringValue("Invalid object type")
    @Key("setInvalidObjAlt")
    String setInvalidObjAlt();

    @DefaultStringValue("No Record Found")
    @Key("setNoRecordAlt")
    String setNoRecordAlt();

    /**
     * The double exclamation mark is literal text, and the generated class returns it unchanged.
     */
    @DefaultStringValue("No data associated!! Please select appropriate option.")
    @Key("setSelOptAlt")
    String setSelOptAlt();
    
    /**
     * Only a completed logout should use this text. setMsgAuthenticationFailed and the other
     * setMsg entries cover the failure side of signing in.
     */
    @DefaultStringValue("You have been successfully logged out")
    @Key("setSuccessLogoutAlt")
    String setSuccessLogoutAlt();
    @DefaultStringValue("Exception")
    @Key("setExceptionAlt")
    String setExceptionAlt();

    @DefaultStringValue("Please select a row")
    @Key("setSelRowAlt")
    String setSelRowAlt();
    
    @DefaultStringValue("Your transaction has been saved successfully")
    @Key("setTrasSaveAlt")
    String setTrasSaveAlt();
    
    /**
     * This overlaps with setNoDataLbl, setNoRecordAlt and setNoDataFound, but each is its own key.
     * Changing one wording leaves the others as they are.
     */
    @DefaultStringValue("No Data Found")
    @Key("setNoDataAlt")
    String setNoDataAlt();
    
    @DefaultStringValue("Please click the Next / Previous button to navigate")
    @Key("setNextPreNavigateAlt")
    String setNextPreNavigateAlt();
    
    @DefaultStringValue("Action Performed successfully")
    @Key("setActionSuccessAlt")
    String setActionSuccessAlt();
    
    @DefaultStringValue("Action Failed")
    @Key("setActionFailedAlt")
    String setActionFailedAlt();
    
    /**
     * The run of exclamation marks is literal and appears as written.
     */
    @DefaultStringValue("PopHelp cant be defined!!!")
    @Key("setPopHelpNotDefAlt")
    String setPopHelpNotDefAlt();
    
    @DefaultStringValue("Role Code Sign")
    @Key("setRoleCodeSignColLbl")
    String setRoleCodeSignColLbl();
    
	@DefaultStringValue("Search parameter is mandatory, Please specify search parameter !")
    @Key("setHomePageSearchErrorMsg")
    String setHomePageSearchErrorMsg();

    @DefaultStringValue("Favourite")
    @Key("setFavouriteLbl")
    String setFavouriteLbl();

    @DefaultStringValue("Bulletin Board")
    @Key("setBulletinBoardLbl")
    String setBulletinBoardLbl();
    
    @DefaultStringValue("Search Option")
    @Key("setSearchOptionLbl")
    String setSearchOptionLbl();

    @DefaultStringValue("My Search Condition")
    @Key("setMySearchConditionLbl")
    String setMySearchConditionLbl();
    
    @DefaultStringValue("View Data")
    @Key("setViewDataLbl")
    String setViewDataLbl();

    @DefaultStringValue("Add New")
    @Key("setAddNewLbl")
    String setAddNewLbl();
    
    /**
     * This entry and the setMsg entries after it are sign-in and connection texts. Several of them
     * describe closely related failures in different words, so the caller picks the one that fits
     * the case it detected.
     */
    @DefaultStringValue("Please enter valid user and password")
    @Key("setMsgIncorrectPassword")
    String setMsgIncorrectPassword();
    @DefaultStringValue("Invalid password. Please enter valid password")
    @Key("setMsgInvalidPassword")
    String setMsgInvalidPassword();
    @DefaultStringValue("Invalid user id and/or password. Please enter valid user id and password")
    @Key("setMsgBlankUserIdPassword")
    String setMsgBlankUserIdPassword();
    @DefaultStringValue("Please enter valid Server Name")
    @Key("setMsgValidServerName")
    String setMsgValidServerName();
    
    @DefaultStringValue("Please select an Application to proceed")
    @Key("setMsgSelectApps")
    String setMsgSelectApps();
    @DefaultStringValue("Invalid username or password.")
    @Key("setMsgInvalidUserAndPassword")
    String setMsgInvalidUserAndPassword();
    @DefaultStringValue("Do you want to save password ?")
    @Key("setMsgSavePassword")
    String setMsgSavePassword();
    @DefaultStringValue("Authentication failed")
    @Key("setMsgAuthenticationFailed")
    String setMsgAuthenticationFailed();
    
    @DefaultStringValue("No offline data available for user ID")
    @Key("setMsgNoOffLineData")
    String setMsgNoOffLineData();
    /**
     * This question expects a yes/no answer. A translation should stay a question so the
     * confirmation buttons still make sense.
     */
    @DefaultStringValue("There is offline data present. Do you want to synchronize the data to the server?")
    @Key("setMsgOffLineDataPresent")
    String setMsgOffLineDataPresent();
    @DefaultStringValue("Credential")
    @Key("setCredentialLbl")
    String setCredentialLbl();
    @DefaultStringValue("User Id")
    @Key("setUserIdLbl")
    String setUserIdLbl();
    @DefaultStringValue("Password")
    @Key("setPasswordLbl")
    String setPasswordLbl();
    @DefaultStringValue("Device Preference")
    @Key("setDeviceLbl")
    String setDeviceLbl();
    @DefaultStringValue("Work Offline")
    @Key("setWorkOfflineLbl")
    String setWorkOfflineLbl();
    @DefaultStringValue("Save Password")
    @Key("setSavePasswordLbl")
    String setSavePasswordLbl();
    @DefaultStringValue("Login")
    @Key("setLoginBtn")
    String setLoginBtn();
    @DefaultStringValue("Server")
    @Key("setServerLbl")
    String setServerLbl();
    @DefaultStringValue("Protocol")
    @Key("setProtocolLbl")
    String setProtocolLbl();
    @DefaultStringValue("User Name")
    @Key("setUserNameLbl")
    String setUserNameLbl();
    @DefaultStringValue("Designation")
    @Key("setDesignationLbl")
    String setDesignationLbl();
    @DefaultStringValue("Division")
    @Key("setDivisionLbl")
    String setDivisionLbl();
    @DefaultStringValue("Head Quarter")
    @Key("setHeadQuarterLbl")
    String setHeadQuarterLbl();
    @DefaultStringValue("Date of Join")
    @Key("setDOJLbl")
    String setDOJLbl();
    
    @DefaultStringValue("Using")
    @Key("setUsingLbl")
    String setUsingLbl();
    
    @DefaultStringValue("Configure")
    @Key("setAddLbl")
    String setAddLbl();
    
    
    
    @DefaultStringValue("Next")
    @Key("setNextLbl")
    String setNextLbl();
    
    @DefaultStringValue("Previous")
    @Key("setPreviousLbl")
    String setPreviousLbl();
    
    @DefaultStringValue("Finish")
    @Key("setFinishLbl")
    String setFinishLbl();
    
    @DefaultStringMapValue({"ME", "Mobile","TABPC", "Tablet"})
    @Key("setDeviceList")
    Map<String, String> setDeviceList();

    /**
     * Abort, Back and Home are separate from Previous and Cancel. A translation can tell stopping
     * a flow apart from stepping back in it.
     */
    @DefaultStringValue("Abort")
    @Key("setAbortLbl")
    String setAbortLbl();
    
    @DefaultStringValue("Back")
    @Key("setBackLbl")
    String setBackLbl();
    
    @DefaultStringValue("Home")
    @Key("setHomeLbl")
    String setHomeLbl();
    
    @DefaultStringValue("Mobile E12")
    @Key("setMobileE12Lbl")
    String setMobileE12Lbl();
    
    @DefaultStringValue("E12 Options")
    @Key("setE12OptionsLbl")
    String setE12OptionsLbl();

    @DefaultStringValue("Unsigned")
    @Key("setUnsignedColLbl")
    String setUnsignedColLbl();
    
    @DefaultStringValue("Signed")
    @Key("setSignedColLbl")
    String setSignedColLbl();
    
    @DefaultStringValue("Rejected")
    @Key("setRejectedColLbl")
    String setRejectedColLbl();
    /**
     * The trailing colon suggests a value or input control follows the label in the layout.
     */
    @DefaultStringValue("Show the range upto:")
    @Key("setShowRangeLbl")
    String setShowRangeLbl();
    @DefaultStringValue("Row")
    @Key("setRowButn")
    String setRowButn();
    @DefaultStringValue("Remove")
    @Key("setRemoveButn")
    String setRemoveButn();
    @DefaultStringValue("Current Scope:")
    @Key("setCurrentScopeLbl")
    String setCurrentScopeLbl();
    /**
     * The leading space is part of the value, as is the space before the colon. Trimming either
     * changes the gap from any text placed before the label.
     */
    @DefaultStringValue(" From Date :")
    @Key("setFromDateLbl")
    String setFromDateLbl();
    @DefaultStringValue(" To Date :")
    @Key("setToDateLbl")
    String setToDateLbl();
    @DefaultStringValue("No Data")
    @Key("setNoDataLbl")
    String setNoDataLbl();
    
    @DefaultStringValue("New")
    @Key("setNewLbl")
    String setNewLbl();
    
    /**
     * Search: and Go are separate labels for a prompt and its button, so their translations can
     * differ in length on their own.
     */
    @DefaultStringValue("Search:")
    @Key("setSearchLbl")
    String setSearchLbl();
    
    @DefaultStringValue("Go")
    @Key("setGoButtn")
    String setGoButtn();
    
    /**
     * The default repeats the identifier with no spaces. Unless a locale file supplies display
     * text, users see the camel-case word as written.
     */
    @DefaultStringValue("ViewSignDetail")
    @Key("setViewSignDetail")
    String setViewSignDetail();
    
    @DefaultStringValue("ViewTransHrDetail")
    @Key("setViewTransHrDetail")
    String setViewTransHrDetail();
    
    @DefaultStringValue("Ok")
    @Key("setOkLbl")
    String setOkLbl();
    
    @DefaultStringValue("I Agree")
    @Key("setIAgreeLbl")
    String setIAgreeLbl();
    
    @DefaultStringValue("Filter Name:")
    @Key("setFilterNameLbl")
    String setFilterNameLbl();
    
    @DefaultStringValue("Field Name")
    @Key("setFieldNameLbl")
    String setFieldNameLbl();
    
    @DefaultStringValue("Operator")
    @Key("setOperatorLbl")
    String setOperatorLbl();
    
    @DefaultStringValue("Value")
    @Key("setValueLbl")
    String setValueLbl();
    
    @DefaultStringValue("Operand")
    @Key("setOperandLbl")
    String setOperandLbl();
    
    @DefaultStringValue("Prompt")
    @Key("setPromptLbl")
    String setPromptLbl();
    
    /**
     * This and the two following texts read as hints or check-box captions for the filter editor,
     * not as alerts.
     */
    @DefaultStringValue("Deselect to exclude the line")
    @Key("setDeselectLbl")
    String setDeselectLbl();
    
    @DefaultStringValue("Add To Permanent Filter")
    @Key("setAddPerFilterCheck")
    String setAddPerFilterCheck();
    
    @DefaultStringValue("Enable By Default")
    @Key("setEnableDefCheck")
    String setEnableDefCheck();
    
    @DefaultStringValue("Click here to Logout, Change Password and other details")
    @Key("setClickToLogout")
    String setClickToLogout();
    
    @DefaultStringValue("Click here to Show / Hide Menu")
    @Key("setClickShowHide")
    String setClickShowHide();
    
    @DefaultStringValue("No Filter Expression Is Created !")
    @Key("setNoFilterExpr")
    String setNoFilterExpr();
    
    @DefaultStringValue("FilterName Is Empty !")
    @Key("setFilterNameEmpty")
    String setFilterNameEmpty();
    
    /**
     * The backslash-escaped quotes become literal double quotes around the question mark in the
     * returned text.
     */
    @DefaultStringValue("Improper Use Of \"?\" Mark ! Please Check")
    @Key("setImproperUseOfMark")
    String setImproperUseOfMark();
    
    @DefaultStringValue("Invalid Expression ! Select Operands) Properly.")
    @Key("setInvalidExpression")
    String setInvalidExpression();
    
    /**
     * The \n is a real line break in the returned string. It shows as a break in a plain-text
     * alert but collapses to a space if the text is put into HTML.
     */
    @DefaultStringValue("This Filter Name already exits!\nUse a different Filter Name.")
    @Key("setFilterNameExist")
    String setFilterNameExist();

    @DefaultStringValue("Please ! Provide Value(s) In The Value Textbox(s)")
    @Key("setTextBoxValue")
    String setTextBoxValue();
    
    @DefaultStringValue("Please ! Select Appropriate Operator(s) From The Operators List.")
    @Key("setAppOperator")
    String setAppOperator();
    
    @DefaultStringValue("Please ! Select operand(s)( i.e. AND/OR ) Properly To Connect Multi-Conditions.")
    @Key("setAndOrMultiCond")
    String setAndOrMultiCond();
    
    /**
     * Starts with a space, contains two line breaks and a quoted button name. It reads as the
     * ending of a longer message that the caller builds by joining it after another text.
     */
    @DefaultStringValue(" To Continue Provide Values Correctly !\n\n Else Click  \"Cancel\"  To Close This Pop-Up.")
    @Key("setContinueOrCancelToClose")
    String setContinueOrCancelToClose();
    
    @DefaultStringValue("Please Check The Date & Re-Enter !")
    @Key("setCheckDateReEntr")
    String setCheckDateReEntr();
    
    /**
     * Both this and the next entry are date-range messages with similar wording. Each key is
     * independent, so the caller chooses which one to show.
     */
    @DefaultStringValue("Check The Date!\n Year Should Be Greater Than/Equal TO 1900  & \n Month In 1-31 !")
    @Key("setCheckDateYearMonth")
    String setCheckDateYearMonth();
    
    @DefaultStringValue("Please Check! Year Should Be Greater Than/Equal To 1900 & Month Between 1-12 !")
    @Key("setCheckDateYearMonthBetween")
    String setCheckDateYearMonthBetween();
    
    /**
     * The date-entry messages from here down to setEnterYearInFourDigit describe separate checks,
     * such as digits only, four-digit year and minimum year. Each check presumably reports its own
     * text.
     */
    @DefaultStringValue("Please Enter Year & Date In Digits( Character(s)/String Not Allowed )")
    @Key("setEnterDateYearInDigits")
    String setEnterDateYearInDigits();
    
    @DefaultStringValue("Please Enter Year In 4 Digit Format & Month In 2 Digit Format.")
    @Key("setEnterDateYearInFourDigitFrmt")
    String setEnterDateYearInFourDigitFrmt();
    
    @DefaultStringValue("Please Check! Year Should Be Greater Than/Equal To 1900")
    @Key("setCheckYear")
    String setCheckYear();
    
    @DefaultStringValue("Please Enter Year In 4 Digit Format")
    @Key("setEnterYearInFourDigit")
    String setEnterYearInFourDigit();
    
    /**
     * The quoted GO and the line break are literal, as in setImproperUseOfMark.
     */
    @DefaultStringValue("You have clicked \"GO\" button.\nIt's Implementation Is Not Done.")
    @Key("setGoButtonNotDone")
    String setGoButtonNotDone();
    
    @DefaultStringValue("Not all Primary Fields are in display. Please contact Administrator")
    @Key("setNotAllPrimaryFldsDisplay")
    String setNotAllPrimaryFldsDisplay();
    
    @DefaultStringValue("No Row Selected")
    @Key("setNoRowSelected")
    String setNoRowSelected();
    
    @DefaultStringValue("Sorry! no url found.")
    @Key("setNoUrl")
    String setNoUrl();
    
    @DefaultStringValue("Sorry ! file can not be shown")
    @Key("setFileNotShow")
    String setFileNotShow();
    
    @DefaultStringValue("Please check the file format!")
    @Key("setCheckFileFormat")
    String setCheckFileFormat();
    
    /**
     * The wording names the device storage, which suits a mobile build. Other clients get the same
     * text if they use this key.
     */
    @DefaultStringValue("Failed to download! Cannot access sdcard of device.")
    @Key("setFailedDownload")
    String setFailedDownload();
    
    @DefaultStringValue("No Primary Key Defined !")
    @Key("setNoPrimaryKeyDefined")
    String setNoPrimaryKeyDefined();
    
    /**
     * The trailing space after "to" leaves room for the caller to append the upper bound. For
     * example, with a bound of 5 the result reads "Please Enter Value between 1 to 5".
     */
    @DefaultStringValue("Please Enter Value between 1 to ")
    @Key("setEnterValue")
    String setEnterValue();
    
    /**
     * The trailing space, like those in the texts that follow, lets the caller append a value or
     * further text without adding its own separator.
     */
    @DefaultStringValue("Please Enter The Valid No ")
    @Key("setEnterValidNo")
    String setEnterValidNo();
    
    @DefaultStringValue("Transaction can not be Proceed..... ")
    @Key("setTransactionFailed")
    String setTransactionFailed();
    
    /**
     * Ends in "This " with a trailing space, so the caller completes the sentence by appending a
     * name or object type.
     */
    @DefaultStringValue("link Not Defined for This ")
    @Key("setLinkNotDefined")
    String setLinkNotDefined();
    
    @DefaultStringValue("No LoginMode set ")
    @Key("setNoLoginModeSet")
    String setNoLoginModeSet();
    
    @DefaultStringValue("Error connecting to server. Please check your server url and try again. ")
    @Key("setCheckServerUrl")
    String setCheckServerUrl();
    
    @DefaultStringValue("Data or application error. ")
    @Key("setDataAppError")
    String setDataAppError();
    
    @DefaultStringValue("No offline data available.")
    @Key("setNoOfflineData")
    String setNoOfflineData();
    
    /**
     * Two sentences separated by \n. The break only shows when the text is displayed as plain
     * text.
     */
    @DefaultStringValue("This field is mandatory.\nPlease enter a value.")
    @Key("setFieldMandatory")
    String setFieldMandatory();
    
    @DefaultStringValue("Invalid value.\nOnly numeric values are allowed.")
    @Key("setInvalidValue")
    String setInvalidValue();
    
    /**
     * The trailing space lets the caller append error detail directly after the label.
     */
    @DefaultStringValue("Asynchronous Failure ")
    @Key("setAsynFailure")
    String setAsynFailure();

    @DefaultStringValue("File is not-recognized. \n Please upload the valid file! ")
    @Key("setFileNotRecognized")
    String setFileNotRecognized();
    
    @DefaultStringValue("Code Of Conduct ")
    @Key("setCodeOfConduct")
    String setCodeOfConduct();
    
    /**
     * Several texts here end with a space even though they read as complete labels or tooltips.
     * The space is returned as part of the value.
     */
    @DefaultStringValue("Add Filter(s) ")
    @Key("setAddFilter")
    String setAddFilter();
    
    @DefaultStringValue("Remove selected filter(s) ")
    @Key("setRemoveFilter")
    String setRemoveFilter();
    
    @DefaultStringValue("Click here for settings. ")
    @Key("setClickForSetting")
    String setClickForSetting();
    
    @DefaultStringValue("User Input")
    @Key("setUserInputColLbl")
    String setUserInputColLbl();
    
    /**
     * This entry and the next pair up as a statement followed by a yes/no question. The second
     * expects the caller to offer a choice.
     */
    @DefaultStringValue("No Data found for search parameter.")
    @Key("setNoDataFound")
    String setNoDataFound();
    
    @DefaultStringValue("Would like to change the search parameter?")
    @Key("setchangeSearchParam")
    String setchangeSearchParam();
}
