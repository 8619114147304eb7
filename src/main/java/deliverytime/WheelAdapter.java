package deliverytime;

/**
 * Adapter interface for wheel.
 * Provides a data for wheel items.
 */
public interface WheelAdapter {
    /**
     * Gets count of wheel items.
     * @return the count of wheel items.
     */
    int getItemsCount();
    
    /**
     * Gets a wheel item by index.
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);

    /**
     * Gets maximum length of item text.
     * @return the maximum length of item text
     */
    int getMaximumLength();
}
