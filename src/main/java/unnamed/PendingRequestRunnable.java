/*
 * Sends the activity's deferred request at most once: the flag is cleared before parseSendReq, so
 * a repeated run finds nothing to send.
 */
package unnamed;

import mt.webapp.MainActivity;

public class PendingRequestRunnable implements Runnable {
    private final MainActivity activity;

    @Override
    public void run() {
        if (this.activity.hasPendingRequest) {
            this.activity.hasPendingRequest = false;
            this.activity.parseSendReq(this.activity.pendingRequest);
        }
    }

    public PendingRequestRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
