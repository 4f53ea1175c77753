/*
 * Opens the evaluation screen for the current session when clicked, and shows a success toast when
 * the evaluation callback reports back.
 */
package app.session.action;

import service.Callback2;

import com.qiyukf.unicorn.R;

import app.util.ToastUtils;

import evaluate.EvaluateHelper;

/**
 * 评价事件
 */
public class EvaluateAction extends BaseAction {

    int themeColor = 0;

    public EvaluateAction(int iconResId, String title) {
        super(iconResId, title);
    }

    public EvaluateAction(String text, String title) {
        super(text, title);
    }

    @Override
    public int getThemeColor() {
        // A themeColor of 0 means unset and yields the base dark grey.
        return themeColor == 0 ? super.getThemeColor() : themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    @Override
    public void onClick() {
        EvaluateHelper.openEvaluation(getActivity(), getSessionId(), new Callback2() {
            @Override
            public void onResult(int code, Object result, Throwable exception) {
                ToastUtils.showShort(R.string.ysf_evaluation_success);
            }
        });
    }

}
