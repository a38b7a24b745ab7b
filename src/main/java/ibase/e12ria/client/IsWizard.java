package ibase.e12ria.client;

import com.google.gwt.user.client.ui.IsWidget;

/**
 * Common interface for wizards.
 */
public interface IsWizard extends IsWidget 
{
	/**
	 * Called when the user moves to the next step.
	 */
	void onNext();
	
	/**
	 * Called when the user moves to the previous step.
	 */
	void onPrevious();
	
	/**
	 * Called when the user finishes the wizard.
	 */
	void onFinish();
	
	/**
	 * Called on the first call of a panel.
	 */
	void onFirstCall();
	
	void onSelectAll();
	
	void onDeselectAll();

	void onAddClick();
	
}
