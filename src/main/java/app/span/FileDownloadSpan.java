/*
 * Clickable span that opens a file download screen for a URL. On click, a non-empty URL is turned
 * into a local file name, a storage path for that name is fetched or created under the file type,
 * and a file message built from the session id, display name, path's file name, URL and path is
 * handed to FileDownloadActivity. A null or empty URL makes the click do nothing.
 */
package app.span;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.qiyukf.unicorn.ui.activity.FileDownloadActivity;

import app.storage.FileType;
import app.storage.StorageUtils;
import message.api.MessageBuilder;
import util.FileNameUtil;

public final class FileDownloadSpan extends ClickableSpan {
    private Context context;
    private String url;
    private String displayName;
    private String sessionId;

    public FileDownloadSpan(Context context, String url, String displayName, String sessionId) {
        this.context = context;
        this.url = url;
        this.displayName = displayName;
        this.sessionId = sessionId;
    }

    @Override
    public final void onClick(View view) {
        if (!TextUtils.isEmpty(this.url)) {
            String path = StorageUtils.getOrCreateFilePath(FileNameUtil.localNameOf(this.url), FileType.TYPE_FILE);
            FileDownloadActivity.start(this.context, MessageBuilder.createFileMessage(this.sessionId, this.displayName, FileNameUtil.fileNameOf(path), this.url, path, 0));
        }
    }
}
