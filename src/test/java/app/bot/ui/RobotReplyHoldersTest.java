/*
 * Checks robot answer rows that list tappable questions, robot replies with action questions,
 * streamed answers and grouped question pages, together with the evaluation controls on answers. A
 * link.SignedIn is opened before each test and closed after it. sent(type) searches its list of
 * messages the server took from the newest backwards, so assertions read what actually went out
 * rather than a local outbox. received() builds stored incoming messages from JSON, and open()
 * saves them, registers the given session with allowed set, and builds the chat screen.
 */
package app.bot.ui;

import static message.ui.ChatRows.row;
import static message.ui.ChatRows.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.CustomerServiceSdk;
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
import app.message2.RobotAnswer;
import app.userinfo.SessionInfo;
import attachment.Attachment;
import chat.message.ui.RobotEvaluationItem;
import im.message.MessageManager;
import im.message.MessageRepository;
import message.api.MessageBuilder;
import model.session.IMessage;
import payload.ActionAttachment;

/** The robot's answers and replies with questions to tap and their evaluation, as they show in the chat. */
@RunWith(RobolectricTestRunner.class)
public class RobotReplyHoldersTest {

    /**
     * Messages built by received(), all saved together when open() runs.
     */
    private final List<IMessage> stored = new ArrayList<>();
    /**
     * Opened before every test and closed in closeSession, so each test sees only what it sent
     * itself.
     */
    private link.SignedIn signedIn;

    @org.junit.Before
    public void signIn() throws Exception {
        signedIn = new link.SignedIn();   // an evaluation shows as given once the server took it
    }

    @After
    public void closeSession() throws Exception {
        // Closes the signed-in link before clearing the session, so nothing sent by one test is
        // left for the next.
        signedIn.close();
        CustomerServiceSdk.getSessionManager().setSessionInfo(CustomerServiceSdk.getAppKey(), null);
    }

    @Test
    public void anAnswerListsItsQuestionsAndSendsTheTappedOneAndItsEvaluation() throws Exception {
        // answer_list is a JSON array carried as a string, hence the double escaping. Both
        // evaluation and evaluation_reason are 1, and two tags are given.
        IMessage message = received("{\"cmd\":60,\"sessionid\":7,\"answer_label\":\"您是不是想问：\",\"answer_list\":\"[{\\\"id\\\":11,"
                + "\\\"question\\\":\\\"怎么退货\\\"},{\\\"id\\\":12,\\\"question\\\":\\\"运费多少\\\"}]\",\"operator_hint_desc\":\"没找到？转人工\","
                + "\"evaluation\":1,\"evaluation_reason\":1,\"evaluation_tags\":[\"答非所问\",\"看不懂\"]}");
        SessionInfo session = new SessionInfo();
        // The test gives the session the same id, 7, as the message's sessionid, and a staff type
        // of 1.
        session.sessionId = 7;
        session.staffType = 1;
        ListView list = open(session);

        View row = row(list, message);
        // The row's tag is RobotEvaluationItem, which shows the header, the footer, the question
        // list and the evaluation controls.
        assertSame(RobotEvaluationItem.class, row.getTag().getClass());
        assertEquals("您是不是想问：", text(row, R.id.ysf_clickable_list_header_text));
        assertEquals("没找到？转人工", text(row, R.id.ysf_clickable_list_footer_text));
        ViewGroup questions = row.findViewById(R.id.ysf_clickable_list_container);
        assertEquals(2, questions.getChildCount());
        TextView second = questions.getChildAt(1).findViewById(R.id.ysf_clickable_item_text);
        assertEquals("运费多少", second.getText().toString());
        second.performClick();
        QuestionRequest asked = (QuestionRequest) sent(QuestionRequest.class);
        assertEquals("运费多少", asked.getQuestion());
        // Tapping the second question sends its text and its id, 12, which shows in the request
        // JSON as questionid.
        assertEquals(12, new JSONObject(asked.toJson(false)).getLong("questionid"));

        row.findViewById(R.id.ysf_robot_evaluate_useless).performClick();
        JSONObject evaluation = new JSONObject(sent(EvaluationRequest.class).toJson(false));
        // Marking the answer useless sends an EvaluationRequest whose evaluation value is 3 and
        // whose msgidClient is the answered message's ext.
        assertEquals(3, evaluation.getInt("evaluation"));
        assertEquals(message.getExt(), evaluation.getString("msgidClient"));
        ViewGroup tags = row.findViewById(R.id.ysf_robot_evaluation_tag_layout);
        assertEquals(2, tags.getChildCount());
        tags.getChildAt(1).performClick();
        // Clicking a tag marks its text view as selected. On submit, only that tag's text, "看不懂",
        // is sent as evaluation_tag.
        assertTrue(tags.getChildAt(1).findViewById(R.id.ysf_robot_tag_text).isSelected());
        row.findViewById(R.id.ysf_robot_evaluation_submit).performClick();
        assertEquals("看不懂", new JSONObject(sent(EvaluationDetailRequest.class).toJson(false)).getString("evaluation_tag"));
    }

    @Test
    public void aRecycledRowWritesTheTypedReasonOnlyIntoItsNewAnswer() throws Exception {
        // Both messages are parsed from the same JSON, so only their attachment objects tell them
        // apart.
        String json = "{\"cmd\":60,\"sessionid\":7,\"answer_label\":\"您是不是想问：\",\"answer_list\":\"[{\\\"id\\\":11,"
                + "\\\"question\\\":\\\"怎么退货\\\"}]\",\"evaluation\":1,\"evaluation_reason\":1}";
        IMessage first = received(json);
        IMessage second = received(json);
        SessionInfo session = new SessionInfo();
        session.sessionId = 7;
        session.staffType = 1;
        ListView list = open(session);

        // The row is first bound to the first answer, so any listener it holds starts out attached
        // to that message.
        View row = row(list, first);
        ListAdapter adapter = list.getAdapter();
        // Finds the second answer's position and rebinds the same row view to it as a recycled
        // view, the way the list reuses rows while scrolling.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == second) {
                adapter.getView(i, row, list);                 // the row now shows the second answer
            }
        }
        ((TextView) row.findViewById(R.id.ysf_robot_evaluation_content)).setText("看不懂");
        assertEquals("看不懂", ((RobotAnswer) second.getAttachment()).getEvaluationContent());
        assertNull(((RobotAnswer) first.getAttachment()).getEvaluationContent());
    }

    @Test
    public void aReplyListsItsQuestionsAndATapSendsTheQuestionsAction() throws Exception {
        IMessage reply = received("{\"cmd\":\"mix_reply\",\"label\":\"您可能想问\",\"list\":["
                + "{\"label\":\"如何开发票\",\"type\":\"action\",\"target\":\"invoice\",\"params\":\"{}\"},"
                + "{\"label\":\"配送范围\",\"type\":\"url\",\"target\":\"https://shop.test/area\"}]}");
        // A session with default fields is enough here; open() still sets allowed on it.
        ListView list = open(new SessionInfo());

        View row = row(list, reply);
        assertSame(TextReplyHolder.class, row.getTag().getClass());
        assertEquals("您可能想问", text(row, R.id.ysf_tv_mix_reply_label));
        ViewGroup questions = row.findViewById(R.id.ysf_ll_mix_reply_question_container);
        assertEquals(2, questions.getChildCount());
        assertEquals("配送范围", ((TextView) questions.getChildAt(1)).getText().toString());
        questions.getChildAt(0).performClick();
        JSONObject sent = new JSONObject(sent(ActionAttachment.class).toJson(false));
        assertEquals("如何开发票", sent.getString("text"));
        assertEquals("invoice", sent.getString("action"));
        // Tapping the action-type question sends an ActionAttachment: its label becomes both the
        // text and the template title, and its target becomes the action.
        assertEquals("如何开发票", sent.getJSONObject("template").getString("title"));
    }

    @Test
    public void aStreamedAnswerShowsDotsUntilItsTextComesThenItsEvaluationGoesOut() throws Exception {
        // Generation status 1 with no answer yet. Status 2 below comes with a nested answer object
        // that holds the text and the evaluation settings.
        IMessage generating = received("{\"cmd\":10106,\"questionMsgId\":5,\"answerGenerationStatus\":1}");
        IMessage answered = received("{\"cmd\":10106,\"questionMsgId\":6,\"answerGenerationStatus\":2,\"answer\":{"
                + "\"answer_list\":\"[{\\\"answer\\\":\\\"七天内可无理由退货\\\"}]\",\"evaluation\":1,\"evaluation_reason\":1,"
                + "\"evaluation_tags\":[\"不准确\",\"太长了\"]}}");
        ListView list = open(new SessionInfo());

        View waiting = row(list, generating);
        assertSame(RobotStreamAnswerHolder.class, waiting.getTag().getClass());
        // While the answer is being generated, the progress view is visible and the answer layout
        // is gone.
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.ysf_robot_stream_progress).getVisibility());
        assertEquals(View.GONE, waiting.findViewById(R.id.ysf_robot_stream_layout).getVisibility());

        View row = row(list, answered);
        assertEquals("七天内可无理由退货", text(row, R.id.ysf_robot_stream_answer_text));
        // Once the answer has come, its text is shown and the progress view is gone.
        assertEquals(View.GONE, row.findViewById(R.id.ysf_robot_stream_progress).getVisibility());
        row.findViewById(R.id.ysf_robot_stream_useless).performClick();
        JSONObject evaluation = new JSONObject(sent(EvaluationRequest.class).toJson(false));
        assertEquals(3, evaluation.getInt("evaluation"));
        // A streamed answer is evaluated the same way as a plain one: useless sends 3, and
        // msgidClient is the message's ext.
        assertEquals(answered.getExt(), evaluation.getString("msgidClient"));
        ViewGroup tags = row.findViewById(R.id.ysf_robot_stream_tag_layout);
        assertEquals(2, tags.getChildCount());
        tags.getChildAt(1).performClick();
        row.findViewById(R.id.ysf_robot_stream_submit).performClick();
        assertEquals("太长了", new JSONObject(sent(EvaluationDetailRequest.class).toJson(false)).getString("evaluation_tag"));
    }

    @Test
    public void aGroupedAnswerShowsFiveQuestionsAPageUnderItsGroupsTabs() throws Exception {
        StringBuilder questions = new StringBuilder();
        // Builds seven questions, q0 to q6 with ids 0 to 6, each escaped to sit inside the
        // answer_list string.
        for (int i = 0; i < 7; i++) {
            questions.append(i == 0 ? "" : ",").append("{\\\"id\\\":" + i + ",\\\"question\\\":\\\"q" + i + "\\\"}");
        }
        // The first group holds all seven questions and the second group is empty, so the two tabs
        // give pages of different sizes.
        IMessage message = received("{\"cmd\":60,\"sessionid\":7,\"answer_type\":19,\"answer_label\":\"分类\",\"answer_list\":"
                + "\"[{\\\"groupName\\\":\\\"订单\\\",\\\"questions\\\":[" + questions + "]},{\\\"groupName\\\":\\\"物流\\\",\\\"questions\\\":[]}]\"}");
        SessionInfo session = new SessionInfo();
        session.sessionId = 7;
        session.staffType = 1;
        ListView list = open(session);

        View row = row(list, message);
        ViewGroup tabs = row.findViewById(R.id.ysf_robot_tab_layout);
        assertEquals(2, tabs.getChildCount());
        ViewGroup page = row.findViewById(R.id.ysf_ll_robot_category_content);
        // The first page shows five questions. Changing the page leaves the remaining two, q5 and
        // q6, so child 1 is q6.
        assertEquals(5, page.getChildCount());
        row.findViewById(R.id.ysf_ll_robot_category_change_text).performClick();
        assertEquals(2, page.getChildCount());
        page.getChildAt(1).performClick();
        assertEquals("q6", ((QuestionRequest) sent(QuestionRequest.class)).getQuestion());
        tabs.getChildAt(1).performClick();
        // Selecting the empty group's tab clears the content to zero children and marks that tab
        // as selected.
        assertEquals(0, ((ViewGroup) row.findViewById(R.id.ysf_ll_robot_category_content)).getChildCount());
        assertTrue(tabs.getChildAt(1).isSelected());
    }

    /**
     * Saves the received messages, sets allowed on the given session and registers it for the app
     * key, then returns the new screen's message list.
     */
    private ListView open(SessionInfo session) {
        MessageRepository.saveMessages(stored);
        session.allowed = true;
        CustomerServiceSdk.getSessionManager().setSessionInfo(CustomerServiceSdk.getAppKey(), session);
        return Robolectric.buildActivity(ServiceMessageActivity.class).setup().get().findViewById(R.id.ysf_message_list);
    }

    /** The last message of this kind that the server took. */
    private Attachment sent(Class<?> type) throws InterruptedException {
        // Walks from the end so the newest matching attachment wins. If none matches, it fails
        // with an AssertionError that names the class.
        List<IMessage> sent = signedIn.sent();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (type.isInstance(sent.get(i).getAttachment())) {
                return sent.get(i).getAttachment();
            }
        }
        throw new AssertionError("nothing sent of " + type);
    }

    /**
     * Builds the message the same way as in the other holder test: a custom attachment parsed from
     * JSON, wrapped as an incoming, successfully delivered message and appended to stored.
     */
    private IMessage received(String json) {
        Attachment attachment = MessageManager.getInstance().getStore().parse(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.custom.getValue(), json);
        IMessage message = MessageBuilder.createCustomMessage(CustomerServiceSdk.getAppKey(), com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, null, attachment);
        message.setDirection(com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.In);
        message.setStatus(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.success);
        stored.add(message);
        return message;
    }
}
