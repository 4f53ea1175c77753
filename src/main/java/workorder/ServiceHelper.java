package workorder;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.ui.activity.EvaluationActivity;

import app.util.ToastUtils;

/**
 * The staff evaluation as a screen opened for a result (ServiceEvaluateAction): EvaluationActivity shows the
 * session's evaluation and answers RESULT_OK once it was submitted.
 */
public final class ServiceHelper {

    private ServiceHelper() {
    }

    public static void startEvaluation(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), EvaluationActivity.class), requestCode);
    }

    /** The evaluation of the session was submitted (and kept by the screen): told as EvaluateAction tells it. */
    public static void handleEvaluationResult(String sessionId, Activity activity, Intent data) {
        ToastUtils.showShort(R.string.ysf_evaluation_success);
    }
}
