/*
 * Response read by Gson, holding a status code and nested data. Data carries Base64 ciphertext
 * plus a key string and an index, matching the arguments of CipherUtil.decryptByIndex(content,
 * index, key).
 */
package com.main.request;

import com.google.gson.annotations.SerializedName;

// 校验与广告接口的响应体，data 为加密内容
public class CheckResponse {
    @SerializedName("code")
    private int code;

    /**
     * Stays null when the JSON has no data field.
     */
    @SerializedName("data")
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("content")
        private String content;

        @SerializedName("index")
        private int index;

        @SerializedName("key")
        private String key;

        public String getContent() {
            return content;
        }

        public int getIndex() {
            return index;
        }

        public String getKey() {
            return key;
        }
    }
}
