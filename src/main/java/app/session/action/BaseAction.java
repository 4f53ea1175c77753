/*
 * Base for the buttons of a chat session's action panel: each subclass supplies onClick and, when
 * it starts another screen, onActivityResult. The session wrapper and request index are transient,
 * so holders must call setActivityWrapper and setRequestIndex before use. getActivity,
 * getFragment, getSessionId and makeRequestCode all read them.
 */
package app.session.action;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import androidx.fragment.app.Fragment;

import message.api.MessageBuilder;

import java.io.File;
import java.io.Serializable;

import model.session.IMessage;

import container.Session;

/**
 * 会话操作基类
 */
public abstract class BaseAction implements Serializable {
    private String title;
    private String text;
    private int iconRes;
    // 用来获得context
    private transient Session activityWrapper;
    // onActivityResult时对应的requestCode
    private transient int requestIndex;

    private int titleRes;

    /**
     * Each constructor fills only its own pair of fields; the remaining text, title, icon or title
     * resource stay null or 0.
     */
    public BaseAction(String text, String title) {
        this.text = text;
        this.title = title;
    }

    public BaseAction(int iconResId, int titleResId) {
        this.iconRes = iconResId;
        this.titleRes = titleResId;
    }

    public BaseAction(int iconResId, String title) {
        this.iconRes = iconResId;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public String getText() {
        return text;
    }

    /*
     * 图标
     */
    public int getIconRes() {
        return iconRes;
    }

    /*
     * 主色调
     */
    public int getThemeColor() {
        // Fixed dark grey that subclasses fall back to whenever their own theme color is still 0.
        return Color.parseColor("#333333");
    }

    /**
     * 点击响应
     */
    public abstract void onClick();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Packs this action's slot into the upper bits so results can be routed back. Inner codes must
     * fit 0..255, and negatives are rejected too. For example, requestIndex 2 with inner 4 gives
     * (3 << 8) + 4 = 772. The +1 keeps the upper part nonzero, so index 0 with inner 4 gives 260,
     * never the bare 4.
     */
    protected final int makeRequestCode(int innerRequestCode) {
        if ((innerRequestCode & 0xFFFFFF00) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        return (((requestIndex + 1) << 8) + (innerRequestCode & 255));
    }

    public final Activity getActivity() {
        // Throws NullPointerException if setActivityWrapper was not called, for example after the
        // action was deserialized, because the wrapper is transient.
        return activityWrapper.activity;
    }

    public final Fragment getFragment() {
        return activityWrapper.fragment;
    }


    public final IMessage buildFileMessage(File file) {
        // The file's own name becomes the message's display name, in a Ysf session with the
        // current session id.
        return MessageBuilder.createFileMessage(getSessionId(), com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, file, file.getName());
    }

    public final String getSessionId() {
        return activityWrapper.sessionId;
    }

    public void setActivityWrapper(Session activityWrapper) {
        this.activityWrapper = activityWrapper;
    }

    public void setRequestIndex(int requestIndex) {
        this.requestIndex = requestIndex;
    }
}
