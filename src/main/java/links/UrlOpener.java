package links;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.news.UrlClickListener;

/** Opens a link from the chat: through the host's UrlClickListener, else in the browser. */
public final class UrlOpener {

    private UrlOpener() {
    }

    public static void open(Context context, String url, String title) {
        UrlClickListener listener = com.qiyukf.unicorn.CustomerServiceSdk.getSettings().urlClickListener;
        if (listener != null) {
            listener.onURLClicked(context, url);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
