/*
 * Gson model of one page of an order list. The outer class holds the paging counters and the
 * page's records, and the nested RecordListBean holds one order's fields. Gson fills the private
 * m-prefixed fields by the JSON keys named in each SerializedName, so a Java field can be renamed
 * freely, but changing an annotation value stops that key from being read. Getters and setters
 * only read and write the fields, and both classes build a toString for logging.
 */
package com.velmetia.site.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Paging envelope: ints left out of the JSON stay 0 and a missing recordList stays null, so
 * callers must check the list before iterating over it.
 */
public class CommonOrderListBean {


    /**
     * Current page number as the server reports it; nothing here checks it against numPerPage or
     * totalCount.
     */
    @SerializedName("currentPage")
    private int mCurrentPage;
    /**
     * Page size the server applied to this response.
     */
    @SerializedName("numPerPage")
    private int mNumPerPage;
    /**
     * Record count over all pages, not the length of recordList on this page.
     */
    @SerializedName("totalCount")
    private int mTotalCount;
    /**
     * Only this page's records; Gson builds the list from the recordList JSON array.
     */
    @SerializedName("recordList")
    private List<RecordListBean> mRecordList;

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    public int getNumPerPage() {
        return mNumPerPage;
    }

    public void setNumPerPage(int numPerPage) {
        mNumPerPage = numPerPage;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this bean.
     */
    public List<RecordListBean> getRecordList() {
        return mRecordList;
    }

    /**
     * Keeps the caller's reference, so later edits to that list show up here.
     */
    public void setRecordList(List<RecordListBean> recordList) {
        mRecordList = recordList;
    }

    @Override
    public String toString() {
        // Embeds the list's own toString, which prints each RecordListBean in turn, so a full page
        // yields a long string.
        return "CommonOrderListBean{" +
                "mCurrentPage=" + mCurrentPage +
                ", mNumPerPage=" + mNumPerPage +
                ", mTotalCount=" + mTotalCount +
                ", mRecordList=" + mRecordList +
                '}';
    }

    /**
     * One order row. Apart from the int id, every value, including times and dates, is a String,
     * so parsing accepts any text format and leaves formatting or comparing times to callers.
     */
    public static class RecordListBean {
        /**
         * Bound to an int, so Gson rejects a non-numeric id and the whole page fails to parse.
         */
        @SerializedName("id")
        private int mId;
        /**
         * Order code kept alongside the numeric id; the two come from separate keys.
         */
        @SerializedName("code")
        private String mCode;
        @SerializedName("createTime")
        private String mCreateTime;
        @SerializedName("updateTime")
        private String mUpdateTime;
        @SerializedName("siteCode")
        private String mSiteCode;
        @SerializedName("createPtype")
        private String mCreatePtype;
        @SerializedName("createPcode")
        private String mCreatePcode;
        /**
         * Machine status value; statusName below is its display text, and this class never checks
         * that the two agree.
         */
        @SerializedName("status")
        private String mStatus;
        @SerializedName("statusName")
        private String mStatusName;
        /**
         * Customer name, code, phone, address and room number below come from five independent
         * keys, and any of them is null when its key is absent.
         */
        @SerializedName("customerName")
        private String mCustomerName;
        @SerializedName("customerCode")
        private String mCustomerCode;
        @SerializedName("customerPhone")
        private String mCustomerPhone;
        @SerializedName("customerAddr")
        private String mCustomerAddr;
        @SerializedName("customerRoomNo")
        private String mCustomerRoomNo;
        @SerializedName("bizSubjectCode")
        private String mBizSubjectCode;
        /**
         * Category code and name arrive as separate keys, in the same way as status and
         * statusName.
         */
        @SerializedName("serviceCategoryCode")
        private String mServiceCategoryCode;
        @SerializedName("serviceCategoryName")
        private String mServiceCategoryName;
        @SerializedName("orderInfo")
        private String mOrderInfo;
        /**
         * Booking window start; with bookingTimeEnd it forms a range, but nothing here keeps the
         * start before the end.
         */
        @SerializedName("bookingTimeStart")
        private String mBookingTimeStart;
        @SerializedName("bookingTimeEnd")
        private String mBookingTimeEnd;
        /**
         * Appointment date, a separate key from the booking window times.
         */
        @SerializedName("appointmentDate")
        private String mAppointmentDate;
        /**
         * Detail page address exactly as sent, with no validation.
         */
        @SerializedName("detailUrl")
        private String mDetailUrl;
        @SerializedName("serviceSpecCode")
        private String mServiceSpecCode;
        /**
         * Mapped to a String, so Gson accepts a JSON string under extOrderInfoList, or a number or
         * boolean read as text, but a JSON array or object there makes parsing fail.
         */
        @SerializedName("extOrderInfoList")
        private String mExtOrderInfoList;

        /**
         * The accessor pairs below each read or write one field only; none validates or converts.
         */
        public String getAppointmentDate() {
            return mAppointmentDate;
        }

        public void setAppointmentDate(String appointmentDate) {
            mAppointmentDate = appointmentDate;
        }

        public int getId() {
            return mId;
        }

        public void setId(int id) {
            mId = id;
        }

        public String getCode() {
            return mCode;
        }

        public void setCode(String code) {
            mCode = code;
        }

        public String getCreateTime() {
            return mCreateTime;
        }

        public void setCreateTime(String createTime) {
            mCreateTime = createTime;
        }

        public String getUpdateTime() {
            return mUpdateTime;
        }

        public void setUpdateTime(String updateTime) {
            mUpdateTime = updateTime;
        }

        public String getSiteCode() {
            return mSiteCode;
        }

        public void setSiteCode(String siteCode) {
            mSiteCode = siteCode;
        }

        public String getCreatePtype() {
            return mCreatePtype;
        }

        public void setCreatePtype(String createPtype) {
            mCreatePtype = createPtype;
        }

        public String getCreatePcode() {
            return mCreatePcode;
        }

        public void setCreatePcode(String createPcode) {
            mCreatePcode = createPcode;
        }

        public String getStatus() {
            return mStatus;
        }

        public void setStatus(String status) {
            mStatus = status;
        }

        public String getStatusName() {
            return mStatusName;
        }

        public void setStatusName(String statusName) {
            mStatusName = statusName;
        }

        public String getCustomerName() {
            return mCustomerName;
        }

        public void setCustomerName(String customerName) {
            mCustomerName = customerName;
        }

        public String getCustomerCode() {
            return mCustomerCode;
        }

        public void setCustomerCode(String customerCode) {
            mCustomerCode = customerCode;
        }

        public String getCustomerPhone() {
            return mCustomerPhone;
        }

        public void setCustomerPhone(String customerPhone) {
            mCustomerPhone = customerPhone;
        }

        public String getCustomerAddr() {
            return mCustomerAddr;
        }

        public void setCustomerAddr(String customerAddr) {
            mCustomerAddr = customerAddr;
        }

        public String getCustomerRoomNo() {
            return mCustomerRoomNo;
        }

        public void setCustomerRoomNo(String customerRoomNo) {
            mCustomerRoomNo = customerRoomNo;
        }

        public String getBizSubjectCode() {
            return mBizSubjectCode;
        }

        public void setBizSubjectCode(String bizSubjectCode) {
            mBizSubjectCode = bizSubjectCode;
        }

        public String getServiceCategoryCode() {
            return mServiceCategoryCode;
        }

        public void setServiceCategoryCode(String serviceCategoryCode) {
            mServiceCategoryCode = serviceCategoryCode;
        }

        public String getServiceCategoryName() {
            return mServiceCategoryName;
        }

        public void setServiceCategoryName(String serviceCategoryName) {
            mServiceCategoryName = serviceCategoryName;
        }

        public String getOrderInfo() {
            return mOrderInfo;
        }

        public void setOrderInfo(String orderInfo) {
            mOrderInfo = orderInfo;
        }

        public String getBookingTimeStart() {
            return mBookingTimeStart;
        }

        public void setBookingTimeStart(String bookingTimeStart) {
            mBookingTimeStart = bookingTimeStart;
        }

        public String getBookingTimeEnd() {
            return mBookingTimeEnd;
        }

        public void setBookingTimeEnd(String bookingTimeEnd) {
            mBookingTimeEnd = bookingTimeEnd;
        }

        public String getDetailUrl() {
            return mDetailUrl;
        }

        public void setDetailUrl(String detailUrl) {
            mDetailUrl = detailUrl;
        }

        public String getServiceSpecCode() {
            return mServiceSpecCode;
        }

        public void setServiceSpecCode(String serviceSpecCode) {
            mServiceSpecCode = serviceSpecCode;
        }

        public String getExtOrderInfoList() {
            return mExtOrderInfoList;
        }

        public void setExtOrderInfoList(String extOrderInfoList) {
            mExtOrderInfoList = extOrderInfoList;
        }

        /**
         * Lists every field, with appointmentDate last even though it is declared earlier. String
         * values are wrapped in single quotes, so a null shows as 'null', while mId is printed
         * bare.
         */
        @Override
        public String toString() {
            return "RecordListBean{" +
                    "mId=" + mId +
                    ", mCode='" + mCode + '\'' +
                    ", mCreateTime='" + mCreateTime + '\'' +
                    ", mUpdateTime='" + mUpdateTime + '\'' +
                    ", mSiteCode='" + mSiteCode + '\'' +
                    ", mCreatePtype='" + mCreatePtype + '\'' +
                    ", mCreatePcode='" + mCreatePcode + '\'' +
                    ", mStatus='" + mStatus + '\'' +
                    ", mStatusName='" + mStatusName + '\'' +
                    ", mCustomerName='" + mCustomerName + '\'' +
                    ", mCustomerCode='" + mCustomerCode + '\'' +
                    ", mCustomerPhone='" + mCustomerPhone + '\'' +
                    ", mCustomerAddr='" + mCustomerAddr + '\'' +
                    ", mCustomerRoomNo='" + mCustomerRoomNo + '\'' +
                    ", mBizSubjectCode='" + mBizSubjectCode + '\'' +
                    ", mServiceCategoryCode='" + mServiceCategoryCode + '\'' +
                    ", mServiceCategoryName='" + mServiceCategoryName + '\'' +
                    ", mOrderInfo='" + mOrderInfo + '\'' +
                    ", mBookingTimeStart='" + mBookingTimeStart + '\'' +
                    ", mBookingTimeEnd='" + mBookingTimeEnd + '\'' +
                    ", mDetailUrl='" + mDetailUrl + '\'' +
                    ", mServiceSpecCode='" + mServiceSpecCode + '\'' +
                    ", mExtOrderInfoList='" + mExtOrderInfoList + '\'' +
                    ", mAppointmentDate='" + mAppointmentDate + '\'' +
                    '}';
        }
    }
}
