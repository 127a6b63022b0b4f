/*
 * Positive-button handler of the download dialog that starts the download held by its prompt.
 */
package unnamed;

import android.content.DialogInterface;

class DownloadPromptListener implements DialogInterface.OnClickListener {
    private final DownloadPromptRunnable prompt;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadPromptRunnable.getTask(this.prompt).startDownload();
    }

    DownloadPromptListener(DownloadPromptRunnable prompt) {
        this.prompt = prompt;
    }
}
