/*
 * Dismissing a script prompt dialog cancels its JsPromptResult, so the page's prompt call receives
 * no text.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

class JsPromptCancelListener implements DialogInterface.OnCancelListener {
    private final BrowserChromeClient chrome;
    private final JsPromptResult promptResult;

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.promptResult.cancel();
    }

    JsPromptCancelListener(BrowserChromeClient chrome, JsPromptResult promptRes) {
        this.chrome = chrome;
        this.promptResult = promptRes;
    }
}
