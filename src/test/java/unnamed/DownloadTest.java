package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import mt.webapp.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// Downloads as the WebView hands them to the app's download listener.
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private MainActivity activity;
    private DownloadHandler downloads;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        downloads = (DownloadHandler) shadowOf(activity.webView).getDownloadListener();
    }

    private static AlertDialog awaitDialog() throws InterruptedException {
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String saved() throws Exception {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(1, files.length);
        return new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
    }

    @Test
    public void anHttpFileIsSizedConfirmedAndHandedToTheDownloadManager() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2048);
            exchange.getResponseBody().write(new byte[2048]);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/report.pdf?name=a%26b+c";
        try {
            downloads.onDownloadStart(url, "", null, "application/pdf", 2048);
            AlertDialog dialog = awaitDialog();
            assertEquals("文件名称:report.pdf\n\n文件大小:2.00KB", shadowOf(dialog).getMessage());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.stop(0);
        }
        DownloadManager manager = activity.getSystemService(DownloadManager.class);
        DownloadManager.Request request = shadowOf(manager).getRequest(downloads.downloadId);
        assertEquals(url, shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith(Environment.DIRECTORY_DOWNLOADS + "/report.pdf"));
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aServerThatCannotBeReachedStillReachesTheDialog() throws Exception {
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = closed.getLocalPort();
        closed.close();
        downloads.onDownloadStart("http://127.0.0.1:" + port + "/a.zip", "", null, "application/zip", 0);
        assertEquals("文件名称:a.zip\n\n文件大小:null", shadowOf(awaitDialog()).getMessage());
    }

    @Test
    public void nothingHappensWhenDownloadsAreOff() {
        activity.downloadEnabled = false;
        downloads.onDownloadStart("http://127.0.0.1:1/a.zip", "", null, "application/zip", 0);
        assertNull(downloads.fileName);
    }

    @Test
    public void theSizeIsShownInItsUnit() {
        FileSizeTask task = new FileSizeTask(downloads);
        long[] sizes = {512, 1536, 5 * 1048576 / 2, 3221225472L, -1};
        String[] shown = {"512.00B", "1.50KB", "2.50MB", "3.00GB", null};
        for (int i = 0; i < sizes.length; i++) {
            task.formatFileSize(sizes[i]);
            assertEquals(shown[i], downloads.fileSize);
        }
    }

    @Test
    public void aDataLinkIsSavedInDownloadsOnceStorageIsAllowed() throws Exception {
        String link = "data:text/plain;base64,Pj4+Pw==";
        downloads.onDownloadStart(link, "", null, "text/plain", 0);
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        downloads.onDownloadStart(link, "", null, "text/plain", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(">>>?", saved());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已保存到"));
    }

    @Test
    public void aBlobLinkIsReadByThePageAndHandedBackAsData() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        downloads.onDownloadStart("blob:http://localhost:8080/1234", "", null, "text/plain", 0);
        String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
        assertTrue(script.contains("'blob:http://localhost:8080/1234'") && script.contains("mtweb.saveDataUrl("));
        MainActivity page = (MainActivity) shadowOf(activity.webView).getJavascriptInterface("mtweb");
        Thread javaScript = new Thread(() -> page.saveDataUrl("data:text/plain;base64,aGk="));
        javaScript.start();
        javaScript.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hi", saved());
    }
}
