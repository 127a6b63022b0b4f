/*
 * Runs on a background thread to read a file's size from the server, formats it, and posts the
 * download prompt to the UI thread. startDownload later queues the file with the system download
 * manager. Both share the owning handler's url, fileName, fileSize and downloadId.
 */
package unnamed;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

class FileSizeTask implements Runnable {
    private int contentLength;
    private final DownloadHandler owner;

    @Override
    public void run() {
        try {
            this.owner.fileSize = filesize(this.owner.url);
            formatFileSize(Long.parseLong(this.owner.fileSize));
        } catch (Exception e) {
            showDownloadPrompt();
        }
    }

    // Reads the Content-Length reported by the server.
    public String filesize(String url) {
        // getContentLength connects implicitly and gives -1 when the length is unknown; the url
        // parameter is reused to hold the returned text, null on failure.
        HttpURLConnection conn = null;
        try {
            this.contentLength = 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            this.contentLength = conn.getContentLength();
            url = String.valueOf(this.contentLength);
        } catch (Exception ex) {
            this.contentLength = 0;
            url = null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return url;
    }

    /**
     * Thresholds are powers of 1024 with two decimals: 1536 gives "1.50KB", 500 gives "500.00B",
     * and 0 gives ".00B" because "#" drops a lone zero. A negative size, such as an unknown length
     * of -1, leaves fileSize null.
     */
    public void formatFileSize(long sizeValue) {
        String str;
        DecimalFormat df = new DecimalFormat("#.00");
        if (sizeValue < 0) {
            str = null;
        } else if (sizeValue < 1024) {
            str = df.format((double) sizeValue) + "B";
        } else if (sizeValue < 1048576) {
            str = df.format(sizeValue / 1024.0d) + "KB";
        } else if (sizeValue < 1073741824) {
            str = df.format(sizeValue / 1048576.0d) + "MB";
        } else {
            str = df.format(sizeValue / 1.073741824E9d) + "GB";
        }
        this.owner.fileSize = str;
        showDownloadPrompt();
    }

    public void showDownloadPrompt() {
        BrowserTab.activityOf(DownloadHandler.getHost(this.owner)).runOnUiThread(new DownloadPromptRunnable(this));
    }

    /**
     * Called on the UI thread from the prompt; any failure while building or queuing the request
     * is reported with a toast instead of being thrown.
     */
    final void startDownload() {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(this.owner.url));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.allowScanningByMediaScanner();
            request.setTitle(this.owner.fileName);
            // An .apk name in either case gets the package-archive MIME type so it is handled as
            // an installable package.
            if (this.owner.fileName.endsWith(".apk") || this.owner.fileName.endsWith(".APK")) {
                request.setMimeType("application/vnd.android.package-archive");
            }
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(true);
            request.setVisibleInDownloadsUi(true);
            request.setAllowedOverMetered(true);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, this.owner.fileName);
            // The queue id is stored on the owner; the service name is the download manager
            // service.
            this.owner.downloadId = ((DownloadManager) BrowserTab.activityOf(DownloadHandler.getHost(this.owner)).getSystemService("download")).enqueue(request);
            Toast.makeText(BrowserTab.activityOf(DownloadHandler.getHost(this.owner)).getApplication(), "开始下载", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(BrowserTab.activityOf(DownloadHandler.getHost(this.owner)).getApplication(), "下载失败", Toast.LENGTH_SHORT).show();
        }
    }

    FileSizeTask(DownloadHandler owner) {
        this.owner = owner;
    }

    static DownloadHandler getOwner(FileSizeTask task) {
        return task.owner;
    }
}
