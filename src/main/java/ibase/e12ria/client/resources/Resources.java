package ibase.e12ria.client.resources;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.client.ui.Tree;

/**
 * The client's images and style sheets. The style sheets use the class names the code sets
 * literally, so none of their names is obfuscated (@external *).
 */
public interface Resources extends ClientBundle {

	Resources INSTANCE = GWT.create(Resources.class);

	/** The look of the grids of the home page and the wizard's table forms. */
	DataGrid.Resources DATAGRID_RES = GWT.create(DataGridResources.class);

	@Source("collab.css")
	CssResource collabCss();

	@Source("images/hideMenu.png")
	ImageResource hideMenuImg();

	@Source("images/showMenu.png")
	ImageResource showMenuImg();

	@Source("images/userImage.png")
	ImageResource userImage();

	@Source("images/userSettings.png")
	ImageResource userSettings();

	/** The shell's style sheet: header, menus, tabs, frames, popups, forms, themes. */
	interface ThemeResources extends ClientBundle {
		@Source("default.css")
		CssResource defaultCSS();
	}

	/** The icons of the menu trees; image1..image20 are the icons the Explorer data names. */
	interface MenuImages extends Tree.Resources {
		@Source("images/e12_logo.png")
		ImageResource e12_logo();

		@Source("images/image1.png")
		ImageResource image1();

		@Source("images/image2.png")
		ImageResource image2();

		@Source("images/image3.png")
		ImageResource image3();

		@Source("images/image4.png")
		ImageResource image4();

		@Source("images/image5.png")
		ImageResource image5();

		@Source("images/image6.png")
		ImageResource image6();

		@Source("images/image7.png")
		ImageResource image7();

		@Source("images/image8.png")
		ImageResource image8();

		@Source("images/image9.png")
		ImageResource image9();

		@Source("images/image10.png")
		ImageResource image10();

		@Source("images/image11.png")
		ImageResource image11();

		@Source("images/image12.png")
		ImageResource image12();

		@Source("images/image13.png")
		ImageResource image13();

		@Source("images/image14.png")
		ImageResource image14();

		@Source("images/image15.png")
		ImageResource image15();

		@Source("images/image16.png")
		ImageResource image16();

		@Source("images/image17.png")
		ImageResource image17();

		@Source("images/image18.png")
		ImageResource image18();

		@Source("images/image19.png")
		ImageResource image19();

		@Source("images/image20.png")
		ImageResource image20();
	}

	interface DataGridResources extends DataGrid.Resources {
		@Source({ DataGrid.Style.DEFAULT_CSS, "datagrid.css" })
		DataGridStyle dataGridStyle();
	}

	/** Its own type, so that its class names differ from those of GWT's default DataGrid style. */
	interface DataGridStyle extends DataGrid.Style {
	}
}
