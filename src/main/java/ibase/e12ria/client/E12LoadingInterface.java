package ibase.e12ria.client;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

/**
 * The loading indicator of a page: the loading image with a message, centred in the window.
 * setLoading shows or hides it (not counted: any number of calls may come in either order).
 */
public class E12LoadingInterface {

	private PopupPanel loadingPnl = null;
	private Label loadingInfo = new Label();

	public E12LoadingInterface() {
	}

	public void setLoading(boolean loading) {
		if (loading) {
			if (loadingPnl == null) {
				VerticalPanel loadingVPnl = new VerticalPanel();
				loadingVPnl.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
				loadingVPnl.add(new Image("large-loading.gif"));
				loadingVPnl.add(loadingInfo);
				loadingPnl = new PopupPanel(false);
				loadingPnl.setStyleName("loadingPanel");
				loadingPnl.add(loadingVPnl);
			}
			loadingPnl.center();
		} else if (loadingPnl != null) {
			loadingPnl.hide();
		}
	}

	public void setLoadingInfo(String info) {
		loadingInfo.setText(info);
	}
}
