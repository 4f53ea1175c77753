/*
 * Each field's initialiser gives the value a freshly built instance carries before any JSON is
 * applied. The nested sections are objects of their own, read through the getters.
 */
package app.userinfo;

import json.JsonField;
import model.JsonConvertible;

/**
 * The chat's theme from the server's UI config (ThemeManager): on when enabled is 1; colours are
 * "#RRGGBB" strings (the message text colours default to the holders' own: black in, white out,
 * grey read label); the avatar flags say which portraits show.
 */
public class ThemeConfig implements JsonConvertible {

    /**
     * Most colours have no initialiser and stay null until set. Only incomingColor,
     * buttonTextColor and activityTextColor start with a value.
     */
    public static class Colors implements JsonConvertible {
        @JsonField("hintColor")
        private String hintColor;
        @JsonField("primary")
        private String primary;
        @JsonField("tipBackgroundColor")
        private String tipBackgroundColor;
        @JsonField("reeditColor")
        private String reeditColor;
        @JsonField("fileNameColor")
        private String fileNameColor;
        @JsonField("border")
        private String border;
        @JsonField("normal")
        private String normal;
        @JsonField("selected")
        private String selected;
        /**
         * White by default.
         */
        @JsonField("incomingColor")
        private String incomingColor = "#FFFFFF";
        /**
         * The same blue as the theme colour and the link colour defaults.
         */
        @JsonField("buttonTextColor")
        private String buttonTextColor = "#337EFF";
        @JsonField("activityTextColor")
        private String activityTextColor = "#333333";
        /**
         * Null on a fresh instance, so callers must handle null before parsing it as a colour.
         */
        @JsonField("textColor")
        private String textColor;
        @JsonField("secondaryColor")
        private String secondaryColor;
        @JsonField("dividerColor")
        private String dividerColor;
        @JsonField("iconColor")
        private String iconColor;
        @JsonField("backgroundColor")
        private String backgroundColor;

        public String getTextColor() {
            return textColor;
        }

        public String getSecondaryColor() {
            return secondaryColor;
        }

        public String getDividerColor() {
            return dividerColor;
        }

        public String getIconColor() {
            return iconColor;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getIncomingColor() {
            return incomingColor;
        }

        public String getButtonTextColor() {
            return buttonTextColor;
        }

        public String getActivityTextColor() {
            return activityTextColor;
        }

        public String getHintColor() {
            return hintColor;
        }

        public String getPrimary() {
            return primary;
        }

        public String getTipBackgroundColor() {
            return tipBackgroundColor;
        }

        public String getReeditColor() {
            return reeditColor;
        }

        public String getFileNameColor() {
            return fileNameColor;
        }

        public String getBorder() {
            return border;
        }

        public String getNormal() {
            return normal;
        }

        public String getSelected() {
            return selected;
        }
    }

    /**
     * Unlike most of Colors, all three entries here have defaults, so a fresh instance never
     * returns null from these getters.
     */
    public static class MessageColors implements JsonConvertible {
        @JsonField("incomingTextColor")
        private String incomingTextColor = "#000000";
        @JsonField("outgoingTextColor")
        private String outgoingTextColor = "#FFFFFF";
        @JsonField("readStatusColor")
        private String readStatusColor = "#B1B1B1";

        public String getIncomingTextColor() {
            return incomingTextColor;
        }

        public String getOutgoingTextColor() {
            return outgoingTextColor;
        }

        public String getReadStatusColor() {
            return readStatusColor;
        }
    }

    /** The colour of the links in the chat's text (app.span.ColoredClickSpan). */
    public static class LinkConfig implements JsonConvertible {
        /**
         * The same "#337EFF" default as the theme colour, so links keep that blue unless the
         * config sets another.
         */
        @JsonField("color")
        private String color = "#337EFF";

        public String getColor() {
            return color;
        }
    }

    /**
     * Kept as an int and returned raw; a fresh instance holds 0, so the theme starts off.
     */
    @JsonField("enabled")
    private int enabled;
    @JsonField("color")
    private String color = "#337EFF";
    /**
     * Has no default, unlike readStatusColor in MessageColors, so it is null until set.
     */
    @JsonField("unreadStatusColor")
    private String unreadStatusColor;
    /**
     * Both avatar switches start false.
     */
    @JsonField("avatarConfigEnabled")
    private boolean avatarConfigEnabled;
    @JsonField("rightAvatarConfigEnabled")
    private boolean rightAvatarConfigEnabled;
    /**
     * The three avatar flags are raw ints starting at 0; no bits are decoded in this class.
     */
    @JsonField("avatarHideFlag")
    private int avatarHideFlag;
    @JsonField("leftAvatarFlag")
    private int leftAvatarFlag;
    @JsonField("rightAvatarFlag")
    private int rightAvatarFlag;
    @JsonField("ignoreAuditResult")
    private boolean ignoreAuditResult;
    /**
     * The nested sections are built here, so their getters return objects with defaults even
     * before any config is applied.
     */
    @JsonField("colors")
    private Colors colors = new Colors();
    @JsonField("messageColors")
    private MessageColors messageColors = new MessageColors();
    @JsonField("linkConfig")
    private LinkConfig linkConfig = new LinkConfig();

    public int getEnabled() {
        return enabled;
    }

    public String getColor() {
        return color;
    }

    public String getUnreadStatusColor() {
        return unreadStatusColor;
    }

    public boolean isAvatarConfigEnabled() {
        return avatarConfigEnabled;
    }

    public boolean isRightAvatarConfigEnabled() {
        return rightAvatarConfigEnabled;
    }

    public int getAvatarHideFlag() {
        return avatarHideFlag;
    }

    public int getLeftAvatarFlag() {
        return leftAvatarFlag;
    }

    public int getRightAvatarFlag() {
        return rightAvatarFlag;
    }

    public boolean ignoreAuditResult() {
        return ignoreAuditResult;
    }

    /**
     * Returns the held object itself, not a copy, so changes made through it change this config.
     */
    public Colors getColors() {
        return colors;
    }

    public MessageColors getMessageColors() {
        return messageColors;
    }

    public LinkConfig getLinkConfig() {
        return linkConfig;
    }
}
