package deliverytime;

import com.example.lazycatbusiness.time.WheelView;

/**
 * Interface that should be implemented to listen to WheelView scrolling events.
 */
public interface OnWheelScrollListener {
    /**
     * Called to notify listener that user has started scrolling a wheel.
     * @param wheel
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Called to notify listener that user has finished scrolling a wheel.
     * @param wheel
     */
    void onScrollingFinished(WheelView wheel);
}
