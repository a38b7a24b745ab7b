/*
 * Wraps a UiBinder-built layout as a composite widget, and binding fills the E12WrkflwBrow and
 * E12WrkflwDetail fields from that template.
 */
package ibase.e12ria.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Widget;

public class E12WrkflwPanel extends Composite {
	
  interface E12WrkflwBrowPanelUiBinder extends UiBinder<Widget, E12WrkflwPanel> {}  
  /**
   * GWT.create yields the generated binder for this interface, and every panel instance shares it.
   */
  private static E12WrkflwBrowPanelUiBinder uiBinder = GWT.create(E12WrkflwBrowPanelUiBinder.class);
  
  @UiField static E12WrkflwBrow e12WrkflwBrow;
  @UiField E12WrkflwDetail e12WrkflwDetail;
  
  public E12WrkflwPanel() {
    // Binding has to run inside initWidget, so both fields are set by the time the constructor
    // returns.
    initWidget(uiBinder.createAndBindUi(this));  
  }
	
}
