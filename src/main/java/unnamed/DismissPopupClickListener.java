/*
 * Click handler that just dismisses the given popup; it keeps a reference to its share-menu host.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

class DismissPopupClickListener implements View.OnClickListener {
    private final ShareMenuHost host;
    private final PopupWindow popup;

    @Override
    public void onClick(View view) {
        this.popup.dismiss();
    }

    DismissPopupClickListener(ShareMenuHost host2, PopupWindow p) {
        this.host = host2;
        this.popup = p;
    }
}
