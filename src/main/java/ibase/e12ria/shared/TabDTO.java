package ibase.e12ria.shared;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One dashboard tab (a <dashboradPage> of GETTABS) with its screens.
 */
public class TabDTO implements Serializable {

	private long tabId;
	private String title;
	private String uri;
	private String userId;
	private String imageUri;
	private Set<ScreenDTO> screens = null;

	public TabDTO() {
	}

	public void addScreen(ScreenDTO screen) {
		if (screens == null) {
			screens = new LinkedHashSet<ScreenDTO>();
		}
		screens.add(screen);
	}

	/** The screens of the tab, or null when it has none. */
	public Set<ScreenDTO> getScreens() {
		return screens;
	}

	/** The highest column number of the tab's screens, 0 when it has none. */
	public int getMaxColumnNo() {
		int maxColumnNo = 0;
		if (screens != null) {
			for (ScreenDTO screen : screens) {
				maxColumnNo = Math.max(maxColumnNo, screen.getColumnNo());
			}
		}
		return maxColumnNo;
	}

	public void setTabId(Long tabId) {
		this.tabId = tabId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setImageUri(String imageUri) {
		this.imageUri = imageUri;
	}
}
