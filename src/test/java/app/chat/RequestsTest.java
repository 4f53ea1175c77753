/*
 * Checks how the chat requests serialize to JSON. The first test walks every class in app/chat
 * that carries @AttachmentType and fills a sample instance through the Samples helpers. It then
 * compares the written JSON with the annotation's command number and with the filled fields. The
 * second test pins the wire key names and defaults of the session start request, and the template
 * id of WorksheetTemplate.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import annotation.AttachmentType;
import json.Samples;
import model.AttachmentBase;

/** Building the outgoing customer-service requests and the JSON they send. */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    @Test
    public void eachRequestSendsItsFieldsAndType() throws Exception {
        int requests = 0;
        for (Class<?> type : Samples.classesIn("app/chat")) {
            AttachmentType attachmentType = type.getAnnotation(AttachmentType.class);
            if (attachmentType == null) {
                continue;
            }
            AttachmentBase request = (AttachmentBase) Samples.newInstance(type);
            Samples.fill(request);
            JSONObject json = new JSONObject(request.toJson(true));
            // The class name is the assertion message, so a failure names the request whose cmd
            // differs from its annotation.
            assertEquals(type.getName(), attachmentType.value(), json.getInt("cmd"));
            Samples.assertWritten(request, json);
            requests++;
        }
        // Adding or removing an annotated request class in app/chat changes this count.
        assertEquals(34, requests);
    }

    @Test
    public void sessionStartRequestUsesItsWireKeys() throws Exception {
        SessionStartRequest request = new SessionStartRequest();
        request.setQType(3);
        request.setEntryId(9);
        request.setStaffId(5);
        request.useDefaultVersion();
        JSONObject json = new JSONObject(request.toJson(true));
        assertEquals(1, json.getInt("cmd"));
        assertEquals(3, json.getLong("qtype"));
        assertEquals(9, json.getLong("entryid"));
        assertEquals(5, json.getLong("staffid"));
        assertEquals(165, json.getInt("version"));
        assertFalse("a null boxed field is left out", json.has("entryLevel"));

        WorksheetTemplate template = new WorksheetTemplate();
        template.setForms(new java.util.ArrayList<>());
        assertEquals("ysf_template_auto_worksheet", template.toJson().getString("id"));
    }
}
