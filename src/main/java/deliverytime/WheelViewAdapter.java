package deliverytime;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel item adapter interface
 */
public interface WheelViewAdapter {
	/**
	 * Gets view by index
	 * @param index The item index
	 * @param convertView View to reuse
	 * @param parent The view parent
	 * @return View
	 */
	public View getItem(int index, View convertView, ViewGroup parent);
	/**
	 * Gets view for empty item
	 * @param convertView View to reuse
	 * @param parent The view parent
	 * @return View
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
	/**
	 * Gets count of items in adapter
	 * @return Items count
	 */
	public int getItemsCount();
	/**
     * Register an observer for data setChanged events.
     * @param observer The observer to register.
     */
    void registerDataSetObserver(DataSetObserver observer);
 
    /**
     * Unregister the previously registered DataSetObserver observer.
     * @param observer The observer to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
