package ibase.e12ria.client;

import java.util.List;

/***
 * NavigationEvent uses for navigation from one step to another
 * 
 */
public class NavigationEvent {

	/***
	 * NavigateState Enum used to set to get the state of Navigation
	 * 
	 */
	public static enum NavigateState {
		/**
		 * use for move to next step
		 */
		NEXT,
		/**
		 * use for move previous step
		 */
		PREVIOUS,
		/**
		 * use for finish the Navigation
		 */
		FINISH
	};

	/**
	 * NEXT action field
	 */
	public static final int NEXT = 0;
	/**
	 * PREVIOUS action field
	 */
	public static final int PREVIOUS = 1;
	/**
	 * FINISH action field
	 */
	public static final int FINISH = 2;

	protected final int action;

	protected NavigationEvent(int action) {
		this.action = action;
	}

	/***************************************************************************
	 * fire method call for onNext ,onPrevious,onFinish as per action
	 * 
	 * @param handlers
	 *            List holds all handlers of type NavigationHandlers
	 * @param action
	 *            one of NEXT, PREVIOUS or FINISH
	 * 
	 */
	public static void fire(List<NavigationHandler> handlers, int action) {
		if (handlers == null)
			return;

		for (NavigationHandler handler : handlers) {
			if (handler == null)
				continue;

			switch (action) {
			case NEXT:
				handler.onNext(new NavigationEvent(action));
				break;

			case PREVIOUS:
				handler.onPrevious(new NavigationEvent(action));
				break;

			case FINISH:
				handler.onFinish(new NavigationEvent(action));
				break;
			}//switch
		}//for
	}
}
