package chat.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qiyukf.unicorn.LocalMessageService;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.a_2;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.chat.EvaluationDetailRequest;
import app.chat.EvaluationRequest;
import app.chat.QuestionRequest;
import app.userinfo.SessionInfo;
import attachment.Attachment;
import core.EventBus;
import im.message.MessageManager;
import im.message.MessageRepository;
import message.api.MessageBuilder;
import model.session.IMessage;
import service.CloudShopService;

/** The robot's answer with its question list and its useful/useless evaluation, as it shows in the chat. */
@RunWith(RobolectricTestRunner.class)
public class RobotEvaluationItemTest {

    @After
    public void closeSession() {
        a_2.C().setSessionInfo(a_2.y(), null);
    }

    @Test
    public void anAnswerListsItsQuestionsAndSendsTheTappedOneAndItsEvaluation() throws Exception {
        Attachment answer = MessageManager.getInstance().getStore().parse(com.qiyukf.nimlib.sdk.msg.constant.d_2.custom.getValue(),
                "{\"cmd\":60,\"sessionid\":7,\"answer_label\":\"您是不是想问：\",\"answer_list\":\"[{\\\"id\\\":11,\\\"question\\\":\\\"怎么退货\\\"},"
                        + "{\\\"id\\\":12,\\\"question\\\":\\\"运费多少\\\"}]\",\"operator_hint_desc\":\"没找到？转人工\",\"evaluation\":1,"
                        + "\"evaluation_reason\":1,\"evaluation_tags\":[\"答非所问\",\"看不懂\"]}");
        IMessage message = MessageBuilder.createCustomMessage(a_2.y(), com.qiyukf.nimlib.sdk.msg.constant.h_2.Ysf, null, answer);
        message.setDirection(com.qiyukf.nimlib.sdk.msg.constant.b_2.In);
        message.setStatus(com.qiyukf.nimlib.sdk.msg.constant.c_2.success);
        List<IMessage> stored = new ArrayList<>();
        stored.add(message);
        MessageRepository.saveMessages(stored);
        SessionInfo session = new SessionInfo();
        session.sessionId = 7;
        session.staffType = 1;
        session.allowed = true;
        a_2.C().setSessionInfo(a_2.y(), session);
        ListView list = Robolectric.buildActivity(ServiceMessageActivity.class).setup().get().findViewById(R.id.ysf_message_list);

        View row = row(list, message);
        assertSame(RobotEvaluationItem.class, row.getTag().getClass());
        assertEquals("您是不是想问：", text(row, R.id.ysf_clickable_list_header_text));
        assertEquals("没找到？转人工", text(row, R.id.ysf_clickable_list_footer_text));
        ViewGroup questions = row.findViewById(R.id.ysf_clickable_list_container);
        assertEquals(2, questions.getChildCount());
        TextView second = questions.getChildAt(1).findViewById(R.id.ysf_clickable_item_text);
        assertEquals("运费多少", second.getText().toString());
        second.performClick();
        LocalMessageService sender = (LocalMessageService) EventBus.getService(CloudShopService.class);
        QuestionRequest asked = (QuestionRequest) sent(sender, QuestionRequest.class);
        assertEquals("运费多少", asked.getQuestion());
        assertEquals(12, new JSONObject(asked.toJson(false)).getLong("questionid"));

        row.findViewById(R.id.ysf_robot_evaluate_useless).performClick();
        JSONObject evaluation = new JSONObject(sent(sender, EvaluationRequest.class).toJson(false));
        assertEquals(3, evaluation.getInt("evaluation"));
        assertEquals(message.getExt(), evaluation.getString("msgidClient"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ysf_robot_evaluation_tag_ll).getVisibility());
        ViewGroup tags = row.findViewById(R.id.ysf_robot_evaluation_tag_layout);
        assertEquals(2, tags.getChildCount());
        tags.getChildAt(1).performClick();
        assertTrue(tags.getChildAt(1).findViewById(R.id.ysf_robot_tag_text).isSelected());
        View submit = row.findViewById(R.id.ysf_robot_evaluation_submit);
        assertTrue(submit.isEnabled());
        submit.performClick();
        JSONObject detail = new JSONObject(sent(sender, EvaluationDetailRequest.class).toJson(false));
        assertEquals("看不懂", detail.getString("evaluation_tag"));
    }

    private static Attachment sent(LocalMessageService sender, Class<?> type) {
        for (int i = sender.outbox.size() - 1; i >= 0; i--) {
            if (type.isInstance(sender.outbox.get(i).getAttachment())) {
                return sender.outbox.get(i).getAttachment();
            }
        }
        throw new AssertionError("nothing sent of " + type);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, IMessage message) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == message) {
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("not in the list: " + message.getAttachment());
    }
}
