/*
 * Runs the activity's startUp routine, for callers that need to post or schedule it.
 */
package unnamed;

import mt.webapp.MainActivity;

public class StartupTaskRunnable implements Runnable {
    private final MainActivity activity;

    @Override
    public void run() {
        this.activity.startUp();
    }

    public StartupTaskRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
