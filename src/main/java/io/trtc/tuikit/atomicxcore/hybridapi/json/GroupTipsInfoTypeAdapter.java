/*
 * Converts GroupTipsInfo values to and from JSON objects that carry a "type" string naming the
 * variant, plus that variant's own fields. write emits the type string and then each field,
 * sending nested members and member lists through the shared Gson instance. read first loads the
 * whole object as a tree, picks the variant by its type string and rebuilds it with the helper
 * parsers below. Those helpers replace missing or unreadable parts with defaults (an empty member,
 * an empty list, "", false, 0L, FORBID), so a partly filled object still yields a value, and a
 * missing or unrecognised type yields the Unknown singleton instead of an error.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.trtc.tuikit.atomicxcore.api.group.GroupInviteOption;
import io.trtc.tuikit.atomicxcore.api.group.GroupJoinOption;
import io.trtc.tuikit.atomicxcore.api.group.GroupMember;
import io.trtc.tuikit.atomicxcore.api.group.GroupMemberRole;
import io.trtc.tuikit.atomicxcore.api.message.GroupTipsInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.text.StringsKt;

/**
 * GroupTipsInfoTypeAdapterFactory creates one of these with the Gson it is asked for, so member
 * fields follow whatever adapters that Gson holds.
 */
public final class GroupTipsInfoTypeAdapter extends TypeAdapter<GroupTipsInfo> {

    public static final Companion Companion = new Companion();
    /**
     * Used for every nested GroupMember and member list in both directions, so any adapter
     * registered on it for GroupMember also shapes those fields.
     */
    private final Gson gson;
    /**
     * Moves raw JSON trees between the stream and this class: read uses it to load a whole object
     * before looking at the type string, and writeElement uses it to emit trees built by gson.
     */
    private final TypeAdapter<JsonElement> jsonElementAdapter;

    public GroupTipsInfoTypeAdapter(Gson gson) {
        this.gson = gson;
        this.jsonElementAdapter = gson.getAdapter(JsonElement.class);
    }

    @Override
    public void write(JsonWriter out, GroupTipsInfo value) throws IOException {
        // JSON null on output; read turns a JSON null back into a Java null.
        if (value == null) {
            out.nullValue();
            return;
        }
        out.beginObject();
        // Unknown carries no data, so only the type string is written.
        if (value instanceof GroupTipsInfo.Unknown) {
            out.name(TYPE_FIELD).value(TYPE_UNKNOWN);
        } else {
            if (value instanceof GroupTipsInfo.JoinGroup) {
                out.name(TYPE_FIELD).value(TYPE_JOIN_GROUP);
                writeElement(out, "joinMember", ((GroupTipsInfo.JoinGroup) value).getJoinMember());
            } else if (value instanceof GroupTipsInfo.InviteToGroup) {
                out.name(TYPE_FIELD).value(TYPE_INVITE_TO_GROUP);
                GroupTipsInfo.InviteToGroup invite = (GroupTipsInfo.InviteToGroup) value;
                writeElement(out, "inviter", invite.getInviter());
                writeElement(out, "invitees", invite.getInvitees());
            } else if (value instanceof GroupTipsInfo.QuitGroup) {
                out.name(TYPE_FIELD).value(TYPE_QUIT_GROUP);
                writeElement(out, "quitMember", ((GroupTipsInfo.QuitGroup) value).getQuitMember());
            } else if (value instanceof GroupTipsInfo.KickedFromGroup) {
                out.name(TYPE_FIELD).value(TYPE_KICKED_FROM_GROUP);
                GroupTipsInfo.KickedFromGroup kicked = (GroupTipsInfo.KickedFromGroup) value;
                writeElement(out, "opUser", kicked.getOpUser());
                writeElement(out, "kickedMembers", kicked.getKickedMembers());
            } else if (value instanceof GroupTipsInfo.SetGroupAdmin) {
                out.name(TYPE_FIELD).value(TYPE_SET_GROUP_ADMIN);
                GroupTipsInfo.SetGroupAdmin setAdmin = (GroupTipsInfo.SetGroupAdmin) value;
                writeElement(out, "opUser", setAdmin.getOpUser());
                writeElement(out, "setAdminMembers", setAdmin.getSetAdminMembers());
            } else if (value instanceof GroupTipsInfo.CancelGroupAdmin) {
                out.name(TYPE_FIELD).value(TYPE_CANCEL_GROUP_ADMIN);
                GroupTipsInfo.CancelGroupAdmin cancelAdmin = (GroupTipsInfo.CancelGroupAdmin) value;
                writeElement(out, "opUser", cancelAdmin.getOpUser());
                writeElement(out, "cancelAdminMembers", cancelAdmin.getCancelAdminMembers());
            } else if (value instanceof GroupTipsInfo.ChangeGroupName) {
                out.name(TYPE_FIELD).value(TYPE_CHANGE_GROUP_NAME);
                GroupTipsInfo.ChangeGroupName changeName = (GroupTipsInfo.ChangeGroupName) value;
                writeElement(out, "opUser", changeName.getOpUser());
                // Written as a plain string; read substitutes "" when the key is absent.
                out.name("groupName").value(changeName.getGroupName());
            } else if (value instanceof GroupTipsInfo.ChangeGroupAvatar) {
                out.name(TYPE_FIELD).value(TYPE_CHANGE_GROUP_AVATAR);
                GroupTipsInfo.ChangeGroupAvatar changeAvatar = (GroupTipsInfo.ChangeGroupAvatar) value;
                writeElement(out, "opUser", changeAvatar.getOpUser());
                out.name("groupAvatar").value(changeAvatar.getGroupAvatar());
            } else if (value instanceof GroupTipsInfo.ChangeGroupNotification) {
                out.name(TYPE_FIELD).value(TYPE_CHANGE_GROUP_NOTIFICATION);
                GroupTipsInfo.ChangeGroupNotification changeNotify = (GroupTipsInfo.ChangeGroupNotification) value;
                writeElement(out, "opUser", changeNotify.getOpUser());
                out.name("groupNotification").value(changeNotify.getGroupNotification());
            } else if (value instanceof GroupTipsInfo.ChangeGroupIntroduction) {
                out.name(TYPE_FIELD).value(TYPE_CHANGE_GROUP_INTRODUCTION);
                GroupTipsInfo.ChangeGroupIntroduction changeIntro = (GroupTipsInfo.ChangeGroupIntroduction) value;
                writeElement(out, "opUser", changeIntro.getOpUser());
                out.name("groupIntroduction").value(changeIntro.getGroupIntroduction());
            } else if (value instanceof GroupTipsInfo.ChangeGroupOwner) {
                out.name(TYPE_FIELD).value(TYPE_CHANGE_GROUP_OWNER);
                GroupTipsInfo.ChangeGroupOwner changeOwner = (GroupTipsInfo.ChangeGroupOwner) value;
                writeElement(out, "opUser", changeOwner.getOpUser());
                out.name("groupOwner").value(changeOwner.getGroupOwner());
            } else if (value instanceof GroupTipsInfo.ChangeGroupMuteAll) {
                out.name(TYPE_FIELD).value(TYPE_CHANGE_GROUP_MUTE_ALL);
                GroupTipsInfo.ChangeGroupMuteAll muteAll = (GroupTipsInfo.ChangeGroupMuteAll) value;
                writeElement(out, "opUser", muteAll.getOpUser());
                // Written as a JSON boolean; read treats a missing key as false.
                out.name("isMuteAll").value(muteAll.isMuteAll());
            } else if (value instanceof GroupTipsInfo.ChangeJoinGroupApproval) {
                out.name(TYPE_FIELD).value(TYPE_CHANGE_JOIN_GROUP_APPROVAL);
                GroupTipsInfo.ChangeJoinGroupApproval joinApproval = (GroupTipsInfo.ChangeJoinGroupApproval) value;
                writeElement(out, "opUser", joinApproval.getOpUser());
                // The option is stored as its integer from getValue; parseGroupJoinOption maps
                // that integer back by matching entries, so the value round-trips as long as each
                // entry has its own integer.
                out.name("groupJoinOption").value(joinApproval.getGroupJoinOption().getValue());
            } else if (value instanceof GroupTipsInfo.ChangeInviteToGroupApproval) {
                out.name(TYPE_FIELD).value(TYPE_CHANGE_INVITE_TO_GROUP_APPROVAL);
                GroupTipsInfo.ChangeInviteToGroupApproval inviteApproval = (GroupTipsInfo.ChangeInviteToGroupApproval) value;
                writeElement(out, "opUser", inviteApproval.getOpUser());
                out.name("groupInviteOption").value(inviteApproval.getGroupInviteOption().getValue());
            } else if (value instanceof GroupTipsInfo.MuteGroupMember) {
                out.name(TYPE_FIELD).value(TYPE_MUTE_GROUP_MEMBER);
                GroupTipsInfo.MuteGroupMember mute = (GroupTipsInfo.MuteGroupMember) value;
                writeElement(out, "opUser", mute.getOpUser());
                // isSelfMuted, the member list and muteTime are independent keys; on read a
                // missing isSelfMuted becomes false, a missing list becomes empty and a missing
                // muteTime becomes 0L.
                out.name("isSelfMuted").value(mute.isSelfMuted());
                writeElement(out, "mutedGroupMembers", mute.getMutedGroupMembers());
                out.name("muteTime").value(mute.getMuteTime());
            } else if (value instanceof GroupTipsInfo.PinGroupMessage) {
                out.name(TYPE_FIELD).value(TYPE_PIN_GROUP_MESSAGE);
                writeElement(out, "opUser", ((GroupTipsInfo.PinGroupMessage) value).getOpUser());
            } else if (value instanceof GroupTipsInfo.UnpinGroupMessage) {
                out.name(TYPE_FIELD).value(TYPE_UNPIN_GROUP_MESSAGE);
                writeElement(out, "opUser", ((GroupTipsInfo.UnpinGroupMessage) value).getOpUser());
            }
        }
        out.endObject();
    }

    @Override
    public GroupTipsInfo read(JsonReader in) throws IOException {
        JsonElement element = jsonElementAdapter.read(in);
        // Anything that is not an object, such as an array or a bare string, reads as null rather
        // than as Unknown.
        if (element == null || element.isJsonNull() || !element.isJsonObject()) return null;
        JsonObject json = element.getAsJsonObject();
        JsonElement typeElement = json.get(TYPE_FIELD);
        // A missing "type" key leaves type null, which the next line turns into Unknown.
        String type = typeElement != null ? typeElement.getAsString() : null;
        if (type == null) return GroupTipsInfo.Unknown.INSTANCE;
        // Matching is exact and case-sensitive against the constants below; for example,
        // "joingroup" falls to the default and gives Unknown.
        switch (type) {
            case TYPE_UNKNOWN:
                return GroupTipsInfo.Unknown.INSTANCE;
            case TYPE_JOIN_GROUP:
                return new GroupTipsInfo.JoinGroup(
                        parseGroupMember(json, "joinMember")
                );
            case TYPE_INVITE_TO_GROUP:
                return new GroupTipsInfo.InviteToGroup(
                        parseGroupMember(json, "inviter"),
                        parseGroupMemberList(json, "invitees")
                );
            case TYPE_QUIT_GROUP:
                return new GroupTipsInfo.QuitGroup(
                        parseGroupMember(json, "quitMember")
                );
            case TYPE_KICKED_FROM_GROUP:
                return new GroupTipsInfo.KickedFromGroup(
                        parseGroupMember(json, "opUser"),
                        parseGroupMemberList(json, "kickedMembers")
                );
            case TYPE_SET_GROUP_ADMIN:
                return new GroupTipsInfo.SetGroupAdmin(
                        parseGroupMember(json, "opUser"),
                        parseGroupMemberList(json, "setAdminMembers")
                );
            case TYPE_CANCEL_GROUP_ADMIN:
                return new GroupTipsInfo.CancelGroupAdmin(
                        parseGroupMember(json, "opUser"),
                        parseGroupMemberList(json, "cancelAdminMembers")
                );
            case TYPE_CHANGE_GROUP_NAME:
                return new GroupTipsInfo.ChangeGroupName(
                        parseGroupMember(json, "opUser"),
                        !(json.get("groupName") != null ? false : true) ? json.get("groupName").getAsString() : ""
                );
            case TYPE_CHANGE_GROUP_AVATAR:
                return new GroupTipsInfo.ChangeGroupAvatar(
                        parseGroupMember(json, "opUser"),
                        !(json.get("groupAvatar") != null ? false : true) ? json.get("groupAvatar").getAsString() : ""
                );
            case TYPE_CHANGE_GROUP_NOTIFICATION:
                return new GroupTipsInfo.ChangeGroupNotification(
                        parseGroupMember(json, "opUser"),
                        !(json.get("groupNotification") != null ? false : true) ? json.get("groupNotification").getAsString() : ""
                );
            case TYPE_CHANGE_GROUP_INTRODUCTION:
                return new GroupTipsInfo.ChangeGroupIntroduction(
                        parseGroupMember(json, "opUser"),
                        !(json.get("groupIntroduction") != null ? false : true) ? json.get("groupIntroduction").getAsString() : ""
                );
            case TYPE_CHANGE_GROUP_OWNER:
                return new GroupTipsInfo.ChangeGroupOwner(
                        parseGroupMember(json, "opUser"),
                        !(json.get("groupOwner") != null ? false : true) ? json.get("groupOwner").getAsString() : ""
                );
            case TYPE_CHANGE_GROUP_MUTE_ALL:
                return new GroupTipsInfo.ChangeGroupMuteAll(
                        parseGroupMember(json, "opUser"),
                        (json.get("isMuteAll") != null) && json.get("isMuteAll").getAsBoolean()
                );
            case TYPE_CHANGE_JOIN_GROUP_APPROVAL:
                return new GroupTipsInfo.ChangeJoinGroupApproval(
                        parseGroupMember(json, "opUser"),
                        parseGroupJoinOption(json.get("groupJoinOption"))
                );
            case TYPE_CHANGE_INVITE_TO_GROUP_APPROVAL:
                return new GroupTipsInfo.ChangeInviteToGroupApproval(
                        parseGroupMember(json, "opUser"),
                        parseGroupInviteOption(json.get("groupInviteOption"))
                );
            case TYPE_MUTE_GROUP_MEMBER:
                return new GroupTipsInfo.MuteGroupMember(
                        parseGroupMember(json, "opUser"),
                        (json.get("isSelfMuted") != null) && json.get("isSelfMuted").getAsBoolean(),
                        parseGroupMemberList(json, "mutedGroupMembers"),
                        (json.get("muteTime") != null) ? json.get("muteTime").getAsLong() : 0L
                );
            case TYPE_PIN_GROUP_MESSAGE:
                return new GroupTipsInfo.PinGroupMessage(
                        parseGroupMember(json, "opUser")
                );
            case TYPE_UNPIN_GROUP_MESSAGE:
                return new GroupTipsInfo.UnpinGroupMessage(
                        parseGroupMember(json, "opUser")
                );
            // Any other type string also maps to the Unknown singleton instead of throwing.
            default:
                return GroupTipsInfo.Unknown.INSTANCE;
        }
    }

    // A member that is missing or fails to parse falls back to an empty member
    private GroupMember parseGroupMember(JsonObject json, String key) {
        GroupMember member;
        try {
            // For an absent key json.get returns null, and Gson returns null for a null tree and
            // for JSON null, so those cases reach the fallback just as a thrown exception or error
            // does, since the catch takes any Throwable.
            member = gson.fromJson(json.get(key), GroupMember.class);
        } catch (Throwable e) {
            member = null;
        }
        // The method never returns null, so variant constructors never get a null member; the
        // fallback passes "" first, role MEMBER and 0L last.
        return member != null ? member : new GroupMember("", null, null, null, null, GroupMemberRole.MEMBER, 0L);
    }

    // Entries that fail to parse are skipped
    private List<GroupMember> parseGroupMemberList(JsonObject json, String key) {
        // getAsJsonArray gives null for an absent key; the empty list returned then is immutable,
        // unlike the ArrayList built below.
        Iterable<JsonElement> array = json.getAsJsonArray(key);
        if (array == null) {
            return Collections.emptyList();
        }
        List<GroupMember> result = new ArrayList<>();
        for (JsonElement item : array) {
            GroupMember member;
            try {
                // JSON null entries come back as null and are dropped like failed ones; for
                // example, [m1, null, m2] yields a list of two members.
                member = gson.fromJson(item, GroupMember.class);
            } catch (Throwable e) {
                member = null;
            }
            if (member != null) {
                result.add(member);
            }
        }
        return result;
    }

    /**
     * Takes Object so a caller can pass a Number, a numeric String or a JsonElement; read always
     * passes a JsonElement or null. Null and any other type count as 0. Example: the primitive "2"
     * gives getAsInt 2, which selects the entry whose getValue is 2; an integer with no matching
     * entry yields FORBID.
     */
    private GroupJoinOption parseGroupJoinOption(Object value) {
        int intValue;
        if (value instanceof Number) {
            intValue = ((Number) value).intValue();
        } else if (value instanceof String) {
            // toIntOrNull returns null for text that is not an int, such as "abc", which then
            // counts as 0.
            Integer integer = StringsKt.toIntOrNull((String) value);
            intValue = integer != null ? integer : 0;
        } else if (value instanceof JsonElement) {
            JsonElement e = (JsonElement) value;
            // JSON objects, arrays and JsonNull are not primitives, so they count as 0.
            intValue = e.isJsonPrimitive() ? e.getAsInt() : 0;
        } else {
            intValue = 0;
        }
        // Linear scan; the first entry whose value equals intValue wins.
        for (GroupJoinOption entry : GroupJoinOption.getEntries()) {
            if (entry.getValue() == intValue) return entry;
        }
        return GroupJoinOption.FORBID;
    }

    /**
     * Same conversion and FORBID fallback as parseGroupJoinOption, applied to GroupInviteOption.
     */
    private GroupInviteOption parseGroupInviteOption(Object value) {
        int intValue;
        if (value instanceof Number) {
            intValue = ((Number) value).intValue();
        } else if (value instanceof String) {
            Integer integer = StringsKt.toIntOrNull((String) value);
            intValue = integer != null ? integer : 0;
        } else if (value instanceof JsonElement) {
            JsonElement e = (JsonElement) value;
            intValue = e.isJsonPrimitive() ? e.getAsInt() : 0;
        } else {
            intValue = 0;
        }
        for (GroupInviteOption entry : GroupInviteOption.getEntries()) {
            if (entry.getValue() == intValue) return entry;
        }
        return GroupInviteOption.FORBID;
    }

    /**
     * Writes a name, so it must run inside an object opened by beginObject. The value goes through
     * gson.toJsonTree, so its registered adapter decides the shape, and the resulting tree is
     * written at the current position.
     */
    private void writeElement(JsonWriter out, String name, Object value) throws IOException {
        out.name(name);
        this.jsonElementAdapter.write(out, this.gson.toJsonTree(value));
    }

    public static final class Companion {
        private Companion() {}
    }

    /**
     * The type key and its values are shared by write and read. Changing a string changes the JSON
     * format, and JSON already stored under the old string would then read as Unknown.
     */
    private static final String TYPE_FIELD = "type";
    private static final String TYPE_UNKNOWN = "Unknown";
    private static final String TYPE_JOIN_GROUP = "JoinGroup";
    private static final String TYPE_INVITE_TO_GROUP = "InviteToGroup";
    private static final String TYPE_QUIT_GROUP = "QuitGroup";
    private static final String TYPE_KICKED_FROM_GROUP = "KickedFromGroup";
    private static final String TYPE_SET_GROUP_ADMIN = "SetGroupAdmin";
    private static final String TYPE_CANCEL_GROUP_ADMIN = "CancelGroupAdmin";
    private static final String TYPE_CHANGE_GROUP_NAME = "ChangeGroupName";
    private static final String TYPE_CHANGE_GROUP_AVATAR = "ChangeGroupAvatar";
    private static final String TYPE_CHANGE_GROUP_NOTIFICATION = "ChangeGroupNotification";
    private static final String TYPE_CHANGE_GROUP_INTRODUCTION = "ChangeGroupIntroduction";
    private static final String TYPE_CHANGE_GROUP_OWNER = "ChangeGroupOwner";
    private static final String TYPE_CHANGE_GROUP_MUTE_ALL = "ChangeGroupMuteAll";
    private static final String TYPE_CHANGE_JOIN_GROUP_APPROVAL = "ChangeJoinGroupApproval";
    private static final String TYPE_CHANGE_INVITE_TO_GROUP_APPROVAL = "ChangeInviteToGroupApproval";
    private static final String TYPE_MUTE_GROUP_MEMBER = "MuteGroupMember";
    private static final String TYPE_PIN_GROUP_MESSAGE = "PinGroupMessage";
    private static final String TYPE_UNPIN_GROUP_MESSAGE = "UnpinGroupMessage";
}
