package app.advert;

// 数据类，用于存储广告信息
public class AdInfo {
    public String target;
    public String key;
    public String title;
    public String url;

    // Getters
    public String getTarget() { return target; }
    public String getKey() { return key; }
    public String getTitle() { return title; }
    public String getUrl() { return url; }
}
