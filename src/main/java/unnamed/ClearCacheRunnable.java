/*
 * Clears the activity WebView's cache, disk files included, whenever it is run.
 */
package unnamed;

import mt.webapp.MainActivity;

public class ClearCacheRunnable implements Runnable {
    private final MainActivity activity;

    @Override
    public void run() {
        this.activity.webView.clearCache(true);
    }

    public ClearCacheRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
