/*
 * Builds a GWT panel that shows terms and conditions in a frame, certification HTML beneath it,
 * and a right-aligned agree label. The no-argument constructor only lays out the widgets; the
 * second constructor fills them from a TNCWrapper, registers the frame with the E12Global
 * singleton, and runs the given command when the label is clicked.
 */
package ibase.e12ria.client;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Frame;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;

public class E12TNCViewer extends Composite {

	protected VerticalPanel container = new VerticalPanel();
	protected Frame tncViewer;
	protected HTML certificationInfo;
	protected HorizontalPanel certification;
	protected Label iAgree;

	public E12TNCViewer() {
		container.getElement().setAttribute("cellpadding", "2");
		container.setWidth("100%");
		container.setHeight("100%");
		tncViewer = new Frame();
		certificationInfo = new HTML();
		tncViewer.setWidth("100%");
		tncViewer.setHeight("300px");
		certification = new HorizontalPanel();
		iAgree = new Label(E12Constants.constants.setIAgreeLbl());
		iAgree.addStyleName("large");
		iAgree.addStyleName("blue");
		iAgree.addStyleName("awesome");
		certification.add(certificationInfo);
		container.add(tncViewer);
		container.add(certification);
		container.add(iAgree);
		container.setCellHorizontalAlignment(iAgree, HasHorizontalAlignment.ALIGN_RIGHT);
		initWidget(container);
	}

	public E12TNCViewer(final TNCWrapper tncWrapper, final Command aggreeCmd)

	{
		// Runs the layout constructor first so every widget exists before it is filled.
		this();

		tncViewer.setUrl(tncWrapper.getTermsAndCondInfo());
		E12Global.getInstance().setCurFrameOFTNC(tncViewer);
		certificationInfo.setHTML(tncWrapper.getCertificationInfo(E12Constants.empName));
		// The label is hidden once the wrapper reports agreement, so it cannot be clicked again.
		iAgree.setVisible(!tncWrapper.isAgreed());
		iAgree.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// A null command is allowed; clicking then does nothing.
				if (aggreeCmd != null)
					aggreeCmd.execute();
			}
		});
	}

}
