/*
 * Holds one page of purchase records parsed from JSON by Gson. The @SerializedName annotations
 * bind plain JSON keys such as currentPage and recordList to the m-prefixed fields, so renaming a
 * field is harmless but changing an annotation string breaks the mapping. The outer class carries
 * paging figures and the record list, and each RecordListBean holds one record's card, price,
 * ticket and validity data. Both classes only store values and render them with toString.
 */
package com.velmetia.site.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderBuy
{

    /**
     * Gson leaves primitive ints at 0 when a key is absent from the JSON, so a missing page number
     * cannot be told apart from page 0; the same holds for the other int fields.
     */
    @SerializedName("currentPage")
    private int mCurrentPage;
    @SerializedName("numPerPage")
    private int mNumPerPage;
    @SerializedName("totalCount")
    private int mTotalCount;
    /**
     * Stays null, not empty, when the JSON lacks recordList or sends it as null, so callers must
     * check before iterating.
     */
    @SerializedName("recordList")
    private List<RecordListBean> mRecordList;

    public int getCurrentPage()
    {
        return mCurrentPage;
    }

    public void setCurrentPage(int pCurrentPage)
    {
        mCurrentPage = pCurrentPage;
    }

    public int getNumPerPage()
    {
        return mNumPerPage;
    }

    public void setNumPerPage(int pNumPerPage)
    {
        mNumPerPage = pNumPerPage;
    }

    public int getTotalCount()
    {
        return mTotalCount;
    }

    public void setTotalCount(int pTotalCount)
    {
        mTotalCount = pTotalCount;
    }

    public List<RecordListBean> getRecordList()
    {
        return mRecordList;
    }

    public void setRecordList(List<RecordListBean> pRecordList)
    {
        mRecordList = pRecordList;
    }

    /**
     * One purchase record; every field is bound to a JSON key of the same name without the m
     * prefix.
     */
    public static class RecordListBean
    {
        @SerializedName("buyNumber")
        private String mBuyNumber;
        @SerializedName("cardCode")
        private String mCardCode;
        @SerializedName("cardName")
        private String mCardName;
        @SerializedName("createTime")
        private String mCreateTime;
        /**
         * Bound to the JSON key isDeleted; its getter is named isIsDeleted, so code that calls
         * isDeleted() on this class will not compile.
         */
        @SerializedName("isDeleted")
        private boolean mIsDeleted;
        /**
         * A whole-number type: a fractional originalPrice in the JSON, such as 12.5, makes Gson
         * throw JsonSyntaxException during parsing, while mSellPrice below is a double and accepts
         * it.
         */
        @SerializedName("originalPrice")
        private int mOriginalPrice;
        /**
         * Double arithmetic can carry binary rounding, for example 0.1 + 0.2 gives
         * 0.30000000000000004, so sums of sell prices need rounding before display.
         */
        @SerializedName("sellPrice")
        private double mSellPrice;
        @SerializedName("siteCardId")
        private String mSiteCardId;
        @SerializedName("siteId")
        private String mSiteId;
        @SerializedName("skuCityId")
        private String mSkuCityId;
        @SerializedName("totalTicket")
        private int mTotalTicket;
        @SerializedName("url")
        private String mUrl;
        /**
         * Read together with mValidUnit; nothing here converts between units.
         */
        @SerializedName("validCount")
        private int mValidCount;
        @SerializedName("validUnit")
        private String mValidUnit;

        /**
         * Kept as a string, so any numeric meaning is left to callers.
         */
        public String getBuyNumber() { return mBuyNumber; }

        public void setBuyNumber(String buyNumber) { mBuyNumber = buyNumber; }

        public String getCardCode()
        {
            return mCardCode;
        }

        public void setCardCode(String pCardCode)
        {
            mCardCode = pCardCode;
        }

        public String getCardName()
        {
            return mCardName;
        }

        public void setCardName(String pCardName)
        {
            mCardName = pCardName;
        }

        public String getCreateTime()
        {
            return mCreateTime;
        }

        public void setCreateTime(String pCreateTime)
        {
            mCreateTime = pCreateTime;
        }

        public boolean isIsDeleted()
        {
            return mIsDeleted;
        }

        public void setIsDeleted(boolean pIsDeleted)
        {
            mIsDeleted = pIsDeleted;
        }

        public int getOriginalPrice()
        {
            return mOriginalPrice;
        }

        public void setOriginalPrice(int pOriginalPrice)
        {
            mOriginalPrice = pOriginalPrice;
        }

        public double getSellPrice()
        {
            return mSellPrice;
        }

        public void setSellPrice(double pSellPrice)
        {
            mSellPrice = pSellPrice;
        }

        public String getSiteCardId()
        {
            return mSiteCardId;
        }

        public void setSiteCardId(String pSiteCardId)
        {
            mSiteCardId = pSiteCardId;
        }

        public String getSiteId()
        {
            return mSiteId;
        }

        public void setSiteId(String pSiteId)
        {
            mSiteId = pSiteId;
        }

        public String getSkuCityId()
        {
            return mSkuCityId;
        }

        public void setSkuCityId(String pSkuCityId)
        {
            mSkuCityId = pSkuCityId;
        }

        public int getTotalTicket()
        {
            return mTotalTicket;
        }

        public void setTotalTicket(int pTotalTicket)
        {
            mTotalTicket = pTotalTicket;
        }

        public String getUrl()
        {
            return mUrl;
        }

        public void setUrl(String pUrl)
        {
            mUrl = pUrl;
        }

        public int getValidCount()
        {
            return mValidCount;
        }

        public void setValidCount(int pValidCount)
        {
            mValidCount = pValidCount;
        }

        public String getValidUnit()
        {
            return mValidUnit;
        }

        public void setValidUnit(String pValidUnit)
        {
            mValidUnit = pValidUnit;
        }

        /**
         * Lists every field except mBuyNumber, so logged output never shows the buy number even
         * when it is set.
         */
        @Override
        public String toString()
        {
            return "RecordListBean{" +
                    "mCardCode='" + mCardCode + '\'' +
                    ", mCardName='" + mCardName + '\'' +
                    ", mCreateTime='" + mCreateTime + '\'' +
                    ", mIsDeleted=" + mIsDeleted +
                    ", mOriginalPrice=" + mOriginalPrice +
                    ", mSellPrice=" + mSellPrice +
                    ", mSiteCardId='" + mSiteCardId + '\'' +
                    ", mSiteId='" + mSiteId + '\'' +
                    ", mSkuCityId='" + mSkuCityId + '\'' +
                    ", mTotalTicket=" + mTotalTicket +
                    ", mUrl='" + mUrl + '\'' +
                    ", mValidCount=" + mValidCount +
                    ", mValidUnit='" + mValidUnit + '\'' +
                    '}';
        }
    }

    /**
     * Embeds each record through the list's own toString, giving for example
     * mRecordList=[RecordListBean{...}, ...], or mRecordList=null when no list was parsed.
     */
    @Override
    public String toString()
    {
        return "OrderBuy{" +
                "mCurrentPage=" + mCurrentPage +
                ", mNumPerPage=" + mNumPerPage +
                ", mTotalCount=" + mTotalCount +
                ", mRecordList=" + mRecordList +
                '}';
    }
}
