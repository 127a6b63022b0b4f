/*
 * Runs on the UI thread after the size lookup. When the activity wants confirmation it shows the
 * file name and size and waits for the positive button; otherwise it downloads at once.
 */
package unnamed;

import android.app.AlertDialog;

class DownloadPromptRunnable implements Runnable {
    private final FileSizeTask task;

    @Override
    public void run() {
        if (BrowserTab.activityOf(DownloadHandler.getHost(FileSizeTask.getOwner(this.task))).confirmDownload) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(BrowserTab.activityOf(DownloadHandler.getHost(FileSizeTask.getOwner(this.task))));
            dialog.setTitle("文件下载");
            dialog.setMessage("文件名称:" + FileSizeTask.getOwner(this.task).fileName + "\n\n文件大小:" + FileSizeTask.getOwner(this.task).fileSize);
            dialog.setPositiveButton("确定", new DownloadPromptListener(this));
            // A null listener means cancelling only closes the dialog and no download is queued.
            dialog.setNegativeButton("取消", null);
            dialog.show();
            return;
        }
        this.task.startDownload();
    }

    DownloadPromptRunnable(FileSizeTask task) {
        this.task = task;
    }

    static FileSizeTask getTask(DownloadPromptRunnable prompt) {
        return prompt.task;
    }
}
