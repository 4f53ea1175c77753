/*
 * Shows one picture from a list of chat messages. start puts the list and the tapped index into
 * the intent. onCreate reads both back, takes the message at that index, and decodes its
 * FileAttachment's local file into an ImageView that fills the screen.
 */
package com.qiyukf.uikit.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.ArrayList;

import attachment.FileAttachment;
import model.session.IMessage;

/** The pictures of the chat, opened at the one tapped. */
public class WatchMessagePictureActivity extends Activity {

    private static final String EXTRA_MESSAGES = "messages";
    private static final String EXTRA_INDEX = "index";

    public static void start(Context context, ArrayList<IMessage> messages, int index) {
        Intent intent = new Intent(context, WatchMessagePictureActivity.class);
        // The list travels as a Serializable extra, so every message in it must be serializable.
        intent.putExtra(EXTRA_MESSAGES, messages);
        intent.putExtra(EXTRA_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<?> messages = (ArrayList<?>) getIntent().getSerializableExtra(EXTRA_MESSAGES);
        // A missing index opens the first message. The attachment must be a FileAttachment,
        // because of the cast below.
        IMessage message = (IMessage) messages.get(getIntent().getIntExtra(EXTRA_INDEX, 0));
        ImageView view = new ImageView(this);
        view.setImageBitmap(BitmapFactory.decodeFile(((FileAttachment) message.getAttachment()).getPath()));
        setContentView(view);
    }
}
