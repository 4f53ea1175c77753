/*
 * Shows a message's content in a panel. The factory methods store the message and, optionally, a
 * type and content in arguments. onCreate sorts the message's attachment by runtime type, and
 * onCreateView inflates and themes the views. onActivityCreated then either starts a service call,
 * whose callback shows the returned text or a failure view, or renders HTML content at once.
 * Hiding the cancel button marks the work as done; the root-tap close and the abort in onDetach
 * both depend on that.
 */
package ui.translate;

import ui.base.BaseFragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.chat.QuotedMessage;
import app.util.HtmlUtils;
import app.util.MiscUtils;
import app.util.ScreenUtil;

import service.Call;
import service.Callback2;
import core.EventBus;

import com.qiyukf.unicorn.R;

import message.api.MessageService;

import model.session.IMessage;

import attachment.MessageExtra;

import ui.theme.ThemeManager;

import util.JsonUtils;

public class TranslateFragment extends BaseFragment {

    private Button cancelButton;
    private TextView translatedText;
    private ProgressBar progressBar;

    /**
     * Set in onCreate when the attachment is a MessageExtra; it takes priority over textAttachment
     * in onActivityCreated.
     */
    private MessageExtra translateMessage;
    private QuotedMessage textAttachment;
    /**
     * Kept only so onDetach can abort a request that is still pending.
     */
    private Call<String> currentCall;
    /**
     * Source of the session id passed to HtmlUtils; set in onCreate.
     */
    private IMessage message;

    /**
     * Runs when the service call finishes. Progress and cancel are hidden first in both cases,
     * which also enables tap-to-close. Code 200 shows the result at 22sp; any other code shows the
     * failure view.
     */
    private Callback2<String> callback = new Callback2<String>() {

        @Override
        public void onResult(int code, final String result, Throwable exception) {
            hideProgress();

            if (code == 200) {
                translatedText.setTextSize(22);
                translatedText.setText(result);

            } else {
                showError();
            }
        }
    };

    /**
     * Starts the service call with the attachment's url, extension and duration, then attaches the
     * shared callback.
     */
    private void translate(MessageExtra attachment) {
        currentCall = EventBus.getService(MessageService.class).getUploadUrl(
                attachment.getUrl(), attachment.getExtension(), attachment.getDuration());
        currentCall.setCallback(callback);
    }

    /**
     * Cancel always closes through a back press. Tapping the root view closes only after
     * hideProgress has hidden cancel, so a tap during loading does nothing.
     */
    private void setupClickListeners() {
        if (getActivity() == null) {
            return;
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        if (getView() != null) {
            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelButton.getVisibility() == View.GONE) {
                        getActivity().onBackPressed();
                    }
                }
            });
        }
    }

    /**
     * Stores only the message, so onActivityCreated chooses its branch from the attachment type
     * found in onCreate.
     */
    public static TranslateFragment newInstance(IMessage message) {
        TranslateFragment fragment = new TranslateFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("msg", message);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The type and content are read only by the last branch of onActivityCreated, which runs when
     * the attachment is neither MessageExtra nor QuotedMessage.
     */
    public static TranslateFragment newInstanceWithType(IMessage message, String type, String content) {
        TranslateFragment fragment = new TranslateFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("msg", message);
        bundle.putSerializable("type", type);
        bundle.putSerializable("content", content);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Hiding cancel also serves as the done marker that onDetach and the root click listener
     * check.
     */
    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }

    /**
     * Places a 24dp failure icon left of the text with a 6dp gap. setBounds is required because
     * setCompoundDrawables draws with the drawable's own bounds. The text is set smaller (15sp)
     * than the 22sp used for a success.
     */
    private void showError() {
        Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.ysf_ic_failed);
        int drawableSize = ScreenUtil.dpToPx(24);
        d.setBounds(0, 0, drawableSize, drawableSize);
        translatedText.setCompoundDrawables(d, null, null, null);
        translatedText.setCompoundDrawablePadding(ScreenUtil.dpToPx(6));
        translatedText.setText(getString(R.string.ysf_audio_translate_failed));
        translatedText.setTextSize(15);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupClickListeners();
        // Only this branch leaves the progress visible until the callback runs; the other two
        // branches hide it right after rendering.
        if (translateMessage != null) {
            translate(translateMessage);
        } else if (textAttachment != null) {
            // Pixel width limit for images inside the rendered HTML, read from a dimension
            // resource.
            int maxWidth = (int) getActivity().getResources().getDimension(R.dimen.ysf_bubble_content_rich_image_max_width);

            final String tempType = textAttachment.getQuoteMessageType();
            String tempAttachment = textAttachment.getQuoteMessageContent();

            // For richtext the quoted content is JSON, and the HTML comes from its content key;
            // for example, {"content":"<p>hi</p>"} yields <p>hi</p>. Any other type is used as
            // HTML as is.
            String contents = TextUtils.equals("richtext", tempType) ? JsonUtils.getString(JsonUtils.parse(tempAttachment), "content") : tempAttachment;
            HtmlUtils.setHtmlText(translatedText, contents, maxWidth, message.getSessionId());

            hideProgress();
        } else {
            // Falls back to the arguments from newInstanceWithType; when the fragment was built
            // with newInstance they are absent and read as null.
            final String typeInner = (String) getArguments().getSerializable("type");
            String contentInner = (String) getArguments().getSerializable("content");

            int maxWidth = (int) getActivity().getResources().getDimension(R.dimen.ysf_bubble_content_rich_image_max_width);
            String contents = TextUtils.equals("richtext", typeInner) ? JsonUtils.getString(JsonUtils.parse(contentInner), "content") : contentInner;
            HtmlUtils.setHtmlText(translatedText, contents, maxWidth, message.getSessionId());

            hideProgress();
        }

    }

    /**
     * Takes the message from the arguments and keeps its attachment in translateMessage or
     * textAttachment by runtime type. Any other type leaves both null, which sends
     * onActivityCreated to its argument-based branch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            IMessage nimMessage = (IMessage) getArguments().getSerializable("msg");
            if (nimMessage == null) {
                return;
            }
            message = nimMessage;
            if (nimMessage.getAttachment() != null) {
                if (nimMessage.getAttachment() instanceof MessageExtra) {
                    translateMessage = (MessageExtra) nimMessage.getAttachment();

                } else if (nimMessage.getAttachment() instanceof QuotedMessage) {
                    textAttachment = (QuotedMessage) nimMessage.getAttachment();
                }
            }
        }

    }

    /**
     * Inflates the layout and finds the three views the other methods use. When a theme is
     * enabled, it applies the incoming-message text color, and in dark theme also a dark
     * background.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ysf_fragment_translate, container, false);
        cancelButton = (Button) view.findViewById(R.id.ysf_translate_cancel_button);
        translatedText = (TextView) view.findViewById(R.id.ysf_translated_text);
        progressBar = (ProgressBar) view.findViewById(R.id.ysf_message_item_progress);

        if (ThemeManager.getInstance().isThemeEnabled()) {
            // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
            translatedText.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getMessageColors().getIncomingTextColor()));

            if (MiscUtils.isDarkTheme()) {
                view.setBackgroundColor(getResources().getColor(R.color.ysf_dark_module));
            }
        }

        return view;
    }

    /**
     * A visible cancel button means the callback has not run yet, so the pending call is aborted;
     * after the callback, cancel is gone and nothing is aborted.
     */
    @Override
    public void onDetach() {
        if (cancelButton.getVisibility() == View.VISIBLE && currentCall != null) {
            currentCall.abort();
        }
        super.onDetach();
    }
}
