/*
 * Builds a resizable composite widget whose layout comes from a UiBinder template; the constructor
 * creates that template and binds the tab panel field to it.
 */
package ibase.e12ria.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.ResizeComposite;
import com.google.gwt.user.client.ui.Widget;

import org.gwt.mosaic.ui.client.DecoratedTabLayoutPanel;

public class E12TransBrow extends ResizeComposite {

	private static E12TransBrowUiBinder uiBinder = GWT
			.create(E12TransBrowUiBinder.class);

	interface E12TransBrowUiBinder extends UiBinder<Widget, E12TransBrow> {
	}
	/**
	 * Because this is a non-provided UiField, binding replaces this initializer's panel with the
	 * one created from the template.
	 */
	@UiField DecoratedTabLayoutPanel e12TabPanel = new DecoratedTabLayoutPanel(true);

	public E12TransBrow() {
		initWidget(uiBinder.createAndBindUi(this));
	}
}
