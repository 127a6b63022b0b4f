/*
 * The negative button of a script confirm dialog cancels the JsResult, so the page's confirm call
 * returns false.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmNegativeListener implements DialogInterface.OnClickListener {
    private final BrowserChromeClient chrome;
    private final JsResult result;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.result.cancel();
    }

    JsConfirmNegativeListener(BrowserChromeClient chrome, JsResult res) {
        this.chrome = chrome;
        this.result = res;
    }
}
