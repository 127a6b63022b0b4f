/*
 * Gives the field focus first and then asks the input method service to show the keyboard for it.
 * Focus must come first, because the request applies to the field the keyboard is shown for.
 */
package unnamed;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import mt.webapp.MainActivity;

public class ShowSoftInputRunnable implements Runnable {
    private final MainActivity activity;
    private final EditText inputView;

    @Override
    public void run() {
        this.inputView.requestFocus();
        ((InputMethodManager) this.activity.getSystemService("input_method")).showSoftInput(this.inputView, InputMethodManager.SHOW_IMPLICIT);
    }

    public ShowSoftInputRunnable(MainActivity mainActivity, EditText editText) {
        this.activity = mainActivity;
        this.inputView = editText;
    }
}
