package evaluation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qiyukf.unicorn.LocalMessageService;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.a_2;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.chat.SessionQuitRequest;
import chat.WorkerSession;
import config.EvaluationConfig;
import core.EventBus;
import data.EvaluationConfigFactory;
import model.EvaluationItem;
import service.CloudShopService;

/** The session actions as a user chooses them under the chat's actions button, and the evaluation dialog. */
@RunWith(RobolectricTestRunner.class)
public class SessionActionsTest {

    private static void choose(ServiceMessageActivity screen, int action) {
        screen.findViewById(R.id.ysf_actions).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static EvaluationConfig twoScores() {
        EvaluationItem good = new EvaluationItem("good", 100);
        good.setTags(Arrays.asList("fast", "kind"));
        EvaluationItem bad = new EvaluationItem("bad", 20);
        bad.setTags(Collections.singletonList("slow"));
        bad.setTagRequired(1);
        bad.setRemarkRequired(1);
        EvaluationConfig config = new EvaluationConfig();
        config.setScoreMode(2);
        config.setItems(Arrays.asList(good, bad));
        return config;
    }

    @Test
    public void evaluateOpensTheDialogWhichSubmitsScoreTagsAndRemark() {
        EvaluationConfigFactory.saveConfig(a_2.y(), twoScores());
        ServiceMessageActivity screen = Robolectric.buildActivity(ServiceMessageActivity.class).setup().get();
        choose(screen, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof EvaluationDialog && dialog.isShowing());
        ViewGroup scores = dialog.findViewById(R.id.ysf_evaluation_dialog_radio_group);
        scores.getChildAt(0).performClick();                                    // the up hand: "good"
        ((ViewGroup) dialog.findViewById(R.id.ysf_evaluation_tag_layout)).getChildAt(1).performClick();
        ((EditText) dialog.findViewById(R.id.ysf_evaluation_dialog_et_remark)).setText(" quick answer ");
        dialog.findViewById(R.id.ysf_btn_submit).performClick();

        WorkerSession session = a_2.C().T().getWorkerSession(a_2.y());
        assertEquals(100, session.getScore());
        assertEquals(Collections.singletonList("kind"), session.getTags());
        assertEquals("quick answer", session.getRemark());
        assertTrue(!dialog.isShowing());
        assertEquals(screen.getString(R.string.ysf_evaluation_success), toast());
    }

    @Test
    public void theDialogRefusesAMissingRequiredTagOrRemark() {
        EvaluationConfigFactory.saveConfig(a_2.y(), twoScores());
        ServiceMessageActivity screen = Robolectric.buildActivity(ServiceMessageActivity.class).setup().get();
        choose(screen, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.ysf_evaluation_dialog_radio_group)).getChildAt(1).performClick();
        dialog.findViewById(R.id.ysf_btn_submit).performClick();
        assertEquals(screen.getString(R.string.ysf_evaluation_empty_label), toast());
        ((ViewGroup) dialog.findViewById(R.id.ysf_evaluation_tag_layout)).getChildAt(0).performClick();
        dialog.findViewById(R.id.ysf_btn_submit).performClick();
        assertEquals(screen.getString(R.string.ysf_evaluation_empty_remark), toast());
        assertTrue(a_2.C().T().getWorkerSession(a_2.y()).getScore() != 20);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void quitSendsTheQuitRequestOnceThenAdvises() {
        ServiceMessageActivity screen = Robolectric.buildActivity(ServiceMessageActivity.class).setup().get();
        LocalMessageService sender = (LocalMessageService) EventBus.getService(CloudShopService.class);
        choose(screen, 1);
        SessionQuitRequest sent = (SessionQuitRequest) sender.outbox.get(sender.outbox.size() - 1).getAttachment();
        assertEquals(screen.getString(R.string.ysf_already_quit_session), sent.getContent());
        int count = sender.outbox.size();
        choose(screen, 1);
        assertEquals(count, sender.outbox.size());
        assertEquals(screen.getString(R.string.ysf_already_quit_advisory), toast());
    }
}
