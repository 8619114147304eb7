package deliverytime;

import com.example.lazycatbusiness.time.WheelView;

/**
 * Wheel click listener.
 * Interface that should be implemented to listen to a wheel item click.
 */
public interface OnWheelClickedListener {
    /**
     * Called to notify the listener about a wheel item click.
     * @param wheel the wheel view
     * @param itemIndex the index of the clicked item in the items array
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
