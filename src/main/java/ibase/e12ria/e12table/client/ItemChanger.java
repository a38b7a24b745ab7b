package ibase.e12ria.e12table.client;

/**
 * Called by an editable E12CustomTextCell when the user leaves a changed cell of an item-change column.
 */
public interface ItemChanger<T, C> {

	void itemChanged(int rowIndex, T rowModel, C value);
}
