/*
 * Builds a wrapper of a session header and a list of quick-comment options from one DataRow.
 * fromProto reads the header from fields 1 to 6, the options as a JSON array string in field 7,
 * the multi-select flag in field 8 and the timestamp in field 100. Option parsing never passes a
 * JSONException on to the caller: malformed input is logged and yields an empty list.
 */
package model.session;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import log.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import data.DataRow;

public class QuickCommentOptionWrapper implements Serializable
{
    private SessionHeader                            header;
    private boolean                   multiSelect;
    private long                      timestamp;
    private ArrayList<QuickCommentOption> options;

    public static QuickCommentOptionWrapper fromProto(DataRow row){
        SessionHeader header=parseHeader(row);
        boolean multiSelect=row.getInt(8)==1;
        long timestamp=row.getLong(100);
        ArrayList<QuickCommentOption> options=parseOptions(row.getString(7));
        return new QuickCommentOptionWrapper(header,options,multiSelect,timestamp);
    }

    private static ArrayList<QuickCommentOption> parseOptions(String json){
        // Null or empty input returns an empty list without any parsing attempt.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<QuickCommentOption>(0);
        }
        int index=0;
        try{
             JSONArray array=new JSONArray(json);
             int length=array.length();
             ArrayList<QuickCommentOption> options=new ArrayList<QuickCommentOption>(length);
             index=0;
             while (index < length) {
                 // Each array element is handed to QuickCommentOption.fromJson, which reads keys
                 // "1" to "9".
                 options.add(QuickCommentOption.fromJson((JSONObject)array.get(index)));
                 index++;
             }

          return options;

        }catch (JSONException e){
            // The index logged below marks where parsing stopped, for example 2 when the third
            // element failed; it stays 0 if the array string itself cannot be parsed.
            e.printStackTrace();
            Logger.log("QuickCommentOptionWrapper","parse json string err when "+ String.valueOf(index));
        }

        return new ArrayList<QuickCommentOption>(0);
    }

    private static SessionHeader parseHeader(DataRow row){
        // The session type is looked up from the integer in field 1 through typeOfValue.
        com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType=com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.typeOfValue(row.getInt(1));
        String first=row.getString(2);
        String second=row.getString(3);
        long firstTime=row.getLong(4);
        long secondTime=row.getLong(5);
        String ext=row.getString(6);

        SessionHeader header=new SessionHeader(sessionType,first,second,firstTime,secondTime,ext);

        return header;
    }

    public QuickCommentOptionWrapper(SessionHeader header, ArrayList<QuickCommentOption> options, boolean multiSelect, long timestamp)
    {
        this.header=header;
        this.multiSelect=multiSelect;
        this.timestamp=timestamp;
        this.options=options;
    }

    public long getTimestamp()
    {
        return this.timestamp;
    }

    public SessionHeader getHeader()
    {
        return this.header;
    }

    public ArrayList<QuickCommentOption> getOptions()
    {
        return this.options;
    }

    public boolean isMultiSelect()
    {
        return this.multiSelect;
    }
}
