package deliverytime;

import com.example.lazycatbusiness.time.WheelView;

/**
 * Wheel changed listener.
 * Interface that should be implemented to listen to WheelView selection changes.
 */
public interface OnWheelChangedListener {
    /**
     * Called to notify the listener that selected wheel item has changed.
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old wheel value
     * @param newValue the new wheel value
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
