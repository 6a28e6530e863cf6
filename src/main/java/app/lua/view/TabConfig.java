package app.lua.view;

import app.StringDecoder;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabConfig {
    public int tabId;
    public int tabType;
    public int tabWidth;
    public int tabHeight;

    public int textSize;
    public int iconSize;
    public int maxLines;

    public int sortOrder;
    public int columnCount;
    public int rowCount;
    public int pageSize;

    public String title;
    public String label;
    public String subtitle;
    public String colorHex;
    public String detailUrl;
    public String targetUrl;

    public List<String> tags;

    public List<List<String>> groupedTags;             //分组的标签

    public boolean enabled;              public boolean visible;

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
            ret.tabId = j.getInt(StringDecoder.decode(new byte[]{}, ""));
            ret.tabType = j.getInt(StringDecoder.decode(new byte[]{}, ""));
            ret.tabWidth = j.getInt(StringDecoder.decode(new byte[]{}, ""));
            j.getInt(StringDecoder.decode(new byte[]{}, ""));          // 仅校验字段存在
            ret.tabHeight = j.getInt(StringDecoder.decode(new byte[]{}, ""));
            j.getInt(StringDecoder.decode(new byte[]{}, ""));          // 仅校验字段存在

            ret.textSize = j.getInt(StringDecoder.decode(new byte[]{}, ""));
            ret.iconSize = j.getInt(StringDecoder.decode(new byte[]{}, ""));
            ret.maxLines = j.getInt(StringDecoder.decode(new byte[]{}, ""));

            ret.sortOrder = j.getInt(StringDecoder.decode(new byte[]{}, ""));
            ret.columnCount = j.getInt(StringDecoder.decode(new byte[]{}, ""));
            ret.rowCount = j.getInt(StringDecoder.decode(new byte[]{}, ""));
            ret.pageSize = j.getInt(StringDecoder.decode(new byte[]{}, ""));

            ret.title = j.getString(StringDecoder.decode(new byte[]{}, ""));
            ret.label = j.getString(StringDecoder.decode(new byte[]{}, ""));
            ret.subtitle = j.getString(StringDecoder.decode(new byte[]{}, ""));
            ret.colorHex = j.getString(StringDecoder.decode(new byte[]{}, ""));
            j.getString(StringDecoder.decode(new byte[]{}, ""));       // 仅校验字段存在
            ret.detailUrl = j.getString(StringDecoder.decode(new byte[]{}, ""));
            ret.targetUrl = j.getString(StringDecoder.decode(new byte[]{}, ""));

            JSONArray ja = j.getJSONArray(StringDecoder.decode(new byte[]{}, ""));
            if(ja!=null){
                ret.tags = new ArrayList<>();
                for(int i=0; i<ja.length(); ++i){
                    String t = ja.getString(i);
                    ret.tags.add(t);
                }
            }
            if(j.has(StringDecoder.decode(new byte[]{}, ""))){
                ja = j.getJSONArray(StringDecoder.decode(new byte[]{}, ""));
                if(ja!=null){
                    ret.groupedTags = new ArrayList<>();
                    for(int i=0; i<ja.length(); ++i){
                        List<String> curGroupTags = new ArrayList<>();
                        JSONArray jaInner = ja.getJSONArray(i);
                        for(int j1=0; j1<jaInner.length(); ++j1){
                            String jatag = jaInner.getString(j1);
                            curGroupTags.add(jatag);
                        }
                        ret.groupedTags.add(curGroupTags);
                    }
                }
            }
            ret.enabled = j.getBoolean(StringDecoder.decode(new byte[]{}, ""));
            ret.visible = j.getBoolean(StringDecoder.decode(new byte[]{}, ""));
            j.getBoolean(StringDecoder.decode(new byte[]{}, ""));      // 仅校验字段存在
        }
        catch(Exception ex){
            Log.i(StringDecoder.decode(new byte[]{}, ""), ex.toString());
            ret = null;
        }
        return ret;
    }
}
