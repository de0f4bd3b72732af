package gesture;

import android.content.Context;
import android.view.GestureDetector;

import com.amazon.aria.AriaPresenter;
import com.amazon.aria.AriaTapListener;

/**
 * The presenter's gesture detection: single taps on the document go to AriaTapListener. The
 * presenter feeds it touches only when the premium entitlement is ENTITLED.
 */
public final class GestureHandler {
    public final GestureDetector gestureDetector;

    public GestureHandler(Context context, AriaPresenter presenter) {
        this.gestureDetector = new GestureDetector(context, new AriaTapListener(presenter));
    }
}
