/*
 * Shows a list of favourite menu entries as a grid and opens the chosen entry in a new tab.
 * getTree fetches a menu XML file, and getTreeStructure parses its OPTION elements. Each option
 * passes through getTable, which writes a panel into the next grid row: a visible HTML label plus
 * hidden text boxes holding id, type, object name and title. A click on a cell reads those hidden
 * boxes back, builds a Frame for the entry's type and inserts it at index 1 of the shared
 * BaseE12.e12TransBrow.e12TabPanel. The row counter is static, so all instances share it.
 */
package ibase.e12ria.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.RunAsyncCallback;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.http.client.URL;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Frame;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.SourcesTableEvents;
import com.google.gwt.user.client.ui.TableListener;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import ibase.e12ria.client.resources.Resources;

public class E12FavriteMenu extends Composite {
    /**
     * Made through GWT deferred binding; it supplies the localized alert texts used below.
     */
    private final I18nConstants constants  = (I18nConstants) GWT.create(I18nConstants.class);
    
    Resources.MenuImages        images     = null;
    /**
     * The grid starts with 100 rows of 5 columns; getTable adds rows when the counter reaches the
     * row count, and col is never changed in this class, so only column 0 is filled.
     */
    Grid                        grid       = new Grid(100, 5);

    /**
     * While it stays empty, the editor JSP URLs built on click are relative to the page.
     */
    String                      hostUrl    = "";

    /**
     * initWidget makes the grid returned by onInitialize the composite's root widget.
     */
    public E12FavriteMenu() {
        images = (Resources.MenuImages) GWT.create(Resources.MenuImages.class);
        Widget onInitWidget = onInitialize();
        initWidget(onInitWidget);
    }
    
    public Widget onInitialize() {
        grid.addTableListener(new TableListener() {

            public void onCellClicked(SourcesTableEvents sender, int row, int cell) {
                VerticalPanel vertPanel = new VerticalPanel();
                
                // Empty cells return null, so clicks on unfilled rows or columns do nothing.
                HorizontalPanel hortWidget = (HorizontalPanel) grid.getWidget(row, cell);
                if (hortWidget == null) {
                    return;
                }
                // hidden fields added by getTable: 1 id, 2 type, 3 name, 4 title
                TextBox id = (TextBox) hortWidget.getWidget(1);
                TextBox objType = (TextBox) hortWidget.getWidget(2);
                TextBox objName = (TextBox) hortWidget.getWidget(3);
                TextBox title1 = (TextBox) hortWidget.getWidget(4);
                // Type T opens the home page editor; the name and title are query-encoded so
                // spaces or ampersands cannot split the parameters.
                if (objType.getText().equals("T")) {
                    final Frame objFrame  = new Frame(hostUrl+"/ibase/webitm/jsp/ITMHomePageEditor.jsp?OBJ_NAME=" + URL.encodeQueryString(objName.getText()) + "&MENU_DESCR=" + URL.encodeQueryString(title1.getText()));
                    // The frame fills the window height less 114 pixels, e.g. an 800 px client
                    // height gives 686px.
                    objFrame.setHeight((Window.getClientHeight() - 114) + "px");
                    // The resize handler keeps the height rule in step with the window; its
                    // registration is handed with the frame to E12CommonUtils.removeOnDetach.
                    HandlerRegistration resizeRegistration = Window.addResizeHandler(new ResizeHandler() {
                        public void onResize(ResizeEvent event) {
                            int height = event.getHeight();
                            objFrame.setHeight(height - 114 + "px");                            
                        }
                    });
                    E12CommonUtils.removeOnDetach(objFrame, resizeRegistration);
                    
                    objFrame.setStylePrimaryName("frameStyle");
                    vertPanel.add(objFrame);
                    // Removes the iframe's default border.
                    DOM.setIntAttribute(objFrame.getElement(), "frameBorder", 0);
                } else if (objType.getText().equals("P")) {
                    // Type P uses the process page editor, with the same encoding and sizing as
                    // type T.
                    final Frame objFrame = new Frame(hostUrl + "/ibase/webitm/jsp/ITMProcessPageEditor.jsp?OBJ_NAME="+ URL.encodeQueryString(objName.getText()) + "&MENU_DESCR=" + URL.encodeQueryString(title1.getText()));
                    objFrame.setHeight((Window.getClientHeight() - 114) + "px");
                    HandlerRegistration resizeRegistration = Window.addResizeHandler(new ResizeHandler() {
                        public void onResize(ResizeEvent event) {
                            int height = event.getHeight();
                            objFrame.setHeight(height - 114 + "px");                            
                        }
                    });
                    E12CommonUtils.removeOnDetach(objFrame, resizeRegistration);
                    objFrame.setStylePrimaryName("frameStyle");
                    vertPanel.add(objFrame);
                    DOM.setIntAttribute(objFrame.getElement(), "frameBorder", 0);
                } else if (objType.getText().equals("I") || objType.getText().equals("L")) {
                    final Frame objFrame = new Frame(objName.getText());
                    objFrame.setHeight((Window.getClientHeight() - 114) + "px");
                    HandlerRegistration resizeRegistration = Window.addResizeHandler(new ResizeHandler() {
                        public void onResize(ResizeEvent event) {
                            int height = event.getHeight();
                            objFrame.setHeight(height - 114 + "px");                            
                        }
                    });
                    E12CommonUtils.removeOnDetach(objFrame, resizeRegistration);
                    objFrame.setStylePrimaryName("frameStyle");
                    vertPanel.add(objFrame);
                    DOM.setIntAttribute(objFrame.getElement(), "frameBorder", 0);
                } else {
                    // Any other type only alerts and returns before a tab is inserted.
                    Window.alert(constants.setInvalidObjAlt());
                    return;
                }
                // A hidden copy of the id is placed last in the tab content, so the tab carries
                // the entry's id.
                TextBox tbID =new TextBox();
                tbID.setText(id.getText());
                tbID.setVisible(false);
                vertPanel.add(tbID);
                // Each click inserts a new tab at index 1 and selects it, even if the same entry
                // is already open.
                BaseE12.e12TransBrow.e12TabPanel.insert(vertPanel, title1.getText(),1);
                BaseE12.e12TransBrow.e12TabPanel.selectTab(1);
            }

        });
        grid.ensureDebugId("cwGrid");
        return grid;
    }

 
  /**
   * Next grid row for getTable; being static, it is shared by every instance, and getTreeStructure
   * resets it to 0 before refilling.
   */
  public static int row = 0;
  public static int col = 0;
  
  /**
   * The hidden boxes are added in the order id, type, name, title, which must match the indexes
   * read in onCellClicked.
   */
  public void getTable(E12TransInfoObj e12TransNodeObj) {
        String id=e12TransNodeObj.getId();
        TextBox idTextBox = new TextBox();
        idTextBox.setText(id);
        idTextBox.setVisible(false);
        
        String objName=e12TransNodeObj.getObjName();
        
        TextBox objNameTextBox = new TextBox();
        objNameTextBox.setText(objName);
        objNameTextBox.setVisible(false);
        
        String objType=e12TransNodeObj.getObjType();
        TextBox objTypeTextBox = new TextBox();
        objTypeTextBox.setText(objType);
        objTypeTextBox.setVisible(false);
        
        String title=e12TransNodeObj.getTitle();
        TextBox titleTextBox= new TextBox();
        titleTextBox.setText(title);
        titleTextBox.setVisible(false);
        
      HorizontalPanel hp = new HorizontalPanel();
      // The title is escaped before being placed in HTML; a null title is shown as the text null,
      // while the hidden box keeps the raw value.
      String titleHtml = SafeHtmlUtils.htmlEscape(title == null ? "null" : title);
      // The title appears in two spans, one above the other, beside an icon cell.
      HTML favIconTextHtml = new HTML(
                  "<HTML><TABLE width='280px'>" +
                      "<TR><TD ROWSPAN='2' class='iconListImage'> </TD>" +
                      "<TD VALIGN='bottom' ><span class='E12favourite-list'>" + titleHtml + "</span></TD> " +
                       "</TR>" +
                      " <TR> <TD VALIGN='top'><span class='E12favourite-list1'>" + titleHtml + "</span></TD> " +
                      "</TR>" +
                      "</TABLE></HTML>"
      );
      hp.setHeight("25px");
      hp.add(favIconTextHtml);
      hp.add(idTextBox);
      hp.add(objTypeTextBox);
      hp.add(objNameTextBox);
      hp.add(titleTextBox);
      // When the counter passes the last row, for example row 100 with 100 rows, the grid grows to
      // row + 1, here 101 rows.
      if (row >= grid.getRowCount()) {
          grid.resizeRows(row + 1);
      }
      grid.setWidget(row, col, hp);
      row++;

    }

  /**
   * Shows the four fields of the object in an alert and always returns null.
   */
  public E12TransInfoObj showProperty(E12TransInfoObj e12TransNodeObj) {
        Window.alert("{{" + e12TransNodeObj.getId() + " , " + e12TransNodeObj.getObjName() + " , " + e12TransNodeObj.getObjType() + "," + e12TransNodeObj.getTitle() + " ," + "}}");
        return null;
  }
  
  /**
   * With a blank or null profileID the default tree file is used; otherwise, for example profileID
   * " p1 " and applName "CRM", the path is ../resource/Profilemenu/p1/crm_tree.xml, and applName
   * must then be non-null.
   */
  public void getTree(String profileID, String applName) {
    String path = "../tree_orginal.xml";
    if (profileID != null && profileID.trim().length() > 0) {
      path = "../resource/Profilemenu/" + profileID.trim() + "/" + applName.toLowerCase() + "_tree.xml";
    }
    RequestBuilder requestBuilder = new RequestBuilder(RequestBuilder.GET, path);
    try {
      requestBuilder.sendRequest(null, new RequestCallback() {
        @Override
        public void onError(Request request, Throwable exception) {
            Window.alert(constants.setErrMsgAlt());
        }

        @Override
        public void onResponseReceived(final Request request, final Response response) {
            // Only when checkErrorException accepts the response is its text parsed.
            if (E12Global.getInstance().checkErrorException(response, 1)) {
                final String xmlString = response.getText();
              // The parsing runs behind a runAsync split point; if that code cannot be loaded, the
              // failure message is alerted and the grid is left unchanged.
              GWT.runAsync(new RunAsyncCallback() {
                public void onSuccess() {
                    getTreeStructure(xmlString);
                }
                public void onFailure(Throwable reason) {
                    Window.alert(constants.setErrMsgAlt() + " :: " + reason.getMessage());
                }
              });
            }
        }
      });
    } catch (RequestException ex) {
      // A request that cannot be sent is only printed to the console, with no alert.
      System.out.println(constants.setExceptionAlt() + " : " + ex.getMessage());
    }
  }
  
  
  public void getTreeStructure(String xmlString) {
    
      // XMLParser.parse throws on malformed XML, and nothing here catches that.
      Document document = XMLParser.parse(xmlString);
    NodeList nodeList = document.getElementsByTagName("OPTION");
    // clear removes the widgets but keeps the row count, so resetting row refills the grid from
    // the top over the old size.
    grid.clear();
    row = 0;
    int nodeLength = nodeList.getLength();
    for (int i = 0; i < nodeLength; i++) {
        // Each OPTION needs id and icon attributes, otherwise getNamedItem returns null and this
        // line fails.
        String lvl1nodeIDOption = nodeList.item(i).getAttributes().getNamedItem("id").getNodeValue();
        String lvl1nodeIconOption = nodeList.item(i).getAttributes().getNamedItem("icon").getNodeValue();
        // The title, object name and type are read by position from the first three child nodes,
        // so whitespace text nodes between the children would shift these indexes.
        String lvl1nodeTitleValueOption = nodeList.item(i).getChildNodes().item(0).getFirstChild().getNodeValue();
        String lvl1nodeObjNameValueOption = nodeList.item(i).getChildNodes().item(1).getFirstChild().getNodeValue();
        String lvl1nodeObjTypeValueOption = nodeList.item(i).getChildNodes().item(2).getFirstChild().getNodeValue();
        // The values are passed as id, icon, title, object name and type, with null as the last
        // argument.
        getTable(new E12TransInfoObj(lvl1nodeIDOption, lvl1nodeIconOption, lvl1nodeTitleValueOption, lvl1nodeObjNameValueOption, lvl1nodeObjTypeValueOption,null));
    }
  }
  
}
