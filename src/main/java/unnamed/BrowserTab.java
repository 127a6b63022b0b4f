package unnamed;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mt.webapp.MainActivity;

public class BrowserTab {
    private final MainActivity activity;
    private final WebView webView;
    public View contentView;

    public BrowserTab(MainActivity mainActivity, WebView view) {
        this.activity = mainActivity;
        this.webView = view;
        this.contentView = view;
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        view.setWebViewClient(new WebViewClient());
        view.setWebChromeClient(new BrowserChromeClient(this));
        view.setDownloadListener(new DownloadHandler(this));
        view.setOnTouchListener(new PullRefreshTouchListener(this));
        view.addJavascriptInterface(mainActivity, "mtweb");
    }

    public static MainActivity activityOf(BrowserTab tab) {
        return tab.activity;
    }

    public WebView getWebView() {
        return this.webView;
    }
}
