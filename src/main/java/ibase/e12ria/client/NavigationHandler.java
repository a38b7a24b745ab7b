package ibase.e12ria.client;

import com.google.gwt.event.shared.EventHandler;

/***
 * Navigation Listener interface
 * 
 */
public interface NavigationHandler extends EventHandler {

	/***
	 * onNext method is used for get the next step
	 * 
	 * @param event
	 *            NavigationEvent
	 */
	void onNext(NavigationEvent event);

	/***
	 * onPrevious method is used for get the previous step
	 * 
	 * @param event
	 *            NavigationEvent
	 */
	void onPrevious(NavigationEvent event);

	/***
	 * onFinish method is used for finishing the Navigation
	 * 
	 * @param event
	 *            NavigationEvent
	 */
	void onFinish(NavigationEvent event);

	/***
	 * onFirstCall method is used for get the first step
	 * 
	 * @param event
	 *            NavigationEvent
	 */
	void onFirstCall(NavigationEvent event);

	void onSelectAll(NavigationEvent event);

	void onDeselectAll(NavigationEvent event);

	void onAddClick(NavigationEvent event);
}//interface
