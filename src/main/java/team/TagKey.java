/*
 * Maps each team field a team update carries to its numeric tag in the team record and to the Java
 * type of its value, so a caller can read or check each tag's value by type.
 */
package team;

import constant.AuthMode;
import constant.InviteMode;
import constant.JoinPermission;
import constant.MessageMode;
import constant.ModeType;
import constant.ProtocolType;

/** The team fields a team update carries, by their tags in the team record (TeamData.parseFrom) and their types. */
public enum TagKey {
    Name(3, String.class), MemberLimit(6, Integer.class), Introduce(7, String.class), Extension(14, String.class),
    Icon(15, String.class), VerifyType(16, ProtocolType.class), Announcement(20, String.class),
    JoinPermission(21, JoinPermission.class), InviteMode(22, InviteMode.class), AuthMode(23, AuthMode.class),
    /**
     * Tags are not contiguous, and MessageMode jumps to 101, so look a tag up by its value rather
     * than by ordinal.
     */
    TeamMode(24, ModeType.class), MessageMode(101, MessageMode.class);

    private final int value;
    private final Class<?> fieldType;

    TagKey(int value, Class<?> fieldType) {
        this.value = value;
        this.fieldType = fieldType;
    }

    public int getValue() {
        return value;
    }

    public Class<?> getFieldType() {
        return fieldType;
    }
}
