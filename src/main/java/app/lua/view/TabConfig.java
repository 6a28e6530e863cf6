/*
 * Parses a JSON object into a flat tab description whose public fields callers read directly.
 * fromJsonString turns raw text into a JSONObject and passes it to fromJson. fromJson reads each
 * value with the throwing getters, so one missing or mistyped value makes the whole result null,
 * and the failure is only logged. A nested array of string arrays is the only optional value, and
 * it is read only when its key is present.
 */
package app.lua.view;

import app.StringDecoder;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabConfig {
    public int actionType;
    public int type;
    public int tabWidth;
    public int tabHeight;

    public int textSize;
    public int width;
    public int height;

    public int tabIndex;
    public int paddingLeft;
    public int paddingTop;
    public int paddingBottom;

    public String tabName;
    public String content;
    public String textContent;
    public String color;
    public String url;
    public String source;

    /**
     * Filled in JSON array order, and non-null on every successful parse because its array is read
     * with a throwing getter.
     */
    public List<String> tabNames;

    public List<List<String>> tabTypes;             //分组的标签

    public boolean enabled;              public boolean isChecked;

    /**
     * Returns null when the text is not a valid JSON object, logging the parse exception. It also
     * passes through the null that fromJson returns after logging its own failure.
     */
    public static TabConfig fromJsonString(String pJson){
        try {
            JSONObject jsonObj = new JSONObject(pJson);
            return fromJson(jsonObj);
        }
        catch(Exception x){
            Log.i(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), x);
            return null;
        }
    }

    public static TabConfig fromJson(JSONObject j){
        TabConfig ret = new TabConfig();

        try {
            // A getInt call throws when its key is absent or its value cannot be read as an int.
            // That jumps straight to the catch below and discards the partly filled object.
            ret.actionType = j.getInt(StringDecoder.decode(new byte[]{}, ""));
            ret.type = j.getInt(StringDecoder.decode(new byte[]{}, ""));
            ret.tabWidth = j.getInt(StringDecoder.decode(new byte[]{}, ""));
            j.getInt(StringDecoder.decode(new byte[]{}, ""));          // 仅校验字段存在
            ret.tabHeight = j.getInt(StringDecoder.decode(new byte[]{}, ""));
            j.getInt(StringDecoder.decode(new byte[]{}, ""));          // 仅校验字段存在

            ret.textSize = j.getInt(StringDecoder.decode(new byte[]{}, ""));
            ret.width = j.getInt(StringDecoder.decode(new byte[]{}, ""));
            ret.height = j.getInt(StringDecoder.decode(new byte[]{}, ""));

            ret.tabIndex = j.getInt(StringDecoder.decode(new byte[]{}, ""));
            ret.paddingLeft = j.getInt(StringDecoder.decode(new byte[]{}, ""));
            ret.paddingTop = j.getInt(StringDecoder.decode(new byte[]{}, ""));
            ret.paddingBottom = j.getInt(StringDecoder.decode(new byte[]{}, ""));

            ret.tabName = j.getString(StringDecoder.decode(new byte[]{}, ""));
            ret.content = j.getString(StringDecoder.decode(new byte[]{}, ""));
            ret.textContent = j.getString(StringDecoder.decode(new byte[]{}, ""));
            ret.color = j.getString(StringDecoder.decode(new byte[]{}, ""));
            j.getString(StringDecoder.decode(new byte[]{}, ""));       // 仅校验字段存在
            ret.url = j.getString(StringDecoder.decode(new byte[]{}, ""));
            ret.source = j.getString(StringDecoder.decode(new byte[]{}, ""));

            JSONArray ja = j.getJSONArray(StringDecoder.decode(new byte[]{}, ""));
            if(ja!=null){
                ret.tabNames = new ArrayList<>();
                for(int i=0; i<ja.length(); ++i){
                    ret.tabNames.add(ja.getString(i));
                }
            }
            // Unlike every other value this one is optional: without the key, tabTypes stays null
            // rather than becoming an empty list.
            if(j.has(StringDecoder.decode(new byte[]{}, ""))){
                ja = j.getJSONArray(StringDecoder.decode(new byte[]{}, ""));
                if(ja!=null){
                    ret.tabTypes = new ArrayList<>();
                    for(int i=0; i<ja.length(); ++i){
                        List<String> curGroupTags = new ArrayList<>();
                        // Each element must itself be an array. For example [["a","b"],["c"]]
                        // yields two groups holding two strings and one string, while a plain
                        // string element throws and nulls the whole result.
                        JSONArray jaInner = ja.getJSONArray(i);
                        for(int k=0; k<jaInner.length(); ++k){
                            curGroupTags.add(jaInner.getString(k));
                        }
                        ret.tabTypes.add(curGroupTags);
                    }
                }
            }
            ret.enabled = j.getBoolean(StringDecoder.decode(new byte[]{}, ""));
            ret.isChecked = j.getBoolean(StringDecoder.decode(new byte[]{}, ""));
            j.getBoolean(StringDecoder.decode(new byte[]{}, ""));      // 仅校验字段存在
        }
        catch(Exception ex){
            Log.i(StringDecoder.decode(new byte[]{}, ""), ex.toString());
            ret = null;
        }
        return ret;
    }
}
