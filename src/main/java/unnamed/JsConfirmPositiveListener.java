/*
 * The positive button of a script confirm dialog confirms the JsResult, so the page's confirm call
 * returns true.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmPositiveListener implements DialogInterface.OnClickListener {
    private final BrowserChromeClient chrome;
    private final JsResult result;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.result.confirm();
    }

    JsConfirmPositiveListener(BrowserChromeClient chrome, JsResult res) {
        this.chrome = chrome;
        this.result = res;
    }
}
