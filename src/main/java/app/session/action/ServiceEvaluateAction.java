/*
 * Starts the service evaluation screen under inner request code 13. When that screen comes back
 * with RESULT_OK under the same code, its data goes to ServiceHelper together with the current
 * session id.
 */
package app.session.action;

import android.app.Activity;
import android.content.Intent;

import workorder.ServiceHelper;

/**
 * 服务评价事件
 */
public class ServiceEvaluateAction extends BaseAction {

    private int themeColor = 0;//主题

    public ServiceEvaluateAction(int iconResId, String title) {
        super(iconResId, title);
    }

    public ServiceEvaluateAction(String text, String title) {
        super(text, title);
    }

    @Override
    public int getThemeColor() {
        return themeColor == 0 ? super.getThemeColor() : themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    @Override
    public void onClick() {
        ServiceHelper.startEvaluation(getFragment(), makeRequestCode(13));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and any other code are ignored; the comparison is with the inner code
        // 13, not with the packed value.
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            ServiceHelper.handleEvaluationResult(getSessionId(), getActivity(), data);
        }
    }
}
