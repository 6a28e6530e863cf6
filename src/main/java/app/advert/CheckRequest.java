package app.advert;

import com.google.gson.annotations.SerializedName;

// 校验请求体
public class CheckRequest {
    // 使用@SerializedName指定JSON字段名
    @SerializedName("packageName")
    private String packageName;

    @SerializedName("uphash")
    private String upHash;

    @SerializedName("imei")
    private String imei;

    @SerializedName("md5")
    private String md5;

    @SerializedName("version")
    private String version;

    // 构造函数
    public CheckRequest(String packageName,String upHash, String imei, String md5, String version) {
        this.packageName = packageName;
        this.upHash = upHash;
        this.imei = imei;
        // 如果md5不为null，则转换为小写
        this.md5 = (md5 != null) ? md5.toLowerCase() : md5;
        this.version = version;
    }
}
