/*
 * Dismissing a script confirm dialog cancels its JsResult, so the page's confirm call gets false.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmCancelListener implements DialogInterface.OnCancelListener {
    private final BrowserChromeClient chrome;
    private final JsResult result;

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.result.cancel();
    }

    JsConfirmCancelListener(BrowserChromeClient chrome, JsResult res) {
        this.chrome = chrome;
        this.result = res;
    }
}
