/*
 * Opens the work-sheet forms of an order for the current session. The WorkSheetEntry helper is
 * created lazily on the first click that has an order id set. Activity results are forwarded to it
 * only once it exists.
 */
package app.session.action;

import android.content.Intent;

import workorder.WorkSheetEntry;

/**
 * 会话的自定义表单
 */
public class SessionFormAction extends BaseAction {
    private WorkSheetEntry formHelper;
    private long orderId;

    private int themeColor = 0;

    public SessionFormAction(String text, String title) {
        super(text, title);
    }

    private WorkSheetEntry getFormHelper() {
        // Created once and reused, so it keeps the fragment that was present at its first use.
        if (formHelper == null) {
            formHelper = new WorkSheetEntry(getFragment());
        }
        return formHelper;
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
        // An order id of 0 means none was set, so the click does nothing.
        if (orderId != 0) {
            getFormHelper().loadWorkSheets(orderId, getSessionId(), makeRequestCode(20),
                    makeRequestCode(19), null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (formHelper == null) {
            return;
        }
        formHelper.handleActivityResult(makeRequestCode(requestCode), data);
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
}
