/*
 * The negative button of a script prompt dialog cancels the JsPromptResult, so the page receives
 * no text.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

class JsPromptNegativeListener implements DialogInterface.OnClickListener {
    private final BrowserChromeClient chrome;
    private final JsPromptResult promptResult;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.promptResult.cancel();
    }

    JsPromptNegativeListener(BrowserChromeClient chrome, JsPromptResult promptRes) {
        this.chrome = chrome;
        this.promptResult = promptRes;
    }
}
