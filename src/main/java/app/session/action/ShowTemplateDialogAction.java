/*
 * On click, reads the page size and request URL from the JSON held in configKey and opens a
 * product query dialog for the running session with them.
 */
package app.session.action;

import app.message2.PageRequest;

import app.productquery.ProductQueryDialog;

import util.JsonUtils;

import com.qiyukf.unicorn.CustomerServiceSdk;

public class ShowTemplateDialogAction extends BaseAction {
    private String configKey;
    protected long pageId;

    public ShowTemplateDialogAction(int iconResId, String title, String configKey, long pageId) {
        super(iconResId, title);
        this.configKey = configKey;
        this.pageId = pageId;
    }

    public ShowTemplateDialogAction(String text, String title, String configKey, long pageId) {
        super(text, title);
        this.configKey = configKey;
        this.pageId = pageId;
    }

    @Override
    public void onClick() {
        int pageSize;
        String url;
        try {
            // configKey is parsed twice, and if either read fails both values fall back: a missing
            // requestUrl also resets pageSize to 5 and leaves the URL empty.
            pageSize = JsonUtils.parse(configKey).getInt("pageSize");
            url = JsonUtils.parse(configKey).getString("requestUrl");
        } catch (Exception e) {
            e.printStackTrace();
            pageSize = 5;
            url = "";
        }

        PageRequest pageRequest = new PageRequest();
        // The panel's session id is mapped to the running session's id before the request is
        // built.
        pageRequest.setSessionId(CustomerServiceSdk.getSessionManager().getRunningSessionId(getSessionId()));
        pageRequest.setPageSize(pageSize);
        pageRequest.setRequestUrl(url);
        new ProductQueryDialog(getFragment().getContext(), pageRequest).show();
    }
}
