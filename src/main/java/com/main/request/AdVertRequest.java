/*
 * Request body serialized with Gson, carrying the package name, an up-hash string and a type code.
 * SerializedName fixes the JSON keys, so renaming the fields leaves the keys unchanged.
 */
package com.main.request;

import com.google.gson.annotations.SerializedName;

// 广告请求体
public class AdVertRequest {
    @SerializedName("packageName")
    private String packageName;

    @SerializedName("uphash")
    private String upHash;

    @SerializedName("type")
    private int type;

    public AdVertRequest(String packageName, String upHash, int type) {
        this.packageName = packageName;
        this.upHash = upHash;
        this.type = type;
    }
}
