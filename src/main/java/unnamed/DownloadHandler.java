/*
 * Reacts to a WebView download. URLs that are neither http nor https go to the activity to be
 * saved locally, after storage permission on API 23 and above. Web URLs, when downloads are
 * enabled, get a decoded file name and then a FileSizeTask on a new thread, which reads and fills
 * fileName, fileSize and url here.
 */
package unnamed;

import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import java.net.URLDecoder;

class DownloadHandler implements DownloadListener {
    String fileName;
    String fileSize;
    long downloadId;
    String url;
    private final BrowserTab host;

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        this.url = url;
        String[] permissions;
        // Only URLs with neither web prefix take the local path.
        if (!this.url.startsWith("http://")) {
            if (!this.url.startsWith("https://")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                    if (BrowserTab.activityOf(this.host).lacksPermission(permissions)) {
                        // When permission is missing it is only requested and the method returns;
                        // nothing here retries the save once it is granted.
                        ActivityCompat.requestPermissions(BrowserTab.activityOf(this.host), permissions, 4);
                        return;
                    } else {
                        saveLocalUrl(this.url);
                        return;
                    }
                }
                saveLocalUrl(this.url);
                return;
            }
        }
        if (BrowserTab.activityOf(this.host).downloadEnabled) {
            // The name is guessed from the URL and Content-Disposition, then percent-escapes are
            // decoded, e.g. "a%20b.pdf" becomes "a b.pdf"; if decoding fails the undecoded name is
            // kept.
            this.fileName = URLUtil.guessFileName(this.url, contentDisposition, null);
            try {
                this.fileName = URLDecoder.decode(this.fileName, "UTF-8");
            } catch (Exception e) {
            }
            // The size lookup opens a network connection, so it runs off the main thread.
            new Thread(new FileSizeTask(this)).start();
        }
    }

    private void saveLocalUrl(String url) {
        int len = url.length();
        // Length above 5 requires something after the five-character scheme prefix; any other
        // scheme is ignored.
        if (len > 5 && url.startsWith("data:")) {
            BrowserTab.activityOf(this.host).saveDataUrl(url);
        } else if (len > 5 && url.startsWith("blob:")) {
            BrowserTab.activityOf(this.host).blob(url);
        }
    }

    DownloadHandler(BrowserTab host2) {
        this.host = host2;
    }

    static BrowserTab getHost(DownloadHandler handler) {
        return handler.host;
    }
}
