/*
 * Starts sharing through the host with the stored intent, then closes the popup menu it was chosen
 * from.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

class ShareMenuClickListener implements View.OnClickListener {
    private final ShareMenuHost host;
    private final Intent intent;
    private final PopupWindow popup;

    @Override
    public void onClick(View view) {
        this.host.startShare(this.intent);
        this.popup.dismiss();
    }

    ShareMenuClickListener(ShareMenuHost host2, Intent i, PopupWindow p) {
        this.host = host2;
        this.intent = i;
        this.popup = p;
    }
}
