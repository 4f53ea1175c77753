/*
 * Shows a sent question as plain text, read from its QuestionRequest attachment; any other
 * attachment type fails the cast.
 */
package chat.message.ui;

import android.widget.TextView;

import app.chat.QuestionRequest;
import app.ui.audio.TextMessageItem;

public class EvaluationHintItem extends TextMessageItem {
    @Override
    protected void renderContent(TextView textView) {
        QuestionRequest request = (QuestionRequest) message.getAttachment();
        textView.setText(request.getQuestion());
    }
}
