/*
 * Opens the configured URL on click. A host URL listener from the SDK settings receives it when
 * one is set; otherwise the system opens it through ACTION_VIEW.
 */
package app.session.action;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.news.UrlClickListener;

import com.qiyukf.unicorn.CustomerServiceSdk;

/**
 * 点击打开链接的响应事件
 */
public class UrlAction extends BaseAction {

    private String url;
    int themeColor = 0;

    public UrlAction(String text, String title) {
        super(text, title);
    }

    @Override
    public int getThemeColor() {
        return themeColor == 0 ? super.getThemeColor() : themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onClick() {
        // A null or empty URL, including one never set, makes the click a no-op.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        UrlClickListener clickListener = CustomerServiceSdk.getSettings().urlClickListener;
        if (clickListener != null) {
            clickListener.onURLClicked(getActivity(), url);
        } else {//默认跳转
            // Uri.parse keeps the text as given, so the URL needs its own scheme for a viewer to
            // match it.
            final Uri uri = Uri.parse(url);
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getActivity().startActivity(intent);
        }

    }

}
