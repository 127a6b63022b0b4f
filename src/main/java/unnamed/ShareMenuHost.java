package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import mt.webapp.MainActivity;

public class ShareMenuHost {
    private final MainActivity activity;

    public ShareMenuHost(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    // A row per app that takes the shown page's address as text, then a cancel row.
    public void show() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, this.activity.webView.getUrl());
        LinearLayout list = new LinearLayout(this.activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        final PopupWindow popup = new PopupWindow(list, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        PackageManager pm = this.activity.getPackageManager();
        for (ResolveInfo app : pm.queryIntentActivities(send, 0)) {
            Intent intent = new Intent(send).setClassName(app.activityInfo.packageName, app.activityInfo.name);
            addRow(list, app.loadLabel(pm), new ShareMenuClickListener(this, intent, popup));
        }
        addRow(list, "取消", new DismissPopupClickListener(this, popup));
        // A touch outside closes the popup after that touch has been dispatched.
        popup.setOutsideTouchable(true);
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_OUTSIDE) {
                    return false;
                }
                v.post(new DismissPopupRunnable(ShareMenuHost.this, popup));
                return true;
            }
        });
        popup.showAtLocation(this.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void addRow(LinearLayout list, CharSequence label, View.OnClickListener listener) {
        TextView row = new TextView(this.activity);
        row.setText(label);
        row.setTextColor(Color.BLACK);
        row.setTextSize(18);
        row.setPadding(48, 32, 48, 32);
        row.setOnClickListener(listener);
        list.addView(row);
    }

    public void startShare(Intent intent) {
        this.activity.startActivity(intent);
    }
}
