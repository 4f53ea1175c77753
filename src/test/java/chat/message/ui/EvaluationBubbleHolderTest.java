/*
 * Checks the inline evaluation form: it shows five scores, hides submit until one is picked, and
 * records the chosen score as the session's evaluation. Two forms are stored; submitting the first
 * records 100 for the best score, and submitting the second is refused with a toast and leaves the
 * score as it was.
 */
package chat.message.ui;

import static message.ui.ChatRows.row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.CustomerServiceSdk;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.message2.EvaluationSession;
import im.message.MessageRepository;
import message.api.MessageBuilder;
import model.session.IMessage;

/** The inline evaluation form: a score chosen and submitted becomes the session's evaluation, once. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationBubbleHolderTest {

    @Test
    public void scoreSubmittedOnceAndASecondEvaluationIsRefused() {
        List<IMessage> stored = new ArrayList<>();
        // Both forms belong to the same app key, so they share one worker session and one
        // evaluation.
        IMessage first = form(stored);
        IMessage second = form(stored);
        MessageRepository.saveMessages(stored);
        ListView list = Robolectric.buildActivity(ServiceMessageActivity.class).setup().get().findViewById(R.id.ysf_message_list);

        View row = row(list, first);
        assertSame(EvaluationBubbleHolder.class, row.getTag().getClass());
        ViewGroup scores = row.findViewById(R.id.ysf_evaluation_bubble_radio_group);
        assertEquals(5, scores.getChildCount());
        // The submit area is hidden until a score is chosen.
        assertEquals(View.GONE, row.findViewById(R.id.ysf_rl_evaluator_bubble_btn_parent).getVisibility());
        scores.getChildAt(4).performClick(); // the last star: the best score
        // The best score is labelled "very satisfied".
        assertEquals("非常满意", ((TextView) row.findViewById(R.id.ysf_tv_evaluator_bubble_select_score)).getText().toString());
        row.findViewById(R.id.ysf_btn_evaluator_bubble_submit).performClick();
        assertTrue(((EvaluationSession) first.getAttachment()).isSubmitted());
        // The best of the five scores is stored as 100.
        assertEquals(100, CustomerServiceSdk.getSessionManager().getEvaluationManager().getWorkerSession(CustomerServiceSdk.getAppKey()).getScore());
        // After submitting, the button reads "evaluated".
        assertEquals("已评价", ((TextView) row.findViewById(R.id.ysf_btn_evaluator_bubble_submit)).getText().toString());

        View again = row(list, second);
        ((ViewGroup) again.findViewById(R.id.ysf_evaluation_bubble_radio_group)).getChildAt(0).performClick();
        again.findViewById(R.id.ysf_btn_evaluator_bubble_submit).performClick();
        // Lets the main looper run, so the toast posted by the refusal is shown.
        shadowOf(Looper.getMainLooper()).idle();
        // The toast says the evaluation limit has been reached.
        assertEquals("评价次数已达上限", ShadowToast.getTextOfLatestToast());
        assertFalse(((EvaluationSession) second.getAttachment()).isSubmitted());
        // The first score is kept, since the second submission did not replace it.
        assertEquals(100, CustomerServiceSdk.getSessionManager().getEvaluationManager().getWorkerSession(CustomerServiceSdk.getAppKey()).getScore());
    }

    /**
     * Builds an incoming, successful message around a new EvaluationSession, without parsing any
     * JSON, and adds it to the list passed in.
     */
    private static IMessage form(List<IMessage> stored) {
        IMessage message = MessageBuilder.createCustomMessage(CustomerServiceSdk.getAppKey(), com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, null,
                new EvaluationSession());
        message.setDirection(com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.In);
        message.setStatus(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.success);
        stored.add(message);
        return message;
    }
}
