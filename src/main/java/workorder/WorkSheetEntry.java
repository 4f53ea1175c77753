package workorder;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import core.ResultCallback;

import com.qiyukf.unicorn.ui.activity.UserWorkSheetListActivity;

import java.util.List;

import worksheet.WorkSheetManager;

/**
 * 工单
 */
public class WorkSheetEntry {
    /**
     * Bound to the fragment given at construction; every instance method below forwards to it.
     */
    private WorkSheetManager manager;

    public WorkSheetEntry(Fragment fragment) {
        manager = new WorkSheetManager(fragment);
    }

    /**
     * 打开工单列表
     */
    public static void startWorkSheetList(Context context, List<Long> templateIds, boolean autoSend, String sessionId) {
        UserWorkSheetListActivity.start(context, templateIds, autoSend, sessionId);
    }

    /**
     * Forwards the request code and data. The result code is not passed on.
     */
    public void handleActivityResult(int requestCode, Intent data) {
        manager.onActivityResult(requestCode, data);
    }

    /**
     * Asks for the work-sheet form of this template in the session; results arrive through the callback as a String.
     */
    public void loadWorkSheets(long templateId, String sessionId, int requestCode, int requestCode2, ResultCallback<String> callback){
        manager.queryWorkSheets(templateId, sessionId, requestCode, requestCode2, callback);
    }
}
