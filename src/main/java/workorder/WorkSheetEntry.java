package workorder;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import callback.ResultCallback;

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
    public static void startWorkSheetList(Context context, List<Long> templateIds, boolean hidePhone, String phoneNumber) {
        UserWorkSheetListActivity.start(context, templateIds, hidePhone, phoneNumber);
    }

    /**
     * Forwards only resultCode and data. The request code is not passed on.
     */
    public void handleActivityResult(int resultCode, Intent data) {
        manager.onActivityResult(resultCode, data);
    }

    /**
     * Results arrive through the callback as a String.
     */
    public void loadWorkSheets(long accId, String refFormCode, int pageSize, int page, ResultCallback<String> callback){
        manager.queryWorkSheets(accId, refFormCode, pageSize, page, callback);
    }
}
