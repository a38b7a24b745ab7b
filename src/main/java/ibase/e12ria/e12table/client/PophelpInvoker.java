package ibase.e12ria.e12table.client;

/**
 * Called by an editable E12CustomTextCell when the user clicks the look-up mark of a pop-help cell.
 */
public interface PophelpInvoker<T, C> {

	void invokePophelp(int rowIndex, T rowModel, C value);
}
