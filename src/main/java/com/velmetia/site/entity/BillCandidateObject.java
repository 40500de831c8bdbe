/*
 * Plain holder for one candidate in the bill number editor; its fields are public, and toString
 * shows only the bill number.
 */
package com.velmetia.site.entity;

/**
 * 单号编辑器里面的一个候选对象
 */
public class BillCandidateObject {

    /** 单号 */
    public String bill;

    /** 收件人手机号码 */
    public String receiverPhone;

    /** 收货人信息中的房间号 */
    public String roomNumber;

    /** 关联的airpost_packgereceive的id */
    public String pkgReceiveId;

    /** 快递公司名 */
    public String expressName;

    @Override
    public String toString() {
        // String concatenation turns a null bill into the text null, so toString never throws.
        return "" + bill;
    }
}
