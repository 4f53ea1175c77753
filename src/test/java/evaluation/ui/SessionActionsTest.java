/*
 * Drives ServiceMessageActivity under Robolectric the way a user would: choose() opens the actions
 * list and clicks an item, then each test follows the Intent or dialog that action produced.
 * Outgoing messages are read from the outbox of the LocalMessageService registered for
 * CloudShopService. Evaluation results come from the worker session kept for the SDK's app key,
 * and user feedback from the latest toast. Item indices follow the default action list unless the
 * screen is started with a host's list through ServiceMessageActivity.start, in which case that
 * list's order applies.
 */
package evaluation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qiyukf.unicorn.LocalMessageService;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.CustomerServiceSdk;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.chat.SessionQuitRequest;
import attachment.FileAttachment;
import model.session.IMessage;
import app.session.action.BaseAction;
import app.session.action.PhotoPanelAction;
import app.userinfo.Permissions;
import com.qiyukf.uikit.session.activity.PickImageActivity;
import android.graphics.Bitmap;
import app.session.action.UrlAction;
import app.session.action.QuitSessionAction;
import app.session.action.ServiceEvaluateAction;
import com.qiyukf.unicorn.ui.activity.EvaluationActivity;
import chat.WorkerSession;
import config.EvaluationConfig;
import core.EventBus;
import data.EvaluationConfigFactory;
import model.EvaluationItem;
import service.CloudShopService;

/** The session actions as a user chooses them under the chat's actions button, and the evaluation dialog. */
@RunWith(RobolectricTestRunner.class)
public class SessionActionsTest {

    /**
     * An index's meaning comes from the list the screen shows. With the default list the tests use
     * 0 evaluate, 1 quit, 2 record video, 3 choose video, 4 pick image and 5 camera. The item is
     * clicked on the newest AlertDialog, so this has to follow the button click directly.
     */
    private static void choose(ServiceMessageActivity screen, int action) {
        screen.findViewById(R.id.ysf_actions).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
    }

    /**
     * Toasts are posted to the main looper, so it is idled first. The result is null when the test
     * has shown no toast yet, which the unscored round of the host evaluation test relies on.
     */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Score mode 2 with two choices: good (100), whose tags are optional, and bad (20), which
     * needs a tag and a remark. This lets tests reach both the accepting and the refusing paths.
     */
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
        // Saved before the screen is built, so the dialog it opens uses this config.
        EvaluationConfigFactory.saveConfig(CustomerServiceSdk.getAppKey(), twoScores());
        ServiceMessageActivity screen = Robolectric.buildActivity(ServiceMessageActivity.class).setup().get();
        choose(screen, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof EvaluationDialog && dialog.isShowing());
        ViewGroup scores = dialog.findViewById(R.id.ysf_evaluation_dialog_radio_group);
        scores.getChildAt(0).performClick();                                    // the up hand: "good"
        ((ViewGroup) dialog.findViewById(R.id.ysf_evaluation_tag_layout)).getChildAt(1).performClick();
        ((EditText) dialog.findViewById(R.id.ysf_evaluation_dialog_et_remark)).setText(" quick answer ");
        // Only the second tag, kind, is picked, and the remark carries spaces, so the checks below
        // cover both tag selection and trimming.
        dialog.findViewById(R.id.ysf_btn_submit).performClick();

        // The submission lands in the worker session kept by the evaluation manager for the app
        // key.
        WorkerSession session = CustomerServiceSdk.getSessionManager().getEvaluationManager().getWorkerSession(CustomerServiceSdk.getAppKey());
        assertEquals(100, session.getScore());
        assertEquals(Collections.singletonList("kind"), session.getTags());
        // The remark is stored trimmed: " quick answer " becomes "quick answer".
        assertEquals("quick answer", session.getRemark());
        assertTrue(!dialog.isShowing());
        assertEquals(screen.getString(R.string.ysf_evaluation_success), toast());
    }

    /** A host's service evaluation opens the evaluation screen for a result; closed unscored, nothing is told. */
    @Test
    public void aHostServiceEvaluateActionEvaluatesOnItsOwnScreen() {
        EvaluationConfigFactory.saveConfig(CustomerServiceSdk.getAppKey(), twoScores());
        // Quit sits at index 0 and the host's evaluate action at 1, so choose(screen, 1) below
        // picks the evaluation.
        ArrayList<BaseAction> actions = new ArrayList<>(Arrays.asList(new QuitSessionAction(null, "quit"),
                new ServiceEvaluateAction(null, "rate")));
        // start only launches. The recorded Intent carries the actions and is replayed into a
        // built activity, so the screen runs with this list.
        ServiceMessageActivity.start(RuntimeEnvironment.getApplication(), "chat", null, actions);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ServiceMessageActivity screen = Robolectric.buildActivity(ServiceMessageActivity.class, intent).setup().get();
        // The first round closes the dialog unscored and the second submits good; each round goes
        // through a fresh EvaluationActivity.
        for (boolean submit : new boolean[]{false, true}) {
            choose(screen, 1);
            ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
            // Building the evaluation screen shows the dialog that the round then drives as the
            // latest dialog.
            EvaluationActivity evaluation = Robolectric.buildActivity(EvaluationActivity.class, open.intent).setup().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (submit) {
                ((ViewGroup) dialog.findViewById(R.id.ysf_evaluation_dialog_radio_group)).getChildAt(0).performClick();
                dialog.findViewById(R.id.ysf_btn_submit).performClick();
            } else {
                dialog.findViewById(R.id.ysf_evaluation_dialog_close).performClick();
            }
            // Pending main-thread work runs before isFinishing is checked; the evaluation screen
            // finishes on both the close and the submit path.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(evaluation.isFinishing());
            // The evaluation screen's result code is handed back by hand, with no data Intent.
            shadowOf(screen).receiveResult(open.intent, shadowOf(evaluation).getResultCode(), null);
            // The success toast appears only for the submitted round. After the close nothing is
            // toasted, and no earlier toast exists in this test, so null is expected.
            assertEquals(submit ? screen.getString(R.string.ysf_evaluation_success) : null, toast());
        }
        // The score is 100, from the good choice made in the submitted round.
        assertEquals(100, CustomerServiceSdk.getSessionManager().getEvaluationManager().getWorkerSession(CustomerServiceSdk.getAppKey()).getScore());
    }

    @Test
    public void theDialogRefusesAMissingRequiredTagOrRemark() {
        EvaluationConfigFactory.saveConfig(CustomerServiceSdk.getAppKey(), twoScores());
        ServiceMessageActivity screen = Robolectric.buildActivity(ServiceMessageActivity.class).setup().get();
        choose(screen, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.ysf_evaluation_dialog_radio_group)).getChildAt(1).performClick();
        dialog.findViewById(R.id.ysf_btn_submit).performClick();
        assertEquals(screen.getString(R.string.ysf_evaluation_empty_label), toast());
        ((ViewGroup) dialog.findViewById(R.id.ysf_evaluation_tag_layout)).getChildAt(0).performClick();
        dialog.findViewById(R.id.ysf_btn_submit).performClick();
        assertEquals(screen.getString(R.string.ysf_evaluation_empty_remark), toast());
        // Neither refused submit stored the bad score, and the dialog stays open for another try.
        assertTrue(CustomerServiceSdk.getSessionManager().getEvaluationManager().getWorkerSession(CustomerServiceSdk.getAppKey()).getScore() != 20);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void quitSendsTheQuitRequestOnceThenAdvises() {
        ServiceMessageActivity screen = Robolectric.buildActivity(ServiceMessageActivity.class).setup().get();
        // The service behind CloudShopService is the LocalMessageService whose outbox records each
        // sent message in order.
        LocalMessageService sender = (LocalMessageService) EventBus.getService(CloudShopService.class);
        choose(screen, 1);
        // The quit request is the newest message, and its content is the already-quit text.
        SessionQuitRequest sent = (SessionQuitRequest) sender.outbox.get(sender.outbox.size() - 1).getAttachment();
        assertEquals(screen.getString(R.string.ysf_already_quit_session), sent.getContent());
        // The count is taken after the first quit, so the second choice must add nothing and only
        // show the advisory toast.
        int count = sender.outbox.size();
        choose(screen, 1);
        assertEquals(count, sender.outbox.size());
        assertEquals(screen.getString(R.string.ysf_already_quit_advisory), toast());
    }

    @Test
    public void aHostUrlActionOpensItsAddress() {
        UrlAction url = new UrlAction("", "help");
        url.setUrl("https://help.example.com/faq");
        ArrayList<BaseAction> actions = new ArrayList<>(Collections.singletonList(url));
        ServiceMessageActivity.start(RuntimeEnvironment.getApplication(), "chat", null, actions);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ServiceMessageActivity screen = Robolectric.buildActivity(ServiceMessageActivity.class, intent).setup().get();
        // The host's UrlAction is the only item, at index 0. It starts a VIEW Intent whose data is
        // the URL set on it.
        choose(screen, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://help.example.com/faq", opened.getDataString());
    }

    @Test
    public void recordVideoOpensTheCameraAndSendsWhatItRecorded() throws Exception {
        ServiceMessageActivity screen = Robolectric.buildActivity(ServiceMessageActivity.class).setup().get();
        // Index 2 of the default list records video; it starts the camera capture Intent for a
        // result.
        choose(screen, 2);
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());

        // A three-byte temp file is returned as the recording, so the sent attachment size must be
        // 3.
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        // receiveResult delivers the capture result to the screen with the file's Uri as data.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        LocalMessageService sender = (LocalMessageService) EventBus.getService(CloudShopService.class);
        IMessage sent = sender.outbox.get(sender.outbox.size() - 1);
        assertEquals(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.video, sent.getMsgType());
        assertEquals(3, ((FileAttachment) sent.getAttachment()).getSize());
    }

    @Test
    public void chooseVideoOpensTheGalleryAndSendsTheChosenVideo() throws Exception {
        ServiceMessageActivity screen = Robolectric.buildActivity(ServiceMessageActivity.class).setup().get();
        // Index 3 opens the gallery for videos, recognised by the external video content Uri.
        choose(screen, 3);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        File clip = File.createTempFile("chosen", ".mp4");
        Files.write(clip.toPath(), new byte[]{1, 2, 3, 4});
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        LocalMessageService sender = (LocalMessageService) EventBus.getService(CloudShopService.class);
        IMessage sent = sender.outbox.get(sender.outbox.size() - 1);
        assertEquals(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.video, sent.getMsgType());
        // Size 4 matches the four bytes written, showing the chosen file itself was attached.
        assertEquals(4, ((FileAttachment) sent.getAttachment()).getSize());
    }

    /**
     * Returns the newest outbox entry; the get throws when nothing has been sent.
     */
    private static IMessage lastSent() {
        LocalMessageService sender = (LocalMessageService) EventBus.getService(CloudShopService.class);
        return sender.outbox.get(sender.outbox.size() - 1);
    }

    @Test
    public void pickImageOpensThePickerAndSendsEachPickedPicture() throws Exception {
        // Storage is granted before the screen is built, and choosing the item is then expected to
        // open the picker at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permissions.STORAGE);
        ServiceMessageActivity screen = Robolectric.buildActivity(ServiceMessageActivity.class).setup().get();
        choose(screen, 4);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PickImageActivity.class.getName(), pick.intent.getComponent().getClassName());

        File picture = File.createTempFile("picked", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4, 5});
        // The picker answers with a list of file paths under EXTRA_PATHS; here one picture of five
        // bytes.
        Intent picked = new Intent().putStringArrayListExtra(PickImageActivity.EXTRA_PATHS,
                new ArrayList<>(Collections.singletonList(picture.getPath())));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        // A picked picture is sent as a file message whose size is the file's five bytes.
        assertEquals(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.file, lastSent().getMsgType());
        assertEquals(5, ((FileAttachment) lastSent().getAttachment()).getSize());
    }

    @Test
    public void cameraTakesAPhotoThroughThePickerAndSendsIt() {
        ServiceMessageActivity screen = Robolectric.buildActivity(ServiceMessageActivity.class).setup().get();
        choose(screen, 5);
        // Without the camera permission the action asks for it, and the refusal ends in the
        // no-permission toast.
        assertEquals(screen.getString(R.string.ysf_no_permission_camera), toastAfterDenial(screen));

        // After the grant the same item opens PickImageActivity for a result, and the picker in
        // turn starts the image capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permissions.CAMERA);
        choose(screen, 5);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        PickImageActivity picker = Robolectric.buildActivity(PickImageActivity.class, pick.intent).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture answers with a 4x4 bitmap under the data extra, after which the picker
        // finishes with its own result.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, photo);
        assertTrue(picker.isFinishing());

        // The picker's result Intent is forwarded to the screen. The size is only checked to be
        // positive, because it depends on how the bitmap is written to a file.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.file, lastSent().getMsgType());
        assertTrue(((FileAttachment) lastSent().getAttachment()).getSize() > 0);
    }

    /** The screen was asked for the camera; the user says no. */
    private static String toastAfterDenial(ServiceMessageActivity screen) {
        // Answers the last permission request with -1, which is PackageManager.PERMISSION_DENIED,
        // as a single result, then returns the toast that follows.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        return toast();
    }

    @Test
    public void aHostPhotoPanelActionPicksPicturesAndSendsThem() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permissions.STORAGE);
        // A host list holding only PhotoPanelAction, so index 0 is the photo panel, which opens
        // the same picker.
        ArrayList<BaseAction> actions = new ArrayList<>(Collections.singletonList(new PhotoPanelAction()));
        ServiceMessageActivity.start(RuntimeEnvironment.getApplication(), "chat", null, actions);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ServiceMessageActivity screen = Robolectric.buildActivity(ServiceMessageActivity.class, intent).setup().get();
        choose(screen, 0);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PickImageActivity.class.getName(), pick.intent.getComponent().getClassName());

        File picture = File.createTempFile("panel", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2});
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                PickImageActivity.EXTRA_PATHS, new ArrayList<>(Collections.singletonList(picture.getPath()))));
        assertEquals(2, ((FileAttachment) lastSent().getAttachment()).getSize());
    }
}
