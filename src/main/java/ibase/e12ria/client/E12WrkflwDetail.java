package ibase.e12ria.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Widget;

public class E12WrkflwDetail extends Composite {

	private static E12WrkflwDetailUiBinder uiBinder = (E12WrkflwDetailUiBinder) GWT.create(E12WrkflwDetailUiBinder.class);

	@UiField
	Element subject;

	@UiField
	Element sender;

	@UiField
	Element recipient;

	@UiField
	HTML body;

	interface E12WrkflwDetailUiBinder extends UiBinder<Widget, E12WrkflwDetail> {
	}

	/**
	 * Because this class has a default constructor, it can be used as a binder
	 * template. In other words, it can be used in other *.ui.xml files as
	 * follows: <ui:UiBinder
	 * xmlns:ui="urn:ui:com.google.gwt.uibinder"
	 * xmlns:g="urn:import:**user's package**">
	 * <g:**UserClassName**>Hello!</g:**UserClassName> </ui:UiBinder> Note that
	 * depending on the widget that is used, it may be necessary to implement
	 * HasHTML instead of HasText.
	 */
	public E12WrkflwDetail() {
		initWidget(uiBinder.createAndBindUi(this));
	}

	public void setItem(E12TransInfoObj item) {
		subject.setInnerText(item.getTitle());
		sender.setInnerText(item.getObjType());
		recipient.setInnerHTML("foo@example.com");
		body.setText(item.getObjName());
	}
}
