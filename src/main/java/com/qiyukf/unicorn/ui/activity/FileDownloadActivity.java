/*
 * Shows a file message's attachment name and formatted size in a single text view; start passes
 * the message in the intent under EXTRA_MESSAGE.
 */
package com.qiyukf.unicorn.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import attachment.FileAttachment;
import file.FileSizeFormatter;
import model.session.IMessage;

/** A file message's file: its name and size. */
public class FileDownloadActivity extends Activity {

    private static final String EXTRA_MESSAGE = "message";

    public static void start(Context context, IMessage message) {
        Intent intent = new Intent(context, FileDownloadActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message must be a file message, because its attachment is cast to FileAttachment on
        // the next line.
        IMessage message = (IMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        TextView view = new TextView(this);
        // The name goes on the first line and the size on the second.
        view.setText(attachment.getDisplayName() + "\n" + FileSizeFormatter.formatSize(attachment.getSize()));
        setContentView(view);
    }
}
