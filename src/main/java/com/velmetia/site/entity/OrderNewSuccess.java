/*
 * Maps a JSON response envelope through Gson: code and message strings plus a nested data object
 * whose only field is detailUrl, each bound by @SerializedName. Nothing here checks the code, so
 * callers decide what counts as success.
 */
package com.velmetia.site.entity;

import com.google.gson.annotations.SerializedName;

public class OrderNewSuccess
{

    /**
     * Kept as a string, so comparisons must use equals on the exact text rather than a numeric
     * value.
     */
    @SerializedName("code")
    private String mCode;
    @SerializedName("message")
    private String mMessage;
    /**
     * Null when the response has no data key or sends null, in which case getData().getDetailUrl()
     * throws NullPointerException.
     */
    @SerializedName("data")
    private DataBean mData;

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public DataBean getData() {
        return mData;
    }

    public void setData(DataBean data) {
        mData = data;
    }

    /**
     * Nests DataBean's own toString, or prints mData=null when no data was parsed.
     */
    @Override
    public String toString() {
        return "OrderNewSuccess{" +
                "mCode='" + mCode + '\'' +
                ", mMessage='" + mMessage + '\'' +
                ", mData=" + mData +
                '}';
    }

    public static class DataBean {

        @SerializedName("detailUrl")
        private String mDetailUrl;

        public String getDetailUrl() {
            return mDetailUrl;
        }

        public void setDetailUrl(String detailUrl) {
            mDetailUrl = detailUrl;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "mDetailUrl='" + mDetailUrl + '\'' +
                    '}';
        }
    }
}
