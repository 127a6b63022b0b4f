/*
 * Handles a browser tab's page-level requests: it turns script alerts, confirms and prompts into
 * native dialogs, asks the user about camera, microphone and location access, opens and closes
 * popup windows as tabs, starts a file picker, drives the refresh spinner and splash screen from
 * load progress, and passes full-screen video to the activity. Every call reaches shared activity
 * state through BrowserTab.activityOf(host). onCreateWindow and onProgressChanged share the
 * canCreateWindow flag, so at most one new window opens between progress reports.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

class BrowserChromeClient extends WebChromeClient {
    /**
     * The tab this client serves; all activity access is derived from it on each call.
     */
    private final BrowserTab host;

    /**
     * Returning true tells the WebView the app shows the dialog itself, so the script stays
     * blocked until a listener calls confirm or cancel on jsResult.
     */
    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BrowserTab.activityOf(this.host));
        builder.setMessage(message);
        builder.setPositiveButton("确定", new JsAlertConfirmListener(this, jsResult));
        // Back key or tapping outside must still settle the result, otherwise the page's script
        // would wait indefinitely.
        builder.setOnCancelListener(new JsAlertCancelListener(this, jsResult));
        builder.create().show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BrowserTab.activityOf(this.host));
        builder.setMessage(message);
        // The positive button answers the script's confirm with true; the negative button and
        // cancelling both call cancel, which answers false.
        builder.setPositiveButton("确定", new JsConfirmPositiveListener(this, jsResult));
        builder.setNegativeButton("取消", new JsConfirmNegativeListener(this, jsResult));
        builder.setOnCancelListener(new JsConfirmCancelListener(this, jsResult));
        builder.create().show();
        return true;
    }

    /**
     * Builds a one-line text field prefilled with the page's default value and wraps it in a
     * layout so side margins can be applied.
     */
    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        EditText editText = new EditText(BrowserTab.activityOf(this.host));
        editText.setLines(1);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setSelectAllOnFocus(true);
        editText.setText(defaultValue);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout inputDialog = new LinearLayout(BrowserTab.activityOf(this.host));
        editText.setLayoutParams(layoutParams);
        inputDialog.addView(editText);
        // The field already holds this same params object, so margins set after setLayoutParams
        // still take effect at layout.
        layoutParams.setMargins(40, 0, 40, 0);
        AlertDialog.Builder dialog = new AlertDialog.Builder(BrowserTab.activityOf(this.host));
        dialog.setMessage(message);
        dialog.setView(inputDialog);
        dialog.setPositiveButton("确定", new JsPromptConfirmListener(this, jsPromptResult, editText));
        dialog.setNegativeButton("取消", new JsPromptNegativeListener(this, jsPromptResult));
        dialog.setOnCancelListener(new JsPromptCancelListener(this, jsPromptResult));
        dialog.create().show();
        // The keyboard is requested only after show(), when the field is part of the dialog on
        // screen.
        BrowserTab.activityOf(this.host).showSoftInput(editText);
        return true;
    }

    /**
     * On API 23 and above the runtime camera and microphone permissions are requested with code 4
     * if missing, but the site dialog is shown straight away without waiting for that result.
     */
    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissions = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
            if (BrowserTab.activityOf(this.host).lacksPermission(permissions)) {
                ActivityCompat.requestPermissions(BrowserTab.activityOf(this.host), permissions, 4);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(BrowserTab.activityOf(this.host));
        builder.setMessage(request.getOrigin() + "\n\n请求使用摄像头和麦克风");
        builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Grants every resource the page asked for, not a subset.
                request.grant(request.getResources());
            }
        });
        builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                request.deny();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                request.deny();
            }
        });
        builder.create().show();
    }

    /**
     * Searches tabs from last to first and closes the first one whose WebView is the closing view;
     * if none matches, nothing is closed.
     */
    @Override
    public void onCloseWindow(WebView view) {
        super.onCloseWindow(view);
        for (int i = BrowserTab.activityOf(this.host).tabs.size() - 1; i >= 0; i--) {
            if (BrowserTab.activityOf(this.host).tabs.get(i).getWebView() == view) {
                BrowserTab.activityOf(this.host).closeTab(i);
                return;
            }
        }
    }

    /**
     * Only one window is created until the next progress report re-arms canCreateWindow. The new
     * WebView is appended as the last tab and handed to the opener through the transport message.
     * True is returned even when the guard blocks creation, in which case resultMsg is never sent.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        if (BrowserTab.activityOf(this.host).canCreateWindow) {
            BrowserTab.activityOf(this.host).canCreateWindow = false;
            BrowserTab.activityOf(this.host).webView = new WebView(view.getContext());
            BrowserTab.activityOf(this.host).addWebView(BrowserTab.activityOf(this.host).tabs.size());
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(BrowserTab.activityOf(this.host).webView);
            resultMsg.sendToTarget();
        }
        return true;
    }

    /**
     * Only one picker callback may be pending: an earlier one is answered with null so its page
     * stops waiting, then replaced. The picked file's result comes back under
     * fileChooserRequestCode.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (BrowserTab.activityOf(this.host).filePathCallback != null) {
            BrowserTab.activityOf(this.host).filePathCallback.onReceiveValue(null);
            BrowserTab.activityOf(this.host).filePathCallback = null;
        }
        BrowserTab.activityOf(this.host).filePathCallback = valueCallback;
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("*/*");
        BrowserTab.activityOf(this.host).startActivityForResult(intent, BrowserTab.activityOf(this.host).fileChooserRequestCode);
        return true;
    }

    /**
     * At 100 percent the spinner stops once a page has loaded, and the very first full load sets
     * pageLoaded and hides the splash. Below 100 the spinner starts only after that first load and
     * only if showRefreshOnLoad is set. E.g. first load at 30 shows nothing, at 100 hides the
     * splash; a later page at 30 turns the spinner on.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100) {
            if (BrowserTab.activityOf(this.host).pageLoaded) {
                BrowserTab.activityOf(this.host).swipeRefresh.setRefreshing(false);
            }
            if (BrowserTab.activityOf(this.host).firstLoad) {
                BrowserTab.activityOf(this.host).pageLoaded = true;
                BrowserTab.activityOf(this.host).firstLoad = false;
                BrowserTab.activityOf(this.host).splashView.setVisibility(View.GONE);
            }
        } else if (!BrowserTab.activityOf(this.host).swipeRefresh.isRefreshing() && BrowserTab.activityOf(this.host).pageLoaded && BrowserTab.activityOf(this.host).showRefreshOnLoad) {
            BrowserTab.activityOf(this.host).swipeRefresh.setRefreshing(true);
        }
        // Any progress report re-allows window creation, ending the guard set in onCreateWindow.
        if (!BrowserTab.activityOf(this.host).canCreateWindow) {
            BrowserTab.activityOf(this.host).canCreateWindow = true;
        }
    }

    /**
     * Same permission pattern as camera access, but for location; the callback's third argument
     * asks the WebView to remember the choice.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS"};
            if (BrowserTab.activityOf(this.host).lacksPermission(permissions)) {
                ActivityCompat.requestPermissions(BrowserTab.activityOf(this.host), permissions, 4);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(BrowserTab.activityOf(this.host));
        builder.setMessage(origin + "\n\n请求获取您的位置");
        builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Allowing is retained for this origin; denying or cancelling is not retained, so
                // the site may ask again.
                callback.invoke(origin, true, true);
            }
        });
        builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                callback.invoke(origin, false, false);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                callback.invoke(origin, false, false);
            }
        });
        builder.create().show();
    }

    /**
     * An empty full-size frame is shown while video loads.
     */
    @Override
    public View getVideoLoadingProgressView() {
        FrameLayout videoLoading = new FrameLayout(BrowserTab.activityOf(this.host));
        videoLoading.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return videoLoading;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Full-screen mode is entered before the video view is attached.
        BrowserTab.activityOf(this.host).enterFullScreen();
        BrowserTab.activityOf(this.host).showCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        BrowserTab.activityOf(this.host).hideCustomView();
    }

    BrowserChromeClient(BrowserTab host2) {
        this.host = host2;
    }
}
