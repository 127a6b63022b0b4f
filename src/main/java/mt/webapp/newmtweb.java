/*
 * Turns vertical touch gestures on this frame layout into pull-to-refresh on/off calls on the
 * hosting MainActivity, then always hands the event to the normal FrameLayout handling. The static
 * flag switches the behaviour off for every instance at once.
 */
package mt.webapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class newmtweb extends FrameLayout {
    public static boolean pullRefreshEnabled = true;
    private float startY;
    private Context context;

    /**
     * The context must be a MainActivity, because move events cast it to call back and would throw
     * ClassCastException otherwise.
     */
    public newmtweb(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y;
        if (pullRefreshEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The start point is kept so later move events can measure how far the finger
                    // travelled; at or above the top the content is nudged to a one-pixel offset.
                    this.startY = event.getY();
                    if (getScrollY() <= 0) {
                        scrollTo(0, 1);
                        break;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only an offset of exactly zero at release is shifted to -1.
                    if (getScrollY() == 0) {
                        scrollTo(0, -1);
                        break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    y = event.getY() - this.startY;
                    // Away from the top, refresh is always disabled; at the top it is enabled only
                    // for a downward drag, e.g. start 100, now 160 gives 60 > 0.
                    if (getScrollY() > 0) {
                        ((MainActivity) this.context).disablePullRefresh();
                        break;
                    }
                    if (y > 0.0f) {
                        ((MainActivity) this.context).enablePullRefresh();
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
