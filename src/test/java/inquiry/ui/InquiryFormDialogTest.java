/*
 * Drives the inquiry form dialog on a Robolectric activity the way a user would. Text is typed
 * into each row's input, the Topic row opens a second dialog whose list supplies the choice, and
 * the done button hands the answers to the message service, whose outbox the tests read back. The
 * FORM constant fixes the row order that input() indexes into and that the sent field array
 * follows. The last test checks that an empty required row blocks sending, and that confirming the
 * close sends a separate event message.
 */
package inquiry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.qiyukf.unicorn.LocalMessageService;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.CustomerServiceSdk;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;

import app.chat.FormMessage;
import app.userinfo.InquiryForm;
import core.EventBus;
import service.CloudShopService;

/** The inquiry form as a user fills it in: typed fields and a choice are sent as a FormMessage; an empty required field is refused. */
@RunWith(RobolectricTestRunner.class)
public class InquiryFormDialogTest {

    /**
     * Form 9 has four fields, and the fourth argument is true only for Name and Phone; the third
     * test relies on Phone being required. Only Topic carries a JSON list of option texts, which
     * the choice dialog lists.
     */
    private static final InquiryForm FORM = new InquiryForm(9, "Before we start", "Tell us about you", Arrays.asList(
            new InquiryForm.FormField(1, "Name", 1, true, null),
            new InquiryForm.FormField(2, "Phone", 9, true, null),
            new InquiryForm.FormField(3, "Email", 10, false, null),
            new InquiryForm.FormField(4, "Topic", 4, false, "[{\"text\":\"Billing\"},{\"text\":\"Delivery\"}]")));

    /**
     * Rows are children of the item container in FORM order, so row 0 is Name and row 3 is Topic;
     * each row's text input is looked up inside its own row view.
     */
    private static EditText input(InquiryFormDialog dialog, int row) {
        ViewGroup rows = dialog.findViewById(R.id.ysf_ll_inquiry_form_item_parent);
        return rows.getChildAt(row).findViewById(R.id.ysf_et_inquiry_form_item_content);
    }

    /**
     * The service registered under CloudShopService is cast to LocalMessageService so its outbox
     * can be read; the tests treat the outbox's last entry as the newest message.
     */
    private static LocalMessageService sender() {
        return (LocalMessageService) EventBus.getService(CloudShopService.class);
    }

    @Test
    public void typedFieldsAndTheChoiceAreSentAsAFormMessage() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        InquiryFormDialog dialog = new InquiryFormDialog(screen, CustomerServiceSdk.getAppKey(), FORM);
        dialog.show();
        input(dialog, 0).setText(" Ann ");
        input(dialog, 1).setText("13800138000123456");                       // the phone field keeps 15 characters
        input(dialog, 2).setText("ann@example.com");
        ((ViewGroup) dialog.findViewById(R.id.ysf_ll_inquiry_form_item_parent)).getChildAt(3)
                .findViewById(R.id.ysf_rl_item_inquiry_form_input).performClick();
        // Clicking the Topic row opens a separate dialog, so the list is taken from the latest
        // shown dialog rather than from the form.
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.ysf_lv_work_sheet_field_select);
        shadowOf(choices).performItemClick(2);                                 // "Delivery" (row 0 is "please choose")
        dialog.findViewById(R.id.ysf_inquiry_form_done).performClick();

        FormMessage sent = (FormMessage) sender().outbox.get(sender().outbox.size() - 1).getAttachment();
        assertEquals("Before we start", sent.getTitle());
        // The field infos are a JSON array string with one object per field in FORM order, each
        // carrying a question and a value.
        JSONArray fields = new JSONArray(sent.getFormFieldInfos());
        // Surrounding spaces are trimmed: " Ann " is sent as "Ann".
        assertEquals("Ann", fields.getJSONObject(0).getString("value"));
        // The 17 typed digits are cut to their first 15, giving 138001380001234.
        assertEquals("138001380001234", fields.getJSONObject(1).getString("value"));
        assertEquals("ann@example.com", fields.getJSONObject(2).getString("value"));
        assertEquals("Delivery", fields.getJSONObject(3).getString("value"));
        assertEquals("Topic", fields.getJSONObject(3).getString("question"));
        // A successful send also dismisses the form.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void eachDateFieldIsSentWithItsOwnDate() throws Exception {
        InquiryForm.FormField from = new InquiryForm.FormField(5, "From", 6, false, null);
        InquiryForm.FormField to = new InquiryForm.FormField(6, "To", 6, false, null);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        InquiryFormDialog dialog = new InquiryFormDialog(screen, CustomerServiceSdk.getAppKey(),
                new InquiryForm(9, "Trip", null, Arrays.asList(from, to)));
        dialog.show();
        // Both listeners get the same display text but different Date objects, so the values show
        // that each field keeps its own date and sends it as milliseconds since the epoch, 1000
        // and 2000, not as the text.
        new DateSelectedListener(new DatePickerClickListener(dialog, from)).onTimeSelected("1970-01-01 00:00", new Date(1000L));
        new DateSelectedListener(new DatePickerClickListener(dialog, to)).onTimeSelected("1970-01-01 00:00", new Date(2000L));
        dialog.findViewById(R.id.ysf_inquiry_form_done).performClick();

        JSONArray fields = new JSONArray(((FormMessage) sender().outbox.get(sender().outbox.size() - 1).getAttachment()).getFormFieldInfos());
        assertEquals("1000", fields.getJSONObject(0).getString("value"));
        assertEquals("2000", fields.getJSONObject(1).getString("value"));
    }

    @Test
    public void anEmptyRequiredFieldIsRefusedAndClosingReportsItsEvent() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        InquiryFormDialog dialog = new InquiryFormDialog(screen, CustomerServiceSdk.getAppKey(), FORM);
        dialog.show();
        input(dialog, 0).setText("Ann");
        // Only Name is filled, so the required Phone row is empty; the outbox size is noted to
        // show that nothing gets added.
        int sent = sender().outbox.size();
        dialog.findViewById(R.id.ysf_inquiry_form_done).performClick();
        // The refusal toast is read only after the main looper has run its posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.ysf_leave_msg_menu_required_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, sender().outbox.size());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.ysf_inquiry_form_close).performClick();
        // Close first asks for confirmation; pressing the alert's positive button then sends the
        // close event and dismisses the form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The close message is recognised by the event name inside its attachment's JSON.
        assertTrue(sender().outbox.get(sender().outbox.size() - 1).getAttachment().toJson(true).toString()
                .contains("QIYU_INQUIRY_FORM_CLOSE"));
        assertFalse(dialog.isShowing());
    }
}
