/*
 * Opens the work-sheet list for the template ids set on this action, passing along the autoSend
 * flag and the current session id.
 */
package app.session.action;

import com.qiyukf.unicorn.R;

import app.util.ToastUtils;

import java.util.List;

import workorder.WorkSheetEntry;

/**
 *  工单
 */
public class WorkSheetAction extends BaseAction {

    private boolean autoSend;
    private List<Long> tmpIds;

    public WorkSheetAction(String text, String title) {
        super(text, title);
    }


    public void setAutoSend(boolean autoSend) {
        this.autoSend = autoSend;
    }

    public void setTmpIds(List<Long> tmpIds) {
        this.tmpIds = tmpIds;
    }

    @Override
    public void onClick() {
        // Only null is rejected with a toast; an empty list is still passed on.
        if (tmpIds == null) {
            ToastUtils.showShort(R.string.ysf_work_sheet_tmp_id_empty);
        } else {
            WorkSheetEntry.startWorkSheetList(getActivity(), tmpIds, autoSend, getSessionId());
        }
    }
}
