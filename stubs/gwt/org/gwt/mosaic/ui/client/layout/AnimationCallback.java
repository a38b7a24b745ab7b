/*
 * Stand-in for gwt-mosaic's layout AnimationCallback, written from E12RIA's callers (LayoutAnimationCallback).
 */
package org.gwt.mosaic.ui.client.layout;

public interface AnimationCallback {

	/** Called once the panel holding this callback has been laid out (see LayoutPanel). */
	void onAnimationComplete();
}
