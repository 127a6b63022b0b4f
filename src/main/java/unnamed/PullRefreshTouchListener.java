/*
 * Decides from each touch on the host tab's content whether the swipe-refresh layout may react. It
 * returns false every time, so the touch still reaches the view itself.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class PullRefreshTouchListener implements View.OnTouchListener {
    private float touchStartY;
    private final BrowserTab host;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (BrowserTab.activityOf(this.host).pullRefreshEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.touchStartY = event.getY();
                    // At or above the top, the content is nudged to a one-pixel offset when the
                    // touch starts.
                    if (this.host.contentView.getScrollY() <= 0) {
                        this.host.contentView.scrollTo(0, 1);
                        break;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // On release, any offset at or above the top is reset to exactly zero.
                    if (this.host.contentView.getScrollY() <= 0) {
                        this.host.contentView.scrollTo(0, 0);
                        break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // While a refresh runs, the enabled state is left alone; otherwise swipe
                    // refresh is allowed only while the content is at the top.
                    if (!BrowserTab.activityOf(this.host).swipeRefresh.isRefreshing()) {
                        if (this.host.contentView.getScrollY() <= 0) {
                            BrowserTab.activityOf(this.host).swipeRefresh.setEnabled(true);
                            break;
                        }
                        BrowserTab.activityOf(this.host).swipeRefresh.setEnabled(false);
                        break;
                    }
                    break;
            }
        }
        return false;
    }

    PullRefreshTouchListener(BrowserTab browserTab) {
        this.host = browserTab;
    }
}
