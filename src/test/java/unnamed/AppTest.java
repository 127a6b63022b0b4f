package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import mt.webapp.MainActivity;
import mt.webapp.R;
import mt.webapp.newmtweb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

// The app, started as Android starts it; the page's side is played by calling the chrome client.
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private MainActivity activity;
    private WebChromeClient chrome;
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        chrome = shadowOf(activity.webView).getWebChromeClient();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MotionEvent move(float y) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0);
    }

    private AlertDialog click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    @Test
    public void startLoadsTheHomePageAndTheSplashGoesAt100() {
        assertEquals(1, activity.tabs.size());
        assertEquals(activity.getString(R.string.home_url), shadowOf(activity.webView).getLastLoadedUrl());
        chrome.onProgressChanged(activity.webView, 60);
        assertEquals(View.VISIBLE, activity.splashView.getVisibility());
        chrome.onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, activity.splashView.getVisibility());
    }

    @Test
    public void pullToRefreshClearsTheCacheAndReloadsWhileTheSpinnerFollowsProgress() throws Exception {
        chrome.onProgressChanged(activity.webView, 100);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipeRefresh)).onRefresh();
        assertTrue(shadowOf(activity.webView).wasClearCacheCalled());
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        chrome.onProgressChanged(activity.webView, 30);
        assertTrue(activity.swipeRefresh.isRefreshing());
        chrome.onProgressChanged(activity.webView, 100);
        assertFalse(activity.swipeRefresh.isRefreshing());
    }

    @Test
    public void pullingIsOnOnlyAtTheTopOfThePage() {
        View.OnTouchListener touch = shadowOf(activity.webView).getOnTouchListener();
        activity.webView.scrollTo(0, 200);
        touch.onTouch(activity.webView, move(50));
        assertFalse(activity.swipeRefresh.isEnabled());
        activity.webView.scrollTo(0, 0);
        touch.onTouch(activity.webView, move(50));
        assertTrue(activity.swipeRefresh.isEnabled());
        newmtweb frame = activity.findViewById(R.id.web);
        frame.scrollTo(0, 5);
        frame.onTouchEvent(move(50));
        assertFalse(activity.swipeRefresh.isEnabled());
        frame.scrollTo(0, 0);
        frame.onTouchEvent(move(50));
        assertTrue(activity.swipeRefresh.isEnabled());
    }

    @Test
    public void pageDialogsHandEachAnswerBackToThePage() {
        JsResult alert = new JsResult(answers::add);
        chrome.onJsAlert(activity.webView, "", "hello", alert);
        assertEquals("hello", shadowOf(click(DialogInterface.BUTTON_POSITIVE)).getMessage());
        assertTrue(answers.contains(alert) && alert.getResult());
        JsResult yes = new JsResult(answers::add);
        chrome.onJsConfirm(activity.webView, "", "sure?", yes);
        click(DialogInterface.BUTTON_POSITIVE);
        JsResult no = new JsResult(answers::add);
        chrome.onJsConfirm(activity.webView, "", "sure?", no);
        click(DialogInterface.BUTTON_NEGATIVE);
        JsResult backed = new JsResult(answers::add);
        chrome.onJsConfirm(activity.webView, "", "sure?", backed);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertTrue(yes.getResult());
        assertTrue(shadowOf(no).wasCancelled() && shadowOf(backed).wasCancelled() && !shadowOf(yes).wasCancelled());
        JsPromptResult prompt = new JsPromptResult(answers::add);
        chrome.onJsPrompt(activity.webView, "", "name?", "guest", prompt);
        EditText field = (EditText) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
        assertEquals("guest", field.getText().toString());
        idle();
        assertTrue(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        field.setText("Ann");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Ann", prompt.getStringResult());
    }

    static class Request extends PermissionRequest {
        String[] granted;
        boolean denied;

        public Uri getOrigin() {
            return Uri.parse("http://localhost:8080");
        }

        public String[] getResources() {
            return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE};
        }

        public void grant(String[] resources) {
            granted = resources;
        }

        public void deny() {
            denied = true;
        }
    }

    @Test
    public void permissionPromptsAskAndroidOnlyForWhatIsMissing() {
        shadowOf(activity.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS");
        chrome.onGeolocationPermissionsShowPrompt("http://localhost:8080", (origin, allow, retain) -> answers.add(allow));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        click(DialogInterface.BUTTON_POSITIVE);
        chrome.onGeolocationPermissionsShowPrompt("http://localhost:8080", (origin, allow, retain) -> answers.add(allow));
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertEquals(List.of(true, false), answers);

        Request allowed = new Request();
        chrome.onPermissionRequest(allowed);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4, asked.requestCode);
        assertArrayEquals(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, asked.requestedPermissions);
        click(DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(allowed.getResources(), allowed.granted);
        Request refused = new Request();
        chrome.onPermissionRequest(refused);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(refused.denied && refused.granted == null);
    }

    @Test
    public void aNewWindowBecomesAShownTabAndClosingItShowsTheOneLeft() {
        WebView first = activity.webView;
        WebView.WebViewTransport transport = first.new WebViewTransport();
        chrome.onCreateWindow(first, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        WebView opened = activity.webView;
        ViewGroup frame = activity.findViewById(R.id.web);
        assertEquals(2, activity.tabs.size());
        assertSame(opened, transport.getWebView());
        assertSame(opened, frame.getChildAt(0));
        shadowOf(opened).getWebChromeClient().onCloseWindow(opened); // before it has loaded a page
        assertEquals(1, activity.tabs.size());
        assertSame(first, activity.webView);
        assertSame(first, frame.getChildAt(0));
        activity.canCreateWindow = true;
        chrome.onCreateWindow(first, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, first.new WebViewTransport()));
        WebView second = activity.webView;
        second.loadUrl(first.getUrl());
        chrome.onCloseWindow(first); // the opener closes itself while its window shows the same page
        assertEquals(1, activity.tabs.size());
        assertSame(second, activity.webView);
        chrome.onCloseWindow(second);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theFileChooserHandsThePickedFileOrNoneToThePage() {
        List<Uri[]> picked = new ArrayList<>();
        chrome.onShowFileChooser(activity.webView, picked::add, null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Uri file = Uri.parse("content://docs/1");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        chrome.onShowFileChooser(activity.webView, picked::add, null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, picked.size());
        assertArrayEquals(new Uri[]{file}, picked.get(0));
        assertNull(picked.get(1));
    }

    @Test
    public void fullScreenVideoShowsOverEverythingAndGoesAway() {
        View video = new View(activity);
        chrome.onShowCustomView(video, () -> answers.add("hidden"));
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(List.of("hidden"), answers);
    }

    private ViewGroup openShare() {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.getItem(0));
        return (ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void shareListsTheAppsStartsTheTappedOneAndCancelCloses() {
        for (String app : new String[]{"com.notes", "com.chat"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app;
            info.activityInfo.name = app + ".Share";
            info.nonLocalizedLabel = app;
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        }
        ViewGroup rows = openShare();
        rows.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.chat", started.getComponent().getPackageName());
        assertEquals(activity.getString(R.string.home_url), started.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
        rows = openShare();
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        assertFalse(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
        openShare().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
        idle();
        assertFalse(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aLinkSentByAnotherAppOpensAtLaunchAndWhileRunning() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "see https://example.org/news today");
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, send).setup();
        assertEquals("https://example.org/news", shadowOf(app.get().webView).getLastLoadedUrl());
        app.newIntent(new Intent(send).putExtra(Intent.EXTRA_TEXT, "no link here"));
        idle();
        assertEquals("https://example.org/news", shadowOf(app.get().webView).getLastLoadedUrl());
        app.newIntent(new Intent(send).putExtra(Intent.EXTRA_TEXT, "http://localhost:8080/b"));
        idle();
        assertEquals("http://localhost:8080/b", shadowOf(app.get().webView).getLastLoadedUrl());
    }
}
