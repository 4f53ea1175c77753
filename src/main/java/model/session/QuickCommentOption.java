/*
 * Immutable quick-comment option holding text, sequence id, update time, an extension string,
 * checked and exclusive flags, icon name and URL, and a map of extras. The two factories read the
 * same nine numbered fields, one from a JSON object keyed "1" to "9" and one from a DataRow
 * indexed 1 to 9, so both sources must keep that numbering in step. The short constructor sets
 * both flags false, both icon fields to empty strings and extras to null.
 */
package model.session;

import java.io.Serializable;
import java.util.Map;

import im.message.MessageHelper;
import org.json.JSONObject;
import data.DataRow;

public class QuickCommentOption implements Serializable
{
    private final String  text;
    private final long    seqId;
    private final long    updateTime;
    private final boolean checked;
    private final String  ext;
    private final boolean exclusive;
    private final String  iconName;
    private final String  iconUrl;
    private final Map<String, Object> extras;

    public static QuickCommentOption fromJson(JSONObject json){
        String  text=json.optString("1");
        long    seqId=json.optLong("2");
        long    updateTime=json.optLong("3");
        String  ext=json.optString("4");
        // A flag is true only when the stored integer equals 1; a missing key gives optInt's
        // default of 0, so false.
        boolean checked=json.optInt("5") == 1;
        boolean exclusive=json.optInt("6") == 1;
        String  iconName=json.optString("7");
        String  iconUrl=json.optString("8");
        // Key 9 holds the extras as a JSON string, which MessageHelper turns into a map; a missing
        // key reaches it as an empty string from optString.
        Map<String ,Object> extras=MessageHelper.jsonToMap(json.optString("9"));
        return new QuickCommentOption(text,seqId,updateTime,ext,checked,exclusive,iconName,iconUrl,extras);
    }

    public static QuickCommentOption fromProto(DataRow row){
        String        text=row.getString(1);
        long          seqId=row.getLong(2);
        long          updateTime=row.getLong(3);
        String        ext=row.getString(4);
        // Same rule as the JSON form: only the value 1 means true.
        boolean       checked=row.getInt(5)==1;
        boolean       exclusive=row.getInt(6)==1;
        String        iconName=row.getString(7);
        String        iconUrl=row.getString(8);
        Map<String, Object> extras=MessageHelper.jsonToMap(row.getString(9));
        return new QuickCommentOption(text, seqId, updateTime, ext, checked, exclusive, iconName, iconUrl, extras);
    }

    public QuickCommentOption(String text, long seqId, long updateTime, String ext)
    {
        this(text, seqId, updateTime, ext, false, false, "", "",null);
    }

    public QuickCommentOption(String  text,long  seqId,long  updateTime,String  ext,boolean checked,boolean exclusive,String  iconName,String  iconUrl,Map<String, Object> extras){
        this.text=text;
        this.seqId=seqId;
        this.updateTime=updateTime;
        this.ext=ext;
        this.checked=checked;
        this.exclusive=exclusive;
        this.iconName= iconName;
        this.iconUrl=iconUrl;
        this.extras=extras;
    }

    public long getUpdateTime()
    {
        return this.updateTime;
    }

    public String getText()
    {
        return this.text;
    }

    public long getSeqId()
    {
        return this.seqId;
    }

    public String getExt()
    {
        return this.ext;
    }
}
