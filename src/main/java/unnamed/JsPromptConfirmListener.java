/*
 * The positive button of a script prompt dialog confirms the JsPromptResult with the field's text.
 * The text is read when the button is clicked, so edits made while the dialog was open are
 * included.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

class JsPromptConfirmListener implements DialogInterface.OnClickListener {
    private final BrowserChromeClient chrome;
    private final JsPromptResult promptResult;
    private final EditText input;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.promptResult.confirm(this.input.getText().toString());
    }

    JsPromptConfirmListener(BrowserChromeClient chrome, JsPromptResult promptRes, EditText editText) {
        this.chrome = chrome;
        this.promptResult = promptRes;
        this.input = editText;
    }
}
