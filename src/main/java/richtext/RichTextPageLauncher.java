/*
 * A screen that shows rich text in full inside a scroll view: launch passes the text and session
 * id as intent extras, and onCreate builds a padded text view and renders the HTML into it.
 */
package richtext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import app.util.HtmlUtils;
import app.util.ScreenUtil;

/** The page that shows a long rich text in full (a folded robot answer's "more"). */
public class RichTextPageLauncher extends Activity {
    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_SESSION_ID = "sessionId";

    public static void launch(Context context, String text, String sessionId) {
        Intent intent = new Intent(context, RichTextPageLauncher.class);
        intent.putExtra(EXTRA_TEXT, text);
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView page = new ScrollView(this);
        TextView text = new TextView(this);
        int padding = ScreenUtil.dpToPx(16f);
        text.setPadding(padding, padding, padding, padding);
        page.addView(text);
        setContentView(page);
        // The width passed is the screen width less the padding on both sides; if dpToPx(16) gives
        // 48 px, a 1080 px screen leaves 1080 − 96 = 984 px.
        HtmlUtils.setHtmlText(text, getIntent().getStringExtra(EXTRA_TEXT),
                getResources().getDisplayMetrics().widthPixels - 2 * padding, getIntent().getStringExtra(EXTRA_SESSION_ID));
    }
}
