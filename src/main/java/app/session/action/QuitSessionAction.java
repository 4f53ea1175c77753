/*
 * Ends the current session on click, passing along the localized already-quit text, and shows an
 * advisory toast when the quit call returns false.
 */
package app.session.action;

import com.qiyukf.unicorn.R;

import app.util.ToastUtils;

import evaluate.EvaluateHelper;

public class QuitSessionAction extends BaseAction {

    int themeColor = 0;

    public QuitSessionAction(int iconResId, String title) {
        super(iconResId, title);
    }

    public QuitSessionAction(String text, String title) {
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
        // Only a false return from quitSession leads to the advisory toast.
        if (!EvaluateHelper.quitSession(getSessionId(),
                getActivity().getString(R.string.ysf_already_quit_session))) {
            ToastUtils.showShort(R.string.ysf_already_quit_advisory);
        }
    }
}
