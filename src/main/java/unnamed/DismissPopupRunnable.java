/*
 * Runnable form of dismissing a popup, for code that posts the dismissal to run later.
 */
package unnamed;

import android.widget.PopupWindow;

class DismissPopupRunnable implements Runnable {
    private final ShareMenuHost host;
    private final PopupWindow popup;

    @Override
    public void run() {
        this.popup.dismiss();
    }

    DismissPopupRunnable(ShareMenuHost host2, PopupWindow p) {
        this.host = host2;
        this.popup = p;
    }
}
